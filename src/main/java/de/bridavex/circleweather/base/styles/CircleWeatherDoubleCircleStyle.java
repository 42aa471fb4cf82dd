/*
 * Lays out weather items on two concentric rings around the widget and renders the ring background
 * into a bitmap. Forecast items go on the outer ring and all other items on the inner ring.
 * calculateIconPositions picks an arc and a radius from the free screen space or from manual
 * settings, then sets each item's icon centre and zoom. It also draws launcherBitmap and sets
 * paintBounds. It writes the chosen angles back into configData, and it stores circleSize,
 * circleInSize and itemDetails, which checkInside, checkInsideConfiguration and getSelectedItem
 * read later, so it must run before them.
 */
package de.bridavex.circleweather.base.styles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import de.bridavex.circleweather.base.BaseConstants;
import de.bridavex.circleweather.base.ItemDetail;

import java.util.ArrayList;

public class CircleWeatherDoubleCircleStyle extends CircleWeatherStyle {

	private static final String TAG = CircleWeatherDoubleCircleStyle.class.getSimpleName();

	@Override
	public ArrayList<ItemDetail> calculateIconPositions(ArrayList<ItemDetail> itemDetails, Rect viewRect, Point viewOffset) {

		// The list is kept by reference so that getSelectedItem can read it after layout.
		this.itemDetails = itemDetails;

		// Degrees added to each end of a partial arc, so icons at the ends sit slightly past the
		// nominal angles.
		int overshot = 3;
		int itemCount = itemDetails.size();
		int itemOutCount = 0;
		int itemInCount = 0;

		ArrayList<ItemDetail> itemsOuterCircle = new ArrayList<>();
		ArrayList<ItemDetail> itemsInnerCircle = new ArrayList<>();

		// forecast items go on the outer circle, all others on the inner one
		for (ItemDetail item: itemDetails) {
			if (item.isItemIsForcast()) {
				itemOutCount++;
				itemsOuterCircle.add(item);
			}
			else
				itemsInnerCircle.add(item);
		}
		itemInCount = itemDetails.size() - itemOutCount;

		int widgetPositionX;
		int widgetPositionY;


		// calculate X Location
		if (
			(configData.launcherVisualStartValue == -1) &&
			(configData.launcherVisualEndValue == -1)
		) {
			// Both angles at -1 means automatic placement. A side counts as cramped when it has
			// less than two icon widths plus 10 px. Left is tested before right and top before
			// bottom, so a widget cramped on both sides is treated as left or top.
			if (sourceBounds.left < halfIconSize*2 + 10) // check if space is left of widget for 2 icons
				widgetPositionX = 0; // left of viewports
			else if (viewRect.right - sourceBounds.right < halfIconSize*2 + 10) // check if space right of widget for 2 icons
				widgetPositionX = 2; // right of viewport
			else
				widgetPositionX = 1; // center

			// calculate Y Location
			if (sourceBounds.top < halfIconSize*2 + 10) // check if space is on top of widget for 2 icons
				widgetPositionY = 0; // top of viewport
			else if (viewRect.bottom - sourceBounds.bottom < halfIconSize*2 + 10) // check if space is on bottom of widget for 2 icons
				widgetPositionY = 2; // bottom of viewport
			else
				widgetPositionY = 1;

			// select the correct visualization angles
			if (widgetPositionY == 0) { // top of viewport
				// Icons are placed at x = sin and y = cos of the angle, and screen y grows
				// downward. So 0° points down, 90° right, 180° up and 270° left. Top-left
				// therefore gets 0–90, a fan down and to the right. Top-centre gets 270–450, which
				// wraps through 360 and covers left, down and right.
				if (widgetPositionX == 0) { // left of viewport
					configData.launcherVisualStartValue = 0;
					configData.launcherVisualEndValue = 90;
				}
				else if (widgetPositionX == 2) { // right of viewport
					configData.launcherVisualStartValue = 270;
					configData.launcherVisualEndValue = 360;
				}
				else { // center
					configData.launcherVisualStartValue = 270;
					configData.launcherVisualEndValue = 450;
				}
			}
			else if (widgetPositionY == 2) { // bottom of viewport
				if (widgetPositionX == 0) { // left of viewport
					configData.launcherVisualStartValue = 90;
					configData.launcherVisualEndValue = 180;
				}
				else if (widgetPositionX == 2) { // right of viewport
					configData.launcherVisualStartValue = 180;
					configData.launcherVisualEndValue = 270;
				}
				else { // center
					configData.launcherVisualStartValue = 90;
					configData.launcherVisualEndValue = 270;
				}
			}
			else { // center
				if (widgetPositionX == 0) { // left of viewport
					configData.launcherVisualStartValue = 0;
					configData.launcherVisualEndValue = 180;
				}
				else if (widgetPositionX == 2) { // right of viewport
					configData.launcherVisualStartValue = 180;
					configData.launcherVisualEndValue = 360;
				}
				else { // center
					configData.launcherVisualStartValue = 0;
					configData.launcherVisualEndValue = 360;
				}
			}
		}
		else { // use manual inputs
			// In this branch the stored angles are used unchanged, and widgetPosition only steers
			// the radius clamping below. After an automatic run the angles in configData are no
			// longer -1, so any later call also lands here.
			switch (configData.widgetPosition) {
				case BaseConstants.WIDGET_POSITION_LEFT_TOP: // left top
					widgetPositionX = 0;
					widgetPositionY = 0;
					break;
				case BaseConstants.WIDGET_POSITION_LEFT_MIDDLE: // left middle
					widgetPositionX = 0;
					widgetPositionY = 1;
					break;
				case BaseConstants.WIDGET_POSITION_LEFT_BOTTOM: // left bottom
					widgetPositionX = 0;
					widgetPositionY = 2;
					break;
				case BaseConstants.WIDGET_POSITION_MIDDLE_TOP: // center top
					widgetPositionX = 1;
					widgetPositionY = 0;
					break;
				case BaseConstants.WIDGET_POSITION_MIDDLE: // center middle
					widgetPositionX = 1;
					widgetPositionY = 1;
					break;
				case BaseConstants.WIDGET_POSITION_MIDDLE_BOTTOM: // center bottom
					widgetPositionX = 1;
					widgetPositionY = 2;
					break;
				case BaseConstants.WIDGET_POSITION_RIGHT_TOP: // right top
					widgetPositionX = 2;
					widgetPositionY = 0;
					break;
				case BaseConstants.WIDGET_POSITION_RIGHT_MIDDLE: // right middle
					widgetPositionX = 2;
					widgetPositionY = 1;
					break;
				case BaseConstants.WIDGET_POSITION_RIGHT_BOTTOM: // right bottom
					widgetPositionX = 2;
					widgetPositionY = 2;
					break;
				default: // center
					widgetPositionX = 1;
					widgetPositionY = 1;
					break;
			}
		}

		// Check circle size to fit available space
		if (configData.circleSize == 0) {
			// The automatic radius starts at half an icon per outer item, so 8 forecast items with
			// halfIconSize 40 give 320 px before clamping.
			circleSize = (halfIconSize * itemOutCount);
			if (configData.forceCenter) {
				// With forceCenter, the radius is capped to half the smaller view dimension less
				// one icon width, so the ring fits around the screen centre.
				if (circleSize > Math.min((viewRect.width()/2) - (halfIconSize * 2), (viewRect.height()/2) - (halfIconSize * 2)))
					circleSize = Math.min((viewRect.width()/2) - (halfIconSize * 2), (viewRect.height()/2) - (halfIconSize * 2));
			} else {
				// Distances from the widget to each screen edge. topDist excludes the toolbar
				// strip.
				int leftDist = sourceBounds.left + configData.alignmentOffsetX;
				int rightDist = viewRect.width() - sourceBounds.right + configData.alignmentOffsetX;
				int topDist = sourceBounds.top - toolbarHeight;
				int bottomDist = viewRect.height() - sourceBounds.bottom;
				// Only the sides the ring is allowed to grow toward limit the radius. A widget at
				// the left edge is clamped only by the space on its right.
				if (widgetPositionX == 1) { // widget in the center horizontal
					circleSize = Math.min(circleSize, leftDist);
					circleSize = Math.min(circleSize, rightDist);
				} else if (widgetPositionX == 0) { // widget left horizontal
					circleSize = Math.min(circleSize, rightDist);
				} else if (widgetPositionX == 2) { // widget right horizontal
					circleSize = Math.min(circleSize, leftDist);
				}
				if (widgetPositionY == 1) { // widget in the center vertical
					circleSize = Math.min(circleSize, topDist);
					circleSize = Math.min(circleSize, bottomDist);
				} else if (widgetPositionY == 0) { // widget top vertical
					circleSize = Math.min(circleSize, bottomDist);
				} else if (widgetPositionY == 2) { // widget bottom vertical
					circleSize = Math.min(circleSize, topDist);
				}
			}

			// The radius never drops below the scaled widget half-size plus 1.5 icon halves plus
			// 20. Example: a 200×150 widget, widgetSize 100 and halfIconSize 40 give min(280, 230)
			// = 230, so the ring clears the widget even when the screen-space clamps went smaller.
			if (circleSize < Math.min((sourceBounds.width() * (configData.widgetSize * 0.01) + (halfIconSize * 1.5f) + 20), (sourceBounds.height() * (configData.widgetSize * 0.01) + (halfIconSize * 1.5f) + 20)))
				circleSize = (int)Math.min((sourceBounds.width() * (configData.widgetSize * 0.01) + (halfIconSize * 1.5f) + 20), (sourceBounds.height() * (configData.widgetSize * 0.01) + (halfIconSize * 1.5f) + 20));
		} else {
			circleSize = configData.circleSize;
		}

		// The hard 800 px cap also bounds the bitmap size computed further down.
		if (circleSize > 800)
			circleSize = 800;

		double circleOutPartSize;
		double circleOutOffset;
		double circleInPartSize;
		double circleInOffset;
		int linePartArc = Math.round(configData.launcherVisualEndValue - configData.launcherVisualStartValue);
		// A partial arc is widened by the overshoot on both ends and in configData. For example,
		// 0–90 becomes -3–93 with an arc of 96.
		if (linePartArc < 360) {
			configData.launcherVisualStartValue -= overshot;
			configData.launcherVisualEndValue += overshot;
			linePartArc += (overshot * 2);
		}

		// A full circle divides by the item count so that the first and last items do not coincide
		// at 0/360. A partial arc divides by count-1 so that the items land on both ends. Example:
		// a 96° arc with 4 items gives 32° steps starting at the start angle.
		if (itemOutCount > 1) {
			if (linePartArc >= 360)
				circleOutPartSize = (linePartArc / 360.0) * (2 * Math.PI / (itemOutCount));
			else
				circleOutPartSize = (linePartArc / 360.0) * (2 * Math.PI / (itemOutCount-1));
			circleOutOffset = (configData.launcherVisualStartValue / 360.0) * (2 * Math.PI);
		}
		else {
			// With one item, or none, it is centred on the arc midpoint. linePartArc/2 is integer
			// division. With zero items the loops below do not run.
			circleOutPartSize  = (linePartArc / 360.0) * (2 * Math.PI / (itemOutCount+1));
			circleOutOffset    = (configData.launcherVisualStartValue + (linePartArc / 2)) / 360.0 * (2 * Math.PI);
		}

		if (itemInCount > 1) {
			if (linePartArc >= 360)
				circleInPartSize = (linePartArc / 360.0) * (2  * Math.PI / (itemInCount));
			else
				circleInPartSize = (linePartArc / 360.0) * (2  * Math.PI / (itemInCount-1));
			circleInOffset = (configData.launcherVisualStartValue/360.0)*(2 * Math.PI);
		}
		else {
			circleInPartSize = (linePartArc / 360.0) * (2  * Math.PI / (itemInCount+1));
			circleInOffset = (configData.launcherVisualStartValue + (linePartArc / 2))/360.0 * (2 * Math.PI);
		}


		// The outer ring's band spans 1.5 icon halves inward from circleSize. The inner ring's
		// radius sits two icon halves inside the outer radius, and its band is also 1.5 icon
		// halves wide.
		int innerCircleOutSize = (int)(circleSize - (halfIconSize * 1.5f));
		circleInSize = (int)(circleSize - (halfIconSize * 2));
		int innerCircleInSize = (int)(circleInSize - (halfIconSize * 1.5f));

		// Example: circleSize 230 at 90° gives x = centre + 230 and y = centre, directly right of
		// the widget centre. The centre is shifted by alignmentOffsetX and raised by
		// toolbarHeight.
		for (int i = 0; i < itemOutCount; i++) {

			// calculate new angle between start and end angle
			Point iconPosition =
					new Point(
							(int) (circleSize * Math.sin(i * circleOutPartSize + circleOutOffset)) + sourceBounds.centerX() + configData.alignmentOffsetX,
							(int) (circleSize * Math.cos(i * circleOutPartSize + circleOutOffset)) + sourceBounds.centerY() - toolbarHeight
					);
			itemsOuterCircle.get(i).setIconCenterPosition(iconPosition);
			itemsOuterCircle.get(i).setItemZoom(1.0);
		}
		// Inner items are indexed from 0 again by subtracting itemOutCount. itemCount -
		// itemOutCount equals the inner list's size.
		for (int i = itemOutCount; i < itemCount; i++) {
			Point iconPosition =
					new Point(
							(int) (circleInSize * Math.sin((i-itemOutCount)*circleInPartSize + circleInOffset)) + sourceBounds.centerX() + configData.alignmentOffsetX,
							(int) (circleInSize * Math.cos((i-itemOutCount)*circleInPartSize + circleInOffset)) + sourceBounds.centerY() - toolbarHeight
					);
			itemsInnerCircle.get(i - itemOutCount).setIconCenterPosition(iconPosition);
			itemsInnerCircle.get(i - itemOutCount).setItemZoom(1.0);
		}


		// The square bitmap spans the outer edge of the outer band (circleSize + 0.3 icon half) on
		// both sides, plus the outline width on each side.
		int imageDimensions = (int)((circleSize + (halfIconSize*0.3))*2) + (configData.launcherOutlineLineWidth * 2);

		launcherBitmap = Bitmap.createBitmap(imageDimensions, imageDimensions, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(launcherBitmap);

		final Paint glassPaint = new Paint();
		glassPaint.setStyle(Paint.Style.FILL);
		glassPaint.setAntiAlias(true);
		glassPaint.setColor(configData.circleColor);
		// SRC fills the full outer disk with circleColor, replacing whatever the bitmap held.
		glassPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawCircle((imageDimensions/2), (imageDimensions/2), circleSize+(halfIconSize*0.3f), glassPaint);
		glassPaint.setColor(BaseConstants.WIDGET_CIRCLE_TRANSPARENT_COLOR);
		// SRC_OUT keeps the source only where the destination is empty. Inside this smaller radius
		// the disk drawn above is covered, so those pixels are cleared and only the band remains.
		glassPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		canvas.drawCircle((imageDimensions / 2), (imageDimensions / 2), innerCircleOutSize + (halfIconSize * 0.3f), glassPaint);
		if (configData.launcherOutlineLineWidth > 0) {
			glassPaint.setColor(configData.launcherOutlineColor);
			glassPaint.setStyle(Paint.Style.STROKE);
			glassPaint.setStrokeWidth(configData.launcherOutlineLineWidth);
			glassPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			// Each stroke is moved half its width outward on the outer edge and inward on the
			// inner edge, so the outline sits just beyond the band.
			canvas.drawCircle((imageDimensions / 2), (imageDimensions / 2), circleSize + (halfIconSize * 0.3f) + (configData.launcherOutlineLineWidth / 2), glassPaint);
			canvas.drawCircle((imageDimensions / 2), (imageDimensions / 2), innerCircleOutSize + (halfIconSize * 0.3f) - (configData.launcherOutlineLineWidth / 2), glassPaint);
		}

		glassPaint.setStyle(Paint.Style.FILL);
		glassPaint.setColor(configData.circleColor);
		glassPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// The inner ring is drawn the same way. Its SRC fill repaints the area the outer ring's
		// SRC_OUT had cleared.
		canvas.drawCircle((imageDimensions / 2), (imageDimensions / 2), circleInSize + (halfIconSize * 0.3f), glassPaint);
		glassPaint.setColor(BaseConstants.WIDGET_CIRCLE_TRANSPARENT_COLOR);
		glassPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		canvas.drawCircle((imageDimensions / 2), (imageDimensions / 2), innerCircleInSize + (halfIconSize * 0.3f), glassPaint);
		if (configData.launcherOutlineLineWidth > 0) {
			glassPaint.setColor(configData.launcherOutlineColor);
			glassPaint.setStyle(Paint.Style.STROKE);
			glassPaint.setStrokeWidth(configData.launcherOutlineLineWidth);
			glassPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			canvas.drawCircle((imageDimensions / 2), (imageDimensions / 2), circleInSize + (halfIconSize * 0.3f) + (configData.launcherOutlineLineWidth / 2), glassPaint);
			canvas.drawCircle((imageDimensions / 2), (imageDimensions / 2), innerCircleInSize + (halfIconSize * 0.3f) - (configData.launcherOutlineLineWidth / 2), glassPaint);
		}

		// The bitmap is centred on the same shifted point the icons were placed around, so the
		// icons line up with the rings.
		paintBounds = new Rect(
				sourceBounds.centerX() - launcherBitmap.getWidth() / 2  + configData.alignmentOffsetX,
				sourceBounds.centerY() - launcherBitmap.getHeight() / 2  - toolbarHeight,
				sourceBounds.centerX() + launcherBitmap.getWidth() / 2 + configData.alignmentOffsetX,
				sourceBounds.centerY() + launcherBitmap.getHeight() / 2 - toolbarHeight
		);


		return itemDetails;

	}

	@Override
	public boolean checkInside(float touchPositionX, float touchPositionY) {
		boolean returnValue = true;

		// The touch is measured from the shifted ring centre used for layout. A touch counts as
		// inside up to 1.3 × circleSize; with circleSize 200, a touch 250 px away is inside.
		int distanceX = sourceBounds.centerX() - (int)touchPositionX + configData.alignmentOffsetX;
		int distanceY = sourceBounds.centerY() - (int)touchPositionY - toolbarHeight;
		double distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);

		if (distance > circleSize*1.3)
			returnValue = false;

		return returnValue;
	}

	@Override
	public boolean checkInsideConfiguration(float touchPositionX, float touchPositionY) {
		boolean returnValue = false;

		// Returns false until a layout has supplied sourceBounds.
		if (sourceBounds != null) {
			int distanceX = sourceBounds.centerX() - (int) touchPositionX + configData.alignmentOffsetX;
			int distanceY = sourceBounds.centerY() - (int) touchPositionY - toolbarHeight;
			double distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);

			// True only in the central hole of the inner ring, within 90 % of circleInSize less
			// 1.5 icon halves. With circleInSize 150 and halfIconSize 40, that is 81 px.
			if (distance < (circleInSize - (1.5f * halfIconSize)) * 0.9)
				returnValue = true;
		}
		return returnValue;
	}

	@Override
	public ItemDetail getSelectedItem(float touchPositionX, float touchPositionY) {
		ItemDetail returnValue = null;
		// The touch coordinates are ignored. The result is the last item of the list passed to
		// layout, or null when that list is null or empty.
		if (itemDetails !=null && itemDetails.size() > 0) {
			returnValue = itemDetails.get(itemDetails.size() - 1);
		}
		return returnValue;
	}
}
