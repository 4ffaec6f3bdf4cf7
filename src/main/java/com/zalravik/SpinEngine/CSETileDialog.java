/*
 * Animates a dialog as a grid of tiles that fade and drift into place (PopIn) or apart (PopOut). A
 * sweep origin set by SetTileDirection advances on each UpdateEffect call and marks a line of
 * tiles, or a circle of tiles in point mode, as moving. Each moving tile then steps its rectangle,
 * alpha and angle until alpha leaves 0..1. A separate background alpha eases toward a target in
 * both static and effect updates, and drawing puts that overlay under the tiles. Direction, fade
 * speed and tile count change only while the state is static, so they must be set before PopIn or
 * PopOut.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRect;

import java.util.HashMap;

// Pattern effects dialog
public class CSETileDialog extends CSEEffectDialog {
    /**
     * Current radius of the point-mode circle; PopIn starts it at radius and PopOut at 1, and each
     * sweep step moves it up to PopupSpeed closer to radius.
     */
    float startRadius;

    // Available movement directions
    public enum TileDirection {
        Tile_TopToBottom(0), Tile_BottomToTop(1), Tile_LeftToRight(2), Tile_RightToLeft(3), Tile_TopLeftToBottomRight(4),
        Tile_BottomRightToTopLeft(5), Tile_TopRightToBottomLeft(6), Tile_BottomLeftToTopRight(7), Tile_Point(8);

        /**
         * Each constant registers itself in the lookup map as it is built; getMappings creates the
         * map lazily because enum constants are constructed before the enum's other static fields
         * are initialized.
         */
        TileDirection(int value) {
            this.intValue = value;
            TileDirection.getMappings().put(value, this);
        }

        private static HashMap<Integer, TileDirection> mappings;
        private int intValue;

        private static synchronized HashMap<Integer, TileDirection> getMappings() {
            if (mappings == null) {
                mappings = new HashMap<Integer, TileDirection>();
            }
            return mappings;
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Returns null for a value with no constant, e.g. 9.
         */
        public static TileDirection forValue(int value) {
            return getMappings().get(value);
        }

    }

    /**
     * One tile's screen rectangle, alpha, per-step movement (xDir, yDir), rotation per step and
     * accumulated angle, plus whether UpdateEffect is still advancing it.
     */
    public static class STile {
        float alpha;
        float left;
        float right;
        float top;
        float bottom;
        float xDir;
        float yDir;
        boolean moving;
        float angle;
        float rotation;
    }

    TileDirection MoveDirection; // Direction of movement
    float PopupSpeed; // Speed of popup animation
    float FadeSpeed; // Speed of fading animation
    /**
     * Multiplies FadeSpeed for every moving tile; it stays 0 until PopIn or PopOut sets it.
     */
    float FadeDirection; // Direction of fading (1 or -1)
    int MatrixWidth; // Width of the matrix in tiles
    int MatrixHeight; // Height of the matrix in tiles
    /**
     * Row-major: the tile at column j, row i is at MatrixWidth * i + j, so the length must be at
     * least MatrixWidth * MatrixHeight.
     */
    STile TileMatrix[]; // Tile matrix
    SECore.CSEEvent OnTimerExpire; // Timer expire handler
    SECore.CSEEvent OnTransitionEnd; // Transition end handler
    /**
     * Sweep origin in tile coordinates; it may be fractional or outside the grid and is truncated
     * to a cell when used.
     */
    float xStart; // Starting X position
    float yStart; // Starting Y position
    /**
     * Added to the origin on each update, scaled by PopupSpeed.
     */
    float xMove; // X movement increase
    float yMove; // Y movement increase
    /**
     * Step between the tiles marked together along one sweep line; in point mode it is large
     * enough that the first step leaves the grid.
     */
    float xDirection; // X direction
    float yDirection; // Y direction
    float xBorder; // Horizontal border
    float yBorder; // Vertical border
    /**
     * backA eases toward backTargetA by alphaSpeed per update, and the overlay is drawn with alpha
     * 1 - backA.
     */
    float backA, backTargetA; // Background alpha and target
    float backR, backG, backB; // Background color
    float alphaSpeed;
    float radius;
    float rotation;

    // CTor
    public CSETileDialog() {
        MoveDirection = TileDirection.Tile_BottomRightToTopLeft;
        PopupSpeed = 0.5f;
        FadeSpeed = 0.03f;
        FadeDirection = 0;
        MatrixWidth = 10;
        MatrixHeight = 10;
        // 100 tiles match the default 10 x 10 matrix; SetNumberOfTiles reallocates for other
        // sizes.
        TileMatrix = new STile[100];
        for (int i = 0; i < 100; i++)
            TileMatrix[i] = new STile();
        OnTimerExpire = null;
        OnTransitionEnd = null;
        xStart = 0.0f;
        yStart = 0.0f;
        xMove = 0.0f;
        yMove = 0.0f;
        xDirection = 0.0f;
        yDirection = 0.0f;
        xBorder = 0.0f;
        yBorder = 0.0f;
        // A backA of 1 draws the overlay fully transparent.
        backA = 1.0f;
        backTargetA = 1.0f;
        backR = 0;
        backG = 0;
        backB = 0;
        alphaSpeed = 0.0f;
        radius = 1.0f;
        rotation = 0.0f;
    }

    @Override
    public void release() {
        // Every tile loop dereferences this array, so the dialog must not be updated or drawn
        // after release.
        TileMatrix = null;
        super.release();
    }

    public void PopIn() {
        PopIn(1.0f);
    }

    /**
     * Starts the fade-in: each tile is placed back along a random velocity so that, moving by it
     * each step while alpha rises by FadeSpeed, it reaches its grid cell about when alpha reaches
     * 1.
     */
    public void PopIn(float acceleration) {
        float tileWidth = GetWindowWidth() / (float) MatrixWidth;
        float tileHeight = GetWindowHeight() / (float) MatrixHeight;
        // Setup tile matrix
        for (int i = 0; i < MatrixHeight; i++) {
            for (int j = 0; j < MatrixWidth; j++) {
                STile currentTile = TileMatrix[MatrixWidth * i + j];
                currentTile.alpha = 0.0f;
                currentTile.left = j * tileWidth;
                currentTile.top = i * tileHeight;
                // Maps a RANDOM(1) value v to (2v - 1) * acceleration, e.g. v = 0.25 with
                // acceleration 1 gives -0.5.
                currentTile.xDir = (2.0f * SECore.RANDOM(1.0f) - 1) * acceleration;
                currentTile.yDir = (2.0f * SECore.RANDOM(1.0f) - 1) * acceleration;
                // Backs the tile off by 1 / FadeSpeed steps: with FadeSpeed 0.03 and xDir -0.5,
                // left ends 16.67 right of its cell; a FadeSpeed of zero makes the offset
                // infinite.
                currentTile.left -= currentTile.xDir / FadeSpeed;
                currentTile.top -= currentTile.yDir / FadeSpeed;
                currentTile.angle = 0;
                currentTile.rotation = 0;
                // A negative velocity pushes the start one more step back along the tile's path,
                // e.g. a further 0.5 for xDir -0.5.
                if (currentTile.xDir < 0)
                    currentTile.left -= currentTile.xDir;
                if (currentTile.yDir < 0)
                    currentTile.top -= currentTile.yDir;
                // Right and bottom follow the shifted left and top, so the tile keeps its cell
                // size.
                currentTile.right = currentTile.left + tileWidth;
                currentTile.bottom = currentTile.top + tileHeight;
                currentTile.moving = false;
            }
        }
        // Set tile direction
        SetTileDirection(MoveDirection);
        // Do the rest
        State = Effect_State.Effect_PopIn;
        FadeDirection = 1;
        FirstStep = true;
        // Point mode starts with the full circle, so every tile within radius of the start cell
        // begins moving on the first update.
        startRadius = radius;
    }

    public void PopOut() {
        PopOut(1.0f);
    }

    /**
     * Starts the fade-out from the resting grid: tiles start at full alpha in their cells, with a
     * random velocity and a random spin per step derived from rotation.
     */
    public void PopOut(float acceleration) {
        if (becomeOpaque) {
            SetOpaque(false);
        }
        float tileWidth = GetWindowWidth() / (float) MatrixWidth;
        float tileHeight = GetWindowHeight() / (float) MatrixHeight;
        // Setup tile matrix
        for (int i = 0; i < MatrixHeight; i++) {
            for (int j = 0; j < MatrixWidth; j++) {
                STile currentTile = TileMatrix[MatrixWidth * i + j];
                currentTile.alpha = 1.0f;
                currentTile.left = j * tileWidth;
                currentTile.top = i * tileHeight;
                currentTile.right = currentTile.left + tileWidth;
                currentTile.bottom = currentTile.top + tileHeight;
                currentTile.xDir = (2.0f * SECore.RANDOM(1.0f) - 1) * acceleration;
                currentTile.yDir = (2.0f * SECore.RANDOM(1.0f) - 1) * acceleration;
                currentTile.angle = 0;
                // Subtracting rotation from a draw of RANDOM(2 * rotation) makes it signed, e.g.
                // rotation 10 and a draw of 15 give 5 per step; with the default rotation of 0
                // tiles do not spin.
                currentTile.rotation = SECore.RANDOM(2.0f * rotation) - rotation;
                currentTile.moving = false;
            }
        }
        // Set tile direction
        SetTileDirection(MoveDirection);
        // Do the rest
        State = Effect_State.Effect_PopOut;
        FadeDirection = -1;
        FirstStep = true;
        // Point mode grows the circle from 1 toward radius by PopupSpeed per sweep step.
        startRadius = 1.0f;
    }

    /**
     * Ignored unless static; each case sets the sweep origin, its per-update advance (xMove,
     * yMove) and the step along the line of tiles marked together (xDirection, yDirection).
     */
    public void SetTileDirection(TileDirection direction) {
        if (State == Effect_State.Effect_Static) {
            MoveDirection = direction;
            switch (MoveDirection) {
                // Up to down
                case Tile_TopToBottom:
                    // The origin moves down a row per update at PopupSpeed 1 while the line steps
                    // across x, marking a whole row; at PopupSpeed 0.5 each row is marked on two
                    // updates.
                    xStart = 0;
                    yStart = 0;
                    xMove = 0;
                    yMove = 1;
                    xDirection = 1;
                    yDirection = 0;
                    break;
                // Down to up
                case Tile_BottomToTop:
                    xStart = 0;
                    yStart = MatrixHeight - 1;
                    xMove = 0;
                    yMove = -1;
                    xDirection = 1;
                    yDirection = 0;
                    break;
                // Left to right
                case Tile_LeftToRight:
                    xStart = 0;
                    yStart = 0;
                    xMove = 1;
                    yMove = 0;
                    xDirection = 0;
                    yDirection = 1;
                    break;
                // Right to left
                case Tile_RightToLeft:
                    xStart = MatrixWidth - 1;
                    yStart = 0;
                    xMove = -1;
                    yMove = 0;
                    xDirection = 0;
                    yDirection = 1;
                    break;
                // From left top to bottom right
                case Tile_TopLeftToBottomRight:
                    // The origin runs along the top row while the line steps down and left,
                    // marking anti-diagonals; once the origin passes the last column its diagonals
                    // still cross the grid, and UpdateEffect walks into it.
                    xStart = 0;
                    yStart = 0;
                    xMove = 1;
                    yMove = 0;
                    xDirection = -1;
                    yDirection = 1;
                    break;
                // From bottom right to top left
                case Tile_BottomRightToTopLeft:
                    // The origin runs left along the bottom row while the line steps up and right.
                    xStart = MatrixWidth - 1;
                    yStart = MatrixHeight - 1;
                    xMove = -1;
                    yMove = 0;
                    xDirection = 1;
                    yDirection = -1;
                    break;
                // From top right to bottom left
                case Tile_TopRightToBottomLeft:
                    xStart = MatrixWidth - 1;
                    yStart = 0;
                    xMove = -1;
                    yMove = 0;
                    xDirection = 1;
                    yDirection = 1;
                    break;
                // From bottom left to top right
                case Tile_BottomLeftToTopRight:
                    xStart = 0;
                    yStart = MatrixHeight - 1;
                    xMove = 1;
                    yMove = 0;
                    xDirection = -1;
                    yDirection = -1;
                    break;
                case Tile_Point:
                    // A random start cell; xMove and yMove of 0 keep it fixed, and steps of
                    // MatrixWidth - xStart and MatrixHeight - yStart send the first step out of
                    // the grid, so UpdateEffect visits the start once per update.
                    xStart = (int) SECore.RANDOM((float) MatrixWidth);
                    yStart = (int) SECore.RANDOM((float) MatrixHeight);
                    xMove = 0;
                    yMove = 0;
                    xDirection = MatrixWidth - xStart;
                    yDirection = MatrixHeight - yStart;
                    break;
            }
        }
    }

    public void SetPopupSpeed(float speed) {
        PopupSpeed = speed;
    }

    /**
     * Ignored unless static, since PopIn divides by FadeSpeed when placing tiles.
     */
    public void SetFadeSpeed(float speed) {
        if (State == Effect_State.Effect_Static)
            FadeSpeed = speed;
    }

    /**
     * Ignored unless static; it replaces all tiles, so call it before PopIn or PopOut, which fill
     * only MatrixWidth * MatrixHeight entries.
     */
    public void SetNumberOfTiles(int onWidth, int onHeight) {
        if (State == Effect_State.Effect_Static) {
            MatrixWidth = onWidth;
            MatrixHeight = onHeight;
            TileMatrix = new STile[onWidth * onHeight];
            for (int i = 0; i < onWidth * onHeight; i++)
                TileMatrix[i] = new STile();
        }
    }

    public void SetOnTimerExpire(SECore.CSEEvent newEvent) {
        OnTimerExpire = newEvent;
    }

    public void SetBorder(float x, float y) {
        xBorder = x;
        yBorder = y;
    }

    @Override
    protected void TimerExpired() {
        SetBackgroundColor(1.0f, 0, 0, 0);
        if (OnTimerExpire != null)
            OnTimerExpire.Process();
        PopOut();
    }

    @Override
    protected void UpdateStatic() {
        if (backA != backTargetA) {
            backA += alphaSpeed;
            // Snaps to the target once a step crosses it: from 0.96 at speed 0.05 the next value
            // 1.01 is above target 1 while 0.96 was below, so backA becomes 1 and easing stops.
            if ((backA < backTargetA && backA - alphaSpeed > backTargetA)
                    || (backA > backTargetA && backA - alphaSpeed < backTargetA)) {
                backA = backTargetA;
                alphaSpeed = 0.0f;
            }
        }
    }

    @Override
    protected boolean UpdateEffect() {
        if (backA != backTargetA) {
            backA += alphaSpeed;
            if ((backA < backTargetA && backA - alphaSpeed > backTargetA)
                    || (backA > backTargetA && backA - alphaSpeed < backTargetA)) {
                backA = backTargetA;
                alphaSpeed = 0.0f;
            }
        }
        // Prepare for moving
        if (((xStart >= 0.0f) && (xStart < MatrixWidth)
                && (yStart >= 0.0f) && (yStart < MatrixHeight)) || ((xStart >= -MatrixHeight + 1) && (xStart < MatrixWidth + MatrixHeight - 1)
                && (yStart >= -MatrixWidth + 1) && (yStart < MatrixHeight + MatrixWidth - 1) && (xDirection != 0)
                && (yDirection != 0))) {
            // The sweep runs while its origin is in the grid or, for lines that step in both axes,
            // close enough that a line from it still crosses the grid; in a 10 x 10 grid xStart
            // may then reach 18.
            int startX = (int) xStart;
            int startY = (int) yStart;
            // Find first tile to move
            while (((startX < 0) || (startX >= MatrixWidth) || (startY < 0) || (startY >= MatrixHeight))) {
                // Walks along the line until it enters the grid: in 10 x 10, with origin (12, 0)
                // and step (-1, 1), it passes (11, 1) and (10, 2) and stops at (9, 3).
                startX += xDirection;
                startY += yDirection;
            }
            // Move tiles
            do {
                // Point mode marks each not yet moving tile within startRadius of the start cell;
                // other modes mark the single tile at this step of the line.
                if (MoveDirection == TileDirection.Tile_Point) {
                    // Clips the circle's bounding box to the grid: with startRadius 1.5 around (4,
                    // 4) it spans columns and rows 2 to 5, and the distance test keeps the 3 x 3
                    // block, since 2 squared exceeds 2.25 but 1 + 1 does not.
                    int maxX = (int) Math.min(MatrixWidth - 1, startX + startRadius);
                    int minY = (int) Math.max(0, startY - startRadius);
                    int maxY = (int) Math.min(MatrixHeight - 1, startY + startRadius);
                    for (int i = (int) Math.max(0, startX - startRadius); i <= maxX; i++)
                        for (int j = minY; j <= maxY; j++) {
                            int id = MatrixWidth * j + i;
                            if (!TileMatrix[id].moving) {
                                float dX = (i - startX);
                                float dY = (j - startY);
                                if ((dX * dX + dY * dY) <= (startRadius * startRadius)) {
                                    TileMatrix[id].moving = true;
                                    // Marked point-mode tiles get new velocities in place of those
                                    // set by PopIn or PopOut: x from RANDOM(0.5) - 1 and y from 2
                                    // + RANDOM(2.5).
                                    TileMatrix[id].xDir = SECore.RANDOM(0.5f) - 1.0f;
                                    TileMatrix[id].yDir = 2.0f + SECore.RANDOM(2.5f);
                                }
                            }
                        }
                } else {
                    TileMatrix[MatrixWidth * startY + startX].moving = true;
                }
                startX += xDirection;
                startY += yDirection;
            } while ((startX >= 0) && (startX < MatrixWidth) && (startY >= 0) && (startY < MatrixHeight));
            // Move start position
            xStart += xMove * PopupSpeed;
            yStart += yMove * PopupSpeed;
            // Moves startRadius toward radius by at most PopupSpeed per update, from either side.
            if (startRadius < radius) {
                startRadius = Math.min(radius, startRadius + PopupSpeed);
            }
            if (startRadius > radius) {
                startRadius = Math.max(radius, startRadius - PopupSpeed);
            }
        }
        // Move tiles
        boolean stillMoving = false;
        // Each moving tile steps by its velocity and rotation; it stops once its alpha drops to 0
        // or passes 1 and is clamped there.
        for (int i = 0; i < MatrixWidth * MatrixHeight; i++) {
            // If currently moving
            if (TileMatrix[i].moving) {
                // Move tile
                TileMatrix[i].left += TileMatrix[i].xDir;
                TileMatrix[i].right += TileMatrix[i].xDir;
                TileMatrix[i].top += TileMatrix[i].yDir;
                TileMatrix[i].bottom += TileMatrix[i].yDir;
                // FadeDirection picks fade-in or fade-out; at FadeSpeed 0.03 a tile stays moving
                // for about 34 steps.
                TileMatrix[i].alpha += FadeSpeed * FadeDirection;
                TileMatrix[i].angle += TileMatrix[i].rotation;
                // Check for state
                if (TileMatrix[i].alpha <= 0.0f) {
                    TileMatrix[i].alpha = 0;
                    TileMatrix[i].moving = false;
                } else if (TileMatrix[i].alpha > 1.0f) {
                    TileMatrix[i].alpha = 1.0f;
                    TileMatrix[i].moving = false;
                } else
                    stillMoving = true;
            }
        }
        // If all tiles stopped moving - call OnTransitionEnd handler
        if (!stillMoving)
            if (OnTransitionEnd != null)
                OnTransitionEnd.Process();

        // Returns false once no tile moved this update, after OnTransitionEnd has run; the handler
        // runs again on any later call that also finds none moving.
        return stillMoving;
    }

    @Override
    protected void OnPostDrawInit() {
        // Sets the front buffer's pattern cell to one tile's size, matching the tile index that
        // DrawTiles passes to PaintAlpha, and limits its used area to the updated bounds.
        UpdateBounds();
        FrontBuffer.SetPatternWidth(GetWindowWidth() / (float) MatrixWidth);
        FrontBuffer.SetPatternHeight(GetWindowHeight() / (float) MatrixHeight);
        FrontBuffer.SetUsedArea(UpdatedBounds.x1, UpdatedBounds.y1, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight());
    }

    private void DrawTiles() {
        SetDrawPosition();
        // Draw tiles
        for (int i = 0; i < MatrixWidth * MatrixHeight; i++) {
            // Skips fully transparent tiles; coordinates are truncated to whole pixels.
            if (TileMatrix[i].alpha != 0)
                FrontBuffer.PaintAlpha(TileMatrix[i].alpha, (int) TileMatrix[i].left, (int) TileMatrix[i].top,
                        (int) TileMatrix[i].right, (int) TileMatrix[i].bottom, i, 0, 0, TileMatrix[i].angle, false, false);
        }
    }

    @Override
    protected void OnDrawInit() {
        // Resets the drawing offset, then covers the whole screen with the background overlay.
        SECoreRendering.SetDrawingOffset();
        TRect fsRect = new TRect(0, 0, SECoreRendering.GetScreenWidth(), SECoreRendering.GetScreenHeight());
        SECoreRendering.DrawSprite(fsRect, new TColor(backR, backG, backB, 1 - backA));
    }

    @Override
    protected void OnDraw() {
        TRect fsRect = new TRect(0, 0, SECoreRendering.GetScreenWidth(), SECoreRendering.GetScreenHeight());
        // The overlay is drawn first so the tiles appear above it; tiles are drawn only outside
        // the static state.
        SECoreRendering.DrawSprite(fsRect, new TColor(backR, backG, backB, 1 - backA));
        // Draw tiles
        if (State != Effect_State.Effect_Static)
            DrawTiles();
    }

    public void SetBackgroundColor(float alpha, float red, float green, float blue) {
        backTargetA = alpha;
        // Eases backA to alpha over 20 updates, e.g. from 1 to 0 in steps of -0.05, while the
        // color changes at once.
        alphaSpeed = (alpha - backA) / 20.0f;
        backR = red;
        backG = green;
        backB = blue;
    }

    public void SetOnTransitionEnd(SECore.CSEEvent onEnd) {
        OnTransitionEnd = onEnd;
    }

    public void SetMaximumRadius(float value) {
        radius = value;
    }

    public void SetStartPosition(int x, int y) {
        // Clamps into 0..MatrixWidth and 0..MatrixHeight and, in point mode, recomputes the steps
        // that make UpdateEffect visit the origin once.
        xStart = Math.max(0, Math.min(MatrixWidth, x));
        yStart = Math.max(0, Math.min(MatrixHeight, y));
        if (MoveDirection == TileDirection.Tile_Point) {
            xDirection = MatrixWidth - xStart;
            yDirection = MatrixHeight - yStart;
        }
    }

    public void SetRotation(float value) {
        rotation = value;
    }

}
