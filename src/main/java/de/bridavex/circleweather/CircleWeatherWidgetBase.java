/*
 * Builds the home-screen widget's RemoteViews for one widget id, and removes a widget's stored
 * configuration row when the widget is deleted. The static buildUpdate first loads the per-widget
 * JSON configuration from the content provider under CONFIGURATION_URI, keeping a default
 * ConfigData when no row exists or parsing fails. It then takes icon and texts either from phone
 * sensor readings or from stored weather data in an OpenWeatherContainer, scales and fades the
 * icon into a new bitmap, and sets label colours and visibility. In a finally block it attaches a
 * click intent to one of two activities. onUpdate draws nothing itself, so fresh views reach the
 * screen only when a caller passes buildUpdate's result to AppWidgetManager.
 */
package de.bridavex.circleweather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.bridavex.widget.circlelauncher.sensor.access.PhoneSensorData;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.base.CircleWeatherUtils;
import de.bridavex.circleweather.base.ConfigData;

public class CircleWeatherWidgetBase extends AppWidgetProvider {

	@SuppressWarnings("unused")
	private static final String TAG = CircleWeatherWidgetBase.class.getSimpleName();

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Only the superclass runs here; the views are produced by the static buildUpdate, which
		// callers push to AppWidgetManager themselves.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		ContentResolver resolver = context.getContentResolver();
		// Each removed id gets its own delete on CONFIGURATION_URI with the id appended, the same
		// URI buildUpdate reads, so the row it would load for that id is removed.
		for (int widgetId : appWidgetIds) {
			// delete configuration
			Uri appWidgetUri = ContentUris.withAppendedId(Constants.CONFIGURATION_URI, widgetId);
			resolver.delete(appWidgetUri, null, null);
		}
	}

	public static RemoteViews buildUpdate(Context context, int widgetId) {
		// The default object is created before the query, so configData is set even when there is
		// no row, the column is null or anything in the block throws.
		ConfigData configData = new ConfigData();
		Gson gson = new Gson();
		ContentResolver resolver = context.getContentResolver();
		Uri appWidgetUriConfiguration = ContentUris.withAppendedId(Constants.CONFIGURATION_URI, widgetId);
		Cursor dbCursor = null;
		try {
			dbCursor = resolver.query(appWidgetUriConfiguration, null, null, null, null);
			if (dbCursor != null && dbCursor.moveToFirst()) {
				String configValue = dbCursor.getString(dbCursor.getColumnIndex(Constants.COLUMNS_CONFIGURATION_DATA));
				if (configValue != null) {
					configData = gson.fromJson(configValue, ConfigData.class);
				}
			}
		} catch (Exception ex) {
			// blind/silent exception
		} finally {
			// Closing in finally releases the cursor whether the read succeeded, found nothing or
			// threw.
			if (dbCursor != null) {
				dbCursor.close();
			}
		}
		RemoteViews remoteView = null;
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
		// A null info means the id is not a bound widget; remoteView then stays null, everything
		// below is skipped and null is returned, which callers check before updating.
		if (info != null) {
			remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);
			if (remoteView != null) {
				// Fixed size for the label view; only the condition view gets the configurable
				// size further down.
				remoteView.setFloat(R.id.widget_textview, "setTextSize", 14.0f);
			}
		}
		if (remoteView != null) {
			try {
				Bitmap manipulatedWidgetImage = null;
				OpenWeatherContainer oWeatherContainerData = OpenWeatherUtils.getWeatherData(widgetId, resolver);

				boolean daytime = OpenWeatherUtils.isDaytime(oWeatherContainerData);

				// These defaults show an empty weather icon and blank texts whenever no branch
				// below replaces them, for example when no weather data is available.
				int nUsedIconId = R.drawable.emptyweather;
				String sUsedTemperatur = "";
				String sUsedConditon = "";
				String sUsedLable = CircleWeatherUtils.extractDestinationLabel(context, widgetId);

				if (oWeatherContainerData.isPhoneTemperaturMode()) {
					PhoneSensorData oPhoneSensor = oWeatherContainerData.getPhoneSensorData();
					if (oPhoneSensor == null) {
						nUsedIconId = R.drawable.sensortemp_na;
						sUsedTemperatur = "";
						sUsedConditon = "?";
					} else {
						// The icon is chosen from the sensor's min, max and current values, while
						// the displayed temperature uses the widget's unit setting.
						nUsedIconId = OpenWeatherUtils.getSensorTemperaturIcon(oPhoneSensor.getTempMinValue(), oPhoneSensor.getTempMaxValue(),
								oPhoneSensor.getTempCurrentValue());
						sUsedTemperatur = OpenWeatherUtils.getTemperaturFormatted(oPhoneSensor.getTempCurrentValue(), oWeatherContainerData.nWidgetUnit,
								context, true);
						// Equal min and max shows a fixed text; otherwise the range reads "min -
						// max", with the format flag false for the minimum and true for the
						// maximum.
						if (oPhoneSensor.getTempMaxValue() == oPhoneSensor.getTempMinValue()) {
							sUsedConditon = "" + context.getText(R.string.text_elementname_sensor_temperatur_constant);
						} else {
							sUsedConditon = ""
									+ OpenWeatherUtils.getTemperaturFormatted(oPhoneSensor.getTempMinValue(), oWeatherContainerData.nWidgetUnit, context,
											false)
									+ " - "
									+ OpenWeatherUtils.getTemperaturFormatted(oPhoneSensor.getTempMaxValue(), oWeatherContainerData.nWidgetUnit, context,
											true);
						}
					}
				} else {
					if (OpenWeatherUtils.isWeatherAvailable(oWeatherContainerData)) {
						try {
							// show internet sensor data
							nUsedIconId = OpenWeatherUtils.getIconForForecast(oWeatherContainerData.getWeather().currentCondition.getWeatherId(), daytime);
							// The cast truncates toward zero before formatting: 21.7 becomes 21
							// and -3.6 becomes -3.
							sUsedTemperatur = OpenWeatherUtils.getTemperaturFormatted((int) oWeatherContainerData.getWeather().temperature.getTemp(),
									oWeatherContainerData.nWidgetUnit, context, true);
							sUsedConditon = oWeatherContainerData.getWeather().currentCondition.getCondition();
						} catch (Exception ex) {
							// ignored
						}
					}
				}

				// create image
				Bitmap widgetImage = BitmapFactory.decodeResource(context.getResources(), nUsedIconId);
				// At 100 % size and no transparency the decoded resource is used as is, skipping
				// the copy.
				if (configData.widgetSize == 100 && configData.widgetIconTransparency == 0) {
					manipulatedWidgetImage = widgetImage;
				} else {
					if (widgetImage != null) {
						manipulatedWidgetImage = Bitmap.createBitmap(widgetImage.getWidth(), widgetImage.getHeight(), Bitmap.Config.ARGB_8888);
						if (manipulatedWidgetImage != null) {
							// At a transparency of 100 or more nothing is drawn, so the new
							// ARGB_8888 bitmap stays fully transparent.
							if (configData.widgetIconTransparency < 100) {
								Paint paint = new Paint();
								paint.setAntiAlias(true);
								paint.setDither(true);
								paint.setFilterBitmap(true);
								// Alpha falls by two per transparency step: 0 gives 255, 50 gives
								// 155, 99 gives 57.
								paint.setAlpha(255 - (configData.widgetIconTransparency * 2));
								Canvas canvas = new Canvas(manipulatedWidgetImage);

								// Example: a 200 px icon at widgetSize 80 becomes 160 px, offset
								// (200 - 160) / 2 = 20, so it is drawn into 20,20 to 180,180,
								// centred; above 100 the target exceeds the bitmap and is cut off
								// at its edges.
								int manipulatedWidgetImageWidth = (int) (widgetImage.getWidth() * ((double) configData.widgetSize / 100));
								int manipulatedWidgetImageHeight = (int) (widgetImage.getHeight() * ((double) configData.widgetSize / 100));
								int manipulatedWidgetImageX = (widgetImage.getWidth() - manipulatedWidgetImageWidth) / 2;
								int manipulatedWidgetImageY = (widgetImage.getHeight() - manipulatedWidgetImageHeight) / 2;

								canvas.drawBitmap(widgetImage, new Rect(0, 0, widgetImage.getWidth(), widgetImage.getHeight()), new Rect(
										manipulatedWidgetImageX, manipulatedWidgetImageY, manipulatedWidgetImageWidth + manipulatedWidgetImageX,
										manipulatedWidgetImageHeight + manipulatedWidgetImageY), paint);
							}
						}
					}
				}

				// set data
				if (manipulatedWidgetImage != null) {
					// A null image here means the resource did not decode, so the fallback icon is
					// shown instead.
					remoteView.setImageViewBitmap(R.id.widget_imageview, manipulatedWidgetImage);
				} else {
					remoteView.setImageViewResource(R.id.widget_imageview, R.drawable.icon_no_image);
				}

				remoteView.setTextViewText(R.id.widget_textview, sUsedLable);
				remoteView.setTextViewText(R.id.widget_textview_condition, sUsedConditon);
				remoteView.setTextViewText(R.id.widget_textview_temperatur, sUsedTemperatur);
				// A size of 0 or less keeps the layout's size for the condition text.
				if (configData.widgetTextSize > 0) {
					remoteView.setFloat(R.id.widget_textview_condition, "setTextSize", configData.widgetTextSize);
				}

				// select icon color
				if (configData.labelColor == Constants.LABEL_COLOR_DEFAULT) {
					// In default-colour mode every label-below position gets white text; other
					// positions choose by iconId, gray only for the three ids listed below and
					// white otherwise.
					if (configData.labelPosition == Constants.WIDGET_LABEL_POSITION_LABEL_BELOW || configData.labelPosition == Constants.WIDGET_LABEL_POSITION_LABEL_BELOW_HC
							|| configData.labelPosition == Constants.WIDGET_LABEL_POSITION_LABEL_BELOW_SAMSUNG) {
						remoteView.setTextColor(R.id.widget_textview, Color.WHITE);
						remoteView.setTextColor(R.id.widget_textview_condition, Color.WHITE);
						remoteView.setTextColor(R.id.widget_textview_temperatur, Color.WHITE);
					} else if (configData.iconId == 0 || configData.iconId == 4210752
							|| configData.iconId == 13209) {
						remoteView.setTextColor(R.id.widget_textview, Color.WHITE);
						remoteView.setTextColor(R.id.widget_textview_condition, Color.WHITE);
						remoteView.setTextColor(R.id.widget_textview_temperatur, Color.WHITE);
					} else if (configData.iconId == 80 || configData.iconId == 1077952592
							|| configData.iconId == 3381584) {
						// gray labels for these icon ids
						remoteView.setTextColor(R.id.widget_textview, Color.GRAY);
						remoteView.setTextColor(R.id.widget_textview_condition, Color.GRAY);
						remoteView.setTextColor(R.id.widget_textview_temperatur, Color.GRAY);
					} else {
						remoteView.setTextColor(R.id.widget_textview, Color.WHITE);
						remoteView.setTextColor(R.id.widget_textview_condition, Color.WHITE);
						remoteView.setTextColor(R.id.widget_textview_temperatur, Color.WHITE);
					}
				} else {
					// An explicit colour replaces all of the above and applies to all three text
					// views.
					remoteView.setTextColor(R.id.widget_textview, configData.labelColor);
					remoteView.setTextColor(R.id.widget_textview_condition, configData.labelColor);
					remoteView.setTextColor(R.id.widget_textview_temperatur, configData.labelColor);
				}
				// Visibility is only managed for label-below positions; for the others the
				// layout's setting stays.
				if (configData.labelPosition == Constants.WIDGET_LABEL_POSITION_LABEL_BELOW || configData.labelPosition == Constants.WIDGET_LABEL_POSITION_LABEL_BELOW_HC
						|| configData.labelPosition == Constants.WIDGET_LABEL_POSITION_LABEL_BELOW_SAMSUNG) {
					// hide empty labels
					if (configData.label.length() == 0) {
						// The check uses the configured label, not the text from
						// extractDestinationLabel; INVISIBLE keeps the view's space, so the icon
						// does not shift.
						remoteView.setViewVisibility(R.id.widget_textview, View.INVISIBLE);
					} else {
						remoteView.setViewVisibility(R.id.widget_textview, View.VISIBLE);
					}
				}
			} catch (Exception ex) {
				// An exception skips the remaining settings, but the partly filled view is still
				// returned.
				ex.printStackTrace();
			} finally {
				// Being in finally, the click handler is attached even when building the content
				// failed.
				Intent intent = null;
				if (configData.forceFullscreen) {
					intent = new Intent(context, CircleWeatherActivityFullscreen.class);
				} else {
					intent = new Intent(context, CircleWeatherActivity.class);
				}
				// Using the widget id as action makes each widget's intent differ in filterEquals
				// terms, so with request code 0 and FLAG_UPDATE_CURRENT every widget keeps its own
				// PendingIntent instead of sharing one.
				intent.setAction("" + widgetId);
				intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Only the icon is clickable; the text views get no handler here.
				remoteView.setOnClickPendingIntent(R.id.widget_imageview, pendingIntent);
			}
		}
		return remoteView;
	}
}
