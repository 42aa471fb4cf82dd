/*
 * Plain mutable holder for one app entry: a name, a label, an icon and a selection flag. The
 * fields start as null or false until the setters fill them in, and nothing here checks the values
 * that are passed in.
 */
package de.bridavex.circleweather.base;

import android.graphics.drawable.Drawable;

public class AppInfo {
	private CharSequence appName = null;
	private CharSequence appLabel = null;
	private Drawable appIcon = null;
	private boolean isSelectedApp = false;

	public AppInfo() {

	}

	public CharSequence getAppName() {
		return appName;
	}

	public void setAppName(CharSequence appName) {
		this.appName = appName;
	}

	public CharSequence getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(CharSequence appLabel) {
		this.appLabel = appLabel;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public boolean isSelectedApp() {
		return isSelectedApp;
	}

	public void setSelectedApp(boolean isSelectedApp) {
		this.isSelectedApp = isSelectedApp;
	}

	@Override
	public String toString() {
		// The icon is left out of this text; only the two character sequences and the flag are
		// printed, and an unset name or label shows as null.
		return "AppInfo [appName=" + appName + ", appLabel=" + appLabel + ", isSelectedApp=" + isSelectedApp + "]";
	}
}
