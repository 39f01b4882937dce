package com.zenritec.anything.ui.content.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jalsator.external.AbstractJavaScriptInterface;

/**
 * A view that shows one piece of web content and talks to its page: it loads the page with the
 * JavaScript bridge, tells the page to start, pause, resume and stop, and draws itself into a
 * bitmap for screenshots.
 */
public abstract class AbstractUIWebView extends FrameLayout
{
	/** Receives a screenshot on the main thread. */
	public interface ScreenShotHandler
	{
		void onScreenShotCreated(Bitmap p_image);
	}

	public AbstractUIWebView(Context p_context)
	{
		super(p_context);
	}

	public abstract void load(String p_url, String p_activityDataJson, String p_jsInterfaceScript, AbstractJavaScriptInterface p_jsInterface);

	public abstract void loadBasicURL(String p_url);

	public abstract void start();

	public abstract void pause();

	public abstract void resume();

	public abstract void stop();

	public abstract void reset();

	/** Draws the view into a new bitmap of its size (at least 1 x 1). */
	public Bitmap getBitmap()
	{
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Hands the bitmap of getBitmap to the handler in a later main-looper turn. */
	public void takeScreenShot(final ScreenShotHandler p_handler)
	{
		final Bitmap bitmap = getBitmap();
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				p_handler.onScreenShotCreated(bitmap);
			}
		});
	}
}
