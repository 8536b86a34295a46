/*
 * Keeps one folder's listing in rows and rebuilds it through show on every folder tap. The list
 * position of a tapped row indexes straight into rows, so onListItemClick can tell a folder, which
 * is listed, from a file, which is returned.
 */
package com.example.bluetoothprinter;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.Tobaccoprinter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a file: starts in the folder given as the intent's data, titled by the extra
 * explorer_title, opens folders when tapped and returns the tapped file's Uri with RESULT_OK.
 */
public class ExDialog extends ListActivity {
	/**
	 * Backs the adapter; index i here is list position i, which only holds because show clears and
	 * refills it before setting a new adapter.
	 */
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("explorer_title"));
		Uri start = getIntent().getData();
		// With no intent data the browser starts at the file-system root.
		show(start == null ? new File("/") : new File(start.getPath()));
	}

	private void show(File dir) {
		rows.clear();
		// The ".." row is always first when present; at "/" getParentFile is null, so the root has
		// no way up.
		if (dir.getParentFile() != null)
			rows.add(row(dir.getParentFile(), "..", R.drawable.ex_folder));
		// listFiles returns null for an unreadable folder, which then shows only the ".." row.
		File[] files = dir.listFiles();
		if (files != null) {
			// File sorts by pathname, which on Android is case-sensitive, so "B.txt" comes before
			// "a.txt".
			Arrays.sort(files);
			for (File file : files)
				rows.add(row(file, file.getName(), file.isDirectory() ? R.drawable.ex_folder : R.drawable.ex_doc));
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.listview, new String[] { "img", "title", "info" },
				new int[] { R.id.img, R.id.title, R.id.info }));
	}

	private Map<String, Object> row(File file, String name, int icon) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("file", file);
		row.put("img", icon);
		row.put("title", name);
		// The third column shows a folder's full path or a file's size, e.g. "2048 B".
		row.put("info", file.isDirectory() ? file.getPath() : file.length() + " B");
		return row;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = (File) rows.get(position).get("file");
		if (file.isDirectory()) {
			show(file);
		} else {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			finish();
		}
	}
}
