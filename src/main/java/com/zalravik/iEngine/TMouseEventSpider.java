/*
 * Walks a window tree to deliver one mouse event, with child windows offered the event before
 * their parent. The handled flag is shared across the whole walk and stops delivery once any
 * window accepts the event.
 */
package com.zalravik.iEngine;

public class TMouseEventSpider extends TWindowSpider {
	public TEvent event;
	public boolean handled;
	
	@Override
	public boolean Process(TWindow window) {
		if (handled) return false;
		else if (!window.IsEnabled()) return true;
		else {
			// Children are visited before this window, so a child covering the point gets the
			// event first.
			window.ForEachChild(this, true);
			if (!handled) {
				TPoint mousePos = new TPoint(event.mPoint);
				window.ScreenToClient(mousePos);
				// Both edges are inclusive, so a point exactly at the width or height still counts
				// as inside, unlike TRect.Contains.
				if ((mousePos.x >= 0) && (mousePos.x <= window.mRect.GetWidth())
						&& (mousePos.y >= 0) && 
						(mousePos.y <= window.mRect.GetHeight())) {
	
					switch (event.mType) {
					case kMouseDown:
						handled |= window.OnMouseDown(mousePos);
						break;
					case kMouseUp:
						handled |= window.OnMouseUp(mousePos);
						break;
					case kMouseMove:
						handled |= window.OnMouseMove(mousePos);
						break;
					default:
						break;
					}
				}
			}
			return !handled;
		}	
	}
}
