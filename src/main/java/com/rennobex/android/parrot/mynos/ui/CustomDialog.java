/*
 * Builds a themed dialog from the custom_dialog layout with an optional message and up to two
 * buttons. A caller sets texts and listeners on CustomDialog.Builder, then calls create(), which
 * inflates the layout, fills in or hides each view, and wraps each button listener so that it
 * receives the new dialog and its button constant. Texts given as resource ids are resolved when
 * the setter runs, not in create().
 */
package com.rennobex.android.parrot.mynos.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennobex.android.parrot.mynos.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the settings until create(), and each call to create() builds a fresh dialog from the
     * same settings. OnClickListener here resolves to the DialogInterface one, which Dialog
     * inherits.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * These listener fields are read only when a button is clicked, by the anonymous view
         * listeners made in create().
         */
        OnClickListener positiveButtonClickListener;
        OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Looks the string up at once through the context's resources, so an unknown id throws
         * here rather than in create().
         */
        public Builder setMessage(int message) {
            this.message = context.getResources().getString(message);
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = context.getResources().getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = context.getResources().getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the click handlers below can capture it and pass it to the
            // caller's listener.
            final CustomDialog dialog = new CustomDialog(context, R.style.dialog_style);
            // The layout must hold a ParrotButton with the ids positive and negative and a
            // ParrotTextView with the id message, or the casts below fail.
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            // A button with text but no listener is shown but does nothing when clicked. A null
            // text sets the button to GONE, so it takes no space. A click never dismisses the
            // dialog here; the listener gets the dialog and decides.
            if (positiveButtonText != null) {
                ((ParrotButton) layout.findViewById(R.id.positive)).setText(positiveButtonText);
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
            if (negativeButtonText != null) {
                ((ParrotButton) layout.findViewById(R.id.negative)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((ParrotButton) layout.findViewById(R.id.negative))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negative).setVisibility(View.GONE);
            }

            // A null message hides the text view, which leaves a dialog with buttons only.
            if (message != null) {
                ((ParrotTextView) layout.findViewById(R.id.message)).setText(message);
            } else {
                ((ParrotTextView) layout.findViewById(R.id.message)).setVisibility(View.GONE);
            }

            // The content is sized to its own width and height instead of filling the window.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }

}
