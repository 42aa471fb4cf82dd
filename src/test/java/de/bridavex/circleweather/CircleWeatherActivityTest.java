/*
 * Opens the circle screen that a widget tap starts, under Robolectric, and checks its item layout,
 * touch and key handling, and what it shows for stored weather, phone sensor readings and no data.
 * Each test places a new widget through HomeScreen, stores data for its id, then builds the
 * activity with the id as intent action and the widget rectangle as source bounds. Items are read
 * from the view's private itemDetails field after one draw onto a 480×800 bitmap.
 */
package de.bridavex.circleweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.bridavex.widget.circlelauncher.sensor.access.SensorDataTemperatur;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.base.CircleWeatherView;
import de.bridavex.circleweather.base.ItemDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle screen that a tap on the widget opens, with the widget id as action.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleWeatherActivityTest {

	/**
	 * The widget rectangle is 80 by 80 pixels with its centre at (160, 240), where the long-press
	 * test touches.
	 */
	private static final Rect WIDGET_BOUNDS = new Rect(120, 200, 200, 280);

	private Context context;
	private HomeScreen oHome;
	private int nWidgetId;

	/**
	 * The WeatherServiceStand rule is set up once for the whole class, before any test.
	 */
	@ClassRule
	public static final WeatherServiceStand WEATHER_SERVICE = new WeatherServiceStand();

	@Before
	public void placeWidget() {
		context = RuntimeEnvironment.getApplication();
		oHome = new HomeScreen(context);
		nWidgetId = oHome.placeWidget();
	}

	/**
	 * Builds a container in phone sensor mode and stores it complete for the widget; readings are
	 * added in argument order, each stamped with the current time.
	 */
	private void storeSensorReadings(float... aValues) {
		OpenWeatherContainer oW = new OpenWeatherContainer();
		oW.setPhoneTemperaturMode();
		for (float fValue : aValues) {
			SensorDataTemperatur oReading = new SensorDataTemperatur();
			oReading.value = fValue;
			oReading.timestamp = System.currentTimeMillis();
			oW.getPhoneSensorData().add(oReading);
		}
		OpenWeatherUtils.setWeatherDataComplete(nWidgetId, context.getContentResolver(), oW);
	}

	/** chooses the style in the settings, as entry 102 does */
	private void chooseStyle(int nStyle) {
		CircleWeatherWidgetConfigure oSettings = oHome.configure(nWidgetId).get();
		HomeScreen.clickSetting(oSettings, 102);
		HomeScreen.clickDialogItem(nStyle);
		oSettings.finish();
	}

	/** opens the circle screen as the widget's tap does, and draws it */
	private CircleWeatherActivity open(Class<? extends CircleWeatherActivity> oClass) {
		// The widget id travels as the intent action, as text, not as an extra.
		Intent oIntent = new Intent(context, oClass).setAction("" + nWidgetId);
		oIntent.setSourceBounds(WIDGET_BOUNDS);
		CircleWeatherActivity oCircle = Robolectric.buildActivity(oClass, oIntent).setup().get();
		// One draw onto an offscreen bitmap runs before the items are read; the tests then check
		// the items' positions.
		view(oCircle).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		return oCircle;
	}

	private static CircleWeatherView view(Activity oCircle) {
		return (CircleWeatherView) oCircle.findViewById(R.id.launcher_circlelauncherview);
	}

	private static List<ItemDetail> items(Activity oCircle) {
		// itemDetails is private, so it is read by reflection and copied into a new list.
		return new ArrayList<ItemDetail>(ReflectionHelpers.<List<ItemDetail>>getField(view(oCircle), "itemDetails"));
	}

	private static void touch(Activity oCircle, int nAction, float x, float y) {
		long lNow = SystemClock.uptimeMillis();
		// Each event has down time and event time both set to now, and meta state 0.
		view(oCircle).dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, nAction, x, y, 0));
	}

	private Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void circleScreenShowsTheWeatherItemsMagnifiesUnderTheFingerAndCloses() {
		oHome.storeWeather(nWidgetId, "2950159");
		CircleWeatherActivity oCircle = open(CircleWeatherActivity.class);

		List<ItemDetail> oItems = items(oCircle);
		// Stored weather for city id 2950159 gives seven items.
		assertEquals(7, oItems.size());
		ItemDetail oTouched = oItems.get(2);
		Point oAt = oTouched.getIconCenterPosition();
		touch(oCircle, MotionEvent.ACTION_DOWN, oAt.x, oAt.y);
		// Touching the centre of the third item's icon raises its zoom above 1 and leaves the
		// screen open.
		assertTrue(oTouched.getItemZoom() > 1.0);
		assertFalse(oCircle.isFinishing());

		// The menu key opens the settings for the same widget, with the id passed as
		// EXTRA_APPWIDGET_ID.
		oCircle.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent oSettings = nextStartedActivity();
		assertEquals(new ComponentName(context, CircleWeatherWidgetConfigure.class), oSettings.getComponent());
		assertEquals(nWidgetId, oSettings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

		oCircle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(oCircle.isFinishing());
	}

	@Test
	public void longPressInTheCentreOpensTheSettingsAndATapOutsideCloses() {
		oHome.storeWeather(nWidgetId, "2950159");
		CircleWeatherActivity oCircle = open(CircleWeatherActivityFullscreen.class);
		// The fullscreen variant is used; the touch point is the widget centre moved up by the
		// toolbar height, so that it is given in view coordinates.
		float fCentreY = WIDGET_BOUNDS.centerY() - view(oCircle).getToolbarHeight();

		touch(oCircle, MotionEvent.ACTION_DOWN, WIDGET_BOUNDS.centerX(), fCentreY);
		view(oCircle).performLongClick();
		assertEquals(new ComponentName(context, CircleWeatherWidgetConfigure.class), nextStartedActivity().getComponent());
		assertFalse(oCircle.isFinishing());

		// A touch at (1, 1), outside the circle, finishes the activity.
		touch(oCircle, MotionEvent.ACTION_DOWN, 1, 1);
		assertTrue(oCircle.isFinishing());
	}

	@Test
	public void everyStylePlacesAllItemsOfWeatherSensorOrNoData() {
		oHome.storeWeather(nWidgetId, "2950159");
		// Styles 0 to 7 are each chosen through the settings dialog, and each must give every item
		// an icon position.
		for (int nStyle = 0; nStyle < 8; nStyle++) {
			chooseStyle(nStyle);
			for (ItemDetail oItem : items(open(CircleWeatherActivity.class))) {
				assertNotNull("style " + nStyle, oItem.getIconCenterPosition());
			}
		}
		storeSensorReadings(20f, 21f);
		assertEquals(7, items(open(CircleWeatherActivity.class)).size());
		// Storing an empty container leaves five items, the first with an empty second label.
		OpenWeatherUtils.setWeatherDataComplete(nWidgetId, context.getContentResolver(), new OpenWeatherContainer());
		List<ItemDetail> oNoData = items(open(CircleWeatherActivity.class));
		assertEquals(5, oNoData.size());
		// Prefixing with "" turns a null label into the text "null", so this check also fails on
		// null.
		assertEquals("", "" + oNoData.get(0).getItemLabel2());
	}

	@Test
	public void sensorSlotsShowTheReadingsFromTheLatestOn() {
		// Five readings 10 to 14 are stored, the last one added being the latest.
		storeSensorReadings(10f, 11f, 12f, 13f, 14f);
		List<ItemDetail> oItems = items(open(CircleWeatherActivity.class));

		String[] aShown = new String[8];
		for (ItemDetail oItem : oItems) {
			// Labels are filed by each item's index number; slots 1, 3, 4 and 5 show 14, 12, 11
			// and 10, and 13.0 is not among the checked slots.
			aShown[oItem.getIndexNumber()] = "" + oItem.getItemLabel2();
		}
		assertEquals("14.0°C", aShown[1]);
		assertEquals("12.0°C", aShown[3]);
		assertEquals("11.0°C", aShown[4]);
		assertEquals("10.0°C", aShown[5]);
	}
}
