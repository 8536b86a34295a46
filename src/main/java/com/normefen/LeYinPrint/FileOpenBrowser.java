/*
 * Overrides three hooks of FileSaveBrowser: the layout, the filename filter and what a file tap
 * does.
 */
package com.normefen.LeYinPrint;

import android.content.Intent;

import com.example.Tobaccoprinter.R;

import java.util.Map;

/**
 * Browses folders like FileSaveBrowser, lists .bpl and .txt files, and returns the tapped file as
 * the extras "filepath" and "filetype" ("bpl" or "txt") with RESULT_OK.
 */
public class FileOpenBrowser extends FileSaveBrowser {

	@Override
	protected int getLayoutId() {
		return R.layout.fileopenbrowse;
	}

	@Override
	protected boolean isListedFile(String name) {
		// Lower-casing first makes the match case-insensitive, so "Label.BPL" is accepted.
		String lower = name.toLowerCase();
		return lower.endsWith(".bpl") || lower.endsWith(".txt");
	}

	@Override
	protected void onFileClick(Map<String, Object> item) {
		String path = item.get("path").toString();
		Intent data = new Intent();
		data.putExtra("filepath", path);
		// The type is just the last three characters lower-cased, e.g. "a.TXT" gives "txt"; for
		// names passing isListedFile that is always bpl or txt.
		data.putExtra("filetype", path.substring(path.length() - 3).toLowerCase());
		setResult(RESULT_OK, data);
		finish();
	}
}
