package com.normefen.LeYinPrint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

//模板设计
public class TemplateLabelSimple extends Activity {
	public static Handler dialog_handler = new Handler();	// 对话窗口
	
	private FrameLayout lay_background;
	private LinearLayout lay_edit;
	private int PaperWidth = 464;		//预设的纸张宽度
	private int PaperHeight =0;		//预设的纸张高度
	private int BackgroundHeight = 0; //底板高度
	private int BackgroundWidth = 0;  //底板宽度
	private int ValidWidth = 0;   //可有效编辑部分的宽度
	private int ValidHeight = 0; //可有效编辑部分的高度
	private int myPaperSetHeight = 0;   //纸张高度
	private int BackgroundLeft = 0;
	private int BackgroundTop = 0;
	private int myorientation = 0;	//打印方向
	private int myQualityLevel = 1;	//打印质量
	
	private MyImageView CurrentImageView;

	class ImageViewThread implements Runnable  {
		 /**
		  * CurrentImageView is read when the thread runs, so it may no longer be the view just
		  * updated. postInvalidate is used because this runs off the UI thread.
		  */
		 public void run()   {  
			 if (CurrentImageView!=null)
				 CurrentImageView.postInvalidate(); //更新绘制
		 }
	}  
	private void DisplayBitmap(MyImageView myImageView, Bitmap bitmap,String imageType, Boolean isreflash){
		Bitmap bitmapzoom = null;
		// The "image" type is converted to 4-bit; "pointpicgray" and all other types are converted
		// to 1-bit using two different routines.
		if (imageType.equals("image"))
		{
			byte[] imagebyte = ImageHelper.ImgToByte4bit(bitmap);
			bitmapzoom = ImageHelper.byte4bitToBitmap(imagebyte, bitmap.getWidth(),bitmap.getHeight(),0);
		}else {
			if (imageType.equals("pointpicgray"))
			{
				byte[] imagebyte = ImageHelper.ImgToByte1bit_2(bitmap);
				bitmapzoom = ImageHelper.byte1bitToBitmap(imagebyte, bitmap.getWidth(),bitmap.getHeight(),0);
			}else {
				byte[] imagebyte = ImageHelper.ImgToByte1bit_1(bitmap);
				bitmapzoom = ImageHelper.byte1bitToBitmap(imagebyte, bitmap.getWidth(),bitmap.getHeight(),0);
			}
		}
		// When isreflash is set, the view is resized to the new bitmap. The raw getLeft value is
		// kept in left_Margin before a negative value is clamped to 0 for layout.
		if (isreflash){
			int widthnew = bitmapzoom.getWidth();
			int heightnew = bitmapzoom.getHeight();
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(widthnew, heightnew);	//建立相框
			int leftmargin = myImageView.getLeft();
			myImageView.left_Margin = leftmargin;
			if (leftmargin <= 0) leftmargin = 0;
			flp.leftMargin = leftmargin;
			myImageView.setLayoutParams(flp);
		}
		myImageView.setImageBitmap(bitmapzoom);	
		new Thread(new ImageViewThread()).start();
	}	
	
	//根据打印纸空间大小参数，绘制打印纸区域
	private void UpdatePage(){
		// Any failure is only logged, and the layout keeps its previous size.
		try{
			//绘制打印纸背景
			Bitmap backbitmap= ImageHelper.createBackgroundbitmap(PaperWidth, PaperHeight, classGlobal.screen_Width/4);
			//绘制背景
			if (backgroundBitmap!=null){
				Canvas canvas = new Canvas(backbitmap);  
		        Paint paint = new  Paint(Paint.ANTI_ALIAS_FLAG); 
		        // Orientation 1 swaps the x and y offsets used for orientation 0.
		        if (myorientation==1)
		        	canvas.drawBitmap(backgroundBitmap, classGlobal.screen_Width/4, classGlobal.screen_Width/4+40, paint);
				else
					canvas.drawBitmap(backgroundBitmap, classGlobal.screen_Width/4+40, classGlobal.screen_Width/4, paint);
			}
			//刷新背景
			BitmapDrawable bd = new BitmapDrawable(this.getResources(), backbitmap);
			lay_background.setBackgroundDrawable(bd);
			//调整大小
			FrameLayout.LayoutParams flpedit = new FrameLayout.LayoutParams(BackgroundWidth, BackgroundHeight);	//建立相框
			//左边距
			flpedit.leftMargin = BackgroundLeft;
			flpedit.topMargin = BackgroundTop;
			//放置背景	
			lay_background.setLayoutParams(flpedit);	
			//刷新编辑区
			FrameLayout.LayoutParams flpedit1;
			// These offsets must match the ones used to draw backgroundBitmap, so the edit area
			// sits exactly over the picture. The extra 40 always lies along the page length axis.
			if (myorientation==0){
				flpedit1 = new FrameLayout.LayoutParams(ValidWidth, ValidHeight);	//建立相框
				flpedit1.leftMargin = classGlobal.screen_Width/4+40;
				flpedit1.topMargin = classGlobal.screen_Width/4;
			}else{
				flpedit1 = new FrameLayout.LayoutParams(ValidWidth, ValidHeight);	//建立相框	
				flpedit1.leftMargin = classGlobal.screen_Width/4;
				flpedit1.topMargin = classGlobal.screen_Width/4+40;				
			}
			//放置编辑区
			lay_edit.setLayoutParams(flpedit1);	
		}catch (Exception ex){
			Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
		}
	}
	private Bitmap backgroundBitmap = null;
	private void ChangeBackgroundBitmap(Bitmap bitmap){
		try{
			//绘制打印纸背景
			Bitmap backbitmap= ImageHelper.createBackgroundbitmap(PaperWidth, PaperHeight, classGlobal.screen_Width/4);
			//绘制背景
			if (bitmap!=null){
				Canvas canvas = new Canvas(backbitmap);  
		        Paint paint = new  Paint(Paint.ANTI_ALIAS_FLAG); 
		        if (myorientation==1)
		        	canvas.drawBitmap(bitmap, classGlobal.screen_Width/4, classGlobal.screen_Width/4+40, paint);
				else
					canvas.drawBitmap(bitmap, classGlobal.screen_Width/4+40, classGlobal.screen_Width/4, paint);
			}
			//刷新背景
			BitmapDrawable bd = new BitmapDrawable(this.getResources(), backbitmap);
			lay_background.setBackgroundDrawable(bd);
		}catch (Exception ex){
			Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
		}
	}
	private void ChangeHeight(){
		//包括纸张宽度和拖动区域在内的背景区域
		if (myorientation==0){
			PaperWidth = classGlobal.PAGEMAXWIDTH;
			PaperHeight = myPaperSetHeight * 8;
			// A margin of screen_Width/4 is added on each side, so the background grows by
			// screen_Width/2 in both directions.
			BackgroundWidth = PaperWidth  + (classGlobal.screen_Width/2);
			BackgroundHeight = PaperHeight + (classGlobal.screen_Width/2);
			// Multiply before dividing, since 48 / 58 alone is 0 in integer arithmetic. A 464 wide
			// page gives 464 * 48 / 58 = 384 editable pixels.
			ValidWidth = PaperWidth * 48 / 58;
			ValidHeight = PaperHeight;
		}else {
			PaperWidth = myPaperSetHeight *8;
			PaperHeight = classGlobal.PAGEMAXWIDTH;
			BackgroundWidth = PaperWidth  + (classGlobal.screen_Width/2);
			BackgroundHeight = PaperHeight + (classGlobal.screen_Width/2);
			ValidWidth = PaperWidth;
			ValidHeight = PaperHeight *48 / 58;
		}
		UpdatePage();
		ChangeSaveStatus(true);
	}
	
	private void dialog_handle(){
		// This replaces the shared static handler, so messages sent to dialog_handler reach this
		// instance. msg.obj must be a Bundle holding an int "key".
		dialog_handler = new Handler()  {
			@Override
			public void handleMessage(Message msg)   {
				Bundle message = (Bundle) msg.obj;
				int result = message.getInt("key");
				switch (result)
				{
				case 101://拍照背景
					try {
						Intent i = new Intent();
						i.setClass(TemplateLabelSimple.this, CameraCapture.class);
						i.putExtra("action", 0);
						// The chosen picture comes back with request code 100, for both camera and
						// gallery.
						startActivityForResult(i, 100);
					} catch (Exception ex) {
						Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
					}
					break;
				case 102://照片背景
					try {
						Intent i = new Intent();
						i.setClass(TemplateLabelSimple.this, CameraCapture.class);
						i.putExtra("action", 1);
						startActivityForResult(i, 100);
					} catch (Exception ex) {
						Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
					}
					break;
				case 103://删除背景
					// The field is cleared first; otherwise the next UpdatePage would draw the old
					// picture again.
					backgroundBitmap = null;
					ChangeBackgroundBitmap(null);
					break;
					
				case 201://条形码内容设定
					String inputServer = message.getString("value");
					// Empty or whitespace-only text is rejected; otherwise the trimmed text is
					// used at 384 by 384.
					if (inputServer==null||inputServer.trim().equals("")){
						Toast.makeText(TemplateLabelSimple.this, "空内容无法创建二维码！", Toast.LENGTH_LONG).show();	
					}else{
						try {
							addNewImageViewBarcode(5,inputServer.trim(), 384, 384, 0);
						} catch (Exception ex) {
							Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
						}
					}
					break;
				case 202://启动CaptureActivity
					try {
						Intent openCameraIntent = new Intent(TemplateLabelSimple.this, CaptureActivity.class);
						startActivityForResult(openCameraIntent, 200);
					
					} catch (Exception ex) {
						Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
					}
					break;
				case 203://联系人
					try {
						Intent i = new Intent();
						i.setAction(Intent.ACTION_PICK);
						i.setData(android.provider.ContactsContract.Contacts.CONTENT_URI);
						// The picked contact comes back with request code 700.
						startActivityForResult(i, 700);
					} catch (Exception ex) {
						Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
					}
					break;
				case 301://矩形
					// 消息命令 
					int widthx = message.getInt("width");
					int heightx = message.getInt("height");
					int boardex = message.getInt("boarde");
					int cornerx = message.getInt("corner");
					int fillx = message.getInt("fill");
					// Dialog sizes are scaled by 8 to pixels, and a zero or negative size is
					// ignored without a message.
					if (widthx>0&&heightx>0&&boardex>0){
						addNewImageViewSharp(1,widthx*8, heightx*8,boardex,cornerx*8, fillx,0,0,0);
					}
					break;
				case 302://直线
					 // 消息命令
					int anglex = message.getInt("angle");
					int lengthx = message.getInt("length");
					int boarde1 = message.getInt("boarde");
					if (lengthx>0&&boarde1>0){
						addNewImageViewSharp(3,0,0, boarde1,0, 0,anglex,lengthx*8,0);
					}
					break;
				case 303://椭圆
					// 消息命令 
					int width2 = message.getInt("width");
					int height2 = message.getInt("height");
					int boarde2 = message.getInt("boarde");
					int fillx2 = message.getInt("fill");
					if (width2>0&&height2>0&&boarde2>0){
						addNewImageViewSharp(2,width2*8, height2*8,boarde2,0, fillx2,0,0,0);
					}
					break;
				case 351://矩形更改
					 // 消息命令
					int widthModifysharp = message.getInt("width");
					int heightModifysharp = message.getInt("height");
					int boardeModifysharp = message.getInt("boarde");
					int cornerModifysharp = message.getInt("corner");
					int fillModifysharp = message.getInt("fill");
					if (widthModifysharp>0&&heightModifysharp>0&&boardeModifysharp>0&&CurrentImageView!=null){
						//取得队列当前编辑图片
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage  imageViewSelect = getImageList(ImageViewSelectId);
						int widthPx = widthModifysharp*8;
						int heightPx = heightModifysharp*8;
						int cornerPx = cornerModifysharp*8;
						//更新数据
						try {
							//基本数据
							Bitmap srcBitmap = ImageHelper.CreateSharp(widthPx, heightPx, 
							boardeModifysharp,cornerPx, fillModifysharp);
							//更新bitmap
							UpdateImage(imageViewSelect.viewid,srcBitmap);
							//更新宽度,高度
							imageViewSelect.width = srcBitmap.getWidth();
							imageViewSelect.height = srcBitmap.getHeight();
							imageViewSelect.boarde = boardeModifysharp;
							// Corner and length are stored already scaled by 8, unlike boarde,
							// which is stored as entered.
							imageViewSelect.corner = cornerModifysharp*8;							
							imageViewSelect.fill = fillModifysharp;
							//显示图片
							srcBitmap = ImageHelper.zoomBitmap(srcBitmap,srcBitmap.getWidth(),srcBitmap.getHeight());
							//修改界面显示
							DisplayBitmap(CurrentImageView,srcBitmap,imageViewSelect.bitmaptype,true);
							//保存修改状态
							ChangeSaveStatus(true);
						} catch (Exception ex) {
							Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
						} 
					}
					break;
				case 352://直线更改
					 // 消息命令
					int angleModifyline = message.getInt("angle");
					int lengthModifyline = message.getInt("length");
					int boardeModifyline = message.getInt("boarde");
					if (lengthModifyline>0&&boardeModifyline>0&&CurrentImageView!=null){	
						//取得队列当前编辑图片
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage  imageViewSelect = getImageList(ImageViewSelectId);
						int lengthPx = lengthModifyline*8;//线的长短要放大８倍
						
						//更新数据
						try {
							//基本数据
							Bitmap srcBitmap = ImageHelper.CreateLine(angleModifyline, lengthPx, boardeModifyline);
							//更新bitmap
							UpdateImage(imageViewSelect.viewid,srcBitmap);
							//更新宽度,高度
							imageViewSelect.width = srcBitmap.getWidth();
							imageViewSelect.height = srcBitmap.getHeight();
							imageViewSelect.boarde = boardeModifyline;
							imageViewSelect.angle = angleModifyline;
							imageViewSelect.length = lengthModifyline*8;
							//显示图片
							srcBitmap = ImageHelper.zoomBitmap(srcBitmap,srcBitmap.getWidth(),srcBitmap.getHeight());
							//修改界面显示
							DisplayBitmap(CurrentImageView,srcBitmap,imageViewSelect.bitmaptype,true);
							//保存修改状态
							ChangeSaveStatus(true);
						} catch (Exception ex) {
							Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
						} 
					}
				   break;
				case 353://椭圆更改

					// 消息命令
					int widthModifyoval = message.getInt("width");
					int heightModifyoval = message.getInt("height");
					int boardeModifyoval = message.getInt("boarde");
					int fillModifyoval = message.getInt("fill");
					if (widthModifyoval>0&&heightModifyoval>0&&boardeModifyoval>0&&CurrentImageView!=null){
						//取得队列当前编辑图片
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage  imageViewSelect = getImageList(ImageViewSelectId);
						int widthPx = widthModifyoval*8;
						int heightPx = heightModifyoval*8;
						//更新数据
						try {
							//基本数据
							Bitmap srcBitmap = ImageHelper.CreateOval(widthPx, heightPx, boardeModifyoval, fillModifyoval);
							//更新bitmap
							UpdateImage(imageViewSelect.viewid,srcBitmap);
							//更新宽度,高度
							imageViewSelect.width = srcBitmap.getWidth();
							imageViewSelect.height = srcBitmap.getHeight();
							imageViewSelect.boarde = boardeModifyoval;
							imageViewSelect.fill = fillModifyoval;
							//显示图片
							srcBitmap = ImageHelper.zoomBitmap(srcBitmap,srcBitmap.getWidth(),srcBitmap.getHeight());
							//修改界面显示
							DisplayBitmap(CurrentImageView,srcBitmap,imageViewSelect.bitmaptype,true);
							//保存修改状态
							ChangeSaveStatus(true);
						} catch (Exception ex) {
							Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
						}
					}
					break;
						
				case 401://编辑参数//纸张尺寸 ，打印方向，打印浓度 //编辑纸张尺寸
					// 消息命令
					int paperheight = message.getInt("paperhight");
					int orientation = message.getInt("orientation");
					int quality = message.getInt("quality");
					//调整画布长度
					//保存数据
					myPaperSetHeight = paperheight;
					myorientation = orientation;
					myQualityLevel = quality;
					//根据条件调整显示页面
					ChangeHeight();
 
					//更新参数
					break;
				case 951://修改图片
					// 消息命令
					int widthimage = message.getInt("width");
					int heightimage = message.getInt("height");
					if (widthimage>0&&heightimage>0&&CurrentImageView!=null){
						//取得队列当前编辑图片
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage  imageViewSelect = getImageList(ImageViewSelectId);
						try {
							//更新数据
							Bitmap myBitmap = ImageHelper.zoomBitmap(imageViewSelect.srcBitmap, widthimage*8, heightimage*8);
							//更新bitmap
							UpdateImage(imageViewSelect.viewid, myBitmap);
							//更新宽度,高度
							imageViewSelect.width = myBitmap.getWidth();
							imageViewSelect.height = myBitmap.getHeight();
							//显示图片
							myBitmap = ImageHelper.zoomBitmap(myBitmap,myBitmap.getWidth(),myBitmap.getHeight());
							//修改界面显示
							DisplayBitmap(CurrentImageView,myBitmap,imageViewSelect.bitmaptype,true);
							//保存修改状态
							ChangeSaveStatus(true);
						} catch (Exception ex) {
							Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
						}
					}
					else{
						Toast.makeText(TemplateLabelSimple.this, "图片调整未找到图片!", Toast.LENGTH_LONG).show();
					}
					break;
				// Cases 952 and 953 share this code. A tagtype of 4 rebuilds a linear barcode with
				// the saved text setting; any other tagtype builds a 2D code.
				case 952://条码、二维码修改
				case 953:
					 // 消息命令
					int widthbarcode = message.getInt("width");
					int heighbarcode = message.getInt("height");
					String textbarcode = message.getString("text");
					if (widthbarcode>0&&heighbarcode>0&&CurrentImageView!=null){
						//取得队列当前编辑图片
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage  imageViewSelect = getImageList(ImageViewSelectId);	
						//更新数据
						try {
							Bitmap myBitmap;
							if (imageViewSelect.tagtype==4){
								boolean barcodecontaintext = classpublic.getSettingBoolean(TemplateLabelSimple.this, "barcodecontaintext");
								myBitmap = BarcodeCreater.creatBarcode(TemplateLabelSimple.this,textbarcode, widthbarcode*8, heighbarcode*8,barcodecontaintext);
										
							}
							else{
								myBitmap = BarcodeCreater.Create2DCode(textbarcode, widthbarcode*8, heighbarcode*8);
							}
							//更新bitmap
							UpdateImage(imageViewSelect.viewid, myBitmap);
							//更新宽度,高度
							imageViewSelect.width = myBitmap.getWidth();
							imageViewSelect.height = myBitmap.getHeight();
							imageViewSelect.barcodestring = textbarcode;
							//显示图片
							myBitmap = ImageHelper.zoomBitmap(myBitmap,myBitmap.getWidth(),myBitmap.getHeight());
							//修改界面显示
							DisplayBitmap(CurrentImageView,myBitmap,imageViewSelect.bitmaptype,true);
							//保存修改状态
							ChangeSaveStatus(true);
						} catch (Exception ex) {
							Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
						}
					}
					else
					{
						Toast.makeText(TemplateLabelSimple.this, "条码调整未找到图片!", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		};		
	}
}
