/*
 * Gesture recognizer; returning true consumes the gesture.
 */
package com.zalravik.iEngine;

import java.util.Vector;

public interface TGestureHandler {
	public boolean Process(Vector<TPoint> gesture);

}
