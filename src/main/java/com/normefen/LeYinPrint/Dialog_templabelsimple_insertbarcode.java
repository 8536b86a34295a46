/*
 * Collects the settings for a barcode element (width, height, symbology and content) and posts
 * them as a Bundle inside a Message to TemplateEmpty.dialog_handler when the create button is
 * pressed. The caller sets the public fields dwidth, dheight, bartype, dtext and requestid before
 * the dialog is shown, because onCreate reads them to prefill the inputs and to choose the
 * keyboard type. The symbology picker is a separate AlertDialog that writes bartype and the label
 * text, and the create handler reads bartype only on click, so the last pick wins. Cancel
 * dismisses the dialog without sending anything.
 */
package com.normefen.LeYinPrint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

/**
 * Dialog_templabelsimple_insertbarcode对话框-插入条形码
 */
public class Dialog_templabelsimple_insertbarcode extends Dialog {
    /**
     * Log tag for exceptions caught during setup and in the symbology picker.
     */
    private static final String TAG = "Dialog_templabelsimple_insertbarcode";
    Context context;
    Button btCreate;
    Button btCancel;
    EditText etxWidth;
    EditText etxHeight;
    EditText etxContact;
    TextView codeslect;

    /**
     * Default width, computed once at construction from the static globals using integer division
     * at each step, so remainders are dropped; for example, a maxwidth of 384 and a Scale of 2
     * give 384/8 = 48 and then 48/2 = 24.
     */
    public int dwidth = classGlobal.maxwidth / 8 / classGlobal.Scale;
    public int dheight = 15;
    /**
     * Index of the chosen symbology, where 0 is CODE_39, 1 is CODE_128 and 2 is CODABAR, following
     * the picker's list order; it is sent back as "bartype".
     */
    public int bartype = 0;
    /**
     * Fallback content: it prefills the content field and is sent as "text" whenever that field is
     * blank after trimming.
     */
    public String dtext = "";
    /**
     * Sent back as "key" so the handler can tell requests apart; when it is 200 the content field
     * also accepts digits only.
     */
    public int requestid = 200;

    public Dialog_templabelsimple_insertbarcode(Context context) {
        super(context);
        this.context = context;
    }

    public Dialog_templabelsimple_insertbarcode(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 初始化对话框界面布局和绑定数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_templabelsimple_insertbarcode);

        try {
            btCreate = (Button) findViewById(R.id.dialog_button_create1);
            btCancel = (Button) findViewById(R.id.dialog_button_cancel1);

            etxWidth = (EditText) findViewById(R.id.dialog_etx_width1);
            etxHeight = (EditText) findViewById(R.id.dialog_etx_height1);
            etxContact = (EditText) findViewById(R.id.dialog_etx_contact);
            codeslect = (TextView) findViewById(R.id.codeselect);

            // requestid is read here, at creation time, so a change made after the dialog is shown
            // does not alter the input type.
            if (requestid == 200) {
                etxContact.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                etxContact.setInputType(InputType.TYPE_CLASS_TEXT);
            }


            codeslect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position of the tapped entry in this array arrives as "which" below and
                    // becomes bartype.
                    final String[] codeStrings = new String[]{"CODE_39", "CODE_128", "CODABAR",};

                    new AlertDialog.Builder(context).setTitle("字体选择")
                            .setIcon(R.drawable.b42)
                            .setSingleChoiceItems(codeStrings, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Typeface ft = Typeface.DEFAULT;
                                    switch (which) {
                                        case 0:
                                            try {
                                                codeslect.setText("CODE_39");
                                                bartype = 0;

                                            } catch (Exception e) {
                                                Log.e(TAG, classpublic.getExceptionMessage(e));
                                            }
                                            break;
                                        case 1:
                                            try {
                                                codeslect.setText("CODE_128");
                                                bartype = 1;

                                            } catch (Exception e) {
                                                Log.e(TAG, classpublic.getExceptionMessage(e));
                                            }
                                            break;
                                        case 2:
                                            try {
                                                codeslect.setText("CODABAR");
                                                bartype = 2;
                                            } catch (Exception e) {
                                                Log.e(TAG, classpublic.getExceptionMessage(e));
                                            }
                                            break;
                                        case 3:
                                            try {
                                                codeslect.setText("ITF");
                                                bartype = 3;
                                            } catch (Exception e) {
                                                Log.e(TAG, classpublic.getExceptionMessage(e));
                                            }
                                            break;
                                        default:
                                            codeslect.setText("CODE_39");
                                            bartype = 0;
                                    }
                                    // Closes only the picker; the barcode dialog stays open with
                                    // the new label and bartype.
                                    dialog.dismiss();
                                }

                            }).setNegativeButton("取消", null).show();
                }
            });

            btCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A width above classGlobal.ValidWidth/8 shows a toast and keeps the
                        // dialog open. If the text is not a number, parseInt throws, the check is
                        // skipped, and the width is sent as 0 below.
                        if (Integer.parseInt(etxWidth.getText().toString()) > classGlobal.ValidWidth / 8) {
                            Toast.makeText(context, "宽度超过了有效打印宽度！", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {

                    }
                    // The receiver reads these keys: key, width, height, bartype and text.
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", requestid);

                    try {
                        // Empty or non-numeric text makes parseInt throw, so the value falls back
                        // to 0; the same applies to height.
                        bundle.putInt("width", Integer.parseInt(etxWidth.getText().toString()));
                    } catch (Exception e) {
                        bundle.putInt("width", 0);
                    }

                    try {
                        bundle.putInt("height", Integer.parseInt(etxHeight.getText().toString()));
                    } catch (Exception e) {
                        bundle.putInt("height", 0);
                    }
                    try {
                        bundle.putInt("bartype", bartype);
                    } catch (Exception e) {
                        bundle.putInt("bartype", 0);
                    }

                    try {
                        // Trimming makes whitespace-only content count as blank, so dtext is sent
                        // instead.
                        String texts = etxContact.getText().toString().trim();
                        if (texts.equals("")) {
                            bundle.putString("text", dtext);
                        } else {
                            bundle.putString("text", texts);
                        }
                    } catch (Exception e) {
                        bundle.putString("text", dtext);
                    }

                    // Message.obtain takes a pooled Message; only obj carries data and what stays
                    // at 0, so the handler must rely on the Bundle's "key".
                    Message msg = Message.obtain();
                    msg.obj = bundle;
                    // This dialog posts to TemplateEmpty's handler, while the other dialogs here
                    // post to TemplateLabelSimple's handler.
                    TemplateEmpty.dialog_handler.sendMessage(msg);
                    dismiss();
                }
            });

            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // Prefilling runs after the listeners are attached and uses whatever values the caller
            // assigned before show.
            etxWidth.setText(String.valueOf(dwidth));
            etxHeight.setText(String.valueOf(dheight));
            etxContact.setText(dtext);
            // Selecting all the content means the first keystroke replaces the default text.
            etxContact.selectAll();
        } catch (Exception e) {
            Log.e(TAG, classpublic.getExceptionMessage(e));
        }
    }
}
