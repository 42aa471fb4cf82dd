/*
 * Mutable holder for the data of one displayed item: an icon, two labels, an icon centre point, a
 * zoom factor, a forecast flag, contact keys, bookmark favicon bytes and URL, and a launcher
 * intent. Setters store and getters return references exactly as given, with no checks or copies.
 * Only setActivity builds a value, creating the intent that getActivityIntent returns.
 */
package de.bridavex.circleweather.base;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public class ItemDetail {

	/**
	 * Defaults to false; only setItemIsForcast changes it.
	 */
	private boolean itemIsForcast = false;

	// Label
	private CharSequence itemLabel2 = "";

	// Index to the items
	private int indexNumber = 0;

	// Icon
	private Drawable itemIcon = null;

	// Label
	private CharSequence itemLabel = "";

	// Position of the Icon Center
	private Point iconCenterPosition = new Point(0, 0);

	// Is Default Icon
	private boolean defaultIcon = false;
	
	// Zoom Value
	private double itemZoom = 1;

	// Contact Id (null if no contact)
	private String contactId = null;

	// Contact Lookup Key
	private String contactLookupKey = null;

	// Bookmark Icon
	// byte-array
	private byte[] bookmarkFavicon = null;

	// Bookmark URL
	private String bookmarkUrl = null;

	/**
	 * Stays null until setActivity is called, and getActivityIntent returns null before that.
	 */
	private Intent activityIntent;

	public ItemDetail() {
		super();
	}

	public Drawable getItemIcon() {
		return itemIcon;
	}

	public void setItemIcon(Drawable itemIcon) {
		this.itemIcon = itemIcon;
	}

	public CharSequence getItemLabel() {
		return itemLabel;
	}

	public void setItemLabel(CharSequence itemLabel) {
		this.itemLabel = itemLabel;
	}

	/**
	 * Returns the stored Point itself, so changing its x or y moves this item's position too.
	 */
	public Point getIconCenterPosition() {
		return iconCenterPosition;
	}

	public void setIconCenterPosition(Point iconCenterPosition) {
		this.iconCenterPosition = iconCenterPosition;
	}

	public boolean isDefaultIcon() {
		return defaultIcon;
	}

	public void setDefaultIcon(boolean defaultIcon) {
		this.defaultIcon = defaultIcon;
	}

	public double getItemZoom() {
		return itemZoom;
	}

	public void setItemZoom(double itemZoom) {
		this.itemZoom = itemZoom;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactLookupKey() {
		return contactLookupKey;
	}

	public void setContactLookupKey(String contactLookupKey) {
		this.contactLookupKey = contactLookupKey;
	}

	/**
	 * Returns the stored array reference, so writes into it change this item's favicon data.
	 */
	public byte[] getBookmarkFavicon() {
		return bookmarkFavicon;
	}

	public void setBookmarkFavicon(byte[] bookmarkFavicon) {
		this.bookmarkFavicon = bookmarkFavicon;
	}

	public String getBookmarkUrl() {
		return bookmarkUrl;
	}

	public void setBookmarkUrl(String bookmarkUrl) {
		this.bookmarkUrl = bookmarkUrl;
	}

	/**
	 * Each call replaces any earlier intent with a new ACTION_MAIN intent in CATEGORY_LAUNCHER
	 * aimed at className. setFlags overwrites all flags with launchFlags rather than adding to
	 * them.
	 */
	public void setActivity(ComponentName className, int launchFlags) {
		activityIntent = new Intent(Intent.ACTION_MAIN);
		activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		activityIntent.setComponent(className);
		activityIntent.setFlags(launchFlags);
	}

	public Intent getActivityIntent() {
		return activityIntent;
	}

	public boolean isItemIsForcast() {
		return itemIsForcast;
	}

	public void setItemIsForcast(boolean itemIsForcast) {
		this.itemIsForcast = itemIsForcast;
	}

	public CharSequence getItemLabel2() {
		return itemLabel2;
	}

	public void setItemLabel2(CharSequence itemLabel2) {
		this.itemLabel2 = itemLabel2;
	}

	public int getIndexNumber() {
		return indexNumber;
	}

	public void setIndexNumber(int indexNumber) {
		this.indexNumber = indexNumber;
	}

	/**
	 * Leaves out contactId, defaultIcon, the bookmark fields and the activity intent.
	 */
	@Override
	public String toString() {
		return "ItemDetail [indexNumber=" + indexNumber
				+ ", contactLookupKey=" + contactLookupKey
				+ ", iconCenterPosition=" + iconCenterPosition + ", itemZoom="
				+ itemZoom + ", itemIcon=" + itemIcon + ", itemLabel="
				+ itemLabel + ", itemLabel2=" + itemLabel2 + ", itemIsForcast="
				+ itemIsForcast + "]";
	}

}
