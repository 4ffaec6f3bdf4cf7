/*
 * Gathers the slot game's fixed settings in static fields: build switches, a version string, the
 * names of the data, flag, options and scores files, pixel sizes and screen rectangles, timing
 * delays, three-entry arrays for scatters, wildcards, bets and jackpot factors, and a three-level
 * symbol payout table. PayLevel is the only field that is not final, so it is the one value here
 * that can change while the program runs and is shared by every reader.
 */
package com.zalravik.PiratesPlunder;

import com.zalravik.iEngine.TRect;

public class ItemSize {
	/**
	 * These booleans, like the int and String constants below, are compile-time constants, so
	 * their values are copied into each class that reads them and those classes must be rebuilt
	 * after a change.
	 */
	public static final boolean SPLASH_1 = false;
	public static final boolean SPLASH_2 = true;
	public static final boolean NO_QUIT = true;
	public static final boolean GAME_PACK = false;
	
	public static final String GAME_VERSION = "9.62";

	public static final String DATA_FILE = "pl-gamedata.dat";
	public static final String FLAG_FILE = "pl-flagdata.dat";
	public static final String OPTIONS_FILE = "pl-options.xml";
	public static final String SCORES_FILE = "pl-scores.xml";

	public static final int SCREEN_WIDTH = 0;
	public static final int SCREEN_HEIGHT = 0;
	
	// game data
	public static final int REEL_ITEM_WIDTH = 69;
	public static final int REEL_ITEM_HEIGHT = 70;
	public static final int REEL_GAP = 6;
	public static final int REEL1MOVE = 18;
	/**
	 * Tied to the reel item size, so the wild item size follows any change to REEL_ITEM_WIDTH or
	 * REEL_ITEM_HEIGHT.
	 */
	public static final int WILD_ITEM_WIDTH = REEL_ITEM_WIDTH;
	public static final int WILD_ITEM_HEIGHT = REEL_ITEM_HEIGHT;
	public static final int DOUBLEUP_CARD_WIDTH = 85;
	public static final int DOUBLEUP_CARD_HEIGHT = 127;
	public static final int DOUBLEUP_HISTORY_WIDTH = 21;
	public static final int DOUBLEUP_HISTORY_HEIGHT = 21;


	/**
	 * Each of these per-level arrays has exactly three entries, so any index used with them must
	 * lie from 0 to 2.
	 */
	public static final int[] MaxScatters = { 1, 2, 2 };
	public static final int[] MaxWildcards = { 1, 2, 3 }; // just a counter, do not modify
	public static final float[] MaxBet = { 500.0f, 500.0f, 500.0f };
	public static final float[] JackpotFactor = { 0.01f, 0.01f, 0.02f };
	public static final float MaxJackpot = 500000f;
	public static final int WIN_MUSIC_COUNT = 4;
	/**
	 * Holds 17 entries, so lookups into it must use an index from 0 to 16.
	 */
	public static final int[] BlackBeardExtras = { 8, 8, 8, 6, 5, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0 };
	public static final TRect splash1Rect = new TRect(247, 492, 550, 573); // logo
	public static final TRect splash2Rect = new TRect(0, 0, 800, 600); // main
	// screen
	public static final TRect gamewarningscreenTrigger = new TRect(55, 55, 130, 170);
	public static final int SLICES_DELAY = 100;
	public static final int WAMPUM_DELAY = 2500;
	
	// menu buttons
	public static final int EXIT_MENU_BUTTON_HEIGHT = 42;

	// options menu
	public static final int OPTIONS_BUTTON_HEIGHT = 50;
	public static final int OPTIONS_CHECKBOX_WIDTH = 14;
	public static final int OPTIONS_CHECKBOX_HEIGHT = 14;
	public static final int OPTIONS_ARROW_HEIGHT = 10;
	public static final int BUTTONS_HEIGHT = 45;
	public static final int PAYLINE_BUTTONS_LEFT_X = 0;
	public static final int PAYLINE_BUTTONS_WIDTH = 24;
	public static final int PAYLINE_BUTTONS_RIGHT_X = 376;
	/**
	 * The only fractional size here, so expressions using it are computed as float rather than
	 * int.
	 */
	public static final float PAYLINE_BUTTONS_HEIGHT = 14.5f;
	public static final int PAYLINE_BUTTONS_TOP = 86;

	public static final int ROULETTE_CHIPS_WIDTH = 118;
	public static final int ROULETTE_CHIPS_HEIGHT = 111;

	public static final int ROULETTE_HISTORY_WIDTH = 13;
	public static final int ROULETTE_HISTORY_HEIGHT = 13;
	public static final int ROULETTE_WIDTH = 147;
	public static final int ROULETTE_HEIGHT = 137;
	public static final int DOUBLEUP_SUIT = 75;
	public static final int DOUBLEUP_BLACK = 100;
	public static final int DOUBLEUP_RED = 85;

	public static final int DOUBLEUP_EXIT_WIDTH = 80;
	public static final TRect BetRect = new TRect(111, 42, 180, 71);
	public static final TRect WinRect = new TRect(248, 42, 414, 67);
	public static final TRect BalanceRect = new TRect(461, 42, 642, 67);
	public static final TRect JackpotRect = new TRect(70, 42, 180, 71);

	public static final TRect ReelsetRect = new TRect(44, 126, 757, 504);
	public static final TRect BlackbeardRect = new TRect(690, 37, 69, 70);
	public static final TRect StatsRect = new TRect(0, 510, 120, 600);

	/**
	 * Written as literals rather than from the reel constants: the width equals REEL_ITEM_WIDTH
	 * (69) and the height is three reel item heights (3 × 70 = 210), but changing the reel sizes
	 * will not update them.
	 */
	public static final int FEATURE_WILD_WIDTH = 69;
	public static final int FEATURE_WILD_HEIGHT = 210;

	/**
	 * Starts at 1, which lies inside the 0 to 2 range of the three-entry arrays and the three
	 * payout tables.
	 */
	public static int PayLevel = 1;
	/**
	 * Indexed as [table][row][column]: 3 tables, each of 13 rows of 6 floats, so the first index
	 * runs 0 to 2, the second 0 to 12 and the third 0 to 5. For example, SymbolPayouts[2][8][5] is
	 * the last value of the tropical flower row in the third table, 90.0f. Rows listed in pairs
	 * under one heading hold identical values, but they are separate arrays, so editing one leaves
	 * its twin unchanged.
	 */
	public static final float SymbolPayouts[][][] = {
	{
	        // blackbeard
	{ 0.0f, 0.0f, 1.0f, 3.0f, 5.0f, 8.0f }, // scatter
	{ 0.0f, 0.0f, 1.0f, 3.0f, 5.0f, 8.0f }, // wildcard
	        // treasure island
	{ 0.0f, 0.0f, 2.0f, 4.0f, 6.0f, 9.0f }, { 0.0f, 0.0f, 2.0f, 4.0f, 6.0f, 9.0f },
	{ 0.0f, 0.0f, 3.0f, 5.0f, 7.0f, 10.0f },
	        // palm tree
	{ 0.0f, 1.0f, 2.0f, 3.0f, 4.0f, 5.0f },
	        // cantina
	{ 0.0f, 0.0f, 4.0f, 6.0f, 8.0f, 11.0f }, { 0.0f, 0.0f, 4.0f, 6.0f, 8.0f, 11.0f },
	        // tropical flower
	{ 0.0f, 0.0f, 8.0f, 10.0f, 14.0f, 18.0f },
	        // treasure
	{ 0.0f, 0.0f, 5.0f, 7.0f, 9.0f, 12.0f }, { 0.0f, 0.0f, 5.0f, 7.0f, 9.0f, 12.0f },
	        // poic
	{ 0.0f, 0.0f, 7.0f, 9.0f, 12.0f, 16.0f }, { 0.0f, 0.0f, 7.0f, 9.0f, 12.0f, 16.0f } },
	{
	        // blackbeard
	{ 0.0f, 0.0f, 3.0f, 4.0f, 5.0f, 7.0f }, // scatter
	{ 0.0f, 0.0f, 3.0f, 4.0f, 5.0f, 7.0f }, // wildcard
	        // treasure island
	{ 0.0f, 0.0f, 4.0f, 5.0f, 6.0f, 8.0f }, { 0.0f, 0.0f, 4.0f, 5.0f, 6.0f, 8.0f },
	{ 0.0f, 0.0f, 5.0f, 7.0f, 10.0f, 12.0f },
	        // palm tree
	{ 0.0f, 1.0f, 2.0f, 4.0f, 5.0f, 6.0f },
	        // cantina
	{ 0.0f, 0.0f, 6.0f, 8.0f, 12.0f, 16.0f }, { 0.0f, 0.0f, 6.0f, 8.0f, 12.0f, 16.0f },
	        // tropical flower
	{ 0.0f, 0.0f, 14.0f, 18.0f, 25.0f, 32.0f },
	        // treasure
	{ 0.0f, 0.0f, 10.0f, 15.0f, 20.0f, 25.0f }, { 0.0f, 0.0f, 10.0f, 15.0f, 20.0f, 25.0f },
	        // poic
	{ 0.0f, 0.0f, 12.0f, 16.0f, 22.0f, 27.0f }, { 0.0f, 0.0f, 12.0f, 16.0f, 22.0f, 27.0f } },
	{
	        // blackbeard
	{ 0.0f, 0.0f, 4.0f, 6.0f, 8.0f, 11.0f }, // scatter
	{ 0.0f, 0.0f, 4.0f, 6.0f, 8.0f, 11.0f }, // wildcard
	        // treasure island
	{ 0.0f, 0.0f, 5.0f, 7.0f, 9.0f, 12.0f }, { 0.0f, 0.0f, 5.0f, 7.0f, 9.0f, 12.0f },
	{ 0.0f, 0.0f, 6.0f, 9.0f, 12.0f, 15.0f },
	        // palm tree
	{ 0.0f, 1.0f, 2.0f, 5.0f, 10.0f, 20.0f },
	        // cantina
	{ 0.0f, 0.0f, 8.0f, 12.0f, 25.0f, 30.0f }, { 0.0f, 0.0f, 8.0f, 12.0f, 25.0f, 30.0f },
	        // tropical flower
	{ 0.0f, 0.0f, 25.0f, 50.0f, 60.0f, 90.0f },
	        // treasure
	{ 0.0f, 0.0f, 16.0f, 20.0f, 28.0f, 37.0f }, { 0.0f, 0.0f, 16.0f, 20.0f, 28.0f, 37.0f },
	        // poic
	{ 0.0f, 0.0f, 20.0f, 26.0f, 35.0f, 45.0f }, { 0.0f, 0.0f, 20.0f, 26.0f, 35.0f, 45.0f } } };
}
