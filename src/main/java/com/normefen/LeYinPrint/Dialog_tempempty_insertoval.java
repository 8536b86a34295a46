/*
 * Collects width, height, border thickness and a stroke-or-fill choice for an oval. On Create it
 * packs them into a Bundle tagged with requestid, posts it to TemplateEmpty.dialog_handler and
 * closes. onCreate copies the public fields into the inputs, so values a caller assigns before the
 * first show are what the user sees.
 */
package com.normefen.LeYinPrint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

//*****************************模板编辑界面画椭圆圆角矩形对话框****************************************************//
public class Dialog_tempempty_insertoval extends Dialog {
	Context context;
	/**
	 * Defaults shown in the inputs; dfill 0 checks the stroke button and any other value checks
	 * the fill button. requestid goes out as the "key" entry so the handler can tell this request
	 * from the other dialogs' requests.
	 */
	public int dwidth=25,dheight=15,dboarde=5,dfill=0,requestid=303;
	EditText etxWidth,etxHeight,etxBroade;
	RadioGroup rdbGroup;//填充
	RadioButton rdbStock,rdbFill;//填充
	Button btCreate,btCancel;
	
	public Dialog_tempempty_insertoval(Context context) {
		super(context);
		this.context=context;
	}

	public Dialog_tempempty_insertoval(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tempempty_insertoval);
        btCreate=(Button)findViewById(R.id.dialog_button_create);
        btCancel=(Button)findViewById(R.id.dialog_button_cancel);
        etxWidth=(EditText)findViewById(R.id.dialog_etx_width);
        etxHeight=(EditText)findViewById(R.id.dialog_etx_height);
        etxBroade=(EditText)findViewById(R.id.dialog_etx_broade);
        rdbGroup=(RadioGroup)findViewById(R.id.rdbg_fill);
        rdbStock=(RadioButton)findViewById(R.id.radio0);
        rdbFill=(RadioButton)findViewById(R.id.radio1);
        btCreate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	try{
            		// Widths above ValidWidth/8 are refused with a toast and the dialog stays
            		// open; with integer division a ValidWidth of 400 gives a limit of 50, so 51
            		// is refused. Text that does not parse skips this check and reaches the bundle
            		// as 0.
            		if(Integer.parseInt(etxWidth.getText().toString())>classGlobal.ValidWidth/8){
            			Toast.makeText(context, "宽度超过了有效打印宽度！", Toast.LENGTH_LONG).show();
            			return;
            		}
            	}catch(Exception ex){
            		
            	}
            	
				Bundle bundle = new Bundle();
				bundle.putInt("key", requestid);
				// Each field is parsed separately, so one empty or non-numeric entry becomes 0
				// without affecting the others.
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
				
				// When no button is checked the group returns -1, which falls to the default
				// branch and is sent as fill 0.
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
				// sendMessage only enqueues the message, so the handler reads the bundle later on
				// its looper, after this dialog has been dismissed.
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
        if(dfill==0)
        	rdbGroup.check(rdbStock.getId());
        else
        	rdbGroup.check(rdbFill.getId());
	}
}
