/*
 * Section header in a list, holding only a fixed title; isSection always returns true.
 */
package de.bridavex.circleweather.base.list;

public class SectionItem implements Item {
	
	private final CharSequence title;
	
	public SectionItem(CharSequence title) {
		this.title = title;
	}
	
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

}
