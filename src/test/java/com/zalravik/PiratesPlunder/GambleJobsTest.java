/*
 * Drives the double-up and roulette gambles the way a player does, by tapping or dragging in
 * design coordinates through GameHarness, and checks stake, winnings, win/loss counters and the
 * saved gamble history. Play starts a round from the menu, and Win plants a win on the game
 * thread. OpenDoubleUp and Guess then bet and read back the card turned, from the serialized
 * double-up history that Block produces. Closed is the state every gamble must return to: both
 * dialogs down and the game timer running again.
 */
package com.zalravik.PiratesPlunder;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.AppView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The gambles on a win: double-up, roulette, and their results kept in pl-gamedata.dat. */
@RunWith(GameHarness.Runner.class)
public class GambleJobsTest
{
	static final int GAMBLE_X = 124, ROULETTE_X = 272, AUTOPLAY_X = 421, BUTTONS_Y = 559;
	static final int RED_X = 57, HEARTS_X = 638, SUITS_Y = 147, COLOURS_Y = 190, EXIT_X = 752, EXIT_Y = 570;

	/**
	 * Written on the game thread by the reload event and polled from the test thread, so it is
	 * volatile.
	 */
	volatile int reloads;
	GameHarness h = new GameHarness();
	/**
	 * Runs at construction, which JUnit does once per test, so each test starts at the main menu
	 * of a new game.
	 */
	SlotsGame g = h.BeginBehindCheck();

	/** Plays on from the menu; with a win of the given amount, as a paying spin leaves it. */
	void Play(float win)
	{
		h.Tap(578, 279);
		assertTrue(h.RunUntil(() -> g.spinButton != null && g.spinButton.IsActive(), 10000));
		if (win > 0)
			Win(win);
	}

	void Win(float win)
	{
		// The winnings and button states are set inside a global event so that they change on the
		// game thread rather than in the middle of a frame.
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() { public void Process() {
			g.Winnings.value = win;
			g.WinningsCounter.SetCurrentValue(win);
			g.gambleButton.SetActive();
			g.rouletteButton.SetActive();
		} }, SECore.FRAME_DELAY, false);
		assertTrue(h.RunUntil(() -> g.gambleButton.IsActive(), 2000));
	}

	void OpenDoubleUp()
	{
		h.Tap(GAMBLE_X, BUTTONS_Y);
		assertTrue(h.RunUntil(() -> g.DoubleUpDialog.IsEnabled() && !g.DoubleUpDialog.Moving(), 3000));
	}

	long Gambles()
	{
		// The total of won and lost gambles. It goes up by one for each settled gamble of either
		// kind, which is how Guess and the roulette test know a result has arrived.
		return g.DoubleupsWon[0].value + g.DoubleupsLost[0].value;
	}

	/** Taps a bet and waits for its card; returns the card turned, the last in the double-up's history. */
	int Guess(int x, int y) throws Exception
	{
		long before = Gambles();
		h.Tap(x, y);
		assertTrue(h.RunUntil(() -> Gambles() == before + 1, 3000));
		byte[] block = Block(true);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(block));
		// The history is an int count followed by that many ints. Skipping count-1 ints lands on
		// the newest card.
		int count = in.readInt();
		in.skipBytes(4 * (count - 1));
		return in.readInt();
	}

	byte[] Block(boolean doubleUp)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (doubleUp)
			g.DoubleUp.SaveResultsToFile(new DataOutputStream(bytes));
		else
			g.Roulette.SaveResultsToFile(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	boolean Closed()
	{
		// Closed needs both dialogs disabled and the game timer running, so a dialog that is
		// merely hidden while play is still frozen does not count.
		return !g.DoubleUp.IsEnabled() && !g.Roulette.IsEnabled() && g.GameTimer.IsEnabled();
	}

	@Test
	public void doubleUpTurnsACardOnTheWinThenExitReturnsToTheGameAndTheNextSpinBanksIt() throws Exception
	{
		Play(10);
		OpenDoubleUp();
		assertFalse(g.GameTimer.IsEnabled());
		int card = Guess(RED_X, COLOURS_Y);
		// A red bet wins on cards 0 and 1. For example, the 10 staked becomes 20 on a win and 0 on
		// a loss.
		assertEquals(card < 2 ? 20 : 0, g.Winnings.value, 0.001);
		h.Tap(EXIT_X, EXIT_Y);
		assertTrue(h.RunUntil(this::Closed, 5000));
		h.Tap(GAMBLE_X, BUTTONS_Y);
		// The gamble button has already been used for this win, so tapping it again must not
		// reopen the dialog.
		assertFalse("one gamble per win", g.DoubleUpDialog.IsEnabled());

		// The next spin takes the bet and adds the pending winnings. For example, a score S with
		// winnings 20 and a bet of 1 should become S+19.
		float banked = g.Score[0] + g.Winnings.value - g.BetAmount[0];
		h.Tap(700, 560);
		assertTrue(h.RunUntil(() -> g.reelSet.Running(), 2000));
		assertEquals(banked, g.Score[0], 0.001);
		h.Stop();
	}

	@Test
	public void aColourWinDoublesASuitWinQuadruplesALossZeroesTheStake() throws Exception
	{
		Play(8);
		OpenDoubleUp();
		boolean colourWon = false, suitWon = false, lost = false;
		// The loop runs at most 40 rounds and stops once a colour win, a suit win and a loss have
		// all been seen. It bets on colour until colour has won, and on hearts after that.
		for (int round = 0; round < 40 && !(colourWon && suitWon && lost); round++)
		{
			boolean colour = !colourWon;
			float stake = g.Winnings.value;
			long won = g.DoubleupsWon[0].value;
			int card = Guess(colour ? RED_X : HEARTS_X, colour ? COLOURS_Y : SUITS_Y);
			// Hearts wins only on card 0 and pays 4 times the stake. Colour wins on cards below 2
			// and pays 2 times.
			boolean win = colour ? card < 2 : card == 0;
			assertEquals(win ? stake * (colour ? 2 : 4) : 0, g.Winnings.value, 0.001);
			assertEquals(won + (win ? 1 : 0), g.DoubleupsWon[0].value);
			colourWon |= win && colour;
			suitWon |= win && !colour;
			lost |= !win;
			if (!win)
			{
				h.Run(1500); // Exit late in the lost card's show: the show's end must not leave again
				h.Tap(EXIT_X, EXIT_Y);
				assertTrue(h.RunUntil(this::Closed, 5000));
				// A loss leaves the winnings at 0, so a fresh win of 8 is planted to give the next
				// round a stake.
				Win(8);
				OpenDoubleUp();
			}
		}
		assertTrue(colourWon && suitWon && lost);
		h.Stop();
	}

	@Test
	public void gambleIsIgnoredDuringAutoplay()
	{
		Play(0);
		h.Tap(700, 560);
		assertTrue(h.RunUntil(() -> g.reelSet.Running(), 2000));
		h.Tap(AUTOPLAY_X, BUTTONS_Y);
		assertTrue(g.AutoPlay);
		Win(10); // as an autoplay spin that pays leaves it, before autoplay spins again
		h.Tap(GAMBLE_X, BUTTONS_Y);
		assertFalse(g.DoubleUpDialog.IsEnabled());
		// The gamble button stays active but is ignored while autoplay is on.
		assertTrue(g.gambleButton.IsActive());
		h.Stop();
	}

	@Test
	public void rouletteBetsAChipOnRedSpunByDraggingTheWheelAndClosesByItself()
	{
		Play(10);
		h.Tap(ROULETTE_X, BUTTONS_Y);
		assertTrue(h.RunUntil(() -> g.RouletteDialog.IsEnabled() && !g.RouletteDialog.Moving(), 3000));
		h.Tap(124, 342); // the 25 per cent chip
		h.Tap(391, 377); // on red
		// A drag on the wheel one way, then back: one of the two turns is the wheel's direction.
		int[][] drag = { { MotionEvent.ACTION_DOWN, 250 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_MOVE, 250 }, { MotionEvent.ACTION_UP, 250 } };
		for (int[] touch : drag)
		{
			// Every touch is at y=520. Only x moves, out to 600 and back, spaced 100 ms apart.
			h.Touch(touch[0], touch[1], 520);
			h.Run(100);
		}
		assertTrue(h.RunUntil(() -> Gambles() == 1, 40000));
		int number = g.Roulette.GetLastNumber();
		boolean red = Arrays.asList(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36).contains(number);
		// The 25 per cent chip on 10 stakes 2.5. Red gives 10+2.5=12.5, and any other number gives
		// 10-2.5=7.5.
		assertEquals(red ? 12.5 : 7.5, g.Winnings.value, 0.001);
		assertEquals(red ? 1 : 0, g.DoubleupsWon[0].value);
		assertEquals(red ? 0 : 1, g.DoubleupsLost[0].value);
		assertTrue(h.RunUntil(this::Closed, 10000));
		h.Stop();
	}

	@Test
	public void rouletteResetClearsTheBetSoSpinRefusesAndExitLeavesTheWin()
	{
		Play(10);
		h.Tap(ROULETTE_X, BUTTONS_Y);
		assertTrue(h.RunUntil(() -> g.RouletteDialog.IsEnabled() && !g.RouletteDialog.Moving(), 3000));
		h.Tap(391, 377); // a 100 per cent chip on red
		h.Tap(43, 520); // Reset
		h.Tap(720, 469); // Spin refuses: while spinning Exit would be ignored
		h.Tap(754, 574); // Exit
		assertTrue(h.RunUntil(this::Closed, 5000));
		// After the reset, no bet was placed, so the win stays at 10 and no gamble is counted.
		assertEquals(10, g.Winnings.value, 0.001);
		assertEquals(0, Gambles());
		h.Stop();
	}

	@Test
	public void gambleResultsAreSavedAndReadBackPastABadDoubleUpBlock() throws Exception
	{
		Play(10);
		OpenDoubleUp();
		Guess(RED_X, COLOURS_Y);
		h.Tap(EXIT_X, EXIT_Y);
		assertTrue(h.RunUntil(this::Closed, 5000));
		h.Tap(700, 560); // the spin saves pl-gamedata.dat
		assertTrue(h.RunUntil(() -> g.reelSet.Running(), 2000));
		final long won = g.DoubleupsWon[0].value, lost = g.DoubleupsLost[0].value;
		// These are captured while the reels run, after the spin has saved the file, so they are
		// the values the reload should restore.
		final byte[] doubleUp = Block(true), roulette = Block(false);
		assertTrue(h.RunUntil(() -> !g.reelSet.Running(), 15000));

		File file = AppView.GetInstance().getContext().getFileStreamPath("pl-gamedata.dat");
		for (int pass = 0; pass < 2; pass++)
		{
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() { public void Process() {
				// The counters are set to -1 first, so that the equality checks prove the values
				// were read back from the file and not left over.
				g.DoubleupsWon[0].value = g.DoubleupsLost[0].value = -1;
				g.InitializeDoubleUp();
				g.InitializeRoulette();
				reloads++;
			} }, SECore.FRAME_DELAY, false);
			// A final copy of the pass number, for use inside the lambda.
			final int reload = pass + 1;
			assertTrue(h.RunUntil(() -> reloads == reload, 2000));
			assertEquals(won, g.DoubleupsWon[0].value);
			assertEquals(lost, g.DoubleupsLost[0].value);
			// The roulette block must come back unchanged on both passes, including after the
			// double-up count was overwritten.
			assertArrayEquals(roulette, Block(false));
			if (pass == 0)
			{
				assertArrayEquals(doubleUp, Block(true));
				try (RandomAccessFile f = new RandomAccessFile(file, "rw"))
				{
					// The file is opened with the pointer at 0, so this overwrites the first four
					// bytes of pl-gamedata.dat.
					f.writeInt(99); // a count past the history's length
				}
			}
			else
				assertEquals(0, new DataInputStream(new ByteArrayInputStream(Block(true))).readInt());
		}
		h.Stop();
	}
}
