package tenx.common.ring.client;

import tenx.common.json.JobJson;
import tenx.common.ring.common.BacklogItemPriority;
import tenx.common.utils.Snippets;

public class RingClientUtils 
{
	private RingClientUtils(){}
	
	/**
	 * Submits a job to the ring by writing it as a backlog item.
	 * @param job the job
	 * @param ringId ring ID
	 * @param backlogWriterType backlog writer type
	 * @param appName application name
	 * @throws Exception
	 */
	public static void submitJob(JobJson job,String ringId,String backlogWriterType,String appName)throws Exception
	{
		Snippets.ThrowIfNull(job,"job cannot be null !");
		Snippets.ThrowIfNullOrEmptyString(ringId,"ringId cannot be null or empty !");
		Snippets.ThrowIfNullOrEmptyString(backlogWriterType,"backlogWriterType cannot be null or empty !");
		Snippets.ThrowIfNullOrEmptyString(appName,"appName cannot be null or empty !");
		
		// Each submission gets its own writer, so no field carries over from an earlier job.
		IBacklogWriter wtr = BacklogWriterFactory.get(backlogWriterType,appName);
		
		// The job's priority string picks the backlog path. A null result would make setPriority
		// throw.
		BacklogItemPriority p = BacklogItemPriority.getEnumFromString(job.getPriority()); 
		
		wtr.
		newWrite().
		setRingId(ringId).
		setPriority(p).
		setBacklogId(job.getInstanceId()).
		setJobData(job.asText()).//make sure all fields are initialized before calling asText() method
		setAttributeInfo(job.getAttributesInfo()).
		write();
	}
}
