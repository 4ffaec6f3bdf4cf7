/*
 * Adapts TWindowSpider to a callback: Process forwards each visited window with Caller to
 * OnProcess and returns true.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowSpider;

public class CSEWindowSpider extends TWindowSpider {
	public Object Caller = null;
	public SECore.CSEWindowEvent OnProcess = null;

	public boolean Process(TWindow window) {
		if (this.OnProcess != null) {
			this.OnProcess.Process(window, this.Caller);
		}
		return true;
	}

}
