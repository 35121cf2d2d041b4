import java.io.File;

import com.fasterxml.jackson.databind.ObjectMapper;

import tenx.common.json.JobJson;
import tenx.common.ring.client.RingClientUtils;

/**
 * Submits the job of a JSON file to a ring: SubmitJob &lt;job file&gt; &lt;ring id&gt;
 */
public class SubmitJob
{
	public static void main(String[] args) throws Exception
	{
		JobJson job = new ObjectMapper().readValue(new File(args[0]), JobJson.class);
		// The app name example means the ZooKeeper servers come from example.properties; without
		// it, submission fails.
		RingClientUtils.submitJob(job, args[1], "zk-backlog-writer", "example");
		System.out.println("Submitted " + job.getInstanceId());
	}
}
