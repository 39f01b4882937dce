package com.zenritec.anything.ads;

/**
 * Names of the ad placements of the config's ads.placements.
 */
public enum AdPlacement
{
	DEFAULT("default");

	public final String value;

	AdPlacement(String p_value)
	{
		value = p_value;
	}
}
