/*
 * Displays a value, kept in hundredths, that steps toward a target on each animation tick and is
 * shown as a text caption. OnTaskAnimate moves CurrentValue by a per-tick step, runs
 * OnTargetReached when it lands on the target, and rebuilds the caption; Draw then renders the
 * caption through the font. In non-adaptive mode, FormatCaption turns each digit into a pair: the
 * digit and its successor. It records per-character data in Ticker, Remainder and Neighbour, and
 * the static font callbacks read those arrays to slide each pair vertically like an odometer. The
 * callbacks index the arrays by character position, so they only match a caption laid out by
 * FormatCaption.
 */
package com.zalravik.SpinEngine;

public class CSECounter extends CSEWindow {

    /*
	Shows a money value that rolls towards a target value.
	Values are kept internally in hundredths.
	*/
    private static onCharSetupCallback onCharSetup = new onCharSetupCallback();

    private static onCharDrawCallback onCharDraw = new onCharDrawCallback();

    public static class CounterRoll {

        /**
         * Used as the sign of the vertical slide in OnCharDraw, so 1 and -1 move the digits in
         * opposite directions.
         */
        public static int kRollUp = 1;
        public static int kRollDown = -1;
    }
    private String Caption;
    private CSEFont Font;
    private long CurrentValue;
    private long TargetValue;
    /**
     * Indexed by character position in the caption built by FormatCaption. Ticker marks a
     * successor digit, Remainder holds the 1-based digit position shared by a digit and its
     * successor, and Neighbour holds the paired character. Each digit uses two slots and
     * OnCharDraw also reads slot id + 1, so a caption must fit in the 128 slots.
     */
    public boolean[] Ticker;
    public short[] Remainder;
    public char[] Neighbour;
    private byte FontSize;
    /**
     * Number of digit positions counted by FormatCaption, including an added leading carry digit.
     */
    public short Length;
    private boolean AutoFormatCaption;
    /**
     * Step factor from SetTargetValue; FormatCaption adds the leading carry digit only when it is
     * exactly 1.
     */
    private float incMultiplier;
    private float Speed;
    private boolean Adaptive;
    private int RollDirection;
    private int Alignment;
    private SECore.CSEEvent OnTargetReached;
    private boolean shadowEnable;
    private float shadowOffset;
    private float shadowAlpha;

    public CSECounter(boolean adaptive) {
        super();
        Ticker = new boolean[128];
        Remainder = new short[128];
        Neighbour = new char[128];
        FontSize = 0;
        Length = 0;
        SetCurrentValue(0);
        AutoFormatCaption = true;
        incMultiplier = 1;
        Speed = 5;
        Adaptive = adaptive;
        SetColor(1, 1, 1, 1);
        RollDirection = CounterRoll.kRollUp;
        Alignment = CSEFont.Text_AlignCenter;
        OnTargetReached = null;
        shadowEnable = false;
    }

    /**
     * A successor digit gets no advance, so the character after it is placed as if the successor
     * took no width.
     */
    private static void OnCharSetup(CSEFont.CSEChar charInfo, int width, int id, CSEFont fontPtr, Object ptr) {
        CSECounter thisPtr = (CSECounter) ptr;
        if (thisPtr.Ticker[id]) {
            charInfo.moveX = 0;
        }
    }

    private static void OnCharDraw(CSEFont.CSEChar charInfo, float x, float y, int id, CSEFont fontPtr, Object ptr) {
        float yOffset, limit, diff;
        int value;
        CSECounter thisPtr = (CSECounter) ptr;
        if (thisPtr.Ticker[id]) {
            // The paired static digit's advance is subtracted below, so the successor is drawn
            // over the same slot.
            CSEFont.CSEChar prevCharInfo = fontPtr.GetCharInfo(thisPtr.Neighbour[id]);
            charInfo.moveX = 0;
            // value is 10 raised to the number of digit positions to the right of this one, and
            // diff is how far the lower digits are through their range. For example, Length 4,
            // Remainder 2 and a current 1290 give value 100 and diff 0.90. For the last digit,
            // value is 1 and diff is always 0.
            value = (int) Math.pow(10, thisPtr.Length - thisPtr.Remainder[id]);
            diff = thisPtr.GetUIntValue() % value;
            diff = diff / value;
            // The threshold is 0.7 for up to four lower positions and gains a leading 9 for each
            // extra position: 0.97 for five, 0.997 for six. A digit therefore rolls only during
            // the last stretch of its lower digits' range.
            String tick_limit = "7";
            for (int i = 4; i < thisPtr.Length - thisPtr.Remainder[id]; i++) {
                tick_limit = "9" + tick_limit;
            }
            limit = Float.parseFloat("0." + tick_limit);
            yOffset = charInfo.yOffset;
            // Above the threshold, the successor slides from one glyph height away to zero;
            // otherwise it is parked two heights away. With diff 0.90 and threshold 0.7 it sits
            // one third of a height away.
            if (diff > limit) {
                diff = diff - limit;
                limit = 1 - limit;
                diff = diff / limit;
                diff = 1 - diff;
            } else {
                diff = 2;
            }
            charInfo.yOffset = diff * (thisPtr.RollDirection * prevCharInfo.h) + yOffset;
            charInfo.xOffset = charInfo.xOffset - prevCharInfo.moveX;
        }
        // A static digit followed by its successor moves by the same fraction, from 0 to one
        // height in the same direction as the successor, so the pair scrolls together.
        if (thisPtr.Ticker[id + 1]) {
            value = (int) Math.pow(10, thisPtr.Length - thisPtr.Remainder[id]);
            diff = thisPtr.GetUIntValue() % value;
            diff = diff / value;
            String tick_limit = "7";
            for (int i = 4; i < thisPtr.Length - thisPtr.Remainder[id]; i++) {
                tick_limit = "9" + tick_limit;
            }
            limit = Float.parseFloat("0." + tick_limit);
            yOffset = charInfo.yOffset;
            if (diff > limit) {
                diff = diff - limit;
                limit = 1 - limit;
                diff = diff / limit;
            } else {
                diff = 0;
            }
            charInfo.yOffset = yOffset - diff * (thisPtr.RollDirection * charInfo.h);
            return;
        }
    }

    /**
     * With auto-formatting the text comes from SECore.FormatString with argument 2; otherwise it
     * is Java's default double text, e.g. 12.5.
     */
    private void SetCaption(double value) {
        if (AutoFormatCaption) {
            Caption = SECore.FormatString(value, 2);
        } else {
            Caption = String.valueOf(value);
        }
    }

    /*
	Sets the current value of the counter (the target value is set too).
	*/
    public void SetCurrentValue(double value) {
        // The value is stored in hundredths, rounded to the nearest: 0.07 * 100 is a little above
        // 7 and 0.29 * 100 a little below 29, and they are stored as 7 and 29.
        long newValue = Math.round(100 * value);
        TargetValue = newValue;
        CurrentValue = newValue;
        SetCaption(CurrentValue * 0.01);
    }

    /*
	Returns the current value of the counter.
	*/
    public float GetCurrentValue() {
        // Converts hundredths back to units, e.g. 1250 gives 12.5.
        return CurrentValue / 100.0F;
    }

    /*
	Returns the current target value of the counter.
	*/
    public float GetTargetValue() {
        return TargetValue / 100.0F;
    }

    @Override
    public boolean OnTaskAnimate() {
        long speed, WinRemaining;
        // Signed distance to the target in hundredths; it is negative when rolling down.
        WinRemaining = TargetValue - CurrentValue;
        if (Adaptive) {
            // This test holds exactly when CurrentValue is below 100, i.e. under 1.00, giving a
            // step of 1. A negative remainder that fails it falls through to the final branch and
            // a step of 5.
            if (WinRemaining > TargetValue - 100) {
                speed = 1;
            } else if (WinRemaining > 200000) {
                speed = 1000;
            } else if (WinRemaining > 50000) {
                speed = 50;
            } else if (WinRemaining > 20000) {
                speed = 20;
            } else if (WinRemaining > 5000) {
                speed = 5;
            } else if (WinRemaining > 500) {
                speed = 5;
            } else if (WinRemaining > 100) {
                speed = 5;
            } else {
                speed = 5;
            }
            // The factor is truncated to a whole number before multiplying, so 2.8 gives 2. A
            // factor below 1 gives a step of 0, which leaves the value unchanged.
            speed *= (long) (incMultiplier * 7 * SECore.FRAME_DELAY / Speed);
        } else {
            // Non-adaptive counters use the truncated factor itself as the step in hundredths per
            // tick; a larger Speed makes it smaller.
            speed = (long) (incMultiplier * 7 * SECore.FRAME_DELAY / Speed);
        }
        if (CurrentValue < TargetValue) {
            // Clamping stops overshoot. OnTargetReached runs only on the tick that lands on the
            // target, not while the two values are already equal.
            CurrentValue = Math.min(TargetValue, CurrentValue + speed);
            if (CurrentValue == TargetValue) {
                if (OnTargetReached != null) {
                    OnTargetReached.Process();
                }
            }
        } else if (CurrentValue > TargetValue) {
            CurrentValue = Math.max(TargetValue, CurrentValue - speed);
            if (CurrentValue == TargetValue) {
                if (OnTargetReached != null) {
                    OnTargetReached.Process();
                }
            }
        }
        // The caption is rebuilt on every tick, even when the value has not moved.
        SetCaption(CurrentValue / 100.0);
        return true;
    }

    @Override
    public void Draw() {
        SECoreRendering.ChangeBlendMode();
        SetDrawPosition();
        if (!Adaptive) {
            // Matched by the pop at the end of Draw, which also runs only for non-adaptive
            // counters.
            SECoreRendering.PushDrawArea(UpdatedBounds);
        }
        if (Font != null) {
            UpdateBounds();
            if (!Adaptive) {
                // The handlers receive this counter as their object argument and read its
                // per-character arrays.
                Font.SetOnCharDraw(onCharDraw, this);
                Font.SetOnCharSetup(onCharSetup, this);
            } else {
                Font.SetOnCharDraw(null, null);
                Font.SetOnCharSetup(null, null);
            }
            Font.SetText(null);
            Font.SetAlignment(Alignment);
            Font.SetFontSize(FontSize);
            Font.SetText(Caption);
            // The shadow is drawn first, in black with alpha scaled by both shadowAlpha and the
            // window alpha, so the main text is painted over it.
            if (shadowEnable) {
                Font.SetColor((byte) 0, (byte) 0, (byte) 0, (byte) (shadowAlpha * alpha * 255));
                Font.SetBounds((int) (shadowOffset), (int) (shadowOffset), UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
                Font.Draw();
            }
            Font.SetColor((byte) (red * 255), (byte) (green * 255), (byte) (blue * 255), (byte) (alpha * 255));
            Font.SetBounds(0, 0, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
            Font.Draw();
            // Clearing the callbacks keeps later draws with the same font from running this
            // counter's handlers.
            Font.SetOnCharDraw(null, null);
            Font.SetOnCharSetup(null, null);
        }
        if (!Adaptive) {
            SECoreRendering.PopDrawArea();
        }
    }

    public void FormatCaption() {
        int id, rem, currLength;
        boolean firstNumber;
        char chr;
        String auxCaption;
        // Caption is reformatted from its current text, and adaptive counters keep this result
        // unchanged.
        auxCaption = SECore.FormatString(Caption, 2);
        if (!Adaptive) {
            Caption = "";
            id = 0;
            rem = 1;
            currLength = auxCaption.length();
            firstNumber = true;
            for (int i = 0; i < currLength; i++) {
                chr = auxCaption.charAt(i);
                if ((chr >= '0') && (chr < ':')) {
                    if (firstNumber) {
                        // A leading 9 with a multiplier of exactly 1 gets an extra 0 and its
                        // successor 1 in front, which gives the carry a position. For example, a
                        // formatted 9.50 becomes 0190.5601 with Length 4.
                        if ((chr == '9') && (incMultiplier == 1)) {
                            Caption = Caption + '0';
                            Ticker[id] = false;
                            Remainder[id] = (short) rem;
                            Neighbour[id] = '1';
                            id++;
                            Caption = Caption + '1';
                            Ticker[id] = true;
                            Remainder[id] = (short) rem;
                            Neighbour[id] = '0';
                            rem++;
                            id++;
                        }
                        firstNumber = false;
                    }
                    Caption = Caption + chr;
                    Ticker[id] = false;
                    Remainder[id] = (short) rem;
                    id++;
                    // each digit is followed by the next digit, which rolls in
                    Caption = Caption + (char) ((chr - '0' + 1) % 10 + 48);
                    Ticker[id] = true;
                    Remainder[id] = (short) rem;
                    Neighbour[id] = chr;
                    // The static digit's Neighbour is the successor just appended, and the
                    // successor's Neighbour is the digit itself; both slots share one Remainder.
                    Neighbour[id - 1] = Caption.charAt(id);
                    rem++;
                    id++;
                } else {
                    // A non-digit takes one slot and keeps the current position number, so it does
                    // not count toward Length.
                    Caption = Caption + chr;
                    Ticker[id] = false;
                    Remainder[id] = (short) rem;
                    Neighbour[id] = chr;
                    id++;
                }
            }
            // rem started at 1 and was incremented once per digit position.
            Length = (short) (rem - 1);
            return;
        }
        Caption = auxCaption;
    }

    /*
	Enables or disables the formatting of the caption string.
	*/
    public void SetAutoFormatCaption(boolean enable) {
        AutoFormatCaption = enable;
    }

    /*
	Sets the target value for the counter.
	*/
    public void SetTargetValue(double value) {
        SetTargetValue(value, 1);
    }

    /*
	Sets the target value for the counter, with a multiplier for the roll speed.
	*/
    public void SetTargetValue(double value, float multiplier) {
        // This rounds to the nearest hundredth, as SetCurrentValue does.
        long newValue = Math.round(100 * value);
        // CurrentValue is left as it is, so OnTaskAnimate steps from it toward the new target.
        TargetValue = newValue;
        incMultiplier = multiplier;
    }

    /*
	Returns the current value in hundredths.
	*/
    public int GetUIntValue() {
        // The long is narrowed to int, so values outside the int range wrap around.
        return (int) CurrentValue;
    }

    /*
	Enables or disables the text shadow, with its offset and opacity.
	*/
    public void SetShadow(boolean enable, float offset, float alpha) {
        shadowEnable = enable;
        shadowOffset = offset;
        shadowAlpha = alpha;
    }

    public void SetFont(CSEFont value) {
        Font = value;
    }

    public void SetFontSize(int value) {
        // Narrowed to byte, so values above 127 become negative; 200 becomes -56.
        FontSize = (byte) value;
    }

    /*
	Sets the animation speed; larger values roll slower.
	*/
    public void SetSpeed(float value) {
        Speed = value;
    }

    public void SetAlignment(int value) {
        Alignment = value;
    }

    public void SetAdaptive(boolean value) {
        // Changes how Draw clips and which callbacks it installs, and which step formula
        // OnTaskAnimate uses. The per-character arrays change only when FormatCaption runs.
        Adaptive = value;
    }

    public void SetRollDirection(int value) {
        RollDirection = value;
    }

    /*
	Executed when the current value reaches the target value.
	*/
    public void SetOnTargetReached(SECore.CSEEvent value) {
        OnTargetReached = value;
    }

    public CSEFont GetFont() {
        return Font;
    }

    public byte GetFontSize() {
        return FontSize;
    }

    public float GetSpeed() {
        return Speed;
    }

    public int GetAlignment() {
        return Alignment;
    }

    public boolean GetAdaptive() {
        return Adaptive;
    }

    public int GetRollDirection() {
        return RollDirection;
    }

    public SECore.CSEEvent GetOnTargetReached() {
        return OnTargetReached;
    }

    private static class onCharSetupCallback implements CSEFont.CSECharSetupCallback {

        @Override
        public void Process(CSEFont.CSEChar charInfo, int width, int id, CSEFont fontPtr, Object ptr) {
            CSECounter.OnCharSetup(charInfo, width, id, fontPtr, ptr);
        }
    }

    private static class onCharDrawCallback implements CSEFont.CSECharDrawCallback {

        @Override
        public void Process(CSEFont.CSEChar charInfo, float x, float y, int id, CSEFont fontPtr, Object ptr) {
            CSECounter.OnCharDraw(charInfo, x, y, id, fontPtr, ptr);
        }
    }
}
