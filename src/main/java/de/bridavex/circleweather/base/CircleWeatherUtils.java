/*
 * Static helpers for a weather widget. They keep per-widget values (city label, hint count) and
 * one global blackout timestamp in the private preferences file "cw_content", with a key built
 * from a prefix plus the widget id. They also change fields of an OpenWeatherContainer in place or
 * in its store, turn the time since the last update into localized text, and check for an ambient
 * temperature sensor. Each persist/extract pair builds the same key, so a value written by one is
 * read back by the other. getUpdateTimeOfWeather hands longer spans to getIntervallTime.
 */
package de.bridavex.circleweather.base;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.R;

public class CircleWeatherUtils {

	public static final String PREFERENCES_CONTENT_LG_BLACKOUT_END = "lg_content.blackoutend";
	/**
	 * The two per-widget prefixes end in a dot and get the widget id appended, e.g. widget 7 gives
	 * "lg_content.hintcount.7"; changing a prefix leaves values stored under the old key
	 * unreadable.
	 */
	public static final String PREFERENCES_CONTENT_HINTCOUNT = "lg_content.hintcount.";
	public static final String PREFERENCES_CONTENT_TW_CITY_LABEL = "tw_content.citylabel.";
	/**
	 * Name of the preferences file opened by every persist/extract method.
	 */
	public static final String PREFERENCES_CONTENT_CW = "cw_content";

	private static final String TAG = CircleWeatherUtils.class.getSimpleName();

	public static void persistDestinationLabel(final Context oContext, final String sCityLabel, final int nWidgetId) {
		final SharedPreferences preferences = oContext.getSharedPreferences(PREFERENCES_CONTENT_CW,
				Context.MODE_PRIVATE);
		final String sKey = PREFERENCES_CONTENT_TW_CITY_LABEL + nWidgetId;
		// commit() writes synchronously on the calling thread, and its success flag is dropped.
		preferences.edit().putString(sKey, sCityLabel).commit();
	}

	public static String extractDestinationLabel(final Context oContext, final int nWidgetId) {
		final SharedPreferences preferences = oContext.getSharedPreferences(PREFERENCES_CONTENT_CW,
				Context.MODE_PRIVATE);
		final String sKey = PREFERENCES_CONTENT_TW_CITY_LABEL + nWidgetId;
		// Returns null when no label was ever stored for this widget id.
		return preferences.getString(sKey, null);
	}

	public static void persistLifeguardBlackout(final Context oContext, final long lNextBlackout) {
		final SharedPreferences preferences = oContext.getSharedPreferences(PREFERENCES_CONTENT_CW,
				Context.MODE_PRIVATE);
		preferences.edit().putLong(PREFERENCES_CONTENT_LG_BLACKOUT_END, lNextBlackout).commit();
	}

	public static long extractLifeguardBlackout(final Context oContext) {
		final SharedPreferences preferences = oContext.getSharedPreferences(PREFERENCES_CONTENT_CW,
				Context.MODE_PRIVATE);
		// Returns -1 when no blackout end has been stored.
		return preferences.getLong(PREFERENCES_CONTENT_LG_BLACKOUT_END, -1L);
	}

	public static void persistHintCount(final Context oContext, final int nWidgetId, final int nHintCount) {
		final SharedPreferences preferences = oContext.getSharedPreferences(PREFERENCES_CONTENT_CW,
				Context.MODE_PRIVATE);
		final String sKey = PREFERENCES_CONTENT_HINTCOUNT + nWidgetId;
		preferences.edit().putInt(sKey, nHintCount).commit();
	}

	public static int extractHintCount(final Context oContext, final int nWidgetId) {
		final SharedPreferences preferences = oContext.getSharedPreferences(PREFERENCES_CONTENT_CW,
				Context.MODE_PRIVATE);
		final String sKey = PREFERENCES_CONTENT_HINTCOUNT + nWidgetId;
		// Returns 0 for a widget whose count was never stored.
		return preferences.getInt(sKey, 0);
	}

	public static OpenWeatherContainer reviseUpdateTime(final OpenWeatherContainer oTargetMetaInfo,
			final long lUpdateTimestamp) {
		// A null container passes through unchanged; otherwise the same instance is changed and
		// returned.
		if (null != oTargetMetaInfo) {
			oTargetMetaInfo.lLastUpdate = lUpdateTimestamp;
		}
		return oTargetMetaInfo;
	}

	public static void storeUpdateIntervallOfWeather(ContentResolver resolver, int nWidget, int nIntervallInHours) {
		// Read-modify-write of the stored container; any exception, including a
		// NullPointerException when no data exists for the widget, is only logged, so callers
		// cannot detect the failure.
		try {
			final OpenWeatherContainer oWeather = OpenWeatherUtils.getWeatherData(nWidget, resolver);
			oWeather.nUpdateIntervall = nIntervallInHours;
			OpenWeatherUtils.setWeatherDataComplete(nWidget, resolver, oWeather);
		} catch (final Exception e) {
			Log.e(TAG, "storeUpdateIntervall " + "failed for widget " + nWidget + " with exception: " + e.getMessage()
					+ ".");
		}
	}

	public static String getUpdateTimeOfWeather(OpenWeatherContainer oW, Activity context) {
		String sFormatted = "";
		final long lNow = System.currentTimeMillis();
		// last update
		if (null != oW) {
			// Elapsed whole seconds since the last update; a timestamp in the future gives a
			// negative value and also falls into the "done now" branch.
			final int nTimeInSecFromNowToNewest = (int) ((lNow - oW.lLastUpdate) / 1000);
			if (nTimeInSecFromNowToNewest < 60) {
				sFormatted += context.getText(R.string.menu_widget_forceupdate_extra_donenow);
			} else {
				sFormatted += context.getText(R.string.menu_widget_forceupdate_extra) + " "
						+ getIntervallTime(context, nTimeInSecFromNowToNewest);
			}
		} else {
			sFormatted += context.getText(R.string.menu_widget_forceupdate_extra_neverhappens);
		}
		return sFormatted;
	}

	/**
	 * Strict comparisons pick the unit, and the number is joined to the unit text with no space.
	 * 90 s gives 1 minute (singular), 3600 s gives "60" plus minutes, 7200 s gives 2 hours
	 * (plural), 90000 s gives 1 day (singular), and 365 days or more is capped.
	 */
	public static String getIntervallTime(Activity context, int nTimeInSecFromNowToNewest) {
		String sFormatted;
		if (nTimeInSecFromNowToNewest > 60) {
			final int nTimeInMinutes = (nTimeInSecFromNowToNewest / 60);
			if (nTimeInMinutes > 60) {
				final int nTimeInHours = (nTimeInMinutes / 60);
				if (nTimeInHours > 24) {
					final int nTimeInDays = (nTimeInHours / 24);
					if (nTimeInDays > 1) {
						if (nTimeInDays >= 365) {
							sFormatted = ">365 "
									+ context.getResources().getText(R.string.text_call_precision_days);
						} else {
							sFormatted = nTimeInDays + ""
									+ context.getResources().getText(R.string.text_call_precision_days);
						}
					} else {
						sFormatted = nTimeInDays + ""
								+ context.getResources().getText(R.string.text_call_precision_day);
					}
				} else if (nTimeInHours > 1) {
					sFormatted = nTimeInHours + ""
							+ context.getResources().getText(R.string.text_call_precision_hours);
				} else {
					sFormatted = nTimeInHours + ""
							+ context.getResources().getText(R.string.text_call_precision_hour);
				}
			} else if (nTimeInMinutes > 1) {
				sFormatted = nTimeInMinutes + ""
						+ context.getResources().getText(R.string.text_call_precision_mins);
			} else {
				sFormatted = nTimeInMinutes + ""
						+ context.getResources().getText(R.string.text_call_precision_min);
			}
		} else {
			sFormatted = 1 + " " + context.getResources().getText(R.string.text_call_precision_min);
		}
		return sFormatted;
	}

	public static boolean isPhoneTemperaturAvailable(final Context oContext) {
		boolean bIsAvailable = false;
		try {
			// Returns false when the device has no ambient temperature sensor or when looking it
			// up throws.
			final SensorManager oSensorManager = (SensorManager) oContext.getSystemService(Context.SENSOR_SERVICE);
			final Sensor oSensor = oSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
			bIsAvailable = null != oSensor;
		} catch (final Exception e) {
			// bIsAvailable ist ja jetzt schon false
		}
		return bIsAvailable;
	}

}
