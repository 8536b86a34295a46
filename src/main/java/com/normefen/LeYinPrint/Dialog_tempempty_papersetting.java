/*
 * A page-setup dialog. The caller presets dheight and dwidth in millimetres, plus orientation and
 * quality, and onCreate copies them into two size fields and two radio groups. OK rejects widths
 * outside 5–58 mm and then posts a Bundle keyed 401 to TemplateEmpty.dialog_handler with paper
 * size, orientation and quality. Cancel closes without posting.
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
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

public class Dialog_tempempty_papersetting extends Dialog {

	private static final String TAG = "Dialog_tempempty_papersetting";
	Button btOk, btCancel;
	EditText etxPaperHeight, etxPaperWidth;
	RadioGroup rdbGroup,rdbg_quality;
	RadioButton rdbPortital, rdbLanscape,rdbLow, rdbMiddle,rdbHigh;
	Context context;

	public int dheight = 92;
	public int dwidth = 58;
	/**
	 * 0 checks portrait (radio0). Any other value checks landscape.
	 */
	public int orientation = 0;
	/**
	 * 0 is low, 1 is middle and 2 is high. Any value other than 0 or 1 checks high.
	 */
	public  int quality=1;
 

	public Dialog_tempempty_papersetting(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public Dialog_tempempty_papersetting(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tempempty_pageset);

		try {
			btOk = (Button) findViewById(R.id.btok);
			btCancel = (Button) findViewById(R.id.dialog_button_cancel);

			etxPaperHeight = (EditText) findViewById(R.id.dialog_etx_paperheight);
			etxPaperWidth = (EditText) findViewById(R.id.dialog_etx_paperwidth);
			rdbGroup = (RadioGroup) findViewById(R.id.rdbg_fill);
			rdbg_quality = (RadioGroup) findViewById(R.id.rdbg_quality);
			rdbPortital = (RadioButton) findViewById(R.id.radio0);
			rdbLanscape = (RadioButton) findViewById(R.id.radio1);
			
			rdbLow = (RadioButton) findViewById(R.id.radio2);
			rdbMiddle = (RadioButton) findViewById(R.id.radio3);
			rdbHigh = (RadioButton) findViewById(R.id.radio4);
			
			btOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bd = new Bundle();
					// The key is fixed at 401 rather than taken from a field, unlike the element
					// dialogs.
					bd.putInt("key", 401);
					try {
						
						// Accepted widths run from 5 to 58 inclusive. For example, 60 or 4 shows
						// the toast and keeps the dialog open. Height is not range-checked.
						if(Integer.parseInt(etxPaperWidth.getText().toString())>58||Integer.parseInt(etxPaperWidth.getText().toString())<5)
						{
							Toast.makeText(context, "超过58mm最大宽度或小于最小5mm宽度！",
									Toast.LENGTH_LONG).show();
							return;
						}
						


						bd.putInt("paperhight", Integer
								.parseInt(etxPaperHeight.getText().toString()));
						bd.putInt("paperwidth", Integer
								.parseInt(etxPaperWidth.getText().toString()));
					} catch (Exception e) {
						bd.putInt("paperhight", 0);
					}

					// If nothing is checked, orientation falls back to portrait, 0.
					switch (rdbGroup.getCheckedRadioButtonId()) {
					case R.id.radio0:
						bd.putInt("orientation", 0);
						break;
					case R.id.radio1:
						bd.putInt("orientation", 1);
						break;
					default:
						bd.putInt("orientation", 0);
						break;
					}
					
					// If nothing is checked, quality falls back to middle, 1, which is the same as
					// the field's default.
					switch (rdbg_quality.getCheckedRadioButtonId()) {
					case R.id.radio2:
						bd.putInt("quality", 0);
						break;
					case R.id.radio3:
						bd.putInt("quality", 1);
						break;
					case R.id.radio4:
						bd.putInt("quality", 2);
						break;
					default:
						bd.putInt("quality", 1);
						break;
					}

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
			// Presets are read only here, so they must be set before the dialog is first shown.
			etxPaperHeight.setText(String.valueOf(dheight));
			etxPaperWidth.setText(String.valueOf(dwidth));
			if(orientation==0)
			{
			rdbGroup.check(rdbPortital.getId());
			}
			else
			{
				rdbGroup.check(rdbLanscape.getId());
			}
			if(quality==0)
			{
				rdbg_quality.check(rdbLow.getId());
			}
			else if (quality==1) {
				rdbg_quality.check(rdbMiddle.getId());
			}
			else
			{
				rdbg_quality.check(rdbHigh.getId());
			}
			
			

		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}

	}

	
}
