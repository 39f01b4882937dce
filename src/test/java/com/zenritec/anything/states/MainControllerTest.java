/*
 * Drives MainController through the harness against the local backend. Most cases first reach the
 * billboard as a returning user through launchAccepted. They then check deep links given at launch
 * or by a new intent, an unknown link with its retry and skip alert, back from content and from
 * the billboard, and pause and resume. Results are read from the model's current content and the
 * last page call the harness recorded.
 */
package com.zenritec.anything.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenritec.anything.AppHarness;
import com.zenritec.anything.MainController;
import com.zenritec.anything.R;
import com.zenritec.anything.preferences.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

/** MainController's own jobs: deep links (15), back (16), pause and resume (19). */
@RunWith(RobolectricTestRunner.class)
public class MainControllerTest
{
	@Test
	public void deepLinkAtLaunchAndByNewIntentBecomesTheNextPiece()
	{
		Intent link = link("cloud-sketch");
		// The VIEW link must resolve to MainController, or the launch below would not test the app
		// handling it.
		assertEquals(MainController.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

		AppHarness app = launchAccepted(link);
		assertNext(app, "cloud-sketch");

		// The system pauses a running singleTask activity before it hands it the new intent.
		app.controller.pause().newIntent(link("star-catcher")).resume();
		assertEquals(View.VISIBLE, app.activity.findViewById(R.id.loadingTxt).getVisibility());
		app.waitFor(() -> app.lastPageCall().contains("star-catcher"));
		assertNext(app, "star-catcher");

		// A later resume does not open the launch link again.
		app.controller.pause().resume();
		// The plain index.html call shows that the resume reloaded the page, and star-catcher
		// staying current shows that the launch link cloud-sketch was not opened again.
		app.waitFor(() -> app.lastPageCall().endsWith("index.html"));
		assertNext(app, "star-catcher");
	}

	@Test
	public void unknownDeepLinkOffersRetryAndSkip()
	{
		AppHarness app = launchAccepted(new Intent(Intent.ACTION_MAIN));
		// no-such-piece has no catalog folder, so the link cannot be resolved and the page is
		// blanked under an error alert.
		app.controller.pause().newIntent(link("no-such-piece")).resume();
		app.waitFor(() -> app.alert() != null);
		String message = app.activity.getString(R.string.deepLinkErrorMessage);
		assertEquals(message, shadowOf(app.alert()).getMessage().toString());
		assertEquals("about:blank", app.lastPageCall());

		AlertDialog first = app.alert();
		app.clickAlert(DialogInterface.BUTTON_POSITIVE);
		// Retry brings a new alert with the same message, so the wait needs an instance other than
		// the first.
		app.waitFor(() -> app.alert() != null && app.alert() != first);
		assertEquals(message, shadowOf(app.alert()).getMessage().toString());

		app.clickAlert(DialogInterface.BUTTON_NEGATIVE);
		app.waitFor(() -> app.lastPageCall().contains("bubble-pop"));
		assertNext(app, "bubble-pop");
	}

	@Test
	public void backFromContentReturnsToBillboardThenLeaves()
	{
		AppHarness app = launchAccepted(new Intent(Intent.ACTION_MAIN));
		app.page("ready", "{}");
		// After the page reports ready, this swipe is what moves the billboard into ContentState.
		app.swipe(400, 300);
		assertTrue(app.state() instanceof ContentState);

		app.activity.onBackPressed();
		app.idle(1000);
		assertTrue(app.state() instanceof BillboardState);
		assertTrue(!app.activity.isFinishing());

		app.activity.onBackPressed();
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void pauseStopsSoundsAndContentAndResumeStartsOverWithoutTermsOrIntro()
	{
		ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every player reports a 60-second length, and the create listener collects each shadow so
		// the looping sound started below is the last one in the list.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		AppHarness app = AppHarness.toBillboard();
		// The intro piece plays by itself once ready.
		app.page("ready", "{}");
		app.idle(1000);
		assertTrue(app.state() instanceof ContentState);
		app.page("playAudio", "{\"id\":\"sound_alert_adflip\",\"loop\":true}");
		ShadowMediaPlayer sound = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());

		// The count taken before the pause lets the resume be checked for opening no terms or
		// other dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		app.controller.pause();
		// The looping sound must be released (END) and the page blanked by the pause alone.
		assertEquals(ShadowMediaPlayer.State.END, sound.getState());
		assertEquals("about:blank", app.lastPageCall());

		// Without the intro video or the terms ConfigState hands over at once.
		app.controller.resume();
		assertTrue(app.state() instanceof BillboardState);
		assertEquals("ConfigState", app.state().m_prevStateName);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		app.waitFor(() -> app.lastPageCall().endsWith("index.html"));
	}

	private static Intent link(String p_id)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8765/share/" + p_id));
	}

	/** A later run (terms and intro piece done before) walked to the billboard with its next piece loaded. */
	private static AppHarness launchAccepted(Intent p_intent)
	{
		AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
		prefs.setAcceptedTerms(true);
		prefs.setIntroContentComplete();
		AppHarness app = AppHarness.launch(p_intent);
		// Config first, then the video is completed, the preroll placement is given time to open
		// and is returned from; only then is the billboard loading index.html.
		app.waitFor(() -> app.state().m_model.getConfigComplete());
		app.completeVideo();
		app.idle(4000);
		app.returnFromPlacement();
		app.waitFor(() -> app.state() instanceof BillboardState && app.lastPageCall() != null && app.lastPageCall().endsWith("index.html"));
		return app;
	}

	private static void assertNext(AppHarness p_app, String p_id)
	{
		assertEquals(p_id, p_app.state().m_model.getCurrentContent().contentID);
		// The call must end in index.html with the id somewhere before it, so any URL with
		// "star-catcher" followed later by a final "index.html" matches.
		assertTrue(p_app.lastPageCall(), p_app.lastPageCall().matches(".*" + p_id + ".*index\\.html"));
	}
}
