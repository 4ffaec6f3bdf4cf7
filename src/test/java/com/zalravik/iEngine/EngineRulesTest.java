/*
 * Robolectric tests of engine behaviour: swipe recognition on the platform's touch queue, renderer
 * orientation and viewport mapping, XML save round trips, window depth reordering, vertex set
 * layout, texture flushing while a finalizer runs, and music surviving an activity restart.
 * Several engine objects are shared singletons (TPlatform, TRenderer, AppView.appGL), so tests
 * reset what they change. GL calls go to the reflective proxy built by GL, which lets a test
 * record arguments or block inside a call.
 */
package com.zalravik.iEngine;

import static org.junit.Assert.*;

import android.content.Context;

import com.zalravik.PiratesPlunder.GameHarness;
import com.zalravik.SpinEngine.SESound;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine rules that the jobs rest on: swipes, the surface's orientation, the save files' XML,
 * window depths, vertex sets, textures and sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest
{
	@Before
	public void setUp()
	{
		// A fresh AppView per test sets the static instance that the engine code reaches through
		// AppView.instance.
		AppView.instance = new AppView(RuntimeEnvironment.getApplication(), null);
	}

	private static TEvent Touch(TEvent.EEventCode type, int x, int y)
	{
		TEvent e = new TEvent();
		e.mType = type;
		e.mPoint = new TPoint(x, y);
		return e;
	}

	@Test
	public void aConsumedSwipeClearsTheQueuedTouchesAndATapStays()
	{
		final int[] swipes = new int[1];
		TPlatform platform = TPlatform.GetInstance();
		// TPlatform is a singleton, so the queue is drained first to start from an empty state.
		platform.SetOnSwipeFromLeft(new TEventHandler() { public void Process() { swipes[0]++; } });
		while (platform.GetEvent() != null);

		// A flat drag from x 100 to 200 with y drifting only 4 pixels counts as a left swipe, and
		// the handler consumes all four touches.
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseDown, 100, 200));
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseMove, 150, 202));
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseMove, 200, 204));
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseUp, 200, 204));
		assertEquals(1, swipes[0]);
		assertNull(platform.GetEvent());

		// A crooked drag is no swipe, and a tap is left for the windows.
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseDown, 100, 200));
		// The y jump to 260 breaks the swipe, so the touches stay queued starting with the down
		// event.
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseMove, 150, 260));
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseMove, 200, 204));
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseUp, 200, 204));
		assertEquals(1, swipes[0]);
		assertEquals(TEvent.EEventCode.kMouseDown, platform.GetEvent().mType);
		// Clearing the handler and the queue keeps this singleton's state from leaking into other
		// tests.
		platform.SetOnSwipeFromLeft(null);
		while (platform.GetEvent() != null);
	}

	@Test
	public void theLongerSideOfTheSurfaceIsItsWidth()
	{
		TRenderer renderer = TRenderer.GetInstance();
		// A 480 by 800 surface reports width 800 and height 480 unflipped, while 800 by 480
		// reports the same sizes flipped.
		renderer.onSurfaceChanged(null, 480, 800);
		assertEquals(800, renderer.GetWindowWidth());
		assertEquals(480, renderer.GetWindowHeight());
		assertFalse(renderer.GetFlipped());
		renderer.onSurfaceChanged(null, 800, 480);
		assertEquals(800, renderer.GetWindowWidth());
		assertTrue(renderer.GetFlipped());

		final int[] viewport = new int[4];
		// The proxy copies the four glViewport arguments for the assertion below.
		AppView.appGL = GL((proxy, method, args) -> { for (int i = 0; i < 4; i++) viewport[i] = (Integer) args[i]; return null; });
		renderer.SetViewport(new TRect(100, 50, 300, 150));
		// The rectangle maps to x 100, width 300-100=200, height 150-50=100, and y 480-150=330,
		// measured from the bottom of the 480-high surface.
		assertArrayEquals(new int[] { 100, 330, 200, 100 }, viewport);
	}

	private static GL11 GL(InvocationHandler handler)
	{
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, handler);
	}

	@Test
	public void aSavedXmlFileReadsBackByName() throws Exception
	{
		TXmlNode root = new TXmlNode("Options");
		TXmlNode bet = root.CreateChild("Bet");
		bet.SetAttribute("amount", 20);
		root.CreateChild("Reels").SetAttribute("count", 6);
		// The file is written to the app's private storage, where ParseGameFile looks it up by
		// name.
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("test.xml", Context.MODE_PRIVATE);
		out.write(root.AsString().getBytes());
		out.close();

		TXmlNode read = new TXmlNode();
		// The file's root element becomes a child of the node parsed into, hence
		// GetChild("Options").
		assertTrue(read.ParseGameFile("test.xml"));
		TXmlNode options = read.GetChild("Options");
		assertNotNull(options);
		assertEquals("20", options.GetChild("Bet").GetAttribute("amount"));
		assertEquals("6", options.GetChild("Reels").GetAttribute("count"));
		// Names built at run time find the same child and attribute, and setting one replaces it.
		TXmlNode parsedBet = options.GetChild(new String("Bet"));
		assertEquals("20", parsedBet.GetAttribute(new String("amount")));
		parsedBet.SetAttribute(new String("amount"), 40);
		assertEquals("40", parsedBet.GetAttribute("amount"));
		assertFalse(read.ParseGameFile("missing.xml"));
	}

	@Test
	public void aWindowMovesOneStepInFrontOfOrBehindItsSibling()
	{
		TWindow parent = new TWindow(), a = new TWindow(), b = new TWindow(), c = new TWindow(), d = new TWindow();
		for (TWindow w : new TWindow[] { a, b, c, d })
			parent.AdoptChild(w);
		assertSame(a, parent.GetChildWindow(null, 0));
		// kOneHigher swaps b with its next sibling, and kOneLower swaps d with its previous one;
		// passing a window places a directly after c.
		b.SetWindowDepth(TWindow.EDepth.kOneHigher);
		assertEquals(Arrays.asList(a, c, b, d), parent.mChildren);
		d.SetWindowDepth(TWindow.EDepth.kOneLower);
		assertEquals(Arrays.asList(a, c, d, b), parent.mChildren);
		a.SetWindowDepth(c);
		assertEquals(Arrays.asList(c, a, d, b), parent.mChildren);
	}

	@Test
	public void aVertexSetCopiesWholeAndPlainVerticesGrow()
	{
		TVertexSet.TTransformedLitVert[] lit = { new TVertexSet.TTransformedLitVert(), new TVertexSet.TTransformedLitVert() };
		lit[1].pos.x = 5;
		lit[1].uv.y = 0.5f;
		TVertexSet copy = new TVertexSet(new TVertexSet(lit, 2));
		// Index 3 is vertex 1's x with three floats per position, and uv index 3 is its v with two
		// per uv; colour holds 2 vertices times 4 components, 8 floats.
		assertEquals(5, copy.posData.get(3), 0);
		assertEquals(0.5f, copy.uvData.get(3), 0);
		assertEquals(8, copy.colorData.capacity());

		TVertexSet.TVert[] plain = { new TVertexSet.TVert() };
		plain[0].pos.y = 7;
		TVertexSet grown = new TVertexSet(plain, 1);
		// Growing to 3 vertices keeps vertex 0's y at index 1 and gives a capacity of 3 times 3, 9
		// floats.
		grown.Allocate(3);
		assertEquals(7, grown.posData.get(1), 0);
		assertEquals(9, grown.posData.capacity());
	}

	@Test
	public void flushSkipsACollectedTextureWhileItsFinalizerRemovesIt() throws Exception
	{
		// A garbage object whose finalizer holds the finalizer thread until released.
		final CountDownLatch holding = new CountDownLatch(1), release = new CountDownLatch(1);
		// Until release is counted down, this finalizer blocks the finalizer thread, so collected
		// objects' finalizers queue behind it.
		new Object() { @Override protected void finalize() throws InterruptedException { holding.countDown(); release.await(); } };
		while (!holding.await(50, TimeUnit.MILLISECONDS))
			System.gc();
		WeakReference<TTexture> gone = new WeakReference<TTexture>(TTexture.Get("graphics/gone.png", 0));
		while (gone.get() != null)
			System.gc();
		TTexture kept = TTexture.Get("graphics/kept.png", 0), kept2 = TTexture.Get("graphics/kept2.png", 0);
		TTexture.Flush(0.0);

		// The finalizer removes the collected texture's entry while Flush deletes a GL texture.
		final int count = TTexture.TexturesCount();
		kept.loaded = kept2.loaded = true;
		// On its first GL call, the proxy releases the finalizer thread, then waits until the
		// entry count drops, so the removal happens mid-flush.
		AppView.appGL = GL((proxy, method, args) -> { release.countDown(); while (TTexture.TexturesCount() == count) Thread.sleep(10); return null; });
		TTexture.Flush(0.0);
		// Both kept textures must still be unloaded although the collection changed during the
		// flush.
		assertFalse(kept.loaded || kept2.loaded);
	}

	@Test
	public void musicPlaysOnWhenTheUserComesBack()
	{
		GameHarness app = new GameHarness();
		TSound music = SESound.PlayMusic("music/menumusic.ogg");
		assertTrue(music.IsPlaying());
		// The controller drives the activity through a full background and return cycle.
		app.Controller.pause().stop().restart().start().resume();
		assertTrue(SESound.PlayMusic("music/menumusic.ogg").IsPlaying());
		// The activity is left paused after the check.
		app.Controller.pause();
	}
}
