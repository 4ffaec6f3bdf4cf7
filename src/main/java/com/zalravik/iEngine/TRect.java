/*
 * Mutable integer rectangle stored as two corners, (x1,y1) and (x2,y2), with width and height
 * taken as their differences. Point containment treats the right and bottom edges as outside,
 * while rectangle containment and overlap include the edges.
 */
package com.zalravik.iEngine;

public class TRect {
	public int x1 = 0;
	public int y1 = 0;
	public int x2 = 0;
	public int y2 = 0;
	
	public TRect() {
		x1 = 0;
		y1 = 0;
		x2 = 0;
		y2 = 0;
	}
	public TRect(int _x1, int _y1, int _x2, int _y2) {
		x1 = _x1; y1 = _y1; x2 = _x2; y2 = _y2;
	}
	public TRect(float _x1, float _y1, float _x2, float _y2) {
		// The casts truncate toward zero, so −1.5 becomes −1 and 2.9 becomes 2.
		x1 = (int) _x1; y1 = (int) _y1; x2 = (int) _x2; y2 = (int) _y2;
	}
	public TRect(TPoint p1, TPoint p2) {
		x1 = p1.x; y1 = p1.y; x2 = p2.x; y2 = p2.y;
	}
	public TRect(TRect r) {
		x1 = r.x1; y1 = r.y1; x2 = r.x2; y2 = r.y2;
	}

	/**
	 * Width and height are added to the origin, so (2,3,4,5) gives corners (2,3) and (6,8).
	 */
	static TRect FromXYWH(int x, int y, int w, int h) {
		return new TRect(x, y, x + w, y + h);
	}
	
	public void assign(TRect r) {
		x1 = r.x1; x2 = r.x2;
		y1 = r.y1; y2 = r.y2;		
	}
	
	public int GetWidth() {
		return x2 - x1;
	}
	
	public int GetHeight() {
		return y2 - y1;
	}

	public boolean equal(TRect b) {
		return ((x1 == b.x1) && (x2 == b.x2) && (y1 == b.y1) && (y2 == b.y2));
	}
	
	/**
	 * Moves the rectangle in place and returns this so calls can be chained.
	 */
	public TRect add(TPoint p) {
		x1 += p.x; x2 += p.x;
		y1 += p.y; y2 += p.y;
		return this;
	}
	
	public TRect sub(TPoint p) {
		x1 -= p.x; x2 -= p.x;
		y1 -= p.y; y2 -= p.y;
		return this;
	}
	
	// rectangle r is fully contained by this
	public boolean Contains(TRect r) {
		// Inclusive on all edges, so a rectangle contains itself.
		return	(r.x1 >= x1) && (r.x2 <= x2) && 
				(r.y1 >= y1) && (r.y2 <= y2);
	}
	
	// point p is contained by this
	public boolean Contains(TPoint p) {
		// Right and bottom edges are exclusive: (0,0,10,10) contains (9,9) but not (10,10).
		return	(p.x >= x1) && (p.x < x2) && 
				(p.y >= y1) && (p.y < y2);		
	}

	public boolean IsInside(TPoint p) {
		return Contains(p);
	}
	
	public boolean Overlaps(TRect r) {
		// Inclusive comparisons, so (0,0,10,10) and (10,0,20,10), which only share an edge, count
		// as overlapping.
		return  (x1 <= r.x2) && (y1 <= r.y2) &&
        (r.x1 <= x2) && (r.y1 <= y2);
	}

	public TPoint GetTopLeft() {
		return new TPoint(x1, y1);
	}
	
	public TPoint GetBottomRight() {
		return new TPoint(x2, y2);
	}

}
