/*
 * Shows a dialog where the user edits a width and a height, then posts both values to
 * TemplateLabelSimple's shared handler. The caller must set dwidth, dheight and requestid before
 * the dialog is first shown, because onCreate copies them into the text fields only once. On
 * confirm, a Bundle carrying requestid under "key", plus "width" and "height", becomes the obj of
 * a Message, and the dialog closes. Cancel closes the dialog without sending anything.
 */
package com.normefen.LeYinPrint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.Tobaccoprinter.R;

public class Dialog_templabelsimple_modifyimage extends Dialog {
	/* 设置可读可写的属性width */
	public  int dwidth=25;
	public int dheight=15;
	/* 返回结果的requestid */
	public int requestid=951;
	private static final String TAG ="Dialog_templabelsimple_modifyimage" ;
	Context context;
    Button btCreate;
    Button btCancel;
    EditText etxWidth;
    EditText etxHeight;
	public Dialog_templabelsimple_modifyimage(Context context) {
		super(context);
		this.context=context;
	}

	public Dialog_templabelsimple_modifyimage(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tempempty_modifyimage);
		try {
			btCreate = (Button) findViewById(R.id.dialog_button_create);
		    btCancel = (Button) findViewById(R.id.dialog_button_cancel);
			etxWidth = (EditText) findViewById(R.id.dialog_etx_width);
			etxHeight = (EditText) findViewById(R.id.dialog_etx_height);

			btCreate.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bd = new Bundle();
					bd.putInt("key", requestid);
					try {
						// Text that does not parse as an int, such as "" or "12.5", is sent as 0
						// instead of aborting the send.
						int tmp = Integer.parseInt(etxWidth.getText().toString());
						bd.putInt("width", tmp);
					} catch (Exception err) {
						bd.putInt("width", 0);
					}
					try {
						int tmp = Integer.parseInt(etxHeight.getText().toString());
						bd.putInt("height", tmp);
					} catch (Exception err) {
						bd.putInt("height", 0);
					}

					// message.what stays 0, so the receiver can tell messages apart only by the
					// Bundle's "key" entry.
					Message message = Message.obtain();
					message.obj = bd;
					TemplateLabelSimple.dialog_handler.sendMessage(message);
					Dialog_templabelsimple_modifyimage.this.dismiss();
				}

			});
			btCancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Dialog_templabelsimple_modifyimage.this.dismiss();
				}

			});
			// Runs after the listeners are attached, so the preset values show when the dialog
			// opens.
			this.etxWidth.setText(String.valueOf(dwidth));
			this.etxHeight.setText(String.valueOf(dheight));
		} catch (Exception e) {
			// If any view lookup fails, setup stops at that point and is only logged, so the
			// dialog can open without working buttons.
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

}
