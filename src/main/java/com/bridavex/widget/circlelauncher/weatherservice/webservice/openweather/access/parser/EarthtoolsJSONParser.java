package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class EarthtoolsJSONParser extends BaseJSONParser {
	

	/*
	 * Geonames answers with JSON containing a "gmtOffset" field, e.g. "gmtOffset":-7.
	 * Earthtools answers with XML containing an <offset> element, e.g. <offset>+12</offset>.
	 */

    public static int getUTCOffsetViaGeonames (final String data) throws JSONException
    {
		JSONObject jObj = new JSONObject(data); 
		return BaseJSONParser.getInt("gmtOffset", jObj);

    }

    public static int getUTCOffsetViaEarthtools (final String data) throws JSONException
    {		
		int nStart = data.indexOf("<offset>");
		int nEnd = data.indexOf("</offset>");
		 
		// skip the length of the "<offset>" tag
		String result = data.substring (nStart + 8, nEnd);
		
		return Integer.parseInt(result);	
    }


	
}
