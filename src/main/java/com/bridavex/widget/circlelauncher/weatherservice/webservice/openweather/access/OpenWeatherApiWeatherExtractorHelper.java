package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access;

import android.net.Uri;
import android.util.Log;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.parser.EarthtoolsJSONParser;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.parser.OpenWeatherJSONParser;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.TargetDestinationList;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.Weather;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.WeatherForecast;

/**
 * This class helps to achieve the necessary weather data. 
 * It makes queries to open weather and returns weather values as specific weather objects.
 */

public class OpenWeatherApiWeatherExtractorHelper extends OpenWeatherApiBaseHelper {

	private static final String TAG = OpenWeatherApiWeatherExtractorHelper.class.getSimpleName();
    
	private static OpenWeatherApiWeatherExtractorHelper m_Instance = null;

    private OpenWeatherApiWeatherExtractorHelper() {}

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * object. The static loaders use it only to reach queryOpenWeather and queryPlainHttp.
     */
    public static synchronized OpenWeatherApiWeatherExtractorHelper getInstance() {
        if (m_Instance == null) {
        	m_Instance = new OpenWeatherApiWeatherExtractorHelper();
        }
        return m_Instance;
    }
    
    
    // ----------------------------
    // Query target URLs
    // -----------------------------

    /**
     * performs a current weather and a forecast query against openweather for the provided woId
     * @param sWOID is the open weather city id 
     * @param sLanguage is the target language like 'de' for german and 'en' for english
     * @param sForecastDayNum is the forecast for X days
     * @return the OpenWeatherContainer
     */
    public static OpenWeatherContainer loadCompleteWeather(String sWOID, String sLanguage, String sForecastDayNum) {
    	// The container is created outside the try, so callers always get a non-null container.
    	// Language and woId are set before the network calls, so they are present even when both
    	// queries fail.
    	OpenWeatherContainer container = new OpenWeatherContainer();

    	try {
    		container.sWidgetLanguage = sLanguage;
    		container.sWoId = sWOID;

    		// loadWeather and loadWeatherForecast catch their own exceptions and return null, so
    		// the container may be given a null weather or forecast.
    		container.setWeather(loadWeather(sWOID, sLanguage, false));
    		// The forecast is requested after the current weather and does not depend on its
    		// result.
    		container.setWeatherForecast(loadWeatherForecast(sWOID, sLanguage, sForecastDayNum,
    				false));
    	}
    	catch (Exception e) {
    	}

    	return (container);
    }
    
    /**
     * performs a current weather query against openweather for the provided woId
     * @param sWOID is the open weather city id 
     * @param sLanguage is the target language like 'de' for german and 'en' for english
     * @param bOmitHttpCall indicates that no real HTTP call happen and dummy data became fetched (for testing issues)! 
     * @return the Weather object
     */
    public static Weather loadWeather(String sWOID, String sLanguage, boolean bOmitHttpCall) {
    	// Stays null when the query or the parser throws, so callers must handle a null Weather.
    	Weather oWeather = null;
    	
    	try {    		
        	String weatherString;
        	if (bOmitHttpCall) {
            	Log.w(TAG, "loadWeather use dummy content, no real HTTP call happens (for tests only!) ");
        		weatherString = weatherData_API2_5;
        	}
        	else {
            	// BASE_URL ends in "id=", so the woId is appended directly and the language
            	// follows as another parameter. For example, 2924313 and "de" give
            	// ...weather?units=metric&id=2924313&lang=de.
            	String sUrlToWeather = new StringBuilder(BASE_URL).append(sWOID).toString();
          	
            	if (sLanguage != null) {
            		sUrlToWeather += "&lang="+sLanguage;
            	}
            	weatherString = OpenWeatherApiWeatherExtractorHelper.getInstance().queryOpenWeather(sUrlToWeather);
        	}
    		
    		oWeather = OpenWeatherJSONParser.getWeather(weatherString);    		
    	}
    	catch (Exception e) {
    	}

        return oWeather;
	}

	/**
     * performs a forecast weather query against openweather for the provided woId
     * @param sWOID is the open weather city id 
     * @param sLanguage is the target language like 'de' for german and 'en' for english
     * @param sForecastDayNum is the forecast for X days
     * @param bOmitHttpCall indicates that no real HTTP call happen and dummy data became fetched (for testing issues)! 
     * @return the WeatherForecast object
     */
    public static WeatherForecast loadWeatherForecast(String sWOID, String sLanguage, String sForecastDayNum, boolean bOmitHttpCall) {
    	// Stays null when the query or the parser throws, so callers must handle a null
    	// WeatherForecast.
    	WeatherForecast oWeatherForecast = null;
    	
    	try {
         	String weatherString;
        	if (bOmitHttpCall) {
            	Log.w(TAG, "loadWeather use dummy content, no real HTTP call happens (for tests only!) ");
            	weatherString = weatherFCData_API2_5;
        	}
        	else {
        		String sUrlToWeather = new StringBuilder(BASE_FORECAST_URL).append(sWOID).toString();
          	
            	if (sLanguage != null) {
            		sUrlToWeather += "&lang="+sLanguage;
            	}
            	
            	// The count is always appended. Java string concatenation turns a null
            	// sForecastDayNum into the text "null".
            	sUrlToWeather += "&cnt="+sForecastDayNum;

        		weatherString = OpenWeatherApiWeatherExtractorHelper.getInstance().queryOpenWeather(sUrlToWeather);
        	}
		    	    	
    		oWeatherForecast = OpenWeatherJSONParser.getForecastWeather(weatherString);    		
    	}
    	catch (Exception e) {
    	}

        return oWeatherForecast;
	}
    
    /**
     * performs a "search city by name" query against openweather for the provided name without explicit country codes or relevance searches
     * @param sName is the searched name like 'Berlin' 
     * @param bOmitHttpCall indicates that no real HTTP call happen and dummy data became fetched (for testing issues)! 
     * @return the TargetDestinationList object
     */
    public static TargetDestinationList searchCityByName(String sName, boolean bOmitHttpCall) {
    	TargetDestinationList oTargetList = null;

    	try {    		
         	String weatherString;
        	if (bOmitHttpCall) {
            	Log.w(TAG, "searchCityByName use dummy content, no real HTTP call happens (for tests only!) ");
            	weatherString = weatherSearchByName_API2_5;
        	}
        	else {        		
            	// Uri.encode percent-encodes the name so that spaces and non-ASCII letters stay
            	// inside the single q value. For example, "New York" becomes "New%20York".
            	String encodedName = Uri.encode(sName);
            	String sUrlToWeather = new StringBuilder(BASE_SEARCH_BYNAME_LIKE_MODE_URL).append(encodedName).toString();
          	
        		weatherString = OpenWeatherApiWeatherExtractorHelper.getInstance().queryOpenWeather(sUrlToWeather);
        	}
		    	    	
    		// A null list from the parser is returned as it is. Only thrown exceptions are
    		// wrapped, unlike the other loaders, which return null.
    		oTargetList = OpenWeatherJSONParser.getTargetDestinations(weatherString);
    	}
    	catch (Exception e) {
    		// a failed search is not an empty one: the caller reports the service as not available
    		throw new RuntimeException(e);
    	}

        return oTargetList;
	}

    /**
     * performs a "search city by GPS" query against openweather for the provided latitude and longitude
     * @param sLat
     * @param sLon 
     * @param bOmitHttpCall indicates that no real HTTP call happen and dummy data became fetched (for testing issues)! 
     * @return the TargetDestinationList object
     */
    public static TargetDestinationList searchCityByGPS(String sLat, String sLon, boolean bOmitHttpCall) {
    	// Stays null on any failure. Unlike searchCityByName, this search gives no exception that
    	// would let a caller tell a failure from an empty result.
    	TargetDestinationList oTargetList = null;

    	try {    		
         	String weatherString;
        	if (bOmitHttpCall) {
            	Log.w(TAG, "searchCityByGPS use dummy content, no real HTTP call happens (for tests only!) ");
            	weatherString = weatherSearchByGPS_API2_5;
        	}
        	else {        		
            	// The coordinates are inserted verbatim, without encoding. For example, lat
            	// "51.05" and lon "12.55" give find?lat=51.05&lon=12.55&units=metric.
            	String sUrlToWeather = BASE_SEARCH_BYGPS_URL.replace(GPS_LAT_REPLACE, sLat);
            	sUrlToWeather = sUrlToWeather.replace(GPS_LON_REPLACE, sLon);
          	
        		weatherString = OpenWeatherApiWeatherExtractorHelper.getInstance().queryOpenWeather(sUrlToWeather);
        	}
		    	    	
    		oTargetList = OpenWeatherJSONParser.getTargetDestinations(weatherString);    		
    	}
    	catch (Exception e) {
    	}

        return oTargetList;
	}

    // --------------------------
    // Geonames query target URLs
    // --------------------------
    
    /**
     * This special query works with geonames to determine the timzone.
     * At least one non-geonames solution "earthtools" is given as backup
     * Again the explicit query for the provided latitude and longitude
     * 
	 * A sample answer looks like this:
	 *
 	{
   	  "time": "2013-12-03 11:27",
   	  "countryName": "United States",
   	  "sunset": "2013-12-03 17:29",
   	  "rawOffset": -5,
   	  "dstOffset": -4,
   	  "countryCode": "US",
   	  "gmtOffset": -5,
   	  "lng": -80.207062,
   	  "sunrise": "2013-12-03 06:51",
   	  "timezoneId": "America/New_York",
   	  "lat": 25.799891
 	}
     * @param latitude
     * @param longitude 
     * @return the necessary timestamp offset 
     */
    public static int getUTCOffset(String latitude, String longitude) {
    	// Geonames is asked first. Only the exact value MISSING_UTC_OFFSET switches to earthtools,
    	// so a real offset of 0 is kept and never triggers the fallback.
    	int nOffset = OpenWeatherApiWeatherExtractorHelper.getUTCOffsetViaGeonames(latitude, longitude, "example_user", false);
    	
    	// The fallback can also return MISSING_UTC_OFFSET, so callers of getUTCOffset must still
    	// check for -100.
    	if (MISSING_UTC_OFFSET == nOffset) {
    		Log.w(TAG,  "getUTCOffsetViaGeonames failed try the fallback...");
    		nOffset = OpenWeatherApiWeatherExtractorHelper.getUTCOffsetViaEarthtools(latitude, longitude, false);
    	}
    	
    	return (nOffset);
    }

    /**
     * Downloads the timeoffset for the provided latitude and longitude
     * 
     * @param latitude
     * @param longitude 
     * @param sRegisteredUser is the user name of the account where to authenticate against
     * @param bOmitHttpCall indicates that no real HTTP call happen and dummy data became fetched (for testing issues)! 
     * @return the necessary timestamp offset 
     */
    protected static int getUTCOffsetViaGeonames(String latitude, String longitude, String sRegisteredUser, boolean bOmitHttpCall) {
        // The result starts as the marker value, so any exception while querying or parsing
        // returns -100. Real UTC offsets lie between -12 and +14 hours, so -100 cannot clash with
        // a real offset.
        int nOffset = MISSING_UTC_OFFSET;
        
    	try {    		
         	String offsetString;
        	if (bOmitHttpCall) {
            	Log.w(TAG, "getUTCOffsetViaGeonames use dummy content, no real HTTP call happens (for tests only!) ");
            	offsetString = geonamesExtractUTCOffset_API1_0;
        	}
        	else {        		
            	String sUrlToWeather = BASE_SEARCH_UTC_OFFSET_VIA_GEONAMES_URL;
            	// The user name goes straight after the trailing "username=" of the base URL. This
            	// happens before the placeholders are replaced, so a user name containing either
            	// placeholder text would be rewritten as well.
            	sUrlToWeather += sRegisteredUser; 
            	sUrlToWeather = sUrlToWeather.replace(GPS_LAT_REPLACE, latitude);
            	sUrlToWeather = sUrlToWeather.replace(GPS_LON_REPLACE, longitude);
          	
        		offsetString = OpenWeatherApiWeatherExtractorHelper.getInstance().queryPlainHttp(sUrlToWeather);
        	}
        	
        	nOffset = EarthtoolsJSONParser.getUTCOffsetViaGeonames(offsetString);    		
    	}
    	catch (Exception e) {
    	}

        return nOffset;
	}

    /**
     * Downloads the timeoffset for the provided latitude and longitude
     * 
     * a sample XML answer looks like this
	<pre>
		<timezone xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:noNamespaceSchemaLocation="http://www.earthtools.org/timezone.xsd">
		  <version>1.0</version>
		  <location>
		    <latitude>34.573236</latitude>
		    <longitude>4.902344</longitude>
		  </location>
		  <offset>1</offset>
		  <suffix>R</suffix>
		  <localtime>3 December 2013 19:47:24</localtime>
		  <isotime>2013-12-03 19:47:24</isotime>
		  <utctime>2013-12-03 18:47:24</utctime>
		</timezone>
	</pre>  
     * @param latitude
     * @param longitude 
     * @param bOmitHttpCall indicates that no real HTTP call happen and dummy data became fetched (for testing issues)! 
     * @return the necessary timestamp offset 
     */
    protected static int getUTCOffsetViaEarthtools(String latitude, String longitude, boolean bOmitHttpCall) {
        int nOffset = MISSING_UTC_OFFSET;        
        
    	try {    		
         	String offsetString;
        	if (bOmitHttpCall) {
            	Log.w(TAG, "getUTCOffsetViaEarthtools use dummy content, no real HTTP call happens (for tests only!) ");
            	offsetString = earthtoolsExtractUTCOffset_API1_0;
        	}
        	else {        		
            	String sUrlToWeather = BASE_SEARCH_UTC_OFFSET_VIA_EARTHTOOLS_URL.replace(GPS_LAT_REPLACE, latitude);
            	sUrlToWeather = sUrlToWeather.replace(GPS_LON_REPLACE, longitude);
          	
        		offsetString = OpenWeatherApiWeatherExtractorHelper.getInstance().queryPlainHttp(sUrlToWeather);
        	}
        	
        	nOffset = EarthtoolsJSONParser.getUTCOffsetViaEarthtools(offsetString);    		
    	}
    	catch (Exception e) {
    		Log.e(TAG, "getUTCOffsetViaEarthtools failed with '"+e.getMessage()+"' so the fallback lacks too.");
    	}

        return nOffset;
	}

    // ----------------------
    // Test resources
    // ----------------------
    
    public final static int MISSING_UTC_OFFSET = -100;
    
    // The url for the API V2.5 as default
    protected static String BASE_URL = "http://api.openweathermap.org/data/2.5/weather?units=metric&id="; 
    /**
     * Every OpenWeather query asks for units=metric, so temperatures come back in Celsius,
     * whichever language is requested.
     */
    protected static String BASE_FORECAST_URL = "http://api.openweathermap.org/data/2.5/forecast/daily?mode=json&units=metric&id="; 

    protected static String BASE_SEARCH_BYNAME_LIKE_MODE_URL = "http://api.openweathermap.org/data/2.5/find?type=Like&units=metric&q="; 
    /**
     * String.replace substitutes every occurrence, so the two placeholder texts must stay
     * different from each other and from any other text in the URL templates. Their spelling only
     * has to match the templates below.
     */
    protected final static String GPS_LAT_REPLACE = "RELPACE_LAT";
    protected final static String GPS_LON_REPLACE = "REPLACE_LON";
    protected static String BASE_SEARCH_BYGPS_URL = "http://api.openweathermap.org/data/2.5/find?lat="+GPS_LAT_REPLACE+"&" +
    		"lon="+GPS_LON_REPLACE+"&units=metric"; 
    
    /**
     * The base URL deliberately ends with "username=" so that the account name can be appended
     * last.
     */
    protected static String BASE_SEARCH_UTC_OFFSET_VIA_GEONAMES_URL = "http://api.geonames.org/timezoneJSON?formatted=true&" +
    		"lat="+GPS_LAT_REPLACE+"&" +
    		"lng="+GPS_LON_REPLACE+"&" +
    		"username="; 
    protected static String BASE_SEARCH_UTC_OFFSET_VIA_EARTHTOOLS_URL = "http://www.earthtools.org/timezone/" +
    		GPS_LAT_REPLACE+"/" +
    		GPS_LON_REPLACE; 

    /**
     * This is returned instead of a network response when bOmitHttpCall is true.
     * OpenWeatherJSONParser.getWeather must still accept it, so changes to the parser should keep
     * this sample parseable.
     */
    public static String weatherData_API2_5 = "{\"coord\":" +
    		"{" +
    		"\"lon\":12.55," +
    		"\"lat\":51.049999" +
    		"}," +
    		"\"sys\":{\"country\":\"DE\",\"sunrise\":1383458807,\"sunset\":1383493197}," +
    		"\"weather\":[{\"id\":501,\"main\":\"Rain\",\"description\":\"moderate rain\",\"icon\":\"10d\"}]," +
    		"\"base\":\"global stations\"," +
    		"\"main\":{\"temp\":10.67,\"humidity\":79,\"pressure\":1000,\"temp_min\":10.5,\"temp_max\":11.11}," +
    		"\"wind\":{\"speed\":5.65,\"gust\":4.63,\"deg\":307}," +
    		"\"rain\":{\"1h\":1.02}," +
    		"\"clouds\":{\"all\":80}," +
    		"\"dt\":1383470670,\"id\":2924313,\"name\":\"Frohburg\",\"cod\":200}";

    /**
     * The list holds 7 days, matching "cnt":7. Consecutive dt values differ by 86400 seconds (for
     * example, 1383818400 - 1383732000), which is one day per entry. The descriptions are in
     * German, as a lang=de request would return them.
     */
    public static String weatherFCData_API2_5 = "{\"cod\":\"200\",\"message\":0.0991,\"city\":{\"id\":2924313,\"name\":\"Frohburg\",\"coord\":{\"lon\":12.55,\"lat\":51.049999},\"country\":\"DE\",\"population\":7983},\"cnt\":7,\"list\":[{\"dt\":1383732000,\"temp\":{\"day\":9.14,\"min\":8.71,\"max\":10,\"night\":8.71,\"eve\":9.62,\"morn\":9.14},\"pressure\":982.79,\"humidity\":94,\"weather\":[{\"id\":500,\"main\":\"Rain\",\"description\":\"leichter Regen\",\"icon\":\"10d\"}],\"speed\":8.71,\"deg\":267,\"clouds\":76,\"rain\":0.5},{\"dt\":1383818400,\"temp\":{\"day\":13.8,\"min\":12.23,\"max\":14.77,\"night\":12.95,\"eve\":14.43,\"morn\":12.23},\"pressure\":988.82,\"humidity\":94,\"weather\":[{\"id\":501,\"main\":\"Rain\",\"description\":\"m\u00e4\u00dfiger Regen\",\"icon\":\"10d\"}],\"speed\":9.38,\"deg\":245,\"clouds\":64,\"rain\":5.5},{\"dt\":1383904800,\"temp\":{\"day\":9.96,\"min\":9.16,\"max\":12.21,\"night\":12.21,\"eve\":10.92,\"morn\":11.1},\"pressure\":996.13,\"humidity\":100,\"weather\":[{\"id\":501,\"main\":\"Rain\",\"description\":\"m\u00e4\u00dfiger Regen\",\"icon\":\"10d\"}],\"speed\":2.06,\"deg\":159,\"clouds\":68,\"rain\":6},{\"dt\":1383991200,\"temp\":{\"day\":9.86,\"min\":7.45,\"max\":12.28,\"night\":7.45,\"eve\":9.39,\"morn\":12.28},\"pressure\":997.45,\"humidity\":94,\"weather\":[{\"id\":500,\"main\":\"Rain\",\"description\":\"leichter Regen\",\"icon\":\"10d\"}],\"speed\":7.66,\"deg\":247,\"clouds\":0,\"rain\":2},{\"dt\":1384077600,\"temp\":{\"day\":8.97,\"min\":5.74,\"max\":9.79,\"night\":5.96,\"eve\":7.54,\"morn\":8.2},\"pressure\":988.64,\"humidity\":96,\"weather\":[{\"id\":803,\"main\":\"Clouds\",\"description\":\"\u00fcberwiegend bew\u00f6lkt\",\"icon\":\"04d\"}],\"speed\":4.21,\"deg\":190,\"clouds\":68},{\"dt\":1384164000,\"temp\":{\"day\":12.33,\"min\":11.66,\"max\":13.04,\"night\":13.04,\"eve\":11.76,\"morn\":11.66},\"pressure\":967.27,\"humidity\":0,\"weather\":[{\"id\":501,\"main\":\"Rain\",\"description\":\"m\u00e4\u00dfiger Regen\",\"icon\":\"10d\"}],\"speed\":7.77,\"deg\":280,\"clouds\":39,\"rain\":7.92},{\"dt\":1384250400,\"temp\":{\"day\":11.77,\"min\":10.42,\"max\":12.02,\"night\":10.42,\"eve\":11.41,\"morn\":12.02},\"pressure\":971.34,\"humidity\":0,\"weather\":[{\"id\":500,\"main\":\"Rain\",\"description\":\"leichter Regen\",\"icon\":\"10d\"}],\"speed\":8.17,\"deg\":255,\"clouds\":98,\"rain\":2.9}]}";
    
    /**
     * Like-mode search returns several places with the same name; three entries here are
     * "Florida", each with a different id and country. Callers must tell them apart by id, not by
     * name.
     */
    public static String weatherSearchByName_API2_5 = "{\"message\":\"like\",\"cod\":\"200\",\"count\":4,\"list\":[" +
    		"{" +
    		"\"id\":3682385," +
    		"\"name\":\"Floridablanca\"," +
    		"\"coord\":{\"lon\":-73.086441,\"lat\":7.06222}," +
    		"\"main\":{" +
    			"\"temp\":22.87,\"temp_min\":22.87,\"temp_max\":22.87," +
    			"\"pressure\":883.61,\"sea_level\":1022.23,\"grnd_level\":883.61,\"humidity\":76}," +
    		"\"dt\":1384352352,\"wind\":{\"speed\":1.21,\"deg\":294.008},\"sys\":{\"country\":\"CO\"},\"rain\":{\"3h\":0.25},\"clouds\":{\"all\":48},\"weather\":[{\"id\":500,\"main\":\"Rain\",\"description\":\"light rain\",\"icon\":\"10d\"}]},{\"id\":3558771,\"name\":\"Florida\",\"coord\":{\"lon\":-78.22583,\"lat\":21.524719},\"main\":{\"temp\":28.85,\"temp_min\":28.85,\"temp_max\":28.85,\"pressure\":1022.43,\"sea_level\":1028.44,\"grnd_level\":1022.43,\"humidity\":81},\"dt\":1384352352,\"wind\":{\"speed\":3.76,\"deg\":32.5},\"sys\":{\"country\":\"CU\"},\"clouds\":{\"all\":0},\"weather\":[{\"id\":800,\"main\":\"Clear\",\"description\":\"Sky is Clear\",\"icon\":\"01d\"}]},{\"id\":3682393,\"name\":\"Florida\",\"coord\":{\"lon\":-76.234802,\"lat\":3.3223},\"main\":{\"temp\":19.8,\"temp_min\":19.8,\"temp_max\":19.8,\"pressure\":840.78,\"sea_level\":1022.68,\"grnd_level\":840.78,\"humidity\":97},\"dt\":1384352352,\"wind\":{\"speed\":0.06,\"deg\":72},\"sys\":{\"country\":\"CO\"},\"rain\":{\"3h\":0},\"clouds\":{\"all\":24},\"weather\":[{\"id\":801,\"main\":\"Clouds\",\"description\":\"few clouds\",\"icon\":\"02d\"}]},{\"id\":3442585,\"name\":\"Florida\",\"coord\":{\"lon\":-56.214169,\"lat\":-34.095558},\"main\":{\"temp\":21.11,\"pressure\":1019,\"temp_min\":21.11,\"temp_max\":21.11,\"humidity\":57},\"dt\":1384351943,\"wind\":{\"speed\":7.71,\"deg\":360},\"sys\":{\"country\":\"UY\"},\"clouds\":{\"all\":32},\"weather\":[{\"id\":802,\"main\":\"Clouds\",\"description\":\"scattered clouds\",\"icon\":\"03d\"}]}]}";
    
    /**
     * All four entries share the same weather values and differ only in id, name and coordinates,
     * so this sample tests list parsing rather than weather mapping.
     */
    public static String weatherSearchByGPS_API2_5 = "{\"message\":\"accurate\",\"cod\":\"200\",\"count\":4,\"list\":[" +
		"{" +
			"\"id\":2641549," +
			"\"name\":\"Newtonhill\"," +
			"\"coord\":{\"lon\":-2.15,\"lat\":57.033329}," +
			"\"main\":{\"temp\":8.17,\"pressure\":1015,\"humidity\":75,\"temp_min\":8,\"temp_max\":8.33}," +
			"\"dt\":1384355044," +
			"\"wind\":{\"speed\":8.2,\"deg\":180}," +
			"\"sys\":{\"country\":\"GB\"}," +
			"\"clouds\":{\"all\":40}," +
			"\"weather\":[{\"id\":802,\"main\":\"Clouds\",\"description\":\"scattered clouds\",\"icon\":\"03d\"}]}," +
		"{" +
			"\"id\":2636814," +
			"\"name\":\"Stonehaven\"," +
			"\"coord\":{\"lon\":-2.21177,\"lat\":56.96365}," +
			"\"main\":{\"temp\":8.17,\"pressure\":1015,\"humidity\":75,\"temp_min\":8,\"temp_max\":8.33}," +
			"\"dt\":1384355044," +
			"\"wind\":{\"speed\":8.2,\"deg\":180}," +
			"\"sys\":{\"country\":\"GB\"}," +
			"\"clouds\":{\"all\":40}," +
			"\"weather\":[{\"id\":802,\"main\":\"Clouds\",\"description\":\"scattered clouds\",\"icon\":\"03d\"}]}," +
		"{" +
			"\"id\":2657832," +
			"\"name\":\"Aberdeen\"," +
			"\"coord\":{\"lon\":-2.09814,\"lat\":57.143688}," +
			"\"main\":{\"temp\":8.17,\"pressure\":1015,\"humidity\":75,\"temp_min\":8,\"temp_max\":8.33}," +
			"\"dt\":1384355044," +
			"\"wind\":{\"speed\":8.2,\"deg\":180}," +
			"\"sys\":{\"country\":\"GB\"}," +
			"\"clouds\":{\"all\":40}," +
			"\"weather\":[{\"id\":802,\"main\":\"Clouds\",\"description\":\"scattered clouds\",\"icon\":\"03d\"}]}," +
		"{" +
			"\"id\":6640068," +
			"\"name\":\"Westhill\"," +
			"\"coord\":{\"lon\":-2.27966,\"lat\":57.15263}," +
			"\"main\":{\"temp\":8.17,\"pressure\":1015,\"humidity\":75,\"temp_min\":8,\"temp_max\":8.33}," +
			"\"dt\":1384355044," +
			"\"wind\":{\"speed\":8.2,\"deg\":180}," +
			"\"sys\":{\"country\":\"GB\"}," +
			"\"clouds\":{\"all\":40}," +
			"\"weather\":[{\"id\":802,\"main\":\"Clouds\",\"description\":\"scattered clouds\",\"icon\":\"03d\"}]" +
		"}" +
		"]" +
    	"}";
    
    
    
    /**
     * a sample JSON to demonstrate the caller what the content from "geonames" looks like,
     * this is a sample for the month of December
     * which lies 5 hours behind UTC
     */
	public static String geonamesExtractUTCOffset_API1_0 = "{\"time\": \"2013-12-03 11:27\"," +
    		"\"countryName\": \"United States\",\"sunset\": \"2013-12-03 17:29\",\"rawOffset\": -5," +
    		"\"dstOffset\": -4,\"countryCode\": \"US\",\"gmtOffset\": -5,\"lng\": -80.207062,\"sunrise\": \"2013-12-03 06:51\"," +
    		"\"timezoneId\": \"America/New_York\",\"lat\": 25.799891}";

	/**
     * a sample XML to demonstrate the caller what the content from "earthtools" looks like,
     * this is a sample for the month of December
     * which lies 5 hours behind UTC
     */
	public static String earthtoolsExtractUTCOffset_API1_0 = "<timezone xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
			" xsi:noNamespaceSchemaLocation=\"http://www.earthtools.org/timezone.xsd\">" +
			"<version>1.0</version>" +
			"<location>" +
				"<latitude>28.420391</latitude>" +
				"<longitude>-81.261749" +
					"</longitude>" +
				"</location>" +
				"<offset>-5</offset>" +
				"<suffix>R</suffix>" +
				"<localtime>3 Dec 2013 11:10:48</localtime>" +
				"<isotime>2013-12-03 11:10:48 -0500</isotime>" +
				"<utctime>2013-12-03 16:10:48</utctime>" +
				"<dst>Unknown</dst>" +
				"</timezone>";
}
