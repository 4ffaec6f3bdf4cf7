/*
 * Renders through OpenGL ES 1.1 for a GLSurfaceView, keeping all renderer state in statics and
 * issuing every GL call through the shared AppView.appGL handle. On the GL thread,
 * onSurfaceCreated sets fixed GL state and onSurfaceChanged stores the window size in landscape
 * order. Each frame, onDrawFrame drains the queued Runnables and, when redraw is set, animates and
 * draws the platform. Drawing code runs between BeginDraw and EndDraw inside a Begin2d/End2d or
 * Begin3d/End3d pair, since DrawIndexedVertices logs an error and draws nothing outside one. The
 * Flipped flag chooses between a direct and a rotated mapping for viewport, scissor, projection
 * and modelview.
 */
package com.zalravik.iEngine;

import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class TRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Returns false and logs the caller's name until onSurfaceCreated has received a GL11 context.
	 */
	public static boolean Check(String caller)
	{
		if (!initialized)
		{
			AppDelegate.LogError("TRenderer not initialized, called by "+caller);
			return false;
		}
		return true;
	}

	public static enum EDrawType
    {
		kDrawPoints,
		kDrawLines,
		kDrawLineStrip,
		kDrawTriangles,
		kDrawTriStrip,
		kDrawTriFan
    };
	
	public static enum ETextureMapMode
	{
		kMapClamp,
		kMapWrap,
		kMapMirror
	};
	
	public static enum EBlendMode
	{
		kBlendNormal,
		kBlendOpaque,
		kBlendAdditiveAlpha,
		kBlendINVALID
	};
	
	public static enum EFilteringMode
	{
		kFilterPoint,
		kFilterLinear
	};
	
	public static enum ECullMode
	{
		kCullNode,
		kCullCW,
		kCullCCW
	};

	private static TRenderer instance = null;
	/**
	 * Width always holds the larger side (see onSurfaceChanged). Both are volatile so that
	 * GetWindowWidth and GetWindowHeight, spinning on another thread, see the GL thread's write.
	 */
	private static volatile int windowWidth = 0;
	private static volatile int windowHeight = 0;
	private static boolean initialized = false;
	private static boolean in2D = false;
	private static boolean in3D = false;
	/**
	 * True when the surface arrived with width >= height; it then selects the direct mapping, and
	 * false selects the 90-degree rotated one.
	 */
	private static boolean Flipped = false;
	/**
	 * Texture that receives the frame buffer at the next EndDraw; it is cleared after one copy.
	 */
	private static TTexture captureTexture = null;
	/**
	 * Reset in BeginDraw and raised by numIndexes / 3 on each draw call, whatever the draw type.
	 */
	private static int triCount = 0;
	/**
	 * True while onDrawFrame runs, and after invalidateScreen until the end of the next frame.
	 */
	private static volatile boolean dirty = false;
	/**
	 * Set back to true at the end of every frame; if cleared between frames, the next frame only
	 * runs queued events, with no animate or draw.
	 */
	public static boolean redraw = true;
	static boolean CanDraw = true;
	
	/**
	 * FIFO filled by queueEvent and drained on the GL thread by updateEvents.
	 */
	private static java.util.LinkedList<Runnable> Events = new LinkedList<Runnable>();
	
	EFilteringMode textureFiltering = EFilteringMode.kFilterLinear;
	
	
	private TRenderer(boolean translucentBG)
	{
		AppDelegate.LogMessage("TRenderer created");
	}
	
	public void SetOption(String option, String value)
	{
		
	}
	

    /**
     * Normalizes to landscape so the larger size always lands in windowWidth. For example, a
     * 480x800 surface gives 800x480 with Flipped false, and an 800x480 surface gives the same
     * sizes with Flipped true; a square surface counts as flipped.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
		if (width < height)
		{
    		windowHeight = width;
    		windowWidth = height;
    		Flipped = false;
		}
		else
		{
    		windowWidth = width;
    		windowHeight = height;
    		Flipped = true;
		}
    }


	/**
	 * Only a GL11 context sets initialized and publishes the handle; any other context is logged
	 * and leaves all state unset. The rest sets GL state that no frame resets, then clears the
	 * color buffer and calls TTexture.Flush(0.0).
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		AppDelegate.LogMessage("Surface created");
		if (!(gl instanceof GL11))
		{
			AppDelegate.LogError("Device doesn't support OpenGl 1.1");
		}
	    else
	    {
			initialized = true;
	    	AppView.appGL = (GL11) gl;
    		// Moves app_initialized from 0 to 1 only, so a recreated surface leaves any other
    		// value as it is.
    		if(AppView.app_initialized==0)
    			AppView.app_initialized = 1;
	    	// sets up settings that will remain the same during class lifespan
	    	
	    	// enables 2d texture
	    	AppView.appGL.glEnable(GL11.GL_TEXTURE_2D);
	    	
	    	// Set alpha blend mode
	    	AppView.appGL.glEnable(GL11.GL_BLEND);
	    	AppView.appGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

	    	// enables scissor test
	    	AppView.appGL.glEnable(GL10.GL_SCISSOR_TEST);
	    	
	    	AppView.appGL.glDepthFunc(GL10.GL_LEQUAL);
	    	// Set Clear Color
	    	AppView.appGL.glClearColor(0, 0, 0, 1);
	    	AppView.appGL.glClearDepthf(1.0f);
	    	
	    	//Set Alpha func
	    	AppView.appGL.glAlphaFunc(GL10.GL_GREATER, 0);
	    	AppView.appGL.glEnable(GL10.GL_ALPHA_TEST);
	    	
	    	AppView.appGL.glDisable(GL10.GL_DITHER);

			AppView.appGL.glShadeModel(GL10.GL_SMOOTH);

	    	AppView.appGL.glColorMask(true, true, true, true);
	    	
	    	
	    	// The texture matrix is set to identity here once; no other code in this class touches
	    	// it.
	    	AppView.appGL.glMatrixMode(GL10.GL_TEXTURE);
	    	AppView.appGL.glLoadIdentity();
	    	
	    	AppView.appGL.glClear(GL11.GL_COLOR_BUFFER_BIT);
	    	TTexture.Flush(0.0);
	    }
	}
	
	
	/**
	 * Runs events in queue order until the queue is empty, including events added by running
	 * events, since the lock is reentrant. Being synchronized with queueEvent, producers on other
	 * threads wait until the drain ends.
	 */
	public synchronized void updateEvents()
	{
		while (Events.size() > 0)
		{
			Events.removeFirst().run();
		}
		
	}
	
	public void updateScreen()
	{
		// Events run before the platform draws, so the frame sees their effects.
		updateEvents();
		TPlatform.GetInstance().Draw();
	}
	
	
	public void onDrawFrame(GL10 gl)
	{
		if (!(gl instanceof GL11))
		{
			AppDelegate.LogError("Device doesn't support OpenGl 1.1");
		}
	    else
	    {
	    	// Republishes the GL object handed in for this frame before any drawing code uses
	    	// AppView.appGL.
	    	AppView.appGL = (GL11) gl;
    		dirty = true;
			if (redraw)
			{
				TPlatform.GetInstance().OnTaskAnimate();
				updateScreen();
				
			}
			else
				updateEvents();
    		dirty = false;
		   	redraw = true;
		}
	}
	
	public static TRenderer GetInstance()
	{
		// The first call creates the instance; the constructor ignores its argument.
		if (instance == null) instance = new TRenderer(false);
		return instance;
	}
	
	
	/**
	 * Null runnables are dropped. Synchronized with updateEvents, since the finalizer thread and
	 * the game's timer thread queue events too.
	 */
	public synchronized void queueEvent(Runnable r)
	{
		if(r != null)
			Events.addLast(r);
	}
	
	
	/**
	 * An unloaded texture is reloaded before binding, and lastUsed is stamped with the platform
	 * timer. The current filtering mode is reapplied on every bind, so SetFilteringMode takes
	 * effect at the next SetTexture. A null texture turns texturing off.
	 */
	public void SetTexture(TTexture texture)
	{
		if (texture != null)
		{
			if (!texture.loaded)
			{
				texture.Reload();
			}
			AppView.appGL.glEnable(GL10.GL_TEXTURE_2D);
			AppView.appGL.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureID[0]);
			texture.lastUsed = TPlatform.GetInstance().Timer();
			switch (textureFiltering)
			{
			case kFilterPoint:
		    	AppView.appGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		    	AppView.appGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		    	break;
			case kFilterLinear:
		    	AppView.appGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		    	AppView.appGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		    	break;
			}
		}
		else
		{
			AppView.appGL.glDisable(GL10.GL_TEXTURE_2D);
		}
	}
	
	
	public void Begin2d()
	{
		// Only one 2d or 3d pair may be open; a nested or mixed Begin is logged and changes
		// nothing.
		if (in2D)
		{
			AppDelegate.LogMessage("Already inside a Begin2d/End2d pair. Should close the previous pair before opening a new one");
		}
		else if (in3D)
		{
			AppDelegate.LogMessage("Call to Begin2d made inside a Begin3d/End3d pair");
		}
		else
		{
			in2D = true;
		}
	}
	
	
	public void End2d()
	{
		// An unmatched End is logged and ignored.
		if (!in2D)
		{
			AppDelegate.LogMessage("Call to End2d without a corresponding Begin2d\n");
		}
		else
		{
			in2D = false;
		}
	}
	
	
	public void Begin3d()
	{
		if (in3D)
		{
			AppDelegate.LogMessage("Already inside a Begin3d/End3d pair. Should close the previous pair before opening a new one\n");
		}
		else if (in2D)
		{
			AppDelegate.LogMessage("Call to Begin3d made inside a Begin2d/End2d pair\n");
		}
		else
		{
			in3D = true;
		}
	}
	
	
	public void End3d()
	{
		if (!in3D)
		{
			AppDelegate.LogMessage("Call to End3d without a corresponding Begin3d\n");
		}
		else
		{
			in3D = false;
		}
	}
	
	
	public boolean In2d()
	{
		return in2D;
	}
	
	
	public boolean In3d()
	{
		return in3D;
	}
	
	
	public void SetWorldMatrix(TMat4 pMatrix)
	{
	}
	
	
	public void SetViewMatrix(TMat4 pMatrix)
	{
	}
	
	
	public void SetProjectionMatrix(TMat4 pMatrix)
	{
	}
	
	
	/**
	 * Mirrors one axis. When Flipped, y becomes windowHeight - y, so 0 is the top (windowHeight
	 * 480 maps y 10 to 470). Otherwise x becomes windowWidth - x (windowWidth 800 maps x 10 to
	 * 790), which works together with the rotation in BeginDraw.
	 */
	public void InitModelView()
	{
    	AppView.appGL.glMatrixMode(GL10.GL_MODELVIEW);
    	AppView.appGL.glLoadIdentity();
    	
    	if (Flipped)
    	{
	        AppView.appGL.glTranslatef(0, windowHeight, 0);
	        AppView.appGL.glScalef(1.0f, -1.0f, 1.0f);
    	}
    	else
    	{
	        AppView.appGL.glTranslatef(windowWidth, 0, 0);
	        AppView.appGL.glScalef(-1.0f, 1.0f, 1.0f);
    	}
	}
	
	
	public void ResetViewport()
	{
    	if (Flipped)
    	{
    	    AppView.appGL.glViewport(0, 0, windowWidth, windowHeight);
        	AppView.appGL.glScissor(0, 0, windowWidth, windowHeight);
    	}
    	else
    	{
    	    // Width and height are swapped because the physical surface is portrait here, so its
    	    // width is windowHeight.
    	    AppView.appGL.glViewport(0, 0, windowHeight, windowWidth);
        	AppView.appGL.glScissor(0, 0, windowHeight, windowWidth);
    	}
	}
	
	
	/**
	 * Builds an ortho projection of 0..windowWidth by 0..windowHeight over the full surface,
	 * rotated 90 degrees about z first when not flipped, so landscape coordinates fit the portrait
	 * surface. It then sets the modelview, clears depth and leaves depth test and depth writes off
	 * for 2D drawing.
	 */
	public void BeginDraw(boolean needsRefresh)
	{
		// select the matrix mode for the projection matrix calculations
		AppView.appGL.glMatrixMode(GL10.GL_PROJECTION);
		AppView.appGL.glLoadIdentity();
		if (Flipped)
		{
	    	AppView.appGL.glViewport(0, 0, windowWidth, windowHeight);
	    	AppView.appGL.glScissor(0, 0, windowWidth, windowHeight);
		}
		else
		{
	    	AppView.appGL.glViewport(0, 0, windowHeight, windowWidth);
	    	AppView.appGL.glScissor(0, 0, windowHeight, windowWidth);
		}
	    // Setup the ortho coordinates for pixel-mapped rendering.
		if (Flipped)
		{
			AppView.appGL.glOrthof(0, windowWidth, 0, windowHeight, 1, -1);
		}
		else
		{
			AppView.appGL.glRotatef(90, 0, 0, 1);
			AppView.appGL.glOrthof(0, windowWidth, 0, windowHeight, 1, -1);
		}
 	    InitModelView();
    	
	   	// glClear honors the depth mask, so writes are enabled for the clear and turned off right
	   	// after.
	   	AppView.appGL.glDepthMask(true);
	   	AppView.appGL.glClear(GL10.GL_DEPTH_BUFFER_BIT);
	   	AppView.appGL.glDisable(GL10.GL_DEPTH_TEST);
	   	AppView.appGL.glDepthMask(false);
	   	
	   	triCount = 0;
	}
	
	
	public void EndDraw(boolean flip)
	{
    	// Flushes pending GL commands before any capture copy reads the frame buffer.
    	AppView.appGL.glFlush();
    	
	    // A pending capture copies the lower-left InternalWidth x InternalHeight pixels as RGB
	    // into the texture, then marks the texture Rotated and drops the request, so each request
	    // copies once.
	    if (captureTexture != null)
	    {
	    	AppView.appGL.glBindTexture(GL10.GL_TEXTURE_2D, captureTexture.textureID[0]);
	    	TPoint size = new TPoint(captureTexture.InternalWidth, captureTexture.InternalHeight);
	    	AppView.appGL.glCopyTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, 0, 0, size.x, size.y, 0);
	    	captureTexture.Rotated = true;
	    	captureTexture = null;
	    }
    	
	}
	
	
	public void SetZBufferTest(boolean testZBuffer)
	{
		if (testZBuffer)
		{
	    	AppView.appGL.glEnable(GL10.GL_DEPTH_TEST);
		}
		else
		{
	    	AppView.appGL.glDisable(GL10.GL_DEPTH_TEST);
		}
	}
	
	
	public void SetZBufferWrite(boolean writeToZBuffer)
	{
		if (writeToZBuffer)
		{
	    	AppView.appGL.glDepthMask(true);
		}
		else
		{
	    	AppView.appGL.glDepthMask(false);
		}
	}
	
	
	/**
	 * kBlendINVALID matches no case and keeps the current blend function; a null mode throws, as a
	 * switch on null does.
	 */
	public void SetBlendMode(EBlendMode blendMode)
	{
		// Set alpha blend mode
		switch (blendMode)
		{
		case kBlendNormal:
			AppView.appGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			break;
		case kBlendOpaque:
			AppView.appGL.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
			break;
		case kBlendAdditiveAlpha:
			AppView.appGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			break;
		}
	}
	
	
	public void SetFilteringMode(EFilteringMode filteringMode)
	{
		textureFiltering = filteringMode;
	}
	
	
	public void SetCullMode(ECullMode cullMode)
	{
	}
	
	
	/**
	 * Converts a top-left-origin rect to GL's bottom-left viewport. When Flipped, y = windowHeight
	 * - y1 - height; for example, windowHeight 480, y1 100 and height 50 give 330. Otherwise the
	 * axes swap for the portrait surface: x = windowHeight - y2, y = windowWidth - x2, and width
	 * and height are exchanged.
	 */
	public void SetViewport(TRect viewport)
	{
		if (Flipped)
		{
	    	AppView.appGL.glViewport(viewport.x1, windowHeight - viewport.y1 - viewport.GetHeight(), viewport.GetWidth(), viewport.GetHeight());
		}
		else
		{
	    	AppView.appGL.glViewport(windowHeight - viewport.y2, windowWidth - viewport.x2, viewport.GetHeight(), viewport.GetWidth());
		}
	}
	
	
	/**
	 * Uses the same mapping for the scissor box; when Flipped, windowHeight 480 and y2 150 give a
	 * GL y of 330.
	 */
	public void SetClippingRectangle(TRect clip)
	{
		if (Flipped)
		{
	    	AppView.appGL.glScissor(clip.x1, windowHeight - clip.y2, clip.GetWidth(), clip.GetHeight());
		}
		else
		{
	    	AppView.appGL.glScissor(windowHeight - clip.y2, windowWidth - clip.x2, clip.GetHeight(), clip.GetWidth());
		}
	}
	
	
	public void SetTextureMapMode(ETextureMapMode umap, ETextureMapMode vmap)
	{
	}
	
	
	/**
	 * Enables the vertex, texcoord and color arrays on each call and binds them according to
	 * vertexSet.vType. Each buffer is rewound to position 0 because the GL pointer calls read from
	 * its current position. The call then draws numIndexes unsigned-short indices as the chosen
	 * primitive.
	 */
	public void DrawIndexedVertices(EDrawType drawType, TVertexSet vertexSet, ShortBuffer indexes, int numIndexes)
	{
		if (!in2D && !in3D)
		{
			AppDelegate.LogError("DrawIndexedVertices called outside Begin2D/End2D or Begin3D/End3D");
		}
		else
		{
	    	// For example, 6 indices add 2 whatever the primitive.
	    	triCount += numIndexes / 3;

	    	AppView.appGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    	AppView.appGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	    	AppView.appGL.glEnableClientState(GL10.GL_COLOR_ARRAY);

	    	switch (vertexSet.vType)
	    	{
	    	case kVertex:
	    		((Buffer) vertexSet.posData).position(0);
	    		((Buffer) vertexSet.uvData).position(0);
	    		AppView.appGL.glVertexPointer(3, GL11.GL_FLOAT, 0, vertexSet.posData);
	        	AppView.appGL.glTexCoordPointer(2, GL11.GL_FLOAT, 0, vertexSet.uvData);
    	    	// Plain vertices carry no colors, so the color array enabled above is switched off
    	    	// again.
    	    	AppView.appGL.glDisableClientState(GL10.GL_COLOR_ARRAY);
	    		break;
	    	case kLitVertex:
	    		((Buffer) vertexSet.posData).position(0);
	    		((Buffer) vertexSet.uvData).position(0);
	    		((Buffer) vertexSet.colorData).position(0);
	    		AppView.appGL.glVertexPointer(3, GL11.GL_FLOAT, 0, vertexSet.posData);
	        	AppView.appGL.glTexCoordPointer(2, GL11.GL_FLOAT, 0, vertexSet.uvData);
	        	AppView.appGL.glColorPointer(4, GL11.GL_UNSIGNED_BYTE, 0, vertexSet.colorData);
	    		break;
	    	case kTransformedLitVertex:
	    		((Buffer) vertexSet.posData).position(0);
	    		((Buffer) vertexSet.uvData).position(0);
	    		((Buffer) vertexSet.colorData).position(0);
	    		AppView.appGL.glVertexPointer(3, GL11.GL_FLOAT, 0, vertexSet.posData);
	        	AppView.appGL.glTexCoordPointer(2, GL11.GL_FLOAT, 0, vertexSet.uvData);
	        	AppView.appGL.glColorPointer(4, GL11.GL_UNSIGNED_BYTE, 0, vertexSet.colorData);
	    		break;
	    	}
	    	
	    	((Buffer) indexes).position(0);
			switch (drawType)
			{
	    	case kDrawPoints:
	    		AppView.appGL.glDrawElements(GL10.GL_POINTS, numIndexes, GL10.GL_UNSIGNED_SHORT, indexes);
	    		break;
	    	case kDrawLines:
	    		AppView.appGL.glDrawElements(GL10.GL_LINES, numIndexes, GL10.GL_UNSIGNED_SHORT, indexes);
	    		break;
	    	case kDrawLineStrip:
	    		AppView.appGL.glDrawElements(GL10.GL_LINE_STRIP, numIndexes, GL10.GL_UNSIGNED_SHORT, indexes);
	    		break;
	    	case kDrawTriangles:
	           	AppView.appGL.glDrawElements(GL11.GL_TRIANGLES, numIndexes, GL10.GL_UNSIGNED_SHORT, indexes);
	    		break;
	    	case kDrawTriStrip:
	           	AppView.appGL.glDrawElements(GL11.GL_TRIANGLE_STRIP, numIndexes, GL10.GL_UNSIGNED_SHORT, indexes);
	    		break;
	    	case kDrawTriFan:
	           	AppView.appGL.glDrawElements(GL11.GL_TRIANGLE_FAN, numIndexes, GL10.GL_UNSIGNED_SHORT, indexes);
	    		break;
			}
		}
	}
	
	
	public boolean IsCapturePending()
	{
		// A pending capture stays pending until the next EndDraw copies it.
		return captureTexture != null;
	}
	
	
	public void SetCaptureTexture(TTexture texture)
	{
		// Accepts only a texture whose GetWidth and GetHeight equal windowWidth and windowHeight;
		// the copy happens at the next EndDraw.
		if (texture != null  &&  texture.GetWidth() == windowWidth  &&  texture.GetHeight() == windowHeight)
		{
			captureTexture = texture;
		}
		else
		{
			AppDelegate.LogError("SetCaptureTexture failed. Invalid texture or size not the same as screen");
		}
	}

	
	public void SetFlipped(boolean value)
	{
		Flipped = value;
	}


	public boolean GetFlipped()
	{
		return Flipped;
	}
	
	
	public int GetWindowWidth()
	{
		// Spins until onSurfaceChanged stores a nonzero value, so it must not be called on the GL
		// thread before that callback.
		while (windowWidth == 0)
		{
		}
		return windowWidth;
	}
	
	
	public int GetWindowHeight()
	{
		while (windowHeight == 0)
		{
		}
		return windowHeight;
	}
	
	
	public boolean isDirty()
	{
		return dirty;
	}


	public void invalidateScreen()
	{
		// onDrawFrame sets dirty back to false at the end of the next frame.
		dirty = true;
	}
}
