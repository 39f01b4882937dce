package com.zenritec.anything.data;

import com.google.gson.Gson;

/**
 * One piece of the feed, as ContentJSONDecoder fills it; serialize and create round-trip it
 * through Gson.
 */
public class Content
{
	public String contentID;
	public String actionWord;
	public String contentURL;
	public String contentCardURL;
	public String contentType;
	public String subType;
	public String postLikeText;
	public String postLikeURL;
	public String sponsoredImage;
	public boolean sponsorFlag;
	public boolean postLikeAD;
	public boolean adSlot;

	public static Content create(String p_json)
	{
		return new Gson().fromJson(p_json, Content.class);
	}

	public String serialize()
	{
		return new Gson().toJson(this);
	}
}
