/*
 * A Jackson bean for a submitted job: type, instance id, priority text and nested attributes.
 * Jackson fills it through the setters. asText() serialises it through the getters, so the JSON
 * keys are type, instanceId, priority and attributesInfo.
 */
package tenx.common.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A job as it is submitted to a ring.
 */
public class JobJson
{
	private static final ObjectMapper _mapper = new ObjectMapper();
	private String _type;
	private String _instanceId;
	private String _priority;
	/**
	 * Read from the nested attributesInfo object; stays null when the JSON lacks it, and asText()
	 * then writes attributesInfo as null.
	 */
	private AttributesJson _attributesInfo;
	
	public String getType()
	{
		return _type;
	}
	
	public void setType(String type)
	{
		_type = type;
	}
	
	public String getInstanceId()
	{
		return _instanceId;
	}
	
	public void setInstanceId(String instanceId)
	{
		_instanceId = instanceId;
	}
	
	public String getPriority()
	{
		return _priority;
	}
	
	public void setPriority(String priority)
	{
		_priority = priority;
	}
	
	public AttributesJson getAttributesInfo()
	{
		return _attributesInfo;
	}
	
	public void setAttributesInfo(AttributesJson attributesInfo)
	{
		_attributesInfo = attributesInfo;
	}
	
	/**
	 * @return the whole job as JSON text
	 * @throws JsonProcessingException
	 */
	public String asText() throws JsonProcessingException
	{
		// The priority is written exactly as set, with any case, and is not checked against
		// BacklogItemPriority here.
		return _mapper.writeValueAsString(this);
	}
}
