/*
 * Runs a menu screen that enables its label functions only when a remote flag allows it, imports
 * product records from spreadsheets into the shared Data.smokeData list, and connects a Bluetooth
 * printer before opening one of three print screens. onCreate reads the customer id from kehu.txt,
 * reports the stored print count and queries the remote flags over SOAP, then loads records from
 * the local database. Each print button sets flag and then calls openBluetooth, checkMAC and
 * PrintStart in that order. checkMAC picks a printer address or opens the printer browser, whose
 * result comes back through onActivityResult. PrintStart builds or reuses the static mypHelper and
 * polls its isConnected flag on a worker thread; InputHandler reports timeouts, and
 * BluetoothReceiver with BluetoothHandler restart printing once pairing completes.
 */
package com.example.bluetoothprinter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import com.example.activity.CaptureActivity;
import com.example.tools.ChangeActivityFunc;
import com.example.tools.GetSdRootPath;
import com.example.tools.LoadDialog;
import com.normefen.LeYinPrint.PrintHelper;
import com.normefen.LeYinPrint.classpublic;
import com.normefen.LeYinPrint.printerbrowse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.http.util.EncodingUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * mypHelper is public and static, so the printer connection belongs to the class rather than to
 * one instance; onDestroy stops it, and PrintStart replaces it whenever it has to reconnect.
 */
public class ActivitySetWin extends MYActivity {
	/**
	 * Holds the "no data" toast that onCreate shows when the database is empty.
	 */
	Toast tt;
	
	/**
	 * Request code for the ExDialog file picker; onActivityResult treats it as a spreadsheet
	 * import.
	 */
	private static final int REQUEST_EX = 1;
	private static final String TAG = "CaptureActivity";
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int SAVEFILE = 2;
	private static final int PREVIEW = 3;
	/**
	 * Message what-code for connection outcomes posted to mHandler: arg1 0 closes the progress
	 * dialog and arg1 -65534 means the connection timed out.
	 */
	private static final int PRINT = 4;
	public static PrintHelper mypHelper;
	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity;
	 * worker threads post PRINT results here so that dialogs are shown from that thread.
	 */
	private InputHandler mHandler = new InputHandler();
	private BluetoothAdapter adapter;
	private BluetoothDevice device;
	private String resultString;
	public Handler mhandler;
	private ProgressDialog saveProgressDialog;
	BuleToothPrinter printer;
	private BluetoothReceiver bluetoothReceiver;
	/**
	 * Receives a Bundle with the address of a newly bonded device from BluetoothReceiver and
	 * restarts printing with it.
	 */
	private Handler BlueHandler = new BluetoothHandler();
	/**
	 * Set by checkMAC, by the printer browser result or by a completed pairing; PrintStart trims
	 * it and passes it to getRemoteDevice, so an empty value makes the connection attempt throw
	 * into PrintStart's catch.
	 */
	private String PrinterMAC = "";// 默認打印機MAC地址
	/**
	 * Reset to 0 when a PRINT message with arg1 0 arrives.
	 */
	private int PrintPaperNum = 0;// 标识打印机状态
	/**
	 * What-code that openBluetooth hands to whenBluetoothOn; InputHandler reads arg1 0 as "close
	 * the dialog" and -99 as a timeout.
	 */
	private static final int BLUETOOTHOPEN = 5;
	/**
	 * Request code for the printer browser, whose result carries the chosen address in the
	 * "macaddress" extra.
	 */
	protected static final int PRINTLIST_ACTIVITY_REQUEST_CODE = 0x258;
	/**
	 * Chooses the screen PrintStart opens once connected: 0 opens CaptureActivity, 1 opens
	 * ActivitySearchWin and 2 opens ActivitybulkPrint. It is written before the connection starts
	 * and read later on the worker thread.
	 */
	private int flag = 0;
	ActivitySetWin mycontext = this;

	/**
	 * Registers the Bluetooth receiver first, so that pairing broadcasts caused by any later
	 * checkMAC call are caught. If kehu.txt is missing or unreadable, the catch skips savecount
	 * and check_En, and printer_is_En keeps whatever value it had before.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smoke);
		initBlueTooth();
		try {
			FileInputStream fin = openFileInput("kehu.txt");
			// available() gives the whole size of a local file, and the single read is expected to
			// fill the buffer with the customer id.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			kehu = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
			// savecount and check_En both make blocking SOAP calls, so onCreate waits for the
			// network before the screen finishes loading.
			savecount();
			check_En();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The database is only read when the in-memory list is null or empty, so returning to this
		// screen keeps records that were already loaded or imported.
		if (Data.smokeData == null || Data.smokeData.size() <= 0) {
			Data.smokeData = SaveToSdcard.read_from_database(ActivitySetWin.this);
			if (Data.smokeData == null) {
				tt =Toast.makeText(ActivitySetWin.this, "对不起,没有导入数据,请下载数据!",
						2000);tt.show();
			} else if (Data.smokeData.size() <= 0) {
				tt =Toast.makeText(ActivitySetWin.this, "对不起,没有导入数据,请下载数据!",
						2000);tt.show();
			}
		}
		
	}

	/**
	 * Unregisters the receiver added in initBlueTooth and stops the shared printer helper, so its
	 * connection does not outlive this screen.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(bluetoothReceiver);// 取消注册定义的广播接收器
		if (mypHelper != null) {
			mypHelper.stop();
		}
		super.onDestroy();
	}
	
	
/**
 * Every menu handler except handle_about and the spreadsheet import checks printer_is_En, which
 * only check_En sets.
 */
public void handle_modification_datebase(View v){
	if(!printer_is_En){
		Toast.makeText(mycontext, "尊敬的用户你好，目前贵局标签标签打印功能已关闭，请及时联系服务商！", 2000).show();
	}else{
		ChangeActivityFunc.enter_activity_slide(this, ActivityModificationDataList.class);
	}
}
	
	/**
	 * flag 1 leads to the search screen. openBluetooth returns false while Bluetooth is off, and
	 * in that case its callback runs checkMAC and PrintStart later. checkMAC returns true only
	 * when the chosen address is already bonded, and otherwise leaves the next step to the printer
	 * browser or to the pairing broadcast.
	 */
	public void handle_serarch(View v) {
		if(!printer_is_En){
			Toast.makeText(mycontext, "尊敬的用户你好，目前贵局标签标签打印功能已关闭，请及时联系服务商！", 2000).show();
		}
		else{
			if(Data.smokeData!=null&&Data.smokeData.size()>0){
				flag=1;
				if(openBluetooth())
				{
					if(checkMAC())
					{
						PrintStart();
					}
				}

			}
			else{
				Toast.makeText(ActivitySetWin.this, "对不起,没有数据,请下载数据!", 1).show();
			}
		}

	}

	
	
/**
 * Opens the region selection screen so data can be downloaded; no printer connection is needed.
 */
public void handle_data_down(View v) {
	if(!printer_is_En){
		Toast.makeText(mycontext, "尊敬的用户你好，目前贵局标签标签打印功能已关闭，请及时联系服务商！", 2000).show();
	}else{
		Intent openCameraIntent = new Intent(ActivitySetWin.this, ActivitySelectCity.class);
        startActivity(openCameraIntent);
	}
	}

public void handle_add_new(View v){
	if(!printer_is_En){
		Toast.makeText(mycontext, "尊敬的用户你好，目前贵局标签标签打印功能已关闭，请及时联系服务商！", 2000).show();
	}else{
		ChangeActivityFunc.enter_activity_slide(this,ActivityAddNewData.class );
	}
	
}

	/**
	 * Same chain as handle_serarch, but flag 2 makes PrintStart open the bulk print screen.
	 */
	public void handle_piliang_new(View v) {
		if(!printer_is_En){
			Toast.makeText(mycontext, "尊敬的用户你好，目前贵局标签标签打印功能已关闭，请及时联系服务商！", 2000).show();
		}else{
			if(Data.smokeData!=null&&Data.smokeData.size()>0){
				flag=2;
				if(openBluetooth())
				{
					if(checkMAC())
					{
						PrintStart();
					}
				}

			}
			else{
				Toast.makeText(ActivitySetWin.this, "对不起,没有数据,请下载数据!", 1).show();
			}
		}

	}

	// 打印方法
	public void handle_set_printer(View v) {
		// Same chain as handle_serarch, but flag 0 makes PrintStart open CaptureActivity.
		if(!printer_is_En){
			Toast.makeText(mycontext, "尊敬的用户你好，目前贵局标签标签打印功能已关闭，请及时联系服务商！", 2000).show();
		}else{
			if(Data.smokeData!=null&&Data.smokeData.size()>0){
				flag=0;
				if(openBluetooth())
				{
					if(checkMAC())
					{
						PrintStart();
					}
				}

			}
			else{
				Toast.makeText(ActivitySetWin.this, "对不起,没有数据,请下载数据!", 1).show();
			}
		}

	}

	/**
	 * Starts the file picker at /sdcard and accepts any MIME type. The loading dialog shown here
	 * is dismissed by onActivityResult on every REQUEST_EX outcome, including a cancel.
	 */
	public void handle_EXCEL_datebase(View v) {
		Intent intent = new Intent();
		intent.putExtra("explorer_title",getString(R.string.dialog_read_from_dir));
		intent.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");
		intent.setClass(this, ExDialog.class);
		startActivityForResult(intent, REQUEST_EX);	
		LoadDialog.show(mycontext);
	}
		
	/**
	 * Handles three outcomes: a picked spreadsheet is imported, a cancelled picker only closes the
	 * loading dialog, and a printer chosen in the browser starts the connection. Any exception
	 * closes the loading dialog and is only printed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {//处理exDialog的返回信息
		try
		{
			if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EX) {	
		     	//读取返回的文件路径
				String txt = "";
				// The picker returns a file Uri, and its path is opened directly as a spreadsheet.
				Uri uri = intent.getData();
				File file = new File(uri.getPath());
				
				Workbook book =  Workbook.getWorkbook(file); 
				System.out.println("shuju");
				int num=  book.getNumberOfSheets();
				for (int h=0;h<num;h++){
					Sheet sheet = book.getSheet(h);
		        
		        int Rows = sheet.getRows(); // Return the number of rows in this sheet
		        //获得列数,有几个格子 
		        int Cols = sheet.getColumns(); 
		        // Flattens every sheet into one text: each kept cell is followed by a tab and each
		        // row ends in \r\n, so a row with cells A and B becomes "A\tB\t\r\n".
		        for (int i=0; i<Rows; i++) {
		        	for (int j=0; j<Cols; j++){ 
		        		 // 循环读取Excel表中的内容 
		        		if (sheet.getCell(j,i).getContents().toString() != "" && sheet.getCell(j,i).getContents().toString() !=null){
		        			txt += sheet.getCell(j,i).getContents().toString();
		        			txt += "\t";
		        		}
		        	} 
		        	txt += "\r\n";
		        }
				}
		        book.close();
		        String city_list_string = txt;
		        System.out.println(city_list_string);
		        // Drops the first line when its newline comes before index 5, for example a nearly
		        // empty row "\t\t\r\n" whose \n is at index 3. When there is no newline, indexOf
		        // gives -1, which is also below 5, and substring(0) keeps the text.
		        int first_back_pos= city_list_string.indexOf("\n");
		        if (first_back_pos<5){
		        	city_list_string = city_list_string.substring(first_back_pos+1);
		        }
		        System.out.println("2");
		        System.out.println(city_list_string);
		        first_back_pos= city_list_string.indexOf("\n");
		        // Removes the next line as a header. first_back_pos-1 cuts off the \r before the
		        // \n, so for "abc\t\r\nrest" the header is "abc\t". If no newline is left,
		        // first_back_pos is -1 and substring throws, and the catch closes the dialog
		        // without a toast.
		        String date = city_list_string.substring(0,first_back_pos-1);
		        System.out.println(date);
		        city_list_string = city_list_string.substring(first_back_pos+1);
		        
		        System.out.println(city_list_string);
		        
		        // Spreadsheets picked by the user use the seven-column layout of
		        // analyzeSmokeData2; get_city_data2 uses the longer layout of analyzeSmokeData
		        // instead.
		        ArrayList<SmokeInfo> smokeData=analyzeSmokeData2(city_list_string);
				// The list returned by the database write replaces the shared list, so the size
				// check below reflects what was stored.
				Data.smokeData = SaveToSdcard.write_to_database(mycontext, smokeData);
				Message message;
				message = new Message();
				LoadDialog.dismiss();
				
				if (Data.smokeData.size()>0){
					Toast.makeText(mycontext, "数据导入成功", 2000).show();
				}
				else{
					Toast.makeText(mycontext, "对不起,数据导入失败", 2000).show();
				}
			}
			else if (requestCode == REQUEST_EX)
			{
			    LoadDialog.dismiss();
			}
			else if (requestCode == PRINTLIST_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK)
			{
				// 从打印机列表选择了打印机
				PrinterMAC = intent.getStringExtra("macaddress");
				// The chosen address is used as is, without checkMAC. PrintStart only runs here if
				// Bluetooth is already on; otherwise openBluetooth's callback goes through
				// checkMAC again.
				if (openBluetooth())
					PrintStart();
			}
		}
		catch(Exception e)
		{
			LoadDialog.dismiss();
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the same import on a worker thread for TEST.xls in the SD root, using the longer column
	 * layout, and reports the result to get_city_data_Handler instead of showing toasts.
	 */
	private void get_city_data2()
	{
		new Thread()
		{
			public void run()
			{		
		try{
			    String txt = "";
		        File file =new File(GetSdRootPath.getSDPath()+"/TEST.xls");
		        Workbook book =  Workbook.getWorkbook(file); 
				System.out.println("shuju");
				int num=  book.getNumberOfSheets();
				for (int h=0;h<num;h++){
					Sheet sheet = book.getSheet(h);
		        
		        int Rows = sheet.getRows(); // Return the number of rows in this sheet
		        //获得列数,有几个格子 
		        int Cols = sheet.getColumns(); 
		        for (int i=0; i<Rows; i++) {
		        	for (int j=0; j<Cols; j++){ 
		        		 // 循环读取Excel表中的内容 
		        		if (sheet.getCell(j,i).getContents().toString() != "" && sheet.getCell(j,i).getContents().toString() !=null){
		        			txt += sheet.getCell(j,i).getContents().toString();
		        			txt += "\t";
		        		}
		        	} 
		        	txt += "\r\n";
		        }
				}
		        book.close();
		        String city_list_string = txt;
		        System.out.println(city_list_string);
		        int first_back_pos= city_list_string.indexOf("\n");
		        if (first_back_pos<5){
		        	city_list_string = city_list_string.substring(first_back_pos+1);
		        }
		        System.out.println("2");
		        System.out.println(city_list_string);
		        first_back_pos= city_list_string.indexOf("\n");
		        String date = city_list_string.substring(0,first_back_pos-1);
		        System.out.println(date);
		        city_list_string = city_list_string.substring(first_back_pos+1);
		        
		        System.out.println(city_list_string);
		        
		        // Data.smokeData is replaced from this worker thread, while the main thread is
		        // only told through the handler message.
		        ArrayList<SmokeInfo> smokeData=analyzeSmokeData(city_list_string);
				Data.smokeData = SaveToSdcard.write_to_database(mycontext, smokeData);
				Message message;
				message = new Message();
				if (Data.smokeData.size()>0){
					message.what=GET_CITY_DATAA_SUCCESS;
					mycontext.get_city_data_Handler.sendMessage(message);
				}
				else{
					message.what=GET_CITY_DATA_FAILUER;
					mycontext.get_city_data_Handler.sendMessage(message);
				}
				

			}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Message message;
			message = new Message();
			message.what=GET_CITY_DATA_FAILUER;
			mycontext.get_city_data_Handler.sendMessage(message);
		}

		}
	}.start();
	}
	
	/**
	 * Asks for confirmation before clearing. delete_data runs on the main thread inside the click
	 * callback, and the list it returns becomes the shared list.
	 */
	public void handle_update_datebase(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("确认清空数据库吗?");
	    builder.setTitle("提示");
	    builder.setPositiveButton("确认",
	      new android.content.DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int which) {
	        dialog.dismiss();
	        LoadDialog.show(mycontext);
	        ArrayList<SmokeInfo> your_totalList = SaveToSdcard.delete_data(ActivitySetWin.this,"0");
	        Data.smokeData = your_totalList;
	    	LoadDialog.dismiss();
	    	Toast.makeText(mycontext, "数据库已清空！", 2000).show();
	       }
	     });
	    builder.setNegativeButton("取消",
	      new android.content.DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int which) {
	        dialog.dismiss();
	       }
	      });
	    builder.create().show();
	    
	}
/**
 * Opens the same screen as handle_data_down but skips the printer_is_En check.
 */
public void handle_about(View v) {
		Intent openCameraIntent = new Intent(ActivitySetWin.this, ActivitySelectCity.class);
        startActivity(openCameraIntent);
	}
	RelativeLayout relativelayout_change_passwd;
	RelativeLayout relativelayout_ensure_update;
	RelativeLayout relativelayout_input_passwd;

	Dialog dialog_change_passwd;
	Dialog dialog_input_passwd;
	Dialog dialog_ensure_update;
	EditText passwd;
	TextView textView_enter;
private final int GET_CITY_DATAA_SUCCESS=0;
private final int GET_CITY_DATA_FAILUER=1;
/**
 * Built at field initialisation, so get_city_data2's worker thread can post here and the dialog
 * and toast run on the activity's thread. Both outcomes close the loading dialog.
 */
Handler get_city_data_Handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		LoadDialog.dismiss();
		switch(msg.what)
		{
			case GET_CITY_DATAA_SUCCESS:
				showPrompt("已更新为最新的的条形码数据！",mycontext);
				LoadDialog.dismiss();
				break;
			case GET_CITY_DATA_FAILUER:
				 Toast.makeText(mycontext, "对不起，获取地区数据出错！", 2000).show();
				break;
		}
		super.handleMessage(msg);
	}
};

	/**
	 * Reports the print count stored in count.txt. An empty file is reset to "0". A value above 1
	 * is sent to the server and reset to "0" only when the reply is "1"; otherwise the same value
	 * is written back, so "7" with reply "1" becomes "0", and "0" or "1" is left alone. A missing
	 * file or a non-numeric value ends in the catch with nothing written.
	 */
	private void savecount() {
		try {
			FileInputStream fin = openFileInput("count.txt");
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			String res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
			if (!res.equals("")) {
				if (Integer.parseInt(res) > 1) {
					String result = sendcount(kehu, res);
					if (result.equals("1")) {
						writeFileSdcard("count.txt", "0");
					} else {
						writeFileSdcard("count.txt", res);
					}
				}
			} else {
				writeFileSdcard("count.txt", "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/*
	 * 查询标签剩余总量及打印功能是否开启
	 */
	private void check_En() {
		// Warns when fewer than 5000 labels remain, then sets printer_is_En from the remote flag.
		// Only an exact "False" disables the menu; a null reply from a failed call, "-1" or any
		// other text enables it.
		try {	
			String result2=zongliang(kehu);
			if(result2!=null&&(!result2.equals("-1"))){
				if(Integer.parseInt(result2)<5000){
					Toast.makeText(mycontext, "尊敬的用户你好，目前贵局标签剩余总量："+result2+"张，请及时购买价格标签纸！", 2000).show();
				}
			}
			String result=Enprint(kehu);
			if(result!=null&&(!result.equals("-1"))){
				if(result.equals("False")){
					printer_is_En=false;
					Toast.makeText(mycontext, "尊敬的用户你好，目前贵局标签标签打印功能已关闭，请及时联系服务商！", 2000).show();
				}else{
					printer_is_En=true;
				}
					
			}else{
					printer_is_En=true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Sends the customer id and count as a .NET-style SOAP 1.0 request and returns the first
	 * property of the response. Unlike the other two calls, the response is read outside the try,
	 * so a failed call surfaces as an exception in savecount rather than as null.
	 */
	private String sendcount(String username, String count) {
		String result = null;
		String NAMESPACE = "http://tempuri.org/";
		String METHODNAME = "Count_save";
		String ENDPOINT = "http://service.example/WebService.asmx";
		String SoapAction = "http://tempuri.org/Count_save";
		SoapObject request = new SoapObject(NAMESPACE, METHODNAME);
		request.addProperty("user", username);
		request.addProperty("count", count);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(ENDPOINT);
		try {
			transport.call(SoapAction, envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SoapObject object = (SoapObject) envelope.bodyIn;
		result = object.getProperty(0).toString();
		return result;
	}

	/**
	 * Returns the remaining label total as text, or null when any step of the call fails.
	 */
	private String zongliang(String username) {
		String result = null;
		try {
			String NAMESPACE = "http://tempuri.org/";
			String METHODNAME = "Zongliang";
			String ENDPOINT = "http://service.example/WebService.asmx";
			String SoapAction = "http://tempuri.org/Zongliang";
			SoapObject request = new SoapObject(NAMESPACE, METHODNAME);
			request.addProperty("user", username);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE transport = new HttpTransportSE(ENDPOINT);
			transport.call(SoapAction, envelope);

			SoapObject object = (SoapObject) envelope.bodyIn;
			result = object.getProperty(0).toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the remote print-enable flag as text, or null on failure, which check_En treats as
	 * enabled.
	 */
	private String Enprint(String username) {

		String result = null;
		try {
			String NAMESPACE = "http://tempuri.org/";
			String METHODNAME = "print_En";
			String ENDPOINT = "http://service.example/WebService.asmx";
			String SoapAction = "http://tempuri.org/print_En";
			SoapObject request = new SoapObject(NAMESPACE, METHODNAME);
			request.addProperty("user", username);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE transport = new HttpTransportSE(ENDPOINT);
			transport.call(SoapAction, envelope);

			SoapObject object = (SoapObject) envelope.bodyIn;
			result = object.getProperty(0).toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Despite the name, openFileOutput writes to the app's private internal storage, replacing
	 * earlier contents. The text is encoded with the platform default charset, while the readers
	 * in this class decode as UTF-8.
	 */
	public void writeFileSdcard(String fileName, String message) {
		try {
			FileOutputStream fout = openFileOutput(fileName, MODE_PRIVATE);
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses the long layout: each \r-separated line must hold at least fifteen tab-separated
	 * fields. In order these are index, code, price, name, pinyin, spell, origin, specification,
	 * unit, type and jiaoyou, then one ignored column, tiaoprice and tiaocode; the remainder is
	 * both tiaounit and the printer total. Any missing tab makes substring(0, -1) throw, and the
	 * whole parse returns null. Empty input throws at charAt(0) before the try.
	 */
	public static ArrayList<SmokeInfo> analyzeSmokeData(String text) {//解析Excel内容
		ArrayList<SmokeInfo> smokeData = new ArrayList<SmokeInfo>();
		String s = text.trim();
		char tail_char=s.charAt(0);//首字母
        while(tail_char=='\n'||tail_char=='\t'||tail_char==' '){
        	s=s.substring(1, s.length());
        	tail_char=s.charAt(0);
        }
        tail_char=s.charAt(s.length()-1);
        while(tail_char=='\n'||tail_char=='\t'||tail_char==' '){
        	s=s.substring(0, s.length()-1);
        	tail_char=s.charAt(s.length()-1);
        }
		if (s != null && s.length() > 0) {
			while (s.length() > 0) {
				try {
					SmokeInfo smokeInfo = new SmokeInfo();
					// Rows end in \r\n, so after cutting at \r the next line starts with \n, which
					// trim removes. An \r at position 0 means an empty row, and parsing stops
					// there, keeping the records found so far.
					int enter_pos = s.indexOf("\r");
					if (enter_pos == 0){//空行
	        			return smokeData;
	        		}
	        		String line_str;
	        		if (enter_pos < 0){
	        			line_str = s;
	        		}
	        		else{
	        			line_str = s.substring(0, enter_pos);
	        		}
	        		
	        		line_str = line_str.trim();
	        		if(line_str.length()>0){
	        			
						int seg_posi = line_str.indexOf("\t");
						smokeInfo.setIndex(line_str.substring(0, seg_posi));
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");
						smokeInfo.setCode(line_str.substring(0, seg_posi));
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");
						smokeInfo.setPrice(line_str.substring(0, seg_posi));
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");
						smokeInfo.setName(line_str.substring(0, seg_posi));
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");
						smokeInfo.setPinyin(line_str.substring(0, seg_posi));
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");
						smokeInfo.setSpell(line_str.substring(0, seg_posi));
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");

						smokeInfo.setMadeaddress(line_str.substring(0, seg_posi));
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");
						smokeInfo.setSpecification(line_str.substring(0, seg_posi));
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");
						smokeInfo.setUnit(line_str.substring(0, seg_posi));
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");

						smokeInfo.settype(line_str.substring(0, seg_posi));               
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");
						smokeInfo.setjiaoyou(line_str.substring(0, seg_posi));
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");
						// Skips one column without storing it.
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");
						smokeInfo.settiaoprice(line_str.substring(0, seg_posi));
						line_str = line_str.substring(seg_posi + 1);
						seg_posi = line_str.indexOf("\t");
						smokeInfo.settiaocode(line_str.substring(0, seg_posi));
						
						line_str = line_str.substring(seg_posi + 1);
						// The trailing field is stored as tiaounit and then parsed as the printer
						// total; a non-numeric value only prints the error and leaves the total
						// unset.
						smokeInfo.settiaounit(line_str);
						
						seg_posi = line_str.indexOf("\r");
						String number;
						if (seg_posi >= 0)
						{
							number = line_str.substring(0, seg_posi);
							line_str = line_str.substring(seg_posi + 1);
						}
						else
						{
							number = line_str.substring(0);
						}
						try
						{
							smokeInfo.setPrinterTotal(Integer.valueOf(number));
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						
						smokeData.add(smokeInfo);
						if (enter_pos < 0)
							break;
						s=s.substring(enter_pos+1);//删除已解析的行和回车符
	        		}
	        		else{//跳过只含空白的行
	        			if (enter_pos < 0)
	        				break;
	        			s=s.substring(enter_pos+1);
	        		}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return smokeData;
	}
	/**
	 * Parses the short layout: code, name, origin, specification, unit, type and price; the other
	 * fields are set to "0". Each field is taken only when its tab is at position > 0, so a
	 * missing tab leaves that field unset instead of failing the row. For
	 * "6901\tN\tP\t20s\tpack\tA\t15", price becomes "15", and because no tab follows, the same
	 * "15" is parsed as printer total 15.
	 */
	public static ArrayList<SmokeInfo> analyzeSmokeData2(String text) {//解析Excel内容
		ArrayList<SmokeInfo> smokeData = new ArrayList<SmokeInfo>();
		String s = text.trim();
		char tail_char=s.charAt(0);//首字母
        while(tail_char=='\n'||tail_char=='\t'||tail_char==' '){
        	s=s.substring(1, s.length());
        	tail_char=s.charAt(0);
        }
        tail_char=s.charAt(s.length()-1);
        while(tail_char=='\n'||tail_char=='\t'||tail_char==' '){
        	s=s.substring(0, s.length()-1);
        	tail_char=s.charAt(s.length()-1);
        }
		if (s != null && s.length() > 0) {
			while (s.length() > 0) {
				try {
					SmokeInfo smokeInfo = new SmokeInfo();
					int enter_pos = s.indexOf("\r");
					if (enter_pos == 0){//空行
	        			return smokeData;
	        		}
	        		String line_str;
	        		if (enter_pos < 0){
	        			line_str = s;
	        		}
	        		else{
	        			line_str = s.substring(0, enter_pos);
	        		}
	        		
	        		line_str = line_str.trim();
	        		if(line_str.length()>0){
	        			
						int seg_posi = line_str.indexOf("\t");
						// An empty field (tab at index 0) is not consumed, so every later field is
						// also skipped and the price branch below takes the whole remainder.
						if(seg_posi>0){
							smokeInfo.setCode(line_str.substring(0, seg_posi));
							line_str = line_str.substring(seg_posi + 1);
						}
						seg_posi = line_str.indexOf("\t");
						if(seg_posi>0){
							smokeInfo.setName(line_str.substring(0, seg_posi));
							line_str = line_str.substring(seg_posi + 1);
						}
						seg_posi = line_str.indexOf("\t");
						if(seg_posi>0){
							smokeInfo.setMadeaddress(line_str.substring(0, seg_posi));
							line_str = line_str.substring(seg_posi + 1);
						}
						seg_posi = line_str.indexOf("\t");
						if(seg_posi>0){
							smokeInfo.setSpecification(line_str.substring(0, seg_posi));
							line_str = line_str.substring(seg_posi + 1);
						}
						seg_posi = line_str.indexOf("\t");
						if(seg_posi>0){
							smokeInfo.setUnit(line_str.substring(0, seg_posi));
							line_str = line_str.substring(seg_posi + 1);
						}
						seg_posi = line_str.indexOf("\t");
						if(seg_posi>0){
							smokeInfo.settype(line_str.substring(0, seg_posi));
							line_str = line_str.substring(seg_posi + 1);
						}
						if(line_str.length()>0){
							seg_posi = line_str.indexOf("\t");
							if(seg_posi>0){
								smokeInfo.setPrice(line_str.substring(0, seg_posi));
								line_str = line_str.substring(seg_posi + 1);
							}else{
								smokeInfo.setPrice(line_str);
							}
						}
						smokeInfo.setIndex("0");
						smokeInfo.setPinyin("0");
						smokeInfo.setSpell("0");
						smokeInfo.setjiaoyou("0");
						smokeInfo.settiaoprice("0");
						smokeInfo.settiaocode("0");
						smokeInfo.settiaounit("0");
						
						seg_posi = line_str.indexOf("\r");
						String number;
						if (seg_posi >= 0)
						{
							number = line_str.substring(0, seg_posi);
							line_str = line_str.substring(seg_posi + 1);
						}
						else
						{
							number = line_str.substring(0);
						}
						try
						{
							smokeInfo.setPrinterTotal(Integer.valueOf(number));
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						smokeData.add(smokeInfo);
						if (enter_pos < 0)
							break;
						s=s.substring(enter_pos+1);//删除已解析的行和回车符
	        		}
	        		else{//跳过只含空白的行
	        			if (enter_pos < 0)
	        				break;
	        			s=s.substring(enter_pos+1);
	        		}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return smokeData;
	}
	// 验证MAC地址信息是否存在，没有则添加
		private boolean checkMAC() {
			// Resolves the printer address from printerlist.xml in the app root. With several
			// printer elements it uses the first whose default attribute is "true"; with one it
			// uses that one; with none, or with no file, it opens the printer browser and returns
			// false. It returns true only when a bonded device matches the address, ignoring case.
			// Otherwise it starts pairing, and the bond broadcast later continues the print.
			try {
				// 获取xml文件路径
				String fileString = classpublic.getSD_APPROOT_Path()
						+ "/printerlist.xml";
				File file = new File(fileString);
				if (file.exists()) 
				{		
					 File myFile = new File(fileString);
				     DocumentBuilderFactory  factory= 
				     DocumentBuilderFactory.newInstance();
				     // Entity references are left as nodes instead of being replaced by their
				     // expansion.
				     factory.setExpandEntityReferences(false);
				      try {
						DocumentBuilder builder = factory.newDocumentBuilder();					     
						Document document = builder.parse(myFile);
						Element root = document.getDocumentElement();
						
						NodeList nodeListprint=root.getElementsByTagName("printer");
						if(nodeListprint!=null)
						{
							String needMACString="";
							if(nodeListprint.getLength()>1)
							{
								for(int i=0;i<nodeListprint.getLength();i++)
								{
									Node nodeprinter=nodeListprint.item(i);
							        NamedNodeMap actionAttributes = nodeprinter.getAttributes();							       
							        for(int k=0;k< actionAttributes.getLength();k++)
							        {
							            Node attribute =  actionAttributes.item(k);
							            String nodeName = attribute.getNodeName();
							            String nodeValue =  attribute.getNodeValue();
							            if("default".equals(nodeName) && nodeValue.equals("true")){
							              // The MAC is the text child of the printer element; the
							              // break below stops at the first default printer.
							              needMACString=nodeprinter.getFirstChild().getNodeValue();
							              break;
							            }
							        }
							        if(!needMACString.equals(""))
							        {
							        	break;
							        }
								}
								if(needMACString.equals(""))
								{
									Intent openCameraIntent = new Intent(
											ActivitySetWin.this,
											printerbrowse.class);
									this.startActivityForResult(openCameraIntent,
											PRINTLIST_ACTIVITY_REQUEST_CODE);
									return false;
								}
							}
							else if(nodeListprint.getLength()==1)
							{
								needMACString=nodeListprint.item(0).getFirstChild().getNodeValue();
							}
							else
							{
								Intent openCameraIntent = new Intent(
										ActivitySetWin.this,
										printerbrowse.class);
								this.startActivityForResult(openCameraIntent,
										PRINTLIST_ACTIVITY_REQUEST_CODE);
								return false;
							}
							// When no devices are bonded, the loop below does not run, so this
							// returns false without pairing and without opening the browser.
							Log.i(TAG, "找到MAC：" + needMACString);
							 // 验证MAC与配对信息是否一致
							Object[] lstDevice = adapter.getBondedDevices()
									.toArray();
							for (int i = 0; i < lstDevice.length; i++) {
								BluetoothDevice device = (BluetoothDevice) lstDevice[i];
								String deviceAddress = device.getAddress();
								if (deviceAddress.equalsIgnoreCase(needMACString
										.trim())) {
									PrinterMAC = needMACString.trim();
									return true;
								} else if (i == lstDevice.length - 1) {
									Boolean returnValue = false;
									// createBond is called by reflection on the remote device for
									// the stored address. The method returns false; pairing
									// completes asynchronously through BluetoothReceiver's
									// BOND_BONDED branch, which calls PrintStart with the bonded
									// address.
									Method createBondMethod = BluetoothDevice.class
											.getMethod("createBond");
									Log.d("BlueToothTestActivity", "开始配对");
									BluetoothDevice btDev = adapter
											.getRemoteDevice(needMACString
													.trim());
									returnValue = (Boolean) createBondMethod
											.invoke(btDev);
									Toast.makeText(ActivitySetWin.this,
											"正在准备配对打印机...", Toast.LENGTH_LONG)
											.show();
								}

							}
						}
						else
						{
							Intent openCameraIntent = new Intent(
									ActivitySetWin.this,
									printerbrowse.class);
							this.startActivityForResult(openCameraIntent,
									PRINTLIST_ACTIVITY_REQUEST_CODE);
						}
					} catch (IOException e) {
						e.printStackTrace();
						Log.e(TAG, classpublic.getExceptionMessage(e));
						Message msg = new Message();
						msg.what = PRINT;
						// -65535 matches neither arg1 branch of InputHandler's PRINT case, so
						// parse failures are only logged.
						msg.arg1 = -65535;
						mHandler.sendMessage(msg);
					}catch (SAXException e) {
						e.printStackTrace();
						Log.e(TAG, classpublic.getExceptionMessage(e));
						Message msg = new Message();
						msg.what = PRINT;
						msg.arg1 = -65535;
						mHandler.sendMessage(msg);
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
						Log.e(TAG, classpublic.getExceptionMessage(e));	
						Message msg = new Message();
						msg.what = PRINT;
						msg.arg1 = -65535;
						mHandler.sendMessage(msg);
					}
					catch(Exception e)
					{
						Log.e(TAG, classpublic.getExceptionMessage(e));
						Message msg = new Message();
						msg.what = PRINT;
						msg.arg1 = -65535;
						mHandler.sendMessage(msg);
					}
				} else {
					Intent openCameraIntent = new Intent(ActivitySetWin.this,
							printerbrowse.class);
					this.startActivityForResult(openCameraIntent,
							PRINTLIST_ACTIVITY_REQUEST_CODE);
				}
			} catch (Exception e) {
				Log.e(TAG, classpublic.getExceptionMessage(e));
			}
			return false;
		}
		// 绑定一些事件的资源
				private void initBlueTooth() {
					// getDefaultAdapter returns null on devices without Bluetooth, which
					// openBluetooth reports. Of the registered actions, the receiver only acts on
					// ACL disconnects and bond state changes.
					try {
						adapter = BluetoothAdapter.getDefaultAdapter();
						IntentFilter intentFilter = new IntentFilter();
						intentFilter.addAction(BluetoothDevice.ACTION_FOUND);// 搜索到蓝牙
						intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 配对
						intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);// 连接断开
						intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);// 扫描状态改变
						intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 蓝牙适配器状态改变
						intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);// 连接状态改变

						bluetoothReceiver = new BluetoothReceiver();
						registerReceiver(bluetoothReceiver, intentFilter);
					} catch (Exception e) {
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
				}
				/**
				 * Connects to PrinterMAC and then opens the screen chosen by flag. If a helper
				 * exists, a probe command is written first and isConnected decides between just
				 * waiting and rebuilding the helper. Both paths then start a worker thread that
				 * waits for isConnected, queries printer status, closes the dialog, marks the
				 * helper as printing and starts the screen. Any exception closes the progress
				 * dialog.
				 */
				private void PrintStart() {
					try {
						if (mypHelper != null) // 验证打印机当前状态
						{
							byte[] temp2 = { 0x1B, 0x23 };
							mypHelper.SendData2(temp2);// 空写一个指令进去
							Boolean blstate = false;// 蓝牙状态判断
							blstate = mypHelper.isConnected;// 获取连接状态
							if (blstate) {
								saveProgressDialog = ProgressDialog.show(
										ActivitySetWin.this, "连接打印机", "请稍侯...",
										true);
								saveProgressDialog.show();
							} else {
								saveProgressDialog = ProgressDialog.show(
										ActivitySetWin.this, "连接打印机", "正在连接打印机"
												+ PrinterMAC + "，请稍侯...", true);
								saveProgressDialog.show();
								Log.i(TAG, "打印机MAC:" + PrinterMAC);
								// Discovery is cancelled before connecting because an ongoing scan
								// slows Bluetooth connections.
								adapter.cancelDiscovery();
								device = adapter.getRemoteDevice(PrinterMAC.trim());
								if (mypHelper != null) {
									// The old helper is stopped before it is replaced, so its
									// connection is released and only one helper holds the
									// printer.
									mypHelper.stop();
									mypHelper = new PrintHelper(this, device);

								} else {

									mypHelper = new PrintHelper(this, device);
								}
								mypHelper.start();
							}
							// 消息处理
							new Thread() {
								@Override
								public void run() {
									super.run();
									int waiti = 0;
									// Polls the shared flag in 1 ms sleeps; 10000 iterations give
									// at least ten seconds before PRINT with arg1 -65534 reports a
									// timeout.
									while (mypHelper.isConnected == false) {
										try {
											Thread.sleep(1);
										} catch (Exception e) {
											Log.e(TAG, classpublic.getExceptionMessage(e));
											return;
										}
										waiti++;
										if (waiti < 10000)// 10秒无反应的话，需要释放和提示连接打印机超时
										{
											continue;
										}
										Message msg = new Message();
										msg.what = PRINT;
										msg.arg1 = -65534;
										mHandler.sendMessage(msg);
										return;
									}
									if (mypHelper.isConnected) {
										// 查询打印机现在状态以及剩余纸张数
										mypHelper.PtGetInfo();
									} else {
										Message msg = new Message();
										msg.what = PRINT;
										msg.arg1 = -65534;
										mHandler.sendMessage(msg);
										return;
									}
									// Reached only after a connection, so the dialog closes and
									// isprinting is set before the next screen opens.
									saveProgressDialog.dismiss();
									// 新增一个修改打印标识
										mypHelper.isprinting = true;
										if(flag==0){
											Intent openCameraIntent = new Intent(
													ActivitySetWin.this,
													CaptureActivity.class);
											ActivitySetWin.this.startActivity(openCameraIntent);
											
										}else if(flag==2){
											Intent openCameraIntent = new Intent(
													ActivitySetWin.this,
													ActivitybulkPrint.class);
											ActivitySetWin.this.startActivity(openCameraIntent);
										}
										else if(flag==1){
											Intent openCameraIntent = new Intent(
													ActivitySetWin.this,
													ActivitySearchWin.class);
											ActivitySetWin.this.startActivity(openCameraIntent);
										}
								}
							}.start();

						} else {
							// With no helper yet, a new one is created for PrinterMAC; the rest
							// matches the reconnect path above.
							saveProgressDialog = ProgressDialog.show(
									ActivitySetWin.this, "连接打印机", "正在连接打印机" + PrinterMAC
											+ "，请稍侯...", true);
							saveProgressDialog.show();
							Log.i(TAG, "打印机MAC:" + PrinterMAC);
							adapter.cancelDiscovery();
							device = adapter.getRemoteDevice(PrinterMAC.trim());
							if (mypHelper != null) {
								mypHelper.stop();
								mypHelper = new PrintHelper(this, device);
							} else {

								mypHelper = new PrintHelper(this, device);
							}
							mypHelper.start();
							// 消息处理
							new Thread() {
								@Override
								public void run() {
									super.run();
									int waiti = 0;
									while (mypHelper.isConnected == false) {
										try {
											Thread.sleep(1);
										} catch (Exception e) {
											Log.e(TAG, classpublic.getExceptionMessage(e));
											return;
										}
										waiti++;
										if (waiti < 10000)// 10秒无反应的话，需要释放和提示连接打印机超时
										{
											continue;
										}
										Message msg = new Message();
										msg.what = PRINT;
										msg.arg1 = -65534;
										mHandler.sendMessage(msg);
										return;
									}
									if (mypHelper.isConnected) {
										// 查询打印机现在状态以及剩余纸张数
										mypHelper.PtGetInfo();
									} else {
										Message msg = new Message();
										msg.what = PRINT;
										msg.arg1 = -65534;
										mHandler.sendMessage(msg);
										return;
									}
									saveProgressDialog.dismiss();
									// 新增一个修改打印标识
										mypHelper.isprinting = true;
										if(flag==0){
											Intent openCameraIntent = new Intent(
													ActivitySetWin.this,
													CaptureActivity.class);
											ActivitySetWin.this.startActivity(openCameraIntent);
											
										}else if(flag==2){
											Intent openCameraIntent = new Intent(
													ActivitySetWin.this,
													ActivitybulkPrint.class);
											ActivitySetWin.this.startActivity(openCameraIntent);
										}
										else if(flag==1){
											Intent openCameraIntent = new Intent(
													ActivitySetWin.this,
													ActivitySearchWin.class);
											ActivitySetWin.this.startActivity(openCameraIntent);
										}
								}
							}.start();
						}
					} catch (Exception e1) {
						Log.e(TAG, classpublic.getExceptionMessage(e1));
						saveProgressDialog.dismiss();
					}
				}
				/**
				 * Returns true only when an adapter exists and is already enabled. When Bluetooth
				 * is off, it asks the system to enable it, hands the continuation to
				 * whenBluetoothOn and returns false, so the caller stops here and printing resumes
				 * through checkMAC and PrintStart.
				 */
				private boolean openBluetooth() {
					boolean result=false;
					if (adapter == null) {
						Toast.makeText(ActivitySetWin.this, "您的设备上没有蓝牙", Toast.LENGTH_LONG).show();
					} else {
						if (!adapter.isEnabled()) {
							Intent intent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivity(intent);// 蓝牙设备正在打开...
							Log.d(TAG, "蓝牙设备正在打开。。。");
							// Printing goes on once Bluetooth is on; the wait does not block this thread.
							classpublic.whenBluetoothOn(adapter, mHandler, BLUETOOTHOPEN, new Runnable() {
								@Override
								public void run() {
									if (checkMAC())
										PrintStart();
								}
							});
							return result;
						}
						result=true;
					}
					return result;
				}
				/**
				 * Runs on the activity's thread. For PRINT, arg1 0 closes the progress dialog, and
				 * -65534 shows a retry alert whose button calls PrintStart again with the same
				 * PrinterMAC; other arg1 values are ignored.
				 */
				class InputHandler extends Handler {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case PRINT: {
							try {
								if (msg.arg1 == 0) {
									saveProgressDialog.dismiss();
									PrintPaperNum = 0;

								} else if (msg.arg1 == -65534) {//连接打印机超时发出提示
									saveProgressDialog.dismiss();
									new AlertDialog.Builder(ActivitySetWin.this)
											.setTitle("警告")
											.setIcon(R.drawable.icon_caution)
											.setMessage(
													"无法连接打印机。\n请确定电源是否开启，并重试！或者确认打印机列表中设为默认打印机与目前操作打印机是否一致。")
											.setPositiveButton(
													"重试",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.dismiss();
															PrintStart();
														}
													}).setNegativeButton("取消", null)
											.show();
								}
							} catch (Exception e) {
								Log.e(TAG, classpublic.getExceptionMessage(e));
							}
						}
							break;
						// Bluetooth enable results: 0 closes the progress dialog and -99 reports a
						// timeout; the null check is needed because no connection dialog may have
						// been created yet.
						case BLUETOOTHOPEN: {
							if (msg.arg1 == 0) {
								saveProgressDialog.dismiss();
							} else if (msg.arg1 == -99) {
								Toast.makeText(ActivitySetWin.this, "蓝牙打开超时！", Toast.LENGTH_SHORT).show();
								if (saveProgressDialog != null)
									saveProgressDialog.dismiss();
							}
						}
							break;
						default:
							break;
						}
						super.handleMessage(msg);

					}
				}
				/**
				 * Builds a SOAP 1.1 envelope by hand and posts it with a six-second connect
				 * timeout. Parameters and ParValues are parallel lists, so ParValues needs at
				 * least as many entries as Parameters.
				 */
				public class HttpConnSoap {
					public ArrayList<String> GetWebServre(String MonthsName,
							ArrayList<String> Parameters,
							ArrayList<String> ParValues) throws IOException {
						ArrayList<String> ReturnValues = new ArrayList<String>();
						String ServerUrl = "http://service.example/WebService.asmx";
						String SoapActionString = "http://tempuri.org/";
						String SoapValuesHead = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
						SoapActionString += MonthsName;
						String MethedName = "<" + MonthsName
								+ " xmlns=\"http://tempuri.org/\">";
						String ParValuesString = "";
						for (int i = 0; i < Parameters.size(); i++) {
							String ChiledName = Parameters.get(i).toString();
							// 转义参数值中的XML特殊字符
							String ChiledValues = ParValues.get(i).toString()
									.replace("&", "&amp;").replace("<", "&lt;")
									.replace(">", "&gt;");
							ParValuesString = "<" + ChiledName + ">"
									+ ChiledValues + "</" + ChiledName + ">";
							MethedName += ParValuesString;
						}
						MethedName += "</" + MonthsName + ">";
						SoapValuesHead += MethedName;
						String SoapValuesEnd = "</soap:Body></soap:Envelope>";
						SoapValuesHead += SoapValuesEnd;
						HttpURLConnection httpConn = (HttpURLConnection) new URL(
								ServerUrl).openConnection();
						byte[] bytes = SoapValuesHead.getBytes("utf-8");
						httpConn.setDoInput(true);
						httpConn.setDoOutput(true);
						httpConn.setUseCaches(false);
						httpConn.setConnectTimeout(6000);
						httpConn.setRequestMethod("POST");
						httpConn.setRequestProperty("Connection", "Keep-Alive");
						httpConn.setRequestProperty("Content-Type",
								"text/xml;charset=utf-8");
						httpConn.setRequestProperty("SOAPAction",
								SoapActionString);
						httpConn.setRequestProperty("Content-Length", ""
								+ bytes.length);

						// 开始提交数据请求
						OutputStream outStream = httpConn.getOutputStream();
						outStream.write(bytes);
						outStream.flush();
						outStream.close();
						// 获取响应数据
						InputStream inStream = httpConn.getInputStream();
						// The method name is passed on so the parser can find the element named
						// after it plus "Result".
						ReturnValues = inputStreamtovaluelist(inStream,
								MonthsName);
						return ReturnValues;
					}

					/**
					 * Reads the whole response, splits it on "><" and collects the values of the
					 * <name>Result element. A segment holding both its start and end, such as
					 * "FooResult>42</FooResult", gives substring(10, 12) = "42" and ends the scan.
					 * If only the start tag appears, later segments until one containing
					 * "/FooResult" are items; "string>abc</string" gives substring(7, 10) = "abc".
					 */
					public ArrayList<String> inputStreamtovaluelist(
							InputStream in, String MonthsName) throws IOException {
						StringBuffer out = new StringBuffer();
						int n = 0;
						String getValueString = "";
						byte[] b = new byte[1024 * 1024];
						ArrayList<String> Values = new ArrayList<String>();
						Values.clear();
						while ((n = in.read(b)) != -1) {
							// Each chunk is decoded separately with the platform default charset
							// before being appended.
							getValueString = new String(b, 0, n);
							out.append(getValueString);
						}
						System.out.println(out);
						String[] getValues = out.toString().split("><");
						String ifString = MonthsName + "Result";
						Boolean getValueBoolean = false;
						for (int i = 0; i < getValues.length; i++) {
							String SplitString = getValues[i];
							System.out.println(SplitString);
							int FF = SplitString.indexOf(ifString);
							int FL = SplitString.lastIndexOf(ifString);
							if (FF >= 0) {
								System.out.println(FF);
								if (getValueBoolean == false) {
									getValueBoolean = true;
								}
								if (FF >= 0 && FL > FF) {
									System.out
											.println("FFF"
													+ SplitString
															.lastIndexOf("/"
																	+ ifString));
									String Values2 = SplitString.substring(FF
											+ ifString.length() + 1, FL - 2);
									Values.add(Values2);
									System.out.println("退出" + Values2);
									getValueBoolean = false;
									break;
								}
							}

							if (SplitString.lastIndexOf("/" + ifString) >= 0) {
								getValueBoolean = false;
								break;
							}

							if (getValueBoolean) {
								if (SplitString.lastIndexOf("/" + ifString) < 0
										&& FF < 0) {
									String Values1 = SplitString.substring(7,
											SplitString.length() - 8);
									Values.add(Values1);
								}
							}
						}
						return Values;
					}

				}
				/**
				 * Expects msg.obj to be a Bundle with "devicename" holding the bonded address. It
				 * sets PrinterMAC and calls PrintStart directly, skipping checkMAC, for any device
				 * whose pairing completes while the receiver is registered.
				 */
				class BluetoothHandler extends Handler {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						Bundle message = (Bundle) msg.obj;
						String devicename = "";
						try {
							devicename = message.getString("devicename");
							// 配对完成的打印机地址
							PrinterMAC = devicename;
							PrintStart();
						} catch (Exception e) {
							Log.e(TAG, classpublic.getExceptionMessage(e));
						}
					}
				}
				/**
				 * Registered in initBlueTooth and unregistered in onDestroy.
				 */
				private class BluetoothReceiver extends BroadcastReceiver {

					@Override
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
							// 搜索到设备时不做处理
						} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
								.equals(action)) {
							// Marks the shared helper as disconnected and stops it, so the next
							// PrintStart sees isConnected false and builds a new connection.
							if (mypHelper != null) {
								mypHelper.isConnected = false;
								mypHelper.stop();
							}
						} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
							BluetoothDevice mydevice = intent
									.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
							// Only BOND_BONDED continues printing, by passing the device address
							// to BlueHandler; the other states are only logged.
							switch (mydevice.getBondState()) {
							case BluetoothDevice.BOND_BONDED:
								Log.i("BlueToothTestActivity", "完成配对");
								BluetoothDevice btDevice = intent
										.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
								Bundle bundle = new Bundle();
								bundle.putString("devicename", btDevice.getAddress());
								// 发送消息
								Message message = Message.obtain();
								message.obj = bundle;
								BlueHandler.sendMessage(message);

								break;
							case BluetoothDevice.BOND_NONE:
								Log.i("BlueToothTestActivity", "取消配对");
								break;
							case BluetoothDevice.BOND_BONDING:
								Log.i("BlueToothTestActivity", "正在配对......");
								break;
							default:
								break;
							}
						}
					}
		};
	
	
};
