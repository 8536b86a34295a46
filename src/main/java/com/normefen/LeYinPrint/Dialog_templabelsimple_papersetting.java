/*
 * Shows a dialog for paper height, orientation and print quality, then posts the choices to
 * TemplateLabelSimple's shared handler. The caller sets dheight, orientation and quality before
 * the first show, and onCreate turns them into the text field and the checked radio buttons. On
 * OK, the checked buttons are mapped back to numbers: orientation 0 for radio0 and 1 for radio1;
 * quality 0, 1 and 2 for radio2, radio3 and radio4. These go into a Bundle with the fixed key 401,
 * the Bundle is posted as a Message, and the dialog closes.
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

public class Dialog_templabelsimple_papersetting  extends Dialog {
	private static final String TAG="Dialog_tempempty_papersetting";
	  Button btOk;
	  Button btCancel;
	  EditText etxPaperHeight;
	  RadioGroup rdbGroup;
	  RadioGroup rdbg_quality;
	  RadioButton rdbPortital;
	  RadioButton rdbLanscape;
	  RadioButton rdbLow;
	  RadioButton rdbMiddle;
	  RadioButton rdbHigh;
	/* 设置可读可写的属性height */
	public  int dheight=92;
	/**
	 * 0 checks portrait (radio0); any other value checks landscape (radio1).
	 */
	public  int orientation=0;
	/**
	 * 0 checks low, 1 checks middle, and any other value checks high.
	 */
	public  int quality=1;


    Context context;
	public Dialog_templabelsimple_papersetting(Context context) {
		super(context);
		this.context=context;
	}

	public Dialog_templabelsimple_papersetting(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tempempty_pageset);
		try {
			btOk =(Button)findViewById(R.id.btok);
			btCancel = (Button) findViewById(R.id.dialog_button_cancel);
			etxPaperHeight =(EditText)findViewById(R.id.dialog_etx_paperheight);
			rdbGroup=(RadioGroup)findViewById(R.id.rdbg_fill);
			rdbg_quality=(RadioGroup)findViewById(R.id.rdbg_quality);
			rdbPortital=(RadioButton)findViewById(R.id.radio0);
			rdbLanscape=(RadioButton)findViewById(R.id.radio1);
			rdbLow=(RadioButton)findViewById(R.id.radio2);
			rdbMiddle=(RadioButton)findViewById(R.id.radio3);
			rdbHigh=(RadioButton)findViewById(R.id.radio4);
			
			btOk.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bd = new Bundle();
					// The fixed id 401 lets the handler tell this result apart from other dialogs
					// posting to the same handler.
					bd.putInt("key", 401);
					try {
						int tmp = Integer.parseInt(etxPaperHeight.getText().toString());
						// The key is spelled "paperhight"; the receiver must read that exact
						// spelling. Text that is empty or not an integer is sent as 0.
						bd.putInt("paperhight", tmp);
					} catch (Exception err) {
						bd.putInt("paperhight", 0);
					}
					// getCheckedRadioButtonId returns -1 when nothing is checked, which falls to
					// the default branch, portrait.
					int selectid=rdbGroup.getCheckedRadioButtonId();
					switch(selectid)
					{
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
					// The same -1 case falls to the default, middle quality (1).
					selectid=rdbg_quality.getCheckedRadioButtonId();
					switch(selectid)
					{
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
					Message message = Message.obtain();
					message.obj = bd;
					TemplateLabelSimple.dialog_handler.sendMessage(message);
					Dialog_templabelsimple_papersetting.this.dismiss();
				}

			});
			btCancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Dialog_templabelsimple_papersetting.this.dismiss();
				}

			});
			this.etxPaperHeight.setText(String.valueOf(dheight));
			// Together with the quality branch below, this keeps any preset in range on a round
			// trip: for example, quality 7 checks high, and OK then sends 2.
			if(orientation==0)
			{
				rdbGroup.check(rdbPortital.getId());
			}else
			{
				rdbGroup.check(rdbLanscape.getId());
			}
			if(quality==0)
			{
				rdbg_quality.check(rdbLow.getId());
			}else if(quality==1)
			{
				rdbg_quality.check(rdbMiddle.getId());
			}else
			{
				rdbg_quality.check(rdbHigh.getId());
			}
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

}
