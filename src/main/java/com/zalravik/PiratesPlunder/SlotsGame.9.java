package com.zalravik.PiratesPlunder;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

public class SlotsGame {

	static SlotsGame m = null;

	void OnCreditsSliceLand(int ndx) {
		// Reel index 4 is taken as the last slice, so the timer and labels are set up only once
		// the dialog has fully assembled.
		if (ndx == 4) {
			CreditsScreen.FadeBackground();
			CreditsTimer = new CSETimer();
			CreditsScreen.AdoptChild(CreditsTimer);
			CreditsTimer.SetInterval(2000);
			CreditsTimer.SetOnTickEvent(new SECore.CSEEvent() {
				@Override
				public void Process() {
					OnCreditsTimerTick();
				}
			});
			// Only 15 of the 16 label slots are used here. Index 15 is never created in
			// CreditsClick.
			for (int i = 0; i < 15; i++) {
				CreditsScreen.AdoptChild(CreditsNamesLabels[i]);
			}
			CurrentCategory = 0;
			CurrentName = 0;
			// Call the tick once now so the first page starts without waiting for the 2000 ms
			// interval.
			OnCreditsTimerTick();
		}
	}

	void ShowCreditsName(CSEEmitter emitter) {
		// Every 15th slot holds the category title; the other slots show names
		int caseNdx = CurrentName % 15;
		// Each category of N names occupies N + N/15 slots, because every page of 15 slots spends
		// its first slot on the category title. Example: 20 names give 20 + 1 = 21 slots.
		if (CurrentName < NamesCount[CurrentCategory] + NamesCount[CurrentCategory]/15) {
			CreditsNamesLabels[caseNdx].Enable();
			if (caseNdx == 0) {
				CreditsNamesLabels[caseNdx].SetColor(1.0f, 1.0f, 0.0f, 0.0f);
				CreditsNamesLabels[caseNdx].SetCaption(CreditsNames[CurrentCategory][0]);
			} else {
				// Subtract the title slots already passed to get the name index, where index 0 is
				// the title. Example: CurrentName 17 is slot 2 of page two and maps to 17 - 1 =
				// 16.
				int nameID = CurrentName - (CurrentName / 15);
				CreditsNamesLabels[caseNdx].SetCaption(CreditsNames[CurrentCategory][nameID]);
			}
		}
		CurrentName++;
		// Reaching slot 14 means the page of 15 labels is full. The longer 3000 ms interval keeps
		// the page on screen before the next tick clears it, and the emitter is wound down so no
		// further trajectory steps fire.
		if (caseNdx == 14) {
			SECore.ResetActivityTimer();
			CreditsTimer.SetInterval(3000);
			CreditsEmitter.KillSlowly();
		}
	}
	
	CSEEmitter CreditsEmitter;
	CSEFireworks CreditsFireworks;

	String MenuClickSound;
	CSEFont VerdanaMed;
	int currentCreditsSlice;
	CSETexture sparksGraphic;

	void OnCreditsTimerTick() {
		// A new burst starts only after the previous fireworks have left the scene tree. Ticks
		// that arrive while it is still playing do nothing.
		if (!SECore.IsChild(CreditsFireworks)) {
			// This compares against NamesCount alone, without the title slots that ShowCreditsName
			// adds. The next category starts once CurrentName reaches the bare name count, and
			// wraps back to 0 after the last category.
			if (CurrentName >= NamesCount[CurrentCategory]) {
				CurrentName = 0;
				CurrentCategory = (CurrentCategory + 1) % CategoryCount;
			}
			// Hide all 15 labels so that the next page reappears one label at a time, as each
			// trajectory step enables it.
			for (int i = 0; i < 15; i++) {
				CreditsNamesLabels[i].Disable();
			}

			CreditsFireworks = new CSEFireworks();
			CreditsScreen.AdoptChild(CreditsFireworks);
			TVec2 fireOrigin = new TVec2(206.0f, 70.0f);
			TVec2 fireLeft = new TVec2(-206.0f, 0.0f);
			TVec2 fireRight = new TVec2(300.0f, 0.0f);
			TVec2 fireTop = new TVec2(0.0f, 0.0f);
			TVec2 fireBottom = new TVec2(0.0f, 320.0f);
			CreditsEmitter = CreditsFireworks.GenerateFire(
					fireOrigin, 
					fireLeft, 
					fireRight, 
					50.0f, 
					sparksGraphic, 
					fireTop, 
					fireBottom, 
					15);
			// set emitter params
			CreditsEmitter.SetLifetime(1000000.0f);
			CreditsEmitter.SetParticleLifetime(250.0f);
			CreditsEmitter.SetMaxParticles(0);
			CreditsEmitter.SetBurstCount(20);
			CreditsEmitter.SetPathSpeed(0.2f);
			// Each trajectory step reveals the next credits slot, so the emitter's path drives how
			// fast the names appear.
			CreditsEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent() {
				@Override
				public void Process(CSEEmitter emitter) {
					ShowCreditsName(emitter);
				}		
			});
			return;
		}
	}
	
	CSESlicedDialog CreditsScreen = null;
	CSEImage CreditsBackground = null;
	/**
	 * The array holds 16 entries, but the code only reads and writes indices 0 to 14.
	 */
	CSELabel[] CreditsNamesLabels = new CSELabel[16];

	void CreditsClick() {
		// This returns early when there are no categories to show, because every later step
		// indexes NamesCount[0]. It also returns when the dialog is already open, so a second
		// click cannot build a duplicate.
		if (CategoryCount == 0 || SECore.IsChild(CreditsScreen) == true) {
			return;
		}

		CurrentCategory = 0;
		CurrentName = 0;

		CreditsScreen = new CSESlicedDialog();
		CreditsScreen.SetBounds(144, 86, 512, 427);
		CreditsScreen.SetOnSliceBouncedBack(new SECore.CSEReelEvent() {
			@Override
			public void Process(int reelID) {
				OnCreditsSliceLand(reelID);
			}
		});
		CreditsScreen.SetBorder(10.0f, 10.0f);

		SECore.AdoptChild(CreditsScreen);

		CreditsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW(
				"CreditsBackground",
				new CSEImage(CSETexture.Get("graphics/dialog.png")));
		CreditsBackground.SetBounds(0, 0, 512, 427);
		CreditsBackground.SetShadow();

		CSELabel title = new CSELabel();
		title.SetCaptionAutoFormat(false);
		title.SetCaption(SECore.GET_STRING("credits_title"));
		title.SetFont(VerdanaMed, 24);
		title.SetBounds(40, 10, 240, 28);

		for (int i=0; i<15; i++) {
			CreditsNamesLabels[i] = new CSELabel("");
			CreditsNamesLabels[i].SetFont(VerdanaMed, 22);
			CreditsNamesLabels[i].SetBounds(50, 50 + i*20, 300, 30);
		}

		TRect area = new TRect(197, 373, 324, 406);
		// Slot 0 is cleared before the close hotspot is added, so the hotspot area covers only the
		// close button region.
		CreditsBackground.RemoveHotspot(0);
		CreditsBackground.AddHotspot(area, new SECore.CSEEvent() {

			@Override
			public void Process() {
				HideCreditsScreen();		
			}
		});
		CreditsScreen.AdoptChild(CreditsBackground);
		CreditsScreen.AdoptChild(title);

		// The slice direction is chosen at random from 8 values. RANDOM(8.0f) cast to int is
		// expected to give 0 to 7.
		CreditsScreen.SetSliceDirection(CSESlicedDialog.SliceDirection.forValue((int) SECore.RANDOM(8.0f)));
		CreditsScreen.PopIn();
		currentCreditsSlice = 0;

	}

	void HighScoresClick() {
		SESound.PlaySoundFX(MenuClickSound);
		ShowHighScores();
	}

	CSEDialog StatsScreen = null;
	CSEDialog ShortcutsScreen = null;

	int CurrentPlayerID = 0;

	/**
	 * These arrays hold one entry per player, 10 in all, indexed by CurrentPlayerID, which must
	 * stay between 0 and 9.
	 */
	float[] Score =          {1000, 1000, 1000, 1000, 1000, 	1000, 1000, 1000, 1000, 1000};
	float[] BankBalance =    {-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000};
	float[] SessionSpendings = FULL_ZERO();
	float[] SessionWins = FULL_ZERO();
	long[] SessionRunningTime = FULL_ZERO_LONG();
	long[] GamesPlayed = FULL_ZERO_LONG();
	long[] FeaturesPlayed = FULL_ZERO_LONG();
	long[] AverageFeatureSpins = FULL_ZERO_LONG();
	long[] LastFeatureSpins = FULL_ZERO_LONG();
	SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
	SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();
	float[] LargestWin = FULL_ZERO();
	float[] LargestFeatureWin = FULL_ZERO();
	float[] PlayerHighScores = new float[10];

	void HideStatsScreen() {
		StatsScreen.PopOut();
		StatsScreen.FadeBackground(0.5f, 1.0f);
		// The field is cleared so ShowStatsScreen rebuilds the dialog on its next call, with fresh
		// values, instead of reusing this one.
		StatsScreen = null;
	}

	CSETimer CreditsTimer = null;
	String[][] CreditsNames = null;
	int[] NamesCount = null;
	int CategoryCount = 0;
	int CurrentCategory = 0;
	int CurrentName = 0;

	void HideShortcutsScreen() {
		ShortcutsScreen.PopOut();
		ShortcutsScreen.FadeOut();
		ShortcutsScreen.FadeBackground(0.5f, 1.0f);
		// Clearing the field marks the shortcuts dialog as closed.
		ShortcutsScreen = null;
	}

	void ShowStatsScreen() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// The screen is built only when none is showing. Its values are captured once, at creation
		// time, and do not update while it stays open.
		if (StatsScreen == null) {
			StatsScreen = new CSEDialog(true);
			// The dialog starts above the screen at y = -500 and slides down to y = 50.
			StatsScreen.SetBounds(100, -500, 600, 500);
			StatsScreen.SetTargetCoordinate(50.0f);
			StatsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			StatsScreen.SetPopupSpeed(20);
			SECore.AdoptChild(StatsScreen);
			StatsScreen.SetModal(true);
			// The dialog is modal and set to auto-delete, so once it has popped out it is removed
			// without this class holding it.
			StatsScreen.SetAutoDelete();
			
			CSEImage statsBack = new CSEImage(CSETexture.Get("graphics/dialog.png"));
			CSELabel title = new CSELabel();
			title.SetCaptionAutoFormat(false);
			title.SetCaption(SECore.GET_STRING("stats_title"));
			title.SetFont(VerdanaMed, 24);
			title.SetBounds(15, 17, 240, 28);

			StatsScreen.AdoptChild(statsBack);
			StatsScreen.AdoptChild(title);
			statsBack.SetBounds(0, 0, 600, 500);
			
			// Despite its name, this rectangle covers only the close button area near the bottom
			// of the dialog, not the whole screen.
			TRect entireScreen = new TRect(230, 438, 376, 475);
			statsBack.AddHotspot(entireScreen, new SECore.CSEEvent() {
				@Override
				public void Process() {
					HideStatsScreen();
				}		
			});

			CSELabel label;
			float labelTop = 60.0f;
			float labelStep = 25.0f;

			float itemLeft = 30.0f;
			float valueLeft = 300.0f;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_balance") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(BankBalance[CurrentPlayerID]);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_credits") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(Score[CurrentPlayerID]);
			labelTop += labelStep;


			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_spendings") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(SessionSpendings[CurrentPlayerID]);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_win") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(SessionWins[CurrentPlayerID]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_runtime") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			// Split the milliseconds into hours, minutes and seconds. Example: 3725000 ms gives 1
			// h, 2 min and 5 s, shown as 01:02:05. Hours are not wrapped, so 100 or more hours
			// show three digits.
			String h_s = String.valueOf((int) (SessionRunningTime[CurrentPlayerID] / (3600000)));
			String m_s = String.valueOf((int) ((SessionRunningTime[CurrentPlayerID] / (60000)) % 60));
			String s_s = String.valueOf((int) ((SessionRunningTime[CurrentPlayerID] / 1000) % 60));
			// Pad each part to two digits.
			if (h_s.length() < 2) {
				h_s = "0" + h_s;
			}
			if (m_s.length() < 2) {
				m_s = "0" + m_s;
			}
			if (s_s.length() < 2) {
				s_s = "0" + s_s;
			}			
			label.SetCaption(h_s + ":" + m_s + ":" + s_s);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			// The extra 20 px opens a visual gap between the money rows above and the game counts
			// below.
			labelTop += 20.0f;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_played") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(GamesPlayed[CurrentPlayerID]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_features") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(FeaturesPlayed[CurrentPlayerID] + " (Av. " + AverageFeatureSpins[CurrentPlayerID] + " spins)");
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_last") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(LastFeatureSpins[CurrentPlayerID]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_historical") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			// This row shows PlayerHighScores[0] for every player, not the entry for
			// CurrentPlayerID.
			label.SetCaption(PlayerHighScores[0]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_dblwon") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(DoubleupsWon[CurrentPlayerID].value);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_dbllost") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(DoubleupsLost[CurrentPlayerID].value);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			// The extra 20 px separates the largest-win rows from the double-up counts above.
			labelTop += 20.0f;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_largest") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(LargestWin[CurrentPlayerID]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_maxfeature") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(LargestFeatureWin[CurrentPlayerID]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			StatsScreen.PopIn();
			StatsScreen.FadeBackground(1.0f, 0.25f, 0.025f);
		}
	}


};
