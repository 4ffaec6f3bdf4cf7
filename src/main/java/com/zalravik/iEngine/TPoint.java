/*
 * Mutable integer 2D point with in-place arithmetic.
 */
package com.zalravik.iEngine;

public class TPoint {
	public int x = 0;
	public int y = 0;
	
	public TPoint() {
		x = 0;
		y = 0;
	}
	public TPoint(int _x, int _y) {
		x = _x;
		y = _y;
	}
	public TPoint(TPoint p) {
		x = p.x;
		y = p.y;
	}
	
	public void assign(TPoint p) {
		x = p.x;
		y = p.y;
	}
	public boolean equal(TPoint b) {
		return (x == b.x) && (y == b.y);
	}

	/**
	 * Changes this point in place and returns nothing.
	 */
	public void add(TPoint b) {
		x += b.x;
		y += b.y;
	}
	
	public void sub(TPoint b) {
		x -= b.x;
		y -= b.y;
	}
}
