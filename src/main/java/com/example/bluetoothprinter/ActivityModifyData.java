/*
 * Edit form for one record that arrives as a serialized SmokeInfo under the intent extra "DATA".
 * onCreate calls findview and then init_view, in that order, because init_view writes the record's
 * values into the fields findview binds. handle_modify_data requires price, name, both spellings,
 * origin, specification, type and the jiaoyou value to be non-empty; unit may be empty. It builds
 * a fresh SmokeInfo that keeps the original barcode, saves it through
 * SaveToSdcard.update_smoke_data, makes the returned list the new Data.smokeData, and closes the
 * screen.
 */
package com.example.bluetoothprinter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import com.example.tools.ChangeActivityFunc;

import java.util.ArrayList;

public class ActivityModifyData extends Activity {
	EditText edittect_price;
	EditText edittext_name;
	EditText edittext_simple_spell;
	EditText edittect_spell;
	EditText edittect_made_address;
	EditText edittect_specification;
	EditText edittect_type;
	EditText edittect_unit;
	EditText edittect_print_count;
	EditText edittextSearch;
	ListView listView_show_smoke_info;
	Toast tt;
	String search_key = "";
	ArrayList<SmokeInfo> search_data = new ArrayList<SmokeInfo>();
	SearchAdapter adapter;
	BuleToothPrinter printer;
	RelativeLayout relativelayout_search_list;
	SmokeInfo smoke_info;
	Dialog dialog_search_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_data);
		findview();
		init_view();
	}

	private void findview() {
		edittect_price = (EditText) findViewById(R.id.edittect_price);
		edittext_name = (EditText) findViewById(R.id.edittext_name);
		edittext_simple_spell = (EditText) findViewById(R.id.edittext_simple_spell);
		edittect_spell = (EditText) findViewById(R.id.edittect_spell);
		edittect_made_address = (EditText) findViewById(R.id.edittect_made_address);
		edittect_specification = (EditText) findViewById(R.id.edittect_addspecification);
		edittect_type = (EditText) findViewById(R.id.edittect_addtype);
		edittect_unit = (EditText) findViewById(R.id.edittect_unit);
		edittect_print_count = (EditText) findViewById(R.id.edittect_print_count);
	}

	private void  init_view(){
		// Requires the starting intent to carry extras holding a SmokeInfo under "DATA"; the list
		// screen supplies it when its edit action is chosen.
		smoke_info = (SmokeInfo) this.getIntent().getExtras().getSerializable(
				"DATA");
		edittect_price.setText(smoke_info.getPrice());
		edittext_name.setText(smoke_info.getName());
		edittext_simple_spell.setText(smoke_info.getSpell());
		edittect_spell.setText(smoke_info.getPinyin());
		edittect_made_address.setText(smoke_info.getMadeaddress());
		edittect_specification.setText(smoke_info.getSpecification());
		edittect_type.setText(smoke_info.gettype());
		edittect_unit.setText(smoke_info.getUnit());
		// The jiaoyou value is shown in the view with id edittect_print_count and read back from
		// it when saving.
		edittect_print_count.setText(smoke_info.getjiaoyou());
		
	}
	
	public void handle_modify_data(View v) {
		String scan_price = edittect_price.getText().toString();
		String scan_name = edittext_name.getText().toString();
		String scan_simple_spell = edittext_simple_spell.getText().toString();
		String scan_spell = edittect_spell.getText().toString();
		String scan_made_address = edittect_made_address.getText().toString();
		String scan_specification = edittect_specification.getText().toString();
		String scan_unit = edittect_unit.getText().toString();
		String scan_jiaoyou = edittect_print_count.getText().toString();
		String scan_type = edittect_type.getText().toString();
		String scan_print_total="0";
		// Eight fields must have length at least 1; edittect_unit is read but not part of this
		// test, so an empty unit is saved as is.
		if (scan_price.length() <= 0 || scan_name.length() <= 0
				|| scan_simple_spell.length() <= 0 || scan_spell.length() <= 0
				|| scan_made_address.length() <= 0
				|| scan_specification.length() <= 0 || scan_type.length() <= 0|| scan_jiaoyou.length() <= 0) {
			tt = Toast.makeText(ActivityModifyData.this, "数据填写不完整,请您检查!",
					Toast.LENGTH_LONG);
			tt.show();

		} else {
			if (scan_print_total.length() <= 0)
				scan_print_total = "0";
			// 更新该数据
			SmokeInfo smokeinfo = new SmokeInfo();
			// The form has no barcode field, so the code is copied unchanged from the received
			// record and the edit cannot alter it.
			smokeinfo.setCode(smoke_info.getCode());
			smokeinfo.setPrice(scan_price);
			smokeinfo.setName(scan_name);
			smokeinfo.setSpell(scan_simple_spell);
			smokeinfo.setPinyin(scan_spell);
			smokeinfo.setMadeaddress(scan_made_address);
			smokeinfo.setSpecification(scan_specification);
			smokeinfo.setUnit(scan_unit);
			// The rebuilt record's print total is set from the constant "0", giving 0 rather than
			// the value held in smoke_info.
			smokeinfo.setPrinterTotal(Integer.valueOf(scan_print_total));
			//添加类别
			smokeinfo.settype(scan_type);


			smokeinfo.setjiaoyou(scan_jiaoyou);
			// 更新数据
			ArrayList<SmokeInfo> data_tmp = SaveToSdcard.update_smoke_data(
					ActivityModifyData.this, smokeinfo);
			// The shared list is replaced with the one update_smoke_data returns; the list
			// screen's onRestart rebuilds its view from it once this screen exits.
			Data.smokeData = data_tmp;
			tt = Toast.makeText(ActivityModifyData.this, "修改成功!", Toast.LENGTH_LONG);
			tt.show();
			// 退出页面
			ChangeActivityFunc.exit_activity_slide(ActivityModifyData.this);
		}
	}
}
