package com.bridavex.widget.circlelauncher.weatherservice.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

/**
 * This class reads the GPS information after startup and accuire the necessary Location.
 * Keep track of the processing state and valid data.
 */
public class BackgroundGPSSelection
{
    /**
     * Tag ident for logging.
     */
    private static final String TAG = "[BackgroundGPSSelection]";

    /**
     * Initialisation task.
     */
    InitTask _initTask;

    /**
     * The geolocation for current data for the identified location.
     */
    Location oLocation;

    /**
     * Use maybe faked location from (other) GPS productor.
     */
    public boolean bUseGpsGhost = false;

    /**
     * The requested type of GPS access.
     */
    public boolean bRequestedUseFineGps = false;

    /**
     * The service known param.
     */
    public Context oContext;


    /**
     * Looper.prepare throws if the calling thread already has a looper. That exception is only
     * printed, so construction still succeeds.
     */
    public BackgroundGPSSelection( Context oContext, boolean bAllowGPSGhost, boolean bRequestedUseFineGps )
    {
        this.bUseGpsGhost = bAllowGPSGhost;
        this.bRequestedUseFineGps = bRequestedUseFineGps;
        this.oContext = oContext;
        this.oLocation = null;

        try
        {
            Looper.prepare();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     *  Start the process to fetch geoposition and store it.
     */
    public void startGPSCollection()
    {
        // A new task is created on every start, because an AsyncTask instance can only be executed
        // once.
        _initTask = new InitTask();
        _initTask.execute( oContext );
    }

    /**
     * Stop the process when it's time for end/exist.
     */
    public void stopGPSCollection()
    {
        if (_initTask != null)
        {
            // Passing true interrupts the sleeping background thread. Its sleep then throws and
            // the task returns "CANCELLED".
            _initTask.cancel(true);
        }
    }

    /**
     * The information location object when the process was run successfull.
     * @return the location or null.
     */
    public Location getLocation() {
        // Null until a fix is found. The background task writes this field directly, so it can
        // change while the task is still running.
        return oLocation;
    }

    /**
     * The asynchron running part - will run in background and go back when done.
     */
    public class InitTask extends AsyncTask<Context, Integer, String>
    {
        /** The helper that fetches the GPS and network locations. */
        PerformanceValuesSensorGPS_Hidden oPerformanceValuesSensorGPS_Hidden;

        /**
         * The working callback method for the backgroud process.
         * @param params The params given by startup - we expect the Contect so far.
         * @return The state when the process was finished.
         */
        @Override
        protected String doInBackground(Context... params)
        {
            // Returns "COMPLETE_WITHLOCATION", "COMPLETE_WITH_LASTKNOWN",
            // "COMPLETE_MISSINGLOCATION", "CANCELLED" or "EXCEPTION". The worst-case wait before
            // falling back to the last known location is about 6 s plus 10 s.
            try
            {
                boolean bUseFineGps = false;
                LocationManager myLocationManager =  ( LocationManager ) oContext.getSystemService(Context.LOCATION_SERVICE);
                // Fine mode needs both the request and an enabled GPS provider. Otherwise only the
                // network location is used.
                if( bRequestedUseFineGps && myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    // we want use fine and we can do.
                    bUseFineGps = true;
                }
                oPerformanceValuesSensorGPS_Hidden = new PerformanceValuesSensorGPS_Hidden( oContext,"WebserviceHelper",myLocationManager,1000,bUseFineGps);

                // start fetcher
                oPerformanceValuesSensorGPS_Hidden.startGps();

                // We don't know, when we get information, not in what time.
                // Wait in spill circle.
                if( bUseFineGps )
                {
                    // The 6 s wait happens once, and only if the first check finds no location. It
                    // is not a loop.
                    if( null == oPerformanceValuesSensorGPS_Hidden.getGPSLocation() )
                    {
                        // first no GPS, wait shortly                       
                        try
                        {
                            Thread.sleep(6000);
                        }catch (Exception e1) {
                            e1.printStackTrace();
                            return "CANCELLED";
                        }
                    }
                }
                else
                {
                    if( null == oPerformanceValuesSensorGPS_Hidden.getNetworkLocation() )
                    {
                        // first no network, wait shortly                       
                        try
                        {
                            Thread.sleep(6000);
                        }catch (Exception e1) {
                            e1.printStackTrace();
                            return "CANCELLED";
                        }
                    }
                }
                // Lets see when we got anything?
                oLocation = getPositionLocation(bUseFineGps);
                // One more 10 s wait, then a single recheck.
                if( null == oLocation )
                {
                    // not yet, wait a little
                    try
                    {
                        Thread.sleep(10000);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        return "CANCELLED";
                    }
                    oLocation = getPositionLocation(bUseFineGps);
                }
                String sResult = null;
                // After both waits fail, the last known location from the system is the final
                // fallback.
                if( null == oLocation )
                {
                    // even not, lets see, when we have half short some background knowledge.
                    oLocation = getLastKnownPositionLocation(bUseFineGps);
                    if( null != oLocation )
                    {
                        sResult = "COMPLETE_WITH_LASTKNOWN";
                    }
                    else
                    {
                        sResult = "COMPLETE_MISSINGLOCATION";
                    }
                }
                else
                {
                    // so state goes to finished.
                    sResult = "COMPLETE_WITHLOCATION";
                }

                // Finally stop it
                oPerformanceValuesSensorGPS_Hidden.stopGps();
                // stopGps is reached only on this path. The cancelled paths rely on onCancelled to
                // stop the fetcher.
                return sResult;
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            return "EXCEPTION";
        }

        /**
         * Get the location when were as possible.
         *
         * @param bIsFine When the weather should be done based on fine location.
         * @return The best matching location.
         */
        private Location getPositionLocation(boolean bIsFine)
        {
            // Fine mode falls back to the network location when GPS has none. Coarse mode never
            // asks GPS.
            if( bIsFine )
            {
                // Writes the outer oLocation as well as returning it, so callers of getLocation
                // see each intermediate result.
                oLocation = oPerformanceValuesSensorGPS_Hidden.getGPSLocation();
                if(null == oLocation )
                {
                    oLocation = oPerformanceValuesSensorGPS_Hidden.getNetworkLocation();
                }
            }
            else
            {
                oLocation = oPerformanceValuesSensorGPS_Hidden.getNetworkLocation();
            }
            return oLocation;
        }

        /**
         * Get the last know location from system api when provided.
         *
         * @param bIsFine When the weather should be done based on fine location.
         * @return The last known best matching location, or null when it's not present.
         */
        private Location getLastKnownPositionLocation(boolean bIsFine)
        {
            // Same fallback order as getPositionLocation, using the system's last known fixes.
            // This also writes the outer oLocation.
            if( bIsFine )
            {
                oLocation = oPerformanceValuesSensorGPS_Hidden.getLastKnownGPSLocation();
                if(null == oLocation )
                {
                    oLocation = oPerformanceValuesSensorGPS_Hidden.getLastKnownNetworkLocation();
                }
            }
            else
            {
                oLocation = oPerformanceValuesSensorGPS_Hidden.getLastKnownNetworkLocation();
            }
            return oLocation;
        }


        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute()");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.i(TAG, "onProgressUpdate(): " + values[0]);
        }

        @Override
        protected void onCancelled() {
            // Runs on the UI thread after cancel, and in that case onPostExecute is not called.
            super.onCancelled();
            Log.i(TAG, "onCancelled()");
            // the fetcher is missing when cancelled before the background work started
            if( null != oPerformanceValuesSensorGPS_Hidden )
            {
                oPerformanceValuesSensorGPS_Hidden.stopGps();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i(TAG, "onPostExecute(): " + result);
        }
    }
}
