package com.zalravik.SpinEngine;

//-------------------------------------------------------------------------
// CSEEffectTemplate
//
// Interface for effect callbacks used during animation and drawing.
//
//-------------------------------------------------------------------------

public interface CSEEffectTemplate
{	
	// OnTaskAnimate
	boolean UpdateEffect();
	/**
	 * These mirror the hooks in CSEEffectDialog, but UpdateStatic and TimerExpired return boolean
	 * here.
	 */
	boolean UpdateStatic();
	boolean TimerExpired();
	
	// Draw
	void OnDrawInit();
    void OnPostDrawInit();
    void OnDraw();
    void OnPostDraw();
}
