package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
* @ClassName: TemplateLabelSimple 
* @Description: 基本打印类 --主UI
*
 */
public class TemplateLabelSimple extends Activity {

    // 是否需要保存修改
	private boolean needsaveing = false;

	/**
	 * Null when no item is selected. The rotate, type and delete actions then do nothing, or show
	 * a notice.
	 */
	private MyImageView CurrentImageView; // 当前 焦点 图片对象
	
	/**
	 * An empty string means the layout has not been saved to a file yet.
	 */
	private String FileSavePath = "";

	/** 
	* @Title: NewCheckSave 
	* @Description: 检测是否保存--新建 
	* @return void
	*/
	private void NewCheckSave() {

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
						// asked for one first. With a known path the layout is saved and then
						// cleared.
						if (!FileSavePath.equals("")) {
							SaveFile(FileSavePath);
							Clear();
						} else
							SaveDialog();
					}
				});
				// Discarding clears the layout and resets the unsaved flag, so the next check does
				// not prompt again.
				builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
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
			// With nothing unsaved, the layout is cleared at once without a dialog.
			Clear();
			ChangeSaveStatus(false);
		}
	}

	/**
	 * 打开文件，检测是否需要保存
	 */
	private void OpenCheckSave() {

		if (needsaveing) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(TemplateLabelSimple.this);
				builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
				builder.setTitle("保存提示");
				builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// After saving, the layout is cleared here and OpenDialog is not called.
						if (!FileSavePath.equals("")) {
							SaveFile(FileSavePath);
							Clear();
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
			// With nothing unsaved, the open dialog comes up directly.
			OpenDialog();
		}
	}

	private PopupWindow pWindow_Texttool;
	private LinearLayout lay_edit;
	private PopupWindow pWindow_imagetool;

	/**
	 * 插入文本框
	 */
	private void insertText() {
		try {
			final EditText inputServer = new EditText(TemplateLabelSimple.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(TemplateLabelSimple.this)
					.setTitle("请输入文本")
					.setMessage("操作提示：系统默认 锁定文本框。修改文本时，请点击屏幕右下角的键盘图标，进行输入法切换！")
					.setIcon(R.drawable.icon_font).setView(inputServer)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Empty input is ignored without notice. The text is not trimmed, so
							// input made only of spaces still creates a text box.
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
			final EditText inputServer = new EditText(TemplateLabelSimple.this);
			// Input is limited to digits. The emptiness check trims the text, but the untrimmed
			// text is passed on.
			inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TemplateLabelSimple.this).setTitle("请输入条形码编号")
					.setIcon(R.drawable.dialog_info).setView(inputServer)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (!inputServer.getText().toString().trim()
									.equals("")) {
								// New barcodes start at 384x120 with rotation 0.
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
		// An existing window is only dismissed here, not reset. The field goes back to null only
		// in the touch listener, so the window is rebuilt only after it was closed by a touch.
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
			// toolsImageRes and toolsStrings are parallel arrays, matched by index. The loop runs
			// over the image array, so the string array needs at least as many entries.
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

			pWindow_imagetool = new PopupWindow(popupWindow_view,
					classGlobal.screen_Width, classpublic.dip2px(
							TemplateLabelSimple.this, 150.0F), true);
			pWindow_imagetool.setAnimationStyle(R.style.AnimationFade);

			// A non-null background is set so the focusable popup can be closed by an outside
			// touch or the back key.
			Bitmap nullBitmap = Bitmap.createBitmap(10, 10,
					Bitmap.Config.ARGB_8888);
			BitmapDrawable bp = new BitmapDrawable(getResources(), nullBitmap);
			pWindow_imagetool.setBackgroundDrawable(bp);
			// 监听事件
			popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (pWindow_imagetool != null
							&& pWindow_imagetool.isShowing()) {
						pWindow_imagetool.dismiss();
						pWindow_imagetool = null;
					}
					// Returning false leaves the touch unconsumed, so it still passes on after the
					// window is closed.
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
		if (CurrentImageView != null) {
			int ImageViewSelectId = CurrentImageView.getId();
			classViewImage imageViewSelect = getImageList(ImageViewSelectId);
			// The degree argument only changes the stored rotate of barcode and QR items (types 4
			// and 5). The bitmap itself is turned by -90 in every case.
			try {
				// 类型 4、5：条形码、二维码；类型 3：直线
				if (imageViewSelect.tagtype == 4
						|| imageViewSelect.tagtype == 5)
					imageViewSelect.rotate += degree;
				else if (imageViewSelect.tagtype == 3) {
					// Line items only flip between two angles: 0..90 gains 90 and 91..180 loses
					// 90, so 0 becomes 90, 90 becomes 180, and 180 goes back to 90. Angles outside
					// 0..180 are left unchanged.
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
						imageViewSelect.srcBitmap, -90);
				// 保存到往链表-->存入内存中
				this.UpdateImage(imageViewSelect.viewid, Bitmap_tmp);

				// The stored size is taken from the rotated bitmap, so width and height swap on
				// each turn, e.g. 384x120 becomes 120x384.
				imageViewSelect.width = Bitmap_tmp.getWidth();
				imageViewSelect.height = Bitmap_tmp.getHeight();

				// 显示图像
				Bitmap_tmp = ImageHelper.zoomBitmap(Bitmap_tmp,
						Bitmap_tmp.getWidth(),
						Bitmap_tmp.getHeight());
				// The passed type keeps the chosen black-and-white, dither or gray mode when the
				// turned image is shown again.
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
		if (CurrentImageView != null) {
			int ImageViewSelectId = CurrentImageView.getId();
			final classViewImage imageViewSelect = getImageList(ImageViewSelectId);
			try {
				// The default index must follow the order of sStrings and of the which mapping
				// below: 0 pointpic, 1 pointpicgray, 2 image. Any other type falls back to 0.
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

										// A fresh classViewImage only carries the new type and
										// bitmap for redisplay. The stored entry is changed
										// through UpdateImageType.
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
										// CurrentImageView is read when the user confirms, not
										// when the dialog opens. The view is removed first, then
										// its list entry by id, and the reference is cleared last.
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
		if (CurrentImageView != null) {
			classViewImage cViewImage = getImageList(CurrentImageView.getId());
			if (cViewImage != null) {
				switch (cViewImage.tagtype) {
				case 1: { // 矩形
					// 显示属性
					Dialog_templabelsimple_insertsharp dtis = new Dialog_templabelsimple_insertsharp(
							TemplateLabelSimple.this, R.style.MyDialog);
					// The dialogs take sizes as the stored pixel value divided by 8, with integer
					// division. So 384 shows as 48 and 100 shows as 12. Border and angle are
					// passed unscaled.
					dtis.dwidth = cViewImage.width / 8;
					dtis.dheight = cViewImage.height / 8;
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
					dtmbarcode.dtext = cViewImage.barcodestring;
					dtmbarcode.requestid = 952;
					dtmbarcode.show();
					break;
				}
				case 5: { // 二维码
					// QR items reuse the barcode dialog class. Only the requestid tells the two
					// apart.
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
		if (pWindow_Texttool != null) {
			pWindow_Texttool.dismiss();
		} else {
			initPWindowTextTools();
		}

	}

}
