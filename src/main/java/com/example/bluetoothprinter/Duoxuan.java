/*
 * List adapter that shows one product per row with a checkbox and tracks which row positions are
 * ticked in a static map that the print screen reads back. Ticking a row flips its entry,
 * isAllChecked swaps in a second map with every row set the same, and setData points the adapter
 * at a new list and resets all entries to false. It also serves letter sections, built once from
 * each row's spell field. Because the maps are static, building a new adapter resets the selection
 * for every caller.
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
import java.util.List;

public class Duoxuan extends BaseAdapter implements SectionIndexer {
    /**
     * Always false here, so the first setChecked in getView is overridden by the map value later
     * in the same call.
     */
    boolean isCheckedItem=false;
    private LayoutInflater mInflater;
    private ArrayList<SmokeInfo> list_ShowData = new ArrayList<SmokeInfo>();
    private List<SmokeInfo> CheckedItems = new ArrayList<SmokeInfo>();
    //设置复选框是否被点击
    private static HashMap<Integer, Boolean> isSelected;
    /**
     * This is the target of isAllChecked; once that runs it becomes the selection map itself, so
     * later toggles and setData act on it.
     */
    private static HashMap<Integer, Boolean> allSelected;
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Holds one entry per row of the list given to the constructor, with that row's letter or "#",
     * so sections repeat when rows share a letter.
     */
    private String[] sections;

    public Duoxuan(Context context, ArrayList<SmokeInfo> arrayList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list_ShowData = arrayList;
        alphaIndexer = new HashMap<String, Integer>();
        sections = new String[list_ShowData.size()];
        isSelected = new HashMap<Integer, Boolean>();
        allSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < arrayList.size(); i++)
        {
            String currentSpellChar =  Alpha.getAlpha(arrayList.get(i).getSpell());
            // Later rows overwrite earlier ones: rows 0 and 2 both starting with "A" leave "A"
            // mapped to 2.
            alphaIndexer.put(currentSpellChar, i);
            sections[i] = currentSpellChar;
            // 初始化所有值默认为false
            getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return list_ShowData.size();
    }
    @Override
    public SmokeInfo getItem(int position) {
        return list_ShowData.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 复用convertView
        if (convertView == null) {
            // Views are found once per inflated row and cached in the tag; recycled rows reuse
            // them and only get their texts and checkbox rebound.
            convertView = mInflater.inflate(R.layout.plonce_smokedata, null);
            // 获取相应的View
            ViewHolder holder = new ViewHolder();
            holder.textView_code = (TextView) convertView
                    .findViewById(R.id.textView_code_p);
            holder.textView_price = (TextView) convertView
                    .findViewById(R.id.textView_price_p);
            holder.textView_address = (TextView) convertView
                    .findViewById(R.id.textView_address_p);
            holder.textView_name = (TextView) convertView
                    .findViewById(R.id.textView_name_p);
            holder.textView_specification = (TextView) convertView
                    .findViewById(R.id.textView_specification_p);
            holder.textView_print_count_title = (TextView) convertView
                    .findViewById(R.id.textView_print_count_title_p);
            holder.cb = (CheckBox) convertView.findViewById(R.id.quanxuan);
            // 设置复用:Tag
            convertView.setTag(holder);
        }
        // 给控件赋值
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.textView_code.setText("条形码："+list_ShowData.get(position).getCode());
        holder.textView_price.setText("￥"+list_ShowData.get(position).getPrice());
        holder.textView_address.setText("产地："+list_ShowData.get(position)
                .getMadeaddress());
        holder.textView_name.setText(list_ShowData.get(position).getName());
        holder.textView_specification.setText("规格："+list_ShowData.get(position)
                .getSpecification());
        holder.textView_print_count_title.setText("打印次数："+list_ShowData.get(position)
                .getPrinterTotal());
        holder.cb.setChecked(isCheckedItem);
        // A new listener is attached on each bind so that the captured position matches the row
        // now shown; it flips only that position's entry in the current static map.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected.get(position)) {
                    isSelected.put(position, false);
                    setIsSelected(isSelected);
                } else {
                    isSelected.put(position, true);
                    setIsSelected(isSelected);
                }
            }
        });
        // The box follows the map, so a recycled view does not carry over the tick of the row it
        // showed before.
        holder.cb.setChecked(getIsSelected().get(position));
        return convertView;
    }

    public final class ViewHolder {
        public TextView textView_code,textView_price;
        public TextView textView_address, textView_print_count_title;
        public TextView textView_name;
        public TextView textView_specification;
        public TextView tvName;
        public CheckBox cb;
    }
    @Override
    public int getPositionForSection(int section)
    {
        // The entry at the section itself is looked up. The result is the last
        // row with that letter.
        return alphaIndexer.get(sections[section]);
    }
    @Override
    public int getSectionForPosition(int position)
    {
        // Every position reports section 0.
        return 0;
    }
    @Override
    public Object[] getSections()
    {
        return sections;
    }

    /**
     * Keeps the caller's list itself. Sections are not rebuilt, and the selection map starts again
     * with every row unchecked, since its positions were those of the old list. The caller must
     * notify the change.
     */
    public void setData(ArrayList<SmokeInfo> a)
    {
        list_ShowData = a;
        // If isAllChecked ran earlier, this clears the allSelected map, since that is the current
        // selection map.
        getIsSelected().clear();
        for (int i = 0; i < a.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    /**
     * Writes b into allSelected for positions 0 to size-1, then makes allSelected the selection
     * map; the two branches differ only in the value written.
     */
    public void isAllChecked(boolean b)
    {
        if (b == true)
        {
            for(int i = 0; i < list_ShowData.size(); i++){
                allSelected.put(i, true);
            }
        }
        else
        {
            for (int i = 0; i < list_ShowData.size(); i++)
            {
                allSelected.put(i, false);
            }
        }
        setIsSelected(allSelected);
    }
    /**
     * @return the isSelected
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        // Returns the live map, not a copy, so a caller that holds it sees later toggles until the
        // map is swapped.
        return isSelected;
    }
    /**
     * @param isSelected the isSelected to set
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        Duoxuan.isSelected = isSelected;
    }
}
