package com.zenritec.anything.events;

/**
 * A message for the crash log.
 */
public class CrashlyticsLogEvent
{
	public String tag;
	public String message;

	public CrashlyticsLogEvent(String p_tag, String p_message)
	{
		tag = p_tag;
		message = p_message;
	}
}
