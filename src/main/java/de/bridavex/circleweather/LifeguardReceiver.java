package de.bridavex.circleweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import de.bridavex.circleweather.base.CircleWeatherUtils;

import java.util.Random;

/**
 * Listen to system boot completed to startup service and to time ticks
 * to trigger due widget updates.
 */
public class LifeguardReceiver extends BroadcastReceiver {
	private static final String		TAG						= "CircleWeatherUpdateService_" + LifeguardReceiver.class.getSimpleName();

	/**
	 * Ten minutes in milliseconds (10 * 60 * 1000).
	 */
	public static final long BLACKOUT_INTERVALL=600000L;

	private static final String[]	PROJECTION_APPWIDGETS	= new String[] {
		Constants.COLUMNS_WEATHER_UPDATEINTERVALL,
		Constants.COLUMNS_WEATHER_LASTUPDATETIME,
		Constants.COLUMNS_WEATHER_WIDGET_WOID,
		"_id",
		Constants.COLUMNS_WEATHER_WIDGET_WMODE
	};
	
	/**
	 * These indices must match the order of PROJECTION_APPWIDGETS.
	 */
	private static final int	COL_INTERVALL_UPDATE = 0;
	private static final int	COL_LAST_UPDATED = 1;
	private static final int	COL_WOID = 2;
	private static final int	COL_WIDGETID = 3;
	private static final int	COL_WMODE = 4;


	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().compareTo(Intent.ACTION_BOOT_COMPLETED) == 0) {
			Intent lInt = new Intent(context, CircleWeatherUpdateService.class);
			// nobody will bind, fire forget
			context.startService(lInt);
		}
		else if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {// fired each minute
			// ACTION_TIME_TICK arrives once a minute. Phones with the sensor check every tick, the
			// others at most once per blackout window.
			boolean bPhoneTemperaturSensorAvailable = CircleWeatherUtils.isPhoneTemperaturAvailable(context);
			if (bPhoneTemperaturSensorAvailable) {
				handlePhonesWithSensor(context);
			} else {
				handlePhonesWithoutSensor(context);
			}
		}
	}

	/**
	 * The whole check is skipped while a blackout window is active. The first tick after it ends
	 * opens a new window and runs the check, so all widgets are checked at most once every 10
	 * minutes.
	 */
	private void handlePhonesWithoutSensor(Context context) {
		// --------------------------------------------------------------- //
		// check all widgets whether an update is due                      //
		// it cyclic, check all 10 min                        			   //
		// --------------------------------------------------------------- //
		Uri weatherLocations = Constants.WEATHER_URI;
		Cursor cursor = null;
		Long lUpdateIntervall = 0l;
		Long lFromDB = 120l;
		int mWidgetId=0;
		String mWoid="";
		int mWMode=0;
		long now = System.currentTimeMillis(); // timestamp NOW
		
		// --------------------------------------------------------------- //
		// check 1) if in blackout intervall - not to often               //
		// --------------------------------------------------------------- //
		if (isBlackoutIntervall(context,now))
			return;
		
		try {
			cursor = context.getContentResolver().query(weatherLocations, PROJECTION_APPWIDGETS, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					lUpdateIntervall  = cursor.getLong(COL_INTERVALL_UPDATE);  // in hours

					lFromDB = cursor.getLong(COL_LAST_UPDATED) ;
					mWoid = cursor.getString(COL_WOID);
					mWidgetId = cursor.getInt(COL_WIDGETID);
					mWMode = cursor.getInt(COL_WMODE);
										
					// Whole minutes since the last update. A last update 90.5 minutes ago gives
					// 90.
					long deltaMinutes = (now-lFromDB)/60000L;
					long lForecastThrottle = 7200000L;
					try {
						// The stored interval is in hours. For example, 3 gives 10,800,000 ms.
						lForecastThrottle = lUpdateIntervall * 3600000L;
					}catch (Exception e){
						
					}
					// Converts back to whole minutes, so 3 hours gives 180.
					long lTimoutInMin = (lForecastThrottle/3600000L)*60; // in minutes
									
					// random delay so the widgets are not all updated in the same minute
					if (mWMode==0){
						// Mode 0 widgets add a random 0 to 9 minutes. It is drawn anew each tick,
						// so the due time varies from tick to tick.
						int nDelay=new Random().nextInt(10);
						lTimoutInMin+=nDelay;
					}
					
					// An interval of 0 makes the throttle 0, and that widget is never updated from
					// here.
					if (0!= lForecastThrottle && deltaMinutes >= lTimoutInMin) {
						// --------------------------------------------------------------- //
						// too old - request the update for this widget                    //
						// --------------------------------------------------------------- //
						CircleWeatherUpdateService.requestUpdate(new int[] { mWidgetId });
						
						// --------------------------------------------------------------- //
						// start the update service itself                                 //
						// --------------------------------------------------------------- //
						Intent lInt = new Intent(context,CircleWeatherUpdateService.class);
						context.startService(lInt);
					}
				} while(cursor.moveToNext());
			}
		}
		catch (Exception ex) {
			Log.e(TAG, "LifeguardReceiver -> unable to process liveguard, got:"+ ex.getMessage());
			ex.printStackTrace();
		}
		finally {
			if(cursor != null)
				cursor.close();
		}
	}

	private void handlePhonesWithSensor(Context context) {
		// --------------------------------------------------------------- //
		// check all widgets whether an update is due                      //
		// it cyclic, check all 1 min                        			   //
		// --------------------------------------------------------------- //
		Uri weatherLocations = Constants.WEATHER_URI;
		Cursor cursor = null;
		Long lUpdateIntervall = 0l;
		Long lFromDB = 120l;
		int mWidgetId=0;
		String mWoid="";
		int mWMode=0;
		long now = System.currentTimeMillis(); // timestamp NOW

		// Called once before the loop. It also opens a new blackout window when none is active, so
		// this tick's result applies to every row.
		boolean bIsBlackoutIntervall = isBlackoutIntervall(context,now);
		try {
			cursor = context.getContentResolver().query(weatherLocations, PROJECTION_APPWIDGETS, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					mWMode = cursor.getInt(COL_WMODE);
					mWidgetId = cursor.getInt(COL_WIDGETID);
					// Only mode 0 widgets obey the blackout. Other modes are checked every minute.
					// In a do-while, continue still runs moveToNext.
					if (mWMode==0 && bIsBlackoutIntervall) {
						// mode 0 widgets are skipped in blackout intervall //
						continue;
					} 
					lUpdateIntervall  = cursor.getLong(COL_INTERVALL_UPDATE);  // in hours
					lFromDB = cursor.getLong(COL_LAST_UPDATED) ;
					mWoid = cursor.getString(COL_WOID);
										
					long deltaMinutes = (now-lFromDB)/60000L;
					long lForecastThrottle = 7200000L;
					try {
						lForecastThrottle = lUpdateIntervall * 3600000L;
					}catch (Exception e){
						// use defaults //
					}
					long lTimoutInMin = (lForecastThrottle/3600000L)*60; // in minutes

					// random delay so the widgets are not all updated in the same minute
					if (mWMode==0){
						int nDelay=new Random().nextInt(10);	// in minutes
						lTimoutInMin+=nDelay;
					}

					if (0!= lForecastThrottle && deltaMinutes >= lTimoutInMin) {
						// --------------------------------------------------------------- //
						// too old - request the update for this widget                    //
						// --------------------------------------------------------------- //
						CircleWeatherUpdateService.requestUpdate(new int[] { mWidgetId });
						
						// --------------------------------------------------------------- //
						// start the update service itself                                 //
						// --------------------------------------------------------------- //
						Intent lInt = new Intent(context,CircleWeatherUpdateService.class);
						context.startService(lInt);
					}
				} while(cursor.moveToNext());
			}
		}
		catch (Exception ex) {
			Log.e(TAG, "LifeguardReceiver -> unable to process liveguard, got:"+ ex.getMessage());
			ex.printStackTrace();
		}
		finally {
			if(cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Returns true while the stored end time lies in the future. -1 means no window has been
	 * stored yet. When it returns false it stores now + 10 minutes, so the caller that sees false
	 * opens the next window. If reading the stored time throws, it reports a blackout and the
	 * check is skipped.
	 */
	private boolean isBlackoutIntervall(Context context, long now){
		boolean bBlackoutIsStillActive =true;
		try {
			long lNextBlackout = CircleWeatherUtils.extractLifeguardBlackout(context);
			if (-1L == lNextBlackout ){ 
				// initial - see first cycle // 
				bBlackoutIsStillActive = false;
			}else if (lNextBlackout < now){
				// last one - out of blackout period // 
				bBlackoutIsStillActive = false;
			}
			if (!bBlackoutIsStillActive){
				// start a new blackout period // 
				lNextBlackout = now + BLACKOUT_INTERVALL;
				CircleWeatherUtils.persistLifeguardBlackout(context,lNextBlackout);
			}
		}
		catch (Exception ex) {
			Log.e(TAG, "LifeguardReceiver -> unable to detect blackout intervall, got:"+ ex.getMessage());
		}
		return bBlackoutIsStillActive;
	}
}
