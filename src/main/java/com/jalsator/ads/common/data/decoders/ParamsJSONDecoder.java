package com.jalsator.ads.common.data.decoders;

import com.jalsator.net.json.AbstractJSONDecoder;
import com.jalsator.net.json.JSONPlatformValueSelector;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Decodes an ad's parameters, name to text, each value picked for this screen type by
 * defaultValueSelector (AppConfigurator replaces the phone default).
 */
public class ParamsJSONDecoder extends AbstractJSONDecoder<HashMap<String, String>>
{
	public static JSONPlatformValueSelector defaultValueSelector = new JSONPlatformValueSelector("phone");

	@Override
	public HashMap<String, String> decode(JSONObject p_input)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		Iterator<String> names = p_input.keys();

		while (names.hasNext())
		{
			String name = names.next();
			params.put(name, (String) defaultValueSelector.select(p_input, name));
		}
		return params;
	}
}
