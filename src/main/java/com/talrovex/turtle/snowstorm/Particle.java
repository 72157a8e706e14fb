/*
 * Holds the mutable state of one particle; clone copies each field into a new Particle.
 */
package com.talrovex.turtle.snowstorm;

public class Particle implements Cloneable {
	public float x,y,dx,dy,timeToLive;
	public boolean isAlive = true;
	
	public Object clone(){
		Particle obj = new Particle();
		
		obj.x = x;
		obj.y = y;
		obj.dx = dx;
		obj.dy = dy;
		obj.timeToLive = timeToLive;
		obj.isAlive = isAlive;

		return obj;
	}
	
}
