/*
 * A dialog for editing the width and height of an image element. The caller sets dwidth, dheight
 * and requestid before showing it, and onCreate fills the two fields. Create checks the width
 * against classGlobal.ValidWidth / 8, then posts key, width and height to
 * TemplateEmpty.dialog_handler and closes. Cancel closes without posting anything.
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
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

public class Dialog_tempempty_modifyimage extends Dialog {

	private static final String TAG = "Dialog_tempempty_modifyimage";

	Button btCreate, btCancel;
	EditText etxWidth, etxHeight;
	public int dwidth = 25;
	public int dheight = 15;
	/**
	 * Sent back as the Bundle "key" value with each result.
	 */
	public int requestid=951;
	Context context;


	public Dialog_tempempty_modifyimage(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public Dialog_tempempty_modifyimage(Context context) {
		super(context);
		this.context = context;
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
			btCreate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// A width that fails to parse skips this limit check instead of blocking
						// the dialog, and is sent as 0 below.
						if (Integer.parseInt(etxWidth.getText().toString()) > classGlobal.ValidWidth / 8) {
							Toast.makeText(context, "宽度超过了有效打印宽度！",
									Toast.LENGTH_LONG).show();
							return;
						}
					} catch (Exception e) {
						
					}
				
					// Width or height entries that cannot be parsed are stored as 0, so the Bundle
					// always carries all three keys.
					Bundle bd = new Bundle();
					bd.putInt("key", requestid);
					try {
						bd.putInt("width", Integer.parseInt(etxWidth.getText()
								.toString()));
					} catch (Exception e) {
						bd.putInt("width", 0);
					}
					try {
						bd.putInt("height", Integer.parseInt(etxHeight
								.getText().toString()));
					} catch (Exception e) {
						bd.putInt("height", 0);
					}
					// The Bundle goes in m.obj, and the dialog closes right after posting.
					Message m = Message.obtain();
					m.obj = bd;
					TemplateEmpty.dialog_handler.sendMessage(m);
					dismiss();
				}
			});
			btCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// Presets are copied only in onCreate, so later changes to dwidth or dheight do not
			// reach the fields.
			etxWidth.setText(String.valueOf(dwidth));
			etxHeight.setText(String.valueOf(dheight));
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}

	}

   
}
