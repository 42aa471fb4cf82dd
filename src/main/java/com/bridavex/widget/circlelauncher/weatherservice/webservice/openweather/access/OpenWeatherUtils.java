/*
 * Converts and formats weather readings, maps them to drawable icons, and reads and writes each
 * widget's OpenWeatherContainer as JSON through a ContentResolver row keyed by the widget id.
 * Display methods share the static DecimalFormat and SimpleDateFormat instances declared below.
 * getWeatherData is the read side, and setWeatherDataRawOnly and setWeatherDataComplete are the
 * write side, each updating first and inserting only when no row matched. updateForecasts connects
 * these parts: in phone temperature mode it starts the sensor logging service; otherwise it may
 * resolve a new woid from a 20-second GPS fix, loads complete weather, merges the widget settings
 * from the stored container, revises the update time and stores the result.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;

import com.google.gson.Gson;
import com.bridavex.widget.circlelauncher.sensor.access.SensorDataTemperatur;
import com.bridavex.widget.circlelauncher.sensor.access.TemperaturLoggerService;
import com.bridavex.widget.circlelauncher.weatherservice.gps.BackgroundGPSSelection;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.TargetDestinationList;

import de.bridavex.circleweather.R;
import de.bridavex.circleweather.base.BaseConstants;
import de.bridavex.circleweather.base.CircleWeatherUtils;
import de.bridavex.circleweather.base.ItemDetail;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.ParseException;

public class OpenWeatherUtils 
{
   /**
    * Tag passed to the Log.w calls in this class.
    */
   private static final String TAG = OpenWeatherUtils.class.getSimpleName();
   
   /**
    * Unit flag for Celsius.
    */
   public static final int UNITS_CELSIUS = 0; 
   
   /**
    * Unit flag for Fahrenheit.
    */
   public static final int UNITS_FAHRENHEIT = 1; 
  
   /**
    * Debug switch.
    */
   public static final boolean GLOBAL_DEBUG = false; 
   
   public static final String ASTRONOMY_TIME_FORMAT            = "HH:mm";
   /**
    * The "EEE" prefix adds the abbreviated weekday name ahead of the hour and minute, so a label
    * reads like "Mon 14:05" and not just "14:05".
    */
   public static final String ASTRONOMY_TIME_FORMAT_WITH_DAY   = "EEE HH:mm";
  
  /**
   * The language dependent constants.
   */
  public static final String COUNTRY_CODE  = "countryCode";
  public static final String COUNTRY_CODE__AUTO = "";
  public static final String COUNTRY_CODE__DE = "de";
  public static final String COUNTRY_CODE__FR = "fr";
  public static final String COUNTRY_CODE__ZH = "zh_tw";
  public static final String COUNTRY_CODE__TU = "tr";
  public static final String COUNTRY_CODE__RU = "ru";
  public static final String COUNTRY_CODE__US = "en";
  
  /**
   *  Value formatter.
   */
  public static DecimalFormat m_oDf = new DecimalFormat("##0.0");
   
  /**
   * Date formatter.
   */
  public static final SimpleDateFormat m_oAstronomyFormat       = new SimpleDateFormat(ASTRONOMY_TIME_FORMAT);
  /**
   * Both update-time formatters are chosen by nUpdateIntervall: above 10 the weekday variant is
   * used, otherwise plain HH:mm.
   */
  public static final SimpleDateFormat m_oLastUpdateTimeFormat  = new SimpleDateFormat(ASTRONOMY_TIME_FORMAT);
  public static final SimpleDateFormat m_oLastUpdateTimeFormat_Withday  = new SimpleDateFormat(ASTRONOMY_TIME_FORMAT_WITH_DAY);

  /**
   * Image references.
   */
  public static final int IMAGE_DEFAULT_HUMIDITY   = R.drawable.humidity50;
  /**
   * Along with IMAGE_DEFAULT_HUMIDITY, these are the same drawables that getIconHumidity,
   * getIconPressure and getIconWind return for the -1 marker and that getIconSunCondition returns
   * when it catches an exception.
   */
  public static final int IMAGE_DEFAULT_PRESSURE   = R.drawable.pressure_50;
  public static final int IMAGE_DEFAULT_ASTRONOMY  = R.drawable.astro_day_high;
  public static final int IMAGE_DEFAULT_WIND       = R.drawable.wind_north;
  
  /**
   * Method to check the data.
   * @param oW
   * @return
   */
  public static boolean isWeatherAvailable(OpenWeatherContainer oW)
  {
	  // Short-circuit evaluation keeps getWeather() from being called on a null container.
	  // updateForecasts uses this check to decide whether a load produced usable data.
	  return oW != null && oW.getWeather() != null;
  }
  
  /**
   * Method to check the data.
   * @param oW
   * @return
   */
  public static boolean isWeatherForecastAvailable(OpenWeatherContainer oW)
  {
	  // The same null-safe test, applied to the forecast part of the container.
	  return oW != null && oW.getWeatherForecast() != null;
  }
  
  public static int fahrenheitToCelsius(int tFahrenheit)
  {
  	// The float math truncates toward zero when cast. 100 F gives 5/9*68 = 37.78, which becomes
  	// 37, and 0 F gives -17.78, which becomes -17, not -18.
  	return (int)(5f/9f*(tFahrenheit-32));
  }

  /**
   * The cast also truncates here. 21 C gives 37.8+32 = 69.8, which becomes 69, and -18 C gives
   * -0.4, which becomes 0.
   */
  public static int celsiusToFahrenheit(int tCelsius)
  {
    // Fs = 1,8xC + 32
    return (int)( 1.8f * tCelsius + 32); 
  }
  
  /**
   * Float overload with no rounding, used by the float getTemperaturFormatted so that
   * DecimalFormat does the rounding.
   */
  public static float celsiusToFahrenheit(float tCelsius)
  {
    // Fs = 1,8xC + 32
    return  1.8f * tCelsius + 32; 
  }
  
  public static float ms_to_mph(float speed_mps) {
      // Factor for metres per second to miles per hour: 10 m/s gives about 22.37 mph.
      return 2.2369363f * speed_mps;
  }
  
  public static float ms_to_kmh(float speed_mps) {
      // Factor for metres per second to kilometres per hour: 10 m/s gives 36 km/h.
      return 3.6f * speed_mps;
  }
  
  public static String getWindFormatted(float nValue, int nUnit, Context oContext)
  {
	   String sFormatted;
	   // The temperature unit flag also picks the wind unit: UNITS_FAHRENHEIT gives mph and any
	   // other value gives km/h. The input is in m/s and the cast drops the fraction, so 5.5 m/s
	   // gives 19.8 and the text "19 km/h".
	   if (nUnit == UNITS_FAHRENHEIT)
	   {  
	       sFormatted = (int) ms_to_mph(nValue) + " mph";
	   } else {
	       sFormatted = (int) ms_to_kmh(nValue) + " km/h";
	   }
	   return sFormatted;
  }
  
  /**
   * Method to get the formatted temperatur from internal values.
   * 
   * @param nValue
   * @param nUnit
   * @param oContext
   * @param bShowUnit
   * @return
   */
  public static String getTemperaturFormatted(int nValue, int nUnit, Context oContext, boolean bShowUnit)
  {
	   // nValue is taken to be Celsius. For Fahrenheit it goes through the truncating int
	   // conversion, so 20 becomes "68", and the unit text is appended with no space when
	   // bShowUnit is true.
	   String sFormatted;
	   if (nUnit == UNITS_FAHRENHEIT)
	   {  
	       sFormatted = celsiusToFahrenheit(nValue) + "";
	   } else {
	       sFormatted = nValue + "";
	   }
	   // getUnitAsString always needs a non-null Context when bShowUnit is true, because it reads
	   // a string resource.
	   sFormatted =  sFormatted + (bShowUnit ? getUnitAsString(nUnit, oContext) : "");
	   return sFormatted;
  }
  
  /**
   * Method to get the formatted temperatur from internal values.
   * @param fValue
   * @param nUnit
   * @param oContext
   * @param bShowUnit
   * @return
   */
  public static String getTemperaturFormatted(float fValue, int nUnit, Context oContext, boolean bShowUnit)
  {
	   // Float variant: m_oDf ("##0.0") always prints exactly one decimal and rounds half-even.
	   // 21.46 C prints "21.5", and in Fahrenheit it becomes 70.628, which prints "70.6".
	   String sFormatted;
	   if (nUnit == UNITS_FAHRENHEIT)
	   {  
	       sFormatted = m_oDf.format(celsiusToFahrenheit(fValue)) + "";
	   } else {
	       sFormatted = m_oDf.format(fValue)  + "";
	   }
	   sFormatted =  sFormatted + (bShowUnit ? getUnitAsString(nUnit, oContext) : "");
	   return sFormatted;
  }
  
  /**
   * Any unit value other than UNITS_FAHRENHEIT gets the Celsius label. getText returns a
   * CharSequence, and concatenating it onto "" turns it into a String.
   */
  public static String getUnitAsString(int nUnit, Context oContext)
  {
	   String sUnit = "";
	   if (nUnit == UNITS_FAHRENHEIT){  
		   sUnit = sUnit + oContext.getText(R.string.temperature_f);
	   }
	   else
	   {
	       sUnit = sUnit + oContext.getText(R.string.temperature_c);
	   }
	   return sUnit;
  }
  
  /**
   * Method to get the Icon for the temperatur range.
   * @param fTempMin
   * @param fTempMax
   * @param fTempCurrent
   * @return
   */
  public static int getSensorTemperaturIcon(float fTempMin, float fTempMax, float fTempCurrent)
  {
	  // Scales the current value to a percentage of the min..max range and then picks the icon for
	  // that bucket. For example, min 10, max 30 and current 25 give 100/20*15 = 75, so
	  // sensortemp_75. Equal min and max skip the division, which would otherwise divide by a
	  // zero-width range, and show the middle icon. A value above max gives 100 or more, and a
	  // value below min gives a negative number that lands in sensortemp_0.
	  int nIcon = 0;
	  
	  // Check.
	  if (fTempMax == fTempMin)
	  {
		  // Nothing to do.
		  nIcon = R.drawable.sensortemp_50;
	  }
	  else
	  {
		  // Relative - interval : float.
		  int nValue = (int)(100f / (fTempMax - fTempMin) * (fTempCurrent - fTempMin));
		  // Now translate.
		  if (nValue >= 100)
		  {
			  nIcon = R.drawable.sensortemp_100;
		  } 
		  else if ((nValue < 100) && (nValue >= 95))
		  {
			  nIcon = R.drawable.sensortemp_95;
		  } 
		  else if ((nValue < 95) && (nValue >= 90))
		  {
			  nIcon = R.drawable.sensortemp_90;
		  } 
		  else if ((nValue < 90) && (nValue >= 80))
		  {
			  nIcon = R.drawable.sensortemp_80;
		  } 
		  else if ((nValue < 80) && (nValue >= 75))
		  {
			  nIcon = R.drawable.sensortemp_75;
		  } 
		  else if ((nValue < 75) && (nValue >= 70))
		  {
			  nIcon = R.drawable.sensortemp_70;
		  } 
		  else if ((nValue < 70) && (nValue >= 60))
		  {
			  nIcon = R.drawable.sensortemp_60;
		  } 
		  else if ((nValue < 60) && (nValue >= 55))
		  {
			  nIcon = R.drawable.sensortemp_55;
		  } 
		  else if ((nValue < 55) && (nValue >= 50))
		  {
			  nIcon = R.drawable.sensortemp_50;
		  } 
		  else if ((nValue < 50) && (nValue >= 45))
		  {
			  nIcon = R.drawable.sensortemp_45;
		  } 
		  else if ((nValue < 45) && (nValue >= 40))
		  {
			  nIcon = R.drawable.sensortemp_40;
		  } 
		  else if ((nValue < 40) && (nValue >= 30))
		  {
			  nIcon = R.drawable.sensortemp_30;
		  } 
		  else if ((nValue < 30) && (nValue >= 25))
		  {
			  nIcon = R.drawable.sensortemp_25;
		  } 
		  else if ((nValue < 25) && (nValue >= 20))
		  {
			  nIcon = R.drawable.sensortemp_20;
		  } 
		  else if ((nValue < 20) && (nValue >= 10))
		  {
			  nIcon = R.drawable.sensortemp_10;
		  } 
		  else if ((nValue < 10) && (nValue >= 5))
		  {
			  nIcon = R.drawable.sensortemp_5;
		  } 
		  else if ((nValue < 5))
		  {
			  // Also catches any negative percentage, meaning the current reading is below
			  // fTempMin.
			  nIcon = R.drawable.sensortemp_0;
		  } else {
			  nIcon = R.drawable.pressure_50;
		  }
	  }
	  
	  return nIcon;
  }
  
  
  /**
   * Method to get the time-based data based on the sensor data.
   * @return
   */
  public static String getSensorTemperaturTimestampFormatted(Context oContext, OpenWeatherContainer oW, SensorDataTemperatur oOneSensorDataTemperatur)
  {
	  String sTime = "";
	  // Reads oW.nUpdateIntervall, so oW must be non-null. An interval of 12 formats the sensor
	  // timestamp with the weekday pattern, while 6 gives plain HH:mm. The timestamp is passed to
	  // Date, so it is treated as epoch milliseconds.
	  if (oW.nUpdateIntervall > 10)
	  {
		  sTime = m_oLastUpdateTimeFormat_Withday.format(new Date(oOneSensorDataTemperatur.timestamp));
	  }
	  else
	  {
		  sTime = m_oLastUpdateTimeFormat.format(new Date(oOneSensorDataTemperatur.timestamp));
	  }
	  return sTime;
  }
  
  /**
   * Method to get a dummy item for the chart.
   * @param oContext
   * @param oW
   * @param nZeroBasedIdx
   * @param lLastItemTime
   * @param bIsForecast
   * @return
   */
  public static ItemDetail getEmptyTemperaturIconForPosition(Context oContext, OpenWeatherContainer oW, int nZeroBasedIdx, long lLastItemTime, boolean bIsForecast)
  {
	  // A new dummy.
	  ItemDetail dummy = new ItemDetail();
	  
	  // Time to show (based on the update intervall).
	  String sTime = "";
	  // The interval is converted from hours to milliseconds, so 3 becomes 10,800,000.
	  long lUpdateIntervallInMS = oW.nUpdateIntervall*60*60*1000;
	  // Steps back (index + 1) intervals from the last real item. With a 3-hour interval and the
	  // last item at 12:00, index 0 gives 09:00 and index 2 gives 03:00.
	  long lExpectedTimeForMeasurement = lLastItemTime - (nZeroBasedIdx*lUpdateIntervallInMS+lUpdateIntervallInMS);
	  // Set time.
	  if (oW.nUpdateIntervall > 10)
	  {
		sTime = m_oLastUpdateTimeFormat_Withday.format(new Date(lExpectedTimeForMeasurement));
	  } else {
		sTime = m_oLastUpdateTimeFormat.format(new Date(lExpectedTimeForMeasurement));
	  }
	  // The placeholder uses the "na" sensor icon and an empty second label, so only the estimated
	  // time appears in the chart slot.
	  dummy.setItemIcon(oContext.getResources().getDrawable(R.drawable.sensortemp_na));
      dummy.setItemLabel2("");
      dummy.setItemLabel(sTime);
      dummy.setItemIsForcast(bIsForecast);
      
      return dummy;
  }
  
  /**
   * Returns the Icon based on pressure.
   * 
   * @param APIValue
   * @return
   */
  public static int getIconPressure(float APIValue)
  {
	  int icon = 0;
	  // The value is truncated before testing, so 1017.9 becomes 1017 and gets pressure_50. The -1
	  // marker is checked before the "< 990" bucket so it shows the neutral icon and not
	  // pressure_0. Buckets: 1025 and up, 1018-1024, 1008-1017, 990-1007, below 990.
	  int nValue = (int)APIValue;
	  if (-1 == nValue)
	  {
		  icon = R.drawable.pressure_50;
	  }
	  else if (nValue >= 1025)
  	  {
  		   icon = R.drawable.pressure_100;
  	  }
	  else if (nValue < 1025 && nValue >= 1018)
	  {
	  	    icon = R.drawable.pressure_75;
	  }
	  else if (nValue < 1018 && nValue >= 1008)
	  {
	    	icon = R.drawable.pressure_50;
	  }
	  else if (nValue < 1008 && nValue >=  990)
	  {
		    icon = R.drawable.pressure_25;
	  }
	  else if (nValue < 990)
	  {
		    icon = R.drawable.pressure_0;
	  } else {
		  icon = R.drawable.pressure_50;
	  }
  	  
	  return icon;
  }
  
  /**
   * Now get icon for wind.
   * 
   * @param APIValue
   * @return
   */
  public static int getIconWind(float APIValue)
  {
	  int icon = 0;
	  // Splits the compass into eight 45-degree sectors centred on the directions. The int value
	  // is compared against half-degree bounds, so 22 is north and 23 is northeast, and 337 to 360
	  // wrap back to north. The -1 marker and anything outside 0..360 also give north.
	  int nValue = (int)APIValue;
	  if (-1 == nValue)
	  {
		  icon = R.drawable.wind_north;
	  }
	  else if (nValue < 22.5 && nValue >= 0)
  	  {
	      icon = R.drawable.wind_north;
  	  }
	  else if (nValue < 67.5 && nValue >= 22.5)
  	  {
	      icon = R.drawable.wind_northeast;
  	  }
	  else if (nValue < 112.5 && nValue >= 67.5)
	  {
	      icon = R.drawable.wind_east;
	  }
	  else if (nValue < 157.5 && nValue >= 112.5)
	  {
	      icon = R.drawable.wind_southeast;
	  }
	  else if (nValue < 202.5 && nValue >= 157.5)
	  {
	      icon = R.drawable.wind_south;
	  }
	  else if (nValue < 247.5 && nValue >= 202.5)
	  {
	      icon = R.drawable.wind_southwest;
	  }
	  else if (nValue < 292.5 && nValue >= 247.5)
	  {
	      icon = R.drawable.wind_west;
	  }
	  else if (nValue < 337.5 && nValue >= 292.5)
	  {
	      icon = R.drawable.wind_northwest;
	  }
	  else if (nValue <= 360 && nValue >= 337.5)
	  {
	      icon = R.drawable.wind_north;
	  } else {
		  icon = R.drawable.wind_north;
	  }
  	  
	  return icon;
  }
  
  /**
   * Method to get the appropriate humidity icon.
   * 
   * @param APIValue
   * @return
   */
  public static int getIconHumidity(float APIValue)
  {
	  int icon = 0;
	  // Humidity percent is truncated and then bucketed in steps of 20: 80 and up gives
	  // humidity100, 60-79 humidity75, 40-59 humidity50, 20-39 humidity25, and below 20 humidity0.
	  // The -1 marker is tested first so it gets humidity50 and not humidity0.
	  int nValue = (int)APIValue;
	  if (-1 == nValue)
	  {
		  icon = R.drawable.humidity50;
	  } else if (nValue >= 80)
  	  {
  		   icon = R.drawable.humidity100;
  	  } else if (nValue < 80 && nValue >= 60)
  	  {
  		   icon = R.drawable.humidity75;
  	  }
	  else if (nValue < 60 && nValue >= 40)
  	  {
  		   icon = R.drawable.humidity50;
  	  }
	  else if (nValue < 40 && nValue >= 20)
  	  {
  		   icon = R.drawable.humidity25;
  	  }
	  else if (nValue < 20)
  	  {
  		   icon = R.drawable.humidity0;
  	  } else {
  		   icon = R.drawable.humidity50;
  	  }
  	  
	  return icon;
  }
  
  
  /**
   * Returns true if for the stored values it's still daytime.
   * 
   * @return
   */
  public static boolean isDaytime(OpenWeatherContainer oWeatherContainerData)
  {
	  Date oArisingTimeParse;
	  Date oSunsetTimeParse;
	  // Fallback hours used when the container, its weather or its location is null, or when
	  // reading sunrise or sunset throws. The window is then 06:00 up to but not including 20:00.
	  int  nArisingTime = 6;
	  int  nSunsetTime = 20;
	  
	  try 
	  {
		  // Validation.
		  if (null != oWeatherContainerData && null != oWeatherContainerData.getWeather() && null != oWeatherContainerData.getWeather().location)
		  {
			  // Sunrise and sunset are passed to Date, which treats them as epoch milliseconds.
			  // getHours reads them in the device's default time zone, and minutes are dropped.
			  oArisingTimeParse = new Date(oWeatherContainerData.getWeather().location.getSunrise());
			  oSunsetTimeParse  = new Date(oWeatherContainerData.getWeather().location.getSunset());
				
			  nArisingTime = oArisingTimeParse.getHours();
			  nSunsetTime = oSunsetTimeParse.getHours();
		  }
		  else
		  {
			  Log.w(TAG, "See null in daytime extraction, take defaults");
		  }
	  }
	  catch (Exception e) 
	  {
	  }
	  
	  // now.
	  Time time = new Time();
	  // Compares only the device's current hour. With sunrise at 5:40 and sunset at 21:10, daytime
	  // runs from 5:00 through 20:59.
	  time.setToNow();
	  return time.hour >= nArisingTime && time.hour < nSunsetTime;
  }
  
  // nMyTimezoneOffset in ms
  public static String getSunConditionText(long sAPIValueArise, long sAPIValueSet, int nDestinationUtcOffset, int nMyTimezoneOffset)
  {
	 // hours !
	 long lHourShiftBasedOnUTCOffset = nDestinationUtcOffset * 1000 * 60 * 60 - nMyTimezoneOffset;
	  
	 // The shift is the destination UTC offset in hours, converted to ms, minus the device offset
	 // in ms. Formatting in the device zone then shows the destination's wall clock. For a
	 // destination at +2 and a device at UTC+1 (3,600,000), the shift is 3,600,000, so 05:00
	 // device time prints as 06:00, and the output looks like "06:00-20:30".
	 return new StringBuilder(m_oAstronomyFormat.format(new java.sql.Time(sAPIValueArise + lHourShiftBasedOnUTCOffset))).append("-").append(m_oAstronomyFormat.format(new java.sql.Time(sAPIValueSet + lHourShiftBasedOnUTCOffset))).toString();
  }

  // lMyTimezoneOffset in ms
  public static int getIconSunCondition(long sAPIValueArise, long sAPIValueSet, int nDestinationUtcOffset, long lMyTimezoneOffset) 
  {
	  int icon;
	  // The same shift as getSunConditionText, but computed in long arithmetic.
	  long lHourShiftBasedOnUTCOffset = (long)nDestinationUtcOffset * 1000l * 60l * 60l - lMyTimezoneOffset;
	  
	  // Copy value objects.
	  Date oArisingTimeParse;
	  Date oSunsetTimeParse;
	  Date oArisingTime;
	  Date oSunsetTime;
	  
	  try
	  {
		oArisingTimeParse = new Date(sAPIValueArise + lHourShiftBasedOnUTCOffset);
		oSunsetTimeParse  = new Date(sAPIValueSet + lHourShiftBasedOnUTCOffset);
		// The new Dates start at the current moment, and only hour and minute are copied onto
		// them. This projects the destination's sunrise and sunset onto today's date, so they can
		// be compared with the destination "now".
		oArisingTime = new Date();
		oSunsetTime = new Date();
	    // Set only hours and minutes to compare.
		oArisingTime.setHours(oArisingTimeParse.getHours());
		oArisingTime.setMinutes(oArisingTimeParse.getMinutes());
		oSunsetTime.setHours(oSunsetTimeParse.getHours());
		oSunsetTime.setMinutes(oSunsetTimeParse.getMinutes());
		
		GregorianCalendar oArisingTimeCal = new GregorianCalendar();
		GregorianCalendar oSunsetTimeCal = new GregorianCalendar();
		GregorianCalendar oDestinationTimeCal = new GregorianCalendar();
		// The device offset is reduced to whole hours by integer division, so a UTC+5:30 device
		// (19,800,000 ms) counts as 5, and a destination at +9 gives a delta of 4.
		int nDeltaTimezone = nDestinationUtcOffset - (int)(lMyTimezoneOffset/(1000l*60l*60l));
		// Destination "now" is the device's current time plus the hour delta. For example, device
		// +1 and destination +9 add 8 hours.
		oDestinationTimeCal.add(GregorianCalendar.HOUR_OF_DAY,nDeltaTimezone);
		Date oDestinationTime = oDestinationTimeCal.getTime();
		// Classifies destination "now" against sunrise and sunset (example: 06:00 and 20:00). More
		// than 2 hours before sunrise gives night_dawn (03:00); within 2 hours before gives
		// morning (05:00). Within 2 hours after sunset gives evening (21:00), and later gives
		// night_dawn (23:00). Between the two, the first 2 hours after sunrise give morning
		// (07:30), the last 2 hours before sunset give evening (19:00), and the rest give day_high
		// (12:00).
		if (oDestinationTime.before(oArisingTime))
		{
		 oArisingTimeCal.setTime(oArisingTime);
		 oArisingTimeCal.add(GregorianCalendar.HOUR_OF_DAY,-2);
		 if (oDestinationTimeCal.before(oArisingTimeCal))
		 {
		 	icon = R.drawable.astro_night_dawn;
		 } else {
		 	icon = R.drawable.astro_morning;
		 }
		} else if (oDestinationTime.after(oSunsetTime)) {
		 oSunsetTimeCal.setTime(oSunsetTime);
		 oSunsetTimeCal.add(GregorianCalendar.HOUR_OF_DAY,2);
		 if (oDestinationTimeCal.after(oSunsetTimeCal))
		 {
		 	icon = R.drawable.astro_night_dawn;
		 } else {
		 	icon = R.drawable.astro_evening;
		 }
		}
		else
		{
			oArisingTimeCal.setTime(oArisingTime);
			oArisingTimeCal.add(GregorianCalendar.HOUR_OF_DAY,+2);
			oSunsetTimeCal.setTime(oSunsetTime);
			oSunsetTimeCal.add(GregorianCalendar.HOUR_OF_DAY,-2);
			if (oDestinationTimeCal.before(oArisingTimeCal))
			{
				icon = R.drawable.astro_morning;
			}
			else if (oDestinationTimeCal.after(oSunsetTimeCal))
			{
				icon = R.drawable.astro_evening;
			}
			else
			{
				icon = R.drawable.astro_day_high;
			}
		}
	  }
	  catch (Exception e) 
	  {
			// Log this.
			e.printStackTrace();
			// Any exception in the date work falls back to the full-day icon, the same drawable as
			// IMAGE_DEFAULT_ASTRONOMY.
			icon = R.drawable.astro_day_high;
	  }
  	  
	  return icon;
   }
  
  /**
   * Returns the icon resource id.
   *  
   * @param nConditionCode
   * @return
   */
  public static int getIconForForecast(int nConditionCode, boolean daytime) 
  {
	  // Create the image.
	  int nIcon = R.drawable.thunderstorm;
	  
      // nIcon starts as the thunderstorm drawable. Cases that set only a night icon (the 201-232
      // group, 771, 781) therefore keep it by day, and codes with no case reach the default and
      // get the empty-weather icons.
      switch (nConditionCode)
      {
        case 200: // Thunderstorm, light rain
        	if (daytime)
        	{
        	 nIcon = R.drawable.chance_of_tstorm;
        	} else {
           	 nIcon = R.drawable.chance_of_tstorm_night;
        	}
            break;
        // These thunderstorm codes share one branch: the plain thunderstorm icon by day, its night
        // variant otherwise.
        case 201: // Thunderstorm, rain
        case 202: // Thunderstorm, heavy rain
        case 211: // Thunderstorm, light rain
        case 212: // Thunderstorm, rain
        case 231: // Thunderstorm, heavy rain
        case 232: // Thunderstorm, heavy rain     	
        case 221: // Thunderstorm, heavy rang
        	if (daytime)
         	{
        		// Keep the default thunderstorm icon.
         	} else {
        		nIcon = R.drawable.thunderstorm_night;
         	}
            break;
        case 210: // Thunderstorm
        case 230: // Thunderstorm, heavy rain
        {
        	if (daytime)
         	{
        		nIcon = R.drawable.chance_of_tstorm;
         	} else {
        		nIcon = R.drawable.chance_of_tstorm_night;
         	}
        }
            break;
            
        case 300: // Drizzle, light intensity
        	if (daytime)
         	{
        		nIcon = R.drawable.chance_of_storm;
         	} else {
        		nIcon = R.drawable.chance_of_storm_night;
         	}
            break;
        case 301: // Drizzle
        case 302: // Drizzle, heavy intensity
        	if (daytime)
         	{
        		nIcon = R.drawable.storm;
         	} else {
        		nIcon = R.drawable.storm_night;
         	}
            break;
        case 310: // Drizzle, light intensity
        	if (daytime)
         	{
        		nIcon = R.drawable.chance_of_storm;
         	} else {
        		nIcon = R.drawable.chance_of_storm_night;
         	}
            break;
        case 311: // Drizzle
        	if (daytime)
         	{
        		nIcon = R.drawable.chance_of_storm;
         	} else {
        		nIcon = R.drawable.chance_of_storm_night;
         	}
            break;
        case 312: // Drizzle, heavy intensity
        	if (daytime)
         	{
        		nIcon = R.drawable.storm;
         	} else {
        		nIcon = R.drawable.storm_night;
         	}
            break;
        case 321: // Drizzle, shower rain
        	if (daytime)
         	{
        		nIcon = R.drawable.chance_of_storm;
         	} else {
        		nIcon = R.drawable.chance_of_storm_night;
         	}
            break;
        // Both branches give the same rain drawable, so these two codes ignore the day/night flag.
        case 313: // Drizzle, showers, rain
        case 314: // Drizzle, heavy showers, rain
        	if (daytime)
         	{
        		nIcon = R.drawable.rain;
         	} else {
        		nIcon = R.drawable.rain;
         	}
        	break;
        	
        case 500: // Rain, light rain
        	if (daytime)
         	{
        		nIcon = R.drawable.chance_of_rain;
         	} else {
        		nIcon = R.drawable.chance_of_rain_night;
         	}
            break;
        case 501: // Rain, moderate rain
        case 502: // Rain, heavy intensity rain
        case 503: // Rain, very heavy rain
        case 504: // Rain, extreme rain
        	if (daytime)
         	{
        		nIcon = R.drawable.storm;
         	} else {
        		nIcon = R.drawable.storm_night;
         	}
            break;
        // Freezing rain gets the mixed rain-and-snow drawable and not a plain rain icon.
        case 511: // Rain, freezing rain
        	if (daytime)
         	{
        		nIcon = R.drawable.rain_snow;
         	} else {
        		nIcon = R.drawable.rain_snow_night;
         	}
            break;
        case 520: // Rain, light intensity shower rain
        	if (daytime)
         	{
        		nIcon = R.drawable.chance_of_rain;
         	} else {
        		nIcon = R.drawable.chance_of_rain_night;
         	}
            break;
        case 521: // Rain, shower rain
        case 522: // Rain, heavy intensity shower rain
        	if (daytime)
         	{
        		nIcon = R.drawable.storm;
         	} else {
        		nIcon =  R.drawable.storm_night;
         	}
        	break;
        	
        case 531: // Rain, ragged shower rain
        	if (daytime)
         	{
        		nIcon = R.drawable.rain;
         	} else {
        		nIcon =R.drawable.rain_night;
         	}
            break;
          
        case 600: // Snow, light snow
        	if (daytime)
         	{
            	 nIcon = R.drawable.flurries;
         	} else {
             	 nIcon = R.drawable.flurries_night;
         	}
            
          break;
        case 601: // Snow
        	if (daytime)
         	{
        		nIcon =  R.drawable.snow;
         	} else {
        		nIcon =  R.drawable.snow_night;
         	}
          break;
        case 602: // Snow, heavy snow
        	if (daytime)
         	{
        		nIcon = R.drawable.snow;
         	} else {
        		nIcon = R.drawable.snow_night;
         	}
          break;
        case 611: // Snow, sleet
        	if (daytime)
         	{
        	  nIcon = R.drawable.sleet;
         	} else {
        	  nIcon = R.drawable.sleet_night;
         	}
          break;
        case 612: // Snow, heavy sleet
        	if (daytime)
         	{
        	  nIcon = R.drawable.sleet;
         	} else {
        	  nIcon = R.drawable.sleet_night;    
         	}
          break;
        case 615: // Snow, showers, sleet
        case 620: // Snow, light shower snow
        case 621: // Snow, showers, snow
        	if (daytime)
         	{
        	  nIcon = R.drawable.chance_of_snow;
         	} else {
        	  nIcon = R.drawable.chance_of_snow_night;
         	}
          break;
        case 616: // Snown showers
        	if (daytime)
         	{
                nIcon = R.drawable.rain_snow;
         	} else {
                nIcon = R.drawable.rain_snow_night;
         	}
          break;
        case 622: // Snow, heavy shower snow
        {
        	if (daytime)
         	{
                nIcon = R.drawable.snow;
         	} else {
                nIcon = R.drawable.snow_night;
         	}
        }
      break;
   
      case 701: // Mist
    		  if (daytime)
    	    	 {
    	    	   nIcon = R.drawable.mist;
    	    	 } else {
    	    	   nIcon = R.drawable.mist_night;
    	    	 }
        break;

      case 711: // Smoke
    		  if (daytime)
       	     {
          	    nIcon = R.drawable.smoke;
       	     } else {
        	    nIcon = R.drawable.smoke_night;
       	     }
        break;

      case 721: // Haze
    		  if (daytime)
         	   {
         		 nIcon = R.drawable.haze;
         	   } else {
         		 nIcon = R.drawable.haze_night;
         	   }
        break;

      case 731: // Sand/Dust Whirls
    		  if (daytime)
        	    {
        		   nIcon = R.drawable.mist;
        	    } else {
        		   nIcon = R.drawable.mist_night;
        	    }
        break;

      case 741: // Fog
    		  if (daytime)
       		   {
       		      nIcon = R.drawable.fog;
       		   } else {
       		      nIcon = R.drawable.fog_night;
       		   }
        break;

      case 751: // Sand
    		  if (daytime)
      		   {
        		  nIcon = R.drawable.dust;
      		   } else {
        		  nIcon = R.drawable.dust_night;
      		   }
        break;

      case 761: // Amount of dust
    		  if (daytime)
     		   {
     		      nIcon = R.drawable.dust;
     		   } else {
     		      nIcon = R.drawable.dust_night;
     		   }
            break;

      case 762: // Amount of dust
    		  if (daytime)
    		   {
    		      nIcon = R.drawable.dust;
    		   } else {
    		      nIcon = R.drawable.dust_night;
    		   }
        break;
        
      case 771:      // Squalls
    		  if (daytime)
    		   {
    		      // Keep the default thunderstorm icon.
    		   } else {
    		      nIcon = R.drawable.thunderstorm_night;
    		   }
    	  break;
    	  
      case 781:     // Tornado
    		  if (daytime)
    		   {
    		      // Keep the default thunderstorm icon.
    		   } else {
    		      nIcon = R.drawable.thunderstorm_night;
    		   }
        break;

        // Sky codes
      case 800: // Sky is Clear
      {
    	   if (daytime)
    	   {
    		   nIcon = R.drawable.sunny;
    	   } else {
    		   nIcon = R.drawable.sunny_night;
    	   }
    	  break;
      }
        
      case 801: // Few clouds
      {
    	   if (daytime)
    	   {
    		   nIcon = R.drawable.mostly_sunny;
    	   } else {
    		   nIcon = R.drawable.mostly_sunny_night;
    	   }
          break;
      }
        
      case 802: // Scattered clouds
      {        
    	   if (daytime)
    	   {
    		   nIcon = R.drawable.mostly_cloudy;
    	   } else {
    		   nIcon = R.drawable.mostly_cloudy_night;
    	   }
    	   break;
      }
        
      case 803: // Broken clouds
      case 804: // Overcast clouds
      {
    	  	if (daytime)
    	  	{
    	  		   nIcon = R.drawable.cloudy;
    	  	} else {
    	  		   nIcon = R.drawable.cloudy_night;
    	  	}
    	    break;
      }

      // 9xx are some additional combinations
      case 900: // Tornado
    	  if (daytime)
    	  {
       		  nIcon = R.drawable.thunderstorm;
    	  } else {
       		  nIcon = R.drawable.thunderstorm_night;
    	  }
        break;
      case 901: // Tropical storm
    	  if (daytime)
    	  {
       		  nIcon = R.drawable.thunderstorm;
    	  } else {
       		  nIcon = R.drawable.thunderstorm_night;
    	  }
        break;
      case 902: // Hurricane
    	  if (daytime)
    	  {
       		  nIcon = R.drawable.thunderstorm;
    	  } else {
       		  nIcon = R.drawable.thunderstorm_night;
    	  }
        break;
      case 903: // Cold
    	  if (daytime)
    	  {
       		  nIcon = R.drawable.icy;
    	  } else {
       		  nIcon = R.drawable.icy_night;
    	  }
        break;
      case 904: // Hot
    	  if (daytime)
    	  {
       		  nIcon = R.drawable.sunny;
    	  } else {
       		  nIcon = R.drawable.sunny_night;
    	  }
        break;
      // Both branches give the day sunny drawable, so windy has no night variant.
      case 905: // Windy
    	  if (daytime)
    	  {
       		  nIcon = R.drawable.sunny;
    	  } else {
       		  nIcon = R.drawable.sunny;
    	  }
        break;
        
      case 906: // Hail
    	  if (daytime)
    	  {
       		  nIcon = R.drawable.hail;
    	  } else {
       		  nIcon = R.drawable.hail_night;
    	  }
        break;

        // The whole 951-962 wind-scale range shares the cloudy icon pair.
        case 951: // Calm
        case 952: // Calm to light breeze
        case 953: // Light breeze
        case 954: // Moderate breeze
        case 955: // Fresh breeze
        case 956: // Strong breeze to high wind
        case 957: // near gale
        case 958: // Gale
        case 959: // severe gale to strong storm
        case 960: 	// Storm
        case 961: 	// Violent storm
        case 962: 	// Hurricane
        	  if (daytime)
        	  {
           		  nIcon = R.drawable.cloudy;
        	  } else {
           		  nIcon = R.drawable.cloudy_night;
        	  }
          break;
            
        // Codes without a case land here and get the empty-weather icons, not the initial
        // thunderstorm value.
        default:
        	  if (daytime)
        	  {
           		  nIcon = R.drawable.emptyweather;
        	  } else {
           		  nIcon = R.drawable.emptyweather_night;
        	  }
          break;
      }

      return nIcon;
	  
	}
  
  /**
   * Searches the city.
   * @param sNameFromUI
   * @return
   */
  public static TargetDestinationList searchCityByName(String sNameFromUI)
  {
	    boolean bOmitHttpCall = false;
	    // Always passes false for the helper's bOmitHttpCall flag and returns the helper's list
	    // unchanged. updateForecasts checks the list for null and for emptiness before using it.
	    return OpenWeatherApiWeatherExtractorHelper.searchCityByName(sNameFromUI, bOmitHttpCall);
  }
  
  
  /**
   * Searches the city.
   * @param sLat
   * @param sLon
   * @return
   */
  public static TargetDestinationList searchCityByGPS(String sLat, String sLon)
  {
	    boolean bOmitHttpCall = false;
	    // Coordinates travel as strings; updateForecasts builds them by concatenating the Location
	    // doubles with "".
	    return OpenWeatherApiWeatherExtractorHelper.searchCityByGPS(sLat, sLon, bOmitHttpCall);
  }
  
  /**
   * Returns the weather.
   * @param nWidgetId
   * @param resolver
   * @return
   */
  public static OpenWeatherContainer getWeatherDataMetaInfoOnly(int nWidgetId, ContentResolver resolver)
  {
	  // Delegates straight to getWeatherData, so the full JSON row is read and parsed here too.
	  return getWeatherData(nWidgetId, resolver);
  }
  
  /**
   * Returns the weather.
   * @param nWidgetId
   * @param resolver
   * @return
   */
  public static OpenWeatherContainer getWeatherData(int nWidgetId, ContentResolver resolver)
  {
	  	// Buffer.
	  OpenWeatherContainer weatherData=null;
	    
	    // For this 
	    Cursor cursor = null;
	    
	    try
	    {
	      // The widget's row URI is the weather content URI with the widget id appended as the
	      // last path segment.
	      Uri appWidgetUriWeatherData = ContentUris.withAppendedId(BaseConstants.WEATHER_URI, nWidgetId);

	      // Check if there is already weather data for this app widget id.
	      cursor = resolver.query(appWidgetUriWeatherData, null, null, null, null);
	      // Only the first row is read; an empty cursor makes moveToFirst false and leaves
	      // weatherData null.
	      if (cursor != null && cursor.moveToFirst())
	      {
	        // Any exception from the query, the column lookup or the JSON parsing is swallowed by
	        // the catch below and leads to the empty-container fallback.
	        String oWeatherValue = cursor.getString(cursor.getColumnIndex(BaseConstants.COLUMNS_WEATHER_WRAW));
	        if (oWeatherValue != null)
	        {
	        	Gson gson = new Gson();
	        	// Gson rebuilds the whole container from the raw column that setWeatherDataRawOnly
	        	// and setWeatherDataComplete write with gson.toJson.
	        	weatherData = gson.fromJson(oWeatherValue, OpenWeatherContainer.class);
	        }
	      }
	    }
	    catch (Exception ex)
	    {
	    }
	    finally
	    {
	      if (cursor != null)
	      {
	    	// Runs on success and on failure, so the cursor is closed in both cases.
	    	cursor.close();
	      }
	    }
		  
	    // Never returns null: a missing row, a null raw column and a failed parse all yield a
	    // fresh container. Callers therefore cannot tell "nothing stored" from "stored but
	    // unreadable".
	    if (null == weatherData)
	    {
	    	weatherData = new OpenWeatherContainer();
	    }
	    
	    return weatherData;
  }
  
  /**
   *  Writes the data.
   *  
   * @param nWidgetId
   * @param resolver
   * @param weatherData
   * @return
   */
  public static boolean setWeatherDataRawOnly(int nWidgetId, ContentResolver resolver, OpenWeatherContainer weatherData)
  {
    // In case we have troubl.
  	boolean bShouldHaveUrisLock = false;
    // For this 
    Cursor cursor = null;
    
    // Stays true unless an exception is thrown. The update count is only used for the zero test,
    // and the insert's result is not inspected.
    boolean bSuccessfull = true;
    
    try
    {
       
       Uri appWidgetUriWeatherData = ContentUris.withAppendedId(BaseConstants.WEATHER_URI, nWidgetId);
       ContentValues values = new ContentValues();
       try
       {
    	// Transform all to JSON and insert to DB.   
    	Gson gson = new Gson();
      	
    	// Init the values.
    	values.put("_id", nWidgetId);
    	// The raw column carries the entire container as JSON; this is what getWeatherData reads
    	// back.
    	values.put(BaseConstants.COLUMNS_WEATHER_WRAW, gson.toJson(weatherData));
        
    	// An existing row receives only _id and the raw JSON, so its other columns keep their
    	// earlier values. Only when no row matched is the full column set below added and
    	// inserted.
    	int nUpdates = resolver.update(appWidgetUriWeatherData, values, null, null);
        
        // Nothing updated - insert a new row.
        if (nUpdates ==0)
        {
	        // Init the values.
	    	values.put("_id", nWidgetId);
	    	values.put(BaseConstants.COLUMNS_WEATHER_WRAW, gson.toJson(weatherData));
	    	// When getWeather() is non-null, its location, currentCondition and temperature are
	    	// dereferenced. A null among them throws, is caught below and makes the method return
	    	// false without inserting.
	    	values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_DESTINATION, weatherData.getWeather() == null ? "" : weatherData.getWeather().location.getCity());
	    	values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_GPS_LAT, weatherData.getWeather() == null ? "-1" : weatherData.getWeather().location.getLatitude() + "");
	    	values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_GPS_LON, weatherData.getWeather() == null ? "-1" : weatherData.getWeather().location.getLongitude() + "");
	    	values.put(BaseConstants.COLUMNS_WEATHER_WCONDITION, weatherData.getWeather() == null ? "-1" : weatherData.getWeather().currentCondition.getCondition());
	    	values.put(BaseConstants.COLUMNS_WEATHER_WVALUE, weatherData.getWeather() == null ? "-1" : weatherData.getWeather().temperature.getTemp() + "");
	    	values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_LANGUAGE, weatherData.getWeather() == null ? "-1" : weatherData.getWeather().temperature.getTemp() + "");
	    	// A null woid is stored as the text "-1", the same marker used for the other missing
	    	// fields.
	    	values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_WOID, weatherData.sWoId == null ? "-1" : weatherData.sWoId);
	    	values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_LANGUAGE, weatherData.sWidgetLanguage);
	    	values.put(BaseConstants.COLUMNS_WEATHER_UPDATEINTERVALL, weatherData.nUpdateIntervall+"");
	    	values.put(BaseConstants.COLUMNS_WEATHER_LASTUPDATETIME, weatherData.lLastUpdate+"");
	    	values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_UNIT, weatherData.nWidgetUnit + "");
	    	// The mode is put as an Integer, so it is stored as a number and not as text like the
	    	// neighbouring values.
	    	values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_WMODE, Integer.valueOf(weatherData.getPhone_temperatur_mode()));
	    	resolver.insert(appWidgetUriWeatherData, values);
        }
       }
       catch (Exception ex)
       {
    	 bSuccessfull = false;
       }
    }
    catch (Exception ex)
    {
      bSuccessfull = false;
    }
    finally
    {
      if (bShouldHaveUrisLock)
      {
    	cursor.close();
      }
   }
   return bSuccessfull;
  }
  
  
  /**
   * And now store the weather data.
   * 
   * @param nWidgetId
   * @param resolver
   * @param weatherData completely loaded.
   * @return
   */
  public static boolean setWeatherDataComplete(int nWidgetId, ContentResolver resolver, OpenWeatherContainer weatherData)
  {
    // In case we have troubl.
  	boolean bShouldHaveUrisLock = false;
    // For this 
    Cursor cursor = null;
    
    boolean bSuccessfull = true;
    
    try
    {
       
       // A null container is rejected with a log entry and a false result, and nothing is written.
       if (null == weatherData)
       {
	      Log.w(TAG, "Unable to store WeatherData - the weatherobject is null !!!!!");
		  bSuccessfull = false; 
       }
       else
       {
    	   // For the phone mode, we do not increase the counter and we
    	   // also ignore the fallbacks.
    	   if (!weatherData.isPhoneTemperaturMode())
    	   {
    	       // In weather mode, a missing current or forecast part is only logged; the container
    	       // is still written below.
    	       if (weatherData.getWeather() == null || weatherData.getWeatherForecast() == null)
    	       {
    	    	   Log.w(TAG, "Unable to store WeatherData - the weatherobject is null ("+weatherData+"), but store possible sensordata change....");
    	       }
    	       else
    	       {
    	    	   // The UTC offset is refreshed only when increaseOverallUpdateCounter returns
    	    	   // true, so the helper's offset lookup does not run on calls where it returns
    	    	   // false.
    	    	   boolean incUpdateCounter = weatherData.increaseOverallUpdateCounter();
    	    	   if (incUpdateCounter)
    	    	   {
    	    		   // Now - adjust the nHourShiftToDestination.
    	    		   int nHourShiftToDestination = OpenWeatherApiWeatherExtractorHelper.getUTCOffset(weatherData.getWeather().location.getLatitude() + "", weatherData.getWeather().location.getLongitude() + "");
    	    		   // -100 signals that no offset could be determined.
    	    		   if (-100 != nHourShiftToDestination)
    	    		   {
    	    			  // Storing the shift on the location puts it into the JSON written below,
    	    			  // so later readers of the container see it.
    	    			  weatherData.getWeather().location.setnHourShiftToDestination(nHourShiftToDestination);
    	    		   }
    	    		   else
    	    		   {
    	    			   Log.w(TAG,"Unable to overtake UTCOffset - got nothing.");
    	    		   }
    	    	   }
    	       }
    	   }
          // Unlike setWeatherDataRawOnly, the full column set is in values before the update, so
          // an existing row has every column refreshed and not just the raw JSON.
          Uri appWidgetUriWeatherData = ContentUris.withAppendedId(BaseConstants.WEATHER_URI, nWidgetId);
          ContentValues values = new ContentValues();
          try
          {
    	    // Transform all to JSON and insert to DB.   
    	    Gson gson = new Gson();
      	
    	    // Init the values.
    	    values.put("_id", nWidgetId);
    	    values.put(BaseConstants.COLUMNS_WEATHER_WRAW, gson.toJson(weatherData));
    	    values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_DESTINATION, weatherData.getWeather() == null ? "" : weatherData.getWeather().location.getCity());
    	    values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_GPS_LAT, weatherData.getWeather() == null ? "-1" : weatherData.getWeather().location.getLatitude() + "");
    	    values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_GPS_LON, weatherData.getWeather() == null ? "-1" : weatherData.getWeather().location.getLongitude() + "");
    	    values.put(BaseConstants.COLUMNS_WEATHER_WCONDITION, weatherData.getWeather() == null ? "-1" : weatherData.getWeather().currentCondition.getCondition());
    	    values.put(BaseConstants.COLUMNS_WEATHER_WVALUE, weatherData.getWeather() == null ? "-1" : weatherData.getWeather().temperature.getTemp() + "");
    	    values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_LANGUAGE, weatherData.getWeather() == null ? "-1" : weatherData.getWeather().temperature.getTemp() + "");
    	    values.put(BaseConstants.COLUMNS_WEATHER_UPDATEINTERVALL, weatherData.nUpdateIntervall+ "");
    	    values.put(BaseConstants.COLUMNS_WEATHER_LASTUPDATETIME, weatherData.lLastUpdate+"");
    	    values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_UNIT, weatherData.nWidgetUnit + "");
    	    values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_WOID, weatherData.sWoId == null ? "-1" : weatherData.sWoId);
    	    values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_LANGUAGE, weatherData.sWidgetLanguage);
	    	values.put(BaseConstants.COLUMNS_WEATHER_WIDGET_WMODE, Integer.valueOf(weatherData.getPhone_temperatur_mode()));
    	    int nUpdates = resolver.update(appWidgetUriWeatherData, values, null, null);
        
    	    // Nothing updated - insert a new row.
    	    if (nUpdates ==0)
    	    {
    	        // The same values are inserted when the update matched no row, creating the
    	        // widget's row on first store.
    	        resolver.insert(appWidgetUriWeatherData, values);
    	    }
          }
          catch (Exception ex)
          {
            	bSuccessfull = false;
          }
       }
    }
    catch (Exception ex)
    {
      bSuccessfull = false;
    }
    finally
    {
      if (bShouldHaveUrisLock)
      {
    	cursor.close();
      }
   }
   return bSuccessfull;
  }
  
  /*
   * @param oContext where to load it from.
   * @param nWidgetId reference widget id.
   */
  public static void fireSensorTemperaturLoading(Context oContext, int nWidgetId)
  {
	  // The widget id is sent as the standard app-widget id extra so the started
	  // TemperaturLoggerService receives which widget to load for.
	  Intent intent = new Intent(oContext, TemperaturLoggerService.class);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, nWidgetId);
      oContext.startService(intent);
  }
  
  
  
  /**
   * This loads the forcasts
   * 
   * @param context
   * @param oTargetMetaInfo
   * @param nWidgetId
   * @param days
   * @throws ParseException
   */
  public static void updateForecasts(Context context, OpenWeatherContainer oTargetMetaInfo, int nWidgetId, int days) throws ParseException 
  {		
	  // Phone temperature mode only starts the sensor service: no weather is fetched, nothing is
	  // stored here and no exception is thrown.
	  if (oTargetMetaInfo.isPhoneTemperaturMode())
	  {
		 // Loading the temperatur.
		  fireSensorTemperaturLoading(context, nWidgetId);
	  }
	  else
	  {
    	  // Load complete is encapsulated.
    	  String sWoId = oTargetMetaInfo.sWoId;
    	  // In weather mode this requires oTargetMetaInfo.getWeather() and its location to be
    	  // non-null, or a NullPointerException leaves the method.
    	  String sWidgetDestination = oTargetMetaInfo.getWeather().location.getCity();
    	  
    	  OpenWeatherContainer oWeather;
    	  // Check for GPS mode - which is autoupdate - only..
    	  if (oTargetMetaInfo.isGPSMode())
    	  {
    		  // Load the gps instead.
    		  Location oLocation = null;
    		  // A live GPS lookup happens only when gps_ghost is 1. In GPS mode without it, the
    		  // stored woid is loaded exactly as in fixed-destination mode.
    		  if (1 == oTargetMetaInfo.getGps_ghost())
    		  {
    		     // Get current location.
    		     BackgroundGPSSelection oBackgroundGPSSelection = null;
   		
    		     try
    		     {
    		    	// Get instance.
    			    oBackgroundGPSSelection =  new BackgroundGPSSelection(context, 1 == oTargetMetaInfo.getGps_ghost(), 1 == oTargetMetaInfo.getGps_fine());
    		     }
    		     catch (Exception eP)
    		     {
    			   // A failed construction leaves the selection null, so GPS collection is skipped
    			   // and the location stays null.
    			   eP.printStackTrace();
    		     }
    		     if (null != oBackgroundGPSSelection)
    		     {
    		        try
    		        {
    			       // No parameter given.
    			       oBackgroundGPSSelection.startGPSCollection();
    			
    			       // Wait for 20 seconds.
    			       try
    			       {
    			          // Blocks the calling thread for 20,000 ms to give the collector time to
    			          // obtain a fix, so this method belongs on a background thread.
    			          Thread.sleep(10000 * 2);
    			       }
    			       catch (Exception e)
    			       {
    				       // Ignore thid.
    				       e.printStackTrace();
    			       }
    			
    			       // Okay - load the result.
    			       oLocation = oBackgroundGPSSelection.getLocation();
    			
    		        }
    		        catch (Exception ePP)
    		        {
    			       ePP.printStackTrace();
    		        }
    		        finally
    		        {
    		         // The collector is stopped whether or not startGPSCollection or getLocation
    		         // threw.
    		         oBackgroundGPSSelection.stopGPSCollection();
    		        }
    		      }
    		  
    		      // Destination calculation based on changed location - if location is known.
    		      String sNewwoId = oTargetMetaInfo.sWoId;
    		      // Without a fix the previously stored woid is kept.
    		      if (null == oLocation)
    		      {
    		    	  // Do NOT override the woid
    		      }
    		      else
    		      {
    		    	  // Convert.
    		    	  TargetDestinationList oList = OpenWeatherUtils.searchCityByGPS(oLocation.getLatitude()+"", oLocation.getLongitude()+"");
    			      // A null or empty search result also keeps the stored woid; otherwise the
    			      // first destination found wins.
    			      if (null == oList || null == oList.getDestinationList() || oList.getDestinationList().isEmpty())
    			      {
    			          // Nothing found - that is ok. 
    			    	  // Do NOT override the woid.
    			      }
    			      else
    			      {
    			    	   // Override woid with value.
    			    	   sNewwoId = oList.getDestination(0).woid;
    			      }
    		       }
    		       // This is the only path where the woid may differ from oTargetMetaInfo.sWoId.
    		       oWeather = OpenWeatherApiWeatherExtractorHelper.loadCompleteWeather(sNewwoId, oTargetMetaInfo.sWidgetLanguage, "6");
    		       // Check.
    		       if (!OpenWeatherUtils.isWeatherAvailable(oWeather))
    		       {
    		    	   // Nulling an unusable result sends it into the exception branch below.
    		    	   oWeather = null;
    		       }
    		  } 
    		  else 
    		  {
    			   oWeather = OpenWeatherApiWeatherExtractorHelper.loadCompleteWeather(oTargetMetaInfo.sWoId, oTargetMetaInfo.sWidgetLanguage, "6");
    		  }
    	  } else {
    		   oWeather = OpenWeatherApiWeatherExtractorHelper.loadCompleteWeather(oTargetMetaInfo.sWoId, oTargetMetaInfo.sWidgetLanguage, "6");
    	  }
    	  
    	  // Check.
    	  if (!OpenWeatherUtils.isWeatherAvailable(oWeather))
    	  {
	    	  // Nothing is written on this path, so the previously stored row stays as it was.
	    	  // Otherwise, the new container takes over the widget settings from oTargetMetaInfo,
	    	  // gets its update time revised against the current clock, and is then written with
	    	  // setWeatherDataComplete, in that order so that the stored JSON holds both.
	    	  throw new ParseException("No forecasts found from webservice query");
    	  }
    	  else
    	  {
    		 // Store values.
    		 oWeather.overtakeCustomerSettings(oTargetMetaInfo);
	        // Special cases - lastupate and reload intervall
	      	oWeather = CircleWeatherUtils.reviseUpdateTime(oWeather, System.currentTimeMillis());
    		// Store values.
    		boolean bSuccess =  OpenWeatherUtils.setWeatherDataComplete(nWidgetId, context.getContentResolver(), oWeather);
    		// Only the gps_ghost path can switch to a different woid, and here the freshly loaded
    		// city name is persisted as the widget's destination label.
    		if (1 == oTargetMetaInfo.getGps_ghost())
    		{
    			// Overtake the destination name.
    			CircleWeatherUtils.persistDestinationLabel(context, oWeather.getWeather().location.getCity(), nWidgetId);
    		}
    	  }
      }
  }

}
