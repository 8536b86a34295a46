package com.normefen.LeYinPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.example.activity.CaptureActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {

	/** Scans the picture as the gallery would hand it over, for a screen that asked for the code. */
	private CaptureActivity scan(Bitmap picture) {
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The calling activity is set before the pick is answered, because the scanner answers
		// while it handles that result.
		shadowOf(scanner).setCallingActivity(new ComponentName(scanner, Template1.class));
		Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		String path = classpublic.getSDPath() + "/code.png";
		ImageHelper.saveBitmap(picture, path);
		shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
		return scanner;
	}

	@Test
	public void aPictureOfACodeAnswersItsFormatAndText() throws Exception {
		// A 300x300 QR made by BarcodeCreater round-trips with its space and Chinese characters
		// intact.
		CaptureActivity scanner = scan(BarcodeCreater.Create2DCode("二维码 QR", 300, 300));
		assertEquals(500, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		assertEquals("QR_CODE", result.getStringExtra("str_format"));
		assertEquals("二维码 QR", result.getStringExtra("str_value"));
	}

	@Test
	public void aPictureWithoutACodeSaysSoAndAnswersNothing() {
		Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// An all-white 100x100 picture holds no code to find.
		blank.eraseColor(0xffffffff);
		CaptureActivity scanner = scan(blank);
		assertEquals("没有找到条码", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		assertTrue(scanner.isFinishing());
	}
}
