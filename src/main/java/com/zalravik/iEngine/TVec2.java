/*
 * A mutable 2D float vector whose arithmetic methods change this instance in place and return
 * nothing.
 */
package com.zalravik.iEngine;

public class TVec2
{
    public float x;
    public float y;

    public TVec2()
    {
        x = 0.0f;
        y = 0.0f;
    }
    public TVec2(float X, float Y)
    {
        x = X;
        y = Y;
    }
    public TVec2(TVec2 v)
    {
        x = v.x;
        y = v.y;
    }
    public void assign(TVec2 v)
    {
        x = v.x;
        y = v.y;
    }
    public float lengthSquared()
    {
        return(x * x + y * y);
    }
    public float length()
    {
        // For (3, 4): 9 + 16 = 25, whose square root is 5.
        return((float)Math.sqrt(lengthSquared()));
    }
    public void add(TVec2 b)
    {
        x += b.x;
        y += b.y;
    }
    public void sub(TVec2 b)
    {
        x -= b.x;
        y -= b.y;
    }
    public void mul(float s)
    {
        x *= s;
        y *= s;
    }
    public void div(float s)
    {
        x /= s;
        y /= s;
    }
    public void inv()
    {
        x = -x;
        y = -y;
    }
    public float dot(TVec2 b)
    {
        return(x * b.x + y * b.y);
    }
    public void normalize()
    {
        // A zero vector gives 0/0, so both components become NaN.
        div(length());
    }
    public boolean equal(TVec2 b)
    {
        // This is an exact float comparison, so values that differ only by rounding are unequal,
        // and NaN never equals anything.
        return((x == b.x) && (y == b.y));
    }
}
