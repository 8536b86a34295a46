/*
 * Checks the printer browser screen against a Bluetooth adapter whose bonded set holds three named
 * devices. Each test may change the adapter, then builds the screen and taps scan. Results are
 * read from the list adapter, from toasts, from the activity result and from printerlist.xml under
 * the app root. The screen writes that file on a scan and reads it back when it opens again.
 */
package com.normefen.LeYinPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.example.Tobaccoprinter.R;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrinterBrowseTest {
	private BluetoothAdapter adapter;

	/**
	 * Gets the adapter's device for the address and names it through its shadow; that name is what
	 * the browser lists and writes to the file.
	 */
	private BluetoothDevice device(String mac, String name) {
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		shadowOf(device).setName(name);
		return device;
	}

	/**
	 * Runs before each test: the adapter is on, and its bonded set holds three devices, of which
	 * only LeYin_58 and JY28-P are expected in the browser list.
	 */
	@Before
	public void pairDevices() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
		bonded.add(device("00:11:22:33:44:01", "LeYin_58"));
		bonded.add(device("00:11:22:33:44:02", "JY28-P"));
		bonded.add(device("00:11:22:33:44:03", "Headset"));
		shadowOf(adapter).setBondedDevices(bonded);
	}

	/**
	 * Draining the main looper after the tap puts the rows, any toast or any started activity in
	 * place before the test reads them.
	 */
	private printerbrowse scan() {
		printerbrowse activity = Robolectric.buildActivity(printerbrowse.class).setup().get();
		activity.findViewById(R.id.btScanPrinter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private String printerList() throws Exception {
		return new String(Files.readAllBytes(new File(classpublic.getSD_APPROOT_Path() + "/printerlist.xml").toPath()), "utf-8");
	}

	@Test
	public void scanListsOnlyPrintersAndKeepsThem() throws Exception {
		printerbrowse activity = scan();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Three bonded devices give two rows, and Headset appears in neither the list nor the
		// file.
		assertEquals(2, list.getAdapter().getCount());
		String xml = printerList();
		assertTrue(xml.contains("<printer name=\"LeYin_58\" default=\"false\">00:11:22:33:44:01</printer>"));
		assertTrue(xml.contains("00:11:22:33:44:02"));
		assertTrue(!xml.contains("Headset"));
		// a second visit reads the kept list back
		printerbrowse again = Robolectric.buildActivity(printerbrowse.class).setup().get();
		assertEquals(2, ((ListView) again.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void setDefaultMarksThePrinterInTheFile() throws Exception {
		printerbrowse activity = scan();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Taps set-default in the second row, then reads that row's address from the adapter's
		// list to know which file entry must carry default true.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btSetDefault).performClick();
		String mac = (String) ((printerbrowse.MyAdapter) list.getAdapter()).list.get(1).get("macaddress");
		assertTrue(printerList().contains("default=\"true\">" + mac + "</printer>"));
	}

	@Test
	public void tappingAPrinterReturnsItsNameAndAddress() {
		printerbrowse activity = scan();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// The bonded set is a HashSet, so which printer lands in row 0 is not fixed, and the
		// assertions accept either printer's name.
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertTrue(result.getStringExtra("name").startsWith("LeYin") || result.getStringExtra("name").startsWith("JY28"));
		assertTrue(result.getStringExtra("macaddress").startsWith("00:11:22:33:44:0"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scanWithBluetoothOffAsksToTurnItOnThenLists() throws Exception {
		shadowOf(adapter).setEnabled(false);
		printerbrowse activity = scan();
		// With the adapter off, scan first asks to enable Bluetooth; once it is on, the list fills
		// to two rows with no further tap.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
		shadowOf(adapter).setEnabled(true);
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	@Test
	public void aPhoneWithoutBluetoothSaysSo() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		scan();
		assertEquals("此设备不存在蓝牙设备", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noPairedDeviceSaysPairFirst() {
		// An empty bonded set leaves nothing to list and yields the toast asking to pair in the
		// phone settings.
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>());
		scan();
		assertEquals("没有已配对的蓝牙设备,请先在手机蓝牙设置中完成配对！", ShadowToast.getTextOfLatestToast());
	}
}
