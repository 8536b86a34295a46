/*
 * Shows the imported tobacco records in a filterable list and prints the tapped record over
 * Bluetooth. onCreate works only when Data.smokeData holds records: it copies stored print
 * settings into classGlobal, builds the SearchAdapter over the full list, and wires the item
 * click, the text watcher and a Bluetooth broadcast receiver. With no records it shows a toast and
 * leaves instead. The text watcher fills search_data with matches and hands it to the adapter, and
 * the click handler reads from search_data when it is non-empty, else from the full list. Each
 * print adds one to a counter kept in the private file count.txt.
 */
package com.example.bluetoothprinter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.normefen.LeYinPrint.classGlobal;
import com.normefen.LeYinPrint.classpublic;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class ActivitySearchWin extends Activity {
	SearchAdapter adapter;
	ListView listView_show_smoke_info;
	EditText edittextSearch;
	RelativeLayout relativelayout_search_list;
	SmokeInfo smoke_info_temp;
	Dialog dialog_search_list;
	Toast tt;
	BuleToothPrinter printer;
	// 0: print mode 1, otherwise print mode 2
	private int jiagexiugai = 1;
	String search_key = "";
	String search_speach = "";
	/**
	 * Current filter matches. The item click treats an empty list as "no filter", so a query with
	 * no matches falls back to indexing the full Data.smokeData.
	 */
	ArrayList<SmokeInfo> search_data = new ArrayList<SmokeInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchwin);
		listView_show_smoke_info = (ListView) this
				.findViewById(R.id.listView_show_smoke_info);
		edittextSearch=(EditText)this.findViewById(R.id.edittextSearch);
		LayoutInflater myinflater = LayoutInflater.from(ActivitySearchWin.this);
		relativelayout_search_list = (RelativeLayout) myinflater.inflate(
				R.layout.dialog_two_button, null);
		dialog_search_list = new Dialog(ActivitySearchWin.this,
				R.style.AlertDialog);
		dialog_search_list.setContentView(relativelayout_search_list);
		// Everything below needs imported records; a null or empty list ends the activity instead.
		if (Data.smokeData != null && Data.smokeData.size() > 0) {
			// restore saved paper type
			int papertype = classpublic.getSettingInt(
					ActivitySearchWin.this, "papertype");
			// Only stored values 0 to 4 are written back and copied into classGlobal.papertype;
			// any other value leaves classGlobal.papertype as it was.
			if (papertype == 0) {
				classpublic.setSettingInt(ActivitySearchWin.this, "papertype",papertype);
				classGlobal.papertype = 0;
			} else if (papertype == 1) {
				classpublic.setSettingInt(ActivitySearchWin.this, "papertype",papertype);
				classGlobal.papertype = 1;
			} else if (papertype == 2) {
				classpublic.setSettingInt(ActivitySearchWin.this, "papertype",papertype);
				classGlobal.papertype = 2;
			} else if (papertype == 3) {
				classpublic.setSettingInt(ActivitySearchWin.this, "papertype",papertype);
				classGlobal.papertype = 3;
			} else if (papertype == 4) {
				classpublic.setSettingInt(ActivitySearchWin.this, "papertype",papertype);
				classGlobal.papertype = 4;
			}
			int PrintDesity = classpublic.getSettingInt(
					ActivitySearchWin.this, "setPrintDesity");
			// Out-of-range stored values are ignored so classGlobal keeps its current density;
			// speed (0 to 3) and printprice (0 or 1) below follow the same rule.
			if (PrintDesity >= 0 && PrintDesity < 18) {
				classGlobal.setPrintDesity = PrintDesity;
			}
			int setPrintSpeed = classpublic.getSettingInt(
					ActivitySearchWin.this, "setPrintSpeed");
			if (setPrintSpeed >= 0&& setPrintSpeed < 4) {
				classGlobal.setPrintSpeed = setPrintSpeed;
			}
			int printprice=classpublic.getSettingInt(ActivitySearchWin.this,"printprice");
            if(printprice>=0 && printprice<2){
            	classGlobal.printprice=printprice;
            }
			initAdapter();
			listView_show_smoke_info.setAdapter(adapter);
			printer = new BuleToothPrinter(ActivitySearchWin.this);
			// print the selected item
			listView_show_smoke_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The position comes from the row view's tag rather than arg2, and indexes
					// whichever list the click handler picks below.
					int position = (Integer)arg1.getTag();
					if (search_data.size() > 0) {
						smoke_info_temp = search_data.get(position);
					} else {
						smoke_info_temp = Data.smokeData.get(position);
					}
					if (jiagexiugai == 0) {
						printer.print_smoke_info(ActivitySearchWin.this,
								smoke_info_temp.getCode(), 1);
					} else {
						printer.print_smoke_info(ActivitySearchWin.this,
								smoke_info_temp.getCode(), 2);
					}
					// Each tap adds one to the count in count.txt after the print call.
					savecount();
				}
			});
			edittextSearch.addTextChangedListener(watcher);
			initBlueTooth();
			// A stored value of 1 selects mode 2 printing; any other value selects mode 1,
			// overriding the field's initial value of 1.
			int startindex = classpublic.getSettingInt(
					ActivitySearchWin.this, "jiagexiugai");
			if (startindex == 1) {
				jiagexiugai = 1;
			} else {
				jiagexiugai = 0;
			}
		} else {
			Toast.makeText(ActivitySearchWin.this, "\u5bf9\u4e0d\u8d77,\u6ca1\u6709\u5bfc\u5165\u6570\u636e,\u8bf7\u5237\u65b0\u6570\u636e!",
					Toast.LENGTH_LONG).show();
			ChangeActivityFunc.exit_activity_slide(ActivitySearchWin.this);
		}
	}

	protected void onDestroy() {
		// The field is null only when initBlueTooth failed before creating the receiver.
		if (bluetoothReceiver != null) {
			unregisterReceiver(bluetoothReceiver);
		}
		super.onDestroy();
	}

	private void initAdapter() {
		adapter = new SearchAdapter(this,
				Data.smokeData);
		adapter.notifyDataSetChanged();
	}
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Upper-casing both the key and each field makes the match case-insensitive, e.g.
			// typing "ab" matches a record whose pinyin is "ABC".
			search_key = s.toString().toUpperCase(); 
			search_data.clear();
			
			// A record matches when its code, pinyin, spell or name contains the key.
			for (SmokeInfo data_temp : Data.smokeData) {
				if (data_temp.getCode().toUpperCase().contains(search_key)
						|| data_temp.getPinyin().toUpperCase()
								.contains(search_key)
						|| data_temp.getSpell().toUpperCase()
								.contains(search_key)
						|| data_temp.getName().toUpperCase().contains(
								search_key)
				) {
					search_data.add(data_temp);
				}
			}
			adapter.setData(search_data);
			adapter.notifyDataSetChanged();
		}
	};



	/**
	 * Setting the text fires onTextChanged, which rebuilds search_data from the new text.
	 */
	public void handle_clear_edittext(View v) {
		edittextSearch.setText("");
	}

	/**
	 * Reads all of count.txt as UTF-8 text, parses it as a number and writes back one more, e.g.
	 * "4" becomes "5". If the file can't be opened it is written as "0", and empty contents are
	 * also reset to "0". Non-numeric contents throw in parseInt; the outer catch prints the error
	 * and the file keeps its old value.
	 */
	private void savecount() {
	 try{
		 String time;   
		    time="count.txt" ;  
		    String res="";   
		    try{   
		     FileInputStream fin = openFileInput(time);   
		     int length = fin.available();   
		    
		     byte [] buffer = new byte[length];     
		     fin.read(buffer);       
		     res = EncodingUtils.getString(buffer, "UTF-8"); 
		     fin.close();
		    }
		    catch(Exception e){   
		    	writeFileSdcard(time,"0"); 
		    		  	
		    }
		    if(res.equals("")){
		    	writeFileSdcard(time,"0"); 
		    	
		    }else if(res!=null){
		    	writeFileSdcard(time,String.valueOf(Integer.parseInt(res)+1)); 
		    	
		    }
	 }catch(Exception e){
		 e.printStackTrace();
	 }
	}
	public void writeFileSdcard(String fileName,String message){   
	     
	    try{ 
	     // Writes to the app's private storage, replacing any previous contents; exceptions are
	     // only printed.
	     FileOutputStream fout =openFileOutput(fileName,MODE_PRIVATE); 
	     byte [] bytes = message.getBytes();   
	      
	     fout.write(bytes);   
	     fout.close();  
	    } 
	     
	    catch(Exception e){ 
	     e.printStackTrace(); 
	    } 
	} 


	private void initBlueTooth() {
		try {
			// Listens for several device and adapter actions, but BluetoothReceiver reacts only to
			// ACL_DISCONNECTED. Any exception during registration is swallowed.
			IntentFilter intentFilter = new IntentFilter();

			intentFilter.addAction("android.bluetooth.device.action.FOUND");
			intentFilter
					.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
			intentFilter
					.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
			intentFilter
					.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
			intentFilter
					.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
			intentFilter
					.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
			bluetoothReceiver = new BluetoothReceiver();
			registerReceiver(bluetoothReceiver, intentFilter);

		} catch (Exception ex) {
		}
	}

	// closes the search window when the Bluetooth connection is lost
	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// All other registered actions are ignored.
			if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
				Toast.makeText(ActivitySearchWin.this, "\u84dd\u7259\u8fde\u63a5\u4e22\u5931!",
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	private BluetoothReceiver bluetoothReceiver;

}
