package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateEmpty extends Activity {
	private  TextView tvScaleRate;	
	private PrintHelper mypHelper;
	private BluetoothAdapter adapter;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private int PaperScale =1;
	private int PaperWidth =0;
	private int BackgroundWidth=0;
	private int ValidWidth=0;
	private int ValidHeight=0;
	private int PaperHeight=0;
	private int BackgroundHeight=0;
	private int myPaperSetHeight=0;
	private int BackgroundLeft=0;
	private int BackgroundTop=0;
	private int myorientation=0;
	private BluetoothReceiver bluetoothReceiver;
	private InputHandler mHandler = new InputHandler();
	private ImageView imgscaletop;
	private ImageView imgscaleleft;
	private GridView gvInsertTools;
	private Button btBack ;
	private Button btNew ;
	private Button btOpen ;
	private Button btSave ;
	private ImageButton btPreview ;
	private ImageButton btPrint;
	private Button btSetting;
	private Button btPageSet;
	private ImageButton btInputSwitch;
	private ImageButton btZoomIn;//放大功能
	private ImageButton btZoomOut;//缩小功能
	private ImageButton btscreenlock;
	private ImageButton btallmovelock;
	private TextView tvTitle;
	private ImageView imgRedPoint;
	private MyRelativeLayout lay_tempempty_main;
	private FrameLayout lay_Windows;
	private FrameLayout lay_background;//背景层
	private FrameLayout lay_edit;//文字编辑输入层	
	private String FileSavePath="";//保存路径
	
	private int contactHeight=0;
	/**
	 * 不保存实例状态
	 **/
	@Override 
	protected void onSaveInstanceState(Bundle outState){  
	}
	@Override
	protected void onDestroy(){
		// Pairs with registerReceiver in initBlueTooth.
		unregisterReceiver(bluetoothReceiver);
		if(mypHelper != null){mypHelper.stop();}	
		super.onDestroy();	
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.templateempty);
		// Any exception here skips all remaining setup and is only logged.
		try{		
			myPaperSetHeight = classGlobal.pageHeigth;
			myorientation = 0;
			lay_tempempty_main=(MyRelativeLayout)findViewById(R.id.lay_tempempty_main);
			lay_Windows=(FrameLayout)findViewById(R.id.lay_windows);
			lay_background=(FrameLayout)findViewById(R.id.lay_background);
			lay_edit=(FrameLayout)findViewById(R.id.lay_edit);			
			lay_background.setOnTouchListener(laybackTouchListener);//设置触屏监听
			PaperScale=1;
			PaperWidth=464;//小票模版整宽度
			// Example: a page height of 40 at scale 1 gives 40*8*1 = 320 px.
			PaperHeight=myPaperSetHeight*8*PaperScale;
			// Example: on a 1080 px screen, half the width (540) is added, giving 464+540 = 1004.
			BackgroundWidth=PaperWidth+classGlobal.screen_Width/2;//设置边距
			BackgroundHeight=PaperHeight+classGlobal.screen_Width/2;//设置边距
			// Multiply before dividing, since 48/58 alone is 0 in integer math. Example: 464*48 =
			// 22272, and 22272/58 = 384.
			ValidWidth=PaperWidth*48/58;//纸的有效宽度
			ValidHeight=PaperHeight;//纸的有效高度
			// This goes negative when the screen is narrower than 928 px. Example: width 720 gives
			// a background of 464+360 = 824, so the left is (720-824)/2 = -52, and the background
			// overhangs both edges equally.
			BackgroundLeft=(classGlobal.screen_Width-BackgroundWidth)/2;
			BackgroundTop=0;
			// Runs only after every geometry field above has been set.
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
	        imgRedPoint.setVisibility(View.GONE);
	        initKeyBoardListener();
	        initBlueTooth();
	        dialog_handle();
	        
			tvScaleRate=(TextView)findViewById(R.id.tv_scaleRate);//比例尺倍率显示
			tvScaleRate.setVisibility(View.GONE);
	        imgscaletop=(ImageView)findViewById(R.id.img_scaleplate_top);
	        imgscaleleft=(ImageView)findViewById(R.id.img_scaleplate_left);	        
	        Bitmap sclaetopBitmap = ImageHelper.createscaleplate_top(PaperWidth, PaperHeight, classGlobal.screen_Width/4,BackgroundLeft, PaperScale,myorientation);
	        imgscaletop.setImageBitmap(sclaetopBitmap);
	        // Screen height minus 180 dp, converted to pixels.
	        int tempheight=classGlobal.screen_Height-classpublic.dip2px(this, 180.0F);
	        Bitmap sclaeleftBitmap= ImageHelper.createscaleplate_left(PaperWidth, PaperHeight,classGlobal.screen_Width/4,tempheight,0,PaperScale,myorientation);
	        imgscaleleft.setImageBitmap(sclaeleftBitmap);
	        
	        //传入参数文件处理
	        Intent intent = getIntent();
	        if(intent!=null){
	        	try{
		    		String result=intent.getStringExtra("filepath");
		    		if(result!=null){
		    			File myFile;
		    			myFile=new File(result);
		    			if(myFile.exists()){
		    				// Matches only all-lower or all-upper suffixes, with no dot required.
		    				// So "x.Bpl" is skipped, while a name ending in "bpl" without a dot is
		    				// accepted.
		    				if(result.endsWith("bpl")||result.endsWith("BPL")){
		    					if (!decodeFile(myFile)){
		    						Toast.makeText(this, "文件打开失败！\n"+result, Toast.LENGTH_LONG).show();
		    					}
		    					else
		    					{ChangeSaveStatus(false);}
		    					// The save path and title are set even when decoding fails. The
		    					// save status is cleared only on success.
		    					FileSavePath=result;
		    					tvTitle.setText(result);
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
		
		// This is kept in its own try, so the gesture detectors are still created when the setup
		// above fails.
		try{
			//初始化手势监听
			mGestureDetector = new GestureDetector(this, gestureListener);
			mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
		}catch(Exception e){
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
	     
	}
	
	/**
	 * 放大缩小监听
	 **/
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		private float  oldDist;
		private float	newDist;
	    @Override
	    public boolean onScale(ScaleGestureDetector detector) {
	        try{
		    	newDist = detector.getCurrentSpan();	
				float temp=newDist-oldDist;
				oldDist=newDist;		
				
	    	}catch(Exception e){
	    		Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
	    	}
	    	// Returning false means the detector keeps accumulating movement from the last handled
	    	// event instead of resetting.
	    	return false;
	    }
	    @Override
	    public boolean onScaleBegin(ScaleGestureDetector detector) {
	    	oldDist = detector.getCurrentSpan();	
	    	newDist = detector.getCurrentSpan();
	        // Returning true is required, or the detector ignores the rest of the gesture.
	        return true;
	    }
	    @Override
	    public void onScaleEnd(ScaleGestureDetector detector) {
	    }
	}
	
	
	private void initKeyBoardListener() {
		try{
			// The post runs after the first layout, so contactHeight is the full height before any
			// size change. Until then it stays 0, and the listener below ignores resizes.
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
					if(contactHeight>0){							
						Message msg=new Message();
						msg.what=1;
						// arg1 is 2 when the layout is shorter than its first measured height, and
						// 1 otherwise. Both cases send what=1.
						if(newh<contactHeight){
							msg.arg1=2;
						}						
						else{
							msg.arg1=1;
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
		int tempicons[]={R.drawable.icon_tempempty_tools_image,R.drawable.icon_tempempty_tools_text,
				R.drawable.icon_tempempty_tools_barcode,R.drawable.icon_tempempty_tools_qrcode,
				R.drawable.icon_tempempty_tools_sharp,R.drawable.icon_tempempty_tools_sharp_line,R.drawable.icon_tempempty_tools_sharp_cirle,
				R.drawable.icon_tempempty_tools_sharp_rectangle,R.drawable.file};
		// These labels are index-aligned with tempicons and must keep the same order. The loop
		// runs over tempicons.length, so a shorter label array throws and is only logged, leaving
		// the grid empty.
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
			// Null on devices without Bluetooth.
			adapter = BluetoothAdapter.getDefaultAdapter();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
			intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			bluetoothReceiver = new BluetoothReceiver();
			// Registered even when adapter is null, which getDefaultAdapter returns on devices
			// without Bluetooth.
			registerReceiver(bluetoothReceiver, intentFilter);
		}
		catch(Exception e){
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
		}
	
}
