/*
 * Collects cell width, cell height, row and column counts and a stroke-or-fill choice for a table,
 * and posts them to TemplateEmpty.dialog_handler as a Bundle keyed by requestid. It reuses the
 * shape dialogs' bundle keys, so the row count travels as "boarde" and the column count as
 * "corner", and the receiver must read them that way. Setup errors are logged under TAG rather
 * than thrown.
 */
package com.normefen.LeYinPrint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

/**
 * 设置模板编辑界面表格对话框
 *  
 */
public class Dialog_tempempty_inserttables extends Dialog {
	private static final String TAG="Dialog_tempempty_inserttables";
	public int requestid=304;
	Context context;
	/**
	 * Defaults copied into the inputs by onCreate; with dwidth 23 and colcounts 2 the table counts
	 * as 46 wide for the width check.
	 */
	public int dwidth=23,dheight=10,rowcounts=5,colcounts=2,dfill=0;
	EditText etxWidth,etxHeight,etxrow,etxcol;
	RadioGroup rdbGroup;//填充
	RadioButton rdbStock,rdbFill;//填充
	Button btCreate,btCancel;
	
	public Dialog_tempempty_inserttables(Context context) {
		super(context);
		this.context=context;
	}

	public Dialog_tempempty_inserttables(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tempempty_inserttables);
        try {
        	btCreate=(Button)findViewById(R.id.dialog_button_create);
	        btCancel=(Button)findViewById(R.id.dialog_button_cancel);
	        etxWidth=(EditText)findViewById(R.id.dialog_etx_width);
	        etxHeight=(EditText)findViewById(R.id.dialog_etx_height);
	        // The row and column inputs use the border and corner view ids from the layout,
	        // matching the keys they are later sent under.
	        etxrow=(EditText)findViewById(R.id.dialog_etx_broade);
	        etxcol=(EditText)findViewById(R.id.dialog_etx_corner);
	        rdbGroup=(RadioGroup)findViewById(R.id.rdbg_fill);
	        rdbStock=(RadioButton)findViewById(R.id.radio0);
	        rdbFill=(RadioButton)findViewById(R.id.radio1);
	        btCreate.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	try{
	            		// Cell width is multiplied by the column count, e.g. 23*2=46, and compared
	            		// against ValidWidth/8. If either field fails to parse, the check is
	            		// skipped and the request is still sent.
	            		if(Integer.parseInt(etxWidth.getText().toString())*Integer.parseInt(etxcol.getText().toString())>classGlobal.ValidWidth/8){
	            			Toast.makeText(context, "表格整体宽度超过了有效打印宽度！", Toast.LENGTH_LONG).show();
	            			return ;
	            		}
	            	}catch(Exception ex){
	            		
	            	}
					Bundle bundle = new Bundle();
					bundle.putInt("key", requestid);
					
					try{
						bundle.putInt("width",Integer.parseInt(etxWidth.getText().toString()));
					}catch(Exception ex){
						bundle.putInt("width",0);
					}
					try{
						bundle.putInt("height",Integer.parseInt(etxHeight.getText().toString()));
					}catch(Exception ex){
						bundle.putInt("height",0);
					}
					// Row count goes under "boarde"; text that does not parse becomes 0 rows.
					try{
						bundle.putInt("boarde",Integer.parseInt(etxrow.getText().toString()));
					}catch(Exception ex){
						bundle.putInt("boarde",0);
					}
					// Column count goes under "corner"; text that does not parse also becomes 0.
					try{
						bundle.putInt("corner",Integer.parseInt(etxcol.getText().toString()));
					}catch(Exception ex){
						bundle.putInt("corner",0);
					}
					// An unchecked group gives -1, which the default branch sends as fill 0.
					int id=rdbGroup.getCheckedRadioButtonId();
					switch(id){
					case R.id.radio0:
						bundle.putInt("fill",0);
						break;
					case R.id.radio1:
						bundle.putInt("fill",1);
						break;
					default:
						bundle.putInt("fill",0);
					}
					Message msg = Message.obtain();
					msg.obj = bundle;
					TemplateEmpty.dialog_handler.sendMessage(msg);	
					dismiss();
	             }
	        });
	        btCancel.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	dismiss();
	             }
	        });
	        etxWidth.setText(String.valueOf(dwidth));
	        etxHeight.setText(String.valueOf(dheight));
	        etxrow.setText(String.valueOf(rowcounts));
	        etxcol.setText(String.valueOf(colcounts));
	        if(dfill==0)
	        	rdbGroup.check(rdbStock.getId());
	        else
	        	rdbGroup.check(rdbFill.getId());
        }catch(Exception ex){
        	Log.e(TAG, classpublic.getExceptionMessage(ex));
        }
	}
}
