/*
 * Renders text as Android bitmaps with the ZXing writer, either as a one-dimensional barcode or as
 * a two-dimensional code. For one-dimensional codes, the content is encoded to a BitMatrix, turned
 * into black and white pixels by encodeAsBitmap, and optionally stacked above a text strip from
 * creatCodeBitmap using mixtureBitmap. The two-dimensional path encodes at an enlarged size and
 * strips the white border with deleteWhite. It then re-adds a fixed 20-pixel white margin and, in
 * one overload, scales the result to the requested size. All methods are static and share only the
 * default formats and margin fields.
 */
package com.normefen.LeYinPrint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarcodeCreater {
	private static final String TAG = "BarcodeCreater";
	/**
	 * Pads the text strip: creatCodeBitmap makes it width + 5 * 10, which is 50 pixels wider than
	 * requested.
	 */
	private static int marginW=10;
	/**
	 * Format used by the creatBarcode overload that takes no format argument.
	 */
	private static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_39;
	/**
	 * Format used by the Create2DCode overload that takes no format argument.
	 */
	private static BarcodeFormat barcode2Format = BarcodeFormat.QR_CODE;
	// 默认生成一维barcode
	public static Bitmap creatBarcode(Context context, String contents,	int desiredWidth, int desiredHeight, boolean displayCode,	BarcodeFormat barcodeFormat ) {
		// The format parameter shadows the static default. No zoom is applied here, so the stacked
		// image is exactly desiredHeight tall only if the encoder returns a matrix of exactly
		// desiredHeight - 40 rows.
		Bitmap ruseltBitmap;
		if (displayCode) {
			// The bottom 40 pixels are reserved for the text: with desiredHeight 200, the bars get
			// 160 rows and the text strip is drawn from y = 160.
			Bitmap barcodeBitmap = encodeAsBitmap(contents, barcodeFormat, desiredWidth,  desiredHeight-40);
			Bitmap codeBitmap = creatCodeBitmap(context, contents, desiredWidth, 40);
			ruseltBitmap = mixtureBitmap(barcodeBitmap, codeBitmap,	new PointF(0, desiredHeight-40));
		}else {
			ruseltBitmap = encodeAsBitmap(contents, barcodeFormat, desiredWidth, desiredHeight);
		}
		return ruseltBitmap;
	}
	
	public static Bitmap creatBarcode(Context context, String contents,	int desiredWidth, int desiredHeight, boolean displayCode ) {
		Bitmap ruseltBitmap;
		if (displayCode) {
			Bitmap barcodeBitmap = encodeAsBitmap(contents, barcodeFormat, desiredWidth,  desiredHeight-40);
			// Forces the encoder output to exactly desiredHeight - 40, so the text strip placed at
			// that y sits directly under the bars.
			barcodeBitmap = ImageHelper.zoomBitmap(barcodeBitmap, desiredWidth, desiredHeight-40);				//拉伸到目标尺寸
			Bitmap codeBitmap = creatCodeBitmap(context, contents, desiredWidth, 40);
			ruseltBitmap = mixtureBitmap(barcodeBitmap, codeBitmap,	new PointF(0, desiredHeight-40));
		}else {
			Bitmap barcodeBitmap = encodeAsBitmap(contents, barcodeFormat, desiredWidth,  desiredHeight);		
			ruseltBitmap =  ImageHelper.zoomBitmap(barcodeBitmap, desiredWidth, desiredHeight);				//拉伸到目标尺寸
		}
		return ruseltBitmap;
	}
		
	 /**
	  * Draws contents in black, at size 24, on a white RGB_565 strip that is 50 pixels wider than
	  * width. Any drawing exception is swallowed, and the bitmap is returned as far as it was
	  * drawn.
	  */
	 protected static  Bitmap creatCodeBitmap(Context context, String contents, int width,  int height) {
		 float textSizef=24;
		 Bitmap newBitmap = Bitmap.createBitmap(width+marginW*5, height, Bitmap.Config.RGB_565);
		 Bitmap bitmap = newBitmap.copy(Bitmap.Config.RGB_565, true);
		try {
			Canvas canvas = new Canvas(bitmap);			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			canvas.drawColor(Color.WHITE);
			paint.setTextSize(textSizef);
			float textWidth = paint.measureText(contents);
			float xoffset = 0;
			// Centring uses the requested width rather than the padded bitmap width. For width 300
			// and text measuring 100, xoffset is 100; text wider than width starts at 0.
			if ((width-textWidth)/2>0) {
				xoffset = (width-textWidth)/2;
			}else {
				xoffset = 0;
			}
			// The y argument is the baseline, so placing it at the text size keeps the glyphs
			// inside the top of the 40-pixel strip.
			canvas.drawText(contents, xoffset, textSizef, paint);

		} catch (Exception e) {
		}
		return bitmap;
	}
	
	
	 /**
	  * Encoding failure is logged and rethrown unchecked; it is never returned as null. The bitmap
	  * takes the matrix size, which may differ from the desired size.
	  */
	 protected static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int desiredWidth,  int desiredHeight) {
		    MultiFormatWriter writer = new MultiFormatWriter();
		    BitMatrix result = null;
			try {
				// If encoding fails, an IllegalArgumentException carrying the cause is thrown
				// to the caller.
				result = writer.encode(contents, format, desiredWidth, desiredHeight, null);
			} catch (WriterException e) {
				Log.e(TAG, "Cannot encode contents as " + format, e);
				throw new IllegalArgumentException("Cannot encode contents as " + format, e);
			}
		    int width = result.getWidth();
		    int height = result.getHeight();
		    int[] pixels = new int[width * height];
		    for (int y = 0; y < height; y++) {
		      int offset = y * width;
		      for (int x = 0; x < width; x++) {
		        // Set modules become black (0) and clear ones white (0xffffff).
		        pixels[offset + x] = result.get(x, y) ? 0 : 0xffffff;
		      }
		    }
		 
		    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		    return bitmap;
		  }
		  
	 /**
	  * Stacks second below first, returning null if any argument is null. The canvas is as wide as
	  * first and as tall as both combined, so anything of second drawn past first's width is cut
	  * off.
	  */
	 protected static Bitmap mixtureBitmap(Bitmap first, Bitmap second, PointF fromPoint) {
		if (first == null || second == null || fromPoint == null) {
			return null;
		}
		Bitmap newBitmap = Bitmap.createBitmap(first.getWidth(),  first.getHeight() + second.getHeight(), Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(newBitmap);
		cv.drawBitmap(first, 0, 0, null);
		cv.drawBitmap(second, fromPoint.x, fromPoint.y, null);
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();
		return newBitmap;
	}

	 /**
	  * Overlays an icon at the centre of the barcode image and returns null if either image is
	  * null.
	  */
	 protected static Bitmap mixtureBitmap(Bitmap BarcodeImage, Bitmap IconImage) {
		if (BarcodeImage == null || IconImage == null) {
			return null;
		}
		Bitmap newBitmap = Bitmap.createBitmap(BarcodeImage.getWidth(), BarcodeImage.getHeight(), Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(newBitmap);
		cv.drawBitmap(BarcodeImage, 0, 0, null);
		
		Bitmap roundedCornerBitmap= ImageHelper.getRoundedCornerBitmap(IconImage, 5);
		
		int barcodewidth = BarcodeImage.getWidth();
		// Caps the icon at a square of 20% of the barcode width: for a barcode 300 wide, an icon
		// over 60 pixels wide is zoomed to 60x60.
		if (barcodewidth*0.2 < roundedCornerBitmap.getWidth()) {
				roundedCornerBitmap= ImageHelper.zoomBitmap(roundedCornerBitmap, (int)(barcodewidth*0.2), (int)(barcodewidth*0.2));
		}
		// The integer halves centre the icon; an odd leftover pixel falls to the right and bottom.
		cv.drawBitmap(roundedCornerBitmap,(BarcodeImage.getWidth()-roundedCornerBitmap.getWidth())/2, (BarcodeImage.getHeight()-roundedCornerBitmap.getHeight())/2, null);
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();
		return newBitmap;
	}

	
	//================================================================================================
	//二维码生成方式
	public static Bitmap Create2DCode(String str, int barcodeWidth, int barcodeHeight, BarcodeFormat barcodeFormat) throws WriterException { 
		  
	    // Re-reads the UTF-8 bytes as ISO-8859-1, so each UTF-8 byte becomes one char passed to
	    // the writer. If this fails, str stays unchanged.
	    try {
			byte[] vCardbytes = str.getBytes("UTF-8");
			str = new String(vCardbytes, "ISO-8859-1");
		} catch (Exception e) {
		}
		Bitmap bitmap;
		try {
	    //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败 
		BitMatrix matrix = new MultiFormatWriter().encode(str,barcodeFormat, barcodeWidth + 100, barcodeHeight + 100);
		
		// The encode size is enlarged by 100 per side before the quiet zone is trimmed here, so
		// the final size comes from the later margin and zoom rather than from the writer.
		matrix = deleteWhite(matrix);
		
	    int width = matrix.getWidth();
	    int height = matrix.getHeight();
	    //二维矩阵转为一维像素数组,也就是一直横着排了 
	    int[] pixels = new int[width * height]; 
	    for (int y = 0; y < height; y++) { 
	        for (int x = 0; x < width; x++) 
	        {
	            if (matrix.get(x, y)){ 
	            	pixels[y * width + x] = 0xff000000; 
	            }
	            else{
	            	pixels[y * width + x] = 0xffffffff;
	            }

	        }
	    } 
	    Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
	    bitmap1.setPixels(pixels, 0, width, 0, 0, width, height); 
	    // Builds an all-white canvas 40 larger in each dimension; the code drawn at (20,20) gets a
	    // 20-pixel margin on every side. For a 250x250 trimmed matrix this gives 290x290.
	    int[] pixelsblank = new int[(width+40)*(height+40)];
	    for (int i = 0; i < pixelsblank.length; i++) {
	    	pixelsblank[i] = 0xffffffff;
		}
	    Bitmap bitmapblank = Bitmap.createBitmap(pixelsblank, width+40, height+40, Bitmap.Config.ARGB_8888);
	    bitmap = bitmapblank.copy(Bitmap.Config.RGB_565, true);
	    Canvas canvas = new Canvas(bitmap);
	    canvas.drawBitmap(bitmap1, 20, 20, null);
	    // Any exception in this block, including a WriterException from encode, is logged and
	    // turns into a null return rather than being thrown.
	    bitmap = ImageHelper.zoomBitmap(bitmap, barcodeWidth,barcodeHeight);
	   
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
			bitmap = null;
		}
		
	    return bitmap; 
	}
	/**
	 * Same pipeline as the overload above, using the static QR format, but the result is not
	 * zoomed: it is the trimmed matrix size plus 40 in each dimension.
	 */
	public static Bitmap Create2DCode(String str, int barcodeWidth, int barcodeHeight) throws WriterException { 
		  
	    try {
			byte[] vCardbytes = str.getBytes("UTF-8");
			str = new String(vCardbytes, "ISO-8859-1");
		} catch (Exception e) {
		}
		Bitmap bitmap;
		try {
	    //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败 
		BitMatrix matrix = new MultiFormatWriter().encode(str,barcode2Format, barcodeWidth + 100, barcodeHeight + 100);
		
		matrix = deleteWhite(matrix);
		
	    int width = matrix.getWidth();
	    int height = matrix.getHeight();
	    //二维矩阵转为一维像素数组,也就是一直横着排了 
	    int[] pixels = new int[width * height]; 
	    for (int y = 0; y < height; y++) { 
	        for (int x = 0; x < width; x++) 
	        {
	            if (matrix.get(x, y)){ 
	            	pixels[y * width + x] = 0xff000000; 
	            }
	            else{
	            	pixels[y * width + x] = 0xffffffff;
	            }

	        }
	    } 
	    Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
	    bitmap1.setPixels(pixels, 0, width, 0, 0, width, height); 
	    int[] pixelsblank = new int[(width+40)*(height+40)];
	    for (int i = 0; i < pixelsblank.length; i++) {
	    	pixelsblank[i] = 0xffffffff;
		}
	    Bitmap bitmapblank = Bitmap.createBitmap(pixelsblank, width+40, height+40, Bitmap.Config.ARGB_8888);
	    bitmap = bitmapblank.copy(Bitmap.Config.RGB_565, true);
	    Canvas canvas = new Canvas(bitmap);
	    canvas.drawBitmap(bitmap1, 20, 20, null);
	   
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
			bitmap = null;
		}
		
	    return bitmap; 
	}

	/**
	 * Crops a matrix to the rectangle enclosing its set bits, which removes the encoder's white
	 * border.
	 */
	public static com.google.zxing.common.BitMatrix deleteWhite(com.google.zxing.common.BitMatrix matrix) {
		// 获取边框矩形  
		int[] rec = matrix.getEnclosingRectangle();  
		
		int resWidth = rec[2];  								//边框矩形宽  
		int resHeight = rec[3]; 								//边框举行高度  
		com.google.zxing.common.BitMatrix resMatrix1; 						//最终结果  
		
		resMatrix1 = new com.google.zxing.common.BitMatrix(resWidth, resHeight);  
		resMatrix1.clear();  
		// Copies each bit from offset (rec[0] + i, rec[1] + j) of the source to (i, j), so the
		// top-left set region lands at the origin.
		for (int i = 0; i < resWidth; i++) {  
		    for (int j = 0; j < resHeight; j++) {  
		        if (matrix.get(rec[0] + i, rec[1] + j))  		//rec[0]=x, rec[1]=y  
		        	resMatrix1.set(i, j);  
		    }  
		}
		return resMatrix1;  
	}

	//================================================================================================
}
