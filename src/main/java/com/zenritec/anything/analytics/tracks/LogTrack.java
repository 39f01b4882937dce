package com.zenritec.anything.analytics.tracks;

import com.zenritec.anything.data.Content;

/**
 * A log line for the trackers: where, what, about which piece, how long it took and why it failed.
 * Its text (toString) is what the trackers send and log.
 */
public class LogTrack
{
	protected String m_location;
	protected String m_message;
	protected Content m_content;
	protected long m_elapsedTime;
	protected String m_failureReason;

	public void setLocation(String p_location)
	{
		m_location = p_location;
	}

	public void setMessage(String p_message)
	{
		m_message = p_message;
	}

	public void setContent(Content p_content)
	{
		m_content = p_content;
	}

	public void setElapsedTime(long p_elapsedTime)
	{
		m_elapsedTime = p_elapsedTime;
	}

	public void setFailureReason(String p_failureReason)
	{
		m_failureReason = p_failureReason;
	}

	@Override
	public String toString()
	{
		return "location=" + m_location + " message=" + m_message + " contentID=" + (m_content == null ? null : m_content.contentID)
				+ " elapsedTime=" + m_elapsedTime + " failureReason=" + m_failureReason;
	}
}
