package tenx.common.ring.common;

public enum BacklogItemPriority
{
	HIGH, MEDIUM, LOW;
	
	/**
	 * @param text the priority's name, in any case
	 * @return the matching priority, null for null or unknown text
	 */
	public static BacklogItemPriority getEnumFromString(String text)
	{
		for(BacklogItemPriority p : values())
		{
			// Case is ignored, so "Low", "low" and "LOW" all give LOW; empty text gives null.
			if(p.name().equalsIgnoreCase(text))return p;
		}
		return null;
	}
}
