package com.zalravik.PiratesPlunder;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.SECore;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The game screen: spin and win, bet, count-up, autoplay, payline preview, loans, exit dialog, options. */
@RunWith(GameHarness.Runner.class)
public class GameScreenJobsTest
{
	private static final int[] TOP = { 2, 3, 4, 6, 9 }; // row 0: no two alike from the left
	private GameHarness harness;
	private SlotsGame game;

	/** Behind the licence check: Play on the menu, then waits for the game screen. */
	private void Play()
	{
		harness = new GameHarness();
		game = harness.BeginBehindCheck();
		harness.Tap(578, 279);
		assertTrue(harness.RunUntil(() -> game.GameTimer != null && game.spinButton.IsActive(), 20000));
	}

	@After
	public void Stop()
	{
		if (harness != null)
			harness.Stop();
	}

	/** Holds rows[r][reel] on the visible reels, on the game thread, so the next spin lands on them. */
	private void Arrange(int[]... rows)
	{
		// An array, so the game-thread event can set it from inside the anonymous class; RunUntil
		// polls it.
		final boolean[] done = { false };
		SECore.RegisterGlobalEvent(new SECore.CSEEvent()
		{
			public void Process()
			{
				for (int r = 0; r < rows.length; r++)
					for (int reel = 0; reel < rows[r].length; reel++)
					{
						game.reelSet.SetReelItem(reel, r, rows[r][reel]);
						game.reelSet.StorePermanentSymbol(reel, r);
					}
				done[0] = true;
			}
		}, 0, false);
		assertTrue(harness.RunUntil(() -> done[0], 5000));
	}

	/** Taps Spin and waits until the reels have stopped and Spin is back. */
	private void Spin()
	{
		harness.Tap(700, 560);
		assertTrue(harness.RunUntil(() -> game.spinButton.IsActive(), 30000));
	}

	/** The line pay of n alike of a symbol at the current bet and pay level, from the paytable. */
	private float Pays(int symbol, int n)
	{
		// A bet covers 25 lines: at a bet of 1 each line stakes 0.04, so a pay of 60 gives 2.40.
		return game.BetAmount[0] / 25 * ItemSize.SymbolPayouts[ItemSize.PayLevel][symbol][n - 1];
	}

	@Test
	public void aSpinTakesTheBetAndPaysTheWinningLinesIntoTheNextSpin()
	{
		Play();
		// Rows from the top: no pay on row 0, five 7s on the middle row, three 0s on the bottom
		// row.
		Arrange(TOP, new int[] { 7, 7, 7, 7, 7 }, new int[] { 0, 0, 0, 10, 11 });
		harness.Tap(700, 560);
		assertTrue(harness.RunUntil(() -> game.GamesPlayed[0] == 1, 2000));
		// 2000 less the bet of 1; the win is not banked until the next spin.
		assertEquals(1999, game.Score[0], 0.001);
		// Gambling is off while the reels run.
		assertFalse(game.gambleButton.IsActive());
		assertTrue(harness.RunUntil(() -> game.spinButton.IsActive(), 30000));
		float win = Pays(7, 5) + Pays(0, 3); // line 4 (middle row) and line 0 (bottom row)
		assertEquals(win, game.Winnings.value, 0.001);
		assertEquals(2, game.validPaylineCount);
		assertEquals(win, game.WinningsCounter.GetTargetValue(), 0.001);
		assertTrue(harness.RunUntil(() -> game.WinningsCounter.GetCurrentValue() == game.WinningsCounter.GetTargetValue(), 5000));
		assertTrue(game.gambleButton.IsActive() && game.rouletteButton.IsActive());
		assertTrue(harness.RunUntil(() -> game.currentPayline == 1, 5000));
		harness.Tap(700, 560);
		assertTrue(harness.RunUntil(() -> game.GamesPlayed[0] == 2, 2000));
		// The next spin banks the win and takes the bet of 1; the old win is cleared.
		assertEquals(1999 + win - 1, game.Score[0], 0.001);
		assertEquals(0, game.Winnings.value, 0);
	}

	@Test
	public void theBetClimbsTheLadderBothWaysAndTheNextSpinTakesIt()
	{
		Play();
		float[] ladder = { 1, 5, 20, 100, 200, 300, 400, 500 };
		for (int i = 1; i < ladder.length; i++)
		{
			final float bet = ladder[i];
			harness.Tap(605, 559);
			assertTrue(harness.RunUntil(() -> game.BetAmount[0] == bet, 2000));
			assertEquals(SECore.FormatString(ladder[i], 2), game.BetLabel.GetCaption());
			// The caption shows the pay per line, the bet over 25: e.g. 5 / 25 = 0.2.
			assertTrue(game.FreeGamesLabel.GetCaption().startsWith("BET INCREASED TO $" + ladder[i] / 25));
		}
		// 500 is the top of the ladder, so Bet Up is off.
		assertFalse(game.betUpButton.IsActive());
		for (int i = ladder.length - 2; i >= 0; i--)
		{
			final float bet = ladder[i];
			harness.Tap(532, 559);
			assertTrue(harness.RunUntil(() -> game.BetAmount[0] == bet, 2000));
			assertTrue(game.FreeGamesLabel.GetCaption().startsWith("BET DECREASED TO $" + ladder[i] / 25));
		}
		// 1 is the bottom of the ladder, so Bet Down is off.
		assertFalse(game.betDownButton.IsActive());
		harness.Tap(605, 559);
		harness.Tap(700, 560);
		assertTrue(harness.RunUntil(() -> game.GamesPlayed[0] == 1, 2000));
		// One step up from 1 is 5: 2000 - 5 = 1995.
		assertEquals(1995, game.Score[0], 0.001);
	}

	@Test
	public void aTapOnTheWinDisplayEndsTheCountUp()
	{
		Play();
		harness.Tap(605, 559);
		harness.Tap(605, 559); // a bet of 20, for a count-up of seconds
		int[] wilds = { 8, 8, 8, 8, 8 };
		Arrange(wilds, wilds, wilds);
		Spin();
		// At a bet of 20 the count-up is still running when Spin comes back.
		assertTrue(game.WinningsCounter.GetCurrentValue() < game.WinningsCounter.GetTargetValue());
		assertEquals(25 * 5 * Pays(8, 5), game.Winnings.value, 0.001); // 25 lines of five wilds
		harness.Tap(330, 55);
		assertEquals(game.Winnings.value, game.WinningsCounter.GetCurrentValue(), 0.001);
	}

	@Test
	public void autoplaySpinsOnItsOwnUntilTurnedOff()
	{
		Play();
		harness.Tap(421, 559);
		assertTrue(harness.RunUntil(() -> game.GamesPlayed[0] == 1, 2000));
		assertTrue(game.AutoPlay);
		// Button state 1 shows autoplay on, 0 off.
		assertEquals(1, game.autoplayButton.GetNormalID());
		assertTrue(harness.RunUntil(() -> game.GamesPlayed[0] >= 3, 30000));
		harness.Tap(421, 559);
		assertFalse(game.AutoPlay);
		assertEquals(0, game.autoplayButton.GetNormalID());
		assertTrue(harness.RunUntil(() -> game.spinButton.IsActive(), 30000));
		long played = game.GamesPlayed[0];
		// 1.5 s with no new game shows that autoplay spins no more.
		harness.Run(1500);
		assertEquals(played, game.GamesPlayed[0]);
	}

	@Test
	public void aPaylineMarkerLightsItsLineAloneOnlyWhileTheReelsAreStill() throws Exception
	{
		Play();
		harness.Tap(20, 317); // left marker of line 0: the bottom row
		assertLit(2, 2, 2, 2, 2);
		harness.Tap(776, 143); // right marker of line 19: cells 6,12,8,14,10
		assertLit(1, 0, 1, 0, 1);
		harness.Tap(700, 560);
		harness.Tap(20, 317);
		// While the reels spin, a marker tap lights nothing alone.
		assertLit(-1, -1, -1, -1, -1);
	}

	/** Each reel has exactly the given visible row lit (-1: all three lit, as while spinning). */
	private void assertLit(int... rows) throws Exception
	{
		Field reels = CSEReelSet.class.getDeclaredField("Reels"), starts = CSEReelSet.class.getDeclaredField("StartSymbols");
		Field bright = CSEReelSet.ReelElement.class.getDeclaredField("FullBright");
		reels.setAccessible(true);
		starts.setAccessible(true);
		bright.setAccessible(true);
		for (int reel = 0; reel < 5; reel++)
			for (int row = 0; row < 3; row++)
			{
				// A reel's visible rows start at its start symbol and wrap around the reel's
				// height.
				Object cell = ((Object[][]) reels.get(game.reelSet))[reel][(((int[]) starts.get(game.reelSet))[reel] + row) % game.reelSet.GetReelHeight()];
				assertEquals("reel " + reel + " row " + row, rows[reel] < 0 || rows[reel] == row, bright.getBoolean(cell));
			}
	}

	@Test
	public void aBalanceBelowTheBetOrAtZeroBorrowsTenBets()
	{
		Play();
		// Below the bet of 1: ten bets are borrowed, so the score is 0.5 - 1 + 10 = 9.5.
		game.Score[0] = 0.5f;
		harness.Tap(700, 560);
		assertTrue(harness.RunUntil(() -> game.GamesPlayed[0] == 1, 2000));
		assertEquals(0.5f - 1 + 10, game.Score[0], 0.001);
		assertEquals(-5010, game.BankBalance[0], 0.001);
		assertTrue(harness.RunUntil(() -> game.spinButton.IsActive(), 30000));
		// At zero the loan comes without a spin.
		game.Score[0] = 0;
		assertTrue(harness.RunUntil(() -> game.Score[0] == 10, 2000));
		assertEquals(-5020, game.BankBalance[0], 0.001);
	}

	@Test
	public void theMenuButtonAndBackOpenTheExitDialogToContinueOrQuitToTheMenu()
	{
		Play();
		harness.Tap(25, 555);
		assertTrue(harness.RunUntil(() -> SECore.IsChild(game.ExitGameDialog), 2000));
		harness.Run(1000);
		harness.Tap(404, 200); // Continue
		assertTrue(harness.RunUntil(() -> game.ExitGameDialog == null, 2000));
		harness.Run(1000);
		harness.Tap(605, 559); // playing on: bet up
		assertTrue(harness.RunUntil(() -> game.BetAmount[0] == 5, 2000));
		harness.Controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(harness.RunUntil(() -> SECore.IsChild(game.ExitGameDialog), 2000));
		assertNotNull(game.GameTimer);
		harness.Run(1000);
		// Quitting banks the win: 2000 + 12.5, since the raised bet was never spun.
		game.Winnings.value = 12.5f;
		harness.Tap(404, 282); // Quit to menu
		assertTrue(harness.RunUntil(() -> SECore.IsChild(game.MainMenuTimer), 5000));
		assertEquals(2012.5, game.Score[0], 0.001);
		assertNull(game.GameTimer);
	}

	@Test
	public void theTopLeftCornerOpensTheOptions()
	{
		Play();
		harness.Tap(50, 50);
		assertTrue(harness.RunUntil(() -> SECore.IsChild(game.OptionsScreen), 2000));
	}

	@Test
	public void linesPayByThePaytableFromTheLeftFiveTimesWithAWildAndScattersPayTheWholeBet()
	{
		Play();
		Arrange(TOP, new int[] { 7, 7, 8, 7, 7 }, new int[] { 1, 0, 12, 12, 12 });
		Spin();
		assertEquals(5 * Pays(7, 5), game.Winnings.value, 0.001); // line 4; 12s from the third reel pay nothing
		Arrange(new int[] { 5, 3, 4, 6, 9 }, new int[] { 1, 2, 3, 5, 0 }, new int[] { 8, 0, 0, 0, 4 });
		Spin();
		// line 0: a leading wild and three 0s pay four 0s, five times; two scatters pay on the whole bet
		assertEquals(5 * Pays(0, 4) + game.BetAmount[0] * ItemSize.SymbolPayouts[ItemSize.PayLevel][5][1], game.Winnings.value, 0.001);
		assertEquals(1, game.validPaylineCount);
	}
}
