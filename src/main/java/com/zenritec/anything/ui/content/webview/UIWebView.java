package com.zenritec.anything.ui.content.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalsator.external.AbstractJavaScriptInterface;
import com.google.gson.Gson;

/**
 * The web view of the content: a real android.webkit.WebView with JavaScript on. When the loaded
 * page has finished it runs the interface script and hands the page its saved activity data.
 */
public class UIWebView extends AbstractUIWebView
{
	protected static final String k_INTERFACE = "window.CNContentInterface";
	protected static final Gson k_GSON = new Gson();

	protected WebView m_webView;
	protected String m_url;
	protected String m_activityData;
	protected String m_jsInterfaceScript;

	public UIWebView(Context p_context)
	{
		super(p_context);

		m_webView = new WebView(p_context);
		m_webView.getSettings().setJavaScriptEnabled(true);
		// The pieces are unpacked under the app's files and loaded from file:// URLs.
		m_webView.getSettings().setAllowFileAccess(true);
		m_webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView p_view, String p_url)
			{
				// Only the page given to load gets the script and the data (not about:blank).
				if (p_url != null && p_url.equals(m_url))
				{
					m_webView.loadUrl(m_jsInterfaceScript);
					call("setActivityData(" + k_GSON.toJson(m_activityData) + ")");
				}
			}
		});
		addView(m_webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The interface is added as "AndroidInterface"; p_activityDataJson reaches the page as a string. */
	@Override
	public void load(String p_url, String p_activityDataJson, String p_jsInterfaceScript, AbstractJavaScriptInterface p_jsInterface)
	{
		m_url = p_url;
		m_activityData = p_activityDataJson;
		m_jsInterfaceScript = p_jsInterfaceScript;

		m_webView.addJavascriptInterface(p_jsInterface, "AndroidInterface");
		m_webView.loadUrl(p_url);
	}

	@Override
	public void loadBasicURL(String p_url)
	{
		m_webView.loadUrl(p_url);
	}

	@Override
	public void start()
	{
		call("start()");
	}

	@Override
	public void pause()
	{
		call("pause()");
	}

	@Override
	public void resume()
	{
		call("resume()");
	}

	@Override
	public void stop()
	{
		call("stop()");
	}

	/** Stops the page and clears the view. */
	@Override
	public void reset()
	{
		stop();
		m_url = null;
		m_webView.loadUrl("about:blank");
	}

	protected void call(String p_function)
	{
		m_webView.evaluateJavascript(k_INTERFACE + "." + p_function, null);
	}
}
