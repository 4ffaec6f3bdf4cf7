/*
 * Callback with no arguments or result, used for event processing and swipe actions.
 */
package com.zalravik.iEngine;

public interface TEventHandler {
	public abstract void Process();
}
