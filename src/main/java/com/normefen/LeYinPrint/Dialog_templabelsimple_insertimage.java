/*
 * Changes only the handler: the layout and the keys 101 and 102 are the parent's, so the receiver
 * tells the two editors apart only by handler.
 */
package com.normefen.LeYinPrint;

import android.content.Context;
import android.os.Handler;

/**
 * Asks where a new image comes from: camera posts "key" 101 and album 102 to
 * TemplateLabelSimple.dialog_handler.
 */
public class Dialog_templabelsimple_insertimage extends Dialog_tempempty_insertimage {

	public Dialog_templabelsimple_insertimage(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected Handler getHandler() {
		return TemplateLabelSimple.dialog_handler;
	}
}
