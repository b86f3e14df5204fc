package com.draderia.connect;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces loaded from the app's assets.
 */
public class FontClass {

	public static Typeface Arial(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
	}

}
