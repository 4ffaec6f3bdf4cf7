/*
 * Runs a blinds transition between two captured buffers. The window is cut into BlindsCount slats.
 * Each slat of one buffer collapses to nothing while its corners are skewed by MaxOffset, then
 * each slat of the other buffer grows back from nothing with the skew reversed. PopIn or PopOut
 * resets CurrentRatio and picks which buffer goes first, UpdateEffect advances CurrentRatio by
 * PopupSpeed until it reaches 2, and OnDraw paints the current step through DrawSlicesPopIn or
 * DrawSlicesPopOut. BlindsSize stays equal to the window extent divided by the slat count, but
 * SetWindowSize and SetNumberOfBlinds only change it while the state is Effect_Static.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;

public class CSEBlindsDialog extends CSEEffectDialog {
    public enum BlindsDirection {
        Blinds_Vertical,
        Blinds_Horizontal
    }

    private BlindsDirection MoveDirection = BlindsDirection.Blinds_Vertical;
    /**
     * Added to CurrentRatio on each UpdateEffect call, so at the default 0.05 a full run from 0 to
     * 2 takes about 40 calls.
     */
    private float PopupSpeed = 0.05f;
    /**
     * Progress from 0 to 2: up to 1 the first buffer's slats close, and above 1 the second
     * buffer's slats open as 2 minus this value falls from 1 back to 0.
     */
    private float CurrentRatio = 0;
    /**
     * Pixel skew applied to slat corners at full ratio; set by PopIn or PopOut and reused by
     * TimerExpired.
     */
    private float MaxOffset = 0;
    /**
     * Default 80 with 10 blinds covers 800 pixels. The constructor, SetWindowSize and
     * SetBlindsDirection recompute this as window extent / BlindsCount.
     */
    private float BlindsSize = 80;
    private int BlindsCount = 10;
    private SECore.CSEEvent OnTimerExpire = null;
    private SECore.CSEEvent OnTransitionEnd = null;
    /**
     * Opaque colour painted under the slats, so it shows through the gaps as they shrink.
     */
    private float backR = 0, backG = 0, backB = 0;

    public CSEBlindsDialog() {
        super();
        // Sizes the window to the full screen; if State is Effect_Static at this point, this also
        // derives BlindsSize from the default 10 slats.
        SetWindowSize((int) SECoreRendering.GetScreenWidth(), (int) SECoreRendering.GetScreenHeight());
    }

    /**
     * Enables the dialog and restarts from ratio 0, with BackBuffer slats closing first and
     * FrontBuffer slats opening after.
     */
    public void PopIn(float aMaxOffset) {
        Enable();
        State = Effect_State.Effect_PopIn;
        FirstStep = true;
        CurrentRatio = 0;
        MaxOffset = aMaxOffset;
    }

    /**
     * Restarts from ratio 0 in the reverse buffer order; unlike PopIn it does not call Enable.
     */
    public void PopOut(float aMaxOffset) {
        State = Effect_State.Effect_PopOut;
        FirstStep = true;
        CurrentRatio = 0;
        MaxOffset = aMaxOffset;
    }

    /**
     * MoveDirection changes at once, but BlindsSize is recomputed for the new axis only when
     * SetNumberOfBlinds accepts the call, which requires the static state.
     */
    public void SetBlindsDirection(BlindsDirection newDirection) {
        MoveDirection = newDirection;
        SetNumberOfBlinds(BlindsCount);
    }

    public void SetPopupSpeed(float newPopupSpeed) {
        PopupSpeed = newPopupSpeed;
    }

    /**
     * Runs the caller's callback first, then starts the pop-out with the skew from the last PopIn
     * or PopOut.
     */
    protected void TimerExpired() {
        if (OnTimerExpire != null)
            OnTimerExpire.Process();
        PopOut(MaxOffset);
    }

    protected void UpdateStatic() { }

    /**
     * Returns true while CurrentRatio is below 2 and false from the call that reaches it, firing
     * OnTransitionEnd on every call made at or past 2. For example, speed 0.5 gives ratios 0.5, 1,
     * 1.5 and 2, so the fourth call fires the event and returns false.
     */
    protected boolean UpdateEffect() {
        CurrentRatio += PopupSpeed;
        if(CurrentRatio >= 2) {
            if (OnTransitionEnd != null)
                OnTransitionEnd.Process();
        }
        return CurrentRatio < 2;
    }

    protected void OnDraw() {
        // Nothing is drawn while static, and every state other than Effect_PopIn draws as a
        // pop-out.
        if (State != Effect_State.Effect_Static) {
            if (State == Effect_State.Effect_PopIn)
                DrawSlicesPopIn();
            else
                DrawSlicesPopOut();
        }
    }

    /**
     * Sizes one pattern of each buffer to one slat: screen-wide and BlindsSize tall for horizontal
     * slats, BlindsSize wide and screen-tall for vertical ones. The draw methods pass slat index i
     * as the pattern argument, and both buffers are limited to the window's current bounds.
     */
    protected void OnPostDrawInit() {
        UpdateBounds();
        if (MoveDirection == BlindsDirection.Blinds_Horizontal) {
            BackBuffer.SetPatternHeight(BlindsSize);
            BackBuffer.SetPatternWidth(SECoreRendering.GetScreenWidth());
            FrontBuffer.SetPatternHeight(BlindsSize);
            FrontBuffer.SetPatternWidth(SECoreRendering.GetScreenWidth());
        } else {
            BackBuffer.SetPatternHeight(SECoreRendering.GetScreenHeight());
            BackBuffer.SetPatternWidth(BlindsSize);
            FrontBuffer.SetPatternHeight(SECoreRendering.GetScreenHeight());
            FrontBuffer.SetPatternWidth(BlindsSize);
        }
        BackBuffer.SetUsedArea(UpdatedBounds.x1, UpdatedBounds.y1, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
        FrontBuffer.SetUsedArea(UpdatedBounds.x1, UpdatedBounds.y1, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
    }

    private void DrawSlicesPopIn() {
        float Left, Right, Top, Bottom;

        UpdateBounds();

        // Fills the window with the background colour first, so it shows wherever the slats no
        // longer cover.
        SECoreRendering.DrawSprite(UpdatedBounds, new TColor(backR, backG, backB, 1.0f));

        SetDrawPosition();
        switch (MoveDirection) {
            case Blinds_Horizontal:
                Right = UpdatedBounds.GetWidth();
                for (int i = 0; i < BlindsCount; i++) {
                    Top = i*BlindsSize;
                    Bottom = Top + BlindsSize;
                    // In the first half each BackBuffer slat loses BlindsSize*CurrentRatio of
                    // height, half from the top and half from the bottom, while its top edge is
                    // pulled in and its bottom edge pushed out by MaxOffset*CurrentRatio. With
                    // BlindsSize 80 and ratio 0.5, a slat runs from Top+20 to Bottom-20 and is 40
                    // pixels tall; at ratio 1 it is flat.
                    if (CurrentRatio <= 1.0f) {
                        BackBuffer.Paint(MaxOffset*CurrentRatio, (BlindsSize*CurrentRatio)/2.0f + Top,
                                Right - MaxOffset*CurrentRatio, (BlindsSize*CurrentRatio)/2.0f + Top,
                                Right + MaxOffset*CurrentRatio, Bottom - (BlindsSize*CurrentRatio)/2.0f,
                                -MaxOffset*CurrentRatio, Bottom - (BlindsSize*CurrentRatio)/2.0f,
                                i, SECore.UV_Spin.Spin_CW, 0, 0, false, false);
                    } else {
                        // The second half mirrors the first with Ratio falling from 1 to 0:
                        // FrontBuffer slats grow back from zero height with the top edge pushed
                        // out and the bottom pulled in, until they are plain slats at ratio 2.
                        float Ratio = 2 - CurrentRatio;

                        FrontBuffer.Paint(-MaxOffset*Ratio, (BlindsSize*Ratio)/2.0f + Top,
                                Right + MaxOffset*Ratio, (BlindsSize*Ratio)/2.0f + Top,
                                Right - MaxOffset*Ratio, Bottom - (BlindsSize*Ratio)/2.0f,
                                MaxOffset*Ratio, Bottom - (BlindsSize*Ratio)/2.0f,
                                i, SECore.UV_Spin.Spin_CW, 0, 0, false, false);
                    }
                }
                break;
            case Blinds_Vertical:
                Bottom = UpdatedBounds.GetHeight();
                for (int i = 0; i < BlindsCount; i++) {
                    Left = i*BlindsSize;
                    Right = Left + BlindsSize;
                    // Vertical slats lose BlindsSize*CurrentRatio of width, half from each side,
                    // while the left edge lengthens and the right edge shortens by
                    // MaxOffset*CurrentRatio at each end.
                    if (CurrentRatio <= 1.0f) {
                        BackBuffer.Paint((BlindsSize*CurrentRatio)/2.0f + Left, -MaxOffset*CurrentRatio,
                                Right - (BlindsSize*CurrentRatio)/2.0f, MaxOffset*CurrentRatio,
                                Right - (BlindsSize*CurrentRatio)/2.0f, Bottom - MaxOffset*CurrentRatio,
                                (BlindsSize*CurrentRatio)/2.0f + Left, MaxOffset*CurrentRatio + Bottom,
                                i, SECore.UV_Spin.Spin_CW, 0, 0, false, false);
                    } else {
                        // The skew is reversed here: FrontBuffer columns widen back with the left
                        // edge shortened and the right edge lengthened.
                        float Ratio = 2 - CurrentRatio;
                        FrontBuffer.Paint((BlindsSize*Ratio)/2.0f + Left, MaxOffset*Ratio,
                                Right - (BlindsSize*Ratio)/2.0f, -MaxOffset*Ratio,
                                Right - (BlindsSize*Ratio)/2.0f, MaxOffset*Ratio + Bottom,
                                (BlindsSize*Ratio)/2.0f + Left, Bottom - MaxOffset*Ratio,
                                i, SECore.UV_Spin.Spin_CW, 0, 0, false, false);
                    }
                }
                break;
        }
    }

    /**
     * Uses the same geometry as DrawSlicesPopIn with the buffers swapped: FrontBuffer slats close
     * during the first half and BackBuffer slats open during the second.
     */
    private void DrawSlicesPopOut() {
        UpdateBounds();

        SECoreRendering.DrawSprite(UpdatedBounds, new TColor(backR, backG, backB, 1.0f));

        SetDrawPosition();
        switch (MoveDirection) {
            case Blinds_Horizontal:
                float Right = UpdatedBounds.GetWidth();
                for (int i = 0; i < BlindsCount; i++) {
                    float Top = i*BlindsSize;
                    float Bottom = Top + BlindsSize;
                    if (CurrentRatio <= 1.0f) {
                        FrontBuffer.Paint(MaxOffset*CurrentRatio, (BlindsSize*CurrentRatio)/2.0f + Top,
                                Right - MaxOffset*CurrentRatio, (BlindsSize*CurrentRatio)/2.0f + Top,
                                Right + MaxOffset*CurrentRatio, Bottom - (BlindsSize*CurrentRatio)/2.0f,
                                -MaxOffset*CurrentRatio, Bottom - (BlindsSize*CurrentRatio)/2.0f,
                                i, SECore.UV_Spin.Spin_CW, 0, 0, false, false);
                    } else {
                        float Ratio = 2 - CurrentRatio;
                        BackBuffer.Paint(-MaxOffset*Ratio, (BlindsSize*Ratio)/2.0f + Top,
                                Right + MaxOffset*Ratio, (BlindsSize*Ratio)/2.0f + Top,
                                Right - MaxOffset*Ratio, Bottom - (BlindsSize*Ratio)/2.0f,
                                MaxOffset*Ratio, Bottom - (BlindsSize*Ratio)/2.0f,
                                i, SECore.UV_Spin.Spin_CW, 0, 0, false, false);
                    }
                }
                break;
            case Blinds_Vertical:
                float Bottom = UpdatedBounds.GetHeight();
                for (int i = 0; i < BlindsCount; i++) {
                    float Left = i * BlindsSize;
                    float Right2 = Left + BlindsSize;
                    if (CurrentRatio <= 1.0f) {
                        FrontBuffer.Paint((BlindsSize*CurrentRatio)/2.0f + Left, -MaxOffset*CurrentRatio,
                                Right2 - (BlindsSize*CurrentRatio)/2.0f, MaxOffset*CurrentRatio,
                                Right2 - (BlindsSize*CurrentRatio)/2.0f, Bottom - MaxOffset*CurrentRatio,
                                (BlindsSize*CurrentRatio)/2.0f + Left, MaxOffset*CurrentRatio + Bottom,
                                i, SECore.UV_Spin.Spin_CW, 0, 0, false, false);
                    } else {
                        float Ratio = 2 - CurrentRatio;
                        BackBuffer.Paint((BlindsSize*Ratio)/2.0f + Left, MaxOffset*Ratio,
                                Right2 - (BlindsSize*Ratio)/2.0f, -MaxOffset*Ratio,
                                Right2 - (BlindsSize*Ratio)/2.0f, MaxOffset*Ratio + Bottom,
                                (BlindsSize*Ratio)/2.0f + Left, Bottom - MaxOffset*Ratio,
                                i, SECore.UV_Spin.Spin_CW, 0, 0, false, false);
                    }
                }
                break;
        }
    }

    /**
     * Ignored unless static. Vertical slats use window width over the count and horizontal slats
     * use the height, so 800 wide with 8 blinds gives 100. Because the division is done in float,
     * a count of zero yields an infinite or NaN size instead of an exception.
     */
    public void SetNumberOfBlinds(int newCount) {
        if (State == Effect_State.Effect_Static) {
            BlindsCount = newCount;
            if (MoveDirection == BlindsDirection.Blinds_Vertical)
                BlindsSize = (float) GetWindowWidth() /newCount;
            else
                BlindsSize = (float) GetWindowHeight() /newCount;
        }
    }

    public void SetOnTimerExpire(SECore.CSEEvent newEvent) {
        OnTimerExpire = newEvent;
    }

    public void SetBackgroundColor(float r, float g, float b) {
        backR = r;
        backG = g;
        backB = b;
    }

    public void SetOnTransitionEnd(SECore.CSEEvent newEvent) {
        OnTransitionEnd = newEvent;
    }

    /**
     * Ignored unless static, so a running transition keeps its geometry. Otherwise it resizes the
     * window and re-derives BlindsSize from the new extent along the slat axis.
     */
    public void SetWindowSize(int nWidth, int nHeight) {
        if (State == Effect_State.Effect_Static) {
            super.SetWindowSize(nWidth, nHeight);
            if (MoveDirection == BlindsDirection.Blinds_Vertical)
                BlindsSize = (float) nWidth /BlindsCount;
            else
                BlindsSize = (float) nHeight /BlindsCount;
        }
    }
}
