package com.zenritec.anything.events;

/**
 * Asks for the post-like page to be closed.
 */
public class PostLikeCancelEvent
{
}
