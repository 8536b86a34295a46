/*
 * Edits one printable label made of text boxes and image elements (pictures, barcodes, QR codes,
 * rectangles, lines, ovals) on a scaled paper backdrop, saves and reloads it as XML, renders a
 * preview and prints it over Bluetooth. Each element is a child view of lay_edit whose id keys a
 * record in imageList or TextList; edits change view and record together while ChangeSaveStatus
 * tracks unsaved work. Saving, previewing and connecting run on worker threads that report to
 * InputHandler as a what code plus arg1. Printing runs Print, openBluetooth and checkMAC,
 * PrintStart, then PrintPages, which sends a task-start package and one package per element.
 */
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
import com.example.activity.CaptureActivity;
import java.util.ArrayList;
import java.util.List;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.view.Window;
import android.widget.SimpleAdapter;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.app.Service;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.inputmethod.InputMethodManager;
import android.text.InputFilter;
import android.graphics.Typeface;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.util.TypedValue;
import android.widget.AdapterView;

/**
 * All editing state lives in instance fields. View ids double as keys into imageList and TextList,
 * so myViewID must stay above every id in use; the creating overloads increment it after use and
 * the loading overloads raise it past each loaded id.
 */
public class TemplateLabelSimple extends Activity {
    // 继承Handler类，接收Message时调用重写的handleMessage函数
    class BluetoothHandler extends Handler {
        /**
         * Runs on the UI thread for messages from BluetoothReceiver once a device finishes
         * bonding. msg.obj must be a Bundle carrying the bonded address under "devicename"; that
         * address becomes PrinterMAC and a print run starts at once, which is how a pairing begun
         * by checkMAC carries on into printing.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle message = (Bundle) msg.obj;
            String devicename = "";
            try {
                devicename = message.getString("devicename");
                PrinterMAC = devicename;
                PrintStart();
            } catch (Exception e) {
                Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(e));
            }

            if (devicename.equals(""))
            {
                return;
            }
        }
    };

	/**
	 * Posts a redraw of the selected image from a throwaway thread; postInvalidate queues the
	 * redraw on the UI thread, so the view draws with the isFocus value set just before the thread
	 * starts. The null check covers the moment after a delete, when CurrentImageView has been
	 * cleared.
	 */
	class ImageViewThread implements Runnable  {
		 public void run()   {  
			 if (CurrentImageView!=null)
				 CurrentImageView.postInvalidate(); //更新绘制
		 }
	}
    /**
     * Same as ImageViewThread but for lastImageView, the previously selected image, so it repaints
     * without its focus mark when another image is touched.
     */
    class ImageViewThread2 implements Runnable {
        public void run() {
            if (lastImageView != null)
                lastImageView.postInvalidate();
        }
    }
	
	private static final String TAG = "TemplateLabelSimple";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult dispatches on them. A
	 * barcode scan is accepted on the literal result code 500 rather than RESULT_OK.
	 */
	protected static final int CAPTURE_ACTIVITY_REQUEST_CODE = 100;
	protected static final int BARCODE_ACTIVITY_REQUEST_CODE = 200;
	protected static final int BARCODE_ACTIVITY_RESULT_OK = 500;
	protected static final int ALBUM_IMAGE_ACTIVITY_REQUEST_CODE = 300;
	protected static final int SAVEFILE_ACTIVITY_REQUEST_CODE = 400;
	protected static final int OPENFILE_ACTIVITY_REQUEST_CODE = 401;
	protected static final int PRINTLIST_ACTIVITY_REQUEST_CODE = 600;
	protected static final int CONTACT_ACTIVITY_REQUEST_CODE = 700;
	protected static final int SMS_ACTIVITY_REQUEST_CODE = 800;
	/**
	 * These values match the "key" numbers that dialog_handler switches on, for example 301 adds a
	 * rectangle and 351 edits one. The switch, showModifyImage and the dialogs use literals, so
	 * every place must change together if a value changes.
	 */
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
    /**
     * Text box the text tools, the SMS insert and the TextWatcher act on. It is set by touch in
     * mTouchListener2 and by focus in the first addNewEditText overload, and cleared when a box is
     * deleted.
     */
    private EditText CurrentEditText;

	/**
	 * Selected image element, set on ACTION_DOWN in mTouchListener and cleared by deleteBitmap.
	 * The image tools and the modify cases in dialog_handler work on it and show a toast or do
	 * nothing when it is null.
	 */
	private MyImageView CurrentImageView;

    //最新的上一次的imageView,用于中转imageview，刷新imageview
    private MyImageView lastImageView;
	/**
	 * Paper width in pixels. onCreate replaces this default with classGlobal.PAGEMAXWIDTH, and in
	 * landscape decodeFile and ChangeHeight set it to myPaperSetHeight * 8 instead.
	 */
	private int PaperWidth=464; // 纸张宽度

	/**
	 * Paper height in pixels, myPaperSetHeight * 8 in portrait; a setting of 40 gives 320 pixels.
	 */
	private int PaperHeight = 0;							//实际纸张高	
	
	/**
	 * Backdrop size: the paper plus screen_Width / 2, which leaves a screen_Width / 4 margin on
	 * every side for UpdatePage to draw the paper inside.
	 */
	private int BackgroundHeight = 0;// 背景纸张模型当前高度
	private int BackgroundWidth = 0; // 背景纸张模型当前宽度

	/**
	 * Printable area that lay_edit is sized to. In portrait ValidWidth is PaperWidth * 48 / 58, so
	 * a 464-pixel paper gives 384, the width new images, barcodes and QR codes are created at; in
	 * landscape the same ratio trims the height instead.
	 */
	private int ValidWidth = 0;   //可有效编辑部分的宽度
	private int ValidHeight = 0; //可有效编辑部分的高度
	/**
	 * Paper height setting in units of 8 pixels. It is written to and read from the file's
	 * paperheight element and sent in the task-start package.
	 */
	private int myPaperSetHeight = 0;                       //纸张设定高度
	
	/**
	 * Offsets of lay_background inside lay_Windows, updated by panning so UpdatePage puts the page
	 * back where the user left it.
	 */
	private int BackgroundLeft = 0;
	private int BackgroundTop = 0;//工作区域左边的坐标和顶边的坐标
    /**
     * 0 for portrait, 1 for landscape. onCreate starts at 0; a loaded file or the page setting
     * dialog can set 1, which swaps paper width and height and makes printing go through a single
     * rotated bitmap.
     */
    private int myorientation = 0;							//纸张方向
	/**
	 * Print quality passed to SendTaskStartPackage; decodeFile keeps a stored 0 or 2 and turns any
	 * other value into 1.
	 */
	private int myQualityLevel = 1;
	/**
	 * Scratch results of the latest drag calculation, shared by the image and background touch
	 * listeners.
	 */
	private int left,top;
	/**
	 * Raw screen coordinates of the last handled touch. Both mTouchListener and
	 * laybackTouchListener read and reset them; the background listener is detached while an image
	 * is dragged, so the two do not interleave.
	 */
	private float lastX=0,lastY=0;
	/**
	 * Set once an image drag actually moves it. ACTION_UP uses it to tell a tap, which opens the
	 * image toolbar, from a drag, and then clears it.
	 */
	private boolean moved=false;
	/**
	 * Next id for a newly created element view. Clear resets it to 0 and the loading overloads
	 * raise it past every id read from a file.
	 */
	private int myViewID = 0;
    /**
     * When false, text boxes carry mTouchListener2, which consumes touches so a box never gets the
     * keyboard and a tap opens the text toolbar instead; when true that listener is removed and
     * boxes edit normally.
     */
    private boolean isEditing = false;
	/**
	 * When true the background pan listener is removed, and the element touch listeners do not put
	 * it back on ACTION_UP.
	 */
	private boolean isScreenLock = false;
    private Button btBack,btPageSet,btNew,btOpen,btSetting,btSave;
    private ImageButton btInputSwitch,btscreenlock,btPreview,btPrint,btZoomIn,btZoomOut;
    private FrameLayout  lay_Windows,lay_background;
    /**
     * Root layout whose height changes are read as the soft keyboard appearing or disappearing.
     */
    private MyRelativeLayout lay_tempempty_main;  //纵打        0   横打        1

    /**
     * Container of every element view. Save, preview and print all walk its children in index
     * order, so elements go out in the order they were added.
     */
    private LinearLayout lay_edit;
	//打印机连接ProgressDialog
	private ProgressDialog saveProgressDialog=null;							//质量等级
  		
    /**
     * Created with the activity on the UI thread, so worker threads for saving, preview, printing
     * and the Bluetooth wait post their results through it.
     */
    private InputHandler mHandler = new InputHandler();
    /**
     * Static so dialog classes can post to it without a reference to this activity. dialog_handle
     * replaces it in onCreate with a handler bound to this instance, so the newest instance of the
     * screen receives the messages.
     */
    public  static Handler dialog_handler = new Handler();
    /**
     * Path of the camera result image, fixed to capturetemp.jpg under the app root.
     */
    private String imageFilePath;
    private TextView tvTitle,tvScaleRate;
    private PopupWindow pWindow_imagetool ,pWindow_Texttool;
    private GridView gvInsertTools,gvtoolsText;
    private ImageView imgscaletop,imgscaleleft,imgRedPoint;			//用于横向打印的位图

	/**
	 * Default Bluetooth adapter, null on hardware without Bluetooth; openBluetooth reports that
	 * case with a toast.
	 */
	private BluetoothAdapter adapter;
    private BluetoothDevice device;  
    /**
     * what codes for mHandler messages. BIGGER and SMALLER are arg1 values for MSG_RESIZE only, so
     * SMALLER sharing the value 2 with SAVEFILE does not clash.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private static final int SAVEFILE = 2;
    private static final int PREVIEW=3;
    private static final int PRINT=4;
    private static final int BLUETOOTHOPEN=5;
    /**
     * Landscape only: the whole printable area rendered by creatPrintbitmap and turned 90 degrees
     * in Print, then sent as one bitmap package by PrintPages.
     */
    private Bitmap OrientationPrintBitmap;

	//打印控制
	private PrintHelper mypHelper=null;
    /**
     * Registered in initBlueTooth and unregistered in onDestroy.
     */
    private BluetoothReceiver bluetoothReceiver; // 当前 焦点 图片对象
	
	/**
	 * Path this layout was last loaded from or saved to. Empty means it has no file yet, so the
	 * save paths open the file browser first.
	 */
	private String FileSavePath = "";
    /**
     * Unsaved-changes flag. ChangeSaveStatus keeps the red dot in step with it, while Clear and
     * the save thread set it directly.
     */
    private boolean needsaveing = false;//页面是否需要保存
	/** What follows a save asked for by new (1), open (2) or close (3); 0 for none. */
	private int savestatus = 0;
    /**
     * Receives bond-complete messages from BluetoothReceiver on the UI thread.
     */
    private Handler BlueHandler=new BluetoothHandler();
    /**
     * Height of the root layout after its first layout pass, the baseline for telling whether the
     * keyboard is shown; it stays 0 until then, which turns the check off.
     */
    private int contactHeight = 0;

    /**
     * Bluetooth address of the printer to connect to, taken from the printer list activity, a
     * finished bonding, or printerlist.xml; PrintStart trims it before use.
     */
    private String PrinterMAC = "";
 		 
	/**
	 * Copies entered in the print dialog, at most two digits, sent in the task-start package.
	 * InputHandler resets it to 0 when a run ends, except that the paper-out retry and the
	 * connection-failure retry reuse it.
	 */
	private int PrintPaperNum = 0;
    private int laymax=0;
	/**
	 * One record per image element, matched to its view by viewid with a linear search.
	 */
	private List<classViewImage> imageList=new ArrayList<>();	//存储所有图片 
	/**
	 * One record per text box, matched to its view by viewid. The font code and size here decide
	 * how a box is printed; the text itself is read from the view when saving and printing.
	 */
	private List<classViewText> TextList = new ArrayList<classViewText>();	//存储所有文本 
	/**
	 * Optional background picture drawn into the backdrop, saved as a background element and sent
	 * first when printing in portrait.
	 */
	private Bitmap backgroundBitmap=null;
    /**
     * Set by the insert tool just before the picture dialog opens, so the camera result either
     * replaces the background (true) or becomes a new image element (false).
     */
    private boolean isbackground = false;

    /**
     * One click handler for every toolbar button, dispatched on view id.
     */
    private View.OnClickListener btcClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	switch (v.getId()) {
                case R.id.btBack:
                	BackCheckSave();
                    break;
                case R.id.btSave:
                	// A plain save clears savestatus so no new, open or close step follows. With a
                	// known path it writes in place; otherwise the file browser returns a path
                	// through onActivityResult.
                	savestatus = 0;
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
                		// The paper dialog starts from the current height, orientation and
                		// quality, and posts key 401 back to dialog_handler with the chosen
                		// values.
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
                case R.id.bt_input_screenlock:
                	// Toggles panning: locking removes the background touch listener, unlocking
                	// puts it back.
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
                		// Turning editing off moves focus away from the current box, gives every
                		// box mTouchListener2 again and hides the keyboard; turning it on removes
                		// those listeners so boxes take input.
                		if(isEditing){
                        	btInputSwitch.setImageResource(R.drawable.icon_input_disable);
                        	isEditing=false;
                        	View inputviewView = getCurrentFocus();
                        	if(inputviewView!=null){
                        		if(CurrentEditText!=null&&inputviewView.getId()==CurrentEditText.getId()){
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
    
    /**
     * Handles touches on image elements with a single pointer; multi-touch is ignored. Down
     * selects the view, move drags it sideways, and up opens the image toolbar when there was no
     * drag. Returning true keeps MOVE and UP coming to this view.
     */
    private View.OnTouchListener mTouchListener=new View.OnTouchListener(){  

		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			int pCount=ev.getPointerCount();
			try{
				if(pCount==1){
					final int action=ev.getAction();
					switch(action){
					case MotionEvent.ACTION_DOWN:
						// Detached so the same finger does not also pan the page; ACTION_UP
						// restores it unless the screen is locked.
						lay_background.setOnTouchListener(null);
						lastX=ev.getRawX();
						// The old selection loses its focus mark and repaints before the touched
						// view becomes CurrentImageView.
						if(CurrentImageView!=null){
							lastImageView=CurrentImageView;
							lastImageView.isFocus=false;
							new Thread(new ImageViewThread2()).start();
						}
						CurrentImageView=(MyImageView)view;
						CurrentImageView.isFocus=true;
						new Thread(new ImageViewThread()).start();
						break;
					case MotionEvent.ACTION_MOVE:
						// Only horizontal movement is applied, and only once the finger has moved
						// more than one pixel. The new left is clamped to 0 .. ValidWidth - width:
						// with ValidWidth 384 and a 200-pixel image, a drag to 250 stops at 184.
						float distX=ev.getRawX()-lastX;
						if(Math.abs(distX)>1){
							left=(int) (view.getLeft()+distX);
							if(left<0){
								left=0;
							}else if((left+CurrentImageView.getWidth())>ValidWidth){
								left=ValidWidth-CurrentImageView.getWidth();
							}
							LinearLayout.LayoutParams flp=new LinearLayout.LayoutParams(view.getWidth(),view.getHeight());
							flp.leftMargin=left;
							lay_edit.updateViewLayout(view, flp);
							// The record's left is kept in step with the view, so saving writes
							// the dragged position.
							UpdateImageLeft(CurrentImageView.getId(),left);
							lastX=ev.getRawX();
							moved=true;
							ChangeSaveStatus(true);
						}
						break;
					case MotionEvent.ACTION_UP:
						// A tap without a drag hides the keyboard and shows the image toolbar
						// under the header view.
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
				return true;  
		}  
    };
    
    /**
     * Attached to text boxes only while editing is off. It consumes the touches, so the box does
     * not take focus or open the keyboard; down makes it CurrentEditText and clears the image
     * focus mark, up opens the text toolbar.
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

    /**
     * Copies the whole text into the TextList record of CurrentEditText on every change and marks
     * the layout dirty. Both addNewEditText overloads set the initial text before adding this
     * watcher, so creating or loading a box does not fire it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The record is found by CurrentEditText's id, so this relies on CurrentEditText being
			// the box being typed into.
			try{
				UpdateTexts(CurrentEditText.getId(), s.toString());
				ChangeSaveStatus(true);
			}catch(Exception e){
				Log.e(TAG, classpublic.getExceptionMessage(e));
			}
		}
    };

	/**
	 * Pans the whole page while it is larger than the window on an axis; on an axis where it fits,
	 * it is kept centred.
	 */
	private View.OnTouchListener laybackTouchListener = new View.OnTouchListener()// 背景图片TouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getPointerCount() == 1)
			{
				try
				{
					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN: // 捕获手指触摸动作开始
							lastX = event.getRawX();// 获取触摸事件触摸位置的原始X坐标
							lastY = event.getRawY();
							if (CurrentImageView != null) // 排除最后选中对象
							{
								CurrentImageView.isFocus = false;
								new Thread(new ImageViewThread()).start();
							}
							break;
						case MotionEvent.ACTION_POINTER_UP: // 捕获手指触摸动作结束，多点
							Log.i("TemplateLabelSimple", "多点弹起");

							break;
						case MotionEvent.ACTION_MOVE:
							float distanceX = event.getRawX() - lastX;// 手指滑动距离
							float distanceY = event.getRawY() - lastY;
							// Both axes must move more than one pixel before anything happens, so
							// a perfectly straight horizontal or vertical drag does not pan.
							if (Math.abs(distanceX) > 1 && Math.abs(distanceY) > 1)
							{
								// 下面设置手指每次滑动后应该到达的位置
								left = (int) (lay_background.getLeft() + distanceX);// 获取移动后的位置
								top = (int) (lay_background.getTop() + distanceY);// 获取移动后的位置

								// Horizontal clamp: if the page fits the screen it is centred,
								// otherwise left is held between screen_Width - width and 0. With
								// a 720-pixel screen and a 900-pixel page, 50 becomes 0 and -300
								// becomes -180.
								if (classGlobal.screen_Width >= lay_background.getWidth())
								{
									left = (classGlobal.screen_Width - lay_background
											.getWidth()) / 2;
								} else if (left > 0)
									{
										left = 0;
									} else
										if (classGlobal.screen_Width >= lay_background
												.getWidth() + left)
										{
											left = classGlobal.screen_Width
													- lay_background.getWidth();
										}

								// The same clamp vertically, measured against the height of
								// lay_Windows rather than the screen.
								if (lay_Windows.getHeight() >= lay_background.getHeight())
								{
									top = (lay_Windows.getHeight() - lay_background
											.getHeight()) / 2;
								} else if (top > 0)
									{
										top = 0;
									} else
										if (lay_Windows.getHeight() >= lay_background
												.getHeight() + top)
										{
											top = lay_Windows.getHeight()
													- lay_background.getHeight();
										}

								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										lay_background.getWidth(), lay_background
												.getHeight());
								params.leftMargin = left;
								params.topMargin = top;

								lay_background.setLayoutParams(params);
								// Saved so UpdatePage keeps the panned position when it rebuilds
								// the page.
								BackgroundLeft = left;
								BackgroundTop = top;
								lastX = event.getRawX();
								lastY = event.getRawY();
							}
							break;
						default:
							break;
					}
				} catch (Exception ex)
				{
					Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
				}
			}
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.templatelabelsimple);
		try
		{
			// Paper height setting taken from the global default; orientation always starts as
			// portrait here.
			myPaperSetHeight = classGlobal.pageHeigth;
			myorientation=0;  //打印方向总是0
			
			lay_tempempty_main = (MyRelativeLayout) findViewById(R.id.lay_tempempty_main);
			lay_Windows = (FrameLayout) findViewById(R.id.lay_windows);
			lay_background = (FrameLayout) findViewById(R.id.lay_background);
			lay_edit = (LinearLayout) findViewById(R.id.lay_edit);

			lay_background.setOnTouchListener(laybackTouchListener);

			// 打印区域宽度
			PaperWidth = classGlobal.PAGEMAXWIDTH;

			// 8 pixels per unit of paper height.
			PaperHeight = myPaperSetHeight * 8;

			// The extra screen_Width / 2 is split into equal margins, inside which UpdatePage
			// draws the paper and places lay_edit.
			BackgroundWidth = PaperWidth + classGlobal.screen_Width / 2;
			BackgroundHeight = PaperHeight + classGlobal.screen_Width / 2;

			// If PAGEMAXWIDTH is 464, this gives 464 * 48 / 58 = 384 printable pixels.
			ValidWidth = PaperWidth * 48 / 58; // 58mm paper, 48mm valid ink
												// width
			ValidHeight = PaperHeight;

			// Centres the backdrop horizontally; the value is negative when the backdrop is wider
			// than the screen.
			BackgroundLeft = (classGlobal.screen_Width - BackgroundWidth) / 2;
			BackgroundTop = 0;

			// 更新打印区域布局显示。
			UpdatePage();

			btBack = (Button) findViewById(R.id.btBack);
			btNew = (Button) findViewById(R.id.btNew);
			btOpen = (Button) findViewById(R.id.btOpen);
			btSave = (Button) findViewById(R.id.btSave);
			btPreview = (ImageButton) findViewById(R.id.btPreview);
			btPrint = (ImageButton) findViewById(R.id.btPrint);
			btSetting = (Button) findViewById(R.id.btSetting);
			btPageSet = (Button) findViewById(R.id.btPageSet);
			btInputSwitch = (ImageButton) findViewById(R.id.bt_input_switch);
			btZoomIn = (ImageButton) findViewById(R.id.bt_ZoomIn);
			btZoomOut = (ImageButton) findViewById(R.id.bt_ZoomOut);
			btscreenlock = (ImageButton) findViewById(R.id.bt_input_screenlock);

			tvTitle = (TextView) findViewById(R.id.tvTitle);

			btBack.setOnClickListener(btcClickListener);
			btNew.setOnClickListener(btcClickListener);
			btOpen.setOnClickListener(btcClickListener);
			btSave.setOnClickListener(btcClickListener);
			btPreview.setOnClickListener(btcClickListener);
			btPrint.setOnClickListener(btcClickListener);
			btPageSet.setOnClickListener(btcClickListener);
			btSetting.setOnClickListener(btcClickListener);
			btInputSwitch.setOnClickListener(btcClickListener);
			btZoomIn.setOnClickListener(btcClickListener);
			btZoomOut.setOnClickListener(btcClickListener);
			btscreenlock.setOnClickListener(btcClickListener);
			btZoomIn.setVisibility(View.GONE);
			btZoomOut.setVisibility(View.GONE);
			btscreenlock.setVisibility(View.GONE);
			gvInsertTools = (GridView) findViewById(R.id.gvInsertTools);
			// Builds the insert grid whose cells map to ItemClickListenerInsertTools positions.
			initInsertGridViewIcon();
			// 设置打印标签个数红圈
			imgRedPoint = (ImageView) findViewById(R.id.img_redpoint);
			// Hidden until ChangeSaveStatus(true) marks unsaved work.
			imgRedPoint.setVisibility(View.GONE);
			initKeyBoardListener();
			initBlueTooth();

			// 设置输入提示框
			dialog_handle();

			// 初始化缩放比例标注
			tvScaleRate = (TextView) findViewById(R.id.tv_scaleRate);
			tvScaleRate.setVisibility(View.GONE);
			imgscaletop = (ImageView) findViewById(R.id.img_scaleplate_top);
			imgscaleleft = (ImageView) findViewById(R.id.img_scaleplate_left);
			imgscaletop.setVisibility(android.view.View.GONE);
			imgscaleleft.setVisibility(android.view.View.GONE);

			/** 获取Intent中的文件路径 **/
			Intent intent = getIntent();
			// A caller can pass a file to open under "filepath": a .bpl file is decoded, a .txt
			// file is refused with a dialog, and a missing file only gets a toast. The suffix test
			// checks just the all-lower and all-upper spellings.
			if (intent != null)
			{
				try
				{
					String result = intent.getStringExtra("filepath");
					if (result != null)
					{
						File myFile = new File(result);
						if (myFile.exists())
						{
							if (result.endsWith("bpl") || result.endsWith("BPL"))
							{
								if (!decodeFile(myFile))
								{
									Toast.makeText(TemplateLabelSimple.this, "文件打开失败！\n" + result,
											Toast.LENGTH_LONG).show();
								} else
								{
									// decodeFile leaves the layout marked dirty because
									// re-creating elements marks it, so the mark is cleared here
									// and the path recorded for in-place saves.
									ChangeSaveStatus(false);
									FileSavePath = result;
									tvTitle.setText(result);
								}
							} else
								if (result.endsWith("TXT") || result.endsWith("txt"))
								{
									AlertDialog.Builder diagbuilder = new AlertDialog.Builder(this);
									diagbuilder.setMessage("对不起，txt文件请使用小票模板加载。");
									diagbuilder.setTitle("无法加载");
									diagbuilder.setNegativeButton("取消",
											new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(DialogInterface dialog,
														int which)
												{
													dialog.dismiss();
												}
											});
									diagbuilder.create().show();
								}
						} else
						{
							Log.i("TemplateLabelSimple", "文件不存在" + result);
							Toast.makeText(TemplateLabelSimple.this, "文件不存在！\n" + result,
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception ex)
				{
					Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
				}
			}
		} catch (Exception e)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		}
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the receiver from initBlueTooth and closes any printer connection still
		// held.
		super.onDestroy();
		unregisterReceiver(bluetoothReceiver);
		if (mypHelper != null)
			mypHelper.stop();
	}

	/** 设置图形和文字 **/
	private void initInsertGridViewIcon()
	{
		try
		{
			// The two arrays are paired by index and their order fixes what each grid cell does in
			// ItemClickListenerInsertTools, so they must keep the same length and order.
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			int[] toolsImageRes = new int[] { R.drawable.icon_tempempty_tools_image,
					R.drawable.icon_tempempty_tools_text, R.drawable.icon_tempempty_tools_barcode,
					R.drawable.icon_tempempty_tools_qrcode, R.drawable.icon_tempempty_tools_image,
					R.drawable.icon_tempempty_tools_sharp_rectangle, R.drawable.icon_tempempty_tools_sharp_line,
					R.drawable.icon_tempempty_tools_sharp_cirle };
			String[] toolsStrings = new String[] { "图片", "文字", "条形码", "二维码", "背景图片", "方框", "直线", "椭圆" };

			for (int i = 0; i < toolsImageRes.length; i++)
			{
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("imageItem", toolsImageRes[i]);
				item.put("textItem", toolsStrings[i]);
				items.add(item);
			}

			SimpleAdapter adapterTools = new SimpleAdapter(TemplateLabelSimple.this, items,
					R.layout.activity_tempempty_gridstyle, new String[] { "imageItem", "textItem" },
					new int[] { R.id.tempempty_itemImage, R.id.tempempty_itemText });
			gvInsertTools.setAdapter(adapterTools);
			gvInsertTools.setOnItemClickListener(new TemplateLabelSimple.ItemClickListenerInsertTools());

		} catch (Exception Ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(Ex));
		}

	}

	/** 监听布局高度变化，判断软键盘弹出和隐藏。 **/
	private void initKeyBoardListener()
	{
		try
		{
			// The baseline height is read after the first layout pass, when getHeight returns a
			// real value.
			lay_tempempty_main.post(new Runnable()
			{
				@Override
				public void run()
				{
					contactHeight = lay_tempempty_main.getHeight();
				}
			});

			lay_tempempty_main.setOnSizeChangedListener(new MyRelativeLayout.OnSizeChangedListener()
			{
				@Override
				public void onSizeChanged(int w, int newh, int oldw, int oldh)
				{
					try
					{
						// Size changes before the baseline exists are ignored.
						if (contactHeight > 0)
						{
							int change = BIGGER;
							// A height below the baseline sends arg1 SMALLER (keyboard shown); any other
							// height sends BIGGER.
							if (newh < contactHeight)
							{
								change = SMALLER;
							}
							Message msg = new Message();
							msg.what = MSG_RESIZE;
							msg.arg1 = change;
							mHandler.sendMessage(msg);
						}
					} catch (Exception ex)
					{
						Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
					}
				}
			});
		} catch (Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

	private void initBlueTooth()
	{
		try
		{
			// 获取本地蓝牙适配器,即蓝牙设备
			adapter = BluetoothAdapter.getDefaultAdapter();
			// 注册Receiver来获取蓝牙设备相关的结果
			IntentFilter intent = new IntentFilter();
			// Four actions are registered, but BluetoothReceiver acts only on bond-state changes.
			intent.addAction(BluetoothDevice.ACTION_FOUND);// 发现了新的蓝牙设备
			intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 设备配对状态改变
			intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);// 蓝牙扫描模式改变
			intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 蓝牙状态改变
			bluetoothReceiver = new BluetoothReceiver();
			registerReceiver(bluetoothReceiver, intent);
		} catch (Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从照相获取bitmap
		if (requestCode == CAPTURE_ACTIVITY_REQUEST_CODE) {
			// The camera activity leaves its picture at this fixed path. Pictures wider than 384
			// pixels are scaled to 384 keeping the aspect ratio, so 1024 by 768 becomes 384 by
			// 288.
			if (resultCode == RESULT_OK) {
				try {
					imageFilePath = classpublic.getSD_APPROOT_Path()+"/capturetemp.jpg";

					Bitmap bmp = BitmapFactory.decodeFile(imageFilePath);

					if (bmp.getWidth() > 384) {
						int newWidth = 384;
						int newHeight = bmp.getHeight() * newWidth
								/ bmp.getWidth();
						Bitmap myBitmap = ImageHelper.zoomBitmap(bmp,
								newWidth, newHeight);
						bmp = myBitmap;
					}
					// isbackground, set by the insert tool, decides whether the picture replaces
					// the background or becomes a new image element.
					if(isbackground){
						backgroundBitmap = bmp;
						ChangeBackgroundBitmap(backgroundBitmap);
					}else{
						addNewImageView(bmp, "pointpic");
					}
					
					ChangeSaveStatus(true);
				} catch (Exception e) {
					Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				}
			}
		}
		//二维码
		if (requestCode == BARCODE_ACTIVITY_REQUEST_CODE){
			// A scan result arrives with result code 500, and data with its extras must be
			// present. QR codes become 384 by 384 QR elements, the listed linear formats 384 by
			// 120 barcodes, and any other format is treated as a QR code.
			if (resultCode == 500){
				Bundle mbundle = data.getExtras();
				String strformat = mbundle.getString("str_format");
				String strvalue = mbundle.getString("str_value");
				Toast.makeText(TemplateLabelSimple.this, strformat+": "+strvalue, Toast.LENGTH_SHORT).show();
				if (strformat.equalsIgnoreCase("QR_CODE")){
					try{
						addNewImageViewBarcode(5,strvalue,384,384,0);
					}catch(Exception ex){
						Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
					}
				}else
				if (strformat.equalsIgnoreCase("EAN_13")
					|| strformat.equalsIgnoreCase("EAN_8")
					|| strformat.equalsIgnoreCase("CODE_128")
					|| strformat.equalsIgnoreCase("CODE_39")
					){
					try{
						addNewImageViewBarcode(4,strvalue,384,120,0);
					}catch(Exception ex){
						Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
					}
				}else{
					try{
						addNewImageViewBarcode(5,strvalue,384,384,0);
					}catch(Exception ex){
						Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
					}
				}
				ChangeSaveStatus(true);
			}
		}
		else if (requestCode == SAVEFILE_ACTIVITY_REQUEST_CODE){
			// The save browser returns a chosen path. An existing file is overwritten only after
			// confirmation, and the savestatus set by the caller still decides what happens after
			// the save.
			if (resultCode == RESULT_OK) {
				String filepath = data.getStringExtra("filepath");
				File myFile = new File(filepath);
				if (myFile.exists()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("文件已经存在，是否覆盖？");
					builder.setTitle("保存");
					builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							//文件覆盖
							SaveFile(filepath);
						}
					});
					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					//文件直接保存
					SaveFile(filepath);
				}
			}
		} 
		else if (requestCode == OPENFILE_ACTIVITY_REQUEST_CODE){
			if (resultCode == RESULT_OK) {
				String filepath = data.getStringExtra("filepath");
				String filetype = data.getStringExtra("filetype");
				File myFile = new File(filepath);
				if (myFile.exists()) {
					// Only "bpl" loads. A successful load clears the dirty mark and remembers the
					// path; a failed load shows a toast, plus a dialog when the template check
					// refused the file.
					if (filetype.equals("bpl")) {//判断bpl类型
						if (!decodeFile(myFile)) {
							Toast.makeText(TemplateLabelSimple.this, "文件打开失败！\n"+filepath,Toast.LENGTH_LONG)
									.show();
						} else {
							ChangeSaveStatus(false);
							FileSavePath = filepath;
							tvTitle.setText(filepath);
						}
					} else if (filetype.equals("txt")){
						AlertDialog.Builder diagbuilder = new AlertDialog.Builder(this);
						diagbuilder.setMessage("对不起，txt文件请使用小票模板加载。");
						diagbuilder.setTitle("无法加载");
						diagbuilder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						diagbuilder.create().show();
					}
				}
				else {
					Log.i("TemplateLabelSimple", "文件不存在"+filepath);
					Toast.makeText(TemplateLabelSimple.this, "文件不存在！\n"+filepath,Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (requestCode == PRINTLIST_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// The printer list returns the chosen address. When Bluetooth is already on
				// printing starts now; otherwise openBluetooth's waiter runs checkMAC and
				// PrintStart once it is on.
				if(data == null) {return;}
			    try{
				Bundle bundle = data.getExtras();
				PrinterMAC = bundle.getString("macaddress");
				//连接打印机
				if (openBluetooth())
					PrintStart();
			    }catch(Exception ex){
			      Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			    }
			}
		} else if (requestCode == CONTACT_ACTIVITY_REQUEST_CODE){
			if (resultCode == RESULT_OK) {
				if(data == null) {return;}
			    try{
			    	// Builds vCard text from the picked contact, one line per detail, and turns it
			    	// into a QR element.
			    	String vcard = "BEGIN:VCARD";
			    	Uri result = data.getData();

			    	if (result == null){return;}
			        
			        Cursor cursor = getContentResolver().query(result, null,
			                null, null, null);
			        
			        // Only the first row of the picked contact is read; an empty cursor still
			        // produces a card with just the BEGIN and END lines.
			        if (cursor.moveToFirst()) { 
			            String contactName = cursor
			                    .getString(cursor
			                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			            String hasPhone = cursor
			                    .getString(cursor
			                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			            
			            // HAS_PHONE_NUMBER is "1" for contacts with a number, and every detail
			            // block below runs only for such contacts, so a contact without one yields
			            // a card holding just its name.
			            if (hasPhone.equalsIgnoreCase("1")) {
			                hasPhone = "true";
			            } else {
			                hasPhone = "false";
			            }
			            vcard += "\nFN:" + contactName;
			            
			            if (Boolean.parseBoolean(hasPhone)) { 
			                // Each organization row adds a TITLE and an ORG line.
			                String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
			                String[] organizationItem = new String[] { id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE }; 
							Cursor organizations = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, organizationItem, null);
			                while (organizations.moveToNext()){
			                	String company = organizations.getString(organizations.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
			                    String title = organizations.getString(organizations.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
			                    vcard += "\nTITLE:" + title;
				                vcard += "\nORG:" + company;
			                }
			                organizations.close();
			            }

			            if (Boolean.parseBoolean(hasPhone)) { 
				            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
			                while (phones.moveToNext()){
			                	String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			                	String phoneType = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
			                	// Phone TYPE codes 1 to 5 are the platform's home, mobile, work,
			                	// work fax and home fax types; any other type gets a plain TEL
			                	// line.
			                	if (phoneType.equals("1")){
			                		vcard += "\nTEL;HOME:" + phoneNumber;
			                	}else if (phoneType.equals("2")){
			                		vcard += "\nTEL;CELL:" + phoneNumber;
			                    }
			                    else if (phoneType.equals("3")){
			                    	vcard += "\nTEL;WORK:" + phoneNumber;
			                    }
			                    else if (phoneType.equals("4")){
			                    	vcard += "\nTEL;WORK;FAX:" + phoneNumber;
			                    }
			                    else if (phoneType.equals("5")){
			                    	vcard += "\nTEL;HOME;FAX:" + phoneNumber;
			                    }
			                    else
			                    {
			                    	vcard += "\nTEL:" + phoneNumber;
			                    }
			                }
			                phones.close();
			            }
			            
			            if (Boolean.parseBoolean(hasPhone)) { 
			                
			                // Postal rows of type 1 (home) or 2 (work) become ADR lines and other
			                // types are skipped. Missing parts become empty strings and the parts
			                // are joined with no separator, country first and postcode last.
			                String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			                String[] emailItem = new String[] { id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE }; 
			                Cursor address = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, emailItem, null);
							while (address.moveToNext()) {
								String POBOX = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
								String STREET = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
								String CITY = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
								String REGION = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
								String POSTCODE = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
								String COUNTRY = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
			                	String type = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
								if (type.equals("1")) {
									vcard += "\nADR;HOME:"+(COUNTRY==null?"":COUNTRY)+(REGION==null?"":REGION)+(CITY==null?"":CITY)+(STREET==null?"":STREET)+(POBOX==null?"":POBOX)+(POSTCODE==null?"":POSTCODE);
				                }
								else if (type.equals("2")) {
									vcard += "\nADR;WORK:"+(COUNTRY==null?"":COUNTRY)+(REGION==null?"":REGION)+(CITY==null?"":CITY)+(STREET==null?"":STREET)+(POBOX==null?"":POBOX)+(POSTCODE==null?"":POSTCODE);
				                }
			                }
			                address.close();
			            }
			            if (Boolean.parseBoolean(hasPhone)) { 
			                
			                String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
			                String[] emailItem = new String[] { id, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE }; 
			                Cursor im = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, emailItem, null);
			                // Each website row adds a URL line.
			                while (im.moveToNext()) {
			                    String url = im.getString(im.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL)); 
			                    String type = im.getString(im.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
			                    vcard += "\nURL:" + url;
			                }
			                im.close();
			            }
			            
			            if (Boolean.parseBoolean(hasPhone)) { 
				            Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",  new String[] { id }, null); 
			                while (emails.moveToNext()) { 
			                    String emailAddress = emails .getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			                    String emailType = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
			                    // Email TYPE 1 is home and 2 is work; any other type gets a plain
			                    // EMAIL line.
			                    if (emailType.equals("1")){
			                    	vcard += "\nEMAIL;HOME:" + emailAddress;
			                    }
			                    else if(emailType.equals("2")){
			                    	vcard += "\nEMAIL;WORK:" + emailAddress;
			                    }
			                    else
			                    {
			                    	vcard += "\nEMAIL:" + emailAddress;
			                    }
			                } 
			                emails.close(); 
			            }
			            
			            if (Boolean.parseBoolean(hasPhone)) { 
			                
			                String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
			                String[] emailItem = new String[] { id, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE }; 
			                Cursor im = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, emailItem, null);
			                // Only the first note row is used.
			                if (im.moveToFirst()) { 
			                    String note = im.getString(im.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
			                    vcard += "\nNOTE:"+note;
			                }
			                im.close();
			            }
			            if (Boolean.parseBoolean(hasPhone)) { 
			                
			                String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
			                String[] emailItem = new String[] { id, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE };
			                Cursor im = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, emailItem, null);
			                while (im.moveToNext())
			                {
			                	try{

			                		String IMName = im.getString(im.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
				                    // The IM protocol is read from the data5 column as a string.
				                    // Codes 0 to 7 pick a specific X- line and any other code
				                    // falls back to X-IM; the per-row try keeps one bad row from
				                    // dropping the rest.
				                    String PROTOCOL = im.getString(im.getColumnIndex("data5"));
				                    if (PROTOCOL.equals("0")){
				                        vcard += "\nX-AIM:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("1")){
				                    	vcard += "\nX-WINDOWSLIVES:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("2")){
				                    	vcard += "\nX-YAHOO:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("3")){
				                    	vcard += "\nX-SKYPE:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("4")){
				                    	vcard += "\nX-QQ:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("5")){
				                    	vcard += "\nX-GOOGLETALK:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("6")){
				                    	vcard += "\nX-ICQ:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("7")){
				                    	vcard += "\nX-JABBER:" + IMName;
				                    }
				                    else 
				                    {
				                    	vcard += "\nX-IM:" + IMName;
				                    }
			                	}catch(Exception ex){
			                		Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			                	}
			                }
			                im.close();
			            }

			        }
			        // The card is closed even when no row was read, then encoded as a 384 by 384
			        // QR element like the other QR inserts.
			        vcard += "\nEND:VCARD";
			        addNewImageViewBarcode(5,vcard,384,384,0);
			        
					ChangeSaveStatus(true);
			    }catch(Exception ex){
			      Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			    }
			}
		} else if (requestCode == SMS_ACTIVITY_REQUEST_CODE){
			if (resultCode == RESULT_OK){
				if(data == null) {return;}
				try{
					// The SMS browser returns the sender and the message; they are appended to the
					// selected text box, and nothing happens when no box is selected.
					Bundle result = data.getExtras();
					String phoneString = result.getString("sms_name");
					String LastTime = result.getString("sms_lasttime");
					String Contact = result.getString("sms_lastcontact");
					if (CurrentEditText != null){
						CurrentEditText.append(phoneString + ":\n" + Contact);
					}
				}catch (Exception e){

					Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Back-button check. With unsaved work the user can save (savestatus 3, so a successful save
	 * closes the screen), discard and close, or cancel; if the dialog cannot be built the screen
	 * closes anyway.
	 */
	private void BackCheckSave(){
		if (needsaveing) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
				builder.setTitle("保存提示");
				builder.setPositiveButton("保存", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//保存，保存完成后关闭
						savestatus = 3;
						// With a known path the layout is saved in place; otherwise the save
						// browser asks for a path first and SaveFile runs from its result.
						if (!FileSavePath.equals("")) {
							//直接保存
							SaveFile(FileSavePath);
						} else {
							//弹出保存对话框
							SaveDialog();
						}
					}
				});
				builder.setNegativeButton("不保存", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create();
				builder.show();
			} catch (Exception e) {

				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				finish();
			}
		}
		else {
			finish();
		}
	}

	/** 
	* @Title: NewCheckSave 
	* @Description: 检测是否保存--新建 
	* @return void
	*/
	private void NewCheckSave() {

		// New-layout check: saving sets savestatus 1 so a successful save clears the layout,
		// discarding clears at once, and cancelling keeps everything.
		if (needsaveing) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(TemplateLabelSimple.this);
				builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
				builder.setTitle("保存提示");
				builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// An empty FileSavePath means the layout has no file yet, so the user is
						// asked for one first. The layout is cleared once it is saved.
						savestatus = 1;
						if (!FileSavePath.equals("")) {
							SaveFile(FileSavePath);
						} else
							SaveDialog();
					}
				});
				builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clear leaves the red dot alone, so ChangeSaveStatus(false) follows to
						// hide it.
						Clear();
						ChangeSaveStatus(false);
					}
				});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} catch (Exception e) {
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
			}
		} else {
			Clear();
			ChangeSaveStatus(false);
		}
	}

	/**
	 * 打开文件，检测是否需要保存
	 */
	private void OpenCheckSave() {

		// Open-file check: saving sets savestatus 2 so a successful save clears and then opens the
		// browser. Discarding opens the browser without clearing; decodeFile clears the layout
		// itself once a file passes its template check.
		if (needsaveing) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(TemplateLabelSimple.this);
				builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
				builder.setTitle("保存提示");
				builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Once saved, the layout is cleared and the file list opens.
						savestatus = 2;
						if (!FileSavePath.equals("")) {
							SaveFile(FileSavePath);
						} else
							SaveDialog();
					}
				});
				builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						OpenDialog();
					}
				});
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create();
				builder.show();
			} catch (Exception e) {
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
			}
		} else {
			OpenDialog();
		}
	}

	/**
	 * 插入文本框
	 */
	private void insertText() {
		try {
			// The typed text becomes a new text box; empty input adds nothing.
			final EditText inputServer = new EditText(TemplateLabelSimple.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(TemplateLabelSimple.this)
					.setTitle("请输入文本")
					.setMessage("操作提示：系统默认 锁定文本框。修改文本时，请点击屏幕右下角的键盘图标，进行输入法切换！")
					.setIcon(R.drawable.icon_font).setView(inputServer)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							if (!inputServer.getText().toString().equals("")) {
								try {
									addNewEditText(inputServer.getText().toString());
								} catch (Exception e) {
									Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
								}
							}
						}
					}).setNegativeButton("取消", null);
			builder.show();

		} catch (Exception e) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		}
	}
	
	/**
	 * 插入条形码
	 */
	private void insertBarcode() {
		try {
			// Numeric keyboard for barcode digits. Input that is empty after trimming is refused
			// with a toast; otherwise a 384 by 120 barcode of type 4 is added.
			final EditText inputServer = new EditText(TemplateLabelSimple.this);
			inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TemplateLabelSimple.this).setTitle("请输入条形码编号")
					.setIcon(R.drawable.dialog_info).setView(inputServer)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (!inputServer.getText().toString().trim()
									.equals("")) {
								try {
									// 类型 4：条形码
									addNewImageViewBarcode(
											4, inputServer
													.getText().toString(), 384,
											120, 0);
								} catch (Exception e) {
									Log.e("TemplateLabelSimple",
											classpublic.getExceptionMessage(e));
								}
							} else {//如果内容为空提示
								Toast.makeText(TemplateLabelSimple.this,
										"空内容无法创建条形码！",
										Toast.LENGTH_LONG).show();
							}
						}
					}).setNegativeButton("取消", null);
			builder.show();
		} catch (Exception e) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		}
	}

	/*
	 * 选中对象，弹出图形工具栏
	 */
	private void getPWindowImageTools() {
		// Either dismisses the existing window or builds a new one. Both callers then call
		// showAsDropDown on pWindow_imagetool, so an existing window is shown again in place.
		if (pWindow_imagetool != null) {
			pWindow_imagetool.dismiss();
		} else {
			initPWindowImageTools();
		}

	}

	/*
	 * 初始化弹出图像工具窗口
	 */
	protected void initPWindowImageTools() {
		try {
			View popupWindow_view = getLayoutInflater().inflate(
					R.layout.templateempty_tools_gridview, null, false);
			// 获取控件对象
			GridView gvTools = (GridView) popupWindow_view
					.findViewById(R.id.gv_tools_templateempty);

			// 动态设置 工具栏
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
			// Eight icons and labels paired by index; positions 0 to 7 match the cases in
			// ItemClickListenerImageTool.
			int[] toolsImageRes = { R.drawable.icon_rotate_left_white,
					R.drawable.icon_rotate_right_white,
					R.drawable.icon_zoom_out_white,
					R.drawable.icon_zoom_in_white, R.drawable.icon_adjust_white,
					R.drawable.icon_imagetype_white,
					R.drawable.icon_save_white, R.drawable.icon_delete_white };
			String[] toolsStrings = { "左旋90度", "右旋90度", "缩小图片", "放大图片", "调整修改",
					"图片类别", "保存图片", "删除图片" };
			for (int i = 0; i < toolsImageRes.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", toolsImageRes[i]);
				map.put("ItemText", toolsStrings[i]);
				lstImageItem.add(map);
			}
			SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
					R.layout.listitem_tools, new String[] { "ItemImage",
							"ItemText" }, new int[] { R.id.ItemImage,
							R.id.ItemText });
			gvTools.setAdapter(saImageItems);
			// 添加单击事件监听器
			gvTools.setOnItemClickListener(new ItemClickListenerImageTool());

			// Full screen width and 150 dp high, focusable so it takes input focus; the 10 by 10
			// bitmap below gives it a background drawable.
			pWindow_imagetool = new PopupWindow(popupWindow_view,
					classGlobal.screen_Width, classpublic.dip2px(
							TemplateLabelSimple.this, 150.0F), true);
			pWindow_imagetool.setAnimationStyle(R.style.AnimationFade);

			Bitmap nullBitmap = Bitmap.createBitmap(10, 10,
					Bitmap.Config.ARGB_8888);
			BitmapDrawable bp = new BitmapDrawable(getResources(), nullBitmap);
			pWindow_imagetool.setBackgroundDrawable(bp);
			// 监听事件
			popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Touching the window's content dismisses it and clears the field, so the next
					// tap builds a fresh window. Returning false leaves the touch to the grid so
					// the item click still fires.
					if (pWindow_imagetool != null
							&& pWindow_imagetool.isShowing()) {
						pWindow_imagetool.dismiss();
						pWindow_imagetool = null;
					}
					return false;
				}
			});

		} catch (Exception e) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		}

	}

	/*
	 * 图片旋转角度
	 */
	private void imgrotate(int degree) {
		// Turns the selected image by degree, -90 or 90 from the toolbar. Barcodes and QR codes
		// accumulate the turn in rotate; the bitmap itself is rotated, its record gets the new
		// size, and the view is redisplayed with rebuilt layout parameters.
		if (CurrentImageView != null) {
			int ImageViewSelectId = CurrentImageView.getId();
			classViewImage imageViewSelect = getImageList(ImageViewSelectId);
			// The degree is stored as the rotate of barcode and QR items (types 4 and 5), and the
			// bitmap is turned by it.
			try {
				// 类型 4、5：条形码、二维码；类型 3：直线
				if (imageViewSelect.tagtype == 4
						|| imageViewSelect.tagtype == 5)
					imageViewSelect.rotate += degree;
				else if (imageViewSelect.tagtype == 3) {
					// Lines keep their angle within 0 .. 180 by flipping a quarter turn either
					// way: 45 becomes 135 and 135 becomes 45, whichever direction was chosen.
					if (imageViewSelect.angle >= 0
							&& imageViewSelect.angle <= 90) {
						imageViewSelect.angle = imageViewSelect.angle + 90;
					} else if (imageViewSelect.angle > 90
							&& imageViewSelect.angle <= 180) {
						imageViewSelect.angle = imageViewSelect.angle - 90;
					}
				}

				// 旋转图片
				Bitmap Bitmap_tmp = ImageHelper.rotateImg(
						imageViewSelect.srcBitmap, degree);
				// 保存到往链表-->存入内存中
				this.UpdateImage(imageViewSelect.viewid, Bitmap_tmp);

				// Rotation swaps the dimensions, so a 384 by 120 barcode is recorded as 120 by
				// 384.
				imageViewSelect.width = Bitmap_tmp.getWidth();
				imageViewSelect.height = Bitmap_tmp.getHeight();

				// 显示图像
				Bitmap_tmp = ImageHelper.zoomBitmap(Bitmap_tmp,
						Bitmap_tmp.getWidth(),
						Bitmap_tmp.getHeight());
				DisplayBitmap(CurrentImageView, Bitmap_tmp,
						imageViewSelect.bitmaptype, true);

				this.ChangeSaveStatus(true);
			} catch (Exception e) {
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
			}
		} else {
			Toast.makeText(TemplateLabelSimple.this, "旋转未找到图片!", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * 显示相应的SELECT 列表选择框、
	 */
	private void showBitmaptype() {
		// Lets the user pick how the selected image is converted: pointpic (row 0), pointpicgray
		// (row 1) or image (row 2). The current type preselects its row.
		if (CurrentImageView != null) {
			int ImageViewSelectId = CurrentImageView.getId();
			final classViewImage imageViewSelect = getImageList(ImageViewSelectId);
			try {
				int defaulti = 0;
				if (imageViewSelect.bitmaptype.equals("pointpicgray")) {
					defaulti = 1;
				} else if (imageViewSelect.bitmaptype.equals("image")) {
					defaulti = 2;
				}

				String[] sStrings = { "黑白(打印快，默认)", "仿灰度(打印快,适合一般图片)",
						"灰度(打印慢，质量精细，不干胶慎用)" };
				
				new AlertDialog.Builder(TemplateLabelSimple.this)
						.setTitle("图片类别选择")
						.setIcon(R.drawable.dialog_info)
						.setSingleChoiceItems(sStrings, defaulti,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

										// A temporary record that only carries the chosen type and
										// the bitmap to redisplay; the stored record changes only
										// through UpdateImageType, which touches the type alone.
										classViewImage cViewImage = new classViewImage();
										if (which == 1)
											cViewImage.bitmaptype = "pointpicgray";
										else if (which == 2)
											cViewImage.bitmaptype = "image";
										else
											cViewImage.bitmaptype = "pointpic";

										// 更新数据
										cViewImage.srcBitmap = imageViewSelect.srcBitmap;
										cViewImage.viewid = imageViewSelect.viewid;
										UpdateImageType(
												imageViewSelect.viewid,
												cViewImage.bitmaptype);

										// 重新显示图片
										cViewImage.srcBitmap = ImageHelper
												.zoomBitmap(
														cViewImage.srcBitmap,
														cViewImage.srcBitmap
																.getWidth(),
														cViewImage.srcBitmap
																.getHeight());
										DisplayBitmap(CurrentImageView,
												cViewImage.srcBitmap,
												cViewImage.bitmaptype, true);

										ChangeSaveStatus(true);

										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();

			} catch (Exception e) {
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
			}
		}
	}

	/*
	 * 删除图片
	 */
	private void deleteBitmap() {
		try {
			// After confirmation the view and then its record are removed by the same id, and the
			// selection is cleared.
			if (CurrentImageView != null) {
				// 删除操作
				new AlertDialog.Builder(this)
						.setTitle("删除确认")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("您是否要删除选中的图片框？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										try {
											// 移除
											lay_edit.removeView(CurrentImageView);
											RemoveImageList(CurrentImageView
													.getId());
											ChangeSaveStatus(true);
											CurrentImageView = null;
										} catch (Exception e) {
											Log.e("TemplateLabelSimple",
													classpublic
															.getExceptionMessage(e));
										}
									}
								}).setNegativeButton("取消", null).show();

			}
		} catch (Exception e) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		}

	}
	
	/**
	 * 弹出对话框，修改相应的模式
	 */
	private void showModifyImage() {
		// Opens the edit dialog that fits the selected element's tagtype. Pixel sizes are divided
		// by 8 into paper units for the dialog, and its requestid is the dialog_handler key that
		// applies the change and multiplies back by 8, so a 384-pixel width shows as 48.
		if (CurrentImageView != null) {
			classViewImage cViewImage = getImageList(CurrentImageView.getId());
			if (cViewImage != null) {
				switch (cViewImage.tagtype) {
				case 1: { // 矩形
					// 显示属性
					Dialog_templabelsimple_insertsharp dtis = new Dialog_templabelsimple_insertsharp(
							TemplateLabelSimple.this, R.style.MyDialog);
					dtis.dwidth = cViewImage.width / 8;
					dtis.dheight = cViewImage.height / 8;
					// Border thickness is passed and stored unscaled, unlike width, height and
					// corner.
					dtis.dboarde = cViewImage.boarde;
					dtis.dcorner = cViewImage.corner / 8;
					dtis.dfill = cViewImage.fill;
					dtis.requestid = 351;
					dtis.show();
					break;
				}
				case 2: { // 椭圆
					Dialog_templabelsimple_insertoval dtit = new Dialog_templabelsimple_insertoval(
							TemplateLabelSimple.this, R.style.MyDialog);

					dtit.requestid = 353;
					dtit.dwidth = cViewImage.width / 8;
					dtit.dheight = cViewImage.height / 8;
					dtit.dboarde = cViewImage.boarde;
					dtit.dfill = cViewImage.fill;
					dtit.show();
					break;
				}
				case 3: { // 直线
					Dialog_templabelsimple_insertline dtil = new Dialog_templabelsimple_insertline(
							TemplateLabelSimple.this, R.style.MyDialog);
					// Lines pass their angle unchanged and their length in units.
					dtil.dangle = cViewImage.angle;
					dtil.dlength = cViewImage.length / 8;
					dtil.dboarde = cViewImage.boarde;
					dtil.requestid = 352;
					dtil.show();
					break;
				}
				case 0: { // 图片
					Dialog_templabelsimple_modifyimage dtm = new Dialog_templabelsimple_modifyimage(
							TemplateLabelSimple.this, R.style.MyDialog);
					dtm.dwidth = cViewImage.width / 8;
					dtm.dheight = cViewImage.height / 8;
					dtm.requestid = 951;
					dtm.show();
					break;
				}

				case 4: { // 条形码
					Dialog_templabelsimple_modifybarcode dtmbarcode = new Dialog_templabelsimple_modifybarcode(
							TemplateLabelSimple.this, R.style.MyDialog);
					dtmbarcode.dwidth = cViewImage.width / 8;
					dtmbarcode.dheight = cViewImage.height / 8;
					// The stored text lets the dialog show the current content; keys 952 and 953
					// share one handler case that regenerates by tagtype.
					dtmbarcode.dtext = cViewImage.barcodestring;
					dtmbarcode.requestid = 952;
					dtmbarcode.show();
					break;
				}
				case 5: { // 二维码
					Dialog_templabelsimple_modifybarcode dtmqrcode = new Dialog_templabelsimple_modifybarcode(
							TemplateLabelSimple.this, R.style.MyDialog);
					dtmqrcode.dwidth = cViewImage.width / 8;
					dtmqrcode.dheight = cViewImage.height / 8;
					dtmqrcode.dtext = cViewImage.barcodestring;
					dtmqrcode.requestid = 953;
					dtmqrcode.show();
					break;
				}
				default:
					break;
				}
			}
		}
	}

	/*
	 * 弹出或关闭文本工具栏
	 */
	private void getPWindowTextTools() {
		// Same toggle as getPWindowImageTools, for the text toolbar.
		if (pWindow_Texttool != null) {
			pWindow_Texttool.dismiss();
		} else {
			initPWindowTextTools();
		}

	}
	protected void initPWindowTextTools() {
		try {
			// 引入窗口配置文件
			View popupWindow_view = getLayoutInflater().inflate(R.layout.templateempty_tools_gridview,
					null, false);
			gvtoolsText = (GridView) popupWindow_view
					.findViewById(R.id.gv_tools_templateempty);
			// 填数据
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
			// 图片资源
			int imgs[] = { R.drawable.icon_font_white, R.drawable.icon_fontsize_white,
					R.drawable.icon_linespace_white,
					R.drawable.icon_comment_white,R.drawable.icon_input_white, R.drawable.icon_delete_white, };
			// Six icons and labels paired by index; positions 0 to 5 match
			// ItemClickListenerTextTool.
			String strings[] = { "字体", "字号", "行间距", "插入短信","开启编辑","删除文本框" };

			for (int i = 0; i < imgs.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", imgs[i]);
				map.put("ItemText", strings[i]);
				lstImageItem.add(map);
			}

			SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
					R.layout.listitem_tools, new String[] { "ItemImage",
							"ItemText" }, new int[] { R.id.ItemImage,
							R.id.ItemText });
			gvtoolsText.setAdapter(saImageItems);

			gvtoolsText.setOnItemClickListener(new ItemClickListenerTextTool());
			// 引入配置文件并给定大小
			pWindow_Texttool = new PopupWindow(popupWindow_view,
					classGlobal.screen_Width, classpublic.dip2px(this, 150), true);
			pWindow_Texttool.setAnimationStyle(R.style.AnimationFade); // 窗口弹出和消失的淡入淡出效果
			Bitmap noneBitmap = Bitmap.createBitmap(10, 10,
					Bitmap.Config.ARGB_8888);
			BitmapDrawable drawable = new BitmapDrawable(getResources(),
					noneBitmap);
			pWindow_Texttool.setBackgroundDrawable(drawable);

			// 当点击任何一个地方（包括区域之外），窗口就会自动消失
			popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// As with the image toolbar, a touch on the content dismisses the window and
					// clears the field so the next tap builds a new one.
					if (pWindow_Texttool != null) {
						if (pWindow_Texttool.isShowing()) {
							pWindow_Texttool.dismiss();
							pWindow_Texttool = null;
						}
					}
					return false;
				}
			});
		} catch (Exception e1) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e1));
		}
	}

	/**
	 * Sets the unsaved flag and shows or hides the red dot with it. It touches a view, so it must
	 * run on the UI thread; the save thread writes needsaveing directly and leaves the dot to
	 * InputHandler.
	 */
	private void ChangeSaveStatus(boolean status)
	{
		if(status)
		{
			needsaveing=true;
			imgRedPoint.setVisibility(View.VISIBLE);
		}
		else
		{
			needsaveing=false;
			imgRedPoint.setVisibility(View.GONE);
		}
	}
	/**
	 * 打开文件
	 * 
	 * @Title: OpenDialog
	 */
	private void OpenDialog() {
		try {
			// The chosen file comes back in onActivityResult under OPENFILE_ACTIVITY_REQUEST_CODE.
			Intent openCameraIntent = new Intent(this, FileOpenBrowser.class);
			startActivityForResult(openCameraIntent, OPENFILE_ACTIVITY_REQUEST_CODE);
		} catch (Exception e) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * 保存文件
	 * 
	 * @Title: SaveDialog
	 */
	private void SaveDialog() {
		try {
			// The chosen path comes back under SAVEFILE_ACTIVITY_REQUEST_CODE, which calls
			// SaveFile; savestatus is left untouched so any follow-up still happens.
			Intent openCameraIntent = new Intent(this, FileSaveBrowser.class);
			startActivityForResult(openCameraIntent, SAVEFILE_ACTIVITY_REQUEST_CODE);
		} catch (Exception e) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * 新建标签
	 */
	private void Clear() {
		// Empties the layout: views, records, the id counter, the file path and the background. It
		// sets needsaveing directly and leaves the red dot alone, so callers that need the dot
		// hidden call ChangeSaveStatus(false) afterwards.
		lay_edit.removeAllViews();
		myViewID=0;
		imageList.clear();
		TextList.clear();
		FileSavePath="";
		tvTitle.setText("新建标签");
		needsaveing=false;
		backgroundBitmap=null;
		ChangeBackgroundBitmap(backgroundBitmap);
	}

	/**
	 * 保存文件
	 */
	private void SaveFile(String filepath) {
		// Shows a progress dialog, writes the layout as XML on a worker thread and reports the
		// outcome as a SAVEFILE message, arg1 0 for success or -1 for failure; InputHandler
		// dismisses the dialog and runs any savestatus follow-up.
		saveProgressDialog = ProgressDialog.show(this, "",
				"正在保存，请稍侯...", true);
		saveProgressDialog.show();

		final String myfilepath =filepath;
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Timestamp written into lastmodifydate.
				Date now = new Date();
				SimpleDateFormat temp2 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String str2 = temp2.format(now);

				BufferedWriter out = null;
				boolean writeFailed = false;
				try {
					int imageviewid=0;
					int edittextid=0;
					String versionName = classpublic.getAppVersion(TemplateLabelSimple.this);
					
					//go on write the file
					out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(myfilepath)));  
					// Header first: app version, template type 3 (the only type decodeFile
					// accepts), the date, then paper height, orientation and quality; elements
					// follow inside content.
					out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
					out.write( "<root>\n" );
					out.write( "  <fileversion>"+ versionName + "</fileversion>\n" );
					out.write( "  <template>3</template>\n" );
					out.write( "  <lastmodifydate>"+ str2 + "</lastmodifydate>\n" );
					out.write( "  <paperheight>"+ myPaperSetHeight + "</paperheight>\n" );
					out.write( "  <orientation>"+ myorientation + "</orientation>\n" );
					out.write( "  <quality>"+ myQualityLevel + "</quality>\n" );
					out.write( "  <content>\n" );
					// The background goes in as the hex text of its encoded bytes. If encoding
					// fails it is logged and left out, and the rest of the file is still written.
					if (backgroundBitmap != null ) {
						try{
							String writestrString = ConvertHelper.Bytes2HexString(ImageHelper.Bitmap2Bytes(backgroundBitmap )); 
							out.write("    <background>"+ writestrString+ "</background>\n");
						}
						catch(Exception ex)
						{
							Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
						}
					}
					EditText myEditText;

					// Elements are told apart by simple class name, so only views whose class is
					// named MyImageView or EditText, in any case, are saved, in child order.
					for (int i = 0; i < lay_edit.getChildCount(); i++) {
						if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView")) {
							try {
								imageviewid =lay_edit.getChildAt(i).getId();
								//从ImageView中获取并转成字符串图片数据 
								 classViewImage mycViewImage =getImageList(imageviewid);
								 // Image fields come from the record found by id; a view with no
								 // record throws inside the per-image try and is left out of the
								 // file.
								 Bitmap myBitmap = mycViewImage.srcBitmap;
								 String bitmaptype= mycViewImage.bitmaptype;
								 int left =mycViewImage.left;
								 int top=mycViewImage.top;
								 int tagtype=mycViewImage.tagtype;
								 int width =mycViewImage.width ;
								 int height=mycViewImage.height;
								 int boarde=mycViewImage.boarde;
								 int corner=mycViewImage.corner;
								 int fill=mycViewImage.fill ;
								 int angle =mycViewImage.angle;
								 int length=mycViewImage.length;
								 int rotate=mycViewImage.rotate;
								 // The barcode text goes into an attribute, so it is escaped, line breaks included.
								 String barcodestring=mycViewImage.barcodestring.replace("&", "&amp;").replace("<", "&lt;")
										 .replace("\"", "&quot;").replace("\n", "&#10;").replace("\r", "&#13;");
								 // Pixel data as the hex text of the encoded bitmap bytes, the
								 // form decodeFile reads back with HexString2Bytes.
								 String writestrString = ConvertHelper.Bytes2HexString(ImageHelper.Bitmap2Bytes(myBitmap)); 
			                     // Attribute names here must match the ones decodeFile looks for;
			                     // width and height are written, but the loader records the size
			                     // of the decoded bitmap instead.
			                     out.write(  "    <image name=\""+ String.valueOf(imageviewid)+"\" type=\"" + bitmaptype + "\" left=\"" + String.valueOf(left) + "\" top=\"" + String.valueOf(top)+ 
			                    		 "\" tagtype=\"" +String.valueOf(tagtype) + "\" width=\"" +String.valueOf(width) + "\" height=\"" +String.valueOf(height) + 		                    		 
			                    		 "\" boarde=\"" +String.valueOf(boarde) + "\" corner=\"" + String.valueOf(corner) + "\" fill=\"" + String.valueOf(fill)+ 
			                    		 "\" angle=\"" +String.valueOf(angle) + "\" length=\"" +String.valueOf(length) + "\" rotate=\"" +String.valueOf(rotate) + 
			                    		 "\" barcodestring=\"" +barcodestring +
						    		     "\">"+writestrString +"</image>\n" );
							} catch (Exception ex) {
								Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
							}
						}
						else if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText")) {
							// For text, the font code, size, line spacing and position come from
							// the record, while the text itself comes from the view. These reads
							// sit outside the inner try, so a box without a record makes the whole
							// save report failure.
							edittextid = lay_edit.getChildAt(i).getId();
							myEditText = (EditText) lay_edit.getChildAt(i);
							 classViewText mycViewText =getTextList(edittextid);
							 String texts=mycViewText.texts;
							 int FontName =mycViewText.FontName;
							 int FontSize=mycViewText.FontSize;
							 int LineSpace=mycViewText.LineSpace;
						     int left=mycViewText.left;
							 int top=mycViewText.top;

							try {
								String textsString = myEditText.getText().toString();
								// & must be replaced first. Otherwise the & inside entities added
								// by later steps gets escaped again, e.g. "<" becomes "&lt;" and
								// then "&amp;lt;".
								textsString=textsString.replace("&", "&amp;");//转换&
								textsString=textsString.replace("<", "&lt;");//转换<
								textsString=textsString.replace(">", "&gt;");//转换>
								textsString=textsString.replace("'", "&apos;");//转换'
								textsString=textsString.replace("\"", "&quot;");//转换"							

								out.write( "    <string name=\""+ String.valueOf(edittextid)+"\" fontsize=\"" + String.valueOf(FontSize) + "\" fontname=\"" + String.valueOf(FontName) + "\" left=\"" + String.valueOf(left)+ 
			                    		 "\" top=\"" +String.valueOf(top) + "\" linespace=\"" + String.valueOf(LineSpace) +	
										"\">"+ textsString + "</string>\n" );
							} catch (Exception ex) {
								Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
							}
						}
					}

					// write close
					out.write("  </content>\n");
					out.write( "</root>\n" );
				} catch (Exception e) {
					e.printStackTrace();
					// A write failure is remembered so the finally block still closes the stream
					// before reporting it.
					writeFailed = true;
				}
				finally
				{
					try {
						// If the output file could not be opened, out is still null here, close
						// throws, and the generic catch below reports -1; an opened file is closed
						// first in every case.
						out.close();
						if (writeFailed) throw new IOException("write failed");
						//修改已保存文件的路径
						FileSavePath=myfilepath;
						// Only after a clean write do the path change and the flag clear; both are
						// set here on the worker thread, and the message lets the UI thread update
						// the title and red dot.
						needsaveing=false;
						Message msg = new Message();
						msg.what = SAVEFILE;
						msg.arg1 = 0;// 设置成功
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = SAVEFILE;
						msg.arg1 = -1;// 保存失败
						mHandler.sendMessage(msg);
					} catch (Exception ex) {
						Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
						Message msg = new Message();
						msg.what = SAVEFILE;
						msg.arg1 = -1;// 保存失败
						mHandler.sendMessage(msg);
					}
				}
			}
		}.start();
	}
	

	/**
	 * 检查默认打印机
	 * 
	 * @Title: checkMAC
	 */
	private boolean checkMAC() {
		// Finds the printer in printerlist.xml and returns true only when it is already bonded.
		// Otherwise it returns false after opening the printer browser (no file, no printers, or
		// several with none marked default), starting a pairing request, or reporting a read
		// error; printing then resumes from the browser result or the bond broadcast.
		try {
			String fileString=classpublic.getSD_APPROOT_Path()+"/printerlist.xml";
			File file = new File(fileString);
			if(file.exists()){
			//解析获取的xml文件     
			File myFile= new File(fileString);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder;
			try {
				builder = factory.newDocumentBuilder();  
		        Document doc = builder.parse(myFile);
		        Element root = doc.getDocumentElement();
		        NodeList nodeListprint = root.getElementsByTagName("printer");  
		        if (nodeListprint != null) {
		        	String needMACString="";
					// With several printers the first whose default attribute is "true" wins; its
					// text content is the address.
					if (nodeListprint.getLength()>1) 
					{
						//检查默认列表中是否有设置
	        			for(int i=0; i<nodeListprint.getLength();i++){    
	        				Node nodeprinter = nodeListprint.item(i); 
		        			NamedNodeMap actionAttributes=nodeprinter.getAttributes();
		        			for(int k=0;k<actionAttributes.getLength();k++){      
			        			Node n = actionAttributes.item(k);    
			        			String nodeName=n.getNodeName();
			        			String nodeValue=n.getNodeValue();
			        			if("default".equals(nodeName)&& nodeValue.equals("true")){   
			        				needMACString=nodeprinter.getFirstChild().getNodeValue();
			        				break;
			        			}
			        		}	
		        			if(!needMACString.equals("")){
		        				break;
		        			}
	        			}
	        			if(needMACString.equals("")){
	        				Intent openCameraIntent = new Intent(this, printerbrowse.class);
		    				startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);     				
		    				return false;
	        			}
					}else if(nodeListprint.getLength()==1){
						//只有一台打印机，取第一个
						needMACString=nodeListprint.item(0).getFirstChild().getNodeValue();   
					}else{
						Intent openCameraIntent = new Intent(this, printerbrowse.class);
						startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);
						return false;
					}
					Log.i("TemplateLabelSimple", "找到MAC：" + needMACString);
					// The address is compared case-insensitively with each bonded device. If the
					// bonded list is empty the loop does not run and nothing happens; if none
					// match, pairing with the address starts on the last iteration.
					Object[] lstDevice = adapter.getBondedDevices().toArray();
					for (int i = 0; i < lstDevice.length; i++) {
						String str = ((BluetoothDevice) lstDevice[i])
								.getAddress();
						if (str.equalsIgnoreCase(needMACString.trim())) {
							PrinterMAC = needMACString.trim();
							return true;
						}else if (i == lstDevice.length - 1) {
							// 配对
							Boolean returnValue = false;
							// createBond is looked up and invoked by reflection on the remote
							// device; the finished pairing is reported later by the bond
							// broadcast, which starts printing.
							Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
							Log.d("BlueToothTestActivity", "开始配对");
							BluetoothDevice btDev = adapter
									.getRemoteDevice(needMACString.trim());

							returnValue = (Boolean) createBondMethod.invoke(btDev);
							Toast.makeText(this, "正在准备配对打印机...",
									Toast.LENGTH_LONG).show();
						}
					}
					return false;
		        }else{
		        	Intent openCameraIntent = new Intent(this, printerbrowse.class);
		    		startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);		
		        }
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				// Parse and other failures while reading the list report PRINT with -65535, which
				// InputHandler shows as a print error.
				Message msg = new Message();
				msg.what = PRINT;
				msg.arg1 = -65535;// 解XML文件失败
				mHandler.sendMessage(msg);
			} catch (SAXException e) {
				e.printStackTrace();
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				Message msg = new Message();
				msg.what = PRINT;
				msg.arg1 = -65535;// 解XML文件失败
				mHandler.sendMessage(msg);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				Message msg = new Message();
				msg.what = PRINT;
				msg.arg1 = -65535;// 解XML文件失败
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				Message msg = new Message();
				msg.what = PRINT;
				msg.arg1 = -65535;// 解XML文件失败
				mHandler.sendMessage(msg);
			}
		}else{
			Intent openCameraIntent = new Intent(this, printerbrowse.class);
	    	startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);
		}
		} catch (Exception e) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		}
		return false;
	}
	

	/**
	 * 点完连接打印机提示窗口的确认后，开始打印
	 */
	private void PrintStart()
	{
		try
		{
			// Shows the connecting dialog, replaces the PrintHelper for PrinterMAC and starts it;
			// a worker thread then waits for the connection and runs PrintPages. Outcomes reach
			// InputHandler as PRINT messages.
			saveProgressDialog=ProgressDialog.show(TemplateLabelSimple.this, "连接打印机", "正在连接打印机"+PrinterMAC+"，请稍侯...", true);
			saveProgressDialog.show();
			Log.i("TemplateLabelSimple", "打印机MAC:"+PrinterMAC);
			// Discovery is stopped first because an active scan slows Bluetooth connections.
			adapter.cancelDiscovery();
			device = adapter.getRemoteDevice(PrinterMAC.trim());
			//建立连接
			if(mypHelper!=null)
			{
				// The old helper is stopped and replaced so no printing state from the last run
				// carries over.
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
					// Polls isConnected every millisecond, up to 10000 times. Each sleep lasts at
					// least a millisecond, so a printer that never answers is given up after about
					// ten seconds or more and reported as -65534, the connection failure that
					// offers a retry.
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
		            		msg.what=PRINT;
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
							mypHelper.isprinting=true;				
							// PrintPages reports most failures itself through PrintError; a return
							// of 81 is passed on here for InputHandler's paper-out dialog, whose
							// OK calls PrintStart again.
							int reti=PrintPages();
							if(reti==81)
							{
								//发送取消信息
								Message msg=new Message();
			            		msg.what=PRINT;
			            		msg.arg1=81;         		
			            		mHandler.sendMessage(msg);
							}
						}
						else
						{
		                	//发送打印忙信息
							Message msg=new Message();
		            		msg.what=PRINT;
		            		msg.arg1=-65533;          		
		            		mHandler.sendMessage(msg);
						}
	                }
	                else
	                {
	                	//发送未连接信息
						Message msg=new Message();
	            		msg.what=PRINT;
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
		// Renders the preview on a worker thread, saves it as previewtemp.jpg under the app root
		// and reports PREVIEW with 0 or -1; on 0 InputHandler opens the Preview activity.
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
                		msg.what=PREVIEW;
                		msg.arg1=0;          		
                		mHandler.sendMessage(msg);
    				}
                	else
                	{
                		Message msg=new Message();
                		msg.what=PREVIEW;
                		msg.arg1=-1;      		
                		mHandler.sendMessage(msg);
                	}              	
                }
                else
                {
                	//发送保存失败信息
                	Message msg=new Message();
            		msg.what=PREVIEW;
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
		// Draws a paper-sized card with rounded white fill and black border, then draws the
		// background and elements into an inner bitmap that leaves 40 pixels at each end across
		// the paper width (portrait) or height (landscape), pasted at that offset. A 464 by 320
		// portrait paper gives a 384 by 320 inner area drawn at x = 40.
		Bitmap bitmap,bitmap2=null;
		Canvas canvas;
		try
		{
			//创建背景图片
			int dwidth=PaperWidth;
	        int dheight=PaperHeight;	
			int[] colors = new int[ dwidth * dheight ];
	        for(int y = 0; y < colors.length; y++)
	        {
	        	colors[y] = android.R.color.transparent;
	        }
	        bitmap = Bitmap.createBitmap( colors, dwidth, dheight, Bitmap.Config.ARGB_8888);

			bitmap2=bitmap.copy(Bitmap.Config.ARGB_8888,true);
			canvas =new Canvas(bitmap2);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			RectF re1 = new RectF(0, 0, dwidth, dheight);//矩形区域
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
			// The background is drawn at the inner origin in both orientations.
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
						// Each laid-out box is rendered to a bitmap and drawn at the view's own
						// left and top, so positions come from the live layout rather than the
						// records.
						Bitmap textBitmap=ImageHelper.EditTextToBitmap(TemplateLabelSimple.this,myEditText,cvt.LineSpace,1);
						if(myorientation==1)
							canvas2.drawBitmap(textBitmap, myEditText.getLeft(),myEditText.getTop(), paint2);
						else
						{
							canvas2.drawBitmap(textBitmap, myEditText.getLeft(),myEditText.getTop(), paint2);
						}
					}
				}
				if(lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView"))
				{
					//是图片视图
					MyImageView myImageView=(MyImageView) lay_edit.getChildAt(i);
					int myID=myImageView.getId();
					//根据视图获取图片信息								
					classViewImage cViewImage=getImageList(myID);
					// Images are converted by bitmaptype and drawn at the view's position; a view
					// without a record is skipped with a log line.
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
			
			if(myorientation==1)
				canvas.drawBitmap(bitmap4, 0,40, paint);
			else
			{
				
				// The inner area lands at the same 40-pixel offset UpdatePage uses for lay_edit,
				// so the preview lines up with the screen.
				canvas.drawBitmap(bitmap4,40,0, paint);
			}
			return bitmap2;
		}
		catch(Exception ex)
		{
			// On failure the method returns null and preview reports -1.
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
		// Renders the printable area at ValidWidth by ValidHeight on white: background at the
		// origin, then every laid-out text box and image at its view position. Print calls it only
		// for landscape pages and turns the result 90 degrees before PrintPages sends it.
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
	        	colors[y] = Color.WHITE;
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
			if (saveProgressDialog != null) saveProgressDialog.dismiss();
			return null;
		}
	}
	/**
	 * 打印，不用继续保存文件
	 * @return 发送失败时的错误码，否则0
	 */
	private int PrintPages()
	{
		// Sends the page to the connected printer and returns 0, or the failing code from a send
		// step. Landscape sends one prepared bitmap; portrait sends the background, then each text
		// box as text or bitmap and each image, all positioned by their view. A send error calls
		// printFinish and, unless the code is 81, PrintError.
		int reti=0;
		// OrientationPrintBitmap is prepared by Print; without it a landscape layout goes through
		// the per-element path.
		if(myorientation==1&&OrientationPrintBitmap!=null)
		{
			try
			{
				mypHelper.startSendProgress();
		        //发送任务开始命令包
				reti=mypHelper.SendTaskStartPackage(1, myQualityLevel, 0, myPaperSetHeight, 0, PrintPaperNum);
		        // The task-start package announced a single package for the whole landscape page,
		        // with quality, paper height and copies.
		        if(reti!=0)
		        {
		        	//任务开始发送失败
		        	Log.e("TemplateLabelSimple","任务开始命令包发送失败！"+PrintHelper.getErrorMessage(reti)+reti);
		        	mypHelper.printFinish();
		        	// Code 81 is returned to PrintStart for the paper-out dialog; other codes are
		        	// reported here as a general error.
		        	if (reti != 81) PrintError();
		        	return reti;
		        }
		        Bitmap testimgBitmap=Bitmap.createBitmap( OrientationPrintBitmap);
	        	// The rotated page is sent at the origin in mode 0, the mode used for pointpic
	        	// images.
	        	reti=mypHelper.SendBMPPackage(testimgBitmap, 0, 0, 0);
		        if(reti!=0)
		        {
		        	//图片发送失败
	        		Log.e("TemplateLabelSimple","横向打印图片发送失败！"+reti);
	        		mypHelper.printFinish();
	        		if (reti != 81) PrintError();
		        	return reti;
		        }
				
		        mypHelper.printFinish();  
		        //发送打印成功信息
				Message msg=new Message();
        		msg.what=PRINT;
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
				// Counts text boxes whose trimmed text is not empty, which have been laid out and
				// which have a record. With every image record and the background, this count is
				// announced in the task-start package.
				for(int i=0;i<lay_edit.getChildCount();i++)
				{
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
		        	if (reti != 81) PrintError();
		        	return reti;
		        }
		        // The background goes first, at the origin, in mode 0.
		        if(backgroundBitmap!=null)
		        {
			        reti=mypHelper.SendBMPPackage(backgroundBitmap, 0, 0, 0);
			        if(reti!=0)
			        {
			        	//图片发送失败
			        	Log.e("TemplateLabelSimple","图片发送失败！"+reti);	
			        	mypHelper.printFinish();
			        	if (reti != 81) PrintError();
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
						// Text boxes are sent from the view's text, with newlines turned into CRLF
						// first; boxes with empty text are skipped.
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
									// For example font 1 at size 24 goes as a text package, while
									// font 1 at 36 or font 2 at any size is rendered by
									// EditTextToBitmap and sent as a bitmap at the box's position.
									reti=mypHelper.SendTextPackage(myString, myEditText.getLeft(), myEditText.getTop(), myEditText.getWidth(), myEditText.getHeight(), cvText.LineSpace, cvText.FontName, cvText.FontSize);
									if(reti!=0)
									{
										//文本发送失败
										Log.e("TemplateLabelSimple","文本发送失败！"+PrintHelper.getErrorMessage(reti)+reti);
										mypHelper.printFinish();
										if (reti != 81) PrintError();
										return reti;
									}
									break;
								default:		
									// A box that has not been laid out has no size to render and
									// is skipped.
									if(myEditText.getWidth()>0&&myEditText.getHeight()>0)
									{
										Bitmap bitmapText=ImageHelper.EditTextToBitmap(TemplateLabelSimple.this,myEditText,cvText.LineSpace,1);
										reti=mypHelper.SendBMPPackage(bitmapText, myEditText.getLeft(), myEditText.getTop(), 0);
										if(reti!=0)
										{
											//位图发送失败
											Log.e("TemplateLabelSimple","文字转点图片发送失败！"+reti);
											mypHelper.printFinish();
											if (reti != 81) PrintError();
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
										if (reti != 81) PrintError();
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
							// The last argument selects the conversion: 1 for pointpicgray, 2 for
							// image, 0 for pointpic and any other type, mirroring the three
							// display modes in DisplayBitmap.
							if(cvImage.bitmaptype.equals("pointpicgray"))
							{
								//中间灰化点阵
								reti=mypHelper.SendBMPPackage(cvImage.srcBitmap, myImageView.getLeft(), myImageView.getTop(), 1);
								if(reti!=0)
								{
									//中间灰化点阵图片包发送失败
									Log.e("TemplateLabelSimple","图片发送失败！"+reti);
									mypHelper.printFinish();
									if (reti != 81) PrintError();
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
									if (reti != 81) PrintError();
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
									if (reti != 81) PrintError();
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
				// printFinish closes the job and success is reported as PRINT 0.
				mypHelper.printFinish();  
		        //发送打印成功信息
				Message msg=new Message();
        		msg.what=PRINT;
        		msg.arg1=0;        		
        		mHandler.sendMessage(msg); 
			}
			catch(Exception ex)
			{
				// An exception is only logged and the method then returns 0, so PrintStart sends
				// no further message for it.
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			}
		}
		return 0;
	}
	/**
	 * 发送打印失败信息
	 */
	private void PrintError()
	{
		// -65535 makes InputHandler reset the copy count and show a general print error toast.
		Message msg=new Message();
		msg.what=PRINT;
		msg.arg1=-65535;         		
		mHandler.sendMessage(msg);
	}
	/**
	 * 关闭软键盘
	 */
	private void hideInputKeyBoard()
	{
        // Hides the soft keyboard for the focused view, then tells InputHandler to show the bottom
        // toolbars at once instead of waiting for the size change. With no focused view,
        // getCurrentFocus returns null and the empty catch skips both steps.
        InputMethodManager imm=(InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
        if(imm!=null)
        {
            try
            {
            	//如果此时软键盘开启的话，会自动关闭
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Message msg=new Message();
        		msg.what=MSG_RESIZE;
        		msg.arg1=BIGGER;
        		mHandler.sendMessage(msg); 
            }
            catch(Exception ex)
            {
            }
        }
	}
	

	
	private boolean decodeFile(File myFile)
	{			
		// Loads a saved layout. Header elements are read first, so a file of another template type
		// is refused before the current layout is cleared; then the layout is cleared, the page
		// geometry rebuilt for the loaded height and orientation, and each string, image and
		// background element recreated. Returns false on parse failure, wrong template or any
		// error outside the per-element tries.
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		//禁止DTD，防止解析外部实体
		try
		{
			// Rejecting any DOCTYPE keeps external entities out of parsing; a parser that does not
			// know this feature throws ParserConfigurationException and falls back to not
			// expanding entity references.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch(ParserConfigurationException ex)
		{
			factory.setExpandEntityReferences(false);
		}
		try {
			DocumentBuilder builder=factory.newDocumentBuilder();
			Document document=builder.parse(myFile);
			Element root=document.getDocumentElement();
			
			NodeList nodeListversion = root.getElementsByTagName("fileversion");
			if(nodeListversion!=null)
			{
				// fileversion and template are required: getElementsByTagName returns an empty
				// list rather than null, so a missing element makes item(0) null and the load
				// fails in the outer catch.
				Node nodeversion=nodeListversion.item(0);
				String fileversionString = nodeversion.getFirstChild().getNodeValue();
				String versionName = classpublic.getAppVersion(TemplateLabelSimple.this);
				classpublic.compareVersion(fileversionString, versionName);
			}
			
			NodeList nodeListtemplate = root.getElementsByTagName("template");
			if(nodeListtemplate!=null)
			{
				Node nodetemplate=nodeListtemplate.item(0);
				int tmpf = Integer.parseInt(nodetemplate.getFirstChild().getNodeValue());
				// Only template 3, the value SaveFile writes, loads here. 0 and 2 are named in the
				// refusal dialog; other values are shown as numbers.
				if(tmpf!=3)
				{
					String templatename ;
					if(tmpf==0)
					{
						templatename = "高级标签";
					}
					else if(tmpf==2)
					{
						templatename = "普通小票";
					}
					else
					{	
						templatename = String.valueOf(tmpf);
					}
				
					AlertDialog.Builder diagbuilder = new AlertDialog.Builder(this);
				    diagbuilder.setMessage("对不起，该文件是【"+templatename+"】模板，不能加载到当前模板中。");
				    diagbuilder.setTitle("无法加载");			   
				    diagbuilder.setNegativeButton("取消", 
				                new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    	dialog.dismiss();				                    	
				                    }
				                });		    
				    diagbuilder.create().show();	
					
					return false;
				}
			}
								
			try
			{
				NodeList nodeListpaperhight = root.getElementsByTagName("paperheight");
				if(nodeListpaperhight!=null)
				{
					int tmpf = Integer.parseInt(nodeListpaperhight.item(0).getFirstChild().getNodeValue());
					// A height of 0 or less keeps the current setting.
					if(tmpf>0)
					{
						myPaperSetHeight = tmpf;
					}
				}
			}
			catch(Exception ex)
			{
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			}
			
			try
			{
				NodeList nodeListorientation = root.getElementsByTagName("orientation");
				if(nodeListorientation!=null)
				{
					int tmpf = Integer.parseInt(nodeListorientation.item(0).getFirstChild().getNodeValue());
					Log.i("TemplateLabelSimple", "tmpf="+tmpf);
					// Any value but 1 is read as portrait.
					if(tmpf==1)
					{
						myorientation = 1;
					}
					else
					{
						myorientation = 0;
					}
				}
			}
			catch(Exception ex)
			{
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			}
			
			try
			{
				NodeList nodeListquality = root.getElementsByTagName("quality");
				if(nodeListquality!=null)
				{
					int tmpf = Integer.parseInt(nodeListquality.item(0).getFirstChild().getNodeValue());
					// 0 and 2 are kept; anything else, including 1, becomes 1.
					if(tmpf==0)
					{
						myQualityLevel = 0;
					}
					else if(tmpf==2)
					{
						myQualityLevel = 2;
					}
					else
					{
						myQualityLevel = 1;
					}
				}
			}
			catch(Exception ex)
			{
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			}
			
			
			// Cleared only after the header checks passed. Clear also empties FileSavePath, which
			// the caller sets again after a successful load.
			Clear();
			
			// Landscape swaps the sides: the paper is myPaperSetHeight * 8 wide and PAGEMAXWIDTH
			// tall, and the 48/58 ratio trims the height instead of the width.
			if(myorientation==1)
			{
				PaperWidth = myPaperSetHeight*8;
				PaperHeight = classGlobal.PAGEMAXWIDTH;
				
				BackgroundWidth = PaperWidth + classGlobal.screen_Width/2;
				BackgroundHeight = PaperHeight + classGlobal.screen_Width/2;
				
				ValidWidth = PaperWidth;
				ValidHeight = PaperHeight*48/58;
								
				BackgroundLeft = (classGlobal.screen_Width - BackgroundWidth)/2;
				BackgroundTop = 0;
			}
			else
			{
				PaperWidth = classGlobal.PAGEMAXWIDTH;
				PaperHeight = myPaperSetHeight*8;
				
				BackgroundWidth = PaperWidth + classGlobal.screen_Width/2;
				BackgroundHeight = PaperHeight + classGlobal.screen_Width/2;
				
				ValidWidth = PaperWidth*48/58;
				ValidHeight = PaperHeight;
				
				BackgroundLeft = (classGlobal.screen_Width - BackgroundWidth)/2;
				BackgroundTop = 0;
			}
			UpdatePage();
			// ChangeHeight computes the same sizes again, redraws and marks the layout dirty;
			// callers clear the mark after a successful load.
			ChangeHeight();
			
			NodeList nodes=root.getElementsByTagName("content");
			byte[] mybytes;
			Bitmap myBitmap;
			String objnameString;
			String objtypeString;
			// Children of each content element are matched by name; whitespace text nodes and
			// unknown elements match none and are skipped.
			for(int i=0;i<nodes.getLength();i++)
			{
				Node contentNode=nodes.item(i);
				if(contentNode.hasChildNodes())
				{
					NodeList childNodes = contentNode.getChildNodes();
					for(int j=0;j<childNodes.getLength();j++)
					{
						Node implnode = childNodes.item(j);
						
						if(implnode.getNodeName().equals("string"))
						{
							// Attributes are copied by name and unknown names are ignored.
							NamedNodeMap actionAttributes=implnode.getAttributes();
							
							objnameString = "";
							
							String objleft = "";
							String objtop = "";
							String objfontsize = "";
							String objfontname = "";
							String objlinespace = "";
							String textString = "";

							for(int k=0;k<actionAttributes.getLength();k++)
					        {
					            Node attribute=actionAttributes.item(k);
					            
					            String nodeName = attribute.getNodeName();  
					            String nodeValue = attribute.getNodeValue();
					            
					            if("name".equals(nodeName))
								{
					            	objnameString = nodeValue;
								}
					            if("fontsize".equals(nodeName))
								{
					            	objfontsize = nodeValue;
								}
					            if("fontname".equals(nodeName))
								{
					            	objfontname = nodeValue;
								}
					            if("linespace".equals(nodeName))
								{
					            	objlinespace = nodeValue;
								}
					            if("left".equals(nodeName))
								{
					            	objleft = nodeValue;
								}
					            if("top".equals(nodeName))
								{
					            	objtop = nodeValue;
								}
							}							
							
							if(implnode.getFirstChild()!=null)
							{
								textString = implnode.getFirstChild().getNodeValue();
								if(textString==null)
								{
									textString = "";
								}
							}
							
							// The string attributes name, left, top, fontname, fontsize and
							// linespace are all required; a missing one leaves an empty value
							// whose parseInt throws outside any inner try, failing the whole load.
							int myID = Integer.parseInt(objnameString);
							addNewEditText(myID,textString,Integer.parseInt(objleft),Integer.parseInt(objtop),Integer.parseInt(objfontname),Integer.parseInt(objfontsize),Integer.parseInt(objlinespace));				
						}
						else if(implnode.getNodeName().equals("image"))
						{
							if(implnode.getFirstChild()!=null)
							{
								try
								{
									
									NamedNodeMap actionAttributes=implnode.getAttributes();
									
									objnameString = "";
									// Defaults for attributes an image element may lack. The
									// parsed width and height are passed on, but addNewImageView
									// records the decoded bitmap's size instead.
									objtypeString = "pointpic";
									
									String objleft = "0";
									String objtop = "0";
									String objtagtype = "0"; 
									String objwidth = "200"; 
									String objheight = "120";
									String objboarde = "5"; 
									String objcorner = "20"; 
									String objfill = "0"; 
									String objangle = "0"; 
									String objlength = "200"; 
									String objrotate = "0"; 
									String objbarcodestring = ""; 
									
									for(int k=0;k<actionAttributes.getLength();k++)
							        {
							            Node attribute=actionAttributes.item(k);
							            
							            String nodeName = attribute.getNodeName();  
							            String nodeValue = attribute.getNodeValue();
							            
							            if("name".equals(nodeName))
										{
							            	objnameString = nodeValue;
										}
							            if("type".equals(nodeName))
										{
											objtypeString = nodeValue;
										}
							            if("left".equals(nodeName))
										{
											objleft = nodeValue;
										}
							            if("top".equals(nodeName))
										{
											objtop = nodeValue;
										}
							            if("width".equals(nodeName))
										{
											objwidth = nodeValue;
										}
							            if("height".equals(nodeName))
										{
											objheight = nodeValue;
										}
							            if("tagtype".equals(nodeName))
										{
											objtagtype = nodeValue;
										}
							            if("boarde".equals(nodeName))
										{
											objboarde = nodeValue;
										}
							            if("corner".equals(nodeName))
										{
											objcorner = nodeValue;
										}
							            if("fill".equals(nodeName))
										{
											objfill = nodeValue;
										}
							            if("angle".equals(nodeName))
										{
											objangle = nodeValue;
										}
							            if("length".equals(nodeName))
										{
											objlength = nodeValue;
										}
							            if("rotate".equals(nodeName))
										{
											objrotate = nodeValue;
										}
							            if("barcodestring".equals(nodeName))
										{
											objbarcodestring = nodeValue;
										}
									}
									
									// The hex text is turned back into bytes and decoded into a
									// bitmap; any failure for one image is logged and that image
									// alone is skipped.
									mybytes = ConvertHelper.HexString2Bytes(implnode.getFirstChild().getNodeValue());
									myBitmap = ImageHelper.getPicFromBytes(mybytes, null);
									// The name attribute is the view id and must parse as an
									// integer.
									int myID = Integer.parseInt(objnameString);				
									addNewImageView(myID,myBitmap,Integer.parseInt(objleft),Integer.parseInt(objtop),objtypeString,Integer.parseInt(objtagtype),Integer.parseInt(objwidth),Integer.parseInt(objheight),Integer.parseInt(objboarde),Integer.parseInt(objcorner),Integer.parseInt(objfill),Integer.parseInt(objangle),Integer.parseInt(objlength),Integer.parseInt(objrotate),objbarcodestring);				
								}
								catch(Exception ex)
								{
									Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
								}
							}
							
						}
						else if(implnode.getNodeName().equals("background"))
						{
							if(implnode.getFirstChild()!=null)
							{
								try
								{
									// A background element replaces backgroundBitmap and redraws
									// the backdrop.
									mybytes = ConvertHelper.HexString2Bytes(implnode.getFirstChild().getNodeValue());
									myBitmap = ImageHelper.getPicFromBytes(mybytes, null);
									backgroundBitmap = myBitmap;
									ChangeBackgroundBitmap(backgroundBitmap);
								}
								catch(Exception ex)
								{
									Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
								}
							}
						}
					}
				}
			}
		}
		catch (IOException e) {
		e.printStackTrace();
		Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		return false;
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
			return false;
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
			return false;
		}
		catch (Exception e)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
			return false;
		}
		// Returns true even if some images or the background were skipped.
		return true;
	}

	
	
	
	private void Print()
	{
		// Counts packages with the same text filters as PrintPages so an empty page is refused
		// before any dialog. Landscape pages are rendered and rotated now; then the user enters a
		// copy count, and only a non-empty count starts the Bluetooth checks.
		int totalTextCount = 0;
		for(int i=0;i<lay_edit.getChildCount();i++)
        {
			String viewType = lay_edit.getChildAt(i).getClass().getSimpleName();
						
			if(viewType.equalsIgnoreCase("EditText"))
			{
				final EditText myEditText = (EditText)lay_edit.getChildAt(i);
				if(!myEditText.getText().toString().trim().equals(""))
				{
					if((myEditText.getWidth()>0)&&(myEditText.getHeight()>0))
					{
						int myID = myEditText.getId();
						classViewText cvText = getTextList(myID);
						if(cvText!=null)
						{
							totalTextCount++;
						}
					}
				}
			}		
        }
		if(backgroundBitmap!=null)
		{
			totalTextCount = totalTextCount + 1;
		}
		
		Log.i("TemplateLabelSimple", "totalTextCount="+totalTextCount);
		
		
		// With no text, background or images there is nothing to print and the user is told so.
		int totalpackagenum = totalTextCount + imageList.size();
		if(totalpackagenum==0)
		{
			Toast.makeText(TemplateLabelSimple.this, "没有需要打印的文字或图片", Toast.LENGTH_LONG).show();
			return;
		}
		else
		{
			if(myorientation==1)
			{
				OrientationPrintBitmap = creatPrintbitmap();
				if(OrientationPrintBitmap!=null)
				{
					// Turned 90 degrees here; PrintPages sends this bitmap as the only package.
					OrientationPrintBitmap = ImageHelper.rotateImg(OrientationPrintBitmap, 90);
				}
				else
				{
					Toast.makeText(TemplateLabelSimple.this, "横向打印图片获取失败！", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			final EditText inputServer = new EditText(this);   
			inputServer.setText("1");
			inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Two digits cap the count at 99, as the prompt says; "0" still passes.
			inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
	        inputServer.selectAll();  
	        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("打印张数")   
	                .setMessage("请输入您要打印的纸张数量,最大99张！")   
	                .setIcon(R.drawable.dialog_info)   
	                .setView(inputServer)   
	                .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
	                    @Override   
	                    public void onClick(DialogInterface dialog, int whichButton) {   
	                        try
	                        {
	                        	String countText = inputServer.getText().toString().trim();   
	                            if(!countText.equals(""))
	                            {   
	                                dialog.dismiss();
	                                PrintPaperNum = Integer.parseInt(inputServer.getText().toString());	                                
	                                
	                                // The short circuit runs checkMAC only when Bluetooth is
	                                // already on; otherwise the waiter started in openBluetooth
	                                // calls checkMAC and PrintStart later.
	                                if((openBluetooth())&&(checkMAC()))
	                				{
	                                	PrintStart();
	                				}
	                            }
	                        }
	                        catch(Exception ex)
	    					{
	    						Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
	    					}
	                    }   
	                }).setNegativeButton("取消", null);   
	        builder.show(); 
		}
	}

	
	/**
	 * Returns true only if the adapter exists and is enabled. Otherwise a worker thread polls it
	 * and goes on printing once it is enabled.
	 */
	private boolean openBluetooth()
	{
		boolean result = false;
		// A null adapter means the device has no Bluetooth.
		if (adapter == null)
		{
			Toast.makeText(TemplateLabelSimple.this, "您的设备上没有蓝牙", Toast.LENGTH_LONG).show();
		}
		else
		{
			if (!adapter.isEnabled())
			{
				// Asks the system to switch Bluetooth on; the user's answer is not read here.
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				TemplateLabelSimple.this.startActivity(intent);
				Log.d("TemplateLabelSimple","蓝牙设备正在打开。。。");
				// Printing goes on once Bluetooth is on; the wait does not block this thread.
				classpublic.whenBluetoothOn(adapter, mHandler, BLUETOOTHOPEN, new Runnable()
				{
					@Override
					public void run()
					{
						if (checkMAC())
							PrintStart();
					}
				});
			}
			else
			{
				result = true;
			}
		}
		return result;
	}
        
	//添加图片列表
	private boolean AddImageList(int id,Bitmap bitmap,String imageType,int left,int top)
	{
		try
		{
			// A bare record with id, bitmap, type and position; the shape, size and barcode fields
			// are left unset.
			classViewImage newImage = new classViewImage();
			newImage.viewid = id;
			newImage.srcBitmap = bitmap;
			newImage.bitmaptype = imageType;
			newImage.left = left;
			newImage.top = top;
			
			imageList.add(newImage);
	              
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return true;
	}
	
	//更新图片列表
	private boolean UpdateImageList(int id,Bitmap bitmap,String imageType,int left,int top)
	{
		try
		{
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					// Replaces the whole record, so fields not passed in, such as tagtype, size
					// and barcode text, are not carried over.
					classViewImage newImage = new classViewImage();
					newImage.viewid = id;
					newImage.srcBitmap = bitmap;
					newImage.bitmaptype = imageType;
					newImage.bitmaptype = imageType;
					newImage.bitmaptype = imageType;
					newImage.left = left;
					newImage.top = top;
					
					imageList.set(i, newImage);
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}
	
	private boolean UpdateImage(int id,Bitmap bitmap)
	{
		try
		{
			// Updates the first record with this id in place and returns false when there is none.
			// Only the bitmap changes, so callers set width and height themselves.
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					key.srcBitmap = bitmap;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}
	
	private boolean UpdateImageType(int id,String imageType)
	{
		try
		{
			// Changes only the conversion type of the first matching record.
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					key.bitmaptype = imageType;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}
	
	private boolean UpdateImageLeft(int id,int left)
	{
		try
		{
			// Stores a new left for the matching record, as an image drag does.
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					key.left = left;
					return true;
				}
			}		
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}
	
	private boolean UpdateImageTop(int id,int top)
	{
		try
		{
			// Stores a new top for the matching record.
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					key.top = top;
					return true;
				}
			}	
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}
	
	private boolean RemoveImageList(int id)
	{
		try
		{
			// Removes the first record with this id; elements created in a session get distinct
			// ids because myViewID only grows between clears.
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					imageList.remove(i);
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
		return false;
	}	
	
	
	private classViewImage getImageList(int id)
	{
		try
		{
			// Linear search by view id; null when no record exists, which callers must handle.
			for(int i=0;i<imageList.size();i++)
			{
				classViewImage key = imageList.get(i);
				if(key.viewid == id)
				{
					return key;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return null;
		}
		return null;
	}

	private boolean AddTextList(int viewid, String texts, int fontname,
			int fontsize, int linespace, int left, int top) {
		try {
			// Appends a text record with every field given.
			classViewText classText = new classViewText();
			classText.viewid = viewid;
			classText.texts = texts;
			classText.FontName = fontname;
			classText.FontSize = fontsize;
			classText.LineSpace = linespace;
			classText.left = left;
			classText.top = top;
			TextList.add(classText);
			return true;
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			return false;
		}
	}

	private boolean UpdateTextList(int viewid, String texts, int fontname,
			int fontsize, int linespace, int left, int top) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					// Replaces the matching record with a new object built from the arguments.
					classText = new classViewText();
					classText.viewid = viewid;
					classText.texts = texts;
					classText.FontName = fontname;
					classText.FontSize = fontsize;
					classText.LineSpace = linespace;
					classText.left = left;
					classText.top = top;
					TextList.set(i, classText);
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean UpdateTexts(int viewid, String texts) {
		try {
			// Called by the TextWatcher on each change; only the stored text changes.
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.texts = texts;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean UpdateTextLeft(int viewid, int left) {
		// Each of these setters changes one field of the first matching text record and returns
		// false when no record has the id.
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.left = left;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean UpdateTextTop(int viewid, int top) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.top = top;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean UpdateTextFontName(int viewid, int fontname) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.FontName = fontname;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean UpdateTextFontSize(int viewid, int fontsize) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.FontSize = fontsize;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean UpdateTextLineSpace(int viewid, int linespace) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					classText.LineSpace = linespace;
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private boolean RemoveTextList(int viewid) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid) {
					TextList.remove(i);
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return false;
	}

	private classViewText getTextList(int viewid) {
		try {
			for (int i = 0; i < TextList.size(); i++) {
				classViewText classText = TextList.get(i);
				if (classText.viewid == viewid)
					return classText;
			}
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
		return null;
	}

	/**
	 * Locks every text box: each loses focus and gets mTouchListener2.
	 */
	private void lock() {
		for (int i = 0; i < lay_edit.getChildCount(); i++) {
			if (lay_edit.getChildAt(i).getClass().getSimpleName()
					.equalsIgnoreCase("EditText")) {
				EditText editText = (EditText) lay_edit.getChildAt(i);
				editText.clearFocus();
				editText.setOnTouchListener(mTouchListener2);
			}
		}
	}

	/**
	 * Locks one new box. It clears focus from CurrentEditText, not from the box passed in, then
	 * attaches mTouchListener2.
	 */
	private void lock(EditText editText) {
		if (editText != null) {
			if (CurrentEditText != null)
				CurrentEditText.clearFocus();
			editText.setOnTouchListener(mTouchListener2);
		}
	}

	/**
	 * Unlocks every text box: focus is cleared and the touch listener removed, so a tap focuses
	 * the box and opens the keyboard.
	 */
	private void Unlock() {
		for (int i = 0; i < lay_edit.getChildCount(); i++) {
			if (lay_edit.getChildAt(i).getClass().getSimpleName()
					.equalsIgnoreCase("EditText")) {
				EditText editText = (EditText) lay_edit.getChildAt(i);
				editText.clearFocus();
				editText.setOnTouchListener(null);
			}
		}
	}

	/**
	 * 以常规图片模式显示,添加一个随意移动的图片
	 * 
	 * @param bitmap
	 * @param bitmaptype
	 */
	private void addNewImageView(Bitmap bitmap, String bitmaptype) {
		// Adds a new picture element at the top-left with the next id. The view shows a converted
		// copy while the record keeps the original bitmap; tagtype 0 marks it as a plain picture,
		// and the id counter moves on once the record is added.
		try {
			// 图片记录
			classViewImage classView = new classViewImage();
			classView.srcBitmap = bitmap;
			Bitmap bitmapnew = ImageHelper.zoomBitmap(bitmap, bitmap.getWidth(),
					bitmap.getHeight());

			MyImageView imageView = new MyImageView(this);
			imageView.setId(myViewID);
			imageView.setFocusable(true);
			imageView.setFocusableInTouchMode(true);
			imageView.setOnTouchListener(mTouchListener);
			// Keeps the view's isFocus flag in step with real focus.
			imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					MyImageView img = (MyImageView) view;
					img.isFocus = hasFocus;
					Log.i("TemplateLabelSimple", String.valueOf(hasFocus));
				}
			});

			int widthnew = bitmapnew.getWidth();
			int heightnew = bitmapnew.getHeight();
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			imageView.left_Margin = 0;
			imageView.top_Margin = 0;
			// Appended after every existing child of lay_edit, with zero margins.
			lay_edit.addView(imageView, flp);// 放入布局

			// 图片记录
			classView.viewid = myViewID;
			classView.bitmaptype = bitmaptype;
			classView.left = imageView.left_Margin;
			classView.top = imageView.top_Margin;
			classView.tagtype = 0;
			classView.width = bitmap.getWidth();
			classView.height = bitmap.getHeight();
			classView.rotate = 0;

			// 显示图片
			DisplayBitmap(imageView, bitmapnew, bitmaptype, false);
			imageList.add(classView);
			myViewID++;

			ChangeSaveStatus(true);
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

	/**
	 * 以常规图片模式显示,添加一个随意移动的图片,信息读模板
	 */
	private void addNewImageView(int viewid, Bitmap bitmap, int left, int top,
			String bitmaptype, int tagtype, int width, int height, int boarde,
			int corner, int fill, int angle, int length, int rotate,
			String barcodestring) {
		// Recreates an element read from a file with its saved id, margins and shape fields.
		// myViewID is raised past the id, so loading ids 0, 3 and 5 leaves it at 6 and new
		// elements cannot reuse a loaded id.
		try {
			// 图片记录
			classViewImage classView = new classViewImage();
			classView.srcBitmap = bitmap;
			Bitmap bitmapnew = ImageHelper.zoomBitmap(bitmap, bitmap.getWidth(),
					bitmap.getHeight());

			MyImageView imageView = new MyImageView(this);
			imageView.setId(viewid);
			imageView.setFocusable(true);
			imageView.setFocusableInTouchMode(true);
			imageView.setOnTouchListener(mTouchListener);
			imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					MyImageView imgview = (MyImageView) view;
					imgview.isFocus = hasFocus;
					Log.i("TemplateLabelSimple", String.valueOf(hasFocus));
				}
			});

			int widthnew = bitmapnew.getWidth();
			int heightnew = bitmapnew.getHeight();
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			flp.leftMargin = left;
			flp.topMargin = top;
			imageView.left_Margin = flp.leftMargin;
			imageView.top_Margin = flp.topMargin;
			lay_edit.addView(imageView, flp);// 放入布局

			// 图片记录
			classView.viewid = viewid;
			classView.bitmaptype = bitmaptype;
			classView.left = imageView.left_Margin;
			classView.top = imageView.top_Margin;
			classView.tagtype = 0;
			classView.tagtype = tagtype;
			// Size comes from the decoded bitmap, not from the saved attributes.
			classView.width = bitmap.getWidth();
			classView.height = bitmap.getHeight();
			classView.boarde = boarde;
			classView.corner = corner;
			classView.fill = fill;
			classView.angle = angle;
			classView.length = length;
			classView.rotate = rotate;
			classView.barcodestring = barcodestring;

			// 显示图片
			DisplayBitmap(imageView, bitmapnew, bitmaptype, false);
			imageList.add(classView);
			if (myViewID <= viewid)
				myViewID = viewid + 1;

			ChangeSaveStatus(true);
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

	/**
	 * 生成特殊图片
	 */
	private void addNewImageViewSharp(int tagtype, int width, int height,
			int boarde, int corner, int fill, int angle, int length, int rotate) {
		// Builds the shape bitmap from pixel sizes the caller already multiplied by 8: tagtype 2
		// is an oval, 3 a line and anything else a rectangle. New shapes are stored as pointpic.
		// This step sits before the try, so an exception from a shape builder leaves the method.
		Bitmap bitmap;
		if (tagtype == 2) {
			bitmap = ImageHelper.CreateOval(width, height, boarde, fill);
		} else if (tagtype == 3) {
			bitmap = ImageHelper.CreateLine(angle, length, boarde);
		} else {
			bitmap = ImageHelper.CreateSharp(width, height, boarde, corner, fill);
		}

		try {
			// 图片记录
			classViewImage classView = new classViewImage();
			classView.srcBitmap = bitmap;
			Bitmap bitmapnew = ImageHelper.zoomBitmap(bitmap, bitmap.getWidth(),
					bitmap.getHeight());

			MyImageView imageView = new MyImageView(this);
			imageView.setId(myViewID);
			imageView.setFocusable(true);
			imageView.setFocusableInTouchMode(true);
			imageView.setOnTouchListener(mTouchListener);
			imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					MyImageView img = (MyImageView) view;
					img.isFocus = hasFocus;
					Log.i("TemplateLabelSimple", String.valueOf(hasFocus));
				}
			});

			int widthnew = bitmapnew.getWidth();
			int heightnew = bitmapnew.getHeight();
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			imageView.left_Margin = 0;
			imageView.top_Margin = 0;
			lay_edit.addView(imageView, flp);// 放入布局

			// 图片记录
			classView.viewid = myViewID;
			classView.bitmaptype = "pointpic";
			classView.left = imageView.left_Margin;
			classView.top = imageView.top_Margin;
			classView.tagtype = tagtype;
			classView.width = bitmap.getWidth();
			classView.height = bitmap.getHeight();
			classView.boarde = boarde;
			classView.corner = corner;
			classView.fill = fill;
			classView.angle = angle;
			classView.length = length;
			classView.rotate = rotate;

			// 显示图片
			DisplayBitmap(imageView, bitmapnew, "pointpic", false);
			imageList.add(classView);
			myViewID++;

			ChangeSaveStatus(true);
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

	/**
	 * 创建条码或二维码
	 */
	private void addNewImageViewBarcode(int tagtype, String txt_barcode,
			int width, int height, int rotate) {
		// Creates a barcode for tagtype 4, with human-readable text when the barcodecontaintext
		// setting is on, or a QR code for any other tagtype, and adds it at the top-left with the
		// next id. A creation failure is caught and nothing is added.
		Bitmap bitmap = null;
		try {
			if (tagtype == 4) {
				boolean barcodecontaintext = classpublic.getSettingBoolean(
						TemplateLabelSimple.this, "barcodecontaintext");
				bitmap = BarcodeCreater.creatBarcode(TemplateLabelSimple.this,
						txt_barcode, width, height, barcodecontaintext);
			} else {
				bitmap = BarcodeCreater.Create2DCode(txt_barcode, width, height);
			}
			// 图片记录
			classViewImage classView = new classViewImage();
			classView.srcBitmap = bitmap;
			Bitmap bitmapnew = ImageHelper.zoomBitmap(bitmap, bitmap.getWidth(),
					bitmap.getHeight());

			MyImageView imageView = new MyImageView(this);
			imageView.setId(myViewID);
			imageView.setFocusable(true);
			imageView.setFocusableInTouchMode(true);
			imageView.setOnTouchListener(mTouchListener);
			imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					MyImageView img = (MyImageView) view;
					img.isFocus = hasFocus;
					Log.i("TemplateLabelSimple", String.valueOf(hasFocus));
				}
			});

			int widthnew = bitmapnew.getWidth();
			int heightnew = bitmapnew.getHeight();
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			imageView.left_Margin = 0;
			imageView.top_Margin = 0;
			lay_edit.addView(imageView, flp);// 放入布局

			// 图片记录
			classView.viewid = myViewID;
			classView.bitmaptype = "pointpic";
			classView.left = imageView.left_Margin;
			classView.top = imageView.top_Margin;
			classView.tagtype = tagtype;
			classView.width = bitmap.getWidth();
			classView.height = bitmap.getHeight();
			// The encoded text is kept so the edit dialog can show it and saving writes it.
			classView.barcodestring = txt_barcode;
			classView.rotate = rotate;

			// 显示图片
			DisplayBitmap(imageView, bitmapnew, "pointpic", false);
			imageList.add(classView);
			myViewID++;

			ChangeSaveStatus(true);
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

	/**
	 * 创建文本
	 */
	private void addNewEditText(String string) {
		// Adds a text box at the top-left with the next id, font size 24 and no extra line
		// spacing. It uses the boldface font file when present (code 1), otherwise the system font
		// (code 2).
		try {
			classViewText classText = new classViewText();
			classText.texts = string;
			classText.FontSize = 24;
			classText.LineSpace = 0;

			Typeface typeface;
			EditText editText = new EditText(this);
			editText.setId(myViewID);
			// 32 pixels on screen matches the 4/3 scale used elsewhere for size 24.
			editText.setTextSize(0, 32.0F);
			editText.setBackgroundResource(R.drawable.background_insertemptyedittext);
			editText.setHint("<空>");
			editText.setText(string);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					2035) });

			// 设置字体
			File ttFile = new File(classpublic.getSD_APPROOT_Path()
					+ "/fonts/boldface.ttf");
			if (ttFile.exists()) {
				typeface = Typeface.createFromFile(ttFile);// 创建字体实例
				classText.FontName = 1;
			} else {
				typeface = Typeface.DEFAULT;
				classText.FontName = 2;
			}
			editText.setTypeface(typeface);
			editText.setPadding(0, 0, 0, 0);

			// A new box is locked when editing is off, so it behaves like the others.
			if (!isEditing)
				lock(editText);
			editText.addTextChangedListener(textWatcher);
			// Only boxes created here set CurrentEditText on focus; loaded boxes rely on the touch
			// listener for that.
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						CurrentEditText = (EditText) view;
					}
				}
			});

			// Each box spans the width of lay_edit and grows with its text.
			int widthnew = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			int heightnew = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			lay_edit.addView(editText, flp);// 放入布局

			// 文本记录
			classText.viewid = myViewID;
			classText.left = 0;
			classText.top = 0;
			TextList.add(classText);
			myViewID++;

			ChangeSaveStatus(true);

		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}

	/**
	 * 创建文本,模板读取信息
	 */
	private void addNewEditText(int viewid, String str, int left, int top,
			int FontName, int FontSize, int LineSpace) {
		try {
			// 记录保存
			classViewText classText = new classViewText();
			classText.texts = str;
			classText.FontSize = FontSize;
			classText.LineSpace = LineSpace;

			Typeface typeface;
			EditText editText = new EditText(this);
			editText.setId(viewid);
			// Sizes are stored in points and shown in pixels at 4/3: 18 shows as 24 and 30 as 40,
			// and integer division makes 15 show as 20.
			editText.setTextSize(0, FontSize * 4 / 3);
			editText.setBackgroundResource(R.drawable.background_insertemptyedittext);
			editText.setHint("<空>");
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					2035) });
			if (str.length() > 0)
				editText.setText(str);

			// Fonts 0 and 1 need their font files; when one is missing the box falls back to the
			// system font and records code 2, so saving again stores 2 instead of the loaded code.
			if (FontName == 0) {
				// 设置字体
				File ttFile = new File(classpublic.getSD_APPROOT_Path()
						+ "/fonts/simsun.ttf");
				if (ttFile.exists()) {
					typeface = Typeface.createFromFile(ttFile);// 创建字体实例
					classText.FontName = 0;
				} else {
					typeface = Typeface.DEFAULT;
					classText.FontName = 2;
				}
			} else if (FontName == 1) {
				// 设置字体
				File ttFile = new File(classpublic.getSD_APPROOT_Path()
						+ "/fonts/boldface.ttf");
				if (ttFile.exists()) {
					typeface = Typeface.createFromFile(ttFile);// 创建字体实例
					classText.FontName = 1;
				} else {
					typeface = Typeface.DEFAULT;
					classText.FontName = 2;
				}
			} else {
				typeface = Typeface.DEFAULT;
				classText.FontName = 2;
			}
			editText.setTypeface(typeface);
			editText.setPadding(0, 0, 0, 0);

			if (!isEditing)
				lock(editText);
			editText.addTextChangedListener(textWatcher);

			int widthnew = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			int heightnew = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
					widthnew, heightnew);
			flp.leftMargin = left;
			flp.topMargin = top;
			lay_edit.addView(editText, flp);// 放入布局

			// 文本记录
			classText.viewid = viewid;
			classText.left = flp.leftMargin;
			classText.top = flp.topMargin;
			// Same id bookkeeping as the loading addNewImageView.
			if (myViewID <= viewid)
				myViewID = viewid + 1;
			TextList.add(classText);

			ChangeSaveStatus(true);
		} catch (Exception ex) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
		}
	}  
	/**
	 * Shows bitmap in the view converted according to its type: 4-bit grey for image, 1-bit by the
	 * second method for pointpicgray, 1-bit by the first method for anything else. With isreflash
	 * the view gets layout parameters sized to the converted bitmap, keeping its current left
	 * clamped at 0.
	 */
	private void DisplayBitmap(MyImageView myImageView, Bitmap bitmap,String imageType, Boolean isreflash){
		Bitmap bitmapzoom = null;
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
		// The redraw picks up the new bitmap and the current focus mark.
		new Thread(new ImageViewThread()).start();
	}	
	
	//根据打印纸空间大小参数，绘制打印纸区域
	private void UpdatePage(){
		// Rebuilds the backdrop and places the editing area. The paper sits screen_Width / 4 in
		// from the backdrop edge and lay_edit starts a further 40 pixels in across the paper
		// width, so element coordinates map directly onto the printable area; with a 720-pixel
		// screen a portrait lay_edit starts at 220, 180.
		try{
			//绘制打印纸背景
			Bitmap backbitmap= ImageHelper.createBackgroundbitmap(PaperWidth, PaperHeight, classGlobal.screen_Width/4);
			//绘制背景
			if (backgroundBitmap!=null){
				Canvas canvas = new Canvas(backbitmap);  
		        Paint paint = new  Paint(Paint.ANTI_ALIAS_FLAG); 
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
	private void ChangeBackgroundBitmap(Bitmap bitmap){
		// Redraws only the backdrop, with or without a background picture, at the same offset
		// lay_edit uses; layout sizes are left alone.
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
	/**
	 * Recomputes the page geometry for the current height and orientation, the same way decodeFile
	 * does, keeping the pan offsets; it ends by redrawing and marking the layout dirty.
	 */
	private void ChangeHeight(){
		//包括纸张宽度和拖动区域在内的背景区域
		if (myorientation==0){
			PaperWidth = classGlobal.PAGEMAXWIDTH;
			PaperHeight = myPaperSetHeight * 8;
			BackgroundWidth = PaperWidth  + (classGlobal.screen_Width/2);
			BackgroundHeight = PaperHeight + (classGlobal.screen_Width/2);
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
		// Each message carries a Bundle whose int "key" selects the action, with the dialog's
		// values under other names. Sizes from dialogs are in paper units and are multiplied by 8
		// into pixels.
		dialog_handler = new Handler()  {
			@Override
			public void handleMessage(Message msg)   {
				Bundle message = (Bundle) msg.obj;
				int result = message.getInt("key");
				switch (result)
				{
				// Keys 101 and 102 open CameraCapture with action 0 or 1; both results arrive as
				// CAPTURE_ACTIVITY_REQUEST_CODE.
				case 101://拍照背景
					try {
						Intent i = new Intent();
						i.setClass(TemplateLabelSimple.this, CameraCapture.class);
						i.putExtra("action", 0);
						startActivityForResult(i, CAPTURE_ACTIVITY_REQUEST_CODE);
					} catch (Exception ex) {
						Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
					}
					break;
				case 102://照片背景
					try {
						Intent i = new Intent();
						i.setClass(TemplateLabelSimple.this, CameraCapture.class);
						i.putExtra("action", 1);
						startActivityForResult(i, CAPTURE_ACTIVITY_REQUEST_CODE);
					} catch (Exception ex) {
						Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
					}
					break;
				// Removes the background picture and redraws the backdrop.
				case 103://删除背景
					backgroundBitmap = null;
					ChangeBackgroundBitmap(null);
					break;
					
				case 201://条形码内容设定
					String inputServer = message.getString("value");
					// Empty or blank text is refused; otherwise a 384 by 384 QR element is added
					// from the trimmed text.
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
				// Starts the scanner; its result returns under BARCODE_ACTIVITY_REQUEST_CODE.
				case 202://启动CaptureActivity
					try {
						Intent openCameraIntent = new Intent(TemplateLabelSimple.this, CaptureActivity.class);
						startActivityForResult(openCameraIntent, BARCODE_ACTIVITY_REQUEST_CODE);
					
					} catch (Exception ex) {
						Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(ex));
					}
					break;
				// Contact picker; onActivityResult turns the pick into a vCard QR code.
				case 203://联系人
					try {
						Intent i = new Intent();
						i.setAction(Intent.ACTION_PICK);
						i.setData(android.provider.ContactsContract.Contacts.CONTENT_URI);
						startActivityForResult(i, CONTACT_ACTIVITY_REQUEST_CODE);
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
					// Width, height and border must be positive. Width 30, height 20 and corner 2
					// become a 240 by 160 rectangle with a 16-pixel corner; the border is passed
					// unscaled.
					if (widthx>0&&heightx>0&&boardex>0){
						addNewImageViewSharp(1,widthx*8, heightx*8,boardex,cornerx*8, fillx,0,0,0);
					}
					break;
				case 302://直线
					 // 消息命令
					int anglex = message.getInt("angle");
					int lengthx = message.getInt("length");
					int boarde1 = message.getInt("boarde");
					// A line needs a positive length and border; length 25 becomes 200 pixels and
					// the angle is used as given.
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
					// An oval takes the same checks as a rectangle and has no corner.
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
					// Edits the selected rectangle only when the values are positive and an image
					// is selected; the bitmap is rebuilt at the new size and the record and view
					// follow it.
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
							// The corner is stored in pixels, which showModifyImage divides back
							// by 8.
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
					// Same for a line; the stored length is in pixels.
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
					// Same for an oval.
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
					// Applies the paper dialog's height, orientation and quality and resizes the
					// page; element positions stay as they were.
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
					// Stretches the selected picture to exactly the given units times 8 on each
					// side, without keeping the aspect ratio.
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
							// The element's tagtype, not the request key, decides whether a
							// barcode or a QR code is regenerated.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsaved work the back key shows the save dialog and the key is consumed; savestatus
        // 3 closes the screen after a successful save. Without unsaved work, or if the dialog
        // cannot be built, default handling applies.
        if (keyCode == event.KEYCODE_BACK) {
            if(needsaveing){
                try{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
                    builder.setTitle("保存提示");
                    builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // With a known path, the layout is saved in place, with no path yet
                            // SaveDialog asks for one first; the screen closes once it is saved.
                            savestatus = 3;
                            if (!FileSavePath.equals("")) {
                                //保存状态
                                SaveFile(FileSavePath);

                            }else{
                                SaveDialog();
                            }

                        }
                    });
                    builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //返回列表页面
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                    return false;
                }catch (Exception e){
                    Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(e));

                }
            }
            return super.onKeyDown(keyCode, event);
        }
        else{
            return super.onKeyDown(keyCode, event);
        }
    }

    private void Zoom(boolean inout){//Boolean true:out false:in
        // true shows only the minimum-size toast and false only the maximum-size toast.
        if(inout){//缩小
            Toast.makeText(this,"已经最小了，不能进一步缩小！",Toast.LENGTH_SHORT).show();
        }else if(!inout){//放大
            Toast.makeText(this,"已经最大了，不能进一步放大！",Toast.LENGTH_SHORT).show();
        }else{
            int startleft = BackgroundLeft;
            int starttop = BackgroundTop;
            if (myorientation == 0){
                PaperWidth = classGlobal.PAGEMAXWIDTH;
                PaperHeight = myPaperSetHeight * 8;
                BackgroundWidth = PaperWidth + classGlobal.screen_Width/2;
                BackgroundHeight = PaperHeight + classGlobal.screen_Width/2;
                ValidWidth = PaperWidth * 48 / 58;
                ValidHeight = PaperHeight;
                int orgpapercenterleft = classGlobal.screen_Width/2 - startleft;
                int orgpapercentertop = lay_Windows.getHeight()/2 - starttop;
                if(inout) {
                    int orgpapercenterleftnew = orgpapercenterleft / 2;
                    int orgpapercentertopnew = orgpapercentertop / 2;
                    BackgroundLeft = BackgroundLeft / 2;
                    BackgroundTop = BackgroundTop / 2;
                }else{
                    BackgroundLeft = BackgroundLeft * 2;
                    BackgroundTop = BackgroundTop * 2;

                }
            }
            else{
                PaperWidth = myPaperSetHeight * 8;
                PaperHeight = classGlobal.PAGEMAXWIDTH;
                BackgroundWidth = PaperWidth + classGlobal.screen_Width/2;
                BackgroundHeight = PaperHeight + classGlobal.screen_Width/2;
                ValidWidth = PaperWidth;
                ValidHeight = PaperHeight * 48 /58 ;
                if(inout) {
                    BackgroundLeft = BackgroundLeft / 2;
                    BackgroundTop = BackgroundTop / 2;
                }else{
                    BackgroundLeft = BackgroundLeft * 2;
                    BackgroundTop = BackgroundTop * 2;

                }
            }
            UpdatePage();
            UpdateAll();//页面缩小后幅宽后重新排版
        }
    }

    private void UpdateAll(){//页面缩小后幅宽后重新排版
        // Reapplies each element's stored size and position: text at FontSize * 4 / 3 pixels with
        // its line spacing, images redisplayed at their source size.
        for (int i = 0; i < lay_edit.getChildCount(); i++) {

            if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText")) {
                try {
                    EditText myEditText = (EditText) lay_edit.getChildAt(i);
                    int myID = myEditText.getId();
                    classViewText cvt = getTextList(myID);
                    myEditText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (cvt.FontSize*4/3));
                    myEditText.setLineSpacing(cvt.LineSpace,1f);
                    FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    flParams.leftMargin = cvt.left; // 当前控件距其父控件左边界距离
                    flParams.topMargin = cvt.top; //当前控件距其父控件顶边界距离
                    myEditText.setLayoutParams(flParams);
                }catch(Exception e){
                    Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(e));
                }
            } else  if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView")) {
                try {
                    MyImageView myImageView = (MyImageView) lay_edit.getChildAt(i);
                    int myID = myImageView.getId();
                    classViewImage cViewImage = getImageList(myID);
                    if (imageList != null ) {
                        Bitmap bitmap2 = ImageHelper.zoomBitmap(cViewImage.srcBitmap, cViewImage.srcBitmap.getWidth(),
                                cViewImage.srcBitmap.getHeight());
                        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                                (int) bitmap2.getWidth(), (int) bitmap2.getHeight());
                        flParams.leftMargin = cViewImage.left; // 当前控件距其父控件左边界距离
                        flParams.topMargin = cViewImage.top; //当前控件距其父控件顶边界距离
                        myImageView.setLayoutParams(flParams);
                        DisplayBitmap(myImageView, bitmap2,cViewImage.bitmaptype,false);
                    }else {
                        Log.i("TemplateLabelSimple","图片是null");
                    }
                }catch(Exception e){
                    Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(e));
                }
            }
        }
    }
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only bond-state changes act. When any device finishes bonding, its address goes to
            // BlueHandler, which starts a print run with it.
            String action = intent.getAction();
            // 一个设备的配对状态已改变
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                //发现设备
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        //取消配对/未配对
                        Log.i("BlueToothTestActivity", "取消配对");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        //配对中
                        Log.i("BlueToothTestActivity", "正在配对......");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        //已配对
                        Log.i("BlueToothTestActivity", "完成配对");
                        BluetoothDevice btDevice = intent
                                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Bundle bundle = new Bundle();
                        bundle.putString("devicename", btDevice.getAddress());
                        Message message = Message.obtain();
                        message.obj = bundle;
                        BlueHandler.sendMessage(message);
                        break;
                    default:
                        break;
                }
            }
        }
    }//需要被保存
    // 继承handler用于处理ui的事件
    class InputHandler extends Handler {
        /**
         * UI-thread handler for results posted by worker threads and the keyboard listener,
         * switched on msg.what.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 BIGGER shows the bottom toolbar and the input switch. Any other value hides
                // both.
                case MSG_RESIZE:
                    if (msg.arg1==BIGGER){
                        findViewById(R.id.lay_tools_bottom).setVisibility(View.VISIBLE);
                        findViewById(R.id.lay_input_switch).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.lay_tools_bottom).setVisibility(View.GONE);
                        findViewById(R.id.lay_input_switch).setVisibility(View.GONE);
                    }
                    break;
                case SAVEFILE:
                    // On success the title shows the saved path and savestatus picks the
                    // follow-up: 1 clears for a new layout, 2 clears and opens the file browser, 3
                    // closes the screen.
                    if (msg.arg1 == 0) {
                        Toast.makeText(TemplateLabelSimple.this,"保存成功！",Toast.LENGTH_SHORT).show();
                        saveProgressDialog.dismiss();
                        //状态改为不需要保存
                        ChangeSaveStatus(false);
                        //Title显示改变
                        tvTitle.setText(FileSavePath);
                        // 保存后继续：1新建（清空），2打开文件目录，3关闭
                        if (savestatus == 1){
                            Clear();
                        } else if (savestatus == 2){
                            Clear();
                            OpenDialog();
                        } else if (savestatus == 3){
                            finish();
                        }
                    }else
                        if (msg.arg1 == -1) {
                            Toast.makeText(TemplateLabelSimple.this,"保存失败！",Toast.LENGTH_SHORT).show();
                            saveProgressDialog.dismiss();
                        }
                    // Reset after success or failure, so a later plain save has no follow-up.
                    savestatus = 0;
                    break;
                case PREVIEW:
                    if (msg.arg1 == 0) {
                        saveProgressDialog.dismiss();
                        Intent previewIntent = new Intent(TemplateLabelSimple.this , Preview.class);
                        //启动
                        startActivity(previewIntent);
                    }else
                    if (msg.arg1 == -1) {
                        Toast.makeText(TemplateLabelSimple.this,"预览图片生成失败！",Toast.LENGTH_SHORT).show();
                        saveProgressDialog.dismiss();
                    }
                    break;
                // PRINT arg1 values: 0 finished, 81 paper out with a retry, -65535 general error,
                // -65534 no connection with a retry, -65533 printer busy, anything else just ends
                // the run. The copy count is kept for both retries.
                case PRINT:
                    //普通打印
                    try {
                        if (msg.arg1 == 0) {
                            saveProgressDialog.dismiss();
                            PrintPaperNum = 0;
                        } else
                            if (msg.arg1 == 81) {
                                //打印机缺纸    需要重新装纸
                                saveProgressDialog.dismiss();
                                new  AlertDialog.Builder(TemplateLabelSimple.this)
                                        .setTitle("警告")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setMessage("打印机缺纸，请重新装纸，然后点击“确定”重新打印！")
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        dialog.dismiss();
                                                        PrintStart();
                                                    }
                                                })
                                        .setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        dialog.dismiss();
                                                        PrintPaperNum = 0;
                                                    }
                                                }).show();

                            } else if (msg.arg1 == -65535) {
                                //结束本打印，状态显示
                                PrintPaperNum = 0;
                                saveProgressDialog.dismiss();
                                Toast.makeText(TemplateLabelSimple.this, "打印时发生错误！",
                                        Toast.LENGTH_SHORT).show();

                            } else if (msg.arg1 == -65534) {
                                //结束本打印，状态显示
                                saveProgressDialog.dismiss();
                                new AlertDialog.Builder(TemplateLabelSimple.this)
                                        .setTitle("警告")
                                        .setIcon(R.drawable.icon_caution)

                                        .setMessage(
                                                "无法连接打印机。\n请确定电源是否开启，并重试！或者请进入设置界面，重新管理打印机。")

                                        .setPositiveButton("重试",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        dialog.dismiss();
                                                        PrintStart();
                                                    }
                                                })
                                        .setNegativeButton("取消",
                                                null).show();
                            } else if (msg.arg1 == -65533) {
                                //结束本打印，状态显示
                                PrintPaperNum = 0;
                                saveProgressDialog.dismiss();

                                new  AlertDialog.Builder(TemplateLabelSimple.this)
                                        .setTitle("警告")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setMessage("打印机正在忙，请稍候再打印。")
                                        .setNegativeButton("取消",
                                                null).show();

                            } else {
                                //结束本打印，状态显示
                                PrintPaperNum = 0;
                                saveProgressDialog.dismiss();

                            }
                        // The helper is stopped after every outcome; a retry goes through
                        // PrintStart, which builds a new one.
                        if (mypHelper != null)
                            mypHelper.stop();
                    }catch(Exception e){
                        Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(e));
                    }
                    break;

                // BLUETOOTHOPEN is the Bluetooth-enable result, and -99 means the wait timed out. Other
                // codes leave the progress dialog open.
                case BLUETOOTHOPEN:
                    if (msg.arg1 == 0) {
                        saveProgressDialog.dismiss();
                    }else if(msg.arg1 == -99){
                        Toast.makeText(TemplateLabelSimple.this,"蓝牙打开超时！",Toast.LENGTH_SHORT).show();
                        if (saveProgressDialog != null)
                            saveProgressDialog.dismiss();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    //--------------------LIST InsertImage TOOL [start]
    class ItemClickListenerImageTool implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Positions match the icon order set up in initPWindowImageTools.
            switch (position) {
                case 0: // 左旋转
                    imgrotate(-90);
                    break;
                case 1: // 右旋转
                    imgrotate(90);
                    break;
                case 2: // 图片缩小
                    if (CurrentImageView != null) {
                        int ImageViewSelectId = CurrentImageView.getId();
                        classViewImage imageViewSelect = getImageList(ImageViewSelectId);
                        try {
                            // Shrinking steps the width down by 20 pixels, keeps the aspect, and
                            // stops once either side is 40 or less: 384 by 120 becomes 364 by 113.
                            if (imageViewSelect.srcBitmap.getWidth() > 40
                                    && imageViewSelect.srcBitmap.getHeight() > 40) {
                                int newWidth = imageViewSelect.srcBitmap.getWidth() - 20;
                                int newHeight = imageViewSelect.srcBitmap.getHeight() * newWidth
                                        / imageViewSelect.srcBitmap.getWidth();

                                Bitmap myBitmap = ImageHelper.zoomBitmap(imageViewSelect.srcBitmap, newWidth,
                                        newHeight);
                                UpdateImage(imageViewSelect.viewid, myBitmap);

                                imageViewSelect.width = myBitmap.getWidth();
                                imageViewSelect.height = myBitmap.getHeight();

                                myBitmap = ImageHelper.zoomBitmap(myBitmap, myBitmap.getWidth(), myBitmap.getHeight());
                                DisplayBitmap(CurrentImageView, myBitmap, imageViewSelect.bitmaptype, true);
                                ChangeSaveStatus(true);
                            } else {
                                Toast.makeText(TemplateLabelSimple.this,
                                        "已经缩小到最小了，无法进一步缩小！", 1).show();
                            }
                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    } else {
                        Toast.makeText(TemplateLabelSimple.this,
                                "缩小未找到图片!", 1).show();
                    }

                    break;
                case 3: // 图片放大
                    if (CurrentImageView != null) {
                        int ImageViewSelectId = CurrentImageView.getId();
                        classViewImage imageViewSelect = getImageList(ImageViewSelectId);
                        try {
                            // Enlarging adds 20 pixels of width with the same aspect ratio.
                            int newWidth = imageViewSelect.srcBitmap.getWidth() + 20;
                            int newHeight = imageViewSelect.srcBitmap.getHeight() * newWidth
                                    / imageViewSelect.srcBitmap.getWidth();

                            Bitmap myBitmap = ImageHelper.zoomBitmap(imageViewSelect.srcBitmap, newWidth,
                                    newHeight);
                            UpdateImage(imageViewSelect.viewid, myBitmap);

                            myBitmap = ImageHelper.zoomBitmap(myBitmap, myBitmap.getWidth(), myBitmap.getHeight());
                            DisplayBitmap(CurrentImageView, myBitmap, imageViewSelect.bitmaptype, true);
                            ChangeSaveStatus(true);
                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    } else {
                        Toast.makeText(TemplateLabelSimple.this,
                                "放大未找到图片!", 1).show();
                    }

                    break;
                case 4: // 修改图片
                    showModifyImage();
                    break;
                case 5: // 图片类型
                    showBitmaptype();
                    break;
                case 6: // 保存为PNG
                    if (CurrentImageView != null) {
                        Date now = new Date();
                        SimpleDateFormat temp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        String str = temp.format(now);
                        int ImageViewSelectId = CurrentImageView.getId();
                        classViewImage imageViewSelect = getImageList(ImageViewSelectId);

                        // Saved as a timestamped PNG under DCIM/Camera and then passed to
                        // scanPhotos.
                        String imagePath = classpublic.getSDPath() + "/DCIM/Camera/bpimg_" + str + ".png";

                        try {
                            if (ImageHelper.saveBitmap(imageViewSelect.srcBitmap, imagePath)) {
                                classpublic.scanPhotos(TemplateLabelSimple.this, imagePath);
                                Toast.makeText(TemplateLabelSimple.this,
                                        "保存成功！\n" + imagePath, 1).show();
                            } else {
                                Toast.makeText(TemplateLabelSimple.this,
                                        "保存图片失败！", 1).show();
                            }
                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    } else {
                        Toast.makeText(TemplateLabelSimple.this,
                                "保存未找到图片!", 1).show();
                    }
                    break;
                case 7:// 删除
                    deleteBitmap();
                    break;
            }
            // Every choice closes the toolbar.
            pWindow_imagetool.dismiss();
        }
    }

    // --------------------LIST InsertImage TOOL [end]

    // --------------------LIST InputTools TOOL [start]

    private class ItemClickListenerInsertTools implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Positions match the grid arrays in initInsertGridViewIcon; the shape dialogs post
            // keys 301 to 303 to dialog_handler.
            switch (position) {
                case 0: { // 插入图片
                    // Cleared so the camera result becomes a new image rather than the background.
                    isbackground = false;
                    Dialog_templabelsimple_insertimage dc = new Dialog_templabelsimple_insertimage(
                            TemplateLabelSimple.this, R.style.MyDialog);
                    dc.show();
                }
                break;
                case 1: { // 插入文本
                    insertText();
                }
                break;
                case 2: { // 插入条形码
                    insertBarcode();
                }
                break;
                case 3: { // 插入二维码
                    Dialog_templabelsimple_insertqrcode dtiq = new Dialog_templabelsimple_insertqrcode(
                            TemplateLabelSimple.this, R.style.MyDialog);
                    dtiq.show();
                }
                break;
                case 4: {// 插入背景
                    isbackground = true;
                    Dialog_templabelsimple_insertbackground dcbackground = new Dialog_templabelsimple_insertbackground(
                            TemplateLabelSimple.this, R.style.MyDialog);
                    dcbackground.show();
                }
                break;
                case 5: // 插入方框（301）
                    new Dialog_templabelsimple_insertsharp(TemplateLabelSimple.this, R.style.MyDialog).show();
                    break;
                case 6: // 插入直线（302）
                    new Dialog_templabelsimple_insertline(TemplateLabelSimple.this, R.style.MyDialog).show();
                    break;
                case 7: // 插入椭圆（303）
                    new Dialog_templabelsimple_insertoval(TemplateLabelSimple.this, R.style.MyDialog).show();
                    break;
            }
        }
    }

    // --------------------LIST InputTools TOOL [end]

    // --------------------LIST TextTools TOOL [start]
    class ItemClickListenerTextTool implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Positions match the text toolbar arrays in initPWindowTextTools. The actions work on
            // CurrentEditText and do nothing when none is selected, except position 4, which turns
            // editing on.
            switch (position) {
                case 0: // 字体选择
                    if (CurrentEditText != null) {
                        try {
                            final int EditViewSelectId;
                            classViewText EditViewSelected;
                            List<String> listFont = new ArrayList<String>();
                            final List<Integer> listCode = new ArrayList<Integer>();
                            // Only fonts whose files exist are offered; listCode holds each row's
                            // font code, with the system font last as code 2.
                            File ttFile = new File(classpublic.getSD_APPROOT_Path() + "/fonts/simsun.ttf");
                            if (ttFile.exists()) {
                                listFont.add("宋体");
                                listCode.add(0);
                            }
                            ttFile = new File(classpublic.getSD_APPROOT_Path() + "/fonts/boldface.ttf");
                            if (ttFile.exists()) {
                                listFont.add("黑体");
                                listCode.add(1);
                            }
                            listFont.add("操作系统默认");
                            listCode.add(2);

                            String[] fontsStrings = new String[listFont.size()];
                            for (int i = 0; i < listFont.size(); i++) {
                                fontsStrings[i] = listFont.get(i);
                            }
                            EditViewSelectId = CurrentEditText.getId();
                            EditViewSelected = getTextList(EditViewSelectId);

                            // The stored FontName preselects the row that offers it.
                            final int defaulti = listCode.indexOf(EditViewSelected.FontName);
                            // If the stored font is not offered, indexOf gives -1 and no row is
                            // preselected; code 0 saved while simsun.ttf is missing is one such
                            // case.
                            new AlertDialog.Builder(TemplateLabelSimple.this)
                                    .setTitle("字体选择")
                                    .setIcon(R.drawable.dialog_info)
                                    // 设置内容
                                    .setSingleChoiceItems(
                                            fontsStrings,
                                            defaulti,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    Typeface typeface = Typeface.DEFAULT;
                                                    // which is the row position, mapped through listCode
                                                    // to 0 and 1 for the fixed font files; any other row
                                                    // stores FontName 2 with the system font.
                                                    switch (listCode.get(which)) {
                                                        case 0:
                                                            try {
                                                                File ttFile = new File(classpublic.getSD_APPROOT_Path() + "/fonts/simsun.ttf");
                                                                if (ttFile.exists()) {
                                                                    typeface = Typeface.createFromFile(ttFile);
                                                                    UpdateTextFontName(EditViewSelectId, 0);
                                                                }
                                                            } catch (Exception ex) {
                                                                Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                                                            }
                                                            break;
                                                        case 1:
                                                            try {
                                                                File ttFile = new File(classpublic.getSD_APPROOT_Path() + "/fonts/boldface.ttf");
                                                                if (ttFile.exists()) {
                                                                    typeface = Typeface.createFromFile(ttFile);
                                                                    UpdateTextFontName(EditViewSelectId, 1);
                                                                }
                                                            } catch (Exception ex) {
                                                                Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                                                            }
                                                            break;
                                                        default:
                                                            typeface = Typeface.DEFAULT;
                                                            UpdateTextFontName(EditViewSelectId, 2);
                                                            break;
                                                    }
                                                    CurrentEditText.setTypeface(typeface);
                                                    ChangeSaveStatus(true);
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton("取消", null).show();// 取消按钮

                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    }
                    break;
                case 1: // 字体大小
                    if (CurrentEditText != null) {
                        try {
                            final int EditViewSelectId = CurrentEditText.getId();
                            classViewText EditViewSelected = getTextList(EditViewSelectId);

                            String[] sizesStrings = { "15(小三)号", "18(小二)号", "24(小一)号", "30号",
                                    "36(小初)号", "42(初号)号", "72号" };
                            // The seven sizes in points. A stored size not in the list preselects
                            // the first row; 24 preselects row 2.
                            final int[] sizei = { 15, 18, 24, 30, 36, 42, 72 };
                            int defaulti = 0;

                            for (int i = 0; i < sizei.length; i++) {
                                if (EditViewSelected.FontSize == sizei[i]) {
                                    defaulti = i;
                                    break;
                                }
                            }
                            new AlertDialog.Builder(TemplateLabelSimple.this)
                                    .setTitle("字体选择")
                                    .setIcon(R.drawable.dialog_info)
                                    // 设置内容
                                    .setSingleChoiceItems(
                                            sizesStrings,
                                            defaulti,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Stored in points, shown in pixels at 4/3: 36 shows
                                                    // as 48.
                                                    UpdateTextFontSize(EditViewSelectId, sizei[which]);
                                                    // setTextSize的单位是像素
                                                    CurrentEditText.setTextSize(
                                                            TypedValue.COMPLEX_UNIT_PX,
                                                            sizei[which] * 4 / 3);
                                                    ChangeSaveStatus(true);
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton("取消", null).show();// 取消按钮

                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    }
                    break;
                case 2: // 行间距
                    if (CurrentEditText != null) {
                        try {
                            final int EditViewSelectId = CurrentEditText.getId();
                            classViewText EditViewSelected = getTextList(EditViewSelectId);

                            final EditText inputServer = new EditText(
                                    TemplateLabelSimple.this);
                            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                            inputServer.setText(String
                                    .valueOf(EditViewSelected.LineSpace));
                            inputServer.selectAll();
                            new AlertDialog.Builder(TemplateLabelSimple.this)
                                    .setTitle("请输入行间距")
                                    .setMessage("行间距单位像素(px).")
                                    .setIcon(R.drawable.dialog_info)
                                    .setView(inputServer)
                                    .setPositiveButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int whichButton) {

                                                    String textsString = inputServer
                                                            .getText()
                                                            .toString();
                                                    // Anything that does not parse, including an empty
                                                    // field, becomes 0.
                                                    int texti = 0;
                                                    try {
                                                        texti = Integer
                                                                .parseInt(textsString);
                                                    } catch (Exception ex) {
                                                    }

                                                    UpdateTextLineSpace(EditViewSelectId, texti);
                                                    CurrentEditText
                                                            .setLineSpacing(texti, 1.0f);
                                                    ChangeSaveStatus(true);
                                                }
                                            }).setNegativeButton("取消", null).show();// 取消按钮
                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    }
                    break;
                // The chosen message comes back under SMS_ACTIVITY_REQUEST_CODE and is appended to
                // this box.
                case 3:// 短信快码
                    if (CurrentEditText != null) { // 只有选中文本框时才可以使用
                        try {
                            // 在新的布局中进行操作。
                            Intent OpenSMSIntent = new Intent(
                                    TemplateLabelSimple.this,
                                    BrowseSMS.class);
                            startActivityForResult(OpenSMSIntent, SMS_ACTIVITY_REQUEST_CODE);
                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    }
                    break;
                // Turns editing on for every box, the same as the input switch button.
                case 4: // 文字编辑
                    btInputSwitch.setImageResource(R.drawable.icon_input_allow);
                    isEditing = true;
                    Unlock();
                    Toast.makeText(
                            TemplateLabelSimple.this,
                            "打开了文字编辑功能。\n关闭了文字工具栏功能。",
                            1).show();
                    break;
                case 5: // 删除文本框
                    try {
                        if (CurrentEditText != null) {
                            String textcontactsString = CurrentEditText.getText()
                                    .toString();
                            // An empty box is shown as a placeholder in the prompt.
                            if (textcontactsString.equals(""))
                                textcontactsString = "<空白>";
                            new AlertDialog.Builder(TemplateLabelSimple.this)
                                    .setTitle("删除确认")
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(
                                            "您是否要删除选中的文本框？当前选中的文本如下：\n"
                                                    + textcontactsString
                                    )
                                    .setPositiveButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int whichButton) {
                                                    try {
                                                        // The view and then its record are removed by id
                                                        // before the selection is cleared.
                                                        lay_edit.removeView(CurrentEditText);
                                                        RemoveTextList(CurrentEditText.getId());
                                                        CurrentEditText = null;

                                                        ChangeSaveStatus(true);
                                                    } catch (Exception ex) {
                                                        Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                                                    }
                                                }
                                            }).setNegativeButton("取消", null).show();// 取消按钮
                        }
                    } catch (Exception ex) {
                        Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                    }
                    break;
            }
            // Every choice closes the text toolbar.
            pWindow_Texttool.dismiss();
        }
    }
    // --------------------LIST TextTools TOOL [end]

}
