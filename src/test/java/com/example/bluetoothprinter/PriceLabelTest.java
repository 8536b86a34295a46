package com.example.bluetoothprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.Tobaccoprinter.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.PriceServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PriceLabelTest {
	private PriceServiceStandIn service;

	@Before
	public void startService() throws Exception {
		service = PriceServiceStandIn.start();
		Data.smokeData = new ArrayList<SmokeInfo>();
		MYActivity.printer_is_En = true;
	}

	@After
	public void stopService() {
		service.stop();
	}

	static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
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
		idleUntil(() -> "获取烟草数据成功！".equals(ShadowToast.getTextOfLatestToast()));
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
}
