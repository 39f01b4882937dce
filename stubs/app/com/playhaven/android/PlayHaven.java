// Stand-in for com.playhaven.android.PlayHaven (PlayHaven SDK, not available): keeps the token and
// secret it is configured with.
package com.playhaven.android;

import android.content.Context;
import android.util.Log;

public class PlayHaven
{
	public static String token;
	public static String secret;

	public static void configure(Context p_context, int p_tokenResId, int p_secretResId)
	{
		token = p_context.getString(p_tokenResId);
		secret = p_context.getString(p_secretResId);
		Log.d("PlayHaven", "configure " + token);
	}
}
