/*
 * Spaces items evenly along a horizontal band, paints the band into a bitmap and tests touches
 * against it. calculateIconPositions needs setParameters first, since it reads sourceBounds,
 * configData, toolbarHeight and halfIconSize. It then writes each item's center and zoom, and sets
 * launcherBitmap and paintBounds.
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

public class CircleWeatherHLineStyle extends CircleWeatherStyle
{
	private static final String TAG = CircleWeatherHLineStyle.class.getSimpleName();

    public ArrayList<ItemDetail> calculateIconPositions(ArrayList<ItemDetail> itemDetails, Rect viewRect, Point viewOffset)
	{
	    this.itemDetails = itemDetails;
		int lineLength = viewRect.width();
        int itemCount = itemDetails.size();
        // Using itemCount + 1 parts leaves equal gaps at both ends: a 1000 px view with 4 items
        // gives 200 px parts and icon x values 200, 400, 600 and 800.
        int lineParts = itemCount + 1;
        int linePartLength = Math.round(lineLength / lineParts);
        for (int i = 0; i < itemCount; i++)
        {
            // All icons share one y: the source center moved up by the toolbar height.
            Point iconPosition = new Point(((i + 1) * linePartLength), sourceBounds.centerY() - toolbarHeight);
            itemDetails.get(i).setIconCenterPosition(iconPosition);
            itemDetails.get(i).setItemZoom(1.0);
        }

        launcherBitmap = Bitmap.createBitmap(viewRect.width() + 20, sourceBounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(launcherBitmap);
        Paint glassPaint = new Paint();
        glassPaint.setAntiAlias(true);
        glassPaint.setColor(configData.circleColor);
        glassPaint.setStyle(Paint.Style.FILL);
        // The band covers the bitmap's vertical center plus or minus 90 percent of halfIconSize,
        // truncated, so 36 gives 32 px each way. Its ends reach past the bitmap and are clipped.
        canvas.drawRoundRect(new RectF(-10, launcherBitmap.getHeight()/2 - (int)(halfIconSize*0.9), launcherBitmap.getWidth()+20, launcherBitmap.getHeight()/2 + (int)(halfIconSize*0.9)), 5, 5, glassPaint);
        if (configData.launcherOutlineLineWidth > 0)
        {
            glassPaint.setColor(configData.launcherOutlineColor);
            glassPaint.setStyle(Paint.Style.STROKE);
            glassPaint.setStrokeWidth(configData.launcherOutlineLineWidth);

            // Shifting each line outward by half the stroke keeps the outline just outside the
            // filled band.
            canvas.drawLine(-10, launcherBitmap.getHeight()/2 - (int)(halfIconSize*0.9) - configData.launcherOutlineLineWidth/2, launcherBitmap.getWidth()+20, launcherBitmap.getHeight()/2 - (int)(halfIconSize*0.9) - configData.launcherOutlineLineWidth/2, glassPaint);
            canvas.drawLine(-10, launcherBitmap.getHeight()/2 + (int)(halfIconSize*0.9) + configData.launcherOutlineLineWidth/2, launcherBitmap.getWidth()+20, launcherBitmap.getHeight()/2 + (int)(halfIconSize*0.9) + configData.launcherOutlineLineWidth/2, glassPaint);
        }

        // paintBounds starts 10 px left of the view and centers on the icons' y, so band and icons
        // line up.
        paintBounds = new Rect(-10, sourceBounds.centerY() - launcherBitmap.getHeight() / 2  - toolbarHeight,
                launcherBitmap.getWidth() - 10, sourceBounds.centerY() + launcherBitmap.getHeight() / 2 - toolbarHeight);

        return itemDetails;
	}

	public boolean checkInside(float touchPositionX, float touchPositionY)
	{
        boolean returnValue = true;
		if (sourceBounds != null)
		{
            // Adding toolbarHeight maps the touch into sourceBounds coordinates, and x is ignored.
            // With center 500, height 100 and toolbar 25, a touch at y 540 gives a distance of 65,
            // which is outside.
            int dist = Math.abs(sourceBounds.centerY() - (int)(toolbarHeight + touchPositionY));
            if ((dist) > sourceBounds.height() / 2)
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
            // Only the last item is checked. calculateIconPositions resets every zoom to 1.0, so
            // nothing is selected until other code raises that item's zoom above 1.2.
            ItemDetail biggestItem = itemDetails.get(itemDetails.size() - 1);
            if (biggestItem.getItemZoom() > 1.2)
            {
                returnValue = biggestItem;
            }
        }
        return returnValue;
    }

}
