/*
 * Two tests drive the start through GameHarness. The first builds a harness and stops at the
 * licence refusal dialog: no game exists yet, the positive button starts a view intent and the
 * negative button finishes the activity. The second passes the check with BeginBehindCheck and
 * checks the first-run defaults, that the main menu timer is in the window tree and that the first
 * song is playing.
 */
package com.zalravik.PiratesPlunder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start: the licence refusal, and the game behind it up to its main menu. */
@RunWith(GameHarness.Runner.class)
public class StartTest
{
	@Test
	public void theLicenceIsRefusedAndTheGameDoesNotStart()
	{
		GameHarness start = new GameHarness();
		AlertDialog dialog = start.Dialog();
		assertTrue(dialog.isShowing());
		assertEquals("Application not licensed", shadowOf(dialog).getTitle().toString());
		// SlotsGame.m staying null shows that no game was built behind the showing dialog.
		assertNull(SlotsGame.m);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		start.Run(0);
		Intent buy = shadowOf(start.Controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertTrue(buy.getData().toString().endsWith("?id=com.zalravik.PiratesPlunder"));

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		start.Run(0);
		assertTrue(start.Controller.get().isFinishing());
	}

	@Test
	public void aFirstRunLaunchesToTheMainMenu()
	{
		GameHarness start = new GameHarness();
		SlotsGame game = start.BeginBehindCheck();
		assertEquals(2000, game.Score[0], 0);
		assertEquals(1.0, game.BetAmount[0], 0.001);
		assertEquals(1, ItemSize.PayLevel);
		assertTrue(SECore.IsChild(game.MainMenuTimer));
		assertTrue(SESound.PlayMusic("music/song1.ogg").IsPlaying());
		start.Stop();
	}
}
