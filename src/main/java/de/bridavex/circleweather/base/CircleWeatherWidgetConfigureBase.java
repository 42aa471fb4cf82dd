/*
 * Presents a list-based settings screen for one home-screen weather widget instance. Each tapped
 * entry either flips a flag, switches to a submenu, or opens a dialog whose confirm button writes
 * one field of the shared ConfigData and persists it. updateMenuStructure rebuilds the list for
 * one of four menu states: main, or the launcher, widget and settings "more" submenus. The back
 * key returns from any submenu to main. Every change is serialized with Gson into a
 * content-provider row keyed by widgetId, named snapshots live at backupUri, and an AsyncTask
 * forces a weather or sensor reload behind a progress dialog. widgetId, configurationUri,
 * backupUri and m_oGhostContainer must be set before updateMenuStructure or saveConfiguration run.
 */
package de.bridavex.circleweather.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridavex.widget.circlelauncher.weatherservice.uielemets.HtmlContentDialog;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherApiWeatherExtractorHelper;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.AccessControlToken;
import de.bridavex.circleweather.Constants;
import de.bridavex.circleweather.CircleWeatherSelectTargetLocationActivity;
import de.bridavex.circleweather.R;
import de.bridavex.circleweather.base.list.EntryAdapter;
import de.bridavex.circleweather.base.list.EntryItem;
import de.bridavex.circleweather.base.list.Item;
import de.bridavex.circleweather.base.list.SectionItem;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List activity that holds the widget's ConfigData in memory and keeps its stored copy in step
 * after every edit. It builds the menu list, opens the edit dialogs, manages backups and starts
 * the forced weather refresh.
 */
public class CircleWeatherWidgetConfigureBase extends ListActivity {

	/**
	 * Log tag taken from the class's simple name and used by the background task's warnings and
	 * errors.
	 */
	private static final String TAG = CircleWeatherWidgetConfigureBase.class.getSimpleName() ;

	/**
	 * Stays INVALID_APPWIDGET_ID until it is assigned. It is the _id of the configuration row, the
	 * key for weather data lookups and the id handed to the location picker.
	 */
	protected int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Single in-memory settings object that every dialog mutates. saveConfiguration serializes the
	 * whole object, and restoreCurrentConfiguration replaces the instance outright.
	 */
	protected ConfigData configData = new ConfigData();
	/**
	 * Base URI of the configuration table. saveConfiguration appends widgetId to it for updates
	 * and inserts against the bare URI.
	 */
	protected Uri configurationUri = null;
	/**
	 * URI of the table of named snapshots, read by restore and delete and written by
	 * saveCurrentConfiguration.
	 */
	protected Uri backupUri = null;
	protected AlertDialog colorDialog = null;
	/**
	 * One Gson instance serves both the live configuration and the snapshot data, so both are
	 * stored in the same JSON shape of ConfigData.
	 */
	protected Gson gson = new Gson();
	/**
	 * Current MENU_STATE_* shown in the list. Set by updateMenuStructure and read by onKeyDown to
	 * decide whether back goes up a level.
	 */
	protected int menuState = 0;
	/**
	 * Formats with at most one decimal digit. The animation speed dialog uses it to show
	 * milliseconds as seconds, so 1500 ms appears as "1.5".
	 */
	protected DecimalFormat df = new DecimalFormat("###.#");
	protected boolean isLightVersion = true ;
	/**
	 * Made visible only when the stored weather data reports a GPS ghost flag of 1. It is toggled
	 * on every rebuild of the main menu, so it must be assigned before that.
	 */
	protected RelativeLayout m_oGhostContainer ;
	/**
	 * Created lazily by prepareAboutSensorUsageDialog and reused. onPrepareDialog resets it each
	 * time the managed dialog is shown again.
	 */
	protected HtmlContentDialog m_oAboutSensorUsageDialog ;
	/**
	 * Progress dialog owned by the force-update task. It is created in onPreExecute and nulled
	 * after dismissal in onCancelled or onPostExecute.
	 */
	ProgressDialog m_oWaitDialog ;
	/**
	 * Holds the most recently started force-update task so that the wait dialog's cancel button
	 * can cancel it.
	 */
	BackgroundTaskForceWeatherUpdate m_oAsynchTaskGarageAccess ;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press inside any of the three submenus rebuilds the main list and consumes the
		// key. In the main menu the event falls through to the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && (menuState == BaseConstants.MENU_STATE_LAUNCHER_MORE || menuState == BaseConstants.MENU_STATE_WIDGET_MORE || menuState == BaseConstants.MENU_STATE_SETTINGS_MORE)) {
			updateMenuStructure(BaseConstants.MENU_STATE_MAIN);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The adapter's item at this position is cast to Item. Section headers and entries share
		// the list, so the kind has to be checked next.
		Item item = (Item)l.getAdapter().getItem(position);

		// Section headers are not actionable; only EntryItems carry a menu id.
		if (!item.isSection()) {
			final EntryItem entryItem = (EntryItem)item;
			switch (entryItem.id) {
			case BaseConstants.MENU_LAUNCHER_STYLE:
				AlertDialog.Builder styleDialogBuilder = new AlertDialog.Builder(this);
				styleDialogBuilder.setTitle(R.string.dialog_title_launcher_style);
				styleDialogBuilder.setItems(getResources().getTextArray(R.array.selection_launcher_style), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The chosen list index is stored as the style value itself.
						// updateMenuStructure compares it with STYLE_* constants, so the array
						// order defines which index means which style.
						configData.style = item;
						saveConfiguration();
					}
				});
				AlertDialog styleDialog = styleDialogBuilder.create();
				styleDialog.show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE:
				updateMenuStructure(BaseConstants.MENU_STATE_LAUNCHER_MORE);
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_OPEN_STYLE:
				AlertDialog.Builder openingStyleDialogBuilder = new AlertDialog.Builder(this);
				openingStyleDialogBuilder.setTitle(R.string.dialog_title_launcher_opening_style);
				openingStyleDialogBuilder.setItems(getResources().getTextArray(R.array.selection_launcher_opening_style), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The index is stored as widgetPosition and then mapped below to the arc
						// of the circle that the launcher fills.
						configData.widgetPosition = item;

						// Each position sets a start and end angle in degrees. For example,
						// LEFT_MIDDLE spans 0 to 180 and MIDDLE the full 0 to 360. MIDDLE_TOP
						// spans 270 to 450, so its end runs past 360 and the arc stays continuous
						// across zero.
						switch (configData.widgetPosition) {
						case BaseConstants.WIDGET_POSITION_LEFT_TOP:
							configData.launcherVisualStartValue = 0;
							configData.launcherVisualEndValue = 90;
							break;
						case BaseConstants.WIDGET_POSITION_LEFT_MIDDLE:
							configData.launcherVisualStartValue = 0;
							configData.launcherVisualEndValue = 180;
							break;
						case BaseConstants.WIDGET_POSITION_LEFT_BOTTOM:
							configData.launcherVisualStartValue = 90;
							configData.launcherVisualEndValue = 180;
							break;
						case BaseConstants.WIDGET_POSITION_MIDDLE_TOP:
							configData.launcherVisualStartValue = 270;
							configData.launcherVisualEndValue = 450;
							break;
						case BaseConstants.WIDGET_POSITION_MIDDLE:
							configData.launcherVisualStartValue = 0;
							configData.launcherVisualEndValue = 360;
							break;
						case BaseConstants.WIDGET_POSITION_MIDDLE_BOTTOM:
							configData.launcherVisualStartValue = 90;
							configData.launcherVisualEndValue = 270;
							break;	
						case BaseConstants.WIDGET_POSITION_RIGHT_TOP:
							configData.launcherVisualStartValue = 270;
							configData.launcherVisualEndValue = 360;
							break;	
						case BaseConstants.WIDGET_POSITION_RIGHT_MIDDLE:
							configData.launcherVisualStartValue = 180;
							configData.launcherVisualEndValue = 360;
							break;
						case BaseConstants.WIDGET_POSITION_RIGHT_BOTTOM:
							configData.launcherVisualStartValue = 180;
							configData.launcherVisualEndValue = 270;
							break;	
						default:
							// Any index outside the known positions stores -1 for both angles.
							configData.launcherVisualStartValue = -1;
							configData.launcherVisualEndValue = -1;
							break;
						}

						saveConfiguration();
					}
				});
				AlertDialog openingStyleDialog = openingStyleDialogBuilder.create();
				openingStyleDialog.show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_CIRCLE_SIZE:
				AlertDialog.Builder circleSizeDialogBuilder = new AlertDialog.Builder(this);
				circleSizeDialogBuilder.setTitle(R.string.dialog_title_launcher_circle_size);

				LayoutInflater factory1 = LayoutInflater.from(this);
				final View alertCircleSizeDialogView = factory1.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView circleSizeTextView = (TextView)alertCircleSizeDialogView.findViewById(R.id.dialog_textview);
				// Integer division rounds the stored size down to a multiple of 10 for display, so
				// 347 shows as 340.
				circleSizeTextView.setText((configData.circleSize / 10 * 10) + "");
				final SeekBar circleSizeSeekBar = (SeekBar)alertCircleSizeDialogView.findViewById(R.id.dialog_seekbar);
				// The bar moves in steps of 10, so 80 steps cover sizes 0 to 800.
				circleSizeSeekBar.setMax(80);
				circleSizeSeekBar.setProgress(configData.circleSize / 10);

				final CheckBox automaticSizeCheckBox = (CheckBox)alertCircleSizeDialogView.findViewById(R.id.dialog_checkBox);
				automaticSizeCheckBox.setVisibility(View.VISIBLE);
				automaticSizeCheckBox.setText(R.string.label_use_automatic_circle_size);
				automaticSizeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// While "automatic" is checked the bar is disabled. Its value is still
						// read on OK, but it is then overridden.
						circleSizeSeekBar.setEnabled(!isChecked);
					}
				});
				// A stored size of 0 means automatic sizing, so it starts the dialog with the
				// checkbox checked and the bar disabled.
				if (configData.circleSize == 0) {
					automaticSizeCheckBox.setChecked(true);
					circleSizeSeekBar.setEnabled(false);
				}else {
					automaticSizeCheckBox.setChecked(false);
					circleSizeSeekBar.setEnabled(true);
				}

				circleSizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Shows the size the current position would store, which is the step count
						// times 10.
						circleSizeTextView.setText(progress * 10 + "");
					}
				});

				circleSizeDialogBuilder.setView(alertCircleSizeDialogView);
				circleSizeDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				circleSizeDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A bar position of 35 stores 350. The 800 ceiling equals the bar's own
						// maximum of 80 × 10.
						configData.circleSize = circleSizeSeekBar.getProgress() * 10;
						if (configData.circleSize > 800) {
							configData.circleSize = 800;
						}
						// Checking the box wins over the bar and stores 0, the automatic marker
						// read when the dialog opens.
						if (automaticSizeCheckBox.isChecked()) {
							configData.circleSize = 0;
						}
						saveConfiguration();
					}
				});
				circleSizeDialogBuilder.create().show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_SHOW_CENTERED:
				// Flips the flag and lets updateMenuEntry redraw the check mark and persist the
				// change.
				configData.forceCenter = !configData.forceCenter;
				updateMenuEntry(entryItem, configData.forceCenter);
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_LAUNCHER_COLOR:
				int dialogColor = configData.circleColor;
				// The picker opens on the current circle color with an alpha slider, so a
				// translucent color can be chosen.
				final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, dialogColor);
				colorPickerDialog.setAlphaSliderVisible(true);

				colorPickerDialog.setTitle(R.string.dialog_title_launcher_color);
				// setButton and setButton2 are the older AlertDialog button slots for positive and
				// negative. Only the first one copies the picked color into configData.
				colorPickerDialog.setButton(getResources().getText(R.string.button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						configData.circleColor = colorPickerDialog.getColor();
						saveConfiguration();
					}
				});
				colorPickerDialog.setButton2(getResources().getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				colorPickerDialog.show();
				break;

			// Edits the horizontal and vertical launcher offsets with two bars. Each bar is
			// centred at 150, which means offset 0, and reaches a wider range through
			// calculateExtendedValue.
			case BaseConstants.MENU_LAUNCHER_MORE_X_Y_OFFSET:
				final AlertDialog.Builder offsetDialogBuilder = new AlertDialog.Builder(this);
				offsetDialogBuilder.setTitle(R.string.dialog_title_launcher_offset);

				LayoutInflater factoryOffset = LayoutInflater.from(this);
				final View alertSeekBarDialogView = factoryOffset.inflate(R.layout.dialog_double_seekbar, null);
				final TextView xOffsetTextView = (TextView)alertSeekBarDialogView.findViewById(R.id.x_offset_textview);
				// The label shows the stored X offset directly, while the bar position is derived
				// from it through the reverse mapping.
				xOffsetTextView.setText(getText(R.string.label_offset_x) + " " + configData.alignmentOffsetX);
				final SeekBar xOffsetSeekBar = (SeekBar)alertSeekBarDialogView.findViewById(R.id.x_offset_seekbar);
				// 300 steps with 150 at the centre give raw offsets of -150 to +150 before
				// expansion.
				xOffsetSeekBar.setMax(300);
				// For example, a stored offset of 100 gives (100 − 50) / 5 + 50 = 60, and adding
				// 150 puts the bar at 210.
				xOffsetSeekBar.setProgress(reverseCalculateExtendedValue(configData.alignmentOffsetX, xOffsetSeekBar.getMax()));
				xOffsetSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Centres the position and expands it. Bar 210 gives 60, which becomes (60
						// − 50) × 5 + 50 = 100; bar 300 gives 550 and bar 0 gives -550.
						xOffsetTextView.setText(getText(R.string.label_offset_x) + " " + calculateExtendedValue(progress - 150));
					}
				});

				final TextView yOffsetTextView = (TextView)alertSeekBarDialogView.findViewById(R.id.y_offset_textview);
				// alignmentOffset is the vertical counterpart of alignmentOffsetX and uses the
				// same bar mapping.
				yOffsetTextView.setText(getText(R.string.label_offset_y) + " " +  configData.alignmentOffset);
				final SeekBar yOffsetSeekBar = (SeekBar)alertSeekBarDialogView.findViewById(R.id.y_offset_seekbar);
				yOffsetSeekBar.setMax(300);
				yOffsetSeekBar.setProgress(reverseCalculateExtendedValue(configData.alignmentOffset, yOffsetSeekBar.getMax()));
				yOffsetSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						yOffsetTextView.setText(getText(R.string.label_offset_y) + " " + calculateExtendedValue(progress - 150));
					}
				});

				offsetDialogBuilder.setView(alertSeekBarDialogView);
				offsetDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				// The neutral button must be declared here so that the dialog creates it. Its real
				// behaviour is attached after show(), because a builder listener would close the
				// dialog.
				offsetDialogBuilder.setNeutralButton(R.string.button_reset, new OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				offsetDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both offsets are converted from bar positions through the same centring
						// and expansion used for the live labels.
						configData.alignmentOffsetX = calculateExtendedValue(xOffsetSeekBar.getProgress() - 150);
						configData.alignmentOffset = calculateExtendedValue(yOffsetSeekBar.getProgress() - 150);
						saveConfiguration();
					}
				});
				final AlertDialog alert = offsetDialogBuilder.create();
				alert.show();
				// Buttons exist only after show(). BUTTON3 is the older name of the neutral
				// button. Replacing its View click listener bypasses the dialog's automatic
				// dismiss, so reset recentres the bars and the dialog stays open.
				final Button resetButton = alert.getButton(DialogInterface.BUTTON3);
				resetButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Position 150 is the centre, which maps to offset 0, so both labels are
						// set to 0 to match.
						xOffsetSeekBar.setProgress(150);
						xOffsetTextView.setText(getText(R.string.label_offset_x) + " 0");
						yOffsetSeekBar.setProgress(150);
						yOffsetTextView.setText(getText(R.string.label_offset_y) + " 0");
					}
				});
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_ICON_SIZE:
				AlertDialog.Builder sizeDialogBuilder = new AlertDialog.Builder(this);
				sizeDialogBuilder.setTitle(R.string.dialog_title_launcher_icon_size);

				LayoutInflater factory2 = LayoutInflater.from(this);
				final View alertDialogView = factory2.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView iconSizeTextView = (TextView)alertDialogView.findViewById(R.id.dialog_textview);
				// The icon size is a percentage. Integer division rounds it down to a multiple of
				// 10 for display.
				iconSizeTextView.setText((configData.iconSize / 10 * 10) + " %");
				final SeekBar iconSizeSeekBar = (SeekBar)alertDialogView.findViewById(R.id.dialog_seekbar);
				// 20 steps of 10 allow 0 to 200 percent.
				iconSizeSeekBar.setMax(20);
				iconSizeSeekBar.setProgress(configData.iconSize / 10);

				final CheckBox hideIconCheckBox = (CheckBox)alertDialogView.findViewById(R.id.dialog_checkBox);
				hideIconCheckBox.setVisibility(View.VISIBLE);
				hideIconCheckBox.setText(R.string.label_hide_icons);
				hideIconCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						iconSizeSeekBar.setEnabled(!isChecked);
					}
				});
				// An icon size of 0 means icons are hidden, and it is shown as a checked hide box
				// with the bar disabled.
				if (configData.iconSize == 0) {
					hideIconCheckBox.setChecked(true);
					iconSizeSeekBar.setEnabled(false);
				}else {
					hideIconCheckBox.setChecked(false);
					iconSizeSeekBar.setEnabled(true);
				}

				iconSizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						iconSizeTextView.setText((progress * 10) + " %");
					}
				});

				sizeDialogBuilder.setView(alertDialogView);
				sizeDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				sizeDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The bar position times 10 gives the percentage. Hiding forces 0, which
						// the dialog reads back as "hidden".
						configData.iconSize = iconSizeSeekBar.getProgress() * 10;
						if (hideIconCheckBox.isChecked()) {
							configData.iconSize = 0;
						}
						saveConfiguration();
					}
				});
				AlertDialog sizeDialog = sizeDialogBuilder.create();
				sizeDialog.show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_ICON_TEXT_SIZE:
				AlertDialog.Builder textDialogBuilder = new AlertDialog.Builder(this);
				textDialogBuilder.setTitle(R.string.dialog_title_launcher_text_size);

				LayoutInflater factory5 = LayoutInflater.from(this);
				final View alertTextDialogView = factory5.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView textSizeTextView = (TextView)alertTextDialogView.findViewById(R.id.dialog_textview);
				// The text size is stored as the raw bar value with no scaling, from 0 to 50.
				textSizeTextView.setText(configData.textSize + "");
				final SeekBar textSizeSeekBar = (SeekBar)alertTextDialogView.findViewById(R.id.dialog_seekbar);
				textSizeSeekBar.setMax(50);
				textSizeSeekBar.setProgress(configData.textSize);

				final CheckBox hideTextCheckBox = (CheckBox)alertTextDialogView.findViewById(R.id.dialog_checkBox);
				hideTextCheckBox.setVisibility(View.VISIBLE);
				hideTextCheckBox.setText(R.string.label_hide_text);
				hideTextCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						textSizeSeekBar.setEnabled(!isChecked);
					}
				});
				// A text size of 0 is the hidden-text marker, as with icon size.
				if (configData.textSize == 0) {
					hideTextCheckBox.setChecked(true);
					textSizeSeekBar.setEnabled(false);
				}else {
					hideTextCheckBox.setChecked(false);
					textSizeSeekBar.setEnabled(true);
				}

				textSizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						textSizeTextView.setText(progress + "");
					}
				});

				textDialogBuilder.setView(alertTextDialogView);
				textDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				textDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A checked hide box overrides the bar and stores 0.
						configData.textSize = textSizeSeekBar.getProgress();
						if (hideTextCheckBox.isChecked()) {
							configData.textSize = 0;
						}
						saveConfiguration();
					}
				});
				AlertDialog textSizeDialog = textDialogBuilder.create();
				textSizeDialog.show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_ICON_TEXT_COLOR:
				// dialogColor is reused from the launcher color case. The LABEL_COLOR_DEFAULT
				// marker is not a real color, so the picker starts at opaque white, and confirming
				// replaces the marker with the picked color.
				dialogColor = configData.textColor;
				if (dialogColor == BaseConstants.LABEL_COLOR_DEFAULT) {
					dialogColor = 0xFFFFFFFF;
				}
				final ColorPickerDialog colorPickerDialog2 = new ColorPickerDialog(this, dialogColor);
				colorPickerDialog2.setAlphaSliderVisible(true);

				colorPickerDialog2.setTitle(R.string.dialog_title_launcher_text_color);
				colorPickerDialog2.setButton(getResources().getText(R.string.button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						configData.textColor = colorPickerDialog2.getColor();
						saveConfiguration();
					}
				});
				colorPickerDialog2.setButton2(getResources().getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				colorPickerDialog2.show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_SHOW_CONTACT_APP:
				// This toggle is offered only when the launcher type is contacts; the visibility
				// check is in updateMenuStructure.
				configData.showContactsApp = !configData.showContactsApp;
				updateMenuEntry(entryItem, configData.showContactsApp);
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_OPENING_ANIMATION:
				AlertDialog.Builder openingAnimationDialogBuilder = new AlertDialog.Builder(this);
				openingAnimationDialogBuilder.setTitle(R.string.dialog_title_launcher_opening_animation);
				// List positions 1 to 18 map to specific ANIMATION_* constants. Position 0 and
				// anything else fall to ANIMATION_DEFAULT, so the array's first entry is the
				// default choice.
				openingAnimationDialogBuilder.setItems(getResources().getTextArray(R.array.selection_opening_animation), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 1:
							configData.openingAnimation = BaseConstants.ANIMATION_ACCELERATE_IN;
							break;
						case 2:
							configData.openingAnimation = BaseConstants.ANIMATION_DECELERATE_IN;
							break;
						case 3:
							configData.openingAnimation = BaseConstants.ANIMATION_BOUNCE_IN;
							break;
						case 4:
							configData.openingAnimation = BaseConstants.ANIMATION_OVERSHOOT_IN;
							break;
						case 5:
							configData.openingAnimation = BaseConstants.ANIMATION_SLIDE_IN_TOP;
							break;
						case 6:
							configData.openingAnimation = BaseConstants.ANIMATION_SLIDE_IN_BOTTOM;
							break;
						case 7:
							configData.openingAnimation = BaseConstants.ANIMATION_SLIDE_IN_LEFT;
							break;
						case 8:
							configData.openingAnimation = BaseConstants.ANIMATION_SLIDE_IN_RIGHT;
							break;
						case 9:
							configData.openingAnimation = BaseConstants.ANIMATION_BOUNCE_IN_TOP;
							break;
						case 10:
							configData.openingAnimation = BaseConstants.ANIMATION_BOUNCE_IN_BOTTOM;
							break;
						case 11:
							configData.openingAnimation = BaseConstants.ANIMATION_BOUNCE_IN_LEFT;
							break;
						case 12:
							configData.openingAnimation = BaseConstants.ANIMATION_BOUNCE_IN_RIGHT;
							break;
						case 13:
							configData.openingAnimation = BaseConstants.ANIMATION_ROLL_IN_TOP;
							break;
						case 14:
							configData.openingAnimation = BaseConstants.ANIMATION_ROLL_IN_BOTTOM;
							break;
						case 15:
							configData.openingAnimation = BaseConstants.ANIMATION_ROLL_IN_LEFT;
							break;
						case 16:
							configData.openingAnimation = BaseConstants.ANIMATION_ROLL_IN_RIGHT;
							break;
						case 17:
							configData.openingAnimation = BaseConstants.ANIMATION_ROLL_IN_CENTER;
							break;
						case 18:
							configData.openingAnimation = BaseConstants.ANIMATION_NO_ANIMATION;
							break;
						default:
							configData.openingAnimation = BaseConstants.ANIMATION_DEFAULT;
							break;
						}
						saveConfiguration();
					}
				});
				AlertDialog openingAnimationDialog = openingAnimationDialogBuilder.create();
				openingAnimationDialog.show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_OPENING_ANIMATION_SPEED:
				AlertDialog.Builder openingAnimationSpeedDialogBuilder = new AlertDialog.Builder(this);
				openingAnimationSpeedDialogBuilder.setTitle(R.string.dialog_title_launcher_opening_animation_speed);
				LayoutInflater factory4 = LayoutInflater.from(this);
				final View alertDialogView2 = factory4.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView iconSizeTextView2 = (TextView)alertDialogView2.findViewById(R.id.dialog_textview);
				// The speed is stored in milliseconds and shown in seconds, so 1500 appears as
				// "1.5".
				iconSizeTextView2.setText(df.format((double)configData.openingAnimationSpeed / 1000));
				final SeekBar iconSizeSeekBar2 = (SeekBar)alertDialogView2.findViewById(R.id.dialog_seekbar);
				// The bar is offset by 5 tenths of a second, so 45 steps cover 0.5 to 5.0 seconds,
				// which is 500 to 5000 ms.
				iconSizeSeekBar2.setMax(45);
				// For example, 1500 ms gives 1500 / 100 − 5 = 10. Speeds not divisible by 100 are
				// truncated.
				iconSizeSeekBar2.setProgress((configData.openingAnimationSpeed / 100 - 5));

				iconSizeSeekBar2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Bar 10 shows (10 + 5) / 10 = 1.5 seconds.
						iconSizeTextView2.setText(df.format((double)(progress + 5) / 10));
					}
				});

				openingAnimationSpeedDialogBuilder.setView(alertDialogView2);
				openingAnimationSpeedDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				openingAnimationSpeedDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This is the inverse of the opening mapping: bar 10 stores (10 + 5) × 100
						// = 1500 ms.
						configData.openingAnimationSpeed = (iconSizeSeekBar2.getProgress() + 5) * 100;
						saveConfiguration();
					}
				});
				AlertDialog openingAnimationSpeedDialog = openingAnimationSpeedDialogBuilder.create();
				openingAnimationSpeedDialog.show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_INVERSE_SORT_ORDER:
				// This toggle is offered only when the launcher type is apps; the visibility check
				// is in updateMenuStructure.
				configData.inverseSortOrder = !configData.inverseSortOrder;
				updateMenuEntry(entryItem, configData.inverseSortOrder);
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_LAUNCHER_LABEL_POSITION:
				AlertDialog.Builder labelPositionDialogBuilder = new AlertDialog.Builder(this);
				labelPositionDialogBuilder.setTitle(R.string.dialog_title_launcher_label_position);
				labelPositionDialogBuilder.setItems(getResources().getTextArray(R.array.selection_launcher_label_positions), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Position 1 selects the label above the icon. Position 0 and any
						// unexpected index fall back to below.
						switch (item) {
						case 0:
							configData.launcherLabelPosition = BaseConstants.LAUNCHER_LABEL_POSITION_BELOW;
							break;
						case 1:
							configData.launcherLabelPosition = BaseConstants.LAUNCHER_LABEL_POSITION_ABOVE;
							break;
						default:
							configData.launcherLabelPosition = BaseConstants.LAUNCHER_LABEL_POSITION_BELOW;
							break;
						}
						saveConfiguration();
					}
				});
				AlertDialog labelPositionDialog = labelPositionDialogBuilder.create();
				labelPositionDialog.show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_LAUNCHER_OUTLINE_COLOR:
				// Unlike the text and label colors, the outline color has no default marker to
				// replace; the stored value is used as the start color directly.
				dialogColor = configData.launcherOutlineColor;
				final ColorPickerDialog colorPickerDialog3 = new ColorPickerDialog(this, dialogColor);
				colorPickerDialog3.setAlphaSliderVisible(true);

				colorPickerDialog3.setTitle(R.string.dialog_title_launcher_outline_color);
				colorPickerDialog3.setButton(getResources().getText(R.string.button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						configData.launcherOutlineColor = colorPickerDialog3.getColor();
						saveConfiguration();
					}
				});
				colorPickerDialog3.setButton2(getResources().getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				colorPickerDialog3.show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_LAUNCHER_OUTLINE_LINE:
				AlertDialog.Builder outlineWidthDialogBuilder = new AlertDialog.Builder(this);
				outlineWidthDialogBuilder.setTitle(R.string.dialog_title_launcher_outline_line_width);

				LayoutInflater factory6 = LayoutInflater.from(this);
				final View alertTextDialogView2 = factory6.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView textSizeTextView2 = (TextView)alertTextDialogView2.findViewById(R.id.dialog_textview);
				textSizeTextView2.setText(configData.launcherOutlineLineWidth + "");
				final SeekBar textSizeSeekBar2 = (SeekBar)alertTextDialogView2.findViewById(R.id.dialog_seekbar);
				// The outline width is the raw bar value from 0 to 20, and 0 means the outline is
				// hidden.
				textSizeSeekBar2.setMax(20);
				textSizeSeekBar2.setProgress(configData.launcherOutlineLineWidth);

				final CheckBox hideTextCheckBox2 = (CheckBox)alertTextDialogView2.findViewById(R.id.dialog_checkBox);
				hideTextCheckBox2.setVisibility(View.VISIBLE);
				hideTextCheckBox2.setText(R.string.label_hide_outline);
				hideTextCheckBox2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						textSizeSeekBar2.setEnabled(!isChecked);
					}
				});
				if (configData.launcherOutlineLineWidth == 0) {
					hideTextCheckBox2.setChecked(true);
					textSizeSeekBar2.setEnabled(false);
				}else {
					hideTextCheckBox2.setChecked(false);
					textSizeSeekBar2.setEnabled(true);
				}

				textSizeSeekBar2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						textSizeTextView2.setText(progress + "");
					}
				});

				outlineWidthDialogBuilder.setView(alertTextDialogView2);
				outlineWidthDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				outlineWidthDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A checked hide box overrides the bar and stores width 0.
						configData.launcherOutlineLineWidth = textSizeSeekBar2.getProgress();
						if (hideTextCheckBox2.isChecked()) {
							configData.launcherOutlineLineWidth = 0;
						}
						saveConfiguration();
					}
				});
				AlertDialog outlineWidthDialog = outlineWidthDialogBuilder.create();
				outlineWidthDialog.show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_ICON_SPACING_X:
				AlertDialog.Builder xSpacingDialogBuilder = new AlertDialog.Builder(this);
				xSpacingDialogBuilder.setTitle(R.string.dialog_title_icon_spacing_x);

				LayoutInflater factory8 = LayoutInflater.from(this);
				final View alertSpacingDialogView = factory8.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView iconSpacingXTextView = (TextView)alertSpacingDialogView.findViewById(R.id.dialog_textview);
				iconSpacingXTextView.setText(configData.iconSpacingX + "");
				final SeekBar iconSpacingXSeekBar = (SeekBar)alertSpacingDialogView.findViewById(R.id.dialog_seekbar);
				// Spacing is the raw bar value from 0 to 50.
				iconSpacingXSeekBar.setMax(50);
				iconSpacingXSeekBar.setProgress(configData.iconSpacingX);

				final CheckBox hideSpacingCheckBox = (CheckBox)alertSpacingDialogView.findViewById(R.id.dialog_checkBox);
				// Spacing has no "off" state, so the shared layout's checkbox is removed from
				// view.
				hideSpacingCheckBox.setVisibility(View.GONE);

				iconSpacingXSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						iconSpacingXTextView.setText(String.valueOf(progress));
					}
				});

				xSpacingDialogBuilder.setView(alertSpacingDialogView);
				xSpacingDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				xSpacingDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						configData.iconSpacingX = iconSpacingXSeekBar.getProgress();
						// The 50 ceiling repeats the bar maximum.
						if (configData.iconSpacingX > 50) {
							configData.iconSpacingX = 50;
						}
						saveConfiguration();
					}
				});
				AlertDialog spacingXSizeDialog = xSpacingDialogBuilder.create();
				spacingXSizeDialog.show();
				break;
			case BaseConstants.MENU_LAUNCHER_MORE_ICON_SPACING_Y:
				AlertDialog.Builder ySpacingDialogBuilder = new AlertDialog.Builder(this);
				ySpacingDialogBuilder.setTitle(R.string.dialog_title_icon_spacing_y);

				LayoutInflater factory9 = LayoutInflater.from(this);
				final View alertSpacingYDialogView = factory9.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView iconSpacingYTextView = (TextView)alertSpacingYDialogView.findViewById(R.id.dialog_textview);
				iconSpacingYTextView.setText(configData.iconSpacingY + "");
				final SeekBar iconSpacingYSeekBar = (SeekBar)alertSpacingYDialogView.findViewById(R.id.dialog_seekbar);
				iconSpacingYSeekBar.setMax(50);
				iconSpacingYSeekBar.setProgress(configData.iconSpacingY);

				final CheckBox hideSpacingYCheckBox = (CheckBox)alertSpacingYDialogView.findViewById(R.id.dialog_checkBox);
				hideSpacingYCheckBox.setVisibility(View.GONE);

				iconSpacingYSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						iconSpacingYTextView.setText(String.valueOf(progress));
					}
				});

				ySpacingDialogBuilder.setView(alertSpacingYDialogView);
				ySpacingDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				ySpacingDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						configData.iconSpacingY = iconSpacingYSeekBar.getProgress();
						// The 50 ceiling repeats the bar maximum, as for horizontal spacing.
						if (configData.iconSpacingY > 50) {
							configData.iconSpacingY = 50;
						}
						saveConfiguration();
					}
				});
				AlertDialog spacingYSizeDialog = ySpacingDialogBuilder.create();
				spacingYSizeDialog.show();
				break;
			case BaseConstants.MENU_WIDGET_LABEL:
				final AlertDialog.Builder nameDialogBuilder = new AlertDialog.Builder(this);
				nameDialogBuilder.setTitle(R.string.dialog_title_widget_label);
				LayoutInflater factory7 = LayoutInflater.from(this);
				final View nameDialogView = factory7.inflate(R.layout.dialog_labeledit, null);
				final EditText labelEdit = (EditText)nameDialogView.findViewById(R.id.labeledit_edittext);
				// The edit field is filled from the label stored through CircleWeatherUtils for
				// this widget, not from configData.label.
				labelEdit.setText(CircleWeatherUtils.extractDestinationLabel(this, widgetId));
				nameDialogBuilder.setView(nameDialogView);
				nameDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				nameDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The new label is written to configData and persisted separately through
						// persistDestinationLabel, and then the whole configuration is saved.
						configData.label = labelEdit.getEditableText().toString();
						CircleWeatherUtils.persistDestinationLabel(CircleWeatherWidgetConfigureBase.this, configData.label, widgetId);
						saveConfiguration();
					}
				});
				AlertDialog nameDialog = nameDialogBuilder.create();
				nameDialog.show();
				break;

			case BaseConstants.MENU_WIDGET_FORCE_UPDATE:
				// trigger forecast anew:
				String sWidget = widgetId + "" ;
				establishGarageAccessAsynchTask(sWidget) ;
				break;
			case BaseConstants.MENU_WIDGET_MORE:
				updateMenuStructure(BaseConstants.MENU_STATE_WIDGET_MORE);
				break;
			case BaseConstants.MENU_WIDGET_MORE_ICON_SIZE:
				AlertDialog.Builder widgetSizeDialogBuilder = new AlertDialog.Builder(this);
				widgetSizeDialogBuilder.setTitle(R.string.dialog_title_widget_icon_size);

				LayoutInflater factory12 = LayoutInflater.from(this);
				final View alertDialogView3 = factory12.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView iconSizeTextView3 = (TextView)alertDialogView3.findViewById(R.id.dialog_textview);
				// Widget size is the raw bar value from 0 to 100. This dialog does not configure
				// the checkbox.
				iconSizeTextView3.setText(configData.widgetSize + "");
				final SeekBar iconSizeSeekBar3 = (SeekBar)alertDialogView3.findViewById(R.id.dialog_seekbar);
				iconSizeSeekBar3.setMax(100);
				iconSizeSeekBar3.setProgress(configData.widgetSize);

				iconSizeSeekBar3.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						iconSizeTextView3.setText(progress + "");
					}
				});

				widgetSizeDialogBuilder.setView(alertDialogView3);
				widgetSizeDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				widgetSizeDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						configData.widgetSize = iconSizeSeekBar3.getProgress();
						saveConfiguration();
					}
				});
				AlertDialog widgetSizeDialog = widgetSizeDialogBuilder.create();
				widgetSizeDialog.show();
				break;
			case BaseConstants.MENU_WIDGET_MORE_LABEL_COLOR:
				int dialogColor2 = configData.labelColor;
				// When no label color has been chosen yet, the picker starts at opaque black.
				if (dialogColor2 == BaseConstants.LABEL_COLOR_DEFAULT) {
					dialogColor2 = 0xFF000000;
				}
				final ColorPickerDialog colorPickerDialog4 = new ColorPickerDialog(this, dialogColor2);
				// The alpha slider is hidden here, unlike the launcher color pickers.
				colorPickerDialog4.setAlphaSliderVisible(false);

				colorPickerDialog4.setTitle(R.string.dialog_title_widget_label_color);
				colorPickerDialog4.setButton(getResources().getText(R.string.button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						configData.labelColor = colorPickerDialog4.getColor();
						saveConfiguration();
					}
				});
				colorPickerDialog4.setButton2(getResources().getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				colorPickerDialog4.show();
				break;
			case BaseConstants.MENU_WIDGET_MORE_LABEL_POSITION:
				AlertDialog.Builder labelPositionWidgetDialogBuilder = new AlertDialog.Builder(this);
				labelPositionWidgetDialogBuilder.setTitle(R.string.dialog_title_widget_label_position);
				labelPositionWidgetDialogBuilder.setItems(getResources().getTextArray(R.array.selection_widget_label_positions), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The list position is stored directly as the label position value.
						configData.labelPosition = item;
						saveConfiguration();
					}
				});
				AlertDialog labelPositionWidgetDialog = labelPositionWidgetDialogBuilder.create();
				labelPositionWidgetDialog.show();
				break;
			case BaseConstants.MENU_WIDGET_MORE_TRANSPARENCY:
				AlertDialog.Builder iconTransparencyDialogBuilder = new AlertDialog.Builder(this);
				iconTransparencyDialogBuilder.setTitle(R.string.dialog_title_widget_icon_transparency);

				LayoutInflater factory3 = LayoutInflater.from(this);
				final View alertTransparencyDialogView = factory3.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView iconTransparencyTextView = (TextView)alertTransparencyDialogView.findViewById(R.id.dialog_textview);
				// Transparency is a percentage in steps of 10, from 0 to 100 over 10 bar steps,
				// and it is shown rounded down.
				iconTransparencyTextView.setText((configData.widgetIconTransparency / 10 * 10) + " %");
				final SeekBar iconTransparencySeekBar = (SeekBar)alertTransparencyDialogView.findViewById(R.id.dialog_seekbar);
				iconTransparencySeekBar.setMax(10);
				iconTransparencySeekBar.setProgress(configData.widgetIconTransparency / 10);

				iconTransparencySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						iconTransparencyTextView.setText((progress * 10) + " %");
					}
				});

				iconTransparencyDialogBuilder.setView(alertTransparencyDialogView);
				iconTransparencyDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				iconTransparencyDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						configData.widgetIconTransparency = iconTransparencySeekBar.getProgress() * 10;
						saveConfiguration();
					}
				});
				AlertDialog iconTransparencyDialog = iconTransparencyDialogBuilder.create();
				iconTransparencyDialog.show();
				break;
			case BaseConstants.MENU_WIDGET_MORE_LABEL_TEXT_SIZE:
				AlertDialog.Builder widgetTextDialogBuilder = new AlertDialog.Builder(this);
				widgetTextDialogBuilder.setTitle(R.string.dialog_title_widget_label_text_size);

				LayoutInflater factory10 = LayoutInflater.from(this);
				final View alertWidgetTextDialogView = factory10.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView widgetTextSizeTextView = (TextView)alertWidgetTextDialogView.findViewById(R.id.dialog_textview);
				// A widget text size of 0 means the default size, and it is shown as a checked
				// default box with the bar disabled.
				widgetTextSizeTextView.setText(configData.widgetTextSize + "");
				final SeekBar widgetTextSizeSeekBar = (SeekBar)alertWidgetTextDialogView.findViewById(R.id.dialog_seekbar);
				widgetTextSizeSeekBar.setMax(50);
				widgetTextSizeSeekBar.setProgress(configData.widgetTextSize);

				final CheckBox defaultTextCheckBox = (CheckBox)alertWidgetTextDialogView.findViewById(R.id.dialog_checkBox);
				defaultTextCheckBox.setVisibility(View.VISIBLE);
				defaultTextCheckBox.setText(R.string.label_default_size);
				defaultTextCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						widgetTextSizeSeekBar.setEnabled(!isChecked);
					}
				});
				if (configData.widgetTextSize == 0) {
					defaultTextCheckBox.setChecked(true);
					widgetTextSizeSeekBar.setEnabled(false);
				}else {
					defaultTextCheckBox.setChecked(false);
					widgetTextSizeSeekBar.setEnabled(true);
				}

				widgetTextSizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						widgetTextSizeTextView.setText(progress + "");
					}
				});

				widgetTextDialogBuilder.setView(alertWidgetTextDialogView);
				widgetTextDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				widgetTextDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						configData.widgetTextSize = widgetTextSizeSeekBar.getProgress();
						if (defaultTextCheckBox.isChecked()) {
							configData.widgetTextSize = 0;
						}
						saveConfiguration();
					}
				});
				AlertDialog widgetTextSizeDialog = widgetTextDialogBuilder.create();
				widgetTextSizeDialog.show();
				break;

			case BaseConstants.MENU_WIDGET_MORE_UPPDATEINTERVALL:
				AlertDialog.Builder updateIntervallDialogBuilder = new AlertDialog.Builder(this);
				updateIntervallDialogBuilder.setTitle(R.string.dialog_title_widget_updateintervall);

				LayoutInflater factoryu = LayoutInflater.from(this);
				final View updateRatealertDialogView = factoryu.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView updaterateTextView = (TextView)updateRatealertDialogView.findViewById(R.id.dialog_textview);
				// The update rate is the raw bar value from 0 to 24. The checkbox stands for
				// WIDGET_UPDATERATE_DEFAULT.
				updaterateTextView.setText(configData.updaterate + "");
				final SeekBar updaterateSeekBar = (SeekBar)updateRatealertDialogView.findViewById(R.id.dialog_seekbar);
				updaterateSeekBar.setMax(24);
				updaterateSeekBar.setProgress(configData.updaterate);

				final CheckBox automaticUpdateCheckBox = (CheckBox)updateRatealertDialogView.findViewById(R.id.dialog_checkBox);
				automaticUpdateCheckBox.setVisibility(View.VISIBLE);
				automaticUpdateCheckBox.setText(R.string.label_use_default_updaterate);
				automaticUpdateCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						updaterateSeekBar.setEnabled(!isChecked);
					}
				});
				// When the stored rate equals the default constant, the dialog opens with the
				// default box checked and the bar disabled.
				if (configData.updaterate == BaseConstants.WIDGET_UPDATERATE_DEFAULT) {
					updaterateTextView.setText(configData.updaterate + "");
					automaticUpdateCheckBox.setChecked(true);
					updaterateSeekBar.setEnabled(false);
				}else {
					automaticUpdateCheckBox.setChecked(false);
					updaterateSeekBar.setEnabled(true);
				}

				updaterateSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						updaterateTextView.setText(progress + "");
					}
				});

				updateIntervallDialogBuilder.setView(updateRatealertDialogView);
				updateIntervallDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				updateIntervallDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The bar value is capped at 24 and replaced by the default constant when
						// the box is checked.
						configData.updaterate = updaterateSeekBar.getProgress();
						if (configData.updaterate > 24) {
							configData.updaterate = 24;
						}
						if (automaticUpdateCheckBox.isChecked()) {
							configData.updaterate = BaseConstants.WIDGET_UPDATERATE_DEFAULT;
						}
						saveConfiguration();
						// After the configuration row is written, the same rate is stored
						// separately for the weather data of this widget.
						CircleWeatherUtils.storeUpdateIntervallOfWeather(getContentResolver(), widgetId, configData.updaterate);
					}
				});
				// Create Alert dialog
				AlertDialog updateRateDialog = updateIntervallDialogBuilder.create();
				updateRateDialog.show();
				break;

			case BaseConstants.MENU_SETTINGS_DIMM:
				AlertDialog.Builder dimValueDialogBuilder = new AlertDialog.Builder(this);
				dimValueDialogBuilder.setTitle(R.string.dialog_title_dimm);

				LayoutInflater factory3_2 = LayoutInflater.from(this);
				final View dimvValueDialogView = factory3_2.inflate(R.layout.dialog_seekbar_checkbox, null);
				final TextView dimValueTextView = (TextView)dimvValueDialogView.findViewById(R.id.dialog_textview);
				// The dim value is a percentage in steps of 5. Integer division rounds the display
				// down, so 23 shows as 20.
				dimValueTextView.setText((configData.dimValue / 5 * 5) + " %");
				final SeekBar dimValueSeekBar = (SeekBar)dimvValueDialogView.findViewById(R.id.dialog_seekbar);
				// 20 steps of 5 cover 0 to 100 percent.
				dimValueSeekBar.setMax(20);
				dimValueSeekBar.setProgress(configData.dimValue / 5);

				dimValueSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						dimValueTextView.setText((progress * 5) + " %");
					}
				});

				dimValueDialogBuilder.setView(dimvValueDialogView);
				dimValueDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dimValueDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Bar 7 stores 35 percent.
						configData.dimValue = dimValueSeekBar.getProgress() * 5;
						saveConfiguration();
					}
				});
				AlertDialog dimValueDialog = dimValueDialogBuilder.create();
				dimValueDialog.show();
				break;
			case BaseConstants.MENU_SETTINGS_INSTANT_DIMM:
				// Flips instant dimming and persists it through updateMenuEntry.
				configData.instantDim = !configData.instantDim;
				updateMenuEntry(entryItem, configData.instantDim);
				break;
			case BaseConstants.MENU_SETTINGS_BLUR:
				// Blur is only listed below API 11, so this toggle is reachable only on those
				// versions.
				configData.blurBackground = !configData.blurBackground;
				updateMenuEntry(entryItem, configData.blurBackground);
				break;
			case BaseConstants.MENU_SETTINGS_MORE:
				updateMenuStructure(BaseConstants.MENU_STATE_SETTINGS_MORE);
				break;
			case BaseConstants.MENU_SETTINGS_MORE_FORCE_FULLSCREEN:
				configData.forceFullscreen = !configData.forceFullscreen;
				updateMenuEntry(entryItem, configData.forceFullscreen);
				break;
			case BaseConstants.MENU_SETTINGS_MORE_VIBRATE:
				configData.vibrateOnOpen = !configData.vibrateOnOpen;
				updateMenuEntry(entryItem, configData.vibrateOnOpen);
				break;
			case BaseConstants.MENU_SETTINGS_MORE_CONTACT_CLICK_BEHAVIOUR:
				AlertDialog.Builder contactClickBehaviorDialogBuilder = new AlertDialog.Builder(this);
				contactClickBehaviorDialogBuilder.setTitle(R.string.dialog_title_contact_click_behaviour);
				contactClickBehaviorDialogBuilder.setItems(getResources().getTextArray(R.array.selection_contact_short_click_behavior), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The list position is stored directly as the short-click behaviour value.
						configData.contactsShortClickBehavior = item;
						saveConfiguration();
					}
				});
				AlertDialog contactClickBehvaiorDialog = contactClickBehaviorDialogBuilder.create();
				contactClickBehvaiorDialog.show();
				break;
			case BaseConstants.MENU_SETTINGS_MORE_DISPLAYED_CONTACTS:
				final AlertDialog.Builder contactFilterDialogBuilder = new AlertDialog.Builder(this);
				contactFilterDialogBuilder.setTitle(R.string.dialog_title_contact_filter);
				contactFilterDialogBuilder.setItems(getResources().getTextArray(R.array.selection_contact_selection), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The list position is stored directly as the contacts mode.
						configData.contactsMode = item;
						saveConfiguration();
					}
				});
				AlertDialog contactFilterDialog = contactFilterDialogBuilder.create();
				contactFilterDialog.show();
				break;
			case BaseConstants.MENU_SETTINGS_MORE_CHANGE_LOCALE:
				final AlertDialog.Builder languageDialogBuilder = new AlertDialog.Builder(this);
				languageDialogBuilder.setTitle(R.string.dialog_title_change_locale);
				languageDialogBuilder.setItems(getResources().getTextArray(R.array.selection_locales), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The locale is stored as a position in the locales array, not as a locale
						// code.
						configData.locale = item;
						saveConfiguration();
					}
				});
				AlertDialog languageDialog = languageDialogBuilder.create();
				languageDialog.show();
				break;

			case BaseConstants.MENU_SETTINGS_MORE_PARALLAX_FX:
				// Flips the parallax effect flag and persists it through updateMenuEntry.
				configData.useParallaxFx = !configData.useParallaxFx;
				updateMenuEntry(entryItem, configData.useParallaxFx);
				break;

			case BaseConstants.MENU_SAVE:
				final AlertDialog.Builder backupDialogBuilder = new AlertDialog.Builder(this);
				backupDialogBuilder.setTitle(R.string.dialog_title_backup);
				LayoutInflater factory11 = LayoutInflater.from(this);
				final View backupDialogView = factory11.inflate(R.layout.dialog_labeledit, null);
				final EditText backupNameEdit = (EditText)backupDialogView.findViewById(R.id.labeledit_edittext);
				// The suggested name is the current date, formatted with a pattern from string
				// resources, followed by " - " and the widget label.
				SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.date_format));
				String backupName = sdf.format(new Date()) + " - " + configData.label;
				backupNameEdit.setText(backupName);
				backupDialogBuilder.setView(backupDialogView);
				backupDialogBuilder.setNegativeButton(R.string.button_cancel, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				backupDialogBuilder.setPositiveButton(R.string.button_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newBackupName = backupNameEdit.getEditableText().toString();
						// An empty name is replaced by the label followed by the date in
						// parentheses, so every snapshot gets a non-empty name.
						if (backupNameEdit.getEditableText().toString() == null || backupNameEdit.getEditableText().toString().length() <= 0) {
							SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.date_format));
							newBackupName = configData.label + " (" + sdf.format(new Date()) + ")";
						}
						saveCurrentConfiguration(newBackupName);
					}
				});
				AlertDialog backupDialog = backupDialogBuilder.create();
				backupDialog.show();
				break;
			case BaseConstants.MENU_RESTORE:
				AlertDialog.Builder restoreDialogBuilder = new AlertDialog.Builder(this);
				restoreDialogBuilder.setTitle(R.string.dialog_title_restore);
				// Every stored snapshot is read into parallel name and id lists so that a dialog
				// position can be mapped back to a row id.
				ContentResolver res = getContentResolver();
				final List<String> names1 = new ArrayList<String>();
				final List<Long> ids1 = new ArrayList<Long>();
				Cursor cursor = null;
				try {
					// The query reads every row of the backup table. Exceptions are swallowed,
					// leaving whatever was collected so far, and the cursor is closed in finally
					// either way.
					cursor = res.query(this.backupUri, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						do {
							String name = cursor.getString(cursor.getColumnIndex(BaseConstants.COLUMNS_BACKUP_NAME));
							names1.add(name);
							// The _id column is read as an int and widened to Long. It is narrowed
							// again with intValue when restoring.
							ids1.add((long)cursor.getInt(cursor.getColumnIndex("_id")));
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				// An empty list, including one caused by a failed query, shows a toast instead of
				// an empty dialog.
				if (names1.size() > 0) {
					String[] items1 = new String[names1.size()];
					restoreDialogBuilder.setItems(names1.toArray(items1), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Both lists are filled in the same cursor order, so position i in the
							// dialog names the row whose id is ids1.get(i).
							restoreCurrentConfiguration(ids1.get(item).intValue());
						}
					});
					AlertDialog restoreDialog = restoreDialogBuilder.create();
					restoreDialog.show();
				}else {
					Toast.makeText(this, R.string.toast_no_configurations_found, Toast.LENGTH_SHORT).show();
				}
				break;
			case BaseConstants.MENU_DELETE:
				AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(this);
				deleteDialogBuilder.setTitle(R.string.dialog_title_delete);
				ContentResolver res2 = getContentResolver();
				final List<String> names = new ArrayList<String>();
				final List<Long> ids = new ArrayList<Long>();
				Cursor cursor2 = null;
				try {
					// Uses the same row collection as restore, so a position in the delete dialog
					// selects the matching snapshot id.
					cursor2 = res2.query(this.backupUri, null, null, null, null);
					if (cursor2 != null && cursor2.moveToFirst()) {
						do {
							String name = cursor2.getString(cursor2.getColumnIndex(BaseConstants.COLUMNS_BACKUP_NAME));
							names.add(name);
							ids.add((long)cursor2.getInt(cursor2.getColumnIndex("_id")));
						} while (cursor2.moveToNext());
					}
				} catch (Exception e) {
				} finally {
					if (cursor2 != null) {
						cursor2.close();
					}
				}

				// With no snapshots a toast is shown instead of a dialog.
				if (names.size() > 0) {
					String[] items2 = new String[names.size()];
					deleteDialogBuilder.setItems(names.toArray(items2), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							deleteConfiguration(ids.get(item).intValue());
						}
					});
					AlertDialog deleteDialog = deleteDialogBuilder.create();
					deleteDialog.show();
				}else {
					Toast.makeText(this, R.string.toast_no_configurations_found, Toast.LENGTH_SHORT).show();
				}
				break;
			case BaseConstants.MENU_ABOUT:
				// Both branches use managed dialogs, so onCreateDialog builds each dialog once and
				// onPrepareDialog runs on every show.
				if (CircleWeatherUtils.isPhoneTemperaturAvailable(this)) {
					showDialog(DIALOG_ABOUT_SENSOR_USAGE);
				}else {
					showDialog(DIALOG_FIRST_RUN);
				}
				break;
			case BaseConstants.MENU_DOWNLOAD_LOCK_SCREEN_WATCH:
				// Opens a store listing through a market: URI.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.bridavex.lockscreenwatch"));
				startActivity(marketIntent);
				break;
			case BaseConstants.MENU_DOWNLOAD_MORE_BRIDAVEX:
				// A failure to open the store, such as no activity handling the URI, is caught and
				// ignored.
				try {
					marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher"));
					if (marketIntent != null) {
						startActivity(marketIntent);					
					}
				}catch (Exception e) {
					// unable to open market - just do nothing...
				}
				break;
			case BaseConstants.MENU_SHARE:
				// Plain-text share of a subject and body from resources, routed through a chooser
				// titled with the menu label.
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.share_subject));
				shareIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.share_text));
				startActivity(Intent.createChooser(shareIntent, getText(R.string.menu_share)));
				break;
			default:
				break;
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case BaseConstants.PICK_APPS_ACTIVITY:
				try {
					// The main menu is rebuilt before the data is checked, so returning from the
					// location picker always shows the main list even when nothing was selected.
					updateMenuStructure(BaseConstants.MENU_STATE_MAIN);
					if (data == null || data.getStringExtra(BaseConstants.SELECTED_APPS_EXTRA) == null) {
						break;
					}
					// The selection string replaces the stored items and is saved immediately.
					configData.items  = data.getStringExtra(BaseConstants.SELECTED_APPS_EXTRA) ;
					saveConfiguration();
				}catch (Exception ex) { 
					ex.printStackTrace(); 
				}
				break;
			case BaseConstants.PICK_CONTACTS_ACTIVITY:
				try {
				    // Any exception while reading the extra is printed, and the result is dropped.
				    if (data.getStringExtra(BaseConstants.SELECTED_CONTACTS_EXTRA) != null) {
						configData.items = data.getStringExtra(BaseConstants.SELECTED_CONTACTS_EXTRA);
						saveConfiguration();
					}
				}catch (Exception ex) { ex.printStackTrace(); }
				break;
			case BaseConstants.PICK_BOOKMARKS_ACTIVITY:
				try {
					if (data.getStringExtra(BaseConstants.SELECTED_BOOKMARKS_EXTRA) != null) {
						configData.items = data.getStringExtra(BaseConstants.SELECTED_BOOKMARKS_EXTRA);
						saveConfiguration();
					}
				}catch (Exception ex) { ex.printStackTrace(); }
				break;
			}
		}
	}


	/**
	 * Stores a new snapshot row holding the given name and the whole current configuration as
	 * JSON.
	 */
	protected void saveCurrentConfiguration(String backupName) {
		ContentResolver res = getContentResolver();
		ContentValues vals = new ContentValues();
		// The row id is the current millisecond clock cast to int, keeping its low 32 bits, and
		// then passed through Math.abs. Restore and delete later read ids back from queries rather
		// than recomputing them.
		vals.put("_id", Math.abs((int)System.currentTimeMillis()));
		vals.put(BaseConstants.COLUMNS_BACKUP_NAME, backupName);
		vals.put(BaseConstants.COLUMNS_BACKUP_DATA, gson.toJson(configData));
		res.insert(backupUri, vals);
		// The toast is shown without checking the insert's result.
		Toast.makeText(this, R.string.toast_config_saved, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loads one snapshot by id into configData, rebuilds the main menu, and converts item strings
	 * stored in older formats for contacts and apps. Any exception ends the work silently, and the
	 * restored toast is still shown.
	 */
	protected void restoreCurrentConfiguration(int id) {
		ContentResolver res = getContentResolver();
		Cursor cursor = null;
		try {
			// The selection is built by concatenating the numeric id, for example "_id=42".
			cursor = res.query(backupUri, null, BaseColumns._ID + "=" + id, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String data = cursor.getString(cursor.getColumnIndex(BaseConstants.COLUMNS_BACKUP_DATA));
				// A row without data leaves the current configData in place, but the menu is still
				// rebuilt.
				if (data != null) {
					configData = gson.fromJson(data, ConfigData.class);
				}

				updateMenuStructure(BaseConstants.MENU_STATE_MAIN);

				// Contact items are colon-separated. If the first entry is shorter than 5
				// characters, every entry is treated as a short contact reference and rewritten to
				// its lookup key.
				if (configData.type == BaseConstants.TYPE_CONTACTS) {
					String[] contacts = configData.items.split(":");
					if (contacts.length > 0) {
						if (contacts[0].length() < 5) {
							configData.items = "";
							for (int i = 0; i < contacts.length; i++) {
								try {
									// Each short reference is appended to the Contacts URI and
									// resolved through lookupContact. The returned URI is then
									// queried for its LOOKUP_KEY, and the key is appended with a
									// trailing colon, so "12:34" becomes "keyA:keyB:".
									Uri contactLookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contacts[i]);
									Uri lookupUri = ContactsContract.Contacts.lookupContact(getContentResolver(), contactLookupUri);
									Cursor cursor2 = getContentResolver().query(lookupUri, new String[] {ContactsContract.Data.LOOKUP_KEY}, null, null, null);
									if (cursor2 != null && cursor2.moveToFirst()) {
										String lookupKey = cursor2.getString(cursor2.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
										configData.items += lookupKey + ":";
									}
									if (cursor2 != null) {
										cursor2.close();
									}
								}catch (Exception ex) { }
							}
						}
					}
				}else if (configData.type == BaseConstants.TYPE_APPS) {
					String[] apps = configData.items.split(":");
					if (apps.length > 0) {
						// App items without '#' in their first entry are matched against installed
						// launcher activities and rewritten as "package#fullClassName:". Entries
						// that match nothing are dropped.
						if (apps[0].indexOf('#') == -1) {
							configData.items = "";
							try {
								final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
								mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
								final List<ResolveInfo> packageApps = getPackageManager().queryIntentActivities(mainIntent, 0);
										String[]appsS = apps;
										for (int i = 0; i < appsS.length; i++) {
											for (int j = 0; j < packageApps.size(); j++) {
												ResolveInfo currentApp = packageApps.get(j);
												String packageString = currentApp.activityInfo.packageName;
												String activityString = currentApp.activityInfo.name;
												// Builds the comparison key from the package name
												// plus the last dot-separated part of the class
												// name, dot included. For example, com.example.app
												// with class com.example.app.ui.MainActivity gives
												// "com.example.app.MainActivity".
												activityString = packageString + activityString.substring(activityString.lastIndexOf('.'));
												if (appsS[i].equals(activityString)) {
													configData.items += currentApp.activityInfo.packageName + "#" + currentApp.activityInfo.name + ":";
													// The first launcher activity whose key matches
													// wins, and the search moves on to the next stored
													// entry.
													break;
												}
											}
										}
							}catch (Exception ex) { }
						}
					}
				}
			}
		}catch (Exception e) { 
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Shown after the finally block, so the toast also appears when the query or parsing
		// failed.
		Toast.makeText(this, R.string.toast_config_restored, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deletes the snapshot row with the given id. The toast is shown without checking how many
	 * rows were removed.
	 */
	protected void deleteConfiguration(int id) {
		ContentResolver res = getContentResolver();
		res.delete(backupUri, BaseColumns._ID + "=" + id, null);
		Toast.makeText(this, R.string.toast_config_deleted, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Writes the whole configData as JSON into this widget's row. It first tries an update on
	 * configurationUri/widgetId and inserts a new row with _id = widgetId when no row was updated,
	 * so the first save for a new widget creates the row.
	 */
	protected void saveConfiguration() {
		ContentResolver res = getContentResolver();
		ContentValues vals = new ContentValues();
		vals.put("_id", widgetId);
		vals.put(BaseConstants.COLUMNS_CONFIGURATION_DATA, gson.toJson(configData));
		Uri wUri = ContentUris.withAppendedId(configurationUri, widgetId);
		// The update's return value is the number of changed rows; 0 means no row exists yet for
		// this widget.
		int updated = res.update(wUri, vals, null, null);
		if (updated == 0) {
			vals.put("_id", widgetId);
			vals.put(BaseConstants.COLUMNS_CONFIGURATION_DATA, gson.toJson(configData));
			res.insert(configurationUri, vals);
		}
	}


	/**
	 * Opens the location picker with the current items and widget id. The choice returns through
	 * onActivityResult under PICK_APPS_ACTIVITY, which stores it in configData.items.
	 */
	public void showDestinationSelection(Context oContext) {
		Intent multiPickerIntent = new Intent(oContext, CircleWeatherSelectTargetLocationActivity.class);
		multiPickerIntent.putExtra(BaseConstants.SELECTED_APPS_EXTRA, configData.items ) ;
		multiPickerIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId); 
		startActivityForResult(multiPickerIntent, BaseConstants.PICK_APPS_ACTIVITY);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog oDialog = null ;
		switch (id) {
		case DIALOG_FIRST_RUN:
			AlertDialog.Builder oDialogBuilder = new AlertDialog.Builder(this);
			oDialogBuilder.setTitle(getResources().getText(R.string.dialog_title_firstrun));
			String messageText = getResources().getText(R.string.dialog_message_firstrun).toString();
			if (CircleWeatherUtils.isPhoneTemperaturAvailable(this)) {
				messageText = getResources().getText(R.string.dialog_message_firstrun_sensor).toString();
			}
			// Appends the full path of the backup directory under external storage to the message
			// when that storage directory is reported.
			final File backupPath = Environment.getExternalStorageDirectory();
			if (backupPath != null) {
				messageText += "\n\nBackup: " + backupPath.getAbsolutePath() + File.separator + BaseConstants.CIRCLE_LAUNCHER_BACKUP_DIR;
			}
			oDialogBuilder.setMessage(messageText);
			// The dialog cannot be dismissed with back, so only OK closes it, which also opens the
			// location picker.
			oDialogBuilder.setCancelable(false);
			oDialogBuilder.setPositiveButton(getResources().getText(R.string.button_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					showDestinationSelection(CircleWeatherWidgetConfigureBase.this);
					dialog.cancel();
				}
			});
			oDialog = oDialogBuilder.create();
			break ;
		case DIALOG_ABOUT_SENSOR_USAGE:
			// The sensor-usage dialog comes from the shared HtmlContentDialog, which
			// onPrepareDialog refreshes on each show.
			oDialog = prepareAboutSensorUsageDialog();
			break ;
		}
		return oDialog ;
	}

	/**
	 * Runs before every display of a managed dialog. For the sensor-usage dialog it resets the
	 * HTML dialog and prepares a direct message; failures are only printed. The field is set by
	 * then, because onCreateDialog runs before the first onPrepareDialog.
	 */
	protected void onPrepareDialog (int id, Dialog dialog)
	{
		switch (id) {
		case DIALOG_ABOUT_SENSOR_USAGE:
			try {
				m_oAboutSensorUsageDialog.reset() ;
				m_oAboutSensorUsageDialog.prepareDialogForDirectMessage() ;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break ;
		}
	}

	protected Dialog prepareAboutSensorUsageDialog ()
	{
		// Created on first use and kept, so later calls return a dialog from the same instance.
		if (m_oAboutSensorUsageDialog == null) {
			m_oAboutSensorUsageDialog = new HtmlContentDialog(this) ;
		}
		return m_oAboutSensorUsageDialog.prepareDialog() ;
	}

	/**
	 * Rebuilds the whole list for the given menu state and replaces the adapter. The main state
	 * reads the widget's weather data to decide the ghost container's visibility and whether
	 * weather-dependent entries appear. Every call ends with saveConfiguration, so switching menus
	 * also persists the configuration.
	 */
	protected void updateMenuStructure(int state) {
		ArrayList<Item> items = new ArrayList<Item>();
		menuState = state;
		if (menuState == BaseConstants.MENU_STATE_MAIN) {
			// The weather data for this widget is read from the content resolver on every rebuild
			// of the main menu.
			OpenWeatherContainer oW = OpenWeatherUtils.getWeatherData(widgetId, getContentResolver()) ;
			// A GPS ghost flag of 1 shows the ghost container; any other value hides it.
			if (1 == oW.getGps_ghost()) {
				m_oGhostContainer.setVisibility(View.VISIBLE) ;
			}else {
				m_oGhostContainer.setVisibility(View.GONE) ;
			}

			// Launcher settings
			items.add(new SectionItem(getText(R.string.menu_header_launcher)));
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_TYPE, getText(R.string.menu_launcher_type), getText(R.string.menu_launcher_type_extra), getResources().getDrawable(R.drawable.icon_launcher_type), EntryItem.ITEM_TYPE_DIALOG, false));
			// The selected-items entry appears only in phone temperature mode or when weather data
			// is available. Its text depends on the launcher type, and no entry is added for other
			// types.
			if (oW.isPhoneTemperaturMode() || OpenWeatherUtils.isWeatherAvailable(oW)) {
				if (this.configData.type == BaseConstants.TYPE_APPS) {
					items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_SELECTED_ITEMS, getText( R.string.menu_launcher_apps), getText(R.string.menu_launcher_apps_extra), getResources().getDrawable(R.drawable.icon_selected_items), EntryItem.ITEM_TYPE_DIALOG, false));
				}else if (this.configData.type == BaseConstants.TYPE_CONTACTS) {
					items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_SELECTED_ITEMS, getText( R.string.menu_launcher_contacts), getText(R.string.menu_launcher_contacts_extra), getResources().getDrawable(R.drawable.icon_selected_items), EntryItem.ITEM_TYPE_DIALOG, false));
				}else if (this.configData.type == BaseConstants.TYPE_BOOKMARKS) {
					items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_SELECTED_ITEMS, getText( R.string.menu_launcher_bookmarks), getText(R.string.menu_launcher_bookmarks_extra), getResources().getDrawable(R.drawable.icon_selected_items), EntryItem.ITEM_TYPE_DIALOG, false));
				}else if (this.configData.type == BaseConstants.TYPE_MIXED) {
					items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_SELECTED_ITEMS, getText( R.string.menu_launcher_mixed), getText(R.string.menu_launcher_mixed_extra), getResources().getDrawable(R.drawable.icon_selected_items), EntryItem.ITEM_TYPE_DIALOG, false));
				} else if ( this.configData.type == BaseConstants.TYPE_SPECIAL ){
					items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_SELECTED_ITEMS, getText( R.string.menu_launcher_special), getText(R.string.menu_launcher_special_extra), getResources().getDrawable(R.drawable.icon_selected_items), EntryItem.ITEM_TYPE_DIALOG, false));
				}
			}
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_STYLE, getText(R.string.menu_launcher_style), getText(R.string.menu_launcher_style_extra), getResources().getDrawable(R.drawable.icon_launcher_style), EntryItem.ITEM_TYPE_DIALOG, false));

			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE, getText(R.string.menu_more), null, getResources().getDrawable(R.drawable.icon_empty), EntryItem.ITEM_TYPE_NONE, false));

			// Widget settings
			items.add(new SectionItem(getText(R.string.menu_header_widget)));
			items.add(new EntryItem(BaseConstants.MENU_WIDGET_LABEL, getText(R.string.menu_widget_label), getText(R.string.menu_widget_label_extra), getResources().getDrawable(R.drawable.icon_launcher_name), EntryItem.ITEM_TYPE_EDIT, false));

			// The force-update entry appears under the same condition. Its second line shows when
			// the weather was last updated, so it changes after a successful refresh.
			if (OpenWeatherUtils.isWeatherAvailable(oW) || oW.isPhoneTemperaturMode()) {
				String sDetailsInformation = CircleWeatherUtils.getUpdateTimeOfWeather(oW, this) ;
				items.add(new EntryItem(BaseConstants.MENU_WIDGET_FORCE_UPDATE, getText(R.string.menu_widget_forceupdate), sDetailsInformation, getResources().getDrawable(R.drawable.icon_launcher_icon), EntryItem.ITEM_TYPE_NONE, false));
			}

			items.add(new EntryItem(BaseConstants.MENU_WIDGET_MORE, getText(R.string.menu_more), null, getResources().getDrawable(R.drawable.icon_empty), EntryItem.ITEM_TYPE_NONE, false));

			// Settings
			items.add(new SectionItem(getText(R.string.menu_header_more_settings)));
			items.add(new EntryItem(BaseConstants.MENU_SETTINGS_DIMM, getText(R.string.menu_settings_dimm), getText(R.string.menu_settings_dimm_extra), getResources().getDrawable(R.drawable.icon_dimm_set), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_SETTINGS_INSTANT_DIMM, getText(R.string.menu_settings_instant_dimm), getText(R.string.menu_settings_instant_dimm_extra), getResources().getDrawable(R.drawable.icon_dimm_now), EntryItem.ITEM_TYPE_CHECKBOX, configData.instantDim));
			// Blur is offered only below API 11. On newer versions the flag is forced off, and
			// that change is persisted by the save at the end of this method.
			if (Build.VERSION.SDK_INT < 11) {
				items.add(new EntryItem(BaseConstants.MENU_SETTINGS_BLUR, getText(R.string.menu_settings_blur), getText(R.string.menu_settings_blur_extra), getResources().getDrawable(R.drawable.icon_blur), EntryItem.ITEM_TYPE_CHECKBOX, configData.blurBackground));
			}else {
				configData.blurBackground = false;
			}
			items.add(new EntryItem(BaseConstants.MENU_SETTINGS_MORE, getText(R.string.menu_more), null, getResources().getDrawable(R.drawable.icon_empty), EntryItem.ITEM_TYPE_NONE, false));

			// Backup
			items.add(new SectionItem(getText(R.string.menu_header_save_and_load)));
			items.add(new EntryItem(BaseConstants.MENU_SAVE, getText(R.string.menu_save), getText(R.string.menu_save_extra), getResources().getDrawable(R.drawable.icon_backup_config), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_RESTORE, getText(R.string.menu_restore), getText(R.string.menu_restore_extra), getResources().getDrawable(R.drawable.icon_restore_config), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_DELETE, getText(R.string.menu_delete), getText(R.string.menu_delete_extra), getResources().getDrawable( R.drawable.icon_delete_config), EntryItem.ITEM_TYPE_DIALOG, false));

			// About	
			items.add(new SectionItem(getText(R.string.menu_header_about)));
			items.add(new EntryItem(BaseConstants.MENU_ABOUT, getText(R.string.menu_about), getText(R.string.menu_about_extra), getResources().getDrawable(R.drawable.icon_dbware), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_DOWNLOAD_MORE_BRIDAVEX, getText(R.string.menu_download_more), getText(R.string.menu_download_more_extra), getResources().getDrawable(R.drawable.icon_get_more), EntryItem.ITEM_TYPE_NONE, false));
			items.add(new EntryItem(BaseConstants.MENU_SHARE, getText(R.string.menu_share), getText(R.string.menu_share_extra), getResources().getDrawable(R.drawable.icon_share), EntryItem.ITEM_TYPE_NONE, false));
		}else if (menuState == BaseConstants.MENU_STATE_LAUNCHER_MORE) {
			items.add(new SectionItem(getText(R.string.menu_header_launcher_more)));
			// Circle size applies only to the circle and double-circle styles.
			if (configData.style == BaseConstants.STYLE_CIRCLE || configData.style == BaseConstants.STYLE_DOUBLE_CIRCLE) {
				items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_CIRCLE_SIZE, getText(R.string.menu_launcher_more_circle_size), getText(R.string.menu_launcher_more_circle_size_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			}
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_X_Y_OFFSET, getText(R.string.menu_launcher_more_offset), getText(R.string.menu_launcher_more_offset_extra), EntryItem.ITEM_TYPE_DIALOG, false));

			// Icon spacing applies only to the square and folder styles.
			if (configData.style == BaseConstants.STYLE_SQUARE || configData.style == BaseConstants.STYLE_FOLDER) {
				items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_ICON_SPACING_X, getText(R.string.menu_launcher_more_icon_spacing_x), getText(R.string.menu_launcher_more_icon_spacing_x_extra), EntryItem.ITEM_TYPE_DIALOG, false));
				items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_ICON_SPACING_Y, getText(R.string.menu_launcher_more_icon_spacing_y), getText(R.string.menu_launcher_more_icon_spacing_y_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			}
			

			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_SHOW_CENTERED, getText(R.string.menu_launcher_more_show_centered), getText(R.string.menu_launcher_more_show_centered_extra), EntryItem.ITEM_TYPE_CHECKBOX, configData.forceCenter));
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_LAUNCHER_COLOR, getText(R.string.menu_launcher_more_launcher_color), getText(R.string.menu_launcher_more_launcher_color_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_LAUNCHER_OUTLINE_COLOR, getText(R.string.menu_launcher_more_launcher_outline_color), getText(R.string.menu_launcher_more_launcher_outline_color_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_LAUNCHER_OUTLINE_LINE, getText(R.string.menu_launcher_more_launcher_outline_line), getText(R.string.menu_launcher_more_launcher_outline_line_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_ICON_SIZE, getText(R.string.menu_launcher_more_icon_size), getText(R.string.menu_launcher_more_icon_size_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_ICON_TEXT_SIZE, getText(R.string.menu_launcher_more_text_size), getText(R.string.menu_launcher_more_text_size_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_ICON_TEXT_COLOR, getText(R.string.menu_launcher_more_text_color), getText(R.string.menu_launcher_more_text_color_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_LAUNCHER_LABEL_POSITION, getText(R.string.menu_launcher_more_launcher_label_position), getText(R.string.menu_launcher_more_launcher_label_position_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_OPENING_ANIMATION, getText(R.string.menu_launcher_more_opening_animation), getText(R.string.menu_launcher_more_opening_animation_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_OPENING_ANIMATION_SPEED, getText(R.string.menu_launcher_more_opening_animation_speed), getText(R.string.menu_launcher_more_opening_animation_speed_extra), EntryItem.ITEM_TYPE_DIALOG, false));

			// The opening-style arc choice is offered only for circle and double-circle styles,
			// matching the angles it sets.
			if (configData.style == BaseConstants.STYLE_CIRCLE || configData.style == BaseConstants.STYLE_DOUBLE_CIRCLE) {
				items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_OPEN_STYLE, getText(R.string.menu_launcher_more_opening_style), getText(R.string.menu_launcher_more_opening_style_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			}
			// The contacts-app toggle appears only for contact launchers, and inverse sort order
			// only for app launchers.
			if (this.configData.type == BaseConstants.TYPE_CONTACTS) {
				items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_SHOW_CONTACT_APP, getText(R.string.menu_launcher_more_show_contact_app), getText(R.string.menu_launcher_more_show_contact_app_extra), EntryItem.ITEM_TYPE_CHECKBOX, configData.showContactsApp));
			}
			if (this.configData.type == BaseConstants.TYPE_APPS) {
				items.add(new EntryItem(BaseConstants.MENU_LAUNCHER_MORE_INVERSE_SORT_ORDER, getText(R.string.menu_launcher_more_inverse_sort_order), getText(R.string.menu_launcher_more_inverse_sort_order_extra), EntryItem.ITEM_TYPE_CHECKBOX, configData.inverseSortOrder));
			}
		}else if (menuState == BaseConstants.MENU_STATE_WIDGET_MORE) {
			items.add(new SectionItem(getText(R.string.menu_header_widget_more)));
			items.add(new EntryItem(BaseConstants.MENU_WIDGET_MORE_ICON_SIZE, getText(R.string.menu_widget_more_icon_size), getText(R.string.menu_widget_more_icon_size_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_WIDGET_MORE_LABEL_TEXT_SIZE, getText(R.string.menu_widget_more_label_text_size), getText(R.string.menu_widget_more_label_text_size_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_WIDGET_MORE_LABEL_COLOR, getText(R.string.menu_widget_more_label_color), getText(R.string.menu_widget_more_label_color_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_WIDGET_MORE_TRANSPARENCY, getText(R.string.menu_widget_more_icon_transparency), getText(R.string.menu_widget_more_icon_transparency_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			items.add(new EntryItem(BaseConstants.MENU_WIDGET_MORE_UPPDATEINTERVALL, getText(R.string.menu_widget_more_updateintercall), getText(R.string.menu_widget_more_updateintervall_extra), EntryItem.ITEM_TYPE_DIALOG, false));
		}else if (menuState == BaseConstants.MENU_STATE_SETTINGS_MORE) {
			items.add(new SectionItem(getText(R.string.menu_header_more_settings_more)));
			items.add(new EntryItem(BaseConstants.MENU_SETTINGS_MORE_FORCE_FULLSCREEN, getText(R.string.menu_settings_more_force_fullscreen), getText(R.string.menu_settings_more_force_fullscreen_extra), EntryItem.ITEM_TYPE_CHECKBOX, configData.forceFullscreen));
			items.add(new EntryItem(BaseConstants.MENU_SETTINGS_MORE_VIBRATE, getText(R.string.menu_settings_more_vibrate), getText(R.string.menu_settings_more_vibrate_extra), EntryItem.ITEM_TYPE_CHECKBOX, configData.vibrateOnOpen));
			items.add(new EntryItem(BaseConstants.MENU_SETTINGS_MORE_PARALLAX_FX, getText(R.string.menu_settings_more_parallax_fx), getText(R.string.menu_settings_more_parallax_fx_extra), EntryItem.ITEM_TYPE_CHECKBOX, configData.useParallaxFx));

			// Contact click behaviour and the displayed-contacts filter are listed only for
			// contact launchers.
			if (this.configData.type == BaseConstants.TYPE_CONTACTS) {
				items.add(new EntryItem(BaseConstants.MENU_SETTINGS_MORE_CONTACT_CLICK_BEHAVIOUR, getText(R.string.menu_settings_more_contact_click_behaviour), getText(R.string.menu_settings_more_contact_click_behaviour_extra), EntryItem.ITEM_TYPE_DIALOG, false));
				items.add(new EntryItem(BaseConstants.MENU_SETTINGS_MORE_DISPLAYED_CONTACTS, getText(R.string.menu_settings_more_displayed_contacts), getText(R.string.menu_settings_more_displayed_contacts_extra), EntryItem.ITEM_TYPE_DIALOG, false));
			}

			items.add(new EntryItem(BaseConstants.MENU_SETTINGS_MORE_RELOAD_BACKUP_FILES, getText(R.string.menu_settings_more_reload_backup_files), getText(R.string.menu_settings_more_reload_backup_files_extra), EntryItem.ITEM_TYPE_NONE, false));
		}

		// Setup the list view
		EntryAdapter adapter = new EntryAdapter(this, items);
		setListAdapter(adapter);

		saveConfiguration();
	}


	/**
	 * Updates the checked state of the existing entry and redraws the visible rows without
	 * rebuilding the adapter, then persists configData, whose field the caller has already
	 * flipped.
	 */
	protected void updateMenuEntry(EntryItem entry, boolean state) {
		entry.checked = state;
		getListView().invalidateViews();
		saveConfiguration();
	}

	/**
	 * Maps a centred bar value to an offset: values within ±50 stay as they are, and each step
	 * beyond that counts as 5. For example, 60 gives (60 − 50) × 5 + 50 = 100 and -150 gives (−150
	 * + 50) × 5 − 50 = −550, so bar values -150 to 150 cover -550 to 550.
	 */
	private int calculateExtendedValue (int progress) {
		if (Math.abs(progress) > 50) {
			if (progress < 0) {
				progress = (progress + 50) * 5  - 50;
			}else {
				progress = (progress - 50) * 5 + 50;
			}
		}
		return progress;
	}

	/**
	 * Inverse of calculateExtendedValue, shifted by max / 2 to turn a centred value into a bar
	 * position. Integer division truncates toward zero, so 103 gives 53 / 5 = 10, then 60, then
	 * 150 + 60 = 210, which reads back as 100.
	 */
	private int reverseCalculateExtendedValue (int progress, int max) {
		if (Math.abs(progress) > 50) {
			if (progress < 0) {
				progress = (progress + 50) / 5 - 50;
			}else {
				progress = (progress - 50) / 5 + 50;
			}
		}
		progress = (max / 2) + progress;
		return progress;
	}

	/**
	 * Cancels the running refresh with interruption and drops the reference. Cancelling leads to
	 * onCancelled instead of onPostExecute, which dismisses the wait dialog.
	 */
	private void removeGarageAccessAsyncTask ()
	{
		if (m_oAsynchTaskGarageAccess != null) {
			m_oAsynchTaskGarageAccess.cancel(true);
			m_oAsynchTaskGarageAccess = null;
		}
	}

	/**
	 * Each call creates and starts a new task; the field keeps only the latest, which is the one
	 * the cancel button can reach.
	 */
	private void establishGarageAccessAsynchTask (String sWhat )
	{
		m_oAsynchTaskGarageAccess = new BackgroundTaskForceWeatherUpdate();
		m_oAsynchTaskGarageAccess.execute(sWhat);
	}

	/**
	 * Refresh task that takes the widget id as a string, reports no progress, and returns true
	 * only when new data was stored or a sensor load was triggered.
	 */
	private class BackgroundTaskForceWeatherUpdate extends AsyncTask<String, String, Boolean> {
		
		/**
		 * Runs on the UI thread before the background work. The wait dialog cannot be dismissed
		 * with back, so its cancel button is the only way to stop waiting.
		 */
		@Override
		protected void onPreExecute() {
			m_oWaitDialog = new ProgressDialog(CircleWeatherWidgetConfigureBase.this);
			m_oWaitDialog.setTitle(getText(R.string.dialog_realloading_headlintext));
			m_oWaitDialog.setMessage(getText(R.string.dialog_realloading_titletext)) ;
			m_oWaitDialog.setIndeterminate(true);
			m_oWaitDialog.setCancelable(false);
			m_oWaitDialog.setButton(getText(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeGarageAccessAsyncTask() ;
					// Cancels the task and sets RESULT_OK, so the activity reports success to its
					// caller whenever it finishes.
					setResult(Activity.RESULT_OK) ;
				}
			});
			m_oWaitDialog.show();
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			boolean bResult = false;
			String sWidgetId = args[0];
			try {
				int nWidgetId = Integer.parseInt(sWidgetId);
				
				OpenWeatherContainer oW = OpenWeatherUtils.getWeatherDataMetaInfoOnly(nWidgetId, getContentResolver()) ;
				if (oW.isPhoneTemperaturMode() == false) {
					
					// The application object is cast to AccessControlToken; it supplies the
					// fallback language and is passed when revising the weather content.
					AccessControlToken oAct = (AccessControlToken)getApplication() ;
					
					// A blank stored language is replaced with the application's current language
					// before the download, and the old and new values are logged.
					if ( oW.sWidgetLanguage.trim().equals("")) {
						Log.w(TAG, "Weather update for widget="+nWidgetId+" see not weather for woid="+oW.sWoId+" - seams to be toggle from sensorTemp -> weather.... ");
						Log.w(TAG, "Weather update for widget="+nWidgetId+" see old language="+oW.sWidgetLanguage);
						oW.sWidgetLanguage = oAct.getCurrentLanguage() ;
						Log.w(TAG, "Weather update for widget="+nWidgetId+" see new language="+oW.sWidgetLanguage);
					}
					String sLanguage = oW.sWidgetLanguage ;
					
					if (oW.isGPSMode()) {
					}
					// The location id is converted to a string for the loader; the language and
					// the literal "6" are passed through as given.
					OpenWeatherContainer oOpenWeatherContainer = OpenWeatherApiWeatherExtractorHelper.loadCompleteWeather(oW.sWoId +"", sLanguage, "6") ;
					// The result of the revision and storing step becomes the task result, and
					// unavailable weather yields false without storing anything.
					if (OpenWeatherUtils.isWeatherAvailable(oOpenWeatherContainer)) {
						oOpenWeatherContainer = AccessControlToken.reviseWeatherContent(nWidgetId, 
								CircleWeatherWidgetConfigureBase.this, oOpenWeatherContainer, oAct) ;
						// Settings from the previously stored container oW are applied to the
						// freshly downloaded one before it is saved.
						oOpenWeatherContainer.overtakeCustomerSettings(oW) ;
						oOpenWeatherContainer.resetOverallUpdateCounter() ;
						bResult = OpenWeatherUtils.setWeatherDataComplete(nWidgetId, getContentResolver(), oOpenWeatherContainer);
					}else{
						bResult =false ;
					}
				}else {
					// Sensor mode uses the activity's widgetId field, which holds the same value
					// that was parsed from args.
					OpenWeatherUtils.fireSensorTemperaturLoading(getApplicationContext(), widgetId) ;
					try {
						// Sleeps a fixed 3000 ms on the background thread, then reports success
						// without checking the sensor result.
						Thread.currentThread().sleep(3000);
					}catch (Exception ex) {
					}
					bResult = true ;
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			return bResult;
		}

		@Override
		protected void onCancelled() {
			if (m_oWaitDialog != null) {
				m_oWaitDialog.dismiss();
				m_oWaitDialog = null;
			}
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			try {
				if (m_oWaitDialog != null) {
					m_oWaitDialog.dismiss();
					m_oWaitDialog = null;
				}
				
				if (result) {
					updateMenuStructure(BaseConstants.MENU_STATE_MAIN);
				}
				
			} catch (Exception ex) {
				Log.e(TAG, "onPostExecute, got resut=" + result + " - seems to be a problem accessing garage, got:" + ex.getMessage());
				ex.printStackTrace();
			}
		}


	}
	
	
	/**
	 * Managed dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog;
	 * the two values come from different constant classes.
	 */
	private static final int DIALOG_FIRST_RUN = BaseConstants.DIALOG_FIRST_START_ID ;
	private static final int DIALOG_ABOUT_SENSOR_USAGE = Constants.DIALOG_ABOUT_SENSORUSAGE ;
}
