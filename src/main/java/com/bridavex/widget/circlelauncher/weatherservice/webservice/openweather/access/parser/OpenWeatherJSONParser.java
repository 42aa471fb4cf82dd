/*
 * Turns the JSON answers of the weather service into model objects: the current weather, a list of
 * daily forecasts, or the cities of a search. getWeather and getForecastWeather return null unless
 * cod is 200. The city search has no cod check and returns an empty list when the list array is
 * missing. Both weather readers pass their first weather entry to readCondition. Required keys are
 * read with get methods and throw JSONException when absent, while optional ones use opt methods
 * that default to 0 or an empty string.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.DayForecast;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.Location;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.TargetDestination;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.TargetDestinationList;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.Weather;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.WeatherForecast;

/**
 * Reads the JSON answers of open weather (API 2.5): current weather, daily forecast and the city searches.
 * Times come in seconds and are stored in milliseconds.
 */
public class OpenWeatherJSONParser extends BaseJSONParser {

	/**
	 * @return the current weather, or null for an error answer (cod not 200)
	 */
	public static Weather getWeather(String data) throws JSONException {
		JSONObject jObj = new JSONObject(data);
		// optInt also parses the text "200", so cod passes as either a number or a string; a
		// missing cod gives 0 and so null.
		if (200 != jObj.optInt("cod"))
			return null;

		Weather oWeather = new Weather();
		Location loc = new Location();
		JSONObject coordObj = jObj.getJSONObject("coord");
		loc.setLatitude((float) coordObj.getDouble("lat"));
		loc.setLongitude((float) coordObj.getDouble("lon"));
		JSONObject sysObj = jObj.getJSONObject("sys");
		loc.setCountry(sysObj.optString("country"));
		// Seconds become milliseconds, e.g. 3600 gives 3600000; a missing value gives 0.
		loc.setSunrise(sysObj.optLong("sunrise") * 1000L);
		loc.setSunset(sysObj.optLong("sunset") * 1000L);
		loc.setCity(jObj.getString("name"));
		oWeather.location = loc;

		// Only the first weather entry is read; an empty array throws JSONException.
		readCondition(oWeather, jObj.getJSONArray("weather").getJSONObject(0));
		JSONObject mainObj = jObj.getJSONObject("main");
		// temp is required, while humidity, pressure and the min/max temperatures default to 0.
		oWeather.currentCondition.setHumidity((float) mainObj.optDouble("humidity", 0));
		oWeather.currentCondition.setPressure((float) mainObj.optDouble("pressure", 0));
		oWeather.temperature.setTemp((float) mainObj.getDouble("temp"));
		oWeather.temperature.setMinTemp((float) mainObj.optDouble("temp_min", 0));
		oWeather.temperature.setMaxTemp((float) mainObj.optDouble("temp_max", 0));

		// The wind and clouds blocks are optional; without them those parts keep the zero values
		// of a new Weather.
		JSONObject windObj = jObj.optJSONObject("wind");
		if (windObj != null) {
			oWeather.wind.setSpeed((float) windObj.optDouble("speed", 0));
			oWeather.wind.setDeg((float) windObj.optDouble("deg", 0));
		}
		JSONObject cloudsObj = jObj.optJSONObject("clouds");
		if (cloudsObj != null)
			oWeather.clouds.setPerc(cloudsObj.optInt("all"));

		// agetime is the measuring time sent by the service and updatetime the moment of this
		// parse, both in epoch milliseconds.
		oWeather.agetime = jObj.optLong("dt") * 1000L;
		oWeather.updatetime = System.currentTimeMillis();
		return oWeather;
	}

	/**
	 * @return the forecast days, or null for an error answer
	 */
	public static WeatherForecast getForecastWeather(String data) throws JSONException {
		JSONObject jObj = new JSONObject(data);
		if (200 != jObj.optInt("cod"))
			return null;

		WeatherForecast oForecast = new WeatherForecast();
		JSONArray jArr = jObj.getJSONArray("list");
		for (int i = 0; i < jArr.length(); i++) {
			JSONObject jDayForecast = jArr.getJSONObject(i);
			DayForecast df = new DayForecast();
			df.timestamp = jDayForecast.getLong("dt") * 1000L;

			JSONObject jTempObj = jDayForecast.getJSONObject("temp");
			df.forecastTemp.day = (float) jTempObj.getDouble("day");
			df.forecastTemp.min = (float) jTempObj.getDouble("min");
			df.forecastTemp.max = (float) jTempObj.getDouble("max");
			// day, min and max are required; night, eve and morn default to 0.
			df.forecastTemp.night = (float) jTempObj.optDouble("night", 0);
			df.forecastTemp.eve = (float) jTempObj.optDouble("eve", 0);
			df.forecastTemp.morning = (float) jTempObj.optDouble("morn", 0);

			// In a daily entry, pressure, humidity, wind speed and direction, and clouds sit on
			// the day object itself. Here clouds is a plain number, not an object holding all.
			df.weather.currentCondition.setPressure((float) jDayForecast.optDouble("pressure", 0));
			df.weather.currentCondition.setHumidity((float) jDayForecast.optDouble("humidity", 0));
			readCondition(df.weather, jDayForecast.getJSONArray("weather").getJSONObject(0));
			df.weather.wind.setSpeed((float) jDayForecast.optDouble("speed", 0));
			df.weather.wind.setDeg((float) jDayForecast.optDouble("deg", 0));
			df.weather.clouds.setPerc(jDayForecast.optInt("clouds"));
			// Entries are added in answer order, so forecast index 0 is the first entry sent.
			oForecast.addForecast(df);
		}
		return oForecast;
	}

	/**
	 * @return the cities of a search by name or by position, empty when none was found
	 */
	public static TargetDestinationList getTargetDestinations(String data) throws JSONException {
		JSONObject jObj = new JSONObject(data);
		TargetDestinationList oList = new TargetDestinationList();
		JSONArray jArr = jObj.optJSONArray("list");
		for (int i = 0; (jArr != null) && (i < jArr.length()); i++) {
			JSONObject jCity = jArr.getJSONObject(i);
			TargetDestination oDest = new TargetDestination();
			oDest.woid = "" + jCity.getLong("id");
			oDest.city = jCity.getString("name");
			oDest.country = jCity.getJSONObject("sys").optString("country");
			JSONObject coordObj = jCity.getJSONObject("coord");
			oDest.latitude = (float) coordObj.getDouble("lat");
			oDest.longitude = (float) coordObj.getDouble("lon");
			JSONObject mainObj = jCity.getJSONObject("main");
			oDest.setTemp(mainObj.getString("temp"));
			// A missing min or max falls back to the temp text just set, so a city with only temp
			// gets the same text in all three.
			oDest.setTempmin(mainObj.optString("temp_min", oDest.getTemp()));
			oDest.setTempmax(mainObj.optString("temp_max", oDest.getTemp()));
			oList.addDestination(oDest);
		}
		return oList;
	}

	/**
	 * All four keys are required; a missing one throws JSONException and leaves oWeather partly
	 * filled.
	 */
	private static void readCondition(Weather oWeather, JSONObject jWeatherObj) throws JSONException {
		oWeather.currentCondition.setWeatherId(getInt("id", jWeatherObj));
		oWeather.currentCondition.setCondition(jWeatherObj.getString("main"));
		oWeather.currentCondition.setDescr(jWeatherObj.getString("description"));
		oWeather.currentCondition.setIcon(jWeatherObj.getString("icon"));
	}
}
