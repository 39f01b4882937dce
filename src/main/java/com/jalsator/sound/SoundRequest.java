package com.jalsator.sound;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A page's request to play or stop a sound: the raw resource name, and whether it loops or is the
 * background sound.
 */
public class SoundRequest
{
	public String id;
	public boolean loop;
	public boolean background;

	/** Reads the payload fields "id", "loop" and "background". */
	public static SoundRequest fromJSON(JsonObject p_json)
	{
		SoundRequest request = new SoundRequest();
		JsonElement id = p_json.get("id");
		JsonElement loop = p_json.get("loop");
		JsonElement background = p_json.get("background");
		request.id = id == null ? null : id.getAsString();
		request.loop = loop != null && loop.getAsBoolean();
		request.background = background != null && background.getAsBoolean();
		return request;
	}
}
