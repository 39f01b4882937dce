package com.zenritec.anything;

import com.jalsator.app.BaseApplication;
import com.facebook.FacebookSdk;
import com.google.inject.Guice;
import com.google.inject.Injector;

/**
 * Application class to initialize dependency settings.
 */
public class App extends BaseApplication
{
	/** initializes dependencies */
	@Override
	protected Injector getInjector()
	{
		// A new injector is built on each call, with bindings from DependencyModule given this
		// application.
		return Guice.createInjector(new DependencyModule(this));
	}
	
	/** Initializes Facebook SDK. */
	@Override
	public void onCreate()
	{
		// Base application setup runs before the Facebook SDK is initialized.
		super.onCreate();
		//Initialize Facebook SDK
	    FacebookSdk.sdkInitialize(getApplicationContext());
	}
}
