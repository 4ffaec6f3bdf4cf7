/*
 * Draws a toggle box with an optional caption, and flips its checked state on a press followed by
 * a release. OnMouseDown only arms a flag. OnMouseUp toggles Checked and runs OnClick only when
 * that flag is set, then clears it. Draw picks the box image from the checked state and paints the
 * caption to the right of the box.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

public class CSECheckBox extends CSEWindow {

    private CSEFont Font;

    private CSEAnimation CheckBox;
    /**
     * Set by OnMouseDown and cleared by OnMouseUp, so a release with no earlier press on this
     * window changes nothing.
     */
    private boolean MouseWasDown;

    private String Caption;
    private SECore.CSEEvent OnClick;
    private byte FontSize;
    private boolean Checked;
    private float xOffset, yOffset;

    public CSECheckBox() {
        CheckBox = new CSEAnimation();
        MouseWasDown = false;
        Caption = null;
        OnClick = null;
        FontSize = 24;
        Checked = false;
        xOffset = 0;
        yOffset = 0;
    }

    @Override
    public void release() {
        CheckBox = null;
        super.release();
    }

    @Override
    public boolean OnMouseDown(TPoint point) {
        MouseWasDown = true;
        return true;
    }

    @Override
    public boolean OnMouseUp(TPoint point) {
        if (MouseWasDown) {
            Checked = !Checked;
            if (OnClick != null) {
                OnClick.Process();
            }
            MouseWasDown = false;
        }
        return true;
    }

    @Override
    public void Draw() {
        SECoreRendering.ChangeBlendMode();
        SetDrawPosition();
        UpdateBounds();
        // With a single pattern, the unchecked state paints nothing and pattern 0 is shown only
        // while checked.
        if (CheckBox.GetPatternCount() > 1) {
            // pattern 0 is unchecked, pattern 1 is checked
            CheckBox.PaintAlpha(alpha, 0, 0, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight(), Checked ? 1 : 0);
        } else if (Checked) {
            CheckBox.PaintAlpha(alpha, 0, 0, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight(), 0);
        }
        if (Font != null) {
            // The text rectangle starts at the box width plus xOffset, with width 1 and the box
            // height. The text is therefore left-aligned from that point and vertically centred on
            // the box.
            Font.DrawString(FontSize, Caption, new TRect((int)(UpdatedBounds.GetWidth() + xOffset), (int)yOffset, 1, UpdatedBounds.GetHeight()), new TColor32(new TColor(red, green, blue, alpha)), CSEFont.TextAlignment.kHAlignLeft.getValue()|CSEFont.TextAlignment.kVAlignCenter.getValue());
        }
    }

    public void SetCheckBoxImage(CSETexture image, int patternWidth, int patternHeight) {
        // Passes zeros for the used area to the full overload.
        SetCheckBoxImage(image, patternWidth, patternHeight, 0, 0, 0, 0);
    }

    public void SetCheckBoxImage(CSETexture image, int patternWidth, int patternHeight, float left, float top, float width, float height) {
        CheckBox.SetImage(image);
        CheckBox.SetPatternWidth(patternWidth);
        CheckBox.SetPatternHeight(patternHeight);
        // The float area values are truncated toward zero, so 2.9 becomes 2.
        CheckBox.SetUsedArea((int)left, (int)top, (int)width, (int)height);
    }

    public void SetCaption(String value) {
        Caption = value;
    }

    public void SetTextOffset(float x, float y) {
        xOffset = x;
        yOffset = y;
    }

    public SECore.CSEEvent GetOnClick() {
        return OnClick;
    }

    public byte GetFontSize() {
        return FontSize;
    }

    public boolean GetChecked() {
        return Checked;
    }

    public CSEFont GetFont() {
        return Font;
    }

    public void SetOnClick(SECore.CSEEvent value) {
        OnClick = value;
    }

    public void SetFontSize(byte value) {
        FontSize = value;
    }

    public void SetChecked(boolean value) {
        Checked = value;
    }

    public void SetFont(CSEFont value) {
        Font = value;
    }
}
