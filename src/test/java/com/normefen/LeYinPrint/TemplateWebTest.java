/*
 * Robolectric tests for the Template_Web activity, driven through its address box, buttons and
 * back key. Each test gets a fresh activity and its WebView from open. Page titles reach the
 * activity through the WebView's chrome client, which feeds the history list that the back key can
 * show. The back key first goes back in the WebView, then shows the history, then leaves. The
 * print tests use TestSupport.pairPrinter and check the task and image packages that
 * PrinterStandIn collects.
 */
package com.normefen.LeYinPrint;

import static com.normefen.LeYinPrint.TestSupport.answerLatestDialog;
import static com.normefen.LeYinPrint.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.Tobaccoprinter.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateWebTest {
	private Template_Web tw;
	private WebView web;

	@Before
	public void open() {
		new File(classpublic.getSD_APPROOT_Path() + "/cache").mkdirs(); // made by the app at start
		tw = Robolectric.buildActivity(Template_Web.class, new Intent()).setup().get();
		web = (WebView) tw.findViewById(R.id.webView1);
	}

	private void go(String address) {
		((EditText) tw.findViewById(R.id.etxUrl)).setText(address);
		tw.findViewById(R.id.btgo).performClick();
	}

	private void pressBack() {
		tw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private int historyRows() {
		ListView list = (ListView) tw.findViewById(R.id.listView1);
		// The list has no adapter until history is first shown, so that case counts as zero rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void goLoadsTheAddressAndKeepsItInTheHistory() {
		go("example.com/a");
		assertEquals("http://example.com/a", shadowOf(web).getLastLoadedUrl());
		// Titles arrive only through onReceivedTitle, so the test calls it by hand for each page.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面A");
		go("https://example.com/b");
		assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面B");

		// The WebView cannot go back here, so back shows the history panel with both pages. Row 0
		// is the first page visited.
		pressBack();
		assertEquals(View.VISIBLE, tw.findViewById(R.id.lay_history).getVisibility());
		assertEquals(2, historyRows());
		((ListView) tw.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		assertEquals("http://example.com/a", shadowOf(web).getLastLoadedUrl());

		// Clear empties the list only after its confirm dialog is answered.
		tw.findViewById(R.id.btClear).performClick();
		answerLatestDialog(null);
		assertEquals(0, historyRows());
	}

	@Test
	public void backKeyGoesBackThenShowsHistoryThenLeaves() {
		go("example.com/c");
		// While the WebView can go back, back calls goBack once and shows no history. After that,
		// back shows the history, and only a third press finishes the activity.
		shadowOf(web).setCanGoBack(true);
		pressBack();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		pressBack();
		assertEquals(View.VISIBLE, tw.findViewById(R.id.lay_history).getVisibility());
		assertFalse(tw.isFinishing());
		pressBack();
		assertTrue(tw.isFinishing());
	}

	@Test
	public void previewShowsTheOneBitPage() {
		go("example.com/preview");
		tw.findViewById(R.id.btPreview).performClick();
		assertEquals(Preview.class.getName(), shadowOf(tw).getNextStartedActivity().getComponent().getClassName());
		// Preview writes previewtemp.jpg in the app root before starting Preview; the page there
		// is 384 pixels wide.
		Bitmap page = TestSupport.read(classpublic.getSD_APPROOT_Path() + "/previewtemp.jpg");
		assertEquals(384, page.getWidth());
	}

	private void printTwoCopies() {
		go("example.com/print");
		tw.findViewById(R.id.btPrint).performClick();
		// The answer, 2, is the copy count that appears as byte 8 of the task package.
		answerLatestDialog("2");
	}

	@Test
	public void printSendsTheTaskWithItsCopiesAndThePage() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		printTwoCopies();
		idleUntil(() -> printer.packages(PrinterStandIn.FINISH).size() == 1);
		PrinterStandIn.Package task = printer.packages(PrinterStandIn.TASK).get(0);
		// 1 matches the single image package that carries the whole web page.
		assertEquals(1, task.number(0));
		assertEquals(2, task.byteAt(8));
		Bitmap page = printer.packages(PrinterStandIn.IMAGE).get(0).image();
		assertEquals(384, page.getWidth());
		// number(4) is the page height in 8-row bands, rounded up: for example, a height of 100
		// gives (100 + 7) / 8 = 13.
		assertEquals(task.number(4), (page.getHeight() + 7) / 8);
		// At least one pixel must be exactly Color.BLACK, which shows the page has content.
		boolean black = false;
		for (int x = 0; x < page.getWidth() && !black; x++)
			for (int y = 0; y < page.getHeight() && !black; y++)
				black = page.getPixel(x, y) == Color.BLACK;
		assertTrue(black);
	}

	@Test
	public void printerChosenFromTheListPrints() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		// Deleting the list leaves no printer to use, so printing starts printerbrowse and prints
		// only after its reply.
		new File(classpublic.getSD_APPROOT_Path() + "/printerlist.xml").delete();
		printTwoCopies();
		Intent browse = shadowOf(tw).getNextStartedActivityForResult().intent;
		assertEquals(printerbrowse.class.getName(), browse.getComponent().getClassName());
		shadowOf(tw).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("macaddress", TestSupport.PRINTER_MAC));
		idleUntil(() -> printer.packages(PrinterStandIn.FINISH).size() == 1);
	}
}
