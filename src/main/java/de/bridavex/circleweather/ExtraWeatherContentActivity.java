/*
 * Builds a checklist of the ordered weather elements of one app widget and lets the user switch
 * each element's visibility. onCreate reads the widget id and calls initDialog, which loads the
 * widget's OpenWeatherContainer, fetches its elements by index, sorts them by idx and shows one
 * row per element with a label and a checkbox icon. A tap flips the flag in the shared static
 * array, and onPause copies every flag back into the container and stores it for the widget.
 * BackgroundTask can reload the container on a worker thread behind a progress dialog and rebuild
 * the same list.
 */
package de.bridavex.circleweather;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.CircleWeatherSortedOrderContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.CircleWeatherSortedOrderContainer.ISortedType;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.CircleWeatherSortedOrderObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ExtraWeatherContentActivity extends ExtraBaseListActivity {

	private static String LOG_CLASS = "ExtraWeatherContentActivity";
	// -- dialog handling -- //
	ProgressDialog m_oWaitDialog;
	/**
	 * Read by the wait dialog's cancel button, which cancels this task and closes the activity.
	 */
	BackgroundTask m_oAsynchTask;
	AdapterView.AdapterContextMenuInfo m_oInfo;

	// -- Static data -- //
	public static Bitmap iconSelected;
	/**
	 * Decoded in onCreate; toggleFavorite puts these bitmaps straight on the row's ImageView,
	 * while rows are first bound from the drawable resource ids in the cursor.
	 */
	public static Bitmap iconUnselected;
	/**
	 * Set in onCreate and onResume and cleared in onDestroy; used as the Context for labels and
	 * list adapters, including from BackgroundTask.
	 */
	public static ExtraWeatherContentActivity m_oThis;
	/**
	 * One entry per list row, in row order, so a list position indexes it directly; toggleFavorite
	 * changes its flags and onPause writes them back.
	 */
	public static CircleWeatherSortedOrderObject[] m_oListOfAllForUI;

	/**
	 * Stays 0 when the activity is started without an intent; every load and store of weather data
	 * uses this id.
	 */
	protected int nWidgetId = 0;
	/**
	 * Loaded by initDialog, replaced by BackgroundTask.doInBackground and written back in onPause,
	 * so it must be set before the first pause.
	 */
	protected OpenWeatherContainer oW = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sorted_visibilitychooser_layout);

		m_oThis = this;
		Intent intent = getIntent();
		
		if (null != intent) {
			// Expects the extras to carry an Integer under EXTRA_APPWIDGET_ID, as an app widget
			// configuration intent does.
			nWidgetId = ((Integer) intent.getExtras().get(
					AppWidgetManager.EXTRA_APPWIDGET_ID)).intValue();
		}

		iconSelected = BitmapFactory.decodeResource(getResources(),	android.R.drawable.checkbox_on_background);
		iconUnselected = BitmapFactory.decodeResource(getResources(),android.R.drawable.checkbox_off_background);

		// Must run after nWidgetId is read, because it loads the container by that id.
		initDialog(this, savedInstanceState);
		
		// The result is OK from the start, so leaving with Back still reports success to the
		// caller.
		setResult(RESULT_OK);
	}

	protected void initDialog(Context oContext, Bundle savedInstanceState) {

		oW = OpenWeatherUtils.getWeatherData(nWidgetId, getContentResolver());

		CircleWeatherSortedOrderContainer oOrderContainer = oW.getoOrderContainer();

		ArrayList<CircleWeatherSortedOrderObject> oSortedWeatherList = new ArrayList<CircleWeatherSortedOrderObject>();
		int nMaxIndex = CircleWeatherSortedOrderContainer.MAX_INDEX;
		if (oW.isPhoneTemperaturMode()){
			// Phone temperature mode shows two more entries; with a base of 10, as in
			// onPostExecute, the loop fetches indices 1 to 12.
			nMaxIndex=2+nMaxIndex;
		}
		// Element indices start at 1, not 0.
		for (int i = 1; i <= nMaxIndex; i++) {
			oSortedWeatherList.add(oOrderContainer.getObjectByIndex(i, oW));
		}
		// sort the list by idx
		Collections.sort(oSortedWeatherList, new SortableWeatherIdxComparator());
		
		
		// The sorted order fixed here is the row order, which toggleFavorite relies on when it
		// maps a position to an element.
		m_oListOfAllForUI = new CircleWeatherSortedOrderObject[oSortedWeatherList.size()];
		oSortedWeatherList.toArray(m_oListOfAllForUI);

		// For each allowed object, create one row of information
		final String[] from = new String[] {
				"headline",
				"icon" };
		final int[] to = new int[] { R.id.favorite_headline,R.id.favorite_icon };

		MatrixCursor cursor = new MatrixCursor(new String[] {
				BaseColumns._ID, "headline",
				"icon" });

		// Row ids start at 1; the _id column is required by cursor adapters and becomes the id
		// passed to onListItemClick, though toggleFavorite uses the position instead.
		int nWatermark = 1;

		for (int i = 0; i < m_oListOfAllForUI.length; i++) {

			CircleWeatherSortedOrderObject oSortedContentVo = m_oListOfAllForUI[i];
			// The icon column holds a drawable resource id, which SimpleCursorAdapter applies to
			// the favorite_icon ImageView; the headline goes to favorite_headline.
			cursor.addRow(new Object[] {
							nWatermark,
							getSortedOrderObjectLable(oSortedContentVo,m_oThis,oW),
							getCheckedRessource(oSortedContentVo.isVisible) });
			nWatermark++;
		}

		// Create the new list adapter
		SimpleCursorAdapter data;
		data = new SimpleCursorAdapter(m_oThis,	R.layout.inflate_visibilitychooser_list_item, cursor, from, to);
		// Set the list adapter to the list
		setListAdapter(data);
	}

	@Override
	public void onResume() {
		super.onResume();
		m_oThis = this;
	}

	@Override
	public void onPause() {

		// Skips the copy when no list has been built.
		if (null != m_oListOfAllForUI) {
			for (int i = 0; i < m_oListOfAllForUI.length; i++) {
				CircleWeatherSortedOrderObject oOneA = m_oListOfAllForUI[i];
				if (oOneA.isVisible) {
					// Looks up the target by idx rather than by position, so the sorted order of
					// the array does not matter here.
					oW.getoOrderContainer().getObjectByIndex(oOneA.idx, oW).isVisible = true;
				} else {
					oW.getoOrderContainer().getObjectByIndex(oOneA.idx, oW).isVisible = false;
				}
			}
		}
		// The container is stored on every pause, whether or not any flag changed.
		OpenWeatherUtils.setWeatherDataRawOnly(nWidgetId, getContentResolver(), oW);
        super.onPause();
    }
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		toggleFavorite(v, position, id);
	}

	public void toggleFavorite(View v, int position, long id) {
		// Position equals the array index because the cursor rows were added in array order.
		CircleWeatherSortedOrderObject oDetails = m_oListOfAllForUI[position];
		ImageView oImageView = (ImageView) v.findViewById(R.id.favorite_icon);

		// Only the array and the row view change; the cursor still holds the icon chosen when the
		// list was built, and nothing is stored until onPause.
		if (oDetails.isVisible) {
			oDetails.isVisible = false;
			oImageView.setImageBitmap(iconUnselected);
		} else {
			oDetails.isVisible = true;
			oImageView.setImageBitmap(iconSelected);
		}
		oImageView.invalidate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the static reference so the finished activity is not kept alive through it.
		m_oThis = null;
	}
	
	public String getSortedOrderObjectLable(CircleWeatherSortedOrderObject oObject,Context oContext,OpenWeatherContainer oW){
		String sLabel="";
		// A null container falls back to the weather labels.
		boolean bUseWeaherLables=true;
		if(null!=oW){
			if (oW.isPhoneTemperaturMode()){
				bUseWeaherLables=false;	
			}
		}
		if (!bUseWeaherLables){
			// Each later element is labelled as a reading some hours back: the "before" text, a
			// multiple of the update interval, then the hour text; with nUpdateIntervall 3,
			// TYPE_PRESSURE gets 3, TYPE_HUMIDITY 6 and TYPE_FC_7 33.
			int nHourIntervall =oW.nUpdateIntervall;
			switch (oObject.typeOfContent) {
			case ISortedType.TYPE_DAYNIGHT:
				sLabel += oContext.getText(R.string.text_elementname_sensor_temperatur_latest);
				break;
			case ISortedType.TYPE_PRESSURE:
				sLabel = oContext.getText(R.string.text_elementname_sensor_temperatur_before) + " " +  nHourIntervall + " " + oContext.getText(R.string.text_elementname_sensor_temperatur_before_hour) ;
				break;
			case ISortedType.TYPE_HUMIDITY:
				sLabel = oContext.getText(R.string.text_elementname_sensor_temperatur_before) + " " +  2*nHourIntervall + " " + oContext.getText(R.string.text_elementname_sensor_temperatur_before_hour) ;
				break;
			case ISortedType.TYPE_WIND:
				sLabel = oContext.getText(R.string.text_elementname_sensor_temperatur_before) + " " +  3*nHourIntervall + " " + oContext.getText(R.string.text_elementname_sensor_temperatur_before_hour) ;
				break;
			case ISortedType.TYPE_TODAY:
				sLabel = oContext.getText(R.string.text_elementname_sensor_temperatur_before) + " " +  4*nHourIntervall + " " + oContext.getText(R.string.text_elementname_sensor_temperatur_before_hour) ;
				break;
			case ISortedType.TYPE_FC_1:
				sLabel = oContext.getText(R.string.text_elementname_sensor_temperatur_before) + " " +  5*nHourIntervall + " " + oContext.getText(R.string.text_elementname_sensor_temperatur_before_hour) ;
				break;
			case ISortedType.TYPE_FC_2:
				sLabel = oContext.getText(R.string.text_elementname_sensor_temperatur_before) + " " +  6*nHourIntervall + " " + oContext.getText(R.string.text_elementname_sensor_temperatur_before_hour) ;
				break;
			case ISortedType.TYPE_FC_3:
				sLabel = oContext.getText(R.string.text_elementname_sensor_temperatur_before) + " " +  7*nHourIntervall + " " + oContext.getText(R.string.text_elementname_sensor_temperatur_before_hour) ;
				break;
			case ISortedType.TYPE_FC_4:
				sLabel = oContext.getText(R.string.text_elementname_sensor_temperatur_before) + " " +  8*nHourIntervall + " " + oContext.getText(R.string.text_elementname_sensor_temperatur_before_hour) ;
				break;
			case ISortedType.TYPE_FC_5:
				sLabel = oContext.getText(R.string.text_elementname_sensor_temperatur_before) + " " +  9*nHourIntervall + " " + oContext.getText(R.string.text_elementname_sensor_temperatur_before_hour) ;
				break;
			case ISortedType.TYPE_FC_6:
				sLabel = oContext.getText(R.string.text_elementname_sensor_temperatur_before) + " " +  10*nHourIntervall + " " + oContext.getText(R.string.text_elementname_sensor_temperatur_before_hour) ;
				break;
			case ISortedType.TYPE_FC_7:
				sLabel = oContext.getText(R.string.text_elementname_sensor_temperatur_before) + " " +  11*nHourIntervall + " " + oContext.getText(R.string.text_elementname_sensor_temperatur_before_hour) ;
				break;
			default:
				// An unknown type yields "??? + " followed by its number, so it still shows as a
				// row.
				sLabel = "??? + " +  oObject.typeOfContent;
			break;
			}			
		} else {
			switch (oObject.typeOfContent) {
			case ISortedType.TYPE_DAYNIGHT:
				sLabel += oContext.getText(R.string.text_elementname_daynight);
				break;
			case ISortedType.TYPE_PRESSURE:
				sLabel += oContext.getText(R.string.text_elementname_pressure);
				break;
			case ISortedType.TYPE_HUMIDITY:
				sLabel += oContext.getText(R.string.text_elementname_humidity);
				break;
			case ISortedType.TYPE_WIND:
				sLabel += oContext.getText(R.string.text_elementname_wind);
				break;
			case ISortedType.TYPE_TODAY:
				sLabel += oContext.getText(R.string.text_elementname_today);
				break;
			case ISortedType.TYPE_FC_1:
				sLabel += oContext.getText(R.string.text_elementname_fc1);
				break;
			case ISortedType.TYPE_FC_2:
				sLabel += oContext.getText(R.string.text_elementname_fc2);
				break;
			case ISortedType.TYPE_FC_3:
				sLabel += oContext.getText(R.string.text_elementname_fc3);
				break;
			case ISortedType.TYPE_FC_4:
				sLabel += oContext.getText(R.string.text_elementname_fc4);
				break;
			case ISortedType.TYPE_FC_5:
				sLabel += oContext.getText(R.string.text_elementname_fc5);
				break;
			case ISortedType.TYPE_FC_6:
				sLabel += oContext.getText(R.string.text_elementname_fc6);
				break;
			case ISortedType.TYPE_FC_7:
				sLabel += oContext.getText(R.string.text_elementname_fc7);
				break;
			default:
				sLabel = "??? + " +  oObject.typeOfContent;
			break;
			}
		}
		return sLabel;
	}
	
	// return: android.R.drawable.checkbox_on_background / android.R.drawable.checkbox_off_background
	protected int getCheckedRessource(boolean bIsVisible){
		// The result goes into the cursor's icon column, which is bound to favorite_icon.
		return  bIsVisible ? android.R.drawable.checkbox_on_background: android.R.drawable.checkbox_off_background;  
	}

	// loads the weather data in background and rebuilds the list afterwards
	private class BackgroundTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed by Back or an outside touch; only its cancel button
			// or the end of the task closes it.
			m_oWaitDialog = new ProgressDialog(ExtraWeatherContentActivity.this);
			m_oWaitDialog.setTitle("Loading configuration ...");
			m_oWaitDialog.setMessage("Please wait.");
			m_oWaitDialog.setIndeterminate(true);
			m_oWaitDialog.setCancelable(false);
			m_oWaitDialog.setButton(getString(R.string.button_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (m_oAsynchTask != null) {
								m_oAsynchTask.cancel(true);
								// After cancelling, the activity finishes with RESULT_OK, so the
								// caller sees success.
								logoutOnPause = false;
								setResult(RESULT_OK);
								finish();
							}
						}
					});
			m_oWaitDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			boolean bResult = false;
			// Reloads the container for nWidgetId off the UI thread and replaces the one used for
			// labels and for storing in onPause.
			oW = OpenWeatherUtils.getWeatherData(nWidgetId, getContentResolver());
			// Both branches set true, so onPostExecute rebuilds the list whenever loading returns.
			if (!oW.isPhoneTemperaturMode()&&!OpenWeatherUtils.isWeatherAvailable(oW)) {
				bResult = true;
			} else {
				bResult = true;
			}
			return bResult;
		}

		@Override
		protected void onCancelled() {
			// Dismisses the wait dialog that onPreExecute opened.
			if (m_oWaitDialog != null) {
				m_oWaitDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed before the result is checked, so it closes on both outcomes.
			if (m_oWaitDialog != null) {
				m_oWaitDialog.dismiss();
			}
			if (result) {
				CircleWeatherSortedOrderContainer oOrderContainer = oW.getoOrderContainer();

				ArrayList<CircleWeatherSortedOrderObject> oSortedWeatherList = new ArrayList<CircleWeatherSortedOrderObject>();
				// Starts from a fixed 10 rather than CircleWeatherSortedOrderContainer.MAX_INDEX;
				// phone temperature mode again adds two entries.
				int nMaxIndex = 10;
				if (oW.isPhoneTemperaturMode()){
					nMaxIndex=2+nMaxIndex;
				}
				for (int i = 1; i <= nMaxIndex; i++) {
					oSortedWeatherList.add(oOrderContainer.getObjectByIndex(i, oW));
				}
				// sort the list by idx
				Collections.sort(oSortedWeatherList, new SortableWeatherIdxComparator());

				// Replaces the shared array, so later taps and onPause work on the reloaded
				// elements.
				m_oListOfAllForUI = new CircleWeatherSortedOrderObject[oSortedWeatherList.size()];
				oSortedWeatherList.toArray(m_oListOfAllForUI);

				// For each allowed object, create one row of information
				final String[] from = new String[] { "headline",
						"icon" };
				final int[] to = new int[] { 
						R.id.favorite_headline,	R.id.favorite_icon };

				MatrixCursor cursor = new MatrixCursor(new String[] {
						BaseColumns._ID, "headline",
						"icon" });

				int nWatermark = 1;

				for (int i = 0; i < m_oListOfAllForUI.length; i++) {

					CircleWeatherSortedOrderObject oSortedContentVo = m_oListOfAllForUI[i];
					// Each row gets the same three cells as in initDialog: row id from 1, label
					// and checkbox resource.
					cursor.addRow(new Object[] {
									nWatermark,
									getSortedOrderObjectLable(oSortedContentVo,m_oThis,oW),
									getCheckedRessource(oSortedContentVo.isVisible) });
					nWatermark++;
				}

				// Create the new list adapter
				SimpleCursorAdapter data;
				// A new adapter replaces the old one, so the list shows the rows built from the
				// reloaded data.
				data = new SimpleCursorAdapter(m_oThis,
						R.layout.inflate_visibilitychooser_list_item, cursor,
						from, to);
				// Set the list adapter to the list
				setListAdapter(data);
			}
		}
	}
	
	// - - - - - - - - - - - - \
	// helper for sorting      |
	// - - - - - - - - - - - - /
	
	class SortableWeatherIdxComparator implements Comparator<CircleWeatherSortedOrderObject> {
		public int compare(CircleWeatherSortedOrderObject oListDetail0,
				CircleWeatherSortedOrderObject oListDetail1) {
			// If either object is null the pair counts as equal, so nulls stay where they were
			// added.
			int returnValue = 0;
			if (oListDetail0 != null && oListDetail1 != null) {
				// Sorts by idx ascending; Collections.sort is stable, so equal idx values keep the
				// order in which the indices were fetched.
				if (oListDetail0.idx > oListDetail1.idx) {
					returnValue = 1;
				} else if (oListDetail0.idx < oListDetail1.idx) {
					returnValue = -1;
				} else {
					returnValue = 0;
				}
			}
			return returnValue;
		}
	}
	

	// - - - - - - - - - - \
	// Menu ids            |
	// - - - - - - - - - - /

	public static final int TOGGLE_FAVORITE_MENU = 3;
	public static final int DETAILS_MENU = 1;
	public static final int CHART_MENU = 2;
	
}
