/*
 * Builds one backlog item as a JSON object and stores it in Zookeeper under a path chosen by ring
 * id and priority. The setters fill an ObjectNode root and matching fields, and write() checks the
 * required ones, adds the backlog id and creates a node named by that id through a
 * BasicBindingGate. A successful write() marks the writer as used, so setPriority, setJobData,
 * setAttributeInfo and write() throw until newWrite() is called. Ring id and priority are not
 * cleared by newWrite(), so they carry over to the next item.
 */
package tenx.common.ring.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.apache.commons.configuration.ConfigurationException;

import tenx.common.json.AttributesJson;
import tenx.common.ring.common.BacklogItemPriority;
import tenx.common.utils.Snippets;
import tenx.common.utils.logs.Tracer;
import tenx.common.zookeeper.BasicBindingGate;

public class ZkBacklogWriter implements IBacklogWriter
{	
	private static String _className = "ZkBacklogWriter";
	
	private ObjectMapper _mapper = new ObjectMapper();
	private ObjectNode _root;
	private boolean _newWrite;
	private AttributesJson _jobAttr = null;
	private String _jobData = null;
	private String _jobType = null;
	private String _id = null;
	private String _ringId = null;
	/**
	 * Stays MEDIUM unless setPriority is called, and keeps its last value across newWrite().
	 */
	private BacklogItemPriority _priority = BacklogItemPriority.MEDIUM;
	private final String _appName;
	private Tracer _t;
	
	/**
	 * @param appName
	 *            the name of the application that writes the backlog item, used for logging and the Zookeeper connection.
	 * @throws ConfigurationException
	 */
	public ZkBacklogWriter(String appName)throws ConfigurationException 
	{	
		// Set here so a new instance can be filled and written without calling newWrite() first.
		_newWrite = true;
		
		Snippets.ThrowIfNullOrEmptyString(appName,"appName cannot be null or empty!");
		
		_appName = appName;
		
		_root = _mapper.createObjectNode();
		
		_root.put("priority", _priority.toString());
		
		_t = new Tracer(_appName,_className);
	}

	@Override
	public IBacklogWriter newWrite() 
	{
		_newWrite = true;
		_jobAttr = null;
		_jobData = null;
		_jobType = null;
		_id = null;
		
		_root = _mapper.createObjectNode();
		// The root is rebuilt, but the previous priority is copied into it, since _priority is not
		// reset.
		_root.put("priority", _priority.toString());
		return this;
	}
	
	private void throwIfAlreadyWritten()
	{
		// _newWrite becomes false only at the end of a successful write().
		if(!_newWrite)throw new IllegalStateException("Call newWrite() to perform new write operation !");
	}
	
	@Override
	public IBacklogWriter setPriority(BacklogItemPriority priority) 
	{
		String name = "setPriority";
		
		try
		{
			Snippets.ThrowIfNull(priority, "priority cannot be null");
			
			throwIfAlreadyWritten();
			
			_priority = priority;
			_root.put("priority", _priority.toString());
			
			return this;
		}
		catch(Exception e)
		{
			// The failure is logged with the method name and then rethrown unchanged to the
			// caller.
			_t.error(name, e);
			throw e;
		}
	}
	
	@Override
	public IBacklogWriter setJobData(String json)throws Exception 
	{
		String name = "setJobData";
		
		try
		{
			Snippets.ThrowIfNull(json, "json cannot be null");
			
			throwIfAlreadyWritten();
			
			_jobData = json;
			
			// The text is parsed into a tree so it is nested in the root as an object rather than
			// as a quoted string; invalid JSON throws here and is logged below.
			JsonNode job = _mapper.readTree(_jobData);
			
			if(job.isMissingNode())throw new IllegalArgumentException("Job data node is missing !");
			
			// path() never returns null, so a job with no "type" field gets an empty jobType.
			_jobType = job.path("type").asText();
			
			_root.set("jobData", job);
			_root.put("jobType", _jobType);
			
			return this;
		}
		catch(Exception e)
		{
			_t.error(name, e);
			throw e;
		}
	}
	
	@Override
	public IBacklogWriter setAttributeInfo(AttributesJson jobAttr) 
	{
		String name = "setSystemRequirements";
		
		try
		{
			throwIfAlreadyWritten();
			
			Snippets.ThrowIfNull(jobAttr, "sysReq cannot be null !");
			
			_jobAttr = jobAttr;
			_root.set("AttributesInfo", _jobAttr.asJson());
			
			return this;
		}
		catch(Exception e)
		{
			_t.error(name, e);
			throw e;
		}
	}
	
	@Override
	public String write()throws Exception
	{
		String name = "write";
		BasicBindingGate bindGate = null;
		
		try
		{
			throwIfAlreadyWritten();
			
			Snippets.ThrowIfNullOrEmptyString(_jobData,"Job data cannot be null or empty, use setJobData() to set");
			Snippets.ThrowIfNull(_jobAttr,"system requirement data cannot be null  use setSystemRequirements() to set");
			Snippets.ThrowIfNull(_ringId,"ring id cannot be null , use setRingId() to set");
					
			// The same id is also the name of the created node, so it appears both in the stored
			// data and in the path.
			_root.put("backlog-id", _id);
			
			//get ring backlogs root
			String backlogRootPath = "/" + _ringId + "/backlogs";
			
			// With ring id "r1" and HIGH, the path becomes "/r1/backlogs/" followed by
			// HIGH.toString().
			switch (_priority) 
			{
				case HIGH:
					backlogRootPath += "/" + BacklogItemPriority.HIGH.toString();
					break;
				case MEDIUM:
					backlogRootPath += "/" + BacklogItemPriority.MEDIUM.toString();
					break;
				case LOW:
					backlogRootPath += "/" + BacklogItemPriority.LOW.toString();
					break;
				default:
					break;
			}
			
			String data = _root.toString();
			
			bindGate = new BasicBindingGate(backlogRootPath,_appName);
			
			//create a binding under the priority path
			bindGate.create(_id,data);	
			
			_t.debug(name,"Backlog created : " + data);
			_t.debug(name,"Backlog ID: " + _id);
			
			// Set only after create() returns, so a failed write can be retried with the same
			// fields.
			_newWrite = false;
			
			return _id;
		}
		catch(Exception e)
		{
			_t.error(name, e);
			throw e;
		}
		finally
		{
			// The gate opened for this write is closed whether the create succeeded or threw.
			if(bindGate != null)bindGate.close();
		}
	}
	
	@Override
	public IBacklogWriter setBacklogId(String id) throws Exception 
	{
		Snippets.ThrowIfNullOrEmptyString(id, "id cannot be null");
		_id = id;
		return this;
	}

	@Override
	public IBacklogWriter setRingId(String id) 
	{
		Snippets.ThrowIfNullOrEmptyString(id, "id cannot be null or empty! ");
		_ringId = id;
		return this;
	}
	
}
