/*
 * Runs the main screen as a host for a swappable State object: setState destroys the current
 * state, hands the new one the previous state's name and initialises it with this controller, and
 * touch events go to whatever state is current. Each qualifying resume registers the controller on
 * the event bus and enters ConfigState, while onPause stops sounds, resets the content view and
 * unregisters, except while the content view is asking for a permission. Named gesture locks,
 * shared with the model through setGestureLocked, block touch forwarding while any is held. Deep
 * links are read from launch and new intents, fetched by the last path segment, stored in the
 * model as shared content, and then the billboard is told to load its next content.
 */
package com.zenritec.anything;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenritec.anything.animations.PostLikeAnimation;
import com.zenritec.anything.animations.PostLikeCancelAnimation;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.GenericAlertEvent;
import com.zenritec.anything.events.PlayHavenEvent;
import com.zenritec.anything.events.PostLikeCancelEvent;
import com.zenritec.anything.events.PostLikeEvent;
import com.zenritec.anything.events.SetStateEvent;
import com.zenritec.anything.services.GetContentByIdService;
import com.zenritec.anything.states.BillboardState;
import com.zenritec.anything.states.ConfigState;
import com.zenritec.anything.states.ContentState;
import com.zenritec.anything.states.MenuState;
import com.zenritec.anything.states.State;
import com.zenritec.anything.ui.billboard.next.UINextContent;
import com.zenritec.anything.ui.billboard.prev.UIPostLikeBuffer;
import com.zenritec.anything.ui.billboard.prev.UIPrevContent;
import com.zenritec.anything.ui.content.UIContent;
import com.zenritec.anything.ui.dialog.Hint;
import com.zenritec.anything.ui.dialog.UIGenericDialog;
import com.zenritec.anything.ui.dialog.constants.AlertButtonGroup;
import com.zenritec.anything.ui.menu.UIMenu;
import com.jalsator.analytics.TrackingManager;
import com.jalsator.app.ActivityLifeCycleState;
import com.jalsator.app.AppStateType;
import com.jalsator.app.BaseActivity;
import com.jalsator.app.permissions.PermissionManager;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.sound.SoundManager;
import com.jalsator.utils.NetworkUtil;
import com.google.inject.Inject;
import com.playhaven.android.view.FullScreen;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class MainController extends BaseActivity {

    protected String TAG = "MainActivity";
    protected State m_state;
    protected FrameLayout m_uiView;
    protected UIContent m_uiContent;
    protected FrameLayout m_uiFrame;
    protected UIMenu m_uiMenu;
    protected UINextContent m_uiNextContent;
    protected UIPostLikeBuffer m_uiPostBuffer;
    protected UIPrevContent m_uiPrevContent;
    protected PostLikeAnimation m_postLikeAnimation;
    protected PostLikeCancelAnimation m_postLikeCancelAnimation;
    protected View m_uiPrivacyDialog;
    protected View m_uiPrivacyCloseBtn;
    /**
     * Lock names mapped to true; only presence matters, so any entry blocks touch forwarding.
     * Created in onCreate, so setGestureLock and onTouchEvent need that to have run.
     */
    protected HashMap<String, Boolean> m_gestureLocks;
    protected boolean m_loadingDeepLink;
    /**
     * Starts true so the first start() posts the app-launch placement instead of entering the
     * billboard; every later call goes straight to BillboardState.
     */
    protected boolean m_needsPlayHavenLaunchPlacement = true;
    /**
     * Static handle to the most recently resumed controller, assigned in onResume.
     */
    public static Activity activity;
    protected UIGenericDialog m_uiRetryDialog;

    @Inject
    protected Model m_model;

    @Inject
    protected GetContentByIdService m_getContentByIdService;

    @Inject
    protected SoundManager m_soundMgr;

    @Inject
    protected PermissionManager m_permissionMgr;

    @Inject
    protected TrackingManager m_trackingMgr;

    public State getCurrentState() { return m_state; }
    /**
     * True while at least one lock is held; holding only "post_like" gives true until that key is
     * removed.
     */
    public boolean isGestureLocked() { return m_gestureLocks.size() != 0; }
    public boolean isLoadingDeepLink() { return m_loadingDeepLink; }

    /**
     * Taking a lock that is already held overwrites the same key, so a single release clears it
     * however many times it was taken; the combined result is then copied into the model.
     */
    public void setGestureLock(String lock, boolean value) {

        if (value == true)
        {
            m_gestureLocks.put(lock, value);
        }
        else
        {
            m_gestureLocks.remove(lock);
        }

        m_model.setGestureLocked(isGestureLocked());

    }

    /**
     * Builds or repositions the views, then either posts the launch placement event (first call)
     * or switches to the billboard; in both cases the current intent is checked for a deep link
     * afterwards.
     */
    public void start() {

        initUI();

        if (m_needsPlayHavenLaunchPlacement == true)
        {
            m_needsPlayHavenLaunchPlacement = false;
            EventManager.bus.post(new PlayHavenEvent(false, getString(R.string.playhaven_placement_app_launch)));

            // Only a menu that is current when the launch placement is posted gets reset here.
            if (m_state instanceof MenuState)
            {
                ((MenuState)m_state).reset();
            }
        }
        else
        {
            setState(new BillboardState());
        }

        checkDeepLink(getIntent());

    }

    protected void checkDeepLink(Intent intent) {

        Uri uri = intent.getData();

        if (uri != null)
        {
            // Reported by isLoadingDeepLink until the request succeeds or its failure is skipped.
            m_loadingDeepLink = true;
            // Consumed, so the resumes that follow (each runs start() again) do not open it again.
            intent.setData(null);

            String url = uri.getEncodedPath();
            // The id is the text after the last slash of the encoded path: "/content/42" gives
            // "42", a path without a slash is used whole, and a trailing slash gives an empty id.
            String id = url.substring(url.lastIndexOf("/") + 1);

            loadDeepLinkContent(id);
        }

    }

    /**
     * Success stores the content and, if the billboard is current, refreshes its next content;
     * failure shows a retry/skip dialog whose retry calls this method again with the same id,
     * while skip lets the billboard load without the shared content.
     */
    protected void loadDeepLinkContent(final String id) {

        m_getContentByIdService.get(this, id, new AsyncDataHandler() {

            @Override
            public void onSucceeded(Object data)
            {
                Content content = (Content)data;
                m_model.setSharedContent(content);
                m_loadingDeepLink = false;

                if (m_state instanceof BillboardState)
                {
                    ((BillboardState)m_state).prepareNextContent();
                    ((BillboardState)m_state).loadNextContent();
                }
            }

            @Override
            public void onFailed(Throwable t)
            {
                String title = getString(R.string.contentLoadErrorTitle);
                String message = getString(R.string.deepLinkErrorMessage);

                // Each failure creates a new dialog and replaces the earlier reference held here.
                m_uiRetryDialog = new UIGenericDialog(title, message, AlertButtonGroup.RETRY_SKIP);
                m_uiRetryDialog.registerListener(
					new Object(){
						// Any event type other than 1 takes the skip path.
						@Subscribe()
						public void onClickHandler(GenericAlertEvent e) {
                            // Still loading while the dialog shows, so the billboard waits for the choice.
                            m_loadingDeepLink = e.type == 1;
                            // retry button
                            if (e.type == 1)
                            {
                                loadDeepLinkContent(id);
                            }
                            else if (m_state instanceof BillboardState)
                            {
                                ((BillboardState)m_state).prepareNextContent();
                                ((BillboardState)m_state).loadNextContent();
                            }
                        }
					});
            }


        });
    }

    /**
     * Each lifecycle change is logged, passed to the base class, the tracking manager and the
     * current state; a resumed app drops every gesture lock, and a closing app ends its own
     * process.
     */
    @Override
    protected void setLifeCycleState(ActivityLifeCycleState state)
    {
        Log.d(TAG, state.name());
        super.setLifeCycleState(state);

        m_trackingMgr.setActivityState(this, state);

        if (m_state != null)
        {
            m_state.setLifeCycleState(state);
        }

        if (appState().value() == AppStateType.RESUMED)
        {
            // Reset all gesture locks
            m_gestureLocks.clear();
            // Keeps the model's lock flag in step with the cleared map, as setGestureLock does.
            if (m_model != null) m_model.setGestureLocked(false);
        }

        if (appState().value() == AppStateType.CLOSING)
        {
            // Hard kill app process
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * The old state's name is read before it is destroyed, and it is destroyed before the new one
     * is initialised; the first state gets an empty previous name.
     */
    protected void setState(State state) {

        String prevStateName = "";

        if (m_state != null)
        {
            prevStateName = m_state.getStateName();
            m_state.destroy();
        }

        m_state = state;
        m_state.setPrevStateName(prevStateName);
        m_state.init(this);

    }

    protected void initUI() {

        // While the content view waits on a permission answer the layout is left untouched.
        if (m_uiContent != null && m_uiContent.getIsAskingPermission() == true) {
            return;
        }

        // The layout is inflated once; the positioning below runs on every call.
        if (m_uiView == null) {

            FrameLayout view;

            view = (FrameLayout)getLayoutInflater().inflate(R.layout.main, null, false);

            m_uiView = view;
            m_uiContent = (UIContent)view.findViewById(R.id.content);
            m_uiFrame = (FrameLayout)view.findViewById(R.id.frame);
            m_uiMenu = (UIMenu)view.findViewById(R.id.menu);
            m_uiNextContent = (UINextContent)view.findViewById(R.id.billboard);
            m_uiPostBuffer = (UIPostLikeBuffer)view.findViewById(R.id.postlike_buffer);
            m_uiPrevContent = (UIPrevContent)view.findViewById(R.id.previous);
            m_uiPrivacyCloseBtn = view.findViewById(R.id.privacyCloseBtn);
            // The dialog field is read when the button is clicked, so assigning it after the
            // listener is registered still works; closing restarts the hint timer and removes the
            // dialog from the frame.
            m_uiPrivacyCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Hint.getInstance().resetAndStartHintTimer();
                    m_uiPrivacyDialog.setVisibility(View.INVISIBLE);
                    FrameLayout frame = (FrameLayout)m_uiView.findViewById(R.id.frame);
                    frame.removeView(m_uiPrivacyDialog);
                }
            });
            m_uiPrivacyDialog = view.findViewById(R.id.privacyWebView);
            // Both animations drive the same three billboard views.
            m_postLikeAnimation = new PostLikeAnimation(m_uiPostBuffer, m_uiPrevContent, m_uiNextContent);
            m_postLikeCancelAnimation = new PostLikeCancelAnimation(m_uiPostBuffer, m_uiPrevContent, m_uiNextContent);

            setContentView(view);

        }

        // Content pivots on its left edge at mid-height and is placed one display width to the
        // right, off screen; with a 1080 wide display its x is 1080.
        m_uiContent.setPivotX(0);
        m_uiContent.setPivotY(m_model.getDisplayHeight() * 0.5f);
        m_uiContent.setX(m_model.getDisplayWidth());

        // The menu is placed one display width to the left, off screen.
        m_uiMenu.setX(-m_model.getDisplayWidth());

        m_uiNextContent.setX(m_model.getDisplayWidth());
        // Next content is half the display wide and full height: 1080x1920 gives 540x1920, and its
        // pivot x of 540 is its right edge.
        m_uiNextContent.setLayoutParams(new FrameLayout.LayoutParams((int)(m_model.getDisplayWidth() * 0.5f), (int)(m_model.getDisplayHeight())));
        m_uiNextContent.setPivotX(m_model.getDisplayWidth() * 0.5f);
        m_uiNextContent.setPivotY(m_model.getDisplayHeight() * 0.5f);

        m_uiPrevContent.setLayoutParams(new FrameLayout.LayoutParams((int)(m_model.getDisplayWidth() * 0.5f), (int)(m_model.getDisplayHeight())));
        // A pivot of a quarter display width is the middle of this half-width view: 270 of 540.
        m_uiPrevContent.setPivotX(m_model.getDisplayWidth() * 0.25f);
        m_uiPrevContent.setPivotY(m_model.getDisplayHeight() * 0.5f);


    }

    /** If content or menu is open, go back to billboard state; otherwise use the default back behavior. */
    @Override
    public void onBackPressed() {

        // The menu is reset before the switch to the billboard below destroys its state.
        if (m_state instanceof MenuState)
        {
            ((MenuState)m_state).reset();
        }

        if (m_state != null && (m_state instanceof ContentState || m_state instanceof MenuState))
        {
            setState(new BillboardState());

            // Leaving content or the menu also resets the content view and silences all sounds.
            if (m_uiContent != null) m_uiContent.reset();

            m_soundMgr.stopAll();
        }
        else
        {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        m_gestureLocks = new HashMap<String, Boolean>();

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // New intents only check for a deep link; start() is not run here.
        checkDeepLink(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Don't let UI kill sound manager while child state is asking for permission
       if (m_uiContent == null || m_uiContent.getIsAskingPermission() == false) {
           if (m_uiContent != null) {
               m_uiContent.reset();
           }
           m_soundMgr.stopAll();
           Hint.getInstance().resetHint();
           // Pairs with the registration in onResume; skipped while a permission is pending, so
           // the controller stays registered.
           EventManager.bus.unregister(this);
       }
    }

    @Subscribe()
    public void onPostLikeCancel(PostLikeCancelEvent e) {
        // Releases the lock taken in onPostLike so touches reach the state again.
        m_postLikeCancelAnimation.animate(m_model);
        Hint.getInstance().enableAndRestart();
        setGestureLock("post_like", false);
    }

    @Subscribe()
    public void onPostLike(PostLikeEvent e) {
		// Hints are disabled and the "post_like" lock taken, so touches are ignored until the
		// cancel event arrives.
		m_postLikeAnimation.animate(e.postLikeURL, m_model);
        Hint.getInstance().enableHint(false);
		setGestureLock("post_like", true);
	}

    @Override
    protected void onResume() {

        super.onResume();

        // Don't let UI update if child state is asking for permission
        if (m_uiContent == null || m_uiContent.getIsAskingPermission() == false) {

            // hide the status bar and dim the system bars
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);

            Boolean isConnected = NetworkUtil.hasInternetConnection(this);
            // The model is marked offline when no internet connection is found.
            m_model.setIsOffline(!isConnected);
            m_model.setShowingIntro(false);

            // store the current activity for static access
            activity = this;

            Hint.getInstance().enableHint(true);

            EventManager.bus.register(this);

            // Every qualifying resume replaces whatever state was active with ConfigState.
            setState(new ConfigState());
        }
    }

    @Subscribe()
    public void onSetState(SetStateEvent e) {
		setState(e.state);
	}

    @Subscribe()
    public void onPlayHaven(PlayHavenEvent e) {

        // Opens a full-screen activity for the placement name carried by the event.
        Intent fullScreen = FullScreen.createIntent(getApplicationContext(), e.placement, 0);
        startActivity(fullScreen);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission answers are passed to the permission manager, which keeps track of the
        // requests.
        m_permissionMgr.checkPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Down, up and move go to the current state only with no lock held; other actions are not
        // forwarded, and the base class result is returned in every case. m_state must be set
        // before the first touch.
        if (m_gestureLocks.size() == 0) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    m_state.onTouchDown(event);
                    break;

                case MotionEvent.ACTION_UP:
                    m_state.onTouchUp(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    m_state.onTouchMove(event);
                    break;

            }

        }

        return super.onTouchEvent(event);

    }

}
