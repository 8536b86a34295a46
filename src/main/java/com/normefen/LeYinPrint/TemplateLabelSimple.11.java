package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: TemplateLabelSimple
 * @Description: 简单版模板标签管理类
 */

public class TemplateLabelSimple extends Activity{

    private PopupWindow pWindow_imagetool;
    private PopupWindow pWindow_Texttool;
    /**
     * The currently selected text box and image. Null means nothing of that kind is selected, and
     * the tool actions check this first.
     */
    private EditText CurrentEditText;
    private MyImageView CurrentImageView;
    private ImageButton btInputSwitch;
    private LinearLayout lay_edit;
    /**
     * Turns true when text editing is switched on from the text tool list.
     */
    private boolean isEditing = false;
    /**
     * Tells whether the insert flow was started for a background (true) or an ordinary image
     * (false).
     */
    private boolean isbackground = false;

    //--------------------LIST InsertImage TOOL [start]
    class ItemClickListenerImageTool implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            switch (position) {
                case 0: // 左旋转
                    imgrotate(-90);
                    break;
                case 1: // 右旋转
                    imgrotate(90);
                    break;
                case 2: // 图片缩小
                    if (CurrentImageView != null) {
                        int ImageViewSelectId = CurrentImageView.getId();
                        classViewImage imageViewSelect = getImageList(ImageViewSelectId);
                        try {
                            // Shrinking stops once either side is 40 px or less, so a shrunk image
                            // is never narrower than 21 px (41 becomes 21).
                            if (imageViewSelect.srcBitmap.getWidth() > 40
                                    && imageViewSelect.srcBitmap.getHeight() > 40) {
                                // Width drops by 20 px and height keeps the aspect ratio using
                                // integer division. For example, 200x100 becomes 180x90, and 50x33
                                // becomes 30x19 (33*30/50 = 19.8, truncated).
                                int newWidth = imageViewSelect.srcBitmap.getWidth() - 20;
                                int newHeight = imageViewSelect.srcBitmap.getHeight() * newWidth
                                        / imageViewSelect.srcBitmap.getWidth();

                                Bitmap myBitmap = ImageHelper.zoomBitmap(imageViewSelect.srcBitmap, newWidth,
                                        newHeight);
                                UpdateImage(imageViewSelect.viewid, myBitmap);

                                // The record keeps the new size after a shrink.
                                imageViewSelect.width = myBitmap.getWidth();
                                imageViewSelect.height = myBitmap.getHeight();

                                myBitmap = ImageHelper.zoomBitmap(myBitmap, myBitmap.getWidth(), myBitmap.getHeight());
                                DisplayBitmap(CurrentImageView, myBitmap, imageViewSelect.bitmaptype, true);
                                ChangeSaveStatus(true);
                            } else {
                                // A duration of 1 is Toast.LENGTH_LONG.
                                Toast.makeText(TemplateLabelSimple.this,
                                        "已经缩小到最小了，无法进一步缩小！", 1).show();
                            }
                        } catch (Exception ex) {
                            // Failures are only logged; the user gets no message.
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    } else {
                        Toast.makeText(TemplateLabelSimple.this,
                                "缩小未找到图片!", 1).show();
                    }

                    break;
                case 3: // 图片放大
                    if (CurrentImageView != null) {
                        int ImageViewSelectId = CurrentImageView.getId();
                        classViewImage imageViewSelect = getImageList(ImageViewSelectId);
                        try {
                            // Enlarging has no upper bound. Width grows by 20 px and height is
                            // scaled to match, so 200x100 becomes 220x110.
                            int newWidth = imageViewSelect.srcBitmap.getWidth() + 20;
                            int newHeight = imageViewSelect.srcBitmap.getHeight() * newWidth
                                    / imageViewSelect.srcBitmap.getWidth();

                            Bitmap myBitmap = ImageHelper.zoomBitmap(imageViewSelect.srcBitmap, newWidth,
                                    newHeight);
                            UpdateImage(imageViewSelect.viewid, myBitmap);

                            myBitmap = ImageHelper.zoomBitmap(myBitmap, myBitmap.getWidth(), myBitmap.getHeight());
                            DisplayBitmap(CurrentImageView, myBitmap, imageViewSelect.bitmaptype, true);
                            ChangeSaveStatus(true);
                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    } else {
                        Toast.makeText(TemplateLabelSimple.this,
                                "放大未找到图片!", 1).show();
                    }

                    break;
                case 4: // 修改图片
                    showModifyImage();
                    break;
                case 5: // 图片类型
                    showBitmaptype();
                    break;
                case 6: // 保存为PNG
                    if (CurrentImageView != null) {
                        Date now = new Date();
                        // Names are timestamped to the second, so two saves within the same second
                        // produce the same path.
                        SimpleDateFormat temp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        String str = temp.format(now);
                        int ImageViewSelectId = CurrentImageView.getId();
                        classViewImage imageViewSelect = getImageList(ImageViewSelectId);

                        String imagePath = classpublic.getSDPath() + "/DCIM/Camera/bpimg_" + str + ".png";

                        try {
                            if (ImageHelper.saveBitmap(imageViewSelect.srcBitmap, imagePath)) {
                                // Runs only after the file has been written successfully.
                                classpublic.scanPhotos(TemplateLabelSimple.this, imagePath);
                                Toast.makeText(TemplateLabelSimple.this,
                                        "保存成功！\n" + imagePath, 1).show();
                            } else {
                                Toast.makeText(TemplateLabelSimple.this,
                                        "保存图片失败！", 1).show();
                            }
                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    } else {
                        Toast.makeText(TemplateLabelSimple.this,
                                "保存未找到图片!", 1).show();
                    }
                    break;
                case 7:// 删除
                    deleteBitmap();
                    break;
            }
            // The image tool popup closes after any choice, including ones that go on to open
            // their own dialogs.
            pWindow_imagetool.dismiss();
        }
    }

    // --------------------LIST InsertImage TOOL [end]

    // --------------------LIST InputTools TOOL [start]

    private class ItemClickListenerInsertTools implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Unlike the other tool lists, this handler closes no popup window.
            switch (position) {
                case 0: { // 插入图片
                    // The flag is set before the dialog is shown, false for an ordinary image and
                    // true for a background (below).
                    isbackground = false;
                    Dialog_templabelsimple_insertimage dc = new Dialog_templabelsimple_insertimage(
                            TemplateLabelSimple.this, R.style.MyDialog);
                    dc.show();
                }
                break;
                case 1: { // 插入文本
                    insertText();
                }
                break;
                case 2: { // 插入条形码
                    insertBarcode();
                }
                break;
                case 3: { // 插入二维码
                    Dialog_templabelsimple_insertqrcode dtiq = new Dialog_templabelsimple_insertqrcode(
                            TemplateLabelSimple.this, R.style.MyDialog);
                    dtiq.show();
                }
                break;
                case 4: {// 插入背景
                    isbackground = true;
                    Dialog_templabelsimple_insertbackground dcbackground = new Dialog_templabelsimple_insertbackground(
                            TemplateLabelSimple.this, R.style.MyDialog);
                    dcbackground.show();
                }
                break;
            }
        }
    }

    // --------------------LIST InputTools TOOL [end]

    // --------------------LIST TextTools TOOL [start]
    class ItemClickListenerTextTool implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            switch (position) {
                case 0: // 字体选择
                    if (CurrentEditText != null) {
                        try {
                            final int EditViewSelectId;
                            classViewText EditViewSelected;
                            List<String> listFont = new ArrayList<String>();
                            // A font entry is listed only when its file exists; the system default
                            // entry is always last.
                            File ttFile = new File(classpublic.getSD_APPROOT_Path() + "/fonts/simsun.ttf");
                            if (ttFile.exists()) {
                                listFont.add("宋体");
                            }
                            ttFile = new File(classpublic.getSD_APPROOT_Path() + "/fonts/boldface.ttf");
                            if (ttFile.exists()) {
                                listFont.add("黑体");
                            }
                            listFont.add("操作系统默认");

                            String[] fontsStrings = new String[listFont.size()];
                            for (int i = 0; i < listFont.size(); i++) {
                                fontsStrings[i] = listFont.get(i);
                            }
                            // The id is captured before the dialog opens, so the choice is stored
                            // for the text box that was selected at that moment.
                            EditViewSelectId = CurrentEditText.getId();
                            EditViewSelected = getTextList(EditViewSelectId);

                            // The stored FontName preselects the row with that index.
                            final int defaulti = EditViewSelected.FontName;
                            new AlertDialog.Builder(TemplateLabelSimple.this)
                                    .setTitle("字体选择")
                                    .setIcon(R.drawable.dialog_info)
                                    // 设置内容
                                    .setSingleChoiceItems(
                                            fontsStrings,
                                            defaulti,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Starts as the system font, so a font file that has
                                                    // vanished since the list was built falls back to it
                                                    // without changing the stored FontName.
                                                    Typeface typeface = Typeface.DEFAULT;
                                                    // which is the row position. Positions 0 and 1 are
                                                    // bound to fixed font files, and any other position
                                                    // stores FontName 2 with the system font.
                                                    switch (which) {
                                                        case 0:
                                                            try {
                                                                File ttFile = new File(classpublic.getSD_APPROOT_Path() + "/fonts/simsun.ttf");
                                                                if (ttFile.exists()) {
                                                                    typeface = Typeface.createFromFile(ttFile);
                                                                    UpdateTextFontName(EditViewSelectId, 0);
                                                                }
                                                            } catch (Exception ex) {
                                                                Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                                                            }
                                                            break;
                                                        case 1:
                                                            try {
                                                                File ttFile = new File(classpublic.getSD_APPROOT_Path() + "/fonts/boldface.ttf");
                                                                if (ttFile.exists()) {
                                                                    typeface = Typeface.createFromFile(ttFile);
                                                                    UpdateTextFontName(EditViewSelectId, 1);
                                                                }
                                                            } catch (Exception ex) {
                                                                Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                                                            }
                                                            break;
                                                        default:
                                                            typeface = Typeface.DEFAULT;
                                                            UpdateTextFontName(EditViewSelectId, 2);
                                                            break;
                                                    }
                                                    // The typeface is applied to whichever text box is
                                                    // selected when the choice is made.
                                                    CurrentEditText.setTypeface(typeface);
                                                    ChangeSaveStatus(true);
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton("取消", null).show();// 取消按钮

                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    }
                    break;
                case 1: // 字体大小
                    if (CurrentEditText != null) {
                        try {
                            final int EditViewSelectId = CurrentEditText.getId();
                            classViewText EditViewSelected = getTextList(EditViewSelectId);

                            String[] sizesStrings = { "15(小三)号", "18(小二)号", "24(小一)号", "30号",
                                    "36(小初)号", "42(初号)号", "72号" };
                            // sizei must keep the same length and order as sizesStrings, because
                            // the chosen row index picks the value from sizei.
                            final int[] sizei = { 15, 18, 24, 30, 36, 42, 72 };
                            int defaulti = 0;

                            // A stored size that is not in the list leaves the first entry (15)
                            // preselected.
                            for (int i = 0; i < sizei.length; i++) {
                                if (EditViewSelected.FontSize == sizei[i]) {
                                    defaulti = i;
                                    break;
                                }
                            }
                            new AlertDialog.Builder(TemplateLabelSimple.this)
                                    .setTitle("字体选择")
                                    .setIcon(R.drawable.dialog_info)
                                    // 设置内容
                                    .setSingleChoiceItems(
                                            sizesStrings,
                                            defaulti,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // The stored size is the list value itself. Only the
                                                    // on-screen size is scaled by 4/3 in integer
                                                    // arithmetic, so 24 shows as 32 px and 15 as 20 px;
                                                    // every listed size divides evenly.
                                                    UpdateTextFontSize(EditViewSelectId, sizei[which]);
                                                    // setTextSize的单位是像素
                                                    CurrentEditText.setTextSize(
                                                            TypedValue.COMPLEX_UNIT_PX,
                                                            sizei[which] * 4 / 3);
                                                    ChangeSaveStatus(true);
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton("取消", null).show();// 取消按钮

                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    }
                    break;
                case 2: // 行间距
                    if (CurrentEditText != null) {
                        try {
                            final int EditViewSelectId = CurrentEditText.getId();
                            classViewText EditViewSelected = getTextList(EditViewSelectId);

                            final EditText inputServer = new EditText(
                                    TemplateLabelSimple.this);
                            inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                            inputServer.setText(String
                                    .valueOf(EditViewSelected.LineSpace));
                            inputServer.selectAll();
                            new AlertDialog.Builder(TemplateLabelSimple.this)
                                    .setTitle("请输入行间距")
                                    .setMessage("行间距单位像素(px).")
                                    .setIcon(R.drawable.dialog_info)
                                    .setView(inputServer)
                                    .setPositiveButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int whichButton) {

                                                    String textsString = inputServer
                                                            .getText()
                                                            .toString();
                                                    // Empty, non-numeric or too-large input falls back
                                                    // to 0 instead of failing.
                                                    int texti = 0;
                                                    try {
                                                        texti = Integer
                                                                .parseInt(textsString);
                                                    } catch (Exception ex) {
                                                    }

                                                    // The value is stored and applied as extra pixels
                                                    // added to each line, with the multiplier kept at
                                                    // 1.0.
                                                    UpdateTextLineSpace(EditViewSelectId, texti);
                                                    CurrentEditText
                                                            .setLineSpacing(texti, 1.0f);
                                                    ChangeSaveStatus(true);
                                                }
                                            }).setNegativeButton("取消", null).show();// 取消按钮
                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    }
                    break;
                case 3:// 短信快码
                    if (CurrentEditText != null) { // 只有选中文本框时才可以使用
                        try {
                            // 在新的布局中进行操作。
                            Intent OpenSMSIntent = new Intent(
                                    TemplateLabelSimple.this,
                                    BrowseSMS.class);
                            // 800 is the request code that identifies this result when BrowseSMS
                            // returns.
                            startActivityForResult(OpenSMSIntent, 800);
                        } catch (Exception ex) {
                            Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                        }
                    }
                    break;
                case 4: // 文字编辑
                    // Switching to edit mode also swaps the input button icon and unlocks the
                    // views. The text popup is closed below, as for every other item.
                    btInputSwitch.setImageResource(R.drawable.icon_input_allow);
                    isEditing = true;
                    Unlock();
                    Toast.makeText(
                            TemplateLabelSimple.this,
                            "打开了文字编辑功能。\n关闭了文字工具栏功能。",
                            1).show();
                    break;
                case 5: // 删除文本框
                    try {
                        if (CurrentEditText != null) {
                            String textcontactsString = CurrentEditText.getText()
                                    .toString();
                            // An empty text box is shown as a placeholder so the confirmation
                            // never shows a blank.
                            if (textcontactsString.equals(""))
                                textcontactsString = "<空白>";
                            new AlertDialog.Builder(TemplateLabelSimple.this)
                                    .setTitle("删除确认")
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(
                                            "您是否要删除选中的文本框？当前选中的文本如下：\n"
                                                    + textcontactsString
                                    )
                                    .setPositiveButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int whichButton) {
                                                    try {
                                                        // The id is read before the field is cleared.
                                                        // Clearing it last keeps later tool actions from
                                                        // using the removed view.
                                                        lay_edit.removeView(CurrentEditText);
                                                        RemoveTextList(CurrentEditText.getId());
                                                        CurrentEditText = null;

                                                        ChangeSaveStatus(true);
                                                    } catch (Exception ex) {
                                                        Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                                                    }
                                                }
                                            }).setNegativeButton("取消", null).show();// 取消按钮
                        }
                    } catch (Exception ex) {
                        Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
                    }
                    break;
            }
            // The text tool popup closes after every choice, even when a confirmation or input
            // dialog stays open.
            pWindow_Texttool.dismiss();
        }
    }
    // --------------------LIST TextTools TOOL [end]

}
