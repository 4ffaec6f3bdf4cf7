/*
 * Slides a dialog window along one axis to a target coordinate and, on pop-out, off the screen
 * edge. It can overshoot and bounce back, fade its own alpha, dim the screen behind it, and pop
 * itself out after a set idle time. PopIn, PopOut, the fade methods and the setters only change
 * fields. OnTaskAnimate reads those fields once per frame, moves the window, steps both alphas and
 * fires the event callbacks. Draw paints the dimming layer from backgroundAlpha. MoveDirection is
 * shared state: a finished bounce leaves it reversed, so a later PopOut leaves through the edge
 * opposite the one it came in from.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

import java.util.HashMap;

//-------------------------------------------------------------------------
// CSEDialog
//
// Base class for dialog boxes, supports sliding animations either in or
// out, as well as optional bounce-back, fading and auto-expiration.
// 
//-------------------------------------------------------------------------

public class CSEDialog extends CSEWindow
{
	/**
	 * Each constant carries an int code, and forValue turns a code back into a constant.
	 */
	public enum DialogDirection
	{
		Dialog_LeftToRight(0), Dialog_RightToLeft(1),
		Dialog_TopToBottom(2), Dialog_BottomToTop(3);
		
		private static HashMap<Integer, DialogDirection> mappings;
		private int intValue;
		
		/**
		 * Enum constructors run before the enum's static field initialisers, so the map is created
		 * lazily here. mappings has no initialiser, so the entries put during construction are not
		 * wiped out afterwards.
		 */
		private static synchronized HashMap<Integer, DialogDirection> getMappings()
		{
			if (mappings == null)
				mappings = new HashMap<Integer, DialogDirection>();
			return mappings;
		}
		
		DialogDirection(int value)
		{
			intValue = value;
			getMappings().put(value, this);
		}
		
		public int getValue()
		{
			return intValue;
		}
		
		/**
		 * HashMap.get gives null for any code outside 0 to 3.
		 */
		public static DialogDirection forValue(int value)
		{
			return getMappings().get(value);
		}
	};
	
	/**
	 * Axis and sense of the current slide. The bounce logic rewrites it on its return leg.
	 */
	private DialogDirection MoveDirection;
	private int PopupSpeed;
	private boolean ForcePopIn;
	private boolean ForcePopOut;
	private boolean BounceBack;
	/**
	 * Set once by the constructor and read on every arrival. BounceBack, by contrast, is true only
	 * during the return leg of a bounce.
	 */
	private boolean BounceBackDialog;
	private boolean becomeOpaque;
	private boolean fadeIn;
	private boolean fadeOut;
	private float  fadeSpeed;
	private float  fadeTarget;
	/**
	 * Window coordinate the slide stops at, x for horizontal directions and y for vertical ones.
	 * PopIn temporarily pushes it past this point when bouncing.
	 */
	private float  targetCoordinate;
	private SECore.CSEEvent OnTransitionEnd;
	private SECore.CSEEvent OnFadeEnd;
	private SECore.CSEEvent OnTimerExpire;
	private SECore.CSEEvent OnBounceBack;
	private TVec2  Border;
	/**
	 * 1 means no dimming. Draw darkens the screen by 1 - backgroundAlpha, and OnTaskAnimate moves
	 * it toward backgroundTargetAlpha by backgroundAlphaSpeed each frame.
	 */
	private float  backgroundAlpha;
	private float  backgroundTargetAlpha;
	private float  backgroundAlphaSpeed;
	private int    expireInterval;
	/**
	 * Idle countdown for auto-expiry. 0 means not started, a positive value is time left, and a
	 * negative value means it has run out and expiry is due.
	 */
	private int    transitionStopped;
	/**
	 * PopupSpeed from before a bounce's slow return leg, put back once that leg ends.
	 */
	private int    savedPopupSpeed;
	/**
	 * Overshoot is the window size divided by this. A 300-wide dialog overshoots by 30.
	 */
	private static int BOUNCE_BACK_DISTANCE = 10;
	/**
	 * On the return leg the speed is divided by this, but kept at 1 or more, and then restored, so
	 * a speed of 30 becomes 7 and returns to 30, and a speed of 2 becomes 1.
	 */
	private static int BOUNCE_BACK_FACTOR   = 4;
	
	public CSEDialog()
	{
		this(true);
	}
	
	/**
	 * The no-argument constructor passes true, so bouncing is on unless false is given here.
	 */
	public CSEDialog(boolean bounceBack)
	{
		MoveDirection     = DialogDirection.Dialog_LeftToRight;
		PopupSpeed        = 12;
		ForcePopIn        = false;
		ForcePopOut       = false;
		BounceBack        = false;
		fadeIn            = false;
		fadeOut           = false;
		fadeSpeed         = 0.04f;
		targetCoordinate  = 0;
		OnTransitionEnd   = null;
		OnFadeEnd         = null;
		OnTimerExpire     = null;
		OnBounceBack      = null;
		OnRelease         = null;
		Border            = new TVec2();
		backgroundAlpha   = 1.0f;
		backgroundTargetAlpha = 1.0f;
		backgroundAlphaSpeed  = 0.0f;
		expireInterval = 0;
		transitionStopped = 0;
		BounceBackDialog  = bounceBack;
		becomeOpaque      = false;
	}
	
    /**
     * Starts a slide from the current window position toward targetCoordinate. The caller is
     * expected to have set the direction, the target and a start position. For a bounce dialog
     * going LeftToRight, 300 wide, with target 100, the target becomes 130.
     */
    public void PopIn()
    {
        Enable();
        ForcePopIn = true;
        ForcePopOut = false;
        BounceBack = false;
        
        // Overshoot the target so the dialog can bounce back onto it
        if (BounceBackDialog)
        {
	        switch (MoveDirection)
	        {
	            case Dialog_LeftToRight:
	                targetCoordinate += GetWindowWidth() / BOUNCE_BACK_DISTANCE;
	                break;
	            case Dialog_RightToLeft:
	                targetCoordinate -= GetWindowWidth() / BOUNCE_BACK_DISTANCE;
	                break;
	            case Dialog_TopToBottom:
	                targetCoordinate += GetWindowHeight() / BOUNCE_BACK_DISTANCE;
	                break;
	            case Dialog_BottomToTop:
	                targetCoordinate -= GetWindowHeight() / BOUNCE_BACK_DISTANCE;
	                break;
	            default: break;
	        }
        }
    }
    
    /**
     * Only sets flags. OnTaskAnimate then slides the window to the screen edge in the current
     * MoveDirection. Dropping opacity here undoes the SetOpaque(true) done when a pop-in finished.
     */
    public void PopOut()
    {
        if (becomeOpaque)
        	SetOpaque(false);
    	
        ForcePopOut = true;
        ForcePopIn  = false;
    }
    
    public void SetMovingDirection(DialogDirection direction)
    {
    	MoveDirection = direction;
    }
    
    public void SetPopupSpeed(int speed)
    {
    	PopupSpeed = speed;
    }
    
    /**
     * The fraction is dropped by the int cast, so 12.7 becomes 12 and -3.5 becomes -3. The arrival
     * checks compare positions for exact equality, so the whole-number target is what lets them
     * match.
     */
    public void SetTargetCoordinate(float newCoordinate)
    {
    	targetCoordinate = (int)newCoordinate;
    }
    
    /**
     * Called once per frame. It returns false once the dialog has slid off screen, been disabled,
     * or faded to alpha 0, and true while it is still live. Sliding and auto-expiry are exclusive:
     * the countdown only advances while neither pop flag is set.
     */
    public boolean OnTaskAnimate()
    {
        // auto-expiration system, runs only while the dialog is not moving
        if (!ForcePopIn && !ForcePopOut)
        {
            if (expireInterval != 0 && transitionStopped == 0)
                // initialize transitionStopped with the interval
                transitionStopped = expireInterval;
            
            // The expiry check runs before the decrement below. The countdown therefore lands on a
            // negative value on one frame, and expiry fires on the next. Expiry starts a pop-out,
            // a fade to 0 and, if the screen is dimmed, a fade of the background back to 1.
            // Resetting to 0 lets the countdown restart the next time the dialog is idle.
            if (expireInterval != 0 && transitionStopped < 0)
            {
                if (OnTimerExpire != null)
                	OnTimerExpire.Process();
                if (transitionStopped != 0)
                {
                    PopOut();
                    FadeOut(0.0f);
                    if (backgroundAlpha < 1.0f)
                        FadeBackground(backgroundAlpha, 1.0f, 0.025f);
                }
                transitionStopped = 0;
            }
            
            if (transitionStopped > 0)
            {
                transitionStopped -= SECore.FRAME_DELAY;
                // A countdown landing exactly on 0 is turned into -1. Without that, the next frame
                // would treat it as not started and reload the full interval instead of expiring.
                if (transitionStopped == 0)
                    transitionStopped = -1;
            }
        }
    	else
    	{
    	    // Each case moves one coordinate by PopupSpeed, clamped so it cannot pass the stop
    	    // point. It then tests for arrival and acts on it.
    	    TPoint pos = GetWindowPos();
    	    
	        switch (MoveDirection)
	        {
	            case Dialog_LeftToRight:
	                // The position is clamped to the target and compared for exact equality; the
	                // target holds no fractional part (SetTargetCoordinate drops it), so it is met.
	                if (ForcePopIn)
	                {
	                    pos.x = (int)Math.min(targetCoordinate, pos.x + PopupSpeed);
	                    SetWindowPos(pos.x, pos.y);
	                    if (targetCoordinate == pos.x)
	                    {
	                		// A plain dialog ends its pop-in on the first arrival.
	                		if (!BounceBackDialog)
	                		{
	                			ForcePopIn = false;
			                    
			                    if (becomeOpaque)
			                    	SetOpaque(true);
	                            if (OnTransitionEnd != null)
	                            	OnTransitionEnd.Process();
	                		}
	                		else if (BounceBack)
	                		{
	                			PopupSpeed = savedPopupSpeed;
	                            BounceBack = false;
	                            
	                            ForcePopIn = false;
	                            MoveDirection = DialogDirection.Dialog_RightToLeft;
	                            
	                            if (becomeOpaque)
			                    	SetOpaque(true);
	                            if (OnTransitionEnd != null)
	                            	OnTransitionEnd.Process();
	                		}
	                		else
	                		{
	                			// First arrival, at the overshoot point. The speed is saved and
	                			// quartered, the target is pulled back by the overshoot, and the
	                			// direction is flipped, so the next frames slide back. Example:
	                			// speed 12 becomes max(1, 3) = 3, and the target goes from 130
	                			// back to 100. ForcePopIn stays true.
	                			PopupSpeed = Math.max(1, (savedPopupSpeed = PopupSpeed) / BOUNCE_BACK_FACTOR);
	                            targetCoordinate -= GetWindowWidth() / BOUNCE_BACK_DISTANCE;
	                            BounceBack = true;
	                            MoveDirection = DialogDirection.Dialog_RightToLeft;
	                            if (OnBounceBack != null)
	                            {
	                            	OnBounceBack.Process();
	                            }
	                		}
	                    }
	                }
	                else
	                {
	                    // Pop-out to the right ends when the left edge reaches the screen width,
	                    // which puts the window fully off screen.
	                    pos.x = (int)Math.min(SECoreRendering.GetScreenWidth(), pos.x + PopupSpeed);
	                    SetWindowPos(pos.x, pos.y);
	                    if ((int)SECoreRendering.GetScreenWidth() == pos.x)
	                    {
	                        ForcePopOut = false;
	                        Disable();
	                        if (OnTransitionEnd != null)
	                        	OnTransitionEnd.Process();
	                        return false;
	                    }
	                }
	                break;
	                
	            case Dialog_RightToLeft:
	                if (ForcePopIn)
	                {
	                    // Mirror of the LeftToRight case. Here the overshoot is subtracted by
	                    // PopIn, and the return leg adds it back.
	                    pos.x = (int)Math.max(targetCoordinate, pos.x - PopupSpeed);
	                    SetWindowPos(pos.x, pos.y);
	                    if (targetCoordinate == pos.x)
	                    {
	                    	if (!BounceBackDialog)
	                		{
	                			ForcePopIn = false;
			                    
			                    if (becomeOpaque)
			                    	SetOpaque(true);
	                            if (OnTransitionEnd != null)
	                            	OnTransitionEnd.Process();
	                		}
	                		else if (BounceBack)
	                		{
	                			PopupSpeed = savedPopupSpeed;
	                            BounceBack = false;
	                            
	                            MoveDirection = DialogDirection.Dialog_LeftToRight;
	                            ForcePopIn = false;
	                            
	                            if (becomeOpaque)
			                    	SetOpaque(true);
	                            if (OnTransitionEnd != null)
	                            	OnTransitionEnd.Process();
	                		}
	                		else
	                		{
	                			PopupSpeed = Math.max(1, (savedPopupSpeed = PopupSpeed) / BOUNCE_BACK_FACTOR);
	                            targetCoordinate += GetWindowWidth() / BOUNCE_BACK_DISTANCE;
	                            BounceBack = true;
	                            MoveDirection = DialogDirection.Dialog_LeftToRight;
	                            if (OnBounceBack != null)
	                            {
	                            	OnBounceBack.Process();
	                            }
	                		}
	                    }
	                }
	                else
	                {
	                    // Pop-out to the left ends at -width, where the right edge meets the
	                    // screen's left edge.
	                    pos.x = Math.max(-GetWindowWidth(), pos.x - PopupSpeed);
	                    SetWindowPos(pos.x, pos.y);
	                    if (-GetWindowWidth() == pos.x)
	                    {
	                        ForcePopOut = false;
	                        Disable();
	                        if (OnTransitionEnd != null)
	                        	OnTransitionEnd.Process();
	                        return false;
	                    }
	                }
	                break;
	                
	            case Dialog_TopToBottom:
	                if (ForcePopIn)
	                {
	                    // Same flow as LeftToRight on the y axis, using window height for the
	                    // overshoot. Pop-out stops at the screen height.
	                    pos.y = (int)Math.min(targetCoordinate, pos.y + PopupSpeed);
	                    SetWindowPos(pos.x, pos.y);
	                    if (targetCoordinate == pos.y)
	                    {
	                		if (!BounceBackDialog)
	                		{
	                			ForcePopIn = false;
	                			
	                            if (becomeOpaque)
			                    	SetOpaque(true);
	                            if (OnTransitionEnd != null)
	                            	OnTransitionEnd.Process();
	                		}
	                		else if (BounceBack)
	                		{
	                			PopupSpeed = savedPopupSpeed;
	                            BounceBack = false;
	                            
	                            MoveDirection = DialogDirection.Dialog_BottomToTop;
	                            ForcePopIn = false;
	                            
	                            if (becomeOpaque)
			                    	SetOpaque(true);
	                            if (OnTransitionEnd != null)
	                            	OnTransitionEnd.Process();
	                		}
	                		else
	                		{
	                			PopupSpeed = Math.max(1, (savedPopupSpeed = PopupSpeed) / BOUNCE_BACK_FACTOR);
	                            BounceBack = true;
	                            targetCoordinate -= GetWindowHeight() / BOUNCE_BACK_DISTANCE;
	                            MoveDirection = DialogDirection.Dialog_BottomToTop;
	                            if (OnBounceBack != null)
	                            {
	                            	OnBounceBack.Process();
	                            }
	                		}
	                    }
	                }
	                else
	                {
	                    pos.y = (int)Math.min(SECoreRendering.GetScreenHeight(), pos.y + PopupSpeed);
	                    SetWindowPos(pos.x, pos.y);
	                    if ((int)SECoreRendering.GetScreenHeight() == pos.y)
	                    {
	                        ForcePopOut = false;
	                        Disable();
	                        if (OnTransitionEnd != null)
	                        	OnTransitionEnd.Process();
	                        return false;
	                    }
	                }
	                break;
	                
	            case Dialog_BottomToTop:
	                if (ForcePopIn)
	                {
	                    // Vertical mirror of RightToLeft. Pop-out upward stops at -height.
	                    pos.y = (int)Math.max(targetCoordinate, pos.y - PopupSpeed);
	                    SetWindowPos(pos.x, pos.y);
	                    if (targetCoordinate == pos.y)
	                    {
	                		if (!BounceBackDialog)
	                		{
	                			ForcePopIn = false;
	                            
	                            if (becomeOpaque)
			                    	SetOpaque(true);
	                            if (OnTransitionEnd != null)
	                            	OnTransitionEnd.Process();
	                		}
	                		else if (BounceBack)
	                		{
	                			PopupSpeed = savedPopupSpeed;
	                            BounceBack = false;
	                            
	                            MoveDirection = DialogDirection.Dialog_TopToBottom;
	                            ForcePopIn = false;
	                            
	                            if (becomeOpaque)
			                    	SetOpaque(true);
	                            if (OnTransitionEnd != null)
	                            	OnTransitionEnd.Process();
	                		}
	                		else
	                		{
	                			PopupSpeed = Math.max(1, (savedPopupSpeed = PopupSpeed) / BOUNCE_BACK_FACTOR);
	                            targetCoordinate += GetWindowHeight() / BOUNCE_BACK_DISTANCE;
	                            MoveDirection = DialogDirection.Dialog_TopToBottom;
	                            BounceBack = true;
	                            if (OnBounceBack != null)
	                            {
	                            	OnBounceBack.Process();
	                            }
	                		}
	                    }
	                }
	                else
	                {
	                    pos.y = Math.max(-GetWindowHeight(), pos.y - PopupSpeed);
	                    SetWindowPos(pos.x, pos.y);
	                    if (-GetWindowHeight() == pos.y)
	                    {
	                        ForcePopOut = false;
	                        Disable();
	                        if (OnTransitionEnd != null)
	                        	OnTransitionEnd.Process();
	                        return false;
	                    }
	                }
	                break;
	                
	            default: break;
	        }
    	}
    	
        // Reached when a pop-out or an expiry disabled the window this frame, or when it was
        // already disabled, so a disabled dialog does no fading.
        if (!IsEnabled())
        	return false;
        
        // Only one of these two steps can fire. Clamping to the target means backgroundAlpha ends
        // exactly on it, so a fade such as 1.0 to 0.5 at 0.025 stops after about 20 frames.
        if (backgroundAlpha < backgroundTargetAlpha)
            backgroundAlpha = Math.min(backgroundTargetAlpha, backgroundAlpha + backgroundAlphaSpeed);
        if (backgroundAlpha > backgroundTargetAlpha)
            backgroundAlpha = Math.max(backgroundTargetAlpha, backgroundAlpha - backgroundAlphaSpeed);
        
        // The clamp against fadeTarget makes alpha land exactly on the target, which the equality
        // check below depends on. From 0.01 at speed 0.04, a fade-in reaches 1.0 on about the 25th
        // frame.
        if (fadeIn)
            SetAlpha(Math.min(alpha + fadeSpeed, fadeTarget));
        if (fadeOut)
            SetAlpha(Math.max(alpha - fadeSpeed, fadeTarget));
        
        // OnFadeEnd fires once, on the frame a running fade reaches its target.
        if ((fadeIn || fadeOut) && alpha == fadeTarget)
        {
            if (OnFadeEnd != null)
            	OnFadeEnd.Process();
            fadeIn  = false;
            fadeOut = false;
        }
        
        // A dialog that fades to 0, including one faded out by expiry, disables itself on the same
        // frame that OnFadeEnd fires.
        if (alpha == 0.0f)
        {
            Disable();
            return false;
        }
        
        return true;
    }
    
    /**
     * Only the dimming layer is drawn here: a full-screen black rectangle whose opacity is 1 -
     * backgroundAlpha. At 0.5 the screen behind is half darkened.
     */
    public void Draw()
    {
    	SECoreRendering.ChangeBlendMode();
        if (backgroundAlpha < 1.0f)
        {
            SECoreRendering.SetDrawingOffset();
            SECoreRendering.DrawSprite(new TRect(0, 0, (int)SECoreRendering.GetScreenWidth(),
                                                       (int)SECoreRendering.GetScreenHeight()),
                                       new TColor(0.0f, 0.0f, 0.0f, 1.0f - backgroundAlpha));
        }
    }
    
    public void FadeIn()
    {
    	FadeIn(1.0f);
    }
    
    /**
     * Alpha restarts from 0.01 whatever its current value, then climbs by fadeSpeed each frame up
     * to target. Any running fade-out is cancelled.
     */
    public void FadeIn(float target)
    {
        fadeTarget = target;
        fadeIn     = true;
        fadeOut    = false;
        SetAlpha(0.01f);
    }
    
    public void FadeOut()
    {
    	FadeOut(0.0f);
    }
    
    /**
     * Fades from the current alpha, without resetting it. Reaching 0 disables the dialog.
     */
    public void FadeOut(float target)
    {
    	fadeTarget = target;
        fadeIn     = false;
        fadeOut    = true;
    }
    
    public void SetFadeSpeed(float speed)
    {
    	fadeSpeed = speed;
    }
    
    public void SetOnTransitionEnd(SECore.CSEEvent newEvent)
    {
    	OnTransitionEnd = newEvent;
    }
    
    public void SetOnFadeEnd(SECore.CSEEvent newEvent)
    {
    	OnFadeEnd = newEvent;
    }
    
    public void SetBorder(float x, float y)
    {
    	Border.x = x;
    	Border.y = y;
    }
    
    /**
     * Default dim goes from no dimming (1.0) to half (0.5) at 0.025 per frame.
     */
    public void FadeBackground()
    {
    	FadeBackground(1.0f, 0.5f, 0.025f);
    }
    
    public void FadeBackground(float start)
    {
    	FadeBackground(start, 0.5f, 0.025f);
    }
    
    public void FadeBackground(float start, float end)
    {
    	FadeBackground(start, end, 0.025f);
    }
    
    /**
     * start is applied at once, and the dim then moves toward end by speed per frame. With a speed
     * of 0 it stays at start.
     */
    public void FadeBackground(float start, float end, float speed)
    {
    	backgroundAlpha       = start;
    	backgroundTargetAlpha = end;
    	backgroundAlphaSpeed  = speed;
    }
    
    /**
     * Zeroing the countdown makes the next idle frame reload it from the new interval. An interval
     * of 0 turns expiry off.
     */
    public void SetAutoExpireInterval(int newInterval)
    {
    	expireInterval    = newInterval;
        transitionStopped = 0;
    }
    
    /**
     * True from PopIn or PopOut until the slide ends, including both legs of a bounce.
     */
    public boolean Moving()
    {
    	return ForcePopIn || ForcePopOut;
    }
    
    public void SetOnTimerExpire(SECore.CSEEvent newEvent)
    {
    	OnTimerExpire = newEvent;
    }
    
    public void SetOnBounceBack(SECore.CSEEvent newEvent)
    {
    	OnBounceBack = newEvent;
    }
    
    public void SetBecomeOpaque(boolean value)
    {
    	becomeOpaque = value;
    }
}
