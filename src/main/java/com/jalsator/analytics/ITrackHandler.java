package com.jalsator.analytics;

import android.app.Activity;

import com.jalsator.app.ActivityLifeCycleState;

/**
 * A tracker: it is handed every track and every change of the activity's life cycle state.
 */
public interface ITrackHandler
{
	void track(Object p_track);

	void setActivityState(Activity p_activity, ActivityLifeCycleState p_state);
}
