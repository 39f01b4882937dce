/*
 * Names the six Activity callbacks that BaseActivity reports, in callback order.
 */
package com.jalsator.app;

public enum ActivityLifeCycleState
{
	CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
}
