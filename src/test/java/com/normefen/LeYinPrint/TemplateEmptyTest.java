package com.normefen.LeYinPrint;

import static com.normefen.LeYinPrint.TestSupport.answerLatestDialog;
import static com.normefen.LeYinPrint.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.PopupWindow;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.Tobaccoprinter.R;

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

import stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateEmptyTest {
	private final String file = classpublic.getSD_APPROOT_Path() + "/label.bpl";

	@Before
	public void folders() {
		new File(classpublic.getSD_APPROOT_Path()).mkdirs();
	}

	static TemplateEmpty open(Intent intent) {
		TemplateEmpty te = Robolectric.buildActivity(TemplateEmpty.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return te;
	}

	static void insert(TemplateEmpty te, int tool) {
		((GridView) te.findViewById(R.id.gvInsertTools)).performItemClick(null, tool, tool);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the latest dialog's fields (id, text pairs) and presses the given button. */
	static void fillDialog(int button, Object... fields) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int i = 0; i < fields.length; i += 2)
			((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<View> items(TemplateEmpty te, Class<?> kind) {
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
		assertEquals(9, ((GridView) te.findViewById(R.id.gvInsertTools)).getAdapter().getCount());
		assertNotNull(((android.widget.ImageView) te.findViewById(R.id.img_scaleplate_top)).getDrawable());
		assertEquals(0, items(te, View.class).size());
	}

	@Test
	public void savedPageOpensAgainTheSame() throws Exception {
		TemplateEmpty te = open(new Intent());
		insert(te, 1);
		answerLatestDialog("品名 & <价格>");
		insert(te, 4);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_width, "20", R.id.dialog_etx_height, "10",
				R.id.dialog_etx_broade, "3", R.id.dialog_etx_corner, "0");
		insert(te, 3);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_qrcodecontact, "A&B\"<1>\n2");
		assertEquals(1, items(te, EditText.class).size());
		assertEquals(2, items(te, MyImageView.class).size());
		assertEquals(View.VISIBLE, te.findViewById(R.id.img_redpoint).getVisibility());

		te.findViewById(R.id.btSave).performClick();
		shadowOf(te).receiveResult(shadowOf(te).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("filepath", file));
		idleUntil(() -> file.equals(((TextView) te.findViewById(R.id.tvTitle)).getText().toString()));

		TemplateEmpty again = open(new Intent().putExtra("filepath", file));
		assertEquals("品名 & <价格>", ((EditText) items(again, EditText.class).get(0)).getText().toString());
		List<View> images = items(again, MyImageView.class);
		assertEquals(2, images.size());
		assertEquals("A&B\"<1>\n2", TestSupport.decode(((MyImageView) images.get(1)).Image));
		assertEquals(View.GONE, again.findViewById(R.id.img_redpoint).getVisibility());
	}

	/** Inserts a photo, white with a black top-left corner, as the camera would give it. */
	static MyImageView insertPhoto(Activity te, int tool, int requestCode) {
		insert((TemplateEmpty) te, tool);
		fillDialog(R.id.dialog_button_camera);
		ShadowActivity.IntentForResult camera = shadowOf(te).getNextStartedActivityForResult();
		assertEquals(CameraCapture.class.getName(), camera.intent.getComponent().getClassName());
		assertEquals(requestCode, camera.requestCode);
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		new Canvas(photo).drawRect(0, 0, 50, 50, blackPaint());
		ImageHelper.saveBitmap(photo, classpublic.getSD_APPROOT_Path() + "/capturetemp.jpg");
		shadowOf(te).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		List<View> images = items((TemplateEmpty) te, MyImageView.class);
		return (MyImageView) images.get(images.size() - 1);
	}

	static Paint blackPaint() {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		return paint;
	}

	static boolean dark(Bitmap bitmap, int x, int y) {
		int pixel = bitmap.getPixel(x, y);
		return Color.alpha(pixel) > 128 && Color.red(pixel) < 128;
	}

	/** Taps a view and picks an item of the toolbar that pops up. */
	static void toolbar(View view, int item) {
		TestSupport.tap(view);
		shadowOf(Looper.getMainLooper()).idle();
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
		toolbar(image, 1);
		assertEquals(100, image.Image.getWidth());
		assertTrue(dark(image.Image, 95, 5));
		toolbar(image, 0);
		assertEquals(200, image.Image.getWidth());
		assertTrue(dark(image.Image, 5, 5));
		toolbar(image, 2);
		assertEquals(180, image.Image.getWidth());
		toolbar(image, 3);
		assertEquals(200, image.Image.getWidth());
		toolbar(image, 4);
		fillDialog(R.id.dialog_button_create, R.id.dialog_etx_width, "10", R.id.dialog_etx_height, "5");
		assertEquals(80, image.Image.getWidth());

		new File(classpublic.getSDPath() + "/DCIM/Camera").mkdirs(); // made by the app at start
		toolbar(image, 5);
		assertEquals(1, new File(classpublic.getSDPath() + "/DCIM/Camera").list().length);
		toolbar(image, 7);
		toolbar(image, 6);
		assertEquals("图片已锁定，请解锁!", ShadowToast.getTextOfLatestToast());
		toolbar(image, 7);
		toolbar(image, 6);
		answerLatestDialog(null);
		assertEquals(0, items(te, MyImageView.class).size());
	}

	static EditText insertText(TemplateEmpty te, String text) {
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
		toolbar(text, 5);
		answerLatestDialog(null);
		assertEquals(0, items(te, EditText.class).size());
	}

	@Test
	public void shapesAndTablesAreDrawnAtTheirSizes() {
		TemplateEmpty te = open(new Intent());
		insert(te, 5);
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
		assertEquals(240, table.getWidth());
		assertEquals(80, table.getHeight());
		assertTrue(dark(table, 80, 20) && !dark(table, 40, 20));
	}

	@Test
	public void printSendsTheOneBitPageOncePerCopyWithAFeed() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		TemplateEmpty te = open(new Intent());
		insertText(te, "打印测试");
		insertPhoto(te, 0, 100);
		te.findViewById(R.id.btPrint).performClick();
		answerLatestDialog("2");
		idleUntil(() -> printer.rasters().size() == 2);
		Bitmap page = printer.rasters().get(0);
		assertEquals(384, page.getWidth());
		assertEquals(classGlobal.pageHeigth * 8, page.getHeight());
		int black = 0;
		for (int x = 0; x < page.getWidth(); x++)
			for (int y = 0; y < page.getHeight(); y++)
				black += page.getPixel(x, y) == Color.BLACK ? 1 : 0;
		assertTrue(black > 2500); // the 50 x 50 corner of the photo, and the text
		idleUntil(() -> printer.raw().length == 2);
		assertArrayEquals(new byte[] { 0x0C, 0x0C }, printer.raw());
	}

	@Test
	public void previewWritesThePageCard() throws Exception {
		TemplateEmpty te = open(new Intent());
		insertText(te, "预览");
		te.findViewById(R.id.btPreview).performClick();
		idleUntil(() -> shadowOf(te).peekNextStartedActivity() != null);
		assertEquals(Preview.class.getName(), shadowOf(te).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(TestSupport.read(classpublic.getSD_APPROOT_Path() + "/previewtemp.jpg"));
	}

	/** Answers the save prompt with 保存 and the save browser with the file. */
	private void saveFromPrompt(TemplateEmpty te) throws Exception {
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
		idleUntil(() -> te.isFinishing());

		TemplateEmpty other = open(new Intent());
		insertText(other, "不要了");
		other.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		answerLatestDialog(null, android.content.DialogInterface.BUTTON_NEGATIVE);
		assertTrue(other.isFinishing());
	}
}
