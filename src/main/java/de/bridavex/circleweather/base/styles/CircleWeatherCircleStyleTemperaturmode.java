/*
 * Places weather icons on a circular arc around the widget's on-screen bounds, paints the
 * ring-shaped background bitmap behind them, and answers touch hit tests against that ring.
 * calculateIconPositions must run first. It picks the visible arc from the widget's screen
 * position, sizes the radius, and sets each item's center and zoom. It also fills the circleSize,
 * launcherBitmap, paintBounds and itemDetails fields that the other methods read. The arc limits
 * it picks are written back into configData, and the hit tests measure distance from the same
 * center the icons use.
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
 * Circle style for the temperature mode: places the icons on a ring around the widget and draws the ring background.
 *
 */
public class CircleWeatherCircleStyleTemperaturmode extends CircleWeatherStyle {

	private static final String TAG = CircleWeatherCircleStyleTemperaturmode.class.getSimpleName();

	/**
	 * @see CircleWeatherStyle#calculateIconPositions(ArrayList, Rect, Point)
	 */
	@Override
	public ArrayList<ItemDetail> calculateIconPositions(ArrayList<ItemDetail> itemDetails_Arg, Rect viewRect_Arg, Point intersectionPoint_Arg){

		// backup source itemDetails_Arg
		this.itemDetails = itemDetails_Arg;
		// Degrees added to each end of a partial arc further down, widening it by twice this
		// amount.
		int overshot = 3;
		int iconsCount = itemDetails_Arg.size();
		int sliderPosX = 1;
		int sliderPosY = 1;


		// DEFAULT
		if( configData.launcherVisualStartValue == -1  &&  configData.launcherVisualEndValue == -1 ){ // Auto positioning

			// Check position of the widget relative to the screen edges (0 = left/top, 1 = center, 2 = right/bottom)
			if( sourceBounds.left < ( halfIconSize * 2 ) + 10 ){
				// The edge threshold is one icon width plus 10 px. With halfIconSize 40 the
				// threshold is 90, so a widget whose left is 50 counts as left.
				sliderPosX = 0;
			}else{
				if( viewRect_Arg.right - sourceBounds.right < ( halfIconSize * 2 ) +10 ){
					sliderPosX = 2;
				}else{
					sliderPosX = 1;
				}
			}

			if( sourceBounds.top < ( halfIconSize * 2 ) + 10 ){
				sliderPosY = 0;
			}else{
				if( viewRect_Arg.bottom - sourceBounds.bottom < ( halfIconSize * 2 ) +10 ){
					sliderPosY = 2;
				}else{
					sliderPosY = 1;
				}
			}

			// Choose the visible arc depending on the widget position
			if( sliderPosY == 0 ){
				// Angle 0 points straight down, 90 right, 180 up and 270 left, since sin gives the
				// x offset and cos the y offset with y growing downward. A top-left widget
				// therefore gets the quadrant below and to the right, and top-middle gets 270 to
				// 450, sweeping left, down and right.
				if( sliderPosX == 0 ){
					configData.launcherVisualStartValue = 0;
					configData.launcherVisualEndValue = 90;
				}else if( sliderPosX == 2 ){
					configData.launcherVisualStartValue = 270;
					configData.launcherVisualEndValue = 360;
				}else{
					configData.launcherVisualStartValue = 270;
					configData.launcherVisualEndValue = 450;
				}
			}else if( sliderPosY == 2 ){
				if( sliderPosX == 0 ){
					configData.launcherVisualStartValue = 90;
					configData.launcherVisualEndValue = 180;
				}else if( sliderPosX == 2 ){
					configData.launcherVisualStartValue = 180;
					configData.launcherVisualEndValue = 270;
				}else{
					configData.launcherVisualStartValue = 90;
					configData.launcherVisualEndValue = 270;
				}
			}else if( sliderPosX == 0 ){
				configData.launcherVisualStartValue = 0;
				configData.launcherVisualEndValue = 180;
			}else if( sliderPosX == 2 ){
				configData.launcherVisualStartValue = 180;
				configData.launcherVisualEndValue = 360;
			}else{
				configData.launcherVisualStartValue = 0;
				configData.launcherVisualEndValue = 360;
			}
		}else{ // Any other widget position ( manual position 1 - 9 )
			// This branch only sets the slider position used for the size limits below; the arc
			// stays as configData already holds it.
			switch( configData.widgetPosition ){
				case BaseConstants.WIDGET_POSITION_LEFT_TOP:
					sliderPosX = 0;
					sliderPosY = 0;
					break;
				case BaseConstants.WIDGET_POSITION_LEFT_MIDDLE:
					sliderPosX = 0;
					sliderPosY = 1;
					break;
				case BaseConstants.WIDGET_POSITION_LEFT_BOTTOM:
					sliderPosX = 0;
					sliderPosY = 2;
					break;
				case BaseConstants.WIDGET_POSITION_MIDDLE_TOP:
					sliderPosX = 1;
					sliderPosY = 0;
					break;
				case BaseConstants.WIDGET_POSITION_MIDDLE:
					sliderPosX = 1;
					sliderPosY = 1;
					break;
				case BaseConstants.WIDGET_POSITION_MIDDLE_BOTTOM:
					sliderPosX = 1;
					sliderPosY = 2;
					break;
				case BaseConstants.WIDGET_POSITION_RIGHT_TOP:
					sliderPosX = 2;
					sliderPosY = 0;
					break;
				case BaseConstants.WIDGET_POSITION_RIGHT_MIDDLE:
					sliderPosX = 2;
					sliderPosY = 1;
					break;
				case BaseConstants.WIDGET_POSITION_RIGHT_BOTTOM:
					sliderPosX = 2;
					sliderPosY = 2;
					break;
				default:
					sliderPosX = 1;
					sliderPosY = 1;
					break;
			}
		}
		
		// SliderCircle SizeCalculation
		if( configData.circleSize == 0 ){

			//auto sized circle
			circleSize = halfIconSize*iconsCount;
			
			// Forcing the center caps the radius at half the smaller view dimension minus two icon
			// widths.
			if( configData.forceCenter ){

				// Icon center middle of the screen. No based on slider position
				if( circleSize > ( Math.min( ( viewRect_Arg.width() / 2 ) - halfIconSize*2, ( viewRect_Arg.height() / 2 ) - halfIconSize * 2 ) )  ){
					
					circleSize = Math.min( ( viewRect_Arg.width() / 2 ) - halfIconSize*2, ( viewRect_Arg.height() / 2 ) - halfIconSize * 2 );
				}
			}else{
				
				// Calculate max circle size bases on slider position
				int circleSizeLeft = sourceBounds.left + configData.alignmentOffsetX;
				// Each value is the space from the widget to one screen side, with the top reduced
				// by the toolbar. A centered widget is limited by both sides, while a widget at
				// the left is limited only by the right space, since its arc opens to the right.
				int circleSizeRight =  viewRect_Arg.width() - sourceBounds.right + configData.alignmentOffsetX;
				int circleSizeTop = sourceBounds.top - toolbarHeight;
				int circleSizeBottom = viewRect_Arg.height() - sourceBounds.bottom;
				
				
				// X-axis  
				if( sliderPosX == 1  ){
					circleSize = Math.min( circleSize, circleSizeLeft );
					circleSize = Math.min( circleSize, circleSizeRight );
				} else if( sliderPosX == 0 ) {
					circleSize = Math.min(circleSize, circleSizeRight);
				}else if( sliderPosX == 2 ){
					circleSize = Math.min(circleSize, circleSizeLeft);
				}

				// Y-axis 
				if( sliderPosY == 1  ){
					circleSize = Math.min(circleSize,  circleSizeTop);
					circleSize = Math.min(circleSize,  circleSizeBottom);
				} else if( sliderPosY == 0 ) {
					circleSize = Math.min(circleSize , circleSizeBottom );
				}else if( sliderPosY == 2 ){
					circleSize = Math.min(circleSize, circleSizeTop);
				}
			}
			
			// Make sure minimal circle size of the slider
			if( circleSize < Math.min( ( sourceBounds.width() * ( configData.widgetSize * 0.01 ) ) + 20, ( sourceBounds.height() * ( configData.widgetSize*0.01 ) ) + 20 ) ){
				// The floor treats widgetSize as a percentage of the bounds, plus 20 px. For
				// bounds of 200x150 and widgetSize 50, that gives min(120,95) = 95.
				circleSize = (int) Math.min( ( sourceBounds.width() * ( configData.widgetSize * 0.01 ) ) + 20, ( sourceBounds.height() * ( configData.widgetSize*0.01 ) ) + 20 );
			}
		}else{
			
			// manual circle size setting
			circleSize = configData.circleSize; 
		}
		

		// Max circle overall size
		if( circleSize > 800 ) circleSize = 800;
		
		// Icon Position calculation
		
		// Total internal alpha for icon rotation 
		int alphaTotal = Math.round( configData.launcherVisualEndValue - configData.launcherVisualStartValue );

		
		// Add inner buffer space
		if( alphaTotal < 360 ){
			// Example: an arc of 0 to 90 becomes -3 to 93, with alphaTotal 96.
			configData.launcherVisualStartValue = configData.launcherVisualStartValue - overshot;
			configData.launcherVisualEndValue = configData.launcherVisualEndValue + overshot;
			alphaTotal = alphaTotal + overshot*2;
		}

		// Space an angle between the currently visible icons
		double alphaStep = 0;
		
		// Start angle in radians
		double alphaDiffRad = 0;

		// Calculate simple sliderAlphaRotateAnimation step
		if( iconsCount > 1 ){
			// A full circle divides by the icon count so the last icon does not land on the first.
			// A partial arc divides by count minus one so the first and last icons sit on the arc
			// ends. For 96 degrees and 3 icons, the step is 48 degrees, placing icons at -3, 45
			// and 93.
			if( alphaTotal >= 360 ){
				alphaStep = ( (alphaTotal / 360.00 ) * ( ( 2 * Math.PI ) / ( ( iconsCount ) ) )  );
			}else{
				alphaStep = ( (alphaTotal / 360.00 ) * ( ( 2 * Math.PI ) / ( ( iconsCount - 1 ) ) )  );
			}
			alphaDiffRad = ( configData.launcherVisualStartValue / 360.00 ) * ( 2 * Math.PI );
		}else{
			// Calculate simple sliderAlphaRotateAnimation step
			alphaStep = ( ( alphaTotal / 360.00 )  * ( ( 2 * Math.PI ) / ( ( iconsCount + 1 ) ) )  );
			// With one icon the start moves by half the arc (integer halving), so the icon sits
			// mid-arc, e.g. 45 degrees for -3 to 93. The step has no effect because pos is only 0,
			// and with zero icons the loop below does nothing.
			alphaDiffRad = ( ( configData.launcherVisualStartValue + ( ( alphaTotal / 2 ) ) ) / 360.00 ) * ( 2 * Math.PI );
		}

		
		// Calculate the x and y position of the icons
		for(int pos=0; pos<iconsCount; pos++){
			
			// Offset values for x and y to place the icon correct on the x- and y-axis
			Point offsetPosition = new Point( (int)( circleSize * Math.sin( pos * alphaStep + alphaDiffRad ) ), (int)( circleSize * Math.cos( pos * alphaStep + alphaDiffRad ) ) );
			
			// Calculate the absolute x and y position of the icons
			Point itemPosition = new Point( offsetPosition.x + ( sourceBounds.centerX() + configData.alignmentOffsetX ), offsetPosition.y + ( sourceBounds.centerY() - toolbarHeight ) );
			
			// Set calculated values to the itemDetails_Arg object
			itemDetails_Arg.get(pos).setIconCenterPosition( itemPosition  );
			itemDetails_Arg.get(pos).setItemZoom( 1. );
		}
		
		// The outer ring radius is circleSize plus 0.3 halfIconSize, doubled, plus outline room on
		// both sides. With circleSize 200, halfIconSize 40 and outline 4, that gives 424 + 8 =
		// 432.
		int sizeofCircle = (int)( ( ( ( circleSize + ( halfIconSize * 0.3 ) ) ) * 2 ) ) + ( 2 * configData.launcherOutlineLineWidth ) ;
		launcherBitmap = Bitmap.createBitmap( sizeofCircle, sizeofCircle , Bitmap.Config.ARGB_8888 );
		Canvas launcherCanvas = new Canvas( launcherBitmap );

		// The ring is 1.5 halfIconSize thick. Both radii grow by 0.3 halfIconSize when drawn, so
		// the example above gives an inner radius of 164 against an outer radius of 212.
		int innerCircle = (int)( (circleSize - ( 1.5f*halfIconSize ) ) );

		// Set Paintbrush for circle drawing
		Paint EraserMode = new Paint();
		
		EraserMode.setStyle( Paint.Style.FILL );
		EraserMode.setAntiAlias( true );
		EraserMode.setColor(  configData.circleColor );
		// SRC replaces pixels instead of blending, so the disk takes circleColor exactly, alpha
		// included.
		EraserMode.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC ) );

		// DRAW Circle
		launcherCanvas.drawCircle( sizeofCircle / 2 , sizeofCircle / 2 , circleSize + (halfIconSize*0.3f) , EraserMode ); // CIRCLE

		// ERASE Circle
		EraserMode.setColor( BaseConstants.WIDGET_CIRCLE_TRANSPARENT_COLOR );
		// SRC_OUT scales the source by the inverse of the destination alpha. Over an opaque disk
		// this clears the pixels, leaving only the ring.
		EraserMode.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_OUT) ); // ERASE
		launcherCanvas.drawCircle( sizeofCircle / 2, sizeofCircle / 2, innerCircle + (halfIconSize*0.3f) , EraserMode  ); // CIRCLE


		// draw circle outline
		if( configData.launcherOutlineLineWidth > 0 ){
			EraserMode.setColor( configData.launcherOutlineColor );
			EraserMode.setStyle( Paint.Style.STROKE );
			EraserMode.setStrokeWidth( configData.launcherOutlineLineWidth );
			EraserMode.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC ) );
			// Strokes are centered on the radius, so shifting by half the line width keeps the
			// outer stroke just outside the ring and the inner stroke just inside the hole.
			launcherCanvas.drawCircle( sizeofCircle / 2, sizeofCircle / 2, circleSize + (halfIconSize*0.3f) + (configData.launcherOutlineLineWidth/2) , EraserMode ); // CIRCLE
			launcherCanvas.drawCircle( sizeofCircle / 2, sizeofCircle / 2, innerCircle + (halfIconSize*0.3f) - (configData.launcherOutlineLineWidth/2), EraserMode ); // CIRCLE
		}
        
		// Area where the circle bitmap is painted, centered on the widget
		paintBounds = new Rect(sourceBounds.centerX() - launcherBitmap.getWidth()/2 + configData.alignmentOffsetX , sourceBounds.centerY() - launcherBitmap.getHeight()/2 - toolbarHeight, sourceBounds.centerX() + launcherBitmap.getWidth()/2 + configData.alignmentOffsetX, sourceBounds.centerY() + launcherBitmap.getHeight()/2 - toolbarHeight);
		
		// This is the same list that was passed in, now carrying positions and zoom.
		return itemDetails;
	}
		
		

	/**
	 * @see CircleWeatherStyle#checkInside(float, float)
	 */
	@Override
	public boolean checkInside(float x, float y){
		// Before any layout, sourceBounds is null and every point counts as inside.
		boolean returnValue = true;
		if( this.sourceBounds != null ){

			// The sign does not matter because the differences are squared; together they give the
			// distance to the ring center. With circleSize 200, points beyond 260 are rejected.
			int centerX_OffsetDiff = sourceBounds.centerX() - (int)(x)+ configData.alignmentOffsetX;
			int centerY_OffsetDiff = sourceBounds.centerY() - (int)(y) - toolbarHeight;
			double diffSize = Math.sqrt(centerX_OffsetDiff * centerX_OffsetDiff +  centerY_OffsetDiff   * centerY_OffsetDiff);
			if( diffSize > ( circleSize *1.3  ) ){
				returnValue = false;
			}
		}

		return returnValue;
	}

	@Override
	public boolean checkInsideConfiguration( float x , float y ){


		boolean returnValue = false;
		if( this.sourceBounds != null ){

			// Check if click inside the inner circle
			int centerX_OffsetDiff = sourceBounds.centerX() - (int)(x)+ configData.alignmentOffsetX;
			int centerY_OffsetDiff = sourceBounds.centerY() - (int)(y) - toolbarHeight;
			double diffSize = Math.sqrt(centerX_OffsetDiff * centerX_OffsetDiff +  centerY_OffsetDiff   * centerY_OffsetDiff);
			// Only points within 90 percent of the unenlarged inner radius count, inside the
			// transparent hole. With circleSize 200 and halfIconSize 40, that means under 126.
			// Before layout the result is false.
			if( diffSize <  ( circleSize - ( 1.5f * halfIconSize ) ) * 0.9 ){
				returnValue = true;
			}
		}

		return returnValue;
	}

	@Override
	public ItemDetail getSelectedItem(float x, float y) {
		// The coordinates are ignored. The result is the last item of the list stored by
		// calculateIconPositions, or null when no list is stored or it is empty.
		ItemDetail returnValue = null;
		if( itemDetails != null && itemDetails.size() > 0 ){
			returnValue = itemDetails.get( itemDetails.size() - 1 );
		}
		return returnValue;
	}

}
