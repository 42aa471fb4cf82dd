/*
 * Holds a contact's display label, icon and a default-icon flag as a mutable bean that starts with
 * null label and icon and a false flag.
 */
package de.bridavex.circleweather.base;

import android.graphics.drawable.Drawable;

public class ContactInfo {

	private CharSequence contactLabel = null;
	private Drawable contactIcon = null;
	private boolean defaultIcon = false;
	
	public ContactInfo() {
		super();
	}
	
	public CharSequence getContactLabel() {
		return contactLabel;
	}
	public void setContactLabel(CharSequence contactLabel) {
		this.contactLabel = contactLabel;
	}
	public Drawable getContactIcon() {
		return contactIcon;
	}
	public void setContactIcon(Drawable contactIcon) {
		this.contactIcon = contactIcon;
	}
	public boolean isDefaultIcon() {
		return defaultIcon;
	}
	/**
	 * The flag is stored apart from the icon: setContactIcon does not change it, so callers keep
	 * the two consistent.
	 */
	public void setDefaultIcon(boolean defaultIcon) {
		this.defaultIcon = defaultIcon;
	}
	
	/**
	 * String concatenation prints "null" for an unset label or icon.
	 */
	public String toString() {
		return "ContactInfo [contactLabel=" + contactLabel + ", contactIcon="
				+ contactIcon + ", defaultIcon=" + defaultIcon + "]";
	}

}
