/*
 * Base class for dialogs whose header caption and up to six clickable LinearLayout slots are
 * configured by subclasses through resource-id fields. A subclass sets those ids, and its
 * initDialog builds m_oThisDialog. prepareDialog then builds the dialog if needed, sets the
 * caption, and wires each configured slot so a click calls the matching processN hook with the
 * stored activity. The class itself is the touch listener of every wired slot: it swaps the slot
 * background to a pressed drawable on touch-down and back on touch-up. reset restores the normal
 * background of all configured slots, so it needs prepareDialog to have run first.
 */
package com.bridavex.widget.circlelauncher.weatherservice.uielemets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bridavex.circleweather.R;

public abstract class BaseDialog implements View.OnTouchListener
{
  public static final String LOG_IDENTIFIER = BaseDialog.class.getSimpleName();

  /**
   * Activity passed to initDialog when the dialog is first built and handed to every processN hook
   * on click.
   */
  protected Activity        m_oActivityContext;
  /**
   * Built lazily: prepareDialog calls initDialog only while this is null, so later calls reuse the
   * same Dialog instance.
   */
  protected Dialog          m_oThisDialog                = null;

  protected int             R_ContainerClick1            = R_UNUSED;             // optional; if R_UNUSED no event processing will run; has to fire process1
  protected int             R_ContainerClick2            = R_UNUSED;             // optional; if R_UNUSED no event processing will run; has to fire process2
  protected int             R_ContainerClick3            = R_UNUSED;             // optional; if R_UNUSED no event processing will run; has to fire process3
  protected int             R_ContainerClick4            = R_UNUSED;             // optional; if R_UNUSED no event processing will run; has to fire process4
  protected int             R_ContainerClick5            = R_UNUSED;             // optional; if R_UNUSED no event processing will run; has to fire process5
  protected int             R_ContainerClick6            = R_UNUSED;             // optional; if R_UNUSED no event processing will run; has to fire process6

  protected int             R_Container_Caption          = R_UNUSED;             // optional; if R_UNUSED no caption will be set; if set then R_Container_Caption_Text will be set as text of the header caption
  protected int             R_Container_Caption_Text     = R_UNUSED;             // string resource that is shown in R_Container_Caption

  /**
   * Slot views, looked up by prepareDialog from the matching R_ContainerClick id; each stays null
   * while its id is R_UNUSED or before prepareDialog has run.
   */
  protected LinearLayout oClickLayout1;
  protected LinearLayout oClickLayout2;
  protected LinearLayout oClickLayout3;
  protected LinearLayout oClickLayout4;
  protected LinearLayout oClickLayout5;
  protected LinearLayout oClickLayout6;

  /**
   * Sentinel that every caption and slot check compares against; leaving a field at -1 skips all
   * work for it.
   */
  protected static final int R_UNUSED = -1;

  public BaseDialog(Activity oActivityContext)
  {
    m_oActivityContext = oActivityContext;
  }

  abstract protected void process1(Activity oActivityContext);
  abstract protected void process2(Activity oActivityContext);
  abstract protected void process3(Activity oActivityContext);
  abstract protected void process4(Activity oActivityContext);
  abstract protected void process5(Activity oActivityContext);
  abstract protected void process6(Activity oActivityContext);

  abstract protected void initDialog(Context oActivityContext);

  /**
   * Slots are matched by reference identity against the six stored layouts, so a view not wired by
   * prepareDialog is ignored. Only ACTION_DOWN and ACTION_UP change a background.
   */
  @Override
  public boolean onTouch(View oView, MotionEvent oMotionEvent)
  {
    switch(oMotionEvent.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        if (oView == oClickLayout1) oClickLayout1.setBackgroundResource(R.drawable.bg_header_pressed);
        else if (oView == oClickLayout2) oClickLayout2.setBackgroundResource(R.drawable.bg_header_pressed);
        else if (oView == oClickLayout3) oClickLayout3.setBackgroundResource(R.drawable.bg_header_pressed);
        else if (oView == oClickLayout4) oClickLayout4.setBackgroundResource(R.drawable.bg_header_pressed);
        else if (oView == oClickLayout5) oClickLayout5.setBackgroundResource(R.drawable.bg_header_pressed);
        else if (oView == oClickLayout6) oClickLayout6.setBackgroundResource(R.drawable.bg_header_pressed);
        break;

      case MotionEvent.ACTION_UP:
        if (oView == oClickLayout1) oClickLayout1.setBackgroundResource(R.drawable.bg_header);
        else if (oView == oClickLayout2) oClickLayout2.setBackgroundResource(R.drawable.bg_header);
        else if (oView == oClickLayout3) oClickLayout3.setBackgroundResource(R.drawable.bg_header);
        else if (oView == oClickLayout4) oClickLayout4.setBackgroundResource(R.drawable.bg_header);
        else if (oView == oClickLayout5) oClickLayout5.setBackgroundResource(R.drawable.bg_header);
        else if (oView == oClickLayout6) oClickLayout6.setBackgroundResource(R.drawable.bg_header);
        break;
    }
    // Returning false leaves the event unconsumed, so the view still handles it itself and the
    // click listener set in prepareDialog can still fire.
    return false;
  }

  public Dialog prepareDialog()
  {
    // Every statement below dereferences m_oThisDialog, so a subclass's initDialog must assign it.
    if (m_oThisDialog == null) initDialog(m_oActivityContext);

    // The caption is set again on every call, not just when the dialog is first built.
    if (R_UNUSED != R_Container_Caption)
    {
      TextView oCaption = (TextView) m_oThisDialog.findViewById(R_Container_Caption);
      oCaption.setText(R_Container_Caption_Text);
    }

    if (R_UNUSED != R_ContainerClick1)
    {
      // Repeated calls look the view up again and install a fresh click listener, which replaces
      // the one from the previous call.
      oClickLayout1 = (LinearLayout) m_oThisDialog.findViewById(R_ContainerClick1);
      oClickLayout1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View oClickedView)
        {
          process1(m_oActivityContext);
        }
      });
      // This object is registered as touch listener so onTouch can show pressed feedback for the
      // slot.
      oClickLayout1.setOnTouchListener(this);
    }

    if (R_UNUSED != R_ContainerClick2)
    {
      oClickLayout2 = (LinearLayout) m_oThisDialog.findViewById(R_ContainerClick2);
      oClickLayout2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View oClickedView)
        {
          process2(m_oActivityContext);
        }
      });
      oClickLayout2.setOnTouchListener(this);
    }

    if (R_UNUSED != R_ContainerClick3)
    {
      oClickLayout3 = (LinearLayout) m_oThisDialog.findViewById(R_ContainerClick3);
      oClickLayout3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View oClickedView)
        {
          process3(m_oActivityContext);
        }
      });
      oClickLayout3.setOnTouchListener(this);
    }

    if (R_UNUSED != R_ContainerClick4)
    {
      oClickLayout4 = (LinearLayout) m_oThisDialog.findViewById(R_ContainerClick4);
      oClickLayout4.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View oClickedView)
        {
          process4(m_oActivityContext);
        }
      });
      oClickLayout4.setOnTouchListener(this);
    }

    if (R_UNUSED != R_ContainerClick5)
    {
      oClickLayout5 = (LinearLayout) m_oThisDialog.findViewById(R_ContainerClick5);
      oClickLayout5.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View oClickedView)
        {
          process5(m_oActivityContext);
        }
      });
      oClickLayout5.setOnTouchListener(this);
    }

    if (R_UNUSED != R_ContainerClick6)
    {
      oClickLayout6 = (LinearLayout) m_oThisDialog.findViewById(R_ContainerClick6);
      oClickLayout6.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View oClickedView)
        {
          process6(m_oActivityContext);
        }
      });
      oClickLayout6.setOnTouchListener(this);
    }

    return m_oThisDialog;
  }

  /**
   * Puts each configured slot back to the unpressed background, for example after a touch-down
   * that never got its touch-up. An unconfigured slot is skipped, but a configured slot whose
   * layout is still null, because prepareDialog has not run, would be dereferenced.
   */
  public void reset()
  {
    if (R_UNUSED != R_ContainerClick1) oClickLayout1.setBackgroundResource(R.drawable.bg_header);
    if (R_UNUSED != R_ContainerClick2) oClickLayout2.setBackgroundResource(R.drawable.bg_header);
    if (R_UNUSED != R_ContainerClick3) oClickLayout3.setBackgroundResource(R.drawable.bg_header);
    if (R_UNUSED != R_ContainerClick4) oClickLayout4.setBackgroundResource(R.drawable.bg_header);
    if (R_UNUSED != R_ContainerClick5) oClickLayout5.setBackgroundResource(R.drawable.bg_header);
    if (R_UNUSED != R_ContainerClick6) oClickLayout6.setBackgroundResource(R.drawable.bg_header);
  }
}
