/*
 * Forwards mouse events to Caller and returns its result, or false when no Caller is set. It also
 * registers itself with the window manager as a mouse listener on movement.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TWindowManager;

public class CSEMouseTrap extends CSEWindow {

	public CSEWindow Caller;

	public CSEMouseTrap()
	{
		Caller = null;
	}


	public boolean OnMouseMove(TPoint Mouse)
	{
		// Registers on every move and removes itself on leave.
		TWindowManager.GetInstance().AddMouseListener(this);
		return Caller != null ? Caller.OnMouseMove(Mouse) : false;

	}

	public boolean OnMouseLeave()
	{
		TWindowManager.GetInstance().RemoveMouseListener(this);
		return Caller != null ? Caller.OnMouseLeave() : false;
	}

	public boolean OnMouseHover(TPoint Mouse)
	{
		return Caller != null ? Caller.OnMouseHover(Mouse) : false;
	}

	public boolean OnMouseDown(TPoint Mouse)
	{
		return Caller != null ? Caller.OnMouseDown(Mouse) : false;
	}

	public boolean OnMouseUp(TPoint Mouse)
	{
		return Caller != null ? Caller.OnMouseUp(Mouse) : false;
	}

}
