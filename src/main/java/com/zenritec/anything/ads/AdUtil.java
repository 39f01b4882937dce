package com.zenritec.anything.ads;

import android.content.Context;

import com.jalsator.ads.common.data.Ad;
import com.zenritec.anything.config.AdsConfig;

import java.util.HashMap;

/**
 * Keeps the ad placements of the last applied config.
 */
public class AdUtil
{
	protected HashMap<String, Ad> m_placements = new HashMap<String, Ad>();

	public void configure(Context p_context, AdsConfig p_ads)
	{
		m_placements = p_ads.placements;
	}

	/** The placement of that name, or null when the config has none. */
	public Ad getPlacement(String p_name)
	{
		return m_placements.get(p_name);
	}
}
