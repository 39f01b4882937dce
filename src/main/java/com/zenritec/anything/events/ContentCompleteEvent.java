package com.zenritec.anything.events;

import android.graphics.Bitmap;

/**
 * Posted when a piece has ended, with the screenshot of its last view.
 */
public class ContentCompleteEvent
{
	public Bitmap screenshot;

	public ContentCompleteEvent(Bitmap p_screenshot)
	{
		screenshot = p_screenshot;
	}
}
