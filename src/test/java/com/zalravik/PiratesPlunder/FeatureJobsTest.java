package com.zalravik.PiratesPlunder;

import static org.junit.Assert.*;

import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSEWindow;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPoint;

import java.io.File;
import java.nio.file.Files;
import java.util.function.IntUnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Features and bonuses during play (J24 to J31, J19), from the start behind the licence check. A
 * test brings a trigger about through the game's own state (the symbols the reels land on); the
 * rest runs through the game's code and the player's taps.
 */
@RunWith(GameHarness.Runner.class)
public class FeatureJobsTest
{
	private GameHarness h;
	private SlotsGame g;

	/** Play on the menu, up to a game screen ready to spin. */
	private void Play()
	{
		h = new GameHarness();
		g = h.BeginBehindCheck();
		h.Run(2500);
		h.Tap(578, 279);
		assertTrue(h.RunUntil(() -> g.GameTimer != null && g.spinButton.IsActive(), 20000));
	}

	/** Runs the change on the game thread, at its next tick. */
	private void OnGameThread(Runnable change)
	{
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() { public void Process() { change.run(); } }, SECore.FRAME_DELAY, false);
		h.Run(200);
	}

	/** Once the reels spin, fills every place of reels from..to-1 with symbol(place), so they land on it. */
	private void Land(CSEReelSet reels, int from, int to, IntUnaryOperator symbol)
	{
		assertTrue(h.RunUntil(reels::Running, 20000));
		OnGameThread(() -> {
			for (int i = from; i < to; i++)
				for (int j = 0; j < reels.GetReelHeight(); j++)
					reels.SetReelItem(i, j, symbol.applyAsInt(j));
		});
	}

	/** One scatter coin in every three places: any three rows show one coin on each filled reel. */
	private static int Coins(int place)
	{
		return place % 3 == 0 ? 5 : 1;
	}

	/** The spin's reels have stopped and its result is paid. */
	private void AwaitResult()
	{
		assertTrue(h.RunUntil(() -> !g.reelSet.Running() && g.CanEnable, 30000));
		h.Run(100);
	}

	/** The next free spin lands the Black Beard symbol, and every reel symbol (or random ones for -1). */
	private float FreeSpin(int beard, int symbol)
	{
		AwaitResult();
		float before = g.Winnings.value;
		Land(g.blackBeard, 0, 1, j -> beard);
		if (symbol >= 0)
			Land(g.reelSet, 0, 5, j -> symbol);
		AwaitResult();
		return g.Winnings.value - before;
	}

	/** Tap Spin; the spin lands three scatter coins, which start the feature. */
	private void StartFeature()
	{
		h.Tap(700, 560);
		Land(g.reelSet, 0, 3, FeatureJobsTest::Coins);
		assertTrue(h.RunUntil(() -> g.FeatureActive, 20000));
	}

	private void AwaitMap()
	{
		assertTrue(h.RunUntil(() -> g.TreasureMapScreen != null && g.TransitionCoin == null, 30000));
	}

	private void TapChest(int k)
	{
		h.Tap(120 + 105 * (k % 5), 211 + 105 * (k / 5));
	}

	/** The first chest from k on (row by row) whose bonus is in [low, high]. */
	private int Chest(int k, int low, int high)
	{
		for (; k < 15; k++)
			if (g.ChestBonus[k / 5][k % 5] >= low && g.ChestBonus[k / 5][k % 5] <= high)
				return k;
		return -1;
	}

	private boolean Still()
	{
		for (CSEImage[] row : g.LockedChests)
			for (CSEImage chest : row)
				if (chest.IsAnimated())
					return false;
		return true;
	}

	/** Opens the key, then waits until the bottom row is unlocked. */
	private void OpenKey()
	{
		TapChest(Chest(0, 4, 4));
		CSETexture open = CSETexture.Get("graphics/treasurechestanimation.jpg");
		assertTrue(h.RunUntil(() -> Still() && g.LockedChests[2][4].GetGraphic() == open, 20000));
	}

	/** Opens a skull (unlocking the bottom row first if both lie there), up to the free spins. */
	private void OpenSkull()
	{
		if (Chest(0, 5, 5) >= 10)
			OpenKey();
		TapChest(Chest(0, 5, 5));
		assertTrue(h.RunUntil(() -> g.revealtimer != null, 5000));
		assertTrue(h.RunUntil(() -> g.TreasureMapScreen == null && g.TransitionCoin == null && g.GameTimer.IsEnabled(), 30000));
	}

	private void ToFreeSpins()
	{
		StartFeature();
		AwaitMap();
		OpenSkull();
	}

	private static void TapCenter(GameHarness h, CSEWindow w)
	{
		TPoint p = w.GetWindowPos();
		h.Tap(p.x + w.GetWindowWidth() / 2, p.y + w.GetWindowHeight() / 2);
	}

	@Test
	public void threeScatterCoinsStartTheFreeGamesAndTheTreasureMap()
	{
		Play();
		StartFeature();
		assertEquals(1999, g.Score[0], 0.001);
		assertTrue(h.RunUntil(() -> SECore.IsChild(g.FeatureScreen), 2000));
		assertTrue(h.RunUntil(() -> SECore.IsChild(g.FeatureFX), 10000));
		AwaitMap();
		float spins = g.RemainingSpins;
		TapChest(10);
		h.Run(1000);
		assertEquals("a locked chest stays shut", spins, g.RemainingSpins, 0.001);

		int chest = Chest(0, 0, 3);
		TapChest(chest);
		float more = spins + 2 * g.ChestBonus[chest / 5][chest % 5] + 1;
		assertTrue(h.RunUntil(() -> Still() && g.RemainingSpins == more, 10000));
		OpenKey();
		int bottom = Chest(10, 1, 3);
		TapChest(bottom);
		float most = more + 2 * g.ChestBonus[2][bottom % 5] + 1;
		assertTrue(h.RunUntil(() -> Still() && g.RemainingSpins == most, 10000));

		TapChest(Chest(0, 5, 5));
		assertTrue(h.RunUntil(() -> g.revealtimer != null, 5000));
		CSETexture open = CSETexture.Get("graphics/treasurechestanimation.jpg");
		assertTrue(h.RunUntil(() -> g.TransitionCoin != null, 10000));
		for (CSEImage[] row : g.LockedChests)
			for (CSEImage c : row)
				assertNotSame("every chest is revealed", open, c.GetGraphic());
		assertTrue(h.RunUntil(() -> g.TreasureMapScreen == null && g.TransitionCoin == null && g.GameTimer.IsEnabled(), 30000));

		float gain = FreeSpin(0, 0);
		assertTrue(gain > 0);
		assertEquals(most - 1, g.RemainingSpins, 0.001);
		assertEquals("free spins take no bet", 1999, g.Score[0], 0.001);
		assertTrue(FreeSpin(0, 0) > 0);
		assertEquals(most - 2, g.RemainingSpins, 0.001);
		h.Stop();
	}
}
