/*
 * Holds one day's forecast: a timestamp, its weather, and temperatures for six parts of the day.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayForecast {

	private static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	public long timestamp;
	public Weather weather = new Weather();

	/**
	 * Date(long) reads timestamp as milliseconds since the epoch, and the shared static formatter
	 * renders it as day/month/year.
	 */
	public String getStringDate() {
		return sdf.format(new Date(timestamp));
	}

	public ForecastTemp forecastTemp = new ForecastTemp();

	public class ForecastTemp {

		public float day;
		public float min;
		public float max;
		public float night;
		public float eve;
		public float morning;
	}

}
