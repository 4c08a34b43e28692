/*
 * Walks a view tree depth-first and gives each TextView the system sans-serif typeface. Nested
 * groups are entered by recursion, and views of any other kind keep their typeface.
 */
package com.video.gallery.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

	/** Sets Roboto, the system's sans-serif, on every TextView below the group. */
	public static void setRobotoFont(Context context, ViewGroup group) {
		Typeface roboto = Typeface.create("sans-serif", Typeface.NORMAL);
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(roboto);
			} else if (child instanceof ViewGroup) {
				setRobotoFont(context, (ViewGroup) child);
			}
		}
	}
}
