/*
 * Runs a full-screen transition effect when a modal window appears or disappears. Subclasses
 * supply the visuals through the empty hook methods. While FirstStep is set, Draw captures the
 * screen into BackBuffer, and PostDraw captures the finished frame into FrontBuffer. PostDraw then
 * paints one of the two over the whole screen, fires OnFirstDraw, disables the children and clears
 * FirstStep. OnTaskAnimate then calls UpdateEffect each frame until it returns false. At that
 * point a pop-in becomes static, re-enables its children and starts the lifetime countdown, while
 * a pop-out disables the dialog. In the static state, UpdateStatic runs every frame and
 * TimerExpired fires once when Lifetime counts down to 0.
 */
package com.zalravik.SpinEngine;

import android.util.Log;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

//-------------------------------------------------------------------------
// CSEEffectDialog
//
// Base class for dialogs that draw effects to enhance the transition
// between two windows.
//
//-------------------------------------------------------------------------

public class CSEEffectDialog extends CSEWindow
{
	public enum Effect_State
	{
		Effect_Static,
		Effect_PopIn,
		Effect_PopOut
	};
	
	private SECore.CSEEvent OnFirstDraw;
	protected CSEAnimation FrontBuffer;
    protected CSEAnimation BackBuffer;
    /**
     * Static, PopIn or PopOut. Only non-static states run UpdateEffect, and the capture path in
     * PostDraw expects one of them.
     */
    protected Effect_State  State;
    /**
     * When true, the next Draw and PostDraw pair does the buffer captures instead of normal effect
     * drawing. PostDraw clears it.
     */
    protected boolean        FirstStep;
    protected TVec2          Resize;
    private int             AutoExpireInterval;
    private int             Lifetime;
    protected boolean		becomeOpaque;
    
    /**
     * Sets BackBuffer's texture as the capture target and forces a redraw, so the screen as it is
     * before this dialog's own drawing lands in BackBuffer.
     */
    private void GrabInitialBuffers()
    {
    	// Grab back buffer
    	TRenderer.GetInstance().SetCaptureTexture(BackBuffer.GetImage().texture);
        SECoreRendering.ForceRedraw();
        
        // Make background opaque if about to pop in
        if (becomeOpaque && State == Effect_State.Effect_PopIn)
        	SetOpaque(true);
    }
	
	// OnTaskAnimate
	protected boolean UpdateEffect()          { return false; }
	protected void    UpdateStatic()          {               }
	protected void    TimerExpired()          {               }
	
	// Draw
	protected void OnDrawInit()             { }
    protected void OnPostDrawInit()         { }
    protected void OnDraw()                 { }
    protected void OnPostDraw()             { }
    
    /**
     * Drops both buffer images and references when the object is finalised.
     */
    public void finalize()
    {
    	FrontBuffer.SetImage(null);
    	BackBuffer.SetImage(null);
    	FrontBuffer = null;
    	BackBuffer = null;
    }
    
	public CSEEffectDialog()
	{	
		OnFirstDraw = null;
		FrontBuffer = new CSEAnimation();
		BackBuffer  = new CSEAnimation();
		FrontBuffer.SetImage(CSETexture.CreateBuffer());
		BackBuffer.SetImage(CSETexture.CreateBuffer());
		State = Effect_State.Effect_Static;
		FirstStep = false;
		Resize = new TVec2(1.0f, 1.0f);
		AutoExpireInterval = 0;
		Lifetime = 0;
		becomeOpaque = false;
		// Auto-delete is on and the dialog is modal from construction.
		AutoDelete = true;
		SetModal(true);
	}
	
	// Draw
	// On the first step the back buffer is captured before drawing;
	// afterwards the effect draws normally.
	public void Draw()
	{
		if (FirstStep)
        {
            // 1st frame: grab initial buffers
            GrabInitialBuffers();
            SECoreRendering.ChangeBlendMode();
            SetDrawPosition();
            OnDrawInit();
        }
        else
        {
        	SECoreRendering.ChangeBlendMode();
        	SetDrawPosition();
        	OnDraw();
        }
	}
	
	// On the first step, captures the front buffer, redraws the captured
	// buffer full-screen and disables the children.
	public void PostDraw()
	{
		if (FirstStep)
        {
            // Capturing with no transition to run is logged. FirstStep is still cleared so the
            // capture is not retried on every frame.
            if (State == Effect_State.Effect_Static)
            {
                Log.e("SpinEngine", "This should never happen\n");
                FirstStep = false;
            }
            else
            {
                OnPostDraw();
                
                // Capture the final buffer
                TRenderer.GetInstance().SetCaptureTexture(FrontBuffer.GetImage().texture);	
                SECoreRendering.ForceRedraw();
                SetDrawPosition();
                
                // Redraw the captured buffer over the whole screen
                TRect fsRect;
                // During a pop-in, the captured pre-dialog screen is what gets painted. During a
                // pop-out, the finished frame with the dialog is painted. Either way, the
                // subclass's first effect frame starts from a full-screen image.
                if (State == Effect_State.Effect_PopIn)
                {
                	SECoreRendering.SetDrawingOffset();
                	fsRect = new TRect(0, 0, (int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
                	SECoreRendering.DrawSprite(BackBuffer.GetImage(), fsRect, new TColor(1, 1, 1, 1), 0, false, false);
                }
                else
                {
                	SECoreRendering.SetDrawingOffset();
                	fsRect = new TRect(0, 0, (int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
                	SECoreRendering.DrawSprite(FrontBuffer.GetImage(), fsRect, new TColor(1, 1, 1, 1), 0, false, false);
                }
                
                OnPostDrawInit();
                
                if (OnFirstDraw != null)
                {
                	OnFirstDraw.Process();
                }
                
                // Children stay disabled for the whole transition. The pop-in's end in
                // OnTaskAnimate enables them again.
                ChildSpider.OnProcess = new SECore.CSEWindowEvent()
				{
					public void Process(TWindow child, Object thisPtr)
					{
						CSEEffectDialog.DisableChildren(child, thisPtr);
					}
				};
				ForEachChild(ChildSpider, false);
                FirstStep = false;

            }
        }
		else
		{
			SetDrawPosition();
			OnPostDraw();
		}
	}
	
	public boolean OnTaskAnimate()
	{
		// Effects
		boolean isMoving = false;
		if (State != Effect_State.Effect_Static)
		{
			// Returns whether the effect is still running
			isMoving = UpdateEffect();
			// UpdateEffect may disable the dialog itself, and in that case the state handling
			// below is skipped.
			if (!IsEnabled())
				return false;
			
			if (State == Effect_State.Effect_PopIn)
			{
				// Once the pop-in finishes, re-enable the children
				if (!isMoving)
				{
					State = Effect_State.Effect_Static;
					ChildSpider.OnProcess = new SECore.CSEWindowEvent()
					{
						public void Process(TWindow child, Object thisPtr)
						{
							CSEEffectDialog.EnableChildren(child, thisPtr);
						}
					};
					ForEachChild(ChildSpider, false);
					
					// An interval set during the pop-in only starts counting here, once the dialog
					// is static.
					if (AutoExpireInterval != 0)
						Lifetime = AutoExpireInterval;
				}
			}
			else if (!isMoving)
			{
				// Pop-out finished
				State = Effect_State.Effect_Static;
				Disable();
				return false;
			}
			return true;
		}
		
		UpdateStatic();
		
		if (Lifetime != 0)
		{
			// The clamp makes Lifetime land exactly on 0. TimerExpired then fires once, because
			// the countdown stops at 0.
			Lifetime = Math.max(0, Lifetime - SECore.FRAME_DELAY);
			if (Lifetime == 0)
				TimerExpired();
		}
		return true;
	}
	
	public void SetAutoExpireInterval(int newInterval)
	{
		AutoExpireInterval = newInterval;
		
		// Start the countdown now if already static
		if (State == Effect_State.Effect_Static)
			Lifetime = newInterval;
	}
	    
	/**
	 * Remaining countdown, in the same units as SECore.FRAME_DELAY. It is 0 when not counting or
	 * after expiry.
	 */
	public int GetLifetime()                    { return Lifetime;            }
    public void SetBecomeOpaque(boolean value)      { becomeOpaque = value;       }
    
    public void SetOnFirstDraw(SECore.CSEEvent value)  { OnFirstDraw = value;        }
    public SECore.CSEEvent GetOnFirstDraw()            { return OnFirstDraw;         }
}
