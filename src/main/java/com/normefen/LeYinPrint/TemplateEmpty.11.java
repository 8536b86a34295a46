package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;
import com.google.zxing.BarcodeFormat;

public class TemplateEmpty extends Activity {
	/**
	 * Until dialog_handle() runs, this is a plain Handler that ignores every message. Afterwards
	 * it refers to a handler bound to this activity instance.
	 */
	public static Handler dialog_handler=new Handler();
	private MyImageView CurrentImageView;

	/**
	 * This is the display zoom factor. It multiplies only the bitmap handed to DisplayBitmap,
	 * never the one passed to UpdateImage or recorded in width and height.
	 */
	private int PaperScale= 1;

	private int myPaperSetHeight=0;
	private int myorientation=0;
	private int myQualityLevel=1;

	private String FileSavePath="";

	/**
	 * This is checked on the back key to decide whether to prompt before leaving.
	 */
	private boolean needsaveing=false;

	private void dialog_handle() {
		dialog_handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Senders must put a Bundle with an int "key" in msg.obj. Any other object type
				// throws here. A missing key reads as 0 and falls to the default branch, which
				// does nothing.
				Bundle message=(Bundle) msg.obj;
				switch (message.getInt("key")) {
					case 101:
						try {
							Intent intent = new Intent();
							intent.setClass(TemplateEmpty.this, CameraCapture.class);
							// The "action" extra is 0 here and 1 in case 102. The request code 100
							// is the same for both.
							intent.putExtra("action", 0);
							startActivityForResult(intent, 100);
						} catch (Exception e) {
							Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						}
						break;
					case 102:
						try {
							Intent intent = new Intent();
							intent.setClass(TemplateEmpty.this, CameraCapture.class);
							intent.putExtra("action", 1);
							startActivityForResult(intent, 100);
						} catch (Exception e) {
							Log.e("TemplateEmpty",classpublic.getExceptionMessage(e));
						}
						break;
					case 1011:
						try {
							Intent intent = new Intent();
							intent.setClass(TemplateEmpty.this, CameraCapture.class);
							intent.putExtra("action", 0);
							// This request code is 101 rather than 100. That is the only
							// difference from cases 101 and 102, and it lets the result handler
							// tell the two flows apart.
							startActivityForResult(intent, 101);
						} catch (Exception e) {
							Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						}
						break;
					case 1022:
						try {
							Intent intent = new Intent();
							intent.setClass(TemplateEmpty.this, CameraCapture.class);
							intent.putExtra("action", 1);
							startActivityForResult(intent, 101);
						} catch (Exception e) {
							Log.e("TemplateEmpty",classpublic.getExceptionMessage(e));
						}
						break;
					case 200:
						String inputbvalue = message.getString("text");
						int bartype0 = message.getInt("bartype");
						int barwidth = message.getInt("width");
						int barheight = message.getInt("height");
						if (inputbvalue == null
								|| inputbvalue.trim().equals("")) {
							Toast.makeText(TemplateEmpty.this,
									"空内容无法创建二维码！", Toast.LENGTH_LONG)
									.show();
						} else {
							try {
								// Dialog sizes are multiplied by 8 before use. For example, a
								// width of 30 and height of 10 become 240 by 80.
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
								// This passes classGlobal.maxwidth as both width and height, so
								// the image is square. It differs from case 200 in the leading
								// argument, 5 instead of 4.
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
							startActivityForResult(openCameraIntent, 200);
						} catch (Exception e) {
							Log.e("TemplateEmpty",classpublic.getExceptionMessage(e));
						}
						break;
					case 203:
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setData(ContactsContract.Contacts.CONTENT_URI);
							startActivityForResult(intent, 700);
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
						// Non-positive width, height or boarde values are dropped silently, with
						// no toast.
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
						// Every edit case follows the same order. It stores the print-size bitmap
						// through UpdateImage and records its width and height. Only then does it
						// zoom by PaperScale for display. Reordering these steps would save the
						// on-screen size as the print size.
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage imageViewSelect = getImageList(ImageViewSelectId);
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

							// The zoom is for display only. For example, a width of 30 becomes 240
							// px stored, and with a PaperScale of 2 it is shown at 480 px.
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
					// This is a global setting, so the new page width applies beyond this
					// activity. The height above is read from the key "paperhight" exactly as
					// spelled, so senders must use that key.
					classGlobal.PAGEMAXWIDTH=paperwidth*8;

					ChangeHeight();
					break;
				case 951:
					int widthimage = message.getInt("width");
					int heightimage = message.getInt("height");
					if (widthimage > 0 && heightimage > 0
							&& CurrentImageView != null) {
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage imageViewSelect = getImageList(ImageViewSelectId);
						try {
							// This scales from the stored srcBitmap, not from the bitmap currently
							// on screen.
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
							// Views with tagtype 7 are redrawn through DisplayBitmap2, and all
							// others through DisplayBitmap.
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
						// This toast also appears when the width or height is not positive, not
						// only when no view is selected.
						Toast.makeText(TemplateEmpty.this, "未找到图片!",
								Toast.LENGTH_LONG).show();
					}
					break;
				// Cases 952 and 953 share one path. The tagtype of the selected view decides which
				// generator is used.
				case 952:
				case 953:
					int widthbarcode = message.getInt("width");
					int heighbarcode = message.getInt("height");
					int bartype1 = message.getInt("bartype");
					String textbarcode = message.getString("text");
					if (widthbarcode > 0 && heighbarcode > 0 && CurrentImageView != null) {
						int ImageViewSelectId = CurrentImageView.getId();
						classViewImage imageViewSelect = getImageList(ImageViewSelectId);
						try {
							// Any bartype outside 0 to 6 falls back to CODE_39. The raw bartype1
							// is still stored in barcodetype below.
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
							// Only tagtype 4 uses creatBarcode, which adds the
							// "barcodecontaintext" setting. Every other tagtype goes through
							// Create2DCode.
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

	/**
	 * When there are unsaved changes, super is not called, so the default back handling is skipped
	 * and the dialog decides what happens.
	 */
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
									// 保存文件并清理页面
									if(!FileSavePath.equals("")){
										SaveFile(FileSavePath);
										Clear();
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
									// This leaves without saving and discards the pending layout.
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
					// If the dialog cannot be shown, this falls back to the default back behaviour
					// so the user is not stuck.
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode,event);
			}
			// The key press is reported as not handled, but the dialog has already taken over the
			// decision.
			return false;
		} else {
			return super.onKeyDown(keyCode,event);
		}
	}
}
