/*
 * Collects a Wi-Fi network name, password and security type and hands them back to the caller as a
 * result. The radio group listener keeps typesString in step with the checked button. Build reads
 * typesString together with the trimmed text fields, puts all three in a Bundle under
 * "str_servername", "str_password" and "str_type", sets RESULT_OK and finishes. Only the network
 * name is required.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

public class WIFIBarcode extends Activity {
	/**
	 * Starts as "WPA" so a result built before any radio change still carries a type.
	 */
	private String typesString = "WPA";
	private Button btBuild,btBack;
	private EditText etx_wifi_servername, etx_wifi_password;
	private RadioGroup rdbGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wifibarcode);
		btBack = (Button) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etx_wifi_servername = (EditText) findViewById(R.id.etx_wifi_servername);
		etx_wifi_password = (EditText) findViewById(R.id.etx_wifi_password);
		btBuild = (Button) findViewById(R.id.bt_wifi_build);
		btBuild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!etx_wifi_servername.getText().toString().trim().equals("")){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("str_servername", etx_wifi_servername.getText().toString().trim());
					// The password is optional and may be sent as an empty string, for example
					// with the "nopass" type.
					bundle.putString("str_password", etx_wifi_password.getText().toString().trim());
					bundle.putString("str_type", typesString);
					intent.putExtras(bundle);
					WIFIBarcode.this.setResult(Activity.RESULT_OK, intent);
					finish();
				}else Toast.makeText(WIFIBarcode.this, "网络账号必须填写！", Toast.LENGTH_SHORT).show();
			}
		});

		rdbGroup = (RadioGroup) findViewById(R.id.rdbG_wifi);
		rdbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's checked id rather than checkedId; an id that matches no case
				// leaves typesString unchanged.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rdb_wpa:
					typesString = "WPA";
					break;
				case R.id.rdb_wep:
					typesString = "WEP";
					break;
				case R.id.rdb_nopass:
					typesString = "nopass";
					break;
				}
			}
		});
	}
}
