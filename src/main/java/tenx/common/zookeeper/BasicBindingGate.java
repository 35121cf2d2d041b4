package tenx.common.zookeeper;

import java.nio.charset.StandardCharsets;

import org.apache.commons.configuration.ConfigurationException;

/**
 * Creates bindings, persistent znodes, under a root path.
 */
public class BasicBindingGate extends GeneralLockGate
{
	private final String _rootPath;
	
	public BasicBindingGate(String rootPath, String appName) throws ConfigurationException
	{
		super(appName);
		_rootPath = rootPath;
	}
	
	/**
	 * Creates the persistent znode rootPath/name holding data, and its missing parents.
	 * @param name the binding's name
	 * @param data the binding's data
	 * @throws Exception
	 */
	public void create(String name, String data) throws Exception
	{
		// Throws NodeExistsException if the znode already exists, so a name binds once; a "/" in
		// name nests deeper. Null data throws NullPointerException.
		_client.create().creatingParentsIfNeeded().forPath(_rootPath + "/" + name, data.getBytes(StandardCharsets.UTF_8));
	}
}
