/*
 * Event whose State is the one the controller should switch to.
 */
package com.zenritec.anything.events;

import com.zenritec.anything.states.State;

public class SetStateEvent
{
	public State state;

	public SetStateEvent(State p_state)
	{
		state = p_state;
	}
}
