/*
 * Shows previewtemp.jpg from the Leprint folder under classpublic.getSDPath() as the background of
 * a layout that two buttons scale and one finger drags. UpdatePage does every resize: it scales
 * the decoded bitmap to the requested size and centres the layout in the screen width and in
 * window_Height. Dragging changes the layout's margins directly, and the next zoom recentres it.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.example.Tobaccoprinter.R;

public class Preview extends Activity 
{
	private static final String TAG = "Preview";
	private Bitmap bm;
	private Button btBack;
	private ImageButton btZoomOut;
	private ImageButton btZoomIn;
	private LinearLayout lay_background;
	private int left,top;//编辑区域变化相对位移
	private float lastX = 0,lastY = 0;//记录位置
	private int window_Height = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preview);
		try
		{
			btBack = (Button) findViewById(R.id.btBack);
			btZoomIn = (ImageButton) findViewById(R.id.btZoomIn);
			btZoomOut = (ImageButton) findViewById(R.id.btZoomOut);
			
			btBack.setOnClickListener(onClickListener);
			btZoomIn.setOnClickListener(onClickListener); 
			btZoomOut.setOnClickListener(onClickListener);
			
			bm = BitmapFactory.decodeFile(classpublic.getSDPath() + "/" + "Leprint" + "/previewtemp.jpg");
			lay_background = (LinearLayout) findViewById(R.id.lay_preview);
			lay_background.setOnTouchListener(laybackTouchListener);
			// Vertical centring in UpdatePage uses this height, the screen height less 50 dp.
			window_Height = classGlobal.screen_Height - classpublic.dip2px(this, 50);
			
			// The first layout matches the file's pixel size; if decoding failed, bm is null,
			// bm.getWidth throws and the catch closes the activity.
			UpdatePage(bm.getWidth(),bm.getHeight());
		}
		catch (Exception e)
		{	
			Log.e(TAG, classpublic.getExceptionMessage(e));
			finish();
		}
		
		
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() 
	{ 
        @Override  
        public void onClick(View view) 
        { 
        	int width = 0,height = 0;
        	
        	switch (view.getId()) 
        	{

	
			case R.id.btBack:
				finish();
				break;
				
			case R.id.btZoomOut:
				// btZoomOut enlarges by 20% and btZoomIn shrinks to 80% of the layout's current
				// size, e.g. 500x400 becomes 600x480 or 400x320, with integer division truncating
				// each result.
				width  = lay_background.getWidth()*120/100;
				height = lay_background.getHeight()*120/100;
				UpdatePage(width,height);
				break;
				
			case R.id.btZoomIn:
				width  = lay_background.getWidth()*80/100;
				height = lay_background.getHeight()*80/100;
				UpdatePage(width,height);
				break;
				
			default:
				break;
			}//end switch
        }
	};//end onclicklistener
	
	private View.OnTouchListener laybackTouchListener = new View.OnTouchListener() 
	{
		@Override 
		public boolean onTouch(View v, MotionEvent event)
		{
			// Only one-finger events are handled, and the listener returns true in every case so
			// later events of the gesture keep arriving here.
			if(event.getPointerCount() == 1)//如果是单点
			{
				int action = 0;						
				try
				{
					action = event.getAction();
					switch(action)
					{
						case MotionEvent.ACTION_DOWN://鼠标按下
							lastX = event.getRawX();
							lastY = event.getRawY();
							break;
							
						case MotionEvent.ACTION_MOVE://鼠标移动
						{
							float distancex = event.getRawX() - lastX;        //获得移动距离
							float distancey = event.getRawY() - lastY;		
							
							// Both axes must change by more than one pixel in the same event, so a
							// purely horizontal or vertical move does not shift the layout.
							if(Math.abs(distancex) > 1 && Math.abs(distancey) > 1)//移动距离超过1个像素，才认为是在移动
							{
								left = (int)(lay_background.getLeft() + distancex);
								top = (int)(lay_background.getTop() + distancey);	
										
								if(classGlobal.screen_Width < lay_background.getWidth() && left <= 0)
								{						
									if(left >  (classGlobal.screen_Width - lay_background.getWidth()))
									{}
								}
								if(window_Height < lay_background.getHeight() && top <= 0)
								{
									if(top > (window_Height - lay_background.getHeight()))
									{}
								}
								// 开始移动 	
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lay_background.getWidth(), lay_background.getHeight());
								
								params.leftMargin = left;
								params.topMargin = top;
								
										
										
								lay_background.setLayoutParams(params);
								// lastX and lastY are updated only after a move is applied, so
								// skipped small moves add up until one passes the check.
								lastX = event.getRawX();
								lastY = event.getRawY();
							}
							break;
						}
						case MotionEvent.ACTION_POINTER_UP:
							Log.i(TAG,"多点弹起");
							break;
					}
				}
				catch(Exception e)
				{
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
			}
		return true;
		}
		
	};
	
	private void UpdatePage(int width, int height) 
	{
		if(bm != null)
		{
			// Each call scales from bm as decoded from the file, so repeated zooms do not resample
			// an earlier scaled copy.
			Bitmap bitmap = Bitmap.createBitmap(bm);
			
			bitmap = ImageHelper.zoomBitmap(bitmap, width, height);
			
			BitmapDrawable  bd = new BitmapDrawable(getResources(),bitmap);
			lay_background.setBackgroundDrawable(bd);
			
			LinearLayout.LayoutParams flpedit = new LinearLayout.LayoutParams(width,height);
			
			// Centring can give negative margins: a 900-pixel-wide bitmap on a 720-pixel screen
			// gets leftMargin (720-900)/2 = -90.
			flpedit.leftMargin = (classGlobal.screen_Width - bitmap.getWidth())/2;
			flpedit.topMargin = ( window_Height - bitmap.getHeight())/2;
			
			lay_background.setLayoutParams(flpedit);
			

		}
	}
	
	
}
