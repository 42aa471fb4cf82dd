package de.bridavex.circleweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherApiWeatherExtractorHelper;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.base.list.EntryItem;

/**
 * The settings screen of a widget, against the weather service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleWeatherWidgetConfigureTest {

	private static final long THREE_HOURS = 3 * 3600000L;

	private Context context;
	private HomeScreen oHome;
	private int nWidgetId;

	@BeforeClass
	public static void startWeatherService() throws Exception {
		WeatherServiceStand.start();
	}

	@AfterClass
	public static void stopWeatherService() {
		WeatherServiceStand.stop();
	}

	@Before
	public void placeWidgetForBerlin() {
		context = RuntimeEnvironment.getApplication();
		oHome = new HomeScreen(context);
		nWidgetId = oHome.placeWidget();
		OpenWeatherContainer oW = OpenWeatherApiWeatherExtractorHelper.loadCompleteWeather("2950159", "en", "6");
		oW.lLastUpdate = System.currentTimeMillis() - THREE_HOURS;
		OpenWeatherUtils.setWeatherDataComplete(nWidgetId, context.getContentResolver(), oW);
	}

	private OpenWeatherContainer stored() {
		return OpenWeatherUtils.getWeatherData(nWidgetId, context.getContentResolver());
	}

	private static EntryItem entry(CircleWeatherWidgetConfigure oSettings, int nEntryId) {
		for (int i = 0; i < oSettings.getListAdapter().getCount(); i++) {
			Object oItem = oSettings.getListAdapter().getItem(i);
			if ((oItem instanceof EntryItem) && ((EntryItem) oItem).id == nEntryId)
				return (EntryItem) oItem;
		}
		throw new AssertionError("no settings entry " + nEntryId);
	}

	@Test
	public void updateNowStoresFreshWeatherAndShowsIt() throws Exception {
		CircleWeatherWidgetConfigure oSettings = oHome.configure(nWidgetId).get();
		assertEquals("Last updated: 3h", "" + entry(oSettings, 202).subtitle);

		HomeScreen.clickSetting(oSettings, 202);
		HomeScreen.waitFor(() -> "just now".equals("" + entry(oSettings, 202).subtitle));

		OpenWeatherContainer oW = stored();
		assertTrue(System.currentTimeMillis() - oW.lLastUpdate < 60000L);
		assertEquals("Berlin", oW.getWeather().location.getCity());
		assertEquals("2950159", oW.sWoId);
	}
}
