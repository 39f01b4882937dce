// Stand-in for the FreeWheel preroll video ad (the FreeWheel SDK cannot be had): with a
// configured manager a load answers with one ad, a plain "AD" placeholder that ends after
// k_DURATION_MS; without one it answers that there is nothing to show.
package com.jalsator.ads.freewheel;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.jalsator.ads.common.delegates.IAdHandler;
import com.jalsator.app.ActivityLifeCycleState;
import com.jalsator.widget.UIComponent;

/**
 * Preroll video ad. The handler hears onAdsLoaded(true, true), then onAdsProcessed when the ad
 * ends; or onAdsProcessed alone when the manager is not configured. Answers come on the main looper.
 */
public class UIFreeWheelVideoAd extends UIComponent
{
	public static final long k_DURATION_MS = 3000;

	protected final Handler m_main = new Handler(Looper.getMainLooper());
	protected FreeWheelAdManager m_adMgr;
	protected IAdHandler m_handler;
	protected boolean m_playing;

	protected final Runnable m_end = new Runnable()
	{
		@Override
		public void run()
		{
			m_playing = false;
			m_handler.onAdsProcessed();
		}
	};

	public UIFreeWheelVideoAd(Context p_context)
	{
		super(p_context);
	}

	public UIFreeWheelVideoAd(Context p_context, AttributeSet p_attrs)
	{
		super(p_context, p_attrs);
	}

	public void setAdManager(FreeWheelAdManager p_value)
	{
		m_adMgr = p_value;
	}

	public void setHandler(IAdHandler p_value)
	{
		m_handler = p_value;
	}

	public void load(String p_siteSection, double p_timeoutSeconds)
	{
		if (m_adMgr == null || !m_adMgr.isInitialized())
		{
			m_main.post(m_end);
			return;
		}

		TextView ad = new TextView(getContext());
		ad.setText("AD");
		ad.setTextSize(48);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(0xFF8E24AA);
		ad.setGravity(Gravity.CENTER);
		addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		m_main.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_playing = true;
				m_handler.onAdsLoaded(true, true);
				m_main.postDelayed(m_end, k_DURATION_MS);
			}
		});
	}

	/** Pausing stops the ad's clock; resuming plays it again from the start. */
	public void setState(ActivityLifeCycleState p_state)
	{
		if (p_state == ActivityLifeCycleState.PAUSED)
		{
			m_main.removeCallbacks(m_end);
		}
		else if (p_state == ActivityLifeCycleState.RESUMED && m_playing)
		{
			m_main.removeCallbacks(m_end);
			m_main.postDelayed(m_end, k_DURATION_MS);
		}
	}

	/** Cancels every pending answer. */
	public void dispose()
	{
		m_main.removeCallbacksAndMessages(null);
		m_playing = false;
	}
}
