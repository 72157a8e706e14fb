/*
 * Runs one round of an arcade shooter on Android: a render thread draws frames on a SurfaceView,
 * while self-reposting Runnables on the main-thread Handler run physics, auto-fire and ammo regen,
 * the spawning director, power-up pickup, effect expiry and particles. Both sides lock on mWorld,
 * so a frame never sees a half-finished update. Touch input only records pointer state, which the
 * firing loop reads. Game time is DIRECTOR_RUNTIME, which only the director tick advances, so it
 * stops while the loops are removed. Timed effects sit on a stack as id/removal-time pairs and are
 * undone when they expire; at game over the results slide in and lifetime stats are saved to
 * SharedPreferences from onPause.
 */
package com.talrovex.turtle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.talrovex.turtle.snowstorm.EventObj;
import com.talrovex.turtle.snowstorm.Particle;
import com.talrovex.turtle.snowstorm.ParticleSystem;
import com.talrovex.turtle.snowstorm.PhysObj;
import com.talrovex.turtle.snowstorm.SuperPhysicsInterface;
import com.talrovex.turtle.support.StoreAccessor;
import com.talrovex.turtle.support.ValuesObject;

import java.util.Stack;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

/**
 * Receives touches on the game surface itself and passes each one to the gesture detector as well.
 */
public class Super_Render extends Activity implements View.OnTouchListener {
	/**
	 * Static, so every instance of this Activity writes through the same editor; onCreate assigns
	 * both before anything reads settings or store items.
	 */
	private static SharedPreferences.Editor prefs_editor;
	private static SharedPreferences prefs_holder;
	NauteSurface ourSurfaceView;
	GoogleAnalyticsTracker tracker;
	/**
	 * Index into whattosayongameover, picked at random once per game in setupGameShit.
	 */
	private int whatidtosayongameover;
	private String[] whattosayongameover;

	// Rendering
	boolean DIRECTOR_ISGAMEOVER_AND_ONRESULTSCREEN;
	/**
	 * Coins earned this game; it drives extra lives, the HUD counter, the results text and the
	 * saved totals.
	 */
	int coin_count;
	/**
	 * Period in ms of the checkIfFiring loop; ammo regen per tick is scaled by it, so changing it
	 * keeps regen per second the same.
	 */
	float FIRE_CHECK_UPDATE = 40f;
	/**
	 * Starting values only: Setup_Game_Paints recomputes both from the canvas height on the first
	 * frame.
	 */
	float pixelsPerMeter = 30f;
	float metersPerPixel = 1f / pixelsPerMeter;
	/**
	 * firstRun makes the render thread do canvas-dependent setup once; isGameSaved keeps
	 * SaveGameData to one call even if onPause runs again.
	 */
	boolean isGameOver, firstRun, isGameSaved;
	/**
	 * Ratios of the canvas to an 800 by 480 reference size, set in Setup_Game_Paints.
	 */
	float kH, kW, kHW;
	float densityMultiplier, canvasX, canvasY, midCanvasY, midCanvasX;
	float screenCenterX, screenCenterY;
	// Game Loop Update Numbers
	long particles_update_ms, physics_update_ms;
	/**
	 * Volatile because the main thread clears it in pause() while the render thread polls it in
	 * its loop.
	 */
	volatile boolean isRunning = false;
	boolean displaynewleveltext;
	SuperPhysicsInterface mWorld;
	// Particle System
	ParticleSystem particlesystem, particlesystem_pointer_effects,
			particlesystem_weather;
	/**
	 * Scratch reference reused while copying particle positions, so no local is allocated per
	 * particle.
	 */
	Particle thisParticle;
	Paint particlePaint, tutorialPaint;
	Paint[] PaintArray;
	/**
	 * Flattened x,y point arrays, one per particle system, rebuilt only after that system reports
	 * a finished update and otherwise redrawn as they stand.
	 */
	float[] PointR, PointR2, PointR3;
	int numObj;
	int numEnemiesPassed;
	GestureDetector gestures;
	boolean isParticlesOn, isTutorialOn, isVibrateOn, isShowCoinsOn;
	// Screen coordinate helpers
	private float pixelTransform(float absoluteAnyPixel) {
		// Scales a density-independent size by densityMultiplier, which onCreate sets to 0.6 times
		// the display density.
		return absoluteAnyPixel * densityMultiplier;
	}
	/**
	 * Positions are given in thousandths of the canvas width: 500 on an 800 px wide canvas gives
	 * 400 px, and values above 1000 fall off the right edge.
	 */
	private float pixelTransformX(float abs1000Pixels) {
		return abs1000Pixels / 1000 * canvasX;
	}
	/**
	 * Same as pixelTransformX but against the canvas height: 900 on a 480 px tall canvas gives 432
	 * px.
	 */
	private float pixelTransformY(float abs1000Pixels) {
		return abs1000Pixels / 1000 * canvasY;
	}
	/**
	 * Draws frames on its own thread; pause() and resume() start and stop that thread, and onPause
	 * and onResume call them.
	 */
	public class NauteSurface extends SurfaceView implements Runnable {
		Thread ourThread = null;

		private String newline = "\n";
		private String[] pieces;

		private String PrintStatus;
		private Canvas canvas;
		private Bitmap tempMap;
		private Matrix matrix = new Matrix();
		private Body bd;
		float x, y, slideme, scaleX, scaleY, bitmap_width, bitmap_height, _s,
				_m, roidRadius;
		int size;
		SurfaceHolder ourHolder = getHolder();

		public NauteSurface(Context context) {
			super(context);
		}

		/**
		 * Clearing isRunning lets run() leave its loop; join() then waits for the last frame to
		 * post before the thread reference is dropped.
		 */
		public void pause() {
			isRunning = false;
			try {
				ourThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			ourThread = null;
		}

		/**
		 * A fresh Thread is made each time, since a Thread that has finished cannot be started
		 * again.
		 */
		public void resume() {
			isRunning = true;

			ourThread = new Thread(this);
			ourThread.start();
		}

		/**
		 * Frames are drawn back to back with no sleep; a frame is skipped while the surface is not
		 * valid. Order inside a frame: game-over layer, then either the pause overlay or
		 * particles, event texts, bodies, bases and HUD.
		 */
		@Override
		public void run() {
			while (isRunning) {
				if (ourHolder.getSurface().isValid()) {
					canvas = ourHolder.lockCanvas();
					// The frame holds the lock that the game loops run under (see mHandler), as
					// both use the world, the event stack and the scratch vectors.
					synchronized (mWorld) {
						if (firstRun) {
							Setup_Game_Paints(canvas);
							doThumbstickSetup();
							firstRun = false;
						}
						canvas.drawRGB(0, 0, 25);
						if (isGameOver) {

							RenderGameOverView();

						}
						if (isGamePaused) {
							RenderPauseScreen();
						} else {

							RenderParticles();
							RenderEventsObjects();
							RenderBodies();
							RenderBases();
							RenderHUD();
						}
					}
					ourHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
		/**
		 * Decodes the resource again on every call and recycles it after drawing. Target sizes are
		 * scaled by densityMultiplier and the translate centres the bitmap on xPos,yPos: a 64 px
		 * bitmap with target 32 and multiplier 1.2 gets scale 0.6, is drawn 38.4 px wide and
		 * shifted 19.2 px left.
		 */
		private void DrawBitmapForRender(float xPos, float yPos,
				float target_X, float target_Y, int id) {
			tempMap = BitmapFactory.decodeResource(getResources(), id);
			bitmap_width = tempMap.getWidth();
			bitmap_height = tempMap.getHeight();
			scaleX = (target_X / bitmap_width) * densityMultiplier;
			scaleY = (target_Y / bitmap_height) * densityMultiplier;
			matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);
			canvas.save();
			canvas.translate(xPos - bitmap_width / 2 * scaleX, yPos
					- bitmap_height / 2 * scaleY);
			canvas.drawBitmap(tempMap, matrix, null);
			canvas.restore();
			tempMap.recycle();
		}
		/**
		 * PaintArray[15] is a translucent dark fill, so the frozen scene is not repainted beneath
		 * it; only the background colour shows under the overlay.
		 */
		private void RenderPauseScreen() {
			canvas.drawPaint(PaintArray[15]);
			canvas.drawText("PAUSE", pixelTransformX(100), pixelTransformY(300),
					PaintArray[14]);
			canvas.drawText("double tap for main menu", pixelTransformX(100),
					pixelTransformY(500), PaintArray[0]);
			canvas.drawText("press back to resume", pixelTransformX(100),
					pixelTransformY(600), PaintArray[0]);
		}	private void RenderGameOverView() {
				// game over screen, slides in from the right
				
				canvas.translate(pixelTransformX(slideme), 0);
				// slideme starts at 0 and drops 16 per frame, so the -3000 mark is reached after
				// about 188 frames; the shift is in thousandths of width, so text drawn at 3100
				// ends up at 100. The translate is not undone, so everything drawn after it in
				// this frame moves too.
				if(slideme > -3000f){
					 slideme -= 16f;
				}else{
					DIRECTOR_ISGAMEOVER_AND_ONRESULTSCREEN = true;
				}
				
				// Only the first two space-separated words are shown, the first on top and the
				// second below it.
				String both = whattosayongameover[whatidtosayongameover];
				pieces = both.split(" ");
				String topEndMsg = pieces[0];
				String bottomEndMsg = "";
				if(pieces.length > 1){
					bottomEndMsg = pieces[1];
				}
				int totallen = both.length();
				// Text size shrinks in proportion to the whole message length: a 9-character
				// message gets 250 units, an 18-character one 125.
				PaintArray[2].setTextSize(250 * densityMultiplier *9/(float)totallen);
		      canvas.drawText(topEndMsg, pixelTransformX(1100), pixelTransformY(300), PaintArray[2]);
		      canvas.drawText(bottomEndMsg, pixelTransformX(1200), pixelTransformY(700), PaintArray[2]);
		      PaintArray[2].setTextSize(100 * densityMultiplier);
				PaintArray[0].setTextSize(27 * densityMultiplier);
				canvas.drawText("RESULTS",pixelTransformX(3100), pixelTransformY(100), PaintArray[2]);
				// DIRECTOR_TIME_AT_DEATH is game time in ms, so this is seconds survived; coins
				// per minute below is 60 times coins over those seconds.
				float output_gametime = DIRECTOR_TIME_AT_DEATH/1000f;
				
	            PrintStatus = 
	            		"time lasted "+output_gametime+" sec"+
	            		newline+"level reached "+DIRECTOR_LEVEL_ON+			
	            		newline+newline+"coins earned "+coin_count+
	            		newline+"coins per minute "+(60f*coin_count/output_gametime)+
	            		newline+newline+"enemies defeated "+mWorld.enemies_deleted+
	            		newline+"normal shots fired "+GAME_NORMAL_SHOTS_FIRED+
	            		newline+"big shots fired "+GAME_BIG_SHOTS_FIRED+newline+newline+
	            		newline+"Good Game Dude!"+newline+"Tap Anywhere To Leave";    
	            // Each line of the status block is drawn separately, since drawText does not break
	            // lines; the lines are stacked 45 thousandths of height apart.
	            pieces = PrintStatus.split(newline);
	            float dy = pixelTransformY(45);
	            float y_init = pixelTransformY(300);
	            float x_init = pixelTransformX(3100);
	            for (int i = 0; i < pieces.length; i++) { 
	            	canvas.drawText(pieces[i], x_init, y_init + i*dy, PaintArray[0]);
	            } 
			}
		/**
		 * The large circle is centred at 1.8 canvas heights with radius 0.9 heights, so only its
		 * top edge shows at the bottom of the screen.
		 */
		private void RenderBases() {
			canvas.drawCircle(midCanvasX, pixelTransformY(1800),
					pixelTransformY(900), PaintArray[0]);
			canvas.drawCircle(vThumbstickBase.x,
					vThumbstickBase.y,
					pixelTransform(30), PaintArray[4]);
			// The inner disc's radius follows the ammo fraction: a full 1000 gives 25 units, 500
			// gives 12.5.
			canvas.drawCircle(vThumbstickBase.x,
					vThumbstickBase.y, (GAME_AMMO_CURRENT / GAME_AMMO_MAX)
							* pixelTransform(25), PaintArray[5]);
		}
		private void RenderParticles() {
			if (isParticlesOn) {
				canvas.save();
				// Switches the canvas to meters with y pointing up; the translate then puts world
				// y = 0 at the bottom edge, so particle positions can be drawn without converting
				// each one.
				canvas.scale(pixelsPerMeter, -pixelsPerMeter);
				canvas.translate(0, (-canvasY * metersPerPixel));
				// PLAYER PARTICLE SYSTEM
				if (particlesystem.isSystemAlive) {
					// Copying only after a finished update means the render thread reads each
					// system's particles at most once per update; clearing the flag makes the next
					// frames reuse this array.
					if (particlesystem.updateComplete) {
						int count = particlesystem.ACTIVEPARTICLES;
						PointR = new float[count * 2];
						for (int i = 0; i < count; i++) {
							thisParticle = particlesystem.mParticles[i];
							PointR[i * 2] = thisParticle.x;
							PointR[i * 2 + 1] = thisParticle.y;
						}
						particlesystem.updateComplete = false;
					}
					canvas.drawPoints(PointR, particlePaint);
				}
				// LINE PARTICLE SYSTEM
				if (particlesystem_pointer_effects.isSystemAlive) {
					if (particlesystem_pointer_effects.updateComplete) {
						int count2 = particlesystem_pointer_effects.ACTIVEPARTICLES;
						PointR2 = new float[count2 * 2];
						for (int i = 0; i < count2; i++) {
							thisParticle = particlesystem_pointer_effects.mParticles[i];
							PointR2[i * 2] = thisParticle.x;
							PointR2[i * 2 + 1] = thisParticle.y;
						}
						particlesystem_pointer_effects.updateComplete = false;
					}
					canvas.drawPoints(PointR2, PaintArray[3]);
				}
				// WEATHER PARTICLE SYSTEM
				if (particlesystem_weather.isSystemAlive) {
					if (particlesystem_weather.updateComplete) {
						int count2 = particlesystem_weather.ACTIVEPARTICLES;
						PointR3 = new float[count2 * 2];
						for (int i = 0; i < count2; i++) {
							thisParticle = particlesystem_weather.mParticles[i];
							PointR3[i * 2] = thisParticle.x;
							PointR3[i * 2 + 1] = thisParticle.y;
						}
						particlesystem_weather.updateComplete = false;
					}
					canvas.drawPoints(PointR3, PaintArray[3]);
				}
				canvas.restore();
			}
		}
		/**
		 * Works on a clone and rebuilds a new stack, so the world's stack is not popped in place;
		 * the holder receives the events in reverse order and then replaces it.
		 */
		private void RenderEventsObjects() {
			if(!mWorld.eventstack.isEmpty()){
				Stack<EventObj> ej_holder = new Stack<EventObj>();
				Stack<EventObj> ej_immutable = (Stack<EventObj>)mWorld.eventstack.clone();		
				while(!ej_immutable.empty()){				
					EventObj ej = ej_immutable.pop();

					// Event positions are in meters; M2P turns them into pixels and its result is
					// copied into vMath at once because M2P returns the shared vTemp.
					vMath.set(ej.x, ej.y);
					vMath.set(M2P(vMath));
					// Text size follows the event radius, which updateparticles shrinks and clamps
					// between 5 and 100.
					PaintArray[16].setTextSize(densityMultiplier * ej.radius * 1.5f);
					canvas.drawText(ej.message,vMath.x,vMath.y,PaintArray[16]);
					
					ej_holder.push(ej);
				}
				mWorld.eventstack = (Stack<EventObj>) ej_holder.clone();
	
			}
		}
		/**
		 * Walks the physics world's body list; clearing DIRECTOR_DRAW_PHYSICS_OBJECTS at game over
		 * stops the walk before the first body.
		 */
		private void RenderBodies() {
			bd = mWorld.world.getBodyList();
			PhysObj pj;
			while ((bd != null) && DIRECTOR_DRAW_PHYSICS_OBJECTS) {
				pj = (PhysObj) bd.getUserData();
				if ((pj != null) & bd.isActive()) {
					int outertype = pj.outer_type;
					// Outer type 1 is the base body that doThumbstickSetup creates, which is drawn
					// by RenderBases instead.
					if (outertype != 1) {
						int innertype = pj.inner_type;
						// Radius in meters times pixelsPerMeter gives the on-screen radius.
						roidRadius = (pixelsPerMeter * pj.radius);
						vMath.set(M2P(bd
								.getPosition()));
						x = vMath.x;
						y = vMath.y;

						// -----------------------------------------------------------------------------------------
						// ------- RENDER BODIES HERE ---------
						if (outertype == 4) {
							// ROIDS
							if (innertype == 18 | innertype == -1337) {
								canvas.drawCircle(x, y, roidRadius,
										PaintArray[2]);
							} else if (innertype == 19) {
								canvas.drawCircle(x, y, roidRadius,
										PaintArray[12]);
							} else if (innertype == 21 | innertype == 20) {
								canvas.drawCircle(x, y, roidRadius,
										PaintArray[13]);
							} else {
								canvas.drawCircle(x, y, roidRadius,
										PaintArray[2]);
							}
						} else if (outertype == 2) {
							// PLAYER SHOTS
							canvas.drawCircle(x, y, roidRadius, PaintArray[6]);
						} else if (outertype == 16) {
							// POWER UPS
							canvas.drawCircle(x, y, roidRadius, PaintArray[9]);
							// Base icon size before DrawBitmapForRender applies densityMultiplier;
							// some cases widen or narrow it.
							size = 32;
							switch (innertype) {
							case 1030: // heavy shots
								DrawBitmapForRender(x, y, size, size,
										R.drawable.heavier_shots);
								break;
							case 1027: // slower shots
								DrawBitmapForRender(x, y, size + 10, size + 10,
										R.drawable.slow_shots);
								break;
							case 1026: // faster shots
								DrawBitmapForRender(x, y, size, size,
										R.drawable.firerate_multiplier);
								break;
							case 1031: // dead space
								canvas.drawCircle(x, y, roidRadius / 3,
										PaintArray[6]);
								break;
							case 1028: // less ammo
								DrawBitmapForRender(x, y, size - 12, size,
										R.drawable.bad_ammo_powerup);
								break;
							case 1029: // more ammo
								DrawBitmapForRender(x, y, size - 12, size,
										R.drawable.good_ammo_powerup);
								break;
							case 1064: // more coins
								DrawBitmapForRender(x, y, size, size,
										R.drawable.coins_multiplier);
								break;
							case 1065: // super gun
								DrawBitmapForRender(x, y, size, size,
										R.drawable.super_gun);
								break;
							case 1024: // anti-gravity
								DrawBitmapForRender(x, y, size + 4, size + 4,
										R.drawable.arrow_up);
								break;
							default:
								break;
							}
						}
						// END BODY RENDER OF POWERUPS PORTION
						// -----------------------------------------------------------------------------------------
					}
				}
				bd = bd.getNext();
			}
		}
		private void RenderHUD() {
			// Reads the field once into a local, so the whole block below sees one value even if
			// the main thread flips it meanwhile.
			boolean displaynewleveltext = Super_Render.this.displaynewleveltext;
			if ((!isGameOver) & displaynewleveltext) {
				// Rounds down to one decimal: 2.76 becomes 2.7. The mass line adds 0.5 after
				// rounding, so level 2 (2/3 = 0.666) shows 1.1.
				_s = FloatMath
						.floor(10 * DIRECTOR_ENEMY_SMARTLVL) / 10;
				_m = FloatMath
						.floor(10 * DIRECTOR_ENEMY_MASS_MULTIPLIER)
						/ (10) + 0.5f;
				float left = 120f;
				canvas.drawText("" + DIRECTOR_LEVEL_ON, pixelTransformX(220
						+ left), pixelTransformY(550), PaintArray[2]);
				canvas.drawText("level",
						pixelTransformX(left), pixelTransformY(550),
						PaintArray[0]);
				canvas.drawText("enemies are x" + _s + " smarter",
						pixelTransformX(left), pixelTransformY(600),
						PaintArray[0]);
				canvas.drawText("enemies are x" + _m + " more massive",
						pixelTransformX(left), pixelTransformY(650),
						PaintArray[0]);
				// The weather system is asked for a burst on every frame while the level text
				// shows.
				particlesystem_weather.spawnParticles_radial_burst(
						RR(2, 24), RR(2, 24), 7, 2);
			}
			if (!isTutorialOn) {
				// Coins and lives
				int max_display = 3;
				if (isShowCoinsOn) {
					canvas.drawText(coin_count + "",
							pixelTransformX(750), pixelTransformY(980),
							PaintArray[11]);
				}
				// At most three hearts are drawn; five lives show three hearts and "+2".
				int value = Math.min(DIRECTOR_NUM_LIVES, max_display);
				for (int k = 0; k < value; k++) 	DrawBitmapForRender(pixelTransformX(250 + k * 50),
						pixelTransformY(970), 24, 24, R.drawable.heart);
				if (max_display < DIRECTOR_NUM_LIVES){
					canvas.drawText(
							"+" + (DIRECTOR_NUM_LIVES - max_display),
							pixelTransformX(390), pixelTransformY(980),
							PaintArray[10]);
				}
			} else {
				tutorialPaint.setTextSize(55 * densityMultiplier);
				canvas.drawText("TUTORIAL", midCanvasX, pixelTransformY(60), tutorialPaint);
				// timeLeftInTutorial is refreshed by undo_Effect from the tutorial effect's
				// removal time; above 5 s the countdown and tap hints show, below it the closing
				// text.
				if (timeLeftInTutorial >= 5000) {
					canvas.drawText(timeLeftInTutorial / 1000f + "s", midCanvasX, pixelTransformY(160), tutorialPaint);
					tutorialPaint.setTextSize(22 * densityMultiplier);

					canvas.drawText("LONG TAP HERE",pixelTransformX(187), pixelTransformY(280),
							tutorialPaint);
					canvas.drawText("DOUBLE TAP HERE", pixelTransformX(750),
							pixelTransformY(280), tutorialPaint);
				} else {

					canvas.drawText("good luck!", midCanvasX, pixelTransformY(160), tutorialPaint);
					canvas.drawText("press back to pause", pixelTransformX(500),
							pixelTransformY(400), tutorialPaint);
				}
			}
		}
	}
	/**
	 * Order matters: the window feature is requested before setContentView, prefs are opened
	 * before setupGameShit reads store items, and LoadUserSettings needs the mWorld that
	 * setupGameShit creates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ourSurfaceView = new NauteSurface(this);
		ourSurfaceView.setOnTouchListener(this);
		gestures = new GestureDetector(this, new GestureListener());
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Must precede setContentView, as Window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout Game = new FrameLayout(this);
		// Creating one single layout to which all other layouts will be added,
		// and this layout will be passed as the content view of the View
		Game.addView(ourSurfaceView);
		setContentView(Game);
		prefs_holder = getSharedPreferences("grosse_bite", Context.MODE_PRIVATE);
		prefs_editor = prefs_holder.edit();
		// Resets the tuning values, creates the particle systems and physics world, and applies
		// purchased store items.
		setupGameShit();
		LoadUserSettings();
		// Every game loop runs under the lock that the render thread holds for a frame.
		mHandler = new Handler() {
			// Wrapping dispatch in the mWorld lock makes every posted loop exclusive with a
			// render-thread frame.
			@Override
			public void dispatchMessage(Message msg) {
				synchronized (mWorld) {
					super.dispatchMessage(msg);
				}
			}
		};
		// Starts the six self-reposting loops; each one posts itself again at the end of its run.
		mHandler.post(updatephysics);
		mHandler.post(checkIfFiring);
		mHandler.post(summonDirector);
		mHandler.post(undo_Effect);
		mHandler.post(checkForPowerups);
		mHandler.post(updateparticles);
		// Analytics session for the events sent at game over and on save.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", 300, this);
		// Set here, before onResume starts the render thread, so Setup_Game_Paints on the first
		// frame already sees the final value.
		densityMultiplier = getResources().getDisplayMetrics().density * 0.60f;
	}
	/**
	 * Always stops the render thread first, so the loops below are changed without a frame in
	 * progress.
	 */
	@Override
	protected void onPause() {
		// This method is automatically called when THIS app is minimized.

		// When THIS app is minimized, just set the boolean "isRunning" to
		// false
		// and stop the looping of the thread.
		super.onPause();
		ourSurfaceView.pause();
		// After game over, every loop is removed and the results are saved, once: leaving the
		// results screen and coming back pauses again. This is also where the pause-menu double
		// tap saves, since finish() leads here with isGameOver set.
		if (isGameOver) {
			ourSurfaceView.destroyDrawingCache();
			mHandler.removeCallbacks(updatephysics);
			mHandler.removeCallbacks(checkIfFiring);
			mHandler.removeCallbacks(summonDirector);
			mHandler.removeCallbacks(undo_Effect);
			mHandler.removeCallbacks(checkForPowerups);
			mHandler.removeCallbacks(updateparticles);
			mHandler.removeCallbacks(pauseLoop);
			if (!isGameSaved) {
				SaveGameData();
				isGameSaved = true;
			}
		} else {
			// Mid-game this removes the loops and starts pauseLoop, so the game comes back paused.
			PauseTheDamnGame(true);
		}
	}
	@Override
	protected void onResume() {
		// This method is automatically called when THIS app is resumed.

		// When THIS app is resumed, set the boolean "isRunning" to true
		// and start the thread again.
		super.onResume();
		ourSurfaceView.resume();
	}
	@Override
	protected void onDestroy() {
		// super.onDestroy runs first; removing pauseLoop stops the 100 ms poll from reposting
		// itself forever.
		super.onDestroy();
		// A game paused by onPause polls until back resumes it; a destroyed one never is.
		mHandler.removeCallbacks(pauseLoop);
	}
	/**
	 * Returns true for a first back press, so back never closes the Activity here; repeats and
	 * other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean done = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& !isAlertboxshowing) {
			// Back toggles the pause screen
			if (!isGameOver) {
				// Toggles between paused and running; during game over back does nothing.
				PauseTheDamnGame(!isGamePaused);
			}
		} else {
			done = super.onKeyDown(keyCode, event);
		}
		return done;
	}
	/**
	 * Aims from the thumbstick base toward the current pointer. The turret's timing and ammo are
	 * checked in canTurretFire, and the new bullet is handed to the world's queue rather than
	 * built here.
	 */
	private void doFiringSolution(int Fire_Mode) {
		if (!(isGamePaused | isGameOver)) {
			// The pointer-minus-base vector is in screen pixels; only its direction is used after
			// normalize.
			vThumbstickLocal.set(vPointerMoving.sub(vThumbstickBase));
			PhysObj pj_bullet = new PhysObj();
			pj_bullet.x = vThumbstickInEngine.x;
			pj_bullet.y = vThumbstickInEngine.y;
			vThumbstickLocal.normalize();
			pj_bullet.dx = (vThumbstickLocal.x);
			// Negated because screen y grows downward while world y grows upward.
			pj_bullet.dy = (-vThumbstickLocal.y);
			pj_bullet.outer_type = 2;
			pj_bullet.inner_type = -1337;
			pj_bullet.radius = 0.15f;
			pj_bullet.density = 0.8f * DLC_BULLET_MASS_MULTIPLIER;
			// Mode 1 is the held-touch shot from checkIfFiring: 18 ammo, 120 ms base delay, speed
			// 18.
			if (Fire_Mode == 1) {
				if (canTurretFire(18, 120)) {
					GAME_NORMAL_SHOTS_FIRED++;
					
					pj_bullet.dx *= 18;
					pj_bullet.dy *= 18;
					Engine_Make_Object_Already_Parsed(pj_bullet);
					VibrateThePhoneSimple(20);
					particlesystem_pointer_effects.spawnParticles_vector_burst(
							pj_bullet.x, pj_bullet.y,
							15, new Vec2(pj_bullet.dx,
									pj_bullet.dy));
				}

			} else if (Fire_Mode == 2) {
				// Mode 2 is the double-tap shot: 250 ammo and 400 ms delay for a heavier, larger,
				// slower round at speed 12.
				if (canTurretFire(250, 400)) {
					pj_bullet.radius = 0.80f;
					pj_bullet.density = 1.3f * DLC_BULLET_MASS_MULTIPLIER;
					pj_bullet.dx *= 12;
					pj_bullet.dy *= 12;
					Engine_Make_Object_Already_Parsed(pj_bullet);
					VibrateThePhoneSimple(50);
					GAME_BIG_SHOTS_FIRED++;

				}

			}
		}
	}
	/**
	 * Runs once on the render thread, on the first frame, since it needs the canvas size;
	 * everything drawn later relies on the paints and scale it sets.
	 */
	private void Setup_Game_Paints(Canvas setupCanvas) {
		canvasX = setupCanvas.getWidth();
		canvasY = setupCanvas.getHeight();
		midCanvasY = canvasY / 2;
		midCanvasX = canvasX / 2;
		kH = canvasY / 480;
		kW = canvasX / 800;
		kHW = kH * kW;
		particlePaint = new Paint();
		particlePaint.setAntiAlias(false);
		particlePaint.setStrokeWidth(0.05f);
		particlePaint.setStrokeCap(Paint.Cap.ROUND);
		particlePaint.setColor(Color.argb(170, 255, 255, 255));
		tutorialPaint = new Paint();
		tutorialPaint.setColor(Color.WHITE);
		tutorialPaint.setTextAlign(Paint.Align.CENTER);
		tutorialPaint.setTextSize(59 * densityMultiplier);
		tutorialPaint.setAntiAlias(true);
        // Slot roles follow their use: 0 body text, 2 large titles and boss bodies, 3 translucent
        // points, 14 the pause title, 15 the dim overlay, 16 centred event text.
        PaintArray = new Paint[17];
        PaintArray[0] = new Paint();
        PaintArray[0].setColor(Color.WHITE);
        PaintArray[0].setTextAlign(Paint.Align.LEFT);
        PaintArray[0].setTextSize(30 * densityMultiplier);
        PaintArray[0].setAntiAlias(true);
        PaintArray[1] = new Paint();
        PaintArray[1].setColor(Color.rgb(0, 40, 240));
        PaintArray[1].setTextAlign(Paint.Align.LEFT);
        PaintArray[1].setTextSize(22 * densityMultiplier);
        PaintArray[1].setAntiAlias(true);
        PaintArray[2] = new Paint();
        PaintArray[2].setColor(Color.WHITE);
        PaintArray[2].setTextAlign(Paint.Align.LEFT);
        PaintArray[2].setTextSize(250 * densityMultiplier);
        PaintArray[2].setAntiAlias(true);
        PaintArray[3] = new Paint();
        PaintArray[3].setAntiAlias(false);
        PaintArray[3].setStrokeWidth(0.06f);
        PaintArray[3].setStrokeCap(Paint.Cap.ROUND);
        PaintArray[3].setColor(Color.argb(100, 255, 255, 0));
        PaintArray[4] = new Paint();
        PaintArray[4].setColor(Color.rgb(200, 200, 200));
        PaintArray[4].setAntiAlias(true);
        PaintArray[5] = new Paint();
        PaintArray[5].setColor(Color.rgb(12,200,12));
        PaintArray[5].setAntiAlias(true);
        PaintArray[6] = new Paint();
        PaintArray[6].setColor(Color.rgb(255,12,12));
        PaintArray[6].setAntiAlias(true);
        PaintArray[7] = new Paint();
        PaintArray[7].setAntiAlias(false);
        PaintArray[7].setStrokeWidth(1.6f);
        PaintArray[7].setStrokeCap(Paint.Cap.ROUND);
        PaintArray[7].setColor(Color.argb(120, 255, 255, 255));
        PaintArray[8] = new Paint();
        PaintArray[8].setColor(Color.rgb(200,12,12));
        PaintArray[9] = new Paint();
        PaintArray[9].setColor(Color.rgb(12, 200, 12));
        PaintArray[9].setAntiAlias(true);
        PaintArray[10] = new Paint();
        PaintArray[10].setColor(Color.rgb(240, 20, 20));
        PaintArray[10].setTextAlign(Paint.Align.LEFT);
        PaintArray[10].setTextSize(22 * densityMultiplier);
        PaintArray[10].setAntiAlias(true);
        PaintArray[11] = new Paint();
        PaintArray[11].setColor(Color.BLUE);
        PaintArray[11].setTextAlign(Paint.Align.CENTER);
        PaintArray[11].setTextSize(36 * densityMultiplier);
        PaintArray[11].setAntiAlias(true);
        PaintArray[12] = new Paint();
        PaintArray[12].setColor(Color.rgb(90, 90, 255));
        PaintArray[12].setAntiAlias(true);
        PaintArray[13] = new Paint();
        PaintArray[13].setColor(Color.parseColor("#FFE600"));
        PaintArray[13].setAntiAlias(true);
        PaintArray[14] = new Paint();
        PaintArray[14].setColor(Color.WHITE);
        PaintArray[14].setTextAlign(Paint.Align.LEFT);
        PaintArray[14].setTextSize(150 * densityMultiplier);
        PaintArray[14].setAntiAlias(true);
        PaintArray[15] = new Paint();
        PaintArray[15].setColor(Color.argb(150, 0, 0, 10));
        PaintArray[16] = new Paint();
        PaintArray[16].setColor(Color.WHITE);
        PaintArray[16].setTextAlign(Paint.Align.CENTER);
        PaintArray[16].setTextSize(25 * densityMultiplier);
        PaintArray[16].setAntiAlias(true);
        // Font for all paints
        Typeface typeface_thin = Typeface.createFromAsset(getAssets(), "R_THIN_ITALIC.ttf");
        // Every slot in PaintArray must be filled before this loop, or it throws on a null entry.
        for (Paint p : PaintArray)
            p.setTypeface(typeface_thin);
        screenCenterX = midCanvasX;
        // Negative so that P2M's y term cancels exactly: with it, P2M becomes the inverse of M2P.
        screenCenterY = midCanvasY * -1f;
        // The screen is 27 meters tall whatever its pixel height: 480 px gives about 17.8 px per
        // meter.
        pixelsPerMeter = (canvasY) / (27f);

        metersPerPixel = 1f / pixelsPerMeter;
    }
	// -------Random Number Generator-------
	private int sortSpawnProbabilities(Float... probabilities) {
		// TAKES AN ARRAY. RESPONDS WITH THE INDEX TO SPAWN. GOOD FOR SELECTING RANDOMS
		// BASED ON PROBABILITY
		float sum = 0;

		// A weighted pick: the index whose running-sum interval holds a uniform draw in [0, sum).
		for (Float p : probabilities) {
			sum += p;
		}
		double prob = (Math.random() * sum);
		float sum_high = 0;
		float sum_low = 0;
		int index = 0;
		for (Float p : probabilities) {
			sum_high += p;
			// Weights 0.6 and 0.4 with a draw of 0.7: the first interval [0, 0.6) misses, the
			// second [0.6, 1.0) hits, returning 1. A negative weight gives an empty interval and
			// is never chosen: weights -0.02, -0.08, 0.4 sum to 0.3, and every draw lands in
			// [-0.1, 0.3), index 2.
			if ((prob < sum_high) & (sum_low <= prob)) {
				break;
			}
			sum_low = sum_high;
			index++;

		}
		// If no interval matched, index equals the number of weights; callers' switches fall
		// through to their default case.
		return index;
	}
	// DIRECTOR SECTION!
	float DIRECTOR_ENEMY_MASS_MULTIPLIER = 1f;
	/**
	 * DIRECTOR_RUNTIME is game time in ms and advances only on director ticks; every "next time"
	 * below is compared against it.
	 */
	long DIRECTOR_RUNTIME = 0, DIRECTOR_NEXT_ENEMY_SPAWN_TIME, DIRECTOR_TIME_AT_DEATH, DIRECTOR_NEXT_POWERUP_SPAWN_TIME;
	/**
	 * DIRECTOR_numEnemiesPassedThisLevel counts spawns toward DIRECTOR_BOSS_SPAWN_NUMBER, which
	 * summonDirector compares against to start the boss phase.
	 */
	int DIRECTOR_LEVEL_ON = 1, DIRECTOR_NUM_LIVES = 1, DIRECTOR_numEnemiesPassedThisLevel;
	/**
	 * DIRECTOR_LAST_NEW_LIFE_MOD is the last count of whole coin thresholds that granted a life.
	 */
	int DIRECTOR_CURRENT_ENEMIES_ON_SCREEN = 0, DIRECTOR_LAST_NEW_LIFE_MOD = 0;
	boolean DIRECTOR_ARE_ASTEROIDS_SPAWNABLE = true, DIRECTOR_ARE_POWERUPS_SPAWNABLE = true, DIRECTOR_DRAW_PHYSICS_OBJECTS = true;
	boolean roidshaventspawnedyet = true;
	/**
	 * Defaults here are overwritten by setupGameShit, which runs from onCreate before any loop
	 * starts.
	 */
	float DIRECTOR_ENEMY_SMARTLVL = 1f,
			DIRECTOR_PHYSICS_SPEED_MULTIPLIER = 1.4f,
			DIRECTOR_ENEMY_SPAWN_RATE = 0.00015f, DIRECTOR_MAX_ENEMIES_ON_SCREEN = 5f,
			DIRECTOR_NUMCOINS_FOR_NEWLIFE = 700f, DIRECTOR_UPDATE = 100f,
			DIRECTOR_POWERUP_DURATION_ADD = 0f;
	long DIRECTOR_ENEMY_SPAWN_DELAY = 600, DIRECTOR_POWERUP_SPAWN_DELAY = 4000;
    int DIRECTOR_MIN_ENEMIES_FOR_POWERUP = 6;
    private int DIRECTOR_BOSS_SPAWN_NUMBER = 20;
	/**
	 * Game-time moment of the next weather burst, and the tutorial countdown in ms.
	 */
	long WEATHER_next_event_time = 0, timeLeftInTutorial = 0;
	/**
	 * Spawns only when enemies on screen do not exceed the floor of the current cap and the spawn
	 * timer allows. Because | evaluates both sides, canDirectorSpawnEnemy runs even when the cap
	 * blocks, and so still moves the next spawn time forward.
	 */
	private void SpawnNonBossEnemies() {
		if (((DIRECTOR_CURRENT_ENEMIES_ON_SCREEN > Math.floor(DIRECTOR_MAX_ENEMIES_ON_SCREEN))
				| !canDirectorSpawnEnemy()) == false) {
			int which_roid_to_spawn;
			// Difficulty is recomputed from the level on each spawn.
			DIRECTOR_ENEMY_SMARTLVL = DIRECTOR_LEVEL_ON * 1.15f;
			DIRECTOR_ENEMY_MASS_MULTIPLIER = DIRECTOR_LEVEL_ON / 3f;
			PhysObj new_enemy_phys_obj = new PhysObj();
			// Spawns at 40 m, above the 27 m visible height, at a random x across the screen
			// width.
			vMath.set(RR(0, canvasX * metersPerPixel + 1), 40f);
			vMath2.set(M2P(vMath).sub(vThumbstickBase));
			vMath2.normalize();
			// vMath2 points from the base to the spawn in pixels; x is negated to head toward the
			// base, while y keeps its sign because pixel y runs opposite to world y, which makes
			// the enemy fall.
			new_enemy_phys_obj.dx = -vMath2.x;
			new_enemy_phys_obj.dy = vMath2.y;
			// Spawn scatter shrinks as enemies get smarter: at smart level 2.3 the offset is
			// within about plus or minus 0.87 m.
			new_enemy_phys_obj.x = vMath.x + RR(-2, 2)
					/ (DIRECTOR_ENEMY_SMARTLVL);
			new_enemy_phys_obj.y = vMath.y + RR(-2, 2)
					/ (DIRECTOR_ENEMY_SMARTLVL);
			new_enemy_phys_obj.density = 0.20f * DIRECTOR_ENEMY_MASS_MULTIPLIER;
			new_enemy_phys_obj.outer_type = 4;
			// The third weight is fixed at 0.4; with the starting negative chances every pick is a
			// regular rock until OnNewGameLevel raises them above zero.
			which_roid_to_spawn = sortSpawnProbabilities(DLC_FAST_ROID_SPAWNCHANCE, DLC_BREAKUP_ROID_SPAWNCHANCE, 0.4f);
			switch (which_roid_to_spawn) {
	        case 0: // roid_speedy
	        	new_enemy_phys_obj.inner_type = 19;
	        	new_enemy_phys_obj.radius = 0.3f;
	        	new_enemy_phys_obj.dx *= 6.4f;
	        	new_enemy_phys_obj.dy *= 6.4f;
				Engine_Make_Object_Already_Parsed(new_enemy_phys_obj);
	            break;
	        case 1: // roid_breakup
	        	new_enemy_phys_obj.inner_type = 20;
	        	new_enemy_phys_obj.radius = 0.3f;
	        	new_enemy_phys_obj.dx *= 2.44f;
	        	new_enemy_phys_obj.dy *= 2.44f;
				Engine_Make_Object_Already_Parsed(new_enemy_phys_obj);
	            break;
	        case 2: // roid_regular
	        	new_enemy_phys_obj.inner_type = -1337;
    			new_enemy_phys_obj.radius = RR(0.3f, 1.6f);

    			// Regular rocks get a speed factor of 0.5 to 1 times at least 3, so 1.5 to 3 at
    			// low levels and more once the smart level passes 3.
    			float diff_cap = RR(0.5f,1f);
	    		diff_cap *= Math.max(DIRECTOR_ENEMY_SMARTLVL, 3);
    			new_enemy_phys_obj.dx *= diff_cap;
    			new_enemy_phys_obj.dy *= diff_cap;
	        	new_enemy_phys_obj.density =  RR(0.4f, 0.8f)*DIRECTOR_ENEMY_MASS_MULTIPLIER;
				Engine_Make_Object_Already_Parsed(new_enemy_phys_obj);
	            break;
	        default: 
	            break;
			}
			
			// Counted even when the pick fell to the default case; numEnemiesPassed gates
			// power-ups and DIRECTOR_numEnemiesPassedThisLevel gates the boss.
			numEnemiesPassed++;
			DIRECTOR_numEnemiesPassedThisLevel++;
		}
	}
	private void SpawnNormalBoss(){
		// Radius grows 1.2 m per level from 10, capped at 25: level 5 gives 16.
		float boss_radius = Math.min(25, 10 + DIRECTOR_LEVEL_ON * 1.2f);
		// Starting 38 m plus the radius above the bottom keeps the whole body above the screen
		// when it appears.
		vMath.set(RR(-3, DIRECTOR_LEVEL_ON * 1.2f), 38f + boss_radius);
		vMath2.set(M2P(vMath).sub(vThumbstickBase));
		// Scales the direction to a speed between 0.1 and 0.5 by dividing by its own length.
		vMath2.set(vMath2.mul((RR(0.1f, 0.5f) / vMath2.length())));
    	PhysObj boss_obj = new PhysObj();
    	boss_obj.x = vMath.x + RR(-2, 1);
    	boss_obj.y = vMath.y + RR(-2, 2);
    	boss_obj.dx = -vMath2.x;
    	boss_obj.dy = vMath2.y;
    	boss_obj.radius = boss_radius;
		boss_obj.density = 0.7f;
		boss_obj.inner_type = 18;
		boss_obj.outer_type = 4;
		boss_obj.isBoss = true;

    	
    	Engine_Make_Object_Already_Parsed(boss_obj);
	}
	private void SpawnSlowdownBoss(){
		// Smaller base radius than the normal boss, fixed x of 8 m, constant speed 0.6 and higher
		// density.
		float boss_radius = Math.min(25, 5 + DIRECTOR_LEVEL_ON * 1.2f);
		vMath.set(8f, 38f + boss_radius);
		vMath2.set(M2P(vMath).sub(vThumbstickBase));
		vMath2.set(vMath2.mul((0.6f / vMath2.length())));
    	PhysObj boss_obj = new PhysObj();
    	boss_obj.x = vMath.x + RR(-2, 1);
    	boss_obj.y = vMath.y + RR(-2, 2);
    	boss_obj.dx = -vMath2.x;
    	boss_obj.dy = vMath2.y;
    	boss_obj.radius = boss_radius;
		boss_obj.density = 2f;
		boss_obj.inner_type = 25;
		boss_obj.outer_type = 4;
		boss_obj.isBoss = true;

    	
    	Engine_Make_Object_Already_Parsed(boss_obj);
	}
	/**
	 * Rolls each id/chance pair in GAME_EFFECT_SPAWN_CHANCE, the chance being per thousand; the
	 * array must have even length.
	 */
	private void SpawnPowerups() {
		int spawn_count = 0;
		for (int i = 0; i < GAME_EFFECT_SPAWN_CHANCE.length; i += 2) {
			float chance = (float) (Math.random());
			int weapon_id = (int) GAME_EFFECT_SPAWN_CHANCE[i];
			float weapon_chance = GAME_EFFECT_SPAWN_CHANCE[i + 1];
			// A chance of 80 spawns on about 8% of rolls.
			if ((1000 * chance) < weapon_chance) {
				Engine_Make_Powerup(16,
						weapon_id);
				// Resets the gate, so canDirectorSpawnPowerup waits for more enemies before the
				// next roll.
				numEnemiesPassed = 0;
				spawn_count++;
			}
			// Stops after the fourth spawn in one call.
			if (spawn_count > 3) {
				break;
			}
		}
	}
	// -------GAME DESIGN --------
	// GAME_EFFECTS_STACK holds pairs: the effect id (Integer) pushed first,
	// then its removal time in game time (Long)
	Stack<Number> GAME_EFFECTS_STACK = new Stack<Number>();
	/**
	 * Per-game shot counts shown on the results screen and added to saved totals.
	 */
	int GAME_BIG_SHOTS_FIRED, GAME_NORMAL_SHOTS_FIRED;
	/**
	 * Replaced in setupGameShit by a longer array of nine pairs.
	 */
	float[] GAME_EFFECT_SPAWN_CHANCE = new float[14];
	/**
	 * Ammo regenerates in checkIfFiring and is spent in canTurretFire; max is 1000 at the start of
	 * a game.
	 */
	float GAME_AMMO_MAX = 1000f, GAME_AMMO_REGEN = 75f, GAME_AMMO_CURRENT = GAME_AMMO_MAX;
	/**
	 * Multipliers on fire delay, ammo cost and coins; power-ups and level bonuses add to them and
	 * undo_Effect subtracts the same amounts on expiry.
	 */
	private float GAME_EFFECTS_FIRERATE_MULTIPLIER = 1f, GAME_EFFECTS_AMMORATE_MULTIPLIER = 1f, GAME_EFFECTS_COINRATE_MULTIPLIER = 1f;
    /**
     * Value the coin multiplier returns to whenever no effect is active; OnNewGameLevel raises it
     * with the level.
     */
    private float GAME_EFFECTS_COINRATE_MULTIPLIER_BASE = 1000f;
	/**
	 * Weights and factors that OnNewGameLevel and heavy-shot power-ups change during a game.
	 */
	float DLC_FAST_ROID_SPAWNCHANCE = -0.02f, DLC_BREAKUP_ROID_SPAWNCHANCE = -0.04f, DLC_MAGNET_ROID_SPAWNCHANCE = -0.04f, DLC_BULLET_MASS_MULTIPLIER = 1f;
	/**
	 * Game time before which the turret cannot fire again.
	 */
	long GAME_TURRET_NEXT_FIRE_TIME;
	// -----------PHYSICS ENGINE ---------
	// vectors for calculations!
Vec2 vPointerMoving = new Vec2(0, 0), vMath = new Vec2(0, 0), vMath2 = new Vec2(
        0, 0), vPointerFinal = new Vec2(0, 0), vThumbstickBase = new Vec2(0,
        0), vThumbstickLocal = new Vec2(0, 0), vTemp = new Vec2(0, 0),
        vThumbstickInEngine = new Vec2(0, 0);
	/**
	 * vTemp is the shared result of P2M and M2P, so a converted vector must be copied before the
	 * next conversion.
	 */
	Vec2 vTarget = new Vec2(0, 0);
	/**
	 * True while a finger is down; checkIfFiring reads it to auto-fire.
	 */
	boolean PointerDownFlag;
	/**
	 * Real uptime of the last touch-down, so a hold must exceed 120 ms before auto-fire.
	 */
	long passtime;
	// manage frame rate and game timing
	private Handler mHandler;
	/**
	 * Polls every 100 ms while paused; once isGamePaused clears it reposts all six loops and stops
	 * polling itself.
	 */
	private Runnable pauseLoop = new Runnable() {
		public void run() {
			if (isGamePaused) {
				mHandler.postDelayed(pauseLoop, 100);
			} else {
				mHandler.post(updatephysics);
				mHandler.post(checkIfFiring);
				mHandler.post(summonDirector);
				mHandler.post(undo_Effect);
				mHandler.post(checkForPowerups);
				mHandler.post(updateparticles);
			}
		}
	};
	/**
	 * Steps physics and copies counts out of the world for the director.
	 */
	private Runnable updatephysics = new Runnable() {
		public void run() {
			// Physics stops with the last life, since this runnable only reposts while lives
			// remain.
			mWorld.update();
			numObj = mWorld.numObj;
			DIRECTOR_CURRENT_ENEMIES_ON_SCREEN = mWorld.enemyCount;
			// A hit costs a life, refills ammo and raises gravity; effect 1024 later puts normal
			// gravity back after 300 to 600 ms of game time.
			if (mWorld.isPlayerHitByAsteroid) {
				DIRECTOR_NUM_LIVES--;
				mWorld.isPlayerHitByAsteroid = false;
				GAME_AMMO_CURRENT = GAME_AMMO_MAX;
				mWorld.world.setGravity(new Vec2(0, 5));
				Game_add_effect(1024, (int) RR(300, 600));
				if (DIRECTOR_NUM_LIVES == 0) {
					OnGameOver();
					VibrateThePhoneSimple(45);
				}
			} 
			// Delay is the physics step shortened by the speed multiplier: a 20 ms step at 1.4
			// gives 14 ms.
			if (DIRECTOR_NUM_LIVES > 0) {
				mHandler.postDelayed(updatephysics,
						(long) (physics_update_ms / DIRECTOR_PHYSICS_SPEED_MULTIPLIER));
			}
		}
	};
	/**
	 * Advances all three particle systems and ages event texts.
	 */
	private Runnable updateparticles = new Runnable() {
		public void run() {
			particlesystem.update();
			particlesystem_pointer_effects.update();
			particlesystem_weather.update();
			Stack<EventObj> ej_holder = new Stack<EventObj>();
			Stack<EventObj> ej_immutable = (Stack<EventObj>)mWorld.eventstack.clone();
			while(!ej_immutable.empty()){				
				EventObj ej = ej_immutable.pop();
				// Each tick ages an event by the tick length in seconds and shrinks its radius by
				// a tenth of that, clamped to 5..100; events whose lifetime reaches zero are
				// dropped.
				float dec = (particles_update_ms/1000f);
				ej.lifetime -= dec;
				ej.radius -= (dec/10f);
				ej.radius = Clamp_float(ej.radius, 5, 100);
				if(ej.lifetime > 0){
					ej_holder.push(ej);
				}
			}
			// Replaces the world's stack with the survivors.
			mWorld.eventstack = (Stack<EventObj>) ej_holder.clone();
			// Time check to control weather events
			if (HasGameTimePast(WEATHER_next_event_time)) {
				// A burst of 10 to 30 particles; the next one is due ten game ms per particle
				// later, so 100 to 300 ms.
				int howmany = (int) RR(10, 30);
				particlesystem_weather.spawnParticles_radial_burst(RR(-1, 26),
						RR(-1, 26), howmany, RR(10, 35));
				WEATHER_next_event_time = (GetTheGameTime() + howmany * 10);
			}
			// Keeps bursting on the results screen after game over, since this loop is not removed
			// there.
			if (isGameOver) {
				particlesystem.spawnParticles_radial_burst(RR(20, 36),
						RR(0, 28), 4, RR(10, 60));
			}
			mHandler.postDelayed(updateparticles, particles_update_ms);
		}
	};
	/**
	 * Polls every 40 ms for a power-up the world has recorded. Each case applies a change and
	 * schedules an effect whose undo_Effect case subtracts the same amount, so both sides must be
	 * edited together.
	 */
	private Runnable checkForPowerups = new Runnable() {
		public void run() {
			// After handling, the buffer is set back to the value tested here, so each pickup is
			// applied once.
			if (mWorld.powerup_buffer != -1337) {
				String text = "no powerup found!";
				switch (mWorld.powerup_buffer) {
				case 1024: // anti-gravity
					mWorld.world.setGravity(new Vec2(0, 10));
					Game_add_effect(1024, 4000);
					text = "Anti-Gravity";
					break;
				case 1028: // less ammo
					GAME_EFFECTS_AMMORATE_MULTIPLIER += 0.20f;
					Game_add_effect(1028, 3000);
					text = "Less Ammo!";
					break;
				case 1029: // more ammo
					GAME_EFFECTS_AMMORATE_MULTIPLIER -= 0.50f;
					Game_add_effect(1029, 8000);
					text = "More Ammo!";
					break;
				case 1026: // faster shots
					GAME_EFFECTS_FIRERATE_MULTIPLIER -= 0.50f;
					Game_add_effect(1026, 10000);
					text = "Faster shots!";
					break;
				case 1027: // slower shots
					GAME_EFFECTS_FIRERATE_MULTIPLIER += 0.20f;
					Game_add_effect(1027, 6000);
					text = "Slower shots!";
					break;
				case 1064: // more coins
					GAME_EFFECTS_COINRATE_MULTIPLIER += 5;
					Game_add_effect(1064, 5000);
					text = "MORE COINS!!!";
					break;
				case 1065: // super gun
					GAME_EFFECTS_COINRATE_MULTIPLIER += 3;
					GAME_EFFECTS_FIRERATE_MULTIPLIER -= 0.60f;
					GAME_EFFECTS_AMMORATE_MULTIPLIER -= 0.90f;
					Game_add_effect(1065, 10000);
					text = "SUPER GUN";
					break;
				case 1030: // heavy shots
					DLC_BULLET_MASS_MULTIPLIER += 0.60f;
					Game_add_effect(1030, 10000);
					text = "HEAVY SHOTS";
					break;
				case 1031: // zombies
					Game_add_effect(1031, 15000);
					mWorld.isZombiePowerupActive = true;
					text = "DEAD SPACE";
					break;
				default:
					break;
				}
				// The text is shown by GameplayCoinHandler, which writes it into the newest event
				// on screen.
				mWorld.SuggestedEventMessage = text;
				mWorld.powerup_buffer = -1337;
				VibrateThePhoneSimple(200);
			}
			// Reposts itself until OnGameOver removes it.
			mHandler.postDelayed(checkForPowerups, 40);
		}
	};
	/**
	 * Every 100 ms, drains the effect stack, undoes the effects whose time has passed and keeps
	 * the rest.
	 */
	private Runnable undo_Effect = new Runnable() {
		public void run() {
			Stack<Number> tempStack = new Stack<Number>();
			while (!GAME_EFFECTS_STACK.isEmpty()) {
				// Pops time before id because Game_add_effect pushes id first.
				long removal_time = (Long) GAME_EFFECTS_STACK.pop();
				int obj_id = (Integer) GAME_EFFECTS_STACK.pop();
				// The tutorial countdown is refreshed from its pending entry on every tick, before
				// the expiry test.
				if (obj_id == 9003) {
					timeLeftInTutorial = (removal_time - GetTheGameTime());
				}
				if (HasGameTimePast(removal_time)) {
					switch (obj_id) {

					case 1024: // anti-gravity
						mWorld.world.setGravity(mWorld.NORMALGRAVITY);
						break;
					case 1031: // zombies
						mWorld.isZombiePowerupActive = false;
						break;
					case 1028: // less ammo
						GAME_EFFECTS_AMMORATE_MULTIPLIER -= 0.20f;
						break;
					case 1029: // more ammo
						GAME_EFFECTS_AMMORATE_MULTIPLIER += 0.50f;
						break;
					case 1026: // faster shots
						GAME_EFFECTS_FIRERATE_MULTIPLIER += 0.50f;
						break;
					case 1030: // heavy shots
						DLC_BULLET_MASS_MULTIPLIER -= 0.60f;
						break;
					case 1027: // slower shots
						GAME_EFFECTS_FIRERATE_MULTIPLIER -= 0.20f;
						break;
					case 1065: // super gun
						GAME_EFFECTS_COINRATE_MULTIPLIER -= 3;
						GAME_EFFECTS_FIRERATE_MULTIPLIER += 0.6f;
						GAME_EFFECTS_AMMORATE_MULTIPLIER += 0.9f;
						break;
					case 1066: // level start bonus
						GAME_EFFECTS_COINRATE_MULTIPLIER -= 3;
						GAME_EFFECTS_FIRERATE_MULTIPLIER += 0.6f;
						GAME_EFFECTS_AMMORATE_MULTIPLIER += 0.9f;
						break;
					case 1064: // more coins
						GAME_EFFECTS_COINRATE_MULTIPLIER -= 5;
						break;
					case 9002: // hide the new level text
						displaynewleveltext = false;
						break;
                    // Shows the level text and schedules its hiding 12 s later.
                    case 9001: // show the new level text
                        Game_add_effect(9002,
                                12000);
                        displaynewleveltext = true;

                        break;
					// Tutorial completion: the first completion only bumps a counter, the second
					// turns the tutorial setting off, so it plays in two games.
					case 9003: // tutorial finished
						isTutorialOn = false;
						mWorld.world.setGravity(mWorld.NORMALGRAVITY);
						VibrateThePhoneSimple(500);
						GAME_AMMO_CURRENT = GAME_AMMO_MAX;
						int howmanyTutorialPlaythroughs = prefs_holder.getInt("bool tutorialplaythroughs", 0);
						Log.d("TURTLE", "howmanyTutorialPlaythroughs "+howmanyTutorialPlaythroughs);
						if(howmanyTutorialPlaythroughs < 1){
							prefs_editor.putInt("bool tutorialplaythroughs", howmanyTutorialPlaythroughs +1);	
						}else{
							prefs_editor.putBoolean("bool tutorial", false);
						}				
						prefs_editor.commit();
						break;
					default:
						break;
					}
					// Keeps the coin multiplier within 1..20 after each expiry.
					GAME_EFFECTS_COINRATE_MULTIPLIER = (Clamp_float(GAME_EFFECTS_COINRATE_MULTIPLIER, 1f,20f));
				} else {
					// Kept entries are pushed id then time, so later pops still read them as time
					// then id.
					tempStack.push(obj_id);
					tempStack.push(removal_time);
				}
			}
			// A clone replaces the stack, so the next tick starts from the kept entries only.
			GAME_EFFECTS_STACK = (Stack<Number>) tempStack.clone();
			// With no effect pending, all multipliers return to their base values, clearing any
			// drift from the add and subtract pairs.
			if (GAME_EFFECTS_STACK.isEmpty()) {
				GAME_EFFECTS_COINRATE_MULTIPLIER = GAME_EFFECTS_COINRATE_MULTIPLIER_BASE;
				GAME_EFFECTS_FIRERATE_MULTIPLIER = 1;
				GAME_EFFECTS_AMMORATE_MULTIPLIER = 1;
			}
			mHandler.postDelayed(undo_Effect, 100);
		}
	};
	/**
	 * Every FIRE_CHECK_UPDATE ms: fires a normal shot while a touch has been held over 120 ms, and
	 * regenerates ammo.
	 */
	private Runnable checkIfFiring = new Runnable() {
		public void run() {
			boolean firing = PointerDownFlag;
			// A normal shot is attempted each tick, but canTurretFire spaces the real shots by its
			// delay.
			if (((GetTheRealTime() - passtime) > 120) & firing) {
				doFiringSolution(1);
				vTemp.set(P2M(vPointerMoving));
				particlesystem_pointer_effects.spawnParticles_radial_burst(
						vTemp.x, vTemp.y, (int) RR(10, 30), RR(0.1f, 2));
			}
			// 75 per second times 40 ms gives 3 ammo per tick, capped at the max; refilling from
			// empty takes about 13 s.
			GAME_AMMO_CURRENT = (Math.min(GAME_AMMO_CURRENT
					+ GAME_AMMO_REGEN * FIRE_CHECK_UPDATE / 1000, GAME_AMMO_MAX));

			mHandler.postDelayed(checkIfFiring, (long)FIRE_CHECK_UPDATE);
		}
	};
	/**
	 * Each tick adds DIRECTOR_UPDATE ms of game time, handles coins and lives, and runs the
	 * level's spawn phases; nothing spawns during game over or the tutorial.
	 */
	private Runnable summonDirector = new Runnable() {
		public void run() {
			DIRECTOR_RUNTIME += DIRECTOR_UPDATE;
			if ((!isGameOver & !isTutorialOn)) {
				// The enemy cap rises by 0.015 per tick, so one more enemy is allowed about every
				// 6.7 s.
				DIRECTOR_MAX_ENEMIES_ON_SCREEN += (DIRECTOR_ENEMY_SPAWN_RATE * DIRECTOR_UPDATE);
				GameplayCoinHandler();

				// Three phases per level: normal spawns until the boss count, one tick that pauses
				// spawns for 5 s and counts past it, then a new level with a boss once spawning is
				// allowed.
				if (DIRECTOR_numEnemiesPassedThisLevel < DIRECTOR_BOSS_SPAWN_NUMBER) {
					DIRECTOR_ARE_ASTEROIDS_SPAWNABLE = true;
					DIRECTOR_ARE_POWERUPS_SPAWNABLE = true;
					SpawnNonBossEnemies();
				} else if (DIRECTOR_numEnemiesPassedThisLevel == DIRECTOR_BOSS_SPAWN_NUMBER) {
					// BOSS INCOMING - delay enemy spawns and stop powerups
					DIRECTOR_NEXT_ENEMY_SPAWN_TIME = GetTheGameTime() + 5000;
					// Moves the count past the equal case so this branch runs once.
					DIRECTOR_numEnemiesPassedThisLevel++;
					DIRECTOR_ARE_POWERUPS_SPAWNABLE = false;
				} else if (DIRECTOR_numEnemiesPassedThisLevel >= DIRECTOR_BOSS_SPAWN_NUMBER) {
					// start the next level and spawn its boss
					if (canDirectorSpawnEnemy()) {
						// Time to beat is 35000 plus half the level, capped at 40000: level 3
						// gives 35001.
						OnNewGameLevel((int) Math.min(40000, 35000 + DIRECTOR_LEVEL_ON * .5f));
						mWorld.world.setGravity(mWorld.NORMALGRAVITY);
						// 60% normal boss, 40% slowdown boss.
						switch (sortSpawnProbabilities(0.6f, 0.4f)) {
				        case 0: // spawn regmodel
				        	SpawnNormalBoss();
				            break;
				        case 1: // spawn slowdown boss
				           	SpawnSlowdownBoss();
				            ValuesObject.logme("slowdown boss!");
				            break;
						}
					}
				}
				// Power-ups may roll in any phase where they are spawnable and enough enemies have
				// passed.
				if (canDirectorSpawnPowerup()) {
					SpawnPowerups();
				}
			}
			// Reposts at the same 100 ms it added to game time, so game time follows Handler time
			// while running.
			mHandler.postDelayed(summonDirector, (long) DIRECTOR_UPDATE);
		}
	};
	/**
	 * Turns hits the world recorded since the last tick into coins and updates the newest event's
	 * text; also grants a life per coin threshold.
	 */
	private void GameplayCoinHandler() {
		// This function will do all the calculations of coin addition,
		// including all conditions
		if (mWorld.numberOfHits_buffer > 0) {
			// Coins are hits times the multiplier times a roll of 1 to 3, truncated: 2 hits at 1.2
			// with a 2.5 roll gives 6.
			int hits = (int) ((mWorld.numberOfHits_buffer)
					* GAME_EFFECTS_COINRATE_MULTIPLIER * RR(1, 3));
			coin_count += hits;
			// Works on a clone whose top is the newest event, then writes the clone back.
			Stack<EventObj> ej_immutable = (Stack<EventObj>)mWorld.eventstack.clone();		
			if(!ej_immutable.empty()){	
				EventObj last_ej = ej_immutable.pop();			
				// a pending event message replaces the latest event's text
				if(mWorld.SuggestedEventMessage.length() > 0){
					last_ej.message = mWorld.SuggestedEventMessage;
					last_ej.radius = 40;
					last_ej.lifetime += 3;
					last_ej.important = true;
					mWorld.SuggestedEventMessage = "";
				}else{
					// A message set earlier marks the event important, so later hit counts do not
					// overwrite it.
					if(!last_ej.important){
						last_ej.message = hits+"";				
					}
				}
				ej_immutable.push(last_ej);
				mWorld.eventstack = (Stack<EventObj>) ej_immutable.clone();
			}

			// Cleared so the same hits are not counted on the next tick.
			mWorld.numberOfHits_buffer = 0;
		}
		// Number of whole thresholds reached: with 800 coins per life, 1650 coins gives 2; a life
		// is added when this changes.
		int modo = (int) Math.floor((coin_count / DIRECTOR_NUMCOINS_FOR_NEWLIFE));
		if (modo != DIRECTOR_LAST_NEW_LIFE_MOD) {
			DIRECTOR_LAST_NEW_LIFE_MOD = modo;
			DIRECTOR_NUM_LIVES++;
			mWorld.SuggestedEventMessage = "new life!";
			VibrateThePhoneSimple(100);
		}
	}
	/**
	 * Resets the level's spawn state, raises difficulty and applies the level-start bonus as
	 * effect 1066, which undo_Effect reverses with the same amounts.
	 */
	private void OnNewGameLevel(int timetobeat) {
		// A cap of -1 blocks spawns until the growth in summonDirector lifts it to 0, about 67
		// ticks later, and then only while the screen is empty.
		DIRECTOR_MAX_ENEMIES_ON_SCREEN = -1;
		// Enemy spawns also wait until 2 s before the time to beat.
		DIRECTOR_NEXT_ENEMY_SPAWN_TIME = GetTheGameTime() + timetobeat - 2000;
		DIRECTOR_numEnemiesPassedThisLevel = 0;
		DIRECTOR_LEVEL_ON++;
		// Each level needs 12 more spawns than the last before its boss.
		DIRECTOR_BOSS_SPAWN_NUMBER = DIRECTOR_BOSS_SPAWN_NUMBER +12;
		// Level 2 makes the coin base 1.2.
		GAME_EFFECTS_COINRATE_MULTIPLIER_BASE = 0.8f+(0.2f*DIRECTOR_LEVEL_ON);
		DIRECTOR_ENEMY_SMARTLVL = 0.8f*DIRECTOR_LEVEL_ON;
		DIRECTOR_ENEMY_MASS_MULTIPLIER = DIRECTOR_LEVEL_ON / 3f;
		Game_add_effect(9001, timetobeat);
		// Each level adds 0.08 to the spawn weights, capped at 0.5 and 0.4: the fast-rock weight
		// goes from -0.02 to 0.06 at the first new level.
		DLC_FAST_ROID_SPAWNCHANCE = Math.min(DLC_FAST_ROID_SPAWNCHANCE+0.08f, 0.5f);
		DLC_BREAKUP_ROID_SPAWNCHANCE = Math.min(DLC_BREAKUP_ROID_SPAWNCHANCE+0.08f, 0.4f);
		GAME_EFFECTS_COINRATE_MULTIPLIER += 3;
		GAME_EFFECTS_FIRERATE_MULTIPLIER -= 0.6f;
		GAME_EFFECTS_AMMORATE_MULTIPLIER -= 0.9f;
		Game_add_effect(1066, timetobeat);

		Context context = getApplicationContext();
		Toast toast = Toast.makeText(context, "GET READY", Toast.LENGTH_LONG);
		toast.show();
		VibrateThePhoneSimple(500);

	}
	// -----------MISC VOIDS AND FUNCTIONS ---------
	private void PauseTheDamnGame(boolean areWePaused) {
		// Pausing removes all game loops and starts pauseLoop; unpausing only clears the flag, and
		// pauseLoop then reposts the loops on its next poll.
		if (areWePaused) {
			isGamePaused = true;
			// Removed first so repeated pauses do not start two polling chains.
			mHandler.removeCallbacks(pauseLoop);
			mHandler.post(pauseLoop);
			mHandler.removeCallbacks(updatephysics);
			mHandler.removeCallbacks(checkIfFiring);
			mHandler.removeCallbacks(summonDirector);
			mHandler.removeCallbacks(undo_Effect);
			mHandler.removeCallbacks(checkForPowerups);
			mHandler.removeCallbacks(updateparticles);
		} else {
			isGamePaused = false;

		}
		Log.d("TURTLE", "game paused " + isGamePaused);
	}
	/**
	 * Adds this game's results to the stored totals and keeps best values; onPause calls it once
	 * after game over.
	 */
	private void SaveGameData() {
		// Score bracket rounds down to thousands: 2750 coins gives 2000.
		int scorebracket = ((int)(1000*(FloatMath.floor(coin_count/1000f))));
		tracker.trackEvent(
				 "Game Info",  // Category
				 "End of Level Score",  // Action
				 GATRACKING_truncator(scorebracket, 7), // Label
				 1);       // Value

		// Each stored value is read and then written back combined with this game's value, all
		// sent in one commit.
		int precoins = prefs_holder.getInt("int coins", 0);
		prefs_editor.putInt("int coins", precoins + coin_count);
		int lifecoins = prefs_holder.getInt("int lifetime coins", 0);
		prefs_editor.putInt("int lifetime coins", lifecoins + coin_count);
		int highscore = prefs_holder.getInt("int highscore", 0);
		prefs_editor.putInt("int highscore", Math.max(highscore, coin_count));
		int highlevel = prefs_holder.getInt("int highlevel", 0);
		prefs_editor.putInt("int highlevel", Math.max(highlevel, DIRECTOR_LEVEL_ON));
		long playtimealready = prefs_holder.getLong("long total playtime", 0);
		prefs_editor.putLong("long total playtime", DIRECTOR_TIME_AT_DEATH+playtimealready);
		long longestgame = prefs_holder.getLong("long longest playtime", 0);
		prefs_editor.putLong("long longest playtime", Math.max(longestgame, DIRECTOR_TIME_AT_DEATH));
		int timesplayed = prefs_holder.getInt("int timesplayed", 0);
		prefs_editor.putInt("int timesplayed", timesplayed+1);
		int enemiesdefeated = prefs_holder.getInt("int enemies total defeated", 0);
		prefs_editor.putInt("int enemies total defeated", mWorld.enemies_deleted+enemiesdefeated);
		int normalshotsfired = prefs_holder.getInt("int normal total shots fired", 0);
		prefs_editor.putInt("int normal total shots fired", GAME_NORMAL_SHOTS_FIRED+normalshotsfired);
		int bigshotsfired = prefs_holder.getInt("int big total shots fired", 0);
		prefs_editor.putInt("int big total shots fired", GAME_BIG_SHOTS_FIRED+bigshotsfired);
		prefs_editor.commit();
		Log.d("TURTLE", "game data saved sucessfully");
	}
	/**
	 * Ends play: stops spawning and body drawing, stops effect expiry and power-up handling, and
	 * reports time, level and coins to analytics. The physics loop stops by itself once lives
	 * reach zero.
	 */
	private void OnGameOver() {
		isGameOver = true;
		DIRECTOR_ARE_ASTEROIDS_SPAWNABLE = false;
		DIRECTOR_ARE_POWERUPS_SPAWNABLE = false;
		DIRECTOR_DRAW_PHYSICS_OBJECTS = false;
		mHandler.removeCallbacks(undo_Effect);
		mHandler.removeCallbacks(checkForPowerups);
		// Shots cost no ammo now, though doFiringSolution refuses to fire during game over.
		GAME_EFFECTS_AMMORATE_MULTIPLIER = 0;
		DIRECTOR_TIME_AT_DEATH = DIRECTOR_RUNTIME;
		// ANALYTICS
		tracker.trackEvent(
				 "Game Info",  // Category
				 "Playtime at Death",  // Action
				 GATRACKING_truncator((int)(5000*(Math.floor(DIRECTOR_TIME_AT_DEATH/(5f*1000f)))),9)+" s", // Label
				 (int) (DIRECTOR_TIME_AT_DEATH));       // Value
		// Time is bucketed to 5 s steps: 73400 ms gives 70000.
		tracker.trackEvent(
				 "Game Info",  // Category
				 "Level at Death",  // Action
				 GATRACKING_truncator(DIRECTOR_LEVEL_ON,9), // Label
				 DIRECTOR_LEVEL_ON);       // Value
		tracker.trackEvent(
				 "Game Info",  // Category
				 "Coins at Death",  // Action
				 GATRACKING_truncator((int)(100*(Math.floor(coin_count/100f))),9), // Label
				 coin_count);       // Value

	}
	/**
	 * Fires only with more ammo than required and once game time passes the next-fire time. Game
	 * time moves in 100 ms director steps, so delays take effect in those steps.
	 */
	private boolean canTurretFire(float AmmoReq, int firedelay) {
		boolean canIt = false;
		boolean itsthetimes = (HasGameTimePast(GAME_TURRET_NEXT_FIRE_TIME));
		if ((AmmoReq < GAME_AMMO_CURRENT) & itsthetimes) {
			long timeNow = GetTheGameTime();
			// Cost is scaled by the ammo multiplier and never negative, so a multiplier below zero
			// makes shots free.
			GAME_AMMO_CURRENT -= Math.max(0, GAME_EFFECTS_AMMORATE_MULTIPLIER
					* AmmoReq);
			// Delay scales with the fire multiplier: 120 ms at 0.5 gives 60 ms.
			GAME_TURRET_NEXT_FIRE_TIME = timeNow
					+ (int) (firedelay * GAME_EFFECTS_FIRERATE_MULTIPLIER);
			canIt = true;
			// Dropping below 50 ammo forces a 1 s lockout.
			if (GAME_AMMO_CURRENT < 50) {
				GAME_TURRET_NEXT_FIRE_TIME = 1000 + timeNow;
				VibrateThePhoneSimple(50);
			}
		}
		return canIt;

	}
	/**
	 * When allowed, also books the next spawn time, so each true result consumes one slot.
	 */
	private boolean canDirectorSpawnEnemy() {
		boolean canhe = false;
		if (DIRECTOR_ARE_ASTEROIDS_SPAWNABLE
				& HasGameTimePast(DIRECTOR_NEXT_ENEMY_SPAWN_TIME)) {
			DIRECTOR_NEXT_ENEMY_SPAWN_TIME = (GetTheGameTime() + DIRECTOR_ENEMY_SPAWN_DELAY);
			canhe = true;
		}
		return canhe;
	}
	/**
	 * Needs more than DIRECTOR_MIN_ENEMIES_FOR_POWERUP spawns since the last power-up and the
	 * delay since the last roll.
	 */
	private boolean canDirectorSpawnPowerup() {
		boolean canhe = false;
		if (DIRECTOR_ARE_POWERUPS_SPAWNABLE & numEnemiesPassed > DIRECTOR_MIN_ENEMIES_FOR_POWERUP) {
			if (HasGameTimePast(DIRECTOR_NEXT_POWERUP_SPAWN_TIME)) {
				DIRECTOR_NEXT_POWERUP_SPAWN_TIME = (GetTheGameTime() + DIRECTOR_POWERUP_SPAWN_DELAY);
				canhe = true;

			}
		}
		return canhe;
	}
	/**
	 * Pushes id then removal time in game time; undo_Effect relies on this order. The purchased
	 * duration bonus is added to every effect, tutorial and level ones included.
	 */
	private void Game_add_effect(int effect_id, int duration) {
		GAME_EFFECTS_STACK.push(effect_id);
		GAME_EFFECTS_STACK.push((long) (GetTheGameTime() + duration + DIRECTOR_POWERUP_DURATION_ADD));
	}
	/**
	 * Called from onCreate after prefs are opened; resets tuning for a new game, builds the
	 * particle systems and physics world, and applies purchased store items.
	 */
	private void setupGameShit() {
		firstRun = true;
		DIRECTOR_NUM_LIVES = 1;
		GAME_EFFECTS_COINRATE_MULTIPLIER_BASE = 1.0f;
		GAME_AMMO_MAX = 1000;
        GAME_AMMO_REGEN = 75;
		FIRE_CHECK_UPDATE = 40f;
		DLC_BULLET_MASS_MULTIPLIER = 1.0f;
	DLC_FAST_ROID_SPAWNCHANCE = -0.02f;	
	DLC_BREAKUP_ROID_SPAWNCHANCE = -0.08f;		
	DLC_MAGNET_ROID_SPAWNCHANCE = -0.04f;
		DIRECTOR_PHYSICS_SPEED_MULTIPLIER = 1.4f;
		DIRECTOR_NUMCOINS_FOR_NEWLIFE = 800;
		DIRECTOR_MIN_ENEMIES_FOR_POWERUP = 6;
		DIRECTOR_POWERUP_SPAWN_DELAY = (long) RR(4000, 4500);
		DIRECTOR_ENEMY_SPAWN_DELAY = 700;
		DIRECTOR_UPDATE = 100f;
		DIRECTOR_ENEMY_SPAWN_RATE = 0.00015f;
		DIRECTOR_MAX_ENEMIES_ON_SCREEN = 5;
        // Boss phase starts after 25 to 34 spawns in the first level.
        DIRECTOR_BOSS_SPAWN_NUMBER = (int)RR(25,35);

		// GAME SETTINGS
		particlesystem = new ParticleSystem(1000);
		particlesystem_pointer_effects = new ParticleSystem(500);
		particlesystem_weather = new ParticleSystem(1000);
		// GAME PHYSICS -- this will run updates on every tick
		mWorld = new SuperPhysicsInterface();

		// add references to the particle systems to the physics interface so they
		// can update independently
		mWorld.create(particlesystem);
		// We must use the mWorld as the gate on how fast things update.
		physics_update_ms = (long) (mWorld.timeStep * 1000);
		// Loop periods come from the world's time step and the particle system's frame time,
		// converted from seconds to ms.
		particles_update_ms = (long) (particlesystem.timeFrame * 1000);
		// extract IAP values!
		String prefixer = "stop_trying_to_steal_please_";
		// Purchased extra lives are read directly and the stored count is set to zero, so each
		// purchase applies to one game.
		int num_lives = prefs_holder.getInt(prefixer+StoreAccessor.Store_Items.get("+1 Life_name"), 0);
		if(num_lives >0){
			DIRECTOR_NUM_LIVES = num_lives +1;
			prefs_editor.putInt(prefixer+StoreAccessor.Store_Items.get("+1 Life_name"), 0);    
		}		
		int anti_grav = retrieveStoreItemThenReset("Anti Gravity_name");
	
		int more_ammo = retrieveStoreItemThenReset("More Ammo_name");
		int speedup_shots = retrieveStoreItemThenReset("Faster Shots_name");
		int more_coins = retrieveStoreItemThenReset("More Coins_name");
		int heavy_shots = retrieveStoreItemThenReset("Heavier Shots_name");
		int super_gun = retrieveStoreItemThenReset("Super Gun_name");
		int increase_powerup_duration = retrieveStoreItemThenReset("Powerup Duration_name");
		// Each purchased step adds 100 ms to every effect; retrieveStoreItemThenReset caps the
		// count at 7, so at most 700 ms.
		DIRECTOR_POWERUP_DURATION_ADD = increase_powerup_duration * 100;
		int faster_powerups = retrieveStoreItemThenReset("Quicker Powerups_name");
		if(faster_powerups > 0){
			DIRECTOR_MIN_ENEMIES_FOR_POWERUP = 4;
		}	

		// Writes all the resets queued above in one commit.
		prefs_editor.commit(); // YOU HAVE TO ACTUALLY COMMIT NOW!	

		// powerup id / spawn chance (per thousand) pairs
		float[] tx = { 1024f, 80+anti_grav*50, 1028f, 50f, 
				1029f, 90+more_ammo*50, 1027f, 9f, 
				1026f, 150+speedup_shots*50, 1064f, 80+more_coins*50
				, 1030f, 80+heavy_shots*50, 1065f, 70+super_gun*50, 1031f, 80f };
		// Nine pairs of effect id and per-thousand chance; purchases add 50 per item to some
		// chances.
		GAME_EFFECT_SPAWN_CHANCE = tx.clone();
        String[] gOver_top = { "OBI WAN", "YOU SUCK", "GAME OVER",
                "NICE TRY", "GET GOOD", "TRY AGAIN", "FLESH WOUND", "SH*T HAPPENS",
                "10 GOTO_10", "CALL NOTCH",
                "OH WAIT",
                "CASE CLOSED",
                "HELLO WORLD!",
                "YOU DIED",
                "GET SOME", "BABY STEPS", "STILL ALIVE?", "SAVE CHELL",
                "ROLL TIDE", "481516 2342", "BLACK MESA", "MIT #1  " };
		// each message is split on " ": first word on top, second below
		whattosayongameover = gOver_top.clone();
		// Picks a random index from 0 to length - 1.
		whatidtosayongameover = (int) RR(0, gOver_top.length);

	}
	/**
	 * Queues a reset of the stored count on the editor; the read below still sees the stored
	 * value, since editor changes only reach the preferences on commit. The result is capped at 7.
	 */
	private int retrieveStoreItemThenReset(String item_id) {
		prefs_editor.putInt("stop_trying_to_steal_please_"+StoreAccessor.Store_Items.get(item_id), 0);
		return Math.min(prefs_holder.getInt("stop_trying_to_steal_please_"+StoreAccessor.Store_Items.get(item_id), 0),7);
	}
	//P2M = Pixel to Meter conversion function and M2P = Meter to Pixel conversion
	// function
	private Vec2 P2M(Vec2 v) {
        // With screenCenterX = midCanvasX and screenCenterY = -midCanvasY this reduces to (x /
        // ppm, (canvasY - y) / ppm), the inverse of M2P. Returns the shared vTemp.
        return vTemp.set(metersPerPixel * (v.x - midCanvasX + screenCenterX),
                metersPerPixel * (canvasY - (v.y - midCanvasY) + screenCenterY));
	}
	private Vec2 M2P(Vec2 v) {
        // Flips y so world y = 0 is the bottom edge: at 480 px tall and 17.8 px per meter, (2, 10)
        // becomes about (35.6, 302.2). Returns the shared vTemp.
        return vTemp
                .set(pixelsPerMeter * v.x, canvasY - pixelsPerMeter * v.y);
	}
	/**
	 * Runs in the first frame after Setup_Game_Paints, since the base position and radius need the
	 * canvas size and scale. Puts the thumbstick at mid width, 0.9 of the height, and queues the
	 * player's base body of outer type 1 there.
	 */
	private void doThumbstickSetup() {
		vThumbstickBase.set(midCanvasX,
				pixelTransformY(900f));
		vThumbstickInEngine.set(P2M(vThumbstickBase));
		mWorld.PLAYERPOSITION.set(P2M(vThumbstickBase));
		// the player's base body at the thumbstick position
		Engine_Make_Object_DEP(
				vThumbstickInEngine.x,
				vThumbstickInEngine.y,
				0,
				0,
				metersPerPixel
						* (pixelTransform(30f)), 1f, 1, -1337);
	}
	/**
	 * Queues an already filled object for the world to add.
	 */
	private void Engine_Make_Object_Already_Parsed(PhysObj pj) {
		mWorld.AddToBodyQueue(pj);
	}
	/**
	 * Builds a PhysObj from separate values and queues it.
	 */
	private void Engine_Make_Object_DEP(float newx, float newy, float newdx,
			float newdy, float newradius, float newdensity, int newOuterType,
			int newInnerType) {
		PhysObj pj = new PhysObj();
		pj.x = newx;
		pj.y = newy;
		pj.dx = newdx;
		pj.dy = newdy;
		pj.radius = newradius;
		pj.density = newdensity;
		pj.inner_type = newInnerType;
		pj.outer_type = newOuterType;
		mWorld.AddToBodyQueue(pj);
	}
	/**
	 * Power-ups spawn like enemies at 40 m and a random x, with wider scatter and a speed of 0.5
	 * to 2 toward the base.
	 */
	private void Engine_Make_Powerup(int outertype, int innertype) {
		vMath.set(RR(0, canvasX * metersPerPixel + 1), 40f);
		vMath2.set(M2P(vMath).sub(vThumbstickBase));
		vMath2.set(vMath2.mul((RR(0.5f, 2f) / vMath2.length())));
		PhysObj pj = new PhysObj();
		pj.x = vMath.x + RR(-8, 8);
		pj.y = vMath.y + RR(-3, 3);
		pj.dx = -vMath2.x;
		pj.dy = vMath2.y;
		pj.radius = 0.8f;
		pj.density = 0.5f;
		pj.inner_type = innertype;
		pj.outer_type = outertype;
		pj.isPlayer = false;
		mWorld.AddToBodyQueue(pj);
	}
	// ---------------MIDDLEMAN METHODS! ---------------
	private void MainMenuTryOpenClass(String classString) {
		// Opens an Activity by class name; a missing class is only logged.
		try {
			Class<?> ourClass = Class.forName(classString);
			Intent ourIntent = new Intent(this, ourClass);
			startActivity(ourIntent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes a debug line under the app's log tag.
	 */
	private void logme(String msg) {
		Log.d("TURTLE", msg);
	}
	// ---------------LISTENERS!---------------------------------------------------

private class GestureListener implements GestureDetector.OnDoubleTapListener,
			GestureDetector.OnGestureListener {
		// double tap ends the game from the pause screen, otherwise fires a big shot
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// On the pause screen a double tap ends the game; finish() leads to onPause, where the
			// results are saved with isGameOver set.
			if(isGamePaused){
				OnGameOver();
				Log.d("TURTLE", "menu ended game");
				if (openLeaderboardAfter()) {
					MainMenuTryOpenClass("com.talrovex.turtle.SubmitHighScore");
					logme("opening hi score submission");
				}
				finish();
			
			}else{
				doFiringSolution(2);
			}
			return true;
		}
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		@Override
		public void onLongPress(MotionEvent e) {
		}
		/**
		 * Only scroll reports handling; the other callbacks leave the event unclaimed.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}
		@Override
		public void onShowPress(MotionEvent e) {
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
	/**
	 * Read by onKeyDown to ignore back while it is set.
	 */
	boolean isAlertboxshowing;
	/**
	 * Compares with the stored best before SaveGameData updates it in onPause, so it is true only
	 * for a new high score.
	 */
	private boolean openLeaderboardAfter(){
		boolean shouldweShowLeaderboardAfter = false;
		int highscore = prefs_holder.getInt("int highscore", 0);
		logme(highscore+"  "+coin_count);
		if(highscore < coin_count){
			shouldweShowLeaderboardAfter = true;
		}
		return shouldweShowLeaderboardAfter;
	}
	/**
	 * Feeds the gesture detector first, then records pointer state for the firing loop; always
	 * returns true so the view keeps getting the gesture's later events.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestures.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Set when the results slide has finished; any touch-down then leaves the game.
			if(DIRECTOR_ISGAMEOVER_AND_ONRESULTSCREEN){
				if (openLeaderboardAfter()) {
					MainMenuTryOpenClass("com.talrovex.turtle.SubmitHighScore");
					logme("opening hi score submission");
				}
				finish();
			}
			vPointerMoving.set(event.getX(), event.getY());// Getting x,y of
															// view
			passtime = GetTheRealTime();
			PointerDownFlag = true;
			break;
		case MotionEvent.ACTION_UP:
			vPointerFinal.set(event.getX(), event.getY());
			PointerDownFlag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			vPointerMoving.set(event.getX(), event.getY());// Getting x,y of
															// view
			break;
		}
		return true;
	}
	// ------------------MATH AND TOOLS ----------
	private float RR(float min, float max) {
		// Uniform float in [min, max).
		return (float) (min + (Math.random() * (max - min)));
	}
	/**
	 * Milliseconds since boot, not counting deep sleep.
	 */
	private long GetTheRealTime() {
		return SystemClock.uptimeMillis();
	}
	/**
	 * Game time in ms, advanced only by summonDirector.
	 */
	private long GetTheGameTime() {
		return DIRECTOR_RUNTIME;
	}
	/**
	 * Strictly after: at equal times it is still false.
	 */
	private boolean HasGameTimePast(long time) {
		return GetTheGameTime() - time > 0;
	}
	Vibrator vibrator;
	boolean isGamePaused;
	/**
	 * Only vibrates when the setting is on.
	 */
	private void VibrateThePhoneSimple(long duration) {
		if (isVibrateOn) {
			vibrator.vibrate(duration);
		}
	}
	/**
	 * Returns min if num is below it, max if above, else num.
	 */
	private float Clamp_float(float num, float min, float max) {
		return Math.max(min, Math.min(num, max));
	}
	/**
	 * Left-pads with zeros and keeps the last len - 1 characters: 2000 with len 7 gives "002000".
	 */
	private String GATRACKING_truncator(int toFix, int len) {
	    String padded = "000000000000000000000000"+toFix;
	    int size = padded.length();
	    return padded.substring(size-len+1, size);
	}
	/**
	 * Reads the player's settings; called once in onCreate after setupGameShit.
	 */
	private void LoadUserSettings() {
		isVibrateOn = prefs_holder.getBoolean("bool vibrate", true);
		isParticlesOn = prefs_holder.getBoolean("bool particles", true);
		isTutorialOn = prefs_holder.getBoolean("bool tutorial", true);		
		isShowCoinsOn = prefs_holder.getBoolean("bool showcoins", true);
		// Tutorial start: a 25 s tutorial effect, zero gravity and two still targets at 24 m
		// height, x 2 and 14, radius 3, densities 1 and 10.
		if(isTutorialOn & roidshaventspawnedyet){
			roidshaventspawnedyet = false;
			Game_add_effect(9003, 25000);
			mWorld.world.setGravity(mWorld.ZEROGRAVITY);
			Engine_Make_Object_DEP(2, 24, 0, 0, 3,1, 4, -1337);
			Engine_Make_Object_DEP(14,24, 0, 0, 3,10, 4, -1337);
		}
	}
}
