/*
 * Builds seven items, lays them out around a fixed widget rectangle and measures how far each icon
 * centre lies from that rectangle's centre, against the ring size the style reports for the item's
 * kind.
 */
package de.bridavex.circleweather.base.styles;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.bridavex.circleweather.base.ConfigData;
import de.bridavex.circleweather.base.ItemDetail;

import java.util.ArrayList;

/**
 * The double circle puts the forecasts on the outer ring and the other items on the inner one, in whatever order they come.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleWeatherDoubleCircleStyleTest {

	@Test
	public void forecastsGoOnTheOuterRingAlsoWhenTheyComeLast() {
		ArrayList<ItemDetail> oItems = new ArrayList<ItemDetail>();
		for (int i = 1; i <= 7; i++) {
			ItemDetail oItem = new ItemDetail();
			oItem.setIndexNumber(i);
			// Items 6 and 7 are forecasts, so they come after the five inner items.
			oItem.setItemIsForcast(i > 5);
			oItems.add(oItem);
		}
		// Its centre, (240, 400), is the point every radius is measured from.
		Rect oWidget = new Rect(200, 360, 280, 440);
		CircleWeatherDoubleCircleStyle oStyle = new CircleWeatherDoubleCircleStyle();
		oStyle.setParameters(new ConfigData(), oWidget, 0, 24);
		oStyle.calculateIconPositions(oItems, new Rect(0, 0, 480, 800), new Point(0, 0));

		for (ItemDetail oItem : oItems) {
			Point oAt = oItem.getIconCenterPosition();
			double dRadius = Math.hypot(oAt.x - oWidget.centerX(), oAt.y - oWidget.centerY());
			int nRing = oItem.isItemIsForcast() ? oStyle.getCircleSize() : oStyle.getCircleInSize();
			// Icon centres are int points, so the radius can miss the ring by rounding; 1.5 allows
			// for that.
			assertEquals("item " + oItem.getIndexNumber(), nRing, dRadius, 1.5);
		}
	}
}
