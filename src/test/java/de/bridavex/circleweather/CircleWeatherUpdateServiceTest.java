/*
 * Checks the background refresh path. LifeguardReceiver and CircleWeatherWidget receive
 * broadcasts, and each test takes the service intent they started from the application shadow. It
 * runs that intent through HomeScreen.runUpdateService, then reads the result back from the
 * widget's stored OpenWeatherContainer. The WeatherServiceStand is started before each test and
 * stopped after it, so a test that stops it midway does not affect the next one.
 */
package de.bridavex.circleweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.bridavex.widget.circlelauncher.sensor.access.TemperaturLoggerService;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.base.CircleWeatherUtils;

/**
 * The background updates: time ticks and boot through the LifeguardReceiver, the refresh by the update service.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleWeatherUpdateServiceTest {

	/**
	 * 5 × 3,600,000 ms = 18,000,000 ms. It dates a stored update far enough back that the widget
	 * counts as due in the tick test.
	 */
	private static final long FIVE_HOURS = 5 * 3600000L;

	private Context context;
	private HomeScreen oHome;

	@Before
	public void startWeatherService() throws Exception {
		WeatherServiceStand.start();
		context = RuntimeEnvironment.getApplication();
		oHome = new HomeScreen(context);
	}

	@After
	public void stopWeatherService() {
		WeatherServiceStand.stop();
	}

	/** places a widget, lets the update that placing it asks for run, then stores the weather of the city */
	private int placeWidgetFor(String sWoId, long lLastUpdate) throws Exception {
		// The update service runs before storeWeather, so the weather and lLastUpdate passed in
		// are the last values written before the test acts.
		int nWidgetId = oHome.placeWidget();
		HomeScreen.runUpdateService(new Intent(context, CircleWeatherUpdateService.class));
		oHome.storeWeather(nWidgetId, sWoId, lLastUpdate);
		return nWidgetId;
	}

	/**
	 * Reads the container afresh from the content resolver on each call, so asserts see what the
	 * service wrote.
	 */
	private OpenWeatherContainer stored(int nWidgetId) {
		return OpenWeatherUtils.getWeatherData(nWidgetId, context.getContentResolver());
	}

	/**
	 * Robolectric's getNextStartedService removes the intent it returns, so each call must follow
	 * the broadcast whose service start it should pick up.
	 */
	private Intent nextStartedService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void timeTickRefreshesOnlyTheDueWidgetAndKeepsItsInterval() throws Exception {
		// The due widget's last update lies five hours back and the other one's is now, so only
		// the first should be refreshed by the tick.
		long lLongAgo = System.currentTimeMillis() - FIVE_HOURS;
		int nDue = placeWidgetFor("2950159", lLongAgo);
		long lJustNow = System.currentTimeMillis();
		int nNotDue = placeWidgetFor("2911298", lJustNow);
		// On the due widget's settings, 210 opens a sub-list and 216 a dialog. There the checkbox
		// and a seekbar progress of 3 set the interval that the asserts later expect as 3.
		ActivityController<CircleWeatherWidgetConfigure> oController = oHome.configure(nDue);
		HomeScreen.clickSetting(oController.get(), 210);
		HomeScreen.clickSetting(oController.get(), 216);
		AlertDialog oDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) oDialog.findViewById(R.id.dialog_checkBox)).performClick();
		((SeekBar) oDialog.findViewById(R.id.dialog_seekbar)).setProgress(3);
		oDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work the dialog posted, so its save is done before the activity is
		// paused.
		shadowOf(Looper.getMainLooper()).idle();
		oController.pause();

		// The tick reaches the update service only through a started service intent, and the next
		// line runs that intent by hand.
		new LifeguardReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_TICK));
		HomeScreen.runUpdateService(nextStartedService());

		// The due widget gets a newer time stamp and keeps interval 3, and its label part is
		// empty. The not-due widget's lLastUpdate must stay exactly lJustNow.
		assertTrue(stored(nDue).lLastUpdate > lLongAgo);
		assertEquals(3, stored(nDue).nUpdateIntervall);
		assertEquals(" | 4°C | Clear", oHome.widgetText(nDue));
		assertEquals(lJustNow, stored(nNotDue).lLastUpdate);
	}

	@Test
	public void bootStartsTheServiceWhichKeepsTheTimeTicksComing() throws Exception {
		// After boot the service it starts must leave a receiver on the AccessControlToken
		// application, and a receiver for ACTION_TIME_TICK must be registered.
		new LifeguardReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		HomeScreen.runUpdateService(nextStartedService());

		assertNotNull(((AccessControlToken) RuntimeEnvironment.getApplication()).getBroadCastReceiver());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
	}

	@Test
	public void failedFetchLeavesTheStoredWeather() throws Exception {
		long lLongAgo = System.currentTimeMillis() - FIVE_HOURS;
		int nWidgetId = placeWidgetFor("2950159", lLongAgo);
		// The stand is stopped and its proxy port set to "1" before the update request. The
		// asserts then require the stored time stamp and city to stay as they were.
		WeatherServiceStand.stop();
		WeatherServiceStand.useProxyPort("1");

		requestUpdateOf(nWidgetId);

		assertEquals(lLongAgo, stored(nWidgetId).lLastUpdate);
		assertEquals("Berlin", stored(nWidgetId).getWeather().location.getCity());
	}

	/**
	 * Sends ACTION_APPWIDGET_UPDATE for just this one id to the widget provider and runs the
	 * service it started.
	 */
	private void requestUpdateOf(int nWidgetId) throws Exception {
		new CircleWeatherWidget().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { nWidgetId }));
		HomeScreen.runUpdateService(nextStartedService());
	}

	@Test
	public void ghostWidgetFollowsThePositionOfThePhone() throws Exception {
		int nWidgetId = placeWidgetFor("2950159", System.currentTimeMillis() - FIVE_HOURS);
		OpenWeatherContainer oW = stored(nWidgetId);
		// gps_ghost 1 is saved with the whole container. After the update the asserts expect this
		// value to be kept.
		oW.setGps_ghost(1);
		OpenWeatherUtils.setWeatherDataComplete(nWidgetId, context.getContentResolver(), oW);
		// A network fix at 56.96, -2.21 is fed to the shadow LocationManager. After the update the
		// stored city and the destination label must both be Stonehaven.
		Location oHere = new Location(LocationManager.NETWORK_PROVIDER);
		oHere.setLatitude(56.96);
		oHere.setLongitude(-2.21);
		oHere.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(oHere);

		requestUpdateOf(nWidgetId);

		assertEquals("Stonehaven", stored(nWidgetId).getWeather().location.getCity());
		assertEquals(1, stored(nWidgetId).getGps_ghost());
		assertEquals("Stonehaven", CircleWeatherUtils.extractDestinationLabel(context, nWidgetId));
	}

	@Test
	public void sensorWidgetAsksForAReading() throws Exception {
		int nWidgetId = oHome.placeWidget();
		// Clears the service starts from placing the widget. Then requestUpdateOf takes the update
		// service's intent, and nextStartedService below returns what that update started.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		OpenWeatherContainer oW = new OpenWeatherContainer();
		oW.setPhoneTemperaturMode();
		OpenWeatherUtils.setWeatherDataComplete(nWidgetId, context.getContentResolver(), oW);

		requestUpdateOf(nWidgetId);

		// In phone temperature mode the update must start TemperaturLoggerService with this widget
		// id as EXTRA_APPWIDGET_ID.
		Intent oStarted = nextStartedService();
		assertEquals(new ComponentName(context, TemperaturLoggerService.class), oStarted.getComponent());
		assertEquals(nWidgetId, oStarted.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}
}
