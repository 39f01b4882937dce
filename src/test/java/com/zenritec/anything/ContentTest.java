/*
 * End-to-end tests from launch through a piece that the page plays by posting messages. The piece
 * completes, the next one loads on the billboard, and a piece can be replayed with its saved
 * items. They also cover the load timeout with retry or skip, the midroll after an ad-slot piece,
 * camera capture behind a permission, and screenshot saving. open launches, optionally with a deep
 * link, plays and completes the intro, then swipes into the next piece. complete sends a
 * completion and waits for a named piece on the billboard. pageFinished and answer play the parts
 * that the WebView host and the system would play.
 */
package com.zenritec.anything;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.ContentState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Jobs 6 to 9 from the app's start: a piece opened by a swipe, played by the page's messages,
 * completed (with the midroll after an ad-slot piece), the load timeout, camera capture and
 * screenshot saving.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest
{
	@Test
	public void swipeOpensPiecePlayedByPageThenBillboardAndSavedItemsComeBack()
	{
		ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every media source reports a 1000 ms duration and no preparation delay, so playback
		// starts at once.
		ShadowMediaPlayer.setMediaInfoProvider(p_source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Records every player created, so the test can pick out the one made for playAudio.
		ShadowMediaPlayer.setCreateListener((p_player, p_shadow) -> players.add(p_player));
		// A baseline count keeps the wait below independent of views recorded by earlier tests.
		int views = BackendServer.count("view", "bubble-pop");
		AppHarness app = open(null);
		assertTrue(app.state() instanceof ContentState);
		assertEquals("bubble-pop", app.activity.m_model.getCurrentContent().contentID);
		app.waitFor(() -> BackendServer.count("view", "bubble-pop") == views + 1);

		View bar = app.activity.findViewById(R.id.progress_bar);
		app.page("startSegment", "{\"hideProgressBar\":false}");
		app.page("tick", "{\"time\":1,\"duration\":4}");
		assertEquals(View.VISIBLE, bar.getVisibility());
		// time 1 of duration 4 fills a quarter of the display, so the width is the display width /
		// 4 (1080 gives 270).
		assertEquals((int) (app.activity.m_model.getDisplayWidth() / 4), bar.getLayoutParams().width);

		app.page("playAudio", "{\"id\":\"sound_alert_adflip\",\"loop\":true}");
		MediaPlayer sound = players.get(players.size() - 1);
		assertTrue(sound.isPlaying() && sound.isLooping());
		app.page("stopAudio", "{\"id\":\"sound_alert_adflip\"}");
		// stopAudio ends and releases the player, and the check that follows shows no new player
		// was made.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
		assertEquals(sound, players.get(players.size() - 1));

		// The saved items are escaped JSON inside the JSON message, so the page saves the string
		// {"plays":1}.
		complete(app, "cloud-sketch", "{\\\"plays\\\":1}");
		// The previous piece's bitmap path is a URI string that points at an existing file.
		assertTrue(new File(URI.create(app.activity.m_model.getPreviousBitmapPath())).exists());
		assertEquals("bubble-pop", app.activity.m_model.getPreviousContent().contentID);
		assertEquals("cloud-sketch", app.activity.m_model.getCurrentContent().contentID);

		// Replaying the previous piece loads it again with the items it saved.
		app.page("ready", "{}");
		app.activity.findViewById(R.id.replayBtn).performClick();
		app.waitFor(() -> app.lastPageCall().endsWith("bubble-pop.zip/index.html"));
		pageFinished(app);
		// After the replayed page finishes, the host hands it back its saved items as an escaped
		// JSON string argument to setActivityData.
		assertTrue(shadowOf(app.contentWebView()).getLastEvaluatedJavascript().endsWith("setActivityData(\"{\\\"plays\\\":1}\")"));
	}

	@Test
	public void loadTimeoutOffersRetryThenSkipMovesOn()
	{
		AppHarness app = AppHarness.toBillboard();
		app.page("ready", "{}");
		complete(app, "bubble-pop", "");
		// The page finishes loading but never posts ready.
		pageFinished(app);
		// No alert after 18.5 s, one by 19.5 s.
		app.idle(18500);
		assertNull(app.alert());
		app.idle(1000);
		// Retry reloads the same piece and dismisses the alert.
		app.clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.lastPageCall().endsWith("bubble-pop.zip/index.html"));
		assertNull(app.alert());

		// The timeout runs again for the reload. Skip moves on to the next piece in the list.
		app.idle(20000);
		app.clickAlert(DialogInterface.BUTTON_NEGATIVE);
		app.waitFor(() -> app.lastPageCall().endsWith("cloud-sketch.zip/index.html"));
		assertEquals("cloud-sketch", app.activity.m_model.getCurrentContent().contentID);
	}

	@Test
	public void adSlotPieceShowsMidrollThatItsCloseButtonEnds()
	{
		// The deep link's last path segment, color-mixer, becomes the piece after the intro.
		AppHarness app = open("http://localhost:8765/share/color-mixer");
		assertEquals("color-mixer", app.activity.m_model.getCurrentContent().contentID);
		app.page("complete", "{\"savedItems\":\"\"}");
		// One second after completion the midroll is shown with its close button and "AD", and the
		// state is still ContentState.
		app.idle(1000);
		View close = app.activity.findViewById(R.id.midroll_close_btn);
		assertTrue(close.isShown() && app.showsText("AD"));
		assertTrue(app.state() instanceof ContentState);

		// Only the close button ends the midroll and returns to the billboard, with the ad-slot
		// piece as the previous one.
		close.performClick();
		app.idle(1000);
		assertTrue(app.state() instanceof BillboardState);
		assertEquals("color-mixer", app.activity.m_model.getPreviousContent().contentID);
		assertFalse(close.isShown());
	}

	@Test
	public void cameraCaptureAsksPermissionThenTakesCancelsOrIsDenied()
	{
		// Registers a single camera (id 0), so capture has a device to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		int tracks = BackendServer.count("sponsor", "star-catcher");
		AppHarness app = open("http://localhost:8765/share/star-catcher");
		// Opening the sponsored piece records one sponsor event on the backend.
		app.waitFor(() -> BackendServer.count("sponsor", "star-catcher") == tracks + 1);

		app.page("captureMedia", "{\"type\":\"photo\"}");
		// Denying the permission reports failure to the page with the reason 'denied'.
		answer(app, Manifest.permission.CAMERA, false);
		assertTrue(app.lastPageCall().endsWith("onMediaCaptureFailed('photo','denied')"));

		app.page("captureMedia", "{\"type\":\"photo\"}");
		answer(app, Manifest.permission.CAMERA, true);
		View take = app.activity.findViewById(R.id.recordBtn);
		assertTrue(take.isShown());
		// Cancelling from the capture screen reports 'canceled' instead.
		app.activity.findViewById(R.id.cancelBtn).performClick();
		assertTrue(app.lastPageCall().endsWith("onMediaCaptureFailed('photo','canceled')"));

		// The grant from the second request is still held by the shadow application, so no answer
		// step is needed here.
		app.page("captureMedia", "{\"type\":\"photo\"}");
		take.performClick();
		app.idle(100);
		// Success is reported with a data URL, and the capture controls hide.
		assertTrue(app.lastPageCall().endsWith("onMediaCaptureSucceded('photo','data:image/jpg;base64,')"));
		assertFalse(take.isShown());
	}

	@Test
	public void saveScreenshotGivesSaveButtonForFourSecondsAndSavesToGallery()
	{
		AppHarness app = open(null);
		app.page("saveScreenshot", "{}");
		// saveScreenshot first asks for external storage write permission.
		answer(app, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		app.page("complete", "{\"savedItems\":\"\"}");
		View save = app.activity.findViewById(R.id.save_screenshot_btn);
		assertTrue(save.isShown());
		save.performClick();
		// Two clicks still produce one insert, so a second click does not save again.
		save.performClick();
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.activity.getContentResolver()).getInsertStatements();
		assertEquals(1, inserts.size());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());

		// The save button stays up through 3.5 s. By 4.5 s it is hidden and the billboard is back.
		app.idle(3500);
		assertTrue(app.state() instanceof ContentState && save.isShown());
		app.idle(1000);
		assertTrue(app.state() instanceof BillboardState);
		assertFalse(save.isShown());
	}

	/** From the start (through a deep link when given) past the intro, then a swipe into the next piece. */
	protected static AppHarness open(String p_link)
	{
		// With no link the app starts as a main launch, otherwise as a view of the link's URI.
		AppHarness app = AppHarness.launch(p_link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(p_link)));
		app.startToBillboard();
		// The intro plays by itself once ready.
		app.page("ready", "{}");
		// The piece after the intro is bubble-pop without a link, otherwise the text after the
		// link's last '/'.
		complete(app, p_link == null ? "bubble-pop" : p_link.substring(p_link.lastIndexOf('/') + 1), "");
		// The piece now on the billboard reports ready before the swipe opens it.
		app.page("ready", "{}");
		app.swipe(400, 300);
		return app;
	}

	/** The page completes; waits for the billboard with the next piece loaded. */
	protected static void complete(AppHarness p_app, String p_nextId, String p_savedItems)
	{
		// p_savedItems is placed raw inside a JSON string value, so callers pass it already
		// escaped. An empty string sends "".
		p_app.page("complete", "{\"savedItems\":\"" + p_savedItems + "\"}");
		// Relies on content URLs ending in "<id>.zip", so the loaded page ends in
		// "<id>.zip/index.html".
		p_app.waitFor(() -> p_app.state() instanceof BillboardState && p_app.lastPageCall().endsWith(p_nextId + ".zip/index.html"));
	}

	/** The host's part: the page has finished loading. */
	protected static void pageFinished(AppHarness p_app)
	{
		WebView view = p_app.contentWebView();
		// The shadow WebView loads nothing, so the registered client is told directly that the
		// last requested URL finished.
		shadowOf(view).getWebViewClient().onPageFinished(view, p_app.lastPageCall());
	}

	/** The system's part: answers the permission request, which must ask for p_permission, as the system does. */
	protected static void answer(AppHarness p_app, String p_permission, boolean p_granted)
	{
		String[] asked = shadowOf(p_app.activity).getLastRequestedPermission().requestedPermissions;
		// The pending request must ask for exactly one permission, the expected one.
		assertArrayEquals(new String[] {p_permission}, asked);
		if (p_granted)
		{
			// Granting on the shadow application makes later permission checks see it.
			shadowOf(p_app.activity.getApplication()).grantPermissions(p_permission);
		}
		// The result carries the permission names and their grant results in the same order, as
		// the system's reply does.
		Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
			.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {p_granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		// The system's dialog pauses the activity; the answer comes before it resumes.
		p_app.controller.pause();
		// Delivers the reply for the permission-request intent the activity started, with
		// RESULT_OK.
		shadowOf(p_app.activity).receiveResult(shadowOf(p_app.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		p_app.controller.resume();
		// Lets work posted by the result handler run.
		p_app.idle(100);
	}
}
