/*
 * Runs the screen for one fixed print layout: a title, four text fields and one image, which are
 * edited in place and then saved as an XML layout file, reopened, drawn into a preview image or
 * sent to a Bluetooth printer. Images come from the camera, the album, the scanner, the contact
 * picker or typed barcode and QR text, and all of them land in currentBitMap, with bitmaptype
 * telling barcodes from pictures. Saving, preview drawing and printing run on worker threads and
 * report back to the main thread through InputHandler messages, sharing one progress dialog.
 * needsaveing, the red point and savestatus tie the New and Open buttons to a pending save.
 * Printing runs PrintBefore, openBluetooth, checkMAC, Print and then PrintPages, and pairing or
 * choosing a printer can resume that chain later from a broadcast or an activity result.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import com.example.activity.CaptureActivity;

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
import java.util.HashMap;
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

/*
 * 模板1的主界面
 */
public class Template1 extends Activity {
	private static final String TAG = "Template1";

	/* 打开照相机 */
	protected static final int CAPTURE_ACTIVITY_REQUEST_CODE = 100;
	/* 自定义条码捕捉功能 */
	protected static final int BARCODE_ACTIVITY_REQUEST_CODE = 200;
	/**
	 * The scanner activity signals success with this custom code, not RESULT_OK, and
	 * onActivityResult compares the result code against it.
	 */
	protected static final int BARCODE_ACTIVITY_RESULT_OK = 500;
	/* 自定义照片，打开手机相册功能 */
	protected static final int ALBUM_IMAGE_ACTIVITY_REQUEST_CODE = 300;
	/**
	 * The save and open browsers return a "filepath" extra, and the open browser also returns a
	 * "filetype" extra of "bpl" or "txt".
	 */
	protected static final int SAVEFILE_ACTIVITY_REQUEST_CODE = 400;
	protected static final int OPENFILE_ACTIVITY_REQUEST_CODE = 401;
	/**
	 * The printer list activity returns a "macaddress" extra that becomes PrinterMAC.
	 */
	protected static final int PRINTLIST_ACTIVITY_REQUEST_CODE = 600;
	// 调用系统的联系人应用界面，传入参数为联系人URI
	protected static final int CONTACT_ACTIVITY_REQUEST_CODE = 700;
	// 消息代码
	private static final int MSG_RESIZE = 1;
	/**
	 * BIGGER and SMALLER are only ever arg1 values of MSG_RESIZE messages. SAVEFILE, PREVIEW,
	 * PRINT and BLUETOOTHOPEN are message "what" codes. SMALLER and SAVEFILE are both 2, but they
	 * are read from different message fields, so they never meet.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int SAVEFILE = 2;
	private static final int PREVIEW = 3;
	private static final int PRINT = 4;
	private static final int BLUETOOTHOPEN = 5;
	/**
	 * Pixel width of the printable area. Generated barcodes use it as their width, wider images
	 * are scaled down to it, and preview text wraps at 32 plus this value.
	 */
	private static final int PAGERWIDTH = 384;
	// 最大差高，要按手机不同的分辨率调
	private static final int HEIGHT_THREADHOLD = 30;

	/**
	 * The single image of the layout. null means there is no image, which makes save skip the
	 * image element, print skip the image part and preview skip drawing.
	 */
	private Bitmap currentBitMap;
	private ImageView imageView;
	private ImageView imgRedPoint;
	private InputHandler mHandler = new InputHandler();

	private Uri FileUri;
	/**
	 * An empty path means the layout has no file yet, so Save opens the save browser. A successful
	 * save or a successful bpl open sets it, and Clear empties it.
	 */
	private String FileSavePath = "";
	private String imageFilePath;
	private File myFile;
	/**
	 * Dirty flag. ChangeSaveStatus keeps it and the red point in step. Any text edit or image
	 * change sets it, and New and Open check it before they discard the layout.
	 */
	private boolean needsaveing = false;// 是否需要保存文件
	/**
	 * Tells InputHandler what to do after a successful save: 0 nothing more, 1 clear the form
	 * (New), 2 clear and open the file browser (Open). The handler resets it to 0 after every save
	 * result.
	 */
	private int savestatus = 0;// 只是保存状态，0-空,1-新建，2-打开
	private PopupWindow popupWindow;
	private GridView gvtools;
	private int windowswidth, windowsheight;
	/**
	 * Either "bitmap" or "barcode". It is written as the image element's type attribute and makes
	 * PrintPages send the image in mode 0 for barcodes and mode 2 otherwise.
	 */
	private String bitmaptype = "bitmap";// barcode

	private EditText etxTitle;
	private EditText etxContent1;
	private EditText etxContent2;
	private EditText etxContent3;
	private EditText etxContent4;

	private Button btSave;
	private Button btNew;
	private Button btOpen;
	private ImageButton btPreview;
	private ImageButton btPrint;
	private Button btBack;
	private Button btSetting;

	private boolean layPrintShow = false;
	private MyLinearLayout layout;
	/**
	 * Height of the content layout measured once after the first layout pass. The resize listener
	 * compares new heights against it to tell when the soft keyboard has squeezed the screen.
	 */
	private int contactHeight = 0;

	/**
	 * One progress dialog reused by save, preview, print and Bluetooth waiting. Each path
	 * reassigns it before starting work, and InputHandler dismisses it when the matching message
	 * arrives.
	 */
	private ProgressDialog saveProgressDialog;

	/** < 打印 > */
	private String title = "", content1 = "", content2 = "", content3 = "",
			content4 = "";
	/**
	 * Receives the address of a newly bonded device from BluetoothReceiver and starts printing to
	 * it.
	 */
	private Handler BlueHandler = new BluetoothHandler();
	private BluetoothDevice device;
	private BluetoothAdapter adapter;
	private BluetoothReceiver bluetoothReceiver;
	/**
	 * At most one printer connection is kept. Print stops any earlier helper before it creates a
	 * new one, InputHandler stops it after each print outcome, and onDestroy stops it last.
	 */
	private PrintHelper mypHelper;
	private String PrinterMAC = "";
	/**
	 * Copy count typed in PrintBefore, limited to two digits (0–99). It is sent in the task start
	 * package and reset to 0 once a job finishes or fails for good, but kept for the out-of-paper
	 * reprint and the connection retry.
	 */
	private int PrintPaperNum = 0;
	private int laymax = 0;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Binds the views, applies the optional fonts and wires every listener before anything can
		// fire. If the activity was started with a "filepath" extra, it loads that file through
		// the same path the file browser result takes.
		super.onCreate(savedInstanceState);

		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.template1);

		try {
			etxTitle = (EditText) findViewById(R.id.etxTitle);
			etxContent1 = (EditText) findViewById(R.id.etxContent1);
			etxContent2 = (EditText) findViewById(R.id.etxContent2);
			etxContent3 = (EditText) findViewById(R.id.etxContent3);
			etxContent4 = (EditText) findViewById(R.id.etxContent4);

			// 标题栏字体改为粗体
			File ttFile = new File(classpublic.getSD_APPROOT_Path()
					+ "/fonts/boldface.ttf");
			// Both fonts are optional files under the app folder on external storage. When a file
			// is missing, the fields keep the default typeface; preview checks the same two paths.
			if (ttFile.exists()) {
				Typeface typeface = Typeface.createFromFile(ttFile);
				etxTitle.setTypeface(typeface);
			}
			// 内容改成宋体
			ttFile = new File(classpublic.getSD_APPROOT_Path()
					+ "/fonts/simsun.ttf");
			if (ttFile.exists()) {
				Typeface typeface = Typeface.createFromFile(ttFile);
				etxContent1.setTypeface(typeface);
				etxContent2.setTypeface(typeface);
				etxContent3.setTypeface(typeface);
				etxContent4.setTypeface(typeface);
			}

			// One watcher serves all five fields and marks the layout dirty on any change,
			// including text set by Clear and decodeFile. That is why those callers reset the
			// status afterwards.
			etxTitle.addTextChangedListener(textWatcher);
			etxContent1.addTextChangedListener(textWatcher);
			etxContent2.addTextChangedListener(textWatcher);
			etxContent3.addTextChangedListener(textWatcher);
			etxContent4.addTextChangedListener(textWatcher);

			btSave = (Button) this.findViewById(R.id.btSave);
			btBack = (Button) this.findViewById(R.id.btBack);
			btNew = (Button) this.findViewById(R.id.btNew);
			btOpen = (Button) this.findViewById(R.id.btOpen);
			btSetting = (Button) this.findViewById(R.id.btSetting);
			btPreview = (ImageButton) this.findViewById(R.id.btPreview);
			btPrint = (ImageButton) this.findViewById(R.id.btPrint);

			btSave.setOnClickListener(btcClickListener);
			btBack.setOnClickListener(btcClickListener);
			btNew.setOnClickListener(btcClickListener);
			btOpen.setOnClickListener(btcClickListener);

			btPreview.setOnClickListener(btcClickListener);
			btPrint.setOnClickListener(btcClickListener);

			btSetting.setOnClickListener(btcClickListener);
			btPreview.setOnClickListener(btcClickListener);
			btPrint.setOnClickListener(btcClickListener);

			imageView = (ImageView) this.findViewById(R.id.img1);
			imgRedPoint = (ImageView) this.findViewById(R.id.img_redpoint);
			// Releasing a touch on the image opens the tool popup; see mTouchListener.
			imageView.setOnTouchListener(mTouchListener);

			// Nothing has been edited yet, so the unsaved marker starts hidden.
			imgRedPoint.setVisibility(View.GONE);

			layout = (MyLinearLayout) findViewById(R.id.lay_template1_content);
			// Posting defers the read until after the first layout pass, when getHeight is no
			// longer 0. Until then contactHeight stays 0 and resize events are ignored.
			layout.post(new Runnable() {
				public void run() {
					contactHeight = layout.getHeight();
				}
			});

			layout.setOnResizeListener(new MyLinearLayout.OnResizeListener() {

				@Override
				public void OnResize(int w, int newh, int oldw, int oldh) {
					// A height below the first measured one is taken to mean the keyboard is
					// shown. For example, with contactHeight 1000, a resize to 600 sends SMALLER
					// and the handler hides the bottom bar; a resize back to 1000 sends BIGGER and
					// shows it again.
					int change = BIGGER;

					try {
						if (contactHeight > 0) {
							if (newh < contactHeight) {
								change = SMALLER;
							}
							// The change goes through mHandler, so the visibility switch happens
							// in InputHandler rather than inside the layout callback.
							Message msg = new Message();
							msg.what = MSG_RESIZE;
							msg.arg1 = change;
							Template1.this.mHandler.sendMessage(msg);
						}
					} catch (Exception ex) {
						Log.e(TAG, classpublic.getExceptionMessage(ex));
					}
				}
			});

			/** < 打印部分 > */
			adapter = BluetoothAdapter.getDefaultAdapter();

			// Four actions are registered, but BluetoothReceiver acts only on bond state changes.
			// That is the step checkMAC's pairing relies on to resume printing.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
			intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			bluetoothReceiver = new BluetoothReceiver();
			// Registered once here and unregistered in onDestroy, so the two calls must stay
			// paired.
			this.registerReceiver(bluetoothReceiver, intentFilter);

			// 打开本地存档传入的文件
			if (getIntent().getStringExtra("filepath") != null) {
				// The launching intent is reused as the result data with filetype forced to "bpl",
				// so onActivityResult parses the file exactly as if the open browser had returned
				// it.
				onActivityResult(OPENFILE_ACTIVITY_REQUEST_CODE, RESULT_OK,
						getIntent().putExtra("filetype", "bpl"));
			}
		} catch (Exception exx) {
			Log.e(TAG, classpublic.getExceptionMessage(exx));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the onCreate registration and closes any open printer connection.
		unregisterReceiver(bluetoothReceiver);
		if (mypHelper != null) {
			mypHelper.stop();
		}
	}

	/**
	 * 保存按钮监听事件
	 */
	private OnClickListener btcClickListener = new OnClickListener() {

		// Dispatches the toolbar buttons by view id. Every branch that discards or replaces the
		// layout first asks to save when needsaveing is set.
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btBack:
				finish();
				break;
			case R.id.btSave:
				// A plain save needs no follow-up. An existing path is overwritten without asking,
				// and an empty one opens the save browser.
				savestatus = 0;
				if (!FileSavePath.equals("")) {
					SaveFile(FileSavePath);
				} else {
					SaveDialog();
				}
				break;
			case R.id.btNew:
				// With unsaved changes New offers three choices. "Save" sets savestatus 1 so
				// InputHandler clears the form only after the save succeeds; "Don't save" clears
				// at once; "Cancel" keeps everything.
				if (needsaveing) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Template1.this);
					builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
					builder.setTitle("保存提示");

					// 设置确定按钮
					builder.setPositiveButton("保存",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
									savestatus = 1;

									if (!FileSavePath.equals("")) {
										SaveFile(FileSavePath);
									} else {
										SaveDialog();
									}
								}
							});

					// 设置取消按钮
					builder.setNegativeButton("不保存",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Clear();
									// Clear's setText calls go through the text watcher and light
									// the red point, so the status is reset here after clearing.
									ChangeSaveStatus(false);
								}
							});

					builder.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					// 创建并显示对话框
					builder.create().show();
				} else {
					Clear();
					ChangeSaveStatus(false);
				}
				break;
			case R.id.btOpen:
				if (needsaveing) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Template1.this);
					builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
					builder.setTitle("保存提示");

					// 设置确定按钮
					builder.setPositiveButton("保存",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
									// savestatus 2 makes InputHandler clear the form and open the
									// file browser once the save has succeeded.
									savestatus = 2;

									if (!FileSavePath.equals("")) {
										SaveFile(FileSavePath);
									} else {
										SaveDialog();
									}
								}
							});

					// 设置取消按钮
					builder.setNegativeButton("不保存",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Not saving goes straight to the browser. The form is
									// replaced only if a file is actually loaded.
									OpenDialog();
								}
							});

					builder.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					// 创建并显示对话框
					builder.create().show();
				} else {
					OpenDialog();
				}
				break;
			case R.id.btSetting:
				intent = new Intent();
				intent.setClass(Template1.this, settingActivity.class);
				startActivity(intent);
				break;
			case R.id.btPreview:
				preview();
				break;
			case R.id.btPrint:
				PrintBefore();
				break;
			}

		}
	};

	// 转义XML特殊字符
	private static String escapeXml(String text) {
		// The ampersand must be replaced first; otherwise the "&" introduced by "&lt;" would
		// become "&amp;lt;". Example: "a<b&c" becomes "a&lt;b&amp;c". Quotes are left alone
		// because the text only goes into element content, never into attributes.
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	/**
	 * Writes the layout as XML on a worker thread and reports through a SAVEFILE message, arg1 0
	 * for success and -1 for failure. The main thread keeps only the progress dialog, and
	 * InputHandler handles the result.
	 */
	private void SaveFile(final String filepath) {
		saveProgressDialog = ProgressDialog.show(Template1.this, "", "正在保存，请稍侯...",
				true);
		saveProgressDialog.show();

		final String myfilepath = filepath;
		// 开始保存文件
		new Thread() {
			public void run() {
				super.run();

				Date now = new Date();
				SimpleDateFormat temp2 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String str2 = temp2.format(now);

				BufferedWriter out = null;
				boolean writeFailed = false;
				try {
					// The app version is stored in the file so decodeFile can compare it with the
					// running version when the file is loaded.
					String versionName = classpublic
							.getAppVersion(Template1.this);
					out = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(myfilepath)));
					out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "\n");
					out.write("<root>" + "\n");
					out.write("  <fileversion>" + versionName + "</fileversion>"
							+ "\n");
					// Template number 1 marks the file as belonging to this screen; decodeFile
					// refuses to load any other number.
					out.write("  <template>1</template>" + "\n");
					out.write("  <lastmodifydate>" + str2 + "</lastmodifydate>"
							+ "\n");
					// Text elements carry name and fontsize attributes: title 40, content1 32,
					// content2 and content3 24, content4 32. These match the sizes used for
					// preview and printing. Elements are written in layout order, with the image
					// between content3 and content4, but decodeFile matches them by name.
					out.write("  <content>" + "\n");

					// 标题
					out.write("    <string name=\"title\" fontsize=\"40\">"
							+ escapeXml(etxTitle.getText().toString())
							+ "</string>" + "\n");
					// 内容1
					out.write("    <string name=\"content1\" fontsize=\"32\">"
							+ escapeXml(etxContent1.getText().toString())
							+ "</string>" + "\n");
					// 内容2
					out.write("    <string name=\"content2\" fontsize=\"24\">"
							+ escapeXml(etxContent2.getText().toString())
							+ "</string>" + "\n");
					// 内容3
					out.write("    <string name=\"content3\" fontsize=\"24\">"
							+ escapeXml(etxContent3.getText().toString())
							+ "</string>" + "\n");
					// 图片
					try {
						// Image errors are caught here so the remaining text elements and the
						// closing tags are still written when the image cannot be converted.
						if (currentBitMap == null) {
							Log.i(TAG, "无图片加载!");
						} else {
							// 写十六进制字符串
							byte[] mybytes = ImageHelper
									.Bitmap2Bytes(currentBitMap);
							// The bitmap bytes are stored as a hex string, which decodeFile turns
							// back with HexString2Bytes and getPicFromBytes.
							String writestrString = ConvertHelper
									.Bytes2HexString(mybytes);
							out.write("    <image name=\"image\" type=\""
									+ bitmaptype + "\">" + writestrString
									+ "</image>" + "\n");
						}
					} catch (Exception exx) {
						Log.e(TAG, classpublic.getExceptionMessage(exx));
					}
					// 内容4
					out.write("    <string name=\"content4\" fontsize=\"32\">"
							+ escapeXml(etxContent4.getText().toString())
							+ "</string>" + "\n");
					out.write("  </content>" + "\n");

					out.write("</root>" + "\n");
				} catch (Exception e) {
					e.printStackTrace();
					writeFailed = true;
				} finally {
					// out stays null only when opening the stream threw, for example for a folder
					// that cannot be written, so nothing needs closing and failure is reported.
					if (out == null) {
						// 文件未能创建，保存失败
						Message msg = new Message();
						msg.what = SAVEFILE;
						msg.arg1 = -1;
						mHandler.sendMessage(msg);
					} else {
						try {
							out.close();
							// The stream is closed first, even after a failed write, and the
							// exception then routes to the failure message. The path and dirty
							// flag are therefore left unchanged when any write failed.
							if (writeFailed) throw new IOException("write failed");
							// The path and flags are updated before the success message, so the
							// handler only has to clear the red point and go on as savestatus says.
							FileSavePath = myfilepath;
							needsaveing = false;

							// 保存完成消息
							Message msg = new Message();
							msg.what = SAVEFILE;
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
						} catch (IOException e1) {
							e1.printStackTrace();

							// 保存失败
							Message msg = new Message();
							msg.what = SAVEFILE;
							msg.arg1 = -1;
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 被其他Activity调用完成后
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the results of the camera or album, scanner, save browser, open browser, printer
		// list and contact picker. onCreate also calls it directly to open a file passed by
		// intent. Image branches set currentBitMap, the image view, the dirty flag and bitmaptype
		// together.
		if (requestCode == CAPTURE_ACTIVITY_REQUEST_CODE) { // 判断是自定义相机的这个requestCode
			if (resultCode == RESULT_OK) { // 返回码=“拍照完成”
				try {
					// Both the camera (action 0) and the album (action 1) return under this
					// request code, with the chosen picture left in this fixed temp file.
					imageFilePath = classpublic.getSD_APPROOT_Path()
							+ "/capturetemp.jpg";

					Bitmap bmp = BitmapFactory.decodeFile(imageFilePath);
					// Images wider than 384 go through zoomBitmap(bmp, 384, 384); narrower ones
					// are kept unchanged.
					if (bmp.getWidth() > PAGERWIDTH) {
						Bitmap myBitmap = ImageHelper.zoomBitmap(bmp,
								PAGERWIDTH, PAGERWIDTH);
						imageView.setImageBitmap(myBitmap);
						currentBitMap = myBitmap;
					} else {
						imageView.setImageBitmap(bmp);
						currentBitMap = bmp;
					}

					ChangeSaveStatus(true);
					bitmaptype = "bitmap";
				} catch (Exception e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
			}
		}

		if (requestCode == BARCODE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == BARCODE_ACTIVITY_RESULT_OK) {

				Bundle extras = data.getExtras();

				String strformat = extras.getString("str_format");
				String strvalue = extras.getString("str_value");

				Toast.makeText(Template1.this, strformat + ": " + strvalue,
						Toast.LENGTH_SHORT).show();

				// The scanned text is encoded again rather than keeping the camera frame. EAN_13
				// becomes a 384×200 one-dimensional barcode, and QR_CODE or any other format
				// becomes a 384×384 QR code of the scanned value.
				if (strformat.equalsIgnoreCase("QR_CODE")) {
					// 二维码
					try {
						Bitmap bmpBitmap = BarcodeCreater.Create2DCode(
								strvalue, PAGERWIDTH, PAGERWIDTH);
						imageView.setImageBitmap(bmpBitmap);
						currentBitMap = bmpBitmap;

						ChangeSaveStatus(true);

					} catch (Exception e) {
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
				} else if (strformat.equalsIgnoreCase("EAN_13")) {
					// 一维码
					try {
						Bitmap bmpBitmap = BarcodeCreater.creatBarcode(
								Template1.this, strvalue, PAGERWIDTH, 200, true);
						imageView.setImageBitmap(bmpBitmap);
						currentBitMap = bmpBitmap;

						ChangeSaveStatus(true);
					} catch (Exception e) {
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
				} else {
					try {
						// 二维码
						Bitmap bmpBitmap = BarcodeCreater.Create2DCode(
								strvalue, PAGERWIDTH, PAGERWIDTH);
						imageView.setImageBitmap(bmpBitmap);
						currentBitMap = bmpBitmap;

						ChangeSaveStatus(true);
					} catch (Exception e) {
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
				}
				// Marks the image as a barcode, which selects print mode 0 in PrintPages.
				bitmaptype = "barcode";
			}
		}

		if (requestCode == SAVEFILE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				String filepath = data.getStringExtra("filepath");

				File myfileString = new File(filepath);
				// Choosing an existing file asks before overwriting; a new path is saved at once.
				if (myfileString.exists()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("文件已经存在，是否覆盖？");
					builder.setTitle("保存");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Log.i(TAG, "filepath=" + filepath);
									SaveFile(filepath);
								}

							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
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
				// A "bpl" file is parsed as a layout. A "txt" file puts its name into the title
				// and its text into content1, is marked unsaved and leaves FileSavePath empty, so
				// the next save asks where to write.
				String filepath = data.getStringExtra("filepath");
				String filetype = data.getStringExtra("filetype");

				File myFile = new File(filepath);
				if (myFile.exists()) {
					if (filetype.equals("bpl")) {
						if (!decodeFile(myFile)) {
							Toast.makeText(Template1.this,
									"文件打开失败！\n" + filepath, Toast.LENGTH_LONG)
									.show();
						} else {
							// Set after decoding, which clears the path, so later saves go back
							// to the opened file.
							FileSavePath = filepath;
							// decodeFile leaves the red point lit while it fills the fields, so a
							// successful open resets it to match the file on disk.
							ChangeSaveStatus(false);
						}
					} else if (filetype.equals("txt")) {
						Clear();
						if (!decodeFiletxt(myFile)) {
							Toast.makeText(Template1.this,
									"文件打开失败！\n" + filepath, Toast.LENGTH_LONG)
									.show();
						} else {
							ChangeSaveStatus(true);
						}
					}
				} else {
					Log.i(TAG, "文件不存在" + filepath);
					Toast.makeText(Template1.this, "文件不存在！\n" + filepath,
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == PRINTLIST_ACTIVITY_REQUEST_CODE) {
			// The printer was picked by hand, so the address is used directly without checkMAC;
			// Print starts as soon as Bluetooth is on.
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				// 选择到了打印机
				try {
					Bundle bundle = data.getExtras();
					PrinterMAC = bundle.getString("macaddress");

					// 蓝牙配对
					if (openBluetooth()) {
						// 链接打印机打印
						Print();
					}

				} catch (Exception e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
			}
		} else if (requestCode == CONTACT_ACTIVITY_REQUEST_CODE) {
			// Builds vCard text from the contact provider and turns it into a 384×384 QR code. A
			// missing result or URI returns without changing the layout.
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				try {
					Uri contactData = data.getData();
					if (contactData == null) {
						return;
					}

					// The string grows one "\n"-separated property at a time and is closed with
					// END:VCARD after the cursor work, even when the contact cursor is empty.
					String vCardString = "BEGIN:VCARD";
					Cursor cursor = this.getContentResolver().query(
							contactData, null, null, null, null);
					String name = "";
					String organization = "";

					if (cursor.moveToFirst()) {

						String hasPone = ""; // 是否电话号码
						String id = "";

						name = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

						hasPone = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						id = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));

						// HAS_PHONE_NUMBER "1" becomes "true". Every detail block below
						// (organization, phones, addresses, websites, email, note, messaging) runs
						// only for contacts with a phone number; other contacts get only the FN
						// line.
						if (hasPone.equalsIgnoreCase("1")) {
							hasPone = "true";
						} else {
							hasPone = "false";
						}

						vCardString += "\nFN:" + name;

						if (Boolean.parseBoolean(hasPone)) {
							// 取公司和职位
							String orgWhere = ContactsContract.Data.CONTACT_ID
									+ " = ? AND "
									+ ContactsContract.Data.MIMETYPE + " = ?";
							// The ? placeholders bind the contact id and the organization MIME
							// type, so only this contact's organization rows come back.
							String[] orgWhereParams = new String[] {
									id,
									ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
							Cursor orgCur = this
									.getContentResolver()
									.query(ContactsContract.Data.CONTENT_URI,
											null, orgWhere, orgWhereParams,
											null);

							while (orgCur.moveToNext()) {
								organization = orgCur
										.getString(orgCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
								String titles = orgCur
										.getString(orgCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));

								// Each organization row adds a TITLE line and an ORG line, so a
								// contact with two employers gets two pairs.
								vCardString += "\nTITLE:" + titles;
								vCardString += "\nORG:" + organization;
							}

							orgCur.close();
						}

						if (Boolean.parseBoolean(hasPone)) {
							// 取电话号码
							Cursor phones = this
									.getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = " + id, null, null);

							// The TYPE column is compared as text: 1 home, 2 mobile, 3 work, 4
							// work fax, 5 home fax, and anything else gives a plain TEL line.
							while (phones.moveToNext()) {
								String phoneNumber = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								String typesString = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

								if (typesString.equals("1")) {// 住宅电话
									vCardString += "\nTEL;HOME:" + phoneNumber;
								} else if (typesString.equals("2")) {// 手机
									vCardString += "\nTEL;CELL:" + phoneNumber;
								} else if (typesString.equals("3")) {// 单位电话
									vCardString += "\nTEL;WORK:" + phoneNumber;
								} else if (typesString.equals("4")) {// 单位传真
									vCardString += "\nTEL;WORK;FAX:"
											+ phoneNumber;
								} else if (typesString.equals("5")) {// 家庭传真
									vCardString += "\nTEL;HOME;FAX:"
											+ phoneNumber;
								} else {
									vCardString += "\nTEL:" + phoneNumber;
								}
							}

							phones.close();
						}

						if (Boolean.parseBoolean(hasPone)) {
							// 取地址
							String addrWhere = ContactsContract.Data.CONTACT_ID
									+ " = ? AND "
									+ ContactsContract.Data.MIMETYPE + " = ?";
							String[] addrWhereParams = new String[] {
									id,
									ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
							Cursor addrCur = this
									.getContentResolver()
									.query(ContactsContract.Data.CONTENT_URI,
											null, addrWhere, addrWhereParams,
											null);

							while (addrCur.moveToNext()) {
								String poBox = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
								String street = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
								String city = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
								String state = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
								String postalCode = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
								String country = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
								String type = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));

								// Address parts are joined without separators in the order
								// country, region, city, street, PO box, postcode, with null parts
								// left out. Only type 1 (home) and type 2 (work) addresses are
								// written; any other type is skipped.
								if (type.equals("1")) {
									vCardString += "\nADR;HOME:"
											+ (country == null ? "" : country)
											+ (state == null ? "" : state)
											+ (city == null ? "" : city)
											+ (street == null ? "" : street)
											+ (poBox == null ? "" : poBox)
											+ (postalCode == null ? ""
													: postalCode);

								} else if (type.equals("2")) {
									vCardString += "\nADR;WORK:"
											+ (country == null ? "" : country)
											+ (state == null ? "" : state)
											+ (city == null ? "" : city)
											+ (street == null ? "" : street)
											+ (poBox == null ? "" : poBox)
											+ (postalCode == null ? ""
													: postalCode);
								}
							}

							addrCur.close();
						}

						if (Boolean.parseBoolean(hasPone)) {
							// 网址
							String imWhere = ContactsContract.Data.CONTACT_ID
									+ " = ? AND "
									+ ContactsContract.Data.MIMETYPE + " = ?";
							String[] imWhereParams = new String[] {
									id,
									ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE };
							Cursor imCur = this
									.getContentResolver()
									.query(ContactsContract.Data.CONTENT_URI,
											null, imWhere, imWhereParams, null);

							while (imCur.moveToNext()) {
								String imName = imCur
										.getString(imCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
								String imType = imCur
										.getString(imCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));

								// Each website row adds one URL line.
								vCardString += "\nURL:" + imName;
							}
							imCur.close();
						}

						if (Boolean.parseBoolean(hasPone)) {
							// 邮箱
							Cursor emailCur = this
									.getContentResolver()
									.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Email.CONTACT_ID
													+ " = ?",
											new String[] { id }, null);
							while (emailCur.moveToNext()) {
								String email = emailCur
										.getString(emailCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
								String emailType = emailCur
										.getString(emailCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
								// Email TYPE 1 becomes EMAIL;HOME and 2 becomes EMAIL;WORK; any
								// other type is written without a label.
								if (emailType.equals("1")) {
									vCardString += "\nEMAIL;HOME:" + email;

								} else if (emailType.equals("2")) {
									vCardString += "\nEMAIL;WORK:" + email;
								} else {
									vCardString += "\nEMAIL:" + email;
								}
							}
							emailCur.close();
						}

						if (Boolean.parseBoolean(hasPone)) {
							// 取备注

							String noteWhere = ContactsContract.Data.CONTACT_ID
									+ " = ? AND "
									+ ContactsContract.Data.MIMETYPE + " = ?";
							String[] noteWhereParams = new String[] {
									id,
									ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };
							Cursor noteCur = this
									.getContentResolver()
									.query(ContactsContract.Data.CONTENT_URI,
											null, noteWhere, noteWhereParams,
											null);
							// Only the first note row is used.
							if (noteCur.moveToFirst()) {
								String note = noteCur
										.getString(noteCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
								vCardString += "\nNOTE:" + note;
							}
							noteCur.close();
						}

						if (Boolean.parseBoolean(hasPone)) {
							// 通讯账号

							String imWhere = ContactsContract.Data.CONTACT_ID
									+ " = ? AND "
									+ ContactsContract.Data.MIMETYPE + " = ?";
							String[] imWhereParams = new String[] {
									id,
									ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE };
							Cursor imCur = this
									.getContentResolver()
									.query(ContactsContract.Data.CONTENT_URI,
											null, imWhere, imWhereParams, null);

							// The protocol numbers 0 to 7 map to fixed X- labels, and any other
							// value gives X-IM. The try sits inside the loop, so a failing row is
							// logged and the remaining rows are still read.
							while (imCur.moveToNext()) {
								try {
									String imName = imCur
											.getString(imCur
													.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
									String imType = imCur
											.getString(imCur
													.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
									if (imType.equals("0")) {
										vCardString += "\nX-AIM:" + imName;
									} else if (imType.equals("1")) {
										vCardString += "\nX-WINDOWSLIVES:"
												+ imName;
									} else if (imType.equals("2")) {
										vCardString += "\nX-YAHOO:" + imName;
									} else if (imType.equals("3")) {
										vCardString += "\nX-SKYPE:" + imName;
									} else if (imType.equals("4")) {
										vCardString += "\nX-QQ:" + imName;
									} else if (imType.equals("5")) {
										vCardString += "\nX-GOOGLETALK:"
												+ imName;
									} else if (imType.equals("6")) {
										vCardString += "\nX-ICQ:" + imName;
									} else if (imType.equals("7")) {
										vCardString += "\nX-JABBER:" + imName;
									} else {
										vCardString += "\nX-IM:" + imName;
									}

								} catch (Exception e) {
									Log.e(TAG, classpublic.getExceptionMessage(e));
								}
							}
							imCur.close();
						}
					}

					vCardString += "\nEND:VCARD";
					// The whole vCard goes into one 384×384 QR code, stored as a barcode image
					// like the scanned codes.
					Bitmap bmpBitmap = BarcodeCreater.Create2DCode(vCardString,
							PAGERWIDTH, PAGERWIDTH);
					imageView.setImageBitmap(bmpBitmap);
					currentBitMap = bmpBitmap;

					ChangeSaveStatus(true);
					bitmaptype = "barcode";

				} catch (Exception exx) {
					Log.e(TAG, classpublic.getExceptionMessage(exx));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Empties all five fields, shows the placeholder, drops the image and forgets the file path.
	 * It does not hide the red point or reset bitmaptype, so callers follow it with
	 * ChangeSaveStatus(false) when the form should look clean.
	 */
	private void Clear() {
		// 清空各个控件
		etxTitle.setText("");
		etxContent1.setText("");
		etxContent2.setText("");
		etxContent3.setText("");
		etxContent4.setText("");
		imageView.setImageResource(R.drawable.gray_tip);

		currentBitMap = null;
		FileSavePath = "";
		needsaveing = false;
	}

	/**
	 * Only starts the browser; the chosen file is loaded later in onActivityResult under
	 * OPENFILE_ACTIVITY_REQUEST_CODE.
	 */
	private void OpenDialog() {
		try {
			Intent openCameraIntent = new Intent(Template1.this,
					FileOpenBrowser.class);
			startActivityForResult(openCameraIntent,
					OPENFILE_ACTIVITY_REQUEST_CODE);
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * Only starts the browser; the save itself happens in onActivityResult once a path comes back.
	 */
	private void SaveDialog() {
		try {
			Intent openCameraIntent = new Intent(Template1.this,
					FileSaveBrowser.class);
			startActivityForResult(openCameraIntent,
					SAVEFILE_ACTIVITY_REQUEST_CODE);
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * The only place besides onCreate that changes the red point, which keeps the marker and
	 * needsaveing from drifting apart.
	 */
	private void ChangeSaveStatus(boolean status) {
		if (status) {
			needsaveing = true;
			imgRedPoint.setVisibility(View.VISIBLE);
		} else {
			needsaveing = false;
			imgRedPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads a layout file into the form and returns false on any parse or read error, or when the
	 * file belongs to another template. Clear runs before the template check, so a rejected file
	 * also leaves the form empty.
	 */
	private boolean decodeFile(File myFile) {
		boolean ret = true;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// This feature makes the parser reject any file that contains a DOCTYPE declaration. A
			// parser that does not know the feature throws here, and parsing then goes on with its
			// default settings.
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(myFile);

			Element root = document.getDocumentElement();// 得到根节点

			String fileversionString = "";// 文件版本号
			NodeList nodeListversion = root.getElementsByTagName("fileversion");
			if (nodeListversion != null) {
				// Only the first fileversion element is read; its text is compared with the
				// running app version.
				Node nodeversion = nodeListversion.item(0);
				fileversionString = nodeversion.getFirstChild().getNodeValue();

				// 版本兼容性判断
				String versionName = classpublic.getAppVersion(this);
				classpublic.compareVersion(fileversionString, versionName);
			}

			// Clear's text changes go through the watcher, so the caller resets the red point
			// after a successful load.
			Clear();

			NodeList nodeListtemplate = root.getElementsByTagName("template");
			if (nodeListtemplate != null) {
				Node nodetemplate = nodeListtemplate.item(0);
				String templatenumberString = nodetemplate.getFirstChild()
						.getNodeValue();
				int tmpf = Integer.parseInt(templatenumberString);

				// Template 0 is named "custom" in the refusal dialog and any other number is shown
				// as is; for example a file with template 3 is refused with "3" in the message.
				if (tmpf == 1) {
					// 同一模板使用，直接继续
				} else {
					String templatename;
					if (tmpf == 0) {
						templatename = "自定义";
					} else {
						templatename = String.valueOf(tmpf);
					}

					AlertDialog.Builder diagbuilder = new AlertDialog.Builder(
							Template1.this);
					diagbuilder.setMessage("对不起，该文件是使用模板“" + templatename
							+ "”制作的，不能加载到本模板中。");
					diagbuilder.setTitle("无法加载");

					// 设置取消按钮
					diagbuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					// 创建并显示对话框
					diagbuilder.create().show();

					return false;
				}
			}

			// 获取节点content
			NodeList nodes = root.getElementsByTagName("content");
			// Only the direct children of each content element are read. string elements are
			// routed to the five fields by their name attribute, and image elements are decoded
			// into the image view.
			for (int i = 0; i < nodes.getLength(); i++) {
				Node item2 = nodes.item(i);
				if (item2.hasChildNodes()) { // 子节点
					NodeList nodelist1 = item2.getChildNodes();
					for (int j = 0; j < nodelist1.getLength(); j++) {
						Node item3 = nodelist1.item(j);

						if (item3.getNodeName().equals("string")) { // 字符串文本节点
							NamedNodeMap actionAttributes = item3
									.getAttributes();
							String objnameString = "";
							String objfontsizeString = "";
							String objfontnameString = "";
							for (int k = 0; k < actionAttributes.getLength(); k++) {
								Node n = actionAttributes.item(k);
								String nodeName = n.getNodeName();
								String nodeValue = n.getNodeValue();
								if ("name".equals(nodeName)) {
									objnameString = nodeValue;
								}
								if ("fontsize".equals(nodeName)) {
									objfontsizeString = nodeValue;
								}
								if ("fontname".equals(nodeName)) {
									objfontnameString = nodeValue;
								}
							}
							// An empty element has no child node, so that field keeps the empty
							// text set by Clear.
							if (item3.getFirstChild() != null) {
								String textString = item3.getFirstChild()
										.getNodeValue();
								if (textString == null) {
									textString = "";
								}

								if ("title".equals(objnameString)) {
									etxTitle.setText(textString);
								} else if ("content1".equals(objnameString)) {
									etxContent1.setText(textString);
								} else if ("content2".equals(objnameString)) {
									etxContent2.setText(textString);
								} else if ("content3".equals(objnameString)) {
									etxContent3.setText(textString);
								} else if ("content4".equals(objnameString)) {
									etxContent4.setText(textString);
								}
							}
						} else if (item3.getNodeName().equals("image")) { // 图片节点
							if (item3.getFirstChild() != null) {
								try {
									NamedNodeMap actionAttributes = item3
											.getAttributes();
									String objnameString = "";
									String objbmptype = "";
									for (int k = 0; k < actionAttributes
											.getLength(); k++) {
										Node n = actionAttributes.item(k);
										String nodeName = n.getNodeName();
										String nodeValue = n.getNodeValue();
										if ("name".equals(nodeName)) {
											objnameString = nodeValue;
										}
										if ("type".equals(nodeName)) {
											objbmptype = nodeValue;
										}
									}
									// Only an image named "image" is used. A type attribute of
									// "barcode" restores barcode mode, and any other value or a
									// missing one means bitmap. Image errors are only logged, so
									// text already loaded stays in the form.
									if ("image".equals(objnameString)) {
										String testString = item3
												.getFirstChild().getNodeValue();

										byte[] mybytes = ConvertHelper
												.HexString2Bytes(testString);
										Bitmap myBitmap = ImageHelper
												.getPicFromBytes(mybytes, null);
										imageView.setImageBitmap(myBitmap);
										currentBitMap = myBitmap;
										ChangeSaveStatus(true);

										if (objbmptype.equals("barcode")) {
											bitmaptype = "barcode";
										} else {
											bitmaptype = "bitmap";
										}
									}

								} catch (Exception ex22) {
									Log.e(TAG,
											classpublic
													.getExceptionMessage(ex22));
								}
							}
						}
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e));
			ret = false;
		} catch (SAXException e) {
			e.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e));
			ret = false;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e));
			ret = false;
		} catch (Exception exx) {
			Log.e(TAG, classpublic.getExceptionMessage(exx));
			ret = false;
		}

		return ret;
	}

	private boolean decodeFiletxt(File myFile) {
		boolean ret = true;

		try {
			// The title gets the file name as is, extension included, and content1 the whole text
			// of the file.
			etxTitle.setText(myFile.getName());
			// 调用读取txt文件方法
			etxContent1.setText(classpublic.getTxtFileString(myFile.getPath()));
			ret = true;
		} catch (Exception exx) {
			Log.e(TAG, classpublic.getExceptionMessage(exx));
			ret = false;
		}

		return ret;
	}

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
			// Any change, typed or set in code, marks the layout as unsaved.
			ChangeSaveStatus(true);
		}
	};

	/**
	 * 图片点击监听，弹出工具栏
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();

			switch (action) {
			// Only a finger lifted over the image does anything. Returning true consumes every
			// event, so the image view never sees a click.
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.img1: {
					// Hiding the keyboard first also sends BIGGER, so the bottom bar is back
					// before the popup opens.
					hideInputKeyBoard();

					// Builds the popup, or dismisses the existing one; either way the next line
					// shows it under the header.
					getPopupWindow();

					View layhead = findViewById(R.id.lay_template1_head);

					popupWindow.showAsDropDown(layhead);
				}
					break;
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Created in a field initializer while the activity is built on the main thread, so its
	 * messages run there. Worker threads use it for every view or dialog change.
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// Shows the bottom bar when the keyboard is gone and hides it while the keyboard
				// takes space.
				if (msg.arg1 == BIGGER) {
					findViewById(R.id.lay_template1_bottom).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.lay_template1_bottom).setVisibility(
							View.GONE);
				}
				break;
			case SAVEFILE:
				// SaveFile has already stored the path and cleared needsaveing before sending
				// success. Here the red point is cleared and the New or Open action that waited on
				// the save goes ahead. savestatus is reset for both success and failure.
				if (msg.arg1 == 0) {
					Toast.makeText(Template1.this, "保存成功！",
							Toast.LENGTH_SHORT).show();
					saveProgressDialog.dismiss();

					ChangeSaveStatus(false);
					// 保存后继续：1新建，2打开
					if (savestatus == 1) {
						Clear();
					} else if (savestatus == 2) {
						Clear();
						OpenDialog();
					}
				} else if (msg.arg1 == -1) {
					Toast.makeText(Template1.this, "保存失败！", Toast.LENGTH_SHORT)
							.show();
					saveProgressDialog.dismiss();
				}
				savestatus = 0;
				break;
			case PREVIEW:
				// 调转到预览界面
				if (msg.arg1 == 0) {
					// The preview image has already been written when this message arrives, so the
					// Preview screen can be opened at once.
					saveProgressDialog.dismiss();
					// 跳转到显示预览界面
					Intent previewIntent = new Intent(Template1.this,
							Preview.class);
					startActivity(previewIntent);

				} else if (msg.arg1 == -1) {
					Toast.makeText(Template1.this, "预览图片生成失败！",
							Toast.LENGTH_SHORT).show();
					saveProgressDialog.dismiss();
				}
				break;
			case PRINT:
				try {
					// arg1 comes from PrintPages, Print or PrintError: 0 done, 81 out of paper
					// (offers a reprint), -65535 print error, -65534 no connection (offers a
					// retry). Any other value just ends the job.
					if (msg.arg1 == 0) {// 打印成功	
						saveProgressDialog.dismiss();
						
						PrintPaperNum = 0;
					} else if (msg.arg1 == 81) {
						saveProgressDialog.dismiss();

						// 缺纸，是否重新打印
						new AlertDialog.Builder(Template1.this)
								.setTitle("警告")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(
										"打印机缺纸，请重新装纸，然后点击“确定”重新打印！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();

												// Print reconnects and PrintPages sends the whole
												// job again with the same copy count, since
												// PrintPaperNum was not reset for this case.
												Print();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();

												PrintPaperNum = 0;
											}
										}).show();
					} else if (msg.arg1 == -65535) {
						// 打印出错
						PrintPaperNum = 0;
						saveProgressDialog.dismiss();
						Toast.makeText(Template1.this, "打印时发生错误！",
								Toast.LENGTH_SHORT).show();
					} else if (msg.arg1 == -65534) {
						// 连接打印机异常
						saveProgressDialog.dismiss();

						new AlertDialog.Builder(Template1.this)
								.setTitle("警告")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(
										"无法连接打印机。\n请确定电源是否开启，并重试！或者请进入设置界面，重新管理打印机。")
								.setPositiveButton("重试",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();

												Print();
											}
										}).setNegativeButton("取消", null).show();

					} else {
						// 打印出错
						PrintPaperNum = 0;
						saveProgressDialog.dismiss();
					}

					// The connection is closed after every print outcome; a retry through Print
					// builds a fresh helper.
					if (mypHelper != null) {
						mypHelper.stop();
					}

				} catch (Exception exx) {
					Log.e(TAG, classpublic.getExceptionMessage(exx));
				}
				break;
			case BLUETOOTHOPEN:
				// arg1 -99 means the Bluetooth wait ran out. The dialog is checked for null here
				// because it may never have been created when this arrives.
				if (msg.arg1 == 0) {
					saveProgressDialog.dismiss();
				} else if (msg.arg1 == -99) {
					Toast.makeText(Template1.this, "蓝牙打开超时！",
							Toast.LENGTH_SHORT).show();
					if (saveProgressDialog != null) saveProgressDialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Hides the soft keyboard and then sends BIGGER directly, so the bottom bar comes back without
	 * waiting for the layout resize event.
	 */
	private void hideInputKeyBoard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// In touch mode no view may have focus yet, and then there is no keyboard to hide.
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		Message msg = new Message();
		msg.what = MSG_RESIZE;
		msg.arg1 = BIGGER;
		mHandler.sendMessage(msg);
	}

	/**
	 * Builds the tool grid inside a full-width popup 225 dp high. Grid positions 0 to 10 are what
	 * ItemClickListener switches on, so the icon array, the label array and that switch must keep
	 * the same order.
	 */
	protected void initPopuptWindow() {
		try {
			View popupWindow_view = getLayoutInflater().inflate(
					R.layout.lay_tools_template1, null, false);

			gvtools = (GridView) popupWindow_view
					.findViewById(R.id.gv_tools_template1);

			// 生成动态数组，并且转载数据
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

			int[] toolsImageRes = new int[] { R.drawable.icon_camera,
					R.drawable.icon_qrcode, R.drawable.icon_picture,
					R.drawable.icon_person, R.drawable.icon_barcode,
					R.drawable.icon_qrcode, R.drawable.icon_rotate_left_white,
					R.drawable.icon_rotate_right_white,
					R.drawable.icon_zoom_out_white,
					R.drawable.icon_save_white, R.drawable.icon_clear };

			String[] toolsStrings = new String[] { "拍照", "扫一扫", "相册", "名片",
					"条形码", "二维码", "左旋90度", "右旋90度", "缩小图片", "保存图片", "清除图片" };

			// The loop runs over the icon array, so the label array must be at least as long; both
			// hold 11 entries.
			for (int i = 0; i < toolsImageRes.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", toolsImageRes[i]);// 添加图像资源的ID
				map.put("ItemText", toolsStrings[i]);// 按序号做ItemText
				lstImageItem.add(map);
			}

			// 生成适配器的Item和动态数组对应的元素
			SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据来源
					R.layout.listitem_tools,// 每一个格子的XML实现

					// 动态数组与ImageItem对应的子项
					new String[] { "ItemImage", "ItemText" },
					// ImageItem的XML文件里面的ImageView和TextView的ID
					new int[] { R.id.ItemImage, R.id.ItemText });

			gvtools.setAdapter(saImageItems);
			gvtools.setOnItemClickListener(new ItemClickListener());

			// PopupWindow使用
			popupWindow = new PopupWindow(popupWindow_view, classGlobal.screen_Width,
					classpublic.dip2px(this, 225), true);
			popupWindow.setAnimationStyle(R.style.AnimationFade);
			// A non-null background is set on the popup, which PopupWindow needs before it reacts
			// to touches outside it and to the back key.
			Bitmap noneBitmap = Bitmap.createBitmap(10, 10,
					Bitmap.Config.ARGB_8888);
			BitmapDrawable drawable = new BitmapDrawable(getResources(),
					noneBitmap);
			popupWindow.setBackgroundDrawable(drawable);

			popupWindow_view.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					// Touching the popup content dismisses it and drops the reference, so the next
					// image tap builds a new one. Returning false lets the grid still receive the
					// touch.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					return false;
				}
			});
		} catch (Exception exx) {
			Log.e(TAG, classpublic.getExceptionMessage(exx));
		}
	}

	/**
	 * An existing popup is dismissed and kept, and the caller shows the same object again; only
	 * when there is none is a new one built.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	class ItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// arg2 is the grid position, matching the order of the arrays in initPopuptWindow.
			switch (arg2) {
			case 0:
				// 调用自定义拍照功能
				try {
					Intent i = new Intent();
					i.setClass(Template1.this, CameraCapture.class);
					// "action" 0 asks CameraCapture for a photo and 1 (case 2) for an album pick;
					// both return through CAPTURE_ACTIVITY_REQUEST_CODE and the same temp file.
					i.putExtra("action", 0);

					Template1.this.startActivityForResult(i,
							CAPTURE_ACTIVITY_REQUEST_CODE); // 内部叫这个RequestCode为“拍照完成”
				} catch (Exception ex) {
					Log.e(TAG, classpublic.getExceptionMessage(ex));
				}
				break;
			case 1:
				// 扫描条码
				try {
					Intent openCameraIntent = new Intent(Template1.this,
							CaptureActivity.class);
					Template1.this.startActivityForResult(openCameraIntent,
							BARCODE_ACTIVITY_REQUEST_CODE);
				} catch (Exception ex) {
					Log.e(TAG, classpublic.getExceptionMessage(ex));
				}

				break;
			case 2:
				// 调用自定义相册功能
				try {
					Intent i = new Intent();
					i.setClass(Template1.this, CameraCapture.class);
					i.putExtra("action", 1);

					Template1.this.startActivityForResult(i,
							CAPTURE_ACTIVITY_REQUEST_CODE); // 内部叫这个RequestCode为“拍照完成”
				} catch (Exception ex) {
					Log.e(TAG, classpublic.getExceptionMessage(ex));
				}
				break;
			case 3:
				// 读取名片
				try {
					Intent i = new Intent();

					// The contacts picker returns the chosen contact's URI, which onActivityResult
					// turns into a vCard QR code.
					i.setAction(Intent.ACTION_PICK);
					i.setData(ContactsContract.Contacts.CONTENT_URI);

					Template1.this.startActivityForResult(i,
							CONTACT_ACTIVITY_REQUEST_CODE);
				} catch (Exception ex) {
					Log.e(TAG, classpublic.getExceptionMessage(ex));
				}
				break;
			case 4:
				// 条形码
				try {
					final EditText inputServer = new EditText(Template1.this);
					// Number-only input. Blank or all-space input is ignored, and the barcode is
					// 384×100 here, lower than the 384×200 used for scanned EAN_13 codes.
					inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							Template1.this)
							.setTitle("请输入条形码编号")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(inputServer)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											if (!inputServer.getText()
													.toString().trim()
													.equals("")) {
												try {
													Bitmap bmpBitmap = BarcodeCreater
															.creatBarcode(
																	Template1.this,
																	inputServer
																			.getText()
																			.toString(),
																	PAGERWIDTH,
																	100, true);
													imageView
															.setImageBitmap(bmpBitmap);
													currentBitMap = bmpBitmap;

													ChangeSaveStatus(true);
													bitmaptype = "barcode";
												} catch (Exception ex) {
													Log.e(TAG,
															classpublic
																	.getExceptionMessage(ex));
												}
											}
										}
									}).setNegativeButton("取消", null);
					builder.show();
				} catch (Exception ex) {
					Log.e(TAG, classpublic.getExceptionMessage(ex));
				}
				break;
			case 5:
				// 二维码
				try {
					// Any non-blank text becomes a 384×384 QR code.
					final EditText inputServer = new EditText(Template1.this);
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							Template1.this)
							.setTitle("请输入二维码文字内容")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(inputServer)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											if (!inputServer.getText()
													.toString().trim()
													.equals("")) {
												try {
													// 二维码
													Bitmap bmpBitmap = BarcodeCreater
															.Create2DCode(
																	inputServer
																			.getText()
																			.toString(),
																	PAGERWIDTH,
																	PAGERWIDTH);

													imageView
															.setImageBitmap(bmpBitmap);
													currentBitMap = bmpBitmap;
													ChangeSaveStatus(true);
													bitmaptype = "barcode";
												} catch (Exception ex) {
													Log.e(TAG,
															classpublic
																	.getExceptionMessage(ex));
												}
											}
										}
									}).setNegativeButton("取消", null);

					builder.show();
				} catch (Exception ex) {
					Log.e(TAG, classpublic.getExceptionMessage(ex));
				}
				break;
			case 6:
				// 左旋90度
				try {

					if (currentBitMap != null) {
						// -90 turns left and 90 turns right; the turned bitmap replaces
						// currentBitMap, so repeated presses build on each other.
						Bitmap bmpBitmap = ImageHelper.rotateImg(
								currentBitMap, -90);
						imageView.setImageBitmap(bmpBitmap);
						currentBitMap = bmpBitmap;

						ChangeSaveStatus(true);
					} else {
						Toast.makeText(Template1.this, "未找到图片!", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception ex) {
					Log.e(TAG, classpublic.getExceptionMessage(ex));
				}
				break;
			case 7:
				// 右旋90度
				try {
					if (currentBitMap != null) {
						Bitmap bmpBitmap = ImageHelper.rotateImg(
								currentBitMap, 90);
						imageView.setImageBitmap(bmpBitmap);
						currentBitMap = bmpBitmap;

						ChangeSaveStatus(true);
					} else {
						Toast.makeText(Template1.this, "未找到图片!", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception ex) {
					Log.e(TAG, classpublic.getExceptionMessage(ex));
				}
				break;
			case 8:
				// 缩小图片
				if (currentBitMap != null) {
					try {
						// Each press takes 50 from the width and keeps the aspect ratio with
						// integer division: 384×384 becomes 334×334, and 300×150 becomes 250×125.
						// Once either side is 80 or less, shrinking stops with a message.
						if (currentBitMap.getWidth() > 80
								&& currentBitMap.getHeight() > 80) {
							int newWidth = currentBitMap.getWidth() - 50;

							int newHeight = newWidth
									* currentBitMap.getHeight()
									/ currentBitMap.getWidth();

							Bitmap myBitmap = ImageHelper.zoomBitmap(
									currentBitMap, newWidth, newHeight);
							imageView.setImageBitmap(myBitmap);
							currentBitMap = myBitmap;
							ChangeSaveStatus(true);
						} else {
							Toast.makeText(Template1.this,
									"已经缩小到最小了，无法进一步缩小！", Toast.LENGTH_LONG).show();
						}
					} catch (Exception ex) {
						Log.e(TAG, classpublic.getExceptionMessage(ex));
					}
				} else {
					Toast.makeText(Template1.this, "未找到图片!", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case 9:
				// 保存图片到相册
				if (currentBitMap != null) {
					try {
						Date now = new Date();
						SimpleDateFormat temp = new SimpleDateFormat(
								"yyyyMMddHHmmss", Locale.getDefault());
						String str = temp.format(now);

						// Saved as PNG under DCIM/Camera with a yyyyMMddHHmmss time stamp in the
						// name, then passed to scanPhotos so the gallery can list it.
						String imagePath = classpublic.getSDPath()
								+ "/DCIM/Camera/bpimg_" + str + ".png";
						try {
							if (ImageHelper.saveBitmap(currentBitMap, imagePath)) {
								classpublic.scanPhotos(Template1.this, imagePath);

								Toast.makeText(Template1.this, "保存成功！\n" + imagePath,
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(Template1.this, "保存图片失败！",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception ex) {
							Log.e(TAG, classpublic.getExceptionMessage(ex));
						}
					} catch (Exception ex) {
						Log.e(TAG, classpublic.getExceptionMessage(ex));
					}
				} else {
					Toast.makeText(Template1.this, "未找到图片!", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case 10:
				// 清除图片
				imageView.setImageResource(R.drawable.gray_tip);
				// Dropping the image counts as an unsaved change; bitmaptype keeps its last value.
				currentBitMap = null;
				ChangeSaveStatus(true);
				break;
			}

			// Every tool closes the popup, but the object is kept for the next tap.
			popupWindow.dismiss();
		}
	}

	/**
	 * Preview needs the two optional fonts to look right. If either is missing, the user can
	 * download them (no preview is made then) or go on without them. The preview is drawn on a
	 * worker thread, and a PREVIEW message finishes the job.
	 */
	private void preview() {

		boolean bDownload = false;

		String fontsTips = "您的系统没有字体：";

		File ttFile = new File(classpublic.getSD_APPROOT_Path()
				+ "/fonts/boldface.ttf");
		if (!ttFile.exists()) {
			fontsTips += "\n黑体";
			bDownload = true;
		}
		ttFile = new File(classpublic.getSD_APPROOT_Path()
				+ "/fonts/simsun.ttf");
		if (!ttFile.exists()) {
			fontsTips += "\n宋体";
			bDownload = true;
		}
		// The tip says missing fonts change only the preview, since printing sends text rather
		// than rendered glyphs.
		fontsTips += "\n您是否现在下载？字体会消耗约约20M流量建议在WIFI环境下载。\n不下载只影响预览效果，不影响打印效果。";

		if (bDownload) {
			new AlertDialog.Builder(this)
					.setTitle("字体下载")
					.setMessage(fontsTips)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("立即下载",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									try {
										UpdateManager manager = new UpdateManager(
												Template1.this);
										manager.checkFonts();

									} catch (Exception e) {
										Log.e(TAG,
												classpublic
														.getExceptionMessage(e));
									}
								}
							})
					.setNegativeButton("以后再说",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										saveProgressDialog = ProgressDialog
												.show(Template1.this, "",
														"正在生成预览图片，请稍侯...",
														true);
										saveProgressDialog.show();

										// 开始生成预览图
										new Thread() {
											public void run() {
												super.run();
												creatPreviewbitmap();
											}
										}.start();

									} catch (Exception e) {
										Log.e(TAG,
												classpublic
														.getExceptionMessage(e));
									}
								}
							}).show();
		} else {
			saveProgressDialog = ProgressDialog.show(Template1.this, "",
					"正在生成预览图片，请稍侯...", true);
			saveProgressDialog.show();

			// 开始生成预览图
			new Thread() {
				public void run() {
					super.run();
					creatPreviewbitmap();
				}
			}.start();
		}
	}

	/**
	 * Draws the layout onto a white bitmap in the same order as the saved file, writes it to
	 * previewtemp.jpg and sends a PREVIEW message with arg1 0 or -1.
	 */
	private Bitmap creatPreviewbitmap() {
		Bitmap bitmap = null;
		try {

			// 获取纸张高度
			float paperheight = classpublic
					.getSettingInt(this, "paperheight");
			// The height comes from the paperheight setting at 8 pixels per unit, so a
			// setting of 40 gives a 448 × 320 preview. A setting of 0 makes createBitmap throw;
			// the catch below then only dismisses the progress dialog.
			float paperpix = (float) (paperheight * 8);

			// 448 is 384 plus a 32-pixel margin on each side: CanvasText starts lines at x 32 and
			// wraps past x 416.
			int dwidth = 448;
			int dheight = (int) paperpix;
			int[] colors = new int[dwidth * dheight];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = Color.WHITE;
			}
			// 创建白色背景的图片
			bitmap = Bitmap.createBitmap(colors, dwidth, dheight,
					Bitmap.Config.ARGB_8888);
			// A bitmap made from a pixel array is immutable, and Canvas needs a mutable one, so a
			// mutable RGB_565 copy is drawn on.
			bitmap = bitmap.copy(Config.RGB_565, true);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.STROKE);

			// The rounded border is inset 5 pixels at the top and left and 10 at the right and
			// bottom.
			RectF re1 = new RectF(5, 5, dwidth - 10, dheight - 10);
			canvas.drawRoundRect(re1, 15f, 15f, paint);

			float starty = 72;
			float startx = 32;

			// 标题
			String titleString = etxTitle.getText().toString();

			paint.setColor(Color.BLACK);

			// 标题文字改为黑体
			File ttFile = new File(classpublic.getSD_APPROOT_Path()
					+ "/fonts/boldface.ttf");
			if (ttFile.exists()) {
				Typeface typeface = Typeface.createFromFile(ttFile);
				paint.setTypeface(typeface);
			}

			// 左上文字
			starty = CanvasText(canvas, paint, titleString, startx, starty + 4,
					40);
			// CanvasText returns the top of its last line, and the caller adds that line's height
			// and a gap. With one line per block, the title sits at 76, content1 at 124, content2
			// at 164, content3 at 196 and the image at 232.
			starty += 44;

			// 内容1
			String content1 = etxContent1.getText().toString();

			ttFile = new File(classpublic.getSD_APPROOT_Path()
					+ "/fonts/simsun.ttf");
			if (ttFile.exists()) {
				Typeface typeface = Typeface.createFromFile(ttFile);
				paint.setTypeface(typeface);
			} // 中文
			starty = CanvasText(canvas, paint, content1, startx, starty + 4, 32);
			starty += 36;

			// 内容2
			String content2 = etxContent2.getText().toString();
			starty = CanvasText(canvas, paint, content2, startx, starty + 4, 24);
			starty += 28;

			// 内容3
			String content3 = etxContent3.getText().toString();
			starty = CanvasText(canvas, paint, content3, startx, starty + 4, 24);
			starty += 32;

			// 图形
			if (currentBitMap != null) {
				// The image is run through convertGreyImg before drawing, so the preview shows
				// what the printer will receive rather than the colour picture.
				Bitmap testimgBitmap = Bitmap.createBitmap(currentBitMap, 0, 0,
						currentBitMap.getWidth(), currentBitMap.getHeight());
				// 二值化
				testimgBitmap = ImageHelper.convertGreyImg(testimgBitmap);
				// Wide images are scaled to 384 keeping the ratio, so 768×400 becomes 384×200.
				// Narrower ones are centred: a 200-wide image gets pad 92 and is drawn at x 124.
				if (testimgBitmap.getWidth() > PAGERWIDTH) {
					Bitmap newbitmap = ImageHelper.zoomBitmap(testimgBitmap,
							PAGERWIDTH, testimgBitmap.getHeight() * PAGERWIDTH
									/ testimgBitmap.getWidth());
					canvas.drawBitmap(newbitmap, startx, starty + 4, paint);
				} else {
					int pad = (PAGERWIDTH - testimgBitmap.getWidth()) / 2;
					canvas.drawBitmap(testimgBitmap, startx + pad, starty + 4,
							paint);
				}

				starty += testimgBitmap.getHeight() + 8;
			} else {
				Log.i(TAG, "图片是null");
			}

			// 内容4
			String content4 = etxContent4.getText().toString();
			starty = CanvasText(canvas, paint, content4, startx, starty + 4, 32);
			starty += 28;

			// 创建图片
			if (ImageHelper.saveBitmap(bitmap, classpublic.getSD_APPROOT_Path()
					+ "/previewtemp.jpg")) {
				// 预览图生成完成消息
				Message msg = new Message();
				// Only the saved file counts as success; the returned bitmap is not needed for the
				// Preview screen to open.
				msg.what = PREVIEW;
				msg.arg1 = 0;

				mHandler.sendMessage(msg);
			} else {
				// 预览图生成失败
				Message msg = new Message();
				msg.what = PREVIEW;
				msg.arg1 = -1;

				mHandler.sendMessage(msg);
			}
		} catch (Exception ex) {
			Log.e("MainActivity", classpublic.getExceptionMessage(ex));
			saveProgressDialog.dismiss();
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Draws text one character at a time with manual wrapping and returns the y of the last line's
	 * top. Characters for which IsChinese is true are drawn at textsize and advance by textsize.
	 * Other characters use fixed steps: 32-pixel glyphs advancing 16 for sizes 24 and 32, and
	 * 48-pixel glyphs advancing 24 for size 40. "\n" starts a new line.
	 */
	private float CanvasText(Canvas canvas, Paint paint, String text,
			float startx, float starty, int textsize) {
		Paint.FontMetrics fm = paint.getFontMetrics();

		float x = startx;
		float y = starty;

		for (int i = 0; i < text.length(); i++) {
			if (classpublic.IsChinese(text.charAt(i))) {
				paint.setTextSize(textsize);

				// Wrapping happens when the next glyph would pass x 416. At size 24 a line holds
				// 16 such characters (32 to 416 in steps of 24), at 32 it holds 12, and at 40 it
				// holds 9.
				if (x + textsize > PAGERWIDTH + 32) {
					x = 32;
					y = y + textsize + 8;
				}

				// The baseline is placed textsize below the line top, corrected by the difference
				// between the top and ascent metrics read at the start of the call.
				canvas.drawText(text.substring(i, i + 1), x, y + textsize
						+ fm.top - fm.ascent, paint);

				x = x + textsize;
			} else if (text.substring(i, i + 1).equals("\n")) {
				// A line break moves down by textsize plus 8, the same step as a wrap.
				x = 32;
				y = y + textsize + 8;
			} else {
				// Only sizes 24, 32 and 40 have a case, which covers every caller; other sizes
				// draw nothing for these characters.
				switch (textsize) {
				case 24:
					if (x + 16 > PAGERWIDTH + 32) {
						x = 32;
						y = y + textsize + 8;
					}

					paint.setTextSize(32);
					canvas.drawText(text.substring(i, i + 1), x, y + textsize
							+ fm.top - fm.ascent, paint);
					x += 16;
					break;
				case 32:
					if (x + 16 > PAGERWIDTH + 32) {
						x = 32;
						y = y + textsize + 8;
					}

					paint.setTextSize(32);
					canvas.drawText(text.substring(i, i + 1), x, y + textsize
							+ fm.top - fm.ascent, paint);
					x += 16;
					break;
				case 40:
					if (x + 24 > PAGERWIDTH + 32) {
						x = 32;
						y = y + textsize + 8;
					}

					paint.setTextSize(48);
					canvas.drawText(text.substring(i, i + 1), x, y + textsize
							+ fm.top - fm.ascent, paint);
					x += 24;
					break;
				}
			}
		}

		return y;
	}

	private void PrintBefore() {
		// 文本打印
		title = etxTitle.getText().toString().replace("\n", "\r\n");
		// The fields are copied into title and content1–4 with "\n" turned into "\r\n". PrintPages
		// then reads these copies on the print thread instead of the views, so edits made after
		// this point do not change the job.
		content1 = etxContent1.getText().toString().replace("\n", "\r\n");
		content2 = etxContent2.getText().toString().replace("\n", "\r\n");
		content3 = etxContent3.getText().toString().replace("\n", "\r\n");
		content4 = etxContent4.getText().toString().replace("\n", "\r\n");

		// Counts the non-empty parts; PrintPages repeats the same count for the task start
		// package.
		int totalpackagenum = 0;

		if (!title.equals("")) {
			totalpackagenum++;
		}

		if (!content1.equals("")) {
			totalpackagenum++;
		}

		if (!content2.equals("")) {
			totalpackagenum++;
		}

		if (!content3.equals("")) {
			totalpackagenum++;
		}

		if (!content4.equals("")) {
			totalpackagenum++;
		}

		if (currentBitMap != null) {
			totalpackagenum++; // 图片包
		}
		if (totalpackagenum == 0) {
			Toast.makeText(Template1.this, "没有需要打印的文字或图片",
					Toast.LENGTH_LONG).show();
			return;
		}

		// 选择打印数量
		final EditText inputServer = new EditText(this);
		inputServer.setText("1");
		inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Two digits cap the copy count at 99. "0" is accepted too and is passed on as is.
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(2);
		inputServer.setFilters(new InputFilter[] { lengthFilter });
		inputServer.selectAll();

		final AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("打印张数")
				.setMessage("请输入您要打印的纸张数量,最多99张！")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(inputServer)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									// Blank input starts nothing. Otherwise printing starts only
									// when Bluetooth is already on and checkMAC finds a bonded
									// default printer; the other cases resume later from the
									// Bluetooth wait, the printer list result or the bond
									// broadcast.
									if (!inputServer.getText().toString()
											.trim().equals("")) {
										dialog.dismiss();

										PrintPaperNum = Integer
												.parseInt(inputServer.getText()
														.toString());
										// 蓝牙配对
										if (openBluetooth() && checkMAC()) {
											// 链接打印机打印

											Print();
										}
									}

								} catch (Exception ex) {
									Log.e(TAG, classpublic.getExceptionMessage(ex));
								}
							}
						}).setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Returns true only if the adapter is already enabled. If Bluetooth is off, the system enable
	 * request is started and false is returned. A worker thread then polls the adapter up to 10000
	 * times with 1 ms sleeps and goes on printing once it is on; after that, BLUETOOTHOPEN is sent
	 * with arg1 -99.
	 */
	private boolean openBluetooth() {
		boolean ret = false;

		if (adapter == null) {
			Toast.makeText(Template1.this, "您的设备上没有蓝牙", Toast.LENGTH_LONG)
					.show();
		} else {
			// Bluetooth is off, so the system is asked to turn it on and false is returned;
			// printing resumes from the callback passed below.
			if (!adapter.isEnabled()) {// 其他的没有开启蓝牙
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				this.startActivity(intent);
				Log.d(TAG, "蓝牙设备正在打开。。。");
				// Printing goes on once Bluetooth is on; the wait does not block this thread.
				classpublic.whenBluetoothOn(adapter, mHandler, BLUETOOTHOPEN, new Runnable() {
					@Override
					public void run() {
						if (checkMAC())
							Print();
					}
				});
			} else {
				ret = true;// 同时确保蓝牙是打开的
			}
		}

		return ret;
	}

	/**
	 * Finishes the pairing path. checkMAC starts a bond, BluetoothReceiver reports the bonded
	 * address, and this handler makes it the printer and prints.
	 */
	class BluetoothHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The Bundle sent by BluetoothReceiver holds the device address under the key
			// "devicename".
			Bundle message = (Bundle) msg.obj;
			String devicename = "";
			try {
				devicename = message.getString("devicename");

				// 开始链接打印机
				PrinterMAC = devicename;
				Print();

			} catch (Exception exx) {
				Log.e(TAG, classpublic.getExceptionMessage(exx));
			}

			if (!devicename.equals("")) {

			} else {

			}
		}
	}

	private class BluetoothReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only bond changes are acted on; the other registered actions are ignored.
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				BluetoothDevice mydevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch (mydevice.getBondState()) {
				case BluetoothDevice.BOND_NONE:
					Log.i("BlueToothTestActivity", "取消配对");
					break;
				case BluetoothDevice.BOND_BONDING:
					Log.i("BlueToothTestActivity", "正在配对......");
					break;
				// Once bonding completes, the device address is handed to BlueHandler, which
				// starts printing to it.
				case BluetoothDevice.BOND_BONDED:
					Log.i("BlueToothTestActivity", "完成配对");
					BluetoothDevice btDevice = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

					// 1.确认配对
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
	}

	/**
	 * Picks the printer from printerlist.xml and returns true only when its address is already
	 * bonded, after setting PrinterMAC. With no list, an empty list or several entries but no
	 * default, the printer browser opens and false is returned. An unbonded printer starts pairing
	 * and false is returned, and printing resumes from the bond broadcast.
	 */
	private boolean checkMAC() {

		try {
			String fileString = classpublic.getSD_APPROOT_Path()
					+ "/printerlist.xml";
			/** < 判断文本文件是否存在 */
			File file = new File(fileString);
			if (file.exists()) {
				File myFile = new File(fileString);
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				try {
					// Same DOCTYPE refusal as in decodeFile, with the same fallback when the
					// parser lacks the feature.
					factory.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
				} catch (ParserConfigurationException e) {
					// 解析器不支持该特性
				}
				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(myFile);

					Element root = document.getDocumentElement();// 得到根节点
					NodeList nodeListprint = root
							.getElementsByTagName("printer");
					if (nodeListprint != null) {
						Node nodeprinter = null;

						String needMACString = "";

						// 读取默认正在使用的打印机
						if (nodeListprint.getLength() > 1) {
							// With several entries the first printer element whose default
							// attribute is "true" wins; its text is the address. For example, of
							// three entries with the second marked default, the second is used.
							for (int i = 0; i < nodeListprint.getLength(); i++) {
								nodeprinter = nodeListprint.item(i);

								NamedNodeMap actionAttributes = nodeprinter
										.getAttributes();

								for (int k = 0; k < actionAttributes
										.getLength(); k++) {
									Node n = actionAttributes.item(k);
									String nodeName = n.getNodeName();
									String nodeValue = n.getNodeValue();

									if ("default".equals(nodeName)
											&& nodeValue.equals("true")) {

										needMACString = nodeprinter
												.getFirstChild().getNodeValue();
										break;
									}
								}

								if (!needMACString.equals("")) {
									break;
								}
							}

							if (needMACString.equals("")) {
								// 进到设置界面
								// 选择打印机
								Intent openCameraIntent = new Intent(
										Template1.this, printerbrowse.class);
								startActivityForResult(openCameraIntent,
										PRINTLIST_ACTIVITY_REQUEST_CODE);
								return false;
							}

						} else if (nodeListprint.getLength() == 1) {
							// A single entry is used without checking its default attribute.
							needMACString = nodeListprint.item(0)
									.getFirstChild().getNodeValue();
						} else {
							// 进到设置界面
							// 选择打印机
							Intent openCameraIntent = new Intent(
									Template1.this, printerbrowse.class);
							startActivityForResult(openCameraIntent,
									PRINTLIST_ACTIVITY_REQUEST_CODE);
							return false;
						}

						Log.i(TAG, "找到MAC：" + needMACString);

						// Addresses are compared without case after trimming. With no bonded
						// devices at all the loop body never runs, so no pairing starts and false
						// is returned.
						Object[] lstDevice = adapter.getBondedDevices()
								.toArray();
						for (int i = 0; i < lstDevice.length; i++) {
							BluetoothDevice device = (BluetoothDevice) lstDevice[i];
							String str = device.getAddress();
							if (str.equalsIgnoreCase(needMACString.trim())) {

								PrinterMAC = needMACString.trim();

								return true;
							} else {
								// 未配对
								if (i == lstDevice.length - 1) {
									// Pairing starts only after the last bonded device has been
									// checked without a match, so it runs once per call.
									Boolean returnValue = false;
									Method createBondMethod = BluetoothDevice.class
											.getMethod("createBond");
									Log.d("BlueToothTestActivity", "开始配对");
									BluetoothDevice btDev = adapter
											.getRemoteDevice(needMACString
													.trim());
									returnValue = (Boolean) createBondMethod
											.invoke(btDev);

									// The user is told pairing is under way; the print itself
									// waits for the bond broadcast.
									Toast.makeText(Template1.this,
											"正在准备配对打印机...",
											Toast.LENGTH_LONG).show();
								}
							}
						}

					} else {
						// 选择打印机
						Intent openCameraIntent = new Intent(Template1.this,
								printerbrowse.class);
						startActivityForResult(openCameraIntent,
								PRINTLIST_ACTIVITY_REQUEST_CODE);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, classpublic.getExceptionMessage(e));

					// 链接打印机发生错误，或者无法链接
					Message msg = new Message();
					// Any failure while reading the printer list is reported as a print error,
					// which dismisses the progress dialog and shows the error message.
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				} catch (SAXException e) {
					e.printStackTrace();
					Log.e(TAG, classpublic.getExceptionMessage(e));

					// 链接打印机发生错误，或者无法链接
					Message msg = new Message();
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					Log.e(TAG, classpublic.getExceptionMessage(e));

					// 链接打印机发生错误，或者无法链接
					Message msg = new Message();
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				} catch (Exception exx) {
					Log.e(TAG, classpublic.getExceptionMessage(exx));

					// 链接打印机发生错误，或者无法链接
					Message msg = new Message();
					msg.what = PRINT;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				}
			} else {
				// 选择打印机
				Intent openCameraIntent = new Intent(Template1.this,
						printerbrowse.class);
				startActivityForResult(openCameraIntent,
						PRINTLIST_ACTIVITY_REQUEST_CODE);
			}
		} catch (Exception exx) {
			Log.e(TAG, classpublic.getExceptionMessage(exx));
		}

		return false;
	}

	/**
	 * Opens a new connection to PrinterMAC and starts a thread that waits for it and then sends
	 * the job through PrintPages. Only the out-of-paper result is reported from here; PrintPages
	 * sends its own success and error messages.
	 */
	private void Print() {
		try {

			saveProgressDialog = ProgressDialog.show(Template1.this,
					"连接打印机", "正在连接打印机" + PrinterMAC + "，请稍侯...", true);
			saveProgressDialog.show();

			// 连接初始化
			Log.i(TAG, "打印机MAC:" + PrinterMAC);

			// An address that is not a valid Bluetooth address makes getRemoteDevice throw, which
			// lands in the catch below and dismisses the dialog.
			device = adapter.getRemoteDevice(PrinterMAC.trim());

			// 链接打印机与连接
			if (mypHelper != null) {
				// A helper left from an earlier job is stopped before it is replaced, so only one
				// connection is open.
				mypHelper.stop();
				mypHelper = new PrintHelper(Template1.this, device);
			} else {
				mypHelper = new PrintHelper(Template1.this, device);
			}

			mypHelper.start();

			new Thread() {
				public void run() {
					super.run();
					// 发送打印数据

					int waiti = 0;
					// Polls the helper's connection flag, sleeping 1 ms between checks. After
					// 10000 checks, so at least about 10 seconds, it gives up with -65534, and the
					// handler then offers a retry.
					while (!mypHelper.isConnected) {
						try {
							Thread.sleep(1);
						} catch (Exception ex) {
							Log.e(TAG, classpublic.getExceptionMessage(ex));
							return;
						}
						waiti++;
						if (waiti >= 10000) {
							// 链接打印机超时
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1 = -65534;
							mHandler.sendMessage(msg);
							return;
						}
					}

					if (mypHelper.isConnected) {

						// 可以打印数据
						if (!mypHelper.isprinting) {
							// 可以打印数据
							saveProgressDialog.dismiss();
							// The flag is set before sending, so a second thread that finds it set
							// sends nothing.
							mypHelper.isprinting = true;

							int reti = PrintPages();

							// 81 means out of paper. It is passed on here because PrintPages
							// returns it without calling PrintError.
							if (reti == 81) {
								// 缺纸，是否重新打印
								Message msg = new Message();
								msg.what = PRINT;
								msg.arg1 = 81;
								mHandler.sendMessage(msg);
							}
						} else {
							// 不可打印数据
						}
					} else {
						// 链接打印机超时
						Message msg = new Message();
						msg.what = PRINT;
						msg.arg1 = -65534;
						mHandler.sendMessage(msg);
					}
				}
			}.start();
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
			saveProgressDialog.dismiss();
		}
	}

	/**
	 * Parts go out in the order title, content1–3, image, content4, the same order as the saved
	 * file and the preview. Returns 0 on success, 81 for out of paper and -65535 on error. Failure
	 * paths call printFinish and, but for out of paper, PrintError, which posts the PRINT message.
	 */
	public int PrintPages() {
		// Stays -65535 until the start package sets it. From there on, each part checks the
		// previous result before it sends its own data.
		int reti = -65535;
		int totalpackagenum = 0;

		if (!title.equals("")) {
			totalpackagenum++;
		}

		if (!content1.equals("")) {
			totalpackagenum++;
		}

		if (!content2.equals("")) {
			totalpackagenum++;
		}

		if (!content3.equals("")) {
			totalpackagenum++;
		}

		if (!content4.equals("")) {
			totalpackagenum++;
		}

		if (currentBitMap != null) {
			totalpackagenum++; // 图片包
		}
		if (totalpackagenum == 0) {
			// PrintPages runs on the print thread, so the warning is shown from the main thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Template1.this, "没有需要打印的文字或图片",
							Toast.LENGTH_LONG).show();
				}
			});
			// With nothing to print the job ends as success without sending anything to the
			// printer.
			reti = 0;
			return reti;
		}

		// 总单包大小
		try {
			int sendtotalbyteslength = 0;

			if (!title.equals("")) {
				byte[] datas = title.getBytes("GBK");
				sendtotalbyteslength += datas.length;
			}

			if (!content1.equals("")) {
				byte[] datas = content1.getBytes("GBK");
				sendtotalbyteslength += datas.length;
			}

			if (!content2.equals("")) {
				byte[] datas = content2.getBytes("GBK");
				sendtotalbyteslength += datas.length;
			}

			if (!content3.equals("")) {
				byte[] datas = content3.getBytes("GBK");
				sendtotalbyteslength += datas.length;
			}

			// A failure while scaling or padding the image here aborts the job before any package
			// is sent, finishing the helper and posting a print error.
			try {
				// 图形
				if (currentBitMap != null) {
					Bitmap testimgBitmap = currentBitMap;

					if (testimgBitmap.getWidth() > PAGERWIDTH) {
						Bitmap newbitmap = ImageHelper.zoomBitmap(testimgBitmap,
								PAGERWIDTH, testimgBitmap.getHeight()
										* PAGERWIDTH / testimgBitmap.getWidth());

						Log.i(TAG,
								"新图片：" + String.valueOf(newbitmap.getWidth())
										+ ",h:" + newbitmap.getHeight());
						testimgBitmap = newbitmap;
					}

					if (testimgBitmap.getWidth() % 2 != 0) {
						testimgBitmap = ImageHelper.BitmapPadRight(
								testimgBitmap, 1, Color.WHITE);
					}

					if (!bitmaptype.equals("barcode")) {
						bitmaptype.equals("image");
					}
				}
			} catch (Exception ex) {
				Log.e(TAG, classpublic.getExceptionMessage(ex));
				mypHelper.printFinish();

				PrintError();

				return -65535;
			}

			if (!content4.equals("")) {
				byte[] datas = content4.getBytes("GBK");
				sendtotalbyteslength += datas.length;
			}
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}

		int currentPackageNum = 0;

		// 是否打印包标题
		boolean isPrintPackTitle = classpublic.getSettingBoolean(this,
				"printpager");

		// 任务开始命令包：包数与打印份数
		mypHelper.startSendProgress();
		// The start package announces the number of parts that follow and the copy count;
		// classGlobal.EndFeed is passed through as given.
		reti = mypHelper.SendTaskStartPackage(totalpackagenum, 1, 1, 0,
				classGlobal.EndFeed, PrintPaperNum);

		// 标题
		if (!title.equals("")) {
			currentPackageNum++;

			// Every part repeats this pattern: stop when the previous send failed, finish the
			// helper and post PrintError, except for 81, where Print posts the out-of-paper
			// message instead, so it is not reported twice.
			if (reti != 0) {
				Log.e(TAG, "第一包头发送失败！" + reti);
				mypHelper.printFinish();
				if (reti != 81) PrintError();

				return reti;
			}

			try {
				byte[] datas = title.getBytes("GBK");
				// Text is sent as GBK bytes, 384 wide, with the same font size as in the saved
				// file and the preview: 40 for the title, 32 for content1 and content4, 24 for
				// content2 and content3. Only the title passes 1 in the second-to-last argument.
				reti = mypHelper.SendTextPackage(datas, 0, 0, PAGERWIDTH, 0, 0, 1, 40);
				if (reti != 0) {
					Log.e(TAG, "第一包数据发送失败！" + reti);
					mypHelper.printFinish();
					if (reti != 81) PrintError();

					return reti;
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,
						"未支持的编码" + classpublic.getExceptionMessage(e));
				mypHelper.printFinish();
				return -65535;
			} catch (Exception ex) {
				Log.e(TAG, classpublic.getExceptionMessage(ex));
				mypHelper.printFinish();

				PrintError();

				return -65535;
			}
		}

		// 内容1
		if (!content1.equals("")) {
			currentPackageNum++;

			if (reti != 0) {
				Log.e(TAG, "第二包头发送失败！" + reti);
				mypHelper.printFinish();
				if (reti != 81) PrintError();

				return reti;
			}

			try {
				byte[] datas = content1.getBytes("GBK");
				reti = mypHelper.SendTextPackage(datas, 0, 0, PAGERWIDTH, 0, 0, 0, 32);

				if (reti != 0) {
					Log.e(TAG, "第二包数据发送失败！" + reti);
					mypHelper.printFinish();

					if (reti != 81) PrintError();
					return reti;
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,
						"未支持的编码" + classpublic.getExceptionMessage(e));
				mypHelper.printFinish();
				PrintError();

				return -65535;
			} catch (Exception ex) {
				Log.e(TAG, classpublic.getExceptionMessage(ex));
				mypHelper.printFinish();
				PrintError();

				return -65535;
			}
		}

		// 内容2
		if (!content2.equals("")) {
			currentPackageNum++;

			if (reti != 0) {
				Log.e(TAG, "第三包头发送失败！" + reti);
				mypHelper.printFinish();
				if (reti != 81) PrintError();

				return reti;
			}

			try {
				byte[] datas = content2.getBytes("GBK");
				reti = mypHelper.SendTextPackage(datas, 0, 0, PAGERWIDTH, 0, 0, 0, 24);

				if (reti != 0) {
					Log.e(TAG, "第三包数据发送失败！" + reti);
					mypHelper.printFinish();
					if (reti != 81) PrintError();

					return reti;
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,
						"未支持的编码" + classpublic.getExceptionMessage(e));
				mypHelper.printFinish();
				PrintError();

				return -65535;
			} catch (Exception ex) {
				Log.e(TAG, classpublic.getExceptionMessage(ex));
				mypHelper.printFinish();
				PrintError();

				return -65535;
			}

		}

		// 内容3
		if (!content3.equals("")) {
			currentPackageNum++;

			if (reti != 0) {
				Log.e(TAG, "第四包头发送失败！" + reti);
				mypHelper.printFinish();
				if (reti != 81) PrintError();

				return reti;
			}

			try {
				byte[] datas = content3.getBytes("GBK");
				reti = mypHelper.SendTextPackage(datas, 0, 0, PAGERWIDTH, 0, 0, 0, 24);
				if (reti != 0) {
					Log.e(TAG, "第四包数据发送失败！" + reti);
					mypHelper.printFinish();
					if (reti != 81) PrintError();

					return reti;
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,
						"未支持的编码" + classpublic.getExceptionMessage(e));
				mypHelper.printFinish();
				PrintError();

				return -65535;
			} catch (Exception ex) {
				Log.e(TAG, classpublic.getExceptionMessage(ex));
				mypHelper.printFinish();
				PrintError();

				return -65535;
			}
		}

		// 图片
		try {
			// The image is prepared again: wider than 384 is scaled to 384 keeping the ratio, and
			// an odd width gets one white column on the right. For example 201 becomes 202 and is
			// centred with pad (384-202)/2 = 91.
			if (currentBitMap != null) {
				Bitmap testimgBitmap = currentBitMap;

				if (testimgBitmap.getWidth() > PAGERWIDTH) {
					Bitmap newbitmap = ImageHelper.zoomBitmap(testimgBitmap,
							PAGERWIDTH, testimgBitmap.getHeight()
									* PAGERWIDTH / testimgBitmap.getWidth());

					Log.i(TAG,
							"新图片：" + String.valueOf(newbitmap.getWidth())
									+ ",h:" + newbitmap.getHeight());
					testimgBitmap = newbitmap;
				}

				if (testimgBitmap.getWidth() % 2 != 0) {
					testimgBitmap = ImageHelper.BitmapPadRight(
							testimgBitmap, 1, Color.WHITE);
				}

				currentPackageNum++;

				int pad = 0;

				if (testimgBitmap.getWidth() < PAGERWIDTH) {
					pad = (PAGERWIDTH - testimgBitmap.getWidth()) / 2;
				}

				if (!bitmaptype.equals("barcode")) {
					bitmaptype.equals("image");
				}

				try {
					if (reti != 0) {
						Log.e(TAG, "第五包头发送失败！" + reti);
						mypHelper.printFinish();
						if (reti != 81) PrintError();

						return reti;
					}

					// pad is the x offset of the image; mode 0 is used for barcodes and 2 for
					// everything else.
					reti = mypHelper.SendBMPPackage(testimgBitmap, pad, 0,
							bitmaptype.equals("barcode") ? 0 : 2);

					if (reti != 0) {
						Log.e(TAG, "第五包数据发送失败！" + reti);
						mypHelper.printFinish();
						if (reti != 81) PrintError();

						return reti;
					}
				} catch (Exception ex) {
					Log.e(TAG, classpublic.getExceptionMessage(ex));
					mypHelper.printFinish();

					PrintError();

					return -65535;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, classpublic.getExceptionMessage(ex));
			mypHelper.printFinish();

			PrintError();

			return -65535;
		}

		// 内容4
		if (!content4.equals("")) {
			currentPackageNum++;
			if (reti != 0) {
				Log.e(TAG, "第6包头发送失败！" + reti);
				mypHelper.printFinish();

				if (reti != 81) PrintError();

				return reti;
			}

			try {
				byte[] datas = content4.getBytes("GBK");
				reti = mypHelper.SendTextPackage(datas, 0, 0, PAGERWIDTH, 0, 0, 0, 32);
				if (reti != 0) {
					Log.e(TAG, "第6包数据发送失败！" + reti);
					mypHelper.printFinish();
					if (reti != 81) PrintError();

					return reti;
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,
						"未支持的编码" + classpublic.getExceptionMessage(e));
				mypHelper.printFinish();
				PrintError();

				return -65535;
			} catch (Exception ex) {
				Log.e(TAG, classpublic.getExceptionMessage(ex));
				mypHelper.printFinish();
				PrintError();

				return -65535;
			}
		}

		// 调用打印命令

		mypHelper.printFinish();

		// After printFinish the handler gets arg1 0, which dismisses the dialog, resets the copy
		// count and closes the connection.
		Message msg = new Message();
		msg.what = PRINT;
		msg.arg1 = 0;
		mHandler.sendMessage(msg);

		reti = 0;

		return reti;
	}

	/**
	 * Posts the generic error result. InputHandler resets the copy count, dismisses the dialog,
	 * shows the error message and closes the connection.
	 */
	private void PrintError() {
		Message msg = new Message();
		msg.what = PRINT;
		msg.arg1 = -65535;
		mHandler.sendMessage(msg);
	}

}
