// Stand-in for the Kochava analytics tracker (the Kochava SDK is not available): logs what it is
// given.
package com.jalsator.analytics.kochava;

import android.app.Activity;
import android.util.Log;

import com.jalsator.analytics.ITrackHandler;
import com.jalsator.app.ActivityLifeCycleState;

public class KochavaTracker implements ITrackHandler
{
	public static class Config
	{
		public String appID;
	}

	public Config config = new Config();

	@Override
	public void track(Object p_track)
	{
		Log.d("KochavaTracker", config.appID + " track " + p_track);
	}

	@Override
	public void setActivityState(Activity p_activity, ActivityLifeCycleState p_state)
	{
		Log.d("KochavaTracker", config.appID + " state " + p_state);
	}
}
