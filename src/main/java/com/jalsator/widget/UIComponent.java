package com.jalsator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalsator.app.BaseApplication;

/**
 * FrameLayout that injects its members from the application's injector and then calls init().
 */
public class UIComponent extends FrameLayout
{
	public UIComponent(Context p_context)
	{
		super(p_context);
		setup();
	}

	public UIComponent(Context p_context, AttributeSet p_attrs)
	{
		this(p_context, p_attrs, 0);
	}

	public UIComponent(Context p_context, AttributeSet p_attrs, int p_defStyle)
	{
		super(p_context, p_attrs, p_defStyle);
		setup();
	}

	private void setup()
	{
		BaseApplication.injector.injectMembers(this);
		init();
	}

	protected void init()
	{
	}

	/** Inflates the layout into this component. */
	public void setContentView(int p_layoutResId)
	{
		LayoutInflater.from(getContext()).inflate(p_layoutResId, this, true);
	}

	/** Takes this component out of its parent. */
	public void remove()
	{
		if (getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
