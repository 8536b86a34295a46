package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateLabelSimple extends Activity
{
	private PrintHelper mypHelper;

	private TextView tvTitle;// 标题显示

	private int PaperWidth = 464; // 纸张宽度

	private int PaperHeight = 0; // 纸张当前高度
	private int BackgroundHeight = 0;// 背景纸张模型当前高度
	private int BackgroundWidth = 0; // 背景纸张模型当前宽度

	private int ValidWidth = 0;// 实际显示的宽度
	private int ValidHeight = 0;// 实际高度

	private String FileSavePath = "";

	// 背景拖动时的上次触摸位置和移动后的位置
	private float lastX = 0.0F;
	private float lastY = 0.0F;
	private int left;
	private int top;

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
							// Touching the background clears focus on the last edited item and
							// redraws it. postInvalidate may be called from the worker thread.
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
							// Both axes must move more than one pixel, so a purely horizontal or
							// vertical drag does nothing. lastX and lastY are only updated when a
							// move is applied, so small steps add up until they pass the
							// threshold.
							if (Math.abs(distanceX) > 1 && Math.abs(distanceY) > 1)
							{
								// 下面设置手指每次滑动后应该到达的位置
								left = (int) (lay_background.getLeft() + distanceX);// 获取移动后的位置
								top = (int) (lay_background.getTop() + distanceY);// 获取移动后的位置

								// If the background is narrower than the screen it stays centred;
								// otherwise left is clamped so the background always covers the
								// screen edges.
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

								// Same rule vertically, using the window frame's height instead of
								// the screen width.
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
								// The clamped offsets are kept so later layout code can put the
								// background back at the dragged position.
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
			// Returning true for every event, including multi-touch ones that are ignored, is what
			// keeps ACTION_MOVE events arriving after ACTION_DOWN.
			return true;
		}
	};

	private MyRelativeLayout lay_tempempty_main;
	private FrameLayout lay_Windows;
	private FrameLayout lay_background;
	private LinearLayout lay_edit;

	private Button btNew;
	private Button btOpen;
	private Button btSave;
	private ImageButton btPreview;
	private ImageButton btPrint;
	private Button btBack;
	private Button btSetting;
	private Button btPageSet;

	private ImageButton btInputSwitch;
	private ImageButton btZoomIn;
	private ImageButton btZoomOut;
	private ImageButton btscreenlock;

	private TextView tvScaleRate;

	private BluetoothAdapter adapter;
	private BluetoothReceiver bluetoothReceiver;

	private int myPaperSetHeight = 0;
	// 插入GridView对象
	private GridView gvInsertTools;
	private ImageView imgRedPoint;

	private int BackgroundLeft = 0;
	private int BackgroundTop = 0;
	private int myorientation = 0;// 打印方向。

	private MyImageView CurrentImageView; // 最近操作控件，进行置焦点。

	private ImageView imgscaletop;
	private ImageView imgscaleleft;

	class ImageViewThread implements Runnable
	{
		@Override
		public void run()
		{
			if (CurrentImageView != null)
				CurrentImageView.postInvalidate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.templatelabelsimple);
		try
		{
			myPaperSetHeight = classGlobal.pageHeigth;
			myorientation=0;  //打印方向总是0
			
			lay_tempempty_main = (MyRelativeLayout) findViewById(R.id.lay_tempempty_main);
			lay_Windows = (FrameLayout) findViewById(R.id.lay_windows);
			lay_background = (FrameLayout) findViewById(R.id.lay_background);
			lay_edit = (LinearLayout) findViewById(R.id.lay_edit);

			lay_background.setOnTouchListener(laybackTouchListener);

			// 打印区域宽度
			PaperWidth = classGlobal.PAGEMAXWIDTH;

			// The page setting is scaled by 8, e.g. 30 gives 240.
			PaperHeight = myPaperSetHeight * 8;

			// Half a screen width of margin is added on both axes, e.g. PaperWidth 464 and screen
			// 720 give 824 wide.
			BackgroundWidth = PaperWidth + classGlobal.screen_Width / 2;
			BackgroundHeight = PaperHeight + classGlobal.screen_Width / 2;

			// Multiplying before dividing keeps integer precision: 464 * 48 / 58 = 384.
			ValidWidth = PaperWidth * 48 / 58; // 58mm paper, 48mm valid ink
												// width
			ValidHeight = PaperHeight;

			// Negative when the background is wider than the screen, e.g. (720 - 824) / 2 = -52,
			// so it starts centred and overhangs both sides.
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
			initInsertGridViewIcon();
			// 设置打印标签个数红圈
			imgRedPoint = (ImageView) findViewById(R.id.img_redpoint);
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
							// The suffix check is case sensitive. Only all-lower or all-upper
							// suffixes are matched, and a mixed-case name falls through with no
							// message.
							if (result.endsWith("bpl") || result.endsWith("BPL"))
							{
								if (!decodeFile(myFile))
								{
									Toast.makeText(TemplateLabelSimple.this, "文件打开失败！\n" + result,
											Toast.LENGTH_LONG).show();
								} else
								{
									ChangeSaveStatus(false);
								}
								// The path and title are set whether or not decoding succeeded.
								FileSavePath = result;
								tvTitle.setText(result);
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
		super.onDestroy();
		// This receiver is the one registered in initBlueTooth.
		unregisterReceiver(bluetoothReceiver);
		// mypHelper may never have been created, hence the null check.
		if (mypHelper != null)
			mypHelper.stop();
	}

	private int contactHeight = 0;
	private InputHandler mHandler = new InputHandler();

	/** 设置图形和文字 **/
	private void initInsertGridViewIcon()
	{
		try
		{
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			// This array and toolsStrings must stay the same length and order, since the grid
			// position picks the tool. The image icon is reused for the background-image entry.
			int[] toolsImageRes = new int[] { R.drawable.icon_tempempty_tools_image,
					R.drawable.icon_tempempty_tools_text, R.drawable.icon_tempempty_tools_barcode,
					R.drawable.icon_tempempty_tools_qrcode, R.drawable.icon_tempempty_tools_image };
			String[] toolsStrings = new String[] { "图片", "文字", "条形码", "二维码", "背景图片" };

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
			// The baseline height is read after the first layout pass. Until then contactHeight is
			// 0 and size changes are ignored.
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
						if (contactHeight > 0)
						{
							int change = 1;
							// A height below the baseline sends arg1 2 (keyboard shown); any other
							// height sends 1.
							if (newh < contactHeight)
							{
								change = 2;
							}
							Message msg = new Message();
							msg.what = 1;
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

}
