package com.rennobex.android.parrot.mynos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rennobex.android.parrot.mynos.service.MinikitNeoService;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to manage the application exit
 */
public class ActivityManager {
	
	private static ActivityManager instance = null;
	private List<Activity> mActivities = null;

	/**
	 * Synchronized so that two threads cannot create separate instances.
	 */
	public static synchronized ActivityManager getInstance() {
		if (ActivityManager.instance == null) {
			ActivityManager.instance = new ActivityManager();
		}
		return ActivityManager.instance;
	}

	private ActivityManager() {
		mActivities = new ArrayList<Activity>();
	}

	/**
	 * Adds the activity to activities list
	 */
	public void addActivite(Activity activity) {
		// Adding the same activity again is ignored, so each activity is finished only once.
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}

	}

	/** 
	 * Removes the activity from activities list
	 */
	public void removeActivite(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Exit the application
	 */
	public void quit(Context context) {
		// The list is emptied from the front, so it is empty afterwards even when entries are
		// null.
		while (mActivities.size() != 0) {
			if (mActivities.get(0) != null) {
				mActivities.get(0).moveTaskToBack(true);
				mActivities.get(0).finish();

			}
			mActivities.remove(0);
		}
		//Send broadcast message that the application has been closed
		Intent broadcast_intent = new Intent();
        // Sent after every tracked activity is finished, so receivers see it only once the list is
        // empty.
        broadcast_intent.setAction(MinikitNeoService.ACTION_APPLICATION_CLOSED);
        context.sendBroadcast(broadcast_intent);
	}
}
