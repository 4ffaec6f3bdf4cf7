/*
 * Runs a roulette window in which the player places 25, 50 and 100 chips on table hotspots, up to
 * MaxAvailable in total, then spins by button or by dragging the wheel. Each frame OnTaskAnimate
 * calls UpdateAngles, which slows the ball, drops it inward, bounces it and snaps it to a slot;
 * CalculateWin then pays the bets into the shared GambledAmount and win/loss counters and appends
 * the number to History. While DisableTime counts down, the result stays on screen; when it
 * reaches zero the bets clear and OnDisable fires. Gamble must be called first, because it
 * installs the caller's amount pointer and resets the spin state. Draw renders the table, chips,
 * history, wheel and winner banner from the same fields.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TVec2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class CSERealRoulette extends CSEWindow
{
	/**
	 * Number of most recent results DrawText lists, one row every 26 pixels from y 35 down.
	 */
	public static int HISTORY_SIZE = 17;
	/**
	 * Ball speed given at the start of each bounce arc; a bounce ends when the speed decays below
	 * 0.1.
	 */
	public static float BOUNCE_SPEED = 4.0f;
	public static int MAX_BOUNCE = 3;
	/**
	 * Length of the result display, counted down in SECore.FRAME_DELAY steps.
	 */
	public static float DISABLE_TIME = 3000.0f;
	/**
	 * A clickable table rectangle with the numbers it covers; Odds multiplies the stake when
	 * Result is among Numbers, so the stake is included (2 on red turns 25 into 50).
	 */
	public static class BetArea
	{
		int Odds;
		TRect Area = new TRect();
		Vector<Integer> Numbers = new Vector<Integer>();	
	}
	/**
	 * One chip on one area; Lost is set by CalculateWin and makes DrawChips fly the chip away.
	 */
	public static class Bet
	{
		int Amount;
		BetArea Item;
		boolean Lost;
	}
	
	/**
	 * Results oldest first, with ResultCount valid entries; -1 marks unused slots. Once it is
	 * full, CalculateWin shifts it left by one.
	 */
	private int[] History = new int[1000];
	
	/**
	 * Replaced by Gamble with the caller's pointer. Chip amounts act as hundredths of its value,
	 * so a 100 chip stakes the whole value.
	 */
	private SECore.FloatPtr GambledAmount = new SECore.FloatPtr(0.0f);
	private SECore.LongPtr GamblesLost = new SECore.LongPtr();
	private SECore.LongPtr GamblesWon = new SECore.LongPtr();
	
	/**
	 * Draw paints a highlight over each number whose flag is set; OnMouseMove clears all flags on
	 * every move.
	 */
	private boolean[] Highlighted = new boolean[37];
	private Vector<Bet> Bets = new Vector<Bet>();
	/**
	 * Hit list for clicks; OnMouseDown places a chip on the first area containing the point, so
	 * where rectangles overlap, earlier entries win.
	 */
	private Vector<BetArea> BetHotspots = new Vector<BetArea>();
	
	/**
	 * Indexed by number: 0 red, 1 black, 2 for zero. InitHotspots and DrawText both depend on this
	 * coding.
	 */
	private static int[] ItemColors = new int[]{ 2,0,1,0,1,0,1,0,1,0,1,1,0,1,0,1,0,1,0,0,1,0,1,0,1,0,1,0,1,1,0,1,0,1,0,1,0 };
	/**
	 * Angle in degrees, about 93.14, subtracted from the wheel rotation to find where slot zero
	 * sits.
	 */
	private static float ZeroAngle = SECore.RadiansToDegrees((float)Math.atan2(182.0f, -10.0f));
	/**
	 * Indexed by number; the value is that number's slot index counted from zero around the wheel,
	 * multiplied by SlotAngle in GetBallPosition.
	 */
	private static float[] ItemPositions = new float[] {
	0,14,31,2,33,18,27,6,21,10,19,23,4,25,12,35,16,29,8,34,13,32,9,20,17,30,1,26,5,7,22,11,36,15,28,3,24
	};
	/**
	 * About 9.73 degrees per pocket for 37 pockets.
	 */
	private static float SlotAngle = 360.0f/37.0f;
	
	private CSEAnimation Wheel = new CSEAnimation();
	private CSEAnimation Table = new CSEAnimation();
	private CSEAnimation Help = new CSEAnimation();
	private CSEAnimation Ball = new CSEAnimation();
	private CSEAnimation Marker = new CSEAnimation();
	private CSEAnimation MiniWheel = new CSEAnimation();
	private CSEAnimation Highlight = new CSEAnimation();
	private CSEAnimation Chip25,Chip50,Chip100;
	private CSEAnimation SpinDisabled,ResetDisabled,ExitDisabled,HelpDisabled,RepeatDisabled;
	private CSEAnimation WinnerText;
	private CSEAnimation WinnerBack;
	
	private String WinSound,LoseSound;
	private TSound SpinSound;
	private String BetSound;
	
	/**
	 * Winning number while a result is displayed, otherwise -1; Draw uses it to place the marker.
	 */
	private int Result;
	private int ResultCount;
	/**
	 * Remaining result-display time; while nonzero, OnTaskAnimate turns the wheel freely instead
	 * of running ball physics.
	 */
	private int DisableTime;
	
	private SECore.CSEEvent OnSpinEnd, OnDisable;
	
	/**
	 * Wheel centre, below the visible table, so only its upper arc is on screen when it is parked.
	 */
	private TVec2 RoulettePosition;
	private float RouletteRadius;
	/**
	 * The ball starts a spin at MaxRadius, drifts inward one unit per frame after its momentum
	 * runs out, starts bouncing at BounceRadius and rests at MinRadius.
	 */
	private float MaxRadius;
	private float MinRadius;
	private float BounceRadius;
	private float RouletteAngle;
	private float RouletteSpeed;
	/**
	 * Either 1 or -1, chosen randomly by Gamble; it sets the turning sense of both wheel and ball
	 * and which drag direction starts a spin.
	 */
	private float Direction;
	private boolean PlaySounds;
	
	private float BallAngle;
	private float BallRadius;
	private float BallSpeed;
	private boolean Bounce;
	/**
	 * Counts down 0.01 per frame after StartSpin; while positive, the ball stays at the rim and
	 * slows only to 2.5.
	 */
	private float BallMomentum;
	
	/**
	 * Total chip value allowed on the table at once.
	 */
	private int MaxAvailable;
	/**
	 * 0, 1, 2 select the 25, 50, 100 chip; -1 means nothing is selectable.
	 */
	private int SelectedChip;
	private boolean WinningBet;
	private boolean ShowHelp;
	/**
	 * Counts 1000 down to 0 after StartSpin; DrawWheel uses it to slide the wheel from its parked
	 * place to the screen centre.
	 */
	private int FlyInTime;
	
	private CSEFont Font;
	private CSEFont BigFont;

	/**
	 * Full length of the current result display, 3000 or 4500 after a win, so DrawChips and
	 * DrawWheel can scale by elapsed time. It is static, so all instances share it.
	 */
	private static float MaxTime = DISABLE_TIME;
	
	private float AlphaDir;
	private float LastAlpha;
	private int BounceStep;
	
	/**
	 * Top-left of each number's 40x78 table cell, indexed by number: zero first, then one column
	 * per 49 pixels, with y 190, 103 and 17 for numbers leaving remainder 1, 2 and 0 when divided
	 * by 3.
	 */
	private static TVec2[] Highlights = new TVec2[] {
		new TVec2(93,103),
		new TVec2(151,190),
		new TVec2(151,103),
		new TVec2(151,17),
		
		new TVec2(200,190),
		new TVec2(200,103),
		new TVec2(200,17),
		
		new TVec2(249,190),
		new TVec2(249,103),
		new TVec2(249,17),
		
		new TVec2(298,190),
		new TVec2(298,103),
		new TVec2(298,17),
		
		new TVec2(347,190),
		new TVec2(347,103),
		new TVec2(347,17),
		
		new TVec2(396,190),
		new TVec2(396,103),
		new TVec2(396,17),
		
		new TVec2(445,190),
		new TVec2(445,103),
		new TVec2(445,17),
		
		new TVec2(494,190),
		new TVec2(494,103),
		new TVec2(494,17),
		
		new TVec2(543,190),
		new TVec2(543,103),
		new TVec2(543,17),
		
		new TVec2(592,190),
		new TVec2(592,103),
		new TVec2(592,17),
		
		new TVec2(641,190),
		new TVec2(641,103),
		new TVec2(641,17),
		
		new TVec2(690,190),
		new TVec2(690,103),
		new TVec2(690,17)
	};

	/**
	 * Button rectangles in window coordinates, tested by OnMouseDown.
	 */
	private static TRect SpinRect = new TRect(650,430,790,508);
	private static TRect ExitRect = new TRect(717,556,792,592);
	private static TRect HelpRect = new TRect(6,555,80,590);
	private static TRect ResetRect = new TRect(6,503,80,538);
	private static TRect LastBetRect = new TRect(94,555,168,590);
	private static TRect CloseHelpRect = new TRect(326,553,474,592);
	
	/**
	 * Clip rectangle for the mini wheel; its centre lies far below the clip, so only the top arc
	 * where the ball is drawn shows.
	 */
	private static TRect miniWheelArea = new TRect(642,422,799,518);
	private static TVec2 miniWheelPosition = new TVec2(723,643);
	
	/**
	 * Chip tray buttons; each is also where DrawChips paints that chip and its selection
	 * highlight.
	 */
	private static TRect chip25Rect = new TRect(89, 307, 159, 377);
	private static TRect chip50Rect = new TRect(89, 388, 159, 458);
	private static TRect chip100Rect = new TRect(89, 469, 159, 539);
	
	/**
	 * References to the bets of the previous spin, used by the Repeat button.
	 */
	private Vector<Bet> LastBets = new Vector<Bet>();
	
	/**
	 * True from StartSpin until the result display ends; it blocks all mouse input, greys the
	 * buttons and centres the big wheel.
	 */
	private boolean ShowMiniWheel;
	
	public CSERealRoulette()
	{
		Wheel.SetImage(CSETexture.Get("graphics/roulette-wheel.png"));
		Table.SetImage(CSETexture.Get("graphics/roulette-table.jpg"));
		Help.SetImage(CSETexture.Get("graphics/roulette-help.jpg"));
		Ball.SetImage(CSETexture.Get("graphics/roulette-ball.png"));
		MiniWheel.SetImage(CSETexture.Get("graphics/roulette-miniwheel.png"));
		Highlight.SetImage(CSETexture.Get("graphics/roulette-highlight.png"));
		Marker.SetImage(CSETexture.Get("graphics/roulette-marker.png"));
		
		Chip25 = new CSEAnimation();
		Chip50 = new CSEAnimation();
		Chip100 = new CSEAnimation();
		
		Chip25.SetImage(CSETexture.Get("graphics/roulette-chip25.png"));
		Chip50.SetImage(CSETexture.Get("graphics/roulette-chip50.png"));
		Chip100.SetImage(CSETexture.Get("graphics/roulette-chip100.png"));
		
		SpinDisabled = new CSEAnimation();
		ResetDisabled = new CSEAnimation();
		ExitDisabled = new CSEAnimation();
		HelpDisabled = new CSEAnimation();
		RepeatDisabled = new CSEAnimation();
		
		SpinDisabled.SetImage(CSETexture.Get("graphics/roulette-spin_d.png"));
		ResetDisabled.SetImage(CSETexture.Get("graphics/roulette-reset_d.png"));
		ExitDisabled.SetImage(CSETexture.Get("graphics/roulette-exit_d.png"));
		HelpDisabled.SetImage(CSETexture.Get("graphics/roulette-help_d.png"));
		RepeatDisabled.SetImage(CSETexture.Get("graphics/roulette-repeat_d.png"));
		
		WinnerText = new CSEAnimation();
		WinnerBack = new CSEAnimation();
		WinnerText.SetImage(CSETexture.Get("graphics/roulette-winner.png"));
		WinnerBack.SetImage(CSETexture.Get("graphics/roulette-winner-back.png"));
		WinnerText.SetPatternWidth(223);
		WinnerText.SetPatternHeight(43);
		
		WinSound = "sounds/doubleupwon.ogg";
		LoseSound = "sounds/doubleuplost.ogg";
		SpinSound = null;
		BetSound = "sounds/roulette-chip.ogg";
		
		// No result yet, so no marker is drawn and the history blink is off.
		Result = -1;
		ResultCount = 0;
		
		// Every slot starts unused so DrawText stops at the first empty entry.
		for(int i = 0;i < 1000;i++)
		{
			History[i] = -1;
		}
		DisableTime = 0;
		OnSpinEnd = null;
		OnDisable = null;
		
		RoulettePosition = new TVec2(429,735);
		RouletteRadius = 292;
		MaxRadius = 265;
		MinRadius = 183;
		BounceRadius = 190;
		RouletteAngle = 0;
		RouletteSpeed = 0.5f;
		Direction = 1.0f;
		PlaySounds = true;
		
		BallAngle = 0;
		BallRadius = MinRadius;
		BallSpeed = 0;
		Bounce = false;
		BallMomentum = 0;
		// With both angles 0, this snaps the ball onto the nearest slot so it rests centred in a
		// pocket before any spin.
		FixBallPosition();
		MaxAvailable = 100;
		SelectedChip = 2;
		WinningBet = false;
		ShowHelp = false;
		FlyInTime = 0;
		// Until Gamble is called, GambledAmount is a private zero value, so any payout computed
		// here would be zero.
		GrabWheel = false;
		
		InitHotspots();
	}
	
	public void release()
	{
		// Drops the animation references; the inherited release runs last.
		Wheel = null;
		Table = null;
		Help = null;
		Ball = null;
		Marker = null;
		MiniWheel = null;
		Highlight = null;
		Chip25 = null;
		Chip50 = null;
		Chip100 = null;
		SpinDisabled = null;
		ExitDisabled = null;
		HelpDisabled = null;
		ResetDisabled = null;
		RepeatDisabled = null;
		WinnerText = null;
		WinnerBack = null;
		
		super.release();
	}
	
	/**
	 * Appends to BetHotspots without clearing it, so each call adds a full set again. Rectangles
	 * come from the Highlights cell grid: single cells are inset 3 pixels, and splits, streets and
	 * corners are thin strips on the cell borders.
	 */
	public void InitHotspots()
	{
		int i;
		for(i = 0;i < 37;i++)
		{
			// Hotspot setup also resets the per-number highlight flags.
			Highlighted[i] = false;
		}
		
		//same color bets
		BetArea red = new BetArea();
		red.Area = new TRect(344,345,439,409);
		red.Odds = 2;
		for(i = 1;i < 37;i++)
		{
			// Numbers 1 to 36 coloured 0, i.e. the 18 red numbers; zero is excluded by starting at
			// 1.
			if(ItemColors[i] == 0) red.Numbers.add(i);
		}
		BetHotspots.add(red);
		
		BetArea black = new BetArea();
		black.Area = new TRect(442,345,536,409);
		black.Odds = 2;
		for(i = 1;i < 37;i++)
		{
			if(ItemColors[i] == 1) black.Numbers.add(i);
		}
		BetHotspots.add(black);
		
		BetArea odd = new BetArea();
		odd.Area = new TRect(283,341,340,409);
		odd.Odds = 2;
		// Produces 1, 3, …, 35.
		for(i = 0;i < 18;i++)
		{
			odd.Numbers.add(i * 2 + 1);
		}
		BetHotspots.add(odd);
		
		BetArea even = new BetArea();
		even.Area = new TRect(540,341,603,409);
		even.Odds = 2;
		for(i = 1;i <= 18;i++)
		{
			even.Numbers.add(i * 2);
		}
		BetHotspots.add(even);
		
		BetArea low = new BetArea();
		low.Area = new TRect(191,341,280,409);
		low.Odds = 2;
		for(i = 1;i <= 18;i++)
		{
			low.Numbers.add(i);
		}
		BetHotspots.add(low);
		
		BetArea high = new BetArea();
		high.Area = new TRect(606,341,685,409);
		high.Odds = 2;
		for(i = 19;i <= 36;i++)
		{
			high.Numbers.add(i);
		}
		BetHotspots.add(high);
		
		BetArea first12 = new BetArea();
		first12.Area = new TRect(172,276,341,342);
		first12.Odds = 3;
		for(i = 1;i <= 12;i++)
		{
			first12.Numbers.add(i);
		}
		BetHotspots.add(first12);
		
		BetArea second12 = new BetArea();
		second12.Area = new TRect(344,276,537,342);
		second12.Odds = 3;
		for(i = 13;i <= 24;i++)
		{
			second12.Numbers.add(i);
		}
		BetHotspots.add(second12);
		
		BetArea third12 = new BetArea();
		third12.Area = new TRect(540,276,702,342);
		third12.Odds = 3;
		for(i = 25;i <= 36;i++)
		{
			third12.Numbers.add(i);
		}
		BetHotspots.add(third12);
		
		//column bets
		BetArea topline = new BetArea();
		// Column of multiples of 3, the top row of cells at y 17.
		topline.Area = new TRect(738,13,780,96);
		topline.Odds = 3;
		for(i = 1;i <= 12;i++)
		{
			topline.Numbers.add(i * 3);
		}
		BetHotspots.add(topline);
		
		BetArea middleline = new BetArea();
		middleline.Area = new TRect(738,100,780,183);
		middleline.Odds = 3;
		for(i = 0;i < 12;i++)
		{
			middleline.Numbers.add(i * 3 + 2);
		}
		BetHotspots.add(middleline);
		
		BetArea bottomline = new BetArea();
		bottomline.Area = new TRect(738,188,780,271);
		bottomline.Odds = 3;
		for(i = 0;i < 12;i++)
		{
			bottomline.Numbers.add(i * 3 + 1);
		}
		BetHotspots.add(bottomline);
		
		//single number bets
		for(i = 0;i < 37;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 36;
			// Each single-number area is the cell inset 3 pixels, 34 by 72, e.g. number 1 covers x
			// 154 to 188 and y 193 to 265.
			bet.Area.x1 = (int)(Highlights[i].x + 3);
			bet.Area.y1 = (int)(Highlights[i].y + 3);
			bet.Area.x2 = bet.Area.x1 + 34;
			bet.Area.y2 = bet.Area.y1 + 72;
			
			bet.Numbers.add(i);
			
			BetHotspots.add(bet);
		}
		
		//3 numbers bets
		for(i = 0;i < 12;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 12;
			bet.Numbers.add(i * 3 + 1);
			bet.Numbers.add(i * 3 + 2);
			bet.Numbers.add(i * 3 + 3);
			// Street strip along the bottom edge of column i, e.g. i=0 covers 1, 2 and 3 at x 151
			// to 191.
			bet.Area.x1 = i * 49 + 151;
			bet.Area.x2 = bet.Area.x1 + 40;
			bet.Area.y1 = 269;
			bet.Area.y2 = 275;
			
			BetHotspots.add(bet);
		}
		
		//2 rows
		for(i = 0;i < 12;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 18;
			bet.Numbers.add(i * 3 + 1);
			bet.Numbers.add(i * 3 + 2);
			bet.Area.x1 = i * 49 + 151;
			bet.Area.x2 = bet.Area.x1 + 40;
			// Split strip on the border between the remainder-1 and remainder-2 rows.
			bet.Area.y1 = 182;
			bet.Area.y2 = 188;
			
			BetHotspots.add(bet);
		}
		
		for(i = 0;i < 12;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 18;
			bet.Numbers.add(i * 3 + 2);
			bet.Numbers.add(i * 3 + 3);
			bet.Area.x1 = i * 49 + 151;
			bet.Area.x2 = bet.Area.x1 + 40;
			// Split strip on the border between the remainder-2 and remainder-0 rows.
			bet.Area.y1 = 95;
			bet.Area.y2 = 101;
			
			BetHotspots.add(bet);
		}
		
		//3 columns
		for(i = 0;i < 11;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 18;
			bet.Numbers.add(i * 3 + 1);
			bet.Numbers.add((i+1) * 3 + 1);
			
			// Vertical strip in the 9-pixel gap between neighbouring columns, e.g. i=0 splits 1
			// and 4 at x 193 to 199.
			bet.Area.x1 = i * 49 + 193;
			bet.Area.x2 = bet.Area.x1 + 6;
			bet.Area.y1 = 190;
			bet.Area.y2 = 268;
			
			BetHotspots.add(bet);
		}
		
		for(i = 0;i < 11;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 18;
			bet.Numbers.add(i * 3 + 2);
			bet.Numbers.add((i+1) * 3 + 2);
			
			bet.Area.x1 = i * 49 + 193;
			bet.Area.x2 = bet.Area.x1 + 6;
			bet.Area.y1 = 103;
			bet.Area.y2 = 181;
			
			BetHotspots.add(bet);
		}
		
		for(i = 0;i < 11;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 18;
			bet.Numbers.add(i * 3 + 3);
			bet.Numbers.add((i+1) * 3 + 3);
			
			bet.Area.x1 = i * 49 + 193;
			bet.Area.x2 = bet.Area.x1 + 6;
			bet.Area.y1 = 16;
			bet.Area.y2 = 94;
			
			BetHotspots.add(bet);
		}
		
		//4 numbers
		for(i = 0;i < 11;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 9;
			bet.Numbers.add(i * 3 + 1);
			bet.Numbers.add(i * 3 + 2);
			bet.Numbers.add((i+1) * 3 + 1);
			bet.Numbers.add((i+1) * 3 + 2);
			
			// Corner where four cells meet, e.g. i=0 covers 1, 2, 4 and 5.
			bet.Area.x1 = i * 49 + 191;
			bet.Area.x2 = bet.Area.x1 + 8;
			bet.Area.y1 = 182;
			bet.Area.y2 = 187;
			
			BetHotspots.add(bet);
		}
		
		for(i = 0;i < 11;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 9;
			bet.Numbers.add(i * 3 + 2);
			bet.Numbers.add(i * 3 + 3);
			bet.Numbers.add((i+1) * 3 + 2);
			bet.Numbers.add((i+1) * 3 + 3);
			
			bet.Area.x1 = i * 49 + 191;
			bet.Area.x2 = bet.Area.x1 + 8;
			bet.Area.y1 = 96;
			bet.Area.y2 = 101;
			
			BetHotspots.add(bet);
		}
		
		//6 numbers
		for(i = 0;i < 11;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 6;
			bet.Numbers.add(i * 3 + 1);
			bet.Numbers.add(i * 3 + 2);
			bet.Numbers.add(i * 3 + 3);
			bet.Numbers.add((i+1) * 3 + 1);
			bet.Numbers.add((i+1) * 3 + 2);
			bet.Numbers.add((i+1) * 3 + 3);
			
			// Six-line at the bottom edge between two streets, e.g. i=0 covers 1 to 6.
			bet.Area.x1 = i * 49 + 191;
			bet.Area.x2 = bet.Area.x1 + 8;
			bet.Area.y1 = 269;
			bet.Area.y2 = 274;
			
			BetHotspots.add(bet);
		}
		
		//zero
		for(i = 1;i <= 3;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 18;
			bet.Numbers.add(0);
			bet.Numbers.add(i);
			
			bet.Area.x1 = 143;
			bet.Area.x2 = 149;
			// Strips left of the first column beside 1, 2 and 3: i=1 spans y 189 to 267, i=3 spans
			// y 15 to 93.
			bet.Area.y1 = 189 - (i-1) * 87;
			bet.Area.y2 = bet.Area.y1 + 78;
			
			BetHotspots.add(bet);
		}
		
		for(i = 0;i < 2;i++)
		{
			BetArea bet = new BetArea();
			bet.Odds = 12;
			bet.Numbers.add(0);
			bet.Numbers.add(i+1);
			bet.Numbers.add(i+2);
			
			bet.Area.x1 = 143;
			bet.Area.x2 = 149;
			// Trios 0-1-2 at y 182 and 0-2-3 at y 95, on the row borders.
			bet.Area.y1 = 182 - i * 87;
			bet.Area.y2 = bet.Area.y1 + 6;
			
			BetHotspots.add(bet);
		}
		
		BetArea cornerBet = new BetArea();
		cornerBet.Odds = 9;
		cornerBet.Numbers.add(0);
		cornerBet.Numbers.add(1);
		cornerBet.Numbers.add(2);
		cornerBet.Numbers.add(3);
		
		cornerBet.Area.x1 = 143;
		cornerBet.Area.x2 = 150;
		cornerBet.Area.y1 = 269;
		cornerBet.Area.y2 = 276;
		
		BetHotspots.add(cornerBet);
	}
	
	/**
	 * Puts the ball back at the rim with speed 20 and a random extra momentum; the wheel angle is
	 * left where it is. The sound handle is kept so UpdateAngles can stop it at the first bounce.
	 */
	public void StartSpin()
	{
		BallAngle = 0;
		BallSpeed = 20;
		BallRadius = MaxRadius;
		// Momentum is 2 plus SECore.RANDOM(3), drained at 0.01 per frame in UpdateAngles.
		BallMomentum = 2 + SECore.RANDOM(3);
		Bounce = false;
		ShowMiniWheel = true;
		FlyInTime = 1000;
		WinningBet = false;
		if(PlaySounds) SpinSound = SESound.PlaySoundFX("sounds/roulette-spin.ogg");
	}
	
	private boolean GrabWheel;
	private TVec2 OldPos;
	public boolean OnMouseDown(TPoint mouse)
	{
		// All clicks are ignored while a spin or its result display runs.
		if(!ShowMiniWheel)
		{
			SECore.MOUSE_POS(mouse);
			// The help page only closes through CloseHelpRect; other clicks are swallowed while it
			// is shown.
			if(ShowHelp)
			{
				if(CloseHelpRect.Contains(mouse))
				{
					ShowHelp = false;
				}
			}
			else if(HelpRect.Contains(mouse))
			{
				ShowHelp = true;
			}
			else if(ExitRect.Contains(mouse))
			{
				// An external handler, when set, takes over leaving; otherwise the window disables
				// itself.
				if(OnDisable != null) OnDisable.Process();
				else Disable();
			}
			else if(LastBetRect.Contains(mouse))
			{
				// Repeat puts back the same Bet objects from the previous spin, no longer marked lost.
				// It does not check them against the current MaxAvailable.
				Bets.clear();
				for(int i = 0;i < LastBets.size();i++)
				{
					LastBets.get(i).Lost = false;
					Bets.add(LastBets.get(i));
				}
			}
			else if(SpinRect.Contains(mouse) && Bets.size() > 0)
			{
				StartSpin();
			}
			else if(ResetRect.Contains(mouse) && Bets.size() > 0)
			{
				Bets.clear();
			}
			else
			{
				if(Bets.size() > 0)
				{
					// A drag may start only with bets placed and the pointer within the wheel's
					// horizontal extent and below its top (y from 443 with the default centre and
					// radius). This branch does not return, so the same click still goes through
					// the chip and hotspot checks below.
					if(mouse.x >= RoulettePosition.x-RouletteRadius && mouse.x <= RoulettePosition.x+RouletteRadius)
					{
						if(mouse.y >= RoulettePosition.y-RouletteRadius)
						{
							GrabWheel = true;
							OldPos = new TVec2(mouse.x,mouse.y);
						}
					}
				}
				// Chips not yet on the table, e.g. MaxAvailable 100 with a 50 placed leaves 50.
				int Available = MaxAvailable;
				for(int i = 0;i < Bets.size();i++)
				{
					Available -= Bets.get(i).Amount;
				}
				if(Available >= 25 && chip25Rect.Contains(mouse))
				{
					SelectedChip = 0;
				}
				else if(Available >= 50 && chip50Rect.Contains(mouse))
				{
					SelectedChip = 1;
				}
				else if(Available >= 100 && chip100Rect.Contains(mouse))
				{
					SelectedChip = 2;
				}
				else if(SelectedChip >= 0)
				{
					for(int i = 0;i < BetHotspots.size();i++)
					{
						if(BetHotspots.get(i).Area.Contains(mouse))
						{
							Bet newBet = new Bet();
							
							switch(SelectedChip)
							{
							case 0: //25 chip
								newBet.Amount = 25;
								Available -= 25;
								if(Available < 25) SelectedChip = -1;
								break;
							case 1: // 50 chip
								newBet.Amount = 50;
								Available -= 50;
								if(Available < 50) SelectedChip = -1;
								break;
							case 2: // 100 chip
								newBet.Amount = 100;
								Available -= 100;
								if(Available < 100) SelectedChip = -1;
								break;
							}
							newBet.Item = BetHotspots.get(i);
							newBet.Lost = false;
							Bets.add(newBet);
							if(PlaySounds) SESound.PlaySoundFX(BetSound);
							// Only one chip per click, on the first matching area.
							break;
						}
					}
				}
			}
		}
		return true;
	}
	
	public boolean OnMouseMove(TPoint mouse)
	{
		SECore.MOUSE_POS(mouse);
		// Every move clears all number highlights before any other handling.
		for(int i = 0;i < 37;i++)
		{
			Highlighted[i] = false;
		}
		if(GrabWheel)
		{
	        TVec2 newPos = new TVec2(mouse.x,mouse.y);
	        TVec2 v1 = new TVec2(OldPos);
	        
	        v1.sub(RoulettePosition);
	        v1.normalize();
	        
	        TVec2 v2 = new TVec2(newPos);
	        v2.sub(RoulettePosition);
	        v1.normalize();
	        
	        // Angles of the previous and current pointer positions around the wheel centre.
	        float a1 = (float)Math.atan2(v1.y, v1.x);
	        float a2 = (float)Math.atan2(v2.y, v2.x);

	        // When the two angles straddle zero, 2π is added to the negative one before they are
	        // compared.
	        if ((a1 < 0) && (a2 >= 0))
	            a1 += 2.0 * Math.PI;
	        if ((a1 >= 0) && (a2 < 0))
	            a2 += 2.0 * Math.PI;
	        
	        // A swing of more than 0.3 radians in the sense matching Direction starts the spin;
	        // smaller moves just update the reference point.
	        if (a1 - a2 < -0.3f && Direction == -1)
	        {
	        	StartSpin();
	        	GrabWheel = false;
	        }
	        else if (a1 - a2 > 0.3f && Direction == 1)
	        {
	        	StartSpin();
	        	GrabWheel = false;
	        }
	        else OldPos = newPos;
		}
		return true;
	}
	
	public boolean OnMouseUp(TPoint mouse)
	{
		// Releases a wheel drag wherever the button comes up.
		GrabWheel = false;
        return true;
	}
	
	/**
	 * Normalises both angles to 0 to 360, then finds the number whose slot angle is closest to the
	 * ball and within one SlotAngle, or -1. Example: RouletteAngle 100 and BallAngle 8 put slot
	 * zero at about 100 − 93.14 = 6.86, 1.14 away, so 0 is returned.
	 */
	public int GetBallPosition()
	{
		BallAngle = SECore.FMOD(BallAngle, 360.0f);
		RouletteAngle = SECore.FMOD(RouletteAngle, 360.0f);
		if(BallAngle < 0)
		{
			BallAngle += 360.0f;
		}
		if(RouletteAngle < 0)
		{
			RouletteAngle += 360.0f;
		}
		float diff = SlotAngle;
		int outcome = -1;
		for(int i = 0;i < 37;i++)
		{
			float ItemAngle = RouletteAngle - ZeroAngle - ItemPositions[i] * SlotAngle;
			ItemAngle = SECore.FMOD(ItemAngle, 360.0f);
			if(ItemAngle < 0)
			{
				ItemAngle += 360.0f;
			}
			float newdiff = BallAngle - ItemAngle;
			if(Math.abs(newdiff) < Math.abs(diff))
			{
				diff = newdiff;
				outcome = i;
			}
		}
		
		return outcome;
	}
	
	/**
	 * Same search as GetBallPosition, but it also moves the ball by the found difference so it
	 * sits exactly on the slot angle.
	 */
	public int FixBallPosition()
	{
		BallAngle = SECore.FMOD(BallAngle, 360.0f);
		RouletteAngle = SECore.FMOD(RouletteAngle, 360.0f);
		if(BallAngle < 0)
		{
			BallAngle += 360.0f;
		}
		if(RouletteAngle < 0)
		{
			RouletteAngle += 360.0f;
		}
		float diff = SlotAngle;
		int outcome = -1;
		for(int i = 0;i < 37;i++)
		{
			float ItemAngle = RouletteAngle - ZeroAngle - ItemPositions[i] * SlotAngle;
			ItemAngle = SECore.FMOD(ItemAngle, 360.0f);
			if(ItemAngle < 0)
			{
				ItemAngle += 360.0f;
			}
			float newdiff = BallAngle - ItemAngle;
			if(Math.abs(newdiff) < Math.abs(diff))
			{
				diff = newdiff;
				outcome = i;
			}
		}
		
		BallAngle -= diff;
		
		return outcome;
	}
	
	public void CalculateWin()
	{
		int i;
		// With 1000 results stored, everything shifts down one and the newest overwrites the last
		// slot; otherwise the count grows.
		if(ResultCount == 1000)
		{
			for(i = 1;i < ResultCount;i++)
			{
				History[i-1] = History[i];
			}
		}
		else
		{
			ResultCount++;
		}
		History[ResultCount-1] = Result;
		
		// Keeps the same Bet objects for Repeat; Lost flags set below travel with them.
		LastBets.clear();
		for(Bet b : Bets)
		{
			LastBets.add(b);
		}
		// Works in hundredths of the gambled value, truncated. Example: value 2.00, 50 on red and
		// 50 on 17, result 17: 200 − 100 − 100 + 36×100 = 3600, so 36.00.
		int amount = (int)(GambledAmount.value*100);
		int betPercentage = 0;
		for (Bet b : Bets)
		{
			int bet = (int)(b.Amount * GambledAmount.value);
			
			betPercentage += b.Amount;
			amount -= bet;
			boolean lost = true;
			for (int n : b.Item.Numbers)
			{
				if (Result == n)
				{
					// One covering number per bet is enough; WinningBet turns on even if the spin
					// loses money overall.
					WinningBet = true;
					amount += b.Item.Odds * bet;
					lost = false;
					break;
				}
			}
			b.Lost = lost;
		}
		if (WinningBet)
		{
			GamblesWon.value += 1;
			if(PlaySounds) SESound.PlaySoundFX(WinSound);
			// A win lengthens the result display by 1500 on top of the 3000 set by the caller, and
			// restarts the banner animation.
			DisableTime += 1500;
			winnerFrame = 0.0f;
		}
		else
		{
			// A loss keeps the unstaked part, e.g. one 25 chip on value 1.00 leaves 0.75; when the
			// chips total exactly 100, the amount is set to 0.
			if(betPercentage == 100) amount = 0;
			GamblesLost.value += 1;
			if(PlaySounds) SESound.PlaySoundFX(LoseSound);
		}
		
		// Records the display length so the fly-away and wheel-return animations scale to it.
		MaxTime = DisableTime;
		GambledAmount.value = amount / 100.0f;
	}
	
	/**
	 * One physics frame: the wheel turns by RouletteSpeed, and the ball moves with the wheel minus
	 * its own speed.
	 */
	public void UpdateAngles()
	{
		RouletteAngle += RouletteSpeed * Direction;
		BallAngle += RouletteSpeed * Direction - BallSpeed * Direction;
		
		RouletteAngle = SECore.FMOD(RouletteAngle, 360.0f);
		BallAngle = SECore.FMOD(BallAngle, 360.0f);
		
		if(RouletteAngle < 0)
		{
			RouletteAngle += 360.0f;
		}
		if(BallAngle < 0)
		{
			BallAngle += 360.0f;
		}
		
		// Phases: momentum drains first, then the ball slows by 0.02 and drifts inward, then
		// bounces, then stops.
		if(BallMomentum > 0)
		{
			BallMomentum = Math.max(BallMomentum-0.01f, 0.0f);
		}
		if(BallMomentum <= 0)
		{
			if(BallSpeed > 0)
			{
				if(Bounce)
				{
					// Each bounce arc decays 0.35 per frame; from 4 this reaches 0 on the 12th
					// frame, then the next arc starts after a snap, up to MAX_BOUNCE arcs.
					BallSpeed = Math.max(0, BallSpeed - 0.35f);
					if(BallSpeed < 0.1f)
					{
						if(BounceStep < MAX_BOUNCE)
						{
							FixBallPosition();
							BallSpeed = BOUNCE_SPEED;
							BounceStep++;
						}
						else
						{
							Bounce = false;
						}
					}
				}
				else BallSpeed = Math.max(0, BallSpeed - 0.02f);
				// Speed lands exactly on 0 thanks to the max, and this fires once because the
				// outer check needs speed above 0.
				if(BallSpeed == 0)
				{
					// The number comes from the snapped ball; the display timer must be set before
					// CalculateWin so a win can add to it.
					Result = FixBallPosition();
					DisableTime = (int)DISABLE_TIME;
					CalculateWin();
					// Starts the newest history entry fading out and back in.
					LastAlpha = 1;
					AlphaDir = -1;
					if(OnSpinEnd != null) OnSpinEnd.Process();
				}
			}
			if(BallRadius > MinRadius)
			{
				BallRadius = Math.max(MinRadius,BallRadius-1);
				// Reaching BounceRadius starts the first bounce and swaps the spin sound for the
				// stop sound.
				if(BallRadius <= BounceRadius && !Bounce)
				{
					Bounce = true;
					BounceStep = 1;
					BallSpeed = BOUNCE_SPEED;
					if(SpinSound != null) SpinSound.Kill();
					if(PlaySounds) SESound.PlaySoundFX("sounds/roulette-stop.ogg");
				}
			}
		}
		else 
		{
			// While momentum lasts, speed drops toward 2.5 and then holds.
			if(BallSpeed > 2.5f) BallSpeed -= 0.075f;
		}
	}
	
	float winnerFrame;
	
	/**
	 * Per-frame update; returns false once the result display ends or the window's alpha is 0.
	 */
	public boolean OnTaskAnimate()
	{
		if(Result >= 0)
		{
			// Blinks the newest result between 0 and 1 at 0.033 per frame while a result is shown.
			LastAlpha += AlphaDir * 0.033f;
			if(LastAlpha < 0)
			{
				LastAlpha = 0;
				AlphaDir = 1;
			}
			if(LastAlpha > 1)
			{
				LastAlpha = 1;
				AlphaDir = -1;
			}
		}
		else LastAlpha = 1;
		if(FlyInTime != 0)
		{
			FlyInTime = Math.max(0,FlyInTime - SECore.FRAME_DELAY);
		}
		
		if(GambledAmount.value != 0 && WinningBet && ShowMiniWheel)
		{
			// Advances one banner pattern every 8 frames, wrapping at the pattern count.
			winnerFrame += 0.125f;
			winnerFrame = SECore.FMOD(winnerFrame, WinnerText.GetPatternCount());
		}
		
		if(DisableTime != 0)
		{
			// During the display, the wheel keeps turning at the same rate as in UpdateAngles,
			// with no ball physics.
			RouletteAngle += RouletteSpeed * Direction;
			BallAngle += RouletteSpeed * Direction - BallSpeed * Direction;
			
			RouletteAngle = SECore.FMOD(RouletteAngle, 360.0f);
			BallAngle = SECore.FMOD(BallAngle, 360.0f);
			
			if(RouletteAngle < 0)
			{
				RouletteAngle += 360.0f;
			}
			if(BallAngle < 0)
			{
				BallAngle += 360.0f;
			}
			
			DisableTime = Math.max(0, DisableTime - SECore.FRAME_DELAY);
			if(DisableTime == 0)
			{
				// End of display: bets clear, but LastBets still holds them for Repeat.
				ShowMiniWheel = false;
				Result = -1;
				Bets.clear();
				if(OnDisable != null) OnDisable.Process();
				return false;
			}
		}
		else UpdateAngles();
		
		if( alpha == 0 )
		{
			Disable();
			return false;
		}
		return true;
	}
	
	
	public void DrawMiniWheel()
	{
		SECoreRendering.PushDrawArea(miniWheelArea);
		float zoom = 0.8f;
		// The wheel is turned by its angle relative to the ball so the ball can always be drawn
		// straight above the centre.
		float angle = RouletteAngle - BallAngle - ZeroAngle + 3;
		Wheel.Paint((int)(miniWheelPosition.x - RouletteRadius*zoom), (int)(miniWheelPosition.y - RouletteRadius*zoom),
				(int)(miniWheelPosition.x + RouletteRadius*zoom), (int)(miniWheelPosition.y + RouletteRadius*zoom), 0, 0, 0, angle, false, false);
		TVec2 pos = new TVec2(miniWheelPosition.x, miniWheelPosition.y - BallRadius*zoom);
		if(Bounce)
		{
			// The ball swells over each bounce arc: size 17 at speed 4 and at speed 0, peaking at
			// 20 at speed 2.
			float ballSize = (float)(17 + 3*Math.sin(BallSpeed * Math.PI / BOUNCE_SPEED));	
			Ball.Paint((int)(pos.x - ballSize*zoom), (int)(pos.y - ballSize*zoom),
					(int)(pos.x + ballSize*zoom), (int)(pos.y + ballSize*zoom), 0, 0, 0, 0.0f, false, false);
		}
		else
		{
			Ball.Paint((int)(pos.x - 17*zoom), (int)(pos.y - 17*zoom),
					(int)(pos.x + 17*zoom), (int)(pos.y + 17*zoom), 0, 0, 0, 0.0f, false, false);
		}
		MiniWheel.Paint(miniWheelArea.x1,miniWheelArea.y1,miniWheelArea.x2,miniWheelArea.y2,0);
		SECoreRendering.PopDrawArea();
	}
	
	public void DrawWheel()
	{
		TVec2 position;
		
		// While a spin runs, the wheel is drawn at the screen centre.
		if(ShowMiniWheel) position = new TVec2(400,300);
		else position = RoulettePosition;
		
		if(DisableTime != 0)
		{
			// Stays centred for the first 1000 of the display, then slides back over 500; with
			// MaxTime 3000, DisableTime 2000 gives 0 and 1500 gives 1.
			float factor = ( MaxTime - 1000.0f - DisableTime) / 500.0f;
			factor = Math.max(0.0f, factor);
			factor = Math.min(1.0f, factor);
			
			position.x += (RoulettePosition.x - 400) * factor;
			position.y += (RoulettePosition.y - 300) * factor;
		}
		if(FlyInTime != 0)
		{
			// Goes from 1 to 0 as FlyInTime counts down, so the wheel starts parked and moves to
			// the centre.
			float factor = FlyInTime / 1000.0f;
			
			position.x += (RoulettePosition.x - 400) * factor;
			position.y += (RoulettePosition.y - 300) * factor;
		}
		
		Wheel.Paint((int)(position.x - RouletteRadius), (int)(position.y - RouletteRadius),
					(int)(position.x + RouletteRadius), (int)(position.y + RouletteRadius), 0, 0, 0, RouletteAngle, false, false);
		
		float ballAngle = SECore.DegreesToRadians(BallAngle);
		float ballSize;
		
		if(Bounce)
		{
			ballSize = (float)(17 + 3*Math.sin(BallSpeed * Math.PI / BOUNCE_SPEED));
		}
		else
		{
			ballSize = 17;
		}
		
		// Ball in polar coordinates around the drawn wheel centre.
		TVec2 pos = new TVec2((float)(position.x + BallRadius * Math.cos(ballAngle)), (float)(position.y + BallRadius * Math.sin(ballAngle)));
		SECoreRendering.DrawQuad(new TRect(0,0,Ball.GetWidth(), Ball.GetHeight()),
								new TVec2(pos.x - ballSize, pos.y - ballSize),
								new TVec2(pos.x - ballSize, pos.y + ballSize),
								new TVec2(pos.x + ballSize, pos.y + ballSize),
								new TVec2(pos.x + ballSize, pos.y - ballSize),
								new TColor(1,1,1,1), Ball.GetImage(), SECore.UV_Spin.Spin_CW);
	}
	
	/**
	 * Needs SetFont first; shows the current amount and up to HISTORY_SIZE results, newest at the
	 * top.
	 */
	public void DrawText()
	{
		Font.SetText(null);
		Font.SetAlignment(CSEFont.Text_AlignRight);
		Font.SetFontSize(24);
		Font.SetText(SECore.FormatString(GambledAmount.value, 2));
		Font.SetColor(new TColor32((byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF));
		Font.SetBounds(new TRect(698,392,789,413));
		Font.Draw();
		float top = 35;
		int i;
		Font.SetFontSize(28);
		for(i = ResultCount-1;i >= Math.max(0,ResultCount - HISTORY_SIZE);i--)
		{
			// Stops at the first unused slot.
			if(History[i] == -1) break;
			int alpha = 255;
			if(i == ResultCount-1) alpha = (int)(LastAlpha * 255);
			Font.SetText(null);
			// Red results are left-aligned, black right-aligned, zero centred in green.
			switch(ItemColors[History[i]])
			{
			case 0:
				Font.SetAlignment(CSEFont.Text_AlignLeft);
				Font.SetColor(new TColor32((byte)0xFF, (byte)0x0, (byte)0x0, (byte)alpha));
				break;
			case 1:
				Font.SetAlignment(CSEFont.Text_AlignRight);
				Font.SetColor(new TColor32((byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)alpha));
				break;
			case 2:
				Font.SetAlignment(CSEFont.Text_AlignCenter);
				Font.SetColor(new TColor32((byte)0x0, (byte)0xFF, (byte)0x0, (byte)alpha));
				break;
			}
			Font.SetText(new Integer(History[i]).toString());
			Font.SetBounds(new TRect(7, (int)top, 63, (int)top + 24));
			Font.Draw();
			top += 26;
		}
	}

	/**
	 * Draws each placed chip, 70 pixels wide, at the centre of its area, then the tray chips the
	 * remaining budget still covers.
	 */
	public void DrawChips()
	{
		int Available = MaxAvailable;
		
		for(Bet b : Bets)
		{
			// MaxTime is only used for lost chips, and Lost is set only after CalculateWin has
			// run.
			TVec2 Position = new TVec2((b.Item.Area.x1+b.Item.Area.x2)/2.0f, (b.Item.Area.y1+b.Item.Area.y2)/2.0f);
			if(b.Lost)
			{
				// Losing chips rise 2250 pixels over the whole result display, MaxTime long.
				Position.y -= 2250.0f * (MaxTime - DisableTime) / MaxTime;
			}
			switch(b.Amount)
			{
			case 25:
				Chip25.Paint((int)Position.x - 35, (int)Position.y - 35, (int)Position.x + 35, (int)Position.y + 35,0);
				Available -= 25;
				break;
			case 50:
				Chip50.Paint((int)Position.x - 35, (int)Position.y - 35, (int)Position.x + 35, (int)Position.y + 35,0);
				Available -= 50;
				break;
			case 100:
				Chip100.Paint((int)Position.x - 35, (int)Position.y - 35, (int)Position.x + 35, (int)Position.y + 35,0);
				Available -= 100;
				break;
			}
		}
		
		if(!ShowMiniWheel)
		{
			if(Available >= 25)
			{
				Chip25.Paint(chip25Rect.x1, chip25Rect.y1, chip25Rect.x2, chip25Rect.y2,0);
				if(SelectedChip == 0)
				{
					Highlight.PaintAlpha(0.5f, chip25Rect.x1, chip25Rect.y1, chip25Rect.x2, chip25Rect.y2, 0, 0, 0, 0.0f, false, false);
				}
			}
			else if(SelectedChip == 0) SelectedChip = -1;
			if(Available >= 50)
			{
				Chip50.Paint(chip50Rect.x1, chip50Rect.y1, chip50Rect.x2, chip50Rect.y2,0);
				if(SelectedChip == 1)
				{
					Highlight.PaintAlpha(0.5f, chip50Rect.x1, chip50Rect.y1, chip50Rect.x2, chip50Rect.y2, 0, 0, 0, 0.0f, false, false);
				}
			}
			else if(SelectedChip == 1) SelectedChip = -1;
			if(Available >= 100)
			{
				Chip100.Paint(chip100Rect.x1, chip100Rect.y1, chip100Rect.x2, chip100Rect.y2,0);
				if(SelectedChip == 2)
				{
					Highlight.PaintAlpha(0.5f, chip100Rect.x1, chip100Rect.y1, chip100Rect.x2, chip100Rect.y2, 0, 0, 0, 0.0f, false, false);
				}
			}
			else if(SelectedChip == 2) SelectedChip = -1;
		}
	}
	
	/**
	 * Grey overlays for buttons that do nothing in the current state, matching the checks in
	 * OnMouseDown.
	 */
	public void DrawDisabledButtons()
	{
		if(Bets.size() == 0 && !ShowMiniWheel)
		{
			SpinDisabled.Paint(640, 422, 802, 522,0);
		}
		if(Bets.size() == 0 || ShowMiniWheel)
		{
			ResetDisabled.Paint(0,498,88,547,0);
		}

		if(LastBets.size() == 0 || ShowMiniWheel)
		{
			RepeatDisabled.Paint(88,550,176,599,0);
		}
		
		if(ShowMiniWheel)
		{
			ExitDisabled.Paint(710,550,800,599,0);
			HelpDisabled.Paint(0,550,88,599,0);
			SpinDisabled.Paint(640, 422, 802, 522,0);
		}
	}
	
	/**
	 * Needs SetBigFont; shows the updated amount while a winning result is on screen.
	 */
	public void DrawWinnerText()
	{
		if(WinningBet && ShowMiniWheel)
		{
			WinnerBack.Paint(171,414,171+474,414+186,0);
			WinnerText.Paint(171+14,430,171+459,430+85, winnerFrame);
			BigFont.SetFontSize(64);
			BigFont.SetText(null);
			BigFont.SetColor(new TColor32((byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF));
			BigFont.SetText(SECore.FormatString(GambledAmount.value, 2));
			BigFont.SetBounds(new TRect(171,515,171+474,515+85));
			BigFont.SetAlignment(CSEFont.Text_AlignCenter);
			BigFont.Draw();
		}
	}
	
	/**
	 * Paint order matters: table, highlights, grey buttons, mini wheel, text and chips first, then
	 * the marker, the big wheel over them, and the banner last. Help replaces all of it.
	 */
	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
		UpdateBounds();
		SECoreRendering.PushDrawArea(UpdatedBounds);
		if(!ShowHelp)
		{
			Table.Paint(0,0,GetWindowWidth(),GetWindowHeight(), 0);
			int i;
			for(i = 0;i < 37;i++)
			{
				if(Highlighted[i])
				{
					Highlight.Paint((int)Highlights[i].x, (int)Highlights[i].y, (int)Highlights[i].x + 40,  (int)Highlights[i].y + 78, 0);
				}
			}
			DrawDisabledButtons();
			if(ShowMiniWheel)DrawMiniWheel();
			DrawText();
			DrawChips();
			if(Result >= 0)
			{
				// Marker at the centre of the winning cell, half of 40 by 78.
				TVec2 WinningPosition = new TVec2(Highlights[Result].x+20,Highlights[Result].y+39);
				Marker.Paint((int)(WinningPosition.x - Marker.GetWidth() * 0.5f), (int)(WinningPosition.y - Marker.GetHeight() * 0.5f),
							(int)(WinningPosition.x + Marker.GetWidth() * 0.5f), (int)(WinningPosition.y + Marker.GetHeight() * 0.5f),0);
			}
			
			DrawWheel();
			DrawWinnerText();
		}
		else Help.Paint(0, 0, GetWindowWidth(), GetWindowHeight(), 0);
		SECoreRendering.PopDrawArea();
	}
	
	/**
	 * Round entry point: later results are written into the caller's object; History and LastBets
	 * are kept.
	 */
	public void Gamble(SECore.FloatPtr Amount)
	{
		GambledAmount = Amount;
		WinningBet = false;
		Enable();
		DisableTime = 0;
		ShowMiniWheel = false;
		BallMomentum = 0;
		BallSpeed = 0;
		BallRadius = MinRadius;
		Result = -1;
		Bets.clear();
		if((int)(SECore.RANDOM(2)) == 0) Direction = 1.0f;
		else Direction = -1.0f;
	}
	
	public void SetFont(CSEFont Font)
	{
		this.Font = Font;
	}
	public void SetBigFont(CSEFont BigFont)
	{
		this.BigFont = BigFont;
	}
	
	public void SetOnDisableEvent(SECore.CSEEvent OnDisable)
	{
		this.OnDisable = OnDisable;
	}
	
	/**
	 * Writes ResultCount followed by all 1000 slots, 4004 bytes; any write error is ignored.
	 */
	public void SaveResultsToFile(DataOutputStream f)
	{
		if(f == null) return;
		int i;
		try
		{
			f.writeInt(ResultCount);
			for(i = 0;i < 1000;i++)
			{
				f.writeInt(History[i]);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Reads the SaveResultsToFile layout. It fails on a count outside 0 to 1000 or a counted entry
	 * outside 0 to 36; on failure the count is reset, but slots already read stay overwritten.
	 */
	public boolean LoadResultsFromFile(DataInputStream f)
	{
		if(f == null) return false;
		int i;
		try
		{
			ResultCount = f.readInt();
			if(ResultCount < 0 || ResultCount > 1000)
			{
				ResultCount = 0;
				return false;
			}
			for(i = 0;i < 1000;i++)
			{
				History[i] = f.readInt();
				if(i < ResultCount && (History[i] < 0 || History[i] > 36))
				{
					ResultCount = 0;
					return false;
				}
			}
			return true;
		}
		catch(Exception e)
		{
			ResultCount = 0;
			return false;
		}
	}

	/**
	 * Shares the caller's counters; CalculateWin adds one to either per spin.
	 */
	public void SetWinTrackingVariables(SECore.LongPtr wins, SECore.LongPtr losses)
	{
		GamblesWon = wins;
		GamblesLost = losses;
	}
		
	public void SpinBall()
	{
		
	}

	public void StopBall()
	{
		
	}
	
	public void SetOnSpinEnd(SECore.CSEEvent Event)
	{
		OnSpinEnd = Event;
	}
	
	/**
	 * Returns -1 except while a result is displayed.
	 */
	public int GetLastNumber()
	{
		return Result;
	}

	/**
	 * Starts the result display and fires OnSpinEnd without running ball physics or CalculateWin,
	 * so Result stays as it was.
	 */
	public void ChooseResult()
	{
		DisableTime = (int)DISABLE_TIME;
		if(OnSpinEnd != null) OnSpinEnd.Process();
	}
	
	public void SetPlaySounds(boolean Play)
	{
		PlaySounds = Play;
	}
	
	/**
	 * Existing bets are not trimmed; DrawChips and OnMouseDown use the new limit from their next
	 * call.
	 */
	public void SetMaxAvailable(int Max)
	{
		MaxAvailable = Max;
	}
}
