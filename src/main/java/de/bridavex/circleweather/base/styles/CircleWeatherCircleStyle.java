/*
 * Places weather icons on a circle or arc around the widget's source bounds and paints a ring
 * bitmap behind them. calculateIconPositions picks the arc, from the widget's distance to the view
 * edges when none is configured or else from the configured widget position. It then sizes the
 * radius, spreads the icons evenly along the arc, stores each centre in its ItemDetail, and draws
 * the ring into launcherBitmap at paintBounds. It writes the chosen arc back into configData and
 * leaves circleSize set, and the hit tests checkInside and checkInsideConfiguration measure
 * against that circleSize, so they depend on the last layout.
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

/**
 * Icons will be shown in a circle shape.
 */
public class CircleWeatherCircleStyle extends CircleWeatherStyle {

	private static final String TAG = CircleWeatherCircleStyle.class.getSimpleName();

	public CircleWeatherCircleStyle() {
		super();
	}

	@Override
	public ArrayList<ItemDetail> calculateIconPositions(ArrayList<ItemDetail> itemDetails, Rect viewRect, Point distance) {
		// offset widens a partial arc by this many degrees per side; positionAdj is a pixel
		// margin; the centre codes are 0 for near the left/top edge, 2 for near the right/bottom
		// edge, 1 otherwise.
		int offset = 3;
		int positionAdj = 10;
		int leftRightCenterPos = 1;
		int upDownCenterPos = 1;

		this.itemDetails = itemDetails;
		int iconCount = itemDetails.size();

		// Both -1 means no arc is configured. Example: halfIconSize 40 and sourceBounds.left 50
		// give 50 < 90, so leftRightCenterPos is 0.
		if ((configData.launcherVisualStartValue == -1) && (configData.launcherVisualEndValue == -1)) {
			if (sourceBounds.left < (halfIconSize * 2) + positionAdj) {
				leftRightCenterPos = 0;
			} else if (viewRect.right - sourceBounds.right < (halfIconSize * 2) + positionAdj) {
				leftRightCenterPos = 2;
			}
			if (sourceBounds.top < (halfIconSize * 2) + positionAdj) {
				upDownCenterPos = 0;
			} else if (viewRect.bottom - sourceBounds.bottom < (halfIconSize * 2) + positionAdj) {
				upDownCenterPos = 2;
			}
			// Angles are degrees where x uses sin and y uses cos, so 0 points down, 90 right, 180
			// up, 270 left; each arc faces away from the near edges, e.g. top-left gives 0–90
			// (down to right), top-centre 270–450 (left through down to right).
			if (upDownCenterPos == 0) {
				if (leftRightCenterPos == 0) {
					configData.launcherVisualStartValue = 0;
					configData.launcherVisualEndValue = 90;
				} else if (leftRightCenterPos == 2) {
					configData.launcherVisualStartValue = 270;
					configData.launcherVisualEndValue = 360;
				} else {
					configData.launcherVisualStartValue = 270;
					configData.launcherVisualEndValue = 450;
				}
			} else if (upDownCenterPos == 2) {
				if (leftRightCenterPos == 0) {
					configData.launcherVisualStartValue = 90;
					configData.launcherVisualEndValue = 180;
				} else if (leftRightCenterPos == 2) {
					configData.launcherVisualStartValue = 180;
					configData.launcherVisualEndValue = 270;
				} else {
					configData.launcherVisualStartValue = 90;
					configData.launcherVisualEndValue = 270;
				}
			} else {
				if (leftRightCenterPos == 0) {
					configData.launcherVisualStartValue = 0;
					configData.launcherVisualEndValue = 180;
				} else if (leftRightCenterPos == 2) {
					configData.launcherVisualStartValue = 180;
					configData.launcherVisualEndValue = 360;
				} else {
					configData.launcherVisualStartValue = 0;
					configData.launcherVisualEndValue = 360;
				}
			}
		} else {
			// With an arc already set, only the centre codes come from widgetPosition, and unknown
			// values count as fully centred.
			switch (configData.widgetPosition) {
				case BaseConstants.WIDGET_POSITION_LEFT_TOP:
					leftRightCenterPos = 0;
					upDownCenterPos = 0;
					break;
				case BaseConstants.WIDGET_POSITION_LEFT_MIDDLE:
					leftRightCenterPos = 0;
					upDownCenterPos = 1;
					break;
				case BaseConstants.WIDGET_POSITION_LEFT_BOTTOM:
					leftRightCenterPos = 0;
					upDownCenterPos = 2;
					break;

				case BaseConstants.WIDGET_POSITION_MIDDLE_TOP:
					leftRightCenterPos = 1;
					upDownCenterPos = 0;
					break;
				case BaseConstants.WIDGET_POSITION_MIDDLE:
					leftRightCenterPos = 1;
					upDownCenterPos = 1;
					break;
				case BaseConstants.WIDGET_POSITION_MIDDLE_BOTTOM:
					leftRightCenterPos = 1;
					upDownCenterPos = 2;
					break;

				case BaseConstants.WIDGET_POSITION_RIGHT_TOP:
					leftRightCenterPos = 2;
					upDownCenterPos = 0;
					break;
				case BaseConstants.WIDGET_POSITION_RIGHT_MIDDLE:
					leftRightCenterPos = 2;
					upDownCenterPos = 1;
					break;
				case BaseConstants.WIDGET_POSITION_RIGHT_BOTTOM:
					leftRightCenterPos = 2;
					upDownCenterPos = 2;
					break;
				default:
					leftRightCenterPos = 1;
					upDownCenterPos = 1;
					break;
			}
		}

		// zentriere
		if (configData.circleSize == 0) {
			circleSize = halfIconSize * iconCount;

			if (configData.forceCenter) {
				// Caps the radius so circle plus one icon fits in half the smaller view side, e.g.
				// 1080×1920 with halfIconSize 40 gives min(460, 880) = 460.
				if (circleSize > Math.min(viewRect.width() / 2 - halfIconSize * 2, viewRect.height() / 2 - halfIconSize * 2)) {
					circleSize = Math.min(viewRect.width() / 2 - halfIconSize * 2, viewRect.height() / 2 - halfIconSize * 2);
				}
			} else {
				// Room on each side: horizontal room includes alignmentOffsetX, and top room
				// excludes the toolbar. A centred widget is limited on both sides, and a widget
				// near an edge only by the opposite side.
				int centerXLeftAdj = sourceBounds.left + configData.alignmentOffsetX;
				int centerXRightAdj = viewRect.width() - sourceBounds.right + configData.alignmentOffsetX;
				int centerYUpAdj = sourceBounds.top - toolbarHeight;
				int centerYDownAdj = viewRect.height() - sourceBounds.bottom;

				if (leftRightCenterPos == 1) {
					circleSize = Math.min(circleSize, centerXLeftAdj);
					circleSize = Math.min(circleSize, centerXRightAdj);
				} else if (leftRightCenterPos == 0) {
					circleSize = Math.min(circleSize, centerXRightAdj);
				} else if (leftRightCenterPos == 2) {
					circleSize = Math.min(circleSize, centerXLeftAdj);
				}
				if (upDownCenterPos == 1) {
					circleSize = Math.min(circleSize, centerYUpAdj);
					circleSize = Math.min(circleSize, centerYDownAdj);
				} else if (upDownCenterPos == 0) {
					circleSize = Math.min(circleSize, centerYDownAdj);
				} else if (upDownCenterPos == 2) {
					circleSize = Math.min(circleSize, centerYUpAdj);
				}
			}

			// Lower bound of widgetSize percent of the smaller source side plus 20, e.g. 200×150
			// at 100 gives 170; it applies after the clamps above.
			if (circleSize < Math.min(sourceBounds.width() * (configData.widgetSize * 0.01) + 20, sourceBounds.height() * (configData.widgetSize * 0.01) + 20)) {
				circleSize = (int) Math.min(sourceBounds.width() * (configData.widgetSize * 0.01) + 20, sourceBounds.height() * (configData.widgetSize * 0.01) + 20);
			}
			// negative Werte ist gut, Bilder werden sich überlappen (im
			// Gegensatz zum Poly)
		} else {
			// An explicit radius is taken as is; the 800 cap below applies to both cases.
			circleSize = configData.circleSize;
		}

		if (circleSize > 800) {
			circleSize = 800;
		}

		int realLineArcSize = Math.round(configData.launcherVisualEndValue - configData.launcherVisualStartValue);

		// Partial arcs are widened and stored back into configData, e.g. 0–90 becomes -3–93 with
		// span 96.
		if (realLineArcSize < 360) {
			configData.launcherVisualStartValue -= offset;
			configData.launcherVisualEndValue += offset;
			realLineArcSize += offset * 2;
		}

		double circleDivision;
		double startAngle;
		// A full circle divides by iconCount so first and last icon don't coincide; a partial arc
		// divides by iconCount-1 so icons land on both ends, e.g. 96° with 5 icons gives steps of
		// 24° at -3, 21, 45, 69, 93.
		if (iconCount > 1) {
			if (realLineArcSize >= 360) {
				circleDivision = (realLineArcSize / 360d) * (2 * Math.PI / iconCount);
			} else {
				circleDivision = (realLineArcSize / 360d) * (2 * Math.PI / (iconCount-1));
			}
			startAngle = (configData.launcherVisualStartValue / 360d) * (2 * Math.PI);
		} else {
			circleDivision = (realLineArcSize / 360d) * (2 * Math.PI / (iconCount + 1));
			startAngle = ((configData.launcherVisualStartValue + (realLineArcSize / 2)) / 360d) * (2 * Math.PI);
		}

		for (int i = 0; i < iconCount; i++) {
			// The centre is relative to the source centre, shifted by alignmentOffsetX and up by
			// toolbarHeight to match view coordinates.
			Point centerPoint = new Point((int) (circleSize * Math.sin(startAngle + (i * circleDivision))) + sourceBounds.centerX() + configData.alignmentOffsetX, (int) (circleSize * Math.cos(startAngle + (i * circleDivision))) + sourceBounds.centerY() - toolbarHeight);

			itemDetails.get(i).setIconCenterPosition(centerPoint);
			itemDetails.get(i).setItemZoom(1);
		}

		// Bitmap erstellen
		//@formatter:off
		// Nutze das folgende Snippet mit normalen Kreisen...
		launcherBitmap = Bitmap.createBitmap(
					(int) ((circleSize + halfIconSize * 0.3) * 2) + (configData.launcherOutlineLineWidth * 2),
					(int) ((circleSize + halfIconSize * 0.3) * 2) + (configData.launcherOutlineLineWidth * 2),
					Bitmap.Config.ARGB_8888);
		//@formatter:on
		int circleSub = (int) (circleSize - halfIconSize * 1.5f);
		// The bitmap spans the outer ring radius circleSize + 0.3 × halfIconSize plus the outline
		// on both sides, e.g. circleSize 320, halfIconSize 40 gives 664 + 2 × width; circleSub
		// makes the ring 1.5 × halfIconSize thick.
		Canvas canvas = new Canvas(launcherBitmap);
		Paint drawPaint = new Paint();
		drawPaint.setStyle(Paint.Style.FILL);
		drawPaint.setAntiAlias(true);
		drawPaint.setColor(configData.circleColor);
		// SRC writes the fill colour straight into the empty bitmap, ignoring what is there.
		drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		canvas.drawCircle((launcherBitmap.getWidth()) / 2, (launcherBitmap.getHeight()) / 2, (circleSize + (halfIconSize * 0.3f)), drawPaint);

		drawPaint.setColor(BaseConstants.WIDGET_CIRCLE_TRANSPARENT_COLOR);
		// SRC_OUT keeps the source only where the bitmap is empty, so over the opaque disc it
		// clears the inside and leaves a ring.
		drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		canvas.drawCircle((launcherBitmap.getWidth()) / 2, (launcherBitmap.getHeight()) / 2, circleSub + (halfIconSize * 0.3f), drawPaint);

		// Strokes are centred on their radius, so shifting by half the width places them just
		// outside the outer edge and just inside the hole.
		if (configData.launcherOutlineLineWidth > 0) {
			drawPaint.setColor(configData.launcherOutlineColor);
			drawPaint.setStyle(Paint.Style.STROKE);
			drawPaint.setStrokeWidth(configData.launcherOutlineLineWidth);
			drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

			canvas.drawCircle((launcherBitmap.getWidth()) / 2, (launcherBitmap.getHeight()) / 2, (circleSize + (halfIconSize * 0.3f)) + (configData.launcherOutlineLineWidth / 2), drawPaint);
			canvas.drawCircle((launcherBitmap.getWidth()) / 2, (launcherBitmap.getHeight()) / 2, (circleSub + (halfIconSize * 0.3f)) - (configData.launcherOutlineLineWidth / 2), drawPaint);
		}

		// Centres the bitmap on the same point the icons are placed around.
		paintBounds = new Rect(sourceBounds.centerX() - (launcherBitmap.getWidth() / 2) + configData.alignmentOffsetX, sourceBounds.centerY() - (launcherBitmap.getHeight() / 2) - toolbarHeight, sourceBounds.centerX() + (launcherBitmap.getWidth() / 2) + configData.alignmentOffsetX, sourceBounds.centerY() + (launcherBitmap.getHeight() / 2) - toolbarHeight);

		return itemDetails;
	}

	@Override
	public boolean checkInside(float x, float y) {
		// Without sourceBounds every point counts as inside; otherwise the limit is 1.3 ×
		// circleSize from the centre, e.g. 416 for 320.
		boolean inside = true;
		if (sourceBounds != null) {
			int xDiff = sourceBounds.centerX() - (int) x + configData.alignmentOffsetX;
			int yDiff = sourceBounds.centerY() - (int) y - toolbarHeight;

			double distance = Math.sqrt(xDiff * xDiff + yDiff * yDiff);

			if (distance > circleSize * 1.3d) {
				inside = false;
			}
		}

		return inside;
	}

	@Override
	public boolean checkInsideConfiguration(float x, float y) {
		// True only inside 90% of the ring's inner radius, e.g. (320 − 60) × 0.9 = 234; without
		// sourceBounds it is false.
		boolean inside = false;
		if (sourceBounds != null) {
			int xDiff = sourceBounds.centerX() - (int) x + configData.alignmentOffsetX;
			int yDiff = sourceBounds.centerY() - (int) y - toolbarHeight;

			double distance = Math.sqrt(xDiff * xDiff + yDiff * yDiff);

			if (distance < (circleSize - 1.5f * halfIconSize) * 0.9d) {
				inside = true;
			}
		}

		return inside;
	}

	@Override
	public ItemDetail getSelectedItem(float x, float y) {
		// Returns the last item whatever x and y are, or null when the list is null or empty.
		ItemDetail itemDetail = null;
		if ((itemDetails != null) && (itemDetails.size() > 0)) {
			itemDetail = itemDetails.get(itemDetails.size() - 1);
		}

		return itemDetail;
	}

}
