/*
 * Animates bubbles that rise through the window, sway side to side and cycle animation frames,
 * then respawn below the window after leaving the top. SetItemsCount or Reset give each bubble a
 * random scale, sway phase, frame and start point, then sort the array by ascending scale.
 * OnTaskAnimate moves every bubble one tick, and Draw paints them in array order, so larger
 * bubbles land over smaller ones. SetImage swaps the frame sheet and clamps existing frames to it.
 */
package com.zalravik.SpinEngine;

public class CSEBubbles extends CSEWindow {
    public static class Bubble {
        float X;
        float Y;
        float FrameID;
        float scale;
        /**
         * Either +Acceleration or -Acceleration; its sign gives the current sway direction.
         */
        float direction;
        /**
         * Sway phase, kept between 0 and scale by the bounce check in OnTaskAnimate.
         */
        float position;
    }

    Bubble[] Items;
    int ItemsCount;
    float Acceleration;
    float MaxRange;
    float UpForce;
    CSEAnimation Image;

    public CSEBubbles() {
        super();
        Items = null;
        ItemsCount = 0;
        Acceleration = 0.005f;
        MaxRange = 150;
        UpForce = 1.0f;
        Image = new CSEAnimation();
    }

    public void release() {
        Image = null;
        if (ItemsCount > 0)
            Items = null;
        super.release();
    }

    public boolean OnTaskAnimate() {
        float Range;

        for (int i = 0; i < ItemsCount; i++) {
            // Larger bubbles rise faster: scale 0.5 with UpForce 1 moves half a pixel per tick.
            Items[i].Y -= Items[i].scale * UpForce;          // Move up

            // A bubble respawns only once its whole scaled image is above the top edge; a 64-pixel
            // image at scale 0.5 must pass Y = -32.
            float TopLimit = -(float)Image.GetHeight() * Items[i].scale;
            if (Items[i].Y > TopLimit) {     // Animate sidewise
                // The sideways step grows with the distance from the end the phase is moving away
                // from. With MaxRange 150, direction 0.005 and position 0.25, X gains 0.1875.
                if (Items[i].direction > 0)
                    Range = Items[i].position;
                else
                    Range = Items[i].scale - Items[i].position;
                Items[i].X += MaxRange * Items[i].direction * Range;
            } else {     // Restart position
                Items[i].X = SECore.RANDOM(GetWindowWidth());
                Items[i].Y = GetWindowHeight() + SECore.RANDOM(GetWindowHeight());
            }
            // With Acceleration 0.005, a bubble of scale 0.5 advances its phase by 0.0025, taking
            // 200 ticks to sweep from 0 to 0.5.
            Items[i].position += Items[i].direction * Items[i].scale;

            Items[i].FrameID += 0.25f;   // A quarter frame per tick
            // Wrapping by the pattern count keeps the frame inside the sheet, and each frame lasts
            // four ticks.
            Items[i].FrameID = SECore.FMOD(Items[i].FrameID, Image.GetPatternCount());

            // At either end the direction flips and position is nudged one Acceleration step back
            // inside the range.
            if ((Items[i].position >= Items[i].scale) || (Items[i].position <= 0)) {
                Items[i].direction = -Items[i].direction;
                Items[i].position += Items[i].direction;
            }
        }


        return true;
    }

    public void Draw() {
        SECoreRendering.ChangeBlendMode();
        SetDrawPosition();
        for (int i = 0; i < ItemsCount; i++) {
            Image.Paint((int) Items[i].X, (int) Items[i].Y, (int) (Items[i].X + Image.GetWidth() * Items[i].scale),
                    (int) (Items[i].Y + Image.GetHeight() * Items[i].scale), Items[i].FrameID);
        }
    }

    public void SetImage(CSETexture newImage, int aPatternWidth, int aPatternHeight) {
        Image.SetImage(newImage);
        Image.SetPatternHeight(aPatternHeight);
        Image.SetPatternWidth(aPatternWidth);

        // Existing bubbles keep their frame unless the new sheet has fewer patterns, in which case
        // the frame is clamped to the last pattern.
        for (int i = 0; i < ItemsCount; i++)
            Items[i].FrameID = Math.min(Items[i].FrameID, Image.GetPatternCount() - 1);
    }

    /**
     * Discards all current bubbles and builds nCount new ones; zero or a negative count leaves
     * none.
     */
    public void SetItemsCount(int nCount) {
        if (ItemsCount > 0) {
            Items = null;
            ItemsCount = 0;
        }
        if (nCount > 0) {
            ItemsCount = nCount;
            Items = new Bubble[nCount];
            for (int i = 0; i < nCount; i++) {
                Items[i] = new Bubble();

                int random;
                random = SECore.mRANDOM();
                // Testing != 0 rather than == 1 also treats negative odd values as odd, since
                // Java's remainder keeps the dividend's sign.
                if ( (random % 2) != 0 ) Items[i].direction = -Acceleration;
                else Items[i].direction = Acceleration;
                Items[i].scale = SECore.RANDOM(0.85f) + 0.15f;
                Items[i].position = SECore.RANDOM(Items[i].scale);
                Items[i].FrameID = SECore.RANDOM(Image.GetPatternCount());
                Items[i].X = SECore.RANDOM(GetWindowWidth());
                Items[i].Y = GetWindowHeight() + SECore.RANDOM(GetWindowHeight());
            }
            SortBubbles(0, ItemsCount - 1);
        }
    }

    /**
     * Re-rolls every field for the existing bubbles without reallocating them, then re-sorts so
     * draw order still follows scale.
     */
    public void Reset() {
        for (int i = 0; i < ItemsCount; i++) {
            int random;
            random = SECore.mRANDOM();
            if ( (random % 2) != 0 ) Items[i].direction = -Acceleration;
            else Items[i].direction = Acceleration;
            Items[i].scale = SECore.RANDOM(0.85f) + 0.15f;
            Items[i].position = SECore.RANDOM(Items[i].scale);
            Items[i].FrameID = SECore.RANDOM(Image.GetPatternCount());
            Items[i].X = SECore.RANDOM(GetWindowWidth());
            Items[i].Y = GetWindowHeight() + SECore.RANDOM(GetWindowHeight());
        }
        SortBubbles(0, ItemsCount -1);
    }

    public int GetItemsCount() {
        return ItemsCount;
    }

    /**
     * In-place quicksort by ascending scale with the rightmost bubble as pivot. Each swap moves
     * the pivot to the other cursor and switches which cursor advances. When the cursors meet, the
     * pivot sits at l_hold with no larger scale to its left and no smaller scale to its right, and
     * both sides are then sorted recursively.
     */
    private void SortBubbles(int left, int right) {
        if (left < right) {
            int l_hold = left;
            int r_hold = right;
            boolean BurnLeft = true;

            while (l_hold < r_hold) {
                if (Items[l_hold].scale > Items[r_hold].scale) {
                    Bubble temp = Items[l_hold];
                    Items[l_hold] = Items[r_hold];
                    Items[r_hold] = temp;

                    if (BurnLeft)
                        BurnLeft = false;
                    else
                        BurnLeft = true;
                }
                if (BurnLeft)
                    l_hold++;
                else
                    r_hold--;
            }

            SortBubbles(left, l_hold - 1);
            SortBubbles(l_hold + 1, right);
        }
    }

    public void SetAcceleration(float newValue, float newMaxRange) {
        Acceleration = newValue;
        MaxRange = newMaxRange;
    }

    public void SetUpForce(float newValue) {
        UpForce = newValue;
    }
}
