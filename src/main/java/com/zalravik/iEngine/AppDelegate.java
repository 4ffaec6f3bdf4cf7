/*
 * Base activity for an engine game that sets up a full-screen window holding the engine's AppView
 * and runs a license check. It forwards lifecycle and back-key events to optional static hooks, to
 * the view's timer and to the sound manager. Subclasses supply Main, which AppView calls with the
 * platform once the engine is initialised. The license callback may stop the view and pause
 * sounds, then shows one of three dialogs by id that onCreateDialog builds; the retry dialog calls
 * doLicenseCheck again. The last created instance is kept in a static field for GetInstance.
 */
package com.zalravik.iEngine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.Policy;
import com.android.vending.licensing.ServerManagedPolicy;

public abstract class AppDelegate extends Activity 
{
	private static String LogPrefix = "iEngine App";
	/**
	 * Logging is off until EnableOutput is called, so LogMessage and LogError print nothing by
	 * default.
	 */
	private static boolean enableOutput = false;
	
    private AppView 					view;
    // Main loop for application
    public abstract void Main(TPlatform platform);

    /*
     * Begin On Destroy Event
     */
    
    private static Runnable callOnDestroy = null;
    
    /**
     * Hook run at the start of onDestroy, before the license checker is shut down and the process
     * is killed.
     */
    public static void SetOnDestroyEvent(Runnable event)
    {
    	callOnDestroy = event;
    }
    
    /**
     * On Pause 
     */
    
    private static Runnable callOnPause = null;
    
    /**
     * Hook run at the end of onPause, after the view's timer is stopped and all sounds are paused.
     */
    public static void SetOnPauseEvent(Runnable event)
    {
    	callOnPause = event;
    }
    
    /**
     * On Back Key
     */
    private static Runnable callOnBack = null;
    
    /**
     * While this hook is set, the back key runs it and is reported as handled.
     */
    public static void SetOnBackKeyEvent(Runnable event)
    {
    	callOnBack = event;
    }
   
    // Instance Handle
    
    private static AppDelegate mInstance = null;
    
    public AppDelegate()
    {
    	super();
    }
    
    // License checking
    // Salt for the license obfuscator (placeholder; use your own random bytes)
    private static final byte[] SALT = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * Both limits are in minutes: 24 * 60 = 1440 minutes between server checks once activated.
     */
    private static final long CALL_HOME_LIMIT = 24 * 60; // hours * minutes 
    /**
     * 3 * 60 = 180 minutes after the first check, during which a failed check of a
     * not-yet-activated copy shows nothing.
     */
    private static final long GRACE_PERIOD = 3 * 60; // grace period in minutes for temporary download
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    private LicenseCheckerCallback.ApplicationErrorCode mErrorCode;
    protected Handler mHandler;
    private ServerManagedPolicy mPolicy;

    private class CheckLicense implements LicenseCheckerCallback
    {
        public void allow() 
        {
        	Log.v("iEngine App","application licensed");
        }

        public void dontAllow()
        {
            // A definite NOT_LICENSED answer halts the game. The view and sound calls are posted
            // through mHandler so they run on the thread that created it in onCreate, not on the
            // thread delivering this callback.
            if (mPolicy.getLastResponse() == Policy.LicenseResponse.NOT_LICENSED)
            {
            	mHandler.post(new Runnable() {
                    public void run() {
                    	view.stopAnimation();
                    	TSoundManager.GetInstance().PauseAllSounds(-1);
                    }
                });
            	
            	// Should not show dialog if app is exiting because of something else.
            	if (!isFinishing())
            	{
            		showDialog(0);
            	}
            }
            else
            {
            	// Not yet activated: offer a retry once the grace period since
            	// the first check has passed.
            	
            	if (mPolicy.getActivated() == 0)
            	{
            		long first = mPolicy.getFirstCall();
            		long now   = System.currentTimeMillis();
            		
            		// Minutes since the first check. For example, a first call 100 minutes ago
            		// gives 100, which is within 180, so nothing is shown; at 200 minutes the
            		// retry dialog appears.
            		if ( ((now - first) / 1000 / 60) <= GRACE_PERIOD)
            			return;	// still within the grace period

            		showDialog(2); // retry
            	}
            }
        }

        /**
         * Stores the code for onCreateDialog, which formats it into the message of dialog 1.
         */
        public void applicationError(ApplicationErrorCode errorCode) 
        {
            // The license checker library reported a usage error.
            mErrorCode = errorCode;
            showDialog(1);
        }
    }
    
    /**
     * Contacts the server whenever the policy reports no activation. Otherwise it contacts it only
     * when more than CALL_HOME_LIMIT minutes have passed since the last call. Each answer comes
     * back through CheckLicense.
     */
    public void doLicenseCheck()
    {
    	if (mPolicy.getActivated() == 0)
    	{
    		mChecker.checkAccess(mLicenseCheckerCallback);
    	}
    	else
    	{
    		// Ping the server again for license check only if it's been more than 24 hours
    		if (((System.currentTimeMillis() - mPolicy.getLastCall()) / 1000 / 60) > CALL_HOME_LIMIT)
    			mChecker.checkAccess(mLicenseCheckerCallback);
    	}
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide the window title.
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.main);
        
        // Created here, on the thread running onCreate, so dontAllow can post work back to it; the
        // handler and the policy must both exist before doLicenseCheck runs at the end.
        mHandler = new Handler();
        
        // Construct the LicenseCheckerCallback. The library calls this when done.
        String deviceId = android.provider.Settings.Secure.getString(getContentResolver(), 
    			android.provider.Settings.Secure.ANDROID_ID);
        mLicenseCheckerCallback = new CheckLicense();
        
        // Construct the ServerManagePolicy using a deviceID for the obfuscator.
        mPolicy = new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId));

        mChecker = new LicenseChecker(this, mPolicy, BASE64_PUBLIC_KEY);
        
        view = (AppView) findViewById(R.id.view);
        // Publishes the view so the timer tasks and AppView.GetInstance can reach it.
        AppView.instance = view;
        TPlatform.GetInstance();
        
        if ( savedInstanceState == null ) LogMessage("AppDelegate created");
        
        mInstance = this;
        doLicenseCheck();
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	// Ids match the showDialog calls in CheckLicense: 0 is unlicensed, 1 is an application
    	// error, 2 is retry; any other id gives null.
    	switch(id)
    	{
	    case 0:	// No license!
	    	// The buy button opens the store page for this package; the quit button finishes the
	    	// activity.
	    	return new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title)
	    			.setMessage(R.string.unlicensed_dialog_body)
	    			.setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {		
	    				public void onClick(DialogInterface dialog, int which) 
	    				{
	    					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + getPackageName()));
	    					startActivity(marketIntent);
	    				}
	    			})
	    			.setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {		
	    				public void onClick(DialogInterface dialog, int which) { finish(); }
	    			}).create();
		case 1: // Application Error
			return new AlertDialog.Builder(this).setTitle(R.string.error_dialog_title)
					.setMessage(String.format(getString(R.string.application_error),mErrorCode))
					.setNeutralButton(R.string.quit_button, new DialogInterface.OnClickListener() {		
						public void onClick(DialogInterface dialog, int which) { finish(); }
			         }).create();
		case 2: // Retry Dialog
	    	return new AlertDialog.Builder(this).setTitle(R.string.retry_dialog_title)
	    			.setMessage(R.string.retry_dialog_message)
	    			.setPositiveButton(R.string.retry_button, new DialogInterface.OnClickListener() {		
	    				public void onClick(DialogInterface dialog, int which) { doLicenseCheck(); }
	    			})
	    			.setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {		
	    				public void onClick(DialogInterface dialog, int which) { finish(); }
	    			}).create();
    	}
    	
		return null; // Invalid Parameter
    }
    

	@Override
	public void onDestroy()
	{
		if (callOnDestroy != null)
			callOnDestroy.run();
		LogMessage("onDestroy");
        // LVL Check
        mChecker.onDestroy();
		// After the superclass teardown the whole process is killed, so static state such as
		// hooks, the instance and sound settings starts fresh on the next launch.
		super.onDestroy();
		
		// trash everything
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent)
	{
		LogMessage("key pressed "+iKeyCode);
		
		boolean handled = false;
		
		// Only the back key with a hook set is consumed; every other key returns false without
		// calling the superclass.
		if (iKeyCode == KeyEvent.KEYCODE_BACK
		&& 	callOnBack != null)
		{
			callOnBack.run();
			handled = true;
		}
		
		return handled;
		
	} // end of onkeyDown().
		
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		LogMessage("onStart"); 
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		LogMessage("onStop");
		// Stopping only pauses all sound types (-1), as pausing does, so that onResume resumes them
		// and the music that the game tracks by name stays playable.
		TSoundManager.GetInstance().PauseAllSounds(-1);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		LogMessage("onResume");
		// Restarts the timer stopped in onPause and resumes sounds of every type (-1).
		view.startAnimation();
		TSoundManager.GetInstance().ResumeAllSounds(-1);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		LogMessage("onPause");
        // app went away.
        view.stopAnimation();
        // -1 selects all sound types; the pause hook runs last, after the engine is halted.
        TSoundManager.GetInstance().PauseAllSounds(-1);
		if (callOnPause != null)
			callOnPause.run();
	}
	
	
	public static void SetLogPrefix(String _prefix)
	{
		LogPrefix = _prefix;
	}
	
	public static void EnableOutput()
	{
		enableOutput = true;
	}
	public static void DisableOutput()
	{
		enableOutput = false;
	}
	
	public static void LogMessage(String msg)
	{
		if (enableOutput)
			Log.v(LogPrefix,msg);
	}
	public static void LogError(String msg)
	{
		if (enableOutput)
			Log.e(LogPrefix,msg);	
	}
	
	/**
	 * Null until onCreate has run.
	 */
	public static AppDelegate GetInstance()
	{
		return mInstance;
	}
}
