/*
 * Custom view that holds a colour as HSV plus alpha and lets the user change it by touch.
 * onSizeChanged divides the view into a saturation/value square, a hue bar on the right and, when
 * the alpha slider is visible, an alpha bar at the bottom. onTouchEvent maps a touch inside one of
 * these rectangles to a new component, rebuilds the colour and tells the listener.
 */
package de.bridavex.circleweather.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Chooses a colour by touch: saturation and value in the square, the hue in the bar beside it
 * and, when shown, the alpha in the bar below.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private static final float BAR_SHARE = 0.15f;

	/**
	 * hsv and alpha are the editing state; color is rebuilt from them on touch and is set directly
	 * by setColor.
	 */
	private float[] hsv = new float[] { 0f, 0f, 1f };
	private int alpha = 0xFF;
	private int color = Color.WHITE;
	private boolean alphaSliderVisible = false;
	private OnColorChangedListener listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF svRect = new RectF();
	private final RectF hueRect = new RectF();
	private final RectF alphaRect = new RectF();

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * This only redraws. The rectangles are computed in onSizeChanged, so the bars keep their
	 * layout until the size changes again.
	 */
	public void setAlphaSliderVisible(boolean visible) {
		alphaSliderVisible = visible;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		alpha = Color.alpha(color);
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example with width 200, height 200 and the slider shown: the bar is 30, the square spans
		// 0..164 by 0..170, the hue bar spans 170..200 by 0..170, and the alpha bar runs from 176
		// to 200.
		float fBar = w * BAR_SHARE;
		float fBottom = alphaSliderVisible ? h - fBar : h;
		svRect.set(0, 0, w - fBar * 1.2f, fBottom);
		hueRect.set(w - fBar, 0, w, fBottom);
		alphaRect.set(0, fBottom + fBar * 0.2f, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.HSVToColor(new float[] { hsv[0], 1f, 1f }));
		canvas.drawRect(svRect, paint);
		paint.setColor(color);
		canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1f - hsv[2]) * svRect.height(), 8f, paint);
		paint.setColor(Color.HSVToColor(new float[] { hsv[0], 1f, 1f }));
		canvas.drawRect(hueRect, paint);
		if (alphaSliderVisible) {
			paint.setColor(color);
			canvas.drawRect(alphaRect, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (svRect.contains(x, y)) {
			// Saturation grows to the right and value grows upward, both from 0 to 1 across the
			// square.
			hsv[1] = (x - svRect.left) / svRect.width();
			hsv[2] = 1f - (y - svRect.top) / svRect.height();
		} else if (hueRect.contains(x, y)) {
			// Hue runs from 0 at the top to 360 at the bottom, e.g. a touch halfway down gives
			// 180.
			hsv[0] = 360f * (y - hueRect.top) / hueRect.height();
		} else if (alphaSliderVisible && alphaRect.contains(x, y)) {
			// Alpha runs from 0 at the left edge to 255 at the right; the cast truncates, so half
			// the width gives 127.
			alpha = (int) (0xFF * (x - alphaRect.left) / alphaRect.width());
		} else {
			// A touch outside every area goes to the default View handling and leaves the colour
			// unchanged.
			return super.onTouchEvent(event);
		}
		color = Color.HSVToColor(alpha, hsv);
		invalidate();
		if (listener != null) {
			listener.onColorChanged(getColor());
		}
		return true;
	}
}
