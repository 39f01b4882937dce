// Stand-in for com.facebook.FacebookSdk (Facebook SDK, not available): logs its initialization.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk
{
	public static void sdkInitialize(Context p_context)
	{
		Log.d("FacebookSdk", "sdkInitialize " + p_context.getPackageName());
	}
}
