/*
 * Checks how the open weather JSON answers become model objects: current weather, the daily
 * forecast, city searches by name and by position, and an error reply. Every helper call passes
 * true as its last argument, and the asserted values are those of the helper's samples. The last
 * test hands literal JSON straight to OpenWeatherJSONParser and checks the result with the
 * availability checks of OpenWeatherUtils.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherApiWeatherExtractorHelper;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.DayForecast;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.TargetDestination;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.TargetDestinationList;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.Weather;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.WeatherForecast;

/**
 * The answers of open weather as the samples of OpenWeatherApiWeatherExtractorHelper show them.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenWeatherJSONParserTest {

	@Test
	public void currentWeatherWithSunTimesInMilliseconds() {
		// The arguments are the city id, the language and true; the answer for id 2924313 names
		// Frohburg in DE.
		Weather oWeather = OpenWeatherApiWeatherExtractorHelper.loadWeather("2924313", "en", true);

		assertEquals("Frohburg", oWeather.location.getCity());
		assertEquals("DE", oWeather.location.getCountry());
		assertEquals(51.05f, oWeather.location.getLatitude(), 0.001f);
		// Sun times are compared as milliseconds since the epoch: 1383458807000 is the second
		// count 1383458807 times 1000.
		assertEquals(1383458807000L, oWeather.location.getSunrise());
		assertEquals(1383493197000L, oWeather.location.getSunset());
		assertEquals(501, oWeather.currentCondition.getWeatherId());
		assertEquals("Rain", oWeather.currentCondition.getCondition());
		assertEquals("moderate rain", oWeather.currentCondition.getDescr());
		assertEquals(10.67f, oWeather.temperature.getTemp(), 0.001f);
		assertEquals(1000f, oWeather.currentCondition.getPressure(), 0.001f);
		assertEquals(79f, oWeather.currentCondition.getHumidity(), 0.001f);
		assertEquals(5.65f, oWeather.wind.getSpeed(), 0.001f);
		assertEquals(307f, oWeather.wind.getDeg(), 0.001f);
	}

	@Test
	public void forecastDaysFromTodayOnAndNoneBeyond() {
		// The third argument asks for "7" days as a string; getForecast(7) is null below, so only
		// indices 0 to 6 hold days, today first.
		WeatherForecast oForecast = OpenWeatherApiWeatherExtractorHelper.loadWeatherForecast("2924313", "de", "7", true);

		// Temperatures sit in forecastTemp.min and max, while the description and the weather id
		// come from the day's nested Weather object.
		DayForecast oToday = oForecast.getForecast(0);
		assertEquals(1383732000000L, oToday.timestamp);
		assertEquals(8.71f, oToday.forecastTemp.min, 0.001f);
		assertEquals(10f, oToday.forecastTemp.max, 0.001f);
		assertEquals("leichter Regen", oToday.weather.currentCondition.getDescr());
		assertEquals(803, oForecast.getForecast(4).weather.currentCondition.getWeatherId());
		assertEquals(12.02f, oForecast.getForecast(6).forecastTemp.max, 0.001f);
		// getForecast returns null for any index at or past the list size instead of throwing.
		assertNull(oForecast.getForecast(7));
	}

	@Test
	public void searchListsEachCityWithItsTemperatures() {
		// The name search gives four cities, each with its id in woid, city, country, its position
		// as floats and its temperatures as strings.
		TargetDestinationList oByName = OpenWeatherApiWeatherExtractorHelper.searchCityByName("Florida", true);
		assertEquals(4, oByName.getDestinationList().size());
		TargetDestination oFirst = oByName.getDestination(0);
		assertEquals("3682385", oFirst.woid);
		assertEquals("Floridablanca", oFirst.city);
		assertEquals("CO", oFirst.country);
		assertEquals(7.06222f, oFirst.latitude, 0.0001f);
		// Temperatures are stored as text, so they are parsed before being compared.
		assertEquals(22.87f, Float.parseFloat(oFirst.getTemp()), 0.001f);

		// Latitude and longitude go in as strings; the first city found for 57, -2.1 is
		// Newtonhill.
		TargetDestinationList oByPosition = OpenWeatherApiWeatherExtractorHelper.searchCityByGPS("57", "-2.1", true);
		assertEquals("Newtonhill", oByPosition.getDestination(0).city);
		// Min and max come back as separate strings, 8 and 8.33 here.
		assertEquals(8f, Float.parseFloat(oByPosition.getDestination(0).getTempmin()), 0.001f);
		assertEquals(8.33f, Float.parseFloat(oByPosition.getDestination(0).getTempmax()), 0.001f);
	}

	@Test
	public void errorReplyGivesNoWeatherAndNoCities() throws Exception {
		// The error body carries cod 404 and a message but no weather fields; both parsers get the
		// same string.
		String sError = "{\"cod\":\"404\",\"message\":\"Error: Not found city\"}";
		OpenWeatherContainer oW = new OpenWeatherContainer();
		oW.setWeather(OpenWeatherJSONParser.getWeather(sError));
		oW.setWeatherForecast(OpenWeatherJSONParser.getForecastWeather(sError));

		// With the parsed error reply set into the container, neither the current weather nor the
		// forecast counts as available.
		assertFalse(OpenWeatherUtils.isWeatherAvailable(oW));
		assertFalse(OpenWeatherUtils.isWeatherForecastAvailable(oW));
		// A search answer with count 0 and an empty list gives an empty destination list, not
		// null.
		assertTrue(OpenWeatherJSONParser.getTargetDestinations("{\"message\":\"like\",\"cod\":\"200\",\"count\":0,\"list\":[]}")
				.getDestinationList().isEmpty());
	}
}
