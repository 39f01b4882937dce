// Stand-in for the FreeWheel AdManager SDK's ad manager (the SDK cannot be had): it only keeps
// the config's ads.freewheel object, and counts as initialized once it has one.
package com.jalsator.ads.freewheel;

import android.content.Context;

import org.json.JSONObject;

/**
 * Holds the FreeWheel configuration for the video ads.
 */
public class FreeWheelAdManager
{
	protected JSONObject m_config;

	public FreeWheelAdManager()
	{
	}

	public void configure(Context p_context, JSONObject p_config)
	{
		m_config = p_config;
	}

	public boolean isInitialized()
	{
		return m_config != null;
	}
}
