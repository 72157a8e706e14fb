/*
 * Stand-in for the analytics service's tracker: no registry serves it. It keeps only the calls
 * the game makes, logs each event with android.util.Log and sends nothing anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
		Log.d("Analytics", "session " + accountId + ", dispatch every " + dispatchPeriod + " s");
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d("Analytics", accountId + " event: " + category + " / " + action + " / " + label + " / " + value);
	}
}
