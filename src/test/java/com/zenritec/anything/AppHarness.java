package com.zenritec.anything;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.State;
import com.zenritec.anything.ui.dialog.UITermsDialog;
import com.jalsator.external.AbstractJavaScriptInterface;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Drives the app under Robolectric as the host would: starts the backend stand-in, the activity,
 * the main looper, completes videos and answers dialogs. It plays no part of the app itself.
 */
public class AppHarness
{
	public ActivityController<MainController> controller;
	public MainController activity;

	public static AppHarness launch(Intent p_intent)
	{
		BackendServer.start();
		EventManager.bus = new Bus(ThreadEnforcer.ANY);
		AppHarness harness = new AppHarness();
		harness.controller = Robolectric.buildActivity(MainController.class, p_intent).setup();
		harness.activity = harness.controller.get();
		return harness;
	}

	public static AppHarness launch()
	{
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	/** Launches and walks a first run up to the billboard with its next piece loaded. */
	public static AppHarness toBillboard()
	{
		AppHarness harness = launch();
		harness.startToBillboard();
		return harness;
	}

	public static void setOnline(boolean p_online)
	{
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(p_online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public void startToBillboard()
	{
		waitFor(() -> activity.m_model.getConfigComplete());
		completeVideo();
		acceptTerms();
		idle(4000);
		returnFromPlacement();
		waitFor(() -> state() instanceof BillboardState && lastPageCall() != null);
	}

	/** Runs the main looper for p_ms of its time, letting background threads finish their work. */
	public void idle(long p_ms)
	{
		for (long t = 0; t < p_ms; t += 50)
		{
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			pause(2);
		}
	}

	public void waitFor(BooleanSupplier p_condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while (!p_condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			pause(10);
		}
		idle(600);
	}

	public State state()
	{
		return activity.getCurrentState();
	}

	/** Completes every video in the window as the media player would. */
	public void completeVideo()
	{
		for (View view : find(activity.getWindow().getDecorView(), VideoView.class))
		{
			if (shadowOf((VideoView) view).getOnCompletionListener() != null)
			{
				shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
			}
		}
		idle(100);
	}

	public void acceptTerms()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (!(dialog instanceof UITermsDialog))
		{
			throw new AssertionError("no terms dialog: " + dialog);
		}
		dialog.findViewById(R.id.acceptBtn).performClick();
		idle(100);
	}

	/** The latest alert dialog that is showing, or null. */
	public AlertDialog alert()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	public void clickAlert(int p_which)
	{
		alert().getButton(p_which).performClick();
		idle(100);
	}

	/** The placement activity was started; returning from it pauses and resumes the controller. */
	public void returnFromPlacement()
	{
		controller.pause().resume();
		idle(100);
	}

	/** A drag from p_from to p_to (x), as the user's finger on the billboard. */
	public void swipe(float p_from, float p_to)
	{
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
		{
			activity.onTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? p_from : p_to, 500, 0));
		}
		idle(1000);
	}

	public WebView contentWebView()
	{
		return (WebView) find(activity.m_uiContent, WebView.class).get(0);
	}

	/** Sends a message to the app as the content page would. */
	public void page(String p_name, String p_payload)
	{
		AbstractJavaScriptInterface bridge = (AbstractJavaScriptInterface) shadowOf(contentWebView()).getJavascriptInterface("AndroidInterface");
		bridge.postMessage(p_name, p_payload);
		idle(100);
	}

	public String lastPageCall()
	{
		return shadowOf(contentWebView()).getLastLoadedUrl();
	}

	public boolean showsText(String p_text)
	{
		for (View view : find(activity.getWindow().getDecorView(), TextView.class))
		{
			if (view.isShown() && p_text.contentEquals(((TextView) view).getText()))
			{
				return true;
			}
		}
		return false;
	}

	public static ArrayList<View> find(View p_root, Class<?> p_type)
	{
		ArrayList<View> found = new ArrayList<View>();
		if (p_type.isInstance(p_root))
		{
			found.add(p_root);
		}
		if (p_root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) p_root).getChildCount(); i++)
			{
				found.addAll(find(((ViewGroup) p_root).getChildAt(i), p_type));
			}
		}
		return found;
	}

	public void close()
	{
		controller.pause().stop().destroy();
	}

	private static void pause(long p_ms)
	{
		try
		{
			Thread.sleep(p_ms);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
