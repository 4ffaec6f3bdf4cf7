package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRect;

import java.util.HashMap;

/**
 * Transition dialog whose captured image is cut into strips. On pop-in the strips slide in one
 * after another, overshoot their place and bounce back onto it; on pop-out they slide on off the
 * screen in the same order.
 */
public class CSESlicedDialog extends CSEEffectDialog
{
	/**
	 * Codes 0-3 move vertical strips, 4-7 horizontal ones. Bit 1 reverses the movement (down or
	 * right without it) and bit 0 launches from the other end (left or top without it).
	 */
	public enum SliceDirection
	{
		/**
		 * For example, Slice_RightToLeftFromBottom is 7: at least 4, so horizontal strips; bit 1
		 * moves them left; bit 0 launches the bottom strip first.
		 */
		Slice_TopToBottomFromLeft(0), Slice_TopToBottomFromRight(1), Slice_BottomToTopFromLeft(2), Slice_BottomToTopFromRight(3),
		Slice_LeftToRightFromTop(4), Slice_LeftToRightFromBottom(5), Slice_RightToLeftFromTop(6), Slice_RightToLeftFromBottom(7);

		private static HashMap<Integer, SliceDirection> mappings;
		private int intValue;

		/**
		 * Enum constants are built before the enum's static initialisers run, so the map is
		 * created lazily on first use from a constructor.
		 */
		private static synchronized HashMap<Integer, SliceDirection> getMappings()
		{
			if (mappings == null)
				mappings = new HashMap<Integer, SliceDirection>();
			return mappings;
		}

		SliceDirection(int value)
		{
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue()
		{
			return intValue;
		}

		public static SliceDirection forValue(int value)
		{
			// Codes outside 0 to 7 give null.
			return getMappings().get(value);
		}
	};

	/**
	 * Launch stagger in ms, slide speed in pixels per step; the overshoot is the strip length
	 * divided by BOUNCE_BACK_DISTANCE and the bounce back runs at speed / BOUNCE_BACK_FACTOR.
	 */
	private static int SLICE_DELAY = 100;
	private static float SLICE_SPEED = 40.0f;
	private static int BOUNCE_BACK_DISTANCE = 10;
	private static float BOUNCE_BACK_FACTOR = 4.0f;

	private SliceDirection MoveDirection = SliceDirection.Slice_TopToBottomFromLeft;
	private int SliceCount = 5;
	/**
	 * Progress of each strip in launch order, along its movement: negative before its place, 0 at
	 * rest. Stage is 0 while sliding, 1 while bouncing back and 2 when done.
	 */
	private float[] Offset = new float[0];
	private int[] Stage = new int[0];
	private int Elapsed;
	private float AreaWidth, AreaHeight;
	private float xBorder, yBorder;
	private float backgroundAlpha = 1.0f;
	private float backgroundTargetAlpha = 1.0f;
	private SECore.CSEReelEvent OnSliceLand = null;
	private SECore.CSEReelEvent OnSliceBouncedBack = null;
	private SECore.CSEEvent OnTimerExpire = null;

	public CSESlicedDialog()
	{
		super();
	}

	private boolean IsVertical()
	{
		return MoveDirection.getValue() < 4;
	}

	private void StartSlices(float start)
	{
		// New arrays on every pop make a changed SliceCount take effect, and all stages start at
		// 0.
		Offset = new float[SliceCount];
		Stage = new int[SliceCount];
		for (int k = 0; k < SliceCount; k++)
			Offset[k] = start;
		Elapsed = 0;
	}

	/**
	 * The strips start a full screen away, so they come in from outside the screen.
	 */
	public void PopIn()
	{
		Enable();
		State = Effect_State.Effect_PopIn;
		FirstStep = true;
		StartSlices(-(IsVertical() ? SECoreRendering.GetScreenHeight() : SECoreRendering.GetScreenWidth()));
	}

	public void PopOut()
	{
		if (becomeOpaque)
			SetOpaque(false);
		State = Effect_State.Effect_PopOut;
		FirstStep = true;
		// Pop-out starts every strip at rest and moves it a full screen length away.
		StartSlices(0);
	}

	public void SetSliceDirection(SliceDirection direction)
	{
		// Direction and count change only while static, because the offsets and patterns of a
		// running effect are sized for the current ones.
		if (State == Effect_State.Effect_Static)
			MoveDirection = direction;
	}

	public void SetNumberOfSlices(int count)
	{
		if (State == Effect_State.Effect_Static)
			SliceCount = count;
	}

	/**
	 * Fired with the strip's launch index when it overshoots its place, during pop-in only.
	 */
	public void SetOnSliceLand(SECore.CSEReelEvent newEvent)
	{
		OnSliceLand = newEvent;
	}

	/**
	 * Fired with the strip's launch index when it comes to rest, during pop-in only.
	 */
	public void SetOnSliceBouncedBack(SECore.CSEReelEvent newEvent)
	{
		OnSliceBouncedBack = newEvent;
	}

	public void SetOnTimerExpire(SECore.CSEEvent newEvent)
	{
		OnTimerExpire = newEvent;
	}

	/**
	 * Extends the sliced area right and down, so a drop shadow moves with the dialog.
	 */
	public void SetBorder(float x, float y)
	{
		xBorder = x;
		yBorder = y;
	}

	public void FadeBackground()
	{
		FadeBackground(1.0f, 0.5f);
	}

	/**
	 * Start and end are background alphas, as in CSEDialog: the screen is dimmed by 1 - alpha.
	 */
	public void FadeBackground(float start, float end)
	{
		backgroundAlpha = start;
		backgroundTargetAlpha = end;
	}

	private void StepBackground()
	{
		if (backgroundAlpha < backgroundTargetAlpha)
			backgroundAlpha = Math.min(backgroundTargetAlpha, backgroundAlpha + 0.025f);
		if (backgroundAlpha > backgroundTargetAlpha)
			backgroundAlpha = Math.max(backgroundTargetAlpha, backgroundAlpha - 0.025f);
	}

	protected void TimerExpired()
	{
		if (OnTimerExpire != null)
			OnTimerExpire.Process();
		PopOut();
	}

	protected void UpdateStatic()
	{
		StepBackground();
	}

	/**
	 * Strip k starts moving k * SLICE_DELAY ms after the first draw. Returns false once every strip
	 * is done.
	 */
	protected boolean UpdateEffect()
	{
		StepBackground();
		if (FirstStep)
			return true;
		float length = IsVertical() ? GetWindowHeight() : GetWindowWidth();
		float distance = IsVertical() ? SECoreRendering.GetScreenHeight() : SECoreRendering.GetScreenWidth();
		// The overshoot is a tenth of the strip length: 40 pixels for a 400-pixel window.
		float overshoot = length / BOUNCE_BACK_DISTANCE;
		boolean moving = false;
		for (int k = 0; k < SliceCount; k++)
		{
			if (Stage[k] != 2 && Elapsed >= k * SLICE_DELAY)
			{
				if (State == Effect_State.Effect_PopOut)
				{
					// The clamps in this method land each strip exactly on its target, so the
					// equality tests that end a stage always hold.
					Offset[k] = Math.min(distance, Offset[k] + SLICE_SPEED);
					if (Offset[k] == distance)
						Stage[k] = 2;
				}
				else if (Stage[k] == 0)
				{
					Offset[k] = Math.min(overshoot, Offset[k] + SLICE_SPEED);
					if (Offset[k] == overshoot)
					{
						Stage[k] = 1;
						if (OnSliceLand != null)
							OnSliceLand.Process(k);
					}
				}
				else
				{
					// The bounce back moves 10 pixels a step, so a 40-pixel overshoot settles in 4
					// steps.
					Offset[k] = Math.max(0, Offset[k] - SLICE_SPEED / BOUNCE_BACK_FACTOR);
					if (Offset[k] == 0)
					{
						Stage[k] = 2;
						if (OnSliceBouncedBack != null)
							OnSliceBouncedBack.Process(k);
					}
				}
			}
			// Strips not launched yet also count as moving.
			if (Stage[k] != 2)
				moving = true;
		}
		// Elapsed grows by 33 ms a step, so strip 3, due at 300 ms, starts on the eleventh step,
		// when Elapsed reaches 330.
		Elapsed += SECore.FRAME_DELAY;
		return moving;
	}

	/**
	 * Frame i of the front buffer is strip i. The pattern is made a hair smaller than a strip so
	 * that rounding cannot lose the last frame.
	 */
	protected void OnPostDrawInit()
	{
		UpdateBounds();
		// The area is clipped at the right and bottom screen edges.
		AreaWidth = Math.min(UpdatedBounds.GetWidth() + xBorder, SECoreRendering.GetScreenWidth() - UpdatedBounds.x1);
		AreaHeight = Math.min(UpdatedBounds.GetHeight() + yBorder, SECoreRendering.GetScreenHeight() - UpdatedBounds.y1);
		FrontBuffer.SetUsedArea(UpdatedBounds.x1, UpdatedBounds.y1, (int) AreaWidth, (int) AreaHeight);
		// A 500-pixel area in 5 strips gives a pattern 99.99 wide, so frame 4 still fits in the
		// buffer.
		FrontBuffer.SetPatternWidth(IsVertical() ? AreaWidth / SliceCount - 0.01f : AreaWidth);
		FrontBuffer.SetPatternHeight(IsVertical() ? AreaHeight : AreaHeight / SliceCount - 0.01f);
	}

	private void DrawBackground()
	{
		if (backgroundAlpha < 1.0f)
		{
			SECoreRendering.SetDrawingOffset();
			// The screen is covered with black at 1 - alpha opacity: alpha 0.5 dims it by half.
			SECoreRendering.DrawSprite(new TRect(0, 0, (int) SECoreRendering.GetScreenWidth(), (int) SECoreRendering.GetScreenHeight()),
					new TColor(0.0f, 0.0f, 0.0f, 1.0f - backgroundAlpha));
			// Restores the window's own draw position after drawing in screen coordinates.
			SetDrawPosition();
		}
	}

	protected void OnDrawInit()
	{
		DrawBackground();
	}

	/**
	 * An opaque dialog hides the screen behind it while popping in, so the captured back buffer is
	 * painted first.
	 */
	protected void OnDraw()
	{
		if (State == Effect_State.Effect_PopIn && becomeOpaque)
		{
			SECoreRendering.SetDrawingOffset();
			SECoreRendering.DrawSprite(BackBuffer.GetImage(), new TRect(0, 0, (int) SECoreRendering.GetScreenWidth(),
					(int) SECoreRendering.GetScreenHeight()), new TColor(1, 1, 1, 1), 0, false, false);
			SetDrawPosition();
		}
		DrawBackground();
		if (State == Effect_State.Effect_Static)
			return;
		int value = MoveDirection.getValue();
		float sign = ((value & 2) == 0) ? 1.0f : -1.0f;
		for (int k = 0; k < SliceCount; k++)
		{
			// With bit 0 set, launch index 0 paints the last strip, so strips launch from the
			// other end.
			int i = ((value & 1) == 0) ? k : SliceCount - 1 - k;
			float d = sign * Offset[k];
			if (IsVertical())
			{
				float w = AreaWidth / SliceCount;
				FrontBuffer.Paint(i * w, d, (i + 1) * w, AreaHeight + d, i);
			}
			else
			{
				float h = AreaHeight / SliceCount;
				FrontBuffer.Paint(d, i * h, AreaWidth + d, (i + 1) * h, i);
			}
		}
	}
}
