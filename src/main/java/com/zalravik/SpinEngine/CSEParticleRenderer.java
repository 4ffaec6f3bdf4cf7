/*
 * Draws an array of particles as textured quads. It binds one texture and blend mode, then sets
 * the texture matrix once for all of them. Each particle gets its colour written into the shared
 * quad and is drawn under its own modelview translate, rotate and scale. SetTexture must be called
 * before Draw.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TVertexSet;

import javax.microedition.khronos.opengles.GL10;

public class CSEParticleRenderer
{

	private CSETexture mTexture;
	private TRenderer.EBlendMode mBlendMode = TRenderer.EBlendMode.kBlendAdditiveAlpha;
	private static SECore.UVRect usedUV = new SECore.UVRect();
	/**
	 * Scratch data shared by all instances and rewritten on each Draw; pColor holds RGBA bytes for
	 * the four quad vertices.
	 */
	private static byte[] pColor = new byte[16];
	

	
	public static class CSE2dParticle
	{
		public TVec2 mPosition = new TVec2();	//Relative to center of sprite 
		public TVec2 mUp = new TVec2();		//The local up vector of the particle.
		public TVec2 mScale = new TVec2();
		public TColor mColor = new TColor();			//The RGBA in float32
		public float mRotation = 0;		//Angle in degrees
	}
	
	public void Draw( CSE2dParticle[] aParticles, int aParticleCount, TVec2 aAbsolutePosition, float aAlphaMod )
	{
		 // Flushes pending geometry before the texture and blend mode change, so earlier draws
		 // keep their own state.
		 SECoreRendering.Flush();
		 SECoreRendering.ChangeTexture(mTexture);
		 SECoreRendering.ChangeBlendMode(mBlendMode);
	     TPoint TextureSize;
	     // mTexture itself is dereferenced; only its inner texture may be null, in which case a
	     // 1x1 size is used.
	     if(mTexture.texture != null)
	    	 TextureSize = mTexture.texture.GetInternalSize();
	     else
	    	 TextureSize = new TPoint(1,1);
	     	    
	     // Inset the UVs by half a texel to avoid bleeding from neighbouring pixels
	     usedUV.x1 = mTexture.usedArea.x1 + 0.5f / TextureSize.x;
	     usedUV.y1 = mTexture.usedArea.y1 + 0.5f / TextureSize.y;
	     usedUV.x2 = mTexture.usedArea.x2 - 0.5f / TextureSize.x;
	     usedUV.y2 = mTexture.usedArea.y2 - 0.5f / TextureSize.y;

	     TVertexSet quad = SECoreRendering.GetStaticBufferCentered();

	     AppView.appGL.glMatrixMode(GL10.GL_TEXTURE);
	     
	     AppView.appGL.glPushMatrix();
	     
	     // Maps the quad's 0..1 UVs into the inset used area for every particle in the loop.
	     AppView.appGL.glTranslatef(usedUV.x1, usedUV.y1, 0);
	     AppView.appGL.glScalef(usedUV.GetWidth(), usedUV.GetHeight(), 0);
	     
	     AppView.appGL.glMatrixMode(GL10.GL_MODELVIEW);
	   
	     for( int i = 0; i < aParticleCount; i++ )
	     {
	    	SECoreRendering.GetStaticBufferCentered();

			CSE2dParticle particle = aParticles[i];
			// A channel of 1.0 gives 255, which the byte cast stores as -1, the same bits as
			// unsigned 255.
			pColor[0] = pColor[4] = pColor[8] = pColor[12] = (byte) (particle.mColor.r * 255);
			pColor[1] = pColor[5] = pColor[9] = pColor[13] = (byte) (particle.mColor.g * 255);
			pColor[2] = pColor[6] = pColor[10] = pColor[14] = (byte) (particle.mColor.b * 255);
			pColor[3] = pColor[7] = pColor[11] = pColor[15] = (byte) (particle.mColor.a * 255);
	    	quad.colorData.position(0);
	    	quad.colorData.put(pColor);
			
		    AppView.appGL.glPushMatrix(); 
	    	 // Because the calls run translate, rotate, scale, each quad is scaled and rotated
	    	 // about its origin before it is placed at the offset plus both positions.
	    	 AppView.appGL.glTranslatef( SECoreRendering.GetXOffset() + particle.mPosition.x + aAbsolutePosition.x, SECoreRendering.GetYOffset() + particle.mPosition.y + aAbsolutePosition.y, 0 );
	    	 AppView.appGL.glRotatef(particle.mRotation, 0, 0, 1 ); 
	    	 AppView.appGL.glScalef( particle.mScale.x, particle.mScale.y , 1);
	         SECoreRendering.Flush();
	    	 AppView.appGL.glPopMatrix();
	     }
	     
	     // Restores the texture matrix pushed before the loop.
	     AppView.appGL.glMatrixMode(GL10.GL_TEXTURE);
	     AppView.appGL.glPopMatrix();
	     
	     
	}
	
	public void SetBlendMode(TRenderer.EBlendMode aBlendMode)
	{
		mBlendMode = aBlendMode;
	}
	
	public void SetTexture(CSETexture _texture)
	{
		mTexture = _texture;
	}
	
	public CSETexture GetTexture()
	{
		return mTexture;
	}
}
