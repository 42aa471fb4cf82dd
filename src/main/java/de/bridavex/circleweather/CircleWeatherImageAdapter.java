/*
 * Supplies a gallery with a single placeholder image whose item ID is 0. The constructor reads the
 * themed background once, and each view request then builds a new 160x160 ImageView with it.
 */
package de.bridavex.circleweather;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

// Image Adapter for Image Gallery
public class CircleWeatherImageAdapter extends BaseAdapter {
	Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(160, 160);
	
	// Reference to Context
	private Context context;

	// simple variant will be enough
	private Integer[] iconImages = { R.drawable.icon_no_image};
	/**
	 * Parallel to iconImages: the same index gives an item's image and its ID.
	 */
	private Integer[] iconIds  = { 0};
	
	int galleryItemBackground;

	// Constructor
	public CircleWeatherImageAdapter(Context c) {
		context = c;

		TypedArray attr = c.obtainStyledAttributes(R.styleable.GalleryBackground);
		// Reads the styleable's first attribute; 0 is used when the theme doesn't set it.
		galleryItemBackground = attr.getResourceId(0, 0);
		attr.recycle();
		
	}

	public int getCount() {
		return iconImages.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return iconIds[position];
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call creates a new view.
		ImageView iv = new ImageView(context);

		iv.setImageResource(iconImages[position]);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setBackgroundResource(galleryItemBackground);
		// Set the layout parameters for the ImageView
		iv.setLayoutParams(layoutParams);
		return iv;
	}

}
