/*
 * Collects the width, height, stroke width and fill mode for an oval and posts them as a Bundle to
 * TemplateLabelSimple.dialog_handler when create is pressed. The caller sets the public fields
 * before the dialog is shown, and onCreate uses them to prefill the inputs and check the outline
 * or fill button. Cancel dismisses without sending.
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

import com.example.Tobaccoprinter.R;

/**
 * Dialog_templabelsimple_insertoval对话框-插入椭圆
 */
public class Dialog_templabelsimple_insertoval extends Dialog {

    Context context;
    Button btCreate;
    Button btCancel;

    EditText etxWidth;
    EditText etxHeight;
    EditText etxBroade;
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
     * 0 checks the outline button; any other value checks the fill button.
     */
    public int dfill = 0;
    /**
     * Sent back as "key" so the shared handler can route the Bundle to oval creation.
     */
    public int requestid = 303;

    public Dialog_templabelsimple_insertoval(Context context) {
        super(context);
        this.context = context;
    }

    public Dialog_templabelsimple_insertoval(Context context, int theme) {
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
        this.setContentView(R.layout.dialog_tempempty_insertoval);


        btCreate = (Button) findViewById(R.id.dialog_button_create);
        btCancel = (Button) findViewById(R.id.dialog_button_cancel);

        etxWidth = (EditText) findViewById(R.id.dialog_etx_width);
        etxHeight = (EditText) findViewById(R.id.dialog_etx_height);
        etxBroade = (EditText) findViewById(R.id.dialog_etx_broade);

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
                    // Empty or non-numeric text makes parseInt throw, and the value is sent as 0;
                    // height and stroke width follow the same rule.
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

                // This returns -1 when no button is checked, which the default branch treats as
                // outline (fill 0).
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

                // Only obj is filled, so the receiver tells requests apart by the Bundle's "key".
                Message msg = Message.obtain();
                msg.obj = bundle;
                TemplateLabelSimple.dialog_handler.sendMessage(msg);
                dismiss();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            // 取消按钮监听事件，对话框消失
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        etxWidth.setText(String.valueOf(dwidth));
        etxHeight.setText(String.valueOf(dheight));
        etxBroade.setText(String.valueOf(dboarde));

        // Any nonzero dfill checks the fill button, so a stored 2 comes back as fill 1 if the user
        // leaves it unchanged.
        if (dfill == 0) {
            rdbGroup.check(rdbStock.getId());
        } else {
            rdbGroup.check(rdbFill.getId());
        }
    }
}
