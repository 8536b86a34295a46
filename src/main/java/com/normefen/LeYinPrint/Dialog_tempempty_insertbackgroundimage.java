/*
 * Keeps the parent's buttons and handler and changes only the layout and the two keys. Because of
 * this, the receiver can tell a background choice from a plain image choice.
 */
package com.normefen.LeYinPrint;

import android.content.Context;

import com.example.Tobaccoprinter.R;

/**
 * Asks where the background picture comes from. Camera posts "key" 1011 and album 1022 to
 * TemplateEmpty.dialog_handler.
 */
public class Dialog_tempempty_insertbackgroundimage extends Dialog_tempempty_insertimage {

	public Dialog_tempempty_insertbackgroundimage(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_tempempty_insertbackgroundimage;
	}

	@Override
	protected int getCameraKey() {
		// The parent's onCreate wires buttons through these overrides, so the subclass values take
		// effect.
		return 1011;
	}

	@Override
	protected int getAlbumKey() {
		return 1022;
	}
}
