/*
 * Drives the Template1 card screen end to end: typing into its fields, saving and opening .bpl
 * files through the save and open browsers, the image tool grid, preview, and printing to a
 * printer paired through TestSupport. Browsers, camera, scanner and contact picker are answered by
 * handing the screen a result for the intent it started. Dialogs are answered through
 * answerLatestDialog. The red point marks an edited, unsaved card: typing shows it, and a save,
 * open or new hides it. Work the screen finishes later is awaited with idleUntil before its file,
 * toast or printer packages are checked.
 */
package com.normefen.LeYinPrint;

import static com.normefen.LeYinPrint.TestSupport.answerLatestDialog;
import static com.normefen.LeYinPrint.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.Tobaccoprinter.R;
import com.example.activity.CaptureActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ContactsProviderStandIn;
import stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Template1Test {
	/**
	 * Every test saves to and opens this one card file in the app root folder.
	 */
	private final String file = classpublic.getSD_APPROOT_Path() + "/card.bpl";

	/**
	 * The app root folder is made before the screen is built, since the card file and the
	 * temporary images are written there.
	 */
	private Template1 open(Intent intent) {
		new File(classpublic.getSD_APPROOT_Path()).mkdirs();
		return Robolectric.buildActivity(Template1.class, intent).setup().get();
	}

	private void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void saveWritesATemplateOneFile() throws Exception {
		Template1 t1 = open(new Intent());
		// The title holds < and >, so the saved XML must show them escaped.
		type(t1, R.id.etxTitle, "新品<上市>");
		type(t1, R.id.etxContent1, "价格 12&5");
		assertEquals(View.VISIBLE, t1.findViewById(R.id.img_redpoint).getVisibility());
		t1.findViewById(R.id.btSave).performClick();
		// A card never saved has no path, so Save starts FileSaveBrowser, and the filepath it
		// returns is where the file is written.
		ShadowActivity.IntentForResult browse = shadowOf(t1).getNextStartedActivityForResult();
		assertEquals(FileSaveBrowser.class.getName(), browse.intent.getComponent().getClassName());
		shadowOf(t1).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().putExtra("filepath", file));
		// Writing ends later, so the wait lasts until the file has content and the red point is
		// gone.
		idleUntil(() -> new File(file).length() > 0 && t1.findViewById(R.id.img_redpoint).getVisibility() == View.GONE);
		String xml = new String(Files.readAllBytes(new File(file).toPath()), "utf-8");
		assertTrue(xml.contains("<template>1</template>"));
		assertTrue(xml.contains("<string name=\"title\" fontsize=\"40\">新品&lt;上市&gt;</string>"));
	}

	@Test
	public void archiveFileOpensAndSavesBackToItself() throws Exception {
		Template1 first = open(new Intent());
		type(first, R.id.etxTitle, "标题");
		type(first, R.id.etxContent2, "第二行");
		first.findViewById(R.id.btSave).performClick();
		shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("filepath", file));
		idleUntil(() -> new File(file).length() > 0);

		// Opened with a filepath extra, the screen loads that file, and Save writes back to it
		// without asking for a path, hence no started browser.
		Template1 t1 = open(new Intent().putExtra("filepath", file));
		assertEquals("标题", text(t1, R.id.etxTitle));
		assertEquals("第二行", text(t1, R.id.etxContent2));
		type(t1, R.id.etxContent3, "改过");
		t1.findViewById(R.id.btSave).performClick();
		assertNull(shadowOf(t1).getNextStartedActivityForResult());
		idleUntil(() -> new String(Files.readAllBytes(new File(file).toPath()), "utf-8").contains("改过"));
	}

	@Test
	public void openAskToSaveThenLoadsTheChosenFile() throws Exception {
		Template1 first = open(new Intent());
		type(first, R.id.etxContent4, "存档");
		first.findViewById(R.id.btSave).performClick();
		shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("filepath", file));
		idleUntil(() -> new File(file).length() > 0);

		Template1 t1 = open(new Intent());
		type(t1, R.id.etxTitle, "未保存");
		// With an unsaved title, Open first asks whether to save; the negative answer skips saving
		// and goes straight to FileOpenBrowser.
		t1.findViewById(R.id.btOpen).performClick();
		answerLatestDialog(null, android.content.DialogInterface.BUTTON_NEGATIVE);
		ShadowActivity.IntentForResult browse = shadowOf(t1).getNextStartedActivityForResult();
		assertEquals(FileOpenBrowser.class.getName(), browse.intent.getComponent().getClassName());
		shadowOf(t1).receiveResult(browse.intent, Activity.RESULT_OK,
				new Intent().putExtra("filepath", file).putExtra("filetype", "bpl"));
		// Loading replaces every field with the file's values, so the typed title, which the file
		// lacks, ends empty.
		assertEquals("存档", text(t1, R.id.etxContent4));
		assertEquals("", text(t1, R.id.etxTitle));
		assertEquals(View.GONE, t1.findViewById(R.id.img_redpoint).getVisibility());
	}

	@Test
	public void newOrOpenSavesTheCardFirstWhenAsked() throws Exception {
		Template1 t1 = open(new Intent());
		type(t1, R.id.etxTitle, "先存");
		t1.findViewById(R.id.btOpen).performClick();
		// Accepting saves first: FileSaveBrowser comes up, and only after the save does the open
		// browser start, with the fields already cleared.
		answerLatestDialog(null);
		ShadowActivity.IntentForResult save = shadowOf(t1).getNextStartedActivityForResult();
		assertEquals(FileSaveBrowser.class.getName(), save.intent.getComponent().getClassName());
		shadowOf(t1).receiveResult(save.intent, Activity.RESULT_OK, new Intent().putExtra("filepath", file));
		idleUntil(() -> shadowOf(t1).peekNextStartedActivityForResult() != null);
		assertEquals(FileOpenBrowser.class.getName(), shadowOf(t1).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("", text(t1, R.id.etxTitle));
		assertTrue(new String(Files.readAllBytes(new File(file).toPath()), "utf-8").contains(">先存<"));

		Template1 known = open(new Intent().putExtra("filepath", file));
		type(known, R.id.etxContent1, "再存");
		known.findViewById(R.id.btNew).performClick();
		// For a card opened from a file, New saves to that same file without a browser, keeping
		// the earlier text and adding the new line, then clears the fields.
		answerLatestDialog(null);
		idleUntil(() -> "".equals(text(known, R.id.etxTitle)));
		String xml = new String(Files.readAllBytes(new File(file).toPath()), "utf-8");
		assertTrue(xml.contains(">先存<") && xml.contains(">再存<"));
		assertEquals("", text(known, R.id.etxContent1));
	}

	@Test
	public void newClearsTheCardWithoutSaving() {
		Template1 t1 = open(new Intent());
		type(t1, R.id.etxTitle, "旧的");
		t1.findViewById(R.id.btNew).performClick();
		answerLatestDialog(null, android.content.DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", text(t1, R.id.etxTitle));
		assertEquals(View.GONE, t1.findViewById(R.id.img_redpoint).getVisibility());
	}

	@Test
	public void printSendsTheTaskAndEachPartToThePrinter() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		Template1 t1 = open(new Intent());
		type(t1, R.id.etxTitle, "会员卡");
		type(t1, R.id.etxContent1, "张三\n积分 100");
		t1.findViewById(R.id.btPrint).performClick();
		// The answer 2 to the print dialog comes back in the task package, both as its first
		// number and at byte 8.
		answerLatestDialog("2");
		idleUntil(() -> printer.packages(PrinterStandIn.FINISH).size() == 1);
		PrinterStandIn.Package task = printer.packages(PrinterStandIn.TASK).get(0);
		assertEquals(2, task.number(0));
		assertEquals(2, task.byteAt(8));
		List<PrinterStandIn.Package> texts = printer.packages(PrinterStandIn.TEXT);
		assertEquals("会员卡", texts.get(0).text());
		// The title goes out as its own text package ahead of the content, and the typed line
		// break reaches the printer as CR LF.
		assertEquals("张三\r\n积分 100", texts.get(1).text());
		assertNotNull(printer.page());
	}

	private GridView tools(Template1 t1) {
		// Tapping the picture opens a popup as wide as the screen, whose grid holds the image
		// tools by position.
		TestSupport.tap(t1.findViewById(R.id.img1));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(classGlobal.screen_Width, popup.getWidth());
		return (GridView) popup.getContentView().findViewById(R.id.gv_tools_template1);
	}

	private void tool(Template1 t1, int item) {
		tools(t1).performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap image(Template1 t1) {
		return ((BitmapDrawable) ((ImageView) t1.findViewById(R.id.img1)).getDrawable()).getBitmap();
	}

	@Test
	public void imageToolsMakeCodesAndChangeThePicture() throws Exception {
		Template1 t1 = open(new Intent());
		// Tool positions as used here: 5 makes a QR code of the answered text and 4 a barcode.
		// After 6, the picture's height equals the barcode's width. After 8, the picture is 50
		// pixels narrower than the barcode was high. 9 saves a bpimg_ copy into DCIM/Camera, and
		// 10 clears the picture.
		tool(t1, 5);
		answerLatestDialog("http://example.com/卡");
		assertEquals("http://example.com/卡", TestSupport.decode(image(t1)));
		tool(t1, 4);
		answerLatestDialog("12345678");
		Bitmap barcode = image(t1);
		assertEquals("12345678", TestSupport.decode(barcode));
		tool(t1, 6);
		assertEquals(barcode.getWidth(), image(t1).getHeight());
		tool(t1, 8);
		assertEquals(barcode.getHeight() - 50, image(t1).getWidth());
		new File(classpublic.getSDPath() + "/DCIM/Camera").mkdirs(); // made by the app at start
		tool(t1, 9);
		File[] saved = new File(classpublic.getSDPath() + "/DCIM/Camera").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().startsWith("bpimg_"));
		tool(t1, 10);
		assertEquals(View.VISIBLE, t1.findViewById(R.id.img_redpoint).getVisibility()); // clearing is an edit
		t1.findViewById(R.id.btPrint).performClick();
		// With the picture cleared and no text typed, printing stops at a toast.
		assertEquals("没有需要打印的文字或图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraScanAndContactToolsFillThePicture() throws Exception {
		Template1 t1 = open(new Intent());
		// Tool 0 starts the camera with action 0 and reads the photo from capturetemp.jpg; a
		// 500-pixel-wide photo comes back 384 pixels wide.
		tool(t1, 0);
		Intent camera = shadowOf(t1).getNextStartedActivityForResult().intent;
		assertEquals(0, camera.getIntExtra("action", -1));
		Bitmap photo = Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888);
		ImageHelper.saveBitmap(photo, classpublic.getSD_APPROOT_Path() + "/capturetemp.jpg");
		shadowOf(t1).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(384, image(t1).getWidth());

		tool(t1, 1);
		Intent scan = shadowOf(t1).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner's result code here is 500, not RESULT_OK; the screen takes str_format and
		// str_value and draws a QR code of the value.
		shadowOf(t1).receiveResult(scan, 500, new Intent().putExtra("str_format", "QR_CODE").putExtra("str_value", "扫到的"));
		assertEquals("扫到的", TestSupport.decode(image(t1)));

		// A contact with a phone number is picked, and the picture becomes a QR code of a vCard
		// holding its name and mobile number.
		ContactsProviderStandIn contacts = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		Uri contact = contacts.addContact("李四", true);
		contacts.addData(contact, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13800000000", "2");
		tool(t1, 3);
		Intent pick = shadowOf(t1).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(t1).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals("BEGIN:VCARD\nFN:李四\nTEL;CELL:13800000000\nEND:VCARD", TestSupport.decode(image(t1)));
	}

	@Test
	public void previewDrawsTheCardAtTheLabelHeight() throws Exception {
		// A paperheight setting of 40 gives a preview page 448 pixels wide and 320 high. It is
		// written to previewtemp.jpg before Preview starts, and the installed fonts keep the font
		// dialog away.
		classpublic.setSettingInt(RuntimeEnvironment.getApplication(), "paperheight", 40);
		TestSupport.installFonts();
		Template1 t1 = open(new Intent());
		type(t1, R.id.etxTitle, "预览");
		t1.findViewById(R.id.btPreview).performClick();
		idleUntil(() -> shadowOf(t1).peekNextStartedActivity() != null);
		assertEquals(Preview.class.getName(), shadowOf(t1).getNextStartedActivity().getComponent().getClassName());
		Bitmap page = TestSupport.read(classpublic.getSD_APPROOT_Path() + "/previewtemp.jpg");
		assertEquals(448, page.getWidth());
		assertEquals(320, page.getHeight());
	}

	@Test
	public void previewWithoutFontsOffersToInstallThem() throws Exception {
		Template1 t1 = open(new Intent());
		t1.findViewById(R.id.btPreview).performClick();
		// Without installed fonts, Preview first asks; accepting copies simsun.ttf from the assets
		// into the fonts folder, so the file's length matches the asset's size.
		answerLatestDialog(null);
		idleUntil(() -> "字体安装完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(new File(classpublic.getSD_APPROOT_Path() + "/fonts/simsun.ttf").length(),
				RuntimeEnvironment.getApplication().getAssets().open("simsun.ttf").available());
	}

	/** Tells the screen that the printer has just finished pairing, which starts a print. */
	static void bondPrinter(Activity screen) {
		// Marks the printer bonded and sends the bond-state broadcast that the screen listens for.
		android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TestSupport.PRINTER_MAC);
		shadowOf(device).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
		screen.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, device));
	}

	@Test
	public void aPrinterPairedWithNothingOnTheCardSaysSo() throws Exception {
		TestSupport.pairPrinter();
		// Nothing is typed, so the print that the pairing starts ends in the empty-card toast.
		bondPrinter(open(new Intent()));
		idleUntil(() -> "没有需要打印的文字或图片".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void outOfPaperOffersAReprint() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		// With status 81, the first print ends in the dialog that awaitOutOfPaperDialog waits for.
		// Setting status back to 0 and accepting reprints, giving a second task and finish package
		// with the same copy count and text.
		printer.status = 81;
		Template1 t1 = open(new Intent());
		type(t1, R.id.etxContent1, "缺纸");
		t1.findViewById(R.id.btPrint).performClick();
		answerLatestDialog("2");
		TestSupport.awaitOutOfPaperDialog();
		assertEquals(null, ShadowToast.getTextOfLatestToast()); // no second report as an error
		printer.status = 0;
		answerLatestDialog(null);
		idleUntil(() -> printer.packages(PrinterStandIn.TASK).size() == 2 && printer.packages(PrinterStandIn.FINISH).size() == 2);
		assertEquals(2, printer.packages(PrinterStandIn.TASK).get(1).byteAt(8)); // the copies
		assertEquals("缺纸", printer.packages(PrinterStandIn.TEXT).get(0).text());
	}
}
