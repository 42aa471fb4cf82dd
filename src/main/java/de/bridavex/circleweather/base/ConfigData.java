/*
 * Holds one configuration as a plain mutable record: public fields with built-in defaults and no
 * methods, validation or range checks, so other code reads and writes the values directly. The
 * comment headings split the fields into general, widget-only, circle-only and contact-only
 * groups.
 */
package de.bridavex.circleweather.base;

public class ConfigData {

	// general configuration
	public int id;
	public String name = "backup";
	public int style = 0;
	public int type = 0;
	public int subType = 0;
	public String items = "";
	public int iconId = 10079283;
	public String iconPath = "";
	public String label = "Launcher";
	public int labelColor = 0xfffffffe;
	public int labelPosition = 0;
	public int textSize = 25;
	public int textColor = 0xfffffffe;
	public int iconSize = 100;
	public int dimValue = 85;
	public boolean instantDim = false;
	public boolean blurBackground = false;
	public boolean forceCenter = false;
	public boolean forceFullscreen = false;
	public boolean vibrateOnOpen = false;
	public int alignmentOffsetX = 0;
	public int alignmentOffset = 0;

	// widget configuration only
	public int widgetPosition = 0;
	public int widgetSize = 100;
	public int widgetIconTransparency = 0;
	
	//circle style only
	public int circleSize = 0;
	public int iconSpacingX = 0;
	public int iconSpacingY = 0;
	public int circleColor = 0x596d6d6d;
	
	//contact styles only
	public int contactsShortClickBehavior = 0;
	public boolean showContactsApp = false;
	public int contactsMode = 0;
	public int locale = 0;
	/**
	 * Both theme names default to null, unlike the other String fields, so code reading them must
	 * handle null.
	 */
	public String adwTheme = null;
	public String goTheme = null;
	
	/**
	 * The fields from here on sit under no heading, so the style they apply to is not marked.
	 */
	public int openingAnimation = 4;
	public int openingAnimationSpeed = 1000;
	public boolean inverseSortOrder = false;
	public int launcherLabelPosition = 0;
	public int widgetTextSize = 12;
	public int launcherVisualStartValue = -1;
	public int launcherVisualEndValue = -1;
	public int launcherOutlineColor = 0x50b9b9b9;
	public int launcherOutlineLineWidth = 2;
	public boolean useParallaxFx = false;
	public int updaterate = 2;
}
