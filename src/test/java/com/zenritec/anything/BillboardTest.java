package com.zenritec.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.services.ContentService;
import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.ContentState;
import com.jalsator.widget.UIImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import backend.BackendServer;

/** Jobs 5 and 17: the billboard after start, its failing download, and the intro that plays by itself. */
@RunWith(RobolectricTestRunner.class)
public class BillboardTest
{
	@Test
	public void billboardShowsNextCardPreviousPanelPreloadsAndHint()
	{
		AppHarness app = introPlaysByItself();
		// The intro reports completion with an empty savedItems string, which takes the app back
		// to the billboard.
		app.page("complete", "{\"savedItems\":\"\"}");
		Content next = app.activity.m_model.getCurrentContent();
		app.waitFor(() -> app.state() instanceof BillboardState && app.lastPageCall().equals("file://" + stored(app, next)));
		List<Content> list = app.activity.m_model.getContentList();
		// Item 0 is the current piece (asserted below), so this waits for the three pieces after
		// it (items 1, 2 and 3) to be preloaded to disk.
		app.waitFor(() -> new File(stored(app, list.get(1))).exists() && new File(stored(app, list.get(2))).exists() && new File(stored(app, list.get(3))).exists());
		assertEquals(list.get(0).contentID, next.contentID);
		assertTrue(new File(stored(app, next)).exists());
		// The intro that just completed becomes the previous piece, which the previous panel then
		// shows.
		assertEquals(app.activity.m_model.getIntroContent().contentID, app.activity.m_model.getPreviousContent().contentID);
		assertTrue(app.activity.m_uiPrevContent.isShown());
		for (View button : AppHarness.find(app.activity.m_uiPrevContent, ImageButton.class))
		{
			assertTrue(button.isShown());
		}

		// Both panels count as drawn only once the first UIImage in each has a drawable.
		app.waitFor(() -> image(app.activity.m_uiNextContent) != null && image(app.activity.m_uiPrevContent) != null);
		app.page("ready", "{}");
		assertTrue(app.showsText(next.actionWord));
		assertTrue(app.showsText("OPEN"));
		// The hint is still absent 7 s after ready and present by 9 s, so it appears somewhere in
		// that window.
		app.idle(7000);
		assertFalse(app.showsText("SWIPE"));
		app.idle(2000);
		assertTrue(app.showsText("SWIPE"));

		// A swipe starting at x 400 opens the next piece, and the hint must go with the billboard.
		app.swipe(400, 300);
		app.waitFor(() -> app.state() instanceof ContentState);
		assertFalse(app.showsText("SWIPE"));
	}

	@Test
	public void failingDownloadAsksRetryOrSkipAndGoesOfflineWithoutConnection()
	{
		AppHarness app = introPlaysByItself();
		List<Content> list = app.activity.m_model.getContentList();
		// Item 1 must be stored before the backend stops, because the skip at the end loads it
		// from disk.
		app.waitFor(() -> new File(stored(app, list.get(1))).exists());
		BackendServer.stop();
		try
		{
			// With the server down, the download the billboard needs fails and raises the
			// load-error alert.
			app.page("complete", "{\"savedItems\":\"\"}");
			app.waitFor(() -> app.alert() != null);
			assertEquals(app.activity.getString(R.string.contentLoadErrorTitle), shadowOf(app.alert()).getTitle());

			// Retrying with no connection switches the model to offline mode instead of trying
			// again.
			AppHarness.setOnline(false);
			app.clickAlert(DialogInterface.BUTTON_POSITIVE);
			app.waitFor(() -> app.activity.m_model.getIsOffline());

			// Once back online the alert returns. Skipping moves the current piece to item 1,
			// which is loaded from its stored file.
			AppHarness.setOnline(true);
			app.waitFor(() -> app.alert() != null);
			app.clickAlert(DialogInterface.BUTTON_NEGATIVE);
			assertEquals(list.get(1).contentID, app.activity.m_model.getCurrentContent().contentID);
			app.waitFor(() -> app.lastPageCall().equals("file://" + stored(app, list.get(1))));
		}
		finally
		{
			// Runs even when an assertion fails, so later tests still find the static server
			// running.
			BackendServer.start();
		}
	}

	@Test
	public void introEndsItselfWhenItRunsTooLong()
	{
		AppHarness app = introPlaysByItself();
		// The intro is still playing after 60 s and shows no hint. It has ended itself by 121 s,
		// so the limit lies between those two times.
		app.idle(60000);
		assertTrue(app.state() instanceof ContentState);
		assertFalse(app.showsText("SWIPE"));
		app.idle(61000);
		assertTrue(app.state() instanceof BillboardState);
		assertTrue(app.activity.m_model.getIntroContentComplete());
		assertEquals(app.activity.m_model.getIntroContent().contentID, app.activity.m_model.getPreviousContent().contentID);
	}

	/** First run to the billboard: the intro piece reports ready and opens without a swipe. */
	private static AppHarness introPlaysByItself()
	{
		AppHarness app = AppHarness.toBillboard();
		// On first run the intro's stored index.html is the first page loaded.
		assertTrue(app.lastPageCall().endsWith(stored(app, app.activity.m_model.getIntroContent())));
		app.page("ready", "{}");
		app.waitFor(() -> app.state() instanceof ContentState);
		return app;
	}

	private static Object image(View p_panel)
	{
		// Returns null until an image has been set on the panel's first UIImage.
		return ((ImageView) AppHarness.find(p_panel, UIImage.class).get(0)).getDrawable();
	}

	private static String stored(AppHarness p_app, Content p_content)
	{
		// The piece's stored folder path with "index.html" appended, built from its contentURL.
		return ContentService.getStoredContentPath(p_app.activity, p_content.contentURL) + "index.html";
	}
}
