package com.zenritec.anything.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenritec.anything.R;

/**
 * Non-cancelable dialog with the terms text, links that open the privacy policy and the terms
 * of use, and an Accept button that runs the accepted listener and closes the dialog.
 */
public class UITermsDialog extends Dialog
{
	protected View.OnClickListener m_acceptedListener;

	public UITermsDialog(Context p_context, String p_privacyPolicyPath, String p_termsOfUsePath)
	{
		super(p_context);

		setTitle(R.string.terms_title);
		setContentView(R.layout.terms_dialog);
		setCancelable(false);

		setLink(R.id.privacyPolicyLink, p_privacyPolicyPath);
		setLink(R.id.termsOfUseLink, p_termsOfUsePath);

		findViewById(R.id.acceptBtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p_view)
			{
				if (m_acceptedListener != null)
				{
					m_acceptedListener.onClick(p_view);
				}
				dismiss();
			}
		});
	}

	public void setAcceptedOnClickListener(View.OnClickListener p_listener)
	{
		m_acceptedListener = p_listener;
	}

	protected void setLink(int p_id, final String p_path)
	{
		findViewById(p_id).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p_view)
			{
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(p_path)));
			}
		});
	}
}
