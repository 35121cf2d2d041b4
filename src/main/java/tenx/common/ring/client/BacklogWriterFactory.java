package tenx.common.ring.client;

public class BacklogWriterFactory 
{
	private BacklogWriterFactory()
	{}
	
	/**
	 * Factory method to get backlog writer instances.
	 * 
	 * @param type
	 *            type of backlog writer
	 * @param appName
	 *            application name
	 * @return the backlog writer for the given type
	 * @throws Exception
	 */
	public static IBacklogWriter get(String type, String appName)throws Exception 
	{
		// A null type throws NullPointerException from the switch. Any unknown type throws
		// IllegalArgumentException. Each call builds a new writer.
		switch (type) 
		{
		case "zk-backlog-writer":
			return new ZkBacklogWriter(appName);
		default:
			throw new IllegalArgumentException("Unsupproted backlog writer type !");
		}
	}
}
