/*
 * Builds the rows of a list that mixes section headers and entries. getView reads the item at the
 * given position from the list shared with the superclass and inflates a new layout for it on each
 * call. A section row gets its title and loses click and long-click handling. An entry row gets
 * its title, an optional subtitle, an icon or a spacer, a marker for dialog and edit entries, and
 * a checkbox image for checkbox entries.
 */
package de.bridavex.circleweather.base.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.bridavex.circleweather.R;

import java.util.ArrayList;

public class EntryAdapter extends ArrayAdapter<Item> {

	private static final String TAG = EntryAdapter.class.getSimpleName();

	/**
	 * Same list instance passed to the superclass, so positions used by getView match the
	 * adapter's count.
	 */
	private ArrayList<Item> items;
	private LayoutInflater vi;

	public EntryAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returned unchanged only when the item at this position is null; otherwise it is replaced
		// by a newly inflated row.
		View v = convertView;
		Item i = items.get(position);
		if (i != null) {
			if (i.isSection()) {
				SectionItem si = (SectionItem) i;
				v = vi.inflate(R.layout.list_item_section, null);
				// Clearing both listeners and long-clickable keeps header rows from reacting to
				// taps or long presses.
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);
				TextView sectionView = (TextView) v.findViewById(android.R.id.title);
				sectionView.setText(si.getTitle());
			} else {
				EntryItem ei = (EntryItem) i;
				v = vi.inflate(R.layout.list_item_entry, null);
				TextView title = (TextView) v.findViewById(R.id.list_item_entry_title);
				TextView subTitle = (TextView) v.findViewById(R.id.list_item_entry_summary);
				ImageView image = (ImageView) v.findViewById(R.id.list_item_entry_drawable);
				ImageView spacer = (ImageView) v.findViewById(R.id.list_item_entry_spacer);
				ImageView openedImage = (ImageView) v.findViewById(R.id.opened_image);
				ImageView checkboxImage = (ImageView) v.findViewById(R.id.checkbox_image);
				if (title != null)
					title.setText(ei.title);
				if (subTitle != null) {
					// A null or empty subtitle is hidden with GONE, so it takes no space and the
					// title stands alone.
					if (ei.subtitle != null && ei.subtitle.length() > 0) {
						subTitle.setVisibility(View.VISIBLE);
						subTitle.setText(ei.subtitle);
					} else {
						subTitle.setVisibility(View.GONE);
					}
				}
				// Exactly one of icon and spacer is visible; these two views are used without null
				// checks, unlike the others.
				if (ei.icon != null) {
					image.setVisibility(View.VISIBLE);
					image.setImageDrawable(ei.icon);
					spacer.setVisibility(View.GONE);
				} else {
					image.setVisibility(View.GONE);
					spacer.setVisibility(View.VISIBLE);
				}
				if (openedImage != null) {
					// Only dialog and edit entries show the opened marker.
					if (ei.type == EntryItem.ITEM_TYPE_DIALOG || ei.type == EntryItem.ITEM_TYPE_EDIT) {
						openedImage.setVisibility(View.VISIBLE);
					} else {
						openedImage.setVisibility(View.GONE);
					}
				}
				if (checkboxImage != null) {
					if (ei.type == EntryItem.ITEM_TYPE_CHECKBOX) {
						checkboxImage.setVisibility(View.VISIBLE);
						// The checkbox image is picked from the checked flag each time the row is
						// built.
						if (ei.checked)
							checkboxImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_on_holo_dark));
						else
							checkboxImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_off_holo_dark));
					} else {
						checkboxImage.setVisibility(View.GONE);
					}
				}
			}
		}
		return v;
	}

}
