package com.zenritec.anything.ui.content.constants;

/**
 * The kinds of media a page can ask to capture, by the name the page uses.
 */
public enum MediaTypes
{
	PHOTO("photo");

	protected final String m_value;

	MediaTypes(String p_value)
	{
		m_value = p_value;
	}

	public String getValue()
	{
		return m_value;
	}

	/** The type of that name, or null. */
	public static MediaTypes getMediaTypeForString(String p_value)
	{
		for (MediaTypes type : values())
		{
			if (type.m_value.equals(p_value))
			{
				return type;
			}
		}
		return null;
	}
}
