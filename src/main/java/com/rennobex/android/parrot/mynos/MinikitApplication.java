/*
 * Application entry point that starts ACRA crash reporting before the rest of startup.
 */
package com.rennobex.android.parrot.mynos;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "YOUR_FORM_KEY")
public class MinikitApplication extends Application {

    /**
     * Process-wide mutable flag; starts false on each process start.
     */
    public static boolean exDlg = false;
    
    @Override
    public void onCreate() {
        ACRA.init(this);
        super.onCreate();
    }
}
