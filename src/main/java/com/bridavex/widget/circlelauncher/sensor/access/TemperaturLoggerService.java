package com.bridavex.widget.circlelauncher.sensor.access;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.base.CircleWeatherUtils;

/**
 * This service reads one phone temperatur value and logs it for a widget.
 */
public class TemperaturLoggerService extends Service implements SensorEventListener
{
    /**
     * The tag for logging.
     */
    private final static String TAG = TemperaturLoggerService.class.getSimpleName();

    /**
     * The sensorManager.
     */
    private SensorManager sensorManager = null;

    /**
     * The sensor accuired.
     */
    private Sensor sensor = null;

    /**
     * The widget to be scheduled for.
     */
    int nWidgetId = 0;

    public TemperaturLoggerService()
    {
        // do nothing
    }

    /**
     * Registers for one ambient temperature reading for the widget given in the intent. The actual
     * work happens in onSensorChanged.
     */
    @Override
    public int onStartCommand(Intent in, int flags, int startId)
    {
        Log.d(TAG,"onStartCommand with flags="+flags +" and startId="+startId);

        // A null intent, missing extras or a missing widget id throws inside this block, and the
        // service then stops in the catch.
        try
        {
            // Get widget id.
            nWidgetId = (Integer) in.getExtras().get( AppWidgetManager.EXTRA_APPWIDGET_ID );
            Log.d(TAG,"onStartCommand see service start for widget: " + nWidgetId);

            // get sensor manager and setup the sensor type.
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // Returns null on devices without an ambient temperature sensor, which is handled by
            // the throw below.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

            // when device don't have it, exit.
            if (null == sensor )
            {
                throw new Exception("No sensor available.");
            }
            // The listener stays registered until the first event arrives or the service is
            // destroyed.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL );
        }
        catch(Exception e)
        {
            Log.e(TAG,"error during startCommand, got: " + e.getMessage());
            // we have a massiv error and we can't handle, so exit now.
            this.stopSelf();
        }
        // START_STICKY is returned even after stopSelf. A restart by the system can deliver a null
        // intent, which ends in the catch above.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // a service that ends before any reading leaves no listener behind
        if( null != sensorManager )
        {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        Log.d(TAG, "onBind...");
        return null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // Not interested.
        Log.d(TAG, "onAccuracyChanged");
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        Log.d(TAG, "onSensorChanged");
        
        // we get event, so we have data == temperatur.
        float value = event.values[0];

        Log.d(TAG, "see sensor value of " + event.sensor.getName() + " = '" + value + "' ( all: " + event +")");
        // Unregistering right away limits each start to one stored reading, so later events are
        // not delivered.
        this.sensorManager.unregisterListener(this);
        // now do the work
        {
            // The widget data is read fresh, changed, and written back as a whole. The stored
            // copy, not a field of this service, holds the history.
            OpenWeatherContainer oWeather = OpenWeatherUtils.getWeatherData(nWidgetId, getContentResolver());
            // Widgets not in phone temperature mode discard the reading.
            if( oWeather.isPhoneTemperaturMode() )
            {
                long lCurrentTime = System.currentTimeMillis();
                Log.d(TAG, "onSensorChanged called, for the widget " + nWidgetId + " and add the value =" + value + "(time='"+lCurrentTime+"')");
                SensorDataTemperatur oData = new SensorDataTemperatur();
                oData.timestamp = lCurrentTime;
                oData.value = value;

                oWeather.getPhoneSensorData().add(oData);
                // no we don't have received 'real' data, but we need visual changes for it.
                oWeather = CircleWeatherUtils.reviseUpdateTime(oWeather, System.currentTimeMillis());

                // now (re)store the weather data back.
                OpenWeatherUtils.setWeatherDataComplete(nWidgetId, getContentResolver(), oWeather);

                Log.d(TAG, "onSensorChanged update done for the widget " + nWidgetId + " .");
            }
            else
            {
                // update was not needed
                Log.d(TAG, "onSensorChanged called, but the widget " + nWidgetId + " is not in sensor mode, so omit any change....");
            }
            // done, destroy us.
            this.stopSelf();
            // Reached on both branches, so each start ends after a single event.
            return;
        }
    }
}
