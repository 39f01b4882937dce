/*
 * Turns the app configuration JSON into an AppConfig by first stripping trailing commas from the
 * raw text, then reading the ads block, services.content entries and top-level page paths.
 */
package com.zenritec.anything.config;

import com.zenritec.anything.config.decoders.AdsConfigDecoder;
import com.zenritec.anything.config.decoders.RequirementsDecoder;
import com.zenritec.anything.services.decoders.ContentJSONDecoder;
import com.jalsator.net.json.AbstractJSONDecoder;

import org.json.JSONObject;

public class AppConfigJSONDecoder extends AbstractJSONDecoder<AppConfig>
{
	@Override
	public Object decode(String p_input) throws Throwable
	{
		//remove any trailing commas
		p_input = p_input.replaceAll("\\},(\\s*\\})", "}$1");
		return super.decode(p_input);
	}

	@Override
	public AppConfig decode(JSONObject p_input) throws RuntimeException
	{
		AppConfig data = new AppConfig();

		try {
			// getJSONObject and getString throw when a key is missing, so those entries are
			// required; optString entries fall back to an empty string.
			JSONObject content = p_input.getJSONObject("services").getJSONObject("content");
			JSONObject intro = content.getJSONObject("introContent");

			data.ads = new AdsConfigDecoder().decode(p_input.getJSONObject("ads"));

			data.deepLinkPath = content.optString("deeplinkPath");
			data.contentByIDPath = content.optString("contentByIDPath");
			data.contentPath = content.optString("playlistPath");
			data.faqPath = p_input.getString("faqPath");
			data.interfacePath = content.optString("interfacePath");
			// Decodes the nested "16_9" string when present, otherwise the whole intro object.
			data.introContent = new ContentJSONDecoder().decode(intro.has("16_9") ? intro.optString("16_9") : intro.toString());
			data.introLikeContentURL = content.optString("introLikeContentURL");
			data.legalPath = p_input.getString("legalPath");
			data.likePath = content.optString("likePath");
			data.privacyPolicyPath = p_input.getString("privacyPolicyPath");
			data.requirements = new RequirementsDecoder().decode(content.getJSONObject("requirements"));
			data.sponsorTrackPath = content.getJSONObject("sponsorTrackPath").optString("android");
			data.termsOfUsePath = p_input.getString("termsOfUsePath");
			data.verifyPath = content.optString("verifyPath");
			data.viewPath = content.optString("viewPath");
		}
		catch (Exception e) {
			// Any failure is rethrown unchecked with only the original message.
			throw new RuntimeException(e.getMessage());
		}

		return data;
	}
}
