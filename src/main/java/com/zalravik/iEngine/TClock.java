package com.zalravik.iEngine;

/**
 * Stopwatch over TPlatform.Timer, measured from Reset and minus the start offset and pause time.
 */
public class TClock
{
	private boolean		mbPaused = false;
	private boolean		mbInit = false;
	private long		muBaseTime = 0;		// Timer value when the clock was initialized
	private long		muStartTime = 0;	// Time when the clock was started, starts at zero
	private long		muPauseAccum = 0;	// Duration of current pause
	private long		muPauseStartTime = 0;	// Timer value when the clock started pausing
	
	public TClock()
	{
	}
	
	/**
	 * The first call resets the clock; later calls set the start offset to the time elapsed since
	 * muBaseTime and clear the pause state.
	 */
	public void Start()
	{
		long uCurrTime = 0;	
		
		if (mbInit == false)
		{
			// First Call so initialize clock
			Reset();
		}
		else
		{
			// Get Current Time
			uCurrTime = TPlatform.GetInstance().Timer();
			
			// Update StartTime by duration since last time clock ran
			muStartTime = uCurrTime - (muBaseTime);
			
			// Reset paused states
			muPauseAccum = 0;
			mbPaused = false;
		}
	}
	
	public boolean Pause()
	{
		long uCurrTime = 0;
		
		if (mbPaused)
		{
			return true;
		}
		else
		{
			// Get Current Time
			uCurrTime = TPlatform.GetInstance().Timer();
			
			// Reset Pause Time
			muPauseStartTime = uCurrTime;
			muPauseAccum = 0;
			mbPaused = true;
					
			return false;
		}
	}
	
	public void Reset()
	{
		long uCurrTime = 0;
		
		// Get Current Time
		uCurrTime = TPlatform.GetInstance().Timer();
		
		// Reset Timers
		mbPaused = false;
		mbInit = true;
		muBaseTime = uCurrTime;
		muStartTime = 0;
		muPauseAccum = 0;
		muPauseStartTime = 0;
	}
	
	/**
	 * Example: base 1000, start 0, no pause, and timer 1500 give 500.
	 */
	public long GetTime()
	{
		long uCurrTime = 0;
		
		// Get Current Time
		uCurrTime = TPlatform.GetInstance().Timer();
		
		if (mbPaused)
			muPauseAccum = uCurrTime - muPauseStartTime;
		
		// Calculate Difference
		return uCurrTime - muBaseTime - muStartTime - muPauseAccum;
	}
	
	/**
	 * This shifts the base so that GetTime returns t immediately afterward.
	 */
	public void SetTime(long t)
	{
		muBaseTime += GetTime() - t;
	}
}
