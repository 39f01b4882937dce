package com.zenritec.anything.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenritec.anything.R;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.LikeEvent;
import com.zenritec.anything.ui.menu.help.UIHelp;
import com.zenritec.anything.ui.menu.legal.UILegal;
import com.zenritec.anything.ui.menu.likes.UILikes;
import com.jalsator.delegates.SelectedDataHandler;
import com.jalsator.widget.UIComponent;
import com.squareup.otto.Subscribe;

/**
 * The menu: the nav above, and below it a new page for each section chosen (0 likes, 1 help,
 * 2 legal).
 */
public class UIMenu extends UIComponent implements SelectedDataHandler
{
    protected UINav m_uiNav;
    protected FrameLayout m_uiPages;

    public UIMenu(Context p_context)
    {
        super(p_context);
    }
    public UIMenu(Context p_context, AttributeSet p_attrs)
    {
        super(p_context, p_attrs);
    }

    /** Selects the section in the nav and shows a new page for it. */
    public void showSection(int p_section)
    {
        m_uiNav.setSection(p_section);
        onDataSelected(p_section);
    }

    @Override
    public void onDataSelected(int p_section)
    {
        UIMenuPage page;

        switch (p_section)
        {
            case 0: page = new UILikes(getContext()); break;
            case 1: page = new UIHelp(getContext()); break;
            case 2: page = new UILegal(getContext()); break;
            default: return;
        }

        m_uiPages.removeAllViews();
        m_uiPages.addView(page);
    }

    /** Lists the new like on the likes page, which the billboard's peek after a like shows. */
    @Subscribe
    public void onLike(LikeEvent p_event)
    {
        showSection(0);
    }

    @Override
    protected void init()
    {
        super.init();

        setContentView(R.layout.menu);
        m_uiNav = (UINav) findViewById(R.id.menuNav);
        m_uiPages = (FrameLayout) findViewById(R.id.menuPages);
        m_uiNav.setSelectedHandler(this);
        EventManager.bus.register(this);
        // The likes page is in place before the first visit, for the peek after a like.
        showSection(0);
    }
}
