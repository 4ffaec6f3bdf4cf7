package com.zalravik.PiratesPlunder;

import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;

public class SlotsGame {



	CSEReelSet reelSet = null; // Reel Set for playing the game
	CSEButton playButton = null; 
	CSEButton optionsButton = null;
	CSEButton highScoresButton = null;
	CSEButton helpButton = null;
	CSEButton paytableButton = null;
	CSEButton spinButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	boolean FeatureActive = false; // Is the feature currently in progress?
	CSESlicedDialog HighScores = null;
	CSESlicedDialog RulesDialog = null;
	CSEDialog ExitGameDialog = null;
	CSEDialog OptionsScreen = null;
	CSEImage OptionsBackground = null;
	CSESlicedDialog CreditsScreen = null;
	CSELabel BetLabel = null; // label for showing current bet amount in game
	CSECounter WinningsCounter = null; // counter for ticking up winnings dollar amount
	CSEImage JackpotScreen = null; // stop the reels screen for free spins
	
	int CurrentPlayerID = 0; // ID of currently selected player
	boolean ultraFastMode[] = FULL_FALSE();
	boolean winCounterOn[] = FULL_TRUE();
	int FeatureTimerInterval[] = {60, 60, 60,
			 60, 60, 60,
			 60, 60, 60,
			 60}; // timeout in seconds to activate the feature autoplay after
	float BetAmount[] = FULL_ZERO();
	boolean AutoplayFeature = true; // is feature currently autoplaying?
	boolean AutoPlay = false; // is autoplay currently enabled?
	boolean ActivateFeature = false; // Is the feature scheduled to trigger?
	CSEButton StopJackpot[] = new CSEButton[6]; // Jackpot stop on reels buttons
	float RemainingSpins = 0; // spins remaining in autoplay feature
	int TargetSpins = -1; // Target number of spins for autoplay feature
	boolean PlayBell = true; // Should the bell sound effect be played?
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0F); // Winnings from currently spinning feature
	float PrevWinnings = 0; // Last winnings to the winning counter
	float PlayerHighScores[] = new float[10]; // Array of high scores for currently selected player
	CSELabel FreeGamesLabel = null; // Remaining spins of feature
	float JollyJackpot = 10000F;
	CSELabel JackpotLabel = null;
	CSETimer MainMenuTimer = null;
	CSESlider MusicVolume = null;
	CSESlider SoundVolume = null;
	CSETimer CreditsTimer = null;
	String MenuClickSound;
	CSECheckBox LowPayout = null;
	CSECheckBox MediumPayout = null;
	CSECheckBox DreamPayout = null;
	CSECheckBox WinCounterOn = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;
	CSEButton CloseOptions = null;
	CSEButton ShowStats = null;
	CSEButton ResetBalance = null;
	boolean CanEnable = false; // can buttons be enabled?
	int[] NamesCount = null;
	int CategoryCount = 0;
	int CurrentCategory = 0;
	int CurrentName = 0;
	int[] validPaylines = null;
	int validPaylineCount = 0; // number of paylines with valid symbols
	int currentPayline = 0;
	long featureStarted = 0;
	long paylineFlashTime = 0;
	long AutoClickStart = 0;
	int FeatureStep = 0;
	boolean AutoClick = false;
	CSEAnimation PirateOverlay = null;
	long jackpotStarted = 0;
	long shipBonusStarted = 0;
	CSEDialog ShipBonusScreen = null;
	CSEFireworks FeatureFX = null;
	boolean JackpotBonus = false;
	boolean ReelsWild = false; // is Mystery Feature triggered?
	boolean ReelsWildPlaced = false; // have reels already been made wild?
	CSEDialog ReelsWildDialog = null; // shown when mystery feature is won

	CSEImage PaylineButtons[];

	void GameTimerTick() {
				if (ActivateFeature) {
					InitializeFeature();
				} else if (FeatureActive && RemainingSpins < TargetSpins) {
					if (PlayBell) {
						PlayBell = false;
						SESound.PlaySoundFX("sounds/bell.ogg");
					}
					// Free spins are counted up in steps of 0.1 per tick, so the label climbs
					// gradually. Ten ticks add one whole spin, since the caption shows the
					// truncated integer.
					RemainingSpins += 0.1F;
					FreeGamesLabel.SetCaption(Integer.toString((int)RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
					if (RemainingSpins >= TargetSpins) {
						// A TargetSpins of -1 means no count-up is pending. The feature-over check
						// further down requires this value before it moves to FeatureStep 2.
						TargetSpins = -1;
						PlayBell = true;
					}
				} else if (FeatureActive && ReelsWild && !ReelsWildPlaced && ReelsWildDialog != null) {
					// nothing to do while the reels wild dialog is shown
				}  else {
					UpdateStats();
					if (featureStarted != 0) {
						if (SECore.IsChild(FeatureFX)) {
							// Pins featureStarted at now minus 1900 ms while the fireworks are
							// still on screen. Once they finish, the 2000 ms check below fires
							// about 100 ms later and does not wait a further two seconds.
							featureStarted = TPlatform.GetInstance().Timer() - 2000 + 100;
						} else if ((TPlatform.GetInstance().Timer() - featureStarted ) >= 2000) {
							FeatureScreenClick();
						}
					} // if feature complete screen is required to be shown/needs to progress, do it
					else if (jackpotStarted != 0) {
						if (SECore.IsChild(JackpotScreen)) {
							if (SECore.IsChild(FeatureFX)) {
								// The jackpot screen is held until the fireworks finish by
								// restarting the clock. After that its first hotspot is triggered
								// automatically.
								jackpotStarted = TPlatform.GetInstance().Timer();
							} else {
							    JackpotScreen.GetOnHotspot(0).Process();
							}
						} else if ((TPlatform.GetInstance().Timer() - jackpotStarted ) >= 1000) {
							SESound.PlayMusic("music/featuremusic.ogg");
							SESound.StopMusic("music/jackpot-ship-bonus-loop3.ogg");
							reelSet.SetSpinSpeed(45.0F);
							reelSet.SetBouncebackSpeed(3.0F);
							reelSet.RemoveSymbol(14);
							reelSet.RandomizeReels();
							// StopJackpot has 6 slots. Any reel count above 6 would index past the
							// end of the array here and in the stop-reel loops below.
							for (int i = 0; i < reelSet.GetReelCount(); i++) {
								StopJackpot[i].Disable();
							}
							jackpotStarted = 0;
							CanEnable = true;
							// Returns so that the rest of the tick does not run in the same frame
							// as the reel reset.
							return;
						}
					} // if jackpot needs to be shown/needs to progress, same
					else if ((ShipBonusScreen != null) && (shipBonusStarted != 0)) {
						// The winnings counter is snapped to its target on every tick during the
						// ship bonus, so no tick-up animation shows. The bonus is dismissed after
						// 4000 ms.
						WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
						if ((TPlatform.GetInstance().Timer() - shipBonusStarted ) >= 4000) {
							WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
							DisableShipBonus();
						}
					} // if ship bonus needs to end/handle
					else {
						if (FeatureActive && (JackpotBonus)) {
							// After the feature timeout without activity, stop the first enabled jackpot reel
							if ((SECore.GetTimeSinceLastActivity() > (FeatureTimerInterval[CurrentPlayerID] * 1000)) && !AutoplayFeature) {
								SECore.ResetActivityTimer();
								for (int i = 0; i < reelSet.GetReelCount(); i++)
									if (StopJackpot[i].IsEnabled()) {
										StopJackpot[i].GetonClick().Process();
										break;
									}
								AutoplayFeature = true;
							} // If in autoplay mode
							else if ((SECore.GetTimeSinceLastActivity() > ((3.0F + SECore.RANDOM(5.0F)) * 1000.0F)) && AutoplayFeature) {
								SECore.ResetActivityTimer();
								for (int i = 0; i < reelSet.GetReelCount(); i++)
									if (StopJackpot[i].IsEnabled()) {
										StopJackpot[i].GetonClick().Process();
										break;
									}
								AutoplayFeature = true;
							}
						}

						// The feature counts as over only when several conditions all hold. No
						// spins may remain and no count-up may be pending. The reels must be
						// stopped with buttons allowed to re-enable, and the jackpot bonus must be
						// finished. Setting FeatureStep to 2 ends payline cycling and hands off to
						// the wrap-up at the bottom of this method.
						if (FeatureActive && ((int) RemainingSpins <= 0) && (TargetSpins == -1) && (FeatureStep < 2) && !reelSet.Running() && CanEnable && !JackpotBonus) {
							// If the feature's over, stop the autoplay
							if (validPaylineCount != 0)
								PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
							FeatureStep = 2;
						}
						BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
						// Change free spins remaining counter if feature active
						if (FeatureActive && (FeatureStep < 2)) {
							FreeGamesLabel.SetCaption((int) RemainingSpins + " " + SECore.GET_STRING("freeGames"));
							JackpotLabel.SetCaption(JollyJackpot);
						}
						PrevWinnings = Winnings.value;
						// With the win counter on, the counter ticks toward the winnings.
						// Otherwise, or when the winnings are zero, it jumps straight to the
						// value.
						if (winCounterOn[CurrentPlayerID] && (Winnings.value != 0)) {
							WinningsCounter.SetTargetValue(Winnings.value);
						} else {
							WinningsCounter.SetCurrentValue(Winnings.value);
						}
						// Paylines only cycle when more than one is valid. Each one is shown for
						// 3000 ms before the next, and the index wraps modulo validPaylineCount.
						if ((validPaylineCount != 0) && (FeatureStep < 2) && ((TPlatform.GetInstance().Timer()  - paylineFlashTime) > 3000) && (validPaylineCount > 1)) {
							reelSet.StopPaylineAnimation(validPaylines[currentPayline]);
							PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
							currentPayline = (currentPayline + 1) % validPaylineCount;
							reelSet.AnimatePayline(validPaylines[currentPayline]);
							TRect pirateCenter = new TRect(33, 0, 85, 150);

							// Replace animated pirate symbols with the pirate overlay
							for(int reelID = 0;reelID < reelSet.GetReelCount();reelID++) {
								for(int i = 0;i < reelSet.GetVisibleSymbols();i++) {
									// Animated symbol 13 on the newly flashing line gets its reel
									// animation replaced by the pirate overlay. The overlay is
									// drawn in the 33,0 to 85,150 rectangle and plays at 0.2
									// speed.
									if(reelSet.GetSymbolID(reelID, i) == 13 && reelSet.IsReelItemAnimated(reelID, i)) {
										int symbolID = i;
										reelSet.GetSymbolOrigin(reelID, symbolID);
										reelSet.DeleteOverlay(reelID, symbolID, true);
										reelSet.AddOverlay(reelID, symbolID, PirateOverlay, pirateCenter, 0.2F, true, null, true);
										reelSet.SetReelItemAnimation(reelID, i, false);

									}
								}
							}

							PaylineButtons[validPaylines[currentPayline]].SetFlashing(true);
							paylineFlashTime = TPlatform.GetInstance().Timer();
						}
						if (CanEnable && !spinButton.IsActive() && (FeatureStep < 2) && !reelSet.Running()) {
							//Re-enable buttons if autoplay active, otherwise enable the usual way
							if (AutoPlay) {
								if (AutoClick) {
									long Interval;
									if (ultraFastMode[CurrentPlayerID])
										Interval = 200;
									else if (winCounterOn[CurrentPlayerID]) {
										// While the win counter is still ticking, the interval is
										// set to 100 seconds. In effect, autoplay waits for the
										// counter to settle before it spins again.
										if (WinningsCounter.GetTargetValue() != WinningsCounter.GetCurrentValue())
											Interval = 100000;
										else
											Interval = 500;
									} else
										Interval = 500;
									if ((TPlatform.GetInstance().Timer() - AutoClickStart) > Interval) {
										EnableButtons();
										SpinClick();
									}
								} else {
									// The first eligible tick only records the start time. The
									// spin happens on a later tick, once the interval has passed.
									AutoClick = true;
									AutoClickStart = TPlatform.GetInstance().Timer();
								}
							}
							else {
								EnableButtons();
								CanEnable = false;
							}
						}
						// Wrap-up runs only after the winnings counter has reached its target.
						// This means the full win is shown before the feature is torn down and
						// high scores are checked.
						if ((FeatureStep == 2) && (WinningsCounter.GetTargetValue() == WinningsCounter.GetCurrentValue())) {
							SESound.StopAllMusic();
							DeactivateFeature();
							if ((Winnings.value > 0) && !FeatureActive) {
								gambleButton.SetActive();
								rouletteButton.SetActive();
							}
							// Prompt for highscore name
							if ((Winnings.value > 500000) && (Winnings.value > PlayerHighScores[0])) {
								TriggerNewHighscoreDialog();
							}
							// If within the top 10
							if ((Winnings.value >= PlayerHighScores[9])) {
								UpdateHighScores();
							}
						}
					}
				}
	}

	void HideCreditsScreen() {
		CurrentCategory = 0;
		CurrentName = 0;
		CreditsScreen.PopOut();
		// CreditsScreen is cleared after the fade call, so the fade must be started before the
		// reference is dropped.
		CreditsScreen.FadeBackground(0.5F, 1);
		CreditsScreen = null;
		SECore.DestroyGameWindow(CreditsTimer);
		CreditsTimer = null;
		SECore.ResetActivityTimer();
	}

	void MainMenuTimerTick() {
		UpdateStats();
		// After 60 s of inactivity the attract cycle advances. The main menu goes to high scores,
		// and high scores go to credits. An open options or rules dialog is left as it is.
		if (SECore.GetTimeSinceLastActivity() >= 60000) {
			if (SECore.IsChild(HighScores) || SECore.IsChild(CreditsScreen) || SECore.IsChild(OptionsScreen) || SECore.IsChild(RulesDialog)) {
				// check to make sure is not on last credits screen before transitioning
				if (!SECore.IsChild(CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog)) {
					HideHighScores();
					CreditsClick();
					SECore.ResetActivityTimer();
					return;
				} else if ((CurrentCategory == (CategoryCount - 1)) && (CurrentName == NamesCount[CurrentCategory])) {
					SECore.ResetActivityTimer();
					return;
				}
			} else {
				ShowHighScores();
				SECore.ResetActivityTimer();
				return;
			}
		}
		// Credits are closed on the last category once CurrentName reaches a nonzero multiple of
		// 15 and a second has passed. A page size of 15 names is implied.
		if ((CurrentCategory == (CategoryCount - 1)) && (CurrentName > 0) && ((CurrentName % 15) == 0) &&
				(SECore.GetTimeSinceLastActivity() >= 1000)) {
			HideCreditsScreen();
		}
	}

	// Actions for main menu button presses
	// Play Button
	void PlayClick() {
		// The menu widgets and the menu timer are destroyed and their fields set to null. This
		// matters because ExitClick uses the presence of MainMenuTimer to decide whether the game
		// screen is showing.
		SECore.DestroyGameWindow(playButton);
		playButton = null;
		SECore.DestroyGameWindow(optionsButton);
		optionsButton = null;
		SECore.DestroyGameWindow(highScoresButton);
		highScoresButton = null;
		SECore.DestroyGameWindow(helpButton);
		helpButton = null;
		SECore.DestroyGameWindow(paytableButton);
		paytableButton = null;
		SECore.DestroyGameWindow(MainMenuTimer);
		MainMenuTimer = null;
		SESound.PlaySoundFX(MenuClickSound);
		CSEScreenFade menuFade = new CSEScreenFade();
		menuFade.SetFadeSpeed(0.033F);
		menuFade.SetOnFadeFinish(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ShowGameScreen();
			}
		});
		SECore.AdoptChild(menuFade);
	} // END PlayClick

	// Actions for Exit Game dialog
	// Continue Game Button in Exit Game Dialog
	void ContinueGame()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		ExitGameDialog.FadeBackground(0.5F, 1);
		ExitGameDialog = null;
	}

	// Quit to menu Button in Exit Game Dialog
	void QuitToMenu() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		// The return to the main menu is deferred until the dialog's pop-out transition ends. The
		// field is nulled straight away, so only the callback still refers to the dialog.
		ExitGameDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ReturnToMainMenu();
			}
		});
		ExitGameDialog.SetFadeSpeed(0.02F);
		ExitGameDialog.FadeBackground(0.5F, 1);
		ExitGameDialog = null;
	}

	// Click handler to show exit dialog
	void ExitClick() {
		// Guards against opening a second exit dialog while one is already shown.
		if (!SECore.IsChild(ExitGameDialog)) {

			CSEImage dialogBack;

			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			ExitGameDialog = new CSEDialog(true);
			// The dialog starts off screen to the left, at -382 for a width of 382. It pops in to
			// x 209.
			ExitGameDialog.SetBounds(-382, 107, 382, 385);
			ExitGameDialog.SetBorder(10, 10);
			ExitGameDialog.SetModal(true);
			ExitGameDialog.SetAutoDelete();
			SECore.AdoptChild(ExitGameDialog);
			dialogBack = new CSEImage(CSETexture.Get("graphics/quitscreen.png"));
			dialogBack.SetBounds(0, 0, 382, 385);
			dialogBack.SetShadow(true);
			CSEButton quitToMenu = null;
			// Quit to menu is offered only in game. On the main menu, where MainMenuTimer is still
			// a child, it is left out and its slot stays empty.
			if (!SECore.IsChild(MainMenuTimer)) {
				quitToMenu = new CSEButton(CSETexture.Get("graphics/quittomenu.png"));
				quitToMenu.GetImageSet().SetPatternHeight(42);
				quitToMenu.SetNormalID(0);
				quitToMenu.SetDisabledID(0);
				quitToMenu.SetMouseoverID(0);
				quitToMenu.SetMousedownID(1);
				quitToMenu.SetBounds(70, 133, 250, 84);
				quitToMenu.SetonClick(new SECore.CSEEvent() {
					@Override
					public void Process() {
						QuitToMenu();
					}
				});
			}
			CSEButton continueGame = new CSEButton(CSETexture.Get("graphics/continuegame.png"));
			continueGame.GetImageSet().SetPatternHeight(42);
			continueGame.SetNormalID(0);
			continueGame.SetDisabledID(0);
			continueGame.SetMouseoverID(0);
			continueGame.SetMousedownID(1);
			continueGame.SetBounds(70, 50, 250, 84);
			continueGame.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					ContinueGame();
				}
			});
			CSEButton terminateGame = new CSEButton(CSETexture.Get("graphics/quitgame.png"));
			terminateGame.GetImageSet().SetPatternHeight(42);
			terminateGame.SetNormalID(0);
			terminateGame.SetMouseoverID(0);
			terminateGame.SetMousedownID(1);
			terminateGame.SetDisabledID(2);
			terminateGame.SetBounds(70, 215, 250, 84);
			terminateGame.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					ExitGame();
				}
			});
			ExitGameDialog.AdoptChild(dialogBack);
			if (!SECore.IsChild(MainMenuTimer)) {
				ExitGameDialog.AdoptChild(quitToMenu);
			}
			ExitGameDialog.AdoptChild(continueGame);
			ExitGameDialog.AdoptChild(terminateGame);
			ExitGameDialog.SetPopupSpeed( 27);
			ExitGameDialog.SetTargetCoordinate(209);
			ExitGameDialog.FadeIn();
			ExitGameDialog.PopIn();
			ExitGameDialog.FadeBackground();
		}
	}

	// Click handler to show options screen
	void OptionsClick() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// The options panel starts above the screen at y -591 and slides down to y 5. Its controls
		// are placed in panel-local coordinates on the 800x591 background.
		OptionsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("OptionsBackground", new CSEImage(CSETexture.Get("graphics/options.png")));
		OptionsBackground.SetBounds(0, 0, 800, 591);
		OptionsBackground.SetShadow();
		CSETexture checkBox = CSETexture.Get("graphics/optionscheckbox.png");
		WinCounterOn = new CSECheckBox();
		WinCounterOn.SetCheckBoxImage(checkBox,0, 0);
		WinCounterOn.SetBounds(28, 324, 71, 71);
		WinCounterOn.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				WinCounterOnClick();
			}
		});
		Play5Reel = new CSECheckBox();
		Play5Reel.SetCheckBoxImage(checkBox,0, 0);
		Play5Reel.SetBounds(28, 408, 71, 71);
		Play5Reel.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				Play5ReelClick();
			}
		});
		Play6Reel = new CSECheckBox();
		Play6Reel.SetCheckBoxImage(checkBox,0, 0);
		Play6Reel.SetBounds(402, 408, 71, 71);
		Play6Reel.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				Play6ReelClick();
			}
		});
		LowPayout = new CSECheckBox();
		LowPayout.SetCheckBoxImage(checkBox,0, 0);
		LowPayout.SetBounds(28, 242, 71, 71);
		LowPayout.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				LowPayoutOnClick();
			}
		});
		MediumPayout = new CSECheckBox();
		MediumPayout.SetCheckBoxImage(checkBox,0, 0);
		MediumPayout.SetBounds(234, 242, 71, 71);
		MediumPayout.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				MediumPayoutOnClick();
			}
		});
		DreamPayout = new CSECheckBox();
		DreamPayout.SetCheckBoxImage(checkBox,0, 0);
		DreamPayout.SetBounds(530, 242, 71, 71);
		DreamPayout.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				DreamPayoutOnClick();
			}
		});

		CloseOptions = new CSEButton();
		CloseOptions.SetBoundsRect(570, 479, 735, 548);
		CloseOptions.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				HideOptionsScreen();
			}
		});
		ShowStats = new CSEButton();
		ShowStats.SetBoundsRect(315, 479, 544, 548);
		ShowStats.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ShowStatsScreen();
			}
		});
		ResetBalance = new CSEButton();
		ResetBalance.SetBoundsRect(56, 479, 287, 548);
		ResetBalance.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				BankMyWinsClick();
			}
		});
		MusicVolume = new CSESlider();
		MusicVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
		MusicVolume.SetMaxPosition(100);
		MusicVolume.SetBounds(390, 112, 345, 78);
		MusicVolume.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				MusicVolumeOnClick();
			}
		});
		SoundVolume = new CSESlider();
		SoundVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
		SoundVolume.SetMaxPosition(100);
		SoundVolume.SetBounds(390, 39, 345, 78);
		SoundVolume.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				SoundVolumeOnClick();
			}
		});
		OptionsScreen = new CSEDialog(true);
		OptionsScreen.SetModal(true);
		OptionsScreen.SetAutoDelete();
		OptionsScreen.SetBounds(0, -591, 800, 591);
		SECore.AdoptChild(OptionsScreen);
		OptionsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		OptionsScreen.SetTargetCoordinate(5);
		OptionsScreen.SetPopupSpeed(35);
		OptionsScreen.AdoptChild(OptionsBackground);
		OptionsScreen.AdoptChild(WinCounterOn);
		OptionsScreen.AdoptChild(Play5Reel);
		OptionsScreen.AdoptChild(LowPayout);
		OptionsScreen.AdoptChild(MediumPayout);
		OptionsScreen.AdoptChild(Play6Reel);
		OptionsScreen.AdoptChild(DreamPayout);
		OptionsScreen.AdoptChild(CloseOptions);
		OptionsScreen.AdoptChild(ShowStats);
		OptionsScreen.AdoptChild(ResetBalance);
		OptionsScreen.AdoptChild(MusicVolume);
		OptionsScreen.AdoptChild(SoundVolume);
		// The controls are filled from the current player's settings before the panel slides in,
		// so wrong states never show during the animation.
		SetOptionScreenValues();
		OptionsScreen.PopIn();
	}
}
