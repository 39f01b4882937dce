/*
 * Carries a placement and a windowed flag, both set by the constructor.
 */
package com.zenritec.anything.events;

public class PlayHavenEvent
{
	public Boolean windowed = false;

	public String placement;

	public PlayHavenEvent(Boolean p_windowed, String p_placement){
		windowed = p_windowed;
		placement = p_placement;
	}

}
