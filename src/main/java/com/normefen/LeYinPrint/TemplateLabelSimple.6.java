package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TemplateLabelSimple extends Activity 
{
	private Bitmap OrientationPrintBitmap;
	//适配器
	private BluetoothAdapter adapter; 
	private BluetoothDevice device;
	//色带编辑区域
	private LinearLayout lay_edit;

	//打印控制
	private PrintHelper mypHelper=null;
	//打印机连接ProgressDialog
	private ProgressDialog saveProgressDialog=null;
	/**
	 * Pixel sizes. The heights and valid area stay 0 until assigned, and must be positive before
	 * any bitmap is created.
	 */
	private int PaperWidth=464;
	private int PaperHeight=0;
	private int ValidWidth=0;
	private int ValidHeight=0;
	private int myPaperSetHeight=0;
	private int myorientation=0;
	private int myQualityLevel=1;
	private InputHandler mHandler=new InputHandler();
	
	//打印机MAC
	private String PrinterMAC="";
	private int PrintPaperNum=0;
	/**
	 * Looked up by view id through getImageList. Its size also feeds the package count sent to the
	 * printer.
	 */
	private List<classViewImage> imageList=new ArrayList<>();
	private Bitmap backgroundBitmap=null;
	

	/**
	 * 点完连接打印机提示窗口的确认后，开始打印
	 */
	private void PrintStart()
	{
		try
		{
			saveProgressDialog=ProgressDialog.show(TemplateLabelSimple.this, "连接打印机", "正在连接打印机"+PrinterMAC+"，请稍侯...", true);
			saveProgressDialog.show();
			Log.i("TemplateLabelSimple", "打印机MAC:"+PrinterMAC);
			adapter.cancelDiscovery();
			device = adapter.getRemoteDevice(PrinterMAC.trim());
			//建立连接
			if(mypHelper!=null)
			{
				// The old helper is stopped before a new one is built for the same device, so two
				// helpers never hold a connection at once.
				mypHelper.stop();
				//重新创建连接对象,去除上个连接的打印过程状态
				mypHelper=new PrintHelper(this,device);
			}
			else
				mypHelper=new PrintHelper(this,device);
			mypHelper.start();
			new Thread() 
			{
	            @Override
	            public void run() 
	            {
	                super.run();
	                //等待连接，然后打印
					int waiti=0;
					// Polls the flag every 1 ms for up to 10000 rounds, so the wait is at least
					// about 10 seconds. After that it reports a timeout as what=4, arg1=-65534,
					// the same code used for "not connected".
					while(!mypHelper.isConnected)
					{
						try {
							Thread.sleep(1);
						} 
						catch (Exception e) 
						{
							Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(e));
							return;
						}
						waiti++;
						if(waiti<10000)
							continue;
						else
						{
		                	//发送设置连接超时信息
							Message msg=new Message();
		            		// Status codes on what=4: 0 means printed, -65535 means a send failed,
		            		// -65534 means timeout or not connected, -65533 means busy, and 81
		            		// means cancelled.
		            		msg.what=4;
		            		msg.arg1=-65534;         		
		            		mHandler.sendMessage(msg); 
		            		return;
						}
					}
					if(mypHelper.isConnected)
					{
						//已经连接成功，关闭dialog  
						if(!mypHelper.isprinting)
						{
							saveProgressDialog.dismiss();
							// Set before sending, so a second start that reaches this point while
							// the job runs gets the busy code (-65533) instead of a second job.
							mypHelper.isprinting=true;				
							int reti=PrintPages();
							// Only 81 is reported here as a cancel. Any other nonzero code has
							// already been reported inside PrintPages through PrintError.
							if(reti==81)
							{
								//发送取消信息
								Message msg=new Message();
			            		msg.what=4;
			            		msg.arg1=81;         		
			            		mHandler.sendMessage(msg);
							}
						}
						else
						{
		                	//发送打印忙信息
							Message msg=new Message();
		            		msg.what=4;
		            		msg.arg1=-65533;          		
		            		mHandler.sendMessage(msg);
						}
	                }
	                else
	                {
	                	//发送未连接信息
						Message msg=new Message();
	            		msg.what=4;
	            		msg.arg1=-65534;         		
	            		mHandler.sendMessage(msg); 
	                }
	            }
	        }.start();
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
			saveProgressDialog.dismiss();
		}  
	}

    private void preview()
	{
		saveProgressDialog=ProgressDialog.show(TemplateLabelSimple.this, "", "正在生成预览图片，请稍侯...", true);
		saveProgressDialog.show();
		new Thread() 
		{
            @Override
            public void run() 
            {
                super.run();
                //创建预览位图
                Bitmap bitmap2=creatPreviewbitmap();
                if(bitmap2!=null)
                {
                	//保存位图 previewtemp.jpg
    				boolean saveresult=ImageHelper.saveBitmap(bitmap2, classpublic.getSD_APPROOT_Path()+"/"+"previewtemp.jpg");
    				if(saveresult)
    				{
    					//发送保存成功信息
    					Message msg=new Message();
                		// Preview status on what=3: 0 means the image was saved, -1 means creating
                		// or saving it failed.
                		msg.what=3;
                		msg.arg1=0;          		
                		mHandler.sendMessage(msg);
    				}
                	else
                	{
                		Message msg=new Message();
                		msg.what=3;
                		msg.arg1=-1;      		
                		mHandler.sendMessage(msg);
                	}              	
                }
                else
                {
                	//发送保存失败信息
                	Message msg=new Message();
            		msg.what=3;
            		msg.arg1=-1;      		
            		mHandler.sendMessage(msg);
                }
            }
        }.start();
	}
	/**
	 * 创建预览位图
	 * @return bitmap
	 */
	private Bitmap creatPreviewbitmap()
	{
		Bitmap bitmap,bitmap2=null;
		Canvas canvas;
		try
		{
			//创建背景图片
			int dwidth=PaperWidth;
	        int dheight=PaperHeight;	
			// Width times height must both be positive: createBitmap throws for a zero size. The
			// throw is caught below, so with PaperHeight still 0 the method returns null and
			// preview reports what=3, arg1=-1.
			int[] colors = new int[ dwidth * dheight ];
	        for(int y = 0; y < colors.length; y++)
	        {
	        	colors[y] = android.R.color.transparent;
	        }
	        bitmap = Bitmap.createBitmap( colors, dwidth, dheight, Bitmap.Config.ARGB_8888);

			// A bitmap made from an int array is immutable, and Canvas needs a mutable one, hence
			// the copy. The same applies to bitmap4.
			bitmap2=bitmap.copy(Bitmap.Config.ARGB_8888,true);
			canvas =new Canvas(bitmap2);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			RectF re1 = new RectF(0, 0, dwidth, dheight);//矩形区域
			// The frame is drawn twice on the same rect: first a white fill, then a 2-pixel black
			// outline, both with a corner radius of 20.
			canvas.drawRoundRect(re1, 20, 20, paint);//第二个参数是x半径，第三个参数是y半径
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			canvas.drawRoundRect(re1, 20, 20, paint);//第二个参数是x半径，第三个参数是y半径
			
			int dwidth2,dheight2;
			//当前布局底图，四周留出40的边距
			if(myorientation==1)
			{
				dwidth2=dwidth;
	        	dheight2=dheight-2*40;
			}
			else
			{
				dwidth2=dwidth-2*40;
	        	dheight2=dheight;	        	
			}
			int[] colors2 = new int[dwidth2*dheight2];
	        for(int y = 0; y < colors.length; y++)
	        {
	        	colors[y] = android.R.color.transparent;
	        }
			Bitmap bitmap3 = Bitmap.createBitmap( colors2, dwidth2, dheight2, Bitmap.Config.ARGB_8888);
			Bitmap bitmap4=bitmap3.copy(Bitmap.Config.ARGB_8888,true);
			Canvas canvas2 =new Canvas(bitmap4);
			Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint2.setColor(Color.WHITE);
			paint2.setStyle(Paint.Style.FILL);
			if(backgroundBitmap!=null)
			{
				if(myorientation==1)
				{
					canvas2.drawBitmap(backgroundBitmap, 0,0,paint2);
				}
				else
				{
					canvas2.drawBitmap(backgroundBitmap, 0,0,paint2);
				}
			}
			
			//遍历子视图
			for(int i=0; i<lay_edit.getChildCount(); i++)
			{
				//是文本视图
				if(lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText"))
				{
					//获取子视图的View Id
					EditText myEditText=(EditText)lay_edit.getChildAt(i);
					int myID=myEditText.getId();
					//根据视图ID获取视图具体参数
					classViewText cvt=getTextList(myID);
					if(myEditText.getText().equals("")&&cvt!=null)
						continue;
					//把控件生成位图
					if(myEditText.getWidth()>0&&myEditText.getHeight()>0)
					{
						Bitmap textBitmap=ImageHelper.EditTextToBitmap(TemplateLabelSimple.this,myEditText,cvt.LineSpace,1);
						if(myorientation==1)
							canvas2.drawBitmap(textBitmap, myEditText.getLeft(),myEditText.getTop(), paint2);
						else
						{
							canvas2.drawBitmap(textBitmap, myEditText.getLeft(),myEditText.getTop(), paint2);
						}
					}
				}
				// Views are matched by exact simple class name, ignoring case. A subclass of
				// EditText or MyImageView with another name is ignored.
				if(lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView"))
				{
					//是图片视图
					MyImageView myImageView=(MyImageView) lay_edit.getChildAt(i);
					int myID=myImageView.getId();
					//根据视图获取图片信息								
					classViewImage cViewImage=getImageList(myID);
					if(cViewImage!=null)
					{
						//处理图片位图
						Bitmap testimgBitmap=ImageHelper.bitmapConvert(cViewImage.srcBitmap,cViewImage.bitmaptype);
						testimgBitmap=Bitmap.createBitmap(testimgBitmap, 0, 0, testimgBitmap.getWidth(), testimgBitmap.getHeight());							
						if(myorientation==1)
							canvas2.drawBitmap(testimgBitmap, myImageView.getLeft(), myImageView.getTop(), paint2);
						else
						{
							canvas2.drawBitmap(testimgBitmap, myImageView.getLeft(),myImageView.getTop(), paint2);
						}
					}
					else
					{
						Log.i("TemplateLabelSimple", "图片是null");
					}
				}
			}
			
			// The inner bitmap is drawn at the same 40 offset that was trimmed above, so it sits
			// centred in the rounded frame along that axis.
			if(myorientation==1)
				canvas.drawBitmap(bitmap4, 0,40, paint);
			else
			{
				
				canvas.drawBitmap(bitmap4,40,0, paint);
			}
			return bitmap2;
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
			//创建位图失败		
			saveProgressDialog.dismiss();
			return null;
		}
	}
	/**
	 * 创建打印位图
	 * @return bitmap
	 */
	private Bitmap creatPrintbitmap()
	{
		Bitmap bitmap,bitmap2=null;
		Canvas canvas;
		try
		{
			//创建背景图片
			int dwidth=ValidWidth;
	        int dheight=ValidHeight;	
			int[] colors = new int[dwidth * dheight ];
	        for(int y = 0; y < colors.length; y++)
	        {
	        	colors[y] = android.R.color.white;
	        }
	        bitmap = Bitmap.createBitmap( colors, dwidth, dheight, Bitmap.Config.ARGB_8888);
			bitmap2=bitmap.copy(Bitmap.Config.ARGB_8888,true);
			canvas =new Canvas(bitmap2);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			if(backgroundBitmap!=null)
			{
				if(myorientation==1)
				{
					canvas.drawBitmap(backgroundBitmap, 0,0,paint);
				}
				else
				{
					canvas.drawBitmap(backgroundBitmap, 0,0,paint);
				}
			}
			//遍历子视图
			for(int i=0; i<lay_edit.getChildCount(); i++)
			{
				//是文本视图
				if(lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText"))
				{
					//获取子视图的View Id
					EditText myEditText=(EditText)lay_edit.getChildAt(i);
					int myID=myEditText.getId();
					//根据视图ID获取视图具体参数
					classViewText cvt=getTextList(myID);
					if(myEditText.getText().equals("")&&cvt!=null)
						continue;
					//把控件生成位图
					if(myEditText.getWidth()>0&&myEditText.getHeight()>0)
					{
						Bitmap textBitmap=ImageHelper.EditTextToBitmap(TemplateLabelSimple.this,myEditText,cvt.LineSpace,1);
						canvas.drawBitmap(textBitmap, myEditText.getLeft(),myEditText.getTop(), paint);
					}
				}
				if(lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView"))
				{
					//是图片视图
					MyImageView myImageView=(MyImageView) lay_edit.getChildAt(i);
					int myID=myImageView.getId();
					//根据视图获取图片信息								
					classViewImage cViewImage=getImageList(myID);
					if(cViewImage!=null)
					{
						//处理图片位图
						Bitmap testimgBitmap=ImageHelper.bitmapConvert(cViewImage.srcBitmap,cViewImage.bitmaptype);
						testimgBitmap=Bitmap.createBitmap(testimgBitmap, 0, 0, testimgBitmap.getWidth(), testimgBitmap.getHeight());							
						canvas.drawBitmap(testimgBitmap, myImageView.getLeft(), myImageView.getTop(), paint);	
					}
					else
					{
						Log.i("TemplateLabelSimple", "图片是null");
					}
				}
			}
			return bitmap2;
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
			//创建位图失败		
			saveProgressDialog.dismiss();
			return null;
		}
	}
	/**
	 * 打印，不用继续保存文件
	 * @return 发送失败时的错误码，否则0
	 */
	private int PrintPages()
	{
		int reti=0;
		if(myorientation==1&&OrientationPrintBitmap!=null)
		{
			try
			{
				mypHelper.startSendProgress();
		        //发送任务开始命令包
				reti=mypHelper.SendTaskStartPackage(1, myQualityLevel, 0, myPaperSetHeight, 0, PrintPaperNum);
		        if(reti!=0)
		        {
		        	//任务开始发送失败
		        	Log.e("TemplateLabelSimple","任务开始命令包发送失败！"+PrintHelper.getErrorMessage(reti)+reti);
		        	// Every failure path calls printFinish before PrintError, so the helper's send
		        	// progress is closed before the UI learns of the error.
		        	mypHelper.printFinish();
		        	PrintError();
		        	return reti;
		        }
		        Bitmap testimgBitmap=Bitmap.createBitmap( OrientationPrintBitmap);
	        	reti=mypHelper.SendBMPPackage(testimgBitmap, 0, 0, 0);
		        if(reti!=0)
		        {
		        	//图片发送失败
	        		Log.e("TemplateLabelSimple","横向打印图片发送失败！"+reti);
	        		mypHelper.printFinish();
	        		PrintError();
		        	return reti;
		        }
				
		        mypHelper.printFinish();  
		        //发送打印成功信息
				Message msg=new Message();
        		msg.what=4;
        		msg.arg1=0;        		
        		mHandler.sendMessage(msg); 
			}
			catch(Exception ex)
			{
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			}
		}
		else
		{
			try
			{
				//计算非空文本包数
				int totalTextCount=0;
				for(int i=0;i<lay_edit.getChildCount();i++)
				{
					// This pass only counts texts. It must stay in step with the sending loop
					// below, because the count is announced to the printer first.
					if(lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText"))
					{
						//获取子视图的View Id
						EditText myEditText=(EditText)lay_edit.getChildAt(i);
						//文本为空的情况
						if(myEditText.getText().toString().trim().equals(""))
							continue;
						//避免宽高非法
						if(myEditText.getWidth()>0&&myEditText.getHeight()>0)
						{
							int myID=myEditText.getId();
							//根据视图ID获取视图具体参数
							classViewText cvText=getTextList(myID);
							if(cvText!=null)
								totalTextCount++;
							else
								continue;
						}
					}
				}
				
				// The background is sent as its own package ahead of the view contents, so it
				// counts as one more.
				if(backgroundBitmap!=null)
				{
					totalTextCount++;
				}
 				mypHelper.startSendProgress();
		        //发送任务开始命令包
				reti=mypHelper.SendTaskStartPackage(imageList.size()+totalTextCount, myQualityLevel, 0, myPaperSetHeight, 0, PrintPaperNum);
		        if(reti!=0)
		        {
		        	//任务开始发送失败
		        	Log.e("TemplateLabelSimple","任务开始命令包发送失败！"+PrintHelper.getErrorMessage(reti)+reti);
		        	mypHelper.printFinish();
		        	PrintError();
		        	return reti;
		        }
		        if(backgroundBitmap!=null)
		        {
			        reti=mypHelper.SendBMPPackage(backgroundBitmap, 0, 0, 0);
			        if(reti!=0)
			        {
			        	//图片发送失败
			        	Log.e("TemplateLabelSimple","图片发送失败！"+reti);	
			        	mypHelper.printFinish();
			        	PrintError();
			        	return reti;
			        }		        	
		        }
				//遍历子视图
				for(int i=0;i<lay_edit.getChildCount();i++)
				{
					//是文本视图
					if(lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText"))
					{
						//获取子视图的View Id
						EditText myEditText=(EditText)lay_edit.getChildAt(i);
						int myID=myEditText.getId();
						//根据视图ID获取视图具体参数
						classViewText cvText=getTextList(myID);
						if(cvText!=null)
						{
							//替换换行的\n为\r\n
							String myString=myEditText.getText().toString().replace("\n", "\r\n");
							//文本为空的情况
							if(myString.equals(""))
								continue;
							//字体0、1且字号18、24、30时按文本发送，其余转成位图发送
							switch(cvText.FontName)
							{
							case 0:
							case 1:
								switch(cvText.FontSize)
								{
								case 18:
								case 24:
								case 30:
									reti=mypHelper.SendTextPackage(myString, myEditText.getLeft(), myEditText.getTop(), myEditText.getWidth(), myEditText.getHeight(), cvText.LineSpace, cvText.FontName, cvText.FontSize);
									if(reti!=0)
									{
										//文本发送失败
										Log.e("TemplateLabelSimple","文本发送失败！"+PrintHelper.getErrorMessage(reti)+reti);
										mypHelper.printFinish();
										PrintError();
										return reti;
									}
									break;
								default:		
									// Views with no size cannot be rasterised, so they send
									// nothing.
									if(myEditText.getWidth()>0&&myEditText.getHeight()>0)
									{
										Bitmap bitmapText=ImageHelper.EditTextToBitmap(TemplateLabelSimple.this,myEditText,cvText.LineSpace,1);
										reti=mypHelper.SendBMPPackage(bitmapText, myEditText.getLeft(), myEditText.getTop(), 0);
										if(reti!=0)
										{
											//位图发送失败
											Log.e("TemplateLabelSimple","文字转点图片发送失败！"+reti);
											mypHelper.printFinish();
											PrintError();
											return reti;
										}
									}
									break;
								}		
								break;
							default:		
								if(myEditText.getWidth()>0&&myEditText.getHeight()>0)
								{
									Bitmap bitmapText=ImageHelper.EditTextToBitmap(TemplateLabelSimple.this,myEditText,cvText.LineSpace,1);
									reti=mypHelper.SendBMPPackage(bitmapText, myEditText.getLeft(), myEditText.getTop(), 0);
									if(reti!=0)
									{
										//位图发送失败
										Log.e("TemplateLabelSimple","文字转点图片发送失败！"+reti);
										mypHelper.printFinish();
										PrintError();
										return reti;
									}
								}
								break;
							}
						}
					}
					if(lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView"))
					{
						//是图片视图
						MyImageView myImageView=(MyImageView)lay_edit.getChildAt(i);
						int myID=myImageView.getId();
						//根据视图获取图片信息								
						classViewImage cvImage=getImageList(myID);
						if(cvImage!=null)
						{
							// The image type picks the last SendBMPPackage argument:
							// "pointpicgray" sends 1, "image" sends 2, and any other type sends 0.
							// Background and rendered text also use 0.
							if(cvImage.bitmaptype.equals("pointpicgray"))
							{
								//中间灰化点阵
								reti=mypHelper.SendBMPPackage(cvImage.srcBitmap, myImageView.getLeft(), myImageView.getTop(), 1);
								if(reti!=0)
								{
									//中间灰化点阵图片包发送失败
									Log.e("TemplateLabelSimple","图片发送失败！"+reti);
									mypHelper.printFinish();
									PrintError();
									return reti;
								}
							}
							else if(cvImage.bitmaptype.equals("image"))
							{
								//正常位图
								reti=mypHelper.SendBMPPackage(cvImage.srcBitmap, myImageView.getLeft(), myImageView.getTop(), 2);										        	
								if(reti!=0)
								{
									//位图图片包发送失败
									Log.e("TemplateLabelSimple","图片发送失败！"+reti);
									mypHelper.printFinish();
									PrintError();
									return reti;
								}
							}
							else
							{
								reti=mypHelper.SendBMPPackage(cvImage.srcBitmap, myImageView.getLeft(), myImageView.getTop(), 0);							        	
								if(reti!=0)
								{
									//点阵图片包发送失败
									Log.e("TemplateLabelSimple","图片发送失败！"+reti);
									mypHelper.printFinish();
									PrintError();
									return reti;
								}
							}
						}
						else
						{
							Log.i("TemplateLabelSimple", "图片是null");
						}
					}
				}
				mypHelper.printFinish();  
		        //发送打印成功信息
				Message msg=new Message();
        		msg.what=4;
        		msg.arg1=0;        		
        		mHandler.sendMessage(msg); 
			}
			catch(Exception ex)
			{
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			}
		}
		// Send failures return early with their code. Reaching here yields 0, including after a
		// caught exception, which is only logged.
		return 0;
	}
	/**
	 * 发送打印失败信息
	 */
	private void PrintError()
	{
		Message msg=new Message();
		msg.what=4;
		msg.arg1=-65535;         		
		mHandler.sendMessage(msg);
	}
	/**
	 * 关闭软键盘
	 */
	private void hideInputKeyBoard()
	{
        InputMethodManager imm=(InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
        if(imm!=null)
        {
            try
            {
            	//如果此时软键盘开启的话，会自动关闭
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Message msg=new Message();
        		msg.what=1;
        		msg.arg1=1;
        		mHandler.sendMessage(msg); 
            }
            catch(Exception ex)
            {
            }
        }
	}

}
