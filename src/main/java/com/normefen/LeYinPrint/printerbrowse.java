/*
 * Lets the user pick a Bluetooth printer from a list of printers, each with a name, a default flag
 * and a MAC, that is loaded from printerlist.xml under the app root, shown through MyAdapter, and
 * written back to that file by updatexml after each change. The scan button clears the list and
 * rebuilds it from bonded devices whose names match the saved printer name or a few fixed names
 * and prefixes, posting an "updatelist" message so handleMessage redraws and saves again. Each
 * row's set-default button moves the "true" flag to that row, and tapping a row returns its name
 * and MAC to the caller as the activity result.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class printerbrowse extends Activity implements Handler.Callback {
	
	private static final String TAG = "printerbrowse";
	private String filePathString;
	/**
	 * Rows shared by the activity, MyAdapter and BluetoothReceiver; each map holds String values
	 * under "name", "default" ("true" or "false") and "macaddress". It is created in init_list
	 * before parsing, so it is non-null even when the XML cannot be read.
	 */
	private List<Map<String, Object>> list = null;
	private ListView listView;
	private Button btBack;
	private Button btScanPrinter;
	private BluetoothAdapter adapter;
	/**
	 * Remembered MAC of the default printer, set when a default row is drawn in getView and when a
	 * set-default button is tapped. Because list.clear() does not reset it, a rescan marks the
	 * same device default again.
	 */
	private String defaultPrinterMAC =""; //默认打印机的MAC地址
	/**
	 * Static so that the click listener and the receiver can post "updatelist" messages; it is
	 * created in onCreate with this activity as its callback.
	 */
	private static Handler mHandler; 
	/**
	 * Original scan button label, saved so that the countdown and stopTime can restore it after
	 * showing "(n)".
	 */
	private String oriButtonString ="";
	private BluetoothReceiver bluetoothReceiver ;
	/**
	 * Seconds left in the scan button countdown, decremented by handler on each message with what
	 * == 1.
	 */
	private int lastTime = 0;
	private Timer timer;
	private TimerTask mTimerTask = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.printerbrowse);
		listView = (ListView) findViewById(R.id.listView1);
		filePathString = classpublic.getSD_APPROOT_Path()+ "/printerlist.xml";
		btBack= (Button) findViewById(R.id.btBack);
		btScanPrinter= (Button) findViewById(R.id.btScanPrinter);
        oriButtonString =btScanPrinter.getText().toString();
		adapter = BluetoothAdapter.getDefaultAdapter();
	    // Created before the listeners are set, because the scan path and the receiver send
	    // through it.
	    mHandler = new Handler(printerbrowse.this);
		 btBack.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					printerbrowse.this.finish();
				}
			}); 
		 btScanPrinter.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops any running discovery and restores the plain label before the list is
					// rebuilt from bonded devices.
					if (adapter != null) adapter.cancelDiscovery() ;
	                btScanPrinter.setText(oriButtonString);
 					adapter = BluetoothAdapter.getDefaultAdapter();
					if (adapter != null) { // 判断设备是否支持蓝牙
						try {
							if (!adapter.isEnabled()) { // 判断蓝牙是否打开
								Intent intentBTEnable = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivity(intentBTEnable);
								Log.d(TAG, "蓝牙设备正在打开。。。");
								//等蓝牙设备打开。。。最多尝试10秒
								// The wait runs on a worker thread, so the enable prompt can be
								// answered; once Bluetooth is on, the scan runs again from the top.
								classpublic.whenBluetoothOn(adapter, mHandler, 0, new Runnable() {
									@Override
									public void run() {
										btScanPrinter.performClick();
									}
								});
								// startActivity does not wait for the enable prompt, so the rest
								// of this branch only runs if the adapter already reports enabled
								// at this point; otherwise the click ends here.
								if (!adapter.isEnabled()) {
									return;
								}
				                // Empties the list, the view and the XML file first, so a scan
				                // that finds no matching device leaves the file with an empty
				                // root.
				                list.clear();
				                fillList();
				   				updatexml(); 
								// Pauses the click handler for 500 ms before the bonded devices
								// are read.
								Thread.sleep(500);  //开启蓝牙后，延迟500毫秒再读取已配对设备
								adapter.getBondedDevices();
								Set<BluetoothDevice> devices = adapter.getBondedDevices();
								
								if (devices.size() > 0) { // 判断有无配对的蓝牙设备
									Iterator<BluetoothDevice> iterator = devices.iterator();
									while (iterator.hasNext()) {
											try {
												BluetoothDevice bluetoothDevice = (BluetoothDevice) iterator.next();
												String printernameString = classpublic.getSettingString(printerbrowse.this,"printername");
												// A device is kept if its name equals the saved
												// "printername" setting or one of two fixed names,
												// or starts with "LeYin" or "JY28". For example
												// "JY2800" fails the first four tests and matches on
												// its first four characters. A name shorter than
												// five characters that matches none of the earlier
												// tests makes substring throw, and the catch below
												// logs it and moves on to the next device.
												if (bluetoothDevice.getName().equalsIgnoreCase(printernameString)||
													bluetoothDevice.getName().equalsIgnoreCase("LeYin_A")||
													bluetoothDevice.getName().equalsIgnoreCase("PT-66DC_80601000")||
													bluetoothDevice.getName().substring(0, 5).equalsIgnoreCase("LeYin")||
													bluetoothDevice.getName().substring(0, 4).equalsIgnoreCase("JY28")	
														)
												{
													// Drops an earlier row with the same MAC so each
													// device appears once, with the new row appended at
													// the end.
													for (int i = 0; i < list.size(); i++) {
														if (list.get(i).get("macaddress").equals(bluetoothDevice.getAddress())) {
															//删除已存在的同一设备
															list.remove(i);
															break;
														}
													}
													Map<String, Object> map = new HashMap<String, Object>();
													map.put("name", bluetoothDevice.getName());
													// The new row is default only if its MAC equals the
													// remembered default, which keeps the flag across
													// the clear above.
													if (defaultPrinterMAC.equals(bluetoothDevice.getAddress()))
													{
														map.put("default", "true");
													}
													else
													{
														map.put("default", "false");
													}
													map.put("macaddress", bluetoothDevice.getAddress());
													list.add(map);
													// The view and the file are refreshed once per
													// matched device, then the posted message makes
													// handleMessage do the same again later on the
													// handler.
													fillList();
													updatexml();
													Bundle bundle = new Bundle();
													bundle.putString("messagetype", "updatelist");
													Message msg = Message.obtain();
													msg.obj = bundle;
													printerbrowse.mHandler.sendMessage(msg);
													Log.d(TAG,"扫描到可连接的蓝牙设备："+bluetoothDevice.getName()+bluetoothDevice.getAddress());
												}
											} catch (Exception e) {
												Log.e(TAG, classpublic.getExceptionMessage(e));
											}
									}
								}
								else  //没有配对的蓝牙设备，提示先配对
								{
			    					Log.d(TAG,"此设备不存在蓝牙设备。。。");
									Toast.makeText(printerbrowse.this,"没有已配对的蓝牙设备,请先在手机蓝牙设置中完成配对！",Toast.LENGTH_LONG).show();
								}	
							}
							else
							{
				                // Bluetooth is already on: the same rebuild as the branch above,
				                // without the enable request.
				                list.clear();
				                fillList();
				   				updatexml(); 
				   				Thread.sleep(500);  //延迟500毫秒再读取已配对设备
								adapter.getBondedDevices();
								Set<BluetoothDevice> devices = adapter.getBondedDevices();
								if (devices.size() > 0) { // 判断有无配对的蓝牙设备
									Iterator<BluetoothDevice> iterator = devices.iterator();
									while (iterator.hasNext()) {
											try {
												BluetoothDevice bluetoothDevice = (BluetoothDevice) iterator.next();
												String printernameString = classpublic.getSettingString(printerbrowse.this,"printername");
												if (bluetoothDevice.getName().equalsIgnoreCase(printernameString)||
													bluetoothDevice.getName().equalsIgnoreCase("LeYin_A")||
													bluetoothDevice.getName().equalsIgnoreCase("PT-66DC_80601000")||
													bluetoothDevice.getName().substring(0, 5).equalsIgnoreCase("LeYin")||
													bluetoothDevice.getName().substring(0, 4).equalsIgnoreCase("JY28")	
														)
												{
													for (int i = 0; i < list.size(); i++) {
														if (list.get(i).get("macaddress").equals(bluetoothDevice.getAddress())) {
															//删除已存在的同一设备
															list.remove(i);
															break;
														}
													}
													Map<String, Object> map = new HashMap<String, Object>();
													map.put("name", bluetoothDevice.getName());
													if (defaultPrinterMAC.equals(bluetoothDevice.getAddress()))
													{
														map.put("default", "true");
													}
													else
													{
														map.put("default", "false");
													}
													map.put("macaddress", bluetoothDevice.getAddress());
													list.add(map);
													fillList();
													updatexml();
													Bundle bundle = new Bundle();
													bundle.putString("messagetype", "updatelist");
													Message msg = Message.obtain();
													msg.obj = bundle;
													printerbrowse.mHandler.sendMessage(msg);
													Log.d(TAG,"扫描到可连接的蓝牙设备："+bluetoothDevice.getName()+bluetoothDevice.getAddress());
												}
											} catch (Exception e) {
												Log.e(TAG, classpublic.getExceptionMessage(e));
											}
									}
								}
								else  //没有配对的蓝牙设备，提示先配对
								{
			    					Log.d(TAG,"此设备不存在蓝牙设备。。。");
									Toast.makeText(printerbrowse.this,"没有已配对的蓝牙设备,请先在手机蓝牙设置中完成配对！",Toast.LENGTH_LONG).show();
								}
							}
						} catch (Exception e) {
							// Also catches an InterruptedException from the sleep, so a failed
							// scan only logs.
							Log.e(TAG, classpublic.getExceptionMessage(e));
						}
					} else { // 不支持蓝牙设备
						Log.d(TAG,"此设备不存在蓝牙设备。。。");
						Toast.makeText(printerbrowse.this,"此设备不存在蓝牙设备",Toast.LENGTH_LONG).show();
					}
				}
			}); 
		//判断当前打印机xml文件是否存在，不存在则创建
		File mFile = new File(filePathString);
		if (!mFile.exists()) {
			// Has xmlHelper create the file with a "root" element when it is missing, so that
			// init_list has a file to parse.
			xmlHelper.CreateXmlFile(filePathString, "root",false);
		}
		init_list();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Cancels the countdown timer and its task so that nothing keeps firing after the
		 // activity is gone.
		 if (timer!=null)
         {
             timer.cancel();
         }
         
         if (mTimerTask!=null)
         {
             mTimerTask.cancel();  
         }
	}
	/**
	 * Reads every printer element of the XML file into list and then binds it. Any exception is
	 * logged, and fillList is then skipped, so the view keeps no adapter until a later scan calls
	 * fillList.
	 */
	private void init_list() {
		// 1.找到目标文件
		File myFile = new File(filePathString);
		list = new ArrayList<Map<String, Object>>();// 新建一个空对象。
		DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();// 返回一个新的DocumentBuilderFactory实例。
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder(); // 使用当前配置的参数创建一个新的DocumentBuilder实例。
			Document doc = builder.parse(myFile);// 将myFile内容解析为XML文档
			Element roots = doc.getDocumentElement();// 获取此文档的根元素。
			NodeList nodeListprint = roots.getElementsByTagName("printer");
			if (nodeListprint != null) {
				for (int i = 0; i < nodeListprint.getLength(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					Node nodeprinter = nodeListprint.item(i);// 第i个printer节点
					NamedNodeMap actionAttributes= nodeprinter.getAttributes();
					String objnameString = "";
					String objdefault = "";
					// The MAC is the element's first child text. An empty printer element has no
					// child, so this throws and the outer catch ends the read, leaving the
					// printers read so far in list.
					String objmacaddressString = nodeprinter.getFirstChild().getNodeValue().toString().trim();//取出<printer>标识中的数据
					objmacaddressString =objmacaddressString==null?"":objmacaddressString;
					//取出Attributes属性的标签
					for(int k=0; k<actionAttributes.getLength(); k++){  
			            Node n=actionAttributes.item(k);  
			            String nodeName=n.getNodeName();  
			            String nodeValue=n.getNodeValue();  
			            
			            if("name".equals(nodeName)) objnameString=nodeValue;
			            if("default".equals(nodeName)) objdefault=nodeValue;
					}
					map.put("name", objnameString);
					map.put("default", objdefault);
					map.put("macaddress", objmacaddressString);
					list.add(map);
				}
			}
            fillList();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e));
		} catch (SAXException e) {
			e.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	
	}
	/**
	 * Builds a new adapter over the shared list on every call instead of notifying the old one, so
	 * each change to list is shown by calling this again.
	 */
	private void fillList() {
		MyAdapter ma = new MyAdapter(this,list);
		listView.setAdapter(ma);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
					// Returns the tapped row's name and MAC as extras with RESULT_OK; the caller
					// reads the keys "name" and "macaddress".
					Bundle bundle = new Bundle();
                	bundle.putString("name", (String) list.get(position).get("name"));
                	bundle.putString("macaddress", (String) list.get(position).get("macaddress"));
          			Intent intentresult = new Intent();
          			intentresult.putExtras(bundle);
					printerbrowse.this.setResult(RESULT_OK, intentresult);
					printerbrowse.this.finish();
			}
		});
	   
	}
	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = (Bundle) msg.obj;
		try {
			if (bundle.getString("messagetype").equalsIgnoreCase("updatelist"))
			{
				fillList();
				updatexml();
			}
			
		} catch (Exception e) {
			Log.e(TAG,classpublic.getExceptionMessage(e));
			return false;
		}
		return true;	
	}

	/**
	 * Draws one row per map and handles the set-default buttons; it keeps a reference to the list
	 * it was given, which fillList passes as the activity's own list.
	 */
	public class MyAdapter extends BaseAdapter {
		List<Map<String, Object>> list = null;
		private LayoutInflater mInflater;
		/**
		 * A single holder field reused across getView calls; each call either fills a new one or
		 * takes the one stored as the view's tag.
		 */
		private ViewHolder holder;// 列表项的相关控件
		MyAdapter(Context context, List<Map<String, Object>> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the map; the activity reads rows from list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Tapping a row's set-default button moves the default flag to that row. For example with
		 * A "true" and B "false", tapping B's button (tagged with B's MAC) sets A to "false" and B
		 * to "true", then redraws and saves.
		 */
		public View.OnClickListener listener = new View.OnClickListener(){  
			  
			@Override
			public void onClick(View v) {  
				switch(v.getId()){  
				case R.id.btSetDefault:  
					if (adapter != null) adapter.cancelDiscovery() ;
					// Hides the tapped button at once; fillList below rebuilds every row anyway.
					v.setVisibility(View.GONE);
					Log.i(TAG, "holder:"+v.getTag().toString());  
					//先查寻获得之前是true的值，重新设置 
					for (int i = 0; i < MyAdapter.this.list.size(); i++) {
						if(MyAdapter.this.list.get(i).get("default").toString().trim().equalsIgnoreCase("true"))
						{
							MyAdapter.this.list.get(i).put("default","false");
							break;
						}
					}
					String myAddress =v.getTag().toString() ;
					defaultPrinterMAC =myAddress;
					// Matches the tag to a row's MAC ignoring case and surrounding spaces.
					for (int i = 0; i < MyAdapter.this.list.size(); i++) {
						if(MyAdapter.this.list.get(i).get("macaddress").toString().trim().equalsIgnoreCase(myAddress))
						{
							MyAdapter.this.list.get(i).put("default","true");
							break;
						}
					}
					fillList();
					updatexml(); 
					break;  
					}  
				}  
		}; 

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and caches the row's views only for a new view; a recycled view reuses its
			// stored holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.printerbrowse_listitem,
						null);
				holder.printerparent = (RelativeLayout) convertView
						.findViewById(R.id.listitem_printer_parent);
				holder.imgprinter = (ImageView) convertView
						.findViewById(R.id.img_printer);
				holder.imgprinterchecked = (ImageView) convertView
						.findViewById(R.id.img_printer_checked);// 默认打印机选中图标
				holder.printername = (TextView) convertView
						.findViewById(R.id.tv_printername);// 打印机名称
				holder.printermac = (TextView) convertView
						.findViewById(R.id.tv_printermac);// 打印机MAC地址
				holder.tvDefault = (TextView) convertView
						.findViewById(R.id.tvDefault);// 默认打印机标识
				holder.btsetdefault = (Button) convertView
						.findViewById(R.id.btSetDefault);// 设为默认按钮
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imgprinter.setImageResource(R.drawable.print);
			// Both branches set every visibility, so a recycled row never keeps the state of the
			// row it showed before.
			if(list.get(position).get("default").toString().equalsIgnoreCase("true"))
			{
				// Drawing a default row also records its MAC, which is how a default loaded from
				// the XML reaches defaultPrinterMAC.
				defaultPrinterMAC =list.get(position).get("macaddress").toString() ;
				// A semi-transparent green background (alpha 204) marks the default row.
				holder.printerparent.setBackgroundColor(Color.argb(204,154,255,154));
				holder.imgprinterchecked.setVisibility(Button.VISIBLE);
				holder.btsetdefault.setVisibility(Button.GONE);
				holder.tvDefault.setVisibility(TextView.VISIBLE);
			}
			else
			{
				holder.printerparent.setBackgroundColor(Color.TRANSPARENT);
				holder.imgprinterchecked.setVisibility(Button.GONE);
				holder.btsetdefault.setVisibility(Button.VISIBLE);
				// Only non-default rows get the listener, with the MAC as the tag that the
				// listener reads to find the row.
				holder.btsetdefault.setOnClickListener(listener);
				holder.btsetdefault.setTag(list.get(position).get("macaddress").toString());
				holder.tvDefault.setVisibility(TextView.GONE);
			}
			holder.printername.setText(list.get(position).get("name").toString());
			holder.printermac.setText(list.get(position).get("macaddress").toString());
			return convertView;
		}

		/**
		 * Caches one row's child views so that recycled rows skip findViewById.
		 */
		public final class ViewHolder {
			public RelativeLayout printerparent;
			public ImageView imgprinter;
			public ImageView imgprinterchecked;// 默认打印机选中图标
			public TextView printername;// 打印机名称
			public TextView printermac;// 打印机MAC地址
			public TextView tvDefault;// 默认打印机标识
			public Button btsetdefault;
		}
	}
	/**
	 * 更新xml
	 */
	public void updatexml() {
		// Deletes the file and writes it again from list, so the file always mirrors the current
		// rows.
		File xmlfile = new File(filePathString);
		if (xmlfile.exists())
		{
			xmlfile.delete();
		}	
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(
					                  new FileOutputStream(filePathString)));
			out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
			out.write("<root>\n");
			// Each row becomes a printer element with name and default attributes and the MAC as
			// text, the same shape init_list reads back.
			for (int i = 0; i < list.size(); i++)
			{
				String printername = escapeXml((String) list.get(i).get("name"));
				String macaddress =  escapeXml((String) list.get(i).get("macaddress"));
				String defaultString =  escapeXml((String) list.get(i).get("default"));
				out.write("<printer name=\""+printername+"\" default=\""+defaultString+"\">");
				out.write(macaddress);
				out.write("</printer>"+"\n");
			}
			out.write("</root>\n");
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (out != null) {
				try {
					out.close();
					Log.i(TAG, "更新打印机xml文件成功");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	// 转义写入xml的文本中的特殊字符
	private static String escapeXml(String s) {
		// Null passes through as null, so the concatenation in updatexml would write the text
		// "null".
		if (s == null) {
			return null;
		}
		// "&" is replaced first, otherwise the "&" of the later entities would be escaped again.
		// For example "<" becomes "&lt;", not "&amp;lt;". Single quotes are left as they are
		// because the attributes are written in double quotes.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	/**
	 * Adds a device reported by discovery when its name equals the saved "printername" setting,
	 * ignoring case, which is a narrower test than the scan button's.
	 */
	private class BluetoothReceiver extends BroadcastReceiver {  
		
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {  
	            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);  
				try {
						String printernameString = classpublic.getSettingString(printerbrowse.this,"printername");
						if (bluetoothDevice.getName().equalsIgnoreCase(printernameString))
						{
							// Replaces any row with the same MAC so a device found again appears
							// once.
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).get("macaddress").equals(bluetoothDevice.getAddress())) {
									//删除已存在的同一设备
									list.remove(i);
									break;
								}
							}
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", bluetoothDevice.getName());
							if (defaultPrinterMAC.equals(bluetoothDevice.getAddress()))
							{
								map.put("default", "true");
							}
							else
							{
								map.put("default", "false");
							}
							map.put("macaddress", bluetoothDevice.getAddress());
							list.add(map);
							Bundle bundle = new Bundle();
							bundle.putString("messagetype", "updatelist");
							Message msg = Message.obtain();
							msg.obj = bundle;
							// The list is changed here, but the redraw and the file write happen
							// when handleMessage receives this message.
							printerbrowse.mHandler.sendMessage(msg);
							Log.d(TAG,"扫描到可连接的蓝牙设备："+bluetoothDevice.getName()+bluetoothDevice.getAddress());
						}
						
					
				} catch (Exception e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
	        }
	    }  
	} 
	// 扫描按钮倒计时的消息处理
	final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message with what == 1 is one countdown tick. For example with lastTime 3 the
            // button shows the label plus "(2)", and when the count reaches 0 stopTime restores
            // the plain label.
            switch (msg.what) {   
            case 1:           
            	lastTime -=1;
            	if (lastTime<=0)
            	{
            		stopTime();
            	}
            	else
            		btScanPrinter.setText(oriButtonString+"("+String.valueOf(lastTime)+")");
                break;
            }
     
            super.handleMessage(msg);
        }
    };
	/**
	 * Restores the label and cancels and clears the timer and its task, so that a new countdown
	 * can create fresh ones.
	 */
	private void stopTime() {
		btScanPrinter.setText(oriButtonString);
    	if (timer!=null)
      {
          timer.cancel();
          timer = null;
      }
      if (mTimerTask!=null)
      {
          mTimerTask.cancel();
          mTimerTask = null;
      }
		
	}
}
