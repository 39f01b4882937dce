package com.zenritec.anything.services;

import com.jalsator.net.HttpUtil;
import com.zenritec.anything.data.Content;

/**
 * Sends the sponsor track of a sponsored piece (url?id), without waiting for an answer.
 */
public class TrackSponsorService
{
	public String url;

	public void track(Content p_content)
	{
		HttpUtil.get(null, null, url, "id", p_content.contentID);
	}
}
