/*
 * Collects particles into a reusable array and passes them in one call to a CSEParticleRenderer
 * set to additive alpha blending. AllocateBuffer must size the array before Draw, and each batch
 * runs BeginBatch, then Draw calls, then EndBatch.
 */
package com.zalravik.SpinEngine;

import com.zalravik.SpinEngine.CSEParticleRenderer.CSE2dParticle;
import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;

public class CSEBatch
{	
	private CSE2dParticle[] Batch;
	private int CurrentBatchSize;	
	private int MaxBatchSize;
	
	private CSEParticleRenderer Renderer = new CSEParticleRenderer();
	private CSE2dParticle CurrentParticle;
	
	
	public CSEBatch()
	{
		Renderer.SetBlendMode(TRenderer.EBlendMode.kBlendAdditiveAlpha);
		CurrentBatchSize = 0;
		MaxBatchSize = 0;
		Batch = null;
	}
	
	
	/**
	 * Only grows: a smaller request keeps the array; growing copies existing particles and creates
	 * new ones for the added slots, e.g. 10 to 16 creates six.
	 */
	void AllocateBuffer(int inMaxParticles)
	{
		if (MaxBatchSize < inMaxParticles)
		{
		if (MaxBatchSize>0)
		{
			CSE2dParticle [] OldList = Batch;
			Batch = new CSE2dParticle[inMaxParticles];
			System.arraycopy(OldList, 0, Batch, 0, MaxBatchSize);
			OldList = null;
		}
		else
		{
			Batch = new CSE2dParticle[inMaxParticles];
		}
		
		for (int X=MaxBatchSize; X<inMaxParticles; X++)
		{
			Batch[X] = new CSE2dParticle();			
		}			
		
		MaxBatchSize = inMaxParticles;
		}
	}
	
	void BeginBatch(CSETexture inTexture)
	{
		// Resetting the count reuses the preallocated particles, so no particle objects are
		// created per batch.
		CurrentBatchSize = 0;
		Renderer.SetTexture(inTexture);
	}
	
	void Draw(TVec2 inPosition,TColor inColor,TVec2 inScale,float inAngle)
	{
		// Each batch needs fewer Draw calls than the allocated size, or indexing Batch throws.
		CurrentParticle = Batch[CurrentBatchSize];
		CurrentParticle.mColor = inColor;
		CurrentParticle.mPosition = inPosition;
		CurrentParticle.mScale = inScale;
		CurrentParticle.mRotation = inAngle;
		CurrentBatchSize++;
	}
	
	void EndBatch()
	{
		if (CurrentBatchSize > 0)
		{
			Renderer.Draw(Batch, CurrentBatchSize, new TVec2(), 1.0f);
		}
	}
}
