/*
 * Holds one place match for a searched destination (identifier, address labels, coordinates, all
 * as strings) and orders matches by their label.
 */
package com.bridavex.widget.circlelauncher.weatherservice.webservice.yahoo;

public class WoIdLookupInfo implements Comparable<WoIdLookupInfo> {
	public int nSortedId;
	public String sWoId;
	public String sLabel ;
	public String sAddress1 ;
	public String sAddress2 ;
	public String sLat;
	public String sLon;
	public String sSearchDestination;
	
	public String getSortedCriteria() {
		return sLabel;
	}
	
	@Override
	public int compareTo(WoIdLookupInfo another) {

		// Two null labels compare equal and a null label sorts after any non-null one; otherwise
		// labels compare case-sensitively through String.compareTo.
		return another.getSortedCriteria() == null 
			&&    this.getSortedCriteria() == null ? 0 : this.getSortedCriteria() == null ? 1 : 
			another.getSortedCriteria() == null ? -1 : this.getSortedCriteria().compareTo(another.getSortedCriteria());

	}
}
