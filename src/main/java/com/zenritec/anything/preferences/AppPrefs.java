/*
 * Reads and writes app state in one private SharedPreferences file, with each getter returning a
 * fixed default when its key is absent and each setter committing at once. Content lists and
 * previous content are stored as serialized JSON strings and rebuilt through ContentList.create
 * and Content.create; other values are stored as plain booleans, ints and strings.
 */
package com.zenritec.anything.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.data.ContentList;

public class AppPrefs
{
	protected static final String k_PREFS_KEY = "app_prefs";
	protected SharedPreferences m_prefs;
	/**
	 * Default and cleared value for the content list, so getContentList always has JSON to parse:
	 * no items and an empty playlist ID.
	 */
	protected String m_emptyContentList = "{\"items\":[], \"playlistID\":\"\"}";

	public AppPrefs(Context p_context)
	{
		m_prefs = p_context.getSharedPreferences(k_PREFS_KEY, Context.MODE_PRIVATE);
	}

	public boolean getAcceptedTerms()
	{
		return m_prefs.getBoolean("acceptedTerms", false);
	}

	public void setAcceptedTerms(boolean p_value)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putBoolean("acceptedTerms", p_value);
		// commit writes synchronously and returns a success flag that is ignored here.
		editor.commit();
	}

	/**
	 * Activity data is stored under the caller's hash as its key, in the same file as the fixed
	 * keys, and defaults to an empty JSON object.
	 */
	public String getActivityData(String hash)
	{
		return m_prefs.getString(hash, "{}");
	}

	public void setActivityData(String hash, String data)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putString(hash, data);
		editor.commit();
	}

	public Integer getContentIndex()
	{
		return m_prefs.getInt("contentIndex", 0);
	}

	/**
	 * Integer is unboxed for putInt, so a null value throws.
	 */
	public void setContentIndex(Integer p_value)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putInt("contentIndex", p_value);
		editor.commit();
	}

	public ContentList getContentList()
	{
		String contentListJSON = m_prefs.getString("contentList", m_emptyContentList);
		return ContentList.create(contentListJSON);
	}

	public void setContentList(ContentList p_value)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putString("contentList", p_value.serialize());
		editor.commit();
	}

	public void clearContentList()
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putString("contentList", m_emptyContentList);
		editor.commit();
	}

	public Integer getContentOffset()
	{
		return m_prefs.getInt("contentOffset", 0);
	}

	public void setContentOffset(Integer p_value)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putInt("contentOffset", p_value);
		editor.commit();
	}

	public Boolean getIntroContentComplete()
	{
		return m_prefs.getBoolean("introContentComplete", false);
	}

	/**
	 * Only ever sets the flag to true; nothing here resets it.
	 */
	public void setIntroContentComplete()
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putBoolean("introContentComplete", true);
		editor.commit();
	}

	public String getPlaylistID()
	{
		return m_prefs.getString("playlistID", "");
	}

	public void setPlaylistID(String p_value)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putString("playlistID", p_value);
		editor.commit();
	}

	/**
	 * Returns null when nothing has been stored, otherwise the parsed Content.
	 */
	public Content getPreviousContent()
	{
		Content previousContent = null;
		String contentJSON = m_prefs.getString("previousContent", null);

		if (contentJSON != null) {
			previousContent = Content.create(contentJSON);
		}

		return previousContent;
	}

	/**
	 * p_value must be non-null since it is serialized directly.
	 */
	public void setPreviousContent(Content p_value)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putString("previousContent", p_value.serialize());
		editor.commit();
	}

	public String getPreviousBitmapName()
	{
		// Null default, unlike the cached pages below, which default to an empty string.
		return m_prefs.getString("previousBitmapName", null);
	}

	public void setPreviousBitmapName(String p_value)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putString("previousBitmapName", p_value);
		editor.commit();
	}

	public Boolean getOfflineModeInitialized()
	{
		return m_prefs.getBoolean("offlineModeInitialized", false);
	}

	/**
	 * Like setIntroContentComplete, a one-way flag with no argument.
	 */
	public void setOfflineModeInitialized()
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putBoolean("offlineModeInitialized", true);
		editor.commit();
	}

	/**
	 * The page text is stored whole; an empty string from the getter means none is cached.
	 */
	public void setCachedFAQPage (String p_value)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putString("cachedFAQPage", p_value);
		editor.commit();
	}

	public String getCachedFAQPage()
	{
		return m_prefs.getString("cachedFAQPage", "");
	}

	public void setCachedLegalPage (String p_value)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putString("cachedLegalPage", p_value);
		editor.commit();
	}

	public String getCachedLegalPage()
	{
		return m_prefs.getString("cachedLegalPage", "");
	}

	public void setCCEnabled(Boolean p_value)
	{
		SharedPreferences.Editor editor = m_prefs.edit();
		editor.putBoolean("ccEnabled", p_value);
		editor.commit();
	}

	public Boolean getCCEnabled()
	{
		return m_prefs.getBoolean("ccEnabled", false);
	}
}
