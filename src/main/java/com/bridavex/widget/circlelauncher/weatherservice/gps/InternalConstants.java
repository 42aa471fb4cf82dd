package com.bridavex.widget.circlelauncher.weatherservice.gps;

/**
 * The constants and local helpers for this application.
 */
public interface InternalConstants
{
    public enum GpsProcessingState
    {
        UNDEFINED,
        OK,
        CRITICAL,
        FAILURE;
        private GpsProcessingState()
        {
            // do nothing
        }
    }
}
