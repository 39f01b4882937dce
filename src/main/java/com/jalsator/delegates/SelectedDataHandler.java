package com.jalsator.delegates;

/**
 * Told which item of a selector was chosen.
 */
public interface SelectedDataHandler
{
	void onDataSelected(int p_value);
}
