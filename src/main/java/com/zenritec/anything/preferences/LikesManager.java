package com.zenritec.anything.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.otto.Subscribe;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.LikeEvent;

import java.util.ArrayList;
import java.util.Map;

/**
 * The liked pieces, kept in the "likes" preferences as serialized Content keyed by
 * "" + contentURL.hashCode(). A like is added when a LikeEvent is posted on EventManager.bus.
 */
public class LikesManager
{
	protected static final String k_PREFS_KEY = "likes";
	protected SharedPreferences m_prefs;
	protected String m_introLikeContentHash;

	public LikesManager(Context p_context)
	{
		m_prefs = p_context.getSharedPreferences(k_PREFS_KEY, Context.MODE_PRIVATE);
		EventManager.bus.register(this);
	}

	@Subscribe
	public void onLike(LikeEvent p_event)
	{
		m_prefs.edit().putString("" + p_event.content.contentURL.hashCode(), p_event.content.serialize()).commit();
	}

	public ArrayList<Content> getLikes()
	{
		ArrayList<Content> likes = new ArrayList<Content>();
		for (Object json : m_prefs.getAll().values())
		{
			likes.add(Content.create((String) json));
		}
		return likes;
	}

	/** The intro's like is kept under this hash whatever the server says of its ID. */
	public void setIntroLikeContentHash(String p_hash)
	{
		m_introLikeContentHash = p_hash;
	}

	public boolean has(String p_hash)
	{
		return m_prefs.contains(p_hash);
	}

	/** Drops the likes whose content ID is not in p_ids, except the intro's. */
	public void verify(ArrayList<String> p_ids)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		for (Map.Entry<String, ?> like : m_prefs.getAll().entrySet())
		{
			if (!like.getKey().equals(m_introLikeContentHash) && !p_ids.contains(Content.create((String) like.getValue()).contentID))
			{
				editor.remove(like.getKey());
			}
		}
		editor.commit();
	}
}
