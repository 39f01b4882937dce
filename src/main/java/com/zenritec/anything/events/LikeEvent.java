package com.zenritec.anything.events;

import com.zenritec.anything.data.Content;

/**
 * Posted when a piece is liked; carries the liked content.
 */
public class LikeEvent
{
	public Content content;

	public LikeEvent(Content p_content)
	{
		content = p_content;
	}
}
