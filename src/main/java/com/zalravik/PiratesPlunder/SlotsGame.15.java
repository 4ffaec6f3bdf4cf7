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

public class SlotsGame {
    CSEFont ArialMed;
    boolean AutoplayWasDown;
    long CurrentFeatureSpins;
    CSEFont VerdanaMed;
    CSEReelSet reelSet = null;
    CSEReelSet blackBeard = null;
    CSEImage background = null;
    CSEDialog BackgroundFadeDialog = null;
    CSEImage BackgroundFadeImage = null;
    CSEButton gambleButton = null;
    CSEButton rouletteButton = null;
    CSEButton autoplayButton = null;
    CSELabel BetLabel = null;
    CSECounter WinningsCounter = null;
    CSEImage FeatureScreen = null;
    CSEFireworks FeatureFX = null;
    CSEFireworks GoldGlow = null;
    CSELabel FreeGamesLabel = null;
    CSELabel JackpotLabel = null;
    CSETimer GameTimer = null;
    CSEDialog TreasureMapScreen = null;
    CSEImage FlyingParrot = null;
    int CurrentPlayerID = 0;
    boolean[] fullScreen = FULL_TRUE();
    int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
    int[] FeatureTimerInterval = {60, 60, 60, 60, 60, 60, 60, 60, 60, 60};
    long[] FeaturesPlayed = FULL_ZERO_LONG();
    long[] LastFeatureSpins = FULL_ZERO_LONG();
    boolean AutoplayFeature = true;
    boolean AutoPlay = false;
    boolean ActivateFeature = false;
    boolean FeatureActive = false;
    int FeatureStep = 0;
    float RemainingSpins = 0.0f;
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
    float WinMultiplier = 1.0f;
    int validPaylineCount = 0;
    int currentPayline = 0;
    float JollyJackpot = 10000.0f;
    long featureStarted = 0;
    boolean BeakyBonus = false;
    boolean JackpotBonus = false;
    boolean ShipBonus = false;
    boolean ReelsWild = false;
    boolean ReelsWildPlaced = false;
    byte[] Paylines;
    CSEImage[] PaylineButtons;
    CSEImage TransitionCoin;
    CSEImage PortholeLeft;
    CSEImage PortholeRight;
    CSEImage[][] LockedChests;
    int[][] ChestBonus;

    void CheckAutoPlay() {
        // After a period of inactivity, open a random chest for the player
        if (AutoplayFeature && SECore.GetTimeSinceLastActivity() > FeatureTimerInterval[CurrentPlayerID] * 1000) {
            // Row 0 to 2 and column 0 to 4 match the 3x5 LockedChests grid built in
            // FeatureScreenClick.
            int row = (int) SECore.RANDOM(3.0f);
            int column = (int) SECore.RANDOM(5.0f);
            // A chest with no hotspot 0 is skipped, so an idle pick may do nothing on that tick.
            if (LockedChests[row][column].GetOnHotspot(0) != null) {
                LockedChests[row][column].GetOnHotspot(0).Process();
            }
            AutoplayFeature = true;
        }
    }

    void FeatureScreenClick() {
        int w;
        // Clicks are ignored while the FeatureFX fireworks are still attached. This handler runs
        // in three phases, told apart by TransitionCoin: null means start the coin, wide means
        // build the map, narrow means remove the coin.
        if (!SECore.IsChild(FeatureFX)) {
            FeatureFX = null;
            GameTimer.Disable();
            if (validPaylineCount != 0) {
                validPaylineCount = 0;
                // Stop the winning-payline flash before the feature starts.
                // Paylines[currentPayline] picks the payline button, so currentPayline must still
                // index Paylines here.
                PaylineButtons[Paylines[currentPayline]].SetFlashing(false);
            }
            if (TransitionCoin != null) {
                TRect trans_from = new TRect(396, 296, 8, 8);
                TRect trans_to = new TRect(-300, -350, 1400, 1400);
                // The coin is 1400 wide after growing and shrinks back toward 8 in the branch
                // below. So a width of 500 or less can only mean the shrink has finished and the
                // coin can go.
                if (TransitionCoin.GetWindowWidth() <= 500) {
                    SECore.DestroyGameWindow(TransitionCoin);
                    TransitionCoin = null;
                } else {
                    // Second phase. The same two rectangles are passed in reverse order, so the
                    // coin shrinks back to the centre and shows the map beneath it.
                    TransitionCoin.SetScaling(trans_to, trans_from, 30.0f);
                    // Resetting featureStarted to 0 marks the map phase as started.
                    // InitializeFeature had set it to a timer value.
                    featureStarted = 0;
                    TreasureMapScreen = SECore.CREATE_GAME_WINDOW("TreasureMapScreen", new CSEDialog(), true);
                    TreasureMapScreen.SetBounds(0, 0, 800, 600);
                    CSEImage screen = new CSEImage(CSETexture.Get("graphics/treasurefeature.jpg"));
                    screen.SetBounds(0, 0, 800, 600);
                    TreasureMapScreen.AdoptChild(screen);
                    PortholeLeft = new CSEImage(CSETexture.Get("graphics/portholeleft.jpg"), 35, 65);
                    PortholeRight = new CSEImage(CSETexture.Get("graphics/portholeright.jpg"), 35, 65);
                    PortholeLeft.SetBounds(590, 45, 70, 129);
                    PortholeRight.SetBounds(660, 45, 70, 129);
                    TreasureMapScreen.AdoptChild(PortholeLeft);
                    TreasureMapScreen.AdoptChild(PortholeRight);
                    // The left porthole shows the tens digit and the right one the units. For 23
                    // spins the left gets 2.3 and the right gets 3.
                    PortholeLeft.SetCurrentFrame(this.RemainingSpins / 10.0f);
                    PortholeRight.SetCurrentFrame(((int) this.RemainingSpins) % 10);
                    CSETexture chest_tex_open = CSETexture.Get("graphics/treasurechestanimation.jpg");
                    CSETexture chest_tex_closed = CSETexture.Get("graphics/treasurechestlocked.jpg");
                    // Rows 0 and 1 use the open-chest animation texture and row 2 uses the locked
                    // texture. Chests are spaced 105 apart from (70,161), so row 2 lands at y 371
                    // and the last column at x 490.
                    for (int y = 0; y < 2; y++) {
                        for (int x = 0; x < 5; x++) {
                            LockedChests[y][x] = new CSEImage(chest_tex_open, 50, 50, true);
                            LockedChests[y][x].SetBounds((x * 105) + 70, (y * 105) + 161, 100, 100);
                            LockedChests[y][x].SetAnimationSpeed(0.5f);
                            LockedChests[y][x].SetAnimation(false);
                            TreasureMapScreen.AdoptChild(LockedChests[y][x]);
                        }
                    }
                    for (int x2 = 0; x2 < 5; x2++) {
                        LockedChests[2][x2] = new CSEImage(chest_tex_closed, 0, 0, true);
                        LockedChests[2][x2].SetBounds((x2 * 105) + 70, 371, 100, 100);
                        LockedChests[2][x2].SetAnimationSpeed(0.5f);
                        LockedChests[2][x2].SetAnimation(false);
                        TreasureMapScreen.AdoptChild(LockedChests[2][x2]);
                    }
                    // The first two rows get a bonus of 0 to 2 and the bottom row 1 to 3, so
                    // bottom chests never hold the 0 bonus. The key and skulls placed below
                    // overwrite some of these values.
                    for (int y2 = 0; y2 < 2; y2++) {
                        for (int x3 = 0; x3 < 5; x3++) {
                            this.ChestBonus[y2][x3] = ((int) SECore.RANDOM(3.0f));
                        }
                    }
                    for (int x4 = 0; x4 < 5; x4++) {
                        this.ChestBonus[2][x4] = ((int) SECore.RANDOM(3.0f)) + 1;
                    }
                    // Place two skulls anywhere and one key in the first two rows, all on different chests
                    int w1 = (int) SECore.RANDOM(15.0f);
                    do {
                        w = (int) SECore.RANDOM(15.0f);
                    } while (w1 == w);
                    // The key index is below 10, which keeps it in rows 0 or 1. Redrawing until it
                    // differs from both skulls means no code overwrites another.
                    int key = (int) SECore.RANDOM(10.0f);
                    while (true) {
                        if (key != w1 && key != w) {
                            break;
                        }
                        key = (int) SECore.RANDOM(10.0f);
                    }
                    // Code 4 marks the key and 5 marks a skull. They are written after the random
                    // bonuses so they replace whatever was drawn there.
                    this.ChestBonus[key / 5][key % 5] = 4;
                    this.ChestBonus[w1 / 5][w1 % 5] = 5;
                    this.ChestBonus[w / 5][w % 5] = 5;
                    // Each chest gets its own handler carrying its row and column. OnChestClick is
                    // passed the OnChestOpen call for the same cell, so a chest opens only through
                    // its click handler.
                    LockedChests[0][0].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(0, 0, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(0, 0);
                                }
                            });
                        }
                    });
                    LockedChests[0][1].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(0, 1, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(0, 1);
                                }
                            });
                        }
                    });
                    LockedChests[0][2].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(0, 2, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(0, 2);
                                }
                            });
                        }
                    });
                    LockedChests[0][3].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(0, 3, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(0, 3);
                                }
                            });
                        }
                    });
                    LockedChests[0][4].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(0, 4, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(0, 4);
                                }
                            });
                        }
                    });
                    LockedChests[1][0].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(1, 0, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(1, 0);
                                }
                            });
                        }
                    });
                    LockedChests[1][1].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(1, 1, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(1, 1);
                                }
                            });
                        }
                    });
                    LockedChests[1][2].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(1, 2, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(1, 2);
                                }
                            });
                        }
                    });
                    LockedChests[1][3].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(1, 3, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(1, 3);
                                }
                            });
                        }
                    });
                    LockedChests[1][4].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(1, 4, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(1, 4);
                                }
                            });
                        }
                    });
                    LockedChests[2][0].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(2, 0, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(2, 0);
                                }
                            });
                        }
                    });
                    LockedChests[2][1].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(2, 1, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(2, 1);
                                }
                            });
                        }
                    });
                    LockedChests[2][2].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(2, 2, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(2, 2);
                                }
                            });
                        }
                    });
                    LockedChests[2][3].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(2, 3, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(2, 3);
                                }
                            });
                        }
                    });
                    LockedChests[2][4].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.OnChestClick(2, 4, new SECore.CSEEvent() {
                                public void Process() {
                                    SlotsGame.this.OnChestOpen(2, 4);
                                }
                            });
                        }
                    });
                    // This one-interval timer lives on the map screen and polls CheckAutoPlay, so
                    // idle chest picking stops when that screen is destroyed.
                    CSETimer TreasureMapTimer = new CSETimer();
                    TreasureMapScreen.AdoptChild(TreasureMapTimer);
                    TreasureMapTimer.SetInterval(1);
                    TreasureMapTimer.SetOnTickEvent(new SECore.CSEEvent() {
                        public void Process() {
                            SlotsGame.this.CheckAutoPlay();
                        }
                    });
                    this.AutoplayFeature = true;
                    // FeatureScreen and GoldGlow are destroyed only after the map screen is fully
                    // built. This way some window always covers the reels during the transition.
                    SECore.DestroyGameWindow(FeatureScreen);
                    FeatureScreen = null;
                    SECore.DestroyGameWindow(GoldGlow);
                    GoldGlow = null;
                    TreasureMapScreen.Enable();
                    // The parrot created in InitializeFeature is re-parented onto the map screen
                    // so it appears there.
                    TreasureMapScreen.AdoptChild(FlyingParrot);
                    // The coin is raised above the new map screen so its shrinking animation stays
                    // visible on top.
                    TransitionCoin.BringToFront();
                    TreasureMapScreen.SetOpaque(true);
                    // This resets the idle clock so CheckAutoPlay does not pick a chest as soon as
                    // the map appears.
                    SECore.ResetActivityTimer();
                }
            } else {
                // First phase. The coin grows from an 8x8 box at the screen centre to 1400x1400
                // over 30 steps. When it ends, it calls this method again, and the coin is then
                // wider than 500, so the map gets built.
                TransitionCoin = SECore.CREATE_GAME_WINDOW("TransitionCoin", new CSEImage(CSETexture.Get("graphics/bigcoin.png")), true);
                TRect trans_from2 = new TRect(396, 296, 8, 8);
                TRect trans_to2 = new TRect(-300, -350, 1400, 1400);
                TransitionCoin.SetScaling(trans_from2, trans_to2, 30.0f);
                TransitionCoin.SetBounds(trans_from2.x1, trans_from2.y1, trans_from2.x2, trans_from2.y2);
                TransitionCoin.SetOnTransformationEnd(new SECore.CSEEvent() {
                    public void Process() {
                        SlotsGame.this.FeatureScreenClick();
                    }
                });
                TRect screen2 = new TRect(0, 0, 800, 600);
                // The hotspot covers the whole 800x600 screen but has no handlers, so the coin
                // takes no action of its own while it expands.
                TransitionCoin.AddHotspot(screen2, null, null, null);
                SESound.PlaySoundFX("sounds/expanding-skull-1.ogg");
            }
        }
    }

    void InitializeFeature() {
        BeakyBonus = false;
        JackpotBonus = false;
        ShipBonus = false;
        ReelsWild = false;
        ReelsWildPlaced = false;
        LastFeatureSpins[CurrentPlayerID] = 0;
        this.CurrentFeatureSpins = 0;
        // The autoplay state is saved before AutoplayClick below may switch it on, so it can be
        // restored after the feature.
        this.AutoplayWasDown = this.AutoPlay;
        // A share of the current winnings, set by the pay level, is added to the jackpot, which is
        // capped at 500000. With a factor of 0.01 and winnings of 200, it grows by 2.
        JollyJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel] * Winnings.value;
        JollyJackpot = Math.min(500000.0f, JollyJackpot);
        SESound.StopAllMusic();
        SESound.PlaySoundFX("sounds/bell.ogg");
        SESound.PlayMusic("music/featuremusic.ogg");
        FeaturesPlayed[CurrentPlayerID] = FeaturesPlayed[CurrentPlayerID] + 1;
        blackBeard.Enable();
        blackBeard.BringToFront();
        blackBeard.RandomizeReels();
        WinMultiplier = 1.0f;
        JackpotLabel = new CSELabel();
        JackpotLabel.SetCaption(JollyJackpot);
        JackpotLabel.SetFont(ArialMed, 28);
        JackpotLabel.SetShadow(true, 1.0f, 0.5f);
        JackpotLabel.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);
        JackpotLabel.SetBoundsRect(ItemSize.JackpotRect.x1, ItemSize.JackpotRect.y1, ItemSize.JackpotRect.x2, ItemSize.JackpotRect.y2);
        JackpotLabel.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignTop.getValue());
        JackpotLabel.SetCaptionAutoFormat(true);
        JackpotLabel.SetDigitCount(0);
        SECore.AdoptChild(JackpotLabel, false);
        rouletteButton.SetActive(false);
        gambleButton.SetActive(false);
        BetLabel.Disable();
        FreeGamesLabel.SetCaption(((int) this.RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
        WinningsCounter.SetTargetValue(WinningsCounter.GetTargetValue(), 25.0f);
        // On seven-reel layouts the big pirate symbol uses 4 in this argument, otherwise 3.
        if (reelCount[CurrentPlayerID] == 7) {
            reelSet.AddSymbol(CSETexture.Get("graphics/big_pirate.jpg"), 0, 0, 0, null, null, false, true, 4, null, 0.25f);
        } else {
            reelSet.AddSymbol(CSETexture.Get("graphics/big_pirate.jpg"), 0, 0, 0, null, null, false, true, 3, null, 0.25f);
        }
        reelSet.SetSymbolMaxShows(8, 0);
        reelSet.SetSymbolMaxShows(5, 1);
        // The feature always runs on autoplay. The button IDs are set to 0 to show it as pressed.
        if (!AutoPlay) {
            AutoplayClick();
            autoplayButton.SetNormalID(0);
            autoplayButton.SetMouseoverID(0);
        }
        ActivateFeature = false;
        FeatureActive = true;
        FeatureStep = 1;
        FreeGamesLabel.SetFont(VerdanaMed, 32);
        FreeGamesLabel.SetBounds(0, 92, 800, 50);
        // The background switches to the feature art. The overlay shows the old background at full
        // alpha and then fades out, which gives a crossfade.
        background.SetGraphic(CSETexture.Get("graphics/gamebg-feature.jpg"));
        BackgroundFadeImage.SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));
        BackgroundFadeDialog.Enable();
        BackgroundFadeDialog.SetAlpha(1.0f);
        BackgroundFadeDialog.FadeOut();
        TRect screen = new TRect(0, 0, 800, 600);
        FeatureScreen = SECore.CREATE_GAME_WINDOW("FeatureScreen", new CSEImage(), true);
        FeatureScreen.SetGraphic(CSETexture.Get("graphics/treasurefeaturewon.jpg"));
        FeatureScreen.SetBounds(0, 0, 623, 261);
        FeatureScreen.AddHotspot(screen, new SECore.CSEEvent() {
            public void Process() {
                SlotsGame.this.FeatureScreenClick();
            }
        });
        // The won-banner grows from a tiny box near the centre to 623x261 at (89,170) while
        // spinning once. When it ends, it starts the fireworks, and FeatureScreenClick waits for
        // those to finish.
        TRect trans_from = new TRect(397, 299, 6, 2);
        TRect trans_to = new TRect(89, 170, 623, 261);
        FeatureScreen.SetRotation(0.0f, 360.0f, 10.0f);
        FeatureScreen.SetScaling(trans_from, trans_to, 36.0f);
        FeatureScreen.SetOnTransformationEnd(new SECore.CSEEvent() {
            public void Process() {
                SlotsGame.this.ShowFeatureFX();
            }
        });
        FeatureScreen.SetBackgroundColor(0.5f);
        FeatureScreen.FadeIn();
        FlyingParrot = SECore.CREATE_GAME_WINDOW("FlyingParrot", new CSEImage(CSETexture.Get("graphics/parrot_flying.png"), 80, 60, true), true);
        FlyingParrot.SetBounds(100, 415, 160, 120);
        FlyingParrot.SetAnimation(true, true);
        CSEShape parrott = new CSEShape();
        SECore.fSegment seg = new SECore.fSegment();
        // The parrot starts at the bottom edge, x from 125 to 575, and flies to y 197, x from 540
        // to 690. Its image is flipped when it flies to the right.
        seg.Start.x = 125.0f + SECore.RANDOM(450.0f);
        seg.Start.y = 587.0f;
        seg.End.x = 540.0f + SECore.RANDOM(150.0f);
        seg.End.y = 197.0f;
        if (seg.Start.x < seg.End.x) {
            FlyingParrot.Flip_X();
        }
        parrott.AddSegment(seg);
        FlyingParrot.SetTrajectory(parrott, false);
        FlyingParrot.SetAnimationSpeed(0.25f);
        FlyingParrot.SetTrajectorySpeed(0.0125f);
        FlyingParrot.SetOnTrajectoryStep(new SECore.CSEEvent() {
            public void Process() {
                SlotsGame.this.StopParrot();
            }
        });
        FlyingParrot.SetOnPaint(new SECore.CSEEvent() {
            public void Process() {
                SlotsGame.this.PlayPrettyBirdSound();
            }
        });
        // The start time of the feature is recorded. FeatureScreenClick later sets it back to 0.
        this.featureStarted = TPlatform.GetInstance().Timer();
        // Clearing the coin makes the first FeatureScreenClick take the phase that creates the
        // coin.
        TransitionCoin = null;
    }
}
