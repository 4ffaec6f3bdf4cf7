/*
 * Packs an RGBA color into one int, with red in the top byte and alpha in the bottom byte, and
 * converts from TColor.
 */
package com.zalravik.iEngine;

public class TColor32 
{
	public TColor32()
	{
		// All bits are set, so every channel is 255.
		color = 0xFFFFFFFF;
	}
	
	public TColor32(byte r, byte g, byte b, byte a)
	{
		this.setR(r);
		this.setG(g);
		this.setB(b);
		this.setA(a);
	}
	public TColor32(int r, int g, int b, int a)
	{
		this.setR((byte) r);
		this.setG((byte) g);
		this.setB((byte) b);
		this.setA((byte) a);
	}
	
	public TColor32(TColor32 c)
	{
		color = c.color;
	}
	
	public TColor32(TColor c)
	{
		// 1.0 * 255 gives 255, which the byte cast stores as -1, bit pattern 0xFF.
		this.setR((byte) (c.r * 0xFF));
		this.setG((byte) (c.g * 0xFF));
		this.setB((byte) (c.b * 0xFF));
		this.setA((byte) (c.a * 0xFF));
	}
	
	/**
	 * Getters return signed bytes, so 255 reads back as -1; mask with 0xFF to get 0 to 255.
	 */
	public byte getA()
	{
		return (byte) (color & 0xFF);
	}
	
	public void setA(byte a)
	{
		color = (color & 0xFFFFFF00) | (a & 0xFF);
	}
	
	public byte getR()
	{
		return (byte) ((color & 0xFF000000) >> 24);
	}
	
	public void setR(byte r)
	{
		// Shifting by 24 pushes the sign-extended bits out, so only the low 8 bits of r remain.
		color = (color & 0x00FFFFFF) |((r << 24));
	}
	
	public byte getG()
	{
		return (byte) ((color & 0x00FF0000) >> 16);
	}
	
	public void setG(byte g)
	{
		color = (color & 0xFF00FFFF) |(((g & 0xFF) << 16));
	}
	
	public byte getB()
	{
		return (byte) ((color & 0x0000FF00) >> 8);
	}
	
	public void setB(byte b)
	{
		color = (color & 0xFFFF00FF) |(((b & 0xFF) << 8));
	}
	
	public int getColor()
	{
		return color;
	}
	
	public void setColor(int col)
	{
		color = col;
	}
	
	public boolean equal(TColor32 b) {
        return(color == b.color);
    }
	
	public int color;

}
