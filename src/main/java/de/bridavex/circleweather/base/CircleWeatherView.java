/*
 * A custom View that draws a launcher background bitmap plus icons with up to two labels, all laid
 * out by a style helper picked in setStyle. setConfigData must come first, because
 * setLayoutParameter, layout and drawing all read configData; setLayoutParameter builds the Paint
 * that label drawing uses. setItems marks the layout stale, and the next onDraw asks the style
 * helper for icon positions, the background bitmap and its bounds. Touch input drives
 * recalculateItemIcons, which zooms icons near a point and re-sorts them. recalculateParallaxFx
 * shifts the background and icons; hit tests are delegated to the same helper.
 */
package de.bridavex.circleweather.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;

import de.bridavex.circleweather.base.styles.CircleWeatherCircleStyle;
import de.bridavex.circleweather.base.styles.CircleWeatherCircleStyleTemperaturmode;
import de.bridavex.circleweather.base.styles.CircleWeatherDoubleCircleStyle;
import de.bridavex.circleweather.base.styles.CircleWeatherFolderStyle;
import de.bridavex.circleweather.base.styles.CircleWeatherHLineStyle;
import de.bridavex.circleweather.base.styles.CircleWeatherSquareStyle;
import de.bridavex.circleweather.base.styles.CircleWeatherStyle;
import de.bridavex.circleweather.base.styles.CircleWeatherVLineStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CircleWeatherView extends View {

    private static final String TAG = CircleWeatherView.class.getSimpleName();

    /**
     * Set only through setConfigData; until then, layout and drawing dereference null.
     */
    ConfigData configData;

    private int style = 0;
    /**
     * Circle style until setStyle replaces it; it computes positions and answers the hit tests.
     */
    private CircleWeatherStyle styleHelper = new CircleWeatherCircleStyle();

    /**
     * Half the icon edge in pixels, replaced by setDensityParameter in both constructors.
     */
    private int halfIconSize = 36;

    /**
     * Recomputed at each layout from the view's screen offset.
     */
    private int toolbarHeight = 25;
    /**
     * Extra zoom added at the touch point, so item zoom ranges from 1.0 up to 2.5.
     */
    private double maxZoom = 1.5;
    /**
     * Radius of the touch zoom, set to the full icon size by setDensityParameter.
     */
    private int zoomDistance = 40;

    private Rect sourceBounds = null;
    private int displayResolution = DisplayMetrics.DENSITY_HIGH;

    private ArrayList<ItemDetail> itemDetails = new ArrayList<ItemDetail>();
    /**
     * False means the next onDraw recomputes positions through the style helper.
     */
    private boolean itemsCalculated = false;
    private Bitmap launcherBitmap = null;
    private Paint paint = null;
    private Rect bitmapBounds = null;
    private Rect paintBounds = null;

    /**
     * Label size for default icons when configData.textSize is zero or less.
     */
    private int defaultTextSize = 0;
    /**
     * configData.iconSize divided by 100, applied to every icon's half size.
     */
    private double iconZoom = 1.0;

    /**
     * viewRect, viewOffset and tempRect are reused for each layout and icon so no objects are
     * allocated per draw.
     */
    private Rect viewRect = new Rect();
    private Point viewOffset = new Point();
    private Rect tempRect = new Rect();

    private Point lastEventPosition = null;

    //values for parallax-scrolling
    float fxValueX;
    /**
     * The parallax inputs are clamped to the range -30 to 30.
     */
    float fxValueY;
    float fxOldValueX;
    float fxOldValueY;
    /**
     * Destination rectangle for the background; it equals paintBounds after layout and is shifted
     * by the parallax.
     */
    private Rect fxPaintBounds = null;
    /**
     * Pixel shift added to every icon and label position.
     */
    int iconFxOffsetX = 0;
    int iconFxOffsetY = 0;

    public CircleWeatherView(Context context) {
        super(context);
        setDensityParameter(context);
    }

    public CircleWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDensityParameter(context);
    }

    protected void onDraw(Canvas canvas) {

        // Layout runs lazily on the first draw after setItems, using the view's on-screen
        // rectangle.
        if (!itemsCalculated) {
            getGlobalVisibleRect(viewRect, viewOffset);
            calculateIconPositions(viewRect, viewOffset);
        }

        if (launcherBitmap != null) {
            // The whole bitmap is scaled into the parallax-shifted rectangle.
            canvas.drawBitmap(launcherBitmap, bitmapBounds, fxPaintBounds, paint);
        }

        if (itemDetails != null) {
            // List order is draw order, so after the zoom sort the most zoomed icon is painted
            // last and ends up on top.
            for (int i = 0; i < itemDetails.size(); i++) {
                ItemDetail currentItemDetail = itemDetails.get(i);
                if (currentItemDetail != null) {
                    Point iconCenterPosition = currentItemDetail.getIconCenterPosition();
                    if (iconCenterPosition != null) {
                        //draw icon
                        double itemZoom = currentItemDetail.getItemZoom();
                        Drawable currentIcon = currentItemDetail.getItemIcon();
                        if (currentIcon != null) {
                            //draw icon only, if icons are enabled (size>0)
                            if (configData.iconSize > 0) {
                                // Square centred on the icon position. With halfIconSize 36,
                                // iconZoom 1.0 and itemZoom 1.5 the half side is 54, which gives a
                                // 108-pixel square moved by the parallax offsets.
                                tempRect.left = iconCenterPosition.x - (int) (halfIconSize * itemZoom * iconZoom) + iconFxOffsetX;
                                tempRect.top = iconCenterPosition.y - (int) (halfIconSize * itemZoom * iconZoom) + iconFxOffsetY;
                                tempRect.right = iconCenterPosition.x + (int) (halfIconSize * itemZoom * iconZoom) + iconFxOffsetX;
                                tempRect.bottom = iconCenterPosition.y + (int) (halfIconSize * itemZoom * iconZoom) + iconFxOffsetY;

                                currentIcon.setBounds(tempRect);
                                currentIcon.draw(canvas);
                            }
                        }

                        //draw label
                        if (currentItemDetail.getItemLabel() != null) {
                            //manual textsize is set
                            if (configData.textSize > 0) {
                                int textOffset = 0;
                                // Below: the baseline sits half an icon plus one text height under
                                // the centre. Above: it sits half an icon plus 5 px over the
                                // centre. Any other position leaves the text on the centre,
                                // aligned horizontally by Paint.Align.CENTER.
                                if (configData.launcherLabelPosition == BaseConstants.LAUNCHER_LABEL_POSITION_BELOW) {
                                    textOffset = (int) (halfIconSize * itemZoom * iconZoom) + configData.textSize;
                                } else if (configData.launcherLabelPosition == BaseConstants.LAUNCHER_LABEL_POSITION_ABOVE) {
                                    textOffset = 0 - (int) (halfIconSize * itemZoom * iconZoom) - 5;
                                }
                                //draw text
                                paint.setTextSize((float) (configData.textSize * itemZoom));
                                canvas.drawText(currentItemDetail.getItemLabel().toString(), iconCenterPosition.x + iconFxOffsetX, iconCenterPosition.y + (textOffset) + iconFxOffsetY, paint);
                            }
                            //automatic textsize for defaultIcons
                            //(only with defaulticons the label is set initially
                            else if (currentItemDetail.isDefaultIcon()) {
                                int textOffset = 0;
                                if (configData.launcherLabelPosition == BaseConstants.LAUNCHER_LABEL_POSITION_BELOW) {
                                    textOffset = (int) (halfIconSize * itemZoom * iconZoom) + defaultTextSize;
                                } else if (configData.launcherLabelPosition == BaseConstants.LAUNCHER_LABEL_POSITION_ABOVE) {
                                    textOffset = 0 - (int) (halfIconSize * itemZoom * iconZoom) - 5;
                                }
                                //draw text
                                paint.setTextSize((float) (defaultTextSize * itemZoom));
                                canvas.drawText(currentItemDetail.getItemLabel().toString(), iconCenterPosition.x + iconFxOffsetX, iconCenterPosition.y + (textOffset) + iconFxOffsetY, paint);

                            }

                        }

                        // The second label goes on the opposite side from the first, using the
                        // same offsets swapped.
                        if (currentItemDetail.getItemLabel2() != null) {
                            //manual textsize is set
                            if (configData.textSize > 0) {
                                int textOffset = 0;
                                if (configData.launcherLabelPosition == BaseConstants.LAUNCHER_LABEL_POSITION_BELOW) {
                                    textOffset = 0 - (int) (halfIconSize * itemZoom * iconZoom) - 5;
                                } else if (configData.launcherLabelPosition == BaseConstants.LAUNCHER_LABEL_POSITION_ABOVE) {
                                    textOffset = (int) (halfIconSize * itemZoom * iconZoom) + configData.textSize;
                                }
                                //draw text
                                paint.setTextSize((float) (configData.textSize * itemZoom));
                                canvas.drawText(currentItemDetail.getItemLabel2().toString(), iconCenterPosition.x + iconFxOffsetX, iconCenterPosition.y + (textOffset) + iconFxOffsetY, paint);
                            }
                            //automatic textsize for defaultIcons
                            //(only with defaulticons the label is set initially
                            else if (currentItemDetail.isDefaultIcon()) {
                                int textOffset = 0;
                                if (configData.launcherLabelPosition == BaseConstants.LAUNCHER_LABEL_POSITION_BELOW) {
                                    textOffset = 0 - (int) (halfIconSize * itemZoom * iconZoom) - 5;
                                } else if (configData.launcherLabelPosition == BaseConstants.LAUNCHER_LABEL_POSITION_ABOVE) {
                                    textOffset = (int) (halfIconSize * itemZoom * iconZoom) + defaultTextSize;
                                }
                                //draw text
                                paint.setTextSize((float) (defaultTextSize * itemZoom));
                                canvas.drawText(currentItemDetail.getItemLabel2().toString(), iconCenterPosition.x + iconFxOffsetX, iconCenterPosition.y + (textOffset) + iconFxOffsetY, paint);
                            }
                        }
                    }
                }
            }
        }
    }


    public void setConfigData(ConfigData configData) {
        this.configData = configData;
        // Floating-point division, so iconSize 75 gives 0.75 and 150 gives 1.5.
        iconZoom = (configData.iconSize / 100D);
    }

    /**
     * Needs configData to be set first. It overwrites forceCenter on the shared config object, and
     * it must run before labels are drawn, because onDraw calls setTextSize on this paint.
     */
    public void setLayoutParameter(Rect sourceBounds, boolean centered) {
        this.sourceBounds = sourceBounds;
        configData.forceCenter = centered;

        //init paint object
        paint = new Paint();
        paint.setAntiAlias(true);
        // The text colour is copied once, so later changes to configData.textColor need this
        // method to run again.
        paint.setColor(configData.textColor);
        paint.setTextAlign(Paint.Align.CENTER);

    }

    public void setStyle(int orientation, int style, OpenWeatherContainer oWeatherContainerData) {
        // The long-side and short-side line styles are resolved to a concrete horizontal or
        // vertical line; in landscape the long side is horizontal, and in portrait it is vertical.
        this.style = style;
        // styles 3 and 4 pick a line style depending on the orientation
        if (style == BaseConstants.STYLE_LONG_SIDE_LINE) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.style = BaseConstants.STYLE_HORIZONTAL_LINE;
            } else {
                this.style = BaseConstants.STYLE_VERTICAL_LINE;
            }
        } else if (style == BaseConstants.STYLE_SHORT_SIDE_LINE) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.style = BaseConstants.STYLE_VERTICAL_LINE;
            } else {
                this.style = BaseConstants.STYLE_HORIZONTAL_LINE;
            }
        }

        // A style value matching none of these branches keeps the previous helper. The new helper
        // lays out items only when itemsCalculated is false, so call setItems after changing the
        // style.
        if (this.style == BaseConstants.STYLE_CIRCLE) {
            // The temperature-mode variant exists only for the circle style and only when weather
            // data is present in phone-temperature mode.
            if ((null != oWeatherContainerData) && oWeatherContainerData.isPhoneTemperaturMode()) {
                styleHelper = new CircleWeatherCircleStyleTemperaturmode();
            } else {
                styleHelper = new CircleWeatherCircleStyle();
            }
        } else if (this.style == BaseConstants.STYLE_VERTICAL_LINE) {
            styleHelper = new CircleWeatherVLineStyle();
        } else if (this.style == BaseConstants.STYLE_HORIZONTAL_LINE) {
            styleHelper = new CircleWeatherHLineStyle();
        } else if (this.style == BaseConstants.STYLE_SQUARE) {
            styleHelper = new CircleWeatherSquareStyle();
        } else if (this.style == BaseConstants.STYLE_DOUBLE_CIRCLE) {
            styleHelper = new CircleWeatherDoubleCircleStyle();
        } else if (this.style == BaseConstants.STYLE_FOLDER) {
            styleHelper = new CircleWeatherFolderStyle();
        }


    }

    /**
     * Maps screen density to icon half size and default text size.
     */
    private void setDensityParameter(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        displayResolution = dm.densityDpi;
        switch (displayResolution) {
            case DisplayMetrics.DENSITY_LOW:
                //120 dpi
                halfIconSize = 18;
                defaultTextSize = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                //160 dpi
                halfIconSize = 24;
                defaultTextSize = 12;
                break;
            case DisplayMetrics.DENSITY_TV:
                //213 dpi
                halfIconSize = 36;
                defaultTextSize = 16;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                //240 dpi
                halfIconSize = 36;
                defaultTextSize = 14;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                //320 dpi
                halfIconSize = 48;
                defaultTextSize = 16;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                //480 dpi
                halfIconSize = 72;
                defaultTextSize = 18;
                break;
            // Densities not listed: below 130 dpi get the low values, below 250 dpi the medium
            // values, and anything else the extra-high values. For example, 200 dpi gives 24/12
            // and 280 dpi gives 48/16.
            default:
                //check low resolution
                if (dm.densityDpi < DisplayMetrics.DENSITY_LOW + 10) {
                    halfIconSize = 18;
                    defaultTextSize = 10;
                    //check medium resolution
                } else if (dm.densityDpi < DisplayMetrics.DENSITY_MEDIUM + 90) {
                    halfIconSize = 24;
                    defaultTextSize = 12;
                }
                //failsafe resolution -> use XHigh Values
                else {
                    halfIconSize = 48;
                    defaultTextSize = 16;
                }
        }

        // The zoom radius equals one full icon edge, e.g. 72 px at high density.
        zoomDistance = (halfIconSize * 2);
    }

    public void setItems(ArrayList<ItemDetail> itemDetails) {
        // The caller's list is kept by reference, so the zoom sort later reorders it in place.
        this.itemDetails = itemDetails;
        itemsCalculated = false;
    }

    private void calculateIconPositions(Rect viewRect, Point viewOffset) {
        // The toolbar height is taken as the view's top screen offset minus the configured
        // alignment offset.
        toolbarHeight = viewOffset.y - configData.alignmentOffset;
        styleHelper.setParameters(configData, sourceBounds, toolbarHeight, halfIconSize);
        styleHelper.calculateIconPositions(itemDetails, viewRect, viewOffset);
        //update global parameter
        launcherBitmap = styleHelper.getLauncherBitmap();
        paintBounds = styleHelper.getPaintBounds();
        // Resets the background parallax to the new bounds, while the icon offsets keep their last
        // values.
        fxPaintBounds = paintBounds;
        // The helper must supply a non-null bitmap here; its full size becomes the source
        // rectangle for drawing.
        bitmapBounds = new Rect(0, 0, launcherBitmap.getWidth(), launcherBitmap.getHeight());
        //finish calculation process

        itemsCalculated = true;
    }

    /**
     * Zoom is 1 + (zoomDistance − d) × (maxZoom / zoomDistance) for an icon within zoomDistance of
     * the touch, and 1.0 otherwise. With zoomDistance 72, d = 0 gives 2.5, d = 36 gives 1.75 and d
     * > 72 gives 1.0.
     */
    public void recalculateItemIcons(float touchPositionX, float touchPositionY) {
        for (int i = 0; i < itemDetails.size(); i++) {
            ItemDetail itemDetail = itemDetails.get(i);
            if (itemDetail != null) {
                Point iconCenterPosition = itemDetail.getIconCenterPosition();
                if (iconCenterPosition != null) {
                    int distanceX = iconCenterPosition.x - (int) touchPositionX;
                    int distanceY = iconCenterPosition.y - (int) touchPositionY;
                    double distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
                    if (distance > zoomDistance) {
                        itemDetail.setItemZoom(1.0D);
                    } else {
                        itemDetail.setItemZoom(1.0 + ((zoomDistance - distance) * (maxZoom / zoomDistance)));
                    }
                }
            }
        }
        // The ascending sort by zoom changes list indexes on every touch, so no index into
        // itemDetails stays valid between calls.
        Collections.sort(itemDetails, new ItemDetailsByZoomComparator());

        invalidate();
    }

    public void recalculateParallaxFx(float fxValueX, float fxValueY) {

            fxOldValueX = this.fxValueX;
            fxOldValueY = this.fxValueY;

            this.fxValueX = fxValueX;
            if (this.fxValueX > 30) {
                this.fxValueX = 30;
            } else if (this.fxValueX < -30) {
                this.fxValueX = -30;
            }

            this.fxValueY = fxValueY;
            if (this.fxValueY > 30) {
                this.fxValueY = 30;
            } else if (this.fxValueY < -30) {
                this.fxValueY = -30;
            }

            // Movement scales with density. halfIconSize 36 gives 0.36, so a clamped value of 30
            // moves the background by 10 px (10.8 truncated).
            float fxFactor = ((float) halfIconSize / 100.0f);

            //move background
            fxPaintBounds = new Rect();
            if (paintBounds != null) {
                fxPaintBounds.left = paintBounds.left + (int) (this.fxValueX * fxFactor);
                fxPaintBounds.right = paintBounds.right + (int) (this.fxValueX * fxFactor);
                // The Y value is negated, so a positive input moves the content upward.
                fxPaintBounds.top = paintBounds.top + (int) (-fxFactor * this.fxValueY);
                fxPaintBounds.bottom = paintBounds.bottom + (int) (-fxFactor * this.fxValueY);
            }

        //move icons
        iconFxOffsetX = (int) (((double) fxFactor + 0.2) * this.fxValueX);
        iconFxOffsetY = (int) (-((double) fxFactor + 0.2) * this.fxValueY);

         invalidate();

    }

    public void resetItemIcons() {
        // Zoom is reset without re-sorting, so the list keeps the order from the last touch.
        for (int i = 0; i < itemDetails.size(); i++) {
            itemDetails.get(i).setItemZoom(1.0D);
        }
        invalidate();
    }

    public boolean checkInside(float touchPositionX, float touchPositionY) {
        // The three hit tests rely on positions from the most recent layout by the current helper.
        return styleHelper.checkInside(touchPositionX, touchPositionY);
    }

    public ItemDetail getSelectedItem(float touchPositionX, float touchPositionY) {
        return styleHelper.getSelectedItem(touchPositionX, touchPositionY);
    }

    public boolean checkInsideConfiguration(float touchPositionX, float touchPositionY) {
        return styleHelper.checkInsideConfiguration(touchPositionX, touchPositionY);
    }

    public int getToolbarHeight() {
        // Returns 25 until the first layout has run.
        return toolbarHeight;
    }

    public void setLastEventPosition(Point lastEventPosition) {
        this.lastEventPosition = lastEventPosition;
    }

    /**
     * Sorts ascending by zoom; a null element compares equal to everything.
     */
    class ItemDetailsByZoomComparator implements Comparator<ItemDetail> {
        public int compare(ItemDetail itemDetailOne, ItemDetail itemDetailTwo) {
            int returnValue = 0;
            if (itemDetailOne != null && itemDetailTwo != null) {
                if (itemDetailOne.getItemZoom() > itemDetailTwo.getItemZoom()) {
                    returnValue = 1;
                } else if (itemDetailOne.getItemZoom() < itemDetailTwo.getItemZoom()) {
                    returnValue = -1;
                }
            }
            return returnValue;
        }
    }

}
