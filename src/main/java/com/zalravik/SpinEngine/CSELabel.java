/*
 * Draws a text caption with a shared CSEFont inside the window's updated bounds, optionally with a
 * dark shadow copy drawn first. Each Draw pushes the label's alignment, size, color and bounds
 * into the font before drawing, so one font object can serve many labels. When auto-formatting is
 * on, captions go through SECore.FormatString with the digit count.
 */
package com.zalravik.SpinEngine;

public class CSELabel extends CSEWindow {
    private CSEFont Font;
    private String Caption;
    private boolean AutoFormatCaption;
    private int FontSize;
    private int Digits;

    private int Alignment;
    private boolean shadowEnable;
    private float shadowOffset;
    private float shadowAlpha;

    public CSELabel()
    {
        this(null);
    }
    /**
     * The caption is set before auto-formatting can be enabled, so it is stored unchanged.
     */
    public CSELabel(String caption)
    {
        super();
        Font = null;
        AutoFormatCaption = false;
        FontSize = 0;
        Digits = 2;

        SetCaption(caption);
        SetColor(1,1,1,1);
        Alignment = CSEFont.Text_AlignLeft;
        shadowEnable = false;
    }


    @Override
    public void Draw()
    {
        SECoreRendering.ChangeBlendMode();
        SetDrawPosition();
        UpdateBounds();
        // Position and bounds are still updated when there is no font or caption.
        if(Font == null || Caption == null) return;
        // With the text cleared, the alignment and size setters build no glyph layout; setting the
        // caption lays it out once, and SetBounds lays it out again whenever the bounds differ.
        Font.SetText(null); // Ensure to recalculate.
        Font.SetAlignment(Alignment);
        Font.SetFontSize(FontSize);
        Font.SetText(Caption);
        if(shadowEnable)
        {
            // Shadow opacity multiplies both alphas, e.g. shadowAlpha 0.5 with alpha 1 gives 127.
            Font.SetColor((byte) 0,(byte) 0,(byte) 0,(byte) ((shadowAlpha*alpha)*255));
            // The shadow bounds are the caption's bounds shifted by the offset, so the right and
            // bottom edges move by the offset as well.
            Font.SetBounds((int)shadowOffset, (int)shadowOffset, UpdatedBounds.GetWidth() + (int)shadowOffset,UpdatedBounds.GetHeight() + (int)shadowOffset);
            Font.Draw();
        }
        // Channels run from 0 to 1 and are mapped to bytes, so 1 becomes 255, stored as 0xFF.
        Font.SetColor((byte) (red * 255), (byte) ( green * 255), (byte) (blue * 255), (byte) (alpha * 255));
        Font.SetBounds(0, 0, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
        Font.Draw();
    }
    public void SetCaption(String caption)
    {
        if(caption != null)
        {
            Caption = caption;
            if(AutoFormatCaption) FormatCaption();
        }
        else Caption = null;
    }
    public void SetCaption(float value)
    {
        if(AutoFormatCaption) Caption = SECore.FormatString(value, Digits);
        else Caption = String.valueOf(value);
    }
    public void SetCaption(int value)
    {
        if(AutoFormatCaption) Caption = SECore.FormatString(value, Digits);
        else Caption = String.valueOf(value);
    }
    public void SetFont(CSEFont font,int fontSize)
    {
        // A size of 0 takes the font's default size, so font must not be null in that case.
        Font = font;
        if(fontSize != 0) FontSize = fontSize;
        else FontSize = font.GetDefaultSize();
    }
    public void SetFontSize(int size)
    {
        FontSize = size;
    }
    public String GetCaption()
    {
        return Caption;
    }


    public void FormatCaption()
    {
        Caption = SECore.FormatString(Caption, Digits);
    }
    public void SetCaptionAutoFormat()
    {
        SetCaptionAutoFormat(true);
    }
    public void SetCaptionAutoFormat(boolean enable)
    {
        if(enable != AutoFormatCaption)
        {
            AutoFormatCaption = enable;
            // Turning formatting off leaves an already formatted caption as it is.
            if(enable && Caption != null) FormatCaption();
        }
    }
    public void SetAlignment(int alignment)
    {
        Alignment = alignment;
    }

    public void SetDigitCount(int newCount)
    {
        Digits = newCount;
    }

    public void SetShadow(boolean enable, float offset, float alpha)
    {
        shadowEnable = enable;
        shadowOffset = offset;
        shadowAlpha = alpha;
    }

}
