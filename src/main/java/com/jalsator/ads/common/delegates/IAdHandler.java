package com.jalsator.ads.common.delegates;

/**
 * Receives the progress of an ad: loaded (and whether there are ads), started, ended, and
 * processed, the last call, after which the ad is done.
 */
public interface IAdHandler
{
	void onAdsLoaded(boolean p_succeeded, boolean p_hasAds);

	void onAdsProcessed();

	void onAdStarted();

	void onAdEnded();
}
