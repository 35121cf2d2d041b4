package tenx.common.ring.client;

import tenx.common.json.AttributesJson;
import tenx.common.ring.common.BacklogItemPriority;

/**
 * A write is built by calling newWrite(), then the setters, then write(). Each setter returns the
 * same writer so the calls can be chained.
 */
public interface IBacklogWriter {

	/** 
	 * Prepare the writer for a new write operatio by clearing all the fields
	 * @return this writer
	 */
	public IBacklogWriter newWrite();
	
	/**
	 * Set the priority for this backlog item, defaults to MEDIOUM if not called
	 * @param priority the priority
	 * @return this writer
	 */
	public IBacklogWriter setPriority(BacklogItemPriority priority);
	
	/**
	 * Set the job data json.
	 * @param json
	 * @return this writer
	 * @throws Exception
	 */
	public IBacklogWriter setJobData(String json) throws Exception;
	
	/**
	 * Set the backlog id.
	 * @param id
	 * @return this writer
	 * @throws Exception
	 */
	public IBacklogWriter setBacklogId(String id) throws Exception;
	
	/**
	 * Set system requirements, mandatory !
	 * @param jobAttr
	 * @return this writer
	 */
	public IBacklogWriter setAttributeInfo(AttributesJson jobAttr);
	
	/**
	 * Set the ring id.
	 * @param id
	 * @return this writer
	 */
	public IBacklogWriter setRingId(String id);
	
	/**
	 * Ends the write by creating an item under "backlogs" root in Zookeeper and returns the backlog item ID.
	 * 
	 * @return id in Zookeeper.
	 */
	public String write()throws Exception;
}
