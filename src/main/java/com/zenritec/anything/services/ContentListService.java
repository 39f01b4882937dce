/*
 * Fetches a playlist page through HttpUtil with an inline decoder, which builds each item with
 * ContentJSONDecoder and then filters it. The handler gets the filtered ContentList, so a dropped
 * item changes how many items the page holds.
 */
package com.zenritec.anything.services;

import android.content.Context;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HttpUtil;
import com.jalsator.net.json.AbstractJSONDecoder;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.data.ContentList;
import com.zenritec.anything.services.decoders.ContentJSONDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.function.Predicate;

/**
 * Fetches a playlist page (url?authKey&playlistID&offset) into a ContentList, keeping only the
 * pieces that contentPredicate passes.
 */
public class ContentListService
{
	public String authKey;
	public String url;
	public Predicate<Content> contentPredicate;

	public void load(Context p_context, String p_playlistID, Integer p_offset, AsyncDataHandler p_handler)
	{
		// The offset is sent as text, so 20 becomes "20".
		HttpUtil.get(new AbstractJSONDecoder<ContentList>()
		{
			@Override
			public ContentList decode(JSONObject p_input)
			{
				ContentList list = new ContentList();
				// A missing "playlistID" gives an empty string.
				list.playlistID = p_input.optString("playlistID");

				JSONArray items = p_input.optJSONArray("items");
				// A missing "items" array leaves the list empty.
				for (int i = 0; items != null && i < items.length(); i++)
				{
					Content content = new ContentJSONDecoder().decode(items.optJSONObject(i));
					// When no predicate is set, every item is kept.
					if (contentPredicate == null || contentPredicate.test(content))
					{
						list.items.add(content);
					}
				}
				return list;
			}
		}, p_handler, url, "authKey", authKey, "playlistID", p_playlistID, "offset", "" + p_offset);
	}
}
