package com.jalsator.ads.common.delegates;

/**
 * IAdHandler whose methods do nothing, so a caller overrides only the ones it needs.
 */
public class AdHandler implements IAdHandler
{
	@Override
	public void onAdsLoaded(boolean p_succeeded, boolean p_hasAds)
	{
	}

	@Override
	public void onAdsProcessed()
	{
	}

	@Override
	public void onAdStarted()
	{
	}

	@Override
	public void onAdEnded()
	{
	}
}
