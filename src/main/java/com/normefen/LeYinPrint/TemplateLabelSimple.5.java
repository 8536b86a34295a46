package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Label editor that keeps its image and text views in lay_edit. It mirrors them in imageList and
 * TextList, saves them as XML and picks the Bluetooth printer from printerlist.xml.
 */
public class TemplateLabelSimple extends Activity {
	private ProgressDialog saveProgressDialog;
	private GridView gvtoolsText;
	private PopupWindow pWindow_Texttool=null;

    private int myPaperSetHeight=0;
	private int myorientation=0;
	private int myQualityLevel=1;
	private int myViewID=0;
    private LinearLayout lay_edit;

	private ImageView imgRedPoint;
	private TextView tvTitle;

	private InputHandler mHandler = new InputHandler();
	private String FileSavePath = "";
	private boolean needsaveing = false;
	private int savestatus = 0;

	
	private BluetoothAdapter adapter;

	private String PrinterMAC="";

	private int left,top;
	
	private List<classViewImage> imageList = new ArrayList<classViewImage>();	//存储所有图片 
	private List<classViewText> TextList = new ArrayList<classViewText>();	//存储所有文本 
	private Bitmap backgroundBitmap=null;
	protected void initPWindowTextTools() {
		try {
			// 引入窗口配置文件
			View popupWindow_view = getLayoutInflater().inflate(R.layout.templateempty_tools_gridview,
					null, false);
			gvtoolsText = (GridView) popupWindow_view
					.findViewById(R.id.gv_tools_templateempty);
			// 填数据
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
			// 图片资源
			int imgs[] = { R.drawable.icon_font_white, R.drawable.icon_fontsize_white,
					R.drawable.icon_linespace_white,
					R.drawable.icon_comment_white,R.drawable.icon_input_white, R.drawable.icon_delete_white, };
			// Labels are paired with imgs by index. The loop runs over imgs.length, so this array
			// must be at least as long.
			String strings[] = { "字体", "字号", "行间距", "插入短信","开启编辑","删除文本框" };

			for (int i = 0; i < imgs.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", imgs[i]);
				map.put("ItemText", strings[i]);
				lstImageItem.add(map);
			}

			SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
					R.layout.listitem_tools, new String[] { "ItemImage",
							"ItemText" }, new int[] { R.id.ItemImage,
							R.id.ItemText });
			gvtoolsText.setAdapter(saImageItems);

			gvtoolsText.setOnItemClickListener(new ItemClickListenerTextTool());
			// 引入配置文件并给定大小
			pWindow_Texttool = new PopupWindow(popupWindow_view,
					classGlobal.screen_Width, classpublic.dip2px(this, 150), true);
			pWindow_Texttool.setAnimationStyle(R.style.AnimationFade); // 窗口弹出和消失的淡入淡出效果
			// A non-null background is what lets a PopupWindow close on outside touches and the
			// back key on older Android versions.
			Bitmap noneBitmap = Bitmap.createBitmap(10, 10,
					Bitmap.Config.ARGB_8888);
			BitmapDrawable drawable = new BitmapDrawable(getResources(),
					noneBitmap);
			pWindow_Texttool.setBackgroundDrawable(drawable);

			// 当点击任何一个地方（包括区域之外），窗口就会自动消失
			popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch closes the popup and clears the field, so initPWindowTextTools
					// must run again before it is shown next time. Returning false leaves the
					// touch unconsumed.
					if (pWindow_Texttool != null) {
						if (pWindow_Texttool.isShowing()) {
							pWindow_Texttool.dismiss();
							pWindow_Texttool = null;
						}
					}
					return false;
				}
			});
		} catch (Exception e1) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e1));
		}
	}

	/**
	 * Keeps the unsaved flag and the red dot in step.
	 */
	private void ChangeSaveStatus(boolean status)
	{
		if(status)
		{
			needsaveing=true;
			imgRedPoint.setVisibility(View.VISIBLE);
		}
		else
		{
			needsaveing=false;
			imgRedPoint.setVisibility(View.GONE);
		}
	}
	/**
	 * 打开文件
	 * 
	 * @Title: OpenDialog
	 */
	private void OpenDialog() {
		try {
			Intent openCameraIntent = new Intent(this, FileOpenBrowser.class);
			// Request code 401 marks an open result and 400 a save result in onActivityResult.
			startActivityForResult(openCameraIntent, 401);
		} catch (Exception e) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * 保存文件
	 * 
	 * @Title: SaveDialog
	 */
	private void SaveDialog() {
		try {
			Intent openCameraIntent = new Intent(this, FileSaveBrowser.class);
			startActivityForResult(openCameraIntent, 400);
		} catch (Exception e) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * 新建标签
	 */
	private void Clear() {
		// Views, lists and the id counter are reset together, so ids handed out afterwards cannot
		// match stale list entries.
		lay_edit.removeAllViews();
		myViewID=0;
		imageList.clear();
		TextList.clear();
		FileSavePath="";
		tvTitle.setText("新建标签");
		needsaveing=false;
		backgroundBitmap=null;
		ChangeBackgroundBitmap(backgroundBitmap);
	}

	/**
	 * 保存文件
	 */
	private void SaveFile(String filepath) {
		saveProgressDialog = ProgressDialog.show(this, "",
				"正在保存，请稍侯...", true);
		saveProgressDialog.show();

		final String myfilepath =filepath;
		// Writing runs off the UI thread. The outcome goes to mHandler as what=2, with arg1 0 for
		// saved and -1 for failed.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Date now = new Date();
				// The format is created per save because SimpleDateFormat is not thread-safe.
				SimpleDateFormat temp2 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String str2 = temp2.format(now);

				BufferedWriter out = null;
				try {
					int imageviewid=0;
					int edittextid=0;
					String versionName = classpublic.getAppVersion(TemplateLabelSimple.this);
					
					//go on write the file
					out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(myfilepath)));  
					// OutputStreamWriter is given no charset, so the platform default is used. On
					// Android that default is UTF-8, which matches this declaration.
					out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
					out.write( "<root>\n" );
					out.write( "  <fileversion>"+ versionName + "</fileversion>\n" );
					// The fixed value 3 is written into every file saved by this screen.
					out.write( "  <template>3</template>\n" );
					out.write( "  <lastmodifydate>"+ str2 + "</lastmodifydate>\n" );
					out.write( "  <paperheight>"+ myPaperSetHeight + "</paperheight>\n" );
					out.write( "  <orientation>"+ myorientation + "</orientation>\n" );
					out.write( "  <quality>"+ myQualityLevel + "</quality>\n" );
					out.write( "  <content>\n" );
					// A background that fails to convert is only logged, and the rest of the file
					// is still written.
					if (backgroundBitmap != null ) {
						try{
							String writestrString = ConvertHelper.Bytes2HexString(ImageHelper.Bitmap2Bytes(backgroundBitmap )); 
							out.write("    <background>"+ writestrString+ "</background>\n");
						}
						catch(Exception ex)
						{
							Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
						}
					}
					EditText myEditText;

					for (int i = 0; i < lay_edit.getChildCount(); i++) {
						// Children are told apart only by their class's simple name. A view whose
						// simple name is neither MyImageView nor EditText, including an EditText
						// subclass, is left out of the file.
						if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView")) {
							try {
								imageviewid =lay_edit.getChildAt(i).getId();
								//从ImageView中获取并转成字符串图片数据 
								 classViewImage mycViewImage =getImageList(imageviewid);
								 Bitmap myBitmap = mycViewImage.srcBitmap;
								 String bitmaptype= mycViewImage.bitmaptype;
								 int left =mycViewImage.left;
								 int top=mycViewImage.top;
								 int tagtype=mycViewImage.tagtype;
								 int width =mycViewImage.width ;
								 int height=mycViewImage.height;
								 int boarde=mycViewImage.boarde;
								 int corner=mycViewImage.corner;
								 int fill=mycViewImage.fill ;
								 int angle =mycViewImage.angle;
								 int length=mycViewImage.length;
								 int rotate=mycViewImage.rotate;
								 String barcodestring=mycViewImage.barcodestring;
								 String writestrString = ConvertHelper.Bytes2HexString(ImageHelper.Bitmap2Bytes(myBitmap)); 
			                     out.write(  "    <image name=\""+ String.valueOf(imageviewid)+"\" type=\"" + bitmaptype + "\" left=\"" + String.valueOf(left) + "\" top=\"" + String.valueOf(top)+ 
			                    		 "\" tagtype=\"" +String.valueOf(tagtype) + "\" width=\"" +String.valueOf(width) + "\" height=\"" +String.valueOf(height) + 		                    		 
			                    		 "\" boarde=\"" +String.valueOf(boarde) + "\" corner=\"" + String.valueOf(corner) + "\" fill=\"" + String.valueOf(fill)+ 
			                    		 "\" angle=\"" +String.valueOf(angle) + "\" length=\"" +String.valueOf(length) + "\" rotate=\"" +String.valueOf(rotate) + 
			                    		 "\" barcodestring=\"" +barcodestring +
						    		     "\">"+writestrString +"</image>\n" );
							} catch (Exception ex) {
								Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
							}
						}
						else if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText")) {
							edittextid = lay_edit.getChildAt(i).getId();
							myEditText = (EditText) lay_edit.getChildAt(i);
							 classViewText mycViewText =getTextList(edittextid);
							 String texts=mycViewText.texts;
							 int FontName =mycViewText.FontName;
							 int FontSize=mycViewText.FontSize;
							 int LineSpace=mycViewText.LineSpace;
						     int left=mycViewText.left;
							 int top=mycViewText.top;

							try {
								String textsString = myEditText.getText().toString();
								// & must be replaced first. Otherwise the & inside entities added
								// by later steps gets escaped again, e.g. "<" becomes "&lt;" and
								// then "&amp;lt;".
								textsString=textsString.replace("&", "&amp;");//转换&
								textsString=textsString.replace("<", "&lt;");//转换<
								textsString=textsString.replace(">", "&gt;");//转换>
								textsString=textsString.replace("'", "&apos;");//转换'
								textsString=textsString.replace("\"", "&quot;");//转换"							

								out.write( "    <string name=\""+ String.valueOf(edittextid)+"\" fontsize=\"" + String.valueOf(FontSize) + "\" fontname=\"" + String.valueOf(FontName) + "\" left=\"" + String.valueOf(left)+ 
			                    		 "\" top=\"" +String.valueOf(top) + "\" linespace=\"" + String.valueOf(LineSpace) +	
										"\">"+ textsString + "</string>\n" );
							} catch (Exception ex) {
								Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
							}
						}
					}

					// write close
					out.write("  </content>\n");
					out.write( "</root>\n" );
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					// This block runs even when writing threw part-way. If the stream was never
					// opened, close() throws and the generic catch reports failure.
					try {
						out.close();
						//修改已保存文件的路径
						FileSavePath=myfilepath;
						needsaveing=false;
						savestatus=0;
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = 0;// 设置成功
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = -1;// 保存失败
						mHandler.sendMessage(msg);
					} catch (Exception ex) {
						Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = -1;// 保存失败
						mHandler.sendMessage(msg);
					}
				}
			}
		}.start();
	}
	

	/**
	 * 检查默认打印机
	 * 
	 * @Title: checkMAC
	 */
	private boolean checkMAC() {
		try {
			// The printer list lives under the app root on the SD card, and its absence is treated
			// the same as having no printer.
			String fileString=classpublic.getSD_APPROOT_Path()+"/printerlist.xml";
			File file = new File(fileString);
			if(file.exists()){
			//解析获取的xml文件     
			File myFile= new File(fileString);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder;
			try {
				builder = factory.newDocumentBuilder();  
		        Document doc = builder.parse(myFile);
		        Element root = doc.getDocumentElement();
		        NodeList nodeListprint = root.getElementsByTagName("printer");  
		        if (nodeListprint != null) {
		        	String needMACString="";
					// With several printers, the first one whose "default" attribute is "true"
					// wins. The text of its first child is taken as the MAC. If none is marked,
					// the printer browser is opened instead.
					if (nodeListprint.getLength()>1) 
					{
						//检查默认列表中是否有设置
	        			for(int i=0; i<nodeListprint.getLength();i++){    
	        				Node nodeprinter = nodeListprint.item(i); 
		        			NamedNodeMap actionAttributes=nodeprinter.getAttributes();
		        			for(int k=0;k<actionAttributes.getLength();k++){      
			        			Node n = actionAttributes.item(k);    
			        			String nodeName=n.getNodeName();
			        			String nodeValue=n.getNodeValue();
			        			// nodeName is compared with the literal first, but nodeValue is
			        			// dereferenced directly.
			        			if("default".equals(nodeName)&& nodeValue.equals("true")){   
			        				needMACString=nodeprinter.getFirstChild().getNodeValue();
			        				break;
			        			}
			        		}	
		        			if(!needMACString.equals("")){
		        				break;
		        			}
	        			}
	        			if(needMACString.equals("")){
	        				Intent openCameraIntent = new Intent(this, printerbrowse.class);
		    				startActivityForResult(openCameraIntent, 600);     				
		    				return false;
	        			}
					}else if(nodeListprint.getLength()==1){
						//只有一台打印机，取第一个
						needMACString=nodeListprint.item(0).getFirstChild().getNodeValue();   
					}else{
						Intent openCameraIntent = new Intent(this, printerbrowse.class);
						startActivityForResult(openCameraIntent, 600);
						return false;
					}
					Log.i("TemplateLabelSimple", "找到MAC：" + needMACString);
					// Bonded addresses are compared case-insensitively against the trimmed MAC.
					// With no bonded devices the loop never runs, so false is returned without
					// starting a pairing.
					Object[] lstDevice = adapter.getBondedDevices().toArray();
					for (int i = 0; i < lstDevice.length; i++) {
						String str = ((BluetoothDevice) lstDevice[i])
								.getAddress();
						if (str.equalsIgnoreCase(needMACString.trim())) {
							PrinterMAC = needMACString.trim();
							return true;
						}else if (i == lstDevice.length - 1) {
							// 配对
							Boolean returnValue = false;
							Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
							Log.d("BlueToothTestActivity", "开始配对");
							BluetoothDevice btDev = adapter
									.getRemoteDevice(needMACString.trim());

							returnValue = (Boolean) createBondMethod.invoke(btDev);
							Toast.makeText(this, "正在准备配对打印机...",
									Toast.LENGTH_LONG).show();
						}
					}
					return false;
		        }else{
		        	Intent openCameraIntent = new Intent(this, printerbrowse.class);
		    		startActivityForResult(openCameraIntent, 600);		
		        }
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				Message msg = new Message();
				msg.what = 4;
				// what=4 with arg1 -65535 tells the handler that printerlist.xml could not be read
				// or parsed.
				msg.arg1 = -65535;// 解XML文件失败
				mHandler.sendMessage(msg);
			} catch (SAXException e) {
				e.printStackTrace();
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = -65535;// 解XML文件失败
				mHandler.sendMessage(msg);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = -65535;// 解XML文件失败
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = -65535;// 解XML文件失败
				mHandler.sendMessage(msg);
			}
		}else{
			Intent openCameraIntent = new Intent(this, printerbrowse.class);
	    	startActivityForResult(openCameraIntent, 600);
		}
		} catch (Exception e) {
			Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
		}
		return false;
	}
	
}
