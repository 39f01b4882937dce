/*
 * Hosts one piece of web content in a view and walks it through a fixed cycle. First the
 * JavaScript interface script is settled: it is fetched from the service, or the bundled one is
 * used. Then the URL is loaded with that script and any saved activity data, while a 20-second
 * timer waits for the page's ready message. The page talks back through named JavaScript handlers
 * that move the progress bar, play sounds, ask for camera capture or a screenshot, and signal
 * completion. Completion can pass through a screenshot-saving countdown and a midroll ad shown
 * with flip animations, and ends by posting a web-view screenshot as ContentCompleteEvent on the
 * shared bus. Capture results and permission denials go back to the page by loading javascript:
 * URLs.
 */
package com.zenritec.anything.ui.content;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.ads.AdPlacement;
import com.zenritec.anything.ads.AdUtil;
import com.zenritec.anything.analytics.tracks.LogTrack;
import com.zenritec.anything.automation.AutoPlayManager;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.data.ContentTick;
import com.zenritec.anything.events.ContentBeginLoadEvent;
import com.zenritec.anything.events.ContentCompleteEvent;
import com.zenritec.anything.events.ContentFailedEvent;
import com.zenritec.anything.events.ContentReadyEvent;
import com.zenritec.anything.events.CrashlyticsLogEvent;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.GenericAlertEvent;
import com.zenritec.anything.services.InterfaceService;
import com.zenritec.anything.ui.content.camera.UICameraPreview;
import com.zenritec.anything.ui.content.constants.FailureTypes;
import com.zenritec.anything.ui.content.constants.MediaTypes;
import com.zenritec.anything.ui.content.webview.AbstractUIWebView;
import com.zenritec.anything.ui.content.webview.WebViewFactory;
import com.zenritec.anything.ui.dialog.UIGenericDialog;
import com.zenritec.anything.ui.dialog.constants.AlertButtonGroup;
import com.zenritec.anything.utils.SaveImageUtil;
import com.jalsator.ads.common.data.Ad;
import com.jalsator.ads.common.delegates.AdHandler;
import com.jalsator.ads.google.dfp.UIBannerAd;
import com.jalsator.analytics.TrackingManager;
import com.jalsator.animation.AnimatorListener;
import com.jalsator.app.BaseActivity;
import com.jalsator.app.permissions.PermissionManager;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.external.AbstractJavaScriptInterface;
import com.jalsator.external.JavaScriptHandler;
import com.jalsator.sound.SoundManager;
import com.jalsator.sound.SoundRequest;
import com.jalsator.time.Timer;
import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.time.events.TimerUpdatedEvent;
import com.jalsator.utils.RawUtil;
import com.jalsator.utils.function.Action;
import com.jalsator.utils.function.Consumer;
import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import rx.Observer;

/**
 * A view that owns one web view and its overlays: progress bar, camera controls, save and close
 * buttons, and the midroll frame. init must have run before load, reset or the lifecycle calls,
 * since it creates every view and timer they touch.
 */
public class UIContent extends UIComponent
{
    public static final String TAG = UIContent.class.getSimpleName();

    /**
     * Collaborators injected by Guice; nothing here assigns them, and init already reads m_model,
     * m_autoPlayManager, m_permissionMgr and m_interfaceService, so injection has to come first.
     */
    @Inject
    protected AdUtil                m_adUtil;
    @Inject
    protected AutoPlayManager       m_autoPlayManager;
    @Inject
    protected InterfaceService      m_interfaceService;
    @Inject
    protected Model                 m_model;
    @Inject
    protected PermissionManager     m_permissionMgr;
    @Inject
    protected SoundManager          m_soundMgr;
    @Inject
    protected TrackingManager       m_trackingMgr;
    /**
     * Bitmap grabbed from the web view when the page sends saveScreenshot; it is held until the
     * user taps the save button.
     */
    protected Bitmap                m_screenShot;
    /**
     * True once the ready handler fires for the current load; doLoad clears it, and load uses it
     * to re-announce readiness when the same URL is requested again.
     */
    protected boolean               m_contentInitialized;
    /**
     * Wall-clock millis when doLoad began, used for the elapsed times in the ready and timeout
     * tracks.
     */
    protected long                  m_startTime;
    /**
     * URL of the current content. reset nulls it so the next load of the same URL reloads instead
     * of being skipped, and its hashCode keys the saved activity data.
     */
    protected String                m_url;
    protected Content               m_content;
    protected AbstractUIWebView     m_uiWebView;
    protected AbstractJavaScriptInterface   m_jsInterface;

    /**
     * Fires onContentTimeout if the page does not send ready in time; created in init, restarted
     * by doLoad, stopped by the ready handler.
     */
    protected Timer                 m_loadTimeoutTimer;
    /**
     * 1000 * 20 = 20000 ms; init pairs it with a count of 1, so a single update arrives 20 s after
     * the timer starts.
     */
    protected final static int      k_CONTENT_TIMEOUT = 1000 * 20;

    protected UIComponent           m_uiCloseAdBtn;
    protected View                  m_uiProgressBar;
    protected View                  m_uiRecordBtn;
    protected View                  m_uiCancelBtn;
    protected UIComponent           m_uiWebviewContainer;
    protected UIImage               m_uiSponsorImage;
    protected UIImage               m_uiSaveScreenShotBtn;
    protected UICameraPreview       m_uiPreview;

    /**
     * Media type from the last captureMedia request. Every capture success or failure message sent
     * back to the page embeds it, and it keeps its old value when a request omits a type.
     */
    protected MediaTypes            m_mediaType;

    /**
     * A javascript:-prefixed interface script handed to the web view on each load. It starts as
     * the bundled raw resource and is replaced if the interface service returns one.
     */
    protected String                m_jsInterfaceScript;
    /**
     * Set while a runtime permission request is outstanding; it is cleared only when the next
     * permission check starts.
     */
    protected boolean               m_isAskingPermission;

    /**
     * Gate for doLoad: until loadInterface settles, whether by success, failure or skipping, a
     * load request only records the URL.
     */
    protected boolean               m_jsInterfaceScriptLoaded;
    /**
     * A single shared Gson instance, used to parse tick payloads.
     */
    protected static final Gson     k_DATA_BROKER = new Gson();
    /**
     * Guard that lets endMidroll play its closing animation once per midroll; true means no
     * midroll is waiting to close.
     */
    protected Boolean               m_midrollEnded;
    /**
     * Drives the screenshot-saving countdown, which lasts k_SAVE_SCREENSHOT_TIME and grows the
     * progress bar across the screen.
     */
    protected Timer                 m_saveScreenShotTimer;
    protected static final int      k_SAVE_SCREENSHOT_TIME = 1000 * 4;
    /**
     * Set once write permission is confirmed after a saveScreenshot message. endContent checks it
     * to insert the save countdown before the ad or final screenshot, and each load clears it.
     */
    protected Boolean               m_screenShotWasCaptured;

    public UIContent(Context p_context) {
        super(p_context);
    }

    public UIContent(Context p_context, AttributeSet p_attrs) {
        super(p_context, p_attrs, 0);
    }

    public UIContent(Context p_context, AttributeSet p_attrs, int p_defStyle) {
        super(p_context, p_attrs, p_defStyle);
    }

    public boolean getIsAskingPermission()
    {
        return m_isAskingPermission;
    }

    /**
     * p_value is unboxed, so it must be non-null.
     */
    public void setSponsorFlag(Boolean p_value)
    {
        m_uiSponsorImage.setVisibility(p_value ? VISIBLE : INVISIBLE);
    }

    /**
     * A repeated URL that has finished loading re-posts ContentReadyEvent so listeners can move
     * on. A repeated URL that is still loading does nothing and waits for its pending ready
     * message. p_URL must be non-null because equals is called on it.
     */
    public void load(String p_URL, Content p_content)
    {
        m_content = p_content;
        // Screenshot state belongs to one piece of content, so it is cleared even when the URL
        // repeats; setSelected(false) re-arms the one-shot save button.
        m_screenShotWasCaptured = false;
        m_uiSaveScreenShotBtn.setVisibility(GONE);
        m_uiSaveScreenShotBtn.setSelected(false);

        if (p_URL.equals(m_url)) {

            if (m_contentInitialized)
            {
                LogTrack track = new LogTrack();
                track.setLocation("uicontent:load)");
                track.setMessage("content_already_initialized");
                track.setContent(p_content);
                m_trackingMgr.track(track);

                EventManager.bus.post(new ContentReadyEvent());
            }

        } else {

            // Recorded before doLoad so that, if the interface script is still loading, the later
            // loadInterface callback finds this URL.
            m_url = p_URL;

            doLoad();
        }

    }

    public void pause()
    {
        m_uiWebView.pause();
    }

    /**
     * Returns the view to an unloaded state. Forgetting the URL makes the next load always reload,
     * both timers are reset, and the screenshot countdown is also stopped so it cannot complete
     * afterwards.
     */
    public void reset()
    {
        m_url = null;

        m_loadTimeoutTimer.reset();
        m_uiWebView.reset();
        m_uiWebView.setVisibility(VISIBLE);

        m_uiRecordBtn.setVisibility(GONE);

        m_saveScreenShotTimer.stop();
        m_saveScreenShotTimer.reset();
    }

    public void resume()
    {
        Log.i("UIContent", "Content resume");
        m_uiWebView.resume();
    }

    public void start()
    {
        Log.i("UIContent", "Content start");
        m_uiWebView.start();
    }

    public void stop()
    {
        Log.i("UIContent", "Content stop");
        m_uiWebView.stop();
    }

    /******************
    * PROTECTED
    ******************/



    protected void createScreenShotTimer()
    {
        // 20 updates per second gives an interval of 1000 / 20 = 50 ms and a tickCount of 4000 /
        // 50 = 80 updates over the countdown.
        int fps = 20;
        int interval = 1000 / fps;
        final int tickCount = k_SAVE_SCREENSHOT_TIME / interval;

        m_saveScreenShotTimer = new Timer(interval, tickCount);
        m_saveScreenShotTimer.registerListener(new Object() {

            @Subscribe
            public void onTimer(TimerUpdatedEvent p_event)
            {
                // Fraction of the countdown elapsed: 40 of 80 updates is 0.5, which on a
                // 1080-px-wide display sets the bar to 540 px.
                final float progress = (float) m_saveScreenShotTimer.getCurrentCount() / tickCount;
                setLoadProgress((int) (m_model.getDisplayWidth() * progress));
            }

            @Subscribe
            public void onTimerComplete(TimerCompletedEvent p_event)
            {
                // At the end of the countdown the save option disappears and the flow continues as
                // endContent would without a screenshot. The ad-slot flag is read from the model's
                // current content, not from m_content.
                m_uiProgressBar.setVisibility(GONE);
                m_uiSaveScreenShotBtn.setVisibility(GONE);
                Content content = m_model.getCurrentContent();
                if(content.adSlot) {
                    showMidroll();
                } else {
                    takeScreenShot();
                }
            }
        });
    }

    /**
     * Fills the interface's handler map; each key is a message name the page can send, and its
     * handler receives that message's payload.
     */
    protected void createJSHandler()
    {
        m_jsInterface = WebViewFactory.getInterface();

        // ready ends the load phase. It tracks the time elapsed since doLoad, marks the content
        // initialized, and stops the timeout timer before posting ContentReadyEvent.
        m_jsInterface.handlers.put("ready", new JavaScriptHandler() {

            @Override
            public void execute(Object p_value) {

                LogTrack track = new LogTrack();
                track.setLocation("uicontent:createjshandler(readyhandler)");
                track.setMessage("content_ready");
                track.setElapsedTime(new java.util.Date().getTime() - m_startTime);
                track.setContent(m_content);
                m_trackingMgr.track(track);

                m_contentInitialized = true;

                m_loadTimeoutTimer.stop();

                Log.i("UIContent", "Content is ready: " + m_url);

                EventManager.bus.post(new ContentReadyEvent());
            }
        });

         // The payload must be a JsonObject; hideProgressBar set to true makes the bar INVISIBLE,
         // while a missing or false flag shows it.
         m_jsInterface.handlers.put("startSegment", new JavaScriptHandler() {

             @Override
             public void execute(Object p_value) {

                 Log.i("UIContent", "starting content segment");
                 JsonObject options = (JsonObject) p_value;
                 JsonElement item = options.get("hideProgressBar");
                 m_uiProgressBar.setVisibility((item != null && item.getAsBoolean()) ? INVISIBLE : VISIBLE);

             }
         });


        // The tick payload is parsed into ContentTick; the bar width is the time/duration fraction
        // scaled to the display width in pixels.
        m_jsInterface.handlers.put("tick", new JavaScriptHandler() {

            @Override
            public void execute(Object p_value)
            {
                ContentTick tick = k_DATA_BROKER.fromJson(p_value.toString(), ContentTick.class);

                setLoadProgress((int) ((tick.time / tick.duration) * m_model.getDisplayWidth()));
            }
        });

        // complete hands its payload, which may carry savedItems, straight to endContent.
        m_jsInterface.handlers.put("complete", new JavaScriptHandler() {

            @Override
            public void execute(Object p_value)
            {
                endContent(p_value);
            }
        });

        // playAudio and stopAudio both expect a JsonObject that SoundRequest.fromJSON turns into a
        // request for the sound manager.
        m_jsInterface.handlers.put("playAudio", new JavaScriptHandler() {

            @Override
            public void execute(Object payload)
            {
                SoundRequest soundRequest = SoundRequest.fromJSON((JsonObject) payload);

                m_soundMgr.playRequest(soundRequest);
            }
        });

        m_jsInterface.handlers.put("stopAudio", new JavaScriptHandler() {

            @Override
            public void execute(Object payload)
            {
                SoundRequest soundRequest = SoundRequest.fromJSON((JsonObject) payload);

                m_soundMgr.stopRequest(soundRequest);
            }
        });

        // Updates the media type only when the payload names one, then starts the permission and
        // camera flow.
        m_jsInterface.handlers.put("captureMedia", new JavaScriptHandler() {

            @Override
            public void execute(Object payload) {
                JsonObject options = (JsonObject) payload;
                if(options.has("type"))
                {
                    m_mediaType = MediaTypes.getMediaTypeForString(options.get("type").getAsString());
                }
                // Ask for camera permission.
                checkCameraPermissions();
            }
        });

        // The bitmap is grabbed at the moment of the message, before any permission prompt; the
        // save countdown appears at content end only if permission is then confirmed.
        m_jsInterface.handlers.put("saveScreenshot", new JavaScriptHandler() {
            @Override
            public void execute(Object payload) {
               m_screenShot = m_uiWebView.getBitmap();
               checkWritePermissions();
            }
        });
    }

    /**
     * Finishes the current content. It is called from the page's complete message, or with null
     * from the auto-play timeout action. A non-null payload must hold a savedItems string. That
     * string is stored under the URL's hash, so the next doLoad of the URL passes it back to the
     * page.
     */
    protected void endContent(Object p_value)
    {
        Log.i("UIContent", "Content complete: " + m_url);

        // Integer.toString of the hash matches doLoad's hashCode() + "" key; a hash of -42 is
        // stored and read back as "-42".
        Integer hashCode = m_url.hashCode();

        if (p_value != null) {
            JsonObject options = (JsonObject) p_value;
            String savedItems = options.get("savedItems").getAsString();
            m_model.setActivityData(hashCode.toString(), savedItems);
        }

        // Collapses the progress bar to zero width before the next phase.
        setLoadProgress(0);

        Content content = m_model.getCurrentContent();

        // A confirmed screenshot runs the save countdown first, and that timer's completion then
        // makes the same ad-slot choice as the branches below.
        if(m_screenShotWasCaptured) {
            showScreenShotSegment();
        } else if(content.adSlot) {
            showMidroll();
        } else {
            takeScreenShot();
        }
    }

    /**
     * Starts loading m_url only when the interface script is settled and a URL is set. Otherwise
     * it tracks an abandoned start and relies on the later loadInterface callback, a new load, or
     * a retry to call it again.
     */
    protected void doLoad()
    {
        LogTrack track = new LogTrack();
        track.setLocation("uicontent:doload");
        track.setContent(m_content);

        if (m_jsInterfaceScriptLoaded &&
            m_url != null)
        {
            track.setMessage("content_start_requested");
            m_trackingMgr.track(track);

            EventManager.bus.post(new ContentBeginLoadEvent());

            // Cleared so load treats this URL as still loading until this load's ready message
            // arrives.
            m_contentInitialized = false;

            // reset then start restarts the 20 s window from now, including on a retry from the
            // timeout dialog.
            m_loadTimeoutTimer.reset();
            m_loadTimeoutTimer.start();

            m_startTime = new java.util.Date().getTime();

            Log.i("UIContent", "Starting content load: " + m_url);
            Log.i("SystemStats", "");

            // The URL's saved activity data, the interface script and the handler interface all
            // travel with the URL to the web view.
            m_uiWebView.load(m_url, m_model.getActivityData(m_url.hashCode() + ""), m_jsInterfaceScript, m_jsInterface);

        } else {

            track.setMessage("content_load_abandoned");
            m_trackingMgr.track(track);
        }
    }

    /**
     * Builds the view tree, wires the buttons and the camera result, and creates both timers
     * before fetching the interface script.
     */
    @Override
    protected void init()
    {
        super.init();

        m_isAskingPermission = false;
        EventManager.bus.register(this);

        // When auto-play times out, content ends as if the page had sent complete with no payload,
        // so no activity data is saved.
        m_autoPlayManager.setTimeoutAction(new Action() {
            @Override
            public void perform() {
                endContent(null);
            }
        });

        m_midrollEnded = false;

        // Bundled interface script, kept when the remote script is skipped or fails to load.
        m_jsInterfaceScript = "javascript:" + RawUtil.getText(getContext(), R.raw.content_interface);

        // One 20 s interval; registering this view routes that single update to onContentTimeout.
        m_loadTimeoutTimer = new Timer(k_CONTENT_TIMEOUT, 1);
        m_loadTimeoutTimer.registerListener(this);

        setContentView(R.layout.content);

        // progress bar
        m_uiProgressBar = findViewById(R.id.progress_bar);

        // logo image
        m_uiSponsorImage = (UIImage)findViewById(R.id.sponsoredImage);

        m_uiPreview = (UICameraPreview) findViewById(R.id.preview);
        m_uiPreview.init();

        // web view
        m_uiWebView = WebViewFactory.getWebView(getContext());
        // Pivot at the top centre: the web view rotates around this axis during the midroll flips.
        m_uiWebView.setPivotX(m_model.getDisplayWidth() / 2.0f);
        m_uiWebView.setPivotY(0.0f);

        Log.d(TAG, "DO WE HAVE CAMERA PERMISSION? " + m_permissionMgr.hasPermission(Manifest.permission.CAMERA));

        // recordButton
        m_uiRecordBtn = findViewById(R.id.recordBtn);
        // Taking the picture hides both capture controls; the image comes back through the
        // return-file consumer set below.
        m_uiRecordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_uiRecordBtn.setVisibility(View.GONE);
                m_uiCancelBtn.setVisibility(View.GONE);

                m_uiPreview.takePicture();
            }
        });
        // Capture controls start hidden; proceedWithCamera shows them.
        m_uiRecordBtn.setVisibility(View.GONE);

        // Cancel button
        m_uiCancelBtn = findViewById(R.id.cancelBtn);
        m_uiCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the page the capture was canceled, using the last requested media type. It
                // also restores the web view's opacity, which proceedWithCamera set to zero.
                String url = "javascript:window.CNContentInterface.onMediaCaptureFailed('" +
                        m_mediaType.getValue() + "','" +
                        FailureTypes.CANCELED.getValue() + "')";

                m_uiPreview.stopPreview();
                m_uiWebView.loadBasicURL(url);
                m_uiWebView.setAlpha(1.0f);
                m_uiRecordBtn.setVisibility(View.GONE);
                m_uiCancelBtn.setVisibility(View.GONE);
            }
        });
        m_uiCancelBtn.setVisibility(View.GONE);

        // Register a consumer so that when the user takes a photo
        // we have a way to pass along what was taken to the feature layer.
        m_uiPreview.setReturnFileConsumer(new Consumer<byte[]>() {
            @Override
            public void accept(byte[] byteArray) {
                // NO_WRAP keeps the base64 text on one line, since a line break would split the
                // single-quoted JavaScript string in the URL.
                String encodedString = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                String url = "javascript:window.CNContentInterface.onMediaCaptureSucceded('" +
                        m_mediaType.getValue() + "','data:image/jpg;base64," +
                        encodedString + "')";

                m_uiWebView.loadBasicURL(url);
                m_uiWebView.setAlpha(1.0f);
                m_uiRecordBtn.setVisibility(View.GONE);
            }
        });

        // close ad button
        m_uiCloseAdBtn = (UIComponent)findViewById(R.id.midroll_close_btn);
        m_uiCloseAdBtn.setScaleX(.8f);
        m_uiCloseAdBtn.setScaleY(.8f);
        // A tap runs the same guarded endMidroll as the ad's own processed callback, so only the
        // first of the two animates.
        m_uiCloseAdBtn.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, " clicked close midroll");
                        endMidroll();
                    }
                }
        );
        m_uiCloseAdBtn.setVisibility(View.GONE);

        m_uiWebviewContainer = (UIComponent)findViewById(R.id.webviewContainer);
        // The factory-made web view is added to the layout's container here rather than being
        // declared in the layout.
        m_uiWebviewContainer.addView(m_uiWebView);

        m_uiSaveScreenShotBtn = (UIImage)findViewById(R.id.save_screenshot_btn);
        m_uiSaveScreenShotBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p_view) {
                // Selected state makes the save button one-shot per content; load clears it.
                if(!m_uiSaveScreenShotBtn.isSelected())
                {
                    m_uiSaveScreenShotBtn.setSelected(true);
                    sendScreenShotToGallery();
                }
            }
        });

        // Order matters. loadInterface may call doLoad at once when offline or with no service
        // URL, and doLoad needs the timeout timer, the web view and the handlers already in place.
        createScreenShotTimer();
        createJSHandler();
        loadInterface();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The view leaves with its activity's window; init registered it on the global bus.
        EventManager.bus.unregister(this);
    }

    /**
     * Sets m_screenShotWasCaptured when write permission is already held or is granted by the
     * request. A denial leaves it false, so endContent skips the save countdown.
     */
    protected  void checkWritePermissions()
    {
        m_isAskingPermission = false;

        if (m_permissionMgr.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            m_screenShotWasCaptured = true;
        } else {
            m_isAskingPermission = true;
            // The context must be a BaseActivity for the request; the result arrives
            // asynchronously through the observer.
            m_permissionMgr.requestPermissions((BaseActivity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .subscribe(new Observer<HashMap<String, Boolean>>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "write permissions - onComplete");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "write permissions - onError", e);
                            // A capture request's media type is needed for the failure message.
                            if (m_mediaType != null) {
                                sendPermissionDenied();
                            }
                        }

                        @Override
                        public void onNext(HashMap<String, Boolean> p_stringBooleanHashMap) {
                            Log.d(TAG, "write permissions - onNext: " + String.valueOf(p_stringBooleanHashMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)));

                            // Both the reported result and a fresh permission check must be true.
                            if (p_stringBooleanHashMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) && m_permissionMgr.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                m_screenShotWasCaptured = true;
                            }
                        }
                    });
        }

    }
    /**
     * Same shape as the write check, but every result reaches the page: a grant opens the camera,
     * while a denial or an error reports DENIED.
     */
    protected void checkCameraPermissions()
    {
        m_isAskingPermission = false;

        if (m_permissionMgr.hasPermission(Manifest.permission.CAMERA)) {
            proceedWithCamera();
        } else {
            m_isAskingPermission = true;
            m_permissionMgr.requestPermissions((BaseActivity) getContext(), new String[]{Manifest.permission.CAMERA})
                .subscribe(new Observer<HashMap<String, Boolean>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "permissions - onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "permissions - onError", e);
                        sendPermissionDenied();
                    }

                    @Override
                    public void onNext(HashMap<String, Boolean> p_stringBooleanHashMap) {
                        Log.d(TAG, "permissions - onNext: " + String.valueOf(p_stringBooleanHashMap.get(Manifest.permission.CAMERA)));

                        if (p_stringBooleanHashMap.get(Manifest.permission.CAMERA) && m_permissionMgr.hasPermission(Manifest.permission.CAMERA)) {
                            // Granted, proceed.
                            proceedWithCamera();
                         } else {
                            // Denied. Need to send message back out to feature.
                            sendPermissionDenied();
                        }
                    }
            });
        }
    }

    /**
     * An unavailable camera is also reported to the page as DENIED. Otherwise the preview starts
     * and the web view is hidden by alpha rather than visibility, so it stays laid out; the
     * capture success and cancel paths set alpha back to 1.
     */
    protected void proceedWithCamera() {
        if(!m_uiPreview.getIsCameraAvailable()) {
            sendPermissionDenied();
        } else {
            m_uiPreview.startPreview();
            m_uiWebView.setAlpha(0.0f);
            m_uiRecordBtn.setVisibility(View.VISIBLE);
            m_uiCancelBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports DENIED with the current media type by running a javascript: URL that calls the
     * page's onMediaCaptureFailed.
     */
    protected void sendPermissionDenied() {
        String url = "javascript:window.CNContentInterface.onMediaCaptureFailed('"+
                m_mediaType.getValue()+"','"+
                FailureTypes.DENIED.getValue()+"')";
        m_uiWebView.loadBasicURL(url);
    }

    /**
     * Settles which interface script to use, then calls doLoad once on each path. Offline, or with
     * no service URL, the bundled script is used immediately. Otherwise the service response
     * replaces it, and a failure keeps the bundled one, so loading is not left waiting on the
     * service.
     */
    protected void loadInterface()
    {
        if(m_model.getIsOffline() || TextUtils.isEmpty(m_interfaceService.url))
        {
            m_jsInterfaceScriptLoaded = true;
            doLoad();

        } else {

            m_interfaceService.load(new AsyncDataHandler() {

                @Override
                public void onSucceeded(Object p_response)
                {
                    m_jsInterfaceScriptLoaded = true;
                    m_jsInterfaceScript = "javascript:" + p_response.toString();
                    doLoad();
                }

                @Override
                public void onFailed(Throwable p_error)
                {
                    m_jsInterfaceScriptLoaded = true;
                    doLoad();
                }

            });
        }
    }

    /**
     * Sets the bar's width directly in pixels; callers scale fractions by the display width, and 0
     * collapses it.
     */
    protected void setLoadProgress(int p_value)
    {
        ViewGroup.LayoutParams lp = m_uiProgressBar.getLayoutParams();
        lp.width = p_value;
        m_uiProgressBar.setLayoutParams(lp);
    }

    /**
     * Inserts the bitmap captured by the last saveScreenshot message.
     */
    protected void sendScreenShotToGallery()
    {
        SaveImageUtil.insertImage(getContext(), m_screenShot);
    }

    /**
     * Shows the save button and bar, then restarts the countdown whose completion continues the
     * flow.
     */
    protected void showScreenShotSegment()
    {
        m_uiSaveScreenShotBtn.setVisibility(VISIBLE);
        m_uiProgressBar.setVisibility(VISIBLE);

        m_saveScreenShotTimer.reset();
        m_saveScreenShotTimer.start();
    }

    /**
     * Final step of the end-of-content flow: the screenshot is posted as ContentCompleteEvent once
     * the web view's asynchronous capture returns.
     */
    protected void takeScreenShot()
    {
            m_uiWebView.takeScreenShot(new AbstractUIWebView.ScreenShotHandler() {
            @Override
            public void onScreenShotCreated(Bitmap p_image) {
                EventManager.bus.post(new ContentCompleteEvent(p_image));
            }
        });
    }

    /**
     * Shows an ad between the content and the final screenshot when the default placement has one.
     * The flag is cleared before loading so that endMidroll can run once the ad is up. With no
     * placement, or a failed or empty ad load, the flag is set and the flow goes straight to
     * takeScreenShot.
     */
    protected void showMidroll()
    {
        Ad ad = m_adUtil.getPlacement(AdPlacement.DEFAULT.value);
        if(ad != null) {
            final UIBannerAd bannerAd = new UIBannerAd(getContext());
            m_midrollEnded = false;

            bannerAd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bannerAd.setDuration(5000);

            bannerAd.setHandler(new AdHandler() {

                @Override
                public void onAdsLoaded(boolean p_succeeded, boolean p_hasAds) {
                    if (p_succeeded && p_hasAds) {
                        bannerAd.setVisibility(View.VISIBLE);
                        flipToAd(bannerAd);
                    } else {
                        m_midrollEnded = true;
                        // continue on.
                        takeScreenShot();
                    }
                }

                // When the ad finishes on its own it is removed and the guarded endMidroll runs.
                @Override
                public void onAdsProcessed() {
                    // get rid of the ad.
                    bannerAd.remove();
                    endMidroll();
                }
            });
            bannerAd.load(ad);

        } else {

            m_midrollEnded = true;
            // no ad available. continue on.
            takeScreenShot();
        }
    }

    /**
     * Flips the web view away and the ad frame in over 500 ms. On a 1920-px-high display the web
     * view rotates from 0 to -90 degrees while dropping from y 0 to 1920. The frame meanwhile
     * rotates from 90 to 0 degrees while moving from y -1920 to 0.
     */
    protected void flipToAd(final View p_ad)
    {
        // apply pivot
        final FrameLayout midroll = (FrameLayout)findViewById(R.id.midroll_ad);
        midroll.setPivotX(m_model.getDisplayWidth() / 2.0f);
        midroll.setPivotY(m_model.getDisplayHeight());

        ObjectAnimator animWebViewFlipUp = ObjectAnimator.ofFloat(m_uiWebView, "rotationX", 0.0f, -90.0f);
        ObjectAnimator animWebViewSlideUp = ObjectAnimator.ofFloat(m_uiWebView, "y", 0.0f, m_model.getDisplayHeight());
        ObjectAnimator animAdFlipUp = ObjectAnimator.ofFloat(midroll, "rotationX", 90.0f, 0.0f);
        ObjectAnimator animAdSlideUp = ObjectAnimator.ofFloat(midroll, "y", -m_model.getDisplayHeight(), 0.0f);

        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(animWebViewFlipUp, animWebViewSlideUp, animAdFlipUp, animAdSlideUp);
        anim.setDuration(500);
        anim.addListener(new AnimatorListener(){

            @Override
            public void onAnimationEnd(Animator animator) {
                // The ad view joins the frame only after the flip ends, so it is not drawn
                // mid-rotation.
                midroll.addView(p_ad);
            }
        });

        anim.start();

        m_soundMgr.playByResourceID(R.raw.sound_alert_adflip);

        m_uiCloseAdBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses flipToAd, then takes the final screenshot only after the animation ends, so the web
     * view is back in place when captured. The flag turns repeat calls into no-ops.
     */
    protected void endMidroll()
    {
        if(!m_midrollEnded) {
            m_midrollEnded = true;

            final FrameLayout midroll = (FrameLayout)findViewById(R.id.midroll_ad);
            ObjectAnimator animWebViewFlipDown = ObjectAnimator.ofFloat(m_uiWebView, "rotationX", -90.0f, 0.0f);
            ObjectAnimator animWebViewSlideDown = ObjectAnimator.ofFloat(m_uiWebView, "y", m_model.getDisplayHeight(), 0.0f);
            ObjectAnimator animAdFlipDown = ObjectAnimator.ofFloat(midroll, "rotationX", 0.0f, 90.0f);
            ObjectAnimator animAdSlideDown = ObjectAnimator.ofFloat(midroll, "y", 0.0f, -m_model.getDisplayHeight());

            AnimatorSet anim = new AnimatorSet();
            anim.playTogether(animWebViewFlipDown, animWebViewSlideDown, animAdFlipDown, animAdSlideDown);
            anim.setDuration(500);
            anim.addListener(new AnimatorListener(){

                @Override
                public void onAnimationEnd(Animator animator) {
                    takeScreenShot();
                }
            });

            anim.start();

            m_soundMgr.playByResourceID(R.raw.sound_alert_adflipon);

            m_uiCloseAdBtn.setVisibility(View.GONE);
        }

    }

    /*****************
    * EVENTS
    *****************/

    @Subscribe
    public void onContentTimeout(TimerUpdatedEvent event)
    {
        // Runs when the load timer's update arrives. It records the time elapsed since doLoad and
        // logs the URL for crash reporting, then builds a retry/skip dialog.
        LogTrack track = new LogTrack();
        track.setLocation("uicontent:oncontenttimeout");
        track.setElapsedTime(new java.util.Date().getTime() - m_startTime);
        track.setMessage("content_timeout");
        track.setContent(m_content);
        m_trackingMgr.track(track);

        EventManager.bus.post(new CrashlyticsLogEvent("UIContent", "Content timed out while loading in web view: " + m_url));

        Log.i("UIContent", "CONTENT TIMED OUT");

        String title = getContext().getResources().getString(R.string.contentLoadErrorTitle);
        String message = getContext().getResources().getString(R.string.contentLoadErrorMessage);

        final UIGenericDialog dialog = new UIGenericDialog(title, message, AlertButtonGroup.RETRY_SKIP);

        // Retry calls doLoad again for the same m_url, which restarts the timer, while skip posts
        // ContentFailedEvent; any other button type does nothing.
        dialog.registerListener(new Object() {

            @Subscribe
            public void onClickHandler(GenericAlertEvent event) {

                // 1 = retry, 3 = skip
                if (event.type == 1) {

                    doLoad();

                } else if (event.type == 3){

                    EventManager.bus.post(new ContentFailedEvent());
                }
            }
        });
    }

}
