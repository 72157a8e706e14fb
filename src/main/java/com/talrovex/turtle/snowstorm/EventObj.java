/*
 * Holds data for one event: position, radius, lifetime, message and an importance flag. clone
 * copies each field into a new object and shares the message reference.
 */
package com.talrovex.turtle.snowstorm;

public class EventObj {
	public float x,y,radius,lifetime;
	public String message;
	public boolean important;
	
	public EventObj (){}
	
	/**
	 * Leaves important at false.
	 */
	public EventObj (float newx, float newy, float newradius, float newlifetime, String newmessage){
		x=newx;
		y=newy;
		radius=newradius;
		message=newmessage;
		lifetime=newlifetime;
	}
	
	public EventObj clone(){
		EventObj obj = new EventObj();
		
		obj.x = x;
		obj.y = y;
		obj.radius = radius;
		obj.message = message;
		obj.lifetime = lifetime;
		obj.important = important;
		
		return obj;
	}

}
