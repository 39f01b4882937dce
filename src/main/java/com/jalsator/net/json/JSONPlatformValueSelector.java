package com.jalsator.net.json;

import org.json.JSONObject;

/**
 * Reads a value that the JSON may key by platform (screen type, e.g. {"phone":..,"tablet":..}),
 * takes the entry of its platform, and decodes it with its decoder, or gives its text without one.
 */
public class JSONPlatformValueSelector
{
	protected String m_platform;
	protected IValueDecoder<?> m_decoder;

	public JSONPlatformValueSelector(String p_platform)
	{
		this(p_platform, null);
	}

	public JSONPlatformValueSelector(String p_platform, IValueDecoder<?> p_decoder)
	{
		m_platform = p_platform;
		m_decoder = p_decoder;
	}

	/** The value of p_key in p_input, or null when it is missing. */
	public Object select(JSONObject p_input, String p_key)
	{
		Object value = p_input.opt(p_key);

		if (value instanceof JSONObject && ((JSONObject) value).has(m_platform))
		{
			value = ((JSONObject) value).opt(m_platform);
		}
		if (value == null)
		{
			return null;
		}
		return m_decoder == null ? value.toString() : m_decoder.decode(value.toString());
	}
}
