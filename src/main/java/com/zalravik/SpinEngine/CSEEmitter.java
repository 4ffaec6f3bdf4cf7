package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TVec3;

public class CSEEmitter {
	private CSETexture particleGraphic; //image used by the particles of this emitter
	
	private float CurrentLifetime; //the current lifetime of this emitter in milliseconds
	private float Lifetime; //the total lifetime of this emitter in milliseconds
	private TVec2 Position = new TVec2(); //the position of the emitter in world space
	private TVec2 Direction = new TVec2(); //the emitter's direction of travel per frame
	private TVec2 Offset = new TVec2(); //the emitter's position offset
	private float Magnitude; //the length of the direction vector
	private float Angle = 0; //the angle of the direction vector
	private float Speed = 0; //milliseconds between particle spawns
	private float Power = 0; //the emitter power
	
	private TColor ParticleColor = new TColor(1,1,1,1); //the color of the particle
	private float ParticleLifetime = 500; //the lifetime of the particle
	private TVec2 ParticleSize = new TVec2(5,5); //the size of the particle;
	private TVec2 SizeIncrease = new TVec2(); //the increase in size per frame of the particle
	private float ParticleSpin = 0.25f; //the angular velocity of the particle
	private TVec2 SizeOffset = new TVec2(); //the origin offset of the particle
	private float ParticleFadeIn = 0; //the fade in multiplier of the particle;
	
	private float RedVariation = 0; //the red variation of the particle
	private float GreenVariation = 0; //the green variation of the particle
	private float BlueVariation = 0; //the blue variation of the particle
	private float AlphaVariation = 0; //the alpha variation of the particle
	
	private float LifetimeVariation = 0; //the variation of the particle life as a fraction
	private float SpinVariation = 0; //the variation in angular velocity
	private TVec2 SizeVariation = new TVec2(); //the X and Y size variation
	
	private boolean Pulsate = false; //if the particle should alternate between growing and shrinking
	private boolean RandomAngle = true; //if the particle should have a random rotation angle
	
	private CSEShape Shape = null; //the emission shape used as particle velocity vectors
	private CSEShape TrajectoryShape = null; //the trajectory shape used as the emitter path
	private CSEShape EmitterSurface = null; //emissions may occur from various locations on the emitter surface
	private EmitterType Type = EmitterType.EmitterType_Random; //the particle emission type of the emitter
	private CSEEmitter ParticleDeath = null; //the emitter fired when a particle dies
	private CSEEmitter DeathEmitters[] = null; //emitters handed to the owner when this emitter dies
	private int DeathEmitterCount = 0; //the number of emitters which are fired upon emitter event death
	private int DeathEmitterCapacity = 0; //the maximum number of emitters which are fired upon emitter event death
	
	private CSEParticle Particles[] = null; //the particles created by the emitter
	private int MaxParticles = 0; //the maximum number of particles this emitter can have
	private int ParticleCount = 0; //the number of particles currently in use
	private int FirstLivingParticle = 0; //the first particle which is alive
	private int LastLivingParticle = 0; //one past the furthest living particle
	
	private float MaxAngle = 30; //the maximum angle of rotation, for curve type trajectories
	private float MinAngle = -30; //the minimum angle of rotation, for curve trajectories
	private float CurveSpeed = 3; //number of degrees of rotation to change per frame
	private float CurrentAngle = MinAngle; //the current angle of rotation for a curve
	private int CurveDirection = 1; //positive or negative (1 or -1) the direction of the curve
	private TrajectoryType Trajectory = TrajectoryType.Trajectory_Straight; //the trajectory type of the emitter
	
	private CSEBatch particleBatch = null; //the graphics batch which emitter particles will use
	private int LastSpawn = 0; //the number of milliseconds since the last spawn
	
	private int BurstCount = 1; //the number of particles to spawn at once
	private boolean SingleShot = false; //true if the particle emitter should only spawn a single batch of particles for the rest to fly through space
	
	private int CurrentPathSegment = 0; //the current segment the emitter is in, for path emitters
	private float CurrentU = 0; //the u parametric value of the current position of the emitter for path emitters
	private float PathSpeed = 0; //the speed the emitter travels along its path
	
	private String DeathSoundEffect = null; //the sound effect to play when this emitter dies
	
	//events
	private SECore.CSEEmitterEvent OnTrajectoryStep = null; //event fired when a trajectory segment has been traversed
	private SECore.CSEEmitterEvent OnTrajectoryCompletion = null; //event fired when the entire trajectory has been completed
	
	public CSEFireworks Owner = null; //the fireworks system this emitter belongs to
	public boolean Updated = false;
	
	//constructors
	public CSEEmitter() {
		SetDirection(new TVec2(0,-1));
		SetLifetime(2000);
		SetMaxParticles(32);	
	}
	
	//methods
	private float DEFINE_VARIATION(float variation) {
		float result = (float)(TPlatform.GetInstance().Rand()*variation);
		
		// The sign is picked by the parity of a second random draw scaled to an int, so raising or
		// lowering the value is equally likely.
		if((int)(TPlatform.GetInstance().Rand()*java.lang.Integer.MAX_VALUE)%2 == 1)
			result = -result;
		
		return result+1.0f;
	}
	
	private TVec2 newParticlePos = new TVec2();
	private TVec2 newParticleDir = new TVec2();
	/**
	 * Re-seeds the particle slot ID in place; slots are reused, so every property must be set here
	 * or it keeps the values of the particle that used the slot before.
	 */
	private void InitializeParticle(int ID) {
		CSEParticle currentParticle = Particles[ID];
		currentParticle.Owner = Owner;
		
		// With an emitter surface, particles start at a random point on a random segment of that
		// shape, taken relative to the emitter position plus offset.
		if(EmitterSurface != null) {
			int segment = (int)(TPlatform.GetInstance().Rand()*EmitterSurface.GetSegmentCount());
			float u = (float)(TPlatform.GetInstance().Rand()*1.0);
			EmitterSurface.GetPosition(segment, u, newParticlePos);
			newParticlePos.x += Position.x + Offset.x;
			newParticlePos.y += Position.y + Offset.y;
			
			currentParticle.SetPosition(newParticlePos);
		} else {
			currentParticle.SetPosition(Position.x + Offset.x, Position.y + Offset.y);
		}
		
		float red = DEFINE_VARIATION(RedVariation);
		float green = DEFINE_VARIATION(GreenVariation);
		float blue = DEFINE_VARIATION(BlueVariation);
		float alpha = DEFINE_VARIATION(AlphaVariation);
		// SetColor takes alpha first, then red, green and blue, each scaled by its own variation
		// factor.
		currentParticle.SetColor(ParticleColor.a*alpha, ParticleColor.r*red, ParticleColor.g*green, ParticleColor.b*blue);
		
		float spin = DEFINE_VARIATION(SpinVariation);
		currentParticle.SetSpin(ParticleSpin*spin);
		
		float sizeVx = DEFINE_VARIATION(SizeVariation.x);
		float sizeVy = DEFINE_VARIATION(SizeVariation.y);
		
		// When the base size is square and both size variations match, one factor is used for both
		// axes so the particle stays square instead of being stretched by two independent draws.
		if(ParticleSize.x == ParticleSize.y)
			if(SizeVariation.x == SizeVariation.y)
				sizeVx = sizeVy;
		
		currentParticle.SetSize(ParticleSize.x*sizeVx, ParticleSize.y*sizeVy);
		
		TVec2 size = currentParticle.GetSizePtr();
		TVec2 particlePos = currentParticle.GetPositionPtr();
		
		// Shifts the particle by a fraction of its final size; for example a size of 10 with an
		// offset of -0.5 moves it back by 5.
		particlePos.x += size.x*SizeOffset.x;
		particlePos.y += size.y*SizeOffset.y;
		
		currentParticle.SetFadeIn(ParticleFadeIn);
		
		float lifetime = DEFINE_VARIATION(LifetimeVariation);
		currentParticle.SetLifetime(ParticleLifetime*lifetime);
		
		switch(Type) {
		case EmitterType_Random:
			// A random angle in 0..6.28 radians with a random strength up to Power, so particles
			// spread at different speeds.
			float rangle = (float)(TPlatform.GetInstance().Rand()*(float)(6.28));
			float rpow = (float)(TPlatform.GetInstance().Rand()*Power);
			newParticleDir.x = (float)Math.cos(rangle)*rpow;
			newParticleDir.y = (float)Math.sin(rangle)*rpow;
			break;
			
		case EmitterType_Circle:
			// Every particle gets the full Power, so they form a ring of equal speed.
			float angle = (float)(TPlatform.GetInstance().Rand()*(float)(6.28));
			newParticleDir.x = (float)Math.cos(angle)*Power;
			newParticleDir.y = (float)Math.sin(angle)*Power;
			break;
			
		// With no emission shape the direction left over from the previous particle is reused.
		case EmitterType_Shape:
			if(Shape == null)
				break;
			
			int segment = (int)(TPlatform.GetInstance().Rand()*Shape.GetSegmentCount());
			float u = (float)(TPlatform.GetInstance().Rand()*1.0);
			
			Shape.GetPosition(segment, u, newParticleDir);
			// The shape point is scaled by the particle's size factors, so larger particles travel
			// proportionally further.
			newParticleDir.x = newParticleDir.x*(Power*sizeVx);
			newParticleDir.y = newParticleDir.y*(Power*sizeVy);
			
			break;
		}
		
		currentParticle.SetDirection(newParticleDir);
		
		// A random starting rotation only applies when particles have a lifetime and RandomAngle
		// is set; otherwise they start at 0 degrees.
		if(ParticleLifetime != 0.0f && RandomAngle)
			currentParticle.SetAngle((float)(TPlatform.GetInstance().Rand()*360.0f));
		else
			currentParticle.SetAngle(0);
		
		// Runs one update with false as its second argument, the one place that call differs from
		// the per-frame updates.
		currentParticle.Update(Pulsate, false);
	}
	
	/**
	 * Advances the emitter one frame: ages it, handles death, moves it along its trajectory,
	 * updates or respawns particles and grows the pool up to MaxParticles. A negative Lifetime
	 * means the emitter never expires on its own.
	 */
	public void Update() {	
		//the lifetime of this emitter shall be reduced by the time it took to render a frame
		CurrentLifetime = Math.max(0, CurrentLifetime - SECore.FRAME_DELAY);
		LastSpawn += SECore.FRAME_DELAY; //increment lastspawn counter
		
		// On death each death emitter is moved to this emitter's position and handed to the owner;
		// its slot is set to null afterwards. The emitter then removes itself and returns before
		// emitting anything more. Without an owner nothing happens here.
		if(CurrentLifetime <= 0 && Lifetime >=0) 
		if(Owner != null) {
			//hand the death emitters over to the owner
			for(int j=0; j<DeathEmitterCount; j++) {
				DeathEmitters[j].SetPosition(Position);
				Owner.AddEmitter(DeathEmitters[j]);
				DeathEmitters[j] = null;
			}
			
			if(DeathSoundEffect != null)
				SESound.PlaySoundFX(DeathSoundEffect);
			
			Owner.RemoveEmitter(this);
			
			return;
		}
		
		//emit particles
		if(CurrentLifetime > 0 || (Lifetime < 0) ) {
			//determine if we are spawning this pass
			boolean Spawn; 
			// LastSpawn accumulates frame time and Speed is subtracted rather than zeroed, so the
			// remainder carries over; with a Speed of 30 and frames of 20 the emitter spawns on
			// frames 2, 3, 5, 6 and so on.
			if(LastSpawn >= Speed) {
				Spawn = true;	
			} else {
				Spawn = false;
			}
			
			int spawnCount = BurstCount;
			
			if(Spawn) //reduce spawning by the rate at which particles are spawned
				LastSpawn -= Speed;
			
			//dynamic trajectory updates
			switch(Trajectory) {
			case Trajectory_Straight:
				//add the velocity vector to the emitters current position
				Position.add(Direction);
				break;
				
			// Adds a random offset of up to about 3.14 radians to the base angle, so each step
			// turns only to one side of the set direction.
			case Trajectory_Random:
				//move in a randomly offset direction
				float randA = (float)(TPlatform.GetInstance().Rand()*3.14f);
				Position.x += Magnitude*Math.cos(Angle+randA);
				Position.y += Magnitude*Math.sin(Angle+randA);
				break;
				
			// Swings CurrentAngle back and forth between MinAngle and MaxAngle by CurveSpeed
			// degrees per frame. The clamp makes the equality checks hit exactly; with -30, 30 and
			// 3 each sweep takes 20 frames.
			case Trajectory_Curvy:
				if(CurveDirection == 1) { //if we are moving up the angle list
					CurrentAngle += CurveSpeed;
					CurrentAngle = Math.min(CurrentAngle, MaxAngle);
					
					if(CurrentAngle == MaxAngle) 
						CurveDirection = -1;
				} else { //we're moving down the angle list
					CurrentAngle -= CurveSpeed;
					CurrentAngle = Math.max(CurrentAngle, MinAngle);
					
					if(CurrentAngle == MinAngle) 
						CurveDirection = 1;
				}
				
				// CurrentAngle is in degrees and is converted to radians before it is added to
				// Angle.
				Position.x += Magnitude*Math.cos(Angle+CurrentAngle*3.14f/180.0f);
				Position.y += Magnitude*Math.sin(Angle+CurrentAngle*3.14f/180.0f);
				
				//falls through to the path update
				
			case Trajectory_Path:
				if(TrajectoryShape != null) {
					//translate position
					TrajectoryShape.GetPosition(CurrentPathSegment, CurrentU, Position);
					// The step is scaled by MaxLength over the segment's length so that movement
					// stays even across segments; with PathSpeed 0.1, MaxLength 100 and a 50-long
					// segment, u grows by 0.2.
					CurrentU += (PathSpeed*TrajectoryShape.MaxLength)/TrajectoryShape.SegmentLengths[CurrentPathSegment]; //u should be based on segment length , not on path length
					
					if(CurrentU >= 1.0f) {
						if(OnTrajectoryStep != null) 
							OnTrajectoryStep.Process(this);
						
						// Whole units of u move on that many segments, wrapping at the segment
						// count, and only the fraction is kept as the new u.
						CurrentPathSegment += (int)CurrentU; //U can exceed 1 when the frame delay spikes
						CurrentPathSegment %= TrajectoryShape.GetSegmentCount();
						CurrentU -= (int)CurrentU;
						
						// Wrapping back to segment 0 means the path is finished. A single-shot
						// emitter then gets a Lifetime of 0 and its pool is trimmed to the
						// particles it has, so no new ones spawn. The completion event fires and
						// the rest of the frame is skipped.
						if(CurrentPathSegment == 0 && SingleShot && Lifetime != 0.0f) { //if we have come to the end of the shape without being killed, force kill
							Lifetime = 0.0f;
							SetMaxParticles(ParticleCount);
							
							if(OnTrajectoryCompletion != null)
								OnTrajectoryCompletion.Process(this);
							
							return;
						}
					}
				}
				
				break;
			}
			
			//update all living particles
			boolean isAlive = false;
			
			// Single-shot emitters never respawn. Only the window from FirstLivingParticle to
			// LastLivingParticle is scanned, and it shrinks as particles at either end die.
			if(SingleShot) {
				boolean FirstParticle = false;
				
				for(int i=FirstLivingParticle, last=LastLivingParticle; i<last; i++) {
					if(Particles[i].IsAlive()) {
						LastLivingParticle = i+1; //update living particle counter
						
						if(!FirstParticle) { //update first particle if this is the first particle
							FirstParticle = true;
							FirstLivingParticle = i;
						}
						
						isAlive = true;
						Particles[i].Update(Pulsate, true);
						Particles[i].GetSizePtr().add(SizeIncrease);
						
					}
				}
			} else {
				boolean FirstParticle = false;
				
				for(int i=0; i<ParticleCount; i++) {
					if(Particles[i].IsAlive()) {
						LastLivingParticle = i+1;
						
						if(!FirstParticle) { //update first particle 
							FirstParticle = true;
							FirstLivingParticle = i;
						}
						
						isAlive = true;
						Particles[i].Update(Pulsate, true);
						
						Particles[i].GetSizePtr().add(SizeIncrease);
						
					} else if(Spawn) { 
						if(ParticleDeath != null && Owner != null) { //the particle has no life and needs to be swarmed
							//by the death emitter
							ParticleDeath.SetPosition(Particles[i].GetPosition());
							Owner.AddEmitter(ParticleDeath);
						}
						
						spawnCount--; //reduce the number of particles to spawn since this one is being spawned
						
						if(spawnCount > 0) {
							Spawn = true;
						} else {
							Spawn = false;
						}
						
						//the emitter needs to spawn a new particle in place of the old one
						InitializeParticle(i);
						LastLivingParticle = i+1; //record the furthest living particle
						
						if(!FirstParticle) {
							FirstParticle = true;
							FirstLivingParticle = i;
						}
					}	
				}
			}
			
			//if its time to spawn a particle then do so.
			if(Spawn && (ParticleCount < MaxParticles)) {
				int count = ParticleCount;
				int endCount = Math.min(MaxParticles, count+spawnCount);
				
				for(/*nothing*/; count < endCount; ++count) {
					InitializeParticle(ParticleCount);
					LastLivingParticle = count + 1; //increment living particle counter
					isAlive = true;
					ParticleCount++;
				}
			}
			
			// A single-shot emitter with no living particles is finished. With a non-negative
			// Lifetime, the zeroed CurrentLifetime lets the next Update run the normal death path.
			// With a negative Lifetime that path never runs, so the death emitters, the sound and
			// the removal are handled here instead.
			if(!isAlive && SingleShot) {
				//kill emitter instantly
				CurrentLifetime = 0.0f;
				if(Lifetime < 0 && Owner != null) {
					for(int j=0; j<DeathEmitterCount; j++) {
						DeathEmitters[j].SetPosition(Position);
						Owner.AddEmitter(DeathEmitters[j]);
						DeathEmitters[j] = null;
					}
					
					if(DeathSoundEffect != null)
						SESound.PlaySoundFX(DeathSoundEffect);
					
					Owner.RemoveEmitter(this);
				}
				
				return;
			}
		}
		
		
	}
	
	/**
	 * With no batch given the emitter draws through its own batch, created on first use and sized
	 * to MaxParticles at that moment; otherwise particles are added to the caller's batch.
	 */
	public void Draw(CSEBatch batch) {	
		if(batch == null) {
			if(particleBatch == null) {
				particleBatch = new CSEBatch();
				particleBatch.AllocateBuffer(MaxParticles);
			}
			
			particleBatch.BeginBatch(particleGraphic);
			
			for(int i=0; i<ParticleCount; i++) {
				Particles[i].Draw(particleBatch);
			}
			
			particleBatch.EndBatch();
		} else {
			for(int i=0; i<ParticleCount; i++) {
				Particles[i].Draw(batch);
			}
		}
	}
	
	//setters
	public void SetMaxParticles(int maxParticles) {
		if(MaxParticles > 0) { //resize the arrays maintaining the existing array's contents
			CSEParticle Prev[] = Particles;
			Particles = new CSEParticle[maxParticles];
			
			if(maxParticles < MaxParticles) {
				//copy up to the new size could potentially lose particles
				//which should be deleted and not in use anyway...
				System.arraycopy(Prev, 0, Particles, 0, maxParticles);
			} else {
				//copy the old array into the new array up to the old array's size
				System.arraycopy(Prev, 0, Particles, 0, MaxParticles);
			}
			
			Prev = null;
		} else {
			Particles = new CSEParticle[maxParticles];
		}
		
		//allocate the rest of the particle data
		for(int i=MaxParticles; i<maxParticles; i++)
			Particles[i] = new CSEParticle();
		
		MaxParticles = maxParticles;
		
		ParticleCount = Math.min(ParticleCount, MaxParticles);
		
		if(Trajectory == TrajectoryType.Trajectory_Path && TrajectoryShape != null) {
			//calculate a speed by averaging out path segments (particles / path length)
			float pathLength = 0;
			
			for(int i=0; i<TrajectoryShape.GetSegmentCount(); ++i)
				pathLength += TrajectoryShape.SegmentLengths[i]/TrajectoryShape.MaxLength; //normalized length of the current segment
			
			// This is the sum of each segment's length divided by MaxLength, split over
			// MaxParticles; segments of 50 and 100 with a MaxLength of 100 and 32 particles give
			// 1.5 / 32.
			PathSpeed = pathLength/MaxParticles;
		}
	}
	
	public void SetLifetime(float newLifetime) {
		CurrentLifetime = newLifetime;
		Lifetime = newLifetime;
	}
	
	public void SetParticleImage(CSETexture newImage) {
		particleGraphic = newImage;
	}
	
	public void SetPosition(TVec2 newPosition) {
		Position.x = newPosition.x;
		Position.y = newPosition.y;
	}
	
	public void SetOffset(TVec2 newOffset) {
		Offset.x = newOffset.x;
		Offset.y = newOffset.y;
	}
	
	public void SetDirection(TVec2 newDirection) {
		Magnitude = (float)Math.sqrt(newDirection.x*newDirection.x+newDirection.y*newDirection.y);
		// Angle is in radians and Magnitude is the vector's length; the curvy and random
		// trajectories use these two instead of Direction.
		Angle = (float)Math.atan2(newDirection.y/Magnitude, newDirection.x/Magnitude);
		Direction.x = newDirection.x;
		Direction.y = newDirection.y;
	}
	
	public void SetSpeed(float newSpeed) {
		Speed = newSpeed;
		// Starting the counter at Speed makes the first Update spawn at once.
		LastSpawn = (int)newSpeed; //spawn on the next update
	}
	
	public void SetPower(float newPower) {
		Power = newPower;
	}
	
	/**
	 * Specifies the particle color. Color values range 0.0-1.0.
	 * @param a The alpha value.
	 * @param r The red value.
	 * @param g The green value.
	 * @param b The blue value.
	 */
	public void SetParticleColor(float a, float r, float g, float b) {
		ParticleColor.a = a;
		ParticleColor.r = r;
		ParticleColor.g = g;
		ParticleColor.b = b;
	}
	
	public void SetParticleLifetime(float newLifetime) {
		ParticleLifetime = newLifetime;
	}
	
	public void SetParticleSpin(float spin) {
		ParticleSpin = spin;
	}
	
	public void SetParticleSize(TVec2 size) {
		ParticleSize.x = size.x;
		ParticleSize.y = size.y;
	}
    
	public void SetParticleSize(float size) {
		ParticleSize.x = ParticleSize.y = size;
	}
	
	public void SetParticleSizeIncrease(TVec2 size) {
		SizeIncrease.x = size.x;
		SizeIncrease.y = size.y;
	}
	
	public void SetParticleSizeIncrease(float size) {
		SizeIncrease.x = SizeIncrease.y = size;
	}
	
	/**
	 * Specifies a red, green, blue and alpha variation in percent.
	 * @param r Red Variation.
	 * @param g Green Variation.
	 * @param b Blue Variation.
	 * @param a Alpha Variation.
	 */
	public void SetParticleColorVariation(float r, float g, float b, float a) {
		// Variations are given in percent and stored as fractions; 20 becomes 0.2.
		RedVariation = r/100.0f;
		GreenVariation = g/100.0f;
		BlueVariation = b/100.0f;
		AlphaVariation = a/100.0f;
	}
	
	public void SetParticleLifetimeVariation(float variation) {
		LifetimeVariation = variation/100.0f;
	}
	
	public void SetParticleSpinVariation(float variation) {
		SpinVariation = variation/100.0f;
	}
	
	public void SetParticleSizeVariation(TVec2 variation) {
		SizeVariation = new TVec2(variation);
		SizeVariation.div(100);
	}
	
	public void SetParticleSizeVariation(float variation) {
		SizeVariation.x = SizeVariation.y = variation/100.0f;
	}
	
	public void SetParticleSizeOffset(float offset) {
		SizeOffset = new TVec2(offset, offset);
	}
	
	public void SetParticleSizeOffset(TVec2 offset) {
		// The given vector is stored itself, so later changes the caller makes to it also change
		// the offset.
		SizeOffset = offset;
	}
	
	public void SetEmissionShape(CSEShape shape) {
		Shape = shape;
	}
	
	/**
	 * PathSpeed is recalculated whenever the path shape, the trajectory type or MaxParticles
	 * changes; a value set with SetPathSpeed is overwritten by any of these.
	 */
	public void SetTrajectoryShape(CSEShape shape) {
		TrajectoryShape = shape;
		
		if(Trajectory == TrajectoryType.Trajectory_Path && TrajectoryShape != null) {
			//calculate a speed by averaging out path segments (particles / path length)
			float pathLength = 0;
			
			for(int i=0; i<TrajectoryShape.GetSegmentCount(); ++i)
				pathLength += TrajectoryShape.SegmentLengths[i]/TrajectoryShape.MaxLength; //normalized length of the current segment
			
			PathSpeed = pathLength/MaxParticles;
		}
	}
	
	public void SetEmitterSurface(CSEShape shape) {
		EmitterSurface = shape;
	}
	
	public void SetEmitterType(EmitterType type) {
		Type = type;
	}
	
	public void SetParticleDeathEmitter(CSEEmitter emitter) {
		ParticleDeath = emitter;
	}
	
	public void SetCurveMaxAngle(float angle) {
		MaxAngle = angle;
	}
	
	public void SetCurveMinAngle(float angle) {
		MinAngle = angle;
	}
	
	public void SetCurveSpeed(float speed) {
		CurveSpeed = speed;
	}
	
	public void SetTrajectoryType(TrajectoryType type) {
		Trajectory = type;
		
		if(Trajectory == TrajectoryType.Trajectory_Path && TrajectoryShape != null) {
			//calculate a speed by averaging out path segments (particles / path length)
			float pathLength = 0;
			
			for(int i=0; i<TrajectoryShape.GetSegmentCount(); ++i)
				pathLength += TrajectoryShape.SegmentLengths[i]/TrajectoryShape.MaxLength; //normalized length of the current segment
			
			PathSpeed = pathLength/MaxParticles;
		}
	}
	
	/**
	 * Adds an emitter that will spawn when this emitter dies.
	 * @param emitter the emitter that will spawn at event death.
	 * @return the index of the newly added death emitter, or -1 if the emitter is null
	 */
	public int AddDeathEmitter(CSEEmitter emitter) {
		if(emitter == null)
			return -1; //no point in adding null emitters
		
		//grow the array by 8
		if(DeathEmitterCount == DeathEmitterCapacity) {
			if(DeathEmitterCount > 0) {
				DeathEmitterCapacity += 8;
				CSEEmitter Prev[] = DeathEmitters;
				DeathEmitters = new CSEEmitter[DeathEmitterCapacity];
				
				System.arraycopy(Prev, 0, DeathEmitters, 0, DeathEmitterCount);
				Prev = null;
			} else {
				DeathEmitterCapacity += 8;
				DeathEmitters = new CSEEmitter[DeathEmitterCapacity];
			}
		}
		
		DeathEmitters[DeathEmitterCount] = emitter;
		DeathEmitterCount++;
		
		return (DeathEmitterCount-1);
	}
	
	/**
	 * Later entries shift down by one, so their indices fall by one; an out-of-range index is
	 * ignored.
	 */
	public void RemoveDeathEmitter(int emitterID) {
		if(emitterID < DeathEmitterCount) {
			for(int i=emitterID+1; i<DeathEmitterCount; ++i)
				DeathEmitters[i-1] = DeathEmitters[i];
			
			//remove the last pointer
			DeathEmitterCount--;
			DeathEmitters[DeathEmitterCount] = null;
		}
	}
	
	public void SetBurstCount(int burstCount) {
		BurstCount = burstCount;
	}
	
	public void SetOnTrajectoryStep(SECore.CSEEmitterEvent newEvent) {
		OnTrajectoryStep = newEvent;
	}
	
	public void SetOnTrajectoryCompletion(SECore.CSEEmitterEvent newEvent) {
		OnTrajectoryCompletion = newEvent;
	}
	
	public void SetPathSpeed(float newSpeed) {
		PathSpeed = newSpeed;
	}
	
	public float GetPathSpeed() {
		return PathSpeed;
	}
	
	public void SetCurrentPathPosition(int segmentID, float segmentPosition) {
		CurrentPathSegment = segmentID;
		CurrentU = segmentPosition;
	}
	
	public void Reset() {
		ParticleCount = 0;
	}
	
	private TVec2 particleTargetDirection = new TVec2();
	/**
	 * Gives each living particle a new target direction by the same rules used when particles are
	 * created. In the shape case, scaling by current size over base size stands in for the
	 * particle's size variation factor.
	 */
	public void UpdateParticleDirection() {
		//update the target direction of all living particles
		for(int i=0; i<ParticleCount; ++i) {
			CSEParticle currentParticle = Particles[i];
			
			if(currentParticle.IsAlive()) {
				switch(Type) {
				case EmitterType_Random:
					float rangle = (float)(TPlatform.GetInstance().Rand()*(float)(6.28));
					float rpow = (float)(TPlatform.GetInstance().Rand()*Power);
					particleTargetDirection.x = (float)Math.cos(rangle)*rpow;
					particleTargetDirection.y = (float)Math.sin(rangle)*rpow;
					break;
					
				case EmitterType_Circle:
					float angle = (float)(TPlatform.GetInstance().Rand()*(float)(6.28));
					particleTargetDirection.x = (float)Math.cos(angle)*Power;
					particleTargetDirection.y = (float)Math.sin(angle)*Power;
					break;
					
				case EmitterType_Shape:
					if(Shape == null)
						break;
					
					int segment = (int)(TPlatform.GetInstance().Rand()*Shape.GetSegmentCount());
					float u = (float)(TPlatform.GetInstance().Rand()*1.0);
					TVec2 size = currentParticle.GetSizePtr();
					Shape.GetPosition(segment, u, particleTargetDirection);
					particleTargetDirection.x *= (Power*size.x/ParticleSize.x);
					particleTargetDirection.y *= (Power*size.y/ParticleSize.y);
					
					break;
				}
				
				currentParticle.SetTargetDirection(particleTargetDirection);
			}	
		}
	}
	
	public void SetPulsate(boolean pulsate) {
		Pulsate = pulsate;
	}
	
	public void SetRandomAngle(boolean randomAngle) {
		RandomAngle = randomAngle;
	}
	
	public void SetParticleFadeIn(float fadeIn) {
		ParticleFadeIn = fadeIn;
	}
	
	//getters
	public int GetMaxParticles() {
		return MaxParticles;
	}
	
	public float GetLifetime() {
		return Lifetime;
	}
	
	public CSETexture GetParticleImage() {
		return particleGraphic;
	}
	
	public TVec2 GetPosition() {
		return new TVec2(Position);
	}
	
	public TVec2 GetOffset() {
		return new TVec2(Offset);
	}
	
	public TVec2 GetDirection() {
		return new TVec2(Direction);
	}
	
	public float GetSpeed() {
		return Speed;
	}
	
	public float GetPower() {
		return Power;
	}
	
	public TColor GetParticleColor() {
		return new TColor(ParticleColor);
	}
	
	public float GetParticleLifetime() {
		return ParticleLifetime;
	}
	
	public TVec2 GetParticleSize() {
		return new TVec2(ParticleSize);
	}
	
	/**
	 * Returns the red, green and blue variations as percentages.
	 */
	public TVec3 GetParticleColorVariation() {
		return new TVec3(RedVariation*100.0f, GreenVariation*100.0f, BlueVariation*100.0f);
	}
	
	public float GetParticleLifetimeVariation() {
		return LifetimeVariation*100.0f;
	}
	
	public TVec2 GetParticleSizeVariation() {
		TVec2 result = new TVec2(SizeVariation);
		result.mul(100);
		return result;
	}
	
	public CSEShape GetEmissionShape() {
		return Shape;
	}
	
	public CSEShape GetTrajectoryShape() {
		return TrajectoryShape;
	}
	
	public EmitterType GetEmitterType() {
		return Type;
	}
	
	public CSEEmitter GetParticleDeathEmitter() {
		return ParticleDeath;
	}
	
	public float GetCurveMaxAngle() {
		return MaxAngle;
	}
	
	public float GetCurveMinAngle() {
		return MinAngle;
	}
	
	public float GetCurveSpeed() {
		return CurveSpeed;
	}
	
	public TrajectoryType GetTrajectoryType() {
		return Trajectory;
	}
	
	public CSEEmitter GetDeathEmitter(int emitterID) {
		return (emitterID < DeathEmitterCount ? DeathEmitters[emitterID] : null);
	}
	
	public int GetBurstCount() {
		return BurstCount;
	}
	
	public int GetCurrentTrajectoryStep() {
		if(TrajectoryShape == null)
			return 0;
		
		return CurrentPathSegment;
	}
	
	//various
	public void SetDeathSoundEffect(String soundName) {
		DeathSoundEffect = soundName;
	}
	
	//useful utility functions
	public void SetSingleShot() {
		SetSingleShot(true);
	}
	
	public void SetSingleShot(boolean enable) {
		SingleShot = enable;
	}
	
	/**
	 * Stops respawning and movement so the emitter lives only until its particles have died.
	 */
	public void KillSlowly() {
		SetSingleShot(true);
		SetTrajectoryType(TrajectoryType.Trajectory_Straight);
		
		SetDirection(new TVec2(0, 0));
	}
	
	//type definitions
	public enum EmitterType {
		/**
		 * Emitting takes place in psuedo random direction.
		 */
		EmitterType_Random,
		/**
		 * Emitter takes place in a circular pattern.
		 */
		EmitterType_Circle,
		/**
		 * Particle directions are taken from points on the emission shape.
		 */
		EmitterType_Shape
	}
	
	public enum TrajectoryType {
		/**
		 * The emitter moves straight along its direction.
		 */
		Trajectory_Straight,
		/**
		 * The emitter moves in randomly offset directions.
		 */
		Trajectory_Random,
		/**
		 * The emitter movement path shall be curvy. <br>
		 * Based on MaxAngle and MinAngle settings and a speed component
		 */
		Trajectory_Curvy,
		/**
		 * The emitter follows the trajectory shape.
		 */
		Trajectory_Path
	}
}
