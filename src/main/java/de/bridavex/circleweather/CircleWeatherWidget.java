package de.bridavex.circleweather;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

/**
 * The home screen widget: each update is handed on to the update service.
 */
public class CircleWeatherWidget extends CircleWeatherWidgetBase {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		CircleWeatherUpdateService.requestUpdate(appWidgetIds);
		context.startService(new Intent(context, CircleWeatherUpdateService.class));
	}
}
