package com.zenritec.anything.ui.billboard.prev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenritec.anything.R;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.PostLikeCancelEvent;
import com.jalsator.widget.UIComponent;

/**
 * Shows a post-like page in a web view over the billboard; its close control posts
 * PostLikeCancelEvent. Starts hidden.
 */
public class UIPostLikeBuffer extends UIComponent
{
	protected WebView m_webView;

	public UIPostLikeBuffer(Context p_context)
	{
		super(p_context);
	}

	public UIPostLikeBuffer(Context p_context, AttributeSet p_attrs)
	{
		super(p_context, p_attrs);
	}

	public void load(String p_url)
	{
		m_webView.loadUrl(p_url);
	}

	@Override
	protected void init()
	{
		super.init();

		setContentView(R.layout.postlike_buffer);
		m_webView = (WebView) findViewById(R.id.postLikeWebView);
		// Links stay in this web view instead of opening a browser.
		m_webView.setWebViewClient(new WebViewClient());

		findViewById(R.id.postLikeCloseBtn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View p_view)
			{
				EventManager.bus.post(new PostLikeCancelEvent());
			}
		});

		setVisibility(View.INVISIBLE);
	}
}
