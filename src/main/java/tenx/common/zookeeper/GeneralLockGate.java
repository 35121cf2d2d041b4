package tenx.common.zookeeper;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;

/**
 * The gates' ZooKeeper connection, to the servers that the setting zookeeper.connect of &lt;appName&gt;.properties names.
 */
public class GeneralLockGate
{
	protected final CuratorFramework _client;
	
	/**
	 * @param appName the application name, whose properties file is found in the working folder, the home folder or on the classpath
	 * @throws ConfigurationException when the properties file is missing or unreadable
	 */
	public GeneralLockGate(String appName) throws ConfigurationException
	{
		PropertiesConfiguration config = new PropertiesConfiguration(appName + ".properties");
		// Up to 3 retries, with sleeps that grow exponentially from 1000 ms.
		_client = CuratorFrameworkFactory.newClient(config.getString("zookeeper.connect"), new ExponentialBackoffRetry(1000, 3));
		// Each gate opens its own connection, which stays open until close() is called.
		_client.start();
	}
	
	public void close()
	{
		// The gate cannot be used after this.
		_client.close();
	}
}
