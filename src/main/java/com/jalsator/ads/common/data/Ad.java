package com.jalsator.ads.common.data;

import android.graphics.Point;

import java.util.HashMap;

/**
 * An ad placement from the config: its id, its size (x width, y height), its ad unit and the
 * parameters sent with its request, each already picked for this screen type.
 */
public class Ad
{
	public String id;
	public Point size;
	public String unit;
	public HashMap<String, String> params = new HashMap<String, String>();
}
