/*
 * Tests the previous panel after the current piece has been played. toPrevious reaches the
 * billboard with the intro as the previous piece, and playCurrent swipes into the loaded piece and
 * completes it. A like is sent to the backend when online and kept only locally when offline. A
 * like also slides to a post-like panel, which opens a buffer page behind a gesture lock. Share
 * copies a deep link to the clipboard, replay reloads the previous piece, and a frame opens and
 * closes the privacy pane. With no previous piece, the panel hides its controls.
 */
package com.zenritec.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.InsertContentEvent;
import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.ContentState;
import com.zenritec.anything.ui.billboard.prev.UIPrevContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Jobs 10-13: like, share, replay and the privacy pane on the previous panel. */
@RunWith(RobolectricTestRunner.class)
public class PrevPanelTest
{
	@Test
	public void likeSendsKeepsPeeksAndOpensPostLikePage()
	{
		AppHarness app = toPrevious();
		for (Content c : app.activity.m_model.getContentList())
		{
			if (c.contentID.equals("cloud-sketch"))
			{
				// Inserting cloud-sketch through the shared bus makes it the next piece, so
				// playing it makes it the previous one.
				EventManager.bus.post(new InsertContentEvent(c));
			}
		}
		app.waitFor(() -> app.lastPageCall().contains("cloud-sketch"));
		playCurrent(app);
		Content piece = app.activity.m_model.getPreviousContent();
		assertEquals("cloud-sketch", piece.contentID);
		// A baseline count, so the wait checks for exactly one new like.
		int likes = BackendServer.count("like", piece.contentID);
		View prev = app.activity.findViewById(R.id.previous);

		prev.findViewById(R.id.likeBtn).performClick();
		// "LIKED" shows right after the click, before the backend has counted the like.
		assertTrue(app.showsText("LIKED"));
		app.waitFor(() -> BackendServer.count("like", piece.contentID) == likes + 1);
		assertTrue(app.activity.m_model.isContentLiked(piece.contentURL));
		// The likes entry shows the liked piece's action word.
		assertEquals(piece.actionWord, ((TextView) app.activity.findViewById(R.id.likeActionTxt)).getText().toString());
		// The peek (BillboardState.onLike) ends in the slide into the likes, which turns to the post-like panel.
		assertEquals(0, prev.getX(), 0);
		View postLike = prev.findViewById(R.id.postlike_layout);
		assertTrue(postLike.isShown());
		// The post-like panel opens a buffer that loads the piece's postLikeURL. A "post_like"
		// gesture lock is held while the buffer is open and released when it closes.
		postLike.performClick();
		app.idle(600);
		View buffer = app.activity.findViewById(R.id.postlike_buffer);
		assertTrue(buffer.isShown());
		assertEquals(piece.postLikeURL, loaded(buffer.findViewById(R.id.postLikeWebView)));
		assertTrue(app.activity.m_gestureLocks.containsKey("post_like"));
		buffer.findViewById(R.id.postLikeCloseBtn).performClick();
		app.idle(600);
		assertEquals(View.INVISIBLE, buffer.getVisibility());
		assertFalse(app.activity.m_gestureLocks.containsKey("post_like"));
	}

	@Test
	public void likeOfflineIsKeptNotSent()
	{
		AppHarness app = toPrevious();
		// Going offline before the billboard returns means the like below has no connection to
		// use.
		AppHarness.setOnline(false);
		app.returnFromPlacement();
		app.waitFor(() -> app.state() instanceof BillboardState);
		Content piece = app.activity.m_model.getPreviousContent();
		int likes = BackendServer.count("like", piece.contentID);
		app.activity.findViewById(R.id.likeBtn).performClick();
		app.idle(600);
		// The backend count is unchanged, yet the like is kept locally and shown.
		assertEquals(likes, BackendServer.count("like", piece.contentID));
		assertTrue(app.activity.m_model.isContentLiked(piece.contentURL));
		assertTrue(app.showsText("LIKED"));
	}

	@Test
	public void shareCopiesDeepLink()
	{
		AppHarness app = toPrevious();
		app.activity.findViewById(R.id.shareBtn).performClick();
		app.idle(600);
		ClipboardManager clip = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		String id = app.activity.m_model.getPreviousContent().contentID;
		// The clipboard holds the deep-link path with its ${ID} placeholder replaced by the
		// previous piece's ID.
		assertEquals(app.activity.m_model.getDeepLinkPath().replace("${ID}", id), clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(app.showsText("LINK COPIED"));
	}

	@Test
	public void replayLoadsPreviousAgain()
	{
		AppHarness app = toPrevious();
		app.page("ready", "{}");
		Content piece = app.activity.m_model.getPreviousContent();
		app.activity.findViewById(R.id.replayBtn).performClick();
		// Replay loads the intro's stored page again and makes it the current piece.
		app.waitFor(() -> app.lastPageCall().endsWith("jake_intro.zip/index.html"));
		assertEquals(piece.contentID, app.activity.m_model.getCurrentContent().contentID);
	}

	@Test
	public void privacyFrameOpensAndClosesPane()
	{
		AppHarness app = toPrevious();
		View frame = app.activity.findViewById(R.id.privacyFrame);
		assertTrue(frame.isShown());
		frame.performClick();
		app.idle(100);
		View pane = app.activity.findViewById(R.id.privacyWebView);
		assertTrue(pane.isShown());
		// The pane loads the privacy policy path. Closing it leaves it invisible, and the frame
		// can open it again.
		assertEquals(app.activity.m_model.getPrivacyPolicyPath(), loaded(pane.findViewById(R.id.privacyWebViewContent)));
		app.activity.findViewById(R.id.privacyCloseBtn).performClick();
		app.idle(100);
		assertEquals(View.INVISIBLE, pane.getVisibility());
		frame.performClick();
		app.idle(100);
		assertTrue(pane.isShown());

		// no previous piece any more: the panel hides its controls
		((UIPrevContent) app.activity.findViewById(R.id.previous)).setData(null);
		assertEquals(View.INVISIBLE, app.activity.findViewById(R.id.likeBtn).getVisibility());
	}

	/** A first run up to the billboard with the intro played, so it is the previous piece. */
	private static AppHarness toPrevious()
	{
		AppHarness app = AppHarness.toBillboard();
		playCurrent(app);
		return app;
	}

	/** Swipes left into the loaded piece (the intro starts by itself on ready) and completes it. */
	static void playCurrent(AppHarness p_app)
	{
		p_app.page("ready", "{}");
		p_app.idle(600);
		p_app.swipe(400, 300);
		p_app.waitFor(() -> p_app.state() instanceof ContentState);
		// Completes with the JSON text of an empty object as the saved items.
		p_app.page("complete", "{\"savedItems\":\"{}\"}");
		p_app.waitFor(() -> p_app.state() instanceof BillboardState);
	}

	static String loaded(View p_webView)
	{
		// The last URL given to loadUrl on the shadow WebView.
		return shadowOf((WebView) p_webView).getLastLoadedUrl();
	}
}
