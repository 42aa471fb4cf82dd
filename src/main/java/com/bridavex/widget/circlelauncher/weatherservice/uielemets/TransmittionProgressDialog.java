/*
 * Shows a progress dialog while a weather transmission runs, then a result message the user can
 * tap to close. The back button, the container, the skin image, the line container and both hint
 * texts are each wired to processClickEnd. That method does nothing until setResultMessage has
 * marked the work done. On the first click after that, it reads the stored weather data for the
 * activity's widget id, picks the activity result from it, closes the dialog and finishes the
 * activity. prepareDialog opens in the waiting state with the back button hidden, while
 * prepareDialogForDirectMessage opens already done with a given message.
 */
package com.bridavex.widget.circlelauncher.weatherservice.uielemets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherContainer;
import com.bridavex.widget.circlelauncher.weatherservice.webservice.openweather.access.OpenWeatherUtils;

import de.bridavex.circleweather.CircleWeatherSelectTargetLocationActivity;
import de.bridavex.circleweather.R;
import de.bridavex.circleweather.base.BaseConstants;

public class TransmittionProgressDialog extends BaseDialog
{
	/**
	 * Sixty seconds in milliseconds; internalReset adds it to the current time to form the
	 * deadline held in m_lTransmittionStarted.
	 */
	public static final long	MAX_PROCESSING_TIME = 1000 * 60;
	public static final String LOG_IDENTIFIER		= TransmittionProgressDialog.class.getSimpleName();



	/**
	 * Holds a deadline, not a start time; the -1 stored by setExecutionDone makes
	 * isTransmittionStarted return false.
	 */
	private long				m_lTransmittionStarted	= -1;
	private boolean				m_bTransmittionDone	= false;

	CircleWeatherSelectTargetLocationActivity	oContext;

	public TransmittionProgressDialog(CircleWeatherSelectTargetLocationActivity oActivityContext)
	{
		super(oActivityContext);
		oContext	= oActivityContext;
	}

	public boolean isTransmittionFinished()
	{
		return (m_bTransmittionDone);
	}

	public boolean isTransmittionStarted()
	{
		// True until the deadline passes, for example until T + 60000 ms after internalReset runs
		// at time T.
		return (m_lTransmittionStarted >= System.currentTimeMillis());
	}

	public void requestTransmittionStarted(long lStartTime)
	{
		m_lTransmittionStarted	= lStartTime;
	}

	@Override
	protected void process1(Activity oToken)
	{
		// nothing to do here
	}

	@Override
	protected void process2(Activity oToken)
	{
		// nothing to do here
	}

	@Override
	protected void process3(Activity oToken)
	{
		// nothing to do here
	}

	@Override
	protected void process4(Activity oToken)
	{
		// nothing to do here
	}

	@Override
	protected void process5(Activity oToken)
	{
		// nothing to do here
	}

	@Override
	protected void process6(Activity oToken)
	{
		// nothing to do here
	}

	@Override
	protected void initDialog(Context oContext)
	{
		this.m_oThisDialog = new Dialog(oContext);
		this.m_oThisDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.m_oThisDialog.setContentView(R.layout.dialogview_transmittionprogress);

		((TextView) m_oThisDialog.findViewById(R.id.transmittionprogress_Textview_Caption)).setText(R.string.dialog_transmittion_caption);

		ImageView	oButtonBack	= (ImageView) m_oThisDialog.findViewById(R.id.transmittionprogress_Button_Back);
		// The back button starts grayed; setResultMessage swaps in the normal image once the work
		// is done.
		oButtonBack.setImageResource(R.drawable.button_interaction_back_grayed);
		oButtonBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				processClickEnd();
			}
		});

		// The whole container and each inner part below route their clicks to processClickEnd, so
		// once done, a tap almost anywhere closes the dialog.
		LinearLayout oFullClickToGoBack	= (LinearLayout) m_oThisDialog.findViewById(R.id.transmittionprogresscontainer);
		oFullClickToGoBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				processClickEnd();
			}
		});

		ImageView	oSkinImage	= (ImageView) m_oThisDialog.findViewById(R.id.transmittionprogress_SkinImage);
		oSkinImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				processClickEnd();
			}
		});

		LinearLayout oContainerLines	= (LinearLayout) m_oThisDialog.findViewById(R.id.transmittionprogress_Container_Line1);
		oContainerLines.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				processClickEnd();
			}
		});

		TextView		oTextViewHint	= (TextView)	 m_oThisDialog.findViewById(R.id.transmittionprogress_TextHint);
		TextView		oTextViewHint2	= (TextView)	 m_oThisDialog.findViewById(R.id.transmittionprogress_TextHint2);
		oTextViewHint.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				processClickEnd();
			}
		});
		oTextViewHint2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				processClickEnd();
			}
		});
	}

	private void processClickEnd()
	{
		// Only if transmittion was done: Every click will close this gui
		if (m_bTransmittionDone)
		{

			// The result code is set before finish so the calling activity receives it.
			injectSensorTemperaturResponse();
			this.m_oThisDialog.cancel();
			oContext.finish();
		}
	}

	public void injectSensorTemperaturResponse()
	{
		OpenWeatherContainer	m_oTargetMetaInfo	=
			OpenWeatherUtils.getWeatherData
			(
				oContext.m_Intent_Given_WidgetId,
				oContext.getContentResolver()
			);

		// More than one sensor value gives RESULT_OK. One or none in phone temperature mode gives
		// the sensor-temperature code. With no stored data, or in neither case, no result is set
		// here. For example, a count of 1 in phone temperature mode yields
		// RESULT_CODE_USER_SELECT_SENSORTEMEPRATUR.
		if // Only if more than one value
		(
				(m_oTargetMetaInfo != null) &&
				(m_oTargetMetaInfo.getPhoneSensorData() != null) &&
				(m_oTargetMetaInfo.getPhoneSensorData().getElementCount() > 1)
		)
		{
			oContext.setResult(Activity.RESULT_OK);

		}
		else if ((m_oTargetMetaInfo != null) && m_oTargetMetaInfo.isPhoneTemperaturMode())
		{ // Phone temperature mode without enough sensor values
			oContext.setResult(BaseConstants.RESULT_CODE_USER_SELECT_SENSORTEMEPRATUR);
		}
	}


	@Override
	public void reset()
	{
		super.reset();

		internalReset();
	}

	
	public void internalReset()
	{
		// Sets the deadline one minute from now and clears the done flag, so clicks are ignored
		// until a result is set.
		requestTransmittionStarted(System.currentTimeMillis() + MAX_PROCESSING_TIME);
		m_bTransmittionDone	= false;
		TextView		oHint	= (TextView)	 m_oThisDialog.findViewById(R.id.transmittionprogress_TextHint);
		oHint.setText(m_oActivityContext.getText(R.string.transmittion_prepareHint1));
		TextView		oHint2	= (TextView)	 m_oThisDialog.findViewById(R.id.transmittionprogress_TextHint2);
		oHint2.setText(m_oActivityContext.getText(R.string.transmittion_prepareHint2));
		
		ImageView	oButtonBack	= (ImageView) m_oThisDialog.findViewById(R.id.transmittionprogress_Button_Back);
		// internalReset leaves the visibility of the button's parent alone; each prepare method
		// sets it.
		oButtonBack.setImageResource(R.drawable.button_interaction_back_grayed);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return super.onTouch(v, event);
	}

	@Override
	public Dialog prepareDialog()
	{
		Dialog	oDialog	= super.prepareDialog();
		internalReset();
		// In the waiting state, the back button row is hidden so the dialog cannot be left before
		// a result arrives.
		ImageView	oButtonBack	= (ImageView) m_oThisDialog.findViewById(R.id.transmittionprogress_Button_Back);
		((View) oButtonBack.getParent()).setVisibility(View.INVISIBLE);
		return oDialog;
	}
	
	public Dialog prepareDialogForDirectMessage(String sMessage, String sMessage2)
	{
		Dialog	oDialog	= super.prepareDialog();
		internalReset();
		
		ImageView	oButtonBack	= (ImageView) m_oThisDialog.findViewById(R.id.transmittionprogress_Button_Back);
		((View) oButtonBack.getParent()).setVisibility(View.VISIBLE);
		// setResultMessage marks the work done, so the first click after opening already closes
		// the dialog and finishes the activity.
		setResultMessage(sMessage, sMessage2);
		return oDialog;
	}

	public void setExecutionDone()
	{
		m_lTransmittionStarted	= -1;
		m_bTransmittionDone		= true;
	}

	public void setResultMessage(String sMessage1, String sMessage2)
	{
		TextView		oHint	= (TextView)	 m_oThisDialog.findViewById(R.id.transmittionprogress_TextHint);
		oHint.setText(sMessage1);
		TextView		oHint2	= (TextView)	 m_oThisDialog.findViewById(R.id.transmittionprogress_TextHint2);
		oHint2.setText(sMessage2);

		// Without this step, processClickEnd would ignore every click and tapping could never
		// close the dialog.
		setExecutionDone();

		ImageView	oButtonBack	= (ImageView) m_oThisDialog.findViewById(R.id.transmittionprogress_Button_Back);
		oButtonBack.setImageResource(R.drawable.button_interaction_back);

		((View) oButtonBack.getParent()).setVisibility(View.VISIBLE);

	}
}
