/*
 * Shows a 2D code built from the intent's "value" extra and lets the user shrink it, merge an
 * album image into it, save it to the camera folder and share the saved file. onCreate builds the
 * code once and keeps it in barcodeBitmap, while each later edit replaces currentBitMap, which is
 * what the image view shows and what save, share and zoom use. Adding an icon starts the system
 * picker with request code 300, and onActivityResult merges the picked image with barcodeBitmap.
 * imagePath is shared by save and share: whichever runs first fixes the file name.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayBarcodeResult extends Activity 
{
	private static final String TAG = "PlayBarcodeResult";
	
	/**
	 * Assigned only in onCreate, so each icon merge is given the full-size code rather than a
	 * shrunk copy.
	 */
	private Bitmap barcodeBitmap;//二维码图片
	private Bitmap iconBitmap;//icon图片
	private Bitmap currentBitMap;//当前图片
	private ImageView imgview;
	private static final int ALBUM_IMAGE_ACTIVITY_REQUEST_CODE = 300; //获取系统相册的返回码
	
	private String commandString= "";//接收命令字符
	private String valueString = "";//接收值字符
	private Button btBack;
	private Button btAddIcon;
	private ImageButton btSave;//保存
	private ImageButton btShare;//分享
	private ImageButton btZoomOut;//缩小
	private String imagePath = "";//生成图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.barcoderesult);
		
		
		btBack = (Button) findViewById(R.id.btBack);
		btSave = (ImageButton) findViewById(R.id.btSave);
		btShare = (ImageButton) findViewById(R.id.btShare);
		btZoomOut = (ImageButton) findViewById(R.id.btZoomOut);
		btAddIcon = (Button) findViewById(R.id.btAddIcon);
		btBack.setOnClickListener(clickListener);
		
		btShare.setOnClickListener(clickListener);
		btZoomOut.setOnClickListener(clickListener);
		btSave.setOnClickListener(clickListener);
		btAddIcon.setOnClickListener(clickListener);
		imgview = (ImageView) findViewById(R.id.imageView1);
		
		
		Intent intent = this.getIntent();
		commandString = intent.getStringExtra("command");
		valueString = intent.getStringExtra("value");
		

		
		
		try
		{

			// A missing "command" extra leaves commandString null, so equalsIgnoreCase throws
			// inside the try and only a log entry results.
			if (commandString.equalsIgnoreCase("addressbook")||commandString.equalsIgnoreCase("text") 
					||commandString.equalsIgnoreCase("sms") || commandString.equalsIgnoreCase("wifi")) 
			{		
				// Only these four commands produce a code, 480 by 480 pixels; with any other,
				// currentBitMap stays null, so save, share and zoom only show a not-found toast
				// and add-icon does nothing.
				Bitmap bmpBitmap = BarcodeCreater.Create2DCode(valueString,480,480);
				 imgview.setImageBitmap(bmpBitmap);
				 barcodeBitmap = bmpBitmap;
				 currentBitMap = bmpBitmap;
			}

		}
		catch(Exception e)
		{
			Log.e(TAG, classpublic.getExceptionMessage(e));	
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == ALBUM_IMAGE_ACTIVITY_REQUEST_CODE) 
		{
			
			// A cancelled pick comes back with another result code and leaves the shown image as
			// it is.
			if (resultCode == RESULT_OK)
			{ 
				ContentResolver resolver = this.getContentResolver(); 
		         try
		         { 
		        	 Uri originalUri = intent.getData();        //获得图片的uri 
		        	 
		        	 iconBitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);  //显得到bitmap图片 
		        	 
		        	 // Mixing is given barcodeBitmap, not currentBitMap, and its result replaces
		        	 // currentBitMap.
		        	 Bitmap bmpBitmap = BarcodeCreater.mixtureBitmap(barcodeBitmap, iconBitmap);
		        	 imgview.setImageBitmap(bmpBitmap);
		        	 currentBitMap = bmpBitmap;
		         } 
		         catch (Exception e) 
		         { 
		         	Log.e(TAG, classpublic.getExceptionMessage(e));			         
		         } 
			}
		
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() 
	{
        @Override
        public void onClick(View v) 
        {	
        	switch (v.getId()) 
        	{
				case R.id.btBack:
					try
			    	{ 
						finish();		        	
			    	}
			    	catch(Exception e)
			    	{
			    		Log.e(TAG, classpublic.getExceptionMessage(e));
			    	}
					break;
					
				case R.id.btSave:
					try
					{
						if (currentBitMap != null) 
						{
							// The name is made only once, from a yyyyMMddHHmmss stamp of the
							// current time, so later saves overwrite that same file instead of
							// making a new one.
							if(imagePath.equals(""))
							{
								Date nowtime = new Date();
								SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
								String Time = format.format(nowtime);
								imagePath = classpublic.getSDPath() + "/DCIM/Camera/bpimg_" + Time + ".png";
							}
								
							if(ImageHelper.saveBitmap(currentBitMap,imagePath))
							{
								classpublic.scanPhotos(PlayBarcodeResult.this,imagePath);
								Toast.makeText(PlayBarcodeResult.this,"保存成功！\n"+imagePath, Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(PlayBarcodeResult.this,"保存图片失败！", Toast.LENGTH_LONG).show();
							}
							
						}
						else
						{
							Toast.makeText(PlayBarcodeResult.this,"未找到图片!", Toast.LENGTH_LONG).show();
						}
					}
					catch(Exception e)
					{
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
					break;
					
				case R.id.btShare:
					try
					{
						if (currentBitMap != null) 
						{
							
							// With no file yet, share saves currentBitMap first and shares only if
							// that worked; imagePath is set before the save, so it stays set even
							// when the save fails.
							if(imagePath.equals(""))
							{
								Date nowtime = new Date();
								SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
								String Time = format.format(nowtime);
								
								imagePath = classpublic.getSDPath() + "/DCIM/Camera/bpimg_" + Time + ".png";
								
								if(ImageHelper.saveBitmap(currentBitMap,imagePath))
								{
									classpublic.scanPhotos(PlayBarcodeResult.this,imagePath);
									  Intent share = new Intent(Intent.ACTION_SEND);  
									  share.putExtra(Intent.EXTRA_STREAM,   Uri.fromFile(new File(imagePath)));  
									  share.setType("image/jpeg");  
									 // 设置分享列表的标题，并且每次都显示分享列表  
									  startActivity(Intent.createChooser(share, getTitle()));  
								}
								else
								{
									Toast.makeText(PlayBarcodeResult.this,"保存图片失败！", Toast.LENGTH_LONG).show();
								}
								
							}
							else
							{
								// Once a path exists, share sends the file at that path and does
								// not write currentBitMap again, so edits made after the last save
								// are not in it.
								Intent share = new Intent(Intent.ACTION_SEND);  
								share.putExtra(Intent.EXTRA_STREAM,   Uri.fromFile(new File(imagePath)));  
								share.setType("image/jpeg");  
								// 设置分享列表的标题，并且每次都显示分享列表  
								startActivity(Intent.createChooser(share, getTitle()));  
							}
						}
						else
						{
							Toast.makeText(PlayBarcodeResult.this,"未找到图片!", Toast.LENGTH_LONG).show();
						}
					}
					catch(Exception e)
					{
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
					break;
					
				case R.id.btAddIcon:
					try
					{
						// The album is offered only once a code exists, since the picked image is
						// mixed into barcodeBitmap.
						if (currentBitMap != null) 
						{
							getPhotoAlbum();
						}
					}
					catch(Exception e)
					{
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
					break;	
					
				case R.id.btZoomOut:
					try
					{
						if (currentBitMap != null) 
						{
							if((currentBitMap.getWidth() <= 80) || (currentBitMap.getHeight() <= 80))
							{
								Toast.makeText(PlayBarcodeResult.this,"已经缩小到最小了，无法进一步缩小！", Toast.LENGTH_LONG).show();
							}
							else
							{
								// Each step removes 50 pixels of width and keeps the aspect ratio
								// with integer division: 480x480 becomes 430x430, then 380x380,
								// down to 80x80, where the check above stops it.
								int newWidth = currentBitMap.getWidth() - 50;
								int newHeight = (currentBitMap.getHeight() * newWidth ) / currentBitMap.getWidth();
								Bitmap myBitmap = ImageHelper.zoomBitmap(currentBitMap, newWidth, newHeight);
								imgview.setImageBitmap(myBitmap);
								currentBitMap = myBitmap;
								
							}
						}
						else
						{
							Toast.makeText(PlayBarcodeResult.this,"未找到图片!", Toast.LENGTH_LONG).show();
						}
					}
					catch(Exception e)
					{
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
					break;
					
				default:
		    		break;
        	
        	}//end switch
        }
    };//end OnClickListener
    
    //获得系统相册的Intent
    private void getPhotoAlbum() 
    {
    	try
    	{
    		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT); 
    		getAlbum.setType("image/*"); 
    		startActivityForResult(getAlbum, ALBUM_IMAGE_ACTIVITY_REQUEST_CODE); 
    	}
    	catch(Exception e)
    	{
    		Log.e(TAG, classpublic.getExceptionMessage(e));
    	}
    	
    	
    }

    

}
