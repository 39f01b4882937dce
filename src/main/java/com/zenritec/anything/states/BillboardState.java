/*
 * Drives the billboard screen. On init it fills the previous and next billboards from the model
 * and animates them in, then asks the content service to fetch the current content and loads it
 * into the content view. Touch handlers turn horizontal drags into a 3D turn toward content or a
 * slide toward the menu. On release, comparing percent with m_threshold chooses content, menu or
 * snap-back, and a SetStateEvent is posted to switch state. Named gesture locks
 * ("billboard_animation", "load_content", "content_swipe") are set before each asynchronous step
 * and released on its completion paths. Event-bus handlers cover failed, ready and inserted
 * content, likes and the privacy pane.
 */
package com.zenritec.anything.states;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenritec.anything.MainController;
import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.analytics.tracks.LogTrack;
import com.zenritec.anything.automation.AutoPlayManager;
import com.zenritec.anything.config.AppConfigurator;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.ContentFailedEvent;
import com.zenritec.anything.events.ContentReadyEvent;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.GenericAlertEvent;
import com.zenritec.anything.events.InsertContentEvent;
import com.zenritec.anything.events.LikeEvent;
import com.zenritec.anything.events.SetStateEvent;
import com.zenritec.anything.events.ViewPrivacyEvent;
import com.zenritec.anything.services.ContentService;
import com.zenritec.anything.ui.dialog.Hint;
import com.zenritec.anything.ui.dialog.UIGenericDialog;
import com.zenritec.anything.ui.dialog.constants.AlertButtonGroup;
import com.zenritec.anything.ui.intro.UIIntroVideo;
import com.jalsator.analytics.TrackingManager;
import com.jalsator.animation.AnimatorListener;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.utils.NetworkUtil;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

import java.util.Date;

/**
 * A State subclass; m_controller, m_soundMgr and the m_ui views are inherited, and the four
 * managers below are supplied by Guice field injection.
 */
public class BillboardState extends State
{
    @Inject protected AutoPlayManager m_autoPlayManager;
    @Inject protected ContentService m_contentService;
    @Inject protected Model m_model;
    @Inject protected TrackingManager m_trackingMgr;
    
    protected UIIntroVideo m_videoView;
    protected FrameLayout m_frame;
    protected View m_privacyPane;
    
    protected float startX;  // X coordinate of the initial ACTION_DOWN
    protected float percent;  // Percent we have moved thus far
    /**
     * Fraction of startX that a drag must cover at release to commit: above 0.125 it goes to
     * content, below -0.125 to the menu.
     */
    protected float m_threshold = .125f;
    
    /**
     * The content shown on the next billboard and fetched by loadNextContent; it keeps its earlier
     * value while a deep link is loading.
     */
    protected Content m_currentContent;
    protected Content m_previousContent;
    
	public BillboardState()
	{
	    m_stateName = "BillboardState";
	}
	
	@Override
    public void init(MainController controller)
    {
        super.init(controller);
        
        // This lock is held until the entry animation ends; the listener below releases it.
        m_controller.setGestureLock("billboard_animation", true);
        
        AnimatorListener animationListener = new AnimatorListener()
        {
            // When the entry animation ends, the previous billboard plays its animation, and the
            // next content fetch starts unless a deep link is loading.
            public void onAnimationEnd(Animator anim)
            {
                m_uiPrevBillboard.displayAnimation();
                
                if(!m_controller.isLoadingDeepLink())
                {
                    loadNextContent();
                }
                
                m_controller.setGestureLock("billboard_animation", false);
            }
        };
        
        Hint.getInstance().resetHint();
        
        // The billboards are filled before the animation starts so they already have data as they
        // move in.
        this.prepareNextContent();
        
        // Returning from ContentState uses the reverse transition. Any other entry uses the plain
        // ease and shows the intro video if intro content is not yet complete.
        if(m_prevStateName == "ContentState")
        {
            easeFromContentToBillboard(animationListener);
        }
        else
        {
            easeToBillboard(animationListener);
            
            if(!m_model.getIntroContentComplete())
            {
                this.showVideoLoop();
            }
        }
        
        // Kept for onViewPrivacyPolicyClick, which checks it for null.
        m_privacyPane = m_controller.findViewById(R.id.privacyWebView);
    }
    
    /***
     * Shows the intro video/logo
     */
    protected void showVideoLoop()
    {
        m_frame = (FrameLayout) m_controller.findViewById(R.id.frame);
        
        // The next billboard stays hidden while the intro video covers the frame;
        // finishTransitionAfterContentLoaded shows it again after auto play.
        m_uiNextBillboard.setVisibility(View.INVISIBLE);
        m_videoView = (UIIntroVideo) m_controller.findViewById(R.id.intro_video);
        m_videoView.setVisibility(View.VISIBLE);
        // The video starts one display height down, offscreen, and the animator below slides it up
        // to y=0 over 500 ms.
        m_videoView.setY(m_model.getDisplayHeight());
        m_videoView.requestFocus();
        m_videoView.start(R.raw.anything_logo, true);
        
        ObjectAnimator flip = ObjectAnimator.ofFloat(m_videoView, "y", m_model.getDisplayHeight(), 0);
        flip.setDuration(500);
        flip.start();
    }
    
    /***
     * Updates the previous and next billboards with the model's content
     */
    public void prepareNextContent()
    {
        // The previous billboard is refreshed on every call, even during a deep link.
        m_previousContent = m_model.getPreviousContent();
        m_uiPrevBillboard.setData(m_previousContent);
        
        if(m_controller.isLoadingDeepLink())
        {
            // While a deep link loads, the next billboard waits and m_currentContent is left
            // unchanged.
            m_uiNextBillboard.delayLoad();
        }
        else
        {
            m_currentContent = m_model.getCurrentContent();
            
            // Sounds from the last content are stopped before the new content is shown.
            m_soundMgr.stopCurrentBackgroundSound();
            m_soundMgr.stopLoopingSounds();
            
            m_uiNextBillboard.setData(m_currentContent);
        }
        
    }
    
    /***
     * Based on the current content data loads the next content
     */
    public void loadNextContent()
    {
        // One LogTrack is reused for the request, finish, failure and mode messages. Elapsed time
        // is measured from startTime, which is taken before the network check.
        final LogTrack track = new LogTrack();
        track.setLocation("billboardstate:loadnext");
        track.setContent(m_currentContent);
        track.setMessage("next_content_requested");
        
        m_trackingMgr.track(track);
        
        final long startTime = new Date().getTime();
        // May switch the model back online and start a config fetch before this request goes out.
        this.checkNetworkStatus();
        
        // Released in onContentReady, in onContentFailed, or on the failure paths below.
        m_controller.setGestureLock("load_content", true);
        m_contentService.cacheBillboardImage(m_currentContent.contentCardURL);
        
        m_contentService.load(m_currentContent, new AsyncDataHandler()
        {
            @Override
            public void onSucceeded(Object response)
            {
                track.setElapsedTime(new Date().getTime() - startTime);
                track.setContent(m_currentContent);
                track.setMessage("next_content_finished");
                m_trackingMgr.track(track);
                
                m_model.preload();
                
                m_uiContent.load("file://" + ContentService.getStoredContentPath(m_controller, m_currentContent.contentURL) + "index.html", m_currentContent);
                m_uiContent.setSponsorFlag(m_currentContent.sponsorFlag);
            }
            
            @Override
            public void onFailed(Throwable error)
            {
                Log.d("BillboardState", "FAILED TO FETCH AND UNZIP CONTENT. ERROR TO FOLLOW");
                
                track.setElapsedTime(new Date().getTime() - startTime);
                track.setContent(m_currentContent);
                track.setMessage("next_content_failed");
                track.setFailureReason(error.getMessage());
                m_trackingMgr.track(track);
                
                error.printStackTrace();
                
                // With a connection, a retry/skip dialog is shown, and the load lock stays held
                // until the user answers.
                if(NetworkUtil.hasInternetConnection(m_controller))
                {
                    track.setMessage("app_online_mode");
                    m_trackingMgr.track(track);
                    
                    String title = m_controller.getResources().getString(R.string.contentLoadErrorTitle);
                    String message = m_controller.getResources().getString(R.string.contentLoadErrorMessage);
                    
                    UIGenericDialog dialog = new UIGenericDialog(title, message, AlertButtonGroup.RETRY_SKIP);
                    dialog.registerListener(new Object()
                    {
                        @Subscribe public void onClickHandler(GenericAlertEvent event)
                        {
                            // Skip button: drop the failed content
                            if(event.type == 3)
                            {
                                m_model.removeCurrentContent();
                            }
                            
                            // Both buttons release the lock and restart the load. Retry fetches
                            // the same current content again, since only skip removes it.
                            m_controller.setGestureLock("load_content", false);
                            
                            prepareNextContent();
                            loadNextContent();
                        }
                    });
                }
                else
                {
                    // Without a connection, the model is marked offline and the load restarts at
                    // once. checkNetworkStatus in the next attempt switches back online once a
                    // connection returns.
                    track.setMessage("app_offline_mode");
                    m_trackingMgr.track(track);
                    
                    m_model.setIsOffline(true);
                    
                    m_controller.setGestureLock("load_content", false);
                    
                    prepareNextContent();
                    loadNextContent();
                }
            }
        });
    }
    
    /***
     * Checks for network connection dynamically; if someone recovers from airplane mode
     * App Config is retrieved
     */
    protected void checkNetworkStatus()
    {
        // Acts only on the change from offline to online, and fetches config only if the model has
        // none yet.
        if(m_model.getIsOffline() && NetworkUtil.hasInternetConnection(m_controller))
        {
            m_model.setIsOffline(false);
            
            if(!m_model.hasConfig())
            {
                AppConfigurator appConfigurator = new AppConfigurator(m_controller);
                
                appConfigurator.configure(m_controller, new AsyncDataHandler()
                {
                    public void onFinished()
                    {
                        super.onFinished();
                    }
                });
            }
        }
    }
    
    /***
     * Show the privacy pane view and reset the hint
     */
    @Subscribe public void onViewPrivacyPolicyClick(ViewPrivacyEvent event)
    {
        FrameLayout frame = (FrameLayout) m_controller.findViewById(R.id.frame);
        
        if(m_privacyPane != null)
        {
            // Adds the pane to the frame only when it is not already the frame's child.
            if(m_privacyPane.getParent() != frame)
            {
                frame.addView(m_privacyPane);
            }
            Hint.getInstance().resetHint();
            android.webkit.WebView web = (android.webkit.WebView) m_privacyPane.findViewById(R.id.privacyWebViewContent);
            // Reloads the model's policy path into the pane's web view each time the pane opens.
            web.loadUrl(m_model.getPrivacyPolicyPath());
            m_privacyPane.setVisibility(View.VISIBLE);
        }
    }
    
    /***
     * The content failed to load, so skip it and load the next piece of content
     */
    @Subscribe public void onContentFailed(ContentFailedEvent event)
    {
        // Releases the load lock and drops the failed item from the model, so that refreshing and
        // loading move on to whatever the model now reports as current.
        m_controller.setGestureLock("load_content", false);
        
        m_model.removeCurrentContent();
        this.prepareNextContent();
        this.loadNextContent();
    }
    
    @Subscribe public void onLike(LikeEvent event)
    {
        peek();
    }
    
    protected void peek()
    {
        // A quarter of the display width. On a 1080 px display the previous billboard slides to
        // 270, the next to 540+270=810, and the menu to -1080+270=-810.
        float distance = m_model.getDisplayWidth() / 4.0f;
        
        //Slide next image off, slide previous image to like side, and main menu to right side
        ObjectAnimator nextSlide = ObjectAnimator.ofFloat(m_uiNextBillboard, "x", m_uiNextBillboard.getX(), m_model.getDisplayWidth() / 2.0f + distance);
        ObjectAnimator menuSlide = ObjectAnimator.ofFloat(m_uiMenu, "x", m_uiMenu.getX(), -m_model.getDisplayWidth() + distance);
        ObjectAnimator prevSlide = ObjectAnimator.ofFloat(m_uiPrevBillboard, "x", m_uiPrevBillboard.getX(), distance);
        
        nextSlide.addListener(new AnimatorListener()
        {  
            // The drawer-open sound goes with the start of the next billboard's slide.
            public void onAnimationStart(Animator a) 
            {
                m_soundMgr.playByResourceID(R.raw.sound_draweropen_splitscreen);    
            }

            public void onAnimationEnd(Animator a) {}
        });
        
        AnimatorSet anim = new AnimatorSet();
        
        anim.playTogether(nextSlide, prevSlide, menuSlide);
        // After a 500 ms delay, all three slides run together for 500 ms.
        anim.setStartDelay(500);
        anim.setDuration(500);
        anim.addListener(new AnimatorListener() 
        {   
            // After the peek, likes slide in on the previous billboard and everything eases back
            // to the billboard layout with the close sound.
            public void onAnimationEnd(Animator a) 
            {
                //slide likes in (from prev view)
                m_uiPrevBillboard.slideToLikes();
                
                //slide everything back in
                easeToBillboard();
                m_soundMgr.playByResourceID(R.raw.sound_drawerclose_splitscreen);   
            }
        });
        
        anim.start();
    }
    
    @Subscribe 
    public void onContentReady(ContentReadyEvent event)
    {
        super.onContentReady(event); //Calls the parent event handler

        Hint.getInstance().resetAndStartHintTimer();

        // Releases the lock taken in loadNextContent.
        m_controller.setGestureLock("load_content", false);
        m_uiNextBillboard.ready();

        // If the intro video is showing, it is closed and slid down offscreen first, and the
        // transition continues only when that 500 ms slide ends.
        if(m_videoView != null)
        {
            m_videoView.close();

            ObjectAnimator flip = ObjectAnimator.ofFloat(m_videoView, "y", m_videoView.getY(), m_model.getDisplayHeight());
            flip.setDuration(500);
            flip.addListener(new AnimatorListener()
            {
                @Override
                public void onAnimationEnd(Animator anim)
                {
                    // Once intro content is complete, the video view is removed and the field
                    // nulled; otherwise the view stays in the frame but hidden.
                    if(m_model.getIntroContentComplete())
                    {
                        m_frame.removeView(m_videoView);
                        m_videoView = null;
                    }
                    else
                    {
                        m_videoView.setVisibility(View.GONE);
                    }

                    finishTransitionAfterContentLoaded();
                }
            });
            flip.start();
        }
        else
        {
            finishTransitionAfterContentLoaded();
        }
    }
    
    /***
     * The end of the transition from billboard to content for after intro animation or auto play
     */

    protected void finishTransitionAfterContentLoaded()
    {
        // Without auto play nothing further happens, and the user stays on the billboard.
        if(shouldAutoPlay())
        {
            easeToContent(new AnimatorListener()
            {
                @Override
                public void onAnimationEnd(Animator anim)
                {
                    // Shows the next billboard again, which showVideoLoop hid, before switching to
                    // ContentState and notifying the auto-play manager.
                    m_uiNextBillboard.setVisibility(View.VISIBLE);
                    EventManager.bus.post(new SetStateEvent(new ContentState()));
                    m_autoPlayManager.contentStarted();
                }
            });
        }
    }
    
    /**
     * True when auto play is enabled, or when intro content is not yet complete so that the first
     * item plays on its own; false otherwise.
     */
    protected Boolean shouldAutoPlay()
    {
        if(m_autoPlayManager.getEnabled())
        {
            return true;
        }
        else
        {
            if(m_model.getIntroContentComplete() == false)
            {
                //Play only the first video
                return true;
            }
        }
        
        return false;
    }
    
    public void onTouchDown(MotionEvent event)
    {
        super.onTouchDown(event);
        startX = event.getX();
    }
    
    public void onTouchMove(MotionEvent event)
    {
        super.onTouchMove(event);
        final float x = event.getX();
        final float diff = startX - x;
        
        // Guards the division below: a touch that started at x=0 moves nothing.
        if(startX == 0)
        {
            return;
        }
        
        // The drag as a fraction of the start position, positive when moving left. For example,
        // startX=800 and x=600 give diff=200 and percent=0.25.
        percent = diff / startX;
        
        if(diff >= 0)
        {
            try
            {
                // Cosine easing, phase = 1 - cos(percent·π/2). Percent 0.25 gives a phase of about
                // 0.076 and an angle of about -6.9°, and percent 1 gives -90°.
                float phase = (1f - (float)Math.cos((percent * Math.PI) / 2));
                float angle = 90f * -1.0f * phase;
                float w = m_model.getDisplayWidth();

                // The next billboard moves left from half width while the content view enters from
                // the right edge at 90+angle degrees, so the two turn together. With w=1080 and
                // percent 0.25, the billboard sits at 270 and the content at 810.
                m_uiNextBillboard.setX(w * .5f - percent * w);
                m_uiNextBillboard.setRotationY(angle);
                m_uiContent.setX(w - (percent * w));
                m_uiContent.setRotationY(90f + angle);
                // The previous billboard shrinks and fades by the same fraction, and the menu is
                // held off the left edge.
                m_uiPrevBillboard.setScaleX(1 - percent); 
                m_uiPrevBillboard.setScaleY(1 - percent);
                m_uiPrevBillboard.setAlpha(1 - percent);
                m_uiMenu.setX(-m_model.getDisplayWidth());
            }
            catch(Throwable e)
            {
                Log.e("MAINCONTROLLER", "error in move: " + e.getMessage());
            }
        }
        else
        {
            // On a right drag, the billboards and menu shift right by the drag distance with no
            // rotation, and the content view stays edge-on at 90°.
            m_uiNextBillboard.setRotationY(0);
            m_uiNextBillboard.setX(m_model.getDisplayWidth() * .5f  - diff);
            m_uiContent.setRotationY(90);
            m_uiPrevBillboard.setX(-diff);
            m_uiMenu.setX(-m_model.getDisplayWidth() - diff);
        }
    }
    
    public void onTouchUp(MotionEvent event)
    {
        super.onTouchUp(event);
        // This lock is held until whichever ease below finishes.
        m_controller.setGestureLock("content_swipe", true);
        
        final float x = event.getX();
        final float diff = startX - x;
        
        // When single-tap is enabled in resources, a touch that moves at most 2 px either way also
        // opens content.
        boolean enableSingleTap = m_controller.getApplicationContext().getResources().getBoolean(R.bool.app_billboard_singletouch_enabled);
        
        // Uses percent from the last move. With startX 800, a lift at 680 gives 0.15 > 0.125, so
        // content opens; a lift at 920 gives -0.15, so the menu opens.
        if(percent > m_threshold || (enableSingleTap && Math.abs(diff) <= 2))
        {
            easeToContent(new AnimatorListener()
            {
                @Override
                public void onAnimationEnd(Animator anim)
                {
                    EventManager.bus.post(new SetStateEvent(new ContentState()));
                    m_controller.setGestureLock("content_swipe", false);
                }
            });
        }
        else if(percent < -m_threshold)
        {
            easeToMenu(new AnimatorListener()
            {
                @Override
                public void onAnimationEnd(Animator anim)
                {

                    EventManager.bus.post(new SetStateEvent(new MenuState()));
                    m_controller.setGestureLock("content_swipe", false);
                }
            });
        }
        else
        {
            // On snap-back, the hint timer restarts only once config is complete.
            if(m_model.getConfigComplete())
            {
                Hint.getInstance().resetAndStartHintTimer();
            }


            easeToBillboard(new AnimatorListener()
            {
                @Override
                public void onAnimationEnd(Animator anim)
                {
                    m_controller.setGestureLock("content_swipe", false);
                }
            });
        }
    }
    
    /***
     * Inserts new content into the feed and loads it
     */
    @Subscribe public void onInsertContent(InsertContentEvent event)
    {
        // The content is inserted through the model, then both billboards refresh and the fetch
        // restarts.
        m_model.insertContent(event.content);
        this.prepareNextContent();
        this.loadNextContent();
    }
}
