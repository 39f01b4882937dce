package com.zenritec.anything.data;

/**
 * A progress tick from the page: the time played and the whole duration (read with Gson).
 */
public class ContentTick
{
	public float time;
	public float duration;
}
