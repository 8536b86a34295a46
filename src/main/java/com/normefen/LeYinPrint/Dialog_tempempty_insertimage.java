/*
 * The base of the insert-image dialogs. onCreate asks the overridable getLayoutId, getCameraKey,
 * getAlbumKey and getHandler what to show and where to post, so subclasses change only those
 * hooks. Each button builds its listener through send, which posts the key and then closes the
 * dialog.
 */
package com.normefen.LeYinPrint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.Tobaccoprinter.R;

/**
 * Asks where a new image comes from. Camera posts "key" 101 and album 102 to
 * TemplateEmpty.dialog_handler.
 */
public class Dialog_tempempty_insertimage extends Dialog {

	Context context;

	public Dialog_tempempty_insertimage(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain dialog_button_camera, dialog_button_album and
		// dialog_button_cancel, or findViewById returns null and wiring fails.
		setContentView(getLayoutId());
		findViewById(R.id.dialog_button_camera).setOnClickListener(send(getCameraKey()));
		findViewById(R.id.dialog_button_album).setOnClickListener(send(getAlbumKey()));
		findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	protected int getLayoutId() {
		return R.layout.dialog_tempempty_insertimage;
	}

	protected int getCameraKey() {
		return 101;
	}

	protected int getAlbumKey() {
		return 102;
	}

	/**
	 * This reads the static handler at click time, so the editor must have set it before a button
	 * is pressed.
	 */
	protected Handler getHandler() {
		return TemplateEmpty.dialog_handler;
	}

	// 把选择发送给编辑界面
	protected View.OnClickListener send(final int key) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key travels in a Bundle as Message.obj, while msg.what stays 0, so the
				// receiver must read it from obj.
				Bundle bd = new Bundle();
				bd.putInt("key", key);
				Message m = Message.obtain();
				m.obj = bd;
				getHandler().sendMessage(m);
				// Dismissing after sending means each choice is delivered exactly once per dialog.
				dismiss();
			}
		};
	}
}
