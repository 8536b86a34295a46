/*
 * ScrollView whose touch scrolling can be switched off through Scrollable, and which logs the
 * outcome of each arrow-key scroll.
 */
package com.normefen.LeYinPrint;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private static final String TAG = "MyScrollView";
	
	public boolean Scrollable = true;
	
	public MyScrollView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public MyScrollView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public MyScrollView(Context context) 
	{
		super(context);
	}
	
	@Override
	public boolean arrowScroll(int direction) 
	{
		boolean result = super.arrowScroll(direction);
		Log.e(TAG,String.valueOf(result));
		return	result;	
	}
	
	@Override  
	public boolean onTouchEvent(MotionEvent ev) 
	{ 
		Log.d(TAG,"touchevent触发"); 
		// When enabled, the event is reported as consumed even if the ScrollView handling threw;
		// when disabled, returning false leaves the event to other handlers.
		if(Scrollable)
		{
			try
			{
				super.onTouchEvent(ev); 
			}
			catch(Exception e)
			{
				Log.e(TAG, classpublic.getExceptionMessage(e));
			}
	    	return true;
		}
		else
			return false;
		
	} 
}
