package com.zalravik.PiratesPlunder;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TXmlNode;

public class SlotsGame
{
	
	// autoplay state restored when a feature ends
	boolean AutoplayWasDown;
	
	// count for the current feature spins
	long CurrentFeatureSpins;
	
	// feature statistics for each player
	long[] FeaturesPlayed=FULL_ZERO_LONG();
	long[] AverageFeatureSpins=FULL_ZERO_LONG();
	
	static SlotsGame m=null;
	
	CSEReelSet reelSet=null;			// main reel set
	CSEReelSet blackBeard=null;			// black beard reel
	CSEImage background=null;			// background image

	CSEDialog BackgroundFadeDialog=null;	// background fader dialog used during features
	CSEImage BackgroundFadeImage=null;		// fader image, filled in with the new background texture
	
	CSEButton spinButton=null;			// spin button
	CSEButton betUpButton=null;			// increase the players' bet
	CSEButton betDownButton=null;		// decrease the players' bet
	CSEButton autoplayButton=null;		// autoplay on/off
	CSEDialog OptionsScreen=null;
	CSELabel BetLabel=null;
	CSELabel FreeGamesLabel=null;		// free games left label
	CSELabel JackpotLabel=null;			// jackpot win label
	CSECheckBox Play5Reel=null;			// 5 reel checkbox (options)
	CSECheckBox Play6Reel=null;			// 6 reel checkbox (options)
	CSEImage FlyingParrot=null;
	
	
	int CurrentPlayerID=0;				// current player id
	int[] reelCount=new int[]{5,5,5,5,5,5,5,5,5,5};			// reel count for each player
	float BetAmount[]=FULL_ZERO();			// bet amount for each player
	boolean AutoPlay=false;				// autoplay spins

	boolean FeatureActive=false;		// true if the current game is in a bonus feature
	int FeatureStep=0;					// feature step (values dependent on feature)
	float WinMultiplier=1.0f;			// win multiplier (reset when a feature ends)

	int validPaylines[]=null;			// list of valid paylines

	int validPaylineCount=0;			// number of valid paylines the player has bet on
	int currentPayline=0;				// number of the payline that is currently being presented
	byte Paylines[];

	CSEImage PaylineButtons[];			// button overlays used to show which paylines are valid/active

	// arrays for the credits screen
	String CreditsNames[][]=null;
	int NamesCount[]=null;
	int NamesCapacity[]=null;
	int CategoryCount=0;
	int CategoryCapacity=0;
	


	
	void DeactivateFeature()
	{
		// activate background
		
		SESound.PlaySoundFX("sounds/featurecomplete.ogg");
		
		background.SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));

		BackgroundFadeImage.SetGraphic(CSETexture.Get("graphics/gamebg-bookie.jpg"));
		
		BackgroundFadeDialog.Enable();
		BackgroundFadeDialog.SetAlpha(1.0f);
		BackgroundFadeDialog.FadeOut();

		SECore.DestroyGameWindow(JackpotLabel);
		JackpotLabel=null;
		
		// stop feature music
		SESound.StopAllMusic();


		// Running mean over this player's features: new = (old*(n-1)+spins)/n, with FeaturesPlayed
		// already counting the feature just ended. Integer division truncates, so old 10, n 3,
		// spins 13 gives (20+13)/3 = 11. A count of 0 here divides by zero.
		AverageFeatureSpins[CurrentPlayerID]=(AverageFeatureSpins[CurrentPlayerID]*(FeaturesPlayed[CurrentPlayerID]-1)+CurrentFeatureSpins)/FeaturesPlayed[CurrentPlayerID];
		
		// reset the win multiplier
		WinMultiplier=1.0f;
		
		if(reelSet.GetReelCount()==5)
		{
			for(int i=0;i<reelSet.GetPaylineCount();i++)
				reelSet.SetPaylineOrder(i,CSEReelSet.PaylineOrder.Payline_LeftToRight);
		}

		// Drops the symbols added past the first 13 so the base game reels only hold the normal
		// symbol set again.
		while(reelSet.GetSymbolCount()>13)
			reelSet.RemoveSymbol(reelSet.GetSymbolCount()-1);
		
		blackBeard.Disable();
		BetLabel.Enable();

		SECore.DestroyGameWindow(FlyingParrot);
		FlyingParrot=null;
		
		reelSet.RandomizeReels();
		reelSet.DeleteAllOverlays();
		// Wildcard (symbol 8) and scatter (symbol 5) show limits go back to the base game values
		// for the current pay level.
		reelSet.SetSymbolMaxShows(8,ItemSize.MaxWildcards[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(5,ItemSize.MaxScatters[ItemSize.PayLevel]);
		
		FreeGamesLabel.SetCaption("");
		
		FeatureActive=false;
		FeatureStep=0;

		// Stops the flashing payline button and restores full reel highlighting if a win
		// presentation was still running when the feature ended.
		if(validPaylineCount!=0)
		{
			validPaylineCount=0;
			PaylineButtons[Paylines[currentPayline]].SetFlashing(false);
			reelSet.FullHighlight();
		}
		
		// Autoplay goes back to the state saved when the feature began, and the button graphic is
		// changed to match it.
		AutoPlay=AutoplayWasDown;
		if(AutoPlay)
		{
			autoplayButton.SetNormalID(1);
			autoplayButton.SetMouseoverID(1);
		}
		else
		{
			autoplayButton.SetNormalID(0);
			autoplayButton.SetMouseoverID(0);
		}
	}
	


	void DisableButtons()
	{
		spinButton.SetActive(false);
		betUpButton.SetActive(false);
		betDownButton.SetActive(false);
	}


	void EnableButtons()
	{
		spinButton.SetActive();
		
		if(BetAmount[CurrentPlayerID]<500)
			betUpButton.SetActive();
		if(BetAmount[CurrentPlayerID]>1)
			betDownButton.SetActive();
	}
	

	void Set5Reels()
	{
		// Reel count can't change mid spin or during a feature; the change is silently ignored
		// then.
		if((reelSet.IsEnabled()&&reelSet.Running())||FeatureActive)
			return;
		
		// Any payline presentation is cleared first, because the valid payline list no longer
		// matches the new reel layout.
		if(validPaylineCount!=0)
		{
			PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
			validPaylineCount=0;
			validPaylines=null;
		}
		reelCount[CurrentPlayerID]=5;
		reelSet.SetReelCount(5);
		reelSet.SetVisibleSymbols(3);
		reelSet.RandomizeReels();
		// Checkboxes are only synced while the options screen exists.
		if(OptionsScreen!=null)
		{
			Play5Reel.SetChecked(true);
			Play6Reel.SetChecked(false);
		}		
	}
	
	void Set6Reels()
	{
		if((reelSet.IsEnabled()&&reelSet.Running())||FeatureActive)
			return;
		
		if(validPaylineCount!=0)
		{
			PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
			validPaylineCount=0;
			validPaylines=null;
		}
		reelCount[CurrentPlayerID]=6;
		reelSet.SetReelCount(6);
		reelSet.SetVisibleSymbols(3);
		reelSet.RandomizeReels();
		if(OptionsScreen!=null)
		{
			Play5Reel.SetChecked(false);
			Play6Reel.SetChecked(true);
		}		
	}
	
	/**
	 * Sorts names in [start,end] inclusive. One element moves between the two ends, swapping when
	 * out of order; each swap reverses which end advances, so it finishes in its sorted place at
	 * first and the two sides are sorted recursively.
	 */
	void QuickSort(int categoryID,int start,int end)
	{
		if(start<end)
		{
			int first=start,last=end;
			String pivot;
			boolean DirectionUp=true;
			while(first<last)
			{
				
				if(CreditsNames[categoryID][first].compareTo(CreditsNames[categoryID][last])>0)
				{
					pivot=CreditsNames[categoryID][first];
					CreditsNames[categoryID][first]=CreditsNames[categoryID][last];
					CreditsNames[categoryID][last]=pivot;

					if(DirectionUp==true)
						DirectionUp=false;
					else
						DirectionUp=true;
				}
				if(DirectionUp==true)
					first++;
				else
					last--;
			}

			QuickSort(categoryID,start,first-1);
			QuickSort(categoryID,first+1,end);
		}
	}
	
	/**
	 * Empty; sorting is done at the end of LoadCreditsNames.
	 */
	void SortCreditsNames()
	{
	}
	
	// load all the names from an xml document
	void LoadCreditsNames(String fileName)
	{		
		// Count resets but capacity is kept, so a reload with capacity already nonzero reuses the
		// existing arrays instead of reallocating them.
		CategoryCount=0;
		NamesCount=null;

		TXmlNode XmlTree=new TXmlNode();
		// Reads "credits.xml"; the fileName argument is not used.
		XmlTree.ParseFile("credits.xml");
		if(XmlTree.HasChildren())
		{
			TXmlNode Categories=XmlTree.GetChild("Categories");
			if(Categories!=null)
			{
				Categories.ResetChildren();

				TXmlNode Category;
				while(true)
				{
					Category=Categories.GetNextChild();
					if(Category!=null)
					{
						if("Category".equals(Category.GetName()))
						{
							// Category arrays grow in steps of 4 (4, 8, 12...), copying over only
							// the CategoryCount entries already filled.
							if(CategoryCount==CategoryCapacity)
							{
								if(CategoryCapacity==0)
								{
									CategoryCapacity=4;
									NamesCapacity=new int[4];
									NamesCount=new int[4];
									CreditsNames=new String[4][];
								}
								else
								{
									int NewNameCount[]=NamesCount;
									int NewNamesCapacity[]=NamesCapacity;
									String NewCreditsNames[][]=CreditsNames;
									
									CategoryCapacity+=4;
									NamesCapacity=new int[CategoryCapacity];
									NamesCount=new int[CategoryCapacity];
									CreditsNames=new String[CategoryCapacity][];
									
									System.arraycopy(NewNamesCapacity,0,NamesCapacity,0,CategoryCount);
									System.arraycopy(NewNameCount,0,NamesCount,0,CategoryCount);
									System.arraycopy(NewCreditsNames,0,CreditsNames,0,CategoryCount);
									
									
									NewNameCount=null;
									NewNamesCapacity=null;
								}
							}

							// Slot 0 holds the category title, so the count starts at 1 and names
							// go from slot 1 on.
							NamesCount[CategoryCount]=1;
							NamesCapacity[CategoryCount]=8;
							CreditsNames[CategoryCount]=new String[8];
							CreditsNames[CategoryCount][0]=Category.GetAttribute("name");

							
							Category.ResetChildren();
							
							TXmlNode item;
							while(true)
							{
								item=Category.GetNextChild();
								if(item!=null)
								{
									if("item".equals(item.GetName()))
									{
										String Name=item.GetAttribute("name");
										
										// Each name list grows by 8 when full, e.g. 8 -> 16 once
										// the title plus 7 names are stored.
										if(NamesCount[CategoryCount]==NamesCapacity[CategoryCount])
										{
											String NewName[]=CreditsNames[CategoryCount];
											
											NamesCapacity[CategoryCount]+=8;
											CreditsNames[CategoryCount]=new String[NamesCapacity[CategoryCount]];
											System.arraycopy(NewName, 0, CreditsNames[CategoryCount], 0, NamesCount[CategoryCount]);
										}

										CreditsNames[CategoryCount][NamesCount[CategoryCount]]=Name;										NamesCount[CategoryCount]++;
									}
								}
								else
									break;	
							}

							CategoryCount++;
						}
					}
					else
						break;
				}
			}
		}
		
		// entry 0 of each category holds its title, so sorting starts at 1
		for(int i=0;i<CategoryCount;i++)
			QuickSort(i,1,NamesCount[i]-1);
	}


	/************************************************************************************
	 *
	 * Game Events
	 *
	 ************************************************************************************/
	public static class ActivateTheGameTimer extends SECore.CSEEvent 
	{ 
		/**
		 * Events reach the game through the static instance m, which must be set before any event
		 * is processed.
		 */
		public void Process() 
		{ 
			m.mActivateTheGameTimer(); 
		} 
	}
	
	public static class PlayNextSoundPart extends SECore.CSEEvent 
	{ 
		public void Process() 
		{ 
			m.mPlayNextSoundPart(); 
		} 
	}



}
