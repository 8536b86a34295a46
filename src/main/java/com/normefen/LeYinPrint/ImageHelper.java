/*
 * Every converter first reduces a bitmap to a row-major grey array with greys, indexed y*width+x,
 * and then packs it. The unpackers reverse the packing, and bitmapConvert chains a packer with an
 * unpacker to preview a picture as the packing sees it. The drawing helpers create new ARGB_8888
 * bitmaps and don't modify their input. The rulers scale millimetres by DOTS_PER_MM times
 * paperScale, and the top ruler takes its width from classGlobal.screen_Width.
 */
package com.normefen.LeYinPrint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: scaling, saving, the printer's 1-bit and 4-bit packings, and the shapes, rulers
 * and page backgrounds the editors draw. In the packed forms a row takes (width+7)/8 bytes (1 bit,
 * the high bit is the left pixel, a set bit is black) or (width+1)/2 bytes (4 bits, the high nibble
 * is the left pixel, 0 is white and 15 black). A pixel that is mostly transparent counts as white.
 */
public class ImageHelper {
	// 每毫米的点数
	private static final int DOTS_PER_MM = 8;
	/**
	 * The ruler thickness in pixels: ticks grow inward from this edge, and the longest tick (15)
	 * and the top labels' baseline (12) fit inside it.
	 */
	private static final int SCALEPLATE_SIZE = 30;

	// 缩放到指定尺寸
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Aspect ratio is not kept; filtering is on, so edges are smoothed when scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	// 保存图片，.png保存为PNG，其余为白底JPEG
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		// Any exception, such as a path that can't be opened, returns false. The ".png" test is
		// case-insensitive.
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean ok;
			if (path.toLowerCase().endsWith(".png")) {
				ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				// JPEG has no alpha, so the picture is first drawn over opaque white, keeping
				// transparent areas white in the file.
				Bitmap white = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(white);
				canvas.drawColor(Color.WHITE);
				canvas.drawBitmap(bitmap, 0, 0, null);
				ok = white.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			out.close();
			return ok;
		} catch (Exception e) {
			return false;
		}
	}

	public static Bitmap rotateImg(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The result takes the size of the rotated bounds, e.g. 90 degrees turns 200x100 into
		// 100x200.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// Empty input returns null without decoding; undecodable bytes also give null from
		// BitmapFactory.
		if (bytes == null || bytes.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}

	// 像素的灰度，0黑255白，透明当作白色
	private static int grey(int pixel) {
		if (Color.alpha(pixel) < 128)
			return 255;
		// The weights sum to 1000, so the result stays in 0..255; pure red (255,0,0) gives
		// 76245/1000 = 76.
		return (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
	}

	private static int[] greys(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// The pixel array is reused in place for the grey values.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = grey(pixels[i]);
		return pixels;
	}

	private static byte[] pack1bit(int[] greys, int width, int height) {
		// Rows are padded to whole bytes: width 10 takes 2 bytes a row, and pixel x=9 sets bit
		// 0x80>>1 = 0x40 of the row's second byte. Padding bits stay 0, i.e. white.
		int rowBytes = (width + 7) / 8;
		byte[] data = new byte[rowBytes * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (greys[y * width + x] < 128)
					data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
		return data;
	}

	// 二值化：阈值128
	public static byte[] ImgToByte1bit_1(Bitmap bitmap) {
		return pack1bit(greys(bitmap), bitmap.getWidth(), bitmap.getHeight());
	}

	// 灰度抖动后二值化（Floyd-Steinberg）
	public static byte[] ImgToByte1bit_2(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] g = greys(bitmap);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				// Pixels are visited left to right and top to bottom, and each rounding error is
				// pushed only to unvisited neighbours with weights 7, 3, 5 and 1 sixteenths. For
				// example, grey 100 becomes black with error 100, and its right neighbour gains
				// 700/16 = 43.
				int newValue = g[i] < 128 ? 0 : 255;
				// Grey values may leave 0..255 after diffusion; only their comparison with 128
				// matters. Integer division drops small shares, e.g. an error under 16 adds
				// nothing to the lower-right pixel.
				int error = g[i] - newValue;
				g[i] = newValue;
				if (x + 1 < width)
					g[i + 1] += error * 7 / 16;
				if (y + 1 < height) {
					if (x > 0)
						g[i + width - 1] += error * 3 / 16;
					g[i + width] += error * 5 / 16;
					if (x + 1 < width)
						g[i + width + 1] += error / 16;
				}
			}
		}
		return pack1bit(g, width, height);
	}

	// 16级灰度，每字节2个像素
	public static byte[] ImgToByte4bit(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] g = greys(bitmap);
		int rowBytes = (width + 1) / 2;
		byte[] data = new byte[rowBytes * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				// Grey 0 gives level 15, 255 gives 0, and 128 gives 127*15/255 = 7. An odd width
				// leaves the last low nibble 0 (white).
				int level = (255 - g[y * width + x]) * 15 / 255;
				data[y * rowBytes + x / 2] |= (byte) (x % 2 == 0 ? level << 4 : level);
			}
		return data;
	}

	/**
	 * data must hold (width+7)/8*height bytes. Clear bits take bgColor, and 0 is fully
	 * transparent.
	 */
	public static Bitmap byte1bitToBitmap(byte[] data, int width, int height, int bgColor) {
		int rowBytes = (width + 7) / 8;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				pixels[y * width + x] = (data[y * rowBytes + x / 8] & (0x80 >> (x % 8))) != 0 ? Color.BLACK : bgColor;
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap byte4bitToBitmap(byte[] data, int width, int height, int bgColor) {
		int rowBytes = (width + 1) / 2;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				// b is the sign-extended byte, so the 0x0F masks are what keep e.g. 0xF0 (-16)
				// reading as level 15.
				int b = data[y * rowBytes + x / 2];
				int level = x % 2 == 0 ? (b >> 4) & 0x0F : b & 0x0F;
				// level*17 spans 0..255: level 15 is black and level 1 is 238. Level 0 takes
				// bgColor instead of white.
				int value = 255 - level * 17;
				pixels[y * width + x] = level == 0 ? bgColor : Color.rgb(value, value, value);
			}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	// 按图片类型转换：image为16级灰度，pointpicgray为抖动黑白，其余为黑白
	public static Bitmap bitmapConvert(Bitmap bitmap, String bitmaptype) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// bgColor 0 makes every white area of the preview transparent; the size stays the same as
		// the input.
		if ("image".equals(bitmaptype))
			return byte4bitToBitmap(ImgToByte4bit(bitmap), width, height, 0);
		if ("pointpicgray".equals(bitmaptype))
			return byte1bitToBitmap(ImgToByte1bit_2(bitmap), width, height, 0);
		return byte1bitToBitmap(ImgToByte1bit_1(bitmap), width, height, 0);
	}

	// 转为灰度图
	public static Bitmap convertGreyImg(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// Going through grey makes nearly transparent pixels opaque white and every other pixel
		// opaque grey.
		int[] g = greys(bitmap);
		for (int i = 0; i < g.length; i++)
			g[i] = Color.rgb(g[i], g[i], g[i]);
		return Bitmap.createBitmap(g, width, height, Bitmap.Config.ARGB_8888);
	}

	// 在右边补cols列color颜色
	public static Bitmap BitmapPadRight(Bitmap bitmap, int cols, int color) {
		// For example, a 100-wide bitmap padded by 4 becomes 104 wide, with the new columns in
		// color.
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + cols, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(color);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return result;
	}

	// 把EditText的文字画成透明底黑字的图片，按scale缩小
	public static Bitmap EditTextToBitmap(Context context, EditText editText, int lineSpace, int scale) {
		// The paint is copied from the EditText, so its typeface carries over; toString drops any
		// styling spans.
		TextPaint paint = new TextPaint(editText.getPaint());
		paint.setColor(Color.BLACK);
		paint.setTextSize(editText.getTextSize() / scale);
		// scale must be positive, since 0 throws in this integer division. The width is at least 1
		// for a view not yet laid out, and the height is at least 1 for empty text, because
		// createBitmap rejects 0.
		int width = Math.max(1, (editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight()) / scale);
		StaticLayout layout = new StaticLayout(editText.getText().toString(), paint, width,
				Layout.Alignment.ALIGN_NORMAL, 1.0f, lineSpace, false);
		Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		layout.draw(canvas);
		return bitmap;
	}

	// 编辑区背景：灰色边框中的白色纸张
	public static Bitmap createBackgroundbitmap(int paperWidth, int paperHeight, int margin) {
		// For example, a 384x240 paper with margin 20 gives a 424x280 bitmap with white from
		// (20,20) to (404,260).
		Bitmap bitmap = Bitmap.createBitmap(paperWidth + 2 * margin, paperHeight + 2 * margin, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.LTGRAY);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(margin, margin, margin + paperWidth, margin + paperHeight, paint);
		return bitmap;
	}

	// 标尺：从start开始每毫米一格，每5毫米长格，每10毫米标数字
	private static void drawScale(Canvas canvas, int start, int length, int paperScale, boolean top) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(10);
		// With paperScale 1 a millimetre is 8 pixels, so a 384-pixel paper gets ticks for 0..48
		// mm, with labels at 10, 20, 30 and 40. The end tick is drawn when length is an exact
		// multiple of step, and 0 is never labelled.
		int step = DOTS_PER_MM * paperScale;
		for (int mm = 0; mm * step <= length; mm++) {
			int pos = start + mm * step;
			// Tick lengths are 15, 10 and 5 pixels for each 10, 5 and 1 millimetres.
			int tick = mm % 10 == 0 ? 15 : mm % 5 == 0 ? 10 : 5;
			if (top)
				canvas.drawLine(pos, SCALEPLATE_SIZE - tick, pos, SCALEPLATE_SIZE, paint);
			else
				canvas.drawLine(SCALEPLATE_SIZE - tick, pos, SCALEPLATE_SIZE, pos, paint);
			if (mm % 10 == 0 && mm > 0) {
				if (top)
					canvas.drawText(String.valueOf(mm), pos + 2, 12, paint);
				else
					canvas.drawText(String.valueOf(mm), 1, pos - 2, paint);
			}
		}
	}

	public static Bitmap createscaleplate_top(int paperWidth, int paperHeight, int margin, int backgroundLeft, int paperScale, int orientation) {
		Bitmap bitmap = Bitmap.createBitmap(classGlobal.screen_Width, SCALEPLATE_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(255, 250, 205));
		// Starting at backgroundLeft+margin lines the 0 tick up with the paper's left edge inside
		// the background drawn by createBackgroundbitmap.
		drawScale(canvas, backgroundLeft + margin, paperWidth, paperScale, true);
		return bitmap;
	}

	public static Bitmap createscaleplate_left(int paperWidth, int paperHeight, int margin, int height, int backgroundTop, int paperScale, int orientation) {
		// The height is clamped to 1 because createBitmap rejects 0.
		Bitmap bitmap = Bitmap.createBitmap(SCALEPLATE_SIZE, Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(255, 250, 205));
		drawScale(canvas, backgroundTop + margin, paperHeight, paperScale, false);
		return bitmap;
	}

	private static Paint shapePaint(int border, int fill) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(border);
		// Only fill 1 fills; any other value strokes.
		paint.setStyle(fill == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
		return paint;
	}

	// 矩形框，fill为1时填充
	public static Bitmap CreateSharp(int width, int height, int border, int corner, int fill) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Insetting by half the stroke keeps the whole border inside the bitmap: border 4 in
		// 100x50 draws (2,2)-(98,48).
		float half = border / 2f;
		canvas.drawRoundRect(new RectF(half, half, width - half, height - half), corner, corner, shapePaint(border, fill));
		return bitmap;
	}

	// 椭圆
	public static Bitmap CreateOval(int width, int height, int border, int fill) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		float half = border / 2f;
		canvas.drawOval(new RectF(half, half, width - half, height - half), shapePaint(border, fill));
		return bitmap;
	}

	// 直线：角度为0、45、90或135度
	public static Bitmap CreateLine(int angle, int length, int border) {
		Paint paint = shapePaint(border, 0);
		Bitmap bitmap;
		// Straight lines are solid black bitmaps length by border, drawn without a stroke.
		if (angle == 0 || angle == 90) {
			bitmap = angle == 0 ? Bitmap.createBitmap(length, border, Bitmap.Config.ARGB_8888)
					: Bitmap.createBitmap(border, length, Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawColor(Color.BLACK);
			return bitmap;
		}
		// Length 100 gives side 70, a diagonal of about 99. Any angle other than 0, 45 or 90 draws
		// the 135-degree diagonal from top-left to bottom-right.
		int side = Math.max(1, (int) (length / Math.sqrt(2)));
		bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (angle == 45)
			canvas.drawLine(0, side, side, 0, paint);
		else
			canvas.drawLine(0, 0, side, side, paint);
		return bitmap;
	}

	// 表格：rows行cols列，每格cellWidth x cellHeight，fill为1时外框加粗
	public static Bitmap CreateTable(int cellWidth, int cellHeight, int rows, int cols, int fill) {
		int width = cellWidth * cols, height = cellHeight * rows;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = shapePaint(2, 0);
		for (int r = 0; r <= rows; r++) {
			// Clamping keeps the last line inside: cellHeight 30 with 2 rows draws y = 0, 30 and
			// 59. The 2-pixel stroke is centred, so the edge lines show only half their width.
			int y = Math.min(r * cellHeight, height - 1);
			canvas.drawLine(0, y, width, y, paint);
		}
		for (int c = 0; c <= cols; c++) {
			int x = Math.min(c * cellWidth, width - 1);
			canvas.drawLine(x, 0, x, height, paint);
		}
		if (fill == 1)
			canvas.drawRect(2, 2, width - 2, height - 2, shapePaint(4, 0));
		return bitmap;
	}

	// 圆角图片
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the source only where the rounded mask was drawn, so the corners end up
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
