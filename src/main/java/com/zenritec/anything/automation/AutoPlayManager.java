package com.zenritec.anything.automation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenritec.anything.R;
import com.jalsator.utils.function.Action;
import com.google.inject.Inject;

/**
 * Auto-play switch (R.bool.app_autoplay_enabled) and the timeout of a piece that started by
 * itself: contentStarted arms it, contentEnded stops it, and when it runs out the timeout action
 * is performed.
 */
public class AutoPlayManager
{
	protected static final long k_TIMEOUT = 120000;

	protected Context m_context;
	protected Handler m_handler = new Handler(Looper.getMainLooper());
	protected Action m_timeoutAction;
	protected Runnable m_timeout = () ->
	{
		if (m_timeoutAction != null)
		{
			m_timeoutAction.perform();
		}
	};

	@Inject
	public AutoPlayManager(Context p_context)
	{
		m_context = p_context;
	}

	public boolean getEnabled()
	{
		return m_context.getResources().getBoolean(R.bool.app_autoplay_enabled);
	}

	public void setTimeoutAction(Action p_action)
	{
		m_timeoutAction = p_action;
	}

	public void contentStarted()
	{
		m_handler.removeCallbacks(m_timeout);
		m_handler.postDelayed(m_timeout, k_TIMEOUT);
	}

	public void contentEnded()
	{
		m_handler.removeCallbacks(m_timeout);
	}
}
