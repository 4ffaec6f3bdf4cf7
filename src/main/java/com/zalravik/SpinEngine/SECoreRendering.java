package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TTexture;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TVec3;
import com.zalravik.iEngine.TVertexSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Stack;

/**
 * 2D drawing over TRenderer in design units. The modelview maps design units to window pixels,
 * and every quad is placed relative to the drawing offset. Sprites are drawn at once; a static
 * buffer stays pending until Flush.
 */
public class SECoreRendering
{
	private static float DesignWidth = 800, DesignHeight = 600;
	private static TVec2 Resize = new TVec2(1, 1);
	private static float OffsetX = 0, OffsetY = 0, Depth = 0;
	private static Stack<TRect> DrawAreas = new Stack<TRect>();

	private static TVertexSet StaticBuffer = CreateQuad(0, 1);
	private static TVertexSet StaticBufferCentered = CreateQuad(-0.5f, 0.5f);
	private static TVertexSet Sprite = CreateQuad(0, 1);
	private static TVertexSet Pending = null;
	/**
	 * Twelve bytes hold the six shorts: triangles 0-1-2 and 0-2-3 over the corners top-left,
	 * top-right, bottom-right, bottom-left.
	 */
	private static ShortBuffer Indices = ByteBuffer.allocateDirect(12).order(ByteOrder.nativeOrder()).asShortBuffer().put(new short[] {0, 1, 2, 0, 2, 3});
	/** Corners of the quad being drawn: top-left, top-right, bottom-right, bottom-left. */
	private static TVec2[] Corners = {new TVec2(), new TVec2(), new TVec2(), new TVec2()};

	/**
	 * Unit quad from (a,a) to (b,b) with UVs 0 to 1, corners in the order of Corners.
	 */
	private static TVertexSet CreateQuad(float a, float b)
	{
		TVertexSet.TTransformedLitVert[] v = new TVertexSet.TTransformedLitVert[4];
		for (int i = 0; i < 4; i++)
		{
			v[i] = new TVertexSet.TTransformedLitVert();
			// Corners 1 and 2 take b in x, corners 2 and 3 take b in y, giving (a,a), (b,a),
			// (b,b), (a,b).
			v[i].pos = new TVec3(i == 1 || i == 2 ? b : a, i > 1 ? b : a, 0);
			v[i].uv = new TVec2(i == 1 || i == 2 ? 1 : 0, i > 1 ? 1 : 0);
		}
		return new TVertexSet(v, 4);
	}

	// Screen

	public static void SetScreenDesignSize(int width, int height)
	{
		DesignWidth = width;
		DesignHeight = height;
	}

	public static float GetScreenWidth()
	{
		return DesignWidth;
	}

	public static float GetScreenHeight()
	{
		return DesignHeight;
	}

	/**
	 * Window pixels per design unit on each axis. The returned vector is shared; do not change it.
	 */
	public static TVec2 GetScreenResize()
	{
		// For example, a 1024-pixel-wide window over an 800-unit design width gives 1.28.
		Resize.x = TRenderer.GetInstance().GetWindowWidth() / DesignWidth;
		Resize.y = TRenderer.GetInstance().GetWindowHeight() / DesignHeight;
		return Resize;
	}

	public static void SetDrawingOffset()
	{
		SetDrawingOffset(0, 0);
	}

	/**
	 * Sets the design-unit origin of the following quads and reloads the base modelview (window
	 * pixels scaled by the resize factor).
	 */
	public static void SetDrawingOffset(int x, int y)
	{
		// Flush first so the pending quad is drawn under the old offset and modelview, not the new
		// ones.
		Flush();
		OffsetX = x;
		OffsetY = y;
		// The base modelview comes first, then the scale, so vertices given in design units land
		// on window pixels.
		TRenderer.GetInstance().InitModelView();
		TVec2 resize = GetScreenResize();
		AppView.appGL.glScalef(resize.x, resize.y, 1);
	}

	public static float GetXOffset()
	{
		return OffsetX;
	}

	public static float GetYOffset()
	{
		return OffsetY;
	}

	public static void SetDrawingDepth()
	{
		SetDrawingDepth(0);
	}

	/**
	 * z of the following quads; 1 is the far end of the depth range.
	 */
	public static void SetDrawingDepth(float z)
	{
		Flush();
		Depth = z;
	}

	// State

	public static void ChangeBlendMode()
	{
		ChangeBlendMode(TRenderer.EBlendMode.kBlendNormal);
	}

	public static void ChangeBlendMode(TRenderer.EBlendMode mode)
	{
		// As with every state change here, the pending quad is drawn first, under the state it was
		// set up for.
		Flush();
		TRenderer.GetInstance().SetBlendMode(mode);
	}

	public static void ChangeTexture()
	{
		ChangeTexture(null);
	}

	/**
	 * Binds the texture; null, or a CSETexture without a texture, draws untextured.
	 */
	public static void ChangeTexture(CSETexture texture)
	{
		Flush();
		// texture.texture may itself be null, which also draws untextured.
		TRenderer.GetInstance().SetTexture(texture == null ? null : texture.texture);
	}

	/**
	 * Draws the pending quad with the current texture, blend mode and matrices.
	 */
	public static void Flush()
	{
		if (Pending == null) return;
		TRenderer renderer = TRenderer.GetInstance();
		// A 2D or 3D pass already begun is kept; a 2D pass is begun only when neither is.
		if (!renderer.In2d() && !renderer.In3d()) renderer.Begin2d();
		renderer.DrawIndexedVertices(TRenderer.EDrawType.kDrawTriangles, Pending, Indices, 6);
		// Pending is cleared after drawing, so a repeated Flush draws nothing.
		Pending = null;
	}

	/**
	 * Shared unit quad (0,0)-(1,1), made pending for the caller's Flush. Its colours are the
	 * caller's.
	 */
	public static TVertexSet GetStaticBuffer()
	{
		// Nothing is drawn here; the next state change or Flush draws what the caller has filled
		// in.
		Pending = StaticBuffer;
		return StaticBuffer;
	}

	/**
	 * As GetStaticBuffer, with the quad centred on the origin.
	 */
	public static TVertexSet GetStaticBufferCentered()
	{
		Pending = StaticBufferCentered;
		return StaticBufferCentered;
	}

	// Draw areas, in design screen coordinates

	public static void PushDrawArea(TRect area)
	{
		Flush();
		// A copy is pushed, so later changes to the caller's rectangle do not move the area.
		DrawAreas.push(new TRect(area));
		ApplyDrawArea();
	}

	public static void PopDrawArea()
	{
		Flush();
		// Pops must match pushes: Stack.pop throws EmptyStackException on an empty stack.
		DrawAreas.pop();
		ApplyDrawArea();
	}

	public static TRect GetDrawArea()
	{
		// With no area pushed this is the whole design screen; either way the caller gets a copy.
		return DrawAreas.empty() ? new TRect(0, 0, DesignWidth, DesignHeight) : new TRect(DrawAreas.peek());
	}

	private static void ApplyDrawArea()
	{
		if (DrawAreas.empty())
		{
			// An empty stack goes back to the full viewport.
			TRenderer.GetInstance().ResetViewport();
			return;
		}
		// Only the top area applies; it is not intersected with the areas below it.
		TRect a = DrawAreas.peek();
		TVec2 r = GetScreenResize();
		// Design units become pixels: (100,50)-(300,250) at resize 1.28 clips to
		// (128,64)-(384,320).
		TRenderer.GetInstance().SetClippingRectangle(new TRect(a.x1 * r.x, a.y1 * r.y, a.x2 * r.x, a.y2 * r.y));
	}

	/**
	 * Ends the drawing done so far, so a pending capture (TRenderer.SetCaptureTexture) takes the
	 * screen as it is now; drawing then goes on.
	 */
	public static void ForceRedraw()
	{
		Flush();
		TRenderer.GetInstance().EndDraw(true);
	}

	// Sprites

	/**
	 * Solid colour rectangle.
	 */
	public static void DrawSprite(TRect dst, TColor color)
	{
		DrawSprite(null, dst, dst, color, 0, false, false);
	}

	/**
	 * The whole texture.
	 */
	public static void DrawSprite(CSETexture texture, TRect dst, TColor color, float angle, boolean flipX, boolean flipY)
	{
		// texture must not be null here; the source is its whole rectangle.
		DrawSprite(texture, new TRect(texture.GetLeft(), texture.GetTop(), texture.GetRight(), texture.GetBottom()), dst, color, angle, flipX, flipY);
	}

	/**
	 * src is in design pixels of the texture page (see CSETexture.GetLeft); angle turns the sprite
	 * clockwise on screen, in degrees, about the centre of dst.
	 */
	public static void DrawSprite(CSETexture texture, TRect src, TRect dst, TColor color, float angle, boolean flipX, boolean flipY)
	{
		float cx = (dst.x1 + dst.x2) / 2.0f, cy = (dst.y1 + dst.y2) / 2.0f;
		// Screen y grows downward, so a positive angle turns clockwise: at 90 degrees the offset
		// (10,0) goes to (0,10), straight below the centre.
		float cos = (float) Math.cos(Math.toRadians(angle)), sin = (float) Math.sin(Math.toRadians(angle));
		for (int i = 0; i < 4; i++)
		{
			float dx = (i == 1 || i == 2 ? dst.x2 : dst.x1) - cx, dy = (i > 1 ? dst.y2 : dst.y1) - cy;
			Corners[i].x = cx + dx * cos - dy * sin;
			Corners[i].y = cy + dx * sin + dy * cos;
		}
		// Flipping swaps the source edges, so the texture runs backwards over the unchanged
		// corners.
		DrawTexture(texture, flipX ? src.x2 : src.x1, flipY ? src.y2 : src.y1, flipX ? src.x1 : src.x2, flipY ? src.y1 : src.y2, color);
	}

	/**
	 * Free quad; p1 to p4 run top-left, top-right, bottom-right, bottom-left (UV_Spin.Spin_CW).
	 */
	public static void DrawQuad(TRect src, TVec2 p1, TVec2 p2, TVec2 p3, TVec2 p4, TColor color, CSETexture texture, SECore.UV_Spin spin)
	{
		Corners[0].assign(p1);
		Corners[1].assign(p2);
		Corners[2].assign(p3);
		Corners[3].assign(p4);
		DrawTexture(texture, src.x1, src.y1, src.x2, src.y2, color);
	}

	/**
	 * Maps the source rectangle onto Corners. A chained texture is split into its pieces, each
	 * drawn with its own texture over its share of the quad.
	 */
	private static void DrawTexture(CSETexture texture, float sx1, float sy1, float sx2, float sy2, TColor color)
	{
		if (texture == null || texture.Next == null)
		{
			// A null texture gets a zero scale; its texels are never used, since no UVs are
			// written without a texture.
			TVec2 r = texture == null ? new TVec2() : texture.Resize;
			// One piece covers the whole quad, fractions 0 to 1.
			DrawPiece(texture, sx1 * r.x, sy1 * r.y, sx2 * r.x, sy2 * r.y, 0, 0, 1, 1, color);
			return;
		}
		for (CSETexture t = texture; t != null; t = t.Next)
		{
			// Bounds place the piece in the chain's pixels; texels add the piece's own page offset.
			float x1 = Math.max(Math.min(sx1, sx2), t.Bounds.x1), x2 = Math.min(Math.max(sx1, sx2), t.Bounds.x2);
			float y1 = Math.max(Math.min(sy1, sy2), t.Bounds.y1), y2 = Math.min(Math.max(sy1, sy2), t.Bounds.y2);
			// Pieces outside the source are skipped; this also skips every zero-width or
			// zero-height source, so the divisions below never divide by zero.
			if (x1 >= x2 || y1 >= y2) continue;
			// For example, usedArea.x1 0.5 on a 512-texel page with Bounds.x1 300 gives ox = 256 -
			// 300 = -44, so chain x 300 reads texel 256.
			float ox = t.usedArea.x1 * t.texture.GetWidth() - t.Bounds.x1, oy = t.usedArea.y1 * t.texture.GetHeight() - t.Bounds.y1;
			// Fractions run from sx1 toward sx2, so a flipped source maps mirrored: sx1 200, sx2 0
			// and a piece from 100 to 200 give fx from 0.5 to 0.
			DrawPiece(t, x1 + ox, y1 + oy, x2 + ox, y2 + oy, (x1 - sx1) / (sx2 - sx1), (y1 - sy1) / (sy2 - sy1),
					(x2 - sx1) / (sx2 - sx1), (y2 - sy1) / (sy2 - sy1), color);
		}
	}

	/**
	 * Draws texels (tx1,ty1)-(tx2,ty2) over the part (fx1,fy1)-(fx2,fy2) of the quad in Corners.
	 */
	private static void DrawPiece(CSETexture texture, float tx1, float ty1, float tx2, float ty2, float fx1, float fy1, float fx2, float fy2, TColor color)
	{
		// Flushes whatever is pending and binds this piece's own texture.
		ChangeTexture(texture);
		TTexture tex = texture == null ? null : texture.texture;
		TPoint size = tex == null ? null : tex.GetInternalSize();
		TRenderer renderer = TRenderer.GetInstance();
		TVec2 a = Corners[0], b = Corners[1], c = Corners[2], d = Corners[3];
		for (int i = 0; i < 4; i++)
		{
			boolean right = i == 1 || i == 2, bottom = i > 1;
			float fx = right ? fx2 : fx1, fy = bottom ? fy2 : fy1;
			// Bilinear blend of the four corners; at fx = fy = 1 the terms cancel to c, and at fx
			// = 1, fy = 0 to b.
			Sprite.posData.put(i * 3, OffsetX + a.x + (b.x - a.x) * fx + (d.x - a.x) * fy + (a.x - b.x + c.x - d.x) * fx * fy);
			Sprite.posData.put(i * 3 + 1, OffsetY + a.y + (b.y - a.y) * fx + (d.y - a.y) * fy + (a.y - b.y + c.y - d.y) * fx * fy);
			Sprite.posData.put(i * 3 + 2, Depth);
			// Components from 0 to 1 scale to 0 to 255; the byte cast keeps the low eight bits, so
			// 1.0 stores 0xFF.
			Sprite.colorData.put(i * 4, (byte) (color.r * 0xFF)).put(i * 4 + 1, (byte) (color.g * 0xFF));
			Sprite.colorData.put(i * 4 + 2, (byte) (color.b * 0xFF)).put(i * 4 + 3, (byte) (color.a * 0xFF));
			// Untextured quads leave the UVs as they were.
			if (tex == null) continue;
			float u = right ? tx2 : tx1, v = bottom ? ty2 : ty1;
			// A capture holds the physical surface: upside down when landscape, turned when portrait.
			if (tex.Rotated && renderer.GetFlipped())
			{
				v = renderer.GetWindowHeight() - v;
			}
			else if (tex.Rotated)
			{
				float s = renderer.GetWindowHeight() - v;
				v = renderer.GetWindowWidth() - u;
				u = s;
			}
			// UVs are texels over the internal size: texel 100 on a 256-wide internal size gives
			// 0.390625.
			Sprite.uvData.put(i * 2, u / size.x).put(i * 2 + 1, v / size.y);
		}
		// Sprite is reused by the next sprite, so it is drawn at once.
		Pending = Sprite;
		Flush();
	}
}
