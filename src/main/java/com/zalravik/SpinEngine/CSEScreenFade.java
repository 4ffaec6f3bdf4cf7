/*
 * Fades away a snapshot of the screen. On the first Draw it captures the current screen into a
 * buffer and sets the alpha to 1. After that, each OnTaskAnimate lowers the alpha by the fade
 * speed, and each Draw paints an optional solid colour backdrop with the snapshot over it at that
 * alpha. When the alpha reaches 0, the window fires its finish event, disables itself and destroys
 * itself.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;

public class CSEScreenFade extends CSEWindow
{
	private SECore.CSEEvent OnFadeFinish = null;
	private float FadeSpeed = 0.01f;
        /**
         * Stays at 0 until the snapshot is taken, then counts down from 1.
         */
        private float CurrentAlpha = 0.0f;
        private float fadeB = 0.0f, fadeG = 0.0f, fadeR = 0.0f;
        public boolean DrawBackground = true;
        private boolean bufferSaved = false;
        private CSETexture screenBuffer = CSETexture.CreateBuffer();

        public CSEScreenFade()
	{
        }
 
	@Override
	public boolean OnTaskAnimate()
	{
            // Gated on the snapshot so that the starting alpha of 0 does not end the fade before
            // it has begun.
            if(bufferSaved)
            {
	        // Clamped so it lands on exactly 0 and the equality test below can succeed.
	        CurrentAlpha = Math.max(0, CurrentAlpha - FadeSpeed);
                	
		if (CurrentAlpha == 0)
		{
                    if (OnFadeFinish != null)
			OnFadeFinish.Process();

                    Disable();
                    SECore.DestroyThisPtr(this);
                    // Returns false once the window has destroyed itself.
                    return false;
		}
		else
                    return true;
            }
            
            return true;
	}

        @Override
        public void Draw()
        {
            SECoreRendering.ChangeBlendMode();
            SetDrawPosition();
            
            if(bufferSaved)
            {
                TRect clientRect = GetClientRect();
                
                if(DrawBackground)
                {
                    TRect fsRect = new TRect(0, 0, SECoreRendering.GetScreenWidth(), SECoreRendering.GetScreenHeight());                    
                    // The solid fade colour fills the whole screen behind the snapshot, so the
                    // snapshot fades into that colour.
                    SECoreRendering.DrawSprite(fsRect, new TColor(fadeR, fadeG, fadeB, 1.0f));
                }
                
                UpdateBounds();
                SECoreRendering.DrawSprite(screenBuffer, UpdatedBounds, clientRect, new TColor(1,1,1,CurrentAlpha), 0, false, false);
                
            }
            
            // First frame: capture the current screen into the buffer
            if(!bufferSaved)
            {
                bufferSaved = true;
                // The buffer's texture is handed to the renderer as the capture target, a redraw
                // is forced, and the buffer is then drawn full-screen at full opacity.
                TRenderer.GetInstance().SetCaptureTexture(screenBuffer.texture);
                SECoreRendering.ForceRedraw();
                SECoreRendering.SetDrawingOffset();
                TRect fsRect = new TRect(0, 0, SECoreRendering.GetScreenWidth(), SECoreRendering.GetScreenHeight());
                SECoreRendering.DrawSprite(screenBuffer, fsRect, new TColor(1,1,1,1), 0, false, false);
                
                CurrentAlpha = 1.0f;
            }
   
        }
        
	//Public functions
        public void SetFadeSpeed(float newSpeed)
        {
		// With the default 0.01, the fade lasts 100 animation ticks.
		FadeSpeed = newSpeed;
        }

	public float GetFadeSpeed()
	{
		return FadeSpeed;
	}
        
        public void SetFadeToColor(float r, float g, float b)
        {
            fadeR = r;
            fadeG = g;
            fadeB = b;
        }

	public void SetOnFadeFinish(SECore.CSEEvent newOnFadeFinish)
	{
		OnFadeFinish = newOnFadeFinish;
	}	
}
