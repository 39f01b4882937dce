package com.zenritec.anything.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The application's one event bus.
 */
public class EventManager
{
	public static Bus bus = new Bus(ThreadEnforcer.ANY);
}
