/*
 * Runs the ring client against an in-process ZooKeeper TestingServer started once for the class.
 * start() writes ringtest.properties holding the server's connect string, so the code under test
 * reaches the same server that _zk reads from. Tests submit through RingClientUtils or factory
 * writers, then parse the znode at /<ring>/backlogs/<PRIORITY>/<id>. Refusal tests compare exact
 * messages and check that no ring znode was created.
 */
package tenx.common.ring.client;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import tenx.common.json.JobJson;
import tenx.common.ring.common.BacklogItemPriority;

public class RingClientTest
{
	/**
	 * The only writer type the factory is expected to accept; another type is refused in
	 * factoryGivesWriterByType.
	 */
	private static final String TYPE = "zk-backlog-writer";
	private static final String APP = "ringtest";
	private static final ObjectMapper _mapper = new ObjectMapper();
	private static TestingServer _server;
	private static CuratorFramework _zk;
	
	@BeforeClass
	public static void start() throws Exception
	{
		_server = new TestingServer();
		// Must precede every test: target/test-classes is on the Maven test classpath, where the
		// gates look for <appName>.properties.
		Files.writeString(Paths.get("target/test-classes", APP + ".properties"), "zookeeper.connect=" + _server.getConnectString());
		// A separate client used only to read back and check znodes.
		_zk = CuratorFrameworkFactory.newClient(_server.getConnectString(), new RetryOneTime(100));
		_zk.start();
	}
	
	@AfterClass
	public static void stop() throws Exception
	{
		_zk.close();
		_server.close();
	}
	
	private static JobJson job(String id, String priority) throws Exception
	{
		// Single quotes avoid escaping and are turned into double quotes below; job("job-1",
		// "high") yields
		// {"type":"render","instanceId":"job-1","priority":"high","attributesInfo":{"os":"linux","cores":2}}.
		String json = "{'type':'render','instanceId':'" + id + "','priority':'" + priority + "','attributesInfo':{'os':'linux','cores':2}}";
		return _mapper.readValue(json.replace('\'', '"'), JobJson.class);
	}
	
	private static IBacklogWriter fill(IBacklogWriter w, String ringId, String id) throws Exception
	{
		// The job's priority is empty and fill() sets none on the writer; factoryGivesWriterByType
		// expects such an item under MEDIUM.
		JobJson j = job(id, "");
		return w.setRingId(ringId).setBacklogId(id).setJobData(j.asText()).setAttributeInfo(j.getAttributesInfo());
	}
	
	private static JsonNode read(String path) throws Exception
	{
		return _mapper.readTree(_zk.getData().forPath(path));
	}
	
	private static void refused(String message, ThrowingRunnable call)
	{
		// assertThrows returns the exception, so the message is compared character for character.
		assertEquals(message, assertThrows(IllegalArgumentException.class, call).getMessage());
	}
	
	@Test
	public void submitJobWritesBacklogItem() throws Exception
	{
		// Priority text is lowercase, yet the item is expected under HIGH.
		RingClientUtils.submitJob(job("job-1", "high"), "ring1", TYPE, APP);
		
		JsonNode item = read("/ring1/backlogs/HIGH/job-1");
		assertEquals("HIGH", item.get("priority").asText());
		assertEquals("render", item.get("jobType").asText());
		assertEquals("job-1", item.get("jobData").get("instanceId").asText());
		// The item stores attributes under AttributesInfo with a capital A, unlike the job's
		// attributesInfo key.
		assertEquals("linux", item.get("AttributesInfo").get("os").asText());
		assertEquals(2, item.get("AttributesInfo").get("cores").asInt());
		assertEquals("job-1", item.get("backlog-id").asText());
	}
	
	@Test
	public void factoryGivesWriterByType() throws Exception
	{
		fill(BacklogWriterFactory.get(TYPE, APP), "ring2", "job-2").write();
		assertEquals("MEDIUM", read("/ring2/backlogs/MEDIUM/job-2").get("priority").asText());
		
		refused("Unsupproted backlog writer type !", () -> BacklogWriterFactory.get("file-backlog-writer", APP));
	}
	
	@Test
	public void oneWriterWritesItemsInARow() throws Exception
	{
		IBacklogWriter w = BacklogWriterFactory.get(TYPE, APP);
		// write() is expected to return the backlog id; newWrite() is called for each item.
		assertEquals("job-3", fill(w.newWrite(), "ring3", "job-3").setPriority(BacklogItemPriority.HIGH).write());
		assertEquals("job-4", fill(w.newWrite(), "ring3", "job-4").setPriority(BacklogItemPriority.LOW).write());
		
		assertEquals("job-3", read("/ring3/backlogs/HIGH/job-3").get("backlog-id").asText());
		assertEquals("LOW", read("/ring3/backlogs/LOW/job-4").get("priority").asText());
		// A bare write() on the factory's writer is expected to fail with IllegalStateException.
		assertThrows(IllegalStateException.class, w::write);
	}
	
	@Test
	public void submitJobRefusesBadArguments() throws Exception
	{
		JobJson j = job("job-5", "HIGH");
		refused("job cannot be null !", () -> RingClientUtils.submitJob(null, "ring4", TYPE, APP));
		refused("ringId cannot be null or empty !", () -> RingClientUtils.submitJob(j, "", TYPE, APP));
		refused("backlogWriterType cannot be null or empty !", () -> RingClientUtils.submitJob(j, "ring4", "", APP));
		refused("appName cannot be null or empty !", () -> RingClientUtils.submitJob(j, "ring4", TYPE, ""));
		// URGENT matches no BacklogItemPriority, so a null priority is expected to be refused.
		refused("priority cannot be null", () -> RingClientUtils.submitJob(job("job-5", "URGENT"), "ring4", TYPE, APP));
		// None of the refused calls may leave a /ring4 znode.
		assertNull(_zk.checkExists().forPath("/ring4"));
	}
	
	@Test
	public void writeRefusesIncompleteItem() throws Exception
	{
		JobJson j = job("job-6", "LOW");
		// Each call omits one setter in turn: job data, then attributes, then ring id.
		refused("Job data cannot be null or empty, use setJobData() to set", () -> BacklogWriterFactory.get(TYPE, APP).setRingId("ring5").setBacklogId("job-6").setAttributeInfo(j.getAttributesInfo()).write());
		refused("system requirement data cannot be null  use setSystemRequirements() to set", () -> BacklogWriterFactory.get(TYPE, APP).setRingId("ring5").setBacklogId("job-6").setJobData(j.asText()).write());
		refused("ring id cannot be null , use setRingId() to set", () -> BacklogWriterFactory.get(TYPE, APP).setBacklogId("job-6").setJobData(j.asText()).setAttributeInfo(j.getAttributesInfo()).write());
		assertNull(_zk.checkExists().forPath("/ring5"));
	}
	
	@Test
	public void appWithoutPropertiesFails() throws Exception
	{
		// No no-such-app.properties exists anywhere, so opening the ZooKeeper connection fails
		// with ConfigurationException.
		assertThrows(ConfigurationException.class, () -> RingClientUtils.submitJob(job("job-7", "HIGH"), "ring6", TYPE, "no-such-app"));
	}
}
