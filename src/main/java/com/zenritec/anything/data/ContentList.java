package com.zenritec.anything.data;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A playlist page: {"items":[..],"playlistID":".."}; serialize and create round-trip it through
 * Gson.
 */
public class ContentList
{
	public ArrayList<Content> items = new ArrayList<Content>();
	public String playlistID = "";

	public static ContentList create(String p_json)
	{
		return new Gson().fromJson(p_json, ContentList.class);
	}

	public String serialize()
	{
		return new Gson().toJson(this);
	}
}
