/*
 * Drives the score flow end to end. setHighscore stores the score that SubmitHighScore reads in
 * onCreate. submit builds that screen, types a name and clicks submit. board builds Leaderboard
 * and returns its text. Preferences persist across activities within one test, so later boards
 * include earlier submissions.
 */
package com.talrovex.turtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * High scores named in SubmitHighScore and listed in Leaderboard.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

	private static void setHighscore(int score) {
		// Must run before submit, because the score is read when the activity is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("grosse_bite", Context.MODE_PRIVATE)
				.edit().putInt("int highscore", score).commit();
	}

	private static SubmitHighScore submit(String name) {
		SubmitHighScore page = Robolectric.buildActivity(SubmitHighScore.class).setup().get();
		((EditText) page.findViewById(R.id.etHighScoreName)).setText(name);
		page.findViewById(R.id.bSubmitHighScore).performClick();
		return page;
	}

	private static String board(Intent intent) {
		// Leaderboard never reads its intent, so null works for a board opened directly.
		Leaderboard board = Robolectric.buildActivity(Leaderboard.class, intent).setup().get();
		return ((TextView) board.findViewById(R.id.tvLeaderboard)).getText().toString();
	}

	@Test
	public void submittedScoresShowHighestFirst() {
		// Checked before any submission, on the fresh preferences each Robolectric test starts
		// with.
		assertEquals("no scores yet", board(null));

		setHighscore(1200);
		SubmitHighScore first = submit("BEN");
		assertTrue(first.isFinishing());
		setHighscore(2345);
		SubmitHighScore second = submit("ANNA");
		assertTrue(((TextView) second.findViewById(R.id.tvHighScore)).getText().toString().endsWith("2345"));

		Intent opened = shadowOf(second).getNextStartedActivity();
		assertEquals(Leaderboard.class.getName(), opened.getComponent().getClassName());
		// BEN was submitted first at 1200, but ANNA's 2345 ranks first after sorting.
		assertEquals("1. ANNA 2345\n2. BEN 1200\n", board(opened));
	}

	@Test
	public void anEmptyNameIsRefused() {
		setHighscore(500);
		// Two spaces trim to an empty name, so the screen stays open, shows the toast and stores
		// nothing.
		SubmitHighScore page = submit("  ");
		assertFalse(page.isFinishing());
		assertEquals("enter your name first", ShadowToast.getTextOfLatestToast());
		assertEquals("no scores yet", board(null));
	}
}
