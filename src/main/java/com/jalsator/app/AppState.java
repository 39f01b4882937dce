package com.jalsator.app;

/**
 * Holds the application state that BaseActivity derives from its life cycle.
 */
public class AppState
{
	protected AppStateType m_value = AppStateType.BACKGROUND;

	public AppStateType value()
	{
		return m_value;
	}

	public void setValue(AppStateType p_value)
	{
		m_value = p_value;
	}
}
