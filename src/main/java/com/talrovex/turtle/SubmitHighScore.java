/*
 * Shows the saved "int highscore" and waits for a name. On submit with a non-empty trimmed name,
 * it appends a "score name" line to the "string leaderboard" preference, opens Leaderboard and
 * finishes. The score is read once in onCreate, so it must be saved before this screen starts.
 * Leaderboard parses exactly the line format written here.
 */
package com.talrovex.turtle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrovex.turtle.support.ValuesObject;

/**
 * Opened by the game after a new high score: the player names it, it is added to the leaderboard
 * in the "grosse_bite" preferences, and the leaderboard is shown.
 */
public class SubmitHighScore extends Activity {

	private static SharedPreferences prefs_holder;
	private static SharedPreferences.Editor prefs_editor;
	private EditText etName;
	private int highscore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_high_score);
		prefs_holder = getSharedPreferences("grosse_bite", Context.MODE_PRIVATE);
		prefs_editor = prefs_holder.edit();

		// Defaults to 0 when no score has been saved.
		highscore = prefs_holder.getInt("int highscore", 0);
		TextView tvScore = (TextView) findViewById(R.id.tvHighScore);
		tvScore.setText("new high score!\n" + highscore);

		etName = (EditText) findViewById(R.id.etHighScoreName);
		Button bSubmit = (Button) findViewById(R.id.bSubmitHighScore);
		bSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming makes a name of only spaces count as empty, so such a name is refused.
				SubmitScore(etName.getText().toString().trim());
			}
		});
	}

	private void SubmitScore(String name) {
		if (name.length() == 0) {
			ValuesObject.AlertPlayer(this, "enter your name first");
			return;
		}
		String board = prefs_holder.getString("string leaderboard", "");
		// Appends rather than replaces, so earlier entries are kept, and the trailing newline lets
		// Leaderboard split the entries apart; submitting 1200 for BEN on an empty board stores
		// "1200 BEN\n".
		prefs_editor.putString("string leaderboard", board + highscore + " " + name + "\n");
		prefs_editor.commit();

		startActivity(new Intent(this, Leaderboard.class));
		// Finishing removes this form, so going back from the leaderboard does not return to a
		// form that was already submitted.
		finish();
	}
}
