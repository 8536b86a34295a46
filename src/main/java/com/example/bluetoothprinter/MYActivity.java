/*
 * Base activity that carries app-wide static settings and shared screen helpers: a Back exit with
 * a slide transition, a one-message prompt dialog and a reused toast. Subclasses call showPrompt
 * and toast, while handle_back and handle_prompt_cancel take a View so they can serve as click
 * handlers. The prompt fields hold only the dialog from the latest showPrompt call, and
 * handle_prompt_cancel relies on that.
 */
package com.example.bluetoothprinter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import com.example.tools.ChangeActivityFunc;

import java.lang.reflect.Method;

public class MYActivity extends Activity {

    public static final String DOWNLOAD_URL_HEAD= "http://www.printer-data.example/";
    public static String kehu=null;             //用户部分
    public static String clear_flag=null;       //更新数据标识，true为清空原有数据，更新新数据，false为只更新部分旧数据，增加新数据。
    public static boolean bule_printer_is_LeYin=false;		//是否选择了乐音蓝牙打印机
    public static int bule_printer_is_type = 1;  // 1为蓝牙打印机，2为WIFI打印机。
    public static boolean printer_is_En = true;
    public static String ReceiveDate = ""; //接收到的时间。

    protected TextView personal_infomation;		//个人信息方框
    EditText target_edittext;
    RelativeLayout rl_prompt;
    Dialog dialog_prompt;
    EditText input_edit;
    LinearLayout id_key;
    String input_string = "";		//用于从软件盘中输入的字符
    AlertDialog.Builder albu;
    AlertDialog dialog_for_input_soft;
    Method setShowSoftInputOnFocus = null;		//此方法用于让EditText不带软件盘
    Toast tt;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Leaves this screen the same way as the Back key below.
     */
    public void handle_back(View v)
    {
        ChangeActivityFunc.exit_activity_slide(MYActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is marked as handled here; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            ChangeActivityFunc.exit_activity_slide(MYActivity.this);
            // The default handling still runs after the slide exit, but its result is ignored.
            super.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示统一样式的提示窗口
     *
     * @param message 需要显示的字符串
     * @param ac 当前窗口
     * @return 取消按钮
     */
    protected View showPrompt(String message, Activity ac) {
        // Each call inflates a fresh layout and dialog and overwrites rl_prompt and dialog_prompt,
        // so only the newest prompt can be closed through handle_prompt_cancel.
        rl_prompt =
                (RelativeLayout) LayoutInflater.from(ac).inflate(
                        R.layout.dialog_tishi, null);
        dialog_prompt = new Dialog(ac, R.style.AlertDialog);
        dialog_prompt.setContentView(rl_prompt);

        TextView  tv = (TextView)rl_prompt.findViewById(R.id.textview_prompt_text);
        tv.setText(message);


        dialog_prompt.show();
        // The returned cancel view already closes the dialog; a caller that sets its own click
        // listener on it replaces that.
        View ret = rl_prompt.findViewById(R.id.textview_cancel);
        rl_prompt.findViewById(R.id.textview_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog_prompt.dismiss();
                    }
                });

        return ret;
    }


    /**
     * 用于dialog.xml文件给dialog接受型的按钮加上事件的函数
     *
     */
    public void handle_prompt_cancel(View v)
    {
        // Acts on the dialog from the latest showPrompt call; if that dialog is already hidden,
        // nothing happens.
        if (dialog_prompt.isShowing())
        {
            dialog_prompt.dismiss();
            dialog_prompt.cancel();
        }
    }

    /**
     * 此方法用于显示Toast，参数为Toast要显示的字符
     *
     * @param prompt_content 要显示的字符
     */
    protected boolean toast(String prompt_content)
    {
        boolean flag = false;
        // Null text shows nothing and returns false.
        if (prompt_content != null)
        {
            // One Toast is kept and reused so a new message replaces the one showing; its duration
            // is long (1) when first made and short (0) on each reuse.
            if (tt == null)
            {
                tt = Toast.makeText(this, prompt_content, 1);
            }
            else
            {
                tt.setText(prompt_content);
                tt.setDuration(0);
            }
            tt.show();
            flag = true;
        }
        return flag;
    }




    /**
     * Created on the activity's thread, so its messages run there; it only passes them to the
     * default handling.
     */
    Handler InternetHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
