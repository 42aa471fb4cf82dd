/*
 * Holds the display order and visibility of twelve weather display elements, one
 * CircleWeatherSortedOrderObject per content type. The constructor calls reset, which gives them
 * slots 1 to 12. setBehavior rewrites an element's slot and flags, picking the element by its
 * content type. getObjectByIndex maps a slot number back to the element in that slot by scanning
 * each element's idx through getIndexed. The accepted slot range depends on the phone temperature
 * mode of the OpenWeatherContainer passed in, and all element fields are public and mutable, so
 * callers share and can change this state directly.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;

import java.io.Serializable;

public class CircleWeatherSortedOrderContainer implements Serializable
{
	private static final long serialVersionUID = -1023614735581868734L;

	
	/**
	 * Content-type codes passed to setBehavior and stored in typeOfContent. The forecast codes run
	 * from 10 to 16, so they do not match the default forecast slots 6 to 12 given in reset.
	 */
	public interface ISortedType
	{
		public final int TYPE_DAYNIGHT = 1;
		public final int TYPE_PRESSURE = 2;
		public final int TYPE_HUMIDITY = 3;
		public final int TYPE_WIND = 4;  
		public final int TYPE_TODAY = 5;
		
		public final int TYPE_FC_1 = 10;
		public final int TYPE_FC_2 = 11;
		public final int TYPE_FC_3 = 12;
		public final int TYPE_FC_4 = 13;
		public final int TYPE_FC_5 = 14;
		public final int TYPE_FC_6 = 15;
		public final int TYPE_FC_7 = 16;
	}
	
	/**
	 * Inclusive slot bounds for getObjectByIndex: 1 to MAX_INDEX normally, or up to
	 * MAX_INDEX_SENSORTEMPERATUR when phone temperature mode is on.
	 */
	public static final int MIN_INDEX = 1;	
	public static final int MAX_INDEX = 10;
	public static final int MAX_INDEX_SENSORTEMPERATUR = 12;
	
	/**
	 * One element per content type. Its idx is its current slot, which setBehavior may change, so
	 * a field's name does not fix which slot it occupies.
	 */
	public CircleWeatherSortedOrderObject nIdxElement_DayNight;
	public CircleWeatherSortedOrderObject nIdxElement_Pressure;
	public CircleWeatherSortedOrderObject nIdxElement_Humidity; 
	public CircleWeatherSortedOrderObject nIdxElement_Wind;
	public CircleWeatherSortedOrderObject nIdxElement_Today;
	
	public CircleWeatherSortedOrderObject nIdxElement_FC1; 
	public CircleWeatherSortedOrderObject nIdxElement_FC2; 
	public CircleWeatherSortedOrderObject nIdxElement_FC3; 
	public CircleWeatherSortedOrderObject nIdxElement_FC4; 
	public CircleWeatherSortedOrderObject nIdxElement_FC5; 
	public CircleWeatherSortedOrderObject nIdxElement_FC6; 
	public CircleWeatherSortedOrderObject nIdxElement_FC7; 
		
	/**
	 * Starts from the default layout, so every element field is non-null before getIndexed
	 * dereferences it.
	 */
	public CircleWeatherSortedOrderContainer ()
	{
		reset();
	}

	
	/**
	 * Returns the element whose idx equals nIndex, or null when nIndex is out of range or no
	 * element holds that slot. Example: nIndex 11 returns null with the mode off, and with the
	 * mode on and the default layout it returns the FC6 element. oW is dereferenced before the
	 * range check, so it must not be null.
	 */
	public CircleWeatherSortedOrderObject getObjectByIndex (final int nIndex, final OpenWeatherContainer oW)
	{
		CircleWeatherSortedOrderObject oTarget = null;
		int nMaxIndex = MAX_INDEX;
		
		if (oW.isPhoneTemperaturMode())
			nMaxIndex = MAX_INDEX_SENSORTEMPERATUR;
		
		if ((nIndex < (MIN_INDEX)) || (nIndex > nMaxIndex))
			return oTarget;
		
		oTarget = getIndexed (nIndex);
		
		return oTarget; 
	}
	
	/**
	 * Replaces all twelve elements with new objects: slots 1 to 12 in declaration order, the first
	 * seven visible, and the forecast flag set only on the seven FC entries. References fetched
	 * earlier through the getters keep pointing at the old objects and their old values.
	 */
	public void reset()
	{
		nIdxElement_DayNight = new CircleWeatherSortedOrderObject (1, true, false, ISortedType.TYPE_DAYNIGHT);
		nIdxElement_Pressure = new CircleWeatherSortedOrderObject (2, true, false, ISortedType.TYPE_PRESSURE);
		nIdxElement_Humidity = new CircleWeatherSortedOrderObject (3, true, false, ISortedType.TYPE_HUMIDITY); 	
		nIdxElement_Wind = new CircleWeatherSortedOrderObject (4, true, false, ISortedType.TYPE_WIND); 	    
		nIdxElement_Today = new CircleWeatherSortedOrderObject (5, true, false, ISortedType.TYPE_TODAY); 	
		
		nIdxElement_FC1 = new CircleWeatherSortedOrderObject (6, true, true, ISortedType.TYPE_FC_1); 		
		nIdxElement_FC2 = new CircleWeatherSortedOrderObject (7, true, true, ISortedType.TYPE_FC_2); 		
		nIdxElement_FC3 = new CircleWeatherSortedOrderObject (8, false, true, ISortedType.TYPE_FC_3); 		
		nIdxElement_FC4 = new CircleWeatherSortedOrderObject (9, false, true, ISortedType.TYPE_FC_4); 	
		nIdxElement_FC5 = new CircleWeatherSortedOrderObject (10, false, true, ISortedType.TYPE_FC_5); 	
		nIdxElement_FC6 = new CircleWeatherSortedOrderObject (11, false, true, ISortedType.TYPE_FC_6); 	
		nIdxElement_FC7 = new CircleWeatherSortedOrderObject (12, false, true, ISortedType.TYPE_FC_7); 			
		
	}

	/**
	 * Each getter's numeric suffix is the element's default slot from reset, not its current idx,
	 * which setBehavior can change.
	 */
	public CircleWeatherSortedOrderObject getIndexDayNight_1() {
		return nIdxElement_DayNight;
	}

	public CircleWeatherSortedOrderObject getIndexPressure_2() {
		return nIdxElement_Pressure;
	}

	public CircleWeatherSortedOrderObject getIndexHumidity_3() {
		return nIdxElement_Humidity;
	}

	public CircleWeatherSortedOrderObject getIndexWind_4() {
		return nIdxElement_Wind;
	}
	
	public CircleWeatherSortedOrderObject getIndexToday_5() {
		return nIdxElement_Today;
	}

	
	
	public CircleWeatherSortedOrderObject getIndexFC1_6() {
		return nIdxElement_FC1;
	}

	public CircleWeatherSortedOrderObject getIndexFC2_7() {
		return nIdxElement_FC2;
	}
	
	public CircleWeatherSortedOrderObject getIndexFC3_8() {
		return nIdxElement_FC3;
	}

	public CircleWeatherSortedOrderObject getIndexFC4_9() {
		return nIdxElement_FC4;
	}

	public CircleWeatherSortedOrderObject getIndexFC5_10() {
		return nIdxElement_FC5;
	}

	public CircleWeatherSortedOrderObject getIndexFC6_11() {
		return nIdxElement_FC6;
	}

	public CircleWeatherSortedOrderObject getIndexFC7_12() {
		return nIdxElement_FC7;
	}
	
	/**
	 * Overwrites the slot and both flags of the element chosen by nElement, which is an
	 * ISortedType code and not a slot number; typeOfContent is left unchanged. nIdx is stored
	 * without a range check. Example: setBehavior(10, 3, true, true) moves FC1 to slot 3 while
	 * Humidity still holds idx 3.
	 */
	public void setBehavior (final int nElement, 
							final int nIdx, 
							final boolean bIsVisibel, 
							final boolean bIsForecast) throws IndexOutOfBoundsException
	{
		switch (nElement)
		{
			case ISortedType.TYPE_DAYNIGHT:
				nIdxElement_DayNight.idx = nIdx;
				nIdxElement_DayNight.isVisible = bIsVisibel;
				nIdxElement_DayNight.isForecast = bIsForecast;
				break;	
				
			case ISortedType.TYPE_PRESSURE:
				nIdxElement_Pressure.idx = nIdx;
				nIdxElement_Pressure.isVisible = bIsVisibel;
				nIdxElement_Pressure.isForecast = bIsForecast;				
				break;	
				
				
			case ISortedType.TYPE_HUMIDITY:
				nIdxElement_Humidity.idx = nIdx;
				nIdxElement_Humidity.isVisible = bIsVisibel;
				nIdxElement_Humidity.isForecast = bIsForecast;								
				break;	
				
			case ISortedType.TYPE_WIND:
				nIdxElement_Wind.idx = nIdx;
				nIdxElement_Wind.isVisible = bIsVisibel;
				nIdxElement_Wind.isForecast = bIsForecast;								
				break;	

			case ISortedType.TYPE_TODAY:
				nIdxElement_Today.idx = nIdx;
				nIdxElement_Today.isVisible = bIsVisibel;
				nIdxElement_Today.isForecast = bIsForecast;
				break;
				
				
			case ISortedType.TYPE_FC_1:
				nIdxElement_FC1.idx = nIdx;
				nIdxElement_FC1.isVisible = bIsVisibel;
				nIdxElement_FC1.isForecast = bIsForecast;								
				break;	
				
			case ISortedType.TYPE_FC_2:
				nIdxElement_FC2.idx = nIdx;
				nIdxElement_FC2.isVisible = bIsVisibel;
				nIdxElement_FC2.isForecast = bIsForecast;								
				break;	
			
			case ISortedType.TYPE_FC_3:
				nIdxElement_FC3.idx = nIdx;
				nIdxElement_FC3.isVisible = bIsVisibel;
				nIdxElement_FC3.isForecast = bIsForecast;								
				break;	
				
			case ISortedType.TYPE_FC_4:
				nIdxElement_FC4.idx = nIdx;
				nIdxElement_FC4.isVisible = bIsVisibel;
				nIdxElement_FC4.isForecast = bIsForecast;								
				break;	
			
			case ISortedType.TYPE_FC_5:
				nIdxElement_FC5.idx = nIdx;
				nIdxElement_FC5.isVisible = bIsVisibel;
				nIdxElement_FC5.isForecast = bIsForecast;								
				break;	
			case ISortedType.TYPE_FC_6:
				nIdxElement_FC6.idx = nIdx;
				nIdxElement_FC6.isVisible = bIsVisibel;
				nIdxElement_FC6.isForecast = bIsForecast;								
				break;	
			case ISortedType.TYPE_FC_7:
				nIdxElement_FC7.idx = nIdx;
				nIdxElement_FC7.isVisible = bIsVisibel;
				nIdxElement_FC7.isForecast = bIsForecast;								
				break;	
				
			// Codes 6 to 9, codes above 16 and codes below 1 all land here, and the exception is
			// thrown before any field changes.
			default:
				throw new IndexOutOfBoundsException ("unsupported index");

		}
	}

	/**
	 * Returns the first element, in the order tested below, whose idx equals nTargetIndex, or null
	 * if none matches. This order differs from the field order (Humidity is tested before
	 * Pressure, Today before Wind). That matters only when two elements share a slot after
	 * setBehavior: the earlier-tested one is returned and the other cannot be reached by slot.
	 */
	private CircleWeatherSortedOrderObject getIndexed (final int nTargetIndex)
	{
		CircleWeatherSortedOrderObject oTarget = null;

		if (nTargetIndex == nIdxElement_DayNight.idx)
		{
			oTarget = nIdxElement_DayNight;
		}
		else if (nTargetIndex == nIdxElement_Humidity.idx)
		{
			oTarget = nIdxElement_Humidity;
		}
		else if (nTargetIndex == nIdxElement_Pressure.idx)
		{
			oTarget = nIdxElement_Pressure;
		}
		else if (nTargetIndex == nIdxElement_Today.idx)
		{
			oTarget = nIdxElement_Today;
		}
		else if (nTargetIndex == nIdxElement_Wind.idx)
		{
			oTarget = nIdxElement_Wind;
		}
		else if (nTargetIndex == nIdxElement_FC1.idx)
		{
			oTarget = nIdxElement_FC1;
		}
		else if (nTargetIndex == nIdxElement_FC2.idx)
		{
			oTarget = nIdxElement_FC2;
		}
		else if (nTargetIndex == nIdxElement_FC3.idx)
		{
			oTarget = nIdxElement_FC3;
		}
		else if (nTargetIndex == nIdxElement_FC4.idx)
		{
			oTarget = nIdxElement_FC4;
		}
		else if (nTargetIndex == nIdxElement_FC5.idx)
		{
			oTarget = nIdxElement_FC5;
		}
		else if (nTargetIndex == nIdxElement_FC6.idx)
		{
			oTarget = nIdxElement_FC6;
		}
		else if (nTargetIndex == nIdxElement_FC7.idx)
		{
			oTarget = nIdxElement_FC7;
		}
		
		return oTarget;
	}

	/**
	 * Lists all twelve elements in declaration order, each through its own toString.
	 */
	@Override
	public String toString() {
		return "CircleWeatherSortedOrderContainer [nIdxElement_DayNight="
				+ nIdxElement_DayNight + ", nIdxElement_Pressure="
				+ nIdxElement_Pressure + ", nIdxElement_Humidity="
				+ nIdxElement_Humidity + ", nIdxElement_Wind="
				+ nIdxElement_Wind + ", nIdxElement_Today=" + nIdxElement_Today
				+ ", nIdxElement_FC1=" + nIdxElement_FC1 + ", nIdxElement_FC2="
				+ nIdxElement_FC2 + ", nIdxElement_FC3=" + nIdxElement_FC3
				+ ", nIdxElement_FC4=" + nIdxElement_FC4 + ", nIdxElement_FC5="
				+ nIdxElement_FC5 + ", nIdxElement_FC6=" + nIdxElement_FC6
				+ ", nIdxElement_FC7=" + nIdxElement_FC7 + "]";
	}

	
}
