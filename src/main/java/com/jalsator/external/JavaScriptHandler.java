package com.jalsator.external;

/**
 * Handles one kind of message from a page; the payload is a Gson JsonObject.
 */
public interface JavaScriptHandler
{
	void execute(Object p_payload);
}
