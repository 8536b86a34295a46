/*
 * Robolectric tests that drive the Template2 activity through its buttons and dialogs. They check
 * the XML written to a .bpl file, the loading of .bpl and GBK .txt files, the save prompts before
 * New and Open, SMS insertion, the preview image, and the packages sent to a paired
 * PrinterStandIn. Tests that save all write to the same path, and a test reads that file only
 * after writing it itself. Saving always goes through save(), which answers the picker the
 * activity starts and then waits for the write to land.
 */
package com.normefen.LeYinPrint;

import static com.normefen.LeYinPrint.TestSupport.answerLatestDialog;
import static com.normefen.LeYinPrint.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.Tobaccoprinter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Template2Test {
	/**
	 * Shared by every test that saves, so no test may rely on the contents left by another.
	 */
	private final String file = classpublic.getSD_APPROOT_Path() + "/receipt.bpl";

	@Before
	public void installFonts() throws Exception {
		TestSupport.installFonts();
	}

	private Template2 open(Intent intent) {
		// setup() runs create, start and resume, so the views exist before the tests click them.
		return Robolectric.buildActivity(Template2.class, intent).setup().get();
	}

	private EditText edit(Template2 t2) {
		return (EditText) t2.findViewById(R.id.etxEdit);
	}

	private void save(Template2 t2) throws Exception {
		t2.findViewById(R.id.btSave).performClick();
		// The save button starts an activity for a result; answering with RESULT_OK and a filepath
		// extra stands in for the user picking receipt.bpl.
		shadowOf(t2).receiveResult(shadowOf(t2).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("filepath", file));
		// Waits until the file is non-empty, because the write can finish after the click has
		// returned.
		idleUntil(() -> new File(file).length() > 0);
	}

	@Test
	public void fontSizeSpacingAndPageSetupAreSavedInTheFile() throws Exception {
		Template2 t2 = open(new Intent());
		edit(t2).setText("小票\"一\"");
		t2.findViewById(R.id.btFontName).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		t2.findViewById(R.id.btFontSize).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// The editor shows 40 while the file stores fontsize 30 (see the last assertion), so the
		// on-screen size is not the number that is saved.
		assertEquals(40f, edit(t2).getTextSize(), 0.1f);
		t2.findViewById(R.id.btLineSpace).performClick();
		answerLatestDialog("6");
		t2.findViewById(R.id.btPageSet).performClick();
		// Paper height 15 should come back as endfeed 15, and radio4 as quality 2.
		Dialog pageSet = ShadowDialog.getLatestDialog();
		((EditText) pageSet.findViewById(R.id.dialog_etx_paperheight)).setText("15");
		((RadioButton) pageSet.findViewById(R.id.radio4)).setChecked(true);
		pageSet.findViewById(R.id.btok).performClick();
		// Runs the posted work from the page dialog before saving, so its values are in the file.
		shadowOf(Looper.getMainLooper()).idle();
		save(t2);
		String xml = new String(Files.readAllBytes(new File(file).toPath()), "utf-8");
		assertTrue(xml.contains("<template>2</template>"));
		assertTrue(xml.contains("<endfeed>15</endfeed>"));
		assertTrue(xml.contains("<quality>2</quality>"));
		// The quotes in the text are escaped as &quot; in the saved XML.
		assertTrue(xml.contains("fontsize=\"30\" fontname=\"1\" linespace=\"6\">小票&quot;一&quot;</string>"));
	}

	@Test
	public void openingABplAndATxtFillsTheEditor() throws Exception {
		Template2 first = open(new Intent());
		edit(first).setText("存过的小票");
		save(first);
		Template2 t2 = open(new Intent());
		t2.findViewById(R.id.btOpen).performClick();
		// With filetype bpl the chosen file is parsed as a saved receipt rather than read as plain
		// text.
		shadowOf(t2).receiveResult(shadowOf(t2).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("filepath", file).putExtra("filetype", "bpl"));
		assertEquals("存过的小票", edit(t2).getText().toString());

		String txt = classpublic.getSD_APPROOT_Path() + "/note.txt";
		FileOutputStream out = new FileOutputStream(txt);
		// Written as GBK; passing the path at launch must decode it back to the same characters.
		out.write("国标文本".getBytes("GBK"));
		out.close();
		Template2 fromArchive = open(new Intent().putExtra("filepath", txt));
		assertEquals("国标文本", edit(fromArchive).getText().toString());
	}

	@Test
	public void newOrOpenSavesTheReceiptFirstWhenAsked() throws Exception {
		Template2 t2 = open(new Intent());
		edit(t2).setText("先存小票");
		t2.findViewById(R.id.btNew).performClick();
		answerLatestDialog(null);
		// Once the prompt is answered, a save picker is started because this receipt has no path
		// yet.
		shadowOf(t2).receiveResult(shadowOf(t2).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("filepath", file));
		// The test waits for both effects, the cleared editor and the written file.
		idleUntil(() -> edit(t2).getText().length() == 0 && new File(file).exists());
		assertTrue(new String(Files.readAllBytes(new File(file).toPath()), "utf-8").contains(">先存小票<"));

		// Because this receipt already has a path, Open saves to it directly, and the next
		// activity started is the file browser, not a save picker.
		Template2 known = open(new Intent().putExtra("filepath", file));
		edit(known).setText("再存小票");
		known.findViewById(R.id.btOpen).performClick();
		answerLatestDialog(null);
		idleUntil(() -> shadowOf(known).peekNextStartedActivityForResult() != null);
		assertEquals(FileOpenBrowser.class.getName(), shadowOf(known).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(new String(Files.readAllBytes(new File(file).toPath()), "utf-8").contains(">再存小票<"));
	}

	@Test
	public void newAfterEditingClearsWhenNotSaved() {
		Template2 t2 = open(new Intent());
		edit(t2).setText("丢弃");
		t2.findViewById(R.id.btNew).performClick();
		answerLatestDialog(null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", edit(t2).getText().toString());
	}

	@Test
	public void insertSmsAppendsTheChosenMessage() {
		Template2 t2 = open(new Intent());
		edit(t2).setText("开头");
		t2.findViewById(R.id.btComment).performClick();
		Intent browse = shadowOf(t2).getNextStartedActivityForResult().intent;
		assertEquals(BrowseSMS.class.getName(), browse.getComponent().getClassName());
		shadowOf(t2).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("sms_name", "10086")
				.putExtra("sms_lasttime", "2026-12-15 08:00").putExtra("sms_lastcontact", "余额 5 元"));
		// The name, a colon and a newline come before the message, and all of it is appended after
		// the existing text; the time is left out.
		assertEquals("开头10086:\n余额 5 元", edit(t2).getText().toString());
	}

	@Test
	public void previewDrawsTheReceipt() throws Exception {
		Template2 t2 = open(new Intent());
		edit(t2).setText("预览小票");
		t2.findViewById(R.id.btPreview).performClick();
		idleUntil(() -> shadowOf(t2).peekNextStartedActivity() != null);
		assertEquals(Preview.class.getName(), shadowOf(t2).getNextStartedActivity().getComponent().getClassName());
		Bitmap page = TestSupport.read(classpublic.getSD_APPROOT_Path() + "/previewtemp.jpg");
		assertEquals(720, page.getWidth());
	}

	@Test
	public void printSendsTheTextInGbkPackages() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		Template2 t2 = open(new Intent());
		char[] many = new char[300];
		Arrays.fill(many, '票');
		// 300 copies of '票' are 600 GBK bytes plus 3 for END, 603 in all, so they split into one
		// 500-byte text package and one of 103.
		String text = new String(many) + "END";
		edit(t2).setText(text);
		t2.findViewById(R.id.btPrint).performClick();
		// Three copies are asked for, which shows up as byte 8 of the TASK package.
		answerLatestDialog("3");
		idleUntil(() -> printer.packages(PrinterStandIn.FINISH).size() == 1, 15000);
		PrinterStandIn.Package task = printer.packages(PrinterStandIn.TASK).get(0);
		assertEquals(2, task.number(0));
		assertEquals(1, task.byteAt(3));
		assertEquals(3, task.byteAt(8));
		List<PrinterStandIn.Package> texts = printer.packages(PrinterStandIn.TEXT);
		assertEquals(2, texts.size());
		assertEquals(500 + 11, texts.get(0).payload.length);
		byte[] raw = printer.raw();
		// Apart from the packages, the raw stream carries exactly these six bytes.
		assertArrayEquals(new byte[] { 0x1D, 0x4C, 0, 0, 0x0A, 0x0C }, raw);
		java.io.ByteArrayOutputStream sent = new java.io.ByteArrayOutputStream();
		// Strips the 11-byte header from each package; joined in order, the pieces must equal the
		// GBK bytes of the text, so the split loses and reorders nothing.
		for (PrinterStandIn.Package p : texts)
			sent.write(p.payload, 11, p.payload.length - 11);
		assertArrayEquals(text.getBytes("GBK"), sent.toByteArray());
	}

	@Test
	public void aPrinterPairedWithNothingToPrintSaysSo() throws Exception {
		TestSupport.pairPrinter();
		// Pairing with an empty editor must end in a toast instead of a print.
		Template1Test.bondPrinter(open(new Intent()));
		idleUntil(() -> "没有需要打印的文字".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void printerThatDoesNotAnswerOffersARetry() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		printer.off = true;
		Template2 t2 = open(new Intent());
		edit(t2).setText("连不上");
		t2.findViewById(R.id.btPrint).performClick();
		answerLatestDialog("1");
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString().startsWith("无法连接打印机"), 30000);
	}
}
