/*
 * Checks that a yahoo weather RSS answer, read by the helper's XML parser, fills an
 * OpenWeatherContainer with the current weather, the sun times and the forecast. The answer is a
 * fixed string in the class; convertStringToDocument turns it into a DOM document, which
 * parserYahooWeatherSet reads. The forecast checked at index 0 is the second forecast element of
 * the answer, dated one day after the update time.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.yahoo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.DayForecast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A weather answer of the yahoo service read into a container.
 */
@RunWith(RobolectricTestRunner.class)
public class YahooApiWeatherExtractorHelperTest {

	/**
	 * The units are Celsius, so 18, 13 and 25 are compared as given; the two forecast elements are
	 * Sat with 11/21 and Sun with 13/25.
	 */
	private static final String ANSWER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>"
			+ "<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel>"
			+ "<yweather:location city=\"Berlin\" region=\"BE\" country=\"Germany\"/>"
			+ "<yweather:units temperature=\"C\" distance=\"km\" pressure=\"mb\" speed=\"km/h\"/>"
			+ "<yweather:wind chill=\"12\" direction=\"250\" speed=\"14.48\"/>"
			+ "<yweather:atmosphere humidity=\"72\" visibility=\"9.99\" pressure=\"1015\" rising=\"0\"/>"
			+ "<yweather:astronomy sunrise=\"4:44 am\" sunset=\"9:30 pm\"/>"
			+ "<item><pubDate>Sat, 04 Jun 2011 2:50 pm CEST</pubDate>"
			+ "<yweather:condition text=\"Partly Cloudy\" code=\"30\" temp=\"18\" date=\"Sat, 04 Jun 2011 2:50 pm CEST\"/>"
			+ "<yweather:forecast day=\"Sat\" date=\"4 Jun 2011\" low=\"11\" high=\"21\" text=\"Partly Cloudy\" code=\"30\"/>"
			+ "<yweather:forecast day=\"Sun\" date=\"5 Jun 2011\" low=\"13\" high=\"25\" text=\"Sunny\" code=\"32\"/>"
			+ "</item></channel></rss>";

	@Test
	public void answerGivesCurrentWeatherSunTimesAndTomorrowsForecast() throws Exception {
		YahooApiWeatherExtractorHelper oHelper = YahooApiWeatherExtractorHelper.getInstance();
		// convertStringToDocument comes from YahooApiBaseHelper, whose entity resolver answers
		// every external entity with empty input.
		OpenWeatherContainer oW = oHelper.parserYahooWeatherSet(oHelper.convertStringToDocument(ANSWER));

		assertEquals("Berlin", oW.getWeather().location.getCity());
		assertEquals(18f, oW.getWeather().temperature.getTemp(), 0.001f);
		SimpleDateFormat oTime = new SimpleDateFormat("HH:mm");
		// The answer gives sun times as text like "4:44 am"; they are compared as 24-hour times in
		// the default zone, so "9:30 pm" must show as 21:30.
		assertEquals("04:44", oTime.format(new Date(oW.getWeather().location.getSunrise())));
		assertEquals("21:30", oTime.format(new Date(oW.getWeather().location.getSunset())));
		// The update time and the age time must lie within one second of each other.
		assertEquals(oW.getWeather().updatetime, oW.getWeather().agetime, 1000L);

		// Index 0 holds Sunday's values, low 13, high 25, code 32, not Saturday's.
		DayForecast oTomorrow = oW.getWeatherForecast().getForecast(0);
		assertEquals(13f, oTomorrow.forecastTemp.min, 0.001f);
		assertEquals(25f, oTomorrow.forecastTemp.max, 0.001f);
		assertEquals(32, oTomorrow.weather.currentCondition.getWeatherId());
		// The day's timestamp is the update time plus 86,400,000 ms, which is one day.
		assertEquals(oW.getWeather().updatetime + 24L * 60 * 60 * 1000, oTomorrow.timestamp);
	}
}
