/*
 * Keeps a tree of rectangular windows. Each window owns an ordered child list, running from
 * back-most at index 0 to front-most at the end, plus a rectangle placed relative to its parent, a
 * flags word and an animation task. Adopting, orphaning and restacking edit that list and set
 * mStructureChanged, which makes ForEachChild rebuild the snapshot it walks with a TWindowSpider.
 * DoDraw runs down the tree through TDrawSpider and skips windows that are disabled or whose
 * mOpaque was cleared by an opaque sibling in front. Teardown hands children to TWindowManager's
 * destroy queue.
 */
package com.zalravik.iEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class TWindow
{
	/**
	 * Snapshot walked by ForEachChild, so a spider that changes the child list does not disturb
	 * the walk in progress.
	 */
	private WindowList mOriginalChildren;
	private TAnimTask mWindowAnim;
	private TWindow mParent;
	/**
	 * Cleared by RegisterOpaque on non-mandatory windows behind an opaque sibling; DoDraw draws
	 * nothing while it is false.
	 */
	private boolean mOpaque;
	/**
	 * Every change to the membership or order of mChildren must set this, or ForEachChild keeps
	 * walking a stale snapshot.
	 */
	private boolean mStructureChanged;
	
	protected TRect mRect;
	private String mName;
	private TDrawSpider mDrawSpider;
	protected WindowList mChildren;
	protected boolean mMandatory;
	
	/**
	 * State bits use bits 8 to 15 of the flags word, above the ETypeFlags bits in the low byte.
	 */
	public enum EStateFlags
	{
		kEnabled(0x01 << 8),
		kChecked(0x01 << 9),
		kCached(0x01 << 10),
		kOpaque(0x01 << 11),
		kStateMask(0xFF << 8);
		private int value;
		/**
		 * Enum constants are built before other static initializers run, so the map is created
		 * lazily on first put. forValue matches exact values only: 0x100 gives kEnabled, but 0x300
		 * gives null.
		 */
		static private HashMap<Integer, EStateFlags> mappings;				
		static private synchronized HashMap<Integer, EStateFlags> getMappings() {
			if(mappings == null) {
				mappings = new HashMap<Integer, EStateFlags>();
			}
			return mappings;
		}		
		private EStateFlags(int value) {
			this.value = value;
			EStateFlags.getMappings().put(value, this);
		}		
		public int getValue() {
			return value;
		}		
		public static EStateFlags forValue(int value) {
			return getMappings().get(value);
		}
	}
	
	public enum ETypeFlags
	{
		kModal(0x01),
		kFocusTarget(0x02),
		kInfrequentChanges(0x04),
		kStartGroup(0x08),
		kTypeMask(0xFF);
		private int value;
		static private HashMap<Integer, ETypeFlags> mappings;				
		static private synchronized HashMap<Integer, ETypeFlags> getMappings() {
			if(mappings == null) {
				mappings = new HashMap<Integer, ETypeFlags>();
			}
			return mappings;
		}		
		private ETypeFlags(int value) {
			this.value = value;
			ETypeFlags.getMappings().put(value, this);
		}		
		public int getValue() {
			return value;
		}		
		public static ETypeFlags forValue(int value) {
			return getMappings().get(value);
		}
	}
	
	public enum EDrawMode
	{
		eAll,
		eCached,
		eDynamic
	};
	
	public enum EDepth
	{
		kBackMost,
		kFrontMost,
		kOneHigher,
		kOneLower,
		kDepthCount
	}
	
	public static class WindowList extends LinkedList<TWindow>
	{
		static final long serialVersionUID = 0;
	}
	
	/**
	 * A disabled child is skipped, but true is still returned so the walk goes on to its later
	 * siblings.
	 */
	public static class TDrawSpider extends TWindowSpider
	{
		public boolean Process(TWindow window)
		{
			if (window.IsEnabled())
			{
				return window.DoDraw(EDrawMode.eAll);
			}
			
			return true;
		}
	}
	
	/**
	 * A new window starts enabled with no other flags, opaque and parentless, with
	 * mStructureChanged set so the first ForEachChild builds its snapshot.
	 */
	public TWindow()
	{
		mParent = null;
		mOpaque = true;
		mRect = new TRect();
		mName = null;
		mDrawSpider = new TDrawSpider();
		mChildren = new WindowList();
		mMandatory = false;
		mWindowAnim = new TAnimTask(null);
		mWindowAnim.Owner = this;
		mFlags = EStateFlags.kEnabled.getValue();
		mStructureChanged = true;
	}
	
	/**
	 * Children are only queued with TWindowManager here, not released at once.
	 */
	public void release()
	{
		AppDelegate.LogMessage(toString()+".release()");
		
		TPlatform.GetInstance().OrphanTask(mWindowAnim);
		
		DestroyAllChildren();
		
		try 
		{
			this.finalize();
		} 
		catch (Throwable e) 
		{
			// ignore any errors
		}
	}
	
	public boolean IsEnabled()
	{
		return (mFlags & EStateFlags.kEnabled.getValue()) == EStateFlags.kEnabled.getValue();
	}
	 
	public int GetFlags()
	{
		return mFlags;
	}
	
	public void SetFlags(int flags)
	{
		// Replaces the whole word, so changing one bit means masking it into GetFlags() first.
		mFlags = flags;
	} 
	
	public String GetName()
	{
		return mName;
	}
	
	public void SetName(String name) 
	{
		mName = name;
	}
	
	public void StartWindowAnimation(long delay) 
	{
		StartWindowAnimation(delay, true, true, false);
	}
	
	public void StartWindowAnimation(long delay, boolean autoRepeat, boolean resetTime, boolean forceFrequency) 
	{
		TPlatform.GetInstance().AdoptTask(mWindowAnim);
		mWindowAnim.SetDelay(delay, autoRepeat, resetTime, forceFrequency);
	}
	
	public void StopWindowAnimation()
	{
		TPlatform.GetInstance().OrphanTask(mWindowAnim);
	}
	
	public boolean OnTaskAnimate()
	{
		return false;
	}
	
	public void Draw()
	{
		return;
	} 
	
	public void PostDraw()
	{
		return;
	}
	
	public boolean AdoptChild(TWindow child)
	{
		return AdoptChild(child, true);
	}
	
	/**
	 * Returns false only for null. A child with a parent is first orphaned from it, which stops
	 * its animation, then appended, making it front-most.
	 */
	public boolean AdoptChild(TWindow child, boolean initWindow)
	{
		boolean result = true;
		
		if (child == null)
		{
			result = false;
		}
		else
		{
			if (child.mParent != null)
			{
				child.mParent.OrphanChild(child);
			}
			
			child.mParent = this;
			mChildren.add(child);
			mStructureChanged = true;
		}
		
		return result;
	}
	
	public void OrphanChild(TWindow child)
	{
		// Comparing sizes tells whether child was really in the list; a non-child keeps its parent
		// and animation.
		int oldSize = mChildren.size();
		mChildren.remove(child);
		
		if (oldSize != mChildren.size())
		{
			child.StopWindowAnimation();
			child.mParent = null;
			mStructureChanged = true;
		}
	}
	
	public void DestroyAllChildren()
	{
		// ClearDestroyedWindows later releases each queued child, which queues that child's own
		// children in turn.
		Iterator<TWindow> i = mChildren.iterator();
		
		while (i.hasNext())
		{
			TWindow child = i.next();
			TWindowManager.GetInstance().SafeDestroyWindow(child);
		}
		
		mChildren.clear();
		mStructureChanged = true;
	}
	
	public void ForEachChild(TWindowSpider spider)
	{
		ForEachChild(spider, false);
	}
	
	public void ForEachChild(TWindowSpider spider, boolean backToFront)
	{
		if (mStructureChanged)
		{
			mOriginalChildren = new WindowList();
			
			for (int i = 0; i < mChildren.size(); ++i)
			{
				mOriginalChildren.add(mChildren.get(i));
			}
			
			mStructureChanged = false;
		}
		
		// True visits the last index first, that is front-most first; false starts at the
		// back-most. Either walk stops when Process returns false.
		if (backToFront)
		{
			for (int k = mOriginalChildren.size() - 1; k >= 0; --k)
			{
				TWindow child = mOriginalChildren.get(k);
				
				if (!spider.Process(child))
				{
					return;
				}
			}
		}
		else
		{
			for (int k = 0; k < mOriginalChildren.size(); ++k)
			{
				TWindow child = mOriginalChildren.get(k);
				
				if (!spider.Process(child))
				{
					return;
				}
			}
		}
	}
	
	public TWindow GetParent()
	{
		return mParent;
	}
	
	public TWindow GetChildWindow(String name) 
	{
		return GetChildWindow(name, -1);
	}
	
	/**
	 * A negative depth searches the subtree depth-first, testing each child before descending into
	 * it. A depth of zero or more ignores name and returns the child at that index from the back,
	 * or null past the end.
	 */
	public TWindow GetChildWindow(String name, long depth) 
	{
		TWindow result = null;
		
		if (depth < 0)
		{
			Iterator<TWindow> i = mChildren.iterator();

			// Full recursive search
			while (i.hasNext())
			{
				TWindow child = i.next();
				
				// Name match!
				if (child.mName == name)
				{
					result = child;
					break;
				}
				
				// Recursive search
				TWindow recSearch = child.GetChildWindow(name, depth);
				
				if (recSearch != null)
				{
					result = recSearch;
					break;
				}
			}
		}
		else
			
		// Restricted to this depth.
		if (depth < mChildren.size())
		{
			Iterator<TWindow> it = mChildren.iterator();
			
			for (int i = 0; i <= depth; ++i)
			{
				result = it.next();
			}
		}
			
		return result;
	}
	
	/**
	 * Null sends this window to the back; a sibling places it just in front of that sibling. A
	 * target under another parent changes nothing.
	 */
	public void SetWindowDepth(TWindow inFrontOf) 
	{
		if (mParent != null)
		{
			if (inFrontOf == null)
			{
				mParent.ArrangeChildren(this, null);
			}
			else if (mParent == inFrontOf.mParent)
			{
				mParent.ArrangeChildren(this, inFrontOf);
			}
		}
	}
	
	public void SetWindowDepth(EDepth tweak) 
	{
		if (mParent != null)
		{
			switch (tweak)
			{
				case kBackMost:
				{
					mParent.mChildren.remove(this);
					mParent.mChildren.addFirst(this);
					mParent.mStructureChanged = true;
					break;
				}
				
				case kFrontMost:
				{
					mParent.mChildren.remove(this);
					mParent.mChildren.addLast(this);
					mParent.mStructureChanged = true;
					break;
				}
				
				case kOneHigher:
				{
					// With [A,B,C] and B at depth 1, the next sibling is C, and ArrangeChildren
					// gives [A,C,B]; the front-most child stays put.
					int d = mParent.GetChildDepth(this);
					
					if (d < (mParent.mChildren.size()-1))
					{
						mParent.ArrangeChildren(this, mParent.GetChildWindow("", d+1));
					}
					
					break;
				}
				
				case kOneLower:
				{
					// Landing one step back means going after the sibling two places behind: with
					// [A,B,C] and C at depth 2 that is A, giving [A,C,B]. At depth 1 a null target
					// puts it first.
					int d = mParent.GetChildDepth(this);
					
					if (d > 0)
					{
						if (d == 1)
						{
							mParent.ArrangeChildren(this, null);
						}
						else
						{
							mParent.ArrangeChildren(this, mParent.GetChildWindow("", d-2));
						}
					}
					
					break;
				}
			}
		}
	}
	
	/**
	 * Index counted from the back, or -1 when window is not a child; identity is compared, not
	 * equals.
	 */
	public int GetChildDepth(TWindow window)
	{
		int result = -1;
		Iterator<TWindow> it = mChildren.iterator();
		
		for (int i = 0; it.hasNext(); ++i)
		{
			if (it.next() == window)
			{
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	public TRect GetWindowRect() 
	{
		return new TRect(mRect);
	}
	
	public void SetWindowPos(TPoint point)
	{
		SetWindowPos(point.x, point.y);
	}
	
	/**
	 * Shifting both corners by the same delta keeps the size: (10,10)-(50,30) moved to (20,0)
	 * becomes (20,0)-(60,20).
	 */
	public void SetWindowPos(int x, int y)
	{
		long xdelta = x - mRect.x1;
		long ydelta = y - mRect.y1;
		
		mRect.x1 = x;
		mRect.y1 = y;
		
		mRect.x2 += xdelta;
		mRect.y2 += ydelta;
	}
	
	public TPoint GetWindowPos()
	{
		return mRect.GetTopLeft();
	}
	
	public void SetWindowSize(int width, int height) 
	{
		mRect.x2 = mRect.x1+width;
		mRect.y2 = mRect.y1+height;
	}
	
	/**
	 * Recurses to the root, then each level subtracts its own offset. With a parent at (100,50)
	 * holding this window at (10,5), screen point (130,70) becomes (30,20), then (20,15).
	 */
	public void ScreenToClient(TPoint p) 
	{
		if (mParent != null)
		{
			mParent.ScreenToClient(p);
		}
		
		p.x -= mRect.x1;
		p.y -= mRect.y1;
	}
	
	public TRect ScreenToClient(TRect r) 
	{
		TPoint topleft = r.GetTopLeft();
		TPoint bottomright = r.GetBottomRight();
		
		ScreenToClient(topleft);
		ScreenToClient(bottomright);
		
		return new TRect(topleft, bottomright);
	}
	
	/**
	 * Inverse of ScreenToClient: own offset first, then each ancestor's, so (20,15) becomes
	 * (30,20), then (130,70).
	 */
	public void ClientToScreen(TPoint point, boolean forDrawing) 
	{
		point.x += mRect.x1;
		point.y += mRect.y1;
		
		if (mParent != null)
		{
			mParent.ClientToScreen(point, forDrawing);
		}
	}
	
	public void ClientToScreen(TPoint point) 
	{
		ClientToScreen(point, false);
	}
	
	public TRect ClientToScreen(TRect r) 
	{
		TPoint topleft = r.GetTopLeft();
		TPoint bottomright = r.GetBottomRight();
		
		ClientToScreen(topleft);
		ClientToScreen(bottomright);
		
		return new TRect(topleft, bottomright);
	}
	
	public TRect GetClientRect() 
	{
		return null;
	}
	
	public int GetWindowWidth() 
	{
		return mRect.GetWidth();
	}
	
	public int GetWindowHeight() 
	{
		return mRect.GetHeight();
	}
	
	public TAnimTask GetWindowAnim() 
	{
		return mWindowAnim;
	}
	
	public void SetOpaque()
	{
		SetOpaque(true);
	}
	
	/**
	 * The opaque state lives in the parent chain, so a parentless window only logs.
	 */
	public void SetOpaque(boolean opaque)
	{
		if (mParent == null)
		{
			AppDelegate.LogMessage("Cannot set opaque flag outside of the hierarchy");
		}
		else
		{
			mOpaque = opaque;
			
			if (opaque)
			{
				mParent.RegisterOpaque(this);
			}
			else
			{
				mParent.UnregisterOpaque();
			}
		}
	}
	
	public boolean OnMouseDown(TPoint point) 
	{
		return false;
	}
	
	public boolean OnMouseUp(TPoint point) 
	{
		return false;
	}
	
	public boolean OnMouseMove(TPoint point)
	{
		return false;
	}
	
	public boolean OnMouseLeave()
	{
		return false;
	}
	
	public boolean OnMouseHover(TPoint point)
	{
		return false;
	}
	
	public boolean CanAcceptFocus() 
	{
		return false;
	}
	
	public boolean OnChar(char key) 
	{
		return false;
	}
	
	public boolean OnKeyDown(char key, int flags) 
	{
		return false;
	}
	
	public boolean OnKeyUp(char key) 
	{
		return false;
	}
	
	public void OnSetFocus(TWindow previous) 
	{
		return;
	}
	
	public void OnKillFocus(TWindow newFocus) 
	{
		return;
	}
	
	public boolean DoDraw(EDrawMode mode)
	{
		// Draws itself, then its children back to front, then PostDraw, only while enabled and
		// opaque; returning true keeps the parent's walk going.
		if (((mFlags & EStateFlags.kEnabled.getValue()) != 0) && (mOpaque))
		{
			Draw();
			ForEachChild(mDrawSpider);
			PostDraw();
		}
		
		return true;
	}
	
	// PRIVATE
	
	private int mFlags;	
	
	/**
	 * Clears mOpaque on each non-mandatory child before child, that is behind it, then repeats one
	 * level up, so windows behind any ancestor are hidden too.
	 */
	private void RegisterOpaque(TWindow child)
	{
		mOpaque = true;
		Iterator<TWindow> i = mChildren.iterator();
		
		while (i.hasNext())
		{
			TWindow w = i.next();
			
			if (w == child)
			{
				break;
			}
			
			if (!w.mMandatory)
			{
				w.mOpaque = false;
			}
		}
		
		if (mParent != null)
		{
			mParent.RegisterOpaque(this);
		}
	}
	
	/**
	 * Marks every child of this window and of each ancestor visible again; the root also marks
	 * itself opaque.
	 */
	private void UnregisterOpaque()
	{
		Iterator<TWindow> i = mChildren.iterator();
		
		while (i.hasNext())
		{
			TWindow w = i.next();
			w.mOpaque = true;
		}
		
		if (mParent != null)
		{
			mParent.UnregisterOpaque();
		}
		else
		{
			mOpaque = true;
		}
	}
	
	/**
	 * Removes child, then puts it back just in front of inFrontOf, that is after it, since the list
	 * runs from back to front. For example, [A,B,C] with D in front of B gives [A,B,D,C]. If
	 * inFrontOf is last or absent, child is appended; a null inFrontOf puts it first.
	 */
	private void ArrangeChildren(TWindow child, TWindow inFrontOf)
	{
		mStructureChanged = true;
		mChildren.remove(child);
		
		if (inFrontOf != null)
		{
			Iterator<TWindow> i = mChildren.iterator();
			
			int p = 0;
			
			while (i.hasNext())
			{
				TWindow w = i.next();
				
				if (w == inFrontOf)
				{
					if (i.hasNext())
					{
						mChildren.add(p + 1, child);
						return;
					}
				
					break;
				}
				
				++p;
			}
			
			mChildren.addLast(child);
		}
		else
		{
			mChildren.addFirst(child);
		}
	}
}
