/*
 * Plays a raw video resource over an overlay view that hides once the player is prepared and
 * reappears when playback completes. start stores the looping flag and starts the VideoView. The
 * prepared listener applies that flag to the MediaPlayer, and the completion listener notifies the
 * CompletedHandler. init must have run before start or close, since both use the VideoView it
 * looks up.
 */
package com.zenritec.anything.ui.intro;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.zenritec.anything.R;
import com.jalsator.delegates.CompletedHandler;
import com.jalsator.widget.UIComponent;

public class UIIntroVideo extends UIComponent 
{
    //==========================================================================================
    // Variables
    //==========================================================================================
    protected boolean m_completed;
    /**
     * Notified at most once per instance: m_completed is never reset, so a completion after a
     * second start reports nothing.
     */
    protected CompletedHandler m_completedHandler;
    /**
     * Kept until onPrepared because the MediaPlayer is only available there.
     */
    protected boolean m_looping;
    protected View m_uiOverlay;
    protected VideoView m_uiVideo;
    
    //==========================================================================================
    // Constructor
    //==========================================================================================
    public UIIntroVideo(Context p_context)
    {
        this(p_context, null);
    }
    public UIIntroVideo(Context p_context, AttributeSet p_attrs)
    {
        this(p_context, p_attrs, 0);
    }
    public UIIntroVideo(Context p_context, AttributeSet p_attrs, int p_defStyle)
    {
        super(p_context, p_attrs, p_defStyle);
    }
    
    //==========================================================================================
    // Events
    //==========================================================================================
    public void setCompletedHandler(CompletedHandler p_value)
    {
        m_completedHandler = p_value;
    }
    
    //==========================================================================================
    // Public Methods
    //========================================================================================== 
    public void close()
    {
        m_uiVideo.stopPlayback();
    }
    
    public void start(int p_resource, boolean p_looping)
    {
        m_looping = p_looping;
        m_uiVideo.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + p_resource));
        m_uiVideo.start();
    }

    //==========================================================================================
    // Private Methods
    //==========================================================================================
    @Override
    protected void init()
    {
        super.init();

        setContentView(R.layout.intro_video);
        
        m_uiOverlay = findViewById(R.id.overlay);
        m_uiVideo = (VideoView)findViewById(R.id.video);  
        // Puts the video surface above the rest of the window's content.
        m_uiVideo.setZOrderOnTop(true);
        
        m_uiVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
        {
            @Override
            public void onPrepared(MediaPlayer p_mediaPlayer) 
            {
                p_mediaPlayer.setLooping(m_looping);
                
                // The overlay goes away once the video is ready to show.
                m_uiOverlay.setVisibility(View.GONE);
            }
        }); 
        
        m_uiVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer p_mediaPlayer) 
            {
                // If the handler is still null at the first completion, the flag stays false, so a
                // later completion can still notify a handler set afterwards.
                if (!m_completed && m_completedHandler != null)
                {
                    m_completed = true;
                    m_completedHandler.onCompleted(true);
                }
                
                // The overlay returns after every completion, whether or not a handler was
                // notified.
                m_uiOverlay.setVisibility(View.VISIBLE);
            }
        });
    }
}
