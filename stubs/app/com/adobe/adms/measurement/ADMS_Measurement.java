// Stand-in for Adobe's ADMS_Measurement (Adobe AppMeasurement SDK, not available): logs what it is
// given.
package com.adobe.adms.measurement;

import android.util.Log;

import java.util.Hashtable;

public class ADMS_Measurement
{
	protected static ADMS_Measurement s_instance = new ADMS_Measurement();

	public static ADMS_Measurement sharedInstance()
	{
		return s_instance;
	}

	/**
	 * Only logs here; the Adobe SDK sends this call as a tracking hit.
	 */
	public void trackAppState(String p_state, Hashtable<String, Object> p_context)
	{
		Log.d("ADMS_Measurement", "trackAppState " + p_state + " " + p_context);
	}

	public void trackLink(String p_url, String p_type, String p_name, Hashtable<String, Object> p_context, Hashtable<String, Object> p_variables)
	{
		Log.d("ADMS_Measurement", "trackLink " + p_type + " " + p_name + " " + p_context + " " + p_variables);
	}
}
