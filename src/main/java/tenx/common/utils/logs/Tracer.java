package tenx.common.utils.logs;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Tracer
{
	private final Logger _logger;
	private final String _className;
	
	/**
	 * @param appName the application name, the name of the logger
	 * @param className the class that logs
	 */
	public Tracer(String appName, String className)
	{
		// Tracers with the same app name share one Logger, with its level and handlers.
		_logger = Logger.getLogger(appName);
		_className = className;
	}
	
	public void debug(String method, String message)
	{
		// FINE stays hidden at the default INFO level.
		_logger.logp(Level.FINE, _className, method, message);
	}
	
	public void error(String method, Exception e)
	{
		_logger.logp(Level.SEVERE, _className, method, e.getMessage(), e);
	}
}
