/*
 * Tests how the model's content list is built from the backend. Pages are fetched by offset per
 * playlist and filtered by requirements such as a camera. On launch, saved pieces and likes that
 * the backend does not know are dropped. ids reduces the list to its IDs in order, so whole lists
 * can be compared. loadMore runs one loadMoreContent call and waits for its own handler. piece
 * builds a bare Content whose URL has the zip form the backend serves.
 */
package com.zenritec.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.data.ContentList;
import com.zenritec.anything.preferences.AppPrefs;
import com.zenritec.anything.requirements.CameraPredicate;
import com.zenritec.anything.requirements.RequirementsPredicate;
import com.jalsator.data.AsyncDataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ContentListTest
{
	private static List<String> ids(AppHarness p_app)
	{
		// Keeps list order, so the assertions check both which pieces are present and where they
		// are.
		return p_app.activity.m_model.getContentList().stream().map(p_item -> p_item.contentID).collect(Collectors.toList());
	}

	private static void loadMore(AppHarness p_app)
	{
		// A separate handler per call means an earlier call's success cannot end this wait.
		AsyncDataHandler handler = new AsyncDataHandler();
		p_app.activity.m_model.loadMoreContent(p_app.activity, handler);
		p_app.waitFor(() -> handler.succeeded);
	}

	private static Content piece(String p_id, String p_zip)
	{
		Content content = new Content();
		content.contentID = p_id;
		// Gives k_BASE + "/zip/<name>.zip", the same form the other tests match with
		// "<id>.zip/index.html".
		content.contentURL = BackendServer.k_BASE + "/zip/" + p_zip + ".zip";
		return content;
	}

	@Test
	public void pagesByOffsetAndFiltersByRequirements()
	{
		AppHarness app = AppHarness.launch();
		app.waitFor(() -> app.activity.m_model.getConfigComplete());
		AppPrefs prefs = app.activity.m_model.m_appPrefs;
		// page at 0 without a camera: the camera piece is dropped; a new playlist starts at the batch size
		assertEquals(Arrays.asList("bubble-pop", "cloud-sketch", "color-mixer", "paper-plane"), ids(app));
		// Four pieces are kept and the offset is 4 after the first page.
		assertEquals(4, (int) prefs.getContentOffset());

		loadMore(app);
		// One more page: the offset goes from 4 to 9 and the list grows by five, to nine pieces.
		assertEquals(9, (int) prefs.getContentOffset());
		assertEquals(9, ids(app).size());

		// With a camera reported, mirror-face now passes the filter on the next page.
		shadowOf(app.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		// A new playlist ID restarts the offset, so after this load it is 5, not 14.
		prefs.setPlaylistID("other");
		loadMore(app);
		assertEquals(5, (int) prefs.getContentOffset());
		// Items 9 to 13 are the five pieces just appended after the first nine, so the list now
		// holds 14.
		assertEquals(Arrays.asList("mirror-face", "paper-plane", "star-catcher", "bubble-pop", "cloud-sketch"), ids(app).subList(9, 14));

		// by sub-type; a requirement the app does not support drops the piece even with a camera
		HashMap<String, HashSet<String>> needs = new HashMap<String, HashSet<String>>();
		needs.put("camera", new HashSet<String>(Arrays.asList("photo")));
		Content snap = piece("mirror-face", "mirror-face");
		snap.subType = "photo";
		CameraPredicate camera = new CameraPredicate(app.activity);
		// The String array lists the requirements the app supports, and the map lists which
		// sub-types need each one. Here "photo" needs "camera", so the piece passes only when
		// "camera" is in the array.
		assertTrue(new RequirementsPredicate(new String[] {"camera"}, needs).add("camera", camera).test(snap));
		assertFalse(new RequirementsPredicate(new String[] {}, needs).add("camera", camera).test(snap));
	}

	@Test
	public void verificationDropsUnknownContentAndLikes()
	{
		Context context = RuntimeEnvironment.getApplication();
		AppPrefs prefs = new AppPrefs(context);
		// Everything below is saved before launch, so the launch starts from this list, index and
		// intro flag.
		prefs.setOfflineModeInitialized();
		ContentList saved = new ContentList();
		saved.items.addAll(Arrays.asList(piece("gone", "gone"), piece("bubble-pop", "bubble-pop")));
		prefs.setContentList(saved);
		// Index 1 points at bubble-pop, the second saved piece.
		prefs.setContentIndex(1);
		prefs.setIntroContentComplete();
		// the intro's like is kept under its like URL whatever its ID
		for (Content like : Arrays.asList(piece("cloud-sketch", "cloud-sketch"), piece("lost", "lost"), piece("cfYAVDfCTebK", "intro")))
		{
			// Likes live in the "likes" preferences file (mode 0, private). Each is keyed by the
			// decimal hashCode of its contentURL and holds the serialized Content.
			context.getSharedPreferences("likes", 0).edit().putString("" + like.contentURL.hashCode(), like.serialize()).commit();
		}

		AppHarness app = AppHarness.launch();
		app.waitFor(() -> app.activity.m_model.getConfigComplete());
		Model model = app.activity.m_model;
		// "gone" is unknown to the backend and dropped. bubble-pop is still current even though it
		// moved from index 1 to index 0.
		assertEquals(Arrays.asList("bubble-pop"), ids(app));
		assertEquals("bubble-pop", model.getCurrentContent().contentID);
		assertTrue(model.isContentLiked(piece("", "cloud-sketch").contentURL));
		assertFalse(model.isContentLiked(piece("", "lost").contentURL));
		// The jake_intro string resource is used here as the intro's like URL.
		assertTrue(model.isContentLiked(context.getString(R.string.jake_intro)));
		// Of the three seeded likes, only "lost" is dropped, leaving two.
		assertEquals(2, model.getLikes().size());
	}
}
