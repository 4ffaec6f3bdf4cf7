/*
 * Implements a push button that paints one of four frames from a sheet and turns mouse events into
 * callbacks. A press sets MouseIsDown and fires onMouseDown. The next release fires onMouseUp and
 * then onClick, and leaving the button replays a release at the last position seen by OnMouseMove.
 * Active gates all of this and switches Draw to the disabled frame, independently of Enable and
 * Disable. Every handler returns true, and the mouse callbacks receive the position after
 * SECore.MOUSE_POS has converted it in place.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

public class CSEButton extends CSEWindow {

    /**
     * Created in the field initializer, which runs before the constructor body, so the
     * constructor's SetGraphic call has an object to configure.
     */
    private CSEAnimation ImageSet = new CSEAnimation();  // 4 frames, 1 of each type...
    private boolean MouseIsDown;
    private boolean MouseIsOver;
    /**
     * Frame indices into ImageSet that Draw chooses between; the constructor sets defaults 0 to 3.
     */
    private int NormalID;
    private int MouseoverID;
    private int MousedownID;
    private int DisabledID;
    private SECore.CSEEvent onClick;
    private SECore.CSEMouseOverEvent onMouseOver;
    private SECore.CSEMouseEvent onMouseDown;
    private SECore.CSEMouseEvent onMouseUp;
    private boolean Active;
    /**
     * Allocated once in the constructor and only overwritten through assign, never replaced.
     */
    private TPoint LastPosition;
    private char ShortcutKey;
    private int ShortcutFlags;

    /**
     * Static scratch rectangle shared by every button; Draw refills it with GetClientRect just
     * before painting, so its contents only matter within one Draw call.
     */
    private static TRect mClientRect = new TRect();

    public CSEButton() {
        this(null);
    }

    public CSEButton(CSETexture newGraphic) {
        SetGraphic(newGraphic);
        MouseIsDown = false;
        MouseIsOver = false;
        NormalID = 0;
        MouseoverID = 1;
        MousedownID = 2;
        DisabledID = 3;
        onClick = null;
        onMouseOver = null;
        onMouseDown = null;
        onMouseUp = null;
        Active = true;
        LastPosition = new TPoint();
        ShortcutKey = 0;
        ShortcutFlags = 0;
    }

    public void release() {
        ImageSet = null;
        super.release();
    }

    public void SetGraphic(CSETexture newGraphic) {
        ImageSet.SetImage(newGraphic);
    }

    public CSETexture GetGraphic() {
        return ImageSet.GetImage();
    }

    public CSEAnimation GetImageSet() {
        return ImageSet;
    }

    /**
     * Only the first press after a release is reported, and repeated downs while MouseIsDown is
     * set are ignored. An inactive button accepts the event and does nothing with it.
     */
    public boolean OnMouseDown(TPoint MousePos) {
        if (!Active)
            return true;
        if (!MouseIsDown) {
            MouseIsDown = true;

            if (onMouseDown != null) {
                SECore.MOUSE_POS(MousePos);
                onMouseDown.Process(MousePos, true);
            }
        }
        return true;
    }

    /**
     * onMouseUp and then onClick fire only if a press began on this button. MouseIsDown is cleared
     * on every active call, so the next press starts fresh.
     */
    public boolean OnMouseUp(TPoint MousePos) {
        if (!Active)
            return true;
        if (MouseIsDown) {
            if (onMouseUp != null) {
                SECore.MOUSE_POS(MousePos);
                onMouseUp.Process(MousePos, true);
            }
            if (onClick != null) {
                onClick.Process();
            }
        }
        MouseIsDown = false;
        return true;
    }

    public boolean OnMouseMove(TPoint MousePos) {
        if (Active) {
            // A copy is stored before MOUSE_POS converts MousePos in place, and OnMouseLeave later
            // passes it to OnMouseUp, which converts it once.
            LastPosition.assign(MousePos);
            if (onMouseOver != null) {
                SECore.MOUSE_POS(MousePos);
                onMouseOver.Process(MousePos);
            }
        }
        return true;
    }

    /**
     * A press still held when the pointer leaves is completed as a release, so onMouseUp and
     * onClick both fire. Without a held press, OnMouseUp only returns true.
     */
    public boolean OnMouseLeave() {
        if (!Active)
            return true;
        return OnMouseUp(LastPosition);
    }

    /**
     * Frame priority: DisabledID when inactive, else MousedownID while pressed, else MouseoverID
     * while MouseIsOver, else NormalID. The frame is tinted with the window's colour and alpha and
     * painted from the draw origin to the client rect's x2 and y2.
     */
    public void Draw() {
        SECoreRendering.ChangeBlendMode();
        SetDrawPosition();
        ImageSet.SetColor(red, green, blue, alpha);
        GetClientRect(mClientRect);
        if (Active) {
            if (MouseIsDown)
                ImageSet.Paint(0, 0, mClientRect.x2, mClientRect.y2, MousedownID);
            else if (MouseIsOver)
                ImageSet.Paint(0, 0, mClientRect.x2, mClientRect.y2, MouseoverID);
            else
                ImageSet.Paint(0, 0, mClientRect.x2, mClientRect.y2, NormalID);
        } else {
            ImageSet.Paint(0, 0, mClientRect.x2, mClientRect.y2, DisabledID);
        }
    }

    public void SetShortcutKey(char value) {
        ShortcutKey = value;
    }

    public void SetShortcutFlags(int value) {
        ShortcutFlags = value;
    }

    public int GetShortcutFlags() {
        return ShortcutFlags;
    }

    public char GetShortcutKey() {
        return ShortcutKey;
    }

    public void SetonClick(SECore.CSEEvent value) {
        onClick = value;
    }

    public SECore.CSEEvent GetonClick() {
        return onClick;
    }

    /**
     * Enable and Disable only defer to the base window; they do not change Active.
     */
    public void Enable() {
        super.Enable();
    }

    public void Disable() {
        super.Disable();
    }

    public void SetActive() {
        SetActive(true);
    }

    /**
     * An inactive button still draws, using DisabledID, but its mouse handlers return without
     * acting.
     */
    public void SetActive(boolean value) {
        Active = value;
    }

    public boolean IsActive() {
        return Active;
    }

    public int GetNormalID() {
        return NormalID;
    }

    public int GetMouseoverID() {
        return MouseoverID;
    }

    public int GetMousedownID() {
        return MousedownID;
    }

    public int GetDisabledID() {
        return DisabledID;
    }

    public SECore.CSEMouseOverEvent GetonMouseOver() {
        return onMouseOver;
    }

    public SECore.CSEMouseEvent GetonMouseDown() {
        return onMouseDown;
    }

    public SECore.CSEMouseEvent GetonMouseUp() {
        return onMouseUp;
    }

    public void SetNormalID(int value) {
        NormalID = value;
    }

    public void SetMouseoverID(int value) {
        MouseoverID = value;
    }

    public void SetMousedownID(int value) {
        MousedownID = value;
    }

    public void SetDisabledID(int value) {
        DisabledID = value;
    }

    public void SetonMouseOver(SECore.CSEMouseOverEvent value) {
        onMouseOver = value;
    }

    public void SetonMouseDown(SECore.CSEMouseEvent value) {
        onMouseDown = value;
    }

    public void SetonMouseUp(SECore.CSEMouseEvent value) {
        onMouseUp = value;
    }
}
