/*
 * A banner component whose init inflates its layout and caches the action, sponsor and image
 * views. setData then stores a Content item and shows its action word in the cached text view.
 */
package com.zenritec.anything.ui.billboard.next;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;

public class UIBanner extends UIComponent {
	
	protected TextView m_uiActionTxt;
	protected View m_uiSponsor;
	protected TextView m_uiSponsorTxt;
	protected UIImage m_uiSponsorImage;
	protected Content m_data;
	protected TextView m_uiNextTxt;
	
	public UIBanner(Context p_context) {
		super(p_context);
	}

	public UIBanner(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs, 0);
	}
	
	public UIBanner(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
	}
	
	/**
	 * init must have run first so m_uiActionTxt is set, and p_value must be non-null because its
	 * actionWord is read directly.
	 */
	public void setData(Content p_value) {
		
		m_data = p_value;
		
		m_uiActionTxt.setText(m_data.actionWord);
		
	}
	
	@Override
	protected void init() {
		super.init();
		
		// The layout has to be inflated before the findViewById lookups below, or they would find
		// nothing.
		setContentView(R.layout.billboard_next_banner);
		
		m_uiActionTxt = (TextView)findViewById(R.id.actionTxt);
		m_uiSponsor = findViewById(R.id.sponsor);
		m_uiSponsorTxt = (TextView)findViewById(R.id.sponsorTxt);
		m_uiSponsorImage = (UIImage)findViewById(R.id.sponsorImage);
	}
}
