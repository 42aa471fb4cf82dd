package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model;

/**
 * One city that a search by name or by position found; temperatures in °C as text.
 */
public class TargetDestination {

	public String woid;
	public String city;
	public String country;
	public float latitude;
	public float longitude;

	private String temp;
	private String tempmin;
	private String tempmax;

	public String getTemp() { return temp; }
	public void setTemp(String temp) { this.temp = temp; }
	public String getTempmin() { return tempmin; }
	public void setTempmin(String tempmin) { this.tempmin = tempmin; }
	public String getTempmax() { return tempmax; }
	public void setTempmax(String tempmax) { this.tempmax = tempmax; }
}
