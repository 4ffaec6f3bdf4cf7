/*
 * RGBA color with float components, normally from 0 to 1.
 */
package com.zalravik.iEngine;

public class TColor 
{
	public float a;
	public float b;
	public float g;
	public float r;
	
	public TColor()
	{
		a = 0.0f;
		b = 0.0f;
		g = 0.0f;
		r = 0.0f;
	}
	
	public TColor(TColor c)
	{
		this.r = c.r;
		this.g = c.g;
		this.b = c.b;
		this.a = c.a;
	}
	
	public TColor(float _r, float _g, float _b, float _a)
	{
		this.r = _r;
		this.g = _g;
		this.b = _b;
		this.a = _a;
	}
	
	public TColor(int _r, int _g, int _b, int _a)
	{
		// Divides by 255, so 255 gives 1.0 and 128 about 0.502.
		this.r = _r / 255.0f;
		this.g = _g / 255.0f;
		this.b = _b / 255.0f;
		this.a = _a / 255.0f;
	}
	
	/**
	 * Compares all four float components exactly.
	 */
	public boolean equal(TColor color) {
        return(a == color.a && r == color.r && g == color.g && b == color.b);
    }
}
