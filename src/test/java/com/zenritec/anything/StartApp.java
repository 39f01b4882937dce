package com.zenritec.anything;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): starts the backend stand-in and the app from the launcher
 * intent, or from a VIEW intent with -Ddeeplink=URL, runs the main looper, completes the playing
 * video as the media player would, and prints the state reached and the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start()
	{
		String link = System.getProperty("deeplink", "");
		AppHarness app = AppHarness.launch(link.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		app.idle(3000);
		app.completeVideo();
		app.idle(3000);

		System.out.println("State: " + app.state().getStateName());
		print(app.activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView());
		}
	}

	private static void print(View p_root)
	{
		for (View view : AppHarness.find(p_root, TextView.class))
		{
			if (view.isShown() && ((TextView) view).getText().length() > 0)
			{
				System.out.println("  " + ((TextView) view).getText());
			}
		}
	}
}
