/*
 * Runs a widget from placement to display with the phone's ambient temperature sensor as its
 * source, under Robolectric. The test adds a thermometer to the shadowed SensorManager, ticks the
 * sensor checkbox in the location screen opened from the settings, and checks that confirming
 * starts TemperaturLoggerService. It then sends one sensor event, reads the widget's stored
 * container through OpenWeatherUtils, and checks that the service stopped itself and that the
 * widget text shows the reading.
 */
package com.bridavex.widget.circlelauncher.sensor.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.CircleWeatherSelectTargetLocationActivity;
import de.bridavex.circleweather.CircleWeatherWidgetConfigure;
import de.bridavex.circleweather.HomeScreen;
import de.bridavex.circleweather.R;

/**
 * The phone's own temperature sensor as the source of a widget.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperaturLoggerServiceTest {

	@Test
	public void phoneSensorReadingIsStoredAndShownByTheWidget() {
		Context context = RuntimeEnvironment.getApplication();
		SensorManager oSensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Adding the sensor to the shadow manager makes it visible to later sensor lookups made
		// through that SensorManager.
		Sensor oThermometer = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
		shadowOf(oSensors).addSensor(oThermometer);
		HomeScreen oHome = new HomeScreen(context);
		int nWidgetId = oHome.placeWidget();
		// Any service started while placing the widget is dropped here, so the service read after
		// the confirm click is the one that click starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		ActivityController<CircleWeatherWidgetConfigure> oController = oHome.configure(nWidgetId);
		// Settings entry 100 opens the location screen, and its intent is taken from the settings
		// activity's started activities.
		HomeScreen.clickSetting(oController.get(), 100);
		CircleWeatherSelectTargetLocationActivity oSelect = Robolectric.buildActivity(CircleWeatherSelectTargetLocationActivity.class,
				shadowOf(oController.get()).getNextStartedActivity()).setup().get();

		((CheckBox) oSelect.findViewById(R.id.il_setting_checkbox_use_sensorofphone)).performClick();
		// Confirming the ticked sensor choice is what starts the logger service.
		oSelect.findViewById(R.id.Settings_Button_Interaction).performClick();
		Intent oStarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(new ComponentName(context, TemperaturLoggerService.class), oStarted.getComponent());
		// startCommand(0, 1) passes flags 0 and start id 1.
		TemperaturLoggerService oService = Robolectric.buildService(TemperaturLoggerService.class, oStarted).create().startCommand(0, 1).get();
		// One reading of 22.5 °C goes to the registered listeners; the checks below expect it in
		// the stored container and the service stopped by itself.
		shadowOf(oSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(oThermometer, new float[] { 22.5f }).build());

		OpenWeatherContainer oW = OpenWeatherUtils.getWeatherData(nWidgetId, context.getContentResolver());
		assertTrue(oW.isPhoneTemperaturMode());
		assertEquals(22.5f, oW.getPhoneSensorData().getTempCurrentValue(), 0.001f);
		assertTrue(shadowOf(oService).isStoppedBySelf());
		oSelect.finish();
		// The settings activity is resumed and paused once more before the widget text is read;
		// the expected text has three parts joined by " | ".
		oController.resume().pause();
		assertEquals("Phone | 22.5°C | constant", oHome.widgetText(nWidgetId));
	}
}
