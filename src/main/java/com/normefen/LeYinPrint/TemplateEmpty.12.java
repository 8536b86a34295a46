package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import java.util.ArrayList;
import java.util.List;

/**
 * PS:编辑的Activity（用来操作编辑的活动类）
 */
public class TemplateEmpty extends Activity {
	private FrameLayout lay_edit;	//编辑区帧布局
	private FrameLayout lay_Windows;	//帧布局，即外框
	private MyImageView CurrentImageView;
	/**
	 * Only Zoom changes this, and it keeps the value at 1 or 2.
	 */
	private int PaperScale = 1;		//打印纸放大倍数
	private int PaperWidth = 0;		//打印区域宽度
	private int BackgroundWidth = 0;
	private int ValidWidth = 0;
	private int ValidHeight = 0;

	private ImageView imgscaletop;	//顶部标尺图
	private ImageView imgscaleleft;	//左侧标尺图
	private TextView tvTitle;	//标题

	private PrintHelper mypHelper;
	private ProgressDialog saveProgressDialog = null;

	private MyImageView lastImageView;
	private int PaperHeight = 0;
	private int BackgroundHeight = 0;
	private int myPaperSetHeight = 0;
	private int BackgroundLeft = 0;
	private int BackgroundTop = 0;

	private int myorientation = 0;

	private Handler BlueHandler = new BluetoothHandler();

	private String FileSavePath = "";
	private String PrinterMAC = "";

	private int PrintPaperNum = 0;

	private List<classViewImage> imageList = new ArrayList<classViewImage>();

	/**
	 * 打印纸放大缩小
	 */
	private void Zoom(boolean inout) {
		// True shrinks and false enlarges. PaperScale stays within 1 to 2, and maxwidth is halved
		// or doubled in step with it.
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
			classGlobal.Scale = PaperScale;
			int startleft = BackgroundLeft;
			int starttop = BackgroundTop;
			// Orientation 0 keeps the paper width along the x axis. Any other value swaps width
			// and height.
			if (myorientation == 0) {
				try {
					PaperWidth = classGlobal.PAGEMAXWIDTH * PaperScale;
					// For example, 50 mm of paper gives 400 pixels at scale 1 and 800 at scale 2.
					PaperHeight = myPaperSetHeight * 8 * PaperScale;// 8:1mm的像素点数
					BackgroundWidth = PaperWidth + classGlobal.screen_Width / 2;
					BackgroundHeight = PaperHeight + classGlobal.screen_Width / 2;
					if (classGlobal.PAGEMAXWIDTH > 424) {
						// Integer arithmetic. For a PaperWidth of 576, 27648/58 is 476 and
						// 27648%58 is 40, so ValidWidth becomes 516.
						ValidWidth = PaperWidth * 48 / 58 + PaperWidth * 48 % 58;
					} else {
						// Narrower paper loses 40 pixels per scale step. For example, 384 becomes
						// 344 at scale 1, and 768 becomes 688 at scale 2.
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
						// Offsets are scaled with the paper, so the position stays in proportion
						// to the new size.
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
					if (classGlobal.PAGEMAXWIDTH > 424) {
						// This is the same rule as the orientation 0 branch, applied to height
						// because width and height are swapped here.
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
			// The rulers are drawn after the page update because they use the new BackgroundLeft
			// and BackgroundTop.
			UpdatePage();
			try {
				Bitmap sclaetopBitmap = ImageHelper.createscaleplate_top(PaperWidth, PaperHeight, classGlobal.screen_Width / 4, BackgroundLeft, PaperScale, myorientation);
				imgscaletop.setImageBitmap(sclaetopBitmap);
				// The left ruler height is the screen height minus 180dp.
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
		// Sizes and margins are rebuilt from the stored unscaled values times PaperScale rather
		// than from the current views, so repeated zooming does not compound.
		for (int i = 0; i < lay_edit.getChildCount(); i++) {
			// 更新输入框
			if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText")) {
				// A failure on one child is logged, and the loop continues with the rest.
				try {
					EditText myEditText = (EditText) lay_edit.getChildAt(i);
					int myID = myEditText.getId();
					classViewText cvt = getTextList(myID);
					// For example, a FontSize of 12 gives 16 px at scale 1 and 32 px at scale 2.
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
						// Tag type 7 goes through DisplayBitmap2, and all other types use
						// DisplayBitmap.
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
		// With no children, both offsets stay 0 and nothing moves.
		int left = 0;
		int top = 0;
		// One shared offset is found for all children. The first child that would cross 0 or
		// ValidWidth clamps the offset so that child just touches the edge, and later children are
		// not checked. For example, a child at left 10 dragged by -25 gives an offset of -10.
		for (int i = 0; i < lay_edit.getChildCount(); i++) {
			left = (int) (lay_edit.getChildAt(i).getLeft() + leftX);
			if (left < 0) {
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
		
		// The same clamping is applied vertically against 0 and ValidHeight.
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
						// The new margins are written back to the stored model, so later zooms and
						// moves start from the moved positions.
						flParams.leftMargin = cViewImage.left + left;
						flParams.topMargin = cViewImage.top + top;
						myImageView.setLayoutParams(flParams);
						UpdateImageLeft(myID, flParams.leftMargin);
						UpdateImageTop(myID, flParams.topMargin);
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
					flParams.leftMargin = cvt.left + left;
					flParams.topMargin = cvt.top + top;
					myEditText.setLayoutParams(flParams);
					UpdateTextLeft(myID, flParams.leftMargin);
					UpdateTextTop(myID, flParams.topMargin);
				} catch (Exception ex) {
					String exception = classpublic.getExceptionMessage(ex);
					Log.e("TemplateEmpty", exception);
				}
			}
		}
	}

	/**
	 * At least two pointers must be down. Returns dx, dy and their distance, so dx 30 and dy 40
	 * give 50.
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

	class BluetoothHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be a Bundle whose "devicename" holds the printer address, as
			// BluetoothReceiver sends it when bonding completes.
			Bundle message = (Bundle) msg.obj;
			String macstring = "";
			try {
				macstring = message.getString("devicename");
				PrinterMAC = macstring;
				PrintStart();
			} catch (Exception ex) {
				String exception = classpublic.getExceptionMessage(ex);
				Log.e("TemplateEmpty", exception);
			}
			if (macstring.equals(""))
				return;
		}
	}

	/**
	 * PS:界面消息处理
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what 1 shows or hides the bottom tools, 2 reports a save, 3 a preview, 4 a print,
			// and 5 opening Bluetooth. arg1 0 means success.
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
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
			// Cases 2 to 5 expect saveProgressDialog to have been created and shown. For cases 2,
			// 3 and 5, codes other than those handled leave it open.
			case 2:
				if (msg.arg1 == 0) {
					Toast.makeText(TemplateEmpty.this, "保存成功！", Toast.LENGTH_SHORT).show();
					saveProgressDialog.dismiss();// 关闭ProgressDialog
					// Clears the unsaved state and shows the saved path as the title.
					ChangeSaveStatus(false);
					tvTitle.setText(FileSavePath);
				} else if (msg.arg1 == -1) {
					Toast.makeText(TemplateEmpty.this, "保存失败！", Toast.LENGTH_SHORT).show();
					saveProgressDialog.dismiss();// 关闭ProgressDialog
				}
				break;
			case 3:
				if (msg.arg1 == 0) {
					saveProgressDialog.dismiss();// 关闭ProgressDialog
					Intent previewIntent = new Intent(TemplateEmpty.this,Preview.class);
					startActivity(previewIntent);
				} else if (msg.arg1 == -1) {
					Toast.makeText(TemplateEmpty.this, "预览图片生成失败！", Toast.LENGTH_SHORT).show();
					saveProgressDialog.dismiss();// 关闭ProgressDialog
				}
				break;
			case 4:
				try {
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
			case 5:
				if (msg.arg1 == 0) {
					saveProgressDialog.dismiss();// 关闭ProgressDialog
				} else if (msg.arg1 == -99) {
					Toast.makeText(TemplateEmpty.this, "蓝牙打开超时！", Toast.LENGTH_SHORT).show();
					saveProgressDialog.dismiss();// 关闭ProgressDialog
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	class ImageViewThread implements Runnable {
		@Override
		public void run() {
			if (CurrentImageView != null) {
				// postInvalidate lets the redraw be requested from a thread other than the UI
				// thread.
				CurrentImageView.postInvalidate();
			}
		}
	}

	class ImageViewThread2 implements Runnable {
		@Override
		public void run() {
			if (lastImageView != null) {
				lastImageView.postInvalidate();
			}
		}
	}

	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				// 发现设备时不处理
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))// 蓝牙连接断开
			{
				// On disconnect, the helper is marked as not connected and stopped.
				mypHelper.isConnected = false;
				mypHelper.stop();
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
					// The bonded device's address is handed to BlueHandler, which starts printing
					// with it.
					BluetoothDevice btDevice = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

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
}
