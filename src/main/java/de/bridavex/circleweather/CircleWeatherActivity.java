/*
 * Shows a full-screen overlay for one home-screen widget, laying weather items or
 * phone-temperature items on a CircleWeatherView that opens with an animation from the widget's
 * on-screen bounds. onCreate reads the widget id from the intent action and loads that widget's
 * JSON settings from a content provider into configData. It then styles the window, positions the
 * view and fills it through updateWeatherOnView, which chooses sensor or web-weather items and
 * sorts them by index number. onResume plays the configured opening animation and, when parallax
 * is on, registers the magnetometer; onSensorChanged feeds smoothed field offsets, measured from a
 * calibrated baseline, to the view until onPause unregisters it. Touches, the menu key and a long
 * press on the configuration area either pick an item, open the configuration screen or close the
 * activity; returning from configuration refreshes the items and closes.
 */
package de.bridavex.circleweather;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridavex.widget.circlelauncher.sensor.access.SensorDataTemperatur;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.CircleWeatherSortedOrderContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.DayForecast;

import de.bridavex.circleweather.base.CircleWeatherUtils;
import de.bridavex.circleweather.base.CircleWeatherView;
import de.bridavex.circleweather.base.ConfigData;
import de.bridavex.circleweather.base.ItemDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The activity is its own SensorEventListener, so magnetometer callbacks arrive in onSensorChanged
 * below; the listener is registered only between onResume and onPause.
 */
public class CircleWeatherActivity extends Activity implements SensorEventListener {
	public static final String ACTION_QUICK_CONTACT = "com.android.contacts.action.QUICK_CONTACT";

	/**
	 * Extra used to indicate a specific {@link android.graphics.Rect} of the
	 * content that this intent URI describes.
	 */
	public static final String EXTRA_TARGET_RECT = "target_rect";

	/**
	 * Extra used to indicate the preferred mode of the QuickContact window
	 */
	public static final String EXTRA_MODE = "mode";

	/**
	 * Extra used to indicate an array of {@link String} representing
	 * mimetype entries that should be excluded from the QuickContact
	 * window.
	 */
	public static final String EXTRA_EXCLUDE_MIMES = "exclude_mimes";
	/**
	 * The "EEE" pattern gives the abbreviated weekday name in the default locale, and
	 * getForecastView puts it at the start of each forecast headline.
	 */
	public static final String FORECAST_TIME_FORMAT = "EEE";
	/**
	 * The formatter is static, so every instance of this activity shares the same SimpleDateFormat
	 * object.
	 */
	public static final SimpleDateFormat m_oForecastFormat = new SimpleDateFormat(FORECAST_TIME_FORMAT);
	/**
	 * The zone is captured once, when the class loads. fillWeatherContent uses its getRawOffset,
	 * the standard offset in milliseconds without daylight saving, for the sunrise and sunset text
	 * and icon.
	 */
	public static final TimeZone m_oCurrentTimezone = GregorianCalendar.getInstance().getTimeZone();
	private static final String TAG = CircleWeatherActivity.class.getSimpleName();
	/**
	 * This request code is passed to startActivityForResult from both the long-click listener and
	 * onKeyDown. onActivityResult matches it, reloads the weather items and then finishes the
	 * overlay.
	 */
	public final int ACTIVITY_RESULT_CODE_CONFIGURATION = 1;
	/**
	 * When a result arrives with this request code, onActivityResult only finishes the overlay.
	 */
	public final int ACTIVITY_RESULT_CODE_QUICK_CONTACT = 2;
	/** Reference to the SensorManager */
	private SensorManager sensorManager;
	/** Reference to the MAGNETIC_FIELD Sensor */
	private Sensor magnetometerSensor;
	/** Values of the Geomagnetic field */
	private float[] currentGeomagneticVector;
	/** Reference Values of the Geomagnetic field for PARALLAX FX */
	private float[] referenceGeomagneticVector;
	/** Flag to control if we had a calibration of the fields */
	private boolean isGeomagneticCalibrated;
	/** Preparation of data for geomagnetic field */
	private int geomagneticPrefill = 0;
	/** Arrays for filtered sensor values. */
	static final int FILTER_SIZE = 12;
	/**
	 * These ring buffers hold the last FILTER_SIZE x and y field readings. getFilteredValue writes
	 * the newest reading at filterOffset and averages all twelve, so a single spike moves the
	 * output by only a twelfth of its size.
	 */
	private float[] filteredFxValueX = new float[FILTER_SIZE];
	private float[] filteredFxValueY = new float[FILTER_SIZE];
	/**
	 * This is the slot both buffers overwrite next. onSensorChanged advances it after each use and
	 * wraps it from 11 back to 0, so x and y always share the same position.
	 */
	private int filterOffset = 0;
	/**
	 * Permit the verification for the correct AppWidget id that the caller
	 * sends us
	 */
	int widgetId = 0;
	/** The view to show the circles */
	CircleWeatherView imageView;
	/** Current stored config data */
	ConfigData configData = new ConfigData();
	/** GSON for JSON conversion */
	Gson gson = new Gson();
	/** Rectangle for the source position */
	Rect currentSource = null;
	/** Shared reference to the Display object */
	Display display = null;
	/** Last event position */
	Point lastEventPosition = null;
	/** Last time we pressed down the button */
	long lastEventDownTime = -1;
	/** Flag to control if we should start a second action */
	boolean startSecondActivity = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the appWidgetId of the widget we want to configure...
		widgetId = Integer.parseInt(getIntent().getAction());

		// The widget id comes from the intent's action string, which is parsed just above;
		// Integer.parseInt throws NumberFormatException when the action is null or not a number.
		// An id of 0 requests finish. finish only marks the activity to close, so the rest of
		// onCreate still runs with id 0.
		if ((widgetId == 0) && (!isFinishing())) {
			// ensure we exit on invalid widget id
			finish();
		}

		ContentResolver resolver = getContentResolver();
		// The configuration row is addressed by appending the widget id to CONFIGURATION_URI as a
		// trailing path segment. For example, id 42 gives that URI with /42 added.
		Uri appWidgetUri = ContentUris.withAppendedId(Constants.CONFIGURATION_URI, widgetId);
		Cursor dbCursor = null;

		// Any exception from the query or from JSON parsing is swallowed, so configData keeps the
		// defaults from new ConfigData(). A missing row or a null column value also leaves those
		// defaults in place.
		try {
			dbCursor = resolver.query(appWidgetUri, null, null, null, null);
			if (dbCursor != null && dbCursor.moveToFirst()) {
				// The column holds the settings as one JSON string, which Gson maps onto the
				// fields of a new ConfigData that replaces the default object.
				String configValue = dbCursor.getString(dbCursor.getColumnIndex(Constants.COLUMNS_CONFIGURATION_DATA));
				if (configValue != null) {
					configData = gson.fromJson(configValue, ConfigData.class);
				}
			}
		} catch (Exception e) {
			// keep default object for config
		} finally {
			// The finally block closes the cursor on every path, including when getString or Gson
			// throws.
			if (dbCursor != null) {
				dbCursor.close();
			}

		}

		
		// When enabled, the device vibrates for 200 ms as feedback on opening. If the vibrator
		// service is not available, the vibration step is skipped.
		if (configData.vibrateOnOpen){
			// Force for the vibrator
			Vibrator vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
			if (vibrator != null)
				vibrator.vibrate(200);
		}
		
		// load sensor service
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The magnetometer is looked up only when parallax is enabled, and onResume registers it
		// under the same flag. getDefaultSensor returns null on a device that has no such sensor.
		if (configData.useParallaxFx) {
			// the listener itself is registered in onResume()
			magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		}

		setContentView(R.layout.circleview);
		Window window = getWindow();
		// Passing 0 removes the window's own enter and exit animation, so only the view animation
		// started in onResume is seen.
		window.setWindowAnimations(0);

		if (configData.blurBackground == true) {
			window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		}
		// There are two dimming modes. Instant dimming paints the layout background black, with an
		// alpha scaled from dimValue as a percent; for example, 50 gives (int)(255 * 0.5) = 127.
		// Otherwise FLAG_DIM_BEHIND is set with dimAmount 0.5, and the window manager dims
		// whatever lies behind the window.
		if (configData.dimValue > 0) {
			if (configData.instantDim == true) {
				RelativeLayout oLayoutFrame = (RelativeLayout) findViewById(R.id.launcher_background_layout);
				oLayoutFrame.setBackgroundColor(Color.argb((int) (255 * (configData.dimValue / 100f)), 0, 0, 0));
			} else {
				window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.dimAmount = configData.dimValue / 100f;
				window.setAttributes(lp);
			}
		}

		imageView = (CircleWeatherView) findViewById(R.id.launcher_circlelauncherview);
		imageView.setConfigData(configData);

		WindowManager mWindowManager = this.getWindowManager();

		display = mWindowManager.getDefaultDisplay();

		// This reads the stored weather data for this widget. setStyle uses it for the initial
		// layout, and updateWeatherOnView reads it again on its own.
		OpenWeatherContainer oWeatherContainerData = OpenWeatherUtils.getWeatherData(widgetId, resolver);

		imageView.setStyle(getResources().getConfiguration().orientation, configData.style, oWeatherContainerData);
		// getSourceBounds returns the widget's on-screen rectangle as supplied by whoever started
		// the activity, or null when none was supplied.
		currentSource = getIntent().getSourceBounds();

		// Three cases set currentSource, which onResume also uses as the animation pivot.
		// forceCenter centres a rectangle of the widget's size on the display, falling back to a
		// quarter of the display when there are no bounds. Without forceCenter, the widget's own
		// bounds are used when present. Otherwise a quarter-size rectangle is centred. Example on
		// a 1080x1920 display: with no bounds, the rectangle is (405,720)-(675,1200); with
		// forceCenter and 200x100 bounds, it is (440,910)-(640,1010).
		if (configData.forceCenter == true) {

			int widthReturn = display.getWidth() / 8;
			int hightReturn = display.getHeight() / 8;
			if (currentSource != null) {
				widthReturn = currentSource.width() / 2;
				hightReturn = currentSource.height() / 2;
			}

			currentSource = new Rect(display.getWidth() / 2 - widthReturn, display.getHeight() / 2 - hightReturn, display.getWidth() / 2 + widthReturn,
					display.getHeight() / 2 + hightReturn);

			// Only this forced-centre branch passes true as the second argument to
			// setLayoutParameter.
			imageView.setLayoutParameter(currentSource, true);

		} else if (currentSource != null) {
			imageView.setLayoutParameter(currentSource, false);

		} else {
			int widthReturn = display.getWidth() / 8;
			int hightReturn = display.getHeight() / 8;
			currentSource = new Rect(display.getWidth() / 2 - widthReturn, display.getHeight() / 2 - hightReturn, display.getWidth() / 2 + widthReturn,
					display.getHeight() / 2 + hightReturn);
			imageView.setLayoutParameter(currentSource, false);
		}

		// The application object is cast to AccessControlToken, and a LifeguardReceiver is created
		// and stored there only when none exists yet. Later openings in the same process therefore
		// reuse the stored receiver. A failing cast or call is logged, and the overlay carries on.
		try {
			AccessControlToken oAct = ((AccessControlToken) getApplication());
			if (oAct.getBroadCastReceiver() == null) {
				LifeguardReceiver oLifeguardReceiver = new LifeguardReceiver();
				oAct.setBroadCastReceiver(oLifeguardReceiver);
			}

		} catch (Exception e) {
			Log.d(TAG, "Got exception:" + e.getMessage());
		}

		// Items are filled only after the view has been styled and positioned, so they are handed
		// to a view whose layout is already set.
		updateWeatherOnView();
		
		// This is the first-use hint. A toast is shown while the stored count is 0 or 1, and the
		// count is then persisted one higher. Starting from 0, a widget therefore shows the hint
		// on its first two openings, as long as the count reads back as written. Circle and
		// double-circle styles get their own hint text; every other style gets the linear one.
		int nCount = CircleWeatherUtils.extractHintCount(this, widgetId);
		if (nCount <= 1){
			if ((configData.style == Constants.STYLE_CIRCLE)  || (configData.style == Constants.STYLE_DOUBLE_CIRCLE)){
				Toast.makeText(this, R.string.toast_configuration_circle_hint, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.toast_configuration_linear_hint, Toast.LENGTH_SHORT).show();
			}
			nCount++;
			CircleWeatherUtils.persistHintCount(this, widgetId, nCount);
		}

		// A long press acts only when the last touch point lies in the view's configuration area.
		// In that case it sets startSecondActivity to false, so the following ACTION_UP no longer
		// handles items, and it opens the configuration screen for this widget id.
		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				boolean showLongClickAction = false;

					// lastEventPosition is set by the touch listener on ACTION_DOWN and
					// ACTION_MOVE, and both run before the view reports a long click.
					if (imageView.checkInsideConfiguration(lastEventPosition.x, lastEventPosition.y)) {
						startSecondActivity = false;
						Intent intent = new Intent(CircleWeatherActivity.this, CircleWeatherWidgetConfigure.class);
						intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
						startActivityForResult(intent, ACTIVITY_RESULT_CODE_CONFIGURATION);
						showLongClickAction = false;
					}

				// The method returns false on every path, so the long click is never reported as
				// consumed.
				return showLongClickAction;

			}

		});

		// The listener always returns false, so the view's own touch handling still receives every
		// event. That includes the long-click detection that drives the listener above.
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int eventaction = event.getAction();
				ItemDetail itemDetail;

				switch (eventaction) {
					case MotionEvent.ACTION_DOWN:
						// Position and time are recorded for the long-click checks. A press
						// outside the view's active region closes the overlay. A press inside it
						// highlights items around the finger through recalculateItemIcons.
						lastEventPosition = new Point((int) event.getX(), (int) event.getY());
						lastEventDownTime = System.currentTimeMillis();
						if (imageView.checkInside(event.getX(), event.getY())) {
							imageView.recalculateItemIcons(event.getX(), event.getY());
						} else {
							if (!isFinishing()) {
								finish();
							}
						}

						break;

					case MotionEvent.ACTION_UP:
						if (imageView.checkInside(event.getX(), event.getY()) == true) {

							boolean isLongClick = false;
							// A long press is measured as the time from ACTION_DOWN to this
							// release. For example, with a 500 ms timeout, a release 800 ms after
							// the press counts as long.
							if (System.currentTimeMillis() - lastEventDownTime > ViewConfiguration.getLongPressTimeout()) {
								isLongClick = true;
							}

							// An item is picked when the press was long, or when it did not start
							// on the configuration area. A short tap that started on the
							// configuration area closes the overlay.
							if ((isLongClick) || (!imageView.checkInsideConfiguration(lastEventPosition.x, lastEventPosition.y))) {
								itemDetail = imageView.getSelectedItem(event.getX(), event.getY());

								// The inner branch runs when an item was hit and no configuration
								// screen has been launched. For app-type widgets whose item zoom
								// is not above 1 it only resets the icons; for other types it does
								// nothing. With no item, or after configuration was launched, the
								// overlay finishes.
								if (itemDetail != null && startSecondActivity == true) {
									if (configData.type == Constants.TYPE_APPS && !(itemDetail.getItemZoom() > 1)) {
										imageView.resetItemIcons();
									}

								} else {
									if (!isFinishing()) {
										finish();
									}
								}
							} else {
								if (!isFinishing()) {
									finish();
								}
							}
						} else {
							// Releasing outside the active region restores the icons instead of
							// closing the overlay.
							imageView.resetItemIcons();
						}
						// Resetting to -1 means the next release is always timed against its own
						// ACTION_DOWN.
						lastEventDownTime = -1;
						break;

					case MotionEvent.ACTION_MOVE:
						// Moves update the point that the long-click listener checks, and they
						// re-highlight items under the finger.
						lastEventPosition = new Point((int) event.getX(), (int) event.getY());
						imageView.recalculateItemIcons(event.getX(), event.getY());

						break;

					case MotionEvent.ACTION_OUTSIDE:

						break;
				}
				return false;
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		if (imageView != null && currentSource != null && display != null) {
			// Each case builds the animation chosen by configData.openingAnimation, with a
			// duration of openingAnimationSpeed milliseconds. setFillBefore(true) holds the first
			// frame until the animation starts, so the view is not drawn at full size before it
			// begins.
			switch (configData.openingAnimation){
			case Constants.ANIMATION_ACCELERATE_IN:
				// Scale animations grow the view from 0 to full size around the centre of
				// currentSource, raised by the view's toolbar height, so the overlay appears to
				// expand out of the widget.
				ScaleAnimation oAnimationCA = new ScaleAnimation(0f, 1f, 0f, 1f, currentSource.exactCenterX(), currentSource.exactCenterY() - imageView.getToolbarHeight());
				oAnimationCA.setDuration(configData.openingAnimationSpeed);
				oAnimationCA.setFillBefore(true);
				oAnimationCA.setInterpolator(new AccelerateInterpolator(2.0f));
				imageView.startAnimation(oAnimationCA);
				break;
			case Constants.ANIMATION_DECELERATE_IN:
				ScaleAnimation oAnimationCD = new ScaleAnimation(0f, 1f, 0f, 1f, currentSource.exactCenterX(), currentSource.exactCenterY() - imageView.getToolbarHeight());
				oAnimationCD.setDuration(configData.openingAnimationSpeed);
				oAnimationCD.setFillBefore(true);
				oAnimationCD.setInterpolator(new DecelerateInterpolator(2.0f));
				imageView.startAnimation(oAnimationCD);
				break;
				
			case Constants.ANIMATION_BOUNCE_IN:
				ScaleAnimation oAnimationCB = new ScaleAnimation(0f, 1f, 0f, 1f, currentSource.exactCenterX(), currentSource.exactCenterY() - imageView.getToolbarHeight());
				oAnimationCB.setDuration(configData.openingAnimationSpeed);
				oAnimationCB.setFillBefore(true);
				oAnimationCB.setInterpolator(new BounceInterpolator());
				imageView.startAnimation(oAnimationCB);
				break;
				
			case Constants.ANIMATION_OVERSHOOT_IN:
				ScaleAnimation oAnimationCO = new ScaleAnimation(0f, 1f, 0f, 1f, currentSource.exactCenterX(), currentSource.exactCenterY() - imageView.getToolbarHeight());
				oAnimationCO.setDuration(configData.openingAnimationSpeed);
				oAnimationCO.setFillBefore(true);
				oAnimationCO.setInterpolator(new OvershootInterpolator());
				imageView.startAnimation(oAnimationCO);
				break;
				
			case Constants.ANIMATION_SLIDE_IN_TOP:
				// Slide and bounce cases start one full display height or width off-screen and end
				// at offset 0. OvershootInterpolator(0.8f) passes the target slightly and then
				// settles; BounceInterpolator rebounds at the end.
				TranslateAnimation oAnimationCTTDN = new TranslateAnimation(0f, 0f, -display.getHeight(), 0f);			
				oAnimationCTTDN.setDuration(configData.openingAnimationSpeed);
				oAnimationCTTDN.setFillBefore(true);
				oAnimationCTTDN.setInterpolator(new OvershootInterpolator(0.8f));
				imageView.startAnimation(oAnimationCTTDN);
				
				
				break;
				
			case Constants.ANIMATION_SLIDE_IN_BOTTOM:
				TranslateAnimation oAnimationCDDTN = new TranslateAnimation(0f, 0f, display.getHeight(), 0f);			
				oAnimationCDDTN.setDuration(configData.openingAnimationSpeed);
				oAnimationCDDTN.setFillBefore(true);
				oAnimationCDDTN.setInterpolator(new OvershootInterpolator(0.8f));
				imageView.startAnimation(oAnimationCDDTN);
				
				
				break;
				
			case Constants.ANIMATION_SLIDE_IN_LEFT:
				TranslateAnimation oAnimationLTRN = new TranslateAnimation(-display.getWidth(), 0f, 0f, 0f);			
				oAnimationLTRN.setDuration(configData.openingAnimationSpeed);
				oAnimationLTRN.setFillBefore(true);
				oAnimationLTRN.setInterpolator(new OvershootInterpolator(0.8f));
				imageView.startAnimation(oAnimationLTRN);
				
				
				break;
				
			case Constants.ANIMATION_SLIDE_IN_RIGHT:
				TranslateAnimation oAnimationRTLN = new TranslateAnimation(display.getWidth(), 0f, 0f, 0f);			
				oAnimationRTLN.setDuration(configData.openingAnimationSpeed);
				oAnimationRTLN.setFillBefore(true);
				oAnimationRTLN.setInterpolator(new OvershootInterpolator(0.8f));
				imageView.startAnimation(oAnimationRTLN);
				
				
				break;
				
			case Constants.ANIMATION_BOUNCE_IN_TOP:
				TranslateAnimation oAnimationCTTDB = new TranslateAnimation(0f, 0f, -display.getHeight(), 0f);			
				oAnimationCTTDB.setDuration(configData.openingAnimationSpeed);
				oAnimationCTTDB.setFillBefore(true);
				oAnimationCTTDB.setInterpolator(new BounceInterpolator());
				imageView.startAnimation(oAnimationCTTDB);
				
				
				break;
				
			case Constants.ANIMATION_BOUNCE_IN_BOTTOM:
				TranslateAnimation oAnimationCDDTB = new TranslateAnimation(0f, 0f, display.getHeight(), 0f);			
				oAnimationCDDTB.setDuration(configData.openingAnimationSpeed);
				oAnimationCDDTB.setFillBefore(true);
				oAnimationCDDTB.setInterpolator(new BounceInterpolator());
				imageView.startAnimation(oAnimationCDDTB);
				
				
				break;
				
			case Constants.ANIMATION_BOUNCE_IN_LEFT:
				TranslateAnimation oAnimationLTRB = new TranslateAnimation(-display.getWidth(), 0f, 0f, 0f);			
				oAnimationLTRB.setDuration(configData.openingAnimationSpeed);
				oAnimationLTRB.setFillBefore(true);
				oAnimationLTRB.setInterpolator(new BounceInterpolator());
				imageView.startAnimation(oAnimationLTRB);
				
				
				break;
				
			case Constants.ANIMATION_BOUNCE_IN_RIGHT:
				TranslateAnimation oAnimationRTLB = new TranslateAnimation(display.getWidth(), 0f, 0f, 0f);			
				oAnimationRTLB.setDuration(configData.openingAnimationSpeed);
				oAnimationRTLB.setFillBefore(true);
				oAnimationRTLB.setInterpolator(new BounceInterpolator());
				imageView.startAnimation(oAnimationRTLB);
				
				
				break;
				
			case Constants.ANIMATION_NO_ANIMATION:
				// With a duration of zero, the translate ends at once, and the view appears in its
				// final place without visible motion.
				TranslateAnimation oAnimationNONE = new TranslateAnimation(display.getWidth(), 0f, 0f, 0f);			
				oAnimationNONE.setDuration(0);
				oAnimationNONE.setFillBefore(true);
				imageView.startAnimation(oAnimationNONE);

				break;
				
			case Constants.ANIMATION_ROLL_IN_TOP:
				TranslateAnimation TAnimation_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1 = new TranslateAnimation(0f, 0f, -display.getHeight(), 0f);			
				TAnimation_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1.setDuration(configData.openingAnimationSpeed);
				TAnimation_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1.setFillBefore(true);
				// Roll cases combine a translate with a rotation of -1500 or +1500 degrees, about
				// 4.17 turns, around the source centre. AnimationSet(true) makes both children
				// share the set's interpolator. Both children also run for the same duration, so
				// the spin ends exactly when the slide ends.
				RotateAnimation RAnimation_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1 = new RotateAnimation(-1500f, 0f, currentSource.exactCenterX(), currentSource.exactCenterY() - imageView.getToolbarHeight());
				RAnimation_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1.setDuration(configData.openingAnimationSpeed);
				RAnimation_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1.setFillBefore(true);
				AnimationSet SRotateTranslate_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1= new AnimationSet(true);
				SRotateTranslate_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1.addAnimation(RAnimation_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1);
				SRotateTranslate_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1.addAnimation(TAnimation_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1);
				imageView.startAnimation(SRotateTranslate_TOP_TO_DOWN_NORMAL_WITH_ROTATE_1);
				break;
		
			case Constants.ANIMATION_ROLL_IN_BOTTOM:
				TranslateAnimation TAnimation_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1 = new TranslateAnimation(0f, 0f, display.getHeight(), 0f);			
				TAnimation_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1.setDuration(configData.openingAnimationSpeed);
				TAnimation_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1.setFillBefore(true);
				RotateAnimation RAnimation_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1 = new RotateAnimation(1500f, 0f, currentSource.exactCenterX(), currentSource.exactCenterY() - imageView.getToolbarHeight());
				RAnimation_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1.setDuration(configData.openingAnimationSpeed);
				RAnimation_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1.setFillBefore(true);
				AnimationSet SRotateTranslate_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1= new AnimationSet(true);
				SRotateTranslate_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1.addAnimation(RAnimation_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1);
				SRotateTranslate_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1.addAnimation(TAnimation_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1);
				imageView.startAnimation(SRotateTranslate_DOWN_TO_TOP_NORMAL_WITH_ROTATE_1);
				break;
			case Constants.ANIMATION_ROLL_IN_LEFT:
			
				TranslateAnimation TAnimation_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1 = new TranslateAnimation(-display.getWidth(), 0f, 0f, 0f);			
				TAnimation_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1.setDuration(configData.openingAnimationSpeed);
				TAnimation_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1.setFillBefore(true);
				RotateAnimation RAnimation_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1 = new RotateAnimation(-1500f, 0f, currentSource.exactCenterX(), currentSource.exactCenterY() - imageView.getToolbarHeight());
				RAnimation_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1.setDuration(configData.openingAnimationSpeed);
				RAnimation_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1.setFillBefore(true);
				AnimationSet SRotateTranslate_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1= new AnimationSet(true);
				SRotateTranslate_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1.addAnimation(RAnimation_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1);
				SRotateTranslate_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1.addAnimation(TAnimation_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1);
				imageView.startAnimation(SRotateTranslate_LEFT_TO_RIGHT_NORMAL_WITH_ROTATE_1);
			
				break;
			case Constants.ANIMATION_ROLL_IN_RIGHT:
				
				TranslateAnimation TAnimation_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1 = new TranslateAnimation(display.getWidth(), 0f, 0f, 0f);			
				TAnimation_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1.setDuration(configData.openingAnimationSpeed);
				TAnimation_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1.setFillBefore(true);
				RotateAnimation RAnimation_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1 = new RotateAnimation(1500f, 0f, currentSource.exactCenterX(), currentSource.exactCenterY() - imageView.getToolbarHeight());
				RAnimation_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1.setDuration(configData.openingAnimationSpeed);
				RAnimation_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1.setFillBefore(true);
				AnimationSet SRotateTranslate_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1= new AnimationSet(true);
				SRotateTranslate_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1.addAnimation(RAnimation_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1);
				SRotateTranslate_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1.addAnimation(TAnimation_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1);
				imageView.startAnimation(SRotateTranslate_RIGHT_TO_LEFT_NORMAL_WITH_ROTATE_1);
				
				break;
			case Constants.ANIMATION_ROLL_IN_CENTER:
				// Roll-in-centre pairs the grow-from-zero scale with the same rotation around the
				// same pivot, so the view spins while it expands from the widget.
				ScaleAnimation SAnimation_CONTRACT_ACCELEREATE_WITH_ROTATE_1 = new ScaleAnimation(0f, 1f, 0f, 1f, currentSource.exactCenterX(), currentSource.exactCenterY() - imageView.getToolbarHeight());
				SAnimation_CONTRACT_ACCELEREATE_WITH_ROTATE_1.setDuration(configData.openingAnimationSpeed);
				SAnimation_CONTRACT_ACCELEREATE_WITH_ROTATE_1.setFillBefore(true);
				
				RotateAnimation RAnimation_CONTRACT_ACCELEREATE_WITH_ROTATE_1 = new RotateAnimation(-1500f, 0f, currentSource.exactCenterX(), currentSource.exactCenterY() - imageView.getToolbarHeight());
				RAnimation_CONTRACT_ACCELEREATE_WITH_ROTATE_1.setDuration(configData.openingAnimationSpeed);
				RAnimation_CONTRACT_ACCELEREATE_WITH_ROTATE_1.setFillBefore(true);
				
				AnimationSet SRotateTranslate_CONTRACT_ACCELEREATE_WITH_ROTATE_1= new AnimationSet(true);
				SRotateTranslate_CONTRACT_ACCELEREATE_WITH_ROTATE_1.addAnimation(RAnimation_CONTRACT_ACCELEREATE_WITH_ROTATE_1);
				SRotateTranslate_CONTRACT_ACCELEREATE_WITH_ROTATE_1.addAnimation(SAnimation_CONTRACT_ACCELEREATE_WITH_ROTATE_1);
				imageView.startAnimation(SRotateTranslate_CONTRACT_ACCELEREATE_WITH_ROTATE_1);
				break;
	
			// Any other animation value starts no animation, and the view simply shows.
			default:
				break;	
		}
		}
		// Registration happens on every resume. Clearing the calibration flag and the prefill
		// counter makes each resume skip the early readings again and then take a fresh baseline.
		// SENSOR_DELAY_FASTEST asks for events as fast as the hardware delivers them.
		if (configData.useParallaxFx) {
			sensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_FASTEST);
			isGeomagneticCalibrated = false;
			geomagneticPrefill = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This removes every sensor registration for this listener, pairing with the registration
		// in onResume. When parallax is off, nothing was registered.
		sensorManager.unregisterListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventHandled = false;

		// The menu key opens the configuration screen the same way the long press does and blocks
		// item handling. Returning true marks the key as consumed. Keys other than menu and back
		// return false and get default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			startSecondActivity = false;
			Intent intent = new Intent(CircleWeatherActivity.this, CircleWeatherWidgetConfigure.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			startActivityForResult(intent, ACTIVITY_RESULT_CODE_CONFIGURATION);
			eventHandled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isFinishing()) {
				finish();
			}
			eventHandled = true;
		}

		return eventHandled;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// A configuration result re-reads the weather data and restyles the view using the style
		// held in configData. It then refreshes the items and closes the overlay.
		switch (reqCode) {
			case ACTIVITY_RESULT_CODE_CONFIGURATION:
				OpenWeatherContainer oWeatherContainerData = OpenWeatherUtils.getWeatherData(widgetId,
						getContentResolver());

				imageView.setStyle(getResources().getConfiguration().orientation, configData.style,
						oWeatherContainerData);
				updateWeatherOnView();
				if (!isFinishing()) {
					finish();
				}
				break;
			case ACTIVITY_RESULT_CODE_QUICK_CONTACT:
				if (!isFinishing()) {
					finish();
				}
				break;
		}
	}

	/**
	 * Configuration changes (e.g. orientation), so we close!!
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Instead of re-laying out for the new orientation, the overlay closes. This callback runs
		// only for configuration changes that the manifest declares as handled by the activity.
		super.onConfigurationChanged(newConfig);
		if (!isFinishing()) {
			finish();
		}
		return;

	}

	/**
	 * The weather container is re-read on every call. Phone-temperature mode builds items from
	 * stored sensor readings; any other mode builds them from web weather data. Icons are reset
	 * after setItems so no highlight carries over from the old items.
	 */
	private void updateWeatherOnView() {
		ArrayList<ItemDetail> weatherContent;

		OpenWeatherContainer oW = OpenWeatherUtils.getWeatherData(widgetId, getContentResolver());
		// The daytime flag is passed only to the web-weather path, where it selects day or night
		// forecast icons.
		boolean daytime = OpenWeatherUtils.isDaytime(oW);

		if (oW.isPhoneTemperaturMode() == true){
			weatherContent = this.fillSensorTemperaturContent(oW);
		} else {
			weatherContent = this.fillWeatherContent(oW, daytime);
		}

		imageView.setItems(weatherContent);
		imageView.resetItemIcons();
		return;
	}


	/**
	 * Twelve fixed slots come from the order container, and each visible slot adds one item. Slot
	 * n, counted from 0, shows the nth stored reading when more than n readings exist. Otherwise
	 * it shows a placeholder numbered by a running counter of placeholders. Example: with 3
	 * readings and all slots visible, slots 0 to 2 show readings and slots 3, 4 and onward get
	 * placeholders 0, 1 and so on. If slot 1 is hidden, reading 1 is skipped, and slot 2 still
	 * shows reading 2.
	 */
	private ArrayList<ItemDetail> fillSensorTemperaturContent(OpenWeatherContainer oW) {
		ArrayList<ItemDetail> weatherContent = new ArrayList<ItemDetail>();

		CircleWeatherSortedOrderContainer oOrderContainer = oW.getoOrderContainer();
		
		int nAvailableSensorDataCount = oW.getPhoneSensorData().getElementCount();
		// The time of the oldest stored reading is passed to every placeholder built below.
		long lOldestAvailableItemTime = oW.getPhoneSensorData().getOldestElementTime();
		
		int nEmptyItemIdx = 0;
		
		ItemDetail dummy;
		if (oOrderContainer.getIndexDayNight_1().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 0 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(0);
				// The icon is chosen by where this reading falls between the stored minimum and
				// maximum. label2 shows the temperature in the widget's unit, and label shows the
				// reading's timestamp.
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				dummy.setItemIsForcast(false);
				dummy.setIndexNumber(oOrderContainer.getIndexDayNight_1().idx);
			} else {
				// The false argument and setItemIsForcast(false) mark slots 0 to 4 as current.
				// From slot 5 onward, both real items and placeholders are marked as forecast.
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, false);
				dummy.setIndexNumber(oOrderContainer.getIndexDayNight_1().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		} 

		if (oOrderContainer.getIndexPressure_2().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 1 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(1);
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				dummy.setItemIsForcast(false);
				dummy.setIndexNumber(oOrderContainer.getIndexPressure_2().idx);
			} else {
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, false);
				dummy.setIndexNumber(oOrderContainer.getIndexPressure_2().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		} 

		if (oOrderContainer.getIndexHumidity_3().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 2 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(2);
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				dummy.setItemIsForcast(false);
				dummy.setIndexNumber(oOrderContainer.getIndexHumidity_3().idx);
			} else {
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, false);
				dummy.setIndexNumber(oOrderContainer.getIndexHumidity_3().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		}

		if (oOrderContainer.getIndexWind_4().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 3 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(3);
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				dummy.setItemIsForcast(false);
				dummy.setIndexNumber(oOrderContainer.getIndexWind_4().idx);
			} else {
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, false);
				dummy.setIndexNumber(oOrderContainer.getIndexWind_4().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		}

		if (oOrderContainer.getIndexToday_5().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 4 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(4);
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				dummy.setItemIsForcast(false);
				dummy.setIndexNumber(oOrderContainer.getIndexToday_5().idx);
			} else {
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, false);
				dummy.setIndexNumber(oOrderContainer.getIndexToday_5().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		}

		if (oOrderContainer.getIndexFC1_6().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 5 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(5);
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				// From this slot onward, the forecast flag is true for real items, and the
				// placeholder call receives true as well.
				dummy.setItemIsForcast(true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC1_6().idx);
			} else {
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC1_6().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		}

		if (oOrderContainer.getIndexFC2_7().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 6 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(6);
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				dummy.setItemIsForcast(true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC2_7().idx);
			} else {
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC2_7().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		}

		if (oOrderContainer.getIndexFC3_8().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 7 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(7);
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				dummy.setItemIsForcast(true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC3_8().idx);
			} else {
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC3_8().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		}

		if (oOrderContainer.getIndexFC4_9().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 8 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(8);
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				dummy.setItemIsForcast(true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC4_9().idx);
			} else {
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC4_9().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		}

		if (oOrderContainer.getIndexFC5_10().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 9 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(9);
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				dummy.setItemIsForcast(true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC5_10().idx);
			} else {
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC5_10().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		}

		if (oOrderContainer.getIndexFC6_11().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 10 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(10);
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				dummy.setItemIsForcast(true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC6_11().idx);
			} else {
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC6_11().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		}

		if (oOrderContainer.getIndexFC7_12().isVisible)
		{
			dummy =  new ItemDetail();
			if (nAvailableSensorDataCount > 11 ){
				SensorDataTemperatur oOneSensorDataTemperatur = oW.getPhoneSensorData().getElementFromPosition(11);
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getSensorTemperaturIcon(oW.getPhoneSensorData().getTempMinValue(),oW.getPhoneSensorData().getTempMaxValue(),oOneSensorDataTemperatur.value)));
				dummy.setItemLabel2(OpenWeatherUtils.getTemperaturFormatted(oOneSensorDataTemperatur.value, oW.nWidgetUnit, this, true));
				dummy.setItemLabel(OpenWeatherUtils.getSensorTemperaturTimestampFormatted(this, oW, oOneSensorDataTemperatur));
				dummy.setItemIsForcast(true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC7_12().idx);
			} else {
				dummy = OpenWeatherUtils.getEmptyTemperaturIconForPosition(this, oW, nEmptyItemIdx, lOldestAvailableItemTime, true);
				dummy.setIndexNumber(oOrderContainer.getIndexFC7_12().idx);
				nEmptyItemIdx++;
			}
			weatherContent.add(dummy);
		}

		// Here inverseSortOrder selects ItemDetailByLabelComparator, which sorts by descending
		// index, and otherwise the inverse comparator, which sorts by ascending index.
		// fillWeatherContent pairs the flag with the comparators the other way round.
		if (configData.inverseSortOrder)
		{
			Collections.sort(weatherContent, new ItemDetailByLabelComparator());
		}
		else
		{
			Collections.sort(weatherContent, new ItemDetailByLabelInverseComparator());
		}
		return weatherContent;
	}

	/**
	 * When weather is available, this adds current pressure, wind, today, sun times and humidity,
	 * plus up to four forecast days, each only when its slot is visible. The insertion order does
	 * not matter, because the list is sorted by index number at the end.
	 */
	private ArrayList<ItemDetail> fillWeatherContent(OpenWeatherContainer oW, boolean daytime)
	{
		ArrayList<ItemDetail> weatherContent = new ArrayList<ItemDetail>();
		ItemDetail dummy;

		if (OpenWeatherUtils.isWeatherAvailable(oW)) {


			CircleWeatherSortedOrderContainer oOrderContainer = oW.getoOrderContainer();


			if (oOrderContainer.getIndexPressure_2().isVisible) {
				dummy = new ItemDetail();
				dummy.setItemIcon(this.getResources().getDrawable(
						OpenWeatherUtils.getIconPressure(oW.getWeather().currentCondition.getPressure())));
				dummy.setItemLabel2(getText(R.string.circle_item_pressure));
				// Pressure is truncated to an int before formatting; for example, 1013.7 becomes
				// "1013 hPa".
				dummy.setItemLabel(((int) oW.getWeather().currentCondition.getPressure()) + " "
						+ "hPa");
				dummy.setItemIsForcast(oOrderContainer.getIndexPressure_2().isForecast);
				dummy.setIndexNumber(oOrderContainer.getIndexPressure_2().idx);
				weatherContent.add(dummy);
			}

			if (oOrderContainer.getIndexWind_4().isVisible) {
				dummy = new ItemDetail();
				// The wind icon is chosen from the wind direction in degrees, and the label
				// formats the speed in the widget's unit.
				dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getIconWind(
						oW.getWeather().wind.getDeg())));
				dummy.setItemLabel2(getText(R.string.circle_item_wind));
				dummy.setItemLabel(OpenWeatherUtils.getWindFormatted(oW.getWeather().wind.getSpeed(), oW.nWidgetUnit,
						this));
				dummy.setItemIsForcast(oOrderContainer.getIndexWind_4().isForecast);
				dummy.setIndexNumber(oOrderContainer.getIndexWind_4().idx);
				weatherContent.add(dummy);
			}
			if (oOrderContainer.getIndexToday_5().isVisible) {
				dummy = new ItemDetail();
				String sP3_Headline = getText(R.string.circle_item_today) + "";
				// The minimum and maximum are each truncated to an int and then joined with a
				// slash. Only the maximum's call passes true as the last argument.
				String sP3_Hintline = OpenWeatherUtils.getTemperaturFormatted((int) oW.getWeather().temperature
						.getMinTemp(), oW.nWidgetUnit, this, false)
						+ "/"
						+ OpenWeatherUtils.getTemperaturFormatted((int) oW.getWeather().temperature.getMaxTemp(),
						oW.nWidgetUnit, this, true);
				dummy.setItemIcon(this.getResources().getDrawable(
						OpenWeatherUtils.getIconForForecast(oW.getWeather().currentCondition.getWeatherId(), daytime)));
				dummy.setItemLabel2(sP3_Headline);
				dummy.setItemLabel(sP3_Hintline);
				dummy.setItemIsForcast(oOrderContainer.getIndexToday_5().isForecast);
				dummy.setIndexNumber(oOrderContainer.getIndexToday_5().idx);
				weatherContent.add(dummy);
			}
			if (oOrderContainer.getIndexDayNight_1().isVisible) {
				dummy = new ItemDetail();

				// The sun text is built from sunrise, sunset, the location's hour shift and the
				// device zone's raw offset in milliseconds. The same four values choose the icon.
				// A unit string is appended after a space.
				String sSunRange = OpenWeatherUtils.getSunConditionText(oW.getWeather().location.getSunrise(), oW
						.getWeather().location.getSunset(), oW.getWeather().location.getnHourShiftToDestination(),
						m_oCurrentTimezone.getRawOffset());

				sSunRange = sSunRange + " " + getText(R.string.circle_item_sunset_scale_h);
				dummy.setItemIcon(this.getResources().getDrawable(
						OpenWeatherUtils.getIconSunCondition(oW.getWeather().location.getSunrise(), oW.getWeather().location.getSunset(), oW
								.getWeather().location.getnHourShiftToDestination(), m_oCurrentTimezone.getRawOffset())));
				dummy.setItemLabel2(getText(R.string.circle_item_sunset));
				dummy.setItemLabel(sSunRange);
				dummy.setItemIsForcast(oOrderContainer.getIndexDayNight_1().isForecast);
				dummy.setIndexNumber(oOrderContainer.getIndexDayNight_1().idx);
				weatherContent.add(dummy);
			}

			if (oOrderContainer.getIndexHumidity_3().isVisible) {
				dummy = new ItemDetail();
				dummy.setItemIcon(this.getResources().getDrawable(
						OpenWeatherUtils.getIconHumidity(oW.getWeather().currentCondition.getHumidity())));
				dummy.setItemLabel2(getText(R.string.circle_item_humidity));
				// Humidity is truncated the same way; for example, 64.9 becomes "64 %".
				dummy.setItemLabel(((int) oW.getWeather().currentCondition.getHumidity()) + " %");
				dummy.setItemIsForcast(oOrderContainer.getIndexHumidity_3().isForecast);
				dummy.setIndexNumber(oOrderContainer.getIndexHumidity_3().idx);
				weatherContent.add(dummy);
			}

			// Forecast !!!

			if (oOrderContainer.getIndexFC1_6().isVisible) {
				// Forecast availability is checked for each slot. When it is missing, the slot is
				// left out entirely rather than filled with a placeholder. When it is available
				// but getForecast returns null, getForecastView builds a "-" item instead.
				if (OpenWeatherUtils.isWeatherForecastAvailable(oW)) {

					// Forecast slots 1 to 4 read getForecast(1) to getForecast(4).
					DayForecast oForeCast = oW.getWeatherForecast().getForecast(1);
					dummy = this.getForecastView(oW, oForeCast, oOrderContainer.getIndexFC1_6().idx, oOrderContainer
							.getIndexFC1_6().isForecast, daytime);
					weatherContent.add(dummy);
				}
			}

			if (oOrderContainer.getIndexFC2_7().isVisible) {
				if (OpenWeatherUtils.isWeatherForecastAvailable(oW)) {

					DayForecast oForeCast = oW.getWeatherForecast().getForecast(2);
					dummy = this.getForecastView(oW, oForeCast, oOrderContainer.getIndexFC2_7().idx, oOrderContainer
							.getIndexFC2_7().isForecast, daytime);
					weatherContent.add(dummy);

				}
			}

			if (oOrderContainer.getIndexFC3_8().isVisible) {
				if (OpenWeatherUtils.isWeatherForecastAvailable(oW)) {
					DayForecast oForeCast = oW.getWeatherForecast().getForecast(3);
					dummy = this.getForecastView(oW, oForeCast, oOrderContainer.getIndexFC3_8().idx, oOrderContainer
							.getIndexFC3_8().isForecast, daytime);
					weatherContent.add(dummy);

				}
			}

			if (oOrderContainer.getIndexFC4_9().isVisible) {
				if (OpenWeatherUtils.isWeatherForecastAvailable(oW)) {
					DayForecast oForeCast = oW.getWeatherForecast().getForecast(4);
					dummy = this.getForecastView(oW, oForeCast, oOrderContainer.getIndexFC4_9().idx, oOrderContainer
							.getIndexFC4_9().isForecast, daytime);
					weatherContent.add(dummy);

				}
			}

			// Here a true inverseSortOrder gives ascending index order and false gives descending
			// order, the reverse of the pairing in fillSensorTemperaturContent.
			if (configData.inverseSortOrder)
			{
				Collections.sort(weatherContent, new ItemDetailByLabelInverseComparator());
			}
			else
			{
				Collections.sort(weatherContent, new ItemDetailByLabelComparator());
			}
		} else {

			// Without weather data, five blank placeholders with indexes 1 to 5 are added in
			// ascending order. This count ignores the visibility settings, and the list is not
			// sorted.
			dummy = new ItemDetail();
			dummy.setItemIcon(this.getResources().getDrawable(R.drawable.emptyweather));

			dummy.setItemLabel("");
			dummy.setItemLabel2("");
			dummy.setItemIsForcast(false);
			dummy.setIndexNumber(1);
			weatherContent.add(dummy);

			dummy = new ItemDetail();
			dummy.setItemIcon(this.getResources().getDrawable(R.drawable.emptyweather));

			dummy.setItemLabel("");
			dummy.setItemLabel2("");
			dummy.setItemIsForcast(false);
			dummy.setIndexNumber(2);
			weatherContent.add(dummy);

			dummy = new ItemDetail();
			dummy.setItemIcon(this.getResources().getDrawable(R.drawable.emptyweather));

			dummy.setItemLabel("");
			dummy.setItemLabel2("");
			dummy.setItemIsForcast(false);
			dummy.setIndexNumber(3);
			weatherContent.add(dummy);

			dummy = new ItemDetail();
			dummy.setItemIcon(this.getResources().getDrawable(R.drawable.emptyweather));

			dummy.setItemLabel("");
			dummy.setItemLabel2("");
			dummy.setItemIsForcast(false);
			dummy.setIndexNumber(4);
			weatherContent.add(dummy);

			dummy = new ItemDetail();
			dummy.setItemIcon(this.getResources().getDrawable(R.drawable.emptyweather));

			dummy.setItemLabel("");
			dummy.setItemLabel2("");
			dummy.setItemIsForcast(false);
			dummy.setIndexNumber(5);
			weatherContent.add(dummy);
		}

		return weatherContent;
	}

	/**
	 * This builds one forecast item. A null forecast gives a "-" label, a "..." headline and the
	 * icon for weather id -1. Otherwise the headline is the weekday from m_oForecastFormat
	 * followed by the truncated minimum and maximum, and the label is the condition description.
	 * If getDescr returns null, concatenating it with "" yields the text "null".
	 */
	private ItemDetail getForecastView(OpenWeatherContainer oW, DayForecast oForeCast, int nIndexNumber,
			boolean nIsForecast, boolean daytime) {
		ItemDetail dummy;
		dummy = new ItemDetail();
		if (oForeCast == null) {
			String sP3_Hintline = "-";
			dummy.setItemIcon(this.getResources().getDrawable(OpenWeatherUtils.getIconForForecast(-1, daytime)));
			dummy.setItemLabel(sP3_Hintline);
			dummy.setItemLabel2("...");
		} else {
			String sP3_Headline = m_oForecastFormat.format(oForeCast.timestamp) + " " 
					+ OpenWeatherUtils.getTemperaturFormatted((int) oForeCast.forecastTemp.min, oW.nWidgetUnit, this, false) 
					+ "/"
					+ OpenWeatherUtils.getTemperaturFormatted((int) oForeCast.forecastTemp.max, oW.nWidgetUnit, this, true);
			String sP3_Hintline = oForeCast.weather.currentCondition.getDescr() + "";
			dummy.setItemIcon(this.getResources().getDrawable(
					OpenWeatherUtils.getIconForForecast(oForeCast.weather.currentCondition.getWeatherId(), daytime)));
			dummy.setItemLabel(sP3_Hintline);
			dummy.setItemLabel2(sP3_Headline);
		}
		// The index and forecast flag are set on both branches, so a placeholder still sorts into
		// its slot's position.
		dummy.setIndexNumber(nIndexNumber);
		dummy.setItemIsForcast(nIsForecast);
		return dummy;
	}

	/**
	 * Accuracy changes are ignored, and every reading is used as delivered.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The first 17 magnetometer events are skipped while the counter rises from 0 to 17. The
		// 18th becomes the baseline and fills both buffers with its x and y values. The average
		// therefore starts exactly at the baseline, with zero offset, instead of ramping up from
		// zeros and jerking the parallax sideways.
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			// We skip the first readings
			if (geomagneticPrefill > 16) {

				// Each later event replaces the current vector. The values are cloned because the
				// sensor framework may reuse the event's array for later events.
				currentGeomagneticVector = event.values.clone();
				// if this is the first event, then use this as the base value
				if (isGeomagneticCalibrated == false) {
					referenceGeomagneticVector = event.values.clone();

					// init filter base values to avoid jumping to right/left at
					// the beginning
					for (int nFilterIdx = 0; nFilterIdx < FILTER_SIZE; nFilterIdx++) {
						filteredFxValueX[nFilterIdx] = currentGeomagneticVector[0];
						filteredFxValueY[nFilterIdx] = currentGeomagneticVector[1];
					}

					isGeomagneticCalibrated = true;
				}
			} else {
				geomagneticPrefill++;
			}
		}

		// ignore -- we are not calibrated
		if (!isGeomagneticCalibrated || (currentGeomagneticVector == null)) {
			return;
		}
		// Each offset is the 12-sample average minus the baseline. Example: with a baseline x of
		// 20 and all slots at 20, a new reading of 32 averages (11 × 20 + 32) / 12 = 21, so the
		// view gets an offset of 1.
		imageView.recalculateParallaxFx(
				getFilteredValue(filteredFxValueX, filterOffset, currentGeomagneticVector[0])
						- referenceGeomagneticVector[0],
				getFilteredValue(filteredFxValueY, filterOffset, currentGeomagneticVector[1])
						- referenceGeomagneticVector[1]);
		// increase filter offset
		filterOffset++;
		// Wrapping at FILTER_SIZE keeps the offset a valid index into both twelve-slot buffers.
		if (filterOffset >= FILTER_SIZE) {
			filterOffset = 0;
		}

	}

	/**
	 * The new value is written into the buffer at the given slot, so this method changes its array
	 * argument. It then returns the mean of all slots, dividing by the array length, which is
	 * FILTER_SIZE for both buffers used here.
	 */
	private float getFilteredValue(float[] filterValues, int filterValuesOffset, float newValue) {
		float returnValue = 0f;
		filterValues[filterValuesOffset] = newValue;
		for (int i = 0; i < FILTER_SIZE; i++) {
			returnValue += filterValues[i];
		}
		returnValue = returnValue / filterValues.length;
		return returnValue;
	}

	/**
	 * This comparator orders items by descending index number, so the larger index comes first;
	 * for example, indexes 2, 5, 1 sort to 5, 2, 1. A null on either side compares as equal.
	 * Collections.sort is stable, so items with equal indexes keep their insertion order.
	 */
	class ItemDetailByLabelComparator implements Comparator<ItemDetail> {

		public int compare(ItemDetail arg0, ItemDetail arg1) {
			int returnValue = 0;
			if (arg0 != null && arg1 != null) {

				if (arg0.getIndexNumber() == arg1.getIndexNumber()) {
					returnValue = 0;
				} else if (arg0.getIndexNumber() > arg1.getIndexNumber()) {
					returnValue = -1;
				} else {
					returnValue = 1;
				}
			}

			return returnValue;
		}
	}

	/**
	 * This comparator orders items by ascending index number, the mirror of the comparator above;
	 * for example, indexes 2, 5, 1 sort to 1, 2, 5. A null on either side compares as equal, and
	 * equal indexes keep their insertion order under Collections.sort.
	 */
	class ItemDetailByLabelInverseComparator implements Comparator<ItemDetail> {

		public int compare(ItemDetail arg0, ItemDetail arg1) {
			int returnValue = 0;
			if (arg0 != null && arg1 != null) {

				if (arg0.getIndexNumber() == arg1.getIndexNumber()) {
					returnValue = 0;
				} else if (arg0.getIndexNumber() > arg1.getIndexNumber()) {
					returnValue = 1;
				} else {
					returnValue = -1;
				}
			}

			return returnValue;
		}
	}

}
