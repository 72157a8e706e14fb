/*
 * Reads the newline-separated "string leaderboard" preference and splits each non-empty line at
 * its first space into a score and a name. It sorts the entries by numeric score, highest first,
 * and prints numbered "rank. name score" lines into one TextView. When nothing is stored it prints
 * "no scores yet".
 */
package com.talrovex.turtle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Local leaderboard: the entries SubmitHighScore stores under "string leaderboard", one
 * "score name" a line, shown highest score first.
 */
public class Leaderboard extends Activity {

	private static SharedPreferences prefs_holder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard);
		prefs_holder = getSharedPreferences("grosse_bite", Context.MODE_PRIVATE);

		ArrayList<String[]> entries = new ArrayList<String[]>();
		// The default empty string splits into one empty line, which the length check skips, so an
		// empty board gives an empty list.
		for (String line : prefs_holder.getString("string leaderboard", "").split("\n")) {
			if (line.length() > 0) {
				// The limit of 2 keeps names with spaces whole: "1200 BEN X" gives ["1200", "BEN
				// X"].
				entries.add(line.split(" ", 2));
			}
		}
		Collections.sort(entries, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				// Parsing compares scores as numbers, so 900 ranks below 1200 even though "900"
				// sorts after "1200" as text.
				return Integer.parseInt(b[0]) - Integer.parseInt(a[0]);
			}
		});

		String PrintStatus = "";
		for (int i = 0; i < entries.size(); i++) {
			PrintStatus += (i + 1) + ". " + entries.get(i)[1] + " " + entries.get(i)[0] + "\n";
		}
		if (entries.isEmpty()) {
			PrintStatus = "no scores yet";
		}

		TextView tvBoard = (TextView) findViewById(R.id.tvLeaderboard);
		tvBoard.setText(PrintStatus);
	}
}
