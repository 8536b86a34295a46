/*
 * Collects ten text fields for a new product record and checks that none is empty, showing a toast
 * and stopping if one is. It then rejects a barcode or name already held in the shared
 * Data.smokeData list. Otherwise it builds a SmokeInfo, passes it to SaveToSdcard.add_new_data,
 * and makes the returned list the new Data.smokeData. onCreate must run findview before
 * handle_add_data can be used, because the handler reads the EditText fields that findview
 * assigns.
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

import java.util.ArrayList;

public class ActivityAddHoutaiNewData extends Activity {
	EditText edittect_barcode;
	EditText edittect_price;
	EditText edittext_name;
	EditText edittext_simple_spell;
	EditText edittect_spell;
	EditText edittect_made_address;
	EditText edittect_specification;
	EditText edittect_type;
	EditText edittect_unit;
	EditText edittect_jiaoyou;
	EditText edittextSearch;
	ListView listView_show_smoke_info;
	Toast tt;
	String search_key = "";
	ArrayList<SmokeInfo> search_data = new ArrayList<SmokeInfo>();
	SearchAdapter adapter;
	BuleToothPrinter printer;
	RelativeLayout relativelayout_search_list;
	Dialog dialog_search_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_data);
		findview();
	}

	/**
	 * Binds each form field to its view in activity_add_data; every field read by handle_add_data
	 * must be assigned here first.
	 */
	private void findview() {
		edittect_barcode = (EditText) findViewById(R.id.edittect_barcode);
		edittect_price = (EditText) findViewById(R.id.edittect_price);
		edittext_name = (EditText) findViewById(R.id.edittext_name);
		edittext_simple_spell = (EditText) findViewById(R.id.edittext_simple_spell);
		edittect_spell = (EditText) findViewById(R.id.edittect_spell);
		edittect_made_address = (EditText) findViewById(R.id.edittect_made_address);
		edittect_specification = (EditText) findViewById(R.id.edittect_addspecification);
		edittect_unit = (EditText) findViewById(R.id.edittect_unit);
		// The field holding the jiaoyou value reads the view whose id is edittect_print_count, not
		// a view named after jiaoyou.
		edittect_jiaoyou = (EditText) findViewById(R.id.edittect_print_count);
		edittect_type = (EditText) findViewById(R.id.edittect_addtype);

	}

	public void handle_add_data(View v) {
		String scan_barcode = edittect_barcode.getText().toString();
		String scan_price = edittect_price.getText().toString();
		String scan_name = edittext_name.getText().toString();
		String scan_simple_spell = edittext_simple_spell.getText().toString();
		String scan_spell = edittect_spell.getText().toString();
		String scan_made_address = edittect_made_address.getText().toString();
		String scan_specification = edittect_specification.getText().toString();
		String scan_unit = edittect_unit.getText().toString();
		String scan_jiaoyou = edittect_jiaoyou.getText().toString();
		String scan_type = edittect_type.getText().toString();
		String scan_print_total = "0";
		// Only length is tested, so a field holding a single space (length 1) counts as filled;
		// all ten fields must be non-empty to pass.
		if (scan_barcode.length() <= 0 || scan_price.length() <= 0
				|| scan_name.length() <= 0 || scan_simple_spell.length() <= 0
				|| scan_spell.length() <= 0 || scan_made_address.length() <= 0
				|| scan_specification.length() <= 0 || scan_type.length() <= 0
				|| scan_jiaoyou.length() <= 0 || scan_unit.length() <= 0) {
			tt = Toast.makeText(ActivityAddHoutaiNewData.this, "数据填写不完整,请您检查!", Toast.LENGTH_LONG);
			tt.show();

		} else {
			if (scan_print_total.length() <= 0)
				scan_print_total = "0";
			// 验证新增数据合法
			if (Data.smokeData != null) {
				// Checks each stored record for an exact, case-sensitive match, so "ab" and "AB"
				// count as different barcodes. For each record the barcode is checked before the
				// name, so the first record matching either one decides which toast appears. When
				// Data.smokeData is null the loop is skipped and the record is saved without any
				// duplicate check.
				for (int i = 0; i < Data.smokeData.size(); i++) {
					//条形码不能相同
					if (scan_barcode.equals(Data.smokeData.get(i).getCode())) {
						tt = Toast.makeText(ActivityAddHoutaiNewData.this, "对不起,该条形码已存在!", Toast.LENGTH_LONG);
						tt.show();
						return;
					}
					//名称不能相同
					if (scan_name.equals(Data.smokeData.get(i).getName())) {
						tt = Toast.makeText(ActivityAddHoutaiNewData.this, "对不起,该品名已存在!", Toast.LENGTH_LONG);
						tt.show();
						return;
					}
				}
			}
			// 新增一条数据
			SmokeInfo smokeinfo = new SmokeInfo();
			smokeinfo.setCode(scan_barcode);
			smokeinfo.setPrice(scan_price);
			smokeinfo.setName(scan_name);
			// The short spelling goes to setSpell and the full spelling to setPinyin; the search
			// screen matches on both, so swapping them changes nothing there but does change what
			// each getter returns.
			smokeinfo.setSpell(scan_simple_spell);
			smokeinfo.setPinyin(scan_spell);
			smokeinfo.setMadeaddress(scan_made_address);
			smokeinfo.setSpecification(scan_specification);
			smokeinfo.settype(scan_type);
			smokeinfo.setjiaoyou(scan_jiaoyou);
			smokeinfo.setUnit(scan_unit);
			// scan_print_total is still "0" at this point, so Integer.valueOf gives 0 and every
			// new record starts with a print total of zero.
			smokeinfo.setPrinterTotal(Integer.valueOf(scan_print_total));
			// 并将该条数据写入文件,更新data
			ArrayList<SmokeInfo> data_temp = SaveToSdcard.add_new_data(
					ActivityAddHoutaiNewData.this, smokeinfo);
			// The shared list is replaced with whatever add_new_data returns rather than appended
			// to here, so other screens reading Data.smokeData see the list as that call left it.
			Data.smokeData = data_temp;
			tt = Toast.makeText(ActivityAddHoutaiNewData.this, "添加成功!", Toast.LENGTH_LONG);
			tt.show();

		}
	}

}
