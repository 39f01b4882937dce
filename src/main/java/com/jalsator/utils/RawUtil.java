/*
 * Loads a raw resource whole into a String, and closes its stream however the read ends.
 */
package com.jalsator.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads raw resources.
 */
public class RawUtil
{
	/** The raw resource as UTF-8 text. */
	public static String getText(Context p_context, int p_rawResId)
	{
		try (InputStream in = p_context.getResources().openRawResource(p_rawResId))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// read gives -1 at the end of the stream, and a short read writes only count bytes.
			while ((count = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			// The checked IOException is wrapped, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
