package com.jalsator.net;

import android.os.Handler;
import android.os.Looper;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.net.json.AbstractJSONDecoder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The services' HTTP GET: the request and the decoding run on their own thread, and the handler
 * hears the result on the main looper.
 */
public class HttpUtil
{
	protected static final int k_TIMEOUT = 15000;

	/**
	 * GETs p_url with a query of URL-encoded name/value pairs. A null decoder hands on the body as a
	 * String; a null handler drops the result. Any error, an HTTP error status included, reaches
	 * onFailed.
	 */
	public static void get(final AbstractJSONDecoder<?> p_decoder, final AsyncDataHandler p_handler, final String p_url, final String... p_params)
	{
		final Handler main = new Handler(Looper.getMainLooper());

		new Thread(() ->
		{
			Runnable done;
			try
			{
				StringBuilder url = new StringBuilder(p_url);
				for (int i = 0; i < p_params.length; i += 2)
				{
					url.append(i == 0 ? '?' : '&').append(p_params[i]).append('=').append(URLEncoder.encode(String.valueOf(p_params[i + 1]), StandardCharsets.UTF_8));
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
				connection.setConnectTimeout(k_TIMEOUT);
				connection.setReadTimeout(k_TIMEOUT);
				String body;
				try
				{
					body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				}
				finally
				{
					connection.disconnect();
				}
				final Object result = p_decoder == null ? body : p_decoder.decode(body);
				done = () -> p_handler.dispatchSuccessAndFinished(result);
			}
			catch (Throwable e)
			{
				done = () -> p_handler.dispatchErrorAndFinished(e);
			}
			if (p_handler != null)
			{
				main.post(done);
			}
		}).start();
	}
}
