package com.example.bluetoothprinter;

import static com.normefen.LeYinPrint.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.Tobaccoprinter.R;
import com.example.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.normefen.LeYinPrint.BarcodeCreater;
import com.normefen.LeYinPrint.ImageHelper;
import com.normefen.LeYinPrint.TestSupport;
import com.normefen.LeYinPrint.classGlobal;
import com.normefen.LeYinPrint.classpublic;
import com.normefen.LeYinPrint.printerbrowse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PriceServiceStandIn;
import stubs.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PriceLabelTest {
	private PriceServiceStandIn service;

	@Before
	public void startService() throws Exception {
		service = PriceServiceStandIn.start();
		Data.smokeData = new ArrayList<SmokeInfo>();
		MYActivity.printer_is_En = true;
		ActivitySetWin.mypHelper = null;
		classGlobal.selectis = 0; // the print settings the screens keep, at their start values
		classGlobal.papertype = 0;
		classGlobal.printprice = 0;
		classGlobal.setPrintDesity = 0;
	}

	@After
	public void stopService() {
		service.stop();
	}

	static void writeAppFile(String name, String text) throws Exception {
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	static String readAppFile(String name) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath(name).toPath()), "UTF-8");
	}

	/** Downloads the stand-in's products for the user, as the download screen does. */
	static ActivitySelectCity download(String user) throws Exception {
		ActivitySelectCity download = Robolectric.buildActivity(ActivitySelectCity.class).setup().get();
		((EditText) download.findViewById(R.id.userinput)).setText(user);
		download.findViewById(R.id.updatedata).performClick();
		idleUntil(() -> "获取烟草数据成功！".equals(ShadowToast.getTextOfLatestToast()), 15000);
		return download;
	}

	@Test
	public void openingSendsTheCountAndTheLicenceRefusalStopsPrinting() throws Exception {
		writeAppFile("kehu.txt", "shop1");
		writeAppFile("count.txt", "7");
		ActivitySetWin screen = Robolectric.buildActivity(ActivitySetWin.class).setup().get();
		assertEquals(Integer.valueOf(7), service.countOf("shop1"));
		assertEquals("0", readAppFile("count.txt"));
		List<String> methods = new ArrayList<String>();
		for (Map<String, String> call : service.calls())
			methods.add(call.get("method"));
		assertEquals(java.util.Arrays.asList("Count_save", "Zongliang", "print_En"), methods);
		assertTrue(!MYActivity.printer_is_En);
		screen.handle_set_printer(null);
		screen.handle_serarch(null);
		screen.handle_data_down(null);
		assertEquals("尊敬的用户你好，目前贵局标签标签打印功能已关闭，请及时联系服务商！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void downloadStoresTheUsersProducts() throws Exception {
		ActivitySelectCity unnamed = Robolectric.buildActivity(ActivitySelectCity.class).setup().get();
		unnamed.findViewById(R.id.updatedata).performClick();
		idleUntil(() -> "用户名不能为空！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(service.calls().isEmpty());
		ActivitySelectCity download = download("Shop 1");
		assertEquals("shop1", readAppFile("kehu.txt"));
		assertEquals("Shop1", service.calls().get(0).get("Oper"));
		List<SmokeInfo> stored = SaveToSdcard.read_from_database(download);
		assertEquals(4, stored.size());
		SmokeInfo first = stored.get(0);
		assertEquals("6901028075763", first.getCode());
		assertEquals("中华(硬)", first.getName());
		assertEquals("45.00", first.getPrice());
		assertEquals("6901028075770", first.gettiaocode());
		assertEquals("450.00", first.gettiaoprice());
		assertEquals(4, Data.smokeData.size());
	}

	/** The price-label screen as the launcher opens it; what sits behind the licence check starts behind it. */
	static ActivitySetWin open() {
		ActivitySetWin screen = Robolectric.buildActivity(ActivitySetWin.class).setup().get();
		MYActivity.printer_is_En = true;
		return screen;
	}

	/** The next screen the activity started, waiting for it while the printer link is being made. */
	static Intent started(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 30000);
		return next[0];
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SmokeInfo stored(Activity activity, String code) {
		for (SmokeInfo info : SaveToSdcard.read_from_database(activity))
			if (code.equals(info.getCode()))
				return info;
		return null;
	}

	/** How often the text, in GBK as the labels carry it, stands in what the printer received. */
	static int timesSent(PrinterStandIn printer, String text) throws Exception {
		return timesIn(printer.raw(), text.getBytes("GBK"));
	}

	static int timesIn(byte[] data, byte[] part) {
		int times = 0;
		for (int i = 0; i + part.length <= data.length; i++) {
			int k = 0;
			while (k < part.length && data[i + k] == part[k])
				k++;
			if (k == part.length)
				times++;
		}
		return times;
	}

	/** Prints from the search screen, which the screen opens once the printer is connected. */
	static ActivitySearchWin searchScreen(ActivitySetWin screen) throws Exception {
		screen.handle_serarch(null);
		return Robolectric.buildActivity(ActivitySearchWin.class, started(screen)).setup().get();
	}

	static void setting(String name, int value) {
		classpublic.setSettingInt(RuntimeEnvironment.getApplication(), name, value);
	}

	@Test
	public void addingAProductStoresItOnceOnly() throws Exception {
		ActivitySetWin screen = open();
		screen.handle_add_new(null);
		ActivityAddNewData add = Robolectric.buildActivity(ActivityAddNewData.class, started(screen)).setup().get();
		int[] fields = { R.id.edittect_barcode, R.id.edittect_price, R.id.edittext_name, R.id.edittext_simple_spell,
				R.id.edittect_spell, R.id.edittect_made_address, R.id.edittect_addspecification, R.id.edittect_unit,
				R.id.edittect_print_count, R.id.edittect_addtype };
		String[] values = { "6901028300056", "25.00", "南京(炫赫门)", "NJXHM", "nanjingxuanhemen", "江苏中烟", "97mm", "盒",
				"8mg", "混合型" };
		for (int i = 0; i < fields.length; i++)
			((EditText) add.findViewById(fields[i])).setText(values[i]);
		add.handle_add_data(null);
		assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
		SmokeInfo added = stored(add, "6901028300056");
		assertEquals("南京(炫赫门)", added.getName());
		assertEquals("8mg", added.getjiaoyou());
		assertEquals(1, Data.smokeData.size());
		add.handle_add_data(null);
		assertEquals("对不起,该条形码已存在!", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edittect_barcode)).setText("6901028300063");
		add.handle_add_data(null);
		assertEquals("对不起,该品名已存在!", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edittect_unit)).setText("");
		add.handle_add_data(null);
		assertEquals("数据填写不完整,请您检查!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, SaveToSdcard.read_from_database(add).size());
	}

	@Test
	public void aProductIsModifiedAndDeletedFromTheList() throws Exception {
		download("shop1");
		ActivitySetWin screen = open();
		screen.handle_modification_datebase(null);
		ActivityModificationDataList list = Robolectric
				.buildActivity(ActivityModificationDataList.class, started(screen)).setup().get();
		((EditText) list.findViewById(R.id.edittextSearch)).setText("HHL");
		ListView rows = list.findViewById(R.id.listView_show_smoke_info);
		assertEquals(1, rows.getAdapter().getCount());
		tapRow(rows, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_modification).performClick();
		Intent modify = started(list);
		assertEquals("6901028180566", ((SmokeInfo) modify.getSerializableExtra("DATA")).getCode());
		ActivityModifyData form = Robolectric.buildActivity(ActivityModifyData.class, modify).setup().get();
		assertEquals("黄鹤楼(软蓝)", ((EditText) form.findViewById(R.id.edittext_name)).getText().toString());
		((EditText) form.findViewById(R.id.edittect_price)).setText("21.00");
		form.handle_modify_data(null);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertEquals("21.00", stored(form, "6901028180566").getPrice());

		tapRow(rows, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_delete).performClick();
		assertNull(stored(list, "6901028180566"));
		assertEquals(3, Data.smokeData.size());

		// with the search cleared, each delete takes the row that was tapped
		((EditText) list.findViewById(R.id.edittextSearch)).setText("");
		tapRow(rows, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_delete).performClick();
		SmokeInfo shown = (SmokeInfo) rows.getAdapter().getItem(0);
		tapRow(rows, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_delete).performClick();
		assertNull(stored(list, shown.getCode()));
		assertEquals(1, Data.smokeData.size());
	}

	/** Walks the picker from its start folder up to the root and down to the file, as a user taps. */
	static void pick(ExDialog picker, File file) {
		tapTitled(picker, "..");
		for (java.nio.file.Path part : file.getAbsoluteFile().toPath())
			tapTitled(picker, part.toString());
	}

	static void tapTitled(ExDialog picker, String title) {
		ListView list = picker.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (title.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("title"))) {
				tapRow(list, i);
				return;
			}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void anExcelFileIsImportedThroughThePicker() throws Exception {
		File file = new File(classpublic.getSDPath(), "价格表.xls");
		WritableWorkbook book = Workbook.createWorkbook(file);
		WritableSheet sheet = book.createSheet("卷烟", 0);
		sheet.addCell(new Label(0, 0, "卷烟价格表 2026-12-15"));
		String[][] rows = { { "6901028315005", "利群(新版)", "浙江中烟", "84mm", "盒", "烤烟型", "15.00" },
				{ "6901028045919", "芙蓉王(硬)", "湖南中烟", "84mm", "盒", "烤烟型", "25.00", "3" } };
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length; c++)
				sheet.addCell(new Label(c, r + 1, rows[r][c]));
		book.write();
		book.close();

		ActivitySetWin screen = open();
		screen.handle_EXCEL_datebase(null);
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		ExDialog picker = Robolectric.buildActivity(ExDialog.class, request).setup().get();
		assertEquals(screen.getString(R.string.dialog_read_from_dir), picker.getTitle().toString());
		pick(picker, file);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("数据导入成功", ShadowToast.getTextOfLatestToast());
		SmokeInfo imported = stored(screen, "6901028045919");
		assertEquals("芙蓉王(硬)", imported.getName());
		assertEquals("湖南中烟", imported.getMadeaddress());
		assertEquals("烤烟型", imported.gettype());
		assertEquals("25.00", imported.getPrice());
		assertEquals(3, imported.getPrinterTotal());
		assertEquals(2, Data.smokeData.size());
	}

	@Test
	public void clearingTheDatabaseAsksFirst() throws Exception {
		download("shop1");
		ActivitySetWin screen = open();
		screen.handle_update_datebase(null);
		TestSupport.answerLatestDialog(null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(4, SaveToSdcard.read_from_database(screen).size());
		screen.handle_update_datebase(null);
		TestSupport.answerLatestDialog(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("数据库已清空！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SaveToSdcard.read_from_database(screen).size());
		assertEquals(0, Data.smokeData.size());
	}

	@Test
	public void searchAndPrintSendsTheEditedBoxLabel() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		download("shop1");
		writeAppFile("count.txt", "0");
		ActivitySearchWin search = searchScreen(open());
		((EditText) search.findViewById(R.id.edittextSearch)).setText("hsxy");
		tapRow((ListView) search.findViewById(R.id.listView_show_smoke_info), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("红双喜(硬)", ((EditText) dialog.findViewById(R.id.editText_smokeName)).getText().toString());
		((EditText) dialog.findViewById(R.id.edit_hePrice)).setText("9.50");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> timesSent(printer, "\f") == 1);
		assertEquals(1, timesSent(printer, "红双喜(硬)"));
		assertEquals(1, timesSent(printer, "9.50"));
		assertEquals(1, timesSent(printer, "单位:盒 规格:84mm 产地:上海烟草集团"));
		assertEquals(1, timesIn(printer.raw(), new byte[] { 0x1F, 0x21, 0x22 })); // the price in the new set
		assertEquals(1, stored(search, "6901028001083").getPrinterTotal());
		assertEquals("1", readAppFile("count.txt"));
	}

	@Test
	public void aDirectPrintFollowsTheSettingsOnAnOldPrinter() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		setting("jiagexiugai", 1);
		setting("papertype", 2);
		setting("printprice", 1);
		setting("setPrintDesity", 5);
		download("shop1");
		ActivitySearchWin search = searchScreen(open());
		((EditText) search.findViewById(R.id.edittextSearch)).setText("69012345");
		tapRow((ListView) search.findViewById(R.id.listView_show_smoke_info), 0);
		idleUntil(() -> timesSent(printer, "\f") == 1);
		byte[] sent = printer.raw();
		assertEquals(1, timesIn(sent, new byte[] { 0x1D, 0x28, 0x4B, 0x03, 0x00, 0x30, 0x30, 5 }));
		assertEquals(1, timesIn(sent, "\u001Dk\u0044\u000869012345".getBytes("GBK"))); // EAN-8
		assertEquals(1, timesSent(printer, "云烟(紫)"));
		assertEquals(0, timesSent(printer, "11.00"));
		assertEquals(0, timesIn(sent, new byte[] { 0x1F, 0x21 }));
		assertEquals(1, stored(search, "69012345").getPrinterTotal());
	}

	@Test
	public void bulkPrintPrintsEachCheckedProductForEachCopy() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		download("shop1");
		writeAppFile("count.txt", "0");
		ActivitySetWin screen = open();
		screen.handle_piliang_new(null);
		ActivitybulkPrint bulk = Robolectric.buildActivity(ActivitybulkPrint.class, started(screen)).setup().get();
		((CheckBox) bulk.findViewById(R.id.quanxuan)).setChecked(true);
		((EditText) bulk.findViewById(R.id.userinput)).setText("2");
		bulk.findViewById(R.id.updatedata).performClick();
		TestSupport.answerLatestDialog(null, DialogInterface.BUTTON_NEUTRAL);
		idleUntil(() -> timesSent(printer, "\f") == 8);
		assertEquals(2, timesSent(printer, "450.00"));
		assertEquals(2, timesSent(printer, "110.00"));
		assertEquals(2, timesIn(printer.raw(), "\u001Fk\u0044\u000869012345".getBytes("GBK"))); // EAN-8 in the new set
		assertEquals(0, timesSent(printer, "45.00\u001F"));
		assertEquals(2, stored(bulk, "6901028075763").getPrinterTotal());
		assertEquals("4", readAppFile("count.txt"));
	}

	@Test
	public void boxLabelsPrintTheRowsCheckedInTheShownListWithoutHoldingTheScreen() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		download("shop1");
		ActivitySetWin screen = open();
		screen.handle_piliang_new(null);
		ActivitybulkPrint bulk = Robolectric.buildActivity(ActivitybulkPrint.class, started(screen)).setup().get();
		ListView rows = bulk.findViewById(R.id.listView_show_smoke_info);
		rows.getAdapter().getView(3, null, rows).findViewById(R.id.quanxuan).performClick();
		((EditText) bulk.findViewById(R.id.ledittextSearch)).setText("hsxy");
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.quanxuan).performClick();
		EditText copies = bulk.findViewById(R.id.userinput);
		copies.setText("");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		bulk.findViewById(R.id.updatedata).performClick();
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog()); // no count, nothing to choose
		copies.setText("1");
		bulk.findViewById(R.id.updatedata).performClick();
		TestSupport.answerLatestDialog(null, DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog while the labels go out
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, timesSent(printer, "\f"));
		assertEquals(1, timesSent(printer, "红双喜(硬)"));
	}

	@Test
	public void checkingAllWhileSearchingKeepsTheWholeListShowing() throws Exception {
		download("shop1");
		ActivitySetWin screen = open();
		screen.handle_piliang_new(null);
		ActivitybulkPrint bulk = Robolectric.buildActivity(ActivitybulkPrint.class, started(screen)).setup().get();
		EditText search = bulk.findViewById(R.id.ledittextSearch);
		search.setText("HHL");
		((CheckBox) bulk.findViewById(R.id.quanxuan)).setChecked(true);
		search.setText("");
		ListView rows = bulk.findViewById(R.id.listView_show_smoke_info);
		assertEquals(4, rows.getAdapter().getCount());
		CheckBox last = rows.getAdapter().getView(3, null, rows).findViewById(R.id.quanxuan);
		assertFalse(last.isChecked());
	}

	/** The scanner's next request for a picture, once it has made one. */
	static Intent nextPick(CaptureActivity scanner) throws Exception {
		final Intent[] pick = new Intent[1];
		idleUntil(() -> {
			ShadowActivity.IntentForResult next = shadowOf(scanner).getNextStartedActivityForResult();
			if (next != null && Intent.ACTION_GET_CONTENT.equals(next.intent.getAction()))
				pick[0] = next.intent;
			return pick[0] != null;
		});
		return pick[0];
	}

	/** Hands the scanner a picture of the code, as the gallery would. */
	static void scan(CaptureActivity scanner, String code) throws Exception {
		Intent pick = nextPick(scanner);
		String path = classpublic.getSDPath() + "/scan.png";
		Bitmap picture = BarcodeCreater.creatBarcode(scanner, code, 400, 160, false, BarcodeFormat.EAN_13);
		ImageHelper.saveBitmap(picture, path);
		shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
	}

	@Test
	public void scanAndPrintPrintsEachScannedCodeAndScansAgain() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		setting("jiagexiugai", 1);
		download("shop1");
		ActivitySetWin screen = open();
		screen.handle_set_printer(null);
		Intent capture = started(screen);
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
		scan(scanner, "6901028075763");
		idleUntil(() -> timesSent(printer, "\f") == 1);
		assertEquals(1, timesSent(printer, "中华(硬)"));
		assertEquals(1, timesSent(printer, "45.00"));
		scan(scanner, "690000000000");
		assertEquals("没有这样的条码!", ShadowToast.getTextOfLatestToast());
		assertTrue(nextPick(scanner) != null);
		assertFalse(scanner.isFinishing());
	}

	@Test
	public void backLeavesTheScreen() {
		ActivitySetWin screen = open();
		screen.handle_back(null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void printingGoesOnOnceBluetoothIsTurnedOn() throws Exception {
		TestSupport.pairPrinter();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		download("shop1");
		ActivitySetWin screen = open();
		screen.handle_serarch(null);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
		shadowOf(adapter).setEnabled(true);
		assertEquals(ActivitySearchWin.class.getName(), started(screen).getComponent().getClassName());
	}

	@Test
	public void anUnreachablePrinterOffersARetry() throws Exception {
		PrinterStandIn printer = TestSupport.pairPrinter();
		printer.off = true;
		download("shop1");
		ActivitySetWin screen = open();
		screen.handle_serarch(null);
		idleUntil(() -> "无法连接打印机。\n请确定电源是否开启，并重试！或者确认打印机列表中设为默认打印机与目前操作打印机是否一致。"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 30000);
		printer.off = false;
		TestSupport.answerLatestDialog(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(ActivitySearchWin.class.getName(), started(screen).getComponent().getClassName());
	}

	@Test
	public void aPrinterPairedNowOrPickedFromTheListIsUsed() throws Exception {
		TestSupport.pairPrinter();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF")));
		download("shop1");
		ActivitySetWin screen = open();
		screen.handle_serarch(null);
		assertEquals("正在准备配对打印机...", ShadowToast.getTextOfLatestToast());
		BluetoothDevice printer = adapter.getRemoteDevice(TestSupport.PRINTER_MAC);
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
		assertEquals(ActivitySearchWin.class.getName(), started(screen).getComponent().getClassName());

		new File(classpublic.getSD_APPROOT_Path() + "/printerlist.xml").delete();
		screen.handle_piliang_new(null);
		Intent browse = started(screen);
		assertEquals(printerbrowse.class.getName(), browse.getComponent().getClassName());
		shadowOf(screen).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("macaddress", TestSupport.PRINTER_MAC));
		assertEquals(ActivitybulkPrint.class.getName(), started(screen).getComponent().getClassName());
	}
}
