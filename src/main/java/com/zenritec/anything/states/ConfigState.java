/*
 * Runs the app's startup sequence. On init it checks connectivity and whether the terms were
 * accepted. If offline with terms still pending, it shows a retry dialog; otherwise it starts the
 * intro video and the config request together. The intro completion and config success both funnel
 * into checkForReady. That method acts only once the model marks both done: it then shows the
 * terms dialog, starts the controller, or loads a video ad that slides in and out before the
 * controller starts. Pausing tears down the ad view, terms dialog, intro and retry dialog.
 */
package com.zenritec.anything.states;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.zenritec.anything.MainController;
import com.zenritec.anything.R;
import com.zenritec.anything.config.AppConfigurator;
import com.zenritec.anything.events.GenericAlertEvent;
import com.zenritec.anything.ui.dialog.UIGenericDialog;
import com.zenritec.anything.ui.dialog.UITermsDialog;
import com.zenritec.anything.ui.dialog.constants.AlertButtonGroup;
import com.zenritec.anything.ui.intro.UIIntroVideo;
import com.jalsator.ads.common.delegates.AdHandler;
import com.jalsator.ads.freewheel.FreeWheelAdManager;
import com.jalsator.ads.freewheel.UIFreeWheelVideoAd;
import com.jalsator.animation.AnimatorListener;
import com.jalsator.app.ActivityLifeCycleState;
import com.jalsator.app.BaseActivity;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.delegates.CompletedHandler;
import com.jalsator.utils.NetworkUtil;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

public class ConfigState extends State {

	private static final String TAG = ConfigState.class.getName();

	protected AppConfigurator m_configurator;

	// ui
	protected UIIntroVideo m_uiIntroVideo;
	protected UITermsDialog m_uiTerms;
	protected UIFreeWheelVideoAd m_uiAd;
	@Inject
	protected FreeWheelAdManager m_adMgr;
	protected UIGenericDialog m_uiRetryDialog;

	public ConfigState() {
		m_stateName = "ConfigState";

	}

	@Override
	public void setLifeCycleState(ActivityLifeCycleState p_state) {

		// Only PAUSED and DESTROYED are handled; other lifecycle states leave the startup flow
		// untouched.
		switch (p_state) {

		case PAUSED:

			if (m_uiAd != null) {
				m_uiAd.setState(p_state);
				m_uiAd.dispose();
				m_uiAd.remove();
				// Clearing the field matters because the ad handler callbacks and showAd test
				// m_uiAd for null.
				m_uiAd = null;
			}
			
			if (m_uiTerms != null) {
				m_uiTerms.dismiss();
			}

			if (m_uiIntroVideo != null) {
				m_uiIntroVideo.close();
				m_uiIntroVideo = null;
			}
			
			removeRetryDialog();
			break;
			
		case DESTROYED:
			destroy();
			break;
		}
		

	}
	
	@Override
	public void destroy() {
		
		super.destroy();
		
		removeRetryDialog();
	}

	@Override
	public void init(MainController p_controller) {

		super.init(p_controller);

		// The configurator must exist before checkOfflineAndNeedsTerms runs, because that path can
		// reach getConfig right away.
		m_configurator = new AppConfigurator(p_controller.getApplicationContext());

		checkOfflineAndNeedsTerms();
	}

	protected void startIntroAndConfig() {

		// If the model already has both config and intro complete, checkForReady(true) either
		// shows terms or starts the controller directly with no ad, and the intro and config are
		// skipped.
		if (!checkForReady(true)) {
			playIntro();
			
			getConfig(m_controller);
		}

	}

	protected void animateAd(final float p_startPos, final float p_endPos, final AnimatorListener p_listener) {

		new Thread() {

			@Override
			public void run() {

				if (m_uiAd != null) {
					m_uiAd.setY(p_startPos);
					ObjectAnimator flip = ObjectAnimator.ofFloat(m_uiAd, "y", m_uiAd.getY(), p_endPos);
					flip.setDuration(450);
					flip.setInterpolator(new AccelerateDecelerateInterpolator());
					if (p_listener != null) {
						flip.addListener(p_listener);
					}
					flip.start();

				}

			}
		}.run();
	}

	protected boolean checkForReady(boolean p_atInitialization) {

		// Example: the intro finishes while config is pending, so this is false and nothing
		// happens. When config later succeeds, checkForReady(false) sees true and, with terms
		// accepted, loads the ad.
		boolean ready = m_model.getConfigComplete() && m_model.getIntroComplete();

		if (ready) {

			if (!m_model.getAcceptedTerms()) {
				showTermsDialog();
			} else if (p_atInitialization) {
				m_controller.start();
			} else {
				loadAd();
			}

		}

		return ready;
	}

	protected void hideAd() {

		// Slides the ad down by one display height from where it sits; only after the animation
		// ends is it removed and the controller started.
		animateAd(m_uiAd.getY(), m_uiAd.getY() + m_model.getDisplayHeight(), new AnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {

				m_uiAd.remove();
				m_uiAd = null;
				m_controller.start();

			}
		});
	}

	protected void getConfig(BaseActivity p_context) {

		m_configurator.configure(p_context, new AsyncDataHandler() {

			@Override
			public void onSucceeded(Object p_data) {

				// A retry dialog left from an earlier failed attempt is cleared once a retry
				// succeeds.
				removeRetryDialog();
				checkForReady(false);
			}

			@Override
			public void onFailed(Throwable p_error) {

				showRetryDialog();
			}
		});

	}

	protected void loadAd() {

		Log.d(TAG, "load ad called");

		// The logo layout supplies the R.id.frame container that showAd adds the ad view into.
		m_controller.setContentView(R.layout.logo);

		m_uiAd = new UIFreeWheelVideoAd(m_controller);
		m_uiAd.setAdManager(m_adMgr);
		m_uiAd.setHandler(new AdHandler() {

			@Override
			public void onAdsLoaded(boolean p_succeeded, boolean p_hasAds) {
				Log.d(TAG, "ads loaded. has ads: " + p_hasAds);

				// With no ads, the view is never attached, so onAdsProcessed takes the branch that
				// starts the controller without animating.
				if (p_hasAds) {
					showAd();
				}
			}

			@Override
			public void onAdsProcessed() {
				Log.d(TAG, "on ads processed");

				// A parent exists only if showAd attached the view, so only then is there a
				// slide-out to run.
				if (m_uiAd.getParent() != null) {
					hideAd();
				} else {
					m_uiAd = null;
					m_controller.start();
				}

			}
		});

		m_uiAd.load("toon-dummy-anything", 3000.0);
	}

	protected void playIntro() {

		m_uiIntroVideo = new UIIntroVideo(m_controller);

		m_uiIntroVideo.setCompletedHandler(new CompletedHandler() {

			@Override
			public void onCompleted(boolean p_succeeded) {

				// The flag is set whether or not playback succeeded, so a failed intro does not
				// block startup.
				m_model.setIntroComplete(true);
				m_uiIntroVideo = null;

				checkForReady(false);

			}
		});

		m_uiIntroVideo.start(R.raw.intro, false);

		m_controller.setContentView(m_uiIntroVideo);

	}

	protected void removeRetryDialog() {

		if (m_uiRetryDialog != null) {
			m_uiRetryDialog.removeDialog();
		}
		// The field is nulled even when already null, so callers can always build a fresh dialog
		// after this.
		m_uiRetryDialog = null;
		
	}
	
	protected void showAd() {
		if (m_uiAd != null) {
			FrameLayout view = (FrameLayout) m_controller.findViewById(R.id.frame);
			view.addView(m_uiAd);

			// Starts one display height below its resting Y and slides up to it.
			animateAd(m_uiAd.getY() + m_model.getDisplayHeight(), m_uiAd.getY(), null);
		}
	}

	protected void checkOfflineAndNeedsTerms() {

		removeRetryDialog();
		
		Boolean hasInternet = NetworkUtil.hasInternetConnection(m_controller);

		// if offline and needs terms
		if (!hasInternet && !m_model.getAcceptedTerms()) {

			// Accepting terms needs a connection, so the user is held here until one appears.
			String title = m_controller.getString(R.string.noConnectionTitle);
			String message = m_controller.getString(R.string.noConnectionMessage);
			m_uiRetryDialog = new UIGenericDialog(title, message, AlertButtonGroup.RETRY);
			m_uiRetryDialog.registerListener(new Object() {

				@Subscribe
				public void onClickHandler(GenericAlertEvent event) {

					if (event.type == 1) {
						// Retrying re-runs the whole check, which first removes this dialog and
						// builds a new one if still offline.
						checkOfflineAndNeedsTerms();
					}
				}
			});

		} else {
			// Offline with terms already accepted still proceeds, recording the offline status in
			// the model.
			m_model.setIsOffline(!hasInternet);
			startIntroAndConfig();
		}

	}

	protected void showRetryDialog() {

		removeRetryDialog();
		
		String title = m_controller.getString(R.string.offlineAlertTitle);
		String message = m_controller.getString(R.string.offlineAlertMessage);
		m_uiRetryDialog = new UIGenericDialog(title, message, AlertButtonGroup.RETRY);
		m_uiRetryDialog.registerListener(new Object() {

			@Subscribe
			public void onClickHandler(GenericAlertEvent p_event) {

				if (p_event.type == 1) {
					// Only the config fetch is retried; intro progress in the model is kept.
					getConfig(m_controller);
				}

			}
		});

	}

	protected void showTermsDialog() {

		// The logo layout replaces the intro view behind the dialog and also provides the frame
		// that loadAd later uses.
		m_controller.setContentView(R.layout.logo);

		m_uiTerms = new UITermsDialog(m_controller, m_model.getPrivacyPolicyPath(), m_model.getTermsOfUsePath());
		m_uiTerms.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface p_dialog) {

				m_uiTerms = null;

			}
		});

		m_uiTerms.setAcceptedOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View p_view) {
				m_model.setAcceptedTerms(true);
				// Goes straight to the ad because readiness was already confirmed before the terms
				// dialog was shown.
				loadAd();
			}
		});

		m_uiTerms.show();

	}

}
