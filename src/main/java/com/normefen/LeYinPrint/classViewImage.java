package com.normefen.LeYinPrint;

import android.graphics.Bitmap;

/**
 * One image element on the canvas, placed by left and top.
 */
public class classViewImage {

	// 此图形在画布中的参数
	public int left = 0;
	public int top = 0;
	public Bitmap srcBitmap;
	// 一维码类型 CODABAR, CODE_39, CODE_93, CODE_128,ITF;
	// 二维码类型 DATA_MATRIX, QR_CODE
	public String bitmaptype;
	//1.二维条码,5.一维条码
	public int barcodetype = 0;
	//0为默认,1为圆 ,2为平行四边形,3为三角形,4为菱形
	public int tagtype=0;
	//以下参数是仅用于绘制用--------------
	public int width = 200;
	/**
	 * Drawing-only sizes default to 200 by 200.
	 */
	public int height = 200;
	public int boarde=5;
	public int corner=20;
	public int fill=1;
	public int angle=0;
	public int length=200;
	public int rotate=0;
	public String barcodestring="";
	public int viewid;
	public boolean isfoc=false;
}
