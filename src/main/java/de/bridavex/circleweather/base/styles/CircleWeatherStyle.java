/*
 * Holds the layout state shared by the line styles and gives no-op defaults that they override:
 * the list is returned unchanged, false, or null. setParameters supplies the configuration, source
 * bounds and sizes the subclasses read. Until it runs, toolbarHeight is 25, halfIconSize is 36,
 * and every object reference is null.
 */
package de.bridavex.circleweather.base.styles;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import de.bridavex.circleweather.base.ConfigData;
import de.bridavex.circleweather.base.ItemDetail;

import java.util.ArrayList;

public class CircleWeatherStyle
{
    /**
     * itemDetails, circleSize and circleInSize have package access, so only classes in this
     * package reach them directly. The list is set by a subclass's calculateIconPositions.
     */
    ArrayList<ItemDetail> itemDetails = null;
	protected ConfigData configData = null;
	protected Bitmap launcherBitmap = null;
	protected Rect paintBounds = null;
	protected Rect sourceBounds = null;
	protected int toolbarHeight = 25;
	protected int halfIconSize = 36;
	int circleSize = 0;
	int circleInSize = 0;
	protected int version = 0;

	/**
	 * baseRect is stored by reference, not copied, so later changes the caller makes to it also
	 * change sourceBounds.
	 */
	public void setParameters(ConfigData configData, Rect baseRect, int toolbarHeight, int halfIconSize)
	{
		this.configData = configData;
		this.sourceBounds = baseRect;
		this.toolbarHeight = toolbarHeight;
		this.halfIconSize = halfIconSize;
	}

	public ArrayList<ItemDetail> calculateIconPositions(ArrayList<ItemDetail> itemDetails, Rect viewRect, Point viewOffset)
    {
        return itemDetails;
    }

    public boolean checkInside(float touchPositionX, float touchPositionY)
    {
        return false;
    }

    /**
     * Neither line style overrides this, so for them it always returns false.
     */
    public boolean checkInsideConfiguration(float touchPositionX, float touchPositionY)
    {
        return false;
    }

    public ItemDetail getSelectedItem(float touchPositionX, float touchPositionY)
    {
        return null;
    }

    public Bitmap getLauncherBitmap()
	{
		return launcherBitmap;
	}

	public void setLauncherBitmap(Bitmap launcherBitmap)
	{
		this.launcherBitmap = launcherBitmap;
	}

	public Rect getSourceBounds()
	{
		return sourceBounds;
	}

	public void setSourceBounds(Rect baseRect)
	{
		this.sourceBounds = baseRect;
	}

	public Rect getPaintBounds()
	{
		return paintBounds;
	}

	public void setPaintBounds(Rect paintRect)
	{
		this.paintBounds = paintRect;
	}

	public int getToolbarHeight()
	{
		return toolbarHeight;
	}

	public void setToolbarHeight(int toolbarHeight)
	{
		this.toolbarHeight = toolbarHeight;
	}

	public int getHalfIconSize()
	{
		return halfIconSize;
	}

	public void setHalfIconSize(int halfIconSize)
	{
		this.halfIconSize = halfIconSize;
	}

	/**
	 * circleSize, circleInSize and version are only stored and returned here; no layout code in
	 * this class reads them.
	 */
	public int getCircleSize()
	{
		return circleSize;
	}

	public void setCircleSize(int circleSize)
	{
		this.circleSize = circleSize;
	}

	public int getCircleInSize()
	{
		return circleInSize;
	}

	public void setCircleInSize(int circleInSize)
	{
		this.circleInSize = circleInSize;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}
}
