package com.jalsator.external;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The object a page reaches as AndroidInterface. Each message (a name and a JSON payload) goes to
 * the handler of that name, with the payload as a Gson JsonObject, on the main thread.
 */
public abstract class AbstractJavaScriptInterface
{
	public Map<String, JavaScriptHandler> handlers = new HashMap<String, JavaScriptHandler>();

	protected final Handler m_mainHandler = new Handler(Looper.getMainLooper());

	/** Messages with no handler are ignored; a null or blank payload becomes an empty object. */
	@JavascriptInterface
	public void postMessage(final String p_name, String p_payloadJson)
	{
		final JsonObject payload = (p_payloadJson == null || p_payloadJson.trim().isEmpty())
				? new JsonObject()
				: JsonParser.parseString(p_payloadJson).getAsJsonObject();

		m_mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				JavaScriptHandler handler = handlers.get(p_name);
				if (handler != null)
				{
					handler.execute(payload);
				}
			}
		});
	}
}
