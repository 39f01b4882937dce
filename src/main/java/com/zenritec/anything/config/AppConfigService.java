package com.zenritec.anything.config;

import android.content.Context;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HttpUtil;

/**
 * Fetches the remote config (decoded into an AppConfig) and plain HTML pages.
 */
public class AppConfigService
{
	public void load(Context p_context, String p_url, AsyncDataHandler p_handler)
	{
		HttpUtil.get(new AppConfigJSONDecoder(), p_handler, p_url);
	}

	/** The handler's data is the page's text. */
	public void loadHTMLContent(Context p_context, String p_url, AsyncDataHandler p_handler)
	{
		HttpUtil.get(null, p_handler, p_url);
	}
}
