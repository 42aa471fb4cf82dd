/*
 * Shared constants for the app, held as static finals in one class: intent extra keys, dialog,
 * request-code and menu IDs, int codes for styles, animations, positions and contact behaviour,
 * content-provider authorities with their table and column names, and color values. The int,
 * boolean and String fields are compile-time constants, which javac copies into every class that
 * reads them, so changing one means recompiling those readers. The three Uri fields are not; they
 * are built by Uri.parse when the class is initialised. Several groups run in parallel, such as
 * the configuration and backup column names, which agree string for string.
 */
package de.bridavex.circleweather.base;

import android.graphics.Color;
import android.net.Uri;

public class BaseConstants {
	/**
	 * Set <b>GLOBAL_DEBUG</b> for Debugging
	 */
	public static final boolean GLOBAL_DEBUG = false;
	/**
	 * Both debug flags are compile-time false, so javac may leave out any if block guarded by
	 * them. Turning either on therefore needs a rebuild of the code that tests it.
	 */
	public static final boolean GLOBAL_DEBUG_TIMING = false;

	/**
	 * MARKET_VERSION below is set to GOOGLE_MARKET, which is 1, so in this build a comparison with
	 * AMAZON_APPSTORE (0) is false.
	 */
	public static final int GOOGLE_MARKET = 1;
	public static final int AMAZON_APPSTORE = 0;

	/**
	 * Type of MARKET to use (GOOGLE_MARKET or AMAZON_APPSTORE or ..)
	 */
	public static final int MARKET_VERSION = GOOGLE_MARKET;

	/**
	 * Prefix shared by every extra key below. For example, FORCE_BUY_EXTRA is this prefix followed
	 * by forceBuyExtra. Senders and receivers should refer to the constant rather than retype the
	 * string, because any difference in the key makes the lookup miss.
	 */
	public static final String EXTRA_PACKAGE = "de.bridavex.cicleweather.base.";

	public static final String LIGHT_VERSION_EXTRA = EXTRA_PACKAGE + "lightVersionExtra";
	public static final String SELECTED_APPS_EXTRA = EXTRA_PACKAGE + "selectedAppsExtra";
	public static final String SELECTED_CONTACTS_EXTRA = EXTRA_PACKAGE + "selectedContactsExtra";
	public static final String SELECTED_BOOKMARKS_EXTRA = EXTRA_PACKAGE + "selectedBookmarksExtra";
	public static final String ICON_ID_EXTRA = EXTRA_PACKAGE + "iconIdExtra";
	public static final String ICON_PATH_EXTRA = EXTRA_PACKAGE + "iconPathExtra";
	public static final String FORCE_BUY_EXTRA = EXTRA_PACKAGE + "forceBuyExtra";
	public static final String CONTACT_MODE_EXTRA = EXTRA_PACKAGE + "contactModeExtra";

	/**
	 * Dialog IDs; each of the three values is distinct.
	 */
	public static final int DIALOG_SHOW_MARKET_ID = 0;
	public static final int DIALOG_SHOW_ONLY_FULL_VERSION_ID = 1;
	public static final int DIALOG_FIRST_START_ID = 2;

	/**
	 * Image lookup result: 0 means success, the positive values name a specific failure, and -1
	 * means the state has not been determined yet.
	 */
	public static final int STATE_IMAGE_OK = 0;
	public static final int STATE_NO_SDCARD_MOUNTED = 1;
	public static final int STATE_NO_IMAGE_FOUND = 2;
	public static final int STATE_IMAGE_UNKNOWN = -1;

	/**
	 * A single code of its own, kept well above the 1 to 7 request codes below so it does not
	 * clash with them.
	 */
	public static final int RESULT_CODE_USER_SELECT_SENSORTEMEPRATUR = 107;

	/**
	 * Request codes for the picker activities. They run from 1 to 6 and continue with
	 * CROP_IMAGE_ACTIVITY at 7, so each result can be told apart by its code alone.
	 */
	public static final int PICK_APPS_ACTIVITY = 1;
	public static final int PICK_CONTACTS_ACTIVITY = 2;
	public static final int PICK_BOOKMARKS_ACTIVITY = 3;
	public static final int PICK_ICON_ACTIVITY = 4;
	public static final int PICK_GALLERY_IMAGE_ACTIVITY = 5;
	public static final int PICK_ICON_FROM_ICON_PACK = 6;

	public static final int CROP_IMAGE_ACTIVITY = 7;

	/**
	 * 99 stands apart from the 1 to 7 picker and crop codes.
	 */
	public static final int SHOW_ABOUT_ACTIVITY = 99;

	/**
	 * Item type codes 0 to 4; TYPE_MIXED and TYPE_SPECIAL follow the three plain kinds.
	 */
	public static final int TYPE_APPS = 0;
	public static final int TYPE_CONTACTS = 1;
	public static final int TYPE_BOOKMARKS = 2;
	public static final int TYPE_MIXED = 3;
	public static final int TYPE_SPECIAL = 4;

	/** Open launcher in full circle */
	public static final int STYLE_CIRCLE = 0;
	/**
	 * Layout style codes 0 to 7. The two styles documented above, circle and square, are 0 and 5.
	 */
	public static final int STYLE_HORIZONTAL_LINE = 1;
	public static final int STYLE_VERTICAL_LINE = 2;
	public static final int STYLE_LONG_SIDE_LINE = 3;
	public static final int STYLE_SHORT_SIDE_LINE = 4;
	/** Open launcher in square style */
	public static final int STYLE_SQUARE = 5;
	public static final int STYLE_DOUBLE_CIRCLE = 6;
	public static final int STYLE_FOLDER = 7;

	/**
	 * Opening animation codes form one unbroken range from 0 to 18. ANIMATION_NO_ANIMATION sits at
	 * 13, between the bounce codes and the roll codes.
	 */
	public static final int ANIMATION_DEFAULT = 0;
	public static final int ANIMATION_ACCELERATE_IN = 1;
	public static final int ANIMATION_DECELERATE_IN = 2;
	public static final int ANIMATION_BOUNCE_IN = 3;
	public static final int ANIMATION_OVERSHOOT_IN = 4;
	public static final int ANIMATION_SLIDE_IN_TOP = 5;
	public static final int ANIMATION_SLIDE_IN_BOTTOM = 6;
	public static final int ANIMATION_SLIDE_IN_LEFT = 7;
	public static final int ANIMATION_SLIDE_IN_RIGHT = 8;
	public static final int ANIMATION_BOUNCE_IN_TOP = 9;
	public static final int ANIMATION_BOUNCE_IN_BOTTOM = 10;
	public static final int ANIMATION_BOUNCE_IN_LEFT = 11;
	public static final int ANIMATION_BOUNCE_IN_RIGHT = 12;
	public static final int ANIMATION_NO_ANIMATION = 13;

	/**
	 * The roll variants take 14 to 17 in the same top, bottom, left, right order used by the
	 * slide-in (5 to 8) and bounce-in (9 to 12) codes.
	 */
	public static final int ANIMATION_ROLL_IN_TOP = 14;
	public static final int ANIMATION_ROLL_IN_BOTTOM = 15;
	public static final int ANIMATION_ROLL_IN_LEFT = 16;
	public static final int ANIMATION_ROLL_IN_RIGHT = 17;

	public static final int ANIMATION_ROLL_IN_CENTER = 18;

	/**
	 * The directory name starts with a dot, which hides it from default listings on Unix-like file
	 * systems.
	 */
	public static final String CIRCLE_LAUNCHER_BACKUP_DIR = ".circleweather_backup";

	public static final String CIRCLE_LAUNCHER_LICENSE_FILE = "license.key";

	/**
	 * Short-click actions for contacts, coded 0 to 3.
	 */
	public static final int CONTACTS_SHORT_CLICK_DIRECT_DIAL = 0;
	public static final int CONTACTS_SHORT_CLICK_QUICKINFO = 1;
	public static final int CONTACTS_SHORT_CLICK_EMAIL = 2;
	public static final int CONTACTS_SHORT_CLICK_SMS = 3;

	/**
	 * This one is a String key, while the three values after it are the int codes for which
	 * contacts are shown.
	 */
	public static final String CONTACTS_SHOW_CONTACT_APP = "contactapp";
	public static final int CONTACTS_SHOW_DEFAULT = 0;
	public static final int CONTACTS_SHOW_WITH_PHONES = 1;
	public static final int CONTACTS_SHOW_ALL = 2;

	/**
	 * Sub-type codes 0 to 2.
	 */
	public static final int SUB_TYPE_RECENT_APPS = 0;
	public static final int SUB_TYPE_LAST_CALLS = 1;
	public static final int SUB_TYPE_MISSED_CALLS = 2;

	public static final String AUTHORITY = "de.bridavex.circleweather.config";
	public static final String TABLE_WIDGETS_CONFIGURATION = "configuration";
	public static final String TABLE_WIDGETS_NEW_CONFIGURATION = "new_configuration";
	public static final String TABLE_WIDGETS_BACKUP = "backup";
	public static final String TABLE_WIDGETS_NEW_BACKUP = "new_backup";
	public static final String TABLE_CACHE = "cache";
	/**
	 * Uri.parse runs during class initialisation, so this field is not a compile-time constant and
	 * is read from this class at run time.
	 */
	public static final Uri CONFIGURATION_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_WIDGETS_CONFIGURATION);

	public static final Uri BACKUP_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_WIDGETS_BACKUP);

	public static final Uri CACHE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CACHE);

	/**
	 * Widget label placement codes 0 to 3.
	 */
	public static final int WIDGET_LABEL_POSITION_DEFAULT = 0;
	public static final int WIDGET_LABEL_POSITION_LABEL_BELOW = 1;
	public static final int WIDGET_LABEL_POSITION_LABEL_BELOW_HC = 2;
	public static final int WIDGET_LABEL_POSITION_LABEL_BELOW_SAMSUNG = 3;

	/**
	 * The units of these defaults are not stated here; both are plain ints.
	 */
	public static final int WIDGET_DEFAULT_TEXT_SIZE = 12;
	public static final int WIDGET_UPDATERATE_DEFAULT = 2;

	/**
	 * Main menu entry indexes, numbered 0 to 6 in order.
	 */
	public static final int MAIN_MENU_TYPE = 0;
	public static final int MAIN_MENU_ITEMS = 1;
	public static final int MAIN_MENU_STYLE = 2;
	public static final int MAIN_MENU_COLOR = 3;
	public static final int MAIN_MENU_LABEL = 4;
	public static final int MAIN_MENU_SAVE_RESTORE = 5;
	public static final int MAIN_MENU_EXT_CONFIG = 6;

	/**
	 * Save/restore sub-menu indexes, numbered 0 to 2 in the same order as MENU_SAVE, MENU_RESTORE
	 * and MENU_DELETE further down.
	 */
	public static final int SUB_MENU_SAVE = 0;
	public static final int SUB_MENU_RESTORE = 1;
	public static final int SUB_MENU_DELETE = 2;

	/**
	 * Locale choices; 0 keeps the default and 1 to 3 pick a language.
	 */
	public static final int LOCALE_DEFAULT = 0;
	public static final int LOCALE_EN = 1;
	public static final int LOCALE_DE = 2;
	public static final int LOCALE_CN = 3;

	/**
	 * An integer schema version, kept apart from the two database file names below.
	 */
	public static final int DATABASE_VERSION = 9;
	public static final String DATABASE_NAME = "newcircleweather.db";
	public static final String DATABASE_WEATHER_NAME = "datacircleweather.db";

	public static final int COLOR_DEFAULT_SENSOR_TEMPERAUTR_CIRCLE = 0x596D6D6D;
	public static final int COLOR_DEFAULT_SENSOR_TEMPERAUTR_CIRCLEBORDER = 0x50B9B9B9;
	/**
	 * A second authority, for weather data. WEATHER_URI is built from it in the same pattern as
	 * the configuration Uris.
	 */
	public static final String AUTHORITY_WEATHERDATA = "de.bridavex.circleweather.data";
	public static final String TABLE_WEATHER = "weatherdata";
	public static final Uri WEATHER_URI = Uri.parse("content://" + AUTHORITY_WEATHERDATA + "/" + TABLE_WEATHER);
	/**
	 * Weather table columns; each string differs from the others.
	 */
	public static final String COLUMNS_WEATHER_WVALUE = "wvalue";
	public static final String COLUMNS_WEATHER_WCONDITION = "wcondition";
	public static final String COLUMNS_WEATHER_WRAW = "wraw";
	public static final String COLUMNS_WEATHER_WIDGET_WOID = "woid";
	public static final String COLUMNS_WEATHER_WIDGET_WMODE = "wmode";
	public static final String COLUMNS_WEATHER_WIDGET_GPS_LAT = "glat";
	public static final String COLUMNS_WEATHER_WIDGET_GPS_LON = "glon";
	public static final String COLUMNS_WEATHER_WIDGET_DESTINATION = "destination";
	public static final String COLUMNS_WEATHER_WIDGET_UNIT = "unit";
	public static final String COLUMNS_WEATHER_UPDATEINTERVALL = "updateintervall";
	public static final String COLUMNS_WEATHER_WIDGET_LANGUAGE = "language";
	public static final String COLUMNS_WEATHER_LASTUPDATETIME = "lastupdate";
	/**
	 * Cache table columns. The name column string is also used by COLUMNS_BACKUP_NAME.
	 */
	public static final String COLUMNS_CACHE_APP_NAME = "name";
	public static final String COLUMNS_CACHE_APP_ICON = "icon";
	public static final String COLUMNS_CACHE_APP_LABEL = "label";
	/**
	 * Horizontal and vertical position codes, each 0 to 2. The WIDGET_POSITION values further down
	 * equal 3 times X plus Y plus 1. For example, right (2) and bottom (2) give 3·2 + 2 + 1 = 9,
	 * which is WIDGET_POSITION_RIGHT_BOTTOM.
	 */
	public static final int WIDGET_X_POS_LEFT = 0;
	public static final int WIDGET_X_POS_MIDDLE = 1;
	public static final int WIDGET_X_POS_RIGHT = 2;
	public static final int WIDGET_Y_POS_TOP = 0;
	public static final int WIDGET_Y_POS_MIDDLE = 1;
	public static final int WIDGET_Y_POS_BOTTOM = 2;

	// Menu ID's
	public static final int MENU_MAIN = 1;
	/**
	 * Menu state codes 1 to 4; MENU_MAIN and MENU_STATE_MAIN share the value 1.
	 */
	public static final int MENU_STATE_MAIN = 1;
	public static final int MENU_STATE_LAUNCHER_MORE = 2;
	public static final int MENU_STATE_WIDGET_MORE = 3;
	public static final int MENU_STATE_SETTINGS_MORE = 4;

	/**
	 * Settings menu IDs are in the 300s. The "more" entry is 310, and its sub-items follow from
	 * 311.
	 */
	public static final int MENU_SETTINGS_DIMM = 301;
	public static final int MENU_SETTINGS_INSTANT_DIMM = 302;
	public static final int MENU_SETTINGS_BLUR = 303;
	public static final int MENU_SETTINGS_MORE = 310;
	public static final int MENU_SETTINGS_MORE_FORCE_FULLSCREEN = 311;
	public static final int MENU_SETTINGS_MORE_VIBRATE = 312;
	public static final int MENU_SETTINGS_MORE_CONTACT_CLICK_BEHAVIOUR = 313;
	public static final int MENU_SETTINGS_MORE_DISPLAYED_CONTACTS = 314;
	public static final int MENU_SETTINGS_MORE_CHANGE_LOCALE = 315;
	public static final int MENU_SETTINGS_MORE_RELOAD_BACKUP_FILES = 317;
	public static final int MENU_SETTINGS_MORE_PARALLAX_FX = 318;

	/**
	 * Widget menu IDs are in the 200s, with the "more" sub-items from 211. TRANSPARENCY (214) is
	 * declared before LABEL_POSITION (213), but no value is repeated.
	 */
	public static final int MENU_WIDGET_LABEL = 200;
	public static final int MENU_WIDGET_FORCE_UPDATE = 202;
	public static final int MENU_WIDGET_MORE = 210;
	public static final int MENU_WIDGET_MORE_ICON_SIZE = 211;
	public static final int MENU_WIDGET_MORE_LABEL_COLOR = 212;
	public static final int MENU_WIDGET_MORE_TRANSPARENCY = 214;
	public static final int MENU_WIDGET_MORE_LABEL_POSITION = 213;
	public static final int MENU_WIDGET_MORE_LABEL_TEXT_SIZE = 215;
	public static final int MENU_WIDGET_MORE_UPPDATEINTERVALL = 216;

	/**
	 * Launcher menu IDs are in the 100s, with "more" at 110 and its sub-items from 111 to 128. The
	 * hundreds groups shown here do not overlap one another.
	 */
	public static final int MENU_LAUNCHER_TYPE = 100;
	public static final int MENU_LAUNCHER_SELECTED_ITEMS = 101;
	public static final int MENU_LAUNCHER_STYLE = 102;
	public static final int MENU_LAUNCHER_MORE = 110;
	public static final int MENU_LAUNCHER_MORE_OPEN_STYLE = 111;
	public static final int MENU_LAUNCHER_MORE_CIRCLE_SIZE = 112;
	public static final int MENU_LAUNCHER_MORE_SHOW_CENTERED = 113;
	public static final int MENU_LAUNCHER_MORE_LAUNCHER_COLOR = 114;
	public static final int MENU_LAUNCHER_MORE_X_Y_OFFSET = 115;
	public static final int MENU_LAUNCHER_MORE_ICON_SIZE = 116;
	public static final int MENU_LAUNCHER_MORE_ICON_TEXT_SIZE = 117;
	public static final int MENU_LAUNCHER_MORE_ICON_TEXT_COLOR = 118;
	public static final int MENU_LAUNCHER_MORE_SHOW_CONTACT_APP = 120;
	public static final int MENU_LAUNCHER_MORE_OPENING_ANIMATION = 121;
	public static final int MENU_LAUNCHER_MORE_OPENING_ANIMATION_SPEED = 122;
	public static final int MENU_LAUNCHER_MORE_INVERSE_SORT_ORDER = 123;
	public static final int MENU_LAUNCHER_MORE_LAUNCHER_LABEL_POSITION = 124;
	public static final int MENU_LAUNCHER_MORE_LAUNCHER_OUTLINE_COLOR = 125;
	public static final int MENU_LAUNCHER_MORE_LAUNCHER_OUTLINE_LINE = 126;
	public static final int MENU_LAUNCHER_MORE_ICON_SPACING_X = 127;
	public static final int MENU_LAUNCHER_MORE_ICON_SPACING_Y = 128;

	/**
	 * Save, restore and delete menu IDs are in the 400s.
	 */
	public static final int MENU_SAVE = 400;
	public static final int MENU_RESTORE = 401;
	public static final int MENU_DELETE = 402;

	/**
	 * About has 500 to itself.
	 */
	public static final int MENU_ABOUT = 500;

	/**
	 * Download and share menu IDs are in the 600s.
	 */
	public static final int MENU_DOWNLOAD_LOCK_SCREEN_WATCH = 600;
	public static final int MENU_DOWNLOAD_MORE_BRIDAVEX = 601;
	public static final int MENU_SHARE = 602;

	/**
	 * Configuration table column names. Each has a backup counterpart below with the same string,
	 * so one key addresses the same column in both tables.
	 */
	public static final String COLUMNS_CONFIGURATION_TYPE = "type";
	public static final String COLUMNS_CONFIGURATION_ITEMS = "items";
	public static final String COLUMNS_CONFIGURATION_ICON = "icon";
	public static final String COLUMNS_CONFIGURATION_ICON_SIZE = "iconsize";
	public static final String COLUMNS_CONFIGURATION_ICON_ICON = "iconicon";
	public static final String COLUMNS_CONFIGURATION_TEXT_SIZE = "textsize";
	public static final String COLUMNS_CONFIGURATION_STYLE = "style";
	public static final String COLUMNS_CONFIGURATION_CIRCLE_SIZE = "circlesize";
	public static final String COLUMNS_CONFIGURATION_WIDGET_LABEL_POSITION = "labelposition";
	public static final String COLUMNS_CONFIGURATION_LABEL_COLOR = "labelcolor";
	public static final String COLUMNS_CONFIGURATION_LABEL = "label";

	public static final String COLUMNS_CONFIGURATION_ALIGNMENT_FIX = "alignmentfix";
	public static final String COLUMNS_CONFIGURATION_DATA = "data";
	public static final String COLUMNS_CONFIGURATION_FORCE_FULLSCREEN = "forcefullscreen";
	public static final String COLUMNS_CONFIGURATION_BLUR = "blur";
	public static final String COLUMNS_CONFIGURATION_SHORT_CLICK_BEHAVIOR = "shortclickbehavior";
	public static final String COLUMNS_CONFIGURATION_SHOW_PHONE_CONTACTS_ONLY = "showphonecontactsonly";
	public static final String COLUMNS_CONFIGURATION_DIM_VALUE = "dimvalue";
	public static final String COLUMNS_CONFIGURATION_INSTANT_DIM = "instantdim";
	public static final String COLUMNS_CONFIGURATION_FORCE_CENTER = "forcecenter";
	public static final String COLUMNS_CONFIGURATION_CIRCLE_COLOR = "circlecolor";
	public static final String COLUMNS_CONFIGURATION_WIDGET_SIZE = "widgetsize";
	public static final String COLUMNS_CONFIGURATION_WIDGET_POSITION = "widgetposition";
	public static final String COLUMNS_CONFIGURATION_WIDGET_TRANSPARENCY = "widgettransparency";
	public static final String COLUMNS_CONFIGURATION_CUSTOM_ICON_PATH = "iconpath";

	/**
	 * The backup columns match the configuration columns string for string. Only the name column
	 * is extra here; the icon path column matches COLUMNS_CONFIGURATION_CUSTOM_ICON_PATH.
	 */
	public static final String COLUMNS_BACKUP_NAME = "name";
	public static final String COLUMNS_BACKUP_TYPE = "type";
	public static final String COLUMNS_BACKUP_ITEMS = "items";
	public static final String COLUMNS_BACKUP_ICON = "icon";
	public static final String COLUMNS_BACKUP_ICON_SIZE = "iconsize";
	public static final String COLUMNS_BACKUP_ICON_ICON = "iconicon";
	public static final String COLUMNS_BACKUP_TEXT_SIZE = "textsize";
	public static final String COLUMNS_BACKUP_STYLE = "style";
	public static final String COLUMNS_BACKUP_CIRCLE_SIZE = "circlesize";
	public static final String COLUMNS_BACKUP_WIDGET_LABEL_POSITION = "labelposition";
	public static final String COLUMNS_BACKUP_LABEL_COLOR = "labelcolor";
	public static final String COLUMNS_BACKUP_LABEL = "label";

	public static final String COLUMNS_BACKUP_ALIGNMENT_FIX = "alignmentfix";
	public static final String COLUMNS_BACKUP_DATA = "data";
	public static final String COLUMNS_BACKUP_FORCE_FULLSCREEN = "forcefullscreen";
	public static final String COLUMNS_BACKUP_BLUR = "blur";
	public static final String COLUMNS_BACKUP_SHORT_CLICK_BEHAVIOR = "shortclickbehavior";
	public static final String COLUMNS_BACKUP_SHOW_PHONE_CONTACTS_ONLY = "showphonecontactsonly";
	public static final String COLUMNS_BACKUP_DIM_VALUE = "dimvalue";
	public static final String COLUMNS_BACKUP_INSTANT_DIM = "instantdim";
	public static final String COLUMNS_BACKUP_FORCE_CENTER = "forcecenter";
	public static final String COLUMNS_BACKUP_CIRCLE_COLOR = "circlecolor";
	public static final String COLUMNS_BACKUP_WIDGET_SIZE = "widgetsize";
	public static final String COLUMNS_BACKUP_WIDGET_POSITION = "widgetposition";
	public static final String COLUMNS_BACKUP_WIDGET_TRANSPARENCY = "widgettransparency";

	/** Path where the custom icon is stored */
	public static final String COLUMNS_BACKUP_ICON_PATH = "iconpath";

	/**
	 * Negative codes that sit alongside real colors. With LABEL_COLOR_DEFAULT (-2), they take -1,
	 * -2 and -3. None of them can equal the plain RGB constants below, which all lie between 0 and
	 * 0xffffff.
	 */
	public static final int COLOR_CUSTOM = -1;
	public static final int COLOR_APP_ICON = -3;

	/**
	 * Plain 24-bit RGB values with no alpha byte, named after their own hex value.
	 */
	public static final int COLOR_000000 = 0x000000;
	public static final int COLOR_003399 = 0x003399;
	public static final int COLOR_00cc00 = 0x00cc00;
	public static final int COLOR_00ffff = 0x00ffff;
	public static final int COLOR_ff00ff = 0xff00ff;
	public static final int COLOR_669900 = 0x669900;
	public static final int COLOR_6699ff = 0x6699ff;
	public static final int COLOR_808080 = 0x808080;
	public static final int COLOR_ff6600 = 0xff6600;
	public static final int COLOR_ff9900 = 0xff9900;
	public static final int COLOR_ffcc00 = 0xffcc00;
	public static final int COLOR_ffffff = 0xffffff;
	public static final int COLOR_cc0000 = 0xcc0000;
	public static final int COLOR_99cc33 = 0x99cc33;
	public static final int COLOR_404040 = 0x404040;
	public static final int COLOR_3366cc = 0x3366cc;

	public static final int COLOR_fe0338 = 0xfe0338;

	public static final int COLOR_fcece8 = 0xfcece8;
	public static final int COLOR_bfbfbf = 0xbfbfbf;

	public static final int COLOR_2d2d2d = 0x2d2d2d;
	public static final int COLOR_f4d04b = 0xf4d04b;
	public static final int COLOR_3f1f47 = 0x3f1f47;
	public static final int COLOR_f24507 = 0xf24507;
	public static final int COLOR_17c0ef = 0x17c0ef;
	public static final int COLOR_c2e20d = 0xc2e20d;
	public static final int COLOR_00cebd = 0x00cebd;

	// Alpha
	public static final int COLOR_000000_GLASS = 0x00000050;
	/**
	 * Each glass value shifts the RGB one byte to the left and puts 0x50 in the lowest byte. For
	 * example, 0x003399 becomes 0x00339950. For colors whose first byte is 0x80 or more, such as
	 * 0xff00ff, the shift sets the sign bit, so the int comes out negative (0xff00ff50).
	 */
	public static final int COLOR_003399_GLASS = (COLOR_003399 << 8) | 0x50;
	public static final int COLOR_00cc00_GLASS = (COLOR_00cc00 << 8) | 0x50;
	public static final int COLOR_00ffff_GLASS = (COLOR_00ffff << 8) | 0x50;
	public static final int COLOR_ff00ff_GLASS = (COLOR_ff00ff << 8) | 0x50;
	public static final int COLOR_669900_GLASS = (COLOR_669900 << 8) | 0x50;
	public static final int COLOR_6699ff_GLASS = (COLOR_6699ff << 8) | 0x50;
	public static final int COLOR_808080_GLASS = (COLOR_808080 << 8) | 0x50;
	public static final int COLOR_ff6600_GLASS = (COLOR_ff6600 << 8) | 0x50;
	public static final int COLOR_ff9900_GLASS = (COLOR_ff9900 << 8) | 0x50;
	public static final int COLOR_ffcc00_GLASS = (COLOR_ffcc00 << 8) | 0x50;
	public static final int COLOR_ffffff_GLASS = (COLOR_ffffff << 8) | 0x50;
	public static final int COLOR_cc0000_GLASS = (COLOR_cc0000 << 8) | 0x50;
	public static final int COLOR_99cc33_GLASS = (COLOR_99cc33 << 8) | 0x50;
	public static final int COLOR_404040_GLASS = (COLOR_404040 << 8) | 0x50;
	public static final int COLOR_bfbfbf_GLASS = (COLOR_bfbfbf << 8) | 0x50;
	public static final int COLOR_3366cc_GLASS = (COLOR_3366cc << 8) | 0x50;

	/** Use value automatic fitting to screen */
	public static final int LAUNCHER_VALUE_AUTO = -1;
	/**
	 * Both size sentinels mean automatic, but they use different numbers: the launcher uses -1 and
	 * the widget circle size uses 0.
	 */
	public static final int WIDGET_CIRCLE_SIZE_AUTO = 0;

	public static final int LABEL_COLOR_DEFAULT = -2;
	/**
	 * Color.argb packs alpha, red, green and blue into one int. Alpha 80 (0x50) with gray 128
	 * (0x80) gives 0x50808080, and the transparent variant below has alpha 0, giving 0x00808080.
	 */
	public static final int WIDGET_CIRCLE_COLOR = Color.argb(80, 128, 128, 128);
	public static final int WIDGET_CIRCLE_TRANSPARENT_COLOR = Color.argb(0, 128, 128, 128);

	/**
	 * 0 is automatic placement. The values 1 to 9 run down each column, top to bottom, and then
	 * across from left to right.
	 */
	public static final int WIDGET_POSITION_AUTO = 0;
	public static final int WIDGET_POSITION_LEFT_TOP = 1;
	public static final int WIDGET_POSITION_LEFT_MIDDLE = 2;
	public static final int WIDGET_POSITION_LEFT_BOTTOM = 3;
	public static final int WIDGET_POSITION_MIDDLE_TOP = 4;
	public static final int WIDGET_POSITION_MIDDLE = 5;
	public static final int WIDGET_POSITION_MIDDLE_BOTTOM = 6;
	public static final int WIDGET_POSITION_RIGHT_TOP = 7;
	public static final int WIDGET_POSITION_RIGHT_MIDDLE = 8;
	public static final int WIDGET_POSITION_RIGHT_BOTTOM = 9;
	/**
	 * Unlike the 0 to 9 position codes above, centered uses -1, so it cannot be confused with
	 * them.
	 */
	public static final int WIDGET_POS_CENTERED = -1;

	/**
	 * Launcher label is either below (0) or above (1) the icon.
	 */
	public static final int LAUNCHER_LABEL_POSITION_BELOW = 0;
	public static final int LAUNCHER_LABEL_POSITION_ABOVE = 1;

}
