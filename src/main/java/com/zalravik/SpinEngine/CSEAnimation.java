/*
 * Cuts a texture, or a rectangle of it, into a grid of equal-sized frames and draws one frame at a
 * time through SECoreRendering, either into an axis-aligned rectangle (DrawSprite) or onto a
 * four-cornered quad (DrawQuad), tinted by a stored RGBA color. SetImage, SetUsedArea,
 * SetPatternWidth and SetPatternHeight all end by recomputing the effective frame size and the
 * column, row and frame counts, and every paint method reads those derived fields. The paint
 * methods that take a float frame index can cross-fade into the following frame by its fractional
 * part when frame blending is on. Frame numbers run left to right, then top to bottom.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

public class CSEAnimation {

    // General Variables
    private float alpha, red, green, blue;
    /**
     * Scratch rectangles, refilled and passed to DrawSprite on each sprite paint call instead of
     * allocating new ones; the quad paths also overwrite srcRect.
     */
    private TRect srcRect = new TRect(), targetRect = new TRect();
    /**
     * Scratch color, refilled from the stored tint (or from an alpha argument) just before each
     * DrawSprite call.
     */
    private TColor srcColor = new TColor();

    // Image related data
    private CSETexture image = null;
    /**
     * patternWidth and patternHeight are the requested frame size, where 0 means "whole area"; the
     * actual* pair is the effective size used for drawing and counting after the 0 rule and
     * clamping are applied.
     */
    private float patternWidth = 0, patternHeight = 0, actualPatternWidth = 0, actualPatternHeight = 0;
    /**
     * Grid size derived by CalculatePatternCount; patternCount bounds every valid frame index and
     * is 0 while no image is set.
     */
    private int verticalPatterns = 0, horizontalPatterns = 0, patternCount = 0;
    /**
     * Used area exactly as last passed to SetUsedArea, kept so SetImage can apply it again to a
     * new texture.
     */
    private TRect UsedArea = new TRect();
    /**
     * Used area moved by the texture's left/top and clamped to it; x1,y1 hold the origin but x2,y2
     * hold width and height, not corner coordinates.
     */
    private TRect ActualUsedArea = new TRect();
    /**
     * When true, the float-index paint methods also draw the neighbouring frame with alpha scaled
     * by the fractional part of the index.
     */
    private boolean BlendFrames;

    // Private internal functions
    private void CalculatePatternCount() {
        // Counts whole frames only, truncating any leftover strip: a used area 256 wide and 100
        // high with 64x64 frames gives 4 columns, 1 row, 4 frames.
        if (image != null) {
            horizontalPatterns = (int) (ActualUsedArea.x2 / actualPatternWidth);
            verticalPatterns = (int) (ActualUsedArea.y2 / actualPatternHeight);
            patternCount = horizontalPatterns * verticalPatterns;
        } else {
            // Without a texture there are no frames, which makes every PatternID < patternCount
            // check in the paint methods fail.
            patternCount = horizontalPatterns = verticalPatterns = 0;
        }
    }

    // Creation code
    public CSEAnimation() {
        // Starts as opaque white, so frames draw untinted until SetColor is called.
        SetColor(1.0f, 1.0f, 1.0f, 1.0f);
        BlendFrames = false;
    }

    /**
     * Installs a texture and rebuilds all derived frame data against it; passing null clears the
     * texture and resets the pattern sizes to 0.
     */
    public void SetImage(CSETexture newImage) {
        image = newImage;
        if (newImage != null) {
            // Clamps the requested frame size to the new texture; a size still at its initial 0
            // stays 0 and so keeps meaning "whole image".
            patternWidth = Math.min(patternWidth, newImage.GetWidth());
            patternHeight = Math.min(patternHeight, newImage.GetHeight());

            //If passing 0 to patternWidth and patternHeight it will take the whole image size as the pattern size
            if (patternWidth == 0) {
                actualPatternWidth = newImage.GetWidth();
            } else {
                actualPatternWidth = patternWidth;
            }

            if (patternHeight == 0) {
                actualPatternHeight = newImage.GetHeight();
            } else {
                actualPatternHeight = patternHeight;
            }
            // Applies the stored used area again so ActualUsedArea is offset and clamped for this
            // texture; with an image set, that call also runs SetPatternHeight and
            // SetPatternWidth.
            SetUsedArea(UsedArea.x1,UsedArea.y1,UsedArea.x2,UsedArea.y2);
        } else {
            // Clearing the requested sizes as well means a later SetImage falls back to
            // whole-image frames.
            actualPatternHeight = actualPatternWidth = patternWidth = patternHeight = 0;
        }
        CalculatePatternCount();
    }

    public CSETexture GetImage() {
        return image;
    }

    /**
     * Sets the frame width; 0 selects the full used-area width (or the full texture width when
     * that is 0), and a nonzero width is clamped to the same limit whenever a texture is set.
     */
    public void SetPatternWidth(float newWidth) {
        patternWidth = newWidth;
        //If passing 0 to patternWidth and patternHeight it will take the whole image size as the pattern size
        if (newWidth == 0) {
            if (image != null) {
                if (ActualUsedArea.x2 != 0){
                    actualPatternWidth = ActualUsedArea.x2;
                } else {
                    actualPatternWidth = image.GetWidth();
                }
            } else {
                actualPatternWidth = 0;
            }
        } else {
            if (image != null) {
                if (ActualUsedArea.x2 != 0) {
                    // Example: with a used area 200 wide, a request of 256 is stored as 200, so
                    // GetPatternWidth reports the clamped value.
                    patternWidth = Math.min(newWidth, ActualUsedArea.x2);
                } else {
                    patternWidth = Math.min(newWidth, image.GetWidth());
                }
            }
            // Without a texture the request is kept unclamped and clamped later, when SetImage or
            // SetUsedArea calls this again.
            actualPatternWidth = patternWidth;
        }
        CalculatePatternCount();
    }

    /**
     * Same rule as SetPatternWidth on the vertical axis, but here the used-area height is used
     * only when it is greater than 0.
     */
    public void SetPatternHeight(float newHeight) {
        patternHeight = newHeight;
        //If passing 0 to patternWidth and patternHeight it will take the whole image size as the pattern size
        if (newHeight == 0) {
            if (image != null) {
                if (ActualUsedArea.y2 > 0) {
                    actualPatternHeight = ActualUsedArea.y2;
                } else {
                    actualPatternHeight = image.GetHeight();
                }
            } else {
                actualPatternHeight = 0;
            }
        } else {
            if (image != null) {
                if (ActualUsedArea.y2>0){
                    patternHeight = Math.min(newHeight, ActualUsedArea.y2);
                } else {
                    patternHeight = Math.min(newHeight, image.GetHeight());
                }
            }
            actualPatternHeight = patternHeight;
        }
        CalculatePatternCount();
    }

    public float GetPatternWidth() {
        return (patternWidth);
    }

    public float GetPatternHeight() {
        return (patternHeight);
    }

    public int GetPatternCount() {
        return (patternCount);
    }

    /**
     * With more than one frame this is the frame width; with one frame or none it is the full
     * texture width, even when a used area restricts drawing.
     */
    public int GetWidth() {
        if (image == null) {
            return 0;
        } else {
            if (patternCount > 1) {
                return ((int) actualPatternWidth);
            } else {
                return (image.GetWidth());
            }
        }

    }

    public int GetHeight() {
        if (image == null) {
            return 0;
        } else {
            if (patternCount > 1) {
                return ((int) actualPatternHeight);
            } else {
                return (image.GetHeight());
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////PAINT FUNCTIONS//////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void Paint(int Left, int Top, int Right, int Bottom, int PatternID) {
        Paint(Left, Top, Right, Bottom, PatternID, 0, 0, 0, false, false);
    }

    public void Paint(float Left, float Top, float Right, float Bottom, int PatternID) {
        Paint((int) Left, (int) Top, (int) Right, (int) Bottom, PatternID, 0, 0, 0, false, false);
    }

    /**
     * Draws frame (int)PatternID at the stored alpha, then, with blending on, draws the next frame
     * over it at alpha times the fraction. Example: 2.25 draws frame 2, then frame 3 at
     * alpha*0.25.
     */
    public void Paint(int Left, int Top, int Right, int Bottom, float PatternID, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) {
        Paint(Left, Top, Right, Bottom, (int) PatternID, xOffset, yOffset, angle, flipX, flipY);
        //Frame blending
        if (BlendFrames && patternCount > 0) {
            // An index with no fractional part needs only the one draw above.
            if (PatternID != (int) PatternID) {
                float prevAlpha = alpha;
                alpha *= (PatternID - (int) PatternID);
                // The modulo wraps the last frame onto frame 0, so with 8 frames an index of 7.5
                // blends frames 7 and 0.
                Paint(Left, Top, Right, Bottom, (((int) PatternID) + 1) % patternCount, xOffset, yOffset, angle, flipX, flipY);
                // The stored alpha is restored so the temporary scaling does not leak into later
                // paint calls.
                alpha = prevAlpha;
            }
        }

    }

    public void Paint(int Left, int Top, int Right, int Bottom, float PatternID) {
        Paint(Left, Top, Right, Bottom, PatternID, 0, 0, 0, false, false);
    }

    /**
     * Core sprite path: converts a frame index into a source rectangle in texture pixels and
     * stretches it onto Left/Top/Right/Bottom with the stored tint, rotation and flips.
     */
    public void Paint(int Left, int Top, int Right, int Bottom, int PatternID, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) {
        // An index at or past patternCount draws nothing; this is also the only effect when no
        // texture or used area yields frames.
        if ((image != null) && (PatternID < patternCount)) {
            // Column is the index modulo the column count and row is the index divided by it.
            // Example: 4 columns of 64x64, frame 6 gives column 2, row 1, so the corner is at
            // (128, 64) before offsets.
            srcRect.x1 = (int) ((actualPatternWidth * (PatternID % horizontalPatterns)) + xOffset);
            srcRect.y1 = (int) ((actualPatternHeight * (PatternID / horizontalPatterns)) + yOffset);
            // Shifts the frame-local position into texture space by the origin of the used area.
            srcRect.x1 += ActualUsedArea.x1;
            srcRect.y1 += ActualUsedArea.y1;

            // The right and bottom edges are clamped to the used area's far edges (origin plus
            // width or height), so an offset or a partial last frame cannot read past the area.
            srcRect.x2 = (int) Math.min(ActualUsedArea.x1 + ActualUsedArea.x2, srcRect.x1 + actualPatternWidth);
            srcRect.y2 = (int) Math.min(ActualUsedArea.y1 + ActualUsedArea.y2, srcRect.y1 + actualPatternHeight);

            targetRect.x1 = Left;
            targetRect.y1 = Top;
            targetRect.x2 = Right;
            targetRect.y2 = Bottom;
            srcColor.r = red;
            srcColor.g = green;
            srcColor.b = blue;
            srcColor.a = alpha;
            SECoreRendering.DrawSprite(image, srcRect, targetRect, srcColor, angle, flipX, flipY);
        }
    }

    /**
     * Draws a fractional sub-rectangle of a frame without offset, rotation or flip.
     */
    public void PaintPatternSub(int Left, int Top, int Right, int Bottom, int PatternID, float x1, float y1, float x2, float y2) {
        PaintPatternSub(Left, Top, Right, Bottom, PatternID, x1, y1, x2, y2, 0, 0, 0, false, false);
    }

    /**
     * x1,y1,x2,y2 are fractions of one frame's size; only the far edges are clamped to the used
     * area. Example: a 64-wide frame with x1 = 0.25 and x2 = 0.75 reads from 16 px into the frame
     * for 32 px.
     */
    public void PaintPatternSub(int Left, int Top, int Right, int Bottom, int PatternID, float x1, float y1, float x2, float y2, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) {
        if ((image != null) && (PatternID < patternCount)) {
            srcRect.x1 = (int) ((actualPatternWidth * (PatternID % horizontalPatterns)) + xOffset);
            srcRect.y1 = (int) ((actualPatternHeight * (PatternID / horizontalPatterns)) + yOffset);
            // The fractional start is added after the grid position, so the sub-rectangle stays
            // inside the chosen frame as long as x1 and y1 lie within 0..1.
            srcRect.x1 = (int) (srcRect.x1 + (ActualUsedArea.x1 + (actualPatternWidth * x1)));
            srcRect.y1 = (int) (srcRect.y1 + (ActualUsedArea.y1 + (actualPatternHeight * y1)));

            srcRect.x2 = (int) Math.min(ActualUsedArea.x1 + ActualUsedArea.x2, (srcRect.x1 + (actualPatternWidth * (x2 - x1))));
            srcRect.y2 = (int) Math.min(ActualUsedArea.y1 + ActualUsedArea.y2, (srcRect.y1 + (actualPatternHeight * (y2 - y1))));

            targetRect.x1 = Left;
            targetRect.y1 = Top;
            targetRect.x2 = Right;
            targetRect.y2 = Bottom;
            srcColor.r = red;
            srcColor.g = green;
            srcColor.b = blue;
            srcColor.a = alpha;
            SECoreRendering.DrawSprite(image, srcRect, targetRect, srcColor, angle, flipX, flipY);
        }
    }

    /**
     * Float-index form of PaintPatternSub with the same two-frame cross-fade, alpha scaling and
     * alpha restore as the float Paint overload.
     */
    public void PaintPatternSub(int Left, int Top, int Right, int Bottom, float PatternID, float x1, float y1, float x2, float y2, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) {
        PaintPatternSub(Left, Top, Right, Bottom, (int) PatternID, x1, y1, x2, y2, xOffset, yOffset, angle, flipX, flipY);

        if (BlendFrames && patternCount > 0) {
            if (PatternID != (int) PatternID) {
                float prevAlpha = alpha;
                alpha *= (PatternID - (int) PatternID);
                PaintPatternSub(Left, Top, Right, Bottom, (((int) PatternID) + 1) % patternCount, x1, y1, x2, y2, xOffset, yOffset, angle, flipX, flipY);
                alpha = prevAlpha;
            }
        }
    }

    /**
     * Draws a pixel rectangle of the used area with no frame grid and no patternCount check; only
     * a texture is needed.
     */
    public void PaintSub(int Left, int Top, int Right, int Bottom, int x1, int y1, int x2, int y2, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) {
        if (image != null) {
            // x1,y1 are pixel positions relative to the used-area origin, shifted by the offsets.
            srcRect.x1 = (int) ((float) x1 + xOffset);
            srcRect.y1 = (int) ((float) y1 + yOffset);
            srcRect.x1 += ActualUsedArea.x1;
            srcRect.y1 += ActualUsedArea.y1;

            // The far edge is measured from the used-area origin plus the offset, not from
            // srcRect.x1, so x2 and y2 act as end positions rather than sizes. Example: origin
            // 100, x1 = 10, x2 = 50 gives a source span from 110 to 150.
            srcRect.x2 = (int) Math.min(ActualUsedArea.x1 + ActualUsedArea.x2, (((float) ActualUsedArea.x1 + xOffset) + x2));
            srcRect.y2 = (int) Math.min(ActualUsedArea.y1 + ActualUsedArea.y2, (((float) ActualUsedArea.y1 + yOffset) + y2));

            targetRect.x1 = Left;
            targetRect.y1 = Top;
            targetRect.x2 = Right;
            targetRect.y2 = Bottom;
            srcColor.r = red;
            srcColor.g = green;
            srcColor.b = blue;
            srcColor.a = alpha;
            SECoreRendering.DrawSprite(image, srcRect, targetRect, srcColor, angle, flipX, flipY);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////PAINT SKEW FUNCTIONS/////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void Paint(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipX, boolean flipY) {
        // Quad path: the same frame lookup as the sprite path, but the frame is mapped onto four
        // free corner points and uvDirection is passed to DrawQuad.
        if ((image != null) && (PatternID < patternCount)) {
            srcRect.x1 = (int) ((actualPatternWidth * (PatternID % horizontalPatterns)) + xOffset);
            srcRect.y1 = (int) ((actualPatternHeight * (PatternID / horizontalPatterns)) + yOffset);
            srcRect.x1 += ActualUsedArea.x1;
            srcRect.y1 += ActualUsedArea.y1;

            srcRect.x2 = (int) Math.min(ActualUsedArea.x1 + ActualUsedArea.x2, srcRect.x1 + actualPatternWidth);
            srcRect.y2 = (int) Math.min(ActualUsedArea.y1 + ActualUsedArea.y2, srcRect.y1 + actualPatternHeight);
            int auxValue;
            //UV Switching
            if (flipX) {
                // Flipping is done by swapping the source edges, since DrawQuad receives no flip
                // flags; this relies on srcRect being a scratch object that is refilled on every
                // call.
                auxValue = srcRect.x1;
                srcRect.x1 = srcRect.x2;
                srcRect.x2 = auxValue;
            }
            if (flipY) {
                auxValue = srcRect.y1;
                srcRect.y1 = srcRect.y2;
                srcRect.y2 = auxValue;
            }
            // Allocates new corner vectors and a new color on every call, unlike the sprite path's
            // reused scratch objects.
            SECoreRendering.DrawQuad(srcRect, new TVec2(x1, y1), new TVec2(x2, y2), new TVec2(x3, y3), new TVec2(x4, y4),
                    new TColor(red, green, blue, alpha), image, uvDirection);
        }
    }

    /**
     * Float-index quad form: draws the integer frame, then with blending on overlays the next
     * frame (wrapping to 0) at alpha times the fraction, and restores alpha afterwards.
     */
    public void Paint(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipX, boolean flipY) {
        Paint(x1, y1, x2, y2, x3, y3, x4, y4, (int) PatternID, uvDirection, xOffset, yOffset, flipX, flipY);

        //Frame blending
        if (BlendFrames && patternCount > 0) {
            if (PatternID != (int) PatternID) {
                float prevAlpha = alpha;
                alpha *= (PatternID - (int) PatternID);
                Paint(x1, y1, x2, y2, x3, y3, x4, y4, (((int) PatternID) + 1) % patternCount, uvDirection, xOffset, yOffset, flipX, flipY);
                alpha = prevAlpha;
            }
        }
    }

    /**
     * Defaults to clockwise UV spin with no offset and no flip.
     */
    public void Paint(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float top, float left, float bottom, float right, int PatternID) {
        Paint(x1, y1, x2, y2, x3, y3, x4, y4, top, left, bottom, right, PatternID, SECore.UV_Spin.Spin_CW, 0, 0, false, false);
    }

    /**
     * Quad path over a fractional part of one frame; note the parameter order top, left, bottom,
     * right. Each value is a fraction of the frame size, as in PaintPatternSub.
     */
    public void Paint(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float top, float left, float bottom, float right, int PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipX, boolean flipY) {
        if ((image != null) && (PatternID < patternCount)) {
            srcRect.x1 = (int) ((actualPatternWidth * (PatternID % horizontalPatterns)) + xOffset);
            // Example: a 64-wide frame at column 1 with left = 0.5 starts at 64 + 32 = 96 px past
            // the used-area origin.
            srcRect.x1 = (int) (srcRect.x1 + (ActualUsedArea.x1 + (actualPatternWidth * left)));
            srcRect.y1 = (int) ((actualPatternHeight * (PatternID / horizontalPatterns)) + yOffset);
            srcRect.y1 = (int) (srcRect.y1 + (ActualUsedArea.y1 + (actualPatternHeight * top)));
            srcRect.x2 = (int) Math.min(ActualUsedArea.x1 + ActualUsedArea.x2, (srcRect.x1 + (actualPatternWidth * (right - left))));
            srcRect.y2 = (int) Math.min(ActualUsedArea.y1 + ActualUsedArea.y2, (srcRect.y1 + (actualPatternHeight * (bottom - top))));
            int auxValue;
            //UV Switching
            if (flipX) {
                auxValue = srcRect.x1;
                srcRect.x1 = srcRect.x2;
                srcRect.x2 = auxValue;
            }
            if (flipY) {
                auxValue = srcRect.y1;
                srcRect.y1 = srcRect.y2;
                srcRect.y2 = auxValue;
            }
            SECoreRendering.DrawQuad(srcRect, new TVec2(x1, y1), new TVec2(x2, y2), new TVec2(x3, y3), new TVec2(x4, y4),
                    new TColor(red, green, blue, alpha), image, uvDirection);
        }
    }

    /**
     * Float-index form of the fractional quad paint, using the same next-frame overlay with the
     * stored alpha scaled and then restored.
     */
    public void Paint(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float top, float left, float bottom, float right, float PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipX, boolean flipY) {
        Paint(x1, y1, x2, y2, x3, y3, x4, y4, top, left, bottom, right, (int) PatternID, uvDirection, xOffset, yOffset, flipX, flipY);

        //Frame blending
        if (BlendFrames && patternCount > 0) {
            if (PatternID != (int) PatternID) {
                float prevAlpha = alpha;
                alpha *= (PatternID - (int) PatternID);
                Paint(x1, y1, x2, y2, x3, y3, x4, y4, top, left, bottom, right, (((int) PatternID) + 1) % patternCount, uvDirection, xOffset, yOffset, flipX, flipY);
                alpha = prevAlpha;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////PAINT ALPHA FUNCTIONS//////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void PaintAlpha(float alphaValue, int Left, int Top, int Right, int Bottom, int PatternID) {
        // Draws whole frame PatternID at the given alpha with no offset, rotation or flip.
        PaintAlpha(alphaValue, Left, Top, Right, Bottom, PatternID, 0, 0, 0, false, false);
    }

    public void PaintAlpha(float alphaValue, float Left, float Top, float Right, float Bottom, int PatternID) {
        PaintAlpha(alphaValue, (int) Left, (int) Top, (int) Right, (int) Bottom, PatternID, 0, 0, 0, false, false);
    }

    /**
     * Same as the core sprite path, but takes alpha from the argument for this one draw and leaves
     * the stored alpha unchanged.
     */
    public void PaintAlpha(float alphaValue, int Left, int Top, int Right, int Bottom, int PatternID, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) {
        if ((image != null) && (PatternID < patternCount)) {
            // Only the upper bound is applied here: values above 1 become 1.
            float Alpha = Math.min(1.0f, alphaValue);
            srcRect.x1 = (int) ((actualPatternWidth * (PatternID % horizontalPatterns)) + xOffset);
            srcRect.y1 = (int) ((actualPatternHeight * (PatternID / horizontalPatterns)) + yOffset);
            srcRect.x1 +=ActualUsedArea.x1;
            srcRect.y1 +=ActualUsedArea.y1;

            srcRect.x2 = (int) Math.min(ActualUsedArea.x1 + ActualUsedArea.x2, srcRect.x1 + actualPatternWidth);
            srcRect.y2 = (int) Math.min(ActualUsedArea.y1 + ActualUsedArea.y2, srcRect.y1 + actualPatternHeight);
            targetRect.x1 = Left;
            targetRect.y1 = Top;
            targetRect.x2 = Right;
            targetRect.y2 = Bottom;
            srcColor.r = red;
            srcColor.g = green;
            srcColor.b = blue;
            srcColor.a = Alpha;
            SECoreRendering.DrawSprite(image, srcRect, targetRect, srcColor, angle, flipX, flipY);
        }
    }

    /**
     * With blending on and a fractional index this draws three frames in order: the previous at
     * alphaValue*(1-f), the current at alphaValue, then the next at alphaValue*f, where f is the
     * fraction.
     */
    public void PaintAlpha(float alphaValue, int Left, int Top, int Right, int Bottom, float PatternID, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) {
        if (BlendFrames && patternCount > 0) {
            if (PatternID != (int) PatternID) {
                // Example: 8 frames and PatternID 0.3 give f = 0.3, so frame 7 is drawn at
                // 0.7*alphaValue, frame 0 at alphaValue and frame 1 at 0.3*alphaValue.
                float newAlpha = PatternID - (int) PatternID;
                // Adding patternCount before subtracting 1 keeps the modulo operand non-negative,
                // so frame 0 wraps back to the last frame instead of to -1.
                PaintAlpha(alphaValue * (1 - newAlpha), Left, Top, Right, Bottom,
                        (((patternCount + (int) PatternID - 1)) % patternCount),
                        xOffset, yOffset, angle, flipX, flipY);
                PaintAlpha(alphaValue, Left, Top, Right, Bottom,
                        (int) PatternID,
                        xOffset, yOffset, angle, flipX, flipY);

                // Drawn last so the incoming frame sits on top of the current one.
                PaintAlpha(alphaValue * (newAlpha), Left, Top, Right, Bottom, (((int) PatternID) + 1) % patternCount, xOffset, yOffset, angle, flipX, flipY);
            } else {
                PaintAlpha(alphaValue, Left, Top, Right, Bottom, (int) PatternID, xOffset, yOffset, angle, flipX, flipY);
            }
        } else {
            PaintAlpha(alphaValue, Left, Top, Right, Bottom, (int) PatternID, xOffset, yOffset, angle, flipX, flipY);
        }
    }

    /**
     * Alpha-argument counterpart of PaintSub: x1,y1 are start positions and x2,y2 end positions
     * relative to the used-area origin, and no frame index is checked.
     */
    public void PaintAlphaSub(float alphaValue,
                              int Left, int Top, int Right, int Bottom,
                              int x1, int y1, int x2, int y2,
                              int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) {
        if (image != null) {
            float Alpha = Math.min(1.0f, alphaValue);

            // The offsets shift both the start and the end positions, so the whole source window
            // moves while its size stays the same.
            srcRect.x1 = (int) ((float) x1 + xOffset);
            srcRect.y1 = (int) ((float) y1 + yOffset);
            srcRect.x1 +=ActualUsedArea.x1;
            srcRect.y1 +=ActualUsedArea.y1;

            // Clamped to the used area's far edge, measured from the area origin plus the offset
            // as in PaintSub.
            srcRect.x2 = (int) Math.min(ActualUsedArea.x1 + ActualUsedArea.x2, (((float) ActualUsedArea.x1 + xOffset)+x2));
            srcRect.y2 = (int) Math.min(ActualUsedArea.y1 + ActualUsedArea.y2, (((float) ActualUsedArea.y1 + yOffset)+y2));

            targetRect.x1 = Left;
            targetRect.y1 = Top;
            targetRect.x2 = Right;
            targetRect.y2 = Bottom;
            srcColor.r = red;
            srcColor.g = green;
            srcColor.b = blue;
            srcColor.a = Alpha;
            SECoreRendering.DrawSprite(image, srcRect, targetRect, srcColor, angle, flipX, flipY);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////PAINT ALPHA SKEW FUNCTIONS/////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void PaintAlpha(float alphaValue, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipX, boolean flipY) {
        if ((image != null) && (PatternID < patternCount)) {
            // Quad path with alpha taken from the argument, capped at 1; the stored alpha is not
            // touched.
            float Alpha = Math.min(1.0f, alphaValue);
            srcRect.x1 = (int) ((actualPatternWidth * (PatternID % horizontalPatterns)) + xOffset);
            srcRect.y1 = (int) ((actualPatternHeight * (PatternID / horizontalPatterns)) + yOffset);
            srcRect.x1 +=ActualUsedArea.x1;
            srcRect.y1 +=ActualUsedArea.y1;

            srcRect.x2 = (int) Math.min(ActualUsedArea.x1 + ActualUsedArea.x2, srcRect.x1 + actualPatternWidth);
            srcRect.y2 = (int) Math.min(ActualUsedArea.y1 + ActualUsedArea.y2, srcRect.y1 + actualPatternHeight);
            int auxValue;
            //UV Switching
            if (flipX) {
                auxValue = srcRect.x1;
                srcRect.x1 = srcRect.x2;
                srcRect.x2 = auxValue;
            }
            if (flipY) {
                auxValue = srcRect.y1;
                srcRect.y1 = srcRect.y2;
                srcRect.y2 = auxValue;
            }
            SECoreRendering.DrawQuad(srcRect, new TVec2(x1, y1), new TVec2(x2, y2), new TVec2(x3, y3), new TVec2(x4, y4),
                    new TColor(red, green, blue, Alpha), image, uvDirection);
        }
    }

    /**
     * Draws the integer frame at alphaValue, then with blending on overlays the next frame
     * (wrapping to 0) at alphaValue times the fraction; no previous frame is drawn here.
     */
    public void PaintAlpha(float alphaValue, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipX, boolean flipY) {
        PaintAlpha(alphaValue, x1, y1, x2, y2, x3, y3, x4, y4, (int) PatternID, uvDirection, xOffset, yOffset, flipX, flipY);

        //Frame blending
        if (BlendFrames && patternCount > 0) {
            if (PatternID != (int) PatternID) {
                // Example: PatternID 4.6 with alphaValue 1 draws frame 4 at 1 and frame 5 at 0.6.
                float newAlpha = (PatternID - (int) PatternID);
                PaintAlpha(alphaValue * newAlpha, x1, y1, x2, y2, x3, y3, x4, y4,
                        (((int) PatternID) + 1) % patternCount, uvDirection, xOffset, yOffset, flipX, flipY);
            }
        }
    }

    /**
     * Fractional quad path with alpha from the argument; top, left, bottom and right are fractions
     * of one frame, as in the stored-alpha form.
     */
    public void PaintAlpha(float alphaValue, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float top, float left, float bottom, float right, int PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipX, boolean flipY) {

        if ((image != null) && (PatternID < patternCount)) {
            // Only the upper bound is applied; the value replaces the stored alpha for this draw
            // alone.
            float Alpha = Math.min(1.0f, alphaValue);
            srcRect.x1 = (int) ((actualPatternWidth * (PatternID % horizontalPatterns)) + xOffset);
            srcRect.x1 = (int) (srcRect.x1 + (ActualUsedArea.x1 + (actualPatternWidth * left)));
            srcRect.y1 = (int) ((actualPatternHeight * (PatternID / horizontalPatterns)) + yOffset);
            srcRect.y1 = (int) (srcRect.y1 + (ActualUsedArea.y1 + (actualPatternHeight * top)));
            srcRect.x2 = (int) Math.min(ActualUsedArea.x1 + ActualUsedArea.x2, (srcRect.x1 + (actualPatternWidth * (right - left))));
            srcRect.y2 = (int) Math.min(ActualUsedArea.y1 + ActualUsedArea.y2, (srcRect.y1 + (actualPatternHeight * (bottom - top))));

            int auxValue;
            //UV Switching
            if (flipX) {
                auxValue = srcRect.x1;
                srcRect.x1 = srcRect.x2;
                srcRect.x2 = auxValue;
            }
            if (flipY) {
                auxValue = srcRect.y1;
                srcRect.y1 = srcRect.y2;
                srcRect.y2 = auxValue;
            }
            SECoreRendering.DrawQuad(srcRect, new TVec2(x1, y1), new TVec2(x2, y2), new TVec2(x3, y3), new TVec2(x4, y4),
                    new TColor(red, green, blue, Alpha), image, uvDirection);
        }
    }

    /**
     * Float-index form of the fractional alpha quad paint, with the same two-frame overlay as the
     * float quad PaintAlpha above.
     */
    public void PaintAlpha(float alphaValue, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float top, float left, float bottom, float right, float PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipX, boolean flipY) {
        PaintAlpha(alphaValue, x1, y1, x2, y2, x3, y3, x4, y4, top, left, bottom, right, (int) PatternID, uvDirection, xOffset, yOffset, flipX, flipY);

        //Frame blending
        if (BlendFrames && patternCount > 0) {
            if (PatternID != (int) PatternID) {
                float newAlpha = (PatternID - (int) PatternID);
                PaintAlpha(alphaValue * newAlpha, x1, y1, x2, y2, x3, y3, x4, y4, top, left, bottom, right,
                        (((int) PatternID) + 1) % patternCount, uvDirection, xOffset, yOffset, flipX, flipY);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////AUXILIARY FUNCTIONS//////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void SetColor(float r, float g, float b, float a) {
        // Each channel is clamped to 0..1. Example: SetColor(1.5, -0.2, 0.5, 2) stores red 1,
        // green 0, blue 0.5, alpha 1.
        alpha = Math.max(0, Math.min(1, a));
        red = Math.max(0, Math.min(1, r));
        green = Math.max(0, Math.min(1, g));
        blue = Math.max(0, Math.min(1, b));
    }

    /**
     * Restricts the frame grid to a rectangle of the texture. left and top are relative to the
     * texture's own left/top; width or height 0 means the full texture width or height.
     */
    public void SetUsedArea(int left, int top, int width, int height) {
        // The raw values are stored in both rectangles first, so with no texture ActualUsedArea
        // holds them unadjusted until SetImage applies them again.
        UsedArea.x1 = ActualUsedArea.x1 = left;
        UsedArea.y1 = ActualUsedArea.y1 = top;
        UsedArea.x2 = ActualUsedArea.x2 = width;
        UsedArea.y2 = ActualUsedArea.y2 = height;

        if (image != null) {
            // Moves the origin from texture-relative to the coordinates returned by
            // GetLeft/GetTop, which the source rectangles built by the paint methods use.
            ActualUsedArea.x1 += image.GetLeft();
            ActualUsedArea.y1 += image.GetTop();

            // Keeps the origin from lying past the texture's right or bottom edge.
            ActualUsedArea.x1 = Math.min(ActualUsedArea.x1,image.GetRight());
            ActualUsedArea.y1 = Math.min(ActualUsedArea.y1, image.GetBottom());

            if (width != 0) {
                // Trims the width so the area ends at the texture's right edge. Example: right
                // edge 356, origin 120, width 300 gives 356 - 120 = 236.
                ActualUsedArea.x2 = Math.min(image.GetRight() - ActualUsedArea.x1, width);
            } else {
                ActualUsedArea.x2 = image.GetWidth();
            }

            if (height != 0) {
                ActualUsedArea.y2 = Math.min(image.GetBottom() - ActualUsedArea.y1, height);
            } else {
                ActualUsedArea.y2 = image.GetHeight();
            }

            // Re-clamps the requested frame sizes to the new area; each setter also recounts the
            // frames, so the grid matches the area when this returns.
            SetPatternHeight(patternHeight);
            SetPatternWidth(patternWidth);
        }
    }

    /**
     * Shorthand that turns frame blending on.
     */
    public void SetFrameBlending() {
        SetFrameBlending(true);
    }

    public void SetFrameBlending(boolean enable) {
        BlendFrames = enable;
    }

    /**
     * Returns a new rectangle holding corner coordinates of one frame in texture space, without
     * offsets, or null when frameID is not below patternCount (including when no texture is set).
     */
    public TRect GetFrameRect(int frameID) {

        TRect auxRect = null;

        if (frameID < patternCount) {
            auxRect = new TRect();
            // Example: 4 columns of 32x32 and frame 5 give column 1, row 1, so the corner is (32,
            // 32) before the used-area origin is added.
            auxRect.x1 = (int) (actualPatternWidth * (frameID % horizontalPatterns));
            auxRect.y1 = (int) (actualPatternHeight * (frameID / horizontalPatterns));
            auxRect.x1 +=ActualUsedArea.x1;
            auxRect.y1 +=ActualUsedArea.y1;


            // Clamped to the used area's far edges like the paint paths, so this matches the
            // rectangle Paint would draw for the same frame with zero offsets.
            auxRect.x2 = (int) Math.min(ActualUsedArea.x1 + ActualUsedArea.x2, auxRect.x1 + actualPatternWidth);
            auxRect.y2 = (int) Math.min(ActualUsedArea.y1 + ActualUsedArea.y2, auxRect.y1 + actualPatternHeight);
        }

        return (auxRect);
    }
}
