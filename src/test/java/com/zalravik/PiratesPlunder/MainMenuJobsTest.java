/*
 * Exercises each main-menu action through taps and Back at design coordinates, using GameHarness:
 * Play, the warning screen, idle high scores and credits, high scores, help, the paytable and the
 * exit dialog. Each test builds its own harness, runs up to the menu with BeginBehindCheck, and
 * ends with Stop. Where a test needs prepared state, it writes it before or during the game. A
 * scores file is written before the game starts, and credits and other fields are changed through
 * game-thread events. Waits use RunUntil on the game's fields.
 */
package com.zalravik.PiratesPlunder;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.KeyEvent;

import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSEWindow;
import com.zalravik.SpinEngine.SECore;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The main menu's jobs, tapped as a player does behind the licence check. */
@RunWith(GameHarness.Runner.class)
public class MainMenuJobsTest
{
	@Test
	public void playFadesIntoTheGameScreen()
	{
		GameHarness start = new GameHarness();
		SlotsGame game = start.BeginBehindCheck();
		start.Tap(578, 279);
		assertTrue(start.RunUntil(() -> game.MainMenuTimer == null && game.reelSet.IsEnabled() && SECore.IsChild(game.spinButton), 5000));
		// A new game opens with a balance of 2,000.00 and a bet of 1.00.
		assertEquals("2,000.00", game.ScoreLabel.GetCaption());
		assertEquals("1.00", game.BetLabel.GetCaption());
		start.Stop();
	}

	@Test
	public void theWarningScreenPausesTheMenuTimerUntilATapAnywhere()
	{
		GameHarness start = new GameHarness();
		SlotsGame game = start.BeginBehindCheck();
		start.Tap(90, 110);
		assertTrue(start.RunUntil(() -> game.splash2 != null, 2000));
		// The menu timer is disabled while the warning is up, and the assertion after the
		// dismissing tap shows it is enabled again.
		assertFalse(game.MainMenuTimer.IsEnabled());
		start.Tap(700, 400);
		assertTrue(start.RunUntil(() -> game.splash2 == null, 2000));
		assertTrue(game.MainMenuTimer.IsEnabled());
		start.Stop();
	}

	/** Fills category c of the credits with numbered names up to n entries, its title included. */
	private static void Lengthen(SlotsGame game, int c, int n)
	{
		// copyOf pads with nulls, or truncates, to n. The loop then fills only the slots from the
		// old count up to n-1, as "#k".
		String[] names = java.util.Arrays.copyOf(game.CreditsNames[c], n);
		for (int k = game.NamesCount[c]; k < n; k++)
			names[k] = "#" + k;
		game.CreditsNames[c] = names;
		game.NamesCount[c] = n;
	}

	@Test
	public void leftIdleTheMenuShowsTheHighScoresThenTheCreditsByCategory()
	{
		GameHarness start = new GameHarness();
		SlotsGame game = start.BeginBehindCheck();
		// Read again, then a first category of three pages and a last one of two.
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() { public void Process() {
			// The credits are reloaded from the file first, so that Lengthen extends the real
			// lists.
			game.LoadCreditsNames("credits.xml");
			Lengthen(game, 0, 30);
			Lengthen(game, 3, 16);
		} }, SECore.FRAME_DELAY, false);
		long idle = System.currentTimeMillis();
		assertTrue(start.RunUntil(() -> SECore.IsChild(game.HighScores), 70000));
		// The high scores must not appear before about 60 s of idle time. 59000 ms leaves a second
		// of slack.
		assertTrue(System.currentTimeMillis() - idle >= 59000);
		assertTrue(start.RunUntil(() -> SECore.IsChild(game.CreditsScreen), 70000));
		assertNull(game.HighScores);
		StringBuilder pages = new StringBuilder();
		// The loop records each page once, as category caption plus second name label, until the
		// credits close. The expected string shows pages starting at entries 1, 15 and 29 of the
		// 30, and 1 and 15 of the 16 in category 3.
		assertTrue(start.RunUntil(() -> {
			CSELabel name = game.CreditsNamesLabels[1];
			if (name != null && name.IsEnabled() && !name.GetCaption().isEmpty())
			{
				String page = game.CreditsNamesLabels[0].GetCaption() + " " + name.GetCaption() + ",";
				if (!pages.toString().endsWith(page))
					pages.append(page);
			}
			return game.CreditsScreen == null;
		}, 90000));
		assertEquals("Programming Engine programmer,Programming #15,Programming #29,Graphics Animation,Sound Music,Testing Device testing,Testing #15,", pages.toString());
		start.Stop();
	}

	@Test
	public void theHighScoresShowTenRowsWithYourEntryHighlighted() throws Exception
	{
		GameHarness start = new GameHarness();
		// The scores are written before BeginBehindCheck, so the game loads 900 and 300, and the
		// other eight rows show 0.00.
		try (FileOutputStream scores = start.Controller.get().openFileOutput("pl-scores.xml", Context.MODE_PRIVATE))
		{
			scores.write("<xml><highScore value=\"900\"/><highScore value=\"300\"/></xml>".getBytes());
		}
		SlotsGame game = start.BeginBehindCheck();
		// Rank 1 marks the first row as the player's entry: it is the one with green at 1, while
		// row 1 has 0.
		game.Rank = 1;
		start.Tap(578, 443);
		// The test waits until the tenth row has fully faded in, which means every row has its
		// caption.
		assertTrue(start.RunUntil(() -> game.ScoreLabels[9] != null && game.ScoreLabels[9].GetAlpha() == 1, 15000));
		assertEquals("HIGHSCORE #1.......900.00", game.ScoreLabels[0].GetCaption());
		assertEquals("HIGHSCORE #10.......0.00", game.ScoreLabels[9].GetCaption());
		Field green = CSEWindow.class.getDeclaredField("green");
		green.setAccessible(true);
		assertEquals(1f, green.getFloat(game.ScoreLabels[0]), 0);
		assertEquals(0f, green.getFloat(game.ScoreLabels[1]), 0);
		start.Tap(400, 535);
		assertTrue(start.RunUntil(() -> game.HighScores == null, 2000));
		start.Stop();
	}

	@Test
	public void helpShowsTheRulesAndFromThemTheFreeGamesRulesEachClosing()
	{
		GameHarness start = new GameHarness();
		SlotsGame game = start.BeginBehindCheck();
		start.Tap(578, 521);
		assertTrue(start.RunUntil(() -> SECore.IsChild(game.RulesDialog), 2000));
		// Each wait lets the dialog finish its movement before the next tap.
		start.Run(1500);
		start.Tap(650, 553);
		assertTrue(start.RunUntil(() -> game.RulesDialog == null, 2000));
		start.Run(1500);
		start.Tap(578, 521);
		start.Run(1500);
		start.Tap(460, 553);
		assertTrue(start.RunUntil(() -> SECore.IsChild(game.FreeGamesRules), 2000));
		start.Run(1500);
		start.Tap(515, 553);
		assertTrue(start.RunUntil(() -> !SECore.IsChild(game.FreeGamesRules), 3000));
		// Closing the free-games rules also leaves the rules dialog null, so both close together.
		assertNull(game.RulesDialog);
		start.Stop();
	}

	/** The pays follow the pay level chosen in Options: 60 per line at Dream for the flower, at a bet of 1 over 25 lines. */
	@Test
	public void thePaytableShowsThePaysFromTheMenuAndBothRulesScreens() throws Exception
	{
		GameHarness start = new GameHarness();
		SlotsGame game = start.BeginBehindCheck();
		for (int[] tap : new int[][] { { 578, 359 }, { 565, 282 }, { 652, 518 } })
		{
			start.Tap(tap[0], tap[1]);
			start.Run(1500);
		}
		// The three taps, 1.5 s apart, leave the pay level at 2, which the paytable values below
		// depend on.
		assertEquals(2, ItemSize.PayLevel);
		Field cache = CSEPaytable.class.getDeclaredField("amountCache");
		cache.setAccessible(true);
		// There are three routes to the paytable: straight from the menu, from the rules, and from
		// the free-games rules reached through the rules. Each route must show the same cached
		// cell.
		int[][] taps = { { 167, 528 }, { 578, 521, 300, 553 }, { 578, 521, 460, 553, 220, 553 } };
		for (int[] way : taps)
		{
			for (int t = 0; t < way.length; t += 2)
			{
				start.Tap(way[t], way[t + 1]);
				start.Run(1500);
			}
			assertTrue(game.PaytableDialog.IsEnabled());
			assertEquals("5x=$2.40", ((String[][]) cache.get(game.Paytable))[8][5]);
			start.Tap(476, 544);
			assertTrue(start.RunUntil(() -> !game.PaytableDialog.IsEnabled() && game.RulesDialog == null, 3000));
		}
		start.Stop();
	}

	@Test
	public void backOpensTheExitDialogAndQuitGameSavesOnTheWayOut()
	{
		GameHarness start = new GameHarness();
		SlotsGame game = start.BeginBehindCheck();
		PiratesPlunder activity = start.Controller.get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is consumed, so onKeyDown returns true.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(start.RunUntil(() -> SECore.IsChild(game.ExitGameDialog), 2000));
		Object dialog = game.ExitGameDialog;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		start.Run(1500);
		// A second Back leaves the same dialog object in place instead of opening another.
		assertSame(dialog, game.ExitGameDialog);
		start.Tap(404, 282);
		assertSame(dialog, game.ExitGameDialog);
		start.Tap(404, 199);
		assertTrue(start.RunUntil(() -> game.ExitGameDialog == null, 2000));
		start.Run(1500);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		start.Run(1500);
		// None of the three files exist before quitting. They must all be non-empty after the Quit
		// tap has finished the activity and it has been paused.
		String[] files = { "pl-options.xml", "pl-scores.xml", "pl-gamedata.dat" };
		for (String file : files)
			assertFalse(file, new File(activity.getFilesDir(), file).exists());
		start.Tap(404, 364);
		assertTrue(start.RunUntil(activity::isFinishing, 2000));
		start.Controller.pause();
		for (String file : files)
			assertTrue(file, new File(activity.getFilesDir(), file).length() > 0);
		start.Stop();
	}
}
