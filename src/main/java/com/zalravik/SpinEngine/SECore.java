package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TClock;
import com.zalravik.iEngine.TEvent;
import com.zalravik.iEngine.TEventHandler;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowManager;

import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

/**
 * Engine core: start-up, callback types, root windows, the modal stack, global events, timing and
 * small helpers. Everything is static.
 */
public class SECore
{
	// Callback types

	public static abstract class CSEEvent
	{
		public abstract void Process();
	}

	public interface CSEWindowEvent { void Process(TWindow window, Object caller); }
	public interface CSEMouseEvent { void Process(TPoint point, boolean handled); }
	public interface CSEMouseOverEvent { void Process(TPoint point); }
	public interface CSESymbolEvent { boolean Process(int apparitions, FloatPtr winnings); }
	public interface CSEReelEvent { void Process(int reelID); }
	public interface CSEReelItemEvent { void Process(int reelID, int symbolID); }
	public interface CSEEmitterEvent { void Process(CSEEmitter emitter); }
	public interface CSEOverlayEvent { void Process(int overlayID); }
	public interface CSEAnimationEvent { void Process(int reelID, int symbolID); }
	public interface CSEMoneyEvent { void Process(int itemID); }

	// Value types

	public static class FloatPtr
	{
		public float value;

		public FloatPtr(float v)
		{
			value = v;
		}
	}

	public static class LongPtr
	{
		public long value;
	}

	/**
	 * A line segment. It keeps copies of the vectors it is given, so its ends are never shared.
	 */
	public static class fSegment
	{
		public TVec2 Start = new TVec2();
		public TVec2 End = new TVec2();

		public fSegment()
		{
		}

		public fSegment(TVec2 start, TVec2 end)
		{
			Start.assign(start);
			End.assign(end);
		}
	}

	/**
	 * Normalized texture area; the default is the whole texture.
	 */
	public static class UVRect
	{
		public float x1 = 0, y1 = 0, x2 = 1, y2 = 1;

		public UVRect()
		{
		}

		public UVRect(float x1, float y1, float x2, float y2)
		{
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		public float GetWidth()
		{
			return x2 - x1;
		}

		public float GetHeight()
		{
			return y2 - y1;
		}
	}

	/**
	 * Spin_CW maps the source corners top-left, top-right, bottom-right, bottom-left to the quad
	 * points 1 to 4.
	 */
	public enum UV_Spin
	{
		Spin_CW
	}

	/**
	 * Type token: an empty anonymous subclass keeps T, and GetInstance builds a T with its no-argument
	 * constructor.
	 */
	public static abstract class FncPointer<T>
	{
		@SuppressWarnings("unchecked")
		public T GetInstance()
		{
			try
			{
				// T must be a concrete class given by a direct subclass; otherwise the cast throws
				// ClassCastException, which is not wrapped. T also needs a no-argument
				// constructor; its absence is wrapped in a RuntimeException.
				return ((Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	private static class GlobalEvent
	{
		CSEEvent Event;
		int Delay;
		int Remaining;
		boolean Repeat;
	}

	/** Step of every window animation, in ms of EngineClock. */
	public static final int FRAME_DELAY = 33;

	public static TClock EngineClock;
	public static CSETimer GlobalTimer;
	/** Traps of the modal windows, back-most first. */
	public static Vector<CSEModalTrap> ModalStack = new Vector<CSEModalTrap>();

	private static TPlatform Platform;
	private static CSEEvent UnloadEvent;
	private static Vector<GlobalEvent> GlobalEvents = new Vector<GlobalEvent>();
	private static long LastActivity;
	private static boolean Paused = false;
	private static long PausedAt;

	/**
	 * Starts the engine on the calling thread: clock, design size, input, global timer and the
	 * unload hook, then runs the load event.
	 */
	public static void Initialize(TPlatform platform, String title, int width, int height, boolean flag, CSEEvent load, CSEEvent unload)
	{
		Platform = platform;
		UnloadEvent = unload;
		AppDelegate.SetLogPrefix(title);
		SECoreRendering.SetScreenDesignSize(width, height);
		EngineClock = new TClock();
		EngineClock.Start();
		ResetActivityTimer();

		// One event per tick; user input counts as activity, kQuit unloads.
		platform.SetEventHandler(new TEventHandler()
		{
			public void Process()
			{
				TEvent e = Platform.GetEvent();
				// Empty events do not count as activity.
				if (e == null || e.mType == TEvent.EEventCode.kNull) return;
				if (e.mType == TEvent.EEventCode.kQuit)
				{
					// kQuit never reaches the window manager.
					Unload();
				}
				else
				{
					ResetActivityTimer();
					Platform.GetWindowManager().HandleEvent(e);
				}
			}
		});
		AppDelegate.SetOnDestroyEvent(new Runnable()
		{
			public void run()
			{
				Unload();
			}
		});

		// The timer is created before load runs, so load can already register global events.
		GlobalTimer = CREATE_GAME_WINDOW("GlobalTimer", new CSETimer(), true);
		GlobalTimer.SetOnTickEvent(new CSEEvent()
		{
			public void Process()
			{
				ProcessGlobalEvents();
			}
		});

		load.Process();
	}

	/**
	 * Runs the unload event once, whichever of kQuit and the destroy hook comes first.
	 */
	private static void Unload()
	{
		CSEEvent e;
		// The swap under the lock makes the unload event run once, even if both hooks fire on
		// different threads.
		synchronized (SECore.class)
		{
			e = UnloadEvent;
			UnloadEvent = null;
		}
		if (e != null) e.Process();
	}

	// Windows

	/**
	 * Names the window and adopts it at the root.
	 */
	public static <T extends TWindow> T CREATE_GAME_WINDOW(String name, T window, boolean initWindowAnim)
	{
		window.SetName(name);
		AdoptChild(window, initWindowAnim);
		return window;
	}

	/**
	 * Names the window without adopting it; the caller attaches or frees it.
	 */
	public static <T extends TWindow> T CREATE_ORPHAN_GAME_WINDOW(String name, T window)
	{
		window.SetName(name);
		return window;
	}

	public static void AdoptChild(TWindow window)
	{
		AdoptChild(window, true);
	}

	/**
	 * Moves the window to the root; a modal window goes into its trap, and the trap to the root.
	 * A window already at the root keeps its place.
	 */
	public static void AdoptChild(TWindow window, boolean initWindowAnim)
	{
		if (window == null) return;
		TWindow screen = TWindowManager.GetInstance().GetScreen();
		// An unnamed window is named after its toString().
		if (window.GetName() == null) window.SetName(window.toString());

		if (window instanceof CSEWindow && ((CSEWindow) window).GetModal())
		{
			CSEModalTrap trap = ((CSEWindow) window).ModalTrap;
			// A trap already in the stack keeps its place there.
			if (!ModalStack.contains(trap)) ModalStack.add(trap);
			// The trap is a plain TWindow, so its size is in pixels.
			trap.SetWindowSize(TRenderer.GetInstance().GetWindowWidth(), TRenderer.GetInstance().GetWindowHeight());
			if (trap.GetParent() != screen) screen.AdoptChild(trap);
			if (window.GetParent() != trap) trap.AdoptChild(window);
		}
		else if (window.GetParent() != screen)
		{
			screen.AdoptChild(window);
		}

		if (initWindowAnim) window.StartWindowAnimation(FRAME_DELAY, true, false, true);
		// Runs after every adoption, so a newly added window cannot cover the modal ones.
		ArrangeModalWindows();
	}

	/**
	 * True when the window is in the tree under the root.
	 */
	public static boolean IsChild(TWindow window)
	{
		TWindow screen = TWindowManager.GetInstance().GetScreen();
		for (TWindow w = window; w != null; w = w.GetParent())
		{
			// A null window gives false.
			if (w.GetParent() == screen) return true;
		}
		return false;
	}

	/**
	 * Detaches the window now (a modal window's trap leaves the root with it) and releases it at
	 * the end of the tick.
	 */
	public static void DestroyGameWindow(TWindow window)
	{
		if (window == null) return;
		TWindow parent = window.GetParent();
		if (parent != null)
		{
			parent.OrphanChild(window);
			if (parent instanceof CSEModalTrap && parent.GetParent() != null) parent.GetParent().OrphanChild(parent);
		}
		TWindowManager.GetInstance().SafeDestroyWindow(window);
	}

	/**
	 * "delete this" from the window's own handler; the release is deferred anyway.
	 */
	public static void DestroyThisPtr(TWindow window)
	{
		DestroyGameWindow(window);
	}

	/**
	 * Brings the attached traps to the front in stack order, so modal windows stay above the rest.
	 */
	public static void ArrangeModalWindows()
	{
		// Traps are raised back-most first, so the last in the stack ends up in front. Traps with
		// no parent are skipped.
		for (CSEModalTrap trap : ModalStack.toArray(new CSEModalTrap[0]))
		{
			if (trap.GetParent() != null) trap.SetWindowDepth(TWindow.EDepth.kFrontMost);
		}
	}

	/**
	 * Applies a depth change of a modal window to its trap's place in the stack.
	 */
	public static void SetModalDepth(CSEModalTrap trap, TWindow.EDepth depth)
	{
		int i = ModalStack.indexOf(trap);
		if (i < 0) return;
		switch (depth)
		{
		case kBackMost:
			ModalStack.remove(i);
			ModalStack.add(0, trap);
			break;
		case kFrontMost:
			ModalStack.remove(i);
			ModalStack.add(trap);
			break;
		case kOneHigher:
			// At the ends of the stack, one step higher or lower does nothing.
			if (i < ModalStack.size() - 1) Collections.swap(ModalStack, i, i + 1);
			break;
		case kOneLower:
			if (i > 0) Collections.swap(ModalStack, i, i - 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Places the trap as TWindow.SetWindowDepth(TWindow) places a window: just after the other
	 * trap.
	 */
	public static void SetModalDepth(CSEModalTrap trap, CSEModalTrap inFrontOf)
	{
		if (trap == inFrontOf || !ModalStack.contains(trap) || !ModalStack.contains(inFrontOf)) return;
		ModalStack.remove(trap);
		// The index is taken after the removal, so [A, T, B] with T put in front of B becomes [A,
		// B, T].
		ModalStack.add(ModalStack.indexOf(inFrontOf) + 1, trap);
	}

	// Time

	public static void ResetActivityTimer()
	{
		// Activity uses the platform timer, not EngineClock, so it keeps counting while the engine
		// is paused.
		LastActivity = TPlatform.GetInstance().Timer();
	}

	/**
	 * Milliseconds since the last input or ResetActivityTimer.
	 */
	public static long GetTimeSinceLastActivity()
	{
		return TPlatform.GetInstance().Timer() - LastActivity;
	}

	/**
	 * Runs the event once after delay ms of engine time, or every delay ms when repeat is set. May
	 * be called from any thread.
	 */
	public static void RegisterGlobalEvent(CSEEvent event, int delay, boolean repeat)
	{
		GlobalEvent g = new GlobalEvent();
		g.Event = event;
		// Remaining drops by 33 per tick, so a delay of 100 fires on the fourth tick, when it
		// reaches -32.
		g.Delay = g.Remaining = delay;
		g.Repeat = repeat;
		GlobalEvents.add(g);
	}

	public static void EmptyGlobalEvents()
	{
		GlobalEvents.clear();
	}

	/**
	 * GlobalTimer's tick. Works on a copy, so handlers may register or clear events.
	 */
	private static void ProcessGlobalEvents()
	{
		for (GlobalEvent g : GlobalEvents.toArray(new GlobalEvent[0]))
		{
			// Events removed by an earlier handler in this pass are skipped and not counted down.
			if (!GlobalEvents.contains(g) || (g.Remaining -= FRAME_DELAY) > 0) continue;
			// Adding Delay to the remainder keeps lateness from building up: a 100 ms repeat fires
			// on ticks 4, 7, 10 and so on.
			if (g.Repeat) g.Remaining += g.Delay;
			else GlobalEvents.remove(g);
			// The handler runs after the bookkeeping, so events it registers or clears are not
			// undone here.
			g.Event.Process();
		}
	}

	/**
	 * Toggles the engine pause: EngineClock stands still until the next call.
	 */
	public static void Pause()
	{
		Paused = !Paused;
		if (Paused)
		{
			PausedAt = EngineClock.GetTime();
			EngineClock.Pause();
		}
		else
		{
			EngineClock.Start();
			// Restores the time read at pause, so the paused span is not counted.
			EngineClock.SetTime(PausedAt);
		}
	}

	/**
	 * Draws and shows a whole frame now.
	 */
	public static void ForceDraw()
	{
		AppView.GetInstance().forceUpdate();
	}

	// Numbers and text

	/**
	 * Random number in [0, max).
	 */
	public static float RANDOM(float max)
	{
		float r = (float) (TPlatform.GetInstance().Rand() * max);
		// Rounding to float can give max itself; that rare case becomes 0.
		return r == max ? 0 : r;
	}

	/**
	 * Random whole number from 0 to Integer.MAX_VALUE - 1, like C rand().
	 */
	public static int mRANDOM()
	{
		return (int) (TPlatform.GetInstance().Rand() * Integer.MAX_VALUE);
	}

	/**
	 * Float remainder with the sign of a, as C fmodf.
	 */
	public static float FMOD(float a, float b)
	{
		return a % b;
	}

	public static float DegreesToRadians(float degrees)
	{
		return (float) (degrees * Math.PI / 180.0);
	}

	public static float RadiansToDegrees(float radians)
	{
		return (float) (radians * 180.0 / Math.PI);
	}

	/**
	 * Converts a point a mouse handler received, in place, from window pixels to design units.
	 */
	public static void MOUSE_POS(TPoint p)
	{
		TVec2 resize = SECoreRendering.GetScreenResize();
		// ERROR_CORRECTION is added before the cast truncates toward zero.
		p.x = (int) (p.x / resize.x + CSEWindow.ERROR_CORRECTION);
		p.y = (int) (p.y / resize.y + CSEWindow.ERROR_CORRECTION);
	}

	public static String GET_STRING(String id)
	{
		return TPlatform.GetInstance().GetStringTable().GetString(id);
	}

	/**
	 * Money text with grouping and the given number of decimals, e.g. 12,345.60.
	 */
	public static String FormatString(double value, int digits)
	{
		// Locale.US keeps the comma grouping and the dot decimal on every device: 1234.5 with 2
		// digits gives 1,234.50.
		return String.format(Locale.US, "%,." + digits + "f", value);
	}

	/**
	 * Formats a caption that holds a number (possibly formatted already); other text is returned
	 * unchanged.
	 */
	public static String FormatString(String value, int digits)
	{
		try
		{
			// Commas are stripped, so an already formatted "1,234.5" parses again. A null value
			// throws NullPointerException, which is not caught.
			return FormatString(Double.parseDouble(value.replace(",", "")), digits);
		}
		catch (NumberFormatException e)
		{
			return value;
		}
	}

	/**
	 * Swaps the bytes of an int read from a little-endian file.
	 */
	public static int FixByteOrder(int value)
	{
		// For example 0x01000000 becomes 1.
		return Integer.reverseBytes(value);
	}
}
