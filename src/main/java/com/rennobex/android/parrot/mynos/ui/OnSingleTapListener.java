package com.rennobex.android.parrot.mynos.ui;

import android.view.MotionEvent;

/**
 * Interfaces to detect the single tap.
 */
public interface OnSingleTapListener {

    /**
     * Notifies that a single-tap event has occurred.
     */
    public boolean onSingleTap(MotionEvent e);
}
