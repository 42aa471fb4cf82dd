/*
 * Base class for dialogs that have a header caption but no fixed click slots. prepareDialog builds
 * the dialog once through the subclass's initDialog and sets the configured caption. The
 * setCaption overloads let a subclass change that caption later. The three lookup maps are created
 * empty here and are not otherwise read or written in this class.
 */
package com.bridavex.widget.circlelauncher.weatherservice.uielemets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;

public abstract class BaseDialogDynamic
{
  public static final String      LOG_IDENTIFIER=BaseDialogDynamic.class.getSimpleName();

  public Activity        m_oActivityContext;

  /**
   * Null until initDialog assigns it; prepareDialog relies on that assignment before using it.
   */
  public Dialog          m_oThisDialog = null;

  protected int             R_Container_Caption          = R_UNUSED;             // optional; if R_UNUSED no caption will be set; if set then R_Container_Caption_Text will be set as text of the header caption
  protected int             R_Container_Caption_Text     = R_UNUSED;             // string resource that is shown in R_Container_Caption

  protected HashMap<Integer, String> m_oLookupListindexToIndicator;
  protected HashMap<String, String> m_oLookupWoid2Latitude;
  protected HashMap<String, String> m_oLookupWoid2Longitude;

  protected static final int R_UNUSED = -1;

  abstract protected void initDialog(Context oActivityContext);

  /**
   * All three maps are created here, so subclasses can use them without null checks.
   */
  public BaseDialogDynamic(Activity oActivityContext)
  {
    m_oActivityContext = oActivityContext;

    m_oLookupListindexToIndicator = new HashMap<Integer, String>();
    m_oLookupWoid2Latitude = new HashMap<String, String>();
    m_oLookupWoid2Longitude = new HashMap<String, String>();
  }

  /**
   * Same flow as in BaseDialog, but with no click slots to wire.
   */
  public Dialog prepareDialog()
  {
    if (m_oThisDialog == null) initDialog(m_oActivityContext);

    if (R_UNUSED != R_Container_Caption)
    {
      TextView oCaption = (TextView) m_oThisDialog.findViewById(R_Container_Caption);
      oCaption.setText(R_Container_Caption_Text);
    }

    return m_oThisDialog;
  }

  /**
   * Empty hook so subclasses can reset their state.
   */
  public void reset()
  {
  }

  /**
   * Unlike prepareDialog, this does not check R_Container_Caption against R_UNUSED, and it needs
   * the dialog to be built already.
   */
  protected void setCaption(int nCaptionRessource)
  {
    TextView oCaption = (TextView) m_oThisDialog.findViewById(R_Container_Caption);
    oCaption.setText(nCaptionRessource);
  }

  protected void setCaption(String sCaptionText)
  {
    TextView oCaption = (TextView) m_oThisDialog.findViewById(R_Container_Caption);
    oCaption.setText(sCaptionText);
  }
}
