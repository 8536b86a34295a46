/*
 * Collects an SMS recipient and message text and hands them back to the calling activity as a
 * result. Build checks that both trimmed fields are non-empty, puts them in a Bundle under
 * "str_receiver" and "str_contact", sets RESULT_OK and finishes. Back finishes without setting a
 * result.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

public class SMSBarcode extends Activity {
	private Button btBuild,btBack;
	private EditText etxReceive, etxContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smsbarcode);
		btBack = (Button) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etxReceive = (EditText) findViewById(R.id.etx_sms_receive);
		etxContact = (EditText) findViewById(R.id.etx_sms_contact);
		btBuild = (Button) findViewById(R.id.bt_sms_build);
		btBuild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is trimmed before the check, so whitespace-only input counts as empty; the
				// recipient is checked first, so at most one toast shows per press.
				if(!etxReceive.getText().toString().trim().equals("")){
					if(!etxContact.getText().toString().trim().equals("")){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("str_receiver", etxReceive.getText().toString().trim());
						bundle.putString("str_contact", etxContact.getText().toString().trim());
						intent.putExtras(bundle);
						SMSBarcode.this.setResult(Activity.RESULT_OK, intent);
						finish();
					}else Toast.makeText(SMSBarcode.this, "发送内容必须填写！", Toast.LENGTH_SHORT).show();
				}else Toast.makeText(SMSBarcode.this, "接收人必须填写！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
