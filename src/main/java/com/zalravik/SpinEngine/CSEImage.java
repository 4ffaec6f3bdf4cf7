/*
 * Drives a textured window whose look changes on every animation tick: it steps through the frames
 * of a pattern sheet, moves it along a shape's segments or eases it toward a target angle, centre
 * and size, and fades, flashes or flickers its alpha. OnTaskAnimate advances this state once per
 * tick, and Draw then paints the current frame, optionally tiled, shadowed and over a backdrop
 * rectangle. A trajectory and the eased transformations are exclusive, because
 * UpdateTransformations runs only on ticks with no trajectory. Mouse handlers keep a list of
 * rectangular hotspots that fire click, hover and leave events.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;

public class CSEImage extends CSEWindow {
	/* --- Internal Types --------------------------------------------------*/
	private static TRect mClientRect = new TRect();

	public static class ImageHotspot {
		public TRect HotspotArea;  /**< Hotspot surface */
		public SECore.CSEEvent OnHotspot; /**< Actions when the hotspot is clicked. */
		public SECore.CSEMouseOverEvent OnHotspotMouseOver; /**< Actions when the mouse is moved over the hotspot. */
		public SECore.CSEEvent OnHotspotMouseLeave; /**< Actions when the mouse leaves the hotspot. */
		/**
		 * Tracks whether the last move was inside this hotspot, so the leave event fires only on
		 * the move that exits it.
		 */
		boolean MouseIsOver;
		public ImageHotspot() {
			HotspotArea = new TRect();
			OnHotspot = null;
			OnHotspotMouseOver = null;
			OnHotspotMouseLeave = null;
			MouseIsOver = false;
		}
	}
	

	/* --- Event handlers --------------------------------------------------*/
	private SECore.CSEEvent OnAnimationEnd; /**< Event handler to execute at the end of animations. */
	private SECore.CSEEvent OnTransformationEnd; /**< Event handler to execute when a transformation ends. */
	private SECore.CSEEvent OnPaint; /**< Event handler to execute on every animation step. */
	private SECore.CSEEvent OnTrajectoryStep; /**< Event handler to execute when the trajectory moves to another segment. */
	
	/* --- Transformation variables ----------------------------------------*/
	private TVec2 CurrentCenter;
	private float FlickerSpeed, FadeSpeed, FlashSpeed;
	/**
	 * +1 raises alpha, -1 lowers it, 0 leaves it alone; OnTaskAnimate only touches alpha while
	 * this is nonzero.
	 */
	private int AlphaDirection;
	private boolean IsTransforming;
	
	/* --- Image variables -------------------------------------------------*/
	private CSEAnimation Image; /**< Actual image data. */
	private boolean GrabMouse; /**< Can the window take the mouse focus away from the parent? */
	private ImageHotspot[] Hotspots;
	private int HotspotCount; /**< Number of defined hotspots. */
	private int HotspotCapacity;
	
	/* --- Animation variables ---------------------------------------------*/
	private boolean Animated; /**< Is the image currently being animated. */
	private boolean Loop; /**< Loop animation. */
	private boolean Flash, Flicker; /**< Alpha flashing or flickering. */
	private float animationSpeed;
	/**
	 * Fractional frame index; Draw clamps it to zero or more before painting.
	 */
	private float currentFrame;
	private CSEShape Trajectory; /**< Trajectory for this Image. */
	private float TrajectorySpeed; /**< Trajectory speed. */
	private float TargetAngle, CurrentAngle, AngleSpeed;
	/**
	 * Progress along the current trajectory segment, kept in [0, 1] by carrying whole units into
	 * CurrentSegment.
	 */
	private float CurrentU;
	private int CurrentSegment;
	
	public int GetCurrentTrajectoryStep() {
		return this.CurrentSegment;
	}
	
	private TVec2 TrajectoryPos;
	private TVec2 TargetCenter, CenterSpeed;
	/**
	 * Sizes hold half extents, so the window spans centre minus size to centre plus size.
	 */
	private TVec2 CurrentSize, TargetSize, SizeSpeed;

	/* --- Drawing variables -----------------------------------------------*/
	private TColor shadowColor;
	private boolean drawShadow;
	private float shadowAlpha;
	private float shadowX;
	private float shadowY;
	private float TrajectoryOffset;
	private boolean UseTrajectoryAngle;
	private boolean FlipX, FlipY;   /**< Image flipping */
	private float backA, backR, backG, backB;
	private TRect backRect;
	private int xTile, yTile; /**< Number of tiles to draw the image. */
	private boolean OneShotTrajectory; /**< Only use the trajectory once. */
	private float MinAngle, MaxAngle; /**< Limits for the angle follow the trajectory, in degrees. */
	private TRenderer.EBlendMode blendMode; // Algorithm to blend the current image with the previous one
	
	/* --- Mouse actions ---------------------------------------------------*/
	private boolean mouseDown;
	
	/*
	 * Animation handler
	 */
	@Override
	public boolean OnTaskAnimate() { 
		if (Image.GetImage() != null) {
			// Frames advance only when the sheet has more than one pattern and animation is
			// switched on.
			if (Image.GetPatternCount()>1 && Animated) {

				if (Loop){ 
					currentFrame+=animationSpeed;
					// With a negative speed, adding the pattern count first keeps the value given
					// to FMOD non-negative, e.g. 4 patterns, frame 0.1, speed -0.25 gives -0.15 +
					// 4 = 3.85.
					currentFrame += Image.GetPatternCount();
					currentFrame = SECore.FMOD(currentFrame, Image.GetPatternCount());
				} else if (animationSpeed>0) {
					// A forward, non-looping run stops at the last pattern, e.g. 4 patterns at
					// speed 0.25 from 0 reach 3.0 after 12 ticks, which clears Animated and fires
					// OnAnimationEnd once.
					if (currentFrame < Image.GetPatternCount()-1) {
						currentFrame+= animationSpeed;
						if (currentFrame >= Image.GetPatternCount()-1) {
							Animated = false;
							if (OnAnimationEnd!=null) OnAnimationEnd.Process();
						}
					}
				}
				else if (currentFrame > 0) {
					// Zero or negative speed plays backwards and ends when the frame reaches 0 or
					// below.
					currentFrame+= animationSpeed;
					if (currentFrame <= 0) {
						Animated = false;
						if (OnAnimationEnd!=null) OnAnimationEnd.Process();
					}
				}
			}
			
			if (Trajectory != null) {
				Trajectory.GetPosition(CurrentSegment, CurrentU, TrajectoryPos);
				if (UseTrajectoryAngle) {
					SECore.fSegment seg = Trajectory.GetSegment(CurrentSegment);
					// Y is taken as start minus end, so the angle is measured with screen y
					// pointing down.
					float yDiff = seg.Start.y - seg.End.y;
					float xDiff = seg.End.x - seg.Start.x;
					// Adding a quarter turn gives the direction across the segment, e.g. a segment
					// running right gives atan2(0, 10) + PI/2 = PI/2.
					CurrentAngle = (float) (Math.atan2(yDiff, xDiff) + Math.PI / 2);
					if (CurrentAngle > Math.PI) 
						CurrentAngle -= Math.PI * 2;
					float offset = GetWindowHeight()/2.0f - TrajectoryOffset;
					// Shifts the image across the path by half its height minus TrajectoryOffset;
					// for the rightward segment cos is 0 and sin is 1, so the image moves up by
					// that amount.
					TrajectoryPos.x += Math.cos(CurrentAngle) * offset;
					TrajectoryPos.y -= Math.sin(CurrentAngle) * offset;
					// The angle is recomputed along the segment and converted to degrees in [0,
					// 360) for the limit test.
					CurrentAngle = (float) (Math.atan2(yDiff, xDiff));
					CurrentAngle = (float) (CurrentAngle * (180.0 / Math.PI));
					if (CurrentAngle < 0) CurrentAngle += 360;
					
					/* Should the image angle be limited? */
					boolean isOut;
					// With MinAngle below MaxAngle the allowed range is the plain interval;
					// otherwise it wraps through 0, e.g. 300 to 60, and only angles strictly
					// between 60 and 300 are out. Equal limits never count as out, and the default
					// 0 to 360 accepts every angle.
					if (MinAngle < MaxAngle) {
						if (CurrentAngle < MinAngle || CurrentAngle > MaxAngle) 
							isOut = true;
						else isOut = false;
					} else if (CurrentAngle < MinAngle && CurrentAngle > MaxAngle) isOut = true;
					else isOut = false;
					
					if (isOut) {
						// Out-of-range angles snap to whichever limit is nearer around the circle,
						// e.g. limits 300 and 60 with angle 100: distance to 300 is min(160, 200)
						// = 160 and to 60 is 40, so the angle becomes 60.
						float angMin = CurrentAngle - MinAngle;
						if (angMin < 0) angMin += 360;
						angMin = Math.min(angMin, 360-angMin);
						float angMax = CurrentAngle - MaxAngle;
						if (angMax < 0) angMax += 360;
						angMax = Math.min(angMax, 360-angMax);
						if (angMin < angMax) 
							CurrentAngle = MinAngle;
						else CurrentAngle = MaxAngle;
					}
					
					// Converts the path direction into the rotation passed to PaintAlpha, e.g. a
					// rightward segment (0 degrees) becomes 90.
					CurrentAngle = 90 - CurrentAngle;
				} else {
					float offset = GetWindowHeight()/2.0f - TrajectoryOffset;
					TrajectoryPos.y = TrajectoryPos.y - offset;
				}
				// Centres the window on the computed point.
				SetWindowPos((int)(TrajectoryPos.x-GetWindowWidth()/2.0f),(int)(TrajectoryPos.y-GetWindowHeight()/2.0f));
				// Dividing by the segment's own length keeps on-screen speed even across segments,
				// e.g. speed 0.01, MaxLength 200 and a 50-long segment give 0.04 per tick, 25
				// ticks for that segment.
				float ratio = TrajectorySpeed * Trajectory.MaxLength/Trajectory.SegmentLengths[CurrentSegment];
				CurrentU += ratio;
				// Only a value strictly above 1 moves on; whole units skip that many segments,
				// wrapping by the segment count, and the fraction carries into the next one.
				if (CurrentU > 1.0) {
					CurrentSegment += (int)CurrentU;
					CurrentSegment = CurrentSegment%Trajectory.GetSegmentCount();
					CurrentU -= (int)CurrentU;
					// Fires once per carry, even when a large step skips several segments.
					if (OnTrajectoryStep!= null) OnTrajectoryStep.Process();
					// A one-shot path is dropped when it wraps back to segment 0, so later ticks
					// return to UpdateTransformations.
					if (CurrentSegment == 0 && OneShotTrajectory) Trajectory = null;
				}
			} else UpdateTransformations();
			
			/* Check image flashing */
			if (AlphaDirection!=0) {
				if (Flash) {
					alpha+=AlphaDirection * FlashSpeed;
					// Flashing bounces alpha between 0 and 1 at a fixed speed.
					if (alpha <= 0) { alpha = 0; AlphaDirection *= -1; }
					if (alpha >= 1) { alpha = 1; AlphaDirection *= -1; }
				} else if (Flicker) {
					alpha+=AlphaDirection * FlickerSpeed;
					// Flickering bounces the same way but draws a new random speed at each bound,
					// using different ranges on the way up and down.
					if (alpha <= 0) { alpha = 0; AlphaDirection *= -1;FlickerSpeed=0.01f+SECore.RANDOM(0.1f);}
					if (alpha >= 1) { alpha = 1; AlphaDirection *= -1;FlickerSpeed=0.03f+SECore.RANDOM(0.05f);}
				} else {
					alpha+=AlphaDirection*FadeSpeed;
					// A fade stops at either bound by clearing AlphaDirection.
					if (alpha >= 1) { alpha = 1; AlphaDirection = 0; }
					if (alpha <= 0) { alpha = 0; AlphaDirection = 0; } 					
				}
				SetAlpha(alpha);
			}
			
			// Called on every tick that has a graphic, after position and alpha are updated.
			if (OnPaint != null) OnPaint.Process();
		}
		return true;
	}

	private void UpdateTransformations() {
		// Keeps the previous tick's state so the end event can detect a change from moving to
		// settled.
		boolean OldTransforming = IsTransforming;
		IsTransforming = false;
		
		if (TargetAngle > CurrentAngle) {
			// Steps toward the target and clamps so the angle never passes it.
			CurrentAngle = Math.min(TargetAngle, CurrentAngle + AngleSpeed);
			IsTransforming = true;
		}
		if (TargetAngle < CurrentAngle) {
			CurrentAngle = Math.max(TargetAngle, CurrentAngle - AngleSpeed);
			IsTransforming = true;
		}

		boolean UpdateNeeded = false;
		if (CurrentCenter.x < TargetCenter.x) {
			// The speeds are signed (see SetScaling), so each branch adds the speed and clamps to
			// the target on the side it approaches from.
			CurrentCenter.x = Math.min(TargetCenter.x, CurrentCenter.x + CenterSpeed.x);
			UpdateNeeded = true;
		}
		if (CurrentCenter.x > TargetCenter.x) {
			CurrentCenter.x = Math.max(TargetCenter.x, CurrentCenter.x + CenterSpeed.x);
			UpdateNeeded = true;
		}
		if (CurrentCenter.y < TargetCenter.y) {
			CurrentCenter.y = Math.min(TargetCenter.y, CurrentCenter.y + CenterSpeed.y);
			UpdateNeeded = true;
		}
		if (CurrentCenter.y > TargetCenter.y) {
			CurrentCenter.y = Math.max(TargetCenter.y, CurrentCenter.y + CenterSpeed.y);
			UpdateNeeded = true;
		}

		if (CurrentSize.x < TargetSize.x) {
			CurrentSize.x = Math.min(TargetSize.x, CurrentSize.x + SizeSpeed.x);
			UpdateNeeded = true;
		}
		if (CurrentSize.x > TargetSize.x) {
			CurrentSize.x = Math.max(TargetSize.x, CurrentSize.x + SizeSpeed.x);
			UpdateNeeded = true;
		}
		if (CurrentSize.y < TargetSize.y) {
			CurrentSize.y = Math.min(TargetSize.y, CurrentSize.y + SizeSpeed.y);
			UpdateNeeded = true;
		}
		if (CurrentSize.y > TargetSize.y) {
			CurrentSize.y = Math.max(TargetSize.y, CurrentSize.y + SizeSpeed.y);
			UpdateNeeded = true;
		}

		if (UpdateNeeded) {
			// Rebuilds window bounds from centre and half size, e.g. centre (50, 25) with size
			// (50, 25) gives position (0, 0) and size 100 x 50.
			SetWindowPos((int)(CurrentCenter.x - CurrentSize.x), (int)(CurrentCenter.y - CurrentSize.y));
			SetWindowSize((int)(CurrentSize.x*2), (int)(CurrentSize.y*2));
			IsTransforming = true;
		}
		
		// The tick that reaches the target still counts as moving, so OnTransformationEnd fires on
		// the next tick, when nothing changes.
		if (OldTransforming && !IsTransforming) {
			if (OnTransformationEnd != null)
				OnTransformationEnd.Process();
		}
	}

	public CSEImage() {
		this(null, 0,0, true);
	}
	
	public CSEImage(CSETexture graphic)
	{
		this(graphic,0,0, true);
	}
	
	public CSEImage(CSETexture graphic, int patternWidth)
	{
		this(graphic, patternWidth, 0, true);
	}
	
	public CSEImage(CSETexture graphic, int patternWidth, int patternHeight)
	{
		this(graphic, patternWidth, patternHeight, true);
	}
	
	/**
	 * The animation object must exist before SetGraphic runs, and the window is sized from the
	 * graphic only here; later SetGraphic calls do not resize.
	 */
	public CSEImage(CSETexture graphic, int patternWidth, int patternHeight, boolean processMouseOver) {
		OnAnimationEnd=null;
		OnTransformationEnd=null;
		OnPaint=null;
		CurrentCenter = new TVec2();
		TargetCenter = new TVec2();
		CenterSpeed = new TVec2();
		CurrentSize = new TVec2();
		TargetSize = new TVec2();
		SizeSpeed = new TVec2();
		TrajectoryPos = new TVec2();
		Image = new CSEAnimation();
		SetGraphic(graphic, patternWidth, patternHeight);
		HotspotCapacity = 0;
		HotspotCount = 0;
		Hotspots = null;
		animationSpeed = 0.25f;
		currentFrame=0;
		Animated = false;
		Loop=false;
		Flash=false;
		Flicker=false;
		IsTransforming=false;
		GrabMouse = processMouseOver;
		OnAnimationEnd = null;
		OnTransformationEnd= null;
		OnPaint=null;
		AlphaDirection = 0;
		FlickerSpeed = 0.01f+SECore.RANDOM(0.1f);
		FadeSpeed = 0;
		FlashSpeed = 0.075f;
		mouseDown = false;
		drawShadow=false;
		shadowAlpha=1.0f;
		shadowX=1.0f;
		shadowY=1.0f;
		shadowColor = new TColor(0,0,0,0);
		blendMode = TRenderer.EBlendMode.kBlendNormal;
		alpha=1.0f;
		blue=1.0f;
		green=1.0f;
		red=1.0f;
		AngleSpeed=0;
		CurrentAngle=0;
		TargetAngle=0;
		Trajectory=null;
		TrajectorySpeed=0;
		CurrentU=0;
		CurrentSegment=0;
		TrajectoryOffset=0;
		OnTrajectoryStep=null;
		FlipX=false;
		FlipY=false;
		backA=1.0f;
		backR=0.0f;
		backG=0.0f;
		backB=0.0f;
		// The default backdrop covers the whole screen.
		backRect = new TRect(0, 0, (int) SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
		xTile=1;
		yTile=1;
		SetWindowSize(Image.GetWidth(), Image.GetHeight());
		OneShotTrajectory=false;
		MinAngle=0;
		MaxAngle=360;
	}

	@Override
	public void release() {
		// Drops the trajectory, image and hotspots before the base class release.
		Trajectory=null;
		Image=null;
		ClearHotspots();
		super.release();
	}

	/*
	 * Image painting
	 */
	@Override
	public void Draw() {
		UpdateBounds();
		// Sets the blend mode before any sprite is drawn, so it applies to the backdrop, the
		// shadow and the image.
		SECoreRendering.ChangeBlendMode(blendMode);
		
		float frame, rx, ry;
		float left, top, right, bottom;

		// The backdrop is drawn only when its alpha is below 1, so the default value of 1 draws
		// nothing; its alpha is scaled by the window alpha, so fades include it.
		if (backA<1.0f) {
			SECoreRendering.SetDrawingOffset();
			SECoreRendering.DrawSprite(backRect, new TColor(backR,backG,backB,backA*alpha));
		}

		/* Draw the image */
		if (Image.GetImage() != null) {
			SetDrawPosition();
			frame = Math.max(0, currentFrame);

			// Splits the updated bounds into xTile by yTile equal cells, e.g. width 200 with 2
			// tiles gives cells 0 to 100 and 100 to 200; a tile count of 0 draws nothing.
			rx = UpdatedBounds.GetWidth()/((float)xTile);
			ry = UpdatedBounds.GetHeight()/((float)yTile);

			for(int i=0;i<yTile;i++) {
				for(int j=0;j<xTile;j++) {
					left = j*rx;
					top = i*ry;
					right = (j+1)*rx;
					bottom = (i+1)*ry;
					// The shadow is painted first with its own offset so the image covers it; it
					// uses shadowColor's RGB with shadowAlpha, not the colour's alpha.
					if (drawShadow) {
						Image.SetColor(shadowColor.r,shadowColor.g,shadowColor.b,shadowAlpha);
						Image.PaintAlpha(shadowAlpha, (int)(left+shadowX), (int)(top+shadowY), (int)(right+shadowX), (int)(bottom+shadowY),
								frame, 0, 0, CurrentAngle, FlipX, FlipY);
					}
					// The color is set again on each pass because the shadow pass replaced it.
					Image.SetColor(red, green, blue, alpha);
					Image.PaintAlpha(alpha, (int)(left), (int)(top), (int)(right), (int)(bottom),
							frame, 0, 0,  CurrentAngle, FlipX, FlipY);
				}
			}
		}
	}

	/*
	 * Mouse event handlers
	 */
	@Override
	public boolean OnMouseDown(TPoint MousePos) {
		/* Are events blocked? */
		if (!GrabMouse && !Modal) return false;
		// Records the press so OnMouseUp fires hotspots only for a press that began on this
		// window.
		mouseDown = true;
		return true;
	}
	
	@Override
	public boolean OnMouseUp(TPoint MousePos) {
		/* Are events blocked? */
		if (!GrabMouse && !Modal) return false;

		// Every hotspot containing the point fires, in index order, so overlapping hotspots all
		// run; the event is consumed whenever input is not blocked, even without a press.
		if (mouseDown)	{
			SECore.MOUSE_POS(MousePos);
			mouseDown = false;
			for(int i=0;i<HotspotCount;i++) {
				if (Hotspots[i].HotspotArea.Contains(MousePos))
					if (Hotspots[i].OnHotspot!=null)
						Hotspots[i].OnHotspot.Process();
			}
		}
		return true;
	}
		
	@Override
	public boolean OnMouseMove(TPoint MousePos) {		
		/* Check if mouse is over the Image */
		SECore.MOUSE_POS(MousePos);
		// Hover is tested against the client rectangle, and hotspots are scanned only while
		// GrabMouse is set; Modal alone does not enable them.
		GetClientRect(mClientRect);
		boolean MouseOver = mClientRect.Contains(MousePos);

		/* If events are not blocked, check if it is over a hotspot; a move off the Image leaves them all. */
		if (GrabMouse) {	
			for(int i=0;i<HotspotCount;i++) {
				// The hover event fires on every move inside the hotspot, not only on entry.
				if (MouseOver && Hotspots[i].HotspotArea.Contains(MousePos)) {
					Hotspots[i].MouseIsOver=true;
					if (Hotspots[i].OnHotspotMouseOver!=null)
						Hotspots[i].OnHotspotMouseOver.Process(MousePos);
				}
				else {
					if (Hotspots[i].MouseIsOver) {
						if (Hotspots[i].OnHotspotMouseLeave!=null)
							Hotspots[i].OnHotspotMouseLeave.Process();
					}
					Hotspots[i].MouseIsOver=false;
				}
			}
		}
		// The move is consumed when the pointer is over the image with GrabMouse set, or when the
		// window is modal.
		return (MouseOver && GrabMouse) || Modal;
	}

	/*
	 * Hotspot management
	 */
	public int AddHotspot(TRect Hotspot, SECore.CSEEvent OnHotspot) {
		return this.AddHotspot(Hotspot, OnHotspot, null, null);
	}
	
	public int AddHotspot(TRect Hotspot, SECore.CSEEvent OnHotspot, SECore.CSEMouseOverEvent OnHotspotMouseOver, SECore.CSEEvent OnHotspotMouseLeave) {
		// The array grows four slots at a time, copying the existing entries, e.g. the fifth add
		// moves to capacity 8.
		if (HotspotCapacity==HotspotCount)
		{
			if (HotspotCount==0) {
				HotspotCapacity+=4;
				Hotspots = new ImageHotspot[HotspotCapacity];
			}
			else {
				HotspotCapacity+=4;
				ImageHotspot[] h_pool = Hotspots;		
				Hotspots = new ImageHotspot[HotspotCapacity];
				System.arraycopy(h_pool, 0, Hotspots, 0, HotspotCount);
			}
		}

		Hotspots[HotspotCount] = new ImageHotspot();
		Hotspots[HotspotCount].HotspotArea = Hotspot;
		Hotspots[HotspotCount].OnHotspot = OnHotspot;
		Hotspots[HotspotCount].OnHotspotMouseOver = OnHotspotMouseOver;
		Hotspots[HotspotCount].OnHotspotMouseLeave = OnHotspotMouseLeave;
		HotspotCount++;
		// The returned ID is the array position, which RemoveHotspot can change.
		return (HotspotCount-1);
	}

	public void RemoveHotspot(int HotspotID) {
		// Shifts later entries down, so IDs above the removed one drop by one, e.g. removing 1
		// from [A, B, C] leaves C at ID 1.
		if (HotspotID < HotspotCount) {
			for(int i=HotspotID+1;i<HotspotCount;i++)
				Hotspots[i-1] = Hotspots[i];
			HotspotCount--;
			Hotspots[HotspotCount] = null;
		}
	}
	
	public int GetHotspotCount() {
		return HotspotCount;
	}
	
	public SECore.CSEEvent GetOnHotspot(int HotspotID) {
		// IDs at or beyond the count return null.
		if (HotspotID < HotspotCount)
			return Hotspots[HotspotID].OnHotspot;
		else return null;
	}

	public SECore.CSEMouseOverEvent GetOnHotspotMouseOver(int HotspotID) {
		if (HotspotID < HotspotCount)
			return Hotspots[HotspotID].OnHotspotMouseOver;
		else return null;
	}
		
	public void ClearHotspots() {
		// With no capacity there is no array, so nothing needs resetting.
		if (HotspotCapacity > 0)
		{
			Hotspots = null;
			HotspotCount = 0;
			HotspotCapacity = 0;
		}
	}
	
	/* 
	 * Animation/transformation functions
	 */
	public void SetAnimation(boolean animate) {
		// The one-argument form loops and restarts from frame 0.
		SetAnimation(animate, true, true);
	}
	
	public void SetAnimation(boolean animate, boolean loop) {
		SetAnimation(animate, loop, true);
	}
	
	public void SetAnimation(boolean animate, boolean loop, boolean resetFrame) {
		this.Animated = animate;
		Loop = loop;
		if (resetFrame)
			currentFrame = 0;
	}
	
	public void SetAnimationLooping(boolean loop) {
		Loop = loop;
		// Clamps the frame just below the last pattern, e.g. 4 patterns caps it at 2.999, so a
		// switch to non-looping can still advance past 3 and fire OnAnimationEnd.
		if (Image!=null)
			currentFrame= Math.min(currentFrame, Image.GetPatternCount()-1.001f);
	}
	
	public void SetCurrentFrame(float frameID) {
		currentFrame = frameID;
	}
	
	public void SetOnAnimationEnd(SECore.CSEEvent eventProc) {
		OnAnimationEnd = eventProc;
	}
	
	public void SetAnimationSpeed(float speed) {
		animationSpeed = speed;
	}
	
	public void SetFlashing(boolean flashing) {
		SetFlashing(flashing, 0.075f);
	}
	
	public void SetFlicker(boolean flicker) {
		this.Flash = false;
		Flicker = flicker;
		alpha=1;
		// Both effects start by dimming from full alpha, set on the field; SetAlpha is applied on
		// the next OnTaskAnimate tick.
		if (flicker) AlphaDirection = -1;
		else AlphaDirection = 0;
		FlickerSpeed = 0.01f+SECore.RANDOM(0.1f);
	}
	
	public void SetFlashing(boolean flashing, float flashSpeed) {
		this.Flash = flashing;
		Flicker = false;
		FlashSpeed = flashSpeed;
		alpha=1;
		if (flashing) AlphaDirection = -1;
		else AlphaDirection = 0;
	}
	
	public void FadeIn() {
		FadeIn(0.025f, true);
	}
	
	public void FadeIn(float fadeSpeed) {
		FadeIn(fadeSpeed, true);
	}
	
	public void FadeOut() {
		FadeOut(0.025f, true);
	}
	
	public void FadeOut(float fadeSpeed) {
		FadeOut(fadeSpeed, true);
	}
	
	/**
	 * Fades cancel flashing and flickering. At the default 0.025 per tick, a fade from scratch
	 * takes 40 ticks.
	 */
	public void FadeIn(float fadeSpeed, boolean fromScratch) {
		Flash = false;
		Flicker = false;
		AlphaDirection = 1;
		FadeSpeed = fadeSpeed;
		if (fromScratch)
			SetAlpha(0);
	}
	
	public void FadeOut(float fadeSpeed, boolean fromScratch) {
		Flash = false;
		Flicker = false;
		AlphaDirection = -1;
		FadeSpeed = fadeSpeed;
		if (fromScratch)
			SetAlpha(1);
	}
	
	public void SetSubRect(boolean useSubRect, float x1, float y1, float x2, float y2) {
		// Corner coordinates become x, y, width and height; all zeros switches the sub-rectangle
		// off.
		if (useSubRect)
			this.Image.SetUsedArea((int)x1, (int)y1, (int)(x2-x1), (int)(y2-y1));
		else this.Image.SetUsedArea(0, 0, 0, 0);
	}
	
	/**
	 * Sets the starting angle as well, whereas Rotate continues from the current angle; with
	 * trajectory angles on, OnTaskAnimate overwrites the angle every tick.
	 */
	public void SetRotation(float StartAngle, float EndAngle, float AngleSpeed) {
		this.CurrentAngle = StartAngle;
		this.TargetAngle= EndAngle;
		this.AngleSpeed = AngleSpeed;
	}
	
	public void SetScaling(TRect startRect, TRect endRect, float steps) {
		// x2 and y2 are read as width and height here, not as corners.
		this.CurrentSize.x = startRect.x2*0.5f;
		this.CurrentSize.y = startRect.y2*0.5f;
		this.TargetSize.x = endRect.x2*0.5f;
		this.TargetSize.y= endRect.y2*0.5f;
		this.CurrentCenter.x = startRect.x1+CurrentSize.x;
		this.CurrentCenter.y = startRect.y1+CurrentSize.y;
		this.TargetCenter.x = endRect.x1+TargetSize.x;
		this.TargetCenter.y = endRect.y1+TargetSize.y;
		// Speeds are per-tick deltas, e.g. start (0, 0, 100, 50), end (100, 100, 200, 100) and 10
		// steps give centre speed (15, 12.5) and size speed (5, 2.5).
		CenterSpeed.x = (TargetCenter.x-CurrentCenter.x)/steps;
		CenterSpeed.y = (TargetCenter.y-CurrentCenter.y)/steps;
		SizeSpeed.x = (TargetSize.x-CurrentSize.x)/steps;
		SizeSpeed.y = (TargetSize.y-CurrentSize.y)/steps;
	}
	
	public void Rotate(float EndAngle, float AngleSpeed) {
		this.TargetAngle= EndAngle;
		this.AngleSpeed = AngleSpeed;
	}
	
	public void SetBlendMode(TRenderer.EBlendMode blend) { blendMode = blend; }
	
	public void SetTiles(int x, int y) {
		xTile = x;
		yTile = y;
	}

	public void SetTrajectory(CSEShape traj) {
		this.SetTrajectory(traj, false);
	}
	
	/**
	 * Restarts at the beginning of the first segment.
	 */
	public void SetTrajectory(CSEShape traj, boolean UseAngle) {
		Trajectory = traj;
		CurrentU = 0;
		CurrentSegment = 0;
		UseTrajectoryAngle = UseAngle;
	}
	
	public void SetOneShotTrajectory(boolean OneShot) {
		OneShotTrajectory = OneShot;
	}
	
	public boolean GetOneShotTrajectory() {
		return this.OneShotTrajectory;
	}
	
	public void SetTrajectoryAngleLimits() {
		this.SetTrajectoryAngleLimits(0, 360);
	}
	
	/**
	 * Limits are in degrees; MinAngle greater than MaxAngle describes a range wrapping through 0.
	 */
	public void SetTrajectoryAngleLimits(float MinAngle, float MaxAngle) {
		this.MinAngle = MinAngle;
		this.MaxAngle = MaxAngle;
	}
	
	public void SetTrajectorySpeed(float MoveSpeed) {
		this.TrajectorySpeed = MoveSpeed;
	}

	public void SetTrajectoryOffset(float Offset) {
		TrajectoryOffset = Offset;
	}
	
	public void SetOnTrajectoryStep(SECore.CSEEvent newEvent) {
		OnTrajectoryStep = newEvent;
	}
	
	/* Image flip functions */
	public void Flip() {
		// With no arguments, both flips are cleared.
		Flip(false, false);
	}
	
	public void Flip(boolean X, boolean Y) {
		FlipX = X;
		FlipY = Y;
	}
	
	public boolean IsAnimated() {
		return Animated;
	}
	
	public float GetCurrentFrame() {
		return currentFrame;
	}
	
	public float GetAnimationSpeed() {
		return animationSpeed;
	}
	
	public CSEShape GetTrajectory() {
		return Trajectory;
	}
	
	public float GetCurrentAngle() {
		return CurrentAngle;
	}
	
	public void Flip_X() {
		FlipX = !FlipX;
	}

	public void Flip_Y() {
		FlipY = !FlipY;
	}

	public boolean IsXFlipped() {
		return FlipX;
	}

	public boolean IsYFlipped() {
		return FlipY;
	}
	
	public void SetBackgroundColor(float alpha) {
		// The one-argument form uses black.
		SetBackgroundColor(alpha, 0, 0, 0);
	}
		
	public void SetBackgroundColor(float alpha, float r, float g, float b) {
		backA = alpha;
		backR = r;
		backG = g;
		backB = b;
	}
	
	public void SetBackgroundRect(TRect background) {
		backRect = background;
	}

	public void SetOnTransformationEnd(SECore.CSEEvent newEvent) {
		OnTransformationEnd = newEvent;
	}
	
	public void SetOnPaint(SECore.CSEEvent newEvent) {
		OnPaint = newEvent;
	}
	
	public void CaptureScreen() {
		// The capture target is set before the forced draw, so that draw is rendered into this
		// image's texture; a graphic must be assigned first.
		TRenderer.GetInstance().SetCaptureTexture(this.Image.GetImage().texture);
		SECore.ForceDraw();
	}
	
	/* Image graphic functions */
	public void SetGraphic(CSETexture newGraphic) {
		this.SetGraphic(newGraphic, 0, 0);
	}
		
	public void SetGraphic(CSETexture newGraphic, int PatternWidth) {
		this.SetGraphic(newGraphic, PatternWidth, 0);
	}
	
	/**
	 * Zero pattern sizes are passed through to the animation object unchanged.
	 */
	public void SetGraphic(CSETexture newGraphic, int patternWidth, int patternHeight)
	{
		this.Image.SetImage(newGraphic);
		this.Image.SetPatternHeight(patternHeight);
		this.Image.SetPatternWidth(patternWidth);
	}

	/* Image attribute functions */
	public CSETexture GetGraphic() { return this.Image.GetImage(); }
	
	public CSEAnimation GetAnimation() { return this.Image; }
	
	public void SetShadow() {
		// Default shadow: half alpha, offset 10 pixels right and down.
		SetShadow(true, 0.5f, 10, 10);
	}
	
	public void SetShadow(boolean enable) {
		SetShadow(enable, 0.5f, 10, 10);
	}
	
	public void SetShadow(boolean enable, float alpha, float offsetX, float offsetY) {
		drawShadow = enable;
		shadowAlpha = alpha;
		shadowX = offsetX;
		shadowY = offsetY;
	}
	
	public void SetShadowColor(TColor color) {
		shadowColor = color;
	}
}
