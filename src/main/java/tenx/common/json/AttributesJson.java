/*
 * Holds a job's attributes as free-form name/value pairs that Jackson reads and writes as
 * top-level JSON properties. During reading, each property not bound elsewhere passes through
 * set(); during writing, the map's entries are emitted inline. asJson() gives the same pairs as a
 * tree.
 */
package tenx.common.json;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A job's attributes (its system requirements) as name/value pairs.
 */
public class AttributesJson
{
	private static final ObjectMapper _mapper = new ObjectMapper();
	/**
	 * LinkedHashMap keeps the pairs in the order they were read or set, so JSON output repeats
	 * that order.
	 */
	private final Map<String, Object> _attributes = new LinkedHashMap<>();
	
	@JsonAnySetter
	public AttributesJson set(String name, Object value)
	{
		_attributes.put(name, value);
		return this;
	}
	
	@JsonAnyGetter
	public Map<String, Object> getAttributes()
	{
		return _attributes;
	}
	
	public JsonNode asJson()
	{
		// Converts the map in memory, without going through JSON text; a number such as cores 2
		// stays numeric.
		return _mapper.valueToTree(_attributes);
	}
}
