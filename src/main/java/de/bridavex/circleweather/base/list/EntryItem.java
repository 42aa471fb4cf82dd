/*
 * Mutable list entry that is never a section header. It holds an id, a title, a subtitle, an icon,
 * a type code and a checked flag in public fields.
 */
package de.bridavex.circleweather.base.list;

import android.graphics.drawable.Drawable;

public class EntryItem implements Item {
	
	public final static int ITEM_TYPE_NONE=0;
	public final static int ITEM_TYPE_EDIT=1;
	public final static int ITEM_TYPE_DIALOG=2;
	/**
	 * The constructors store any type value; none of them check it against these constants.
	 */
	public final static int ITEM_TYPE_CHECKBOX=3;

    public int id;
    public CharSequence title;
    public CharSequence subtitle;
    public int type;
    public boolean checked;
    public Drawable icon;

    public EntryItem(int id, CharSequence title, CharSequence subtitle, Drawable icon, int type, boolean checked) {
    	this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.type = type;
        this.checked = checked;
    }

    /**
     * Same as the full constructor, with icon set to null.
     */
    public EntryItem(int id, CharSequence title, CharSequence subtitle, int type, boolean checked) {
    	this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = null;
        this.type = type;
        this.checked = checked;
    }

    /**
     * Sets subtitle to an empty string rather than null, and icon to null.
     */
    public EntryItem(int id, CharSequence title, int type, boolean checked) {
    	this.id = id;
        this.title = title;
        this.subtitle = "";
        this.icon = null;
        this.type = type;
        this.checked = checked;
    }

	@Override
	public boolean isSection() {
		return false;
	}

}
