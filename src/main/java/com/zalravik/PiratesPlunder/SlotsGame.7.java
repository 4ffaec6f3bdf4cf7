package com.zalravik.PiratesPlunder;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

import java.io.DataInputStream;

public class SlotsGame {
	//The table font, used in several dialogs
	CSEFont VerdanaBig;
	CSEFont VerdanaMed;
	
	//Labels used within the reel area
	CSELabel versionLabel = null;
	
	//Pointer to the reel area (all animation and winlines)
	CSEReelSet reelSet = null;
	
	//Background image
	CSEImage background = null;
	
	//Dialogs and menus
	CSESlicedDialog RulesDialog = null;
	CSEDialog FreeGamesRules = null;
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog NewHighScoreDialog = null;
	CSEPaytable Paytable = null;
	CSEDialog PaytableDialog = null;
	
	CSEDouble DoubleUp = null;
	
	//This is the roulette animation/game engine
	CSERealRoulette Roulette = null;
	
	//Used during the standard game
	CSETimer GameTimer = null;
	
	//Timer used by the main menu to initialize the game
	CSETimer MainMenuTimer = null;
	
	//General settings parameters
	int CurrentPlayerID = 0;
	
	/**
	 * There is one slot per player, indexed by CurrentPlayerID, so ten players are supported. Each
	 * starts with 1000 credits, and the matching bank balance starts at -1000 to record that loan.
	 */
	float Score[] = {1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f};
	float BankBalance[] = {-1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f};
	
	//Game statistics parameters
	long SessionStartTime[] = FULL_ZERO_LONG();
	long SessionRunningTime[] = FULL_ZERO_LONG();
	long GamesPlayed[] = FULL_ZERO_LONG();
	long FeaturesPlayed[] = FULL_ZERO_LONG();
	long AverageFeatureSpins[] = FULL_ZERO_LONG();
	long LastFeatureSpins[] = FULL_ZERO_LONG();
	float HistoricalWin[] = FULL_ZERO();
	
	//Double-up win/loss trackers
	SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
	SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();
	
	float LargestWin[] = FULL_ZERO();
	float LargestFeatureWin[] = FULL_ZERO();
	
	//The Bet Amounts
	float BetAmount[] = FULL_ZERO();
	
	//Various game flags
	boolean AutoPlay = false;
	boolean ActivateFeature = false;
	boolean FeatureActive = false;
	boolean CanEnable = false;
	int FeatureStep = 0;
    int FeatureStopped = 0;
    boolean FullRandomize = false;
	
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
	float WinMultiplier = 1.0f;
	
	//Reader for the save-file with high scores and double-up statistics
	DataInputStream scoreFile;	
	
	//Number of valid paylines
	int validPaylineCount = 0;
	
	//Jolly Jackpot of the Pirates Plunder game begins at 10,000 credits
	float JollyJackpot = 10000.0f;
	
	//Time stamps for event processing
	long featureStarted = 0;
	
	CSEButton splashBtn;
	
	//Event that plays the second part of the roulette number announcement
    public static class PlayNextSoundPart extends SECore.CSEEvent
    {
		@Override
		public void Process() {
			// Runs 650 ms after the first part of the announcement, when PlayRouletteSounds has
			// registered this event for a two-part number.
			SlotsGame.m.mPlayNextSoundPart();
		}
    };
    
	void InitializePaytable()
	{		
		//Clean up the paytable dialog if necessary
		SECore.DestroyGameWindow(PaytableDialog);
		PaytableDialog = null;
		
		//Declare the Paytable dialog
		Paytable = new CSEPaytable();
		Paytable.SetReelSet(reelSet);
		Paytable.SetBackgroundImage(CSETexture.Get("graphics/paytable.jpg"));
		Paytable.SetFont(VerdanaMed, 24.0f, new TColor32(255,255,255,255));
		Paytable.SetSymbolSize(98, 98);
		Paytable.SetHotspot(400.0f, 526.0f, 553.0f, 562.0f);
		Paytable.SetBounds(0,0,800,600);
		
		//Prepare the dialog itself
		PaytableDialog = SECore.CREATE_GAME_WINDOW("PaytableDialog", new CSEDialog(), true);
		(PaytableDialog).SetBecomeOpaque(true);
		// A y of -600 places the dialog just above the 800x600 screen, so it can slide down into
		// view.
		PaytableDialog.SetBounds(0, -600, 800, 600);
		PaytableDialog.SetPopupSpeed(35);
		PaytableDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		(PaytableDialog).SetModal(true);
				
		Paytable.SetSymbol(5, 406, 96, true, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(8, 190, 96, true, CSEFont.Text_AlignRight);
			
		Paytable.SetSymbol(0, 569, 480, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(2, 569, 395, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(4, 569, 307, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(7, 569, 221, false, CSEFont.Text_AlignRight);
		
		Paytable.SetSymbol(9, 19, 480, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(10, 19, 395, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(11, 19, 307, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(12, 19, 221, false, CSEFont.Text_AlignRight);
		
		(PaytableDialog).AdoptChild(Paytable);
		Paytable.Enable();
		
		(PaytableDialog).Disable();		
		
		// The invisible image sits over the rules button area of the paytable artwork. Its hotspot
		// rectangle is local, and its 148x36 size matches the bounds 243..391 x 526..562.
		CSEImage emptyImage = new CSEImage();
		(PaytableDialog).AdoptChild(emptyImage);
		emptyImage.SetBoundsRect(243, 526, 391, 562);
		TRect rulesRect = new TRect(0,0,148,36); 
		emptyImage.AddHotspot(rulesRect, new SECore.CSEEvent() { @Override
		public void Process() { SlotsGame.this.FreeGamesRulesClick(); }});
		
		// Clicking anywhere else on the paytable closes it.
		Paytable.SetOnClickEvent(new SECore.CSEEvent() { @Override
		public void Process() { SlotsGame.this.RemovePaytable(); }});
	}

	void InitializeDoubleUp()
	{
		//Set up the DoubleUp Dialog
		DoubleUpDialog = new CSEDialog();
		(DoubleUpDialog).SetBecomeOpaque(true);
		DoubleUpDialog.SetBounds(0, -600, 800, 600);
		DoubleUpDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		DoubleUpDialog.SetPopupSpeed(35);
		(DoubleUpDialog).Disable();
		
		DoubleUp =  new CSEDouble();
	    (DoubleUp).SetBackgroundImage(CSETexture.Get("graphics/doubleback.jpg"));
	    DoubleUp.SetTurnHeartsImage(CSETexture.Get("graphics/turn_hearts.png"),85,127);
	    DoubleUp.SetTurnDiamondsImage(CSETexture.Get("graphics/turn_diamonds.png"),85,127);
	    DoubleUp.SetTurnClubsImage(CSETexture.Get("graphics/turn_clubs.png"),85,127);
	    DoubleUp.SetTurnSpadesImage(CSETexture.Get("graphics/turn_spades.png"),85,127);
	    DoubleUp.SetHistoryImage(CSETexture.Get("graphics/history.png"),21,21);
	    DoubleUp.SetNoHistoryImage(CSETexture.Get("graphics/card_small.png"));
	    DoubleUp.SetDisplayRect(new TRect(306, 158, 496, 439));
	    DoubleUp.SetColorWinPosition(new TPoint(15, 50));
	    DoubleUp.SetSuitWinPosition(new TPoint(593, 50));
	    DoubleUp.SetExitImage(new CSETexture(), 80, 0);
		DoubleUp.SetFont(VerdanaMed, 32.0f);
		
		DoubleUp.SetOnDisableEvent(new SECore.CSEEvent() { @Override
		public void Process() { SlotsGame.this.DisableDoubleUp(); }});
	
		//Track double-up wins and losses
		DoubleUp.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID], DoubleupsLost[CurrentPlayerID]);
		
		//Set the locations of sounds
		DoubleUp.SetSounds("sounds/doubleupwon.ogg", "sounds/doubleuplost.ogg", 
							"sounds/buttonpress.ogg", "sounds/chip15.ogg");
		
		//Read the saved double-up results
		try {
		    // If opening or reading fails, scoreFile is set to null so InitializeRoulette skips
		    // all stats loading.
		    scoreFile = new DataInputStream(AppView.GetInstance().getContext().openFileInput("pl-gamedata.dat"));
		    DoubleUp.LoadResultsFromFile(scoreFile);
		} catch (Exception e) { scoreFile = null; }
		
		SECore.AdoptChild(DoubleUpDialog);
		(DoubleUpDialog).AdoptChild(DoubleUp);
		(DoubleUpDialog).Disable();
	}	
	
	/**
	 * Plays only the units part of numbers above 20. For example, 34 plays "4.ogg" and 27 plays
	 * "7.ogg". Numbers of 20 or less and exactly 30 play nothing here, because their single clip
	 * comes from PlayRouletteSounds.
	 */
	void mPlayNextSoundPart() {
		if (Roulette.GetLastNumber() > 30)
			SESound.PlaySoundFX("sounds/voice/" + (Roulette.GetLastNumber()-30) + ".ogg");
		else if (Roulette.GetLastNumber() > 20)
			SESound.PlaySoundFX("sounds/voice/" + (Roulette.GetLastNumber()-20) + ".ogg");
	}
	
	/**
	 * Announces the last roulette number. Numbers up to 20 use one clip. 21 to 29 play "20.ogg"
	 * and then the units clip 650 ms later, and above 30 does the same from "30.ogg". Exactly 30
	 * registers no follow-up, so only "30.ogg" plays.
	 */
	void PlayRouletteSounds()
	{
		// The comparison is >= 30 so that exactly 30 stays in this branch and is not split into a
		// tens part and a units part.
		if (Roulette.GetLastNumber() >= 30) {
			if (Roulette.GetLastNumber() > 30)
				SECore.RegisterGlobalEvent(new SECore.FncPointer<PlayNextSoundPart>() { }.GetInstance(), 650, false);
			SESound.PlaySoundFX("sounds/voice/30.ogg");
		}
		else if (Roulette.GetLastNumber() > 20)
		{
			SECore.RegisterGlobalEvent(new SECore.FncPointer<PlayNextSoundPart>() { }.GetInstance(), 650, false);
			SESound.PlaySoundFX("sounds/voice/20.ogg");
		}
		else
			SESound.PlaySoundFX("sounds/voice/"+Roulette.GetLastNumber()+".ogg");
	}
	
	void InitializeRoulette()
	{
		//Set up the Roulette Dialog
		Roulette = new CSERealRoulette();
		(Roulette).SetBounds(0,0,800,600);
		(Roulette).SetOnSpinEnd(new SECore.CSEEvent() { @Override
		public void Process() { SlotsGame.this.PlayRouletteSounds(); }});
		(Roulette).SetFont(VerdanaMed);
		(Roulette).SetBigFont(VerdanaBig);
		
		(Roulette).SetOnDisableEvent(new SECore.CSEEvent() { @Override
		public void Process() { SlotsGame.this.DisableRoulette(); }});
		
		//Set roulette tracking variables and files
		(Roulette).SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID], DoubleupsLost[CurrentPlayerID]);
	    // scoreFile is the same stream that InitializeDoubleUp already read the double-up results
	    // from. This method must therefore run after InitializeDoubleUp, and every read below must
	    // follow the order the file was written in. If opening failed, scoreFile is null and all
	    // stats keep their defaults.
	    if (scoreFile != null)
	    {
	    	try {
	    		// Extra stats are read only when the roulette block loaded. Each array is read
	    		// element by element, so changing an array length shifts every later field in the
	    		// file.
	    		if ((Roulette).LoadResultsFromFile(scoreFile))
	    		{
	    			//Read game stats
	    			for (int i = 0; i < GamesPlayed.length; ++i) GamesPlayed[i] = scoreFile.readLong();
	    			for (int i = 0; i < FeaturesPlayed.length; ++i) FeaturesPlayed[i] = scoreFile.readLong();
	    			for (int i = 0; i < AverageFeatureSpins.length; ++i) AverageFeatureSpins[i] = scoreFile.readLong();			    			
	    			for (int i = 0; i < LastFeatureSpins.length; ++i) LastFeatureSpins[i] = scoreFile.readLong();
	    			for (int i = 0; i < HistoricalWin.length; ++i) HistoricalWin[i] = scoreFile.readFloat();
	    			
	    			//Double-Up data
	    			for (int i = 0; i < DoubleupsWon.length; ++i) DoubleupsWon[i].value = scoreFile.readLong();
	    			for (int i = 0; i < DoubleupsLost.length; ++i) DoubleupsLost[i].value = scoreFile.readLong();
	    			
	    			//Largest win trackers
	    			for (int i = 0; i < LargestWin.length; ++i) LargestWin[i] = scoreFile.readFloat();
	    			for (int i = 0; i < LargestFeatureWin.length; ++i) LargestFeatureWin[i] = scoreFile.readFloat();
	    			
	    			//Bet amount trackers
	    			for (int i = 0; i < BetAmount.length; ++i) BetAmount[i] = scoreFile.readFloat();
	    			
	    			//Jolly Jackpot current value
	    			JollyJackpot = scoreFile.readFloat();
	    		}
				// The stream is closed here, after the last reader, and not in InitializeDoubleUp.
				// Any exception while reading leaves the values that were already loaded in place.
				scoreFile.close();
			} catch (Exception e) { }
	    }
		    
		RouletteDialog = new CSEDialog();
		(RouletteDialog).SetBecomeOpaque(true);
		(RouletteDialog).SetBounds(0, -600, 800, 600);	
		(RouletteDialog).SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		(RouletteDialog).SetPopupSpeed(35);
		
		SECore.AdoptChild(RouletteDialog);
		(RouletteDialog).AdoptChild(Roulette);
		(RouletteDialog).Disable();
	}

	void ShowGameScreen()
	{
		// background must already exist, because it is reused and not created here.
		SESound.StopMusic("music/song1.ogg");
		
		//Set the game background
	    (background).SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));
		(background).SetBounds(0, 0, 800, 600);
		
		SECore.DestroyGameWindow(splashBtn);
		splashBtn = null;

		SECore.DestroyGameWindow(MainMenuTimer);
		MainMenuTimer = null;
		
		SECore.DestroyGameWindow(versionLabel);
		versionLabel = null;
		
		//Reset game flags
		FeatureStep = 0;
		ActivateFeature = false;
		FeatureActive = false;
		AutoPlay = false;
		
		//Game-play variables
		featureStarted = 0;
		Winnings.value = 0.0f;
		
		validPaylineCount = 0;
		CanEnable = false;
		FeatureStopped = 0;
		FullRandomize = false;
		
		WinMultiplier = 1.0f;
		
		RulesDialog = null;
		FreeGamesRules = null;
		
		// The order matters. The paytable is bound to reelSet, so InitializeReelSet must run
		// before InitializePaytable.
		LoadGameScreen();

		InitializeGameLabels();	
		InitializeGameMenu();
		InitializeReelSet();
		InitializeBlackBeardsBonusReel();
		InitializePaytable();
		
		//Register the Paylines		
		InitializePaylineButtons();
			
		// This full-screen dialog fades from 0 to 1 over the new screen and removes itself after 2
		// seconds.
		CSEDialog GameFadeIn = new CSEDialog();
		GameFadeIn.SetBounds(0, 0, 800, 600);
		SECore.AdoptChild(GameFadeIn);
		
		(GameFadeIn).FadeBackground(0.00f, 1.00f);		
		(GameFadeIn).SetAutoExpireInterval(2000);
		
		//Options dialog click listener
		background.AddHotspot(new TRect(0,0,100,100), new SECore.CSEEvent() { @Override
		public void Process() { SlotsGame.this.OptionsClick(); }});
	}
	
	void mActivateTheGameTimer()
	{
		//Resume the game timer
		GameTimer.Enable();
	}
	
	//Show the new high score dialog
	void TriggerNewHighscoreDialog()
	{
		//Only shown outside the feature
		if (!FeatureActive) {
			//Disable the game event processor
			GameTimer.Disable();
			
			//Set up the dialog
			NewHighScoreDialog = new CSEDialog(true);
			// The dialog starts fully off-screen to the left (x -620, width 620) and slides right
			// to x 90.
			NewHighScoreDialog.SetBounds(-620, 170, 620, 260);
			NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_LeftToRight);
			NewHighScoreDialog.SetTargetCoordinate(90.0f);
			SECore.AdoptChild(NewHighScoreDialog);
			
			//Background
			CSEImage newScoreBack = new CSEImage(CSETexture.Get("graphics/newhighscore.png"), 0, 0, false);
			NewHighScoreDialog.AdoptChild(newScoreBack);		
			newScoreBack.SetBounds(0, 0, 620, 260);
			newScoreBack.SetBackgroundColor(0.65f, 0.0f, 0.0f, 0.0f);
	
			//Add the credit text label on top
			CSELabel newScoreLabel = new CSELabel();
			newScoreLabel.SetCaptionAutoFormat();
			newScoreLabel.SetCaption(Winnings.value);
			// Winnings above one million use a smaller font so the text fits the same
			// 500-pixel-wide rectangle.
			if (Winnings.value > 1000000) {
				newScoreLabel.SetFont(VerdanaBig, 50);
				newScoreLabel.SetBoundsRect(50, 130, 550, 200);
			}
			else {
				newScoreLabel.SetFont(VerdanaBig, 64);
				newScoreLabel.SetBoundsRect(50, 130, 550, 200);
			}
			newScoreLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
			NewHighScoreDialog.AdoptChild(newScoreLabel);
			
			//Motion effects
			NewHighScoreDialog.SetPopupSpeed(30);
			NewHighScoreDialog.PopIn();
			NewHighScoreDialog.FadeIn(0.85f);
			NewHighScoreDialog.SetAutoExpireInterval(5000);	
	
			//Resume the game timer once the dialog expires
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() { @Override
			public void Process() { SlotsGame.this.mActivateTheGameTimer(); } }, 5000, false);			
		}
	}
	
	//Figure out when to give the player more money
    void UpdateStats()
	{
		//Update the session running time
		SessionRunningTime[CurrentPlayerID] = TPlatform.GetInstance().Timer() - SessionStartTime[CurrentPlayerID];
		
		//Lend the player more credits when out of money
		if (Score[CurrentPlayerID] == 0)
		{
			//Tell the player he's run out of money
			SESound.PlaySoundFX("sounds/borrowcash.ogg");
			// This only triggers when the score is exactly zero. The loan is ten bets: with a bet
			// of 2, the score becomes 20 and the bank balance drops by a further 20.
			Score[CurrentPlayerID] = 10.0f * BetAmount[CurrentPlayerID];
			BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID];
		}
	}
}
