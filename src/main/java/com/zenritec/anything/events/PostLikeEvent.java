package com.zenritec.anything.events;

/**
 * Asks for the post-like page at postLikeURL to be shown.
 */
public class PostLikeEvent
{
	public String postLikeURL;

	public PostLikeEvent(String p_postLikeURL)
	{
		postLikeURL = p_postLikeURL;
	}
}
