/*
 * Follows a first run: once the config state is reached, the video is completed and the terms
 * accepted, after which the PlayHaven FullScreen placement activity is started; returning from it
 * leads to the billboard loading index.html.
 */
package com.zenritec.anything.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenritec.anything.AppHarness;
import com.playhaven.android.view.FullScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void firstRunReachesTermsThenPrerollPlacementAndBillboard()
	{
		AppHarness app = AppHarness.launch();
		app.waitFor(() -> app.activity.getCurrentState() instanceof ConfigState);
		app.completeVideo();
		app.idle(500);
		app.acceptTerms();
		app.idle(4000);

		// Read from the next started activity that Robolectric recorded for the main activity.
		assertEquals(FullScreen.class.getName(), shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());

		app.returnFromPlacement();
		app.waitFor(() -> app.state() instanceof BillboardState && app.lastPageCall() != null);
		assertTrue(app.lastPageCall().endsWith("index.html"));
	}
}
