package com.zenritec.anything.config;

import com.jalsator.ads.common.data.Ad;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The config's ads: the FreeWheel settings as they are (for FreeWheelAdManager.configure) and the
 * ad placements by name.
 */
public class AdsConfig
{
	public JSONObject freewheel;
	public HashMap<String, Ad> placements = new HashMap<String, Ad>();
}
