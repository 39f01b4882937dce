/*
 * Menu page showing the FAQ in a VerticalScrollingWebView built in init. When the model reports
 * offline, the cached FAQ HTML is rendered; otherwise the FAQ path is loaded as a URL. Long
 * presses on the page are consumed.
 */
package com.zenritec.anything.ui.menu.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.anything.Model;
import com.zenritec.anything.ui.menu.UIMenuPage;
import com.zenritec.anything.ui.menu.VerticalScrollingWebView;
import com.google.inject.Inject;

public class UIHelp extends UIMenuPage
{
    //==========================================================================================
    // Variables
    //==========================================================================================
    @Inject protected Model m_model;
    
    //==========================================================================================
    // Constructor
    //==========================================================================================
    public UIHelp(Context p_context)
    {
        super(p_context);
    }
    public UIHelp(Context p_context, AttributeSet p_attrs)
    {
        this(p_context, p_attrs, 0);
    }
    public UIHelp(Context p_context, AttributeSet p_attrs, int p_defStyle)
    {
        super(p_context, p_attrs, p_defStyle);
    }
    
    //==========================================================================================
    // Private Methods
    //==========================================================================================
    @Override
    protected void init() 
    {
        super.init();
        
        VerticalScrollingWebView webView;
        
        webView = new VerticalScrollingWebView(getContext());
        // Returning true marks each long click as handled, so it goes no further than this
        // listener.
        webView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View p_view) 
            {
                return true;
            }
        });
        webView.setLongClickable(false);
        // The initial scale is a percentage, so 100 shows the page unzoomed.
        webView.setInitialScale(100);
        
        addView(webView);
        
        // m_model must be injected before init runs. Offline, the cached HTML string is loaded
        // with a null base URL, so relative links in it are not resolved against a site.
        if (m_model.getIsOffline()) 
        {
            webView.loadDataWithBaseURL(null, m_model.getCachedFaqPage(), "text/html", "UTF-8", null);
        } 
        else 
        {
            webView.loadUrl(m_model.getFaqPath());
        }
    }
}
