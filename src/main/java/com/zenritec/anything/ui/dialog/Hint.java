/*
 * Keeps one shared "SWIPE" hint over the activity's frame. resetAndStartHintTimer removes any hint
 * that is showing and, only while enabled, schedules show on the main looper after k_IDLE_TIME.
 * Calling it again before then restarts the wait. Disabling cancels the wait and removes the hint.
 */
package com.zenritec.anything.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenritec.anything.MainController;
import com.zenritec.anything.R;

/**
 * Shows a plain "SWIPE" hint over the activity's frame once the user has been idle for
 * k_IDLE_TIME, while the hint is enabled.
 */
public class Hint
{
	/**
	 * 8000 ms: the hint appears eight seconds after the last restart.
	 */
	protected static final long k_IDLE_TIME = 8000;

	/**
	 * Made on the first getInstance call and shared after that.
	 */
	private static Hint instance;

	protected Handler m_handler = new Handler(Looper.getMainLooper());
	/**
	 * A single Runnable kept in a field, so removeCallbacks can find and cancel the post that is
	 * waiting.
	 */
	protected Runnable m_show = this::show;
	protected boolean m_enabled;
	protected TextView m_view;

	public static Hint getInstance()
	{
		if (instance == null)
		{
			instance = new Hint();
		}
		return instance;
	}

	/** Hides the hint and cancels the wait. */
	public void resetHint()
	{
		// The pending show is cancelled first, so a hint cannot appear right after being cleared.
		m_handler.removeCallbacks(m_show);
		if (m_view != null && m_view.getParent() != null)
		{
			((ViewGroup) m_view.getParent()).removeView(m_view);
		}
		m_view = null;
	}

	public void resetAndStartHintTimer()
	{
		resetHint();
		if (m_enabled)
		{
			m_handler.postDelayed(m_show, k_IDLE_TIME);
		}
	}

	public void enableHint(boolean p_enabled)
	{
		m_enabled = p_enabled;
		if (!p_enabled)
		{
			resetHint();
		}
	}

	public void enableAndRestart()
	{
		enableHint(true);
		// The order matters: resetAndStartHintTimer only schedules a show once m_enabled is true.
		resetAndStartHintTimer();
	}

	protected void show()
	{
		Activity activity = MainController.activity;
		View frame = activity == null ? null : activity.findViewById(R.id.frame);
		// With no activity, frame is null and fails the instanceof test, so nothing is added.
		if (!m_enabled || !(frame instanceof FrameLayout))
		{
			return;
		}
		m_view = new TextView(activity);
		m_view.setText("SWIPE");
		m_view.setTextSize(32);
		m_view.setTextColor(Color.WHITE);
		m_view.setBackgroundColor(0x99000000);
		m_view.setPadding(32, 16, 32, 16);
		((FrameLayout) frame).addView(m_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
