// Stand-in for the Google DFP banner service (the Google ad SDK is not used): a load answers with
// one ad, a plain "AD" placeholder view, which ends once its duration has passed.
package com.jalsator.ads.google.dfp;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.jalsator.ads.common.data.Ad;
import com.jalsator.ads.common.delegates.IAdHandler;
import com.jalsator.widget.UIComponent;

/**
 * Banner ad (the midroll). The handler hears onAdsLoaded(true, true), then onAdsProcessed when the
 * duration has passed. Answers come on the main looper.
 */
public class UIBannerAd extends UIComponent
{
	protected final Handler m_main = new Handler(Looper.getMainLooper());
	protected int m_duration;
	protected IAdHandler m_handler;

	public UIBannerAd(Context p_context)
	{
		super(p_context);
	}

	public void setDuration(int p_ms)
	{
		m_duration = p_ms;
	}

	public void setHandler(IAdHandler p_handler)
	{
		m_handler = p_handler;
	}

	public void load(Ad p_ad)
	{
		TextView ad = new TextView(getContext());
		ad.setText("AD");
		ad.setTextSize(48);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(0xFF00897B);
		ad.setGravity(Gravity.CENTER);
		addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		m_main.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_handler.onAdsLoaded(true, true);
				m_main.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						m_handler.onAdsProcessed();
					}
				}, m_duration);
			}
		});
	}
}
