package com.zenritec.anything.config.decoders;

import com.jalsator.net.json.AbstractJSONDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Decodes {"<requirement>":["<content type or sub-type>",..],..} into requirement name to the set
 * of content types and sub-types that need it.
 */
public class RequirementsDecoder extends AbstractJSONDecoder<HashMap<String, HashSet<String>>>
{
	@Override
	public HashMap<String, HashSet<String>> decode(JSONObject p_input)
	{
		HashMap<String, HashSet<String>> requirements = new HashMap<String, HashSet<String>>();
		Iterator<String> names = p_input.keys();

		while (names.hasNext())
		{
			String name = names.next();
			JSONArray types = p_input.optJSONArray(name);
			HashSet<String> set = new HashSet<String>();

			for (int i = 0; types != null && i < types.length(); i++)
			{
				set.add(types.optString(i));
			}
			requirements.put(name, set);
		}
		return requirements;
	}
}
