/*
 * Builds a themed dialog from the custom_progress_dialog layout with one optional positive button
 * and no message text. The Builder stores the button text and listener, and create() inflates the
 * layout, then sets or hides the button and wires its click to the listener with the dialog and
 * BUTTON_POSITIVE.
 */
package com.rennobex.android.parrot.mynos.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennobex.android.parrot.mynos.R;

public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String positiveButtonText;
		OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Resolves the string resource at once, so the Builder keeps only the text.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = context.getResources()
					.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		@SuppressWarnings("deprecation")
		public CustomProgressDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomProgressDialog dialog = new CustomProgressDialog(
					context, R.style.dialog_style);
			View layout = inflater
					.inflate(R.layout.custom_progress_dialog, null);
			// Without text the button is set to GONE. With text but a null listener it is shown
			// but does nothing when clicked. A click does not close the dialog by itself.
			if (positiveButtonText != null) {
				((ParrotButton) layout.findViewById(R.id.positive))
						.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((ParrotButton) layout.findViewById(R.id.positive))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.positive).setVisibility(View.GONE);
			}
			// WRAP_CONTENT in both directions keeps the dialog only as large as its layout.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}
	}

}
