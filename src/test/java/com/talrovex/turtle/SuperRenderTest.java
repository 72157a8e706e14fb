/*
 * Robolectric tests of the game screen. play() opens MainMenu, clicks Play and builds Super_Render
 * from the intent it sends, keeping the controller so the test can pause, resume or destroy the
 * game. Game time advances only when idle runs the main looper, so each step idles for a number of
 * milliseconds. touch, doubleTap and back feed input events, and tests also set fields such as
 * coin_count or mWorld flags directly, then idle so the loop reacts. Preferences in the shared
 * file are seeded before play and checked once the game ends.
 */
package com.talrovex.turtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talrovex.turtle.snowstorm.PhysObj;

import java.time.Duration;

import org.jbox2d.dynamics.Body;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The game as Play starts it, advanced through the main looper that runs its loops.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperRenderTest {

	private ActivityController<Super_Render> controller;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("grosse_bite", Context.MODE_PRIVATE);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Opens the menu, clicks Play and starts the game from the intent that Play sends. */
	private Super_Render play() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.bPlayGame).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		controller = Robolectric.buildActivity(Super_Render.class, intent).setup();
		return controller.get();
	}

	/**
	 * Most tests turn the tutorial off so enemies and the clock run from the start.
	 */
	private static void noTutorial() {
		prefs().edit().putBoolean("bool tutorial", false).commit();
	}

	private static void touch(Super_Render game, int action, long time) {
		// Each event uses the same down and event time, and every touch lands at 200, 100.
		MotionEvent event = MotionEvent.obtain(time, time, action, 200, 100, 0);
		game.ourSurfaceView.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void doubleTap(Super_Render game) {
		long now = SystemClock.uptimeMillis();
		touch(game, MotionEvent.ACTION_DOWN, now);
		// Two down/up pairs with the second down 100 ms after the first, which the tests treat as
		// one double tap.
		touch(game, MotionEvent.ACTION_UP, now + 30);
		touch(game, MotionEvent.ACTION_DOWN, now + 100);
		touch(game, MotionEvent.ACTION_UP, now + 130);
	}

	private static void back(Super_Render game) {
		// Down then up, as a real key press arrives.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tutorialHoldsEnemiesBackForTheFirstTwoGames() {
		Super_Render first = play();
		assertTrue(first.isTutorialOn);
		// At 24.9 s the tutorial still holds enemies back; by 30.9 s it has ended and enemies have
		// passed.
		idle(24900);
		assertEquals(0, first.numEnemiesPassed);
		idle(6000);
		assertFalse(first.isTutorialOn);
		assertTrue(first.numEnemiesPassed > 0);
		// After the first game the count is 1 and the tutorial flag stays on, so the second game
		// also starts with the tutorial.
		assertEquals(1, prefs().getInt("bool tutorialplaythroughs", 0));
		assertTrue(prefs().getBoolean("bool tutorial", true));
		controller.pause().stop().destroy();

		Super_Render second = play();
		assertTrue(second.isTutorialOn);
		idle(25200);
		// During the second game the stored flag turns off, so the third game starts without the
		// tutorial.
		assertFalse(prefs().getBoolean("bool tutorial", true));
		controller.pause().stop().destroy();

		assertFalse(play().isTutorialOn);
	}

	@Test
	public void holdFiresNormalShotsAndDoubleTapFiresABigShot() {
		noTutorial();
		Super_Render game = play();
		idle(500);
		touch(game, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis());
		idle(1000);
		touch(game, MotionEvent.ACTION_UP, SystemClock.uptimeMillis());
		// Holding for a second fires more than three normal shots and spends ammo, but fires no
		// big shot.
		assertTrue(game.GAME_NORMAL_SHOTS_FIRED > 3);
		assertTrue(game.GAME_AMMO_CURRENT < game.GAME_AMMO_MAX);
		assertEquals(0, game.GAME_BIG_SHOTS_FIRED);

		idle(2000);
		int normal = game.GAME_NORMAL_SHOTS_FIRED;
		// The double tap fires one big shot, queued as a type 2 object of radius 0.8, and no
		// normal shot follows in the next half second.
		doubleTap(game);
		assertEquals(1, game.GAME_BIG_SHOTS_FIRED);
		PhysObj shot = game.mWorld.bodyQueueList.peek();
		assertEquals(2, shot.outer_type);
		assertEquals(0.8f, shot.radius, 0.001f);
		idle(500);
		assertEquals(normal, game.GAME_NORMAL_SHOTS_FIRED);
	}

	@Test
	public void backPausesTheGameClockAndBackAgainResumesIt() {
		noTutorial();
		Super_Render game = play();
		idle(1000);
		back(game);
		assertTrue(game.isGamePaused);
		// DIRECTOR_RUNTIME is the game clock; it stays frozen through 5 s of looper time while
		// paused, and the activity does not finish.
		long paused_at = game.DIRECTOR_RUNTIME;
		idle(5000);
		assertEquals(paused_at, game.DIRECTOR_RUNTIME);
		assertFalse(game.isFinishing());

		back(game);
		assertFalse(game.isGamePaused);
		idle(1000);
		// More than 500 ms gained in 1000 ms of idle, which leaves room for loop timing.
		assertTrue(game.DIRECTOR_RUNTIME > paused_at + 500);
	}

	@Test
	public void doubleTapWhilePausedEndsTheGameAndSavesItsStats() {
		noTutorial();
		// Old totals are seeded so each saved stat can be checked as the old value combined with
		// this game's.
		prefs().edit().putInt("int coins", 50).putInt("int lifetime coins", 70).putInt("int highscore", 100)
				.putInt("int highlevel", 5).putInt("int timesplayed", 2).putLong("long total playtime", 1000)
				.putLong("long longest playtime", 10).commit();
		Super_Render game = play();
		idle(3000);
		// Sets this game's coins directly; 250 beats the stored high score of 100.
		game.coin_count = 250;
		back(game);
		// Back pauses the game, and a double tap while paused ends it.
		doubleTap(game);
		assertTrue(game.isGameOver);
		assertTrue(game.isFinishing());
		assertEquals(SubmitHighScore.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		long played = game.DIRECTOR_RUNTIME;
		controller.pause().stop().destroy();

		// Times played 2 + 1 = 3; coins 50 + 250 = 300; lifetime coins 70 + 250 = 320; high score
		// becomes 250; playtime is added to 1000 and, being longer than 10, replaces the longest;
		// the saved high level of 5 stays.
		assertEquals(3, prefs().getInt("int timesplayed", 0));
		assertEquals(1000 + played, prefs().getLong("long total playtime", 0));
		assertEquals(played, prefs().getLong("long longest playtime", 0));
		assertEquals(300, prefs().getInt("int coins", 0));
		assertEquals(320, prefs().getInt("int lifetime coins", 0));
		assertEquals(250, prefs().getInt("int highscore", 0));
		assertEquals(5, prefs().getInt("int highlevel", 0));

		// coins below the saved high score open no submission
		game = play();
		idle(1000);
		game.coin_count = 10;
		back(game);
		doubleTap(game);
		assertTrue(game.isFinishing());
		// 10 coins do not beat 250, so no intent is started, but the coins are still added: 300 +
		// 10 = 310.
		assertNull(shadowOf(game).getNextStartedActivity());
		controller.pause();
		assertEquals(250, prefs().getInt("int highscore", 0));
		assertEquals(310, prefs().getInt("int coins", 0));
	}

	@Test
	public void leavingTheResultsScreenAndComingBackSavesTheGameOnce() {
		noTutorial();
		Super_Render game = play();
		idle(500);
		game.coin_count = 40;
		// Forces a hit; with the default single life, the game is over after the next loop.
		game.mWorld.isPlayerHitByAsteroid = true;
		idle(100);
		assertTrue(game.isGameOver);
		// Pausing and resuming after game over must not save a second time, as the single counts
		// below show.
		controller.pause().resume();
		// the render thread sets this once the results have slid in
		game.DIRECTOR_ISGAMEOVER_AND_ONRESULTSCREEN = true;
		// A touch on the results screen closes the game.
		touch(game, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis());
		assertTrue(game.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(1, prefs().getInt("int timesplayed", 0));
		assertEquals(40, prefs().getInt("int coins", 0));
	}

	@Test
	public void storeItemsAreUsedUpWhenAGameStarts() {
		noTutorial();
		prefs().edit().putInt("stop_trying_to_steal_please_One More Life", 2)
				.putInt("stop_trying_to_steal_please_Super Gun", 3)
				.putInt("stop_trying_to_steal_please_Quicker Powerups", 1).commit();
		Super_Render game = play();
		// 2 stored lives plus the default 1 gives 3.
		assertEquals(3, game.DIRECTOR_NUM_LIVES);
		// One stored Quicker Powerups lowers the enemies needed for a power-up to 4.
		assertEquals(4, game.DIRECTOR_MIN_ENEMIES_FOR_POWERUP);
		// super gun (1065) spawn chance: 70 + 3 * 50 per thousand
		assertEquals(1065f, game.GAME_EFFECT_SPAWN_CHANCE[14], 0f);
		assertEquals(220f, game.GAME_EFFECT_SPAWN_CHANCE[15], 0f);
		// Each item count is set to 0 when the game starts, so the next game gets only the default
		// single life.
		assertEquals(0, prefs().getInt("stop_trying_to_steal_please_One More Life", -1));
		assertEquals(0, prefs().getInt("stop_trying_to_steal_please_Super Gun", -1));
		assertEquals(0, prefs().getInt("stop_trying_to_steal_please_Quicker Powerups", -1));
		controller.pause().stop().destroy();

		assertEquals(1, play().DIRECTOR_NUM_LIVES);
	}

	@Test
	public void aHitCostsALifeAndRefillsAmmoUntilTheGameIsOver() {
		noTutorial();
		prefs().edit().putInt("stop_trying_to_steal_please_One More Life", 1).commit();
		Super_Render game = play();
		idle(500);
		// Ammo is lowered first so the refill to the maximum after a hit can be seen.
		game.GAME_AMMO_CURRENT = 100;
		game.mWorld.isPlayerHitByAsteroid = true;
		idle(100);
		// 2 lives minus 1; the second hit takes the last life and ends the game.
		assertEquals(1, game.DIRECTOR_NUM_LIVES);
		assertEquals(game.GAME_AMMO_MAX, game.GAME_AMMO_CURRENT, 0f);
		assertFalse(game.isGameOver);

		game.mWorld.isPlayerHitByAsteroid = true;
		idle(100);
		assertEquals(0, game.DIRECTOR_NUM_LIVES);
		assertTrue(game.isGameOver);
		// after the game is over back is swallowed and does not pause
		back(game);
		assertFalse(game.isGamePaused);
	}

	@Test
	public void hitsEarnCoinsAndEvery800CoinsGiveALife() {
		noTutorial();
		Super_Render game = play();
		idle(500);
		// 800 hits are put in the buffer; the next loop turns them into coins and empties it.
		game.mWorld.numberOfHits_buffer = 800;
		idle(100);
		// 800 hits at a coin rate of 1, times a factor from 1 to 3
		assertTrue(game.coin_count >= 800 && game.coin_count < 2400);
		// Reaching 800 coins gives one extra life on top of the default 1.
		assertEquals(2, game.DIRECTOR_NUM_LIVES);
		assertEquals(0, game.mWorld.numberOfHits_buffer);
	}

	@Test
	public void settingsSavedInTheMenuAreReadAtStart() {
		prefs().edit().putBoolean("bool tutorial", false).putBoolean("bool vibrate", false)
				.putBoolean("bool particles", false).putBoolean("bool showcoins", false).commit();
		Super_Render game = play();
		// The non-short-circuit OR reads all four flags, and every one must be false.
		assertFalse(game.isVibrateOn | game.isParticlesOn | game.isShowCoinsOn | game.isTutorialOn);
		idle(500);
		doubleTap(game);
		assertEquals(1, game.GAME_BIG_SHOTS_FIRED);
		// With vibration off the double tap vibrates 0 ms; turned on, the same tap asks for 50 ms.
		assertEquals(0, shadowOf(game.vibrator).getMilliseconds());
		controller.pause().stop().destroy();

		prefs().edit().putBoolean("bool vibrate", true).commit();
		game = play();
		idle(500);
		doubleTap(game);
		assertEquals(50, shadowOf(game.vibrator).getMilliseconds());
	}

	@Test
	public void directorStartsTheNextLevelWithABossAfterEnoughEnemies() {
		noTutorial();
		Super_Render game = play();
		boolean bossSeen = false;
		// Idles in 1 s steps, up to 300 s, until level 2 starts.
		for (int i = 0; i < 300 && game.DIRECTOR_LEVEL_ON == 1; i++) {
			idle(1000);
		}
		// Level 2 must not start before 25 s of game time.
		assertTrue(game.DIRECTOR_RUNTIME > 25000);
		assertEquals(2, game.DIRECTOR_LEVEL_ON);
		// One more loop lets the boss spawn; every body's user data is a PhysObj.
		idle(100);
		for (Body body = game.mWorld.world.getBodyList(); body != null; body = body.getNext()) {
			bossSeen |= ((PhysObj) body.getUserData()).isBoss;
		}
		assertTrue(bossSeen);
	}

	@Test
	public void powerUpsTakeEffectAndWearOff() {
		noTutorial();
		Super_Render game = play();
		idle(500);
		// ID 1030 gives heavy shots: the buffer is reset to -1337 and the message is set.
		game.mWorld.powerup_buffer = 1030; // heavy shots
		idle(100);
		assertEquals(-1337, game.mWorld.powerup_buffer);
		assertEquals("HEAVY SHOTS", game.mWorld.SuggestedEventMessage);
		doubleTap(game);
		// A big shot's density of 1.3 multiplied by the heavy factor 1.6.
		assertEquals(1.3f * 1.6f, game.mWorld.bodyQueueList.peek().density, 0.001f);

		game.mWorld.powerup_buffer = 1024; // anti-gravity
		idle(100);
		// Anti-gravity (1024) sets gravity y to 10 and restores NORMALGRAVITY after about 10.5 s;
		// a second later heavy shots have also worn off, and a big shot is back to 1.3.
		assertEquals(10f, game.mWorld.world.getGravity().y, 0f);
		idle(10500);
		assertEquals(game.mWorld.NORMALGRAVITY.y, game.mWorld.world.getGravity().y, 0f);
		idle(1000);
		doubleTap(game);
		assertEquals(1.3f, game.mWorld.bodyQueueList.peek().density, 0.001f);
	}
}
