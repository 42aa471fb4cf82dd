/*
 * Alert dialog that keeps three views in step: the picker view, a panel showing the new colour and
 * a hex text field. Picker touches arrive through onColorChanged, which repaints the panel and
 * rewrites the field. Typing in the field sets the picker and the panel directly. The updatingHex
 * flag keeps the two paths from feeding each other.
 */
package de.bridavex.circleweather.base;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import de.bridavex.circleweather.R;

/**
 * Dialog to choose a colour with the picker or as hex value #AARRGGBB,
 * the old colour shown beside the new one.
 */
public class ColorPickerDialog extends AlertDialog implements ColorPickerView.OnColorChangedListener {

	private ColorPickerView colorPicker;
	private View newColorPanel;
	private EditText hexValueEditText;
	private boolean updatingHex = false;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);

		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
		setView(layout);

		colorPicker = (ColorPickerView) layout.findViewById(R.id.color_picker_view);
		newColorPanel = layout.findViewById(R.id.new_color_panel);
		hexValueEditText = (EditText) layout.findViewById(R.id.hexValueEditText);
		layout.findViewById(R.id.old_color_panel).setBackgroundColor(initialColor);

		colorPicker.setOnColorChangedListener(this);
		// The view's setColor does not call its listener, so onColorChanged is called by hand to
		// fill the panel and the field with the start colour.
		colorPicker.setColor(initialColor);
		onColorChanged(initialColor);

		hexValueEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (!updatingHex) {
					try {
						// parseColor accepts #RRGGBB, #AARRGGBB and some colour names; half-typed
						// text throws IllegalArgumentException and is ignored.
						int color = Color.parseColor(s.toString().trim());
						colorPicker.setColor(color);
						newColorPanel.setBackgroundColor(color);
					} catch (IllegalArgumentException e) {
						// not a colour yet, keep the last one
					}
				}
			}
		});
	}

	public void setAlphaSliderVisible(boolean visible) {
		colorPicker.setAlphaSliderVisible(visible);
	}

	public int getColor() {
		return colorPicker.getColor();
	}

	@Override
	public void onColorChanged(int color) {
		newColorPanel.setBackgroundColor(color);
		// The flag is set around setText so the TextWatcher ignores this change rather than
		// parsing it back into the picker.
		updatingHex = true;
		// %08X prints eight hex digits with alpha first, e.g. opaque red 0xFFFF0000 becomes
		// #FFFF0000.
		hexValueEditText.setText(String.format("#%08X", color));
		updatingHex = false;
	}
}
