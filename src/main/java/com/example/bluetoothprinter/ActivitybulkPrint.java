/*
 * Lets the user filter the downloaded product list, tick rows and send each ticked product's code
 * to the Bluetooth printer a chosen number of times. Rows come from the shared Data.smokeData
 * list. Typing in the search box rebuilds search_data and hands it to the Duoxuan adapter, whose
 * static selection map, keyed by row position, is read back when the print button is pressed. A
 * dialog then sets the label kind through classGlobal.selectis, and each printed row bumps a
 * counter kept in a private file. Saved printer settings are copied into classGlobal on start, and
 * a lost Bluetooth link closes the screen.
 */
package com.example.bluetoothprinter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import com.example.tools.ChangeActivityFunc;
import com.example.tools.LoadDialog;
import com.normefen.LeYinPrint.classGlobal;
import com.normefen.LeYinPrint.classpublic;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class ActivitybulkPrint extends Activity {
    EditText edittextSearch;
    ListView listView_show_smoke_info;
    RelativeLayout relativelayout_search_list;
    Toast tt;

    /**
     * Holds the row being printed; it is written from a worker thread in one dialog arm and from
     * the UI thread in the other, so it only keeps the last row handled.
     */
    SmokeInfo smoke_info_temp;
    String search_key = "";
    BuleToothPrinter printer;
    EditText print_num;
    //打印按钮
    private Button printbutton;
    Duoxuan adapter;
    private static HashMap<Integer, Boolean> isSelected;
    private BluetoothReceiver bluetoothReceiver = null;
    /**
     * Holds the filter result; after any text change the adapter shows this same list, and print
     * keys index it whenever it has rows. An empty search string matches every row, so clearing
     * the box refills it with all of Data.smokeData.
     */
    ArrayList<SmokeInfo> search_data = new ArrayList<SmokeInfo>();
    private CheckBox checked;
    Dialog dialog_search_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_print);

        printbutton = (Button) findViewById(R.id.updatedata);
        listView_show_smoke_info = (ListView) findViewById(R.id.listView_show_smoke_info);
        print_num = (EditText) findViewById(R.id.userinput);
        edittextSearch = (EditText) findViewById(R.id.ledittextSearch);
        edittextSearch.setFocusable(true);
        relativelayout_search_list = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_two_button, null);
        dialog_search_list = new Dialog(this, R.style.AlertDialog);
        dialog_search_list.setContentView(relativelayout_search_list);

        // With no downloaded rows the screen shows a message and leaves at once, so no listener,
        // adapter or receiver is set up.
        if (Data.smokeData != null && Data.smokeData.size() > 0) {
            checked = (CheckBox) findViewById(R.id.quanxuan);
            checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Ticking or unticking swaps in an adapter map where every row now shown has
                    // the same state.
                    if (isChecked) {
                        adapter.isAllChecked(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.isAllChecked(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            initAdapter();
            this.listView_show_smoke_info.setAdapter(adapter);
            printer = new BuleToothPrinter(this);
            printbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the adapter's static map, fetched next, is used; its keys are row
                    // positions in the list on screen.
                    isSelected = new HashMap<Integer, Boolean>();
                    isSelected = Duoxuan.getIsSelected();
                    // One iterator serves both dialog buttons, so it walks the selection as it
                    // stood when print was pressed and is used up by whichever arm runs.
                    final Iterator iter = isSelected.entrySet().iterator();
                    // An empty or non-numeric count prints nothing.
                    final int copies;
                    try {
                        copies = Integer.parseInt(print_num.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    AlertDialog dialog = new AlertDialog.Builder(ActivitybulkPrint.this)
                            .setTitle("请选择")
                            .setIcon(R.drawable.b22)
                            .setPositiveButton("打印盒价签", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sets the box price label kind in classGlobal before the
                                    // worker starts sending.
                                    classGlobal.selectis = 0;
                                    // The pauses run on a worker thread; the loading dialog holds
                                    // the screen until the last label is sent.
                                    LoadDialog.show(ActivitybulkPrint.this);
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            while (iter.hasNext()) {
                                                Map.Entry entry = (Map.Entry) iter.next();
                                                Object key = entry.getKey();
                                                Object val = entry.getValue();
                                                if ((Boolean) val == true) {
                                                    // Keys are positions in search_data when it has
                                                    // rows, otherwise in Data.smokeData, matching the
                                                    // list the adapter was last given.
                                                    if (search_data.size() > 0) {
                                                        smoke_info_temp = search_data.get((Integer) key);
                                                    } else {
                                                        smoke_info_temp = Data.smokeData.get((Integer) key);
                                                    }
                                                    String code_cace = smoke_info_temp.getCode();
                                                    // Runs copies times per ticked row; with copies of 0
                                                    // or less nothing prints, yet savecount below still
                                                    // counts the row.
                                                    for (int k = 1; k <= copies; k++) {
                                                        printer.print_smoke_info(ActivitybulkPrint.this, code_cace, 2);
                                                        try {
                                                            // Waits 2.5 s per copy, so 3 checked rows at
                                                            // 2 copies each take 15 s in total. The other
                                                            // arm does not pause.
                                                            Thread.sleep(2500);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // Counted once per ticked row, not once per copy.
                                                    savecount();
                                                }
                                            }
                                            // Reached only after every ticked row has been sent
                                            // and counted.
                                            LoadDialog.dismiss();
                                        }
                                    }.start();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setNeutralButton("打印条价签", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sets the carton price label kind; this arm loops on the UI
                                    // thread itself rather than on a worker.
                                    classGlobal.selectis = 1;
                                    while (iter.hasNext()) {
                                        Map.Entry entry = (Map.Entry) iter.next();
                                        Object key = entry.getKey();
                                        Object val = entry.getValue();
                                        if ((Boolean) val == true) {
                                            if (search_data.size() > 0) {
                                                smoke_info_temp = search_data.get((Integer) key);
                                            } else {
                                                smoke_info_temp = Data.smokeData.get((Integer) key);
                                            }
                                            String code_cace = smoke_info_temp.getCode();
                                            for (int k = 1; k <= copies; k++) {
                                                printer.print_smoke_info(ActivitybulkPrint.this, code_cace, 2);
                                            }
                                            savecount();
                                        }
                                    }
                                }
                            }).create();
                    dialog.show();
                }
            });
            edittextSearch.addTextChangedListener(watcher);
            initBlueTooth();
            // A stored paper type of 0 to 4 is written back and copied into classGlobal.papertype;
            // any other value leaves classGlobal.papertype as it was.
            int xstype = classpublic.getSettingInt(this, "papertype");
            if (xstype == 0) {
                classpublic.setSettingInt(this, "papertype", 0);
                classGlobal.papertype = 0;
            } else if (xstype == 1) {
                classpublic.setSettingInt(this, "papertype", 1);
                classGlobal.papertype = 1;
            } else if (xstype == 2) {
                classpublic.setSettingInt(this, "papertype", 2);
                classGlobal.papertype = 2;
            } else if (xstype == 3) {
                classpublic.setSettingInt(this, "papertype", 3);
                classGlobal.papertype = 3;
            } else if (xstype == 4) {
                classpublic.setSettingInt(this, "papertype", 4);
                classGlobal.papertype = 4;
            }
            //设置打印机打印密度
            int tempDesity = classpublic.getSettingInt(this, "setPrintDesity");
            // Only densities 0 to 17 are taken; an out-of-range stored value keeps the current
            // classGlobal setting.
            if (tempDesity >= 0 && tempDesity < 18) {
                classGlobal.setPrintDesity = tempDesity;
            }
            //设置打印机打印速度
            int tempSpeed = classpublic.getSettingInt(this, "setPrintSpeed");
            // Only speeds 0 to 3 are taken; other stored values are ignored.
            if (tempSpeed >= 0 && tempSpeed < 4) {
                classGlobal.setPrintSpeed = tempSpeed;
            }

            //打印模式
            int tempModeStatus = classpublic.getSettingInt(this, "printprice");
            // Only print modes 0 and 1 are taken; other stored values are ignored.
            if (tempModeStatus >= 0 && tempModeStatus < 2) {
                classGlobal.printprice = tempModeStatus;
            }
        } else {
            Toast.makeText(ActivitybulkPrint.this, "对不起,没有数据,请下载数据!", Toast.LENGTH_LONG).show();
            ChangeActivityFunc.exit_activity_slide(ActivitybulkPrint.this);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered only when data was present, so it can be null here.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        super.onDestroy();
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Upper-casing both sides makes the match case-insensitive: a row matches if its code,
            // pinyin, spell or name contains the text, so "ab" finds a name containing "AB".
            search_key = s.toString().toUpperCase();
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
            // The adapter keeps this very list, so the next clear() here also empties what it
            // shows until the loop refills it. setData unchecks every row, since the checked
            // positions were those of the old list.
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
     * The adapter starts on Data.smokeData itself, so positions in the selection map index that
     * list until the first search.
     */
    private void initAdapter() {
        adapter = new Duoxuan(ActivitybulkPrint.this, Data.smokeData);
        adapter.notifyDataSetChanged();
    }

    /**
     * 清空文本框的点击事件
     */
    public void handle_clear_edittext(View v) {
        // Setting empty text fires the watcher, which refills search_data with every row and
        // unticks them all; the call below then swaps in the adapter's all-false map.
        edittextSearch.setText("");
        adapter.isAllChecked(false);
        adapter.notifyDataSetChanged();
    }

    //统计打印次数
    private void savecount() {
        // Reads the whole of count.txt from private storage, parses it as an integer and writes it
        // back plus one, so "4" becomes "5". A missing or unreadable file is written as "0" twice
        // and the call ends at 0; non-numeric content throws in parseInt, is caught below and
        // leaves the file unchanged.
        try {
            String temp = "";
            try {
                FileInputStream fin = openFileInput("count.txt");
                // available() is taken as the full file size, so a single read is expected to fill
                // the buffer.
                int length = fin.available();

                byte[] buffer = new byte[length];
                fin.read(buffer);

                temp = EncodingUtils.getString(buffer, "UTF-8");
                fin.close();
            } catch (Exception e) {
                writeFileSdcard("count.txt", "0");
            }
            if (temp.equals("")) {
                writeFileSdcard("count.txt", "0");
            } else if (temp != null) {
                int tempcount = Integer.parseInt(temp);
                tempcount++;
                writeFileSdcard("count.txt", String.valueOf(tempcount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //写入txt
    public void writeFileSdcard(String fileName, String message) {
        // Opens the named file in app-private storage with MODE_PRIVATE, which replaces any
        // earlier content; errors are only printed, so the caller cannot tell that a write failed.
        try {
            FileOutputStream fout = openFileOutput(fileName, MODE_PRIVATE);
            byte[] bytes = message.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //蓝牙方法
    private void initBlueTooth() {
        try {
            // Six actions are registered, but the receiver acts only on a lost ACL link; any
            // exception while registering is swallowed, and the screen then runs without it.
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

            bluetoothReceiver = new BluetoothReceiver();
            registerReceiver(bluetoothReceiver, filter);
        } catch (Exception e) {

        }
    }

    /**
     * On a dropped ACL connection it shows a toast and finishes the activity; every other
     * broadcast is ignored.
     */
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                Toast.makeText(ActivitybulkPrint.this, "蓝牙连接丢失!",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
