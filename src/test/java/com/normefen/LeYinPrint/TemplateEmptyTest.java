/*
 * Exercises the TemplateEmpty label editor. Tools in the insert grid add text, code, photo, shape
 * and table items as children of lay_edit, and each item's popup toolbar can rotate, resize, save,
 * lock or delete it. Static helpers open the activity, insert through the grid, fill dialog
 * fields, find items by class, pick toolbar entries, supply fake camera photos and drag views.
 * Each helper drains the main looper afterwards, because the activity applies dialog results and
 * layout changes there. The tests also cover saving and reopening bpl files, page setup and zoom,
 * keyboard handling and what a PrinterStandIn receives when printing.
 */
package com.normefen.LeYinPrint;

import static com.normefen.LeYinPrint.TestSupport.answerLatestDialog;
import static com.normefen.LeYinPrint.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.PopupWindow;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.GridView;
import android.widget.TextView;

import com.example.Tobaccoprinter.R;
import com.example.activity.CaptureActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ContactsProviderStandIn;
import stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateEmptyTest {
	/**
	 * All saves in this class target label.bpl.
	 */
	private final String file = classpublic.getSD_APPROOT_Path() + "/label.bpl";

	@Before
	public void folders() {
		new File(classpublic.getSD_APPROOT_Path()).mkdirs();
		TestSupport.resetPageGlobals();
	}

	static TemplateEmpty open(Intent intent) {
		TemplateEmpty te = Robolectric.buildActivity(TemplateEmpty.class, intent).setup().get();
		// Idling after setup lets anything the activity posted during startup run before the test
		// reads its views.
		shadowOf(Looper.getMainLooper()).idle();
		return te;
	}

	/**
	 * Tool indexes are grid positions: 0 photo, 1 text, 2 barcode, 3 QR code, 4 a shape with
	 * width, height, border and corner, 5 line, 6 oval, 7 table, 8 background picture.
	 */
	static void insert(Activity te, int tool) {
		((GridView) te.findViewById(R.id.gvInsertTools)).performItemClick(null, tool, tool);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the latest dialog's fields (id, text pairs) and presses the given button. */
	static void fillDialog(int button, Object... fields) {
		fillDialog(ShadowDialog.getLatestDialog(), button, fields);
	}

	/**
	 * Fields come in pairs of view id then text. An odd count throws at fields[i + 1], and an id
	 * that is not an EditText throws on the cast. The looper is drained after the click so that
	 * the dialog's result is applied.
	 */
	static void fillDialog(Dialog dialog, int button, Object... fields) {
		for (int i = 0; i < fields.length; i += 2)
			((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only direct children of lay_edit are scanned, in child order, which the tests treat as
	 * insertion order. Passing View.class counts every item on the page.
	 */
	static List<View> items(Activity te, Class<?> kind) {
		ViewGroup edit = (ViewGroup) te.findViewById(R.id.lay_edit);
		List<View> found = new ArrayList<View>();
		for (int i = 0; i < edit.getChildCount(); i++)
			if (kind.isInstance(edit.getChildAt(i)))
				found.add(edit.getChildAt(i));
		return found;
	}

	@Test
	public void blankEditorShowsThePageRulersAndTools() {
		TemplateEmpty te = open(new Intent());
		assertEquals("新建标签", ((TextView) te.findViewById(R.id.tvTitle)).getText().toString());
		GridView tools = (GridView) te.findViewById(R.id.gvInsertTools);
		assertEquals(9, tools.getAdapter().getCount());
		// The insert grid is expected to be 540 dp wide, converted to pixels with the display
		// density.
		assertEquals(Math.round(540 * te.getResources().getDisplayMetrics().density), tools.getWidth());
		TestSupport.tapOnScreen(tools.getChildAt(1));
		assertEquals("输入文本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNotNull(((android.widget.ImageView) te.findViewById(R.id.img_scaleplate_top)).getDrawable());
		assertEquals(0, items(te, View.class).size());
	}

	@Test
	public void savedPageOpensAgainTheSame() throws Exception {
		TemplateEmpty te = open(new Intent());
		insert(te, 1);
		// The special XML characters in this text and in the QR content below check that both
		// survive a save and reload unchanged.
		answerLatestDialog("品名 & <价格>");
		insert(te, 4);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_width, "20", R.id.dialog_etx_height, "10",
				R.id.dialog_etx_broade, "3", R.id.dialog_etx_corner, "0");
		insert(te, 3);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_qrcodecontact, "A&B\"<1>\n2");
		assertEquals(1, items(te, EditText.class).size());
		assertEquals(2, items(te, MyImageView.class).size());
		// The red point marks unsaved changes. It is visible after inserting and gone on a freshly
		// opened file.
		assertEquals(View.VISIBLE, te.findViewById(R.id.img_redpoint).getVisibility());

		te.findViewById(R.id.btSave).performClick();
		shadowOf(te).receiveResult(shadowOf(te).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("filepath", file));
		// The title changing to the file path marks the end of the asynchronous save.
		idleUntil(() -> file.equals(((TextView) te.findViewById(R.id.tvTitle)).getText().toString()));

		TemplateEmpty again = open(new Intent().putExtra("filepath", file));
		assertEquals("品名 & <价格>", ((EditText) items(again, EditText.class).get(0)).getText().toString());
		List<View> images = items(again, MyImageView.class);
		assertEquals(2, images.size());
		// The QR bitmap is decoded back to text, so the newline, quote, ampersand and angle
		// brackets must round-trip through the file.
		assertEquals("A&B\"<1>\n2", TestSupport.decode(((MyImageView) images.get(1)).Image));
		assertEquals(View.GONE, again.findViewById(R.id.img_redpoint).getVisibility());
	}

	/** Inserts a photo, white with a black top-left corner, as the camera would give it. */
	static MyImageView insertPhoto(Activity te, int tool, int requestCode) {
		// The camera button starts CameraCapture for a result. The helper then writes the photo to
		// capturetemp.jpg itself and returns OK with an empty intent, so the activity must load
		// the photo from that fixed path. Request code 100 is used for an item photo and 101 for
		// the background.
		insert(te, tool);
		fillDialog(R.id.dialog_button_camera);
		ShadowActivity.IntentForResult camera = shadowOf(te).getNextStartedActivityForResult();
		assertEquals(CameraCapture.class.getName(), camera.intent.getComponent().getClassName());
		assertEquals(requestCode, camera.requestCode);
		// A 200 x 100 white photo with a 50 x 50 black top-left square lets later checks detect
		// rotation by where the dark corner ends up.
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		new Canvas(photo).drawRect(0, 0, 50, 50, blackPaint());
		ImageHelper.saveBitmap(photo, classpublic.getSD_APPROOT_Path() + "/capturetemp.jpg");
		shadowOf(te).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		List<View> images = items(te, MyImageView.class);
		return (MyImageView) images.get(images.size() - 1);
	}

	static Paint blackPaint() {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		return paint;
	}

	static boolean dark(Bitmap bitmap, int x, int y) {
		int pixel = bitmap.getPixel(x, y);
		// A pixel counts as dark when it is mostly opaque and its red channel is under 128.
		// Checking red alone is enough for black on white.
		return Color.alpha(pixel) > 128 && Color.red(pixel) < 128;
	}

	/** Taps a view and picks an item of the toolbar that pops up. */
	static void toolbar(View view, int item) {
		TestSupport.tap(view);
		shadowOf(Looper.getMainLooper()).idle();
		// Only the most recently shown popup is used. Image toolbar items: 0 and 1 rotate, 2
		// shrink, 3 enlarge, 4 resize dialog, 5 save a copy, 6 delete, 7 lock toggle. Text toolbar
		// items: 0 font, 1 size, 2 spacing, 3 SMS, 4 edit switch, 5 delete.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView tools = (GridView) popup.getContentView().findViewById(R.id.gv_tools_templateempty);
		tools.performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void imageToolbarRotatesResizesSavesLocksAndDeletes() throws Exception {
		TemplateEmpty te = open(new Intent());
		MyImageView image = insertPhoto(te, 0, 100);
		assertEquals(200, image.Image.getWidth());
		assertTrue(dark(image.Image, 5, 5));
		// Rotating the 200 x 100 photo one way gives width 100 and moves the dark corner to the
		// top right (x 95). Rotating the other way restores width 200 with the corner back at the
		// top left.
		toolbar(image, 1);
		assertEquals(100, image.Image.getWidth());
		assertTrue(dark(image.Image, 95, 5));
		toolbar(image, 0);
		assertEquals(200, image.Image.getWidth());
		assertTrue(dark(image.Image, 5, 5));
		// Item 2 shrinks the width by 20 to 180, and item 3 restores 200. The resize dialog with
		// 10 by 5 then gives width 80, which is eight pixels per unit.
		toolbar(image, 2);
		assertEquals(180, image.Image.getWidth());
		toolbar(image, 3);
		assertEquals(200, image.Image.getWidth());
		toolbar(image, 4);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_width, "10", R.id.dialog_etx_height, "5");
		assertEquals(80, image.Image.getWidth());

		// The folder must exist because the save item writes exactly one file into it, and the
		// count below checks for that file.
		new File(classpublic.getSDPath() + "/DCIM/Camera").mkdirs(); // made by the app at start
		toolbar(image, 5);
		assertEquals(1, new File(classpublic.getSDPath() + "/DCIM/Camera").list().length);
		// Item 7 toggles the lock. While locked, delete only shows a toast; once unlocked, delete
		// asks, and the default answer removes the item.
		toolbar(image, 7);
		toolbar(image, 6);
		assertEquals("图片已锁定，请解锁!", ShadowToast.getTextOfLatestToast());
		toolbar(image, 7);
		toolbar(image, 6);
		answerLatestDialog(null);
		assertEquals(0, items(te, MyImageView.class).size());
	}

	static EditText insertText(Activity te, String text) {
		insert(te, 1);
		answerLatestDialog(text);
		List<View> texts = items(te, EditText.class);
		return (EditText) texts.get(texts.size() - 1);
	}

	@Test
	public void textToolbarSetsSizeSpacingAddsAnSmsAndDeletes() {
		TemplateEmpty te = open(new Intent());
		EditText text = insertText(te, "会员价");
		toolbar(text, 1);
		// Size item 3 gives 40 px here as well, matching the Template2 editor.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(40f, text.getTextSize(), 0.1f);
		toolbar(text, 2);
		answerLatestDialog("6");
		assertEquals(6f, text.getLineSpacingExtra(), 0.1f);
		toolbar(text, 3);
		ShadowActivity.IntentForResult sms = shadowOf(te).getNextStartedActivityForResult();
		assertEquals(BrowseSMS.class.getName(), sms.intent.getComponent().getClassName());
		shadowOf(te).receiveResult(sms.intent, Activity.RESULT_OK, new Intent().putExtra("sms_name", "10086")
				.putExtra("sms_lasttime", "").putExtra("sms_lastcontact", "已到账"));
		assertEquals("会员价10086:\n已到账", text.getText().toString());
		// Dragging by 15 on both axes moves the text's left margin by 15, because item positions
		// are kept as FrameLayout margins.
		int textLeft = leftOf(text);
		drag(text, 15, 15);
		assertEquals(textLeft + 15, leftOf(text));
		toolbar(text, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Font item 0 resets the typeface to the default.
		assertEquals(android.graphics.Typeface.DEFAULT, text.getTypeface());
		toolbar(text, 4);
		assertEquals("打开了文字编辑功能。\n关闭了文字工具栏功能。", ShadowToast.getTextOfLatestToast());
		// Item 4 turned text editing on and the text toolbar off. The switch is pressed again so
		// that the delete item can be reached through the toolbar.
		te.findViewById(R.id.bt_input_switch).performClick();
		toolbar(text, 5);
		answerLatestDialog(null);
		assertEquals(0, items(te, EditText.class).size());
	}

	@Test
	public void shapesAndTablesAreDrawnAtTheirSizes() {
		TemplateEmpty te = open(new Intent());
		insert(te, 5);
		// Shapes use 8 px per unit. A 10-unit line with border 4 is 80 by 4 px. A 20-unit oval is
		// 160 wide, dark on its outline at x 1 and hollow at its centre (80, 40).
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_linelength, "10", R.id.dialog_etx_broade, "4");
		insert(te, 6);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_width, "20", R.id.dialog_etx_height, "10",
				R.id.dialog_etx_broade, "2");
		insert(te, 7);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_width, "10", R.id.dialog_etx_height, "5",
				R.id.dialog_etx_broade, "2", R.id.dialog_etx_corner, "3");
		List<View> shapes = items(te, MyImageView.class);
		assertEquals(3, shapes.size());
		Bitmap line = ((MyImageView) shapes.get(0)).Image;
		assertEquals(80, line.getWidth());
		assertEquals(4, line.getHeight());
		Bitmap oval = ((MyImageView) shapes.get(1)).Image;
		assertEquals(160, oval.getWidth());
		assertTrue(dark(oval, 1, 40) && !dark(oval, 80, 40));
		Bitmap table = ((MyImageView) shapes.get(2)).Image;
		// The table with width 10, height 5 and corner 3 comes out 240 by 80, with a dark line at
		// x 80 but none at x 40. Resizing the oval to width 10 afterwards gives 80.
		assertEquals(240, table.getWidth());
		assertEquals(80, table.getHeight());
		assertTrue(dark(table, 80, 20) && !dark(table, 40, 20));
		toolbar(shapes.get(1), 4);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_width, "10");
		assertEquals(80, ((MyImageView) shapes.get(1)).Image.getWidth());
	}

	@Test
	public void aFileThatFailsToOpenIsNotSavedOver() throws Exception {
		// A file that fails to parse leaves the editor without a current path. Save therefore
		// opens the save browser instead of overwriting, and the file's bytes stay unchanged.
		Files.write(new File(file).toPath(), "not a label".getBytes("utf-8"));
		TemplateEmpty te = open(new Intent().putExtra("filepath", file));
		assertEquals("文件打开失败！\n" + file, ShadowToast.getTextOfLatestToast());
		te.findViewById(R.id.btSave).performClick();
		assertEquals(FileSaveBrowser.class.getName(),
				shadowOf(te).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("not a label", new String(Files.readAllBytes(new File(file).toPath()), "utf-8"));
	}

	@Test
	public void aBluetoothDeviceDroppingBeforeAnyPrintLeavesTheEditorOpen() {
		TemplateEmpty te = open(new Intent());
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
		// A disconnect broadcast for an unrelated device, before anything has printed, must not
		// finish the activity.
		te.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(te.isFinishing());
	}

	@Test
	public void printSendsTheOneBitPageOncePerCopyWithAFeedAgainOnceThePaperIsBack() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		// With status 81 the first copy ends in the out-of-paper dialog. After the status is set
		// to 0 and the dialog answered, both copies are sent again, giving three rasters in all.
		printer.status = 81;
		TemplateEmpty te = open(new Intent());
		insertText(te, "打印测试");
		insertPhoto(te, 0, 100);
		te.findViewById(R.id.btPrint).performClick();
		answerLatestDialog("2");
		TestSupport.awaitOutOfPaperDialog();
		assertEquals(1, printer.rasters().size()); // the first copy met no paper
		printer.status = 0;
		answerLatestDialog(null);
		idleUntil(() -> printer.rasters().size() == 3);
		Bitmap page = printer.rasters().get(1);
		// Each raster is a one-bit page 384 px wide and pageHeigth * 8 px tall, and only
		// exactly-black pixels are counted.
		assertEquals(384, page.getWidth());
		assertEquals(classGlobal.pageHeigth * 8, page.getHeight());
		int black = 0;
		for (int x = 0; x < page.getWidth(); x++)
			for (int y = 0; y < page.getHeight(); y++)
				black += page.getPixel(x, y) == Color.BLACK ? 1 : 0;
		assertTrue(black > 2500); // the 50 x 50 corner of the photo, and the text
		idleUntil(() -> printer.raw().length == 4);
		assertArrayEquals(new byte[] { 0x1B, 0x40, 0x0C, 0x0C }, printer.raw()); // the reprint resets the printer
	}

	@Test
	public void previewWritesThePageCard() throws Exception {
		TemplateEmpty te = open(new Intent());
		insertText(te, "预览");
		te.findViewById(R.id.btPreview).performClick();
		// Preview writes previewtemp.jpg and then starts Preview, so the test polls for the start
		// before reading the image.
		idleUntil(() -> shadowOf(te).peekNextStartedActivity() != null);
		assertEquals(Preview.class.getName(), shadowOf(te).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(TestSupport.read(classpublic.getSD_APPROOT_Path() + "/previewtemp.jpg"));
	}

	/** Answers the save prompt with 保存 and the save browser with the file. */
	private void saveFromPrompt(TemplateEmpty te) throws Exception {
		// The prompt's default button starts FileSaveBrowser. The test waits until the file ends
		// with the closing root tag, so it never reads a partly written file.
		answerLatestDialog(null);
		ShadowActivity.IntentForResult browse = shadowOf(te).getNextStartedActivityForResult();
		assertEquals(FileSaveBrowser.class.getName(), browse.intent.getComponent().getClassName());
		shadowOf(te).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().putExtra("filepath", file));
		idleUntil(() -> new File(file).exists() && new String(Files.readAllBytes(new File(file).toPath()), "utf-8").endsWith("</root>\n"));
		assertTrue(new String(Files.readAllBytes(new File(file).toPath()), "utf-8").contains("保存我"));
	}

	@Test
	public void newAfterSavingClearsThePageOnceItIsSaved() throws Exception {
		TemplateEmpty te = open(new Intent());
		insertText(te, "保存我");
		te.findViewById(R.id.btNew).performClick();
		saveFromPrompt(te);
		// Once the save finishes, the new command clears every item and restores the blank title.
		idleUntil(() -> items(te, View.class).isEmpty());
		assertEquals("新建标签", ((TextView) te.findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void openAfterSavingShowsTheOpenBrowser() throws Exception {
		TemplateEmpty te = open(new Intent());
		insertText(te, "保存我");
		te.findViewById(R.id.btOpen).performClick();
		saveFromPrompt(te);
		idleUntil(() -> shadowOf(te).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult browse = shadowOf(te).getNextStartedActivityForResult();
		assertEquals(FileOpenBrowser.class.getName(), browse.intent.getComponent().getClassName());
		// The saved label reopens through the open browser with filetype bpl and shows the same
		// text.
		shadowOf(te).receiveResult(browse.intent, Activity.RESULT_OK,
				new Intent().putExtra("filepath", file).putExtra("filetype", "bpl"));
		assertEquals("保存我", ((EditText) items(te, EditText.class).get(0)).getText().toString());
	}

	@Test
	public void backAfterSavingClosesAndBackKeyWithoutSavingCloses() throws Exception {
		TemplateEmpty te = open(new Intent());
		insertText(te, "保存我");
		te.findViewById(R.id.btBack).performClick();
		saveFromPrompt(te);
		// Back saves first and then finishes. The back key answered with the negative button
		// finishes without saving.
		idleUntil(() -> te.isFinishing());

		TemplateEmpty other = open(new Intent());
		insertText(other, "不要了");
		other.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		answerLatestDialog(null, android.content.DialogInterface.BUTTON_NEGATIVE);
		assertTrue(other.isFinishing());
	}

	static void drag(View view, int dx, int dy) {
		// All three events share one timestamp and use raw coordinates around (100, 100). Only the
		// difference between down and up matters to the assertions.
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int leftOf(View view) {
		// Positions are read as FrameLayout margins, so the cast fails for any view laid out with
		// other params.
		return ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin;
	}

	@Test
	public void pageSetupResizesThePageAndZoomDoublesIt() {
		TemplateEmpty te = open(new Intent());
		View page = te.findViewById(R.id.lay_background);
		te.findViewById(R.id.btPageSet).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio4)).setChecked(true);
		fillDialog(R.id.btok, R.id.dialog_etx_paperheight, "30", R.id.dialog_etx_paperwidth, "50");
		// The page size adds half the screen width as a margin. 50 by 30 units becomes 400 by 240
		// px plus that margin; zoom out doubles the width to 800, and zoom in returns it to 400.
		int margin = classGlobal.screen_Width / 2;
		assertEquals(400 + margin, page.getLayoutParams().width);
		assertEquals(240 + margin, page.getLayoutParams().height);
		te.findViewById(R.id.bt_ZoomOut).performClick();
		assertEquals(800 + margin, page.getLayoutParams().width);
		te.findViewById(R.id.bt_ZoomIn).performClick();
		assertEquals(400 + margin, page.getLayoutParams().width);
	}

	@Test
	public void draggingMovesAnItemThePageOrEverythingUnlessTheScreenIsLocked() {
		TemplateEmpty te = open(new Intent());
		MyImageView image = insertPhoto(te, 0, 100);
		int imageLeft = leftOf(image);
		// Dragging an item or the page moves only that view. After the all-move lock, dragging the
		// page moves the items by the same distance, even when zoomed. Screen lock stops the page
		// from moving at all.
		drag(image, 20, 20);
		assertEquals(imageLeft + 20, leftOf(image));

		View page = te.findViewById(R.id.lay_background);
		int pageLeft = leftOf(page);
		drag(page, 30, 30);
		assertEquals(pageLeft + 30, leftOf(page));

		te.findViewById(R.id.bt_allmove_lock).performClick();
		assertEquals("打开整体移动功能。", ShadowToast.getTextOfLatestToast());
		imageLeft = leftOf(image);
		drag(page, 10, 10);
		assertEquals(imageLeft + 10, leftOf(image));
		te.findViewById(R.id.bt_ZoomOut).performClick();
		imageLeft = leftOf(image);
		drag(page, 10, 10);
		assertEquals(imageLeft + 10, leftOf(image)); // zoomed in, everything moves as far as the finger

		te.findViewById(R.id.bt_input_screenlock).performClick();
		assertEquals("屏幕被锁定。", ShadowToast.getTextOfLatestToast());
		pageLeft = leftOf(page);
		drag(page, 30, 30);
		assertEquals(pageLeft, leftOf(page));
	}

	@Test
	public void textEditSwitchTurnsTheTextToolbarOffAndOn() {
		TemplateEmpty te = open(new Intent());
		EditText text = insertText(te, "可以编辑");
		te.findViewById(R.id.bt_input_switch).performClick();
		assertEquals("打开了文字编辑功能。\n关闭了文字工具栏功能。", ShadowToast.getTextOfLatestToast());
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TestSupport.tap(text);
		// With text editing on, tapping the text must not show a new popup, so the latest popup is
		// still the same object. Editing the text then marks the page as changed.
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		text.setText("改了");
		assertEquals(View.VISIBLE, te.findViewById(R.id.img_redpoint).getVisibility());
		te.findViewById(R.id.bt_input_switch).performClick();
		assertEquals("关闭了文字编辑功能。\n打开了文字工具栏功能。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keyboardHidesTheToolbarsAndShowsThemAgain() {
		TemplateEmpty te = open(new Intent());
		MyRelativeLayout main = (MyRelativeLayout) te.findViewById(R.id.lay_tempempty_main);
		int width = main.getWidth(), height = main.getHeight();
		// The test drives the layout's size handling by calling onSizeChanged directly, first 200
		// px shorter and then back at the old height.
		main.onSizeChanged(width, height - 200, width, height); // the keyboard comes up
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, te.findViewById(R.id.lay_tools_bottom).getVisibility());
		assertEquals(View.GONE, te.findViewById(R.id.lay_input_switch).getVisibility());
		main.onSizeChanged(width, height, width, height - 200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, te.findViewById(R.id.lay_tools_bottom).getVisibility());
	}

	@Test
	public void codesComeFromTypingScanningAContactOrTheBarcodeDialog() throws Exception {
		TemplateEmpty te = open(new Intent());
		insert(te, 3);
		fillDialog(R.id.dialog_button_scanqrcode);
		ShadowActivity.IntentForResult scan = shadowOf(te).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The scanner answers with result code 500 rather than RESULT_OK, carrying the format and
		// value, and the first code item must then hold the scanned text.
		shadowOf(te).receiveResult(scan.intent, 500, new Intent().putExtra("str_format", "QR_CODE").putExtra("str_value", "扫描"));

		ContactsProviderStandIn contacts = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		Uri contact = contacts.addContact("王五", true);
		contacts.addData(contact, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "w@example.com", "2");
		insert(te, 3);
		fillDialog(R.id.dialog_button_personqrcode);
		Intent pick = shadowOf(te).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(te).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));

		insert(te, 2);
		Dialog barcode = ShadowDialog.getLatestDialog();
		// codeselect opens a type list, and item 1 is picked before filling in the fields. The
		// barcode dialog is passed explicitly because the type list is by then the latest dialog.
		barcode.findViewById(R.id.codeselect).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		fillDialog(barcode, R.id.dialog_button_create1, R.id.dialog_etx_contact, "AB-123", R.id.dialog_etx_width1, "40",
				R.id.dialog_etx_height1, "15");

		List<View> codes = items(te, MyImageView.class);
		assertEquals("扫描", TestSupport.decode(((MyImageView) codes.get(0)).Image));
		assertEquals("BEGIN:VCARD\nFN:王五\nEMAIL;WORK:w@example.com\nEND:VCARD", TestSupport.decode(((MyImageView) codes.get(1)).Image));
		assertEquals("AB-123", TestSupport.decode(((MyImageView) codes.get(2)).Image));
	}

	@Test
	public void backgroundPictureComesFromTheCamera() {
		TemplateEmpty te = open(new Intent());
		// Tool 8 uses request code 101 and inserts the camera photo as the background item.
		MyImageView background = insertPhoto(te, 8, 101);
		assertTrue(dark(background.Image, 5, 5));
	}

	@Test
	public void printerPickedFromTheListOrPairedFirstPrints() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		// With printerlist.xml removed, printing starts printerbrowse, and the returned MAC prints
		// one page. A later bond-state broadcast for that device prints a second page.
		new File(classpublic.getSD_APPROOT_Path() + "/printerlist.xml").delete();
		TemplateEmpty te = open(new Intent());
		insertText(te, "选打印机");
		te.findViewById(R.id.btPrint).performClick();
		answerLatestDialog("1");
		ShadowActivity.IntentForResult browse = shadowOf(te).getNextStartedActivityForResult();
		assertEquals(printerbrowse.class.getName(), browse.intent.getComponent().getClassName());
		shadowOf(te).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().putExtra("macaddress", TestSupport.PRINTER_MAC));
		idleUntil(() -> printer.rasters().size() == 1);

		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TestSupport.PRINTER_MAC);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		te.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		idleUntil(() -> printer.rasters().size() == 2);
	}

	@Test
	public void settingsButtonOpensTheSettings() {
		TemplateEmpty te = open(new Intent());
		te.findViewById(R.id.btSetting).performClick();
		// The settings button starts settingActivity without asking for a result.
		assertEquals(settingActivity.class.getName(), shadowOf(te).getNextStartedActivity().getComponent().getClassName());
	}
}
