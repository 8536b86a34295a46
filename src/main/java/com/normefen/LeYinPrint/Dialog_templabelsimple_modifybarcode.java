/*
 * Edits the width, height and content of an existing barcode and posts them as a Bundle to
 * TemplateLabelSimple.dialog_handler when create is pressed. Unlike the insert dialog, it has no
 * symbology picker and sends no "bartype" key. The caller sets dwidth, dheight, dtext and
 * requestid before showing, and onCreate uses them to prefill the inputs and choose the keyboard
 * type. Cancel dismisses without sending.
 */
package com.normefen.LeYinPrint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.Tobaccoprinter.R;

public class Dialog_templabelsimple_modifybarcode extends Dialog {
    private static final String TAG = "Dialog_templabelsimple_modifybarcode";
    Context context;
    Button btCreate;
    Button btCancel;
    EditText etxWidth;
    EditText etxHeight;
    EditText etxContact;


    public int bartype = 4;
    public int dwidth = 25;
    public int dheight = 15;
    /**
     * Fallback content, used both as the prefill and as "text" whenever the field is blank after
     * trimming.
     */
    public String dtext = "";
    /**
     * Sent back as "key"; when it is 952, the content field also accepts digits only.
     */
    public int requestid = 952;

    public Dialog_templabelsimple_modifybarcode(Context context) {
        super(context);
        this.context = context;
    }

    public Dialog_templabelsimple_modifybarcode(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_templabelsimple_modifybarcode);

        try {
            btCreate = (Button) findViewById(R.id.dialog_button_create);
            btCancel = (Button) findViewById(R.id.dialog_button_cancel);
            etxWidth = (EditText) findViewById(R.id.dialog_etx_width);
            etxHeight = (EditText) findViewById(R.id.dialog_etx_height);
            etxContact = (EditText) findViewById(R.id.dialog_etx_contact);

            // requestid is read once here, so it must be set before the dialog is first shown.
            if (requestid == 952) {
                etxContact.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                etxContact.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            btCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", requestid);

                    try {
                        // Empty or non-numeric text makes parseInt throw, and the value is sent as
                        // 0; height works the same way.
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
                        // Trimming makes whitespace-only content count as blank, so the previous
                        // content in dtext is kept.
                        String texts = etxContact.getText().toString().trim();
                        if (texts.equals("")) {
                            bundle.putString("text", dtext);
                        } else {
                            bundle.putString("text", texts);
                        }
                    } catch (Exception e) {
                        bundle.putString("text", dtext);
                    }

                    // Only obj carries data, so the handler distinguishes this edit from other
                    // requests by the Bundle's "key".
                    Message msg = Message.obtain();
                    msg.obj = bundle;
                    TemplateLabelSimple.dialog_handler.sendMessage(msg);
                    dismiss();
                }
            });

            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // Prefilling runs after the listeners are attached, using the values assigned by the
            // caller.
            etxWidth.setText(String.valueOf(dwidth));
            etxHeight.setText(String.valueOf(dheight));
            etxContact.setText(dtext);
            // Selecting all the content means typing replaces the current content instead of
            // appending to it.
            etxContact.selectAll();
        } catch (Exception e) {
            Log.e(TAG, classpublic.getExceptionMessage(e));
        }
    }
}
