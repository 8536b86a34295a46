/*
 * Collects an angle, a length and a stroke width for a line element and posts them as a Bundle to
 * TemplateLabelSimple.dialog_handler when create is pressed. The caller sets dangle, dlength,
 * dboarde and requestid before showing the dialog, and onCreate uses them to preselect an angle
 * button and prefill the two inputs. Cancel just dismisses.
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
 * Dialog_templabelsimple_insertline对话框-插入线
 */
public class Dialog_templabelsimple_insertline extends Dialog {
    Context context;
    Button btCreate;
    Button btCancel;
    private RadioGroup rdg;
    private RadioButton rdb0;
    private RadioButton rdb45;
    private RadioButton rdb90;
    private RadioButton rdb135;
    EditText etxlength;
    EditText etxBoarde;

    /**
     * Initial angle in degrees; onCreate rounds it down to one of 0, 45, 90 or 135 when choosing
     * the radio button.
     */
    public int dangle = 0;
    public int dlength = 25;
    /**
     * Initial stroke width, sent back under the key "boarde".
     */
    public int dboarde = 5;
    /**
     * Sent back as "key" so the shared handler can tell a line request from the other dialogs'
     * requests.
     */
    public int requestid = 302;

    public Dialog_templabelsimple_insertline(Context context) {
        super(context);
        this.context = context;
    }

    public Dialog_templabelsimple_insertline(Context context, int theme) {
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

        this.setContentView(R.layout.dialog_tempempty_insertline);

        btCreate = (Button) findViewById(R.id.dialog_button_create);
        btCancel = (Button) findViewById(R.id.dialog_button_cancel);
        rdg = (RadioGroup) findViewById(R.id.rdbg_angle);
        rdb0 = (RadioButton) findViewById(R.id.radio0);
        // The 45, 90 and 135 degree buttons use ids radio2, radio3 and radio4; radio0 is the 0
        // degree button.
        rdb45 = (RadioButton) findViewById(R.id.radio2);
        rdb90 = (RadioButton) findViewById(R.id.radio3);
        rdb135 = (RadioButton) findViewById(R.id.radio4);
        etxlength = (EditText) findViewById(R.id.dialog_etx_linelength);
        etxBoarde = (EditText) findViewById(R.id.dialog_etx_broade);

        btCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key", requestid);

                int rdbSelectedId = rdg.getCheckedRadioButtonId();

                // getCheckedRadioButtonId returns -1 when nothing is checked, which lands in the
                // default branch and sends an angle of 0.
                switch (rdbSelectedId) {
                    case R.id.radio2:
                        bundle.putInt("angle", 45);
                        break;
                    case R.id.radio3:
                        bundle.putInt("angle", 90);
                        break;
                    case R.id.radio4:
                        bundle.putInt("angle", 135);
                        break;
                    case R.id.radio0:
                        bundle.putInt("angle", 0);
                        break;
                    default:
                        bundle.putInt("angle", 0);
                        break;
                }

                try {
                    // Empty or non-numeric text makes parseInt throw, and the length is sent as 0;
                    // the stroke width below works the same way.
                    bundle.putInt("length", Integer.parseInt(etxlength.getText().toString()));
                }catch (Exception e){
                    bundle.putInt("length",0);
                }

                try {
                    bundle.putInt("boarde", Integer.parseInt(etxBoarde.getText().toString()));
                }catch (Exception e){
                    bundle.putInt("boarde",0);
                }

                // The Bundle travels in obj, and the handler processes it later on its own looper.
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

        // Maps the stored angle to a button by range, for example 100 gives 90, 170 gives 135, and
        // 30, 180 or any negative value give 0.
        if (dangle >= 45 && dangle < 90) {
            rdg.check(rdb45.getId());
        } else if (dangle >= 90 && dangle < 135) {
            rdg.check(rdb90.getId());
        } else if (dangle >= 135 && dangle < 180) {
            rdg.check(rdb135.getId());
        } else {
            rdg.check(rdb0.getId());
        }

        etxlength.setText(String.valueOf(dlength));
        etxBoarde.setText(String.valueOf(dboarde));
    }
}
