package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TemplateEmpty extends Activity {

	/**
	 * Multiplier from stored sizes to on-screen pixels. Bitmaps, text sizes and line spacing are
	 * all multiplied by it, and it starts at 1.
	 */
	private int PaperScale = 1;

	/**
	 * The text box the text tools act on; null when none is selected or after it is deleted.
	 */
	private EditText CurrentEditText = null;

	private ImageButton btInputSwitch = null;


	private PopupWindow pWindow_Texttool;

	private PopupWindow pWindow_imagetool;
	/**
	 * Handles the image toolbar. Every position works on CurrentImageView, and all edits except
	 * save and lock toggle are refused while the image is locked.
	 */
	class ItemClickListenerImageTool implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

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
							// Shrinking is refused once either side is 40 * PaperScale or less.
							// Each step takes 20 px off the width and scales the height by the
							// same ratio in integer math: 200x100 becomes 180x90.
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

								// The stored bitmap is updated before the PaperScale zoom below,
								// so the record keeps its unscaled size and only the on-screen
								// copy is enlarged.
								UpdateImage(imageViewSelect.viewid, myBitmap);
								imageViewSelect.width = myBitmap.getWidth();
								imageViewSelect.height = myBitmap.getHeight();

								myBitmap = ImageHelper.zoomBitmap(myBitmap,
										myBitmap.getWidth() * PaperScale,
										myBitmap.getHeight() * PaperScale);

								// Items with tagtype 7 go through DisplayBitmap2, which takes that
								// type as an extra argument; all others use DisplayBitmap.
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

							// Enlarging adds 20 px to the width and keeps the aspect ratio: 180x90
							// becomes 200x100.
							int newWidth = imageViewSelect.srcBitmap.getWidth() + 20;
							int newHeight = (imageViewSelect.srcBitmap.getHeight() * newWidth)
									/ imageViewSelect.srcBitmap.getWidth();
							Bitmap myBitmap = ImageHelper.zoomBitmap(
									imageViewSelect.srcBitmap, newWidth,
									newHeight);

							// As when shrinking, the record gets the unscaled bitmap and the
							// display gets the copy multiplied by PaperScale.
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
					// The file name is stamped to the second, so two saves within the same second
					// write to the same path.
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
							// The new file is scanned only after a successful write.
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
					// The flag on the view and the stored lock state are changed together so they
					// stay in step.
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
			// The popup closes after every choice, including ones refused because the image is
			// locked.
			pWindow_imagetool.dismiss();
		}

	}

	/**
	 * Handles the text toolbar for CurrentEditText. Each change is written to the stored text
	 * record and applied to the view, then the template is marked as changed.
	 */
	class ItemClickListenerTextTool implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			switch (position) {
			case 0:// 字体
				if (CurrentEditText != null) {
					try {
						// Only fonts whose files exist are offered. The system default is always
						// last, so the list is never empty.
						List<String> listFont = new ArrayList<String>();
						File ttFile = new File(
								classpublic.getSD_APPROOT_Path()
										+ "/fonts/simsun.ttf");

						if (ttFile.exists()) {
							listFont.add("宋体");
						}

						ttFile = new File(classpublic.getSD_APPROOT_Path()
								+ "/fonts/boldface.ttf");

						if (ttFile.exists()) {
							listFont.add("黑体");
						}

						listFont.add("操作系统默认");

						String[] fontsStrings = new String[listFont.size()];
						for (int i = 0; i < listFont.size(); i++) {
							fontsStrings[i] = listFont.get(i);
						}

						// The id is captured as a final local because the anonymous click listener
						// below reads it.
						final int EditViewSelectId = CurrentEditText.getId();
						classViewText EditViewSelected = getTextList(EditViewSelectId);
						int defaulti = EditViewSelected.FontName;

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
												switch (which) {
												case 0:
													try {
														File ttFile = new File(
																classpublic
																		.getSD_APPROOT_Path()
																		+ "/fonts/simsun.ttf");
														// The file is checked again when the user picks,
														// since it may have gone after the list was built.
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
						final int[] sizei = { 15, 18, 24, 30, 36, 42, 72 };
						String[] sizesStrings = { "15(小三)号", "18(小二)号",
								"24(小一)号", "30号", "36(小初)号", "42(初号)号", "72号" };
						// A stored size that is not in the list leaves the first entry, 15,
						// preselected.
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
												// Integer math, then PaperScale: 15 gives 15*4/3 =
												// 20 px and 24 gives 32 px at scale 1, or 40 and 64
												// px at scale 2.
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
												String textsString = inputServer
														.getText().toString();
												// Empty or non-numeric input leaves this at 0, so
												// the spacing is stored and shown as 0.
												int texti = 0;
												try {
													texti = Integer
															.parseInt(textsString);
												} catch (Exception e) {
												}

												UpdateTextLineSpace(
														EditViewSelectId2,
														texti);
												// The stored spacing is unscaled. The view gets it
												// times PaperScale, with a multiplier of 1.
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
						// 800 is the request code that the returned result is matched by.
						startActivityForResult(OpenSMSIntent, 800);
					} catch (Exception e) {
						Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					}
				}
				break;
			case 4:// 编辑
				btInputSwitch.setImageResource(R.drawable.icon_input_allow);
				// Entering edit mode turns the text toolbar off, as the toast tells the user.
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
						String textcontactsString = CurrentEditText.getText()
								.toString();
						// A placeholder is shown so the confirm message does not end blank for an
						// empty box.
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
													// The dialog acts on whatever box is current when it
													// is confirmed, not when it opened.
													lay_edit
															.removeView(CurrentEditText);
													// The id is read before the reference is cleared
													// below, since after that there is no view to ask.
													RemoveTextList(CurrentEditText
															.getId());

													// Clearing the selection stops later tool actions
													// from acting on the removed view.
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

	/**
	 * Opens the insert dialog for the chosen item type. Positions 0 to 8 match the order of the
	 * insert menu.
	 */
	private class ItemClickListenerInsertTools implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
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
				// The rectangle dialog is opened with a corner value of 0.
				dtis.dcorner = 0;
				// Each shape dialog gets its own requestid, 301 to 304, set before show().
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

	/**
	 * True while typing into text boxes is allowed instead of using the text toolbar.
	 */
	private boolean isEditing = false;
	private FrameLayout lay_edit;
	private MyImageView CurrentImageView;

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
			// Both spans start equal, so the first change measured in onScale is 0.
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
				// The current span becomes the base for the next event, so each change is measured
				// from the last event, not from the start of the gesture.
				oldDist = newDist;
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}

			// Returning false tells the detector the event was not handled, so its own scale
			// factor keeps counting from the last handled event.
			return false;
		}

	}

}
