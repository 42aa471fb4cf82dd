/*
 * Holds one serializable temperature reading, a millisecond timestamp and a float value, and
 * renders the timestamp as hour, minute, day and month.
 */
package com.bridavex.widget.circlelauncher.sensor.access;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SensorDataTemperatur implements Serializable
{
    /**
     * The serialization version ID.
     */
    private static final long serialVersionUID = -3190957287122405372L;

    /**
     * The timestamp.
     */
    public long timestamp;

    /**
     * The value.
     */
    public float value;

    /**
     * One formatter shared by every reading; being static, it is not serialized with a reading.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm (dd/MM)");

    public String getStringDate()
    {
        return sdf.format( new Date( this.timestamp ));
    }

}
