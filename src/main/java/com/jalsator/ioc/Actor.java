package com.jalsator.ioc;

import android.content.Context;

import com.jalsator.app.BaseApplication;

/**
 * Base of objects created with new that still take their members from the application's injector.
 */
public class Actor
{
	public Actor(Context p_context)
	{
		BaseApplication.injector.injectMembers(this);
	}
}
