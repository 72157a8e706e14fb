/*
 * Holds a physics event at a position with force, lifetime and type code; clone copies each field
 * into a new object.
 */
package com.talrovex.turtle.snowstorm;

public class PhysicsEventObj {
	public float x;
	public float y;
	public float force, lifetime;
	public int phys_event_type;

	public PhysicsEventObj() {}
	
	@Override
	public PhysicsEventObj clone(){
		PhysicsEventObj obj = new PhysicsEventObj();
		
		obj.x = x;
		obj.y = y;
		obj.force = force;
		obj.lifetime = lifetime;
		obj.phys_event_type = phys_event_type;

		return obj;
	}
}
