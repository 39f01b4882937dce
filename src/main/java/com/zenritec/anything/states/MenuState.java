package com.zenritec.anything.states;

import com.zenritec.anything.MainController;

/**
 * The menu is open. BillboardState has already eased to it; this state shows its first page.
 */
public class MenuState extends State
{
	public MenuState()
	{
		m_stateName = "MenuState";
	}

	@Override
	public void init(MainController p_controller)
	{
		super.init(p_controller);

		reset();
	}

	/** Puts the menu back on its first page (likes). */
	public void reset()
	{
		m_uiMenu.showSection(0);
	}
}
