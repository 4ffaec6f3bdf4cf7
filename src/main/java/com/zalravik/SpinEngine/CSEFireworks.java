package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TVec2;

import java.util.Vector;

/**
 * Window that owns, updates and draws a set of particle emitters. It leaves the scene tree by
 * itself once its last emitter has died, so callers wait for it with SECore.IsChild.
 */
public class CSEFireworks extends CSEWindow
{
	private Vector<CSEEmitter> Emitters = new Vector<CSEEmitter>();

	public CSEFireworks()
	{
		super();
	}

	public void release()
	{
		Emitters.clear();
		super.release();
	}

	/**
	 * Emitters add and remove themselves from inside Update, so the pass walks a copy of the list.
	 * Emitters added during the pass start on the next tick.
	 */
	public boolean OnTaskAnimate()
	{
		super.OnTaskAnimate();
		CSEEmitter[] pass = Emitters.toArray(new CSEEmitter[Emitters.size()]);
		for (CSEEmitter e : pass)
		{
			// An emitter removed earlier in this pass, for example by another emitter's Update, is
			// skipped.
			if (Emitters.contains(e))
				e.Update();
		}
		if (Emitters.isEmpty())
		{
			// DestroyThisPtr detaches this window at once and releases it later, so IsChild turns
			// false on this tick.
			Disable();
			SECore.DestroyThisPtr(this);
			return false;
		}
		return true;
	}

	/**
	 * Each emitter draws through its own batch, since a batch holds one texture.
	 */
	public void Draw()
	{
		SetDrawPosition();
		for (CSEEmitter e : Emitters)
			e.Draw(null);
		SECoreRendering.ChangeTexture();
		SECoreRendering.ChangeBlendMode();
	}

	/**
	 * An emitter that is already owned only moves to the end of the list.
	 */
	public void AddEmitter(CSEEmitter emitter)
	{
		Emitters.remove(emitter);
		Emitters.add(emitter);
		// Owner lets the emitter reach this window to remove or add emitters from inside Update.
		emitter.Owner = this;
	}

	public void RemoveEmitter(CSEEmitter emitter)
	{
		Emitters.remove(emitter);
	}

	private CSEEmitter NewEmitter(TVec2 position, float size, CSETexture image, int maxParticles, float power, float particleLifetime)
	{
		CSEEmitter e = new CSEEmitter();
		e.SetPosition(position);
		e.SetDirection(new TVec2(0, 0));
		e.SetParticleSize(size);
		e.SetParticleImage(image);
		e.SetMaxParticles(maxParticles);
		e.SetPower(power);
		e.SetParticleLifetime(particleLifetime);
		return e;
	}

	/**
	 * A single-shot burst of count particles that dies with its last particle.
	 */
	private CSEEmitter NewBurst(TVec2 position, float size, CSETexture image, int count, float power, float particleLifetime)
	{
		CSEEmitter e = NewEmitter(position, size, image, count, power, particleLifetime);
		e.SetBurstCount(count);
		e.SetSingleShot(true);
		e.SetLifetime(-1);
		return e;
	}

	public CSEEmitter GenerateFireworks(TVec2 position, CSETexture rocket, CSETexture trail, CSETexture burst, CSETexture sparks)
	{
		return GenerateFireworks(position, rocket, trail, burst, sparks, null);
	}

	/**
	 * Launches one rocket upward from position with a random drift and flight time. When it dies
	 * it hands over a coloured ring and a spray of sparks, both gone within a second, and plays
	 * the sound. Returns the rocket.
	 */
	public CSEEmitter GenerateFireworks(TVec2 position, CSETexture rocket, CSETexture trail, CSETexture burst, CSETexture sparks, String sound)
	{
		// The x drift is in [-2, 2) and y in (-10, -6], so y is always negative and every rocket
		// rises.
		TVec2 direction = new TVec2(SECore.RANDOM(4.0f) - 2.0f, -6.0f - SECore.RANDOM(4.0f));
		// The flight lasts from 1000 to under 1800 ms.
		float lifetime = 1000.0f + SECore.RANDOM(800.0f);
		// Trail and rocket share one direction and lifetime, so the trail follows the rocket and
		// stops with it.
		CSEEmitter tail = NewEmitter(position, 10.0f, trail, 15, 0.5f, 400.0f);
		tail.SetDirection(direction);
		tail.SetLifetime(lifetime);
		AddEmitter(tail);
		CSEEmitter head = NewEmitter(position, 24.0f, rocket, 2, 0.0f, 100.0f);
		head.SetDirection(direction);
		head.SetLifetime(lifetime);
		head.SetDeathSoundEffect(sound);
		CSEEmitter ring = NewBurst(position, 20.0f, burst, 60, 4.0f, 900.0f);
		ring.SetEmitterType(CSEEmitter.EmitterType.EmitterType_Circle);
		// Each of the last three components is in [0.3, 1.0).
		ring.SetParticleColor(1.0f, 0.3f + SECore.RANDOM(0.7f), 0.3f + SECore.RANDOM(0.7f), 0.3f + SECore.RANDOM(0.7f));
		// Ring and sparks are only death emitters of the rocket; they are not added to this window
		// here.
		head.AddDeathEmitter(ring);
		head.AddDeathEmitter(NewBurst(position, 8.0f, sparks, 40, 6.0f, 700.0f));
		AddEmitter(head);
		return head;
	}

	/**
	 * A flame that runs along steps lines, one trajectory step per line. Line i lies at origin +
	 * top + (bottom - top) * i / (steps - 1) and spans origin.x + left.x to origin.x + right.x,
	 * the lines running in alternate directions. It burns until the caller winds it down.
	 */
	public CSEEmitter GenerateFire(TVec2 origin, TVec2 left, TVec2 right, float size, CSETexture image, TVec2 top, TVec2 bottom, int steps)
	{
		CSEShape path = new CSEShape();
		for (int i = 0; i < steps; i++)
		{
			// For steps = 5, t is 0, 0.25, 0.5, 0.75 and 1. steps must be at least 2: with 1, t is
			// 0 / 0, which is NaN.
			float t = (float) i / (steps - 1);
			float x = origin.x + top.x + (bottom.x - top.x) * t;
			float y = origin.y + top.y + (bottom.y - top.y) * t;
			TVec2 a = new TVec2(x + left.x, y + left.y);
			TVec2 b = new TVec2(x + right.x, y + right.y);
			// Odd lines run backwards, so each segment starts on the side where the previous one
			// ended and the path zigzags.
			path.AddSegment((i % 2 == 0) ? new SECore.fSegment(a, b) : new SECore.fSegment(b, a));
		}
		CSEEmitter e = NewEmitter(origin, size, image, 100, 1.5f, 250.0f);
		e.SetParticleColor(1.0f, 1.0f, 0.6f, 0.2f);
		e.SetParticleColorVariation(0.0f, 30.0f, 50.0f, 0.0f);
		e.SetParticleSizeVariation(30.0f);
		e.SetTrajectoryShape(path);
		e.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Path);
		AddEmitter(e);
		return e;
	}

	/**
	 * Traces path, shifted by position, leaving a glittering trail. The emitter is single-shot
	 * with a long lifetime, so it completes the path and then dies with its last particle.
	 */
	public CSEEmitter GeneratePathFollower(TVec2 position, float size, CSETexture image, CSEShape path)
	{
		CSEEmitter e = NewEmitter(position, size, image, 32, 0.3f, 2000.0f);
		e.SetOffset(position);
		e.SetTrajectoryShape(path);
		e.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Path);
		e.SetSingleShot(true);
		e.SetLifetime(60000.0f);
		e.SetParticleColor(1.0f, 1.0f, 0.85f, 0.3f);
		e.SetParticleColorVariation(10.0f, 10.0f, 20.0f, 0.0f);
		e.SetParticleLifetimeVariation(20.0f);
		e.SetParticleSizeVariation(20.0f);
		AddEmitter(e);
		return e;
	}

	/**
	 * A one-off golden burst at position.
	 */
	public CSEEmitter GenerateExplosion(TVec2 position, float size, CSETexture image)
	{
		CSEEmitter e = NewBurst(position, size, image, 60, 3.0f, 800.0f);
		e.SetParticleColor(1.0f, 1.0f, 0.8f, 0.3f);
		e.SetParticleSizeVariation(30.0f);
		AddEmitter(e);
		return e;
	}

	/**
	 * A star that twinkles at x, y until its window is destroyed.
	 */
	public CSEEmitter GenerateStar(float x, float y, float size, CSETexture image)
	{
		CSEEmitter e = NewEmitter(new TVec2(x, y), size, image, 2, 0.0f, 1000.0f);
		e.SetSpeed(400.0f);
		e.SetPulsate(true);
		e.SetParticleSpin(2.0f);
		e.SetLifetime(-1);
		AddEmitter(e);
		return e;
	}
}
