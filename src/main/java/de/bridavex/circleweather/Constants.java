/*
 * Gathers app-wide constants on top of those inherited from BaseConstants: the app package name, a
 * compile-time switch for the light build, numeric dialog ids and intent action strings.
 */
package de.bridavex.circleweather;

import de.bridavex.circleweather.base.BaseConstants;

public class Constants extends BaseConstants {

    public static final String APP_NAME = "de.bridavex.circleweather";

    /**
     * switch this to create a light version
     */
    public final static boolean LIGHT_VERSION = false;

    /**
     * Dialog ids run consecutively from 130 to 134, each a distinct value, so a new dialog needs
     * an unused number.
     */
    public static final int DIALOG_TRANSMITTION_PROGRESS = 130;
    public static final int DIALOG_TRANSMITTION_PROGRESS_ASGPS = 131;

    public static final int DIALOG_TRANSMITTION_PROGRESS_IN_BACKGROUND_STORED_DATA = 132;

    public static final int DIALOG_SELECT_LOCATION = 133;

    public static final int DIALOG_ABOUT_SENSORUSAGE = 134;

    public static final String ACTION_UPDATE_ALL = "de.bridavex.circleweather.UPDATE_ALL";

    /**
     * Unlike the other actions, this one uses an external launcher's namespace rather than the
     * app's own package prefix.
     */
    public static final String ACTION_ADW_PICK_ICON = "org.adw.launcher.icons.ACTION_PICK_ICON";

    public static final String ACTION_RELOAD_BACKUP = "de.bridavex.circleweather.RELOAD_BACKUP";

    public static final String ACTION_UPDATE_CACHE = "de.bridavex.circleweather.UPDATE_CACHE";

    public static final String ACTION_REBUILD_CACHE = "de.bridavex.circleweather.REBUILD_CACHE";
}
