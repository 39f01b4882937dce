/*
 * Base for tracking handlers that report to the shared Adobe measurement instance. Subclasses
 * start context data from getBaseParams, add their own keys, then send it through trackAppState or
 * trackLink, which pass every argument on unchanged.
 */
package com.zenritec.anything.analytics.handlers.omniture;

import android.content.Context;
import android.content.res.Configuration;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.jalsator.analytics.ITrackHandler;
import com.jalsator.ioc.Actor;

import java.util.Hashtable;

public abstract class AbstractOmnitureHandler extends Actor implements ITrackHandler {

	protected Context m_context;
	
	public AbstractOmnitureHandler(Context p_context) {
		super(p_context);
		
		m_context = p_context;
	}
	
	protected Hashtable<String, Object> getBaseParams() {
		// A new table is built on each call, so callers may add keys freely; Hashtable refuses
		// null keys or values.
		Hashtable<String, Object> ctx = new Hashtable<String, Object>();
		// Any orientation other than landscape, including undefined, is reported as portrait.
		ctx.put("Orientation", m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
		
		return ctx;
	}
	
	protected void trackAppState(String p_appState, Hashtable<String, Object> p_ctxData) {
		
		ADMS_Measurement.sharedInstance().trackAppState(p_appState, p_ctxData);
	}
	
	protected void trackLink(String p_linkURL, String p_linkType, String p_linkName, Hashtable<String, Object> p_ctxData, Hashtable<String, Object> p_variables) {
		
		ADMS_Measurement.sharedInstance().trackLink(p_linkURL, p_linkType, p_linkName, p_ctxData, p_variables);
	}
}
