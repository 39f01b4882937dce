package com.zenritec.anything.services;

import android.content.Context;

import com.jalsator.net.HttpUtil;
import com.zenritec.anything.data.Content;

/**
 * Reports likes and views of pieces (likeURL or viewURL ?authKey&id), without waiting for an
 * answer.
 */
public class ContentActionService
{
	public String authKey;
	public String likeURL;
	public String viewURL;

	public void like(Context p_context, Content p_content)
	{
		HttpUtil.get(null, null, likeURL, "authKey", authKey, "id", p_content.contentID);
	}

	public void view(Context p_context, Content p_content)
	{
		HttpUtil.get(null, null, viewURL, "authKey", authKey, "id", p_content.contentID);
	}
}
