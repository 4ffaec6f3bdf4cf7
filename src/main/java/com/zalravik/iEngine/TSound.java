/*
 * Wraps an Android MediaPlayer loaded from an asset. Get prepares the player synchronously and
 * installs a completion listener. Play registers the sound with TSoundManager, and Kill stops,
 * releases and unregisters it. After Kill, every method is a no-op because player is null.
 */
package com.zalravik.iEngine;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class TSound
{
	private static class DefaultCompletionListener implements MediaPlayer.OnCompletionListener
	{
		private TSound owner;
		public TSound nextSound;
		public MediaPlayer.OnCompletionListener onCompletionEvent;
		
		private DefaultCompletionListener (TSound aOwner)
		{
			nextSound = null;
			onCompletionEvent = null;
			owner = aOwner;
		}


		/**
		 * The owner is killed before the callback runs, so the callback receives a released
		 * player, and only then does the chained sound start.
		 */
		@Override
		public void onCompletion(MediaPlayer player) 
		{
			AppDelegate.LogMessage("Sound completed");
			if (owner != null)
			{
				owner.Kill();
			}
			if (onCompletionEvent != null)
			{
				onCompletionEvent.onCompletion(player);
			}
			if (nextSound != null)
			{
				nextSound.Play(false);
			}
		}
	}
	
	MediaPlayer player;
	private DefaultCompletionListener listener; 
	int type;
	
	public TSound()
	{
		player = null;
		type = -1;
	}

	
	/**
	 * If any step throws, for example on a missing asset, the player is released and null is
	 * returned; type stays -1 only until success.
	 */
	public static TSound Get(String url, int soundType)
	{
		TSound sound = new TSound();
		sound.player = new MediaPlayer();
		try
		{
			
			AssetFileDescriptor asset = TFile.GetAFD(url);
			sound.player.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
			asset.close();
			sound.player.prepare();
			sound.listener = new DefaultCompletionListener(sound);
			sound.player.setOnCompletionListener(sound.listener);
		}
		catch(Exception e)
		{
			sound.player.release();
			sound.player=null;
			AppDelegate.LogError("get failed");
			return null;
		}
		sound.type = soundType;
		return sound;
	}
	
	public void Play(boolean looping)
	{
		// Only a sound that is not already playing starts; the looping mode is set on each start,
		// and registering again is ignored by the manager.
		if (player != null  &&  !player.isPlaying())
		{
				player.setLooping(looping);
				player.start();
				TSoundManager.GetInstance().RegisterStream(this);
		}
	}
	
	
	public void Pause(boolean pause)
	{
		if (player != null)
		{
			if (pause  &&  player.isPlaying())
			{
				AppDelegate.LogMessage("Pause sound");
				player.pause();
			}
			// Resuming calls start even when the sound is already playing.
			if (!pause)
			{
				AppDelegate.LogMessage("Resume sound");
				player.start();
			}
		}
	}
	
	
	public void Kill()
	{
		if (player != null)
		{
			AppDelegate.LogMessage("Kill sound");
			if (player.isPlaying())
			{	player.stop();
			}
			player.release();
			player = null;
			TSoundManager.GetInstance().UnregisterSoundStream(this);
		}
	}
		
	
	public boolean IsPlaying()
	{
		// a killed or completed sound has no player and is not playing
		return player != null && player.isPlaying();
	}
	
	
	public void SetPosition(float time)
	{
		if (player != null)
		{
			// Converts seconds to milliseconds: 1.5 becomes 1500.
			player.seekTo((int)(1000*time));
		}
	}
	
	
	public void SetVolume(float volume)
	{
		if (player != null)
		{
			player.setVolume(volume, volume);
		}
	}
	
	
	public void SetCompleteAction(MediaPlayer.OnCompletionListener  pCallback, TSound playNext) 
	{
		// Works only before Kill, and relies on the listener that Get installs.
		if (player != null)
		{
			listener.onCompletionEvent = pCallback;
			listener.nextSound = playNext;
		}
	}
}
