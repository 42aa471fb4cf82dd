/*
 * Runs the first use of the widget from start to end under Robolectric. A widget is placed, its
 * settings list is opened and printed, and the widget text is checked while no weather is stored.
 * Then a city is typed into the location screen that the settings start, and the widget text is
 * checked again. The WeatherServiceStand class rule is set up once for the class, and HomeScreen
 * carries the widget and activity steps.
 */
package de.bridavex.circleweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.base.list.EntryItem;
import de.bridavex.circleweather.base.list.Item;
import de.bridavex.circleweather.base.list.SectionItem;

/**
 * The start run: a home screen places the widget and opens its settings, a city is chosen by name
 * and the widget shows its weather.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleWeatherStartTest {

	/**
	 * As a JUnit class rule it is set up before the first test of this class and torn down after
	 * the last one.
	 */
	@ClassRule
	public static final WeatherServiceStand WEATHER_SERVICE = new WeatherServiceStand();

	@Test
	public void homeScreenPlacesWidgetAndOpensItsSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		HomeScreen oHome = new HomeScreen(context);
		int nWidgetId = oHome.placeWidget();
		ActivityController<CircleWeatherWidgetConfigure> oController = oHome.configure(nWidgetId);
		CircleWeatherWidgetConfigure oSettings = oController.get();

		assertFalse(oSettings.isFinishing());
		ListAdapter oEntries = oSettings.getListAdapter();
		// The settings list, sections included, must hold more than ten items, so a nearly empty
		// adapter fails here.
		assertTrue(oEntries.getCount() > 10);
		System.out.println("Settings of widget " + nWidgetId + ":");
		for (int i = 0; i < oEntries.getCount(); i++) {
			Item oItem = (Item) oEntries.getItem(i);
			if (oItem.isSection()) {
				System.out.println("== " + ((SectionItem) oItem).getTitle());
			} else {
				EntryItem oEntry = (EntryItem) oItem;
				System.out.println("   " + oEntry.id + " " + oEntry.title + (oEntry.subtitle == null ? "" : ": " + oEntry.subtitle));
			}
		}
		// The widget text is read only after the settings activity is paused. " |  | " is three
		// empty parts joined by " | ".
		oController.pause();
		System.out.println("The widget shows: " + oHome.widgetText(nWidgetId));
		assertEquals(" |  | ", oHome.widgetText(nWidgetId));

		// Clicking entry 100 must start an activity, and its intent, taken from the shadow, builds
		// the location selection screen.
		HomeScreen.clickSetting(oSettings, 100);
		CircleWeatherSelectTargetLocationActivity oSelect = Robolectric.buildActivity(CircleWeatherSelectTargetLocationActivity.class,
				shadowOf(oSettings).getNextStartedActivity()).setup().get();
		((EditText) oSelect.findViewById(R.id.locationselect_editText)).setText("Berlin");
		oSelect.findViewById(R.id.Settings_Button_Interaction).performClick();
		// HomeScreen.waitFor polls until weather for this widget id is stored under the content
		// resolver, and only then does the test go on.
		HomeScreen.waitFor(() -> OpenWeatherUtils.isWeatherAvailable(OpenWeatherUtils.getWeatherData(nWidgetId, context.getContentResolver())));
		oSelect.finish();
		// The settings are resumed and paused again before the widget text is read, so the text
		// reflects the weather just stored.
		oController.resume().pause();

		System.out.println("After choosing Berlin the widget shows: " + oHome.widgetText(nWidgetId));
		assertEquals("Berlin | 4°C | Clear", oHome.widgetText(nWidgetId));
	}
}
