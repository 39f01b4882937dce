package com.jalsator.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays raw sounds with MediaPlayer and keeps the playing ones, so that looping sounds, the
 * background sound, a named sound or all of them can be stopped.
 */
public class SoundManager
{
	protected Context m_context;
	protected HashMap<MediaPlayer, Integer> m_players = new HashMap<>();
	protected MediaPlayer m_background;

	@Inject
	public SoundManager(Context p_context)
	{
		m_context = p_context;
	}

	public void playByResourceID(int p_resId)
	{
		play(p_resId, false);
	}

	/** Plays the sound the request names, looping or as the background sound as it says. */
	public void playRequest(SoundRequest p_request)
	{
		int resId = getResourceID(p_request);
		if (resId == 0)
		{
			return;
		}
		if (p_request.background)
		{
			stopCurrentBackgroundSound();
			m_background = play(resId, p_request.loop);
		}
		else
		{
			play(resId, p_request.loop);
		}
	}

	/** Stops every playing copy of the sound the request names. */
	public void stopRequest(SoundRequest p_request)
	{
		int resId = getResourceID(p_request);
		for (MediaPlayer player : new ArrayList<>(m_players.keySet()))
		{
			if (m_players.get(player) == resId)
			{
				stop(player);
			}
		}
	}

	public void stopCurrentBackgroundSound()
	{
		if (m_background != null)
		{
			stop(m_background);
		}
	}

	public void stopLoopingSounds()
	{
		for (MediaPlayer player : new ArrayList<>(m_players.keySet()))
		{
			if (player.isLooping())
			{
				stop(player);
			}
		}
	}

	public void stopAll()
	{
		for (MediaPlayer player : new ArrayList<>(m_players.keySet()))
		{
			stop(player);
		}
	}

	protected int getResourceID(SoundRequest p_request)
	{
		return p_request.id == null ? 0 : m_context.getResources().getIdentifier(p_request.id, "raw", m_context.getPackageName());
	}

	protected MediaPlayer play(int p_resId, boolean p_loop)
	{
		MediaPlayer player = MediaPlayer.create(m_context, p_resId);
		if (player == null)
		{
			return null;
		}
		player.setLooping(p_loop);
		player.setOnCompletionListener(this::stop);
		m_players.put(player, p_resId);
		player.start();
		return player;
	}

	protected void stop(MediaPlayer p_player)
	{
		m_players.remove(p_player);
		if (p_player == m_background)
		{
			m_background = null;
		}
		p_player.release();
	}
}
