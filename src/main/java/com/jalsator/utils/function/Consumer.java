package com.jalsator.utils.function;

/**
 * Takes one value.
 */
public interface Consumer<T>
{
	void accept(T p_value);
}
