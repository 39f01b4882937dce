/*
 * Lets a web view move only up and down. overScrollBy sets every horizontal value to 0 before
 * WebView sees it, onScrollChanged snaps any sideways scroll back to x 0, and the horizontal
 * scroll bar is hidden.
 */
package com.zenritec.anything.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that scrolls only up and down.
 */
public class VerticalScrollingWebView extends WebView
{
    public VerticalScrollingWebView(Context p_context)
    {
        super(p_context);
        setHorizontalScrollBarEnabled(false);
    }
    public VerticalScrollingWebView(Context p_context, AttributeSet p_attrs)
    {
        super(p_context, p_attrs);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected boolean overScrollBy(int p_dx, int p_dy, int p_scrollX, int p_scrollY, int p_rangeX, int p_rangeY, int p_maxX, int p_maxY, boolean p_touch)
    {
        // For example, a drag of dx 40 and dy 25 reaches WebView as dx 0 and dy 25, with a
        // horizontal range and limit of 0.
        return super.overScrollBy(0, p_dy, 0, p_scrollY, 0, p_rangeY, 0, p_maxY, p_touch);
    }

    @Override
    protected void onScrollChanged(int p_x, int p_y, int p_oldX, int p_oldY)
    {
        super.onScrollChanged(p_x, p_y, p_oldX, p_oldY);
        // scrollTo(0, y) brings this method back with x 0, so the check stops it from snapping
        // again.
        if (p_x != 0)
        {
            scrollTo(0, p_y);
        }
    }
}
