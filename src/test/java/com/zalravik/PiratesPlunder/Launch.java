package com.zalravik.PiratesPlunder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The README's start commands; the plain test run leaves this class out.
 * start: launches the activity and prints the licence dialog it stops at.
 * tryGame: begins behind the licence check, then taps each -Dtaps="x,y x,y ..." point of the
 * 800x600 design and prints what the screen shows after it.
 */
@RunWith(GameHarness.Runner.class)
public class Launch
{
	@Test
	public void start()
	{
		// The latest dialog is the licence dialog the launch stops at.
		AlertDialog dialog = new GameHarness().Dialog();
		System.out.println("Title:   " + shadowOf(dialog).getTitle());
		System.out.println("Message: " + shadowOf(dialog).getMessage());
		System.out.println("Buttons: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
			+ " | " + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void tryGame()
	{
		GameHarness game = new GameHarness();
		game.BeginBehindCheck();
		game.Run(2500);
		System.out.println("Main menu: " + game.Screen());
		// An empty or unset property splits to one empty string, skipped below.
		for (String tap : System.getProperty("taps", "").trim().split("\\s+"))
		{
			if (tap.isEmpty())
				continue;
			String[] xy = tap.split(",");
			game.Tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			game.Run(2500);
			System.out.println("Tap " + tap + ": " + game.Screen());
		}
		game.Stop();
	}
}
