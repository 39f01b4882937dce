/*
 * Shows the previous piece's post-like text, and a tap posts a PostLikeEvent carrying its
 * post-like URL on the app's event bus. setData writes to m_uiText, which init sets, so init must
 * have run first.
 */
package com.zenritec.anything.ui.billboard.prev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.PostLikeEvent;
import com.jalsator.widget.UIComponent;

/**
 * Post-like panel of the previous content: shows the piece's post-like text, and a tap asks for
 * its post-like page.
 */
public class UIPostLike extends UIComponent
{
	protected Content m_data;
	protected TextView m_uiText;

	public UIPostLike(Context p_context)
	{
		super(p_context);
	}

	public UIPostLike(Context p_context, AttributeSet p_attrs)
	{
		super(p_context, p_attrs);
	}

	public void setData(Content p_content)
	{
		m_data = p_content;
		// A null content clears the text instead of failing.
		m_uiText.setText(p_content != null ? p_content.postLikeText : null);
	}

	@Override
	protected void init()
	{
		super.init();

		setContentView(R.layout.postlike);
		m_uiText = (TextView) findViewById(R.id.postLikeTxt);

		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View p_view)
			{
				// A tap does nothing when there is no content, or when its URL is null or empty.
				if (m_data != null && m_data.postLikeURL != null && !m_data.postLikeURL.isEmpty())
				{
					EventManager.bus.post(new PostLikeEvent(m_data.postLikeURL));
				}
			}
		});
	}
}
