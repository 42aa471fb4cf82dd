/*
 * Abstract activity that holds a widget ID and makes subclasses start weather loading for a chosen
 * destination.
 */
package de.bridavex.circleweather;

import android.app.Activity;

public abstract class CircleWeatherUpdateBase extends Activity {

	public int m_lWidgetId = 0;

	public abstract void fireWeatherLoadingAfterDestinationSelection(long nWidgetId, String destinationLabel, String nLatitude,
            String nLongitude);
	
}
