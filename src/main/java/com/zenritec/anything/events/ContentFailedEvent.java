package com.zenritec.anything.events;

/**
 * Posted when the loaded piece cannot be played.
 */
public class ContentFailedEvent
{
}
