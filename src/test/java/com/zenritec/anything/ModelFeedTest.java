/*
 * Drives the Model directly, with twenty synthetic pieces c0 to c19 in place of the loaded feed. A
 * stored folder is created for each piece so that trimming can be seen on disk. One method steps
 * through the feed rules in order, and each step starts from the index and list left by the one
 * before. Advancing moves one piece on, and an inserted piece plays once without taking a list
 * slot. Moving past index ten drops the five oldest pieces and deletes their folders, except liked
 * ones. A fetch of more pieces starts only near the end of the list.
 */
package com.zenritec.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.LikeEvent;
import com.zenritec.anything.services.ContentService;
import com.jalsator.data.AsyncDataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** The feed rules that the billboard walks: advance, inserted content, trim past ten, fetch near the end. */
@RunWith(RobolectricTestRunner.class)
public class ModelFeedTest
{
	@Test
	public void feedAdvancesInsertsTrimsAndFetchesMore()
	{
		AppHarness app = AppHarness.launch();
		app.waitFor(() -> app.activity.m_model.getConfigComplete());
		Model model = app.activity.m_model;
		model.setIntroContentComplete();
		ArrayList<Content> items = model.m_contentList.items;
		items.clear();
		for (int i = 0; i < 20; i++)
		{
			Content piece = new Content();
			piece.contentID = "c" + i;
			piece.contentURL = "http://localhost:8765/zip/c" + i + ".zip";
			items.add(piece);
			// Trimming later deletes c1's folder but keeps c0's, because c0 is liked.
			new File(ContentService.getStoredContentPath(app.activity, piece.contentURL)).mkdirs();
		}

		// From index 0 to 1: c1 is current and c0 is previous.
		model.advanceContent(app.activity, new AsyncDataHandler());
		assertEquals("c1", model.getCurrentContent().contentID);
		assertEquals("c0", model.getPreviousContent().contentID);

		Content inserted = items.get(5);
		// An inserted piece becomes current without changing the index or the list size.
		model.insertContent(inserted);
		assertEquals(inserted, model.getCurrentContent());
		// Advancing after the insert returns to index 1 (c1), with the inserted c5 as previous.
		model.advanceContent(app.activity, new AsyncDataHandler());
		assertEquals(1, (int) model.m_contentIndex);
		assertEquals("c1", model.getCurrentContent().contentID);
		assertEquals("c5", model.getPreviousContent().contentID);
		assertEquals(20, items.size());

		// Liking c0 keeps its stored folder through the trim below.
		model.m_likesManager.onLike(new LikeEvent(items.get(0)));
		model.m_contentIndex = 10;
		// Advancing from 10 to 11 trims c0 to c4 from the front, so the index becomes 11 - 5 = 6
		// and c11 stays current, with c5 at the head of the list.
		model.advanceContent(app.activity, new AsyncDataHandler());
		assertEquals(6, (int) model.m_contentIndex);
		assertEquals("c11", model.getCurrentContent().contentID);
		assertEquals("c5", items.get(0).contentID);
		assertTrue(new File(ContentService.getStoredContentPath(app.activity, "http://localhost:8765/zip/c0.zip")).exists());
		assertFalse(new File(ContentService.getStoredContentPath(app.activity, "http://localhost:8765/zip/c1.zip")).exists());

		// The index becomes 15 - 7 = 8. Advancing to 9 leaves five pieces after the current one
		// and starts no fetch.
		model.m_contentIndex = items.size() - 7;
		AsyncDataHandler far = new AsyncDataHandler();
		model.advanceContent(app.activity, far);
		app.idle(1000);
		assertFalse(far.succeeded);
		assertEquals(15, items.size());
		AsyncDataHandler near = new AsyncDataHandler();
		// Advancing to 10 leaves four after it, and this time pieces are fetched, appended after
		// position 15 and saved to prefs.
		model.advanceContent(app.activity, near);
		app.waitFor(() -> near.succeeded);
		assertTrue(items.size() > 15);
		assertEquals(items.size(), model.m_appPrefs.getContentList().items.size());
		assertTrue(items.get(15).contentURL.startsWith("http://localhost:8765/zip/") && !items.get(15).contentID.matches("c\\d+"));
	}
}
