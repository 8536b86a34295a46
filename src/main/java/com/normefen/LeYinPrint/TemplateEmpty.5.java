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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import java.util.ArrayList;
import java.util.HashMap;

public class TemplateEmpty extends Activity {
	private MyImageView CurrentImageView;
	private FrameLayout lay_edit;
	private PopupWindow pWindow_Texttool;
	private PopupWindow pWindow_imagetool;
	private int PaperScale = 1;
	private String FileSavePath = "";
	private boolean needsaveing = false;
	/**
	 * Guards starting a new layout. Cancel leaves everything untouched. With no save path yet,
	 * SaveDialog is shown and nothing is cleared here.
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
								if (FileSavePath.equals("")) {
									SaveDialog();
								} else {
									SaveFile(FileSavePath);
									Clear();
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
								// The flag is reset after clearing so the next check does not
								// prompt again.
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
				// Dialog failures are only logged, so the user sees no prompt and nothing changes.
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
		} else {
			Clear();
			ChangeSaveStatus(false);
		}
	}

	/**
	 * Guards opening a file. "Don't save" opens the file dialog without clearing the current
	 * layout first.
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
								if (FileSavePath.equals("")) {
									SaveDialog();
								} else {
									SaveFile(FileSavePath);
									Clear();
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
									// Empty input is dropped silently; whitespace-only text is
									// still added, since nothing is trimmed.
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
			final EditText inputServer = new EditText(this);
			// Restricts the keyboard to digits.
			inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
			new AlertDialog.Builder(this)
					.setTitle("输入条形码")
					.setIcon(R.drawable.icon_tempempty_tools_barcode)
					.setView(inputServer)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Blank or whitespace-only input is rejected with a toast, but
									// the untrimmed text is what gets encoded.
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

	/**
	 * Builds the popup only when none exists and never shows it; an existing one is just
	 * dismissed.
	 */
	private void getPWindowImageTools() {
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
			// Icons and labels pair by index and must keep the same length and order. The loop is
			// driven by the icon array, so a shorter label array throws and the catch below only
			// logs it.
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
			pWindow_imagetool = new PopupWindow(popupWindow_view,
					classGlobal.screen_Width,
					classpublic.dip2px(TemplateEmpty.this, 150.0F), true);
			pWindow_imagetool.setAnimationStyle(R.style.AnimationFade);
			// createBitmap starts with all pixels transparent. A non-null background lets the
			// popup close on an outside touch or the back key on older Android versions.
			Bitmap nonBitmap = Bitmap.createBitmap(10, 10,
					Bitmap.Config.ARGB_8888);
			BitmapDrawable bd = new BitmapDrawable(getResources(), nonBitmap);
			pWindow_imagetool.setBackgroundDrawable(bd);
			// Any touch on the content closes the popup and nulls the field, so the next
			// getPWindowImageTools call rebuilds it.
			popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (pWindow_imagetool != null
							&& pWindow_imagetool.isShowing()) {
						pWindow_imagetool.dismiss();
						pWindow_imagetool = null;
					}
					// Returning false lets the touch still reach the GridView item click.
					return false;
				}
			});
		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * Only tagtypes 4 and 5 record the degree, and tagtype 3 flips its angle, but the bitmap
	 * itself is always turned by -90 whatever degree is passed.
	 */
	private void imgrotate(int degree) {
		if (CurrentImageView != null) {
			int ImageViewSelectId;
			ImageViewSelectId = CurrentImageView.getId();
			// A null result is only dereferenced inside the try below, so a missing entry is
			// logged instead of crashing.
			classViewImage imageViewSelect = getImageList(ImageViewSelectId);
			try {
				if (imageViewSelect.tagtype == 4
						|| imageViewSelect.tagtype == 5) {
					imageViewSelect.rotate += degree;
				} else if (imageViewSelect.tagtype == 3) {
					// Flips between the two halves: 45 becomes 135 and 135 becomes 45. Angles
					// outside 0..180 stay as they are.
					if (imageViewSelect.angle >= 0
							&& imageViewSelect.angle <= 90) {
						imageViewSelect.angle += 90;
					} else if (imageViewSelect.angle > 90
							&& imageViewSelect.angle <= 180) {
						imageViewSelect.angle -= 90;
					}
				}
				Bitmap myBitmap = ImageHelper.rotateImg(
						imageViewSelect.srcBitmap, -90);
				// The entry gets the rotated bitmap before it is zoomed, so its width and height
				// stay at paper scale 1. For example, 100x40 becomes 40x100, and with PaperScale 2
				// it displays at 80x200.
				UpdateImage(imageViewSelect.viewid, myBitmap);
				imageViewSelect.width = myBitmap.getWidth();
				imageViewSelect.height = myBitmap.getHeight();
				myBitmap = ImageHelper.zoomBitmap(myBitmap,
						myBitmap.getWidth() * PaperScale,
						myBitmap.getHeight() * PaperScale);
				// Tagtype 7 is drawn through DisplayBitmap2; every other type goes through
				// DisplayBitmap.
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
				int defaultIndex = 0;
				// Any bitmaptype other than these two preselects item 0, which is "pointpic".
				if (imageViewSelect.bitmaptype.equals("pointpicgray")) {
					defaultIndex = 1;
				} else if (imageViewSelect.bitmaptype.equals("image")) {
					defaultIndex = 2;
				}
				// The order of these labels must match the which-to-bitmaptype mapping in the
				// listener.
				final String[] sStrings = { "黑白(打印快，默认)",
						"仿灰度(打印快,适合一般图片)", "灰度(打印慢，质量精细，不干胶慎用)" };
				new AlertDialog.Builder(TemplateEmpty.this)
						.setTitle("图片类别选择")
						.setIcon(R.drawable.dialog_info)
						.setSingleChoiceItems(sStrings, defaultIndex,
								new DialogInterface.OnClickListener() {
									// A tap applies the choice at once; the dialog has no confirm
									// button.
									public void onClick(DialogInterface dialog,
											int which) {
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
				new AlertDialog.Builder(this)
						.setTitle("删除确认")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("您是否要删除选中的图片框？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// CurrentImageView is read when the button is pressed, not
										// when the dialog opened, so a selection changed in
										// between is the one removed.
										try {
											lay_edit.removeView(CurrentImageView);
											RemoveImageList(CurrentImageView
													.getId());
											ChangeSaveStatus(true);
											// Cleared so later tools see no selection and show
											// their not-found path.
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
			classViewImage cViewImage = getImageList(CurrentImageView.getId());
			if (cViewImage != null) {
				switch (cViewImage.tagtype) {
				case 0:
					Dialog_tempempty_modifyimage dtm = new Dialog_tempempty_modifyimage(
							TemplateEmpty.this, R.style.MyDialog);
					// Integer division drops the remainder, so a width of 385 shows as 48.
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
					// Same dialog as case 4; only the requestid tells the two apart.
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
					// Tables keep the column count in corner and the row count in boarde, so this
					// gives the size of one cell. For example, width 800 with corner 4 gives 25. A
					// corner or boarde of 0 throws here, and nothing in this method catches it.
					dtalbes.dwidth = cViewImage.width / (cViewImage.corner * 8);
					dtalbes.dheight = cViewImage.height / (cViewImage.boarde * 8);
					dtalbes.rowcounts = cViewImage.boarde;
					dtalbes.colcounts = cViewImage.corner;
					dtalbes.dfill = cViewImage.fill;
					dtalbes.requestid = 354;
					dtalbes.show();
					break;
				case 7:
					// Tagtype 7 reuses the plain-image dialog and requestid 951 from case 0.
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

	/**
	 * Same pattern as getPWindowImageTools for the text tool popup.
	 */
	private void getPWindowTextTools() {
		if (pWindow_Texttool != null) {
			pWindow_Texttool.dismiss();
		} else {
			initPWindowTextTools();
		}
	}
}
