/*
 * Entry point that hands SECore.Initialize a 480 by 320 size plus load and unload events; loading
 * builds a SlotsGame, reads its options, then runs its load step.
 */
package com.zalravik.PiratesPlunder;

import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.TPlatform;

public class PiratesPlunder extends AppDelegate
{
	SlotsGame game = null;

	class load extends SECore.CSEEvent
	{
		public void Process()
		{
			LoadingProc();
		}
	}

	class unload extends SECore.CSEEvent
	{
		public void Process()
		{
			UnloadingProc();
		}
	}

	void LoadingProc()
	{
		game = new SlotsGame();
		game.LoadOptionsData();

		game.LoadingProc();
	}

	void UnloadingProc()
	{
		// Needs LoadingProc to have run first, since game stays null until then.
		game.UnloadingProc();
		game = null;
	}

	public void Main(TPlatform InPlatform)
	{
		SECore.Initialize(InPlatform, "Pirates Plunder", 480, 320, true, new load(), new unload());
	}

}
