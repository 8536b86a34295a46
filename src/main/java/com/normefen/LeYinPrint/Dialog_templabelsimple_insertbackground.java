/*
 * Inherits the TemplateLabelSimple handler and keys 101 and 102, swaps the layout and adds a third
 * button that posts 103.
 */
package com.normefen.LeYinPrint;

import android.content.Context;
import android.os.Bundle;

import com.example.Tobaccoprinter.R;

/**
 * Asks where the page background comes from, or removes it: camera posts "key" 101, album 102 and
 * remove 103 to TemplateLabelSimple.dialog_handler.
 */
public class Dialog_templabelsimple_insertbackground extends Dialog_templabelsimple_insertimage {

	public Dialog_templabelsimple_insertbackground(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run after super.onCreate, which sets the layout;
		// dialog_tempempty_insertbackground must also hold the three base button ids.
		findViewById(R.id.dialog_button_clearbackground).setOnClickListener(send(103));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_tempempty_insertbackground;
	}
}
