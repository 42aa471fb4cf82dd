/*
 * Resolves a latitude/longitude pair to a WOEID by building a Yahoo geocode URL, fetching the
 * response through the inherited query method, turning it into a DOM document and reading its
 * woeid element text. A lazily created singleton supplies those inherited helpers, and any failure
 * yields null.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.yahoo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YahooApiGPS2WoIdHelper extends YahooApiBaseHelper {

	static private YahooApiGPS2WoIdHelper m_Instance;
	private final static String PARAM_WOID = "woeid";
	private final static String TAG = "YahooGPS2WoIdHelper";

	private YahooApiGPS2WoIdHelper()
	{
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	static public synchronized YahooApiGPS2WoIdHelper getInstance() {
        if (m_Instance == null) 
        	m_Instance = new YahooApiGPS2WoIdHelper();
        return m_Instance;
    }	

	public static String loadWoId(String latitude, String longitude) {
		String sWoId = null;
		
		try
		{
			String sUrl = "http://where.yahooapis.com/geocode?location=" + latitude + "," + longitude+ "&flags=X&gflags=R";
			String sWoIdList  = YahooApiGPS2WoIdHelper.getInstance().queryYahoo(sUrl);
			Document oDocument = YahooApiGPS2WoIdHelper.getInstance().convertStringToDocument(sWoIdList);
			sWoId = YahooApiGPS2WoIdHelper.getInstance().parserYahooPosition(oDocument);
		}
		catch (Exception oException) {
		
		}
	
		// Stays null when any step throws, so callers must handle a missing WOEID.
		return sWoId;
	}		
    
    public String parserYahooPosition(Document docWeather) {
    	String sWOEID = null;

	  	if (docWeather == null) return sWOEID;
    	
    	try 
    	{
	    	Element docNode = docWeather.getDocumentElement();
	    	docNode.normalize();
	    	NodeList nodeListDescription = docWeather.getElementsByTagName(PARAM_WOID);
	    	if (nodeListDescription.getLength() >= 0)
	    	{
		    	// With several woeid elements, the last one's text wins; with none, the result
		    	// stays null.
		    	for (int i = 0 ; i< nodeListDescription.getLength();i++)
		    	{
		    		// A woeid element without a child node throws here, and the catch turns that
		    		// into null.
		    		sWOEID = nodeListDescription.item(i).getFirstChild().getNodeValue();
		    	}
	    	}
    	}
    	catch (Exception e)
    	{
    		;  // do nothing, just return null
    	}
 	
    	return sWOEID;
    }	
    
}
