/*
 * Tests Preview, which loads previewtemp.jpg from the app root and shows it as a page that buttons
 * zoom and touches drag. openPage writes a plain white page of the requested size first, then
 * builds the activity and idles the main looper so posted layout work has run before any size is
 * read. With no page file, the screen closes itself.
 */
package com.normefen.LeYinPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.Tobaccoprinter.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {

	private Preview openPage(int width, int height) {
		new File(classpublic.getSD_APPROOT_Path()).mkdirs();
		Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		page.eraseColor(Color.WHITE);
		ImageHelper.saveBitmap(page, classpublic.getSD_APPROOT_Path() + "/previewtemp.jpg");
		Preview preview = Robolectric.buildActivity(Preview.class).setup().get();
		// Without this idle the tests would read sizes before the posted layout runs.
		shadowOf(Looper.getMainLooper()).idle();
		return preview;
	}

	private void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void showsThePageAndZoomsIt() {
		Preview preview = openPage(200, 100);
		View page = preview.findViewById(R.id.lay_preview);
		assertEquals(200, page.getWidth());
		assertEquals(100, page.getHeight());
		// Zoom-out grows the width by a fifth (200 to 240), and zoom-in then takes a fifth off
		// (240 × 0.8 = 192), so the two steps are not inverses.
		preview.findViewById(R.id.btZoomOut).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(240, page.getWidth());
		preview.findViewById(R.id.btZoomIn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(192, page.getWidth());
	}

	@Test
	public void dragMovesThePage() {
		Preview preview = openPage(200, 100);
		View page = preview.findViewById(R.id.lay_preview);
		int left = ((LinearLayout.LayoutParams) page.getLayoutParams()).leftMargin;
		// Dragging from (10,10) to (40,30) adds the x distance, 30, to the left margin.
		touch(page, MotionEvent.ACTION_DOWN, 10, 10);
		touch(page, MotionEvent.ACTION_MOVE, 40, 30);
		assertEquals(left + 30, ((LinearLayout.LayoutParams) page.getLayoutParams()).leftMargin);
	}

	@Test
	public void missingPageClosesTheScreen() {
		// Deleting the file first makes setup() end with the activity finishing.
		new File(classpublic.getSD_APPROOT_Path() + "/previewtemp.jpg").delete();
		Preview preview = Robolectric.buildActivity(Preview.class).setup().get();
		assertTrue(preview.isFinishing());
	}
}
