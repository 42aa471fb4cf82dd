/*
 * Serializable value holder for a reported place: city, country, position in degrees as floats,
 * and sunrise and sunset as epoch milliseconds. The weather parser fills every field except
 * nHourShiftToDestination, which stays 0 until a caller sets it.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model;

import java.io.Serializable;

/**
 * The place of a weather report; sunrise and sunset in epoch milliseconds.
 */
public class Location implements Serializable
{
	/**
	 * Fixed serialization id; changing it makes Location objects serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -5208493102741956410L;

	private String city;
	private String country;
	private float latitude;
	private float longitude;
	private long sunrise;
	private long sunset;
	private int nHourShiftToDestination;

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public float getLatitude() { return latitude; }
	public void setLatitude(float latitude) { this.latitude = latitude; }
	public float getLongitude() { return longitude; }
	public void setLongitude(float longitude) { this.longitude = longitude; }
	public long getSunrise() { return sunrise; }
	public void setSunrise(long sunrise) { this.sunrise = sunrise; }
	public long getSunset() { return sunset; }
	public void setSunset(long sunset) { this.sunset = sunset; }
	public int getnHourShiftToDestination() { return nHourShiftToDestination; }
	public void setnHourShiftToDestination(int nHourShiftToDestination) { this.nHourShiftToDestination = nHourShiftToDestination; }
}
