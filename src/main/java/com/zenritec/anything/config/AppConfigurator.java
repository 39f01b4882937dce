/*
 * Configures the app at startup. Online, it loads the remote configuration, stores it in the model
 * and sets up ads, analytics, PlayHaven and service URLs from it; in both modes it then loads
 * content and verifies likes and content before reporting success. The steps run as a chain of
 * asynchronous callbacks, configure to loadContent to verifyLikes to verifyContent, each passing
 * on the same outer handler. A failed config load or content-list load ends the chain with an
 * error, but failed verifications do not. State is shared through the injected model, which
 * records the config, display size and completion flag.
 */
package com.zenritec.anything.config;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;

import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.ads.AdUtil;
import com.zenritec.anything.requirements.CameraPredicate;
import com.zenritec.anything.requirements.RequirementsPredicate;
import com.zenritec.anything.services.ContentActionService;
import com.zenritec.anything.services.ContentListService;
import com.zenritec.anything.services.ContentVerificationService;
import com.zenritec.anything.services.InterfaceService;
import com.zenritec.anything.services.TrackSponsorService;
import com.jalsator.ads.common.data.decoders.AdJSONDecoder;
import com.jalsator.ads.common.data.decoders.AdSizeStringDecoder;
import com.jalsator.ads.common.data.decoders.ParamsJSONDecoder;
import com.jalsator.ads.freewheel.FreeWheelAdManager;
import com.jalsator.analytics.TrackingManager;
import com.jalsator.analytics.comscore.ComscoreTracker;
import com.jalsator.analytics.facebook.FacebookTracker;
import com.jalsator.analytics.kochava.KochavaTracker;
import com.jalsator.analytics.omniture.OmnitureTracker;
import com.jalsator.app.BaseActivity;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.ioc.Actor;
import com.jalsator.net.json.JSONPlatformValueSelector;
import com.jalsator.utils.AppUtil;
import com.google.inject.Inject;
import com.playhaven.android.PlayHaven;

import java.util.ArrayList;

public class AppConfigurator extends Actor
{
	@Inject protected AdUtil m_adUtil;
	@Inject protected AppConfigService m_appConfigService;
	@Inject protected ContentActionService m_contentActionService;
	@Inject protected ContentListService m_contentListService;
	@Inject protected ContentVerificationService m_contentVerificationService;
	@Inject protected FreeWheelAdManager m_freeWheelAdManager;
	@Inject protected InterfaceService m_interfaceService;
	@Inject protected Model m_model;
	@Inject protected TrackSponsorService m_trackSponsorService;
	@Inject protected TrackingManager m_trackingMgr;

	protected final String TAG = "AppConfigurator";

	/**
	 * Installs static default selectors on the ad and params decoders, keyed to this device's
	 * screen type, so every later decode through those classes picks platform-specific values.
	 */
	public AppConfigurator(Context p_context)
	{
		super(p_context);

		JSONPlatformValueSelector selector = new JSONPlatformValueSelector(AppUtil.getScreenType(p_context));

		ParamsJSONDecoder.defaultValueSelector = selector;

		AdJSONDecoder.defaultSizeSelector = new JSONPlatformValueSelector(AppUtil.getScreenType(p_context), new AdSizeStringDecoder());
		AdJSONDecoder.defaultStringSelector = selector;
	}

	public void configure(final BaseActivity p_context, final AsyncDataHandler p_handler)
	{
		// Offline mode skips the config download and every configure step except display size,
		// going straight to content.
		if (m_model.getIsOffline()) {
			defineDisplaySize(p_context);
			loadContent(p_context, p_handler);
		}
		else {
			m_appConfigService.load(p_context, p_context.getString(R.string.app_config_url), new AsyncDataHandler()
			{
				@Override
				public void onSucceeded(Object response)
				{
					// Reads the decoded config from the handler's data field rather than the
					// callback argument.
					AppConfig config = (AppConfig) data;
					configure(p_context, config);
					loadContent(p_context, p_handler);
				}

				@Override
				public void onFailed(Throwable p_error) {
					p_handler.dispatchErrorAndFinished(p_error);
				}
			});
		}
	}

	public void configure(BaseActivity p_context, AppConfig p_config)
	{
		// Stores the config in the model first, then configures each subsystem from it; display
		// size is measured last.
		m_model.setAppConfig(p_config);

		configureAds(p_context, p_config);
		configureAnalytics(p_context, p_config);
		configurePlayhaven(p_context);
		configureServices(p_context, p_config);
		defineDisplaySize(p_context);
	}

	protected void configureAds(Context p_context, AppConfig p_config)
	{
		// FreeWheel receives only its sub-config while AdUtil receives the whole ads block.
		m_freeWheelAdManager.configure(p_context.getApplicationContext(), p_config.ads.freewheel);
		m_adUtil.configure(p_context.getApplicationContext(), p_config.ads);
	}

	protected void configureAnalytics(Context p_context, AppConfig p_config)
	{
		OmnitureTracker omnitureTracker = new OmnitureTracker();
		KochavaTracker kochavaTracker = new KochavaTracker();

		omnitureTracker.lifeCycleContext.put("AppName", p_context.getString(R.string.omniture_app_name));
		// Joins the tracker's version and the app's version name with a colon, e.g. tracker
		// version 4.5 and app version 2.1 give "4.5:2.1".
		omnitureTracker.lifeCycleContext.put("SdkVersion", omnitureTracker.getVersion() + ":" + AppUtil.getPackageInfo(p_context).versionName);

		kochavaTracker.config.appID = p_context.getString(R.string.kochava_id);

		// Four trackers are registered under fixed names, with Comscore and Facebook in their
		// default setup.
		m_trackingMgr.addTracker("OmnitureTracker", omnitureTracker);
		m_trackingMgr.addTracker("ComscoreTracker", new ComscoreTracker());
		m_trackingMgr.addTracker("FacebookTracker", new FacebookTracker());
		m_trackingMgr.addTracker("KochavaTracker", kochavaTracker);
	}

	protected void configurePlayhaven(Context p_context)
	{
		try {
			// A PlayHaven setup failure is logged and swallowed so the rest of configure still
			// runs.
			PlayHaven.configure(p_context, R.string.playhaven_token, R.string.playhaven_secret);
		} catch (Exception e) {
			Log.d("MainController", "PlayHaven fail");
		}
	}

	protected void configureServices(Context p_context, AppConfig p_config)
	{
		String authKey = p_context.getString(R.string.app_services_authkey);
		String[] requirementsSupported = p_context.getResources().getStringArray(R.array.app_requirements_supported);

		// The content predicate combines the requirement names this build supports with the
		// config's requirement map, plus a camera check for the "camera" requirement.
		RequirementsPredicate requirementsPredicate = new RequirementsPredicate(requirementsSupported,
				p_config.requirements).add("camera", new CameraPredicate(p_context));

		// The auth key from resources goes to the action, list and verification services and the
		// model; the interface and sponsor-track services get only URLs.
		m_contentActionService.authKey = authKey;
		m_contentActionService.likeURL = p_config.likePath;
		m_contentActionService.viewURL = p_config.viewPath;

		m_contentListService.authKey = authKey;
		m_contentListService.contentPredicate = requirementsPredicate;
		m_contentListService.url = p_config.contentPath;

		m_contentVerificationService.authKey = authKey;
		m_contentVerificationService.url = p_config.verifyPath;

		m_interfaceService.url = p_config.interfacePath;

		m_trackSponsorService.url = p_config.sponsorTrackPath;

		m_model.setDeepLinkPath(p_config.deepLinkPath);
		m_model.setAuthKey(authKey);
		m_model.setContentByIDPath(p_config.contentByIDPath);
	}

	protected void defineDisplaySize(BaseActivity p_context)
	{
		// Stores the default display's size in pixels in the model, as reported by
		// Display.getSize.
		Display display = p_context.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		m_model.setDisplayWidth(size.x);
		m_model.setDisplayHeight(size.y);
	}

	protected void loadContent(final Context p_context, final AsyncDataHandler p_handler)
	{
		// Content already in the model skips the list download.
		if (m_model.hasContent()) {
			verifyLikes(p_context, p_handler);
		}
		else {
			m_model.loadContentList(p_context, new AsyncDataHandler()
			{
				@Override
				public void onFailed(Throwable p_error) {
					p_handler.dispatchErrorAndFinished(p_error);
				}

				@Override
				public void onSucceeded(Object p_response) {
					verifyLikes(p_context, p_handler);
				}
			});
		}
	}

	protected void verifyLikes(final Context p_context, final AsyncDataHandler p_handler)
	{
		// Offline, both verification calls are skipped and configuration is marked complete at
		// once.
		if (m_model.getIsOffline()) {
			m_model.setConfigComplete(true);
			p_handler.dispatchSuccessAndFinished(true);
		}
		else {
			m_contentVerificationService.verify(p_context, m_model.getLikes(), new AsyncDataHandler()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void onFinished()
				{
					// Likes are only rewritten when the call succeeded with data; content
					// verification follows either way.
					if (succeeded && data != null) {
						m_model.verifyLikes((ArrayList) data);
					}
					verifyContent(p_context, p_handler);
				}
			});
		}
	}

	protected void verifyContent(final Context p_context, final AsyncDataHandler p_handler)
	{
		m_contentVerificationService.verify(p_context, m_model.getContentList(), new AsyncDataHandler()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onFinished()
			{
				if (succeeded && data != null) {
					m_model.verifyContent((ArrayList) data);
				}
				// Configuration is marked complete and success is dispatched even when content
				// verification failed or returned no data.
				m_model.setConfigComplete(true);
				p_handler.dispatchSuccessAndFinished(true);
			}
		});
	}

}
