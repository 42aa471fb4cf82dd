/*
 * Serializable snapshot of one place's weather, built by the JSON parser for the current weather
 * and for each forecast day. The nested parts are created together with the object, so the parser
 * can set their fields at once. Only location starts as null and must be assigned by the caller.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model;

import java.io.Serializable;

/**
 * The current weather of one place as the weather service reports it.
 */
public class Weather implements Serializable
{
	private static final long serialVersionUID = 4213760187645510231L;

	public Location location;
	public CurrentCondition currentCondition = new CurrentCondition();
	public Temperature temperature = new Temperature();
	public Wind wind = new Wind();
	public Clouds clouds = new Clouds();

	/**
	 * As the parser sets them, agetime is the measuring time from the service and updatetime the
	 * local time of parsing, both in epoch milliseconds.
	 */
	public long agetime;
	public long updatetime;

	/**
	 * Holds the condition id, group, description and icon code of one weather entry, plus pressure
	 * and humidity.
	 */
	public static class CurrentCondition implements Serializable
	{
		/**
		 * Each nested part has its own serialization id because it is serialized as a separate
		 * object inside Weather.
		 */
		private static final long serialVersionUID = -2893201458471046723L;

		private int weatherId;
		private String condition;
		private String descr;
		private String icon;
		private float pressure;
		private float humidity;

		public int getWeatherId() { return weatherId; }
		public void setWeatherId(int weatherId) { this.weatherId = weatherId; }
		public String getCondition() { return condition; }
		public void setCondition(String condition) { this.condition = condition; }
		public String getDescr() { return descr; }
		public void setDescr(String descr) { this.descr = descr; }
		public String getIcon() { return icon; }
		public void setIcon(String icon) { this.icon = icon; }
		public float getPressure() { return pressure; }
		public void setPressure(float pressure) { this.pressure = pressure; }
		public float getHumidity() { return humidity; }
		public void setHumidity(float humidity) { this.humidity = humidity; }
	}

	public static class Temperature implements Serializable
	{
		private static final long serialVersionUID = 6610395582071823351L;

		private float temp;
		private float minTemp;
		private float maxTemp;

		public float getTemp() { return temp; }
		public void setTemp(float temp) { this.temp = temp; }
		public float getMinTemp() { return minTemp; }
		public void setMinTemp(float minTemp) { this.minTemp = minTemp; }
		public float getMaxTemp() { return maxTemp; }
		public void setMaxTemp(float maxTemp) { this.maxTemp = maxTemp; }
	}

	/** speed in m/s, direction in degrees */
	public static class Wind implements Serializable
	{
		private static final long serialVersionUID = -7403398411625306512L;

		private float speed;
		private float deg;

		public float getSpeed() { return speed; }
		public void setSpeed(float speed) { this.speed = speed; }
		public float getDeg() { return deg; }
		public void setDeg(float deg) { this.deg = deg; }
	}

	/**
	 * Cloud cover in percent. The class only has a setter, so the value can be written but not
	 * read through it.
	 */
	public static class Clouds implements Serializable
	{
		private static final long serialVersionUID = 3178620954432169078L;

		private int perc;

		public void setPerc(int perc) { this.perc = perc; }
	}
}
