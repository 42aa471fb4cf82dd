package de.bridavex.circleweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherApiWeatherExtractorHelper;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.base.list.EntryItem;

import java.util.concurrent.Callable;

/**
 * Does in the tests what a home screen does with the widget: places it, opens its settings and shows it.
 */
public class HomeScreen {

	private final Context context;
	private final AppWidgetManager appWidgetManager;

	public HomeScreen(Context context) {
		this.context = context;
		this.appWidgetManager = AppWidgetManager.getInstance(context);
	}

	/** places a Circle Weather widget as the manifest offers it and returns its id */
	public int placeWidget() {
		// The provider info names the configure activity as the manifest does. It is installed
		// before the widget is created and bound.
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(context, CircleWeatherWidget.class);
		info.initialLayout = R.layout.widget;
		info.configure = new ComponentName(context, CircleWeatherWidgetConfigure.class);
		shadowOf(appWidgetManager).addInstalledProvider(info);
		int nWidgetId = shadowOf(appWidgetManager).createWidget(CircleWeatherWidget.class, R.layout.widget);
		// Binding ties the id to the provider, so that updates for this id reach the view the home
		// screen shows.
		shadowOf(appWidgetManager).bindAppWidgetId(nWidgetId, info.provider);
		return nWidgetId;
	}

	/** stores the weather of the city with this id for the widget, as choosing the city does */
	public OpenWeatherContainer storeWeather(int nWidgetId, String sWoId) {
		// Uses whatever lLastUpdate a new container starts with.
		return storeWeather(nWidgetId, sWoId, new OpenWeatherContainer().lLastUpdate);
	}

	/** the same, as if it had been last updated at that time */
	public OpenWeatherContainer storeWeather(int nWidgetId, String sWoId, long lLastUpdate) {
		// Fetched from the weather service stand, in English.
		OpenWeatherContainer oW = OpenWeatherApiWeatherExtractorHelper.loadCompleteWeather(sWoId, "en", "6");
		oW.lLastUpdate = lLastUpdate;
		OpenWeatherUtils.setWeatherDataComplete(nWidgetId, context.getContentResolver(), oW);
		return oW;
	}

	/** starts the settings of the widget as APPWIDGET_CONFIGURE does */
	public ActivityController<CircleWeatherWidgetConfigure> configure(int nWidgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		intent.setComponent(new ComponentName(context, CircleWeatherWidgetConfigure.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, nWidgetId);
		// setup() runs create, start and resume, so the settings list is filled on return.
		return Robolectric.buildActivity(CircleWeatherWidgetConfigure.class, intent).setup();
	}

	/** the position of the entry with this id in the settings list */
	private static int position(CircleWeatherWidgetConfigure oSettings, int nEntryId) {
		ListAdapter oEntries = oSettings.getListAdapter();
		for (int i = 0; i < oEntries.getCount(); i++) {
			Object oItem = oEntries.getItem(i);
			if ((oItem instanceof EntryItem) && ((EntryItem) oItem).id == nEntryId)
				return i;
		}
		// Fails the test with the missing id, instead of tapping some other row.
		throw new AssertionError("no settings entry " + nEntryId);
	}

	/** the entry of the settings list with this id */
	public static EntryItem entry(CircleWeatherWidgetConfigure oSettings, int nEntryId) {
		return (EntryItem) oSettings.getListAdapter().getItem(position(oSettings, nEntryId));
	}

	/** taps the entry of the settings list with this id */
	public static void clickSetting(CircleWeatherWidgetConfigure oSettings, int nEntryId) {
		int i = position(oSettings, nEntryId);
		// The position is passed both as position and as row id.
		oSettings.getListView().performItemClick(oSettings.getListAdapter().getView(i, null, oSettings.getListView()), i, i);
	}

	/** picks an item of the list dialog that is shown */
	public static void clickDialogItem(int nItem) {
		AlertDialog oDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Items are picked by position alone, so no row view is needed. The idle then runs what
		// the listener posted.
		oDialog.getListView().performItemClick(null, nItem, nItem);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** runs the main looper until the condition holds, as the app's worker threads report back through it */
	public static void waitFor(Callable<Boolean> oCondition) throws Exception {
		// Deadline of 60,000 ms; the condition is checked again after each 20 ms sleep.
		long lEnd = System.currentTimeMillis() + 60000L;
		while (!oCondition.call()) {
			if (System.currentTimeMillis() > lEnd)
				throw new AssertionError("timed out");
			// Each round delivers what worker threads have posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs what the step that met the condition posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the view that the home screen shows for the widget */
	public View widgetView(int nWidgetId) {
		return shadowOf(appWidgetManager).getViewFor(nWidgetId);
	}

	/** runs the update service as Android does for this intent, until it stops itself */
	public static void runUpdateService(Intent intent) throws Exception {
		// Started with flags 0 and startId 1, as for a first start.
		CircleWeatherUpdateService oService = Robolectric.buildService(CircleWeatherUpdateService.class, intent).create().startCommand(0, 1).get();
		// The service stops itself when its work is done; until then results may still be pending.
		waitFor(() -> shadowOf(oService).isStoppedBySelf());
	}

	/** what the widget shows: label, temperature and condition */
	public String widgetText(int nWidgetId) {
		View view = widgetView(nWidgetId);
		// Fields are joined by " | ", so empty ones give " |  | ".
		return text(view, R.id.widget_textview) + " | " + text(view, R.id.widget_textview_temperatur) + " | "
				+ text(view, R.id.widget_textview_condition);
	}

	private static CharSequence text(View view, int nId) {
		return ((TextView) view.findViewById(nId)).getText();
	}
}
