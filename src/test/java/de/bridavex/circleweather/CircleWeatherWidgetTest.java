/*
 * Checks the widget as the home screen shows it: its text and colour, its icon, the activity a tap
 * starts, its sensor mode, and what its broadcast handler does on update and delete. HomeScreen
 * places one widget before each test. It gives back the widget's view and its text parts joined by
 * " | ", and the image click produces the started intent.
 */
package de.bridavex.circleweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.bridavex.widget.circlelauncher.sensor.access.SensorDataTemperatur;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.base.CircleWeatherUtils;

/**
 * The home screen widget: what it shows, what a tap opens, its updates and its removal.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleWeatherWidgetTest {

	private Context context;
	private HomeScreen oHome;
	private int nWidgetId;

	@ClassRule
	public static final WeatherServiceStand WEATHER_SERVICE = new WeatherServiceStand();

	@Before
	public void placeWidget() {
		context = RuntimeEnvironment.getApplication();
		oHome = new HomeScreen(context);
		nWidgetId = oHome.placeWidget();
	}

	/**
	 * Icons are compared by the resource id that the shadow bitmap of the widget's image was
	 * created from.
	 */
	private int widgetIcon() {
		ImageView oIcon = (ImageView) oHome.widgetView(nWidgetId).findViewById(R.id.widget_imageview);
		return shadowOf(((BitmapDrawable) oIcon.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	/**
	 * Clicks the widget's image and returns the activity intent it started, taken from the
	 * application shadow.
	 */
	private Intent tapWidget() {
		oHome.widgetView(nWidgetId).findViewById(R.id.widget_imageview).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void storedWeatherIsShownInTheLabelColourAndATapOpensTheCircleScreen() {
		// Stores weather and sets the label to Home. Through 210 and 212 the text colour is set to
		// #FF00FF00, and pausing the settings comes before the widget is read.
		OpenWeatherContainer oW = oHome.storeWeather(nWidgetId, "2924313");
		CircleWeatherUtils.persistDestinationLabel(context, "Home", nWidgetId);
		ActivityController<CircleWeatherWidgetConfigure> oController = oHome.configure(nWidgetId);
		HomeScreen.clickSetting(oController.get(), 210);
		HomeScreen.clickSetting(oController.get(), 212);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hexValueEditText)).setText("#FF00FF00");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		oController.pause();

		assertEquals("Home | 10°C | Rain", oHome.widgetText(nWidgetId));
		assertEquals(0xFF00FF00, ((TextView) oHome.widgetView(nWidgetId).findViewById(R.id.widget_textview)).getCurrentTextColor());
		// The icon must equal the one OpenWeatherUtils picks for code 501 and the daytime of the
		// stored weather.
		assertEquals(OpenWeatherUtils.getIconForForecast(501, OpenWeatherUtils.isDaytime(oW)), widgetIcon());
		Intent oOpened = tapWidget();
		assertEquals(new ComponentName(context, CircleWeatherActivity.class), oOpened.getComponent());
		// The widget id is passed as the intent's action, in string form.
		assertEquals("" + nWidgetId, oOpened.getAction());
	}

	@Test
	public void noWeatherShowsTheEmptyIconAndFullscreenIsOpenedWhenSet() {
		ActivityController<CircleWeatherWidgetConfigure> oController = oHome.configure(nWidgetId);
		// After 310 and 311 are clicked, a tap must start CircleWeatherActivityFullscreen.
		HomeScreen.clickSetting(oController.get(), 310);
		HomeScreen.clickSetting(oController.get(), 311);
		oController.pause();

		// With no weather stored all three text parts are empty and the icon is the emptyweather
		// drawable.
		assertEquals(" |  | ", oHome.widgetText(nWidgetId));
		assertEquals(R.drawable.emptyweather, widgetIcon());
		assertEquals(new ComponentName(context, CircleWeatherActivityFullscreen.class), tapWidget().getComponent());
	}

	@Test
	public void sensorModeShowsTheLatestReadingAndItsRange() {
		OpenWeatherContainer oW = new OpenWeatherContainer();
		oW.setPhoneTemperaturMode();
		// Readings 19, 23 and 21 are added in that order. The text must show the last one, 21.0°C,
		// and the range 19.0 - 23.0°C, the lowest and highest of the three.
		for (float fValue : new float[] { 19f, 23f, 21f }) {
			SensorDataTemperatur oReading = new SensorDataTemperatur();
			oReading.value = fValue;
			oReading.timestamp = System.currentTimeMillis();
			oW.getPhoneSensorData().add(oReading);
		}
		OpenWeatherUtils.setWeatherDataComplete(nWidgetId, context.getContentResolver(), oW);
		// Builds the widget view and pushes it straight to AppWidgetManager, with no update
		// service run.
		AppWidgetManager.getInstance(context).updateAppWidget(nWidgetId, CircleWeatherWidget.buildUpdate(context, nWidgetId));

		assertEquals(" | 21.0°C | 19.0 - 23.0°C", oHome.widgetText(nWidgetId));
		assertEquals(OpenWeatherUtils.getSensorTemperaturIcon(19f, 23f, 21f), widgetIcon());
	}

	@Test
	public void updateGoesToTheServiceAndDeletingRemovesTheConfiguration() {
		oHome.configure(nWidgetId).pause();
		// An update broadcast must result in a started CircleWeatherUpdateService.
		new CircleWeatherWidget().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { nWidgetId }));
		assertEquals(new ComponentName(context, CircleWeatherUpdateService.class),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());

		// ACTION_APPWIDGET_DELETED with this id must leave no configuration row for it.
		new CircleWeatherWidget().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, nWidgetId));
		Cursor oCursor = context.getContentResolver().query(ContentUris.withAppendedId(Constants.CONFIGURATION_URI, nWidgetId), null, null, null, null);
		assertTrue(!oCursor.moveToFirst());
		oCursor.close();
	}
}
