/*
 * Animates a mask rectangle between a zoom area and a target area and draws the dialog's frozen
 * buffers through it. ZoomOut or ZoomIn sets up the start, the target and per-step speeds. Each
 * UpdateEffect call then moves the mask, rescales and recenters the front buffer to match, cycles
 * the mask pattern, applies an optional alpha fade and reports whether anything moved. OnDraw
 * paints the scaled front buffer, the mask animation, the back buffer inside the mask and the
 * cover animation on top, using images supplied by SetZoomMask and SetZoomCover.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;

/**
 * An effect dialog that zooms a masked area of its frozen images
 * between a zoom area and a target area
 * 
 * @see CSEEffectDialog
 * 
 */

public class CSEZoomDialog extends CSEEffectDialog {

	/**
	 * Current pattern of ZoomMask, advanced by 0.15 per update and wrapped at the pattern count.
	 */
	private float MaskFrame;
	private TVec2 MaskCenter = new TVec2();
	private TVec2 CenterSpeed = new TVec2();
	private TVec2 MaskSize = new TVec2();
	private TVec2 SizeSpeed = new TVec2();
	private TVec2 TargetCenter = new TVec2();
	private TVec2 TargetSize = new TVec2();
	/**
	 * Mask size at which the buffer scale is 1; in both directions this is the zoom area's size.
	 */
	private TVec2 OriginalSize = new TVec2();
	private TVec2 OriginalBufferSize = new TVec2();
	/**
	 * Offset from the mask center to the screen center at scale 1; it is multiplied by the current
	 * scale to place the buffer.
	 */
	private TVec2 OriginalDistance = new TVec2();
	/**
	 * Mask size when the zoom began, the reference for UpdateEffect's speed factor.
	 */
	private TVec2 OriginalMaskSize = new TVec2();
	private TVec2 BufferCenter = new TVec2();
	private TVec2 BufferSize = new TVec2();
	private float fadeSpeed = 0.04f;
	private boolean fadeIn = false;
	private boolean fadeOut = false;

	CSEAnimation ZoomMask = new CSEAnimation();
	CSEAnimation ZoomCover = new CSEAnimation();
	private SECore.CSEEvent OnZoomEnd = null;

	public void release() {
		this.ZoomMask = null;
		this.ZoomCover = null;
		super.release();
	}

	/**
	 * Grows the mask from zoomArea to targetArea. Example: zoomArea (100,100)-(200,150),
	 * targetArea (0,0)-(800,600) and steps 20 give a 100x50 mask at (150,125), CenterSpeed (12.5,
	 * 8.75) and SizeSpeed (35, 27.5).
	 */
	public void ZoomOut(TRect zoomArea, TRect targetArea, float steps) {
		this.FirstStep = true;
		this.State = Effect_State.Effect_PopOut;
		this.MaskSize.x = zoomArea.x2 - zoomArea.x1;
		this.MaskSize.y = zoomArea.y2 - zoomArea.y1;
		this.MaskCenter.x = (zoomArea.x1 + zoomArea.x2) * 0.5f;
		this.MaskCenter.y = (zoomArea.y1 + zoomArea.y2) * 0.5f;
		TVec2 screenSize = new TVec2(targetArea.x2 - targetArea.x1,
				targetArea.y2 - targetArea.y1);
		TVec2 screenCenter = new TVec2((targetArea.x1 + targetArea.x2) / 2.0f,
				(targetArea.y1 + targetArea.y2) / 2.0f);
		this.CenterSpeed.x = (screenCenter.x - this.MaskCenter.x) / steps;
		this.CenterSpeed.y = (screenCenter.y - this.MaskCenter.y) / steps;
		this.SizeSpeed.x = (screenSize.x - this.MaskSize.x) / steps;
		this.SizeSpeed.y = (screenSize.y - this.MaskSize.y) / steps;
		this.TargetCenter.assign(screenCenter);
		this.TargetSize.assign(screenSize);
		this.MaskFrame = 0;

		this.OriginalSize.assign(this.MaskSize);
		this.OriginalBufferSize.x = SECoreRendering.GetScreenWidth();
		this.OriginalBufferSize.y = SECoreRendering.GetScreenHeight();
		// With an 800x600 screen and the example above, the offset is (250, 175).
		this.OriginalDistance.x = this.OriginalBufferSize.x / 2.0f
				- this.MaskCenter.x;
		this.OriginalDistance.y = this.OriginalBufferSize.y / 2.0f
				- this.MaskCenter.y;
		this.BufferSize.assign(this.OriginalBufferSize);
		this.OriginalMaskSize.assign(this.MaskSize);
	}

	/**
	 * Runs the same path backwards: the mask starts at targetArea and shrinks to zoomArea, so the
	 * speeds are negated and the zoom area becomes the target.
	 */
	public void ZoomIn(TRect zoomArea, TRect targetArea, float steps) {
		this.FirstStep = true;
		this.State = Effect_State.Effect_PopIn;
		this.MaskSize.x = zoomArea.x2 - zoomArea.x1;
		this.MaskSize.y = zoomArea.y2 - zoomArea.y1;
		this.MaskCenter.x = (zoomArea.x1 + zoomArea.x2) * 0.5f;
		this.MaskCenter.y = (zoomArea.y1 + zoomArea.y2) * 0.5f;
		TVec2 screenSize = new TVec2(targetArea.x2 - targetArea.x1,
				targetArea.y2 - targetArea.y1);
		TVec2 screenCenter = new TVec2((targetArea.x1 + targetArea.x2) / 2.0f,
				(targetArea.y1 + targetArea.y2) / 2.0f);
		this.CenterSpeed.x = -(screenCenter.x - this.MaskCenter.x) / steps;
		this.CenterSpeed.y = -(screenCenter.y - this.MaskCenter.y) / steps;
		this.SizeSpeed.x = -(screenSize.x - this.MaskSize.x) / steps;
		this.SizeSpeed.y = -(screenSize.y - this.MaskSize.y) / steps;
		this.TargetCenter.assign(this.MaskCenter);
		this.TargetSize.assign(this.MaskSize);
		this.MaskSize.assign(screenSize);
		this.MaskCenter.assign(screenCenter);
		this.MaskFrame = 0;

		// Scale is measured against the zoom area, so the buffer starts enlarged by
		// targetSize/zoomSize and reaches scale 1 at the end.
		this.OriginalSize.assign(this.TargetSize);
		this.OriginalBufferSize.x = SECoreRendering.GetScreenWidth();
		this.OriginalBufferSize.y = SECoreRendering.GetScreenHeight();
		this.OriginalDistance.x = this.OriginalBufferSize.x / 2.0f
				- this.TargetCenter.x;
		this.OriginalDistance.y = this.OriginalBufferSize.y / 2.0f
				- this.TargetCenter.y;
		this.BufferSize.assign(this.OriginalBufferSize);
		// Taken after the swap, so this is the starting size, the target area.
		this.OriginalMaskSize.assign(this.MaskSize);
	}

	protected void TimerExpired() {

	}

	protected void UpdateStatic() {

	}

	/**
	 * Moves the mask one step toward its target and returns true while any axis still had to move.
	 */
	protected boolean UpdateEffect() {
		TVec2 centerSpeed = new TVec2();
		TVec2 sizeSpeed = new TVec2();
		boolean stillMoving = false;
		float xFactor;
		float yFactor;
		// The factor is 0.5 at the start size and 1.0 at the target in either direction; an axis
		// whose size does not change is at its target. Steps equal to zero would divide by zero.
		if (this.TargetSize.x > this.OriginalMaskSize.x) {
			xFactor = 0.5f * ((this.MaskSize.x - this.OriginalMaskSize.x)
					/ (this.TargetSize.x - this.OriginalMaskSize.x) + 1);
		} else if (this.TargetSize.x < this.OriginalMaskSize.x) {
			xFactor = 0.5f * ((this.MaskSize.x - this.TargetSize.x)
					/ (this.OriginalMaskSize.x - this.TargetSize.x) + 1);
		} else {
			xFactor = 1;
		}
		if (this.TargetSize.y > this.OriginalMaskSize.y) {
			yFactor = 0.5f * ((this.MaskSize.y - this.OriginalMaskSize.y)
					/ (this.TargetSize.y - this.OriginalMaskSize.y) + 1);
		} else if (this.TargetSize.y < this.OriginalMaskSize.y) {
			yFactor = 0.5f * ((this.MaskSize.y - this.TargetSize.y)
					/ (this.OriginalMaskSize.y - this.TargetSize.y) + 1);
		} else {
			yFactor = 1;
		}
		// Stretches the factor by 20 around 0.5. A growing axis starts at 0.5x and speeds up to
		// 10.5x. A shrinking axis starts with a raw factor of 1.0, so 10.5x, and slows to 0.5x.
		// Halfway through the ZoomOut example, width 450 gives 0.5*(350/700+1) = 0.75, stretched
		// to 5.5, so the x center step is 12.5*5.5 = 68.75.
		xFactor = 0.5f + (xFactor - 0.5f) * 20;
		yFactor = 0.5f + (yFactor - 0.5f) * 20;
		centerSpeed.x = this.CenterSpeed.x * xFactor;
		centerSpeed.y = this.CenterSpeed.y * yFactor;
		sizeSpeed.x = this.SizeSpeed.x * xFactor;
		sizeSpeed.y = this.SizeSpeed.y * yFactor;

		// Each axis is clamped with min or max so it lands exactly on its target, which lets the
		// != checks end the motion. stillMoving is set before the step, so the update that reaches
		// the target still returns true.
		if (this.MaskCenter.x != this.TargetCenter.x) {
			stillMoving = true;
			if (this.MaskCenter.x < this.TargetCenter.x) {
				this.MaskCenter.x = Math.min(this.TargetCenter.x,
						this.MaskCenter.x + centerSpeed.x);
			} else {
				this.MaskCenter.x = Math.max(this.TargetCenter.x,
						this.MaskCenter.x + centerSpeed.x);
			}
		}
		if (this.MaskCenter.y != this.TargetCenter.y) {
			stillMoving = true;
			if (this.MaskCenter.y < this.TargetCenter.y) {
				this.MaskCenter.y = Math.min(this.TargetCenter.y,
						this.MaskCenter.y + centerSpeed.y);
			} else {
				this.MaskCenter.y = Math.max(this.TargetCenter.y,
						this.MaskCenter.y + centerSpeed.y);
			}
		}
		if (this.MaskSize.x != this.TargetSize.x) {
			stillMoving = true;
			if (this.MaskSize.x < this.TargetSize.x) {
				this.MaskSize.x = Math.min(this.TargetSize.x, this.MaskSize.x
						+ sizeSpeed.x);
			} else {
				this.MaskSize.x = Math.max(this.TargetSize.x, this.MaskSize.x
						+ sizeSpeed.x);
			}
		}
		if (this.MaskSize.y != this.TargetSize.y) {
			stillMoving = true;
			if (this.MaskSize.y < this.TargetSize.y) {
				this.MaskSize.y = Math.min(this.TargetSize.y, this.MaskSize.y
						+ sizeSpeed.y);
			} else {
				this.MaskSize.y = Math.max(this.TargetSize.y, this.MaskSize.y
						+ sizeSpeed.y);
			}
		}
		// Scales the screen-sized buffer with the mask and keeps the zoomed area under it. At the
		// end of the ZoomOut example the scale is (8, 12), the buffer is 6400x7200 and its center
		// is (400+250*8, 300+175*12) = (2400, 2400).
		TVec2 currentScale = new TVec2(this.MaskSize.x / this.OriginalSize.x,
				this.MaskSize.y / this.OriginalSize.y);
		this.BufferSize.x = this.OriginalBufferSize.x * currentScale.x;
		this.BufferSize.y = this.OriginalBufferSize.y * currentScale.y;
		this.BufferCenter.x = this.MaskCenter.x + this.OriginalDistance.x
				* currentScale.x;
		this.BufferCenter.y = this.MaskCenter.y + this.OriginalDistance.y
				* currentScale.y;

		// With 4 patterns the frame cycles about every 27 updates (4/0.15); with a single pattern
		// it stays at 0.
		if (this.ZoomMask.GetPatternCount() > 1) {
			this.MaskFrame += 0.15f;
			this.MaskFrame = SECore
					.FMOD(this.MaskFrame, this.ZoomMask.GetPatternCount());
		}
		// Fires on every update in which nothing moved, not only the first one.
		if (!stillMoving && this.OnZoomEnd != null){
			this.OnZoomEnd.Process();
		}
		// The fade runs before the zero check, so after FadeIn sets alpha to 0, alpha is already
		// above 0 by the check when fadeSpeed is positive.
		if (this.fadeIn) {
			this.SetAlpha(Math.min(this.alpha + this.fadeSpeed,
					1));
		}
		if (this.fadeOut) {
			// Clamping lets alpha reach exactly 0 so the check below fires; at the default 0.04
			// that takes about 25 updates from 1.
			this.SetAlpha(Math.max(this.alpha - this.fadeSpeed,
					0));
		}
		// A fully faded dialog disables itself, which with AutoDelete also destroys it, and
		// reports no motion.
		if (this.alpha == 0) {
			this.Disable();
			stillMoving = false;
		}
		return stillMoving;

	}

	protected void OnPostDrawInit() {

	}

	protected void OnDraw() {
		if (this.State != Effect_State.Effect_Static) {
			// The front buffer is drawn scaled to BufferSize around BufferCenter. The back buffer
			// uses maskRect as both source and destination, so it shows unscaled inside the mask.
			TRect maskRect = new TRect(
					this.MaskCenter.x - this.MaskSize.x / 2,
					this.MaskCenter.y - this.MaskSize.y / 2,
					this.MaskCenter.x + this.MaskSize.x / 2,
					this.MaskCenter.y + this.MaskSize.y / 2);

			SECoreRendering.ChangeBlendMode();
			this.FrontBuffer.Paint(this.BufferCenter.x
					- this.BufferSize.x / 2,
					this.BufferCenter.y - this.BufferSize.y / 2,
					this.BufferCenter.x + this.BufferSize.x / 2,
					this.BufferCenter.y + this.BufferSize.y / 2,
					0);
			// Depth write and test stay on for the mask and for the back-buffer sprite at depth
			// 1.0, and are turned off before the cover is painted.
			TRenderer.GetInstance().SetZBufferWrite(true);
			TRenderer.GetInstance().SetZBufferTest(true);
			SECoreRendering.ChangeBlendMode(TRenderer.EBlendMode.kBlendAdditiveAlpha);
			this.ZoomMask.Paint(maskRect.x1, maskRect.y1, maskRect.x2,
					maskRect.y2, this.MaskFrame);
			SECoreRendering.SetDrawingDepth(1.0f);
			SECoreRendering.ChangeBlendMode();
			SECoreRendering.DrawSprite(this.BackBuffer.GetImage(), maskRect, maskRect,
					new TColor(1.0f, 1.0f, 1.0f, 1.0f),
					0.0f, false, false);
			SECoreRendering.SetDrawingDepth();
			TRenderer.GetInstance().SetZBufferTest(false);
			TRenderer.GetInstance().SetZBufferWrite(false);
			this.ZoomCover.Paint(maskRect.x1, maskRect.y1, maskRect.x2,
					maskRect.y2, this.MaskFrame);
		}
	}

	public void FadeIn() {
		this.fadeIn = true;
		this.fadeOut = false;
		// Starts fully transparent; SetAlpha also sets the alpha of child windows.
		this.SetAlpha(0);
	}

	public void FadeOut() {
		this.fadeIn = false;
		this.fadeOut = true;
		this.SetAlpha(1);
	}

	public void SetFadeSpeed(float speed) {
		this.fadeSpeed = speed;
	}

	public void SetZoomMask(CSETexture image, int patternWidth,
			int patternHeight) {
		// A null image is ignored, so the previous image and pattern size stay in place.
		if (image != null) {
			this.ZoomMask.SetImage(image);
			this.ZoomMask.SetPatternWidth(patternWidth);
			this.ZoomMask.SetPatternHeight(patternHeight);
		}
	}

	public void SetZoomCover(CSETexture image, int patternWidth,
			int patternHeight) {
		if (image != null) {
			this.ZoomCover.SetImage(image);
			this.ZoomCover.SetPatternWidth(patternWidth);
			this.ZoomCover.SetPatternHeight(patternHeight);
		}
	}

	public void SetOnZoomEnd(SECore.CSEEvent onZoomEnd) {
		this.OnZoomEnd = onZoomEnd;
	}

}
