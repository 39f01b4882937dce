package com.jalsator.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the app and the device it runs on.
 */
public class AppUtil
{
	/** "tablet" when the screen's smallest width is at least 600dp, else "phone". */
	public static String getScreenType(Context p_context)
	{
		return p_context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
	}

	public static PackageInfo getPackageInfo(Context p_context)
	{
		try
		{
			return p_context.getPackageManager().getPackageInfo(p_context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}
}
