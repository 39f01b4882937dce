package com.jalsator.ads.common.data.decoders;

import android.graphics.Point;

import com.jalsator.net.json.IValueDecoder;

/**
 * Decodes a size written "<width>x<height>", e.g. "320x50", into a Point (x width, y height).
 */
public class AdSizeStringDecoder implements IValueDecoder<Point>
{
	@Override
	public Point decode(String p_value)
	{
		String[] parts = p_value.split("x");
		return new Point(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
	}
}
