package com.zenritec.anything.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenritec.anything.data.Content;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.widget.UIImage;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps content pieces (zips with index.html at the root) unpacked under files/content/, one folder
 * per content URL; downloads and unzips them off the main thread, and caches billboard card images.
 */
public class ContentService
{
	protected static final String k_INDEX = "index.html";

	protected Context m_context;
	protected Handler m_main = new Handler(Looper.getMainLooper());

	@Inject
	public ContentService(Context p_context)
	{
		m_context = p_context;
	}

	/** The folder of the unpacked piece, ending in "/". */
	public static String getStoredContentPath(Context p_context, String p_contentURL)
	{
		return new File(p_context.getFilesDir(), "content/" + p_contentURL.replaceAll("[^A-Za-z0-9._-]", "_")).getPath() + "/";
	}

	public void load(Content p_content, AsyncDataHandler p_handler)
	{
		fetch(p_content.contentURL, p_handler);
	}

	public void preload(Content p_content, AsyncDataHandler p_handler)
	{
		fetch(p_content.contentURL, p_handler);
	}

	/** Unpacks the intro package shipped in the assets; says whether it could. */
	public boolean moveIntro(String p_contentURL)
	{
		File dir = new File(getStoredContentPath(m_context, p_contentURL));
		try
		{
			if (!new File(dir, k_INDEX).exists())
			{
				install(m_context.getAssets().open(p_contentURL), dir);
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/** Fetches the image into the cache that UIImage reads from, off the main thread. */
	public void cacheBillboardImage(final String p_url)
	{
		if (p_url == null)
		{
			return;
		}
		new Thread(() ->
		{
			File file = UIImage.getCacheFile(m_context, p_url);
			File tmp = new File(file.getPath() + System.nanoTime());
			try
			{
				if (file.exists())
				{
					return;
				}
				file.getParentFile().mkdirs();
				HttpURLConnection connection = open(p_url);
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp))
				{
					copy(in, out);
				}
				finally
				{
					connection.disconnect();
				}
				tmp.renameTo(file);
			}
			catch (Exception e)
			{
				tmp.delete();
			}
		}).start();
	}

	public void deleteStoredContent(Content p_content)
	{
		deleteTree(new File(getStoredContentPath(m_context, p_content.contentURL)));
	}

	public void deleteAllStoredContent(Context p_context)
	{
		deleteTree(new File(p_context.getFilesDir(), "content"));
	}

	/** True when the piece's unpacked folder exists. */
	public boolean contentZipExists(Content p_content)
	{
		return new File(getStoredContentPath(m_context, p_content.contentURL)).exists();
	}

	/** Success when the piece is unpacked, downloading and unzipping it first if needed. */
	protected void fetch(final String p_contentURL, final AsyncDataHandler p_handler)
	{
		new Thread(() ->
		{
			Throwable error = null;
			try
			{
				File dir = new File(getStoredContentPath(m_context, p_contentURL));
				if (!new File(dir, k_INDEX).exists())
				{
					HttpURLConnection connection = open(p_contentURL);
					try
					{
						install(connection.getInputStream(), dir);
					}
					finally
					{
						connection.disconnect();
					}
				}
			}
			catch (Throwable e)
			{
				error = e;
			}
			final Throwable result = error;
			m_main.post(() ->
			{
				if (result == null)
				{
					p_handler.dispatchSuccessAndFinished(null);
				}
				else
				{
					p_handler.dispatchErrorAndFinished(result);
				}
			});
		}).start();
	}

	protected static HttpURLConnection open(String p_url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(p_url).openConnection();
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK)
		{
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + p_url);
		}
		return connection;
	}

	/**
	 * Unzips p_zip into a temporary folder and then moves it to p_dir, so p_dir never holds a half
	 * unpacked piece (its index.html is what marks it ready).
	 */
	protected static void install(InputStream p_zip, File p_dir) throws IOException
	{
		File tmp = new File(p_dir.getPath() + "." + System.nanoTime());
		try (ZipInputStream zip = new ZipInputStream(p_zip))
		{
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
			{
				File file = new File(tmp, entry.getName());
				if (entry.isDirectory())
				{
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file))
				{
					copy(zip, out);
				}
			}
		}
		if (!new File(tmp, k_INDEX).exists())
		{
			deleteTree(tmp);
			throw new IOException("no " + k_INDEX + " in " + p_dir.getName());
		}
		// A load and a preload of the same piece may both get here; the first one's folder stays.
		if (!new File(p_dir, k_INDEX).exists())
		{
			deleteTree(p_dir);
			tmp.renameTo(p_dir);
		}
		deleteTree(tmp);
	}

	protected static void copy(InputStream p_in, OutputStream p_out) throws IOException
	{
		byte[] buffer = new byte[8192];
		for (int n; (n = p_in.read(buffer)) > 0; )
		{
			p_out.write(buffer, 0, n);
		}
	}

	protected static void deleteTree(File p_file)
	{
		File[] children = p_file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteTree(child);
			}
		}
		p_file.delete();
	}
}
