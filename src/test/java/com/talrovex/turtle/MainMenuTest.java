/*
 * Robolectric tests for the six menu pages. page(index) builds MainMenu on first use and reuses it
 * for the rest of the test. It moves the pager without animation, runs the main looper so the
 * fragment is attached, then finds it by the tag FragmentPagerAdapter gives it:
 * "android:switcher:" + pager id + ":" + position. Each test seeds the shared preference file
 * first, acts through the page's views, then checks saved values, shown text, toasts or the next
 * started intent.
 */
package com.talrovex.turtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The menu's pages, each picked in MainMenu's ViewPager as a user swipes to it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private ActivityController<MainMenu> controller;
	private MainMenu menu;

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("grosse_bite", Context.MODE_PRIVATE);
	}

	/**
	 * Half a second of looper time lets queued fragment transactions and selection callbacks run
	 * before the views are read.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private View page(int index) {
		if (menu == null) {
			// The controller is kept so a test can pause and resume this same activity.
			controller = Robolectric.buildActivity(MainMenu.class).setup();
			menu = controller.get();
		}
		((ViewPager) menu.findViewById(R.id.vpMainMenu)).setCurrentItem(index, false);
		idle();
		return menu.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vpMainMenu + ":" + index).getView();
	}

	private Intent nextStarted() {
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void playOpensTheGameAndLeaderboardOpensTheBoard() {
		View view = page(0);
		view.findViewById(R.id.bPlayGame).performClick();
		assertEquals(Super_Render.class.getName(), nextStarted().getComponent().getClassName());
		view.findViewById(R.id.bGotoLeaderboard).performClick();
		assertEquals("com.talrovex.turtle.Leaderboard", nextStarted().getComponent().getClassName());
	}

	/**
	 * Idles after each selection so its listener has run before the next selection or read.
	 */
	private void chooseItem(View store, int category, int item) {
		((Spinner) store.findViewById(R.id.spStore_category)).setSelection(category);
		idle();
		((Spinner) store.findViewById(R.id.spStore_itemactual)).setSelection(item);
		idle();
	}

	@Test
	public void buyingAnItemSpendsCoinsAndRaisesItsPrice() {
		prefs().edit().putInt("int coins", 10000).commit();
		View store = page(1);
		chooseItem(store, 1, 0); // Infinity, "+1 Life" at 4000
		assertEquals("One More Life", ((TextView) store.findViewById(R.id.tvStore_ItemName)).getText().toString());
		assertEquals("4000", ((TextView) store.findViewById(R.id.tvStore_ItemCost)).getText().toString());

		// Buying at 4000 from 10000 leaves 6000 and records one owned life; the cost shown for the
		// next one becomes 12000, three times the price.
		store.findViewById(R.id.bStoreBuy).performClick();
		assertEquals(6000, prefs().getInt("int coins", 0));
		assertEquals(1, prefs().getInt("stop_trying_to_steal_please_One More Life", 0));
		assertEquals("6000 coins", ((TextView) store.findViewById(R.id.tvStore_ShowCoins)).getText().toString());
		assertEquals("12000", ((TextView) store.findViewById(R.id.tvStore_ItemCost)).getText().toString());

		// 12000 is more than the 6000 left: nothing is bought
		store.findViewById(R.id.bStoreBuy).performClick();
		// The shortfall is cost minus coins: 12000 - 6000 = 6000.
		assertEquals("you need 6000 more coins", ShadowToast.getTextOfLatestToast());
		assertEquals(6000, prefs().getInt("int coins", 0));
		assertEquals(1, prefs().getInt("stop_trying_to_steal_please_One More Life", 0));
	}

	@Test
	public void buyMoreCoinsOpensTheCoinPageAndTheStoreShowsTheNewCoins() {
		View store = page(1);
		store.findViewById(R.id.bBuyMoreCoins).performClick();
		assertEquals(CoinPurchasePage.class.getName(), nextStarted().getComponent().getClassName());
		// The new total is written while the menu is paused, and resuming makes the store label
		// show it.
		controller.pause();
		prefs().edit().putInt("int coins", 5000).commit();
		controller.resume();
		assertEquals("5000 coins", ((TextView) store.findViewById(R.id.tvStore_ShowCoins)).getText().toString());
	}

	@Test
	public void statsShowTheSavedCountersInTwoColumns() {
		// 3725000 ms is 3600000 + 120000 + 5000, which the stats page shows as "1h: 2m: 5s".
		prefs().edit().putInt("int coins", 321).putInt("int timesplayed", 7)
				.putLong("long total playtime", 3725000).commit();
		View stats = page(2);
		String[] labels = ((TextView) stats.findViewById(R.id.tvStats)).getText().toString().split("\n");
		String[] values = ((TextView) stats.findViewById(R.id.tvStatsVALUES)).getText().toString().split("\n");
		// a value stands one line below its label
		assertEquals("current coins", labels[2]);
		assertEquals("321", values[3]);
		assertEquals("times played", labels[8]);
		assertEquals("7", values[9]);
		assertEquals("total playtime", labels[10]);
		assertEquals("1h: 2m: 5s", values[11]);
	}

	@Test
	public void settingsBoxesFlipAndSave() {
		// One tutorial playthrough is recorded first, so the reset to 0 when the tutorial box is
		// turned back on can be seen.
		prefs().edit().putInt("bool tutorialplaythroughs", 1).commit();
		View settings = page(3);
		String[] keys = { "bool vibrate", "bool particles", "bool tutorial", "bool showcoins" };
		int[] ids = { R.id.tbVibrate, R.id.tbParticles, R.id.tbTutorial, R.id.cbShowCoinsInGame };
		for (int i = 0; i < ids.length; i++) {
			CheckBox box = (CheckBox) settings.findViewById(ids[i]);
			// Every box starts checked because none of the four keys is stored yet, and each click
			// must store false.
			assertTrue(box.isChecked());
			box.performClick();
			assertFalse(box.isChecked());
			assertFalse(prefs().getBoolean(keys[i], true));
		}
		assertEquals(1, prefs().getInt("bool tutorialplaythroughs", 0));
		// Turning the tutorial back on stores true and resets the playthrough count to 0.
		settings.findViewById(R.id.tbTutorial).performClick();
		assertTrue(prefs().getBoolean("bool tutorial", false));
		assertEquals(0, prefs().getInt("bool tutorialplaythroughs", 1));
	}

	@Test
	public void feedbackSendsAnEmailAndRateOpensTheStorePage() {
		View feedback = page(4);
		((EditText) feedback.findViewById(R.id.etFeedbackSubject)).setText("Bug");
		((EditText) feedback.findViewById(R.id.etFeedbackBody)).setText("The boss is too big");
		// With activity checking off, Robolectric records the intent even though no app handles
		// it.
		feedback.findViewById(R.id.bSubmitFeedback).performClick();
		Intent email = nextStarted();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Bug", email.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
		assertEquals("The boss is too big", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		feedback.findViewById(R.id.bRateGameHaha).performClick();
		Intent rate = nextStarted();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.talrovex.turtle", rate.getDataString());
	}

	@Test
	public void feedbackOnADeviceWithNoEmailOrStoreAppToastsInsteadOfCrashing() {
		View feedback = page(4);
		// With activity checking on, starting an intent that no installed app resolves throws, and
		// the test requires the page to show a toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		feedback.findViewById(R.id.bRateGameHaha).performClick();
		assertTrue(ShadowToast.showedToast("no app store found"));
		feedback.findViewById(R.id.bSubmitFeedback).performClick();
		assertTrue(ShadowToast.showedToast("no email app found"));
	}

	@Test
	public void creditsShowTheInstalledVersion() {
		View credits = page(5);
		// Exact text, including the space after the newline.
		assertEquals("Update 1\n Version 1.0",
				((TextView) credits.findViewById(R.id.tvCreditsVersion)).getText().toString());
	}
}
