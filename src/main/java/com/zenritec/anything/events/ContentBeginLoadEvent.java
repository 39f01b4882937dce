package com.zenritec.anything.events;

/**
 * Posted when the content view starts loading a piece.
 */
public class ContentBeginLoadEvent
{
}
