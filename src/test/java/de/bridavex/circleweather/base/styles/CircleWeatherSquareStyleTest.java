/*
 * Lays out eight items on a shifted screen with the square style and then the folder style, and
 * compares the vertical middle of the icon centres with the centre of the style's paint bounds.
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
 * The square and the folder lay their items as a grid in the middle of their background, also when the screen is moved up or down.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleWeatherSquareStyleTest {

	private static void assertItemsCentredInTheBackground(CircleWeatherStyle oStyle) {
		ArrayList<ItemDetail> oItems = new ArrayList<ItemDetail>();
		for (int i = 1; i <= 8; i++) {
			ItemDetail oItem = new ItemDetail();
			oItem.setIndexNumber(i);
			oItems.add(oItem);
		}
		ConfigData oConfig = new ConfigData();
		oConfig.alignmentOffset = 40;
		Point oViewOffset = new Point(0, 0);
		// The third argument is the view offset's y minus the alignment offset, here 0 - 40 = -40.
		oStyle.setParameters(oConfig, new Rect(200, 360, 280, 440), oViewOffset.y - oConfig.alignmentOffset, 24);
		oStyle.calculateIconPositions(oItems, new Rect(0, 0, 480, 800), oViewOffset);

		// Extreme starting values let the first icon set both bounds.
		int nTop = Integer.MAX_VALUE, nBottom = Integer.MIN_VALUE;
		for (ItemDetail oItem : oItems) {
			nTop = Math.min(nTop, oItem.getIconCenterPosition().y);
			nBottom = Math.max(nBottom, oItem.getIconCenterPosition().y);
		}
		// The midpoint of the highest and lowest icon centres, say 380 and 420 giving 400, must
		// lie within 1 pixel of that centre.
		assertEquals(oStyle.getPaintBounds().centerY(), (nTop + nBottom) / 2.0, 1.0);
	}

	@Test
	public void squareAndFolderKeepTheirItemsCentredWhenMovedUpOrDown() {
		assertItemsCentredInTheBackground(new CircleWeatherSquareStyle());
		assertItemsCentredInTheBackground(new CircleWeatherFolderStyle());
	}
}
