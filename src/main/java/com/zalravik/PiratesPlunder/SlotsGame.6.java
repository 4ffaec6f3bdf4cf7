package com.zalravik.PiratesPlunder;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.CSEWindowSpider;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TWindow;

/**
 * Holds the menu, boat race and splash screens. The per-player arrays are indexed by
 * CurrentPlayerID, so that ID must stay below their length (ten entries for Score).
 */
public class SlotsGame {

    long CurrentFeatureSpins;

    CSEFont VerdanaMed;
    //-- Main Menu --------------
    CSELabel	      versionLabel			 = null;
    CSEReelSet    	  reelSet 				 = null;
    CSEImage      	  background     		 = null;
    CSEDialog     	  BackgroundFadeDialog 	 = null;
    CSEImage      	  BackgroundFadeImage  	 = null;
    CSEButton     	  playButton    		 = null;
    CSEButton     	  optionsButton			 = null;
    CSEButton     	  highScoresButton		 = null;
    CSEButton     	  helpButton			 = null;
    CSEButton     	  paytableButton	 	 = null;
    CSESlicedDialog   SlicedDialog	 		 = null;
    CSESlicedDialog   RulesDialog			 = null;
    CSEDialog		  FreeGamesRules		 = null;
    CSEDialog		  RouletteDialog		 = null;
    CSEDialog		  DoubleUpDialog		 = null;
    CSEDialog		  PauseDialog			 = null;
	CSELabel		  PauseLabel			 = null;
	CSELabel		  PauseText				 = null;
	CSEImage		  PauseBack			     = null;
    CSEImage	  	  GameLogo				 = null;
    CSEImage	  	  CompleteIndicator		 = null;
    CSELabel		  JackpotLabel	         = null;
    CSETimer	      GameTimer			     = null;

    CSETimer		  MainMenuTimer		     = null;

    CSETileDialog     BoatRaceDialog                = null;
    boolean                   RaceStarted;
    boolean                   RaceStoped;

    CSEDialog         BoatRulesDialog               = null;

    CSEImage		  BoatRaceCannon			 = null;
    CSEImage		  FlyingParrot				 = null;

    int CurrentPlayerID     = 0;

    /**
     * Each of the ten player slots starts with a balance of 1000.
     */
    float[] Score 	        = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
    float[] SessionWins     = FULL_ZERO();

    long[]  FeaturesPlayed	= FULL_ZERO_LONG();
    long[]  AverageFeatureSpins   = FULL_ZERO_LONG();

    boolean FeatureActive 	= false;

    SECore.FloatPtr Winnings   = new SECore.FloatPtr (0);

    int validPaylineCount = 0;

    //Plunder
    float PlunderJackpot = 100000;

    boolean StartupSlices = true;

    CSEImage[]	CannonBalls;
    CSEImage[]  Ships;
    CSEImage    ShipSelection;
    CSEImage    FiredBall;
    CSELabel    LootLabel;
    CSEImage    RedSpot;

    CSEImage	splash2;
    CSEButton	splashBtn;


    /**
     * Builds and shows the boat race screen. Ships must hold at least 5 entries and CannonBalls at
     * least 3, since both are filled by index here.
     */
    void TriggerBoatRace(){
		SECore.CSEEvent TempEvent;

		// The main game timer is held off so it does not tick while the race runs.
		GameTimer.Disable();

		String boatRaceMusic = "music/plunder_feature_background_loop.ogg";
		SESound.PlayMusic(boatRaceMusic);

		SESound.PlaySoundFX( "sounds/cannon_blast_cs.ogg" );

		// RedSpot is cleared at the start of every race.
		RedSpot = null;
		BoatRaceDialog = SECore.CREATE_GAME_WINDOW("BoatRaceDialog", new CSETileDialog(), true);
		BoatRaceDialog.SetBecomeOpaque(true);
		TempEvent = new SECore.CSEEvent() {
			@Override
			public void Process() { StopPlunderMusic(); }
        };
        // When the race dialog's timer expires, the race music is stopped.
        BoatRaceDialog.SetOnTimerExpire(TempEvent);
		BoatRaceDialog.SetBounds(0, 0, 800, 600);
		BoatRaceDialog.SetNumberOfTiles(20, 15);
		BoatRaceDialog.SetTileDirection(CSETileDialog.TileDirection.Tile_TopLeftToBottomRight);

		//Add Background
		CSEImage BackgroundImage = new CSEImage(CSETexture.Get("graphics/race_water.jpg"), 85, 64);
		BoatRaceDialog.AdoptChild(BackgroundImage);
		BackgroundImage.SetBounds(0, 0, 800, 600);
		BackgroundImage.SetTiles(4,4);
		BackgroundImage.SetAnimation(true);

		//Add Hotspot
		CSEButton BackgroundButton = new CSEButton();
		BoatRaceDialog.AdoptChild(BackgroundButton);
		// This invisible button covers the water area and drives the cannon: hovering aims it,
		// pressing prepares it and releasing fires.
		BackgroundButton.SetBounds(55, 55, 718, 437);
        BackgroundButton.SetonMouseOver(new SECore.CSEMouseOverEvent() {
			@Override
			public void Process(TPoint p) { UpdateCannon(p); }
		});
		BackgroundButton.SetonMouseDown(new SECore.CSEMouseEvent() {
			@Override
			public void Process (TPoint p, boolean handled) { PrepareCannon(p, handled); }
		});
		BackgroundButton.SetonMouseUp(new SECore.CSEMouseEvent() {
			@Override
			public void Process(TPoint p, boolean handled) { ShootCannon(p, handled); }
		});

		//Add Finish Line
		CSEImage FinishLine = new CSEImage(CSETexture.Get("graphics/dotline.png"));
		BoatRaceDialog.AdoptChild(FinishLine);
		FinishLine.SetBounds(720,  15, 40, 482);

		final CSETexture BallTexture = CSETexture.Get("graphics/cannon_ball.png");
		CSETexture ShipTexture = CSETexture.Get("graphics/ship_move.png");
		int i;
		for ( i=0;i<5;i++ )
		{
			Ships[i] = new CSEImage(ShipTexture, 60, 37, false);
			BoatRaceDialog.AdoptChild(Ships[i]);
			Ships[i].SetAnimation(true);
		}
		// The hotspot rectangles below are given relative to this image, which sits at x = 40 and
		// spans the full height.
		ShipSelection = new CSEImage(null, 0, 0, true);
		BoatRaceDialog.AdoptChild(ShipSelection);
		ShipSelection.SetBounds(40, 0, 132, 600);
		Ships[0].SetBounds(40, 39, 132, 80);
		Ships[1].SetBounds(40, 115, 132, 80);
		Ships[2].SetBounds(40, 191, 132, 80);
		Ships[3].SetBounds(40, 266, 132, 80);
		Ships[4].SetBounds(40, 341, 132, 80);
		TRect Ship1Rect = new TRect(0, 39, 132, 80);
		ShipSelection.AddHotspot(Ship1Rect, new SECore.CSEEvent() {
			@Override
			public void Process() { ChooseBoat(0);}
		});
		TRect Ship2Rect = new TRect(0, 115, 132, 195);
		ShipSelection.AddHotspot(Ship2Rect, new SECore.CSEEvent(){
			@Override
			public void Process() { ChooseBoat(1);}
		});
		TRect Ship3Rect = new TRect(0, 191, 132, 271);
		ShipSelection.AddHotspot(Ship3Rect, new SECore.CSEEvent(){
			@Override
			public void Process() { ChooseBoat(2);}
		});
		TRect Ship4Rect = new TRect(0, 266, 132, 346);
		ShipSelection.AddHotspot(Ship4Rect, new SECore.CSEEvent(){
			@Override
			public void Process() { ChooseBoat(3);}
		});
		TRect Ship5Rect = new TRect(0, 341, 132, 421);
		ShipSelection.AddHotspot(Ship5Rect, new SECore.CSEEvent(){
			@Override
			public void Process() { ChooseBoat(4);}
		});

		// The fired ball stays disabled until a shot is taken.
		FiredBall = new CSEImage(BallTexture);
		BoatRaceDialog.AdoptChild(FiredBall);
		FiredBall.Disable();

		//Add Frame
		CSEImage FrameImage = new CSEImage(CSETexture.Get("graphics/race_frame.png"), 0, 0, false);
		BoatRaceDialog.AdoptChild(FrameImage);
		FrameImage.SetBounds(0, 0, 800, 600);

		//Add Plunder' Jackpot Label
		PlunderJackpot = 100000;
		LootLabel = new CSELabel();
		LootLabel.SetCaptionAutoFormat(true);
		LootLabel.SetFont(VerdanaMed, 28);
		LootLabel.SetDigitCount(0);
		LootLabel.SetBoundsRect(628, 555, 761, 583);
		LootLabel.SetAlignment(CSEFont.Text_AlignCenter);
		BoatRaceDialog.AdoptChild(LootLabel);
		LootLabel.SetCaption("100000");

		//Add Ammunition
		for ( i=0;i<3;i++ )
		{
			CannonBalls[i] = new CSEImage(BallTexture);
			BoatRaceDialog.AdoptChild(CannonBalls[i]);
		}
		CannonBalls[0].SetBounds(532, 528, 40, 40);
		CannonBalls[1].SetBounds(575, 528, 40, 40);
		CannonBalls[2].SetBounds(554, 560, 40, 40);

		//Add Cannon
		BoatRaceCannon = new CSEImage(CSETexture.Get("graphics/cannon_fire.png"), 51, 128, false);
		BoatRaceDialog.AdoptChild(BoatRaceCannon);
		BoatRaceCannon.SetBounds(338, 359, 120, 300);

		CSETimer ImageTimer = new CSETimer();
		BoatRaceDialog.AdoptChild(ImageTimer);
		// The interval of 1 makes the race tick on every timer step.
		ImageTimer.SetInterval(1);
		TempEvent = new SECore.CSEEvent() {
			@Override
			public void Process() { OnBoatRaceTimerTick(); }
		};
		ImageTimer.SetOnTickEvent(TempEvent);

		BoatRulesDialog = new CSEDialog(true);
		BoatRaceDialog.AdoptChild(BoatRulesDialog);
		// The rules panel starts off screen at x = 1373 and slides right to left until it reaches
		// x = 175. The rules sound plays when it bounces back.
		BoatRulesDialog.SetBounds(1373, 40, 573, 435);
		BoatRulesDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_RightToLeft);
		BoatRulesDialog.SetTargetCoordinate(175);
		BoatRulesDialog.SetPopupSpeed(30);
		TempEvent = new SECore.CSEEvent() {
			@Override
			public void Process() { PlayRaceRulesSound(); }
		};
		BoatRulesDialog.SetOnBounceBack(TempEvent);
		CSEImage RulesImage = new CSEImage(CSETexture.Get("graphics/race_rules.png"));
		BoatRulesDialog.AdoptChild(RulesImage);
		RulesImage.SetBounds(0, 0, 573, 435);

		// The race dialog pops in first, then the rules panel that it contains.
		BoatRaceDialog.PopIn();

		BoatRulesDialog.PopIn();
		BoatRulesDialog.FadeIn();

		// Both race flags are reset so a new race always starts out not started and not stopped.
		RaceStarted = false;
		RaceStoped = false;
		SECore.ResetActivityTimer();
	}

    /**
     * This reverses ShowSplash2: the opaque flag is dropped and the menu timer is resumed before
     * the window is destroyed.
     */
    void CloseSplash2() {
		splash2.SetOpaque(false);
		MainMenuTimer.Enable();
		SECore.DestroyGameWindow(splash2);
		splash2 = null;
	}

	void ShowSplash2() {

		splash2 = SECore.CREATE_GAME_WINDOW("splash2",new CSEImage(CSETexture.Get("graphics/gamewarningscreen.jpg")), true);
		splash2.SetBounds(0, 0, 800, 600);
		splash2.AddHotspot(ItemSize.splash2Rect, new SECore.CSEEvent() {
			@Override
			public void Process() { CloseSplash2();}
		});
		splash2.SetOpaque(true);
		// The menu timer is paused while the warning screen is shown.
		MainMenuTimer.Disable();
	}

	void InitializeMainMenu(){
	   SECore.ResetActivityTimer();

	   // The logo and completion indicator from an earlier screen are destroyed before the menu is
	   // built.
	   SECore.DestroyGameWindow(GameLogo);
	   SECore.DestroyGameWindow(CompleteIndicator);
	   GameLogo = null;
	   CompleteIndicator = null;

	   // - Background ----------------------------------------------------------
	   background = SECore.CREATE_ORPHAN_GAME_WINDOW("background", new CSEImage(CSETexture.Get("graphics/mainback.jpg"), 0, 0, false));
	   background.SetBounds(0, 0, 800, 600);
	   SECore.AdoptChild(background,true);

	   // - Background Fade -----------------------------------------------------
	   BackgroundFadeImage = SECore.CREATE_ORPHAN_GAME_WINDOW("BackgroundFadeImage", new CSEImage(null, 0, 0, false));
	   BackgroundFadeImage.SetBounds(0, 0, 800, 600);

	   BackgroundFadeDialog = new CSEDialog();
	   BackgroundFadeDialog.SetBounds(0, 0, 800, 600);
	   BackgroundFadeDialog.SetFadeSpeed( (float) 0.03 );
	   SECore.AdoptChild(BackgroundFadeDialog);
	   BackgroundFadeDialog.AdoptChild(BackgroundFadeImage);

	   // - Menu Buttons ---------------------------------------------------------
	   playButton = new CSEButton();
	   playButton.SetBounds(467, 251, 222, 56);
	   playButton.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { PlayClick(); }
	   });

	   optionsButton = new CSEButton();
	   optionsButton.SetBounds(467, 331, 222, 56);
	   optionsButton.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { OptionsClick();}
	   });

	   highScoresButton = new CSEButton();
	   highScoresButton.SetBounds(467, 415, 222, 56);
	   highScoresButton.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { HighScoresClick(); }
	   });

	   helpButton  = new CSEButton();
	   helpButton.SetBounds(467, 493, 222, 56);
	   helpButton.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { HelpClick(); }
	   });

	   paytableButton  = new CSEButton();
	   paytableButton.SetBoundsRect(84, 500, 251, 557);
	   paytableButton.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { PaytableClick(); }
	   });

	   //-- Version label -------------------------
	   try {
		   versionLabel = new CSELabel("");
		   versionLabel.SetFont(VerdanaMed, 32);
		   versionLabel.SetBounds(35,465,100,32);
		   versionLabel.SetAlignment(CSEFont.Text_AlignLeft);
		   String verText = "v. 9.62";
		   versionLabel.SetCaption(verText);
		   SECore.AdoptChild(versionLabel);
	   }
	   catch(Exception e) {
		   versionLabel = null;
	   }

	   //Flying Parrot
	   FlyingParrot = SECore.CREATE_GAME_WINDOW("FlyingParrot", new CSEImage(CSETexture.Get("graphics/parrot_flying.png"), 80, 60, true), true);
	   FlyingParrot.SetBounds(100, 415, 160, 120);
	   FlyingParrot.SetAnimation(true, true);

	   FeatureActive = false;
	   CSEShape ParrotPath = new CSEShape();
	   SECore.fSegment ParrotSegment = new SECore.fSegment();
	   // The parrot starts at an x between 125 and 575 at the bottom and flies to an x between 460
	   // and 675 higher up.
	   ParrotSegment.Start.x = 125 + SECore.RANDOM(450.0F);
	   ParrotSegment.Start.y = 587;
	   ParrotSegment.End.x = 460 + SECore.RANDOM(215.0F);
	   ParrotSegment.End.y = 274;
	   // The sprite is flipped when the parrot flies left to right, so it faces the way it moves.
	   if ( ParrotSegment.Start.x < ParrotSegment.End.x )
		   FlyingParrot.Flip_X();
	   ParrotPath.AddSegment(ParrotSegment);
	   FlyingParrot.SetTrajectory( ParrotPath, false );
	   FlyingParrot.SetAnimationSpeed( 0.25F );
	   FlyingParrot.SetTrajectorySpeed( 0.0125F );
	   // Each trajectory step calls StopParrot.
	   FlyingParrot.SetOnTrajectoryStep(new SECore.CSEEvent() {
		   @Override
		   public void Process() {
			   StopParrot();
		   }
	   });
	   FlyingParrot.SetOnPaint(new SECore.CSEEvent() {
		   @Override
		   public void Process() {
			   PlayPrettyBirdSound();
		   }
	   });

	   SECore.AdoptChild(playButton, true);
	   SECore.AdoptChild(optionsButton, true);
	   SECore.AdoptChild(highScoresButton, true);
	   SECore.AdoptChild(helpButton, true);
	   SECore.AdoptChild(paytableButton, true);

	   splashBtn = SECore.CREATE_GAME_WINDOW("splashBtn", new CSEButton(CSETexture.Get("graphics/gamewarningbtn.png")), true);

	   // A mouse-down and mouse-over ID of 0 is set for the warning button.
	   splashBtn.SetMousedownID(0);
	   splashBtn.SetMouseoverID(0);

	   splashBtn.SetBoundsRect(ItemSize.gamewarningscreenTrigger.x1, ItemSize.gamewarningscreenTrigger.y1, ItemSize.gamewarningscreenTrigger.x2, ItemSize.gamewarningscreenTrigger.y2);
	   splashBtn.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { ShowSplash2();}
	   });

	   //Pause Dialog
	   PauseDialog = SECore.CREATE_GAME_WINDOW("PauseDialog", new CSEDialog(), true);
	   PauseDialog.SetBounds(200, 250, 400, 100);

	   PauseBack = SECore.CREATE_GAME_WINDOW("PauseBack", new CSEImage(), true);
	   PauseBack.SetBounds(0, 0, 400, 100);
	   PauseBack.SetColor(1.0F,1.0F,1.0F,1.0F);
	   PauseBack.SetBackgroundRect(new TRect(200, 250, 600, 350));
	   PauseBack.SetBackgroundColor(0.6F,0.0F,0.0F,0.0F);

	   PauseLabel = SECore.CREATE_GAME_WINDOW("PauseLabel", new CSELabel(), true);
	   PauseLabel.SetFont(VerdanaMed, 48);
	   PauseLabel.SetBounds(0, 0, 400, 60);
	   PauseLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
	   PauseLabel.SetCaption(SECore.GET_STRING("pauseTitle"));
	   PauseLabel.SetColor(1.0F,1.0F,1.0F,1.0F);
	   PauseLabel.SetCaptionAutoFormat(false);

	   PauseText = SECore.CREATE_GAME_WINDOW("PauseText", new CSELabel(), true);
	   PauseText.SetFont(VerdanaMed, 24);
	   PauseText.SetBounds(0, 50, 400, 50);
	   PauseText.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
	   PauseText.SetCaption(SECore.GET_STRING("pauseText"));
	   PauseText.SetColor(1.0F,1.0F,1.0F,1.0F);
	   PauseText.SetCaptionAutoFormat(false);

	   PauseBack.AdoptChild(PauseLabel);
	   PauseBack.AdoptChild(PauseText);
	   PauseDialog.AdoptChild(PauseBack);
	   // The pause dialog is built disabled and only shown when needed.
	   PauseDialog.Disable();


	   ShowMainMenu();

	   // If the sliced dialog is already on screen, it is kept above the new menu.
	   if ( SECore.IsChild(SlicedDialog) )
		   SlicedDialog.BringToFront();
	}

    void ReturnToMainMenu(){
    	// The swipe handler is cleared before teardown so it can't fire into windows that are
    	// being removed.
    	TPlatform.GetInstance().SetOnSwipeFromRight(null);

	    if ( FeatureActive )
	    {
		   // Running average of spins per feature; FeaturesPlayed already includes the current feature
		   AverageFeatureSpins[CurrentPlayerID] = ( AverageFeatureSpins[CurrentPlayerID] * (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins ) / FeaturesPlayed[CurrentPlayerID];
	    }

	    // Winnings are added to both totals before being cleared. Clearing first would lose this
	    // round's win.
	    Score[CurrentPlayerID] += Winnings.value;
	    SessionWins[CurrentPlayerID] += Winnings.value;
	    Winnings.value = 0;

	    FeatureActive = false;

	    // Global events and audio are stopped before the windows are removed, so no callback or
	    // sound outlives its screen.
	    SECore.EmptyGlobalEvents();
	    SESound.StopAllMusic();
	    SESound.StopAllSounds();

	    RouletteDialog.Disable();
	    DoubleUpDialog.Disable();

	    // Remove the child windows of the screen
	    CSEWindowSpider Spider = new CSEWindowSpider();
	    Spider.Caller = TPlatform.GetInstance().GetWindowManager().GetScreen();
	    Spider.OnProcess = new SECore.CSEWindowEvent() {
		    @Override
		    public void Process(TWindow window, Object caller) {
			    RemoveWindow(window, caller);
		    }
	    };
	    // Every child of the screen is passed to RemoveWindow. The references nulled below point
	    // at windows this pass takes away.
	    TPlatform.GetInstance().GetWindowManager().GetScreen().ForEachChild (Spider, false);

	    reelSet.Disable();

	    FeatureActive = false;
	    validPaylineCount = 0;

	    // These are cleared so later code does not reach timers or labels that belonged to the
	    // removed screen.
	    GameTimer      = null;
	    JackpotLabel   = null;

	    // The menu is rebuilt from scratch, because the window pass above removed the old one.
	    InitializeMainMenu();
    }

    void ShowMainMenu()
    {
		String menuMusic = "music/song1.ogg";
		SESound.StopAllSounds();

		SESound.PlayMusic(menuMusic);

		MainMenuTimer = new CSETimer();
		SECore.CSEEvent TempEvent = new SECore.CSEEvent() {
			@Override
			public void Process() { MainMenuTimerTick(); }
		};
		MainMenuTimer.SetOnTickEvent(TempEvent);
		SECore.AdoptChild(MainMenuTimer);

		CSEDialog MenuFadeIn = new CSEDialog();
		MenuFadeIn.SetBounds(0, 0, 800, 600);
		SECore.AdoptChild(MenuFadeIn);
		MenuFadeIn.FadeBackground(0, 1);
		// The fade overlay expires on its own after an interval of 2000.
		MenuFadeIn.SetAutoExpireInterval(2000);

		// Once the menu has been shown, StartupSlices stays false, and the rules dialogs are
		// dropped so they are built again when needed.
		StartupSlices = false;
		RulesDialog = null; FreeGamesRules = null;
	}

}
