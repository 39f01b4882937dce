package com.zenritec.anything.ui.dialog.constants;

/**
 * The buttons of a UIGenericDialog: each group holds its button labels and, at the same index,
 * the type that GenericAlertEvent carries (1 Retry, 3 Skip).
 */
public enum AlertButtonGroup
{
	RETRY(new String[] {"Retry"}, new int[] {1}),
	RETRY_SKIP(new String[] {"Retry", "Skip"}, new int[] {1, 3});

	public final String[] labels;
	public final int[] types;

	AlertButtonGroup(String[] p_labels, int[] p_types)
	{
		labels = p_labels;
		types = p_types;
	}
}
