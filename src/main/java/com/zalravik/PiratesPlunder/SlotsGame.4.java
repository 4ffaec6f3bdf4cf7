package com.zalravik.PiratesPlunder;

import android.content.Context;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TXmlNode;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class SlotsGame
{
	
	//Game interface elements
	CSEReelSet reelSet=null;

	CSEButton betUpButton=null;
	CSEButton betDownButton=null;

	CSEDialog RouletteDialog=null;
	CSEDialog DoubleUpDialog=null;
	CSECounter WinningsCounter=null;

	CSEDialog PaytableDialog=null;

	CSETimer MainMenuTimer=null;
	
//Option Screen
	CSESlider MusicVolume=null;
	CSESlider SoundVolume=null;

	CSECheckBox LowPayout=null;
	CSECheckBox MediumPayout=null;
	CSECheckBox DreamPayout=null;

	CSECheckBox WinCounterOn=null;
	
	CSECheckBox Play5Reel=null;
	CSECheckBox Play6Reel=null;

	//Mapscreen
	CSEDialog TreasureMapScreen=null;
	CSETileDialog BoatRaceDialog=null;

	CSEImage BoatRaceCannon=null;
	
	CSEImage FlyingParrot=null;
	
	int CurrentPlayerID=0;
	boolean[] fullScreen=FULL_TRUE();
	boolean[] ultraFastMode=FULL_FALSE();
	boolean[] playGeneralSounds=FULL_TRUE();
	boolean   playWinMusic[]=FULL_TRUE();
	boolean   playFeatureMusic[]=FULL_TRUE();

	boolean[] playVoiceovers=FULL_TRUE();
	boolean[] playScatterLand=FULL_TRUE();
	boolean[] winCounterOn=FULL_TRUE();
	boolean[] autoplayOffAfterFeature=FULL_TRUE();

	int[] reelCount={5,5,5,5,5,5,5,5,5,5};
	int[] soundVolume={75,75,75,75,75,75,75,75,75,75};
	int[] musicVolume={55,55,55,55,55,55,55,55,55,55};
	int[] FeatureTimerInterval={60,60,60,60,60,60,60,60,60,60};
	String[] PlayerName=new String[10];
	float[] BetAmount=FULL_ZERO();
	boolean ActivateFeature=false;
	boolean FeatureActive=false;
	float RemainingSpins=0;
	SECore.FloatPtr Winnings=new SECore.FloatPtr(0.0f);

	CSEImage[] Ships;
	int PlayersBoat;
	CSEImage SmallArrow;
	boolean RaceStarted;
	boolean RaceStoped;
	TPoint RaceMousePos;


	void MusicVolumeOnClick()
	{
		musicVolume[CurrentPlayerID]=MusicVolume.GetPosition();
		SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);

		// Below 5 counts as muted; at 5 and above music restarts with the track for the current
		// screen, the feature track taking over from the menu track when both apply.
		if (musicVolume[CurrentPlayerID] < 5)
		{
			SESound.EnableMusic(false);
		}
		else
		{
			SESound.EnableMusic(true);
			if (SECore.IsChild (MainMenuTimer))
				SESound.PlayMusic("music/menumusic.ogg");
			
			if(FeatureActive)
				SESound.PlayMusic("music/featuremusic.ogg");
			
		}
	}

	void SoundVolumeOnClick()
	{
		soundVolume[CurrentPlayerID]=SoundVolume.GetPosition();
		SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);

		// Same threshold of 5 as the music slider.
		if (soundVolume[CurrentPlayerID] < 5)
		{
			SESound.EnableSounds(false);
		}
		else
		{
			SESound.EnableSounds(true);
		}
	}

	void UpdatePayoutSettings()
	{
	//Make sure we don't exceed max bet values
		BetAmount[CurrentPlayerID]=Math.min(BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel]);

	//Bet Up/Down button values change if we change paylevel
		if (!SECore.IsChild (MainMenuTimer))
		{
			// Bet is truncated to int, so only exact amounts 1, 5, 20, 100, 200, 300, 400 and 500
			// rebind the buttons; any other amount keeps the previous handlers.
			switch((int)BetAmount[CurrentPlayerID])
		{
			case 1:
			{
				betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet100Click(); } } );
				betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet10Click(); } } );
            }
            break;
	            
			case 5: 
			{
				betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet200Click(); } } );
				betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet10Click (); } } );
			}
			break;
	            
			case  20: 
			{
				betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet500Click(); } } );
				betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet100Click(); } } );
			}
			break;
	            
			case 100: 
			{
				betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet1000Click(); } } );
				betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet200Click(); } } );
			}
			break;
	            
			case 200: 
			{
				betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet1500Click(); } } );
				betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet500Click(); } } );
			}
			break;
	            
			case 300: 
			{
				betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet2000Click(); } } );
				betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet1000Click(); } } );
	        }
	        break;
	            
			case 400: 
			{
				betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet2500Click(); } } );
				betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet1500Click(); } } );
	        }
	        break;
	            
			case 500: 
			{
				betUpButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet2500Click(); } } );
				betDownButton.SetonClick(new SECore.CSEEvent() { public void Process() { Bet2000Click(); } } );
	        }
	        break;
	    }


	//Scatter & Wildcard settings
	    if (!FeatureActive)
	    {
	    // If we are not in feature change item settings depending on playlevel
			reelSet.SetSymbolMaxShows(5,ItemSize.MaxScatters[ItemSize.PayLevel]);
			// Symbol 8's limit is left alone during the feature, so it keeps whatever the pay
			// level gave before the feature began.
			reelSet.SetSymbolMaxShows(8,ItemSize.MaxWildcards[ItemSize.PayLevel]);
	    }
	    else
	    {
	    // In feature we only want to change scatters
			reelSet.SetSymbolMaxShows(5,ItemSize.MaxScatters[ItemSize.PayLevel]);
	    }
		}

	}

	void LowPayoutOnClick()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ItemSize.PayLevel=0;
		LowPayout.SetChecked(true);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);

		UpdatePayoutSettings() ;
	}

	void MediumPayoutOnClick()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ItemSize.PayLevel=1;
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(true);
		DreamPayout.SetChecked(false);

		UpdatePayoutSettings() ;
	}

	void DreamPayoutOnClick()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ItemSize.PayLevel=2;
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(true);

		UpdatePayoutSettings() ;
	}

	void SetOptionScreenValues()
	{
		WinCounterOn.SetChecked(winCounterOn[CurrentPlayerID]);

		Play5Reel.SetChecked(reelCount[CurrentPlayerID]==5);
		Play6Reel.SetChecked(reelCount[CurrentPlayerID]==6);

		if (FeatureActive)
		{
			Play5Reel.Disable();
			Play6Reel.Disable();
		}
		else
		{
			Play5Reel.Enable();
			Play6Reel.Enable();
		}

		MusicVolume.SetPosition(musicVolume[CurrentPlayerID]);
		SoundVolume.SetPosition(soundVolume[CurrentPlayerID]);

		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);

		switch(ItemSize.PayLevel)
		{
		case 0: LowPayout.SetChecked(true); break;
		case 1: MediumPayout.SetChecked(true); break;
		case 2: DreamPayout.SetChecked(true); break;
		}
	}

	void LoadOptionsData()
	{
		// Names default first, so players absent from the file or an unreadable file still have a
		// name.
		for(int a=0;a<10;a++) PlayerName[a]="Player";

		TXmlNode xmlTree=new TXmlNode();
		if (xmlTree.ParseGameFile("pl-options.xml"))
		{
			
			TXmlNode dataList=xmlTree.GetChild("xml");
			if (dataList!=null)
			{
				dataList.ResetChildren();
				int playerID=0;
				// At most ten player entries are read; children with other names are skipped
				// without using up a slot.
				while(playerID<10)
				{
					TXmlNode data=dataList.GetNextChild();
					if (data==null) break;
					
					if ("player".equals(data.GetName()))
					{
						PlayerName[playerID]=data.GetAttribute("name");
						// Integer.valueOf throws on a missing or non-numeric attribute, which
						// aborts loading with earlier players already filled in. Files from
						// SaveOptionsData carry every attribute read here.
						reelCount[playerID]=Integer.valueOf(data.GetAttribute("reels"));
						soundVolume[playerID]=Integer.valueOf(data.GetAttribute("sound"));
						musicVolume[playerID]=Integer.valueOf(data.GetAttribute("music"));
						FeatureTimerInterval[playerID]=Integer.valueOf(data.GetAttribute("autoplayTimer"));
						
						fullScreen[playerID]=Integer.valueOf(data.GetAttribute("fullScreen"))==1;
						ultraFastMode[playerID]=Integer.valueOf(data.GetAttribute("ultraFast"))==1;
							
						playFeatureMusic[playerID]=Integer.valueOf(data.GetAttribute("featureMusic"))==1;
							
						playVoiceovers[playerID]=Integer.valueOf(data.GetAttribute("voiceovers"))==1;
						playScatterLand[playerID]=Integer.valueOf(data.GetAttribute("scatterLand"))==1;
						winCounterOn[playerID]=Integer.valueOf(data.GetAttribute("winCounter"))==1;	
						autoplayOffAfterFeature[playerID]=Integer.valueOf(data.GetAttribute("autoplayAfterFeature"))==1;
						// PayLevel is shared rather than per player, so the last player entry read
						// sets it.
						ItemSize.PayLevel=Integer.valueOf(data.GetAttribute("payLevel"));
						playerID++;
					}
				}

				// Sounds and music are re-enabled only when the file parsed and has an xml node;
				// the stored volumes are not applied here.
				SESound.EnableSounds(true);
				SESound.EnableMusic(true);
			}
		}
	}

	void SaveOptionsData()
	{
		TXmlNode dataList=new TXmlNode();

		for(int playerID=0;playerID<10;playerID++)
		{
			//Settings
			TXmlNode data=dataList.CreateChild("player");
			data.SetAttribute("name",PlayerName[playerID]);
			data.SetAttribute("reels",String.valueOf(reelCount[playerID]));
			data.SetAttribute("sound",String.valueOf(soundVolume[playerID]));
			data.SetAttribute("music",String.valueOf(musicVolume[playerID]));
			data.SetAttribute("autoplayTimer",String.valueOf(FeatureTimerInterval[playerID]));
			
			data.SetAttribute("fullScreen",fullScreen[playerID] ? "1":"0");
			data.SetAttribute("ultraFast",ultraFastMode[playerID] ? "1":"0");
			// generalSounds and winMusic are written but LoadOptionsData never reads them back, so
			// they keep their defaults after a restart.
			data.SetAttribute("generalSounds",playGeneralSounds[playerID] ? "1":"0");	
			data.SetAttribute("winMusic",playWinMusic[playerID] ? "1":"0");	
			data.SetAttribute("featureMusic",playFeatureMusic[playerID] ? "1":"0");

			data.SetAttribute("voiceovers",playVoiceovers[playerID] ? "1":"0");
			data.SetAttribute("scatterLand",playScatterLand[playerID] ? "1":"0");
			data.SetAttribute("winCounter",winCounterOn[playerID] ? "1":"0");
			data.SetAttribute("autoplayAfterFeature",autoplayOffAfterFeature[playerID] ? "1":"0");
			
			data.SetAttribute("payLevel",String.valueOf(ItemSize.PayLevel));
					  
		}

		
		try
		{
			// MODE_PRIVATE replaces the whole file each save; any exception is swallowed, so a
			// failed save leaves no trace and the game carries on.
			FileOutputStream fos = AppView.GetInstance().getContext().openFileOutput("pl-options.xml", Context.MODE_PRIVATE);
			PrintWriter f=new PrintWriter(fos);
			String str=dataList.AsString();
			f.write(str);
			f.close();
			fos.close();
		}
		catch(Exception e)
		{
			
		}
		
	}


//Common functions
	void TriggerFeature()
	{
		if( !FeatureActive )
		{
			ActivateFeature=true;
			// Ten spins are granted only outside the feature; a trigger during the feature starts
			// the boat race instead.
			RemainingSpins=10.0f;
		}
		else
			TriggerBoatRace();
	}

	void ExitGame()
	{
		AppDelegate.GetInstance().finish();
	}

	void RemoveWindow(TWindow window,Object Self)
	{
		// The main dialogs, the reel set and the global timer are kept; any other window is destroyed
		if(SECore.IsChild(RouletteDialog) && RouletteDialog.Equals(window))
	    {
	    }
	    	else 
		if(SECore.IsChild(DoubleUpDialog) && DoubleUpDialog.Equals(window))
	    {
	    }
	    	else 
		if(SECore.IsChild(PaytableDialog) && PaytableDialog.Equals(window))
	    {
	    }
	    	else 
		if(SECore.IsChild(reelSet) && reelSet.Equals(window))
	    {
	    }
	    	else 
		if(SECore.GlobalTimer.Equals(window))
	    {
	    }
	    	else 
		SECore.DestroyGameWindow(window);
	}


//parrot animation
	void HideParrot()
	{
		FlyingParrot.Disable();
	}

	void PlayHammerHit()
	{
		// The sound fires on frame 14 only, then the paint hook is dropped so it plays once even
		// if the frame is seen again.
		if((int)FlyingParrot.GetCurrentFrame()==14)
		{
			SESound.PlaySoundFX("sounds/hammer_hits_parrot04.ogg");
			FlyingParrot.SetOnPaint(null);
		}
	}

	void SmashParrot()
	{
		FlyingParrot.RemoveHotspot(0);
		FlyingParrot.SetOnPaint(new SECore.CSEEvent() { public void Process() { PlayHammerHit(); } } );
		SESound.PlaySoundFX("sounds/parrot_squawking_02_in2.ogg");
		FlyingParrot.SetGraphic(CSETexture.Get("graphics/parrot_smash.png"),80,60);
		FlyingParrot.SetAnimation(true,false);
		FlyingParrot.SetOnAnimationEnd(new SECore.CSEEvent() { public void Process() { HideParrot(); } } );
		FlyingParrot.SetTrajectory(null);
		FlyingParrot.SetOnTrajectoryStep(null);
		FlyingParrot.SetAnimationSpeed(0.35f);

		// The hit area is shrunk and shifted by a different left offset depending on facing, -3
		// when flipped and +8 otherwise.
		int l=FlyingParrot.GetWindowPos().x;
		int t=FlyingParrot.GetWindowPos().y;
		int w=FlyingParrot.GetWindowWidth();
		int h=FlyingParrot.GetWindowHeight();
		if(FlyingParrot.IsXFlipped())
			FlyingParrot.SetBounds(l-3,t+6,w-5,h-9);
		else
			FlyingParrot.SetBounds(l+8,t+6,w-5,h-9);
		
		// Each smash adds a flat 1000 to winnings and the counter animates up to the new total.
		Winnings.value+=1000.0f;
		WinningsCounter.SetTargetValue(Winnings.value);
	}

	void StopParrot()
	{
		CSEShape shape=new CSEShape();
		SECore.fSegment seg=new  SECore.fSegment();
		// A copy of the last end point is taken, and a 0.25 pixel segment at very low speed makes
		// the parrot hover in place until the step callback picks the next flight.
		seg.Start=new TVec2(FlyingParrot.GetTrajectory().GetSegment(0).End);
		seg.End=new TVec2(seg.Start); seg.End.x+=0.25f;
		shape.AddSegment(seg);
		FlyingParrot.SetTrajectory(shape,false);
		FlyingParrot.SetOnTrajectoryStep(new SECore.CSEEvent() { public void Process() { ChangeParrotDirection(); } } );
	
		FlyingParrot.SetAnimation(false);
		FlyingParrot.SetTrajectorySpeed(0.0025f);

		FlyingParrot.SetOnPaint(null);

		// The parrot can only be hit while the feature is active, and ChangeParrotDirection
		// removes hotspot 0 again once it flies off.
		if (FeatureActive)
		{
			FlyingParrot.ClearHotspots();
			TRect Area=new TRect(0,0,160,120);
			FlyingParrot.AddHotspot(Area,new SECore.CSEEvent() { public void Process() { SmashParrot();} });
		}
	}

	void PlayPrettyBirdSound()
	{
	if((int)FlyingParrot.GetCurrentFrame()==5)
		{
			SESound.PlaySoundFX("sounds/parrot.ogg");
			FlyingParrot.SetOnPaint(null);
		}
	}

	void ChangeParrotDirection()
	{
		CSEShape shape=new  CSEShape();
		SECore.fSegment seg=new  SECore.fSegment();
		// Start refers to the old segment's end point without copying it, so the rounding below
		// also changes the previous trajectory's end.
		seg.Start=FlyingParrot.GetTrajectory().GetSegment(0).End;
		seg.Start.x=(int)seg.Start.x; //start on a whole pixel

	//Parrot Position differs for Treasure & BoatRace Screen
		if(FeatureActive)
		{
			if (TreasureMapScreen!=null)
			{
				if((int)SECore.mRANDOM()%2!=0)
				{					
					// RANDOM(450)+125 places x in 125 up to 575; the y targets depend on which
					// screen the feature is showing.
					seg.End.x=SECore.RANDOM(450)+125;
					seg.End.y=600;
				}
				else
				{
					seg.End.x=SECore.RANDOM(450)+125;
					seg.End.y=183;
				}
			}
			else
			{
				if((int)SECore.mRANDOM()%2!=0)
				{					
					seg.End.x=SECore.RANDOM(450)+125;
					seg.End.y=532;
				}
				else
				{
					seg.End.x=SECore.RANDOM(450)+125;
					seg.End.y=147;
				}
			}
		}
		else
		{
			if((int)SECore.mRANDOM()%2!=0)
			{					
				seg.End.x=SECore.RANDOM(450)+125;
				seg.End.y=587;
			}
		    else
			{
				// Outside the feature the second target lies in x 480 up to 675 at y 274.
				seg.End.x=480+SECore.RANDOM(195);
				seg.End.y=274;
			}
		}

		// The sprite faces left by default; it is flipped when heading right and unflipped when
		// heading left.
		if (seg.Start.x < seg.End.x)
		{
			if(FlyingParrot.IsXFlipped()==false)
				FlyingParrot.Flip_X();
		}
	    else 
		{
			if(FlyingParrot.IsXFlipped()==true)
				FlyingParrot.Flip_X();
		}

		shape.AddSegment(seg);

		FlyingParrot.SetTrajectory(shape,false);
		FlyingParrot.SetTrajectorySpeed( 0.0125f );
		FlyingParrot.SetAnimationSpeed(0.25f);
		FlyingParrot.SetOnTrajectoryStep(new SECore.CSEEvent() { public void Process() { StopParrot(); } } );
		FlyingParrot.SetAnimation(true,false);

		FlyingParrot.RemoveHotspot(0);
	}

//Boat Race functions
	void OnBoatRaceTimerTick()
	{
		if (RaceStarted)
		{
		// Aim the cannon at the last touch position
			float x=398-RaceMousePos.x;
			// The angle is in degrees from the cannon pivot at (398,509) to the touch point;
			// dividing by 3.14 rather than pi makes it slightly larger than true degrees. Only
			// 25..155 is accepted, and subtracting 90 makes straight up zero rotation.
			float angle=(float)(180.0*Math.atan2((float)(509-RaceMousePos.y),x)/3.14f);
			if (angle>=25.0f && angle<=155.0f)
				BoatRaceCannon.Rotate(angle-90.0f,2.0f);

			TPoint pos=Ships[PlayersBoat].GetWindowPos();
			SmallArrow.SetBounds(pos.x-30,pos.y-30,60,60);
		}
		else if (SECore.GetTimeSinceLastActivity()>=FeatureTimerInterval[CurrentPlayerID]*1000 && !RaceStoped)
		{
		// No input for too long: pick a boat and start the race
			PlayersBoat=(int)SECore.RANDOM(5.0f);
			StartBoats();
		}
	}
	
//Plunder Lost special dialog
	void ShowPlunderLostDialog()
	{
	    CSEDialog LostDialog=new CSEDialog(true);
		BoatRaceDialog.AdoptChild(LostDialog);
	    LostDialog.SetMovingDirection( CSEDialog.DialogDirection.Dialog_TopToBottom);
	    // The dialog starts above the screen at y -260 and slides down to y 170.
	    LostDialog.SetBounds( 90, -260, 620, 260);
	    LostDialog.SetTargetCoordinate( 170 );
	    LostDialog.SetPopupSpeed( 30 );
	    
	    CSEImage Graphic=new CSEImage(CSETexture.Get("graphics/plunder_lost.png"));
	    LostDialog.AdoptChild(Graphic);

	    Graphic.SetBounds(0,0,620,260);
	    
	    LostDialog.PopIn();
	    LostDialog.FadeIn();
	    LostDialog.FadeBackground(1,0.8f);
	    
		SESound.PlaySoundFX("sounds/doubleuplost.ogg");
	}
	}
