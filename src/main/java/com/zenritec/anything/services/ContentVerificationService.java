package com.zenritec.anything.services;

import android.content.Context;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HttpUtil;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.services.decoders.ContentVerificationJSONDecoder;

import java.util.ArrayList;

/**
 * Asks the server which of the pieces' IDs it still knows (url?authKey&ids=a,b,c); the handler's
 * data is the list of known IDs, or null when the server knows none.
 */
public class ContentVerificationService
{
	public String authKey;
	public String url;

	public void verify(Context p_context, ArrayList<Content> p_items, AsyncDataHandler p_handler)
	{
		ArrayList<String> ids = new ArrayList<String>();
		for (Content item : p_items)
		{
			ids.add(item.contentID);
		}
		HttpUtil.get(new ContentVerificationJSONDecoder(), p_handler, url, "authKey", authKey, "ids", String.join(",", ids));
	}
}
