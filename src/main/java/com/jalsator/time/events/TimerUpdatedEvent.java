package com.jalsator.time.events;

/**
 * Posted by a Timer on each tick.
 */
public class TimerUpdatedEvent
{
}
