/*
 * Configuration screen for one widget, built on CircleWeatherWidgetConfigureBase and using
 * inherited fields such as configData, gson, widgetId and the list menu. onCreate records the
 * widget id as the activity result, loads the stored JSON configuration, registers a
 * LifeguardReceiver with the application once, and offers a first-start dialog or the destination
 * chooser when no weather data exists and sensor mode is off. List clicks handled here cover
 * destination reset, the app picker and a scheduled backup reload; others fall through to the base
 * class. onPause rebuilds the widget through CircleWeatherWidget.buildUpdate so changes show on
 * leaving, and onActivityResult applies sensor-temperature defaults or a picked icon.
 */
package de.bridavex.circleweather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.CircleWeatherSortedOrderContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.CircleWeatherSortedOrderContainer.ISortedType;

import de.bridavex.circleweather.base.CircleWeatherWidgetConfigureBase;
import de.bridavex.circleweather.base.ConfigData;
import de.bridavex.circleweather.base.list.EntryItem;
import de.bridavex.circleweather.base.list.Item;

public class CircleWeatherWidgetConfigure extends CircleWeatherWidgetConfigureBase {

    private static final String TAG = CircleWeatherWidgetConfigure.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isLightVersion = Constants.LIGHT_VERSION;

        // assign uris
        configurationUri = Constants.CONFIGURATION_URI;
        // Both URIs point the base class at this variant's provider tables, so they must be set
        // before it reads or writes any configuration.
        backupUri = Constants.BACKUP_URI;

        // check firststart:
        boolean firstrun = false;
        // firstrun is true when the installed versionCode exceeds the stored one, e.g. stored 12
        // and installed 13; a fresh install reads 0, so its first launch counts too. Any exception
        // leaves firstrun false.
        try {
            SharedPreferences settings = getSharedPreferences(Constants.APP_NAME, 0);
            int lastVersion = settings.getInt("lastVersion", 0);
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo.versionCode > lastVersion) {
                firstrun = true;
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("lastVersion", packageInfo.versionCode);
                // commit writes synchronously, so the new version is stored before the rest of
                // onCreate runs.
                editor.commit();
            }
        } catch (Exception ex) {
        }

        // get appWidgetId
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // finish() only schedules closing, so the statements below still run with the invalid id.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            setResult(RESULT_CANCELED);
            if (!isFinishing())
                finish();
        } else {
            // Setting RESULT_OK with the id right away means that leaving the screen by any route
            // confirms the widget to the host.
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
        }

        setContentView(R.layout.listview);

        // read configuration data
        ContentResolver resolver = getContentResolver();
        // The loaded JSON replaces the inherited configData only when a row with a non-null value
        // exists.
        Uri appWidgetUri = ContentUris.withAppendedId(Constants.CONFIGURATION_URI, widgetId);
        Cursor dbCursor = null;
        try {
            dbCursor = resolver.query(appWidgetUri, null, null, null, null);
            if (dbCursor != null && dbCursor.moveToFirst()) {
                String configValue = dbCursor.getString(dbCursor.getColumnIndex(Constants.COLUMNS_CONFIGURATION_DATA));
                if (configValue != null) {
                    configData = gson.fromJson(configValue, ConfigData.class);
                }
            }
        } catch (Exception ex) {
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }

        try {
            // The receiver is created only when the application holds none, so later config
            // screens reuse it; a failed cast is logged and skipped.
            AccessControlToken oAct = (AccessControlToken) getApplication();
            if (oAct.getBroadCastReceiver() == null) {
                LifeguardReceiver oLifeguardReceiver = new LifeguardReceiver();
                oAct.setBroadCastReceiver(oLifeguardReceiver);
            }
        } catch (Exception ex) {
            Log.d(TAG, "Got exception:" + ex.getMessage());
        }

        m_oGhostContainer = (RelativeLayout) this.findViewById(R.id.ghost_container);
        m_oGhostContainer.setVisibility(View.GONE);

        updateMenuStructure(Constants.MENU_STATE_MAIN);

        OpenWeatherContainer oW = OpenWeatherUtils.getWeatherData(widgetId, getContentResolver());

        // The prompt appears only outside phone-sensor mode and only while no weather data is
        // stored; firstrun chooses between dialog and chooser.
        if (!oW.isPhoneTemperaturMode()) {
            if (!OpenWeatherUtils.isWeatherAvailable(oW)) {
                // offer the user a choose dialog
                if (firstrun) {
                    showDialog(Constants.DIALOG_FIRST_START_ID);
                } else {
                    showDestinationSelection(this);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Skipped when the id is not bound or buildUpdate returns null.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
        if (info != null) {
            RemoteViews updateViews = CircleWeatherWidget.buildUpdate(this, widgetId);
            if (updateViews != null) {
                appWidgetManager.updateAppWidget(widgetId, updateViews);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        Item item = (Item) listView.getAdapter().getItem(position);
        // Section headers are ignored; only entry items carry an id to act on.
        if (!item.isSection()) {
            EntryItem entryItem = (EntryItem) item;
            switch (entryItem.id) {
                case Constants.MENU_LAUNCHER_TYPE:
                    // reset triggered by user
                    showDestinationSelection(this);
                    break;
                case Constants.MENU_LAUNCHER_SELECTED_ITEMS:
                    // This class's onActivityResult has no case for PICK_APPS_ACTIVITY, so any
                    // handling of that result lies with the superclass call it makes first.
                    if (configData.type == Constants.TYPE_APPS) {
                        Intent intent = new Intent(this, ExtraWeatherContentActivity.class);
                        intent.putExtra(Constants.SELECTED_APPS_EXTRA, configData.items);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

                        startActivityForResult(intent, Constants.PICK_APPS_ACTIVITY);
                    }
                    break;
                case Constants.MENU_SETTINGS_MORE_RELOAD_BACKUP_FILES:
                    Intent updateIntent = new Intent(Constants.ACTION_RELOAD_BACKUP);
                    updateIntent.setClass(this, CircleWeatherUpdateService.class);
                    PendingIntent pendingIntent = PendingIntent.getService(this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // The update service starts about 100 ms later with ACTION_RELOAD_BACKUP; with
                    // request code 0 and FLAG_UPDATE_CURRENT a second click replaces the pending
                    // alarm.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100, pendingIntent);
                    break;
                default:
                    super.onListItemClick(listView, view, position, id);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The sensor result code also falls through to the switch below, because finish() does not
        // return; the switch then acts only on PICK_ICON_ACTIVITY.
        if (resultCode == Constants.RESULT_CODE_USER_SELECT_SENSORTEMEPRATUR || resultCode == RESULT_OK) {
            if (resultCode == Constants.RESULT_CODE_USER_SELECT_SENSORTEMEPRATUR) {
                // set default styles for weather panel
                configData.forceCenter = true;
                configData.launcherOutlineLineWidth = 2;
                configData.launcherOutlineColor = Constants.COLOR_DEFAULT_SENSOR_TEMPERAUTR_CIRCLEBORDER;
                configData.circleColor = Constants.COLOR_DEFAULT_SENSOR_TEMPERAUTR_CIRCLE;

                // set behavior of items 12 to 16
                OpenWeatherContainer oW = OpenWeatherUtils.getWeatherData(widgetId, getContentResolver());
                // The update interval of 1 is set both in the stored weather container and in
                // configData, so both records agree.
                oW.nUpdateIntervall = 1;
                configData.updaterate = 1;
                CircleWeatherSortedOrderContainer oWS = oW.getoOrderContainer();
                // Forecast types FC_3 to FC_7 each keep their current index and get both behaviour
                // flags set to true.
                oWS.setBehavior(ISortedType.TYPE_FC_3, oWS.getIndexFC3_8().idx, true, true);
                oWS.setBehavior(ISortedType.TYPE_FC_4, oWS.getIndexFC4_9().idx, true, true);
                oWS.setBehavior(ISortedType.TYPE_FC_5, oWS.getIndexFC5_10().idx, true, true);
                oWS.setBehavior(ISortedType.TYPE_FC_6, oWS.getIndexFC6_11().idx, true, true);
                oWS.setBehavior(ISortedType.TYPE_FC_7, oWS.getIndexFC7_12().idx, true, true);

                // save changed oW
                OpenWeatherUtils.setWeatherDataComplete(widgetId, getContentResolver(), oW);
                // The weather container is saved before the configuration and before the rebuild
                // below, so buildUpdate reads the changed data.
                saveConfiguration();

                // update widget
                RemoteViews updateViews = CircleWeatherWidget.buildUpdate(this, widgetId);
                if (updateViews != null) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                    appWidgetManager.updateAppWidget(widgetId, updateViews);
                }

                // finish activity
                finish();
            }
            switch (requestCode) {
                case Constants.PICK_ICON_ACTIVITY:
                    try {
                        // The fallback id applies when the extra is absent; a null intent throws
                        // here, and the catch prints it and leaves the configuration unsaved.
                        configData.iconId = intent.getIntExtra(Constants.ICON_ID_EXTRA, 10079283);

                        if (intent.getStringExtra(Constants.ICON_PATH_EXTRA) != null) {
                            // The stored icon path changes only when a new one is supplied, so
                            // otherwise the previous path stays.
                            configData.iconPath = intent.getStringExtra(Constants.ICON_PATH_EXTRA);
                        }
                        saveConfiguration();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }
}
