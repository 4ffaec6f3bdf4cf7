package com.zalravik.PiratesPlunder;

import android.content.Context;

import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEMoney;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.CSEWindowSpider;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TXmlNode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;

//=====================================================================================
// DOCUMENTATION
// Contains business logic that uses all the components to create the game itself
//=====================================================================================
/**
 * SlotsGame 
 * 
 * Main game logic of the slot machine: spinning, payouts, features and the jackpot.
 * Holds the menu, boat race and splash screens. The per-player arrays are indexed by
 * CurrentPlayerID, so that ID must stay below their length (ten entries for Score).
 */
public class SlotsGame
{
	//Fonts
	CSEFont ArialBig;
	CSEFont ArialMed;
	CSEFont ArialSmall;
	// autoplay state restored when a feature ends
	boolean AutoplayWasDown;
	/**
	 * Set by PrepareCannon on touch-down and cleared by UpdateCannon as soon as the aim point
	 * moves; ShootCannon fires on touch-up only while it is still true, so a drag aims the cannon
	 * without shooting.
	 */
	boolean CannonCanFire;
	CSEEmitter CreditsEmitter;
	CSEFireworks CreditsFireworks;
	/**
	 * Position in the 3×5 chest grid walked by RevealTimerTick after a skull is found: OnChestOpen
	 * sets it to -1, ticks 0 to 14 reveal chest (index / 5, index % 5), 15 slows the timer, and 16
	 * drives the transition coin.
	 */
	int CurrentChestRevealed;
	// count for the current feature spins
	long CurrentFeatureSpins;
	String MenuClickSound;
	CSEFont OptionsFont;
	/**
	 * Landing point of the ball in flight, set by ShootCannon from the touch point and read by
	 * TakeBallDown for the final scaling and by CheckBallHit for the hit test.
	 */
	float TargetX;
	float TargetY;
	//The table font, used in several dialogs
	CSEFont VerdanaBig;
	CSEFont VerdanaMed;
	CSEFont VerdanaSmall;
	//Textures
	CSETexture particleGraphic;
	CSETexture sparksGraphic;
	CSETexture brightStar;
	CSETexture starGraphic;
	//-- Main Menu --------------
	//Labels used within the reel area
	CSELabel versionLabel; 
	//Windows
	// the reels
	//Game interface elements
	//Pointer to the reel area (all animation and winlines)
	// Reel Set for playing the game
	//controls
	/**
	 * The game's main reelset
	 */
	// Slots Engine Objects
	// Graphics and UI elements
	// main reel set
	CSEReelSet reelSet; 
	/**
	 * The second reelset for Black Beard's Treasure chests
	 */
	// black beard reel
	CSEReelSet blackBeard;
	// the background image
	CSEImage background; 
	// background fader dialog used during features
	CSEDialog BackgroundFadeDialog; 
	// fader image, filled in with the new background texture
	CSEImage BackgroundFadeImage; 
	/**
	 * Full-screen background of the high score dialog; its hotspot at x 287–511, y 511–559 calls
	 * HideHighScores.
	 */
	CSEImage HighScoresBack; 
	CSEImage SlicedDialogBack; 
	// the buttons image
	CSEImage ButtonsImage; 
	CSEButton playButton; 
	CSEButton optionsButton; 
	CSEButton highScoresButton; 
	CSEButton helpButton; 
	CSEButton paytableButton; 
	// the spin button
	/**
	 * Dialog button handles
	 */
	CSEButton spinButton; 
	// the bet up button
	// increase the players' bet
	CSEButton betUpButton; 
	// the bet down button
	// decrease the players' bet
	CSEButton betDownButton; 
	// the gamble button
	CSEButton gambleButton; 
	// roulette button
	CSEButton rouletteButton; 
	// autoplay button
	// autoplay on/off
	CSEButton autoplayButton; 
	// the quit button
	CSEButton quitButton; 
	// the add credits button
	CSEButton bankButton; 
	// Jackpot stop on reels buttons
	CSEButton[] StopJackpot; 
	CSEScreenFade fadeEffect; 
	CSEFireworks hideScoresFireworks; 
	CSEFireworks hidePaytableFireworks; 
	CSEFireworks gameRulesFireworks; 
	CSEFireworks fire; 
	CSEFireworks sandstorm; 
	CSEFireworks scoreRevealer; 
	CSEEmitter revealerEmitter; 
	/**
	 * Ten rows of the high score table, rebuilt by HighScoreSliceLand each time the dialog opens
	 * and made visible one at a time by ShowHighScoreElement.
	 */
	CSELabel[] ScoreLabels = new CSELabel[10]; 
	CSESlicedDialog SlicedDialog; 
	CSETileDialog TileDialog; 
	CSESlicedDialog HighScores; 
	// game rules
	//Dialogs and menus
	CSESlicedDialog RulesDialog; 
	// free games rules
	CSEDialog FreeGamesRules; 
	/**
	 * Singleusage dialogs
	 */
	CSEDialog RouletteDialog; 
	CSEDialog DoubleUpDialog; 
	CSEDialog ExitGameDialog; 
	CSEDialog NewHighScoreDialog; 
	// the options screen
	CSEDialog OptionsScreen; 
	CSEImage OptionsBackground; 
	CSESlicedDialog CreditsScreen; 
	CSEImage CreditsBackground; 
	CSELabel[] CreditsNamesLabels; 
	CSEDialog StatsScreen; 
	CSEDialog ShortcutsScreen; 
	//Game Labels
	// the bet label
	// label for showing current bet amount in game
	CSELabel BetLabel; 
	// the score label
	CSELabel ScoreLabel; 
	// the winnings counter
	// counter for ticking up winnings dollar amount
	CSECounter WinningsCounter; 
	CSEDialog PauseDialog; 
	CSELabel PauseLabel; 
	CSELabel PauseText; 
	CSEImage PauseBack; 
	CSEPaytable Paytable; 
	// the paytable dialog
	CSEDialog PaytableDialog;
	CSEImage FeatureScreen; 
	// stop the reels screen for free spins
	CSEImage JackpotScreen;
	CSEDialog ShipBonusScreen;
	/**
	 * Path fireworks of the feature and jackpot screens; while it is still a child of the screen,
	 * GameTimerTick holds back the timeouts and FeatureScreenClick, JackpotScreenClick and
	 * JackpotWonScreenClick ignore taps.
	 */
	CSEFireworks FeatureFX;
	CSEFireworks GoldGlow;
	CSEImage GameLogo; 
	CSEImage CompleteIndicator; 
	CSEFireworks LoadingFireworks;
	CSEEmitter LoadingEmitter;
	//Double-up module var
	CSEDouble DoubleUp; 
	//Roulette module var
	//This is the roulette animation/game engine
	CSERealRoulette Roulette; 
	//Free games animation
	// free games left label
	// Remaining spins of feature
	CSELabel FreeGamesLabel; 
	// jackpot win label
	CSELabel JackpotLabel; 
	CSELabel WonAmountLabel; 
	// the global game timer
	//Used during the standard game
	CSETimer GameTimer; 
	// the main menu timer
	//Timer used by the main menu to initialize the game
	CSETimer MainMenuTimer; 
	CSEFireworks terminateGameFireworks; 
	CSEFireworks quitToMenuFireworks; 
	CSEFireworks continueGameFireworks; 
	//Option Screen
	CSESlider MusicVolume; 
	CSESlider SoundVolume; 
	// bank credits button
	CSEButton BankMyWins; 
	CSEButton ResetBank; 
	// count all wins button
	CSEButton CountWins;	
	CSECheckBox LowPayout; 
	CSECheckBox MediumPayout; 
	CSECheckBox DreamPayout; 
	// winning counter on?
	CSECheckBox WinCounterOn; 
	// play 5 reels checkbox
	// 5 reel checkbox (options)
	CSECheckBox Play5Reel; 
	// play 6 reels checkbox
	// 6 reel checkbox (options)
	CSECheckBox Play6Reel; 
	CSEButton CloseOptions; 
	CSEButton ShowStats; 
	CSEButton ResetBalance; 
	// Animations
	CSEAnimation ShipNumber;
	CSEAnimation CoinOverlay;
	CSEAnimation CoinBackground;
	CSEAnimation PirateOverlay;
	//Mapscreen
	// Boat Race
	CSEDialog TreasureMapScreen;
	//PLUNDER FEATURE VARIABLES
	CSETileDialog BoatRaceDialog;
	CSEDialog BoatRulesDialog;
	CSEImage BoatRaceCannon;
	// the flying parrot
	CSEImage FlyingParrot;

	/**
	 * Bounds the loops in LoadOptionsData, SaveOptionsData, LoadHighScore and SaveHighScores;
	 * every per-player array below is built with exactly this many (ten) entries.
	 */
	public static final int MAX_PLAYERS = 10;
	// Other variables
	boolean WaitForCoins = true;
	int currentHighScoreSlice;
	int currentCreditsSlice;
	int currentOptionsSlice;
	//Persistence
	// the Current Player ID
	//General settings parameters
	// ID of currently selected player
	/**
	 * ID of the current player
	 */
	int CurrentPlayerID = 0; 
	/**
	 * Counts base-game spins in SpinClick and sets the scatter symbol's show limit for the next
	 * spin: 1 while below 30, 2 while below 50, then 4.
	 */
	int SpinsSinceLastFeature = 0; 
	// the player's score
	/**
	 * How many credits does a player have left?
	 */
	float[] Score = new float[]{1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f}; 
	// the player's bank balance
	/**
	 * Credits a player has borrowed after running out of credits
	 */
	float[] BankBalance = new float[]{-1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f}; 
	boolean firstRun = false;
	/**
	 * Per-player flag arrays indexed by CurrentPlayerID; the ones LoadOptionsData reads are stored
	 * in the options file as "1" or "0".
	 */
	boolean[] fullScreen = FULL_TRUE();
	/**
	 * Is this player in Normal or Turbo mode?
	 */
	boolean[] ultraFastMode = FULL_FALSE();
	boolean[] playGeneralSounds = FULL_TRUE();
	boolean[] playWinMusic = FULL_TRUE();
	boolean[] playFeatureMusic = FULL_TRUE();
	boolean[] playVoiceovers = FULL_TRUE();
	boolean[] playScatterLand = FULL_TRUE();
	// win counter on
	// Set entries to false if you want a particular player's fat cash winnings to appear instantly.
	boolean[] winCounterOn = FULL_TRUE();
	/**
	 * Saved under the attribute name autoplayAfterFeature and read back from it by
	 * LoadOptionsData.
	 */
	boolean[] autoplayOffAfterFeature = FULL_TRUE(); 
	// Reel count on a per-player basis
	int[] reelCount = new int[]{5, 5, 5, 5, 5, 5, 5, 5, 5, 5}; 
	/**
	 * Volumes run 0–100 like the option sliders; a value below 5 switches sound effects off
	 * entirely in InitializeGraphics and SoundVolumeOnClick.
	 */
	int[] soundVolume = new int[]{75, 75, 75, 75, 75, 75, 75, 75, 75, 75}; 
	/**
	 * Music volume per player, 0–100; below 5 MusicVolumeOnClick and InitializeGraphics switch
	 * music off instead of playing it quietly.
	 */
	int[] musicVolume = new int[]{55, 55, 55, 55, 55, 55, 55, 55, 55, 55}; 
	// timeout in seconds to activate the feature autoplay after
	int[] FeatureTimerInterval = new int[]{60, 60, 60, 60, 60, 60, 60, 60, 60, 60}; 
	/**
	 * LoadOptionsData sets every entry to "Player" before parsing, so slots without a saved node
	 * keep that name.
	 */
	String[] PlayerName = new String[10]; 
	/**
	 * Each base-game spin adds its bet here in SpinClick; the stats screen shows it as session
	 * spendings.
	 */
	float[] SessionSpendings = FULL_ZERO(); 
	/**
	 * Collects winnings when they are banked, in SpinClick at the start of the next spin and in
	 * ReturnToMainMenu.
	 */
	float[] SessionWins = FULL_ZERO(); 
	//Game statistics parameters
	long[] SessionStartTime = FULL_ZERO_LONG(); 
	/**
	 * Milliseconds since SessionStartTime, refreshed by UpdateStats on every game and menu tick
	 * and formatted as hh:mm:ss on the stats screen.
	 */
	long[] SessionRunningTime = FULL_ZERO_LONG(); 
	/**
	 * Counts every spin, base or free, in SpinClick; saved to and loaded from the binary data
	 * file.
	 */
	long[] GamesPlayed = FULL_ZERO_LONG(); 
	// feature statistics for each player
	long[] FeaturesPlayed = FULL_ZERO_LONG(); 
	/**
	 * Integer running mean of spins per feature, updated in DeactivateFeature and ReturnToMainMenu
	 * with truncating long division.
	 */
	long[] AverageFeatureSpins = FULL_ZERO_LONG(); 
	/**
	 * Base spins since the last feature: SpinClick increments it outside features and
	 * InitializeFeature resets it to 0.
	 */
	long[] LastFeatureSpins = FULL_ZERO_LONG(); 
	/**
	 * Only written to and read from the data file in this class.
	 */
	float[] HistoricalWin = FULL_ZERO(); 
	//Double-up win/loss trackers
	SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
	/**
	 * Shared holders: the same LongPtr objects are handed to both DoubleUp and Roulette, and
	 * loading writes into their value fields so those references stay valid.
	 */
	SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR(); 
	/**
	 * Largest single base-game win, kept by PaylineCheck with Math.max.
	 */
	float[] LargestWin = FULL_ZERO();
	/**
	 * Largest running feature total, kept by PaylineCheck while free spins accumulate Winnings.
	 */
	float[] LargestFeatureWin = FULL_ZERO();
	// bet amount for each player
	float[] BetAmount = FULL_ZERO(); 
	// is feature currently autoplaying?
	boolean AutoplayFeature = true; 
	//Various game flags
	// is autoplay currently enabled?
	// autoplay spins
	boolean AutoPlay = false; 
	/**
	 * Two-step autoplay gate in GameTimerTick: the first eligible tick sets it and stamps
	 * AutoClickStart, and a later tick spins once the wait interval has passed; SpinClick clears
	 * it.
	 */
	boolean AutoClick = false; 
	/**
	 * Timer value (ms) the autoplay wait is measured from; SpinClick pushes it 1000 ms ahead while
	 * a gamble dialog is open.
	 */
	long AutoClickStart = 0; 
	// Is the feature scheduled to trigger?
	boolean ActivateFeature = false; 
	// If this is true, the free spins feature is active.
	boolean FeatureActive = false; 
	// can buttons be enabled?
	boolean CanEnable = false; 
	// feature step (values dependent on feature)
	int FeatureStep = 0; 
	int FeatureStopped = 0; 
	boolean StorePermanent = false; 
	boolean FullRandomize = false; 
	// spins remaining in autoplay feature
	float RemainingSpins = 0.0f; 
	float OldSpins = 0.0f; 
	// Target number of spins for autoplay feature
	int TargetSpins = -1; 
	// Should the bell sound effect be played?
	boolean PlayBell = true; 
	/**
	 * Scatter coins (symbol 5) seen so far in the current spin; OnReelLand adds to it per landed
	 * reel and SpinClick resets it to 0.
	 */
	int coinsFound = 0; 
	// Winnings from currently spinning feature
	// Used to calculate winnings for the current player
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);	
	// Last winnings to the winning counter
	float PrevWinnings = 0.0f; 
	// win multiplier (reset when a feature ends)
	float WinMultiplier = 1.0f; 
	/**
	 * Row of the current session's entry in PlayerHighScores, 10 meaning none; UpdateHighScores
	 * updates that row in place when the same win grows, and HighScoreSliceLand colours it
	 * differently.
	 */
	int Rank = 10; 
	// Array of high scores for currently selected player
	float[] PlayerHighScores = new float[10];
	/**
	 * Number of filled rows in PlayerHighScores (0–10); SaveHighScores writes only these, and
	 * HighScoreSliceLand shows the rest as 0.
	 */
	int ValidScores = 0; 
	CSETimer CreditsTimer;
	// This will hold the valid paylines (i.e. paylines that paid out).
	int[] validPaylines = null; 
	// number of paylines with valid symbols
	/**
	 * Amount of valid paylines scanned
	 */
	// number of valid paylines the player has bet on
	int validPaylineCount = 0;
	// number of the payline that is currently being presented
	int currentPayline = 0; 
	/**
	 * Timer value (ms) when the current payline started flashing; GameTimerTick moves to the next
	 * payline after 3000 ms.
	 */
	long paylineFlashTime = 0; 
	/**
	 * Step counter of the loading bar, advanced once per OnLoadingProgress call and reset to 0
	 * before preloading starts.
	 */
	float loadingStep = 0.0f; 
	// arrays for the credits screen
	String[][] CreditsNames = null; 
	/**
	 * Entries per credits category, counting entry 0, which holds the category title; parallel to
	 * CreditsNames and NamesCapacity.
	 */
	int[] NamesCount = null;
	/**
	 * Allocated length of each category's name array; LoadCreditsNames grows it by 8 when
	 * NamesCount reaches it.
	 */
	int[] NamesCapacity = null; 
	/**
	 * Number of categories loaded; CreditsClick refuses to open the credits when it is 0, and
	 * OnCreditsTimerTick wraps CurrentCategory with it.
	 */
	int CategoryCount = 0; 
	/**
	 * Allocated length of the category arrays, grown four at a time by LoadCreditsNames.
	 */
	int CategoryCapacity = 0;
	/**
	 * Category the credits are showing; OnCreditsTimerTick advances it once all its slots have
	 * been shown.
	 */
	int CurrentCategory = 0; 
	/**
	 * Slot counter within the current category, including the title slot that starts every page of
	 * 15.
	 */
	int CurrentName = 0; 
	/**
	 * Win tracks; InitializeGraphics fills entries 0 to 3 and PaylineCheck and SpinClick index the
	 * array up to ItemSize.WIN_MUSIC_COUNT - 1.
	 */
	String[] WinMusic = new String[ItemSize.WIN_MUSIC_COUNT]; 
	//Jolly Jackpot of the Pirates Plunder game begins at 10,000 credits
	float JollyJackpot = 10000;
	//Plunder
	float PlunderJackpot = 100000.0f;
	//Time stamps for event processing
	long featureStarted = 0; 
	/**
	 * Timer value (ms) used by GameTimerTick for the jackpot flow; 0 means nothing is pending.
	 */
	long jackpotStarted = 0;
	/**
	 * Timer value (ms) when the ship bonus total appeared; GameTimerTick closes the bonus 4000 ms
	 * later, and 0 means the reveal is still running.
	 */
	long shipBonusStarted = 0;
	/**
	 * Determine the reel mode to use
	 */
	int CurrentReelMode = 0; 
	int PrevReelMode = 0; 
	/**
	 * Set to the most recently constructed instance; the static event classes PlayNextSoundPart
	 * and ActivateTheGameTimer reach the game through it.
	 */
	static SlotsGame m = null;
	boolean StartupSlices = true;
	/**
	 * Set while a Beaky bonus is pending; on the next spin its symbols are held on the reels
	 */
	boolean BeakyBonus = false;
	/**
	 * True while the jackpot reels are spinning
	 */
	// Jolly jackpot bonus running
	boolean JackpotBonus = false;
	/**
	 * True during the ship bonus; the treasure chest reel is not spun then
	 */
	boolean ShipBonus = false; 
	// is Mystery Feature triggered?
	/**
	 * Wild reels are to be shown on the next spin
	 */
	// Reels as wild
	boolean ReelsWild = false; 
	// have reels already been made wild?
	/**
	 * If the game is playing in wild reels mode, this value is true
	 */
	boolean ReelsWildPlaced = false; 
	// shown when mystery feature is won
	/**
	 * Handle to the dialog that slides the wild reels in over the reel set
	 */
	CSEDialog ReelsWildDialog; 
	int lastStep = 0; 
	CSEImage splash1; 
	/**
	 * Top-left corners of the 26 payline indicator buttons: entries 0–12 at x 6 on the left, 13–25
	 * at x 758 on the right, with y values from 129 to 477 in steps of 29 but not in order. Button
	 * i highlights payline Paylines[i].
	 */
	TPoint PaylineButtonsArea[] = { 
		new TPoint(6, 303), new TPoint(6, 129), new TPoint(6, 477), new TPoint(6, 245), new TPoint(6, 361), 
		new TPoint(6, 158), new TPoint(6, 187), new TPoint(6, 448), new TPoint(6, 390), new TPoint(6, 419),
		new TPoint(6, 216), new TPoint(6, 332), new TPoint(6, 274), new TPoint(758, 216), new TPoint(758, 448), 
		new TPoint(758, 158), new TPoint(758, 187), new TPoint(758, 419), new TPoint(758, 332), new TPoint(758, 129),
		new TPoint(758, 274), new TPoint(758, 361), new TPoint(758, 245), new TPoint(758, 390), new TPoint(758, 477), 
		new TPoint(758, 303) };
	// the payline positions
	byte Paylines[] = { 
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 0, };
	// the payline button images
	/**
	 * Payline indicator images
	 */
	// button overlays used to show which paylines are valid/active
	CSEImage [] PaylineButtons = new CSEImage[26]; 
	/**
	 * Three ammunition icons of the boat race; ShootCannon dims the next one to half alpha for
	 * each shot.
	 */
	CSEImage [] CannonBalls = new CSEImage[3]; 
	/**
	 * The five racing ships, created by TriggerBoatRace and indexed 0–4 from the top lane down.
	 */
	CSEImage [] Ships = new CSEImage[5];
	/**
	 * Transparent strip over the ship column that carries one selection hotspot per ship until
	 * StartBoats clears them.
	 */
	CSEImage ShipSelection;
	/**
	 * Ship the player backs, 0–4, set by ChooseBoat or at random by the idle timer; compared with
	 * WinningBoat and with the ship a ball hits.
	 */
	int PlayersBoat;
	/**
	 * Set by ShipWins to the first ship taken as finished before StopShips compares it with
	 * PlayersBoat.
	 */
	int WinningBoat;
	/**
	 * Ball in flight; while it is enabled ShootCannon refuses to fire, and CheckBallHit disables
	 * it when the shot resolves.
	 */
	CSEImage FiredBall;
	/**
	 * Splash or explosion animation at the last landing point, replaced by each CheckBallHit.
	 */
	CSEImage Bubbles;
	CSEImage SmallArrow;
	/**
	 * Index of the next ammunition icon and count of balls fired; ShootCannon stops at 3.
	 */
	int CurrentBall;
	/**
	 * Shows the remaining plunder pot, lowered by 30000 per shot.
	 */
	CSELabel LootLabel; 
	/**
	 * Target marker placed by ShootCannon and destroyed and recreated on every shot.
	 */
	CSEImage RedSpot;
	/**
	 * True from StartBoats until StopShips or a sunk player ship; gates cannon aiming and
	 * shooting.
	 */
	boolean RaceStarted;
	/**
	 * Set once the race has ended so OnBoatRaceTimerTick's idle start cannot begin a second race.
	 */
	boolean RaceStoped;
	/**
	 * Last aim point, stored with 55 added to both coordinates of the touch.
	 */
	TPoint RaceMousePos; 
	CSEImage splash2; 
	CSEButton splashBtn; 
	//Reader for the save-file with high scores and double-up statistics
	DataInputStream scoreFile; 
	/**
	 * Falling gold coin field of black beard symbol 14; its parent dialog gets the click effects
	 * while WaitForCoins is set.
	 */
	CSEMoney GoldCoins; 
	CSEMoney SilverCoins; 
	/**
	 * Big coin that grows over and shrinks off the screen in the treasure map transitions;
	 * FeatureScreenClick and RevealTimerTick tell the grown and shrunk states apart by width
	 * (above or at most 500).
	 */
	CSEImage TransitionCoin; 
	/**
	 * Left and right porthole digit images of the treasure map, showing the free spin count as
	 * tens and units.
	 */
	CSEImage PortholeLeft; 
	CSEImage PortholeRight; 
	/**
	 * The 3×5 treasure chests: rows 0 and 1 start openable, row 2 starts locked until the key is
	 * found.
	 */
	CSEImage [][] LockedChests = new CSEImage[3][5]; 
	/**
	 * Contents of each chest: 0–3 give ChestBonus × 2 + 1 free spins, 4 is the key that unlocks
	 * row 2, and 5 is a skull that ends picking.
	 */
	int [][] ChestBonus = new int[3][5]; 
	/**
	 * Timer that walks through the chest reveal after a skull, created by OnChestOpen and
	 * destroyed by RevealTimerTick.
	 */
	CSETimer revealtimer; 
	// The lifetime of the longest fireworks element - i.e. how long before we check that all particles are dead.
	float maxExplosionLifetime; 

	/**
	 * Saves the data file, scores and options together; InitializeGraphics registers it as the
	 * pause handler so everything is written whenever the app is paused.
	 */
	void SaveAllData()
	{
		SaveGameData(true, true);
	}

	/**
	 * Only nulls window fields and allocates fixed-size arrays; no engine objects are made here,
	 * so LoadingProc has to run before the other methods. It also stores this instance in the
	 * static m used by the static event classes.
	 */
	public SlotsGame()
	{
		CoinBackground = null;
		CoinOverlay = null;
		PirateOverlay = null;
		ShipNumber = null;
		CreditsTimer = null;
		background = null;
		gambleButton = null;
		fadeEffect = null;
		bankButton = null;
		// Six slots cover the largest reel count InitializeReelSet sets up; JackpotScreenClick
		// creates one button per reel in them.
		StopJackpot = new CSEButton[6];
		ExitGameDialog = null;
		NewHighScoreDialog = null;
		OptionsScreen = null;
		OptionsBackground = null;
		MusicVolume = null;
		SoundVolume = null;
		BankMyWins = null;
		ResetBank = null;
		CountWins = null;
		LowPayout = null;
		DreamPayout = null;
		MediumPayout = null;
		WinCounterOn = null;
		Play5Reel = null;
		Play6Reel = null;
		StatsScreen = null;
		ShortcutsScreen = null;
		CreditsScreen = null;
		CreditsBackground = null;
		CreditsNamesLabels = new CSELabel[16];
		PaylineButtons = new CSEImage[26];
		CannonBalls = new CSEImage[3];
		Ships = new CSEImage[5];
		ShipSelection = null;
		SmallArrow = null;
		LootLabel = null;
		RedSpot = null;
		RaceMousePos = new TPoint();
		splash2 = null;
		splashBtn = null;
		scoreFile = null;
		GoldCoins = null;
		SilverCoins = null;
		TransitionCoin = null;
		PortholeLeft = null;
		PortholeRight = null;
		m = this;
	}
	/**
	 * Prefixes the name with the local:/ scheme, so GAME_FILE("a.xml") returns "local:/a.xml".
	 */
	public String GAME_FILE(String x)
	{
		return "local:/" + x;
	}
	/**
	 * The FULL_* helpers build the ten-entry per-player arrays for the field initialisers; each
	 * call returns a new array, so no two fields share storage.
	 */
	public boolean[] FULL_TRUE()
	{
		return new boolean[]{true, true, true, true, true, true, true, true, true, true};
	}
	/**
	 * Relies on Java's default of false for every element of a new boolean array.
	 */
	public boolean[] FULL_FALSE()
	{
		return new boolean[10];
	}
	public float[] FULL_ZERO()
	{
		return new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
	}
	/**
	 * Relies on Java's default of 0 for every element of a new long array.
	 */
	public long[] FULL_ZERO_LONG()
	{
		return new long[10];
	}
	/**
	 * Each slot gets its own LongPtr so DoubleUp and Roulette can be handed one player's counters
	 * by reference.
	 */
	public SECore.LongPtr[] FULL_ZERO_LONGPTR()
	{
		return new SECore.LongPtr[]{new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr()};
	}
	/**
	 * Uses patternHeight as the image set's pattern height and points the normal, disabled and
	 * hover states at frame 0 and the pressed state at frame 1.
	 */
	public void INIT_OPTIONS_BUTTON(CSEButton x, int patternHeight)
	{
		x.GetImageSet().SetPatternHeight(patternHeight);
		x.SetNormalID(0);
		x.SetDisabledID(0);
		x.SetMouseoverID(0);
		x.SetMousedownID(1);
	}
	/**
	 * Reel-land handler registered in InitializeReelSet. It counts scatter coins (symbol 5) on the
	 * landed reel into coinsFound, which SpinClick resets, plays a coin chime while the coin
	 * target can still be reached, and gives the remaining reels a further spin once two coins are
	 * showing.
	 */
	void OnReelLand(int reelID) {
		SESound.PlaySoundFX("sounds/reelsland.ogg");
		boolean coinLanded = false;
		for (int i = 0; i < reelSet.GetVisibleSymbols(); ++i) {
			if (reelSet.GetSymbolID(reelID, i) == 5) {
				coinsFound++;
				coinLanded = true;
			}
		}
		// Five reels need three scatter coins, any other reel count needs four
		int jackpotCoins = 3;
		if (reelSet.GetReelCount() != 5) {
			jackpotCoins++;
		}
		// Chimes only while enough reels remain to complete the target at one coin per reel. On
		// five reels with one coin after reel 1, 3 - 1 = 2 < 5 - 1 = 4 and it plays; with one coin
		// after reel 3, 2 < 2 fails and it stays silent.
		if (coinLanded && (jackpotCoins - coinsFound < reelSet.GetReelCount() - reelID)) {
			// The sound file follows the coin count but is capped at 5, so a sixth coin replays
			// s5.ogg.
			SESound.PlaySoundFX("sounds/s" + Math.min(5, coinsFound) + ".ogg");
		}
		boolean shouldPlay = false;
		// From the second coin on, every reel after this one gets Spin(i, 10); the last reel never
		// triggers it because no reel follows.
		if (coinsFound >= 2 && reelID < reelSet.GetReelCount() - 1) { 
			for (int i = reelID + 1; i < reelSet.GetReelCount(); ++i) {
				reelSet.Spin(i, 10); 
				shouldPlay = true;
			}
		}
		if (shouldPlay) {
			SESound.PlaySoundFX("sounds/reelwhirl.ogg");
		}
	}
	/**
	 * Builds the one-reel, one-row blackBeard set used during free spins. The order of the 17
	 * AddSymbol calls fixes IDs 0–16, which PaylineCheck switches on: 0–5 multipliers, 6–9 extra
	 * spins, 10 wild reels, 11 jackpot, 12 ship bonus, 13 Beaky bonus, 14 and 15 coin showers, 16
	 * boat race. The fourth argument fills the slot the main reel set fills from
	 * ItemSize.MaxScatters for its scatter. The reel starts disabled until InitializeFeature
	 * enables it.
	 */
	void InitializeBlackBeardsBonusReel() {
		blackBeard = new CSEReelSet();
		SECore.AdoptChild(blackBeard);
		CSETexture tex = CSETexture.Get("graphics/blackbeard.jpg");
		blackBeard.AddSymbol(tex, 0, 0, 8, null);
		blackBeard.AddSymbol(tex, 0, 0, 6, null);
		blackBeard.AddSymbol(tex, 0, 0, 6, null);
		blackBeard.AddSymbol(tex, 0, 0, 5, null);
		blackBeard.AddSymbol(tex, 0, 0, 4, null);
		blackBeard.AddSymbol(tex, 0, 0, 4, null);
		blackBeard.AddSymbol(tex, 0, 0, 1, null);
		blackBeard.AddSymbol(tex, 0, 0, 1, null);
		blackBeard.AddSymbol(tex, 0, 0, 1, null);
		blackBeard.AddSymbol(tex, 0, 0, 1, null);
		blackBeard.AddSymbol(tex, 0, 0, 2, null);
		blackBeard.AddSymbol(tex, 0, 0, 1, null);
		blackBeard.AddSymbol(tex, 0, 0, 1, null);
		blackBeard.AddSymbol(tex, 0, 0, 2, null);
		blackBeard.AddSymbol(tex, 0, 0, 2, null);
		blackBeard.AddSymbol(tex, 0, 0, 2, null);
		// Symbol 16 uses its own texture and is left out of the bounds loop below.
		blackBeard.AddSymbol(CSETexture.Get("graphics/plunder_feature.jpg"), 0, 0, 2, null);
		// Cuts symbols 0–15 from a grid four cells wide with cells of 63×64 pixels: symbol i sits
		// at column i % 4 and row i / 4, so symbol 6 starts at (126, 64).
		for (int i = 0; i < 16; ++i) {
			blackBeard.SetSymbolBounds(i, (i % 4) * 63, (i/4) * 64, 63.0f, 64.0f);
		}
		blackBeard.SetReelCount(1);
		blackBeard.SetVisibleSymbols(1);
		blackBeard.SetBouncebackSpeed(1.5f);
		blackBeard.SetBounds(ItemSize.BlackbeardRect.x1, ItemSize.BlackbeardRect.y1, ItemSize.BlackbeardRect.x2, ItemSize.BlackbeardRect.y2);
		blackBeard.SetMaxBend(0.0f);
		blackBeard.SetMinSize(1.0f);
		blackBeard.SetBorderSize();
		blackBeard.SetSymbolDetail(1);
		blackBeard.SetSpinSpeed(23.0f);
		blackBeard.Disable();
	}

    /**
     * Initializes reel set responsible for displaying and manipulating symbol reels
     */
    void InitializeReelSet() {
        // Destroys any previous reel set first, so the second call from ShowGameScreen replaces
        // the one made while loading; the paytable keeps pointing at the old one until
        // InitializePaytable runs again.
        SECore.DestroyGameWindow(reelSet);
        reelSet = SECore.CREATE_GAME_WINDOW("reelSet", new CSEReelSet(), true);

        CSETexture reelItems = CSETexture.Get("graphics/reelitems.png");
        // Each AddSymbol appends the next symbol ID, fixing IDs 0–12 used across the class (5
        // scatter, 8 wildcard, 9 cannon, 11 jolly chests, 12 ship). Symbol ID i is handled by
        // Symbol(i+1)Callback, which asks GetSymbolPayout for table row i.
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
        // The scatter gets a second callback, Symbol6FeatureCallback, which starts or extends free
        // spins; its show limit follows ItemSize.PayLevel and is re-applied by
        // UpdatePayoutSettings and DeactivateFeature.
        reelSet.AddSymbol(CSETexture.Get("graphics/scatter.jpg"), ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT, ItemSize.MaxScatters[ItemSize.PayLevel], new SECore.CSESymbolEvent() {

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
        // The wildcard's show limit also follows PayLevel; InitializeFeature sets it to 0 for free
        // spins and DeactivateFeature restores it.
        reelSet.AddSymbol(CSETexture.Get("graphics/wildcard.jpg"), ItemSize.WILD_ITEM_WIDTH, ItemSize.WILD_ITEM_HEIGHT, ItemSize.MaxWildcards[ItemSize.PayLevel], new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol9Callback(apparitions, winnings);
            }
        }, null, false, true, 1, null, 0.125f);
        reelSet.AddSymbol(CSETexture.Get("graphics/cannon.jpg"), ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT, 3, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol10Callback(apparitions, winnings);
            }
        });
        reelSet.AddSymbol(reelItems, 0, 0, 3, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol11Callback(apparitions, winnings);
            }
        });
        reelSet.AddSymbol(CSETexture.Get("graphics/jollychests.jpg"), ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT, 3, new SECore.CSESymbolEvent() {

            public boolean Process(int apparitions, SECore.FloatPtr winnings) {
                return Symbol12Callback(apparitions, winnings);
            }
        });
        reelSet.AddSymbol(CSETexture.Get("graphics/ship.jpg"), ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT, 3, new SECore.CSESymbolEvent() {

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
        reelSet.SetSymbolBounds(6, 138.0f, 70.0f, 69.0f, 70.0f);

        // Symbols 5, 8, 9, 11 and 12 have textures of their own and get no bounds here; the shared
        // texture's cells form a three-column grid of 69×70 pixels, with the cell at (138, 140)
        // used for the flasher.
        reelSet.SetSymbolBounds(7, 0.0f, 140.0f, 69.0f, 70.0f);
        reelSet.SetSymbolBounds(10, 69.0f, 140.0f, 69.0f, 70.0f);
        reelSet.SetReelSeparatorSize(ItemSize.REEL_GAP);
        reelSet.SetFlasher(reelItems, 138.0f, 140.0f, 69.0f, 70.0f);

        reelSet.SetBouncebackSpeed(3.0f);
        // PaylineUpdater registers the payline shapes for the current reel count and reallocates
        // validPaylines, the array PaylineCheck fills with winning line indices.
        reelSet.SetPaylineUpdater(new SECore.CSEEvent() {

            public void Process() {
                PaylineUpdater();
            }
        });

        // A stored count of 7 gives six reels with four rows; any lower count is used as is with
        // three rows. Symbol6FeatureCallback, DisableShipBonus and JackpotScreenClick test the
        // same stored values.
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
        // PaylineCheck settles every spin when all reels stop; the ship bonus swaps this handler
        // out and DisableShipBonus puts it back.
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

        reelSet.BringToFront();
        // Set2DMode also sets the reel bounds and CurrentReelMode 1, which SpinClick requires
        // before it slides in the wild reels dialog.
        reelSet.RandomizeReels();

        Set2DMode();
    }

    /**
     * Main loading procedure for the slots module.
     */
    void LoadingProc() {
        // Fixes the 800×600 design size that all hard-coded bounds in this class assume, before
        // any window is built.
        SECoreRendering.SetScreenDesignSize(800, 600);
        InitializeGraphics();
    }

    /**
     * Game data file management, responsible for saving all game information
     * @param saveScores Choose whether or not to save the scores files
     * @param saveOptions Choose whether or not to save the options file
     */
    void SaveGameData(boolean saveScores, boolean saveOptions) {
        // The bytes written here must stay in step with the reads in InitializeDoubleUp (DoubleUp
        // results) and InitializeRoulette (Roulette results, each array in this order, then
        // JollyJackpot); a field added on one side only shifts every later value on load.
        try {
            FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput(ItemSize.DATA_FILE, Context.MODE_PRIVATE);
            DataOutputStream f = new DataOutputStream(stream);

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
            // The jackpot is stored once, shared by all players.
            f.writeFloat(JollyJackpot);
            f.close();
            stream.close();
        } catch (Exception e) {
            AppDelegate.LogError("SaveGameData failed");
        }
        // Scores and options are separate XML files; SpinClick passes false for both, so after
        // each spin only this binary file is written.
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
        // Pending winnings are added to the player's score before saving, so a win that was not
        // yet banked by the next spin is kept.
        Score[CurrentPlayerID] += Winnings.value;

        SaveGameData(true, true);

        validPaylines = null;

        FreeResources();
    }

    /**
     * Moves and animates the loading indicator by one step.
     */
    void OnLoadingProgress() {
        // The indicator moves 5.3125 pixels per step from x 40 and stops at 465, reached at step
        // 80 (40 + 80 × 5.3125 = 465); its frame advances once every five steps and wraps at the
        // animation's pattern count.
        int x = Math.min(465, 40 + (int) (loadingStep * 5.3125f));
        CompleteIndicator.SetBounds(x, 300, 320, 320);
        CompleteIndicator.SetCurrentFrame((int) (loadingStep / 5) % CompleteIndicator.GetAnimation().GetPatternCount());
        loadingStep++;
        // Forces a redraw on every step so the progress shows while preloading is still under way.
        SECore.ForceDraw();
    }

    /**
     * Rebuilds the main menu and then pops the startup SlicedDialog out over it.
     */
    void HideTheStartSlices() {
        InitializeMainMenu();
        SlicedDialog.PopOut();
        StartupSlices = true;
    }

    /**
     * Opening splash screen displayed on game start.
     */
    void ShowSplashScreen() {
        // Shows the splash image in a dialog of five slices that expires after an interval of 100
        // and then builds the main menu.
        CSEImage SplashBack = new CSEImage(CSETexture.Get("graphics/splash.jpg"));
        CSESlicedDialog SplashSlices = new CSESlicedDialog();

        SplashBack.SetBounds(0, 0, (int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
        SplashSlices.SetBounds(0, 0, (int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
        SplashSlices.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
        SplashSlices.AdoptChild(SplashBack);
        SplashSlices.BringToFront();
        SplashSlices.SetNumberOfSlices(5);
        SplashSlices.PopIn();
        SplashSlices.SetAutoExpireInterval(100);
        SplashSlices.SetOnTimerExpire(new SECore.CSEEvent() {

            public void Process() {
                InitializeMainMenu();
            }
        });
    }

    /**
     * Hotspot handler of splash1: clears firstRun, removes the splash window and builds the main
     * menu.
     */
    void CloseSplash1() {
        firstRun = false;
        SECore.DestroyGameWindow(splash1);
        splash1 = null;

        InitializeMainMenu();
    }

    /**
     * Full-screen warning image that only its ItemSize.splash1Rect hotspot closes.
     */
    void InitializeSplash1() {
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
        // Digit frames of the ship bonus: OnBonusRevealAnimationEnd picks one frame per reel and
        // reads the frames as the payout.
        ShipNumber.SetPatternWidth(69.0f);

        particleGraphic = CSETexture.Get("graphics/particle.png");
        starGraphic = CSETexture.Get("graphics/star.png");
        sparksGraphic = CSETexture.Get("graphics/image15.png");
        brightStar = CSETexture.Get("graphics/star3.png");

        // The loading screen is drawn here in its own complete render pass, so it is on screen
        // before the long preload below starts.
        GameLogo = SECore.CREATE_GAME_WINDOW("GameLogo", new CSEImage(), true);
        GameLogo.SetGraphic(CSETexture.Get("graphics/loadingscreen.jpg"));
        GameLogo.SetBounds(0, 0, 800, 600);
        TRenderer.GetInstance().BeginDraw(false);
        TRenderer.GetInstance().Begin2d();
        GameLogo.Draw();
        SECoreRendering.Flush();
        SECoreRendering.ChangeTexture();
        SECoreRendering.ChangeBlendMode();
        TRenderer.GetInstance().End2d();
        TRenderer.GetInstance().EndDraw(true);

        // Volumes come from the current player's options; a value below 5 turns that channel off
        // instead of playing it quietly.
        SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);
        SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);

        if (soundVolume[CurrentPlayerID] < 5) {
            SESound.EnableSounds(false);
        }

        if (musicVolume[CurrentPlayerID] < 5) {
            SESound.EnableMusic(false);
        }

        // Only these four tracks are set; the random pick in PaylineCheck ranges over
        // ItemSize.WIN_MUSIC_COUNT entries.
        WinMusic[0] = "music/song1.ogg";
        WinMusic[1] = "music/song2.ogg";
        WinMusic[2] = "music/song3.ogg";
        WinMusic[3] = "music/song4.ogg";

        SESound.PlayMusic(WinMusic[0]);
        MenuClickSound = "sounds/buttonpress.ogg";

        // Frame animation of 128×128 cells whose bounds OnLoadingProgress moves along the bar.
        CompleteIndicator = new CSEImage(CSETexture.Get("graphics/loading.png"), 128, 128);
        CompleteIndicator.SetBounds(40, 300, 320, 320);
        SECore.AdoptChild(CompleteIndicator);
        SECore.ForceDraw(); //force the engine to draw something on screen
        loadingStep = 0.0f;

        // Preloads the atlas textures, calling OnLoadingProgress back as it goes.
        CSETexture.PreloadAtlasContent(0.012f, new SECore.CSEEvent() {

            public void Process() {
                OnLoadingProgress();
            }
        });

        // LoadHighScore first resets every Score to 2000 and BankBalance to -5000, overriding the
        // field defaults, before reading the saved values.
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

        // Order matters: InitializeDoubleUp opens the data file and reads the DoubleUp block,
        // InitializeRoulette reads the rest from the same stream, and InitializePaytable needs the
        // reel set created just before it.
        InitializeDoubleUp();
        InitializeRoulette();

        InitializeReelSet();

        InitializePaytable();

        // The reels stay disabled on the menu; LoadGameScreen enables them.
        reelSet.Disable();

        // A player without a saved bet gets paylines × 4 × 0.01, which is 1.0 when the reel set
        // holds the 25 paylines PaylineUpdater adds; Bet10Click sets the same amount.
        if (BetAmount[CurrentPlayerID] <= 0) {
            BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 4 * 0.01f;
        }

        // Session clocks restart on every launch; UpdateStats derives SessionRunningTime from this
        // start.
        SessionStartTime[CurrentPlayerID] = TPlatform.GetInstance().Timer();
        SessionRunningTime[CurrentPlayerID] = 0;

        InitializeMainMenu();

        StartupSlices = true;

        // Pausing the app saves everything, so balances and statistics survive if the app is
        // closed from the background.
        AppDelegate.SetOnPauseEvent(new Runnable() {

            public void run() {
                SaveAllData();
            }
        });

        // The back key does not act at once: ExitClick is queued as a one-shot global event after
        // SECore.FRAME_DELAY.
        AppDelegate.SetOnBackKeyEvent(new Runnable() {

            public void run() {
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
        // The labels are made as orphan windows and only appear once InitializeGameMenu adopts
        // them into the background, so this must run before that method.
        BetLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("BetLabel", new CSELabel());
        ScoreLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("ScoreLabel", new CSELabel());
        WinningsCounter = SECore.CREATE_ORPHAN_GAME_WINDOW("WinningsCounter", new CSECounter(true));

        BetLabel.SetFont(ArialMed, 28);
        ScoreLabel.SetFont(ArialMed, 28);
        WinningsCounter.SetFont(ArialMed);
        WinningsCounter.SetFontSize(28);

        // The same four colour values are used for these three labels and for JackpotLabel in
        // InitializeFeature.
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

        // FreeGamesLabel is the game's message line: free spin counts, bet change text and coin
        // prompts all go through it, and InitializeFeature moves it up to y 92.
        FreeGamesLabel = SECore.CREATE_ORPHAN_GAME_WINDOW("FreeGamesLabel", new CSELabel());
        FreeGamesLabel.SetFont(VerdanaMed, 32);
        FreeGamesLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
        FreeGamesLabel.SetBounds(0, ItemSize.ReelsetRect.y1 - 40, 800, 50);
        FreeGamesLabel.SetAlignment(CSEFont.Text_AlignCenter);
        FreeGamesLabel.SetCaption("");
    }

	//=================================================================================================
	// CheckLeftPaylineButtons(): Handle clicking on mouse on left paylines area
	//=================================================================================================
	void CheckLeftPaylineButtons( TPoint mouse, boolean autocheck )
	{
		// Previews are only allowed while the spin button is active and no feature is running.
		if ( spinButton.IsActive() && !FeatureActive )
		{
			// check each left payline button area
			for ( int i = 0; i < 13; i++)
			{
				// make rectangle from payline area
				TRect buttonRect = new TRect(0, PaylineButtonsArea[i].y - 129, 37, 29);
				// get the rightmost and lowermost coordinates into position
				buttonRect.x2 += buttonRect.x1;
				// The 129 subtracted above is the top of the left clicker at (6, 129), so
				// buttonRect is relative to that clicker. The button at y 303 gives a rectangle
				// from (0, 174) to (37, 203).
				buttonRect.y2 += buttonRect.y1;
				// is the mouse inside it?
				if ( buttonRect.Contains(mouse) )
				{
					// then first clear existent highlights
					reelSet.NoHighlights();
					// highlight the payline in the reel set
					reelSet.HighlightPayline(Paylines[i]);
					// be done
					return;
				}
			}
		}
	}

	//=================================================================================================
	// CheckRightPaylineButtons(): Handle clicking on mouse on right paylines area
	//=================================================================================================
	void CheckRightPaylineButtons( TPoint mouse, boolean autocheck )
	{
		// Same test for buttons 13–25; the right clicker at (758, 129) makes x 0–37 relative to it
		// too.
		if ( spinButton.IsActive() && !FeatureActive )
		{
			// check each right payline button area
			for ( int i = 13; i < 26; i++)
			{
				// make rectangle from payline area
				TRect buttonRect = new TRect(0, PaylineButtonsArea[i].y - 129, 37, 29);
				// get the rightmost and lowermost coordinates into position
				buttonRect.x2 += buttonRect.x1;
				buttonRect.y2 += buttonRect.y1;
				// is the mouse inside it?
				if ( buttonRect.Contains(mouse) )
				{
					// then first clear existent highlights
					reelSet.NoHighlights();
					// highlight the payline in the reel set
					reelSet.HighlightPayline(Paylines[i]);
					// be done
					return;
				}
			}
		}
	}
	
	//=================================================================================================
	// InitializePaylineButtons(): Create payline buttons and quickfire areas
	//=================================================================================================
	void InitializePaylineButtons()
	{
		// load paylines texture
		CSETexture paylineTexture = CSETexture.Get("graphics/paylinebuttons.png");
		// create left buttons
		for (int i = 0; i < 13; i++)
		{
			// create games window with a dummy image
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons" + i, new CSEImage(paylineTexture,0,0,false), true);
			// place the image in the correct position
			PaylineButtons[i].SetBounds(0, PaylineButtonsArea[i].y, 49, 29);
			// reset coordinates to make this sub image
			PaylineButtons[i].SetSubRect(true, 0.0f, 0.5f * (PaylineButtonsArea[i].y - 123), 24.0f, 0.5f * (PaylineButtonsArea[i].y - 94) );
		}
		// fix special buttons
		PaylineButtons[1].SetBounds(0, PaylineButtonsArea[1].y - 7, 49, 36);
		// Buttons 1 and 2 are the left column's top (y 129) and bottom (y 477) buttons; they are
		// 36 pixels tall, button 1 starts 7 pixels higher, and they take fixed texture rows 0–18
		// and 177–195. Other buttons take rows 0.5 × (y − 123) to 0.5 × (y − 94), e.g. 90 to 104.5
		// for y 303.
		PaylineButtons[1].SetSubRect(true, 0.0f, 0.0f, 24.0f, 18.0f);
		PaylineButtons[2].SetBounds(0, PaylineButtonsArea[2].y - 0, 49, 36);
		PaylineButtons[2].SetSubRect(true, 0.0f, 177.0f, 24.0f, 195.0f);
		// create right buttons
		for (int i = 13; i < 26; i++)
		{
			// create games window with a dummy image
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons" + i, new CSEImage(paylineTexture,0,0,false), true);
			// place the image in the correct position
			PaylineButtons[i].SetBounds(751, PaylineButtonsArea[i].y, 49, 29);
			// reset coordinates to make this sub image
			PaylineButtons[i].SetSubRect(true, 24.0f, 0.5f * (PaylineButtonsArea[i].y - 123), 48.0f, 0.5f * (PaylineButtonsArea[i].y - 94) );
		}
		// fix special buttons
		PaylineButtons[19].SetBounds(751, PaylineButtonsArea[19].y - 7, 49, 36);
		// The right column repeats this for its top button 19 (y 129) and bottom button 24 (y
		// 477), using texture columns 24–48.
		PaylineButtons[19].SetSubRect(true, 24.0f, 0.0f, 48.0f, 18.0f);
		PaylineButtons[24].SetBounds(751, PaylineButtonsArea[24].y - 0, 49, 36);
		PaylineButtons[24].SetSubRect(true, 24.0f, 177.0f, 48.0f, 195.0f);
		// create the payline quickfire clickers
		CSEButton leftButtons = new CSEButton();
		// Two invisible buttons cover each column of indicators (x 6 and 758, from y 129, 377
		// pixels tall) and pass mouse-down to the per-button hit tests.
		leftButtons.SetBounds(6, 129, 37, 377);
		leftButtons.SetonMouseDown(new SECore.CSEMouseEvent() {
            public void Process(TPoint mouse, boolean autocheck) {
            	CheckLeftPaylineButtons(mouse, autocheck);
            }
        });
		// create the right clickers
		CSEButton rightButtons = new CSEButton();
		rightButtons.SetBounds(758, 129, 37, 377);
		rightButtons.SetonMouseDown(new SECore.CSEMouseEvent() {
            public void Process(TPoint mouse, boolean autocheck) {
            	CheckRightPaylineButtons(mouse, autocheck);
            }
        });
		// adopt left clicking buttons
		SECore.AdoptChild(leftButtons);
		// adopt right clicking buttons
		SECore.AdoptChild(rightButtons);
		// make the reels topmost
		reelSet.BringToFront();
	}
	
	//=================================================================================================
	// InitializeGameButton(): Set up a game button's graphic and image states
	//=================================================================================================
	void InitializeGameButton( CSEButton button, String imageFile, int imageHeight )
	{
		// set the button graphic
		button.SetGraphic(CSETexture.Get(imageFile));
		// The image set is cut at imageHeight; frame 0 serves normal and hover, 1 pressed and 2
		// disabled.
		button.GetImageSet().SetPatternHeight(imageHeight);
		// set button image data
		button.SetNormalID(0);
		button.SetMouseoverID(0);
		button.SetMousedownID(1);
		button.SetDisabledID(2);
	}
	
	//=================================================================================================
	// LoadGameScreen(): Load and initialize the items that will go in the game screen
	//=================================================================================================
	void LoadGameScreen()
	{
		// create the buttons image
		ButtonsImage = SECore.CREATE_ORPHAN_GAME_WINDOW("ButtonsImage", new CSEImage( CSETexture.Get("graphics/buttons-back.png"))); 
		ButtonsImage.SetBounds(0, 510, 800, 90);
		// create the bet button
		betUpButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betUpButton", new CSEButton());
		InitializeGameButton(betUpButton,"graphics/buttons-betup.png", 43);
		// create the other bet button
		betDownButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betDownButton", new CSEButton());
		InitializeGameButton(betDownButton,"graphics/buttons-betdown.png", 43);
		// create add credits button
		bankButton = SECore.CREATE_ORPHAN_GAME_WINDOW("bankButton", new CSEButton());
		// bankButton opens the options screen, like the 100×100 hotspot ShowGameScreen puts on the
		// background at the same top-left corner.
		bankButton.SetonClick(new SECore.CSEEvent()
		{
			public void Process()
			{
				OptionsClick();
			}
		});
		// create bank my wins button
		BankMyWins = SECore.CREATE_ORPHAN_GAME_WINDOW("BankMyWins", new CSEButton());
		// set bet up click handler
		betUpButton.SetonClick(new SECore.CSEEvent()
		{
			public void Process()
			{
				Bet100Click();
			}
		});
		// set bet down click handler
		betDownButton.SetonClick(new SECore.CSEEvent()
		{
			public void Process()
			{
				Bet10Click();
			}
		});
		// now set bet up and down click handlers
		switch ((int)BetAmount[CurrentPlayerID])
		{
			// The bet ladder is 1, 5, 20, 100, 200, 300, 400, 500, the Bet*Click amounts at 25
			// paylines. The handlers set above suit a bet of 1; for the other steps this switch
			// wires the next higher and next lower step, so bet 20 gets Bet500Click (100) and
			// Bet100Click (5). The int cast truncates, and a bet off the ladder keeps the bet-1
			// handlers.
			case 5:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet200Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet10Click();
					}
				});
				break;
			case 20:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet500Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet100Click();
					}
				});
				break;
			case 100:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet1000Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet200Click();
					}
				});
				break;
			case 200:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet1500Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet500Click();
					}
				});
				break;
			case 300:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet2000Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet1000Click();
					}
				});
				break;
			case 400:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet2500Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet1500Click();
					}
				});
				break;
			case 500:
				betUpButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet2500Click();
					}
				});
				betDownButton.SetonClick(new SECore.CSEEvent()
				{
					public void Process()
					{
						Bet2000Click();
					}
				});
				break;
			default:
				break;
		}
		// check to see if bet up and down buttons should be active
		if (BetAmount[CurrentPlayerID] < 500)
			betUpButton.SetActive();
		else
			betUpButton.SetActive(false);
		// Bet down is offered above 1 and bet up below 500, the ends of the ladder.
		if (BetAmount[CurrentPlayerID] > 1)
			betDownButton.SetActive();
		else
			betDownButton.SetActive(false);
		// load the insta wins button
		CountWins = SECore.CREATE_ORPHAN_GAME_WINDOW("CountWins", new CSEButton());
		CountWins.SetonClick(new SECore.CSEEvent() {
			public void Process()
			{
				InstaCountWins();
			}
		});
		// create the gamble button
		gambleButton = SECore.CREATE_ORPHAN_GAME_WINDOW("gambleButton", new CSEButton());
		gambleButton.SetonClick(new SECore.CSEEvent()
			{
				public void Process()
				{
					GambleClick();
				}
			});
		InitializeGameButton(gambleButton,"graphics/buttons-gamble.png", 43);
		// Gamble and roulette start inactive; PaylineCheck and GameTimerTick turn them on only
		// after a base-game win.
		gambleButton.SetActive(false);
		// load the roulette button
		rouletteButton = SECore.CREATE_ORPHAN_GAME_WINDOW("rouletteButton", new CSEButton() );
		rouletteButton.SetonClick(new SECore.CSEEvent()
			{
				public void Process()
				{
					RouletteClick();
				}
			});
		InitializeGameButton(rouletteButton,"graphics/buttons-roulette.png", 43);
		rouletteButton.SetActive(false);
		// load the autoplay button
		autoplayButton = SECore.CREATE_ORPHAN_GAME_WINDOW("autoplayButton", new CSEButton() );
		autoplayButton.SetonClick(new SECore.CSEEvent()
			{
				public void Process()
				{
					AutoplayClick();
				}
			});
		InitializeGameButton(autoplayButton,"graphics/buttons-autoplay.png", 43);
		// create the spin button
		spinButton = SECore.CREATE_ORPHAN_GAME_WINDOW("spinButton", new CSEButton() );
		spinButton.SetonClick(new SECore.CSEEvent()
			{
				public void Process()
				{
					SpinClick();
				}
			});
		InitializeGameButton(spinButton,"graphics/buttons-spin.png", 52);
		// create the quit button
		quitButton = SECore.CREATE_ORPHAN_GAME_WINDOW("quitButton", new CSEButton() );
		quitButton.SetonClick(new SECore.CSEEvent()
			{
				public void Process()
				{
					ExitClick();
				}
			});
		InitializeGameButton(quitButton,"graphics/buttons-menu.png", 52);
		// position the objects correctly
		gambleButton.SetBounds(44, 516, 161, 86);
		rouletteButton.SetBounds(192, 516, 161, 86);
		autoplayButton.SetBounds(341, 516, 161, 86);
		betUpButton.SetBounds(562, 516, 87, 86);
		betDownButton.SetBounds(489, 516, 87, 86);
		spinButton.SetBounds(635, 508, 166, 103);
		quitButton.SetBounds(-6, 502, 63, 104);
		bankButton.SetBoundsRect(0, 0, 100, 100);
		BankMyWins.SetBoundsRect(ItemSize.BalanceRect.x1, ItemSize.BalanceRect.y1, ItemSize.BalanceRect.x2, ItemSize.BalanceRect.y2);
		CountWins.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1, ItemSize.WinRect.x2, ItemSize.WinRect.y2);
		// enable the reelset
		reelSet.Enable();
		reelSet.BringToFront();
	}
	
	//=================================================================================================
	// HideGameRules(): Clean up the dialog displaying game rules, if present
	//=================================================================================================
	void HideGameRules()
	{
		// play button press
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// unshow the rules
		RulesDialog.PopOut();
		RulesDialog = null;
		// Closing the rules also closes the free-games rules and an open paytable, since their
		// cross links can stack all three pages.
		if (SECore.IsChild(FreeGamesRules))
		{
			FreeGamesRules.PopOut();
			FreeGamesRules = null;
		}
		if (SECore.IsChild(PaytableDialog))
			if (PaytableDialog.IsEnabled())
				PaytableDialog.PopOut();
	}

	//=================================================================================================
	// HelpClick(): Handler that shows game rules
	//=================================================================================================
	void HelpClick()
	{
		// Other open rule pages lose their opaque setting before the new rules page pops in over
		// them.
		if (SECore.IsChild(PaytableDialog))
		{
			PaytableDialog.SetBecomeOpaque(false);
			PaytableDialog.SetOpaque(false);
		}
		if (SECore.IsChild(FreeGamesRules))
		{
			FreeGamesRules.SetBecomeOpaque(false);
			FreeGamesRules.SetOpaque(false);
		}
		// dispose of previous dialog if still present
		if (SECore.IsChild(RulesDialog))
		{
			// A second Help click replaces the old rules dialog instead of stacking a copy.
			SECore.DestroyGameWindow(RulesDialog);
			RulesDialog = null;
		}
		// play button sound
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// show a dialog with rules
		RulesDialog = new CSESlicedDialog();
		RulesDialog.SetBecomeOpaque(true);
		CSEImage rulesBackground = new CSEImage(CSETexture.Get("graphics/rules.jpg"));
		rulesBackground.SetBounds(0, 0, 800, 600);
		// register handler to close rules
		TRect hotspot1 = new TRect(557, 536, 739, 571);
		// Three hotspots along the bottom strip (y 536–571) close the page, open the free-games
		// rules and open the paytable.
		rulesBackground.AddHotspot(hotspot1, new SECore.CSEEvent()
		{
			public void Process()
			{
				HideGameRules();
			}
		});
		// then add handler for free games rules
		TRect hotspot2 = new TRect(372, 536, 552, 571);
		rulesBackground.AddHotspot(hotspot2, new SECore.CSEEvent()
		{
			public void Process()
			{
				FreeGamesRulesClick();
			}
		});
		// then register handler for paytable
		TRect hotspot3 = new TRect(255, 536, 364, 571);
		rulesBackground.AddHotspot(hotspot3, new SECore.CSEEvent()
		{
			public void Process()
			{
				PaytableClick();
			}
		});
		SECore.AdoptChild(RulesDialog);
		RulesDialog.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
		RulesDialog.SetBounds(0, 0, 800, 600);
		RulesDialog.AdoptChild(rulesBackground);
		RulesDialog.PopIn();
		RulesDialog.BringToFront();
	}

	//=================================================================================================
	// HideFreeGamesRules(): Clean up the dialog displaying free games rules, if present
	//=================================================================================================
	void HideFreeGamesRules()
	{
		// play button press
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// unshow the rules
		FreeGamesRules.PopOut();
		FreeGamesRules.FadeOut();
		if (SECore.IsChild(RulesDialog))
		{
			RulesDialog.PopOut();
			RulesDialog = null;
		}
		if (SECore.IsChild(PaytableDialog))
			if (PaytableDialog.IsEnabled())
				PaytableDialog.PopOut();
	}
	
	//=================================================================================================
	// FreeGamesRulesClick(): Handler that shows the rules for free games accumulation
	//=================================================================================================
	void FreeGamesRulesClick()
	{
		if (SECore.IsChild(RulesDialog))
		{
			RulesDialog.SetBecomeOpaque(false);
			RulesDialog.SetOpaque(false);
		}
		if (SECore.IsChild(PaytableDialog))
		{
			PaytableDialog.SetBecomeOpaque(false);
			PaytableDialog.SetOpaque(false);
		}
		// dispose of previous dialog if still present
		if (SECore.IsChild(FreeGamesRules))
		{
			SECore.DestroyGameWindow(FreeGamesRules);
			FreeGamesRules = null;
		}
		// play button sound
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// show a dialog with rules
		FreeGamesRules = SECore.CREATE_GAME_WINDOW("FreeGamesRules",new CSEDialog(true), true);
		// Modal and auto-deleted; it slides down from y -600 to 0 at speed 35 and fades in.
		FreeGamesRules.SetModal(true);
		FreeGamesRules.SetBecomeOpaque(true);
		FreeGamesRules.SetAutoDelete();
		CSEImage rulesBackground = new CSEImage(CSETexture.Get("graphics/howtoplay-feature-rules-9c.jpg"));
		rulesBackground.SetBounds(0, 0, 800, 600);
		// register handler to close rules
		TRect hotspot1 = new TRect(424, 536, 606, 572);
		rulesBackground.AddHotspot(hotspot1, new SECore.CSEEvent()
		{
			public void Process()
			{
				HideFreeGamesRules();
			}
		});
		// then add handler for game rules
		TRect hotspot2 = new TRect(291, 536, 416, 572);
		rulesBackground.AddHotspot(hotspot2, new SECore.CSEEvent()
		{
			public void Process()
			{
				HelpClick();
			}
		});
		// then register handler for paytable
		TRect hotspot3 = new TRect(174, 536, 283, 572);
		rulesBackground.AddHotspot(hotspot3, new SECore.CSEEvent()
		{
			public void Process()
			{
				PaytableClick();
			}
		});
		
		FreeGamesRules.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		FreeGamesRules.SetTargetCoordinate(0f);
		// Starts a full screen height above the top edge so the slide begins off-screen.
		FreeGamesRules.SetBounds(0, -600, 800, 600);
		FreeGamesRules.AdoptChild(rulesBackground);
		FreeGamesRules.SetPopupSpeed(35);
		FreeGamesRules.PopIn();
		FreeGamesRules.FadeIn();
		FreeGamesRules.BringToFront();
	}

	//=================================================================================================
	// InitializeGameMenu(): Final initialization to enter game - adopt and refresh objects
	//=================================================================================================
	void InitializeGameMenu()
	{
		// adopt buttons
		SECore.AdoptChild(ButtonsImage);
		SECore.AdoptChild(betUpButton);
		SECore.AdoptChild(betDownButton);
		SECore.AdoptChild(bankButton);
		SECore.AdoptChild(BankMyWins);
		SECore.AdoptChild(CountWins);
		SECore.AdoptChild(gambleButton);
		SECore.AdoptChild(rouletteButton);
		SECore.AdoptChild(autoplayButton);
		SECore.AdoptChild(spinButton);
		SECore.AdoptChild(quitButton);
		// finally adopt labels on background
		background.AdoptChild(BetLabel);
		background.AdoptChild(WinningsCounter);
		background.AdoptChild(ScoreLabel);
		background.AdoptChild(FreeGamesLabel);
		// create and adopt the global timer
		GameTimer = new CSETimer();
		// GameTimer drives the whole game loop through GameTimerTick; gambles, coin showers, the
		// jackpot, the boat race and the new high score dialog stop it and restart it when they
		// finish.
		GameTimer.SetOnTickEvent(new SECore.CSEEvent()
        	{
        		public void Process()
            {
            	GameTimerTick();
            }
        });
		SECore.AdoptChild(GameTimer);
		// destroy the flying parrot
		SECore.DestroyGameWindow(FlyingParrot);
		// The menu parrot is removed; InitializeFeature makes a new one for free spins.
		FlyingParrot = null;
	}

	//=================================================================================================
	// HideOptionsScreen(): Save and delete options dialog
	//=================================================================================================
	void HideOptionsScreen()
	{
		// play button sound
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// save game settings
		SaveGameData(false, true);
		// destroy the options dialog
		OptionsScreen.PopOut();
		// Only options are saved on close; scores and statistics have their own save points.
		OptionsScreen = null;
	}
	
	//=================================================================================================
	// WinCounterOnClick(): Handle checkbox click for the win counter
	//=================================================================================================
	void WinCounterOnClick()
	{
		// play button sound
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// set value in array
		winCounterOn[CurrentPlayerID] = WinCounterOn.GetChecked();
	}

	//=================================================================================================
	// Play5ReelClick(): Use 5 reels
	//=================================================================================================
	void Play5ReelClick()
	{
		// Ignored while the reels spin. The two check boxes act as a pair: unchecking one checks
		// the other and runs its handler, so one reel count is always selected.
		if (!reelSet.IsEnabled() || (reelSet.IsEnabled() && !reelSet.Running()))
		{
			// play button sound
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			if (Play5Reel.GetChecked())
			{
				Set5Reels();
				reelCount[CurrentPlayerID] = 5;
				Play6Reel.SetChecked(false);
			}
			else
			{
				// switch to 6 reels instead
				Play6Reel.SetChecked(true);
				Play6ReelClick();
			}
		}
	}

	//=================================================================================================
	// Play6ReelClick(): Use 6 reels
	//=================================================================================================
	void Play6ReelClick()
	{
		if (!reelSet.IsEnabled() || (reelSet.IsEnabled() && !reelSet.Running()))
		{
			// play button sound
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			if (Play6Reel.GetChecked())
			{
				Set6Reels();
				reelCount[CurrentPlayerID] = 6;
				Play5Reel.SetChecked(false);
			}
			else
			{
				// switch to 5 reels instead
				Play5Reel.SetChecked(true);
				Play5ReelClick();
			}
		}
	}

	//=================================================================================================
	// BankMyWinsClick(): Bank current credits and reset score to the standard stake
	//=================================================================================================
	void BankMyWinsClick()
	{
		// update bank balance
		BankBalance[CurrentPlayerID] += Score[CurrentPlayerID];
		// get standard bet
		Score[CurrentPlayerID] = 10 * BetAmount[CurrentPlayerID];
		// decrement bank balance
		BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID];
		// update display if the main menu timer is not active
		if (!SECore.IsChild(MainMenuTimer))
			ScoreLabel.SetCaption(Score[CurrentPlayerID]);
		// play button sound
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// play borrow cash sound
		SESound.PlaySoundFX("sounds/borrowcash.ogg");
	}
	
	//=================================================================================================
	// InstaCountWins(): Count winning credits right now
	//=================================================================================================
	void InstaCountWins()
	{
		// Jumps the counter to its target so the whole win shows at once.
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
	}

	/**
	 * Stores the slider position for the current player and applies it; below 5 music is switched
	 * off, otherwise music is switched on and restarted with the menu track while the menu timer
	 * exists, or the feature track during free spins.
	 */
	void MusicVolumeOnClick()
	{
		musicVolume[CurrentPlayerID]=MusicVolume.GetPosition();
		SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);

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

	/**
	 * Stores and applies the sound volume; below 5 sound effects are switched off, otherwise on.
	 */
	void SoundVolumeOnClick()
	{
		soundVolume[CurrentPlayerID]=SoundVolume.GetPosition();
		SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);

		if (soundVolume[CurrentPlayerID] < 5)
		{
			SESound.EnableSounds(false);
		}
		else
		{
			SESound.EnableSounds(true);
		}
	}

	/**
	 * Applied after a pay level change: clamps the bet to the level's ItemSize.MaxBet, rewires the
	 * bet buttons for the clamped amount on the same ladder as LoadGameScreen, and re-applies the
	 * scatter and wildcard show limits. On the menu, where the game buttons don't exist, only the
	 * clamp happens.
	 */
	void UpdatePayoutSettings()
	{
	//Make sure we don't exceed max bet values
		BetAmount[CurrentPlayerID]=Math.min(BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel]);

	//Bet Up/Down button values change if we change paylevel
		if (!SECore.IsChild (MainMenuTimer))
		{
			// A bet of 1 maps to the Bet100Click and Bet10Click pair; amounts off the ladder leave
			// the handlers unchanged.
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
			// During a feature the wildcard limit is left alone because InitializeFeature sets it
			// to 0 for free spins.
			reelSet.SetSymbolMaxShows(8,ItemSize.MaxWildcards[ItemSize.PayLevel]);
	    }
	    else
	    {
	    // In feature we only want to change scatters
			reelSet.SetSymbolMaxShows(5,ItemSize.MaxScatters[ItemSize.PayLevel]);
	    }
		}

	}

	/**
	 * The three pay levels act like radio buttons: each handler sets ItemSize.PayLevel to 0, 1 or
	 * 2, checks only its own box and re-applies the payout settings.
	 */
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

	/**
	 * Copies the current player's settings into the freshly built option controls; the reel boxes
	 * are disabled during a feature because Set5Reels and Set6Reels refuse changes then.
	 */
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

		// PayLevel is global, so all players share the same checked box.
		switch(ItemSize.PayLevel)
		{
		case 0: LowPayout.SetChecked(true); break;
		case 1: MediumPayout.SetChecked(true); break;
		case 2: DreamPayout.SetChecked(true); break;
		}
	}

	/**
	 * Reads player nodes from ItemSize.OPTIONS_FILE in order, filling the per-player arrays by
	 * position for up to ten players; other children are skipped. Each node also carries payLevel,
	 * so the last node read sets the global ItemSize.PayLevel.
	 */
	void LoadOptionsData()
	{
		for(int a=0;a<MAX_PLAYERS;a++) PlayerName[a]="Player";

		TXmlNode xmlTree=new TXmlNode();
		if (xmlTree.ParseGameFile(ItemSize.OPTIONS_FILE))
		{
			
			TXmlNode dataList=xmlTree.GetChild("xml");
			if (dataList!=null)
			{
				dataList.ResetChildren();
				int playerID=0;
				while(playerID<MAX_PLAYERS)
				{
					TXmlNode data=dataList.GetNextChild();
					if (data==null) break;
					
					if ("player".equals(data.GetName()))
					{
						PlayerName[playerID]=data.GetAttribute("name");
						reelCount[playerID]=Integer.valueOf(data.GetAttribute("reels"));
						soundVolume[playerID]=Integer.valueOf(data.GetAttribute("sound"));
						musicVolume[playerID]=Integer.valueOf(data.GetAttribute("music"));
						FeatureTimerInterval[playerID]=Integer.valueOf(data.GetAttribute("autoplayTimer"));
						
						// Flags are stored as numbers; only 1 reads as true.
						fullScreen[playerID]=Integer.valueOf(data.GetAttribute("fullScreen"))==1;
						ultraFastMode[playerID]=Integer.valueOf(data.GetAttribute("ultraFast"))==1;
							
						playFeatureMusic[playerID]=Integer.valueOf(data.GetAttribute("featureMusic"))==1;
							
						playVoiceovers[playerID]=Integer.valueOf(data.GetAttribute("voiceovers"))==1;
						playScatterLand[playerID]=Integer.valueOf(data.GetAttribute("scatterLand"))==1;
						winCounterOn[playerID]=Integer.valueOf(data.GetAttribute("winCounter"))==1;	
						autoplayOffAfterFeature[playerID]=Integer.valueOf(data.GetAttribute("autoplayAfterFeature"))==1;
						ItemSize.PayLevel=Integer.valueOf(data.GetAttribute("payLevel"));
						playerID++;
					}
				}

				// Sound and music are switched back on only when the file parsed and had an xml
				// root; InitializeGraphics switches them off again for volumes below 5.
				SESound.EnableSounds(true);
				SESound.EnableMusic(true);
			}
		}
	}

	/**
	 * Builds one player node for each of the ten slots, using the attribute names LoadOptionsData
	 * reads, and writes the tree as text to ItemSize.OPTIONS_FILE in private app storage; write
	 * errors are swallowed.
	 */
	void SaveOptionsData()
	{
		TXmlNode dataList=new TXmlNode();

		for(int playerID=0;playerID<MAX_PLAYERS;playerID++)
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
			data.SetAttribute("generalSounds",playGeneralSounds[playerID] ? "1":"0");	
			data.SetAttribute("winMusic",playWinMusic[playerID] ? "1":"0");	
			data.SetAttribute("featureMusic",playFeatureMusic[playerID] ? "1":"0");

			data.SetAttribute("voiceovers",playVoiceovers[playerID] ? "1":"0");
			data.SetAttribute("scatterLand",playScatterLand[playerID] ? "1":"0");
			data.SetAttribute("winCounter",winCounterOn[playerID] ? "1":"0");
			data.SetAttribute("autoplayAfterFeature",autoplayOffAfterFeature[playerID] ? "1":"0");
			
			// PayLevel is global, so every node gets the same value.
			data.SetAttribute("payLevel",String.valueOf(ItemSize.PayLevel));
					  
		}

		
		try
		{
			FileOutputStream fos = AppView.GetInstance().getContext().openFileOutput(ItemSize.OPTIONS_FILE, Context.MODE_PRIVATE);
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
		// Outside a feature it only raises ActivateFeature with 10 spins, and GameTimerTick calls
		// InitializeFeature on its next tick; during a feature it starts the boat race instead.
		if( !FeatureActive )
		{
			ActivateFeature=true;
			RemainingSpins=10.0f;
		}
		else
			TriggerBoatRace();
	}

	/**
	 * Calls finish() on the app delegate's instance; the exit dialog's quit button ends up here.
	 */
	void ExitGame()
	{
		AppDelegate.GetInstance().finish();
	}

	/**
	 * Called by the window spider in ReturnToMainMenu for each child of the screen.
	 */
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

	/**
	 * Paint callback set by SmashParrot: it waits for frame 14 of the smash animation, plays the
	 * hit sound once and removes itself.
	 */
	void PlayHammerHit()
	{
		if((int)FlyingParrot.GetCurrentFrame()==14)
		{
			SESound.PlaySoundFX("sounds/hammer_hits_parrot04.ogg");
			FlyingParrot.SetOnPaint(null);
		}
	}

	/**
	 * Hotspot handler that StopParrot adds while the parrot rests during a feature. It removes the
	 * hotspot so the bird can be hit only once, switches to the one-shot smash animation, stops
	 * all movement and adds 1000 credits to Winnings.
	 */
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

		int l=FlyingParrot.GetWindowPos().x;
		int t=FlyingParrot.GetWindowPos().y;
		int w=FlyingParrot.GetWindowWidth();
		int h=FlyingParrot.GetWindowHeight();
		// The smash frames are placed differently depending on which way the bird faces, and the
		// window shrinks by 5 in width and 9 in height.
		if(FlyingParrot.IsXFlipped())
			FlyingParrot.SetBounds(l-3,t+6,w-5,h-9);
		else
			FlyingParrot.SetBounds(l+8,t+6,w-5,h-9);
		
		// Added straight to the running winnings, so it is banked with the rest of the win.
		Winnings.value+=1000.0f;
		WinningsCounter.SetTargetValue(Winnings.value);
	}

	/**
	 * Called when a flight segment ends. It parks the parrot on a 0.25-pixel segment at its end
	 * point at the slow speed 0.0025, so ChangeParrotDirection, the next step handler, comes after
	 * a pause. During a feature the resting bird gets a 160×120 hotspot handled by SmashParrot.
	 */
	void StopParrot()
	{
		CSEShape shape=new CSEShape();
		SECore.fSegment seg=new  SECore.fSegment();
		seg.Start=new TVec2(FlyingParrot.GetTrajectory().GetSegment(0).End);
		seg.End=new TVec2(seg.Start); seg.End.x+=0.25f;
		shape.AddSegment(seg);
		FlyingParrot.SetTrajectory(shape,false);
		FlyingParrot.SetOnTrajectoryStep(new SECore.CSEEvent() { public void Process() { ChangeParrotDirection(); } } );
	
		FlyingParrot.SetAnimation(false);
		FlyingParrot.SetTrajectorySpeed(0.0025f);

		FlyingParrot.SetOnPaint(null);

		if (FeatureActive)
		{
			FlyingParrot.ClearHotspots();
			TRect Area=new TRect(0,0,160,120);
			FlyingParrot.AddHotspot(Area,new SECore.CSEEvent() { public void Process() { SmashParrot();} });
		}
	}

	/**
	 * Paint callback: plays the squawk when the flying animation reaches frame 5, then unhooks
	 * itself so it sounds once per flight.
	 */
	void PlayPrettyBirdSound()
	{
	if((int)FlyingParrot.GetCurrentFrame()==5)
		{
			SESound.PlaySoundFX("sounds/parrot.ogg");
			FlyingParrot.SetOnPaint(null);
		}
	}

	/**
	 * Sends the parrot from its current end point to a new random target and flips the sprite to
	 * face the way it travels. Targets depend on the screen: y 600 or 183 on the treasure map, y
	 * 532 or 147 elsewhere in a feature, and y 587 or 274 on the menu, each with a random x.
	 * Removing hotspot 0 means the bird can only be smashed while resting.
	 */
	void ChangeParrotDirection()
	{
		CSEShape shape=new  CSEShape();
		SECore.fSegment seg=new  SECore.fSegment();
		seg.Start=FlyingParrot.GetTrajectory().GetSegment(0).End;
		seg.Start.x=(int)seg.Start.x; //start on a whole pixel

	//Parrot Position differs for Treasure & BoatRace Screen
		if(FeatureActive)
		{
			if (TreasureMapScreen!=null)
			{
				if(SECore.mRANDOM()%2!=0)
				{					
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
				if(SECore.mRANDOM()%2!=0)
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
			if(SECore.mRANDOM()%2!=0)
			{					
				seg.End.x=SECore.RANDOM(450)+125;
				seg.End.y=587;
			}
		    else
			{
				seg.End.x=480+SECore.RANDOM(195);
				seg.End.y=274;
			}
		}

		// The sprite is flipped when heading right; SmashParrot tests the same flag to place the
		// smash frames.
		if (seg.Start.x < seg.End.x)
		{
			if(!FlyingParrot.IsXFlipped())
				FlyingParrot.Flip_X();
		}
	    else 
		{
			if(FlyingParrot.IsXFlipped())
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
		// Runs on every tick of the race timer. While racing it turns the cannon toward the last
		// touch point and keeps the arrow over the player's ship; before the race it picks a
		// random ship and starts racing after FeatureTimerInterval seconds without input, unless a
		// race has already ended.
		if (RaceStarted)
		{
		// Aim the cannon at the last touch position
			float x=398-RaceMousePos.x;
			// The angle is taken at the cannon's pivot (398, 509) with x mirrored and converted
			// with 180 / 3.14. A touch straight above at (398, 309) gives atan2(200, 0), about
			// 90°, so Rotate gets about 0; outside 25°–155°, such as touches level with or below
			// the pivot, the cannon stays where it was.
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
			// With the default interval of 60 seconds this fires after 60000 ms of no input.
			StartBoats();
		}
	}
	
//Plunder Lost special dialog
	void ShowPlunderLostDialog()
	{
	    // Drops a lost banner into BoatRaceDialog from y -260 to 170 over a darkened background;
	    // the race dialog itself closes on the 2000 auto-expire its caller set.
	    CSEDialog LostDialog=new CSEDialog(true);
		BoatRaceDialog.AdoptChild(LostDialog);
	    LostDialog.SetMovingDirection( CSEDialog.DialogDirection.Dialog_TopToBottom);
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

	 // Show Plunder Won
	   
	  void ShowPlunderWonDialog () {
		
	    	// Pays out what is left of PlunderJackpot, which starts at 100000 and loses 30000 per
	    	// ball fired, so 10000 after all three shots; it shows the amount in a banner and
	    	// launches 10 plus SECore.RANDOM(10) fireworks.
	    	SESound.PlaySoundFX ("sounds/fanfare_theme_race_won.ogg");
	    	
	    	// add jackpot to current winnings
	    	Winnings.value += PlunderJackpot;      
	    	
	    	if (WinningsCounter != null) {
	    		
	    		WinningsCounter.SetTargetValue (Winnings.value);
	    		
	    	} //.  if (WinningsCounter != null)
	    	
	    	CSEDialog PlunderWonDialog = new CSEDialog (true);	

	    	
	    	BoatRaceDialog.AdoptChild(PlunderWonDialog);
	    	
	    	PlunderWonDialog.SetMovingDirection (CSEDialog.DialogDirection.Dialog_TopToBottom);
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
	 		
	    	  // Explode leaves the longest emitter lifetime in maxExplosionLifetime, so the race
	    	  // screen stays until that lifetime plus 1000 has passed.
	    	  BoatRaceDialog.SetAutoExpireInterval ((int) maxExplosionLifetime + 1000);
	    }
	    
	    /**
	     * OnRelease handler of BoatRaceDialog: resumes the main game loop that TriggerBoatRace
	     * stopped.
	     */
	    void  StartGameTimer () {
	    	
	    	GameTimer.Enable ();
	    	
	    }

        
        // Stop Ships
        
    void StopShips () {
  
            // Ends the race: clears every ship's path and step handler so no further ShipWins
            // calls come in, marks the race stopped so the idle timer can't restart it, then shows
            // the won or lost banner. GameTimer restarts when BoatRaceDialog is released.
            for (int i=0; i< 5; i++) {
   
                  Ships [i].SetTrajectory (null);
                  Ships [i].SetOnTrajectoryStep (null);
        
            }
            RaceStarted = false;   
    		RaceStoped = true;
            
    		if (PlayersBoat == WinningBoat)  
    					ShowPlunderWonDialog ();  
    		else
    		{
    			BoatRaceDialog.SetAutoExpireInterval (2000);
    			ShowPlunderLostDialog ();
    		}
    		BoatRaceDialog.SetOnRelease (new SECore.CSEEvent() {
   				public void Process() {
   					StartGameTimer ();
   				}
   			} );
    }
    
     /**
      * Step handler of ship index: a ship whose current trajectory step reads 0 is taken as the
      * winner and ends the race; on any other step it draws a new speed of 0.007 plus
      * SECore.RANDOM(0.051), so the order keeps changing.
      */
     void ShipWins (int index)
    {
         if (Ships[index].GetCurrentTrajectoryStep () ==0)
         {
                  WinningBoat =index;
                 StopShips ();
         }
         else
         {
        	 Ships [index].SetTrajectorySpeed (0.007f + SECore.RANDOM (0.051f));
         }
    }
    
     /**
      * Builds a 30-segment zigzag lane from x 106: each segment moves 19 pixels right and up or
      * down by SECore.RANDOM(10), alternating direction from a random first sign, so the lane ends
      * at x 676 (106 + 30 × 19). y carries over between segments, so the offsets add up.
      */
     void GenerateBoatPath (CSEShape trc, float y)
    {
         float x = 106;
         int sign = SECore.mRANDOM () %2;
         
         float sgn = 1.0f;
         if (sign != 0)
			sgn = 1.0f;
         else
		sgn = -1.0f;
         
         for (int i=0; i< 30; i++) {
        	 
                  float x1 = x+ 19, y1= y+ SECore.RANDOM (10.0f) * sgn;
                  
                  SECore.fSegment segment = new SECore.fSegment (new TVec2 (x,y), new TVec2 (x1,y1));
                  
                  
                  trc.AddSegment (segment);
                  sgn *=  -1;
                  x = x1; y = y1;
                  
         }
          
    }

     /**
      * Starts the race once a ship is chosen, by tap or by the idle timer: removes the rules panel
      * and every selection hotspot, gives each ship a lane at its row and a random speed, and
      * marks the race running so the cannon can fire. CurrentBall goes back to 0, allowing three
      * shots.
      */
     void StartBoats ()  {
 
    	 BoatRulesDialog.PopOut();
    	 BoatRulesDialog.FadeOut ();
  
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
            // OnBoatRaceTimerTick re-places the arrow on every tick to follow the chosen ship.
            SmallArrow = new CSEImage (CSETexture.Get ("graphics/small_arrow.png"),30,30, false);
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
    
    /**
     * Animation-end handler of a hit ship: disabling it removes it from CheckBallHit's hit test.
     */
    void SinkShip (int index)
    {
        Ships[index].Disable ();
    }
    
    /**
     * Runs when the falling ball reaches its target. It removes the previous splash, tests the
     * target point against each enabled ship's window in index order (the first match counts), and
     * shows either an explosion and sinking animation or a water splash. Hitting the player's own
     * ship stops all ships and shows the lost banner; any other hit only takes that ship out.
     */
    void CheckBallHit ()  {
        SECore.DestroyGameWindow (Bubbles);
        Bubbles = null;
        
        int hitShipIndex = -1;
        for (int i=0; i< 5; i++) {

              if (Ships[i].IsEnabled ()) {
                  int l = Ships[i].GetWindowPos().x, t = Ships[i].GetWindowPos().y, w =  Ships[i].GetWindowWidth () , h =  Ships[i].GetWindowHeight ();
        
                  // Edges count as hits, and the test uses the ship's window bounds, not its
                  // graphic.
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
                  
        	Bubbles.Disable ();   
        
          Ships[hitShipIndex].SetGraphic (CSETexture.Get ("graphics/ship_sink.png"), 64,64);
          Ships[hitShipIndex].SetAnimation (true, false);
          Ships[hitShipIndex].SetTrajectory (null);
          Ships[hitShipIndex].SetOnTrajectoryStep (null);
          // Each case attaches its own anonymous handler so each captures a constant ship number.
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
    		
        // A miss leaves hitShipIndex at -1, which never equals PlayersBoat (0–4).
        if (hitShipIndex == PlayersBoat) { // if our ship was blown
        	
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
         
         
        
        // Disabling the ball re-arms ShootCannon, which refuses to fire while FiredBall is
        // enabled.
        FiredBall.Disable ();   
       
         
    }

    /**
     * Second stage of a shot: scales the ball from its current window to a 30×30 box centred on
     * the target over 50, after which CheckBallHit settles the shot.
     */
    void  TakeBallDown () {
    	
        TRect startRect = new TRect ();
        
            startRect.x1 = FiredBall.GetWindowPos ().x;
            startRect.y1 = FiredBall.GetWindowPos ().y;
            startRect.x2 = FiredBall.GetWindowWidth ();
            startRect.y2 = FiredBall.GetWindowHeight ();
   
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
      
      /**
       * Mouse-over handler: any move away from the stored point after touch-down cancels the
       * pending shot. Points get 55 added on both axes, the position of the touch button.
       */
      void UpdateCannon (TPoint mousePos) {

          if ( (mousePos.x +55 != RaceMousePos.x) || (mousePos.y +55 != RaceMousePos.y)  )
                      CannonCanFire = false;
          
          RaceMousePos = new TPoint (mousePos); 
          RaceMousePos.x += 55; 
          RaceMousePos.y += 55;
      }
    
      /**
       * Touch-down stores the aim point with the same 55-pixel offset and arms the cannon.
       */
      void PrepareCannon (TPoint mousePos, boolean isTap) {
          RaceMousePos = new TPoint (mousePos);       
          RaceMousePos.x += 55;
          RaceMousePos.y += 55;
          CannonCanFire = true;  // firing stays allowed until the aim moves
      }
    
      /**
       * Touch-up handler. It fires only while the race runs, the cannon is armed, no ball is in
       * flight and fewer than three balls are used. Each shot takes 30000 from the plunder pot,
       * marks a red spot at the target and launches the ball from the muzzle toward it.
       */
      void ShootCannon (TPoint mousePos, boolean isTap)
       {
           if (!RaceStarted || !CannonCanFire  || FiredBall.IsEnabled ()     
        		   || CurrentBall >= 3)        	   
        	   return;
           
           
           PlunderJackpot -= 30000;

           LootLabel.SetCaption (PlunderJackpot);
           
           BoatRaceCannon.SetAnimation (true, false);
           
           FiredBall.Enable ();
           
           float x, y;

           x = RaceMousePos.x; 
           y= RaceMousePos.y;
            	  		   
		   SECore.DestroyGameWindow (RedSpot); RedSpot = null;
		   RedSpot = new CSEImage (CSETexture.Get ("graphics/red_spot.png"),22,32);
		   BoatRaceDialog.AdoptChild (RedSpot);
		   RedSpot.SetBounds ((int) x  - 21, (int) y - 18,43,64);
		   RedSpot.SetAnimation (true, false);
		   RedSpot.SetOnAnimationEnd (new SECore.CSEEvent () { public void Process () { HideRedSpot (); }   });         		  
           		 
   	           
   	           TargetX = x; TargetY= y;
   	  		  
   	            
     	  // The muzzle lies 75 pixels from the pivot (398, 509) toward the target, and the first
     	  // stage ends three quarters of the way from there to the target. A target at (398, 209)
     	  // is 300 away, so the ball starts at (398, 434) and flies to y 434 + 3 × (209 − 434) / 4
     	  // = 265.25, where TakeBallDown takes over.
     	  float distToRedSpot = (float) Math.sqrt ( (TargetX - 398) * (TargetX - 398) + (TargetY - 509) * (TargetY - 509));
                  x = (x - 398) / distToRedSpot;
                  y = (y - 509) / distToRedSpot;
                  x = 398+ 75 * x;
                  y = 509+ 75 * y;
  
           TRect startRect = new TRect (x - 20, y - 20, 40.0f, 40.0f);
  
         	           x += 3 *  (TargetX - x) / 4;
                   y += 3 *  (TargetY - y) / 4;
           	           
           TRect endRect = new TRect (x - 25, y - 25, 50.0f, 50.0f);
  
           	        FiredBall.SetScaling (startRect, endRect, 50);
           	      
          	        FiredBall.SetOnTransformationEnd (new SECore.CSEEvent () {	public void Process () { TakeBallDown ();  }});
  
           	        // Spent balls are shown at half alpha; CurrentBall points at the next
           	        // ammunition icon.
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

    /**
     * Builds the boat race in one tiled dialog and stops GameTimer until the dialog is released.
     * First the player taps a ship on ShipSelection, or the idle timer picks one; then StartBoats
     * runs the race while the water button turns touches into cannon shots. Reached from
     * PaylineCheck (black beard symbol 16) and from TriggerFeature during a feature.
     */
    void TriggerBoatRace(){
		SECore.CSEEvent TempEvent;

		GameTimer.Disable();

		String boatRaceMusic = "music/plunder_feature_background_loop.ogg";
		SESound.PlayMusic(boatRaceMusic);

		SESound.PlaySoundFX( "sounds/cannon_blast_cs.ogg" );

		// ShootCannon destroys and recreates RedSpot on each shot; starting from null leaves no
		// spot from an earlier race to destroy.
		RedSpot = null;
		BoatRaceDialog = SECore.CREATE_GAME_WINDOW("BoatRaceDialog", new CSETileDialog(), true);
		BoatRaceDialog.SetBecomeOpaque(true);
		TempEvent = new SECore.CSEEvent() {
			@Override
			public void Process() { StopPlunderMusic(); }
        };
        BoatRaceDialog.SetOnTimerExpire(TempEvent);
		BoatRaceDialog.SetBounds(0, 0, 800, 600);
		BoatRaceDialog.SetNumberOfTiles(20, 15);
		BoatRaceDialog.SetTileDirection(CSETileDialog.TileDirection.Tile_TopLeftToBottomRight);

		//Add Background
		CSEImage BackgroundImage = new CSEImage(CSETexture.Get("graphics/race_water.jpg"), 85, 64);
		BoatRaceDialog.AdoptChild(BackgroundImage);
		BackgroundImage.SetBounds(0, 0, 800, 600);
		BackgroundImage.SetTiles(4,4);
		BackgroundImage.SetAnimation(true);

		//Add Hotspot
		CSEButton BackgroundButton = new CSEButton();
		BoatRaceDialog.AdoptChild(BackgroundButton);
		// The touch area covers the water from (55, 55), 718 by 437; UpdateCannon, PrepareCannon
		// and ShootCannon add 55 to its event points.
		BackgroundButton.SetBounds(55, 55, 718, 437);
        BackgroundButton.SetonMouseOver(new SECore.CSEMouseOverEvent() {
			@Override
			public void Process(TPoint p) { UpdateCannon(p); }
		});
		BackgroundButton.SetonMouseDown(new SECore.CSEMouseEvent() {
			@Override
			public void Process (TPoint p, boolean handled) { PrepareCannon(p, handled); }
		});
		BackgroundButton.SetonMouseUp(new SECore.CSEMouseEvent() {
			@Override
			public void Process(TPoint p, boolean handled) { ShootCannon(p, handled); }
		});

		//Add Finish Line
		CSEImage FinishLine = new CSEImage(CSETexture.Get("graphics/dotline.png"));
		BoatRaceDialog.AdoptChild(FinishLine);
		FinishLine.SetBounds(720,  15, 40, 482);

		final CSETexture BallTexture = CSETexture.Get("graphics/cannon_ball.png");
		CSETexture ShipTexture = CSETexture.Get("graphics/ship_move.png");
		int i;
		for ( i=0;i<5;i++ )
		{
			Ships[i] = new CSEImage(ShipTexture, 60, 37, false);
			BoatRaceDialog.AdoptChild(Ships[i]);
			Ships[i].SetAnimation(true);
		}
		// Transparent strip over the ship column, carrying one hotspot per ship with rows about 76
		// pixels apart to match the ship bounds.
		ShipSelection = new CSEImage(null, 0, 0, true);
		BoatRaceDialog.AdoptChild(ShipSelection);
		ShipSelection.SetBounds(40, 0, 132, 600);
		Ships[0].SetBounds(40, 39, 132, 80);
		Ships[1].SetBounds(40, 115, 132, 80);
		Ships[2].SetBounds(40, 191, 132, 80);
		Ships[3].SetBounds(40, 266, 132, 80);
		Ships[4].SetBounds(40, 341, 132, 80);
		TRect Ship1Rect = new TRect(0, 39, 132, 119);
		ShipSelection.AddHotspot(Ship1Rect, new SECore.CSEEvent() {
			@Override
			public void Process() { ChooseBoat(0);}
		});
		TRect Ship2Rect = new TRect(0, 115, 132, 195);
		ShipSelection.AddHotspot(Ship2Rect, new SECore.CSEEvent(){
			@Override
			public void Process() { ChooseBoat(1);}
		});
		TRect Ship3Rect = new TRect(0, 191, 132, 271);
		ShipSelection.AddHotspot(Ship3Rect, new SECore.CSEEvent(){
			@Override
			public void Process() { ChooseBoat(2);}
		});
		TRect Ship4Rect = new TRect(0, 266, 132, 346);
		ShipSelection.AddHotspot(Ship4Rect, new SECore.CSEEvent(){
			@Override
			public void Process() { ChooseBoat(3);}
		});
		TRect Ship5Rect = new TRect(0, 341, 132, 421);
		ShipSelection.AddHotspot(Ship5Rect, new SECore.CSEEvent(){
			@Override
			public void Process() { ChooseBoat(4);}
		});

		FiredBall = new CSEImage(BallTexture);
		BoatRaceDialog.AdoptChild(FiredBall);
		FiredBall.Disable();

		//Add Frame
		CSEImage FrameImage = new CSEImage(CSETexture.Get("graphics/race_frame.png"), 0, 0, false);
		BoatRaceDialog.AdoptChild(FrameImage);
		FrameImage.SetBounds(0, 0, 800, 600);

		//Add Plunder' Jackpot Label
		PlunderJackpot = 100000;
		LootLabel = new CSELabel();
		LootLabel.SetCaptionAutoFormat(true);
		LootLabel.SetFont(VerdanaMed, 28);
		LootLabel.SetDigitCount(0);
		LootLabel.SetBoundsRect(628, 555, 761, 583);
		LootLabel.SetAlignment(CSEFont.Text_AlignCenter);
		BoatRaceDialog.AdoptChild(LootLabel);
		// The caption starts at the full pot; ShootCannon updates it after every shot.
		LootLabel.SetCaption("100000");

		//Add Ammunition
		for ( i=0;i<3;i++ )
		{
			CannonBalls[i] = new CSEImage(BallTexture);
			BoatRaceDialog.AdoptChild(CannonBalls[i]);
		}
		CannonBalls[0].SetBounds(532, 528, 40, 40);
		CannonBalls[1].SetBounds(575, 528, 40, 40);
		CannonBalls[2].SetBounds(554, 560, 40, 40);

		//Add Cannon
		BoatRaceCannon = new CSEImage(CSETexture.Get("graphics/cannon_fire.png"), 51, 128, false);
		BoatRaceDialog.AdoptChild(BoatRaceCannon);
		BoatRaceCannon.SetBounds(338, 359, 120, 300);

		CSETimer ImageTimer = new CSETimer();
		BoatRaceDialog.AdoptChild(ImageTimer);
		// This timer calls OnBoatRaceTimerTick, which aims the cannon and watches for an idle
		// player.
		ImageTimer.SetInterval(1);
		TempEvent = new SECore.CSEEvent() {
			@Override
			public void Process() { OnBoatRaceTimerTick(); }
		};
		ImageTimer.SetOnTickEvent(TempEvent);

		BoatRulesDialog = new CSEDialog(true);
		BoatRaceDialog.AdoptChild(BoatRulesDialog);
		// The rules panel starts off-screen at x 1373 and slides left to 175; StartBoats removes
		// it.
		BoatRulesDialog.SetBounds(1373, 40, 573, 435);
		BoatRulesDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_RightToLeft);
		BoatRulesDialog.SetTargetCoordinate(175);
		BoatRulesDialog.SetPopupSpeed(30);
		TempEvent = new SECore.CSEEvent() {
			@Override
			public void Process() { PlayRaceRulesSound(); }
		};
		BoatRulesDialog.SetOnBounceBack(TempEvent);
		CSEImage RulesImage = new CSEImage(CSETexture.Get("graphics/race_rules.png"));
		BoatRulesDialog.AdoptChild(RulesImage);
		RulesImage.SetBounds(0, 0, 573, 435);

		BoatRaceDialog.PopIn();

		BoatRulesDialog.PopIn();
		BoatRulesDialog.FadeIn();

		RaceStarted = false;
		RaceStoped = false;
		// The idle clock restarts so the automatic ship choice waits a full interval.
		SECore.ResetActivityTimer();
	}

    /**
     * Closes the warning screen opened from the menu and restarts the menu timer that ShowSplash2
     * paused.
     */
    void CloseSplash2() {
		splash2.SetOpaque(false);
		MainMenuTimer.Enable();
		SECore.DestroyGameWindow(splash2);
		splash2 = null;
	}

	/**
	 * Opened by splashBtn on the menu; pausing MainMenuTimer also stops MainMenuTimerTick's idle
	 * rotation while the screen shows.
	 */
	void ShowSplash2() {

		splash2 = SECore.CREATE_GAME_WINDOW("splash2",new CSEImage(CSETexture.Get("graphics/gamewarningscreen.jpg")), true);
		splash2.SetBounds(0, 0, 800, 600);
		splash2.AddHotspot(ItemSize.splash2Rect, new SECore.CSEEvent() {
			@Override
			public void Process() { CloseSplash2();}
		});
		splash2.SetOpaque(true);
		MainMenuTimer.Disable();
	}

	/**
	 * Builds the main menu from scratch: background, fade layer, five menu buttons, version label,
	 * parrot, warning button and the hidden pause dialog, then ShowMainMenu adds music, the menu
	 * timer and the fade-in. It runs after loading and again from ReturnToMainMenu, which first
	 * removes the previous game's windows; the loading logo and indicator are destroyed here.
	 */
	void InitializeMainMenu(){
	   SECore.ResetActivityTimer();

	   SECore.DestroyGameWindow(GameLogo);
	   SECore.DestroyGameWindow(CompleteIndicator);
	   GameLogo = null;
	   CompleteIndicator = null;

	   // - Background ----------------------------------------------------------
	   background = SECore.CREATE_ORPHAN_GAME_WINDOW("background", new CSEImage(CSETexture.Get("graphics/mainback.jpg"), 0, 0, false));
	   background.SetBounds(0, 0, 800, 600);
	   SECore.AdoptChild(background,true);

	   // - Background Fade -----------------------------------------------------
	   BackgroundFadeImage = SECore.CREATE_ORPHAN_GAME_WINDOW("BackgroundFadeImage", new CSEImage(null, 0, 0, false));
	   BackgroundFadeImage.SetBounds(0, 0, 800, 600);

	   // Holds a copy of the old background that InitializeFeature and DeactivateFeature fade out
	   // over the new one.
	   BackgroundFadeDialog = new CSEDialog();
	   BackgroundFadeDialog.SetBounds(0, 0, 800, 600);
	   BackgroundFadeDialog.SetFadeSpeed( 0.03f );
	   SECore.AdoptChild(BackgroundFadeDialog);
	   BackgroundFadeDialog.AdoptChild(BackgroundFadeImage);

	   // - Menu Buttons ---------------------------------------------------------
	   playButton = new CSEButton();
	   playButton.SetBounds(467, 251, 222, 56);
	   playButton.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { PlayClick(); }
	   });

	   optionsButton = new CSEButton();
	   optionsButton.SetBounds(467, 331, 222, 56);
	   optionsButton.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { OptionsClick();}
	   });

	   highScoresButton = new CSEButton();
	   highScoresButton.SetBounds(467, 415, 222, 56);
	   highScoresButton.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { HighScoresClick(); }
	   });

	   helpButton  = new CSEButton();
	   helpButton.SetBounds(467, 493, 222, 56);
	   helpButton.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { HelpClick(); }
	   });

	   paytableButton  = new CSEButton();
	   paytableButton.SetBoundsRect(84, 500, 251, 557);
	   paytableButton.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { PaytableClick(); }
	   });

	   //-- Version label -------------------------
	   try {
		   versionLabel = new CSELabel("");
		   versionLabel.SetFont(VerdanaMed, 32);
		   versionLabel.SetBounds(35,465,100,32);
		   versionLabel.SetAlignment(CSEFont.Text_AlignLeft);
		   versionLabel.SetCaption("v. " + ItemSize.GAME_VERSION);
		   SECore.AdoptChild(versionLabel);
	   }
	   catch(Exception e) {
		   // A failure while building the label leaves versionLabel null; ShowGameScreen destroys
		   // it either way.
		   versionLabel = null;
	   }

	   //Flying Parrot
	   FlyingParrot = SECore.CREATE_GAME_WINDOW("FlyingParrot", new CSEImage(CSETexture.Get("graphics/parrot_flying.png"), 80, 60, true), true);
	   FlyingParrot.SetBounds(100, 415, 160, 120);
	   FlyingParrot.SetAnimation(true, true);

	   // Cleared before the parrot is set up because StopParrot and ChangeParrotDirection use it
	   // to choose menu flight targets and to leave out the smash hotspot.
	   FeatureActive = false;
	   CSEShape ParrotPath = new CSEShape();
	   SECore.fSegment ParrotSegment = new SECore.fSegment();
	   ParrotSegment.Start.x = 125 + SECore.RANDOM(450.0F);
	   ParrotSegment.Start.y = 587;
	   ParrotSegment.End.x = 460 + SECore.RANDOM(215.0F);
	   ParrotSegment.End.y = 274;
	   // The bird is flipped when its first flight heads right, the same rule
	   // ChangeParrotDirection uses.
	   if ( ParrotSegment.Start.x < ParrotSegment.End.x )
		   FlyingParrot.Flip_X();
	   ParrotPath.AddSegment(ParrotSegment);
	   FlyingParrot.SetTrajectory( ParrotPath, false );
	   FlyingParrot.SetAnimationSpeed( 0.25F );
	   FlyingParrot.SetTrajectorySpeed( 0.0125F );
	   FlyingParrot.SetOnTrajectoryStep(new SECore.CSEEvent() {
		   @Override
		   public void Process() {
			   StopParrot();
		   }
	   });
	   FlyingParrot.SetOnPaint(new SECore.CSEEvent() {
		   @Override
		   public void Process() {
			   PlayPrettyBirdSound();
		   }
	   });

	   SECore.AdoptChild(playButton, true);
	   SECore.AdoptChild(optionsButton, true);
	   SECore.AdoptChild(highScoresButton, true);
	   SECore.AdoptChild(helpButton, true);
	   SECore.AdoptChild(paytableButton, true);

	   splashBtn = SECore.CREATE_GAME_WINDOW("splashBtn", new CSEButton(CSETexture.Get("graphics/gamewarningbtn.png")), true);

	   splashBtn.SetMousedownID(0);
	   splashBtn.SetMouseoverID(0);

	   splashBtn.SetBoundsRect(ItemSize.gamewarningscreenTrigger.x1, ItemSize.gamewarningscreenTrigger.y1, ItemSize.gamewarningscreenTrigger.x2, ItemSize.gamewarningscreenTrigger.y2);
	   splashBtn.SetonClick(new SECore.CSEEvent() {
		   @Override
		   public void Process() { ShowSplash2();}
	   });

	   //Pause Dialog
	   PauseDialog = SECore.CREATE_GAME_WINDOW("PauseDialog", new CSEDialog(), true);
	   PauseDialog.SetBounds(200, 250, 400, 100);

	   PauseBack = SECore.CREATE_GAME_WINDOW("PauseBack", new CSEImage(), true);
	   PauseBack.SetBounds(0, 0, 400, 100);
	   PauseBack.SetColor(1.0F,1.0F,1.0F,1.0F);
	   PauseBack.SetBackgroundRect(new TRect(200, 250, 600, 350));
	   PauseBack.SetBackgroundColor(0.6F,0.0F,0.0F,0.0F);

	   PauseLabel = SECore.CREATE_GAME_WINDOW("PauseLabel", new CSELabel(), true);
	   PauseLabel.SetFont(VerdanaMed, 48);
	   PauseLabel.SetBounds(0, 0, 400, 60);
	   PauseLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
	   PauseLabel.SetCaption(SECore.GET_STRING("pauseTitle"));
	   PauseLabel.SetColor(1.0F,1.0F,1.0F,1.0F);
	   PauseLabel.SetCaptionAutoFormat(false);

	   PauseText = SECore.CREATE_GAME_WINDOW("PauseText", new CSELabel(), true);
	   PauseText.SetFont(VerdanaMed, 24);
	   PauseText.SetBounds(0, 50, 400, 50);
	   PauseText.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
	   PauseText.SetCaption(SECore.GET_STRING("pauseText"));
	   PauseText.SetColor(1.0F,1.0F,1.0F,1.0F);
	   PauseText.SetCaptionAutoFormat(false);

	   PauseBack.AdoptChild(PauseLabel);
	   PauseBack.AdoptChild(PauseText);
	   PauseDialog.AdoptChild(PauseBack);
	   PauseDialog.Disable();


	   ShowMainMenu();

	   // A startup SlicedDialog still on screen is kept in front of the new menu.
	   if ( SECore.IsChild(SlicedDialog) )
		   SlicedDialog.BringToFront();
	}

    /**
     * Leaves a game for the menu: banks pending winnings, ends any feature without its closing
     * screen, stops music, sounds and queued global events, and destroys every top-level window
     * except the gamble dialogs, paytable, reel set and global timer, which are kept for the next
     * game. GameTimer and JackpotLabel are dropped, and InitializeMainMenu builds a fresh menu.
     */
    void ReturnToMainMenu(){
    	TPlatform.GetInstance().SetOnSwipeFromRight(null);

	    if ( FeatureActive )
	    {
		   // Running average of spins per feature; FeaturesPlayed already includes the current feature
		   AverageFeatureSpins[CurrentPlayerID] = ( AverageFeatureSpins[CurrentPlayerID] * (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins ) / FeaturesPlayed[CurrentPlayerID];
	    }

	    // Banked before FeatureActive is cleared, so winnings from an interrupted feature count
	    // too.
	    Score[CurrentPlayerID] += Winnings.value;
	    SessionWins[CurrentPlayerID] += Winnings.value;
	    Winnings.value = 0;

	    FeatureActive = false;

	    // Queued global events, such as a pending game timer restart, are dropped so none of them
	    // fires into the torn-down game.
	    SECore.EmptyGlobalEvents();
	    SESound.StopAllMusic();
	    SESound.StopAllSounds();

	    // The gamble dialogs survive RemoveWindow, so they are only disabled here.
	    RouletteDialog.Disable();
	    DoubleUpDialog.Disable();

	    // Remove the child windows of the screen
	    CSEWindowSpider Spider = new CSEWindowSpider();
	    Spider.Caller = TPlatform.GetInstance().GetWindowManager().GetScreen();
	    Spider.OnProcess = new SECore.CSEWindowEvent() {
		    @Override
		    public void Process(TWindow window, Object caller) {
			    RemoveWindow(window, caller);
		    }
	    };
	    TPlatform.GetInstance().GetWindowManager().GetScreen().ForEachChild (Spider, false);

	    reelSet.Disable();

	    FeatureActive = false;
	    validPaylineCount = 0;

	    GameTimer      = null;
	    JackpotLabel   = null;

	    InitializeMainMenu();
    }

    /**
     * Starts menu music and MainMenuTimer, whose tick rotates idle screens, and fades the menu in
     * over 2000. The rules dialog fields are cleared because the earlier windows are gone.
     */
    void ShowMainMenu()
    {
		String menuMusic = "music/song1.ogg";
		SESound.StopAllSounds();

		SESound.PlayMusic(menuMusic);

		MainMenuTimer = new CSETimer();
		SECore.CSEEvent TempEvent = new SECore.CSEEvent() {
			@Override
			public void Process() { MainMenuTimerTick(); }
		};
		MainMenuTimer.SetOnTickEvent(TempEvent);
		SECore.AdoptChild(MainMenuTimer);

		CSEDialog MenuFadeIn = new CSEDialog();
		MenuFadeIn.SetBounds(0, 0, 800, 600);
		SECore.AdoptChild(MenuFadeIn);
		MenuFadeIn.FadeBackground(0, 1);
		MenuFadeIn.SetAutoExpireInterval(2000);

		StartupSlices = false;
		RulesDialog = null; FreeGamesRules = null;
	}

	//Event that plays the second part of the roulette number announcement
    public static class PlayNextSoundPart extends SECore.CSEEvent
    {
		/**
		 * Reaches the game through the static m, so it needs the constructor to have run.
		 */
		@Override
		public void Process() {
			SlotsGame.m.mPlayNextSoundPart();
		}
    };
    
	/**
	 * Builds the paytable as a disabled modal dialog over the current reelSet, so it must run
	 * again whenever InitializeReelSet replaces the reel set. PaytableClick slides it in; a click
	 * on the paytable calls RemovePaytable and the hotspot at x 243–391, y 526–562 opens the
	 * free-games rules.
	 */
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
		PaytableDialog.SetBecomeOpaque(true);
		PaytableDialog.SetBounds(0, -600, 800, 600);
		PaytableDialog.SetPopupSpeed(35);
		PaytableDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		PaytableDialog.SetModal(true);
				
		// Symbols 5 and 8 are placed at the top, 0, 2, 4 and 7 in a right column and 9–12 in a
		// left column.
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
		
		PaytableDialog.AdoptChild(Paytable);
		Paytable.Enable();
		
		PaytableDialog.Disable();		
		
		CSEImage emptyImage = new CSEImage();
		PaytableDialog.AdoptChild(emptyImage);
		emptyImage.SetBoundsRect(243, 526, 391, 562);
		TRect rulesRect = new TRect(0,0,148,36); 
		emptyImage.AddHotspot(rulesRect, new SECore.CSEEvent() { @Override
		public void Process() { FreeGamesRulesClick(); }});
		
		Paytable.SetOnClickEvent(new SECore.CSEEvent() { @Override
		public void Process() { RemovePaytable(); }});
	}

	/**
	 * Sets up the card gamble in a disabled slide-down dialog and reads its saved results. The
	 * data file opened here stays open in scoreFile for InitializeRoulette to read the rest and
	 * close; with no file, scoreFile is null and the defaults stay.
	 */
	void InitializeDoubleUp()
	{
		//Set up the DoubleUp Dialog
		DoubleUpDialog = new CSEDialog();
		DoubleUpDialog.SetBecomeOpaque(true);
		DoubleUpDialog.SetBounds(0, -600, 800, 600);
		DoubleUpDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		DoubleUpDialog.SetPopupSpeed(35);
		DoubleUpDialog.Disable();
		
		DoubleUp =  new CSEDouble();
	    DoubleUp.SetBackgroundImage(CSETexture.Get("graphics/doubleback.jpg"));
	    DoubleUp.SetTurnHeartsImage(CSETexture.Get("graphics/turn_hearts.png"),ItemSize.DOUBLEUP_CARD_WIDTH,ItemSize.DOUBLEUP_CARD_HEIGHT);
	    DoubleUp.SetTurnDiamondsImage(CSETexture.Get("graphics/turn_diamonds.png"),ItemSize.DOUBLEUP_CARD_WIDTH,ItemSize.DOUBLEUP_CARD_HEIGHT);
	    DoubleUp.SetTurnClubsImage(CSETexture.Get("graphics/turn_clubs.png"),ItemSize.DOUBLEUP_CARD_WIDTH,ItemSize.DOUBLEUP_CARD_HEIGHT);
	    DoubleUp.SetTurnSpadesImage(CSETexture.Get("graphics/turn_spades.png"),ItemSize.DOUBLEUP_CARD_WIDTH,ItemSize.DOUBLEUP_CARD_HEIGHT);
	    DoubleUp.SetHistoryImage(CSETexture.Get("graphics/history.png"),ItemSize.DOUBLEUP_HISTORY_WIDTH,ItemSize.DOUBLEUP_HISTORY_HEIGHT);
	    DoubleUp.SetNoHistoryImage(CSETexture.Get("graphics/card_small.png"));
	    DoubleUp.SetDisplayRect(new TRect(306, 158, 496, 439));
	    DoubleUp.SetColorWinPosition(new TPoint(15, 50));
	    DoubleUp.SetSuitWinPosition(new TPoint(593, 50));
	    DoubleUp.SetExitImage(new CSETexture(), ItemSize.DOUBLEUP_EXIT_WIDTH, 0);
		DoubleUp.SetFont(VerdanaMed, 32.0f);
		
		DoubleUp.SetOnDisableEvent(new SECore.CSEEvent() { @Override
		public void Process() { DisableDoubleUp(); }});
	
		//Track double-up wins and losses
		DoubleUp.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID], DoubleupsLost[CurrentPlayerID]);
		
		//Set the locations of sounds
		DoubleUp.SetSounds("sounds/doubleupwon.ogg", "sounds/doubleuplost.ogg", 
							"sounds/buttonpress.ogg", "sounds/chip15.ogg");
		
		//Read the saved double-up results
		try {
		    // openFileInput throws when no data file exists yet, for example on first run, and the
		    // catch then nulls scoreFile.
		    scoreFile = new DataInputStream(AppView.GetInstance().getContext().openFileInput(ItemSize.DATA_FILE));
		    DoubleUp.LoadResultsFromFile(scoreFile);
		} catch (Exception e) { scoreFile = null; }
		
		SECore.AdoptChild(DoubleUpDialog);
		DoubleUpDialog.AdoptChild(DoubleUp);
		DoubleUpDialog.Disable();
	}	
	
	/**
	 * Second half of a two-part number: 34 plays 4.ogg and 27 plays 7.ogg.
	 */
	void mPlayNextSoundPart() {
		if (Roulette.GetLastNumber() > 30)
			SESound.PlaySoundFX("sounds/voice/" + (Roulette.GetLastNumber()-30) + ".ogg");
		else if (Roulette.GetLastNumber() > 20)
			SESound.PlaySoundFX("sounds/voice/" + (Roulette.GetLastNumber()-20) + ".ogg");
	}
	
	/**
	 * Announces the roulette result: numbers up to 20 have their own file; 21–29 play 20.ogg and
	 * then, 650 later, the units through PlayNextSoundPart; 30 plays 30.ogg alone; above 30 plays
	 * 30.ogg and then the remainder, so 34 gives 30.ogg and then 4.ogg.
	 */
	void PlayRouletteSounds()
	{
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
	
	/**
	 * Sets up the roulette gamble and reads the rest of the data file. Roulette's block must load
	 * successfully for the statistics to be read; they are then read in SaveGameData's order,
	 * JollyJackpot last. Roulette gets the same DoubleupsWon and DoubleupsLost holders as
	 * DoubleUp, so both gambles add to one pair of counters.
	 */
	void InitializeRoulette()
	{
		//Set up the Roulette Dialog
		Roulette = new CSERealRoulette();
		Roulette.SetBounds(0,0,800,600);
		Roulette.SetOnSpinEnd(new SECore.CSEEvent() { @Override
		public void Process() { PlayRouletteSounds(); }});
		Roulette.SetFont(VerdanaMed);
		Roulette.SetBigFont(VerdanaBig);
		
		Roulette.SetOnDisableEvent(new SECore.CSEEvent() { @Override
		public void Process() { DisableRoulette(); }});
		
		//Set roulette tracking variables and files
		Roulette.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID], DoubleupsLost[CurrentPlayerID]);
	    if (scoreFile != null)
	    {
	    	try {
	    		// A false result skips every statistic below, leaving the field defaults.
	    		if (Roulette.LoadResultsFromFile(scoreFile))
	    		{
	    			//Read game stats
	    			for (int i = 0; i < GamesPlayed.length; ++i) GamesPlayed[i] = scoreFile.readLong();
	    			for (int i = 0; i < FeaturesPlayed.length; ++i) FeaturesPlayed[i] = scoreFile.readLong();
	    			for (int i = 0; i < AverageFeatureSpins.length; ++i) AverageFeatureSpins[i] = scoreFile.readLong();			    			
	    			for (int i = 0; i < LastFeatureSpins.length; ++i) LastFeatureSpins[i] = scoreFile.readLong();
	    			for (int i = 0; i < HistoricalWin.length; ++i) HistoricalWin[i] = scoreFile.readFloat();
	    			
	    			//Double-Up data
	    			for (int i = 0; i < DoubleupsWon.length; ++i) DoubleupsWon[i].value = scoreFile.readLong();
	    			// Values go into the existing LongPtr objects rather than new ones, so the
	    			// references already handed to DoubleUp and Roulette stay live.
	    			for (int i = 0; i < DoubleupsLost.length; ++i) DoubleupsLost[i].value = scoreFile.readLong();
	    			
	    			//Largest win trackers
	    			for (int i = 0; i < LargestWin.length; ++i) LargestWin[i] = scoreFile.readFloat();
	    			for (int i = 0; i < LargestFeatureWin.length; ++i) LargestFeatureWin[i] = scoreFile.readFloat();
	    			
	    			//Bet amount trackers
	    			for (int i = 0; i < BetAmount.length; ++i) BetAmount[i] = scoreFile.readFloat();
	    			
	    			//Jolly Jackpot current value
	    			JollyJackpot = scoreFile.readFloat();
	    		}
				// Reached after the reads succeed or the roulette block returns false; an
				// exception jumps straight to the empty catch, leaving the fields not yet read at
				// their earlier values.
				scoreFile.close();
			} catch (Exception e) { }
	    }
		    
		RouletteDialog = new CSEDialog();
		RouletteDialog.SetBecomeOpaque(true);
		RouletteDialog.SetBounds(0, -600, 800, 600);	
		RouletteDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		RouletteDialog.SetPopupSpeed(35);
		
		SECore.AdoptChild(RouletteDialog);
		RouletteDialog.AdoptChild(Roulette);
		RouletteDialog.Disable();
	}

	/**
	 * Switches from menu to game: swaps the background, removes menu-only windows, resets game
	 * flags and pending winnings, then builds the game in a fixed order. LoadGameScreen and
	 * InitializeGameLabels make orphan windows that InitializeGameMenu adopts; InitializeReelSet
	 * replaces the loading-time reel set, so the black beard reel, paytable and payline buttons
	 * come after it.
	 */
	void ShowGameScreen()
	{
		SESound.StopMusic("music/song1.ogg");
		
		//Set the game background
	    background.SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));
		background.SetBounds(0, 0, 800, 600);
		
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
		
		LoadGameScreen();

		InitializeGameLabels();	
		InitializeGameMenu();
		InitializeReelSet();
		InitializeBlackBeardsBonusReel();
		InitializePaytable();
		
		//Register the Paylines		
		InitializePaylineButtons();
			
		// A fade-in of 2000 covers the freshly built screen.
		CSEDialog GameFadeIn = new CSEDialog();
		GameFadeIn.SetBounds(0, 0, 800, 600);
		SECore.AdoptChild(GameFadeIn);
		
		GameFadeIn.FadeBackground(0.00f, 1.00f);		
		GameFadeIn.SetAutoExpireInterval(2000);
		
		//Options dialog click listener
		background.AddHotspot(new TRect(0,0,100,100), new SECore.CSEEvent() { @Override
		public void Process() { OptionsClick(); }});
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
			// Slides in from x -620 to 90 and expires after 5000; a global event registered for
			// the same 5000 restarts GameTimer, which stays stopped while it shows.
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
			// Amounts above one million get a smaller font to fit the same box.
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
			public void Process() { mActivateTheGameTimer(); } }, 5000, false);			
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
			// The loan is ten bets, e.g. 50 credits at a bet of 5, and the bank balance drops by
			// the same amount; it is only given when Score is exactly 0.
			Score[CurrentPlayerID] = 10.0f * BetAmount[CurrentPlayerID];
			BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID];
		}
	}

	/**
	 * Main game loop, run on each GameTimer tick. The branches are exclusive and checked in order:
	 * start a pending feature; count RemainingSpins up to TargetSpins; wait while the wild reels
	 * dialog is out; otherwise handle the feature intro timeout, the jackpot, the ship bonus, and
	 * then the ordinary duties: jackpot reel autostop, feature end, labels, win counter, payline
	 * cycling, button re-enabling with autoplay, and the feature wrap-up.
	 */
	void GameTimerTick() {
				if (ActivateFeature) {
					InitializeFeature();
				} else if (FeatureActive && RemainingSpins < TargetSpins) {
					if (PlayBell) {
						PlayBell = false;
						SESound.PlaySoundFX("sounds/bell.ogg");
					}
					// Extra spins count up by 0.1 per tick, so going from 4 to 14 takes 100 ticks;
					// the bell plays once per count-up, and TargetSpins returns to -1, which the
					// feature-end check below requires.
					RemainingSpins += 0.1F;
					FreeGamesLabel.SetCaption(Integer.toString((int)RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
					if (RemainingSpins >= TargetSpins) {
						TargetSpins = -1;
						PlayBell = true;
					}
				} else if (FeatureActive && ReelsWild && !ReelsWildPlaced && ReelsWildDialog != null) {
					// nothing to do while the reels wild dialog is shown
				}  else {
					UpdateStats();
					if (featureStarted != 0) {
						if (SECore.IsChild(FeatureFX)) {
							// While the intro fireworks run, featureStarted is held at now − 1900
							// ms, so FeatureScreenClick follows about 100 ms after they finish
							// instead of a full 2000 ms.
							featureStarted = TPlatform.GetInstance().Timer() - 2000 + 100;
						} else if ((TPlatform.GetInstance().Timer() - featureStarted ) >= 2000) {
							FeatureScreenClick();
						}
					} // if feature complete screen is required to be shown/needs to progress, do it
					else if (jackpotStarted != 0) {
						if (SECore.IsChild(JackpotScreen)) {
							if (SECore.IsChild(FeatureFX)) {
								// The same hold-back for the jackpot screen; once its fireworks
								// are gone its first hotspot, JackpotScreenClick, is fired as if
								// tapped.
								jackpotStarted = TPlatform.GetInstance().Timer();
							} else {
							    JackpotScreen.GetOnHotspot(0).Process();
							}
						} else if ((TPlatform.GetInstance().Timer() - jackpotStarted ) >= 1000) {
							SESound.PlayMusic("music/featuremusic.ogg");
							SESound.StopMusic("music/jackpot-ship-bonus-loop3.ogg");
							reelSet.SetSpinSpeed(45.0F);
							reelSet.SetBouncebackSpeed(3.0F);
							reelSet.RemoveSymbol(14);
							reelSet.RandomizeReels();
							for (int i = 0; i < reelSet.GetReelCount(); i++) {
								StopJackpot[i].Disable();
							}
							jackpotStarted = 0;
							CanEnable = true;
							return;
						}
					} // if jackpot needs to be shown/needs to progress, same
					else if ((ShipBonusScreen != null) && (shipBonusStarted != 0)) {
						// The ship bonus amount is shown at once, and DisableShipBonus closes the
						// bonus 4000 ms after the last digit appeared.
						WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
						if ((TPlatform.GetInstance().Timer() - shipBonusStarted ) >= 4000) {
							WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
							DisableShipBonus();
						}
					} // if ship bonus needs to end/handle
					else {
						if (FeatureActive && (JackpotBonus)) {
							// After the feature timeout without activity, stop the first enabled jackpot reel
							if ((SECore.GetTimeSinceLastActivity() > (FeatureTimerInterval[CurrentPlayerID] * 1000)) && !AutoplayFeature) {
								SECore.ResetActivityTimer();
								for (int i = 0; i < reelSet.GetReelCount(); i++)
									if (StopJackpot[i].IsEnabled()) {
										StopJackpot[i].GetonClick().Process();
										break;
									}
								AutoplayFeature = true;
							} // If in autoplay mode
							else if ((SECore.GetTimeSinceLastActivity() > ((3.0F + SECore.RANDOM(5.0F)) * 1000.0F)) && AutoplayFeature) {
								// In autoplay the next reel stops after 3 plus SECore.RANDOM(5)
								// seconds of no input.
								SECore.ResetActivityTimer();
								for (int i = 0; i < reelSet.GetReelCount(); i++)
									if (StopJackpot[i].IsEnabled()) {
										StopJackpot[i].GetonClick().Process();
										break;
									}
								AutoplayFeature = true;
							}
						}

						// Free spins are over when none are left, no count-up is pending, the
						// reels are idle and settled and no jackpot runs; FeatureStep 2 then waits
						// for the win counter before DeactivateFeature.
						if (FeatureActive && ((int) RemainingSpins <= 0) && (TargetSpins == -1) && (FeatureStep < 2) && !reelSet.Running() && CanEnable && !JackpotBonus) {
							// If the feature's over, stop the autoplay
							if (validPaylineCount != 0)
								PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
							FeatureStep = 2;
						}
						// The bet and free-spin labels are refreshed every tick, picking up
						// changes made from callbacks.
						BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
						// Change free spins remaining counter if feature active
						if (FeatureActive && (FeatureStep < 2)) {
							FreeGamesLabel.SetCaption((int) RemainingSpins + " " + SECore.GET_STRING("freeGames"));
							JackpotLabel.SetCaption(JollyJackpot);
						}
						PrevWinnings = Winnings.value;
						// With the counter on, winnings tick up toward the target; with it off, or
						// at zero, they show at once.
						if (winCounterOn[CurrentPlayerID] && (Winnings.value != 0)) {
							WinningsCounter.SetTargetValue(Winnings.value);
						} else {
							WinningsCounter.SetCurrentValue(Winnings.value);
						}
						// With more than one winning line, moves to the next one every 3000 ms,
						// shifting the animation and the flashing button; pirate symbols (13) the
						// payline animates get the pirate overlay instead.
						if ((validPaylineCount != 0) && (FeatureStep < 2) && ((TPlatform.GetInstance().Timer()  - paylineFlashTime) > 3000) && (validPaylineCount > 1)) {
							reelSet.StopPaylineAnimation(validPaylines[currentPayline]);
							PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
							currentPayline = (currentPayline + 1) % validPaylineCount;
							reelSet.AnimatePayline(validPaylines[currentPayline]);
							TRect pirateCenter = new TRect(33, 0, 85, 150);

							// Replace animated pirate symbols with the pirate overlay
							for(int reelID = 0;reelID < reelSet.GetReelCount();reelID++) {
								for(int i = 0;i < reelSet.GetVisibleSymbols();i++) {
									if(reelSet.GetSymbolID(reelID, i) == 13 && reelSet.IsReelItemAnimated(reelID, i)) {
										reelSet.GetSymbolOrigin(reelID, i);
										reelSet.DeleteOverlay(reelID, i, true);
										reelSet.AddOverlay(reelID, i, PirateOverlay, pirateCenter, 0.2F, true, null, true);
										reelSet.SetReelItemAnimation(reelID, i, false);

									}
								}
							}

							PaylineButtons[validPaylines[currentPayline]].SetFlashing(true);
							paylineFlashTime = TPlatform.GetInstance().Timer();
						}
						// Buttons come back only after a spin has settled, which PaylineCheck and
						// the jackpot paths signal through CanEnable.
						if (CanEnable && !spinButton.IsActive() && (FeatureStep < 2) && !reelSet.Running()) {
							//Re-enable buttons if autoplay active, otherwise enable the usual way
							if (AutoPlay) {
								// Autoplay waits in two steps: the first eligible tick stamps
								// AutoClickStart, and a later tick spins once the pause has
								// passed, 200 ms in ultra-fast mode, 500 ms otherwise, or 100000
								// ms while the win counter is still counting.
								if (AutoClick) {
									long Interval;
									if (ultraFastMode[CurrentPlayerID])
										Interval = 200;
									else if (winCounterOn[CurrentPlayerID]) {
										if (WinningsCounter.GetTargetValue() != WinningsCounter.GetCurrentValue())
											Interval = 100000;
										else
											Interval = 500;
									} else
										Interval = 500;
									if ((TPlatform.GetInstance().Timer() - AutoClickStart) > Interval) {
										EnableButtons();
										SpinClick();
									}
								} else {
									AutoClick = true;
									AutoClickStart = TPlatform.GetInstance().Timer();
								}
							}
							else {
								EnableButtons();
								CanEnable = false;
							}
						}
						// The wrap-up waits until the counter shows the full feature total, and
						// high scores are then checked against that total.
						if ((FeatureStep == 2) && (WinningsCounter.GetTargetValue() == WinningsCounter.GetCurrentValue())) {
							SESound.StopAllMusic();
							DeactivateFeature();
							if ((Winnings.value > 0) && !FeatureActive) {
								gambleButton.SetActive();
								rouletteButton.SetActive();
							}
							// Prompt for highscore name
							if ((Winnings.value > 500000) && (Winnings.value > PlayerHighScores[0])) {
								TriggerNewHighscoreDialog();
							}
							// If within the top 10
							if ((Winnings.value >= PlayerHighScores[9])) {
								UpdateHighScores();
							}
						}
					}
				}
	}

	/**
	 * Resets the credits position for the next showing and restarts the idle clock, so
	 * MainMenuTimerTick waits a full minute before rotating again.
	 */
	void HideCreditsScreen() {
		CurrentCategory = 0;
		CurrentName = 0;
		CreditsScreen.PopOut();
		CreditsScreen.FadeBackground(0.5F, 1);
		CreditsScreen = null;
		SECore.DestroyGameWindow(CreditsTimer);
		CreditsTimer = null;
		SECore.ResetActivityTimer();
	}

	/**
	 * Menu loop: after 60000 ms without input it rotates idle screens, showing the high scores
	 * when nothing is open, switching from high scores to credits, and on the last credits page
	 * just restarting the clock. The second check closes the credits after their last page.
	 */
	void MainMenuTimerTick() {
		UpdateStats();
		if (SECore.GetTimeSinceLastActivity() >= 60000) {
			if (SECore.IsChild(HighScores) || SECore.IsChild(CreditsScreen) || SECore.IsChild(OptionsScreen) || SECore.IsChild(RulesDialog)) {
				// check to make sure is not on last credits screen before transitioning
				if (!SECore.IsChild(CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog)) {
					HideHighScores();
					CreditsClick();
					SECore.ResetActivityTimer();
					return;
				} else if ((CurrentCategory == (CategoryCount - 1)) && (CurrentName == NamesCount[CurrentCategory])) {
					SECore.ResetActivityTimer();
					return;
				}
			} else {
				ShowHighScores();
				SECore.ResetActivityTimer();
				return;
			}
		}
		// Credits are closed on the last category once CurrentName reaches a multiple of 15 past
		// its last slot, counted as ShowCreditsName does, and a second has passed. A page size of
		// 15 names is implied.
		if ((CurrentCategory == (CategoryCount - 1)) && (CurrentName >= NamesCount[CurrentCategory] + (NamesCount[CurrentCategory] - 2)/14) && ((CurrentName % 15) == 0) &&
				(SECore.GetTimeSinceLastActivity() >= 1000)) {
			HideCreditsScreen();
		}
	}

	// Actions for main menu button presses
	// Play Button
	void PlayClick() {
		// Destroys the menu buttons and timer at once, so nothing on the menu reacts during the
		// fade, and builds the game screen when the fade finishes.
		SECore.DestroyGameWindow(playButton);
		playButton = null;
		SECore.DestroyGameWindow(optionsButton);
		optionsButton = null;
		SECore.DestroyGameWindow(highScoresButton);
		highScoresButton = null;
		SECore.DestroyGameWindow(helpButton);
		helpButton = null;
		SECore.DestroyGameWindow(paytableButton);
		paytableButton = null;
		SECore.DestroyGameWindow(MainMenuTimer);
		MainMenuTimer = null;
		SESound.PlaySoundFX(MenuClickSound);
		CSEScreenFade menuFade = new CSEScreenFade();
		menuFade.SetFadeSpeed(0.033F);
		menuFade.SetOnFadeFinish(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ShowGameScreen();
			}
		});
		SECore.AdoptChild(menuFade);
	} // END PlayClick

	// Actions for Exit Game dialog
	// Continue Game Button in Exit Game Dialog
	void ContinueGame()
	{
		// The reference is dropped right away; the dialog was set to auto-delete in ExitClick.
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		ExitGameDialog.FadeBackground(0.5F, 1);
		ExitGameDialog = null;
	}

	// Quit to menu Button in Exit Game Dialog
	void QuitToMenu() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		// ReturnToMainMenu runs only when the dialog's out-transition ends, so the menu is built
		// after it has left.
		ExitGameDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ReturnToMainMenu();
			}
		});
		ExitGameDialog.SetFadeSpeed(0.02F);
		ExitGameDialog.FadeBackground(0.5F, 1);
		ExitGameDialog = null;
	}

	// Click handler to show exit dialog
	void ExitClick() {
		// Opens the exit dialog once; another back key or quit press while it shows does nothing.
		// Quit-to-menu is only added in a game, when MainMenuTimer is not a child; continue and
		// quit-app are always there.
		if (!SECore.IsChild(ExitGameDialog)) {

			CSEImage dialogBack;

			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			ExitGameDialog = new CSEDialog(true);
			// Starts left of the screen at x -382 and slides in to x 209.
			ExitGameDialog.SetBounds(-382, 107, 382, 385);
			ExitGameDialog.SetBorder(10, 10);
			ExitGameDialog.SetModal(true);
			ExitGameDialog.SetAutoDelete();
			SECore.AdoptChild(ExitGameDialog);
			dialogBack = new CSEImage(CSETexture.Get("graphics/quitscreen.png"));
			dialogBack.SetBounds(0, 0, 382, 385);
			dialogBack.SetShadow(true);
			CSEButton quitToMenu = null;
			if (!SECore.IsChild(MainMenuTimer)) {
				quitToMenu = new CSEButton(CSETexture.Get("graphics/quittomenu.png"));
				quitToMenu.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
				quitToMenu.SetNormalID(0);
				quitToMenu.SetDisabledID(0);
				quitToMenu.SetMouseoverID(0);
				quitToMenu.SetMousedownID(1);
				quitToMenu.SetBounds(70, 133, 250, 84);
				quitToMenu.SetonClick(new SECore.CSEEvent() {
					@Override
					public void Process() {
						QuitToMenu();
					}
				});
			}
			CSEButton continueGame = new CSEButton(CSETexture.Get("graphics/continuegame.png"));
			continueGame.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
			continueGame.SetNormalID(0);
			continueGame.SetDisabledID(0);
			continueGame.SetMouseoverID(0);
			continueGame.SetMousedownID(1);
			continueGame.SetBounds(70, 50, 250, 84);
			continueGame.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					ContinueGame();
				}
			});
			CSEButton terminateGame = new CSEButton(CSETexture.Get("graphics/quitgame.png"));
			terminateGame.GetImageSet().SetPatternHeight(ItemSize.EXIT_MENU_BUTTON_HEIGHT);
			terminateGame.SetNormalID(0);
			terminateGame.SetMouseoverID(0);
			terminateGame.SetMousedownID(1);
			terminateGame.SetDisabledID(2);
			terminateGame.SetBounds(70, 215, 250, 84);
			terminateGame.SetonClick(new SECore.CSEEvent() {
				@Override
				public void Process() {
					ExitGame();
				}
			});
			ExitGameDialog.AdoptChild(dialogBack);
			if (!SECore.IsChild(MainMenuTimer)) {
				ExitGameDialog.AdoptChild(quitToMenu);
			}
			ExitGameDialog.AdoptChild(continueGame);
			ExitGameDialog.AdoptChild(terminateGame);
			ExitGameDialog.SetPopupSpeed( 27);
			ExitGameDialog.SetTargetCoordinate(209);
			ExitGameDialog.FadeIn();
			ExitGameDialog.PopIn();
			ExitGameDialog.FadeBackground();
		}
	}

	// Click handler to show options screen
	void OptionsClick() {
		// Builds the options dialog from scratch on every open; SetOptionScreenValues loads the
		// current player's values into the new controls, and HideOptionsScreen saves them on
		// close.
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		OptionsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("OptionsBackground", new CSEImage(CSETexture.Get("graphics/options.png")));
		OptionsBackground.SetBounds(0, 0, 800, 591);
		OptionsBackground.SetShadow();
		CSETexture checkBox = CSETexture.Get("graphics/optionscheckbox.png");
		WinCounterOn = new CSECheckBox();
		WinCounterOn.SetCheckBoxImage(checkBox,0, 0);
		WinCounterOn.SetBounds(28, 324, 71, 71);
		WinCounterOn.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				WinCounterOnClick();
			}
		});
		Play5Reel = new CSECheckBox();
		Play5Reel.SetCheckBoxImage(checkBox,0, 0);
		Play5Reel.SetBounds(28, 408, 71, 71);
		Play5Reel.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				Play5ReelClick();
			}
		});
		Play6Reel = new CSECheckBox();
		Play6Reel.SetCheckBoxImage(checkBox,0, 0);
		Play6Reel.SetBounds(402, 408, 71, 71);
		Play6Reel.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				Play6ReelClick();
			}
		});
		LowPayout = new CSECheckBox();
		LowPayout.SetCheckBoxImage(checkBox,0, 0);
		LowPayout.SetBounds(28, 242, 71, 71);
		LowPayout.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				LowPayoutOnClick();
			}
		});
		MediumPayout = new CSECheckBox();
		MediumPayout.SetCheckBoxImage(checkBox,0, 0);
		MediumPayout.SetBounds(234, 242, 71, 71);
		MediumPayout.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				MediumPayoutOnClick();
			}
		});
		DreamPayout = new CSECheckBox();
		DreamPayout.SetCheckBoxImage(checkBox,0, 0);
		DreamPayout.SetBounds(530, 242, 71, 71);
		DreamPayout.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				DreamPayoutOnClick();
			}
		});

		CloseOptions = new CSEButton();
		CloseOptions.SetBoundsRect(570, 479, 735, 548);
		CloseOptions.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				HideOptionsScreen();
			}
		});
		ShowStats = new CSEButton();
		ShowStats.SetBoundsRect(315, 479, 544, 548);
		ShowStats.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ShowStatsScreen();
			}
		});
		// This button runs BankMyWinsClick, moving the credits to the bank and restarting the
		// player with ten bets.
		ResetBalance = new CSEButton();
		ResetBalance.SetBoundsRect(56, 479, 287, 548);
		ResetBalance.SetonClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				BankMyWinsClick();
			}
		});
		MusicVolume = new CSESlider();
		MusicVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
		// Sliders run 0–100, the same range as the stored volumes.
		MusicVolume.SetMaxPosition(100);
		MusicVolume.SetBounds(390, 112, 345, 78);
		MusicVolume.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				MusicVolumeOnClick();
			}
		});
		SoundVolume = new CSESlider();
		SoundVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
		SoundVolume.SetMaxPosition(100);
		SoundVolume.SetBounds(390, 39, 345, 78);
		SoundVolume.SetOnClick(new SECore.CSEEvent() {
			@Override
			public void Process() {
				SoundVolumeOnClick();
			}
		});
		OptionsScreen = new CSEDialog(true);
		OptionsScreen.SetModal(true);
		OptionsScreen.SetAutoDelete();
		OptionsScreen.SetBounds(0, -591, 800, 591);
		SECore.AdoptChild(OptionsScreen);
		OptionsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		OptionsScreen.SetTargetCoordinate(5);
		OptionsScreen.SetPopupSpeed(35);
		OptionsScreen.AdoptChild(OptionsBackground);
		OptionsScreen.AdoptChild(WinCounterOn);
		OptionsScreen.AdoptChild(Play5Reel);
		OptionsScreen.AdoptChild(LowPayout);
		OptionsScreen.AdoptChild(MediumPayout);
		OptionsScreen.AdoptChild(Play6Reel);
		OptionsScreen.AdoptChild(DreamPayout);
		OptionsScreen.AdoptChild(CloseOptions);
		OptionsScreen.AdoptChild(ShowStats);
		OptionsScreen.AdoptChild(ResetBalance);
		OptionsScreen.AdoptChild(MusicVolume);
		OptionsScreen.AdoptChild(SoundVolume);
		SetOptionScreenValues();
		OptionsScreen.PopIn();
	}

	/**
	 * When the slice with index 4 bounces back, the credits start: the background darkens, a 2000
	 * ms timer begins, the fifteen name labels are added, and the first tick runs at once.
	 */
	void OnCreditsSliceLand(int ndx) {
		if (ndx == 4) {
			CreditsScreen.FadeBackground();
			CreditsTimer = new CSETimer();
			CreditsScreen.AdoptChild(CreditsTimer);
			CreditsTimer.SetInterval(2000);
			CreditsTimer.SetOnTickEvent(new SECore.CSEEvent() {
				@Override
				public void Process() {
					OnCreditsTimerTick();
				}
			});
			for (int i = 0; i < 15; i++) {
				CreditsScreen.AdoptChild(CreditsNamesLabels[i]);
			}
			CurrentCategory = 0;
			CurrentName = 0;
			OnCreditsTimerTick();
		}
	}

	/**
	 * Trajectory-step handler of the credits emitter; each step fills the next label slot.
	 */
	void ShowCreditsName(CSEEmitter emitter) {
		// Every 15th slot holds the category title; the other slots show names
		int caseNdx = CurrentName % 15;
		// A category of N entries (its title and N - 1 names) occupies N + (N - 2)/14 slots,
		// because every page of 15 slots spends its first slot on the category title and holds 14
		// names. Example: 20 entries give 20 + 1 = 21 slots.
		if (CurrentName < NamesCount[CurrentCategory] + (NamesCount[CurrentCategory] - 2)/14) {
			CreditsNamesLabels[caseNdx].Enable();
			if (caseNdx == 0) {
				CreditsNamesLabels[caseNdx].SetColor(1.0f, 1.0f, 0.0f, 0.0f);
				CreditsNamesLabels[caseNdx].SetCaption(CreditsNames[CurrentCategory][0]);
			} else {
				// Skips the title slots of earlier pages: CurrentName 16 (page 2, slot 1) shows
				// name 16 − 1 = 15, after names 1–14 on page 1 and the repeated title at slot 15.
				int nameID = CurrentName - (CurrentName / 15);
				CreditsNamesLabels[caseNdx].SetCaption(CreditsNames[CurrentCategory][nameID]);
			}
		}
		CurrentName++;
		// After the fifteenth slot of a page the emitter is left to die out and the timer slows to
		// 3000 ms, holding the page before OnCreditsTimerTick clears it.
		if (caseNdx == 14) {
			SECore.ResetActivityTimer();
			CreditsTimer.SetInterval(3000);
			CreditsEmitter.KillSlowly();
		}
	}
	
	/**
	 * Starts the next page once the previous emitter is gone: moves to the next category (wrapping
	 * to 0) when this one is done, blanks all labels and launches a fire emitter whose steps call
	 * ShowCreditsName.
	 */
	void OnCreditsTimerTick() {
		if (!SECore.IsChild(CreditsFireworks)) {
			// The next category starts once CurrentName has passed every slot of this one, title
			// slots included as ShowCreditsName counts them, and wraps back to 0 after the last
			// category.
			if (CurrentName >= NamesCount[CurrentCategory] + (NamesCount[CurrentCategory] - 2)/14) {
				CurrentName = 0;
				CurrentCategory = (CurrentCategory + 1) % CategoryCount;
			}
			for (int i = 0; i < 15; i++) {
				CreditsNamesLabels[i].Disable();
			}

			CreditsFireworks = new CSEFireworks();
			CreditsScreen.AdoptChild(CreditsFireworks);
			TVec2 fireOrigin = new TVec2(206.0f, 70.0f);
			TVec2 fireLeft = new TVec2(-206.0f, 0.0f);
			TVec2 fireRight = new TVec2(300.0f, 0.0f);
			TVec2 fireTop = new TVec2(0.0f, 0.0f);
			TVec2 fireBottom = new TVec2(0.0f, 320.0f);
			CreditsEmitter = CreditsFireworks.GenerateFire(
					fireOrigin, 
					fireLeft, 
					fireRight, 
					50.0f, 
					sparksGraphic, 
					fireTop, 
					fireBottom, 
					15);
			// set emitter params
			CreditsEmitter.SetLifetime(1000000.0f);
			CreditsEmitter.SetParticleLifetime(250.0f);
			CreditsEmitter.SetMaxParticles(0);
			CreditsEmitter.SetBurstCount(20);
			CreditsEmitter.SetPathSpeed(0.2f);
			CreditsEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent() {
				@Override
				public void Process(CSEEmitter emitter) {
					ShowCreditsName(emitter);
				}		
			});
			return;
		}
	}
	
	/**
	 * Does nothing when no credits were loaded or the screen is already open.
	 */
	void CreditsClick() {
		if (CategoryCount == 0 || SECore.IsChild(CreditsScreen)) {
			return;
		}

		CurrentCategory = 0;
		CurrentName = 0;

		CreditsScreen = new CSESlicedDialog();
		CreditsScreen.SetBounds(144, 86, 512, 427);
		CreditsScreen.SetOnSliceBouncedBack(new SECore.CSEReelEvent() {
			@Override
			public void Process(int reelID) {
				OnCreditsSliceLand(reelID);
			}
		});
		CreditsScreen.SetBorder(10.0f, 10.0f);

		SECore.AdoptChild(CreditsScreen);

		CreditsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW(
				"CreditsBackground",
				new CSEImage(CSETexture.Get("graphics/dialog.png")));
		CreditsBackground.SetBounds(0, 0, 512, 427);
		CreditsBackground.SetShadow();

		CSELabel title = new CSELabel();
		title.SetCaptionAutoFormat(false);
		title.SetCaption(SECore.GET_STRING("credits_title"));
		title.SetFont(VerdanaMed, 24);
		title.SetBounds(40, 10, 240, 28);

		for (int i=0; i<15; i++) {
			CreditsNamesLabels[i] = new CSELabel("");
			CreditsNamesLabels[i].SetFont(VerdanaMed, 22);
			// Labels sit 20 pixels apart from y 50, so slot 14 is at y 330.
			CreditsNamesLabels[i].SetBounds(50, 50 + i*20, 300, 30);
		}

		TRect area = new TRect(197, 373, 324, 406);
		CreditsBackground.RemoveHotspot(0);
		CreditsBackground.AddHotspot(area, new SECore.CSEEvent() {

			@Override
			public void Process() {
				HideCreditsScreen();		
			}
		});
		CreditsScreen.AdoptChild(CreditsBackground);
		CreditsScreen.AdoptChild(title);

		// The slice direction is chosen at random from SECore.RANDOM(8).
		CreditsScreen.SetSliceDirection(CSESlicedDialog.SliceDirection.forValue((int) SECore.RANDOM(8.0f)));
		CreditsScreen.PopIn();
		currentCreditsSlice = 0;

	}

	void HighScoresClick() {
		SESound.PlaySoundFX(MenuClickSound);
		ShowHighScores();
	}

	void HideStatsScreen() {
		StatsScreen.PopOut();
		StatsScreen.FadeBackground(0.5f, 1.0f);
		StatsScreen = null;
	}

	void HideShortcutsScreen() {
		ShortcutsScreen.PopOut();
		ShortcutsScreen.FadeOut();
		ShortcutsScreen.FadeBackground(0.5f, 1.0f);
		ShortcutsScreen = null;
	}

	/**
	 * Builds the statistics dialog while none is open: each row pairs a caption at x 30 with a
	 * value at x 300, rows 25 pixels apart and 20 more between groups.
	 */
	void ShowStatsScreen() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// While a stats dialog exists another click only plays the sound; HideStatsScreen clears
		// the field.
		if (StatsScreen == null) {
			StatsScreen = new CSEDialog(true);
			StatsScreen.SetBounds(100, -500, 600, 500);
			StatsScreen.SetTargetCoordinate(50.0f);
			StatsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			StatsScreen.SetPopupSpeed(20);
			SECore.AdoptChild(StatsScreen);
			StatsScreen.SetModal(true);
			StatsScreen.SetAutoDelete();
			
			CSEImage statsBack = new CSEImage(CSETexture.Get("graphics/dialog.png"));
			CSELabel title = new CSELabel();
			title.SetCaptionAutoFormat(false);
			title.SetCaption(SECore.GET_STRING("stats_title"));
			title.SetFont(VerdanaMed, 24);
			title.SetBounds(15, 17, 240, 28);

			StatsScreen.AdoptChild(statsBack);
			StatsScreen.AdoptChild(title);
			statsBack.SetBounds(0, 0, 600, 500);
			
			// The hotspot covers only the close button area near the bottom of the dialog.
			TRect closeArea = new TRect(230, 438, 376, 475);
			statsBack.AddHotspot(closeArea, new SECore.CSEEvent() {
				@Override
				public void Process() {
					HideStatsScreen();
				}		
			});

			CSELabel label;
			float labelTop = 60.0f;
			float labelStep = 25.0f;

			float itemLeft = 30.0f;
			float valueLeft = 300.0f;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_balance") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(BankBalance[CurrentPlayerID]);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_credits") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(Score[CurrentPlayerID]);
			labelTop += labelStep;


			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_spendings") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label.SetCaptionAutoFormat();
			label.SetCaption(SessionSpendings[CurrentPlayerID]);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_win") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(SessionWins[CurrentPlayerID]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_runtime") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			// Running time in ms split into hh:mm:ss, e.g. 3725000 ms gives 01:02:05; hours above
			// 99 simply get more digits.
			String h_s = String.valueOf((int) (SessionRunningTime[CurrentPlayerID] / (3600000)));
			String m_s = String.valueOf((int) ((SessionRunningTime[CurrentPlayerID] / (60000)) % 60));
			String s_s = String.valueOf((int) ((SessionRunningTime[CurrentPlayerID] / 1000) % 60));
			if (h_s.length() < 2) {
				h_s = "0" + h_s;
			}
			if (m_s.length() < 2) {
				m_s = "0" + m_s;
			}
			if (s_s.length() < 2) {
				s_s = "0" + s_s;
			}			
			label.SetCaption(h_s + ":" + m_s + ":" + s_s);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			labelTop += 20.0f;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_played") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption((int) GamesPlayed[CurrentPlayerID]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_features") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(FeaturesPlayed[CurrentPlayerID] + " (Av. " + AverageFeatureSpins[CurrentPlayerID] + " spins)");
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_last") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption((int) LastFeatureSpins[CurrentPlayerID]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_historical") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			// Shows PlayerHighScores[0], the top of the high score table.
			label.SetCaption(PlayerHighScores[0]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_dblwon") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption((int) DoubleupsWon[CurrentPlayerID].value);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_dbllost") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption((int) DoubleupsLost[CurrentPlayerID].value);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			labelTop += 20.0f;
			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_largest") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(LargestWin[CurrentPlayerID]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaption(SECore.GET_STRING("stats_maxfeature") + " :");
			label.SetBounds((int) itemLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);

			label = new CSELabel();
			label.SetFont(VerdanaMed, 28);
			label.SetCaptionAutoFormat();
			label.SetCaption(LargestFeatureWin[CurrentPlayerID]);
			label.SetBounds((int) valueLeft, (int) labelTop, 200, 32);
			StatsScreen.AdoptChild(label);
			labelTop += labelStep;

			StatsScreen.PopIn();
			StatsScreen.FadeBackground(1.0f, 0.25f, 0.025f);
		}
	}

	/**
	 * Built only while none is open; a tap anywhere on it closes it.
	 */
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

	/**
	 * Releases references to credits data, animations, fonts and textures after UnloadingProc has
	 * saved.
	 */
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
	
	/**
	 * Reports the new per-line bet in FreeGamesLabel after a bet click. The old bet comes in as an
	 * int, so the comparison uses its truncated value. Going from 1 to 5 on 25 lines reads "BET
	 * INCREASED TO $0.2 PER LINE, PLAYING 25 LINES".
	 */
	void UpdateBetChangedText(int oldamount)
	{
		if(BetAmount[CurrentPlayerID] != oldamount)
		{
			String caption;
			
			if(BetAmount[CurrentPlayerID] > oldamount)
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

	/**
	 * Each Bet*Click sets one fixed step of the ladder from the payline count, clamps it to the
	 * pay level's ItemSize.MaxBet and rewires the two bet buttons to the neighbouring steps; all
	 * are ignored during a feature. With 25 paylines this one gives 25 × 4 × 0.01 = 1.
	 */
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
			}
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
			// 25 × 20 × 0.01 = 5 with 25 paylines.
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 20 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}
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
			// 25 × 80 × 0.01 = 20 with 25 paylines.
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 80 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}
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
			// 25 × 400 × 0.01 = 100 with 25 paylines.
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 400 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}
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
			// 25 × 800 × 0.01 = 200 with 25 paylines.
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 800 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}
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
			// 25 × 1200 × 0.01 = 300 with 25 paylines.
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 1200 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}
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
			// 25 × 1600 × 0.01 = 400 with 25 paylines.
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 1600 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}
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
			// 25 × 2000 × 0.01 = 500 with 25 paylines, the top step; bet up then re-selects the
			// same amount.
			BetAmount[CurrentPlayerID] = reelSet.GetPaylineCount() * 2000 * 0.01f;
			//validate bet
			if(BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel])
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
			}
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

	void PaytableClick()
	{
		// Does nothing before InitializePaytable has run. Other open rule pages lose their opacity
		// so the paytable can slide down over them from y -600.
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


	
	
	/**
	 * Closes the paytable and any rules pages under it, so closing from any linked page leads
	 * straight back.
	 */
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
		// One-shot: the transition handler removes itself so the shuffle sound plays only when the
		// dialog slides in.
		DoubleUpDialog.SetOnTransitionEnd(null);
		//start sound
		SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
	}
	
	void GambleClick()
	{
		// Refused during autoplay. The counter jumps to its target first, then DoubleUp works
		// directly on the Winnings holder, so its result is what SpinClick later banks; GameTimer
		// stays stopped until UnloadGambles.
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
		// Same flow as GambleClick, with the roulette wheel playing on Winnings.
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
		// During a feature, when free spins run on autoplay anyway, the button only toggles
		// AutoplayWasDown, the state DeactivateFeature restores. Outside, it toggles AutoPlay and,
		// when turning it on with spinning allowed, spins at once; frame 1 shows the pressed
		// state.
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

	/**
	 * Transition-end handler of ReelsWildDialog: clears every visible scatter image and all
	 * overlays, marks the wild reels as placed and calls SpinClick again, which now takes the
	 * direct wild path.
	 */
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

	/**
	 * Handles the spin button: banks the last winnings and starts a new spin.
	 */	
	void SpinClick(){
      if (DoubleUpDialog.IsEnabled() || RouletteDialog.IsEnabled())
           { //a gamble dialog is open: schedule the auto-click and disable the spin button
    	      AutoClickStart = TPlatform.GetInstance().Timer()+1000; 
    	      spinButton.SetActive(false);
    	      return;
           }

      // No spin while the game loop is stopped by a modal screen or the paytable is up.
      if (!GameTimer.IsEnabled() || PaytableDialog.IsEnabled())
      {
          return;
      }

      // A spin is allowed outside a feature, while free spins remain, or during the jackpot;
      // otherwise the spin button is only switched off.
      if (!FeatureActive || (int)(RemainingSpins)>0 || JackpotBonus)
      {
    	   // A pending new-high-score banner is closed by the next spin.
    	   if (SECore.IsChild(NewHighScoreDialog)){ 
    		   NewHighScoreDialog.PopOut(); 
    		   NewHighScoreDialog.FadeOut();            
             NewHighScoreDialog = null;
    	   }else NewHighScoreDialog = null;

    	   SESound.PlaySoundFX("sounds/buttonpress.ogg");  
    	   // Any win music still playing stops.
    	   for (int i=0;i<ItemSize.WIN_MUSIC_COUNT;i++){
    		   SESound.StopMusic(WinMusic[i]);
    	   }
          if (!FeatureActive){                       //outside feature mode: clear the free games text and bank the winnings
              FreeGamesLabel.SetCaption("");
              WinningsCounter.SetCurrentValue(0.0);
              WinningsCounter.SetTargetValue(0.0);

              Score[CurrentPlayerID] += Winnings.value;
              SessionWins[CurrentPlayerID] += Winnings.value;
              SaveGameData(false, false);
              Winnings.value = 0;
          }else{
                WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue()); //fast-forward counts                  
                if(FeatureStep>=4) return;
                if (!ShipBonus && !JackpotBonus) 
               {
                   RemainingSpins -= 1;
               }
                String caption = Integer.toString((int)(RemainingSpins));
                caption += " ";
                caption += SECore.GET_STRING("freeGames");
                FreeGamesLabel.SetCaption(caption); //Update the free spins label with the new remaining spins left
          }

          while (reelSet.Running())
           {
               reelSet.Stop();
               reelSet.TerminateAnimations();
           }

          if (!FeatureActive)
          {
        	  Score[CurrentPlayerID] -= BetAmount[CurrentPlayerID];
        	  if (Score[CurrentPlayerID]<0) {
        		  SESound.PlaySoundFX("sounds/cash.ogg"); 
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
        			  RemainingSpins += 1; //give back the free game taken above
        			  FreeGamesLabel.SetCaption(Integer.toString((int)(RemainingSpins))+ " " +SECore.GET_STRING("freeGames"));
        			  return;
        		  }
        		  reelSet.SetReelItem(0, 0, 13);
        		  reelSet.SetReelItem(reelSet.GetReelCount()-1, 0, 13);
        		  for (int reelID=1;reelID<(reelSet.GetReelCount()-1);reelID++) reelSet.RandomizeReelBack(reelID);
        		  //only the inner reels spin, the outer ones stay wild
        		  for (int i=1;i<(reelSet.GetReelCount()-1);i++) {
        			  if ((int)SECore.RANDOM(8) == 1) reelSet.SetReelItem(i, (i*9)+18, 13);
        			  reelSet.Spin(i, (i*9)+18);
        		  }
        	  } else { 
        		  if (!FeatureActive) {
        			  SpinsSinceLastFeature++;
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
                       for (int i=blackBeard.GetSymbolCount()-1;i>=0;i--) //add the extra copies of each symbol at random positions
                       for(int j=0;j<ItemSize.BlackBeardExtras[i];j++) {
                           int id = (int)SECore.RANDOM(blackBeard.GetReelHeight());
                           blackBeard.SetReelItem(0,id,i);
                       }
                      
                      int spinAmount = ((reelSet.GetReelCount()-1)*9)+18;
                      if (RemainingSpins==0 && blackBeard.GetSymbolID(0,spinAmount) == 10) blackBeard.SetReelItem(0,spinAmount,0);
                      blackBeard.Spin(0,spinAmount);
                      
                    if (ReelsWild) { //with wild reels the last reel does not spin, so match the chest reel to the one before it
                        blackBeard.SetSpinSpeed((reelSet.GetSpinSpeed()*blackBeard.GetRemainingSpin(0)) / reelSet.GetRemainingSpin(reelSet.GetReelCount()-2));
                        blackBeard.SetBouncebackSpeed((reelSet.GetBouncebackSpeed()*blackBeard.GetSymbolHeight()) / reelSet.GetSymbolHeight());                         
                    }else{                          
                        blackBeard.SetSpinSpeed((reelSet.GetSpinSpeed()*blackBeard.GetRemainingSpin(0)) / reelSet.GetRemainingSpin(reelSet.GetReelCount()-1));
                        blackBeard.SetBouncebackSpeed((reelSet.GetBouncebackSpeed()*blackBeard.GetSymbolHeight()) / reelSet.GetSymbolHeight());                                               
                    }
              }                         
    		  ReelsWild = false;
    	  }     
         for (int i=0;i<reelSet.GetPaylineCount();i++) PaylineButtons[i].SetFlashing(false);
          reelSet.FullHighlight();
          coinsFound = 0;
          AutoClick = false;
          validPaylineCount = 0;
          GamesPlayed[CurrentPlayerID]++; //stats for games played
          CanEnable = false;            

      if (!FeatureActive) LastFeatureSpins[CurrentPlayerID]++; else CurrentFeatureSpins++;                    
      DisableButtons(); //disable any buttons until the reels have stopped
      gambleButton.SetActive(false);
      rouletteButton.SetActive(false);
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
        return GetSymbolPayout(5,apparitions, winnings, PaytableDialog.IsEnabled());
    }

    boolean Symbol6FeatureCallback(int apparitions, SECore.FloatPtr winnings)
    {        
        if (PaytableDialog.IsEnabled()){
          return apparitions >= ((reelCount[CurrentPlayerID]==7)?4:3);
        }else        	
           if (apparitions >= ((reelCount[CurrentPlayerID]==7)?4:3))                        
            if (FeatureActive) 
            {                  
                TargetSpins = (int)RemainingSpins+10; //ten more free spins
                FreeGamesLabel.SetCaption(Integer.toString((int)(RemainingSpins))+ " " +SECore.GET_STRING("freeGames"));
                return false;
            }else{                    
                    TargetSpins = -1;                    
                    ActivateFeature = true;
                    RemainingSpins = 10; //how many free games        
                    return true;
                }        
        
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
      if (!SECore.IsChild(FeatureFX)) 
      {        
         JackpotScreen.SetModal(false);
         CSEDialog dialog = new CSEDialog();         
         SECore.AdoptChild(dialog);
         dialog.SetBounds(0,0,800,600);
         dialog.AdoptChild(JackpotScreen);
         dialog.FadeOut();                  
         jackpotStarted = 0;
        
         reelSet.SetSpinSpeed(45);
         reelSet.SetBouncebackSpeed(3);
         reelSet.RemoveSymbol(14);
         reelSet.RandomizeReels();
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
       if (greyscaled == reelSet.GetVisibleSymbols()){
           for (int i=0;i<reelSet.GetReelCount();i++)
            if (StopJackpot[i] != null && StopJackpot[i].IsEnabled()) {
                reelSet.Stop(i);
                StopJackpot[i].Disable();
            }
       }
       if (!reelSet.Running())
           { // if the last reel has stopped!                    
               JackpotBonus = false;			  
               FlyingParrot.Enable();
			   boolean awardJackpot = true;
			   JackpotScreen=null;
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
                      JackpotScreen.SetScaling(miniScreen, maxiScreen, 36);
                      JackpotScreen.SetOnTransformationEnd(new SECore.CSEEvent(){
						@Override
						public void Process() {							
							ShowJackpotWonFX();							
						}});					
					  SESound.PlaySoundFX("sounds/fanfare_theme_race_won.ogg");                                              
                  }else{
					  SESound.PlaySoundFX("sounds/doubleuplost.ogg");
					  jackpotStarted = TPlatform.GetInstance().Timer();
				  }
				  
                  quitButton.SetActive(true);
                  autoplayButton.SetActive(true);
           }
   }
	
	void StopReel_0(){StopReel(0);}
	void StopReel_1(){StopReel(1);}
	void StopReel_2(){StopReel(2);}
	void StopReel_3(){StopReel(3);}
	void StopReel_4(){StopReel(4);}
	void StopReel_5(){StopReel(5);}

    void JackpotScreenClick()
    {
        if (SECore.IsChild(FeatureFX)) return;

        SECore.DestroyGameWindow(JackpotScreen);
        JackpotScreen = null;

        CSETexture greyscale = CSETexture.Get("graphics/jollychestgrey.jpg");
        reelSet.AddSymbol(greyscale, 0,  0, 1, null);
        reelSet.DeleteAllPermanentSymbols();
        reelSet.DeleteAllOverlays();

        for (int i = 0; i < reelSet.GetReelCount(); i++)
        for (int j = 0; j < reelSet.GetReelHeight(); j++)
        {
            if (SECore.mRANDOM() % 5 != 0)
                reelSet.SetReelItem(i, j, 14);
            else
                reelSet.SetReelItem(i, j, 11);

            reelSet.SetReelItemAnimation(i, j, false);
            reelSet.SetReelItemAnimationFrame(i, j, 0.0f);
        }

        AutoplayFeature = false;
        jackpotStarted  = 0;
        reelSet.SetSpinSpeed(18.0f);
        reelSet.SetBouncebackSpeed(1.5f);
        validPaylineCount = 0;

        CSETexture button = CSETexture.Get("graphics/jollystopbuttons.jpg");
        int left  = reelSet.GetWindowPos().x;
        int top   = reelSet.GetWindowPos().y;
        int width = reelSet.GetWindowWidth();
        int height= reelSet.GetWindowHeight();

        left += reelSet.GetMaxBend();
        width -= 2.0f * reelSet.GetMaxBend();
        width =  width / reelSet.GetReelCount();

        for (int i = 0; i < 6; i++)
        {
            SECore.DestroyGameWindow(StopJackpot[i]);
            StopJackpot[i] = null;
        }

        for (int i = 0; i < reelSet.GetReelCount(); i++)
        {
            StopJackpot[i] = SECore.CREATE_GAME_WINDOW("StopJackpot[" + i + "]", new CSEButton(button), true);
            StopJackpot[i].GetImageSet().SetPatternHeight(20.0f);
            StopJackpot[i].SetNormalID(0);
            StopJackpot[i].SetMousedownID(0);
            StopJackpot[i].SetMouseoverID(0);
            StopJackpot[i].SetDisabledID(1);
            StopJackpot[i].SetBounds( (width/2) + left - 55, top + height - 40, 110, 40);
            left += width;
        }

        StopJackpot[0].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(0); } } );
        StopJackpot[1].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(1); } } );
        StopJackpot[2].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(2); } } );
        StopJackpot[3].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(3); } } );
        StopJackpot[4].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(4); } } );
        if (reelCount[CurrentPlayerID] > 5)
            StopJackpot[5].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(5); } } );

        SECore.ResetActivityTimer();
    }

    void ShowJackpotFX()
    {
        GameTimer.Enable();
        jackpotStarted = TPlatform.GetInstance().Timer();

        TRect fullScreen = new TRect(0, 0, 800, 600);
        JackpotScreen.AddHotspot(fullScreen, new SECore.CSEEvent() {
        public void Process() { JackpotScreenClick(); } });

        FeatureFX = SECore.CREATE_GAME_WINDOW("FeatureFX", new CSEFireworks(), true);
        TVec2 position = new TVec2();

        CSEShape featureShape = new CSEShape();
        featureShape.LoadFromFile("resources/treasure.path");
        FeatureFX.GeneratePathFollower(position, 50.0f, particleGraphic, featureShape).SetMaxParticles(150);

        JackpotScreen.SetBackgroundColor(0.5f);
        WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
    }


    void ShowShipBonus(int reelID)
    {
        reelSet.SetReelItemAnimation(reelID, 1, true);
        reelSet.SetAnimationLoop(reelID, 1, false);
    }

    void OnShipBonusAnimationEnd(int reelID, int symbolID)
    {
        reelSet.SetReelItem(reelID, symbolID, 14);
        reelSet.SetReelItemAnimationFrame(reelID, symbolID, reelSet.GetSymbolAnimation(14).GetPatternCount() - 1);
        reelSet.SetReelItemAnimation(reelID, symbolID, true);
        reelSet.SetAnimationLoop(reelID, symbolID, false);
    }

    void OnBonusRevealAnimationEnd(int reelID, int symbolID)
    {
        int bonusID = (int) SECore.RANDOM(reelID + 2);
        bonusID = Math.min(4, bonusID);

        reelSet.SetReelItemAnimation(reelID, symbolID, false);
        reelSet.SetReelItemImage(reelID, symbolID, ShipNumber, bonusID);

        if (reelID == reelSet.GetReelCount()-1)
        {
            float amount = 0, winPerLine = 1.0f, multiplier = 1.0f;

            // Each reel's shown digit forms one decimal place of the bonus amount
            for (int i = reelSet.GetReelCount()-1; i >= 0; i--)
            {
                amount += multiplier*reelSet.GetItemAnimationFrame(i, 1);
                multiplier *= 10.0f;
            }

            amount *= winPerLine;

            CSELabel amountLabel = new CSELabel("0");
            amountLabel.SetFont(VerdanaMed, 48);
            amountLabel.SetBoundsRect(250, 425, 550, 480);
            amountLabel.SetAlignment(CSEFont.Text_AlignCenter);
            amountLabel.SetCaptionAutoFormat(true);
            amountLabel.SetCaption(amount);
            ShipBonusScreen.AdoptChild(amountLabel);

            Winnings.value += amount;
            WinningsCounter.SetTargetValue(Winnings.value);

            shipBonusStarted = TPlatform.GetInstance().Timer();
        }
    }

    void DisableShipBonus()
    {
        if (reelCount[CurrentPlayerID] == 7)
        {
            reelSet.SetVisibleSymbols(4);
        }

        reelSet.SetOnSpinEnd(new SECore.CSEEvent() { public void Process() { PaylineCheck(); } } );
        reelSet.SetOnReelSpinEnd(new SECore.CSEReelEvent() { 
        public void Process(int reelID) { OnReelSpinEnd(reelID); } });
        reelSet.SetOnAnimationEnd(12, null);

        reelSet.RemoveSymbol(14);
        reelSet.RandomizeReels();

        SECore.DestroyGameWindow(ShipBonusScreen);
        ShipBonusScreen = null;
        ShipBonus = false;

        SESound.StopMusic("music/jackpot-ship-bonus-loop3.ogg");
        SESound.PlayMusic("music/featuremusic.ogg");
    }


    void AwardSilverCoinBonus(CSEEmitter emitter)
    {
        float amount = (20.0f * BetAmount[CurrentPlayerID])/reelSet.GetPaylineCount();

        Winnings.value += amount;
        WinningsCounter.SetTargetValue(Winnings.value);
    }

    void AwardGoldCoinBonus(CSEEmitter emitter)
    {
        float amount = (100.0f * BetAmount[CurrentPlayerID])/reelSet.GetPaylineCount();

        Winnings.value += amount;
        WinningsCounter.SetTargetValue(Winnings.value);
    }


    void GoldCoinClick(int coinID)
    {
        SESound.PlaySoundFX("sounds/select_coin.ogg");
        GoldCoins.EnableItem(coinID, false);

        CSEFireworks explosion = new CSEFireworks();
        if (WaitForCoins)
            GoldCoins.GetParent().AdoptChild(explosion);
        else
            SECore.AdoptChild(explosion);

        TVec2 position = GoldCoins.GetItemPosition(coinID);
        explosion.GenerateExplosion(position, 15.0f, particleGraphic);

        CSEShape pathToCounter = new CSEShape();
        SECore.fSegment path = new SECore.fSegment();
        path.Start = position;
        path.End.x = 334.0f;
        path.End.y = 49.0f;
        pathToCounter.AddSegment(path);

        TVec2 origin = new TVec2();
        CSEEmitter emitter = explosion.GeneratePathFollower(origin, 15.0f, particleGraphic, pathToCounter);
        emitter.SetPathSpeed(0.02f);

        CSEShape pathToCounter1 = new CSEShape();
        pathToCounter1.AddSegment(path);
        emitter = explosion.GeneratePathFollower(origin, 80.0f, CSETexture.Get("graphics/single_gold_coin.png"), pathToCounter1);
        emitter.SetRandomAngle(false);
        emitter.SetMaxParticles(100);
        emitter.SetParticleLifetime(1.0f);
        emitter.SetPathSpeed(0.02f);

        emitter.SetParticleColor(1.0f, 1, 1, 1);
        emitter.SetParticleColorVariation(0.0f, 0.0f, 0.0f, 0.0f);
        emitter.SetParticleLifetimeVariation(0.0f);
        emitter.SetParticleSizeVariation(0.0f);
        emitter.SetOnTrajectoryCompletion(new SECore.CSEEmitterEvent() {
        public void Process(CSEEmitter e) { AwardGoldCoinBonus(e); } } );
    }

    void SilverCoinClick(int coinID)
    {
        SESound.PlaySoundFX("sounds/select_coin.ogg");
        SilverCoins.EnableItem(coinID, false);

        CSEFireworks explosion = new CSEFireworks();
        if (WaitForCoins)
            SilverCoins.GetParent().AdoptChild(explosion);
        else
            SECore.AdoptChild(explosion);

        TVec2 position = SilverCoins.GetItemPosition(coinID);
        CSEEmitter emitter = explosion.GenerateExplosion(position, 15.0f, particleGraphic);
        emitter.SetParticleColor(1.0f, 0.15f, 0.5f, 1);

        CSEShape pathToCounter = new CSEShape();
        SECore.fSegment path = new SECore.fSegment();
        path.Start = position;
        path.End.x = 334.0f;
        path.End.y = 49.0f;
        pathToCounter.AddSegment(path);

        TVec2 origin = new TVec2();
        emitter = explosion.GeneratePathFollower(origin, 15.0f, particleGraphic, pathToCounter);
        emitter.SetPathSpeed(0.02f);
        emitter.SetParticleColor(1.0f, 0.15f, 0.5f, 1);

        CSEShape pathToCounter1 = new CSEShape();
        pathToCounter1.AddSegment(path);
        emitter = explosion.GeneratePathFollower(origin, 80.0f, CSETexture.Get("graphics/single_silver_coin.png"), pathToCounter1);
        emitter.SetRandomAngle(false);
        emitter.SetMaxParticles(100);
        emitter.SetParticleLifetime(1.0f);
        emitter.SetPathSpeed(0.02f);

        emitter.SetParticleColor(1.0f, 1, 1, 1);
        emitter.SetParticleColorVariation(0.0f, 0.0f, 0.0f, 0.0f);
        emitter.SetParticleLifetimeVariation(0.0f);
        emitter.SetParticleSizeVariation(0.0f);
        emitter.SetOnTrajectoryCompletion(new SECore.CSEEmitterEvent() {
        public void Process(CSEEmitter e) { AwardSilverCoinBonus(e); } } );
    }

    void MoveToRoot(TWindow window, Object thisPtr)
    {
        SECore.AdoptChild(window);
    }

    void ChangeGoldCoinsOwner()
    {
        CSEDialog dialog = (CSEDialog) GoldCoins.GetParent();

        if (GoldCoins.IsEnabled())
            dialog.SetAutoExpireInterval(500);
        else
        {
            CSEWindowSpider spider = new CSEWindowSpider();
            spider.OnProcess = new SECore.CSEWindowEvent() {
            public void Process(TWindow window, Object caller) {
                MoveToRoot(window,caller); } };
            dialog.ForEachChild(spider);

            quitButton.SetActive(true);
            autoplayButton.SetActive(true);
            GameTimer.Enable();
        }
    }

    void GenerateGoldCoins()
    {
        SESound.PlaySoundFX("sounds/coin_bonus_reel7.ogg");

        if (WaitForCoins)
        {
            GameTimer.Disable();

            CSEDialog coinsBackground = new CSEDialog();
            SECore.AdoptChild(coinsBackground);
            coinsBackground.SetBounds(0, 0, 800, 600);
            coinsBackground.SetAutoExpireInterval(6000);
            coinsBackground.SetPopupSpeed(0);
            coinsBackground.SetFadeSpeed(1.0f);
            coinsBackground.SetOnTimerExpire(new SECore.CSEEvent() { public void Process() {
                ChangeGoldCoinsOwner(); } });

            GoldCoins = new CSEMoney();
            coinsBackground.AdoptChild(GoldCoins);
        }
        else
            GoldCoins = SECore.CREATE_GAME_WINDOW("GoldCoins", new CSEMoney(), true);

        GoldCoins.SetBounds(0, 0, 800, 510);
        GoldCoins.SetSingleShot(true);
        GoldCoins.SetImage(CSETexture.Get("graphics/gold_coin.png"), 80, 80);
        GoldCoins.SetBoundary(0.0f, 800.0f);
        GoldCoins.SetItemsCount((int)SECore.RANDOM(20.0f) + 10);
        GoldCoins.SetItemAcceleration(3.0f);
        GoldCoins.SetFlutter(false);
        GoldCoins.SetOnItemClick(new SECore.CSEMoneyEvent() {
        public void Process(int id) { GoldCoinClick(id); } });

        FreeGamesLabel.SetCaption("< Tap on the gold coins to win! >");
        ButtonsImage.BringToFront();

        gambleButton.BringToFront();
        rouletteButton.BringToFront();
        autoplayButton.BringToFront();
        betUpButton.BringToFront();
        betDownButton.BringToFront();
        spinButton.BringToFront();
        quitButton.BringToFront();

        quitButton.SetActive(false);
        autoplayButton.SetActive(false);
    }

    void ChangeSilverCoinsOwner()
    {
        CSEDialog dialog = (CSEDialog) SilverCoins.GetParent();

        if (SilverCoins.IsEnabled())
            dialog.SetAutoExpireInterval(500);
        else
        {
            CSEWindowSpider spider = new CSEWindowSpider();
            spider.OnProcess = new SECore.CSEWindowEvent() {
            public void Process(TWindow window, Object caller) {
                MoveToRoot(window, caller); } };
            dialog.ForEachChild(spider);

            quitButton.SetActive(true);
            autoplayButton.SetActive(true);
            GameTimer.Enable();
        }
    }

    void GenerateSilverCoins()
    {
        SESound.PlaySoundFX("sounds/coin_bonus_reel7.ogg");

        if (WaitForCoins)
        {
            GameTimer.Disable();

            CSEDialog coinsBackground = new CSEDialog();
            SECore.AdoptChild(coinsBackground);
            coinsBackground.SetBounds(0, 0, 800, 600);
            coinsBackground.SetAutoExpireInterval(6000);
            coinsBackground.SetPopupSpeed(0);
            coinsBackground.SetFadeSpeed(1.0f);
            coinsBackground.SetOnTimerExpire(new SECore.CSEEvent() { public void Process() {
                ChangeSilverCoinsOwner(); } });

            SilverCoins = new CSEMoney();
            coinsBackground.AdoptChild(SilverCoins);
        }
        else
            SilverCoins = SECore.CREATE_GAME_WINDOW("SilverCoins", new CSEMoney(), true);

        SilverCoins.SetBounds(0, 0, 800, 510);
        SilverCoins.SetSingleShot(true);
        SilverCoins.SetImage(CSETexture.Get("graphics/silver_coin.png"), 80, 80);
        SilverCoins.SetBoundary(0.0f, 800.0f);
        SilverCoins.SetItemsCount((int)SECore.RANDOM(20.0f) + 10);
        SilverCoins.SetItemAcceleration(3.0f);
        SilverCoins.SetFlutter(false);
        SilverCoins.SetOnItemClick(new SECore.CSEMoneyEvent() {
        public void Process(int id) { SilverCoinClick(id); } });

        FreeGamesLabel.SetCaption("< Tap on the silver coins to win! >");
        ButtonsImage.BringToFront();

        gambleButton.BringToFront();
        rouletteButton.BringToFront();
        autoplayButton.BringToFront();
        betUpButton.BringToFront();
        betDownButton.BringToFront();
        spinButton.BringToFront();
        quitButton.BringToFront();

        quitButton.SetActive(false);
        autoplayButton.SetActive(false);
    }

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
        validPaylines[validPaylineCount] = i;

        validPaylineCount ++;
      }
    }

    NoScatterWin = CurrentWinnings;

    CurrentWinnings += reelSet.GetSymbolPayInfo(5);

    // Check for features (free spins and or bonuses...

    // Are we DEFINITELY (no overlay on top) in a free spins mode?
    if (FeatureActive && !SECore.IsChild(FeatureScreen))
    {

    	if (blackBeard.IsEnabled())
    	{
    		 switch(blackBeard.GetSymbolID(0, 0))
    		 {
    		 // Win multipliers
    		 case 0:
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

    				TRect miniScreen = new TRect(397, 299, 6, 2), maxiScreen = new TRect(89, 170, 623, 261);

    				JackpotScreen.SetRotation(0,360, 10.0f);
    				JackpotScreen.SetBounds(miniScreen.x1, miniScreen.y1, miniScreen.x2, miniScreen.y2);
    				JackpotScreen.SetScaling(miniScreen, maxiScreen, 12.0f*3);
    				JackpotScreen.SetOnTransformationEnd(new SECore.CSEEvent() {

    				public void Process() {

    					ShowJackpotFX();

    				}});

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

    				int left = reelSet.GetWindowPos().x,
    				    		top = reelSet.GetWindowPos().y,
    				    		width = reelSet.GetWindowWidth(),
    				    		height = reelSet.GetWindowHeight();


    				top-=reelSet.GetBorderSize();
    				height+=2*reelSet.GetBorderSize();
    				left-=reelSet.GetMaxBend();
    				width+=2*reelSet.GetMaxBend();


    					 ShipBonusScreen.SetBounds(0, 0, 800, 600);

    				topPart = new CSEImage(back, 350, 70);
    				bottomPart = new CSEImage(back, 350, 70);

    					 topPart.SetCurrentFrame(0);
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

    				 reelSet.SetOnSpinEnd(null);

    				 reelSet.AddSymbol(CSETexture.Get("graphics/shipreveal.jpg"), ItemSize.REEL_ITEM_WIDTH, ItemSize.REEL_ITEM_HEIGHT, 0, null);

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
    					 reelSet.Spin(i, 9+(i*3));
    				 }


    				 SESound.StopMusic("music/featuremusic.ogg");
    				    SESound.PlayMusic("music/jackpot-ship-bonus-loop3.ogg");

    			 // The ship bonus takes over; winnings are not updated here. As for the jackpot, the
    			 // paying lines are dropped, so cycling them does not stop the ships' reveal.
    			 validPaylineCount = 0;
    			 return;

    		 case 13:

    			 // Only do this if you have more than one spin on the house...

    			 if (RemainingSpins > 1)
    			 {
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

      JollyJackpot+=ItemSize.JackpotFactor[ItemSize.PayLevel]*NoScatterWin;

      JollyJackpot = Math.min(ItemSize.MaxJackpot, JollyJackpot);

      Winnings.value += CurrentWinnings; // Adjust winnings on the fly by adding this spin's winnings.
      LargestFeatureWin[CurrentPlayerID] = Math.max(LargestFeatureWin[CurrentPlayerID],Winnings.value);
    }
    else
    {
      Winnings.value = CurrentWinnings;
      LargestWin[CurrentPlayerID] = Math.max(LargestWin[CurrentPlayerID], Winnings.value);
    }





    if (winCounterOn[CurrentPlayerID] && Winnings.value != 0)
      WinningsCounter.SetTargetValue(Winnings.value);
    else
      WinningsCounter.SetCurrentValue(Winnings.value);

    if (Winnings.value > 0 && !FeatureActive)
    {
      gambleButton.SetActive();
      rouletteButton.SetActive();

    }

    // Kill all graphics overlays

    reelSet.DeleteAllOverlays();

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
          if (reelSet.GetSymbolID(cols, rows) == 13 && reelSet.IsReelItemAnimated(cols, rows))
          {
            reelSet.GetSymbolOrigin(cols, rows);

            reelSet.DeleteOverlay(cols, rows, true);

            reelSet.AddOverlay(cols, rows, PirateOverlay, pirateCenter, 0.2f, true);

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
            reelSet.SetReelItemAnimation(cols, rows, false);
            reelSet.SetReelItemImage(cols, rows, CoinBackground, 0);

            reelSet.AddOverlay(cols, rows, CoinOverlay, coinCenter, 0.25f);

          }
        }
      }
    }


    if (!FeatureActive)
    {
      if (Winnings.value > 500000 && Winnings.value > PlayerHighScores[0] && !ActivateFeature)
      {
        TriggerNewHighscoreDialog();
      }

      if (Winnings.value >= PlayerHighScores[9])
      {
        UpdateHighScores();
      }

      if (Winnings.value != 0)
      {
        // Play a random music track.

        int index = (int)(SECore.RANDOM(ItemSize.WIN_MUSIC_COUNT));

        SESound.PlayMusic(WinMusic[index]);
      }
    }

  }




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

    validPaylines = new int[reelSet.GetPaylineCount()];
  }


  CSEFireworks Explode(int times)
  {
    if (times == 0)
      return null;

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

  void TerminateFreeSpins()
  {
    RemainingSpins = 0;
    TargetSpins = -1;
  }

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

    void HighScoreSliceLand (int sliceID) {
        if (sliceID == 4) {
            // time to make things fly...
            for (int i = 0; i < 10; i ++) {
                ScoreLabels[i] = new CSELabel("");
                ScoreLabels[i].SetBounds(150, 130 + i * 35, 800, 50);
                ScoreLabels[i].SetAlignment(CSEFont.Text_AlignLeft);
                ScoreLabels[i].SetFont(VerdanaMed, 30);

                if (i >= ValidScores) PlayerHighScores[i] = 0;
                ScoreLabels[i].SetCaption("HIGHSCORE #" + (i + 1) + "......." + SECore.FormatString(PlayerHighScores[i], 2));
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
        if (!SECore.IsChild(HighScores)) {
            HighScores = new CSESlicedDialog();
            HighScores.SetBounds(0, 0, 800, 600);
            HighScores.SetBecomeOpaque(true);
            HighScoresBack = SECore.CREATE_ORPHAN_GAME_WINDOW("HighScoresBack", new CSEImage(CSETexture.Get("graphics/hsback.jpg")));

            HighScoresBack.SetBounds(0, 0, 800, 600);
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

            currentHighScoreSlice = 0;
        }

    }
    void HideHighScores () {
        if (SECore.IsChild (HighScores))
        {
            SESound.PlaySoundFX("sounds/buttonpress.ogg");
            HighScores.PopOut();

            HighScores = null;
            SECore.ResetActivityTimer();
        }
    }

    void TogglePause()
    {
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


    void LoadHighScore() {
        int playerID = 0;

        ValidScores = 0;
        for (int i = 0; i < MAX_PLAYERS; i ++)
        {
            Score [i] = 2000;
            BankBalance [i] = -5000;
        }
        TXmlNode root = new TXmlNode();
        if (root.ParseGameFile(ItemSize.SCORES_FILE))
        {
            TXmlNode highscores = root.GetChild ("xml");
            if (highscores != null)
            {
                highscores.ResetChildren();
                while (playerID < MAX_PLAYERS || ValidScores < 10)
                {
                    TXmlNode child = highscores.GetNextChild();
                    if (child != null)
                    {
                        String childName = child.GetName();
                        if ("playerScore".equals(childName) || "highScore".equals(childName))
                        {
                            // get this bit out of the way...
                            child.SetAttribute ("checksum", "");

                            if ("playerScore".equals(childName) && playerID < MAX_PLAYERS)
                            {
                                Score[playerID] = Float.valueOf(child.GetAttribute("score"));
                                BankBalance [playerID] = Float.valueOf(child.GetAttribute("bank"));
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

    void SaveHighScores () {
        TXmlNode highscores = new TXmlNode();
        for (int i = 0; i < MAX_PLAYERS; i ++) {
            TXmlNode child = highscores.CreateChild("playerScore");
            child.SetAttribute("score", String.valueOf(Score[i]));
            child.SetAttribute("bank", String.valueOf(BankBalance[i]));
        }

        for (int i = 0; i < ValidScores; i ++) {
            TXmlNode child = highscores.CreateChild("highScore");
            child.SetAttribute("value", String.valueOf(PlayerHighScores[i]));
        }

        try {
            FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput(ItemSize.SCORES_FILE, Context.MODE_PRIVATE);
            PrintWriter f = new PrintWriter (stream);

            f.write(highscores.AsString());
            f.close();
            stream.close();
        }
        catch (Exception e) {

        }
    }

    void UpdateHighScores () {
        if (Winnings.value > 0) {
            for (int i = 0; i < 10; i++)
            {
                if (Winnings.value > PlayerHighScores[i])
                {
                    if (i != Rank)
                    {
                        for (int j = Math.min (9, ValidScores); j > i; j --)
                            PlayerHighScores[j] = PlayerHighScores[j - 1];

                        PlayerHighScores[i] = Winnings.value;
                        if (i < Rank)
                            Rank = i;
                        ValidScores = Math.min(10, Math.max(i, ValidScores) + 1);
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
        reelSet.SetMaxBend(0);
        reelSet.SetMinSize(1);
        reelSet.SetBorderSize();
        reelSet.SetBoundsRect(ItemSize.ReelsetRect.x1, ItemSize.ReelsetRect.y1, ItemSize.ReelsetRect.x2, ItemSize.ReelsetRect.y2);
        reelSet.SetReelMask(null);
        reelSet.SetSymbolDetail(1);
    }

    void UnloadGambles()
    {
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
        tileDialog.SetTileDirection((CSETileDialog.TileDirection.forValue ((int)SECore.RANDOM(8))));
        tileDialog.AdoptChild(RouletteDialog);
        tileDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
            @Override
            public void Process() {
                UnloadGambles();
            }
        });
        tileDialog.PopOut();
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
            CSEEmitter star = GoldGlow.GenerateStar (159 + SECore.RANDOM (75), 290 + SECore.RANDOM (30), 10 + SECore.RANDOM (25), brightStar);
            star.SetParticleLifetime(1000 + SECore.RANDOM (500));
            star.SetParticleLifetimeVariation (20);
        }
    }

    void OnUnlockAnimEnd (int i) {
        LockedChests[2][i].SetGraphic (CSETexture.Get("graphics/treasurechestanimation.jpg"), 50, 50);
        LockedChests[2][i].SetAnimation(false, false);
    }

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

    void RevealTimerTick () {
        CurrentChestRevealed ++;
        if (CurrentChestRevealed == 15) {
            revealtimer.SetInterval (2000);
        }
        else if (CurrentChestRevealed == 16) {
            if (TransitionCoin != null) {
                if (TransitionCoin.GetWindowWidth() > 500) {
                    TRect smallRect = new TRect (396,296,8,8);
                    TRect bigRect = new TRect (-300,-350,1400,1400);
                    TransitionCoin.SetScaling (bigRect, smallRect, 30);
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
            int row = CurrentChestRevealed / 5;
            int column = CurrentChestRevealed % 5;

            // set the bonus element static...
            if ((LockedChests [row][column].GetGraphic () == locked || LockedChests [row][column].GetGraphic () == unlocked) && LockedChests [row][column].GetCurrentFrame() == 0)
            {
                LockedChests [row][column].SetGraphic(greyscale, 50, 50);
                LockedChests [row][column].SetCurrentFrame(ChestBonus [row][column]);
            }
        }
    }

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
            for (int a = 0; a < 3; a ++)
                for (int b = 0; b < 5; b ++)
                    LockedChests [a][b].ClearHotspots();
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

                    RemainingSpins += (ChestBonus [i][j] * 2 + 1);
                    PortholeLeft.SetCurrentFrame (RemainingSpins / 10);
                    PortholeRight.SetCurrentFrame (((int)RemainingSpins) % 10);
                }

                LockedChests[i][j].ClearHotspots();
            }
        }
    }

    void OnChestClick (int row, int column, SECore.CSEEvent onAnimEnd) {
        for (int i = 0; i < 3; i ++)
            for (int j = 0; j < 5; j ++)
                if (LockedChests [i][j].IsAnimated())
                    return; // ignore clicks while a chest is animating...

        SESound.PlaySoundFX("sounds/select_coin.ogg");
        CSETexture unlockedChest = CSETexture.Get("graphics/treasurechestanimation.jpg");

        if (LockedChests [row][column].GetGraphic() == unlockedChest)
        {
            if (ChestBonus [row][column] < 5) {
                AutoplayFeature = false; // stop autoplaying the feature
                LockedChests [row][column].SetAnimation(true, false);
                LockedChests [row][column].SetOnAnimationEnd(onAnimEnd);
            }
            else {
                CSETexture skull = CSETexture.Get("graphics/skullreveal.jpg");
                LockedChests [row][column].SetGraphic(skull, 50, 50);
                LockedChests [row][column].SetAnimation(true, false);
                LockedChests [row][column].SetOnAnimationEnd(onAnimEnd);
            }
        }
    }

    void CheckAutoPlay() {
        // After a period of inactivity, open a random chest for the player
        if (AutoplayFeature && SECore.GetTimeSinceLastActivity() > FeatureTimerInterval[CurrentPlayerID] * 1000) {
            int row = (int) SECore.RANDOM(3.0f);
            int column = (int) SECore.RANDOM(5.0f);
            if (LockedChests[row][column].GetOnHotspot(0) != null) {
                LockedChests[row][column].GetOnHotspot(0).Process();
            }
            // A chest that opened starts the idle time again, so the next pick waits as long.
            if (LockedChests[row][column].IsAnimated())
                SECore.ResetActivityTimer();
            AutoplayFeature = true;
        }
    }

    void FeatureScreenClick() {
        int secondSkull;
        if (!SECore.IsChild(FeatureFX)) {
            FeatureFX = null;
            GameTimer.Disable();
            if (validPaylineCount != 0) {
                validPaylineCount = 0;
                // Stop the winning-payline flash before the feature starts.
                PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
            }
            if (TransitionCoin != null) {
                TRect trans_from = new TRect(396, 296, 8, 8);
                TRect trans_to = new TRect(-300, -350, 1400, 1400);
                if (TransitionCoin.GetWindowWidth() <= 500) {
                    SECore.DestroyGameWindow(TransitionCoin);
                    TransitionCoin = null;
                } else {
                    TransitionCoin.SetScaling(trans_to, trans_from, 30.0f);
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
                    PortholeLeft.SetCurrentFrame(RemainingSpins / 10.0f);
                    PortholeRight.SetCurrentFrame(((int) RemainingSpins) % 10);
                    CSETexture chest_tex_open = CSETexture.Get("graphics/treasurechestanimation.jpg");
                    CSETexture chest_tex_closed = CSETexture.Get("graphics/treasurechestlocked.jpg");
                    for (int y = 0; y < 2; y++) {
                        for (int x = 0; x < 5; x++) {
                            LockedChests[y][x] = new CSEImage(chest_tex_open, 50, 50, true);
                            LockedChests[y][x].SetBounds((x * 105) + 70, (y * 105) + 161, 100, 100);
                            LockedChests[y][x].SetAnimationSpeed(0.5f);
                            LockedChests[y][x].SetAnimation(false);
                            TreasureMapScreen.AdoptChild(LockedChests[y][x]);
                        }
                    }
                    for (int x = 0; x < 5; x++) {
                        LockedChests[2][x] = new CSEImage(chest_tex_closed, 0, 0, true);
                        LockedChests[2][x].SetBounds((x * 105) + 70, 371, 100, 100);
                        LockedChests[2][x].SetAnimationSpeed(0.5f);
                        LockedChests[2][x].SetAnimation(false);
                        TreasureMapScreen.AdoptChild(LockedChests[2][x]);
                    }
                    for (int y = 0; y < 2; y++) {
                        for (int x = 0; x < 5; x++) {
                            ChestBonus[y][x] = ((int) SECore.RANDOM(3.0f));
                        }
                    }
                    for (int x = 0; x < 5; x++) {
                        ChestBonus[2][x] = ((int) SECore.RANDOM(3.0f)) + 1;
                    }
                    // Place two skulls anywhere and one key in the first two rows, all on different chests
                    int firstSkull = (int) SECore.RANDOM(15.0f);
                    do {
                        secondSkull = (int) SECore.RANDOM(15.0f);
                    } while (firstSkull == secondSkull);
                    int key = (int) SECore.RANDOM(10.0f);
                    while (true) {
                        if (key != firstSkull && key != secondSkull) {
                            break;
                        }
                        key = (int) SECore.RANDOM(10.0f);
                    }
                    ChestBonus[key / 5][key % 5] = 4;
                    ChestBonus[firstSkull / 5][firstSkull % 5] = 5;
                    ChestBonus[secondSkull / 5][secondSkull % 5] = 5;
                    LockedChests[0][0].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(0, 0, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(0, 0);
                                }
                            });
                        }
                    });
                    LockedChests[0][1].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(0, 1, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(0, 1);
                                }
                            });
                        }
                    });
                    LockedChests[0][2].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(0, 2, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(0, 2);
                                }
                            });
                        }
                    });
                    LockedChests[0][3].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(0, 3, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(0, 3);
                                }
                            });
                        }
                    });
                    LockedChests[0][4].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(0, 4, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(0, 4);
                                }
                            });
                        }
                    });
                    LockedChests[1][0].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(1, 0, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(1, 0);
                                }
                            });
                        }
                    });
                    LockedChests[1][1].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(1, 1, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(1, 1);
                                }
                            });
                        }
                    });
                    LockedChests[1][2].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(1, 2, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(1, 2);
                                }
                            });
                        }
                    });
                    LockedChests[1][3].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(1, 3, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(1, 3);
                                }
                            });
                        }
                    });
                    LockedChests[1][4].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(1, 4, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(1, 4);
                                }
                            });
                        }
                    });
                    LockedChests[2][0].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(2, 0, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(2, 0);
                                }
                            });
                        }
                    });
                    LockedChests[2][1].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(2, 1, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(2, 1);
                                }
                            });
                        }
                    });
                    LockedChests[2][2].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(2, 2, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(2, 2);
                                }
                            });
                        }
                    });
                    LockedChests[2][3].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(2, 3, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(2, 3);
                                }
                            });
                        }
                    });
                    LockedChests[2][4].AddHotspot(new TRect(0, 0, 100, 100), new SECore.CSEEvent() {
                        public void Process() {
                            OnChestClick(2, 4, new SECore.CSEEvent() {
                                public void Process() {
                                    OnChestOpen(2, 4);
                                }
                            });
                        }
                    });
                    CSETimer TreasureMapTimer = new CSETimer();
                    TreasureMapScreen.AdoptChild(TreasureMapTimer);
                    TreasureMapTimer.SetInterval(1);
                    TreasureMapTimer.SetOnTickEvent(new SECore.CSEEvent() {
                        public void Process() {
                            CheckAutoPlay();
                        }
                    });
                    AutoplayFeature = true;
                    SECore.DestroyGameWindow(FeatureScreen);
                    FeatureScreen = null;
                    SECore.DestroyGameWindow(GoldGlow);
                    GoldGlow = null;
                    TreasureMapScreen.Enable();
                    TreasureMapScreen.AdoptChild(FlyingParrot);
                    TransitionCoin.BringToFront();
                    TreasureMapScreen.SetOpaque(true);
                    SECore.ResetActivityTimer();
                }
            } else {
                TransitionCoin = SECore.CREATE_GAME_WINDOW("TransitionCoin", new CSEImage(CSETexture.Get("graphics/bigcoin.png")), true);
                TRect trans_from = new TRect(396, 296, 8, 8);
                TRect trans_to = new TRect(-300, -350, 1400, 1400);
                TransitionCoin.SetScaling(trans_from, trans_to, 30.0f);
                TransitionCoin.SetBounds(trans_from.x1, trans_from.y1, trans_from.x2, trans_from.y2);
                TransitionCoin.SetOnTransformationEnd(new SECore.CSEEvent() {
                    public void Process() {
                        FeatureScreenClick();
                    }
                });
                TRect screen = new TRect(0, 0, 800, 600);
                TransitionCoin.AddHotspot(screen, null, null, null);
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
        CurrentFeatureSpins = 0;
        AutoplayWasDown = AutoPlay;
        JollyJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel] * Winnings.value;
        JollyJackpot = Math.min(ItemSize.MaxJackpot, JollyJackpot);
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
        FreeGamesLabel.SetCaption(((int) RemainingSpins) + " " + SECore.GET_STRING("freeGames"));
        WinningsCounter.SetTargetValue(WinningsCounter.GetTargetValue(), 25.0f);
        if (reelCount[CurrentPlayerID] == 7) {
            reelSet.AddSymbol(CSETexture.Get("graphics/big_pirate.jpg"), 0, 0, 0, null, null, false, true, 4, null, 0.25f);
        } else {
            reelSet.AddSymbol(CSETexture.Get("graphics/big_pirate.jpg"), 0, 0, 0, null, null, false, true, 3, null, 0.25f);
        }
        reelSet.SetSymbolMaxShows(8, 0);
        reelSet.SetSymbolMaxShows(5, 1);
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
                FeatureScreenClick();
            }
        });
        TRect trans_from = new TRect(397, 299, 6, 2);
        TRect trans_to = new TRect(89, 170, 623, 261);
        FeatureScreen.SetRotation(0.0f, 360.0f, 10.0f);
        FeatureScreen.SetScaling(trans_from, trans_to, 36.0f);
        FeatureScreen.SetOnTransformationEnd(new SECore.CSEEvent() {
            public void Process() {
                ShowFeatureFX();
            }
        });
        FeatureScreen.SetBackgroundColor(0.5f);
        FeatureScreen.FadeIn();
        FlyingParrot = SECore.CREATE_GAME_WINDOW("FlyingParrot", new CSEImage(CSETexture.Get("graphics/parrot_flying.png"), 80, 60, true), true);
        FlyingParrot.SetBounds(100, 415, 160, 120);
        FlyingParrot.SetAnimation(true, true);
        CSEShape parrott = new CSEShape();
        SECore.fSegment seg = new SECore.fSegment();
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
                StopParrot();
            }
        });
        FlyingParrot.SetOnPaint(new SECore.CSEEvent() {
            public void Process() {
                PlayPrettyBirdSound();
            }
        });
        featureStarted = TPlatform.GetInstance().Timer();
        TransitionCoin = null;
    }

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


		AverageFeatureSpins[CurrentPlayerID]=(AverageFeatureSpins[CurrentPlayerID]*(FeaturesPlayed[CurrentPlayerID]-1)+CurrentFeatureSpins)/FeaturesPlayed[CurrentPlayerID];
		
		// reset the win multiplier
		WinMultiplier=1.0f;
		
		if(reelSet.GetReelCount()==5)
		{
			for(int i=0;i<reelSet.GetPaylineCount();i++)
				reelSet.SetPaylineOrder(i,CSEReelSet.PaylineOrder.Payline_LeftToRight);
		}

		while(reelSet.GetSymbolCount()>13)
			reelSet.RemoveSymbol(reelSet.GetSymbolCount()-1);
		
		blackBeard.Disable();
		BetLabel.Enable();

		SECore.DestroyGameWindow(FlyingParrot);
		FlyingParrot=null;
		
		reelSet.RandomizeReels();
		reelSet.DeleteAllOverlays();
		reelSet.SetSymbolMaxShows(8,ItemSize.MaxWildcards[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(5,ItemSize.MaxScatters[ItemSize.PayLevel]);
		
		FreeGamesLabel.SetCaption("");
		
		FeatureActive=false;
		FeatureStep=0;

		if(validPaylineCount!=0)
		{
			validPaylineCount=0;
			PaylineButtons[validPaylines[currentPayline]].SetFlashing(false);
			reelSet.FullHighlight();
		}
		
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
		if((reelSet.IsEnabled()&&reelSet.Running())||FeatureActive)
			return;
		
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

					if(DirectionUp)
						DirectionUp=false;
					else
						DirectionUp=true;
				}
				if(DirectionUp)
					first++;
				else
					last--;
			}

			QuickSort(categoryID,start,first-1);
			QuickSort(categoryID,first+1,end);
		}
	}
	
	void SortCreditsNames()
	{
	}
	
	// load all the names from an xml document
	void LoadCreditsNames(String fileName)
	{		
		// Count and capacity reset, so a reload allocates the arrays anew.
		CategoryCount=0;
		CategoryCapacity=0;
		NamesCount=null;

		TXmlNode XmlTree=new TXmlNode();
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
									int OldNamesCount[]=NamesCount;
									int OldNamesCapacity[]=NamesCapacity;
									String OldCreditsNames[][]=CreditsNames;
									
									CategoryCapacity+=4;
									NamesCapacity=new int[CategoryCapacity];
									NamesCount=new int[CategoryCapacity];
									CreditsNames=new String[CategoryCapacity][];
									
									System.arraycopy(OldNamesCapacity,0,NamesCapacity,0,CategoryCount);
									System.arraycopy(OldNamesCount,0,NamesCount,0,CategoryCount);
									System.arraycopy(OldCreditsNames,0,CreditsNames,0,CategoryCount);
									
									
									OldNamesCount=null;
									OldNamesCapacity=null;
								}
							}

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
										
										if(NamesCount[CategoryCount]==NamesCapacity[CategoryCount])
										{
											String OldNames[]=CreditsNames[CategoryCount];
											
											NamesCapacity[CategoryCount]+=8;
											CreditsNames[CategoryCount]=new String[NamesCapacity[CategoryCount]];
											System.arraycopy(OldNames, 0, CreditsNames[CategoryCount], 0, NamesCount[CategoryCount]);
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
		public void Process() 
		{ 
			m.mActivateTheGameTimer(); 
		} 
	}
}
