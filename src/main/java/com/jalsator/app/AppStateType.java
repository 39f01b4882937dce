/*
 * Values that BaseActivity's AppState takes from its life cycle callbacks.
 */
package com.jalsator.app;

public enum AppStateType
{
	RESUMED, BACKGROUND, CLOSING
}
