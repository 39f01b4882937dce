package com.jalsator.delegates;

/**
 * Told once when a task ends, with whether it succeeded.
 */
public interface CompletedHandler
{
	void onCompleted(boolean p_succeeded);
}
