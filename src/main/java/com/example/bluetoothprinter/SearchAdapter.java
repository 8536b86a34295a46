/*
 * Feeds a list view with SmokeInfo rows, each showing barcode, price, origin, name, specification,
 * type, tar and a one-based row number. It also exposes a section index keyed by what
 * Alpha.getAlpha returns for each item's spell. The constructor and setData build the same three
 * structures from the list: sections with one key per row, alphaIndexer from key to row position,
 * and a selection map with every position set to false. The selection map is a static field, so
 * all SearchAdapter instances share it and the latest constructor or setData call replaces it for
 * all of them.
 */
package com.example.bluetoothprinter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.Tobaccoprinter.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchAdapter extends BaseAdapter implements SectionIndexer{
	/**
	 * Held by reference as passed in, not copied, so changes the caller makes to that list show up
	 * here.
	 */
	private ArrayList<SmokeInfo> list_ShowData = new ArrayList<SmokeInfo>();// 页面显示数据
	 /**
	  * A later put with the same key overwrites an earlier one, so each key ends up at its last
	  * position. Example: keys A, A, B at rows 0, 1, 2 give A→1 and B→2, so sections 0 and 1 both
	  * map to row 1.
	  */
	 private HashMap<String, Integer> alphaIndexer;    // 存放存在的汉语拼音首字母和与之对应的列表位置  
     /**
      * One entry per row, not per distinct key, so a repeated key appears repeatedly in
      * getSections.
      */
     private String[] sections;
	private LayoutInflater mInflater;// 填充器
	// 用来记录列表项的选择状态  
   private static HashMap<Integer, Boolean> isSelected;  
  
	public SearchAdapter(Context context, ArrayList<SmokeInfo> list) {
		// 初始化加载器
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 保存要显示的数据
		this.list_ShowData =  list;
		 alphaIndexer = new HashMap<String, Integer>();    
		  sections = new String[list.size()]; 
		  // Replaces the shared static map used by every adapter instance.
		  isSelected = new HashMap<Integer, Boolean>();  
		            for (int i = 0; i < list.size(); i++) {  
		                // 取拼音首字母
		                String currentStr = Alpha.getAlpha(list.get(i).getSpell());  
		                alphaIndexer.put(currentStr, i); // 把对应字母存入HashMap，并且记录这个字母的位置  
		                sections[i] = currentStr;  
		                // Every position starts unchecked; getIsSelected here returns the map
		                // created just above.
		                getIsSelected().put(i, false); //初始为未选中
		            }  
	}

	/**
	 * 设置列表数据
	 * 
	 * @param alarmset
	 */
	public void setData(ArrayList<SmokeInfo> alarmset) {
		// The rows, sections, alphaIndexer and the selection map are all rebuilt for the new list.
		this.list_ShowData = alarmset;
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[alarmset.size()];
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < alarmset.size(); i++) {
			String currentStr = Alpha.getAlpha(alarmset.get(i).getSpell());
			alphaIndexer.put(currentStr, i);
			sections[i] = currentStr;
			getIsSelected().put(i, false);
		}
	}
	// 数据总数
	@Override
	public int getCount() {
		return list_ShowData.size();
	}
	// 获得指定选项的数据
	@Override
	public SmokeInfo getItem(int position) {
		return list_ShowData.get(position);
	}
	// 获得指定选项的ID
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the data changes.
		return position;
	}
	
	/* 选项内阁填充
	 * 参数int position:选项的下标
	 * 参数View convertView:选择项
	 * 参数ViewGroup parent:所定义的包含listView的容器*/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled row views are reused and only their text refreshed; the child views are looked
		// up again on every call.
		if (convertView == null) {
			// 加载布局
			convertView = mInflater.inflate(R.layout.smoke_search, null);
		}
		//设置tag标示
		convertView.setTag(position);
		TextView textView_code = (TextView) convertView.findViewById(R.id.textView_code);
		TextView textView_price = (TextView) convertView.findViewById(R.id.textView_price);
		TextView textView_address = (TextView) convertView.findViewById(R.id.textView_address);
		TextView textView_name = (TextView) convertView.findViewById(R.id.textView_name);
		TextView textView_specification = (TextView) convertView.findViewById(R.id.textView_specification);
		TextView textView_print_count_title = (TextView) convertView.findViewById(R.id.textView_print_count_title);
		TextView textView_jiaoyou = (TextView) convertView.findViewById(R.id.textview_jiaoyou);
		TextView xuhao = (TextView) convertView.findViewById(R.id.xuhao);
		//设置组件中数据
		textView_code.setText("条形码："+list_ShowData.get(position).getCode());
		textView_price.setText("￥"+list_ShowData.get(position).getPrice());
		textView_address.setText("产地："+list_ShowData.get(position).getMadeaddress());
		textView_name.setText(list_ShowData.get(position).getName());
		textView_specification.setText("规格："+list_ShowData.get(position).getSpecification());
		textView_print_count_title.setText("类型："+list_ShowData.get(position).gettype());
		textView_jiaoyou.setText("焦油："+list_ShowData.get(position).getjiaoyou());
		// Shown numbers start at 1 while positions start at 0.
		xuhao.setText("序号:"+String.valueOf(position + 1));
	          return convertView;
			}
	/**
	 * 获取字母索引的位置
	 */
	@Override
	public int getPositionForSection(int section) {
	    // Each section reads its own entry. For example, section 3 uses sections[3]. Every
	    // value in sections is a key in alphaIndexer, so the lookup below never yields null, but a
	    // section past the array end throws.
		return alphaIndexer.get(sections[section]); // 获取该分组字母的索引位置
	}
	/**
	 * 未使用，总是返回0
	 */
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	/**
	 * 获取字母列表
	 */
	@Override
	public Object[] getSections() {
		// The internal array itself is returned, not a copy.
		return sections;
	}
	
	/***列表项组件*****/
	public final class ViewHolder {  
        public TextView tvName; //拼音
        
        public TextView textView_code; //条形码
        public TextView textView_price; //价格
        public TextView textView_address; //产地
        public CheckBox cb;
        public TextView textView_name;
        public TextView textView_specification; //规格
        public TextView textView_print_count_title; //类型
        public TextView xuhao;
        
    }  
	/***获取item对应的CheckBox的选中状态*****/
    public static HashMap<Integer, Boolean> getIsSelected() {  
        // The live static map is returned, so a caller's changes are seen by every adapter until
        // the next constructor or setData call replaces it.
        return isSelected;  
    }  
}
