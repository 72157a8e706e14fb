/*
 * Drives SuperPhysicsInterface without the game: create it with a particle system, queue PhysObj
 * descriptions through AddToBodyQueue, then call update once per step. Queued objects appear as
 * bodies after an update. Tests then read its public flags, buffers, counters and world body list.
 * Loops stop at 120 steps, so an event that never happens fails its assert instead of hanging.
 */
package com.talrovex.turtle.snowstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jbox2d.dynamics.Body;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The physics world as the game drives it: create, AddToBodyQueue, then update every step.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperPhysicsInterfaceTest {

	private final SuperPhysicsInterface mWorld = new SuperPhysicsInterface();

	/**
	 * Builds a PhysObj with density 0.8 from the given position, vertical velocity, radius and
	 * types, and queues it.
	 */
	private PhysObj add(float x, float y, float dy, float radius, int outer_type, int inner_type) {
		PhysObj pj = new PhysObj();
		pj.x = x;
		pj.y = y;
		pj.dy = dy;
		pj.radius = radius;
		pj.density = 0.8f;
		pj.outer_type = outer_type;
		pj.inner_type = inner_type;
		mWorld.AddToBodyQueue(pj);
		return pj;
	}

	private void steps(int n) {
		for (int i = 0; i < n; i++) {
			mWorld.update();
		}
	}

	@Test
	public void anAsteroidThatReachesTheBaseHitsThePlayer() {
		mWorld.create(new ParticleSystem(200));
		// The type 1 object at y 5 is what the later comment calls the base; the type 4 object
		// starts 4 above it, falling at 10.
		add(8, 5, 0, 1, 1, -1337);
		add(8, 9, -10, 0.5f, 4, -1337);
		for (int i = 0; i < 120 && !mWorld.isPlayerHitByAsteroid; i++) {
			mWorld.update();
		}
		assertTrue(mWorld.isPlayerHitByAsteroid);
		// A few more steps carry out the removal, leaving only the base.
		steps(3);
		// the asteroid is gone, the base stays
		assertEquals(1, mWorld.world.getBodyCount());
	}

	@Test
	public void aSlowdownBossThatHitsTheBaseSlowsNoShotOnceItIsGone() {
		mWorld.create(new ParticleSystem(200));
		add(8, 5, 0, 1, 1, -1337);
		// Same setup, but the falling object has inner type 25, which the test name calls a
		// slowdown boss.
		add(8, 8, -10, 1, 4, 25);
		for (int i = 0; i < 120 && !mWorld.isPlayerHitByAsteroid; i++) {
			mWorld.update();
		}
		steps(2);
		assertEquals(1, mWorld.world.getBodyCount());
		// a shot 14 m from where the boss was, heading towards it
		add(8, 21, -5, 0.15f, 2, -1337);
		steps(2);
		Body shot = mWorld.world.getBodyList();
		assertEquals(-5f, shot.getLinearVelocity().y, 0.05f);
		assertFalse(mWorld.BOSS_is_slowdown_boss_present);
	}

	@Test
	public void aShotThatTouchesAPowerUpCollectsIt() {
		mWorld.create(new ParticleSystem(200));
		// A type 16 object carrying 1029 sits above a type 2 shot moving up at 18; the contact
		// copies 1029 into powerup_buffer.
		add(8, 12, 0, 0.8f, 16, 1029);
		add(8, 5, 18, 0.15f, 2, -1337);
		for (int i = 0; i < 120 && mWorld.powerup_buffer == -1337; i++) {
			mWorld.update();
		}
		assertEquals(1029, mWorld.powerup_buffer);
	}

	@Test
	public void aHitBreakupAsteroidFallsApartIntoFragments() {
		mWorld.create(new ParticleSystem(200));
		// An inner type 20 object that a shot hits must queue 3 to 5 fragments of inner type 21,
		// mark itself cleared, and be gone after two steps while every fragment is in the world.
		PhysObj breakup = add(8, 12, 0, 0.3f, 4, 20);
		add(8, 5, 18, 0.15f, 2, -1337);
		mWorld.update();
		// Steps until the break-up queues its fragments.
		for (int i = 0; i < 120 && mWorld.bodyQueueList.isEmpty(); i++) {
			mWorld.update();
		}
		int fragments = mWorld.bodyQueueList.size();
		assertTrue(fragments >= 3 && fragments <= 5);
		for (PhysObj fragment : mWorld.bodyQueueList) {
			assertEquals(4, fragment.outer_type);
			assertEquals(21, fragment.inner_type);
		}
		assertTrue(breakup.clearthisobject);
		steps(2);
		int inWorld = 0;
		for (Body body = mWorld.world.getBodyList(); body != null; body = body.getNext()) {
			assertTrue(body.getUserData() != breakup);
			inWorld += ((PhysObj) body.getUserData()).inner_type == 21 ? 1 : 0;
		}
		assertEquals(fragments, inWorld);
	}

	@Test
	public void bodiesThatLeaveTheirBoundsAreRemovedAndOnlyEnemiesCounted() {
		mWorld.create(new ParticleSystem(200));
		// A type 4 object leaves downward at 60 and a shot leaves upward at 60; only the type 4
		// object adds to enemies_deleted, and neither counts as a hit on the player.
		add(8, 1, -60, 0.5f, 4, -1337);
		add(8, 28, 60, 0.15f, 2, -1337);
		steps(3);
		assertEquals(1, mWorld.enemies_deleted);
		// Two more steps remove both bodies without counting the shot.
		steps(2);
		assertEquals(0, mWorld.world.getBodyCount());
		assertEquals(1, mWorld.enemies_deleted);
		assertFalse(mWorld.isPlayerHitByAsteroid);
	}
}
