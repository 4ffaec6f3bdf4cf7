/*
 * Plays sound effects and looping music through TSound, applying volume and on/off settings kept
 * in static fields shared by every caller. Effects use sound type 0 and music type 1. These are
 * the same type indices passed to the platform sound manager when stopping all sounds of a type or
 * setting a type's volume. Music started by PlayMusic is remembered per track name through weak
 * references, so a repeat request can return the running instance and StopMusic can kill it.
 */
package com.zalravik.SpinEngine;

import android.media.MediaPlayer;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TSound;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SESound
{	
	/**
	 * Completion listener that first runs the optional event and then, if a follow-up name was
	 * set, starts that name as a sound effect, so effects can be chained one after another.
	 */
	public static class CSESoundCallback implements MediaPlayer.OnCompletionListener
	{
		private SECore.CSEEvent onComplete = null;
		private String NextSound = null;
		
		public void SetOnComplete(SECore.CSEEvent _event) { onComplete = _event; }
		public void SetNextSound(String sound) { NextSound = sound; }
		
		@Override
		public void onCompletion(MediaPlayer mp) 
		{
			if (onComplete != null)
				onComplete.Process();
			
			if (NextSound != null)
			{
				SESound.PlaySoundFX(NextSound);
			}
		}
	}
	
	// Tracks every music instance started via PlayMusic(), keyed by track name.
	private static HashMap<String, Vector<WeakReference<TSound>>> musicInstances = 
		new HashMap<String, Vector<WeakReference<TSound>>>();
	
	private static float mSoundVolume = 1.0f;
	private static float mMusicVolume = 1.0f;
	private static boolean mEnableSounds = true;
	private static boolean mEnableMusic = true;
			
	public static TSound PlaySoundFX(String name)
	{
		return PlaySoundFX(name, false, null);

	} // end of PlaySoundFX().
	
	/**
	 * Returns null without playing when effects are disabled, the name is null, or TSound.Get
	 * finds nothing. The volume is set before Play so the sound starts at the current effect
	 * level, and the callback is attached after playback starts.
	 */
	public static TSound PlaySoundFX(String name, boolean bLoop, CSESoundCallback call_back)
	{
		TSound result = null;
		
		if (!mEnableSounds)
			return result;
		
		if (name == null)
			return result;
		
		result = TSound.Get(name, 0);
		if (result != null)
		{
			result.SetVolume(mSoundVolume);
			result.Play(bLoop);
			result.SetCompleteAction(call_back, null);
		}
		
		return result;
	
	} // end of PlaySoundFX(String).
	
	public static TSound PlayMusic(String name)
	{
		return PlayMusic(name, false);
		
	} // end of PlayMusic(String).
	
	public static TSound PlayMusic(String name, boolean bAllowMultiInst)
	{
		TSound result = null;
		
		if (!mEnableMusic)
			return result;
		
		if (name == null)
			return result;
		
		Vector<WeakReference<TSound>> instances;

		// An empty list is registered for a new name even if the sound then fails to load, so the
		// next call still sees size 0 and tries again.
		if (musicInstances.containsKey(name))
		{
			instances = musicInstances.get(name);
		}
		else
		{
			instances = new Vector<WeakReference<TSound>>();
			musicInstances.put(name, instances);
		}
		
		if (bAllowMultiInst
		||	instances.size() == 0)
		{
			// Music is sound type 1 and always loops.
			result = TSound.Get(name, 1);
			if (result != null)
			{
				result.SetVolume(mMusicVolume);
				result.Play(true);

				// Keep track so StopMusic() can kill it later.
				instances.add(new WeakReference<TSound>(result));
			}
		}
		else
		{
			// With an instance already tracked and multiple instances not allowed, the first
			// tracked one is returned instead of starting another; its weak reference yields null
			// once that sound has been garbage collected.
			result = instances.get(0).get();
		}
		
		return result;
		
	} // end of PlayMusic(String, bool).
	
	public static void EnableSounds(boolean b)
	{
		mEnableSounds = b;
		
		// Turning effects back on restarts nothing; only later PlaySoundFX calls play.
		if (!b)
			StopAllSounds();
			
	} // end of EnableSounds().
	
	public static void EnableMusic(boolean b)
	{
		mEnableMusic = b;
		
		if (!b)
			StopAllMusic();
	
	} // end of EnableMusic().
	
	public static void StopAllSounds()
	{
		TPlatform.GetInstance().GetSoundManager().KillAllSounds(0);
	}
	
	public static void StopAllMusic()
	{
		TPlatform.GetInstance().GetSoundManager().KillAllSounds(1);
		
		// Clearing the map lets the next PlayMusic for any name start a fresh instance.
		musicInstances.clear();
	}
	
	public static void SetSoundVolume(float fLevel) 
	{	
		// Level is given in percent.
		mSoundVolume = fLevel / 100.0f;
		// For example 50 becomes 0.5; the level is stored for effects started later and also
		// passed to the sound manager for type 0.
		TPlatform.GetInstance().GetSoundManager().SetTypeVolume(0, mSoundVolume);
		
	} // end of SetSoundVolume().
	
	public static void SetMusicVolume(float fLevel)
	{
		// Level is given in percent.
		mMusicVolume = fLevel / 100.0f;
		// For example 25 becomes 0.25, stored for later PlayMusic calls and passed to the sound
		// manager for type 1.
		TPlatform.GetInstance().GetSoundManager().SetTypeVolume(1, mMusicVolume);
		
	} // end of SetMusicVolume().
	
	public static void StopMusic(String sMusicName)
	{
		if (musicInstances.containsKey(sMusicName))
		{
			Vector<WeakReference<TSound>> instances = musicInstances.get(sMusicName);
			
			Iterator<WeakReference<TSound>> iter = instances.iterator();
			
			while (iter.hasNext())
			{
				TSound sound = iter.next().get();
				if (sound != null)
					sound.Kill();
			}
			
			// Removing the key means a later PlayMusic with this name starts a new instance.
			musicInstances.remove(sMusicName);

		} // end if instances are in the map.

	} // end of StopMusic().

} // end of SESound.
