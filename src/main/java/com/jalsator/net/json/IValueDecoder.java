package com.jalsator.net.json;

/**
 * Turns a JSON value's text into a typed value, e.g. "320x50" into a size.
 */
public interface IValueDecoder<T>
{
	T decode(String p_value);
}
