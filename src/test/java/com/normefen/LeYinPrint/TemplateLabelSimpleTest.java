/*
 * Robolectric tests that drive the TemplateLabelSimple activity only through its own views,
 * dialogs and activity results, with helpers from TemplateEmptyTest and TestSupport. Items go onto
 * the label from the gvInsertTools grid and the dialogs it opens, and the tests then act on them
 * with their toolbars. Saving always goes to one file, the file field: btSave or a save question
 * starts FileSaveBrowser, and saveAs answers it with that path. Printing runs against the
 * PrinterStandIn that TestSupport.pairPrinter attaches, and the tests check the packages it
 * collects. The @Before step must run before any activity is built, since the activity reads the
 * classGlobal page figures that it resets.
 */
package com.normefen.LeYinPrint;

import static com.normefen.LeYinPrint.TemplateEmptyTest.dark;
import static com.normefen.LeYinPrint.TemplateEmptyTest.drag;
import static com.normefen.LeYinPrint.TemplateEmptyTest.fillDialog;
import static com.normefen.LeYinPrint.TemplateEmptyTest.insert;
import static com.normefen.LeYinPrint.TemplateEmptyTest.insertPhoto;
import static com.normefen.LeYinPrint.TemplateEmptyTest.insertText;
import static com.normefen.LeYinPrint.TemplateEmptyTest.items;
import static com.normefen.LeYinPrint.TemplateEmptyTest.toolbar;
import static com.normefen.LeYinPrint.TestSupport.answerLatestDialog;
import static com.normefen.LeYinPrint.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.Tobaccoprinter.R;
import com.example.activity.CaptureActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ContactsProviderStandIn;
import stubs.PrinterStandIn;

/**
 * NATIVE graphics mode gives bitmaps real pixels; dark() and TestSupport.decode read that pixel
 * content, so they depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateLabelSimpleTest {
	private final String file = classpublic.getSD_APPROOT_Path() + "/simple.bpl";

	/**
	 * Runs before each test: the app root must exist before anything is saved there. The
	 * classGlobal page figures are static, so a page setup from one test (paper height 30, say)
	 * would otherwise carry into the next; after the reset a plain save writes paperheight 40.
	 */
	@Before
	public void folders() {
		new File(classpublic.getSD_APPROOT_Path()).mkdirs();
		TestSupport.resetPageGlobals();
	}

	/**
	 * setup() takes the activity through create, start, resume and visible. The idle then runs
	 * whatever those steps posted to the main looper, so the views are laid out before a test
	 * touches them.
	 */
	private TemplateLabelSimple open(Intent intent) {
		TemplateLabelSimple tls = Robolectric.buildActivity(TemplateLabelSimple.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return tls;
	}

	private String title(Activity tls) {
		return ((TextView) tls.findViewById(R.id.tvTitle)).getText().toString();
	}

	/**
	 * Reads the whole saved file as UTF-8, so the Chinese text can be matched as written.
	 */
	private String saved() throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), "utf-8");
	}

	/**
	 * Precondition: the last activity started for a result must be FileSaveBrowser. Its reply
	 * carries the target path in "filepath".
	 */
	private void saveAs(TemplateLabelSimple tls) throws Exception {
		ShadowActivity.IntentForResult browse = shadowOf(tls).getNextStartedActivityForResult();
		assertEquals(FileSaveBrowser.class.getName(), browse.intent.getComponent().getClassName());
		shadowOf(tls).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().putExtra("filepath", file));
		// The write may finish after the result is handled, so this polls. The endsWith check
		// makes sure later assertions never read a file that is only partly written.
		idleUntil(() -> new File(file).exists() && saved().endsWith("</root>\n"));
	}

	@Test
	public void savedLabelOpensFromTheArchiveTheSame() throws Exception {
		TemplateLabelSimple tls = open(new Intent());
		GridView tools = (GridView) tls.findViewById(R.id.gvInsertTools);
		// The grid must hold eight tools. Its width is 480 dp turned into pixels and rounded, so
		// 480 at density 1 and 720 at density 1.5.
		assertEquals(8, tools.getAdapter().getCount());
		assertEquals(Math.round(480 * tls.getResources().getDisplayMetrics().density), tools.getWidth());
		insertText(tls, "香烟 & <中华>");
		// Taps through the window rather than with performClick, so the grid's own touch handling
		// picks the third tool. Its dialog takes the barcode digits.
		TestSupport.tapOnScreen(tools.getChildAt(2));
		answerLatestDialog("6901028075763");
		Bitmap barcode = ((MyImageView) items(tls, MyImageView.class).get(0)).Image;
		assertEquals(120, barcode.getHeight()); // the bars, then a paper strip with the digits
		// A pixel near the bottom-left corner and one near the right edge, at height 85, must be
		// light, so the drawing leaves a margin at both sides.
		assertTrue(!dark(barcode, 1, 119) && !dark(barcode, barcode.getWidth() - 2, 85));
		// At least one pixel on row 95 must be dark, which shows that the digit strip under the
		// bars holds printed text.
		boolean digits = false;
		for (int x = 0; x < barcode.getWidth(); x++)
			digits |= dark(barcode, x, 95);
		assertTrue(digits);
		insert(tls, 3);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_qrcodecontact, "Q&\"<>\n2");
		insert(tls, 5);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_width, "20", R.id.dialog_etx_height, "10",
				R.id.dialog_etx_broade, "2", R.id.dialog_etx_corner, "0");
		// The red point must be showing after these edits and before any save.
		assertEquals(View.VISIBLE, tls.findViewById(R.id.img_redpoint).getVisibility());
		tls.findViewById(R.id.btSave).performClick();
		saveAs(tls);
		// paperheight 40 is the value that resetPageGlobals put into classGlobal.pageHeigth.
		assertTrue(saved().contains("<template>3</template>"));
		assertTrue(saved().contains("<paperheight>40</paperheight>"));

		// Opening with a "filepath" extra loads that file in place of an empty page.
		TemplateLabelSimple again = open(new Intent().putExtra("filepath", file));
		assertEquals("香烟 & <中华>", ((EditText) items(again, EditText.class).get(0)).getText().toString());
		List<View> images = items(again, MyImageView.class);
		// The images come back in the order they were inserted: barcode, QR code, then the drawn
		// shape.
		assertEquals(3, images.size());
		assertEquals("6901028075763", TestSupport.decode(((MyImageView) images.get(0)).Image));
		assertEquals("Q&\"<>\n2", TestSupport.decode(((MyImageView) images.get(1)).Image));
		assertEquals(160, ((MyImageView) images.get(2)).Image.getWidth());
	}

	@Test
	public void newAfterSavingClearsAndBackAfterSavingCloses() throws Exception {
		TemplateLabelSimple tls = open(new Intent());
		insertText(tls, "留着");
		// New with unsaved text asks first. The positive answer goes on to the save browser, and
		// the page is cleared only after the save completes.
		tls.findViewById(R.id.btNew).performClick();
		answerLatestDialog(null);
		saveAs(tls);
		// Clearing follows the save, so the test waits until no items are left.
		idleUntil(() -> items(tls, View.class).isEmpty());
		assertTrue(saved().contains("留着"));
		assertEquals("新建标签", title(tls));

		insertText(tls, "再存");
		new File(file).delete(); // no overwrite question this time
		// Back with unsaved text asks the same question. After the save the activity finishes
		// itself.
		tls.findViewById(R.id.btBack).performClick();
		answerLatestDialog(null);
		saveAs(tls);
		idleUntil(() -> tls.isFinishing());
		assertTrue(saved().contains("再存"));
	}

	@Test
	public void openAfterSavingLoadsTheChosenFile() throws Exception {
		TemplateLabelSimple tls = open(new Intent());
		insertText(tls, "打开我");
		tls.findViewById(R.id.btOpen).performClick();
		answerLatestDialog(null);
		saveAs(tls);
		idleUntil(() -> shadowOf(tls).peekNextStartedActivityForResult() != null);
		Intent browse = shadowOf(tls).getNextStartedActivityForResult().intent;
		assertEquals(FileOpenBrowser.class.getName(), browse.getComponent().getClassName());
		// The reply names the file and its type, "bpl". Loading it happens right away, with no
		// wait.
		shadowOf(tls).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("filepath", file).putExtra("filetype", "bpl"));
		assertEquals("打开我", ((EditText) items(tls, EditText.class).get(0)).getText().toString());

		// Right after a load there is nothing unsaved, so one back press (down and up) finishes
		// the activity with no question.
		tls.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		tls.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(tls.isFinishing());
	}

	@Test
	public void imageToolbarRotatesRightResizesRetypesSavesAndDeletes() throws Exception {
		TemplateLabelSimple tls = open(new Intent());
		// Inserts a photo 100 pixels wide; the numbered toolbar actions below then work on that
		// same MyImageView.
		MyImageView image = insertPhoto(tls, 0, 100);
		// Action 1 keeps the width at 100 but moves the dark pixel from the top-left to the
		// top-right; action 0 moves it back.
		toolbar(image, 1);
		assertEquals(100, image.Image.getWidth());
		assertTrue(dark(image.Image, 95, 5));
		toolbar(image, 0);
		assertTrue(dark(image.Image, 5, 5));
		// Action 2 widens the image from 100 to 180, and action 3 widens it further to 200.
		toolbar(image, 2);
		assertEquals(180, image.Image.getWidth());
		toolbar(image, 3);
		assertEquals(200, image.Image.getWidth());
		toolbar(image, 4);
		// Setting the size to 10 by 5 gives a width of 80, eight pixels per unit again.
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_width, "10", R.id.dialog_etx_height, "5");
		assertEquals(80, image.Image.getWidth());
		toolbar(image, 5);
		// Action 5 opens a list, and its third item is picked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		new File(classpublic.getSDPath() + "/DCIM/Camera").mkdirs(); // made by the app at start
		toolbar(image, 6);
		// Action 6 writes exactly one file into DCIM/Camera. The folder starts empty, so the count
		// is one.
		assertEquals(1, new File(classpublic.getSDPath() + "/DCIM/Camera").list().length);
		int left = ((android.widget.LinearLayout.LayoutParams) image.getLayoutParams()).leftMargin;
		// Dragging moves the image's left margin by exactly the drag distance, 20.
		drag(image, 20, 20);
		assertEquals(left + 20, ((android.widget.LinearLayout.LayoutParams) image.getLayoutParams()).leftMargin);
		// Action 7 deletes the image only after the confirm dialog is answered.
		toolbar(image, 7);
		answerLatestDialog(null);
		assertEquals(0, items(tls, MyImageView.class).size());
	}

	@Test
	public void textToolbarSizeSpacingSmsEditAndDelete() {
		TemplateLabelSimple tls = open(new Intent());
		EditText text = insertText(tls, "品名");
		toolbar(text, 1);
		// Picking the fourth size item gives a text size of 40.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(40f, text.getTextSize(), 0.1f);
		toolbar(text, 2);
		// Typing 4 into the spacing dialog sets the extra line spacing to 4.
		answerLatestDialog("4");
		assertEquals(4f, text.getLineSpacingExtra(), 0.1f);
		toolbar(text, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		toolbar(text, 3);
		// Action 3 starts BrowseSMS for a result.
		Intent sms = shadowOf(tls).getNextStartedActivityForResult().intent;
		assertEquals(BrowseSMS.class.getName(), sms.getComponent().getClassName());
		shadowOf(tls).receiveResult(sms, Activity.RESULT_OK, new Intent().putExtra("sms_name", "95588")
				.putExtra("sms_lasttime", "").putExtra("sms_lastcontact", "到账"));
		// The reply is added after the existing text as the name, a colon, a newline and the last
		// contact. The empty sms_lasttime leaves no trace in the result.
		assertEquals("品名95588:\n到账", text.getText().toString());
		toolbar(text, 4);
		assertEquals("打开了文字编辑功能。\n关闭了文字工具栏功能。", ShadowToast.getTextOfLatestToast());
		tls.findViewById(R.id.bt_input_switch).performClick();
		// Action 5 removes the text once its confirm dialog is answered.
		toolbar(text, 5);
		answerLatestDialog(null);
		assertEquals(0, items(tls, EditText.class).size());
	}

	@Test
	public void linesOvalsScannedAndContactCodes() throws Exception {
		TemplateLabelSimple tls = open(new Intent());
		insert(tls, 6);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_linelength, "10", R.id.dialog_etx_broade, "3");
		insert(tls, 7);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_width, "10", R.id.dialog_etx_height, "5",
				R.id.dialog_etx_broade, "2");
		insert(tls, 3);
		fillDialog(R.id.dialog_button_scanqrcode);
		Intent scan = shadowOf(tls).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(tls).receiveResult(scan, 500, new Intent().putExtra("str_format", "QR_CODE").putExtra("str_value", "扫到"));
		// The provider is registered under the contacts authority, so the app's query for the
		// picked contact URI reaches it.
		ContactsProviderStandIn contacts = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		Uri contact = contacts.addContact("赵六", false);
		insert(tls, 3);
		fillDialog(R.id.dialog_button_personqrcode);
		Intent pick = shadowOf(tls).getNextStartedActivityForResult().intent;
		shadowOf(tls).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		List<View> images = items(tls, MyImageView.class);
		assertEquals(4, images.size());
		assertEquals(80, ((MyImageView) images.get(0)).Image.getWidth());
		assertEquals(80, ((MyImageView) images.get(1)).Image.getWidth());
		assertEquals("扫到", TestSupport.decode(((MyImageView) images.get(2)).Image));
		// The contact code holds a minimal vCard made of the BEGIN, FN and END lines.
		assertEquals("BEGIN:VCARD\nFN:赵六\nEND:VCARD", TestSupport.decode(((MyImageView) images.get(3)).Image));
	}

	@Test
	public void backgroundIsSetAndRemoved() {
		TemplateLabelSimple tls = open(new Intent());
		View page = tls.findViewById(R.id.lay_background);
		// Bitmaps are compared by identity, so any change of the page's background drawable shows
		// up.
		Object before = ((BitmapDrawable) page.getBackground()).getBitmap();
		insert(tls, 4);
		fillDialog(R.id.dialog_button_album);
		ShadowActivity.IntentForResult album = shadowOf(tls).getNextStartedActivityForResult();
		// The album request carries action 1 in its extras.
		assertEquals(1, album.intent.getIntExtra("action", -1));
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
		photo.eraseColor(android.graphics.Color.BLACK);
		// The picture must be in capturetemp.jpg before the reply arrives: the reply Intent is
		// empty, and the activity loads the background from that file.
		ImageHelper.saveBitmap(photo, classpublic.getSD_APPROOT_Path() + "/capturetemp.jpg");
		shadowOf(tls).receiveResult(album.intent, Activity.RESULT_OK, new Intent());
		Object withPicture = ((BitmapDrawable) page.getBackground()).getBitmap();
		assertTrue(withPicture != before);
		insert(tls, 4);
		fillDialog(R.id.dialog_button_clearbackground);
		// Clearing puts a different bitmap on the page than the picture.
		assertTrue(((BitmapDrawable) page.getBackground()).getBitmap() != withPicture);
	}

	@Test
	public void pageSetupIsSavedWithTheLabel() throws Exception {
		TemplateLabelSimple tls = open(new Intent());
		tls.findViewById(R.id.btPageSet).performClick();
		android.app.Dialog setup = ShadowDialog.getLatestDialog();
		((RadioButton) setup.findViewById(R.id.radio1)).setChecked(true);
		((RadioButton) setup.findViewById(R.id.radio2)).setChecked(true);
		fillDialog(setup, R.id.btok, R.id.dialog_etx_paperheight, "30");
		insertText(tls, "横向");
		tls.findViewById(R.id.btSave).performClick();
		saveAs(tls);
		assertTrue(saved().contains("<paperheight>30</paperheight>"));
		assertTrue(saved().contains("<orientation>1</orientation>"));
		assertTrue(saved().contains("<quality>0</quality>"));
	}

	@Test
	public void printSendsTheTaskTextAndImagePackages() throws Exception {
		// pairPrinter must come before open, so that printerlist.xml already names the printer
		// when printing starts. installFonts supplies the fonts from the assets.
		PrinterStandIn printer = TestSupport.pairPrinter();
		TestSupport.installFonts();
		TemplateLabelSimple tls = open(new Intent());
		insertText(tls, "零售价 25");
		insertPhoto(tls, 0, 100);
		tls.findViewById(R.id.btPrint).performClick();
		// 3 is the number of copies; it comes back as byte 8 of the task package.
		answerLatestDialog("3");
		idleUntil(() -> printer.packages(PrinterStandIn.FINISH).size() == 1);
		PrinterStandIn.Package task = printer.packages(PrinterStandIn.TASK).get(0);
		assertEquals(2, task.number(0));
		assertEquals(0, task.byteAt(3));
		// 40 matches the paper height that resetPageGlobals set.
		assertEquals(40, task.number(4));
		assertEquals(3, task.byteAt(8));
		assertEquals("零售价 25", printer.packages(PrinterStandIn.TEXT).get(0).text());
		assertEquals(200, printer.packages(PrinterStandIn.IMAGE).get(0).number(4));
		assertNotNull(printer.page());
	}

	@Test
	public void landscapePrintSendsOneTurnedPage() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		TemplateLabelSimple tls = open(new Intent());
		tls.findViewById(R.id.btPageSet).performClick();
		android.app.Dialog setup = ShadowDialog.getLatestDialog();
		((RadioButton) setup.findViewById(R.id.radio1)).setChecked(true);
		fillDialog(setup, R.id.btok, R.id.dialog_etx_paperheight, "30");
		insertText(tls, "横向打印");
		tls.findViewById(R.id.btPrint).performClick();
		answerLatestDialog("1");
		idleUntil(() -> printer.packages(PrinterStandIn.FINISH).size() == 1);
		assertEquals(1, printer.packages(PrinterStandIn.TASK).get(0).number(0));
		assertEquals(1, printer.packages(PrinterStandIn.IMAGE).size());
		assertEquals(0, printer.packages(PrinterStandIn.TEXT).size());
	}

	@Test
	public void printerFromTheListAndAfterPairing() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		// With printerlist.xml gone there is no printer to use, so printing starts printerbrowse
		// and waits for its "macaddress" reply.
		new File(classpublic.getSD_APPROOT_Path() + "/printerlist.xml").delete();
		TemplateLabelSimple tls = open(new Intent());
		insertText(tls, "选择");
		tls.findViewById(R.id.btPrint).performClick();
		answerLatestDialog("1");
		Intent browse = shadowOf(tls).getNextStartedActivityForResult().intent;
		assertEquals(printerbrowse.class.getName(), browse.getComponent().getClassName());
		shadowOf(tls).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("macaddress", TestSupport.PRINTER_MAC));
		idleUntil(() -> printer.packages(PrinterStandIn.FINISH).size() == 1);
		android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TestSupport.PRINTER_MAC);
		// Marking the device bonded and sending the bond-state broadcast makes the activity print
		// a second time, which raises FINISH to two.
		shadowOf(device).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
		tls.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, device));
		idleUntil(() -> printer.packages(PrinterStandIn.FINISH).size() == 2);
	}

	@Test
	public void previewSettingsSwitchLockPanAndKeyboard() throws Exception {
		TemplateLabelSimple tls = open(new Intent());
		insertText(tls, "预览");
		tls.findViewById(R.id.btPreview).performClick();
		// Preview starts only after work done off the click, so this polls before reading the
		// started activity.
		idleUntil(() -> shadowOf(tls).peekNextStartedActivity() != null);
		assertEquals(Preview.class.getName(), shadowOf(tls).getNextStartedActivity().getComponent().getClassName());
		tls.findViewById(R.id.btSetting).performClick();
		assertEquals(settingActivity.class.getName(), shadowOf(tls).getNextStartedActivity().getComponent().getClassName());

		View page = tls.findViewById(R.id.lay_background);
		int left = ((android.widget.FrameLayout.LayoutParams) page.getLayoutParams()).leftMargin;
		// Dragging the page moves its left margin by the drag distance, 30. Once
		// bt_input_screenlock is pressed, a second drag leaves the margin where it was.
		drag(page, 30, 30);
		assertEquals(left + 30, ((android.widget.FrameLayout.LayoutParams) page.getLayoutParams()).leftMargin);
		tls.findViewById(R.id.bt_input_screenlock).performClick();
		drag(page, 30, 30);
		assertEquals(left + 30, ((android.widget.FrameLayout.LayoutParams) page.getLayoutParams()).leftMargin);

		tls.findViewById(R.id.bt_input_switch).performClick();
		assertEquals("打开了文字编辑功能。\n关闭了文字工具栏功能。", ShadowToast.getTextOfLatestToast());

		MyRelativeLayout main = (MyRelativeLayout) tls.findViewById(R.id.lay_tempempty_main);
		// Reports a height 200 pixels smaller than before, as when a soft keyboard opens. After
		// that the bottom tool bar must be GONE.
		main.onSizeChanged(main.getWidth(), main.getHeight() - 200, main.getWidth(), main.getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, tls.findViewById(R.id.lay_tools_bottom).getVisibility());
	}
}
