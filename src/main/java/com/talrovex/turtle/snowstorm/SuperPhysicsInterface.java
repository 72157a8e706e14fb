/*
 * Runs a JBox2D world of circular bodies whose PhysObj user data carries an outer and inner type;
 * these types decide body kind, collision filtering, bounds and collision effects. Callers queue
 * PhysObj records and call update once per frame. Each update flags or retires bodies, destroys
 * those marked on the previous pass, creates at most five queued bodies, ages timed events, and
 * then steps the world. The contact listener runs inside that step, so it only marks bodies with
 * clearthisobject and queues fragments, and a later update does the removal and creation.
 * Collision results leave the class through public fields and stacks such as powerup_buffer,
 * isPlayerHitByAsteroid and eventstack.
 */
package com.talrovex.turtle.snowstorm;

import android.util.FloatMath;

import com.talrovex.turtle.support.ValuesObject;

import java.util.Stack;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.WorldManifold;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;

public class SuperPhysicsInterface {
	/**
	 * Set when a body of inner type 25 is added. Cleared when that body is flagged or leaves its
	 * bounds. While true, every active outer-type-2 body is tested for slowdown on each update.
	 */
	public boolean BOSS_is_slowdown_boss_present;
	private Body BOSS_slowdown_boss_body;
	private PhysObj BOSS_slowdown_physobj;
	
	/**
	 * Overwritten with world.getBodyCount() at the end of each update, so 512 only holds before
	 * the first update.
	 */
	public int numObj = 512;
	public float targetFPS = 60.0f;
	/**
	 * Computed once from targetFPS at construction; assigning targetFPS later leaves the step
	 * length unchanged.
	 */
	public float timeStep = 1.0f / targetFPS;
	public int enemyCount;
	public int enemies_deleted;
	/**
	 * Receives the inner type of a collected powerup in endContact. This class never resets it, so
	 * it keeps the last collected type.
	 */
	public int powerup_buffer = -1337;
	/**
	 * Counts every ended contact, not only contacts that trigger an effect.
	 */
	public int numberOfHits_buffer;

	
	/**
	 * Destroying bodyToCheck before reading getNext() would break the body-list walk, so
	 * FullBodyLoop collects bodies here and update destroys them afterwards.
	 */
	private Stack<Body> deletionstack = new Stack<Body>();

	/**
	 * Popped last-in first-out, so the newest queued objects enter the world first.
	 */
	public Stack<PhysObj> bodyQueueList = new Stack<PhysObj>();
	public Stack<EventObj> eventstack = new Stack<EventObj>();
	public Stack<PhysicsEventObj> physics_event_stack = new Stack<PhysicsEventObj>();
	public String SuggestedEventMessage = "";	
	
	/**
	 * Bounds for outer types 4 and 16 other than bosses: a body stays active only while strictly
	 * inside x in (-3, 20) and y in (0, 50).
	 */
	private float WORLD_LEFT_roid = -3;
	private float WORLD_TOP_roid = 50;
	private float WORLD_RIGHT_roid = 20;
	private float WORLD_BOTTOM_roid = 0;

	/**
	 * Bullets use x in (-10, 24) and y in (0, 29), both exclusive.
	 */
	private float WORLD_LEFT_bullet = -10;
	private float WORLD_TOP_bullet = 29;
	private float WORLD_RIGHT_bullet = 24;
	private float WORLD_BOTTOM_bullet = 0;	

	/**
	 * Bosses of inner type 25 or 18 are bounded only below and retire once y is -45 or lower.
	 */
	private int WORLD_BOTTOM_boss = -45;

	/**
	 * Box2D lets two fixtures touch only if each one's mask shares a bit with the other's
	 * category. Player against monster collides, since 0x0006 & 0x0002 and 0x0005 & 0x0001 are
	 * both nonzero. Player against player (0x0006 & 0x0001) and monster against monster (0x0005 &
	 * 0x0002) both give 0, so neither pair raises a contact.
	 */
	private final short CATEGORY_PLAYER = 0x0001;
	private final short CATEGORY_MONSTER = 0x0002;
	private final short CATEGORY_SCENERY = 0x0004;
	
	private final short MASK_PLAYER = 0x0006; // Player Collides with: Monster, Scenery
	private final short MASK_MONSTER = 0x0005; // Monster Collides with: Player, Scenery
	private final short MASK_SCENERY = -0x0001; // Scenery Collides with: Player, Monster
	
	public Vec2 NORMALGRAVITY = new Vec2(0.0f, -0.1f);
	public Vec2 ZEROGRAVITY = new Vec2(0.0f, 0.0f);
	public Vec2 PLAYERPOSITION = new Vec2(0.0f, 0.0f);
	public Vec2 BUDDYPOSITION = new Vec2(0.0f, 0.0f);
	/**
	 * Scratch vectors reused by the contact listener instead of allocating per contact; they carry
	 * nothing between calls.
	 */
	private Vec2 _vtemp = new Vec2(0.0f, 0.0f);
	private Vec2 _vtemp2 = new Vec2(0.0f, 0.0f);
	private Vec2 _vtemp3 = new Vec2(0.0f, 0.0f);
	private float X;
	private float Y;
	/**
	 * Shared shape and fixture definition, rewritten field by field on every addBallToWorld call
	 * before createFixture reads them.
	 */
	private CircleShape circle = new CircleShape();
	private WorldManifold worldManifold = new WorldManifold();
	private FixtureDef ballFixtureDef = new FixtureDef();
	private BodyDef bodyDef = new BodyDef();
	private Body body,bodyToCheck,body_A,body_B;
	private float angle = 0.0f, r;

	private boolean isBodyBullet;


	private ParticleSystem particlesystem;

	public World world;
	

	public boolean isZombiePowerupActive;
	public boolean isPlayerHitByAsteroid = false;
	/**
	 * Read in beginContact: while the powerup flag is set, each contact involving a non-boss
	 * asteroid has this probability of nearly stopping it.
	 */
	public float ZombiePowerupChance = 0.4f;
	

	public void create(ParticleSystem ps){

		world = new World(NORMALGRAVITY);
		world.setSleepingAllowed(true);
		
		particlesystem = ps;
			
		// These callbacks fire from inside world.step, where Box2D forbids creating or destroying
		// bodies, so they only set flags and queue new objects.
		world.setContactListener(new ContactListener() {
			
	           @Override
	           public void endContact(Contact contact) {

	        		numberOfHits_buffer++;
	        		
	    			body_A = contact.m_fixtureA.m_body;
	    			PhysObj pjA = (PhysObj) body_A.getUserData();

	    			body_B = contact.m_fixtureB.m_body;
	    			PhysObj pjB = (PhysObj) body_B.getUserData();

	    			// Both bodies must carry a PhysObj; addBallToWorld sets one on every body it
	    			// creates.
	    			int outertypeA = pjA.outer_type;
	    			int outertypeB = pjB.outer_type;

					// outer type 2 touching outer type 16 collects the latter as a powerup
					if (
							(outertypeB == 2)
							&
							(outertypeA == 16)
							)
					{
		    			powerup_buffer = pjA.inner_type;
						pjA.clearthisobject = true;
						body_A.setUserData(pjA);
					}
					else if (
							(outertypeA == 2)
							&
							(outertypeB == 16)
							)
					{
		    			powerup_buffer = pjB.inner_type; 
						pjB.clearthisobject = true;
						body_B.setUserData(pjB);
					}

	           }


	           @Override
	           public void beginContact(Contact contact) {
	        	   
	       			// The filter only lets a player-category body meet a monster-category body.
	       			// The side with outer type 4 becomes the asteroid; when fixture A is not type
	       			// 4, fixture B takes that role whatever its type.
	       			final boolean is_A_roid = isFixtureA_an_Asteroid(contact);

	    			Fixture fixtureThatBelongsToAnAsteroid;
	    			Fixture fixtureThatBelongsToAnPlayer;

	    			if (is_A_roid) {
		       			fixtureThatBelongsToAnAsteroid = contact.m_fixtureA;
		       			fixtureThatBelongsToAnPlayer = contact.m_fixtureB;
	    			}
	    			else
	    			{
		       			fixtureThatBelongsToAnAsteroid = contact.m_fixtureB;
		       			fixtureThatBelongsToAnPlayer = contact.m_fixtureA;
	    			}

	    			contact.getWorldManifold(worldManifold);

	    			body_A = fixtureThatBelongsToAnAsteroid.m_body;
	    			final PhysObj pjA = (PhysObj) body_A.getUserData();
	    			final int innertypeA = pjA.inner_type;

	    			body_B = fixtureThatBelongsToAnPlayer.m_body;	   
	    			final PhysObj pjB = (PhysObj) body_B.getUserData();	    			
	    			
	    			final int innertypeB = pjB.inner_type;    		
	    			final int outertypeB = pjB.outer_type;
	    			
					float collision_x = worldManifold.points[0].x;
					float collision_y = worldManifold.points[0].y;	

					// RR gives a value in [8, 16), so the cast yields 8 to 15 particles; for
					// example, 12.7 becomes 12.
					final int rNum = (int)RR(8,16);
					particlesystem.spawnParticles_vector_burst(collision_x, collision_y, rNum, worldManifold.normal);
									
					// The event lands within 2 units of the contact point on each axis, and its
					// fourth argument is drawn from [0.2, 0.6).
					EventObj ej = new EventObj(
							collision_x + RR(-2,2),
							collision_y + RR(-2,2),
							15,
							RR(0.2f, 0.6f),
			    			"1"
					);
					
					eventstack.push(ej);


					if
					(
							!pjA.isBoss
							&&
							isZombiePowerupActive
							&&
							Math.random() < ZombiePowerupChance
							)
					{
						// Scales the velocity by 0.001 to 0.01, so a speed of 10 drops to between
						// 0.01 and 0.1.
						body_A.setLinearVelocity((body_A.getLinearVelocity()).mul(RR(0.001f,0.01f)));	

					}


					// Outer type 1 on the non-asteroid side counts as the player. The asteroid is
					// flagged for the next update and the hit is reported through
					// isPlayerHitByAsteroid.
					if
						(
							outertypeB == 1
						)
					{

						isPlayerHitByAsteroid = true;
				    	
			    		pjA.clearthisobject = true;
						body_A.setUserData(pjA);

						
					} //isPlayer
				
					else if
					(
							(innertypeB == 20 |
							innertypeA == 20)
					)
					{
						
						// Inner type 20 marks a breakable body on either side. Its position
						// centres the fragment ring, and its velocity, tripled, becomes every
						// fragment's velocity.
						if (innertypeA == 20) { 

							_vtemp2.set(body_A.getPosition());
							_vtemp3.set(body_A.getLinearVelocity().mul(3));
							
						} else { 

							_vtemp2.set(body_B.getPosition());							
							_vtemp3.set(body_B.getLinearVelocity().mul(3));

						}
						
						// Yields 3 to 5 fragments, each placed up to 1.6 to 3.0 units from the
						// centre.
						howmanybreakupkids = (int)RR(3,6);

						maxradius = RR(1.6f, 3.0f);
						
						// spawn the fragments around the broken object's position
						for (int i = 0; i < howmanybreakupkids; i++) {
							
															
							angle =  RR(0,360f);
							r = RR(0.1f,maxradius);
				        		        	
				        	_vtemp.set(r*FloatMath.cos(angle), r*FloatMath.sin(angle));
				        	_vtemp.addLocal(_vtemp2);
			        		
				        	// Queued rather than created because the world is locked here. The
				        	// fragment enters through SettleNewPhysObjInQueue in a later update as
				        	// outer type 4, inner type 21, radius 0.3 and density 0.8.
				        	INTERNAL_Engine_Make_Object(	
				        			_vtemp.x,
				        			_vtemp.y,
				        			_vtemp3.x,
				        			_vtemp3.y,
				        			0.3f,  			
				        			0.8f,
				        			4,
				        			21
				        	);
						}


							// The broken body is removed only when the next FullBodyLoop sees
							// clearthisobject.
							if (innertypeA == 20) {
								
								pjA.clearthisobject = true;
	
								body_A.setUserData(pjA);
					        	
							} else { //the broken object was in the B fixture
								
								pjB.clearthisobject = true;

								body_B.setUserData(pjB);
								

							}							
							

					} // breakup
					
	           }

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}
			
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}
			
		});    		
		
	}
	

	/**
	 * Outer type 1 becomes static and every other type dynamic. Types 1 and 2 also get bullet
	 * collision and the player category; all others get the monster category.
	 */
	public void addBallToWorld(PhysObj pj){

		if(pj != null){
			BodyDef bodyDef = new BodyDef();
			
	    	if (pj.outer_type == 1) {
	    		
	    		bodyDef.type = BodyType.STATIC;    		
	    		
	    	}
	    	else
	    	{
	    		bodyDef.type = BodyType.DYNAMIC;
	    		
	    	}
			
			bodyDef.allowSleep = true;    		
			bodyDef.position.set(pj.x, pj.y);
			
			
	    	if (	(pj.outer_type == 2)
	    			|(pj.outer_type == 1)	
	    	) {
	    		isBodyBullet = true;
	    		bodyDef.bullet = true;
	    	}
	    	else
	    	{
	    		isBodyBullet = false;
	    	}			

	    	
			body = world.createBody( bodyDef );
			body.setLinearVelocity(new Vec2((pj.dx), (pj.dy)));			
			body.setUserData(pj);
			
			circle.m_radius=pj.radius;

			ballFixtureDef.density = pj.density;
			// Each body gets its own random bounciness in [0.6, 0.9).
			ballFixtureDef.restitution = RR(0.6f, 0.9f);
			

		    ballFixtureDef.friction = 0.1f; //Coefficient of friction in the range [0,1].
			ballFixtureDef.shape = circle;
			
			//////////////////////////////PhysObj Type Checking//////////////////////////////
			
		    	
			if (isBodyBullet) {				
				ballFixtureDef.filter.categoryBits = CATEGORY_PLAYER;
				ballFixtureDef.filter.maskBits = MASK_PLAYER;   
			}
			else if (!isBodyBullet) //normal roids
			{		    		
				ballFixtureDef.filter.categoryBits = CATEGORY_MONSTER;	        	
				ballFixtureDef.filter.maskBits = MASK_MONSTER; 				
			}
			
					
			body.createFixture(ballFixtureDef);	
			
			// Only one slowdown boss is tracked; a second inner-type-25 body replaces the
			// reference to the first.
			if (pj.inner_type == 25) {
				BOSS_is_slowdown_boss_present = true;
				BOSS_slowdown_boss_body = body;
				BOSS_slowdown_physobj = pj;
			}
	    	
		}		
	}
	


	/**
	 * FullBodyLoop must run before the deletions it queues, and deletion and creation both happen
	 * here, outside world.step. A body that leaves its bounds is deactivated on one update and
	 * destroyed on the next.
	 */
	public void update() {
		
		FullBodyLoop();
		
		for (Object dbody: deletionstack.toArray()) {
			world.destroyBody((Body)dbody);
		}
		
		deletionstack.clear();

		//////////////BODY QUEUE/////////////////

			SettleNewPhysObjInQueue();

		////////////////////////////////////

		FilterPhysEventQueue();


		world.step(timeStep, 8, 3);

		numObj = world.getBodyCount(); 
		
	}

	
	/**
	 * Pops every event, lowers its lifetime by timeStep and keeps only positive ones. With
	 * timeStep 1/60, a lifetime of 0.02 survives one call at about 0.0033 and is dropped on the
	 * next. Re-pushing reverses the stack order on each call.
	 */
	private void FilterPhysEventQueue() {
		
		Stack<PhysicsEventObj> tempstack = new Stack<PhysicsEventObj>();
				
		while(!physics_event_stack.isEmpty()) {
			
			PhysicsEventObj pej = physics_event_stack.pop();
			
			pej.lifetime -= timeStep;
			
			if (pej.lifetime > 0) {				
				tempstack.push(pej);				
			}			
			
		}
		
		
		
		// Replaces the public stack object; any caller holding the old reference keeps an emptied
		// stack.
		physics_event_stack = (Stack<PhysicsEventObj>)tempstack.clone();

		
	}
		

	// adds at most five queued objects to the world per step
	private void SettleNewPhysObjInQueue() {
				
		if (!bodyQueueList.isEmpty()) {
			
			// With 12 objects queued, three updates add 5, 5 and then 2.
			int len = Math.min(bodyQueueList.size(), 5);
			
			for (int i = 0; i < len; i++)
			{
				addBallToWorld(bodyQueueList.pop());					
			}					
		}
	}
	
	
	public void AddToBodyQueue(PhysObj pjfqobj)
	{
		bodyQueueList.push(pjfqobj);
	}
	
	
	
	
	
	private void FullBodyLoop() {
		
	    enemyCount = 0;
	    bodyToCheck = world.getBodyList();

	    while (bodyToCheck != null) {

	    	PhysObj pj = (PhysObj)bodyToCheck.getUserData();

	    	// A body without a PhysObj user data would fail here.
	    	boolean clearFlag = pj.clearthisobject; 
			
			final int innertype = pj.inner_type;
			final int outertype = pj.outer_type;
			
			
	    	// This includes bodies deactivated by the bounds checks below on the previous update.
	    	if ((!bodyToCheck.isActive()) | clearFlag)
	    	{		    		
	    		bodyToCheck.setActive(false);
				deletionstack.push(bodyToCheck);
				// a slowdown boss cleared by a hit stops slowing shots, as one that left its bounds
				if (bodyToCheck == BOSS_slowdown_boss_body) {
					BOSS_is_slowdown_boss_present = false;
					BOSS_slowdown_boss_body = null;
				}
	    			    		
	    	}
	    	else
	    	{

	    		// Only outer types 2, 4 and 16 are bounds-checked; any other type stays active
	    		// until flagged.
	    		if (outertype == 2) {
	    			bodyToCheck.setActive(isInWorld_bullet(bodyToCheck));
	    		}
	    		else if (outertype == 4) {
	    			if (
	    					innertype == 25 
	    					|
	    					innertype == 18
	    			){
	    				bodyToCheck.setActive(
	    						isInWorld_boss(bodyToCheck)
	    				);
	    			} else {
		    			bodyToCheck.setActive(isInWorld_roid(bodyToCheck));	    				
	    			}
	    			
	    			if (!bodyToCheck.isActive()) {
	    				

	    				// Counts only outer-type-4 bodies leaving their bounds, not bodies removed
	    				// through clearthisobject.
	    				enemies_deleted++;	    				
	    				
	    				if (pj.inner_type == 25) {
	    					
	    						BOSS_is_slowdown_boss_present = false;	    						
	    						BOSS_slowdown_boss_body = null;
	    						
	    						ValuesObject.logme("boss deleted?");
	    						
	    				}

	    	
	    				
	    			}
	    		}
	    		else if (outertype == 16) {
	    			bodyToCheck.setActive(isInWorld_roid(bodyToCheck)); 
	    		}
	    		

	    		
	    		if(bodyToCheck.isActive()) {
			    	
	    			// Fragments, inner type 21, are left out of enemyCount even though they are
	    			// outer type 4.
	    			if (
			    			(innertype != 21)
			    			&
			    			(outertype == 4)
	    					) {
		    			enemyCount++;	    			
	    			}
			    	
			    	if (
			    			outertype == 2
			    			&
			    			BOSS_is_slowdown_boss_present
			    			) {
			    		
			    		SlowdownBoss_slowdown_this_body(bodyToCheck);			    		
			    		
			    	}
			    	
	    		}
	    		
	    	}
	    	
        	
            bodyToCheck = bodyToCheck.getNext();	    	
            
	    }
	    
	
			
	} //FullBodyLoop ends
	
	
	
	private int howmanybreakupkids;
	private float maxradius = 1.6f;

	private boolean isFixtureA_an_Asteroid(Contact contact) {
		PhysObj physobj_A = (PhysObj) contact.m_fixtureA.m_body.m_userData;
		return physobj_A.outer_type == 4;
	}

	
	private void SlowdownBoss_slowdown_this_body(Body bullet) {
				
		// Also drops the presence flag when the boss reference has already been cleared.
		if (BOSS_slowdown_boss_body == null) {
			BOSS_is_slowdown_boss_present = false;
			return;
		}
		
		
		Vec2 BOSS_position = BOSS_slowdown_boss_body.getPosition();
		Vec2 bullet_position = bullet.getPosition();
		
		// Points from the bullet to the boss. Subtracting the boss radius gives the distance to
		// its surface, and a positive dot product means the bullet moves at least partly toward
		// the boss.
		Vec2 vector_to_boss = BOSS_position.sub(bullet_position);
		
		float distance_to_boss_radius = vector_to_boss.length() - BOSS_slowdown_physobj.radius; 		
		float dot = Vec2.dot(vector_to_boss, bullet.getLinearVelocity());
		
		
		final float mindis = 12;
		final float maxdis = 17;
		final float velocity_fraction = 0.94f;
		
		// Take a boss of radius 3 at (10, 40) and a bullet at (10, 24) moving (0, 5). The vector
		// is (0, 16), the surface distance 13 lies inside (12, 17) and the dot is 80, so the
		// velocity becomes (0, 4.7). The factor compounds on every update the bullet stays in the
		// band.
		boolean withinRange = (mindis < distance_to_boss_radius) & (distance_to_boss_radius < maxdis); 
		
		// slow down bullets in the ring around the boss that are moving towards it
		if (
				withinRange
				&
				dot > 0
				) {
			
			bullet.setLinearVelocity(
					bullet.getLinearVelocity().mul(velocity_fraction)
			);
			
			particlesystem.spawnParticles_radial_burst(bullet_position.x, bullet_position.y, 3, 1);
			
		}		
		
	}
	
	
	private boolean isInWorld_roid(Body bodyHere) {
		
		// X and Y are shared scratch fields, overwritten by each bounds check.
		X = bodyHere.getPosition().x;
		Y = bodyHere.getPosition().y;

		boolean insideX = ((X > WORLD_LEFT_roid) & (X < WORLD_RIGHT_roid)); 
		boolean insideY = ((Y < WORLD_TOP_roid) & (Y > WORLD_BOTTOM_roid));
		
		return insideX & insideY;		
		
	}
	
	private boolean isInWorld_bullet(Body bodyHere) {
		
		X = bodyHere.getPosition().x;
		Y = bodyHere.getPosition().y;

		
		boolean insideX = ((X > WORLD_LEFT_bullet) & (X < WORLD_RIGHT_bullet)); 
		boolean insideY = ((Y < WORLD_TOP_bullet) & (Y > WORLD_BOTTOM_bullet));
		
		return insideX & insideY;
		
	}
	

	private boolean isInWorld_boss(Body bodyHere) {

		return (bodyHere.getPosition().y > WORLD_BOTTOM_boss);
		
	}	

	
	/**
	 * Uniform float in [startrange, endrange), since Math.random() lies in [0, 1); RR(3, 6)
	 * reaches up to but never 6.
	 */
	private float RR (float startrange,float endrange) {
		return (float) (startrange + (Math.random() * ((endrange - startrange))));        	
	}	
	
	
	/**
	 * The body exists only after a later update pops this object; fields not set here keep
	 * whatever values a new PhysObj starts with.
	 */
	private void INTERNAL_Engine_Make_Object(float newx, float newy, float newdx, float newdy, float newradius, float newdensity, int newOuterType, int newInnerType) 
	{        		
    	PhysObj pj = new PhysObj();        
        
        pj.x = newx;    
        pj.y = newy;
        pj.dx = newdx;
        pj.dy = newdy;
        
        pj.radius = newradius;
        pj.density = newdensity; 
        
        pj.inner_type = newInnerType;
        pj.outer_type = newOuterType;
        
        AddToBodyQueue(pj);
        
	}
	
}
