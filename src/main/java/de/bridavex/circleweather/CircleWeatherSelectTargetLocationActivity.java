/*
 * Lets the user choose where a home-screen widget's weather comes from: a typed city name, the
 * phone's position (plain or ghost GPS mode, optionally with fine GPS accuracy), or the phone's
 * own temperature sensor. The checkbox listeners re-read the widget's stored OpenWeatherContainer
 * through OpenWeatherUtils.getWeatherData, change its mode flags and write it back with
 * setWeatherDataComplete, so onStart and onResume rebuild the screen from the stored record. The
 * send button takes one of three paths: sensor loading, a GPS-based transmission, or a city search
 * whose result list either starts a weather load or is handed to SelectLocationDialog. Network
 * work runs on plain threads that fill SUCCESS and RESULT_MESSAGE and then post a Runnable through
 * mHandler, so the dialogs are updated on the UI thread. A PerformanceValuesSensorGPS supplies
 * network or GPS locations; it is rebuilt by initInternals, started in onResume and when GPS
 * editing opens, and stopped in onPause.
 */
package de.bridavex.circleweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavex.widget.circlelauncher.weatherservice.gps.InternalConstants.GpsProcessingState;
import com.bridavex.widget.circlelauncher.weatherservice.gps.PerformanceValuesSensorGPS;
import com.bridavex.widget.circlelauncher.weatherservice.uielemets.SelectLocationDialog;
import com.bridavex.widget.circlelauncher.weatherservice.uielemets.TransmittionProgressDialog;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherApiWeatherExtractorHelper;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.TargetDestination;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.TargetDestinationList;

import de.bridavex.circleweather.base.CircleWeatherUtils;

import java.util.List;

/**
 * Expects an Intent carrying AppWidgetManager.EXTRA_APPWIDGET_ID; the stored weather record and
 * the destination label are keyed by that id.
 */
public class CircleWeatherSelectTargetLocationActivity extends Activity {

	/** Logger-TAG. */
	private static final String TAG = CircleWeatherSelectTargetLocationActivity.class.getSimpleName();
	
	/**
	 * Mode of the GPS button: true means the GPS options are open for editing (acquiring view),
	 * false means the button shows a summary of the stored mode. Each click on the button flips
	 * it. onCreate sets it to true when the stored record is not in GPS mode, and onResume also
	 * treats true as a reason to restart GPS.
	 */
	private boolean m_bGPSButtonForceLoadMapView = false;
	private boolean m_bUsefinegainGPS = false;

	// linear layout with the gps button and the phone-sensor 
	private LinearLayout oGPSButtonLayoutContainer;
	/**
	 * The GPS container doubles as the clickable GPS button; the sensor container is shown only
	 * when CircleWeatherUtils reports a phone temperature sensor (see onResume).
	 */
	private LinearLayout oSensorOfPhoneLayoutContainer;
	
	
	/** Bilder für die Gps-Icons */
	private Bitmap iconFailure;
	/**
	 * Decoded once in onCreate and swapped into the gpslink_icon view by
	 * setGPSLinkButton_TermialState: OK shows iconOk, CRITICAL shows iconCritical, FAILURE shows
	 * iconFailure, and any other state shows iconNone.
	 */
	private Bitmap iconCritical;
	private Bitmap iconOk;
	private Bitmap iconNone;
	
	/**
	 * Set to this in onCreate; the result methods use it to resolve string resources.
	 */
	CircleWeatherSelectTargetLocationActivity m_oCurrentActivity;

	/**
	 * Filled from the launching Intent in onCreate; it is the key for the content-resolver weather
	 * record, the persisted label and the per-widget GPS state kept by the application object.
	 */
	public int m_Intent_Given_WidgetId;

	protected Button m_oButtonSelectCircleContent;
	
	/**
	 * Null until initInternals or switchInternals creates it; fireWeatherLoading reads GPS and
	 * network locations from it, and startGPS and stopGPS skip it while it is null.
	 */
	private PerformanceValuesSensorGPS m_oPerformanceValuesSensorGPS;
	/**
	 * Cached copy of the widget's stored weather record. It is re-read from the content resolver
	 * before most modifications, so each change is applied to the latest stored copy and then
	 * written back whole. onResume loads only the meta info through getWeatherDataMetaInfoOnly.
	 */
	private OpenWeatherContainer m_oTargetMetaInfo;
	
	/**
	 * Label restored into the city field when GPS options are cleared or ghost mode is unchecked.
	 * It is loaded from CircleWeatherUtils.extractDestinationLabel in onCreate and onResume, and
	 * replaced by the field text when sensor mode is switched on.
	 */
	private String sUsedLable;
	
	/**
	 * Builds the screen, resets the checkboxes before any listener is attached, wires the
	 * listeners and picks the initial GPS-button mode from the stored record.
	 */
	@Override
	public void onCreate(Bundle savedIntstance) {
		super.onCreate(savedIntstance);
		// Android accepts requestWindowFeature only before setContentView, so this order has to
		// stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.targetselection);

		oGPSButtonLayoutContainer = (LinearLayout) findViewById(R.id.GPSButton);
		oSensorOfPhoneLayoutContainer = (LinearLayout) findViewById(R.id.container_sensor_of_phone); 
		
		m_oCurrentActivity = this;
		m_bGPSButtonForceLoadMapView = false;
		
		iconOk       = BitmapFactory.decodeResource(getResources(), R.drawable.green);
		iconCritical = BitmapFactory.decodeResource(getResources(), R.drawable.yellow);
		iconFailure  = BitmapFactory.decodeResource(getResources(), R.drawable.red);
		iconNone     = BitmapFactory.decodeResource(getResources(), R.drawable.white);

		// Intent holen mit den Widget-ID
		Intent intent = getIntent();
		if (intent != null) {
			// The widget id is unboxed from the extras into the int field that keys every later
			// storage call.
			m_Intent_Given_WidgetId = (Integer) intent.getExtras().get(AppWidgetManager.EXTRA_APPWIDGET_ID);
		}
		// Pfeiltaste
		ImageView oButtonBack = (ImageView) findViewById(R.id.Settings_Button_Back);
		oButtonBack.setImageResource(R.drawable.button_interaction_back);
		oButtonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checkbox and spinner changes are already written to storage by their listeners,
				// so the back arrow only closes the screen.
				finish();
			}
		});

		// Senden-Taste
		ImageView oInteractionBack = (ImageView) findViewById(R.id.Settings_Button_Interaction);
		oInteractionBack.setImageResource(R.drawable.button_send);
		oInteractionBack.setOnClickListener(new View.OnClickListener() {

			// Send handler: reloads the record, then dispatches. Sensor mode wins over GPS, and
			// GPS wins over a city search. A stored GPS mode alone also takes the GPS path, even
			// when both GPS checkboxes are unchecked or hidden.
			@Override
			public void onClick(View v) {
				// to make sure we got a newest version
				m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());
				
				if (CircleWeatherSelectTargetLocationActivity.this.getCheckboxUseSensorOfPhone().isChecked()) {
					// Concatenating with an empty string turns the field's Editable into a String;
					// whitespace-only input is then stored as an empty label.
					String sTextLabel = "" + CircleWeatherSelectTargetLocationActivity.this.getEditTextCity().getText();
					if (sTextLabel == null || sTextLabel.trim().equals("")) 
						sTextLabel = "";
						
					CircleWeatherUtils.persistDestinationLabel(CircleWeatherSelectTargetLocationActivity.this, sTextLabel, m_Intent_Given_WidgetId);
					// The label is persisted before the sensor load starts, so the load runs with
					// the new label already stored.
					firePhoneSensorTemperaturLoading(m_Intent_Given_WidgetId);
				} else { 				
					if ( CircleWeatherSelectTargetLocationActivity.this.getCheckboxGPS_UseLocation().isChecked() || 
						 CircleWeatherSelectTargetLocationActivity.this.getCheckboxGPS_GhostMode().isChecked() ||
						 CircleWeatherSelectTargetLocationActivity.this.m_oTargetMetaInfo.isGPSMode() 
					) {	
						// woid, latitude and longitude are passed as null because the GPS paths
						// obtain the position themselves.
						fireWeatherLoading(m_Intent_Given_WidgetId, null, null, null);
					} else {
						// Without sensor or GPS mode the typed text is searched by name, and the
						// results go to the location-selection dialog.
						startTransmissionRequestOfDestination(m_Intent_Given_WidgetId, "" + CircleWeatherSelectTargetLocationActivity.this.getEditTextCity().getText());
					}
				}
			}
		});

		// Loaded before the listeners are attached and before the GPS-button mode is chosen at the
		// end of onCreate.
		m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());

		/** VALUES FOR WEATHER-TRANSMITTION */
		getSpinnerUnit();
		// These calls only fill the lazily cached spinner fields; the adapters and selections are
		// set in onStart.
		getSpinnerDayCount();
		getSpinnerLanguage();

		getSpinnerLanguage().setEnabled(true);

		// These setChecked calls come before any checked-change listener is attached, so resetting
		// the boxes here writes nothing to storage.
		getCheckboxUseSensorOfPhone().setChecked(false);
		getCheckboxGPS_Finegain().setChecked(false);
		getCheckboxGPS_GhostMode().setChecked(false);
		getCheckboxGPS_UseLocation().setChecked(false);
		// With ghost and use-location both unchecked, this hides the fine-accuracy checkbox.
		setCheckboxFineVisibility();
		
		getEditTextCity().setEnabled(true);
		setCityLabel(R.string.dialog_element_setting_callername);
		getEditTextCity().setHint(R.string.widget_select_city_as_label_hint);

		// Seeds both the field and sUsedLable with the stored label, so later GPS resets can
		// restore it.
		sUsedLable = CircleWeatherUtils.extractDestinationLabel(this, m_Intent_Given_WidgetId);
		getEditTextCity().setText(sUsedLable);
		
		// Sensor checkbox: checking stores phone-temperature mode and hides the GPS and language
		// controls; unchecking resets that mode and shows them again. Both branches re-read and
		// re-save the record.
		getCheckboxUseSensorOfPhone().setOnCheckedChangeListener(new OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CircleWeatherSelectTargetLocationActivity.this.getEditTextCity().setEnabled(true);
				if (isChecked) {
					// Keeps the typed label if there is one. With an empty field, the default
					// sensor label resource becomes both the field text and sUsedLable.
					sUsedLable = "" + CircleWeatherSelectTargetLocationActivity.this.getEditTextCity().getText();
					if (sUsedLable.equals(""))
						sUsedLable = "" + getText(R.string.text_elementname_sensor_temperatur_default_label);
					CircleWeatherSelectTargetLocationActivity.this.getEditTextCity().setText(sUsedLable);

					m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());
					m_oTargetMetaInfo.setPhoneTemperaturMode();
					OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), m_oTargetMetaInfo);
					// Besides hiding views, this runs unsetAllGpsOptions, which clears the three
					// GPS flags in storage and sets the language spinner to position 0.
					hideNonePhoneTemperaturMembers();
				} else {
					m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());
					m_oTargetMetaInfo.resetPhoneTemperaturMode();
					OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), m_oTargetMetaInfo);
					showNonePhoneTemperaturMembers();
				}
			}
		});
				
		// linked with using local gps location
		oCheckbox_GPS_useLocation.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			// Use-location checkbox: checking empties the city field, so doSomethingExpensiveGPS
			// later takes the city name from the weather result. It also stores gps_use=1 and
			// shows the GPS button in its change-position state. Unchecking clears all GPS flags
			// through unsetAllGpsOptions. The listener is attached to the field directly, which
			// works because getCheckboxGPS_UseLocation filled it earlier in onCreate.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CircleWeatherSelectTargetLocationActivity.this.getEditTextCity().setEnabled(true);
				if (isChecked) {
					setCityLabel(R.string.dialog_element_setting_callername);
					getEditTextCity().setHint(R.string.widget_select_city_as_label_hint);
					getEditTextCity().setText("");

					// Fine accuracy is offered only while a GPS mode is selected.
					getCheckboxGPS_Finegain().setEnabled(true);
					getCheckboxGPS_Finegain().setVisibility(View.VISIBLE);

					m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());
					m_oTargetMetaInfo.setGps_use(1);
					OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), m_oTargetMetaInfo);
					setGPSButtonVisibility(true);
					setContentOfGPSButtonDuringCheckboxchange(false);
				} else { 
					unsetAllGpsOptions();
				}
			}
		});

		// linked with using ghost mode
		oCheckbox_GPS_ghostmode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Ghost checkbox, attached to the field that getCheckboxGPS_GhostMode filled above.
			// Checking excludes use-location, locks the city field and stores gps_ghost=1.
			// Unchecking unlocks the field, restores sUsedLable, hides fine accuracy and zeroes
			// all three GPS flags.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// If use-location was checked, this fires its listener, and unsetAllGpsOptions
					// writes all flags as 0. That happens before the record is re-read below, so
					// the record saved afterwards ends with ghost=1 and use=0.
					getCheckboxGPS_UseLocation().setChecked(false);
					getCheckboxGPS_UseLocation().setEnabled(false);
					
					setCityLabel(R.string.dialog_element_setting_label);
					// In ghost mode the label comes from the located place, so the field is
					// disabled and emptied.
					getEditTextCity().setEnabled(false);
					getEditTextCity().setText("");
					getEditTextCity().setHint(R.string.widget_select_city_as_gps_hint);
					
					getCheckboxGPS_Finegain().setEnabled(true);
					getCheckboxGPS_Finegain().setVisibility(View.VISIBLE);
						
					m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());
					m_oTargetMetaInfo.setGps_ghost(1);
					OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), m_oTargetMetaInfo);
					setGPSButtonVisibility(true);
					setContentOfGPSButtonDuringCheckboxchange(true);
					// setClickable has an empty body, so this call changes nothing.
					setClickable(false);
				} else {
					getCheckboxGPS_UseLocation().setEnabled(true);
					getEditTextCity().setEnabled(true);
					getEditTextCity().setText(sUsedLable);
					getEditTextCity().setHint(R.string.widget_select_city_hint);
					
					// Unchecking fine accuracy here fires its listener, which stores gps_fine=0
					// and switches the sensor back to normal accuracy before the flags are zeroed
					// again below.
					getCheckboxGPS_Finegain().setChecked(false);
					getCheckboxGPS_Finegain().setEnabled(false);
					getCheckboxGPS_Finegain().setVisibility(View.GONE);

					setGPSButtonVisibility(false);

					m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());
					m_oTargetMetaInfo.setGps_ghost(0);
					m_oTargetMetaInfo.setGps_use(0);
					m_oTargetMetaInfo.setGps_fine(0);
					
					OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), m_oTargetMetaInfo);
				}
			}
		});

		// The listener is attached to the field that getCheckboxGPS_Finegain filled at the start
		// of onCreate.
		oCheckbox_GPS_finegain.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Fine-accuracy checkbox: a change stores gps_fine, updates the GPS button rows,
			// notifies the application object for this widget and switches the location sensor's
			// accuracy.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
				    final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );
				    // Fine accuracy needs the GPS provider. When it is off, the user is offered
				    // the location settings and the box is reverted. The revert re-enters this
				    // listener with isChecked false, which stores gps_fine=0.
				    if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
				        buildAlertMessageNoGps();

				        getCheckboxGPS_Finegain().setChecked(false);
				        return;
				    } else {					
						m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());
						m_oTargetMetaInfo.setGps_fine(1);
						OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), m_oTargetMetaInfo);
						setGpsFineOfGPSButton(true);
						AccessControlToken oToken = ((AccessControlToken) getApplication());
						oToken.requestNewGPSAcitivityPhase(m_Intent_Given_WidgetId);						
						// Creates the location sensor on first use, otherwise only switches it to
						// fine accuracy; the rate argument is used only on creation.
						CircleWeatherSelectTargetLocationActivity.this.switchInternals(1000, true);		    	
				    }
				} else {
					m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());
					m_oTargetMetaInfo.setGps_fine(0);
					OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), m_oTargetMetaInfo);
					setGpsFineOfGPSButton(false);
					AccessControlToken oToken = ((AccessControlToken) getApplication());
					oToken.requestNewGPSAcitivityPhase(m_Intent_Given_WidgetId);
					CircleWeatherSelectTargetLocationActivity.this.switchInternals(1000, false);
			    }
			}
		});

		// if we need to check the gps-data first 
		if (m_oTargetMetaInfo != null && m_oTargetMetaInfo.isGPSMode()) {
			// A record already in GPS mode opens as a read-only summary; otherwise the button
			// opens in acquiring mode with editing enabled.
			setGPSButtonToPresentationMode();
		} else { 
			m_bGPSButtonForceLoadMapView = true;
			setGPSButtonToAquiringMode();
			setGPSButtonVisibility(true);
		}
		
		// GpsButton Interaction
		oGPSButtonLayoutContainer.setOnClickListener(new OnClickListener() {

			// Each click toggles between the summary and editing. Closing stops GPS and restores
			// the saved label. Opening shows the option checkboxes, restores their state from
			// storage and starts GPS.
			@Override
			public void onClick(View view) {
				if (m_bGPSButtonForceLoadMapView) {
					switchGPSModificationOff();
					setGPSButtonToPresentationMode();
					m_bGPSButtonForceLoadMapView = false;					
					getEditTextCity().setText(sUsedLable);
				} else {
					getCheckboxGPS_GhostMode().setVisibility(View.VISIBLE);
					getCheckboxGPS_UseLocation().setVisibility(View.VISIBLE);
					setCheckboxFineVisibility();
					switchGPSModificationOn();
					m_bGPSButtonForceLoadMapView = true;					
				}
			}
		});
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Attaches the spinner adapters on each start and selects the entries that match the stored
	 * record.
	 */
	@Override
	public void onStart() {
		super.onStart();

		m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());
		
		// fill the spinner with the possible weather-languages
		
		ArrayAdapter<CharSequence> adapterLanguage = ArrayAdapter.createFromResource(this, R.array.weather_language,
				R.layout.my_normal_spinner_item_style);
		adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		getSpinnerLanguage().setAdapter(adapterLanguage);

		// display the prepared data in the spinners
		if (m_oTargetMetaInfo == null) {
			// The positions follow the order of the weather_language array and mirror
			// getInternalLanguageValueFromSpinner. For example, a stored COUNTRY_CODE__DE selects
			// position 2. A missing record or an unknown code selects 0, the automatic entry.
			getSpinnerLanguage().setSelection(0);
		} else if (OpenWeatherUtils.COUNTRY_CODE__US.equals(m_oTargetMetaInfo.sWidgetLanguage)) {
			getSpinnerLanguage().setSelection(1);
		} else if (OpenWeatherUtils.COUNTRY_CODE__DE.equals(m_oTargetMetaInfo.sWidgetLanguage)) {
			getSpinnerLanguage().setSelection(2);
		} else if (OpenWeatherUtils.COUNTRY_CODE__ZH.equals(m_oTargetMetaInfo.sWidgetLanguage)) {
			getSpinnerLanguage().setSelection(3);
		} else if (OpenWeatherUtils.COUNTRY_CODE__RU.equals(m_oTargetMetaInfo.sWidgetLanguage)) {
			getSpinnerLanguage().setSelection(4);
		} else if (OpenWeatherUtils.COUNTRY_CODE__FR.equals(m_oTargetMetaInfo.sWidgetLanguage)) {
			getSpinnerLanguage().setSelection(5);
		} else if (OpenWeatherUtils.COUNTRY_CODE__TU.equals(m_oTargetMetaInfo.sWidgetLanguage)) {
			getSpinnerLanguage().setSelection(6);			
		} else {
			getSpinnerLanguage().setSelection(0);
		}

		getSpinnerLanguage().setPrompt(getText(R.string.weather_language_prompt));
		// The selection is set before this listener is attached, and the listener writes only when
		// the chosen code differs from the stored one, so the callback for the restored selection
		// does not change storage.
		getSpinnerLanguage().setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				AccessControlToken oAct = (AccessControlToken) getApplication();
				String sLanguage = getInternalLanguageValueFromSpinner(pos);
				if (m_oTargetMetaInfo == null) {
					// Without a stored record, only the application's current language is updated.
					oAct.setCurrentLanguage(sLanguage);
				} else {
					if (!sLanguage.equals(m_oTargetMetaInfo.sWidgetLanguage)) {
						oAct.setCurrentLanguage(sLanguage);
						String sNewCode = getInternalLanguageValueFromSpinner(pos);
						m_oTargetMetaInfo.sWidgetLanguage = sNewCode;
						// The raw code is stored first so that getLocalToUse sees the new choice;
						// its return value then replaces the code before the record is saved.
						m_oTargetMetaInfo.sWidgetLanguage = AccessControlToken.getLocalToUse(oAct, m_oTargetMetaInfo);
						OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), m_oTargetMetaInfo);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// display the prepared data in the spinners
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.weather_unit,
				R.layout.my_normal_spinner_item_style);		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		getSpinnerUnit().setAdapter(adapter);

		if (m_oTargetMetaInfo == null) {
			getSpinnerUnit().setSelection(0);
		} else {
			// Only a stored unit of 1 selects position 1; any other value shows position 0.
			if (m_oTargetMetaInfo.nWidgetUnit == 1) {
				getSpinnerUnit().setSelection(1);
			} else {
				getSpinnerUnit().setSelection(0);
			}
		}

		getSpinnerUnit().setPrompt(getText(R.string.weather_unit_prompt));
		// The spinner position is stored directly as nWidgetUnit (0 or 1), and is written only
		// when it differs from the stored value.
		getSpinnerUnit().setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				AccessControlToken oAct = (AccessControlToken) getApplication();				
				if (m_oTargetMetaInfo == null) {					
					oAct.setUnit(pos);
				} else {
					if (m_oTargetMetaInfo.nWidgetUnit != pos) {
						oAct.setUnit(pos);
						m_oTargetMetaInfo.nWidgetUnit = pos;
						OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), m_oTargetMetaInfo);
					}
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	/**
	 * Hands the sensor reading to OpenWeatherUtils and shows the background dialog, whose result
	 * text is set in onPrepareDialog.
	 */
	public void firePhoneSensorTemperaturLoading(int nWidgetId) {
		OpenWeatherUtils.fireSensorTemperaturLoading(getApplicationContext(), nWidgetId);				
		showDialog(Constants.DIALOG_TRANSMITTION_PROGRESS_IN_BACKGROUND_STORED_DATA);
	}

	
	/**
	 * Chooses how to load weather. With a GPS checkbox checked, it starts from the location the
	 * application object last stored for this widget; with fine accuracy it tries a GPS fix first
	 * and then the network, otherwise the network only. Without checked boxes it follows the
	 * stored flags: gps_use=1 sends a GPS request, another stored GPS mode only shows the
	 * background dialog, and a non-GPS record runs a normal transmission with sWoId.
	 */
	public void fireWeatherLoading(long lWidgetId, String sWoId, String sLat, String sLon) {
		AccessControlToken oAct = (AccessControlToken) getApplication();
		if (getCheckboxGPS_UseLocation().isChecked() || getCheckboxGPS_GhostMode().isChecked()) { 
			AccessControlToken oToken = (AccessControlToken) getApplication();
			Location mCurrentLocation = oToken.getLastGpsLocation(lWidgetId);
			
			Log.d(TAG, "fireWeatherLoading Trys to take the CORRECT location for mWidgetId=" + lWidgetId);
			Location oLocation = null;
            if (getCheckboxGPS_Finegain().isChecked()) {
            	// use more gps to find the position 
            	oLocation = m_oPerformanceValuesSensorGPS.getGPSLocation();
            	if (oLocation == null) 
            		oLocation = m_oPerformanceValuesSensorGPS.getNetworkLocation();
			} else {
				// use local network only
            	oLocation = m_oPerformanceValuesSensorGPS.getNetworkLocation();			
			}
            
            // A fresh location replaces the stored one for this widget. startTransmittionViaGPS
            // reads the position back from the application object, so this store has to happen
            // first.
            if (oLocation != null) {
            	oToken.setLastGpsLocation(oLocation, lWidgetId);
            	mCurrentLocation = oLocation;
            }

            // Nun das Webservice aufrufen für den GPS-Dienst
			if (mCurrentLocation == null) {
				   // With neither a fresh nor a previously stored position, nothing is sent and
				   // the user is asked to try again.
				   Toast.makeText(this, getText(R.string.gps_toast_missing_position_tryagain), Toast.LENGTH_LONG).show();
			} else {
				startTransmittionViaGPS(oAct, lWidgetId, 
						getCheckboxGPS_UseLocation().isChecked(), getCheckboxGPS_GhostMode().isChecked(), 
						getCheckboxGPS_Finegain().isChecked(), "" + getEditTextCity().getText());			
			}
		} else { 
			if (m_oTargetMetaInfo.isGPSMode()) {	
				if (m_oTargetMetaInfo.getGps_use() == 1) {
					Log.d(TAG, "fire update of weather for current GPS-DATA for widget: " + lWidgetId);
					startTransmittionViaGPS(oAct, lWidgetId, 
						        getCheckboxGPS_UseLocation().isChecked(), getCheckboxGPS_GhostMode().isChecked(), 
						        getCheckboxGPS_Finegain().isChecked(), "" + getEditTextCity().getText());
				} else {
					// No request is started in this branch; only the background-update dialog is
					// shown.
					showDialog(Constants.DIALOG_TRANSMITTION_PROGRESS_IN_BACKGROUND_STORED_DATA);
				}
			} else { 
				// normal transmittion
				startTransmittion(sWoId, "" + getEditTextCity().getText(), oAct, lWidgetId, sLat, sLon);
			}	
		}
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop while the screen is not in the foreground; onResume starts them
		// again.
		stopGPS();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the meta info and the label, because another screen or a background update may
		// have changed them while this one was paused.
		m_oTargetMetaInfo = OpenWeatherUtils.getWeatherDataMetaInfoOnly(m_Intent_Given_WidgetId, getContentResolver());
		sUsedLable = CircleWeatherUtils.extractDestinationLabel(this, m_Intent_Given_WidgetId);
		getEditTextCity().setText(sUsedLable);
		
		boolean bPhoneTemperaturSensorAvailable = CircleWeatherUtils.isPhoneTemperaturAvailable(this);
		if (bPhoneTemperaturSensorAvailable) {
			oSensorOfPhoneLayoutContainer.setVisibility(View.VISIBLE);
			// With no stored record the box is unchecked. A change of checked state fires the
			// sensor listener, which writes the mode back to storage.
			getCheckboxUseSensorOfPhone().setChecked(m_oTargetMetaInfo != null && m_oTargetMetaInfo.isPhoneTemperaturMode());
		} else {
			oSensorOfPhoneLayoutContainer.setVisibility(View.GONE);		
		}
		
		// Runs when the stored record is not in GPS mode or GPS editing is open: builds a fresh
		// location sensor at normal accuracy, syncs the checkboxes from storage, starts GPS, and
		// re-hides the GPS controls if sensor mode is stored.
		if ( (m_oTargetMetaInfo != null && !m_oTargetMetaInfo.isGPSMode()) || 
			 (m_bGPSButtonForceLoadMapView)
		) {
			boolean bIsTemperaturSensorModeActive = m_oTargetMetaInfo.isPhoneTemperaturMode();
			if (bPhoneTemperaturSensorAvailable) {
				getCheckboxUseSensorOfPhone().setChecked(bIsTemperaturSensorModeActive);
			}

			if (m_bGPSButtonForceLoadMapView) {
			}
			
			AccessControlToken oToken = ((AccessControlToken) getApplication());
			oToken.requestNewGPSAcitivityPhase(m_Intent_Given_WidgetId);
			
			// initInternals stops and drops any previous sensor, so only the new one receives
			// updates.
			CircleWeatherSelectTargetLocationActivity.this.initInternals(1000, false);    	
			prepareWebrequestUIElements();		
			startGPS();
			
			if (bIsTemperaturSensorModeActive) {
				hideNonePhoneTemperaturMembers();
			}			
		}
	}	
	/**
	 * Sensor mode has no use for GPS or language: the GPS controls are hidden, the stored GPS
	 * flags are cleared, and the language is reset to position 0, which fires the language
	 * listener and can store the automatic code.
	 */
	public void hideNonePhoneTemperaturMembers() {
		getCheckboxGPS_GhostMode().setVisibility(View.GONE);
		getCheckboxGPS_Finegain().setVisibility(View.GONE);
		getCheckboxGPS_UseLocation().setVisibility(View.GONE);
		oGPSButtonLayoutContainer.setVisibility(View.GONE);
		unsetAllGpsOptions();
		getSpinnerLanguage().setSelection(0);
		getSpinnerLanguage().setVisibility(View.GONE);
		getTextView_LableSpinnerLanguage().setVisibility(View.GONE);
		getTextViewGpsOptionsEmpty().setVisibility(View.VISIBLE);
		getTextView_HintSearchVia().setText(R.string.hint_search_via_phonetemperatur);
	}
	
	/**
	 * Reverses hideNonePhoneTemperaturMembers, then re-syncs the checkboxes and the GPS button
	 * from the stored record.
	 */
	public void showNonePhoneTemperaturMembers() {
		getTextViewGpsOptionsEmpty().setVisibility(View.GONE);
		getTextView_HintSearchVia().setText(R.string.hint_search_via);
		getCheckboxGPS_GhostMode().setVisibility(View.VISIBLE);
		getCheckboxGPS_Finegain().setVisibility(View.VISIBLE);
		getCheckboxGPS_UseLocation().setVisibility(View.VISIBLE);
		oGPSButtonLayoutContainer.setVisibility(View.VISIBLE);
		getSpinnerLanguage().setVisibility(View.VISIBLE);
		getTextView_LableSpinnerLanguage().setVisibility(View.VISIBLE);
		prepareWebrequestUIElements();
	}
	
	/**
	 * A flag with any non-zero value checks its box. Each change of checked state fires the
	 * matching listener, which re-saves the record. The GPS button is then reset to acquiring mode
	 * and shown only for a GPS-mode record.
	 */
	private void prepareWebrequestUIElements() {		
		if (m_oTargetMetaInfo != null) {
			getCheckboxGPS_GhostMode().setChecked(m_oTargetMetaInfo.getGps_ghost() == 0 ? false : true);
			getCheckboxGPS_UseLocation().setChecked(m_oTargetMetaInfo.getGps_use() == 0 ? false : true);
			getCheckboxGPS_Finegain().setChecked(m_oTargetMetaInfo.getGps_fine() == 0 ? false : true);
		}
		setGPSButtonToAquiringMode();		
		setGPSButtonVisibility(m_oTargetMetaInfo.isGPSMode());
	}	
	
	/**
	 * Returns the screen to plain city entry and writes gps_ghost, gps_use and gps_fine as 0. It
	 * is used when use-location is unchecked and when sensor mode hides the GPS controls.
	 */
	private void unsetAllGpsOptions() {
		setCityLabel(R.string.dialog_element_setting_label);
		getEditTextCity().setHint(R.string.widget_select_city_hint);
		getEditTextCity().setText(sUsedLable);
		
		// If fine accuracy was checked, this fires its listener, which stores gps_fine=0 and
		// switches the sensor accuracy before the flags are written below.
		getCheckboxGPS_Finegain().setChecked(false);
		getCheckboxGPS_Finegain().setEnabled(false);
		getCheckboxGPS_Finegain().setVisibility(View.GONE);

		setGPSButtonVisibility(false);
		m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());
		m_oTargetMetaInfo.setGps_ghost(0);
		m_oTargetMetaInfo.setGps_use(0);
		m_oTargetMetaInfo.setGps_fine(0);
		OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), m_oTargetMetaInfo);				
	}
	
	/**
	 * Creates the location sensor only when none exists yet; otherwise only its accuracy is
	 * changed, and nGPSUpdateRate is ignored.
	 */
	public void switchInternals(int nGPSUpdateRate, boolean bFineAccuracy) {
		if (m_oPerformanceValuesSensorGPS == null) {
			m_oPerformanceValuesSensorGPS = new PerformanceValuesSensorGPS(this, "CircleWeatherSelectLocationActivity", 
				(LocationManager) getSystemService(Context.LOCATION_SERVICE),   
				nGPSUpdateRate, 
				bFineAccuracy, 
				m_Intent_Given_WidgetId);
		} else {
			m_oPerformanceValuesSensorGPS.enableFineAccuracy(bFineAccuracy);
		}
	}
	/**
	 * Opens GPS editing: enables the checkboxes, builds a fresh sensor at normal accuracy,
	 * restores the checked states from storage, applies the fine-accuracy rules, and starts GPS.
	 */
	private void switchGPSModificationOn() {
		getCheckboxGPS_GhostMode().setEnabled(true);
		getCheckboxGPS_UseLocation().setEnabled(true);
		getCheckboxGPS_Finegain().setEnabled(true);
		setCheckboxFineVisibility();
		m_oTargetMetaInfo = OpenWeatherUtils.getWeatherData(m_Intent_Given_WidgetId, getContentResolver());
		
		AccessControlToken oToken = ((AccessControlToken) getApplication());
		oToken.requestNewGPSAcitivityPhase(m_Intent_Given_WidgetId);
		
		CircleWeatherSelectTargetLocationActivity.this.initInternals(1000, false);
		if (m_oTargetMetaInfo != null) {
			getCheckboxGPS_GhostMode().setChecked(m_oTargetMetaInfo.getGps_ghost() == 0 ? false : true);
			getCheckboxGPS_UseLocation().setChecked(m_oTargetMetaInfo.getGps_use() == 0 ? false : true);
			// Ghost and use-location exclude each other, as in the ghost listener, so a stored
			// ghost mode locks the use-location box.
			if (1 == m_oTargetMetaInfo.getGps_ghost()) 
				getCheckboxGPS_UseLocation().setEnabled(false);	
			enableFineResolution();
		}		
		setGPSButtonToAquiringMode();
		setGPSButtonVisibility(m_oTargetMetaInfo.isGPSMode());
		startGPS();
	}
	/**
	 * Closes GPS editing: disables the checkboxes, shows the stored summary (which also hides the
	 * checkboxes) and stops location updates.
	 */
	private void switchGPSModificationOff() {
		getCheckboxGPS_GhostMode().setEnabled(false);
		getCheckboxGPS_UseLocation().setEnabled(false);
		getCheckboxGPS_Finegain().setEnabled(false);
		setCheckboxFineVisibility();
		
		setGPSButtonToPresentationMode();		
		setGPSButtonVisibility(m_oTargetMetaInfo.isGPSMode());
	    stopGPS();
	}
	
	/**
	 * Fine accuracy is enabled only for a GPS-mode record. A stored gps_fine=1 is restored only
	 * while the GPS provider is on; otherwise the settings prompt is shown and the box stays
	 * unchecked.
	 */
	private void enableFineResolution() {
		if (!m_oTargetMetaInfo.isGPSMode()) {
			getCheckboxGPS_Finegain().setEnabled(false);
		} else {
			getCheckboxGPS_Finegain().setEnabled(true);
			if (m_oTargetMetaInfo.getGps_fine() == 0) {
				getCheckboxGPS_Finegain().setChecked(false);
			} else {
			    final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );
			    if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
			        buildAlertMessageNoGps();
					getCheckboxGPS_Finegain().setChecked(false);
			    } else {
			    	getCheckboxGPS_Finegain().setChecked(true);
			    }			    

			}
		}
	}
	
	/**
	 * Does nothing until initInternals or switchInternals has created the sensor.
	 */
	protected void startGPS() {
		if (m_oPerformanceValuesSensorGPS != null) {
			m_oPerformanceValuesSensorGPS.startGps();
		}		
	}
	
	protected void stopGPS() {
		// Exceptions from stopping the sensor are swallowed, so onPause and GPS editing continue
		// even if the stop fails.
		try { 
			if (m_oPerformanceValuesSensorGPS != null) {
				m_oPerformanceValuesSensorGPS.stopGps();
			}
		} catch (Exception e) {}
	}

	public boolean isGPSAlive() {
		// True only when a sensor exists and it already has a current location.
		return m_oPerformanceValuesSensorGPS != null && m_oPerformanceValuesSensorGPS.getCurrentLocation() != null;
	}
	
	protected void canWeStopGpsAutomatically() {
		if (m_oPerformanceValuesSensorGPS != null) {
			m_oPerformanceValuesSensorGPS.canWeStopGpsAutomatically();
		}		
	}
	
	
	/**
	 * Stops and drops any existing sensor before creating a new one with the given rate and
	 * accuracy, so two sensors never run at once.
	 */
	public void initInternals(int nGPSUpdateRate, boolean bFineAccuracy) {
		if (m_oPerformanceValuesSensorGPS != null) {
			m_oPerformanceValuesSensorGPS.stopGps();
			m_oPerformanceValuesSensorGPS = null;
		}

		m_oPerformanceValuesSensorGPS = new PerformanceValuesSensorGPS(this, "CircleWeatherSelectLocationActivity", 
				(LocationManager) getSystemService(Context.LOCATION_SERVICE),   
				nGPSUpdateRate, 
				bFineAccuracy, 
				m_Intent_Given_WidgetId);
		
	}
	
	/**
	 * A GPS checkbox is enough for a transmission. Otherwise the city field must contain non-blank
	 * text: "  " gives false, "Paris" gives true.
	 */
	public boolean isTransmittionPossible() {
		boolean bIsPossible = false;
		if (getCheckboxGPS_UseLocation().isChecked() || getCheckboxGPS_GhostMode().isChecked()) {
			// we are ready for transmittion 
			bIsPossible = true;
		} else {
			if (getEditTextCity().getText() != null) {
				if (getEditTextCity().getText().toString().trim().equals("")) {
					bIsPossible = false;
				} else {
					bIsPossible = true;
				}
			}
		}
		return bIsPossible;
	}
	protected String ERROR_LOCATION_UNAVAILABLE1;
	protected String ERROR_LOCATION_UNAVAILABLE2;
	
	/* Dialogs */
	protected TransmittionProgressDialog m_oTransmittionProgressDialog;
	/**
	 * Created lazily by the prepare methods that onCreateDialog calls. The three progress dialog
	 * ids share m_oTransmittionProgressDialog, and the search flow uses m_oSelectLocationDialog.
	 */
	protected SelectLocationDialog m_oSelectLocationDialog;
	
	/**
	 * View caches filled on first use by the getters below through findViewById; a field stays
	 * null until its getter has run once.
	 */
	private TextView oTextView_GpsOptionsEmpty;
	private TextView oTextView_CityLabel;
	private EditText oEditText_City;
	private CheckBox oCheckbox_GPS_useLocation;
	private CheckBox oCheckbox_UseSensorOfPhone;
	private CheckBox oCheckbox_GPS_ghostmode;
	private CheckBox oCheckbox_GPS_finegain;
	private TextView oTextView_HintSearchVia;
	private TextView oTextView_lableSpinnerLanguage;
	
	/**
	 * Takes a string resource id for the caption above the city field.
	 */
	private void setCityLabel(int nR) { getTextViewCityLabel().setText(nR); }
	/**
	 * Like the other view getters below, this looks the view up once and returns the cached
	 * instance afterwards.
	 */
	public  TextView getTextViewCityLabel() {
		if (oTextView_CityLabel == null)
			oTextView_CityLabel = (TextView) findViewById(R.id.il_setting_textview_label_caption);
		return oTextView_CityLabel;
	}
	
	public  TextView getTextViewGpsOptionsEmpty() {
		if (oTextView_GpsOptionsEmpty == null)
			oTextView_GpsOptionsEmpty = (TextView) findViewById(R.id.gps_option_empty);
		return oTextView_GpsOptionsEmpty;
	}

	public  TextView getTextView_HintSearchVia() {
		if (oTextView_HintSearchVia == null)
			oTextView_HintSearchVia = (TextView) findViewById(R.id.locationselect_hint);
		return oTextView_HintSearchVia;
	}
	
	public  TextView getTextView_LableSpinnerLanguage() {
		if (oTextView_lableSpinnerLanguage == null)
			oTextView_lableSpinnerLanguage = (TextView) findViewById(R.id.il_setting_textview_spinnerlanguageselect_caption);
		return oTextView_lableSpinnerLanguage;
	}
	
	public  EditText getEditTextCity() {
		if (oEditText_City == null)
			oEditText_City = (EditText) findViewById(R.id.locationselect_editText);
		return oEditText_City;
	}
	
	public CheckBox getCheckboxGPS_UseLocation() {
		if (oCheckbox_GPS_useLocation == null)
			oCheckbox_GPS_useLocation = (CheckBox)findViewById(R.id.il_setting_checkbox_usegpslocation);
		return oCheckbox_GPS_useLocation;
	}
	
	public CheckBox getCheckboxGPS_Finegain() {
		if (oCheckbox_GPS_finegain == null)
			oCheckbox_GPS_finegain = (CheckBox)findViewById(R.id.il_setting_checkbox_usegpsfinegain);
		return oCheckbox_GPS_finegain;
	}

	public CheckBox getCheckboxGPS_GhostMode() {
		if (oCheckbox_GPS_ghostmode == null)
			oCheckbox_GPS_ghostmode = (CheckBox)findViewById(R.id.il_setting_checkbox_usegpsghosting);
		return oCheckbox_GPS_ghostmode;
	}
	
	public CheckBox getCheckboxUseSensorOfPhone() {
		if (oCheckbox_UseSensorOfPhone == null)
			oCheckbox_UseSensorOfPhone = (CheckBox)findViewById(R.id.il_setting_checkbox_use_sensorofphone);
		return oCheckbox_UseSensorOfPhone;
	}

	public Spinner getSpinnerUnit() {
		if (oSpinner_Unit == null)
			oSpinner_Unit = (Spinner)findViewById(R.id.locationselect_spinner);
		return oSpinner_Unit;
	}

	
	public Spinner getSpinnerLanguage() {
		if (oSpinner_Language == null)
			oSpinner_Language = (Spinner)findViewById(R.id.languageselect_spinner);
		return oSpinner_Language;
	}

	public Spinner getSpinnerDayCount() {
		if (oSpinner_DayCount == null)
			oSpinner_DayCount = (Spinner)findViewById(R.id.daycount_spinner);
		return oSpinner_DayCount;
	}

	
	/**
	 * Filled by getSpinnerUnit, getSpinnerLanguage and getSpinnerDayCount on first call.
	 */
	private Spinner oSpinner_Unit;
	private Spinner oSpinner_Language;
	private Spinner oSpinner_DayCount;
	
	/**
	 * Maps the unit spinner to the stored unit code: position 1 gives 1, any other position or a
	 * lookup failure gives 0, matching how onStart reads nWidgetUnit.
	 */
	public int getInternalUnitValueFromSpinnerUnit() {
		int nUnitMetric = 1;
		try {
			int nPos = getSpinnerUnit().getSelectedItemPosition();
			if (1 == nPos) return nUnitMetric; 
			return 0;
		} catch (Exception ex) {
		}
		return 0;
	}

	/**
	 * Returns an empty string if the spinner lookup throws.
	 */
	public String getInternalLanguageValueFromSpinner() {
		String sSelectedLanguage = "";
		try {
			sSelectedLanguage = getInternalLanguageValueFromSpinner(getSpinnerLanguage().getSelectedItemPosition());		
		} catch (Exception ex) {
		}
        return sSelectedLanguage;		
	}
	
	/**
	 * Inverse of the selection chain in onStart: for example, position 3 gives COUNTRY_CODE__ZH
	 * and position 0 the automatic code. Positions outside 0 to 6 give an empty string.
	 */
	public String getInternalLanguageValueFromSpinner(int nPosFromSpinnerList) {
        String sSelectedLanguage = "";
        switch (nPosFromSpinnerList) {
			case 0  : sSelectedLanguage = OpenWeatherUtils.COUNTRY_CODE__AUTO;    break;		
			case 1  : sSelectedLanguage = OpenWeatherUtils.COUNTRY_CODE__US;    break;
			case 2  : sSelectedLanguage = OpenWeatherUtils.COUNTRY_CODE__DE;    break;
			case 3  : sSelectedLanguage = OpenWeatherUtils.COUNTRY_CODE__ZH; break;
			case 4  : sSelectedLanguage = OpenWeatherUtils.COUNTRY_CODE__RU;    break;			
			case 5  : sSelectedLanguage = OpenWeatherUtils.COUNTRY_CODE__FR;    break;			
			case 6  : sSelectedLanguage = OpenWeatherUtils.COUNTRY_CODE__TU;    break;						
			default : sSelectedLanguage = "";
		}
		return sSelectedLanguage;
	}
	
	/**
	 * The fine-accuracy box is shown only while ghost mode or use-location is checked.
	 */
	private void setCheckboxFineVisibility() {
		if (!getCheckboxGPS_GhostMode().isChecked() && !getCheckboxGPS_UseLocation().isChecked()) {
			getCheckboxGPS_Finegain().setVisibility(View.GONE);
		} else {
			getCheckboxGPS_Finegain().setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * These three forward status text to the GPS button: the position line, the GPS row and the
	 * cell row.
	 */
	public void updateGPSLocation(String sLoc) {
		setPositionDataOfGPSButton(sLoc);
	}
	public void updateGPSType(String sType) {
		setGpsStatusOfGPSButton(sType);
	}
	public void updateCellType(String sType) {
		setCellStatusOfGPSButton(sType);
	}

	/**
	 * The ghost headline asks to check the position, the other asks to change it. Both reset the
	 * cell row to waiting, the GPS row to offline and the icon to the undefined state.
	 */
	public void setContentOfGPSButtonDuringCheckboxchange(boolean isGhost) {
		if (isGhost)
			setGPSLinkButton_HeadLine(""+getText(R.string.button_gpsselect_head_check_position));
		else
			setGPSLinkButton_HeadLine(""+getText(R.string.button_gpsselect_head_change_position));
		
		setGPSLinkButton_CellState(""+getText(R.string.button_gpsselect_wait));
		setGPSLinkButton_GpsState(""+getText(R.string.button_gpsselect_offline));
		setGPSLinkButton_TermialState(GpsProcessingState.UNDEFINED);
		setGPSLinkButton_CellColor(getResources().getColor(R.color.position_aquire));
		setGPSLinkButton_GpsColor(getResources().getColor(R.color.position_deactivate));
	}

	/**
	 * With fine accuracy both rows wait for a fix; without it the GPS row shows offline in the
	 * deactivated colour.
	 */
	public void setGpsFineOfGPSButton(boolean isFine) {
		if (isFine) {
			setGPSLinkButton_CellState(""+getText(R.string.button_gpsselect_wait));
			setGPSLinkButton_GpsState(""+getText(R.string.button_gpsselect_wait));
			setGPSLinkButton_TermialState(GpsProcessingState.UNDEFINED);
			setGPSLinkButton_CellColor(getResources().getColor(R.color.position_aquire));
			setGPSLinkButton_GpsColor(getResources().getColor(R.color.position_aquire));
		} else {
			setGPSLinkButton_CellState(""+getText(R.string.button_gpsselect_wait));
			setGPSLinkButton_GpsState(""+getText(R.string.button_gpsselect_offline));
			setGPSLinkButton_TermialState(GpsProcessingState.UNDEFINED);
			setGPSLinkButton_CellColor(getResources().getColor(R.color.position_aquire));
			setGPSLinkButton_GpsColor(getResources().getColor(R.color.position_deactivate));
		}
	}
	
	public String getLatLongForUI(String sLat, String sLong) {
		return com.bridavex.widget.circlelauncher.weatherservice.gps.PerformanceValuesSensorGPS.formatPostitionData(sLat, sLong);		
	}
	public String getLatLongForUIAsEmpty() { 
		// Shown when no stored weather location exists to format.
		return "Latitude / Longitude: ?";
	}
	
	/**
	 * A cell-status update marks the cell row as fixed and sets the icon to CRITICAL. A GPS-status
	 * update (below) sets it to OK instead.
	 */
	public void setCellStatusOfGPSButton(String sLabel) {
		setGPSLinkButton_CellState(sLabel);
		setGPSLinkButton_CellColor(getResources().getColor( R.color.position_fix));
		setGPSLinkButton_TermialState(GpsProcessingState.CRITICAL);
	}

	public void setGpsStatusOfGPSButton(String sLabel) {
		setGPSLinkButton_GpsState(sLabel);
		setGPSLinkButton_GpsColor(getResources().getColor( R.color.position_fix));
		setGPSLinkButton_TermialState(GpsProcessingState.OK);
	}

	public void setPositionDataOfGPSButton(String sLabel) {
		setGPSLinkButton_Description(sLabel);
	}
	
	/**
	 * GONE also removes the button from the layout, not only from view.
	 */
	public void setGPSButtonVisibility(boolean bRequestVisible) {
		if (bRequestVisible)
			oGPSButtonLayoutContainer.setVisibility(View.VISIBLE);
		else
			oGPSButtonLayoutContainer.setVisibility(View.GONE);		
	}
	
	public void setClickable(boolean bClickable) {
	}
	
	/**
	 * Summary view of the stored GPS mode. The headline shows the stored coordinates when the
	 * record has a weather location. The two row captions come from the matching use/ghost and
	 * fine combination; for example, gps_use=1 with gps_fine=1 selects the fine-without-ghost
	 * texts. If neither use nor ghost is 1, no branch matches and the captions keep their previous
	 * text.
	 */
	private void setGPSButtonToPresentationMode() {
		m_bGPSButtonForceLoadMapView = false;

		// HEAD
		setGPSLinkButton_HeadLine(""+getText(R.string.button_gpsselect_head_available));

		// SUBLINE
		if (m_oTargetMetaInfo.getWeather() != null && m_oTargetMetaInfo.getWeather().location != null)
			setGPSLinkButton_Description(getLatLongForUI("" + m_oTargetMetaInfo.getWeather().location.getLatitude(), "" + m_oTargetMetaInfo.getWeather().location.getLongitude()));
		else 
			setGPSLinkButton_Description(getLatLongForUIAsEmpty());
			
		// MODE BY CELL ONLY 
		if (1 == m_oTargetMetaInfo.getGps_use() && m_oTargetMetaInfo.getGps_fine() == 0) {
			setGPSLinkButton_CellLabel(""+getText(R.string.button_gpssummary_normalwithoutghost1));
			setGPSLinkButton_Gpslabel(""+getText(R.string.button_gpssummary_normalwithoutghost2));
		}
		// MODE BY CELL + GPS 
		if (1 == m_oTargetMetaInfo.getGps_use() && 1 == m_oTargetMetaInfo.getGps_fine()) {
			setGPSLinkButton_CellLabel(""+getText(R.string.button_gpssummary_finewithoutghost1));
			setGPSLinkButton_Gpslabel(""+getText(R.string.button_gpssummary_finewithoutghost2));
		}
		// MODE GHOST POSITION ONLY
		if (1 == m_oTargetMetaInfo.getGps_ghost() && m_oTargetMetaInfo.getGps_fine() == 0) {
			setGPSLinkButton_CellLabel(""+getText(R.string.button_gpssummary_normalghost1));
			setGPSLinkButton_Gpslabel(""+getText(R.string.button_gpssummary_normalghost2));
		}
		// MODE GHOST+GPS BY GHOST-MODE
		if (1 == m_oTargetMetaInfo.getGps_ghost() && 1 == m_oTargetMetaInfo.getGps_fine()) {
			setGPSLinkButton_CellLabel(""+getText(R.string.button_gpssummary_fineghost1));
			setGPSLinkButton_Gpslabel(""+getText(R.string.button_gpssummary_fineghost2));
		}

		// A ghost record takes its label from the located place, so the field stays locked.
		if (m_oTargetMetaInfo.getGps_ghost() == 1) {
			getEditTextCity().setEnabled(false);			
		} else {
			getEditTextCity().setEnabled(true);
		}

		setGPSLinkButton_CellState("");
		setGPSLinkButton_GpsState("");
		setGPSLinkButton_TermialState(GpsProcessingState.OK);

		// The option checkboxes are hidden in the summary; clicking the button reopens them.
		getCheckboxGPS_GhostMode().setVisibility(View.GONE);
		getCheckboxGPS_UseLocation().setVisibility(View.GONE);
		getCheckboxGPS_Finegain().setVisibility(View.GONE);
		setGPSButtonVisibility(true);
		verifyStandortLabel();
	}
	
	/**
	 * Acquiring view. Default texts are written first and then replaced by the record branch
	 * below. A missing record is treated like gps_fine=0: cell row fixed, GPS row offline.
	 */
	private void setGPSButtonToAquiringMode() {
		// HEAD
		setGPSLinkButton_HeadLine(""+getText(R.string.button_gpsselect_head_check_position));
		
		// SUBLINE
		setGPSLinkButton_Description(getLatLongForUIAsEmpty());
		
		// MODE BY CELL ONLY 
		setGPSLinkButton_CellLabel(""+getText(R.string.button_gpsselect_by_network));
		// MODE BY GPS 
		setGPSLinkButton_Gpslabel(""+getText(R.string.button_gpsselect_by_gps));

		// STATE BY DEFAULT
		setGPSLinkButton_CellState(""+getText(R.string.button_gpsselect_wait));
		setGPSLinkButton_GpsState(""+getText(R.string.button_gpsselect_offline));
		setGPSLinkButton_TermialState(GpsProcessingState.UNDEFINED);
		
		if (m_oTargetMetaInfo != null) {
			// With fine accuracy stored, the rows are swapped: the GPS row shows fixed and the
			// cell row offline.
			if (1 == m_oTargetMetaInfo.getGps_fine()) {
				setGPSLinkButton_CellState(""+getText(R.string.button_gpsselect_offline));
				setGPSLinkButton_GpsState(""+getText(R.string.button_gpsselect_fix));
				setGPSLinkButton_TermialState(GpsProcessingState.OK);
				setGPSLinkButton_CellColor(getResources().getColor( R.color.position_deactivate));
				setGPSLinkButton_GpsColor(getResources().getColor( R.color.position_fix));
			} else {
				setGPSLinkButton_CellState(""+getText(R.string.button_gpsselect_fix));
				setGPSLinkButton_GpsState(""+getText(R.string.button_gpsselect_offline));
				setGPSLinkButton_TermialState(GpsProcessingState.OK);
				setGPSLinkButton_CellColor(getResources().getColor( R.color.position_fix));
				setGPSLinkButton_GpsColor(getResources().getColor( R.color.position_deactivate));
			}
		} else {
			setGPSLinkButton_CellState(""+getText(R.string.button_gpsselect_fix));
			setGPSLinkButton_GpsState(""+getText(R.string.button_gpsselect_offline));
			setGPSLinkButton_TermialState(GpsProcessingState.OK);
			setGPSLinkButton_CellColor(getResources().getColor( R.color.position_fix));
			setGPSLinkButton_GpsColor(getResources().getColor( R.color.position_deactivate));
		}
		verifyStandortLabel();
	}
	
	/**
	 * Sets the field caption, hint and enabled state from the stored mode. GPS mode uses the
	 * caller-name caption with a GPS or label hint, and any other mode uses the plain city
	 * caption. Only a stored ghost flag disables the field.
	 */
	public void verifyStandortLabel() {
		if (m_oTargetMetaInfo != null && m_oTargetMetaInfo.isGPSMode()) {
			if (m_oTargetMetaInfo.getGps_ghost() == 1) {
				setCityLabel(R.string.dialog_element_setting_callername);
				getEditTextCity().setHint(R.string.widget_select_city_as_gps_hint);
			} else {
				setCityLabel(R.string.dialog_element_setting_callername);
				getEditTextCity().setHint(R.string.widget_select_city_as_label_hint);			
			}
		} else {
			setCityLabel(R.string.dialog_element_setting_label);
			getEditTextCity().setHint(R.string.widget_select_city_hint);			
		}
			
		if (m_oTargetMetaInfo != null && m_oTargetMetaInfo.getGps_ghost() == 1) {
			getEditTextCity().setEnabled(false);			
		} else {
			getEditTextCity().setEnabled(true);
		}		
	}

	/**
	 * These helpers look their view up on every call instead of caching it.
	 */
	private void setGPSLinkButton_HeadLine(String sString) { TextView oTextView = (TextView)findViewById(R.id.gpslink_headline); oTextView.setText(sString);}
	private void setGPSLinkButton_Description(String sString) { TextView oTextView = (TextView)findViewById(R.id.gpslink_subline); oTextView.setText(sString);}
	private void setGPSLinkButton_CellState(String sString) { TextView oTextView = (TextView)findViewById(R.id.gpslink_value_cell); oTextView.setText(sString); }
	private void setGPSLinkButton_GpsState(String sString) { TextView oTextView = (TextView)findViewById(R.id.gpslink_value_gps); oTextView.setText(sString); }
	private void setGPSLinkButton_CellLabel(String sString) { TextView oTextView = (TextView)findViewById(R.id.gpslink_headline_cell); oTextView.setText(sString); }
	private void setGPSLinkButton_Gpslabel(String sString) { TextView oTextView = (TextView)findViewById(R.id.gpslink_headline_gps); oTextView.setText(sString); }
	private void setGPSLinkButton_CellColor(int nColor) { TextView oTextView = (TextView)findViewById(R.id.gpslink_value_cell); oTextView.setTextColor(nColor); }
	private void setGPSLinkButton_GpsColor(int nColor) { TextView oTextView = (TextView)findViewById(R.id.gpslink_value_gps); oTextView.setTextColor(nColor); }
	private void setGPSLinkButton_TermialState(GpsProcessingState oState) {
		switch (oState) {
			case OK:       ((ImageView)findViewById(R.id.gpslink_icon)).setImageBitmap(iconOk); break;
			case CRITICAL: ((ImageView)findViewById(R.id.gpslink_icon)).setImageBitmap(iconCritical); break;
			case FAILURE:  ((ImageView)findViewById(R.id.gpslink_icon)).setImageBitmap(iconFailure); break;
			default:       ((ImageView)findViewById(R.id.gpslink_icon)).setImageBitmap(iconNone); break;
		}
	}	
	
	/**
	 * The dialog cannot be dismissed by back or outside touch; the positive button opens the
	 * location settings. show() does not block, so callers revert the fine checkbox right after
	 * this returns.
	 */
	protected void buildAlertMessageNoGps() {
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(getText(R.string.gps_not_available))
	            .setCancelable(false)
	            .setPositiveButton(getText(R.string.gps_not_available_yes), new DialogInterface.OnClickListener() {
	                public void onClick(final DialogInterface dialog, final int id) {
	                	launchGPSOptions();
	                }
	            })
	            .setNegativeButton(getText(R.string.gps_not_available_no), new DialogInterface.OnClickListener() {
	                public void onClick(final DialogInterface dialog, final int id) {
	                     dialog.cancel();
	                }
	            });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}
	
	protected void launchGPSOptions() {
	    final Intent intent = new Intent(  Settings.ACTION_LOCATION_SOURCE_SETTINGS  ) ;
	    startActivity(intent);
	}	
	
	/**
	 * Starts the weather load for a known woid when the field holds a city name. While a previous
	 * transmission is still running, only a toast is shown. The worker thread starts before the
	 * progress dialog is shown.
	 */
	protected void startTransmittion(String sWoId, String sCity, AccessControlToken oAct, long lWidgetId, String sLat, String sLon) {
		if (isTransmittionPossible()) {
			String sLanguageAutomatic = AccessControlToken.getLocalToUse(oAct, m_oTargetMetaInfo);
			if (m_oTransmittionProgressDialog != null && m_oTransmittionProgressDialog.isTransmittionStarted())
				Toast.makeText(this, getText(R.string.transmittion_progress), Toast.LENGTH_LONG).show();
			else {
				startLongRunningOperation(lWidgetId, sWoId, sCity, sLanguageAutomatic, sLat, sLon);
				showDialog(Constants.DIALOG_TRANSMITTION_PROGRESS);
			}
		} else {
			Toast.makeText(this, getText(R.string.transmittion_missing_cityname), Toast.LENGTH_LONG).show();
		}		
	}

	
	/**
	 * Each prepare method creates its dialog once and reuses it on later calls.
	 */
	protected Dialog prepareSelectLocationDialog() {
		if (m_oSelectLocationDialog == null)			
			m_oSelectLocationDialog = new SelectLocationDialog(this);
		return m_oSelectLocationDialog.prepareDialog();
	}
	
	protected Dialog prepareTransmittionProgressDialog() {
		if (m_oTransmittionProgressDialog == null)			
			m_oTransmittionProgressDialog = new TransmittionProgressDialog(this);
		return m_oTransmittionProgressDialog.prepareDialog();
	}

	protected Dialog prepareTransmittionProgressDialogAsGps() {
		if (m_oTransmittionProgressDialog == null)			
			m_oTransmittionProgressDialog = new TransmittionProgressDialog(this);
		return m_oTransmittionProgressDialog.prepareDialog();
	}
	
	protected Dialog prepareTransmittionProgressDialogAsProgressInBackground() {
		if (m_oTransmittionProgressDialog == null)			
			m_oTransmittionProgressDialog = new TransmittionProgressDialog(this);
		// The background variant is built with two fixed direct-message texts instead of the
		// progress layout.
		return m_oTransmittionProgressDialog.prepareDialogForDirectMessage("Im hintergrund", "Dauert nicht lange");
	}
	
	/**
	 * Android calls this before every showDialog display of a managed dialog, so the reset clears
	 * the previous run's result. Exceptions are only printed, so the dialog is still shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case Constants.DIALOG_TRANSMITTION_PROGRESS:
				try {
					m_oTransmittionProgressDialog.reset();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.DIALOG_TRANSMITTION_PROGRESS_ASGPS:
				try {
					m_oTransmittionProgressDialog.reset();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.DIALOG_TRANSMITTION_PROGRESS_IN_BACKGROUND_STORED_DATA:
				try {
					m_oTransmittionProgressDialog.reset();
					// The background dialog gets its final message right away, because it does not
					// wait for a worker result.
					m_oTransmittionProgressDialog.setResultMessage("" + getText(R.string.messagetext_ghostupdatefired_1), "" + getText(R.string.messagetext_ghostupdatefired_2));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Constants.DIALOG_SELECT_LOCATION:
				try {
					m_oSelectLocationDialog.reset();
					m_oSelectLocationDialog.setCaption(R.string.dialog_transmittion_caption);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			default:
				break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android creates each managed dialog once per id through this method. Both progress ids
		// return the same progress dialog, and an unknown id returns null.
		return (id == Constants.DIALOG_TRANSMITTION_PROGRESS) ? prepareTransmittionProgressDialog() : 
			(id == Constants.DIALOG_TRANSMITTION_PROGRESS_ASGPS) ? prepareTransmittionProgressDialogAsGps() : 
			(id == Constants.DIALOG_TRANSMITTION_PROGRESS_IN_BACKGROUND_STORED_DATA) ? prepareTransmittionProgressDialogAsProgressInBackground() : 
			(id == Constants.DIALOG_SELECT_LOCATION) ? prepareSelectLocationDialog() : null;
	}
	
	/**
	 * load the weather for a destination in a separate thread 
	 * @param lWidgetId
	 * @param sWoId
	 * @param sCityTr
	 * @param sLanguageAutomatic
	 * @param sLat
	 * @param sLon
	 */
	protected void startLongRunningOperation(Long lWidgetId, String sWoId, String sCityTr, String sLanguageAutomatic, String sLat, String sLon) {
		// The network call runs off the UI thread. The result Runnable is posted to mHandler only
		// after doSomethingExpensive has set SUCCESS and RESULT_MESSAGE.
		Thread t = new Thread() {
			public void run() {				
				doSomethingExpensive(lWidgetId, sWoId, sCityTr, sLanguageAutomatic, sLat, sLon);
				mHandler.post(mUpdateResults);
			}
		};
		t.start();
	}
	
	/**
	 * load the weather in a separate thread via GPS-Location 
	 * @param lWidgetId
	 * @param sCity
	 * @param sLanguage
	 * @param gps_use
	 * @param gps_ghost
	 * @param gps_fine
	 * @param latitude
	 * @param longitude
	 * @param sGpsLine
	 */	
	protected void startLongRunningOperationGPS(Long lWidgetId, 
			String sCity, 
			String sLanguage,
			String gps_use,
			String gps_ghost,
			String gps_fine,
			String latitude,
			String longitude,
			String sGpsLine) 
	{
		// Same pattern as startLongRunningOperation, for the GPS request; mUpdateResults then
		// shows the outcome in the progress dialog.
		Thread t = new Thread() {
			public void run() {
				doSomethingExpensiveGPS(lWidgetId, sCity, sLanguage, gps_use, gps_ghost, gps_fine, latitude, longitude, sGpsLine);
				mHandler.post(mUpdateResults);
			}
		};
		t.start();
	}
	
	/**
	 * Hilfsvariablen für die Multithread-Verarbeitung 
	 */
	final Handler              mHandlerSelectWeatherAfterSelectDestination    = new Handler(); 
	final Handler              mHandlerSelectDestination    = new Handler();
	/**
	 * The Handlers are created while the activity is constructed on the main thread, so each
	 * Runnable posted to mHandler from a worker runs on the UI thread. Each Runnable below routes
	 * one worker's result to the dialog that flow uses.
	 */
	final Handler              mHandler                     = new Handler();
	final Runnable             mUpdateResults = new Runnable()                       { public void run() { updateResultsInUi(); } };
	final Runnable             mUpdateResultsSelectDestination = new Runnable()      { public void run() { updateResultsSelectDestinationInUi(m_Intent_Given_WidgetId); } };
	final Runnable             mUpdateSelectWeatherAfterResultsSelectDestination = new Runnable() { public void run() { updateSelectWeatherAfterResultsSelectDestinationInUi(); } };

	/** Ergebnis und Fehlermeldung des Webservice */
	public boolean SUCCESS = false;
	/**
	 * SUCCESS and RESULT_MESSAGE are shared by every worker and result Runnable. Each worker
	 * resets SUCCESS at its start, and the UI Runnable reads both after the worker has finished.
	 */
	private String RESULT_MESSAGE = "";
	
	/**
	 * Success shows the place name between the two OK texts; failure shows the error caption with
	 * RESULT_MESSAGE as detail.
	 */
	private void updateResultsInUi() {
		if (SUCCESS) {
			m_oTransmittionProgressDialog.setResultMessage(""+m_oCurrentActivity.getText(R.string.transmittion_resultOk1) + RESULT_MESSAGE + m_oCurrentActivity.getText(R.string.transmittion_resultOk2), "");				
		} else {
			m_oTransmittionProgressDialog.setResultMessage(""+m_oCurrentActivity.getText(R.string.transmittion_resultError), RESULT_MESSAGE);				
		}
	}	

	/**
	 * Handles the name-search result. One match with a woid starts the weather load in the
	 * progress dialog. Several matches are shown in the selection dialog with a count caption (for
	 * example, 3 matches put "3" between the two caption parts) plus a 200 ms vibration. A failed
	 * search shows RESULT_MESSAGE in the selection dialog.
	 */
	private void updateResultsSelectDestinationInUi(long lWidgetId) {
		if (SUCCESS) {
			AccessControlToken oToken = ((AccessControlToken) getApplication());

			List<TargetDestination> oList = oListMike.getDestinationList();
			if (oList != null) {
				// An empty list does nothing here; the search worker already turns an empty result
				// into null with SUCCESS false.
				if (oList.size() == 0) {				
				} else if (oList.size() == 1) {
					String sWoId = oList.get(0).woid;
					String sLat = "" + oList.get(0).latitude;
					String sLon = "" + oList.get(0).longitude;
					String sCity = oList.get(0).city;
					if (sWoId == null) {
						m_oSelectLocationDialog.setResultMessage(""+m_oCurrentActivity.getText(R.string.transmittion_resultError), "" + m_oCurrentActivity.getText(R.string.dialog_selecteddestination_nofound1) + m_oCurrentActivity.getText(R.string.dialog_selecteddestination_nofound2), false);								
					} else { 
						m_oSelectLocationDialog.setCaption(R.string.dialog_transmittion_caption);
						startTransmittion(sWoId, sCity, oToken, lWidgetId, sLat, sLon);
					}
				} else { 
					int nListCount = oList.size();
					m_oSelectLocationDialog.setCaption(getText(R.string.dialog_selectfrommultipledestination1) + " " + nListCount + " " + getText(R.string.dialog_selectfrommultipledestination2));
					// Passes the current unit code, so the listed destinations are shown in the
					// chosen unit.
					m_oSelectLocationDialog.injectDestinations(oListMike, getInternalUnitValueFromSpinnerUnit());
		            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		            v.vibrate(200);
				}
			}
		} else {
			m_oSelectLocationDialog.setResultMessage(""+m_oCurrentActivity.getText(R.string.transmittion_resultError), RESULT_MESSAGE, false);				
		}
	}
	
	/**
	 * Shows the outcome of a load for a destination picked from the list inside the selection
	 * dialog rather than the progress dialog.
	 */
	private void updateSelectWeatherAfterResultsSelectDestinationInUi() {
		if (SUCCESS) {
			m_oSelectLocationDialog.setResultMessage(this.getText(R.string.transmittion_resultOk1) + RESULT_MESSAGE + this.getText(R.string.transmittion_resultOk2), "", true);				
		} else {
			m_oSelectLocationDialog.setResultMessage(""+m_oCurrentActivity.getText(R.string.transmittion_resultError), RESULT_MESSAGE, false);				
		}
	}	
	
	/**
	 * Runs doSomethingExpensiveAfterDestinationSelection off the UI thread, then posts its result
	 * to the selection dialog.
	 */
	public void startLongRunningOperationAfterDestinationSelection(Long lWidgetId, String sWoid, String sLanguage, String sLat, String sLon) {
		
		Thread t = new Thread() {
			public void run() {				
				doSomethingExpensiveAfterDestinationSelection(lWidgetId, sWoid, sLanguage, sLat, sLon);
				mHandler.post(mUpdateSelectWeatherAfterResultsSelectDestination);
			}
		};
		t.start();
	}	
	
	
    /**
     * this.oListMike for all destination with sDestination = Name 
     */
	TargetDestinationList oListMike;
	
	/**
	 * do a type of destination loading in single thread
	 * @param lWidgetId
	 * @param sDestination
	 */
	protected void startLongRunningOperationToLoadDestinationList(long lWidgetId, String sDestination){
		// The result is stored in oListMike before the UI Runnable is posted, so
		// updateResultsSelectDestinationInUi reads the finished list.
		Thread t = new Thread() {
			public void run() {				
				oListMike = doSomethingExpensiveSelectDestination(lWidgetId, sDestination);
				mHandler.post(mUpdateResultsSelectDestination);
			}
		};
		t.start();
	}

	/**
	 * search the destinations matching the given name
	 * @param lWidgetId
	 * @param sDestination
	 */
	protected TargetDestinationList doSomethingExpensiveSelectDestination(Long lWidgetId, String sDestination) {
		// Returns null with SUCCESS false when the service finds nothing or fails. A no-match
		// message names the searched text; an exception gives the service-unavailable text.
		this.SUCCESS        = false;
		TargetDestinationList oList = null;
		AccessControlToken oToken = ((AccessControlToken) getApplication());
		try {
			oList = OpenWeatherUtils.searchCityByName( sDestination );
			if (oList == null || oList.getDestinationList() == null || oList.getDestinationList().isEmpty()) {
				this.SUCCESS        = false;
				oList = null;
				this.RESULT_MESSAGE =  getText(R.string.dialog_selecteddestination_nofound1) + " '"  + sDestination + "' " + getText(R.string.dialog_selecteddestination_nofound2);
			} else {
				this.SUCCESS = true;	
			}
		} catch (Exception ex) {		
			// OVERRIDE BY ERROR
			this.RESULT_MESSAGE =  "" + getText(R.string.dialog_weatherservice_not_available);
			oList = null;
		}
		return oList;
	}
	
	
	/**
	 * do a transmittion via GPS-Location 
	 * 
	 * @param lWidgetId
	 * @param sCity
	 * @param sLanguage
	 * @param gps_use
	 * @param gps_ghost
	 * @param gps_fine
	 * @param latitude
	 * @param longitude
	 * @param sGpsLine
	 */
	protected void doSomethingExpensiveGPS(Long lWidgetId, 
			String sCity, 
			String sLanguage,
			String gps_use,
			String gps_ghost,
			String gps_fine,
			String latitude,
			String longitude,
			String sGpsLine) 
	{
		// Coordinates arrive as strings of micro-degrees. For example, 48137154 becomes 48.137154
		// for the reverse lookup. The first place found supplies the woid for the full weather
		// load. The typed label is kept if non-blank; otherwise the place's city name is
		// persisted. On success the message is that label.
		OpenWeatherContainer oWeather = null;
	    this.SUCCESS        = false;

		try {
			long lLat = Long.parseLong(latitude);
			long lLon = Long.parseLong(longitude);
			
			// get cloudId
			double dLat = lLat/1000000d;
			double dLon = lLon/1000000d;
			AccessControlToken oAct = (AccessControlToken) getApplication();
			TargetDestinationList oList = OpenWeatherUtils.searchCityByGPS( ""+dLat, ""+dLon);
			if (oList == null || oList.getDestinationList() == null || oList.getDestinationList().isEmpty()) {
				RESULT_MESSAGE = ""+getText(R.string.dialog_selecteddestination_no_gpsbasedwoid_found); 
			} else {
				oWeather = OpenWeatherApiWeatherExtractorHelper.loadCompleteWeather(oList.getDestination(0).woid, sLanguage, "6");
				if (!OpenWeatherUtils.isWeatherAvailable(oWeather)) {
					RESULT_MESSAGE =  getText(R.string.dialog_selecteddestination_no_gpsbasedwoid_found) + " '" + dLat + "' / '" + dLon + "'.";
					oWeather = null;
					this.SUCCESS        = false;
				} else {				
					if (sCity == null || sCity.trim().equals("")) 
						sCity = oWeather.getWeather().location.getCity();
					
					CircleWeatherUtils.persistDestinationLabel(this, sCity, m_Intent_Given_WidgetId);
					
					// The record is revised and its update counter reset before it replaces the
					// stored record.
					oWeather = AccessControlToken.reviseWeatherContent(m_Intent_Given_WidgetId, this, oWeather, oAct);
					oWeather.resetOverallUpdateCounter();
					OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), oWeather);
					
			        this.SUCCESS = true;					
				}
			}
		} catch (Exception ex) {		
			// OVERRIDE BY ERROR
			RESULT_MESSAGE =  "" + getText(R.string.dialog_weatherservice_not_available);
			oWeather = null;
		}
		
		if (oWeather == null)
	        this.SUCCESS = false;
	    else {
		    try {
		        if (!this.SUCCESS) this.RESULT_MESSAGE = ""+ m_oCurrentActivity.getText(R.string.transmittionerror2);
		        else {
		        	this.RESULT_MESSAGE = sCity;
		        	this.SUCCESS = true;
		        }
		    } catch (Exception e3) {
		        this.RESULT_MESSAGE = "Please try again, got internal error:" + (e3.getMessage() == null ? "internal error" : e3.getMessage());
		    }
	    }
		
		// Marks the dialog done on the worker thread; the result text follows when mUpdateResults
		// runs on the UI thread.
		m_oTransmittionProgressDialog.setExecutionDone();
	}

	
	/**
	 * Fuehre eine Transmission eines Informationsset aus
	 * @param lWidgetId
	 * @param sWoId
	 * @param sCity
	 * @param sLanguage
	 * @param sLat
	 * @param sLon
	 */
	protected void doSomethingExpensive(Long lWidgetId, String sWoId, String sCity, String sLanguage, String sLat, String sLon) {
		// Loads weather for a woid and keeps the typed text as the label, compared
		// case-insensitively with the service's city. For example, "paris" against "Paris" stores
		// "Paris" with no hint, while "Home" against "Paris" stores "Home" and reports "Home
		// (Paris) ".
		this.SUCCESS        = false;
		try {
			AccessControlToken oAct = (AccessControlToken) getApplication();
			OpenWeatherContainer oWeather = OpenWeatherApiWeatherExtractorHelper.loadCompleteWeather(sWoId, sLanguage, "6");
			if (!OpenWeatherUtils.isWeatherAvailable(oWeather)) {
				RESULT_MESSAGE = ""+getText(R.string.dialog_selecteddestination_has_no_weather);
			} else { 				
				
				String sCityNameLabel = "" + getEditTextCity().getText(); 
				String sAppendableCityHint = "";
				if (sCityNameLabel.toLowerCase().equals(oWeather.getWeather().location.getCity().toLowerCase()))
					sCityNameLabel = oWeather.getWeather().location.getCity();
				else
					sAppendableCityHint = " (" + oWeather.getWeather().location.getCity() + ") "; 
				
				oWeather = AccessControlToken.reviseWeatherContent(m_Intent_Given_WidgetId, this, oWeather, oAct);
				oWeather.resetOverallUpdateCounter();

				CircleWeatherUtils.persistDestinationLabel(this, sCityNameLabel, m_Intent_Given_WidgetId);
				
				OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), oWeather);
				
				// set execution success
				this.SUCCESS = true;
				RESULT_MESSAGE = sCityNameLabel + sAppendableCityHint;
			}			
		} catch (Exception ex) {		
			// OVERRIDE BY ERROR
			RESULT_MESSAGE = "" + getText( R.string.dialog_weatherservice_not_available);
		}

		m_oTransmittionProgressDialog.setExecutionDone();
	}	

	/**
	 * Like doSomethingExpensive, but the label is always the service's city name and the dialog is
	 * not marked done; the selection dialog shows the result.
	 */
	protected void doSomethingExpensiveAfterDestinationSelection(Long lWidgetId, String sWoid, String sLanguage, String sLat, String sLon) {
		this.SUCCESS        = false;
		try {
			AccessControlToken oAct = (AccessControlToken) getApplication();
			OpenWeatherContainer oWeather = OpenWeatherApiWeatherExtractorHelper.loadCompleteWeather(sWoid, sLanguage, "6");
			if (!OpenWeatherUtils.isWeatherAvailable(oWeather)) {
				this.RESULT_MESSAGE = ""+getText(R.string.dialog_selecteddestination_has_no_weather);
			} else { 
				oWeather = AccessControlToken.reviseWeatherContent(m_Intent_Given_WidgetId, this, oWeather, oAct);
				oWeather.resetOverallUpdateCounter();
				
				CircleWeatherUtils.persistDestinationLabel(this, oWeather.getWeather().location.getCity(), m_Intent_Given_WidgetId);
				
				OpenWeatherUtils.setWeatherDataComplete(m_Intent_Given_WidgetId, getContentResolver(), oWeather);
				
				this.RESULT_MESSAGE = oWeather.getWeather().location.getCity();
				this.SUCCESS = true;
			}			
		} catch (Exception ex) {		
			ex.printStackTrace();
			// OVERRIDE BY ERROR
			RESULT_MESSAGE = "" + getText( R.string.dialog_weatherservice_not_available);
		}
	}
	
	
	/** DispatcherAlgorithm for executing preliminary function */
	protected void startTransmissionRequestOfDestination(long lWidgetId, String sDestination) {
		// Searches the typed name on a worker thread and opens the selection dialog. A search
		// still in progress only shows a toast, and an empty field is refused with a toast.
		if (isTransmittionPossible()) {
			if (this.m_oSelectLocationDialog != null && this.m_oSelectLocationDialog.isTransmittionStarted())
				Toast.makeText(this, getText(R.string.transmittion_progress), Toast.LENGTH_LONG).show();
			else {
				startLongRunningOperationToLoadDestinationList(lWidgetId, sDestination);
				showDialog(Constants.DIALOG_SELECT_LOCATION);
			}
		} else {
			Toast.makeText(this, getText(R.string.transmittion_missing_cityname), Toast.LENGTH_LONG).show();
		}	
		
	}
	
	
	/**
	 * Sends a GPS-based request when isTransmittionPossible allows it; otherwise nothing starts
	 * and no message appears. The position comes from the application object or, failing that,
	 * from the coordinates in the stored weather record.
	 */
	protected void startTransmittionViaGPS(AccessControlToken oAct, long lWidgetId, 
			boolean bGPS_UseLocation,
			boolean bGPS_GhostMode,
			boolean bGPS_Finegain,
			String sGivenCityName) 
	{
		if (isTransmittionPossible()) {
			Location oPhoneLocation = oAct.getLastGpsLocation(lWidgetId);
		
			long lLat = 0;
			long lLon = 0;

			if (oPhoneLocation != null) {
				// set for transmittion
				lLat = (long) (oPhoneLocation.getLatitude()*1000000d);
				lLon = (long) (oPhoneLocation.getLongitude()*1000000d);
			} else {
				// set for transmittion
				double dLatitude  = 0;
				double dLongitude = 0;
				try {
					dLatitude  = Double.valueOf(m_oTargetMetaInfo.getWeather().location.getLatitude());
					dLongitude = Double.valueOf(m_oTargetMetaInfo.getWeather().location.getLongitude());
				} catch (Exception ex) { }
				lLat = (long) (dLatitude*1000000d);
				lLon = (long) (dLongitude*1000000d);
				Location oPhoneLocation1 = new Location("internal");
				oPhoneLocation1.setLatitude( dLatitude);
				oPhoneLocation1.setLongitude(dLongitude);
				
			}
			String sLanguageAutomatic = AccessControlToken.getLocalToUse(oAct, m_oTargetMetaInfo);

			// A transmission already running blocks a second one with a toast.
			if (m_oTransmittionProgressDialog != null && m_oTransmittionProgressDialog.isTransmittionStarted())
				Toast.makeText(this, getText(R.string.transmittion_progress), Toast.LENGTH_LONG).show();
			else {
				startLongRunningOperationGPS(
					lWidgetId, 
					sGivenCityName, 
					sLanguageAutomatic,
					bGPS_UseLocation ? "1" : "0",
					bGPS_GhostMode   ? "1" : "0",
					bGPS_Finegain    ? "1" : "0",
					"" + lLat,
					"" + lLon,
					"sGpsLine");
				showDialog(Constants.DIALOG_TRANSMITTION_PROGRESS_ASGPS);
			}
		} 
	}

	/**
	 * Starts the load for a woid chosen from the destination list; its result is shown by the
	 * selection dialog.
	 */
	public void fireWeatherLoadingAfterDestinationSelection(long lWidgetId, String sWoId, String sLanguage, String sLat, String sLon) {
		startLongRunningOperationAfterDestinationSelection(lWidgetId, sWoId, sLanguage, sLat, sLon);
	}
}
