package com.zenritec.anything.events;

import com.zenritec.anything.data.Content;

/**
 * Asks the billboard to put a piece into the feed at the current place and load it.
 */
public class InsertContentEvent
{
	public Content content;

	public InsertContentEvent(Content p_content)
	{
		content = p_content;
	}
}
