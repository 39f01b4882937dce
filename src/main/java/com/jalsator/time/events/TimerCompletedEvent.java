package com.jalsator.time.events;

/**
 * Posted by a Timer after its last tick.
 */
public class TimerCompletedEvent
{
}
