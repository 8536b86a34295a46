/*
 * Dialog for setting an end-feed amount and a print quality level. Callers set the public dendfeed
 * and quality fields before the dialog is shown, and onCreate copies them into the widgets. OK
 * sends a Bundle tagged with key 401 to Template2.dialog_handler and then dismisses the dialog;
 * Cancel only dismisses it.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.Tobaccoprinter.R;

public class Dialog_temp2_papersetting extends Dialog {
	private static final String TAG = "Dialog_temp2_papersetting";

	/**
	 * Read only in onCreate, so changing it after the dialog is first created does not update the
	 * field shown.
	 */
	public int dendfeed = 20;
	/**
	 * 0 selects low and 1 selects middle; any other value selects high.
	 */
	public int quality = 1;
	
	Button btOk,btCancel;
	EditText etxPaperHeight;	
	RadioGroup rdbg_quality;
	RadioButton rdbLow,rdbMiddle,rdbHigh;
	Context context;

	public Dialog_temp2_papersetting(Context context) {
		super(context);
		this.context = context;
	}

	public Dialog_temp2_papersetting(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_temp2_pageset);
		try {
			btOk = (Button) findViewById(R.id.btok);
			btCancel = (Button) findViewById(R.id.dialog_button_cancel);
			etxPaperHeight = (EditText) findViewById(R.id.dialog_etx_paperheight);
			rdbg_quality = (RadioGroup) findViewById(R.id.rdbg_quality);
			rdbLow = (RadioButton) findViewById(R.id.radio2);
			rdbMiddle = (RadioButton) findViewById(R.id.radio3);
			rdbHigh = (RadioButton) findViewById(R.id.radio4);
			btOk.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Message message=Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putInt("key", 401);
					try {
						// Non-numeric or empty input is sent as 0 rather than blocking the dialog.
						bundle.putInt("endfeed", Integer.parseInt(etxPaperHeight.getText().toString()));
					} catch (Exception e) {
						bundle.putInt("endfeed", 0);
					}
					int id = rdbg_quality.getCheckedRadioButtonId();
					// Maps the radio buttons to quality levels 0, 1 and 2; with no selection the
					// level is 1.
					switch (id) {
					case  R.id.radio2:
						bundle.putInt("quality", 0);
						break;
					case  R.id.radio3:
						bundle.putInt("quality", 1);
						break;
					case  R.id.radio4:
						bundle.putInt("quality", 2);
						break;
					default:
						bundle.putInt("quality", 1);
						break;
					}
					message.obj= bundle;
					// The handler is a static field of Template2, so it must exist before OK is
					// pressed.
					Template2.dialog_handler.sendMessage(message);
					Dialog_temp2_papersetting.this.dismiss();
				}
			});
			btCancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Dialog_temp2_papersetting.this.dismiss();
				}
			});
			etxPaperHeight.setText(String.valueOf(dendfeed));
			if (quality == 0) {
				rdbg_quality.check(rdbLow.getId());
			}else if (quality == 1) {
				rdbg_quality.check(rdbMiddle.getId());
			}else {
				rdbg_quality.check(rdbHigh.getId());
			}
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}
}
