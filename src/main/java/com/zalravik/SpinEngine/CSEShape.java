/*
 * Stores a path as a growable array of line segments, keeping each segment's length and the
 * longest length. Segments come from AddSegment or from LoadFromFile, which reads a point count
 * and a run of integer points and chains them so each segment starts where the one before it ends.
 * GetPosition interpolates along one segment using a 0 to 1 parameter. Out-of-range indexes are
 * answered with null, a zeroed segment or no change, never an exception for IDs above the count.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TFile;
import com.zalravik.iEngine.TVec2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CSEShape
{
    private SECore.fSegment[] Segments = null;
    /**
     * Kept parallel to Segments; entry i is the length of segment i when it was added or loaded.
     */
    public float[] SegmentLengths = null;
    private int SegmentCount = 0;
    /**
     * Allocated slots; it can exceed SegmentCount, and it grows in steps of 8.
     */
    private int SegmentCapacity = 0;
    public float MaxLength = 0;

    public CSEShape()
    {
    }

    public int AddSegment(SECore.fSegment segment)
    {
        // When the arrays are full, both grow by 8 slots and the used part is copied across, so
        // the two stay the same length.
        if (SegmentCapacity == SegmentCount)
        {
            if (SegmentCount > 0)
            {
                SegmentCapacity += 8;

                SECore.fSegment[] prevList = Segments;
                Segments = new SECore.fSegment[SegmentCapacity];
                System.arraycopy(prevList, 0, Segments, 0, SegmentCount);

                float[] prevLengths = SegmentLengths;
                SegmentLengths = new float[SegmentCapacity];
                System.arraycopy(prevLengths, 0, SegmentLengths, 0, SegmentCount);
            }
            else
            {
                SegmentCapacity += 8;

                Segments = new SECore.fSegment[SegmentCapacity];
                SegmentLengths = new float[SegmentCapacity];
            }
        }

        Segments[SegmentCount] = new SECore.fSegment(segment.Start, segment.End);

        float x = segment.Start.x - segment.End.x;
        float y = segment.Start.y - segment.End.y;
        // Euclidean length; for example, (0,0) to (3,4) gives 5.
        SegmentLengths[SegmentCount] = (float) Math.sqrt(x * x + y * y);

        MaxLength = Math.max(MaxLength, SegmentLengths[SegmentCount]);

        ++SegmentCount;
        // Returns the new segment's index, which RemoveSegment can later shift down.
        return (SegmentCount - 1);
    }

    public void RemoveSegment(int segmentID)
    {
        // Lengths shift with the segments, and MaxLength is recomputed.
        if (segmentID < SegmentCount)
        {
            // Every later segment moves down by one, so the indexes above segmentID each drop by
            // one.
            for (int i = segmentID + 1; i < SegmentCount; ++i)
            {
                Segments[i - 1] = Segments[i];
                SegmentLengths[i - 1] = SegmentLengths[i];
            }

            --SegmentCount;
            Segments[SegmentCount] = null;
            // Rescanned because the removed segment may have been the longest; capacity is not
            // reduced.
            MaxLength = 0;
            for (int i = 0; i < SegmentCount; ++i)
                MaxLength = Math.max(MaxLength, SegmentLengths[i]);
        }
    }

    public int GetSegmentCount()
    {
        return SegmentCount;
    }

    public TVec2 GetPosition(int segmentID, float u)
    {
        if (segmentID < SegmentCount)
        {
            TVec2 position = new TVec2();

            // Linear interpolation; for example, start (10,0), end (30,20) and u 0.25 give (15,5).
            // u is not clamped, so values outside 0 to 1 extend past the ends.
            position.x = Segments[segmentID].Start.x
                    + (Segments[segmentID].End.x - Segments[segmentID].Start.x) * u;
            position.y = Segments[segmentID].Start.y
                    + (Segments[segmentID].End.y - Segments[segmentID].Start.y) * u;
            return position;
        }

        return null;
    }

    public void GetPosition(int segmentID, float u, TVec2 position)
    {
        // For an out-of-range ID the caller's vector is left unchanged.
        if (segmentID < SegmentCount)
        {
            position.x = Segments[segmentID].Start.x
                    + (Segments[segmentID].End.x - Segments[segmentID].Start.x) * u;
            position.y = Segments[segmentID].Start.y
                    + (Segments[segmentID].End.y - Segments[segmentID].Start.y) * u;
        }
    }

    public SECore.fSegment GetSegment(int segmentID)
    {
        // Returns the stored segment itself, so editing it changes the shape without updating
        // SegmentLengths or MaxLength.
        if (segmentID < SegmentCount)
            return Segments[segmentID];

        // A fresh zeroed segment that is not stored, so changes to it have no effect on the shape.
        SECore.fSegment segment = new SECore.fSegment();
        segment.Start.x = 0;
        segment.Start.y = 0;
        segment.End.x = 0;
        segment.End.y = 0;
        return segment;
    }

    public void SetSegmentStart(int segmentID, TVec2 position)
    {
        // Lengths and MaxLength are not recalculated here or in SetSegmentEnd.
        if (segmentID < SegmentCount)
            Segments[segmentID].Start.assign(position);
    }

    public void SetSegmentEnd(int segmentID, TVec2 position)
    {
        if (segmentID < SegmentCount)
            Segments[segmentID].End.assign(position);
    }

    public void LoadFromFile(String fileName)
    {
        DataInputStream f = null;
        try
        {
            f = new DataInputStream( new BufferedInputStream(TFile.GetInputStream(fileName)));
        }
        catch(Exception e){}
        // If the file cannot be opened, the shape keeps its current segments.
        if(f==null)
        {
            return;
        }
        
        int x, y;

        // The stored count is the number of points, one more than the segments
        try
        {
            SegmentCount = SECore.FixByteOrder(f.readInt());
        }
        catch (Exception e)
        {
            // If the count cannot be read, SegmentCount is never assigned and the old arrays stay
            // in place.
            return;
        }

        if (SegmentCapacity > 0)
        {
            Segments = null;
            SegmentLengths = null;
        }

        // N points make N-1 segments; a stored count of 0 or 1 leaves no segment and no start.
        SegmentCount = Math.max(0, SegmentCount - 1);
        // Capacity matches the count exactly, so the next AddSegment grows the arrays by 8 first.
        SegmentCapacity = SegmentCount;
        Segments = new SECore.fSegment[SegmentCount];
        SegmentLengths = new float[SegmentCount];

        // y is cleared before each read so a failed read gives the point (0,0) rather than keeping
        // the previous coordinates.
        y = 0;
        try
        {
            x = SECore.FixByteOrder(f.readInt());
            y = SECore.FixByteOrder(f.readInt());
        }
        catch (Exception e)
        {
            x = 0;
        }

        if (SegmentCount > 0)
        {
            // The first point is the start of segment 0; every later point is the end of one
            // segment.
            Segments[0] = new SECore.fSegment();
            Segments[0].Start.x = x;
            Segments[0].Start.y = y;
        }

        for (int i = 0; i < SegmentCount; ++i)
        {

            if (Segments[i] == null)
                Segments[i] = new SECore.fSegment();

            y = 0;
            try
            {
                x = SECore.FixByteOrder(f.readInt());
                y = SECore.FixByteOrder(f.readInt());
            }
            catch (Exception e)
            {
                x = 0;
            }
            Segments[i].End.x = x;
            Segments[i].End.y = y;
        }

        for (int i = 1; i < SegmentCount; ++i)
        {
            // Chains the path: each segment starts at the previous segment's end, so three points
            // make two joined segments.
            Segments[i].Start.assign(Segments[i - 1].End);
        }
        MaxLength = 0;

        // Example: points (0,0), (3,4), (3,10) give lengths 5 and 6, so MaxLength is 6.
        for (int i = 0; i < SegmentCount; ++i)
        {
            float dx = Segments[i].Start.x - Segments[i].End.x;
            float dy = Segments[i].Start.y - Segments[i].End.y;
            
            SegmentLengths[i] = (float) Math.sqrt(dx * dx + dy * dy);
            MaxLength = Math.max(MaxLength, SegmentLengths[i]);
        }

        try
        {
            f.close();
        }
        catch (IOException e)
        {
        }
    }
}
