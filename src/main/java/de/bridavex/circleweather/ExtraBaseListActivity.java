package de.bridavex.circleweather;

import android.app.ListActivity;

/**
 * Base of the list screens that the settings open.
 */
public abstract class ExtraBaseListActivity extends ListActivity {

	/**
	 * True for every list screen unless a subclass changes it.
	 */
	protected boolean logoutOnPause = true;
}
