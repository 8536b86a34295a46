/*
 * Overrides only getHandler, so messages from Dialog_tempempty_insertqrcode go to
 * TemplateLabelSimple.dialog_handler instead.
 */
package com.normefen.LeYinPrint;

import android.content.Context;
import android.os.Handler;

/**
 * The QR code dialog of the simple label editor: create posts "key" 201 with "value", scan 202 and
 * contact 203 to TemplateLabelSimple.dialog_handler.
 */
public class Dialog_templabelsimple_insertqrcode extends Dialog_tempempty_insertqrcode {

	public Dialog_templabelsimple_insertqrcode(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected Handler getHandler() {
		return TemplateLabelSimple.dialog_handler;
	}
}
