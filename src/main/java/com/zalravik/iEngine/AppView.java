/*
 * OpenGL view that drives the engine from java.util.Timer threads. Before startup its timer runs
 * InitTask every 16 ms. Once app_initialized is 1, initTasks moves it to 2 and initApp switches to
 * on-demand rendering, runs the activity's Main, and restarts the timer with UpdateTask every 33
 * ms to request frames. Touch input is turned into TEvent objects for the platform queue.
 */
package com.zalravik.iEngine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL11;

public class AppView extends GLSurfaceView
{
	/**
	 * initTasks acts only when this is 1, and startAnimation schedules the frame task only when it
	 * is 2.
	 */
	static public int 	app_initialized = 0;
	
	public class InitTask extends TimerTask
	{
		@Override
		public void run()
		{
			if (AppView.instance != null)
			{
				AppView.instance.initTasks();
			}
		}		
	}
	
	public class UpdateTask extends TimerTask
	{
		@Override
		public void run()
		{
			if (AppView.instance != null)
			{
				AppView.instance.requestRender();
			}
		}
	}
		
	public AppView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		AppView.instance = this;
		
		AppDelegate.LogMessage("AppView Created");
		
		setRenderer(TRenderer.GetInstance());
        
        AppView.appGL = null;
        AppView.instance = null;
	}
	
	private Timer engineTimer = null;
	
	public static GL11 				appGL;
	
	static AppView		instance;
	
	static public AppView GetInstance()
	{
		return instance;
	}
	
	public void initTasks()
	{		
		if (AppView.app_initialized == 1)
		{
			// Set before initApp so later init ticks do nothing, even while Main is still running.
			AppView.app_initialized = 2;
			
			initApp();
		}
	}
	
	public void stopApplication() 
	{
		stopAnimation();
		TPlatform.GetInstance().Exit(0);
	}
	
	/**
	 * Runs on the timer thread. Cancelling that timer stops further init ticks, and startAnimation
	 * then creates a new timer now that the state is 2.
	 */
	public void initApp()
	{
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		stopAnimation();
		
		((AppDelegate) getContext()).Main(TPlatform.GetInstance());
		
		startAnimation();
	}
	
	public void startAnimation() 
	{ 
		if (app_initialized == 2) 
		{ 
			engineTimer = new Timer();
			// A 33 ms period gives about 30 render requests per second.
			engineTimer.scheduleAtFixedRate(new UpdateTask(), 0, 33);
		}
		else
		{
			engineTimer = new Timer();
			engineTimer.scheduleAtFixedRate(new InitTask(),0,16);
		}
	}
	
	public void stopAnimation()
	{
		if (engineTimer != null)
		{
			engineTimer.cancel();
			engineTimer = null;
		}
	}

	public void forceUpdate()
	{
		if (TRenderer.GetInstance().isDirty())
		{
			TRenderer.GetInstance().updateScreen();
		}
		else
		{
			// When nothing is pending, marks the screen dirty, asks for a frame and spins until
			// isDirty returns false, so the caller returns only after the renderer has handled it.
			TRenderer.GetInstance().invalidateScreen();
			requestRender();
			while (TRenderer.GetInstance().isDirty());
		}
	}

	public void forceEventProcess()
	{
		if (TRenderer.GetInstance().isDirty())
		{
			TRenderer.GetInstance().updateEvents();
		}
		else
		{
			TRenderer.GetInstance().invalidateScreen();
			// Same wait as forceUpdate, but with redraw cleared first; updateEvents handles the
			// already-dirty case.
			TRenderer.redraw = false;
			requestRender();
			while (TRenderer.GetInstance().isDirty());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		TEvent e = new TEvent();
		
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				 e.mType = TEvent.EEventCode.kMouseDown;
				break;
			case MotionEvent.ACTION_UP:
				e.mType = TEvent.EEventCode.kMouseUp;
				break;
			case MotionEvent.ACTION_MOVE:
				e.mType = TEvent.EEventCode.kMouseMove;
				break;
			// Other actions leave mType at TEvent's default.
			default:
				break;
		}
		
		if (TRenderer.GetInstance().GetFlipped())
		{
			e.mPoint.x = (int)event.getRawX();
			e.mPoint.y = (int)event.getRawY();
		}
		else // rotate the coordinates
		{
			// Rotated case: with a window height of 480, raw (100, 300) becomes (300, 380).
			e.mPoint.x = (int)event.getRawY();
			e.mPoint.y = (int)(TRenderer.GetInstance().GetWindowHeight() - event.getRawX());
		}
		
		TPlatform.GetInstance().AddEvent(e);
		
		// Sleeps 100 ms after each queued event.
		try
		{
			// give the engine time to process the event before continuing
			Thread.sleep(100);
		}
		catch (Exception ex) {}
		
		return true;
	}
}
