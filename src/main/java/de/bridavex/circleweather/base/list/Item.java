/*
 * Lets list code tell section headers from ordinary entries.
 */
package de.bridavex.circleweather.base.list;

public interface Item {
	public boolean isSection();

}
