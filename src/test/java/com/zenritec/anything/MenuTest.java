/*
 * Tests the menu, which opens with a swipe from x 100 on the billboard. Help and legal open as
 * pages in a WebView under menuPages. More Apps starts a full-screen activity only when online.
 * Back returns to the billboard, and choosing a liked piece makes it the next piece. When offline,
 * the help and legal pages are loaded as markup that must match the stub server's files. The CC
 * toggle must survive a restart. openMenu, page and read are the shared steps these tests use.
 */
package com.zenritec.anything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.MenuState;
import com.playhaven.android.view.FullScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Job 14 (and the menu half of job 16): the menu's pages, choosing a like, offline pages, the CC toggle. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	@Test
	public void menuPagesMoreAppsAndBack()
	{
		AppHarness app = AppHarness.toBillboard();
		PrevPanelTest.playCurrent(app);
		// The intro, now the previous piece, is liked, so the menu's like list shows its action
		// word.
		app.activity.findViewById(R.id.likeBtn).performClick();
		View menu = openMenu(app);
		// STRETCH is the intro's action word, as the last assertion of this test confirms.
		assertEquals("STRETCH", ((TextView) menu.findViewById(R.id.likeActionTxt)).getText().toString());

		menu.findViewById(R.id.helpBtn).performClick();
		assertEquals(app.activity.m_model.getFaqPath(), PrevPanelTest.loaded(page(menu)));
		menu.findViewById(R.id.legalBtn).performClick();
		assertEquals(app.activity.m_model.getLegalPath(), PrevPanelTest.loaded(page(menu)));

		// Clears earlier starts, so the next check sees only what More Apps started.
		shadowOf(app.activity).clearNextStartedActivities();
		menu.findViewById(R.id.moreAppsBtn).performClick();
		app.idle(100);
		assertEquals(FullScreen.class.getName(), shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());
		AppHarness.setOnline(false);
		menu.findViewById(R.id.moreAppsBtn).performClick();
		app.idle(100);
		// Offline, More Apps starts no activity.
		assertNull(shadowOf(app.activity).getNextStartedActivity());

		app.activity.onBackPressed();
		app.idle(600);
		// Back, plus 600 ms for the transition, returns to the billboard.
		assertTrue(app.state() instanceof BillboardState);
		// The likes tab stays selected in the menu view.
		assertTrue(menu.findViewById(R.id.likesBtn).isSelected());

		// Choosing a liked piece brings the billboard back with that piece next.
		AppHarness.setOnline(true);
		menu = openMenu(app);
		((View) menu.findViewById(R.id.likeActionTxt).getParent()).performClick();
		// The billboard then loads the intro's zip as the next piece.
		app.waitFor(() -> app.state() instanceof BillboardState && app.lastPageCall().contains("intro.zip"));
		assertEquals("STRETCH", app.activity.m_model.getCurrentContent().actionWord);
	}

	@Test
	public void offlinePagesComeFromCache() throws Exception
	{
		AppHarness app = AppHarness.toBillboard();
		PrevPanelTest.playCurrent(app);
		AppHarness.setOnline(false);
		// Offline from here, so the menu pages below come from the cache.
		app.returnFromPlacement();
		app.waitFor(() -> app.state() instanceof BillboardState);
		View menu = openMenu(app);

		menu.findViewById(R.id.helpBtn).performClick();
		// Loaded as markup, not as URL-encoded data, so a "?" or "%" in the page cuts nothing off.
		assertEquals(read("faq"), shadowOf((WebView) page(menu)).getLastLoadDataWithBaseURL().data);
		menu.findViewById(R.id.legalBtn).performClick();
		assertEquals(read("legal"), shadowOf((WebView) page(menu)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void ccToggleKeptAcrossRestart()
	{
		AppHarness app = AppHarness.toBillboard();
		// The CC toggle is set, then the app is closed so a fresh launch has to read it back.
		app.activity.findViewById(R.id.ccBtn).performClick();
		app.close();

		AppHarness again = AppHarness.launch();
		// Waits until the new activity's layout is inflated before checking the button.
		again.waitFor(() -> again.activity.findViewById(R.id.ccBtn) != null);
		assertTrue(again.activity.findViewById(R.id.ccBtn).isSelected());
	}

	/** Lets the loaded piece report ready, then swipes right into the menu. */
	private static View openMenu(AppHarness p_app)
	{
		p_app.page("ready", "{}");
		p_app.swipe(100, 300);
		assertTrue(p_app.state() instanceof MenuState);
		return p_app.activity.findViewById(R.id.menu);
	}

	private static View page(View p_menu)
	{
		// The menu shows its pages in the first WebView under menuPages.
		return AppHarness.find(p_menu.findViewById(R.id.menuPages), WebView.class).get(0);
	}

	private static String read(String p_page) throws Exception
	{
		// The stub server's copy of the page, read as UTF-8, which the cached markup must equal
		// exactly.
		return new String(Files.readAllBytes(Paths.get("stubs/server/pages/" + p_page + ".html")), "UTF-8");
	}
}
