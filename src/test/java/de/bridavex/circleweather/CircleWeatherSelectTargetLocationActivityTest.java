/*
 * Runs the location screen opened from a widget's settings through a city search by name, picking
 * among several matches, no match, an empty name, an unreachable service, a GPS position, the
 * altitude trackers and an unknown city id. Each test places a widget, opens its settings, clicks
 * entry 100 and builds the location activity that this starts. Results are read back from the
 * widget's stored container and its destination label. Outcomes show up only later, so tests poll
 * with HomeScreen.waitFor until the dialog text or the stored data shows them.
 */
package de.bridavex.circleweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bridavex.widget.circlelauncher.weatherservice.gps.PerformanceValuesSensorGPS;
import com.bridavex.widget.circlelauncher.weatherservice.gps.PerformanceValuesSensorGPS_Hidden;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.base.CircleWeatherUtils;

import java.util.ArrayList;

/**
 * Choosing the place of a widget by the name of a city, against the weather service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleWeatherSelectTargetLocationActivityTest {

	private Context context;
	private int nWidgetId;
	private CircleWeatherSelectTargetLocationActivity oSelect;

	/**
	 * The WeatherServiceStand rule is set up once for the class.
	 */
	@ClassRule
	public static final WeatherServiceStand WEATHER_SERVICE = new WeatherServiceStand();

	@Before
	public void openLocationFromSettings() {
		context = RuntimeEnvironment.getApplication();
		HomeScreen oHome = new HomeScreen(context);
		nWidgetId = oHome.placeWidget();
		CircleWeatherWidgetConfigure oSettings = oHome.configure(nWidgetId).get();
		HomeScreen.clickSetting(oSettings, 100);
		Intent oStarted = shadowOf(oSettings).getNextStartedActivity();
		oSelect = Robolectric.buildActivity(CircleWeatherSelectTargetLocationActivity.class, oStarted).setup().get();
	}

	/**
	 * The service is started again after every test, because serviceUnreachableStoresNothing stops
	 * it.
	 */
	@After
	public void keepServiceReachable() throws Exception {
		WeatherServiceStand.start();
	}

	/**
	 * Typing the name and clicking the confirm button starts the search.
	 */
	private void send(String sCity) {
		((EditText) oSelect.findViewById(R.id.locationselect_editText)).setText(sCity);
		oSelect.findViewById(R.id.Settings_Button_Interaction).performClick();
	}

	private OpenWeatherContainer stored() {
		return OpenWeatherUtils.getWeatherData(nWidgetId, context.getContentResolver());
	}

	/**
	 * Reads a text view of the latest dialog; prefixing with "" turns a null text into the string
	 * "null".
	 */
	private String dialogText(int nId) {
		return "" + ((TextView) ShadowDialog.getLatestDialog().findViewById(nId)).getText();
	}

	/** whether the word of the dialog's back button is shown */
	private boolean backWordShown() {
		// Collects the views whose text contains the back word, then requires an exact match that
		// is also shown, so hidden or longer texts do not count.
		ArrayList<View> oFound = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(oFound, context.getString(R.string.button_back), View.FIND_VIEWS_WITH_TEXT);
		for (View oView : oFound)
			if (context.getString(R.string.button_back).equals("" + ((TextView) oView).getText()) && oView.isShown())
				return true;
		return false;
	}

	@Test
	public void oneMatchLoadsAndStoresWeatherForecastAndLabel() throws Exception {
		send("Frohburg");
		// The back word is not shown right after sending, only once loading has finished.
		assertFalse(backWordShown());
		HomeScreen.waitFor(() -> OpenWeatherUtils.isWeatherAvailable(stored()) && backWordShown());
		assertEquals("Weather for Frohburg loaded", dialogText(R.id.transmittionprogress_TextHint));

		OpenWeatherContainer oW = stored();
		// The city id and the language are stored with the weather, and the hour shift to Frohburg
		// is 1.
		assertEquals("2924313", oW.sWoId);
		assertEquals("en", oW.sWidgetLanguage);
		assertEquals("Frohburg", oW.getWeather().location.getCity());
		assertEquals(1, oW.getWeather().location.getnHourShiftToDestination());
		assertEquals(500, oW.getWeatherForecast().getForecast(0).weather.currentCondition.getWeatherId());
		// The destination label is read back from the widget's stored data.
		assertEquals("Frohburg", CircleWeatherUtils.extractDestinationLabel(context, nWidgetId));
	}

	@Test
	public void severalMatchesAreListedAndThePickedCityIsStored() throws Exception {
		send("flor");
		// The caption contains 3 once the three matches for "flor" are listed.
		HomeScreen.waitFor(() -> dialogText(R.id.SelectIndicator_Textview_Caption).contains("3"));

		Dialog oDialog = ShadowDialog.getLatestDialog();
		ListView oList = (ListView) oDialog.findViewById(R.id.containerListSelectIndicatorValue);
		assertEquals(3, oList.getAdapter().getCount());
		// getView builds the row at index 2, and clicking it picks the third city, whose id
		// 3442585 and country UY are then stored.
		oList.getAdapter().getView(2, null, oList).performClick();
		HomeScreen.waitFor(() -> OpenWeatherUtils.isWeatherAvailable(stored()));

		assertEquals("3442585", stored().sWoId);
		assertEquals("UY", stored().getWeather().location.getCountry());
		assertEquals("Florida", CircleWeatherUtils.extractDestinationLabel(context, nWidgetId));
	}

	@Test
	public void noMatchShowsTheMessageAndStoresNothing() throws Exception {
		send("Atlantis");
		// The second hint names the city that was not found, and the first shows the result error
		// text.
		HomeScreen.waitFor(() -> dialogText(R.id.selectedDestination_TextHint2).contains("Atlantis"));

		assertEquals(context.getString(R.string.transmittion_resultError), dialogText(R.id.selectedDestination_TextHint));
		assertFalse(OpenWeatherUtils.isWeatherAvailable(stored()));
	}

	@Test
	public void emptyNameOnlyShowsTheToast() {
		// A name of blanks only gives the missing-name toast; the latest dialog has no selection
		// container.
		send("  ");

		assertEquals(context.getString(R.string.transmittion_missing_cityname), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.selectindicatorcontainer));
	}

	@Test
	public void serviceUnreachableStoresNothing() throws Exception {
		// With the service stopped and proxy port 1 set, the request fails: the hints give the
		// result error and the service-not-available text, and neither weather nor a label is
		// stored.
		WeatherServiceStand.stop();
		WeatherServiceStand.useProxyPort("1");
		send("Frohburg");
		HomeScreen.waitFor(() -> dialogText(R.id.selectedDestination_TextHint2).length() > 0);

		assertEquals(context.getString(R.string.transmittion_resultError), dialogText(R.id.selectedDestination_TextHint));
		assertEquals(context.getString(R.string.dialog_weatherservice_not_available), dialogText(R.id.selectedDestination_TextHint2));
		assertFalse(OpenWeatherUtils.isWeatherAvailable(stored()));
		assertNull(CircleWeatherUtils.extractDestinationLabel(context, nWidgetId));
	}

	@Test
	public void positionStoresTheNearestCityAndKeepsTheGhostAndFineFlags() throws Exception {
		LocationManager oLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before the checkboxes for GPS location, ghosting and fine
		// gain are ticked; the last two end up stored as 1.
		shadowOf(oLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		((CheckBox) oSelect.findViewById(R.id.il_setting_checkbox_usegpslocation)).performClick();
		((CheckBox) oSelect.findViewById(R.id.il_setting_checkbox_usegpsghosting)).performClick();
		((CheckBox) oSelect.findViewById(R.id.il_setting_checkbox_usegpsfinegain)).performClick();
		Location oHere = new Location(LocationManager.GPS_PROVIDER);
		oHere.setLatitude(57.15);
		oHere.setLongitude(-2.11);
		oHere.setTime(System.currentTimeMillis());
		// A fix at 57.15, -2.11 is delivered, then the main looper is idled so that pending
		// listener calls run before the confirm click.
		shadowOf(oLocationManager).simulateLocation(oHere);
		shadowOf(Looper.getMainLooper()).idle();

		oSelect.findViewById(R.id.Settings_Button_Interaction).performClick();
		HomeScreen.waitFor(() -> OpenWeatherUtils.isWeatherAvailable(stored()));

		OpenWeatherContainer oW = stored();
		// The nearest city stored is Aberdeen.
		assertEquals("Aberdeen", oW.getWeather().location.getCity());
		assertEquals(1, oW.getGps_ghost());
		assertEquals(1, oW.getGps_fine());
		assertEquals("Aberdeen", CircleWeatherUtils.extractDestinationLabel(context, nWidgetId));
	}

	@Test
	public void positionTrackersReportTheAltitudeChangeSinceTheLastFix() throws Exception {
		LocationManager oLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The visible tracker is built on the test thread with the activity; the hidden one is
		// built with the application context on a new thread that is joined at once, so it exists
		// before the loop.
		PerformanceValuesSensorGPS oTracker = new PerformanceValuesSensorGPS(oSelect, "test", oLocationManager, 0, false, nWidgetId);
		PerformanceValuesSensorGPS_Hidden[] oHidden = new PerformanceValuesSensorGPS_Hidden[1];
		Thread oBackground = new Thread(() -> oHidden[0] = new PerformanceValuesSensorGPS_Hidden(context, "test", oLocationManager, 0, false));
		oBackground.start();
		oBackground.join();
		// Altitudes 100, 130 and 120 go to both trackers; the expected diff is 120 - 130 = -10,
		// the change since the previous fix, not since the first.
		for (double dAltitude : new double[] { 100, 130, 120 }) {
			Location oFix = new Location(LocationManager.NETWORK_PROVIDER);
			oFix.setAltitude(dAltitude);
			oTracker.mCurrentLocation = oFix;
			oTracker.updateLocationAndBearing();
			oHidden[0].mCurrentLocation = oFix;
			oHidden[0].updateLocationAndBearing();
		}

		assertEquals(-10, oTracker.getCurrentAltitudeDiff(), 0.001);
		assertEquals(-10, oHidden[0].getCurrentAltitudeDiff(), 0.001);
	}

	@Test
	public void unknownCityIdGivesNoWeather() throws Exception {
		// The dialog is shown first, so its hint views exist when the load for city id 4711
		// reports back.
		oSelect.showDialog(Constants.DIALOG_SELECT_LOCATION);
		oSelect.fireWeatherLoadingAfterDestinationSelection(nWidgetId, "4711", "en", "0", "0");
		HomeScreen.waitFor(() -> dialogText(R.id.selectedDestination_TextHint2).length() > 0);

		// An id with no weather gives the has-no-weather hint, stores no weather and leaves sWoId
		// null.
		assertEquals(context.getString(R.string.dialog_selecteddestination_has_no_weather), dialogText(R.id.selectedDestination_TextHint2));
		assertFalse(OpenWeatherUtils.isWeatherAvailable(stored()));
		assertTrue(stored().sWoId == null);
	}
}
