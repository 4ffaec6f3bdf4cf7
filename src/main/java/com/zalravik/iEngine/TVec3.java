/*
 * Mutable x, y, z float triple; the no-argument constructor leaves all three zero.
 */
package com.zalravik.iEngine;

/**
 * Three-component float vector.
 */
public class TVec3
{
	public float x, y, z;

	public TVec3()
	{
	}

	public TVec3(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
