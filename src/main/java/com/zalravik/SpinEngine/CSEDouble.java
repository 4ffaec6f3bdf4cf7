package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

/**
 * Double-up card game window. The player guesses the colour of the next card (a right guess
 * doubles the gambled amount) or its suit (a right guess quadruples it); a wrong guess loses it
 * all. The player may guess again on what was won until a wrong guess or Exit.
 */
public class CSEDouble extends CSEWindow
{
	/**
	 * Number of past cards kept, shown and saved.
	 */
	public static int HISTORY_SIZE = 10;
	/**
	 * How long a lost card stays on show before the game leaves, in ms.
	 */
	public static int DISABLE_TIME = 2500;
	/**
	 * Turn animation frames advanced per step.
	 */
	public static float TURN_SPEED = 0.25f;
	/**
	 * Suits in the order of the turn images, hearts and diamonds being red. A bet is a suit, RED
	 * or BLACK; EXIT is the exit button.
	 */
	public static final int HEARTS = 0, DIAMONDS = 1, CLUBS = 2, SPADES = 3, RED = 4, BLACK = 5, EXIT = -1;

	/**
	 * Button areas on the background: colour bets on the left panel, suit bets on the right one.
	 */
	private static TRect RedRect = new TRect(15, 110, 100, 270);
	private static TRect BlackRect = new TRect(107, 110, 207, 270);
	private static TRect HeartsRect = new TRect(601, 110, 676, 185);
	private static TRect DiamondsRect = new TRect(701, 110, 776, 185);
	private static TRect ClubsRect = new TRect(601, 195, 676, 270);
	private static TRect SpadesRect = new TRect(701, 195, 776, 270);
	private static TRect ExitRect = new TRect(712, 548, 792, 592);
	private static TPoint HistoryPosition = new TPoint(287, 455);
	private static int PANEL_WIDTH = 192;
	private static TColor32 TextColor = new TColor32((byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF);

	/**
	 * Cards turned, oldest first; only the first ResultCount entries are used.
	 */
	private int[] History = new int[HISTORY_SIZE];
	private int ResultCount;

	private SECore.FloatPtr GambledAmount = new SECore.FloatPtr(0.0f);
	private SECore.LongPtr GamblesWon = new SECore.LongPtr();
	private SECore.LongPtr GamblesLost = new SECore.LongPtr();
	private SECore.CSEEvent OnDisable;

	private CSEAnimation Background = new CSEAnimation();
	private CSEAnimation[] TurnImages = new CSEAnimation[] { new CSEAnimation(), new CSEAnimation(), new CSEAnimation(), new CSEAnimation() };
	private CSEAnimation HistoryImage = new CSEAnimation();
	private CSEAnimation NoHistoryImage = new CSEAnimation();
	private TPoint HistorySize = new TPoint(21, 21);
	private TRect DisplayRect = new TRect(306, 158, 496, 439);
	private TPoint ColorWinPosition = new TPoint(15, 50);
	private TPoint SuitWinPosition = new TPoint(593, 50);
	private CSEFont Font;
	private float FontSize = 32;
	private String WinSound, LoseSound, ClickSound, ChipSound;

	private CSEButton RedButton, BlackButton, HeartsButton, DiamondsButton, ClubsButton, SpadesButton, ExitButton;

	/**
	 * Card is the suit turned, or -1 while the back is shown; TurnFrame is -1 unless it is turning.
	 */
	private int Card;
	private int Bet;
	private float TurnFrame;
	private int DisableTime;
	private boolean Finished;

	public CSEDouble()
	{
		WinSound = "sounds/doubleupwon.ogg";
		LoseSound = "sounds/doubleuplost.ogg";
		ClickSound = "sounds/buttonpress.ogg";
		ChipSound = "sounds/chip15.ogg";
		// Unused slots hold -1, which is what SaveResultsToFile writes for them.
		Arrays.fill(History, -1);
		ResultCount = 0;
		Card = -1;
		TurnFrame = -1;
		RedButton = AddButton(RedRect, RED);
		BlackButton = AddButton(BlackRect, BLACK);
		HeartsButton = AddButton(HeartsRect, HEARTS);
		DiamondsButton = AddButton(DiamondsRect, DIAMONDS);
		ClubsButton = AddButton(ClubsRect, CLUBS);
		SpadesButton = AddButton(SpadesRect, SPADES);
		ExitButton = AddButton(ExitRect, EXIT);
	}

	/**
	 * The bet is captured per button, so each click reports its own code. Buttons are adopted
	 * without a window animation.
	 */
	private CSEButton AddButton(TRect area, final int bet)
	{
		CSEButton button = new CSEButton();
		button.SetBoundsRect(area.x1, area.y1, area.x2, area.y2);
		button.SetonClick(new SECore.CSEEvent()
		{
			public void Process()
			{
				Choose(bet);
			}
		});
		AdoptChild(button, false);
		return button;
	}

	/**
	 * A tap on a button. Taps are ignored while a card turns and once the game has been left;
	 * while a lost card is on show only Exit works.
	 */
	private void Choose(int bet)
	{
		// TurnFrame >= 0 means a card is turning. Exit is checked before DisableTime, so it still
		// works while a lost card is on show.
		if (TurnFrame >= 0 || Finished)
			return;
		if (bet == EXIT)
		{
			SESound.PlaySoundFX(ClickSound);
			Leave();
		}
		else if (DisableTime == 0)
		{
			SESound.PlaySoundFX(ChipSound);
			Bet = bet;
			// RANDOM(4) is in [0, 4), so the cast gives a suit from 0 to 3. Card is set before
			// TurnFrame, so Draw picks the new card's strip from frame 0.
			Card = (int) SECore.RANDOM(4);
			TurnFrame = 0;
		}
	}

	/**
	 * Records the card and settles the bet on the gambled amount.
	 */
	private void Resolve()
	{
		// When the history is full the oldest card is shifted out and ResultCount stays at
		// HISTORY_SIZE, so the new card always lands in the last slot: with 10 slots full, slot 0
		// is dropped and the card goes to slot 9.
		if (ResultCount == HISTORY_SIZE)
			System.arraycopy(History, 1, History, 0, HISTORY_SIZE - 1);
		else
			ResultCount++;
		History[ResultCount - 1] = Card;
		// A suit bet wins only on that exact suit. A colour bet compares "bet is RED" with "card
		// is hearts or diamonds": BLACK on SPADES gives false == false, a win.
		boolean won = (Bet < RED) ? Bet == Card : (Bet == RED) == (Card < CLUBS);
		if (won)
		{
			// The winnings stay in GambledAmount, so the next guess risks all of it: 5.00 on a
			// suit becomes 20.00, on a colour 10.00.
			GambledAmount.value *= (Bet < RED) ? 4 : 2;
			GamblesWon.value += 1;
			SESound.PlaySoundFX(WinSound);
		}
		else
		{
			// The shared amount is zeroed at once; the countdown then keeps the lost card on show,
			// and Choose takes no new bet until it ends.
			GambledAmount.value = 0;
			GamblesLost.value += 1;
			SESound.PlaySoundFX(LoseSound);
			DisableTime = DISABLE_TIME;
		}
	}

	/**
	 * Fires the disable event once per gamble.
	 */
	private void Leave()
	{
		// Finished is set before the event so taps made from inside it are ignored. DisableTime is
		// cleared so OnTaskAnimate cannot call Leave a second time.
		Finished = true;
		DisableTime = 0;
		// With no handler set, the window disables itself.
		if (OnDisable != null) OnDisable.Process();
		else Disable();
	}

	/**
	 * Per-frame update: turns the card and, after a loss, leaves once the card has been shown.
	 */
	public boolean OnTaskAnimate()
	{
		if (TurnFrame >= 0)
		{
			TurnFrame += TURN_SPEED;
			// The bet is settled on the last frame, so a strip of one frame or none settles at once.
			if (TurnFrame >= TurnImages[Card].GetPatternCount() - 1)
			{
				TurnFrame = -1;
				Resolve();
			}
		}
		if (DisableTime != 0)
		{
			// The clamp makes the countdown reach exactly 0: 2500 ms at 33 ms a step ends on the
			// 76th step.
			DisableTime = Math.max(0, DisableTime - SECore.FRAME_DELAY);
			if (DisableTime == 0)
			{
				Leave();
				return false;
			}
		}
		return true;
	}

	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
		Background.Paint(0, 0, GetWindowWidth(), GetWindowHeight(), 0);
		// With no card turned, frame 0 of the hearts strip is drawn, so every turn strip must show
		// the card back on frame 0.
		CSEAnimation card = TurnImages[Math.max(0, Card)];
		// A settled card keeps its last frame; the clamp keeps a strip with no frames at frame 0.
		float frame = (Card < 0) ? 0 : (TurnFrame >= 0) ? TurnFrame : Math.max(0, card.GetPatternCount() - 1);
		card.Paint(DisplayRect.x1, DisplayRect.y1, DisplayRect.x2, DisplayRect.y2, frame);
		for (int i = 0; i < HISTORY_SIZE; i++)
		{
			// Slots are HistorySize.x + 2 apart: at the 21-pixel default, slot 3 starts at 287 + 3
			// * 23 = 356.
			int x = HistoryPosition.x + i * (HistorySize.x + 2);
			if (i < ResultCount)
				HistoryImage.Paint(x, HistoryPosition.y, x + HistorySize.x, HistoryPosition.y + HistorySize.y, History[i]);
			else
				NoHistoryImage.Paint(x, HistoryPosition.y, x + HistorySize.x, HistoryPosition.y + HistorySize.y, 0);
		}
		// Each panel shows what a right guess would pay: an amount of 5 shows 10.00 and 20.00.
		DrawWin(ColorWinPosition, 2);
		DrawWin(SuitWinPosition, 4);
	}

	private void DrawWin(TPoint position, int factor)
	{
		// The text box is PANEL_WIDTH wide and the font size plus 8 high, 40 for size 32.
		TRect bounds = new TRect(position.x, position.y, position.x + PANEL_WIDTH, position.y + (int) FontSize + 8);
		Font.DrawStringCentered((int) FontSize, SECore.FormatString(GambledAmount.value * factor, 2), bounds, TextColor);
	}

	/**
	 * Starts a gamble on the given shared value, which each settled bet rewrites.
	 */
	public void Gamble(SECore.FloatPtr amount)
	{
		// The caller's object is kept, not copied, so Resolve writes wins and losses straight into
		// it.
		GambledAmount = amount;
		Enable();
		// These resets let a new gamble start with the back shown, even after a loss or a mid-turn
		// exit.
		Card = -1;
		TurnFrame = -1;
		DisableTime = 0;
		Finished = false;
	}

	private void SetAnimation(CSEAnimation animation, CSETexture image, int patternWidth, int patternHeight)
	{
		animation.SetImage(image);
		animation.SetPatternWidth(patternWidth);
		animation.SetPatternHeight(patternHeight);
	}

	public void SetBackgroundImage(CSETexture image)
	{
		Background.SetImage(image);
	}

	public void SetTurnHeartsImage(CSETexture image, int patternWidth, int patternHeight)
	{
		SetAnimation(TurnImages[HEARTS], image, patternWidth, patternHeight);
	}

	public void SetTurnDiamondsImage(CSETexture image, int patternWidth, int patternHeight)
	{
		SetAnimation(TurnImages[DIAMONDS], image, patternWidth, patternHeight);
	}

	public void SetTurnClubsImage(CSETexture image, int patternWidth, int patternHeight)
	{
		SetAnimation(TurnImages[CLUBS], image, patternWidth, patternHeight);
	}

	public void SetTurnSpadesImage(CSETexture image, int patternWidth, int patternHeight)
	{
		SetAnimation(TurnImages[SPADES], image, patternWidth, patternHeight);
	}

	/**
	 * Frame i is the icon of suit i; icons are drawn at the pattern size.
	 */
	public void SetHistoryImage(CSETexture image, int patternWidth, int patternHeight)
	{
		SetAnimation(HistoryImage, image, patternWidth, patternHeight);
		// The history spacing in Draw follows the pattern width.
		HistorySize = new TPoint(patternWidth, patternHeight);
	}

	public void SetNoHistoryImage(CSETexture image)
	{
		NoHistoryImage.SetImage(image);
	}

	public void SetDisplayRect(TRect rect)
	{
		DisplayRect = rect;
	}

	public void SetColorWinPosition(TPoint position)
	{
		ColorWinPosition = position;
	}

	public void SetSuitWinPosition(TPoint position)
	{
		SuitWinPosition = position;
	}

	/**
	 * Frames 0 to 3 are the exit button's normal, mouse-over, pressed and disabled looks.
	 */
	public void SetExitImage(CSETexture image, int patternWidth, int patternHeight)
	{
		SetAnimation(ExitButton.GetImageSet(), image, patternWidth, patternHeight);
	}

	public void SetFont(CSEFont font, float size)
	{
		Font = font;
		FontSize = size;
	}

	public void SetOnDisableEvent(SECore.CSEEvent onDisable)
	{
		OnDisable = onDisable;
	}

	/**
	 * The counters are kept by reference, so the caller's objects see every win and loss.
	 */
	public void SetWinTrackingVariables(SECore.LongPtr wins, SECore.LongPtr losses)
	{
		GamblesWon = wins;
		GamblesLost = losses;
	}

	public void SetSounds(String win, String lose, String click, String chip)
	{
		WinSound = win;
		LoseSound = lose;
		ClickSound = click;
		ChipSound = chip;
	}

	/**
	 * Writes a fixed-length block: the count, then all HISTORY_SIZE slots (-1 when unused). Write
	 * errors are ignored.
	 */
	public void SaveResultsToFile(DataOutputStream f)
	{
		try
		{
			f.writeInt(ResultCount);
			for (int i = 0; i < HISTORY_SIZE; i++)
				f.writeInt(History[i]);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Always reads the whole block, so the block after it stays aligned, and only then checks it.
	 * A count outside 0..HISTORY_SIZE or a used slot outside 0..3 empties the history.
	 */
	public boolean LoadResultsFromFile(DataInputStream f)
	{
		boolean valid;
		try
		{
			// ResultCount is set before it is checked; an invalid block resets it to 0, so Draw
			// never reads past the array.
			ResultCount = f.readInt();
			valid = ResultCount >= 0 && ResultCount <= HISTORY_SIZE;
			for (int i = 0; i < HISTORY_SIZE; i++)
			{
				History[i] = f.readInt();
				// Slots past the count are not checked and are kept as read.
				if (i < ResultCount && (History[i] < HEARTS || History[i] > SPADES))
					valid = false;
			}
		}
		catch (Exception e)
		{
			valid = false;
		}
		if (!valid)
		{
			ResultCount = 0;
			Arrays.fill(History, -1);
		}
		return valid;
	}
}
