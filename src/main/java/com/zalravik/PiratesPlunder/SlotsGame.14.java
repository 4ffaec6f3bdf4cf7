package com.zalravik.PiratesPlunder;

import android.content.Context;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TXmlNode;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class SlotsGame {
    CSEReelSet reelSet = null;
    CSEImage HighScoresBack = null;
    CSEButton spinButton = null;
    CSEFireworks scoreRevealer = null;
    CSEEmitter revealerEmitter = null;
    com.zalravik.SpinEngine.CSETexture particleGraphic;
    CSETexture sparksGraphic, brightStar;
    CSELabel[] ScoreLabels = new CSELabel[10];
    CSESlicedDialog HighScores = null;
    CSEDialog RouletteDialog = null;
    CSEDialog DoubleUpDialog = null;
    CSECounter WinningsCounter = null;
    CSEDialog PauseDialog = null;
    CSEImage FeatureScreen = null;
    CSEFont VerdanaMed;
    CSEFireworks FeatureFX = null;
    CSEFireworks GoldGlow = null;
    CSEDouble DoubleUp = null;
    CSERealRoulette Roulette = null;
    CSELabel FreeGamesLabel = null;
    CSETimer GameTimer = null;
    CSEDialog TreasureMapScreen = null;
    CSEImage FlyingParrot = null;
    float[] Score = {1000,1000,1000,1000,1000,1000,1000,1000,1000,1000};
    float[] BankBalance = {-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000};
    boolean[] fullScreen = FULL_TRUE();
    boolean AutoplayFeature = true;
    float RemainingSpins = 0;
    SECore.FloatPtr Winnings = new SECore.FloatPtr (0);
    int Rank = 10;
    float[] PlayerHighScores = new float[10];
    int ValidScores = 0;
    long featureStarted = 0;
    int CurrentReelMode = 0;
    int currentHighScoreSlice;
    CSEImage TransitionCoin;
    CSEImage PortholeLeft;
    CSEImage PortholeRight;
    CSEImage[][] LockedChests;
    int[][] ChestBonus;
    CSETimer revealtimer;
    int CurrentChestRevealed;

    /**
     * Builds the high-score labels and the sparks that reveal them once slice 4 of the sliced
     * dialog has landed; other slice IDs do nothing.
     */
    void HighScoreSliceLand (int sliceID) {
        if (sliceID == 4) {
            // time to make things fly...
            for (int i = 0; i < 10; i ++) {
                ScoreLabels[i] = new CSELabel("");
                ScoreLabels[i].SetBounds(150, 130 + i * 35, 800, 50);
                ScoreLabels[i].SetAlignment(CSEFont.Text_AlignLeft);
                ScoreLabels[i].SetFont(VerdanaMed, 30);

                // Slots at or past ValidScores are zeroed so that stale values never show as
                // scores.
                if (i >= ValidScores) PlayerHighScores[i] = 0;
                ScoreLabels[i].SetCaption("HIGHSCORE #" + (i + 1) + "......." + SECore.FormatString(PlayerHighScores[i], 2));
                // The player's own entry, at index Rank, is drawn in a different colour from the
                // rest.
                if (i == Rank)
                    ScoreLabels[i].SetColor (0,1,0,0);
                else
                    ScoreLabels[i].SetColor(0,1,1,1);
                HighScores.AdoptChild(ScoreLabels[i]);
            }

            scoreRevealer = new CSEFireworks();
            HighScores.AdoptChild(scoreRevealer);

            TVec2 p1 = new TVec2 (370,120);
            TVec2 velocity1 = new TVec2(-300, 0);
            TVec2 velocity2 = new TVec2(360, 00);
            TVec2 gravity = new TVec2 (0, 0);
            TVec2 gravity2 = new TVec2 (0, 400);
            revealerEmitter = scoreRevealer.GenerateFire(p1, velocity1, velocity2, 50, sparksGraphic, gravity, gravity2, 10);
            // The emitter lifetime is very long so it keeps running while the labels are revealed;
            // each trajectory step calls ShowHighScoreElement.
            revealerEmitter.SetLifetime(1000000);
            revealerEmitter.SetParticleLifetime(250);
            revealerEmitter.SetMaxParticles(400);
            revealerEmitter.SetBurstCount (20);
            revealerEmitter.SetPathSpeed(0.2f);
            revealerEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent() {
                @Override
                public void Process(CSEEmitter emitter) {
                    ShowHighScoreElement(emitter);
                }
            });
        }
    }

    void ShowHighScores () {
        // Opens only when the dialog is not already a child, so repeated calls do not stack
        // dialogs.
        if (!SECore.IsChild(HighScores)) {
            HighScores = new CSESlicedDialog();
            HighScores.SetBounds(0, 0, 800, 600);
            HighScores.SetBecomeOpaque(true);
            HighScoresBack = SECore.CREATE_ORPHAN_GAME_WINDOW("HighScoresBack", new CSEImage(CSETexture.Get("graphics/hsback.jpg")));

            HighScoresBack.SetBounds(0, 0, 800, 600);
            // The hotspot over the lower part of the background closes the screen.
            TRect hotspot = new TRect (287, 511, 511, 559);
            HighScoresBack.AddHotspot(hotspot, new SECore.CSEEvent() {
                @Override
                public void Process() {
                    HideHighScores ();
                }
            });

            SECore.AdoptChild (HighScores);
            HighScores.AdoptChild(HighScoresBack);
            HighScores.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
            HighScores.PopIn();
            HighScores.SetOnSliceLand(new SECore.CSEReelEvent() {
                @Override
                public void Process(int reelID) {
                    HighScoreSliceLand(reelID);
                }
            });

            // Restarts slice counting for this showing of the dialog.
            currentHighScoreSlice = 0;
        }

    }
    void HideHighScores () {
        if (SECore.IsChild (HighScores))
        {
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            HighScores.PopOut();

            // Cleared so the IsChild checks in ShowHighScores and HideHighScores see the dialog as
            // closed.
            HighScores = null;
            SECore.ResetActivityTimer();
        }
    }

    void TogglePause()
    {
        // The engine pause is toggled first, then the dialog's state: enabled means it is shown
        // modal and in front, disabled means it is hidden.
        SECore.Pause();
        if (PauseDialog.IsEnabled())
        {
            PauseDialog.SetModal (false);
            PauseDialog.Disable();
        }
        else
        {
            PauseDialog.SetModal (true);
            PauseDialog.Enable();
            PauseDialog.BringToFront();
            SECore.ForceDraw();
        }
    }


    /**
     * Reads up to 10 player entries and up to 10 high scores from pl-scores.xml. The defaults
     * (score 2000, bank -5000) stay in place for any player slot the file does not supply, or when
     * the file is missing or has no "xml" node.
     */
    void LoadHighScore() {
        int playerID = 0;

        ValidScores = 0;
        for (int i = 0; i < 10; i ++)
        {
            Score [i] = 2000;
            BankBalance [i] = -5000;
        }
        TXmlNode root = new TXmlNode();
        if (root.ParseGameFile("pl-scores.xml"))
        {
            TXmlNode highscores = root.GetChild ("xml");
            if (highscores != null)
            {
                highscores.ResetChildren();
                // Runs until both lists hold 10 entries, or returns early when the children run
                // out. Extra entries of either kind are read and skipped.
                while (playerID < 10 || ValidScores < 10)
                {
                    TXmlNode child = highscores.GetNextChild();
                    if (child != null)
                    {
                        String childName = child.GetName();
                        if ("playerScore".equals(childName) || "highScore".equals(childName))
                        {
                            // get this bit out of the way...
                            child.SetAttribute ("checksum", "");

                            if ("playerScore".equals(childName) && playerID < 10)
                            {
                                Score[playerID] = Float.valueOf(child.GetAttribute("score"));
                                BankBalance [playerID] = Float.valueOf(child.GetAttribute("bank"));
                                // A negative stored score is clamped to 0.
                                if (Score [playerID] < 0) Score [playerID] = 0;
                                playerID ++;
                            }
                            else if ("highScore".equals(childName) && ValidScores < 10)
                            {
                                PlayerHighScores[ValidScores] = Float.valueOf(child.GetAttribute("value"));
                                ValidScores ++;
                            }
                        }
                    }
                    else
                        return;
                }
            }
        }
    }

    /**
     * Writes all 10 player slots and only the first ValidScores high scores. Any failure while
     * writing is ignored, so the previous file may stay unchanged.
     */
    void SaveHighScores () {
        TXmlNode highscores = new TXmlNode();
        for (int i = 0; i < 10; i ++) {
            TXmlNode child = highscores.CreateChild("playerScore");
            child.SetAttribute("score", String.valueOf(Score[i]));
            child.SetAttribute("bank", String.valueOf(BankBalance[i]));
        }

        for (int i = 0; i < ValidScores; i ++) {
            TXmlNode child = highscores.CreateChild("highScore");
            child.SetAttribute("value", String.valueOf(PlayerHighScores[i]));
        }

        try {
            FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput("pl-scores.xml", Context.MODE_PRIVATE);
            PrintWriter f = new PrintWriter (stream);

            f.write(highscores.AsString());
            f.close();
            stream.close();
        }
        catch (Exception e) {

        }
    }

    /**
     * Inserts this round's Winnings into the descending high-score table at the first slot it
     * beats, then saves. Zero or negative winnings are never recorded.
     */
    void UpdateHighScores () {
        if (Winnings.value > 0) {
            for (int i = 0; i < 10; i++)
            {
                if (Winnings.value > PlayerHighScores[i])
                {
                    // If the beaten slot is the player's current Rank, that entry is overwritten
                    // in place. Otherwise the entries below it shift down one place, and the
                    // lowest one drops off at index 9.
                    if (i != Rank)
                    {
                        // Example: the table [500,300,100] and winnings of 400 give i = 1, and the
                        // shift turns the table into [500,400,300,100].
                        for (int j = Math.min (9, ValidScores); j > i; j --)
                            PlayerHighScores[j] = PlayerHighScores[j - 1];

                        PlayerHighScores[i] = Winnings.value;
                        // Rank only moves upward, toward index 0, to the newly inserted slot.
                        if (i < Rank)
                            Rank = i;
                        ValidScores = Math.max(i + 1, ValidScores);
                    }
                    else
                        PlayerHighScores[Rank] = Winnings.value;

                    break;
                }
            }

            SaveGameData (true, false);
        }
    }

    void Set2DMode()
    {
        CurrentReelMode = 1;
        // Settings for the flat reel mode: no bend, no mask, and the reel bounds taken from
        // ItemSize.ReelsetRect.
        reelSet.SetMaxBend(0);
        reelSet.SetMinSize(1);
        reelSet.SetBorderSize();
        reelSet.SetBoundsRect(ItemSize.ReelsetRect.x1, ItemSize.ReelsetRect.y1, ItemSize.ReelsetRect.x2, ItemSize.ReelsetRect.y2);
        reelSet.SetReelMask(null);
        reelSet.SetSymbolDetail(1);
    }

    void UnloadGambles()
    {
        // Re-attaches both gamble dialogs to the root after the tile transition held them, then
        // disables them and resumes the game timer.
        SECore.AdoptChild(RouletteDialog);
        SECore.AdoptChild(DoubleUpDialog);
        DoubleUpDialog.SetOnTransitionEnd(null);
        RouletteDialog.SetOnTransitionEnd (null);
        DoubleUpDialog.Disable();
        RouletteDialog.Disable();
        Roulette.Disable();
        DoubleUp.Disable();
        GameTimer.Enable();
    }

    void DisableRoulette()
    {
        CSETileDialog tileDialog = new CSETileDialog();
        SECore.AdoptChild(tileDialog);
        RouletteDialog.SetModal(false);
        RouletteDialog.SetOpaque (false);
        tileDialog.SetNumberOfTiles(20, 15);
        // Picks one of 8 tile directions at random for the exit transition.
        tileDialog.SetTileDirection((CSETileDialog.TileDirection.forValue ((int)SECore.RANDOM(8))));
        tileDialog.AdoptChild(RouletteDialog);
        // UnloadGambles runs only after the pop-out transition ends, so the dialog stays visible
        // until then.
        tileDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
            @Override
            public void Process() {
                UnloadGambles();
            }
        });
        tileDialog.PopOut();
        // Shows the winnings at once, without counting up.
        WinningsCounter.SetCurrentValue (Winnings.value);
    }

    void DisableDoubleUp()
    {
        CSETileDialog tileDialog = new CSETileDialog();
        tileDialog.SetBounds(0, 0, 800, 600);
        SECore.AdoptChild(tileDialog);
        DoubleUpDialog.SetModal(false);
        DoubleUpDialog.SetOpaque (false);
        tileDialog.SetNumberOfTiles(20, 15);
        tileDialog.SetTileDirection(CSETileDialog.TileDirection.forValue ((int)SECore.RANDOM(8)));
        tileDialog.AdoptChild(DoubleUpDialog);
        tileDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
            @Override
            public void Process() {
                UnloadGambles();
            }
        });
        tileDialog.PopOut();
    }

    void GenerateFireworks () {
        Explode(15);
    }

    void GenerateFireworksInTheBack () {
        ExplodeInBack (20);
    }

    void StartFeature()
    {
        spinButton.SetActive();
        mActivateTheGameTimer();
        SpinClick ();
    }

    void ShowFeatureFX ()
    {
        TransitionCoin = null;
        GameTimer.BringToFront();
        // Records when the feature began. The full-screen hotspot sends any click to
        // FeatureScreenClick.
        featureStarted = TPlatform.GetInstance().Timer();
        TRect fullScreen = new TRect (0,0,800,600);
        FeatureScreen.AddHotspot(fullScreen, new SECore.CSEEvent() {
            @Override
            public void Process() {
                FeatureScreenClick();
            }
        });
        FeatureFX = SECore.CREATE_GAME_WINDOW("FeatureFX", new CSEFireworks(), true);
        TVec2 position = new TVec2 ();
        CSEShape featureShape = new CSEShape();
        // go for the treasure map shape...
        featureShape.LoadFromFile("resources/treasure.path");
        CSEEmitter fire = FeatureFX.GeneratePathFollower (position, 50, particleGraphic, featureShape);
        fire.SetMaxParticles (150);

        GoldGlow = SECore.CREATE_GAME_WINDOW("GoldGlow", new CSEFireworks(), true);

        for (int i =0; i < 50; i ++)
        {
            // Each of the 50 stars gets a random position, size and particle lifetime, so the glow
            // does not look uniform.
            CSEEmitter star = GoldGlow.GenerateStar (159 + SECore.RANDOM (75), 290 + SECore.RANDOM (30), 10 + SECore.RANDOM (25), brightStar);
            star.SetParticleLifetime(1000 + SECore.RANDOM (500));
            star.SetParticleLifetimeVariation (20);
        }
    }

    void OnUnlockAnimEnd (int i) {
        // Puts chest i back on the openable chest graphic, not animating, once its unlock
        // animation has finished.
        LockedChests[2][i].SetGraphic (CSETexture.Get("graphics/treasurechestanimation.jpg"), 50, 50);
        LockedChests[2][i].SetAnimation(false, false);
    }

    /**
     * Plays the unlock animation on all five chests of row 2. Each chest gets its own end callback
     * so it can reset itself.
     */
    void UnlockAllChests () {
        CSETexture unlockAnim = CSETexture.Get("graphics/chestunlock.jpg");

        // show all chests opening...
        for (int i = 0; i < 5; i ++) {
            LockedChests[2][i].SetGraphic(unlockAnim, 50, 50);
            LockedChests[2][i].SetAnimation(true, false);
        }

        LockedChests[2][0].SetOnAnimationEnd(new SECore.CSEEvent() {
            @Override
            public void Process() {
                OnUnlockAnimEnd(0);
            }
        });

        LockedChests[2][1].SetOnAnimationEnd(new SECore.CSEEvent() {
            @Override
            public void Process() {
                OnUnlockAnimEnd(1);
            }
        });

        LockedChests[2][2].SetOnAnimationEnd(new SECore.CSEEvent() {
            @Override
            public void Process() {
                OnUnlockAnimEnd(2);
            }
        });

        LockedChests[2][3].SetOnAnimationEnd(new SECore.CSEEvent() {
            @Override
            public void Process() {
                OnUnlockAnimEnd(3);
            }
        });

        LockedChests[2][4].SetOnAnimationEnd(new SECore.CSEEvent() {
            @Override
            public void Process() {
                OnUnlockAnimEnd(4);
            }
        });

        LockedChests [2][0].SetCurrentFrame(0);
        LockedChests [2][1].SetCurrentFrame(0);
        LockedChests [2][2].SetCurrentFrame(0);
        LockedChests [2][3].SetCurrentFrame(0);
        LockedChests [2][4].SetCurrentFrame(0);
    }

    /**
     * Driven first by revealtimer and later by the coin's transformation end. CurrentChestRevealed
     * starts at -1, so ticks 0 to 14 reveal each chest in turn: row = n / 5, column = n % 5.
     */
    void RevealTimerTick () {
        CurrentChestRevealed ++;
        // After the last chest, the next tick is delayed by 2 seconds so the player can see the
        // board.
        if (CurrentChestRevealed == 15) {
            revealtimer.SetInterval (2000);
        }
        else if (CurrentChestRevealed == 16) {
            // Step 16 runs three times in a row. First it creates the coin and grows it. When the
            // grow ends, the coin is wider than 500, so it shrinks it and removes the map. When
            // the shrink ends, it ends the feature.
            if (TransitionCoin != null) {
                if (TransitionCoin.GetWindowWidth() > 500) {
                    TRect smallRect = new TRect (396,296,8,8);
                    TRect bigRect = new TRect (-300,-350,1400,1400);
                    TransitionCoin.SetScaling (bigRect, smallRect, 30);
                    // The decrement keeps the counter at 15, so the next transformation end enters
                    // step 16 again.
                    CurrentChestRevealed --;
                    TreasureMapScreen.SetOpaque (false);
                    SECore.DestroyGameWindow (TreasureMapScreen);
                    TreasureMapScreen = null;
                    SECore.AdoptChild (FlyingParrot);
                }
                else {
                    GameTimer.Enable();
                    SECore.DestroyGameWindow (TransitionCoin);
                    TransitionCoin = null;
                    SECore.DestroyGameWindow (FeatureScreen);
                    FeatureScreen = null;
                }
            }
            else // let's create the coin
            {
                revealtimer.Disable();
                SECore.DestroyGameWindow (revealtimer);
                revealtimer = null;
                TransitionCoin = SECore.CREATE_GAME_WINDOW ("TransitionCoin", new CSEImage (CSETexture.Get("graphics/bigcoin.png")), true);
                TRect smallRect = new TRect (396,296,8,8);
                TRect bigRect = new TRect (-300,-350,1400,1400);
                TRect fullScreen = new TRect (0,0,800,600);
                // A full-screen hotspot on the modal coin takes clicks while it scales.
                TransitionCoin.AddHotspot (fullScreen, null, null, null);
                TransitionCoin.SetBounds (smallRect.x1, smallRect.y1, smallRect.x2, smallRect.y2);
                TransitionCoin.SetScaling (smallRect, bigRect, 30);
                TransitionCoin.SetModal (true);
                TransitionCoin.SetOnTransformationEnd (new SECore.CSEEvent() {
                    @Override
                    public void Process() {
                        RevealTimerTick();
                    }
                });
                TransitionCoin.BringToFront();
                SESound.PlaySoundFX("sounds/expanding-skull-1.ogg");
                CurrentChestRevealed --;
                FreeGamesLabel.SetCaption((int)RemainingSpins + " " + SECore.GET_STRING("freeGames"));
            }
        }
        else
        {

            CSETexture locked = CSETexture.Get("graphics/treasurechestlocked.jpg");
            CSETexture unlocked = CSETexture.Get("graphics/treasurechestanimation.jpg");
            CSETexture greyscale = CSETexture.Get ("graphics/chestreveal.jpg");
            int a = CurrentChestRevealed / 5;
            int b = CurrentChestRevealed % 5;

            // set the bonus element static...
            if ((LockedChests [a][b].GetGraphic () == locked || LockedChests [a][b].GetGraphic () == unlocked) && LockedChests [a][b].GetCurrentFrame() == 0)
            {
                LockedChests [a][b].SetGraphic(greyscale, 50, 50);
                LockedChests [a][b].SetCurrentFrame(ChestBonus [a][b]);
            }
        }
    }

    /**
     * ChestBonus meanings used here: 5 is a skull and ends the picking, 4 unlocks row 2, and
     * values below 4 award free spins.
     */
    void OnChestOpen (int i, int j) {
        if ((ChestBonus [i][j] == 5))
        {
            // skull found: reveal the remaining chests one by one
            TransitionCoin = null;
            revealtimer = new CSETimer ();
            TreasureMapScreen.AdoptChild (revealtimer);
            revealtimer.SetInterval (100);
            revealtimer.SetOnTickEvent (new SECore.CSEEvent() {
                @Override
                public void Process() {
                    RevealTimerTick();
                }
            });
            LockedChests [i][j].SetGraphic (CSETexture.Get ("graphics/skull_animated.jpg"), 50, 50);
            LockedChests [i][j].SetOnAnimationEnd (null);
            LockedChests [i][j].SetCurrentFrame (0);
            LockedChests [i][j].SetAnimation (true, false);
            LockedChests [i][j].SetAnimationSpeed (0.25f);
            // Clears every hotspot so that no further chest can be picked after the skull.
            for (int a = 0; a < 3; a ++)
                for (int b = 0; b < 5; b ++)
                    LockedChests [a][b].ClearHotspots();
            // Starts at -1 so that the first timer tick reveals chest 0.
            CurrentChestRevealed = -1;
            SESound.PlaySoundFX("sounds/doubleuplost.ogg");
        }
        else
        {
            SESound.PlaySoundFX("sounds/open_chest_with_spins_inside.ogg");

            if (ChestBonus [i][j] == 4)
            {
                CSETexture bonusAnimation = CSETexture.Get ("graphics/treasuremap.jpg");
                LockedChests[i][j].SetGraphic(bonusAnimation, 50, 50);
                // The animation row within treasuremap.jpg is chosen by bonus value, 50 pixels per
                // row.
                LockedChests[i][j].GetAnimation().SetUsedArea(0, ChestBonus[i][j] * 50, 300, 50);
                LockedChests[i][j].SetAnimation(true, false);
                LockedChests[i][j].SetOnAnimationEnd(new SECore.CSEEvent() {
                    @Override
                    public void Process() {
                        UnlockAllChests ();
                    }
                });
            }
            else
            {
                if (ChestBonus [i][j] < 4)
                {
                    CSETexture bonusAnimation = CSETexture.Get ("graphics/treasuremap.jpg");
                    LockedChests[i][j].SetGraphic(bonusAnimation, 50, 50);
                    LockedChests[i][j].GetAnimation().SetUsedArea(0, ChestBonus[i][j] * 50, 300, 50);
                    LockedChests[i][j].SetAnimation(true, false);
                    LockedChests[i][j].SetOnAnimationEnd(null);

                    // Awards bonus * 2 + 1 spins: 0 gives 1 spin and 3 gives 7 spins.
                    RemainingSpins += (ChestBonus [i][j] * 2 + 1);
                    // The portholes show tens and units. With 17 spins, the left porthole shows
                    // frame 1 and the right porthole shows frame 7.
                    PortholeLeft.SetCurrentFrame (RemainingSpins / 10);
                    PortholeRight.SetCurrentFrame (((int)RemainingSpins) % 10);
                }

                LockedChests[i][j].ClearHotspots();
            }
        }
    }

    void OnChestClick (int x, int y, SECore.CSEEvent onAnimEnd) {
        // Clicks are ignored while any of the 15 chests is still animating.
        for (int i = 0; i < 3; i ++)
            for (int j = 0; j < 5; j ++)
                if (LockedChests [i][j].IsAnimated())
                    return; // ignore clicks while a chest is animating...

        SESound.PlaySoundFX("sounds/select_coin.ogg");
        CSETexture unlockedChest = CSETexture.Get("graphics/treasurechestanimation.jpg");

        // Only chests showing the openable graphic respond to a click. Chests already opened or
        // revealed are ignored.
        if (LockedChests [x][y].GetGraphic() == unlockedChest)
        {
            if (ChestBonus [x][y] < 5) {
                // A manual pick turns off feature autoplay.
                AutoplayFeature = false; // stop autoplaying the feature
                LockedChests [x][y].SetAnimation(true, false);
                LockedChests [x][y].SetOnAnimationEnd(onAnimEnd);
            }
            else {
                CSETexture skull = CSETexture.Get("graphics/skullreveal.jpg");
                LockedChests [x][y].SetGraphic(skull, 50, 50);
                LockedChests [x][y].SetAnimation(true, false);
                LockedChests [x][y].SetOnAnimationEnd(onAnimEnd);
            }
        }
    }

}
