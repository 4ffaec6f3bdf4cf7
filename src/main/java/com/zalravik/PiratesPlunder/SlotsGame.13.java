package com.zalravik.PiratesPlunder;

import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

public class SlotsGame
{
  float maxExplosionLifetime;  // The lifetime of the longest fireworks element - i.e. how long before we check that all particles are dead.
  CSETexture particleGraphic, sparksGraphic, starGraphic;

  // Graphics and UI elements

  CSEReelSet reelSet = null;
  CSEReelSet blackBeard = null;
  CSEImage background = null;

  CSEButton
    gambleButton = null,
    rouletteButton = null,
    autoplayButton = null,
    quitButton = null;

  CSEEmitter
    revealerEmitter = null;

  CSELabel
    ScoreLabels[] = new CSELabel[10];

  CSECounter
    WinningsCounter = null;

  CSEImage
    FeatureScreen = null,
        JackpotScreen = null;

  CSEDialog
    ShipBonusScreen = null;

  CSETimer
    GameTimer = null;

  CSEAnimation
    CoinOverlay = null,
    CoinBackground = null,
    PirateOverlay = null;

  CSEImage
    FlyingParrot = null;


  int
    CurrentPlayerID = 0;

  boolean[]
    winCounterOn = FULL_TRUE();       // Set entries to false if you want a particular player's fat cash winnings to appear instantly.

  int[]
    reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5}; // Reel count on a per-player basis

  float[]
    LargestWin        = FULL_ZERO(),
        LargestFeatureWin = FULL_ZERO();

  boolean
    ActivateFeature = false,
      FeatureActive = false,       // If this is true, the free spins feature is active.
      CanEnable = false;


  float RemainingSpins = 0;
  int TargetSpins = -1;

  SECore.FloatPtr
    Winnings = new SECore.FloatPtr(0);   // Used to calculate winnings for the current player

  float PlayerHighScores[] = new float[10];
  int validPaylines[] = null;     // This will hold the valid paylines (i.e. paylines that paid out).
  int validPaylineCount = 0;
  int currentPayline = 0;
  long paylineFlashTime = 0;

  String[] WinMusic = new String[4];

  float
    JollyJackpot = 10000.0f;

  long shipBonusStarted = 0;

  boolean
  		BeakyBonus = false,
  		JackpotBonus = false,     // Jolly jackpot bonus running
  		ShipBonus = false,        // Ship bonus running
  		ReelsWild = false,				// Reels as wild
  		ReelsWildPlaced = false;

  CSEDialog ReelsWildDialog = null;

  CSEImage[] PaylineButtons;

  /**
   * Totals this spin's line and scatter pay, applies the free-spins special symbol, updates the
   * winnings counter and high scores, and starts the win animations. PaylineUpdater must have run
   * first so validPaylines exists and matches the payline count.
   */
  void PaylineCheck()
  {
    float
      CurrentWinnings = 0.0f,
      NoScatterWin = 0.0f;

    CanEnable = true;

    validPaylineCount = 0;
    for (int i=0;i<reelSet.GetPaylineCount();i++)
    {
      CSEReelSet.PaylineInfo nfo = reelSet.GetPaylineInfo(i);

      // See if this is a valid payline...

      CurrentWinnings += nfo.PayAmount * ((nfo.Wildcards > 0 ? 1 : 0) * 4 + 1);

      if (nfo.PayAmount > 0.0f)
      {
        // validPaylines holds one slot per payline, so this index cannot run past its length.
        validPaylines[validPaylineCount] = i;

        validPaylineCount ++;
      }
    }

    // Taken before the symbol 5 pay is added, so the jackpot growth below counts line wins only
    // and leaves scatter pay out.
    NoScatterWin = CurrentWinnings;

    CurrentWinnings += reelSet.GetSymbolPayInfo(5);

    // Check for features (free spins and or bonuses...

    // Are we DEFINITELY (no overlay on top) in a free spins mode?
    if (FeatureActive == true && SECore.IsChild(FeatureScreen) == false)
    {

    	// The symbol at reel 0, row 0 of blackBeard picks one effect per free spin: a multiplier,
    	// extra spins, or a bonus mode.
    	if (blackBeard.IsEnabled())
    	{
    		 switch(blackBeard.GetSymbolID(0, 0))
    		 {
    		 // Win multipliers
    		 case 0:
    			 // Each multiplier scales both totals, so the jackpot contribution grows by the
    			 // same factor as the payout.
    			 CurrentWinnings*=2;
    			 NoScatterWin*=2;
    			 break;
    		 case 1:
    			 CurrentWinnings*=3;
    			 NoScatterWin*=3;
    			 break;
    		 case 2:
    			 CurrentWinnings*=5;
    			 NoScatterWin*=5;
    			 break;
    		 case 3:
    			 CurrentWinnings*=7;
    			 NoScatterWin*=7;
    			 break;
    		 case 4:
    			 CurrentWinnings*=10;
    			 NoScatterWin*=10;
    			 break;
    		 case 5:
    			 CurrentWinnings*=50;
    			 NoScatterWin*=50;
    			 break;
    		 // Extra free spins
    		 case 6:
    			 // RemainingSpins is truncated before the extra spins are added: 3.0 remaining
    			 // with this symbol gives a TargetSpins of 5.
    			 TargetSpins = (int)RemainingSpins + 2;
    			 break;
    		 case 7:
    			 TargetSpins = (int)RemainingSpins + 3;
    			 break;
    		 case 8:
    			 TargetSpins = (int)RemainingSpins + 4;
    			 break;
    		 case 9:
    			 TargetSpins = (int)RemainingSpins + 5;
    			 break;
    		 case 10:
    			 // Wild reels are only granted while a spin is left to use them on.
    			 if (RemainingSpins > 0)
    			 {
    				 ReelsWild = true;
    				 ReelsWildPlaced = false;
    				 ReelsWildDialog = null;
    			 }
    			 break;


    		 case 11: // Jollyjackpot!

    			 // Start up jollyjackpot mode
    				GameTimer.Disable();

    				JackpotScreen = SECore.CREATE_GAME_WINDOW("JackpotScreen", new CSEImage(CSETexture.Get("graphics/jollyfeatureawarded.jpg")), true);

    				// The jackpot window starts as a tiny rectangle near the screen centre and
    				// grows to the full panel while turning one full circle.
    				TRect miniScreen = new TRect(397, 299, 6, 2), maxiScreen = new TRect(89, 170, 623, 261);

    				JackpotScreen.SetRotation(0,360, 10.0f);
    				JackpotScreen.SetBounds(miniScreen.x1, miniScreen.y1, miniScreen.x2, miniScreen.y2);
    				// When the scaling finishes, the jackpot effects are shown from the
    				// transformation-end event.
    				JackpotScreen.SetScaling(miniScreen, maxiScreen, 12.0f*3);
    				JackpotScreen.SetOnTransformationEnd(new SECore.CSEEvent() {

    				public void Process() {

    					ShowJackpotFX();

    				}});

    				// Quit and autoplay stay off while the jackpot runs so it cannot be left or
    				// skipped.
    				quitButton.SetActive(false);
    				autoplayButton.SetActive(false);


    			   	SESound.StopMusic("music/featuremusic.ogg");
    			   	   SESound.PlayMusic("music/jackpot-ship-bonus-loop3.ogg");

    				JackpotBonus = true;

    				// Trash the flying parrot...

    				if (FlyingParrot.IsEnabled())
    				{
    					 FlyingParrot.Disable();
    				}

    			 break;

    		 case 12:

    			 // Make reels with 3 symbols each.
    			 if (reelCount[CurrentPlayerID] == 7)
    			 {
    				 reelSet.SetVisibleSymbols(3);
    			 }

    			 ShipBonusScreen = SECore.CREATE_GAME_WINDOW("ShipBonusScreen", new CSEDialog(), true);
    			 		 ShipBonusScreen.SetModal(true);

    			 		CSETexture
    					 back = CSETexture.Get("graphics/shipbonusscreen.jpg");

    					 CSEImage
    					 topPart, bottomPart;

    				// The cover panels are placed over the reel window, widened by the reel bend
    				// on both sides and heightened by the border above and below.
    				int left = reelSet.GetWindowPos().x,
    				    		top = reelSet.GetWindowPos().y,
    				    		width = reelSet.GetWindowWidth(),
    				    		height = reelSet.GetWindowHeight();


    				top-=reelSet.GetBorderSize();
    				height+=2*reelSet.GetBorderSize();
    				left-=reelSet.GetMaxBend();
    				width+=2*reelSet.GetMaxBend();


    					 // The dialog spans the whole 800x600 screen and is modal, so input during
    					 // the ship bonus stays with it.
    					 ShipBonusScreen.SetBounds(0, 0, 800, 600);

    				topPart = new CSEImage(back, 350, 70);
    				bottomPart = new CSEImage(back, 350, 70);

    					 topPart.SetCurrentFrame(0);
    					 // Frame 0 covers the top third of the reels and frame 1 the bottom third,
    					 // leaving the middle third open.
    					 topPart.SetBounds(left, top,width, height/3);

    					 bottomPart.SetCurrentFrame(1);
    					 bottomPart.SetBounds(left, top+height-(height/3),width,height/3);



    				ShipBonusScreen.AdoptChild(topPart);
    				ShipBonusScreen.AdoptChild(bottomPart);

    				// Fill the reels with ship symbols.

    				for (int i=0;i<reelSet.GetReelCount();i++)
    				{
    					for (int j=0;j<reelSet.GetReelHeight();j++)
    					{
    						// Every reel position becomes symbol 12, so whatever the spin lands on
    						// is the ship symbol handled below.
    						reelSet.SetReelItem(i, j, 12);
    					}
    				}

    				ShipBonus = true;

    				shipBonusStarted = 0;

    				// Full highlight.

    				reelSet.FullHighlight();

    				// Spin the wheels

    				 reelSet.SetOnReelSpinEnd(new SECore.CSEReelEvent() {

    					public void Process(int ID) {
    					ShowShipBonus(ID);
    					}});

    				 // The usual spin-end handler is cleared so this spin does not run the normal
    				 // payout; each reel's end goes to ShowShipBonus instead.
    				 reelSet.SetOnSpinEnd(null);

    				 reelSet.AddSymbol(CSETexture.Get("graphics/shipreveal.jpg"), 69, 70, 0, null);

    				 reelSet.SetOnAnimationEnd(12, new SECore.CSEAnimationEvent(){

    					public void Process(int reelID, int symbolID) {
    						OnShipBonusAnimationEnd(reelID, symbolID);
    					}
    				 });

    				 reelSet.SetOnAnimationEnd(14, new SECore.CSEAnimationEvent(){

     					public void Process(int reelID, int symbolID) {
     						OnBonusRevealAnimationEnd(reelID, symbolID);
     					}
     				 });


    				 for (int i=0;i<reelSet.GetReelCount();i++)
    				 {
    					 // Each reel spins three steps longer than the one before, 9, 12, 15 and
    					 // so on, so they stop one after another from left to right.
    					 reelSet.Spin(i, 9+(i*3));
    				 }


    				 SESound.StopMusic("music/featuremusic.ogg");
    				    SESound.PlayMusic("music/jackpot-ship-bonus-loop3.ogg");

    			 // The ship bonus takes over; winnings are not updated here
    			 return;

    		 case 13:

    			 // Only do this if you have more than one spin on the house...

    			 if (RemainingSpins > 1)
    			 {
    				 // The bonus needs more than one free spin left; with one or fewer nothing
    				 // happens.
    				 BeakyBonus = true;
    			 }

    			 break;


    		 case 14:
    			 GenerateGoldCoins();

    			 break;
    		 case 15:
    			 GenerateSilverCoins();

    			 break;

    		case 16:
   			 	TriggerBoatRace();

    			 break;

    		 }
    	}

      // The jackpot grows by the pay level's factor times the line win, then is capped at 500000.
      JollyJackpot+=ItemSize.JackpotFactor[ItemSize.PayLevel]*NoScatterWin;

      JollyJackpot = Math.min(500000, JollyJackpot);

      // During free spins winnings build up across spins; outside them each spin replaces the
      // previous total.
      Winnings.value += CurrentWinnings; // Adjust winnings on the fly by adding this spin's winnings.
      LargestFeatureWin[CurrentPlayerID] = Math.max(LargestFeatureWin[CurrentPlayerID],Winnings.value);
    }
    else
    {
      Winnings.value = CurrentWinnings;
      LargestWin[CurrentPlayerID] = Math.max(LargestWin[CurrentPlayerID], Winnings.value);
    }





    // A nonzero win counts up on the counter when enabled for this player; a zero win or a
    // disabled counter jumps straight to the value.
    if (winCounterOn[CurrentPlayerID] == true && Winnings.value != 0)
      WinningsCounter.SetTargetValue(Winnings.value);
    else
      WinningsCounter.SetCurrentValue(Winnings.value);

    // Gamble and roulette are offered only after a paying spin outside free spins.
    if (Winnings.value > 0 && FeatureActive == false)
    {
      gambleButton.SetActive();
      rouletteButton.SetActive();

    }

    // Kill all graphics overlays

    reelSet.DeleteAllOverlays();

    // Payline animation begins with the first paying line; currentPayline and paylineFlashTime are
    // the starting point for moving on to the next lines.
    if (validPaylineCount != 0)
    {
      // animate the very first winning payline

      paylineFlashTime = (int)TPlatform.GetInstance().Timer();

      currentPayline = 0;

      reelSet.AnimatePayline(validPaylines[0]);

      PaylineButtons[validPaylines[0]].SetFlashing(true); // Mark the current payline as flashing.


      TRect pirateCenter = new TRect(33, 0, 85, 150);

      // Put the pirate overlay on animated pirate symbols

      for (int cols = 0;cols<reelSet.GetReelCount(); cols++)
      {
        for (int rows = 0;rows<reelSet.GetVisibleSymbols();rows++)
        {
          // Animated symbol 13 items get the pirate overlay in place of their own animation, which
          // is switched off so the two do not play together.
          if (reelSet.GetSymbolID(cols, rows) == 13 && reelSet.IsReelItemAnimated(cols, rows))
          {
            int id = rows;

            reelSet.GetSymbolOrigin(cols, id);

            reelSet.DeleteOverlay(cols, id, true);

            reelSet.AddOverlay(cols, id, PirateOverlay, pirateCenter, 0.2f, true);

            reelSet.SetReelItemAnimation(cols, rows, false);


          }
        }
      }
    }


    // Coin animation for scatter wins
    if (reelSet.GetSymbolPayInfo(5) > 0)
    {
       TRect coinCenter = new TRect(25, 26, 75, 77);

      for (int cols = 0;cols<reelSet.GetReelCount(); cols++)
      {
        for (int rows = 0;rows<reelSet.GetVisibleSymbols();rows++)
        {
          if (reelSet.GetSymbolID(cols, rows) == 5)
          {
            int id = rows;

            // Scatter symbols have their animation replaced by the coin background image with the
            // coin overlay drawn on top.
            reelSet.SetReelItemAnimation(cols, id, false);
            reelSet.SetReelItemImage(cols, id, CoinBackground, 0);

            reelSet.AddOverlay(cols, id, CoinOverlay, coinCenter, 0.25f);

          }
        }
      }
    }


    if (!FeatureActive)
    {
      // The new-highscore dialog is only offered for wins over 500000 that beat the top entry, and
      // not while a feature is about to start.
      if (Winnings.value > 500000 && Winnings.value > PlayerHighScores[0] && !ActivateFeature)
      {
        TriggerNewHighscoreDialog();
      }

      // Entry 9 is the lowest of the ten scores, so any win at least that large gets a place in
      // the table.
      if (Winnings.value >= PlayerHighScores[9])
      {
        UpdateHighScores();
      }

      if (Winnings.value != 0)
      {
        // Play a random music track.

        int index = (int)(SECore.RANDOM(4));

        // WinMusic holds four tracks, so the random index must stay below 4.
        SESound.PlayMusic(WinMusic[index]);
      }
    }

  }




  /**
   * Builds the 25 paylines for a 5-reel or 6-reel set; the comment above each call is its index in
   * validPaylines and PaylineButtons. Any other reel count adds no paylines.
   */
  void PaylineUpdater()
  {

    switch(reelSet.GetReelCount())
    {


    case 5:

    // Index 0
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,1,2,3,4,5);

    // Index 1
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,1,2,8,4,5);

    // Index 2
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,11,12,13,14,15);

    // Index 3
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,11,12,8,14,15);

    // Index 4
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,6,7,8,9,10);

    // Index 5
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,6,12,13,14,10);

    // Index 6
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,6,2,3,4,10);

    // Index 7
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,1,7,13,9,5);

    // Index 8
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,6,7,13,9,10);

    // Index 9
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,6,7,3,9,10);

    // Index 10
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,11,7,8,9,15);

    // Index 11
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,1,7,3,9,5);

    // Index 12
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,1,7,8,9,5);

    // Index 13
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,11,7,13,9,15);

    // Index 14
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,1,12,3,14,5);

    // Index 15
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,11,2,13,4,15);

    // Index 16
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,6,2,8,4,10);

    // Index 17
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,11,7,3,9,15);

    // Index 18
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,6,2,13,4,10);

    // Index 19
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,6,12,8,14,10);

    // Index 20
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,1,12,13,14,15);

    // Index 21
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,11,2,3,4,15);

    // Index 22
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,11,7,3,4,5);

    // Index 23
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,1,7,13,14,15);

    // Index 24
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,5,6,2,13,14,15);

    break;

    case 6:

    // Index 0
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,1,2,3,4,5,6);

    // Index 1
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,7,8,9,10,11,12);

    // Index 2
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,13,14,15,16,17,18);

    // Index 3
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,7,2,3,4,5,12);

    // Index 4
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,7,14,15,16,17,12);

    // Index 5
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,7,2,15,4,17,12);

    // Index 6
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,7,14,3,16,5,12);

    // Index 7
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,13,2,15,4,17,6);

    // Index 8
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,1,14,3,16,5,18);

    // Index 9
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,13,8,9,10,11,18);

    // Index 10
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,1,8,9,10,11,6);

    // Index 11
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,1,8,3,10,5,12);

    // Index 12
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,13,8,15,10,17,12);

    // Index 13
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,7,2,9,4,11,6);

    // Index 14
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,7,14,9,16,11,18);

    // Index 15
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,1,2,9,4,5,12);

    // Index 16
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,13,14,9,16,17,12);

    // Index 17
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,13,8,3,10,17,18);

    // Index 18
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,7,2,9,16,11,6);

    // Index 19
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,1,8,15,10,5,12);

    // Index 20
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,1,2,3,4,5,12);

    // Index 21
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,13,14,15,16,17,12);

    // Index 22
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,7,2,3,4,5,6);

    // Index 23
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,7,14,15,16,17,18);

    // Index 24
    reelSet.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight,6,7,8,3,4,11,12);

    break;
    }

    if (validPaylines != null)
      validPaylines = null;

    // Sized to the payline count so PaylineCheck can record every line as paying without going
    // past the end.
    validPaylines = new int[reelSet.GetPaylineCount()];
  }


  /**
   * Launches the given number of fireworks from random points along the bottom edge and returns
   * the container, or null when times is 0. maxExplosionLifetime ends as the longest emitter
   * lifetime of this call.
   */
  CSEFireworks Explode(int times)
  {
    if (times == 0)
      return null;

    // Reset first so the longest lifetime of an earlier call does not carry over.
    maxExplosionLifetime = 0;

    CSEFireworks
      f = new CSEFireworks();

    SECore.AdoptChild(f);

    for (int i=0;i<times;i++)
    {
      TVec2 TargetPos = new TVec2();

          CSEEmitter
      s = null;

          TargetPos.x = SECore.RANDOM(800); // Spawn anywhere across the length of the screen
          TargetPos.y = 600;

          SESound.PlaySoundFX("sounds/fireworks_start.ogg");

      s = f.GenerateFireworks(TargetPos, starGraphic, particleGraphic, starGraphic, sparksGraphic, "sounds/fireworks_end.ogg");

      maxExplosionLifetime = Math.max(maxExplosionLifetime, s.GetLifetime());

    }

    return f;

  }

  /**
   * Like Explode, but each firework gets its own container drawn at the background's depth, with
   * no end sound and no lifetime tracking.
   */
  void ExplodeInBack(int times)
  {
    for (int i=0;i<times;i++)
    {
      CSEFireworks f = new CSEFireworks();

      SECore.AdoptChild(f);

      f.SetWindowDepth(background);

      TVec2 TargetPos = new TVec2();

      TargetPos.x = SECore.RANDOM(800); // Spawn anywhere across the length of the screen
      TargetPos.y = 600;

      f.GenerateFireworks(TargetPos, starGraphic, particleGraphic, starGraphic, sparksGraphic);

    }
  }


  void TerminateSpin()
  {
    reelSet.Terminate();
  }

  /**
   * A TargetSpins of -1 marks that no extra spins are pending.
   */
  void TerminateFreeSpins()
  {
    RemainingSpins = 0;
    TargetSpins = -1;
  }

  /**
   * Reveals the score label at the revealer's current trajectory step; the labels run from 0 to 9.
   * At step 9 the emitter is made single-shot with no direction so no further labels are revealed.
   */
  void ShowHighScoreElement(CSEEmitter emitter)
  {
    ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep()].SetAlpha(1.0f);

                ScoreLabels[revealerEmitter.GetCurrentTrajectoryStep()].SetShadow(true, 1.0f,0.5f);
         
      // Stop the emitter after the last entry has been revealed

              if (revealerEmitter.GetCurrentTrajectoryStep() == 9)
              {
                revealerEmitter.SetSingleShot();
                revealerEmitter.SetTrajectoryType(CSEEmitter.TrajectoryType.Trajectory_Straight);
                TVec2 noDirection = new TVec2(0,0);
                revealerEmitter.SetDirection(noDirection);
              }
  }

}
