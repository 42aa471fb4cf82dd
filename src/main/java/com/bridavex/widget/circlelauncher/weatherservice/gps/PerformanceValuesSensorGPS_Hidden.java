package com.bridavex.widget.circlelauncher.weatherservice.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Tracks the device location via the network and GPS providers
 * without reporting to a user interface
 */
public 		class 		PerformanceValuesSensorGPS_Hidden 						{
			
//  ---------------------------------------------------------------------
//	Logging and Debugging
	public static final String      LOG_IDENTIFIER				= "[PerformanceValuesSensorGPS_Hidden]";
	/**
	 * Log.d calls in enableFineAccuracy tag their output with this class's LOG_IDENTIFIER.
	 */
	private static final String     TAG	                        = LOG_IDENTIFIER;

//  -------------------------------------------
    // Booleans for services
    public  boolean					mGpsStarted					= false;
    
    // GPS Location Related things
    private Location oLastKnownGPSLocation			= null;		// Last know location
    /**
     * These fallbacks keep the last non-null value seen, so the getLastKnown methods can answer
     * after the provider returns null.
     */
    private Location oLastKnownNetworkLocation		= null;		// Last know location
    private Location oNetworkLocation				= null;		// Last delivered location by the network
    public  Location mCurrentLocation      			= null ; 
    private GpsLocationListener mGpsLocListener		= null ; 
    private LocationListener mNetworkLocationListener 	= null ;		// Network listener for updates
    private Location oGPSLocation					= null;		// Last delivered location by the gps
    public  Location mStartMarkedLocation			= null;
    public  Location mFinishMarkedLocation			= null;
    public  long mLastLocationTime					= 0;
    public  long mPreviousLocationTime				= 0;
		
//    -------------------------------------------
//  Exported parameters
	public 	String 					m_sRequester           		= null;
	private LocationManager         m_oGpsManager		 		= null;
	private int                		m_nGPSUpdateRate			= 0;
	/**
	 * Stored only; no method shown here reads it.
	 */
	public  Context                 m_oContext             = null;
	
	public  double                  m_oCurrentAltitudeDiff 		= 0;
	public  float                   m_oCurrentBearing      		= 0;
	public  float                   m_oCurrentGpsAccuracy  		= 0; 
	public  double                  m_oCurrentAltitude     		= 0;
	boolean                         m_bFineAccuracy        		= false;

    
//    -------------------------------------------
//	Constructor
	public 	PerformanceValuesSensorGPS_Hidden( Context oContext, String sUser, LocationManager oLocationManager, int nUpdateTime, boolean bFineAccuracy )	{
		
//		Set the fine accuracy
		m_bFineAccuracy	= bFineAccuracy;
		
//		Update interval for the location requests
		m_nGPSUpdateRate	= nUpdateTime;
		
//		Connect to the GPS manager
		m_oGpsManager		= oLocationManager;
		
//		Assign requester and context
		m_sRequester		= sUser;
		m_oContext			= oContext;
		
		//set class variables to null at first
		oNetworkLocation = null;
		// Both stay null until the matching listener delivers a fix.
		oGPSLocation = null;
	
//		Fine accuracy is requested
		if( m_bFineAccuracy ) 													{
			
//			Try to get location from GPS and also store
			//  the last know location
			mCurrentLocation	= m_oGpsManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
			// The GPS provider is asked a second time, and the result is cached as the fallback
			// for getLastKnownGPSLocation.
			oLastKnownGPSLocation = m_oGpsManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
			// With fine accuracy, the network provider is asked only when GPS has no last known
			// fix.
			if( mCurrentLocation == null ) 	checkNetworkproviderRange();
		}
		else 																	{
//			Check the network provider at first
			checkNetworkproviderRange();
		}
		
//		Store the initial location
		updateInternalLocationToAct( mCurrentLocation );			
		//  prepares current thread as a looper
		Looper.prepare();
	}

	/**
	 * Takes the network provider's last known fix as the current location. The fallback cache is
	 * overwritten even with null.
	 */
	private void checkNetworkproviderRange( )		{
		
//		Get network position
		if( m_oGpsManager != null ) 	{
			
//			Try to get location from network
			Location oLocation	= m_oGpsManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
			
//			Also get last know network location
			oLastKnownNetworkLocation = m_oGpsManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
			
//			Did we found the location
			if( oLocation != null  )	{
				
//				Assign the position
				mCurrentLocation	= oLocation;
				
//				Update the internal location
				updateInternalLocationToAct( mCurrentLocation );
			}
		}	
	}
	
// 	----------------------------------------------------------------------------------------------------	
	/**
     * Start listening for updates of location and time
     */
	public void startGps( )		{
		try 					{

//			No gps is available. start!
			if ( !mGpsStarted ) 		{
				
//				Fine accuracy is requested
				if( m_bFineAccuracy && ( !mGpsStarted ) && ( m_oGpsManager != null ) )			{
					
//					Try to get location from GPS
					mCurrentLocation	= m_oGpsManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
					// When GPS has no fix, the network provider's fix is used as the start value.
					if( mCurrentLocation == null ) 	checkNetworkproviderRange();
				}
				else 																			{
//					Check the network provider at first
					checkNetworkproviderRange();
				}
				
				// mGpsStarted becomes true only after a request is registered. A repeated call
				// while started registers nothing new.
				if( m_oGpsManager != null ) 													{
					mNetworkLocationListener 	= new NetworkLocationListener();	//Network location
					// Network updates are limited by time only, m_nGPSUpdateRate ms with a minimum
					// distance of 0 m. GPS below also needs 1 m of movement.
					m_oGpsManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, m_nGPSUpdateRate, 0, mNetworkLocationListener );
					mGpsStarted					= true;
					
					// The GPS listener exists only with fine accuracy, so stopGps may find
					// mGpsLocListener null.
					if( m_bFineAccuracy )			{
//						Define a listener that responds to location updates
						mGpsLocListener = new GpsLocationListener();
						m_oGpsManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, m_nGPSUpdateRate, 1 /*meters*/, mGpsLocListener);
						mGpsStarted		= true;
					
					}
				}
			}
			
		}																								
		catch (Exception e) {
			e.printStackTrace();
		}
		
//		Update the internal location
		updateInternalLocationToAct( mCurrentLocation );
	}

// 	----------------------------------------------------------------------------------------------------	
	/**
     * Can we stop the gps detection
     */
	public void canWeStopGpsAutomatically( )		{
		
		// Neither branch has any effect. Listeners stay until stopGps.
		if( !mGpsStarted )								{
		}
	}
	
	
// 	----------------------------------------------------------------------------------------------------	
	/**
     * Finish listening for updates of location.
     */
	public void stopGps( ) 		{
		
//		Stop the sensor
	  	if ( m_oGpsManager != null ) { 
	  		
	  		if ( mNetworkLocationListener != null ) {
			
	  			// The listener is nulled after removal, so a second stopGps call skips it.
	  			m_oGpsManager.removeUpdates( mNetworkLocationListener );
	  	    	mNetworkLocationListener	= null;
	  		}
			
	  		if ( mGpsLocListener != null ) { 
	  			// Requesting again with the same listener replaces its request, here with 60 * 60
	  			// * 1000 = 3,600,000 ms and 1,000,000 m. It is then removed.
	  			m_oGpsManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 60 * 60 * 1000, 1000000, mGpsLocListener ); // Minimum update timer 
	  			m_oGpsManager.removeUpdates( mGpsLocListener );
	  	    	mGpsLocListener	= null;
	  		}
	  		
	  		// With a null manager the flag stays true.
	  		mGpsStarted         	= false;			// We stopped gps		  				
	  	}
	}

	
// 	----------------------------------------------------------------------------------------------------	
//	Update our internal location	
	private void updateInternalLocationToAct( Location oLocation )	{
		
//		Do we have a valid location
		if( oLocation != null )		{
			// A null location is ignored, so a failed lookup keeps the previous current location.
			mCurrentLocation	= oLocation;
		}
	}
	
// 	----------------------------------------------------------------------------------------------------	
	/**
     * Takes over altitude, accuracy and bearing of the current location
     */
	public void updateLocationAndBearing( )		{
		
		Location oLocation	= mCurrentLocation;
		
        //  Do we have a valid location
       	if( mCurrentLocation != null )	{
        
       		// m_oCurrentAltitude starts at 0, so the first difference is the full altitude, e.g.
       		// 520 m gives 520.
       		m_oCurrentAltitudeDiff		= oLocation.getAltitude() - m_oCurrentAltitude;
       		m_oCurrentAltitude     		= oLocation.getAltitude();
       		m_oCurrentGpsAccuracy		= oLocation.getAccuracy();
       		m_oCurrentBearing			= oLocation.getBearing();
       	}
	}

	
// 	----------------------------------------------------------------------------------------------------	
//	Access to accuracy and height
	public double getCurrentAltitude( ) 	/* Returns the altitude of the current fix in meter */
	{
		return m_oCurrentAltitude;

	}

	public double getCurrentAltitudeDiff( ) 	/* Returns the altitude difference value */
	{
		return m_oCurrentAltitudeDiff;
	}
	
	public Location getCurrentLocation( )		/* Returns the current position */
	{
		return mCurrentLocation;
	}

	public float getCurrentBearing( ) 		/* Returns the current bearing */
	{
		return m_oCurrentBearing;
	}
	
	public float getCurrentGpsAccuracy( ) 	/* Returns the current gps accuracy in meters */
	{
		return m_oCurrentGpsAccuracy;
	}
	
// 	----------------------------------------------------------------------------------------------------	
	public void enableFineAccuracy( boolean bOnOff ) // True switchs the fine accuracy ON, false OFF
	{
		if ( bOnOff == true )
		{
			Log.d( TAG, "---> Enable fine GPS!" );
			
	        if ( mGpsLocListener == null ) 
	        	mGpsLocListener = new GpsLocationListener();
	        // Requesting with an already registered listener replaces its earlier request, so
	        // repeated enabling does not add listeners.
	        m_oGpsManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, m_nGPSUpdateRate, 1, mGpsLocListener );
		}
		else
		{
			Log.d( TAG, "---> Remove fine GPS!" );
			
			if ( mGpsLocListener != null )
			{
				// The listener is kept after removal, so a later enable reuses it and stopGps
				// still handles it.
				m_oGpsManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 60 * 60 * 1000, 1000000, mGpsLocListener ); // Minimum update timer 
				m_oGpsManager.removeUpdates( mGpsLocListener );
			}
		}
		
	}

	//  -------------------------------------------------------------
	//  get last know gps location
	public Location getLastKnownGPSLocation()		{
		Location oLocation = null;
		
		//  get last know gps position
		if(m_bFineAccuracy)		{
			// Without fine accuracy this always returns null. Otherwise a null provider answer
			// falls back to the cached fix.
			oLocation = m_oGpsManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
			if(oLocation == null)	
				oLocation = oLastKnownGPSLocation;
			else
				oLastKnownGPSLocation = oLocation;
		}

		return oLocation;
	}
	
		
	//  -------------------------------------------------------------
	//  get last know network location
		public Location getLastKnownNetworkLocation()		{
			Location oLocation;
			// A null provider answer falls back to the cached fix, and a non-null one refreshes
			// the cache.
			oLocation = m_oGpsManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
			if(oLocation == null)	
				oLocation = oLastKnownNetworkLocation;
			else
				oLastKnownNetworkLocation = oLocation;

			return oLocation;
		}
		
	/**
	 * Class for handling position updates of the device in general
	 */
	private class 	GpsLocationListener  implements LocationListener  { 
				
//		If there is an update of the location, this method would be called.
    	public void onLocationChanged (Location location) 			{
    		
    		// Only this copy is made. oGPSLocation below shares it until the next fix replaces
    		// mCurrentLocation.
    		mCurrentLocation = new Location( location );    		
    	  	
//	  	  	Update last updates
    	  	updateLocationAndBearing( );
			
//			Update the timers
	  	  	long lNow	= System.currentTimeMillis();
	  	  	// Both listeners share mLastLocationTime, so this is the gap between the last two
	  	  	// fixes from either provider, e.g. fixes at 10,000 and 12,500 ms give 2,500.
	  	  	if( mLastLocationTime > 0 ) 		mPreviousLocationTime	= lNow - mLastLocationTime;
	  		mLastLocationTime		= lNow;

	  		oGPSLocation	= mCurrentLocation;
    	} 
       

		public void onProviderDisabled(String provider) 		{
			
		}   
		
	  	//  Is called when the Provider becomes enabled
		public void onProviderEnabled(String provider) 		{
	
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	}
	
	
// 	----------------------------------------------------------------------------------------------------
	private  class 	NetworkLocationListener  implements LocationListener  { 
//		This method is called when the Provider returns a new location. 
    	public void onLocationChanged ( Location location ) 			{
    		mCurrentLocation 	= new Location( location );
	  	  	
	  	  	//  Update last updates
    		updateLocationAndBearing( );
			
//			Update infos
	  	  	long lNow	= System.currentTimeMillis();
	  	  	if ( mLastLocationTime > 0 )	mPreviousLocationTime = lNow - mLastLocationTime;
	  		mLastLocationTime	= lNow;
	  	
	  		// oNetworkLocation shares this instance with mCurrentLocation until the next fix
	  		// replaces mCurrentLocation.
	  		oNetworkLocation	= mCurrentLocation;
    	} 
       
//		Is called when the Provider becomes disabled
		public void onProviderDisabled(String provider) 		{
		
		}   
		
	  	//  Is called when the Provider becomes enabled
		public void onProviderEnabled(String provider) 		{
	
		}
		
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
	
	// 	----------------------------------------------------------------------------------------------------	
    public Location getNetworkLocation()
    {
    	return oNetworkLocation;
    }

// 	----------------------------------------------------------------------------------------------------
    public Location getGPSLocation()
    {
    	return oGPSLocation;
    }
}
