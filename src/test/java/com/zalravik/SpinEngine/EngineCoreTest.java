package com.zalravik.SpinEngine;

import static org.junit.Assert.*;

import com.zalravik.PiratesPlunder.GameHarness;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TTask;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The engine rules that the jobs rest on, through SECore and the SpinEngine windows, ticked by hand. */
@RunWith(GameHarness.Runner.class)
public class EngineCoreTest
{
	private final int[] fired = new int[1];

	/** The activity launched and SECore started on an 800x480 screen for the 800x600 design. */
	static void StartEngine()
	{
		new GameHarness();
		// The surface is sized before Initialize, so the 800x600 design is scaled to 800x480.
		TRenderer.GetInstance().onSurfaceChanged(null, 800, 480);
		// The same do-nothing event serves both callbacks.
		SECore.CSEEvent none = new SECore.CSEEvent() { public void Process() { } };
		SECore.Initialize(TPlatform.GetInstance(), "test", 800, 600, true, none, none);
	}

	@Before
	public void setUp()
	{
		StartEngine();
	}

	private void Tick(int times) throws InterruptedException
	{
		for (int i = 0; i < times; i++)
		{
			// Sleeping one frame delay per tick lets time-based events see the frames' time pass.
			Thread.sleep(SECore.FRAME_DELAY);
			TPlatform.GetInstance().OnTaskAnimate();
		}
	}

	@Test
	public void modalWindowsKeepTheirTrapsInStackOrderInFront() throws Exception
	{
		CSEWindow first = SECore.CREATE_GAME_WINDOW("first", new CSEWindow(), true);
		first.SetModal(true);
		CSEWindow second = SECore.CREATE_GAME_WINDOW("second", new CSEWindow(), true);
		second.SetModal(true);
		CSEWindow plain = SECore.CREATE_GAME_WINDOW("plain", new CSEWindow(), true);
		// Only the two modal windows push traps; the plain window adds none.
		assertEquals(2, SECore.ModalStack.size());
		assertSame(second.ModalTrap, SECore.ModalStack.lastElement());

		// Bringing first to the front moves its trap to the top of the stack.
		first.SetWindowDepth(TWindow.EDepth.kFrontMost);
		assertSame(first.ModalTrap, SECore.ModalStack.lastElement());
		// The traps stay in front of the plain window adopted after them, the stack's last front-most.
		TWindow screen = TWindowManager.GetInstance().GetScreen();
		assertTrue(screen.GetChildDepth(second.ModalTrap) > screen.GetChildDepth(plain));
		assertTrue(screen.GetChildDepth(first.ModalTrap) > screen.GetChildDepth(second.ModalTrap));

		// Destroying a modal window takes its trap out of the tree too.
		SECore.DestroyGameWindow(second);
		assertFalse(SECore.IsChild(second));
		assertFalse(SECore.IsChild(second.ModalTrap));
		assertTrue(SECore.IsChild(first));
	}

	@Test
	public void aGlobalEventFiresOnceAfterItsDelay() throws Exception
	{
		// Due after 10 frame delays and not repeating: nothing after 5 ticks, once by tick 15,
		// still once at tick 27.
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() { public void Process() { fired[0]++; } }, 10 * SECore.FRAME_DELAY, false);
		Tick(5);
		assertEquals(0, fired[0]);
		Tick(10);
		assertEquals(1, fired[0]);
		Tick(12);
		assertEquals(1, fired[0]);
	}

	@Test
	public void aFireworksWindowLeavesTheTreeWhenItsEmittersDie() throws Exception
	{
		CSEFireworks fireworks = SECore.CREATE_GAME_WINDOW("fireworks", new CSEFireworks(), true);
		CSETexture spark = CSETexture.Get("graphics/particle.png");
		fireworks.GenerateExplosion(new TVec2(400, 300), 16, spark);
		Tick(3);
		assertTrue(SECore.IsChild(fireworks));
		// The 200-tick bound ends the loop if the emitters never die.
		for (int i = 0; i < 200 && SECore.IsChild(fireworks); i++)
			Tick(1);
		assertFalse(SECore.IsChild(fireworks));
	}

	/** A task that counts its runs in fired[0] and orphans the given task, if any, each time. */
	private TTask Orphaning(final TTask task)
	{
		return new TTask()
		{
			public boolean DoTask() { fired[0]++; if (task != null) TPlatform.GetInstance().OrphanTask(task); return true; }
			public void Skip(long time) { }
		};
	}

	@Test
	public void aTaskThatOrphansAnUnlistedTaskLeavesTheTaskLoopRunning() throws Exception
	{
		// As a window disabled a second time inside a task stops its animation again.
		TPlatform.GetInstance().AdoptTask(Orphaning(Orphaning(null)));
		TPlatform.GetInstance().AdoptTask(Orphaning(null));
		Tick(1);
		assertEquals(2, fired[0]);
	}

	/** A garbage object whose finalizer holds the finalizer thread until released. */
	private static void HoldFinalizers(CountDownLatch holding, CountDownLatch release) throws InterruptedException
	{
		// This object is unreachable at once; its finalizer blocks the finalizer thread until
		// release opens.
		new Object()
		{
			@Override
			protected void finalize() throws InterruptedException
			{
				holding.countDown();
				release.await();
			}
		};
		// Collection is asked for repeatedly until that finalizer has started.
		while (!holding.await(50, TimeUnit.MILLISECONDS))
			System.gc();
	}

	@Test
	public void aTextureCollectedBeforeItsFinalizerRunsIsMadeAgainAndKept() throws Exception
	{
		CountDownLatch release = new CountDownLatch(1);
		HoldFinalizers(new CountDownLatch(1), release);
		WeakReference<CSETexture> first = new WeakReference<CSETexture>(CSETexture.Get("graphics/parrot_flying.png"));
		// The wrapper is collected, but its finalizer cannot run while the thread is held.
		while (first.get() != null)
			System.gc();
		CSETexture again = CSETexture.Get("graphics/parrot_flying.png");
		assertNotNull(again);

		release.countDown();
		// The old wrapper's finalizer, run late, leaves the new one in the cache.
		System.runFinalization();
		// A second hold with an already open latch returns once the finalizer thread has run a
		// later finalizer.
		HoldFinalizers(new CountDownLatch(1), new CountDownLatch(0));
		assertSame(again, CSETexture.Get("graphics/parrot_flying.png"));
	}

	@Test
	public void aWindowFindsItsNamedChildAndAHotspotIsLeftAtTheImageEdge() throws Exception
	{
		CSEWindow parent = new CSEWindow(), child = new CSEWindow();
		child.SetName("named");
		parent.AdoptChild(child, false);
		assertTrue(parent.IsChild(child));

		CSEImage image = new CSEImage();
		image.SetWindowSize(100, 100);
		// The hotspot spans x 80 to 100 of the 100-wide image.
		image.AddHotspot(new TRect(80, 0, 100, 100), null, null, new SECore.CSEEvent() { public void Process() { fired[0]++; } });
		image.OnMouseMove(new TPoint(90, 10));
		// The window manager hands a move on the right edge to the image, which it no longer covers.
		image.OnMouseMove(new TPoint(100, 10));
		// It fires once: the move at x 100, on the right edge, adds no second firing.
		assertEquals(1, fired[0]);
	}

	@Test
	public void aFontLoadedAgainKeepsItsSizeAndGlyphs() throws Exception
	{
		CSEFont font = new CSEFont();
		font.Create("fonts/options.fnt");
		font.Create("fonts/arial_big.fnt");
		font.Create("fonts/options.fnt");
		// Loading options.fnt again gives its own size of 18, not the 48 of the font loaded before
		// it.
		assertEquals(18, font.GetDefaultSize());
		for (int i = 0; i < 5; i++)
			System.gc();
		// The big font's weakly held glyphs were collected: it is parsed again.
		font.Create("fonts/arial_big.fnt");
		assertEquals(48, font.GetDefaultSize());
		assertTrue(font.GetTextWidth("Spin") > 0);
	}
}
