/*
 * Holds the state of one physics body: position, velocity, radius, density, type codes and role
 * flags. clone copies these but not clearthisobject, so every copy starts with it false.
 */
package com.talrovex.turtle.snowstorm;

public class PhysObj {
	public float x,y,dx,dy,radius,density;
	public int inner_type;
	public int outer_type;
	public boolean isPlayer;
	public boolean isBoss;
	public boolean clearthisobject = false;
	
	@Override
	public PhysObj clone(){
		PhysObj obj = new PhysObj();
		
		obj.x = x;
		obj.y = y;
		obj.dx = dx;
		obj.dy = dy;
		obj.radius = radius;
		obj.density = density;
		obj.inner_type = inner_type;
		obj.outer_type = outer_type;
		obj.isPlayer = isPlayer;
		obj.isBoss = isBoss;

		return obj;
	}	
}
