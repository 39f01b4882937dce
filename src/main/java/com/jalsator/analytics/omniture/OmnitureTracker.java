package com.jalsator.analytics.omniture;

import android.app.Activity;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.jalsator.analytics.ITrackHandler;
import com.jalsator.app.ActivityLifeCycleState;

import java.util.Hashtable;

/**
 * Sends to ADMS_Measurement: activity states as app states with a copy of lifeCycleContext, and
 * tracks as links named by the track's text.
 */
public class OmnitureTracker implements ITrackHandler
{
	protected static final String k_VERSION = "4.5";

	public Hashtable<String, Object> lifeCycleContext = new Hashtable<String, Object>();

	public String getVersion()
	{
		return k_VERSION;
	}

	@Override
	public void track(Object p_track)
	{
		ADMS_Measurement.sharedInstance().trackLink(null, "o", p_track.toString(), new Hashtable<String, Object>(lifeCycleContext), null);
	}

	@Override
	public void setActivityState(Activity p_activity, ActivityLifeCycleState p_state)
	{
		ADMS_Measurement.sharedInstance().trackAppState(p_state.name(), new Hashtable<String, Object>(lifeCycleContext));
	}
}
