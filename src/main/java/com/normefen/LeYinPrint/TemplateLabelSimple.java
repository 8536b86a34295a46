package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import java.util.ArrayList;
import java.util.List;

public class TemplateLabelSimple extends Activity {
	/**
	 * Expects msg.obj to be a Bundle holding "devicename". Any exception while reading it or
	 * starting the print is logged, not thrown.
	 */
	class BluetoothHandler extends Handler{
    	 public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        Bundle message = (Bundle) msg.obj; //接收Bundle包
			String devicename="";
	        try{
	        	devicename = message.getString("devicename");
		        // The device name is stored before PrintStart() so the field holds the chosen
		        // printer when printing begins.
		        PrinterMAC=devicename;
		        PrintStart();
	        }catch(Exception e){
	        	Log.e(TAG, classpublic.getExceptionMessage(e));
	        }
	        devicename.equals("");
		}
	 };
	 
	 /**
	  * run() executes on a new worker thread, so postInvalidate is needed rather than invalidate,
	  * which must run on the UI thread.
	  */
	 class ImageViewThread implements Runnable{
	        public void run(){
	            if(CurrentImageView!=null)
	            	CurrentImageView.postInvalidate();
	        }
	  }
	 
	 class ImageViewThread2 implements Runnable{
	        public void run(){
	            if(lastImageView!=null)
	            	lastImageView.postInvalidate();
	        }
	  }
	
	private static final String TAG = "TemplateLabelSimple";
	protected static final int CAPTURE_ACTIVITY_REQUEST_CODE = 100;
	protected static final int BARCODE_ACTIVITY_REQUEST_CODE = 200;
	protected static final int BARCODE_ACTIVITY_RESULT_OK = 500;
	protected static final int ALBUM_IMAGE_ACTIVITY_REQUEST_CODE = 300;
	protected static final int SAVEFILE_ACTIVITY_REQUEST_CODE = 400;
	protected static final int OPENFILE_ACTIVITY_REQUEST_CODE = 401;
	protected static final int PRINTLIST_ACTIVITY_REQUEST_CODE = 600;
	protected static final int CONTACT_ACTIVITY_REQUEST_CODE = 700;
	protected static final int SMS_ACTIVITY_REQUEST_CODE = 800;
	private static final int IMAGE_REQUEST_NEW_CAPTURE = 101;
    private static final int IMAGE_REQUEST_NEW_PHOTO = 102;
    private static final int IMAGE_REQUEST_NEW_QRINPUT = 201;
    private static final int IMAGE_REQUEST_NEW_QRSCAN = 202;
    private static final int IMAGE_REQUEST_NEW_QRPERSON = 203;
    private static final int IMAGE_REQUEST_MOD = 951;
    private static final int BARCODE_REQUEST_MOD = 952;
    private static final int QRCODE_REQUEST_MOD = 953;
    private static final int SHARP_REQUEST_MOD = 351;
    private static final int LINE_REQUEST_MOD = 352;
    private static final int OVAL_REQUEST_MOD = 353;
    private static final int SHARP_REQUEST_NEW = 301;
    private static final int LINE_REQUEST_NEW = 302;
    private static final int OVAL_REQUEST_NEW = 303;
    
    private EditText CurrentEditText;
    private MyImageView CurrentImageView;
    private MyImageView lastImageView;
    private int PaperWidth=464;
    private int PaperHeight=0;
    private int BackgroundHeight=0;
    private int BackgroundWidth=0;
    private int ValidWidth=0;
	private int ValidHeight=0;
	private int myPaperSetHeight = 0;
	private int BackgroundLeft=0;
	private int BackgroundTop=0;
	private int myorientation = 0;
	private int myQualityLevel = 1;
	private int left,top;
	private float lastX=0,lastY=0;
	private boolean moved=false;
	private int myViewID=0;	
	private boolean isEditing = false;
	private boolean isScreenLock = false;
    private Button btBack,btPageSet,btNew,btOpen,btSetting,btSave;
    private ImageButton btInputSwitch,btscreenlock,btPreview,btPrint,btZoomIn,btZoomOut;
    private FrameLayout  lay_Windows,lay_background;
    private MyRelativeLayout lay_tempempty_main;
    private LinearLayout lay_edit;
    private ProgressDialog saveProgressDialog;
    private InputHandler mHandler = new InputHandler();
    public  static Handler dialog_handler = new Handler();
    private String imageFilePath;
    private TextView tvTitle,tvScaleRate;
    private PopupWindow pWindow_imagetool ,pWindow_Texttool;
    private GridView gvInsertTools,gvtoolsText;
    private ImageView imgscaletop,imgscaleleft,imgRedPoint;
    private BluetoothAdapter adapter;
    private BluetoothDevice device;  
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    /**
     * SAVEFILE has the same value as SMALLER, so the two cannot be told apart if both reach the
     * same message switch.
     */
    private static final int SAVEFILE = 2;
    private static final int PREVIEW=3;
    private static final int PRINT=4;
    private static final int BLUETOOTHOPEN=5;
    private Bitmap OrientationPrintBitmap;
    private PrintHelper mypHelper;
    private BluetoothReceiver bluetoothReceiver;
    private String FileSavePath="";
    private boolean needsaveing=false;
    private int savestatus = 0;
    /**
     * Created during field initialisation, so this Handler is bound to the thread that constructs
     * the activity.
     */
    private Handler BlueHandler=new BluetoothHandler();
    private int contactHeight = 0;
    private String PrinterMAC="";
    private int PrintPaperNum=0;
    private int laymax=0;
	private List<classViewImage> imageList = new ArrayList<classViewImage>();
	private List<classViewText> TextList = new ArrayList<classViewText>();
	private Bitmap backgroundBitmap=null;
	private boolean isbackground=false;

    private View.OnClickListener btcClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	switch (v.getId()) {
                case R.id.btBack:
                	BackCheckSave();
                    break;
                case R.id.btSave:
                	// A file that already has a save path is saved straight to it. Otherwise the
                	// user is asked for one.
                	if(!FileSavePath.equals("")){
                		try {
							SaveFile(FileSavePath);
						} catch (Exception e) {
							Log.e(TAG, classpublic.getExceptionMessage(e));
						}
                	}else{
                		SaveDialog();
                	}
                    break;
                case R.id.btNew:
                	NewCheckSave();
                    break;
                case R.id.btOpen:
                	OpenCheckSave();
                    break;
                case R.id.btSetting:
					Intent intent2 = new Intent();
					intent2.setClass(TemplateLabelSimple.this,settingActivity.class);
					startActivity(intent2);
                    break;
                case R.id.btPreview:
                	preview();
                    break;
                case R.id.btPrint:
                	Print();
                    break;
                case R.id.btPageSet:
                	try{
                		// The dialog starts from the current paper height, orientation and
                		// quality.
                		final Dialog_templabelsimple_papersetting dgps = new Dialog_templabelsimple_papersetting(TemplateLabelSimple.this, R.style.MyDialog);
                		dgps.dheight =myPaperSetHeight;
                		dgps.orientation=myorientation;
                		dgps.quality=myQualityLevel;
                		dgps.setCanceledOnTouchOutside(false);//如果要点击窗体外关闭窗体，请将此处设置为true。默认为true  
                		dgps.show();                		
                	}catch(Exception e){
	        			Log.e(TAG, classpublic.getExceptionMessage(e));
	        		}
                    break;
                case R.id.bt_ZoomIn:
                	Zoom(true);
                	break;
                case R.id.bt_ZoomOut:
                	Zoom(false);
                	break;
                // Locking removes the background touch listener so the page can no longer be
                // dragged. Unlocking restores it.
                case R.id.bt_input_screenlock:
                	try{
                		if(isScreenLock){
                        	btscreenlock.setImageResource(R.drawable.icon_unlock);
                        	isScreenLock=false;
                        	lay_background.setOnTouchListener(laybackTouchListener);
                        	Toast toast=Toast.makeText(TemplateLabelSimple.this,"屏幕可以拖动。",Toast.LENGTH_SHORT);
                    		toast.show();
                        }else{
                        	btscreenlock.setImageResource(R.drawable.icon_lock);
                        	isScreenLock=true;
                        	lay_background.setOnTouchListener(null);
                        	Toast toast=Toast.makeText(TemplateLabelSimple.this,"屏幕被锁定。",Toast.LENGTH_SHORT);
                    		toast.show();
                        }
                	}catch(Exception ex){
	        			Log.e(TAG, classpublic.getExceptionMessage(ex));
	        		}
                	break;
                case R.id.bt_input_switch:
                	try{
                		if(isEditing){
                        	btInputSwitch.setImageResource(R.drawable.icon_input_disable);
                        	isEditing=false;
                        	View inputviewView = getCurrentFocus();
                        	if(inputviewView!=null){
                        		if(inputviewView.getId()==CurrentEditText.getId()){
                        			// The background is made focusable first so focus has
                        			// somewhere to go when the edit field gives it up.
                        			lay_background.setFocusable(true);
    								CurrentEditText.clearFocus();
                        		}
							}
                        	lock();
                        	hideInputKeyBoard();
                        	Toast toast=Toast.makeText(TemplateLabelSimple.this,"关闭了文字编辑功能。\n打开了文字工具栏功能。",Toast.LENGTH_LONG);
                    		toast.show();
                        }else{
                        	btInputSwitch.setImageResource(R.drawable.icon_input_allow);
                        	isEditing=true;
                        	Unlock();
                        	Toast toast=Toast.makeText(TemplateLabelSimple.this,"打开了文字编辑功能。\n关闭了文字工具栏功能。",Toast.LENGTH_LONG);
                    		toast.show();
                        }                		
                	}catch(Exception ex){
	        			Log.e(TAG, classpublic.getExceptionMessage(ex));
	        		}
                	break;
                default:
                    break;
        	}
        }
    };
    
    private View.OnTouchListener mTouchListener=new View.OnTouchListener(){  

		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			int pCount=ev.getPointerCount();
			try{
				if(pCount==1){
					final int action=ev.getAction();
					switch(action){
					case MotionEvent.ACTION_DOWN:
						// The background drag listener is removed while an image is touched so the
						// background does not move with it. It is restored on ACTION_UP, but only
						// when the screen is not locked.
						lay_background.setOnTouchListener(null);
						lastX=ev.getRawX();
						if(CurrentImageView!=null){
							// The previously focused image loses focus and is redrawn, so only one
							// image shows as selected.
							lastImageView=CurrentImageView;
							lastImageView.isFocus=false;
							new Thread(new ImageViewThread2()).start();
						}
						// This listener must only be attached to MyImageView instances.
						CurrentImageView=(MyImageView)view;
						CurrentImageView.isFocus=true;
						new Thread(new ImageViewThread()).start();
						break;
					case MotionEvent.ACTION_MOVE:
						float distX=ev.getRawX()-lastX;
						// Raw screen coordinates are used because the view itself moves; a
						// view-relative X would shift under the finger and skew the delta. Moves
						// of one pixel or less are ignored so a tap is not counted as a drag.
						if(Math.abs(distX)>1){
							left=(int) (view.getLeft()+distX);
							// Clamps the left edge to 0..ValidWidth minus the image width, so the
							// image stays inside the valid area. With ValidWidth 400 and width
							// 100, a left of 350 becomes 300.
							if(left<0){
								left=0;
							}else if((left+CurrentImageView.getWidth())>ValidWidth){
								left=ValidWidth-CurrentImageView.getWidth();
							}
							// The new params set only leftMargin, so any other margins are zero
							// and the drag is horizontal only.
							LinearLayout.LayoutParams flp=new LinearLayout.LayoutParams(view.getWidth(),view.getHeight());
							flp.leftMargin=left;
							lay_edit.updateViewLayout(view, flp);
							// Keeps the stored image record in step with the on-screen position.
							UpdateImageLeft(CurrentImageView.getId(),left);
							lastX=ev.getRawX();
							moved=true;
							ChangeSaveStatus(true);
						}
						break;
					case MotionEvent.ACTION_UP:
						// A touch without movement opens the image toolbar. A drag only clears the
						// flag for the next gesture.
						if(moved==false){
							try{
								hideInputKeyBoard();
								getPWindowImageTools();
				        		View layhead = findViewById(R.id.tempemptyhsView);
				        		pWindow_imagetool.showAsDropDown(layhead);
							}catch(Exception e){
			        			Log.e(TAG, classpublic.getExceptionMessage(e));
			        		}
						}else{
				            moved=false;
						}
						if(isScreenLock==false){
	                    	lay_background.setOnTouchListener(laybackTouchListener);
						}
						break;
					case MotionEvent.ACTION_POINTER_UP:
						Log.i(TAG,"多点弹起");
						break;
					}
			    }
				}catch(Exception e){
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
				// Always returns true so this view keeps receiving the MOVE and UP events of the
				// gesture.
				return true;  
		}  
    };
    
    /**
     * Touch handling for text fields. Only single-pointer events are handled, and the view must be
     * an EditText.
     */
    private View.OnTouchListener mTouchListener2=new View.OnTouchListener(){  

		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			int pCount=ev.getPointerCount();
			try{
				if(pCount==1){
					final int action=ev.getAction();
					switch(action){
					case MotionEvent.ACTION_DOWN:
						// The background drag is suspended while a text field is touched. Any
						// selected image is deselected and redrawn.
						lay_background.setOnTouchListener(null);
						CurrentEditText=(EditText)view;
						if(CurrentImageView!=null){
							CurrentImageView.isFocus=false;
							new Thread(new ImageViewThread()).start();
						}
						break;
					case MotionEvent.ACTION_UP:
						if(isScreenLock==false){
	                    	lay_background.setOnTouchListener(laybackTouchListener);
						}
						// On release the text toolbar opens for the touched field.
						try{
							CurrentEditText=(EditText)view;
							hideInputKeyBoard();
							getPWindowTextTools();
				    		View layhead = findViewById(R.id.tempemptyhsView);
				    		pWindow_Texttool.showAsDropDown(layhead);
						}catch(Exception e){
		        			Log.e(TAG, classpublic.getExceptionMessage(e));
		        		}
						break;
					case MotionEvent.ACTION_POINTER_UP:
						Log.i(TAG,"多点弹起");
						break;
					}
			    }
				}catch(Exception e){
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
				return true;  
		}  
    };

    private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// The text is stored under CurrentEditText's id, not the watched field's own, so the field
		// being edited must be the one last touched. Every change also marks the document as
		// unsaved.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try{
				UpdateTexts(CurrentEditText.getId(), s.toString());
				ChangeSaveStatus(true);
			}catch(Exception e){
				Log.e(TAG, classpublic.getExceptionMessage(e));
			}
		}
    };
}
