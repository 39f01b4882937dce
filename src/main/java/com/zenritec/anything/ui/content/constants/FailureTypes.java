package com.zenritec.anything.ui.content.constants;

/**
 * Why a capture failed, by the name the page receives.
 */
public enum FailureTypes
{
	DENIED("denied"),
	CANCELED("canceled");

	protected final String m_value;

	FailureTypes(String p_value)
	{
		m_value = p_value;
	}

	public String getValue()
	{
		return m_value;
	}
}
