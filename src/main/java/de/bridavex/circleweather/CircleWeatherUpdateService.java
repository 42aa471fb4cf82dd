package de.bridavex.circleweather;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import org.apache.http.ParseException;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import java.util.LinkedList;

/**
 * Refreshes the weather of the widgets that were requested and redraws them.
 * Started at boot, by the time ticks of the LifeguardReceiver, by the widget itself
 * and to reload the backup files.
 */
public class CircleWeatherUpdateService extends Service {

	private static final String TAG = CircleWeatherUpdateService.class.getSimpleName();

	private static final int FORECAST_DAYS = 6;

	/**
	 * One queue for all starts of the service; an id is in it at most once, and every access locks
	 * the list itself.
	 */
	private static final LinkedList<Integer> m_oRequestedWidgetIds = new LinkedList<Integer>();

	/**
	 * queues the widgets to update, the service works them off when it starts
	 */
	public static void requestUpdate(int[] appWidgetIds) {
		// Widgets may be requested while the worker thread is polling, so both sides lock the same
		// list.
		synchronized (m_oRequestedWidgetIds) {
			for (int nWidgetId : appWidgetIds) {
				// A widget that is already waiting is not queued twice, so it is refreshed only
				// once per run.
				if (!m_oRequestedWidgetIds.contains(nWidgetId))
					m_oRequestedWidgetIds.add(nWidgetId);
			}
		}
	}

	private static Integer getNextRequestedWidgetId() {
		synchronized (m_oRequestedWidgetIds) {
			// Null once the queue is empty, which ends the loop in updateRequestedWidgets.
			return m_oRequestedWidgetIds.poll();
		}
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		// keep the time ticks coming, so that the updates go on without the app being opened
		AccessControlToken oAct = (AccessControlToken) getApplication();
		if (oAct.getBroadCastReceiver() == null) {
			oAct.setBroadCastReceiver(new LifeguardReceiver());
		}

		// The work runs on its own thread so that onStartCommand returns at once.
		new Thread(new Runnable() {
			public void run() {
				if ((intent != null) && Constants.ACTION_RELOAD_BACKUP.equals(intent.getAction())) {
					reloadBackupFiles();
				}
				updateRequestedWidgets();
				// Stops only if no newer start came in since, so a later request keeps the service
				// running.
				stopSelf(startId);
			}
		}).start();
		// A killed service is not restarted; ids still queued are kept only while the process
		// lives.
		return START_NOT_STICKY;
	}

	private void reloadBackupFiles() {
		CircleWeatherProvider.DatabaseHelper oHelper = new CircleWeatherProvider.DatabaseHelper(this);
		SQLiteDatabase db = oHelper.getWritableDatabase();
		CircleWeatherProvider.DatabaseHelper.reloadConfigFiles(this, db);
		// The helper is closed after the reload.
		oHelper.close();
	}

	private void updateRequestedWidgets() {
		AppWidgetManager oAppWidgetManager = AppWidgetManager.getInstance(this);
		// Polls until empty, so ids requested while this loop runs are handled in the same run.
		for (Integer nWidgetId = getNextRequestedWidgetId(); nWidgetId != null; nWidgetId = getNextRequestedWidgetId()) {
			OpenWeatherContainer oW = OpenWeatherUtils.getWeatherData(nWidgetId, getContentResolver());
			// A widget without stored weather and not in phone mode is only redrawn, not reloaded.
			if (oW.isPhoneTemperaturMode() || OpenWeatherUtils.isWeatherAvailable(oW)) {
				try {
					OpenWeatherUtils.updateForecasts(this, oW, nWidgetId, FORECAST_DAYS);
				} catch (ParseException e) {
					// the stored weather stays as it is
					Log.w(TAG, "widget " + nWidgetId + " not updated: " + e.getMessage());
				}
			}
			// Redrawn even when the update was skipped or failed; a null view leaves the widget as
			// it is.
			RemoteViews oUpdateViews = CircleWeatherWidget.buildUpdate(this, nWidgetId);
			if (oUpdateViews != null) {
				oAppWidgetManager.updateAppWidget(nWidgetId, oUpdateViews);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
