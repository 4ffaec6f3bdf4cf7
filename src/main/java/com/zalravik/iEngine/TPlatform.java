/*
 * Process-wide singleton that joins input, tasks and drawing. AddEvent queues each event and
 * records mouse points into a gesture; on mouse up the gesture handlers run, and one that consumes
 * the gesture clears the queue. Each OnTaskAnimate call runs the ready tasks, lets the event
 * handler take one event, then clears destroyed windows. Most state is static and shared by all
 * callers.
 */
package com.zalravik.iEngine;

import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class TPlatform {
	private static TPlatform instance = null;
	// handler for gesture events in the gesture class
	private static Vector<TGestureHandler> gestureHandlers = new Vector<TGestureHandler>();
	// event instances
    private static TStringTable stringTable;
    /**
     * FIFO queue: AddEvent appends at the tail and GetEvent removes from the head.
     */
    private static LinkedList<TEvent> eventQueue = new LinkedList<TEvent>();
    // tasks
    private static Vector<TTask> TaskList = new Vector<TTask>();
	/**
	 * Holds the event objects' own TPoint references rather than copies.
	 */
	private static Vector<TPoint> LastGesture = new Vector<TPoint>();
    /**
     * Set by AdoptTask and OrphanTask so OnTaskAnimate knows the list changed while a task was
     * running.
     */
    private static boolean TasksChanged = false;
    // handle events
    private static TEventHandler handleEvents = new DefaultEventHandler();

	/**
	 * Takes at most one event per call, and drops kQuit and kNull events without dispatching them.
	 */
	private static class DefaultEventHandler implements TEventHandler {
		public void Process() {
			TPlatform pPlatform = TPlatform.GetInstance();
			TEvent anEvent = pPlatform.GetEvent();

			// process event
			if (anEvent != null) {
				if (anEvent.mType != TEvent.EEventCode.kQuit &&
							anEvent.mType != TEvent.EEventCode.kNull) {
					pPlatform.GetWindowManager().HandleEvent(anEvent);
				}
			}
		}
	}	
    
    /**
     * Classifies a stroke by its dominant axis, requires every point to stay close to that axis
     * from the start point, and needs more than 20 units of travel. Example: start (0,0), end
     * (100,10) is horizontal; ratio 10/100 = 0.1 passes; end.x − start.x = 100 > 20 calls the
     * from-left handler.
     */
    private static class HandleSwipe implements TGestureHandler {
		// return true consumes the gesture
    	public boolean Process(Vector<TPoint> gesture) {
			if (gesture.size() < 2) {
				return false;
			}
			
			TPoint start = gesture.firstElement();
			TPoint end = gesture.lastElement();
			
			float _x = Math.abs(start.x - end.x);
			float _y = Math.abs(start.y - end.y);

			// vertical displacement
			if (_y > _x) {
				for (int i = 1; i < gesture.size(); i++) {
					_x = Math.abs(gesture.get(i).x - start.x);
					_y = Math.abs(gesture.get(i).y - start.y);
					// These are float divisions: a point with _y of 0 and _x above 0 gives
					// infinity and rejects the stroke, while a point equal to the start gives NaN,
					// which fails the test and is allowed.
					if (_x / _y > 0.17F) return false;
				}
				// If the matching callback is null, the gesture is not consumed and the method
				// falls through to return false.
				if (start.y - end.y > 20) {
					if (TPlatform.onSwipeFromBottom != null) {
						TPlatform.onSwipeFromBottom.Process();
						return true;
					}
				}
				else if (end.y - start.y > 20) {
					if (TPlatform.onSwipeFromTop != null) {
						TPlatform.onSwipeFromTop.Process();
						return true;
					}
				}
			}
			else {
				// horizontal displacement
				for (int i = 1; i < gesture.size(); i++) {
					_x = Math.abs(gesture.get(i).x - start.x);
					_y = Math.abs(gesture.get(i).y - start.y);
					if (_y / _x > 0.17F) return false;
				}
				if (start.x - end.x > 20) {
					if (TPlatform.onSwipeFromRight != null) {
						TPlatform.onSwipeFromRight.Process();
						return true;
					}
				}
				else if (end.x - start.x > 20) {
					if (TPlatform.onSwipeFromLeft != null) {
						TPlatform.onSwipeFromLeft.Process();
						return true;
					}
				}
			}
			return false;
    	}
    }
    
    // iterator for tasks
    private static Iterator<TTask> TaskIterator;

    private static TEventHandler onSwipeFromLeft = null;
    private static TEventHandler onSwipeFromRight = null;
    private static TEventHandler onSwipeFromTop = null;
    private static TEventHandler onSwipeFromBottom = null;

	/**
	 * Private so that only GetInstance creates it; it loads strings.xml and registers the built-in
	 * swipe recognizer.
	 */
	private TPlatform() {
		AppDelegate.LogMessage("TPlatform created");
		stringTable = new TStringTable();
		stringTable.LoadStringTable("strings.xml");
		RegisterGestureHandler(new HandleSwipe());
	}
	
	/**
	 * The first handler that returns true stops the search and empties the queue, which also drops
	 * the kMouseUp that AddEvent has just queued.
	 */
	private void ProcessGesture() {
		for (int i = 0; i < gestureHandlers.size(); i++) {
			if (gestureHandlers.get(i).Process(LastGesture)) {
				eventQueue.clear();
				break;
			}
		}
	}

	public static TPlatform GetInstance() {
		if (instance == null) {
			instance = new TPlatform();
		}
		return instance;
	}

	public void OnTaskAnimate() {
		// When a task adds or removes tasks, iteration restarts from the head, so earlier tasks
		// are checked with Ready again in the same pass.
		TaskIterator = TaskList.iterator();
		while (TaskIterator.hasNext()) {
			TTask task = TaskIterator.next();
			if (task.Ready(TTask.ETaskContext.eNormal)) {
				TasksChanged = false;
				task.DoTask();
				if (TasksChanged) {
					TaskIterator = TaskList.iterator();
				}
			}
		}

		// Null after Exit, so from then on no events are taken from the queue.
		if (handleEvents != null) {
			handleEvents.Process();
		}
		// process window manager
		TWindowManager windowMgr = TWindowManager.GetInstance();
		windowMgr.ClearDestroyedWindows();
	}
	
	public void SetEventHandler(TEventHandler proc) {
		handleEvents = proc;
	}

	public void Draw() {
		// Draws nothing unless TRenderer.Check passes.
		if (TRenderer.Check("TPlatform.Draw()")) {
			TRenderer pRenderer = TRenderer.GetInstance();
		    pRenderer.BeginDraw(true);
		    TWindowManager.GetInstance().GetScreen().DoDraw(TWindow.EDrawMode.eAll);
		    pRenderer.EndDraw(true);
		}
	}
	
	public int GetDisplayWidth() {
		if (TRenderer.Check("TPlatform.GetDisplayWidth()")) {
			return TRenderer.GetInstance().GetWindowWidth();
		}
		else {
			// Returns 0 when the renderer check fails.
			return 0;
		}
	}

	public int GetDisplayHeight() {
		if (TRenderer.Check("TPlatform.GetDisplayHeight()")) {
			return TRenderer.GetInstance().GetWindowHeight();
		}
		else return 0;
	}

	public double Rand() {
		return Math.random();
	}
	
	public long Timer() {
		return System.currentTimeMillis();
	}

	public TWindowManager GetWindowManager() {
		return TWindowManager.GetInstance();
	}

	public TSoundManager GetSoundManager() {
		return TSoundManager.GetInstance();
	}

	 public TStringTable GetStringTable() { 
		 return stringTable; 
	 }

	 public void ReloadStringTable() {
		 stringTable = new TStringTable();
		 stringTable.LoadStringTable("strings.xml");
	}
	
	/**
	 * Returns null when the queue is empty.
	 */
	public TEvent GetEvent() {
		TEvent result = null;
		if (eventQueue.size() > 0) {
			result = eventQueue.removeFirst();
		}
		return result;
	}
	
	/**
	 * Every non-null event is queued. A kMouseDown restarts the gesture with its point, a kMouseUp
	 * runs recognition without adding its own point, and any other type, even a non-mouse one,
	 * adds its point. Example: down (0,0), move (50,2), up gives a two-point gesture.
	 */
	public void AddEvent(TEvent event) {
		if (event != null) {
			eventQueue.addLast(event);
			AppDelegate.LogMessage("add event");
			if (event.mType == TEvent.EEventCode.kMouseDown) {
				LastGesture.clear();
				LastGesture.add(event.mPoint);			
			}
			else if (event.mType == TEvent.EEventCode.kMouseUp) {
				ProcessGesture();
			}
			else {
				LastGesture.add(event.mPoint);
			}

		}
	}

	/**
	 * Removal is detected by comparing the list size, so the method returns true only if an equal
	 * task was actually removed.
	 */
	public boolean OrphanTask(TTask task) {
		int oldSize = TaskList.size();
		if (TaskList.contains(task)) TaskList.remove(task);
		if (TaskList.size() < oldSize) {
			TasksChanged = true;
			return true;
		}
		else return false;
	}
	
	/**
	 * Ignores a task that is already in the list (equals comparison).
	 */
	public void AdoptTask(TTask task) {
		// not thread safe
		if (!TaskList.contains(task)) {
			TaskList.add(task);
			TasksChanged = true;
		}
	}

	public void GetURL(String url, float timeout, THttpEventHandler callback, THttpEventHandler failed) {
	}
	
	/**
	 * Starts an ACTION_VIEW intent from the AppView context, letting the system choose the viewer.
	 */
	public void OpenBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent nIntent = new Intent(Intent.ACTION_VIEW, uri);
		AppView.GetInstance().getContext().startActivity(nIntent);
	}

	/**
	 * Duplicates are found by reference identity, and null is ignored.
	 */
	public void RegisterGestureHandler(TGestureHandler handler) {
		if (handler == null) return;
		for (int i = 0; i < gestureHandlers.size(); i++) {
			if (gestureHandlers.get(i) == handler) return;
		}
		gestureHandlers.add(handler);
	}
	
	public void UnregisterGestureHandler(TGestureHandler handler) {
		gestureHandlers.remove(handler);
	}
	
	/**
	 * Passing null disables the callback, and HandleSwipe then no longer consumes that swipe.
	 */
	public void SetOnSwipeFromLeft(TEventHandler event) {
		onSwipeFromLeft = event;
	}
	
	public void SetOnSwipeFromRight(TEventHandler event) {
		onSwipeFromRight = event;
	}
	
	public void SetOnSwipeFromBottom(TEventHandler event) {
		onSwipeFromBottom = event;
	}

	public void SetOnSwipeFromTop(TEventHandler event) {
		onSwipeFromTop = event;
	}

	/**
	 * Clears pending events and queues a single kQuit so the handler sees it on this final call.
	 * Nulling the handler afterwards stops event processing and makes later Exit calls do nothing.
	 */
	public void Exit(int exitValue) {
		if (handleEvents != null) {
			eventQueue.clear();
			TEvent exitEvent = new TEvent();
			exitEvent.mType = TEvent.EEventCode.kQuit;
			eventQueue.addLast(exitEvent);
			handleEvents.Process();
			handleEvents = null;
		}
	}

	/**
	 * Opens the asset to test for it, so a missing file also produces TFile's error log.
	 */
	public static boolean FileExists(String name) {
		InputStream file = TFile.GetInputStream(name);
		if (file == null) {
			return false;
		}
		else {
			try {
				file.close();
			} catch (IOException e) {
				// ignore close error
			}
			return true;
		}
	}
}
