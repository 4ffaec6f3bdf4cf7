/*
 * Shows a paytable window: a background image, symbol animations at set positions, and a payout
 * label for each reel count beside each symbol. SetReelSet sizes the per-symbol arrays and caches
 * from the reel set's symbol count, so it must run before SetSymbol can place anything.
 * OnTaskAnimate advances each visible symbol's frame, and Draw paints the background, the symbols,
 * then the labels. Payout amounts come from the reel set's per-symbol callbacks, and the formatted
 * labels are cached so a label is rebuilt only when its amount changes. Clicks and mouse moves are
 * checked against a hotspot rectangle.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

public class CSEPaytable extends CSEWindow
{
	/**
	 * Optional; while it is null, Draw paints symbols but skips every payout label.
	 */
	private CSEFont Font;
	/**
	 * Indexed [symbol][reel count]; amounts holds the value each cached label was built from, and
	 * a row starts at 0 for every column.
	 */
	private String[][] amountCache;
	private float[][] amounts;

	private TRect hotspot = new TRect();
	/**
	 * Reused for every callback call in Draw, so no holder is allocated per label.
	 */
	private SECore.FloatPtr amount = new SECore.FloatPtr(0.0f);

	private CSEAnimation Background;
	
	private CSEReelSet ReelSet;
	private int symbolCount;
	private TPoint symbolPositions[];
	private float symbolFrames[];
	private int symbolTextAlignment[];
	private boolean symbolVisible[];
	/**
	 * Extra gap, in pixels, between a symbol and its label, added on whichever side the label
	 * sits.
	 */
	private float symbolOffset;

	private float FontSize;
	private TColor32 FontColor;
	private int symbolWidth, symbolHeight;

	private SECore.CSEEvent OnClick;
	private SECore.CSEMouseOverEvent OnMouseOver;
	
	public CSEPaytable()
	{
		SetSymbolSize(150, 150);

		Background = new CSEAnimation();
		ReelSet = null;
		symbolCount = 0;
		symbolPositions = null;
		symbolFrames = null;
		symbolTextAlignment = null;
		symbolVisible = null;

		symbolOffset = 0.0f;
		FontSize = 16;
		FontColor = new TColor32((byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF);
		// These assignments run after SetSymbolSize above, so a new paytable starts with 50 by 50
		// symbols.
		symbolWidth = 50;
		symbolHeight = 50;

		OnClick = null;
		OnMouseOver = null;

		// By default the hotspot covers the whole screen, so every click and move counts until
		// SetHotspot narrows it.
		hotspot.x1 = 0;
		hotspot.y1 = 0;
		hotspot.x2 = (int)SECoreRendering.GetScreenWidth();
		hotspot.y2 = (int)SECoreRendering.GetScreenHeight();
	}
	

	@Override
	public void release()
	{
		Background = null;
		if (symbolCount > 0)
		{
			symbolFrames = null;
			symbolPositions = null;
			symbolVisible = null;
			symbolTextAlignment = null;
		}

		super.release();
	}

	@Override
	public boolean OnMouseDown(TPoint point)
	{
		SECore.MOUSE_POS(point);
		// Without a click handler, a click anywhere closes the paytable; with one, only clicks
		// inside the hotspot call it, and other clicks do nothing.
		if (OnClick != null)
		{
			if (hotspot.Contains(point))
				OnClick.Process();
		}
		else
			Disable();
		return true;
	}

	@Override
	public boolean OnMouseMove(TPoint point)
	{
		SECore.MOUSE_POS(point);
		boolean mouseOverHotspot = hotspot.Contains(point);
		if (mouseOverHotspot && OnMouseOver != null)
			OnMouseOver.Process(point);
		return true;
	}



	@Override
	public boolean OnTaskAnimate()
	{
		if (ReelSet != null)
		{
			for (int i = 0; i < symbolCount; ++i)
			{
				if (symbolVisible[i])
				{
					CSEAnimation currentAnimation = ReelSet.GetSymbolAnimation(i);
					if (currentAnimation != null)
					{
						// A quarter frame per animation tick, so each whole pattern shows for four
						// ticks before the value is passed through FMOD with the pattern count.
						symbolFrames[i] += 0.25f;
						symbolFrames[i] = SECore.FMOD(symbolFrames[i], currentAnimation.GetPatternCount());
					}
				}
			}

			return true;
		}
		
		return true;
	}

	@Override
	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
		
		TRect clientRect = GetClientRect();
		Background.SetColor(red, green, blue, alpha);
		Background.PaintAlpha(alpha, 0, 0, clientRect.x2, clientRect.y2, 0);

		if (ReelSet != null)
		{
			int i, j;

			for (i = 0; i < symbolCount; ++i)
			{
				if (symbolVisible[i])
				{
					CSEAnimation currentAnimation = ReelSet.GetSymbolAnimation(i);
					currentAnimation.SetColor(red, green, blue, alpha);
					currentAnimation.Paint(symbolPositions[i].x, symbolPositions[i].y, symbolPositions[i].x + symbolWidth, symbolPositions[i].y + symbolHeight, symbolFrames[i]);
				}
			}

			for (i = 0; i < symbolCount; ++i)
			{
				SECore.CSESymbolEvent symbolCallback = ReelSet.GetSymbolCallback(i);
				if (symbolCallback != null && Font != null)
				{
					float textTop = symbolPositions[i].y;
					float textLeft;

					// Right-aligned symbols get text to their right; otherwise the 200-wide text
					// box ends 2 pixels left of the symbol. Example: x 100, width 50, offset 0
					// gives a box from 152 on the right side, or from -102 to -2 on the left.
					if (symbolTextAlignment[i] == CSEFont.Text_AlignRight)
						textLeft = symbolPositions[i].x + symbolWidth + 2 + symbolOffset;
					else
						textLeft = symbolPositions[i].x - 2 - 200 - symbolOffset;
	
					// Goes from the highest reel count down to 1, so the biggest combination is
					// the top line.
					for (j = ReelSet.GetReelCount(); j >= 1; --j)
					{
						// Reset first, so a callback that leaves the value alone gives 0 and no
						// line is drawn for that count.
						amount.value = 0;
						symbolCallback.Process(j, amount);

						if (amount.value > 0)
						{
							String text;

							// Rebuild the label only when the amount changed
							if (amount.value != amounts[i][j])
							{
								// Example: reel count 3 and amount 12.5 give "3x=$12.50".
								text = "" + j + "x=$" + String.format("%.2f", amount.value);
								amountCache[i][j] = text;
								amounts[i][j] = amount.value;
							}
							else
							{
								text = amountCache[i][j];
							}

							Font.SetText(null);

							Font.SetColor(FontColor);
							Font.SetFontSize((short)FontSize);

							if (symbolTextAlignment[i] == CSEFont.Text_AlignRight)
								Font.SetAlignment(CSEFont.Text_AlignLeft);
							else
								Font.SetAlignment(CSEFont.Text_AlignRight);
							Font.SetBounds(new TRect(textLeft, textTop, textLeft + 200, textTop + FontSize * 1.2f));

							Font.SetText(text);
							Font.Draw();
							// Each drawn line moves the next one down by one font size; counts
							// with no payout leave no gap.
							textTop += FontSize;
						}
					}
				}
			}
		}
	}



	public void SetReelSet(CSEReelSet newSet)
	{
		int i;
		ReelSet = newSet;

		if (symbolCount > 0)
		{
			symbolFrames = null;
			symbolPositions = null;
			symbolVisible = null;
			symbolTextAlignment = null;
		}

		// newSet must not be null, since its symbol count is read straight away.
		symbolCount = newSet.GetSymbolCount();
		if (symbolCount > 0)
		{
			symbolFrames = new float[symbolCount];
			symbolPositions = new TPoint[symbolCount];
			symbolVisible = new boolean[symbolCount];
			symbolTextAlignment = new int[symbolCount];
			for (i = 0; i < symbolCount; ++i)
			{
				// Every symbol starts off-screen and hidden, because the visibility array starts
				// all false; SetSymbol must place and show it.
				symbolPositions[i] = new TPoint(-800, -800);
			}
		}
		
		// Seven columns, indexed directly by the reel count j from Draw; column 0 is never used
		// because j stops at 1.
		amountCache = new String[symbolCount][7];
		amounts = new float[symbolCount][7];
	}

	public void SetBackgroundImage(CSETexture image)
	{
		Background.SetImage(image);
	}

	public void SetSymbol(int symbolID, int x, int y, boolean visible, int textAlign)
	{
		// IDs at or above the symbol count are ignored, including every ID before SetReelSet has
		// been called.
		if (symbolID < symbolCount)
		{
			symbolPositions[symbolID].x = x;
			symbolPositions[symbolID].y = y;
			symbolVisible[symbolID] = visible;
			symbolTextAlignment[symbolID] = textAlign;
		}
	}

	public void SetFont(CSEFont font, float size, TColor32 color)
	{
		Font = font;
		FontSize = size;
		FontColor = color;
	}

	public void SetSymbolSize(int width, int height)
	{
		symbolWidth = width;
		symbolHeight = height;
	}



	public void SetOnClickEvent(SECore.CSEEvent onClick)
	{
		OnClick = onClick;
	}

	public void SetOnMouseOverEvent(SECore.CSEMouseOverEvent onMouseOver)
	{
		OnMouseOver = onMouseOver;
	}

	public void SetHotspot(float left, float top, float right, float bottom)
	{
		// Coordinates are truncated to whole pixels.
		hotspot.x1 = (int)left;
		hotspot.x2 = (int)right;
		hotspot.y1 = (int)top;
		hotspot.y2 = (int)bottom;
	}
	
	public void SetOffset(float offset)
	{
		symbolOffset = offset;
	}
}
