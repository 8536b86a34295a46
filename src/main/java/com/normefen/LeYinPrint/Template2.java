/*
 * Edits, saves, reopens, previews and prints one block of receipt text on a Bluetooth printer. The
 * text is saved to an XML file by SaveFile together with the font code, font size, line spacing,
 * end feed and print quality, and decodeFile reads all of it back; plain text files load only the
 * text. Clicks, dialogs and child-activity results run on the main thread. Saving, preview
 * rendering and printing run on worker threads that report back through InputHandler messages
 * keyed by SAVEFILE, PREVIEW, PRINT and BLUETOOTHOPEN. Printing needs a printer address from
 * checkMAC, the printer list activity or a bonding broadcast; PrintStart then connects and
 * PrintPages sends the GBK bytes in 500-byte packets.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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

/**
 * 小票模板
 */
public class Template2 extends Activity {

	private static final String TAG = "Template2";

	/**
	 * SAVEFILE, MSG_RESIZE, PREVIEW and PRINT are msg.what values for InputHandler, while BIGGER
	 * and SMALLER travel in arg1 of a MSG_RESIZE message. BIGGER and MSG_RESIZE can share the
	 * value 1 because they sit in different fields.
	 */
	private static final int SAVEFILE = 2;
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int PREVIEW = 3;
	private static final int PRINT = 4;

	/**
	 * msg.what passed to classpublic.whenBluetoothOn; InputHandler reads arg1 0 as Bluetooth on
	 * and -99 as a timeout.
	 */
	private static final int BLUETOOTHOPEN = 5;

	private ImageView imgRedPoint;
	private ImageButton btPreview;
	private ImageButton btPrint;
	private TextView tvTitle;
	private Button btNew;
	private Button btOpen;
	private Button btSave;
	private Button btBack;
	private Button btSetting;
	private Button btFontName;
	private Button btFontSize;
	private Button btLinsSpace;
	private Button btInsertComment;
	private Button btPageSet;
	private ProgressDialog saveProgressDialog;

	private EditText etxEdit;
	private MyLinearLayout layout;
	private LinearLayout lay_background;
	private LinearLayout lay_edit;
	private ScrollView scrollView;
	private PopupWindow pWindow;

	private int windowswidth;
	private int windowsheight;
	/**
	 * Path of the XML file the text was last opened from or saved to. When it is empty, Save first
	 * asks for a path through FileSaveBrowser; Clear resets it to empty.
	 */
	private String FileSavePath = "";
	/**
	 * Height of the content layout measured after the first layout pass, while the soft keyboard
	 * is hidden. It stays 0 until then, and resize events are ignored while it is 0.
	 */
	private int contactHeight = 0;

	/**
	 * Receives the address of a newly bonded device from BluetoothReceiver and starts printing to
	 * it.
	 */
	private Handler BlueHandler = new BluetoothHandler();
	private BluetoothAdapter adapter;
	/**
	 * Address PrintStart connects to. It is set by checkMAC, by the printer list result or by a
	 * bonding broadcast.
	 */
	private String PrinterMAC = "";
	/**
	 * Number of copies entered in the Print dialog (0 to 99 through its two-character filter) and
	 * sent in the task start package. It is reset to 0 when a job succeeds, fails or is cancelled,
	 * and kept for the out-of-paper and timeout retries.
	 */
	private int PrintPaperNum = 0;
	private BluetoothDevice device;
	private BluetoothReceiver bluetoothReceiver;// 蓝牙广播设备接收者
	/**
	 * Current printer connection. PrintStart stops any previous one before making a new one, and
	 * every PRINT message and onDestroy stop it too.
	 */
	private PrintHelper mypHelper;
	/**
	 * Created during construction on the main thread. Its messages are therefore handled on the
	 * main thread, where views and dialogs may be touched, including those sent from the save,
	 * preview and print threads.
	 */
	private InputHandler mHandler = new InputHandler();

	/**
	 * Snapshot of the editor text taken in Print. PrintPages encodes this string rather than the
	 * EditText, so a retry reprints the captured text.
	 */
	private String title = "";

	/**
	 * End feed amount, taken from classGlobal.EndFeed, the opened file or the paper settings
	 * dialog. It is saved and sent in the task start package, and in the preview each unit adds 8
	 * px of blank height.
	 */
	private int myEndFeed = 0;
	/**
	 * Print quality level, 1 by default, saved and sent in the task start package. A negative
	 * value read from a file is ignored.
	 */
	private int myQualityLevel = 0;
	/**
	 * Extra line spacing in pixels. It is applied with setLineSpacing(value, 1.0f), saved as the
	 * linespace attribute and sent with each text packet.
	 */
	private int myLineSpace = 0;
	/**
	 * Font code: 0 is the simsun.ttf file, 1 the boldface.ttf file and 2 the system default
	 * typeface. When the chosen file is missing, decodeFile falls back to 2.
	 */
	private int myFontName = 0;
	/**
	 * Font size as saved and sent to the printer. The editor shows it at size * 4 / 3 pixels, so
	 * 24 becomes 32 px and 15 becomes 20 px by integer division.
	 */
	private int myFontSize = 24;

	/**
	 * True when the text or its formatting changed since the last load or save. It drives the save
	 * prompts on New, Open and Back.
	 */
	private boolean needsaveing = false;
	/**
	 * Action after a successful save: 0 nothing, 1 clear the editor, 2 clear it and open the file
	 * browser. The SAVEFILE handler resets it to 0 after either outcome.
	 */
	private int savestatus = 0;

	/**
	 * Static so the paper settings dialog can reach this activity's handler. dialog_handle
	 * replaces the initial plain Handler with one that applies end feed and quality.
	 */
	public static Handler dialog_handler = new Handler();

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	protected static final int SAVEFILE_ACTIVITY_REQUEST_CODE = 400;
	protected static final int OPENFILE_ACTIVITY_REQUEST_CODE = 401;
	protected static final int PRINTLIST_ACTIVITY_REQUEST_CODE = 600;
	protected static final int SMS_ACTIVITY_REQUEST_CODE = 800;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.template2);

		// An exception anywhere in setup is logged, and the steps after it are skipped.
		try {
			// 从EndFeed获得当前值
			myEndFeed = classGlobal.EndFeed;
			myQualityLevel = 1;// 打印质量中默认为1

			etxEdit = (EditText) findViewById(R.id.etxEdit);
			tvTitle = (TextView) findViewById(R.id.tvTitle);

			// 加载标准字库
			File ttFile = new File(classpublic.getSD_APPROOT_Path()
					+ "/fonts/boldface.ttf");
			// The editor starts with the boldface font if its file exists, the same typeface Clear
			// and decodeFile fall back to.
			if (ttFile.exists()) {
				Typeface typeface = Typeface.createFromFile(ttFile);
				etxEdit.setTypeface(typeface);
			} else {
				etxEdit.setTypeface(Typeface.DEFAULT);
			}

			// 32 px is the default font size 24 scaled by 4/3, the same scaling showFontSize and
			// decodeFile use.
			etxEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);

			// The watcher marks the document dirty on every text change, including setText calls
			// made by the loaders. That is why loaders follow with ChangeSaveStatus to set the
			// state they want.
			etxEdit.addTextChangedListener(textWatcher);
			etxEdit.setPadding(0, 0, 0, 0);
			etxEdit.setBackgroundResource(R.drawable.background_insertemptyedittext);

			// 获取按钮对象
			btBack = (Button) findViewById(R.id.btBack);
			btPreview = (ImageButton) findViewById(R.id.btPreview);
			btPrint = (ImageButton) findViewById(R.id.btPrint);
			btNew = (Button) findViewById(R.id.btNew);
			btOpen = (Button) findViewById(R.id.btOpen);
			btSave = (Button) findViewById(R.id.btSave);
			btPageSet = (Button) findViewById(R.id.btPageSet);
			btSetting = (Button) findViewById(R.id.btSetting);
			btFontName = (Button) findViewById(R.id.btFontName);
			btFontSize = (Button) findViewById(R.id.btFontSize);
			btLinsSpace = (Button) findViewById(R.id.btLineSpace);
			btInsertComment = (Button) findViewById(R.id.btComment);

			// All buttons share btcClickListener, which dispatches on the view id.
			btSave.setOnClickListener(btcClickListener);
			btPreview.setOnClickListener(btcClickListener);
			btPrint.setOnClickListener(btcClickListener);
			btBack.setOnClickListener(btcClickListener);
			btNew.setOnClickListener(btcClickListener);
			btOpen.setOnClickListener(btcClickListener);
			btPageSet.setOnClickListener(btcClickListener);
			btSetting.setOnClickListener(btcClickListener);
			btFontName.setOnClickListener(btcClickListener);
			btFontSize.setOnClickListener(btcClickListener);
			btLinsSpace.setOnClickListener(btcClickListener);
			btInsertComment.setOnClickListener(btcClickListener);

			this.layout = (MyLinearLayout) findViewById(R.id.lay_template2_content);
			lay_background = (LinearLayout) findViewById(R.id.lay_background);
			lay_edit = (LinearLayout) findViewById(R.id.lay_edit);

			scrollView = (ScrollView) findViewById(R.id.scrollView);

			imgRedPoint = (ImageView) findViewById(R.id.img_redpoint);

			// 初始化变量
			imgRedPoint.setVisibility(View.GONE);

			UpdatePage();

			// post runs after the first layout pass, so the height it reads is the full height
			// with no keyboard shown.
			layout.post(new Runnable() {
				@Override
				public void run() {
					// 获取键盘隐藏时layout高度，以此来判断键盘弹出还是隐藏
					contactHeight = layout.getHeight();
				}
			});
			layout.setOnResizeListener(new MyLinearLayout.OnResizeListener() {

				@Override
				public void OnResize(int w, int h, int oldw, int oldh) {
					// A height below the measured full height means the keyboard took space, so
					// SMALLER hides the bottom toolbar. Any other height, including a larger one,
					// sends BIGGER to show it.
					int change = BIGGER;
					try {
						if (contactHeight > 0) {
							if (h < contactHeight) {
								change = SMALLER;
							}
							Message msg = new Message();
							msg.what = MSG_RESIZE;
							msg.arg1 = change;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}

				}
			});

			// getDefaultAdapter returns null on a device without Bluetooth; openBluetooth checks
			// for that.
			this.adapter = BluetoothAdapter.getDefaultAdapter();

			// 过虑器
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
			intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

			// 注册蓝牙搜索广播接收者，接收并处理搜索结果
			// 设置广播信息过滤
			bluetoothReceiver = new BluetoothReceiver();
			// Registered against this activity, so it is unregistered in onDestroy. Only bond
			// state changes lead to any action in BluetoothReceiver.
			this.registerReceiver(bluetoothReceiver, intentFilter);

			// 接收打印参数设置对话框的消息
			dialog_handle();

			// 获取传过来的文件路径
			Intent intent2 = this.getIntent();
			// A launching intent may carry a filepath extra, and its ending picks the loader. bpl
			// or BPL files go through decodeFile and become the save target. txt or TXT files only
			// fill the text and stay marked unsaved. Any other ending loads nothing and shows no
			// message.
			if (intent2 != null) {
				try {
					String result = intent2.getStringExtra("filepath");
					if (result != null) {
						File myFile = new File(result);
						if (myFile.exists()) {
							if (result.endsWith("bpl")
									|| result.endsWith("BPL")) {
								if (!decodeFile(myFile)) {
									Toast.makeText(this,
											"文件打开失败！\n" + result,
											Toast.LENGTH_LONG).show();
								} else {
									// Loading through setText marked the document dirty; a freshly
									// opened file counts as saved.
									ChangeSaveStatus(false);
									FileSavePath = result;

									// 文件名称
									tvTitle.setText(result);
								}
							} else if (result.endsWith("TXT")
									|| result.endsWith("txt")) {
								if (!decodeFiletxt(myFile)) {
									Toast.makeText(this,
											"文件打开失败！\n" + result,
											Toast.LENGTH_LONG).show();
								} else {
									ChangeSaveStatus(true);
								}
							}
						} else {
							// 文件不存在
							Log.i(TAG, "文件不存在" + result);
							Toast.makeText(this, "文件不存在！\n" + result,
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e1) {
					Log.e(TAG, classpublic.getExceptionMessage(e1));
				}
			}

		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(bluetoothReceiver);

		if (mypHelper != null) {
			mypHelper.stop();
		}
	}

	/**
	 * Save result: an existing file needs overwrite confirmation before SaveFile. Open result: the
	 * file is loaded according to the filetype extra. Printer list result: the chosen address is
	 * used directly, without checkMAC. SMS result: the chosen sender and last message are appended
	 * to the text.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == SAVEFILE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				final String filepath = intent.getStringExtra("filepath");
				File myFile = new File(filepath);
				// Cancelling the overwrite dialog writes nothing.
				if (myFile.exists()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("文件已经存在，是否覆盖？");
					builder.setTitle("保存");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Log.i(TAG, "filepath=" + filepath);
									SaveFile(filepath);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					Log.i(TAG, "filepath=" + filepath);
					SaveFile(filepath);
				}
			}
		} else if (requestCode == OPENFILE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				String filepath = intent.getStringExtra("filepath");
				String filetype = intent.getStringExtra("filetype");

				File myFile = new File(filepath);

				if (myFile.exists()) {
					// filetype is compared exactly in lower case, unlike the ending check in
					// onCreate.
					if (filetype.equals("bpl")) {
						// decodeFile clears the editor itself, but only after its template check
						// passes, so a rejected file leaves the current text in place.
						if (!decodeFile(myFile)) {
							Toast.makeText(this, "文件打开失败！\n" + filepath,
									Toast.LENGTH_LONG).show();
						} else {
							ChangeSaveStatus(false);
							FileSavePath = filepath;

							// 文件名称
							tvTitle.setText(filepath);
						}
					} else if (filetype.equals("txt")) {
						// The text path clears first, so a failed read leaves an empty editor
						// titled as a new receipt.
						Clear();
						// 打开TXT
						if (!decodeFiletxt(myFile)) {
							Toast.makeText(this, "文件打开失败！\n" + filepath,
									Toast.LENGTH_LONG).show();
						} else {
							// Text from a .txt file has no save path and counts as unsaved, so
							// Save will ask for an XML file.
							ChangeSaveStatus(true);
						}
					}
				} else {
					// 文件不存在
					Log.i(TAG, "文件不存在" + filepath);
					Toast.makeText(this, "文件不存在！\n" + filepath,
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == PRINTLIST_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					return;
				}
				try {
					// With Bluetooth already on, printing starts at once to the picked address.
					// With it off, openBluetooth's deferred callback runs checkMAC instead.
					PrinterMAC = intent.getExtras().getString("macaddress");
					// 打开蓝牙，并开始打印
					if (openBluetooth()) {
						this.PrintStart();
					}
				} catch (Exception e1) {
					Log.e(TAG, classpublic.getExceptionMessage(e1));
				}
			}
		} else if (requestCode == SMS_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					return;
				}
				try {
					Bundle result = intent.getExtras();
					String phoneString = result.getString("sms_name");
					result.getString("sms_lasttime");// 最后通信时间
					String Contact = result.getString("sms_lastcontact");
					// The text watcher marks this insertion as unsaved.
					etxEdit.append(phoneString + ":\n" + Contact);
				} catch (Exception e1) {
					Log.e(TAG, classpublic.getExceptionMessage(e1));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void showFontName() {
		try {
			// listFont holds the labels shown and listCode holds the font code at the same index,
			// so a dialog position maps to a code. Only fonts whose file exists are offered, and
			// the system default (code 2) is always last.
			List<String> listFont = new ArrayList<String>();
			final List<Integer> listCode = new ArrayList<Integer>();
			File ttFile = new File(classpublic.getSD_APPROOT_Path()
					+ "/fonts/simsun.ttf");
			if (ttFile.exists()) {
				listFont.add("宋体");
				listCode.add(0);
			}
			File ttFile1 = new File(classpublic.getSD_APPROOT_Path()
					+ "/fonts/boldface.ttf");
			if (ttFile1.exists()) {
				listFont.add("黑体");
				listCode.add(1);
			}

			listFont.add("操作系统默认");
			listCode.add(2);

			String[] fontsStrings = new String[listFont.size()];
			for (int i = 0; i < listFont.size(); i++) {
				fontsStrings[i] = listFont.get(i);
			}

			// 默认选中项,从0开始，-1为不选择
			int defaulti = listCode.indexOf(myFontName);
			// defaulti is -1 when the current code is not offered, for example myFontName 0 after
			// simsun.ttf is removed, and the dialog then opens with nothing selected. With both
			// files present the codes are [0, 1, 2] and the positions match the codes.
			new AlertDialog.Builder(this)
					.setTitle("字体选择")
					.setIcon(R.drawable.b42)
					.setSingleChoiceItems(fontsStrings, defaulti,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Typeface typeface = Typeface.DEFAULT;
									// The file is checked again on click. If it vanished
									// meanwhile, the default typeface is applied but myFontName
									// keeps its previous value.
									switch (listCode.get(which)) {
									case 0:
										try {
											File ttFile = new File(
													classpublic.getSD_APPROOT_Path()
															+ "/fonts/simsun.ttf");
											if (ttFile.exists()) {
												typeface = Typeface
														.createFromFile(ttFile);

												myFontName = 0;
											}
										} catch (Exception e) {
											Log.e(TAG,
													classpublic
															.getExceptionMessage(e));
										}
										break;
									case 1:
										try {
											File ttFile = new File(
													classpublic.getSD_APPROOT_Path()
															+ "/fonts/boldface.ttf");
											if (ttFile.exists()) {
												typeface = Typeface
														.createFromFile(ttFile);

												myFontName = 1;
											}
										} catch (Exception e) {
											Log.e(TAG,
													classpublic
															.getExceptionMessage(e));
										}
										break;
									default:
										typeface = Typeface.DEFAULT;
										myFontName = 2;
										break;
									}
									etxEdit.setTypeface(typeface);
									ChangeSaveStatus(true);

									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
		} catch (Exception e1) {
			Log.e(TAG, classpublic.getExceptionMessage(e1));
		}

	}

	private void showFontSize() {
		try {
			String[] sizesStrings = new String[] { "15(小三)号", "18(小二)号",
					"24(小一)号", "30号", "36(小初)号", "42(初号)号", "72号" };
			// sizei runs parallel to the labels. The preselected index comes from a linear search
			// and defaults to 0, the 15 entry, when myFontSize is not in the list.
			final int[] sizei = new int[] { 15, 18, 24, 30, 36, 42, 72 };
			int defaulti = 0;
			for (int i = 0; i < sizei.length; i++) {
				if (this.myFontSize == sizei[i]) {
					defaulti = i;
					break;
				}
			}
			new AlertDialog.Builder(this).setTitle("字体选择").setIcon(R.drawable.b42)
					.setSingleChoiceItems(sizesStrings, defaulti, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Example: choosing 36 sets the editor to 48 px and stores 36
									// for saving and printing.
									etxEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizei[which] * 4 / 3);
									myFontSize = sizei[which];
									ChangeSaveStatus(true);
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).show();
		} catch (Exception e1) {
			Log.e(TAG, classpublic.getExceptionMessage(e1));
		}
	}

	private void showLineSpace() {
		try {
			final EditText inputServer = new EditText(this);
			// Input type 2 is the numeric class of InputType, so the keyboard offers digits.
			inputServer.setInputType(2);
			inputServer.setText(String.valueOf(myLineSpace));
			// 全选文本
			inputServer.selectAll();
			new AlertDialog.Builder(this)
					.setTitle("请输入行间距")
					.setMessage("行间距单位像素(px).")
					.setIcon(R.drawable.b42)
					.setView(inputServer)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String textsString = inputServer.getText()
											.toString();
									// Empty or unparsable input becomes 0 without a message, which
									// removes any extra spacing.
									int texti = 0;
									try {
										texti = Integer.parseInt(textsString);
									} catch (Exception e) {

									}
									myLineSpace = texti;
									etxEdit.setLineSpacing(texti, 1.0f);
									ChangeSaveStatus(true);
								}
							}).setNegativeButton("取消", null).show();
		} catch (Exception e1) {
			Log.e(TAG, classpublic.getExceptionMessage(e1));
		}

	}

	/**
	 * 保存状态 true:表示有需要保存 false:表示无需要保存
	 * 
	 * @param status
	 *            否更改标志
	 */
	private void ChangeSaveStatus(boolean status) {
		// The flag and the red dot beside the title change together here. Clear and the save
		// thread set only the flag.
		if (status) {
			needsaveing = true;
			imgRedPoint.setVisibility(View.VISIBLE);
		} else {
			needsaveing = false;
			imgRedPoint.setVisibility(View.GONE);
		}
	}

	private void SaveFile(final String filepath) {
		// The SAVEFILE handler dismisses this dialog for both outcomes.
		saveProgressDialog = ProgressDialog.show(this, "", "正在保存，请稍侯...",
				true);
		saveProgressDialog.show();

		final String myfilepath = filepath;
		// 保存
		Thread reSend = new Thread() {
			@Override
			public void run() {
				super.run();

				// 保存成功后加入最后修改日期及版本号
				Date now = new Date();
				// The timestamp is taken when the save thread starts and is stored as
				// lastmodifydate.
				SimpleDateFormat temp2 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String str2 = temp2.format(now);

				BufferedWriter out = null;
				boolean writeFailed = false;
				try {
					String versionName = classpublic
							.getAppVersion(Template2.this);
					// With no charset given, OutputStreamWriter uses the platform default, which
					// on Android is UTF-8 and so agrees with the declared encoding.
					out = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(myfilepath)));

					out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
					out.write("<root>\n");
					out.write("  <fileversion>" + versionName
							+ "</fileversion>\n");
					// decodeFile refuses any file whose template value is not 2. The formatting is
					// stored as attributes of the single title string element.
					out.write("  <template>2</template>\n");
					out.write("  <lastmodifydate>" + str2
							+ "</lastmodifydate>\n");

					out.write("  <endfeed>" + myEndFeed + "</endfeed>\n");
					out.write("  <quality>" + myQualityLevel
							+ "</quality>\n");

					out.write("  <content>\n");
					// & must be replaced first; if it ran after the other replacements, the & in
					// each new &lt; or &quot; would be escaped again, so "<" would be saved as
					// &amp;lt;.
					String textsString = etxEdit.getText().toString()
							.replace("&", "&amp;").replace("<", "&lt;")
							.replace(">", "&gt;").replace("'", "&apos;")
							.replace("\"", "&quot;");
					// The attribute values are plain integers, so only the text needs escaping. A
					// typical line is a string element with name title, fontsize 24, fontname 1
					// and linespace 0 around the escaped text.
					out.write("    <string name=\"title\" fontsize=\""
							+ String.valueOf(myFontSize) + "\"" + " fontname=\""
							+ String.valueOf(myFontName) + "\" linespace=\""
							+ String.valueOf(myLineSpace) + "\">"
							+ textsString + "</string>\n");

					out.write("  </content>\n");
					out.write("</root>\n");
				} catch (Exception e) {
					e.printStackTrace();
					writeFailed = true;
				} finally {
					// Success is decided here after close. A writer that never opened, or a failed
					// write, leads to the failure message. Only a clean close records the path,
					// clears the flag and posts arg1 0.
					try {
						// 文件未能打开时按保存失败处理
						if (out == null) {
							throw new IOException("file not opened");
						}
						out.close();
						if (writeFailed) throw new IOException("write failed");
						// 操作完成后，反馈保存成功
						FileSavePath = myfilepath;
						// This runs on the save thread; the red dot is hidden later, when the
						// handler calls ChangeSaveStatus(false).
						needsaveing = false;
						Message msg = new Message();
						msg.what = SAVEFILE;
						msg.arg1 = 0;
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();

						// 操作完成后，反馈保存失败
						Message msg = new Message();
						msg.what = SAVEFILE;
						msg.arg1 = -1;
						mHandler.sendMessage(msg);
					}
				}
			}
		};
		reSend.start();
	}

	private boolean decodeFile(File myFile) {
		boolean reti = true;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Parsing turns the entities written by SaveFile back into plain characters.
			Document dom = builder.parse(myFile);
			Element root = dom.getDocumentElement();

			// 版本号检查
			NodeList nodeListversion = root
					.getElementsByTagName("fileversion");
			// item(0) is null when the element is absent, and the resulting exception reaches the
			// outer catch. A file without fileversion or template therefore fails to load.
			if (nodeListversion != null) {
				Node nodeversion = nodeListversion.item(0);
				String fileversionString = nodeversion.getFirstChild()
						.getNodeValue();
				String versionName = classpublic.getAppVersion(Template2.this);
				classpublic.compareVersion(fileversionString, versionName);
			}

			// 版本类型检查
			NodeList nodeListtemplate = root
					.getElementsByTagName("template");
			if (nodeListtemplate != null) {
				Node nodetemplate = nodeListtemplate.item(0);
				int tmpf = Integer.parseInt(nodetemplate.getFirstChild()
						.getNodeValue());
				// Any template other than 2 is refused with a dialog naming it: 0 and 3 have
				// names, other numbers are shown as they are. The caller then also shows its
				// open-failed toast.
				if (tmpf != 2) {
					String templatename = "";
					if (tmpf == 0) {
						templatename = "高级标签";
					} else if (tmpf == 3) {
						templatename = "普通标签";
					} else {
						templatename = String.valueOf(tmpf);
					}
					AlertDialog.Builder diagbuilder = new AlertDialog.Builder(
							Template2.this);
					diagbuilder.setMessage("对不起，该文件是【" + templatename
							+ "】模板，不能加载到当前模板中。");
					diagbuilder.setTitle("无法加载");
					diagbuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					diagbuilder.create().show();
					return false;
				}
			}

			// 末尾走纸检查
			try {
				// End feed and quality sit in their own try blocks, unlike the checks above. A
				// missing or non-numeric value is only logged and the current value kept; negative
				// values are also ignored.
				NodeList nodeListendfeed = root
						.getElementsByTagName("endfeed");
				if (nodeListendfeed != null) {
					int tmpf = Integer.parseInt(
							nodeListendfeed.item(0).getFirstChild()
									.getNodeValue());
					if (tmpf >= 0) {
						myEndFeed = tmpf;
					}
				}
			} catch (Exception e1) {
				Log.e(TAG, classpublic.getExceptionMessage(e1));
			}

			// 打印质量检查
			try {
				NodeList nodeListendfeed = root
						.getElementsByTagName("quality");
				if (nodeListendfeed != null) {
					int tmpf = Integer.parseInt(
							nodeListendfeed.item(0).getFirstChild()
									.getNodeValue());
					if (tmpf >= 0) {
						myQualityLevel = tmpf;
					}
				}
			} catch (Exception e1) {
				Log.e(TAG, classpublic.getExceptionMessage(e1));
			}

			// 清除输入框字体等信息
			Clear();

			// 加载标准字库
			File ttFile1 = new File(classpublic.getSD_APPROOT_Path()
					+ "/fonts/boldface.ttf");
			if (ttFile1.exists()) {
				Typeface typeface1 = Typeface.createFromFile(ttFile1);
				etxEdit.setTypeface(typeface1);
			} else {
				etxEdit.setTypeface(Typeface.DEFAULT);
			}

			etxEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);

			// 加载编辑框中的文字内容
			NodeList nodes = root.getElementsByTagName("content");

			// Every string element named title inside any content element overwrites the text and
			// formatting, so with several the last wins. An element with no child node leaves the
			// editor empty, as Clear left it.
			for (int i = 0; i < nodes.getLength(); i++) {
				Node item2 = nodes.item(i);
				if (item2.hasChildNodes()) {
					NodeList nodelist1 = item2.getChildNodes();
					for (int j = 0; j < nodelist1.getLength(); j++) {
						Node item3 = nodelist1.item(j);
						if (item3.getNodeName().equals("string")) {
							String objnameString = "";
							String objfontsize = "";
							String objfontname = "";
							String objlinespace = "";
							NamedNodeMap actionAttributes = item3
									.getAttributes();
							Node n;
							String nodeName;
							String nodeValue;
							for (int k = 0; k < actionAttributes.getLength(); k++) {
								n = actionAttributes.item(k);
								nodeName = n.getNodeName();
								nodeValue = n.getNodeValue();
								if ("name".equals(nodeName)) {
									objnameString = nodeValue;
								}
								if ("fontsize".equals(nodeName)) {
									objfontsize = nodeValue;
								}
								if ("fontname".equals(nodeName)) {
									objfontname = nodeValue;
								}
								if ("linespace".equals(nodeName)) {
									objlinespace = nodeValue;
								}
							}

							if (item3.getFirstChild() != null) {
								String textString = item3.getFirstChild()
										.getNodeValue();
								if (textString == null) {
									textString = "";
								}
								if ("title".equals(objnameString)) {
									etxEdit.setText(textString);

									// 字体名称
									Typeface typeface;
									// A missing attribute falls back to code 1, size 24 and
									// spacing 0. A non-numeric value throws and fails the whole
									// load through the outer catch.
									int textfontname = 1;
									if (!objfontname
											.equals("")) {
										textfontname = Integer
												.parseInt(objfontname);
									}
									// A missing font file downgrades the code to 2, so a later
									// save records the typeface actually shown.
									if (textfontname == 0) {
										File ttFile = new File(
												classpublic.getSD_APPROOT_Path()
														+ "/fonts/simsun.ttf");
										if (ttFile.exists()) {
											typeface = Typeface
													.createFromFile(ttFile);
											myFontName = 0;
										} else {
											typeface = Typeface.DEFAULT;
											myFontName = 2;
										}
									} else if (textfontname == 1) {
										File ttFile = new File(
												classpublic.getSD_APPROOT_Path()
														+ "/fonts/boldface.ttf");
										if (ttFile.exists()) {
											typeface = Typeface
													.createFromFile(ttFile);
											myFontName = 1;
										} else {
											typeface = Typeface.DEFAULT;
											myFontName = 2;
										}
									} else {
										typeface = Typeface.DEFAULT;
										myFontName = 2;
									}
									etxEdit.setTypeface(typeface);

									// 字体字号
									int textsize = 24;
									if (!objfontsize
											.equals("")) {
										textsize = Integer
												.parseInt(objfontsize);
									}
									myFontSize = textsize;
									// Same 4/3 scaling as showFontSize: fontsize 30 gives 40 px.
									etxEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											textsize * 4 / 3);
									// 行间距
									int textLineSpace = 0;
									if (!objlinespace
											.equals("")) {
										textLineSpace = Integer
												.parseInt(objlinespace);
									}
									myLineSpace = textLineSpace;
									etxEdit.setLineSpacing(textLineSpace, 1.0f);
								}
							}
						}
					}
				}
			}
		} catch (IOException e1) {
			// Every failure path returns false. By then the editor may already have been cleared
			// or partly filled.
			e1.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e1));
			reti = false;
		} catch (SAXException e1) {
			e1.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e1));
			reti = false;
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e1));
			reti = false;
		} catch (Exception e1) {
			Log.e(TAG, classpublic.getExceptionMessage(e1));
			reti = false;
		}

		return reti;
	}

	/**
	 * 解析TXT文本
	 * 
	 * @param myFile
	 */
	private boolean decodeFiletxt(File myFile) {
		boolean reti = true;
		try {
			// Only the text is replaced; font, size, spacing, path and title stay as they are.
			etxEdit.setText(classpublic.getTxtFileString(myFile.getPath()));
		} catch (Exception e1) {
			Log.e(TAG, classpublic.getExceptionMessage(e1));
			reti = false;
		}
		return reti;
	}

	/**
	 * 清屏
	 */
	private void Clear() {
		// setText fires the text watcher, which shows the red dot. needsaveing is reset below but
		// the dot is not, so callers follow with ChangeSaveStatus(false).
		etxEdit.setText("");
		File ttFile = new File(classpublic.getSD_APPROOT_Path()
				+ "/fonts/boldface.ttf");
		if (ttFile.exists()) {
			Typeface typeface = Typeface.createFromFile(ttFile);
			etxEdit.setTypeface(typeface);
		} else {
			etxEdit.setTypeface(Typeface.DEFAULT);
		}

		etxEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
		etxEdit.setLineSpacing(0.0f, 1.0f);
		FileSavePath = "";
		tvTitle.setText("新建小票");
		needsaveing = false;
	}

	private void OpenDialog() {
		try {
			// The browser's choice returns to onActivityResult under
			// OPENFILE_ACTIVITY_REQUEST_CODE.
			Intent openCameraIntent = new Intent(this, FileOpenBrowser.class);
			startActivityForResult(openCameraIntent,
					OPENFILE_ACTIVITY_REQUEST_CODE);
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	private void SaveDialog() {
		try {
			// The chosen path returns to onActivityResult under SAVEFILE_ACTIVITY_REQUEST_CODE,
			// which may still ask about overwriting.
			Intent openCameraIntent = new Intent(this, FileSaveBrowser.class);
			startActivityForResult(openCameraIntent,
					SAVEFILE_ACTIVITY_REQUEST_CODE);
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	// 按钮处理
	private View.OnClickListener btcClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			// 设置按钮标识
			switch (v.getId()) {
			case R.id.btBack:
				finish();
				break;
			case R.id.btSave:
				// A plain Save has no follow-up action; the file browser is shown only when no
				// path is known yet.
				savestatus = 0;
				if (!FileSavePath.equals("")) {
					// 如果文件已经设置过路径，则直接保存
					SaveFile(FileSavePath);
				} else {
					// 显示保存
					SaveDialog();
				}
				break;
			// New and Open share one pattern. With unsaved changes the user can save first,
			// discard, or cancel; otherwise the action runs at once. Saving first sets savestatus
			// 1 or 2, so after success the SAVEFILE handler clears the editor, or clears it and
			// opens.
			case R.id.btNew:
				if (needsaveing) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Template2.this);
					builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
					builder.setTitle("保存提示");
					builder.setPositiveButton("保存",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									savestatus = 1;
									if (!FileSavePath.equals("")) {
										// 如果文件已经设置过路径，则直接保存
										SaveFile(FileSavePath);
									} else {
										// When a path must be chosen first, the follow-up action
										// waits until that save succeeds.
										SaveDialog();
									}
								}
							});
					builder.setNegativeButton("不保存",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Clear();
									// 初始化保存状态
									ChangeSaveStatus(false);
								}
							});
					builder.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					Clear();
					// 初始化保存状态
					ChangeSaveStatus(false);
				}
				break;
			case R.id.btOpen:
				if (needsaveing) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Template2.this);
					builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
					builder.setTitle("保存提示");
					builder.setPositiveButton("保存",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									savestatus = 2;
									if (!FileSavePath.equals("")) {
										// 如果文件已经设置过路径，则直接保存
										SaveFile(FileSavePath);
									} else {
										SaveDialog();
									}
								}
							});
					builder.setNegativeButton("不保存",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									// 打开文件
									OpenDialog();
								}
							});
					builder.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					// 打开文件
					OpenDialog();
				}
				break;
			case R.id.btSetting:
				intent = new Intent();
				intent.setClass(Template2.this, settingActivity.class);
				startActivity(intent);
				break;
			case R.id.btPreview:
				// 预览
				preview();
				break;
			case R.id.btPrint:
				// 打印
				Print();
				break;

			case R.id.btFontName:
				showFontName();
				break;
			case R.id.btFontSize:
				showFontSize();
				break;
			case R.id.btLineSpace:
				showLineSpace();
				break;
			case R.id.btComment:
				try {
					// 调用短信浏览
					Intent OpenSMSIntent = new Intent(Template2.this,
							BrowseSMS.class);
					startActivityForResult(OpenSMSIntent,
							SMS_ACTIVITY_REQUEST_CODE);
				} catch (Exception e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
				break;
			case R.id.btPageSet:
				try {
					// 打印参数设置
					Dialog_temp2_papersetting dgps = new Dialog_temp2_papersetting(
							Template2.this, R.style.MyDialog);
					// Changes made in the dialog reach this activity only through dialog_handler,
					// whose key 401 case updates both values.
					dgps.dendfeed = myEndFeed;
					dgps.quality = myQualityLevel;
					dgps.setCanceledOnTouchOutside(false);
					dgps.show();
				} catch (Exception e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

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
			// 有输入变化
			ChangeSaveStatus(true);
		}
	};

	// 隐藏软键盘
	private void hideInputKeyBoard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly, yet the BIGGER
		// message below shows the toolbar either way.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// 隐藏键盘时底部工具条显示
		Message msg = new Message();
		msg.what = MSG_RESIZE;
		msg.arg1 = BIGGER;
		mHandler.sendMessage(msg);
	}

	/**
	 * 预览排版图片
	 */
	private void preview() {
		// 启动打印进度
		saveProgressDialog = ProgressDialog.show(this, "",
				"正在生成预览图片，请稍侯...", true);
		saveProgressDialog.show();

		// Rendering runs off the main thread. The result returns as a PREVIEW message that closes
		// the dialog and opens the Preview activity.
		Thread reSend = new Thread() {
			@Override
			public void run() {
				super.run();
				creatPreviewbitmap();
			}
		};
		reSend.start();
	}

	/**
	 * 预览图片生成
	 */
	private Bitmap creatPreviewbitmap() {
		Bitmap bitmap = null;
		try {
			// 生成图层
			int dwidth = 720;
			// The canvas is 720 px wide and as tall as the editor plus 8 px per end feed unit. For
			// example, an editor 600 px high with end feed 5 gives 720 by 640.
			int dheight = etxEdit.getHeight() + myEndFeed * 8;

			// Filling an int array with opaque white and copying it yields a mutable white bitmap
			// the Canvas can draw on. For 720 by 640 that is 460800 ints.
			int[] colors = new int[dwidth * dheight];
			for (int y = 0; y < colors.length; y++) {
				colors[y] = 0xFFFFFFFF;
			}
			Bitmap bitmap1 = Bitmap.createBitmap(colors, dwidth, dheight,
					Config.ARGB_8888);
			bitmap = bitmap1.copy(Bitmap.Config.ARGB_8888, true);

			Canvas canvas = new Canvas(bitmap);

			Bitmap textBitmap = ImageHelper
					.EditTextToBitmap(this, etxEdit, myLineSpace, 1);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			// The text image is placed 40 px from the left edge, at the top.
			canvas.drawBitmap(textBitmap, 40f, 0f, paint);

			// 保存成图片
			boolean saveresult = ImageHelper.saveBitmap(bitmap, classpublic.getSD_APPROOT_Path() + "/previewtemp.jpg");
			// Success posts arg1 0, so the handler opens the preview; a failed write posts -1 and
			// the handler shows an error toast.
			if (saveresult) {
				// 启动预览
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
		} catch (Exception e) {
			// On an exception no PREVIEW message is sent, so the dialog is closed here.
			Log.e("MainActivity", classpublic.getExceptionMessage(e));
			saveProgressDialog.dismiss();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 打印
	 */
	private void Print() {
		title = etxEdit.getText().toString().replace("\n", "\n");

		// Empty text stops before any dialog is shown.
		if (title.equals("")) {
			Toast.makeText(Template2.this, "没有需要打印的文字", Toast.LENGTH_LONG)
					.show();
			return;
		} else {
			final EditText inputServer = new EditText(this);
			inputServer.setText("1");
			inputServer.setInputType(2);
			// Numeric input limited to two characters keeps the count between 0 and 99; blank
			// input prints nothing.
			inputServer.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });// 限制输入两位数
			inputServer.selectAll();
			new AlertDialog.Builder(this)
					.setTitle("打印张数")
					.setMessage("请输入您要打印的纸张数量,最多99张！")
					.setIcon(R.drawable.dialog_info)
					.setView(inputServer)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										if (!inputServer.getText().toString()
												.trim().equals("")) {
											dialog.dismiss();
											PrintPaperNum = Integer
													.parseInt(inputServer
															.getText()
															.toString());

											// 打开蓝牙，并开始打印
											if (openBluetooth()) {
												// checkMAC returns true only for a bonded match, and
												// only then does PrintStart run here. Otherwise
												// checkMAC has opened the printer list or started
												// pairing, and printing resumes from
												// onActivityResult or the bonding broadcast.
												if (checkMAC()) {
													PrintStart();
												}
											}
										}
									} catch (Exception e) {
										Log.e(TAG, classpublic.getExceptionMessage(e));
									}
								}
							}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * 打开蓝牙
	 */
	private boolean openBluetooth() {
		// 判断蓝牙是否可用
		if (adapter == null) {
			Toast.makeText(Template2.this, "您的设备上没有蓝牙", Toast.LENGTH_LONG)
					.show();
		} else {
			// Returns true only when Bluetooth is already on. A missing adapter and the enable
			// request both reach false, so the caller does not print yet.
			if (!adapter.isEnabled()) {
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// ACTION_REQUEST_ENABLE asks the user through a system dialog, and startActivity
				// does not wait for the answer.
				startActivity(intent);
				Log.d(TAG, "蓝牙设备正在打开。。。");
				// Printing goes on once Bluetooth is on; the wait does not block this thread.
				classpublic.whenBluetoothOn(adapter, mHandler, BLUETOOTHOPEN, new Runnable() {
					@Override
					public void run() {
						if (checkMAC())
							PrintStart();
					}
				});
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查MAC地址
	 * 
	 * @return
	 */
	@SuppressWarnings({ "rawtypes" })
	private boolean checkMAC() {
		// Takes the printer address from printerlist.xml. With several printer elements, the first
		// whose default attribute is "true" supplies its text; with exactly one, that one is used
		// whatever its attributes. With no file, no printers, or several but none marked default,
		// the printer list opens and false is returned.
		try {
			// 读取打印机列表
			String fileString = classpublic.getSD_APPROOT_Path() + "/printerlist.xml";
			File file = new File(fileString);

			if (file.exists()) {
				File myFile = new File(fileString);

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document dom = builder.parse(myFile);
					Element root = dom.getDocumentElement();

					// 读取默认打印机
					NodeList nodeListprint = root.getElementsByTagName("printer");

					if (nodeListprint != null) {
						String needMACString = "";
						// 如果超过一个打印机
						if (nodeListprint.getLength() > 1) {
							for (int i = 0; i < nodeListprint.getLength(); i++) {
								Node nodeprinter = nodeListprint.item(i);
								NamedNodeMap actionAttributes = nodeprinter.getAttributes();

								Node n;
								String nodeName;
								String nodeValue;
								for (int k = 0; k < actionAttributes.getLength(); k++) {
									n = actionAttributes.item(k);
									nodeName = n.getNodeName();
									nodeValue = n.getNodeValue();
									// This break leaves the attribute loop; the check below then
									// leaves the printer loop, so the first default printer wins.
									if ("default".equals(nodeName)&& nodeValue.equals("true")) {
											//赋值MAC地址
											needMACString = nodeprinter.getFirstChild().getNodeValue();
											break;
									}
								}
								//判断MAC地址是否为空
								if (!needMACString.equals("")) {
									break;
								}
							}
							//如果没有默认打印机
							if (needMACString.equals("")) {
								Intent openCameraIntent = new Intent(
										Template2.this,
										printerbrowse.class);
								startActivityForResult(openCameraIntent,
										PRINTLIST_ACTIVITY_REQUEST_CODE);
								return false;
							}
						} else {
							if (nodeListprint.getLength() != 1) {
								Intent openCameraIntent = new Intent(
										Template2.this,
										printerbrowse.class);
								startActivityForResult(openCameraIntent,
										PRINTLIST_ACTIVITY_REQUEST_CODE);
								return false;
							}
							needMACString = nodeListprint.item(0).getFirstChild().getNodeValue();
						}
						Log.i(TAG, "找到MAC：" + needMACString);
						// The address must match a bonded device, compared ignoring case and
						// surrounding spaces. A match sets PrinterMAC and returns true.
						Object[] lstDevice = adapter.getBondedDevices().toArray();
						for (int i = 0; i < lstDevice.length; i++) {
							BluetoothDevice device = (BluetoothDevice) lstDevice[i];
							String str = device.getAddress();
							if (str.equalsIgnoreCase(needMACString.trim())) {
								PrinterMAC = needMACString.trim();
								return true;
							} else if (i == lstDevice.length - 1) {
								// Pairing starts only after the last bonded device fails to match,
								// using createBond found by reflection. The method then returns
								// false, and BluetoothReceiver starts printing once bonding
								// completes. With no bonded devices at all, the loop does not run
								// and nothing is paired.
								Boolean returnValue = false;
								Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
								Log.d("BlueToothTestActivity", "开始配对");
								BluetoothDevice btDev = adapter.getRemoteDevice(needMACString.trim());
								returnValue = (Boolean) createBondMethod.invoke(btDev);
								Toast.makeText(Template2.this,
										"正在准备配对打印机...", Toast.LENGTH_LONG)
										.show();
							}
						}
					} else {
						Intent openCameraIntent = new Intent(
								Template2.this, printerbrowse.class);
						startActivityForResult(openCameraIntent,
								PRINTLIST_ACTIVITY_REQUEST_CODE);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, classpublic.getExceptionMessage(e));
					// A failure reading the list is reported as the generic print error -65535,
					// which stops the helper and shows a toast.
					Message msg = new Message();
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				} catch (SAXException e) {
					e.printStackTrace();
					Log.e(TAG, classpublic.getExceptionMessage(e));
					Message msg = new Message();
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					Log.e(TAG, classpublic.getExceptionMessage(e));
					Message msg = new Message();
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
					Message msg = new Message();
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				}
			} else {
				Intent openCameraIntent = new Intent(Template2.this,
						printerbrowse.class);
				startActivityForResult(openCameraIntent,
						PRINTLIST_ACTIVITY_REQUEST_CODE);
			}
		} catch (Exception e1) {
			Log.e(TAG, classpublic.getExceptionMessage(e1));
		}
		return false;
	}

	/**
	 * 打开打印机
	 */
	private void PrintStart() {
		try {
			// 启动打印进度
			saveProgressDialog = ProgressDialog.show(this, "连接打印机",
					"正在连接打印机" + PrinterMAC + "，请稍侯...", true);
			saveProgressDialog.show();

			Log.i(TAG, "打印机MAC:" + PrinterMAC);

			// An ongoing discovery scan slows Bluetooth connections, so it is cancelled before
			// connecting.
			adapter.cancelDiscovery();

			device = adapter.getRemoteDevice(PrinterMAC.trim());// 初始化蓝牙设备

			// Any previous helper is stopped before a new one is made for the current address.
			if (mypHelper != null) {
				mypHelper.stop();
				mypHelper = new PrintHelper(this, device);
			} else {
				mypHelper = new PrintHelper(this, device);// 打印对象的创建
			}

			mypHelper.start();
			// 启动线程
			Thread reSend = new Thread() {
				@Override
				public void run() {
					super.run();

					// Polls isConnected every millisecond, up to 10000 times, which is roughly ten
					// seconds or more. Running out posts -65534, and the handler offers a retry.
					int waiti = 0;
					// 再次等待连接完成
					for (;;) {
						if (mypHelper.isConnected) {
							break;
						}
						try {
							Thread.sleep(1);
						} catch (Exception e) {
							Log.e(TAG, classpublic.getExceptionMessage(e));
							return;
						}
						waiti++;
						if (waiti >= 10000) {
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1 = -65534;
							mHandler.sendMessage(msg);
							return;
						}
					}
					// If the helper already reports printing, nothing is sent and the thread ends.
					if (mypHelper.isConnected) {
						if (!mypHelper.isprinting) {
							saveProgressDialog.dismiss();
							mypHelper.isprinting = true;
							int reti = PrintPages();
							// Only out of paper (81) is reported here; PrintPages posts its own
							// messages for success and for other failures.
							if (reti == 81) {
								// 缺纸
								Message msg = new Message();
								msg.what = PRINT;
								msg.arg1 = 81;
								mHandler.sendMessage(msg);
							}
						}
					} else {
						Message msg = new Message();
						msg.what = PRINT;
						msg.arg1 = -65534;
						mHandler.sendMessage(msg);
					}
				}

			};
			reSend.start();
		} catch (Exception e1) {
			Log.e(TAG, classpublic.getExceptionMessage(e1));
			saveProgressDialog.dismiss();
		}
	}

	/**
	 * 脚本打印小票(字库打印)
	 */
	public int PrintPages() {
		// 打印脚本
		try {
			if (title.equals("")) {
				// PrintPages runs on the print thread, so the warning is shown from the main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Template2.this, "没有需要打印的文字",
								Toast.LENGTH_LONG).show();
					}
				});
				return 0;
			}
			// A page narrower than 424 gets the difference as its margin, so 384 gives 40; wider
			// pages get 0.
			if (classGlobal.PAGEMAXWIDTH < 424) {
				setLineMargin(424 - classGlobal.PAGEMAXWIDTH);
			} else {
				setLineMargin(0);
			}

			byte[] TextBytes;
			try {
				// The printer receives GBK bytes, so each Chinese character takes two bytes and
				// each ASCII character one.
				TextBytes = title.getBytes("GBK");// 字库打印

			} catch (UnsupportedEncodingException e) {
				Toast.makeText(Template2.this, "未支持编码", Toast.LENGTH_LONG)
						.show();
				return 0;
			} catch (Exception e) {
				Toast.makeText(Template2.this, "编码失败", Toast.LENGTH_LONG)
						.show();
				return 0;
			}
			int totalbytes = TextBytes.length;
			int paramgph = 0;
			// The packet count is the byte count divided by 500, rounded up; 1201 bytes give 3
			// packets of 500, 500 and 201. The count goes into the task start package with
			// quality, two fixed values, end feed and copy count.
			if (totalbytes % 500 == 0) {
				paramgph = totalbytes / 500;
			} else {
				paramgph = (totalbytes / 500) + 1;
			}
			// 开始发送
			mypHelper.startSendProgress();

			// 发送任务起始命令
			int reti = mypHelper.SendTaskStartPackage(paramgph, myQualityLevel,
					1, 0, myEndFeed, PrintPaperNum);

			// A failed start package ends the print stream and, but for out of paper, posts -65535
			// before returning the error code.
			if (reti != 0) {
				Log.e(TAG,
						"任务开始命令包发送失败！"
								+ PrintHelper.getErrorMessage(reti) + reti);
				mypHelper.printFinish();
				if (reti != 81) PrintError();
				return reti;
			}

			int i = 0;
			byte[] mysends = null;
			// Each packet also carries the editor's position, size, line spacing, font code and
			// font size. A 400 ms pause follows every packet, so 3 packets add 1.2 s.
			for (i = 0; i < totalbytes; i += 500) {
				if ((totalbytes - i) < 500) {
					mysends = new byte[totalbytes - i];
					System.arraycopy(TextBytes, i, mysends, 0, mysends.length);
				} else {
					mysends = new byte[500];
					System.arraycopy(TextBytes, i, mysends, 0, mysends.length);
				}

				// 发送打印内容
				reti = mypHelper.SendTextPackage(mysends, etxEdit.getLeft(),
						etxEdit.getTop(), etxEdit.getWidth(),
						etxEdit.getHeight(), myLineSpace, myFontName, myFontSize);
				Thread.sleep(400);

				if (reti != 0) {
					Log.e(TAG, "文本发送失败！" + PrintHelper.getErrorMessage(reti)
							+ reti);
					mypHelper.printFinish();
					if (reti != 81) PrintError();
					return reti;
				}
			}
			// Two final bytes follow the last packet, just before the stream is finished.
			byte[] sendBuffer = new byte[2];
			sendBuffer[0] = 0x0a;
			sendBuffer[1] = 0x0c;
			mypHelper.SendData(sendBuffer);

			// 关闭打印流
			mypHelper.printFinish();
			// 打印完成
			Message msg = new Message();
			msg.what = PRINT;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			// An exception here is only logged and the method returns 0, so no PRINT message is
			// posted.
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
		return 0;
	}

	/**
	 * 设置左右偏移
	 * 
	 * @param num
	 *            偏移量
	 */
	private void setLineMargin(int num) {
		// Sends four bytes: two fixed command bytes, then num low byte first. For example, 40
		// gives 40 and 0, and 300 gives 44 and 1.
		byte bt[] = new byte[4];
		bt[0] = (byte)0x1d;
		bt[1] = (byte)0x4c;
		bt[2] = (byte)num;
		bt[3] = (byte) (num >> 8);
		mypHelper.SendData(bt);
	}

	/**
	 * 打印错误
	 */
	private void PrintError() {
		// -65535 is the generic error code. InputHandler shows a toast, resets the copy count and
		// stops the helper.
		Message msg = new Message();
		msg.what = PRINT;
		msg.arg1 = -65535;
		mHandler.sendMessage(msg);
	}

	/**
	 * 弹出字体大小窗口
	 */
	private void getPWindow() {
		// An existing window is dismissed and the reference kept; otherwise a new one is built.
		// initPWindow builds the window without showing it.
		if (pWindow != null) {
			pWindow.dismiss();
		} else {
			initPWindow();
		}
	}

	protected void initPWindow() {
		try {
			// 设置弹出窗口
			View popupWindow_view = getLayoutInflater().inflate(
					R.layout.pop_template2_textsize, null, false);
			Button btTextSizeBig = (Button) popupWindow_view
					.findViewById(R.id.btTextSizeBig);
			Button btTextSizeMiddle = (Button) popupWindow_view
					.findViewById(R.id.btTextSizeMiddle);
			Button btTextSizeSmall = (Button) popupWindow_view
					.findViewById(R.id.btTextSizeSmall);

			// The large preset sets 40 px, converted to sp, with the boldface file if present or
			// the default typeface otherwise.
			btTextSizeBig.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					etxEdit.setTextSize(classpublic.px2sp(Template2.this, 40));
					Typeface typeface;
					File ttFile = new File(classpublic.getSD_APPROOT_Path() + "/fonts/boldface.ttf");
					if (ttFile.exists()) {
						typeface = Typeface.createFromFile(ttFile);
					} else {
						typeface = Typeface.DEFAULT;
					}
					etxEdit.setTypeface(typeface);
					ChangeSaveStatus(true);
					pWindow.dismiss();
				}
			});

			btTextSizeMiddle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The middle and small presets use simsun.ttf when present, at 32 and 24 px.
					etxEdit.setTextSize(classpublic.px2sp(Template2.this, 32));

					Typeface typeface;
					File ttFile = new File(classpublic.getSD_APPROOT_Path() + "/fonts/simsun.ttf");
					if (ttFile.exists()) {
						typeface = Typeface.createFromFile(ttFile);
					} else {
						typeface = Typeface.DEFAULT;
					}
					etxEdit.setTypeface(typeface);

					ChangeSaveStatus(true);
					pWindow.dismiss();
				}
			});

			btTextSizeSmall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					etxEdit.setTextSize(classpublic.px2sp(Template2.this, 24));
					Typeface typeface;
					File ttFile = new File(classpublic.getSD_APPROOT_Path()+ "/fonts/simsun.ttf");
					if (ttFile.exists()) {
						typeface = Typeface.createFromFile(ttFile);
					} else {
						typeface = Typeface.DEFAULT;
					}
					etxEdit.setTypeface(typeface);

					ChangeSaveStatus(true);

					pWindow.dismiss();
				}
			});

			// Focusable window, 100 by 160 dp.
			pWindow = new PopupWindow(popupWindow_view,
					classpublic.dip2px(this, 100),
					classpublic.dip2px(this, 160), true);

			pWindow.setAnimationStyle(R.style.AnimationFadeInsert);

			// Touches outside a PopupWindow dismiss it only when a background drawable is set, so
			// a blank 10 by 10 bitmap is used.
			Bitmap noneBitmap = Bitmap.createBitmap(10, 10,
					Config.ARGB_8888);
			BitmapDrawable drawable = new BitmapDrawable(getResources(),
					noneBitmap);
			pWindow.setBackgroundDrawable(drawable);

			// 解决无法点击外部dismiss的问题
			popupWindow_view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch on the window's own content also dismisses it and clears the
					// reference, so getPWindow builds a fresh one next time. Returning false lets
					// the buttons still receive the touch.
					if (pWindow != null && pWindow.isShowing()) {
						pWindow.dismiss();
						pWindow = null;
					}
					return false;
				}
			});
		} catch (Exception e1) {
			Log.e(TAG, classpublic.getExceptionMessage(e1));
		}
	}

	/**
	 * 更新边框
	 */
	@SuppressWarnings("deprecation")
	private void UpdatePage() {
		try {
			// space centres the paper on the screen; with a screen 720 wide and paper 384, space
			// is 168.
			int PaperWidth = classGlobal.PAGEMAXWIDTH;
			// 根据耗材宽度，控制背景lay_background的宽度及编辑控件lay_edit的位置和宽度
			// 左边空白的宽度
			int space = (classGlobal.screen_Width - classGlobal.PAGEMAXWIDTH) / 2;
			// 先设置背景宽度横向居中
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					PaperWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			flp.leftMargin = space;
			lay_background.setLayoutParams(flp);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(384,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// Narrow paper: the edit area starts at the paper's left edge and is 40 px narrower,
			// so paper 384 gives width 344.
			if (PaperWidth < 424) {
				llp.leftMargin = space;
				llp.topMargin = 20;
				llp.width = PaperWidth - 40;
				llp.bottomMargin = classpublic.dip2px(this, 65);
				
			} else {
				// Wide paper: the edit area is 384 px wide and ends 40 px inside the paper's right
				// edge. With screen 720 and paper 576, space is 72 and left is 72 + 576 - 424 =
				// 224, so the area ends at 608 against the paper edge at 648.
				llp.leftMargin = space + PaperWidth - 424;
				llp.topMargin = 20;
				llp.width = 384;
				llp.bottomMargin = classpublic.dip2px(this, 65);
			}

			lay_edit.setLayoutParams(llp);
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	/***
	 * 异步回调函数
	 */
	private void dialog_handle() {
		dialog_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj must be a Bundle. Key 401 carries new end feed and quality values; they
				// take effect on the next save or print without marking the document unsaved.
				Bundle message = (Bundle) msg.obj;
				// 通过bundle中的不同的key来区分不同的消息
				switch (message.getInt("key")) {
				case 401:
					int endfeed = message.getInt("endfeed");
					int quality = message.getInt("quality");

					myEndFeed = endfeed;
					myQualityLevel = quality;
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With unsaved changes, Back shows the save prompt and returns without calling super, so
		// the activity stays open until the user chooses. Saving sets savestatus 1, so a
		// successful save clears the editor but keeps the activity; Discard finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (needsaveing) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
					builder.setTitle("保存提示");
					builder.setPositiveButton("保存",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									savestatus = 1;
									if (!FileSavePath.equals("")) {
										// 如果文件已经设置过路径，则直接保存
										SaveFile(FileSavePath);
									} else {
										SaveDialog();
									}

								}
							});
					builder.setNegativeButton("不保存",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							});
					builder.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create();
					builder.show();
					return false;
				} catch (Exception e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 蓝牙搜索广播接收器
	 */
	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Found devices and scan or adapter state changes arrive but are ignored; only a
			// completed bond leads to action.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// 搜索到设备时不做处理
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				BluetoothDevice mydevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch (mydevice.getBondState()) {
				case BluetoothDevice.BOND_NONE:
					Log.i("BlueToothTestActivity", "取消配对");
					break;
				case BluetoothDevice.BOND_BONDING:
					Log.i("BlueToothTestActivity", "正在配对......");
					break;
				case BluetoothDevice.BOND_BONDED:
					Log.i("BlueToothTestActivity", "完成配对");

					// 从intent中获取设备
					BluetoothDevice btDevice = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

					// The bonded device's address goes to BluetoothHandler, which prints to it.
					// This happens for any device that finishes bonding while this receiver is
					// registered.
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

	class BluetoothHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Handled on the main thread. It sets the printer address and starts a job with the
			// current title and copy count.
			Bundle message = (Bundle) msg.obj;
			String devicename = "";
			try {
				// 获取主消息
				devicename = message.getString("devicename");
				PrinterMAC = devicename;
				// 开始打印
				PrintStart();
			} catch (Exception e) {
				Log.e(TAG, classpublic.getExceptionMessage(e));
			}

			if (devicename.equals("")) {

			}
		}
	}

	/**
	 * Handler初始化，由队列控制处理
	 */
	class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// BIGGER shows the bottom toolbar, and SMALLER hides it while the keyboard is up.
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					findViewById(R.id.lay_template1_bottom).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.lay_template1_bottom).setVisibility(
							View.GONE);
				}
				break;
			case SAVEFILE:
				// On success the red dot is cleared, the saved path shown and the savestatus
				// follow-up run. On failure the document stays marked unsaved.
				if (msg.arg1 == 0) {
					Toast.makeText(Template2.this, "保存成功！", Toast.LENGTH_SHORT)
							.show();
					saveProgressDialog.dismiss();
					ChangeSaveStatus(false);
					tvTitle.setText(FileSavePath);
					// 保存后继续：1清屏，2清屏后打开
					if (savestatus == 1) {
						Clear();
					} else if (savestatus == 2) {
						Clear();
						OpenDialog();
					}
				} else if (msg.arg1 == -1) {
					Toast.makeText(Template2.this, "保存失败！", Toast.LENGTH_SHORT)
							.show();
					saveProgressDialog.dismiss();
				}
				savestatus = 0;
				break;
			case PREVIEW:
				// 启动预览接口
				if (msg.arg1 == 0) {
					saveProgressDialog.dismiss();

					Intent previewIntent = new Intent(Template2.this,
							Preview.class);
					startActivity(previewIntent);
				} else if (msg.arg1 == -1) {
					Toast.makeText(Template2.this, "预览图片生成失败！",
							Toast.LENGTH_SHORT).show();
					saveProgressDialog.dismiss();
				}
				break;
			case PRINT:
				try {
					if (msg.arg1 == 0) {
						saveProgressDialog.dismiss();
						PrintPaperNum = 0;
					} else if (msg.arg1 == 81) {
						// Out of paper keeps the copy count, so OK reprints the same job after
						// paper is loaded.
						saveProgressDialog.dismiss();
						new AlertDialog.Builder(Template2.this)
								.setTitle("警告")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage("打印机缺纸，请重新装纸，然后点击“确定”重新打印！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
												// 打印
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
												return;
											}
										}).show();
					} else if (msg.arg1 == -65535) {
						// 打印错误
						PrintPaperNum = 0;
						saveProgressDialog.dismiss();
						Toast.makeText(Template2.this, "打印时发生错误！", Toast.LENGTH_LONG)
								.show();
					} else if (msg.arg1 == -65534) {
						// 连接超时
						saveProgressDialog.dismiss();
						// A connection timeout offers a retry with the same address and copy
						// count.
						new AlertDialog.Builder(Template2.this)
								.setTitle("警告")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(
										"无法连接打印机。\n请确定电源是否开启，并重试！或者请进入设置界面，重新管理打印机。")
								.setPositiveButton("重试",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
												// 打印
												PrintStart();
											}
										})
								.setNegativeButton("取消", null).show();
					} else {
						PrintPaperNum = 0;
						saveProgressDialog.dismiss();
					}

					// Every PRINT outcome ends by stopping the helper; PrintStart makes a new one
					// for any retry.
					if (mypHelper != null) {
						mypHelper.stop();
					}
				} catch (Exception e1) {
					Log.e(TAG, classpublic.getExceptionMessage(e1));
				}
				break;
			// Results of the wait started in openBluetooth: 0 means Bluetooth is on, -99 a
			// timeout.
			case BLUETOOTHOPEN:
				if (msg.arg1 == 0) {
					// 蓝牙已经打开
					saveProgressDialog.dismiss();
				} else if (msg.arg1 == -99) {
					Toast.makeText(Template2.this, "蓝牙打开超时！", Toast.LENGTH_SHORT)
							.show();
					if (saveProgressDialog != null) saveProgressDialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
