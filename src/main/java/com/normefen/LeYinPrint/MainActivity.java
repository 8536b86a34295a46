/*
 * onCreate works in a fixed order. It creates the storage folders and copies bundled assets, fills
 * the grid, loads the saved printer settings into classGlobal, and may jump straight to a template
 * screen chosen by the "autostarttemplate" setting. Last, it records the screen metrics in
 * classGlobal. Grid position 2 opens FileOpenBrowser for a result. onActivityResult then reads the
 * returned path and type: "bpl" files are parsed as XML, and their first "template" value picks
 * the screen to open; "txt" files always go to Template2. Each file-opening screen receives the
 * path in the "filepath" extra.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import com.example.bluetoothprinter.ActivitySetWin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Launcher screen. It prepares the app folders, fonts and default settings, then shows a seven-entry
 * grid that opens the other screens.
 */
public class MainActivity extends Activity {
	private GridView gvList;
	/**
	 * Passed by openFileBrowser and checked in onActivityResult, so the two must use the same
	 * value.
	 */
	protected static final int FILE_ACTIVITY_REQUEST_CODE = 100;
	private static final String TAG = "MainActivity";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Runs before the grid and settings, so the folders and font files exist before any screen
		// opened from here needs them.
		initilaizeDirectory();

		gvList = (GridView) findViewById(R.id.MainActivity_GridView);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// Icon and label arrays are paired by index; the loop runs over data.length, so from must
		// hold at least as many entries.
		int[] data = { R.drawable.b7, R.drawable.b14, R.drawable.b4,
				R.drawable.b8, R.drawable.b13,  R.drawable.b3, R.drawable.main_web };
		String[] from = { "高级标签", "价签打印", "本地存档", "高级二维码", "设置",
								"帮助", "网页打印" };
		for (int i = 0; i < data.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("imageItem", data[i]);
			item.put("textItem", from[i]);
			items.add(item);
		}
		// The map keys "imageItem" and "textItem" are bound to the Main_itemImage and
		// Main_itemText views in the grid cell layout.
		SimpleAdapter ada = new SimpleAdapter(this, items,
				R.layout.activity_main_gridstyle, new String[] { "imageItem",
						"textItem" }, new int[] { R.id.Main_itemImage,
						R.id.Main_itemText });
		gvList.setAdapter(ada);
		ItemClickListener itemclick = new ItemClickListener();
		gvList.setOnItemClickListener(itemclick);
		// Runs before the auto-start check, so classGlobal already holds paper height, end feed
		// and the price-edit flag when a template opens.
		initlaizeSetting();
		// 1 opens TemplateEmpty, 2 Template1 and 3 Template2; 0 or any other value stays on this
		// grid. The launched screen sits on top, and this activity stays underneath.
		int startindex=classpublic.getSettingInt(MainActivity.this, "autostarttemplate");
		if(startindex>0)
		{
			Intent it = new Intent();
			switch (startindex) {
			case 1:
				it.setClass(MainActivity.this, TemplateEmpty.class);
				startActivity(it);
				break;
			case 2:
				it.setClass(MainActivity.this, Template1.class);
				startActivity(it);
				break;
			case 3:
				it.setClass(MainActivity.this, Template2.class);
				startActivity(it);
				break;
			default:
				break;
		    }
			
			
		}
		
		//记录手机的各个分辨率，dpi
		new DisplayMetrics();
		DisplayMetrics dm;
		// startActivity above returns at once, so the metrics are still recorded even when a
		// template is auto-started.
		dm = getResources().getDisplayMetrics();
		classGlobal.Screen_density = dm.density;// 屏幕密度（0.75/ 1.0 / 1.5）
		classGlobal.Screen_DPI = dm.densityDpi;// 屏幕密度（120/160/240）
		classGlobal.screen_Width = dm.widthPixels; // 屏幕宽度（像素）
		classGlobal.screen_Height = dm.heightPixels; // 屏幕高度（像素）
		classGlobal.Screen_ScaleDensity = dm.scaledDensity;// 字体缩放密度
	}

	// 该方法在Menu第一次被调用的时候触发 也仅仅在第一次传递menu参数的时候才会触发
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Only the case that calls openFileBrowser leaves this intent unused.
			Intent it = new Intent();

			// Each position matches the index in the data and from arrays: 0 advanced label, 1
			// price label, 2 local archive, 3 advanced QR code, 4 settings, 5 help, 6 web page.
			switch (position) {
			case 0:
				it.setClass(MainActivity.this, TemplateEmpty.class);
				startActivity(it);
				break;
			case 1:
				it.setClass(MainActivity.this, ActivitySetWin.class);
				startActivity(it);
				break;
			case 2:
				openFileBrowser();
				break;
			case 3:
				it.setClass(MainActivity.this, PlayBarcode.class);
				startActivity(it);
				break;
			case 4:
				it.setClass(MainActivity.this, settingActivity.class);
				startActivity(it);
				break;
			case 5:
				it.setClass(MainActivity.this, More.class);
				startActivity(it);
				break;
			case 6:
				it.setClass(MainActivity.this, Template_Web.class);
				startActivity(it);
				break;
			default:
				;
			}

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the exit item is handled here; it closes this screen. Every other item is passed to
		// the base class.
		boolean retVal = false;
		switch (item.getItemId()) {
		case R.id.action_exit:
			this.finish();
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	/**
	 * 检测创建存档数据库文件夹
	 */
	private void initilaizeDirectory() {
		// Parent folders are listed before their children.
		classpublic.makedirtoSDCard("Leprint");
		classpublic.makedirtoSDCard("Leprint/fonts");
		classpublic.makedirtoSDCard("Leprint/cache");
		classpublic.makedirtoSDCard("Leprint/cache/icons");
		// 创建默认的字体文件
		String fontpath = classpublic.getSD_APPROOT_Path() + "/fonts/boldface.ttf";

		// The fonts are copied only when absent, so a font file already in storage is kept across
		// launches.
		File flfont = new File(fontpath);
		if (!flfont.exists()) {
			try {
				InputStream is = this.getResources().getAssets()
						.open("boldface.ttf");

				FileOutputStream fos = new FileOutputStream(fontpath);

				byte[] buffer = new byte[4096];
				int count = 0;
				// Copies up to 4096 bytes per pass; read returns -1 at end of stream, which ends
				// the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (Exception e) {
				Log.e(TAG, classpublic.getExceptionMessage(e));
			}
		}
		fontpath = classpublic.getSD_APPROOT_Path() + "/fonts/simsun.ttf";
		flfont = new File(fontpath);
		if (!flfont.exists()) {
			try {
				InputStream is = this.getResources().getAssets()
						.open("simsun.ttf");

				FileOutputStream fos = new FileOutputStream(fontpath);

				byte[] buffer = new byte[4096];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (Exception e) {
				Log.e(TAG, classpublic.getExceptionMessage(e));
			}
		}
		// 创建默认的模版图片（每次启动都覆盖）
		fontpath = classpublic.getSD_APPROOT_Path() + "/TEM.zip";
		flfont = new File(fontpath);
		// Unlike the fonts, TEM.zip is copied without an existence check, so the stored copy is
		// replaced on every launch.
		try {
			InputStream is = this.getResources().getAssets()
					.open("TEM.zip");

			FileOutputStream fos = new FileOutputStream(fontpath);

			byte[] buffer = new byte[4096];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
		// 处理完成
		classpublic.makedirtoSDCard("DCIM");
		classpublic.makedirtoSDCard("DCIM/Camera");
	}

	/**
	 * Fills in defaults for missing or invalid settings and mirrors the result in classGlobal. A
	 * stored paperheight of 0 or less becomes 40 and an endfeed of 0 or less becomes 20; for
	 * example, a missing paperheight read as 0 stores and uses 40. The price-edit flag
	 * "jiagexiugai" is normalised to 0 or 1 and written back, so a stored 2 becomes 0.
	 */
	private void initlaizeSetting() {
		try {
			int paper = 0;
			int end = 0;
			int jiagexiugai = 0;
			String printername;
			printername = classpublic.getSettingString(MainActivity.this,
					"printername");
			// An empty printer name is replaced by a default name.
			if (printername.equals("")) {
				classpublic.setSettingString(MainActivity.this, "printername",
						"LeYin");
			}

			paper = classpublic.getSettingInt(MainActivity.this, "paperheight");
			if (paper <= 0) {
				classpublic.setSettingInt(MainActivity.this, "paperheight", 40);
				classGlobal.pageHeigth = 40;
			} else {
				classGlobal.pageHeigth = paper;
			}
			end = classpublic.getSettingInt(MainActivity.this, "endfeed");
			if (end <= 0) {
				classpublic.setSettingInt(MainActivity.this, "endfeed", 20);
				classGlobal.EndFeed = 20;
			} else {
				classGlobal.EndFeed = end;
			}

			jiagexiugai = classpublic.getSettingInt(MainActivity.this,
					"jiagexiugai");
			if (jiagexiugai == 1) {
				classpublic.setSettingInt(MainActivity.this, "jiagexiugai", 1);
				classGlobal.jiagexiugai = 1;
			} else {
				classpublic.setSettingInt(MainActivity.this, "jiagexiugai", 0);
				classGlobal.jiagexiugai = 0;
			}
		} catch (Exception e) {
			// An exception here skips whichever defaults come after the failing step.
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}

	}

	private void openFileBrowser() {
		try {
			Intent openCameraIntent = new Intent(MainActivity.this,
					FileOpenBrowser.class);
			// The chosen file comes back through onActivityResult under
			// FILE_ACTIVITY_REQUEST_CODE.
			startActivityForResult(openCameraIntent, FILE_ACTIVITY_REQUEST_CODE);
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Expects the extras "filepath" and "filetype". A type other than "bpl" or "txt" is
		// ignored without any message.
		if (requestCode == FILE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				try {
					String path = data.getStringExtra("filepath");
					String filetype = data.getStringExtra("filetype");
					boolean decode = false;
					File file = new File(path);
					if (file.exists()) {
						if (filetype.equals("bpl")) {
							decode = decodeFile(file);
							if (!decode) {
								// 打开失败...
								Toast.makeText(MainActivity.this,
										"文件打开失败！\n" + path, Toast.LENGTH_LONG)
										.show();
							}
						} else if (filetype.equals("txt")) {
							decode = decodeFiletxt(file);
							if (!decode) {
								// 打开失败...
								Toast.makeText(MainActivity.this,
										"文件打开失败！\n" + path, Toast.LENGTH_LONG)
										.show();
							}
						}

					} else {
						Log.i(TAG, "文件不存在" + path);
						Toast.makeText(MainActivity.this, "文件不存在！\n" + path,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}

			}
		}
	}

	/**
	 * Returns true only if parsing and launching finish without an exception; on false the caller
	 * shows a failure toast. The first "fileversion" text is passed with the app version to
	 * classpublic.compareVersion. The first "template" value picks the screen: 1 Template1, 2
	 * Template2, 3 TemplateLabelSimple, anything else TemplateEmpty. For example,
	 * <template>3</template> opens TemplateLabelSimple. A non-numeric value, or a missing element
	 * (item(0) gives null), throws, is caught, and gives false.
	 */
	private boolean decodeFile(File file) {
		boolean retVal = false;
		// 初始化 XML 文件
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// 不展开实体引用
		docBuilderFactory.setExpandEntityReferences(false);
		try {
			// 工厂创建构建器，用以生成文档
			DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
			// 解析 XML 文档
			Document dc = builder.parse(file);

			Element rootElement = dc.getDocumentElement();

			// 取得fileVersion节点
			NodeList filerootElementList = rootElement
					.getElementsByTagName("fileversion");
			if (filerootElementList != null) {
				Node versionNode = filerootElementList.item(0);
				String fileversionString = versionNode.getFirstChild()
						.getNodeValue();
				String versionName;
				versionName = classpublic.getAppVersion(
                        MainActivity.this);
				classpublic.compareVersion(fileversionString,
						versionName);
			}
			NodeList rootElementNodeList = rootElement
					.getElementsByTagName("template");
			if (rootElementNodeList != null) {
				Node tNode = rootElementNodeList.item(0);
				int tmpf = Integer.parseInt(tNode.getFirstChild().getNodeValue());
				// 启动模版
				if (tmpf == 1) {
					Intent itNew = new Intent(MainActivity.this,
							Template1.class);
					itNew.putExtra("filepath", file.getPath());
					startActivity(itNew);
				} else if (tmpf == 2) {
					Intent itNew = new Intent(MainActivity.this,
							Template2.class);
					itNew.putExtra("filepath", file.getPath());
					startActivity(itNew);
				} else if (tmpf == 3) {
					Intent itNew = new Intent(MainActivity.this,
							TemplateLabelSimple.class);
					itNew.putExtra("filepath", file.getPath());
					startActivity(itNew);
				}else {
					Intent itNew = new Intent(MainActivity.this,
							TemplateEmpty.class);
					itNew.putExtra("filepath", file.getPath());
					startActivity(itNew);
				}
			}

			// Reached only after a template screen has been started.
			retVal = true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e));
		} catch (SAXException e) {
			e.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Log.e(TAG, classpublic.getExceptionMessage(e));
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
		return retVal;
	}

	@SuppressWarnings("deprecation")
	private boolean decodeFiletxt(File file) {
		boolean retval = false;
		try {
			Intent itNew = new Intent(MainActivity.this, Template2.class);
			itNew.putExtra("filepath", file.getPath());
			startActivity(itNew);
			retval = true;
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
		return retval;

	}

}
