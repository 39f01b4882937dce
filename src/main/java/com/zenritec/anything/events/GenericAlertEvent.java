package com.zenritec.anything.events;

/**
 * Posted by UIGenericDialog when one of its buttons is pressed: type is the button's type
 * (1 Retry, 3 Skip).
 */
public class GenericAlertEvent
{
	public int type;

	public GenericAlertEvent(int p_type)
	{
		type = p_type;
	}
}
