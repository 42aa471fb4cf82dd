/*
 * Shows a location-choice dialog for the weather activity. It opens on a wait layer, and
 * injectDestinations then fills a list with one row per destination, showing city, country and the
 * current, minimum and maximum temperature. Building the rows also fills three lookups that the
 * row click handler reads: list index to woid, and woid to latitude and to longitude. A row click
 * switches the dialog to a message box and hands the woid, coordinates and locale to the activity
 * so it can load weather. setResultMessage then marks the work done and decides whether a click on
 * the dialog finishes the activity or only closes the dialog.
 */
package com.bridavex.widget.circlelauncher.weatherservice.uielemets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.TargetDestination;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.model.TargetDestinationList;

import de.bridavex.circleweather.AccessControlToken;
import de.bridavex.circleweather.CircleWeatherSelectTargetLocationActivity;
import de.bridavex.circleweather.R;

public class SelectLocationDialog extends BaseDialogDynamic
{
	/**
	 * Sixty seconds in milliseconds; internalReset adds it to the current time to form the
	 * deadline kept in m_lTransmittionStarted.
	 */
	public static final long	MAX_PROCESSING_TIME = 1000 * 60;
	public static final String	LOG_IDENTIFIER		= SelectLocationDialog.class.getSimpleName();


	/**
	 * Application object cast to AccessControlToken; the row click handler uses it to pick the
	 * locale sent with a weather load request.
	 */
	AccessControlToken			oAct;

	SpecialLineListForIndicatorValuesSelectionAdapter m_oLineListAdapter;

	/**
	 * Holds a deadline in milliseconds, not a start time: internalReset stores now plus
	 * MAX_PROCESSING_TIME, and setExecutionDone stores -1.
	 */
	private long				m_lTransmittionStarted	= -1;
	/**
	 * Set only through setExecutionDone; processClickEnd ignores clicks until it is true.
	 */
	private boolean				m_bTransmittionDone		= false;

	CircleWeatherSelectTargetLocationActivity	oActivityBaseCallback;

	private LinearLayout	m_oLinearLayoutMessageBox;
	private LinearLayout	m_oLinearLayoutWaitLayer;
	private LinearLayout	m_oContainer;
	private ListView		m_oListViewInjectedDestinationList;

	public SelectLocationDialog(CircleWeatherSelectTargetLocationActivity oActivityContext)
	{
		super(oActivityContext);
		oActivityBaseCallback	= oActivityContext;
		// The cast requires the application class to be an AccessControlToken; any other
		// application class makes the constructor throw ClassCastException.
		oAct					= (AccessControlToken) oActivityContext.getApplication();

		R_Container_Caption	= R.id.SelectIndicator_Textview_Caption;
		R_Container_Caption_Text = R.string.messagetext_choose_location;
	}

	public boolean isTransmittionFinished()
	{
		return (m_bTransmittionDone);
	}

	public boolean isTransmittionStarted()
	{
		// True while the deadline has not passed. For example, after internalReset at time T it
		// stays true until T + 60000 ms, and after setExecutionDone stores -1 it is false.
		return (m_lTransmittionStarted >= System.currentTimeMillis());
	}

	public void requestTransmittionStarted(long lStartTime)
	{
		m_lTransmittionStarted	= lStartTime;
	}


	@Override
	protected void initDialog(Context oContext)
	{
		this.m_oThisDialog = new Dialog(oContext);
		this.m_oThisDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.m_oThisDialog.setContentView(R.layout.dialogview_selectlocation);

		m_oLinearLayoutMessageBox	= (LinearLayout) m_oThisDialog.findViewById(R.id.selectedDestination_Container);
		// Initial state: the message box and the list are hidden, so only the wait layer shows
		// until destinations are injected.
		m_oLinearLayoutMessageBox.setVisibility(LinearLayout.GONE);

		m_oLinearLayoutWaitLayer	= (LinearLayout) m_oThisDialog.findViewById(R.id.selectedDestination_WaitLayer);
		m_oLinearLayoutWaitLayer.setVisibility(LinearLayout.VISIBLE);

		m_oListViewInjectedDestinationList	= (ListView) m_oThisDialog.findViewById(R.id.containerListSelectIndicatorValue);
		m_oListViewInjectedDestinationList.setVisibility(ListView.GONE);

		m_oContainer	= (LinearLayout) m_oThisDialog.findViewById(R.id.selectindicatorcontainer);

		ImageView	oButtonBack	= (ImageView) m_oThisDialog.findViewById(R.id.SelectIndicator_Button_Back);
		oButtonBack.setImageResource(R.drawable.button_interaction_back);
		oButtonBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The back button only closes the dialog; it neither finishes the activity nor
				// sets a result.
				SelectLocationDialog.this.m_oThisDialog.cancel();
			}
		});
	}

	@Override
	public Dialog prepareDialog()
	{
		Dialog	oDialog	= super.prepareDialog();
		// Each time the dialog is prepared it returns to the waiting state, so an earlier result
		// or list is not shown again.
		internalReset();
		return oDialog;
	}

	@Override
	public void reset()
	{
		super.reset();
		internalReset();
	}


	public void injectDestinations(TargetDestinationList oListOfDesitinations, int nUnit)
	{
		handleDynamicMenuContentStrings(oListOfDesitinations, nUnit);
	}


	@Override
	public void setCaption(int nCaptionRessource)
	{
		super.setCaption(nCaptionRessource);
	}

	@Override
	public void setCaption(String sCaptionText)
	{
		super.setCaption(sCaptionText);
	}


	protected void handleDynamicMenuContentStrings(TargetDestinationList oListOfDesitinations, int nUnit)
	{
		// 1. Reset lookups
		m_oLookupListindexToIndicator.clear();
		m_oLookupWoid2Latitude.clear();
		m_oLookupWoid2Longitude.clear();

		// 2. Build list entries
		int							i		= 0;
		TargetDestination	oWoIdLookupInfo;
		SelectPerformanceValueVo[]		oSelectIndicatorValue	= null;

		// A null list, a null inner list or an empty one leaves oSelectIndicatorValue null. The
		// adapter turns that into an empty array, so the list is still shown, with no rows, and
		// the wait layer is hidden.
		if ( (oListOfDesitinations != null) && (oListOfDesitinations.getDestinationList() != null) && (oListOfDesitinations.getDestinationList().size() > 0) )
		{
			// The copy keeps the iteration order of the list; nothing is reordered.
			TargetDestination[] oSortedWoIdLookupInfoList = new TargetDestination[oListOfDesitinations.getDestinationList().size()];
			for (TargetDestination oWoIdLookupInfoTemp : oListOfDesitinations.getDestinationList())
			{
				oSortedWoIdLookupInfoList[i++]	= oWoIdLookupInfoTemp;
			}

			oSelectIndicatorValue	= new SelectPerformanceValueVo[oListOfDesitinations.getDestinationList().size()];

			i	= 0;
			for (int j = 0;j<oSortedWoIdLookupInfoList.length;j++)
			{
				oWoIdLookupInfo			= oSortedWoIdLookupInfoList[j];
				// i and j advance together, so row i gets index i. That index later becomes the
				// row view's id and the key for finding its woid.
				oSelectIndicatorValue[i]	= getSelectIndicatorForList(oWoIdLookupInfo.woid, oWoIdLookupInfo, i, nUnit);
				i++;
			}
		}
		ListView	list	= (ListView) m_oThisDialog.findViewById(R.id.containerListSelectIndicatorValue);

		// A new adapter is built on every injection, replacing any earlier rows.
		m_oLineListAdapter	= new SpecialLineListForIndicatorValuesSelectionAdapter(m_oActivityContext);
		m_oLineListAdapter.setListViewItems(oSelectIndicatorValue);
		list.setAdapter(m_oLineListAdapter);

		m_oThisDialog.registerForContextMenu(list);

		m_oListViewInjectedDestinationList.setVisibility(ListView.VISIBLE);
		// Besides setResultMessage, this is the only place the wait layer is hidden.
		m_oLinearLayoutWaitLayer.setVisibility(LinearLayout.GONE);
	}

	public SelectPerformanceValueVo getSelectIndicatorForList(String sWoId, TargetDestination oWoIdLookupInfo, int nWatermark, int nUnit)
	{
		SelectPerformanceValueVo		oOneSelectIndicatorValueVo	= new SelectPerformanceValueVo();

		// The label reads "city / country". The hint shows the current temperature, then today's
		// minimum .. maximum in parentheses, each formatted by OpenWeatherUtils for nUnit.
		oOneSelectIndicatorValueVo.label	= ( oWoIdLookupInfo.city + " / " + oWoIdLookupInfo.country);

		// Temperatures arrive as strings, and each is truncated to an int: "21.7" becomes 21 and
		// "-3.9" becomes -3.
		int nTemp = transformFloatTempIntoInteger(oWoIdLookupInfo.getTemp());
		int nTempMin = transformFloatTempIntoInteger(oWoIdLookupInfo.getTempmin());
		int nTempMax = transformFloatTempIntoInteger(oWoIdLookupInfo.getTempmax());
		
		oOneSelectIndicatorValueVo.hint	=
			(
				m_oActivityContext.getText(R.string.dialog_element_multipeselectionlist_current) +
				": " +
				OpenWeatherUtils.getTemperaturFormatted(nTemp, nUnit, oActivityBaseCallback, true) +
				" (" +
				m_oActivityContext.getText(R.string.dialog_element_multipeselectionlist_today) +
				" " +
				OpenWeatherUtils.getTemperaturFormatted(nTempMin, nUnit, oActivityBaseCallback, true) +
				" .. " +
				OpenWeatherUtils.getTemperaturFormatted(nTempMax, nUnit, oActivityBaseCallback, true) +
				")"
			);
		oOneSelectIndicatorValueVo.woId		= sWoId;
		oOneSelectIndicatorValueVo.index	= (nWatermark);

		// The row click handler reads these entries. If a woid appears twice, both indices map to
		// it, but the later destination's coordinates overwrite the earlier ones.
		m_oLookupListindexToIndicator.put(nWatermark, sWoId);
		m_oLookupWoid2Latitude.put(sWoId, "" + oWoIdLookupInfo.latitude);
		m_oLookupWoid2Longitude.put(sWoId, "" + oWoIdLookupInfo.longitude);

		return (oOneSelectIndicatorValueVo);
	}

	public int transformFloatTempIntoInteger(String sFloatTemp)
	{
		int	nValue	= 0;
		try
		{
			// Fraction is truncated
			nValue	= (int) Float.parseFloat(sFloatTemp);
		}
		catch (Exception e)
		{
			Log.e(LOG_IDENTIFIER, "Unable to transform temp '" + sFloatTemp + "' into int, got:" + e.getMessage() );
		}
		return (nValue);
	}

	private void processClickEnd()
	{
		// Only if transmittion was done: Every click will close this gui
		if (m_bTransmittionDone)
		{

			// setResult has to come before finish for the calling activity to receive RESULT_OK.
			oActivityBaseCallback.setResult(Activity.RESULT_OK); // Signal success to the calling activity
			this.m_oThisDialog.cancel();
			oActivityBaseCallback.finish();
		}
	}

	public void internalReset()
	{
		// Sets the deadline one minute ahead, so isTransmittionStarted returns true until then.
		requestTransmittionStarted(System.currentTimeMillis() + MAX_PROCESSING_TIME);
		m_bTransmittionDone	= false;
		setCaption(R.string.dialog_transmittion_caption);

		m_oLinearLayoutMessageBox.setVisibility(LinearLayout.GONE);
		m_oListViewInjectedDestinationList.setVisibility(ListView.GONE);

		// The container stays unresponsive to clicks until setCloseOptionOnDialog makes it
		// clickable again.
		m_oContainer.setClickable(false);

		ImageView	oButtonBack	=
				(ImageView) m_oThisDialog.findViewById
				(
						R.id.SelectIndicator_Button_Back
				);
		
		// The back button is grayed and its parent hidden, so the user cannot leave through it
		// while waiting; setResultMessage shows it again.
		oButtonBack.setImageResource(R.drawable.button_interaction_back_grayed);
		((View) oButtonBack.getParent()).setVisibility(View.INVISIBLE);
	}

	public void setExecutionDone()
	{
		m_lTransmittionStarted	= -1;
		m_bTransmittionDone		= true;
	}

	public void setResultMessage(String sMessage1, String sMessage2, boolean bCloseWholeDialog)
	{
		TextView	oHint	= (TextView) m_oThisDialog.findViewById(R.id.selectedDestination_TextHint);
		oHint.setText(sMessage1);

		TextView	oHint2	= (TextView) m_oThisDialog.findViewById(R.id.selectedDestination_TextHint2);
		oHint2.setText(sMessage2);

		m_oListViewInjectedDestinationList.setVisibility(ListView.GONE);
		m_oLinearLayoutMessageBox.setVisibility(LinearLayout.VISIBLE);

		// The work is marked done before the close option is wired, so in the close-whole-dialog
		// case the container click passes the check in processClickEnd.
		setExecutionDone();

		ImageView	oButtonBack	= (ImageView) m_oThisDialog.findViewById(R.id.SelectIndicator_Button_Back);
		oButtonBack.setImageResource(R.drawable.button_interaction_back);

		((View) oButtonBack.getParent()).setVisibility(View.VISIBLE);

		m_oLinearLayoutWaitLayer.setVisibility(LinearLayout.GONE);

		setCloseOptionOnDialog(bCloseWholeDialog);
	}

	public void setCloseOptionOnDialog(boolean bCloseWholeDialog)
	{
		m_oContainer.setClickable(true);
		// With true, a container click finishes the activity with RESULT_OK through
		// processClickEnd. With false, a click only cancels the dialog and leaves the activity
		// running.
		if (bCloseWholeDialog)
		{
			setCaption(R.string.dialog_selecteddestination_weather_available);
			m_oContainer.setOnClickListener
			(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						processClickEnd();
					}
				}
			);
		}
		else
		{
			setCaption(R.string.dialog_weatherlocation_recheck);
			m_oContainer.setOnClickListener
			(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						SelectLocationDialog.this.m_oThisDialog.cancel();
					}
				}
			);
		}
	}


	/**
	 * Adapter over the rows built in handleDynamicMenuContentStrings. As an inner class, its click
	 * handler reads the dialog's lookups and views directly.
	 */
	private class SpecialLineListForIndicatorValuesSelectionAdapter extends BaseAdapter
	{
		Context m_oContext;

		SelectPerformanceValueVo[]	items = new SelectPerformanceValueVo[0];

		private LayoutInflater			 inflater;
		public Bitmap					 iconSelected;
		public Bitmap					 iconUnselected;

		public SpecialLineListForIndicatorValuesSelectionAdapter(Context context)
		{
			m_oContext  = context;
			inflater	= LayoutInflater.from(context);
			// Both checkbox bitmaps are decoded once per adapter and shared by every row.
			iconSelected	= BitmapFactory.decodeResource
			(
				context.getResources(),
				android.R.drawable.checkbox_on_background
			);

			iconUnselected	= BitmapFactory.decodeResource
			(
				context.getResources(),
				android.R.drawable.checkbox_off_background
			);
		}

		public void setListViewItems(SelectPerformanceValueVo[] oSelectIndicatorValueVo)
		{
			// A null array becomes an empty one, so getCount returns 0 instead of throwing.
			this.items	= (oSelectIndicatorValueVo != null) ? oSelectIndicatorValueVo : new SelectPerformanceValueVo[0];
		}

		@Override
		public int getCount()
		{
			return (items.length);
		}

		@Override
		public Object getItem(int position)
		{
			return (items[position]);
		}

		public long getItemId(int position)
		{
			return (position);
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// A new row inflates its layout and caches its child views in a ViewHolder; a recycled
			// view reuses the holder stored in its tag.
			if (convertView == null)
			{
				convertView			= inflater.inflate
				(
					R.layout.inflate_dialogitem_selectlocation,
					null
				);
				holder				= new ViewHolder();
				holder.icon			= (ImageView) convertView.findViewById(R.id.SelectIndicator_IconLeft_Line);
				holder.headline		= (TextView)  convertView.findViewById(R.id.SelectIndicator_TextContent_Line);
				holder.hintline		= (TextView)  convertView.findViewById(R.id.SelectIndicator_TextContent_Line2);
				convertView.setTag(holder);
			}
			else
			{
				holder	= (ViewHolder) convertView.getTag();
			}

			// 1. Set indicator-References
			convertView.setId(items[position].index);

			// 2. Set text information
			holder.headline.setText(items[position].label);
			holder.hintline.setText(items[position].hint);

			// 3. graphic information
			if (items[position].isSelcted)
			{
				holder.icon.setImageBitmap(iconSelected);
				holder.icon.setVisibility(ImageView.VISIBLE);
			}
			else
			{
				holder.icon.setImageBitmap(iconUnselected);
				// An unselected row keeps the icon's space but hides it.
				holder.icon.setVisibility(ImageView.INVISIBLE);
			}

			// 4. Set click-handler
			convertView.setOnClickListener
			(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							performSelection(v);
						}

						public void performSelection(View v)
						{
							// getView set the view id to the row's index, so the id is the key
							// into the index-to-woid lookup filled when the rows were built.
							int nPosition = v.getId();

							//
							// Prepare final Weather-Request-Import Parameter like WoID, longitude and latitude
							//
							String sWoId	= m_oLookupListindexToIndicator.get(nPosition);
							String sLat		= m_oLookupWoid2Latitude.get(sWoId);
							String sLon		= m_oLookupWoid2Longitude.get(sWoId);

							// Clear dialog-screen (move away from listing-screen)
							setCaption(R.string.dialog_selecteddestination_loading);
							// The dialog switches to the prepare hints in the message box, and the
							// list is hidden so no second row can be chosen while the request
							// runs.
							TextView	oHint	= (TextView) m_oThisDialog.findViewById(R.id.selectedDestination_TextHint);
							oHint.setText(m_oActivityContext.getText(R.string.transmittion_prepareHint1));

							TextView	oHint2	= (TextView) m_oThisDialog.findViewById(R.id.selectedDestination_TextHint2);
							oHint2.setText(m_oActivityContext.getText(R.string.transmittion_prepareHint2));

							m_oListViewInjectedDestinationList.setVisibility(ListView.GONE);
							m_oLinearLayoutMessageBox.setVisibility(LinearLayout.VISIBLE);

							//
							// Load weather-information for the selected destination
							//
							String sLanguageAutomatic	= AccessControlToken.getLocalToUse(oAct, null);
							// Sends the widget id from the activity's intent along with the woid,
							// locale and coordinates. Nothing in this dialog changes again until
							// setResultMessage or a reset.
							oActivityBaseCallback.fireWeatherLoadingAfterDestinationSelection
							(
									oActivityBaseCallback.m_Intent_Given_WidgetId,
									sWoId, sLanguageAutomatic, sLat, sLon
							);
						}
					}
			);

			return (convertView);
		}

		/**
		 * Caches a row's three child views so recycled rows skip repeated findViewById calls.
		 */
		class ViewHolder
		{
			ImageView	icon;
			TextView	headline;
			TextView	hintline;
		}

	}

}
