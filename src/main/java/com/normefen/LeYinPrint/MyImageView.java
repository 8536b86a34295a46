/*
 * Draws a bitmap at its natural size in the view's top-left corner and, while isFocus is true,
 * outlines it in green and overlays four arrow icons centred on its edges. setImageBitmap stores
 * the bitmap and its size and schedules a redraw; onDraw then keeps the supplied canvas in mcanvas
 * and calls reflash, which does all the drawing. The arrow icons are loaded through context, which
 * only the one-argument constructor assigns.
 */
package com.normefen.LeYinPrint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.example.Tobaccoprinter.R;

public final class MyImageView extends View 
{
	private final static String TAG = "MyImageView";
	
	public Canvas mcanvas;//设置中介canvas类
	public Bitmap Image ;//要画的图
	public int left_Margin;
	public int top_Margin;
	private int bottom_Margin;
	public Boolean isFocus = false;
	public Boolean isFock = false;
	Rect rec;
	private int imagewidth = 0;
	private int imageheight = 0;
	Paint paint=new Paint();
	
	Context context;
	public MyImageView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	public MyImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	public MyImageView(Context context) 
	{
		super(context);
		this.context = context;
		setFocusable(true); 
		setFocusableInTouchMode(true); 
	
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{ 
		super.onDraw(canvas);
		// reflash draws onto mcanvas, so that field must be set first; a call from outside onDraw
		// draws onto the last canvas stored here.
		mcanvas = canvas;
		reflash();
	} 
	
	public void setImageBitmap(Bitmap bitmap)
	{
		Image = bitmap;
		// The cached size is used for both the source and destination rectangles in reflash, so
		// the image is drawn without scaling.
		imagewidth = Image.getWidth();
		imageheight = Image.getHeight();
		invalidate();
	}
	
	public void reflash()
	{  
		paint = new Paint();
		if(mcanvas != null && Image != null)
		{

			Rect src=new Rect();//图片　　　　　　　　　　
			Rect dst=new Rect();//View　　　　　　　　　　
	 
			src.left = 0;//图片区域left
			src.top=0;//图片区域top
			src.right=imagewidth;
			src.bottom=imageheight;
			dst.left=0;
			dst.top=0;
			dst.right=imagewidth;
			dst.bottom=imageheight;
			
/**********draw方法,把图片绘制到Canvas(画布)上*************************************************/
			mcanvas.drawBitmap(Image,src,dst,paint);
/***********************************************************************************/
			if(isFocus)
			{
				rec=new Rect(0,0,imagewidth,imageheight);
				// Pulling right and bottom in by one puts those edges on the last pixel column and
				// row rather than one past them.
				rec.bottom-=1;
				rec.right-=1;
				paint.setColor(Color.rgb(0,255,0));//设定rec的颜色
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(5);
				mcanvas.drawRect(rec, paint);
		
				Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_arrow_left);
				// Each arrow is centred on one edge: for a 480x480 image and a 48x48 icon, this
				// left arrow lands at (0, 216) and the right one at (432, 216).
				mcanvas.drawBitmap(bmp, 0,(Image.getHeight()-bmp.getHeight())/2,paint);
				
				bmp =  BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_arrow_up);
				mcanvas.drawBitmap(bmp, (Image.getWidth()-bmp.getWidth())/2,0,paint);
				
				bmp =  BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_arrow_right);
				mcanvas.drawBitmap(bmp, Image.getWidth()-bmp.getWidth(),(Image.getHeight()-bmp.getHeight())/2,paint);
				
				bmp =  BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_arrow_down);
				mcanvas.drawBitmap(bmp, (Image.getWidth()-bmp.getWidth())/2,Image.getHeight()-bmp.getHeight(),paint);
			}
			
		}

	}
}
