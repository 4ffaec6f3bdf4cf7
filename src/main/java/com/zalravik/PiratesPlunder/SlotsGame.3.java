package com.zalravik.PiratesPlunder;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

//=====================================================================================
// DOCUMENTATION
// Contains business logic that uses all the components to create the game itself
//=====================================================================================

public class SlotsGame {

	// the reels
	CSEReelSet reelSet = null;
	// the background image
	CSEImage background = null;
	// the buttons image
	CSEImage ButtonsImage = null;
	// the spin button
	CSEButton spinButton = null;
	// the bet up button
	CSEButton betUpButton = null;
	// the bet down button
	CSEButton betDownButton = null;
	// the gamble button
	CSEButton gambleButton = null;
	// roulette button
	CSEButton rouletteButton = null;
	// autoplay button
	CSEButton autoplayButton = null;
	// the quit button
	CSEButton quitButton = null;
	// the add credits button
	CSEButton bankButton = null;
	// game rules
	CSESlicedDialog RulesDialog = null;
	// free games rules
	CSEDialog FreeGamesRules = null;
	// the options screen
	CSEDialog OptionsScreen = null;
	// the bet label
	CSELabel BetLabel = null;
	// the score label
	CSELabel ScoreLabel = null;
	// the winnings counter
	CSECounter WinningsCounter = null;
	// the paytable dialog
	CSEDialog PaytableDialog = null;
	// free games left label
	CSELabel FreeGamesLabel = null;
	// the global game timer
	CSETimer GameTimer = null;
	// the main menu timer
	CSETimer MainMenuTimer = null;
	// bank credits button
	CSEButton BankMyWins = null;
	// count all wins button
	CSEButton CountWins = null;
	// winning counter on?
	CSECheckBox WinCounterOn = null;
	// play 5 reels checkbox
	CSECheckBox Play5Reel = null;
	// play 6 reels checkbox
	CSECheckBox Play6Reel = null;
	// the flying parrot
	CSEImage FlyingParrot = null;
	
	// the Current Player ID
	int CurrentPlayerID = 0;
	// the player's score
	float Score[] = { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000 }; 
	// the player's bank balance
	float BankBalance[] = { -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000 }; 
	// win counter on
	boolean winCounterOn[] = FULL_TRUE();
	// number of reels
	int reelCount[] = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
	// bet amount
	float BetAmount[] = FULL_ZERO();
	// feature active
	boolean FeatureActive = false;
	
	// the payline positions
	byte Paylines[];
	// the payline button images
	CSEImage PaylineButtons[];
	
	//=================================================================================================
	// CheckLeftPaylineButtons(): Handle clicking on mouse on left paylines area
	//=================================================================================================
	void CheckLeftPaylineButtons( TPoint mouse, boolean autocheck )
	{
		// Payline previews only work while the spin button is active and no feature is running. A
		// click during a spin or a feature is ignored, so the reel highlights are never replaced
		// mid-play.
		if ( spinButton.IsActive() && !FeatureActive )
		{
			// check each left payline button area
			for ( int i = 0; i < 13; i++)
			{
				// make rectangle from payline area
				TRect buttonRect = new TRect(0, PaylineButtonsArea[i].y - 129, 37, 29);
				// get the rightmost and lowermost coordinates into position
				buttonRect.x2 += buttonRect.x1;
				// Turns the (x, y, width, height) values into corner coordinates so Contains tests
				// the real 37x29 area. Example: a payline at y 200 gives a test box from (0, 71)
				// to (37, 100).
				buttonRect.y2 += buttonRect.y1;
				// is the mouse inside it?
				if ( buttonRect.Contains(mouse) )
				{
					// then first clear existent highlights
					reelSet.NoHighlights();
					// highlight the payline in the reel set
					reelSet.HighlightPayline(Paylines[i]);
					// be done
					return;
				}
			}
		}
	}

	//=================================================================================================
	// CheckRightPaylineButtons(): Handle clicking on mouse on right paylines area
	//=================================================================================================
	void CheckRightPaylineButtons( TPoint mouse, boolean autocheck )
	{
		// Same rule as on the left side. Indexes 13 to 25 are the right-hand paylines, matched one
		// to one with Paylines[i].
		if ( spinButton.IsActive() && !FeatureActive )
		{
			// check each right payline button area
			for ( int i = 13; i < 26; i++)
			{
				// make rectangle from payline area
				TRect buttonRect = new TRect(0, PaylineButtonsArea[i].y - 129, 37, 29);
				// get the rightmost and lowermost coordinates into position
				buttonRect.x2 += buttonRect.x1;
				// Same conversion from width and height to corner coordinates as on the left side.
				// The y offset of 129 matches the top of the right clicker, which starts at y 129.
				buttonRect.y2 += buttonRect.y1;
				// is the mouse inside it?
				if ( buttonRect.Contains(mouse) )
				{
					// then first clear existent highlights
					reelSet.NoHighlights();
					// highlight the payline in the reel set
					reelSet.HighlightPayline(Paylines[i]);
					// be done
					return;
				}
			}
		}
	}
	
	//=================================================================================================
	// InitializePaylineButtons(): Create payline buttons and quickfire areas
	//=================================================================================================
	void InitializePaylineButtons()
	{
		// load paylines texture
		CSETexture paylineTexture = CSETexture.Get("graphics/paylinebuttons.png");
		// create left buttons
		for (int i = 0; i < 13; i++)
		{
			// create games window with a dummy image
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons" + i, new CSEImage(paylineTexture,0,0,false), true);
			// place the image in the correct position
			PaylineButtons[i].SetBounds(0, PaylineButtonsArea[i].y, 49, 29);
			// reset coordinates to make this sub image
			PaylineButtons[i].SetSubRect(true, 0.0f, 0.5f * (PaylineButtonsArea[i].y - 123), 24.0f, 0.5f * (PaylineButtonsArea[i].y - 94) );
		}
		// fix special buttons
		PaylineButtons[1].SetBounds(0, PaylineButtonsArea[1].y - 7, 49, 36);
		// Button 1 is drawn 36 pixels tall from 7 pixels higher, and it takes the top 18 rows of
		// the texture instead of the formula slice.
		PaylineButtons[1].SetSubRect(true, 0.0f, 0.0f, 24.0f, 18.0f);
		PaylineButtons[2].SetBounds(0, PaylineButtonsArea[2].y - 0, 49, 36);
		// Button 2 is also 36 pixels tall but keeps its y. Its slice, rows 177 to 195, is set
		// directly.
		PaylineButtons[2].SetSubRect(true, 0.0f, 177.0f, 24.0f, 195.0f);
		// create right buttons
		for (int i = 13; i < 26; i++)
		{
			// create games window with a dummy image
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons" + i, new CSEImage(paylineTexture,0,0,false), true);
			// place the image in the correct position
			PaylineButtons[i].SetBounds(751, PaylineButtonsArea[i].y, 49, 29);
			// reset coordinates to make this sub image
			PaylineButtons[i].SetSubRect(true, 24.0f, 0.5f * (PaylineButtonsArea[i].y - 123), 48.0f, 0.5f * (PaylineButtonsArea[i].y - 94) );
		}
		// fix special buttons
		PaylineButtons[19].SetBounds(751, PaylineButtonsArea[19].y - 7, 49, 36);
		// This mirrors left button 1 on the right half of the texture, columns 24 to 48.
		PaylineButtons[19].SetSubRect(true, 24.0f, 0.0f, 48.0f, 18.0f);
		// This mirrors left button 2 on the right side, using the same rows 177 to 195.
		PaylineButtons[24].SetBounds(751, PaylineButtonsArea[24].y - 0, 49, 36);
		PaylineButtons[24].SetSubRect(true, 24.0f, 177.0f, 48.0f, 195.0f);
		// create the payline quickfire clickers
		CSEButton leftButtons = new CSEButton();
		// A single 37x377 clicker covers all 13 left paylines. CheckLeftPaylineButtons then works
		// out which one was hit, testing a 37x29 box at x 0 to 37 for each line.
		leftButtons.SetBounds(6, 129, 37, 377);
		leftButtons.SetonMouseDown(new SECore.CSEMouseEvent() {
            public void Process(TPoint mouse, boolean autocheck) {
            	CheckLeftPaylineButtons(mouse, autocheck);
            }
        });
		// create the right clickers
		CSEButton rightButtons = new CSEButton();
		rightButtons.SetBounds(758, 129, 37, 377);
		rightButtons.SetonMouseDown(new SECore.CSEMouseEvent() {
            public void Process(TPoint mouse, boolean autocheck) {
            	CheckRightPaylineButtons(mouse, autocheck);
            }
        });
		// adopt left clicking buttons
		SECore.AdoptChild(leftButtons);
		// adopt right clicking buttons
		SECore.AdoptChild(rightButtons);
		// make the reels topmost
		reelSet.BringToFront();
	}
	
	//=================================================================================================
	// InitializeGameButton(): Set up a game button's graphic and image states
	//=================================================================================================
	void InitializeGameButton( CSEButton button, String imageFile, int imageHeight )
	{
		// set the button graphic
		button.SetGraphic(CSETexture.Get(imageFile));
		// Pattern height splits the texture into stacked frames. Frame 0 is normal and mouse-over,
		// frame 1 is pressed and frame 2 is disabled, so each image needs at least three frames of
		// this height.
		button.GetImageSet().SetPatternHeight(imageHeight);
		// set button image data
		button.SetNormalID(0);
		button.SetMouseoverID(0);
		button.SetMousedownID(1);
		button.SetDisabledID(2);
	}
	
	//=================================================================================================
	// LoadGameScreen(): Load and initialize the items that will go in the game screen
	//=================================================================================================
	void LoadGameScreen()
	{
		// create the buttons image
		ButtonsImage = SECore.CREATE_ORPHAN_GAME_WINDOW("ButtonsImage", new CSEImage( CSETexture.Get("graphics/buttons-back.png"))); 
		ButtonsImage.SetBounds(0, 510, 800, 90);
		// create the bet button
		betUpButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betUpButton", new CSEButton());
		InitializeGameButton(betUpButton,"graphics/buttons-betup.png", 43);
		// create the other bet button
		betDownButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betDownButton", new CSEButton());
		InitializeGameButton(betDownButton,"graphics/buttons-betdown.png", 43);
		// create add credits button
		bankButton = SECore.CREATE_ORPHAN_GAME_WINDOW("bankButton", new CSEButton());
		bankButton.SetonClick(new SECore.CSEEvent()
		{
			public void Process()
			{
				OptionsClick();
			}
		});
		// create bank my wins button
		BankMyWins = SECore.CREATE_ORPHAN_GAME_WINDOW("BankMyWins", new CSEButton());
		// set bet up click handler
		betUpButton.SetonClick(new SECore.CSEEvent()
		{
			public void Process()
			{
				Bet100Click();
			}
		});
		// set bet down click handler
		betDownButton.SetonClick(new SECore.CSEEvent()
		{
			public void Process()
			{
				Bet10Click();
			}
		});
		// now set bet up and down click handlers
		switch ((int)BetAmount[CurrentPlayerID])
		{
			case 5:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet200Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet10Click();
					}
				});
				break;
			case 20:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet500Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet100Click();
					}
				});
				break;
			case 100:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet1000Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet200Click();
					}
				});
				break;
			case 200:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet1500Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet500Click();
					}
				});
				break;
			case 300:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet2000Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet1000Click();
					}
				});
				break;
			case 400:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet2500Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet1500Click();
					}
				});
				break;
			case 500:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet2500Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet2000Click();
					}
				});
				break;
			default:
				break;
		}
		// check to see if bet up and down buttons should be active
		if (BetAmount[CurrentPlayerID] < 500)
			betUpButton.SetActive();
		else
			betUpButton.SetActive(false);
		// A bet of 0, the FULL_ZERO starting value, also disables bet down.
		if (BetAmount[CurrentPlayerID] > 1)
			betDownButton.SetActive();
		else
			betDownButton.SetActive(false);
		// load the insta wins button
		CountWins = SECore.CREATE_ORPHAN_GAME_WINDOW("CountWins", new CSEButton());
		CountWins.SetonClick(new SECore.CSEEvent() {
			public void Process()
			{
				InstaCountWins();
			}
		});
		// create the gamble button
		gambleButton = SECore.CREATE_ORPHAN_GAME_WINDOW("gambleButton", new CSEButton());
		gambleButton.SetonClick(new SECore.CSEEvent()
			{
				public void Process()
				{
					GambleClick();
				}
			});
		InitializeGameButton(gambleButton,"graphics/buttons-gamble.png", 43);
		// Gamble and roulette start disabled. Other code must enable them once there is a win to
		// risk.
		gambleButton.SetActive(false);
		// load the roulette button
		rouletteButton = SECore.CREATE_ORPHAN_GAME_WINDOW("rouletteButton", new CSEButton() );
		rouletteButton.SetonClick(new SECore.CSEEvent()
			{
				public void Process()
				{
					RouletteClick();
				}
			});
		InitializeGameButton(rouletteButton,"graphics/buttons-roulette.png", 43);
		rouletteButton.SetActive(false);
		// load the autoplay button
		autoplayButton = SECore.CREATE_ORPHAN_GAME_WINDOW("autoplayButton", new CSEButton() );
		autoplayButton.SetonClick(new SECore.CSEEvent()
			{
				public void Process()
				{
					AutoplayClick();
				}
			});
		InitializeGameButton(autoplayButton,"graphics/buttons-autoplay.png", 43);
		// create the spin button
		spinButton = SECore.CREATE_ORPHAN_GAME_WINDOW("spinButton", new CSEButton() );
		spinButton.SetonClick(new SECore.CSEEvent()
			{
				public void Process()
				{
					SpinClick();
				}
			});
		InitializeGameButton(spinButton,"graphics/buttons-spin.png", 52);
		// create the quit button
		quitButton = SECore.CREATE_ORPHAN_GAME_WINDOW("quitButton", new CSEButton() );
		quitButton.SetonClick(new SECore.CSEEvent()
			{
				public void Process()
				{
					ExitClick();
				}
			});
		InitializeGameButton(quitButton,"graphics/buttons-menu.png", 52);
		// position the objects correctly
		gambleButton.SetBounds(44, 516, 161, 86);
		rouletteButton.SetBounds(192, 516, 161, 86);
		autoplayButton.SetBounds(341, 516, 161, 86);
		betUpButton.SetBounds(562, 516, 87, 86);
		betDownButton.SetBounds(489, 516, 87, 86);
		spinButton.SetBounds(635, 508, 166, 103);
		quitButton.SetBounds(-6, 502, 63, 104);
		bankButton.SetBoundsRect(0, 0, 100, 100);
		BankMyWins.SetBoundsRect(ItemSize.BalanceRect.x1, ItemSize.BalanceRect.y1, ItemSize.BalanceRect.x2, ItemSize.BalanceRect.y2);
		CountWins.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1, ItemSize.WinRect.x2, ItemSize.WinRect.y2);
		// enable the reelset
		reelSet.Enable();
		// Bring the reels to the front again so they sit above the buttons created in this method.
		reelSet.BringToFront();
	}
	
	//=================================================================================================
	// HideGameRules(): Clean up the dialog displaying game rules, if present
	//=================================================================================================
	void HideGameRules()
	{
		// play button press
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// unshow the rules
		RulesDialog.PopOut();
		// Clearing the reference lets the IsChild checks elsewhere treat the rules dialog as gone.
		RulesDialog = null;
		if (SECore.IsChild(FreeGamesRules))
		{
			FreeGamesRules.PopOut();
			FreeGamesRules = null;
		}
		// The paytable is popped out only when it is still a child and still enabled. This way it
		// is not popped out twice.
		if (SECore.IsChild(PaytableDialog))
			if (PaytableDialog.IsEnabled())
				PaytableDialog.PopOut();
	}

	//=================================================================================================
	// HelpClick(): Handler that shows game rules
	//=================================================================================================
	void HelpClick()
	{
		// Any underlying dialog stops being opaque, so the new rules dialog is the only opaque
		// layer.
		if (SECore.IsChild(PaytableDialog))
		{
			PaytableDialog.SetBecomeOpaque(false);
			PaytableDialog.SetOpaque(false);
		}
		if (SECore.IsChild(FreeGamesRules))
		{
			FreeGamesRules.SetBecomeOpaque(false);
			FreeGamesRules.SetOpaque(false);
		}
		// dispose of previous dialog if still present
		if (SECore.IsChild(RulesDialog))
		{
			// The old rules dialog is destroyed before a new one is made. Repeated clicks from the
			// other dialogs' hotspots then do not stack copies.
			SECore.DestroyGameWindow(RulesDialog);
			RulesDialog = null;
		}
		// play button sound
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// show a dialog with rules
		RulesDialog = new CSESlicedDialog();
		RulesDialog.SetBecomeOpaque(true);
		CSEImage rulesBackground = new CSEImage(CSETexture.Get("graphics/rules.jpg"));
		rulesBackground.SetBounds(0, 0, 800, 600);
		// register handler to close rules
		TRect hotspot1 = new TRect(557, 536, 739, 571);
		rulesBackground.AddHotspot(hotspot1, new SECore.CSEEvent()
		{
			public void Process()
			{
				HideGameRules();
			}
		});
		// then add handler for free games rules
		TRect hotspot2 = new TRect(372, 536, 552, 571);
		rulesBackground.AddHotspot(hotspot2, new SECore.CSEEvent()
		{
			public void Process()
			{
				FreeGamesRulesClick();
			}
		});
		// then register handler for paytable
		TRect hotspot3 = new TRect(255, 536, 364, 571);
		rulesBackground.AddHotspot(hotspot3, new SECore.CSEEvent()
		{
			public void Process()
			{
				PaytableClick();
			}
		});
		// The dialog is adopted into the core before its bounds and children are set, and it pops
		// in last.
		SECore.AdoptChild(RulesDialog);
		RulesDialog.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
		RulesDialog.SetBounds(0, 0, 800, 600);
		RulesDialog.AdoptChild(rulesBackground);
		RulesDialog.PopIn();
		RulesDialog.BringToFront();
	}

	//=================================================================================================
	// HideFreeGamesRules(): Clean up the dialog displaying free games rules, if present
	//=================================================================================================
	void HideFreeGamesRules()
	{
		// play button press
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// unshow the rules
		FreeGamesRules.PopOut();
		// The free games dialog both pops out and fades out, matching PopIn and FadeIn in
		// FreeGamesRulesClick. Its reference is left set, and the next FreeGamesRulesClick
		// destroys it.
		FreeGamesRules.FadeOut();
		if (SECore.IsChild(RulesDialog))
		{
			RulesDialog.PopOut();
			RulesDialog = null;
		}
		if (SECore.IsChild(PaytableDialog))
			if (PaytableDialog.IsEnabled())
				PaytableDialog.PopOut();
	}
	
	//=================================================================================================
	// FreeGamesRulesClick(): Handler that shows the rules for free games accumulation
	//=================================================================================================
	void FreeGamesRulesClick()
	{
		if (SECore.IsChild(RulesDialog))
		{
			RulesDialog.SetBecomeOpaque(false);
			RulesDialog.SetOpaque(false);
		}
		if (SECore.IsChild(PaytableDialog))
		{
			PaytableDialog.SetBecomeOpaque(false);
			PaytableDialog.SetOpaque(false);
		}
		// dispose of previous dialog if still present
		if (SECore.IsChild(FreeGamesRules))
		{
			// Destroy any earlier instance so that only one free games dialog exists at a time.
			SECore.DestroyGameWindow(FreeGamesRules);
			FreeGamesRules = null;
		}
		// play button sound
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// show a dialog with rules
		FreeGamesRules = SECore.CREATE_GAME_WINDOW("FreeGamesRules",new CSEDialog(true), true);
		FreeGamesRules.SetModal(true);
		FreeGamesRules.SetBecomeOpaque(true);
		// The dialog is set to auto delete, which is why HideFreeGamesRules does not destroy it
		// directly.
		FreeGamesRules.SetAutoDelete();
		CSEImage rulesBackground = new CSEImage(CSETexture.Get("graphics/howtoplay-feature-rules-9c.jpg"));
		rulesBackground.SetBounds(0, 0, 800, 600);
		// register handler to close rules
		TRect hotspot1 = new TRect(424, 536, 606, 572);
		rulesBackground.AddHotspot(hotspot1, new SECore.CSEEvent()
		{
			public void Process()
			{
				HideFreeGamesRules();
			}
		});
		// then add handler for game rules
		TRect hotspot2 = new TRect(291, 536, 416, 572);
		rulesBackground.AddHotspot(hotspot2, new SECore.CSEEvent()
		{
			public void Process()
			{
				HelpClick();
			}
		});
		// then register handler for paytable
		TRect hotspot3 = new TRect(174, 536, 283, 572);
		rulesBackground.AddHotspot(hotspot3, new SECore.CSEEvent()
		{
			public void Process()
			{
				PaytableClick();
			}
		});
		
		FreeGamesRules.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		FreeGamesRules.SetTargetCoordinate(0f);
		// The dialog starts one screen height above the view, at y -600, and slides top to bottom
		// to its target y of 0.
		FreeGamesRules.SetBounds(0, -600, 800, 600);
		FreeGamesRules.AdoptChild(rulesBackground);
		FreeGamesRules.SetPopupSpeed(35);
		FreeGamesRules.PopIn();
		FreeGamesRules.FadeIn();
		FreeGamesRules.BringToFront();
	}

	//=================================================================================================
	// InitializeGameMenu(): Final initialization to enter game - adopt and refresh objects
	//=================================================================================================
	void InitializeGameMenu()
	{
		// adopt buttons
		SECore.AdoptChild(ButtonsImage);
		SECore.AdoptChild(betUpButton);
		SECore.AdoptChild(betDownButton);
		SECore.AdoptChild(bankButton);
		SECore.AdoptChild(BankMyWins);
		SECore.AdoptChild(CountWins);
		SECore.AdoptChild(gambleButton);
		SECore.AdoptChild(rouletteButton);
		SECore.AdoptChild(autoplayButton);
		SECore.AdoptChild(spinButton);
		SECore.AdoptChild(quitButton);
		// finally adopt labels on background
		background.AdoptChild(BetLabel);
		background.AdoptChild(WinningsCounter);
		background.AdoptChild(ScoreLabel);
		background.AdoptChild(FreeGamesLabel);
		// create and adopt the global timer
		GameTimer = new CSETimer();
		GameTimer.SetOnTickEvent(new SECore.CSEEvent()
        	{
        		public void Process()
            {
            	GameTimerTick();
            }
        });
		SECore.AdoptChild(GameTimer);
		// destroy the flying parrot
		SECore.DestroyGameWindow(FlyingParrot);
		FlyingParrot = null;
	}

	//=================================================================================================
	// HideOptionsScreen(): Save and delete options dialog
	//=================================================================================================
	void HideOptionsScreen()
	{
		// play button sound
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// save game settings
		SaveGameData(false, true);
		// destroy the options dialog
		OptionsScreen.PopOut();
		// Dropping the reference after PopOut marks the options screen as closed. Settings are
		// saved first, so the saved state comes from the checkboxes as they were at that moment.
		OptionsScreen = null;
	}
	
	//=================================================================================================
	// WinCounterOnClick(): Handle checkbox click for the win counter
	//=================================================================================================
	void WinCounterOnClick()
	{
		// play button sound
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// set value in array
		winCounterOn[CurrentPlayerID] = WinCounterOn.GetChecked();
	}

	//=================================================================================================
	// Play5ReelClick(): Use 5 reels
	//=================================================================================================
	void Play5ReelClick()
	{
		// Reel count can only change when the reels are disabled or stopped. A click during a spin
		// does nothing.
		if (!reelSet.IsEnabled() || (reelSet.IsEnabled() && !reelSet.Running()))
		{
			// play button sound
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			if (Play5Reel.GetChecked())
			{
				Set5Reels();
				reelCount[CurrentPlayerID] = 5;
				Play6Reel.SetChecked(false);
			}
			else
			{
				// switch to 6 reels instead
				Play6Reel.SetChecked(true);
				// Unchecking 5 reels switches to 6 reels, so one of the two options is always
				// chosen.
				Play6ReelClick();
			}
		}
	}

	//=================================================================================================
	// Play6ReelClick(): Use 6 reels
	//=================================================================================================
	void Play6ReelClick()
	{
		if (!reelSet.IsEnabled() || (reelSet.IsEnabled() && !reelSet.Running()))
		{
			// play button sound
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			if (Play6Reel.GetChecked())
			{
				Set6Reels();
				reelCount[CurrentPlayerID] = 6;
				Play5Reel.SetChecked(false);
			}
			else
			{
				// switch to 5 reels instead
				Play5Reel.SetChecked(true);
				// Unchecking 6 reels falls back to 5 reels. This call runs after Play5Reel has
				// been checked, so the two methods cannot keep calling each other.
				Play5ReelClick();
			}
		}
	}

	//=================================================================================================
	// BankMyWinsClick(): Bank current credits and reset score to the standard stake
	//=================================================================================================
	void BankMyWinsClick()
	{
		// update bank balance
		BankBalance[CurrentPlayerID] += Score[CurrentPlayerID];
		// get standard bet
		Score[CurrentPlayerID] = 10 * BetAmount[CurrentPlayerID];
		// decrement bank balance
		BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID];
		// update display if the main menu timer is not active
		if (!SECore.IsChild(MainMenuTimer))
			ScoreLabel.SetCaption(Score[CurrentPlayerID]);
		// play button sound
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// play borrow cash sound
		SESound.PlaySoundFX("sounds/borrowcash.ogg");
	}
	
	//=================================================================================================
	// InstaCountWins(): Count winning credits right now
	//=================================================================================================
	void InstaCountWins()
	{
		// This jumps the counter straight to its target and skips the count-up animation.
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
	}
}
