// Stand-in for the comScore analytics tracker (the comScore SDK is not available): logs what it is
// given.
package com.jalsator.analytics.comscore;

import android.app.Activity;
import android.util.Log;

import com.jalsator.analytics.ITrackHandler;
import com.jalsator.app.ActivityLifeCycleState;

public class ComscoreTracker implements ITrackHandler
{
	@Override
	public void track(Object p_track)
	{
		Log.d("ComscoreTracker", "track " + p_track);
	}

	@Override
	public void setActivityState(Activity p_activity, ActivityLifeCycleState p_state)
	{
		Log.d("ComscoreTracker", "state " + p_state);
	}
}
