package com.jalsator.analytics;

import android.app.Activity;

import com.jalsator.app.ActivityLifeCycleState;

import java.util.LinkedHashMap;

/**
 * Hands each track and each activity state to every tracker added; a tracker added again under
 * the same name replaces the earlier one.
 */
public class TrackingManager
{
	protected LinkedHashMap<String, ITrackHandler> m_trackers = new LinkedHashMap<String, ITrackHandler>();

	public void addTracker(String p_name, ITrackHandler p_tracker)
	{
		m_trackers.put(p_name, p_tracker);
	}

	public void track(Object p_track)
	{
		for (ITrackHandler tracker : m_trackers.values())
		{
			tracker.track(p_track);
		}
	}

	public void setActivityState(Activity p_activity, ActivityLifeCycleState p_state)
	{
		for (ITrackHandler tracker : m_trackers.values())
		{
			tracker.setActivityState(p_activity, p_state);
		}
	}
}
