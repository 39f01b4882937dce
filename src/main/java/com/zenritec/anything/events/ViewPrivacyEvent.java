package com.zenritec.anything.events;

/**
 * Posted when the privacy frame of the previous panel is tapped.
 */
public class ViewPrivacyEvent
{
}
