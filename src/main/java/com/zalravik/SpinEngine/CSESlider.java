/*
 * A horizontal slider window that maps a click or drag across its width onto an integer position
 * from 0 up to a maximum. Mouse down sets the position and starts a drag. Moves then update the
 * position until the button is released or the pointer leaves the window. Each real change of
 * position fires the OnClick event. Draw stretches the background over the window and centres the
 * slider image horizontally on the current position.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;

public class CSESlider extends CSEWindow
{
	private CSEAnimation BackgroundImage = new CSEAnimation();
	private CSEAnimation SliderImage = new CSEAnimation();
        private int Position = 0;
        /**
         * The default maximum is 100, so the position reads as a percentage of the width unless
         * SetMaxPosition changes it.
         */
        private int MaxPosition = 100;
        
        private SECore.CSEEvent OnClick = null;
        
        private boolean MouseIsDown = false;
        

        public CSESlider()
        {
        }

	public void SetBackgroundImage(CSETexture value)
	{
		BackgroundImage.SetImage(value);
	}
        
	public CSETexture GetBackgroundImage()
	{
            return BackgroundImage.GetImage();
	}

	public void SetSliderImage(CSETexture value)
	{
            SliderImage.SetImage(value);
	}
        
	public CSETexture GetSliderImage()
	{
            return SliderImage.GetImage();
	}
        
        @Override
        public void release()
	{
            BackgroundImage = null;
            SliderImage = null;

            super.release();
	}
        
        @Override
        public boolean OnMouseDown(TPoint point)
	{
            SECore.MOUSE_POS(point);
            
            // The click's x is scaled to the range and truncated after adding 0.25; for example,
            // maximum 100, width 200 and x 99 give 49.75, so the position is 49.
            SetPosition((int)(0.25f + (float)MaxPosition*point.x/GetWindowWidth()));

            
            MouseIsDown = true;
            return true;
	}

	@Override
	public boolean OnMouseUp(TPoint point)
	{
            // Releasing the button, and leaving the window below, both end the drag.
            MouseIsDown = false;
            return true;
	}
        
        @Override
        public boolean OnMouseLeave()
	{
            MouseIsDown = false;
            return true;
	}
        
        
	@Override
	public boolean OnMouseMove(TPoint point)
	{
            // Moves only change the position while dragging; plain hovering does nothing.
            if(MouseIsDown)
            {
                SECore.MOUSE_POS(point);
                SetPosition((int)(0.25f + (float)MaxPosition*point.x/GetWindowWidth()));
            }
            return true;
        }
        
        
        @Override
        public void Draw()
        {
            SECoreRendering.ChangeBlendMode();
            SetDrawPosition();
            
            
            UpdateBounds();
        
            //draw the Background
            if(BackgroundImage!=null)
            {
                if(BackgroundImage.GetImage()!=null)
                {
                    BackgroundImage.SetColor(red, green, blue, alpha);
                    BackgroundImage.PaintAlpha(alpha, 0, 0, UpdatedBounds.GetWidth(), UpdatedBounds.GetHeight(), 0);
                }
            
            }
        
            //draw the Slider
            if(SliderImage!= null)
            {
                if(SliderImage.GetImage()!=null)
                {
                    SliderImage.SetColor(red, green, blue, alpha);
                    // Centres the image on the position. Example: width 200, position 50, maximum
                    // 100 and a 20-pixel image give left 90 and right 110.
                    int sliderLeft = (int)(UpdatedBounds.GetWidth()*Position/MaxPosition - ((float)SliderImage.GetImage().GetWidth())/2);
                    int sliderRight = sliderLeft + SliderImage.GetImage().GetWidth();
                    SliderImage.PaintAlpha(alpha, sliderLeft, 0,sliderRight, UpdatedBounds.GetHeight(), 0);
                }
            }
        }
        
	
	public void SetPosition(int newPosition)
	{
            // The event fires only on a real change, so repeated moves over the same spot do not
            // fire it again. Any int is stored as given.
            if(newPosition != Position)
            {
                Position = newPosition;

                if(OnClick != null)
                    OnClick.Process();
            }
        }
        
        public int GetPosition()
	{
            return Position;
        }
        
        public int GetMaxPosition()
        {
            return MaxPosition;
        }
        
        public SECore.CSEEvent GetOnClick()
        {
            return OnClick;
        }
        
        //Public Get and Set of Properties
	public void SetMaxPosition(int value)
	{
            // Changing the maximum does not rescale or clamp the current position.
            MaxPosition = value;
	}
        
	public void SetOnClick(SECore.CSEEvent value)
	{
            OnClick = value;
	}
}
