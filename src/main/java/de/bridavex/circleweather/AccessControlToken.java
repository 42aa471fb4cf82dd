package de.bridavex.circleweather;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.base.CircleWeatherUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Application object holding process-wide state: unit, language, pending forced widget updates, a
 * state-change watermark and per-widget GPS data.
 */
public class AccessControlToken extends Application {

	/**
	 * Length of one GPS activity phase: 16000 ms is 16 seconds.
	 */
	public static final long GPS_ACTIVITY_DURATION = 16000; /* ms */

	private static final String TAG = "ACT";

	int unit = 0;

	LifeguardReceiver broadCastReceiver = null;

	/*
	 * HashMap<String, String> of requested forced widget updates - key == id,
	 * value == watermark set by update request
	 */
	HashMap<String, String> forceWidgetUpate = new HashMap<String, String>();

	long internalWatermark = 0;

	Locale oCurrentLocale;

	String sCurrentLanguage;

	// GPS
	private Hashtable<Long, Location> m_oLastGpsLocation;
	// end time of the GPS activity phase per widget
	private Hashtable<Long, Long> nGPSActivityEnds;

	public int getUnit() {
		return unit;
	}

	public AccessControlToken() {
		// Runs in the constructor, so the language is set before any getter is called. An empty
		// default language falls back to "en".
		updateCurrentLocale();
		// Both GPS tables are keyed by widget id, so each widget keeps its own location and phase
		// end.
		m_oLastGpsLocation = new Hashtable<Long, Location>();
		nGPSActivityEnds = new Hashtable<Long, Long>();
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	/**
	 * takes the language of the default locale, falls back to "en" if it is empty
	 */
	private void updateCurrentLocale() {

		oCurrentLocale = Locale.getDefault();
		sCurrentLanguage = oCurrentLocale.getLanguage();

		// Any non-empty language is kept as it is, including languages other than English and
		// German.
		if (sCurrentLanguage != null && !sCurrentLanguage.equals("")) {
			if (sCurrentLanguage.toLowerCase().startsWith("en")) {
				// keep code as is
			} else if (sCurrentLanguage.toLowerCase().startsWith("de")) {
				// keep code as is
			}
		} else {
			sCurrentLanguage = "en";
		}
	}

	public String toString() {
		String sLineBreak = "\n";
		StringBuffer oSB = new StringBuffer();
		oSB.append(sLineBreak);
		oSB.append("=========> ACT");
		oSB.append(sLineBreak);
		oSB.append("watermark:");
		oSB.append(getInternalWatermark());
		oSB.append(sLineBreak);
		oSB.append("usedLanguage=");
		oSB.append(sCurrentLanguage);
		oSB.append(sLineBreak);
		oSB.append("locale=");
		oSB.append(oCurrentLocale);
		oSB.append(sLineBreak);
		oSB.append("=========> ACT-END");
		oSB.append(sLineBreak);
		return oSB.toString();
	}

	// autolocale
	public String getCurrentLanguage() {
		return sCurrentLanguage;
	}

	/**
	 * An empty string re-reads the default locale instead of storing "". Any other value is stored
	 * unchanged.
	 */
	public void setCurrentLanguage(String sLanguageToUse) {
		incrementInternalWatermark();
		if ("".equals(sLanguageToUse)) {
			updateCurrentLocale();
		} else {
			sCurrentLanguage = sLanguageToUse;
		}
	}

	// helper
	public long getInternalWatermark() {
		// The watermark goes back to 0 only here, when it is read at Long.MAX_VALUE. Incrementing
		// alone never resets it.
		if (internalWatermark == Long.MAX_VALUE) {
			internalWatermark = 0;
		}
		return internalWatermark;
	}

	private void incrementInternalWatermark() {
		internalWatermark = internalWatermark + 1;
	}

	public boolean isForceWeatherUpdate(String sWidgetId) {
		boolean bStatus = false;
		// Reading a request counts as a state change and bumps the watermark.
		incrementInternalWatermark();
		// clear the request at widget info request
		if (forceWidgetUpate.remove(sWidgetId) != null) {
			bStatus = true;
		}
		return bStatus;
	}

	/**
	 * add/set a watermark marked widget that should be updated as soon as
	 * possible
	 * 
	 * @param sWidgetId
	 */
	public void requestForceWeatherUpdate(String sWidgetId) {
		incrementInternalWatermark();
		// A repeated request for the same id replaces the stored watermark, so at most one request
		// is pending per widget.
		forceWidgetUpate.put(sWidgetId, "" + internalWatermark);
	}

	public void setBroadCastReceiver(LifeguardReceiver broadCastReceiver) {
		incrementInternalWatermark();
		this.broadCastReceiver = broadCastReceiver;
		// The receiver is registered in code for ACTION_TIME_TICK, which the system sends once a
		// minute.
		registerReceiver(this.broadCastReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));
	}

	public void resetBroadCastReceiver(LifeguardReceiver broadCastReceiver) {
		incrementInternalWatermark();
		// Unregisters the receiver that is passed in, not the stored field. The field is cleared
		// either way.
		unregisterReceiver(broadCastReceiver);
		this.broadCastReceiver = null;
	}

	public LifeguardReceiver getBroadCastReceiver() {
		return broadCastReceiver;
	}

	// GPS
	public Location getLastGpsLocation(long lWidgetId) {
		return m_oLastGpsLocation.get(lWidgetId);
	}

	public void setLastGpsLocation(Location oLastGpsLocation, long lWidgetId) {
		m_oLastGpsLocation.put(lWidgetId, oLastGpsLocation);
	}

	// GPS Activities
	/**
	 * request a new GPS activity phase Activity will end after
	 * GPS_ACTIVITY_DURATION
	 * 
	 * @param nWidgetId
	 */
	public void requestNewGPSAcitivityPhase(long nWidgetId) {
		// Example: a request at t=1000 ms sets the end to 17000 ms. A new request for the same
		// widget restarts the phase.
		long currentGPSActivityEnds = System.currentTimeMillis()
				+ GPS_ACTIVITY_DURATION;
		nGPSActivityEnds.put(nWidgetId, currentGPSActivityEnds);
	}

	/**
	 * check if the GPS activity phase has ended for the given widget id, and
	 * trigger a new activity phase on expiry if no location has been detected
	 * 
	 * @param lWidgetid
	 * @return boolean is true if the GPS activity phase has ended
	 */
	public boolean isNewGPSAcitivityPhaseGone(long lWidgetid) {
		boolean bIsGone = false;
		// Expects requestNewGPSAcitivityPhase to have run for this widget id before, because the
		// stored end time is unboxed here.
		long currentGPSActivityEnds = nGPSActivityEnds.get(lWidgetid);
		// Exactly at the end time, for example 17000 - 17000 = 0, the phase already counts as
		// over.
		if ((currentGPSActivityEnds - System.currentTimeMillis()) <= 0) {
			if (getLastGpsLocation(lWidgetid) == null) {
				// failed GPS detection - start a new phase
				requestNewGPSAcitivityPhase(lWidgetid);
			} else {
				// if we have a valid location - we can proceed
				bIsGone = true;
			}
		}
		return bIsGone;
	}

	// helper
    public static String getLocalToUse(AccessControlToken oAct, OpenWeatherContainer oTargetMetaInfo) {
        String sLanguageAutomatic = oAct.getCurrentLanguage();
        if (oTargetMetaInfo != null) {
            // Only a non-empty widget language overrides the application language.
            if (!("".equals(oTargetMetaInfo.sWidgetLanguage))) {
                // the widget's own language wins over the application language
                sLanguageAutomatic = oTargetMetaInfo.sWidgetLanguage;
            }
        }
        return sLanguageAutomatic;
    }


    public static OpenWeatherContainer overtakeBaseCustomerSettings(
			AccessControlToken oAct, OpenWeatherContainer oW) {
		/**
		 * set the application's unit and language on the weather data
		 */
		if (oW != null) {
			oW.nWidgetUnit = oAct.getUnit();
			oW.sWidgetLanguage = oAct.getCurrentLanguage();
		}
		return oW;
	}

	/**
	 * postprocess weather data
	 * 
	 * - overtake customer settings from the widget's meta information, or in
	 *   the very first launch case from the base application settings
	 * 
	 * - add update-time
	 */
    public static OpenWeatherContainer reviseWeatherContent(int nWidgetId, Activity oActivity,
            OpenWeatherContainer oWeather, AccessControlToken oAct) {
        // A widget with no stored destination label is treated as launched for the very first
        // time.
        boolean bIsTruelyVeryFirst = (CircleWeatherUtils.extractDestinationLabel(oActivity, nWidgetId) == null);
        OpenWeatherContainer oWeatherTemp = null;
        if (!bIsTruelyVeryFirst) {
            OpenWeatherContainer oW = OpenWeatherUtils.getWeatherDataMetaInfoOnly(nWidgetId, oActivity.getContentResolver());
            // oWeather is changed in place, so the caller's object also receives the stored
            // settings and the new update time.
            oWeatherTemp = oWeather;
            oWeatherTemp.overtakeCustomerSettings(oW);
            oWeatherTemp = CircleWeatherUtils.reviseUpdateTime(oWeatherTemp, System.currentTimeMillis());
        } else {
            oWeatherTemp = overtakeBaseCustomerSettings(oAct, oWeather);
            oWeatherTemp = CircleWeatherUtils.reviseUpdateTime(oWeatherTemp, System.currentTimeMillis());
        }
        return oWeatherTemp;
    }

  

}
