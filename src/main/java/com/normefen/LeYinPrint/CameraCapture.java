/*
 * Lets the user get a photo from the system camera or the gallery, keeps it as a temporary JPEG
 * under the app root path, and shows it scaled on a SurfaceView with a crop box the user can move
 * and resize; OK crops the image, overwrites the temp file and returns RESULT_OK. onCreate
 * launches the camera or picker once, onActivityResult makes sure the file is in place and posts
 * viewInited, which decodes, scales and centers the image and calls drawClipBox. One-finger drags
 * go through the GestureDetector to onScroll and pinches go through MyScaleGestureListener; both
 * change the shared clip fields and redraw. The clip fields and the image offset fields are all in
 * drawing-area pixels, and bmap holds the scaled image drawn at (imagex, imagey).
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * The result Intent carries no data, so the caller must read the cropped image back from the
 * capturetemp.jpg path.
 */
public class CameraCapture extends Activity {
	private static final String TAG="CameraCapture";
	protected static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	protected static final int ALBUM_IMAGE_ACTIVITY_REQUEST_CODE = 300;
	/**
	 * Restored in onCreate and saved in onSaveInstanceState, so a recreated activity neither
	 * deletes the file nor launches the camera or picker again.
	 */
	private boolean isCaptureed=false;//是否已经获取图片过一次了。
	/**
	 * Read from the "action" extra; any value other than 0 or 1 launches nothing.
	 */
	private int getphototype=0;//0=照相，1=从相册获取
	private MySurfaceView mySurfaceView;
	private FrameLayout layout,viewClip;
	private LinearLayout laytouch;
	private Canvas canvas;
	private SurfaceHolder surfaceholder;
	private Button btOK,btCancel;
	private File myFile;
	/**
	 * Passed as EXTRA_OUTPUT so the camera writes the full-size photo straight to imageFilePath.
	 */
	private Uri FileUri;
	private TextView tvpix,tvxy;
	/**
	 * Holds the scaled, possibly rotated display bitmap; after OK it is replaced by the crop. Its
	 * pixel (0,0) sits at (imagex, imagey) on the surface.
	 */
	private Bitmap bmap;
	private String imageFilePath;
	/** 绘图区域宽度 **/
	private int drawwidth = 0;
	/** 绘图区域高度 **/
	private int drawheight = 0;
	/** 剪切框左上角位置的x坐标 **/
	private int clipx = 0;
	/** 剪切框左上角位置的y坐标 **/
	private int clipy = 0;
	/** 剪切框的宽度 **/
	private int clipwidth = 0;
	/** 剪切框的高度 **/
	private int clipheight = 0;
	/** 缩放后的图片在屏幕上位置的x坐标 **/
	private int imagex = 0;
	/** 缩放后的图片在屏幕上位置的y坐标 **/
	private int imagey = 0;
	/** 缩放后的图片的宽度 **/
	private int imagewidth = 0;
	/** 缩放后的图片的高度 **/
	private int imageheight = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Restored before the delete and launch decisions below, which both depend on it.
	    if(savedInstanceState!=null)
	    	isCaptureed=savedInstanceState.getBoolean("isCaptureed", false);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 		// 无title
        setContentView(R.layout.cameracapture);
        Log.i(TAG, "onCreate被执行了");        
        btOK=(Button) this.findViewById(R.id.btOK);
        btCancel=(Button) this.findViewById(R.id.btCancel);
        btOK.setOnClickListener(clickListener);
        btCancel.setOnClickListener(clickListener);
        layout=(FrameLayout) findViewById(R.id.drawrigon);
        laytouch=(LinearLayout) findViewById(R.id.lay_cameracapture_touchlay);
        laytouch.setOnTouchListener(layTouchListener);
        tvpix=(TextView) findViewById(R.id.tv_cameracapture_pix);
        tvxy=(TextView) findViewById(R.id.tv_cameracapture_xy);
        
        //判断执行方式，照相or相册获取
        Intent intent=getIntent();
        // Defaults to 0, which means the camera.
        getphototype=intent.getIntExtra("action", 0);
        mySurfaceView=new MySurfaceView(this);
        surfaceholder=mySurfaceView.getHolder();
        
        viewClip=(FrameLayout) findViewById(R.id.viewClip);
        viewClip.addView(mySurfaceView);//添加到布局中
                
        //准备系统照相传递照片的存储路径
        imageFilePath=classpublic.getSD_APPROOT_Path()+"/capturetemp.jpg";
        myFile=new File(imageFilePath);
        FileUri=Uri.fromFile(myFile);
        //先删除存在的文件/////////////////////////////////////////////////////////
        if(!isCaptureed && myFile.exists())
        {
        	try{myFile.delete();}catch(Exception ex){Log.e(TAG, classpublic.getExceptionMessage(ex));}
        }
        
        ///如果是首次进入，则启动照相或调用相册//////////////////////////////////////  	
        if(!isCaptureed)
        {
        	// An unknown action value launches nothing, yet isCaptureed still becomes true below.
        	switch(getphototype)
        	{
	        	case 0://照相
	        		getPhotoCamera();
	        		break;
	        	case 1://相册获取
	        		getPhotoAlbum();
	        		break;        		
        	}
        	// Set before the result comes back, so onSaveInstanceState records it if the activity
        	// is destroyed while the camera or picker is open.
        	isCaptureed=true;
        }
        
        //初始化手势检测器///////////////////////////////////////////////////////////////////
        try{
	        // These detectors are only used by layTouchListener; if construction throws, they stay
	        // null.
	        mGestureDetector=new GestureDetector(this,gestureListener);
	        mScaleGestureDetector=new ScaleGestureDetector(this,new MyScaleGestureListener());   
        }
		catch(Exception ex){Log.e(TAG, classpublic.getExceptionMessage(ex));}
 
	}
	private View.OnClickListener clickListener=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.btCancel:
					CameraCapture.this.finish();
					break;
				case R.id.btOK:
					try{
						// snipBitmap returns null when the crop computation or createBitmap
						// throws; the user then gets a toast and stays on the screen.
						Bitmap tempbBitmap = snipBitmap();
						if(tempbBitmap == null){
							Toast.makeText(CameraCapture.this, "剪切照片失败,请重新获取！", Toast.LENGTH_LONG).show();
							break;
						}
						bmap = tempbBitmap;
						//保存截取的照片到文件////////////////////////////////////////////////
						try
				        {	            	
				            // 获得输出流  
				            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myFile));  
				           // 压缩图片  
				            bmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
				            bos.flush();  
				            bos.close();
				        }  
				        catch(Exception ex)
				        { 
				        	Log.e(TAG, classpublic.getExceptionMessage(ex));
				        }
				        if(bmap!=null)
						{
					        ///返回结果处理////////////////////////////////////////////////////////////////  			        
							Intent data = new Intent();
							CameraCapture.this.setResult(RESULT_OK, data);
							CameraCapture.this.finish();	
						}
				        else
				        {
				        	Toast.makeText(CameraCapture.this, "没有找到照片,请重新获取！", Toast.LENGTH_LONG).show();
				        }
					}
					catch(Exception ex)
					{
						Log.e(TAG, classpublic.getExceptionMessage(ex));
					}
					break;
			}
		}
	};
	
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 // Persists the flag that onCreate reads, so recreation does not start a second capture.
		 outState.putBoolean("isCaptureed", isCaptureed);
	 }

	 @Override  
	 protected void onDestroy() {  
		 super.onDestroy();  
		 layout.removeAllViews();
		 Log.i(TAG, "onDestroy被执行了");  
	 }
	
	///获取照相//////////////////////////////////////////////////////////////
	private void getPhotoCamera()
	{
		try{
			// 调用android自带的照相功能
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera stores the image at FileUri, so the result Intent's data is never read in
			// the camera branch.
			i.putExtra(MediaStore.EXTRA_OUTPUT, FileUri);// 将拍照结果保存至
			startActivityForResult(i, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
		catch(Exception ex)
		{
			Log.e(TAG, classpublic.getExceptionMessage(ex));
		}
	}
	
///获取相册//////////////////////////////////////////////////////////////
	private void getPhotoAlbum()
	{
		try{
			Intent getAlbum = new Intent(Intent.ACTION_PICK);     
			getAlbum.setType("image/*");  
			startActivityForResult(getAlbum, ALBUM_IMAGE_ACTIVITY_REQUEST_CODE);
		}
		catch(Exception ex)
		{
			Log.e(TAG, classpublic.getExceptionMessage(ex));
		}
	}
	
///启动回调函数//////////////////////////////////////////////////////////////////////
	@Override     
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {     
	    super.onActivityResult(requestCode, resultCode, intent);
	    //启动照相后返回处理
	    if(requestCode==CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
	    {
	    	if(resultCode==RESULT_OK)
	        {
	        	//释放bitmap
	        	if(bmap!=null) 
	        	{
	        		// Frees the previous display bitmap before viewInited decodes a new one into
	        		// bmap.
	        		bmap.recycle();
	        	}
	        	try{myFile=new File(imageFilePath);
	        	
	        	if(myFile.exists())
	            {	
	        		// Posted to the layout's message queue, so it runs after the current callback
	        		// and not inside it.
	        		layout.post(new Runnable() {
	    	        	@Override
	    	        	public void run() {
	    	        		viewInited();
	    	        	}
	    	        });
	        	 }  
	        	else
	        	   Toast.makeText(this, "文件不存在:\n"+imageFilePath, Toast.LENGTH_LONG).show();
	        	 }
	        	 catch(Exception ex){Log.e(TAG, classpublic.getExceptionMessage(ex));}		   	       
	         }
		     else
		     {
		    	 // Cancelling finishes without calling setResult, so the caller receives
		    	 // RESULT_CANCELED.
		    	 this.finish();
		     }
	    }
	    //启动相册返回处理
	    else if(requestCode==ALBUM_IMAGE_ACTIVITY_REQUEST_CODE)
	     {	 
	    	 if(resultCode==RESULT_OK)
	    	 {	    		 
	    		 getContentResolver();   
	    		 try {    			 
	    			 Uri originalUri = intent.getData();//获得图片的uri

			                 try{
			                       // Looks up the MediaStore DATA column to turn the content URI
			                       // into a file path; if the query returns no cursor, the URI's
			                       // own path is used.
			                       Cursor actualimagecursor = getContentResolver().query(originalUri,null,null,null,null);
			                       String file_Path ="";
			                       if (actualimagecursor != null) {
			                           int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			                           // Only the first row is read.
			                           actualimagecursor.moveToFirst();
			                           file_Path = actualimagecursor.getString(actual_image_column_index);  
			                       } else {  
			                           file_Path = originalUri.getPath();  
			                       }
			                 
			                       //复制文件
				                      int byteread = 0; // 读取的字节数
				                      // Copies the picked file byte for byte to imageFilePath, so
				                      // from here on the gallery case uses the same temp file as
				                      // the camera case.
				                      InputStream inStream = null;
				                      FileOutputStream fs = null;
				                      File oldfile= new File(file_Path);
				                      if(oldfile.exists())
				                      {
					                      inStream = new FileInputStream(file_Path); // 读入原文件
					                      fs = new FileOutputStream(imageFilePath);
					                      // The buffer size only sets the chunk length; the loop
					                      // runs until read returns -1.
					                      byte[] buffer = new byte[1444];
					                      while ( (byteread = inStream.read(buffer)) != -1) {
					                      fs.write(buffer, 0, byteread);
					                      }
					                      inStream.close();
					                      fs.close();
				                      }
				                      else
				                      {
				                    	  Toast.makeText(this, "文件不存在:\n"+imageFilePath, Toast.LENGTH_LONG).show();
				                      }
				                 } 
				                 catch (Exception e) 
				                 {
				                	 System.out.println("复制单个文件操作出错");
				                     e.printStackTrace();
				                 }
			                       
			                 // Frees the old display bitmap only when the copy left a file in
			                 // place; viewInited is posted below either way.
			                 if(myFile.exists())
				             {	
								    if(bmap!=null) 
								    {
								       bmap.recycle();
								    }
							 }  
						     else
						    	 Toast.makeText(this, "文件不存在:\n"+imageFilePath, Toast.LENGTH_LONG).show();
			                

		            } 
		            catch (Exception e) 
		            {
		            	 Log.e(TAG, classpublic.getExceptionMessage(e));
		             }   
	    		 
	    		 // Runs whether or not the copy succeeded; viewInited decodes whatever is at
	    		 // imageFilePath at that time.
	    		 layout.post(new Runnable() {
		        	@Override
		        	public void run() {
		        		viewInited();
		        	}
		         });
	   		                  
	    	 }
	    	 else
		     {
		        this.finish();
		     }
	     }
	}     
	
/**
	 * 剪切图片，这里的结果矩形是基于缩放显示图像,不是原始图片大小的矩形
	 */
	public Bitmap snipBitmap(){
		// The clip box is in drawing-area pixels and the image is drawn at (imagex, imagey), so
		// the box is shifted by the image offset and clamped to the bitmap. Example: imagex=40,
		// bitmap width 400, clipx=20, clipwidth=200 gives snipx=0 and snipwidth=20+200-40=180. A
		// box entirely off the image gives a width of zero or less; createBitmap then throws, and
		// the method returns null.
		int snipx,snipy,snipwidth,snipheight;
		Bitmap bitmap=null;
		
		try{
			Log.i(TAG, "imagex="+imagex+",imagey"+imagey+"clipx="+clipx+",clipy="+clipy);
			
			if(clipx<imagex)
				snipx = 0;
			else
				snipx = clipx - imagex;
			if(clipy<imagey)
				snipy = 0;
			else
				snipy = clipy - imagey;
			
			// The overhang-right case is tested first. Example: clipx=300, clipwidth=200,
			// imagex=40, width 400: 500>440, so snipx=260 and snipwidth=140, which ends exactly at
			// the bitmap edge. If the box overhangs both sides, snipx=0 and the width is the whole
			// bitmap.
			if(clipx+clipwidth>imagex+bmap.getWidth())
				snipwidth = bmap.getWidth()-snipx;
			else if(clipx<imagex)
				snipwidth = clipx+clipwidth-imagex;
			else
				snipwidth = clipwidth;
			
			if(clipy+clipheight>imagey+bmap.getHeight())
				snipheight = bmap.getHeight()-snipy;
			else if(clipy<imagey)
				snipheight = clipy+clipheight-imagey;
			else
				snipheight = clipheight;
			
			Log.i(TAG, "snipx="+snipx+",snipy="+snipy+",snipwidth="+snipwidth+",snipheight="+snipheight);
			bitmap = Bitmap.createBitmap(bmap, snipx, snipy, snipwidth,
					snipheight);
			
		}
		catch(Exception ex)
		{
			Log.e(TAG, classpublic.getExceptionMessage(ex));
		}
		
		return bitmap;
	}
	
	/**
	 * 在画面上画出裁剪框的边框和4个边的中心点,同时显示裁剪框和缩放后的图片
	 * 
	 * @param mx
	 * @param my
	 * @param mwidth
	 * @param mheight
	 */
	private void drawClipBox(int mx, int my, int mwidth, int mheight) {
		int x,color;
		int[] colors;
		
		try{
			// An opaque background the size of the drawing area is painted first, so nothing from
			// the previous frame shows through around the image.
			colors =new int[drawwidth*drawheight];
			color = 0xffcccccc;//默认底色
			for (x = 0; x < colors.length; x++) {
				colors[x] = color;
			}
			Bitmap bitmapblank = Bitmap.createBitmap(colors, drawwidth, drawheight,Bitmap.Config.ARGB_8888);// 用底色填充整个背景
			// lockCanvas(null) locks the whole surface; the frame only appears once
			// unlockCanvasAndPost is called below.
			canvas = surfaceholder.lockCanvas(null);
			Paint paint = new Paint();
			canvas.drawBitmap(bitmapblank, 0, 0, paint);// 绘制背景
			canvas.drawBitmap(bmap, imagex, imagey, paint);// 绘制缩放后的图片
	
			// 让外框周围区域为半透明的深灰色
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			paint.setColor(Color.argb(0x99, 0, 0, 0));// 设置颜色,不透明度为60%
			// 填充矩形：上、左、右、下
			canvas.drawRect(0, 0, width, my, paint);
			canvas.drawRect(0, my, mx, my + mheight, paint);
			canvas.drawRect(mx + mwidth, my, width, my + mheight, paint);
			canvas.drawRect(0, my + mheight, width, height, paint);
	
			// 画外框的4条边：上、左、右、下
			paint.setColor(Color.argb(0xff, 0, 0, 0xff));// 设置颜色
			// Each border bar is 5 px thick and lies outside the box. The top and bottom bars
			// reach 5 px past both sides to fill the corners.
			canvas.drawRect(mx - 5, my - 5, mx + mwidth + 5, my, paint);
			canvas.drawRect(mx - 5, my, mx, my + mheight, paint);
			canvas.drawRect(mx + mwidth, my, mx + mwidth + 5, my + mheight, paint);
			canvas.drawRect(mx - 5, my + mheight, mx + mwidth + 5, my
					+ mheight + 5, paint);
			
			//画外框的4个中心
			paint.setColor(Color.argb(0xff, 0, 0xff, 0));//设置颜色
			// Radius-10 circles mark the midpoint of each edge.
			canvas.drawCircle((mwidth / 2) + mx, my, (float) 10, paint);// 画圆：上
			canvas.drawCircle(mx, (mheight / 2) + my, (float) 10, paint);// 画圆：左
			canvas.drawCircle(mx + mwidth, (mheight / 2) + my, (float) 10, paint);// 画圆：右
			canvas.drawCircle((mwidth / 2) + mx, my + mheight, (float) 10, paint); //画圆：下
			
			
			paint.setColor(android.R.color.transparent);
			surfaceholder.unlockCanvasAndPost(canvas);
			
			// The labels show the box's size and top-left corner in drawing-area pixels.
			tvpix.setText(clipwidth+"x"+clipheight);
			tvxy.setText(clipx+","+clipy);
		}
		catch(Exception ex)
		{
			Log.e(TAG, classpublic.getExceptionMessage(ex));
		}
	}
	

	private void viewInited() {
		try{
			// 获取绘图区域的宽度、高度,初始化剪切框为一个正方形，边长为宽度/2
			drawwidth = layout.getWidth();
			drawheight = layout.getHeight();

			// Example: a 720x1080 area gives clipcapture=360, clipx=180 and clipy=360.
			int clipcapture = drawwidth / 2;
			clipx = (drawwidth - clipcapture) / 2;
			clipy = (drawheight - clipcapture) / 2;
			clipwidth = clipcapture;
			clipheight = clipcapture;

			// 获取图片尺寸,并计算适当的缩放比例，将缩放后的图片显示到surfaceview上
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled.
			BitmapFactory.decodeFile(imageFilePath , opts);// 此时返回bitmap为null 这一步只是为了获取宽高
			int orginwidth = opts.outWidth;
			int orginheight = opts.outHeight;
			int inSampleSize = 1;
			int bmpwidth = 1;
			int bmpheight = 1;
			int bmpx = 1;
			int bmpy = 1;
			
			Configuration config = getResources().getConfiguration(); // 获取屏幕方向
			// inSampleSize is the rounded-up ratio along the axis whose truncated ratio is larger;
			// ties go to height. Example: 3264x2448 into 720x1080 gives 4>2, and 3264%720 is not
			// 0, so inSampleSize=5.
			if (orginwidth > drawwidth && orginheight > drawheight) {
				if (orginwidth / drawwidth > orginheight / drawheight) {
					if (orginwidth % drawwidth != 0)
						inSampleSize = (orginwidth / drawwidth) + 1;
					else
						inSampleSize = (orginwidth / drawwidth);
				} else {
					if (orginheight % drawheight != 0)
						inSampleSize = (orginheight / drawheight) + 1;
					else
						inSampleSize = (orginheight / drawheight);
				}
			} else {
				// When only one side exceeds the area, that side's ratio is used. When neither
				// does, inSampleSize stays 1 and the image keeps its natural size.
				if (orginwidth > drawwidth) {
					if (orginwidth % drawwidth != 0)
						inSampleSize = (orginwidth / drawwidth) + 1;
					else
						inSampleSize = (orginwidth / drawwidth);
				} else if (orginheight > drawheight) {
					if (orginheight % drawheight != 0)
						inSampleSize = (orginheight / drawheight) + 1;
					else
						inSampleSize = (orginheight / drawheight);
				}
			}
			
			// Continuing the example: 652x489 at offset (34, 295). The decoder may round the
			// sample size, so createScaledBitmap below forces exactly this size.
			bmpwidth = (int) (orginwidth / inSampleSize);
			bmpheight = (int) (orginheight / inSampleSize);
			bmpx = (drawwidth - bmpwidth) / 2;
			bmpy = (drawheight - bmpheight) / 2;
			
			imagex=bmpx;
			imagey=bmpy;
			
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = inSampleSize;
			
			//将图片放入弱引用中
			WeakReference<Bitmap> weakbmp = new WeakReference<Bitmap>(BitmapFactory.decodeFile(imageFilePath , opts)); 
			// createScaledBitmap with filtering makes bmap exactly bmpwidth x bmpheight, which is
			// the size snipBitmap and drawClipBox assume.
			bmap = Bitmap.createScaledBitmap(weakbmp.get(), bmpwidth, bmpheight, true);
			
			//横屏时将图片旋转90度
			if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				Matrix matrix = new Matrix();
				matrix.reset();
				matrix.postRotate(90);
				bmap = Bitmap.createBitmap(bmap, 0, 0, bmap.getWidth(),
						bmap.getHeight(), matrix, true);
				imagex = (drawwidth - bmap.getWidth()) / 2;
				imagey = (drawheight - bmap.getHeight()) / 2;
			}
			
			drawClipBox(clipx, clipy, clipwidth, clipheight);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Drives the first draw: surfaceChanged calls viewInited whenever the surface gets or changes
	 * its size. The other two callbacks do nothing.
	 */
	class MySurfaceView extends SurfaceView implements android.view.SurfaceHolder.Callback {
		public MySurfaceView(Context context) {
			super(context);
			// Assigns the outer activity's surfaceholder field, so drawClipBox locks this view's
			// surface.
			surfaceholder = getHolder();
			surfaceholder.addCallback(this);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) 
		{
			viewInited();
			
			Log.i(TAG, "surfaceChanged被执行");
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
		}
	}
	
	// ---重写的触摸事件开始---------------------------------
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	
	private View.OnTouchListener layTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
				// One pointer goes to the drag and resize logic in onScroll; two or more go to the
				// pinch listener.
				if (event.getPointerCount() == 1) { //单点触摸
					return mGestureDetector.onTouchEvent(event);
				}
				else { //多点触摸缩放
					return mScaleGestureDetector.onTouchEvent(event);
				}
		}

	};
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		// The tracked touch point: set in onDown, then moved to e2 or to a clamped position after
		// each scroll step. It decides whether the touch is in the middle zone or on a side of the
		// box.
		float startx=0,starty=0;
		@Override
		public boolean onDown(MotionEvent arg0) {
			startx = arg0.getX();
			starty = arg0.getY();

			// Returning true from onDown is needed for the detector to go on to deliver onScroll
			// for this gesture.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
			return false;
		}
		
		

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The move zone is a 150 px square around the box center when a side is longer than
			// 150, otherwise the box inset by 20 px. Example: clipx=180, clipwidth=360 gives
			// x1=285 and x2=435.
			int x1,y1,x2,y2;
			if(clipwidth>150)
			{
				x1=clipx+(clipwidth/2)-75;
				x2=clipx+(clipwidth/2)+75;
			}
			else 
			{
				x1=clipx+20;
				x2=clipx+clipwidth-20;
			}
			if(clipheight>150)
			{
				y1=clipy+(clipheight/2)-75;
				y2=clipy+(clipheight/2)+75;
			}	
			else 
			{
				y1=clipy+20;
				y2=clipy+clipheight-20;
			}
			// 触点在剪切框中部时移动整个剪切框，否则拉动边线
			if(startx>x1 && startx<x2 && starty>y1 && starty<y2)
			{			
				if(clipx-distanceX>=0 && clipx-distanceX<=drawwidth-clipwidth) 
				{
					clipx=(int) (clipx-distanceX);
					startx = e2.getX();
				}
				else if(clipx-distanceX<0)
				{
					clipx = 0;
					startx = clipwidth/2;
				}
				else 
				{
					clipx = drawwidth-clipwidth;
					startx = drawwidth-clipwidth/2;
				}
				if(clipy-distanceY>=0 && clipy-distanceY<=drawheight-clipheight)
				{
					clipy=(int) (clipy-distanceY);
					starty = e2.getY();
				}
				else if(clipy-distanceY<0)
				{
					clipy = 0;
					starty = clipheight/2;
				}
				else 
				{
					clipy = drawheight-clipheight;
					starty = drawheight-clipheight/2;
				}				
			}
			else
			{
			///左侧边线向左移动，增加宽度/////////////////////////////////////
			if(distanceX > 0 && startx<clipx+clipwidth/2) 
			{
				if(clipx-distanceX >= 0) 
				{
					int tempx = clipx+clipwidth;
					clipx = (int) (clipx-distanceX);
					clipwidth = tempx - clipx;
					startx = e2.getX();
				}
				else
				{
					clipwidth = clipwidth + clipx;
					clipx = 0; //靠近边限，不能继续移动                  
					startx = 10;
				}
			}
			///左侧边线向右移动，减少宽度////////////////////////////////////
			if(distanceX < 0 && startx<clipx+clipwidth/2)
			{
				// The left edge moves and the right edge stays fixed, with a minimum width of 50.
				// Example: clipx=180, clipwidth=360, distanceX=-30 gives tempx=540, clipx=210 and
				// clipwidth=330.
				if(clipwidth + distanceX >= 50) {
					int tempx = clipx+clipwidth;
					clipx = (int) (clipx-distanceX);
					clipwidth = tempx - clipx;
					startx = e2.getX();
				}
				else
				{
					int tempx = clipx+clipwidth;
					clipwidth = 50;//最小宽度
					clipx = tempx - clipwidth;
					
					startx = clipx;
				}
			}
			///右侧边线向右移动，增加宽度////////////////////////////////////
			if(distanceX < 0 && startx>clipx+clipwidth/2)
			{
				// The right edge cannot pass drawwidth; at the limit the width fills out to the
				// area's edge.
				if(clipwidth+clipx-distanceX <= drawwidth) 
				{
					clipwidth = (int) (clipwidth-distanceX);
					startx = e2.getX();
				}
				
				else { //靠近边限，不能继续移动                 
					clipwidth =  drawwidth - clipx;
					startx = drawwidth-10;
				}
			}
			///右侧边线向左移动，减少宽度//////////////////////////////////////
			if(distanceX>0 && startx>clipx+clipwidth/2)
				if(clipwidth - distanceX >= 50 ) 
				{
					clipwidth = (int) (clipwidth-distanceX);
					startx = e2.getX();
				}
				else 
				{
					clipwidth = 50;//最小宽度
					startx = clipx+clipwidth;
				}
			///上侧边向上移动，增加高度//////////////////////////////////////////////
			if(distanceY>0 && starty<clipy+clipheight/2) 
			{
				if(clipy-distanceY >= 0 ) 
				{
					int tempy = clipy+clipheight;
					// Keeps the bottom edge fixed (tempy) while the top edge rises; at the limit
					// clipy becomes 0 and the height becomes the old bottom.
					clipy = (int) (clipy-distanceY);
					clipheight = tempy - clipy;
					starty = e2.getY();
				}
				else 
				{
					int tempy = clipy+clipheight;
					clipy = 0;//靠近边界，不能继续移动
					clipheight = tempy;
					starty = 10;
				}
			}
			///上边框向下移动，减少高度/////////////////////////////////////////
			if(distanceY<0 && starty<clipy+clipheight/2) {
				if(clipheight+distanceY >= 50)
				{
					int tempy = clipy+clipheight;
					clipy = (int) (clipy-distanceY);
					clipheight = tempy - clipy;
					starty = e2.getY();
				}
				else {
					int tempy = clipy+clipheight;
					clipheight = 50;//最小高度
					// Below the 50 px minimum the height is set to 50 and the top is placed so the
					// bottom does not move.
					clipy = tempy - clipheight;
					
					starty = clipy;
				}
			}
			///底边框向下移动，增加高度///////////////////////////////////////////////
			if(distanceY<0 && starty>clipy+clipheight/2)
			{
				if(clipy+clipheight-distanceY <= drawheight) // 可以移动,拉动底边下移
				{
					clipheight = (int) (clipheight-distanceY);
					starty = e2.getY();
				}
				else //靠近边界，不能继续扩大
				{ 
					clipheight = drawheight-clipy;		
					starty = drawheight-10;
				}			
			}
			///底边框向上移动，缩小高度///////////////////////////////////////////////////
			if(distanceY>0 && starty>clipy+clipheight/2) 
			{
				if(clipheight - distanceY >= 50) // 拉动底边上移,高度减少(大于最小高度)
				{
					clipheight = (int) (clipheight-distanceY);
					starty = e2.getY();	
				}
				else 
				{
					clipheight = 50;//最小高度
					starty = clipy + clipheight;
				}
			}
			}
			
			// Every scroll event redraws the frame and is reported as handled.
			drawClipBox(clipx, clipy, clipwidth, clipheight);
	
			return true;

		}

	};
	
	// 双指缩放手势监听类
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener 
	{
		/**
		 * oldDist is the finger span at the previous onScale call; the change in span, in pixels,
		 * is applied to both width and height.
		 */
		private float oldDist, newDist;
		@Override
		public boolean onScale(ScaleGestureDetector detector) 
		{
			try{
				newDist = detector.getCurrentSpan();
				// scale is a pixel difference, not a ratio. Example: a span going from 300 to 320
				// gives 20, so clipx drops by 10 and clipwidth grows by 20, keeping the box
				// centered.
				float scale = newDist - oldDist;
				if(clipwidth+(int)scale >= 50) //最小宽度
				{
					clipx = clipx - (int)scale/2;
					clipwidth = clipwidth + (int)scale;
				}
				// Width and height are checked against the 50 px minimum separately, so one can
				// stop shrinking while the other goes on.
				if(clipheight+scale >= 50)
				{
					clipy = clipy - (int)scale/2;
					clipheight = clipheight + (int)scale;
				}
				drawClipBox(clipx, clipy, clipwidth, clipheight);
				oldDist = newDist;	
			}
			catch(Exception ex)
			{
				Log.e(TAG, classpublic.getExceptionMessage(ex));
			}
			
			// getCurrentSpan is absolute and oldDist is tracked here, so the false return does not
			// change the deltas computed above.
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) 
		{			
			// Both spans start at the gesture's initial span, so the first onScale delta is
			// measured from this gesture and not from an earlier one.
			oldDist = detector.getCurrentSpan();
			newDist = detector.getCurrentSpan();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) 
		{

		}
	};
	// 重写的触摸事件结束---------------
}
