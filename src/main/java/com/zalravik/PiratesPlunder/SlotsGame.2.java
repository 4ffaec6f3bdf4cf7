package com.zalravik.PiratesPlunder;

import android.content.Context;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

public class SlotsGame {

    //Windows
    CSEReelSet reelSet = null;
    CSESlicedDialog SlicedDialog = null;

    //Game Labels
    CSELabel BetLabel = null;
    CSELabel ScoreLabel = null;
    CSECounter WinningsCounter = null;
    CSEImage GameLogo = null;
    CSEImage CompleteIndicator = null;

    //Double-up module var
    CSEDouble DoubleUp = null;

    //Roulette module var
    CSERealRoulette Roulette = null;

    //Free games animation
    CSELabel FreeGamesLabel = null;
    CSEAnimation ShipNumber = null;
    CSEAnimation CoinOverlay = null;
    CSEAnimation CoinBackground = null;
    CSEAnimation PirateOverlay = null;

    //Persistence
    int CurrentPlayerID = 0;
    float[] Score = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
    boolean firstRun = false;
    int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
    int[] soundVolume = {75, 75, 75, 75, 75, 75, 75, 75, 75, 75};
    int[] musicVolume = {55, 55, 55, 55, 55, 55, 55, 55, 55, 55};
    long[] SessionStartTime = FULL_ZERO_LONG();
    long[] SessionRunningTime = FULL_ZERO_LONG();
    long[] GamesPlayed = FULL_ZERO_LONG();
    long[] FeaturesPlayed = FULL_ZERO_LONG();
    long[] AverageFeatureSpins = FULL_ZERO_LONG();
    long[] LastFeatureSpins = FULL_ZERO_LONG();
    float[] HistoricalWin = FULL_ZERO();
    SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
    SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();
    float[] LargestWin = FULL_ZERO();
    float[] LargestFeatureWin = FULL_ZERO();
    float[] BetAmount = FULL_ZERO();
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0);
    int[] validPaylines = null;
    float loadingStep = 0;
    String[] WinMusic = new String[4];
    String MenuClickSound;
    float JollyJackpot = 10000.0f;
    boolean StartupSlices = true;

    CSEImage splash1 = null;

    //Fonts
    CSEFont ArialBig;
    CSEFont ArialMed;
    CSEFont ArialSmall;
    CSEFont VerdanaBig;
    CSEFont VerdanaMed;
    CSEFont VerdanaSmall;
    CSEFont OptionsFont;

    //Textures
    CSETexture particleGraphic;
    CSETexture starGraphic;
    CSETexture sparksGraphic;
    CSETexture brightStar;

    /**
     * Initializes reel set responsible for displaying and manipulating symbol reels
     */
    void InitializeReelSet() {
        // Any previous reel set is destroyed first, so calling this again rebuilds the reels
        // instead of stacking a second window.
        SECore.DestroyGameWindow(reelSet);
        reelSet = SECore.CREATE_GAME_WINDOW("reelSet", new CSEReelSet(), true);

        CSETexture reelItems = CSETexture.Get("graphics/reelitems.png");
        // Symbols are registered in order, so their position here is the index that
        // SetSymbolBounds uses below. Inserting or reordering entries shifts every later index.
        reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol1Callback(apparitions, winnings);
            }
        });
        reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol2Callback(apparitions, winnings);
            }
        });
        reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol3Callback(apparitions, winnings);
            }
        });
        reelSet.AddSymbol(reelItems, 0, 0, 6, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol4Callback(apparitions, winnings);
            }
        });
        reelSet.AddSymbol(reelItems, 0, 0, 5, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol5Callback(apparitions, winnings);
            }
        });
        // The scatter has a second event for the feature, and its maximum count depends on the
        // current pay level.
        reelSet.AddSymbol(CSETexture.Get("graphics/scatter.jpg"), 69, 70, ItemSize.MaxScatters[ItemSize.PayLevel], new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol6Callback(apparitions, winnings);
            }
        }, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol6FeatureCallback(apparitions, winnings);
            }
        }, true, false, 1, null, 0.125f);
        reelSet.AddSymbol(reelItems, 0, 0, 5, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol7Callback(apparitions, winnings);
            }
        });
        reelSet.AddSymbol(reelItems, 0, 0, 5, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol8Callback(apparitions, winnings);
            }
        });
        // The wildcard has no feature event, and its maximum count depends on the current pay
        // level, as with the scatter.
        reelSet.AddSymbol(CSETexture.Get("graphics/wildcard.jpg"), 69, 70, ItemSize.MaxWildcards[ItemSize.PayLevel], new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol9Callback(apparitions, winnings);
            }
        }, null, false, true, 1, null, 0.125f);
        reelSet.AddSymbol(CSETexture.Get("graphics/cannon.jpg"), 69, 70, 3, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol10Callback(apparitions, winnings);
            }
        });
        reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol11Callback(apparitions, winnings);
            }
        });
        reelSet.AddSymbol(CSETexture.Get("graphics/jollychests.jpg"), 69, 70, 3, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol12Callback(apparitions, winnings);
            }
        });
        reelSet.AddSymbol(CSETexture.Get("graphics/ship.jpg"), 69, 70, 3, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol13Callback(apparitions, winnings);
            }
        });

        // regions of the shared reel items texture
        reelSet.SetSymbolBounds(0, 0.0f, 0.0f, 69.0f, 70.0f);
        reelSet.SetSymbolBounds(1, 69.0f, 0.0f, 69.0f, 70.0f);
        reelSet.SetSymbolBounds(2, 138.0f, 0.0f, 69.0f, 70.0f);

        reelSet.SetSymbolBounds(3, 0.0f, 70.0f, 69.0f, 70.0f);
        reelSet.SetSymbolBounds(4, 69.0f, 70.0f, 69.0f, 70.0f);
        // Index 5 is skipped here: symbol 5 is the scatter, which is drawn from its own texture.
        reelSet.SetSymbolBounds(6, 138.0f, 70.0f, 69.0f, 70.0f);

        reelSet.SetSymbolBounds(7, 0.0f, 140.0f, 69.0f, 70.0f);
        // Only symbols 7 and 10 of the later ones take regions of the shared texture; 8 and 11
        // keep the 0,0 origin passed to AddSymbol, and 9, 11 and 12 use their own textures.
        reelSet.SetSymbolBounds(10, 69.0f, 140.0f, 69.0f, 70.0f);
        reelSet.SetReelSeparatorSize(6.0f);
        // The flasher uses the last free cell of the shared texture, the third column of the third
        // row.
        reelSet.SetFlasher(reelItems, 138.0f, 140.0f, 69.0f, 70.0f);

        reelSet.SetBouncebackSpeed(3.0f);
        reelSet.SetPaylineUpdater(new SECore.CSEEvent() {

            public void Process() {
                PaylineUpdater();
            }
        });

        // Counts of 7 or more are not passed on: they become a 6-reel set with 4 visible rows,
        // while any smaller count keeps 3 rows.
        if (reelCount[CurrentPlayerID] < 7) {
            reelSet.SetReelCount(reelCount[CurrentPlayerID]);
            reelSet.SetVisibleSymbols(3);
        } else {
            reelSet.SetReelCount(6);
            reelSet.SetVisibleSymbols(4);
        }

        reelSet.SetReelHeight(42);
        reelSet.SetMaxBend(0.0f);
        reelSet.SetSymbolDetail(1);
        reelSet.SetOnSpinEnd(new SECore.CSEEvent() {

            public void Process() {
                PaylineCheck();
            }
        });
        reelSet.SetOnReelSpinEnd(new SECore.CSEReelEvent() {

            public void Process(int reelID) {
                OnReelSpinEnd(reelID);
            }
        });
        reelSet.SetOnReelLand(new SECore.CSEReelEvent() {

            public void Process(int reelID) {
                OnReelLand(reelID);
            }
        });

        reelSet.SetMinSize(1.0f);

        // The reel set is brought to the front and randomized only after all symbols and events
        // are set, so the first draw shows symbols from the final table.
        reelSet.BringToFront();
        reelSet.RandomizeReels();

        Set2DMode();
    }

    /**
     * Main loading procedure for the slots module.
     */
    void LoadingProc() {
        SECoreRendering.SetScreenDesignSize(800, 600);
        InitializeGraphics();
    }

    /**
     * Game data file management, responsible for saving all game information
     * @param saveScores Choose whether or not to save the scores files
     * @param saveOptions Choose whether or not to save the options file
     */
    void SaveGameData(boolean saveScores, boolean saveOptions) {
        try {
            // The file is rewritten in full on every save. The write order below is the file
            // format, so any reader must read the fields in exactly this order and with these
            // types.
            FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput("pl-gamedata.dat", Context.MODE_PRIVATE);
            DataOutputStream f = new DataOutputStream(stream);

            // The double-up and roulette results come first. Their lengths are set by those
            // modules, so they must exist before any save.
            DoubleUp.SaveResultsToFile(f);
            Roulette.SaveResultsToFile(f);
            int i = 0;
            for (i = 0; i < GamesPlayed.length; i++) {
                f.writeLong(GamesPlayed[i]);
            }
            for (i = 0; i < FeaturesPlayed.length; i++) {
                f.writeLong(FeaturesPlayed[i]);
            }
            for (i = 0; i < AverageFeatureSpins.length; i++) {
                f.writeLong(AverageFeatureSpins[i]);
            }
            for (i = 0; i < LastFeatureSpins.length; i++) {
                f.writeLong(LastFeatureSpins[i]);
            }
            for (i = 0; i < HistoricalWin.length; i++) {
                f.writeFloat(HistoricalWin[i]);
            }
            // Only the wrapped long values are written; the wrapper objects are not.
            for (i = 0; i < DoubleupsWon.length; i++) {
                f.writeLong(DoubleupsWon[i].value);
            }
            for (i = 0; i < DoubleupsLost.length; i++) {
                f.writeLong(DoubleupsLost[i].value);
            }
            for (i = 0; i < LargestWin.length; i++) {
                f.writeFloat(LargestWin[i]);
            }
            for (i = 0; i < LargestFeatureWin.length; i++) {
                f.writeFloat(LargestFeatureWin[i]);
            }
            for (i = 0; i < BetAmount.length; i++) {
                f.writeFloat(BetAmount[i]);
            }
            // The jackpot is a single float after all the per-player arrays.
            f.writeFloat(JollyJackpot);
            f.close();
            stream.close();
        } catch (Exception e) {
            AppDelegate.LogError("SaveGameData failed");
        }
        if (saveScores) {
            SaveHighScores();
        }
        if (saveOptions) {
            SaveOptionsData();
        }
    }

    /**
     * Unloader procedure for exiting the slots module, which saves all data to files, and
     * unloads all resources.
     *
     */
    void UnloadingProc() {
        // Pending winnings are added to the balance before saving, so they are not lost on exit.
        // Winnings is not reset here.
        Score[CurrentPlayerID] += Winnings.value;

        SaveGameData(true, true);

        validPaylines = null;

        FreeResources();
    }

    /**
     * Moves and animates the loading indicator by one step.
     */
    void OnLoadingProgress() {
        // The indicator starts at x = 40 and moves 5.3125 px per step, stopping at 465. For
        // example, step 80 gives 40 + 425 = 465, so it stops moving from step 80 onward.
        int x = Math.min(465, 40 + (int) (loadingStep * 5.3125f));
        CompleteIndicator.SetBounds(x, 300, 320, 320);
        // The frame advances once every 5 steps and wraps around the animation's pattern count.
        CompleteIndicator.SetCurrentFrame((int) (loadingStep / 5) % CompleteIndicator.GetAnimation().GetPatternCount());
        loadingStep++;
        // A draw is forced because this runs inside the preload loop, before the normal frame loop
        // is drawing.
        SECore.ForceDraw();
    }

    void HideTheStartSlices() {
        InitializeMainMenu();
        SlicedDialog.PopOut();
        StartupSlices = true;
    }

    /**
     * Opening splash screen displayed on game start.
     */
    void ShowSplashScreen() {
        CSEImage SplashBack = new CSEImage(CSETexture.Get("graphics/splash.jpg"));
        CSESlicedDialog SplashSlices = new CSESlicedDialog();

        SplashBack.SetBounds(0, 0, (int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
        SplashSlices.SetBounds(0, 0, (int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
        SplashSlices.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
        SplashSlices.AdoptChild(SplashBack);
        SplashSlices.BringToFront();
        SplashSlices.SetNumberOfSlices(5);
        SplashSlices.PopIn();
        // After the interval expires, the main menu is built while the splash slices remain on
        // screen.
        SplashSlices.SetAutoExpireInterval(100);
        SplashSlices.SetOnTimerExpire(new SECore.CSEEvent() {

            public void Process() {
                InitializeMainMenu();
            }
        });
    }

    void CloseSplash1() {
        // Clearing firstRun here means the warning screen is dismissed only through its hotspot.
        firstRun = false;
        SECore.DestroyGameWindow(splash1);
        splash1 = null;

        InitializeMainMenu();
    }

    void InitializeSplash1() {
        // The warning image is fixed to the 800x600 design size, not to the actual screen size as
        // the splash is.
        splash1 = SECore.CREATE_GAME_WINDOW("splash1", new CSEImage(CSETexture.Get("graphics/gamewarningscreen.jpg")), true);
        splash1.SetBounds(0, 0, 800, 600);
        splash1.AddHotspot(ItemSize.splash1Rect, new SECore.CSEEvent() {

            public void Process() {
                CloseSplash1();
            }
        });
    }

    /**
     * Loads the graphics, sounds and fonts and initializes the game windows.
     */
    void InitializeGraphics() {
        //Initialize the animation
        CoinOverlay = new CSEAnimation();
        CoinOverlay.SetImage(CSETexture.Get("graphics/coin_overlay.png"));
        CoinOverlay.SetPatternWidth(101.0f);
        CoinOverlay.SetPatternHeight(102.0f);

        CoinBackground = new CSEAnimation();
        CoinBackground.SetImage(CSETexture.Get("graphics/coin_background.jpg"));

        PirateOverlay = new CSEAnimation();
        PirateOverlay.SetImage(CSETexture.Get("graphics/pirate_overlay.png"));
        PirateOverlay.SetPatternWidth(101.0f);
        PirateOverlay.SetPatternHeight(150.0f);

        ShipNumber = new CSEAnimation();
        ShipNumber.SetImage(CSETexture.Get("graphics/shipnumbersreveal.jpg"));
        ShipNumber.SetPatternWidth(69.0f);

        particleGraphic = CSETexture.Get("graphics/particle.png");
        starGraphic = CSETexture.Get("graphics/star.png");
        sparksGraphic = CSETexture.Get("graphics/image15.png");
        brightStar = CSETexture.Get("graphics/star3.png");

        GameLogo = SECore.CREATE_GAME_WINDOW("GameLogo", new CSEImage(), true);
        GameLogo.SetGraphic(CSETexture.Get("graphics/loadingscreen.jpg"));
        GameLogo.SetBounds(0, 0, 800, 600);
        // The loading screen is drawn by hand inside one begin/end pair, so it appears before the
        // slow asset loading below.
        TRenderer.GetInstance().BeginDraw(false);
        TRenderer.GetInstance().Begin2d();
        GameLogo.Draw();
        SECoreRendering.Flush();
        SECoreRendering.ChangeTexture();
        SECoreRendering.ChangeBlendMode();
        TRenderer.GetInstance().End2d();
        TRenderer.GetInstance().EndDraw(true);

        SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);
        SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);

        // A volume below 5 turns sound off entirely instead of playing it almost silent.
        if (soundVolume[CurrentPlayerID] < 5) {
            SESound.EnableSounds(false);
        }

        if (musicVolume[CurrentPlayerID] < 5) {
            SESound.EnableMusic(false);
        }

        WinMusic[0] = "music/song1.ogg";
        WinMusic[1] = "music/song2.ogg";
        WinMusic[2] = "music/song3.ogg";
        WinMusic[3] = "music/song4.ogg";

        SESound.PlayMusic(WinMusic[0]);
        MenuClickSound = "sounds/buttonpress.ogg";

        // The loading indicator must exist before preloading starts, because every progress
        // callback moves it.
        CompleteIndicator = new CSEImage(CSETexture.Get("graphics/loading.png"), 128, 128);
        CompleteIndicator.SetBounds(40, 300, 320, 320);
        SECore.AdoptChild(CompleteIndicator);
        SECore.ForceDraw(); //force the engine to draw something on screen
        loadingStep = 0.0f;

        // Preloading calls OnLoadingProgress back as it goes, so loadingStep is reset just above.
        CSETexture.PreloadAtlasContent(0.012f, new SECore.CSEEvent() {

            public void Process() {
                OnLoadingProgress();
            }
        });

        // The high scores are loaded before the reel set is built, because the reel count and bet
        // for the current player come from them.
        LoadHighScore();
        LoadCreditsNames("credits.xml");

        //Initialize the fonts
        ArialBig = new CSEFont();
        ArialMed = new CSEFont();
        ArialSmall = new CSEFont();
        VerdanaBig = new CSEFont();
        VerdanaMed = new CSEFont();
        VerdanaSmall = new CSEFont();
        OptionsFont = new CSEFont();

        ArialBig.Create("fonts/arial_big.fnt");
        ArialMed.Create("fonts/arial_med.fnt");
        ArialSmall.Create("fonts/arial_small.fnt");
        VerdanaBig.Create("fonts/verdana_big.fnt");
        VerdanaMed.Create("fonts/verdana_med.fnt");
        VerdanaSmall.Create("fonts/verdana_small.fnt");
        OptionsFont.Create("fonts/options.fnt");

        InitializeDoubleUp();
        InitializeRoulette();

        // The double-up and roulette are created before the reel set, and the reel set before the
        // paytable and the bet default, which reads its payline count.
        InitializeReelSet();

        InitializePaytable();

        reelSet.Disable();

        // A bet of zero or less is replaced by 4 cents per payline. For example, 20 paylines give
        // 20 × 4 × 0.01 = 0.80.
        if (BetAmount[CurrentPlayerID] <= 0) {
            BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 4 * 0.01f;
        }

        SessionStartTime[CurrentPlayerID] = TPlatform.GetInstance().Timer();
        SessionRunningTime[CurrentPlayerID] = 0;

        InitializeMainMenu();

        StartupSlices = true;

        // All data is saved on pause, because the process may be killed without UnloadingProc ever
        // running.
        AppDelegate.SetOnPauseEvent(new Runnable() {

            public void run() {
                SaveAllData();
            }
        });

        AppDelegate.SetOnBackKeyEvent(new Runnable() {

            public void run() {
                // The back key only queues the exit for the next frame, so it runs in the engine
                // loop and not inside the platform callback.
                SECore.RegisterGlobalEvent(new SECore.CSEEvent() {

                    public void Process() {
                        ExitClick();
                    }
                }, SECore.FRAME_DELAY, false);
            }
        });
    }

    /**
     * Creates the bet, score, winnings and free games labels.
     */
    void InitializeGameLabels() {
        // These are orphan windows, so the code that creates them must attach or free them.
        BetLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("BetLabel", new CSELabel());
        ScoreLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("ScoreLabel", new CSELabel());
        WinningsCounter = SECore.CREATE_ORPHAN_GAME_WINDOW("WinningsCounter", new CSECounter(true));

        BetLabel.SetFont(ArialMed, 28);
        ScoreLabel.SetFont(ArialMed, 28);
        WinningsCounter.SetFont(ArialMed);
        WinningsCounter.SetFontSize(28);

        // The same colour and shadow are used for all three labels so they look alike;
        // FreeGamesLabel is set to white separately.
        BetLabel.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);
        ScoreLabel.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);
        WinningsCounter.SetColor(1.0f, 0.3725f, 0.1607f, 0.0117f);

        BetLabel.SetShadow(true, 1.0f, 0.5f);
        ScoreLabel.SetShadow(true, 1.0f, 0.5f);
        WinningsCounter.SetShadow(true, 1.0f, 0.5f);

        BetLabel.SetBoundsRect(ItemSize.BetRect.x1, ItemSize.BetRect.y1, ItemSize.BetRect.x2, ItemSize.BetRect.y2);
        WinningsCounter.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1, ItemSize.WinRect.x2, ItemSize.WinRect.y2);
        ScoreLabel.SetBoundsRect(ItemSize.BalanceRect.x1, ItemSize.BalanceRect.y1, ItemSize.BalanceRect.x2, ItemSize.BalanceRect.y2);

        BetLabel.SetCaptionAutoFormat();
        ScoreLabel.SetCaptionAutoFormat();
        WinningsCounter.SetAlignment(CSEFont.Text_AlignLeft);

        BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
        ScoreLabel.SetCaption(Score[CurrentPlayerID]);
        WinningsCounter.SetCurrentValue(0.0);

        FreeGamesLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("FreeGamesLabel", new CSELabel());
        FreeGamesLabel.SetFont(VerdanaMed, 32);
        FreeGamesLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
        // The free games label sits 40 px above the top of the reels and spans the full 800 px
        // design width.
        FreeGamesLabel.SetBounds(0, ItemSize.ReelsetRect.y1 - 40, 800, 50);
        FreeGamesLabel.SetAlignment(CSEFont.Text_AlignCenter);
        // It starts with an empty caption, so nothing shows until free games begin.
        FreeGamesLabel.SetCaption("");
    }
}
