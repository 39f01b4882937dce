/*
 * Base class for the menu's pages. The two-argument constructor passes a default style of 0 to the
 * three-argument one, and init adds nothing beyond UIComponent's own setup.
 */
package com.zenritec.anything.ui.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsator.widget.UIComponent;

/**
 * A page of the menu, shown by UIMenu below the nav.
 */
public class UIMenuPage extends UIComponent
{
    public UIMenuPage(Context p_context)
    {
        super(p_context);
    }
    public UIMenuPage(Context p_context, AttributeSet p_attrs)
    {
        this(p_context, p_attrs, 0);
    }
    public UIMenuPage(Context p_context, AttributeSet p_attrs, int p_defStyle)
    {
        super(p_context, p_attrs, p_defStyle);
    }

    @Override
    protected void init()
    {
        super.init();
    }
}
