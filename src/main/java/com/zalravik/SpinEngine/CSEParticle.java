/*
 * Models one sprite particle that Update steps once per frame and Draw submits to a batch. The
 * particle spins, eases its velocity toward a target and moves by it. While the caller passes
 * dead, its life drains. Alpha comes from the remaining life fraction, shaped either by a
 * rise-and-fall curve or by an optional fade-in.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TVec2;

public class CSEParticle {
	
	private TVec2 Position = new TVec2();
	private TVec2 Direction = new TVec2();
	private TVec2 TargetDirection = new TVec2();
	private TVec2 Gravity = new TVec2(0,.1f);
	private TVec2 Size = new TVec2(5,5);
	private TColor Color = new TColor(1,1,1,1);
	private TColor CurrentColor = new TColor(1,1,1,1);
	public CSEFireworks Owner = null;
	/**
	 * Lifetime keeps the initial span, and CurrentLife counts down from it to give the alpha
	 * fraction.
	 */
	private float Lifetime = 0;
	private float Angle = 0;
	private float Spin = 0.25f;
	private float FadeIn = 0;
	private float CurrentLife = 0;
	
	public void SetPosition(TVec2 newPosition)
	{
		Position.x = newPosition.x;
		Position.y = newPosition.y;
	}
	
	public void SetPosition(float aX, float aY)
	{
		Position.x = aX;
		Position.y = aY;
	}
	
	public void SetDirection(TVec2 newDirection)
	{
		Direction.x = TargetDirection.x =  newDirection.x;
		Direction.y = TargetDirection.y =  newDirection.y;
	}
	
	public void SetTargetDirection(TVec2 newDirection)
	{
		TargetDirection.x =  newDirection.x;
		TargetDirection.y =  newDirection.y;
	}
	
	public void SetGravity(TVec2 newGravity)
	{
		Gravity.x = newGravity.x;
		Gravity.y = newGravity.y;
	}

	public void SetLifetime(float newLifetime)
	{
		Lifetime = newLifetime;
		CurrentLife = newLifetime;
	}
	
	public void SetSize(TVec2 newSize)
	{
		Size.x = newSize.x;
		Size.y = newSize.y;
	}
	
	public void SetSize(float newWidth, float newHeight)
	{
		Size.x = newWidth;
		Size.y = newHeight;
	}
	
	public void SetSize(float newSize)
	{
		Size.x = Size.y = newSize;
	}
	
	public void SetColor(float a, float r, float g, float b)
	{
		Color.a = Math.max(0,Math.min(1.0f, a));
		Color.r = Math.max(0,Math.min(1.0f, r));
		Color.g = Math.max(0,Math.min(1.0f, g));
		Color.b = Math.max(0,Math.min(1.0f, b));
		// CurrentColor takes the clamped RGB here; Update only rewrites its alpha.
		CurrentColor =  new TColor(Color);
	}
	
	public void SetAngle(float newAngle)
	{
		Angle = newAngle;
	}
	
	public void SetSpin(float newSpin)
	{
		Spin = newSpin;
	}
	
	public void SetFadeIn(float f)
	{
		FadeIn = f;
	}
	
	public TVec2 GetPosition()
	{
		return new TVec2(Position);
	}
	
	/**
	 * Returns the live vector, unlike GetPosition, so a caller's changes move the particle.
	 */
	public TVec2 GetPositionPtr()
	{
		return Position;
	}
	
	public TVec2 GetDirection()
	{
		return new TVec2(Direction);
	}
	
	public TVec2 GetGravity()
	{
		return new TVec2(Gravity);
	}
	
	public float GetLifetime()
	{
		return Lifetime;
	}
	
	public TVec2 GetSize()
	{
		return new TVec2(Size);
	}
	
	public TVec2 GetSizePtr()
	{
		return Size;
	}
	
	public TColor GetColor()
	{
		return new TColor(Color);
	}
	
	public boolean IsAlive()
	{
		return CurrentLife > 0;
	}
	
	public void Update(boolean dampen, boolean dead)
	{
		
	    Angle += Spin;
	    Angle = SECore.FMOD(Angle, 360.0f);
	    
	    // Eases Direction toward TargetDirection by at most 0.025 per axis per call without
	    // overshooting; for example, x goes from 0.1 to 0 in about four calls.
	    if(TargetDirection.x != Direction.x || TargetDirection.y != Direction.y)
	    {
	    	if(Direction.x > TargetDirection.x)
	    		Direction.x = Math.max(TargetDirection.x, Direction.x - 0.025f);
	    	else if(Direction.x < TargetDirection.x)
	    		Direction.x = Math.min(TargetDirection.x, Direction.x + 0.025f);
	    	if(Direction.y > TargetDirection.y)
	    		Direction.y = Math.max(TargetDirection.y, Direction.y - 0.025f);
	    	else if(Direction.y < TargetDirection.y)
	    		Direction.y = Math.min(TargetDirection.y, Direction.y + 0.025f);
	    }
	   
	    Position.add(Direction);
	    
	    // Life drains only while dead is true, by SECore.FRAME_DELAY per call, and stops at 0 so
	    // that IsAlive turns false.
	    if(dead)
	    {
	    	CurrentLife -= SECore.FRAME_DELAY;
	    	CurrentLife = Math.max(0,CurrentLife);
	    }
	    
	    
        CurrentColor.a = CurrentLife/Lifetime;
                
        if(dampen)
        {
            // Alpha rises during the first half of life and falls during the second
  
            if (CurrentColor.a > 0.5f)
            {
            	CurrentColor.a = Color.a*2*(1 - CurrentColor.a);
            }
            else
            {
            	CurrentColor.a = Color.a*2*CurrentColor.a;	
            }
        }
        else
        {
        	if (FadeIn != 0)
        	{
        		// Ramps alpha linearly over the first FadeIn units of elapsed life. With Lifetime
        		// 10, FadeIn 2 and 1 elapsed, alpha is Color.a*0.8*1/2 = 0.4*Color.a.
        		if (Lifetime - CurrentLife < FadeIn)
        		{
        			CurrentColor.a = Color.a * ((Lifetime - FadeIn) / Lifetime) * (Lifetime - CurrentLife) / FadeIn;
        		} else
        		{
        			CurrentColor.a *= Color.a;
        		}
        	} else
        		CurrentColor.a *= Color.a;
        }
    
    }
	
	public void Draw(CSEBatch batch)
	{
		batch.Draw(Position, CurrentColor, Size, Angle);
	}
		
}
