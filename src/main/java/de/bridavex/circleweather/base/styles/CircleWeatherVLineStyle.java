/*
 * Spaces items evenly down a vertical band, paints the band into a bitmap and tests touches
 * against it. calculateIconPositions needs setParameters first, since it reads sourceBounds,
 * configData, toolbarHeight and halfIconSize, and it sets launcherBitmap and paintBounds.
 * configData.alignmentOffsetX shifts icons, band and hit test sideways by the same amount.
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

public class CircleWeatherVLineStyle extends CircleWeatherStyle
{
	private static final String TAG = CircleWeatherVLineStyle.class.getSimpleName();

    public ArrayList<ItemDetail> calculateIconPositions(ArrayList<ItemDetail> itemDetails, Rect viewRect, Point viewOffset)
	{
        this.itemDetails = itemDetails;
        int lineLength = viewRect.height() - toolbarHeight;
        int itemCount = itemDetails.size();
        // The toolbar height is taken off before splitting into itemCount + 1 parts. A height of
        // 1025, toolbar 25 and 4 items give 200 px parts, and after the toolbar shift y values
        // 175, 375, 575 and 775.
        int lineParts = itemCount + 1;
        int linePartLength = Math.round(lineLength / lineParts);
        for (int i = 0; i < itemCount; i++)
        {
            Point iconPosition = new Point(sourceBounds.centerX() + configData.alignmentOffsetX, (((i + 1) * linePartLength)) - toolbarHeight);
            itemDetails.get(i).setIconCenterPosition(iconPosition);
            itemDetails.get(i).setItemZoom(1.0);
        }

        // The bitmap is as wide as sourceBounds and 20 px taller than the view; a zero width makes
        // createBitmap fail.
        launcherBitmap = Bitmap.createBitmap(sourceBounds.width(), viewRect.height()+20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(launcherBitmap);
        Paint glassPaint = new Paint();
        glassPaint.setAntiAlias(true);
        glassPaint.setColor(configData.circleColor);
        glassPaint.setStyle(Paint.Style.FILL);
        // The band is centered horizontally, spanning 90 percent of halfIconSize (truncated) on
        // each side. It runs past the top and bottom, so its rounded ends are clipped.
        canvas.drawRoundRect(new RectF(launcherBitmap.getWidth()/2 - (int)(halfIconSize*0.9), -10, launcherBitmap.getWidth()/2 + (int)(halfIconSize*0.9), launcherBitmap.getHeight()+20), 5, 5, glassPaint);
        if (configData.launcherOutlineLineWidth > 0)
        {
            glassPaint.setColor(configData.launcherOutlineColor);
            glassPaint.setStyle(Paint.Style.STROKE);
            glassPaint.setStrokeWidth(configData.launcherOutlineLineWidth);

            // Both outlines sit half a stroke outside the band edges.
            canvas.drawLine(launcherBitmap.getWidth()/2 - (int)(halfIconSize*0.9) - configData.launcherOutlineLineWidth/2, -10, launcherBitmap.getWidth()/2 - (int)(halfIconSize*0.9) - configData.launcherOutlineLineWidth/2, launcherBitmap.getHeight()+20, glassPaint);
            canvas.drawLine(launcherBitmap.getWidth() / 2 + (int) (halfIconSize * 0.9) + configData.launcherOutlineLineWidth / 2, -10, launcherBitmap.getWidth() / 2 + (int) (halfIconSize * 0.9) + configData.launcherOutlineLineWidth / 2, launcherBitmap.getHeight() + 20, glassPaint);
        }

        // paintBounds centers the bitmap on the shifted source center and spans from -10 to the
        // view height plus 10.
        paintBounds = new Rect(sourceBounds.centerX() - launcherBitmap.getWidth() / 2 + configData.alignmentOffsetX, -10, sourceBounds.centerX() + launcherBitmap.getWidth() / 2 + configData.alignmentOffsetX, launcherBitmap.getHeight() - 10);

        return itemDetails;
	}

	public boolean checkInside(float touchPositionX, float touchPositionY)
	{
        boolean returnValue = true;
		if (sourceBounds != null)
		{
            // The touch is compared with centerX plus alignmentOffsetX, and y is ignored. With
            // center 300, offset 20 and width 100, x 360 gives a distance of 40, which is inside.
            int dist = Math.abs(sourceBounds.centerX() - (int)touchPositionX + configData.alignmentOffsetX);
            if ((dist) > sourceBounds.width() / 2)
            {
                returnValue = false;
            }
		}
		return returnValue;
	}

    @Override
    public ItemDetail getSelectedItem(float touchPositionX, float touchPositionY)
    {
        ItemDetail returnValue = null;

        if (itemDetails != null && itemDetails.size() > 0)
        {
            // Only the last item counts, and only with a zoom above 1.2. calculateIconPositions
            // resets zoom to 1.0, so other code must raise it.
            ItemDetail biggestItem = itemDetails.get(itemDetails.size() - 1);
            if (biggestItem.getItemZoom() > 1.2)
            {
                returnValue = biggestItem;
            }
        }
        return returnValue;
    }
}
