/*
 * Runs a grid of slot reels inside a window. Each reel is a circular strip of ReelElement cells,
 * and VisibleSymbols consecutive cells starting at StartSymbols are on screen. Spin and Terminate
 * give each reel a distance in pixels, and OnTaskAnimate uses it up each tick in three phases:
 * spin, overshoot and settle. Once nothing moves after a spin or a cascade, it writes held
 * permanent symbols back, calls CheckValidPaylines and fires OnSpinEnd. CheckValidPaylines reads
 * the fixed paylines from AddPayline; when there are none, it searches paths of matching or wild
 * symbols, each encoded as one integer. Winning cells get marks that the animate, highlight,
 * explode and for-each helpers read, while Draw paints every layer as bent quads cut into
 * SymbolDetail strips per cell.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

import java.util.Arrays;
import java.util.Vector;

/**
 * In vertical mode row 0 is the bottom row and rows count upward; horizontal mode puts row 0 at
 * the left. A positive distance grows Offsets, slides the symbols toward the y2 edge and advances
 * StartSymbols, so strip contents move toward row 0. A tall symbol fills Size cells: the lowest
 * cell is the head with ShowIt set, and the cells above repeat its SymbolID with ShowIt cleared.
 * An empty cell holds SymbolID -1 with ShowIt cleared.
 */
public class CSEReelSet extends CSEWindow
{
	/*
	 * CONSTRUCTOR and DESTRUCTORS
	 */
	public CSEReelSet()
	{
		// init members
		ClearPaylines();
		RemainingSpin	= null;
		Offsets			= null;
		SpinStates		= null;
		StartSymbols	= null;
		Symbols			= null;
		SymbolCapacity	= 0;
		SymbolCount		= 0;
		SymbolData		= null;
		// Speeds are pixels per OnTaskAnimate tick. A spin and its overshoot move up to SpinSpeed,
		// the return moves BouncebackSpeed, and falling symbols use up FallSpeed of delay or drop
		// per tick.
		SpinSpeed		= 45;
		BouncebackSpeed = 3;
		FallSpeed		= 10;
		// SetMaxBend calls SetWindowSize, which reads ReelCount and VisibleSymbols; both are still
		// 0 here, so cell sizes are computed only by the SetWindowSize call further down.
		SetMaxBend(50);
		SetSymbolDetail(4);

		// CurrentPayline is scratch storage reused by every payout pass, so one pass can hold at
		// most 12 distinct entries.
		for (int i = 0; i < 12; ++i)
			CurrentPayline[i] = new PaylineElement();

		// The grid fields are zeroed first because SetReelCount only resizes maxShows lists and
		// drops old arrays when ReelCount is already positive. With ReelHeight still 0,
		// SetReelCount(5) makes reel rows with no cells, and SetReelHeight(40) then gives each of
		// the 5 reels 40 fresh cells.
		ReelCount		= 0;
		ReelHeight		= 0;
		VisibleSymbols	= 0;
		SetReelCount(5);
		SetReelHeight(40);
		SetVisibleSymbols(3);
		SpinType = eSpinType.SpinType_Vertical;
		SpinStarted = false;
		ReelSeparator		= new CSEAnimation();
		ReelMask			= new CSEAnimation();
		SymbolBackground	= new CSEAnimation();
		SeparatorSize = 0;
		Flasher = new CSEAnimation();
		mouseDown = false;
		MaxSize = 1;
		BorderSize = 0;
		PermanentSymbolCount = 0;
		PermanentSymbolCapacity = 0;
		PermanentSymbols = null;
		OverlayCount = 0;
		OverlayCapacity = 0;
		Overlays = null;
		// Frame step per tick for cells showing an override Graphic; plain symbols use the speed
		// in their SymbolInfo.
		AnimationSpeed = 0.25f;
		// With the grid shape now set, this sizes the cells. On a 1280 by 720 screen with these
		// defaults, SymbolWidth is (1280 - 2 * 50) / 5 = 236 and SymbolHeight is 720 / 3 = 240.
		SetWindowSize((int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
		appears = null;
		wilds = null;
	}

	/*
	 * Deinit object data
	 */
	@Override
	public void release()
	{
		Symbols					= null;
		SymbolData				= null;
		Reels					= null;
		RemainingSpin			= null;
		StartSymbols			= null;
		Offsets					= null;
		SpinStates				= null;
		Paylines				= null;
		PaylinesInfo			= null;
		ReelSeparator			= null;
		ReelMask				= null;
		SymbolBackground		= null;
		Flasher					= null;
		PermanentSymbols		= null;
		Overlays				= null;
		appears					= null;
		wilds					= null;
		// References are dropped before the base window releases its own state.
		super.release();
	}

	/*
	 * OnMouseDown and OnMouseUp support
	 */
	@Override
	public boolean OnMouseDown(TPoint p)
	{
		// Only records the press; the click itself is delivered on release.
		mouseDown = true;
		return true;
	}

	@Override
	public boolean OnMouseUp(TPoint p)
	{
		// OnClick fires only when the matching press landed on this window. SECore.MOUSE_POS gets
		// the point before the handler runs, and the flag is cleared in both cases.
		if (mouseDown)
		{
			if (OnClick != null)
			{
				SECore.MOUSE_POS(p);
				OnClick.Process(p, false);
			}
		}
		mouseDown = false;
		return true;
	}

	/*
	 * Animation complete query
	 */
	public boolean PaylineAnimationCompleted(int paylineID)
	{
		// Returns false as soon as one cell of the payline shows a multi-frame image whose frame
		// is still below the last frame, and true otherwise, including for an ID out of range. The
		// bound is the fixed payline count, or the number of recorded dynamic wins when there are
		// no fixed paylines.
		if (paylineID < (PaylineCount != 0 ? PaylineCount : dynamicPaylineInfo.size()))
		{
			if (PaylineCount == 0)
			{
				// A dynamic win stores its path as an encoded integer. Decoding yields the last
				// reel's row first, so element i belongs to reel size - i - 1.
				Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
				for (int i = 0; i < payline.size(); ++i)
				{
					int sColl = payline.size() - i - 1;
					int sLine = (payline.get(i) + StartSymbols[sColl]) % ReelHeight;
					// Walks down from a hidden continuation cell to the head of its tall symbol,
					// the cell whose frame UpdateAnimations advances.
					while (!Reels[sColl][sLine].ShowIt)
						sLine = (ReelHeight + sLine - 1) % ReelHeight;
					if (Reels[sColl][sLine].Graphic != null)
					{
						// The override Graphic, when set, gives the frame count; otherwise the
						// symbol's own image does. A single-frame image counts as finished.
						if (Reels[sColl][sLine].Graphic.GetPatternCount() > 1 &&
							(int)Reels[sColl][sLine].FrameID < Reels[sColl][sLine].Graphic.GetPatternCount() - 1)
							return false;
					} else
					{
						if (Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() > 1 &&
							(int)Reels[sColl][sLine].FrameID < Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() - 1)
							return false;
					}
				}
				return true;
			} else
			{
				// Fixed paylines check only cells that CheckValidPaylines marked with this
				// payline, so cells past the winning run are ignored.
				for (int i = 0; i < ReelCount; ++i)
				{
					// Payline entries are 1-based cell numbers counted row by row from the top.
					// With 5 reels and 3 rows, entry 7 gives reel (7 - 1) % 5 = 1 and row 3 - 6 /
					// 5 - 1 = 1 from the bottom, the middle row; entry 11 gives reel 0, row 0.
					int sColl = (Paylines[paylineID][i] - 1) % ReelCount;
					int sLine = VisibleSymbols - (Paylines[paylineID][i] - 1) / ReelCount - 1;
					sLine = (StartSymbols[sColl] + sLine) % ReelHeight;
					for (int j = 0; j < Reels[sColl][sLine].validPaylinesCount; ++j)
						if (Reels[sColl][sLine].validPaylines[j] == paylineID)
						{
							while (!Reels[sColl][sLine].ShowIt)
								sLine = (ReelHeight + sLine - 1) % ReelHeight;
							if (Reels[sColl][sLine].Graphic != null)
							{
								if (Reels[sColl][sLine].Graphic.GetPatternCount() > 1 &&
									(int)Reels[sColl][sLine].FrameID < Reels[sColl][sLine].Graphic.GetPatternCount() - 1)
									return false;
							} else
							{
								if (Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() > 1 &&
									(int)Reels[sColl][sLine].FrameID < Symbols[Reels[sColl][sLine].SymbolID].GetPatternCount() - 1)
									return false;
							}
							break;
						}
				}
			}
		}
		return true;
	}
	
	/*
	 * OnTaskAniamte event
	 */
	// Update symbol animations
	private void UpdateAnimations()
	{
		// symbol animations
		for (int i = 0; i < ReelCount; ++i)
		{
			// Starts MaxSize rows below the bottom visible row, so a tall symbol whose head lies
			// below the window still animates. The loop runs to row VisibleSymbols + 1 to include
			// the cell scrolling in past the top edge.
			int symbolID = (ReelHeight + StartSymbols[i] - MaxSize) % ReelHeight;
			for (int j = -MaxSize; j < VisibleSymbols + 2; ++j)
			{
				// Continuation and empty cells carry no animation of their own; the index still
				// advances so it stays in step with j.
				if (!Reels[i][symbolID].ShowIt)
				{
					symbolID = (symbolID + 1) % ReelHeight;
					continue;
				}
				
				// An override Graphic steps by the reel set's AnimationSpeed and needs Animated
				// set; it fires no end callback.
				if (Reels[i][symbolID].Graphic != null)
				{
					int maxFrames = Reels[i][symbolID].Graphic.GetPatternCount();
					if (maxFrames > 1)
						if (Reels[i][symbolID].Animated)
							if (Reels[i][symbolID].LoopAnimation)
							{
								// Looping frames move in AnimationDirection, 1 or -1, and are
								// wrapped by SECore.FMOD against the frame count.
								Reels[i][symbolID].FrameID += Reels[i][symbolID].AnimationDirection * AnimationSpeed;
								Reels[i][symbolID].FrameID = SECore.FMOD(Reels[i][symbolID].FrameID, maxFrames);
							} else
								if (Reels[i][symbolID].AnimationDirection > 0)
								{
									if (Reels[i][symbolID].FrameID < maxFrames)
									{
										Reels[i][symbolID].FrameID += AnimationSpeed;
										Reels[i][symbolID].FrameID = Math.min(Reels[i][symbolID].FrameID, maxFrames);
									}			
									// On reaching exactly maxFrames the frame is pushed 0.1 past
									// it. From then on neither test above passes, so the one-shot
									// stays finished; PaintSymbol clamps it to the last frame and
									// Running no longer counts it. With 8 frames at speed 0.25
									// this happens on the 32nd tick.
									if (Reels[i][symbolID].FrameID == maxFrames)
										Reels[i][symbolID].FrameID += 0.1f;
								} else
								{
									if (Reels[i][symbolID].FrameID > 0)
									{
										Reels[i][symbolID].FrameID -= AnimationSpeed;
										Reels[i][symbolID].FrameID = Math.max(Reels[i][symbolID].FrameID, 0.0f);
									}			
								}
					symbolID = (symbolID + 1) % ReelHeight;
				} else
				{
					// Plain symbols animate only while Animated is set; their speed and end
					// callback come from the symbol's SymbolInfo.
					if (Reels[i][symbolID].Animated)
					{
						int maxFrames = Symbols[Reels[i][symbolID].SymbolID].GetPatternCount();
						if (maxFrames > 1)
							if (Reels[i][symbolID].LoopAnimation)
							{
								Reels[i][symbolID].FrameID += Reels[i][symbolID].AnimationDirection * SymbolData[Reels[i][symbolID].SymbolID].AnimationSpeed;
								Reels[i][symbolID].FrameID = SECore.FMOD(Reels[i][symbolID].FrameID, maxFrames);
							} else
								if (Reels[i][symbolID].AnimationDirection > 0)
								{
									if (Reels[i][symbolID].FrameID < maxFrames)
									{
										Reels[i][symbolID].FrameID += SymbolData[Reels[i][symbolID].SymbolID].AnimationSpeed;
										Reels[i][symbolID].FrameID = Math.min(Reels[i][symbolID].FrameID, maxFrames);
									}			
									// The 0.1 push marks the end, so OnAnimationEnd fires once per
									// run to the last frame. It gets the reel and the row counted
									// from the bottom visible row, which is negative for rows
									// below the window.
									if (Reels[i][symbolID].FrameID == maxFrames)
									{
										Reels[i][symbolID].FrameID += 0.1f;
										if (SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd != null)
											SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd.Process(i, j);
									}
								} else
								{
									if (Reels[i][symbolID].FrameID > 0)
									{
										Reels[i][symbolID].FrameID -= SymbolData[Reels[i][symbolID].SymbolID].AnimationSpeed;
										Reels[i][symbolID].FrameID = Math.max(Reels[i][symbolID].FrameID, 0.0f);
									}			
									// Reverse one-shots end at 0, are pushed to -0.1 and fire the
									// same callback. The negative frame still paints as frame 0
									// because PaintSymbol truncates it to an int.
									if (Reels[i][symbolID].FrameID == 0)
									{
										Reels[i][symbolID].FrameID -= 0.1f;
										if (SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd != null)
											SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd.Process(i, j);
									}
								}
						else if (Flasher.GetImage() != null)
						{
							// An animated single-frame symbol, when a Flasher image is set, cycles
							// FrameID from 0 to 2 in steps of FLASH_SPEED, about 38 ticks a cycle.
							// Draw turns this value into the flasher's fade.
							Reels[i][symbolID].FrameID += FLASH_SPEED;
							if (Reels[i][symbolID].FrameID > 2)
								Reels[i][symbolID].FrameID = 0;
						}
					}
					symbolID = (symbolID + 1) % ReelHeight;
				}
			}
		}
		
		// overlay animations
		for (int i = 0; i < OverlayCount; ++i)
		{
			float animationSpeed;
			
			// Overlay frames advance at their own speed, and onFrameChange fires whenever the
			// whole-number frame changes, as from 2.9 to 3.15.
			int oldFrame = (int)Overlays[i].currentFrame;
			Overlays[i].currentFrame += Overlays[i].animationSpeed;
			int newFrame = (int)Overlays[i].currentFrame;

			if (oldFrame != newFrame)
				if (Overlays[i].onFrameChange != null)
					Overlays[i].onFrameChange.Process(i);
			
			// Running past either end fires onAnimationEnd; looping overlays are then wrapped, and
			// the others are clamped back inside the range.
			if (Overlays[i].currentFrame >= Overlays[i].animation.GetPatternCount() || Overlays[i].currentFrame <= 0)
			{
				if (Overlays[i].onAnimationEnd != null)
					Overlays[i].onAnimationEnd.Process(i);
				if (Overlays[i].loop)
					Overlays[i].currentFrame = SECore.FMOD(Overlays[i].currentFrame, Overlays[i].animation.GetPatternCount());
				else
				{
					// The absolute speed is used, so a reverse-playing overlay is held one step in
					// from either end as well; with 10 frames at speed 0.5 the bounds are 0.5 and
					// 9.5.
					if (Overlays[i].animationSpeed >= 0)
						animationSpeed = Overlays[i].animationSpeed;
					else
						animationSpeed = -Overlays[i].animationSpeed;
					Overlays[i].currentFrame = Math.min(Overlays[i].animation.GetPatternCount() - animationSpeed, Overlays[i].currentFrame);
					Overlays[i].currentFrame = Math.max(animationSpeed, Overlays[i].currentFrame);
				}
			}
		}
		
		// animate permanent symbols
		for (int i = 0; i < PermanentSymbolCount; ++i)
			if (PermanentSymbols[i].animated)
			{
				// A held permanent symbol animates only when it was stored with animated set,
				// looping at its symbol's speed.
				PermanentSymbols[i].frameID += SymbolData[PermanentSymbols[i].reelSymbol].AnimationSpeed;
				PermanentSymbols[i].frameID = SECore.FMOD(PermanentSymbols[i].frameID, Symbols[PermanentSymbols[i].reelSymbol].GetPatternCount());
			}
	}
	
	@Override
	public boolean OnTaskAnimate()
	{		
		boolean reelsSpining = false;
		// With no fixed paylines, the updater is asked to add some. If it adds none, it is cleared
		// so later ticks skip it and dynamic paylines stay in use.
		if (PaylineCount == 0 && UpdatePaylines != null)
		{
			UpdatePaylines.Process();
			if (PaylineCount == 0)
				UpdatePaylines = null;
		}
		
		UpdateAnimations();
		
		for (int i = 0; i < ReelCount; ++i)
		{
			// Each tick moves min(remaining, speed) pixels; BouncebackSpeed applies only in the
			// return phase.
			if (RemainingSpin[i] > 0)
			{
				float currentSpeed;
				if (SpinStates[i] == eSpinState.SpinState_BounceBack)
					currentSpeed = Math.min(RemainingSpin[i], BouncebackSpeed);
				else
					currentSpeed = Math.min(RemainingSpin[i], SpinSpeed);
				Offsets[i] += currentSpeed;
				RemainingSpin[i] -= currentSpeed;
				if (SpinType == eSpinType.SpinType_Vertical)
				{
					// Whole cells carried past the edge advance StartSymbols and FMOD keeps the
					// leftover. With height 240, an offset of 500 advances 2 cells.
					if (Offsets[i] >= SymbolHeight)
					{
						StartSymbols[i] = (StartSymbols[i] + (int)(Offsets[i] / SymbolHeight)) % ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolHeight);
					}
				} else
					if (Offsets[i] >= SymbolWidth)
					{
						StartSymbols[i] = (StartSymbols[i] + (int)(Offsets[i] / SymbolWidth)) % ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolWidth);
					}

				// When the distance runs out, Spin turns into Bounce, an overshoot of half a cell
				// further. Bounce turns into BounceBack, the return, and fires OnReelLand.
				// BounceBack ends the spin and fires OnReelSpinEnd.
				if (RemainingSpin[i] <= 0)
				{
					if (SpinStates[i] == eSpinState.SpinState_Spin)
					{
						SpinStates[i] = eSpinState.SpinState_Bounce;
						if (SpinType == eSpinType.SpinType_Vertical)
							RemainingSpin[i] += SymbolHeight / 2;
						else
							RemainingSpin[i] += SymbolWidth / 2;
						reelsSpining = true;
					} else
					{
						if (SpinStates[i] == eSpinState.SpinState_Bounce)
						{
							// Taking off half a cell leaves the distance negative, so the reverse
							// block below starts moving the reel back in this same tick at
							// BouncebackSpeed. With height 240 and speed 3, the return takes 40
							// ticks.
							SpinStates[i] = eSpinState.SpinState_BounceBack;
							if (SpinType == eSpinType.SpinType_Vertical)
								RemainingSpin[i] -= SymbolHeight / 2;
							else
								RemainingSpin[i] -= SymbolWidth / 2;
							reelsSpining = true;
							if (OnReelLand != null)
								OnReelLand.Process(i);
						} else
						{
							// Ends the settle of a reverse spin. An offset above one pixel moves
							// the reel one cell forward, then the offset is cleared.
							if (Offsets[i] > 1)
								StartSymbols[i] = (ReelHeight + StartSymbols[i] + 1) % ReelHeight;
							RemainingSpin[i] = 0;
							Offsets[i] = 0;
							if (OnReelSpinEnd != null)
								OnReelSpinEnd.Process(i);
						}
					}
				} else
					reelsSpining = true;
			}
			// Negative distance mirrors the block above. It serves spins in the other direction
			// and the return half of a forward spin's bounce.
			if (RemainingSpin[i] < 0)
			{
				float currentSpeed;
				if (SpinStates[i] == eSpinState.SpinState_BounceBack)
					currentSpeed = Math.max(RemainingSpin[i], -BouncebackSpeed);
				else
					currentSpeed = Math.max(RemainingSpin[i], -SpinSpeed);
				
				Offsets[i] += currentSpeed;
				RemainingSpin[i] -= currentSpeed;
				// While moving backward the offset is kept above 0. Reaching 0 or below steps
				// StartSymbols back one cell plus any further whole cells, and FMOD plus one cell
				// height brings the offset back into range.
				if (Offsets[i] <= 0)
				{
					if (SpinType == eSpinType.SpinType_Vertical)
					{
						StartSymbols[i] = (ReelHeight + StartSymbols[i] - 1 + (int)(Offsets[i] / SymbolHeight)) % ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolHeight);
						Offsets[i] += SymbolHeight;
					} else
					{
						StartSymbols[i] = (ReelHeight + StartSymbols[i] - 1 + (int)(Offsets[i] / SymbolWidth)) % ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolWidth);
						Offsets[i] += SymbolWidth;
					}
				}
				// The same three phases with the signs reversed; a forward spin's return ends
				// here.
				if (RemainingSpin[i] >= 0)
				{
					if (SpinStates[i] == eSpinState.SpinState_Spin)
					{
						SpinStates[i] = eSpinState.SpinState_Bounce;
						if (SpinType == eSpinType.SpinType_Vertical)
							RemainingSpin[i] -= SymbolHeight / 2;
						else
							RemainingSpin[i] -= SymbolWidth / 2;
						reelsSpining = true;
					} else
					{
						if (SpinStates[i] == eSpinState.SpinState_Bounce)
						{
							SpinStates[i] = eSpinState.SpinState_BounceBack;
							if (SpinType == eSpinType.SpinType_Vertical)
								RemainingSpin[i] += SymbolHeight / 2;
							else
								RemainingSpin[i] += SymbolWidth / 2;
							reelsSpining = true;
							if (OnReelLand != null)
								OnReelLand.Process(i);
						} else
						{
							// A forward spin settles here. Trace with height 240 after 10 cells:
							// the offset is 0, the overshoot lifts it to 120, and the return
							// brings it to 0. The wrap above then makes it 240 with StartSymbols
							// one lower. Since 240 is above 1, StartSymbols steps forward again,
							// onto the cell the spin aimed for, and the offset is cleared.
							if (Offsets[i] > 1)
								StartSymbols[i] = (StartSymbols[i] + 1) % ReelHeight;
							RemainingSpin[i] = 0;
							Offsets[i] = 0;
							if (OnReelSpinEnd != null)
								OnReelSpinEnd.Process(i);
						}
					}
				} else
					reelsSpining = true;
			}
		}

		// handle falling symbols
		if (FallingSymbols.size() != 0)
		{
			// Each falling symbol first uses up its delay, then its drop, both at FallSpeed per
			// tick. The index advances only when the item stays, because removal shifts later
			// items down.
			for (int i = 0; i < FallingSymbols.size();)
			{
				FallingSymbol item = FallingSymbols.get(i);
				if (item.delay != 0)
				{
					item.delay = Math.max(0, item.delay - FallSpeed);
					++i;
				} else
				{
					if (item.offset != 0)
					{
						item.offset = Math.max(0, item.offset - FallSpeed);
						++i;
					} else
					{
						// Landing writes the symbol into its target cell, shows it and clears that
						// cell's payline marks.
						int reelID = item.reelID;
						int symbolID = item.symbolID;
						Reels[reelID][symbolID].SymbolID = item.reelSymbol;
						Reels[reelID][symbolID].ShowIt = true;
						Reels[reelID][symbolID].validPaylinesCount = 0;
						FallingSymbols.remove(i);
					}					
				}
			}
			if (FallingSymbols.size() != 0)
				reelsSpining = true;
		}
		
		// A spin or cascade is finished on the first tick when no reel moves and no symbol falls,
		// after Spin or CascadeReel set SpinStarted.
		if (!reelsSpining && SpinStarted)
		{
			int i;
			for (i = 0; i < PermanentSymbolCount; ++i)
			{
				// Held permanent symbols are written into the cells at their stored rows, counted
				// from where each reel stopped, before the list is emptied.
				Reels[PermanentSymbols[i].reelID][(StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].SymbolID =
					PermanentSymbols[i].reelSymbol;
				Reels[PermanentSymbols[i].reelID][(StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].ShowIt =
					PermanentSymbols[i].showIt;
			}

			DeleteAllPermanentSymbols();
			SpinStarted = false;
			// Wins are evaluated after the permanent symbols are restored, so their cells count.
			CheckValidPaylines();
			if (OnSpinEnd != null)
				OnSpinEnd.Process();

			return true;
		}
		return true;
	}

	/*
	 * Update symbol position with the cylindrical3D effect
	 */
	private float UpdateXPosition(float xPosition, float yPosition)
	{
		// update x position
		float u = (UpdatedBounds.y2 - yPosition) / UpdatedBounds.GetHeight();
		// Bends a vertical reel into a barrel. u is the point's height from the bottom as a
		// fraction, and 8 * MaxBend * u * (1 - u) is 0 at top and bottom and 2 * MaxBend at
		// mid-height. Points move away from the centre in proportion to their distance from it, so
		// with width 1180 and MaxBend 50 a reel edge at x1 moves out by 590 * 100 / 1180 = 50 at
		// mid-height.
		float invU = 1 - u;
		float currentBend = 8 * MaxBend * u * invU;
		return xPosition - (UpdatedBounds.x1 + UpdatedBounds.GetWidth() / 2 - xPosition) * currentBend / UpdatedBounds.GetWidth();
	}

	private float UpdateYPosition(float xPosition, float yPosition)
	{
		// update y position
		float u = (UpdatedBounds.x2 - xPosition) / UpdatedBounds.GetWidth();
		// The horizontal counterpart: the bend depends on the point's x fraction and pushes y away
		// from the vertical centre.
		float invU = 1 - u;
		float currentBend = 8 * MaxBend * u * invU;
		return yPosition - (UpdatedBounds.y1 + UpdatedBounds.GetHeight() / 2 - yPosition) * currentBend / UpdatedBounds.GetHeight();
	}

	private float UpdateTop(float top)
	{
		// compute top/bottom sizes (for big symbols)
		float maxSize = MaxSymbolSize - 1;
		// Remaps a vertical coordinate to enlarge cells near the centre and shrink them toward the
		// edges, using MaxSymbolSize from SetMinSize. topA and topB bound a one-cell slot centred
		// in the area. Points inside it shift by up to half of (MaxSymbolSize - 1) cells either
		// way. In the bands outside it, the shift grows from 0 at the area edge to match the
		// slot's edge shift, and beyond the area it is scaled by 9. With MaxSymbolSize 1, every
		// shift is zero.
		float topA = UpdatedBounds.y1 + UpdatedBounds.GetHeight() / 2.0f - SymbolHeight / 2;
		float topB = topA + SymbolHeight;
		if (top <= topA)
		{
			// The guard skips a band of zero height, where the division would be by zero.
			if (UpdatedBounds.y1 != topA)
			{
				if (top < UpdatedBounds.y1)
					top -= SymbolHeight * 9 * ((top - UpdatedBounds.y1) * maxSize / ((topA - UpdatedBounds.y1) * 2));
				else
					top -= SymbolHeight * ((top - UpdatedBounds.y1) * maxSize / ((topA - UpdatedBounds.y1) * 2));	
			}
		} else
			if (top <= topB)
				top += SymbolHeight * (((top - topA) * maxSize / (topB - topA)) - maxSize / 2);
			else
			{
				if (UpdatedBounds.y2 != topB)
				{
					if (top > UpdatedBounds.y2)
						top += SymbolHeight * 9 * ((UpdatedBounds.y2 - top) * maxSize / ((UpdatedBounds.y2 - topB) * 2));
					else
						top += SymbolHeight * ((UpdatedBounds.y2 - top) * maxSize / ((UpdatedBounds.y2 - topB) * 2));	
				}
			}
		return top;
	}
	
	private float UpdateLeft(float left)
	{
		// compute left/right sizes (for big symbols)
		float maxSize = MaxSymbolSize - 1;
		// Applies the same remapping as UpdateTop along x, with the same order of cases, as one
		// conditional expression.
		float leftA = UpdatedBounds.x1 + UpdatedBounds.GetWidth() / 2.0f - SymbolWidth / 2;
		float leftB = leftA + SymbolWidth;
		return left <= leftA ? (left < UpdatedBounds.x1 ?
					left - SymbolWidth * 9 * ((left - UpdatedBounds.x1) * maxSize / ((leftA - UpdatedBounds.x1) * 2)) :  
					left - SymbolWidth * ((left - UpdatedBounds.x1) * maxSize / ((leftA - UpdatedBounds.x1) * 2))) : (left <= leftB ?
					left + SymbolWidth * (((left - leftA) * maxSize / (leftB - leftA)) - maxSize / 2) :
					left > UpdatedBounds.x2 ? left + SymbolWidth * 9  * ((UpdatedBounds.x2 - left) * maxSize / ((UpdatedBounds.x2 - leftB) * 2)) :
					left + SymbolWidth * ((UpdatedBounds.x2 - left) * maxSize / ((UpdatedBounds.x2 - leftB) * 2)));
	}

	private void PaintReelSeparators()
	{
		// Separators lie on the ReelCount - 1 borders between reels, 2 * SeparatorSize wide. They
		// are cut into VisibleSymbols * SymbolDetail strips, 12 with the defaults, so they follow
		// the bend; strip j samples texture rows j / 12 to (j + 1) / 12.
		if (SpinType == eSpinType.SpinType_Vertical)
		{
			float segmentHeight = SymbolHeight / SymbolDetail;
			float segmentsCount = VisibleSymbols * SymbolDetail;
			ReelSeparator.SetColor(red, green, blue, alpha);
			for (int i = 1; i <= ReelCount - 1; ++i)
			{
				float symbolTop = UpdatedBounds.y1;
				for (int j = 0; j < segmentsCount; ++j)
				{
					float y1 = symbolTop + j * segmentHeight;
					float x1 = UpdatedBounds.x1 + i * SymbolWidth - SeparatorSize;
					float y2 = symbolTop + (j + 1) * segmentHeight;
					float x2 = UpdateXPosition(x1, y2);
					x1 = UpdateXPosition(x1, y1);
					float x3 = UpdatedBounds.x1 + i * SymbolWidth + SeparatorSize;
					float y3 = y2;
					float y4 = y1;
					float x4 = UpdateXPosition(x3, y4);
					x3 = UpdateXPosition(x3, y3);
					// With no bend an upright sub-rectangle is enough. Otherwise each strip is a
					// quad whose x values were bent at its own top and bottom.
					if (MaxBend == 0)
						ReelSeparator.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3, 0, 0, (float)j / segmentsCount,
							1, (float)(j + 1) / segmentsCount);
					else
						ReelSeparator.Paint(x1, y1, x4, y4, x3, y3, x2, y2, (float)j / segmentsCount, 0, (float)(j + 1) / segmentsCount,
							1.0f, 0, SECore.UV_Spin.Spin_CW, 0, 0, false, false);
				}
			}
		} else
		{
			// Horizontal separators pass x through UpdateLeft before the bend, so they follow the
			// size remapping as well.
			float segmentWidth = SymbolWidth / SymbolDetail;
			float segmentsCount = VisibleSymbols * SymbolDetail;
			for (int i = 1; i <= ReelCount - 1; ++i)
			{
				float symbolLeft = UpdatedBounds.x1;
				for (int j = 0; j < segmentsCount; ++j)
				{
					float x1 = UpdateLeft(symbolLeft + j * segmentWidth);
					float y1 = UpdatedBounds.y1 + i * SymbolHeight - SeparatorSize;
					float x2 = UpdateLeft(symbolLeft + (j + 1) * segmentWidth);
					float y2 = UpdateYPosition(x2, y1);
					y1 = UpdateYPosition(x1, y1);
					float x3 = x2;
					float y3 = UpdatedBounds.y1 + i * SymbolHeight + SeparatorSize;
					float x4 = x1;
					float y4 = UpdateYPosition(x4, y3);
					y3 = UpdateYPosition(x3, y3);
					if (MaxBend == 0)
						ReelSeparator.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3, 0, (int)((float)j / segmentsCount), 0, (float)(j + 1) / segmentsCount, 1);
					else
						ReelSeparator.Paint(x1, y1, x2, y2, x3, y3, x4, y4, 0, (float)j / segmentsCount, 1, (float)(j + 1) / segmentsCount, 0);
				}
			}
		}
	}
	
	private void PaintReelMask()
	{
		// The mask covers VisibleSymbols + 1 cells per reel, starting half a cell above the area,
		// so it spans the half cells above and below the window. It uses the same size remapping
		// and bend as the symbols.
		if (SpinType == eSpinType.SpinType_Vertical)
		{
			float segmentHeight = SymbolHeight / SymbolDetail;
			float segmentsCount = (VisibleSymbols + 1) * SymbolDetail;
			ReelSeparator.SetColor(red, green, blue, alpha);
			for (int i = 0; i < ReelCount; ++i)
			{
				float symbolTop = UpdatedBounds.y1 - SymbolHeight * 0.5f;
				for (int j = 0; j < segmentsCount; ++j)
				{
					float y1 = UpdateTop(symbolTop + j * segmentHeight);
					float x1 = UpdatedBounds.x1 + i * SymbolWidth;
					float y2 = UpdateTop(symbolTop + (j + 1) * segmentHeight);
					float x2 = UpdateXPosition(x1, y2);
					x1 = UpdateXPosition(x1, y1);
					float x3 = UpdatedBounds.x1 + (i + 1) * SymbolWidth;
					float y3 = y2;
					float y4 = y1;
					float x4 = UpdateXPosition(x3, y4);
					x3 = UpdateXPosition(x3, y3);
					if (MaxBend == 0)
						ReelMask.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3, 0, 0, (float)j / segmentsCount,
							1, (float)(j + 1) / segmentsCount);
					else
						ReelMask.Paint(x1, y1, x4, y4, x3, y3, x2, y2, (float)j / segmentsCount, 0, (float)(j + 1) / segmentsCount,
							1, 0);
				}
			}
		} else
		{
			float segmentWidth = SymbolWidth / SymbolDetail;
			float segmentsCount = (VisibleSymbols + 1) * SymbolDetail;
			for (int i = 0; i < ReelCount; ++i)
			{
				float symbolLeft = UpdatedBounds.x1 - SymbolWidth * 0.5f;
				for (int j = 0; j < segmentsCount; ++j)
				{
					float x1 = UpdateLeft(symbolLeft + j * segmentWidth);
					float y1 = UpdatedBounds.y1 + i * SymbolHeight;
					float x2 = UpdateLeft(symbolLeft + (j + 1) * segmentWidth);
					float y2 = UpdateYPosition(x2, y1);
					y1 = UpdateYPosition(x1, y1);
					float x3 = x2;
					float y3 = UpdatedBounds.y1 + (i + 1) * SymbolHeight;
					float x4 = x1;
					float y4 = UpdateYPosition(x4, y3);
					y3 = UpdateYPosition(x3, y3);
					ReelMask.Paint(x2, y2, x3, y3, x4, y4, x1, y1, (float)(j + 1) / segmentsCount, 1, (float)j / segmentsCount, 0, 0);
				}
			}
		}
	}

	private void PaintSymbol(CSEAnimation image, int size, float frameID, int itemID, int reelID, boolean fullBright)
	{
		// Clamping to the last frame makes the end marker, last frame + 0.1, draw as the final
		// frame.
		frameID = Math.min((float)image.GetPatternCount() - 1, frameID);
		if (SpinType == eSpinType.SpinType_Vertical)
		{
			float segmentHeight = SymbolHeight / SymbolDetail;
			// A symbol at row itemID with the given size covers rows itemID to itemID + size - 1,
			// counted up from y2. Adding Offsets moves it toward y2 while the reel spins.
			float symbolTop = UpdatedBounds.y2 + Offsets[reelID] - (itemID + size) * SymbolHeight;
			// Each cell is split into SymbolDetail strips so the size remapping and bend can vary
			// along it. A size-2 symbol at detail 4 is drawn as 8 strips, strip i sampling texture
			// rows i / 8 to (i + 1) / 8.
			int totalSegments = SymbolDetail * size;
			for (int i = 0; i < totalSegments; ++i)
			{
				float y1 = UpdateTop(symbolTop + i * segmentHeight);
				float x1 = SeparatorSize + UpdatedBounds.x1 + reelID * SymbolWidth;
				float y2 = UpdateTop(symbolTop + (i + 1) * segmentHeight);
				float x2 = UpdateXPosition(x1, y2);
				x1 = UpdateXPosition(x1, y1);
				float y3 = y2;
				float x3 = UpdatedBounds.x1 + (reelID + 1) * SymbolWidth - SeparatorSize;
				float y4 = y1;
				float x4 = UpdateXPosition(x3, y4);
				x3 = UpdateXPosition(x3, y3);
				// Dimmed cells scale red, green and blue by LO_BRIGHT and keep alpha, so the fade
				// that Draw writes into alpha still applies.
				if (fullBright)
					image.SetColor(red, green, blue, alpha);
				else
					image.SetColor(red * LO_BRIGHT, green * LO_BRIGHT, blue * LO_BRIGHT, alpha);

				// PaintPatternSub draws an upright rectangle when there is no bend; Paint takes
				// the four bent corners.
				if (MaxBend == 0)
					image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3, (int)frameID, 0, (float)i /
						totalSegments, 1, (float)(i + 1) / totalSegments);
				else
					image.Paint(x1, y1, x4, y4, x3, y3, x2, y2, (float)i / totalSegments, 0, (float)(i + 1) / totalSegments,
						1, (int)frameID);
			}
		} else
		{
			float segmentWidth = SymbolWidth / SymbolDetail;
			// Horizontal reels put row 0 at the left edge, and Offsets moves symbols toward x1.
			float symbolLeft = UpdatedBounds.x1 - Offsets[reelID] + itemID * SymbolWidth;
			int totalSegments = SymbolDetail * size;
			for (int i = 0; i < totalSegments; ++i)
			{
				float x1 = UpdateLeft(symbolLeft + i * segmentWidth);
				float y1 = SeparatorSize + UpdatedBounds.y1 + reelID * SymbolHeight;
				float x2 = UpdateLeft(symbolLeft + (i + 1) * segmentWidth);
				float y2 = UpdateYPosition(x2, y1);
				y1 = UpdateYPosition(x1, y1);
				float x3 = x2;
				float y3 = UpdatedBounds.y1 + (reelID + 1) * SymbolHeight - SeparatorSize;
				float x4 = x1;
				float y4 = UpdateYPosition(x4, y3);
				y3 = UpdateYPosition(x3, y3);
				if (fullBright)
					image.SetColor(red, green, blue, alpha);
				else
					image.SetColor(red * LO_BRIGHT, green * LO_BRIGHT, blue * LO_BRIGHT, alpha);
				
				if (MaxBend == 0)
					image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3, (int)frameID, (float)i /
						totalSegments, 0, (float)(i + 1) / totalSegments, 1);
				else
					image.Paint(x1, y1, x2, y2, x3, y3, x4, y4, 0, (float)i / totalSegments, 1, 
						(float)(i + 1) / totalSegments, (int)frameID);
			}
		}
	}

	private void PaintOverlay(int overlayID)
	{
		// The overlay is laid on the cell at its resting place, without Offsets. It is sized by
		// the Size of the symbol in that row.
		if (overlayID <= OverlayCount)
		{
			int reelID			= Overlays[overlayID].reelID;
			int itemID			= Overlays[overlayID].symbolID;
			CSEAnimation image  = Overlays[overlayID].animation;
			float frameID		= Overlays[overlayID].currentFrame;
			// centerArea marks, in pattern pixels, the part of the overlay that maps onto the
			// cell, and the margins around it are drawn beyond the cell in proportion. With a
			// 200-pixel pattern and a centre from x 50 to 150, xScale is 0.5 and xTranslate 0.25,
			// so the cell samples u from 0.25 to 0.75. leftScale and rightScale are then both 0.5,
			// adding half a cell width on each side.
			float xScale		= (Overlays[overlayID].centerArea.x2 - Overlays[overlayID].centerArea.x1) / image.GetPatternWidth();
			float yScale		= (Overlays[overlayID].centerArea.y2 - Overlays[overlayID].centerArea.y1) / image.GetPatternHeight();
			float xTranslate	= Overlays[overlayID].centerArea.x1 / image.GetPatternWidth();
			float yTranslate    = Overlays[overlayID].centerArea.y1 / image.GetPatternHeight();
			int size			= SymbolData[Reels[reelID][(ReelHeight + StartSymbols[reelID] + itemID) % ReelHeight].SymbolID].Size;
			float leftScale		= (float)Overlays[overlayID].centerArea.x1 / (Overlays[overlayID].centerArea.x2 - Overlays[overlayID].centerArea.x1);
			float rightScale	= (image.GetPatternWidth() - Overlays[overlayID].centerArea.x2) / (Overlays[overlayID].centerArea.x2 - Overlays[overlayID].centerArea.x1);
			// The top and bottom scales are multiplied by SymbolDetail * size because they are
			// applied to the height of one strip, not the whole cell. With detail 4, size 1 and a
			// centre from y 50 to 150 of 200, topScale is 4 * 50 / 100 = 2 strips, which is half a
			// cell.
			float topScale		= (float)(SymbolDetail * size * Overlays[overlayID].centerArea.y1) / (Overlays[overlayID].centerArea.y2 - Overlays[overlayID].centerArea.y1);
			float bottomScale	= SymbolDetail * size * (image.GetPatternHeight() - Overlays[overlayID].centerArea.y2) / (Overlays[overlayID].centerArea.y2 - Overlays[overlayID].centerArea.y1);
			if (SpinType == eSpinType.SpinType_Vertical)
			{
				float segmentHeight = SymbolHeight / SymbolDetail;
				float symbolTop = UpdatedBounds.y2 - (itemID + size) * SymbolHeight;
				int totalSegments = SymbolDetail * size;
				for (int i = 0; i < totalSegments; ++i)
				{
					float y1 = UpdateTop(symbolTop + i * segmentHeight);
					float x1 = UpdatedBounds.x1 + reelID * SymbolWidth + SeparatorSize;
					float y2 = UpdateTop(symbolTop + (i + 1) * segmentHeight);
					float x2 = UpdateXPosition(x1, y2);
					x1 = UpdateXPosition(x1, y1);
					float x3 = UpdatedBounds.x1 + (reelID + 1) * SymbolWidth - SeparatorSize;
					float y3 = y2;
					float y4 = y1;
					float x4 = UpdateXPosition(x3, y4);
					x3 = UpdateXPosition(x3, y3);
					image.SetColor(red, green, blue, alpha);
					// Each strip starts as the span 0 to 1 across and its slice of rows, and is
					// then mapped into the centre area.
					float left = 0.0f, right = 1.0f, top = (float)i / totalSegments, bottom = (float)(i + 1) / totalSegments;
					left = left * xScale + xTranslate;
					right = right * xScale + xTranslate;
					top = top * yScale + yTranslate;
					bottom = bottom * yScale + yTranslate;
					if (MaxBend == 0)
					{
						// Three pieces per strip: the centre, then the left and right margins,
						// stretched by leftScale and rightScale of the strip width.
						image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3, (int)frameID, left, top, right, bottom);
						image.PaintPatternSub((int)(x1 - (x3 - x1) * leftScale), (int)y1, (int)x1, (int)y3, (int)frameID, 0, top, left, bottom);
						image.PaintPatternSub((int)x3, (int)y1, (int)((x3 - x1) * rightScale + x3), (int)y3, (int)frameID, right, top, 1, bottom);
					} else
					{
						image.Paint(x1, y1, x4, y4, x3, y3, x2, y2, top, left, bottom, right, (int)frameID);
						image.Paint(x1 - (x4 - x1) * leftScale, y1, x1, y1, x2, y2, x2 - (x3 - x2) * leftScale, y2, top, 0, bottom, left, (int)frameID);
						image.Paint(x4, y4, x4 + (x4 - x1) * rightScale, y1, x3 + (x3 - x2) * rightScale, y3, x3, y3, top, right, bottom, 1, (int)frameID);
					}
					// The last strip is the lowest, so the bottom margin is added below it across
					// the full width, side margins included.
					if (i == totalSegments - 1)
					{
						if (MaxBend == 0)
							image.PaintPatternSub((int)(x1 - (x3 - x1) * leftScale), (int)y3, (int)((x3 - x1) * rightScale + x3), (int)((y3 - y1) * bottomScale + y3), (int)frameID, 0, bottom, 1, 1);
						else
						{
							// With bend, the bottom margin continues along the strip's left and
							// right edges: each edge direction is normalised and scaled by
							// bottomScale times the edge length, so the margin follows the curve.
							float length = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
							float xDir = (x2 - x1) / length;
							float yDir = (y2 - y1) / length;
							length *= bottomScale;
							x1 = x2;
							y1 = y2;
							x2 = x1 + xDir * length;
							y2 = y1 + yDir * length;
							length = (float)Math.sqrt((x3 - x4) * (x3 - x4) + (y3 - y4) * (y3 - y4));
							xDir = (x3 - x4) / length;
							yDir = (y3 - y4) / length;
							length *= bottomScale;
							x4 = x3;
							y4 = y3;
							x3 = x4 + xDir * length;
							y3 = y4 + yDir * length;
							image.Paint(x1 - (x4 - x1) * leftScale, y1, x4 + (x4 - x1) * rightScale, y4,
								x3 + (x3 - x2) * rightScale, y3, x2 - (x3 - x2) * leftScale, y2, bottom, 0, 1, 1, (int)frameID);
						}
					}
					// The first strip is the highest and gets the top margin above it, built the
					// same way in the other direction.
					if (i == 0)
					{
						if (MaxBend == 0)
							image.PaintPatternSub((int)(x1 - (x3 - x1) * leftScale), (int)y1, (int)((x3 - x1) * rightScale + x3), (int)(y1 - (y3 - y1) * topScale), (int)frameID, 0, top, 1, 0);
						else
						{
							float length = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
							float xDir = (x2 - x1) / length;
							float yDir = (y2 - y1) / length;
							length *= topScale;
							x2 = x1;
							y2 = y1;
							x1 = x2 - xDir * length;
							y1 = y2 - yDir * length;
							length = (float)Math.sqrt((x3 - x4) * (x3 - x4) + (y3 - y4) * (y3 - y4));
							xDir = (x3 - x4) / length;
							yDir = (y3 - y4) / length;
							length *= topScale;
							x3 = x4;
							y3 = y4;
							x4 = x3 - xDir * length;
							y4 = y3 - yDir * length;
							image.Paint(x1 - (x4 - x1) * leftScale, y1, x4 + (x4 - x1) * rightScale, y4,
								x3 + (x3 - x2) * rightScale, y3, x2 - (x3 - x2) * leftScale, y2, 0, 0, top, 1, (int)frameID);
						}
					}
				}
			}
		}
	}
	
	// Paint reelset
	@Override
	public void Draw()
	{
		// update bounds
		SECoreRendering.ChangeBlendMode();
		// Painting is clipped to the area pushed here and popped at the end. The layers go
		// backgrounds, symbols, falling symbols, permanent symbols, separators, overlays and mask,
		// each later layer covering the earlier ones.
		SetDrawPosition();
		UpdateBounds();
		SECoreRendering.PushDrawArea(UpdatedBounds);
		// UpdatedBounds is taken from GetClientRect, then shrunk by the bend margin across the
		// reels and by BorderSize along the spin axis; all painters and bend functions read this
		// rectangle.
		GetClientRect(UpdatedBounds);
		if (SpinType == eSpinType.SpinType_Vertical)
		{
			UpdatedBounds.x1 += MaxBend;
			UpdatedBounds.x2 -= MaxBend;
			UpdatedBounds.y1 += BorderSize;
			UpdatedBounds.y2 -= BorderSize;
		} else
		{
			UpdatedBounds.y1 += MaxBend;
			UpdatedBounds.y2 -= MaxBend;
			UpdatedBounds.x1 += BorderSize;
			UpdatedBounds.x2 -= BorderSize;
		}

		int		i;
		float	prevOffset;
		PermanentSymbol ps;
		FallingSymbol fs;

		// paint symbol backgrounds
		if (SymbolBackground.GetImage() != null)
			for (i = 0; i < ReelCount; ++i)
			{
				// Backgrounds are painted with Offsets set to zero so they stay still while
				// symbols scroll over them; the real offset is then restored.
				prevOffset = Offsets[i];
				Offsets[i] = 0;
				for (int j = -MaxSize; j < VisibleSymbols + 2; ++j)
					PaintSymbol(SymbolBackground, 1, 0, j, i, true);
				Offsets[i] = prevOffset;
			}

		// paint symbols
		for (i = 0; i < ReelCount; ++i)
		{
			// Uses the same row walk as UpdateAnimations, from MaxSize rows below the window to
			// one row above it.
			int symbolID = (ReelHeight + StartSymbols[i] - MaxSize) % ReelHeight;
			for (int j = -MaxSize; j < VisibleSymbols + 2; ++j)
			{
				// Continuation cells are skipped because the head paints the whole tall symbol,
				// and empty cells are skipped as well.
				if (!Reels[i][symbolID].ShowIt || Reels[i][symbolID].SymbolID < 0)
				{
					symbolID = (symbolID + 1) % ReelHeight;
					continue;
				}
				
				// An override Graphic is painted in place of the symbol's own image, at the cell's
				// frame.
				if (Reels[i][symbolID].Graphic != null)
				{
					int maxFrames = Reels[i][symbolID].Graphic.GetPatternCount();
					if (maxFrames > 1 && Reels[i][symbolID].Animated)
						PaintSymbol(Reels[i][symbolID].Graphic, SymbolData[Reels[i][symbolID].SymbolID].Size, Reels[i][symbolID].FrameID, j, i, Reels[i][symbolID].FullBright);
					else
						PaintSymbol(Reels[i][symbolID].Graphic, SymbolData[Reels[i][symbolID].SymbolID].Size, Reels[i][symbolID].FrameID, j, i, Reels[i][symbolID].FullBright);
					symbolID = (symbolID + 1) % ReelHeight;
				} else
				{
					// Animated multi-frame symbols paint their current frame. Animated
					// single-frame symbols get the flasher fade when a Flasher image exists, and
					// symbols that are not animated paint their stored frame.
					if (Reels[i][symbolID].Animated)
					{
						int maxFrames = Symbols[Reels[i][symbolID].SymbolID].GetPatternCount();
						if (maxFrames > 1)
						{
							if (Reels[i][symbolID].Graphic != null)
								PaintSymbol(Reels[i][symbolID].Graphic, SymbolData[Reels[i][symbolID].SymbolID].Size, Reels[i][symbolID].FrameID, j, i, Reels[i][symbolID].FullBright);
							else
								PaintSymbol(Symbols[Reels[i][symbolID].SymbolID], SymbolData[Reels[i][symbolID].SymbolID].Size, Reels[i][symbolID].FrameID, j, i, Reels[i][symbolID].FullBright);
						} else
						{
							// FrameID runs from 0 to 2 in UpdateAnimations. The flasher's alpha
							// rises from 0 at 0.5 to 1 at 1.0 and falls back to 0 at 1.5, so at
							// 0.75 or 1.25 it is drawn at half alpha, over the symbol painted at
							// frame 0.
							if (Flasher.GetImage() != null)
							{
								if (Reels[i][symbolID].FrameID > 1)
								{
									PaintSymbol(Symbols[Reels[i][symbolID].SymbolID], SymbolData[Reels[i][symbolID].SymbolID].Size, 0, j, i, Reels[i][symbolID].FullBright);
									// alpha is the colour value PaintSymbol reads, so it is
									// swapped for the fade and restored straight after.
									float prevAlpha = alpha;
									if (Reels[i][symbolID].FrameID > 1.5f)
										alpha = 0;
									else
										alpha = 2 * (1.5f - Reels[i][symbolID].FrameID); 
									PaintSymbol(Flasher, SymbolData[Reels[i][symbolID].SymbolID].Size, 0, j, i, Reels[i][symbolID].FullBright);
									alpha = prevAlpha;
								} else
								{
									PaintSymbol(Symbols[Reels[i][symbolID].SymbolID], SymbolData[Reels[i][symbolID].SymbolID].Size, 0, j, i, Reels[i][symbolID].FullBright);
									float prevAlpha = alpha;
									if (Reels[i][symbolID].FrameID < 0.5f)
										alpha = 0;
									else
										alpha = 2 * (Reels[i][symbolID].FrameID - 0.5f); 
									PaintSymbol(Flasher, SymbolData[Reels[i][symbolID].SymbolID].Size, 0, j, i, Reels[i][symbolID].FullBright);
									alpha = prevAlpha;
								}
							} else
								PaintSymbol(Symbols[Reels[i][symbolID].SymbolID], SymbolData[Reels[i][symbolID].SymbolID].Size, 0, j, i, Reels[i][symbolID].FullBright);
						}
					} else
						PaintSymbol(Symbols[Reels[i][symbolID].SymbolID], SymbolData[Reels[i][symbolID].SymbolID].Size, Reels[i][symbolID].FrameID, j, i, Reels[i][symbolID].FullBright);
					symbolID = (symbolID + 1) % ReelHeight;
				}
			}
		}

		// paint falling symbols
		for (i = 0; i < FallingSymbols.size(); ++i)
		{
			fs = FallingSymbols.get(i);
			// A falling symbol is painted at its target cell with Offsets set to minus its
			// remaining drop. It appears that many pixels above the cell and reaches it as the
			// drop falls to 0.
			prevOffset = Offsets[fs.reelID];
			Offsets[fs.reelID] = -fs.offset;
			// The target is an absolute strip index, turned back into a row counted from
			// StartSymbols.
			PaintSymbol(Symbols[fs.reelSymbol], SymbolData[fs.reelSymbol].Size, 0, (ReelHeight + fs.symbolID - StartSymbols[fs.reelID]) % ReelHeight, fs.reelID, true);	
			Offsets[fs.reelID] = prevOffset;
		}
		
		// paint symbols with permanent items
		for (i = 0; i < PermanentSymbolCount; ++i)
		{
			ps = PermanentSymbols[i];
			if (ps.showIt)
			{
				prevOffset = Offsets[ps.reelID];
				// Permanent symbols are painted at their stored row with zero offset, so they stay
				// fixed while the reel under them spins.
				Offsets[ps.reelID] = 0;
				PaintSymbol(Symbols[ps.reelSymbol], SymbolData[ps.reelSymbol].Size, ps.frameID, ps.symbolID, ps.reelID, ps.fullBright);
				Offsets[ps.reelID] = prevOffset;
			}
		}

		// paint reel separators
		if (ReelSeparator.GetImage() != null)
			PaintReelSeparators();

		// paint overlays
		if (OverlayCount > 0)
		{
			// Clipped overlays use the reel area moved by the window position, with the border
			// added back along the spin axis.
			TRect overlayClip = new TRect(UpdatedBounds); 
			overlayClip.add(GetWindowPos());
			if (SpinType == eSpinType.SpinType_Vertical)
			{
				overlayClip.y1 -= BorderSize;
				overlayClip.y2 += BorderSize;
			} else
			{
				overlayClip.x1 -= BorderSize;
				overlayClip.x2 += BorderSize;
			}
			for (i = 0; i < OverlayCount; ++i)
			{
				if (Overlays[i].clipIt)
				{
					SECoreRendering.PushDrawArea(overlayClip);
					PaintOverlay(i);
					SECoreRendering.PopDrawArea();
				}
				else
				{
					// Unclipped overlays pop the reel clip for their own draw and push the saved
					// area back afterwards, so they paint under the clip that was active outside
					// this window.
					TRect exClip = SECoreRendering.GetDrawArea();
					SECoreRendering.PopDrawArea();
					PaintOverlay(i);
					SECoreRendering.PushDrawArea(exClip);
				}
			}
		}

		
		// paint reel mask
		if (ReelMask.GetImage() != null)
			PaintReelMask();

		SECoreRendering.PopDrawArea();
	}

	/*
	 * Public reelset methods
	 */
	// Resize window
	@Override
	public void SetWindowSize(int width, int height)
	{
		// Cell sizes come from the window size less twice MaxBend across the reels and twice
		// BorderSize along the spin axis. Vertical reels divide the width by ReelCount and the
		// height by VisibleSymbols; horizontal reels swap the two.
		super.SetWindowSize(width, height);
		if (SpinType == eSpinType.SpinType_Vertical)
		{
			width = (int)(width - MaxBend * 2);
			height = (int)(height - BorderSize * 2);
			if (ReelCount > 0)
				SymbolWidth = (float)width / ReelCount;
			if (VisibleSymbols > 0)
				SymbolHeight = (float)height / VisibleSymbols;
		} else
		{
			height = (int)(height - MaxBend * 2);
			width = (int)(width - BorderSize * 2);
			if (ReelCount > 0)
				SymbolWidth = (float)width / VisibleSymbols;
			if (VisibleSymbols > 0)
				SymbolHeight = (float)height / ReelCount;
		}
	}
	
	// stop spinning all reels
	public void Stop()
	{
		// Halts every reel where it is: offset and distance are dropped without moving
		// StartSymbols, so each reel keeps whichever cell is at its bottom row. Unlike Terminate,
		// no win check or OnSpinEnd follows, and clearing SpinStarted stops OnTaskAnimate from
		// running them later.
		boolean reelsSpinned = false;
		int i;
		for (i = 0; i < ReelCount; ++i)
			if (RemainingSpin[i] != 0)
			{
				Offsets[i] = 0;
				RemainingSpin[i] = 0;
				if (OnReelSpinEnd != null)
					OnReelSpinEnd.Process(i);
				reelsSpinned = true;
			}
		
		if (reelsSpinned)
		{
			SpinStarted = false;
			// Only the SymbolID of each held cell is written back before the list is emptied.
			for (i = 0; i < PermanentSymbolCount; ++i)
				Reels[PermanentSymbols[i].reelID][(StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].SymbolID
					= PermanentSymbols[i].reelSymbol;
			DeleteAllPermanentSymbols();
		}
	}

	// stop spinning a specific reel
	public void Stop(int reelID)
	{
		// Stops one reel in place and fires OnReelSpinEnd for it whether or not it was moving.
		// When no other reel has distance left, permanent symbols are written back and SpinStarted
		// is cleared, without a win check or OnSpinEnd.
		Offsets[reelID] = 0;
		RemainingSpin[reelID] = 0;
		if (OnReelSpinEnd != null)
			OnReelSpinEnd.Process(reelID);

		int i;
		for (i = 0; i < ReelCount; ++i)
			if (RemainingSpin[i] != 0)
				return;

		// update permanent symbols
		for (i = 0; i < PermanentSymbolCount; ++i)
			Reels[PermanentSymbols[i].reelID][(StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].SymbolID
				= PermanentSymbols[i].reelSymbol;
		DeleteAllPermanentSymbols();
		SpinStarted = false;
	}
	
	// terminate spinning of all reels
	public void Terminate()
	{
		// Jumps every moving reel to its destination. The remaining pixels are divided by the cell
		// size into whole cells added to StartSymbols, then the spin ends at once with a win check
		// and OnSpinEnd.
		boolean reelsSpinned = false;
		int i;
		for (i = 0; i < ReelCount; ++i)
			if (RemainingSpin[i] != 0)
			{
				int remaining;
				// Integer division truncates toward zero. With height 240, a remaining 1000 moves
				// 4 cells, a remaining -1000 moves 4 cells back (adding ReelHeight keeps the index
				// positive), and the 120-pixel overshoot moves none.
				if (SpinType == eSpinType.SpinType_Vertical)
					remaining = ((int)RemainingSpin[i] / (int)SymbolHeight) % ReelHeight;
				else
					remaining = ((int)RemainingSpin[i] / (int)SymbolWidth) % ReelHeight;			
				StartSymbols[i] = (ReelHeight + StartSymbols[i] + remaining) % ReelHeight;
				Offsets[i] = 0;
				RemainingSpin[i] = 0;
				if (OnReelSpinEnd != null)
					OnReelSpinEnd.Process(i);
				reelsSpinned = true;
			}
		
		if (reelsSpinned)
		{
			SpinStarted = false;
			for (i = 0; i < PermanentSymbolCount; ++i)
				Reels[PermanentSymbols[i].reelID][(StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].SymbolID
					= PermanentSymbols[i].reelSymbol;
			DeleteAllPermanentSymbols();
			// recompute winning paylines
			CheckValidPaylines();
			if (OnSpinEnd != null)
				OnSpinEnd.Process();
		}
	}
	
	// terminate spinning of a specific reel
	public void Terminate(int reelID)
	{
		// Does nothing for a reel with no distance left; otherwise it jumps that reel as Terminate
		// does. The last reel to finish also triggers the permanent-symbol write-back, the win
		// check and OnSpinEnd.
		if (RemainingSpin[reelID] != 0)
		{
			int remaining;
			if (SpinType == eSpinType.SpinType_Vertical)
				remaining = ((int)RemainingSpin[reelID] / (int)SymbolHeight) % ReelHeight;
			else
				remaining = ((int)RemainingSpin[reelID] / (int)SymbolWidth) % ReelHeight;
			StartSymbols[reelID] = (ReelHeight + StartSymbols[reelID] + remaining) % ReelHeight;
			Offsets[reelID] = 0;
			RemainingSpin[reelID] = 0;
			if (OnReelSpinEnd != null)
				OnReelSpinEnd.Process(reelID);

			int i;
			for (i = 0; i < ReelCount; ++i)
				if (RemainingSpin[i] != 0)
					return;

			// update permanent symbols
			for (i = 0; i < PermanentSymbolCount; ++i)
				Reels[PermanentSymbols[i].reelID][(StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].SymbolID
					= PermanentSymbols[i].reelSymbol;
			DeleteAllPermanentSymbols();
			SpinStarted = false;
			CheckValidPaylines();
			if (OnSpinEnd != null)
				OnSpinEnd.Process();
		}
	}

	// spin all reels
	public void Spin(int reels, int... amount)
	{
		// amount gives whole cells per reel, from reel 0 up to the shortest of reels,
		// amount.length and ReelCount; other reels keep their current distance, and distances are
		// set, not added. Java resolves a call with two int arguments to Spin(int, int), so this
		// overload needs one argument, three or more, or an array.
		if (ReelCount > 0)
		{
			int i, j;
			for (i = 0; i < ReelCount; ++i)
				for (j = 0; j < ReelHeight; ++j)
				{
					// Every cell's SymbolID indexes SymbolData here, so the strips must hold valid
					// symbols, as RandomizeReels leaves them. The reset clears overrides and
					// dimming and lets spin-animated symbols animate while moving.
					Reels[i][j].Animated		= SymbolData[Reels[i][j].SymbolID].SpinAnimated;
					Reels[i][j].FullBright		= true;
					Reels[i][j].LoopAnimation	= true;
					Reels[i][j].FrameID			= 0;
					Reels[i][j].Graphic			= null;
				}
			
			SpinStarted = true;
			if (SpinType == eSpinType.SpinType_Vertical)
				for (i = 0, j = 0; j < amount.length && j < ReelCount && i < reels; ++j, ++i)
				{
					RemainingSpin[j] = amount[i] * SymbolHeight;
					SpinStates[j] = eSpinState.SpinState_Spin;
				}
			else
				for (i = 0, j = 0; j < amount.length && j < ReelCount && i < reels; ++j, ++i)
				{
					RemainingSpin[j] = amount[i] * SymbolWidth;
					SpinStates[j] = eSpinState.SpinState_Spin;
				}				

			// reset payline validity
			for (i = 0; i < PaylineCount; ++i)
			{
				// Fixed payline results from the last spin are cleared; dynamic results are
				// rebuilt by CheckValidPaylines when the spin ends.
				PaylinesInfo[i].Active = false;
				PaylinesInfo[i].PayAmount = 0.0f;
			}
			if (OnSpinStart != null)
				OnSpinStart.Process();
		}
	}

	// Spin() alternative
	public void Spin(int reelID, int spinValue)
	{
		// Adds spinValue cells of distance to one reel, so calling it while the reel moves extends
		// the spin. The cell reset still covers every reel.
		if (reelID < ReelCount)
		{
			int i, j;
			for (i = 0; i < ReelCount; ++i)
				for (j = 0; j < ReelHeight; ++j)
				{
					Reels[i][j].Animated		= SymbolData[Reels[i][j].SymbolID].SpinAnimated;
					Reels[i][j].FullBright		= true;
					Reels[i][j].LoopAnimation	= true;
					Reels[i][j].FrameID			= 0;
					Reels[i][j].Graphic			= null;
				}

			SpinStarted = true;
			// A reel still in its overshoot with distance left is stepped back one cell before the
			// new distance is added.
			if (SpinStates[reelID] == eSpinState.SpinState_Bounce && RemainingSpin[reelID] != 0)
				StartSymbols[reelID] = (ReelHeight + StartSymbols[reelID] - 1) % ReelHeight;
			
			if (SpinType == eSpinType.SpinType_Vertical)
			{
				RemainingSpin[reelID] += spinValue * SymbolHeight;
				SpinStates[reelID] = eSpinState.SpinState_Spin;
			} else
			{
				RemainingSpin[reelID] += spinValue * SymbolWidth;
				SpinStates[reelID] = eSpinState.SpinState_Spin;
			}
			
			// reset payline validity
			for (i = 0; i < PaylineCount; ++i)
			{
				PaylinesInfo[i].Active = false;
				PaylinesInfo[i].PayAmount = 0.0f;
			}
			if (OnSpinStart != null)
				OnSpinStart.Process();
		}
	}

	// add new symbol
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback)
	{
		// Defaults: no feature callback, not scatter, not wild, size 1, no end callback and
		// animation speed 0.25.
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, null, false, false, 1, null, 0.25f);
	}

	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback,
			SECore.CSESymbolEvent featureCallback, boolean scatter)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, false, 1, null, 0.25f);
	}

	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback,
		SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize, SECore.CSEAnimationEvent OnAnimationEnd, float animationSpeed)
	{
		// allocate data if needed
		int i;
		// Storage grows by 4. Every slot up to capacity gets a SymbolInfo with a per-reel maxShows
		// array, which SetReelCount and RemoveSymbol rely on. Adding a fifth symbol raises
		// capacity from 4 to 8, copies 4 entries and creates 4 new infos.
		if (SymbolCapacity == SymbolCount)
			if (SymbolCount > 0)
			{
				// reallocate existing data
				SymbolCapacity += 4;
				CSEAnimation[] prevList = Symbols;
				SymbolInfo[] prevDataList = SymbolData;
				Symbols = new CSEAnimation[SymbolCapacity];
				SymbolData = new SymbolInfo[SymbolCapacity];
				System.arraycopy(prevList, 0, Symbols, 0, SymbolCount);
				System.arraycopy(prevDataList, 0, SymbolData, 0, SymbolCount);
				
				for (i = SymbolCount; i < SymbolCapacity; ++i)
				{
					SymbolData[i] = new SymbolInfo();
					SymbolData[i].maxShows = new int[ReelCount];
				}
				prevList = null;
				prevDataList = null;	
			} else
			{
				// initialize new item
				SymbolCapacity += 4;
				Symbols = new CSEAnimation[SymbolCapacity];
				SymbolData = new SymbolInfo[SymbolCapacity];
				for (i = 0; i < SymbolCapacity; ++i)
				{
					SymbolData[i] = new SymbolInfo();
					SymbolData[i].maxShows = new int[ReelCount];
				}
			}
		
		// initalize symbol data
		Symbols[SymbolCount] = new CSEAnimation();
		Symbols[SymbolCount].SetImage(graphic);
		Symbols[SymbolCount].SetPatternHeight(patternHeight);
		Symbols[SymbolCount].SetPatternWidth(patternWidth);
		for (i = 0; i < ReelCount; ++i)
			SymbolData[SymbolCount].maxShows[i] = maxShows;
		SymbolData[SymbolCount].Scatter = scatter;
		SymbolData[SymbolCount].Wildcard = wildcard;
		SymbolData[SymbolCount].paylineCallback = paylineCallback;
		SymbolData[SymbolCount].featureCallback = featureCallback;
		// Size is at least 1 cell.
		SymbolData[SymbolCount].Size = Math.max(symbolSize, 1);
		SymbolData[SymbolCount].OnAnimationEnd = OnAnimationEnd;
		SymbolData[SymbolCount].AnimationSpeed = animationSpeed;
		SymbolData[SymbolCount].SpinAnimated = false;
		++SymbolCount;
		// MaxSize widens the rows walked by drawing and animation. The appearance tables are
		// dropped just after, so CheckValidPaylines rebuilds them at the new symbol count.
		MaxSize = Math.max(MaxSize, symbolSize);
		
		// clear symbol appearance list
		appears = null;
		wilds = null;

		return SymbolCount - 1;
	}

	// set symbol graphics
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback)
	{
		// The SetSymbol overloads fill the same defaults as AddSymbol and change an existing index
		// in place; indices at or above SymbolCount are ignored.
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, null, false, false, 1, null, 0.25f);
	}

	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback,
			SECore.CSESymbolEvent featureCallback)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, false, false, 1, null, 0.25f);
	}

	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback,
			SECore.CSESymbolEvent featureCallback, boolean scatter)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, false, 1, null, 0.25f);
	}

	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback,
			SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, wildcard, 1, null, 0.25f);
	}

	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback,
		SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize, SECore.CSEAnimationEvent OnAnimationEnd, float animationSpeed)
	{
		if (symbolID < SymbolCount)
		{
			Symbols[symbolID].SetImage(graphic);
			Symbols[symbolID].SetPatternHeight(patternHeight);
			Symbols[symbolID].SetPatternWidth(patternWidth);
			for (int i = 0; i < ReelCount; ++i)
				SymbolData[symbolID].maxShows[i] = maxShows;
			SymbolData[symbolID].Scatter = scatter;
			SymbolData[symbolID].Wildcard = wildcard;
			SymbolData[symbolID].paylineCallback = paylineCallback;
			SymbolData[symbolID].featureCallback = featureCallback;
			SymbolData[symbolID].Size = Math.max(symbolSize, 1);
			SymbolData[symbolID].OnAnimationEnd = OnAnimationEnd;
			SymbolData[symbolID].AnimationSpeed = animationSpeed;
			SymbolData[symbolID].SpinAnimated = false;
			// MaxSize only grows here; RemoveSymbol recomputes it.
			MaxSize = Math.max(MaxSize, symbolSize);
		}
	}
	
	// free symbol data
	public void RemoveSymbol(int symbolID)
	{
		// Later symbols shift down one index, but strip cells keep the numbers they hold. After
		// removing symbol 3, a cell holding 4 shows the symbol that was at 5.
		if (symbolID < SymbolCount)
		{
			Symbols[symbolID] = null;

			// keep the removed maxshows list for reuse in the freed slot
			int[] tempShows = SymbolData[symbolID].maxShows;
			
			int i;
			for (i = symbolID + 1; i < SymbolCount; ++i)
			{
				Symbols[i - 1] = Symbols[i];
				SymbolData[i - 1] = SymbolData[i];
			}
			--SymbolCount;
			
			// MaxSize is recomputed from the sizes left, with 1 as the floor.
			MaxSize = 1;
			for (i = 0; i < SymbolCount; ++i)
				MaxSize = Math.max(MaxSize, SymbolData[i].Size);
			
			// The freed last slot gets a fresh SymbolInfo that reuses the removed symbol's
			// maxShows array, so every slot up to capacity keeps one.
			Symbols[SymbolCount] = null;
			SymbolData[SymbolCount] = new SymbolInfo();
			SymbolData[SymbolCount].maxShows = tempShows;

			appears = null;
			wilds = null;
		}		
	}

	// make symbol SpinAnimated
	public void SetSymbolSpinAnimated(int symbolID, boolean enable)
	{
		if (symbolID < SymbolCount)
			SymbolData[symbolID].SpinAnimated = enable;
	}
	
	public void SetSymbolBounds(int symbolID, float left, float top, float width, float height)
	{
		if (symbolID < SymbolCount)
			Symbols[symbolID].SetUsedArea((int)left, (int)top, (int)width, (int)height);
	}

	// set spin type
	public void SetSpinType(eSpinType newSpinType)
	{
		// Cell sizes are recomputed from UpdatedBounds as it was last left.
		SpinType = newSpinType;
		if (SpinType == eSpinType.SpinType_Vertical)
		{
			if (ReelCount > 0)
				SymbolWidth = (float)UpdatedBounds.GetWidth() / ReelCount;
			if (VisibleSymbols > 0)
				SymbolHeight = (float)UpdatedBounds.GetHeight() / VisibleSymbols;
		} else
		{
			if (ReelCount > 0)
				SymbolWidth = (float)UpdatedBounds.GetWidth() / VisibleSymbols;
			if (VisibleSymbols > 0)
				SymbolHeight = (float)UpdatedBounds.GetHeight() / ReelCount;
		}
	}

	// set reel count
	public void SetReelCount(int newReelCount)
	{
		// Rebuilds every per-reel array, which discards strip contents, positions and spin state,
		// so the strips need filling again. Cells are created only when ReelHeight is already
		// positive.
		UpdateBounds();
		int i;
		if (ReelCount > 0)
		{
			Reels = null;
			RemainingSpin = null;
			StartSymbols = null;
			Offsets = null;
			SpinStates = null;
			appears = null;
			wilds = null;
		}
		
		// update maxshows lists
		if (ReelCount > 0 && newReelCount > ReelCount)
			for (i = 0; i < SymbolCapacity; ++i)
			{
				// A larger reel count extends each maxShows list by repeating its last value, so
				// {2, 2, 3} for 3 reels becomes {2, 2, 3, 3, 3} for 5. A smaller count keeps the
				// longer lists.
				int[] tempShows = SymbolData[i].maxShows;
				SymbolData[i].maxShows = new int[newReelCount];
				System.arraycopy(tempShows, 0, SymbolData[i].maxShows, 0, ReelCount);
				for (int j = ReelCount; j < newReelCount; ++j)
					SymbolData[i].maxShows[j] = SymbolData[i].maxShows[ReelCount - 1];
			}
		
		// set new reel count
		ReelCount = newReelCount;
		Reels = new ReelElement[ReelCount][];
		RemainingSpin = new float[ReelCount];
		Offsets = new float[ReelCount];
		StartSymbols = new int[ReelCount];
		SpinStates = new eSpinState[ReelCount];
		if (ReelHeight > 0)
			for (i = 0; i < ReelCount; ++i)
			{
				Reels[i] = new ReelElement[ReelHeight];
				for (int j = 0; j < ReelHeight; ++j)
					Reels[i][j] = new ReelElement();
			}

		if (ReelCount > 0)
			if (SpinType == eSpinType.SpinType_Vertical)
				SymbolWidth = (float)UpdatedBounds.GetWidth() / ReelCount;
			else
				SymbolHeight = (float)UpdatedBounds.GetHeight() / ReelCount;
		
		// update paylines to default if needed
		if (UpdatePaylines != null)
		{
			// A set updater is rerun on an empty list, so the fixed paylines are rebuilt for the
			// new shape.
			ClearPaylines();
			UpdatePaylines.Process();
		}
	}
	
	public void SetVisibleSymbols(int newVisibleSymbols)
	{
		// Changes the number of visible rows; the strips and positions stay, and only the cell
		// size and paylines are redone.
		VisibleSymbols = newVisibleSymbols;		
		if (VisibleSymbols > 0)
			if (SpinType == eSpinType.SpinType_Vertical)
				SymbolHeight = (float)UpdatedBounds.GetHeight() / VisibleSymbols;
			else
				SymbolWidth = (float)UpdatedBounds.GetWidth() / VisibleSymbols;
			
		// update paylines to default if needed
		if (UpdatePaylines != null)
		{
			ClearPaylines();
			UpdatePaylines.Process();
		}
	}

	public void SetReelHeight(int newReelHeight)
	{
		// Replaces every strip with fresh cells, which start with SymbolID 0, ShowIt false,
		// direction 0 and no marks, so nothing is drawn until the strips are filled. StartSymbols
		// is left unchanged.
		int i;
		if (ReelHeight > 0)
		{
			for (i = 0; i < ReelCount; ++i)
			{
				 for (int j = 0; j < ReelHeight; ++j)
					 Reels[i][j].validPaylines = null;
				Reels[i] = null;
			}
		}
		ReelHeight = newReelHeight;
		for (i = 0; i < ReelCount; ++i)
		{
			Reels[i] = new ReelElement[ReelHeight];
			for (int j = 0; j < ReelHeight; ++j)
				Reels[i][j] = new ReelElement();
		}
	}
	
	public void SetMaxBend(float newMaxBend)
	{
		// SetWindowSize reruns so the cells resize for the new bend margin.
		MaxBend = newMaxBend;
		SetWindowSize(GetWindowWidth(), GetWindowHeight());
	}

	public void SetMinSize(float newMinSize)
	{
		// Derives MaxSymbolSize from the smallest size for UpdateTop and UpdateLeft. With t =
		// VisibleSymbols * SymbolDetail, m adds (t - 2), (t - 4) and so on while they stay
		// positive, weighted 1, 2, 4 and onward; y = (t - t * min) / m, and MaxSymbolSize = min +
		// y * (1 + 2 + 4 + ...). For t = 12 and min 0.5: m = 10 + 16 + 24 + 32 + 32 = 114, y = 6 /
		// 114, and MaxSymbolSize = 0.5 + 31 * 6 / 114, about 2.13.
		int totalSymbols = VisibleSymbols * SymbolDetail;
		MinSymbolSize = newMinSize;
		int n = totalSymbols, m = 0;
		int yFactor = totalSymbols - 2;
		int yMultiplier = 1;
		do
		{
			m += yFactor * yMultiplier;
			yMultiplier *= 2;
			yFactor -= 2;
		} while (yFactor > 0);
		float y = (totalSymbols - n * newMinSize) / m;
		MaxSymbolSize = newMinSize;
		for (int i = 1; i < yMultiplier; i *= 2)
			MaxSymbolSize += i * y;
	}
	
	public void SetSymbolDetail(int newDetail)
	{
		// Strips per cell, at least 1; more strips follow the bend more closely but draw more
		// quads.
		SymbolDetail = Math.max(1, newDetail);
	}

	public void SetSymbolGraphic(int symbolID, CSETexture graphic, int patternWidth, int patternHeight)
	{
		if (symbolID < SymbolCount)
		{
			Symbols[symbolID].SetImage(graphic);
			Symbols[symbolID].SetPatternWidth(patternWidth);
			Symbols[symbolID].SetPatternHeight(patternHeight);
		}
	}
	
	// set maxshows for ALL reels
	public void SetSymbolMaxShows(int symbolID, int maxShows)
	{
		// Sets the same limit on every reel.
		if (symbolID < SymbolCount)
			for (int i = 0; i < ReelCount; ++i)
				SymbolData[symbolID].maxShows[i] = maxShows;
	}
	
	// set maxshows for a specific symbol on a specific reel
	public void SetSymbolMaxShows(int symbolID, int reelID, int maxShows)
	{
		if (symbolID < SymbolCount && reelID < ReelCount)
			SymbolData[symbolID].maxShows[reelID] = maxShows;
	}

	// Set symbol maxshows for all reels alternative
	public void SetSymbolMaxShowsOnReels(int symbolID, int reelCount, int... values)
	{
		int i, j;
		// Applies values to reels 0 onward, up to the shortest of reelCount, values.length and
		// ReelCount; symbolID must be a valid index.
		for (i = 0, j = 0; j < values.length && j < ReelCount && i < reelCount; ++j, ++i)
			SymbolData[symbolID].maxShows[j] = values[i];
	}

	public void SetSpinSpeed(float newSpeed)
	{
		SpinSpeed = newSpeed;
	}

	public void SetBouncebackSpeed(float newSpeed)
	{
		BouncebackSpeed = newSpeed;
	}

	public void SetOnReelSpinEnd(SECore.CSEReelEvent newOnReelSpinEnd)
	{
		// Called with the reel index when a reel finishes, from OnTaskAnimate, Stop or Terminate.
		OnReelSpinEnd = newOnReelSpinEnd;
	}

	public void SetOnReelLand(SECore.CSEReelEvent onReelLand)
	{
		// Called with the reel index at the top of the overshoot, as the reel turns back.
		OnReelLand = onReelLand;
	}

	public void SetOnSpinEnd(SECore.CSEEvent newOnSpinEnd)
	{
		// Called after the win check when a spin or cascade finishes, and after Terminate.
		OnSpinEnd = newOnSpinEnd;
	}

	public void SetOnSpinStart(SECore.CSEEvent newOnSpinStart)
	{
		// Called at the end of either Spin overload.
		OnSpinStart = newOnSpinStart;
	}

	public void SetPaylineUpdater(SECore.CSEEvent newPaylineUpdater)
	{
		// The updater adds fixed paylines; it runs when the reel count or visible rows change, and
		// from OnTaskAnimate while there are none.
		UpdatePaylines = newPaylineUpdater;
	}

	// get reelset info
	public float GetMaxBend()
	{
		return MaxBend;
	}
	
	public float GetMinSize()
	{
		return MinSymbolSize;
	}

	public int GetSymbolDetail()
	{
		return SymbolDetail;
	}
	
	public float GetSpinSpeed()
	{
		return SpinSpeed;
	}

	public int GetReelCount()
	{
		return ReelCount;
	}
	
	public int GetReelHeight()
	{
		return ReelHeight;
	}
	
	public eSpinType GetSpinType()
	{
		return SpinType;
	}

	public int GetVisibleSymbols()
	{
		return VisibleSymbols;
	}
	
	// check whether a symbol can be placed without repeating a nearby symbol
	private boolean CanPlaceSymbol(int symbol, int reelID, int symbolID)
	{
		// Rejects a symbol that matches one of the VisibleSymbols - 1 nearest filled cells above
		// or below the position on the circular strip. Unfilled cells (SymbolID below 0) are
		// skipped, up to 2 * VisibleSymbols cells in each direction. With 3 rows, it compares the
		// two nearest filled cells on each side.
		int above = 1;
		int under = 1;
		for (int i = 1; i < VisibleSymbols; ++i)
		{
			int aboveID = (symbolID + above) % ReelHeight;
			int underID = (symbolID - under + ReelHeight) % ReelHeight;
			while (Reels[reelID][aboveID].SymbolID < 0 && above < VisibleSymbols * 2)
			{
				++above;
				aboveID = (symbolID + above) % ReelHeight;
			}
			while (Reels[reelID][underID].SymbolID < 0 && under < VisibleSymbols * 2)
			{
				++under;
				underID = (symbolID - under + ReelHeight) % ReelHeight;
			}
			if (symbol == Reels[reelID][aboveID].SymbolID || symbol == Reels[reelID][underID].SymbolID)
				return false;
			if (above < VisibleSymbols * 2) 
				++above;
			if (under < VisibleSymbols * 2)
				++under;
			if (above == VisibleSymbols * 2 && under == VisibleSymbols * 2)
				break;
		}
		return true;
	}

	// internal class used for reel randomization
	public static class ReelsetCandidates
	{
		/**
		 * Parallel arrays: symbols holds candidate indices, and shows holds how many more times
		 * each may be placed on this reel; count is the number of entries in use.
		 */
		int[] symbols = null;
		int[] shows = null;
		int count = 0;
	}

	// place a symbol on a reel. Returns true if succeeded
	private boolean PlaceSymbol(int reelID, int symbolID, ReelsetCandidates candidates)
	{		
		// Fills the strip from position symbolID to the end by backtracking. It tries every
		// allowed symbol in random order, places it, recurses on the cell after it, and undoes the
		// placement if the rest cannot be filled; reaching ReelHeight counts as success. Recursion
		// goes one level deeper per placed symbol.
		if (symbolID < ReelHeight)
		{
			int[] chosen = new int[candidates.count];
			int count = 0; 
			int i;
			// A candidate needs placements left and must fit whole before the strip end; a size-3
			// symbol at position 38 of 40 does not, since 3 + 38 > 40. It must also pass
			// CanPlaceSymbol.
			for (i = 0; i < candidates.count; ++i)
				if (candidates.shows[i] != 0 && SymbolData[candidates.symbols[i]].Size + symbolID <= ReelHeight && 
						CanPlaceSymbol(candidates.symbols[i], reelID, symbolID))
				{
					chosen[count] = i;
					++count;
				}
			
			if (count == 0)
			{
				chosen = null;
				return false;
			}

			// Builds a random order without repeats: each pick takes one of the remaining entries
			// and closes the gap.
			int[] ordered = new int[count];
			int remaining = count;
			for (i = 0; i < count; ++i)
			{
				int pick = (int)SECore.RANDOM(remaining);
				ordered[i] = chosen[pick];
				for (int j = pick + 1; j < remaining; ++j)
					chosen[j - 1] = chosen[j];
				--remaining;
			}

			int prevSymbolID = symbolID;
			for (i = 0; i < count; ++i)
			{
				// The head cell is shown and the Size - 1 cells above it repeat the symbol hidden.
				// The budget drops by one per symbol, not per cell.
				Reels[reelID][symbolID].SymbolID = candidates.symbols[ordered[i]];
				Reels[reelID][symbolID].ShowIt = true;
				for (int j = 0; j < SymbolData[candidates.symbols[ordered[i]]].Size - 1; ++j)
				{
					++symbolID;
					Reels[reelID][symbolID].SymbolID = candidates.symbols[ordered[i]];
					Reels[reelID][symbolID].ShowIt = false;
				}
				++symbolID;
				--candidates.shows[ordered[i]];
				if (PlaceSymbol(reelID, symbolID, candidates))
				{
					// The head's animation state is reset only once the rest of the strip has been
					// placed.
					Reels[reelID][prevSymbolID].Animated = SymbolData[Reels[reelID][prevSymbolID].SymbolID].SpinAnimated;
					Reels[reelID][prevSymbolID].AnimationDirection = 1;
					Reels[reelID][prevSymbolID].FullBright = true;
					Reels[reelID][prevSymbolID].LoopAnimation = true;
					Reels[reelID][prevSymbolID].Graphic = null;
					chosen = null;
					ordered = null;
					return true;
				}
				// Backtrack: the budget is restored and every cell of the tried symbol is emptied
				// before the next candidate.
				++candidates.shows[ordered[i]];
				symbolID = prevSymbolID;
				for (int j = 0; j < SymbolData[candidates.symbols[ordered[i]]].Size; ++j)
					Reels[reelID][symbolID + j].SymbolID = -1;
			}
			chosen = null;
			ordered = null;
			return false;
		}
		return true;
	}

	// randomize a reel, clearing its payline validity
	public void RandomizeReel(int reelID)
	{
		// Regenerates one whole strip. Marks are cleared, the candidates are the symbols allowed
		// on this reel, and every cell is emptied first so CanPlaceSymbol ignores the old
		// contents. If the budgets cannot fill ReelHeight cells, the cells stay empty (-1).
		// StartSymbols is kept.
		int i;
		for (i = 0; i < ReelHeight; ++i)
			Reels[reelID][i].validPaylinesCount = 0;
		
		ReelsetCandidates candidates = new ReelsetCandidates();
		candidates.count = 0;
		candidates.shows = new int[SymbolCount];
		candidates.symbols = new int[SymbolCount];
		for (i = 0; i < SymbolCount; ++i)
			if (SymbolData[i].maxShows[reelID] > 0)
			{
				candidates.symbols[candidates.count] = i;
				candidates.shows[candidates.count] = SymbolData[i].maxShows[reelID];
				++candidates.count;
			}
		
		for (i = 0; i < ReelHeight; ++i)
			Reels[reelID][i].SymbolID = -1;
		PlaceSymbol(reelID, 0, candidates);

		candidates.shows = null;
		candidates.symbols = null;
	}	

	// randomize only the back symbols (returning spinning reels)
	public void RandomizeReelBack(int reelID)
	{
		int i;
		// Regenerates only the part of the strip off screen and keeps what is visible; first the
		// marks on off-screen cells are cleared.
		for (i = VisibleSymbols; i < ReelHeight; ++i)
		{
			int j = (StartSymbols[reelID] + i) % ReelHeight;
			Reels[reelID][j].validPaylinesCount = 0;
		}
		// The kept block starts at the bottom visible row and is extended upward over hidden
		// continuation cells, so a tall symbol sticking out at the top is kept whole.
		int startPosition = VisibleSymbols;
		int validStartSymbol = 0;
		while (!Reels[reelID][(StartSymbols[reelID] + startPosition) % ReelHeight].ShowIt)
			++startPosition;

		// It is also extended downward while the bottom visible cell is a continuation, so a tall
		// symbol whose head lies below the window is kept; validStartSymbol counts those extra
		// cells.
		while (!Reels[reelID][(ReelHeight + StartSymbols[reelID] - validStartSymbol) % ReelHeight].ShowIt)
		{
			++validStartSymbol;
			++startPosition;
		}
		
		// The kept block is moved to the start of the strip and StartSymbols is set to
		// validStartSymbol, so the window shows the same cells and the rest can be refilled from
		// startPosition without wrapping.
		if (StartSymbols[reelID] > 0)
		{
			ReelElement[] viewedSymbols = new ReelElement[startPosition];
			for (i = 0; i < startPosition; ++i)
				viewedSymbols[i] = Reels[reelID][(ReelHeight + StartSymbols[reelID] + i - validStartSymbol) % ReelHeight];

			for (i = 0; i < startPosition; ++i)
			{
				// The copy clones each mark list, and the old positions then lose their marks.
				Reels[reelID][i].validPaylines = null;
				Reels[reelID][i].copy(viewedSymbols[i]);
				viewedSymbols[i].validPaylines = null;
				viewedSymbols[i].validPaylinesCapacity = 0;
				viewedSymbols[i].validPaylinesCount = 0;
			}
			StartSymbols[reelID] = validStartSymbol;
		}
		
		ReelsetCandidates candidates = new ReelsetCandidates();
		candidates.count = SymbolCount;
		candidates.shows = new int[SymbolCount];
		candidates.symbols = new int[SymbolCount];
		for (i = 0; i < SymbolCount; ++i)
		{
			candidates.symbols[i] = i;
			candidates.shows[i] = SymbolData[i].maxShows[reelID];
		}
		// Every symbol is a candidate with its limit for this reel, less one for each kept head
		// cell of that symbol; a limit of 0 stays at 0.
		for (i = 0; i < startPosition; ++i)
		{
			int usedSymbol = Reels[reelID][i].SymbolID;
			if (Reels[reelID][i].ShowIt)
				if (candidates.shows[usedSymbol] > 0)
					--candidates.shows[usedSymbol];
		}
		// Cells after the kept block are emptied and refilled, and the placement checks treat the
		// kept cells as neighbours.
		for (i = startPosition; i < ReelHeight; ++i)
			Reels[reelID][i].SymbolID = -1;
		PlaceSymbol(reelID, startPosition, candidates);
		candidates.symbols = null;
		candidates.shows = null;
	}

	// call RandomizeReel() for all reels
	public void RandomizeReels()
	{
		for (int i = 0; i < ReelCount; ++i)
			RandomizeReel(i);
	}

	// call RandomizeReelBack() for all reels
	public void RandomizeReelsBack()
	{
		for (int i = 0; i < ReelCount; ++i)
			RandomizeReelBack(i);
	}
	
	/*
	 * Payline code
	 */
	// paylines structure
	public static class PaylineElement
	{
		/**
		 * One run found while reading a payline: the symbol, the cells it covers with wilds
		 * included, the payline entry where it last grew, and the direction it was read in.
		 */
		int SymbolID;
		int Appearences;
		int Position;
		PaylineOrder Order;
	}

	public enum PaylineOrder
	{
		/**
		 * The direction a fixed payline is read: from its first entry, from its last, or both,
		 * keeping the better-paying run.
		 */
		Payline_LeftToRight,
		Payline_RightToLeft,
		Payline_BothWays
	};

	public static class PaylineInfo
	{
		/**
		 * Result for one payline: whether it wins, the wild cells in the winning run, the amount,
		 * the read direction, and for dynamic wins the encoded path.
		 */
		public boolean Active;
		public int Wildcards;
		public float PayAmount;
		public PaylineOrder Order;
		public int ID;
	};

	/**
	 * Winning dynamic paths from the last CheckValidPaylines, in the order found. When there are
	 * no fixed paylines, the payline IDs taken by AnimatePayline and the explode and for-each
	 * helpers index this list.
	 */
	Vector<PaylineInfo> dynamicPaylineInfo = new Vector<>();

	// payline members
	Vector<FallingSymbol> FallingSymbols = new Vector<>();
	/**
	 * Scratch runs shared by CalculatePayout and CheckValidPaylines.
	 */
	PaylineElement[] CurrentPayline = new PaylineElement[12];
	/**
	 * Out-parameter shared by the fixed-payline and scatter callbacks, zeroed before each use.
	 */
	SECore.FloatPtr payAmount = new SECore.FloatPtr(0);
	SECore.CSEEvent OnSpinStart = null;
	SECore.CSEEvent OnSpinEnd = null;
	SECore.CSEReelEvent OnReelLand = null;
	SECore.CSEReelEvent OnReelSpinEnd = null;
	SECore.CSEEvent UpdatePaylines = null;
	SECore.CSEMouseEvent OnClick = null;
	/**
	 * Fixed paylines: one array of ReelCount cell numbers each, with a parallel PaylinesInfo
	 * entry. Both grow by 8, and PaylineCount 0 switches evaluation to dynamic paths.
	 */
	int[][] Paylines = null;
	PaylineInfo[] PaylinesInfo = null;
	int PaylineCount = 0, PaylineCapacity = 0;

	// clear paylines
	public void ClearPaylines()
	{
		PaylineCapacity = 0;
		PaylineCount = 0;
		Paylines = null;
		PaylinesInfo = null;
	}

	// add a payline to the list
	public void AddPayline(PaylineOrder order, int reelCount, int... payline)
	{
		// A payline is accepted only when reelCount equals ReelCount. It holds 1-based cell
		// numbers counted row by row from the top, so on 5 reels of 3 rows the middle line is 6,
		// 7, 8, 9, 10.
		if (reelCount == ReelCount)
		{
			// allocate paylines if needed
			if (PaylineCapacity == PaylineCount)
			{
				if (PaylineCount > 0)
				{
					PaylineCapacity += 8;
					int[][] tempPaylines = Paylines;
					Paylines = new int [PaylineCapacity][];
					System.arraycopy(tempPaylines, 0, Paylines, 0, PaylineCount);
					PaylineInfo[] tempInfo = PaylinesInfo;
					PaylinesInfo = new PaylineInfo[PaylineCapacity];
					System.arraycopy(tempInfo, 0, PaylinesInfo, 0, PaylineCount);
				} else
				{
					PaylineCapacity += 8;
					Paylines = new int [PaylineCapacity][];
					PaylinesInfo = new PaylineInfo[PaylineCapacity];					
				}
			}				
		
			// add new payline
			Paylines[PaylineCount] = new int[reelCount];
			// The numbers are copied, so the caller's array may be reused.
			System.arraycopy(payline, 0, Paylines[PaylineCount], 0, reelCount);
			PaylinesInfo[PaylineCount] = new PaylineInfo();
			PaylinesInfo[PaylineCount].Order = order;
			++PaylineCount;
		}
	}

	// check if a given payline is winning
	public void CalculatePayout(int payline)
	{
		// select a unique suite of symbols and apparences
		Vector<Integer> items = DecodePayline(payline);

		// Pays one dynamic path. Its cells are grouped by symbol with a count each, then every
		// distinct symbol is offered to its callbacks and the largest amount kept.
		int	paylineElements	= 0;
		int i;
		for (i = 0; i < items.size(); ++i)
		{
			// Decoded rows come last reel first, so element i is reel size - i - 1; a path may end
			// before the last reel.
			int reelID = items.size() - i - 1;
			int sID	= Reels[reelID][(StartSymbols[reelID] + items.get(i)) % ReelHeight].SymbolID;
			boolean exists = false;

			for (int j = 0; j < paylineElements; ++j)
				if (CurrentPayline[j].SymbolID == sID)
				{
					exists = true;
					++CurrentPayline[j].Appearences;
					break;
				}
			if (!exists)
			{
				CurrentPayline[paylineElements].SymbolID	 = sID;
				CurrentPayline[paylineElements].Appearences  = 1;
				++paylineElements;
			}
		}

		float maxpayout = 0.0f;
		// search for the payout:
		for (i = 0; i < paylineElements; ++i)
		{
			SECore.FloatPtr payline_payout = new SECore.FloatPtr(0.0f);
			SECore.FloatPtr feature_payout = new SECore.FloatPtr(0.0f);

			int symbol = CurrentPayline[i].SymbolID;
			// Wilds are paid for their own count and other symbols for the full path length, since
			// the wilds on the path stand in for them. On a path A, W, A, symbol A is asked about
			// 3 cells and W about 1.
			if (SymbolData[symbol].Wildcard)
			{
				// calculate payout for wildcard symbols
				if (SymbolData[symbol].paylineCallback != null)
					SymbolData[symbol].paylineCallback.Process(CurrentPayline[i].Appearences, payline_payout);

				if (SymbolData[symbol].featureCallback != null)
					SymbolData[symbol].featureCallback.Process(CurrentPayline[i].Appearences, feature_payout);

			} else
			{
				// calculate payout for regular symbols
				if (SymbolData[symbol].paylineCallback != null)
					SymbolData[symbol].paylineCallback.Process(items.size(), payline_payout);

				if (SymbolData[symbol].featureCallback != null)
					SymbolData[symbol].featureCallback.Process(items.size(), feature_payout);
			}

			// Only the amounts count here; the callbacks' boolean results are ignored.
			maxpayout = Math.max(maxpayout, Math.max(payline_payout.value, feature_payout.value));
		}

		// A paying path is recorded with its code as ID and its wild count, and every cell on it
		// is marked with that code. In this mode, marks hold path codes, not indices into
		// dynamicPaylineInfo.
		if (maxpayout != 0.0f)
		{
			// add payline info to the list
			PaylineInfo info = new PaylineInfo();
			info.Active = true;
			info.Order = PaylineOrder.Payline_LeftToRight;
			info.PayAmount = maxpayout;
			info.Wildcards = 0;
			info.ID = payline;
			for (i = 0; i < items.size(); ++i)
			{
				int reelID = items.size() - i - 1;
				int sID = (StartSymbols[reelID] + items.get(i)) % ReelHeight;
				if (SymbolData[Reels[reelID][sID].SymbolID].Wildcard)
					++info.Wildcards;
				AddValidPaylineToSymbol(reelID, sID, payline);
			}
			dynamicPaylineInfo.add(info);
		}
	}

	// virtual payline subsystem: encode payline
	public int ConstructPayline(int payline, int id)
	{
		// Appends the row id of the next reel to an encoded path as a digit id + 1 in base
		// VisibleSymbols + 1. Digits run from 1 to VisibleSymbols, so decoding can stop when the
		// value reaches 0. With 3 rows: row 2 on reel 0 gives 3, row 0 on reel 1 gives 4 * 3 + 1 =
		// 13, and row 1 on reel 2 gives 4 * 13 + 2 = 54.
		return (VisibleSymbols + 1) * payline + id + 1;
	}

	// virtual payline subsystem: decode payline
	public Vector<Integer> DecodePayline(int payline)
	{
		// Reads the lowest digit first, so the last reel comes out first: 54 yields rows 1, 0, 2
		// for reels 2, 1, 0.
		Vector<Integer> items = new Vector<>();
		while (payline != 0)
		{
			items.add(payline % (VisibleSymbols + 1) - 1);
			payline /= (VisibleSymbols + 1);
		}
		return items;
	}

	// check payout
	public void CheckElementPayout(int symbol, int reelID, boolean wildcard, int payline)
	{
		// Extends a dynamic path that has reached reelID. symbol is the symbol leading the path,
		// wildcard says whether it is wild, and payline is the path so far.
		if (reelID < ReelCount)
		{
			Vector<Integer> paylines = new Vector<>(), newpaylines;
			// A wild lead takes each non-scatter cell of this reel in turn as the new lead and
			// recurses into the next reel, closing the path at the last reel. With no such cell,
			// the path is paid as it stands.
			if (wildcard)
			{
				boolean found = false;
				for (int i = 0; i < VisibleSymbols; ++i)
				{
					int sID = Reels[reelID][(StartSymbols[reelID] + i) % ReelHeight].SymbolID;
					if (!SymbolData[sID].Scatter)
					{
						found = true;
						if (reelID + 1 < ReelCount)
							CheckElementPayout(sID, reelID + 1, SymbolData[sID].Wildcard, ConstructPayline(payline, i));
						else
							CalculatePayout(ConstructPayline(payline, i));
					}
				}
				if (!found)
					CalculatePayout(payline);
				return;
			}
			else
			{
				paylines.add(payline);
				
				// A regular lead extends every path through each row of this reel holding the same
				// symbol or a wild, reel by reel, while the appearance counts show one. With the
				// lead in row 1 (code 2) and the symbol in rows 0 and 2 of the next reel, the
				// paths become 9 and 11. A reel with neither the symbol nor a wild ends the loop,
				// and each path is paid.
				while (reelID < ReelCount && (appears[SymbolCount * reelID + symbol] != 0 || wilds[reelID] != 0))
				{
					newpaylines = new Vector<>();
					for (int i = 0; i < VisibleSymbols; ++i)
					{
						int sID = Reels[reelID][(StartSymbols[reelID] + i) % ReelHeight].SymbolID;
						if (!SymbolData[sID].Scatter && (sID == symbol || SymbolData[sID].Wildcard))
							for (int j = 0; j < paylines.size(); ++j)
								newpaylines.add(ConstructPayline(paylines.get(j), i));
					}
					
					paylines = newpaylines;
					++reelID;
				}
				
				for (int i = 0; i < paylines.size(); ++i)
					CalculatePayout(paylines.get(i));
			}
		}
	}

	// symbol apparences support
	int[] appears = null, wilds = null;

	// check valid paylines
	public void CheckValidPaylines()
	{
		// Recomputes every win for the cells now on screen. Marks and scatter pays are reset, then
		// dynamic paths or fixed paylines are evaluated, then scatters are paid wherever they
		// appear.
		int i;
		// reset valid paylines
		for (i = 0; i < ReelCount; ++i)
			for (int j = 0; j < ReelHeight; ++j)
				Reels[i][j].validPaylinesCount = 0;

		for (i = 0; i < SymbolCount; ++i)
			SymbolData[i].Pays = 0;

		int paylineElements;
		// Dynamic mode: appears counts each non-scatter symbol per reel on screen, indexed
		// SymbolCount * reel + symbol, and wilds counts the wild cells per reel. Both are
		// allocated again only after the symbol or reel count changes, and are refilled here.
		if (PaylineCount == 0)
		{
			// create distributions of elements in reels
			if (appears == null)
				appears = new int[ReelCount * SymbolCount];
			if (wilds == null)
				wilds = new int[ReelCount];
			Arrays.fill(appears, 0);
			Arrays.fill(wilds, 0);

			dynamicPaylineInfo.clear();

			for (i = 0; i < ReelCount; ++i)
				for (int j = 0; j < VisibleSymbols; ++j)
				{
					int sID = Reels[i][(StartSymbols[i] + j) % ReelHeight].SymbolID;
					if (!SymbolData[sID].Scatter)
					{
						if (SymbolData[sID].Wildcard)
							++wilds[i];
						++appears[SymbolCount * i + sID];
					}
				}

			// search for valid paylines using recursive search
			for (i = 0; i < VisibleSymbols; ++i)
			{
				// Every non-scatter cell of reel 0 starts a path.
				int sID = Reels[0][(StartSymbols[0] + i) % ReelHeight].SymbolID;
				if (!SymbolData[sID].Scatter)
					CheckElementPayout(sID, 1, SymbolData[sID].Wildcard, ConstructPayline(0, i));
			}
		}

		// Fixed mode reads each payline into runs in CurrentPayline, left to right first when the
		// order allows it.
		for (i = 0; i < PaylineCount; ++i)
		{
			// re-init paylines
			PaylinesInfo[i].PayAmount = 0;
			PaylinesInfo[i].Wildcards = 0;

			// analyze routes for the payline
			paylineElements = 0;
			int startPaylineElements = 0;
			int j;
			if (PaylinesInfo[i].Order == PaylineOrder.Payline_LeftToRight || PaylinesInfo[i].Order == PaylineOrder.Payline_BothWays)
				for (j = 0; j < ReelCount; ++j)
				{
					int sColl = (Paylines[i][j] - 1) % ReelCount;
					int sLine = VisibleSymbols - (Paylines[i][j] - 1) / ReelCount - 1;
					int sID = (StartSymbols[sColl] + sLine) % ReelHeight;
					int currentSymbol = Reels[sColl][sID].SymbolID;
					// A scatter or an out-of-range symbol ends the read.
					if (currentSymbol < SymbolCount && !SymbolData[currentSymbol].Scatter)
					{
						if (paylineElements > startPaylineElements)
						{
							// A repeat of the same symbol extends the run. A new symbol after a
							// wild run starts a run that inherits the wild count, a wild after a
							// regular run extends it, and two different regular symbols end the
							// read. W W A A B gives W covering 2 and A covering 4, stopping at B.
							if (currentSymbol == CurrentPayline[paylineElements - 1].SymbolID)
							{
								++CurrentPayline[paylineElements - 1].Appearences;
								CurrentPayline[paylineElements - 1].Position = j;
							} else
								if (SymbolData[CurrentPayline[paylineElements - 1].SymbolID].Wildcard)
								{
									CurrentPayline[paylineElements].SymbolID		= currentSymbol;
									CurrentPayline[paylineElements].Appearences		= CurrentPayline[paylineElements - 1].Appearences + 1;
									CurrentPayline[paylineElements].Order			= PaylineOrder.Payline_LeftToRight;
									CurrentPayline[paylineElements].Position		= j;
									++paylineElements;
								} else
									if (SymbolData[currentSymbol].Wildcard)
									{
										++CurrentPayline[paylineElements - 1].Appearences;
										CurrentPayline[paylineElements - 1].Position = j;
									} else
										break;
						} else
						{
							// paylineElements = startPaylineElements
							CurrentPayline[paylineElements].SymbolID	 = currentSymbol;
							CurrentPayline[paylineElements].Appearences  = 1;
							CurrentPayline[paylineElements].Order		 = PaylineOrder.Payline_LeftToRight;
							CurrentPayline[paylineElements].Position	 = j;
							++paylineElements;
						}
					} else
						break;
				}

			// Right-to-left runs are appended after the left-to-right ones; startPaylineElements
			// keeps them from extending a left-to-right run.
			startPaylineElements = paylineElements;
			if (PaylinesInfo[i].Order == PaylineOrder.Payline_RightToLeft || PaylinesInfo[i].Order == PaylineOrder.Payline_BothWays)
				for (j = ReelCount - 1; j >= 0; --j)
				{
					int sColl = (Paylines[i][j] - 1) % ReelCount;
					int sLine = VisibleSymbols - (Paylines[i][j] - 1) / ReelCount - 1;
					int sID = (StartSymbols[sColl] + sLine) % ReelHeight;
					int currentSymbol = Reels[sColl][sID].SymbolID;
					if (currentSymbol < SymbolCount && !SymbolData[currentSymbol].Scatter)
					{
						if (paylineElements > startPaylineElements)
						{
							if (currentSymbol == CurrentPayline[paylineElements - 1].SymbolID)
							{
								++CurrentPayline[paylineElements - 1].Appearences;
								CurrentPayline[paylineElements - 1].Position = j;
							} else
								if (SymbolData[CurrentPayline[paylineElements - 1].SymbolID].Wildcard)
								{
									CurrentPayline[paylineElements].SymbolID = currentSymbol;
									CurrentPayline[paylineElements].Appearences = CurrentPayline[paylineElements - 1].Appearences + 1;
									CurrentPayline[paylineElements].Order = PaylineOrder.Payline_RightToLeft;
									CurrentPayline[paylineElements].Position = j;
									++paylineElements;
								} else
									if (SymbolData[currentSymbol].Wildcard)
									{
										++CurrentPayline[paylineElements - 1].Appearences;
										CurrentPayline[paylineElements - 1].Position = j;
									} else
										break;
						} else
						{
							// paylineElements = startPaylineElements
							CurrentPayline[paylineElements].SymbolID     = currentSymbol;
							CurrentPayline[paylineElements].Appearences  = 1;
							CurrentPayline[paylineElements].Order		 = PaylineOrder.Payline_RightToLeft;
							CurrentPayline[paylineElements].Position	 = j;
							++paylineElements;
						}
					} else
						break;
				}

			// check payline for validity
			if (paylineElements != 0)
			{
				int symbolID;

				// select most winning route
				int highestOne = -1;
				// Each run is priced by both callbacks. An amount counts only when its callback
				// returns true and it beats the best so far; highestOne records the winning run.
				for (j = 0; j < paylineElements; ++j)
				{
					symbolID = CurrentPayline[j].SymbolID;
					if (SymbolData[symbolID].paylineCallback != null)
					{
						payAmount.value = 0;
						if (SymbolData[symbolID].paylineCallback.Process(CurrentPayline[j].Appearences, payAmount))
							if (payAmount.value > PaylinesInfo[i].PayAmount)
							{
								PaylinesInfo[i].PayAmount = payAmount.value;
								highestOne = j;
							}
					}

					if (SymbolData[symbolID].featureCallback != null)
					{
						payAmount.value = 0;
						if (SymbolData[symbolID].featureCallback.Process(CurrentPayline[j].Appearences, payAmount))
							if (payAmount.value > PaylinesInfo[i].PayAmount)
							{
								PaylinesInfo[i].PayAmount = payAmount.value;
								highestOne = j;
							}
					}
				}
				// A payline is active only when some run returned true with an amount above 0.
				if (highestOne != -1)
				{
					// mark payline as active
					PaylinesInfo[i].Active = true;
					if (CurrentPayline[highestOne].Order == PaylineOrder.Payline_LeftToRight)
					{
						symbolID = CurrentPayline[highestOne].SymbolID;
						// The winning run's cells are marked from the first entry up to where it
						// last grew. Marking stops at a cell that is neither the symbol nor wild,
						// and wilds are counted on the way.
						for (j = 0; j <= CurrentPayline[highestOne].Position; ++j)
						{
							int sColl = (Paylines[i][j] - 1) % ReelCount;
							int sLine = VisibleSymbols - (Paylines[i][j] - 1) / ReelCount - 1;
							sLine = (StartSymbols[sColl] + sLine) % ReelHeight;
							if (Reels[sColl][sLine].SymbolID != symbolID && !SymbolData[Reels[sColl][sLine].SymbolID].Wildcard)
								break;

							if (SymbolData[Reels[sColl][sLine].SymbolID].Wildcard)
								++PaylinesInfo[i].Wildcards;

							AddValidPaylineToSymbol(sColl, sLine, i);
						}
					} else
					{
						symbolID = CurrentPayline[highestOne].SymbolID;
						// Right-to-left runs are marked from the last entry down.
						for (j = ReelCount - 1; j >= CurrentPayline[highestOne].Position; --j)
						{
							int sColl = (Paylines[i][j] - 1) % ReelCount;
							int sLine = VisibleSymbols - (Paylines[i][j] - 1) / ReelCount - 1;
							sLine = (StartSymbols[sColl] + sLine) % ReelHeight;
							if (Reels[sColl][sLine].SymbolID != symbolID && !SymbolData[Reels[sColl][sLine].SymbolID].Wildcard)
								break;

							if (SymbolData[Reels[sColl][sLine].SymbolID].Wildcard)
								++PaylinesInfo[i].Wildcards;

							AddValidPaylineToSymbol(sColl, sLine, i);
						}
					}
				}
			}
		}

		// check for scatter routes
		paylineElements = 0;
		// Scatters pay by count anywhere on screen; CurrentPayline is reused to count each scatter
		// symbol across all reels.
		for (i = 0; i < ReelCount; ++i)
		{
			int line = StartSymbols[i];
			for (int j = 0; j < VisibleSymbols; ++j)
			{
				int symbolID = Reels[i][line].SymbolID;
				if (SymbolData[symbolID].Scatter)
				{
					boolean symbolExists = false;
					for (int k = 0; k < paylineElements; ++k)
						if (symbolID == CurrentPayline[k].SymbolID)
						{
							++CurrentPayline[k].Appearences;
							symbolExists = true;
							break;
						}
					if (!symbolExists)
					{
						CurrentPayline[paylineElements].Appearences = 1;
						CurrentPayline[paylineElements].SymbolID = symbolID;
						++paylineElements;
					}
				}
				line = (line + 1) % ReelHeight;
			}
		}

		for (i = 0; i < paylineElements; ++i)
		{
			int symbolID = CurrentPayline[i].SymbolID;
			SymbolData[symbolID].Pays = 0;
			if (SymbolData[symbolID].paylineCallback != null || SymbolData[symbolID].featureCallback != null)
			{
				payAmount.value = 0;
				// Both callbacks get the same holder, zeroed once. Each call is written before the
				// ||, so the second callback runs even when the first returned true.
				boolean shouldAnimate = false;

				if (SymbolData[symbolID].paylineCallback != null)
					shouldAnimate = SymbolData[symbolID].paylineCallback.Process(CurrentPayline[i].Appearences, payAmount) || shouldAnimate;
				if (SymbolData[symbolID].featureCallback != null)
					shouldAnimate = SymbolData[symbolID].featureCallback.Process(CurrentPayline[i].Appearences, payAmount) || shouldAnimate;

				// A true result stores the pay for GetSymbolPayInfo and starts the animation of
				// every visible cell of that scatter.
				if (shouldAnimate)
				{
					SymbolData[symbolID].Pays = payAmount.value;
					for (int j = 0; j < ReelCount; ++j)
					{
						int line = StartSymbols[j];
						for (int k = 0; k < VisibleSymbols; ++k)
						{
							if (Reels[j][line].SymbolID == symbolID)
							{
								Reels[j][line].Animated = true;
								Reels[j][line].AnimationDirection = 1;
							}
							line = (line + 1) % ReelHeight;
						}
					}
				}
			}
		}
	}

	private void AddValidPaylineToSymbol(int reelID, int symbolID, int paylineID)
	{
		// Each cell's mark list grows 4 at a time, and a cell on several winning paylines gets
		// several marks.
		if (Reels[reelID][symbolID].validPaylinesCount == Reels[reelID][symbolID].validPaylinesCapacity)
		{
			if (Reels[reelID][symbolID].validPaylinesCapacity == 0)
			{
				Reels[reelID][symbolID].validPaylinesCapacity = 4;
				Reels[reelID][symbolID].validPaylines = new int[4];
			} else
			{
				int[] prevList = Reels[reelID][symbolID].validPaylines;
				Reels[reelID][symbolID].validPaylinesCapacity += 4;
				Reels[reelID][symbolID].validPaylines = new int[Reels[reelID][symbolID].validPaylinesCapacity];
				System.arraycopy(prevList, 0, Reels[reelID][symbolID].validPaylines, 0, Reels[reelID][symbolID].validPaylinesCount);
			}
		}
		Reels[reelID][symbolID].validPaylines[Reels[reelID][symbolID].validPaylinesCount] = paylineID;
		++Reels[reelID][symbolID].validPaylinesCount;
	}

	// payline info
	public PaylineInfo GetPaylineInfo(int paylineID)
	{
		// Returns a new object holding Active, PayAmount and Wildcards, or null for an ID out of
		// range; in dynamic mode the ID indexes dynamicPaylineInfo.
		PaylineInfo result;
		if (PaylineCount == 0)
		{
			if (paylineID < dynamicPaylineInfo.size())
			{
				result = new PaylineInfo();
				result.Active = dynamicPaylineInfo.get(paylineID).Active;
				result.PayAmount = dynamicPaylineInfo.get(paylineID).PayAmount;
				result.Wildcards = dynamicPaylineInfo.get(paylineID).Wildcards;
			} else
				result = null;
		} else
		{
			if (paylineID < PaylineCount)
			{
				result = new PaylineInfo();
				result.Active = PaylinesInfo[paylineID].Active;
				result.PayAmount = PaylinesInfo[paylineID].PayAmount;
				result.Wildcards = PaylinesInfo[paylineID].Wildcards;
			} else
				result = null;
		}

		return result;
	}

	public float GetSymbolPayInfo(int symbolID)
	{
		// Pays is set only for scatters that paid in the last win check, so other symbols read 0.
		return symbolID < SymbolCount ? SymbolData[symbolID].Pays : 0;
	}

	// highlight a winning payline, stopping other animations
	public void HighlightPayline(int paylineID)
	{
		// Fixed paylines only: dims and stops every cell, then brightens one cell per payline
		// entry, the head of a tall symbol, whether or not it is part of the win.
		if (paylineID < PaylineCount)
		{
			int i, j;
			for (i = 0; i < ReelCount; ++i)
				for (j = 0; j < ReelHeight; ++j)
				{
					Reels[i][j].FullBright	= false;
					Reels[i][j].Animated	= false;
					Reels[i][j].FrameID		= 0.0f;
				}
			for (i = 0; i < ReelCount; ++i)
			{
				int sColl = (Paylines[paylineID][i] - 1) % ReelCount;
				int sLine = VisibleSymbols - (Paylines[paylineID][i] - 1) / ReelCount - 1;
				sLine = (StartSymbols[sColl] + sLine) % ReelHeight;
				// Walks down to the head, which is the cell Draw paints.
				while (!Reels[sColl][sLine].ShowIt)
					sLine = (ReelHeight + sLine - 1) % ReelHeight;
				Reels[sColl][sLine].FullBright = true;
			}
		}
	}
	
	// remove payline animation from a given payline, to specify others are active
	public void StopPaylineAnimation(int paylineID)
	{
		// Stops and dims the cells marked for this fixed payline and leaves other animations
		// running.
		if (paylineID < PaylineCount)
			for (int i = 0; i < ReelCount; ++i)
			{
				int sColl = (Paylines[paylineID][i] - 1) % ReelCount;
				int sLine = VisibleSymbols - (Paylines[paylineID][i] - 1) / ReelCount - 1;
				sLine = (StartSymbols[sColl] + sLine) % ReelHeight;
				for (int j = 0; j < Reels[sColl][sLine].validPaylinesCount; ++j)
					if (Reels[sColl][sLine].validPaylines[j] == paylineID)
					{
						while (!Reels[sColl][sLine].ShowIt)
							sLine = (ReelHeight + sLine - 1) % ReelHeight;
						Reels[sColl][sLine].Animated			= false;
						Reels[sColl][sLine].FullBright			= false;
						Reels[sColl][sLine].AnimationDirection	= 1;
						Reels[sColl][sLine].FrameID				= 0;
						break;
					}
			}
	}

	// Set a winning payline as active, stopping other animations
	public void AnimatePayline(int paylineID)
	{
		// Dims every cell and stops animation on visible non-scatter cells, while animated
		// scatters keep going and stay bright. It then starts the payline's cells from frame 0,
		// playing forward.
		if (paylineID < (PaylineCount != 0 ? PaylineCount : dynamicPaylineInfo.size()))
		{
			// stop all symbol animations with counting and bright
			int i, j;
			for (i = 0; i < ReelCount; ++i)
				for (j = 0; j < ReelHeight; ++j)
					Reels[i][j].FullBright = false;
			
			for (i = 0; i < ReelCount; ++i)
			{
				int line = StartSymbols[i];
				for (j = 0; j < VisibleSymbols; ++j)
				{
					if (!SymbolData[Reels[i][line].SymbolID].Scatter)
						Reels[i][line].Animated = false;
					else
						if (Reels[i][line].Animated)
							Reels[i][line].FullBright = true;
					line = (line + 1) % ReelHeight;
				}
			}

			// A dynamic win animates every cell on its path; a fixed payline animates only the
			// cells marked for it.
			if (PaylineCount == 0)
			{
				Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
				for (i = 0; i < payline.size(); ++i)
				{
					int sColl = payline.size() - i - 1;
					int sLine = (payline.get(i) + StartSymbols[sColl]) % ReelHeight;
					while (!Reels[sColl][sLine].ShowIt)
						sLine = (ReelHeight + sLine - 1) % ReelHeight;
					Reels[sColl][sLine].Animated = true;
					Reels[sColl][sLine].FullBright	= true;
					Reels[sColl][sLine].AnimationDirection = 1.0f;
					Reels[sColl][sLine].FrameID = 0;
				}
			} else
			{
				// start payline element animation
				for (i = 0; i < ReelCount; ++i)
				{
					int sColl = (Paylines[paylineID][i] - 1) % ReelCount;
					int sLine = VisibleSymbols - (Paylines[paylineID][i] - 1) / ReelCount - 1;
					sLine = (StartSymbols[sColl] + sLine) % ReelHeight;
					for (j = 0; j < Reels[sColl][sLine].validPaylinesCount; ++j)
						if (Reels[sColl][sLine].validPaylines[j] == paylineID)
						{
							while (!Reels[sColl][sLine].ShowIt)
								sLine = (ReelHeight + sLine - 1) % ReelHeight;
							Reels[sColl][sLine].Animated = true;
							Reels[sColl][sLine].FullBright	= true;
							Reels[sColl][sLine].AnimationDirection = 1.0f;
							Reels[sColl][sLine].FrameID = 0;
							break;
						}
				}
			}
		}
	}
	
	// get number of paylines
	public int GetPaylineCount()
	{
		// Dynamic mode counts every path through one row per reel: VisibleSymbols to the power
		// ReelCount, 243 for 5 reels of 3 rows.
		int result;
		if (PaylineCount == 0)
		{
			result = 1;
			for (int i = 0; i < ReelCount; ++i)
				result *= VisibleSymbols;
		} else
			result = PaylineCount;
		return result;
	}
	
	/*
	 * Functions for other components to access the internal data
	 */
	public SECore.CSESymbolEvent GetSymbolCallback(int symbolID)
	{
		return symbolID < SymbolCount ? SymbolData[symbolID].paylineCallback : null;
	}

	public SECore.CSESymbolEvent GetFeatureCallback(int symbolID)
	{
		return symbolID < SymbolCount ? SymbolData[symbolID].featureCallback : null;
	}
	
	public CSEAnimation GetSymbolAnimation(int symbolID)
	{
		return symbolID < SymbolCount ? Symbols[symbolID] : null;
	}

	public CSEAnimation GetReelItemImage(int reelID, int symbolID)
	{
		// Returns the override Graphic when set, otherwise the symbol's image; symbolID counts
		// from the bottom visible row.
		return reelID < ReelCount && symbolID < ReelHeight ?
			(Reels[reelID][(StartSymbols[reelID] + symbolID) % ReelHeight].Graphic != null ? 
					Reels[reelID][(StartSymbols[reelID] + symbolID) % ReelHeight].Graphic :
					Symbols[Reels[reelID][(StartSymbols[reelID] + symbolID) % ReelHeight].SymbolID]) :
					null;
	}

	public int GetSymbolCount()
	{
		return SymbolCount;
	}
	
	public void SetReelSeparator(CSETexture image)
	{
		ReelSeparator.SetImage(image);
	}
	
	public void SetReelMask(CSETexture maskImage)
	{
		ReelMask.SetImage(maskImage);
	}
	
	public void SetReelSeparatorSize(float size)
	{
		SeparatorSize = size;
	}

	public void SetFlasher(CSETexture image, float left, float top, float width, float height)
	{
		// The flasher is the image faded in and out over animated single-frame symbols.
		Flasher.SetImage(image);
		Flasher.SetUsedArea((int)left, (int)top, (int)width, (int)height);
	}
	
	void SetSymbolBackground(CSETexture background, float left, float top, float width, float height)
	{
		// Painted under every cell when its image is set.
		SymbolBackground.SetImage(background);
		SymbolBackground.SetUsedArea((int)left, (int)top, (int)width, (int)height);
	}

	public int GetSymbolID(int reelID, int symbolPosition)
	{
		// Returns -1 for indices out of range, the same value an empty cell holds.
		return reelID < ReelCount && symbolPosition < ReelHeight ?
				Reels[reelID][(StartSymbols[reelID] + symbolPosition) % ReelHeight].SymbolID :
				-1;
	}
	
	public boolean ValidSymbol(int reelID, int symbolPosition)
	{
		return reelID < ReelCount && symbolPosition < ReelHeight ?
				Reels[reelID][(StartSymbols[reelID] + symbolPosition) % ReelHeight].ShowIt : false; 
	}
	
	public int GetSymbolAtXY(int x, int y, TPoint position)
	{
		// Maps a point to a cell: the bend is undone, rows are counted from the bottom, and the
		// reel and row are written into position before the symbol there is returned.
		// UpdatedBounds is recomputed and shrunk as Draw does it. The point must lie over the reel
		// area so that the reel index is valid.
		UpdateBounds();
		// The grid leaves out the bend margin and the border, as in Draw.
		if (SpinType == eSpinType.SpinType_Vertical)
		{
			UpdatedBounds.x1 += MaxBend;
			UpdatedBounds.x2 -= MaxBend;
			UpdatedBounds.y1 += BorderSize;
			UpdatedBounds.y2 -= BorderSize;
			float w = UpdatedBounds.GetWidth();
			float center = UpdatedBounds.x1 + w / 2;
			float u = (float)(UpdatedBounds.y2 - y) / UpdatedBounds.GetHeight();
			float invU = 1 - u;
			float bend = MaxBend * 8 * u * invU;
			// Inverts UpdateXPosition: solving x' = x + (x - c) * b / w for x gives (x' * w + b *
			// c) / (w + b). The bend is taken at the point's own height, which the vertical bend
			// does not change.
			x = (int)((x * w + bend * center) / (w + bend));
		} else
		{
			UpdatedBounds.y1 += MaxBend;
			UpdatedBounds.y2 -= MaxBend;
			UpdatedBounds.x1 += BorderSize;
			UpdatedBounds.x2 -= BorderSize;
			float h = UpdatedBounds.GetHeight();
			float center = UpdatedBounds.y1 + h / 2;
			float u = (float)(UpdatedBounds.x2 - x) / UpdatedBounds.GetWidth();
			float invU = 1 - u;
			float bend = MaxBend * 8 * u * invU;
			y = (int)((y * h + bend * center) / (h + bend));
		}
		
		// x becomes the distance from the left edge and y the distance from the bottom edge,
		// matching rows counted upward.
		x -= UpdatedBounds.x1;
		y = UpdatedBounds.y2 - y;
		
		position.x = (int)(x / SymbolWidth);
		position.y = (int)(y / SymbolHeight);
		return Reels[position.x][(StartSymbols[position.x] + position.y) % ReelHeight].SymbolID;
	}
	
	public void SetReelItemAnimation(int reelID, int symbolID, boolean enableAnimation)
	{
		SetReelItemAnimation(reelID, symbolID, enableAnimation, false);
	}

	public void SetReelItemAnimation(int reelID, int symbolID, boolean enableAnimation, boolean reverseAnimation)
	{
		// Visible rows only. A continuation row passes the setting to the head of its tall symbol,
		// and reverse playback sets direction -1.
		if (reelID < ReelCount && symbolID < VisibleSymbols)
		{
			int position = (StartSymbols[reelID] + symbolID) % ReelHeight;
			if (Reels[reelID][position].ShowIt)
			{
				Reels[reelID][position].Animated = enableAnimation;
				if (reverseAnimation)
					Reels[reelID][position].AnimationDirection = -1;
				else
					Reels[reelID][position].AnimationDirection = 1;
			}
			else
			{
				while (!Reels[reelID][position].ShowIt)
					position = (ReelHeight + position - 1) % ReelHeight;
				Reels[reelID][position].Animated = enableAnimation;
				if (reverseAnimation)
					Reels[reelID][position].AnimationDirection = -1;
				else
					Reels[reelID][position].AnimationDirection = 1;
			}
		}
	}
	
	public void SetReelItemAnimationFrame(int reelID, int symbolID, float frameID)
	{
		// Writes the frame into the cell at that row without looking for the head.
		if (reelID < ReelCount && symbolID < ReelHeight)
		{
			int position = (StartSymbols[reelID] + symbolID) % ReelHeight;
			Reels[reelID][position].FrameID = frameID;
		}
	}

	public void SetAnimationLoop(int reelID, int symbolID, boolean loop)
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols)
		{
			int position = (StartSymbols[reelID] + symbolID) % ReelHeight;
			if (Reels[reelID][position].ShowIt)
			{
				Reels[reelID][position].LoopAnimation = loop;
			}
			else
			{
				// For a continuation row, the flag is written on each cell down to and including
				// the head.
				while (true)
				{
					Reels[reelID][position].LoopAnimation = loop;
					position = (ReelHeight + position - 1) % ReelHeight;
					if (Reels[reelID][position].ShowIt)
						break;
				}
				Reels[reelID][position].LoopAnimation = loop;
			}
		}
	}
	
	public void SetOnAnimationEnd(int symbolID, SECore.CSEAnimationEvent onAnimationEnd)
	{
		if (symbolID < SymbolCount)
			SymbolData[symbolID].OnAnimationEnd = onAnimationEnd;
	}
	
	public void SetOnClickEvent(SECore.CSEMouseEvent onClick)
	{
		OnClick = onClick;
	}
	
	public SECore.CSEMouseEvent GetOnClickEvent()
	{
		return OnClick;
	}

	public void SetReelItemImage(int reelID, int symbolID, CSEAnimation image, float frame)
	{
		// The override image and frame go on the head cell. UpdateAnimations then steps it at the
		// reel set's speed, and Draw paints it in place of the symbol.
		if (reelID < ReelCount && symbolID < VisibleSymbols)
		{
			int position = (StartSymbols[reelID] + symbolID) % ReelHeight;
			if (Reels[reelID][position].ShowIt)
			{
				Reels[reelID][position].Graphic = image;
				Reels[reelID][position].FrameID = frame;
			}
			else
			{
				while (true)
				{
					position = (ReelHeight + position - 1) % ReelHeight;
					if (Reels[reelID][position].ShowIt)
						break;
				}
				Reels[reelID][position].Graphic = image;
				Reels[reelID][position].FrameID = frame;
			}
		}
	}
	
	public void SetReelItem(int reelID, int symbolID, int reelSymbol)
	{
		// Puts a symbol at a row counted from the bottom of the window and resets its state; the
		// Size - 1 cells above become its hidden continuation, wrapping round the strip. A
		// reelSymbol at or above SymbolCount shows the cell without changing its SymbolID.
		if (reelID < ReelCount && symbolID < ReelHeight)
		{
			int position = (StartSymbols[reelID] + symbolID) % ReelHeight;
			Reels[reelID][position].FrameID		= 0;
			Reels[reelID][position].ShowIt		= true;
			Reels[reelID][position].Animated	= false;
			Reels[reelID][position].Graphic		= null;
			if (reelSymbol < SymbolCount)
			{
				Reels[reelID][position].SymbolID	= reelSymbol;
				for (int i = 1; i < SymbolData[reelSymbol].Size; ++i)
				{
					position = (position + 1) % ReelHeight;
					Reels[reelID][position].ShowIt	= false;
					Reels[reelID][position].SymbolID = reelSymbol;
				}
			}
		}
	}
	
	public boolean Running()
	{
		// True while any reel has distance left or a cell touching the window still animates. That
		// is a spin-animated symbol with Animated set, or a one-shot animation that has not passed
		// its last frame, or 0 in reverse.
		for (int i = 0; i < ReelCount; ++i)
		{
			if (RemainingSpin[i] != 0)
				return true; 
			int symbolID = (ReelHeight + StartSymbols[i] - MaxSize) % ReelHeight;
			for (int j = -MaxSize; j < VisibleSymbols; ++j)
			{
				// A head j rows from the bottom with Size cells reaches the window when Size + j >
				// 0; a size-3 head at j = -2 still shows its top row.
				if (Reels[i][symbolID].ShowIt && SymbolData[Reels[i][symbolID].SymbolID].Size + j > 0)
				{
					if (SymbolData[Reels[i][symbolID].SymbolID].SpinAnimated && Reels[i][symbolID].Animated)
						return true;
					if (Reels[i][symbolID].Animated && !Reels[i][symbolID].LoopAnimation)
					{
						if (Reels[i][symbolID].Graphic != null)
						{
							if (Reels[i][symbolID].AnimationDirection > 0 ?
									Reels[i][symbolID].FrameID < Reels[i][symbolID].Graphic.GetPatternCount() :
									Reels[i][symbolID].FrameID > 0)
								return true;
						} else
						{
							if (Reels[i][symbolID].AnimationDirection > 0 ? 
									Reels[i][symbolID].FrameID < Symbols[Reels[i][symbolID].SymbolID].GetPatternCount() :
									Reels[i][symbolID].FrameID > 0)
								return true;
						}
					}
					symbolID = (symbolID + 1) % ReelHeight;
				} else
					symbolID = (symbolID + 1) % ReelHeight;
			}
		}
		return false;
	}

	// set the border size that shrinks the reel area along the spin direction
	public void SetBorderSize()
	{
		SetBorderSize(0);
	}

	public void SetBorderSize(float newSize)
	{
		// SetWindowSize reruns so the cells resize for the new border.
		BorderSize = newSize;
		SetWindowSize(GetWindowWidth(), GetWindowHeight());
	}

	public void FlipReels()
	{
		int i, j;
		// Mirrors the reel order by swapping the cell references and start positions of reel i and
		// its partner; the middle reel of an odd count stays put. Offsets and spin distances are
		// not swapped.
		for (i = 0; i < ReelCount / 2; ++i)
		{
			// flip reels
			for (j = 0; j < ReelHeight; ++j)
			{
				ReelElement auxElement = Reels[i][j];
				Reels[i][j] = Reels[ReelCount - i - 1][j];
				Reels[ReelCount - i - 1][j] = auxElement;
			}
			
			// flip start symbols
			int auxStartSymbol = StartSymbols[i];
			StartSymbols[i] = StartSymbols[ReelCount - i - 1];
			StartSymbols[ReelCount - i - 1] = auxStartSymbol;
		}
	}

	// get center point of the given symbol
	public void GetSymbolCenter(int reelID, int symbolID, TVec2 center)
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols)
		{
			// Builds the cell's quad from the same bounds, size remapping, bend and current offset
			// that PaintSymbol uses, and writes the average of its four corners into center.
			// Indices out of range leave center untouched.
			UpdateBounds();
			if (SpinType == eSpinType.SpinType_Vertical)
			{
				UpdatedBounds.x1 += MaxBend;
				UpdatedBounds.x2 -= MaxBend;
				UpdatedBounds.y1 += BorderSize;
				UpdatedBounds.y2 -= BorderSize;
			} else
			{
				UpdatedBounds.y1 += MaxBend;
				UpdatedBounds.y2 -= MaxBend;
				UpdatedBounds.x1 += BorderSize;
				UpdatedBounds.x2 -= BorderSize;
			}

			if (SpinType == eSpinType.SpinType_Vertical)
			{
				float segmentHeight = SymbolHeight;
				float symbolTop = UpdatedBounds.y2 + Offsets[reelID] - (symbolID + 1) * SymbolHeight;
				float y1 = UpdateTop(symbolTop);
				float x1 = UpdatedBounds.x1 + reelID * SymbolWidth + SeparatorSize;
				float y2 = UpdateTop(symbolTop + segmentHeight);
				float x2 = UpdateXPosition(x1, y2);
				x1 = UpdateXPosition(x1, y1);
				float y3 = y2;
				float x3 = UpdatedBounds.x1 + (reelID + 1) * SymbolWidth - SeparatorSize;
				float y4 = y1;
				float x4 = UpdateXPosition(x3, y4);
				x3 = UpdateXPosition(x3, y3);
				center.x = ((x1 + x2) / 2 + (x3 + x4) / 2) / 2;
				center.y = ((y1 + y4) / 2 + (y2 + y3) / 2) / 2;
			} else
			{
				float segmentWidth = SymbolWidth / SymbolDetail;
				float symbolLeft = UpdatedBounds.x1 - Offsets[reelID] + symbolID * SymbolWidth;
				float x1 = UpdateLeft(symbolLeft);
				float y1 = UpdatedBounds.y1 + reelID * SymbolHeight + SeparatorSize;
				float x2 = UpdateLeft(symbolLeft + segmentWidth);
				float y2 = UpdateYPosition(x2, y1);
				y1 = UpdateYPosition(x1, y1);
				float x3 = x2;
				float y3 = UpdatedBounds.y1 + (reelID + 1) * SymbolHeight - SeparatorSize;
				float x4 = x1;
				float y4 = UpdateYPosition(x4, y3);
				y3 = UpdateYPosition(x3, y3);
				center.x = ((x1 + x2) / 2 + (x3 + x4) / 2) / 2;
				center.y = ((y1 + y4) / 2 + (y2 + y3) / 2) / 2;
			}
		}
	}

	public void NoHighlights()
	{
		// Dims every cell, on screen or not.
		for (int i = 0; i < ReelCount; ++i)
			for (int j = 0; j < ReelHeight; ++j)
				Reels[i][j].FullBright = false;
	}
	
	public void FullHighlight()
	{
		// Brightens every cell and every held permanent symbol.
		for (int i = 0; i < ReelCount; ++i)
			for (int j = 0; j < ReelHeight; ++j)
				Reels[i][j].FullBright = true;
		for (int i = 0; i < PermanentSymbolCount; ++i)
			PermanentSymbols[i].fullBright = true;
	}

	public void HighlightSymbol(int reelID, int symbolID)
	{
		// Brightens one visible cell and leaves the others as they are.
		if (reelID < ReelCount && symbolID < VisibleSymbols)
			Reels[reelID][(StartSymbols[reelID] + symbolID) % ReelHeight].FullBright = true;
	}
	
	public boolean IsReelItemAnimated(int reelID, int symbolID)
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols)
		{
			// For a continuation row, reports the head cell's flag.
			int i = (StartSymbols[reelID] + symbolID) % ReelHeight;
			while (!Reels[reelID][i].ShowIt)
				i = (ReelHeight + i - 1) % ReelHeight;
			return Reels[reelID][i].Animated;
		}
		return false;
	}
	
	public void TerminateAnimations()
	{
		// jump to stop spinning animations
		for (int i = 0; i < ReelCount; ++i)
		{
			// Jumps the animation of every visible cell to its end. Forward cells, those with
			// direction exactly 1, move past their last frame by ERROR_CORRECTION; all others are
			// set to -0.1.
			int symbolID = StartSymbols[i];
			for (int j = 0; j < VisibleSymbols; ++j)
			{
				if (Reels[i][symbolID].AnimationDirection == 1)
				{
					if (Reels[i][symbolID].Graphic != null)
						Reels[i][symbolID].FrameID = Reels[i][symbolID].Graphic.GetPatternCount() + ERROR_CORRECTION;
					else
						Reels[i][symbolID].FrameID = Symbols[Reels[i][symbolID].SymbolID].GetPatternCount() + ERROR_CORRECTION;
				} else
					Reels[i][symbolID].FrameID = -0.1f;
				// Non-looping symbol animations, then spin animations, are stopped with their end
				// callback. The first branch clears Animated, so the second cannot fire for the
				// same cell.
				if (Reels[i][symbolID].Graphic == null && !Reels[i][symbolID].LoopAnimation && Reels[i][symbolID].Animated)
				{
					Reels[i][symbolID].Animated = false;
					if (SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd != null)
						SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd.Process(i, j);
				}
				if (SymbolData[Reels[i][symbolID].SymbolID].SpinAnimated && Reels[i][symbolID].Animated)
				{
					Reels[i][symbolID].Animated = false;
					if (SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd != null)
						SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd.Process(i, j);
				}
				symbolID = (symbolID + 1) % ReelHeight;
			}
		}
	}
	
	/*
	 * Keep a symbol fixed to its position
	 */
	public static class PermanentSymbol
	{
		/**
		 * A cell held in place through a spin: its reel, its visible row, and the symbol,
		 * brightness and visibility copied when stored, plus its own animation frame.
		 */
		boolean fullBright;
		int reelID;
		int symbolID;
		int reelSymbol;
		boolean showIt;
		boolean animated;
		float frameID;
	}
	
	public void StorePermanentSymbol(int reelID, int symbolID)
	{
		StorePermanentSymbol(reelID, symbolID, false);
	}
	
	public void StorePermanentSymbol(int reelID, int symbolID, boolean animated)
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols)
		{
			// Storing the same reel and row again only refreshes the symbol from the cell.
			for (int i = 0; i < PermanentSymbolCount; ++i)
				if (reelID == PermanentSymbols[i].reelID && symbolID == PermanentSymbols[i].symbolID)
				{
					PermanentSymbols[i].reelSymbol = Reels[reelID][(StartSymbols[reelID] + symbolID) % ReelHeight].SymbolID;
					return;
				}
			// Capacity grows by 4, with an object created for every slot, because entries are
			// reused by writing their fields and DeleteAllPermanentSymbols only resets the count.
			if (PermanentSymbolCount == PermanentSymbolCapacity)
				if (PermanentSymbolCount == 0)
				{
					PermanentSymbolCapacity = 4;
					PermanentSymbols = new PermanentSymbol[4];
					for (int i = 0; i < 4; ++i)
						PermanentSymbols[i] = new PermanentSymbol();
				} else
				{
					PermanentSymbol[] prevList = PermanentSymbols;
					PermanentSymbolCapacity += 4;
					PermanentSymbols = new PermanentSymbol[PermanentSymbolCapacity];
					System.arraycopy(prevList, 0, PermanentSymbols, 0, PermanentSymbolCount);
					for (int i = PermanentSymbolCount; i < PermanentSymbolCapacity; ++i)
						PermanentSymbols[i] = new PermanentSymbol();
				}
		
			PermanentSymbols[PermanentSymbolCount].reelID		= reelID;
			PermanentSymbols[PermanentSymbolCount].symbolID		= symbolID;
			PermanentSymbols[PermanentSymbolCount].reelSymbol	= Reels[reelID][(StartSymbols[reelID] + symbolID) % ReelHeight].SymbolID;
			PermanentSymbols[PermanentSymbolCount].fullBright	= Reels[reelID][(StartSymbols[reelID] + symbolID) % ReelHeight].FullBright;
			PermanentSymbols[PermanentSymbolCount].showIt		= Reels[reelID][(StartSymbols[reelID] + symbolID) % ReelHeight].ShowIt;	
			// animated makes UpdateAnimations loop the held symbol's frames while it is held.
			PermanentSymbols[PermanentSymbolCount].animated		= animated;
			PermanentSymbols[PermanentSymbolCount].frameID		= 0;
			++PermanentSymbolCount;
		}
	}
	
	public void DeletePermanentSymbol(int reelID, int symbolID)
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols)
			for (int i = 0; i < PermanentSymbolCount; ++i)
				if (reelID == PermanentSymbols[i].reelID && symbolID == PermanentSymbols[i].symbolID)
				{
					// Later entries shift down, and a fresh object fills the freed last slot so it
					// is not shared with the entry moved out of it.
					for (int j = i + 1; j < PermanentSymbolCount; ++j)
						PermanentSymbols[j - 1] = PermanentSymbols[j];
					--PermanentSymbolCount;
					PermanentSymbols[PermanentSymbolCount] = new PermanentSymbol();
					return;
				}
	}

	public void DeleteAllPermanentSymbols()
	{
		PermanentSymbolCount = 0;
	}

	PermanentSymbol[] PermanentSymbols;
	int PermanentSymbolCapacity = 0, PermanentSymbolCount = 0;
	
	/*
	 * Ovelay support
	 */
	public static class SymbolOverlay
	{
		/**
		 * An animation drawn over one cell. centerArea is the part of the pattern fitted onto the
		 * cell, currentFrame and animationSpeed drive it, clipIt keeps it inside the reel area,
		 * and loop chooses wrapping over clamping at the ends.
		 */
		TRect				centerArea;
		float				currentFrame;
		float				animationSpeed;
		CSEAnimation		animation;
		int					reelID;
		int					symbolID;
		boolean				clipIt;
		SECore.CSEOverlayEvent	onAnimationEnd;
		SECore.CSEOverlayEvent	onFrameChange;
		boolean				loop;
	}
	
	public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay, TRect overlayCenter, float animationSpeed)
	{
		// Defaults: unclipped, no callbacks, looping, appended at the end, starting at frame 0.
		AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed, false, null, true, -1, null, 0);
	}
	
	public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay, TRect overlayCenter, float animationSpeed, boolean clipIt)
	{
		AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed, clipIt, null, true, -1, null, 0);
	}

	public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay, TRect overlayCenter, float animationSpeed, boolean clipIt,
				SECore.CSEOverlayEvent onAnimationEnd, boolean loop)
	{
		AddOverlay(reelID, symbolID, overlay, overlayCenter, animationSpeed, clipIt, onAnimationEnd, loop, -1, null, 0);
	}
		
	public void AddOverlay(int reelID, int symbolID, CSEAnimation overlay, TRect overlayCenter, float animationSpeed, boolean clipIt,
			SECore.CSEOverlayEvent onAnimationEnd, boolean loop, int position, SECore.CSEOverlayEvent onFrameChange, float startFrame)
	{
		// position -1 appends; any other value inserts there and shifts later overlays up by one,
		// which changes the IDs the other overlay methods take. Capacity grows by 4.
		if (reelID <= ReelCount)
		{
			if (position == -1)
				position = OverlayCount;
			if (OverlayCapacity == OverlayCount)
				if (OverlayCount == 0)
				{
					OverlayCapacity = 4;
					Overlays = new SymbolOverlay[4];
				} else
				{
					SymbolOverlay[] prevList = Overlays;
					OverlayCapacity += 4;
					Overlays = new SymbolOverlay[OverlayCapacity];
					System.arraycopy(prevList, 0, Overlays, 0, OverlayCount);
				}
			
			for (int i = OverlayCount; i > position; --i)
				Overlays[i] = Overlays[i - 1];
			
			Overlays[position] = new SymbolOverlay();
			Overlays[position].animation = overlay;
			// The centre rectangle is copied into a new TRect.
			Overlays[position].centerArea = new TRect(overlayCenter);
			Overlays[position].reelID = reelID;
			Overlays[position].symbolID = symbolID;
			Overlays[position].currentFrame = startFrame;
			Overlays[position].animationSpeed = animationSpeed;
			Overlays[position].clipIt = clipIt;
			Overlays[position].onAnimationEnd = onAnimationEnd;
			Overlays[position].onFrameChange = onFrameChange;
			Overlays[position].loop = loop;
			++OverlayCount;
		}
	}

	public void SetOverlay(int overlayID, CSEAnimation overlay)
	{
		if (overlayID < OverlayCount)
			Overlays[overlayID].animation = overlay;
	}

	public void SetOverlayAnimationSpeed(int overlayID, float speed)
	{
		if (overlayID < OverlayCount)
			Overlays[overlayID].animationSpeed = speed;
	}
	
	public void DeleteOverlay(int reelID, int symbolID, boolean allOverlays)
	{
		if (reelID <= ReelCount)
		{
			// Removes the first overlay on the given cell, or all of them when allOverlays is set.
			// The index stays put after a removal because the next overlay has moved into that
			// slot.
			int i = 0;
			while (i < OverlayCount)
				if (Overlays[i].reelID == reelID && Overlays[i].symbolID == symbolID)
				{
					for (int j = i + 1; j < OverlayCount; ++j)
						Overlays[j - 1] = Overlays[j];
					--OverlayCount;
					if (!allOverlays)
						return; 
				} else
					++i;
		}
	}
	
	public void DeleteAllOverlays()
	{
		// Only resets the count.
		OverlayCount = 0;
	}
	
	public void SetOnOverlayAnimationEnd(int overlayID, SECore.CSEOverlayEvent newEvent)
	{
		if (overlayID < OverlayCount)
			Overlays[overlayID].onAnimationEnd = newEvent;
	}
	
	public void SetOnOverlayFrameChange(int overlayID, SECore.CSEOverlayEvent newEvent)
	{
		if (overlayID < OverlayCount)
			Overlays[overlayID].onFrameChange = newEvent;
	}
	
	public float GetOverlayAnimationFrame(int overlayID)
	{
		return overlayID < OverlayCount ? Overlays[overlayID].currentFrame : 0;
	}
	
	public void GetOverlayLocation(int overlayID, TPoint location)
	{
		if (overlayID < OverlayCount)
		{
			location.x = Overlays[overlayID].reelID;
			location.y = Overlays[overlayID].symbolID;
		}
	}
	
	public int GetOverlayCount()
	{
		return OverlayCount;
	}

	SymbolOverlay[] Overlays;
	int OverlayCapacity = 0, OverlayCount = 0;

	public boolean IsSymbolPaying(int reelID, int symbolID)
	{
		// True when the visible cell carries a payline mark that pays.
		if (reelID < ReelCount && symbolID < VisibleSymbols)
		{
			int position = (StartSymbols[reelID] + symbolID) % ReelHeight;
			// Dynamic paylines mark a cell with encoded paths, and only paying paths are kept.
			for (int i = 0; i < Reels[reelID][position].validPaylinesCount; ++i)
				if (PaylineCount == 0 || PaylinesInfo[Reels[reelID][position].validPaylines[i]].PayAmount != 0.0f)
					return true;
		}
		return false;
	}

	public void SetPaylineOrder(int paylineID, PaylineOrder order)
	{
		// Takes effect at the next CheckValidPaylines.
		if (paylineID < PaylineCount)
			PaylinesInfo[paylineID].Order = order;
	}
	
	public float GetItemAnimationFrame(int reelID, int symbolID)
	{
		return reelID < ReelCount && symbolID < VisibleSymbols ? Reels[reelID][(StartSymbols[reelID] + symbolID) % ReelHeight].FrameID :
			0;
	}
	
	public float GetBorderSize()
	{
		return BorderSize;
	}
	
	public float GetRemainingSpin(int reelID)
	{
		// Signed pixels still to travel; 0 means the reel is at rest.
		return RemainingSpin[reelID];
	}
	
	public float GetSymbolWidth()
	{
		return SymbolWidth;
	}

	public float GetSymbolHeight()
	{
		return SymbolHeight;
	}

	public float GetBouncebackSpeed()
	{
		return BouncebackSpeed;
	}

	public boolean IsSymbolFullyVisible(int reelID, int symbolID)
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols)
		{
			// Finds the head of the symbol at this row by walking down no further than the bottom
			// visible row; a head below the window means the symbol is not fully visible.
			// Otherwise head row + Size - 1 must be a visible row: with 3 rows, a size-2 symbol
			// with its head in row 1 fits and one with its head in row 2 does not.
			boolean fullyVisible = true;
			int sID = (StartSymbols[reelID] + symbolID) % ReelHeight;
			int sline = symbolID;
			if (!Reels[reelID][sID].ShowIt)
			{
				int baseID = sID;
                while (!Reels[reelID][baseID].ShowIt && sline != 0)
				{
					--sline;
					baseID = (ReelHeight + baseID - 1) % ReelHeight;
				}
                fullyVisible = Reels[reelID][baseID].ShowIt;
			}
			return fullyVisible && SymbolData[Reels[reelID][sID].SymbolID].Size + sline - 1 < VisibleSymbols;
		} else
			return false;
	}

	public int GetSymbolOrigin(int reelID, int symbolID)
	{
		if (reelID < ReelCount)
		{
			// Returns the row of the head cell, walking down from the given row. The result is
			// negative when the head lies below the window, as -1 for a size-2 symbol whose top
			// half is in row 0.
			while (!Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].ShowIt)
				--symbolID;
			return symbolID;
		} else 
			return symbolID;
	}
	
	public boolean IsWildcard(int reelID, int symbolID)
	{
		return reelID < ReelCount && symbolID < ReelHeight ?
				SymbolData[Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].SymbolID].Wildcard :
				false;
	}

	public int GetSymbolCountOnPayline(int symbolID, int paylineID)
	{
		// Counts exact matches on the payline's cells; wilds do not count toward the symbol.
		int output = 0;
		if (symbolID < SymbolCount && paylineID < PaylineCount)
		{
			for (int i = 0; i < ReelCount; ++i)
			{
				int sColl = (Paylines[paylineID][i] - 1) % ReelCount;
				int sLine = VisibleSymbols - (Paylines[paylineID][i] - 1) / ReelCount - 1;
				sLine = (StartSymbols[sColl] + sLine) % ReelHeight;
				if (symbolID == Reels[sColl][sLine].SymbolID)
					++output;
			}
			return output;
		} else
			return output;
	}

	public int GetSymbolMaxShows(int symbolID, int reelID)
	{
		return symbolID < SymbolCount && reelID < ReelCount ? SymbolData[symbolID].maxShows[reelID] : 0; 
	}

	public void SetAnimationSpeed(float value)
	{
		AnimationSpeed = value;
	}
	
	public float GetAnimationSpeed()
	{
		return AnimationSpeed;
	}

	/*
	 * Code for popping symbols
	 */
	public void ExplodeReelItem(int reelID, int symbolID, float delay)
	{
		// Empties one visible cell and lets the cells above in that reel fall into the gap.
		RemoveReelItem(reelID, symbolID);
		CascadeReel(reelID, delay);
	}

	public int ExplodeSymbol(int symbolID, float delay, boolean winningOnly)
	{
		// All matching cells of a reel are emptied before that reel cascades, so one cascade
		// closes every gap, and any removal deletes all overlays. winningOnly keeps the cells that
		// carry a payline mark or whose symbol paid as a scatter.
		int result = 0;
		int i;
		for (i = 0; i < ReelCount; ++i)
		{
			for (int j = 0; j < VisibleSymbols; ++j)
			{
				int sID = (StartSymbols[i] + j) % ReelHeight;
				if (Reels[i][sID].SymbolID == symbolID)
					if (!winningOnly || (Reels[i][sID].validPaylinesCount != 0 || GetSymbolPayInfo(Reels[i][sID].SymbolID) != 0))
					{
						RemoveReelItem(i, j);
						++result;
					}
			}
			CascadeReel(i, delay);
		}
		if (result != 0)
			DeleteAllOverlays();
		return result;
	}

	public int ExplodePayline(int paylineID, float delay, boolean winningOnly)
	{
		int result = 0;
		if (paylineID < (PaylineCount != 0 ? PaylineCount : dynamicPaylineInfo.size()))
		{
			// A dynamic path holds one cell per reel, so each removal cascades its reel at once.
			if (PaylineCount == 0)
			{
				Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
				for (int i = 0; i < payline.size(); ++i)
				{
					int sColl = payline.size() - i - 1;
					int sLine = (payline.get(i) + StartSymbols[sColl]) % ReelHeight;
					if (!winningOnly || (Reels[sColl][sLine].validPaylinesCount != 0 || GetSymbolPayInfo(Reels[sColl][sLine].SymbolID) != 0))
					{
						RemoveReelItem(sColl, payline.get(i));
						++result;
						CascadeReel(sColl, delay);
					}
				}
				return result;
			} else
			{
				// With winningOnly set, a fixed payline removes only the cells marked for it.
				for (int i = 0; i < ReelCount; ++i)
				{
					int sColl = (Paylines[paylineID][i] - 1) % ReelCount;
					int sID = VisibleSymbols - (Paylines[paylineID][i] - 1) / ReelCount - 1;
					int sLine = (StartSymbols[sColl] + sID) % ReelHeight;
					boolean pays = false;
					for (int j = 0; j < Reels[sColl][sLine].validPaylinesCount; ++j)
						if (Reels[sColl][sLine].validPaylines[j] == paylineID)
						{
							pays = true;
							break;	
						}
					if (!winningOnly || pays)
					{
						RemoveReelItem(sColl, sID);
						++result;
						CascadeReel(sColl, delay);
					}
				}
			}
		}
		return result;
	}

	public int ExplodeWinningItems(float delay)
	{
		int result = 0;
		int i;
		for (i = 0; i < ReelCount; ++i)
		{
			for (int j = 0; j < VisibleSymbols; ++j)
			{
				int sID = (StartSymbols[i] + j) % ReelHeight;
				if (Reels[i][sID].validPaylinesCount != 0 || GetSymbolPayInfo(Reels[i][sID].SymbolID) != 0)
				{
					RemoveReelItem(i, j);
					++result;
				}
			}
			CascadeReel(i, delay);
		}
		if (result != 0)
			DeleteAllOverlays();
		return result;
	}

	public int ForEachPaylineItem(int paylineID, SECore.CSEReelItemEvent e, boolean winningOnly)
	{
		// Visits the cells ExplodePayline would remove and calls e with the reel and visible row;
		// the count is returned even when e is null.
		int result = 0;
		if (paylineID < (PaylineCount != 0 ? PaylineCount : dynamicPaylineInfo.size()))
		{
			if (PaylineCount == 0)
			{
				Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(paylineID).ID);
				for (int i = 0; i < payline.size(); ++i)
				{
					int sColl = payline.size() - i - 1;
					int sLine = (payline.get(i) + StartSymbols[sColl]) % ReelHeight;
					if (!winningOnly || (Reels[sColl][sLine].validPaylinesCount != 0 || GetSymbolPayInfo(Reels[sColl][sLine].SymbolID) != 0))
					{
						if (e != null)
							e.Process(sColl, payline.get(i));
						++result;
					}
				}
				return result;
			} else
			{
				for (int i = 0; i < ReelCount; ++i)
				{
					int sColl = (Paylines[paylineID][i] - 1) % ReelCount;
					int sID = VisibleSymbols - (Paylines[paylineID][i] - 1) / ReelCount - 1;
					int sLine = (StartSymbols[sColl] + sID) % ReelHeight;
					boolean pays = false;
					for (int j = 0; j < Reels[sColl][sLine].validPaylinesCount; ++j)
						if (Reels[sColl][sLine].validPaylines[j] == paylineID)
						{
							pays = true;
							break;
						}
					if (!winningOnly || pays)
					{
						if (e != null)
							e.Process(sColl, sID);
						++result;
					}
				}
			}
		}
		return result;
	}

	public int ForEachSymbol(int symbolID, SECore.CSEReelItemEvent e, boolean winningOnly)
	{
		// Visits each visible cell of the symbol, or only the winning ones, calling e with the
		// reel and row and counting them.
		int result = 0;
		for (int i = 0; i < ReelCount; ++i)
			for (int j = 0; j < VisibleSymbols; ++j)
			{
				int sID = (StartSymbols[i] + j) % ReelHeight;
				if (Reels[i][sID].SymbolID == symbolID)
					if (!winningOnly || (Reels[i][sID].validPaylinesCount != 0 || GetSymbolPayInfo(Reels[i][sID].SymbolID) != 0))
					{
						if (e != null)
							e.Process(i, j);
						++result;
					}
			}
		return result;
	}

	public int ForEachWinningItem(SECore.CSEReelItemEvent e)
	{
		// Visits each visible cell with a payline mark or a paying scatter.
		int result = 0;
		for (int i = 0; i < ReelCount; ++i)
			for (int j = 0; j < VisibleSymbols; ++j)
			{
				int sID = (StartSymbols[i] + j) % ReelHeight;
				if (Reels[i][sID].validPaylinesCount != 0 || GetSymbolPayInfo(Reels[i][sID].SymbolID) != 0)
				{
					if (e != null)
						e.Process(i, j);
					++result;
				}
			}
		return result;
	}

	public void RemoveReelItem(int reelID, int symbolID)
	{
		if (reelID < ReelCount && reelID >= 0 && symbolID < VisibleSymbols && symbolID >= 0)
		{
			int position = (StartSymbols[reelID] + symbolID + ReelHeight) % ReelHeight;
			// Clears every slot of a tall symbol starting at the given row; its size is read before
			// the first slot is cleared, and the index wraps around the strip.
			for (int i = 0, size = SymbolData[Reels[reelID][position].SymbolID].Size; i < size; ++i, position = (position + 1) % ReelHeight)
			{
				Reels[reelID][position].SymbolID = -1;
				Reels[reelID][position].ShowIt = false;
				Reels[reelID][position].Animated = false;
				Reels[reelID][position].FrameID = 0;
				Reels[reelID][position].FullBright = true;
			}
		}
	}

	public void CascadeReel(int reelID, float delay)
	{
		if (reelID <= ReelCount)
		{
			// Walks the visible rows from the bottom and counts empty cells in needed. Each filled
			// cell above a gap is queued to fall needed rows and its own cell is emptied. Then
			// needed new symbols are taken from the cells just above the window and queued to fall
			// into the top rows. With row 0 empty of 3: row 1 falls to 0, row 2 to 1, and the cell
			// at row 3 to row 2.
			int needed = 0;
			int symbolID = StartSymbols[reelID];
			int added = 0;
			// The caller's delay becomes pixels, FallSpeed for each SECore.FRAME_DELAY, so it is
			// used up like a distance.
			float fallDelay = FallSpeed * delay / SECore.FRAME_DELAY;
			int i = 0;
			while (i < VisibleSymbols)
			{
				// An empty cell is hidden and has no valid symbol; hidden continuation cells count
				// as filled.
				if (!Reels[reelID][symbolID].ShowIt && (Reels[reelID][symbolID].SymbolID < 0 || Reels[reelID][symbolID].SymbolID >= SymbolCount))
					++needed;
				else
				{
					if (needed != 0)
					{
						FallingSymbol symbol = new FallingSymbol();
						symbol.reelID = reelID;
						symbol.symbolID = (ReelHeight + symbolID - needed) % ReelHeight;
						symbol.reelSymbol = Reels[reelID][symbolID].SymbolID;
						// Items start half a cell apart for each item already queued on this reel
						// plus the reel index, so higher items and later reels start later. With
						// height 240 and FallSpeed 10, the third item on reel 2 waits (2 + 2) *
						// 120 = 480 pixels, 48 ticks, then falls needed * 240 pixels.
						symbol.delay = (added + reelID) * SymbolHeight / 2 + fallDelay;
						symbol.offset = needed * SymbolHeight;
						FallingSymbols.add(symbol);
						++added;
						// The source cell is emptied now, and target cells stay empty until the
						// symbol lands in OnTaskAnimate, so Draw shows only the falling copy.
						Reels[reelID][symbolID].SymbolID = -1;
						Reels[reelID][symbolID].ShowIt = false;
					}
				}
				++i;
				symbolID = (symbolID + 1) % ReelHeight;
			}

			// After the walk, symbolID points at the first row above the window. Those cells
			// supply the new symbols and keep their contents on the strip.
			for (i = 0; i < needed; ++i)
			{
				FallingSymbol symbol = new FallingSymbol();
				symbol.reelID = reelID;
				symbol.symbolID = (ReelHeight + symbolID - needed) % ReelHeight;
				symbol.reelSymbol = Reels[reelID][symbolID].SymbolID;
				symbol.delay = (added + reelID) * SymbolHeight / 2 + fallDelay;
				symbol.offset = needed * SymbolHeight;
				FallingSymbols.add(symbol);
				++added;
				symbolID = (symbolID + 1) % ReelHeight;
			}

			// SpinStarted makes OnTaskAnimate run the end-of-spin steps, including the win check
			// and OnSpinEnd, once every symbol has landed.
			if (added != 0)
				SpinStarted  = true;
		}
	}

	public static class FallingSymbol
	{
		/**
		 * symbolID is the absolute strip index of the target cell; delay and offset are pixels
		 * used up at FallSpeed per tick.
		 */
		int reelID;
		int reelSymbol;
		int symbolID;
		float offset;
		float delay;
	}
	
	/*
	 * Support structures
	 */
	// reel element structure
	public static class ReelElement
	{
		/**
		 * One strip cell: the symbol index (-1 when empty), the animation frame and an optional
		 * override image.
		 */
		int					SymbolID;
		float				FrameID;
		CSEAnimation		Graphic;
		
		/**
		 * Animated, LoopAnimation and AnimationDirection (1 forward, -1 reverse) drive
		 * UpdateAnimations. ShowIt is false for empty cells and for the upper cells of a tall
		 * symbol, and a false FullBright dims the cell.
		 */
		boolean				Animated, LoopAnimation;
		float				AnimationDirection;
		boolean				ShowIt;
		boolean				FullBright;
		/**
		 * Payline marks set by CheckValidPaylines: fixed payline indices, or encoded path codes in
		 * dynamic mode.
		 */
		int[]				validPaylines;
		int					validPaylinesCount, validPaylinesCapacity;

		public void copy(ReelElement e)
		{
			Animated				= e.Animated;
			LoopAnimation			= e.LoopAnimation;
			AnimationDirection		= e.AnimationDirection;
			ShowIt					= e.ShowIt;
			FullBright				= e.FullBright;
			validPaylinesCount		= e.validPaylinesCount;
			validPaylinesCapacity	= e.validPaylinesCapacity;
			// The mark list is cloned so the two cells do not share it.
			validPaylines			= e.validPaylines != null ? e.validPaylines.clone() : null;
			SymbolID				= e.SymbolID;
			FrameID					= e.FrameID;
			Graphic					= e.Graphic;
		}
	};

	public static class SymbolInfo
	{
		/**
		 * Wildcard stands in for other symbols on paylines, Scatter pays by count anywhere and is
		 * skipped on paylines, and SpinAnimated animates the symbol while spinning.
		 */
		boolean Wildcard, Scatter, SpinAnimated;
		/**
		 * Per-reel placement limits used when strips are generated.
		 */
		int[] maxShows;
		int Size;
		/**
		 * Last scatter pay, read by GetSymbolPayInfo and the winning-only helpers.
		 */
		float Pays;
		float AnimationSpeed;
		SECore.CSESymbolEvent paylineCallback;
		SECore.CSESymbolEvent featureCallback;
		SECore.CSEAnimationEvent OnAnimationEnd;
	}
	
	public enum e3DMode
	{
		  Mode_Rounded,
		  Mode_Flat
	};
	
	public enum eSpinState
	{
		/**
		 * Spin covers the requested distance, Bounce the half-cell overshoot, and BounceBack the
		 * return.
		 */
		SpinState_Spin,
		SpinState_Bounce,
		SpinState_BounceBack
	};

	public enum eSpinType
	{
		SpinType_Vertical,
		SpinType_Horizontal
	};
	
	/*
	 * Members for reelset internal use
	 */
	float			MaxBend, MaxSymbolSize, MinSymbolSize;
	/**
	 * Reels[reel][cell]: circular strips of ReelHeight cells each.
	 */
	ReelElement[][] Reels;
	int				SymbolDetail;
	
	/**
	 * Cell size in pixels once the bend and border margins are taken off.
	 */
	float			SymbolHeight, SymbolWidth;
	
	/**
	 * Per reel: signed pixels left to travel, and the shift within a cell applied when painting.
	 */
	float[]			RemainingSpin, Offsets;
	eSpinState[]	SpinStates;
	/**
	 * Per reel: strip index of the bottom visible row.
	 */
	int[]			StartSymbols;
	
	CSEAnimation[]	Symbols;
	int				SymbolCapacity,	SymbolCount;
	SymbolInfo[]	SymbolData;
	float			SpinSpeed, BouncebackSpeed, FallSpeed;

	int				ReelCount, ReelHeight, VisibleSymbols;
	eSpinType		SpinType;
	/**
	 * Set by a spin or cascade and cleared when it finishes, so the end-of-spin steps run once.
	 */
	boolean			SpinStarted;
	CSEAnimation	ReelSeparator, ReelMask, SymbolBackground;
	float			SeparatorSize;
	CSEAnimation	Flasher;
	boolean			mouseDown;
	/**
	 * Largest symbol size in cells; drawing and animation start this many rows below the window.
	 */
	int				MaxSize;
	float			BorderSize;
	float			AnimationSpeed;
	
	/*
	 * Constants
	 */
	public static float	FLASH_SPEED = 0.053f;
	/**
	 * Brightness factor for dimmed cells; FLASH_SPEED above is the flasher's step per tick.
	 */
	public static float	LO_BRIGHT = 0.7f;
}
