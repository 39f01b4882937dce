/*
 * Checks that a tracker added to the injected TrackingManager after launch is told about both
 * lifecycle states and track events while the app walks to the billboard. The handler records
 * every call in one list. The assertions then look for PAUSED and RESUMED, a billboard loadnext
 * track line, and no state from another activity.
 */
package com.zenritec.anything.analytics;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenritec.anything.AppHarness;
import com.jalsator.analytics.ITrackHandler;
import com.jalsator.analytics.TrackingManager;
import com.jalsator.app.ActivityLifeCycleState;
import com.jalsator.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest
{
	@Test
	public void tracksAndActivityStatesReachAnAddedTracker()
	{
		final ArrayList<String> got = new ArrayList<String>();
		AppHarness app = AppHarness.launch();
		BaseApplication.injector.getInstance(TrackingManager.class).addTracker("test", new ITrackHandler()
		{
			@Override
			public void track(Object p_track)
			{
				got.add(p_track.toString());
			}

			@Override
			public void setActivityState(Activity p_activity, ActivityLifeCycleState p_state)
			{
				// Any activity other than the launched one is recorded as "other", which the first
				// assertion rejects.
				got.add(p_activity == app.activity ? p_state.name() : "other");
			}
		});
		app.startToBillboard();

		assertTrue(got.toString(), got.contains("PAUSED") && got.contains("RESUMED") && !got.contains("other"));
		assertTrue(got.toString(), got.stream().anyMatch(p_track -> p_track.startsWith("location=billboardstate:loadnext message=next_content_finished")));
	}
}
