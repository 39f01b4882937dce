package com.zenritec.anything.events;

/**
 * Posted when the loaded piece tells the app that it is ready.
 */
public class ContentReadyEvent
{
}
