/*
 * Guice module the injector is built from. configure binds the application as the Context and
 * scopes the services and managers as singletons. provideModel builds the single Model by hand
 * from the application and two of those singletons, then fills its injected members.
 */
package com.zenritec.anything;

import android.content.Context;

import com.zenritec.anything.ads.AdUtil;
import com.zenritec.anything.automation.AutoPlayManager;
import com.zenritec.anything.config.AppConfigService;
import com.zenritec.anything.services.ContentActionService;
import com.zenritec.anything.services.ContentListService;
import com.zenritec.anything.services.ContentService;
import com.zenritec.anything.services.ContentVerificationService;
import com.zenritec.anything.services.GetContentByIdService;
import com.zenritec.anything.services.InterfaceService;
import com.zenritec.anything.services.TrackSponsorService;
import com.jalsator.ads.freewheel.FreeWheelAdManager;
import com.jalsator.analytics.TrackingManager;
import com.jalsator.app.permissions.PermissionManager;
import com.jalsator.sound.SoundManager;
import com.google.inject.AbstractModule;
import com.google.inject.MembersInjector;
import com.google.inject.Provides;
import com.google.inject.Singleton;

/**
 * Binds one shared instance of each service and manager. Classes that need the application
 * context take it through an @Inject constructor.
 */
public class DependencyModule extends AbstractModule
{
	/**
	 * The application, bound as the Context and passed into Model's constructor.
	 */
	protected App m_app;

	public DependencyModule(App p_app)
	{
		m_app = p_app;
	}

	@Override
	protected void configure()
	{
		// Every @Inject constructor that takes a Context, such as those of PermissionManager and
		// SoundManager, gets the application, which lives as long as the process rather than one
		// activity.
		bind(Context.class).toInstance(m_app);

		// The injector creates each of these once, on first request, and reuses it, so state such
		// as AdUtil's placements or PermissionManager's pending requests is shared. Without the
		// scope, each injection point would get its own instance.
		bind(AdUtil.class).in(Singleton.class);
		bind(AppConfigService.class).in(Singleton.class);
		bind(AutoPlayManager.class).in(Singleton.class);
		bind(ContentActionService.class).in(Singleton.class);
		bind(ContentListService.class).in(Singleton.class);
		bind(ContentService.class).in(Singleton.class);
		bind(ContentVerificationService.class).in(Singleton.class);
		bind(FreeWheelAdManager.class).in(Singleton.class);
		bind(GetContentByIdService.class).in(Singleton.class);
		bind(InterfaceService.class).in(Singleton.class);
		bind(PermissionManager.class).in(Singleton.class);
		bind(SoundManager.class).in(Singleton.class);
		bind(TrackSponsorService.class).in(Singleton.class);
		bind(TrackingManager.class).in(Singleton.class);
	}

	@Provides
	@Singleton
	protected Model provideModel(ContentListService p_contentListService, ContentService p_contentService, MembersInjector<Model> p_injector)
	{
		Model model = new Model(m_app, p_contentListService, p_contentService);
		// An object made with new gets no field injection, so this fills Model's @Inject members
		// after construction.
		p_injector.injectMembers(model);
		return model;
	}
}
