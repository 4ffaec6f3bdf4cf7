package com.zalravik.PiratesPlunder;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

/**
 * SlotsGame 
 * 
 * Main game logic of the slot machine: spinning, payouts, features and the jackpot.
 */
public class SlotsGame {
	/**
	 * The game's main reelset
	 */
	CSEReelSet reelSet = null;
	/**
	 * The second reelset for Black Beard's Treasure chests
	 */
  	CSEReelSet blackBeard = null;  
  	/**
  	 * Dialog button handles
  	 */
	CSEButton spinButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton autoplayButton = null;
	CSEButton quitButton = null;
	CSEButton []StopJackpot = new CSEButton[6];
	/**
	 * Singleusage dialogs
	 */
	CSEDialog RouletteDialog = null; 
	CSEDialog DoubleUpDialog = null;
	CSEDialog NewHighScoreDialog = null;
	CSELabel ScoreLabel = null;
	CSECounter WinningsCounter = null;	
	CSEDialog PaytableDialog = null;
	CSEImage JackpotScreen = null;	
	
	CSEFireworks FeatureFX = null;
	CSEFont VerdanaMed = null;
	CSELabel FreeGamesLabel = null;
  	CSELabel WonAmountLabel = null;
  	CSETimer GameTimer = null;
  	CSEImage FlyingParrot = null;
  	CSETexture particleGraphic = null;
  	/**
  	 * ID of the current player
  	 */
  	int CurrentPlayerID = 0;
  	int SpinsSinceLastFeature = 0;
  	/**
  	 * How many credits does a player have left?
  	 */
  	float[] Score = {1000,1000,1000,1000,1000,1000,1000,1000,1000,1000};
  	/**
  	 * Credits a player has borrowed after running out of credits
  	 */
  	float[] BankBalance = { -1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000 };
  	/**
  	 * Is this player in Normal or Turbo mode?
  	 */
  	boolean[] ultraFastMode = FULL_FALSE();
  	int[] reelCount = { 5,5,5,5,5,5,5,5,5,5 };
  	float []SessionSpendings = FULL_ZERO();
  	float []SessionWins = FULL_ZERO();  
  	
  	long []GamesPlayed = FULL_ZERO_LONG();
  	long []LastFeatureSpins = FULL_ZERO_LONG();
  	long CurrentFeatureSpins;
  	 
  	float []BetAmount = FULL_ZERO();
  	boolean AutoClick = false;
  	long AutoClickStart = 0;
  	boolean ActivateFeature = false;
  	boolean FeatureActive = false; 
  	boolean CanEnable = false;
  	int FeatureStep = 0; 
  	float RemainingSpins = 0;
  	int TargetSpins = -1; 
  	int coinsFound = 0;
  	SECore.FloatPtr Winnings = new SECore.FloatPtr(0);  	
  	float WinMultiplier = 1;
  	/**
  	 * Amount of valid paylines scanned
  	 */
  	int validPaylineCount = 0; 
	String WinMusic[] = new String[4];
  	  
	float JollyJackpot = 10000;	    
	long jackpotStarted = 0;
	
	/**
	 * Determine the reel mode to use
	 */
	int CurrentReelMode = 0;
	/**
	 * Set while a Beaky bonus is pending; on the next spin its symbols are held on the reels
	 */
    boolean BeakyBonus = false;
    /**
     * True while the jackpot reels are spinning
     */
	boolean JackpotBonus = false;
	/**
	 * True during the ship bonus; the treasure chest reel is not spun then
	 */
	boolean ShipBonus = false;
	/**
	 * Wild reels are to be shown on the next spin
	 */
	boolean ReelsWild = false;
	/**
	 * If the game is playing in wild reels mode, this value is true
	 */
	boolean ReelsWildPlaced = false;
	/**
	 * Handle to the dialog that slides the wild reels in over the reel set
	 */
	CSEDialog ReelsWildDialog = null;
	/**
	 * Payline indicator images
	 */
	CSEImage [] PaylineButtons;
	  	
	/**
	 * Handles the spin button: banks the last winnings and starts a new spin.
	 */	
	void SpinClick(){
      if (DoubleUpDialog.IsEnabled() || RouletteDialog.IsEnabled())
           { //a gamble dialog is open: schedule the auto-click and disable the spin button
    	      // The auto-click is scheduled 1000 timer units ahead, while the gamble dialog stays
    	      // open.
    	      AutoClickStart = TPlatform.GetInstance().Timer()+1000; 
    	      spinButton.SetActive(false);
    	      return;
           }

      if (!GameTimer.IsEnabled() || PaytableDialog.IsEnabled())
      {
          return;
      }

      // A spin proceeds when outside the feature, when free spins remain, or during the jackpot
      // bonus. Otherwise the spin button is just deactivated.
      if (!FeatureActive || (int)(RemainingSpins)>0 || JackpotBonus)
      {
    	   if (SECore.IsChild(NewHighScoreDialog)){ 
    		   NewHighScoreDialog.PopOut(); 
    		   NewHighScoreDialog.FadeOut();            
             NewHighScoreDialog = null;
    	   }else NewHighScoreDialog = null;

    	   SESound.PlaySoundFX("sounds/buttonpress.ogg");  
    	   for (int i=0;i<4;i++){
    		   SESound.StopMusic(WinMusic[i]);
    	   }
          if (!FeatureActive){                       //outside feature mode: clear the free games text and bank the winnings
              FreeGamesLabel.SetCaption("");
              WinningsCounter.SetCurrentValue((double)0);
              WinningsCounter.SetTargetValue((double)0);

              // Winnings from the previous spin are banked here, at the start of the next paid
              // spin, not when the reels stop.
              Score[CurrentPlayerID] += Winnings.value;
              SessionWins[CurrentPlayerID] += Winnings.value;
              SaveGameData(false, false);
              Winnings.value = 0;
          }else{
                WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue()); //fast-forward counts                  
                // From feature step 4 on, a click only fast-forwards the counter and starts no
                // spin.
                if(FeatureStep>=4) return;
                if (!ShipBonus && !JackpotBonus) 
               {
                   // Ship and jackpot bonus spins do not use up a free game.
                   RemainingSpins -= 1;
               }
                String caption = Integer.toString((int)(RemainingSpins));
                caption += " ";
                caption += SECore.GET_STRING("freeGames");
                FreeGamesLabel.SetCaption(caption); //Update the free spins label with the new remaining spins left
          }

          // Stop is repeated until the reel set reports it is no longer running, finishing any
          // spin still in progress before the new one.
          while (reelSet.Running())
           {
               reelSet.Stop();
               reelSet.TerminateAnimations();
           }

          if (!FeatureActive)
          {
        	  // The bet is only charged outside the feature, so free spins cost nothing.
        	  Score[CurrentPlayerID] -= BetAmount[CurrentPlayerID];
        	  if (Score[CurrentPlayerID]<0) {
        		  SESound.PlaySoundFX("sounds/cash.ogg"); 
        		  // Going below zero borrows ten bets from the bank. For example, a score of 3
        		  // with a bet of 5 drops to -2, then rises to 48, and the bank balance goes from
        		  // -1000 to -1050.
        		  Score[CurrentPlayerID] += BetAmount[CurrentPlayerID]*10;
        		  BankBalance[CurrentPlayerID]-=(BetAmount[CurrentPlayerID]*10);
        	  }
    	      SessionSpendings[CurrentPlayerID] += BetAmount[CurrentPlayerID];
    	      ScoreLabel.SetCaption(Score[CurrentPlayerID]);
          }    	    
    	  reelSet.DeleteAllOverlays(); //Remove the win animations and stuff . . .

    	  if (BeakyBonus) {//Are we playing a beaky bonus game at the moment?
              for (int i=0; i<reelSet.GetReelCount(); i++){
                  for (int s=0; s<reelSet.GetVisibleSymbols(); s++){
                     // Every symbol 8 is held for the Beaky spin. Symbol 13 is held only when it
                     // is fully visible.
                     if (reelSet.GetSymbolID(i,s) == 8)  {
                       reelSet.HighlightSymbol(i,s);
                       reelSet.StorePermanentSymbol(i,s);
                     }
                     if (reelSet.GetSymbolID(i,s) == 13) 
                     {
                         if (reelSet.IsSymbolFullyVisible(i,s))
                        {
                            reelSet.HighlightSymbol(i,s);
                            reelSet.StorePermanentSymbol(i,s);
                        }
                     }
                  }
              }
           BeakyBonus = false;
          }
          
    	   //During the jackpot bonus every reel spins until it is stopped by its button
    	   if (JackpotBonus) for (int i=0;i<reelSet.GetReelCount();i++) reelSet.Spin(i,0xFFFF); else
          {
        	  // The slide-in dialog is created only once. While ReelsWildDialog is non-null, a
        	  // click goes straight to the wild spin below.
        	  if (ReelsWild && (ReelsWildDialog==null)) {
        		  if (CurrentReelMode == 1 && !ReelsWildPlaced) { //slide the wild reels in first; the spin happens after that
        			  ReelsWildDialog = SECore.CREATE_GAME_WINDOW("ReelsWildDialog", new CSEDialog(true), true);
        			  ReelsWildDialog.SetBounds(0,-600,800,600);
        			  ReelsWildDialog.SetModal(true);
        			  ReelsWildDialog.SetTargetCoordinate(0.0f);
        			  ReelsWildDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        			  ReelsWildDialog.SetOnTransitionEnd(new SECore.CSEEvent(){
        				  @Override
        				  public void Process() {
        					  PlaceWildReels();
        				  }});
        			  ReelsWildDialog.SetOnBounceBack(new SECore.CSEEvent(){
        				  @Override
        				  public void Process() {
        					  PlayReelsWildSound();
        				  }});
        			  ReelsWildDialog.SetPopupSpeed(16);
        			  CSEImage WildReelA = new CSEImage(CSETexture.Get("graphics/big_pirate.jpg"));
        			  CSEImage WildReelB = new CSEImage(CSETexture.Get("graphics/big_pirate.jpg"));
        			  ReelsWildDialog.AdoptChild(WildReelA);
        			  ReelsWildDialog.AdoptChild(WildReelB);
        			  //cover the first and the last reel
        			  WildReelA.SetBoundsRect(ItemSize.ReelsetRect.x1 + 6, ItemSize.ReelsetRect.y1,
        					  ItemSize.ReelsetRect.x1 + (int)reelSet.GetSymbolWidth() - 6, ItemSize.ReelsetRect.y2);
        			  WildReelB.SetBoundsRect(ItemSize.ReelsetRect.x2 - (int)reelSet.GetSymbolWidth() + 6,
        					  ItemSize.ReelsetRect.y1, ItemSize.ReelsetRect.x2 - 6, ItemSize.ReelsetRect.y2);
        			  ReelsWildDialog.PopIn();
        			  // Returning here skips the spin, so the free game taken earlier in this
        			  // click is restored. The actual spin comes on a later click, once the dialog
        			  // exists.
        			  RemainingSpins += 1; //give back the free game taken above
        			  FreeGamesLabel.SetCaption(Integer.toString((int)(RemainingSpins))+ " " +SECore.GET_STRING("freeGames"));
        			  return;
        		  }
        		  // The first and last reels are set to symbol 13 and are never spun, so they hold
        		  // it for this spin.
        		  reelSet.SetReelItem(0, 0, 13);
        		  reelSet.SetReelItem(reelSet.GetReelCount()-1, 0, 13);
        		  for (int reelID=1;reelID<(reelSet.GetReelCount()-1);reelID++) reelSet.RandomizeReelBack(reelID);
        		  //only the inner reels spin, the outer ones stay wild
        		  for (int i=1;i<(reelSet.GetReelCount()-1);i++) {
        			  // Roughly one draw in RANDOM's range plants symbol 13 at the spin offset of
        			  // this inner reel.
        			  if ((int)SECore.RANDOM(8) == 1) reelSet.SetReelItem(i, (i*9)+18, 13);
        			  // Each reel spins by i*9+18, so stops are staggered. With 5 reels the
        			  // distances are 18, 27, 36, 45 and 54.
        			  reelSet.Spin(i, (i*9)+18);
        		  }
        	  } else { 
        		  if (!FeatureActive) {
        			  SpinsSinceLastFeature++;
        			  // The cap on symbol 5 loosens the longer no feature has come. Under 30 spins
        			  // it allows 1, from 30 to 49 it allows 2, and from 50 on it allows 4.
        			  if(SpinsSinceLastFeature<30) reelSet.SetSymbolMaxShows(5,1);
        			  else if(SpinsSinceLastFeature<50) reelSet.SetSymbolMaxShows(5,2);   
        			  else reelSet.SetSymbolMaxShows(5,4);
        		  }
                  reelSet.DeleteAllOverlays();
                  reelSet.RandomizeReelsBack(); //randomize the reels again
                  
                  if (FeatureActive) 
                    for (int i=1;i<(reelSet.GetReelCount()-1);i++) //make sure to randomize the smaller reels too.
                        if ((int)SECore.RANDOM(8) == 1) reelSet.SetReelItem(i, (i*9)+18, 13);

                   //Finally, do the encoder spins               
        		  for(int i=0; i<reelSet.GetReelCount(); i++) reelSet.Spin(i, ((i*9)+18));
        	  }
        	  if ((FeatureActive && !ShipBonus)) {
                      blackBeard.RandomizeReelsBack();  //Randomize the game         
                       // The chest reel is randomized first, then each symbol gets its extra
                       // copies from BlackBeardExtras at random heights. Later copies may
                       // overwrite earlier ones.
                       for (int i=blackBeard.GetSymbolCount()-1;i>=0;i--) //add the extra copies of each symbol at random positions
                       for(int j=0;j<ItemSize.BlackBeardExtras[i];j++) {
                           int id = (int)SECore.RANDOM(blackBeard.GetReelHeight());
                           blackBeard.SetReelItem(0,id,i);
                       }
                      
                      // The chest reel spins as far as the last main reel. With 5 reels that is
                      // (4*9)+18 = 54.
                      int spinAmount = ((reelSet.GetReelCount()-1)*9)+18;
                      // On the last free game the chest reel is kept from landing symbol 10 at its
                      // stop position; symbol 0 is put there instead.
                      if (RemainingSpins==0 && blackBeard.GetSymbolID(0,spinAmount) == 10) blackBeard.SetReelItem(0,spinAmount,0);
                      blackBeard.Spin(0,spinAmount);
                      
                    if (ReelsWild) { //with wild reels the last reel does not spin, so match the chest reel to the one before it
                        // With wild reels the last reel does not spin, so the chest reel's speed
                        // is scaled to finish with the second-to-last reel instead. Bounceback is
                        // scaled by the ratio of the symbol heights.
                        blackBeard.SetSpinSpeed((reelSet.GetSpinSpeed()*blackBeard.GetRemainingSpin(0)) / reelSet.GetRemainingSpin(reelSet.GetReelCount()-2));
                        blackBeard.SetBouncebackSpeed((reelSet.GetBouncebackSpeed()*blackBeard.GetSymbolHeight()) / reelSet.GetSymbolHeight());                         
                    }else{                          
                        // Speed is scaled by the ratio of remaining spin distances, so the chest
                        // reel stops together with the last main reel.
                        blackBeard.SetSpinSpeed((reelSet.GetSpinSpeed()*blackBeard.GetRemainingSpin(0)) / reelSet.GetRemainingSpin(reelSet.GetReelCount()-1));
                        blackBeard.SetBouncebackSpeed((reelSet.GetBouncebackSpeed()*blackBeard.GetSymbolHeight()) / reelSet.GetSymbolHeight());                                               
                    }
              }                         
    		  // Wild reels last a single spin; the flag is cleared once the spin has started.
    		  ReelsWild = false;
    	  }     
         for (int i=0;i<reelSet.GetPaylineCount();i++) PaylineButtons[i].SetFlashing(false);
          reelSet.FullHighlight();
          coinsFound = 0;
          AutoClick = false;
          validPaylineCount = 0;
          GamesPlayed[CurrentPlayerID]++; //stats for games played
          CanEnable = false;            

      // Paid spins count toward LastFeatureSpins for the player; feature spins count toward the
      // shared CurrentFeatureSpins.
      if (!FeatureActive) LastFeatureSpins[CurrentPlayerID]++; else CurrentFeatureSpins++;                    
      DisableButtons(); //disable any buttons until the reels have stopped
      gambleButton.SetActive(false);
      rouletteButton.SetActive(false);
      // In turbo mode the reels are terminated at once, so results appear without the spin
      // animation.
      if(ultraFastMode[CurrentPlayerID]) {
          if (FeatureActive && !ShipBonus) blackBeard.Terminate();
          reelSet.Terminate();
      }
      } else spinButton.SetActive(false);
	}
	/**
	 * 
	 * @param symbolID - id of symbol to check for payout
	 * @param apparitions - how many times did the symbol apparear on the reels?
	 * @param winnings - out float that will show how much the player won
	 * @param divide - if true, the bet is divided by the number of paylines before applying the payout table
	 * @return - returns true if the player won some credits or false if not
	 */
    boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings, boolean divide){
    	        
        float betAmount = BetAmount[CurrentPlayerID];
        if (divide)
          betAmount /= reelSet.GetPaylineCount();
        // Payout rows are indexed by apparitions-1, so apparitions must be at least 1. For
        // example, a bet of 25 over 25 paylines gives 1 per line; a table entry of 50 with
        // WinMultiplier 2 pays 100.
        winnings.value = WinMultiplier * betAmount * ItemSize.SymbolPayouts[ItemSize.PayLevel][symbolID][apparitions-1];
        return winnings.value>0;
    }
    
    boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings){
    	return GetSymbolPayout(symbolID,apparitions,winnings,true);
    }

    boolean Symbol1Callback(int apparitions, SECore.FloatPtr winnings)
    {
    	return GetSymbolPayout(0,apparitions,winnings);
    }

    boolean Symbol2Callback(int apparitions, SECore.FloatPtr winnings)
    {
      return GetSymbolPayout(1,apparitions,winnings);
    }

    boolean Symbol3Callback(int apparitions, SECore.FloatPtr winnings)
    {
      return GetSymbolPayout(2,apparitions,winnings);
    }

    boolean Symbol4Callback(int apparitions, SECore.FloatPtr winnings)
    {
      return GetSymbolPayout(3,apparitions,winnings);
    }

    boolean Symbol5Callback(int apparitions,SECore.FloatPtr winnings){
        return GetSymbolPayout(4,apparitions, winnings);
    }

    boolean Symbol6Callback(int apparitions, SECore.FloatPtr winnings)
    {
        // Symbol 6 divides the bet by the payline count only while the paytable is showing.
        return GetSymbolPayout(5,apparitions, winnings, PaytableDialog.IsEnabled());
    }

    boolean Symbol6FeatureCallback(int apparitions, SECore.FloatPtr winnings)
    {        
        if (PaytableDialog.IsEnabled()){
          // In paytable mode this only reports whether the count qualifies: 4 on the 7-reel
          // layout, otherwise 3.
          return apparitions >= ((reelCount[CurrentPlayerID]==7)?4:3);
        }else        	
           if (apparitions >= ((reelCount[CurrentPlayerID]==7)?4:3))                        
            if (FeatureActive) 
            {                  
                // A retrigger raises the target ten above the current count. The label still shows
                // the unchanged count, and the retrigger reports no win.
                TargetSpins = (int)RemainingSpins+10; //ten more free spins
                FreeGamesLabel.SetCaption(Integer.toString((int)(RemainingSpins))+ " " +SECore.GET_STRING("freeGames"));
                return false;
            }else{                    
                    // A first trigger starts the feature with 10 free games and clears any pending
                    // target.
                    TargetSpins = -1;                    
                    ActivateFeature = true;
                    RemainingSpins = 10; //how many free games        
                    return true;
                }        
        
        // When the count does not qualify, an earlier pending activation is still reported.
        return ActivateFeature;            
    }

    boolean Symbol7Callback(int apparitions, SECore.FloatPtr winnings)
    {
      return GetSymbolPayout(6,apparitions, winnings);
    }

    boolean Symbol8Callback(int apparitions, SECore.FloatPtr winnings)
    {
      return GetSymbolPayout(7,apparitions, winnings);
    }

    boolean Symbol9Callback(int apparitions, SECore.FloatPtr winnings)
    {
      return GetSymbolPayout(8,apparitions, winnings);
    }

    boolean Symbol10Callback(int apparitions, SECore.FloatPtr winnings)
    {
      return GetSymbolPayout(9,apparitions, winnings);
    }

    boolean Symbol11Callback(int apparitions, SECore.FloatPtr winnings)
    { 
      return GetSymbolPayout(10,apparitions, winnings);
    }

    boolean Symbol12Callback(int apparitions, SECore.FloatPtr winnings)
    {
      return GetSymbolPayout(11,apparitions, winnings);
    }

    boolean Symbol13Callback(int apparitions, SECore.FloatPtr winnings)
    {
      return GetSymbolPayout(12,apparitions, winnings);
    }

    void OnReelSpinEnd(int reelID){
    }
    
    void JackpotWonScreenClick(){
      // Clicks are ignored while the fireworks window is still attached.
      if (!SECore.IsChild(FeatureFX)) 
      {        
         JackpotScreen.SetModal(false);
         CSEDialog dialog = new CSEDialog();         
         SECore.AdoptChild(dialog);
         dialog.SetBounds(0,0,800,600);
         // The jackpot screen is moved into a throwaway dialog so it fades out with it.
         dialog.AdoptChild(JackpotScreen);
         dialog.FadeOut();                  
         jackpotStarted = 0;
        
         reelSet.SetSpinSpeed(45);
         reelSet.SetBouncebackSpeed(3);
         // Symbol 14 is removed and the reels re-randomized before normal feature play resumes.
         reelSet.RemoveSymbol(14);
         reelSet.RandomizeReels();
         // StopJackpot holds 6 entries, so this requires at most 6 reels.
         for (int i=0;i<reelSet.GetReelCount();i++) StopJackpot[i].Disable();
         CanEnable = true;
         SESound.PlayMusic("music/featuremusic.ogg");
         SESound.StopMusic("music/jackpot-ship-bonus-loop3.ogg");
         SECore.DestroyGameWindow(WonAmountLabel);
         WonAmountLabel = null;
      }
    }
    
    /**
     * Show the player the jackpot won to their credits . . .
     */
    void ShowJackpotWonFX(){
      GameTimer.BringToFront();
      jackpotStarted = TPlatform.GetInstance().Timer();
       //at this point the main screen window is finished and we can show the player the amount he/she has won  
        TRect fullScreen = new TRect(0,0,800,600);
          JackpotScreen.AddHotspot(fullScreen, new SECore.CSEEvent(){
			@Override
			public void Process() {				
				JackpotWonScreenClick();
			}} );
         FeatureFX = SECore.CREATE_GAME_WINDOW("FeatureFX",new CSEFireworks(),true);
         TVec2 position = new TVec2();
          CSEShape featureShape = new CSEShape();
          featureShape.LoadFromFile("resources/jackpot.path");
          FeatureFX.GeneratePathFollower(position, 50, particleGraphic, featureShape).SetMaxParticles(150);
          WonAmountLabel = new CSELabel("0");
          WonAmountLabel.SetFont(VerdanaMed,48);
          WonAmountLabel.SetBoundsRect(250, 330, 550, 385);
          WonAmountLabel.SetAlignment(CSEFont.Text_AlignCenter);
          WonAmountLabel.SetCaptionAutoFormat(true);
          WonAmountLabel.SetCaption(JollyJackpot);
          // The jackpot is added to the unbanked winnings; it reaches the score on the next paid
          // spin. The pot then resets to 10000.
          Winnings.value += JollyJackpot;     
          WinningsCounter.SetTargetValue(Winnings.value);
          JollyJackpot = 10000;
          SECore.AdoptChild(WonAmountLabel);
     
          JackpotScreen.SetBackgroundColor(.5f);          
          GameTimer.Enable();
    }    
    
    void StopReel(int reelID){        
       reelSet.Stop(reelID); //stop the reel!
       StopJackpot[reelID].Disable(); //disable the button
       //If every visible symbol on this reel is greyed out (symbol 14), stop all other reels too.
       //A fully greyed-out reel means the jackpot is lost.
       int greyscaled = 0;
       for (int i=0;i<reelSet.GetVisibleSymbols();i++) {
    	   if (reelSet.GetSymbolID(reelID, i) == 14) greyscaled++;
       }
       // A reel stopping fully on symbol 14 stops all other reels at once, because the jackpot is
       // already lost.
       if (greyscaled == reelSet.GetVisibleSymbols()){
           for (int i=0;i<reelSet.GetReelCount();i++)
            if (StopJackpot[i] != null && StopJackpot[i].IsEnabled()) {
                reelSet.Stop(i);
                StopJackpot[i].Disable();
            }
       }
       // This runs only when the final reel has stopped.
       if (!reelSet.Running())
           { // if the last reel has stopped!                    
               JackpotBonus = false;			  
               FlyingParrot.Enable();
			   boolean awardJackpot = true;
			   JackpotScreen=null;
               // Any single reel fully on symbol 14 cancels the award.
               for (int i=0; i<reelSet.GetReelCount(); i++)
                   {
					   greyscaled = 0;
					   for (int s=0; s<reelSet.GetVisibleSymbols(); s++)
                       {
                          if (reelSet.GetSymbolID(i,s) == 14) greyscaled++;
                       }
                       //a fully greyed-out reel loses the jackpot
                       if (greyscaled == reelSet.GetVisibleSymbols())
                       {
						   awardJackpot = false;
                           break;                            
                       }
                   }
				  if(awardJackpot) {                   
                       GameTimer.Disable();  
                       SECore.DestroyGameWindow(JackpotScreen);                 
                       JackpotScreen = null;
                       JackpotScreen = SECore.CREATE_GAME_WINDOW("JackpotScreen",new CSEImage(CSETexture.Get("graphics/jackpotwinscreen.jpg")),true); 
                      TRect miniScreen = new TRect(397,299,6,2); //start of the animation, a small rectangle in the middle of the screen
                      TRect maxiScreen = new TRect(50,160,700,280);//This defines the rectangle of the control when the animation is finished
                      JackpotScreen.SetRotation(0, 360, 10);
                      JackpotScreen.SetBounds(miniScreen.x1, miniScreen.y1, miniScreen.x2, miniScreen.y2);
                      // The screen grows from the small rectangle to the large one while rotating
                      // a full turn. ShowJackpotWonFX runs when that transformation ends.
                      JackpotScreen.SetScaling(miniScreen, maxiScreen, 36);
                      JackpotScreen.SetOnTransformationEnd(new SECore.CSEEvent(){
						@Override
						public void Process() {							
							ShowJackpotWonFX();							
						}});					
					  SESound.PlaySoundFX("sounds/fanfare_theme_race_won.ogg");                                              
                  }else{
					  SESound.PlaySoundFX("sounds/doubleuplost.ogg");
					  // On a loss the timestamp is still set, as with a win.
					  jackpotStarted = TPlatform.GetInstance().Timer();
				  }
				  
                  quitButton.SetActive(true);
                  autoplayButton.SetActive(true);
           }
   }
	
	/**
	 * These are fixed-argument handlers, one per jackpot stop button, for reels 0 to 5.
	 */
	void StopReel_0(){StopReel(0);}
	void StopReel_1(){StopReel(1);}
	void StopReel_2(){StopReel(2);}
	void StopReel_3(){StopReel(3);}
	void StopReel_4(){StopReel(4);}
	void StopReel_5(){StopReel(5);}
}
