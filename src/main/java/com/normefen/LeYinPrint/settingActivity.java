/*
 * Shows the printer app's settings as an eleven-row list and lets the user change each value
 * through a dialog. list_init reads every setting through classpublic, builds one map per row
 * (icon, label, current value) and hands the rows to MyAdapter, which draws them in the ListView.
 * The item-click listener picks a dialog by row position; each dialog writes the new value back
 * through classpublic and calls list_init again, so the list is rebuilt from stored settings after
 * every change. Row order in list_init must match the position branches in onItemClick.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class settingActivity extends Activity //系统设置画面
{

    /**
     * Log tag for the exceptions caught in list_init and onItemClick.
     */
    private static final String TAG = "settingActivity";
    private Button btback;
    private ListView list1;
    /**
     * Replaced with a new adapter on every list_init call, so it always wraps the latest row list.
     */
    private MyAdapter ma;
             private String setitems[] = { "打印机名称", "打印机管理", "自定义标签纸张高度", "模板一纸张高度", "条形码是否包含底部文字","烟草价格即时修改功能"};

    //综合信息列表
    private List<Map<String, Object>> list = null;
 
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);
        btback = (Button) findViewById(R.id.btBack);
	// btclick is an instance field initializer, so it is already set by the time onCreate runs.
	btback.setOnClickListener(btclick); 
		
        list1 = (ListView) findViewById(R.id.listView1);
        // Must come after list1 is found, because list_init sets the adapter and click listener on
        // it.
        list_init();
    }
	
	//画面初始化
private static final String[] autostartNames = { "不自动打开", "高级标签", "模板一", "小票" };

/**
 * Rebuilds the whole row list from stored settings; called on create and after each dialog changes
 * a value. Each value is read, turned into display text, and put under "valueItem" next to its
 * icon and label.
 */
private void list_init() { 
	String valueString="0";
	try{
		// A fresh list each call, so rows never pile up across refreshes.
		list = new ArrayList<Map<String, Object>>();	
		
		// Only six icons exist; every row from index 5 on reuses the last one.
		int imgs[] = {R.drawable.b36,R.drawable.b38,R.drawable.b40,R.drawable.b39,R.drawable.b37,R.drawable.icon_runtemplate_gray};
		
	           // Eleven labels, one per row in this order; row index n is the position that
	           // onItemClick receives for that row.
	           String keys[] = { "打印机蓝牙名称", "打印机列表", "默认标签高度", "小票打印完后走纸", "条形码是否包含底部文字" ,"烟草价格即时修改功能","打印纸类型选择","打印浓度选择","打印速度选择","是否打印会员价格","启动时打开的模板"};

		// Printer name is shown as stored; this row has no edit action.
		valueString=	classpublic.getSettingString(this, "printername"); ;
			
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("imageItem", imgs[0]);
		map1.put("keyItem",keys[0]);
		map1.put("valueItem", valueString);
		list.add(map1);

		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("imageItem", imgs[1]);
		map2.put("keyItem",keys[1]);
		// Shows ">" instead of a value, since this row opens another screen.
		map2.put("valueItem", ">");
		list.add(map2);
		
		// Stored as an int and shown with a unit, e.g. 40 becomes "40 mm".
		valueString=String.valueOf( classpublic.getSettingInt(this, "paperheight"));
		Map<String, Object> map3 = new HashMap<String, Object>();//map的构造函数 
		map3.put("imageItem", imgs[2]);
		map3.put("keyItem",keys[2]);
		map3.put("valueItem", valueString + " mm");
		list.add(map3);
		
		valueString=String.valueOf(classpublic.getSettingInt(this, "endfeed"));
		Map<String, Object> mapEndFeed = new HashMap<String, Object>();//map的构造函数 
		mapEndFeed.put("imageItem", imgs[3]);
		mapEndFeed.put("keyItem",keys[3]);
		mapEndFeed.put("valueItem", valueString + " mm");
		list.add(mapEndFeed);

		// The boolean becomes yes/no text; true means barcodes are printed with text underneath.
		boolean barcodecontaintext=classpublic.getSettingBoolean(this, "barcodecontaintext");
		if(barcodecontaintext)
			valueString="是";
		else
			valueString="否";
		Map<String, Object> map4 = new HashMap<String, Object>(); 
		map4.put("imageItem", imgs[4]);
		map4.put("keyItem",keys[4]);
		map4.put("valueItem",valueString);
		list.add(map4);
		
		//价格修改功能
		int jiagexiugai=classpublic.getSettingInt(this, "jiagexiugai");
		// Stored 1 shows "closed", anything else "open", matching the dialog where option index 1
		// is the close choice.
		if(jiagexiugai==1)
		  valueString = "关闭";
		else
		   valueString = "开启";
		  
		Map<String, Object> map5 = new HashMap<String, Object>(); 
         map5.put("imageItem", imgs[5]);
		map5.put("keyItem",keys[5]);
		map5.put("valueItem", valueString);
		list.add(map5);
		
		//打印纸类型
		 jiagexiugai=classpublic.getSettingInt(this, "papertype");
		
		// Stored values 0–4 map to the five paper-type names, in the same order as the choice
		// dialog for row 6.
		if(jiagexiugai==0)
		  valueString = "新机器打印烟草价签";
		else if(jiagexiugai==1)
		  valueString = "新机器打印普通商品价签";
		else if(jiagexiugai==2)
		   valueString = "旧机器打印烟草价签";
		 else if(jiagexiugai==3)
		   valueString = "旧机器打印旧烟草价签";
		 else if(jiagexiugai==4)
		   valueString = "其他";
		 
		Map<String, Object> map6= new HashMap<String, Object>(); 
         map6.put("imageItem", imgs[5]);
		map6.put("keyItem",keys[6]);
		map6.put("valueItem", valueString);
		list.add(map6);
		 
		 
		//打印浓度type
		 jiagexiugai=classpublic.getSettingInt(this, "setPrintDesity");
		
		// Each density from 0 to 15 gets label "浓度n", the same sixteen labels as the row 7 dialog,
		// so stored value and option index match.
		if(jiagexiugai==0)
		  valueString = "浓度0";
		else if(jiagexiugai==1)
		  valueString = "浓度1";
		else if(jiagexiugai==2)
		   valueString = "浓度2";
		 else if(jiagexiugai==3)
		   valueString = "浓度3";
else if(jiagexiugai==4)
valueString = "浓度4";
else if(jiagexiugai==5)
valueString = "浓度5";
else if(jiagexiugai==6)
valueString = "浓度6";
else if(jiagexiugai==7)
valueString = "浓度7";
else if(jiagexiugai==8)
valueString = "浓度8";
else if(jiagexiugai==9)
valueString = "浓度9";
else if(jiagexiugai==10)
valueString = "浓度10";
else if(jiagexiugai==11)
valueString = "浓度11";
else if(jiagexiugai==12)
valueString = "浓度12";
else if(jiagexiugai==13)
valueString = "浓度13";
else if(jiagexiugai==14)
valueString = "浓度14";
else if(jiagexiugai==15)
valueString = "浓度15";
		
		
		
		 
		Map<String, Object> map7= new HashMap<String, Object>(); 
         map7.put("imageItem", imgs[5]);
		map7.put("keyItem",keys[7]);
		map7.put("valueItem", valueString);
		list.add(map7);
		
		
		
		
		
		//打印速度type
		 jiagexiugai=classpublic.getSettingInt(this, "setPrintSpeed");
		
		// Speeds 0–3 map to "速度0".."速度3", matching the four options of the row 8 dialog.
		if(jiagexiugai==0)
		  valueString = "速度0";
		else if(jiagexiugai==1)
		  valueString = "速度1";
		else if(jiagexiugai==2)
		   valueString = "速度2";
		 else if(jiagexiugai==3)
		   valueString = "速度3";
		 
		 
		Map<String, Object> map8= new HashMap<String, Object>(); 
         map8.put("imageItem", imgs[5]);
		map8.put("keyItem",keys[8]);
		map8.put("valueItem", valueString);
		list.add(map8);
		
		//是否打印价格
			jiagexiugai=classpublic.getSettingInt(this, "printprice");
		
		// 0 means member price is printed and 1 means it is not, the same order as the row 9
		// dialog options.
		if(jiagexiugai==0)
		  valueString = "打印会员价格";
		else if(jiagexiugai==1)
		  valueString = "不打印会员价格";
		 
		Map<String, Object> map9= new HashMap<String, Object>(); 
         map9.put("imageItem", imgs[5]);
		map9.put("keyItem",keys[9]);
		map9.put("valueItem", valueString);
		list.add(map9);

		//启动时打开的模板
		jiagexiugai=classpublic.getSettingInt(this, "autostarttemplate");
		// Values 1–3 index autostartNames directly; anything else shows entry 0. For example,
		// stored 2 shows "模板一" and stored 7 shows "不自动打开".
		valueString = jiagexiugai>=1 && jiagexiugai<=3 ? autostartNames[jiagexiugai] : autostartNames[0];
		Map<String, Object> map10= new HashMap<String, Object>(); 
         map10.put("imageItem", imgs[5]);
		map10.put("keyItem",keys[10]);
		map10.put("valueItem", valueString);
		list.add(map10);
		 
		 
		
		// Setting a new adapter makes the ListView redraw from the rebuilt rows.
		ma = new MyAdapter(this, list);
		list1.setAdapter(ma);
		// The click listener is set again on each refresh; it is the same field object every time.
		list1.setOnItemClickListener(onItemClickListener);
	}
	catch(Exception ex)
	{
		// A failure while building rows is only logged, and the adapter may not be updated for
		// that call.
		Log.e(TAG, classpublic.getExceptionMessage(ex));
	}
}

//按钮监听器
private View.OnClickListener btclick = new View.OnClickListener() {
	
@Override
public void onClick(View v) {
	// Only the back button is handled; it closes this screen and returns to the caller.
	switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		default:
			break;
			}
		}
	};
	

/**
 * Chooses an action by row position, so these branches rely on the row order built in list_init.
 */
private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {	
	
		// Created on every click but only used by the two numeric-input dialogs, rows 2 and 3; it
		// is final so their button callbacks can read it.
		final EditText inputServer = new EditText(settingActivity.this);
		try 
        {
	
		if(position==0)
		{
			
		}
		else if(position==1)//打印机列表
		{
			// Opens the printer list screen; nothing is saved here.
			Intent openCameraIntent = new Intent(settingActivity.this,printerbrowse.class);
			startActivity(openCameraIntent);
		}
		else if(position==2)//默认纸张高度
		{
			
		// The number keyboard is shown, prefilled with the stored height and fully selected so
		// typing replaces it.
		inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputServer.setText(String.valueOf( classpublic.getSettingInt(settingActivity.this, "paperheight")));
		inputServer.selectAll();
		new AlertDialog.Builder(settingActivity.this).setTitle("默认标签纸张高度").setMessage("请输入纸张高度，单位是毫米(mm),且要整数。\n这个设置不会修改已经排版好的纸张高度。").setIcon(R.drawable.b42)
				.setView(inputServer).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {										
						String inputvalueString=inputServer.getText().toString().trim();
						int inputValuef=0;
						try
						{
							// Input is trimmed first, so " 40 " parses to 40; text that is not a
							// whole number goes to the catch.
							inputValuef=Integer.parseInt(inputvalueString);
						}
						catch (Exception ex)
						{
							// On a bad number a toast is shown and nothing is saved.
							Toast.makeText(settingActivity.this, "输入的高度格式不正确！",Toast.LENGTH_LONG).show();
							return;
						}
						
						if (!inputvalueString.equals("")) 
						{
							// Saves the setting, updates the global page height the app reads at
							// runtime, then rebuilds the list so the row shows the new value.
							classpublic.setSettingInt(settingActivity.this, "paperheight", inputValuef);
							classGlobal.pageHeigth = inputValuef;
							list_init();
							dialog.dismiss();
						}
					}}).setNegativeButton("取消", null).show();
			}	
			else if(position==3)//默认走纸
			{			
				// Same flow as the paper height dialog, but for the feed length after a receipt
				// prints.
				inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
				inputServer.setText(String.valueOf( classpublic.getSettingInt(settingActivity.this, "endfeed")));
				inputServer.selectAll();
				new AlertDialog.Builder(settingActivity.this).setTitle("小票打印完走纸").setMessage("请输入走纸高度，单位是毫米(mm)，且必须是整数.").setIcon(R.drawable.b42)
						.setView(inputServer).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {										
								String inputvalueString=inputServer.getText().toString().trim();
								int inputValuef=0;
								try
								{
									inputValuef=Integer.parseInt(inputvalueString);
								}
								catch (Exception ex)
								{
									Toast.makeText(settingActivity.this, "输入的高度格式不正确！",Toast.LENGTH_LONG).show();
									return;
								}
								if (!inputvalueString.equals("")) 
								{
									// Saved to settings and mirrored into classGlobal.EndFeed so
									// the running app uses the new feed at once.
									classpublic.setSettingInt(settingActivity.this, "endfeed", inputValuef);
									classGlobal.EndFeed = inputValuef;
									list_init();
									dialog.dismiss();
								}
							}}).setNegativeButton("取消", null).show();					
			}
			else if(position==4)//条形码是否包含底部文字
			{
				// Preselects option 0 when text is on and option 1 when it is off.
				int qualityi = 0;
				boolean barcodecontaintext=classpublic.getSettingBoolean(settingActivity.this, "barcodecontaintext");
				if(barcodecontaintext)
					qualityi=0;
				else
					qualityi=1;
			    final String[] qualitys = new String[] { "带文字（默认）", "不带文字" };
				
				new AlertDialog.Builder(settingActivity.this).setTitle("条形码时是否要在下方包含文字？").setIcon(R.drawable.b42)
				.setSingleChoiceItems(qualitys,qualityi,  new DialogInterface.OnClickListener() 
				{
				public void onClick(DialogInterface dialog, int which) {
					
					// Option 0 stores true (with text) and option 1 stores false, the reverse of
					// the preselect mapping above.
					if (which==0)
					{
						classpublic.setSettingBoolean(settingActivity.this, "barcodecontaintext", true);
					}
					else
					{
						classpublic.setSettingBoolean(settingActivity.this, "barcodecontaintext", false);
					}
					list_init();
					dialog.dismiss();
					
				}
				}).setNegativeButton("取消", null).show();
			}
			else if(position==5)//价格修改功能
			{
				int qualityi = 0;
				// A negative stored value is reset to 0 and saved before the dialog is shown, so
				// the preselected option is a valid index.
				qualityi=classpublic.getSettingInt(settingActivity.this, "jiagexiugai");		
				   if(qualityi<0)
				   {
					qualityi=0;
					classpublic.setSettingInt(settingActivity.this, "jiagexiugai", 0);
				  } 		   		   
				final String[] qualitys = new String[] { "开启价格修改功能", "关闭价格修改功能" };
				
				new AlertDialog.Builder(settingActivity.this).setTitle("请选择").setIcon(R.drawable.dialog_info)
				.setSingleChoiceItems(qualitys,qualityi,  new DialogInterface.OnClickListener() 
				{
				public void onClick(DialogInterface dialog, int which) {
					
					// The option index is stored as is, so index 1 ("close") becomes the value
					// list_init shows as closed.
					classpublic.setSettingInt(settingActivity.this, "jiagexiugai", which);
					
					list_init();
					dialog.dismiss();
					
				}
				}).setNegativeButton("取消", null).show();
			}
			else if(position==6)//打印纸类型
			{
				int qualityi = 0;
				// Same pattern as row 5: negative values become 0 and are saved, then the chosen
				// index is stored as the paper type.
				qualityi=classpublic.getSettingInt(settingActivity.this, "papertype");		
				   if(qualityi<0)
				   {
					qualityi=0;
					classpublic.setSettingInt(settingActivity.this, "papertype", 0);
				  } 		   		   
				final String[] qualitys = new String[] { "新机器打印烟草价签", "新机器打印普通商品价签","旧机器打印烟草价签","旧机器打印旧烟草价签","其他" };
				
				new AlertDialog.Builder(settingActivity.this).setTitle("请选择").setIcon(R.drawable.dialog_info)
				.setSingleChoiceItems(qualitys,qualityi,  new DialogInterface.OnClickListener() 
				{
				public void onClick(DialogInterface dialog, int which) {
					
					classpublic.setSettingInt(settingActivity.this, "papertype", which);
					
					list_init();
					dialog.dismiss();
					
				}
				}).setNegativeButton("取消", null).show();
			}
			else if(position==7)//打印浓度
			{
				int qualityi = 0;
				// Negative stored density is reset to 0; the chosen option index, 0–15, is stored
				// directly.
				qualityi=classpublic.getSettingInt(settingActivity.this, "setPrintDesity");		
				   if(qualityi<0)
				   {
					qualityi=0;
					classpublic.setSettingInt(settingActivity.this, "setPrintDesity", 0);
				  } 		   		   
				final String[] qualitys = new String[] { "浓度0", "浓度1","浓度2","浓度3", "浓度4", "浓度5","浓度6","浓度7", "浓度8", "浓度9","浓度10","浓度11","浓度12","浓度13","浓度14", "浓度15"};
				
				new AlertDialog.Builder(settingActivity.this).setTitle("请选择").setIcon(R.drawable.dialog_info)
				.setSingleChoiceItems(qualitys,qualityi,  new DialogInterface.OnClickListener() 
				{
				public void onClick(DialogInterface dialog, int which) {
					
					classpublic.setSettingInt(settingActivity.this, "setPrintDesity", which);
					
					list_init();
					dialog.dismiss();
					
				}
				}).setNegativeButton("取消", null).show();
			}
			else if(position==8)//打印速度
			{
				int qualityi = 0;
				// Negative stored speed is reset to 0; the chosen index, 0–3, is stored as the
				// speed.
				qualityi=classpublic.getSettingInt(settingActivity.this, "setPrintSpeed");		
				   if(qualityi<0)
				   {
					qualityi=0;
					classpublic.setSettingInt(settingActivity.this, "setPrintSpeed", 0);
				  } 		   		   
				final String[] qualitys = new String[] { "速度0", "速度1","速度2","速度3"};
				
				new AlertDialog.Builder(settingActivity.this).setTitle("请选择").setIcon(R.drawable.dialog_info)
				.setSingleChoiceItems(qualitys,qualityi,  new DialogInterface.OnClickListener() 
				{
				public void onClick(DialogInterface dialog, int which) {
					
					classpublic.setSettingInt(settingActivity.this, "setPrintSpeed", which);
					
					list_init();
					dialog.dismiss();
					
				}
				}).setNegativeButton("取消", null).show();
			}
				else if(position==9)//打印会员价格
			{
				int qualityi = 0;
				// Negative stored value is reset to 0; index 0 stores "print price" and 1 stores
				// "don't print".
				qualityi=classpublic.getSettingInt(settingActivity.this, "printprice");		
				   if(qualityi<0)
				   {
					qualityi=0;
					classpublic.setSettingInt(settingActivity.this, "printprice", 0);
				  } 		   		   
				final String[] qualitys = new String[] { "打印价格", "不打印价格"};
				
				new AlertDialog.Builder(settingActivity.this).setTitle("请选择").setIcon(R.drawable.dialog_info)
				.setSingleChoiceItems(qualitys,qualityi,  new DialogInterface.OnClickListener() 
				{
				public void onClick(DialogInterface dialog, int which) {
					
					classpublic.setSettingInt(settingActivity.this, "printprice", which);
					
					list_init();
					dialog.dismiss();
					
				}
				}).setNegativeButton("取消", null).show();
			}
				else if(position==10)//启动时打开的模板
			{
				// Values outside 0–3 preselect option 0, the same fallback list_init uses for the
				// row text; here the fallback is not saved.
				int qualityi=classpublic.getSettingInt(settingActivity.this, "autostarttemplate");
				if(qualityi<0 || qualityi>3)
					qualityi=0;
				new AlertDialog.Builder(settingActivity.this).setTitle("请选择").setIcon(R.drawable.dialog_info)
				.setSingleChoiceItems(autostartNames,qualityi,  new DialogInterface.OnClickListener() 
				{
				public void onClick(DialogInterface dialog, int which) {
					// 1 TemplateEmpty, 2 Template1, 3 Template2, as MainActivity reads it
					classpublic.setSettingInt(settingActivity.this, "autostarttemplate", which);
					list_init();
					dialog.dismiss();
				}
				}).setNegativeButton("取消", null).show();
			}
			
		}
		catch(Exception ex1)
		{
			Log.e(TAG, classpublic.getExceptionMessage(ex1));
		}
        
		}

};

//列表适配器类
private class MyAdapter extends BaseAdapter {
/**
 * Built once per adapter from the activity context, used to inflate each row layout.
 */
private LayoutInflater mInflater;
/**
 * Holds the row maps from list_init; the adapter reads them by position.
 */
List<Map<String,Object>> list = null;

MyAdapter(Context context,List<Map<String,Object>> list){
	this.list = list;
	this.mInflater = LayoutInflater.from(context);
	}
	
@Override
	
public int getCount() {
		// One list row per map.
		return list.size();
	}
	
@Override
	
public Object getItem(int position) {
	// Returns the position itself, not the row map.
	return position;
	}
	
@Override
public long getItemId(int position) {
	return position;
	}
	
@Override
	
public View getView(int position, View convertView, ViewGroup parent){
		// Recycles rows: a new view gets its child views looked up once and stored in its tag, and
		// a reused view gets them back from the tag.
		ViewHolder holder = null;
		if (convertView == null) 
		{
		holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.setting_listitem, null);
		holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
		holder.keys = (TextView) convertView.findViewById(R.id.tvkey);
		holder.values = (TextView) convertView.findViewById(R.id.tvvalue);
		convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// "imageItem" holds a drawable resource id as an Integer, so the cast assumes list_init
		// put an int there.
		holder.img_icon.setImageResource((Integer) list.get(position).get("imageItem"));
		holder.keys.setText(list.get(position).get("keyItem").toString());
		holder.values.setText(list.get(position).get("valueItem").toString());
		return convertView;
	}
		
		/**
		 * Caches the icon and two text views of one row so getView does not repeat findViewById on
		 * reused rows.
		 */
		public final class ViewHolder 
		{
			public ImageView img_icon;
			public TextView keys;
			public TextView values;
		}
}

	
}
