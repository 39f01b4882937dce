/*
 * Holds decoded app configuration: intro content, ad settings, a map of string sets keyed by name,
 * and service and page paths.
 */
package com.zenritec.anything.config;

import com.zenritec.anything.data.Content;

import java.util.HashMap;
import java.util.HashSet;

public class AppConfig
{
	public Content introContent;
	public AdsConfig ads;
	public HashMap<String, HashSet<String>> requirements;

	public String deepLinkPath;
	public String contentByIDPath;
	public String faqPath;
	public String interfacePath;
	public String introLikeContentURL;
	public String legalPath;
	public String likePath;
	public String contentPath;
	public String privacyPolicyPath;
	public String sponsorTrackPath;
	public String termsOfUsePath;
	public String verifyPath;
	public String viewPath;

	/**
	 * Starts ads and requirements non-null so a fresh instance is usable before decoding.
	 */
	public AppConfig()
	{
		ads = new AdsConfig();
		requirements = new HashMap<String, HashSet<String>>();
	}
}
