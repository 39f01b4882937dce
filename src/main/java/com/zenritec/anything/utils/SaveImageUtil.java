package com.zenritec.anything.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Saves pictures to the gallery.
 */
public class SaveImageUtil
{
	/** Inserts the bitmap into the gallery; returns the new image's URL, or null. */
	public static String insertImage(Context p_context, Bitmap p_bitmap)
	{
		return MediaStore.Images.Media.insertImage(p_context.getContentResolver(), p_bitmap, "Anything", "A screenshot from Anything");
	}
}
