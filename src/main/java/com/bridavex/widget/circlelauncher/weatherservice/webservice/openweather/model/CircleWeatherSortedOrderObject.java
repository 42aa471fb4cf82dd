/*
 * Mutable record for one display element: its slot idx, its visible and forecast flags, and the
 * ISortedType code of its content. reset sets these four fields, and the constructor delegates to
 * it.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model;

import java.io.Serializable;

public class CircleWeatherSortedOrderObject implements Serializable
{
	private static final long serialVersionUID = -1023614735581868735L;


	public int idx; 
	public boolean isVisible;
	public boolean isForecast;
	public int typeOfContent;
	/**
	 * Neither the constructor nor reset sets this field, so it keeps the int default 0 unless
	 * assigned directly.
	 */
	public int idxRepresentationOrder; 
	
	
	public  CircleWeatherSortedOrderObject (final int nIdx, 
											final boolean bIsVisi, 
											final boolean bIsForecast,	
											final int nTypeOfContent)
	{
		reset (nIdx, bIsVisi, bIsForecast, nTypeOfContent);								
	}


	public void reset(	final int nIdx, 
						final boolean bIsVisi, 
						final boolean bIsForecast, 
						final int nTypeOfContent)
	{
		idx = nIdx;
		isVisible = bIsVisi;
		isForecast = bIsForecast;	
		typeOfContent = nTypeOfContent;								
	}


	@Override
	public String toString() {
		return "CircleWeatherSortedOrderObject [idx=" + idx + ", isVisible="
				+ isVisible + ", isForecast=" + isForecast + ", typeOfContent="
				+ typeOfContent + ", idxRepresentationOrder="
				+ idxRepresentationOrder + "]";
	}
	
}
