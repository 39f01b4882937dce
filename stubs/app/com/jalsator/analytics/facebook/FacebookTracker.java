// Stand-in for the Facebook analytics tracker (the Facebook SDK is not available): logs what it is
// given.
package com.jalsator.analytics.facebook;

import android.app.Activity;
import android.util.Log;

import com.jalsator.analytics.ITrackHandler;
import com.jalsator.app.ActivityLifeCycleState;

public class FacebookTracker implements ITrackHandler
{
	@Override
	public void track(Object p_track)
	{
		Log.d("FacebookTracker", "track " + p_track);
	}

	@Override
	public void setActivityState(Activity p_activity, ActivityLifeCycleState p_state)
	{
		Log.d("FacebookTracker", "state " + p_state);
	}
}
