/*
 * Inherits all behavior from CircleWeatherActivity without adding or overriding members.
 */
package de.bridavex.circleweather;

public class CircleWeatherActivityFullscreen extends CircleWeatherActivity {

}
