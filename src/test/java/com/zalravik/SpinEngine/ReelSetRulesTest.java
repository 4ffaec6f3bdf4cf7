/*
 * Tests CSEReelSet, CSEShape and CSERealRoulette rules by calling their methods directly, with no
 * game running. setUp starts the engine through EngineCoreTest.StartEngine and gives each test a
 * fresh reel set bounded to the 800x600 design. AddSymbol registers symbols whose callback pays 1
 * and reports a win only for three or more apparitions, so tests can check wins without a
 * paytable. Each test writes reel items by hand, then calls the evaluation, cascade, click or spin
 * method and checks what it left.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.*;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TVec2;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reel set rules on plain input: symbol lists, cascades, dynamic wins, clicks, events; and shape and roulette rules. */
@RunWith(RobolectricTestRunner.class)
public class ReelSetRulesTest
{
	private CSEReelSet reels;

	@Before
	public void setUp()
	{
		EngineCoreTest.StartEngine();
		reels = new CSEReelSet();
		reels.SetBounds(0, 0, 800, 600);
	}

	/** Adds a symbol that pays 1 for three or more. */
	private int AddSymbol(int maxShows)
	{
		return reels.AddSymbol(null, 0, 0, maxShows, new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { winnings.value = apparitions >= 3 ? 1 : 0; return apparitions >= 3; }
		});
	}

	@Test
	public void removedSymbolsAndHeldSymbolsLeaveTheOthersAlone()
	{
		// Removing symbol 0 moves the others down: the symbols with 2 and 3 shows become ids 0 and
		// 1, and the next added symbol takes id 2.
		AddSymbol(1);
		AddSymbol(2);
		AddSymbol(3);
		reels.RemoveSymbol(0);
		AddSymbol(7);
		assertEquals(2, reels.GetSymbolMaxShows(0, 0));
		assertEquals(3, reels.GetSymbolMaxShows(1, 0));
		assertEquals(7, reels.GetSymbolMaxShows(2, 0));

		// The second argument is kept as symbolID, so the expected list shows the deleted entry
		// gone, the other two still in order and the new one added at the end.
		for (int row = 0; row < 3; row++)
			reels.StorePermanentSymbol(0, row);
		reels.DeletePermanentSymbol(0, 0);
		reels.StorePermanentSymbol(1, 0);
		String held = "";
		for (int i = 0; i < reels.PermanentSymbolCount; i++)
			held += reels.PermanentSymbols[i].reelID + ":" + reels.PermanentSymbols[i].symbolID + " ";
		assertEquals("0:1 0:2 1:0 ", held);
	}

	@Test
	public void itemsExplodedAtTheStripEndCascadeIntoTheirGaps()
	{
		for (int i = 0; i < 4; i++)
			AddSymbol(10);
		// Rows 0 to 4 lie on the strip's last two slots and its first three.
		reels.StartSymbols[0] = reels.GetReelHeight() - 2;
		// Row items get symbols 0, 1, 2, 3 and 0 through row % 4.
		for (int row = 0; row < 5; row++)
			reels.SetReelItem(0, row, row % 4);
		// After rows 1 and 0 are removed and the cascade ends, the symbols that were in rows 2, 3
		// and 4 are expected in rows 0, 1 and 2.
		reels.RemoveReelItem(0, 1);
		reels.RemoveReelItem(0, 0);
		reels.CascadeReel(0, 0);
		// The cap of 500 frames makes a cascade that never settles fail the next assert instead of
		// looping forever.
		for (int i = 0; i < 500 && !reels.FallingSymbols.isEmpty(); i++)
			reels.OnTaskAnimate();
		assertTrue(reels.FallingSymbols.isEmpty());
		assertEquals(2, reels.GetSymbolID(0, 0));
		assertEquals(3, reels.GetSymbolID(0, 1));
		assertEquals(0, reels.GetSymbolID(0, 2));
	}

	@Test
	public void aSecondDynamicEvaluationFindsAShorterWin()
	{
		int a = AddSymbol(10), b = AddSymbol(10);
		for (int reel = 0; reel < 5; reel++)
			for (int row = 0; row < 3; row++)
				reels.SetReelItem(reel, row, a);
		reels.CheckValidPaylines();
		assertTrue(reels.IsSymbolPaying(4, 0));

		// With reels 3 and 4 set to b, symbol a runs across only three reels, so the second
		// evaluation must drop the five-reel win: reels 0 to 2 pay and reel 3 does not.
		for (int reel = 3; reel < 5; reel++)
			for (int row = 0; row < 3; row++)
				reels.SetReelItem(reel, row, b);
		reels.CheckValidPaylines();
		assertTrue(reels.IsSymbolPaying(0, 0));
		assertTrue(reels.IsSymbolPaying(2, 2));
		assertFalse(reels.IsSymbolPaying(3, 0));
	}

	@Test
	public void aClickFindsTheReelAndRowDrawnThere()
	{
		AddSymbol(10);
		reels.SetBorderSize(30);
		// The last reel, bent out over the right margin, in the bottom row.
		TPoint p = new TPoint();
		// The reel index is written to p.x and the row to p.y.
		reels.GetSymbolAtXY(760, 400, p);
		assertEquals(4, p.x);
		assertEquals(0, p.y);
	}

	@Test
	public void eachSpinFiresTheSpinStartEvent()
	{
		final int[] fired = new int[1];
		AddSymbol(10);
		reels.SetOnSpinStart(new SECore.CSEEvent() { public void Process() { fired[0]++; } });
		// One spin with a value per reel and one with two arguments must each fire the start
		// event, for a count of 2.
		reels.Spin(5, 10, 10, 10, 10, 10);
		reels.Spin(0, 5);
		assertEquals(2, fired[0]);
	}

	@Test
	public void removingASegmentShiftsTheLengths()
	{
		CSEShape shape = new CSEShape();
		shape.AddSegment(new SECore.fSegment(new TVec2(0, 0), new TVec2(10, 0)));
		shape.AddSegment(new SECore.fSegment(new TVec2(0, 0), new TVec2(0, 5)));
		// Segment lengths start as 10 and 5; after the first is removed, the 5 must be at index 0
		// and MaxLength recomputed to 5.
		shape.RemoveSegment(0);
		assertEquals(5, shape.SegmentLengths[0], 0);
		assertEquals(5, shape.MaxLength, 0);
	}

	/** A press at a point of the 800x600 design. */
	private static void Press(CSERealRoulette roulette, int x, int y)
	{
		// Only y is scaled by the screen resize factor; x is passed through unchanged.
		roulette.OnMouseDown(new TPoint(x, (int)(y * SECoreRendering.GetScreenResize().y)));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void repeatedRouletteBetsAreBackOnTheTable() throws Exception
	{
		CSERealRoulette roulette = new CSERealRoulette();
		roulette.SetPlaySounds(false);
		roulette.Gamble(new SECore.FloatPtr(1));
		Press(roulette, 390, 377);
		// No number came up: the chip on red lost.
		roulette.CalculateWin();
		roulette.Gamble(new SECore.FloatPtr(1));
		Press(roulette, 131, 572);
		// Bets is private, so it is read through reflection.
		Field bets = CSERealRoulette.class.getDeclaredField("Bets");
		bets.setAccessible(true);
		List<CSERealRoulette.Bet> repeated = (List<CSERealRoulette.Bet>) bets.get(roulette);
		assertEquals(1, repeated.size());
		assertFalse(repeated.get(0).Lost);
	}
}
