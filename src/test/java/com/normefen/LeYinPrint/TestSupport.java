/*
 * Static helpers shared by the screen tests. idleUntil is the waiting loop they rely on: it drives
 * the main looper and also gives background threads wall-clock time until a condition holds.
 * pairPrinter prepares the Bluetooth shadows and printerlist.xml before PrinterStandIn.attach, so
 * it must run before the activity under test starts printing. The other helpers answer dialogs,
 * send touches, copy the fonts, reset the classGlobal page figures and read barcodes back with
 * ZXing.
 */
package com.normefen.LeYinPrint;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;

import stubs.PrinterStandIn;

/** Helpers shared by the screen tests. */
public final class TestSupport {
	/**
	 * The same address is written into printerlist.xml and returned by tests in their
	 * printerbrowse replies.
	 */
	public static final String PRINTER_MAC = "00:11:22:33:44:55";

	/** Runs the main looper until the condition holds, for at most ten seconds (or millis). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		idleUntil(condition, 10000);
	}

	public static void idleUntil(Callable<Boolean> condition, long millis) throws Exception {
		// The deadline is wall-clock time, because the work being waited for can run on real
		// background threads that looper idling alone does not advance.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling comes before the check, so work already posted is counted even on the first
			// pass. An exception thrown by the condition ends the wait and fails the test.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// The 20 ms pause lets other threads make progress between checks.
			Thread.sleep(20);
		}
	}

	/** A paired printer kept as the only entry of printerlist.xml, with its stand-in listening. */
	public static PrinterStandIn pairPrinter() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is enabled, and the one device is named and listed as bonded, before the app
		// looks for printers.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(PRINTER_MAC);
		shadowOf(device).setName("LeYin_58");
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(Collections.singleton(device));
		shadowOf(adapter).setBondedDevices(bonded);
		new File(classpublic.getSD_APPROOT_Path()).mkdirs();
		// Overwrites any old list with one default printer. Tests that then delete it force the
		// app to ask for a printer.
		FileOutputStream out = new FileOutputStream(classpublic.getSD_APPROOT_Path() + "/printerlist.xml");
		out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n<printer name=\"LeYin_58\" default=\"true\">"
				+ PRINTER_MAC + "</printer>\n</root>\n").getBytes("utf-8"));
		out.close();
		// PrinterStandIn is attached last, once the adapter and the list are ready.
		return PrinterStandIn.attach();
	}

	/** Waits for the dialog that says the printer is out of paper and offers a reprint. */
	static void awaitOutOfPaperDialog() throws Exception {
		// Checks for null before reading the message. Only this exact message counts.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "打印机缺纸，请重新装纸，然后点击“确定”重新打印！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/** Types into the latest dialog's own view (when text is given) and presses its button. */
	public static void answerLatestDialog(String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Precondition: when text is given, the dialog's own view must be an EditText, or the cast
		// fails.
		if (text != null)
			((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		// The click's results may be posted, so the looper is run before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void answerLatestDialog(String text) {
		answerLatestDialog(text, DialogInterface.BUTTON_POSITIVE);
	}

	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Down and up at (1, 1) in the view's own coordinates, sent straight to the view without
		// going through the window.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Taps the middle of a view where it stands on the screen, through its window. */
	static void tapOnScreen(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre of the view in window coordinates: a view at (40, 100) that is 80 by 60 is
		// tapped at (80, 130).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Sending the touch to the root view lets normal hit testing pick the view under the
		// point.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// Moves the looper clock on by a second, so that handlers posted with a delay after the
		// tap also run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** The preview fonts, as the app copies them from its assets at start. */
	static void installFonts() throws Exception {
		new File(classpublic.getSD_APPROOT_Path() + "/fonts").mkdirs();
		// Files.copy is called without a replace option, so it throws if a font file is already
		// there.
		for (String font : new String[] { "boldface.ttf", "simsun.ttf" })
			java.nio.file.Files.copy(org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(font),
					new File(classpublic.getSD_APPROOT_Path() + "/fonts/" + font).toPath());
	}

	/** The page figures that screens keep in classGlobal, back at their start values. */
	static void resetPageGlobals() {
		// PAGEMAXWIDTH is kept 80 wider than PAGERWIDTH. The page height of 40 is what a plain
		// save then writes as paperheight.
		classGlobal.PAGEMAXWIDTH = classGlobal.PAGERWIDTH + 80;
		classGlobal.ValidWidth = classGlobal.PAGERWIDTH;
		classGlobal.maxwidth = classGlobal.PAGERWIDTH;
		classGlobal.Scale = 1;
		classGlobal.pageHeigth = 40;
	}

	/** Reads the barcode or QR code in a picture back to its text. */
	static String decode(Bitmap bitmap) throws Exception {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// RGBLuminanceSource ignores alpha, so transparent black would read as a dark mark. Any
		// pixel with alpha below 128 is therefore made opaque white.
		for (int i = 0; i < pixels.length; i++)
			if (pixels[i] >>> 24 < 128)
				pixels[i] = 0xffffffff; // transparent counts as paper
		java.util.Map<DecodeHintType, Object> hints = new java.util.EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes ZXing search harder for a code, and the UTF-8 hint lets Chinese text
		// decode. If no code is found, decode throws rather than returning null.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels))), hints).getText();
	}

	static Bitmap read(String path) {
		// Returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	private TestSupport() {
	}
}
