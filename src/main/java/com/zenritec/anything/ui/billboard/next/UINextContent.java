package com.zenritec.anything.ui.billboard.next;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;

/**
 * The next card on the billboard: the content's card image and its action word (UIBanner), a
 * "LOADING" text while the next piece is still coming, and an "OPEN" cue once it can be opened.
 */
public class UINextContent extends UIComponent
{
	protected UIImage m_uiCard;
	protected UIBanner m_uiBanner;
	protected View m_uiLoadingTxt;
	protected View m_uiOpenTxt;

	public UINextContent(Context p_context)
	{
		super(p_context);
	}

	public UINextContent(Context p_context, AttributeSet p_attrs)
	{
		super(p_context, p_attrs);
	}

	@Override
	protected void init()
	{
		super.init();

		setContentView(R.layout.billboard_next);

		m_uiCard = (UIImage) findViewById(R.id.nextCard);
		m_uiBanner = (UIBanner) findViewById(R.id.nextBanner);
		m_uiLoadingTxt = findViewById(R.id.loadingTxt);
		m_uiOpenTxt = findViewById(R.id.openTxt);
	}

	/** Shows the content's card and action word; the open cue waits for ready(). */
	public void setData(Content p_content)
	{
		m_uiCard.setURL(p_content.contentCardURL);
		m_uiBanner.setData(p_content);
		show(false);
	}

	/** Shows that the next piece is still coming. */
	public void delayLoad()
	{
		m_uiCard.setURL(null);
		m_uiBanner.setVisibility(View.INVISIBLE);
		m_uiLoadingTxt.setVisibility(View.VISIBLE);
		m_uiOpenTxt.setVisibility(View.INVISIBLE);
	}

	/** Shows that the piece can be opened. */
	public void ready()
	{
		show(true);
	}

	/** Shows the banner, hides the loading text, and shows the open cue when p_open. */
	protected void show(boolean p_open)
	{
		m_uiBanner.setVisibility(View.VISIBLE);
		m_uiLoadingTxt.setVisibility(View.GONE);
		m_uiOpenTxt.setVisibility(p_open ? View.VISIBLE : View.INVISIBLE);
	}
}
