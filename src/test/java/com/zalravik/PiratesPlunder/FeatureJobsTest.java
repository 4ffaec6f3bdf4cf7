/*
 * Drives the slot game's free-spin feature and its bonuses end to end, tapping design-screen
 * positions and waiting with RunUntil timeouts. Play builds a fresh GameHarness, optionally seeds
 * the high-score file, starts behind the licence check and taps into a game ready to spin.
 * Outcomes are forced by Land, which waits for the reels to be running and then rewrites their
 * symbols through OnGameThread, a one-off SECore event followed by a short harness run.
 * AwaitResult, FreeSpin, StartFeature and the chest helpers chain these waits, so each step
 * assumes the previous one has settled, and each test ends with h.Stop.
 */
package com.zalravik.PiratesPlunder;

import static org.junit.Assert.*;

import android.content.Context;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSEMoney;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSEWindow;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowSpider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.IntUnaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Features and bonuses during play, from the start behind the licence check. A test brings a
 * trigger about through the game's own state (the symbols the reels land on); the rest runs
 * through the game's code and the player's taps.
 */
@RunWith(GameHarness.Runner.class)
public class FeatureJobsTest
{
	/**
	 * Both are replaced on every Play, which every test calls first, so no harness or game carries
	 * over between tests.
	 */
	private GameHarness h;
	private SlotsGame g;

	/** Play on the menu, up to a game screen ready to spin. */
	private void Play()
	{
		Play(null);
	}

	/** The same, with the high-score file written first where one is given. */
	private void Play(String highScores)
	{
		h = new GameHarness();
		// The file goes into the controller's private storage before BeginBehindCheck, so it is
		// already there when the game starts.
		if (highScores != null)
			try (FileOutputStream scores = h.Controller.get().openFileOutput("pl-scores.xml", Context.MODE_PRIVATE))
			{
				scores.write(highScores.getBytes());
			}
			catch (IOException e)
			{
				// Play declares no checked exceptions, so a write failure fails the test as an
				// AssertionError.
				throw new AssertionError(e);
			}
		g = h.BeginBehindCheck();
		// A fixed 2500 ms lets the menu come up before the tap at (578, 279).
		h.Run(2500);
		h.Tap(578, 279);
		// Ready means GameTimer and spinButton both exist and the button is active; after 20 s the
		// assertion fails.
		assertTrue(h.RunUntil(() -> g.GameTimer != null && g.spinButton != null && g.spinButton.IsActive(), 20000));
	}

	/** Runs the change on the game thread, at its next tick. */
	private void OnGameThread(Runnable change)
	{
		// The change runs inside a SECore event after FRAME_DELAY, not on the test thread; the 200
		// ms run gives that tick time to come before the test goes on.
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() { public void Process() { change.run(); } }, SECore.FRAME_DELAY, false);
		h.Run(200);
	}

	/** The reels are read from the test thread: a reading caught in the middle of a change counts as false. */
	private static boolean Safe(BooleanSupplier reading)
	{
		// Only a RuntimeException becomes false; an Error, such as a failed assertion, still
		// propagates.
		try
		{
			return reading.getAsBoolean();
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}

	/** Once the reels spin, fills every place of reels from..to-1 with symbol(place), so they land on it. */
	private void Land(CSEReelSet reels, int from, int to, IntUnaryOperator symbol)
	{
		// Filling starts only once Running reads true, so the symbols written are the ones the
		// spin stops on.
		assertTrue(h.RunUntil(() -> Safe(reels::Running), 20000));
		OnGameThread(() -> {
			// from is inclusive and to exclusive; the lambda gets only the row j, so every filled
			// reel gets the same column and a constant lambda fills whole reels.
			for (int i = from; i < to; i++)
				for (int j = 0; j < reels.GetReelHeight(); j++)
					reels.SetReelItem(i, j, symbol.applyAsInt(j));
		});
	}

	/** One scatter coin in every three places: any three rows show one coin on each filled reel. */
	private static int Coins(int place)
	{
		// Rows 0, 3, 6, … get symbol 5 and all others 1; any three consecutive rows hold exactly
		// one multiple of 3, so each filled reel shows one 5 wherever it stops.
		return place % 3 == 0 ? 5 : 1;
	}

	/** The spin's reels have stopped and its result is paid. */
	private void AwaitResult()
	{
		// Both readings go through Safe because the reels change on the game thread; the extra 100
		// ms lets the payout settle.
		assertTrue(h.RunUntil(() -> Safe(() -> !g.reelSet.Running() && g.CanEnable), 30000));
		h.Run(100);
	}

	/** The next free spin lands the Black Beard symbol, and every reel symbol (or random ones for -1). */
	private float FreeSpin(int beard, int symbol)
	{
		// Waiting for the previous result first keeps its pay out of before.
		AwaitResult();
		float before = g.Winnings.value;
		// No tap is made: Land waits for the free spin to start running by itself, and blackBeard
		// is filled as a single reel (0 to 1).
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
		// Only reels 0 to 2 get the Coins pattern, giving exactly three scatter coins.
		Land(g.reelSet, 0, 3, FeatureJobsTest::Coins);
		assertTrue(h.RunUntil(() -> g.FeatureActive, 20000));
	}

	private void AwaitMap()
	{
		assertTrue(h.RunUntil(() -> g.TreasureMapScreen != null && g.TransitionCoin == null, 30000));
	}

	private void TapChest(int k)
	{
		// A 5-wide, 3-high grid 105 apart; for k = 7 (row 1, column 2) the tap lands at (330,
		// 316).
		h.Tap(120 + 105 * (k % 5), 211 + 105 * (k / 5));
	}

	/** Taps chest k until it opens: the parrot may hover in front of it. */
	private void OpenChest(int k)
	{
		// The closed graphic is captured before tapping, so any change of graphic, or an animation
		// starting, counts as opened.
		CSEImage chest = g.LockedChests[k / 5][k % 5];
		CSETexture closed = chest.GetGraphic();
		for (int n = 0; n < 5; n++)
		{
			TapChest(k);
			// Up to five taps, each given 1.5 s, before the test fails.
			if (h.RunUntil(() -> chest.IsAnimated() || chest.GetGraphic() != closed, 1500))
				return;
		}
		fail("chest " + k + " does not open");
	}

	/** The first chest from k on (row by row) whose bonus is in [low, high]. */
	private int Chest(int k, int low, int high)
	{
		// Row-major scan from k to 14; -1 if no chest's bonus lies in range. Bonus 4 is the key
		// and 5 a skull in the helpers below.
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
		OpenChest(Chest(0, 4, 4));
		// Once chest [2][4] shows the closed graphic instead of the locked one and nothing
		// animates, the bottom row is open.
		CSETexture open = CSETexture.Get("graphics/treasurechestanimation.jpg");
		assertTrue(h.RunUntil(() -> Still() && g.LockedChests[2][4].GetGraphic() == open, 20000));
	}

	/** Opens a skull (unlocking the bottom row first if both lie there), up to the free spins. */
	private void OpenSkull()
	{
		// Indices 10 to 14 are the bottom row; if the first skull lies there, both do, and the key
		// must be opened before it can be picked.
		if (Chest(0, 5, 5) >= 10)
			OpenKey();
		OpenChest(Chest(0, 5, 5));
		// revealtimer marks the skull picked; the map then closes and a running GameTimer marks
		// free spins under way.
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
		// Centre computed from the window's position plus half its size.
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
		// Chest 10 is bottom-left, still locked, so the tap must not change RemainingSpins.
		TapChest(10);
		h.Run(1000);
		assertEquals("a locked chest stays shut", spins, g.RemainingSpins, 0.001);

		int chest = Chest(0, 0, 3);
		OpenChest(chest);
		// A chest with bonus b adds 2b + 1 spins; for b = 2 that is five, so 10 remaining spins
		// become 15.
		float more = spins + 2 * g.ChestBonus[chest / 5][chest % 5] + 1;
		assertTrue(h.RunUntil(() -> Still() && g.RemainingSpins == more, 10000));
		OpenKey();
		// Column of the bottom-row chest is bottom % 5, its row always 2.
		int bottom = Chest(10, 1, 3);
		OpenChest(bottom);
		float most = more + 2 * g.ChestBonus[2][bottom % 5] + 1;
		assertTrue(h.RunUntil(() -> Still() && g.RemainingSpins == most, 10000));

		OpenChest(Chest(0, 5, 5));
		assertTrue(h.RunUntil(() -> g.revealtimer != null, 5000));
		CSETexture open = CSETexture.Get("graphics/treasurechestanimation.jpg");
		assertTrue(h.RunUntil(() -> g.TransitionCoin != null, 10000));
		// While TransitionCoin is set, no chest may still show the closed graphic: every chest has
		// been revealed.
		for (CSEImage[] row : g.LockedChests)
			for (CSEImage c : row)
				assertNotSame("every chest is revealed", open, c.GetGraphic());
		assertTrue(h.RunUntil(() -> g.TreasureMapScreen == null && g.TransitionCoin == null && g.GameTimer.IsEnabled(), 30000));

		// Beard symbol 0 with every place 0 must pay, and each free spin takes one from
		// RemainingSpins.
		float gain = FreeSpin(0, 0);
		assertTrue(gain > 0);
		assertEquals(most - 1, g.RemainingSpins, 0.001);
		assertEquals("free spins take no bet", 1999, g.Score[0], 0.001);
		assertTrue(FreeSpin(0, 0) > 0);
		assertEquals(most - 2, g.RemainingSpins, 0.001);
		h.Stop();
	}

	/** The chests with a bonus from low to high that show neither a closed nor a locked chest. */
	private int Opened(int low, int high)
	{
		int opened = 0;
		for (int k = 0; k < 15; k++)
		{
			CSETexture shown = g.LockedChests[k / 5][k % 5].GetGraphic();
			// Closed is the treasurechestanimation graphic and locked is treasurechestlocked; any
			// other graphic counts as revealed.
			if (shown != CSETexture.Get("graphics/treasurechestanimation.jpg") && shown != CSETexture.Get("graphics/treasurechestlocked.jpg")
				&& g.ChestBonus[k / 5][k % 5] >= low && g.ChestBonus[k / 5][k % 5] <= high)
				opened++;
		}
		return opened;
	}

	@Test
	public void theFeatureIntroStopsTheFlashOfTheTriggersWinningLine() throws Exception
	{
		Play();
		// Three coins on the top row and line 4, the middle row, paying alone: its button flashes.
		OnGameThread(() -> {
			int[][] rows = { { 2, 3, 5, 5, 5 }, { 7, 7, 8, 7, 7 }, { 1, 0, 12, 12, 12 } };
			for (int reel = 0; reel < 5; reel++)
				for (int row = 0; row < 3; row++)
				{
					g.reelSet.SetReelItem(reel, row, rows[row][reel]);
					// The grid is set and stored before the spin is tapped, rather than during it
					// as Land does.
					g.reelSet.StorePermanentSymbol(reel, row);
				}
		});
		h.Tap(700, 560);
		assertTrue(h.RunUntil(() -> g.FeatureActive, 20000));
		assertEquals(4, g.validPaylines[0]);
		AwaitMap();
		// Flash is private to CSEImage, so it is read by reflection.
		Field flash = CSEImage.class.getDeclaredField("Flash");
		flash.setAccessible(true);
		for (CSEImage button : g.PaylineButtons)
			assertFalse("no payline button flashes on", flash.getBoolean(button));
		h.Stop();
	}

	@Test
	public void anUntouchedTreasureMapOpensItsChestsByItself()
	{
		Play();
		// A short interval for the current player lets the automatic pick fall within the waits
		// below.
		OnGameThread(() -> g.FeatureTimerInterval[g.CurrentPlayerID] = 10);
		StartFeature();
		AwaitMap();
		// Both skulls go under the lock, behind the key, so the first pick finds none.
		OnGameThread(() -> {
			// Each skull in rows 0 and 1 swaps with the next non-skull in the bottom row; b skips
			// places already holding 5, so a skull never swaps with a skull.
			for (int k = 0, b = 0; k < 10; k++)
				if (g.ChestBonus[k / 5][k % 5] == 5)
				{
					while (g.ChestBonus[2][b] == 5)
						b++;
					g.ChestBonus[k / 5][k % 5] = g.ChestBonus[2][b];
					g.ChestBonus[2][b] = 5;
				}
		});
		float spins = g.RemainingSpins;
		h.Run(5000);
		// Five seconds untouched must open nothing.
		assertTrue("nothing opens before the idle time", Still() && g.RemainingSpins == spins);
		assertTrue(h.RunUntil(() -> Opened(0, 5) > 0, 8000));
		h.Run(5000);
		// Exactly one chest after another 5 s: the automatic pick found no skull outside the lock
		// and the idle wait restarted.
		assertEquals("the next pick waits for the idle time again", 1, Opened(0, 5));
		// Up to 240 s for the repeated idle picks to reach a skull.
		assertTrue(h.RunUntil(() -> g.revealtimer != null, 240000));
		assertTrue(h.RunUntil(() -> g.TreasureMapScreen == null && g.GameTimer.IsEnabled(), 30000));
		h.Stop();
	}

	@Test
	public void blackBeardMultipliesAddsSpinsMakesWildReelsAndHolds()
	{
		Play();
		ToFreeSpins();
		float win = FreeSpin(6, 0);
		assertTrue(win > 0);
		float target = g.TargetSpins;
		// Beard 6 sets TargetSpins to the whole remaining count plus two, then RemainingSpins
		// counts up to it and TargetSpins returns to -1.
		assertEquals((int) g.RemainingSpins + 2, target, 0.001);
		assertTrue(h.RunUntil(() -> g.TargetSpins == -1, 10000));
		assertEquals("the spins count up", target, g.RemainingSpins, 0.01);

		// The same landing with beard 0 pays double the earlier win.
		assertEquals("x2", 2 * win, FreeSpin(0, 0), 0.01);

		// Beard 13 over all-8 reels sets BeakyBonus; the next spin, beard 10, lands random reels
		// yet every place must still show 8.
		FreeSpin(13, 8);
		assertTrue(g.BeakyBonus);
		FreeSpin(10, -1);
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 3; j++)
				assertEquals("the wilds are held", 8, g.reelSet.GetSymbolID(i, j));
		assertTrue(g.ReelsWild);

		assertTrue(h.RunUntil(() -> g.ReelsWildDialog != null, 10000));
		Land(g.blackBeard, 0, 1, j -> 0);
		Land(g.reelSet, 1, 4, j -> 0);
		AwaitResult();
		// Reels 1 to 3 are filled with 0, yet reels 0 and 4 show 13.
		assertEquals("wild reels", 13, g.reelSet.GetSymbolID(0, 0));
		assertEquals(13, g.reelSet.GetSymbolID(4, 0));

		float spins = g.RemainingSpins;
		Land(g.blackBeard, 0, 1, j -> 0);
		Land(g.reelSet, 0, 3, FeatureJobsTest::Coins);
		AwaitResult();
		assertTrue(h.RunUntil(() -> g.TargetSpins == -1, 20000));
		// Worked: with 20 spins before, one is used and three coins add ten, giving 29.
		assertEquals("three scatters add ten spins", spins - 1 + 10, g.RemainingSpins, 0.01);
		h.Stop();
	}

	@Test
	public void jollyJackpotStopsEachReelByTapAndLosesOnGreyChests()
	{
		Play();
		ToFreeSpins();
		FreeSpin(11, -1);
		assertTrue(g.JackpotBonus);
		assertTrue(h.RunUntil(() -> g.StopJackpot[4] != null && g.reelSet.Running(), 30000));
		float spins = g.RemainingSpins;
		OnGameThread(() -> {
			for (int i = 0; i < 5; i++)
				for (int j = 0; j < g.reelSet.GetReelHeight(); j++)
					g.reelSet.SetReelItem(i, j, 11);
		});
		// The jackpot pot is read before any reel stops; winning adds it and the pot resets to
		// 10000.
		float won = g.Winnings.value + g.JollyJackpot;
		for (int i = 0; i < 5; i++)
		{
			TapCenter(h, g.StopJackpot[i]);
			CSEButton stop = g.StopJackpot[i];
			// The reels keep running after taps one to four and stop on the fifth.
			assertTrue("each tap stops one reel", h.RunUntil(() -> !stop.IsEnabled(), 2000));
			assertEquals(i < 4, g.reelSet.Running());
		}
		assertTrue(h.RunUntil(() -> g.Winnings.value == won && g.JollyJackpot == 10000, 20000));
		assertFalse(g.JackpotBonus);
		assertEquals("no free spin used", spins, g.RemainingSpins, 0.001);

		FreeSpin(11, -1);
		assertEquals("play goes on: the next free spin spins and stops", spins - 1, g.RemainingSpins, 0.001);
		assertTrue(h.RunUntil(() -> g.StopJackpot[4] != null && g.reelSet.Running(), 30000));
		OnGameThread(() -> {
			for (int i = 0; i < 5; i++)
				for (int j = 0; j < g.reelSet.GetReelHeight(); j++)
					g.reelSet.SetReelItem(i, j, i == 1 ? 14 : 11);
		});
		float kept = g.Winnings.value, pot = g.JollyJackpot;
		// Up to 75 s for the buttons to disable themselves; the reels are still running at that
		// moment.
		assertTrue("no taps: the reels stop by themselves", h.RunUntil(() -> !g.StopJackpot[0].IsEnabled(), 75000));
		assertTrue(g.reelSet.Running());
		assertTrue(h.RunUntil(() -> !g.reelSet.Running(), 10000));
		assertTrue("the grey reel stops all the others", g.StopJackpot[2].IsEnabled() == false);
		assertFalse(g.JackpotBonus);
		assertEquals("grey chests lose it", kept, g.Winnings.value, 0.001);
		assertEquals(pot, g.JollyJackpot, 0.001);
		FreeSpin(0, 0);
		assertEquals("play goes on after a lost jackpot", spins - 2, g.RemainingSpins, 0.001);
		h.Stop();
	}

	@Test
	public void shipBonusAddsTheNumberTheShipsReveal()
	{
		Play();
		ToFreeSpins();
		AwaitResult();
		float before = g.Winnings.value;
		Land(g.blackBeard, 0, 1, j -> 12);
		Land(g.reelSet, 0, 5, j -> 0);
		assertTrue(h.RunUntil(() -> g.shipBonusStarted != 0, 30000));
		h.Run(100);
		float number = 0;
		for (int i = 0; i < 5; i++)
			number = 10 * number + g.reelSet.GetItemAnimationFrame(i, 1);
		assertEquals(before + number, g.Winnings.value, 0.001);
		assertTrue(h.RunUntil(() -> !g.ShipBonus && g.ShipBonusScreen == null, 10000));
		h.Stop();
	}

	/** Taps count coins as they fall, each a new one; each arrival adds to Winnings. */
	private void TapCoins(CSEMoney coins, int count)
	{
		// A tapped coin stops where it was, so it is not tapped again.
		boolean[] tapped = new boolean[coins.GetItemsCount()];
		// Cycles through the coins, at most 2000 steps, tapping each only once while it is between
		// y 80 and 400, and otherwise running 20 ms.
		for (int i = 0, n = 0; count > 0 && n < 2000; n++)
		{
			TVec2 p = coins.GetItemPosition(i);
			if (!tapped[i] && p.y > 80 && p.y < 400)
			{
				// The tap is 10 below the coin's reported position.
				h.Tap((int) p.x, (int) p.y + 10);
				tapped[i] = true;
				count--;
			}
			else
				h.Run(20);
			i = (i + 1) % coins.GetItemsCount();
		}
	}

	@Test
	public void goldAndSilverCoinsAddFourAndFourFifthsOfABet()
	{
		Play();
		ToFreeSpins();
		FreeSpin(14, -1);
		assertTrue(SECore.IsChild(g.GoldCoins));
		float before = g.Winnings.value;
		TapCoins(g.GoldCoins, 2);
		// Two gold coins add 8 in all, 4 each; one silver coin adds 0.8.
		assertTrue(h.RunUntil(() -> Math.abs(g.Winnings.value - before - 8) < 0.001, 10000));
		assertTrue(h.RunUntil(() -> g.GameTimer.IsEnabled(), 30000));
		FreeSpin(15, -1);
		float after = g.Winnings.value;
		TapCoins(g.SilverCoins, 1);
		assertTrue(h.RunUntil(() -> Math.abs(g.Winnings.value - after - 0.8) < 0.001, 10000));
		h.Run(3000);
		// Three more seconds must add nothing beyond the tapped coin.
		assertEquals(after + 0.8, g.Winnings.value, 0.001);
		h.Stop();
	}

	/** Some image under the window shows the graphic. */
	private static boolean Shows(TWindow window, String graphic)
	{
		final CSETexture texture = CSETexture.Get(graphic);
		// A one-element array lets the anonymous spider set the result.
		final boolean[] found = { false };
		new TWindowSpider()
		{
			public boolean Process(TWindow w)
			{
				// The same spider recurses through ForEachChild, so every descendant image is
				// checked.
				found[0] |= w instanceof CSEImage && ((CSEImage) w).GetGraphic() == texture;
				w.ForEachChild(this);
				return true;
			}
		}.Process(window);
		return found[0];
	}

	@Test
	public void plunderBoatRace()
	{
		Play();
		ToFreeSpins();
		FreeSpin(16, -1);
		assertTrue(h.RunUntil(() -> g.BoatRulesDialog != null && !g.GameTimer.IsEnabled(), 10000));
		// The dialog is waited on until it reaches x 175 before the ship tap at (100, 105).
		assertTrue(h.RunUntil(() -> g.BoatRulesDialog.GetWindowPos().x == 175, 10000));
		h.Tap(100, 105);
		assertTrue(h.RunUntil(() -> g.RaceStarted, 5000));
		assertEquals("the lower half of the first ship picks it", 0, g.PlayersBoat);
		float before = g.Winnings.value;
		h.Run(4000);
		CSEImage ship = g.Ships[4];
		TPoint p = ship.GetWindowPos();
		// Tapping 15 in from ship 4's right edge at mid-height disables that ship, which then
		// cannot win.
		h.Tap(p.x + ship.GetWindowWidth() - 15, p.y + ship.GetWindowHeight() / 2);
		assertEquals(70000, g.PlunderJackpot, 0);
		assertTrue(h.RunUntil(() -> !ship.IsEnabled(), 15000));
		assertTrue(h.RunUntil(() -> g.RaceStoped, 180000));
		assertNotEquals(4, g.WinningBoat);
		// 70000 is added only if the player's boat 0 wins.
		assertEquals(g.WinningBoat == 0 ? before + 70000 : before, g.Winnings.value, 0.001);
		assertTrue(h.RunUntil(() -> Shows(g.BoatRaceDialog, g.WinningBoat == 0 ? "graphics/plunder_won.png" : "graphics/plunder_lost.png"), 3000));
		assertTrue(h.RunUntil(() -> g.GameTimer.IsEnabled() && !SECore.IsChild(g.BoatRaceDialog), 20000));
		h.Stop();
	}

	@Test
	public void smashingTheHoveringParrotAddsAThousandOnce()
	{
		Play();
		StartFeature();
		AwaitMap();
		float before = g.Winnings.value;
		// The parrot must have hotspot 0 and be above y 440 before the tap.
		assertTrue(h.RunUntil(() -> g.FlyingParrot.GetOnHotspot(0) != null && g.FlyingParrot.GetWindowPos().y < 440, 60000));
		TapCenter(h, g.FlyingParrot);
		assertTrue(h.RunUntil(() -> g.Winnings.value == before + 1000, 5000));
		// A second tap must add nothing; the parrot then disables.
		TapCenter(h, g.FlyingParrot);
		assertTrue(h.RunUntil(() -> !g.FlyingParrot.IsEnabled(), 10000));
		assertEquals(before + 1000, g.Winnings.value, 0.001);
		h.Stop();
	}

	@Test
	public void theFeatureEndsBackInNormalPlayAndABigTotalIsANewHighScore()
	{
		Play();
		for (int i = 0; i < 7; i++)
			h.Tap(605, 559);
		assertEquals(500, g.BetAmount[0], 0.001);
		StartFeature();
		AwaitMap();
		// One remaining spin makes the skull's free spins the last of the feature.
		OnGameThread(() -> g.RemainingSpins = 1);
		OpenSkull();
		// Beard 5 over all 8s at a bet of 500 must pay over 500000.
		FreeSpin(5, 8);
		assertTrue(h.RunUntil(() -> g.FeatureStep == 2, 10000));
		// At FeatureStep 2 the tap at (330, 54) ends the feature.
		h.Tap(330, 54);
		assertTrue(h.RunUntil(() -> !g.FeatureActive, 5000));
		assertEquals(0, g.FeatureStep);
		assertTrue(g.gambleButton.IsActive());
		// The counter is allowed to lag the winnings by up to 0.5.
		assertEquals(g.Winnings.value, g.WinningsCounter.GetCurrentValue(), 0.5);
		assertEquals(1, g.AverageFeatureSpins[0]);
		assertTrue(g.Winnings.value > 500000);
		assertTrue(SECore.IsChild(g.NewHighScoreDialog));
		assertFalse(g.GameTimer.IsEnabled());
		assertEquals(g.Winnings.value, g.PlayerHighScores[0], 0.001);
		assertTrue(h.RunUntil(() -> g.GameTimer.IsEnabled() && !g.NewHighScoreDialog.IsEnabled(), 7000));
		h.Stop();
	}

	@Test
	public void aWinThatMakesTheTableIsRecordedAndSaved() throws Exception
	{
		// Seeds the table with one entry, 0.5.
		Play("<xml><highScore value=\"0.5\"/></xml>");
		h.Tap(700, 560);
		Land(g.reelSet, 0, 5, j -> 0);
		AwaitResult();
		float win = g.Winnings.value;
		assertTrue(win > 0.5);
		assertEquals(win, g.PlayerHighScores[0], 0.001);
		assertEquals("the beaten entry moves down and stays", 0.5, g.PlayerHighScores[1], 0.001);
		assertEquals(2, g.ValidScores);
		File scores = new File(AppView.GetInstance().getContext().getFilesDir(), "pl-scores.xml");
		String saved = new String(Files.readAllBytes(scores.toPath()));
		// The win is matched as Java's float-to-string form in quotes.
		assertTrue(saved.contains("\"" + win + "\"") && saved.contains("\"0.5\""));
		assertNull(g.NewHighScoreDialog);
		h.Stop();
	}
}
