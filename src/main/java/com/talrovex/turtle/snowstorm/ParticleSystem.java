package com.talrovex.turtle.snowstorm;

import org.jbox2d.common.Vec2;

/**
 * Fixed pool in which slots 0 to ACTIVEPARTICLES-1 are live and the rest are free. Spawns append
 * after the last live slot, and a dead particle is replaced by the last live one.
 */
public class ParticleSystem {

	public Particle mParticles[];
	
	private int MAXPARTICLECOUNT = 50;
	public int ACTIVEPARTICLES = 0;
	public float timeFrame = 0.025f;
	public boolean isSystemAlive = true;
	public boolean updateComplete = false;
	private float SPEED, SPREAD;
	private Vec2 vPerp = new Vec2(0f,0f);
	private int countParticles;
	private int index;

	public ParticleSystem(int howMany){
		MAXPARTICLECOUNT = howMany;
		// Every slot is allocated up front as dead, so spawning never allocates.
		mParticles = new Particle[MAXPARTICLECOUNT];
		
		for (int i=0; i < MAXPARTICLECOUNT; i++)
		{
			mParticles[i] = new Particle();
			mParticles[i].isAlive = false;
		}
		update();
		
	}
	
	public void spawnParticles_vector_burst(float xpos, float ypos, int howManytoSpawn, Vec2 vecNormal){
		//up to the max set for the mParticle array
		isSystemAlive = true;
		countParticles = 0;
        index = ACTIVEPARTICLES - 1;
		for (int i=0; i < howManytoSpawn; i++)
		{
			index++;
			// Requests beyond the array end are dropped. With max 50 and 48 active, asking for 5
			// spawns 2.
			if (index > MAXPARTICLECOUNT - 1) break;
			countParticles++;
			mParticles[index].x = xpos;
			mParticles[index].y = ypos;
			//random speed and spread, spraying the particles out in one direction
			SPEED = RR(2.5f, 3.5f);
			SPREAD = RR(-1.0f, 1.0f);
			//perpendicular to the normal
			vPerp.set(-vecNormal.y, vecNormal.x );
			//figure out the new vector
			vPerp.set(vecNormal.add(vPerp.mul(SPREAD)));
			//scale it to a length of SPEED
			vPerp = vPerp.mul(SPEED / vPerp.length());
			// Speed is stored as a per-step displacement: speed times timeFrame.
			mParticles[index].dx = vPerp.x * timeFrame;			
			mParticles[index].dy = vPerp.y * timeFrame;			
			mParticles[index].timeToLive = RR(0.1f, 2.0f);
			mParticles[index].isAlive = true;
			//set alive
		}
			ACTIVEPARTICLES += countParticles;		
	}
    
    public void spawnParticles_radial_burst(float xpos, float ypos, int howManytoSpawn, float _lifetime){
    	//up to the max set for the mParticle array
		isSystemAlive = true;
		countParticles = 0;
        index = ACTIVEPARTICLES - 1;
		for (int i=0; i < howManytoSpawn; i++)
		{
			index++;
			// Requests beyond the array end are dropped, as in the vector burst.
			if (index > MAXPARTICLECOUNT-1) break;
			countParticles++;
			mParticles[index].x = xpos;
			mParticles[index].y = ypos;
			mParticles[index].dx = RR(-1.0f, 1.0f) * timeFrame;			
			mParticles[index].dy = RR(-1.0f, 1.0f) * timeFrame;			
			mParticles[index].timeToLive = RR(0.5f, 1.5f) * _lifetime;
			mParticles[index].isAlive = true;
			//set alive
		}
		ACTIVEPARTICLES += countParticles;
    }
	
	public void update(){
		if (isSystemAlive){
			for (int i=0; i < ACTIVEPARTICLES; i++)
			{
				//time to live
				mParticles[i].timeToLive -= timeFrame;
				
				//if at end of life, destroy it by swapping it for one currently live
				if (mParticles[i].timeToLive < 0f){
					if (ACTIVEPARTICLES > 0) {
				//overwrite the i'th particle with a copy of the last active one
						mParticles[i] = (Particle) mParticles[ACTIVEPARTICLES -1].clone();
				//mark the last active slot as dead so it can be reused
						mParticles[ACTIVEPARTICLES -1].isAlive = false;
						ACTIVEPARTICLES--;
				//the copy in slot i has not been aged or moved yet this frame
						i--;
					}
					if (ACTIVEPARTICLES == 0) {
						isSystemAlive = false;	
					}
				}
				//if it isn't at the end of life, move it
				else {
					mParticles[i].x += mParticles[i].dx;
					mParticles[i].y += mParticles[i].dy;
				}
			}
		}
		updateComplete = true;
	}
	
	//Random number between two floats (Range Random from min to max).
	private float RR( float min, float max ) { 
		// Uniform value in the range [min, max).
		return  (float) (min + Math.random() * (max - min));
		}
	
}
