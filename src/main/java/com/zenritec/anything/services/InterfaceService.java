package com.zenritec.anything.services;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HttpUtil;

/**
 * Fetches the content interface script; the handler's data is its text.
 */
public class InterfaceService
{
	public String url;

	public void load(AsyncDataHandler p_handler)
	{
		HttpUtil.get(null, p_handler, url);
	}
}
