// Host stand-in: Robolectric runs no GL thread and has no OpenGL. This thread calls a view's
// renderer as GLSurfaceView's GL thread would: onSurfaceCreated, onSurfaceChanged with the view's
// size, then onDrawFrame continually while the view renders continuously, and on each
// requestRender otherwise, until stopped. Its GL11 draws nothing: a proxy that answers
// glGenTextures with fresh names and every other call with a default value.
package com.zalravik.host;

import android.opengl.GLSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL11;

public class GLStandIn extends Thread
{
	private static final Object RequestLock = new Object();
	private static boolean Requested = false;

	private final GLSurfaceView.Renderer mRenderer;
	private final GLSurfaceView mView;
	private volatile boolean mStopped = false;
	private int mLastTextureName = 0;

	public GLStandIn(GLSurfaceView.Renderer renderer, GLSurfaceView view)
	{
		super("GLStandIn");
		mRenderer = renderer;
		mView = view;
		setDaemon(true);
	}

	private final GL11 mGL = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
		new Class<?>[] { GL11.class }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				if (method.getName().equals("glGenTextures"))
				{
					for (int i = 0; i < (Integer) args[0]; i++)
					{
						if (args[1] instanceof IntBuffer)
							((IntBuffer) args[1]).put(i, ++mLastTextureName);
						else
							((int[]) args[1])[(Integer) args[2] + i] = ++mLastTextureName;
					}
					return null;
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class)
					return false;
				if (type == int.class)
					return 0;
				return null;
			}
		});

	/** Called for GLSurfaceView.requestRender: one more frame. */
	static void RequestRender()
	{
		synchronized (RequestLock)
		{
			Requested = true;
			RequestLock.notifyAll();
		}
	}

	@Override
	public void run()
	{
		mRenderer.onSurfaceCreated(mGL, null);
		// Called only once here, not again on resize.
		mRenderer.onSurfaceChanged(mGL, mView.getWidth(), mView.getHeight());
		try
		{
			while (!mStopped)
			{
				synchronized (RequestLock)
				{
					while (!Requested && mView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY && !mStopped)
						RequestLock.wait(10);
					Requested = false;
				}
				if (!mStopped)
					mRenderer.onDrawFrame(mGL);
			}
		}
		catch (InterruptedException e)
		{
		}
	}

	public void StopRendering()
	{
		mStopped = true;
	}
}
