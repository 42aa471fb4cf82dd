/*
 * Wraps a growable list of TargetDestination entries kept in insertion order.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model;

import java.util.ArrayList;
import java.util.List;

public class TargetDestinationList {

    private static final String TAG = TargetDestinationList.class.getSimpleName();

	private List<TargetDestination> listOfDestinations;

    public TargetDestinationList() {
        listOfDestinations = new ArrayList<TargetDestination>();
    }

	public void addDestination(TargetDestination destination) {
		this.listOfDestinations.add(destination);
	}

	/**
	 * dayNum is a zero-based list position, and ArrayList.get throws IndexOutOfBoundsException
	 * outside 0 to size minus one.
	 */
	public TargetDestination getDestination(int dayNum) {
		return listOfDestinations.get(dayNum);
	}

	/**
	 * Returns the live list, so changes made through it change this object.
	 */
	public List<TargetDestination> getDestinationList() {
		return listOfDestinations;
	}

}
