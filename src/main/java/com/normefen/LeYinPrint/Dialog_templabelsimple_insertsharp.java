/*
 * Collects the width, height, stroke width, corner value and fill mode for a drawn shape and posts
 * them as a Bundle to TemplateLabelSimple.dialog_handler when create is pressed. The caller sets
 * the public fields before the dialog is shown, and onCreate uses them to prefill the four inputs
 * and check the outline or fill button. All setup runs inside one try block that logs any failure.
 * Cancel dismisses without sending.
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

import com.example.Tobaccoprinter.R;

/**
 * Dialog_templabelsimple_insertsharp对话框，画图
 */
public class Dialog_templabelsimple_insertsharp extends Dialog {
    /**
     * Log tag, used only when setup throws.
     */
    private static final String TAG = "Dialog_tempempty_insertsharp";
    Context context;
    Button btCreate;
    Button btCancel;

    EditText etxWidth;
    EditText etxHeight;
    EditText etxBroade;
    EditText etxCorner;
    RadioGroup rdbGroup;
    RadioButton rdbStock;
    RadioButton rdbFill;

    public int dwidth = 25;
    public int dheight = 15;
    /**
     * Initial stroke width, sent back under the key "boarde".
     */
    public int dboarde = 5;
    /**
     * Initial corner value, prefilled as text and sent back as "corner".
     */
    public int dcorner = 0;
    /**
     * 0 checks the outline button; any other value checks the fill button.
     */
    public int dfill = 0;
    /**
     * Sent back as "key" so the shared handler can route this request.
     */
    public int requestid = 301;

    public Dialog_templabelsimple_insertsharp(Context context) {
        super(context);
        this.context = context;
    }

    public Dialog_templabelsimple_insertsharp(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 初始化对话框界面布局和绑定数据
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_tempempty_insertsharp);

        // If a view is missing or a listener cannot be attached, the exception is logged and the
        // remaining steps are skipped, so the buttons may not respond.
        try {
            btCreate = (Button) findViewById(R.id.dialog_button_create);
            btCancel = (Button) findViewById(R.id.dialog_button_cancel);
            etxWidth = (EditText) findViewById(R.id.dialog_etx_width);
            etxHeight = (EditText) findViewById(R.id.dialog_etx_height);
            etxBroade = (EditText) findViewById(R.id.dialog_etx_broade);
            etxCorner = (EditText) findViewById(R.id.dialog_etx_corner);
            rdbGroup = (RadioGroup) findViewById(R.id.rdbg_fill);
            rdbStock = (RadioButton) findViewById(R.id.radio0);
            rdbFill = (RadioButton) findViewById(R.id.radio1);

            btCreate.setOnClickListener(new View.OnClickListener() {
                // 创建按钮监听事件，对话框数据返回
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", requestid);
                    try {
                        // Each numeric field falls back to 0 when its text is empty or not an
                        // integer, so the Bundle always holds all four sizes.
                        bundle.putInt("width", Integer.parseInt(etxWidth.getText().toString()));
                    } catch (Exception e) {
                        bundle.putInt("width", 0);
                    }

                    try {
                        bundle.putInt("height", Integer.parseInt(etxHeight.getText().toString()));
                    }catch (Exception e){
                        bundle.putInt("height",0);
                    }

                    try {
                        bundle.putInt("boarde", Integer.parseInt(etxBroade.getText().toString()));
                    } catch (Exception e) {
                        bundle.putInt("boarde", 0);
                    }

                    try {
                        bundle.putInt("corner", Integer.parseInt(etxCorner.getText().toString()));
                    } catch (Exception e) {
                        bundle.putInt("corner", 0);
                    }

                    // -1 means no button is checked, and the default branch then sends outline
                    // (fill 0).
                    int rdbSelectedId = rdbGroup.getCheckedRadioButtonId();

                    switch (rdbSelectedId) {
                        case R.id.radio0:
                            bundle.putInt("fill", 0);
                            break;
                        case R.id.radio1:
                            bundle.putInt("fill", 1);
                            break;
                        default:
                            bundle.putInt("fill", 0);
                            break;
                    }

                    // The Bundle rides in obj and is handled later on the handler's looper, after
                    // this dialog has dismissed.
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

            etxWidth.setText(String.valueOf(dwidth));
            etxHeight.setText(String.valueOf(dheight));
            etxBroade.setText(String.valueOf(dboarde));
            etxCorner.setText(String.valueOf(dcorner));

            // Any nonzero dfill checks the fill button, which is then sent back as 1.
            if (dfill == 0) {
                rdbGroup.check(rdbStock.getId());
            } else {
                rdbGroup.check(rdbFill.getId());
            }
        } catch (Exception e) {
            Log.e(TAG, classpublic.getExceptionMessage(e));
        }
    }
}
