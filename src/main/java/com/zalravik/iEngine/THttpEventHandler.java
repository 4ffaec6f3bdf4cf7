/*
 * Callback that receives a numeric handle for an HTTP request.
 */
package com.zalravik.iEngine;

public interface THttpEventHandler {
	public abstract void Process(long handle);
}
