package com.jalsator.data;

/**
 * Receives the result of an asynchronous call. succeeded and data are set before onSucceeded or
 * onFailed runs, and onFinished runs after either.
 */
public class AsyncDataHandler
{
	public boolean succeeded;
	public Object data;

	public void onSucceeded(Object p_response)
	{
	}

	public void onFailed(Throwable p_error)
	{
	}

	public void onFinished()
	{
	}

	public void dispatchSuccessAndFinished(Object p_response)
	{
		succeeded = true;
		data = p_response;
		onSucceeded(p_response);
		onFinished();
	}

	public void dispatchErrorAndFinished(Throwable p_error)
	{
		succeeded = false;
		data = null;
		onFailed(p_error);
		onFinished();
	}
}
