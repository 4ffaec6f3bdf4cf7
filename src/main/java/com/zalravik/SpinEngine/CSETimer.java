/*
 * Wraps window animation as a timer: each animation tick runs OnTick and arms one paint, and the
 * next Draw runs OnPaint with the blend mode changed and the drawing offset set to the window's
 * screen position. Enable and Disable start and stop the animation using Interval.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TWindow;

// Timer window
public class CSETimer extends CSEWindow {
    private SECore.CSEEvent OnTick = null;
    private SECore.CSEEvent OnPaint = null;
    private int Interval = SECore.FRAME_DELAY;
    private boolean canPaint = false;

    @Override
    public boolean OnTaskAnimate() {
        canPaint = true;
        if (OnTick != null)
            OnTick.Process();
        return true;
    }

    @Override
    public void Draw() {
        // canPaint limits OnPaint to one run per tick; with no paint handler it stays set.
        if (canPaint) {
            if (OnPaint != null) {
                SECoreRendering.ChangeBlendMode();
                TPoint pos = new TPoint();
                ClientToScreen(pos);
                SECoreRendering.SetDrawingOffset(pos.x, pos.y);
                OnPaint.Process();
                canPaint = false;
            }
        }
    }

    public void SetOnTickEvent(SECore.CSEEvent event) {
        OnTick = event;
    }

    public void SetOnPaintEvent(SECore.CSEEvent event) {
        OnPaint = event;
    }

    public void SetInterval(int value) {
        Interval = value;
        // Restarts the animation at once with the new interval, separately from Enable.
        StartWindowAnimation(value, true, false, true);
    }

    public int GetInterval() {
        return Interval;
    }

    @Override
    public void Enable() {
        SetFlags(TWindow.EStateFlags.kEnabled.getValue());
        StartWindowAnimation(Interval, true, false, true);
    }

    @Override
    public void Disable() {
        SetFlags(0);
        StopWindowAnimation();
    }

}
