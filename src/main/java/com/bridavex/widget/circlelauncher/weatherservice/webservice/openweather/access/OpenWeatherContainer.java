/*
 * Holds one widget's weather state and settings: current weather, forecast, a sort-order
 * container, phone sensor data, and user choices such as language, unit and the GPS and
 * phone-temperature flags, each stored as a 0/1 int. The constructor sets defaults through
 * initInternals and creates fresh order and sensor containers. overtakeCustomerSettings copies the
 * user settings from an earlier instance onto this one but keeps this instance's weather data.
 * increaseOverallUpdateCounter counts updates and reports when a periodic cycle point is reached.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access;

import com.bridavex.widget.circlelauncher.sensor.access.PhoneSensorData;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.CircleWeatherSortedOrderContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.Weather;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.WeatherForecast;

import java.io.Serializable;

public class OpenWeatherContainer implements Serializable
{
	/**
	 * Changing this value stops Java serialization from reading instances that were stored with
	 * the old value.
	 */
	private static final long serialVersionUID = 619784286524127815L;


	private static final String TAG = OpenWeatherContainer.class.getSimpleName();
	
	private static final long MAX_OVERALL_UPDATE_COUNT = Long.MAX_VALUE;
	/**
	 * increaseOverallUpdateCounter reports a cycle point each time the counter reaches a multiple
	 * of this value.
	 */
	private static final long BEEP_DURING_UPDATE_COUNT = 200L;

	public static final int GPS_MODE_OFF = 1;
	public static final int GPS_MODE_NORMAL = 2;
	public static final int GPS_MODE_NORMAL_GHOST = 3;
	public static final int GPS_MODE_FINE = 4;
	public static final int GPS_MODE_FINE_GHOST = 5;

	private CircleWeatherSortedOrderContainer oOrderContainer;
	
	
	private Weather oWeather;
	private WeatherForecast oWeatherForecast;

	
	public String sWoId;
	public String sWidgetLanguage;
	public int nWidgetUnit;	  

	private int nWidgetModeX;	

	
	private long lPlaceholder1;
	private long lPlaceholder2;
	private long lPlaceholder3;
	private long lPlaceholder4;
	private long lPlaceholder5;
	
	
	/**
	 * These flags are tested against exactly 1, so any other value counts as off.
	 */
	private int phone_temperatur_mode; //0=off  1=on
	private int gps_use;               //0=off  1=on
	private int gps_ghost;  			  //0=off  1=on
	private int gps_fine;  
	
	private PhoneSensorData oPhoneSensorData;
	
	private long overallUpdateCounter;
    public int nUpdateIntervall;
    public long lLastUpdate;
	
    public OpenWeatherContainer()
	{
    	sWoId = null;

		initInternals ();

		oOrderContainer = new CircleWeatherSortedOrderContainer();

		oPhoneSensorData = new PhoneSensorData ();
	}


	private void initInternals ()
	{
		sWidgetLanguage = "";
		nWidgetUnit = 0;

		nWidgetModeX = 0;
		
		lPlaceholder1 = 0L;
		lPlaceholder2 = 0L;
		lPlaceholder3 = 0L;
		lPlaceholder4 = 0L;
		lPlaceholder5 = 0L;

		phone_temperatur_mode = 0;	   
		gps_use = 0;      
		gps_ghost = 0;  
		gps_fine = 0; 	
		overallUpdateCounter = 0;

		// Defaults used by the constructor; overtakeCustomerSettings later overwrites the
		// interval, but never lLastUpdate.
		nUpdateIntervall = 2;
		lLastUpdate = -1L;		
	}

	
	/**
	 * A null argument leaves this instance unchanged. sWoId, lLastUpdate, the weather, the
	 * forecast and the sensor data are not copied. The order container is shared by reference
	 * rather than copied.
	 */
	public void overtakeCustomerSettings (final OpenWeatherContainer oW)
	{
		if (null != oW)
		{
			/* renewal internal properties from archive */
			oOrderContainer = oW.getoOrderContainer();
			
			sWidgetLanguage = oW.sWidgetLanguage;
			nWidgetUnit = oW.nWidgetUnit;
			
			overallUpdateCounter = oW.overallUpdateCounter;	
			nUpdateIntervall = oW.nUpdateIntervall;

			phone_temperatur_mode = oW.phone_temperatur_mode;	   
			gps_use = oW.gps_use;      
			gps_ghost = oW.gps_ghost;  
			gps_fine = oW.gps_fine; 
			
			// The hour shift is copied only when both instances hold weather with a location, so a
			// new fetch keeps the old instance's shift.
			if ((null != oW.getWeather()) && (null != oW.getWeather().location))
				if ((null != getWeather()) && (null != getWeather().location))		
					getWeather().location.setnHourShiftToDestination(oW.getWeather().location.getnHourShiftToDestination());	
		}
	}

	public CircleWeatherSortedOrderContainer getoOrderContainer() {
		return oOrderContainer;
	}
	public void setoOrderContainer(CircleWeatherSortedOrderContainer oOrderContainer) {
		this.oOrderContainer = oOrderContainer;
	}
	
	public Weather getWeather() {
		return oWeather;
	}
	public void setWeather(Weather oWeather) {
		this.oWeather = oWeather;
	}
	public WeatherForecast getWeatherForecast() {
		return oWeatherForecast;
	}
	public void setWeatherForecast(WeatherForecast oWeatherForecast) {
		this.oWeatherForecast = oWeatherForecast;
	}

	
	/**
	 * True when gps_use or gps_ghost equals 1; gps_fine has no effect on the result.
	 */
	public boolean isGPSMode ()
	{
		boolean bRetVal = false;
		
		if ((getGps_ghost() == 1) ||
				(getGps_use() == 1)
				)
			bRetVal = true;
		
		return bRetVal;
		
	}

	
	public int getPhone_temperatur_mode() {
		return phone_temperatur_mode;
	}
	public void setPhone_temperatur_mode(int phone_temperatur_mode) {
		this.phone_temperatur_mode = phone_temperatur_mode;
	}
	public int getGps_use() {
		return gps_use;
	}
	public void setGps_use(int gps_use) {
		this.gps_use = gps_use;
	}
	public int getGps_ghost() {
		return gps_ghost;
	}
	public void setGps_ghost(int gps_ghost) {
		this.gps_ghost = gps_ghost;
	}
	public int getGps_fine() {
		return gps_fine;
	}
	public void setGps_fine(int gps_fine) {
		this.gps_fine = gps_fine;
	}
	
		
	public void resetOverallUpdateCounter() {
		overallUpdateCounter = 0L;
	}
	
	/**
	 * Worked cases: at 0 the call returns true and the counter becomes 1; at 199 it becomes 200,
	 * and 200 % 200 == 0 returns true; at Long.MAX_VALUE it resets to 0 and returns true, so the
	 * next call also returns true. The reset runs before any increment, which keeps the counter
	 * from wrapping to a negative value.
	 */
	public boolean increaseOverallUpdateCounter ()
	{
		boolean bCycleDone = false;
		
		if (0L == overallUpdateCounter)
		{
			bCycleDone = true;	
			overallUpdateCounter++;					
		}
		else if (MAX_OVERALL_UPDATE_COUNT == overallUpdateCounter)
		{
			overallUpdateCounter = 0L;	
			bCycleDone = true;
		}
		else
		{
			overallUpdateCounter++;
			if (0L == (overallUpdateCounter % BEEP_DURING_UPDATE_COUNT))
			{
				bCycleDone = true;
			}
		}
		
		return bCycleDone;
	}


	/**
	 * Sensor data, nWidgetModeX and the placeholder fields are left out of this text.
	 */
	@Override
	public String toString() {
		return "OpenWeatherContainer [oOrderContainer=" + oOrderContainer
				+ ", sWoId=" + sWoId + ", sWidgetLanguage=" + sWidgetLanguage
				+ ", nWidgetUnit=" + nWidgetUnit + ", phone_temperatur_mode="
				+ phone_temperatur_mode + ", gps_use=" + gps_use
				+ ", gps_ghost=" + gps_ghost + ", gps_fine=" + gps_fine
				+ ", overallUpdateCounter=" + overallUpdateCounter
				+ ", updateIntervall=" + nUpdateIntervall + ", lastUpdate=" + lLastUpdate
				+ ", oWeather=" + oWeather + ", oWeatherForecast="
				+ oWeatherForecast + "]";
	}


	public boolean isPhoneTemperaturMode() {
		// Only the value 1 means on; for example, 2 returns false.
		return (1 == phone_temperatur_mode)? (true):(false);

	}


	public void setPhoneTemperaturMode() {
		this.phone_temperatur_mode = 1;
	}


	public void resetPhoneTemperaturMode() {
		this.phone_temperatur_mode = 0;		
	}


	public PhoneSensorData getPhoneSensorData() {
		return oPhoneSensorData;
	}


	public void setPhoneSensorData(PhoneSensorData oPhoneSensorData) {
		this.oPhoneSensorData = oPhoneSensorData;
	}

}
