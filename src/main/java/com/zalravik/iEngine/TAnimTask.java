/*
 * Task that calls its owner window's OnTaskAnimate whenever mDelay time units have passed on its
 * clock. The clock is either shared or created and owned by the task. Ready compares elapsed clock
 * time to the delay, and DoTask returns false to end the task.
 */
package com.zalravik.iEngine;

public class TAnimTask
extends TTask
{
	public TWindow Owner;
	
	@Override
	public boolean DoTask()
	{
		if ( Owner == null ) return false;
		
		long now = mClock.GetTime();
		if ( mForceFrequency )
		{	// Run animation at constant rate (power hungry!).
			// Catches up missed frames: with mTime 0, delay 10 and now 35, it animates at 0, 10,
			// 20 and 30, leaving mTime at 40.
			while ( mTime < now )
			{
				if ( !Owner.IsEnabled() )
					return false;
				if ( Owner.OnTaskAnimate() == false )
					return false;
				mTime += mDelay;
			}
		}
		else
		{	// Run animation once per update.
			if ( Owner.OnTaskAnimate() == false ) return false;
			mTime += mDelay;
		}
		
		if ( !mRepeat ) return false;
		
		// Rebasing to now drops any remaining lag, so the next run waits a full delay.
		if ( mReset ) mTime = now;  // Reset the time base.
		
		return true;
	}
	
	@Override
	public boolean Ready(ETaskContext context)
	{
		return mClock.GetTime() - mTime >= mDelay;
	}
	
	@Override
	public void Skip(long delay)
	{
		// Moves the next ready time later by delay.
		mTime += delay;
	}
	
	public TAnimTask(TClock clock)
	{
		if ( clock != null )
		{
			mClock = clock;
			mOwnsClock = false;
		}
		else
		{
			mClock = new TClock();
			mOwnsClock = true;
			mClock.Start();
		}
		
		mTime = mClock.GetTime();
		Owner = null;
	}
	
	public void SetDelay(long delay)
	{
		// Defaults are: repeat, reset the time base after each run, and one animation per update.
		SetDelay(delay,true,true,false);
	}
	      
	public void SetDelay(long delay, boolean auto_repeat, boolean reset_time, boolean force_frequency)
	{
		mDelay = delay;
		mRepeat = auto_repeat;
		mReset = reset_time;
		mForceFrequency = force_frequency;
		      
		mTime = mClock.GetTime();
	}
	
	public void Pause()
	{
		// Pausing a shared clock pauses every task that uses it.
		mClock.Pause();
	}
	
	public void SetClock(TClock clock)
	{
		// An owned clock is dropped; a null argument gets a new started clock owned by this task.
		if (mOwnsClock)
		{
		    mClock = null;
		    mOwnsClock = false;
		}
		
		mClock = clock;
		if ( mClock == null )
		{
		    mClock = new TClock();
		    mOwnsClock = true;
		    mClock.Start();
		}
		mTime = mClock.GetTime();
	}
	
	public TClock GetClock()
	{
		return mClock;
	}
	
	private TClock 		mClock;
	private boolean 	mOwnsClock;
	private long 		mDelay;
	private long 		mTime;
	private boolean 	mRepeat;
	private boolean 	mReset; 
	private boolean 	mForceFrequency;

}
