package com.bridavex.widget.circlelauncher.sensor.access;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Helping class to introduce a simple history mechanism for the temperatur.
 */
public class PhoneSensorData implements Serializable
{
    /**
     * The serialization version ID.
     */
    private static final long serialVersionUID = -3190957287122405371L;

    /**
     *  The maximum number of history entries.
     */
    private final static int MAX_TEMPERATUR_HISTORY_COUNT = 12;

    /**
     * The max elements we want use.
     */
    int nTemperaturStackMaxSize = MAX_TEMPERATUR_HISTORY_COUNT;

    /**
     *  We manage the history as first-up-last-down-stack.
     *  The fist elements are most present.
     *  Use this for all manipulations, the access to elements will be done via one method, so the order of stack can be changed.
     */
    private LinkedList<SensorDataTemperatur> m_oTemperaturListAsStack = new LinkedList<SensorDataTemperatur>();

    /**
     * The minimum value in the stack.
     */
    float tempMinValue = 0.0f;

    /**
     * The maximum value in the stack.
     */
    float tempMaxValue = 0.0f;

    /**
     * Stays 0.0f until the first add; after that it is the lowest value among the entries
     * currently held.
     */
    public float getTempMinValue()
    {
        return tempMinValue;
    }

    /**
     * Returns the newest entry's value, or 0.0f while the history is empty.
     */
    public float getTempCurrentValue()
    {
        if( 0 == m_oTemperaturListAsStack.size() )
        {
            return 0.0f;
        }
        else
        {
            return m_oTemperaturListAsStack.getFirst().value;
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
     * Pushes the newest reading to the front and keeps at most getHistoryCount() entries. With the
     * limit of 12, a 13th add drops the oldest first, so the size stays 12.
     */
    public void add(SensorDataTemperatur oTemp)
    {
        // Evicting before insertion keeps the list from ever going over the limit, even briefly.
        if( m_oTemperaturListAsStack.size() >= getHistoryCount())
        {
            // kill the last element from list since we want keep no more than the defined max elements.
            m_oTemperaturListAsStack.removeLast();
        }
        m_oTemperaturListAsStack.addFirst(oTemp);

        //Calculate the min/max value over the whole list.
        setTempMinValue(0.0f);
        // The bounds are rebuilt over the whole list, so a value that just dropped out can no
        // longer stay as min or max. The loop always runs at least once because an element was
        // just added.
        setTempMaxValue(0.0f);
        for ( int i = 0; i < getElementCount(); i++)
        {
            SensorDataTemperatur oSDT = m_oTemperaturListAsStack.get(i);
            // Set the min value, when unset or smaller.
            if( 0 == i )
            {
                // The first element seeds both bounds, so the 0.0f reset never leaks into the
                // result.
                setTempMinValue( oSDT.value );
            }
            else if( oSDT.value < getTempMinValue() )
            {
                setTempMinValue( oSDT.value );
            }
            // set max value, when unset or bigger.
            if( 0 == i )
            {
                setTempMaxValue( oSDT.value );
            }
            else if( oSDT.value > getTempMaxValue() )
            {
                setTempMaxValue( oSDT.value );
            }
        }
    }

    /**
     * Returns a new list in newest-first order. Changing it does not alter the history, but the
     * elements themselves are shared.
     */
    public ArrayList<SensorDataTemperatur> getElementList()
    {
        ArrayList<SensorDataTemperatur> listOfElements = new ArrayList<SensorDataTemperatur>();

        for ( int i = 0; i < getElementCount(); i++)
        {
            listOfElements.add( m_oTemperaturListAsStack.get(i));
        }

        return listOfElements;
    }

    public int getElementCount()
    {
        return m_oTemperaturListAsStack.size();
    }

    /**
     * With no entries this returns the current time, so an age computed from it comes out as zero.
     */
    public long getOldestElementTime()
    {
        if( 0 == m_oTemperaturListAsStack.size() )
        {
            return System.currentTimeMillis();
        }
        return m_oTemperaturListAsStack.getLast().timestamp;
    }

    private int getHistoryCount()
    {
        return nTemperaturStackMaxSize;
    }

    /**
     * Position 0 is the newest entry. Any index at or beyond the count returns null.
     */
    public SensorDataTemperatur getElementFromPosition( int nIdxZeroBased )
    {
        if( nIdxZeroBased >= getElementCount() )
        {
            return null;
        }
        else
        {
            return m_oTemperaturListAsStack.get(nIdxZeroBased);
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
