/*
 * Swallows every mouse move, hover, press and release by returning true from each handler,
 * reporting all of them as handled.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TWindow;

public class CSEModalTrap extends TWindow {
    public CSEWindow Owner;

    public boolean OnMouseMove(TPoint point) {return true;} // eat it.
    public boolean OnMouseHover(TPoint point) {return true;} // eat it.
    public boolean OnMouseDown(TPoint point) {return true;} // eat it
    public boolean OnMouseUp(TPoint point) {return true;} // eat it.
}
