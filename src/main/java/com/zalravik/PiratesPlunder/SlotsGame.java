package com.zalravik.PiratesPlunder;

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
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPoint;

import java.io.DataInputStream;

public class SlotsGame
{
	CSEFont ArialBig;
	CSEFont ArialMed;
	CSEFont ArialSmall;
	boolean AutoplayWasDown;
	boolean CannonCanFire;
	CSEEmitter CreditsEmitter;
	CSEFireworks CreditsFireworks;
	int CurrentChestRevealed;
	long CurrentFeatureSpins;
	String MenuClickSound;
	CSEFont OptionsFont;
	float TargetX;
	float TargetY;
	CSEFont VerdanaBig;
	CSEFont VerdanaMed;
	CSEFont VerdanaSmall;
	CSETexture particleGraphic;
	CSETexture sparksGraphic;
	CSETexture brightStar;
	CSETexture starGraphic;
	CSELabel versionLabel; 
	CSEReelSet reelSet; 
	CSEReelSet blackBeard;
	CSEImage background; 
	CSEDialog BackgroundFadeDialog; 
	CSEImage BackgroundFadeImage; 
	CSEImage HighScoresBack; 
	CSEImage SlicedDialogBack; 
	CSEImage ButtonsImage; 
	CSEButton playButton; 
	CSEButton optionsButton; 
	CSEButton highScoresButton; 
	CSEButton helpButton; 
	CSEButton paytableButton; 
	CSEButton spinButton; 
	CSEButton betUpButton; 
	CSEButton betDownButton; 
	CSEButton gambleButton; 
	CSEButton rouletteButton; 
	CSEButton autoplayButton; 
	CSEButton quitButton; 
	CSEButton bankButton; 
	CSEButton[] StopJackpot; 
	CSEScreenFade fadeEffect; 
	CSEFireworks hideScoresFireworks; 
	CSEFireworks hidePaytableFireworks; 
	CSEFireworks gameRulesFireworks; 
	CSEFireworks fire; 
	CSEFireworks sandstorm; 
	CSEFireworks scoreRevealer; 
	CSEEmitter revealerEmitter; 
	CSELabel[] ScoreLabels = new CSELabel[10]; 
	CSESlicedDialog SlicedDialog; 
	CSETileDialog TileDialog; 
	CSESlicedDialog HighScores; 
	CSESlicedDialog RulesDialog; 
	CSEDialog FreeGamesRules; 
	CSEDialog RouletteDialog; 
	CSEDialog DoubleUpDialog; 
	CSEDialog ExitGameDialog; 
	CSEDialog NewHighScoreDialog; 
	CSEDialog OptionsScreen; 
	CSEImage OptionsBackground; 
	CSESlicedDialog CreditsScreen; 
	CSEImage CreditsBackground; 
	CSELabel[] CreditsNamesLabels; 
	CSEDialog StatsScreen; 
	CSEDialog ShortcutsScreen; 
	CSELabel BetLabel; 
	CSELabel ScoreLabel; 
	CSECounter WinningsCounter; 
	CSEDialog PauseDialog; 
	CSELabel PauseLabel; 
	CSELabel PauseText; 
	CSEImage PauseBack; 
	CSEPaytable Paytable; 
	CSEDialog PaytableDialog;
	CSEImage FeatureScreen; 
	CSEImage JackpotScreen;
	CSEDialog ShipBonusScreen;
	CSEFireworks FeatureFX;
	CSEFireworks GoldGlow;
	CSEImage GameLogo; 
	CSEImage CompleteIndicator; 
	CSEFireworks LoadingFireworks;
	CSEEmitter LoadingEmitter;
	CSEDouble DoubleUp; 
	CSERealRoulette Roulette; 
	CSELabel FreeGamesLabel; 
	CSELabel JackpotLabel; 
	CSELabel WonAmountLabel; 
	CSETimer GameTimer; 
	CSETimer MainMenuTimer; 
	CSEFireworks terminateGameFireworks; 
	CSEFireworks quitToMenuFireworks; 
	CSEFireworks continueGameFireworks; 
	// Options screen
	CSESlider MusicVolume; 
	CSESlider SoundVolume; 
	CSEButton BankMyWins; 
	CSEButton ResetBank; 
	CSEButton CountWins;	
	CSECheckBox LowPayout; 
	CSECheckBox MediumPayout; 
	CSECheckBox DreamPayout; 
	CSECheckBox WinCounterOn; 
	CSECheckBox Play5Reel; 
	CSECheckBox Play6Reel; 
	CSEButton CloseOptions; 
	CSEButton ShowStats; 
	CSEButton ResetBalance; 
	// Animations
	CSEAnimation ShipNumber;
	CSEAnimation CoinOverlay;
	CSEAnimation CoinBackground;
	CSEAnimation PirateOverlay;
	// Boat Race
	CSEDialog TreasureMapScreen;
	CSETileDialog BoatRaceDialog;
	CSEDialog BoatRulesDialog;
	CSEImage BoatRaceCannon;
	CSEImage FlyingParrot;

	/**
	 * Every per-player array below holds 10 entries, indexed by CurrentPlayerID. Changing this
	 * value does not resize those arrays, which use literal sizes of 10 and the FULL_ helpers.
	 */
	public static final int MAX_PLAYERS = 10;
	boolean WaitForCoins = true;
	int currentHighScoreSlice;
	int currentCreditsSlice;
	int currentOptionsSlice;
	/**
	 * Indexes every per-player array, so it must stay between 0 and MAX_PLAYERS - 1.
	 */
	int CurrentPlayerID = 0; 
	int SpinsSinceLastFeature = 0; 
	/**
	 * Every player starts with a score of 1000.
	 */
	float[] Score = new float[]{1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f, 1000.0f}; 
	float[] BankBalance = new float[]{-1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f, -1000.0f}; 
	boolean firstRun = false;
	/**
	 * Each FULL_ helper returns a new array, so no two fields share storage.
	 */
	boolean[] fullScreen = FULL_TRUE();
	boolean[] ultraFastMode = FULL_FALSE();
	boolean[] playGeneralSounds = FULL_TRUE();
	boolean[] playWinMusic = FULL_TRUE();
	boolean[] playFeatureMusic = FULL_TRUE();
	boolean[] playVoiceovers = FULL_TRUE();
	boolean[] playScatterLand = FULL_TRUE();
	boolean[] winCounterOn = FULL_TRUE();
	boolean[] autoplayOffAfterFeature = FULL_TRUE(); 
	int[] reelCount = new int[]{5, 5, 5, 5, 5, 5, 5, 5, 5, 5}; 
	int[] soundVolume = new int[]{75, 75, 75, 75, 75, 75, 75, 75, 75, 75}; 
	int[] musicVolume = new int[]{55, 55, 55, 55, 55, 55, 55, 55, 55, 55}; 
	int[] FeatureTimerInterval = new int[]{60, 60, 60, 60, 60, 60, 60, 60, 60, 60}; 
	String[] PlayerName = new String[10]; 
	float[] SessionSpendings = FULL_ZERO(); 
	float[] SessionWins = FULL_ZERO(); 
	/**
	 * Session times are longs so they can hold millisecond-scale timestamps without overflow.
	 */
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
	boolean AutoplayFeature = true; 
	boolean AutoPlay = false; 
	boolean AutoClick = false; 
	long AutoClickStart = 0; 
	boolean ActivateFeature = false; 
	boolean FeatureActive = false; 
	boolean CanEnable = false; 
	int FeatureStep = 0; 
	int FeatureStopped = 0; 
	boolean StorePermanent = false; 
	boolean FullRandomize = false; 
	float RemainingSpins = 0.0f; 
	float OldSpins = 0.0f; 
	int TargetSpins = -1; 
	boolean PlayBell = true; 
	int coinsFound = 0; 
	/**
	 * Held in a FloatPtr so that code given the pointer can update the same winnings value.
	 */
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);	
	float PrevWinnings = 0.0f; 
	float WinMultiplier = 1.0f; 
	/**
	 * The starting rank of 10 equals the number of score slots.
	 */
	int Rank = 10; 
	float[] PlayerHighScores = new float[10];
	int ValidScores = 0; 
	CSETimer CreditsTimer;
	int[] validPaylines = null; 
	int validPaylineCount = 0;
	int currentPayline = 0; 
	long paylineFlashTime = 0; 
	float loadingStep = 0.0f; 
	String[][] CreditsNames = null; 
	int[] NamesCount = null;
	int[] NamesCapacity = null; 
	int CategoryCount = 0; 
	int CategoryCapacity = 0;
	int CurrentCategory = 0; 
	int CurrentName = 0; 
	String[] WinMusic = new String[4]; 
	float JollyJackpot = 10000;
	float PlunderJackpot = 100000.0f;
	long featureStarted = 0; 
	long jackpotStarted = 0;
	long shipBonusStarted = 0;
	int CurrentReelMode = 0; 
	int PrevReelMode = 0; 
	static SlotsGame m = null;
	boolean StartupSlices = true;
	boolean BeakyBonus = false;
	boolean JackpotBonus = false;
	boolean ShipBonus = false; 
	boolean ReelsWild = false; 
	boolean ReelsWildPlaced = false; 
	CSEDialog ReelsWildDialog; 
	int lastStep = 0; 
	CSEImage splash1; 
	/**
	 * Twenty-six button positions: x = 6 is the left column and x = 758 the right. Entry i places
	 * PaylineButtons[i].
	 */
	TPoint PaylineButtonsArea[] = { 
		new TPoint(6, 303), new TPoint(6, 129), new TPoint(6, 477), new TPoint(6, 245), new TPoint(6, 361), 
		new TPoint(6, 158), new TPoint(6, 187), new TPoint(6, 448), new TPoint(6, 390), new TPoint(6, 419),
		new TPoint(6, 216), new TPoint(6, 332), new TPoint(6, 274), new TPoint(758, 216), new TPoint(758, 448), 
		new TPoint(758, 158), new TPoint(758, 187), new TPoint(758, 419), new TPoint(758, 332), new TPoint(758, 129),
		new TPoint(758, 274), new TPoint(758, 361), new TPoint(758, 245), new TPoint(758, 390), new TPoint(758, 477), 
		new TPoint(758, 303) };
	/**
	 * Twenty-six entries paired with PaylineButtonsArea. The last entry repeats line 0, so two
	 * buttons map to the same payline.
	 */
	byte Paylines[] = { 
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 0, };
	CSEImage [] PaylineButtons = new CSEImage[26]; 
	CSEImage [] CannonBalls = new CSEImage[3]; 
	CSEImage [] Ships = new CSEImage[5];
	CSEImage ShipSelection;
	int PlayersBoat;
	int WinningBoat;
	CSEImage FiredBall;
	CSEImage Bubbles;
	CSEImage SmallArrow;
	int CurrentBall;
	CSELabel LootLabel; 
	CSEImage RedSpot;
	boolean RaceStarted;
	boolean RaceStoped;
	TPoint RaceMousePos; 
	CSEImage splash2; 
	CSEButton splashBtn; 
	DataInputStream scoreFile; 
	CSEMoney GoldCoins; 
	CSEMoney SilverCoins; 
	CSEImage TransitionCoin; 
	CSEImage PortholeLeft; 
	CSEImage PortholeRight; 
	CSEImage [][] LockedChests = new CSEImage[3][5]; 
	int [][] ChestBonus = new int[3][5]; 
	CSETimer revealtimer; 
	float maxExplosionLifetime; 

	/**
	 * Passes true to both flags of SaveGameData.
	 */
	void SaveAllData()
	{
		SaveGameData(true, true);
	}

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
		// Six stop buttons are allocated here, but the buttons themselves are not created yet.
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
		// The credits screen has room for 16 name labels at a time.
		CreditsNamesLabels = new CSELabel[16];
		// This reallocates the 26 payline buttons so they line up one-to-one with
		// PaylineButtonsArea and Paylines.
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
		// The static m always points to the most recently built SlotsGame. Building a second one
		// replaces it.
		m = this;
	}
	/**
	 * Prefixes the local: scheme so that the path resolves against game storage.
	 */
	public String GAME_FILE(String x)
	{
		return "local:/" + x;
	}
	public boolean[] FULL_TRUE()
	{
		return new boolean[]{true, true, true, true, true, true, true, true, true, true};
	}
	public boolean[] FULL_FALSE()
	{
		// Java zero-fills a new boolean array, so all ten entries are false.
		return new boolean[10];
	}
	public float[] FULL_ZERO()
	{
		return new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
	}
	public long[] FULL_ZERO_LONG()
	{
		// Java zero-fills a new long array, so all ten entries are 0.
		return new long[10];
	}
	public SECore.LongPtr[] FULL_ZERO_LONGPTR()
	{
		// Each player gets a separate LongPtr, so counters are not shared between players.
		return new SECore.LongPtr[]{new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr()};
	}
	/**
	 * Every state shows frame 0 except mouse-down, which shows frame 1. patternHeight sets the
	 * height of one frame in the button's image strip.
	 */
	public void INIT_OPTIONS_BUTTON(CSEButton x, int patternHeight)
	{
		x.GetImageSet().SetPatternHeight(patternHeight);
		x.SetNormalID(0);
		x.SetDisabledID(0);
		x.SetMouseoverID(0);
		x.SetMousedownID(1);
	}
	void OnReelLand(int reelID) {
		SESound.PlaySoundFX("sounds/reelsland.ogg");
		boolean soundPlayed = false;
		// coinsFound is never reset here and keeps adding up across reels. The caller must zero it
		// before each spin, or counts carry over.
		for (int i = 0; i < reelSet.GetVisibleSymbols(); ++i) {
			int letter = reelSet.GetSymbolID(reelID, i);
			if (letter == 5) {
				coinsFound++;
				soundPlayed = true;
			}
		}
		// Five reels need three scatter coins, any other reel count needs four
		int jackpotCoins = 3;
		if (reelSet.GetReelCount() != 5) {
			jackpotCoins++;
		}
		// The coin sound plays only while enough reels remain to still reach jackpotCoins. With
		// five reels, coinsFound 1 and reelID 2: 3 - 1 = 2 is below 5 - 2 = 3, so it plays.
		if (soundPlayed && (jackpotCoins - coinsFound < reelSet.GetReelCount() - reelID)) {
			// Capped at 5, so counts above five reuse the s5 sound instead of asking for a file
			// that may not exist.
			SESound.PlaySoundFX("sounds/s" + Math.min(5, coinsFound) + ".ogg");
		}
		boolean shouldPlay = false;
		// Once two coins are showing, every reel still to land is spun again with 10. This repeats
		// on each later landing until the last reel stops.
		if (coinsFound >= 2 && reelID < reelSet.GetReelCount() - 1) { 
			// Starts after reelID, so reels that have already landed keep their symbols.
			for (int i = reelID + 1; i < reelSet.GetReelCount(); ++i) {
				reelSet.Spin(i, 10); 
				shouldPlay = true;
			}
		}
		// The whirl sound plays once per landing, not once per re-spun reel.
		if (shouldPlay) {
			SESound.PlaySoundFX("sounds/reelwhirl.ogg");
		}
	}
	void InitializeBlackBeardsBonusReel() {
		blackBeard = new CSEReelSet();
		// Adopted by SECore so the engine owns and drives this reel set once it is built.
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
		blackBeard.AddSymbol(CSETexture.Get("graphics/plunder_feature.jpg"), 0, 0, 2, null);
		// Only the first 16 symbols take their bounds from blackbeard.jpg, as a 4x4 grid of 63x64
		// cells. For example, i = 5 gives x = 63, y = 64. The 17th symbol uses its own texture,
		// and no bounds are set for it here.
		for (int i = 0; i < 16; ++i) {
			blackBeard.SetSymbolBounds(i, (i % 4) * 63, (i/4) * 64, 63.0f, 64.0f);
		}
		// A single reel with one visible symbol, so the bonus reel shows exactly one result.
		blackBeard.SetReelCount(1);
		blackBeard.SetVisibleSymbols(1);
		blackBeard.SetBouncebackSpeed(1.5f);
		blackBeard.SetBounds(ItemSize.BlackbeardRect.x1, ItemSize.BlackbeardRect.y1, ItemSize.BlackbeardRect.x2, ItemSize.BlackbeardRect.y2);
		blackBeard.SetMaxBend(0.0f);
		blackBeard.SetMinSize(1.0f);
		blackBeard.SetBorderSize();
		blackBeard.SetSymbolDetail(1);
		blackBeard.SetSpinSpeed(23.0f);
		// The bonus reel is created disabled and must be enabled before use.
		blackBeard.Disable();
	}

}
