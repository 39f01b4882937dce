package com.jalsator.app;

import android.app.Application;

import com.google.inject.Injector;

/**
 * Builds the application's injector once, in onCreate, and keeps it for activities, actors,
 * components and states to inject their members from.
 */
public abstract class BaseApplication extends Application
{
	public static Injector injector;

	protected abstract Injector getInjector();

	@Override
	public void onCreate()
	{
		super.onCreate();

		injector = getInjector();
	}
}
