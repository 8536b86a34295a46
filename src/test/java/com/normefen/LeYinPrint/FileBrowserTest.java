/*
 * Exercises FileSaveBrowser and FileOpenBrowser over the app root, which holds a labels folder, an
 * empty a.bpl, NOTE.TXT and picture.jpg. Helpers find a row by the "name" key of the adapter's
 * list, tap it, or long-press it and choose a context item by index. They then answer whatever
 * dialog that item opens. The tests check which files each browser lists, what it returns on save
 * or open, and that copy, rename, delete, share, new folder and refresh change both the disk and
 * the list.
 */
package com.normefen.LeYinPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.example.Tobaccoprinter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
	private File root;

	@Before
	public void makeFiles() throws Exception {
		// Created before each test in the folder both browsers open in, which is why tapped rows
		// resolve to paths under root.
		root = new File(classpublic.getSD_APPROOT_Path());
		new File(root, "labels").mkdirs();
		new FileOutputStream(new File(root, "a.bpl")).close();
		new FileOutputStream(new File(root, "NOTE.TXT")).close();
		new FileOutputStream(new File(root, "picture.jpg")).close();
	}

	private ListView listOf(Activity activity) {
		return (ListView) activity.findViewById(R.id.listView1);
	}

	private int row(Activity activity, String name) {
		// Reads the adapter's list field directly, so both activities must use
		// FileSaveBrowser.MyAdapter. Returns -1 when no row has the name, which tests use to
		// assert that a file is hidden.
		List<Map<String, Object>> rows = ((FileSaveBrowser.MyAdapter) listOf(activity).getAdapter()).list;
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).get("name").equals(name))
				return i;
		return -1;
	}

	private void tap(Activity activity, String name) {
		int position = row(activity, name);
		// A null view is passed, so the item listener must work from the position alone.
		listOf(activity).performItemClick(null, position, position);
	}

	private AlertDialog longPress(Activity activity, String name, int item) {
		int position = row(activity, name);
		ListView list = listOf(activity);
		// Calls the long-click listener directly, then chooses entry number item in the menu
		// dialog it shows. The returned dialog is whatever that entry opened next, such as a
		// rename prompt.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void answer(AlertDialog dialog, String text) {
		// A null text skips typing, for confirmations that have no field; otherwise the dialog's
		// view must be an EditText.
		if (text != null)
			((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs posted list refreshes so later row lookups see the changed folder.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void saveReturnsTheTypedNameInTheChosenFolder() {
		FileSaveBrowser activity = Robolectric.buildActivity(FileSaveBrowser.class).setup().get();
		// The save browser hides picture.jpg and NOTE.TXT, leaving folders and .bpl files.
		assertEquals(-1, row(activity, "picture.jpg"));
		assertEquals(-1, row(activity, "NOTE.TXT"));
		tap(activity, "labels");
		((EditText) activity.findViewById(R.id.etxsavefilename)).setText("shelf");
		activity.findViewById(R.id.btSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The typed name shelf gets the .bpl extension and the tapped labels folder as its parent.
		assertEquals(root.getPath() + "/labels/shelf.bpl", shadowOf(activity).getResultIntent().getStringExtra("filepath"));
	}

	@Test
	public void tappingAFileFillsTheNameAndParentRowGoesUp() {
		FileSaveBrowser activity = Robolectric.buildActivity(FileSaveBrowser.class).setup().get();
		tap(activity, "a.bpl");
		// Tapping a.bpl fills the name field with the file name minus its extension.
		assertEquals("a", ((EditText) activity.findViewById(R.id.etxsavefilename)).getText().toString());
		// Row 0 is the parent entry; after going up, the root folder Leprint must appear below it.
		listOf(activity).performItemClick(null, 0, 0);
		assertTrue(row(activity, "Leprint") > 0);
	}

	@Test
	public void fileLongPressCopiesRenamesAndDeletes() {
		FileSaveBrowser activity = Robolectric.buildActivity(FileSaveBrowser.class).setup().get();
		// Entry 1 copies; the first copy of a.bpl is named a_副本1.bpl.
		longPress(activity, "a.bpl", 1);
		assertTrue(new File(root, "a_副本1.bpl").exists());
		// Entry 2 renames; answering b turns the copy into b.bpl and removes the old name.
		answer(longPress(activity, "a_副本1.bpl", 2), "b");
		assertTrue(new File(root, "b.bpl").exists());
		assertFalse(new File(root, "a_副本1.bpl").exists());
		longPress(activity, "a.bpl", 1);
		// Renaming a second copy to b while b.bpl already exists must leave the copy under its old
		// name.
		answer(longPress(activity, "a_副本1.bpl", 2), "b");
		assertTrue(new File(root, "a_副本1.bpl").exists()); // b.bpl is not replaced
		// Entry 3 deletes after a confirmation with no text, and the row leaves the list as well
		// as the disk.
		answer(longPress(activity, "b.bpl", 3), null);
		assertFalse(new File(root, "b.bpl").exists());
		assertEquals(-1, row(activity, "b.bpl"));
	}

	@Test
	public void fileLongPressSharesTheFile() {
		FileSaveBrowser activity = Robolectric.buildActivity(FileSaveBrowser.class).setup().get();
		// Entry 5 shares: a chooser wraps an ACTION_SEND whose EXTRA_STREAM points at the file.
		longPress(activity, "a.bpl", 5);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Leprint/a.bpl"));
	}

	@Test
	public void folderLongPressAndMenuMakeRenameAndDeleteFolders() {
		FileSaveBrowser activity = Robolectric.buildActivity(FileSaveBrowser.class).setup().get();
		// For folders the entries differ: 0 makes a new folder, 1 renames, 2 deletes.
		answer(longPress(activity, "labels", 0), "new1");
		assertTrue(new File(root, "new1").isDirectory());
		answer(longPress(activity, "new1", 1), "new2");
		assertTrue(new File(root, "new2").isDirectory());
		answer(longPress(activity, "new2", 2), null);
		assertFalse(new File(root, "new2").exists());

		// The menu's new-folder action opens the same text prompt as the long-press entry.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_newDirectory));
		answer(ShadowAlertDialog.getLatestAlertDialog(), "menu");
		assertTrue(row(activity, "menu") > 0);
		// Created outside the browser, so it shows only after the refresh action rereads the
		// folder.
		new File(root, "outside").mkdirs();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reflash));
		assertTrue(row(activity, "outside") > 0);
	}

	@Test
	public void openBrowserReturnsPathAndLowerCaseType() {
		// The open browser also hides the jpg but lists NOTE.TXT, and returns the extension in
		// lower case, so NOTE.TXT gives txt.
		FileOpenBrowser activity = Robolectric.buildActivity(FileOpenBrowser.class).setup().get();
		assertEquals(-1, row(activity, "picture.jpg"));
		tap(activity, "NOTE.TXT");
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(root.getPath() + "/NOTE.TXT", result.getStringExtra("filepath"));
		assertEquals("txt", result.getStringExtra("filetype"));
	}
}
