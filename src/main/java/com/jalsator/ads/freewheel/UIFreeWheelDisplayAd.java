/*
 * Shows one FreeWheel display banner inside this view and reports its lifecycle to an IAdHandler.
 * load() asks the FreeWheelAdManager for an ad context, registers a size-named non-temporal slot
 * and submits the request. The request-complete listener routes to onAdLoaded or
 * onAdRequestFailed, and the slot-started listener routes to onAdStarted, which starts m_timer.
 * When that timer completes, onAdEnded reports the end of the ad. setAdManager must be called
 * before any load, the handler hears events only once it is set, and dispose raises a flag that
 * makes a late onAdLoaded do nothing.
 */
package com.jalsator.ads.freewheel;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zenritec.anything.R;
import com.jalsator.ads.common.delegates.IAdHandler;
import com.jalsator.time.StopWatchTimer;
import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.widget.UIComponent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class UIFreeWheelDisplayAd extends UIComponent
{
    //==========================================================================================
    // Variables
    //==========================================================================================
	public static double DEFAULT_TIMEOUT = 10.0;
	
	/**
	 * Supplies the initialization check and creates the ad context in load; it must be set through
	 * setAdManager before any load call.
	 */
	protected FreeWheelAdManager m_adMgr;
	/**
	 * Set by dispose and cleared at the start of each load that reaches the manager; while it is
	 * true, onAdLoaded ignores responses that arrive late.
	 */
	protected boolean m_dispose;
	/**
	 * Width and height also form the slot's custom id: 320 and 50 give "320x50", which onAdLoaded
	 * compares against the returned slots. Calling setSize between load and the response therefore
	 * prevents any match.
	 */
	protected int m_adWidth = 320;
	protected int m_adHeight = 50;
	
	/**
	 * Times the visible ad: onAdStarted starts it, pause stops it, dispose resets it, and its
	 * completion event reaches onAdEnded.
	 */
	protected StopWatchTimer m_timer;
	
	/**
	 * Context of the latest load; onAdLoaded reads constants and slots from this field, so a newer
	 * load replaces what an older response sees.
	 */
	protected IAdContext m_adContext;
	protected IAdHandler m_handler;
	
    //==========================================================================================
    // Constructor
    //==========================================================================================
	public UIFreeWheelDisplayAd(Context p_context)
	{
		this(p_context, null, 0);
	}
	public UIFreeWheelDisplayAd(Context p_context, AttributeSet p_attrs)
	{
		this(p_context, p_attrs, 0);
	}
	public UIFreeWheelDisplayAd(Context p_context, AttributeSet p_attrs, int p_defStyle)
	{
	    super(p_context, p_attrs, p_defStyle);
	    
	    // XML attributes override the defaults: index 0 sets the width and index 1 the height, and
	    // a missing attribute keeps 320 or 50.
	    TypedArray typedArray = p_context.obtainStyledAttributes(p_attrs, R.styleable.UIFreeWheelDisplayAd, p_defStyle, 0);
	    
	    m_adWidth = typedArray.getInt(0, m_adWidth);
	    m_adHeight = typedArray.getInt(1, m_adHeight);
	    
	    // Returns the TypedArray to the framework, so it must come after both reads.
	    typedArray.recycle();
	}
	
	//==========================================================================================
    // Events
	//==========================================================================================
    public void setAdManager(FreeWheelAdManager p_value)
    {
        m_adMgr = p_value;
    }
	
	public long getDuration()
	{
		// m_timer exists only after init has run, so the duration accessors depend on it.
		return m_timer.getDuration();
	}
	public void setDuration(long p_value)
	{
		m_timer.setDuration(p_value);
	}
	
	public void setHandler(IAdHandler p_value)
	{
		m_handler = p_value;
	}
	
	//==========================================================================================
	// Public Methods
	//==========================================================================================
	public void dispose() 
	{
	    m_dispose = true;
	    m_adContext = null;
	    // Resetting the timer here means a disposed ad cannot later complete and report onAdEnded
	    // from an old run.
	    m_timer.reset();
	    
		// Hide it.
		setVisibility(View.INVISIBLE);
		
		// Dispose it.
		removeAllViews();
	}

	public void pause() 
	{
		m_timer.stop();
	}
	
	public void play() 
	{
		m_timer.start();
	}
	
	public void load()
	{
		// The view's own context is cast to Activity, so hosting this view in a non-Activity
		// context throws ClassCastException.
		load(null, (Activity)getContext());
	}
	
	public void load(String p_siteSection) 
	{
		load(p_siteSection, (Activity)getContext());
	}
	
	public void load(String p_siteSection, Activity p_activity) 
	{
		load(p_siteSection, p_activity, DEFAULT_TIMEOUT);
	}
	
	public void load(String p_siteSection, Activity p_activity, double p_timeout) 
	{
		// Without an initialized manager no request is made, and the handler is told at once that
		// processing has finished.
		if (!m_adMgr.isInitialized())
		{
		    if (m_handler != null)
		    {
		        m_handler.onAdsProcessed();
		    }
		}
		else
		{
    		// Init this ad's context.
    		IAdContext context = m_adMgr.createContext(p_activity, p_siteSection);
    		m_adContext = context;
    
    		// Final so the anonymous listeners below can read the event keys.
    		final IConstants constants = context.getConstants();
    		
    		// Get ad size.
    		final int w = m_adWidth;
    		final int h = m_adHeight;
    		
    		// Set-up initial state.
    		m_dispose = false;
    		// The view is hidden and emptied until a matching slot renders, so a previous banner
    		// is not left on screen during the new request.
    		setVisibility(View.INVISIBLE);
    		
    		// Dispose it.
    		removeAllViews();
    		
    		// Log.
    		Log.i("UIFreeWheelDisplayAd", "loading ad banner");
    
    		try
    		{
    			// Registers one slot whose custom id is the size string, e.g. "320x50", with
    			// "320x50_spon" as the second argument; onAdLoaded matches on that custom id.
    			context.addSiteSectionNonTemporalSlot(w + "x" + h, w + "x" + h + "_spon", w, h, null, false, null, null);
    			context.setParameter(constants.PARAMETER_TRANSPARENT_BACKGROUND(), true, constants.PARAMETER_LEVEL_OVERRIDE());
    
    			// Add listeners.
    			context.addEventListener(constants.EVENT_REQUEST_COMPLETE(), new IEventListener() 
       			{
    				@Override
    				public void run(IEvent p_event) 
    				{
    					// The response counts as loaded only when the event is the
    					// request-complete type and its success entry reads "true"; any other
    					// result takes the failure path.
    					boolean completeEvent = constants.EVENT_REQUEST_COMPLETE().equals(p_event.getType());
    					boolean success = Boolean.valueOf(p_event.getData().get(constants.INFO_KEY_SUCCESS()).toString());
    
    					if (completeEvent && success) 
    					{
    						onAdLoaded(p_event);
    					}
    					else 
    					{
    						onAdRequestFailed(p_event);
    					}
    				}
    			});    
    			context.addEventListener(constants.EVENT_SLOT_STARTED(), new IEventListener() 
    			{
    				@Override
    				public void run(IEvent p_event) 
    				{
    					onAdStarted(p_event);
    				}
    			});
                
    			// Perform the ad request.
    			context.submitRequest(p_timeout);
    		} 
    		catch (Exception e) 
    		{
    			// Any exception during set-up or submission is logged and reported as processing
    			// finished, so the handler is not left waiting.
    			Log.i("UIFreeWheelDisplayAd", String.valueOf(e.getMessage()));
    			
    			if (m_handler != null)
    			{
    			    m_handler.onAdsProcessed();
    			}
    		}
		}
	}

	public void setSize(int p_width, int p_height)
	{
		m_adWidth = p_width;
	    m_adHeight = p_height;
	}
	
	//==========================================================================================
	// Overrides Methods
	//==========================================================================================
	
    @Override
    protected void init() 
    {
        super.init();

        // Created with zero duration; setDuration supplies the real length.
        m_timer = new StopWatchTimer(0);
        // Registers this view with the timer so that the @Subscribe method onAdEnded can receive
        // its TimerCompletedEvent.
        m_timer.registerListener(this);
    }
	
	//==========================================================================================
	// Events
	//==========================================================================================
	@Subscribe
	public void onAdEnded(TimerCompletedEvent p_event) 
	{
	    if (m_handler != null)
	    {
	        // Reports the end first, then that processing is finished.
	        m_handler.onAdEnded();
    		m_handler.onAdsProcessed();
	    }
	}

    public void onAdLoaded(IEvent p_event) 
    {
        // A response arriving after dispose is dropped.
        if (!m_dispose)
        {
            IConstants constants = m_adContext.getConstants();
            
            // Are we loaded?
            boolean success = Boolean.valueOf(p_event.getData().get(constants.INFO_KEY_SUCCESS()).toString());
            
            // Check if a display ad is loaded.
            boolean found = false;
            
            ArrayList<ISlot> slots = m_adContext.getSlotsByTimePositionClass(m_adContext.getConstants().TIME_POSITION_CLASS_DISPLAY());
            Iterator<ISlot> iter = slots.iterator();
            // The handler learns the success flag and whether any display slot came back before
            // sizes are compared, so onAdsLoaded(true, true) can still be followed by a failure
            // report when no slot has the current size.
            if (m_handler != null)
            {
                m_handler.onAdsLoaded(success, iter.hasNext());
            }
            
            if (iter.hasNext()) 
            {
            	// Every slot whose id equals the current size gets rendered. With two matches both
            	// runnables run, and the last one posted stays on screen because each clears the
            	// views first.
            	while (iter.hasNext()) 
            	{
            		// Current slot.
            		final ISlot slot = iter.next();
            		
            		// Show only if we find a slot size match.
            		if (slot.getCustomId().equals(m_adWidth + "x" + m_adHeight))
            		{
                		// Mark as found.
                		found = true;		
                		
                		// Render the slot in density-independent pixels.
        				slot.setParameter("renderer.html.shouldUseDip", "true");
        				
                		//show ad slot
                        post(new Runnable() 
                        {
                            // Posted to the view's queue, so playing and attaching the slot happen
                            // after this callback returns.
                            @Override
                            public void run() 
                            {
                            	// Start it.
                            	slot.play();

                            	removeAllViews();
                                setVisibility(View.VISIBLE);
                                // The slot's base view fills this whole frame.
                                addView(slot.getBase(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            }
                        });
            		}
            	}
            }
            
            // No ad was found?
            if (!found)
            {
        		// Not loaded.
        		onAdRequestFailed(p_event);
            }
        }
    }
    
    /**
     * A failure only notifies the handler, through the view's queue; nothing is hidden here
     * because load already hid the view.
     */
    public void onAdRequestFailed(IEvent p_event) 
    {
        // Any valid handler?
        if (m_handler != null)
        {
            // Notify.
            post(new Runnable()
            {
                @Override
                public void run() 
                {
					m_handler.onAdsProcessed();
                }
            });
        }
    }

    /**
     * The start notice and the timer start share one runnable, so the timer runs only when a
     * handler is set.
     */
    public void onAdStarted(IEvent p_event) 
    {
        // Any valid handler?
        if (m_handler != null)
        {
            // Notify.
            post(new Runnable()
            {
                @Override
                public void run() 
                {
                    m_handler.onAdStarted();
    
                    //start the timer
                    play();
                }
            });
        }
    }

}
