/*
 * Covers the two retry alerts shown before the terms. With the harness offline, the no-connection
 * alert comes back on each retry until the connection returns. With the backend stopped, the
 * config fetch fails into the offline alert until the server is started again. Each case ends by
 * completing the video and accepting the terms once the config is complete.
 */
package com.zenritec.anything.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenritec.anything.AppHarness;
import com.zenritec.anything.MainController;
import com.zenritec.anything.R;
import com.zenritec.anything.events.EventManager;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RetryDialogsTest
{
	private static String title(AppHarness p_app)
	{
		return shadowOf(p_app.alert()).getTitle().toString();
	}

	@Test
	public void offlineBeforeTermsRetriesTheConnectionCheck()
	{
		AppHarness.setOnline(false);
		AppHarness app = AppHarness.launch();
		app.idle(200);
		String noConnection = app.activity.getString(R.string.noConnectionTitle);
		assertEquals(noConnection, title(app));

		AlertDialog first = app.alert();
		app.clickAlert(DialogInterface.BUTTON_POSITIVE);
		// Each retry while still offline shows a new alert instance with the same title.
		assertNotSame(first, app.alert());
		assertEquals(noConnection, title(app));

		AppHarness.setOnline(true);
		app.clickAlert(DialogInterface.BUTTON_POSITIVE);
		app.waitFor(() -> app.state().m_model.getConfigComplete());
		assertNull(app.alert());
		app.completeVideo();
		app.acceptTerms();
	}

	@Test
	public void failedConfigFetchRetriesTheFetch()
	{
		BackendServer.stop();
		// The activity is built by hand here instead of through AppHarness.launch, with a fresh
		// event bus set first; the server stopped above makes the first fetch fail.
		EventManager.bus = new Bus(ThreadEnforcer.ANY);
		AppHarness app = new AppHarness();
		app.controller = Robolectric.buildActivity(MainController.class).setup();
		app.activity = app.controller.get();
		app.waitFor(() -> app.alert() != null);
		assertEquals(app.activity.getString(R.string.offlineAlertTitle), title(app));

		BackendServer.start();
		app.clickAlert(DialogInterface.BUTTON_POSITIVE);
		app.waitFor(() -> app.state().m_model.getConfigComplete());
		assertNull(app.alert());
		app.completeVideo();
		app.acceptTerms();
	}
}
