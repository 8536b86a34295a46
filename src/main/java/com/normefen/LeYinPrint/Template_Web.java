/*
 * Runs an in-app browser whose rendered page can be previewed or printed on a Bluetooth printer,
 * and keeps a SQLite history of visited pages. Buttons route through btcClickListener. Print
 * captures the page into currentBitmap and asks for a copy count, then openBluetooth and checkMAC
 * settle PrinterMAC. PrintStart connects a PrintHelper on a worker thread, and PrintPages sends
 * the bitmap. Outcomes come back as PRINT messages to InputHandler on the UI thread, which shows
 * dialogs, may retry through PrintStart and stops the helper; the shared fields PrinterMAC,
 * PrintPaperNum, currentBitmap, mypHelper and saveProgressDialog tie these steps together.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Template_Web extends Activity {
	private static final String TAG = "Template_Web";

    /**
     * Request code for the printer picker (printerbrowse); onActivityResult only acts when this
     * code comes back with RESULT_OK and data.
     */
    protected static final int PRINTLIST_ACTIVITY_REQUEST_CODE = 600;
    /**
     * Values of Message.what that InputHandler switches on; arg1 then carries the outcome code for
     * that kind.
     */
    private static final int PREVIEW = 3;
    private static final int PRINT = 4;
    private static final int BLUETOOTHOPEN = 5;
	private BluetoothAdapter adapter;
	private BluetoothReceiver bluetoothReceiver;
	private SQLiteDatabase db;
	boolean isExit = true;
    /**
     * onPageStarted compares against this to blank the URL bar, and the back key reloads it from
     * any URL containing "list".
     */
    private final String HOMEPAGE = "file:///android_asset/webhello.html";
    /**
     * Suggestions offered by the URL bar's autocomplete dropdown.
     */
    String[] books = {"m.baidu.com","www.google.com.hk"};
    private PrintHelper mypHelper;
    private ProgressDialog saveProgressDialog = null;
    /**
     * Copy count from the print dialog, passed as the last argument of SendTaskStartPackage; most
     * PRINT outcomes reset it to 0, but the out-of-paper and connect-failure retries keep it so a
     * retry prints the same count.
     */
    private int PrintPaperNum;
    
	private Button btBack,btgo;
	private ImageButton btPreview,btClear,btPrint;
	private ListView lsview;
	private LinearLayout lay_history;
	private AutoCompleteTextView etxUrl;
	private WebView webView;
	private ImageView imageView;
	private ProgressBar progressBar1;
	/**
	 * Set by Print on the UI thread and read by PrintPages on the PrintStart worker thread.
	 */
	private Bitmap currentBitmap;	
    private final static int MSG_RESIZE = 0x01;
    /**
     * Built during field initialisation on the thread that creates the activity, so its
     * handleMessage runs there; worker threads post results to it instead of touching views.
     */
    private InputHandler mHandler = new InputHandler();
    /**
     * Receives bond-complete messages from BluetoothReceiver and resumes printing with the bonded
     * address.
     */
    private Handler BlueHandler=new BluetoothHandler();
    private BluetoothDevice device;
    /**
     * Empty until onActivityResult, checkMAC or BluetoothHandler fills it; PrintStart passes it
     * trimmed to getRemoteDevice.
     */
    private String PrinterMAC="";
	/**
	 * Rows of the history list; the item click handler indexes it by position, so it must be the
	 * same list the adapter shows.
	 */
	private List<Map<String, Object>>  list = null; 
	/**
	 * Only goWebViewClient sets this, and that client is installed by goHttp, so before the first
	 * goHttp it stays false.
	 */
	private boolean isbrowse = false; //页面是否正在加载
	@Override  

	protected void onCreate(Bundle savedInstanceState) {  

		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.template_web);

		try{
			btgo = (Button) findViewById(R.id.btgo);
			btBack = (Button) findViewById(R.id.btBack);
			
			btPreview = (ImageButton) findViewById(R.id.btPreview);
			btPrint = (ImageButton) findViewById(R.id.btPrint);
			webView = (WebView) findViewById(R.id.webView1);
			lsview = (ListView) findViewById(R.id.listView1);
			lay_history = (LinearLayout) findViewById(R.id.lay_history);
			btClear = (ImageButton) findViewById(R.id.btClear);
			etxUrl = (AutoCompleteTextView) findViewById(R.id.etxUrl);
			imageView = (ImageView) findViewById(R.id.img_favicon);
			progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
			// Stays hidden until goWebViewClient intercepts a link, and goWebChromeClient hides it
			// again at 100 percent.
			progressBar1.setVisibility(View.GONE);
	        btgo.setOnClickListener(btcClickListener);
	        btBack.setOnClickListener(btcClickListener);
	        btPreview.setOnClickListener(btcClickListener);
	        btPrint.setOnClickListener(btcClickListener);
	        btClear.setOnClickListener(btcClickListener);
	        etxUrl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}  
	        });

			// Favicons are cached under the app root so that onReceivedIcon can deliver them.
			WebIconDatabase.getInstance().open(classpublic.getSD_APPROOT_Path()+"/cache/icons/");
		    webView.getSettings().setJavaScriptEnabled(true);
		    webView.setWebChromeClient(new goWebChromeClient());
		    // A plain client keeps navigation inside this WebView; goHttp later swaps in
		    // goWebViewClient.
		    webView.setWebViewClient(new WebViewClient());
		    
			ArrayAdapter<String> av = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,books);  
			etxUrl.setAdapter(av);
			
	        // Both calls sit inside the same catch-all, so an exception earlier in onCreate skips
	        // receiver registration and the history load.
	        initBlueTooth();
	        showList();

		}catch(Exception e){
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从打印机列表选择了打印机
		if (requestCode == PRINTLIST_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			// The picker returns the chosen address under "macaddress"; if Bluetooth is already
			// on, printing starts at once without checkMAC, otherwise the openBluetooth callback
			// continues.
			PrinterMAC = data.getStringExtra("macaddress");
			if (openBluetooth())
				PrintStart();
		}
	}
	private void initBlueTooth() {
	        try{
				// Null on devices without Bluetooth; openBluetooth checks for that before anything
				// else uses the adapter.
				adapter = BluetoothAdapter.getDefaultAdapter();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
				intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
				intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
				intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);	
				bluetoothReceiver = new BluetoothReceiver();
				// Bond-state broadcasts from this receiver let printing resume after checkMAC
				// starts pairing.
				registerReceiver(bluetoothReceiver, intentFilter );
	        }catch(Exception e){
	        	Log.e(TAG, classpublic.getExceptionMessage(e));
	        }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initBlueTooth.
		unregisterReceiver(bluetoothReceiver);
        // Stops any live printer connection so it does not outlive the activity.
        if(mypHelper!=null) mypHelper.stop();
	}
		  
    private OnClickListener btcClickListener = new OnClickListener() {  

        public void onClick(View v) {  

          switch (v.getId()) {

          case R.id.btgo: {  
        	  // Raw user text; goHttp supplies a scheme when it is missing.
        	  String urlString = etxUrl.getText().toString();
              goHttp(urlString);
              break;

          }          

          case R.id.btBack:{
        	  finish();
        	  break;
        	}
          case R.id.btPreview:{
        	  preview();
        	  break;
        	}
          case R.id.btPrint:{
        	  Print();
        	  break;
        	}          
          case R.id.btClear: {

        	  new AlertDialog.Builder(Template_Web.this).setTitle("清空提示").setIcon(R.drawable.dialog_info)
				.setMessage("您确定要清空历史记录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									try{
									// Deletes every history row, then showList rebuilds the list
									// from the now empty table.
									db = openOrCreateDatabase(classpublic.getSD_APPROOT_Path()+"/cache/history.db", 0, null);
									db.execSQL("delete from history");
									db.close();
								    showList();
									}catch(Exception e){
										Log.e(TAG, classpublic.getExceptionMessage(e));
									}
	        	  		   		  }
	        	  		   		}
	        	  		   		)
	        	  		    .setNegativeButton("取消", null)
	        	  		    .show();

              break;
            }

          }
}
   };  
	@Override    

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed (true) unless a branch hands it to super, which keeps the default
        // behaviour such as closing the activity.
        boolean isret = true;

         if (keyCode == KeyEvent.KEYCODE_BACK) {
        	 String currentUrl = webView.getUrl();
             if (currentUrl != null) {
	             // On a URL containing "xxx_regist" the back key is swallowed and nothing happens.
	             if (currentUrl.indexOf("xxx_regist") != -1) {
	
	            }else{
		            // On a URL containing "list", the WebView history is cleared and the home page
		            // loaded, so back cannot return into that page.
		            if (currentUrl.indexOf("list") != -1) {
		                webView.clearHistory();  
		                webView.loadUrl(HOMEPAGE);
		            }else if (webView.canGoBack()) {  

				          webView.goBack();  

				          } else {  
		
		                // With no WebView history left, the first back press reveals and refreshes
		                // the history panel and only a second press reaches super.
		                if(lay_history.getVisibility()==View.GONE){
		                	lay_history.setVisibility(View.VISIBLE);
		                	showList();
	
		                }else{
		                	isret = super.onKeyDown(keyCode, event);
		                }
				          }
		            }
             }else{
                 // No page is loaded yet (getUrl is null), so back only toggles between showing
                 // the history panel and the default action.
                 if(lay_history.getVisibility()==View.GONE){
                 	lay_history.setVisibility(View.VISIBLE);
                 }else{
                 	isret = super.onKeyDown(keyCode, event);
                 }
             }
         }else{
             isret = super.onKeyDown(keyCode, event);
         }
		return isret;


    }  

	private void goHttp(String url) {
		lay_history.setVisibility(View.GONE);

		if (!(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))) {
			url = "http://" + url;
		}
		webView.loadUrl(url);

		// Each call installs a fresh goWebViewClient, which from then on updates the URL bar and
		// the isbrowse flag.
		webView.setWebViewClient(new goWebViewClient());
	}
    
    private class goWebViewClient extends WebViewClient {  

	      /**
	       * Loads the link in this same view and returns true to tell the WebView the load was
	       * handled here.
	       */
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	 	          view.loadUrl(url);  

		          progressBar1.setVisibility(View.VISIBLE);
	 	          return true;  

	    }  
	      
	      public void onPageStarted(WebView view, String url,Bitmap favicon) {
		            super.onPageStarted(view, url, favicon);
		            etxUrl.clearFocus();
		            // The home page leaves the URL bar empty; any other page shows its URL.
		            if(url.equalsIgnoreCase(HOMEPAGE)){
		            	etxUrl.setText(null);
		            }else{
		            	etxUrl.setText(url);
		            }
		            // Stays true until onPageFinished, and preview and Print refuse to capture
		            // while it is set.
		            isbrowse = true;

	      }
	      
	      public void onPageFinished(WebView view, String url) {
		            super.onPageFinished(view, url);
		            isbrowse = false;
	      }

    }  

	private class goWebChromeClient extends WebChromeClient {  
	 	     public void onProgressChanged(WebView view, int newProgress) {  
		       // newProgress runs 0 to 100, and the bar hides once it reaches 100.
		       progressBar1.setProgress(newProgress);  

		      if (newProgress == 100) 
		          progressBar1.setVisibility(View.GONE);   
	    } 

		 	     public void onReceivedTitle(WebView view, String title) {
		 	          super.onReceivedTitle(view, title);
		 	         // Opens the history database on each title event and closes it once the row
		 	         // is written.
		 	         db = openOrCreateDatabase(classpublic.getSD_APPROOT_Path()+"/cache/history.db", 0,
		 	                  			null);    
	     
		 	          String website = webView.getUrl(); 
		        	  // Deleting any row for the same URL before inserting keeps one row per URL,
		        	  // holding the latest title.
		        	  db.delete("history", "website = ?", new String[]{website});
		 	         String sql = "insert into history(title,website) values(?,?)"; 
		 	         // String.valueOf turns a null title into the text "null" instead of storing
		 	         // SQL NULL.
		 	         db.execSQL(sql, new Object[]{String.valueOf(title), website});  

		 	         db.close();

		 	     }  
		 	     public void onReceivedIcon(WebView view, Bitmap icon) {
		 	          super.onReceivedIcon(view, icon);
		 	          // Falls back to the bundled chrome drawable when the page supplies no icon.
		 	          if(icon != null)
	 	        	  imageView.setImageBitmap(icon);
		          else
		        	  imageView.setImageResource(R.drawable.chrome);

		      }
    } 
	class InputHandler extends Handler{
		@Override 

		public void handleMessage(Message msg) {
			switch (msg.what) {

				case MSG_RESIZE:{
					// arg1 equal to 1 shows both bottom bars; any other value hides them.
					if(msg.arg1 == 1){
					    findViewById(R.id.lay_tools_bottom).setVisibility(View.VISIBLE); 
				        findViewById(R.id.lay_input_switch).setVisibility(View.VISIBLE);
					}else{
    			        findViewById(R.id.lay_tools_bottom).setVisibility(View.GONE);
    			        findViewById(R.id.lay_input_switch).setVisibility(View.GONE);

					}
    
					break;
				}
				case PREVIEW:{
		        	// arg1 0 dismisses the progress dialog and opens Preview; -1 shows a failure
		        	// toast.
		        	if(msg.arg1==0){
			    		saveProgressDialog.dismiss();
			            Intent previewIntent = new Intent(Template_Web.this,Preview.class); 
			            startActivity(previewIntent); 
		        	} else if(msg.arg1==-1){
		        		Toast.makeText(Template_Web.this, "预览图片生成失败！", Toast.LENGTH_SHORT).show();
			    		saveProgressDialog.dismiss();
		        	}
		        	break;
		        }
		        case PRINT:{
		        	try{
		    		// PRINT outcomes: 0 success, 81 out of paper, -65535 error, -65534 no
		    		// connection, -65533 busy; anything else just resets the count and closes the
		    		// dialog.
		    		if(msg.arg1==0){
			    		saveProgressDialog.dismiss();
						PrintPaperNum = 0;
			    		} else if(msg.arg1==81){
				    		saveProgressDialog.dismiss();
				    		new AlertDialog.Builder(Template_Web.this)
			        		.setTitle("警告")
			        		.setIcon(android.R.drawable.ic_dialog_alert)
			        		.setMessage("打印机缺纸，请重新装纸，然后点击“确定”重新打印！")
			        		.setPositiveButton(
			        				"确定",
			        				new DialogInterface.OnClickListener() {
			        					@Override
			        					public void onClick(
			        							DialogInterface dialog,
			        							int whichButton) {
			        						dialog.dismiss();
			        						// Retry after reloading paper; PrintPaperNum was kept,
			        						// so the same copy count is sent again.
			        						PrintStart();
			        					}
			        				})
			        				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			        							@Override
			        							public void onClick(
			        									DialogInterface dialog,
			        									int which) {
			        								dialog.dismiss();
			        								PrintPaperNum=0;
			        							}
			        						}).show();
			    		} else if(msg.arg1==-65535){
			    			PrintPaperNum=0;
			        		saveProgressDialog.dismiss();
							Toast.makeText(Template_Web.this, "打印时发生错误！", Toast.LENGTH_SHORT).show();
			    		} else if(msg.arg1==-65534){
					   		saveProgressDialog.dismiss();
					   		new AlertDialog.Builder(Template_Web.this)
				            .setTitle("警告")
				            .setIcon(R.drawable.icon_caution)
				            .setMessage("无法连接打印机。\n请确定电源是否开启，并重试！或者请进入设置界面，重新管理打印机。")
				            .setPositiveButton(
				            		"重试",
				            		new DialogInterface.OnClickListener() {
				            			public void onClick(DialogInterface dialog,
				            					int whichButton) {
				            				dialog.dismiss();
				            				// Retry reconnects through PrintStart, which builds a
				            				// new PrintHelper for PrinterMAC.
				            				PrintStart();
				            			}
				            		})
				            		.setNegativeButton("取消",null).show();
			    		} else if(msg.arg1==-65533){
			    			PrintPaperNum=0;
			        		saveProgressDialog.dismiss();
			        		new AlertDialog.Builder(Template_Web.this)
			        		.setTitle("警告")
			        		.setIcon(android.R.drawable.ic_dialog_alert)
			        		.setMessage("打印机正在忙，请稍候再打印。")
			        		.setNegativeButton("取消",null).show();
			    		} else{
			    			PrintPaperNum=0;
			        		saveProgressDialog.dismiss();
			    		}
			    		// The helper is stopped after every PRINT outcome, including the ones that
			    		// offer a retry, because a retry creates a fresh helper.
			    		if(mypHelper!=null) mypHelper.stop();
		        	} catch(Exception e){
			    		Log.e(TAG, classpublic.getExceptionMessage(e));
			    	}
		        	break;
		        }
		        case BLUETOOTHOPEN:{
		    		// arg1 0 closes the progress dialog; -99 reports a timeout while waiting for
		    		// Bluetooth to turn on.
		    		if(msg.arg1==0){
			    		saveProgressDialog.dismiss();
			    	} else if(msg.arg1==-99){
		        		Toast.makeText(Template_Web.this, "蓝牙打开超时！", Toast.LENGTH_SHORT).show();
			    		if(saveProgressDialog!=null) saveProgressDialog.dismiss();
		        	}
		        	break;
		        }
			
			}

        super.handleMessage(msg);

   } 
	}

		 private void preview()
		    { 
				if(isbrowse){
					Toast.makeText(Template_Web.this, "网页正在加载，请稍候...", Toast.LENGTH_SHORT).show();
				}else{
		        // capturePicture records the whole page content, not just the visible part, so the
		        // bitmap can be taller than the screen.
		        Picture picture = webView.capturePicture();
		        int cwidth = picture.getWidth();
		        int cheight = picture.getHeight();
		        // An empty capture creates no bitmap; only the drawing cache is switched on.
		        if (cwidth > 0 && cheight > 0) {
		            Bitmap bmp = Bitmap.createBitmap(cwidth, cheight, Config.ARGB_8888);
		            Canvas cv = new Canvas(bmp);
		            picture.draw(cv);//将整个页面内容画到画板上
		            // The page bitmap goes through ImageHelper's byte round trip over a white
		            // background before it is saved as previewtemp.jpg under the app root.
		            byte[] bitmapbytes = ImageHelper.ImgToByte1bit_1(bmp);
		            bmp = ImageHelper.byte1bitToBitmap(bitmapbytes,bmp.getWidth(), bmp.getHeight(),Color.WHITE);
		            ImageHelper.saveBitmap(bmp, classpublic.getSD_APPROOT_Path()+"/previewtemp.jpg");
		            Intent previewIntent = new Intent(Template_Web.this,Preview.class); 
		            startActivity(previewIntent); 
		        }
		        else
		            webView.setDrawingCacheEnabled(true);
				}
		    } 

		 private void Print()
		    {       
				if(isbrowse){
					Toast.makeText(Template_Web.this, "网页正在加载，请稍候...", Toast.LENGTH_SHORT).show();
				}else{
		        Picture picture = webView.capturePicture();
		        int cwidth = picture.getWidth();
		        int cheight = picture.getHeight();
		        if (cwidth > 0 && cheight > 0) {
		            Bitmap bmp = Bitmap.createBitmap(cwidth, cheight, Config.ARGB_8888);
		            Canvas cv = new Canvas(bmp);
		            picture.draw(cv);//将整个页面内容画到画板上
		            // Kept in the field because printing continues asynchronously after the copy
		            // dialog, on another thread.
		            currentBitmap = bmp;
		            try{
            	   	EditText inputServer = new EditText(this);
            	   	inputServer.setText("1");
            	   	inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
            	    // Numeric input limited to two characters allows 0 to 99 copies; the default
            	    // "1" is preselected so typing replaces it.
            	    inputServer.setFilters(new InputFilter[]{new LengthFilter(2)}); 
            	    inputServer.selectAll();
            	    new AlertDialog.Builder(this).setTitle("打印张数")
            	    		.setMessage("请输入您要打印的纸张数量,最多99张！").setIcon(R.drawable.dialog_info).setView(inputServer)
            	    				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            	    							public void onClick(DialogInterface dialog,int whichButton) {
            	    								try{
            	    								// Blank input skips printing; a non-numeric value
            	    								// that gets past the filter throws in parseInt and
            	    								// is only logged.
            	    								if(!inputServer.getText().toString().trim().equals("")){
            	    									dialog.dismiss();
            	    									PrintPaperNum = Integer.parseInt(inputServer.getText().toString());
            	    									// Prints at once only if Bluetooth is already on and
            	    									// checkMAC finds a bonded printer; otherwise the
            	    									// openBluetooth callback, the printer picker or the
            	    									// pairing receiver takes over.
            	    									if (openBluetooth()){//尝试打开蓝牙
            	    		            	        	if(checkMAC()){
            	    		            	        		PrintStart();
            	    		            	        	}
            	    		            	        }
            	    								}
            	    								}catch(Exception e){
            	        				        		Log.e(TAG, classpublic.getExceptionMessage(e));	        	        		
            	            			        	}
            	                                    
            	    							}
            	    						})
            	    				.setNegativeButton("取消",null).show();	            
		            }catch(Exception e1){
		            	Log.e(TAG, classpublic.getExceptionMessage(e1));
		            }
		        }
		        else{
		            webView.setDrawingCacheEnabled(true);
		            Toast.makeText(this, "无法获取打印内容", Toast.LENGTH_SHORT).show();
		        }
				}
		    }  
		    
		    	 
		  
		class BluetoothHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj is the Bundle from BluetoothReceiver whose "devicename" holds the bonded
				// device's address, not a display name.
				Bundle message = (Bundle) msg.obj;
				String devicename = "";
				try{
					devicename = message.getString("devicename");
					// Any bond that completes while this activity is registered starts a print to
					// that device.
					PrinterMAC = devicename;
					PrintStart();
				}catch(Exception e){
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
				if(devicename.equals("")){
				}
			}
		}
		
		private boolean openBluetooth(){
			// True only when Bluetooth is already enabled; otherwise false is returned at once,
			// and the callback runs checkMAC and PrintStart later.
			boolean openFlag = false;
		    if(adapter == null){
		    	// No adapter means no Bluetooth hardware, so this shows a toast and returns false.
		    	Toast.makeText(this, "您的设备上没有蓝牙", Toast.LENGTH_LONG).show();
		    } else{
		        if(adapter.isEnabled()){
		        	openFlag = true;
		        } else{
		        	// This is the ACTION_REQUEST_ENABLE action. It is started without a result
		        	// callback, so the outcome is seen only through the isEnabled polling in classpublic.whenBluetoothOn.
		        	Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");  
		        	startActivity(intent);
		        	Log.d(TAG, "蓝牙设备正在打开。。。");
		        	// Printing goes on once Bluetooth is on; the wait does not block this thread.
		        	classpublic.whenBluetoothOn(adapter, mHandler, BLUETOOTHOPEN, new Runnable() {
		        		@Override
		        		public void run() {
		        			if (checkMAC())
		        				PrintStart();
		        		}
		        	});
		        }
		    }
		    return openFlag;
	    }
		
		/**
		 * Returns true only when the configured printer address is among the bonded devices, and
		 * then sets PrinterMAC; every other path returns false after starting the picker, starting
		 * a pairing or posting an error.
		 */
		private boolean checkMAC(){
			boolean isret = false;
	        Object[] lstDevice = null;
	        try{
	        	// The printer list is an XML file under the app root; if it is missing, the picker
	        	// is opened instead.
	        	String ls_port = classpublic.getSD_APPROOT_Path()+"/printerlist.xml";
	    		File file = new File(ls_port);
	    		boolean isExists = file.exists();
	    		if (isExists){
	    			File myFile = new File(ls_port);
	    			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    			try {
	    			DocumentBuilder builder = factory.newDocumentBuilder();
	    			Document xmldoc = builder.parse(myFile);
	    			Element root = xmldoc.getDocumentElement();
	    			NodeList nodeListprint = root.getElementsByTagName("printer");
	    			if (nodeListprint != null){
	    				String needMACString = "";
	    				// With two or more printer elements, the first one whose attribute default
	    				// equals "true" supplies its first child's text as the address; if none is
	    				// marked, the picker opens.
	    				if (nodeListprint.getLength() > 1) {
	    					for(int i=0;i<nodeListprint.getLength();i++){
	    						Node nodeprinter = nodeListprint.item(i);
	    						NamedNodeMap actionAttributes = nodeprinter.getAttributes();
	        		    		for (int k = 0; k < actionAttributes.getLength(); k++){
	        		    			Node n = actionAttributes.item(k);
	        		    			String nodeName = n.getNodeName();
	        		    			String nodeValue = n.getNodeValue();
	        		    			if("default".equals(nodeName) && nodeValue.equals("true")){
	        		    				needMACString = nodeprinter.getFirstChild().getNodeValue();
	        		    				break;
	        		    			}
	        					}
	    						// Stops scanning further printers once an address was found in an
	    						// inner attribute loop.
	    						if(!needMACString.equals("")) break;
	    					}
	    					if(needMACString.equals("")){
	    						Intent openCameraIntent = new Intent(Template_Web.this,printerbrowse.class);
					        	startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);
					        	return false;
	    					}
	    				} else if (nodeListprint.getLength() == 1) {
	    					Node p1 = nodeListprint.item(0);
	        				needMACString = p1.getFirstChild().getNodeValue(); 
	    				} else if (nodeListprint.getLength() == 0) {
        					Intent openCameraIntent = new Intent(Template_Web.this,printerbrowse.class);
				        	startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);
				        	return false;
	    				}
	    				Log.i(TAG,"找到MAC："+needMACString);
	        			// Compares trimmed and ignoring case, so " aa:bb:... " matches a bonded
	        			// "AA:BB:...".
	        			lstDevice = adapter.getBondedDevices().toArray();
	        			for(int i=0;i<lstDevice.length;i++){
	        				String str = ((BluetoothDevice)lstDevice[i]).getAddress();
		        	        if(str.equalsIgnoreCase(needMACString.trim())){	
		        	        	isret = true;
		        	        	PrinterMAC = needMACString.trim();
		        	        	break;
		        	        } else{
		        	        	// Pairing starts only after the last bonded device fails to match;
		        	        	// with no bonded devices the loop never runs, so no pairing starts
		        	        	// and false is returned.
		        	        	if(i==(lstDevice.length-1)){
			        	        	Boolean returnValue = false;
			        	            Method createBondMethod;
			        				// createBond is called through reflection; when pairing
			        				// finishes, BluetoothReceiver sees BOND_BONDED and printing
			        				// resumes via BlueHandler.
			        				createBondMethod = BluetoothDevice.class.getMethod("createBond");
			        				Log.d("BlueToothTestActivity", "开始配对");
			            	        BluetoothDevice btDev = adapter.getRemoteDevice(needMACString.trim());
									returnValue = (Boolean) createBondMethod.invoke(btDev);
			            	        Toast.makeText(this, "正在准备配对打印机...", Toast.LENGTH_LONG).show();
		        	        	}
		        	        }
        	        	}
	    			} else{
	    				Intent openCameraIntent = new Intent(Template_Web.this,printerbrowse.class);
			        	startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);
	    			}
	    			} catch (IOException e) {
						e.printStackTrace();
						Log.e(TAG, classpublic.getExceptionMessage(e));
			            Message msg = new Message();
			            msg.what = PRINT;
			            msg.arg1 = -65535;
			            mHandler.sendMessage(msg);
					} catch (SAXException e) {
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
					}catch(Exception e){
						Log.e(TAG, classpublic.getExceptionMessage(e));
			            Message msg = new Message();
			            msg.what = PRINT;
			            msg.arg1 = -65535;
			            mHandler.sendMessage(msg);
					}
	    	} else{
	    		Intent openCameraIntent = new Intent(Template_Web.this,printerbrowse.class);
	        	startActivityForResult(openCameraIntent, PRINTLIST_ACTIVITY_REQUEST_CODE);
	    	}
	        }catch(Exception e){
	        	Log.e(TAG, classpublic.getExceptionMessage(e));
	        }
	        	        
			return isret;
		}
		
		private void PrintStart(){
			try{
	    		// The dialog text includes the target address so the user sees which printer is
	    		// being contacted.
	    		saveProgressDialog = ProgressDialog.show(Template_Web.this, "连接打印机", "正在连接打印机"+PrinterMAC+"，请稍侯...",true);
	    		saveProgressDialog.show();
	        	Log.i(TAG, "打印机MAC:"+PrinterMAC);
	        	// Discovery is cancelled first because an ongoing scan slows down a Bluetooth
	        	// connection.
	        	adapter.cancelDiscovery();
	    		// getRemoteDevice throws IllegalArgumentException for a malformed address such as
	    		// an empty PrinterMAC, which the catch below handles by closing the dialog.
	    		device = adapter.getRemoteDevice(PrinterMAC.trim());	        		    
		        // Any earlier helper is stopped before a new one is created, so only one
		        // connection attempt is active.
		        if(mypHelper!=null){
		      	  mypHelper.stop();
		      	  mypHelper = new PrintHelper(Template_Web.this,device);
		        } else{
		      	  mypHelper = new PrintHelper(Template_Web.this,device);
		        }
		        mypHelper.start();
				// Waits off the UI thread so the progress dialog stays responsive while
				// PrintHelper connects.
				new Thread(){
					@Override 
					public void run() {
						super.run();
						int waiti = 0;
						while(!mypHelper.isConnected){
							try { 
			        			Thread.sleep(1);
		    				} catch (Exception e) {
		    					Log.e(TAG, classpublic.getExceptionMessage(e));
		    					return;
		    				}
							waiti++;
		        			// Each pass sleeps at least 1 ms, so 10000 passes give up after
		        			// roughly ten seconds or more, then report -65534.
		        			if (waiti >= 10000){
		        				Message msg = new Message();
		        				msg.what = PRINT;
					            msg.arg1 = -65534;
					            mHandler.sendMessage(msg);		      //通知连接失败		        				
			        			return;
		        			}
						}   
 		            	if(mypHelper.isConnected){
		            		// isprinting is checked and then set by this thread; if it is already
		            		// set, the printer is reported busy (-65533).
		            		if(!mypHelper.isprinting){
						        saveProgressDialog.dismiss();
		            			mypHelper.isprinting=true;
		            			int reti = PrintPages();
					        	// PrintPages posts its own success (0) and error (-65535)
					        	// messages. A return of 81 triggers the out-of-paper dialog here
					        	// instead.
					        	if(reti==81){
						            Message msg = new Message();
						            msg.what = PRINT;
						            msg.arg1 = 81;
						            mHandler.sendMessage(msg);	
					        	}
		            		} else{
					            Message msg = new Message();
					            msg.what = PRINT;
					            msg.arg1 = -65533;
					            mHandler.sendMessage(msg);		      //通知打印机正忙		            			
		            		}
		            	} else{
				            Message msg = new Message();
				            msg.what = PRINT;
				            msg.arg1 = -65534;
				            mHandler.sendMessage(msg);		      //通知连接失败
		            	}
					}
				}.start();
	    	} catch (Exception ee) {	    		
	    		Log.e(TAG, classpublic.getExceptionMessage(ee));
				saveProgressDialog.dismiss();
			}
		}
		
		/**
		 * Runs on the PrintStart worker thread. It returns non-zero only when the task start or
		 * SendBMPPackage fails. A null bitmap posts an error and returns 0.
		 */
		private int PrintPages(){
			//将照片打印出来
			if(currentBitmap!=null){
		        try {
			        mypHelper.startSendProgress();
		        	// 任务开始命令包：一张图片，纸张高度按页面高度（毫米），打印份数
		        	int reti=mypHelper.SendTaskStartPackage(1, 1, 0, (currentBitmap.getHeight()+7)/8, 0, PrintPaperNum);
					if(reti!=0){
						Log.e(TAG, "任务开始命令包发送失败！"+PrintHelper.getErrorMessage(reti)+reti);
    		        	mypHelper.printFinish();
    		        	// Out of paper (81) is left to PrintStart, which posts the dialog; every
    		        	// other failure posts the generic error here.
    		        	if (reti != 81) PrintError();
			        	return reti;	        	                
			        }
					// The copy gives SendBMPPackage its own bitmap instead of the currentBitmap
					// field.
					Bitmap testimgBitmap = Bitmap.createBitmap(currentBitmap);
		        	reti = mypHelper.SendBMPPackage(testimgBitmap,0,0,0);
					if(reti!=0){
    		        	Log.e(TAG, "横向打印图片发送失败！"+reti);
    		        	mypHelper.printFinish();
    		        	if (reti != 81) PrintError();
			        	return reti;	        	                
			        }
		            // printFinish runs on the success path as well as on both failure paths before
		            // the result is posted.
		            mypHelper.printFinish();  //任务完成

		            Message msg = new Message();
		            msg.what = PRINT;
		            msg.arg1 = 0;
		            mHandler.sendMessage(msg);

		        } catch (Exception ex) {
		        	Log.e(TAG, classpublic.getExceptionMessage(ex));	        	
		        }
			} else{
        		// A missing bitmap posts an error instead of sending anything.
        		PrintError();
        	}
       
			return 0;	
		}
		
	    private void PrintError(){
            // Posts PRINT -65535; InputHandler then resets the copy count, closes the dialog and
            // shows an error toast.
            Message msg = new Message();
            msg.what = PRINT;
            msg.arg1 = -65535;
            mHandler.sendMessage(msg);		      //通知打印错误																    
	    }
	    
		private class BluetoothReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				// Discovery results arrive here but are ignored; the scan-mode and state
				// broadcasts registered in initBlueTooth match no branch.
				if(BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					
				}
				else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
					BluetoothDevice mydevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					switch (mydevice.getBondState()) {
					case BluetoothDevice.BOND_BONDING:
						android.util.Log.i("BlueToothTestActivity", "正在配对......");
						break;
					// Forwards the address of the newly bonded device to BlueHandler, which starts
					// printing on the UI thread.
					case BluetoothDevice.BOND_BONDED:
						android.util.Log.i("BlueToothTestActivity", "完成配对"); 
						BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						Bundle bundle = new Bundle();
						bundle.putString("devicename",btDevice.getAddress());
						Message message = Message.obtain();
						message.obj = bundle;
						BlueHandler.sendMessage(message);
						break;
					// BOND_NONE falls through to default after logging, so a cancelled pairing
					// only leaves a log line.
					case BluetoothDevice.BOND_NONE:
						android.util.Log.i("BlueToothTestActivity", "取消配对");
					default:
						break;
					}
				}						
			}
		}
		
		 private void showList(){
			 
			 File file = new File(classpublic.getSD_APPROOT_Path()+"/cache/history.db");
			 // On the first run the database file is created with the history table and the method
			 // returns without building the list, so the list view stays empty until a later call.
			 if (!file.exists())  {  
				 db = openOrCreateDatabase(classpublic.getSD_APPROOT_Path()+"/cache/history.db", 0, null);	
	              String sql = "CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR, website VARCHAR)";	              
	              db.execSQL(sql);  
	              db.close();	  
			 }else{			 
	                 try{
	            // The list field is replaced on each call so the item click handler below indexes
	            // the same rows the new adapter shows.
	            list = new ArrayList<Map<String, Object>>();  
	            HashMap<String, Object> map = new HashMap<String, Object>();	          
	            db = openOrCreateDatabase(classpublic.getSD_APPROOT_Path()+"/cache/history.db", SQLiteDatabase.OPEN_READWRITE, null);

				// No ordering is requested, so rows come back in whatever order SQLite returns
				// them.
				Cursor c = db.query("history", null, null, null, null, null, null);
				while(c.moveToNext()){
					try{
					String title = c.getString(c.getColumnIndex("title"));	            
					String websit = c.getString(c.getColumnIndex("website"));
					map = new HashMap<String, Object>(); 
					map.put("title", title); 
					map.put("website", websit);
					list.add(map);
					}catch(Exception e){
						 Log.e(TAG, classpublic.getExceptionMessage(e));
					}
				}
			    MyAdapter ma = new MyAdapter(Template_Web.this, list);  
			    lsview.setAdapter(ma);  
		             // The click listener is reinstalled on each refresh; it opens the clicked
		             // row's website through goHttp.
		             lsview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
	                         String urlString = list.get(arg2).get("website").toString();                     
	                         goHttp(urlString);
						}

		             });
				db.close();

				}catch(Exception e){
					 Log.e(TAG, classpublic.getExceptionMessage(e));
				}
	        }
		 }
		    /**
		     * Binds each history row's title and website text into the template_web_listitem
		     * layout.
		     */
		    public class MyAdapter extends BaseAdapter {  
		        private LayoutInflater mInflater;  
		        private ViewHolder holder = null;
		        /**
		         * Holds the list passed by showList, so a refresh is shown through a new adapter
		         * with a new list.
		         */
		        List<Map<String, Object>>  list = null;  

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
		            // Returns the position, not the row map; callers read the row from list
		            // instead.
		            return position;  
		        }  

		        @Override  
		        public long getItemId(int position) {  
		            return position;  
		        }  

		        /**
		         * Reuses recycled rows through the ViewHolder stored in the view's tag, inflating
		         * only when none is supplied.
		         */
		        public View getView(int position, View convertView, ViewGroup parent) {  
		            if (convertView == null) { 
		            	
		                holder = new ViewHolder();             		  		  

		                convertView = mInflater.inflate(R.layout.template_web_listitem, null);
		    			holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
		    			holder.tvwebsite = (TextView) convertView.findViewById(R.id.tv_website);

		                convertView.setTag(holder);  

		            } else {  

		                holder = (ViewHolder) convertView.getTag();  

		            }  

		            // Both values are converted with toString, so each row map must hold non-null
		            // title and website entries.
		            holder.tvtitle.setText(list.get(position).get("title").toString());
		            holder.tvwebsite.setText(list.get(position).get("website").toString());  

		            return convertView;  
		        }  

		        public final class ViewHolder {  
		            public TextView tvtitle;  
		            public TextView tvwebsite;  
		        }  
		    } 

}
