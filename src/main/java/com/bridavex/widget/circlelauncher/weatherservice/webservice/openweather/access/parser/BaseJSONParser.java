/*
 * Shared JSON helper; getInt throws JSONException when the key is missing.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJSONParser {

	public static int getInt(String tagName, JSONObject jObj) throws JSONException {
		return jObj.getInt(tagName);
	}
}
