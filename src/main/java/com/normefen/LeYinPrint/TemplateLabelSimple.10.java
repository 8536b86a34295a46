package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import java.util.ArrayList;
import java.util.List;

public class TemplateLabelSimple extends Activity {
    private int PaperWidth = 464,PaperHeight=0; //页面的宽度和高度
    private int BackgroundHeight = 0,BackgroundWidth = 0;//工作区域的宽度和高度
    private int ValidWidth = 0,ValidHeight = 0;
    private int BackgroundLeft=0,BackgroundTop=0;//工作区域左边的坐标和顶边的坐标
    /**
     * 0 is portrait printing and 1 is landscape printing.
     */
    private int myorientation = 0;  //纵打        0   横打        1

    private LinearLayout lay_edit;
    private FrameLayout lay_Windows;
     private TextView tvTitle;
    private ProgressDialog saveProgressDialog;

    private MyImageView CurrentImageView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            if(needsaveing){
                try{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
                    builder.setTitle("保存提示");
                    builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // With a known path, the layout is saved in place and cleared. With no
                            // path yet, SaveDialog asks for one first.
                            if (!FileSavePath.equals("")) {
                                //保存状态
                                SaveFile(FileSavePath);
                                Clear();

                            }else{
                                SaveDialog();
                            }

                        }
                    });
                    // "不保存" discards the unsaved layout and closes the activity.
                    builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //返回列表页面
                            dialog.dismiss();
                            finish();
                        }
                    });
                    // "取消" only closes the dialog, so editing continues with the changes still
                    // unsaved.
                    builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                    // Returning false without calling super keeps the activity open while the
                    // dialog waits for a choice. If building the dialog throws, control falls
                    // through to super and the default back handling runs.
                    return false;
                }catch (Exception e){
                    Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(e));

                }
            }
            return super.onKeyDown(keyCode, event);
        }
        else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * true zooms out and false zooms in. Both branches only report, by toast, that the zoom limit
     * is reached.
     */
    private void Zoom(boolean inout){//Boolean true:out false:in
        if(inout){//缩小
            Toast.makeText(this,"已经最小了，不能进一步缩小！",Toast.LENGTH_SHORT).show();
        }else if(!inout){//放大
            Toast.makeText(this,"已经最大了，不能进一步放大！",Toast.LENGTH_SHORT).show();
        }else{
            int startleft = BackgroundLeft;
            int starttop = BackgroundTop;
            if (myorientation == 0){
                PaperWidth = classGlobal.PAGEMAXWIDTH;
                PaperHeight = myPaperSetHeight * 8;
                BackgroundWidth = PaperWidth + classGlobal.screen_Width/2;
                BackgroundHeight = PaperHeight + classGlobal.screen_Width/2;
                ValidWidth = PaperWidth * 48 / 58;
                ValidHeight = PaperHeight;
                int orgpapercenterleft = classGlobal.screen_Width/2 - startleft;
                int orgpapercentertop = lay_Windows.getHeight()/2 - starttop;
                if(inout) {
                    int orgpapercenterleftnew = orgpapercenterleft / 2;
                    int orgpapercentertopnew = orgpapercentertop / 2;
                    BackgroundLeft = BackgroundLeft / 2;
                    BackgroundTop = BackgroundTop / 2;
                }else{
                    BackgroundLeft = BackgroundLeft * 2;
                    BackgroundTop = BackgroundTop * 2;

                }
            }
            else{
                PaperWidth = myPaperSetHeight * 8;
                PaperHeight = classGlobal.PAGEMAXWIDTH;
                BackgroundWidth = PaperWidth + classGlobal.screen_Width/2;
                BackgroundHeight = PaperHeight + classGlobal.screen_Width/2;
                ValidWidth = PaperWidth;
                ValidHeight = PaperHeight * 48 /58 ;
                if(inout) {
                    BackgroundLeft = BackgroundLeft / 2;
                    BackgroundTop = BackgroundTop / 2;
                }else{
                    BackgroundLeft = BackgroundLeft * 2;
                    BackgroundTop = BackgroundTop * 2;

                }
            }
            UpdatePage();
            UpdateAll();//页面缩小后幅宽后重新排版
        }
    }

    private void UpdateAll(){//页面缩小后幅宽后重新排版
        for (int i = 0; i < lay_edit.getChildCount(); i++) {

            // Children are matched by the exact simple name of their runtime class, ignoring case.
            // A subclass with a different name falls into neither branch and keeps its old layout.
            if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText")) {
                try {
                    EditText myEditText = (EditText) lay_edit.getChildAt(i);
                    int myID = myEditText.getId();
                    // The view id is the key that links each EditText to its stored text settings.
                    classViewText cvt = getTextList(myID);
                    // The font size is scaled by 4/3 and applied in pixels. For example, a
                    // FontSize of 12 gives 16 px.
                    myEditText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (cvt.FontSize*4/3));
                    // LineSpace is added as extra pixels between lines, and the multiplier stays
                    // at 1.
                    myEditText.setLineSpacing(cvt.LineSpace,1f);
                    FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    flParams.leftMargin = cvt.left; // 当前控件距其父控件左边界距离
                    flParams.topMargin = cvt.top; //当前控件距其父控件顶边界距离
                    myEditText.setLayoutParams(flParams);
                }catch(Exception e){
                    Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(e));
                }
            } else  if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView")) {
                try {
                    MyImageView myImageView = (MyImageView) lay_edit.getChildAt(i);
                    int myID = myImageView.getId();
                    classViewImage cViewImage = getImageList(myID);
                    if (imageList != null ) {
                        // The bitmap is rescaled to its own source width and height, so the layout
                        // params below match the source image size.
                        Bitmap bitmap2 = ImageHelper.zoomBitmap(cViewImage.srcBitmap, cViewImage.srcBitmap.getWidth(),
                                cViewImage.srcBitmap.getHeight());
                        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                                (int) bitmap2.getWidth(), (int) bitmap2.getHeight());
                        flParams.leftMargin = cViewImage.left; // 当前控件距其父控件左边界距离
                        flParams.topMargin = cViewImage.top; //当前控件距其父控件顶边界距离
                        myImageView.setLayoutParams(flParams);
                        DisplayBitmap(myImageView, bitmap2,cViewImage.bitmaptype,false);
                    }else {
                        Log.i("TemplateLabelSimple","图片是null");
                    }
                }catch(Exception e){
                    Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(e));
                }
            }
        }
    }

    // 配对完成后接收设备地址并开始打印
    private Handler BlueHandler = new BluetoothHandler();
    // 继承Handler类，接收Message时调用重写的handleMessage函数
    class BluetoothHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a Bundle. Any other type throws inside the try, is logged, and no
            // print starts.
            Bundle message = (Bundle) msg.obj;
            String devicename = "";
            try {
                devicename = message.getString("devicename");
                // The "devicename" key actually carries the bonded device's address, as put in by
                // the BOND_BONDED branch below. The address is stored before PrintStart runs.
                PrinterMAC = devicename;
                PrintStart();
            } catch (Exception e) {
                Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(e));
            }

            if (devicename.equals(""))
            {
                return;
            }
        }
    }

    /**
     * This holds the address taken from the last BOND_BONDED broadcast, and printing uses it as
     * its target.
     */
    private String PrinterMAC = "";
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 一个设备的配对状态已改变
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                //发现设备
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        //取消配对/未配对
                        Log.i("BlueToothTestActivity", "取消配对");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        //配对中
                        Log.i("BlueToothTestActivity", "正在配对......");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        //已配对
                        Log.i("BlueToothTestActivity", "完成配对");
                        BluetoothDevice btDevice = intent
                                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Bundle bundle = new Bundle();
                        bundle.putString("devicename", btDevice.getAddress());
                        Message message = Message.obtain();
                        message.obj = bundle;
                        // Sending through BlueHandler runs PrintStart on the thread the activity
                        // was created on, not inside the broadcast callback.
                        BlueHandler.sendMessage(message);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    class ImageViewThread implements Runnable {
        public void run() {
            // postInvalidate can be called from a non-UI thread. The null check covers the time
            // before an image view has been selected.
            if (CurrentImageView != null)
                CurrentImageView.postInvalidate();
        }
    }

    //最新的上一次的imageView,用于中转imageview，刷新imageview
    private MyImageView lastImageView;
    class ImageViewThread2 implements Runnable {
        public void run() {
            // lastImageView hands the previous image view over for redraw. It is skipped while it
            // is null.
            if (lastImageView != null)
                lastImageView.postInvalidate();
        }
    }

    private String FileSavePath = "";
    /**
     * This is set while the layout has changes not yet saved, and it decides whether the back key
     * asks before leaving.
     */
    private boolean needsaveing = false;//需要被保存
    // 继承handler用于处理ui的事件
    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 == 1 shows the bottom toolbar and the input switch. Any other value hides
                // both.
                case 1:
                    if (msg.arg1==1){
                        findViewById(R.id.lay_tools_bottom).setVisibility(View.VISIBLE);
                        findViewById(R.id.lay_input_switch).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.lay_tools_bottom).setVisibility(View.GONE);
                        findViewById(R.id.lay_input_switch).setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // On success the layout is marked as saved and the title shows the saved path.
                    // For a result other than 0 or -1, the progress dialog stays open.
                    if (msg.arg1 == 0) {
                        Toast.makeText(TemplateLabelSimple.this,"保存成功！",Toast.LENGTH_SHORT).show();
                        saveProgressDialog.dismiss();
                        //状态改为不需要保存
                        ChangeSaveStatus(false);
                        //Title显示改变
                        tvTitle.setText(FileSavePath);
                    }else
                        if (msg.arg1 == -1) {
                            Toast.makeText(TemplateLabelSimple.this,"保存失败！",Toast.LENGTH_SHORT).show();
                            saveProgressDialog.dismiss();
                        }
                    break;
                case 3:
                    // The preview activity starts only after the progress dialog is closed. -1
                    // reports that the preview image could not be made.
                    if (msg.arg1 == 0) {
                        saveProgressDialog.dismiss();
                        Intent previewIntent = new Intent(TemplateLabelSimple.this , Preview.class);
                        //启动
                        startActivity(previewIntent);
                    }else
                    if (msg.arg1 == -1) {
                        Toast.makeText(TemplateLabelSimple.this,"预览图片生成失败！",Toast.LENGTH_SHORT).show();
                        saveProgressDialog.dismiss();
                    }
                    break;
                case 4:
                    //普通打印
                    try {
                        if (msg.arg1 == 0) {
                            saveProgressDialog.dismiss();
                            PrintPaperNum = 0;
                        } else
                            if (msg.arg1 == 81) {
                                //打印机缺纸    需要重新装纸
                                saveProgressDialog.dismiss();
                                new  AlertDialog.Builder(TemplateLabelSimple.this)
                                        .setTitle("警告")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setMessage("打印机缺纸，请重新装纸，然后点击“确定”重新打印！")
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        dialog.dismiss();
                                                        PrintStart();
                                                    }
                                                })
                                        .setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        dialog.dismiss();
                                                        PrintPaperNum = 0;
                                                    }
                                                }).show();

                            } else if (msg.arg1 == -65535) {
                                //结束本打印，状态显示
                                PrintPaperNum = 0;
                                saveProgressDialog.dismiss();
                                Toast.makeText(TemplateLabelSimple.this, "打印时发生错误！",
                                        Toast.LENGTH_SHORT).show();

                            } else if (msg.arg1 == -65534) {
                                //结束本打印，状态显示
                                saveProgressDialog.dismiss();
                                new AlertDialog.Builder(TemplateLabelSimple.this)
                                        .setTitle("警告")
                                        .setIcon(R.drawable.icon_caution)

                                        .setMessage(
                                                "无法连接打印机。\n请确定电源是否开启，并重试！或者请进入设置界面，重新管理打印机。")

                                        .setPositiveButton("重试",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        dialog.dismiss();
                                                        PrintStart();
                                                    }
                                                })
                                        .setNegativeButton("取消",
                                                null).show();
                            } else if (msg.arg1 == -65533) {
                                //结束本打印，状态显示
                                PrintPaperNum = 0;
                                saveProgressDialog.dismiss();

                                new  AlertDialog.Builder(TemplateLabelSimple.this)
                                        .setTitle("警告")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setMessage("打印机正在忙，请稍候再打印。")
                                        .setNegativeButton("取消",
                                                null).show();

                            } else {
                                //结束本打印，状态显示
                                PrintPaperNum = 0;
                                saveProgressDialog.dismiss();

                            }
                        // Every print result, including the out-of-paper and cannot-connect codes,
                        // stops the helper here. A retry from those dialogs therefore calls
                        // PrintStart after the helper has been stopped.
                        if (mypHelper != null)
                            mypHelper.stop();
                    }catch(Exception e){
                        Log.e("TemplateLabelSimple",classpublic.getExceptionMessage(e));
                    }
                    break;

                // Case 5 is the Bluetooth-enable result, and -99 means the wait timed out. Other
                // codes leave the progress dialog open.
                case 5:
                    if (msg.arg1 == 0) {
                        saveProgressDialog.dismiss();
                    }else if(msg.arg1 == -99){
                        Toast.makeText(TemplateLabelSimple.this,"蓝牙打开超时！",Toast.LENGTH_SHORT).show();
                        saveProgressDialog.dismiss();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    private List<classViewImage> imageList = new ArrayList<classViewImage>();

    private int myPaperSetHeight = 0;

    private int PrintPaperNum = 0;
    private PrintHelper mypHelper;

}
