/*
 * Turns a free-text destination into a list of place matches by sending a YQL geo.places query to
 * the Yahoo public endpoint and reading the XML reply. The static loadWoIdList drives the flow
 * through the shared singleton: queryYahoo and convertStringToDocument come from the base helper,
 * then parserWOEIDListData builds one WoIdLookupInfo per woeid element from that element's sibling
 * nodes. Connection failures reach the caller as UnknownHostException, while any other failure
 * yields a null list.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.yahoo;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class YahooApiDestination2WoIdHelper extends YahooApiBaseHelper  {

	/**
	 * Lazily created instance shared by every call to loadWoIdList.
	 */
	static private YahooApiDestination2WoIdHelper m_Instance;
	private final static String PARAM_WOEID = "woeid";
	public final static int WOEID_NOTSUPPORT = -1;

	private final static String TAG = YahooApiDestination2WoIdHelper.class.getSimpleName();

	private YahooApiDestination2WoIdHelper()
	{
	}

	/**
	 * Synchronized so that two threads making the first call at the same time still get a single
	 * instance.
	 */
	static public synchronized YahooApiDestination2WoIdHelper getInstance() {
        if (m_Instance == null) 
        	m_Instance = new YahooApiDestination2WoIdHelper();
        return m_Instance;
    }	

	/**
	 * Returns the parsed matches, or null when building the URI, fetching or parsing fails for any
	 * reason other than the two host errors, because the generic catch swallows those failures.
	 */
	public static ArrayList<WoIdLookupInfo> loadWoIdList(String sDestination) throws UnknownHostException {
		ArrayList<WoIdLookupInfo> oList = null;
		
		try
		{
			// The multi-argument URI constructor quotes characters that are illegal in a query, so
			// a destination such as New York with its surrounding double quotes becomes legal URL
			// text. The '&' before format=xml stays a plain parameter separator.
			URI uri=new URI("http","query.yahooapis.com","/v1/public/yql", "q=select * from geo.places where text=\""+ sDestination +"\"&format=xml",null);
			String sUrlQuery = uri.toASCIIString();
			String sWoIdList  = YahooApiDestination2WoIdHelper.getInstance().queryYahoo(sUrlQuery);
			Document oDocument = YahooApiDestination2WoIdHelper.getInstance().convertStringToDocument(sWoIdList);
			oList = YahooApiDestination2WoIdHelper.getInstance().parserWOEIDListData(oDocument, sDestination);

		}
		catch (HttpHostConnectException e) 
		{
			// Connection refusal is remapped so callers have to handle only one exception type for
			// an unreachable service.
			throw new UnknownHostException("No connection possible");
		}
		catch (UnknownHostException oUnknownHost) {
			// Caught ahead of the generic Exception handler so that it reaches the caller instead
			// of being swallowed.
			throw oUnknownHost;
		}
		catch (Exception e) 
		{
		}
		
		return oList;
	}	
	
    /**
     * Gives null for a null document or for any DOM failure while reading. Otherwise it gives a
     * list, possibly empty, in the order the woeid elements appear in the reply.
     */
    public  ArrayList<WoIdLookupInfo> parserWOEIDListData(Document docWeather, String sDestination) {
    	ArrayList<WoIdLookupInfo> listWOEID = null;

	  	if (docWeather == null) return listWOEID;
    	
    	listWOEID = new ArrayList<WoIdLookupInfo>();
    	try 
    	{
	    	// Each woeid element marks one place, and the details for that place are its siblings
	    	// under the same parent.
	    	NodeList nodeListDescription = docWeather.getElementsByTagName(PARAM_WOEID);
	    	if (nodeListDescription.getLength() >= 0)
	    	{
	    		// 1-based position in the reply (1, 2, 3 …), kept in nSortedId so the service
	    		// order is still known after the list is sorted by label.
	    		int nWatermark = 1;
		    	for (int i = 0 ; i< nodeListDescription.getLength();i++)
		    	{
		    		String sLat = "";
		    		String sLon = "";
		    		String sCountry = "";
		    		String sCountry1 = "";
		    		String sCountry2 = "";
		    		// An empty woeid element has no first child, so the resulting
		    		// NullPointerException lands in the catch below and the whole result becomes
		    		// null.
		    		String sWoid = nodeListDescription.item(i).getFirstChild().getNodeValue();
		    		NodeList oListtt = nodeListDescription.item(i).getParentNode().getChildNodes();
		    
		    		// Siblings that are missing or have no text child leave their field as "". A
		    		// later sibling with the same name overwrites an earlier one.
		    		for (int m = 0; m < oListtt.getLength(); m++)
		    		{
		    			if ("country".equals(oListtt.item(m).getNodeName()))
		    			{
		    				if (oListtt.item(m).getFirstChild() != null)
		    				{
		    					sCountry = oListtt.item(m).getFirstChild().getNodeValue().toString();
		    				}
		    			}
		    			if ("admin1".equals(oListtt.item(m).getNodeName()))
		    			{
		    				if (oListtt.item(m).getFirstChild() != null)
		    				{
		    					sCountry1 = oListtt.item(m).getFirstChild().getNodeValue().toString();
		    				}
		    			}
		    			if ("admin2".equals(oListtt.item(m).getNodeName()))
		    			{
		    				if (oListtt.item(m).getFirstChild() != null)
		    				{
		    					sCountry2 = oListtt.item(m).getFirstChild().getNodeValue().toString();
		    				}
		    			}
		    			if ("postal".equals(oListtt.item(m).getNodeName()))
		    			{
		    				if (oListtt.item(m).getFirstChild() != null)
		    				{
		    					oListtt.item(m).getFirstChild().getNodeValue();
		    				}
		    			}		    			
		    			// The coordinates sit one level deeper, as latitude and longitude children
		    			// of centroid.
		    			if ("centroid".equals(oListtt.item(m).getNodeName()))
		    			{
		    				NodeList oListGPS = oListtt.item(m).getChildNodes();
		    				for (int k = 0; k < oListGPS.getLength(); k++)
		    				{
				    			if ("latitude".equals(oListGPS.item(k).getNodeName()))
				    				if (oListGPS.item(k).getFirstChild() != null)
				    				{	
				    					sLat = oListGPS.item(k).getFirstChild().getNodeValue().toString();
				    				}
				    			if ("longitude".equals(oListGPS.item(k).getNodeName()))
				    				if (oListGPS.item(k).getFirstChild() != null)
				    				{	
				    					sLon = oListGPS.item(k).getFirstChild().getNodeValue().toString();
				    				}
				    				
		    				}
		    			}
		    				
		    		}
		    		
		    		// When admin2 is missing or empty, the second address line repeats admin1. For
		    		// example, admin1 "Bavaria" with no admin2 gives "Bavaria" for both lines.
		    		if ("".equals(sCountry2))
		    			sCountry2 = sCountry1;
		    		WoIdLookupInfo oWoIdLookupInfo = new WoIdLookupInfo();
		    		oWoIdLookupInfo.nSortedId = nWatermark;
		    		oWoIdLookupInfo.sWoId = sWoid;
		    		// The label is the country, so sorting with compareTo groups matches by
		    		// country name.
		    		oWoIdLookupInfo.sLabel =sCountry;
		    		oWoIdLookupInfo.sAddress1 = sCountry1;
		    		oWoIdLookupInfo.sAddress2 = sCountry2;
		    		oWoIdLookupInfo.sLat = sLat;
		    		oWoIdLookupInfo.sLon = sLon;
		    		oWoIdLookupInfo.sSearchDestination = sDestination;
		    		
		    		listWOEID.add(oWoIdLookupInfo);
		    		
		    		nWatermark++;
		    	}
	    	}
	    	else
	    	{
	    		listWOEID.clear();
	    	}
    	}
    	catch (Exception e)
    	{
    		// Any failure discards the entries built so far, so callers never get a partial list.
    		listWOEID = null;
    		e.printStackTrace();
    	}

    	
    	return listWOEID;
    }		

}
