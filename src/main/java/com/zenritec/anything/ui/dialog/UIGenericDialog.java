package com.zenritec.anything.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenritec.anything.MainController;
import com.zenritec.anything.events.GenericAlertEvent;
import com.zenritec.anything.ui.dialog.constants.AlertButtonGroup;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * A non-cancelable alert shown over MainController.activity as soon as it is made. A button
 * closes it and posts a GenericAlertEvent with the button's type to this dialog's own listeners.
 */
public class UIGenericDialog
{
	/** Dialog button slots, in the order of the group's buttons. */
	private static final int[] k_SLOTS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

	protected Bus m_bus = new Bus(ThreadEnforcer.ANY);
	protected AlertDialog m_dialog;

	public UIGenericDialog(String p_title, String p_message, AlertButtonGroup p_buttons)
	{
		m_dialog = new AlertDialog.Builder(MainController.activity)
			.setTitle(p_title)
			.setMessage(p_message)
			.setCancelable(false)
			.create();

		for (int i = 0; i < p_buttons.labels.length; i++)
		{
			final int type = p_buttons.types[i];
			m_dialog.setButton(k_SLOTS[i], p_buttons.labels[i], new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface p_dialog, int p_which)
				{
					m_bus.post(new GenericAlertEvent(type));
				}
			});
		}

		m_dialog.show();
	}

	/** Adds an object with @Subscribe methods for GenericAlertEvent. */
	public void registerListener(Object p_listener)
	{
		m_bus.register(p_listener);
	}

	public void removeDialog()
	{
		m_dialog.dismiss();
	}
}
