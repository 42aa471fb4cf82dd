/*
 * Shows a no-title dialog with a caption, a hidden or visible back button, and a WebView filled
 * with a bundled HTML hint page. The page is chosen by the application's current language.
 * prepareDialog shows the dialog with an invisible back button and leaves the WebView content
 * alone. prepareDialogForDirectMessage makes the back button visible and loads the hint page
 * through setResultMessage. Tapping the interaction button or the content container cancels the
 * dialog. No click slots are configured, so the six processN hooks are never called.
 */
package com.bridavex.widget.circlelauncher.weatherservice.uielemets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.bridavex.circleweather.AccessControlToken;
import de.bridavex.circleweather.R;
import de.bridavex.circleweather.base.CircleWeatherWidgetConfigureBase;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class HtmlContentDialog extends BaseDialog
{
  public static final String LOG_IDENTIFIER = HtmlContentDialog.class.getSimpleName();
  /**
   * Kept with its concrete type so setResultMessage can reach getApplication and read assets.
   */
  CircleWeatherWidgetConfigureBase oContext;

  public HtmlContentDialog(CircleWeatherWidgetConfigureBase oActivityContext)
  {
    super(oActivityContext);
    oContext = oActivityContext;

    // Setting these makes the base prepareDialog fill the header caption on every call.
    R_Container_Caption = R.id.htmlcontent_Textview_Caption;
    R_Container_Caption_Text = R.string.dialog_title_firstrun;
  }

  @Override
  protected void process1(Activity oActivityContext)
  {
  }

  @Override
  protected void process2(Activity oActivityContext)
  {
  }

  @Override
  protected void process3(Activity oActivityContext)
  {
  }

  @Override
  protected void process4(Activity oActivityContext)
  {
  }

  @Override
  protected void process5(Activity oActivityContext)
  {
  }

  @Override
  protected void process6(Activity oActivityContext)
  {
  }
  
  /**
   * The parameter shadows the field of the same name, so the Dialog is built on the context that
   * prepareDialog passes in, which is the activity given to the constructor.
   */
  @Override
  protected void initDialog(Context oContext)
  {
    m_oThisDialog = new Dialog(oContext);

    m_oThisDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    m_oThisDialog.setContentView(R.layout.dialogview_htmlcontent);

    ImageView oBackButton = (ImageView) m_oThisDialog.findViewById(R.id.htmlcontent_Button_Back);
    // GONE only until the first prepare call, which switches the button to INVISIBLE or VISIBLE.
    oBackButton.setVisibility(View.GONE);

    ImageView oInteractionBack = (ImageView) m_oThisDialog.findViewById(R.id.htmlcontent_Button_Interaction);
    oInteractionBack.setImageResource(R.drawable.button_send);
    oInteractionBack.setVisibility(View.VISIBLE);
    // Both this button and the whole content container just cancel the dialog.
    oInteractionBack.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { processClickEnd(); } });

    LinearLayout oFullClickToGoBack = (LinearLayout) m_oThisDialog.findViewById(R.id.htmlcontentcontainer);
    oFullClickToGoBack.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { processClickEnd(); } });
  }

  private void processClickEnd()
  {
    m_oThisDialog.cancel();
  }

  @Override
  public void reset()
  {
    super.reset();
    internalReset();
  }

  public void internalReset()
  {
  }

  @Override
  public boolean onTouch(View oView, MotionEvent oMotionEvent)
  {
    return super.onTouch(oView, oMotionEvent);
  }

  @Override
  public Dialog prepareDialog()
  {
    // The base call must come first because it may be what creates m_oThisDialog, which is used
    // below.
    Dialog oDialog = super.prepareDialog();
    internalReset();

    ImageView oBackButton = (ImageView) m_oThisDialog.findViewById(R.id.htmlcontent_Button_Back);
    // INVISIBLE keeps the button's layout space while hiding it.
    oBackButton.setVisibility(View.INVISIBLE);

    return(oDialog);
  }

  /**
   * Unlike prepareDialog, this also loads the hint page into the WebView each time.
   */
  public Dialog prepareDialogForDirectMessage()
  {
    Dialog oDialog = super.prepareDialog();
    internalReset();
    ImageView oBackButton = (ImageView) m_oThisDialog.findViewById(R.id.htmlcontent_Button_Back);
    oBackButton.setVisibility(View.VISIBLE);

    setResultMessage();
    
    return(oDialog);
  }

  /**
   * Picks the English page by default and switches to the German one when the language code starts
   * with "de", ignoring case. For example, "de-DE" or "DE" give the German page, while "en" or a
   * null language give the English page.
   */
  public void setResultMessage()
  {
      WebView oHint = (WebView) m_oThisDialog.findViewById(R.id.mybrowser);
      AccessControlToken oToken = (AccessControlToken) oContext.getApplication();
      String sFileToShow="hints_en.html";
      String sLang=oToken.getCurrentLanguage();
      if (sLang != null)
      {
        if (sLang.toLowerCase().startsWith("de"))
        {
          sFileToShow="hints_de.html";
        }
      }
      String sLoadUrl="";
      // If the asset cannot be read, readTemplateView returns an empty string and the WebView
      // shows an empty page.
      String sContent=sLoadUrl+readTemplateView(oContext, sFileToShow);

      final WebSettings oWebSettings=oHint.getSettings();
			oWebSettings.setJavaScriptEnabled(true);
			oWebSettings.setPluginsEnabled(true);

      oHint.setScrollContainer(false);
      oHint.setBackgroundColor(Color.parseColor("#FFFFFF"));
      // The content is passed inline with an explicit MIME type and encoding, so nothing is
      // fetched from the base URL.
      oHint.loadDataWithBaseURL("http://www.google.de", sContent, "text/html", "utf-8", null);
  }

  /**
   * Reads a text file from the assets
   * @param activity activity whose assets are read
   * @param sTemplateFileName name of the asset file
   * @return the file content, or an empty string if it could not be read
   */
  private static CharSequence readTemplateView(Activity activity, String sTemplateFileName)
  {
    BufferedReader inputReader = null;
    try
    {
      inputReader = new BufferedReader(new InputStreamReader(activity.getAssets().open(sTemplateFileName), "UTF-8"));

      StringBuilder oBuilder = new StringBuilder();
      String aux = "";

      // A newline is appended after each line read, including the last one, so the text ends with
      // a newline.
      while ((aux = inputReader.readLine()) != null)
      {
        oBuilder.append(aux).append('\n');
      }
      return oBuilder;
    }
    catch (IOException e) {}
    finally
    {
      // Runs on both the return path and the exception path, so the reader is closed either way.
      closeStream(inputReader);
    }
    return "";
  }

  /**
   * Any failure during close is swallowed, so cleanup never replaces the method's result.
   */
  private static void closeStream(Closeable stream)
  {
    if (stream != null)
    {
      try
      {
        stream.close();
      }
      catch (IOException e) {}
    }
  }
}
