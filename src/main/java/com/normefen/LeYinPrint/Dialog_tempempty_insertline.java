/*
 * Dialog for the length, border value and angle of a line. The public fields prefill the widgets
 * in onCreate and must be set before the dialog is shown. Create sends a Bundle to
 * TemplateEmpty.dialog_handler, tagged with requestid, holding the angle, length and border value,
 * and then dismisses the dialog.
 */
package com.normefen.LeYinPrint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.Tobaccoprinter.R;

public class Dialog_tempempty_insertline extends Dialog {
	public int dangle=0;
	public int dlength=25;
	public int dboarde=5;
	/**
	 * Sent as the "key" entry, so the receiving handler can tell which request this dialog
	 * answers; callers may change it before pressing Create.
	 */
	public int requestid = 302;
	Button btCreate, btCancel;
	EditText etxlength,etxBoarde;
	private RadioGroup rdg;
	private RadioButton rdb0,rdb45, rdb90, rdb135;
	Context context;

	public Dialog_tempempty_insertline(Context context) {
		super(context);
		this.context = context;
	}

	public Dialog_tempempty_insertline(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tempempty_insertline);
			btCreate = (Button) findViewById(R.id.dialog_button_create);
			btCancel = (Button) findViewById(R.id.dialog_button_cancel);
			rdg = (RadioGroup) findViewById(R.id.rdbg_angle);
			rdb0=(RadioButton)findViewById(R.id.radio0);
			rdb45=(RadioButton)findViewById(R.id.radio2);
			rdb90=(RadioButton)findViewById(R.id.radio3);
			rdb135=(RadioButton)findViewById(R.id.radio4);
			etxlength = (EditText)findViewById(R.id.dialog_etx_linelength);
			etxBoarde = (EditText)findViewById(R.id.dialog_etx_broade);
			btCreate.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Message message=Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putInt("key", requestid);
					int id = rdg.getCheckedRadioButtonId();
					// Only four angles can be sent: 0, 45, 90 or 135; with no selection, 0 is
					// sent.
					switch (id) {
					case  R.id.radio0:
						bundle.putInt("angle", 0);
						break;
					case  R.id.radio2:
						bundle.putInt("angle", 45);
						break;
					case  R.id.radio3:
						bundle.putInt("angle", 90);
						break;
					case  R.id.radio4:
						bundle.putInt("angle", 135);
						break;
					default:
						bundle.putInt("angle", 0);
						break;
					}
					
					try {
						// Unparsable length or border text is sent as 0.
						bundle.putInt("length", Integer.parseInt(etxlength.getText().toString()));
					} catch (Exception e) {
						bundle.putInt("length", 0);
					}
					try {
						bundle.putInt("boarde", Integer.parseInt(etxBoarde.getText().toString()));
					} catch (Exception e) {
						bundle.putInt("boarde", 0);
					}
					message.obj= bundle;
					TemplateEmpty.dialog_handler.sendMessage(message);
					Dialog_tempempty_insertline.this.dismiss();
				}
			});
			
			btCancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Dialog_tempempty_insertline.this.dismiss();
				}
			});
			
			// Snaps the preset angle down to a choice: 60 selects 45 and 170 selects 135, while
			// negative values and values of 180 or more select 0.
			if (dangle>=45&&dangle<90) {
				rdg.check(rdb45.getId());
			}else if (dangle>=90&&dangle<135) {
				rdg.check(rdb90.getId());
			}else if (dangle>=135&&dangle<180) {
				rdg.check(rdb135.getId());
			}else {
				rdg.check(rdb0.getId());	
			}
			etxlength.setText(String.valueOf(dlength));
			etxBoarde.setText(String.valueOf(dboarde));

	}
}
