package com.jalsator.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that injects its members from the application's injector and reports each life cycle
 * callback through setLifeCycleState.
 */
public class BaseActivity extends Activity
{
	protected AppState m_appState = new AppState();

	public AppState appState()
	{
		return m_appState;
	}

	/** RESUMED after onResume, CLOSING while the activity is finishing, BACKGROUND otherwise. */
	protected void setLifeCycleState(ActivityLifeCycleState p_state)
	{
		if (isFinishing())
		{
			m_appState.setValue(AppStateType.CLOSING);
		}
		else
		{
			m_appState.setValue(p_state == ActivityLifeCycleState.RESUMED ? AppStateType.RESUMED : AppStateType.BACKGROUND);
		}
	}

	@Override
	public void onCreate(Bundle p_bundle)
	{
		super.onCreate(p_bundle);

		BaseApplication.injector.injectMembers(this);

		setLifeCycleState(ActivityLifeCycleState.CREATED);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		setLifeCycleState(ActivityLifeCycleState.STARTED);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setLifeCycleState(ActivityLifeCycleState.RESUMED);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		setLifeCycleState(ActivityLifeCycleState.PAUSED);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		setLifeCycleState(ActivityLifeCycleState.STOPPED);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		setLifeCycleState(ActivityLifeCycleState.DESTROYED);
	}
}
