/*
 * Holds one shared window manager that owns the root TScreen, routes mouse events through its
 * tree, tracks focus and queues windows for later release.
 */
package com.zalravik.iEngine;

public class TWindowManager 
{
	// SINGLETON BEHAVIOR
	
	static private TWindowManager instance = null;
	
	static public TWindowManager GetInstance()
	{
		if (instance == null)
		{
			instance = new TWindowManager();
		}
		
		return instance;
	}
	
	
	static private TWindow.WindowList mouseListeners = new TWindow.WindowList();
	static private TWindow.WindowList destroyList = new TWindow.WindowList();
	
	private TMouseEventSpider mMouseEventSpider;
	private TScreen mScreen;
	private TWindow mFocusWindow;
	
	private TWindowManager()
	{
		mMouseEventSpider = new TMouseEventSpider();
		mScreen = new TScreen();
		mFocusWindow = null;
	}
	
	public void AddMouseListener(TWindow window)
	{
		if (!mouseListeners.contains(window))
		{
			mouseListeners.addLast(window);
		}		
	}
	
	public void RemoveMouseListener(TWindow window)
	{
		mouseListeners.remove(window);
	}
	
	public TScreen GetScreen()
	{
		return mScreen;
	}
	
	public TWindow GetFocus()
	{
		return mFocusWindow;
	}
	
	public void HandleEvent(TEvent e)
	{
		// Only codes from kMouseDown to kMouseHover inclusive are routed; handled is reset before
		// each dispatch.
		if (e.mType.getValue() >= TEvent.EEventCode.kMouseDown.getValue() && 
			e.mType.getValue() <= TEvent.EEventCode.kMouseHover.getValue())
		{
			// Mouse event: pass it to the screen's children, front-most first.
			mMouseEventSpider.event = e;
			mMouseEventSpider.handled = false;
			mScreen.ForEachChild(mMouseEventSpider, true);
		}
	}
	
	/**
	 * Only the new focus is told, with the old one; null clears focus silently.
	 */
	public void SetFocus(TWindow focus)
	{
		TWindow oldFocus = mFocusWindow;
		
		mFocusWindow = focus;
		
		if (mFocusWindow != null)
		{
			mFocusWindow.OnSetFocus(oldFocus);
		}
	}
	
	void ClearDestroyedWindows()
	{
		// Release queues children through SafeDestroyWindow onto this same list, so whole subtrees
		// go before the loop ends.
		while (destroyList.size() > 0)
		{
			TWindow w = destroyList.getFirst();
			
			w.release();
			
			destroyList.removeFirst();
		}
	}
	
	public void SafeDestroyWindow(TWindow window)
	{
		if (!destroyList.contains(window))
		{
			destroyList.addLast(window);
		}
	}
}
