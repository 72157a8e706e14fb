/*
 * Static helpers that show a short Android toast to the player or write a debug log line tagged
 * TURTLE.
 */
package com.talrovex.turtle.support;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ValuesObject {

	public static void AlertPlayer(Context c, String x) {
		Toast.makeText(c, x, Toast.LENGTH_SHORT).show();
	}

	public static void logme(String x) {
		Log.d("TURTLE", x);
	}

}
