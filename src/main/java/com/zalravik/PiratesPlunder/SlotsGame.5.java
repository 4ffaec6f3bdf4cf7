package com.zalravik.PiratesPlunder;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

public class SlotsGame
{
	float 						maxExplosionLifetime 							= 0.0f;
	CSECounter					WinningsCounter									= null;
	CSETimer					GameTimer										= null;
	
	
	
	//PLUNDER FEATURE VARIABLES
	CSETileDialog				BoatRaceDialog									= null;
	CSEDialog					BoatRulesDialog									= null;
	CSEImage					BoatRaceCannon									= null;
	SECore.FloatPtr 			Winnings										= new SECore.FloatPtr(0.0f);
	float 						PlunderJackpot									= 100000;
	boolean                             RaceStarted                                                     = false, RaceStoped = false;
	CSEImage                            CannonBalls[];
	CSEImage                            Ships[];
	CSEImage                            ShipSelection;
	int                                  PlayersBoat                                                             = 0, WinningBoat = 0;
	CSEImage                               FiredBall;
	CSEImage                            Bubbles;
	CSEImage                            SmallArrow;
	int                                   CurrentBall =0;
	CSELabel                              LootLabel;
	CSEImage RedSpot;
	boolean CannonCanFire;
	float TargetX, TargetY;
	TPoint RaceMousePos;

	  CSEFont VerdanaBig;	
	  
	  
	  
	  
	 // Show Plunder Won
	   
	  void ShowPlunderWonDialog () {
		
	    	SESound.PlaySoundFX ("sounds/fanfare_theme_race_won.ogg");
	    	
	    	// add jackpot to current winnings
	    	Winnings.value += PlunderJackpot;      
	    	
	    	if (WinningsCounter != null) {
	    		
	    		// Sends the new total to the on-screen counter, which is optional.
	    		WinningsCounter.SetTargetValue (Winnings.value);
	    		
	    	} //.  if (WinningsCounter != null)
	    	
	    	CSEDialog PlunderWonDialog = new CSEDialog (true);	

	    	
	    	// Adding the dialog as a child of the race dialog means it goes away when the race
	    	// dialog expires.
	    	BoatRaceDialog.AdoptChild(PlunderWonDialog);
	    	
	    	PlunderWonDialog.SetMovingDirection (CSEDialog.DialogDirection.Dialog_TopToBottom);
	    	// Starts fully above the screen at y -280 and slides down to y 160.
	    	PlunderWonDialog.SetBounds (50, -280,700,280);
	    	PlunderWonDialog.SetTargetCoordinate (160);
	    	PlunderWonDialog.SetPopupSpeed (30);
	    	
			CSEImage PlunderWon = new CSEImage (CSETexture.Get ("graphics/plunder_won.png"));

			PlunderWonDialog.AdoptChild (PlunderWon);			
			PlunderWon.SetBounds (0, 0, 700, 280);
			
	 		CSELabel PlunderWonLabel = new  CSELabel ("");

	 		PlunderWonDialog.AdoptChild (PlunderWonLabel);
	 		
	 		PlunderWonLabel.SetDigitCount (0);
	 		PlunderWonLabel.SetCaptionAutoFormat (true);
	 		
	 		PlunderWonLabel.SetFont (VerdanaBig, 54);
	 		PlunderWonLabel.SetAlignment (CSEFont.Text_AlignCenter);
			
	 		PlunderWonLabel.SetBoundsRect (310, 170, 615, 215);	 
	 		
	 		PlunderWonLabel.SetCaption (PlunderJackpot);
	 		
	 		PlunderWonDialog.PopIn ();
	 		PlunderWonDialog.FadeIn();
	 		PlunderWonDialog.FadeBackground (1.0f, 0.5f);
	    	
	 		// explode small fireworks
	 		CSEFireworks explosion = Explode ((int)(10 + SECore.RANDOM (10.0f)));
	 		BoatRaceDialog.AdoptChild (explosion);
	 		
	    	  // Keeps the race dialog up until the longest firework has finished, plus 1000.
	    	  BoatRaceDialog.SetAutoExpireInterval ((int) maxExplosionLifetime + 1000);
	    }
	    
	    void  StartGameTimer () {
	    	
	    	GameTimer.Enable ();
	    	
	    }

        
        // Stop Ships
        
    void StopShips () {
  
            // Stops all five ships and removes their step callbacks, so a second ship reaching the
            // end cannot call StopShips again.
            for (int i=0; i< 5; i++) {
   
                  Ships [i].SetTrajectory (null);
                  Ships [i].SetOnTrajectoryStep (null);
        
            }
            RaceStarted = false;   
    		RaceStoped = true;
            
    		// The player wins only when their chosen ship finishes first. Ships that sink are
    		// removed from their trajectory and can never win.
    		if (PlayersBoat == WinningBoat)  
    					ShowPlunderWonDialog ();  
    		else
    		{
    			BoatRaceDialog.SetAutoExpireInterval (2000);
    			ShowPlunderLostDialog ();
    		}
    		// The slot game timer restarts only once the race dialog is released.
    		BoatRaceDialog.SetOnRelease (new SECore.CSEEvent() {
   				public void Process() {
   					StartGameTimer ();
   				}
   			} );
    }
    
     void ShipWins (int index)
    {
         // Finishing is detected when the step counter has wrapped to 0. Otherwise the ship gets a
         // fresh random speed for its next segment, giving the race its changing order.
         if (Ships[index].GetCurrentTrajectoryStep () ==0)
         {
                  WinningBoat =index;
                 StopShips ();
         }
         else
         {
        	 // Speed range is 0.007 up to about 0.058 per step.
        	 Ships [index].SetTrajectorySpeed (0.007f + SECore.RANDOM (0.051f));
         }
    }
    
     void GenerateBoatPath (CSEShape trc, float y)
    {
         float x = 106;
         // Picks the side of the first vertical wobble. The sign then alternates on each segment,
         // so the path zig-zags around the lane's y.
         int sign = ((int) SECore.mRANDOM ()) %2;
         
         float sgn = 1.0f;
         if (sign != 0)
			sgn = 1.0f;
         else
		sgn = -1.0f;
         
         for (int i=0; i< 30; i++) {
        	 
                  // Each segment advances 19 in x, so 30 segments run from x 106 to x 676. Within
                  // a segment, y drifts by up to 10. Because drift is not reset, the lane can
                  // slowly wander off its centre.
                  float x1 = x+ 19, y1= y+ SECore.RANDOM (10.0f) * sgn;
                  
                  SECore.fSegment segment = new SECore.fSegment (new TVec2 (x,y), new TVec2 (x1,y1));
                  
                  
                  trc.AddSegment (segment);
                  sgn *=  -1;
                  x = x1; y = y1;
                  
         }
          
    }

     void StartBoats ()  {
 
    	 BoatRulesDialog.PopOut();
    	 BoatRulesDialog.FadeOut ();
  
            // Clearing the hotspots stops the boat choice from being made again once the race has
            // begun.
            ShipSelection.ClearHotspots(); 

            Ships[0].ClearHotspots ();
            Ships[1].ClearHotspots ();
            Ships[2].ClearHotspots ();
            Ships[3].ClearHotspots ();
            Ships[4].ClearHotspots ();
 
            CSEShape ship1Trajectory = new CSEShape(),
            ship2Trajectory = new CSEShape(),
            ship3Trajectory = new CSEShape(),
            ship4Trajectory = new CSEShape(),
            ship5Trajectory = new CSEShape();
  
            // Lane centres are spaced about 75 to 76 apart, one per ship.
            GenerateBoatPath (ship1Trajectory, 119);
            GenerateBoatPath (ship2Trajectory, 195);
            GenerateBoatPath (ship3Trajectory, 271);
            GenerateBoatPath (ship4Trajectory, 346);
            GenerateBoatPath (ship5Trajectory, 421);


            Ships[0].SetTrajectory (ship1Trajectory);
            Ships[1].SetTrajectory (ship2Trajectory);
            Ships[2].SetTrajectory (ship3Trajectory);
            Ships[3].SetTrajectory (ship4Trajectory);
            Ships[4].SetTrajectory (ship5Trajectory);
  
            Ships[0].SetOnTrajectoryStep (new SECore.CSEEvent() {
    			public void Process() {
    				ShipWins (0);
    			}
    		});
            
            Ships[1].SetOnTrajectoryStep (new SECore.CSEEvent() {
    			public void Process() {
    				ShipWins (1);
    			}
    		});

            Ships[2].SetOnTrajectoryStep (new SECore.CSEEvent() {
    			public void Process() {
    				ShipWins (2);
    			}
    		});
            Ships[3].SetOnTrajectoryStep (new SECore.CSEEvent() {
    			public void Process() {
    				ShipWins (3);
    			}
    		});
            Ships[4].SetOnTrajectoryStep (new SECore.CSEEvent() {
    			public void Process() {
    				ShipWins (4);
    			}
    		});
  
            Ships[0].SetTrajectorySpeed (0.007f + SECore.RANDOM (0.051f));
            Ships[1].SetTrajectorySpeed (0.007f + SECore.RANDOM (0.051f));
            Ships[2].SetTrajectorySpeed (0.007f + SECore.RANDOM (0.051f));
            Ships[3].SetTrajectorySpeed (0.007f + SECore.RANDOM (0.051f));
            Ships[4].SetTrajectorySpeed (0.007f + SECore.RANDOM (0.051f));
  
            RaceStarted = true; 
            
            CurrentBall = 0;
            
            // create arrow above the chosen boat 
            Bubbles = null;
            SmallArrow = new CSEImage (CSETexture.Get ("graphics/small_arrow.png"),30,30, false);
            // The arrow is placed from the chosen ship's position at the start and is not moved
            // afterwards.
            TPoint pos = Ships [PlayersBoat].GetWindowPos ();
            SmallArrow.SetBounds (pos.x  - 30, pos.y  - 30, 60,60);
            BoatRaceDialog.AdoptChild (SmallArrow);
            SmallArrow.SetAnimation (true, true);
            SESound.PlaySoundFX ("sounds/bell.ogg");          
  
     }
     
    void ChooseBoat (int index)
    {
            PlayersBoat = index;
            StartBoats ();
    }

    
    void            HideBubbles () {
           
    	Bubbles.Disable ();   
      
    }
    
    void SinkShip (int index)
    {
        Ships[index].Disable ();
    }
    
    void CheckBallHit ()  {
        SECore.DestroyGameWindow (Bubbles);
        Bubbles = null;
        
        // -1 means no ship was hit. The first enabled ship whose window rectangle contains the
        // target wins, and sunk ships (disabled) are skipped.
        int hitShipIndex = -1;
        for (int i=0; i< 5; i++) {

              if (Ships[i].IsEnabled ()) {
                  int l = Ships[i].GetWindowPos().x, t = Ships[i].GetWindowPos().y, w =  Ships[i].GetWindowWidth () , h =  Ships[i].GetWindowHeight ();
        
                  if ( (TargetX >= l) && (TargetY >= t) && (TargetX <= l+w) && (TargetY <= t+h)   ) {
                        hitShipIndex = i;
                        break;
                  }   //if (...)
              } //if (Ships[i].IsEnabled ())
        
        }//for
 
        if (hitShipIndex >= 0) {
        	     // hit the ship
        	Bubbles = new CSEImage (CSETexture.Get ("graphics/ship_explosion.png"),32,32);
        	BoatRaceDialog.AdoptChild (Bubbles);
        	Bubbles.SetBounds ((int) TargetX - 32, (int)TargetY - 32,64,64);
        	Bubbles.SetAnimation (true, false);
        	
        	Bubbles.SetOnAnimationEnd (new SECore.CSEEvent () {
    			public void Process () {      
    				HideBubbles ();
    			}

    		});
                  
        	// The effect is created disabled and is hidden again by HideBubbles when its animation
        	// ends.
        	Bubbles.Disable ();   
        
          Ships[hitShipIndex].SetGraphic (CSETexture.Get ("graphics/ship_sink.png"), 64,64);
          Ships[hitShipIndex].SetAnimation (true, false);
          // Clearing the trajectory and step callback stops the hit ship, so it can no longer
          // reach the finish through ShipWins.
          Ships[hitShipIndex].SetTrajectory (null);
          Ships[hitShipIndex].SetOnTrajectoryStep (null);
          switch (hitShipIndex)
           {
           	case 0:
           		Ships[hitShipIndex].SetOnAnimationEnd (new SECore.CSEEvent () {
           			public void Process() {      
           				SinkShip (0);
           			}

           		});
             
           break;
                              
           case 1:
        	   Ships[hitShipIndex].SetOnAnimationEnd (new SECore.CSEEvent () {
        		   public void Process() {      
        			   SinkShip (1);
        		   }

        	   });
             
           break;
           
           case 2:
        	   Ships[hitShipIndex].SetOnAnimationEnd (new SECore.CSEEvent () {
        		   public void Process() {      
        			   SinkShip (2);
        		   }

        	   });
             
           break;
           case 3:
        	   Ships[hitShipIndex].SetOnAnimationEnd (new SECore.CSEEvent () {
        		   public void Process() {      
        			   SinkShip (3);
        		   }

        	   });
             
           break;
           case 4:
        	   Ships[hitShipIndex].SetOnAnimationEnd (new SECore.CSEEvent () {
        		   public void Process() {      
        			   SinkShip (4);
        		   }

        	   });             
           break;
 
           }   //  switch (hitShipIndex)
          
           SESound.PlaySoundFX ("sounds/explosion_ship_hit_plunderfeature.ogg"); 
             
         }  // if (hitShipIndex >= 0)  
          
         else
         {    // missed the ship
        	 Bubbles = new CSEImage (CSETexture.Get ("graphics/bubbles.png"),27,32);
        	 BoatRaceDialog.AdoptChild (Bubbles);
        	 Bubbles.SetBounds ((int) TargetX - 25, (int) TargetY - 32,53,64);
        	 Bubbles.SetAnimation (true, false);
        			 
        	 Bubbles.SetOnAnimationEnd (new SECore.CSEEvent () {
        		public void Process() {      
        			HideBubbles ();
		    	}
        	});  
                            
        	Bubbles.Disable ();   
         
    		SESound.PlaySoundFX ("sounds/cannon_misses_hits_water.ogg");
         }
    		
        // With no hit, hitShipIndex is -1 and never equals a ship index, so this runs only when
        // the player's own ship sinks.
        if (hitShipIndex == PlayersBoat) { // if our ship was blown
        	
        	// Stops every ship so that no ShipWins callback can fire StopShips and a second result
        	// dialog after the loss.
        	for (int si=0; si< 5; si++) {
        		Ships[si].SetTrajectory (null);
        		Ships[si].SetOnTrajectoryStep (null);

        	}

        	BoatRaceDialog.SetAutoExpireInterval (2000);
            //show the "you lose" dialog
            ShowPlunderLostDialog ();
            
            BoatRaceDialog.SetOnRelease (new SECore.CSEEvent () {
    			public void Process () {
    				StartGameTimer ();
    			}

    		} );
    		
         } //if (hitShipIndex == PlayersBoat)
         
         
        
        // Disabling the ball lets ShootCannon fire again, because it refuses while FiredBall is
        // enabled.
        FiredBall.Disable ();   
       
         
    }

    void  TakeBallDown () {
    	
        TRect startRect = new TRect ();
        
            startRect.x1 = FiredBall.GetWindowPos ().x;
            startRect.y1 = FiredBall.GetWindowPos ().y;
            // x2 and y2 take the width and height, matching the (x, y, w, h) form of the TRect
            // constructor used for endRect.
            startRect.x2 = FiredBall.GetWindowWidth ();
            startRect.y2 = FiredBall.GetWindowHeight ();
   
        // Lands the ball as a 30x30 square centred on the target. The hit test in CheckBallHit
        // uses that same target point.
        TRect endRect = new TRect (TargetX - 15, TargetY - 15, 30.0f, 30.0f);

        FiredBall.SetScaling (startRect, endRect, 50);    	
        FiredBall.SetOnTransformationEnd (new SECore.CSEEvent () {
        	public void Process () {
        		CheckBallHit ();
        	}

        });
        
    }
   
     void HideRedSpot () {
        RedSpot.Disable ();
     }
      
      void UpdateCannon (TPoint mousePos) {

          // RaceMousePos holds the pointer shifted by +55 on each axis. Any movement of the
          // pointer after the press cancels firing, so a drag does not shoot.
          if ( (mousePos.x +55 != RaceMousePos.x) || (mousePos.y +55 != RaceMousePos.y)  )
                      CannonCanFire = false;
          
          RaceMousePos = new TPoint (mousePos); 
          RaceMousePos.x += 55; 
          RaceMousePos.y += 55;
      }
    
      void PrepareCannon (TPoint mousePos, boolean isTap) {
          RaceMousePos = new TPoint (mousePos);       
          RaceMousePos.x += 55;
          RaceMousePos.y += 55;
          // The same +55 offset as in UpdateCannon. The two must stay equal, or every move check
          // in UpdateCannon would fail.
          CannonCanFire = true;  // firing stays allowed until the aim moves
      }
    
      void ShootCannon (TPoint mousePos, boolean isTap)
       {
           // A shot needs a running race and an aim that has not moved since PrepareCannon. Only
           // one ball may be in flight at a time, and at most three shots are allowed per race,
           // tracked by CurrentBall indexing CannonBalls.
           if (RaceStarted == false || CannonCanFire == false  || FiredBall.IsEnabled () == true     
        		   || CurrentBall >= 3)        	   
        	   return;
           
           
           // Every shot costs 30000 of the jackpot, so three shots take 100000 down to 10000. The
           // label shows the reduced amount right away.
           PlunderJackpot -= 30000;

           LootLabel.SetCaption ((float)PlunderJackpot);
           
           BoatRaceCannon.SetAnimation (true, false);
           
           FiredBall.Enable ();
           
           float x, y;

           x = RaceMousePos.x; 
           y= RaceMousePos.y;
            	  		   
		   // Any previous aim marker is destroyed before a new one is made, so only one marker
		   // exists at a time.
		   SECore.DestroyGameWindow (RedSpot); RedSpot = null;
		   RedSpot = new CSEImage (CSETexture.Get ("graphics/red_spot.png"),22,32);
		   BoatRaceDialog.AdoptChild (RedSpot);
		   RedSpot.SetBounds ((int) x  - 21, (int) y - 18,43,64);
		   RedSpot.SetAnimation (true, false);
		   RedSpot.SetOnAnimationEnd (new SECore.CSEEvent () { public void Process () { HideRedSpot (); }   });         		  
           		 
   	           
   	           TargetX = x; TargetY= y;
   	  		  
   	            
     	  // Turns the aim point into a launch point on a circle of radius 75 around the cannon at
     	  // (398, 509). Example: a target at (398, 309) is 200 away, which gives a unit vector of
     	  // (0, -1) and a start at (398, 434). A target exactly on (398, 509) makes the distance
     	  // zero, and the division then yields NaN coordinates.
     	  float distToRedSpot = (float) Math.sqrt ( (TargetX - 398) * (TargetX - 398) + (TargetY - 509) * (TargetY - 509));
                  x = (x - 398) / distToRedSpot;
                  y = (y - 509) / distToRedSpot;
                  x = 398+ 75 * x;
                  y = 509+ 75 * y;
  
           TRect startRect = new TRect (x - 20, y - 20, 40.0f, 40.0f);
  
         	           // The first flight leg covers three quarters of the way from the launch
         	           // point to the target. TakeBallDown then scales the ball the rest of the
         	           // way down onto the target. Example: launch y 434 and target y 309 give 434
         	           // + 3*(309-434)/4 = 340.25.
         	           x += 3 *  (TargetX - x) / 4;
                   y += 3 *  (TargetY - y) / 4;
           	           
           TRect endRect = new TRect (x - 25, y - 25, 50.0f, 50.0f);
  
           	        FiredBall.SetScaling (startRect, endRect, 50);
           	      
          	        FiredBall.SetOnTransformationEnd (new SECore.CSEEvent () {	public void Process () { TakeBallDown ();  }});
  
           	        CannonBalls [CurrentBall].SetAlpha (0.5f);
                  CurrentBall ++;  
                  
                  SESound.PlaySoundFX ("sounds/cannon_blast_cs.ogg");
    
    }
    
      void StopPlunderMusic () {
      
        SESound.StopMusic ("music/plunder_feature_background_loop.ogg");
      
      }
      
      void PlayRaceRulesSound () {
    	  SESound.PlaySoundFX ("sounds/reelsland.ogg");
      }
}
