/*
 * Opens the circle content screen from the settings of a placed widget, toggles two of its ten
 * items and checks the result twice. It checks the order container stored with the weather, and
 * the item list the circle view holds after being drawn. The WeatherServiceStand class rule is
 * shared by the class.
 */
package de.bridavex.circleweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.CircleWeatherSortedOrderContainer;

import de.bridavex.circleweather.base.ItemDetail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The content of the circle (settings entry 101): which weather items the circle screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraWeatherContentActivityTest {

	@ClassRule
	public static final WeatherServiceStand WEATHER_SERVICE = new WeatherServiceStand();

	@Test
	public void toggledItemsAreSavedAndTheCircleScreenShowsOnlyTheVisibleOnes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		HomeScreen oHome = new HomeScreen(context);
		int nWidgetId = oHome.placeWidget();
		oHome.storeWeather(nWidgetId, "2950159");
		CircleWeatherWidgetConfigure oSettings = oHome.configure(nWidgetId).get();
		HomeScreen.clickSetting(oSettings, 101);
		ActivityController<ExtraWeatherContentActivity> oController = Robolectric.buildActivity(ExtraWeatherContentActivity.class,
				shadowOf(oSettings).getNextStartedActivity()).setup();
		ListView oList = oController.get().getListView();
		// waitFor polls until the adapter exists and has ten rows, so the clicks below reach real
		// items.
		HomeScreen.waitFor(() -> oList.getAdapter() != null && oList.getAdapter().getCount() == 10);

		// Position 0 is switched off and position 7 on. They are read back as the DayNight_1 and
		// FC3_8 items.
		oList.performItemClick(oList.getAdapter().getView(0, null, oList), 0, 0);
		oList.performItemClick(oList.getAdapter().getView(7, null, oList), 7, 8);
		// The toggles must be stored by the time the activity is paused.
		oController.pause();

		CircleWeatherSortedOrderContainer oOrder = OpenWeatherUtils.getWeatherData(nWidgetId, context.getContentResolver()).getoOrderContainer();
		assertFalse(oOrder.getIndexDayNight_1().isVisible);
		assertTrue(oOrder.getIndexFC3_8().isVisible);
		CircleWeatherActivity oCircle = Robolectric.buildActivity(CircleWeatherActivity.class,
				new Intent(context, CircleWeatherActivity.class).setAction("" + nWidgetId)).setup().get();
		// The view is drawn once on a 480×800 bitmap before its itemDetails field is read by
		// reflection.
		oCircle.findViewById(R.id.launcher_circlelauncherview).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		Set<Integer> oShown = new HashSet<Integer>();
		for (ItemDetail oItem : ReflectionHelpers.<List<ItemDetail>>getField(oCircle.findViewById(R.id.launcher_circlelauncherview), "itemDetails")) {
			oShown.add(oItem.getIndexNumber());
		}
		// With index 1 off and index 8 on, the index numbers shown must be exactly 2 to 8.
		assertEquals(new HashSet<Integer>(Arrays.asList(2, 3, 4, 5, 6, 7, 8)), oShown);
	}
}
