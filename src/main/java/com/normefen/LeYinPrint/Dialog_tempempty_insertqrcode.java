/*
 * Lets the user enter content for a two-dimensional code, pick its symbology, or ask for another
 * input route. Each choice reaches the template editor as a Bundle posted through getHandler().
 * Create sends key 201 with the trimmed text and bartype, while the scan and person buttons send
 * only keys 202 and 203 and leave the rest to the receiver. The type chooser updates both the
 * label and bartype, so the last selection made before Create is what gets sent. Choosing a type
 * keeps this dialog open, and every button closes it.
 */
package com.normefen.LeYinPrint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.Tobaccoprinter.R;

//*****************************模板编辑界面插入二维码对话框****************************************************//
public class Dialog_tempempty_insertqrcode extends Dialog {
	private static final String TAG="Dialog_tempempty_insertqrcode";
	Context context;
	EditText etxContac;
	TextView codeslect;
	RadioGroup rdbGroup;
	Button btCreate,btCancel,btScanQrcode,btPersonQrcode;
	/**
	 * Code type sent with Create; 4 pairs with the QR_CODE label and 6 with PDF_417, and it starts
	 * at 4, the QR_CODE value.
	 */
	public int bartype=4;
	public Dialog_tempempty_insertqrcode(Context context) {
		super(context);
		this.context=context;
	}

	public Dialog_tempempty_insertqrcode(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	// 接收选择的编辑界面
	protected Handler getHandler() {
		// All three send paths fetch the handler here, so a subclass can override this method to
		// route the bundles elsewhere.
		return TemplateEmpty.dialog_handler;
	}

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tempempty_insertqrcode);
        btScanQrcode=(Button)findViewById(R.id.dialog_button_scanqrcode);
        btCreate=(Button)findViewById(R.id.dialog_button_create);
        btCancel=(Button)findViewById(R.id.dialog_button_cancel);
        btPersonQrcode=(Button)findViewById(R.id.dialog_button_personqrcode);
        etxContac=(EditText)findViewById(R.id.dialog_etx_qrcodecontact);
        codeslect=(TextView)findViewById(R.id.codeselect);
        codeslect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The chooser always opens with item 0 checked, whatever bartype currently holds;
            	// the which index maps to these labels in order.
            	final String[] codeStrings={"QR_CODE","PDF_417"};
        		new AlertDialog.Builder(context).setTitle("二维码类型选择").setIcon(R.drawable.b42)
        		.setSingleChoiceItems(codeStrings, 0, new DialogInterface.OnClickListener(){ 
        		                public void onClick(DialogInterface dialog, int which) { 
        		                	Typeface mTypeface; 
        		                    mTypeface = Typeface.DEFAULT;
        		                	// Index 1 switches to PDF_417 with bartype 6; index 0 and any
        		                	// other index set QR_CODE with bartype 4.
        		                	switch(which) { 
        		                        case 0:
        				                    try {
        		                                codeslect.setText("QR_CODE");
        		                                bartype=4;
        				                    } catch (Exception e) {
        				                       Log.e(TAG, classpublic.getExceptionMessage(e));
        				                    }
        		                            break;
        		                        case 1:
        		                            try {
        		                            	codeslect.setText("PDF_417");
        		                            	bartype=6;
        		                            } catch (Exception e) {
        		                               Log.e(TAG, classpublic.getExceptionMessage(e));
        		                            }
        		                            break;
        		                        default :
        		                        	codeslect.setText("QR_CODE");
        		                        	bartype=4;
        		                            break;
        		                        }
        		                	// Closing the chooser on the first tap makes the single-choice
        		                	// list act as a pick-and-close menu; the outer dialog stays
        		                	// open for Create.
        		                	dialog.dismiss();
        		                    } 
        		                }
        		        ).setNegativeButton("取消",null)
        		        .show();
            }
        });
        btScanQrcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
				Bundle bundle = new Bundle();
				// Only the key is sent; the receiver decides what follows, and no typed text or
				// bartype goes with this request.
				bundle.putInt("key", 202);
				
				Message msg = Message.obtain();
				msg.obj = bundle;
				getHandler().sendMessage(msg);		
				dismiss();
            }
        });
        btPersonQrcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("key", 203);
				
				Message msg = Message.obtain();
				msg.obj = bundle;
				getHandler().sendMessage(msg);		
				dismiss();
            }
        });
        btCreate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("key", 201);
				// The trimmed text is sent even when it is empty; no content check happens here.
				bundle.putString("value", etxContac.getText().toString().trim());
				bundle.putInt("bartype", bartype);
				
				Message msg = Message.obtain();
				msg.obj = bundle;
				getHandler().sendMessage(msg);		
				dismiss();
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dismiss();
            }
        });
	}
}
