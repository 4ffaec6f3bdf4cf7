/*
 * Packs vertex arrays into direct, native-order NIO buffers, one buffer per attribute: three
 * position floats and two texture-coordinate floats per vertex, plus four colour bytes (R, G, B,
 * A) for the lit kinds. Each array constructor fills the buffers in vertex order and then rewinds
 * them to position 0 for readers. Normals, specular colours and rhw are not packed. The copy
 * constructor copies another set's buffers. Allocate swaps in buffers of a new size and carries
 * over the existing data. vCount and vType describe what the buffers hold.
 */
package com.zalravik.iEngine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TVertexSet
{
    public enum EVertexType
    {
        kVertex,
        kLitVertex,
        kTransformedLitVertex,
    };

    public static class TVertex
    {
        public TVec3 pos = new TVec3();
    }
    public static class TVert extends TVertex
    {
        public TVec3 normal = new TVec3();
        public TVec2 uv = new TVec2();
    }
    public static class TLitVert extends TVertex
    {
        int RESERVED = -1;
        public TColor32 color = new TColor32();
        public TColor32 specular = new TColor32();
        public TVec2 uv = new TVec2();
    }
    public static class TTransformedLitVert extends TVertex
    {
        public float rhw = 0f;
        public TColor32 color = new TColor32();
        public TColor32 specular = new TColor32();
        public TVec2 uv = new TVec2();
    }

    public static final int kMaxVertices = 65535;

    public int vCount = 0;
    /**
     * This is the type for sets made by the no-argument constructor, whose buffers stay null until
     * Allocate.
     */
    public EVertexType vType = EVertexType.kTransformedLitVertex;
    public FloatBuffer posData = null;
    public FloatBuffer uvData = null;
    public ByteBuffer colorData = null;

    public TVertexSet() {}

    public TVertexSet(TTransformedLitVert[] v, int count)
    {
        vCount = count;
        vType = EVertexType.kTransformedLitVertex;

        // The size in bytes is count × 3 floats × 4 bytes, so 10 vertices take 120 bytes, seen as
        // 30 floats. The order is set before asFloatBuffer so that the float view uses native byte
        // order.
        ByteBuffer vbb = ByteBuffer.allocateDirect(count * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        posData = vbb.asFloatBuffer();
        ByteBuffer uvbb = ByteBuffer.allocateDirect(count * 2 * 4);
        uvbb.order(ByteOrder.nativeOrder());
        uvData = uvbb.asFloatBuffer();
        colorData = ByteBuffer.allocateDirect(count * 4);
        colorData.order(ByteOrder.nativeOrder());

        for (int i = 0; i < count; i++)
        {
            // The array must hold at least count entries. Only pos, uv and color are written, so
            // rhw and specular are dropped.
            posData.put(v[i].pos.x); posData.put(v[i].pos.y); posData.put(v[i].pos.z);
            uvData.put(v[i].uv.x); uvData.put(v[i].uv.y);
            colorData.put(v[i].color.getR()); colorData.put(v[i].color.getG());
            colorData.put(v[i].color.getB()); colorData.put(v[i].color.getA());
        }

        ((Buffer) posData).position(0);
        ((Buffer) uvData).position(0);
        ((Buffer) colorData).position(0);
    }
    public TVertexSet(TLitVert[] v, int count)
    {
        vCount = count;
        vType = EVertexType.kLitVertex;

        ByteBuffer vbb = ByteBuffer.allocateDirect(count * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        posData = vbb.asFloatBuffer();
        ByteBuffer uvbb = ByteBuffer.allocateDirect(count * 2 * 4);
        uvbb.order(ByteOrder.nativeOrder());
        uvData = uvbb.asFloatBuffer();
        colorData = ByteBuffer.allocateDirect(count * 4);
        colorData.order(ByteOrder.nativeOrder());

        for (int i = 0; i < count; i++)
        {
            posData.put(v[i].pos.x); posData.put(v[i].pos.y); posData.put(v[i].pos.z);
            uvData.put(v[i].uv.x); uvData.put(v[i].uv.y);
            colorData.put(v[i].color.getR()); colorData.put(v[i].color.getG());
            colorData.put(v[i].color.getB()); colorData.put(v[i].color.getA());
        }

        ((Buffer) posData).position(0);
        ((Buffer) uvData).position(0);
        ((Buffer) colorData).position(0);
    }
    public TVertexSet(TVert[] v, int count)
    {
        vCount = count;
        vType = EVertexType.kVertex;

        ByteBuffer vbb = ByteBuffer.allocateDirect(count * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        posData = vbb.asFloatBuffer();
        ByteBuffer uvbb = ByteBuffer.allocateDirect(count * 2 * 4);
        uvbb.order(ByteOrder.nativeOrder());
        uvData = uvbb.asFloatBuffer();

        // Normals are not packed, and colorData stays null for this kind.
        for (int i = 0; i < count; i++)
        {
            posData.put(v[i].pos.x); posData.put(v[i].pos.y); posData.put(v[i].pos.z);
            uvData.put(v[i].uv.x); uvData.put(v[i].uv.y);
        }

        ((Buffer) posData).position(0);
        ((Buffer) uvData).position(0);
    }

    /**
     * Copies each source buffer whole, through a duplicate, so the source's positions stay as they
     * are.
     */
    public TVertexSet(TVertexSet s)
    {
        vCount = s.vCount;
        vType = s.vType;

        // capacity() counts floats, so multiplying by 4 gives bytes. The copy matches the source's
        // full capacity, not just vCount.
        ByteBuffer vbb = ByteBuffer.allocateDirect(s.posData.capacity() * 4);
        vbb.order(ByteOrder.nativeOrder());
        posData = vbb.asFloatBuffer();
        posData.put((FloatBuffer) ((Buffer) s.posData.duplicate()).position(0));
        ((Buffer) posData).position(0);

        ByteBuffer uvbb = ByteBuffer.allocateDirect(s.uvData.capacity() * 4);
        uvbb.order(ByteOrder.nativeOrder());
        uvData = uvbb.asFloatBuffer();
        uvData.put((FloatBuffer) ((Buffer) s.uvData.duplicate()).position(0));
        ((Buffer) uvData).position(0);

        // Only the lit kinds have a colour buffer, so for kVertex colorData stays null.
        if (vType != EVertexType.kVertex)
        {
            colorData = ByteBuffer.allocateDirect(s.colorData.capacity());
            colorData.order(ByteOrder.nativeOrder());
            colorData.put((ByteBuffer) ((Buffer) s.colorData.duplicate()).position(0));
            ((Buffer) colorData).position(0);
        }
    }

    public void Allocate(int _number)
    {
        AppDelegate.LogMessage("Allocate "+ _number +" vertices");

        FloatBuffer oldPos = posData;
        FloatBuffer oldUV = uvData;
        ByteBuffer oldColor = colorData;

        // The old buffers were saved in locals above because these assignments replace the fields
        // before the copy.
        ByteBuffer vbb = ByteBuffer.allocateDirect(_number * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        posData = vbb.asFloatBuffer();
        ByteBuffer uvbb = ByteBuffer.allocateDirect(_number * 2 * 4);
        uvbb.order(ByteOrder.nativeOrder());
        uvData = uvbb.asFloatBuffer();
        colorData = ByteBuffer.allocateDirect(_number * 4);
        colorData.order(ByteOrder.nativeOrder());

        ((Buffer) posData).position(0);
        ((Buffer) uvData).position(0);
        ((Buffer) colorData).position(0);

        // Only copies when vertices already exist. A set created by the no-argument constructor
        // has null buffers and vCount 0, so it skips the copy. Plain vertices have no colors to
        // copy.
        if (vCount > 0)
        {
            ((Buffer) oldPos).position(0);
            ((Buffer) oldUV).position(0);
            if (oldColor != null) ((Buffer) oldColor).position(0);

            // The whole old buffer is copied, so _number must be at least the old vertex count, or
            // put throws BufferOverflowException. For example, going from vCount 4 to Allocate(6)
            // copies floats 0–11 and leaves 12–17 at zero.
            posData.put(oldPos);
            uvData.put(oldUV);
            // A set with no old colours, such as a kVertex set, keeps an all-zero colour buffer.
            if (oldColor != null) colorData.put(oldColor);

            ((Buffer) posData).position(0);
            ((Buffer) uvData).position(0);
            ((Buffer) colorData).position(0);
        }

        // vCount now counts the zero-filled new slots too, for every vertex type.
        vCount = _number;
    }
}
