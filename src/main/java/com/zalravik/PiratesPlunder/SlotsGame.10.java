package com.zalravik.PiratesPlunder;

import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;

public class SlotsGame {
	//fonts
	CSEFont ArialBig, ArialMed, ArialSmall;
	CSEFont VerdanaBig, VerdanaMed, VerdanaSmall;
	CSEFont OptionsFont;

	//controls
	CSEReelSet reelSet = null;
	CSEButton spinButton = null, betUpButton = null, betDownButton = null;
	CSEButton gambleButton = null, rouletteButton = null, autoplayButton = null;
	CSEFireworks hidePaytableFireworks = null, gameRulesFireworks = null;
	CSESlicedDialog RulesDialog = null;
	CSEDialog FreeGamesRules = null;
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog ShortcutsScreen = null;
	CSELabel BetLabel = null;
	CSECounter WinningsCounter = null;
	CSEDialog PaytableDialog = null;
	CSEDouble DoubleUp = null;
	CSERealRoulette Roulette = null;

	CSELabel FreeGamesLabel = null;
	CSETimer GameTimer = null;
	CSEAnimation ShipNumber = null;
	CSEAnimation CoinOverlay = null;
	CSEAnimation CoinBackground = null;
	CSEAnimation PirateOverlay = null;
	
	int CurrentPlayerID = 0;
	float [] BetAmount = FULL_ZERO();
	boolean AutoPlay = false;
	boolean FeatureActive = false;
	
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0);

	boolean AutoplayWasDown;

	void ShowShortcutsScreen()
	{
		if(ShortcutsScreen == null)
		{
			ShortcutsScreen = new CSEDialog(true);
			ShortcutsScreen.SetModal(true);
			ShortcutsScreen.SetAutoDelete();
			ShortcutsScreen.SetBounds(97, -511, 605, 511);
			ShortcutsScreen.SetTargetCoordinate(45);
			ShortcutsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			ShortcutsScreen.SetPopupSpeed(20);
			SECore.AdoptChild(ShortcutsScreen);

			CSEImage screenBack = new CSEImage(CSETexture.Get("graphics/dialog.png"));
			screenBack.SetBounds(0, 0, 605, 511);
			TRect fullArea = new TRect(0, 0, 605, 511);

			screenBack.AddHotspot(fullArea, new SECore.CSEEvent()
			{
				public void Process()
				{
					HideShortcutsScreen();
				}
			});

			CSELabel title = new CSELabel();
			title.SetCaptionAutoFormat(false);
			title.SetCaption(SECore.GET_STRING("shortcuts_title"));
			title.SetFont(VerdanaMed, 24);
			title.SetBounds(15, 17, 240, 28);

			CSELabel subtitle1 = new CSELabel();
			subtitle1.SetCaptionAutoFormat(false);
			subtitle1.SetCaption(SECore.GET_STRING("shortcuts_subtitle1"));
			subtitle1.SetFont(OptionsFont,18);
			subtitle1.SetAlignment(CSEFont.Text_AlignCenter);
			subtitle1.SetBounds(0, 50, 605, 18);

			CSELabel subtitle2 = new CSELabel();
			subtitle2.SetCaptionAutoFormat(false);
			subtitle2.SetCaption(SECore.GET_STRING("shortcuts_subtitle2"));
			subtitle2.SetFont(OptionsFont,18);
			subtitle2.SetAlignment(CSEFont.Text_AlignCenter);
			subtitle2.SetBounds(0, 230, 605, 18);

			CSELabel set1 = new CSELabel();
			set1.SetCaptionAutoFormat(false);
			set1.SetCaption(SECore.GET_STRING("shortcuts_set1"));
			set1.SetFont(OptionsFont, 18);
			set1.SetColor(1,1,0,0);
			set1.SetBounds(190, 75, 50, 144);

			CSELabel actions1 = new CSELabel();
			actions1.SetCaptionAutoFormat(false);
			actions1.SetCaption(SECore.GET_STRING("shortcuts_actions1"));
			actions1.SetFont(OptionsFont, 18);
			actions1.SetBounds(250, 75, 50, 144);

			CSELabel set2 = new CSELabel();
			set2.SetCaptionAutoFormat(false);
			set2.SetCaption(SECore.GET_STRING("shortcuts_set2"));
			set2.SetFont(OptionsFont, 18);
			set2.SetColor(1,1,0,0);
			set2.SetBounds(190, 260, 50, 234);

			CSELabel actions2 = new CSELabel();
			actions2.SetCaptionAutoFormat(false);
			actions2.SetCaption(SECore.GET_STRING("shortcuts_actions2"));
			actions2.SetFont(OptionsFont, 18);
			actions2.SetBounds(250, 260, 50, 234);

			CSELabel closetext = new CSELabel();
			closetext.SetCaptionAutoFormat(false);
			closetext.SetCaption(SECore.GET_STRING("close_dialog"));
			closetext.SetFont(OptionsFont, 18);
			closetext.SetAlignment(CSEFont.Text_AlignCenter);
			closetext.SetColor(1, 1, 0, 0);
			closetext.SetBounds(0, 489, 605, 18);

			ShortcutsScreen.AdoptChild(screenBack);
			ShortcutsScreen.AdoptChild(title);
			ShortcutsScreen.AdoptChild(subtitle1);
			ShortcutsScreen.AdoptChild(subtitle2);
			ShortcutsScreen.AdoptChild(set1);
			ShortcutsScreen.AdoptChild(actions1);
			ShortcutsScreen.AdoptChild(set2);
			ShortcutsScreen.AdoptChild(actions2);
			ShortcutsScreen.AdoptChild(closetext);

			ShortcutsScreen.PopIn();
			ShortcutsScreen.FadeIn();
			ShortcutsScreen.FadeBackground(1, 0.5f);
		}
	}

	String[][] CreditsNames = null;
	int[] NamesCount = null;
	int[] NamesCapacity = null;
	int CategoryCount = 0;
	int CategoryCapacity = 0;
	
	void FreeResources()
	{
		CreditsNames = null;
		NamesCount = null;
		NamesCapacity = null;
		CoinBackground = null;
		PirateOverlay = null;
		CoinOverlay = null;
		ShipNumber = null;
		CategoryCount = 0;
		CategoryCapacity = 0;
		ArialBig = null;
		ArialMed = null;
		ArialSmall = null;
		VerdanaBig = null;
		VerdanaMed = null;
		VerdanaSmall = null;
		OptionsFont = null;
		particleGraphic = null;
		starGraphic = null;
		sparksGraphic = null;
		brightStar = null;
	}
	
	void UpdateBetChangedText(int oldamount)
	{
		if(BetAmount[CurrentPlayerID] != oldamount)
		{
			String caption;
			
			if((float)BetAmount[CurrentPlayerID] > oldamount)
			{		
				caption = "BET INCREASED TO $"+(BetAmount[CurrentPlayerID] / reelSet.GetPaylineCount())+" PER LINE, PLAYING "+reelSet.GetPaylineCount()+" LINES";
			}
			else
			{
				caption = "BET DECREASED TO $"+(BetAmount[CurrentPlayerID] / reelSet.GetPaylineCount())+" PER LINE, PLAYING "+reelSet.GetPaylineCount()+" LINES";
			}

			FreeGamesLabel.SetCaption(caption);

			if(BetAmount[CurrentPlayerID] < 500)
			{
				betUpButton.SetActive();
			}
			else betUpButton.SetActive(false);

			if(BetAmount[CurrentPlayerID] > 2)
			{
				betDownButton.SetActive();
			}
			else betDownButton.SetActive(false);
		}
	}

	void Bet10Click()
	{
		if(!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 4 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}else
			{
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
				betUpButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet100Click();}});
				betDownButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet10Click();}});
				SESound.PlaySoundFX("sounds/buttonpress.ogg");
				UpdateBetChangedText(oldAmount);
			}
		}
	}

	void Bet100Click()
	{
		if(!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 20 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}else
			{
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
				SESound.PlaySoundFX("sounds/buttonpress.ogg");
				betUpButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet200Click();}});
				betDownButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet10Click();}});
				UpdateBetChangedText(oldAmount);
			}
		}
	}

	void Bet200Click()
	{
		if(!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 80 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}else
			{
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
				SESound.PlaySoundFX("sounds/buttonpress.ogg");
				betUpButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet500Click();}});
				betDownButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet100Click();}});
				UpdateBetChangedText(oldAmount);
			}
		}
	}

	void Bet500Click()
	{
		if(!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 400 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}else
			{
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
				SESound.PlaySoundFX("sounds/buttonpress.ogg");
				betUpButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet1000Click();}});
				betDownButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet200Click();}});
				UpdateBetChangedText(oldAmount);
			}
		}
	}

	void Bet1000Click()
	{
		if(!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 800 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}else
			{
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
				SESound.PlaySoundFX("sounds/buttonpress.ogg");
				betUpButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet1500Click();}});
				betDownButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet500Click();}});
				UpdateBetChangedText(oldAmount);
			}
		}
	}

	void Bet1500Click()
	{
		if(!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 1200 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}else
			{
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
				SESound.PlaySoundFX("sounds/buttonpress.ogg");
				UpdateBetChangedText(oldAmount);
				betUpButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet2000Click();}});
				betDownButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet1000Click();}});
			}
		}
	}

	void Bet2000Click()
	{
		if(!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 1600 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}else
			{
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
				SESound.PlaySoundFX("sounds/buttonpress.ogg");
				UpdateBetChangedText(oldAmount);
				betUpButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet2500Click();}});
				betDownButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet1500Click();}});
			}
		}
	}

	void Bet2500Click()
	{
		if(!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 2000 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}else
			{
				BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
				SESound.PlaySoundFX("sounds/buttonpress.ogg");
				UpdateBetChangedText(oldAmount);
				betUpButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet2500Click();}});
				betDownButton.SetonClick(new SECore.CSEEvent(){
					public void Process(){Bet2000Click();}});
			}
		}
	}

	CSETexture particleGraphic;
	CSETexture starGraphic;
	CSETexture sparksGraphic;
	CSETexture brightStar;

	
	void PaytableClick()
	{
		if(PaytableDialog != null)
		{
			if(SECore.IsChild(RulesDialog))
			{
				RulesDialog.SetBecomeOpaque(false);
				RulesDialog.SetOpaque(false);
			}

			if(SECore.IsChild(FreeGamesRules))
			{
				FreeGamesRules.SetBecomeOpaque(false);
				FreeGamesRules.SetOpaque(false);
			}

			PaytableDialog.SetBecomeOpaque(true);
			PaytableDialog.SetBounds(0, -600, 800, 600);
			PaytableDialog.BringToFront();
			PaytableDialog.PopIn();
			PaytableDialog.FadeIn();

			SESound.PlaySoundFX("sounds/buttonpress.ogg");
		}
	}


	
	
	void RemovePaytable()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");

		PaytableDialog.PopOut();

		PaytableDialog.FadeOut();

		SECore.DestroyGameWindow(hidePaytableFireworks);
		hidePaytableFireworks = null;
		SECore.DestroyGameWindow(gameRulesFireworks);
		gameRulesFireworks = null;

		if(SECore.IsChild(RulesDialog))
		{
			RulesDialog.PopOut();
			RulesDialog = null;
		}

		if(SECore.IsChild(FreeGamesRules))
		{
			FreeGamesRules.PopOut();
			FreeGamesRules = null;
		}
	}



	void DoubleupShows()
	{
		DoubleUpDialog.SetOnTransitionEnd(null);
		//start sound
		SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
	}
	
	void GambleClick()
	{
		if(!AutoPlay)
		{
			SESound.StopAllMusic();
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
		
			DoubleUpDialog.SetBounds(0, -600, 800, 600);
			DoubleUpDialog.BringToFront();
			DoubleUpDialog.PopIn();
			DoubleUpDialog.FadeIn();
			DoubleUpDialog.Enable();
			DoubleUpDialog.SetOnTransitionEnd(new SECore.CSEEvent(){ public void Process(){DoubleupShows();}});
			DoubleUpDialog.SetModal(true);

			WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			DoubleUp.BringToFront();
			DoubleUp.Gamble(Winnings);
			
			gambleButton.SetActive(false);
			rouletteButton.SetActive(false);
			
			GameTimer.Disable();
		}
	}

	void RouletteClick()
	{
		if(!AutoPlay)
		{
			SESound.StopAllMusic();
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
		
			RouletteDialog.SetBounds(0, -600,800, 600);
			RouletteDialog.SetTargetCoordinate(0);
			RouletteDialog.Enable();
			RouletteDialog.BringToFront();
			RouletteDialog.PopIn();
			RouletteDialog.FadeIn();
			RouletteDialog.SetModal(true);
			
			WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			Roulette.Gamble(Winnings);
			
			gambleButton.SetActive(false);
			rouletteButton.SetActive(false);

			GameTimer.Disable();
		}
	}

	void AutoplayClick()
	{
		if(FeatureActive)
		{
			AutoplayWasDown = !AutoplayWasDown;
			if(AutoplayWasDown)
			{
				autoplayButton.SetNormalID(1);
				autoplayButton.SetMouseoverID(1);
			}else
			{
				autoplayButton.SetNormalID(0);
				autoplayButton.SetMouseoverID(0);
			}
		}else
		{
			AutoPlay = !AutoPlay;
			if(AutoPlay && spinButton.IsActive())
			{
				SpinClick();
			}
			if(AutoPlay)
			{
				autoplayButton.SetNormalID(1);
				autoplayButton.SetMouseoverID(1);
			}else
			{
				autoplayButton.SetNormalID(0);
				autoplayButton.SetMouseoverID(0);
			}
		}
	}

	boolean ReelsWildPlaced = false;
	CSEDialog ReelsWildDialog = null;
	
	void PlaceWildReels()
	{
		reelSet.DeleteAllOverlays();
		for(int i=0; i< reelSet.GetReelCount(); i++)
		{
			for(int j=0; j<reelSet.GetVisibleSymbols(); j++)
			{
				if(reelSet.GetSymbolID(i, j) == 5)
					reelSet.SetReelItemImage(i, j, null, 0);
			}
		}
		ReelsWildDialog.Disable();
		ReelsWildPlaced = true;
		ReelsWildDialog = null;
		
		SpinClick();
	}
	
	void PlayReelsWildSound()
	{
		SESound.PlaySoundFX("sounds/reelsland.ogg");
	}
}
