package com.jalsator.net.json;

import org.json.JSONObject;

/**
 * Base of the JSON decoders: decode(String) parses the text and hands the object to
 * decode(JSONObject).
 */
public abstract class AbstractJSONDecoder<T>
{
	public Object decode(String p_input) throws Throwable
	{
		return decode(new JSONObject(p_input));
	}

	public abstract T decode(JSONObject p_input);
}
