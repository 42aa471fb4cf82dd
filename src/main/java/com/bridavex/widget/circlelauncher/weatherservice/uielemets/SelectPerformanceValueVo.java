/*
 * Plain mutable holder of label, hint, id string, selection flag and index, with no methods.
 */
package com.bridavex.widget.circlelauncher.weatherservice.uielemets;

public class SelectPerformanceValueVo
{
	public String	label;
	public boolean	isSelcted;
	public String	hint;
	public String	woId;
	public int		index;
}
