package com.jalsator.ads.common.data.decoders;

import android.graphics.Point;

import com.jalsator.ads.common.data.Ad;
import com.jalsator.net.json.AbstractJSONDecoder;
import com.jalsator.net.json.JSONPlatformValueSelector;

import org.json.JSONObject;

/**
 * Decodes an ad {"id","size","unit","params"}; size and unit may be keyed by screen type and are
 * read with the static selectors (AppConfigurator replaces the phone defaults).
 */
public class AdJSONDecoder extends AbstractJSONDecoder<Ad>
{
	public static JSONPlatformValueSelector defaultSizeSelector = new JSONPlatformValueSelector("phone", new AdSizeStringDecoder());
	public static JSONPlatformValueSelector defaultStringSelector = new JSONPlatformValueSelector("phone");

	@Override
	public Ad decode(JSONObject p_input)
	{
		Ad ad = new Ad();
		ad.id = p_input.optString("id");
		ad.size = (Point) defaultSizeSelector.select(p_input, "size");
		ad.unit = (String) defaultStringSelector.select(p_input, "unit");

		if (p_input.has("params"))
		{
			ad.params = new ParamsJSONDecoder().decode(p_input.optJSONObject("params"));
		}
		return ad;
	}
}
