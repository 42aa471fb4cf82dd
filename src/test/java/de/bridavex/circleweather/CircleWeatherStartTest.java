package de.bridavex.circleweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.bridavex.circleweather.base.list.EntryItem;
import de.bridavex.circleweather.base.list.Item;
import de.bridavex.circleweather.base.list.SectionItem;

/**
 * The start run: a home screen places the widget, opens its settings and shows the widget.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleWeatherStartTest {

	@Test
	public void homeScreenPlacesWidgetAndOpensItsSettings() {
		HomeScreen oHome = new HomeScreen(RuntimeEnvironment.getApplication());
		int nWidgetId = oHome.placeWidget();
		CircleWeatherWidgetConfigure oSettings = oHome.configure(nWidgetId).pause().get();

		assertFalse(oSettings.isFinishing());
		ListAdapter oEntries = oSettings.getListAdapter();
		assertTrue(oEntries.getCount() > 10);
		System.out.println("Settings of widget " + nWidgetId + ":");
		for (int i = 0; i < oEntries.getCount(); i++) {
			Item oItem = (Item) oEntries.getItem(i);
			if (oItem.isSection()) {
				System.out.println("== " + ((SectionItem) oItem).getTitle());
			} else {
				EntryItem oEntry = (EntryItem) oItem;
				System.out.println("   " + oEntry.id + " " + oEntry.title + ": " + oEntry.subtitle);
			}
		}
		String sWidget = oHome.widgetText(nWidgetId);
		System.out.println("The widget shows: " + sWidget);
		assertEquals(" |  | ", sWidget);
	}
}
