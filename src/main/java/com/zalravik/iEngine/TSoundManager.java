/*
 * Tracks registered sounds so they can be killed, paused, resumed or re-volumed in bulk by integer
 * type, where -1 selects every sound. Sounds add themselves on Play and remove themselves on Kill.
 */
package com.zalravik.iEngine;

import java.util.Iterator;
import java.util.Vector;

public class TSoundManager
{
	private static TSoundManager instance = null;
	private static Vector<TSound> managedSounds;
	private static boolean canUnregister = true;

	
	private TSoundManager() 
	{
		managedSounds = new Vector<TSound>();
	}

	
	public static TSoundManager GetInstance()
	{
		if (instance == null)
		{
			instance = new TSoundManager();
		}
		return instance;
	}

	
	public void KillAllSounds(int type)
	{
		// Turning off canUnregister stops each sound's Kill from removing itself from the vector
		// while this loop removes entries by index.
		canUnregister = false;
		// The index advances only when nothing was removed, because remove shifts the next sound
		// into slot i.
		for (int i = 0 ; i < managedSounds.size() ;)
		{
			TSound it = managedSounds.get(i);
			if(it.type == type || type == -1)
			{
				managedSounds.remove(i);
				it.Kill();
			}
			else
				i++;
		}
		canUnregister = true;
	}

	
	public void PauseAllSounds(int type)
	{
		Iterator<TSound> i = managedSounds.iterator();

		while (i.hasNext()) 
		{
			TSound it = i.next();
			if(it.type == type || type == -1)
			{
				it.Pause(true);
			}
		}
	}

	
	public void ResumeAllSounds(int type)
	{
		Iterator<TSound> i = managedSounds.iterator();

		while (i.hasNext()) 
		{
			TSound it = i.next();
			if(it.type == type || type == -1)
			{
				it.Pause(false);
			}
		}
	}

	public void SetTypeVolume(int type, float volume)
	{
		Iterator<TSound> i = managedSounds.iterator();

		while (i.hasNext()) 
		{
			TSound it = i.next();
			if(it.type == type || type == -1)
			{
				it.SetVolume(volume);
			}
		}
	}


	public void RegisterStream(TSound stream)
	{
		// The contains check keeps a replayed sound from being listed twice.
		if (!managedSounds.contains(stream))
		{
			managedSounds.add(stream);
		}
	}
	
	
	public void UnregisterSoundStream(TSound stream)
	{
		if (canUnregister  &&  managedSounds.contains(stream))
		{
			managedSounds.remove(stream);
		}
	}
}
