/*
 * Argument guards that throw IllegalArgumentException with the caller's message on null or empty
 * input.
 */
package tenx.common.utils;

public class Snippets
{
	private Snippets(){}
	
	public static void ThrowIfNull(Object o, String message)
	{
		if(o == null)throw new IllegalArgumentException(message);
	}
	
	public static void ThrowIfNullOrEmptyString(String s, String message)
	{
		if(s == null || s.isEmpty())throw new IllegalArgumentException(message);
	}
}
