/*
 * Wraps TWindow so callers work in design units while the base window stores screen pixels:
 * setters multiply by SECoreRendering.GetScreenResize, and getters divide and truncate back. It
 * also holds an alpha/RGB tint, and the alpha is pushed to child windows through a
 * CSEWindowSpider. Enable and Disable start or stop the window animation on the engine clock and
 * handle auto-delete. A modal window is paired with a CSEModalTrap that is pushed on
 * SECore.ModalStack and follows the window's flags, depth and release. SECore.ArrangeModalWindows
 * runs after each adoption or depth change.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

/**
 * A child class of TWindow that deals with screen resize
 * @see TWindow
 * 
 */
public class CSEWindow extends TWindow {

	// added before truncating to int so rounding errors from the resize factor don't lose a pixel
	static float ERROR_CORRECTION = 0.1f;

	/**
	 * Reused by GetWindowPos, so every call returns this same object overwritten with the current
	 * position.
	 */
	protected TPoint mWindowPos = new TPoint();
	/**
	 * Bounds in design units, refreshed from mRect by UpdateBounds on each OnTaskAnimate tick.
	 */
	protected TRect UpdatedBounds = new TRect();

	private TPoint corner = new TPoint();

	protected boolean AutoDelete;
	protected String CSEName;

	/**
	 * Start at 1.0; ChildSpider passes only alpha on to child windows, while red, green and blue
	 * stay on this window.
	 */
	protected float alpha = 1.0f;
	protected float blue = 1.0f;
	protected float green = 1.0f;
	protected float red = 1.0f;

	protected CSEWindowSpider ChildSpider = new CSEWindowSpider();
	protected SECore.CSEEvent OnRelease;
	protected boolean Modal;

	public CSEModalTrap ModalTrap;

	public CSEWindow() {
		// Caller becomes thisPtr in SetChildrenAlpha, the source of the alpha copied to each
		// child.
		this.ChildSpider.Caller = this;
		this.ChildSpider.OnProcess = new SECore.CSEWindowEvent() {

			@Override
			public void Process(TWindow child, Object self) {
				SetChildrenAlpha(child, self);
			}
		};
		this.OnRelease = null;
		// Goes through the overridden SetWindowPos and SetWindowSize, so 800x600 design units are
		// scaled by the current screen resize.
		this.SetBounds(0, 0, 800, 600);
		this.Modal = false;
		this.ModalTrap = new CSEModalTrap();
		this.ModalTrap.SetWindowSize(800, 600);
		this.ModalTrap.Owner = this;
		// Appends the trap's hash code to its name; Equals identifies a modal window by this trap
		// name.
		this.ModalTrap.SetName("ModalTrap" + this.ModalTrap.hashCode());
	}

	/**
	 * Converts mRect pixels back to design units. Example: resize.x 1.5 and mRect.x1 150 give
	 * 150/1.5 + 0.1 = 100.1, stored as 100.
	 */
	protected void UpdateBounds() {
		TVec2 resize = SECoreRendering.GetScreenResize();
		this.UpdatedBounds.x1 = (int) (this.mRect.x1 / resize.x + CSEWindow.ERROR_CORRECTION);
		this.UpdatedBounds.x2 = (int) (this.mRect.x2 / resize.x + CSEWindow.ERROR_CORRECTION);
		this.UpdatedBounds.y1 = (int) (this.mRect.y1 / resize.y + CSEWindow.ERROR_CORRECTION);
		this.UpdatedBounds.y2 = (int) (this.mRect.y2 / resize.y + CSEWindow.ERROR_CORRECTION);
	}

	/**
	 * Spider callback: copies the caller's alpha to a CSEWindow child, whose own SetAlpha then
	 * runs its spider over that child's children.
	 */
	protected static void SetChildrenAlpha(TWindow child, Object thisPtr) {
		if (child instanceof CSEWindow) {
			((CSEWindow) child).SetAlpha(((CSEWindow) thisPtr).GetAlpha());
		}
	}

	/**
	 * Pairs with DisableChildren: only children whose flags equal exactly kChecked are re-enabled.
	 * A CSEWindow goes through Enable so its animation and modal trap are handled, and other
	 * windows just get kEnabled.
	 */
	protected static void EnableChildren(TWindow child, Object thisPtr) {
		if (child.GetFlags() == EStateFlags.kChecked.getValue()) {
			if (child instanceof CSEWindow) {
				((CSEWindow) child).Enable();
			} else {
				child.SetFlags(EStateFlags.kEnabled.getValue());
			}
		}
	}

	/**
	 * Disables each enabled child, then replaces its flags with kChecked so EnableChildren can
	 * tell which children it turned off. Children that were already disabled stay unmarked. A
	 * CSEWindow with AutoDelete reaches SECore's destroy call inside Disable.
	 */
	protected static void DisableChildren(TWindow child, Object thisPtr) {
		if (child.IsEnabled()) {
			if (child instanceof CSEWindow) {
				((CSEWindow) child).Disable();
			}
			child.SetFlags(EStateFlags.kChecked.getValue());
		}

	}

	/**
	 * Sets the drawing offset to this window's client origin, converted by ClientToScreen with
	 * resize on, so the offset is in design units.
	 */
	protected void SetDrawPosition() {
		this.corner.x = 0;
		this.corner.y = 0;
		this.ClientToScreen(corner);
		SECoreRendering.SetDrawingOffset(corner.x, corner.y);
	}

	/**
	 * Runs OnRelease first while the window is still whole, then unlinks the modal trap before the
	 * base release.
	 */
	public void release() {
		if (this.OnRelease != null) {
			this.OnRelease.Process();
		}
		if (this.Modal) {
			// A trap still on the stack is removed from it, orphans this window, loses its owner
			// and is taken from its own parent.
			if (SECore.ModalStack.contains(this.ModalTrap)) {
				SECore.ModalStack.remove(this.ModalTrap);
				this.ModalTrap.OrphanChild(this);
				this.ModalTrap.Owner = null;
				if (this.ModalTrap.GetParent() != null) {
					this.ModalTrap.GetParent().OrphanChild(this.ModalTrap);
				}
				this.ModalTrap = null;
			}
		} else {
			this.ModalTrap = null;
		}
		super.release();
	}

	public boolean OnTaskAnimate() {
		this.UpdateBounds();
		return true;
	}

	/**
	 * sets the alpha/RGB color of this window and all its children windows.
	 */
	public void SetColor(float newAlpha, float newRed, float newGreen,
			float newBlue) {
		this.red = newRed;
		this.green = newGreen;
		this.blue = newBlue;
		this.alpha = newAlpha;
		this.ForEachChild(this.ChildSpider, false);
	}

	/**
	 * sets the alpha of this window and all its children windows.
	 */
	public void SetAlpha(float newAlpha) {

		this.alpha = newAlpha;
		this.ForEachChild(this.ChildSpider, false);
	}

	/**
	 * gets the alpha of this window
	 */
	public float GetAlpha() {
		return this.alpha;
	}

	/**
	 * Does nothing when already enabled, so repeated calls do not restart the animation; the
	 * animation starts only when the window has a parent.
	 */
	public void Enable() {
		if (!this.IsEnabled()) {
			this.SetFlags(EStateFlags.kEnabled.getValue());
			if (this.GetParent() != null) {
				this.StartWindowAnimation(SECore.FRAME_DELAY, true, false, true);
			}
			if (this.Modal) {
				this.ModalTrap.SetFlags(EStateFlags.kEnabled.getValue());
			}
		}
	}

	public void Disable() {
		this.SetFlags(0); // remove all flags
		this.StopWindowAnimation();
		if (this.Modal) {
			this.ModalTrap.SetFlags(0);
		}
		// With AutoDelete, a modal window destroys its trap through SECore.DestroyGameWindow and a
		// plain one destroys itself.
		if (this.AutoDelete) {
			if (this.Modal) {
				SECore.DestroyGameWindow(this.ModalTrap);
			} else {
				SECore.DestroyThisPtr(this);
			}
		}
	}

	public void SetOnRelease(SECore.CSEEvent value) {
		this.OnRelease = value;
	}

	public SECore.CSEEvent GetOnRelease() {
		return this.OnRelease;
	}

	/**
	 * Returns true only when the child already belongs to this window, and then nothing changes. A
	 * null child returns false, and so does a newly adopted one.
	 */
	public boolean AdoptChild(TWindow child, boolean initWindowAnim) {
		if (child == null) {
			return false;
		}
		// IsChild looks children up by name, so an unnamed child is given one from toString.
		if (child.GetName() == null) {
			child.SetName(child.toString());
		}
		TWindow parent = child.GetParent();
		if (parent == this) {
			return true;
		}
		if (parent != null) {
			parent.OrphanChild(child);
		}

		if (child instanceof CSEWindow) {
			CSEWindow wchild = (CSEWindow) child;

			// A modal child is adopted without the base window animation. The initWindowAnim block
			// below still starts one when requested.
			if (wchild.GetModal()) {
				super.AdoptChild(child, false);
			} else {
				super.AdoptChild(child, initWindowAnim);
			}

		} else {
			super.AdoptChild(child, initWindowAnim);
		}

		if (initWindowAnim) {
			if (child instanceof CSEWindow) {
				((CSEWindow) child).StartWindowAnimation(SECore.FRAME_DELAY,
						true, false, true);
			} else {
				child.StartWindowAnimation(SECore.FRAME_DELAY, true, false, true);
			}
		}

		SECore.ArrangeModalWindows();
		return false;
	}

	public void StartWindowAnimation(long delay, boolean autoRepeat,
			boolean resetTime, boolean forceFrequency) {
		super.StartWindowAnimation(delay, autoRepeat, resetTime, forceFrequency);
		// Done after super so the engine clock applies to the animation the base call started.
		this.GetWindowAnim().SetClock(SECore.EngineClock);
	}

	public void Pause() {
		this.GetWindowAnim().Pause();
	}

	public void Unpause(long delay, boolean autoRepeat,
			boolean resetTime, boolean forceFrequency) {
		this.GetWindowAnim().SetDelay(delay, autoRepeat, resetTime,
				forceFrequency);
	}

	public void BringToFront() {
		this.SetWindowDepth(EDepth.kFrontMost);
	}

	public void SendToBack() {

		this.SetWindowDepth(EDepth.kBackMost);
	}

	public void SetBounds(int x, int y, int width, int height) {

		this.SetWindowPos(x, y);
		this.SetWindowSize(width, height);
	}

	public void SetBoundsRect(int left, int top, int right, int bottom) {

		this.SetWindowPos(left, top);
		this.SetWindowSize(right - left, bottom - top);
	}

	/**
	 * Scales design units to pixels with truncation. Example: width 800 with resize.x 1.6 stores
	 * 1280, and GetWindowWidth returns 1280/1.6 + 0.1 = 800.1, so 800.
	 */
	public void SetWindowSize(int width, int height) {
		TVec2 resize = SECoreRendering.GetScreenResize();
		super.SetWindowSize((int) (width * resize.x),
				(int) (height * resize.y));
	}

	public void SetWindowPos(int x, int y) {
		TVec2 resize = SECoreRendering.GetScreenResize();
		super.SetWindowPos((int) (x * resize.x),
				(int) (y * resize.y));
	}

	/**
	 * Scales the given point in place, so the caller's TPoint ends up in pixels.
	 */
	public void SetWindowPos(TPoint pos) {
		TVec2 resize = SECoreRendering.GetScreenResize();
		pos.x = (int) (pos.x * resize.x);
		pos.y = (int) (pos.y * resize.y);
		super.SetWindowPos(pos);
	}

	public TPoint GetWindowPos() {
		TVec2 resize = SECoreRendering.GetScreenResize();
		this.mWindowPos.x = (int) (this.mRect.x1 / resize.x + CSEWindow.ERROR_CORRECTION);
		this.mWindowPos.y = (int) (this.mRect.y1 / resize.y + CSEWindow.ERROR_CORRECTION);
		return this.mWindowPos;
	}

	public int GetWindowWidth() {
		TVec2 resize = SECoreRendering.GetScreenResize();
		return (int) (super.GetWindowWidth() / resize.x + CSEWindow.ERROR_CORRECTION);
	}

	public int GetWindowHeight() {
		TVec2 resize = SECoreRendering.GetScreenResize();
		return (int) (super.GetWindowHeight() / resize.y + CSEWindow.ERROR_CORRECTION);
	}

	/**
	 * The origin is always 0,0 and the size is in design units. This overload returns a new TRect,
	 * while the one below fills the caller's.
	 */
	public TRect GetClientRect() {
		TVec2 resize = SECoreRendering.GetScreenResize();
		TRect rect = new TRect();
		rect.x1 = 0;
		rect.y1 = 0;
		rect.x2 = (int) (super.GetWindowWidth() / resize.x + CSEWindow.ERROR_CORRECTION);
		rect.y2 = (int) (super.GetWindowHeight() / resize.y + CSEWindow.ERROR_CORRECTION);
		return rect;

	}

	public void GetClientRect(TRect rect) {
		TVec2 resize = SECoreRendering.GetScreenResize();
		rect.x1 = 0;
		rect.y1 = 0;
		rect.x2 = (int) (super.GetWindowWidth() / resize.x + CSEWindow.ERROR_CORRECTION);
		rect.y2 = (int) (super.GetWindowHeight() / resize.y + CSEWindow.ERROR_CORRECTION);

	}

	/**
	 * With useResize the point is scaled to pixels, converted by the base class without resize,
	 * then scaled back. Example: resize 1.5 turns point.x 10 into 15, a window offset of 300 gives
	 * 315, and 315/1.5 + 0.1 = 210.1 returns 210.
	 */
	public void ClientToScreen(TPoint point, boolean useResize) {
		if (useResize) {
			TVec2 resize = SECoreRendering.GetScreenResize();
			point.x = (int) (point.x * resize.x);
			point.y = (int) (point.y * resize.y);
		}
		super.ClientToScreen(point, false);
		if (useResize) {
			TVec2 resize = SECoreRendering.GetScreenResize();
			point.x = (int) (point.x / resize.x + CSEWindow.ERROR_CORRECTION);
			point.y = (int) (point.y / resize.y + CSEWindow.ERROR_CORRECTION);
		}
	}

	public void ClientToScreen(TPoint point) {
		this.ClientToScreen(point, true);
	}

	public boolean IsChild(TWindow child) {
		if (child == null) {
			return false;
		}
		// True only if the lookup by the child's name returns this very object, so a different
		// window found under the same name gives false.
		if (this.GetChildWindow(child.GetName(), -1L) == child) {
			return true;
		}
		return false;
	}

	/**
	 * Acts only on a change. Turning modal off expects the trap to have a parent, since the trap
	 * is orphaned from it. In both cases the window is then passed to SECore.AdoptChild.
	 */
	public void SetModal(boolean value) {
		if (this.Modal != value) {
			this.Modal = value;
			if (value) {
				SECore.ModalStack.add(this.ModalTrap);
			} else {
				SECore.ModalStack.remove(this.ModalTrap);
				this.ModalTrap.GetParent().OrphanChild(this.ModalTrap);
			}
			SECore.AdoptChild(this);
		}
	}

	public boolean GetModal() {
		return this.Modal;
	}

	public void SetWindowDepth(EDepth depth) {
		super.SetWindowDepth(depth);
		if (this.Modal) {
			// Gives the trap the same depth as its modal window.
			SECore.SetModalDepth(this.ModalTrap, depth);
		}
		SECore.ArrangeModalWindows();
	}

	public void SetWindowDepth(TWindow inFrontOf) {
		super.SetWindowDepth(inFrontOf);
		// The trap follows only when the reference window is a CSEWindow, and it is placed
		// relative to that window's trap; otherwise only this window moves.
		if (this.Modal) {
			if (inFrontOf instanceof CSEWindow) {
				SECore.SetModalDepth(this.ModalTrap, ((CSEWindow) inFrontOf).ModalTrap);
			}
		}
		SECore.ArrangeModalWindows();
	}

	public void SetAutoDelete() {
		this.SetAutoDelete(true);
	}

	public void SetAutoDelete(boolean value) {
		this.AutoDelete = value;
	}

	public boolean Equals(TWindow window) {
		// A modal window is matched by its trap's name and any other window by its own name;
		// CSEName plays no part.
		if (this.Modal) {
			return this.ModalTrap.GetName() == window.GetName();
		} else {
			return this.GetName() == window.GetName();
		}
	}

	/**
	 * Sets CSEName only; the TWindow name returned by GetName is unchanged.
	 */
	public void SetWindowName(String name) {
		this.CSEName = name;
	}

}
