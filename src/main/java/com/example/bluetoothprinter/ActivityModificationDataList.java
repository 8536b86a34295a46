/*
 * Shows the records in Data.smokeData in a ListView through a SearchAdapter, and narrows the list
 * as the user types in the search box. Tapping a row opens a dialog with two actions. Edit sends
 * the record under the key "DATA" to ActivityModifyData. Delete removes it by barcode through
 * SaveToSdcard.delete_once_data and makes the returned list the new Data.smokeData. The text
 * watcher, both dialog handlers and onRestart share search_key and search_data. While search_key
 * is non-empty, a row index points into search_data; otherwise it points into Data.smokeData.
 */
package com.example.bluetoothprinter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import com.example.tools.ChangeActivityFunc;

import java.util.ArrayList;

public class ActivityModificationDataList extends Activity{
	EditText edittextSearch;
	ListView listView_show_smoke_info;
	Toast tt;
	String search_key = "";
	ArrayList<SmokeInfo> search_data = new ArrayList<SmokeInfo>();
	SearchAdapter adapter;
	BuleToothPrinter printer;
	RelativeLayout relativelayout_modification_list;
	Dialog dialog_modification_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchwin);
		
		//获取页面对象
		listView_show_smoke_info = (ListView) findViewById(R.id.listView_show_smoke_info);
		edittextSearch = (EditText) findViewById(R.id.edittextSearch);
		//生成弹出列表
		relativelayout_modification_list = (RelativeLayout) LayoutInflater.from(
				ActivityModificationDataList.this).inflate(R.layout.dialog_modification, null);
		// A single dialog and its inflated layout are built once and reused for every row tap;
		// each tap rewrites the tags and listeners on the dialog's two actions.
		dialog_modification_list = new Dialog(ActivityModificationDataList.this,
				R.style.AlertDialog);
		dialog_modification_list.setCancelable(true); // 是否可取消
		dialog_modification_list.setCanceledOnTouchOutside(true); // 点击空白处是否关闭
		dialog_modification_list.setContentView(relativelayout_modification_list);
		//蓝牙
		printer = new BuleToothPrinter(ActivityModificationDataList.this);
		// With no records, a toast is shown and the screen exits before the adapter, item listener
		// or search watcher are set up.
		if ((Data.smokeData == null)) {
			Toast.makeText(ActivityModificationDataList.this,
					"对不起,没有导入数据,请在系统设置界面导入扫码数据!", Toast.LENGTH_LONG).show();
			ChangeActivityFunc.exit_activity_slide(ActivityModificationDataList.this);
		} else if (Data.smokeData.size() <= 0) {
			Toast.makeText(ActivityModificationDataList.this,
					"对不起,没有导入数据,请在系统设置界面导入扫码数据!", Toast.LENGTH_LONG).show();
			ChangeActivityFunc.exit_activity_slide(ActivityModificationDataList.this);
		} else {
			// 初始化表格
			initAdapter();
			// 加载数据
			listView_show_smoke_info.setAdapter(adapter);
			// 设置响应
			listView_show_smoke_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The index comes from the tapped row's tag, not from arg2. It points into
					// search_data while a search key is set, otherwise into Data.smokeData.
					int item_index = (Integer) arg1.getTag();
					// The tapped record is needed here only to read its barcode for the delete
					// action's tag.
					SmokeInfo print_data;
					//若该筛选列表不为空
					if(search_key.length()>0)
					{
						print_data = search_data.get(item_index);
					}
					else
					{
						print_data = Data.smokeData.get(item_index);
					}
					//弹出选择窗口
					relativelayout_modification_list.findViewById(
							R.id.textview_modification).setTag(item_index);
					// The edit action is tagged with the row index, and its listener reads the
					// index back from the tag when clicked; because the dialog is reused, the tag
					// always holds the most recently tapped row.
					relativelayout_modification_list.findViewById(
							R.id.textview_modification).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//取消弹窗
									dialog_modification_list.dismiss();
									//获取当前选择的数据
									SmokeInfo print_data_temp;
									// The index is resolved again at click time against whichever
									// list the current search_key selects.
									if(search_key.length()>0)
									{
										print_data_temp = search_data.get((Integer) v.getTag());
									}
									else
									{
										print_data_temp = Data.smokeData.get((Integer) v.getTag());
									}
									// 传递参数
									Bundle bu = new Bundle();
									// The record travels as a Serializable under "DATA", the key
									// ActivityModifyData reads in init_view.
									bu.putSerializable("DATA", print_data_temp);
									
									// 转跳到修改界面
									ChangeActivityFunc.enter_activity_slide(
											ActivityModificationDataList.this,
											ActivityModifyData.class, bu);
								}
							});
					
					// The delete action is tagged with the barcode rather than the index, so
					// deletion identifies the record by its code.
					relativelayout_modification_list.findViewById(
							R.id.textview_delete).setTag(print_data.getCode());
					relativelayout_modification_list.findViewById(
							R.id.textview_delete).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//取消弹窗
									dialog_modification_list.dismiss();
									// 删除数据
									ArrayList<SmokeInfo> data_temp = SaveToSdcard.delete_once_data(
											ActivityModificationDataList.this, (String)v.getTag());
									Data.smokeData = data_temp;
									// 重置表格
									//重新检索列表
									if(search_key.length()>0)
									{
										// search_data still holds the deleted record, so the
										// filter is rerun over the new Data.smokeData using the
										// same rule as the text watcher.
										search_data.clear();
										for (SmokeInfo data_temp_smoke : Data.smokeData) {
											// search_key is already upper-cased and each field is
											// upper-cased before the substring test, so matching
											// ignores case; for example, typing "ab" gives key
											// "AB", which matches code "xAbc".
											if (data_temp_smoke.getCode().toUpperCase().contains(search_key)
													|| data_temp_smoke.getPinyin().toUpperCase().contains(search_key)
													|| data_temp_smoke.getSpell().toUpperCase().contains(search_key)
													|| data_temp_smoke.getName().toUpperCase().contains(search_key)) {
												search_data.add(data_temp_smoke);
											}
										}
										adapter.setData(search_data);
										adapter.notifyDataSetChanged();
									}
									else
									{
										// With no filter, the adapter is pointed at whatever list
										// Data.smokeData now holds, since the delete call replaced
										// it.
										adapter.setData(Data.smokeData);
										adapter.notifyDataSetChanged();
									}
								}
							});
					
					dialog_modification_list.show();
				}
			});

			// 设置搜索的变化响应
			edittextSearch.addTextChangedListener(watcher);
		}
	}
	
	/**
	 * The adapter starts on the unfiltered Data.smokeData, which matches search_key being empty at
	 * creation.
	 */
	private void initAdapter() {
		adapter = new SearchAdapter(ActivityModificationDataList.this,
				Data.smokeData);
		adapter.notifyDataSetChanged();
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 搜索按关键字检索,匹配到编码/拼音首字母/全拼/名称有,则获取这条数据
			search_key = s.toString().toUpperCase();
			// The key is stored upper-cased for the comparisons below. When the box is cleared the
			// key becomes "", contains("") is true for every record, and search_data ends up as
			// the full list in the same order. Row indexes therefore stay valid even though other
			// handlers then read Data.smokeData directly.
			search_data.clear();
			for (SmokeInfo data_temp : Data.smokeData) {
				if (data_temp.getCode().toUpperCase().contains(search_key)
						|| data_temp.getPinyin().toUpperCase()
								.contains(search_key)
						|| data_temp.getSpell().toUpperCase()
								.contains(search_key)
						|| data_temp.getName().toUpperCase()
								.contains(search_key)) {
					search_data.add(data_temp);
				}
			}
			// 重置表格
			adapter.setData(search_data);
			adapter.notifyDataSetChanged();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	/**
	 * Runs when the screen comes back into view, for example after ActivityModifyData exits, and
	 * rebuilds the shown list from Data.smokeData, which that screen may have replaced.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(search_key.length()>0)
		{
			search_data.clear();
			for (SmokeInfo data_temp_smoke : Data.smokeData) {
				if (data_temp_smoke.getCode().toUpperCase().contains(search_key)
						|| data_temp_smoke.getPinyin().toUpperCase().contains(search_key)
						|| data_temp_smoke.getSpell().toUpperCase().contains(search_key)
						|| data_temp_smoke.getName().toUpperCase().contains(search_key)) {
					search_data.add(data_temp_smoke);
				}
			}
			adapter.setData(search_data);
			adapter.notifyDataSetChanged();
		}
		else
		{
			adapter.setData(Data.smokeData);
			adapter.notifyDataSetChanged();
		}
		
	}

}
