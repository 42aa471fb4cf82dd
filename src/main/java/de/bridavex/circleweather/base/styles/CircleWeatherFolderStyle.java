/*
 * Arranges the items in a four-column grid inside a rounded panel and renders that panel into a
 * bitmap. calculateIconPositions sizes the cells from the icon and text settings, draws
 * launcherBitmap, and shifts paintBounds so the panel stays inside the view. It then centres the
 * icon grid on the shifted panel and sets each item's position and zoom. It overwrites
 * configData.iconSpacingX and configData.textSize, and it stores itemDetails and paintBounds,
 * which checkInside and getSelectedItem read later.
 */
package de.bridavex.circleweather.base.styles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import de.bridavex.circleweather.base.ItemDetail;

import java.util.ArrayList;

public class CircleWeatherFolderStyle extends CircleWeatherStyle {

	private static final String TAG = CircleWeatherFolderStyle.class.getSimpleName();

	private int countX = 1;
	private int countY = 1;

	@Override
	public ArrayList<ItemDetail> calculateIconPositions(ArrayList<ItemDetail> itemDetails, Rect viewRect, Point viewOffset) {

		this.itemDetails = itemDetails;
		int itemCount = itemDetails.size();


        // Each cell is 2.2 icon halves scaled by the iconSize percentage. A result of 0 or less,
        // for example with iconSize 0, falls back to the unscaled size.
        int iconSizeX = (int)(2.2 * halfIconSize * configData.iconSize/100.0);
		if (iconSizeX <= 0)
			iconSizeX = (int) (2.2 *halfIconSize);

		// Cell height adds four times the current textSize. That value is read here before the
		// line below overwrites it, so the order changes the result.
		int iconSizeY = (int)(2.2 * halfIconSize * configData.iconSize/100.0) + configData.textSize*4;
		if (iconSizeY <= 0)
			iconSizeY = (int) (2.2 *halfIconSize);


		configData.iconSpacingX = halfIconSize;
		configData.textSize = halfIconSize/2;


		// fixed grid of four columns
		countX = 4;
		// Rows are rounded up: 9 items give (8/4)+1 = 3 rows. An empty list gives 1, since -1/4
		// truncates to 0 in Java.
		countY = (((itemCount-1)/countX)+1);



		// The panel holds all cells, their gaps and an extra half cell of margin. Example:
		// halfIconSize 40 and iconSize 100 give a cell width of 88 and a gap of 40, so the width
		// is 4·88 + 44 + 3·40 = 516.
		int imageDimensionsX = countX * iconSizeX + (iconSizeX/2) + ((countX-1) * configData.iconSpacingX);
		int imageDimensionsY = countY * iconSizeY + (iconSizeY/2) + ((countY-1) * configData.iconSpacingY);

		launcherBitmap = Bitmap.createBitmap(imageDimensionsX, imageDimensionsY, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(launcherBitmap);

		final Paint glassPaint = new Paint();
		glassPaint.setAntiAlias(true);
		glassPaint.setColor(configData.circleColor);
		glassPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The fill is inset by the outline width with a 15 px corner radius. The outline stroke is
		// centred half a line width in from the edge, so it stays inside the bitmap.
		canvas.drawRoundRect(new RectF(0 + configData.launcherOutlineLineWidth  , 0 + configData.launcherOutlineLineWidth, launcherBitmap.getWidth() - configData.launcherOutlineLineWidth, launcherBitmap.getHeight() - configData.launcherOutlineLineWidth), 15, 15, glassPaint);
		if (configData.launcherOutlineLineWidth > 0) {
			glassPaint.setColor(configData.launcherOutlineColor);
			glassPaint.setStyle(Paint.Style.STROKE);
			glassPaint.setStrokeWidth(configData.launcherOutlineLineWidth);
			canvas.drawRoundRect(new RectF(0 + configData.launcherOutlineLineWidth / 2, 0 + configData.launcherOutlineLineWidth / 2, launcherBitmap.getWidth() - configData.launcherOutlineLineWidth / 2, launcherBitmap.getHeight() - configData.launcherOutlineLineWidth / 2), 15, 15, glassPaint);
		}

		int imageOffsetX = 0;
		int imageOffsetY = 0;
		// check if the image fit into the viewport horizontally
		if (sourceBounds.centerX() - launcherBitmap.getWidth() / 2  + configData.alignmentOffsetX < 10)
			imageOffsetX = 10 - (sourceBounds.centerX() - launcherBitmap.getWidth() / 2  + configData.alignmentOffsetX);
		else if (sourceBounds.centerX() + launcherBitmap.getWidth() / 2 + configData.alignmentOffsetX > viewRect.right - 10)
			imageOffsetX = (viewRect.right - 10) - (sourceBounds.centerX() + launcherBitmap.getWidth() / 2 + configData.alignmentOffsetX);
		// check if the image fit into the viewport vertically
		if (sourceBounds.centerY() - launcherBitmap.getHeight() / 2  - toolbarHeight < 10)
			imageOffsetY = 10 - (sourceBounds.centerY() - launcherBitmap.getHeight() / 2  - toolbarHeight);
		else if (sourceBounds.centerY() + launcherBitmap.getHeight() / 2 > viewRect.bottom - 10)
			imageOffsetY = (viewRect.bottom - 10) - (sourceBounds.centerY() + launcherBitmap.getHeight() / 2);

		paintBounds = new Rect(
				sourceBounds.centerX() - launcherBitmap.getWidth() / 2  + configData.alignmentOffsetX + imageOffsetX,
				sourceBounds.centerY() - launcherBitmap.getHeight() / 2  - toolbarHeight + imageOffsetY,
				sourceBounds.centerX() + launcherBitmap.getWidth() / 2 + configData.alignmentOffsetX + imageOffsetX,
				sourceBounds.centerY() + launcherBitmap.getHeight() / 2 - toolbarHeight + imageOffsetY
		);


		int itemPosition = 0;



		// The start point is the centre of the first cell. Subtracting half the span of the
		// remaining columns and rows centres the grid on the shifted panel; with 4 columns and a
		// 128 px pitch, x starts 192 px left of the centre.
		int startPosX = sourceBounds.centerX() + configData.alignmentOffsetX  + imageOffsetX- ((countX-1) * (configData.iconSpacingX+iconSizeX))/2;
		int startPosY = sourceBounds.centerY() - toolbarHeight + imageOffsetY - ((countY-1) * (configData.iconSpacingY+iconSizeY))/2;

		for (int y = 0; y < countY; y++) {
			for (int x = 0; x < countX; x++) {
				// The last row may be partly empty. Cells past the item count get no item, while
				// the index still advances.
				if (itemPosition < itemCount) {
					Point iconPosition = new Point(
							startPosX + (x * ((configData.iconSpacingX + iconSizeX))),
							startPosY + (y * ((configData.iconSpacingY + iconSizeY)))
					);

					itemDetails.get(itemPosition).setIconCenterPosition(iconPosition);
					itemDetails.get(itemPosition).setItemZoom(1.0);

				}
				itemPosition++;
			}
		}

		return itemDetails;

	}

	@Override
	public boolean checkInside(float touchPositionX, float touchPositionY) {
		boolean returnValue = true;

		// Before any layout, paintBounds is null and every touch counts as inside.
		if (paintBounds != null)
			returnValue = paintBounds.contains((int)touchPositionX,(int)touchPositionY);

		return returnValue;
	}

	@Override
	public ItemDetail getSelectedItem(float touchPositionX, float touchPositionY) {
		ItemDetail returnValue = null;
		if (itemDetails !=null && itemDetails.size() > 0) {
			ItemDetail biggestItem = itemDetails.get(itemDetails.size() - 1);

			// Only the last item is considered, and only when its zoom exceeds 1.2. The layout
			// here sets each placed item to 1.0, which fails this test.
			if (biggestItem.getItemZoom() > 1.2) {
				returnValue = biggestItem;
			}
		}
		return returnValue;
	}
}
