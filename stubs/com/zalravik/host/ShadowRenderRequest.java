// Host stand-in: hands GLSurfaceView.requestRender on to the GL thread stand-in (GLStandIn), as
// the real view hands it to its GL thread.
package com.zalravik.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowRenderRequest extends ShadowGLSurfaceView
{
	@Implementation
	protected void requestRender()
	{
		// Ignores which view asked, unlike the real call.
		GLStandIn.RequestRender();
	}
}
