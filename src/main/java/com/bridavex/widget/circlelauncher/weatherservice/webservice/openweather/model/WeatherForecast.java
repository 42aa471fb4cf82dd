package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The daily forecasts of one place, index 0 is today.
 */
public class WeatherForecast implements Serializable
{
	private static final long serialVersionUID = 1795832261708343287L;

	private List<DayForecast> daysForecast = new ArrayList<DayForecast>();

	public void addForecast(DayForecast forecast) {
		daysForecast.add(forecast);
	}

	/** @return the forecast of the day or null past the last day */
	public DayForecast getForecast(int dayNum) {
		return (dayNum < daysForecast.size()) ? (daysForecast.get(dayNum)) : (null);
	}
}
