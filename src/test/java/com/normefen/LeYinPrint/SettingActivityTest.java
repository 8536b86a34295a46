/*
 * Tests settingActivity, an 11-row list that shows the stored settings. A tap on a row opens a
 * number prompt, a choice list or the printer browser. Values go through classpublic's setting
 * getters and setters, and the number rows also update classGlobal fields. open() runs before
 * every test and again after settings are stored, so the rows show the new values.
 */
package com.normefen.LeYinPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Tobaccoprinter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private settingActivity activity;
	private ListView list;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(settingActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.listView1);
	}

	/**
	 * Builds a fresh row view from the adapter, so the text reflects its current state.
	 */
	private String shownValue(int row) {
		View item = list.getAdapter().getView(row, null, list);
		return ((TextView) item.findViewById(R.id.tvvalue)).getText().toString();
	}

	private AlertDialog clickRow(int row) {
		list.performItemClick(null, row, row);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void listsItsRowsWithStoredValues() {
		// Stored before the screen is reopened: row 0 shows the printer name, and papertype 2
		// shows as its label in row 6.
		classpublic.setSettingString(activity, "printername", "LeYin");
		classpublic.setSettingInt(activity, "papertype", 2);
		open();
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("LeYin", shownValue(0));
		assertEquals("旧机器打印烟草价签", shownValue(6));
	}

	@Test
	public void numberRowsStoreTheTypedMillimetres() {
		String[] keys = { "paperheight", "endfeed" };
		// Rows 2 and 3 map to paperheight and endfeed. A typed 35 is stored as an int, shown as
		// "35 mm", and copied into classGlobal, which is checked after the loop.
		for (int row = 2; row <= 3; row++) {
			AlertDialog dialog = clickRow(row);
			EditText input = (EditText) shadowOf(dialog).getView();
			input.setText("35");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the posted list refresh before the shown value is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(35, classpublic.getSettingInt(activity, keys[row - 2]));
			assertEquals("35 mm", shownValue(row));
		}
		assertEquals(35, classGlobal.pageHeigth);
		assertEquals(35, classGlobal.EndFeed);
	}

	@Test
	public void badNumberIsRefusedAndNotStored() {
		classpublic.setSettingInt(activity, "paperheight", 40);
		AlertDialog dialog = clickRow(2);
		((EditText) shadowOf(dialog).getView()).setText("4x");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, classpublic.getSettingInt(activity, "paperheight"));
	}

	@Test
	public void choiceRowsStoreTheChosenIndex() {
		// Row 4 is a yes/no choice: index 1 stores false and shows "否".
		shadowOf(clickRow(4)).clickOnItem(1);
		assertFalse(classpublic.getSettingBoolean(activity, "barcodecontaintext"));
		assertEquals("否", shownValue(4));

		String[] keys = { "jiagexiugai", "papertype", "setPrintDesity", "setPrintSpeed", "printprice" };
		String[] shown = { "关闭", "新机器打印普通商品价签", "浓度1", "速度1", "不打印会员价格" };
		// Rows 5 to 9 store the chosen index as an int under their keys and show that choice's
		// label.
		for (int row = 5; row <= 9; row++) {
			shadowOf(clickRow(row)).clickOnItem(1);
			assertEquals(1, classpublic.getSettingInt(activity, keys[row - 5]));
			assertEquals(shown[row - 5], shownValue(row));
		}
	}

	@Test
	public void printerListRowOpensPrinterBrowse() {
		// Row 1 opens printerbrowse instead of a dialog.
		clickRow(1);
		assertEquals(printerbrowse.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
