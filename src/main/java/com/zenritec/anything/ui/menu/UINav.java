/*
 * Navigation bar whose buttons select menu sections and toggle closed captions. Tapping help,
 * legal or likes calls performSelection with 1, 2 or 0. That method highlights the button through
 * setSection and forwards the number to the SelectedDataHandler. The more-apps button instead
 * posts an event on the shared bus when online, and the CC button flips its selected state and
 * stores it in AppPrefs. m_sectionButtons is built in init, so setSection needs init to have run.
 */
package com.zenritec.anything.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.anything.R;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.PlayHavenEvent;
import com.zenritec.anything.preferences.AppPrefs;
import com.jalsator.delegates.SelectedDataHandler;
import com.jalsator.utils.NetworkUtil;
import com.jalsator.widget.UIComponent;

import java.util.HashMap;

public class UINav extends UIComponent
{
    //==========================================================================================
    // Variables
    //==========================================================================================
    protected AppPrefs m_appPrefs;
    /**
     * Keys 0 to 4 map to likes, help, legal, more apps and CC; setSection looks buttons up here.
     */
    protected HashMap<Integer, View> m_sectionButtons;
    protected SelectedDataHandler m_selectedHandler;
    /**
     * The highlighted button, or null when none is highlighted.
     */
    protected View m_selectedItem;
    
    protected View m_uiCCBtn;
    protected View m_uiHelpBtn;
    protected View m_uiLegalBtn;
    protected View m_uiLikesBtn;
    protected View m_uiMoreAppsBtn;
    
    //==========================================================================================
    // Constructor
    //==========================================================================================  
    public UINav(Context p_context)
    {
        super(p_context);
    }
    public UINav(Context p_context, AttributeSet p_attrs)
    {
        this(p_context, p_attrs, 0);
    }
    public UINav(Context p_context, AttributeSet p_attrs, int p_defStyle)
    {
        super(p_context, p_attrs, p_defStyle);
    }
    
    //==========================================================================================
    // Events
    //==========================================================================================
    public void setSelectedHandler(SelectedDataHandler p_value)
    {
        m_selectedHandler = p_value;
    }
    
    //==========================================================================================
    // Public Methods
    //==========================================================================================
    public void setSection(int p_section)
    {
        // An unknown section yields null, which clears the old highlight and leaves no button
        // highlighted.
        View btn = m_sectionButtons.get(p_section);
        // Choosing the already highlighted button changes nothing.
        if (btn != m_selectedItem)
        {
            if (m_selectedItem != null)
            {
                m_selectedItem.setSelected(false);
                // Only the highlighted button is made unclickable, so tapping the current section
                // does not call performSelection again.
                m_selectedItem.setClickable(true);
            }

            m_selectedItem = btn;
            
            if (btn != null)
            {
                btn.setSelected(true);
                btn.setClickable(false);
            }
        }
    }
    
    //==========================================================================================
    // Private Methods
    //==========================================================================================
    protected void performSelection(int p_value)
    {
        // Highlights first, then notifies, so the handler sees the updated bar.
        setSection(p_value);
        
        if (m_selectedHandler != null)
        {
            m_selectedHandler.onDataSelected(p_value);
        }
    }
    
    //==========================================================================================
    // Protected Methods
    //==========================================================================================
    @Override
    protected void init() 
    {
        super.init();
        
        // Registers this view on the shared event bus as part of set-up.
        EventManager.bus.register(this);
        
        // Preferences object that holds the closed-caption setting read and written below.
        m_appPrefs = new AppPrefs(getContext());
        
        //setup content
        setContentView(R.layout.menu_nav);

        m_uiHelpBtn = findViewById(R.id.helpBtn);
        m_uiHelpBtn.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View p_view) 
            {
                performSelection(1);
            }
        });
        
        m_uiLegalBtn = findViewById(R.id.legalBtn);
        m_uiLegalBtn.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View p_view) 
            {
                performSelection(2);
            }
        });
        
        m_uiLikesBtn = findViewById(R.id.likesBtn);
        m_uiLikesBtn.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View p_view) 
            {
                performSelection(0);
            }
        });
        
        m_uiMoreAppsBtn = findViewById(R.id.moreAppsBtn);
        m_uiMoreAppsBtn.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View p_view) 
            {
                // Without a connection the tap is ignored; with one, the placement event is
                // posted. The highlighted section does not change in either case.
                if (NetworkUtil.hasInternetConnection(getContext()))//Conditionally show external ads.
            {
                EventManager.bus.post(new PlayHavenEvent(false, getContext().getString(R.string.playhaven_placement_app_moregames)));
            }
            }
        });
        
        m_uiCCBtn = findViewById(R.id.ccBtn);
        // The CC button starts with the stored preference as its selected state.
        m_uiCCBtn.setSelected(m_appPrefs.getCCEnabled());
        m_uiCCBtn.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View p_view) 
            {
                // Inverts the current state: a selected button becomes unselected and false is
                // saved.
                Boolean ccEnabled = !m_uiCCBtn.isSelected();
                
                m_uiCCBtn.setSelected(ccEnabled);
                
                m_appPrefs.setCCEnabled(ccEnabled);
            }
        });
        
        // Map.
        m_sectionButtons = new HashMap<Integer, View>();
        m_sectionButtons.put(1, m_uiHelpBtn);
        m_sectionButtons.put(2, m_uiLegalBtn);
        m_sectionButtons.put(0, m_uiLikesBtn);
        // No click handler here passes 3 or 4, so more apps and CC are highlighted only when
        // setSection is called with those numbers.
        m_sectionButtons.put(3, m_uiMoreAppsBtn);
        m_sectionButtons.put(4, m_uiCCBtn);
    }
}
