package com.jalsator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Image view that shows a file:// or http(s) image, decoded off the main thread. An http image is
 * read from the card cache (getCacheFile) when it is there, else fetched.
 */
public class UIImage extends ImageView
{
	protected String m_url;

	public UIImage(Context p_context)
	{
		super(p_context);
	}

	public UIImage(Context p_context, AttributeSet p_attrs)
	{
		super(p_context, p_attrs);
	}

	/** The file that holds the cached copy of the image at p_url. */
	public static File getCacheFile(Context p_context, String p_url)
	{
		return new File(p_context.getCacheDir(), "cards/" + Integer.toHexString(p_url.hashCode()));
	}

	/** Shows the image at p_url; null clears the image. */
	public void setURL(final String p_url)
	{
		m_url = p_url;
		setImageDrawable(null);
		if (p_url == null)
		{
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() ->
		{
			final Bitmap bitmap = decode(p_url);
			main.post(() ->
			{
				// A later setURL wins over a slower earlier load.
				if (bitmap != null && p_url.equals(m_url))
				{
					setImageBitmap(bitmap);
				}
			});
		}).start();
	}

	protected Bitmap decode(String p_url)
	{
		try
		{
			if (p_url.startsWith("file://"))
			{
				return BitmapFactory.decodeFile(p_url.substring(7));
			}
			File cached = getCacheFile(getContext(), p_url);
			if (cached.exists())
			{
				return BitmapFactory.decodeFile(cached.getPath());
			}
			try (InputStream in = new URL(p_url).openStream())
			{
				return BitmapFactory.decodeStream(in);
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
