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
import java.util.ArrayList;
import java.util.List;

public class TemplateEmpty extends Activity {
	

    /**
     * Being static, this handler is shared by every instance. It is bound to the looper of the
     * thread that first loads the class.
     */
    public static Handler dialog_handler = new Handler(); 
	
	/**
	 * Redraws the current image, if any, after its focus mark changes.
	 */
	class ImageViewThread implements Runnable
	{
		public void run() {
			if(CurrentImageView != null)
				CurrentImageView.postInvalidate();
		}
	}
	
	/**
	 * Redraws the image that just lost focus, if any.
	 */
	class ImageViewThread2 implements Runnable
	{
		public void run() {
			if(lastImageView != null)
				lastImageView.postInvalidate();
		}
	}
	
	private FrameLayout lay_background;
	private FrameLayout lay_edit;
	private FrameLayout lay_Windows;
	/**
	 * 输入工具栏
	 */
	private GridView gvInsertTools;
	private TextView tvTitle;
	private TextView tvScaleRate;
	private ImageView imgscaletop;
	private ImageView imgscaleleft;
	private ImageView imgRedPoint;
	private static final String TAG = "TemplateEmpty";
	private PrintHelper mypHelper;
	/**
	 * PaperScale divides screen positions into paper units, so it must stay above zero.
	 */
	private int PaperScale = 1;
	private int PaperWidth = 0;
	private int BackgroundWidth = 0;
	private int ValidWidth = 0;
	private int ValidHeight = 0;
	private int PaperHeight = 0;
	private int BackgroundHeight = 0;
	private int myPaperSetHeight = 0;
	private int BackgroundLeft = 0;
	private int BackgroundTop = 0;
	private int myorientation = 0;
	private int myQualityLevel = 1;
    private MyImageView CurrentImageView;
    private MyImageView lastImageView;
    private GridView gvtoolsText;
    private EditText CurrentEditText;
	private float lastX = 0;
	private float lastY = 0;
	private boolean moved = false;
	private int left;
	private int top;
	private int myViewID = 0;
	/**
	 * mHandler and BlueHandler are separate, so input events and Bluetooth results are handled by
	 * different handleMessage methods.
	 */
	private InputHandler mHandler = new InputHandler();
	private Handler BlueHandler = new BluetoothHandler();
	private MyRelativeLayout lay_tempempty_main;
	private BluetoothAdapter adapter;
	private BluetoothReceiver bluetoothReceiver;
	private BluetoothDevice device; 
	private String FileSavePath = "";
	/**
	 * savestatus and needsaveing follow ChangeSaveStatus, which every drag and text change calls.
	 */
	private boolean needsaveing  = false;
	private int savestatus = 0;
	private int contactHeight = 0;
	private Bitmap OrientationPrintBitmap;
	private Button btBack;
	private Button btSave;
	private Button btNew;
	private Button btOpen;
	private Button btSetting;
	private Button btPageSet;
	private ImageButton btPreview;
	private ImageButton btPrint;
	
	private PopupWindow pWindow_imagetool, pWindow_Texttool;
	private ProgressDialog saveProgressDialog;
	
	private ImageButton btZoomIn;
	private ImageButton btZoomOut;
	private ImageButton btallmovelock;
	private ImageButton btInputSwitch;
	private ImageButton btscreenlock;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private View slected_view;
	/**
	 * 判断是否为整体处理的标志
	 */
	private boolean allmove = false;
	
	float dist = 1.0F;
	int mode = 0;
	int zoom_posion = 4;
	private String PrinterMAC = "";
	private int PrintPaperNum = 0;
	private int laymax = 0;
	/**
	 * Images and texts are kept in separate lists and updated by view id when items are dragged or
	 * edited.
	 */
	private List<classViewImage> imageList = new ArrayList<classViewImage>();
	private List<classViewText> TextList = new ArrayList<classViewText>();
	
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int ZOOM_right = 1;
	static final int ZOOM_bottom = 2;
	static final int ZOOM_left = 0;
	static final int ZOOM_top = 2;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int SAVEFILE = 2;
	private static final int PREVIEW = 3;
	private static final int PRINT = 4;
	private static final int BLUETOOTHOPEN = 5;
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
	 * 表示文字编辑功能是否打开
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
	protected static final int BARCODE_ACTIVITY_RESULT_OK = 500;
	protected static final int Back_ACTIVITY_REQUEST_CODE = 101;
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

    private String imageFilePath;
	class BluetoothHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			String devicename = "";
        	// msg.obj must be a Bundle carrying "devicename". That value becomes PrinterMAC before
        	// printing starts. A missing or wrong obj ends in the catch and is only logged.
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
    
	private View.OnClickListener btcClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.btBack:
				BackCheckSave();
				break;
			case R.id.btSave:
				// An empty FileSavePath means the document has no file yet, so the save dialog
				// asks for one. Otherwise the document is written straight to the known path.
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
					Dialog_tempempty_papersetting dgps = new Dialog_tempempty_papersetting(TemplateEmpty.this, R.style.MyDialog);
					dgps.dheight = myPaperSetHeight;
					dgps.orientation = myorientation;
					dgps.quality = myQualityLevel;
					dgps.dwidth = (classGlobal.PAGEMAXWIDTH)/8;
					
					dgps.setCanceledOnTouchOutside(false);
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
					// Turning on whole-move also clears the screen lock and reattaches the
					// background listener. Turning it off leaves the lock state as it is.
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
						// Locking the screen removes the background touch listener, so the page
						// cannot be dragged until it is unlocked.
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
					if(isEditing)
					{
						btInputSwitch.setImageResource(R.drawable.icon_input_disable);
						isEditing = false;
						View inputviewView = getCurrentFocus();
						// Focus is cleared only when the focused view is the current text box.
						// Making the background focusable first gives the focus somewhere to go.
						if(inputviewView != null && inputviewView.getId() == CurrentEditText.getId())
						{//如果正在输入文字，确认输入时，释放焦点和焦点清除
							lay_background.setFocusable(true);
							CurrentEditText.clearFocus();
						}
						// Closing text editing locks the text boxes and hides the keyboard. The
						// text toolbar is then reached by tapping instead of typing.
						lock();
						hideInputKeyBoard();
	            		Toast.makeText(TemplateEmpty.this, "关闭了文字编辑功能。\n打开了文字工具栏功能。", Toast.LENGTH_LONG).show();
					}
					else
					{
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
			        	// Detaching the background listener stops the page from panning while an
			        	// image is dragged. It is put back on ACTION_UP, unless the screen is
			        	// locked.
			        	lay_background.setOnTouchListener(null);
			        	lastX = event.getRawX();
			        	lastY = event.getRawY();
			        	if (CurrentImageView != null) {
			        		// The previous image loses its focus mark and is redrawn before the
			        		// touched view becomes current. This keeps only one image drawn as
			        		// focused.
			        		lastImageView = CurrentImageView;
			        		lastImageView.isFocus = false;
				            // postInvalidate queues the redraw on the UI thread, so it may be
				            // called from this worker thread.
				            new Thread(new ImageViewThread2()).start();
			        	}
		            	CurrentImageView = (MyImageView) v;
		            	CurrentImageView.isFocus = true;
		            	CurrentImageView.isFock = CurrentImageView.isFock;
			            new Thread(new ImageViewThread()).start();
			        }
		        	break;
		        case MotionEvent.ACTION_UP:
		        	// moved tells a tap from a drag. A tap opens the image toolbar, and a drag
		        	// only clears the flag for the next gesture.
		        	if(!moved)
		        	{
	        			try
	        			{
	        				hideInputKeyBoard();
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
		        	// A locked image (isFock) never moves. A tap on it still opens the toolbar and
		        	// shows the locked warning.
		        	if (!CurrentImageView.isFock)
		        	{//没有锁定才能移动
			        	float MoveX = event.getRawX() - lastX;
			        	float MoveY = event.getRawY() - lastY;
			        	// A step is applied only when both axes move more than one pixel, so a
			        	// purely horizontal or vertical drag does nothing. lastX and lastY are not
			        	// updated until then, so small deltas keep building up.
			        	if (Math.abs(MoveX) > 1 && Math.abs(MoveY) > 1)
			        	{
				        	left = (int) (v.getLeft() + MoveX);
				        	top = (int) (v.getTop() + MoveY);
				        	
				        	// The left and top checks run before the right and bottom ones. An
				        	// image wider than ValidWidth or taller than ValidHeight therefore
				        	// ends at a negative left or top.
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
				        	
				        	FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(v.getWidth(), v.getHeight());
				        	
			        		flp.leftMargin = left;
			        		flp.topMargin = top;
				        	lay_edit.updateViewLayout(v, flp);
				        	// Stored positions are in paper units: screen pixels divided by
				        	// PaperScale with integer division. For example, left 250 at
				        	// PaperScale 2 is stored as 125, and 251 also gives 125.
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
			// Returning true consumes the whole gesture, so MOVE and UP keep reaching this
			// listener after DOWN.
			return true;
		}
	};
    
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
			        	
			        	CurrentEditText = (EditText) v;
			        	if (CurrentImageView != null) {
			        		CurrentImageView.isFocus = false;
				            new Thread(new ImageViewThread()).start();
			        	}
			        	break;
			        case MotionEvent.ACTION_UP:
			        	// Unlike the image listener, this restores the background listener before
			        	// the tap or drag is handled.
			        	if(!isScreenLock)
			        	{
				        	lay_background.setOnTouchListener(laybackTouchListener);
			        	}
			        	if(!(moved))
		        		{
		        			try
		        			{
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
			        	// The same two-axis threshold as for images applies here. Text is held
			        	// back only at the left and top edges and has no right or bottom limit.
			        	if (Math.abs(MoveX) > 1 && Math.abs(MoveY) > 1) {
				        	left = (int) (v.getLeft() + MoveX);
				        	top = (int) (v.getTop() + MoveY);
				        	if(left<0)left = 0;
				        	if(top<0)top = 0;
				        	// WRAP_CONTENT lets the text box keep sizing itself to its contents
				        	// after each move.
				        	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				        	params.leftMargin = left;
				        	params.topMargin = top;
							v.setLayoutParams(params);
				        	lastX = event.getRawX();
				        	lastY = event.getRawY();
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
				// Every keystroke writes the full text back under the current EditText's id and
				// marks the document unsaved. CurrentEditText must already be set by a touch on
				// that box.
				UpdateTexts(CurrentEditText.getId(), s.toString());
            	ChangeSaveStatus(true);
			}
			catch(Exception ex)
			{
				Log.e(TAG, classpublic.getExceptionMessage(ex));
			}
		}
    };

}
