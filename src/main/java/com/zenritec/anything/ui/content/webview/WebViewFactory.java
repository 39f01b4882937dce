package com.zenritec.anything.ui.content.webview;

import android.content.Context;

import com.jalsator.external.AbstractJavaScriptInterface;
import com.jalsator.external.JavaScriptInterface;

/**
 * Makes the content's web view and its JavaScript interface.
 */
public class WebViewFactory
{
	/** A new interface on each call. */
	public static AbstractJavaScriptInterface getInterface()
	{
		return new JavaScriptInterface();
	}

	public static AbstractUIWebView getWebView(Context p_context)
	{
		return new UIWebView(p_context);
	}
}
