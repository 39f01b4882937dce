/*
 * Fetches the config JSON from the local backend and decodes it through AppConfigJSONDecoder,
 * first with the default qualifiers and then as a sw600dp screen. It checks that the default
 * placement's size and unit switch from the phone values to the tablet values, and that removing
 * faqPath makes decoding throw.
 */
package com.zenritec.anything.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Point;

import com.jalsator.ads.common.data.Ad;
import com.zenritec.anything.services.decoders.ContentJSONDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigDecodeTest
{
	/**
	 * The configurator is built inside each call, so the second decode runs after setQualifiers
	 * and sees the tablet screen.
	 */
	private static AppConfig decode(String p_text) throws Throwable
	{
		// the configurator picks the ad selectors for the screen type
		new AppConfigurator(RuntimeEnvironment.getApplication());
		return (AppConfig) new AppConfigJSONDecoder().decode(p_text);
	}

	@Test
	public void decodesTheServerConfigPerScreenTypeAndFailsOnAMissingKey() throws Throwable
	{
		BackendServer.start();
		String text = new String(new URL(BackendServer.k_BASE + "/config.json").openStream().readAllBytes(), StandardCharsets.UTF_8);

		// trailing commas after objects are dropped
		AppConfig config = decode(text.replace("}}", "},}"));
		Ad ad = config.ads.placements.get("default");
		assertEquals("midroll", ad.id);
		assertEquals(new Point(320, 50), ad.size);
		assertEquals("stub-phone", ad.unit);
		assertEquals("midroll", ad.params.get("kind"));
		assertEquals(1, config.ads.freewheel.getInt("networkId"));
		// The server sends sponsorTrackPath as an object keyed "android"; the decoded field holds
		// that entry's string.
		assertEquals(BackendServer.k_BASE + "/sponsor", config.sponsorTrackPath);
		assertEquals("[camera]", config.requirements.get("camera").toString());
		assertEquals("intro", config.introContent.contentID);
		// a local path becomes a file URI, with or without a card URL
		assertEquals("file:///data/intro.zip", new ContentJSONDecoder().decode("{\"contentURL\":\"/data/intro.zip\"}").contentURL);

		// With sw600dp the default placement must resolve 728x90 and stub-tablet instead of 320x50
		// and stub-phone.
		RuntimeEnvironment.setQualifiers("sw600dp");
		ad = decode(text).ads.placements.get("default");
		assertEquals(new Point(728, 90), ad.size);
		assertEquals("stub-tablet", ad.unit);

		// Removing one top-level key from otherwise valid JSON must make the decoder throw rather
		// than return a partial config.
		JSONObject json = new JSONObject(text);
		json.remove("faqPath");
		assertThrows(RuntimeException.class, () -> new AppConfigJSONDecoder().decode(json));
	}
}
