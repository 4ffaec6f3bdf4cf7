/*
 * Animates a set of falling sprites that share one animation and reports clicks on them. Each
 * OnTaskAnimate tick moves every enabled item down by Acceleration and, when Flutter is on, sways
 * it sideways. Items that leave the bottom are moved back above the top at a random X, or disabled
 * when SingleShot is on. The window disables itself once no item is enabled. Spawn positions in
 * SetItemsCount and Reset use the current pattern size, so the image should be set first.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TVec2;

public class CSEMoney extends CSEWindow {

	/**
	 * Its pattern width and height are each item's hit box, draw size and spawn margin, and its
	 * pattern count bounds FrameID.
	 */
	private CSEAnimation Image;
	private MoneyItem[] Items = null;
	private int ItemsCount;
	private boolean Flutter;
	private SECore.CSEMoneyEvent onItemClick;
	/**
	 * Set by the first press and cleared by OnMouseUp, so holding the button reports at most one
	 * click.
	 */
	private boolean MouseWasDown;
	private float Acceleration;
	private boolean SingleShot;
	private float MinX;
	private float MaxX;

	public static class MoneyItem
	{
		float position;
		float direction;
		float FrameID;
		float X;
		float Y;
		boolean enable;
	}

	public CSEMoney()
	{
		Items = null;
		ItemsCount = 0;
		Flutter = true;
		onItemClick = null;
		MouseWasDown = false;
		Acceleration = 3.0f;
		SingleShot =  false;
		MinX = 0.0f;
		MaxX = SECoreRendering.GetScreenWidth();

		Image = new CSEAnimation();
	}

	public void release()
	{
		Image = null;
		if (ItemsCount > 0)
		{
			Items = null;
		}
		super.release();
	}

	public boolean OnMouseDown(TPoint Pos)
	{
		if (!MouseWasDown)
		{
			if (onItemClick != null)
			{
				SECore.MOUSE_POS(Pos);
				// Searches from the last index down because Draw paints in index order, so the
				// item on top is the one reported.
				for(int i = ItemsCount - 1; i >= 0; i--)
				{
					if (Pos.x >= Items[i].X && Pos.x <= Items[i].X + Image.GetPatternWidth() &&
						Pos.y >= Items[i].Y && Pos.y <= Items[i].Y + Image.GetPatternHeight() &&
						Items[i].enable)
					{
						onItemClick.Process(i);
						break;
					}
				}
			}
			MouseWasDown = true;
		}
		return true;
	}

	public boolean OnMouseUp(TPoint Pos)
	{
		MouseWasDown = false;
		return true;
	}

	public boolean OnTaskAnimate()
	{
		boolean hasItems = false;
		for (int i = 0; i < ItemsCount; i++)
		{
			if (Items[i].enable)
			{
				hasItems = true;
				// Once Y passes window height plus one pattern height, the item counts as off
				// screen.
				Items[i].Y += Acceleration;
				if (Items[i].Y < GetWindowHeight() + Image.GetPatternHeight())
				{
					if (Flutter)
					{
						// Sway speed follows the phase: with direction 0.01 and position 0.5, X
						// moves 0.01*250*0.5 = 1.25 per tick, and on the way back it moves
						// -2.5*(1-position).
						if (Items[i].direction > 0.0f)
						{
							Items[i].X += Items[i].direction * 250.0f * Items[i].position;
						} else
						{
							Items[i].X += Items[i].direction * 250.0f * (1.0f - Items[i].position);
						}
					}
				} else /// item is outside the screen
				{
					if (SingleShot)
					{
						Items[i].enable = false;
						boolean allDisabled = true;
						// Returns on the first tick that finds every item disabled, and skips the
						// rest of the loop.
						for(int t = 0; t < ItemsCount; t++)
						{
							if (Items[t].enable)
							{
								allDisabled = false;
								break;
							}
						}
						if (allDisabled)
						{
							Disable(); /// I am done
							return false;
						}
					} else
					{
						Items[i].X = MinX + SECore.RANDOM(MaxX - MinX - Image.GetPatternWidth());
						Items[i].Y = -SECore.RANDOM(2.0f * Image.GetPatternHeight());
					}
				}
				if (Flutter)
				{
					Items[i].position += Items[i].direction;
				}
				// Advances one frame every four ticks; with 8 frames, 7.75 becomes 8.0 and wraps
				// to 0.
				Items[i].FrameID += 0.25f;
				Items[i].FrameID = SECore.FMOD(Items[i].FrameID, Image.GetPatternCount());
				// Bounces the phase at either end: the direction is reversed and one step is taken
				// back toward the range.
				if (Items[i].position >= 1.0f || Items[i].position <= 0.0f)
				{
					Items[i].direction = - Items[i].direction;
					Items[i].position += Items[i].direction;
				}
			}
		}
		// Also reached when ItemsCount is 0, so an empty window disables itself on its first tick.
		if (!hasItems)
		{
			Disable(); /// I am done
			return false;
		}
		return true;
	}

	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
		for (int i = 0; i < ItemsCount; i++)
		{
			if (Items[i].enable)
			{
				Image.Paint((int)Items[i].X, (int)Items[i].Y,
							(int)(Items[i].X + Image.GetPatternWidth()),
							(int)(Items[i].Y + Image.GetPatternHeight()),
							Items[i].FrameID);
			}
		}
	}

	public void SetImage(CSETexture newImage, int aPatternWidth, int aPatternHeight)
	{
		Image.SetImage(newImage);
		Image.SetPatternHeight(aPatternHeight);
		Image.SetPatternWidth(aPatternWidth);
		for(int i = 0; i < ItemsCount; i++)
		{
			// Clamps frame indices so that an image with fewer patterns is not indexed past its
			// end.
			Items[i].FrameID = Math.min(Items[i].FrameID, Image.GetPatternCount() - 1);
		}
	}

	public void SetItemsCount(int newItemsCount)
	{
		if (ItemsCount > 0)
		{
			Items = null;
			ItemsCount = 0;
		}
		if (newItemsCount > 0)
		{
			ItemsCount = newItemsCount;
			Items = new MoneyItem[newItemsCount];
			for (int i = 0; i < newItemsCount; i++)
			{
				Items[i] = new MoneyItem();
				Items[i].direction = 0.01f;
				Items[i].position = SECore.RANDOM(1.0f);
				Items[i].FrameID = SECore.RANDOM(Image.GetPatternCount());
				Items[i].X = MinX + SECore.RANDOM(MaxX - MinX - Image.GetPatternWidth());
				Items[i].Y = - SECore.RANDOM(7.0f * Image.GetPatternHeight());
				Items[i].enable = true;
			}
		}
	}

	public void Reset()
	{
		for (int i = 0; i < ItemsCount; i++)
		{
			Items[i].direction = 0.01f;
			Items[i].position = SECore.RANDOM(1.0f);
			Items[i].FrameID = SECore.RANDOM(Image.GetPatternCount());
			Items[i].X = MinX + SECore.RANDOM(MaxX - MinX - Image.GetPatternWidth());
			Items[i].Y = - SECore.RANDOM(7 * (int) Image.GetPatternHeight());
			Items[i].enable = true;
		}
	}

	public int GetItemsCount()
	{
		return ItemsCount;
	}

	public void SetFlutter(boolean enable)
	{
		Flutter = enable;
	}

	public void SetOnItemClick(SECore.CSEMoneyEvent newEvent)
	{
		onItemClick = newEvent;
	}

	public void EnableItem(int index, boolean state)
	{
		if (index < ItemsCount)
			Items[index].enable = state;
	}

	public void SetItemAcceleration(float acceleration)
	{
		Acceleration = acceleration;
	}

	/**
	 * Returns the item's centre, or null when index is not below ItemsCount.
	 */
	public TVec2 GetItemPosition(int index)
	{
		TVec2 result;
		if (index < ItemsCount)
		{
			result = new TVec2();
			result.x = Items[index].X + Image.GetPatternWidth() / 2.0f;
			result.y = Items[index].Y + Image.GetPatternHeight() / 2.0f;
		}
		else
			result = null;
		return result;
	}

	/**
	 * Affects only X positions drawn afterwards, by SetItemsCount, Reset or recycling.
	 */
	public void SetBoundary(float minX, float maxX)
	{
		MinX = minX;
		MaxX = maxX;
	}

	public void SetSingleShot(boolean value)
	{
		SingleShot = value;
	}
}
