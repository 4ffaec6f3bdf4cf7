/*
 * Opens files from the Android asset folder, putting a shared prefix in front of every name. The
 * AssetManager is fetched lazily from the AppView context by whichever method runs first.
 */
package com.zalravik.iEngine;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class TFile {
	/**
	 * Prepended directly to every file name with no separator added, so a folder prefix must end
	 * with its own slash.
	 */
	private static String filePrefix = "";
	private static AssetManager assets = null;
	
	public static void SetPrefix(String value) {
		filePrefix = value;
		if (assets == null) {
			assets = AppView.GetInstance().getContext().getAssets();
		}
	}
	
	public static InputStream GetInputStream(String filename) {
		if (assets == null) {
			assets = AppView.GetInstance().getContext().getAssets();
		}
		InputStream result = null;
		try {
			// The prefix is applied here, but the error message below reports only the bare file
			// name.
			result = assets.open(filePrefix + filename);
		}
		catch (IOException e) {
			// On failure the error is logged and null is returned, so callers must check the
			// result for null.
			AppDelegate.LogError("Couldn't open file " + filename + 
					" in assets folder");
		}
		return result;
	}
	
	public static AssetFileDescriptor GetAFD(String filename) {
		if (assets == null) {
			assets = AppView.GetInstance().getContext().getAssets();
		}
		AssetFileDescriptor result = null;
		try {
			result = assets.openFd(filePrefix + filename);
		}
		catch (IOException e) {
			AppDelegate.LogError("Couldn't open file " + filename + 
					" in assets folder");
		}
		return result;
	}
}
