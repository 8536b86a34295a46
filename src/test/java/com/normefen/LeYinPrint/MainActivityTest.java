/*
 * Starts MainActivity the way the launcher does and checks its startup work, its grid of entries,
 * and how it routes a file returned by the archive browser. It also covers the auto-start template
 * setting and the exit menu item. Launching creates folders under external storage, copies fonts
 * and TEM.zip into the app root, stores default settings and fills classGlobal values, and the
 * other tests rely on launch() for that state. startedScreen drains the main looper before reading
 * the next started activity, so starts posted to the main thread are counted too.
 */
package com.normefen.LeYinPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.example.Tobaccoprinter.R;
import com.example.bluetoothprinter.ActivitySetWin;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The app as the phone's launcher starts it, from the manifest's launcher entry. */
	private MainActivity launch() throws Exception {
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails if the manifest's launcher entry names a different activity.
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, start).setup().get();
	}

	private static String startedScreen(Activity from) {
		// Returns null when nothing was started since the last read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void theLauncherPreparesTheAppAndEachGridEntryOpensItsScreen() throws Exception {
		MainActivity main = launch();
		for (String folder : new String[] { "Leprint/fonts", "Leprint/cache/icons", "DCIM/Camera" })
			assertTrue(folder, new File(classpublic.getSDPath(), folder).isDirectory());
		for (String copied : new String[] { "fonts/boldface.ttf", "fonts/simsun.ttf", "TEM.zip" })
			assertTrue(copied, new File(classpublic.getSD_APPROOT_Path(), copied).length() > 0);
		assertEquals("LeYin", classpublic.getSettingString(main, "printername"));
		assertEquals(40, classpublic.getSettingInt(main, "paperheight"));
		// Defaults written at launch: EndFeed 20 and paper height 40. screen_Width is taken from
		// the display width.
		assertEquals(20, classGlobal.EndFeed);
		assertEquals(main.getResources().getDisplayMetrics().widthPixels, classGlobal.screen_Width);

		GridView grid = (GridView) main.findViewById(R.id.MainActivity_GridView);
		String[] names = { "高级标签", "价签打印", "本地存档", "高级二维码", "设置", "帮助", "网页打印" };
		Class<?>[] screens = { TemplateEmpty.class, ActivitySetWin.class, FileOpenBrowser.class, PlayBarcode.class,
				settingActivity.class, More.class, Template_Web.class };
		assertEquals(names.length, grid.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			// Each grid item is a map whose textItem is its label, and the names and screens
			// arrays must follow the adapter's order.
			assertEquals(names[i], ((Map<?, ?>) grid.getAdapter().getItem(i)).get("textItem"));
			// Clicking position i must start screens[i]. startedScreen consumes that start, so the
			// next check sees only the next click's screen.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			assertEquals(screens[i].getName(), startedScreen(main));
		}
	}

	/** Hands the launcher a file as the archive browser returns it. */
	private static void openArchive(MainActivity main, File file, String type) {
		Intent browse = new Intent(main, FileOpenBrowser.class);
		// Registers the request so receiveResult can route the result back to onActivityResult
		// under FILE_ACTIVITY_REQUEST_CODE.
		main.startActivityForResult(browse, MainActivity.FILE_ACTIVITY_REQUEST_CODE);
		shadowOf(main).receiveResult(browse, Activity.RESULT_OK,
				new Intent().putExtra("filepath", file.getPath()).putExtra("filetype", type));
	}

	private static File write(String name, String text) throws Exception {
		File file = new File(classpublic.getSD_APPROOT_Path(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void anArchiveOpensTheScreenItsTemplateNames() throws Exception {
		MainActivity main = launch();
		Class<?>[] screens = { TemplateEmpty.class, Template1.class, Template2.class, TemplateLabelSimple.class };
		for (int template = 0; template < screens.length; template++) {
			// A minimal .bpl is an XML root holding a fileversion and a template number. Numbers 0
			// to 3 map to the screens array in order, so <template>2</template> must open
			// Template2.
			File file = write("t" + template + ".bpl", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
					+ "<fileversion>1.0</fileversion><template>" + template + "</template></root>");
			// Clears earlier starts so getNextStartedActivity returns the one caused by this file.
			shadowOf(main).clearNextStartedActivities();
			openArchive(main, file, "bpl");
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[template].getName(), opened.getComponent().getClassName());
			// The chosen screen receives the file's path in its filepath extra.
			assertEquals(file.getPath(), opened.getStringExtra("filepath"));
		}
		File text = write("receipt.txt", "小票");
		openArchive(main, text, "txt");
		// A txt file opens Template2.
		assertEquals(Template2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A template value that is not a number makes the open fail with a toast naming the path.
		// A missing file gives a different toast.
		File broken = write("broken.bpl", "<root><template>x</template></root>");
		openArchive(main, broken, "bpl");
		assertEquals("文件打开失败！\n" + broken.getPath(), ShadowToast.getTextOfLatestToast());
		openArchive(main, new File(classpublic.getSD_APPROOT_Path(), "gone.bpl"), "bpl");
		assertEquals("文件不存在！\n" + classpublic.getSD_APPROOT_Path() + "/gone.bpl", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTemplateChosenInTheSettingsOpensAtStart() throws Exception {
		settingActivity settings = Robolectric.buildActivity(settingActivity.class).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.listView1);
		// Row 10 of the settings list is the auto-start template. Choosing item 3 in its dialog
		// stores 3, and the next launch must then open Template2.
		rows.performItemClick(null, 10, 10);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, classpublic.getSettingInt(settings, "autostarttemplate"));
		MainActivity main = launch();
		assertEquals(Template2.class.getName(), startedScreen(main));
	}

	@Test
	public void exitClosesTheApp() throws Exception {
		MainActivity main = launch();
		// clickMenuItem returns true only if the menu item was handled.
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_exit));
		assertTrue(main.isFinishing());
	}
}
