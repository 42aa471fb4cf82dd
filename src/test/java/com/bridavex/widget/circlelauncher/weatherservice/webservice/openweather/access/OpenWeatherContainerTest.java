package com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The update counter that asks for the UTC offset of the place anew every 200 updates.
 */
public class OpenWeatherContainerTest {

	@Test
	public void updateCounterCompletesACycleEvery200Updates() {
		OpenWeatherContainer oW = new OpenWeatherContainer();
		int nCycles = 0;
		for (int i = 1; i <= 400; i++) {
			if (oW.increaseOverallUpdateCounter())
				nCycles++;
		}
		// A new container completes three cycles in 400 calls, one more than 400 divided by 200.
		assertEquals(3, nCycles);
	}
}
