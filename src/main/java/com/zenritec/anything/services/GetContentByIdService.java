package com.zenritec.anything.services;

import android.content.Context;

import com.google.inject.Inject;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.HttpUtil;
import com.zenritec.anything.Model;
import com.zenritec.anything.services.decoders.ContentJSONDecoder;

/**
 * Fetches one piece by its ID through the config's contentByIDPath (${ID} replaced, ?authKey);
 * the handler's data is the Content.
 */
public class GetContentByIdService
{
	@Inject protected Model m_model;

	public void get(Context p_context, String p_id, AsyncDataHandler p_handler)
	{
		// Before any config the path is null, and "null" fails as a URL on the request's thread.
		String url = String.valueOf(m_model.getContentByIDPath()).replace("${ID}", p_id);
		HttpUtil.get(new ContentJSONDecoder(), p_handler, url, "authKey", m_model.getAuthKey());
	}
}
