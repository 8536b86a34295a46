/*
 * Turns a picked picture into a scanned code. onCreate opens the picker straight away, and
 * onActivityResult runs the returned picture through decode. The text then either goes back to the
 * caller or is handed to print. In print mode, the printer's handler calls pickPicture again. The
 * activity therefore loops through picker, decode and print until the picker is cancelled or a
 * picture holds no code, and either of those finishes it.
 */
package com.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.bluetoothprinter.BuleToothPrinter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.normefen.LeYinPrint.classpublic;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * The code scanner. There is no camera: it asks for a picture and decodes the code in it with
 * zxing. Started for a result, it answers RESULT_CODE with the extras str_format (the zxing
 * format name) and str_value. Started without one, after the price-label screen has connected the
 * printer, it prints the price label of each scanned code and scans again.
 */
public class CaptureActivity extends Activity {
	private static final String TAG = "CaptureActivity";
	/**
	 * Callers must compare the result code with this value, not with RESULT_OK; a cancelled or
	 * failed scan returns the default result.
	 */
	public static final int RESULT_CODE = 500;
	private static final int PICK_IMAGE_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set, so the activity shows nothing of its own while the picker is up.
		pickPicture();
	}

	private void pickPicture() {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returned no Uri, ends the activity silently, both for a
		// caller and in print mode.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			finish();
			return;
		}
		Result result = decode(data);
		if (result == null) {
			Toast.makeText(this, "没有找到条码", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// getCallingActivity is null when the activity was started with startActivity, so that
		// case selects print mode; the activity stays open waiting for the printer's messages.
		if (getCallingActivity() == null) {
			print(result.getText());
			return;
		}
		Intent answer = new Intent();
		answer.putExtra("str_format", result.getBarcodeFormat().toString());
		answer.putExtra("str_value", result.getText());
		setResult(RESULT_CODE, answer);
		finish();
	}

	// 扫码打印：打印或取消后（1111）、没有这样的条码时（1112）继续扫描
	private void print(String code) {
		BuleToothPrinter printer = new BuleToothPrinter(this);
		// Messages other than 1111 and 1112 are ignored, leaving the activity open with nothing on
		// screen.
		printer.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1111 || msg.what == 1112)
					pickPicture();
			}
		};
		// The last argument is 0 when the setting jiagexiugai is 0 and 3 for any other value.
		printer.print_smoke_info(this, code, classpublic.getSettingInt(this, "jiagexiugai") == 0 ? 0 : 3);
	}

	private Result decode(Intent data) {
		try {
			// Any failure, such as an unreadable Uri, a stream BitmapFactory can't decode (a null
			// bitmap) or zxing finding no code, is caught here and returns null, which the caller
			// reports as no barcode.
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// TRY_HARDER makes zxing search the full-resolution pixel array more thoroughly at the
			// cost of speed.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}
}
