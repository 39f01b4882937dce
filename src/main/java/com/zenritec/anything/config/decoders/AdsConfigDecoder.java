/*
 * Builds an AdsConfig from the "ads" object, keeping the FreeWheel object as it is and decoding
 * each placement with AdJSONDecoder.
 */
package com.zenritec.anything.config.decoders;

import com.jalsator.ads.common.data.decoders.AdJSONDecoder;
import com.jalsator.net.json.AbstractJSONDecoder;
import com.zenritec.anything.config.AdsConfig;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Decodes the config's "ads": {"freewheel":{..},"placements":{"<name>":<ad>,..}}.
 */
public class AdsConfigDecoder extends AbstractJSONDecoder<AdsConfig>
{
	@Override
	public AdsConfig decode(JSONObject p_input)
	{
		AdsConfig ads = new AdsConfig();
		ads.freewheel = p_input.optJSONObject("freewheel");

		JSONObject placements = p_input.optJSONObject("placements");
		// A config without "placements" leaves the map empty.
		if (placements != null)
		{
			Iterator<String> names = placements.keys();
			while (names.hasNext())
			{
				String name = names.next();
				// Each key gets a new decoder.
				ads.placements.put(name, new AdJSONDecoder().decode(placements.optJSONObject(name)));
			}
		}
		return ads;
	}
}
