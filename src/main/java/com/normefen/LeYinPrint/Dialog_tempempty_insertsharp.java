/*
 * Collects size, border thickness, corner value and a stroke-or-fill choice for a rectangle, posts
 * them as a Bundle keyed by requestid to TemplateEmpty.dialog_handler, then closes. onCreate
 * prefills the inputs from the public fields, so values assigned before the first show are what
 * the user sees. Any exception while finding views, wiring listeners or prefilling is logged under
 * TAG and not rethrown.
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
 * 自定义画尖角矩形、圆角矩形对话框
 *  
 */
public class Dialog_tempempty_insertsharp extends Dialog {
	private static final String TAG="Dialog_tempempty_insertsharp";
	/**
	 * Width and height default to classGlobal.maxwidth/8/Scale with integer division, evaluated
	 * when the dialog object is built; for example maxwidth 400 and Scale 2 give 400/8=50, then
	 * 50/2=25. dcorner starts at 0.
	 */
	public int dwidth=classGlobal.maxwidth/8/classGlobal.Scale,dheight=classGlobal.maxwidth/8/classGlobal.Scale,dboarde=5,dcorner=0,dfill=0,requestid=301;
	EditText etxWidth,etxHeight,etxBroade,etxCorner;
	RadioGroup rdbGroup;//填充
	RadioButton rdbStock,rdbFill;//填充
	Button btCreate,btCancel;
	Context context;
	public Dialog_tempempty_insertsharp(Context context) {
		super(context);
		this.context=context;
	}

	public Dialog_tempempty_insertsharp(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tempempty_insertsharp);
        try {
        	btCreate=(Button)findViewById(R.id.dialog_button_create);
			btCancel=(Button)findViewById(R.id.dialog_button_cancel);
			etxWidth=(EditText)findViewById(R.id.dialog_etx_width);
			etxHeight=(EditText)findViewById(R.id.dialog_etx_height);
			etxBroade=(EditText)findViewById(R.id.dialog_etx_broade);
			etxCorner=(EditText)findViewById(R.id.dialog_etx_corner);
			rdbGroup=(RadioGroup)findViewById(R.id.rdbg_fill);
			rdbStock=(RadioButton)findViewById(R.id.radio0);
			rdbFill=(RadioButton)findViewById(R.id.radio1);
			btCreate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	try{
            		// Widths above ValidWidth/8 show a toast and keep the dialog open; text that
            		// does not parse skips this check and is sent as 0.
            		if(Integer.parseInt(etxWidth.getText().toString())>classGlobal.ValidWidth/8){
            			Toast.makeText(context, "宽度超过了有效打印宽度！", Toast.LENGTH_LONG).show();
            			return;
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
				try{
					bundle.putInt("boarde",Integer.parseInt(etxBroade.getText().toString()));
				}catch(Exception ex){
					bundle.putInt("boarde",0);
				}
				// The corner entry follows the same per-field rule: text that does not parse
				// becomes 0 without stopping the other fields.
				try{
					bundle.putInt("corner",Integer.parseInt(etxCorner.getText().toString()));
				}catch(Exception ex){
					bundle.putInt("corner",0);
				}
				// An unchecked group returns -1, which the default branch sends as fill 0.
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
             etxBroade.setText(String.valueOf(dboarde));
             etxCorner.setText(String.valueOf(dcorner));
             // A nonzero dfill checks the fill button; only 0 selects stroke.
             if(dfill==0){
            	 rdbGroup.check(rdbStock.getId());
             }else{
            	 rdbGroup.check(rdbFill.getId());
             }

		} catch (Exception ex) {
			Log.e(TAG, classpublic.getExceptionMessage(ex));
		}
	}
}
