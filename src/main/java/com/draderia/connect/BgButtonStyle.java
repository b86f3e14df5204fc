/*
 * Button that shows its text as set, because each constructor clears the transformation method. It
 * wraps any background given to setBackground in a stateful layer drawable. Pressed while enabled,
 * the drawable gets a light-gray lighting tint; disabled, it is drawn at alpha 100 of 255;
 * otherwise it is drawn plain.
 */
package com.draderia.connect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class BgButtonStyle extends AppCompatButton {

	public BgButtonStyle(Context context) {
		super(context);
		super.setTransformationMethod(null);
	}

	public BgButtonStyle(Context context, AttributeSet attrs) {
	   super(context, attrs);
		super.setTransformationMethod(null);
	}

	public BgButtonStyle(Context context, AttributeSet attrs, int defStyle) {
	   super(context, attrs, defStyle);
		super.setTransformationMethod(null);
	}

	@Override
	public void setBackground(Drawable d) {
	   super.setBackground(new BgButtonStyleBackgroundDrawable(d));
	}

	private class BgButtonStyleBackgroundDrawable extends LayerDrawable {

		/**
		 * Scales each channel by light gray (204 of 255) and adds 1 to blue only, so white becomes
		 * 204, 204, 205.
		 */
		final ColorFilter _pressedFilter = new LightingColorFilter(Color.LTGRAY, 1);
		final int _disabledAlpha = 100; // 100 / 255

		private BgButtonStyleBackgroundDrawable(Drawable d) {
			super(new Drawable[] { d });
		}

		@Override
		protected boolean onStateChange(int[] states) {
			boolean enabled = false;
			boolean pressed = false;

			for (int state : states)
				if (state == android.R.attr.state_enabled)
				  enabled = true;
				else if (state == android.R.attr.state_pressed)
				  pressed = true;

			// Mutates first so the filter and alpha changes do not reach other drawables sharing
			// this state.
			mutate();
			// Full opacity unless the disabled branch below lowers it, so re-enabling restores it.
			setAlpha(255);
			if (enabled && pressed)
				setColorFilter(_pressedFilter);
			else if (!enabled) {
				setColorFilter(null);
				setAlpha(_disabledAlpha);
			}
			else
				setColorFilter(null);

			invalidateSelf();

			return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			// Returns true so the view passes its state changes to onStateChange.
			return true;
		}
	}
}
