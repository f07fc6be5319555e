/*
 * An EditText that takes an .otf typeface from the assets, named by an XML attribute or passed in
 * code.
 */
package com.rennobex.android.parrot.mynos.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.rennobex.android.parrot.mynos.R;

public class ParrotEditTextView extends EditText {

	public ParrotEditTextView(Context context) {
		super(context);
	}

	public ParrotEditTextView(Context context, AttributeSet attrs) {

		super(context, attrs);
		setCustomFont(context, attrs);

	}

	public ParrotEditTextView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		setCustomFont(context, attrs);

	}

	/**
	 * Only the constructors that take attributes call this, so an instance made in code keeps the
	 * default font until the public overload is called. Errors while loading are ignored, and the
	 * TypedArray is always recycled.
	 */
	private void setCustomFont(Context context, AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ParrotFont);
		String customFont = a.getString(0);
		if (customFont != null) {
			try {
				setCustomFont(context, customFont);
			} catch (Exception e) {
			}
		}
		a.recycle();

	}

	public void setCustomFont(Context context, String asset) throws Exception {

		// The name becomes fonts/<name>.otf under the assets, so "Bold" loads fonts/Bold.otf.
		// Failures propagate to the caller.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + asset + ".otf");
		setTypeface(tf);

	}

}
