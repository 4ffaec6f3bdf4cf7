/*
 * Fills the color buffer with a stored color on Draw, but only while clearing is switched on.
 * Clearing starts off and the color starts as transparent black.
 */
package com.zalravik.iEngine;

import javax.microedition.khronos.opengles.GL11;

public class TScreen extends TWindow
{
	private boolean mClearBackground;
	private TColor mClearColor;
	
	public TScreen()
	{
		mClearBackground = false;
		mClearColor = new TColor(0, 0, 0, 0);
	}
	
	
	public void Draw()
	{
		if (mClearBackground)
		{
	    	AppView.appGL.glClearColor(mClearColor.r, mClearColor.g, mClearColor.b, mClearColor.a);
	    	AppView.appGL.glClear(GL11.GL_COLOR_BUFFER_BIT);
		}
	}
	
	
	public void ClearBackground(boolean clear)
	{
		mClearBackground = clear;
	}
	
	
	public void SetBackgroundColor(TColor color)
	{
		// Stores the given reference, so the next Draw uses it.
		mClearColor = color;
	}
	
	
	public TColor GetBackgroundColor()
	{
		return mClearColor;
	}
}
