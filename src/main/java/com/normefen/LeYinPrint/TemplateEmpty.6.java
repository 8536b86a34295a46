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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TemplateEmpty extends Activity {

	private FrameLayout lay_edit;
	private ImageView imgRedPoint;

	private String FileSavePath = "";
	private ProgressDialog saveProgressDialog = null; // 滚动条提示框

	private BluetoothAdapter adapter;
	private PopupWindow pWindow_Texttool = null;
	private boolean needsaveing = false; // 是否需要保存标志位
	private TextView tvTitle;

	private int savestatus = 0;
	private String PrinterMAC = "";

	private int left;
	private int top;
	private InputHandler mHandler = new InputHandler();

	private List<classViewImage> imageList = new ArrayList<classViewImage>();
	private List<classViewText> TextList = new ArrayList<classViewText>();
	private GridView gvtoolsText;
	protected void initPWindowTextTools() {
		try {
			// 加载视图
			LayoutInflater layoutInflater = getLayoutInflater();
			View popupWindow_view = layoutInflater.inflate(
					R.layout.templateempty_tools_gridview, null, false);
			gvtoolsText = (GridView) popupWindow_view.findViewById(R.id.gv_tools_templateempty);
			// 生成动态数组，并且转载数据
			ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
			int[] toolsImageRes= new int[] { R.drawable.icon_font_white, R.drawable.icon_fontsize_white,
					 R.drawable.icon_linespace_white, 
					 R.drawable.icon_comment_white,
					 R.drawable.icon_input_white
					 ,R.drawable.icon_delete_white};
			String[] toolsStrings=new String[] { "字体", "字号", "行间距", "插入短信","开启编辑","删除文本框"};
			// toolsImageRes and toolsStrings are paired by index and must stay the same length. If
			// toolsStrings were shorter, the exception would be caught below and no popup would be
			// created.
			for (int i = 0; i < toolsImageRes.length; i++) {
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", toolsImageRes[i]);
				map.put("ItemText", toolsStrings[i]);
				lstImageItem.add(map);
			}
			
			// These keys must match the ones put into each map above, or the grid cells stay
			// empty.
			SimpleAdapter saImageItems = new SimpleAdapter(this,
					lstImageItem,
					R.layout.listitem_tools,
					new String[] { "ItemImage", "ItemText" }, new int[] {
							R.id.ItemImage, R.id.ItemText });
			gvtoolsText.setAdapter(saImageItems);
			gvtoolsText.setOnItemClickListener(new ItemClickListenerTextTool());

			pWindow_Texttool = new PopupWindow(popupWindow_view,
					classGlobal.screen_Width,
					classpublic.dip2px(this, (float) 150.0), true);
			pWindow_Texttool.setAnimationStyle(R.style.AnimationFade);
			// The popup gets a background drawable, here an empty 10x10 bitmap, so that it closes
			// on touches outside it.
			Bitmap noneBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), noneBitmap);
			pWindow_Texttool.setBackgroundDrawable(drawable);
			// 触摸弹窗视图时关闭弹窗
			popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if ((pWindow_Texttool != null)
							&& (pWindow_Texttool.isShowing())) {
						pWindow_Texttool.dismiss();// 关闭
						// Clearing the field after dismiss means initPWindowTextTools must run
						// again before the popup can be shown next time.
						pWindow_Texttool = null;
					}
					return false;
				}
			});
			return;
		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}

	private int myPaperSetHeight = 0;
	private int myorientation = 0;
	private int myQualityLevel = 1;
	private int myViewID = 0;

	/**
	 * Keeps needsaveing and the red dot indicator in step.
	 */
	private void ChangeSaveStatus(boolean status){
		if (status == true)
		{
			needsaveing = true;
			imgRedPoint.setVisibility(View.VISIBLE);
		}
		else {
			needsaveing = false;
			imgRedPoint.setVisibility(View.GONE);
		}
	}

	private void OpenDialog(){
		try {
			Intent openCameraIntent = new Intent(this,
					FileOpenBrowser.class);
			// Request code 401 marks the open result. The save browser uses 400 and the printer
			// list uses 600.
			startActivityForResult(openCameraIntent, 401);
		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}
	private void SaveDialog(){
		try {
			Intent openCameraIntent = new Intent(this, FileSaveBrowser.class);
			startActivityForResult(openCameraIntent, 400);

		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * Resets everything a new template needs. View ids restart at 0, and imageList and TextList
	 * are cleared together because saving looks views up by id.
	 */
	private void Clear(){
		lay_edit.removeAllViews();
		myViewID = 0;
		imageList.clear();
		TextList.clear();
		FileSavePath = "";
		tvTitle.setText("新建标签");
		needsaveing = false;
	}
	// 将当前模板内容以XML格式写入文件
	private void SaveFile(final String filepath) {
		// 创建加载条
		saveProgressDialog = ProgressDialog.show(this, "", "正在保存，请稍侯...", true);
		saveProgressDialog.show();

		final String myfilepath = filepath;
		// - 启动后台线程写入文件 -
		new Thread() {
			public void run() {
				super.run();
				Date now = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String dateString = dateFormat.format(now);

				BufferedWriter out = null;
				try {
					String versionName = classpublic
							.getAppVersion(TemplateEmpty.this); // 取得版本号
					out = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(myfilepath)));
					out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
					out.write("<root>\n");
					out.write("  <fileversion>" + versionName
							+ "</fileversion>\n");// 生成版本
					out.write("  <template>0</template>\n");
					out.write("  <lastmodifydate>" + dateString
							+ "</lastmodifydate>\n");// 生成时间

					// 纸张配置部分
					out.write("  <paperheight>" + myPaperSetHeight
							+ "</paperheight>\n");// 当前纸张设定的高度
					out.write("  <paperwedth>" + classGlobal.PAGEMAXWIDTH
							+ "</paperwedth>\n");// 当前纸张的宽度
					out.write("  <orientation>" + myorientation
							+ "</orientation>\n");// 当前纸张方向
					out.write("  <quality>" + myQualityLevel + "</quality>\n");// 打印质量

					// 内容部分，包含文字部分和图像部分
					out.write("  <content>" + "\n");

					// 遍历子控件
					EditText myEditText;
					// Children are matched by class simple name, ignoring case. A subclass of
					// EditText has a different simple name and would not be written.
					for (int i = 0; i < lay_edit.getChildCount(); i++) {
						if (lay_edit.getChildAt(i).getClass().getSimpleName()
								.equalsIgnoreCase("MyImageView")) {
							try {
								int imageviewid = lay_edit.getChildAt(i)
										.getId();
								// The view id is the key into imageList. If the lookup or encoding
								// throws, only this image is logged and skipped, and the rest of
								// the file is still written.
								classViewImage mycViewImage = getImageList(imageviewid);
								Bitmap myBitmap = mycViewImage.srcBitmap;
								String bitmaptype = mycViewImage.bitmaptype;

								int left = mycViewImage.left;
								int top = mycViewImage.top;
								int tagtype = mycViewImage.tagtype;// 标签类型
								int width = mycViewImage.width;
								int height = mycViewImage.height;
								int boarde = mycViewImage.boarde;
								int corner = mycViewImage.corner;
								int fill = mycViewImage.fill;
								int angle = mycViewImage.angle;
								int length = mycViewImage.length;
								int rotate = mycViewImage.rotate;
								int barcodetype = mycViewImage.barcodetype;
								// The isfoc flag is written as 1 or 0.
								int isfock = 0;
								if (mycViewImage.isfoc) {
									isfock = 1;
								} else {
									isfock = 0;
								}
								String barcodestring = mycViewImage.barcodestring;
								// The image data goes into the element body. Attribute values here
								// are written without escaping.
								out.write("    <image name=\""
										+ lay_edit.getChildAt(i).getId()
										+ "\"" + " type=\"" + bitmaptype + "\""
										+ " left=\"" + left + "\"" + " top=\""
										+ top + "\"" + " tagtype=\"" + tagtype
										+ "\"" + " width=\"" + width + "\""
										+ " height=\"" + height + "\""
										+ " boarde=\"" + boarde + "\""
										+ " corner=\"" + corner + "\""
										+ " fill=\"" + fill + "\"" + " angle=\""
										+ angle + "\"" + " length=\"" + length
										+ "\"" + " rotate=\"" + rotate + "\""
										+ " barcodestring=\"" + barcodestring
										+ "\"" + " barcodetype=\"" + barcodetype
										+ "\"" + " isfock=\"" + isfock + "\"" + ">"
										+ ConvertHelper.Bytes2HexString(ImageHelper.Bitmap2Bytes(myBitmap))
										+ "</image>" + "\n");
							} catch (Exception e) {
								Log.e("TemplateEmpty",
										classpublic.getExceptionMessage(e));
								continue;
							}
						}
						if (lay_edit.getChildAt(i).getClass().getSimpleName()
								.equalsIgnoreCase("EditText")) {
							int edittextid = lay_edit.getChildAt(i).getId();// 获得编辑框ID
							myEditText = (EditText) lay_edit.getChildAt(i);
							classViewText mycViewText = getTextList(edittextid);// 获得文本框内容
							String mytext = mycViewText.texts;
							int FontName = mycViewText.FontName;
							int FontSize = mycViewText.FontSize;
							int LineSpace = mycViewText.LineSpace;
							int left = mycViewText.left;
							int top = mycViewText.top;
							try {
								// The element text comes from the view's current content, escaped
								// for XML below.
								String texts = myEditText.getText().toString();// 获得编辑框字体内容
								
								// '&' must be replaced first, or the '&' inside entities added by
								// the later replacements would be escaped again, e.g. "<" would
								// become "&lt;" and then "&amp;lt;".
								texts = texts.replace("&", "&amp;");
								texts = texts.replace("<", "&lt;");
								texts = texts.replace(">", "&gt;");
								texts = texts.replace("'", "&apos;");
								texts = texts.replace("\"", "&quot;");

								out.write("    <string name=" + "\""
										+ String.valueOf(edittextid) + "\""
										+ " fontsize=" + "\"" + String.valueOf(FontSize)
										+ "\"" + " fontname=" + "\""
										+ String.valueOf(FontName) + "\""
										+ " left=" + "\"" + String.valueOf(left)
										+ "\"" + " top=" + "\""
										+ String.valueOf(top) + "\""
										+ " linespace=" + "\"" + String.valueOf(LineSpace)
										+ "\"" + ">" + texts + "</string>"
										+ "\n"
										);

							} catch (Exception e) {
								Log.e("TemplateEmpty",
										classpublic.getExceptionMessage(e));
							}
						}
					}
					out.write("  </content>"+ "\n");
					out.write("</root>"+ "\n");

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// FileSavePath, needsaveing and savestatus change only if close succeeds.
					// mHandler then gets what=2 with arg1 0 on success or -1 on failure. If the
					// FileOutputStream could not be opened, out is still null, so close throws and
					// the generic catch reports -1.
					Message msg;
					try {
						out.close();
						FileSavePath = myfilepath;
						needsaveing = false;
						savestatus = 0;
						msg = new Message();
						msg.what = 2;
						msg.arg1 = 0;
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						msg = new Message();
						msg.what = 2;
						msg.arg1 = -1;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
						msg = new Message();
						msg.what = 2;
						msg.arg1 = -1;
						mHandler.sendMessage(msg);
					}
				}
			}
		}.start();
	}	
	
	//判断配对的MAC地址与需要打印的机器MAC是否一致
	private boolean checkMAC() {
		// Returns true only when printerlist.xml names a printer that is already bonded, and then
		// sets PrinterMAC. Every other path returns false after one of three things: opening
		// printerbrowse with request code 600, starting a pairing, or posting what=4 with
		// arg1=-65535 when parsing fails.
		try {
			String fileString = classpublic.getSD_APPROOT_Path()
					+ "/printerlist.xml";
			File file = new File(fileString);
			if (file.exists()) {
				File myFile = new File(fileString);
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder;
				try {
					builder = factory.newDocumentBuilder();
					org.w3c.dom.Document doc = builder.parse(myFile);
					Element root = doc.getDocumentElement();

					NodeList nodeListprint = root
							.getElementsByTagName("printer");
					if (nodeListprint != null) {
						// 取得打印机列表
						Node nodeprinter;
						NamedNodeMap actionAttributes;
						Node n;
						String needMACString = "";
						// With several printers, the first one whose "default" attribute is "true"
						// is used. A single printer is used whatever its attributes say.
						if (nodeListprint.getLength() > 1) {
							// 寻找默认设备
							for (int i = 0; i < nodeListprint.getLength(); i++) {
								nodeprinter = nodeListprint.item(i);
								actionAttributes = nodeprinter.getAttributes();
								for (int k = 0; k < actionAttributes.getLength(); k++) {
									n = actionAttributes.item(k);
									String nodeName = n.getNodeName();
									String nodeValue = n.getNodeValue();
									if ("default".equals(nodeName)) {
										if (nodeValue.equals("true")) {
											// The MAC is the text of the first child node of
											// <printer>. It is trimmed before being compared or
											// stored.
											needMACString = nodeprinter
													.getFirstChild()
													.getNodeValue();
											break;
										}
									}
								}
								if (!needMACString.equals("")) {
									break;
								}
							}
							if (needMACString.equals("")) {
								// 未找到默认设备
								// 尝试打开打印设置列表
								Intent openCameraIntent = new Intent(this,
										printerbrowse.class);
								startActivityForResult(openCameraIntent, 600);
								return false;
							}
						} else if (nodeListprint.getLength() == 1) {
							needMACString = nodeListprint.item(0)
									.getFirstChild().getNodeValue();

						} else {
							//未找到打印机，尝试打开打印设置列表
							Intent openCameraIntent = new Intent(this,
									printerbrowse.class);
							startActivityForResult(openCameraIntent, 600);
							return false;
						}
						Log.i("TemplateEmpty", "找到MAC：" + needMACString);
						// adapter must already be set here. Only devices bonded to this phone
						// count as a match.
						Object[] lstDevice = adapter.getBondedDevices()
								.toArray();
						for (int i = 0; i < lstDevice.length; i++) {
							BluetoothDevice device = (BluetoothDevice) lstDevice[i];
							String str = device.getAddress();
							// Addresses are compared ignoring case, so upper- or lower-case MACs
							// in the file both match.
							if (str.equalsIgnoreCase(needMACString.trim())) {
								// 找到已配对的打印机
								PrinterMAC = needMACString.trim();
								return true;
							} 
							// Pairing is requested only after the last bonded device has been
							// compared without a match. With no bonded devices the loop never runs
							// and no pairing starts. The method still returns false, so printing
							// has to be retried once bonding completes.
							if (i == lstDevice.length - 1) {
								// 未找到,配对该设备
								Boolean returnValue = false;
								Method createBondMethod = BluetoothDevice.class
										.getMethod("createBond");
								Log.d("BlueToothTestActivity", "开始配对");
								String strAddr = needMACString.trim();
								BluetoothDevice btDev = adapter
										.getRemoteDevice(strAddr);
								returnValue = (Boolean) createBondMethod
										.invoke(btDev);
								Toast.makeText(this, "正在准备配对打印机...",
										Toast.LENGTH_LONG).show();
							}
						}

						return false;
					} else {
						// 未找到打印机，尝试打开打印设置列表
						Intent openCameraIntent = new Intent(this,
								printerbrowse.class);
						startActivityForResult(openCameraIntent, 600);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);

				} catch (SAXException e) {
					e.printStackTrace();
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
				} catch (Exception e1){
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e1));
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = -65535;
					mHandler.sendMessage(msg);
					
				}
			} else {

				// 未找到打印机，尝试打开打印设置列表
				Intent openCameraIntent = new Intent(this,
						printerbrowse.class);
				startActivityForResult(openCameraIntent, 600);
			}
		} catch (Exception e) {
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		}
		return false;
	}
}
