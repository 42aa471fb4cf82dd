package com.bridavex.widget.circlelauncher.sensor.access;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Helping class to introduce a simple history mechanism for the temperatur,
 * based on a fixed size array.
 */
public class PhoneSensorData_Handy implements Serializable
{
    /**
     * The serialization version ID.
     */
    private static final long serialVersionUID = -3190957287122405371L;

    /**
     *  The maximum number of history entries.
     */
    private final static int MAX_TEMPERATUR_HISTORY_COUNT = 13;

    /**
     * The max elements we want use.
     */
    int nTemperaturStackMaxSize = MAX_TEMPERATUR_HISTORY_COUNT;

    /**
     *  We manage the history as first-up-last-down-stack.
     *  The fist elements are most present.
     *  Use this for all manipulations, the access to elements will be done via one method, so the order of stack can be changed.
     */
    private SensorDataTemperatur[] m_oTemperaturListAsStack = new SensorDataTemperatur[MAX_TEMPERATUR_HISTORY_COUNT];

    /**
     * The top element on stack as zero based position.
     * Selction -1 means initial,
     *
     */
    private int nWatermarkZeroBased = -1;

    /**
     * The minimum value in the stack.
     */
    float tempMinValue = 0.0f;

    /**
     * The maximum value in the stack.
     */
    float tempMaxValue = 0.0f;

    /**
     * Stays 0.0f until the first add.
     */
    public float getTempMinValue()
    {
        return tempMinValue;
    }

    /**
     * Slot 0 always holds the newest reading once the watermark is at least 0.
     */
    public float getTempCurrentValue()
    {
        if( -1 == nWatermarkZeroBased )
        {
            return 0.0f;
        }
        else
        {
            return m_oTemperaturListAsStack[0].value;
        }
    }

    private void setTempMinValue(float tempMinValue)
    {
        this.tempMinValue = tempMinValue;
    }

    public float getTempMaxValue()
    {
        return tempMaxValue;
    }

    private void setTempMaxValue(float tempMaxValue)
    {
        this.tempMaxValue = tempMaxValue;
    }

    /**
     * Shifts the stored readings down one slot and writes the new one into slot 0. The watermark
     * caps at 12, the last index of the 13-slot array.
     */
    public void add(SensorDataTemperatur oTemp)
    {
        // move the elements in array down.
        if( -1 != nWatermarkZeroBased )
        {
            // move do down, the last element drops out when the array is full
            int nStart = nWatermarkZeroBased < MAX_TEMPERATUR_HISTORY_COUNT - 1 ? nWatermarkZeroBased : MAX_TEMPERATUR_HISTORY_COUNT - 2;
            for(int i=nStart;i>=0;i-- )
            {
                m_oTemperaturListAsStack[i+1] = m_oTemperaturListAsStack[i];
            }
        }
        m_oTemperaturListAsStack[0] = oTemp;

        // mark top position
        if( nWatermarkZeroBased < MAX_TEMPERATUR_HISTORY_COUNT - 1)
        {
            nWatermarkZeroBased++;
        }

        //Calculate the min/max value:
        {
            // Watermark 0 means this is the first reading, so it seeds both bounds. Later calls
            // only compare the incoming value against the stored bounds.
            if( 0 == nWatermarkZeroBased )
            {
                setTempMinValue( oTemp.value );
            }
            else if( oTemp.value < getTempMinValue() )
            {
                setTempMinValue( oTemp.value );
            }
            // set max value, when unset or bigger.
            if( 0 == nWatermarkZeroBased )
            {
                setTempMaxValue( oTemp.value );
            }
            else if( oTemp.value > getTempMaxValue() )
            {
                setTempMaxValue( oTemp.value );
            }
        }
    }

    public ArrayList<SensorDataTemperatur> getElementList()
    {
        ArrayList<SensorDataTemperatur> listOfElements = new ArrayList<SensorDataTemperatur>();

        // Copies slots 0 to the watermark, newest first. With the watermark at -1 this returns an
        // empty list.
        for ( int i = 0; i <= nWatermarkZeroBased; i++)
        {
            listOfElements.add( m_oTemperaturListAsStack[i]);
        }
        return listOfElements;
    }

    public int getElementCount()
    {
        // The watermark starts at -1, so the count is 0 before any add and at most 13.
        return nWatermarkZeroBased+1;
    }

    /**
     * With no entries this returns the current time, so an age computed from it comes out as zero.
     */
    public long getOldestElementTime()
    {
        if( -1 == nWatermarkZeroBased )
        {
            return System.currentTimeMillis();
        }
        return m_oTemperaturListAsStack[nWatermarkZeroBased].timestamp;
    }

    /**
     * Index 0 is the newest entry. Any index at or beyond the count returns null.
     */
    public SensorDataTemperatur getElementFromPosition( int nIdxZeroBased )
    {
        if( nIdxZeroBased >= getElementCount() )
        {
            return null;
        }
        else
        {
            return m_oTemperaturListAsStack[nIdxZeroBased];
        }
    }

    @Override
    public String toString()
    {
        return "PhoneSensorData [nTemperaturStackMaxSize="
                + nTemperaturStackMaxSize + ", tempMinValue=" + tempMinValue
                + ", tempMaxValue=" + tempMaxValue + ", tempCurrnetValue=" +getTempCurrentValue() +", elementsOnStack=" +getElementCount() + "]";
    }
}
