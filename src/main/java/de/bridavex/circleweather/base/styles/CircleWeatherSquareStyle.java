/*
 * Lays out a list of items as a rectangular grid. calculateIconPositions picks a column and row
 * count from the item count, then sizes and draws a rounded background bitmap. It keeps that
 * bitmap inside the view and writes each item's center point and zoom. The items, bitmap and
 * painted bounds are stored in inherited fields, so checkInside and getSelectedItem depend on a
 * prior layout call.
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

public class CircleWeatherSquareStyle extends CircleWeatherStyle
{
	private static final String TAG = CircleWeatherSquareStyle.class.getSimpleName();

    private int countX = 1;
    private int countY = 1;

    public ArrayList<ItemDetail> calculateIconPositions(ArrayList<ItemDetail> itemDetails, Rect viewRect, Point viewOffset)
	{
        this.itemDetails = itemDetails;
        int startX;
        int startY;
        int itemPosition = 0;
        int itemCount = itemDetails.size();
        // Width is 2.2 half-sizes scaled by the iconSize percentage; halfIconSize 50 with iconSize
        // 80 gives (int)(110*0.8)=88, and a zero or negative result falls back to the unscaled
        // 110.
        int iconSizeX = (int) ((2.2 * halfIconSize) * configData.iconSize/100.0);
        if (iconSizeX <= 0)
        {
            iconSizeX = (int)(2.2 * halfIconSize);
        }
        // The cell height adds room for two text lines below the icon, so the row pitch is taller
        // than the column pitch.
        int iconSizeY = (int) ((2.2 * halfIconSize) * configData.iconSize/100.0) + configData.textSize*2;
        if (iconSizeY <= 0)
        {
            iconSizeY = (int)(2.2 * halfIconSize);
        }
        // icon count
        if (itemCount == 0)
        {
            countX = 1; countY = 1;
        }
        else if (itemCount < 4)
        {
            countX = itemCount; countY = 1;
        }
        else if (itemCount == 4)
        {
            countX = 2; countY = 2;
        }
        else if (itemCount > 4 && itemCount < 7)
        {
            // The grid grows roughly evenly, so 5 or 6 items give 3 columns by 2 rows.
            countX = 3; countY = 2;
        }
        else if (itemCount > 6 && itemCount < 9)
        {
            countX = 4; countY = 2;
        }
        else if (itemCount > 8 && itemCount < 10)
        {
            countX = 3; countY = 3;
        }
        else if (itemCount > 9 && itemCount < 13)
        {
            countX = 4; countY = 3;
        }
        else if (itemCount > 12 && itemCount < 17)
        {
            countX = 4; countY = 4;
        }
        else if (itemCount > 16 && itemCount < 21)
        {
            countX = 5; countY = 4;
        }
        else if (itemCount > 20 && itemCount < 26)
        {
            countX = 5; countY = 5;
        }
        else if (itemCount > 25 && itemCount < 31)
        {
            countX = 6; countY = 5;
        }
        else if (itemCount > 30 && itemCount < 37)
        {
            countX = 6; countY = 6;
        }
        else if (itemCount > 36 && itemCount < 43)
        {
            countX = 6; countY = 7;
        }
        else if (itemCount > 42 && itemCount < 50)
        {
            countX = 7; countY = 7;
        }
        else if (itemCount > 49 && itemCount < 57)
        {
            countX = 8; countY = 7;
        }
        else
        {
            // Any count above 56 gets an 8 by 8 grid, so the loop below assigns positions to at
            // most 64 items and leaves later ones untouched.
            countX = 8; countY = 8;
        }
        
        // The size is the cells plus the gaps between them, minus a quarter cell; 3 columns of 88
        // with spacing 10 give 264-22+20=262.
        int imageDimensionsX = countX * iconSizeX - iconSizeX/4 + (countX-1) * configData.iconSpacingX;
        int imageDimensionsY = countY * iconSizeY - iconSizeY/4 + (countY-1) * configData.iconSpacingY;

        launcherBitmap = Bitmap.createBitmap(imageDimensionsX, imageDimensionsY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(launcherBitmap);
        Paint glassPaint = new Paint();
        glassPaint.setAntiAlias(true);
        glassPaint.setColor(configData.circleColor);
        glassPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The fill is inset by the outline width so the stroke drawn next sits on the bitmap edge;
        // corner radius 15 in both directions.
        canvas.drawRoundRect(new RectF(configData.launcherOutlineLineWidth + 0, configData.launcherOutlineLineWidth + 0, launcherBitmap.getWidth() - configData.launcherOutlineLineWidth, launcherBitmap.getHeight() - configData.launcherOutlineLineWidth), 15, 15, glassPaint);
        if (configData.launcherOutlineLineWidth > 0)
        {
            glassPaint.setColor(configData.launcherOutlineColor);
            glassPaint.setStyle(Paint.Style.STROKE);
            glassPaint.setStrokeWidth(configData.launcherOutlineLineWidth);
            // A stroke is centered on its path, so insetting by half its width keeps the whole
            // outline inside the bitmap.
            canvas.drawRoundRect(new RectF(configData.launcherOutlineLineWidth/2 + 0, configData.launcherOutlineLineWidth/2 + 0, launcherBitmap.getWidth() - configData.launcherOutlineLineWidth/2, launcherBitmap.getHeight() - configData.launcherOutlineLineWidth/2), 15, 15, glassPaint);
        }

        int imageOffsetX = 0;
        int imageOffsetY = 0;
        // The bitmap is shifted to keep a 10 px margin on the left and against viewRect.right; a
        // center of 50 with width 262 gives a left edge of -81, so imageOffsetX becomes 91.
        if (sourceBounds.centerX() - launcherBitmap.getWidth()/2 + configData.alignmentOffsetX < 10)
        {
            imageOffsetX = 10 - (sourceBounds.centerX() - launcherBitmap.getWidth()/2 + configData.alignmentOffsetX);
        }
        else if (sourceBounds.centerX() + launcherBitmap.getWidth()/2 + configData.alignmentOffsetX > (viewRect.right - 10))
        {
            imageOffsetX = (viewRect.right - 10) - (sourceBounds.centerX() + launcherBitmap.getWidth()/2 + configData.alignmentOffsetX);
        }

        // The top test includes the toolbarHeight shift that is applied to the painted position
        // below.
        if (sourceBounds.centerY() - launcherBitmap.getHeight()/2 - toolbarHeight  < 10)
        {
            imageOffsetY = 10 - (sourceBounds.centerY() - launcherBitmap.getHeight()/2 - toolbarHeight);
        }
        else if (sourceBounds.centerY() + launcherBitmap.getHeight()/2 > (viewRect.bottom - 10))
        {
            imageOffsetY = (viewRect.bottom - 10) - (sourceBounds.centerY() + launcherBitmap.getHeight()/2);
        }
        // paintBounds is the bitmap rectangle in view coordinates, centered on sourceBounds, moved
        // by the alignment and clamp offsets and raised by toolbarHeight.
        paintBounds = new Rect(sourceBounds.centerX() - launcherBitmap.getWidth()/2 + configData.alignmentOffsetX + imageOffsetX,
                sourceBounds.centerY() - launcherBitmap.getHeight()/2 - toolbarHeight + imageOffsetY,
                sourceBounds.centerX() + launcherBitmap.getWidth()/2 + configData.alignmentOffsetX + imageOffsetX,
                sourceBounds.centerY() + launcherBitmap.getHeight()/2 - toolbarHeight + imageOffsetY);

        Point iconPosition;
        // The first column center is the bitmap center minus half the span of countX-1 steps; 3
        // columns with a 98 px step start 98 px left of center.
        startX = sourceBounds.centerX() + configData.alignmentOffsetX + imageOffsetX - (countX -1) * (configData.iconSpacingX + iconSizeX)/2;
        startY = sourceBounds.centerY() - toolbarHeight + imageOffsetY - (countY -1) * (configData.iconSpacingY + iconSizeY)/2;

        for (int y = 0; y < countY; y++)
        {
            for (int x = 0; x < countX; x++)
            {
                // The last row may be partly empty, but the counter still advances past the unused
                // cells.
                if (itemPosition < itemCount)
                {
                    iconPosition = new Point(startX + x*(configData.iconSpacingX+iconSizeX), startY + y*(configData.iconSpacingY+iconSizeY));
                    itemDetails.get(itemPosition).setIconCenterPosition(iconPosition);
                    itemDetails.get(itemPosition).setItemZoom(1.0);
                }
                itemPosition++;
            }
        }

        return itemDetails;
	}

	public boolean checkInside(float touchPositionX, float touchPositionY)
	{
        // Before any layout sets paintBounds, every touch counts as inside.
        boolean returnValue = true;
		if (paintBounds != null)
		{
            returnValue = paintBounds.contains((int) touchPositionX, (int) touchPositionY);
		}
		return returnValue;
	}

    @Override
    public ItemDetail getSelectedItem(float touchPositionX, float touchPositionY)
    {
        ItemDetail returnValue = null;

        if (itemDetails != null && itemDetails.size() > 0)
        {
            // Only the last item is checked, and it is returned only if its zoom exceeds 1.2; the
            // layout sets every zoom to 1.0, so the result is null unless the zoom changes after
            // the layout.
            ItemDetail biggestItem = itemDetails.get(itemDetails.size() - 1);
            if (biggestItem.getItemZoom() > 1.2)
            {
                returnValue = biggestItem;
            }
        }
        return returnValue;
    }

}
