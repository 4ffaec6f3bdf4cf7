package com.zalravik.iEngine;

import static org.junit.Assert.*;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine rules that the jobs rest on: swipes, the surface's orientation and the save files' XML. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest
{
	@Before
	public void setUp()
	{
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
		platform.SetOnSwipeFromLeft(new TEventHandler() { public void Process() { swipes[0]++; } });
		while (platform.GetEvent() != null);

		platform.AddEvent(Touch(TEvent.EEventCode.kMouseDown, 100, 200));
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseMove, 150, 202));
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseMove, 200, 204));
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseUp, 200, 204));
		assertEquals(1, swipes[0]);
		assertNull(platform.GetEvent());

		// A crooked drag is no swipe, and a tap is left for the windows.
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseDown, 100, 200));
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseMove, 150, 260));
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseMove, 200, 204));
		platform.AddEvent(Touch(TEvent.EEventCode.kMouseUp, 200, 204));
		assertEquals(1, swipes[0]);
		assertEquals(TEvent.EEventCode.kMouseDown, platform.GetEvent().mType);
		platform.SetOnSwipeFromLeft(null);
		while (platform.GetEvent() != null);
	}

	@Test
	public void theLongerSideOfTheSurfaceIsItsWidth()
	{
		TRenderer renderer = TRenderer.GetInstance();
		renderer.onSurfaceChanged(null, 480, 800);
		assertEquals(800, renderer.GetWindowWidth());
		assertEquals(480, renderer.GetWindowHeight());
		assertFalse(renderer.GetFlipped());
		renderer.onSurfaceChanged(null, 800, 480);
		assertEquals(800, renderer.GetWindowWidth());
		assertTrue(renderer.GetFlipped());
	}

	@Test
	public void aSavedXmlFileReadsBackByName() throws Exception
	{
		TXmlNode root = new TXmlNode("Options");
		TXmlNode bet = root.CreateChild("Bet");
		bet.SetAttribute("amount", 20);
		root.CreateChild("Reels").SetAttribute("count", 6);
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("test.xml", 0);
		out.write(root.AsString().getBytes());
		out.close();

		TXmlNode read = new TXmlNode();
		assertTrue(read.ParseGameFile("test.xml"));
		TXmlNode options = read.GetChild("Options");
		assertNotNull(options);
		assertEquals("20", options.GetChild("Bet").GetAttribute("amount"));
		assertEquals("6", options.GetChild("Reels").GetAttribute("count"));
		assertFalse(read.ParseGameFile("missing.xml"));
	}
}
