/*
 * Fetches the Yahoo weather RSS feed for a place identifier in Celsius and maps it onto the
 * OpenWeather model classes. loadWeather builds the URL, fetches the text and turns it into a DOM
 * through the singleton's base-class methods. parserYahooWeatherSet then reads attributes from the
 * first location, units, atmosphere, condition, wind and astronomy elements and from the first two
 * forecast elements, producing one current Weather and one next-day DayForecast. Two static
 * helpers rewrite sunrise and sunset strings and estimate the destination's hour offset from the
 * feed's publication time. loadWeather returns null whenever any step fails.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.yahoo;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.DayForecast;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.Location;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.Weather;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.WeatherForecast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class YahooApiWeatherExtractorHelper  extends YahooApiBaseHelper   {
	private final static String TAG = "YahooWeatherHelper";
	
	/**
	 * Attribute names read from the yweather:units element.
	 */
	private final static String ATT_YAHOO_TEMP_UNIT = "temperature";
	private final static String ATT_YAHOO_WIND_UNIT = "speed";
	private final static String ATT_YAHOO_PRESSURE_UNIT = "pressure";
	
	private final static String ATT_YAHOO_HUMIDITY = "humidity";
	private final static String ATT_YAHOO_VISI = "visibility";
	private final static String ATT_YAHOO_PRESSURE ="pressure";
	
	private final static String ATT_YAHOO_TEXT = "text";
	private final static String ATT_YAHOO_CODE = "code";
	private final static String ATT_YAHOO_DATE = "date";
	
	private final static String ATT_YAHOO_TEMP = "temp";
	private final static String ATT_YAHOO_WINDSPEED_VALUE = "speed";
	private final static String ATT_YAHOO_WINDDIRECTION_VALUE = "direction";
	
	private final static String ATT_YAHOO_SUNRISE_VALUE = "sunrise";
	private final static String ATT_YAHOO_SUNSET_VALUE = "sunset";
	
	
	private final static String ATT_YAHOO_FORECAST_LO = "low";
	private final static String ATT_YAHOO_FORECAST_HI = "high";
	private final static String ATT_YAHOO_FORECAST_CODE = "code";
	
	private final static String ATT_YAHOO_CITY = "city";
	private final static String ATT_YAHOO_COUNTRY = "country";
	
	
	/**
	 * getElementsByTagName matches the full qualified tag name, so these prefixed names must
	 * appear in the feed exactly as written here.
	 */
	private final static String PARAM_YAHOO_UNIT = "yweather:units";
	private final static String PARAM_YAHOO_ATMOSPHERE = "yweather:atmosphere";
	private final static String PARAM_YAHOO_CONDITION = "yweather:condition";
	private final static String PARAM_YAHOO_WIND = "yweather:wind";
	private final static String PARAM_YAHOO_ASTRONOMY = "yweather:astronomy";

	private final static String PARAM_YAHOO_PUBDATE = "pubDate";

	private final static String PARAM_YAHOO_LOCATION = "yweather:location";
	private final static String PARAM_YAHOO_FORCAST = "yweather:forecast";
	
	/**
	 * Lazily created instance shared by every call to loadWeather.
	 */
	static private YahooApiWeatherExtractorHelper m_Instance;
	
	private YahooApiWeatherExtractorHelper()
	{
	}
	
	/**
	 * Each required element is read as the first match of its tag. A missing element or attribute
	 * raises NullPointerException inside the try, and the method returns null. Number and time
	 * parsing happens after the try, so a malformed value throws NumberFormatException or
	 * ParseException out to the caller.
	 */
	@SuppressWarnings("unused")
	protected OpenWeatherContainer parserYahooWeatherSet(Document docWeather) throws ParseException
	{
    	OpenWeatherContainer oWeatherInfo = null;

	  	if (docWeather == null) return null;

	  	String sCity = null;
	  	String sCountry = null;
	  	String sHumidity = null;
	  	String sPressure = null;
	  	String sText = null;
	  	String sCode = null;
	  	String sTemp = null;
	  	String sWindspeedValue = null;
	  	String sWindDirectionValue = null;
	  	String sSunSet = null;
	  	String sSunRise = null;
	  	String sUnitDayTime = null;
	  	String sPudDate = null;
	  	String sForcastToDayHi = null;
	  	String sForcastToDayLo = null;
	  	String sForcastTomorrowHi = null;
	  	String sForcastTomorrowLo = null;
	  	String sForcastTomorrowCode = null;
    	
    	try {

	    	Element docNode = docWeather.getDocumentElement();

	    	// normalize merges adjacent text nodes, so later getFirstChild calls see each
	    	// element's whole text as one node.
	    	docNode.normalize();
	    	
	    	//*********** extract location info ******************
		   	NodeList oNodeList = docNode.getElementsByTagName(PARAM_YAHOO_LOCATION);
		   	// item(0) is null when the tag is absent. The following getAttributes call then
		   	// throws, which makes location and each of the blocks below mandatory.
		   	Node oNodeLocation = oNodeList.item(0);
		   	NamedNodeMap oLocationAttributes = oNodeLocation.getAttributes();
		   	if (oLocationAttributes != null)
		   	{
		   		sCity = oLocationAttributes.getNamedItem(ATT_YAHOO_CITY).getNodeValue();
		   		sCountry = oLocationAttributes.getNamedItem(ATT_YAHOO_COUNTRY).getNodeValue();
		   	}


	    	//*********** extract unit info ******************
		   	String sTempUnit = null;
		   	String sSpeedUnit = null;
		   	String sPressureUnit = null;

		   	oNodeList = docNode.getElementsByTagName(PARAM_YAHOO_UNIT);
		   	Node oNodeUnit = oNodeList.item(0);
		   	NamedNodeMap oUnitAttributes = oNodeUnit.getAttributes();
		   	if (oUnitAttributes != null)
		   	{
			   	sTempUnit = oUnitAttributes.getNamedItem(ATT_YAHOO_TEMP_UNIT).getNodeValue();
				sSpeedUnit = oUnitAttributes.getNamedItem(ATT_YAHOO_WIND_UNIT).getNodeValue();
				sPressureUnit = oUnitAttributes.getNamedItem(ATT_YAHOO_PRESSURE_UNIT).getNodeValue();
		   	}


	    	//*********** extract atmosphere ******************
		   	String sVisi = null;

		   	oNodeList = docNode.getElementsByTagName(PARAM_YAHOO_ATMOSPHERE);
		   	Node oNodeAtmosphere = oNodeList.item(0);
		   	NamedNodeMap oAtmosphereAttributes = oNodeAtmosphere.getAttributes();
		   	if (oAtmosphereAttributes != null)
		   	{
		   		sHumidity = oAtmosphereAttributes.getNamedItem(ATT_YAHOO_HUMIDITY).getNodeValue();
		   		sVisi = oAtmosphereAttributes.getNamedItem(ATT_YAHOO_VISI).getNodeValue();
		   		sPressure = oAtmosphereAttributes.getNamedItem(ATT_YAHOO_PRESSURE).getNodeValue();
		   	}


	    	//*********** extract condition ******************
		   	String sDate = null;

		   	oNodeList = docNode.getElementsByTagName(PARAM_YAHOO_CONDITION);
		   	Node oNodeCondition = oNodeList.item(0);
		   	NamedNodeMap oConditionAttributes = oNodeCondition.getAttributes();
		   	if (oConditionAttributes != null)
		   	{
			   	sText = oConditionAttributes.getNamedItem(ATT_YAHOO_TEXT).getNodeValue();
				sCode = oConditionAttributes.getNamedItem(ATT_YAHOO_CODE).getNodeValue();
				sDate = oConditionAttributes.getNamedItem(ATT_YAHOO_DATE).getNodeValue();
				sTemp = oConditionAttributes.getNamedItem(ATT_YAHOO_TEMP).getNodeValue();
		   	}
		   	
	    	//*********** extract current value ******************
		   	oNodeList = docNode.getElementsByTagName(PARAM_YAHOO_WIND);
		   	Node oNodeValue = oNodeList.item(0);
		   	NamedNodeMap oWindAttributes = oNodeValue.getAttributes();
		   	if (oWindAttributes != null)
		   	{
				sWindspeedValue = oWindAttributes.getNamedItem(ATT_YAHOO_WINDSPEED_VALUE).getNodeValue();
				sWindDirectionValue = oWindAttributes.getNamedItem(ATT_YAHOO_WINDDIRECTION_VALUE).getNodeValue();
		   	}
		   	

	    	//*********** extract astronomy ******************
		   	oNodeList = docNode.getElementsByTagName(PARAM_YAHOO_ASTRONOMY);
		   	Node oNodeAtmosphereItem = oNodeList.item(0);
		   	NamedNodeMap oAstronomyAttributes = oNodeAtmosphereItem.getAttributes();
		   	if (oAstronomyAttributes != null)
		   	{
		   		sSunRise = oAstronomyAttributes.getNamedItem(ATT_YAHOO_SUNRISE_VALUE).getNodeValue();
		   		sSunSet = oAstronomyAttributes.getNamedItem(ATT_YAHOO_SUNSET_VALUE).getNodeValue();
		   		sUnitDayTime = "h";
		   		
		   		// Rewritten into ASTRONOMY_TIME_FORMAT because that is the pattern used to parse
		   		// them further down. A token that cannot be converted stays raw, and the later
		   		// parse then throws ParseException.
		   		sSunRise = YahooApiWeatherExtractorHelper.getFormattedAstronomyTime(sSunRise);
		   		sSunSet = YahooApiWeatherExtractorHelper.getFormattedAstronomyTime(sSunSet);
		   	}
		   	
	    	//*********** extract publishdate ******************
		   	oNodeList = docNode.getElementsByTagName(PARAM_YAHOO_PUBDATE);
		   	Node oPubdateAttributes = oNodeList.item(0);
		   	// pubDate is optional. When it is absent, sPudDate stays null and the hour shift below
		   	// comes out as 0.
		   	if (oPubdateAttributes != null)
		   	{
		   		sPudDate = oPubdateAttributes.getFirstChild().getNodeValue(); 
		   	}
		   	
		   	
	    	//*********** extract forcast for today ******************
		   	String sForcastToDayCode = null;
		   	
		   	oNodeList = docNode.getElementsByTagName(PARAM_YAHOO_FORCAST);
		   	// The first forecast element is taken as today; its high and low become the current
		   	// maximum and minimum.
		   	Node oNodeForcastItem = oNodeList.item(0);
		   	NamedNodeMap oForcastToDayAttributes = oNodeForcastItem.getAttributes();
		   	if (oForcastToDayAttributes != null)
		   	{
		   		sForcastToDayLo = oForcastToDayAttributes.getNamedItem(ATT_YAHOO_FORECAST_LO).getNodeValue();
		   		sForcastToDayHi = oForcastToDayAttributes.getNamedItem(ATT_YAHOO_FORECAST_HI).getNodeValue();
		   		sForcastToDayCode = oForcastToDayAttributes.getNamedItem(ATT_YAHOO_FORECAST_CODE).getNodeValue();
		   	}

	    	//*********** extract forcast for tomorrow ******************
		   	oNodeList = docNode.getElementsByTagName(PARAM_YAHOO_FORCAST);
		   	// The second forecast element is tomorrow. If the feed has only one, item(1) is null
		   	// and the method returns null.
		   	oNodeForcastItem = oNodeList.item(1);
		   	NamedNodeMap oForcastTomorrowAttributes = oNodeForcastItem.getAttributes();
		   	if (oForcastTomorrowAttributes != null)
		   	{
		   		sForcastTomorrowLo = oForcastTomorrowAttributes.getNamedItem(ATT_YAHOO_FORECAST_LO).getNodeValue();
		   		sForcastTomorrowHi = oForcastTomorrowAttributes.getNamedItem(ATT_YAHOO_FORECAST_HI).getNodeValue();
		   		sForcastTomorrowCode = oForcastTomorrowAttributes.getNamedItem(ATT_YAHOO_FORECAST_CODE).getNodeValue();
		   	}
	    }
		catch ( Exception oEx)
		{
			return oWeatherInfo;
		}
		   	
	    oWeatherInfo = new OpenWeatherContainer();
	    
		Weather oCurrentWeather = new Weather();
		Location loc = new Location();
		// No coordinates are read from the feed, so both are set to -1.
		loc.setLatitude((float) -1.0);
		loc.setLongitude((float) -1.0);

		loc.setCountry(sCountry);
		loc.setSunrise(new SimpleDateFormat(OpenWeatherUtils.ASTRONOMY_TIME_FORMAT).parse(sSunRise).getTime());
		loc.setSunset(new SimpleDateFormat(OpenWeatherUtils.ASTRONOMY_TIME_FORMAT).parse(sSunSet).getTime());
		loc.setCity(sCity);

		int nHourShiftToDestination = getHourShiftOfTargetDestination(sPudDate);

		loc.setnHourShiftToDestination(nHourShiftToDestination);

		// Age and update time are both the device's current time, not the feed's timestamp.
		oCurrentWeather.agetime = new Date().getTime();
		oCurrentWeather.updatetime = new Date().getTime();
		oCurrentWeather.location = loc;

		// The Yahoo condition code serves both as weather id and as icon key, and the condition
		// text fills both description and condition.
		oCurrentWeather.currentCondition.setWeatherId(Integer.parseInt(sCode));
		oCurrentWeather.currentCondition.setDescr(sText);
		oCurrentWeather.currentCondition.setCondition(sText);
		oCurrentWeather.currentCondition.setIcon(sCode);
		oCurrentWeather.currentCondition.setHumidity(Integer.parseInt(sHumidity));
		oCurrentWeather.currentCondition.setPressure(Integer.parseInt(sPressure));
		oCurrentWeather.temperature.setMaxTemp(Float.parseFloat(sForcastToDayHi));
		oCurrentWeather.temperature.setMinTemp(Float.parseFloat(sForcastToDayLo));
		oCurrentWeather.temperature.setTemp(Float.parseFloat(sTemp));
		oCurrentWeather.wind.setSpeed(Float.parseFloat(sWindspeedValue));
		oCurrentWeather.wind.setDeg(Float.parseFloat(sWindDirectionValue));
		oCurrentWeather.clouds.setPerc(0);

		oWeatherInfo.setWeather(oCurrentWeather);
		WeatherForecast oWeatherForecast = new WeatherForecast();
		
		DayForecast dayForecast = new DayForecast();
		// One day later: 24 × 60 × 60 × 1000 = 86,400,000 ms. The L suffix keeps this product in
		// long arithmetic.
		dayForecast.timestamp = oCurrentWeather.updatetime + 24L * 60 * 60 * 1000;
		// Only a high and a low are known, so day, max and eve take the high while min, night and
		// morning take the low. For example, high 25 and low 14 give day 25 and night 14.
		dayForecast.forecastTemp.day = Float.parseFloat(sForcastTomorrowHi);
		dayForecast.forecastTemp.min = Float.parseFloat(sForcastTomorrowLo);
		dayForecast.forecastTemp.max = Float.parseFloat(sForcastTomorrowHi);
		dayForecast.forecastTemp.night = Float.parseFloat(sForcastTomorrowLo);
		dayForecast.forecastTemp.eve = Float.parseFloat(sForcastTomorrowHi);
		dayForecast.forecastTemp.morning = Float.parseFloat(sForcastTomorrowLo);

		// Tomorrow reuses today's pressure and humidity, because the forecast element carries
		// neither.
		dayForecast.weather.currentCondition.setPressure(Integer.parseInt(sPressure));
		dayForecast.weather.currentCondition.setHumidity(Integer.parseInt(sHumidity));
		dayForecast.weather.currentCondition.setWeatherId(Integer.parseInt(sForcastTomorrowCode));
		// The numeric forecast code string also stands in for description, condition and icon.
		dayForecast.weather.currentCondition.setDescr(sForcastTomorrowCode);
		dayForecast.weather.currentCondition.setCondition(sForcastTomorrowCode);
		dayForecast.weather.currentCondition.setIcon(sForcastTomorrowCode);

		oWeatherForecast.addForecast(dayForecast);
		oWeatherInfo.setWeatherForecast(oWeatherForecast);

    	return oWeatherInfo;
    }		
	
	/**
	 * Converts a 12-hour time such as "6:12 pm" into ASTRONOMY_TIME_FORMAT. A null or blank token
	 * comes back unchanged, and so does any token that fails to parse, after its stack trace is
	 * printed.
	 */
	public static String getFormattedAstronomyTime(String sAstronomyToken)
	{
		String sRetVal = sAstronomyToken;
		
		try
		{
			if ((sAstronomyToken == null) || (sAstronomyToken.trim().length() == 0))
				return sAstronomyToken;
			
			// The parsed result keeps only the time of day; the date part of the resulting Date is
			// not taken from the token.
			SimpleDateFormat sdfToDateFrom = new SimpleDateFormat("hh:mm aa");

			Date oAstronomyDate = null;
			
			oAstronomyDate = sdfToDateFrom.parse(sAstronomyToken);

			SimpleDateFormat sdfToDateTo = new SimpleDateFormat(OpenWeatherUtils.ASTRONOMY_TIME_FORMAT);
			sRetVal = sdfToDateTo.format(oAstronomyDate);
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
			
			sRetVal = sAstronomyToken;
		}
		
		return sRetVal;
	}	
	
	/**
	 * Estimates in whole hours how far the destination's clock runs ahead of (positive) or behind
	 * (negative) the device. Null or blank input, fewer than six space-separated parts, or an
	 * unparsable date all give 0.
	 */
	public static int  getHourShiftOfTargetDestination(String sTimeToken) {
			
		int nTimeShiftInHours = 0;
		
		try
		{
			// Sat, 4 Jun 2011 03:00 am KADT
			
			if ((sTimeToken == null) || (sTimeToken.trim().length() == 0))
				return nTimeShiftInHours;

			// Splits on single spaces, so the weekday lands in index 0 and the zone token in index
			// 6, and neither is used.
			String[] sYahooPublishDateParts = sTimeToken.split(" ");

			// 04.Jun.2011 03:00 am            
			String sYahooParsablDate = sYahooPublishDateParts[1] + "."+sYahooPublishDateParts[2] + "." + sYahooPublishDateParts[3] + " " + sYahooPublishDateParts[4] + " " + sYahooPublishDateParts[5];
			
			// Locale.US makes English month names and am/pm markers parse whatever the device
			// language is.
			SimpleDateFormat sdfToDateYahoo = new SimpleDateFormat("dd.MMM.yyyy hh:mm a", Locale.US);
			// The zone token was dropped, so the destination's wall-clock time is read as if it
			// were in the device's time zone, and the difference from now becomes the offset
			// between the two clocks.
			Date oDateFromYahoo = sdfToDateYahoo.parse(sYahooParsablDate);
			
			Date dNow = new Date();
			
			long diff = oDateFromYahoo.getTime() - dNow.getTime();
		    
			long diffSeconds = diff / 1000 % 60;
		    long diffMinutes = diff / (60 * 1000) % 60;
		    // Integer division truncates toward zero, so the hour and minute parts share the sign
		    // of diff. For example, -2 h 40 min gives -2 and -40.
		    long diffHours = diff / (60 * 60 * 1000) % 60;
		    
		    nTimeShiftInHours = (int) diffHours;
		    int nTimeShiftInMin = (int) diffMinutes;
		    
		    // Rounds away from zero when more than 30 minutes remain. For example, a feed time 1 h
		    // 55 min ahead of now gives 1 and 55, which becomes 2; -2 h 40 min becomes -3.
		    if (Math.abs(nTimeShiftInMin) > 30)
		    {
		    	if (nTimeShiftInHours < 0)
		    		nTimeShiftInHours--;
		    	else
		    		nTimeShiftInHours++;
		    }
		    
		}
		catch (Exception oException) {
			oException.printStackTrace();
			nTimeShiftInHours = 0;
		}
		
	    return nTimeShiftInHours;
	}

	
	/**
	 * Synchronized so that two threads making the first call at the same time still get a single
	 * instance.
	 */
	static public synchronized YahooApiWeatherExtractorHelper getInstance() {
        if (m_Instance == null) 
        	m_Instance = new YahooApiWeatherExtractorHelper();
        return m_Instance;
    }		
	
	/**
	 * Returns null when the fetch, the DOM conversion or any parse step fails, because the catch
	 * below swallows every exception, including those that parserYahooWeatherSet throws.
	 */
	public static OpenWeatherContainer loadWeather(String sWOID) {
		
		OpenWeatherContainer OpenWeatherContainer_Result = null;
		
		try
		{
			// u=c asks the feed for metric units, so temperatures arrive in Celsius.
			String sUrlToWeather = "http://weather.yahooapis.com/forecastrss?w="+sWOID+"&u=c";
			String weatherString = YahooApiWeatherExtractorHelper.getInstance().queryYahoo(sUrlToWeather);

			// convert the weather response to a document model
			Document docWeather = YahooApiWeatherExtractorHelper.getInstance().convertStringToDocument(weatherString);
			// extract the weather data into a container
			OpenWeatherContainer_Result = YahooApiWeatherExtractorHelper.getInstance().parserYahooWeatherSet(docWeather);
	
		}
		catch (Exception oException) {
		
		}
	
		return OpenWeatherContainer_Result;
	}	
}
