/*
 * Drives the settings activity of one widget through its list entries and dialogs and checks what
 * ends up stored. The weather container is read through OpenWeatherUtils, the widget configuration
 * as Gson JSON under CONFIGURATION_URI, and backups both under BACKUP_URI and as files on external
 * storage. Each test starts from a widget placed in @Before with weather stored three hours back.
 * Entries are clicked by numeric id through HomeScreen.clickSetting, and dialogs are reached
 * through ShadowDialog.getLatestDialog, so each dialog step must come right after the click that
 * opens it.
 */
package de.bridavex.circleweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import com.google.gson.Gson;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.base.CircleWeatherUtils;
import de.bridavex.circleweather.base.ConfigData;
import de.bridavex.circleweather.base.list.EntryItem;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings screen of a widget, against the weather service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleWeatherWidgetConfigureTest {

	/**
	 * 3 × 3,600,000 ms = 10,800,000 ms. For a time stamp this old, entry 202's subtitle must read
	 * "Last updated: 3h".
	 */
	private static final long THREE_HOURS = 3 * 3600000L;

	private Context context;
	private HomeScreen oHome;
	private int nWidgetId;

	@ClassRule
	public static final WeatherServiceStand WEATHER_SERVICE = new WeatherServiceStand();

	@Before
	public void placeWidgetForBerlin() {
		context = RuntimeEnvironment.getApplication();
		oHome = new HomeScreen(context);
		nWidgetId = oHome.placeWidget();
		// Every test of the class begins with this stored weather, dated three hours back.
		oHome.storeWeather(nWidgetId, "2950159", System.currentTimeMillis() - THREE_HOURS);
	}

	/**
	 * Reads the widget's container afresh from the content resolver on each call.
	 */
	private OpenWeatherContainer stored() {
		return OpenWeatherUtils.getWeatherData(nWidgetId, context.getContentResolver());
	}

	@Test
	public void updateNowStoresFreshWeatherAndShowsIt() throws Exception {
		CircleWeatherWidgetConfigure oSettings = oHome.configure(nWidgetId).get();
		assertEquals("Last updated: 3h", "" + HomeScreen.entry(oSettings, 202).subtitle);

		// Clicking 202 starts a refresh, and waitFor polls until the entry's subtitle turns into
		// "just now".
		HomeScreen.clickSetting(oSettings, 202);
		HomeScreen.waitFor(() -> "just now".equals("" + HomeScreen.entry(oSettings, 202).subtitle));

		OpenWeatherContainer oW = stored();
		// The stored time stamp must be under a minute old, while the city and sWoId stay as
		// before the refresh.
		assertTrue(System.currentTimeMillis() - oW.lLastUpdate < 60000L);
		assertEquals("Berlin", oW.getWeather().location.getCity());
		assertEquals("2950159", oW.sWoId);
	}

	/**
	 * Collects the name column of every backup row in cursor order, and an empty table gives an
	 * empty list.
	 */
	private List<String> backupNames() {
		List<String> oNames = new ArrayList<String>();
		Cursor oCursor = context.getContentResolver().query(Constants.BACKUP_URI, null, null, null, null);
		while (oCursor.moveToNext())
			oNames.add(oCursor.getString(oCursor.getColumnIndex("name")));
		oCursor.close();
		return oNames;
	}

	@Test
	public void backupsAreSavedRestoredDeletedAndReloadedFromFiles() throws Exception {
		// External storage is marked mounted, so the backup file can be written into the
		// .circleweather_backup folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File oBackupDirectory = new File(Environment.getExternalStorageDirectory(), ".circleweather_backup");
		CircleWeatherWidgetConfigure oSettings = oHome.configure(nWidgetId).get();

		// Entry 400 opens the save dialog. Saving under "Summer" must add one row and exactly one
		// file whose name contains the label.
		HomeScreen.clickSetting(oSettings, 400);
		AlertDialog oSave = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) oSave.findViewById(R.id.labeledit_edittext)).setText("Summer");
		oSave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Summer"), backupNames());
		assertEquals(1, oBackupDirectory.list().length);
		assertTrue(oBackupDirectory.list()[0].contains("Summer"));

		// 310 opens a sub-list and 311 is toggled after the backup was made, so the restore below
		// has a change to undo.
		HomeScreen.clickSetting(oSettings, 310);
		HomeScreen.clickSetting(oSettings, 311);
		assertTrue(HomeScreen.entry(oSettings, 311).checked);
		// The back key leaves the sub-list and returns to the main list, where 401 is clicked.
		oSettings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		HomeScreen.clickSetting(oSettings, 401);
		// Restoring with the first dialog item must clear 311 again, showing the saved
		// configuration was written back.
		HomeScreen.clickDialogItem(0);
		HomeScreen.clickSetting(oSettings, 310);
		assertFalse(HomeScreen.entry(oSettings, 311).checked);
		oSettings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		Cursor oSummer = context.getContentResolver().query(Constants.BACKUP_URI, null, null, null, null);
		oSummer.moveToFirst();
		// The file name is "app_Winter_1" followed by the Summer row's _id and ".json". For
		// example, _id 1 gives "app_Winter_11.json".
		String sWinterFile = "app_Winter_1" + oSummer.getInt(oSummer.getColumnIndex("_id")) + ".json";
		oSummer.close();
		// Writes a configuration named Winter as Gson JSON into the backup folder, with no row for
		// it in the table.
		ConfigData oWinter = new ConfigData();
		oWinter.name = "Winter";
		FileWriter oFile = new FileWriter(new File(oBackupDirectory, sWinterFile));
		oFile.write(new Gson().toJson(oWinter));
		oFile.close();
		// Deleting with 402 and the first dialog item must empty the table and leave only the
		// Winter file in the folder.
		HomeScreen.clickSetting(oSettings, 402);
		HomeScreen.clickDialogItem(0);
		assertTrue(backupNames().isEmpty());
		assertEquals(Arrays.asList(sWinterFile), Arrays.asList(oBackupDirectory.list()));

		// Of the alarms that entry 317 leaves scheduled, only those whose saved intent has
		// ACTION_RELOAD_BACKUP are run through the update service. Afterwards the table must list
		// just Winter, taken from the file.
		HomeScreen.clickSetting(oSettings, 310);
		HomeScreen.clickSetting(oSettings, 317);
		AlarmManager oAlarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm oAlarm : shadowOf(oAlarms).getScheduledAlarms()) {
			Intent oIntent = shadowOf(oAlarm.operation).getSavedIntent();
			if (Constants.ACTION_RELOAD_BACKUP.equals(oIntent.getAction()))
				HomeScreen.runUpdateService(oIntent);
		}
		assertEquals(Arrays.asList("Winter"), backupNames());
	}

	/**
	 * Parses the data column of this widget's configuration row with Gson, and expects that row to
	 * exist.
	 */
	private ConfigData savedConfiguration() {
		Cursor oCursor = context.getContentResolver().query(ContentUris.withAppendedId(Constants.CONFIGURATION_URI, nWidgetId), null, null, null, null);
		oCursor.moveToFirst();
		ConfigData oConfig = new Gson().fromJson(oCursor.getString(oCursor.getColumnIndex("data")), ConfigData.class);
		oCursor.close();
		return oConfig;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Confirms the latest dialog and runs the queued main-looper work, so its save has happened
	 * before any assert.
	 */
	private static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsDialogsSaveTheirChoicesInTheConfiguration() {
		CircleWeatherWidgetConfigure oSettings = oHome.configure(nWidgetId).get();
		assertTrue(oSettings.getListView().isShown());
		HomeScreen.clickSetting(oSettings, 102);
		// Item index 6 of the list dialog opened by entry 102 must come back as style 6.
		HomeScreen.clickDialogItem(6);
		HomeScreen.clickSetting(oSettings, 200);
		((EditText) dialog().findViewById(R.id.labeledit_edittext)).setText("Garden");
		ok();
		// A seekbar progress of 8 in the 301 dialog must be saved as dimValue 40, that is 8 × 5.
		HomeScreen.clickSetting(oSettings, 301);
		((SeekBar) dialog().findViewById(R.id.dialog_seekbar)).setProgress(8);
		ok();
		// Entry 302 is a plain click with no dialog, checked below as instantDim true.
		HomeScreen.clickSetting(oSettings, 302);
		HomeScreen.clickSetting(oSettings, 110);
		HomeScreen.clickSetting(oSettings, 115);
		((SeekBar) dialog().findViewById(R.id.x_offset_seekbar)).setProgress(170);
		ok();
		HomeScreen.clickSetting(oSettings, 121);
		// List item 18 of entry 121 must be saved as openingAnimation 13, so list position and
		// stored value differ.
		HomeScreen.clickDialogItem(18);

		ConfigData oSaved = savedConfiguration();
		assertEquals(6, oSaved.style);
		assertEquals("Garden", oSaved.label);
		assertEquals("Garden", CircleWeatherUtils.extractDestinationLabel(context, nWidgetId));
		assertEquals(40, oSaved.dimValue);
		assertTrue(oSaved.instantDim);
		assertEquals(20, oSaved.alignmentOffsetX);
		assertEquals(13, oSaved.openingAnimation);
	}

	@Test
	public void everyEntryOfTheSettingsAndItsSubMenusOpens() {
		CircleWeatherWidgetConfigure oSettings = oHome.configure(nWidgetId).get();
		// Menu 0 is the main list, while 110, 210 and 310 are clicked open first and left with the
		// back key after their entries are tried.
		for (int nMenu : new int[] { 0, 110, 210, 310 }) {
			if (nMenu > 0)
				HomeScreen.clickSetting(oSettings, nMenu);
			for (int i = 0; i < oSettings.getListAdapter().getCount(); i++) {
				Object oItem = oSettings.getListAdapter().getItem(i);
				// Skips ids whose last two digits are 10, the ones that open sub-lists, and 202,
				// whose click starts a refresh.
				if ((oItem instanceof EntryItem) && ((EntryItem) oItem).id % 100 != 10 && ((EntryItem) oItem).id != 202) {
					HomeScreen.clickSetting(oSettings, ((EntryItem) oItem).id);
					// Any dialog the click opened is dismissed, so the next click acts on the list
					// again.
					if (ShadowDialog.getLatestDialog() != null)
						ShadowDialog.getLatestDialog().dismiss();
				}
			}
			oSettings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		assertFalse(oSettings.isFinishing());
	}

	@Test
	public void colourTypedAsHexIsSavedAsTypedAndAnInvalidOneIsIgnored() {
		CircleWeatherWidgetConfigure oSettings = oHome.configure(nWidgetId).get();
		HomeScreen.clickSetting(oSettings, 110);
		HomeScreen.clickSetting(oSettings, 114);
		((EditText) dialog().findViewById(R.id.hexValueEditText)).setText("#80123456");
		((EditText) dialog().findViewById(R.id.hexValueEditText)).setText("#12");
		ok();

		assertEquals(0x80123456, savedConfiguration().circleColor);
	}

	@Test
	public void updateIntervalPastItsBoundIsSavedAs24Hours() {
		CircleWeatherWidgetConfigure oSettings = oHome.configure(nWidgetId).get();
		HomeScreen.clickSetting(oSettings, 210);
		HomeScreen.clickSetting(oSettings, 216);
		((CheckBox) dialog().findViewById(R.id.dialog_checkBox)).performClick();
		((SeekBar) dialog().findViewById(R.id.dialog_seekbar)).setProgress(30);
		ok();

		assertEquals(24, savedConfiguration().updaterate);
		assertEquals(24, stored().nUpdateIntervall);
	}

	@Test
	public void invalidWidgetIdIsRefused() {
		// With INVALID_APPWIDGET_ID the activity must finish at once with RESULT_CANCELED.
		CircleWeatherWidgetConfigure oSettings = oHome.configure(AppWidgetManager.INVALID_APPWIDGET_ID).get();

		assertTrue(oSettings.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(oSettings).getResultCode());
	}

	private CircleWeatherWidgetConfigure settingsWithTemperatureSensor() {
		SensorManager oSensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The ambient temperature sensor is added before the activity is built, so the settings
		// find it when created.
		shadowOf(oSensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE));
		return oHome.configure(nWidgetId).get();
	}

	private String shownHints() {
		// Returns the HTML last loaded into the mybrowser web view of the latest dialog.
		WebView oBrowser = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.mybrowser);
		return shadowOf(oBrowser).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aboutShowsTheHintsAndShareAndMoreAppsLeaveTheApp() {
		CircleWeatherWidgetConfigure oSettings = settingsWithTemperatureSensor();
		HomeScreen.clickSetting(oSettings, 500);
		assertTrue(shownHints().contains("The widget shows the weather"));

		// Entry 602 must start a chooser that wraps an ACTION_SEND carrying share_text, and 601
		// must start an activity with a market: URI.
		HomeScreen.clickSetting(oSettings, 602);
		Intent oChooser = shadowOf(oSettings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, oChooser.getAction());
		Intent oShare = oChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, oShare.getAction());
		assertEquals(context.getString(R.string.share_text), oShare.getStringExtra(Intent.EXTRA_TEXT));
		HomeScreen.clickSetting(oSettings, 601);
		assertEquals("market", shadowOf(oSettings).getNextStartedActivity().getData().getScheme());
	}

	/**
	 * Under the de-rDE qualifier the hints must come up in German.
	 */
	@Test
	@Config(qualifiers = "de-rDE")
	public void aboutShowsTheGermanHintsInGerman() {
		HomeScreen.clickSetting(settingsWithTemperatureSensor(), 500);

		assertTrue(shownHints().contains("Das Widget zeigt das Wetter"));
	}

	@Test
	public void aboutWithoutTemperatureSensorShowsTheFirstStartDialog() {
		// With no ambient temperature sensor added, entry 500 must open the first-run dialog
		// instead of the hints.
		HomeScreen.clickSetting(oHome.configure(nWidgetId).get(), 500);

		assertEquals(context.getString(R.string.dialog_title_firstrun), shadowOf(dialog()).getTitle());
	}
}
