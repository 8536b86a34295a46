/*
 * Runs a free-form label editor on Android: picture, shape, line, table, barcode and background
 * elements and EditText boxes sit in the lay_edit FrameLayout over a zoomable paper background.
 * The user drags, resizes, rotates and restyles them, then saves or prints. Each element view has
 * a model entry in imageList or TextList, found by view id, that holds its geometry at scale 1;
 * every edit updates both the view and that entry and then calls ChangeSaveStatus. Helper dialogs
 * report back through the static dialog_handler with a Bundle "key", while the save, preview and
 * print worker threads report through mHandler with the what codes SAVEFILE, PREVIEW and PRINT.
 * SaveFile writes layouts as XML with hex-encoded bitmaps and decodeFile reads them back, and
 * printing runs Print, then openBluetooth and checkMAC, then PrintStart, then PrintPages on a
 * worker thread.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.google.zxing.BarcodeFormat;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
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
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.inputmethod.InputMethodManager;
import android.text.InputFilter;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.content.BroadcastReceiver;
import android.util.FloatMath;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * The editor screen. Coordinates live at two scales: view margins are in display pixels, which is
 * the model value times PaperScale, while model entries are in print pixels. So any code that
 * moves or resizes a view must divide by PaperScale before storing, and any code that rebuilds
 * views from the model must multiply.
 */
public class TemplateEmpty extends Activity {
	/**
	 * dialog_handle() replaces this with a new Handler during onCreate; because it is static, it
	 * points at the most recently created instance. Messages sent to it must carry a Bundle in obj
	 * with an int "key", because handleMessage casts obj and switches on that key; a message
	 * without a Bundle throws inside handleMessage.
	 */
	public static Handler dialog_handler=new Handler();

	/**
	 * Requests a redraw of CurrentImageView through postInvalidate, which may be called from any
	 * thread. The field is read when run() executes, not when the Runnable is created, so if the
	 * selection changes in between, the newly selected view is the one redrawn. Callers start it
	 * right after changing isFocus or the view's bitmap.
	 */
	class ImageViewThread implements Runnable {
		public void run() {
			if (CurrentImageView != null)
				CurrentImageView.postInvalidate();
		}
	}
	/**
	 * Same as ImageViewThread, but for lastImageView, the view that has just lost the selection.
	 * Together the two redraw both the old and the new selection after a selection change.
	 */
	class ImageViewThread2 implements Runnable {
		public void run() {
			if (lastImageView != null)
			lastImageView.postInvalidate();
		}
	}
	
	/**
	 * lay_background is the paper sheet that panning moves and Zoom resizes. lay_edit holds every
	 * element view, and UpdatePage sizes it to the printable area. lay_Windows is the viewport
	 * whose height bounds vertical panning in laybackTouchListener and centres the sheet when the
	 * sheet is shorter.
	 */
	private FrameLayout lay_background;//背景层
	private FrameLayout lay_edit;	//编辑区帧布局
	private FrameLayout lay_Windows;
	/**
	 * 输入工具栏
	 */
	private GridView gvInsertTools; // 是否需要保存标志位
	private TextView tvTitle;
	private  TextView tvScaleRate;
	private ImageView imgscaletop;	//顶部标尺图
	private ImageView imgscaleleft;
	private ImageView imgRedPoint;
	private static final String TAG = "TemplateEmpty";	//标题

	private PrintHelper mypHelper;

	/**
	 * Display zoom factor. Zoom keeps it between 1 and 2, and onCreate, decodeFile and
	 * ChangeHeight reset it to 1. Model left/top values are view margins divided by it, so a
	 * margin of 240 at scale 2 is stored as 120 and drawn at 120 again after zooming back to 1.
	 */
	private int PaperScale= 1;//实际纸张画布放大倍数
	/**
	 * Paper width in display pixels, PaperScale included. In orientation 0 it comes from
	 * classGlobal.PAGEMAXWIDTH (464 in onCreate); in orientation 1 it is myPaperSetHeight * 8 *
	 * PaperScale, because width and height swap.
	 */
	private int PaperWidth=0;//实际纸张画布宽度(像素)
	private int BackgroundWidth=0;//预览尺子页面与打印机打印尺寸在同一尺寸下的放大倍数

	/**
	 * Size of the printable area, which is also the size of lay_edit. Drags clamp element
	 * positions to it, and creatPrintbitmap sizes the print bitmap from it divided by PaperScale.
	 * In onCreate ValidWidth = 464 * 48 / 58 = 22272 / 58 = 384.
	 */
	private int ValidWidth = 0;// 有效打印的区域
	private int ValidHeight = 0;
	private int PaperHeight = 0;
	private int BackgroundHeight = 0;//白底背景高度
    /**
     * Page height as entered in the page settings. In orientation 0, PaperHeight is this value
     * times 8 times PaperScale, so 40 gives 320 display pixels at scale 1 and 640 at scale 2. It
     * is saved as paperheight, and decodeFile restores it only when the saved value is positive.
     */
    private int myPaperSetHeight=0; // 纸张设置高度
	/**
	 * Current margins of lay_background inside the window, changed by panning and by Zoom (halved
	 * or doubled). New elements subtract them when they are centred, and the ruler bitmaps are
	 * drawn with them as offsets.
	 */
	private int BackgroundLeft = 0;//整个画布相对于背景的位置
	private int BackgroundTop=0;//需要打印的真实bitmap 对应具体的横向、竖向

    /**
     * With 1, ChangeHeight, decodeFile and Zoom swap the paper width and height, and Print rotates
     * the finished print bitmap by 90 before the copy dialog.
     */
    private int myorientation = 0; // 打印纸张打印时的方向，0=正常打印，1=打印时将图片旋转90度
	/**
	 * Print quality from the page settings. decodeFile keeps 0 and 2 as read and turns every other
	 * value into 1. It is written to the file and handed back to the settings dialog, and dialog
	 * key 401 stores whatever value the dialog sends.
	 */
	private int myQualityLevel = 1;	//帧布局，即外框
	/**
	 * The selected picture element. mTouchListener or onDown sets it on touch down; the image tool
	 * popup and dialog_handle's modify keys read it; deletion sets it to null, and those users
	 * check for null before acting.
	 */
	private MyImageView CurrentImageView;
	/**
	 * The previous selection, kept only long enough to clear its isFocus flag and redraw it
	 * through ImageViewThread2.
	 */
	private MyImageView lastImageView = null;
    private GridView gvtoolsText;

	/**
	 * The text box that the text tools, the SMS insert and textWatcher act on. It is set on touch
	 * down in mTouchListener2 and, for boxes made by addNewEditText(String), when the box gains
	 * focus; deleting the box sets it to null.
	 */
	private EditText CurrentEditText = null;
	/**
	 * Raw screen coordinates of the last processed touch, shared by every touch listener and by
	 * onDown. Each MOVE measures its delta from here and then stores the new point. When a handler
	 * skips a move without storing the point, the delta keeps growing until it passes the
	 * threshold.
	 */
	private float lastX = 0;
	private float lastY = 0;
	/**
	 * True once an ACTION_MOVE has actually moved an element during the current gesture. ACTION_UP
	 * and onSingleTapUp treat false as a tap and open the tool popup; when it is true they only
	 * reset it, so a drag never opens the popup.
	 */
	private boolean moved = false;
	/**
	 * Scratch position shared by the touch handlers. Each MOVE writes it before using it, so it
	 * carries no state from one gesture to the next.
	 */
	private int left;
	private int top;

	/**
	 * Id for the next new element view, which is also its key in imageList or TextList. Each
	 * addNew method uses it and then increments it, and the loading overloads raise it past any id
	 * they receive. Clear resets it to 0 together with emptying lay_edit and both lists, so no old
	 * id remains.
	 */
	private int myViewID = 0;
	/**
	 * Created as a field while the activity is constructed on the UI thread, so its messages run
	 * on the main thread. The save, preview and print worker threads post their results here with
	 * what SAVEFILE, PREVIEW or PRINT.
	 */
	private InputHandler mHandler = new InputHandler();
	/**
	 * Receives from BluetoothReceiver the address of a device that has finished bonding, and
	 * starts printing to it.
	 */
	private Handler BlueHandler = new BluetoothHandler();
	/**
	 * Root layout whose size-change callback drives the MSG_RESIZE messages set up in
	 * initKeyBoardListener.
	 */
	private MyRelativeLayout lay_tempempty_main; // 打印质量等级，0、1或2

	/**
	 * Default Bluetooth adapter from initBlueTooth. It is null on a device without Bluetooth,
	 * which openBluetooth reports before any printing starts.
	 */
	private BluetoothAdapter adapter;
	private BluetoothReceiver bluetoothReceiver;//0-横向 1-竖向

    private BluetoothDevice device;//文字编辑输入层	
	/**
	 * Path of the file this layout was opened from or last saved to. An empty string means never
	 * saved, so the save button, the back key and the new/open prompts first go through SaveDialog
	 * to pick a path. Clear resets it to empty.
	 */
	private String FileSavePath="";
	/**
	 * needsaveing follows ChangeSaveStatus, which every drag and text change calls.
	 */
	private boolean needsaveing  = false;
	/**
	 * What follows a save asked for by new, open or close: read when the save has finished. A
	 * value of 1 clears the layout, 2 clears it and then shows the open dialog, 3 closes.
	 */
	private int savestatus = 0;//保存路径
	
	/**
	 * Height of the root layout, measured once after the first layout pass. Until it is set it
	 * stays 0 and onSizeChanged posts nothing; after that, a height below it hides the bottom
	 * tools.
	 */
	private int contactHeight=0;//纸张的真实宽度和有效宽度
    /**
     * The finished print image. Print builds it, rotated by 90 for orientation 1, before asking
     * for the copy count, and PrintPages reads it later on the worker thread. PrintPages sends
     * nothing when it is null.
     */
    private Bitmap OrientationPrintBitmap;
	private Button btBack ;
	private Button btSave ;
	private Button btNew ;
	private Button btOpen ;
	private Button btSetting;
	private Button btPageSet;
	private ImageButton btPreview ;
	private ImageButton btPrint;
	
	/**
	 * Tool popups, built lazily by initPWindowImageTools and initPWindowTextTools. Touching the
	 * popup's own view dismisses it and sets the field to null, so the next tap builds a fresh
	 * popup.
	 */
	private PopupWindow pWindow_imagetool, pWindow_Texttool;
	/**
	 * A single progress dialog shared by saving, preview and printer connection. Each start
	 * overwrites the field, and the matching mHandler message dismisses whatever dialog the field
	 * holds at that moment.
	 */
	private ProgressDialog saveProgressDialog = null;
	
	private ImageButton btZoomIn;//放大功能
	private ImageButton btZoomOut;
	private ImageButton btallmovelock;

	private ImageButton btInputSwitch = null;//缩小功能
	private ImageButton btscreenlock;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;// 弹出菜单
	private View slected_view;
	/**
	 * 判断是否为整体处理的标志
	 */
	private boolean allmove = false;
	
	float dist = 1.0F;
	int mode = 0;
	int zoom_posion = 4;//子线程中使用
    /**
     * Bluetooth address that PrintStart connects to. It is filled by checkMAC from the printer
     * list file, by the printer browser result, or by BlueHandler after bonding completes.
     */
    private String PrinterMAC = "";
	/**
	 * Number of copies from the copy dialog, at most two digits. PrintPages sends one copy when it
	 * is 0 or 1. mHandler resets it to 0 after success, after a print error and on cancel, and
	 * keeps it for the retry offered after out-of-paper or a connection failure.
	 */
	private int PrintPaperNum = 0;
	private int laymax = 0;
	/**
	 * Model of every picture-type element in lay_edit, one entry per view id, searched linearly.
	 * srcBitmap is the bitmap at scale 1; the view shows a copy zoomed by PaperScale and converted
	 * by DisplayBitmap, so every edit starts again from srcBitmap.
	 */
	private List<classViewImage> imageList = new ArrayList<classViewImage>();//纪录自动生成控件的列表
	/**
	 * Model of every text box: text, font code, font size, line spacing and position at scale 1,
	 * keyed by the EditText's id.
	 */
	private List<classViewText> TextList = new ArrayList<classViewText>();
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int ZOOM_right = 1;
	static final int ZOOM_bottom = 2;
	static final int ZOOM_left = 0;
	static final int ZOOM_top = 2;
	/**
	 * arg1 values for MSG_RESIZE. BIGGER shows the bottom tool bar and the input switch; SMALLER
	 * hides them.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	/**
	 * what codes for mHandler. They must stay distinct from each other and from MSG_RESIZE (1),
	 * because InputHandler switches on msg.what alone.
	 */
	private static final int SAVEFILE = 2;
	private static final int PREVIEW = 3;
	private static final int PRINT = 4;
	private static final int BLUETOOTHOPEN = 5;
	/**
	 * Request ids handed to the shape, line, oval, table and modify dialogs. dialog_handle
	 * switches on the same numbers written as literals, and showModifyImage and
	 * ItemClickListenerInsertTools also assign them as literals, so a change here has to be
	 * repeated in those places.
	 */
	private static final int LINE_REQUEST_NEW = 302;
	private static final int LINE_REQUEST_MOD = 352;
	private static final int SHARP_REQUEST_NEW = 301;
	private static final int SHARP_REQUEST_MOD = 351;
	private static final int IMAGE_REQUEST_MOD = 951;
	private static final int BARCODE_REQUEST_MOD = 952;
	private static final int QRCODE_REQUEST_MOD = 953;
	private static final int OVAL_REQUEST_NEW = 303;
	private static final int OVAL_REQUEST_MOD = 353;
    private static final int MSG_RESIZE = 1;
    
    private static final int table_REQUEST_MOD = 354;
    private static final int table_REQUEST_NEW = 304;

	/**
	 * While false, every EditText carries mTouchListener2, so touches drag the box and open the
	 * text tools. Setting it true removes those listeners so the boxes take normal text input. The
	 * input switch button and the text tool's edit item toggle it.
	 */
	private boolean isEditing = false;
	/**
	 * 表示当前是否属于屏幕锁定状态
	 */
	private boolean isScreenLock = false;
	/**
	 * 打开文件选择界面的request code
	 */
	protected static final int OPENFILE_ACTIVITY_REQUEST_CODE = 401;
	/**
	 * 保存文件选择界面的request code
	 */
	protected static final int SAVEFILE_ACTIVITY_REQUEST_CODE = 400;
	/**
	 * 打印列表界面的request code
	 */
	protected static final int PRINTLIST_ACTIVITY_REQUEST_CODE = 600;
	
	/**
	 * 选择联系人界面的request code
	 */
	protected static final int CONTACT_ACTIVITY_REQUEST_CODE = 700;
	
	/**
	 * 选择短信界面的request code
	 */
	protected static final int SMS_ACTIVITY_REQUEST_CODE = 800;
	/**
	 * Returned by the scanner started with request code 200; onActivityResult checks both numbers
	 * as literals.
	 */
	protected static final int BARCODE_ACTIVITY_RESULT_OK = 500;
	protected static final int Back_ACTIVITY_REQUEST_CODE = 101;
	/**
	 * Camera request codes. CAPTURE adds the shot as a picture element and Back adds it as a
	 * background element (tagtype 7); both read the same temporary file.
	 */
	protected static final int CAPTURE_ACTIVITY_REQUEST_CODE = 100;
	protected static final int Back_IMAGE_ACTIVITY_REQUEST_CODE = 102;
	
	/**
	 * 选择图片库界面的request code
	 */
	protected static final int ALBUM_IMAGE_ACTIVITY_REQUEST_CODE = 300;
	/**
	 * 选择生成条形码request code
	 */
	protected static final int BARCODE_ACTIVITY_REQUEST_CODE = 200;

    /**
     * Path of the temporary camera file most recently read in onActivityResult.
     */
    private String imageFilePath;
	/**
	 * Starts printing for a device that BluetoothReceiver reports as bonded. msg.obj must be a
	 * Bundle with the address under "devicename", which becomes PrinterMAC before PrintStart runs.
	 * A missing Bundle, or any failure inside PrintStart, is only logged.
	 */
	class BluetoothHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			String devicename = "";
        	Bundle message = (Bundle) msg.obj;
        	try
        	{
				devicename = message.getString("devicename");
	        	
				PrinterMAC = devicename;
            	PrintStart();
        	}
        	catch(Exception e)
        	{
        		Log.e(TAG, classpublic.getExceptionMessage(e));
        	}
        	
        	devicename.equals("");
		}
	}
    
	/**
	 * One click listener for every toolbar button, dispatched on view id.
	 */
	private View.OnClickListener btcClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.btBack:
				BackCheckSave();
				break;
			case R.id.btSave:
				// A plain save clears any pending follow-up, so the SAVEFILE message only
				// refreshes state. With a known path the file is overwritten without asking;
				// otherwise the file browser picks a path and onActivityResult continues the save.
				savestatus = 0;
				if(!FileSavePath.equals(""))
					try {
						SaveFile(FileSavePath);
					} catch (Exception e) {
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
				else
					SaveDialog();
				
				break;
			case R.id.btNew:
				NewCheckSave();
				break;
			case R.id.btOpen:
				OpenCheckSave();
				break;
			case R.id.btSetting:
			{
				Intent mIntent = new Intent();
				mIntent.setClass(TemplateEmpty.this, settingActivity.class);
				
				startActivity(mIntent);
				break;
			}
			case R.id.btPreview:
				preview();
				break;
			case R.id.btPrint:
				Print();
				break;
			case R.id.btPageSet:
			{
				try
				{
					// The page settings dialog starts from the current values. Its result comes
					// back to dialog_handler as key 401, which applies the values and calls
					// ChangeHeight. dwidth is PAGEMAXWIDTH / 8, the reverse of the * 8 that key
					// 401 applies, so 464 is shown as 58 and comes back as 464.
					Dialog_tempempty_papersetting dgps = new Dialog_tempempty_papersetting(TemplateEmpty.this, R.style.MyDialog);
					dgps.dheight = myPaperSetHeight;
					dgps.orientation = myorientation;
					dgps.quality = myQualityLevel;
					dgps.dwidth = (classGlobal.PAGEMAXWIDTH)/8;
					
					dgps.setCanceledOnTouchOutside(false);
					// Touching outside does not dismiss the settings dialog, so it only ends
					// through its own buttons.
					dgps.show();
				}
				catch(Exception e)
				{
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
				
				break;
			}
			case R.id.bt_allmove_lock:
			{	//整体移动锁定开关
				if(allmove)
				{
					btallmovelock.setImageResource(R.drawable.moveclosed);
					allmove = false;
					Toast.makeText(TemplateEmpty.this, "关闭整体移动功能。", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Enabling whole-layout moves also unlocks the screen, because the move is
					// driven by laybackTouchListener and a locked screen has no listener on
					// lay_background.
					allmove = true;
					btallmovelock.setImageResource(R.drawable.move);
					if(isScreenLock)
					{
						btscreenlock.setImageResource(R.drawable.icon_unlock);
						isScreenLock = false;
						lay_background.setOnTouchListener(laybackTouchListener);
					}
	        		Toast.makeText(TemplateEmpty.this, "打开整体移动功能。", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case R.id.bt_ZoomIn:
			{
				Zoom(true);
				break;
			}
			case R.id.bt_ZoomOut:
			{
				Zoom(false);
				break;
			}
			case R.id.bt_input_screenlock:
			{
				try
				{
					// Locking detaches laybackTouchListener, so neither panning nor whole-layout
					// moves respond until the screen is unlocked.
					if(isScreenLock)
					{
						btscreenlock.setImageResource(R.drawable.icon_unlock);
						isScreenLock = false;
						lay_background.setOnTouchListener(laybackTouchListener);
						Toast.makeText(TemplateEmpty.this, "屏幕可以拖动。", Toast.LENGTH_SHORT).show();
					}
					else
					{
						btscreenlock.setImageResource(R.drawable.icon_lock);
						isScreenLock = true;
						lay_background.setOnTouchListener(null);
						Toast.makeText(TemplateEmpty.this, "屏幕被锁定。", Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e)
				{
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
				break;
			}
			case R.id.bt_input_switch:
			{	//文字编辑功能开关
				try
				{
					// Leaving edit mode. If the current box holds focus, the background is made
					// focusable and the box's focus is cleared; then lock() puts mTouchListener2
					// back on every box and the keyboard is hidden.
					if(isEditing)
					{
						btInputSwitch.setImageResource(R.drawable.icon_input_disable);
						isEditing = false;
						View inputviewView = getCurrentFocus();
						if(inputviewView != null && CurrentEditText != null && inputviewView.getId() == CurrentEditText.getId())
						{//如果正在输入文字，确认输入时，释放焦点和焦点清除
							lay_background.setFocusable(true);
							CurrentEditText.clearFocus();
						}
						lock();
						hideInputKeyBoard();
	            		Toast.makeText(TemplateEmpty.this, "关闭了文字编辑功能。\n打开了文字工具栏功能。", Toast.LENGTH_LONG).show();
					}
					else
					{
						// Entering edit mode. Unlock removes mTouchListener2 from every box, so
						// touches reach the EditText's own handling instead of dragging it.
						btInputSwitch.setImageResource(R.drawable.icon_input_allow);
						isEditing = true;
						Unlock();
	            		Toast.makeText(TemplateEmpty.this, "打开了文字编辑功能。\n关闭了文字工具栏功能。", Toast.LENGTH_LONG).show();
					}
				}
				catch(Exception e)
				{
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
				break;
			}
			}
		}
		
	};
	
    /**
     * Touch handling for picture elements. A single-finger touch selects the view, a drag moves it
     * inside the printable area and updates its model entry, and a tap without movement opens the
     * image tool popup. Panning of the background is suspended for the whole gesture.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {  
		
		public boolean onTouch(View v, MotionEvent event) {
	        
	        int pointerCount = event.getPointerCount();
	        try
	        {
	        	if(pointerCount == 1)
		        {
		            switch(event.getAction())
			        {
			        case MotionEvent.ACTION_DOWN:
			        {
			        	// Detached so the same gesture does not also pan the paper; ACTION_UP
			        	// reattaches it unless the screen is locked.
			        	lay_background.setOnTouchListener(null);
			        	lastX = event.getRawX();
			        	lastY = event.getRawY();
			        	if (CurrentImageView != null) {
			        		// The old selection loses its focus flag and the new one gains it;
			        		// each is redrawn on its own short thread.
			        		lastImageView = CurrentImageView;
			        		lastImageView.isFocus = false;
				            new Thread(new ImageViewThread2()).start();
			        	}
		            	CurrentImageView = (MyImageView) v;
		            	CurrentImageView.isFocus = true;
		            	CurrentImageView.isFock = CurrentImageView.isFock;
			            new Thread(new ImageViewThread()).start();
			        }
		        	break;
		        case MotionEvent.ACTION_UP:
		        	// No movement means a tap. The image tool popup opens under the header bar,
		        	// with a reminder when the element is locked, because most tools refuse locked
		        	// elements.
		        	if(!moved)
		        	{
	        			try
	        			{
	        				hideInputKeyBoard();
	        				// getPWindowImageTools either dismisses the existing popup or builds a
	        				// new one; showAsDropDown below then shows it.
	        				getPWindowImageTools();
	        				
	        				View layhead = findViewById(R.id.tempemptyhsView);

	        				pWindow_imagetool.showAsDropDown(layhead);
		        			if(CurrentImageView.isFock)
		        			{
		        				Toast.makeText(TemplateEmpty.this, "图片已锁定，请解锁!", Toast.LENGTH_LONG).show();
		        			}
	        			}
	        			catch(Exception e)
	        			{
	        				Log.e(TAG, classpublic.getExceptionMessage(e));
	        			}
		        	}
		        	else
			        	moved = false;
		        	
		        	if(!isScreenLock)
		        	{
		        		lay_background.setOnTouchListener(laybackTouchListener);
		        	}
		        	break;
		        case MotionEvent.ACTION_MOVE:
		        {
		        	// Locked elements (isFock) ignore drags, but they are still selected and can
		        	// still open the popup.
		        	if (!CurrentImageView.isFock)
		        	{//没有锁定才能移动
			        	float MoveX = event.getRawX() - lastX;
			        	float MoveY = event.getRawY() - lastY;
			        	// Both axes must have moved more than 1 px. Otherwise lastX/lastY are
			        	// kept, so a nearly straight drag accumulates until the other axis also
			        	// passes 1 px.
			        	if (Math.abs(MoveX) > 1 && Math.abs(MoveY) > 1)
			        	{
				        	left = (int) (v.getLeft() + MoveX);
				        	top = (int) (v.getTop() + MoveY);
				        	
				        	// Clamps to the printable area. With ValidWidth 384 and a view 100 px
				        	// wide, a left of 300 becomes 284 and a left of -7 becomes 0; top is
				        	// clamped the same way against ValidHeight.
				        	if(left<0){
				        		left = 0;
				        	}
				        	else if(left + CurrentImageView.getWidth() > ValidWidth)
				        	{
				        		left = ValidWidth - CurrentImageView.getWidth();
				        	}
				        	if(top<0){
				        		top = 0;
				        	}
				        	else if(top + CurrentImageView.getHeight() > ValidHeight)
				        	{
				        		top = ValidHeight - CurrentImageView.getHeight();
				        	}
				        	
				        	// The new LayoutParams keep the view's current size; only the margins
				        	// change.
				        	FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(v.getWidth(), v.getHeight());
				        	
			        		flp.leftMargin = left;
			        		flp.topMargin = top;
				        	lay_edit.updateViewLayout(v, flp);
				        	// The model stores positions at scale 1, so at PaperScale 2 a margin
				        	// of 200 is saved as 100.
				        	UpdateImageLeft(CurrentImageView.getId(), left/PaperScale);
				        	UpdateImageTop(CurrentImageView.getId(), top/PaperScale);
				        	lastX = event.getRawX();
				        	lastY = event.getRawY();
				        	moved = true;
			            	ChangeSaveStatus(true);
			        	}
		        	}
		        	break;
		        }
		        case MotionEvent.ACTION_POINTER_DOWN:
		        {	//多点放下
		        	dist = spacing(event)[2];
		            // 如果连续两点距离大于10，则判定为多点模式   
		            if (spacing(event)[2] > 10f) {   
		                mode = ZOOM;   
		            }
		            break;
		        }
		        case MotionEvent.ACTION_POINTER_UP:
		        	Log.i(TAG, "多点弹起");
		        	break;
		        }
	        }
	        }
	        	catch(Exception e){
	        		Log.e(TAG, classpublic.getExceptionMessage(e));
	        	}
			// Always consumes the event, so the view keeps receiving MOVE and UP for the rest of
			// the gesture.
			return true;
		}
	};
    
    /**
     * Touch handling for text boxes while editing is off. It mirrors mTouchListener: touch down
     * selects the box, a drag moves it and a tap opens the text tool popup. Unlike pictures, a box
     * is only kept from going negative; it is not limited at the right or bottom edge.
     */
    private View.OnTouchListener mTouchListener2 = new View.OnTouchListener() {  
		
		public boolean onTouch(View v, MotionEvent event) {
	        
	        int pointerCount = event.getPointerCount();
	        try{
	        	if(pointerCount == 1)
		        {
		            switch(event.getAction())
			        {
			        case MotionEvent.ACTION_DOWN:
			        	lay_background.setOnTouchListener(null);
			        	lastX = event.getRawX();
			        	lastY = event.getRawY();
			        	
			        	// Selection switches to this box, and any selected picture loses its focus
			        	// flag and is redrawn.
			        	CurrentEditText = (EditText) v;
			        	if (CurrentImageView != null) {
			        		CurrentImageView.isFocus = false;
				            new Thread(new ImageViewThread()).start();
			        	}
			        	break;
			        case MotionEvent.ACTION_UP:
			        	// The background listener is restored before the tap check, unless the
			        	// screen is locked.
			        	if(!isScreenLock)
			        	{
				        	lay_background.setOnTouchListener(laybackTouchListener);
			        	}
			        	if(!(moved))
		        		{
		        			try
		        			{
		        				// Set again on the tap, so the popup's tools target the tapped
		        				// box.
		        				CurrentEditText = (EditText) v;
		        				
		        				hideInputKeyBoard();
		        				getPWindowTextTools();
		        				
		        				View layhead = findViewById(R.id.tempemptyhsView);

		        				pWindow_Texttool.showAsDropDown(layhead);
		        			}
		        			catch(Exception e)
		        			{
		        				Log.e(TAG, classpublic.getExceptionMessage(e));
		        			}
		        		}
		        		else
		        		{
		        			moved = false;
		        		}
			        	break;
			        case MotionEvent.ACTION_MOVE:
			        {
			        	float MoveX = event.getRawX() - lastX;
			        	float MoveY = event.getRawY() - lastY;
			        	// Same 1 px rule on both axes as for pictures; below it the reference
			        	// point stays put.
			        	if (Math.abs(MoveX) > 1 && Math.abs(MoveY) > 1) {
				        	left = (int) (v.getLeft() + MoveX);
				        	top = (int) (v.getTop() + MoveY);
				        	if(left<0)left = 0;
				        	if(top<0)top = 0;
				        	// WRAP_CONTENT keeps the box sized to its text; only the margins
				        	// change.
				        	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				        	params.leftMargin = left;
				        	params.topMargin = top;
							v.setLayoutParams(params);
				        	lastX = event.getRawX();
				        	lastY = event.getRawY();
				        	// Stored at scale 1, as for pictures.
				        	UpdateTextLeft(CurrentEditText.getId(), left/PaperScale);
				        	UpdateTextTop(CurrentEditText.getId(), top/PaperScale);
				        	
				        	moved = true;
			            	ChangeSaveStatus(true);
			        	}
			        	break;
			        }
			        case MotionEvent.ACTION_POINTER_UP:
			        	Log.i(TAG, "多点弹起");
				        break;
			        }
		        }
	        }
	        catch(Exception e)
	        {
        		Log.e(TAG, classpublic.getExceptionMessage(e));
        	}
			return true;
		}
	};
	
    /**
     * Keeps TextList in step with typing. It is attached to every box but writes to
     * CurrentEditText's entry, so it relies on the box being typed in also being CurrentEditText.
     * A null CurrentEditText throws inside the try and is only logged. Text set before the watcher
     * is attached, as in both addNewEditText overloads, does not pass through here.
     */
    private TextWatcher textWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try
			{
				UpdateTexts(CurrentEditText.getId(), s.toString());
            	ChangeSaveStatus(true);
			}
			catch(Exception ex)
			{
				Log.e(TAG, classpublic.getExceptionMessage(ex));
			}
		}
    };

	/**
	 * Background touch handling. With allmove off, a drag pans lay_background inside the window;
	 * with allmove on, it shifts every element instead. Each applied pan also regenerates both
	 * ruler images with the new offset.
	 */
	private View.OnTouchListener laybackTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			
			int tempheight;
			if (event.getPointerCount() == 1) {

				try {
					int action = event.getAction();

					switch (action) {
					case MotionEvent.ACTION_DOWN:
						lastX = event.getRawX();
						lastY = event.getRawY();
						if (CurrentImageView != null) {
							CurrentImageView.isFocus = false;
							// A touch on the background deselects the current picture and redraws
							// it.
							new Thread(new ImageViewThread()).start();

						}
						break;
					case MotionEvent.ACTION_MOVE:
						float distanceX = event.getRawX() - lastX;
						float distanceY = event.getRawY() - lastY;
						if (allmove == true) {
							if (Math.abs(distanceX) > 1 && Math.abs(distanceY) > 1) {
								
								// Shifts all elements by the delta. lastX/lastY are updated only
								// when a shift is applied, so small moves add up.
								UpdateAll_position(distanceX, distanceY);
								lastX = event.getRawX();
								lastY = event.getRawY();
							}
						} else {
							if (Math.abs(distanceX) > 1 && Math.abs(distanceY) > 1) {
								// Horizontal pan rule: a sheet narrower than the screen stays
								// centred, and a wider one may not show a gap at either side. With
								// screen width 720 and sheet width 824, left is kept within -104
								// to 0, so a requested -150 becomes -104.
								left = (int) (lay_background.getLeft() + distanceX);
								top = (int) (lay_background.getTop() + distanceY);
								if (classGlobal.screen_Width >= lay_background.getWidth()) {
									// 图像宽小于屏幕宽，居中显示
									left = (classGlobal.screen_Width - lay_background.getWidth()) / 2;
									lastX = event.getRawX();
									lastY = event.getRawY();
								} else {
									if (left > 0)
										left = 0;
									else if (classGlobal.screen_Width >= lay_background.getWidth() + left)
										left = classGlobal.screen_Width - lay_background.getWidth();
								}

								// Same rule vertically, measured against the height of the
								// lay_Windows viewport instead of the screen.
								if (lay_Windows.getHeight() >= lay_background.getHeight()) {
									// 图像高小于屏幕高，上下居中显示
									top = (lay_Windows.getHeight() - lay_background.getHeight()) / 2;
								} else {
									if (top > 0)
										top = 0;
									else if (lay_Windows.getHeight() >= lay_background.getHeight() + top)
										top = lay_Windows.getHeight() - lay_background.getHeight();
								}
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										lay_background.getWidth(), lay_background.getHeight());
								params.leftMargin = left;
								params.topMargin = top;
								lay_background.setLayoutParams(params);

								// Remembered so Zoom can scale the offset and new elements can be
								// centred relative to it.
								BackgroundLeft = left;
								BackgroundTop = top;
								// 重新出现比例尺
								float mytemp = classGlobal.screen_Width / 4;
								// The top ruler is regenerated with the new left offset and a
								// quarter screen width as its height parameter.
								Bitmap sclaetopBitmap = ImageHelper.createscaleplate_top(PaperWidth, PaperHeight,
										(int) mytemp, left, PaperScale, myorientation);
								imgscaletop.setImageBitmap(sclaetopBitmap);

								// Height given to the left ruler: the screen height less 180 dp.
								tempheight = classGlobal.screen_Height - classpublic.dip2px(TemplateEmpty.this, 180);
								Bitmap sclaeleftBitmap = ImageHelper.createscaleplate_left(PaperWidth, PaperHeight,
										classGlobal.screen_Width / 4, tempheight, top, PaperScale, myorientation);
								imgscaleleft.setImageBitmap(sclaeleftBitmap);
							}
							// In this branch the reference point moves even when the pan was below
							// the threshold, so tiny movements are dropped rather than
							// accumulated.
							lastX = event.getRawX();
							lastY = event.getRawY();
						}
						break;
					case MotionEvent.ACTION_POINTER_UP:// 多点弹起
						Log.i("TemplateEmpty", "多点弹起");
						break;
					default:
						break;
					}

				} catch (Exception ex) {
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
				}
			}
			return true;
		}
	};
	
	/**
	 * Alternative picture handler for a GestureDetector. onDown selects slected_view. onScroll
	 * moves the element when the touch began inside an inner area or the element is under 40 by
	 * 40, and otherwise resizes it from the nearer half. onSingleTapUp treats the touch as a tap
	 * and opens the tool popup.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		float startx = 0, starty = 0;

		// Detaches the background listener for the gesture, moves the selection to slected_view
		// and records where the touch began; onScroll uses that start point to choose between
		// moving and resizing.
		public boolean onDown(MotionEvent e) {
			lay_background.setOnTouchListener(null);
			lastX = e.getRawX();
			lastY = e.getRawY();
			if (CurrentImageView != null) {
				lastImageView=CurrentImageView;
				lastImageView.isFocus = false;
				new Thread(new ImageViewThread2()).start();
			}
			
			CurrentImageView = (MyImageView) slected_view;
			CurrentImageView.isFocus = true;
			new Thread(new ImageViewThread()).start();
			startx = e.getX();
			starty = e.getY();

			return true;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			// 点击一下触摸屏，手指立刻抬起，会触发这个事件
			if (moved == false) {
				try {
					hideInputKeyBoard();
					getPWindowImageTools();
					View layhead = findViewById(R.id.tempemptyhsView);
					pWindow_imagetool.showAsDropDown(layhead);
				} catch (Exception ex) {
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
				}
			} else {
				moved = false;
			}
			if (isScreenLock == false)
				lay_background.setOnTouchListener(laybackTouchListener);
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// 在触摸屏上迅速移动，并放开的动作，会触发这个事件
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// 在触摸屏上拖动，会触发这个事件

			int width = 0, height = 0;
			// The inner area is the view's bounds inset by 20 px on every side: a view at left 100
			// that is 200 wide has an inner x range of 120 to 280.
			int max_x = CurrentImageView.getWidth() + CurrentImageView.getLeft();
			int max_y = CurrentImageView.getHeight() + CurrentImageView.getTop();
			int leftoffset = CurrentImageView.getLeft() + 20;
			int rightoffset = max_x - 20;
			int topoffset = CurrentImageView.getTop() + 20;
			int bottomoffset = max_y - 20;
			// 划内部移动，划边缘或角落拉伸，如果图标小于一定值，作为一整体移动
			if ((startx > leftoffset && startx < rightoffset && starty > topoffset && starty < bottomoffset)
					|| (CurrentImageView.getWidth() < 40 && CurrentImageView.getHeight() < 40)) {
				// 移动
				if (Math.abs(distanceX) > 1 && Math.abs(distanceY) > 1) {
					// GestureDetector reports distanceX as the previous position minus the current
					// one, so subtracting it moves the element with the finger.
					left = (int) (CurrentImageView.getLeft() - distanceX);
					top = (int) (CurrentImageView.getTop() - distanceY);
					// Same clamping to the printable area as in mTouchListener.
					if (left < 0) {
						left = 0;
					} else
					if (left + CurrentImageView.getWidth() > ValidWidth) {
						left = ValidWidth - CurrentImageView.getWidth();
					}
					if (top < 0) {
						top = 0;
					} else
					if (top + CurrentImageView.getHeight() > ValidHeight) {
						top = ValidHeight - CurrentImageView.getHeight();
					}
					FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(CurrentImageView.getWidth(),
							CurrentImageView.getHeight());
					flp.leftMargin = left;
					flp.topMargin = top;
					lay_edit.updateViewLayout(CurrentImageView, flp);
					// 更新X，Y，
					UpdateImageLeft(CurrentImageView.getId(), (int) (left / PaperScale));
					UpdateImageTop(CurrentImageView.getId(), (int) (top / PaperScale));
					moved = true;
					ChangeSaveStatus(true);
				}
			}
			// 拉伸
			else {
				// Resizing. When the touch started in the left half, the width changes by
				// -distanceX and the left edge by +distanceX; in the right half the width changes
				// by +distanceX and the left edge stays. Height follows the same rule using the
				// top half and distanceY.
				if (distanceX < 0 && startx < (CurrentImageView.getWidth() / 2 + CurrentImageView.getLeft())) {

					width = CurrentImageView.getWidth() - (int) distanceX;
					left = CurrentImageView.getLeft() + (int) distanceX;
				}
				if (distanceX > 0 && startx < (CurrentImageView.getWidth() / 2 + CurrentImageView.getLeft())) {

					width = CurrentImageView.getWidth() - (int) distanceX;
					left = CurrentImageView.getLeft() + (int) distanceX;
				}
				if (distanceX < 0 && startx > (CurrentImageView.getWidth() / 2 + CurrentImageView.getLeft())) {

					width = CurrentImageView.getWidth() + (int) distanceX;
					left = CurrentImageView.getLeft();
				}
				if (distanceX > 0 && startx > (CurrentImageView.getWidth() / 2 + CurrentImageView.getLeft())) {

					width = CurrentImageView.getWidth() + (int) distanceX;
					left = CurrentImageView.getLeft();
				}

				if (distanceY > 0 && starty < (CurrentImageView.getHeight() / 2 + CurrentImageView.getTop())) {

					height = CurrentImageView.getHeight() - (int) distanceY;
					top = CurrentImageView.getTop() + (int) distanceY;

				}
				if (distanceY < 0 && starty < (CurrentImageView.getHeight() / 2 + CurrentImageView.getTop())) {

					height = CurrentImageView.getHeight() - (int) distanceY;
					top = CurrentImageView.getTop() + (int) distanceY;

				}

				if (distanceY < 0 && starty > (CurrentImageView.getHeight() / 2 + CurrentImageView.getTop())) {

					height = CurrentImageView.getHeight() + (int) distanceY;
					top = CurrentImageView.getTop();

				}
				if (distanceY > 0 && starty > (CurrentImageView.getHeight() / 2 + CurrentImageView.getTop())) {

					height = CurrentImageView.getHeight() + (int) distanceY;
					top = CurrentImageView.getTop();

				}

			}
			// 重新设定图标
			int ImageViewSelectId = CurrentImageView.getId();
			classViewImage imageViewSelect = getImageList(ImageViewSelectId);
			try {
				Bitmap myBitmap = ImageHelper.zoomBitmap(imageViewSelect.srcBitmap, width, height);

				UpdateImage(ImageViewSelectId, myBitmap);

				// 更新X，Y，
				UpdateImageLeft(CurrentImageView.getId(), (int) (left / PaperScale));
				UpdateImageTop(CurrentImageView.getId(), (int) (top / PaperScale));
				ChangeSaveStatus(true);
				moved = true;

			} catch (Exception ex) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
			}

			return true;
		}

		public void onLongPress(MotionEvent e) {
			// 长按触摸屏，超过一定时长，就会触发这个事件

		}
	};
	/**
	 * 不保存实例状态
	 **/
	@Override 
	protected void onSaveInstanceState(Bundle outState){  
	}
	/**
	 * Undoes the registration made in initBlueTooth and stops any printer connection before the
	 * activity is torn down.
	 */
	@Override
	protected void onDestroy(){
		unregisterReceiver(bluetoothReceiver);
		if(mypHelper != null){mypHelper.stop();}	
		super.onDestroy();	
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is dropped before setContentView, which is when window features have to be
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.templateempty);
		try{		
			myPaperSetHeight = classGlobal.pageHeigth;
			myorientation = 0;
			lay_tempempty_main=(MyRelativeLayout)findViewById(R.id.lay_tempempty_main);
			lay_Windows=(FrameLayout)findViewById(R.id.lay_windows);
			lay_background=(FrameLayout)findViewById(R.id.lay_background);
			lay_edit=(FrameLayout)findViewById(R.id.lay_edit);			
			lay_background.setOnTouchListener(laybackTouchListener);//设置触屏监听
			// Default layout: paper 464 px wide, height from the global page height times 8, and
			// half a screen width of margin split around the paper. With page height 40 and a 720
			// px screen this gives PaperHeight 320, BackgroundWidth 824, ValidWidth 384 and
			// BackgroundLeft (720 - 824) / 2 = -52.
			PaperScale=1;
			PaperWidth=464;//小票模版整宽度
			PaperHeight=myPaperSetHeight*8*PaperScale;
			BackgroundWidth=PaperWidth+classGlobal.screen_Width/2;//设置边距
			BackgroundHeight=PaperHeight+classGlobal.screen_Width/2;//设置边距
			ValidWidth=PaperWidth*48/58;//纸的有效宽度
			ValidHeight=PaperHeight;//纸的有效高度
			BackgroundLeft=(classGlobal.screen_Width-BackgroundWidth)/2;
			BackgroundTop=0;
			// UpdatePage reads every size set above, so it must run after them.
			UpdatePage();//更新排版背景
			
			this.btBack = (Button) findViewById(R.id.btBack);
			this.btNew = (Button) findViewById(R.id.btNew);
			this.btOpen = (Button) findViewById(R.id.btOpen);
			this.btSave = (Button) findViewById(R.id.btSave);
			this.btPreview = (ImageButton) findViewById(R.id.btPreview);
			this.btPrint = (ImageButton) findViewById(R.id.btPrint);
			this.btSetting = (Button) findViewById(R.id.btSetting);
			this.btPageSet = (Button) findViewById(R.id.btPageSet);
			this.btInputSwitch = (ImageButton) findViewById(R.id.bt_input_switch);
			this.btZoomIn = (ImageButton) findViewById(R.id.bt_ZoomIn);
			this.btZoomOut = (ImageButton) findViewById(R.id.bt_ZoomOut);
			this.btscreenlock = (ImageButton) findViewById(R.id.bt_input_screenlock);
			this.btallmovelock = (ImageButton) findViewById(R.id.bt_allmove_lock);
			this.tvTitle=(TextView) findViewById(R.id.tvTitle);
			
			this.btBack.setOnClickListener(btcClickListener);
	        this.btNew.setOnClickListener(btcClickListener);
	        this.btOpen.setOnClickListener(btcClickListener);
	        this.btSave.setOnClickListener(btcClickListener);
	        this.btPreview.setOnClickListener(btcClickListener);	
	        this.btPrint.setOnClickListener(btcClickListener);	
	        this.btPageSet.setOnClickListener(btcClickListener);
	        this.btSetting.setOnClickListener(btcClickListener);
	        this.btInputSwitch.setOnClickListener(btcClickListener);
	        this.btZoomIn.setOnClickListener(btcClickListener);
	        this.btZoomOut.setOnClickListener(btcClickListener);
	        this.btscreenlock.setOnClickListener(btcClickListener);
	        this.btallmovelock.setOnClickListener(btcClickListener);
	        
	        this.gvInsertTools=(GridView)findViewById(R.id.gvInsertTools);
	        initInsertGridViewIcon();
	        this.imgRedPoint=(ImageView)findViewById(R.id.img_redpoint);
	        // The unsaved marker starts hidden; ChangeSaveStatus shows it from the first edit on.
	        imgRedPoint.setVisibility(View.GONE);
	        // These must run during onCreate: later dialogs post to the handler that dialog_handle
	        // installs, and onDestroy unregisters the receiver that initBlueTooth registers.
	        initKeyBoardListener();
	        initBlueTooth();
	        dialog_handle();
	        
			tvScaleRate=(TextView)findViewById(R.id.tv_scaleRate);//比例尺倍率显示
			tvScaleRate.setVisibility(View.GONE);
	        imgscaletop=(ImageView)findViewById(R.id.img_scaleplate_top);
	        imgscaleleft=(ImageView)findViewById(R.id.img_scaleplate_left);	        
	        // Initial rulers: the top one is offset by BackgroundLeft, and the left one has no
	        // vertical offset because BackgroundTop starts at 0.
	        Bitmap sclaetopBitmap = ImageHelper.createscaleplate_top(PaperWidth, PaperHeight, classGlobal.screen_Width/4,BackgroundLeft, PaperScale,myorientation);
	        imgscaletop.setImageBitmap(sclaetopBitmap);
	        int tempheight=classGlobal.screen_Height-classpublic.dip2px(this, 180.0F);
	        Bitmap sclaeleftBitmap= ImageHelper.createscaleplate_left(PaperWidth, PaperHeight,classGlobal.screen_Width/4,tempheight,0,PaperScale,myorientation);
	        imgscaleleft.setImageBitmap(sclaeleftBitmap);
	        
	        //传入参数文件处理
	        Intent intent = getIntent();
	        // A "filepath" extra opens a layout at start-up. Only names ending in bpl or BPL are
	        // decoded; names ending in txt or TXT get a refusal dialog; other existing files are
	        // ignored without a message.
	        if(intent!=null){
	        	try{
		    		String result=intent.getStringExtra("filepath");
		    		if(result!=null){
		    			File myFile;
		    			myFile=new File(result);
		    			if(myFile.exists()){
		    				if(result.endsWith("bpl")||result.endsWith("BPL")){
		    					if (!decodeFile(myFile)){
		    						Toast.makeText(this, "文件打开失败！\n"+result, Toast.LENGTH_LONG).show();
		    					}
		    					else
		    					{
		    						// Loading calls the addNew methods and ChangeHeight, all of
		    						// which mark the layout dirty, so the status is reset to clean
		    						// after a successful load.
		    						ChangeSaveStatus(false);
		    						FileSavePath=result;
		    						tvTitle.setText(result);
		    					}
		    				}
		    				else if((result.endsWith("TXT")||result.endsWith("txt"))){
		    					AlertDialog.Builder diagbuilder = new AlertDialog.Builder(this);
			    				diagbuilder.setMessage("对不起，txt文件请使用小票模板加载。");
		     		        	diagbuilder.setTitle("无法加载");
		     		        	diagbuilder.setNegativeButton("取消",	      		        			
		     		        			new DialogInterface.OnClickListener() 
		     		        			{@Override public void onClick(DialogInterface dialog, int which)
			      		        		{dialog.dismiss();}
			     		        		});		     		        	
			     		        	diagbuilder.create().show();
		    				}
		    			}
		    			else{
		    				Log.i("TemplateEmpty", "文件不存在"+result);
		    				Toast.makeText(this, "文件不存在！\n"+result, Toast.LENGTH_LONG).show();
		    			}
		    		}
		    	}catch(Exception e){
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				}
	        }	    
		}catch(Exception e){
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		
		try{
			//初始化手势监听
			mGestureDetector = new GestureDetector(this, gestureListener);
			mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
		}catch(Exception e){
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
	     
	}

	/****** 手势缩放功能实现类 *******/
	private class MyScaleGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		private float oldDist;

		private float newDist;

		// 缩放完成即松开触摸屏时
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}

		// 缩放开始时即开始触摸屏时
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Both spans start at the current span, so the first delta in onScale measures only
			// movement since the scale began.
			oldDist = detector.getCurrentSpan();
			newDist = detector.getCurrentSpan();
			return true;
		}

		// 缩放进行时，手指在屏幕上滑动的时
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			try {
				newDist = detector.getCurrentSpan();
				float delta = newDist - oldDist;
				oldDist = newDist;
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}

			return false;
		}

	}
	
	
	private void initKeyBoardListener() {
		try{
			// post runs after the first layout pass, when getHeight returns the measured height;
			// that height becomes the reference that later size changes are compared against.
			lay_tempempty_main.post(new Runnable() {
				@Override
				public void run() {
					contactHeight=lay_tempempty_main.getHeight();
					}
				});
			lay_tempempty_main.setOnSizeChangedListener(new MyRelativeLayout.OnSizeChangedListener() {  
				@Override  
				public void onSizeChanged(int w, int newh, int oldw, int oldh) {  
					try{
					// Size changes that arrive before the reference height exists are ignored.
					if(contactHeight>0){							
						Message msg=new Message();
						msg.what=MSG_RESIZE;
						// arg1 is SMALLER when the layout is shorter than its first measured height, and
						// BIGGER otherwise. Both cases send MSG_RESIZE.
						if(newh<contactHeight){
							msg.arg1=SMALLER;
						}						
						else{
							msg.arg1=BIGGER;
						}
						mHandler.sendMessage(msg);	        	
					}
					}
					catch(Exception e){
						Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					}
				}});  
		}
		catch(Exception e){
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}	
	
	/**
	 * 初始化插入工具图标
	 */
	private void initInsertGridViewIcon() {
		try{
		//数据源  
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();  
		// The icon and label arrays are parallel, and their order is the position
		// ItemClickListenerInsertTools switches on, from 0 picture to 8 background. Both arrays
		// must keep nine entries in the same order.
		int tempicons[]={R.drawable.icon_tempempty_tools_image,R.drawable.icon_tempempty_tools_text,
				R.drawable.icon_tempempty_tools_barcode,R.drawable.icon_tempempty_tools_qrcode,
				R.drawable.icon_tempempty_tools_sharp,R.drawable.icon_tempempty_tools_sharp_line,R.drawable.icon_tempempty_tools_sharp_cirle,
				R.drawable.icon_tempempty_tools_sharp_rectangle,R.drawable.file};
		String tempintsertTool[]={"图片","文字","条形码","二维码","方框","直线","椭圆","表格","背景"};

		for (int i = 0; i < tempicons.length; i++) {                  
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("imageItem", tempicons[i]);  
			map.put("textItem", tempintsertTool[i]);
			dataList.add(map);
		}  
		  
		//适配器  
		SimpleAdapter adapterTools = new SimpleAdapter(this,  
				dataList,//数据源   
				R.layout.activity_tempempty_gridstyle,//display布局  
		        //动态数组与display对应的元素  
		        new String[] {"imageItem","textItem"},   
		        //display布局的id  
		        new int[] {R.id.tempempty_itemImage,R.id.tempempty_itemText}	       
			    );
		
		//设置适配器
		gvInsertTools.setAdapter(adapterTools);
		gvInsertTools.setOnItemClickListener(new ItemClickListenerInsertTools());
		
		}
		catch(Exception e){
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}
	
	private void initBlueTooth() {
		try{
			// getDefaultAdapter returns null on hardware without Bluetooth. The field is kept
			// either way, and openBluetooth checks it.
			adapter = BluetoothAdapter.getDefaultAdapter();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
			intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			// Of the registered actions, BluetoothReceiver acts only on ACL disconnection and bond
			// state changes; the others are received and ignored.
			bluetoothReceiver = new BluetoothReceiver();
			registerReceiver(bluetoothReceiver, intentFilter);
		}
		catch(Exception e){
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
		}
	
	private void BackCheckSave()
	{
		// With nothing unsaved the screen closes at once. Otherwise the prompt offers
		// save-then-close, close without saving, or stay. If building the prompt throws, the
		// screen closes anyway.
		if(needsaveing)
		{
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
				builder.setTitle("保存提示");
		        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            	// An empty path means the layout has never been saved, so the save dialog
		            	// has to pick a file name first. The screen closes once the save is done.
		            	savestatus = 3;
		            	if(!FileSavePath.equals(""))
		        		{
		        			SaveFile(FileSavePath);
		        		}else{SaveDialog();}
		            }
		        });
		        builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            	finish();
		            }
		        });
		        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            }
		        });
		        builder.create();
				builder.show();
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				finish();
			}
		}else {finish();}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Camera shot for a picture element. The fixed temporary file is decoded and, when it is
		// wider than classGlobal.ValidWidth, scaled to that width with the aspect ratio kept.
		if (requestCode == CAPTURE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK)  
        { 
        	 try {
        		 imageFilePath = classpublic.getSD_APPROOT_Path()+"/capturetemp.jpg" ;  
	    	     
        		 Bitmap bmp = BitmapFactory.decodeFile(imageFilePath);   
	    		 if(bmp.getWidth()>classGlobal.ValidWidth)
	        	 { 
	    			int newWidth = classGlobal.ValidWidth;   
				    // Height follows the width ratio: 1200 by 900 with width 384 gives 900 * 384 /
				    // 1200 = 288.
				    int newHeight = bmp.getHeight()*newWidth/bmp.getWidth();   
				    Bitmap myBitmap = ImageHelper.zoomBitmap(bmp,newWidth, newHeight); //缩放bitmap
				    bmp = myBitmap;
	        	 }  
	    		 addNewImageView(bmp,"pointpic");    
	    		 ChangeSaveStatus(true); 
			    					
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
        }
		// Same as above, but the shot becomes a background element (tagtype 7), which is shown on
		// screen and left out of the print bitmap.
		if (requestCode == Back_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK)  
        { 
        	 try {
        		    imageFilePath =  classpublic.getSD_APPROOT_Path()+"/capturetemp.jpg" ;  
        		    Bitmap bmp = BitmapFactory.decodeFile(imageFilePath);  
	        	  	if(bmp.getWidth()>classGlobal.ValidWidth)
	        	  	{ 
	        	  		int newWidth = classGlobal.ValidWidth;   
	        	  		int newHeight = bmp.getHeight()*newWidth/bmp.getWidth();   
	        	  		Bitmap myBitmap = ImageHelper.zoomBitmap(bmp,newWidth, newHeight); 
	        	  		bmp = myBitmap;
	        	  	}  
	        	  	
	        	  	addNewImageView(7,bmp,"pointpic");	
	    			ChangeSaveStatus(true); 	
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
        }
		// Scanner result. QR codes become a 2D element (tagtype 5, bartype 4); EAN_13, EAN_8,
		// CODE_128 and CODE_39 become a 1D element with bartype 0; any other format is also made a
		// 2D element. Each one is requested as a square of classGlobal.ValidWidth.
		if (requestCode == 200) 
	    {  
    		
           if(resultCode == 500) 
           {  
              Bundle bundle = data.getExtras(); 
              String strformat = bundle.getString("str_format");
              String strvalue = bundle.getString("str_value");
              Toast.makeText(TemplateEmpty.this, strformat + ": " + strvalue, Toast.LENGTH_SHORT).show();	
              
              BarcodeFormat format = BarcodeFormat.CODE_39;
              
              if(strformat.equalsIgnoreCase("QR_CODE"))
              {
            	  try {
            		    addNewImageViewBarcode(5, 4, strvalue, classGlobal.ValidWidth, classGlobal.ValidWidth,00);
				  } catch (Exception e) {
					  Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				  }
              }
              else if(strformat.equalsIgnoreCase("EAN_13") || strformat.equalsIgnoreCase("EAN_8")
            		  || strformat.equalsIgnoreCase("CODE_128") || strformat.equalsIgnoreCase("CODE_39")
            		  )
              {
            	  try {
            		  addNewImageViewBarcode(4, 0, strvalue, classGlobal.ValidWidth, classGlobal.ValidWidth,00);
				  } catch (Exception e) {
					  Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				  }
            	  
              }else{
            	  try {
  				    addNewImageViewBarcode(5, 4, strvalue, classGlobal.ValidWidth, classGlobal.ValidWidth,00);
  			  	  } catch (Exception e) {
  			  		Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
  			  	  }
              }
              ChangeSaveStatus(true); 
           }
	    }else if (requestCode == SAVEFILE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) { 
                final String filepath = data.getStringExtra("filepath");// 路径  
                //判断文件是否存在
                File myFile = new File(filepath);
                
                if(myFile.exists())
                {
                	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            builder.setMessage("文件已经存在，是否覆盖？");
                    builder.setTitle("保存");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                        	
                        	//保存文件
                        	SaveFile(filepath);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                        	
                        }
                    });
                    builder.create().show();
                }else{
                	//保存文件
                	SaveFile(filepath);
                }
 
           }  
		}else if (requestCode == OPENFILE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                //打开附件的路径
                final String filepath = data.getStringExtra("filepath");
                //打开前文件类型检查
                final String filetype = data.getStringExtra("filetype");
                File myFile = new File(filepath);
                if (myFile.exists()) {
                	//选择文件为bpl
                	if(filetype.equals("bpl"))
                	{
                		//分析并打开文件
                		if (!decodeFile(myFile)) {
            				Toast.makeText(
            						this,"文件打开失败！\n"+filepath,
            						Toast.LENGTH_LONG).show();
            			} else {
            				ChangeSaveStatus(false);
            				FileSavePath = filepath;
            				tvTitle.setText(filepath);
            			}
                	}else if(filetype.equals("txt"))
                	{
                		AlertDialog.Builder diagbuilder = new AlertDialog.Builder(this);
                		diagbuilder.setMessage("对不起，txt文件请使用小票模板加载。");
                		diagbuilder.setTitle("无法加载");
                		diagbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	dialog.dismiss();
	                        	
	                        }
	                    });
                		diagbuilder.create().show();
                	}
                }else{
                	Log.i("TemplateEmpty", "文件不存在"+filepath);
    				Toast.makeText(this, "文件不存在！\n"
    						+ filepath, Toast.LENGTH_LONG).show();
                }
            }
        }else if (requestCode == PRINTLIST_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				try {
					Bundle bunde = data.getExtras();
					PrinterMAC = bunde.getString("macaddress");
					if (openBluetooth()) PrintStart();		
				} catch (Exception e) {
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				}				
			}
		}else if (requestCode == CONTACT_ACTIVITY_REQUEST_CODE) {//Electronic namecard
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				try {
					String vcard = "BEGIN:VCARD";
					
					Uri result = data.getData();
					// A result without a data URI ends handling here, and no element is added.
					if (result == null) {
						return;
					}

					// Get the ContactResolver to perform the query.
					Cursor cursor = getContentResolver().query(result,
							null, null, null, null);
					if (cursor.moveToFirst()) {
						String contactName = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

						String hasPhone = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						// Phone._ID and Contacts._ID both name the _id column, so this reads the
						// contact's own id, which the later queries match against CONTACT_ID.
						String id = cursor.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

						// Turned into "true" or "false", so each later section can test it with
						// Boolean.parseBoolean.
						if (hasPhone.equalsIgnoreCase("1")) {
							hasPhone = "true";
						} else {
							hasPhone = "false";
						}
						//取联系人的名字
						vcard+="\nFN:"+contactName;
						
						//组织信息
						if (Boolean.parseBoolean(hasPhone)) {
						    // The CONTACT_ID and MIMETYPE pair selects this contact's organisation
						    // rows from the shared Data table.
						    String organizationWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
						    String[] organizationWhereParams = new String[]{id, 
								    		ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
						    Cursor organizationCur =  getContentResolver().query(
								    			ContactsContract.Data.CONTENT_URI, 
								    			null, 
								    			organizationWhere, 
								    			organizationWhereParams, 
								    			null);
						    // Each organisation row adds a TITLE line and then an ORG line.
						    while (organizationCur.moveToNext()) {
								  String organizations_name = organizationCur.getString(organizationCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
								  String organizations_title = organizationCur.getString(organizationCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
								  
								  vcard+="\nTITLE:"+organizations_title;
								  vcard+="\nORG:"+organizations_name;
						    }
						    organizationCur.close();
						}
						
						//取电话信息
						//Query and loop for every phone number of the contact
						if (Boolean.parseBoolean(hasPhone)) {
							Cursor phoneCursor = getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, 
									null, 
									null);

							// One line per phone number, in cursor order.
							while (phoneCursor.moveToNext()) {
								String phoneNumber = phoneCursor
										.getString(phoneCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								
								String phoneType = phoneCursor
										.getString(phoneCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
								
								//0-特定标签
			            		//1-住宅
			            		//2-手机
			            		//3-单位
			            		//4-单位传真
			            		//5-住宅传真
								if(phoneType.equals("1"))
								{ 
									vcard+="\nTEL;HOME:"+phoneNumber;
								}else if(phoneType.equals("2"))
								{
									vcard+="\nTEL;CELL:"+phoneNumber;
								}else if(phoneType.equals("3"))
								{
									vcard+="\nTEL;WORK:"+phoneNumber;
								}else if(phoneType.equals("4"))
								{
									vcard+="\nTEL;WORK;FAX:"+phoneNumber;
								}else if(phoneType.equals("5"))
								{
									vcard+="\nTEL;HOME;FAX:"+phoneNumber;
								}else vcard+="\nTEL:"+phoneNumber;
							}
							
							phoneCursor.close();
						}
						
						//取地址信息
						if (Boolean.parseBoolean(hasPhone)) { 
							//address 
							String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
							String[] addrWhereParams = new String[]{id, 
						    						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}; 
							Cursor addrCursor = getContentResolver().query(
								      ContactsContract.Data.CONTENT_URI, 
								      null, 
								      addrWhere, 
								      addrWhereParams, 
								      null); 
							
							while (addrCursor.moveToNext()) { 
								String pobox=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
								String street=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
								String city=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
								String region=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
								String postcode=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
								String currentCountry=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
								
								String addrType =  addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)); 

								//0-特定标签
			            		//1-住宅
			            		//2-单位
			            		//3-其他
								if(addrType.equals("1")) //Home
								{
									//ADR:;;street;city;state;postalCode;country
									vcard+="\nADR;HOME:;;"+(street==null?"":street)+";"+(city==null?"":city)+";"+(region==null?"":region)+";"+(postcode==null?"":postcode)+";"+(currentCountry==null?"":currentCountry);
								}else if(addrType.equals("2")) //Work
								{
									//ADR:;;street;city;state;postalCode;country
									vcard+="\nADR;WORK:;;"+(street==null?"":street)+";"+(city==null?"":city)+";"+(region==null?"":region)+";"+(postcode==null?"":postcode)+";"+(currentCountry==null?"":currentCountry);
								}
						  } 
						  
						  addrCursor.close();
						}
						
						//取网站信息
						//website 
						if (Boolean.parseBoolean(hasPhone)) { 
							String imWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
							String[] imWhereParams = new String[]{id, 
								      ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE}; 
							Cursor imCursor = getContentResolver().query(
								      ContactsContract.Data.CONTENT_URI, 
								      null, 
								      imWhere, 
								      imWhereParams, 
								      null); 
							
							// Each website row adds a URL line.
							while (imCursor.moveToNext()) { 
								String website_url=imCursor.getString(imCursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
								imCursor.getString(imCursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
								vcard+="\nURL:"+website_url;
						  } 
						  
						  imCursor.close();
						}
						
						//取email信息
						if (Boolean.parseBoolean(hasPhone)) {
							Cursor emailCursor = getContentResolver().query(
									ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									null, 
									ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
									new String[] { id },
									null);
							while (emailCursor.moveToNext()) {
								String emailAddress = emailCursor
										.getString(emailCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
								
								String emailType = emailCursor
										.getString(emailCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
								
								//0-特定标签
			            		//1-住宅
			            		//2-单位
								if(emailType.equals("1"))
								{ 
									vcard+="\nEMAIL;HOME:"+emailAddress;
								}else if(emailType.equals("2"))
								{
									vcard+="\nEMAIL;WORK:"+emailAddress;
								}else vcard+="\nEMAIL:"+emailAddress;
							}
							
							emailCursor.close();
						}
						
						//取备注信息
						// Note
						if (Boolean.parseBoolean(hasPhone)) { 
							String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
							String[] noteWhereParams = new String[]{id, 
							                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE}; 
							Cursor noteCur =  getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
							                                                                            null, 
							                                                                            noteWhere, 
							                                                                            noteWhereParams, 
							                                                                            null); 
							// Only the first note row is used.
							if (noteCur.moveToFirst()) { 
							    String note = noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)); 
							    vcard+="\nNOTE:"+note;
							}
							noteCur.close();
						}	
						
						//取即时通讯信息
						//IM Details
						if (Boolean.parseBoolean(hasPhone)) { 
							String imWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
							String[] imWhereParams = new String[]{id, 
								      ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE}; 
							Cursor imCursor = getContentResolver().query(
								      ContactsContract.Data.CONTENT_URI, 
								      null, 
								      imWhere, 
								      imWhereParams, 
								      null); 
							
							while (imCursor.moveToNext()) { 
								// Each IM row has its own try, so one bad row is logged and the
								// remaining rows are still read.
								try {
									String imName = imCursor.getString(imCursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA)); 
									String imType = imCursor.getString(imCursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL)); 
									
									//0-Aim
									//1-Windows Live
									//2-Yahoo
									//3-Skype
									//4-QQ
									//5-Google Talk
									//6-Icq
									//7-Jabber
									//8-Netmeeting
									if(imType.equals("0"))
									{
										vcard+="\nX-AIM:"+imName;
									}else if(imType.equals("1")) 
									{
										vcard+="\nX-WINDOWSLIVES:"+imName;
									}else if(imType.equals("2")) 
									{
										vcard+="\nX-YAHOO:"+imName;
									}else if(imType.equals("3")) 
									{
										vcard+="\nX-SKYPE:"+imName;
									}else if(imType.equals("4")) 
									{
										vcard+="\nX-QQ:"+imName;
									}else if(imType.equals("5")) 
									{
										vcard+="\nX-GOOGLETALK:"+imName;
									}else if(imType.equals("6")) 
									{
										vcard+="\nX-ICQ:"+imName;
									}else if(imType.equals("7")) 
									{
										vcard+="\nX-JABBER:"+imName;
									}else vcard+="\nX-IM:"+imName;
								} catch (Exception e) {
									Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
								}
						  } 
						  
						  imCursor.close();
						}
						
						
					}
					cursor.close();
					
					// The card is closed even when the contact cursor was empty, which leaves a
					// card with only BEGIN and END.
					vcard+="\nEND:VCARD";
					
            		addNewImageViewBarcode(5,4, vcard, 384, 384,00);

					ChangeSaveStatus(true);
					
					} catch (Exception e) 
					{
						Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					}				
			}
		}else if (requestCode == SMS_ACTIVITY_REQUEST_CODE) {//Smg contact
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				try {
					Bundle bunde = data.getExtras();
	       		 
					String number = bunde.getString("sms_name");
					bunde.getString("sms_lasttime");
					String Contact = bunde.getString("sms_lastcontact");
					
					if(CurrentEditText!=null)
					{
						CurrentEditText.append(number+":\n"+Contact);
					}
					
				} catch (Exception e) {
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				}				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);  
	}
	/**
	 * New layout. With unsaved work the prompt can save first, setting savestatus 1 so the
	 * SAVEFILE handler clears after a successful save, or discard at once. Clear resets
	 * needsaveing but not the unsaved marker image, hence the ChangeSaveStatus(false) after it.
	 */
	private void NewCheckSave() {
		if (needsaveing) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
				builder.setTitle("保存提示");
				builder.setPositiveButton("保存",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								dialog.dismiss();
								savestatus = 1;
								if (FileSavePath.equals("")) {
									SaveDialog();
								} else {
									SaveFile(FileSavePath);
								}
							}
						});
				builder.setNegativeButton("不保存",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Clear();
								ChangeSaveStatus(false);
							}
						});
				builder.setNeutralButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.create().show();
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
		} else {
			Clear();
			ChangeSaveStatus(false);
		}
	}

	/**
	 * Open another layout. Saving first sets savestatus 2, so after a successful save the SAVEFILE
	 * handler clears and then shows the file browser; discarding opens the browser straight away.
	 * The current layout stays until decodeFile passes the template check and calls Clear.
	 */
	private void OpenCheckSave() {
		if (needsaveing) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
				builder.setTitle("保存提示");
				builder.setPositiveButton("保存",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								dialog.dismiss();
								savestatus = 2;
								if (FileSavePath.equals("")) {
									SaveDialog();
								} else {
									SaveFile(FileSavePath);
								}
							}
						});
				builder.setNegativeButton("不保存",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								dialog.dismiss();
								OpenDialog();
							}
						});
				builder.setNeutralButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create();
				builder.show();
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
		} else {
			OpenDialog();
		}
	}

	private void insertText() {
		try {

			// Empty input is ignored without a message; any other text becomes a new box centred
			// in the printable area by addNewEditText.
			final EditText inputServer = new EditText(this);
			new AlertDialog.Builder(this)
					.setTitle("输入文本")
					.setMessage(
							"操作提示：系统默认 锁定文本框。修改文本时，请点击屏幕右下角的键盘图标，进行输入法切换！")
					.setIcon(R.drawable.b22)
					.setView(inputServer)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (!inputServer.getText().toString()
											.equals("")) {
										try {
											addNewEditText(inputServer
													.getText().toString());
										} catch (Exception e) {
											Log.e("TemplateEmpty",
													classpublic
															.getExceptionMessage(e));
										}
									}
								}
							}).setNegativeButton("取消", null).show();
		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}

	private void insertBarcode() {
		try {
			// Numeric keyboard only. Blank or whitespace-only input is refused with a toast;
			// otherwise the untrimmed text becomes a 1D element with bartype 0 (CODE_39), 384 by
			// 120 px.
			final EditText inputServer = new EditText(this);
			inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
			new AlertDialog.Builder(this)
					.setTitle("输入条形码")
					.setIcon(R.drawable.icon_tempempty_tools_barcode)
					.setView(inputServer)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (!inputServer.getText().toString()
											.trim().equals("")) {
										try {
											addNewImageViewBarcode(4, 0,
													inputServer.getText()
															.toString(), 384,
													120, 0);
										} catch (Exception e) {
											Log.e("TemplateEmpty",
													classpublic
															.getExceptionMessage(e));
										}
									} else {
										Toast.makeText(TemplateEmpty.this,
												"内容不能为空！", Toast.LENGTH_LONG)
												.show();
									}
								}
							}).setNegativeButton("取消", null).show();

		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}

	private void insertBarcode(int barType) {
		try {
			// Shows the same dialog and creates the same 1D element as insertBarcode().
			final EditText inputServer = new EditText(this);
			inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
			new AlertDialog.Builder(this)
					.setTitle("输入条形码")
					.setIcon(R.drawable.icon_tempempty_tools_barcode)
					.setView(inputServer)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (!inputServer.getText().toString()
											.trim().equals("")) {
										try {
											addNewImageViewBarcode(4, 0,
													inputServer.getText()
															.toString(), 384,
													120, 0);
										} catch (Exception e) {
											Log.e("TemplateEmpty",
													classpublic
															.getExceptionMessage(e));
										}
									} else {
										Toast.makeText(TemplateEmpty.this,
												"内容不能为空！", Toast.LENGTH_LONG)
												.show();
									}
								}
							}).setNegativeButton("取消", null).show();

		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}

	private void getPWindowImageTools() {
		// Toggle helper. An existing popup is dismissed, and the caller then shows it again with
		// showAsDropDown; a missing one is built. Touching the popup's view sets the field to
		// null, so the next call builds a fresh popup.
		if (pWindow_imagetool != null) {
			pWindow_imagetool.dismiss();
		} else {
			initPWindowImageTools();
		}
	}

	protected void initPWindowImageTools() {
		try {
			View popupWindow_view = getLayoutInflater().inflate(
					R.layout.templateempty_tools_gridview, null, false);
			GridView gvtools = (GridView) popupWindow_view
					.findViewById(R.id.gv_tools_templateempty);
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
			// Eight tools. The index here is the position ItemClickListenerImageTool switches on,
			// so icons, labels and that switch must keep the same order.
			int[] toolsImageRes = { R.drawable.icon_rotate_left_white,
					R.drawable.icon_rotate_right_white, R.drawable.minus,
					R.drawable.plus, R.drawable.icon_adjust_white, R.drawable.b26, R.drawable.b25, R.drawable.icon_unlock1 };
			String[] toolsStrings = { "左旋90度", "右旋90度", "缩小图片", "放大图片",
					"调整修改", "图片保存", "删除图片", "锁定" };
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
			gvtools.setAdapter(saImageItems);
			gvtools.setOnItemClickListener(new ItemClickListenerImageTool());
			// Full screen width, 150 dp tall and focusable. A blank 10 by 10 ARGB bitmap, which
			// starts fully transparent, serves as its background drawable.
			pWindow_imagetool = new PopupWindow(popupWindow_view,
					classGlobal.screen_Width,
					classpublic.dip2px(TemplateEmpty.this, 150.0F), true);
			pWindow_imagetool.setAnimationStyle(R.style.AnimationFade);
			Bitmap nonBitmap = Bitmap.createBitmap(10, 10,
					Bitmap.Config.ARGB_8888);
			BitmapDrawable bd = new BitmapDrawable(getResources(), nonBitmap);
			pWindow_imagetool.setBackgroundDrawable(bd);
			popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (pWindow_imagetool != null
							&& pWindow_imagetool.isShowing()) {
						pWindow_imagetool.dismiss();
						pWindow_imagetool = null;
					}
					return false;
				}
			});
		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * Only tagtypes 4 and 5 record the degree, and tagtype 3 flips its angle; the bitmap is turned
	 * by the degree passed.
	 */
	private void imgrotate(int degree) {
		if (CurrentImageView != null) {
			int ImageViewSelectId;
			ImageViewSelectId = CurrentImageView.getId();
			classViewImage imageViewSelect = getImageList(ImageViewSelectId);
			try {
				if (imageViewSelect.tagtype == 4
						|| imageViewSelect.tagtype == 5) {
					imageViewSelect.rotate += degree;
				} else if (imageViewSelect.tagtype == 3) {
					// Lines toggle their recorded angle: 0 becomes 90, 90 becomes 180 and 180
					// becomes 90; angles outside 0 to 180 are left as they are.
					if (imageViewSelect.angle >= 0
							&& imageViewSelect.angle <= 90) {
						imageViewSelect.angle += 90;
					} else if (imageViewSelect.angle > 90
							&& imageViewSelect.angle <= 180) {
						imageViewSelect.angle -= 90;
					}
				}
				// The rotated bitmap replaces srcBitmap and its size is stored, so a 200 by 120
				// element turned by 90 becomes 120 by 200. The display copy is zoomed by
				// PaperScale and keeps the view's current position; backgrounds (tagtype 7) go
				// through DisplayBitmap2.
				Bitmap myBitmap = ImageHelper.rotateImg(
						imageViewSelect.srcBitmap, degree);
				UpdateImage(imageViewSelect.viewid, myBitmap);
				imageViewSelect.width = myBitmap.getWidth();
				imageViewSelect.height = myBitmap.getHeight();
				myBitmap = ImageHelper.zoomBitmap(myBitmap,
						myBitmap.getWidth() * PaperScale,
						myBitmap.getHeight() * PaperScale);
				if (imageViewSelect.tagtype == 7) {
					DisplayBitmap2(CurrentImageView, myBitmap, 7,
							imageViewSelect.bitmaptype, true);
				} else {
					DisplayBitmap(CurrentImageView, myBitmap,
							imageViewSelect.bitmaptype, true);
				}
				ChangeSaveStatus(true);
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
		} else {
			Toast.makeText(TemplateEmpty.this, "未找到图片!", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void showBitmaptype() {
		if (CurrentImageView != null) {
			int ImageViewSelectId;
			ImageViewSelectId = CurrentImageView.getId();
			final classViewImage imageViewSelect = getImageList(ImageViewSelectId);
			try {
				// The dialog preselects the current mode: pointpicgray is row 1, image is row 2,
				// and anything else row 0. The choice only changes bitmaptype in the model;
				// srcBitmap is kept, and the view is redrawn from it through the converter
				// DisplayBitmap picks for that type.
				int defaultIndex = 0;
				if (imageViewSelect.bitmaptype.equals("pointpicgray")) {
					defaultIndex = 1;
				} else if (imageViewSelect.bitmaptype.equals("image")) {
					defaultIndex = 2;
				}
				final String[] sStrings = { "黑白(打印快，默认)",
						"仿灰度(打印快,适合一般图片)", "灰度(打印慢，质量精细，不干胶慎用)" };
				new AlertDialog.Builder(TemplateEmpty.this)
						.setTitle("图片类别选择")
						.setIcon(R.drawable.dialog_info)
						.setSingleChoiceItems(sStrings, defaultIndex,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// A throwaway entry carries the new type and a zoomed copy
										// of srcBitmap to DisplayBitmap; the stored entry receives
										// only the new type.
										classViewImage cViewImage = new classViewImage();
										if (which == 1) {
											cViewImage.bitmaptype = "pointpicgray";
										} else if (which == 2) {
											cViewImage.bitmaptype = "image";
										} else {
											cViewImage.bitmaptype = "pointpic";
										}
										cViewImage.srcBitmap = imageViewSelect.srcBitmap;
										cViewImage.viewid = imageViewSelect.viewid;
										UpdateImageType(imageViewSelect.viewid,
												cViewImage.bitmaptype);
										cViewImage.srcBitmap = ImageHelper
												.zoomBitmap(
														cViewImage.srcBitmap,
														cViewImage.srcBitmap
																.getWidth()
																* PaperScale,
														cViewImage.srcBitmap
																.getHeight()
																* PaperScale);
										DisplayBitmap(CurrentImageView,
												cViewImage.srcBitmap,
												cViewImage.bitmaptype, true);
										ChangeSaveStatus(true);
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
		}
	}

	private void deleteBitmap() {
		try {
			if (CurrentImageView != null) {
				// Asks before removing. On confirmation the view and its model entry are removed
				// together, and the selection is cleared so later tools find no picture.
				new AlertDialog.Builder(this)
						.setTitle("删除确认")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("您是否要删除选中的图片框？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										try {
											lay_edit.removeView(CurrentImageView);
											RemoveImageList(CurrentImageView
													.getId());
											ChangeSaveStatus(true);
											CurrentImageView = null;
										} catch (Exception e) {
											Log.e("TemplateEmpty",
													classpublic
															.getExceptionMessage(e));
										}
									}
								}).setNegativeButton("取消", null).show();
			}
		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}

	private void showModifyImage() {
		if (CurrentImageView != null) {
			// Opens the edit dialog that matches the element's tagtype, filled with sizes divided
			// by 8, so 384 px shows as 48. The requestid tells the dialog which dialog_handler key
			// to answer with: 951 for pictures and backgrounds, 351 rectangle, 353 oval, 352 line,
			// 952 and 953 for 1D and 2D codes, and 354 for tables.
			classViewImage cViewImage = getImageList(CurrentImageView.getId());
			if (cViewImage != null) {
				switch (cViewImage.tagtype) {
				case 0:
					Dialog_tempempty_modifyimage dtm = new Dialog_tempempty_modifyimage(
							TemplateEmpty.this, R.style.MyDialog);
					dtm.dwidth = cViewImage.width / 8;
					dtm.dheight = cViewImage.height / 8;
					dtm.requestid = 951;
					dtm.show();
					break;
				case 1:
					Dialog_tempempty_insertsharp dtis = new Dialog_tempempty_insertsharp(
							TemplateEmpty.this, R.style.MyDialog);
					dtis.dwidth = cViewImage.width / 8;
					dtis.dheight = cViewImage.height / 8;
					dtis.dboarde = cViewImage.boarde;
					dtis.dcorner = cViewImage.corner / 8;
					dtis.dfill = cViewImage.fill;
					dtis.requestid = 351;
					dtis.show();
					break;
				case 2:
					Dialog_tempempty_insertoval dtit = new Dialog_tempempty_insertoval(
							TemplateEmpty.this, R.style.MyDialog);
					dtit.requestid = 353;
					dtit.dwidth = cViewImage.width / 8;
					dtit.dheight = cViewImage.height / 8;
					dtit.dboarde = cViewImage.boarde;
					dtit.dfill = cViewImage.fill;
					dtit.show();
					break;
				case 3:
					final Dialog_tempempty_insertline dtil = new Dialog_tempempty_insertline(
							TemplateEmpty.this, R.style.MyDialog);
					dtil.dangle = cViewImage.angle;
					dtil.dlength = cViewImage.length / 8;
					dtil.dboarde = cViewImage.boarde;
					dtil.requestid = 352;
					dtil.show();
					break;
				case 4:
					Dialog_tempempty_modifybarcode dtmbarcode = new Dialog_tempempty_modifybarcode(
							TemplateEmpty.this, R.style.MyDialog);
					dtmbarcode.dwidth = cViewImage.width / 8;
					dtmbarcode.dheight = cViewImage.height / 8;
					dtmbarcode.dtext = cViewImage.barcodestring;
					dtmbarcode.bartype = cViewImage.barcodetype;
					dtmbarcode.requestid = 952;
					dtmbarcode.show();
					break;
				case 5:
					Dialog_tempempty_modifybarcode dtmqrcode = new Dialog_tempempty_modifybarcode(
							TemplateEmpty.this, R.style.MyDialog);
					dtmqrcode.dwidth = cViewImage.width / 8;
					dtmqrcode.dheight = cViewImage.height / 8;
					dtmqrcode.dtext = cViewImage.barcodestring;
					dtmqrcode.bartype = cViewImage.barcodetype;
					dtmqrcode.requestid = 953;
					dtmqrcode.show();
					break;
				case 6:
					Dialog_tempempty_inserttables dtalbes = new Dialog_tempempty_inserttables(
							TemplateEmpty.this, R.style.MyDialog);
					// For tables, corner holds the column count and boarde the row count, so the
					// dialog gets the per-cell size: 384 px wide with 4 columns gives 384 / 32 =
					// 12.
					dtalbes.dwidth = cViewImage.width / (cViewImage.corner * 8);
					dtalbes.dheight = cViewImage.height / (cViewImage.boarde * 8);
					dtalbes.rowcounts = cViewImage.boarde;
					dtalbes.colcounts = cViewImage.corner;
					dtalbes.dfill = cViewImage.fill;
					dtalbes.requestid = 354;
					dtalbes.show();
					break;
				case 7:
					Dialog_tempempty_modifyimage dtmb = new Dialog_tempempty_modifyimage(
							TemplateEmpty.this, R.style.MyDialog);
					dtmb.dwidth = cViewImage.width / 8;
					dtmb.dheight = cViewImage.height / 8;
					dtmb.requestid = 951;
					dtmb.show();
					break;
				default:
					break;
				}
			}
		}
	}

	private void getPWindowTextTools() {
		// Same toggle as getPWindowImageTools, for the text tool popup.
		if (pWindow_Texttool != null) {
			pWindow_Texttool.dismiss();
		} else {
			initPWindowTextTools();
		}
	}
	protected void initPWindowTextTools() {
		try {
			// 加载视图
			LayoutInflater layoutInflater = getLayoutInflater();
			View popupWindow_view = layoutInflater.inflate(
					R.layout.templateempty_tools_gridview, null, false);
			gvtoolsText = (GridView) popupWindow_view.findViewById(R.id.gv_tools_templateempty);
			// 生成动态数组，并且转载数据
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
			// Six tools whose order is the position ItemClickListenerTextTool switches on.
			int[] toolsImageRes= new int[] { R.drawable.icon_font_white, R.drawable.icon_fontsize_white,
					 R.drawable.icon_linespace_white, 
					 R.drawable.icon_comment_white,
					 R.drawable.icon_input_white
					 ,R.drawable.icon_delete_white};
			String[] toolsStrings=new String[] { "字体", "字号", "行间距", "插入短信","开启编辑","删除文本框"};
			for (int i = 0; i < toolsImageRes.length; i++) {
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", toolsImageRes[i]);
				map.put("ItemText", toolsStrings[i]);
				lstImageItem.add(map);
			}
			
			SimpleAdapter saImageItems = new SimpleAdapter(this,
					lstImageItem,
					R.layout.listitem_tools,
					new String[] { "ItemImage", "ItemText" }, new int[] {
							R.id.ItemImage, R.id.ItemText });
			gvtoolsText.setAdapter(saImageItems);
			gvtoolsText.setOnItemClickListener(new ItemClickListenerTextTool());

			pWindow_Texttool = new PopupWindow(popupWindow_view,
					classGlobal.screen_Width,
					classpublic.dip2px(this, (float) 150.0), true);
			pWindow_Texttool.setAnimationStyle(R.style.AnimationFade);
			Bitmap noneBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), noneBitmap);
			pWindow_Texttool.setBackgroundDrawable(drawable);
			// 触摸弹窗视图时关闭弹窗
			popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if ((pWindow_Texttool != null)
							&& (pWindow_Texttool.isShowing())) {
						pWindow_Texttool.dismiss();// 关闭
						pWindow_Texttool = null;
					}
					return false;
				}
			});
			return;
		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}

	private void ChangeSaveStatus(boolean status){
		// Keeps needsaveing and the red marker image in step. Every change of saved state goes
		// through here except Clear and SaveFile's worker thread, which set only the flag.
		if (status == true)
		{
			needsaveing = true;
			imgRedPoint.setVisibility(View.VISIBLE);
		}
		else {
			needsaveing = false;
			imgRedPoint.setVisibility(View.GONE);
		}
	}

	private void OpenDialog(){
		try {
			// Starts the file browser; its result returns to onActivityResult under
			// OPENFILE_ACTIVITY_REQUEST_CODE.
			Intent openCameraIntent = new Intent(this,
					FileOpenBrowser.class);
			startActivityForResult(openCameraIntent, OPENFILE_ACTIVITY_REQUEST_CODE);
		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}
	private void SaveDialog(){
		try {
			// Starts the save browser. The chosen path returns under
			// SAVEFILE_ACTIVITY_REQUEST_CODE, and savestatus carries over to that save.
			Intent openCameraIntent = new Intent(this, FileSaveBrowser.class);
			startActivityForResult(openCameraIntent, SAVEFILE_ACTIVITY_REQUEST_CODE);

		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}

	private void Clear(){
		// Removes every element and model entry and forgets the file path. Paper size, orientation
		// and quality are kept, so a new layout starts on the same page settings.
		lay_edit.removeAllViews();
		myViewID = 0;
		imageList.clear();
		TextList.clear();
		FileSavePath = "";
		tvTitle.setText("新建标签");
		needsaveing = false;
	}
	// 将当前模板内容以XML格式写入文件
	private void SaveFile(final String filepath) {
		// 创建加载条
		saveProgressDialog = ProgressDialog.show(this, "", "正在保存，请稍侯...", true);
		saveProgressDialog.show();

		// The file is written on a worker thread while the progress dialog shows. The result
		// reaches mHandler as SAVEFILE, whose handler dismisses the dialog and runs the savestatus
		// follow-up.
		final String myfilepath = filepath;
		// - 启动后台线程写入文件 -
		new Thread() {
			public void run() {
				super.run();
				// lastmodifydate uses the yyyy-MM-dd HH:mm:ss pattern in the device locale.
				Date now = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String dateString = dateFormat.format(now);

				BufferedWriter out = null;
				boolean writeFailed = false;
				try {
					String versionName = classpublic
							.getAppVersion(TemplateEmpty.this); // 取得版本号
					out = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(myfilepath)));
					out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
					out.write("<root>\n");
					out.write("  <fileversion>" + versionName
							+ "</fileversion>\n");// 生成版本
					// The template value is 0 for this editor, and decodeFile refuses files whose
					// template is anything else. The tag names, including paperwedth, must match
					// what decodeFile looks up.
					out.write("  <template>0</template>\n");
					out.write("  <lastmodifydate>" + dateString
							+ "</lastmodifydate>\n");// 生成时间

					// 纸张配置部分
					out.write("  <paperheight>" + myPaperSetHeight
							+ "</paperheight>\n");// 当前纸张设定的高度
					// The page width is written from the global PAGEMAXWIDTH in pixels; decodeFile
					// restores it only when the value is positive.
					out.write("  <paperwedth>" + classGlobal.PAGEMAXWIDTH
							+ "</paperwedth>\n");// 当前纸张的宽度
					out.write("  <orientation>" + myorientation
							+ "</orientation>\n");// 当前纸张方向
					out.write("  <quality>" + myQualityLevel + "</quality>\n");// 打印质量

					// 内容部分，包含文字部分和图像部分
					out.write("  <content>" + "\n");

					// 遍历子控件
					EditText myEditText;
					// Elements are written in child order. Children are recognised by exact simple
					// class name, so only MyImageView and EditText instances are saved.
					for (int i = 0; i < lay_edit.getChildCount(); i++) {
						if (lay_edit.getChildAt(i).getClass().getSimpleName()
								.equalsIgnoreCase("MyImageView")) {
							try {
								int imageviewid = lay_edit.getChildAt(i)
										.getId();
								classViewImage mycViewImage = getImageList(imageviewid);
								// The image body is srcBitmap at scale 1, turned into bytes by
								// ImageHelper.Bitmap2Bytes and written as a hex string, which
								// decodeFile turns back into bytes with HexString2Bytes.
								Bitmap myBitmap = mycViewImage.srcBitmap;
								String bitmaptype = mycViewImage.bitmaptype;

								int left = mycViewImage.left;
								int top = mycViewImage.top;
								int tagtype = mycViewImage.tagtype;// 标签类型
								int width = mycViewImage.width;
								int height = mycViewImage.height;
								int boarde = mycViewImage.boarde;
								int corner = mycViewImage.corner;
								int fill = mycViewImage.fill;
								int angle = mycViewImage.angle;
								int length = mycViewImage.length;
								int rotate = mycViewImage.rotate;
								int barcodetype = mycViewImage.barcodetype;
								// The lock flag is written as 1 or 0; decodeFile treats only 1 as
								// locked.
								int isfock = 0;
								if (mycViewImage.isfoc) {
									isfock = 1;
								} else {
									isfock = 0;
								}
								// The barcode text goes into an attribute, so it is escaped, line
								// breaks included.
								String barcodestring = mycViewImage.barcodestring.replace("&", "&amp;")
										.replace("<", "&lt;").replace("\"", "&quot;")
										.replace("\n", "&#10;").replace("\r", "&#13;");
								// The image data goes into the element body.
								out.write("    <image name=\""
										+ lay_edit.getChildAt(i).getId()
										+ "\"" + " type=\"" + bitmaptype + "\""
										+ " left=\"" + left + "\"" + " top=\""
										+ top + "\"" + " tagtype=\"" + tagtype
										+ "\"" + " width=\"" + width + "\""
										+ " height=\"" + height + "\""
										+ " boarde=\"" + boarde + "\""
										+ " corner=\"" + corner + "\""
										+ " fill=\"" + fill + "\"" + " angle=\""
										+ angle + "\"" + " length=\"" + length
										+ "\"" + " rotate=\"" + rotate + "\""
										+ " barcodestring=\"" + barcodestring
										+ "\"" + " barcodetype=\"" + barcodetype
										+ "\"" + " isfock=\"" + isfock + "\"" + ">"
										+ ConvertHelper.Bytes2HexString(ImageHelper.Bitmap2Bytes(myBitmap))
										+ "</image>" + "\n");
							} catch (Exception e) {
								Log.e("TemplateEmpty",
										classpublic.getExceptionMessage(e));
								// A picture whose entry cannot be written is skipped, and the rest
								// of the file is still produced.
								continue;
							}
						}
						if (lay_edit.getChildAt(i).getClass().getSimpleName()
								.equalsIgnoreCase("EditText")) {
							// The saved text is read from the EditText itself; the TextList entry
							// supplies font, spacing and position.
							int edittextid = lay_edit.getChildAt(i).getId();// 获得编辑框ID
							myEditText = (EditText) lay_edit.getChildAt(i);
							classViewText mycViewText = getTextList(edittextid);// 获得文本框内容
							String mytext = mycViewText.texts;
							int FontName = mycViewText.FontName;
							int FontSize = mycViewText.FontSize;
							int LineSpace = mycViewText.LineSpace;
							int left = mycViewText.left;
							int top = mycViewText.top;
							try {
								String texts = myEditText.getText().toString();// 获得编辑框字体内容
								
								// '&' must be replaced first, or the '&' inside entities added by
								// the later replacements would be escaped again, e.g. "<" would
								// become "&lt;" and then "&amp;lt;".
								texts = texts.replace("&", "&amp;");
								texts = texts.replace("<", "&lt;");
								texts = texts.replace(">", "&gt;");
								texts = texts.replace("'", "&apos;");
								texts = texts.replace("\"", "&quot;");

								out.write("    <string name=" + "\""
										+ String.valueOf(edittextid) + "\""
										+ " fontsize=" + "\"" + String.valueOf(FontSize)
										+ "\"" + " fontname=" + "\""
										+ String.valueOf(FontName) + "\""
										+ " left=" + "\"" + String.valueOf(left)
										+ "\"" + " top=" + "\""
										+ String.valueOf(top) + "\""
										+ " linespace=" + "\"" + String.valueOf(LineSpace)
										+ "\"" + ">" + texts + "</string>"
										+ "\n"
										);

							} catch (Exception e) {
								Log.e("TemplateEmpty",
										classpublic.getExceptionMessage(e));
							}
						}
					}
					out.write("  </content>"+ "\n");
					out.write("</root>"+ "\n");

				} catch (Exception e) {
					e.printStackTrace();
					writeFailed = true;
				} finally {
					// FileSavePath and needsaveing change only if writing and close succeed.
					// mHandler then gets what=2 with arg1 0 on success or -1 on failure. If the
					// FileOutputStream could not be opened, out is still null, so close throws and
					// the generic catch reports -1.
					Message msg;
					try {
						out.close();
						if (writeFailed) throw new IOException("write failed");
						FileSavePath = myfilepath;
						needsaveing = false;
						msg = new Message();
						msg.what = SAVEFILE;
						msg.arg1 = 0;
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						msg = new Message();
						msg.what = SAVEFILE;
						msg.arg1 = -1;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						msg = new Message();
						msg.what = SAVEFILE;
						msg.arg1 = -1;
						mHandler.sendMessage(msg);
					}
				}
			}
		}.start();
	}	
	
	//判断配对的MAC地址与需要打印的机器MAC是否一致
	private boolean checkMAC() {
		try {
			String fileString = classpublic.getSD_APPROOT_Path()
					+ "/printerlist.xml";
			File file = new File(fileString);
			if (file.exists()) {
				File myFile = new File(fileString);
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder;
				try {
					builder = factory.newDocumentBuilder();
					org.w3c.dom.Document doc = builder.parse(myFile);
					Element root = doc.getDocumentElement();

					NodeList nodeListprint = root
							.getElementsByTagName("printer");
					if (nodeListprint != null) {
						// 取得打印机列表
						Node nodeprinter;
						NamedNodeMap actionAttributes;
						Node n;
						String needMACString = "";
						if (nodeListprint.getLength() > 1) {
							// 寻找默认设备
							for (int i = 0; i < nodeListprint.getLength(); i++) {
								nodeprinter = nodeListprint.item(i);
								actionAttributes = nodeprinter.getAttributes();
								for (int k = 0; k < actionAttributes.getLength(); k++) {
									n = actionAttributes.item(k);
									String nodeName = n.getNodeName();
									String nodeValue = n.getNodeValue();
									// Only an attribute named default with the value true selects
									// a printer; the first such printer wins.
									if ("default".equals(nodeName)) {
										if (nodeValue.equals("true")) {
											needMACString = nodeprinter
													.getFirstChild()
													.getNodeValue();
											break;
										}
									}
								}
								if (!needMACString.equals("")) {
									break;
								}
							}
							if (needMACString.equals("")) {
								// 未找到默认设备
								// 尝试打开打印设置列表
								Intent openCameraIntent = new Intent(this,
										printerbrowse.class);
								startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);
								return false;
							}
						} else if (nodeListprint.getLength() == 1) {
							// The printer element's first child is its text, which holds the
							// address.
							needMACString = nodeListprint.item(0)
									.getFirstChild().getNodeValue();

						} else {
							//未找到打印机，尝试打开打印设置列表
							Intent openCameraIntent = new Intent(this,
									printerbrowse.class);
							startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);
							return false;
						}
						Log.i("TemplateEmpty", "找到MAC：" + needMACString);
						// Addresses are compared case-insensitively with the trimmed configured
						// value.
						Object[] lstDevice = adapter.getBondedDevices()
								.toArray();
						for (int i = 0; i < lstDevice.length; i++) {
							BluetoothDevice device = (BluetoothDevice) lstDevice[i];
							String str = device.getAddress();
							if (str.equalsIgnoreCase(needMACString.trim())) {
								// 找到已配对的打印机
								PrinterMAC = needMACString.trim();
								return true;
							} 
							// When the last bonded device checked still does not match, bonding
							// with the configured address is started. Once bonding completes,
							// BluetoothReceiver hands the address to BlueHandler, which prints;
							// checkMAC itself still returns false.
							if (i == lstDevice.length - 1) {
								// 未找到,配对该设备
								Boolean returnValue = false;
								Method createBondMethod = BluetoothDevice.class
										.getMethod("createBond");
								Log.d("BlueToothTestActivity", "开始配对");
								String strAddr = needMACString.trim();
								BluetoothDevice btDev = adapter
										.getRemoteDevice(strAddr);
								returnValue = (Boolean) createBondMethod
										.invoke(btDev);
								Toast.makeText(this, "正在准备配对打印机...",
										Toast.LENGTH_LONG).show();
							}
						}

						return false;
					} else {
						// 未找到打印机，尝试打开打印设置列表
						Intent openCameraIntent = new Intent(this,
								printerbrowse.class);
						startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					// Parse failures surface as a PRINT message with -65535, which mHandler
					// reports as a print error.
					Message msg = new Message();
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);

				} catch (SAXException e) {
					e.printStackTrace();
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					Message msg = new Message();
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					Message msg = new Message();
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				} catch (Exception e1){
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e1));
					Message msg = new Message();
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
					
				}
			} else {

				// 未找到打印机，尝试打开打印设置列表
				Intent openCameraIntent = new Intent(this,
						printerbrowse.class);
				startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);
			}
		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}//当前页面对应的图片列表

    /**
     * Connects to PrinterMAC when needed and runs PrintPages on a worker thread. A PrintHelper
     * that exists and reports a connection is reused; otherwise any old helper is stopped and a
     * new one is started while the progress dialog shows. The worker waits for isConnected, then
     * posts -65534 when no connection appears, -65533 when the helper is already printing, and 81
     * when PrintPages reports that result.
     */
    private void PrintStart() {
        try {
            if (mypHelper != null) {
                final byte[] temp2 = {0x1b, 0x40};
                mypHelper.SendData2(temp2);

                Boolean retBoolean = false;
                retBoolean = mypHelper.isConnected;
                if (!retBoolean) {
                    //尚未连接，则等待连接
                    saveProgressDialog = ProgressDialog.show(TemplateEmpty.this, "连接打印机", "正在连接打印机" + PrinterMAC + "，请稍侯...", true);
                    saveProgressDialog.show();
                    Log.i("TemplateEmpty", "打印机MAC:" + PrinterMAC);
                    // Discovery is cancelled before connecting, since an ongoing discovery slows
                    // Bluetooth connections.
                    adapter.cancelDiscovery();
                    device = adapter.getRemoteDevice(PrinterMAC.trim());

                    if (mypHelper != null) {
                        mypHelper.stop();
                        mypHelper = null;
                        mypHelper = new PrintHelper(TemplateEmpty.this, device);
                    } else {
                        mypHelper = new PrintHelper(TemplateEmpty.this, device);
                    }
                    mypHelper.start();

                }

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Polls every millisecond up to 10000 times, so the wait lasts at least 10
                        // seconds before -65534 is posted. An interrupted sleep ends the thread
                        // without any message.
                        int waiti = 0;
                        while (true) {
                            if (!mypHelper.isConnected) {
                                try {
                                    Thread.sleep(1);
                                } catch (Exception ex) {
                                    Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
                                    return;
                                }
                                waiti++;
                                if (waiti < 10000) continue;
                                else {
                                    Message msg = new Message();
                                    msg.what = PRINT;
                                    msg.arg1 = -65534;
                                    mHandler.sendMessage(msg);
                                    break;
                                }
                            }
                            if (mypHelper.isConnected) {
                                if (!mypHelper.isprinting) {
                                    saveProgressDialog.dismiss();
                                    // isprinting is set before PrintPages, so a second PrintStart
                                    // that arrives meanwhile gets the busy result -65533.
                                    mypHelper.isprinting = true;
                                    int reti = PrintPages();
                                    // PrintPages posts its other results itself; out of paper
                                    // (81) is posted from here.
                                    if (reti == 81) {
                                        Message msg = new Message();
                                        msg.what = PRINT;
                                        msg.arg1 = 81;
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = PRINT;
                                    msg.arg1 = -65533;
                                    mHandler.sendMessage(msg);
                                }

                            } else {
                                Message msg = new Message();
                                msg.what = PRINT;
                                msg.arg1 = -65534;
                                mHandler.sendMessage(msg);
                            }


                            break;
                        }
                    }
                }.start();
            } else {
                // No helper exists yet: the same connect-and-wait sequence as above, always
                // creating a new PrintHelper.
                saveProgressDialog = ProgressDialog.show(TemplateEmpty.this, "连接打印机", "正在连接打印机" + PrinterMAC + "，请稍侯...", true);
                saveProgressDialog.show();
                Log.i("TemplateEmpty", "打印机MAC:" + PrinterMAC);
                adapter.cancelDiscovery();
                device = adapter.getRemoteDevice(PrinterMAC.trim());

                if (mypHelper != null) {
                    mypHelper.stop();
                    mypHelper = null;
                    mypHelper = new PrintHelper(TemplateEmpty.this, device);
                } else {
                    mypHelper = new PrintHelper(TemplateEmpty.this, device);
                }
                mypHelper.start();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        int waiti = 0;
                        while (true) {
                            if (!mypHelper.isConnected) {
                                try {
                                    Thread.sleep(1);
                                } catch (Exception ex) {
                                    Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
                                    return;
                                }
                                waiti++;
                                if (waiti < 10000) continue;
                                else {
                                    Message msg = new Message();
                                    msg.what = PRINT;
                                    msg.arg1 = -65534;
                                    mHandler.sendMessage(msg);
                                    break;
                                }

                            }
                            if (mypHelper.isConnected) {
                                if (!mypHelper.isprinting) {
                                    saveProgressDialog.dismiss();
                                    mypHelper.isprinting = true;
                                    int reti = PrintPages();
                                    if (reti == 81) {
                                        Message msg = new Message();
                                        msg.what = PRINT;
                                        msg.arg1 = 81;
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = PRINT;
                                    msg.arg1 = -65533;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = PRINT;
                                msg.arg1 = -65534;
                                mHandler.sendMessage(msg);
                            }
                            break;
                        }
                    }
                }.start();
            }
        } catch (Exception ex) {
            Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
            saveProgressDialog.dismiss();
        }
    }

    /**
     * The preview is built on a worker thread and saved as previewtemp.jpg in the app folder
     * before the PREVIEW message. arg1 0 then starts the Preview activity, and -1 shows a failure
     * toast.
     */
    private void preview() {
        saveProgressDialog = ProgressDialog.show(TemplateEmpty.this,
                "", "正在生成预览图片，请稍侯...", true);
        saveProgressDialog.show();
        //生成预览图片，需要更新那个imageview
        new Thread() {
            @Override
            public void run() {
                super.run();

                Bitmap bitmap2 = creatPreviewbitmap();
                if (bitmap2 != null) {
                    Boolean saveresult = ImageHelper.saveBitmap(bitmap2, classpublic.getSD_APPROOT_Path() + "/previewtemp.jpg");
                    if (saveresult) {
                        Message msg = new Message();
                        msg.what = PREVIEW;
                        msg.arg1 = 0;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = PREVIEW;
                        msg.arg1 = -1;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = PREVIEW;
                    msg.arg1 = -1;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    private Bitmap creatPreviewbitmap() {
        Bitmap previewBitmap = null;

        try {
            // Draws the whole sheet at scale 1: a white rounded rectangle with a 2 px black
            // outline, then the elements on an inner bitmap that is 80 px narrower (80 px shorter
            // in orientation 1), placed 40 px in from the left (from the top). For a 464 by 320
            // sheet the inner area is 384 by 320 at x 40.
            int dwidth = PaperWidth / PaperScale, dheight = PaperHeight / PaperScale;
            int[] mColors = new int[dwidth * dheight];
            for (int y = 0; y < mColors.length; y++) {
                mColors[y] = android.R.color.transparent;
            }
            Bitmap bitmap = null;

            bitmap = Bitmap.createBitmap(mColors, 0, dwidth, dwidth, dheight, Bitmap.Config.ARGB_8888);

            previewBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(previewBitmap);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(android.graphics.Color.WHITE);    //设置背景颜色
            p.setStyle(Paint.Style.FILL);
            RectF re1 = new RectF(0, 0, dwidth, dheight);
            canvas.drawRoundRect(re1, 20, 20, p);
            p.setColor(android.graphics.Color.BLACK);
            p.setStyle(Paint.Style.STROKE);    //空心矩形
            p.setStrokeWidth(2);
            canvas.drawRoundRect(re1, 20, 20, p);

            int itemx = 40, itemy = 40;
            int otherborder = 80;

            int designchildcounts = lay_edit.getChildCount();
            if (myorientation == 1) {
                dwidth = dwidth;
                dheight = dheight - otherborder;
            } else {
                dwidth = dwidth - otherborder;
                dheight = dheight;
            }

            int[] mColors2 = new int[dwidth * dheight];
            for (int y = 0; y < mColors.length; y++) {
                mColors[y] = android.R.color.transparent;
            }
            bitmap = Bitmap.createBitmap(mColors2, 0, dwidth, dwidth, dheight, Bitmap.Config.ARGB_8888);
            Bitmap tempBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas tempcanvas = new Canvas(tempBmp);
            Paint tempp = new Paint(Paint.ANTI_ALIAS_FLAG);

            tempp.setColor(android.graphics.Color.WHITE);    //设置画笔的颜色为白色
            tempp.setStyle(Paint.Style.FILL);
            for (int i = 0; i < designchildcounts; i++) {
                //遍历所有的view
                if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText")) {
                    EditText myEditText = (EditText) lay_edit.getChildAt(i);
                    int myID = myEditText.getId();
                    classViewText cvt = getTextList(myID);
                    if (myEditText.getText().equals("") && cvt != null) {
                        continue;
                    }   //当text里面没内容的时候，不添加

                    if (myEditText.getWidth() <= 0 || myEditText.getHeight() <= 0) {

                        continue;
                    }   //当宽度和高度，有一个为0的时候，放弃操作

                    // Text boxes are rendered by ImageHelper.EditTextToBitmap with their line
                    // spacing and placed at the view position divided by PaperScale.
                    Bitmap editbitmap = ImageHelper.EditTextToBitmap(TemplateEmpty.this, myEditText, cvt.LineSpace, PaperScale);
                    if (myorientation == 1) {
                        tempcanvas.drawBitmap(editbitmap, (int) (myEditText.getLeft() / PaperScale), (int) (myEditText.getTop() / PaperScale), tempp);
                    } else {
                        tempcanvas.drawBitmap(editbitmap, (int) (myEditText.getLeft() / PaperScale), (int) ((myEditText.getTop()) / PaperScale), tempp);
                    }
                } else if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView")) {
                    MyImageView myImageView = (MyImageView) lay_edit.getChildAt(i);
                    int myID = myImageView.getId();
                    classViewImage cViewImage = getImageList(myID);

                    if (imageList != null) {
                        // Pictures are converted to their print look by bitmapConvert, using their
                        // bitmaptype, and drawn at their stored scale-1 position.
                        Bitmap testimgBitmap = ImageHelper.bitmapConvert(cViewImage.srcBitmap, cViewImage.bitmaptype);
                        testimgBitmap = Bitmap.createBitmap(testimgBitmap, 0, 0, testimgBitmap.getWidth(), testimgBitmap.getHeight());
                        if (myorientation == 1) {

                            tempcanvas.drawBitmap(testimgBitmap, cViewImage.left, cViewImage.top, tempp);
                        } else {
                            tempcanvas.drawBitmap(testimgBitmap, cViewImage.left, cViewImage.top, tempp);
                        }
                    } else {
                        Log.i("TemplateEmpty", "图片是null");
                    }
                }
            }
            if (myorientation == 1) {
                canvas.drawBitmap(tempBmp, 0, itemy, p);
            } else {
                canvas.drawBitmap(tempBmp, itemx, 0, p);
            }

        } catch (Exception ex) {
            Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
            saveProgressDialog.dismiss();
            previewBitmap = null;
        }
        return previewBitmap;
    }

    /**
     * Builds the image that is printed: a transparent bitmap the size of the printable area at
     * scale 1, so ValidWidth 768 at scale 2 gives 384, with text boxes and pictures drawn as in
     * the preview. Background elements (tagtype 7) are left out. Returns null after logging if
     * anything fails.
     */
    private Bitmap creatPrintbitmap() {
        Bitmap previewBitmap = null;

        try {
            int dwidth = ValidWidth / PaperScale, dheight = ValidHeight / PaperScale;
            int[] mColors = new int[dwidth * dheight];
            for (int y = 0; y < mColors.length; y++) {
                mColors[y] = 0x00;
            }
            Bitmap bitmap = null;
            bitmap = Bitmap.createBitmap(mColors, 0, dwidth, dwidth, dheight, Bitmap.Config.ARGB_8888);
            previewBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(previewBitmap);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(android.graphics.Color.BLACK);    //设置画笔的颜色为黑色
            p.setStyle(Paint.Style.FILL);
            int designchildcounts = lay_edit.getChildCount();
            for (int i = 0; i < designchildcounts; i++) {
                //遍历所有的view
                if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText")) {
                    EditText myEditText = (EditText) lay_edit.getChildAt(i);
                    int myID = myEditText.getId();
                    classViewText cvt = getTextList(myID);
                    if (myEditText.getText().equals("") && cvt != null) {
                        continue;
                    }   //当text里面没内容的时候，不添加

                    if (myEditText.getWidth() <= 0 || myEditText.getHeight() <= 0) {

                        continue;
                    }   //当宽度和高度，有一个为0的时候，放弃操作

                    Bitmap editbitmap = ImageHelper.EditTextToBitmap(TemplateEmpty.this, myEditText, cvt.LineSpace, PaperScale);
                    canvas.drawBitmap(editbitmap, (int) (myEditText.getLeft() / PaperScale), (int) (myEditText.getTop() / PaperScale), p);
                } else if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView")) {
                    MyImageView myImageView = (MyImageView) lay_edit.getChildAt(i);
                    int myID = myImageView.getId();
                    classViewImage cViewImage = getImageList(myID);
                    // The tagtype 7 test keeps background elements on screen only.
                    if (imageList != null && cViewImage.tagtype != 7) {
                        Bitmap testimgBitmap = ImageHelper.bitmapConvert(cViewImage.srcBitmap, cViewImage.bitmaptype);
                        testimgBitmap = Bitmap.createBitmap(testimgBitmap, 0, 0, testimgBitmap.getWidth(), testimgBitmap.getHeight());
                        canvas.drawBitmap(testimgBitmap, cViewImage.left, cViewImage.top, p);
                    } else {
                        Log.i("TemplateEmpty", "图片是null");
                    }
                }
            }

        } catch (Exception ex) {
            Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
            if (saveProgressDialog != null) saveProgressDialog.dismiss();
            previewBitmap = null;
        }
        return previewBitmap;
    }

    /**
     * Sends OrientationPrintBitmap to the printer. Both dimensions are rounded down to multiples
     * of 8, so 385 by 321 becomes 384 by 320; the result is reduced to 1 bit per pixel and rebuilt
     * as a bitmap, and each copy is sent followed by a one-byte command. Success posts PRINT with
     * 0. The loop counter is a byte, which holds the two-digit copy count.
     */
    private int PrintPages() {
        int reti = -1;
        if (myorientation == 1 && OrientationPrintBitmap != null) {
            try {

                mypHelper.startSendProgress();
                Bitmap bitmap1 = ImageHelper.zoomBitmap(OrientationPrintBitmap, OrientationPrintBitmap.getWidth() / 8 * 8, OrientationPrintBitmap.getHeight() / 8 * 8);
                byte[] temp = ImageHelper.ImgToByte1bit_1(bitmap1);
                Bitmap bitmap2 = ImageHelper.byte1bitToBitmap(temp, OrientationPrintBitmap.getWidth(), OrientationPrintBitmap.getHeight(), 0);
                byte[] addFF = new byte[]{0x1b, 0x0c};
                final byte[] temp3 = {0x0c};
                // One copy is sent when PrintPaperNum is 0 or 1; larger values loop once per copy.
                if (PrintPaperNum > 1) {

                    for (byte i = 0; i < PrintPaperNum; i++) {
                        reti = mypHelper.SendBMPPackage1(bitmap2, 0, 0, 0);

                        if (reti != 0) {
                            Log.e("TemplateEmpty", "横向打印图片发送失败！" + reti);
                            // On the first failed copy the job is finished, PrintError posts
                            // -65535 unless the printer is out of paper (81, which the caller
                            // posts), and the remaining copies are not sent.
                            mypHelper.printFinish();
                            if (reti != 81) PrintError();
                            return reti;
                        }

                        mypHelper.SendData(temp3);
                    }
                } else {
                    reti = mypHelper.SendBMPPackage1(bitmap2, 0, 0, 0);
                    if (reti != 0) {
                        Log.e("TemplateEmpty", "横向打印图片发送失败！" + reti);
                        mypHelper.printFinish();
                        if (reti != 81) PrintError();
                        return reti;
                    }
                    mypHelper.SendData(temp3);
                }
                // printFinish closes the job before success is reported.
                mypHelper.printFinish();
                Message msg = new Message();
                msg.what = PRINT;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
            }
        } else if (OrientationPrintBitmap != null) {
            try {

                mypHelper.startSendProgress();
                Bitmap bitmap1 = ImageHelper.zoomBitmap(OrientationPrintBitmap, OrientationPrintBitmap.getWidth() / 8 * 8, OrientationPrintBitmap.getHeight() / 8 * 8);
                byte[] temp = ImageHelper.ImgToByte1bit_1(bitmap1);
                Bitmap bitmap2 = ImageHelper.byte1bitToBitmap(temp, OrientationPrintBitmap.getWidth(), OrientationPrintBitmap.getHeight(), 0);
                byte[] addFF = new byte[]{0x1b, 0x0c};
                final byte[] temp3 = {0x0c};
                if (PrintPaperNum > 1) {

                    for (byte i = 0; i < PrintPaperNum; i++) {
                        reti = mypHelper.SendBMPPackage1(bitmap2, 0, 0, 0);

                        if (reti != 0) {
                            Log.e("TemplateEmpty", "横向打印图片发送失败！" + reti);
                            mypHelper.printFinish();
                            if (reti != 81) PrintError();
                            return reti;
                        }

                        mypHelper.SendData(temp3);
                    }
                } else {
                    reti = mypHelper.SendBMPPackage1(bitmap2, 0, 0, 0);
                    if (reti != 0) {
                        Log.e("TemplateEmpty", "横向打印图片发送失败！" + reti);
                        mypHelper.printFinish();
                        if (reti != 81) PrintError();
                        return reti;
                    }
                    mypHelper.SendData(temp3);
                }

                mypHelper.printFinish();
                Message msg = new Message();
                msg.what = PRINT;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
            }
        }
        return 0;
    }

    private void PrintError() {
        // Posts the general print failure, which mHandler reports with a toast and a reset copy
        // count.
        Message msg = new Message();
        msg.what = PRINT;
        msg.arg1 = -65535;
        mHandler.sendMessage(msg);
    }

    /**
     * 隐藏键盘方法
     **/
    private void hideInputKeyBoard() {
        // Hides the soft keyboard and also posts MSG_RESIZE with BIGGER, which shows the bottom
        // tools again.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        try {

            // With no focused view, getCurrentFocus returns null. The exception is swallowed and
            // the MSG_RESIZE message is never posted.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            Message msg = new Message();
            msg.what = MSG_RESIZE;
            msg.arg1 = BIGGER;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }

	/**
	 * Loads a layout written by SaveFile and returns false when the file cannot be parsed, belongs
	 * to another template, or has a malformed text element. Paper settings are read first, each in
	 * its own try so that a missing one keeps the current value. Then the layout is cleared, the
	 * page is rebuilt for the new settings, and every string, image and background element is
	 * re-created with its saved id. Callers mark the layout clean after a true result.
	 */
	private boolean decodeFile(File myFile)
	{
		boolean myboo = true;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入
		try
		{
			// If the parser does not support the DOCTYPE feature, the error is logged and parsing
			// goes on.
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		}
		catch (ParserConfigurationException e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建一个新的DocumentBuilder
			// 通过parse方法加载xml文件并取得根节点
			Element root = builder.parse(myFile).getDocumentElement();

			// fileversion属性
			NodeList nodeListversion = root.getElementsByTagName("fileversion");
			// getElementsByTagName returns an empty list rather than null when a tag is absent, so
			// a missing fileversion or template makes item(0) null and the load fails through the
			// outer catch.
			if (nodeListversion != null)
			{
				Node nodeversion = nodeListversion.item(0);
				String fileversionString;
				fileversionString = nodeversion.getFirstChild().getNodeValue();
				String versionName = classpublic.getAppVersion(this);
				classpublic.compareVersion(fileversionString, versionName);
			}

			// template属性
			NodeList nodeListtemplate = root.getElementsByTagName("template");
			if (nodeListtemplate != null)
			{
				Node nodetemplate = nodeListtemplate.item(0);
				int tmpf = Integer.parseInt(nodetemplate.getFirstChild()
						.getNodeValue());
				// Any template other than 0 is refused with a dialog; 2 and 3 are shown by name
				// and other values by number.
				if (tmpf != 0)
				{
					String templatename;
					if (tmpf == 2)
					{
						templatename = "普通小票";
					}
					else if (tmpf == 3)
					{
						templatename = "普通标签";
					}
					else
					{
						templatename = String.valueOf(tmpf);
					}
					AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
					builder2.setMessage("对不起，该文件是【" + templatename
							+ "】模板，不能加载到当前模板中。");
					builder2.setTitle("无法加载");
					builder2.setNegativeButton("取消",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.dismiss();
								}
							});
					builder2.create().show();

					return false;
				}
			}

			// paperheight属性
			try
			{
				NodeList nodeListpaperhight = root
						.getElementsByTagName("paperheight");
				if (nodeListpaperhight != null)
				{
					Node nodepaperheight = nodeListpaperhight.item(0);
					int tmpf = Integer.parseInt(nodepaperheight
							.getFirstChild().getNodeValue());
					// Only a positive height replaces the current one.
					if (tmpf > 0)
					{
						myPaperSetHeight = tmpf;
					}
				}
			}
			catch (Exception e)
			{
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}

			// paperwedth属性
			try
			{
				NodeList nodeListpaperhight = root
						.getElementsByTagName("paperwedth");
				if (nodeListpaperhight != null)
				{
					Node nodepaperheight = nodeListpaperhight.item(0);
					int tmpf = Integer.parseInt(nodepaperheight
							.getFirstChild().getNodeValue());
					if (tmpf > 0)
					{
						// The saved page width replaces the global PAGEMAXWIDTH only when it is
						// positive.
						classGlobal.PAGEMAXWIDTH = tmpf;
					}
				}
			}
			catch (Exception e)
			{
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}

			// orientation属性
			try
			{
				NodeList nodeListorientation = root
						.getElementsByTagName("orientation");
				if (nodeListorientation != null)
				{
					Node nodepaperheight = nodeListorientation.item(0);
					int tmpf = Integer.parseInt(nodepaperheight
							.getFirstChild().getNodeValue());
					Log.i("TemplateEmpty", "tmpf=" + tmpf);
					// Any value other than 1 means orientation 0.
					if (tmpf == 1)
					{
						myorientation = 1;
					}
					else
					{
						myorientation = 0;
					}

				}
			}
			catch (Exception e)
			{
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}

			// quality属性
			try
			{
				NodeList nodeListquality = root
						.getElementsByTagName("quality");
				if (nodeListquality != null)
				{
					Node nodepaperheight = nodeListquality.item(0);
					int tmpf = Integer.parseInt(nodepaperheight.getFirstChild()
							.getNodeValue());
					if (tmpf == 0)
					{
						myQualityLevel = 0;
					}
					else if (tmpf == 2)
					{
						myQualityLevel = 2;
					}
					else
					{
						myQualityLevel = 1;
					}
				}
			}
			catch (Exception e)
			{
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}

			// Clear runs only now, after the template check, so a refused file leaves the current
			// layout untouched. PaperScale is forced to 1 because saved positions are at scale 1.
			Clear();
			PaperScale = 1;
			if (myorientation == 1)
			{
				// Orientation 1 swaps the sides: page height 40 and PAGEMAXWIDTH 464 give
				// PaperWidth 320, PaperHeight 464 and ValidHeight 464 * 48 / 58 = 384.
				PaperWidth = myPaperSetHeight * 8;
				PaperHeight = classGlobal.PAGEMAXWIDTH;

				BackgroundWidth = PaperWidth + classGlobal.screen_Width / 2;
				BackgroundHeight = PaperHeight + classGlobal.screen_Width / 2;

				ValidWidth = PaperWidth;
				ValidHeight = PaperHeight * 48 / 58;

				BackgroundLeft = (classGlobal.screen_Width - BackgroundWidth) / 2;
				BackgroundTop = 0;
			}
			else
			{
				PaperWidth = classGlobal.PAGEMAXWIDTH * PaperScale;
				PaperHeight = myPaperSetHeight * 8 * PaperScale;

				BackgroundWidth = PaperWidth + classGlobal.screen_Width / 2;
				BackgroundHeight = PaperHeight + classGlobal.screen_Width / 2;

				ValidWidth = PaperWidth * 48 / 58;
				ValidHeight = PaperHeight;

				BackgroundLeft = (classGlobal.screen_Width - BackgroundWidth) / 2;
				BackgroundTop = 0;
			}

			UpdatePage();
			// ChangeHeight recomputes the printable area from the new settings and redraws the
			// page again. It also marks the layout dirty, which the caller resets after a
			// successful load.
			ChangeHeight();

			// 获取content节点集合
			NodeList nodes = root.getElementsByTagName("content");
			for (int i = 0; i < nodes.getLength(); i++)
			{
				// 获取root下的第i个content节点
				Node contentNode = nodes.item(i);
				// 获取content节点下的所有子节点
				if (contentNode.hasChildNodes())
				{
					NodeList childNodes = contentNode.getChildNodes();
					for (int j = 0; j < childNodes.getLength(); j++)
					{
						Node childNode = childNodes.item(j);
						// Text element. Attributes are matched by name in any order. A missing or
						// non-numeric name, left, top, fontname, fontsize or linespace throws out
						// of the loop, so the load stops with false and the elements added so far
						// stay.
						if (childNode.getNodeName().equals("string"))
						{
							NamedNodeMap actionAttributes = childNode
									.getAttributes();
							String objnameString = "";
							String objleft = "";
							String objtop = "";
							String objfontsize = "";
							String objfontname = "";
							String objlinespace = "";
							String textString = "";
							for (int k = 0; k < actionAttributes.getLength(); k++)
							{
								Node n = actionAttributes.item(k);
								String name = n.getNodeName();
								String value = n.getNodeValue();
								if ("name".equals(name))
								{
									objnameString = value;
								}
								if ("fontsize".equals(name))
								{
									objfontsize = value;
								}
								if ("fontname".equals(name))
								{
									objfontname = value;
								}
								if ("linespace".equals(name))
								{
									objlinespace = value;
								}
								if ("left".equals(name))
								{
									objleft = value;
								}
								if ("top".equals(name))
								{
									objtop = value;
								}
							}
							// An element with no child, or an empty text node that yields null,
							// becomes an empty string.
							if (childNode.getFirstChild() != null)
							{
								textString = childNode.getFirstChild()
										.getNodeValue();
								if (textString == null)
								{
									textString = "";
								}
							}

							int myID = Integer.parseInt(objnameString);

							addNewEditText(myID, textString,
									Integer.parseInt(objleft),
									Integer.parseInt(objtop),
									Integer.parseInt(objfontname),
									Integer.parseInt(objfontsize),
									Integer.parseInt(objlinespace));
						}
						else if (childNode.getNodeName().equals("image"))
						{
							if (childNode.getFirstChild() != null)
							{
								try
								{
									Bitmap myBitmap;
									byte[] mybytes;
									NamedNodeMap actionAttributes = childNode
											.getAttributes();
									// 读取图片属性
									String objnameString = "";
									// Defaults used when an attribute is absent. Each picture
									// element has its own try, so a bad one is logged and skipped.
									String objbmptype = "pointpic";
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
									String objbarcode = "0";
									boolean isfock = false;
									for (int k = 0; k < actionAttributes
											.getLength(); k++)
									{
										Node n = actionAttributes.item(k);
										String name = n.getNodeName();
										String value = n.getNodeValue();
										if ("name".equals(name))
										{
											objnameString = value;
										}
										if ("type".equals(name))
										{
											objbmptype = value;
										}
										if ("left".equals(name))
										{
											objleft = value;
										}
										if ("top".equals(name))
										{
											objtop = value;
										}
										if ("width".equals(name))
										{
											objwidth = value;
										}
										if ("height".equals(name))
										{
											objheight = value;
										}
										if ("tagtype".equals(name))
										{
											objtagtype = value;
										}

										if ("boarde".equals(name))
										{
											objboarde = value;
										}
										if ("corner".equals(name))
										{
											objcorner = value;
										}
										if ("fill".equals(name))
										{
											objfill = value;
										}
										if ("angle".equals(name))
										{
											objangle = value;
										}
										if ("length".equals(name))
										{
											objlength = value;
										}
										if ("rotate".equals(name))
										{
											objrotate = value;
										}
										if ("barcodestring".equals(name))
										{
											objbarcodestring = value;
										}
										if ("barcodetype".equals(name))
										{
											objbarcode = value;
										}
										if ("isfock".equals(name))
										{
											// Only the value 1 restores the lock.
											if (Integer.parseInt(value) == 1)
											{
												isfock = true;
											}
										}
									}

									// The element body is the hex string written by SaveFile;
									// getPicFromBytes decodes it back into a bitmap.
									mybytes = ConvertHelper
											.HexString2Bytes(childNode
													.getFirstChild()
													.getNodeValue());
									myBitmap = ImageHelper.getPicFromBytes(
											mybytes, null);

									// The saved id is reused, and addNewImageView raises myViewID
									// past it.
									int myID = Integer.parseInt(objnameString);
									addNewImageView(myID, myBitmap,
											Integer.parseInt(objleft),
											Integer.parseInt(objtop),
											objbmptype,
											Integer.parseInt(objtagtype),
											Integer.parseInt(objwidth),
											Integer.parseInt(objheight),
											Integer.parseInt(objboarde),
											Integer.parseInt(objcorner),
											Integer.parseInt(objfill),
											Integer.parseInt(objangle),
											Integer.parseInt(objlength),
											Integer.parseInt(objrotate),
											objbarcodestring, isfock,
											Integer.parseInt(objbarcode));

								}
								catch (Exception e)
								{
									Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
								}
							}
						}
						else if (childNode.getNodeName().equals("background"))
						{
							// A background element carries only image data. It is added at 0,0
							// with tagtype 0 and the next free id, which addNewImageView then
							// advances past.
							if (childNode.getFirstChild() != null)
							{
								try
								{
									Bitmap myBitmap;
									byte[] mybytes;
									mybytes = ConvertHelper
											.HexString2Bytes(childNode
													.getFirstChild()
													.getNodeValue());
									myBitmap = ImageHelper.getPicFromBytes(
											mybytes, null);

									addNewImageView(myViewID, myBitmap, 0, 0,
											"pointpic", 0,
											myBitmap.getWidth(),
											myBitmap.getHeight(), 0, 0, 0, 0, 0,
											0, "", false, 0);
								}
								catch (Exception e)
								{
									Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
								}
							}
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			myboo = false;
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			myboo = false;
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			myboo = false;
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		catch (Exception e)
		{
			myboo = false;
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return myboo;
	}

	private void Print()
	{
		int i;

		// Counts text boxes worth printing (non-blank, laid out, and with a model entry) plus all
		// picture entries; with none, the user is told and nothing is built.
		int totalTextCount = 0;
		for (i = 0; i < lay_edit.getChildCount(); i++)
		{
			if (lay_edit.getChildAt(i).getClass().getSimpleName()
					.equalsIgnoreCase("EditText"))
			{
				EditText myEditText = (EditText) lay_edit.getChildAt(i);
				if (!myEditText.getText().toString().trim().equals("")
						&& myEditText.getWidth() > 0
						&& myEditText.getHeight() > 0)
				{
					int myID = myEditText.getId();
					classViewText cvText = getTextList(myID);
					if (cvText != null)
					{
						totalTextCount++;
					}
				}
			}
		}

		int totalpackagenum = totalTextCount + imageList.size();
		if (totalpackagenum == 0)
		{
			Toast.makeText(this, "没有需要打印的文字或图片", Toast.LENGTH_LONG).show();
		}
		else
		{
			// The print bitmap is built before the copy dialog, so it reflects the layout as it is
			// at this moment.
			OrientationPrintBitmap = creatPrintbitmap();
			if (OrientationPrintBitmap != null)
			{
				if (myorientation == 1) // 纵向打印
				{
					OrientationPrintBitmap = ImageHelper.rotateImg(
							OrientationPrintBitmap, 90);
				}

				final EditText inputServer = new EditText(this);
				inputServer.setText("1");
				inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Two characters at most, so up to 99 copies. "00" parses to 0, which PrintPages
				// treats as one copy, and blank input starts nothing.
				inputServer.setFilters(new InputFilter[]
				{ new InputFilter.LengthFilter(2) });
				inputServer.selectAll();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("打印张数").setMessage("请输入您要打印的纸张数量,最大99张！")
						.setIcon(R.drawable.dialog_info).setView(inputServer)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										try
										{
											if (!inputServer.getText()
													.toString().trim()
													.equals(""))
											{
												dialog.dismiss();
												PrintPaperNum = Integer
														.parseInt(inputServer
																.getText()
																.toString());

												// openBluetooth returns false while Bluetooth is
												// being switched on, and checkMAC returns false
												// while a printer still has to be chosen or bonded;
												// in those cases printing resumes from their
												// callbacks.
												if (openBluetooth()
														&& checkMAC())
												{
													PrintStart();
												}

											}

										}
										catch (Exception e)
										{
											Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
										}
									}
								}).setNegativeButton("取消", null).show();

			}
			else
			{
				Toast.makeText(this, "横向打印图片获取失败！", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	/**
	 * Checks Bluetooth before printing. Returns true only when the adapter exists and is on; when
	 * it is off, the system enable request is shown and false is returned.
	 */
	private boolean openBluetooth()
	{
		if (adapter == null)
		{
			Toast.makeText(this, "您的设备上没有蓝牙", Toast.LENGTH_LONG).show();

			return false;
		}

		if (!adapter.isEnabled())
		{
			Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
			startActivity(intent);

			Log.d("TemplateEmpty", "蓝牙设备正在打开。。。");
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
			return false;
		}
		return true;
	}

	private boolean AddImageList(int id, Bitmap bitmap, String imageType,
			int left, int top)
	{
		try
		{
			// Appends an entry that holds only id, bitmap, type and position.
			classViewImage classViewImage = new classViewImage();
			classViewImage.viewid = id;
			classViewImage.srcBitmap = bitmap;
			classViewImage.bitmaptype = imageType;
			classViewImage.left = left;
			classViewImage.top = top;

			imageList.add(classViewImage);

			return true;
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			return false;
		}
	}

	private boolean UpdateImageList(int id, Bitmap bitmap, String imageType,
			int left, int top)
	{
		try
		{
			// The list helpers below search by viewid, act only on the first match and return
			// false when no entry has the id.
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					// The matching entry is replaced by a new one holding only id, bitmap, type
					// and position; tagtype, size and the other fields of the old entry are not
					// carried over.
					classViewImage classViewImage = new classViewImage();
					classViewImage.viewid = id;
					classViewImage.srcBitmap = bitmap;
					classViewImage.bitmaptype = imageType;
					classViewImage.bitmaptype = imageType;
					classViewImage.bitmaptype = imageType;
					classViewImage.left = left;
					classViewImage.top = top;

					imageList.set(i, classViewImage);
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	private boolean UpdateImage(int id, Bitmap bitmap)
	{
		try
		{
			// Swaps srcBitmap in place and keeps every other field; callers store the new width
			// and height themselves.
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					key.srcBitmap = bitmap;
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	private boolean UpdateImageType(int id, String imageType)
	{
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					key.bitmaptype = imageType;
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	private boolean UpdateImageLeft(int id, int left)
	{
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					key.left = left;
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	private boolean UpdateImageTop(int id, int top)
	{
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					key.top = top;
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	private boolean UpdateImagelock(int id, boolean is)
	{
		try
		{
			// Stores the lock flag that SaveFile writes as isfock.
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					key.isfoc = is;
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	private boolean RemoveImageList(int id)
	{
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage key = imageList.get(i);
				if (key.viewid == id)
				{
					imageList.remove(i);
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}

	private classViewImage getImageList(int id)
	{
		// Returns null when no entry has the id. Most callers dereference the result inside a try,
		// so a missing entry ends their action with a log line.
		classViewImage classViewImage = null;
		try
		{
			for (int i = 0; i < imageList.size(); i++)
			{
				classViewImage = imageList.get(i);
				if (classViewImage.viewid == id)
				{
					return classViewImage;
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return null;
	}

	private boolean AddTextList(int id, String texts, int FontName,
			int FontSize, int LineSpace, int left, int top)
	{
		try
		{
			// Appends a text entry built from the given values.
			classViewText classViewText = new classViewText();
			classViewText.viewid = id;
			classViewText.texts = texts;
			classViewText.FontName = FontName;
			classViewText.FontSize = FontSize;
			classViewText.LineSpace = LineSpace;
			classViewText.left = left;
			classViewText.top = top;

			TextList.add(classViewText);

			return true;
		}
		catch (Exception e)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			return false;
		}
	}//记录文本框控件列表

	private boolean UpdateTextList(int vid,String vtxt,int vFontName,int vFontSize,int vLineSpace,int vleft,int vtop)
	{
		try{
			// Replaces the matching entry with a new one built from all the arguments.
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					classViewText mynewText = new classViewText();
					mynewText.viewid = vid;
					mynewText.texts = vtxt;
					mynewText.FontName = vFontName;
					mynewText.FontSize = vFontSize;
					mynewText.LineSpace = vLineSpace;
					mynewText.left=vleft;
					mynewText.top=vtop;
					TextList.set(i, mynewText);
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean UpdateTexts(int vid,String vtxt)
	{
		try{
			// Updates only the stored text; textWatcher calls it on every change.
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.texts = vtxt;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean UpdateTextLeft(int vid,int vleft)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.left = vleft;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean UpdateTextTop(int vid,int vtop)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.top = vtop;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean UpdateTextFontName(int vid,int vFontName)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.FontName = vFontName;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}
		return false;
	}
	private boolean UpdateTextFontSize(int vid,int vFontSize)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.FontSize = vFontSize;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean UpdateTextLineSpace(int vid,int vLineSpace)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.LineSpace = vLineSpace;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean RemoveTextList(int vid)
	{
		try{
			// Removes the first text entry with the id and returns whether one was found.
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					TextList.remove(i);
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private classViewText getTextList(int vid)
	{
		// Returns null when no box has the id.
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					return myText;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return null;
	}




	//锁定与解锁编辑框，只处理EditText控件
	private void lock()
	{
		// Puts mTouchListener2 on every text box so touches drag and select instead of editing.
		// Each box's focus is cleared first, so no box keeps the cursor.
		for(int i=0;i< lay_edit.getChildCount();i++)
		{
			if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText"))
			{
				EditText myEditText= ((EditText) lay_edit.getChildAt(i));

				myEditText.clearFocus();

				myEditText.setOnTouchListener(mTouchListener2);
			}
		}
	}
	private void lock(EditText vedit)
	{
		// Locks one new box: the current box loses focus and the given one gets mTouchListener2.
		// Does nothing for null.
		if (vedit!=null)
		{
			if (CurrentEditText!=null)
			{
				CurrentEditText.clearFocus();
			}
			vedit.setOnTouchListener(mTouchListener2);
		}
	}
	private void Unlock()
	{
		// Removes the touch listener from every text box, so the boxes handle touches as ordinary
		// EditTexts.
		for(int i=0;i< lay_edit.getChildCount();i++)
		{
			if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText"))
			{
				EditText myEditText= ((EditText) lay_edit.getChildAt(i));
				myEditText.clearFocus();

				myEditText.setOnTouchListener(null);
			}
		}
	}


	private void addNewImageView(Bitmap mb, String filetype)
	{
		try {

			// Adds a picture (tagtype 0). mb is kept as srcBitmap at scale 1 and the view gets a
			// copy zoomed by PaperScale. It is centred by (ValidWidth - BackgroundLeft - width) /
			// 2, for example (384 + 52 - 100) / 2 = 168, with each offset clamped at 0 and set to
			// 0 when the element is as large as the area.
			classViewImage myview = new classViewImage();
			myview.srcBitmap=mb;
			Bitmap mb2 = ImageHelper.zoomBitmap(mb,mb.getWidth()*PaperScale,mb.getHeight()*PaperScale);
			MyImageView newview = new MyImageView(this);
			newview.setId(myViewID);
			newview.setFocusable(true);
			newview.setFocusableInTouchMode(true);
			newview.setOnTouchListener(mTouchListener);
			newview.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听方法，说明焦点在我们的照片控件上
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MyImageView imgview = (MyImageView)v;
					imgview.isFocus=hasFocus;
					Log.i("TemplateEmpty", String.valueOf(hasFocus));
				}
			});

			int mmvwidth = mb2.getWidth();
			int mmvheight = mb2.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mmvwidth,mmvheight);

			int temp_left = (ValidWidth - BackgroundLeft - mmvwidth) / 2;//当图片面积大于打印区域时，将打印区域的左上角设定为0（控件在编辑区页面里的位置实际是保存在照片控件左上角的）
			int temp_top = (ValidHeight - BackgroundTop - mmvheight) / 2;
			if (mmvwidth >= ValidWidth)
				temp_left = 0;
			if (mmvheight >= ValidHeight)
				temp_top = 0;
			if (temp_left <= 0) temp_left = 0;
			layoutParams.leftMargin = temp_left;			//居中显示
			if (temp_top <= 0) temp_top = 0;
			layoutParams.topMargin = temp_top;
			
			newview.left_Margin=layoutParams.leftMargin;
			newview.top_Margin=layoutParams.topMargin;

			lay_edit.addView(newview, layoutParams);

			myview.viewid = myViewID;
			myview.bitmaptype=filetype;
			// The entry stores the margins divided by PaperScale, which is what SaveFile and the
			// print bitmap use.
			myview.left=newview.left_Margin/PaperScale;//保存此控件在编辑区域的位置，缩放到打印机原始尺寸
			myview.top=newview.top_Margin/PaperScale;
			myview.tagtype=0;
			myview.width=mb.getWidth();//保存原始尺寸
			myview.height=mb.getHeight();
			myview.rotate=0;//无旋转角度


			// The view is drawn before the entry joins imageList, and the id is advanced only
			// after both.
			DisplayBitmap(newview,mb2,filetype,false);
			imageList.add(myview);

			myViewID++;

			ChangeSaveStatus(true);
		}
		catch (Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}

		return ;
	}
	private void addNewImageView(int tag,Bitmap mb, String filetype)
	{
		try {

			// Same as the overload above, but the entry gets tagtype 7 and the view is drawn
			// through DisplayBitmap2. This is a background element: shown unconverted for the
			// pointpic type and left out of the print bitmap.
			classViewImage myview = new classViewImage();
			myview.srcBitmap=mb;
			Bitmap mb2 = ImageHelper.zoomBitmap(mb,mb.getWidth()*PaperScale,mb.getHeight()*PaperScale);
			MyImageView newview = new MyImageView(this);
			newview.setId(myViewID);
			newview.setFocusable(true);
			newview.setFocusableInTouchMode(true);
			newview.setOnTouchListener(mTouchListener);
			newview.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听方法，说明焦点在我们的照片控件上
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MyImageView imgview = (MyImageView)v;
					imgview.isFocus=hasFocus;
					Log.i("TemplateEmpty", String.valueOf(hasFocus));
				}
			});

			int mmvwidth = mb2.getWidth();
			int mmvheight = mb2.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mmvwidth,mmvheight);

			int temp_left = (ValidWidth - BackgroundLeft - mmvwidth) / 2;//当图片面积大于打印区域时，将打印区域的左上角设定为0（控件在编辑区页面里的位置实际是保存在照片控件左上角的）
			int temp_top = (ValidHeight - BackgroundTop - mmvheight) / 2;
			if (mmvwidth >= ValidWidth)
				temp_left = 0;
			if (mmvheight >= ValidHeight)
				temp_top = 0;
			if (temp_left <= 0) temp_left = 0;
			layoutParams.leftMargin = temp_left;			//居中显示
			if (temp_top <= 0) temp_top = 0;
			layoutParams.topMargin = temp_top;

			newview.left_Margin=layoutParams.leftMargin;
			newview.top_Margin=layoutParams.topMargin;

			lay_edit.addView(newview, layoutParams);

			myview.viewid = myViewID;
			myview.bitmaptype=filetype;
			myview.left=newview.left_Margin/PaperScale;//保存此控件在编辑区域的位置，缩放到打印机原始尺寸
			myview.top=newview.top_Margin/PaperScale;
			myview.tagtype=7;
			myview.width=mb.getWidth();//保存原始尺寸
			myview.height=mb.getHeight();
			myview.rotate=0;//无旋转角度


			DisplayBitmap2(newview,mb2,7,filetype,false);
			imageList.add(myview);

			myViewID++;

			ChangeSaveStatus(true);
		}
		catch (Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}

		return ;
	}
	//新增线条、框、圆、表格
	private void addNewImageViewSharp(int tagtype,int mwidth,int mheight,int setboarde ,int setcorner,int setfill,int angle,int length,int setrotate)
	{
		// Draws the shape at scale 1: tagtype 1 is a rectangle, 2 an oval, 3 a line from angle and
		// length, and any other value a table, which dialog key 304 sends as 6. The element is
		// then placed and registered the same way as a picture.
		Bitmap mb = null;
		if (tagtype==1){
			mb=ImageHelper.CreateSharp(mwidth,mheight,setboarde,setcorner,setfill);
		}else if (tagtype==2){
			mb=ImageHelper.CreateOval(mwidth,mheight,setboarde,setfill);
		}else if (tagtype==3){
			mb=ImageHelper.CreateLine(angle,length,setboarde);
		}else
		{
			mb=ImageHelper.CreateTable(mwidth,mheight,setboarde,setcorner,setfill);
		}
		try {

			classViewImage myview = new classViewImage();
			myview.srcBitmap=mb;
			Bitmap mb2 = ImageHelper.zoomBitmap(mb,mb.getWidth()*PaperScale,mb.getHeight()*PaperScale);
			MyImageView newview = new MyImageView(this);
			newview.setId(myViewID);
			newview.setFocusable(true);
			newview.setFocusableInTouchMode(true);
			newview.setOnTouchListener(mTouchListener);
			newview.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听方法，说明焦点在我们的照片控件上
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MyImageView imgview = (MyImageView)v;
					imgview.isFocus=hasFocus;
					Log.i("TemplateEmpty", String.valueOf(hasFocus));
				}
			});

			int mmvwidth = mb2.getWidth();
			int mmvheight = mb2.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mmvwidth,mmvheight);

			int temp_left = (ValidWidth - BackgroundLeft - mmvwidth) / 2;
			int temp_top = (ValidHeight - BackgroundTop - mmvheight) / 2;
			if (mmvwidth >= ValidWidth)
				temp_left = 0;
			if (mmvheight >= ValidHeight)
				temp_top = 0;
			if (temp_left <= 0) temp_left = 0;
			layoutParams.leftMargin = temp_left;
			if (temp_top <= 0) temp_top = 0;
			layoutParams.topMargin = temp_top;
			//以上与图片插入相同


			newview.left_Margin=layoutParams.leftMargin;
			newview.top_Margin=layoutParams.topMargin;

			lay_edit.addView(newview, layoutParams);

			myview.viewid = myViewID;
			myview.bitmaptype="pointpic";
			myview.left=newview.left_Margin/PaperScale;
			myview.top=newview.top_Margin/PaperScale;
			myview.tagtype=tagtype;
			myview.width=mb.getWidth();
			myview.height=mb.getHeight();
			myview.boarde=setboarde;//边框粗细
			myview.corner=setcorner;//框角是否为直角，0为直角，其他为圆角
			myview.fill=setfill;//颜色，1黑色，0白色
			myview.angle=angle;//线条角度，横线为0
			myview.length=length;//线条长度
			myview.rotate=setrotate;//旋转角度


			DisplayBitmap(newview,mb2,"pointpic",false);
			imageList.add(myview);

			myViewID++;

			ChangeSaveStatus(true);


		}
		catch (Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}

		return ;
	}
	//插入一维码、二维码
	private void addNewImageViewBarcode(int tagtype,int bartype,String barstring,int barwidth ,int barheight,int rotate)
	{


		Bitmap mb = null;

		try {

			// bartype selects the format: 0 CODE_39, 1 CODE_128, 2 CODABAR, 3 ITF, 4 QR_CODE, 5
			// DATA_MATRIX, 6 PDF_417; any other value keeps CODE_39.
			BarcodeFormat format = BarcodeFormat.CODE_39;
			switch (bartype)
			{
				case 0: format=BarcodeFormat.CODE_39;break;
				case 1: format=BarcodeFormat.CODE_128;break;
				case 2: format=BarcodeFormat.CODABAR;break;
				case 3: format=BarcodeFormat.ITF;break;

				case 4: format=BarcodeFormat.QR_CODE;break;
				case 5: format=BarcodeFormat.DATA_MATRIX;break;
				case 6: format=BarcodeFormat.PDF_417;break;


			}

			// tagtype 4 must be a 1D code, so a bartype above 3 falls back to CODE_39; any other
			// tagtype must be 2D, so a bartype below 4 becomes QR_CODE. For example tagtype 5 with
			// bartype 0 gives a QR code.
			if (tagtype==4) {

				if (bartype>3){
					format=BarcodeFormat.CODE_39;
				}
				// The barcodecontaintext setting is read on every call and passed to the 1D
				// generator.
				boolean currentalertdialogoption = classpublic.getSettingBoolean(this, "barcodecontaintext");
				mb = BarcodeCreater.creatBarcode(this, barstring, barwidth, barheight, currentalertdialogoption, format);
			}
			else
			{
				if (bartype<4) {
					format=BarcodeFormat.QR_CODE;
				}
				// For 2D codes the requested size is divided by PaperScale before generating, so
				// the stored bitmap stays at scale 1.
				mb = BarcodeCreater.Create2DCode(barstring, barwidth/PaperScale, barheight/PaperScale, format);
			}

			classViewImage myview = new classViewImage();

			myview.srcBitmap=mb;


			Bitmap mb2 = ImageHelper.zoomBitmap(mb,mb.getWidth()*PaperScale,mb.getHeight()*PaperScale);
			MyImageView newview = new MyImageView(this);
			newview.setId(myViewID);
			newview.setFocusable(true);
			newview.setFocusableInTouchMode(true);
			newview.setOnTouchListener(mTouchListener);
			newview.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听方法，说明焦点在我们的照片控件上
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MyImageView imgview = (MyImageView)v;
					imgview.isFocus=hasFocus;
					Log.i("TemplateEmpty", String.valueOf(hasFocus));
				}
			});

			int mmvwidth = mb2.getWidth();
			int mmvheight = mb2.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mmvwidth,mmvheight);

			int temp_left = (ValidWidth - BackgroundLeft - mmvwidth) / 2;
			int temp_top = (ValidHeight - BackgroundTop - mmvheight) / 2;
			if (mmvwidth >= ValidWidth)
				temp_left = 0;
			if (mmvheight >= ValidHeight)
				temp_top = 0;
			if (temp_left <= 0) temp_left = 0;
			layoutParams.leftMargin = temp_left;
			if (temp_top <= 0) temp_top = 0;
			layoutParams.topMargin = temp_top;

			newview.left_Margin=layoutParams.leftMargin;
			newview.top_Margin=layoutParams.topMargin;

			lay_edit.addView(newview, layoutParams);

			myview.viewid = myViewID;
			myview.bitmaptype="pointpic";
			myview.left=newview.left_Margin/PaperScale;
			myview.top=newview.top_Margin/PaperScale;
			myview.tagtype=tagtype;
			myview.width=mb.getWidth();
			myview.height=mb.getHeight();
			myview.barcodestring=barstring;
			myview.rotate=rotate;
			myview.barcodetype=bartype;

			DisplayBitmap(newview, mb2, "pointpic",false);

			imageList.add(myview);

			myViewID++;

			ChangeSaveStatus(true);

		}
		catch (Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}

		return ;
	}

	private void addNewImageView(int myid,Bitmap mb, int left,int top,String filetype,int tag,int width ,int height,int setboarde ,int setcorner,int setfill,int angle,int length,int setrotate,String barsr,boolean is,int bartype) {
		try {

			classViewImage myview = new classViewImage();
			// Re-creates a saved element at its stored view margins without centring, and restores
			// every saved field and the lock flag on both the view and the entry. myViewID is
			// raised past the id, so loading ids 0, 5 and 3 leaves it at 6.
			myview.srcBitmap=mb;
			Bitmap mb2 = ImageHelper.zoomBitmap(mb,mb.getWidth()*PaperScale,mb.getHeight()*PaperScale);
			MyImageView newview = new MyImageView(this);

			newview.setId(myid);
			newview.setFocusable(true);
			newview.setFocusableInTouchMode(true);
			newview.isFock=is;
			newview.setOnTouchListener(mTouchListener);
			newview.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听方法，说明焦点在我们的照片控件上
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MyImageView imgview = (MyImageView)v;
					imgview.isFocus=hasFocus;
					Log.i("TemplateEmpty", String.valueOf(hasFocus));
				}
			});

			int mmvwidth = mb2.getWidth();
			int mmvheight = mb2.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mmvwidth,mmvheight);

			layoutParams.leftMargin = left;
			layoutParams.topMargin = top;

			newview.left_Margin=layoutParams.leftMargin;
			newview.top_Margin=layoutParams.topMargin;

			lay_edit.addView(newview, layoutParams);

			myview.viewid = myid;
			myview.bitmaptype=filetype;
			myview.left=newview.left_Margin/PaperScale;//保存此控件在编辑区域的位置，缩放到打印机原始尺寸
			myview.top=newview.top_Margin/PaperScale;
			myview.tagtype=0;
			myview.tagtype=tag;
			myview.width=mb.getWidth();//保存原始尺寸
			myview.height=mb.getHeight();

			myview.boarde=setboarde;//边框粗细
			myview.corner=setcorner;//框角是否为直角，0为直角，其他为圆角
			myview.fill=setfill;//颜色，1黑色，0白色
			myview.angle=angle;//线条角度，横线为0
			myview.length=length;//线条长度
			myview.rotate=setrotate;//旋转角度

			myview.barcodestring=barsr;
			myview.barcodetype=bartype;

			myview.isfoc=is;


			// Backgrounds are drawn through DisplayBitmap2, everything else through DisplayBitmap.
			if (tag==7) {
				DisplayBitmap2(newview, mb2,7, filetype,false);
			}else{
				DisplayBitmap(newview, mb2, filetype,false);
			}

			imageList.add(myview);

			if (myViewID<=myid){
				myViewID=myid+1;
			}

			ChangeSaveStatus(true);
		}
		catch (Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}

		return ;
	}	
	
	//添加新的text edit----------------------------------//
    private void addNewEditText(String texts)
	{try
	{classViewText classView=new classViewText();
	 // New text box from the insert dialog. The model size is 24, and the view uses 32 px times
	 // PaperScale, the same size * 4 / 3 rule used elsewhere (24 * 4 / 3 = 32). Font code 2 means
	 // the system typeface.
	 classView.texts=texts;	 
	 classView.FontSize=24;
	 classView.LineSpace=0;
	 EditText editText=new EditText(this);
	
	 editText.setId(myViewID);
     editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32*PaperScale);
    
     editText.setBackgroundResource(R.drawable.background_insertemptyedittext);
     editText.setHint("<空>");
     editText.setText(texts);
     InputFilter[] inputFilter;
     inputFilter = new InputFilter[1];
     inputFilter[0] = new InputFilter.LengthFilter(2035);
      editText.setFilters(inputFilter);//设定最多输入文字数目     
	  Typeface fontFace=   Typeface.DEFAULT; 
      classView.FontName=2;
      editText.setTypeface(fontFace); 
      editText.setPadding(0,0, 0, 0);
      // Outside edit mode the box is locked at once, so it drags like the others.
      if (isEditing == false) 
      	lock(editText);
      
     // The watcher is attached after setText, so the initial text does not go through textWatcher.
     editText.addTextChangedListener(textWatcher);
     // Only boxes made here update CurrentEditText on gaining focus; loaded boxes rely on touch
     // down.
     editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{if (hasFocus)
			  CurrentEditText = (EditText) v;			    
			}
		});	
        
    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					  FrameLayout.LayoutParams.WRAP_CONTENT,
					  FrameLayout.LayoutParams.WRAP_CONTENT);			    
	 int widthnew=64*PaperScale;
	 int heightnew=32*PaperScale;
	 
	 //居中放置在有效区域内
	 int leftmargin=(ValidWidth-BackgroundLeft-widthnew)/2;
	 int topmargin=(ValidHeight-BackgroundTop-heightnew)/2;	 
	 if(widthnew>=ValidWidth) leftmargin=0;
	 if(heightnew>=ValidHeight) topmargin=0;
	 
	 
	 if(leftmargin<=0) leftmargin=0;
	 flp.leftMargin = leftmargin;
	 
	 if(topmargin<=0) topmargin=0;
	 flp.topMargin = topmargin;
	 
     lay_edit.addView(editText, flp);        
        
     classView.viewid=myViewID;
     // The position is stored at scale 1, like every other element.
     classView.left=flp.leftMargin/PaperScale;
     classView.top=flp.topMargin/PaperScale;       
     TextList.add(classView);
     myViewID++;	
     ChangeSaveStatus(true);    
	}
	catch(Exception e)
	{Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		 
	}
	}
	
  //在指定位置添加text edit----------------------------------//
  private void addNewEditText(int id,String texts, int left
 		 ,int top ,int FontName ,int FontSize ,int LineSpace)
  {try
  {classViewText classView=new classViewText();
   classView.texts=texts;
   classView.FontSize=FontSize;
   classView.LineSpace=LineSpace;
   EditText editText=new EditText(this);
  
   editText.setId(id);
   // Integer arithmetic: size 15 gives 15 * 4 / 3 = 20 px and size 18 gives 24 px, each times
   // PaperScale.
   editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSize*4/3*PaperScale);// 设置字体大小 

   editText.setBackgroundResource(R.drawable.background_insertemptyedittext);
   editText.setHint("<空>");
   InputFilter[] inputFilter;
   inputFilter = new InputFilter[1];   
   inputFilter[0] = new InputFilter.LengthFilter(2035);
   editText.setFilters(inputFilter);//设定最多输入文字数目
   
   // Empty text leaves the box empty so its hint shows.
   if(texts.length()>0) editText.setText(texts); 
	  
  File fileFont =null;
  Typeface fontFace=null; 
	// Font codes 0 and 1 load simsun.ttf and boldface.ttf from the app's fonts folder. When the
	// file is missing, or for any other code, the system default is used and the stored code
	// becomes 2.
	if(FontName==0)
	{fileFont = new File(classpublic.getSD_APPROOT_Path() + "/fonts/simsun.ttf");
	if (fileFont.exists()) 
	 { fontFace = Typeface.createFromFile(fileFont);
	   classView.FontName=0;
	 }
	else 
		{fontFace = Typeface.DEFAULT;
		 classView.FontName=2;}	
	}
	else
		if(FontName==1)
		{fileFont = new File(classpublic.getSD_APPROOT_Path() + "/fonts/boldface.ttf");
		 if (fileFont.exists()) 
		  { fontFace = Typeface.createFromFile(fileFont);
			classView.FontName=1;
		  }
		 else 
			 {fontFace = Typeface.DEFAULT;
		      classView.FontName=2;}	
		 }	   
		else
			{fontFace =Typeface.DEFAULT;
		     classView.FontName=2;}
	  editText.setTypeface(fontFace); 
	  
	  editText.setPadding(0,0, 0, 0);
	  if (isEditing == false) 
      	lock(editText);
	  
	  editText.addTextChangedListener(textWatcher);
	  FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
			 FrameLayout.LayoutParams.WRAP_CONTENT,
			 FrameLayout.LayoutParams.WRAP_CONTENT);
			 flp.leftMargin = left;flp.topMargin = top;			    
	  lay_edit.addView(editText, flp);
	  
     classView.viewid=id;
     classView.left=flp.leftMargin/PaperScale;
     classView.top=flp.topMargin/PaperScale;
      
     // Keeps new ids above every loaded one.
     if(myViewID<=id)
        myViewID=id+1;
     TextList.add(classView);
     
     ChangeSaveStatus(true); 
  }
  catch(Exception e)
  {Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));}
 }		
	    
	/**
	 * Shows bmpTmp in the view after converting it for its type: "image" goes through the 4-bit
	 * converter, and "pointpicgray" and every other type through two different 1-bit converters.
	 * With isreflash the layout is resized to the new bitmap while keeping the view's current left
	 * and top, with negatives turned into 0.
	 */
	private void DisplayBitmap(MyImageView CurrentImgView,Bitmap bmpTmp,String imageType,Boolean isreflash)
	{	byte[] bmpdata = null;
		Bitmap bm=null;
        if(imageType.equals("image"))
        {bmpdata = ImageHelper.ImgToByte4bit(bmpTmp);
		 bm=ImageHelper.byte4bitToBitmap(bmpdata, bmpTmp.getWidth(), bmpTmp.getHeight(),0);
        }  
        else
        	if(imageType.equals("pointpicgray"))
        	{bmpdata = ImageHelper.ImgToByte1bit_2(bmpTmp);
        	 bm=ImageHelper.byte1bitToBitmap(bmpdata,bmpTmp.getWidth(), bmpTmp.getHeight(),0);
        	}
        	else
        	{bmpdata = ImageHelper.ImgToByte1bit_1(bmpTmp);
        	 bm=ImageHelper.byte1bitToBitmap(bmpdata,bmpTmp.getWidth(), bmpTmp.getHeight(),0);
        	}
        if(isreflash)
        {
        int widthnew=bm.getWidth();
	    int heightnew=bm.getHeight();
	    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(widthnew,heightnew);
	    int leftmargin=CurrentImgView.getLeft();
	    int topmargin=CurrentImgView.getTop(); 
	    CurrentImgView.left_Margin=leftmargin;
	    CurrentImgView.top_Margin=topmargin;
	    
	    if(leftmargin<=0) leftmargin=0;
	    flp.leftMargin = leftmargin;	 
	    if(topmargin<=0) topmargin=0;
	    flp.topMargin = topmargin;
	    CurrentImgView.setLayoutParams(flp);
        }
        CurrentImgView.setImageBitmap(bm);
        // Redraw is requested on a separate thread through postInvalidate.
        new Thread(new ImageViewThread()).start();	
	}
	
    /**
     * Same as DisplayBitmap, except that for tag 7 a type other than image or pointpicgray shows
     * bmpTmp unconverted.
     */
    private void DisplayBitmap2(MyImageView CurrentImgView,Bitmap bmpTmp,int tag,String imageType,Boolean isreflash)
	{	byte[] bmpdata = null;
		Bitmap bm=null;
        if(imageType.equals("image"))
        {bmpdata = ImageHelper.ImgToByte4bit(bmpTmp);
		 bm=ImageHelper.byte4bitToBitmap(bmpdata, bmpTmp.getWidth(), bmpTmp.getHeight(),0);
        } 
        else
	      if(imageType.equals("pointpicgray"))
	      {bmpdata = ImageHelper.ImgToByte1bit_2(bmpTmp);
	       bm=ImageHelper.byte1bitToBitmap(bmpdata,bmpTmp.getWidth(), bmpTmp.getHeight(),0);
	      }
	      else
	      {if(tag!=7)
	       {bmpdata = ImageHelper.ImgToByte1bit_1(bmpTmp);
	        bm=ImageHelper.byte1bitToBitmap(bmpdata,bmpTmp.getWidth(), bmpTmp.getHeight(),0);
	       }
	       else
	         bm=bmpTmp;
	      }
        if(isreflash)
        {int widthnew=bm.getWidth();
	     int heightnew=bm.getHeight();
	     FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(widthnew,heightnew);
	     int leftmargin=CurrentImgView.getLeft();
	     int topmargin=CurrentImgView.getTop(); 
	     CurrentImgView.left_Margin=leftmargin;
	     CurrentImgView.top_Margin=topmargin;
	    
	     if(leftmargin<=0) leftmargin=0;
	     flp.leftMargin = leftmargin;
	 
	     if(topmargin<=0) topmargin=0;
	     flp.topMargin = topmargin;
         CurrentImgView.setLayoutParams(flp);
        }
        CurrentImgView.setImageBitmap(bm);
        new Thread(new ImageViewThread()).start();	
	}
	
	
    /**
     * Applies the current sizes. It draws the paper background, sizes lay_background to
     * BackgroundWidth by BackgroundHeight at BackgroundLeft and BackgroundTop, sizes lay_edit to
     * the printable area, and publishes ValidWidth to classGlobal for the camera scaling in
     * onActivityResult.
     */
    private void UpdatePage()
	{ //显示背景
	  Bitmap backbitmap = ImageHelper.createBackgroundbitmap(PaperWidth, PaperHeight,classGlobal.screen_Width/4);
	  BitmapDrawable bd = new BitmapDrawable(getResources(),backbitmap);
      lay_background.setBackgroundDrawable(bd);
       
      FrameLayout.LayoutParams flpedit = new FrameLayout.LayoutParams
		 (BackgroundWidth, BackgroundHeight);
		flpedit.leftMargin=BackgroundLeft;
		flpedit.topMargin=BackgroundTop;
		lay_background.setLayoutParams(flpedit);
       		
        //显示有效的输入区域
        classGlobal.ValidWidth=ValidWidth;       
         FrameLayout.LayoutParams flpedit1;              
        // lay_edit starts a quarter screen in. In orientation 0 a paper narrower than 424 *
        // PaperScale sits at that margin, and a wider one is shifted right by the excess: on a 720
        // px screen with PaperWidth 464 the left margin is 180 + 40 = 220.
        if(myorientation==0)
        {flpedit1 = new FrameLayout.LayoutParams
		 (ValidWidth,ValidHeight); 
         if(PaperWidth<424*PaperScale)
         {flpedit1.leftMargin=classGlobal.screen_Width/4;
          flpedit1.rightMargin=classGlobal.screen_Width/4+40*PaperScale;
          flpedit1.topMargin=classGlobal.screen_Width/4;
         }
	     else 
         {flpedit1.leftMargin=classGlobal.screen_Width/4+PaperWidth-424*PaperScale;
          flpedit1.topMargin=classGlobal.screen_Width/4;
         }          
        }
        else
        {flpedit1 = new FrameLayout.LayoutParams
		 (ValidWidth,ValidHeight); 
         // In orientation 1 the excess over 424 * PaperScale in height shifts the top margin
         // instead, and a shorter paper is pushed down by 40 * PaperScale.
         if(PaperHeight<424*PaperScale)
          {flpedit1.leftMargin=classGlobal.screen_Width/4;
           flpedit1.topMargin=classGlobal.screen_Width/4+40*PaperScale;
          }
	     else 
         {flpedit1.leftMargin=classGlobal.screen_Width/4;
          flpedit1.topMargin=classGlobal.screen_Width/4+PaperHeight-424*PaperScale;
         }        
        }         
		lay_edit.setLayoutParams(flpedit1);		
	}
       
	/**
	 * Recomputes paper and printable sizes at scale 1 from the page settings, then redraws the
	 * page and marks the layout dirty. In orientation 0 the width is capped at 464; below 424 the
	 * printable width is the paper width less 40, and above 424 up to 464 it is 384, so 464 gives
	 * 384 and 384 gives 344.
	 */
	private void ChangeHeight()
	{PaperScale=1;//放大倍数
	 if(myorientation==0)
	   {PaperWidth=classGlobal.PAGEMAXWIDTH*PaperScale;//paper实际宽度
	    if(PaperWidth>464*PaperScale)
	      PaperWidth=464*PaperScale;
	    PaperHeight=myPaperSetHeight*8*PaperScale;//paper实际高度
	   
	    BackgroundWidth=PaperWidth+classGlobal.screen_Width/2;//背景实际大小
	    BackgroundHeight=PaperHeight+classGlobal.screen_Width/2;
	   
	       if(PaperWidth<424*PaperScale)
	    	  ValidWidth=PaperWidth-40*PaperScale;	  
		   else
			   if(424*PaperScale<PaperWidth&&PaperWidth<=464*PaperScale)
				   ValidWidth=384*PaperScale;
	    ValidHeight=PaperHeight;

	    // classGlobal.maxwidth takes the printable width here, or the printable height in
	    // orientation 1; key 201 uses it as the 2D code size.
	    classGlobal.maxwidth=ValidWidth;
	   }
	 else
	   {PaperWidth=myPaperSetHeight*8*PaperScale;//paper实际宽度
	    PaperHeight=classGlobal.PAGEMAXWIDTH*PaperScale;//paper实际高度	    
	    BackgroundWidth=PaperWidth+classGlobal.screen_Width/2;
	    BackgroundHeight=PaperHeight+classGlobal.screen_Width/2;	 
	    ValidWidth=PaperWidth;

	    if(PaperHeight<424*PaperScale)
	    	ValidHeight=PaperHeight-40*PaperScale;
	    else
	    	if(424*PaperScale<PaperHeight&&PaperHeight<=464*PaperScale)
	    	  ValidHeight=384*PaperScale;    

	    classGlobal.maxwidth=ValidHeight;
	   } 	 
        
	 //更新页面
	 UpdatePage();                 
	 ChangeSaveStatus(true);
	}

	private void dialog_handle() {
		// Installs the handler that dialogs answer through. msg.obj is a Bundle whose "key"
		// selects the action: 101/102 and 1011/1022 start the camera for a picture or a
		// background, 200 and 201 create 1D and 2D codes, 202 opens the scanner, 203 the contact
		// picker, 301 to 304 add shapes, 351 to 354 and 951 to 953 modify the selected element,
		// and 401 applies page settings.
		dialog_handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Bundle message=(Bundle) msg.obj;
				switch (message.getInt("key")) {
					case 101:
						try {
							Intent intent = new Intent();
							intent.setClass(TemplateEmpty.this, CameraCapture.class);
							// action 0 or 1 is passed on to CameraCapture, whose result comes back
							// under CAPTURE_ACTIVITY_REQUEST_CODE.
							intent.putExtra("action", 0);
							startActivityForResult(intent, CAPTURE_ACTIVITY_REQUEST_CODE);
						} catch (Exception e) {
							Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						}
						break;
					case 102:
						try {
							Intent intent = new Intent();
							intent.setClass(TemplateEmpty.this, CameraCapture.class);
							intent.putExtra("action", 1);
							startActivityForResult(intent, CAPTURE_ACTIVITY_REQUEST_CODE);
						} catch (Exception e) {
							Log.e("TemplateEmpty",classpublic.getExceptionMessage(e));
						}
						break;
					case 1011:
						try {
							Intent intent = new Intent();
							intent.setClass(TemplateEmpty.this, CameraCapture.class);
							intent.putExtra("action", 0);
							startActivityForResult(intent, Back_ACTIVITY_REQUEST_CODE);
						} catch (Exception e) {
							Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						}
						break;
					case 1022:
						try {
							Intent intent = new Intent();
							intent.setClass(TemplateEmpty.this, CameraCapture.class);
							intent.putExtra("action", 1);
							startActivityForResult(intent, Back_ACTIVITY_REQUEST_CODE);
						} catch (Exception e) {
							Log.e("TemplateEmpty",classpublic.getExceptionMessage(e));
						}
						break;
					case 200:
						String inputbvalue = message.getString("text");
						int bartype0 = message.getInt("bartype");
						int barwidth = message.getInt("width");
						int barheight = message.getInt("height");
						// Blank text is refused with a toast, and trimmed text is encoded.
						if (inputbvalue == null
								|| inputbvalue.trim().equals("")) {
							Toast.makeText(TemplateEmpty.this,
									"空内容无法创建二维码！", Toast.LENGTH_LONG)
									.show();
						} else {
							try {
								// Width and height arrive divided by 8 and are scaled back, so 48
								// by 15 becomes 384 by 120.
								addNewImageViewBarcode(
										4,
										bartype0, inputbvalue.trim(),
										barwidth * 8, barheight * 8, 0);
							} catch (Exception e) {
								Log.e("TemplateEmpty",classpublic.getExceptionMessage(e));
							}
						}
						break;
					case 201:
						String inputServer = message.getString("value");
						int bartype = message.getInt("bartype");
						if (inputServer == null
								|| inputServer.trim().equals("")) {
							Toast.makeText(TemplateEmpty.this,
									"空内容无法创建二维码！", Toast.LENGTH_LONG)
									.show();
						} else {
							try {
								// 2D codes are made square at classGlobal.maxwidth, the printable
								// width that ChangeHeight and Zoom maintain.
								addNewImageViewBarcode(
										5,
										bartype, inputServer.trim(),
										classGlobal.maxwidth,
										classGlobal.maxwidth, 0);
							} catch (Exception e) {
								Log.e("TemplateEmpty",classpublic.getExceptionMessage(e));
							}
						}
						break;
					case 202:
						try {
							Intent openCameraIntent = new Intent(
									TemplateEmpty.this, CaptureActivity.class);
							// The scan result returns under request code 200 and is handled in
							// onActivityResult.
							startActivityForResult(openCameraIntent, 200);
						} catch (Exception e) {
							Log.e("TemplateEmpty",classpublic.getExceptionMessage(e));
						}
						break;
					case 203:
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							// Picks a contact; the result returns under
							// CONTACT_ACTIVITY_REQUEST_CODE and becomes a vCard QR element.
							intent.setData(ContactsContract.Contacts.CONTENT_URI);
							startActivityForResult(intent, CONTACT_ACTIVITY_REQUEST_CODE);
						} catch (Exception e) {
							Log.e("TemplateEmpty",classpublic.getExceptionMessage(e));
						}
						break;
					case 301:
						int width = message.getInt("width");
						int height = message.getInt("height");
						int boarde = message.getInt("boarde");
						int corner = message.getInt("corner");
						int fill = message.getInt("fill");
						// Shapes with any non-positive size or border are dropped without a
						// message; rectangle corners are multiplied by 8 like the sizes.
						if (width > 0 && height > 0 && boarde > 0) {
							addNewImageViewSharp(1,
									width * 8, height * 8, boarde, corner * 8,
									fill, 0, 0, 0);
						}
						break;
					case 302:
						int angleline = message.getInt("angle");
						int length = message.getInt("length");
						int boardeline = message.getInt("boarde");
						// Lines need only a positive length and border; the angle is passed
						// through unchanged.
						if (length > 0 && boardeline > 0) {
							addNewImageViewSharp(3, 0, 0,
									boardeline, 0, 0, angleline, length * 8, 0);
						}
						break;
					case 303:
						int widthoval = message.getInt("width");
						int heightoval = message.getInt("height");
						int boardeoval = message.getInt("boarde");
						int filloval = message.getInt("fill");
						if (widthoval > 0 && heightoval > 0 && boardeoval > 0) {
							addNewImageViewSharp(2,
									widthoval * 8, heightoval * 8, boardeoval,
									0, filloval, 0, 0, 0);
						}
						break;
					case 304:
						int widthtable = message.getInt("width");
						int heighttable = message.getInt("height");
						int boardetable = message.getInt("boarde");
						int cornertable = message.getInt("corner");
						int filltable = message.getInt("fill");
						if (widthtable > 0 && heighttable > 0
								&& boardetable > 0) {
							// For tables, corner is the column count, so it is passed without the
							// * 8.
							addNewImageViewSharp(6,
									widthtable * 8, heighttable * 8, boardetable,
									cornertable, filltable, 0, 0, 0);
						}
						break;
				case 351:
					int widthModifysharp = message.getInt("width");
					int heightModifysharp = message.getInt("height");
					int boardeModifysharp = message.getInt("boarde");
					int cornerModifysharp = message.getInt("corner");
					int fillModifysharp = message.getInt("fill");
					if (widthModifysharp > 0 && heightModifysharp > 0
							&& boardeModifysharp > 0
							&& CurrentImageView != null) {
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage imageViewSelect = getImageList(ImageViewSelectId);
						// Modifying keeps the element's position: the shape is redrawn at scale 1,
						// its entry is updated, and DisplayBitmap with isreflash resizes the view
						// in place.
						widthModifysharp *= 8;
						heightModifysharp *= 8;
						cornerModifysharp *= 8;
						try {
							Bitmap srcBitmap = ImageHelper.CreateSharp(
									widthModifysharp, heightModifysharp,
									boardeModifysharp, cornerModifysharp,
									fillModifysharp);
							UpdateImage(imageViewSelect.viewid, srcBitmap);
							imageViewSelect.width = srcBitmap.getWidth();
							imageViewSelect.height = srcBitmap.getHeight();
							imageViewSelect.boarde = boardeModifysharp;
							imageViewSelect.corner = cornerModifysharp;
							imageViewSelect.fill = fillModifysharp;

							srcBitmap = ImageHelper.zoomBitmap(
									srcBitmap,
									srcBitmap.getWidth() * PaperScale,
									srcBitmap.getHeight() * PaperScale);
							DisplayBitmap(CurrentImageView, srcBitmap, imageViewSelect.bitmaptype, true);
							ChangeSaveStatus(true);
						} catch (Exception e) {
							Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						}
					}
					break;
				case 352:
					int angleModifyline = message.getInt("angle");
					int lengthModifyline = message.getInt("length");
					int boardeModifyline = message.getInt("boarde");
					if (lengthModifyline > 0
							&& boardeModifyline > 0
							&& CurrentImageView != null) {
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage imageViewSelect = getImageList(ImageViewSelectId);
						// Only the length is in the divided-by-8 unit; angle and border are stored
						// as given.
						lengthModifyline *= 8;
						try {
							Bitmap srcBitmap = ImageHelper.CreateLine(
									angleModifyline, lengthModifyline,
									boardeModifyline);
							UpdateImage(imageViewSelect.viewid, srcBitmap);
							imageViewSelect.width = srcBitmap.getWidth();
							imageViewSelect.height = srcBitmap.getHeight();
							imageViewSelect.boarde = boardeModifyline;
							imageViewSelect.angle = angleModifyline;
							imageViewSelect.length = lengthModifyline;

							srcBitmap = ImageHelper.zoomBitmap(
									srcBitmap,
									srcBitmap.getWidth() * PaperScale,
									srcBitmap.getHeight() * PaperScale);
							DisplayBitmap(CurrentImageView, srcBitmap, imageViewSelect.bitmaptype, true);
							ChangeSaveStatus(true);
						} catch (Exception e) {
							Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						}
					}
					break;
				case 353:
					int widthModifyoval = message.getInt("width");
					int heightModifyoval = message.getInt("height");
					int boardeModifyoval = message.getInt("boarde");
					int fillModifyoval = message.getInt("fill");
					if (widthModifyoval > 0 && heightModifyoval > 0
							&& boardeModifyoval > 0
							&& CurrentImageView != null) {
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage imageViewSelect = getImageList(ImageViewSelectId);
						widthModifyoval *= 8;
						heightModifyoval *= 8;
						try {
							Bitmap srcBitmap = ImageHelper.CreateOval(
									widthModifyoval, heightModifyoval,
									boardeModifyoval, fillModifyoval);
							UpdateImage(imageViewSelect.viewid, srcBitmap);
							imageViewSelect.width = srcBitmap.getWidth();
							imageViewSelect.height = srcBitmap.getHeight();
							imageViewSelect.boarde = boardeModifyoval;
							imageViewSelect.fill = fillModifyoval;

							srcBitmap = ImageHelper.zoomBitmap(
									srcBitmap,
									srcBitmap.getWidth() * PaperScale,
									srcBitmap.getHeight() * PaperScale);
							DisplayBitmap(CurrentImageView, srcBitmap, imageViewSelect.bitmaptype, true);
							ChangeSaveStatus(true);
						} catch (Exception e) {
							Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						}
					}
					break;
				case 354:
					int widthModifytable = message.getInt("width");
					int heightModifytable = message.getInt("height");
					int boardeModifytable = message.getInt("boarde");
					int cornerModifytable = message.getInt("corner");
					int fillModifytable = message.getInt("fill");
					if (widthModifytable > 0 && heightModifytable > 0
							&& boardeModifytable > 0
							&& CurrentImageView != null) {
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage imageViewSelect = getImageList(ImageViewSelectId);
						// Table width and height are scaled by 8, while the column count in corner
						// is kept as is.
						widthModifytable *= 8;
						heightModifytable *= 8;
						try {
							Bitmap srcBitmap = ImageHelper.CreateTable(
									widthModifytable, heightModifytable,
									boardeModifytable, cornerModifytable,
									fillModifytable);
							UpdateImage(imageViewSelect.viewid, srcBitmap);
							imageViewSelect.width = srcBitmap.getWidth();
							imageViewSelect.height = srcBitmap.getHeight();
							imageViewSelect.boarde = boardeModifytable;
							imageViewSelect.corner = cornerModifytable;
							imageViewSelect.fill = fillModifytable;

							srcBitmap = ImageHelper.zoomBitmap(
									srcBitmap,
									srcBitmap.getWidth() * PaperScale,
									srcBitmap.getHeight() * PaperScale);
							DisplayBitmap(CurrentImageView, srcBitmap, imageViewSelect.bitmaptype, true);
							ChangeSaveStatus(true);
						} catch (Exception e) {
							Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						}
					}
					break;
				case 401:
					int paperheight = message.getInt("paperhight");
					int orientation = message.getInt("orientation");
					int quality = message.getInt("quality");
					int paperwidth = message.getInt("paperwidth");

					myPaperSetHeight = paperheight;
					myorientation = orientation;
					myQualityLevel=quality;
					// The dialog's paper width is in the same divided-by-8 unit, so 58 becomes
					// 464.
					classGlobal.PAGEMAXWIDTH=paperwidth*8;

					// ChangeHeight rebuilds the page from the new settings and marks the layout
					// dirty; elements keep their positions.
					ChangeHeight();
					break;
				case 951:
					int widthimage = message.getInt("width");
					int heightimage = message.getInt("height");
					if (widthimage > 0 && heightimage > 0
							&& CurrentImageView != null) {
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage imageViewSelect = getImageList(ImageViewSelectId);
						// Resizes from the current srcBitmap to the dialog's size times 8, so 48
						// by 15 gives 384 by 120; backgrounds are drawn through DisplayBitmap2.
						try {
							Bitmap myBitmap = ImageHelper.zoomBitmap(
									imageViewSelect.srcBitmap, widthimage * 8,
									heightimage * 8);
							UpdateImage(imageViewSelect.viewid, myBitmap);
							imageViewSelect.width = myBitmap.getWidth();
							imageViewSelect.height = myBitmap.getHeight();
							
							myBitmap = ImageHelper.zoomBitmap(
									myBitmap,
									myBitmap.getWidth() * PaperScale,
									myBitmap.getHeight() * PaperScale);
							if (imageViewSelect.tagtype == 7) {
								DisplayBitmap2(CurrentImageView, myBitmap, 7, imageViewSelect.bitmaptype, true);
							} else {
								DisplayBitmap(CurrentImageView, myBitmap, imageViewSelect.bitmaptype, true);
							}
							ChangeSaveStatus(true);
						} catch (Exception e) {
							Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						}
					} else {
						Toast.makeText(TemplateEmpty.this, "未找到图片!",
								Toast.LENGTH_LONG).show();
					}
					break;
				case 952:
				case 953:
					int widthbarcode = message.getInt("width");
					int heighbarcode = message.getInt("height");
					int bartype1 = message.getInt("bartype");
					String textbarcode = message.getString("text");
					// Regenerates the selected code from the dialog's text and type at the
					// requested size times 8. tagtype 4 elements use the 1D generator with the
					// barcodecontaintext setting; all others use the 2D generator.
					if (widthbarcode > 0 && heighbarcode > 0 && CurrentImageView != null) {
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage imageViewSelect = getImageList(ImageViewSelectId);
						try {
							BarcodeFormat barcodeFormat=BarcodeFormat.CODE_39;
							switch (bartype1) {
							case 0:
								barcodeFormat=BarcodeFormat.CODE_39;
								break;
							case 1:
								barcodeFormat=BarcodeFormat.CODE_128;
								break;
							case 2:
								barcodeFormat=BarcodeFormat.CODABAR;
								break;
							case 3:
								barcodeFormat=BarcodeFormat.ITF;
								break;
							case 4:
								barcodeFormat=BarcodeFormat.QR_CODE;
								break;
							case 5:
								barcodeFormat=BarcodeFormat.DATA_MATRIX;
								break;
							case 6:
								barcodeFormat=BarcodeFormat.PDF_417;
								break;
							default:
								break;
							}
							Bitmap myBitmap;
							if (imageViewSelect.tagtype == 4) {
								boolean barcodecontaintext = classpublic
										.getSettingBoolean(TemplateEmpty.this,
												"barcodecontaintext");
								myBitmap=BarcodeCreater.creatBarcode(TemplateEmpty.this, textbarcode, widthbarcode * 8,
										heighbarcode * 8, barcodecontaintext, barcodeFormat);
							} else {
								myBitmap=BarcodeCreater.Create2DCode(textbarcode, widthbarcode * 8,
										heighbarcode * 8, barcodeFormat);
							}
							// The new bitmap, size, text and type all go into the entry, so a
							// later save writes the modified code.
							UpdateImage(imageViewSelect.viewid, myBitmap);
							imageViewSelect.width = myBitmap.getWidth();
							imageViewSelect.height = myBitmap.getHeight();
							imageViewSelect.barcodestring=textbarcode;
							imageViewSelect.barcodetype=bartype1;

							myBitmap = ImageHelper.zoomBitmap(
									myBitmap,
									myBitmap.getWidth() * PaperScale,
									myBitmap.getHeight() * PaperScale);
							DisplayBitmap(CurrentImageView, myBitmap, imageViewSelect.bitmaptype, true);
							ChangeSaveStatus(true);
						} catch (Exception e) {
							Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						}
					} else {
						Toast.makeText(TemplateEmpty.this, "未找到图片!",
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 这是按下的是返回
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//前提是处理窗口创建了且未保存的内容
			if (needsaveing) 
			{
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							TemplateEmpty.this);
					builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
					builder.setTitle("保存提示");
					builder.setPositiveButton("保存",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									// 保存文件，然后关闭
									savestatus = 3;
									if(!FileSavePath.equals("")){
										SaveFile(FileSavePath);
									}else{
										SaveDialog();
									}
								}
							});

					builder.setNegativeButton("不保存",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();//关闭窗体
								}
							});

					builder.setNeutralButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create();
					builder.show();
				} catch (Exception e) {
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode,event);
			}
			return false;
		} else {
			return super.onKeyDown(keyCode,event);
		}
	}

	/**
	 * 打印纸放大缩小
	 */
	private void Zoom(boolean inout) {
		// Zoom(true) lowers PaperScale and Zoom(false) raises it, within 1 to 2. The global
		// maxwidth is halved or doubled with it, and the background offsets scale the same way.
		// The page, both rulers and every element are then rebuilt for the new scale.
		if (inout == true && PaperScale <= 1) {
			Toast.makeText(this, "已经最小了，不能进一步缩小！", Toast.LENGTH_SHORT).show();
		} else if (inout == false && PaperScale >= 2) {
			Toast.makeText(this, "已经最大了，不能进一步放大！", Toast.LENGTH_SHORT).show();
		} else {
			if (inout == true) {
				PaperScale = PaperScale - 1;
				classGlobal.maxwidth = classGlobal.maxwidth / 2;
			} else {
				PaperScale = PaperScale + 1;
				classGlobal.maxwidth = classGlobal.maxwidth * 2;
			}
			// The new scale is also published to classGlobal.Scale.
			classGlobal.Scale = PaperScale;
			int startleft = BackgroundLeft;
			int starttop = BackgroundTop;
			if (myorientation == 0) {
				try {
					PaperWidth = classGlobal.PAGEMAXWIDTH * PaperScale;
					PaperHeight = myPaperSetHeight * 8 * PaperScale;// 8:1mm的像素点数
					BackgroundWidth = PaperWidth + classGlobal.screen_Width / 2;
					BackgroundHeight = PaperHeight + classGlobal.screen_Width / 2;
					// Printable width when PAGEMAXWIDTH exceeds 424: PaperWidth * 48 / 58 plus the
					// remainder of PaperWidth * 48 divided by 58. At scale 2 with width 464, 928 *
					// 48 = 44544 divides exactly into 768, so ValidWidth is 768.
					if (classGlobal.PAGEMAXWIDTH > 424) {
						ValidWidth = PaperWidth * 48 / 58 + PaperWidth * 48 % 58;
					} else {
						ValidWidth = PaperWidth - PaperScale * 40;
					}
					ValidHeight = PaperHeight;
					int orgpapercenterleft = classGlobal.screen_Width / 2 - startleft;
					int orgpapercentertop = lay_Windows.getHeight() / 2 - starttop;
					if (inout == true) {
						@SuppressWarnings("unused")
						int myxujileft = orgpapercenterleft / 2;
						@SuppressWarnings("unused")
						int myxujitop = orgpapercentertop / 2;
						// Halving the offsets keeps the sheet's position proportional to its new
						// size.
						BackgroundLeft = startleft / 2;
						BackgroundTop = starttop / 2;
					} else {
						BackgroundLeft = startleft * 2;
						BackgroundTop = starttop * 2;
					}
				} catch (Exception ex) {
					String exception = classpublic.getExceptionMessage(ex);
					Log.e("TemplateEmpty", exception);
				}
			}
			// 另一方向的缩放
			else {
				try {
					PaperWidth = myPaperSetHeight * 8 * PaperScale;
					PaperHeight = classGlobal.PAGEMAXWIDTH * PaperScale;
					BackgroundWidth = PaperWidth + classGlobal.screen_Width / 2;
					BackgroundHeight = PaperHeight + classGlobal.screen_Width / 2;
					ValidWidth = PaperWidth;
					// Orientation 1 applies the same printable-area rule to the height.
					if (classGlobal.PAGEMAXWIDTH > 424) {
						ValidHeight = PaperHeight * 48 / 58 + PaperHeight * 48
								% 58;
					} else {
						ValidHeight = PaperHeight - PaperScale * 40;
					}
					if (inout == true) {
						BackgroundLeft = startleft / 2;
						BackgroundTop = starttop / 2;
					} else {
						BackgroundLeft = startleft * 2;
						BackgroundTop = starttop * 2;
					}
				} catch (Exception ex) {
					String exception = classpublic.getExceptionMessage(ex);
					Log.e("TemplateEmpty", exception);
				}
			}
			UpdatePage();
			try {
				// Rulers are redrawn with the new scale and offsets.
				Bitmap sclaetopBitmap = ImageHelper.createscaleplate_top(PaperWidth, PaperHeight, classGlobal.screen_Width / 4, BackgroundLeft, PaperScale, myorientation);
				imgscaletop.setImageBitmap(sclaetopBitmap);
				int tempheight = classGlobal.screen_Height
						- classpublic.dip2px(TemplateEmpty.this, 180.0F);
				Bitmap sclaeleftBitmap = ImageHelper.createscaleplate_left(PaperWidth, PaperHeight, classGlobal.screen_Width / 4, tempheight, BackgroundTop, PaperScale, myorientation);
				imgscaleleft.setImageBitmap(sclaeleftBitmap);
			} catch (Exception ex) {
				String exception = classpublic.getExceptionMessage(ex);
				Log.e("TemplateEmpty", exception);
			}
			// 放大缩小后更新所有控件
			UpdateAll();
		}
	}

	/**
	 * 更新所有控件
	 */
	private void UpdateAll() {
		// Re-applies PaperScale to every element from its model entry: text size is size * 4 / 3 *
		// scale, line spacing is multiplied by scale, margins are stored value times scale (100
		// becomes 200 at scale 2), and picture bitmaps are zoomed again from srcBitmap.
		for (int i = 0; i < lay_edit.getChildCount(); i++) {
			// 更新输入框
			if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText")) {
				try {
					EditText myEditText = (EditText) lay_edit.getChildAt(i);
					int myID = myEditText.getId();
					classViewText cvt = getTextList(myID);
					myEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cvt.FontSize * 4 / 3 * PaperScale);// 字号大小
					myEditText.setLineSpacing(cvt.LineSpace * PaperScale, 1);
					FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					flParams.leftMargin = cvt.left * PaperScale;
					flParams.topMargin = cvt.top * PaperScale;
					myEditText.setLayoutParams(flParams);
				} catch (Exception ex) {
					String exception = classpublic.getExceptionMessage(ex);
					Log.e("TemplateEmpty", exception);
				}
			}
			// 更新图片
			else if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView")) {
				try {
					MyImageView myImageView = (MyImageView) lay_edit
							.getChildAt(i);
					int myID = myImageView.getId();
					classViewImage cViewImage = getImageList(myID);
					if (imageList != null) {
						Bitmap bitmap2 = ImageHelper.zoomBitmap(cViewImage.srcBitmap,
								cViewImage.srcBitmap.getWidth() * PaperScale,
								cViewImage.srcBitmap.getHeight() * PaperScale);
						FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
								bitmap2.getWidth(), bitmap2.getHeight());
						flParams.leftMargin = cViewImage.left * PaperScale;
						flParams.topMargin = cViewImage.top * PaperScale;
						myImageView.setLayoutParams(flParams);
						if (cViewImage.tagtype == 7) {
							DisplayBitmap2(myImageView, bitmap2,
									7,
									cViewImage.bitmaptype, false);
						} else {
							DisplayBitmap(myImageView, bitmap2, cViewImage.bitmaptype, false);
						}
					} else {
						Log.i("TemplateEmpty", "图片是null");
					}
				} catch (Exception ex) {
					String exception = classpublic.getExceptionMessage(ex);
					Log.e("TemplateEmpty", exception);
				}
			}
		}
	}

	/**
	 * 平移所有控件
	 */
	private void UpdateAll_position(float leftX, float topY) {
		int left = 0;
		int top = 0;
		for (int i = 0; i < lay_edit.getChildCount(); i++) {
			left = (int) (lay_edit.getChildAt(i).getLeft() + leftX);
			if (left < 0) {
				// For example, a child at left 5 with leftX -10 limits the shift to -5.
				left = 0 - lay_edit.getChildAt(i).getLeft();
				break;
			} else if (lay_edit.getChildAt(i).getWidth() + left > ValidWidth) {
				left = ValidWidth - lay_edit.getChildAt(i).getWidth()
						- lay_edit.getChildAt(i).getLeft();
				break;
			} else {
				left = (int) leftX;
			}
		}
		
		for (int i = 0; i < lay_edit.getChildCount(); i++) {
			top = (int) (lay_edit.getChildAt(i).getTop() + topY);
			if (top < 0) {
				top = 0 - lay_edit.getChildAt(i).getTop();
				break;
			} else if (lay_edit.getChildAt(i).getHeight() + top > ValidHeight) {
				top = ValidHeight - lay_edit.getChildAt(i).getHeight()
						- lay_edit.getChildAt(i).getTop();
				break;
			} else {
				top = (int) topY;
			}
		}
		// 更新所有控件位置
		for (int i = 0; i < lay_edit.getChildCount(); i++) {
			if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView")) {
				try {
					MyImageView myImageView = (MyImageView) lay_edit
							.getChildAt(i);
					int myID = myImageView.getId();
					classViewImage cViewImage = getImageList(myID);
					if (imageList != null) {
						FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
								cViewImage.srcBitmap.getWidth() * PaperScale,
								cViewImage.srcBitmap.getHeight() * PaperScale);
						// At scale 2, a stored left of 50 plus a shift of 6 gives a margin of 106,
						// which is stored back as 53.
						flParams.leftMargin = cViewImage.left * PaperScale + left;
						flParams.topMargin = cViewImage.top * PaperScale + top;
						myImageView.setLayoutParams(flParams);
						UpdateImageLeft(myID, flParams.leftMargin / PaperScale);
						UpdateImageTop(myID, flParams.topMargin / PaperScale);
					} else {
						Log.i("TemplateEmpty", "图片是null");
					}
				} catch (Exception ex) {
					String exception = classpublic.getExceptionMessage(ex);
					Log.e("TemplateEmpty", exception);
				}
			} else if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText")) {
				try {
					EditText myEditText = (EditText) lay_edit.getChildAt(i);
					int myID = myEditText.getId();
					classViewText cvt = getTextList(myID);
					FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					flParams.leftMargin = cvt.left * PaperScale + left;
					flParams.topMargin = cvt.top * PaperScale + top;
					myEditText.setLayoutParams(flParams);
					UpdateTextLeft(myID, flParams.leftMargin / PaperScale);
					UpdateTextTop(myID, flParams.topMargin / PaperScale);
				} catch (Exception ex) {
					String exception = classpublic.getExceptionMessage(ex);
					Log.e("TemplateEmpty", exception);
				}
			}
		}
	}

	/**
	 * Returns the x and y distance between the first two pointers and their straight-line
	 * distance: pointers 3 apart in x and 4 in y give {3, 4, 5}. Needs at least two pointers.
	 */
	private float[] spacing(MotionEvent event) {
		float[] xy = new float[3];
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		xy[0] = x;
		xy[1] = y;
		xy[2] = FloatMath.sqrt(x * x + y * y);
		return xy;
	}

	/**
	 * PS:界面消息处理
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					findViewById(R.id.lay_tools_bottom)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.lay_input_switch).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.lay_tools_bottom)
							.setVisibility(View.GONE);
					findViewById(R.id.lay_input_switch).setVisibility(
							View.GONE);
				}
				break;
			case SAVEFILE:
				// Success marks the layout clean and shows the saved path as the title. savestatus
				// is reset to 0 after success or failure, so a follow-up never runs after a later
				// plain save.
				if (msg.arg1 == 0) {
					Toast.makeText(TemplateEmpty.this, "保存成功！", Toast.LENGTH_SHORT).show();
					saveProgressDialog.dismiss();// 关闭ProgressDialog
					ChangeSaveStatus(false);
					tvTitle.setText(FileSavePath);
					// 保存后继续：1新建，2打开，3关闭
					if (savestatus == 1) {
						Clear();
					}
					if (savestatus == 2) {
						Clear();
						OpenDialog();
					}
					if (savestatus == 3) {
						finish();
					}
				} else if (msg.arg1 == -1) {
					Toast.makeText(TemplateEmpty.this, "保存失败！", Toast.LENGTH_SHORT).show();
					saveProgressDialog.dismiss();// 关闭ProgressDialog
				}
				savestatus = 0;
				break;
			case PREVIEW:
				if (msg.arg1 == 0) {
					saveProgressDialog.dismiss();// 关闭ProgressDialog
					Intent previewIntent = new Intent(TemplateEmpty.this,Preview.class);
					startActivity(previewIntent);
				} else if (msg.arg1 == -1) {
					Toast.makeText(TemplateEmpty.this, "预览图片生成失败！", Toast.LENGTH_SHORT).show();
					saveProgressDialog.dismiss();// 关闭ProgressDialog
				}
				break;
			case PRINT:
				try {
					// PRINT outcomes: 0 is success; 81 asks the user to reload paper and retry
					// with the same copy count; -65535 is a general error; -65534 means no
					// connection and offers a retry; -65533 means the printer is busy. Every
					// branch dismisses the progress dialog.
					if (msg.arg1 == 0) {
						saveProgressDialog.dismiss();
						PrintPaperNum = 0;
					} else if (msg.arg1 == 81) {
						saveProgressDialog.dismiss();
						new AlertDialog.Builder(TemplateEmpty.this).setTitle("警告")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage("打印机缺纸，请重新装纸，然后点击“确定”重新打印！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
												// Retry reuses PrinterMAC and the copy count,
												// reconnecting if the link is gone.
												PrintStart();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
												PrintPaperNum = 0;
											}
										}).show();
					} else if (msg.arg1 == -65535) {
						PrintPaperNum = 0;
						saveProgressDialog.dismiss();
						Toast.makeText(TemplateEmpty.this, "打印时发生错误！", Toast.LENGTH_SHORT).show();
					} else if (msg.arg1 == -65534) {
						saveProgressDialog.dismiss();
						new AlertDialog.Builder(TemplateEmpty.this).setTitle("警告")
								.setIcon(R.drawable.icon_caution)
								.setMessage("无法连接打印机。\n请确定电源是否开启，并重试！或者请进入设置界面，重新管理打印机。")
								.setPositiveButton("重试",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
												PrintStart();
											}
										}).setNegativeButton("取消", null).show();
					} else if (msg.arg1 == -65533) {
						PrintPaperNum = 0;
						saveProgressDialog.dismiss();
						new AlertDialog.Builder(TemplateEmpty.this).setTitle("警告")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage("打印机正在忙，请稍候再打印。")
								.setNegativeButton("取消", null).show();
					} else {
						PrintPaperNum = 0;
						saveProgressDialog.dismiss();
					}
				} catch (Exception ex) {
					String exception = classpublic.getExceptionMessage(ex);
					Log.e("TemplateEmpty", exception);
				}
				break;
			case BLUETOOTHOPEN:
				// arg1 0 dismisses the progress dialog; -99 reports a timeout while waiting for
				// Bluetooth to come on.
				if (msg.arg1 == 0) {
					saveProgressDialog.dismiss();// 关闭ProgressDialog
				} else if (msg.arg1 == -99) {
					Toast.makeText(TemplateEmpty.this, "蓝牙打开超时！", Toast.LENGTH_SHORT).show();
					if (saveProgressDialog != null) saveProgressDialog.dismiss();// 关闭ProgressDialog
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Reacts to the Bluetooth broadcasts registered in initBlueTooth. A dropped link marks the
	 * helper disconnected and stops it, so the next PrintStart builds a new one. A finished bond
	 * posts that device's address to BlueHandler, which prints to it.
	 */
	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				// 发现设备时不处理
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))// 蓝牙连接断开
			{
				if (mypHelper != null) {
					mypHelper.isConnected = false;
					mypHelper.stop();
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				// 状态改变的广播
				BluetoothDevice mydevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch (mydevice.getBondState()) {
				case BluetoothDevice.BOND_NONE:
					// 表示取消配对
					Log.i("BlueToothTestActivity", "取消配对");
					break;
				case BluetoothDevice.BOND_BONDING:
					// 表示正在配对
					Log.i("BlueToothTestActivity", "正在配对......");
					break;
				case BluetoothDevice.BOND_BONDED:
					// 表示配对完成
					Log.i("BlueToothTestActivity", "完成配对");
					BluetoothDevice btDevice = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

					// The address travels in a Bundle under "devicename", which BluetoothHandler
					// reads.
					Bundle bundle = new Bundle();
					bundle.putString("devicename", btDevice.getAddress());
					Message message = Message.obtain();
					message.obj = bundle;
					BlueHandler.sendMessage(message);
					break;
				}
			}
		}
	}
	class ItemClickListenerImageTool implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Positions follow initPWindowImageTools. Every tool except saving (5) and locking (7)
			// first refuses a locked element, and the popup is dismissed after any choice.
			switch (position) {
			case 0:// 左旋转

			if (CurrentImageView.isFock) {
				Toast.makeText(TemplateEmpty.this, "图片已锁定，请解锁!",
						Toast.LENGTH_LONG).show();
			} else {
					imgrotate(-90);
				}
				break;
			case 1:// 右旋转
				if (CurrentImageView.isFock) {
					Toast.makeText(TemplateEmpty.this, "图片已锁定，请解锁!",
							Toast.LENGTH_LONG).show();
				} else {
					imgrotate(90);
				}
				break;
			case 2:// 缩小
				if (CurrentImageView.isFock) {
					Toast.makeText(TemplateEmpty.this, "图片已锁定，请解锁!",
							Toast.LENGTH_LONG).show();
				} else {
					if (CurrentImageView != null) {
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage imageViewSelect = getImageList(ImageViewSelectId);
						try {
							// Shrinks the width by 20 px and scales the height to match, so 200 by
							// 120 becomes 180 by 108, but only while both sides are larger than 40
							// * PaperScale.
							if (imageViewSelect.srcBitmap.getWidth() > 40
									* PaperScale
									&& imageViewSelect.srcBitmap.getHeight() > 40
											* PaperScale) {
								int newWidth = imageViewSelect.srcBitmap
										.getWidth() - 20;
								int newHeight = (imageViewSelect.srcBitmap
										.getHeight() * newWidth)
										/ imageViewSelect.srcBitmap.getWidth();
								Bitmap myBitmap = ImageHelper.zoomBitmap(
										imageViewSelect.srcBitmap, newWidth,
										newHeight);

								UpdateImage(imageViewSelect.viewid, myBitmap);
								imageViewSelect.width = myBitmap.getWidth();
								imageViewSelect.height = myBitmap.getHeight();

								myBitmap = ImageHelper.zoomBitmap(myBitmap,
										myBitmap.getWidth() * PaperScale,
										myBitmap.getHeight() * PaperScale);

								if (imageViewSelect.tagtype == 7) {
									DisplayBitmap2(CurrentImageView, myBitmap,
											7,
											imageViewSelect.bitmaptype, true);
								} else {
									DisplayBitmap(CurrentImageView, myBitmap,
											imageViewSelect.bitmaptype, true);
								}
								ChangeSaveStatus(true);
							} else {
								Toast.makeText(TemplateEmpty.this,
										"已经缩小到最小了，无法进一步缩小！",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Log.e("TemplateEmpty",
									classpublic.getExceptionMessage(e));
						}
					} else {
						Toast.makeText(TemplateEmpty.this, "未找到图片!",
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 3:// 放大
				if (CurrentImageView.isFock) {
					Toast.makeText(TemplateEmpty.this, "图片已锁定，请解锁!",
							Toast.LENGTH_LONG).show();
				} else {
					if (CurrentImageView != null) {
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage imageViewSelect = getImageList(ImageViewSelectId);
						try {

							// Grows the width by 20 px and keeps the aspect ratio, so 200 by 120
							// becomes 220 by 132.
							int newWidth = imageViewSelect.srcBitmap.getWidth() + 20;
							int newHeight = (imageViewSelect.srcBitmap.getHeight() * newWidth)
									/ imageViewSelect.srcBitmap.getWidth();
							Bitmap myBitmap = ImageHelper.zoomBitmap(
									imageViewSelect.srcBitmap, newWidth,
									newHeight);

							UpdateImage(imageViewSelect.viewid, myBitmap);

							myBitmap = ImageHelper.zoomBitmap(myBitmap,
									myBitmap.getWidth() * PaperScale,
									myBitmap.getHeight() * PaperScale);

							if (imageViewSelect.tagtype == 7) {
								DisplayBitmap2(CurrentImageView, myBitmap,
										7,
										imageViewSelect.bitmaptype, true);
							} else {
								DisplayBitmap(CurrentImageView, myBitmap,
										imageViewSelect.bitmaptype, true);
							}
							ChangeSaveStatus(true);
						} catch (Exception e) {
							Log.e("TemplateEmpty",
									classpublic.getExceptionMessage(e));
						}
					} else {
						Toast.makeText(TemplateEmpty.this, "未找到图片!",
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 4:// 修改尺寸
				if (CurrentImageView.isFock) {
					Toast.makeText(TemplateEmpty.this, "图片已锁定，请解锁!",
							Toast.LENGTH_LONG).show();
				} else {
					showModifyImage();
				}
				break;
			case 5:// 保存
				if (CurrentImageView != null) {
					// Saves srcBitmap as a PNG named with the current time in the DCIM/Camera
					// folder of the storage path, then passes the path to classpublic.scanPhotos.
					Date now = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss", Locale.getDefault());
					String timestamp = formatter.format(now);
					int ImageViewSelectId = CurrentImageView.getId();
					classViewImage imageViewSelect = getImageList(ImageViewSelectId);
					String imagePath = classpublic.getSDPath()
							+ "/DCIM/Camera/bpimg_" + timestamp + ".png";
					try {
						if (ImageHelper.saveBitmap(imageViewSelect.srcBitmap,
								imagePath)) {
							classpublic.scanPhotos(TemplateEmpty.this, imagePath);
							Toast.makeText(TemplateEmpty.this,
									"保存成功！\n" + imagePath, Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(TemplateEmpty.this, "保存图片失败！",
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Log.e("TemplateEmpty",
								classpublic.getExceptionMessage(e));
					}
				} else {
					Toast.makeText(TemplateEmpty.this, "未找到图片!",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 6:// 删除图片
				if (CurrentImageView.isFock) {
					Toast.makeText(TemplateEmpty.this, "图片已锁定，请解锁!",
							Toast.LENGTH_LONG).show();
				} else {
					deleteBitmap();
				}
				break;
			case 7:// 锁定/解锁图片
				if (CurrentImageView != null) {
					// The flag is kept on both the view, which the touch handlers check, and the
					// entry, which SaveFile writes.
					if (CurrentImageView.isFock) {
						CurrentImageView.isFock = false;
						UpdateImagelock(CurrentImageView.getId(), false);
						Toast.makeText(TemplateEmpty.this, "图片已解锁!",
								Toast.LENGTH_LONG).show();
					} else {
						CurrentImageView.isFock = true;
						UpdateImagelock(CurrentImageView.getId(), true);
						Toast.makeText(TemplateEmpty.this, "图片已锁定!",
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
			pWindow_imagetool.dismiss();
		}

	}

	class ItemClickListenerTextTool implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Positions follow initPWindowTextTools. The tools act on CurrentEditText and do
			// nothing when no box is selected, except entering edit mode.
			switch (position) {
			case 0:// 字体
				if (CurrentEditText != null) {
					try {
						// Only fonts whose files exist are offered, plus the system default, and
						// listCode maps each row back to its font code. With only boldface.ttf
						// present, the rows are bold and default, with codes 1 and 2.
						List<String> listFont = new ArrayList<String>();
						final List<Integer> listCode = new ArrayList<Integer>();
						File ttFile = new File(
								classpublic.getSD_APPROOT_Path()
										+ "/fonts/simsun.ttf");

						if (ttFile.exists()) {
							listFont.add("宋体");
							listCode.add(0);
						}

						ttFile = new File(classpublic.getSD_APPROOT_Path()
								+ "/fonts/boldface.ttf");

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

						final int EditViewSelectId = CurrentEditText.getId();
						classViewText EditViewSelected = getTextList(EditViewSelectId);
						// indexOf gives -1 when the stored code is not offered, which leaves no
						// row preselected.
						int defaulti = listCode.indexOf(EditViewSelected.FontName);

						new AlertDialog.Builder(TemplateEmpty.this)
								.setTitle("字体选择")
								.setIcon(R.drawable.b42)
								.setSingleChoiceItems(
										fontsStrings,
										defaulti,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Typeface typeface = Typeface.DEFAULT;
												// A font whose file has disappeared since the list
												// was built falls back to the default typeface, and
												// its stored code is left unchanged.
												switch (listCode.get(which)) {
												case 0:
													try {
														File ttFile = new File(
																classpublic
																		.getSD_APPROOT_Path()
																		+ "/fonts/simsun.ttf");
														if (ttFile.exists()) {
															typeface = Typeface
																	.createFromFile(ttFile);
															UpdateTextFontName(
																	EditViewSelectId,
																	0);
														}
													} catch (Exception e) {
														Log.e("TemplateEmpty",
																classpublic.getExceptionMessage(e));
													}
													break;
												case 1:
													try {
														File ttFile = new File(
																classpublic
																		.getSD_APPROOT_Path()
																		+ "/fonts/boldface.ttf");
														if (ttFile.exists()) {
															typeface = Typeface
																	.createFromFile(ttFile);
															UpdateTextFontName(
																	EditViewSelectId,
																	1);
														}
													} catch (Exception e) {
														Log.e("TemplateEmpty",
																classpublic.getExceptionMessage(e));
													}
													break;

												default:
													typeface = Typeface.DEFAULT;
													UpdateTextFontName(
															EditViewSelectId, 2);
													break;
												}
												CurrentEditText
														.setTypeface(typeface);
												ChangeSaveStatus(true);
												dialog.dismiss();
											}
										})
								.setNegativeButton("取消", null).show();
					} catch (Exception e) {
						Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					}
				}
				break;
			case 1:// 字号
				if (CurrentEditText != null) {
					try {
						int EditViewSelectId = CurrentEditText.getId();
						classViewText EditViewSelected = getTextList(EditViewSelectId);
						// Offered sizes are applied in px as size * 4 / 3 * PaperScale, so 15
						// gives 20 px and 72 gives 96 px. A stored size that is not in the list
						// preselects the first row.
						final int[] sizei = { 15, 18, 24, 30, 36, 42, 72 };
						String[] sizesStrings = { "15(小三)号", "18(小二)号",
								"24(小一)号", "30号", "36(小初)号", "42(初号)号", "72号" };
						int defaulti = 0;
						for (int i = 0; i < sizei.length; i++) {
							if (EditViewSelected.FontSize == sizei[i]) {
								defaulti = i;
								break;
							}
						}
						final int EditViewSelectId2 = EditViewSelectId;
						new AlertDialog.Builder(TemplateEmpty.this)
								.setTitle("字体选择")
								.setIcon(R.drawable.b42)
								.setSingleChoiceItems(
										sizesStrings,
										defaulti,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												UpdateTextFontSize(
														EditViewSelectId2,
														sizei[which]);
												CurrentEditText.setTextSize(
														TypedValue.COMPLEX_UNIT_PX,
														(sizei[which] * 4 / 3)
																* PaperScale);
												ChangeSaveStatus(true);
												dialog.dismiss();
											}
										})
								.setNegativeButton("取消", null).show();
					} catch (Exception e) {
						Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					}
				}
				break;
			case 2:// 行间距
				if (CurrentEditText != null) {
					try {
						int EditViewSelectId = CurrentEditText.getId();
						classViewText EditViewSelected = getTextList(EditViewSelectId);
						final EditText inputServer = new EditText(
								TemplateEmpty.this);
						inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
						inputServer.setText(String
								.valueOf(EditViewSelected.LineSpace));
						inputServer.selectAll();
						final int EditViewSelectId2 = EditViewSelectId;
						new AlertDialog.Builder(TemplateEmpty.this)
								.setTitle("请输入行间距")
								.setMessage("行间距单位像素(px).")
								.setIcon(R.drawable.b42)
								.setView(inputServer)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Non-numeric input becomes 0. The spacing is stored
												// unscaled and applied as extra pixels times
												// PaperScale.
												String textsString = inputServer
														.getText().toString();
												int texti = 0;
												try {
													texti = Integer
															.parseInt(textsString);
												} catch (Exception e) {
												}

												UpdateTextLineSpace(
														EditViewSelectId2,
														texti);
												CurrentEditText.setLineSpacing(
														PaperScale * texti,
														1);
												ChangeSaveStatus(true);
											}
										}).setNegativeButton("取消", null).show();
					} catch (Exception e) {
						Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					}
				}
				break;
			case 3:// 浏览短信
				if (CurrentEditText != null) {
					try {
						Intent OpenSMSIntent = new Intent(TemplateEmpty.this,
								BrowseSMS.class);
						// The chosen message comes back under SMS_ACTIVITY_REQUEST_CODE and is
						// appended to the current box.
						startActivityForResult(OpenSMSIntent, SMS_ACTIVITY_REQUEST_CODE);
					} catch (Exception e) {
						Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					}
				}
				break;
			case 4:// 编辑
				// Same effect as switching edit mode on with the toolbar button.
				btInputSwitch.setImageResource(R.drawable.icon_input_allow);
				isEditing = true;
				Unlock();
				Toast.makeText(
						TemplateEmpty.this,
						"打开了文字编辑功能。\n" + "关闭了文字工具栏功能。",
						Toast.LENGTH_LONG).show();
				break;
			case 5:// 删除
				try {
					if (CurrentEditText != null) {
						// An empty box is shown as a placeholder in the confirmation text.
						String textcontactsString = CurrentEditText.getText()
								.toString();
						if (textcontactsString.equals("")) {
							textcontactsString = "<空白>";
						}
						new AlertDialog.Builder(TemplateEmpty.this)
								.setTitle("删除确认")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(
										"您是否要删除选中的文本框？当前选中的文本如下：\n"
												+ textcontactsString)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												try {
													// The view and its entry are removed together, and
													// the selection is cleared.
													lay_edit
															.removeView(CurrentEditText);
													RemoveTextList(CurrentEditText
															.getId());

													CurrentEditText = null;
													ChangeSaveStatus(true);

												} catch (Exception e) {
													Log.e("TemplateEmpty",
															classpublic.getExceptionMessage(e));
												}
											}
										}).setNegativeButton("取消", null).show();
					}
				} catch (Exception e) {
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				}
				break;
			}
			pWindow_Texttool.dismiss();
		}
	}

	private class ItemClickListenerInsertTools implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow initInsertGridViewIcon. Most items open a dialog that answers
			// through dialog_handler; the rectangle, line, oval and table dialogs get the request
			// id of the matching key, and text goes straight to insertText.
			switch (position) {
			case 0:// 插入图片
				Dialog_tempempty_insertimage dc = new Dialog_tempempty_insertimage(
						TemplateEmpty.this, R.style.MyDialog);
				dc.show();
				break;
			case 1:// 插入文字
				insertText();
				break;
			case 2:// 插入条形码
				Dialog_templabelsimple_insertbarcode dmsb = new Dialog_templabelsimple_insertbarcode(
						TemplateEmpty.this, R.style.MyDialog);
				dmsb.show();
				break;
			case 3:// 插入二维码
				Dialog_tempempty_insertqrcode dtiq = new Dialog_tempempty_insertqrcode(
						TemplateEmpty.this, R.style.MyDialog);
				dtiq.show();
				break;
			case 4:// 插入矩形
				Dialog_tempempty_insertsharp dtis = new Dialog_tempempty_insertsharp(
						TemplateEmpty.this, R.style.MyDialog);
				// A new rectangle dialog starts with square corners and answers with key 301.
				dtis.dcorner = 0;
				dtis.requestid = 301;
				dtis.show();
				break;
			case 5:// 插入直线
				Dialog_tempempty_insertline dtil = new Dialog_tempempty_insertline(
						TemplateEmpty.this, R.style.MyDialog);
				dtil.requestid = 302;
				dtil.show();
				break;
			case 6:// 插入椭圆
				Dialog_tempempty_insertoval dtio = new Dialog_tempempty_insertoval(
						TemplateEmpty.this, R.style.MyDialog);
				dtio.requestid = 303;
				dtio.show();
				break;
			case 7:// 插入表格
				Dialog_tempempty_inserttables dtis2 = new Dialog_tempempty_inserttables(
						TemplateEmpty.this, R.style.MyDialog);
				dtis2.requestid = 304;
				dtis2.show();
				break;
			case 8:// 插入背景
				Dialog_tempempty_insertbackgroundimage back = new Dialog_tempempty_insertbackgroundimage(
						TemplateEmpty.this, R.style.MyDialog);
				back.show();
				break;
			}
		}
	}
}
