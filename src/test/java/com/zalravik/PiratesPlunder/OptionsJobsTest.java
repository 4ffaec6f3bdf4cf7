package com.zalravik.PiratesPlunder;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Options, stats, and what is saved across starts. */
@RunWith(GameHarness.Runner.class)
public class OptionsJobsTest
{
	// Options panel controls, on the screen once the panel has slid down to y 5
	static final int MENU_OPTIONS_X = 578, MENU_OPTIONS_Y = 359, PLAY_X = 578, PLAY_Y = 279;
	/**
	 * Close, Stats and Reset balance share the bottom row of the panel, at y 518.
	 */
	static final int CLOSE_X = 650, STATS_X = 430, BANK_X = 171, BUTTONS_Y = 518;

	private GameHarness play;
	private SlotsGame game;

	/**
	 * With inGame true, taps Play and waits up to 20 s for an active spin button. With false, the
	 * game stays at its main menu.
	 */
	private void Begin(boolean inGame)
	{
		play = new GameHarness();
		game = play.BeginBehindCheck();
		if (inGame)
		{
			play.Tap(PLAY_X, PLAY_Y);
			assertTrue(play.RunUntil(() -> game.spinButton != null && game.spinButton.IsActive(), 20000));
		}
	}

	/** Taps where Options opens and waits until the panel has slid in. */
	private void Options(int x, int y)
	{
		play.Tap(x, y);
		// Taps made before Moving() turns false would land where the controls have not yet
		// arrived.
		assertTrue(play.RunUntil(() -> game.OptionsScreen != null && !game.OptionsScreen.Moving(), 5000));
	}

	/** Taps Close and waits until the panel has left, and with it the trap that holds the taps. */
	private void CloseOptions()
	{
		// Kept before the tap, because Close clears game.OptionsScreen at once while the panel
		// stays in the tree until it has slid out.
		CSEDialog panel = game.OptionsScreen;
		play.Tap(CLOSE_X, BUTTONS_Y);
		assertNull(game.OptionsScreen);
		// Until the panel leaves the tree, its trap takes every tap, so the next tap would be
		// lost.
		assertTrue(play.RunUntil(() -> !SECore.IsChild(panel), 5000));
	}

	/** Taps Spin and waits until the reels have stopped and the spin button is back. */
	private void Spin()
	{
		play.Tap(700, 560);
		assertTrue(play.RunUntil(() -> !game.reelSet.Running() && game.spinButton.IsActive(), 20000));
	}

	private String OptionsFile() throws Exception
	{
		// Read whole in the default charset; only substrings of it are checked.
		return new String(Files.readAllBytes(new File(play.Controller.get().getFilesDir(), "pl-options.xml").toPath()));
	}

	@Test
	public void optionsOpenFromTheMenuAndTheGameShowingTheValuesAndCloseSaves() throws Exception
	{
		Begin(false);
		Options(MENU_OPTIONS_X, MENU_OPTIONS_Y);
		// First-run defaults: music 55, sound 75, Medium payout, 5 reels and the win counter on.
		assertEquals(55, game.MusicVolume.GetPosition());
		assertEquals(75, game.SoundVolume.GetPosition());
		assertTrue(game.MediumPayout.GetChecked() && game.Play5Reel.GetChecked() && game.WinCounterOn.GetChecked());
		play.Tap(565, 282);     // Dream
		play.Tap(437, 448);     // 6 reels
		CloseOptions();
		// Dream is stored as payLevel 2, the same count as ItemSize.PayLevel: Low 0, Medium 1,
		// Dream 2.
		assertTrue(OptionsFile().contains("reels=\"6\"") && OptionsFile().contains("payLevel=\"2\""));
		assertTrue(new File(play.Controller.get().getFilesDir(), "pl-gamedata.dat").length() > 0);

		play.Tap(PLAY_X, PLAY_Y);
		assertTrue(play.RunUntil(() -> game.spinButton != null && game.spinButton.IsActive(), 20000));
		// In the game, Options opens from the top left corner, not from the menu button.
		Options(50, 50);
		assertTrue(game.DreamPayout.GetChecked() && !game.MediumPayout.GetChecked());
		assertTrue(game.Play6Reel.GetChecked() && !game.Play5Reel.GetChecked());
		play.Stop();
	}

	/** SESound's switch, "mEnableMusic" or "mEnableSounds": the host plays no sound to listen to. */
	private static boolean On(String name) throws Exception
	{
		Field on = SESound.class.getDeclaredField(name);
		on.setAccessible(true);
		// The fields are static, so there is no instance to read from.
		return on.getBoolean(null);
	}

	@Test
	public void theVolumeSlidersFollowTheFingerAndBelowFiveTurnOff() throws Exception
	{
		Begin(false);
		Options(MENU_OPTIONS_X, MENU_OPTIONS_Y);
		// A press at x 666 puts music at 80; dragging to x 400 brings it to 3, below five, which
		// switches music off.
		play.Touch(MotionEvent.ACTION_DOWN, 666, 160);
		play.Run(300);
		assertEquals(80, game.musicVolume[0]);
		play.Touch(MotionEvent.ACTION_MOVE, 400, 160);
		play.Touch(MotionEvent.ACTION_UP, 400, 160);
		play.Run(300);
		assertEquals(3, game.musicVolume[0]);
		assertFalse(On("mEnableMusic"));
		// A tap back at x 666 lifts it above five, and music is switched on again.
		play.Tap(666, 160);
		assertTrue(On("mEnableMusic"));

		assertTrue(On("mEnableSounds"));
		// The sound slider is at y 80; at x 400 it reads 3, as music did.
		play.Tap(400, 80);
		assertEquals(3, game.soundVolume[0]);
		assertFalse(On("mEnableSounds"));
		play.Stop();
	}

	@Test
	public void thePayoutLevelIsOneChoiceAndSetsThePaytable()
	{
		Begin(false);
		Options(MENU_OPTIONS_X, MENU_OPTIONS_Y);
		SECore.FloatPtr pay = new SECore.FloatPtr(0);
		float[] paid = new float[3];
		int[][] taps = { { 63, 282 }, { 269, 282 }, { 565, 282 }, { 565, 282 } };   // Low, Medium, Dream, Dream again
		for (int level = 0; level < 4; level++)
		{
			play.Tap(taps[level][0], taps[level][1]);
			// The fourth tap is Dream again. min keeps the expected level at 2, so a second tap
			// must not uncheck the only choice.
			int expected = Math.min(level, 2);
			assertEquals(expected, ItemSize.PayLevel);
			assertEquals(expected == 0, game.LowPayout.GetChecked());
			assertEquals(expected == 1, game.MediumPayout.GetChecked());
			assertEquals(expected == 2, game.DreamPayout.GetChecked());
			// The value stored for each level is what three of symbol 0 pay; the repeat tap
			// overwrites index 2.
			game.reelSet.GetSymbolCallback(0).Process(3, pay);   // as the paytable shows three of symbol 0
			paid[expected] = pay.value;
		}
		// Three of symbol 0 pay 0.04, 0.12 and 0.16 at Low, Medium and Dream.
		assertArrayEquals(new float[] { 0.04f, 0.12f, 0.16f }, paid, 0.0001f);
		play.Stop();
	}

	/** Spins until a win has reached the counter; true when a frame ended with the counter between naught and the win. */
	private boolean SpinToAWin()
	{
		// An array, so the lambda can set it.
		final boolean[] between = { false };
		// Sampled every frame: any frame with the counter strictly between 0 and the target shows
		// it counting up.
		play.EachFrame = () -> between[0] |= game.WinningsCounter.GetCurrentValue() > 0
			&& game.WinningsCounter.GetCurrentValue() < game.WinningsCounter.GetTargetValue();
		for (int spin = 0; spin < 20; spin++)
		{
			// Captured before the tap, so the first wait proves this spin was counted.
			long games = game.GamesPlayed[0];
			play.Tap(700, 560);
			assertTrue(play.RunUntil(() -> game.GamesPlayed[0] > games, 5000));
			// Either a win has set the counter's target, or the spin ended with nothing and the
			// loop spins again.
			assertTrue(play.RunUntil(() -> game.WinningsCounter.GetTargetValue() > 0
				|| !game.reelSet.Running() && game.spinButton.IsActive(), 20000));
			if (game.WinningsCounter.GetTargetValue() > 0)
			{
				assertTrue(play.RunUntil(() -> game.WinningsCounter.GetCurrentValue() == game.WinningsCounter.GetTargetValue(), 30000));
				// Cleared so that later frames no longer sample the counter.
				play.EachFrame = null;
				return between[0];
			}
		}
		throw new AssertionError("no win in 20 spins");
	}

	@Test
	public void aWinCountsUpWithTheWinCounterOnAndShowsAtOnceWithItOff()
	{
		Begin(true);
		for (int up = 0; up < 3; up++)
			play.Tap(605, 559); // bet 100: a win takes several frames to count up
		assertTrue(SpinToAWin());
		// Once it has counted up, the counter shows exactly the winnings.
		assertTrue(play.RunUntil(() -> game.WinningsCounter.GetCurrentValue() == game.Winnings.value, 5000));

		Options(50, 50);
		play.Tap(63, 364);      // win counter off
		assertFalse(game.winCounterOn[0]);
		CloseOptions();
		assertFalse(SpinToAWin());
		// The win shows at once; the 0.005 tolerance is half a hundredth.
		assertEquals(game.Winnings.value, game.WinningsCounter.GetCurrentValue(), 0.005);
		play.Stop();
	}

	@Test
	public void theReelCountFollowsTheExclusiveBoxesExceptDuringAFeatureOrASpin()
	{
		Begin(false);
		// Set before Options opens, so the panel opens with both boxes disabled.
		game.FeatureActive = true;      // as a feature runs: both boxes are disabled
		Options(MENU_OPTIONS_X, MENU_OPTIONS_Y);
		play.Tap(437, 448);
		assertEquals(5, game.reelSet.GetReelCount());
		CloseOptions();
		game.FeatureActive = false;

		play.Tap(PLAY_X, PLAY_Y);
		assertTrue(play.RunUntil(() -> game.spinButton != null && game.spinButton.IsActive(), 20000));
		Options(50, 50);
		play.Tap(437, 448);     // 6 reels
		assertEquals(6, game.reelCount[0]);
		assertEquals(6, game.reelSet.GetReelCount());
		assertFalse(game.Play5Reel.GetChecked());
		// Unchecking 6 reels falls back to 5, so one of the two boxes is always checked.
		play.Tap(437, 448);     // 6 reels off: 5 reels
		assertEquals(5, game.reelCount[0]);
		assertEquals(5, game.reelSet.GetReelCount());
		assertTrue(game.Play5Reel.GetChecked() && !game.Play6Reel.GetChecked());
		CloseOptions();

		// Options opens while the reels still turn, and the 6-reel tap is ignored.
		play.Tap(700, 560);     // spin, then 6 reels while the reels turn
		Options(50, 50);
		assertTrue(game.reelSet.Running());
		play.Tap(437, 448);
		assertEquals(5, game.reelCount[0]);
		assertEquals(5, game.reelSet.GetReelCount());
		play.Stop();
	}

	@Test
	public void resetBalanceLeavesTenBetsAndBanksTheRest()
	{
		Begin(true);
		play.Tap(605, 559);     // bet up: 5
		Options(50, 50);
		play.Tap(BANK_X, BUTTONS_Y);
		assertEquals(50, game.Score[0], 0);
		// The bank starts at -5000 and takes back the 2000 credits, less the 50 left on the table
		// (ten bets of 5).
		assertEquals(-5000 + 2000 - 50, game.BankBalance[0], 0);
		assertEquals("50.00", game.ScoreLabel.GetCaption());
		play.Stop();
	}

	@Test
	public void theStatsScreenShowsTheCountersAndClosesFromItsCloseArea()
	{
		Begin(true);
		Spin();
		Options(50, 50);
		play.Tap(STATS_X, BUTTONS_Y);
		assertTrue(play.RunUntil(() -> game.StatsScreen != null && !game.StatsScreen.Moving(), 5000));
		String screen = play.Screen();
		// After one losing spin at bet 1: credits are 1999, total bet is 1.00, and play time is
		// matched only to the seconds.
		assertTrue(screen, screen.matches(".*\"Bank :\" \"-5,000.00\" \"Credits :\" \"1,999.00\" \"Total bet :\" \"1.00\" "
			+ "\"Total won :\" \"0.00\" \"Play time :\" \"00:00:\\d\\d\" \"Games :\" \"1\" \"Features :\" \"0 \\(Av. 0 spins\\)\" "
			+ "\"Last feature :\" \"1\" \"Best score :\" \"[\\d.]+\" \"Gambles won :\" \"0\" \"Gambles lost :\" \"0\" "
			+ "\"Largest win :\" \"" + SECore.FormatString(game.LargestWin[0], 2) + "\" \"Best feature :\" \"0.00\".*"));
		CSEDialog stats = game.StatsScreen;
		// The stats screen closes from its own area at (403, 506), not from the Options Close
		// button.
		play.Tap(403, 506);
		assertNull(game.StatsScreen);
		assertTrue(play.RunUntil(() -> !SECore.IsChild(stats), 5000));
		play.Stop();
	}

	/**
	 * Two starts, two processes (GameHarness.TwoStarts): the first plays, changes the options and
	 * pauses as on Home; the second begins with the files the pause saved.
	 */
	@Test
	@GameHarness.TwoStarts
	public void aNewStartRestoresWhatThePauseSaved()
	{
		// Only the first start enters the game; the second stays at the menu, so nothing changes
		// the restored values before they are compared.
		Begin(GameHarness.Start() == 1);
		if (GameHarness.Start() == 1)
		{
			play.Tap(605, 559);     // bet up: 5
			SpinToAWin();           // a high score, a largest win and games played
			Options(50, 50);
			play.Tap(565, 282);     // Dream
			play.Tap(437, 448);     // 6 reels
			play.Tap(666, 160);     // music 80
			play.Tap(528, 80);      // sound 40
			play.Tap(BANK_X, BUTTONS_Y);
			CloseOptions();
			// The snapshot is left under this property for the second start to compare against.
			System.setProperty("OptionsJobsTest.saved", Saved());
			play.Pause();
			play.Stop();
			return;
		}
		// clearProperty returns the value and removes it, so a later run cannot compare against a
		// stale snapshot.
		assertEquals(System.clearProperty("OptionsJobsTest.saved"), Saved());
		// The reel count appears twice: the stored choice and the reel set's own count.
		assertTrue(Saved().contains("reels 6 6 music 80 sound 40 pay 2"));
		play.Stop();
	}

	private String Saved()
	{
		return "bet " + game.BetAmount[0] + " score " + game.Score[0] + " bank " + game.BankBalance[0]
			+ " high " + game.PlayerHighScores[0] + " reels " + game.reelCount[0] + " " + game.reelSet.GetReelCount()
			+ " music " + game.musicVolume[0] + " sound " + game.soundVolume[0] + " pay " + ItemSize.PayLevel
			+ " games " + game.GamesPlayed[0] + " largest " + game.LargestWin[0];
	}
}
