package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Designs a page in lay_edit, renders it as a preview or print bitmap, and sends it to a Bluetooth
 * printer. Background threads report results through mHandler: what=1 after the keyboard is
 * hidden, what=3 for the preview, what=4 for printing.
 */
public class TemplateEmpty extends Activity {
    /**
     * Every layout coordinate and paper size is divided by this, so it must never be 0. With a
     * value of 2, an 800 px paper width becomes 400 px.
     */
    private int PaperScale = 1;        //缩小的比例

    private int PaperWidth = 0, ValidWidth = 0, ValidHeight = 0, PaperHeight = 0;//纸张的真实宽度和有效宽度
    private Bitmap OrientationPrintBitmap;//需要打印的真实bitmap 对应具体的横向、竖向

    private int myorientation = 0;//0-横向 1-竖向

    private BluetoothDevice device;
    private BluetoothAdapter adapter;
    private PrintHelper mypHelper;
    private ProgressDialog saveProgressDialog;//在连接打印机的时候

    private InputHandler mHandler = new InputHandler();
    private FrameLayout lay_edit;//子线程中使用
    private String PrinterMAC = "";
    private int PrintPaperNum = 0;
    private List<classViewImage> imageList = new ArrayList<classViewImage>();//当前页面对应的图片列表

    private void PrintStart() {
        try {
            if (mypHelper != null) {
                // Sent through the existing helper before its connection state is checked. It is
                // sent even when the helper turns out to be disconnected.
                final byte[] temp2 = {0x1b, 0x40};
                mypHelper.SendData2(temp2);

                Boolean retBoolean = false;
                retBoolean = mypHelper.isConnected;
                if (!retBoolean) {
                    //尚未连接，则等待连接
                    saveProgressDialog = ProgressDialog.show(TemplateEmpty.this, "连接打印机", "正在连接打印机" + PrinterMAC + "，请稍侯...", true);
                    saveProgressDialog.show();
                    Log.i("TemplateEmpty", "打印机MAC:" + PrinterMAC);
                    // Discovery is cancelled before connecting because a running scan slows the
                    // connection.
                    adapter.cancelDiscovery();
                    // trim drops surrounding whitespace. A malformed address makes getRemoteDevice
                    // throw, and the outer catch handles it.
                    device = adapter.getRemoteDevice(PrinterMAC.trim());

                    // The old helper is stopped before its replacement starts, so only one
                    // connection to the printer is open.
                    if (mypHelper != null) {
                        mypHelper.stop();
                        mypHelper = null;
                        mypHelper = new PrintHelper(TemplateEmpty.this, device);
                    } else {
                        mypHelper = new PrintHelper(TemplateEmpty.this, device);
                    }
                    mypHelper.start();

                }

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        int waiti = 0;
                        while (true) {
                            // Polls once per millisecond for up to 10000 rounds, so it waits at
                            // least about 10 seconds. If the helper is still not connected, arg1
                            // -65534 is posted.
                            if (!mypHelper.isConnected) {
                                try {
                                    Thread.sleep(1);
                                } catch (Exception ex) {
                                    Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
                                    return;
                                }
                                waiti++;
                                if (waiti < 10000) continue;
                                else {
                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.arg1 = -65534;
                                    mHandler.sendMessage(msg);
                                    break;
                                }
                            }
                            if (mypHelper.isConnected) {
                                // A helper that is already printing gets no second job. arg1
                                // -65533 is posted instead.
                                if (!mypHelper.isprinting) {
                                    saveProgressDialog.dismiss();
                                    // The flag is set before PrintPages so the next PrintStart
                                    // sees this job as running.
                                    mypHelper.isprinting = true;
                                    int reti = PrintPages();
                                    // PrintPages returns a nonzero send result. Only 81 is
                                    // forwarded here, after PrintError has already posted -65535.
                                    if (reti == 81) {
                                        Message msg = new Message();
                                        msg.what = 4;
                                        msg.arg1 = 81;
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.arg1 = -65533;
                                    mHandler.sendMessage(msg);
                                }

                            } else {
                                Message msg = new Message();
                                msg.what = 4;
                                msg.arg1 = -65534;
                                mHandler.sendMessage(msg);
                            }


                            break;
                        }
                    }
                }.start();
            } else {
                saveProgressDialog = ProgressDialog.show(TemplateEmpty.this, "连接打印机", "正在连接打印机" + PrinterMAC + "，请稍侯...", true);
                saveProgressDialog.show();
                Log.i("TemplateEmpty", "打印机MAC:" + PrinterMAC);
                adapter.cancelDiscovery();
                device = adapter.getRemoteDevice(PrinterMAC.trim());

                if (mypHelper != null) {
                    mypHelper.stop();
                    mypHelper = null;
                    mypHelper = new PrintHelper(TemplateEmpty.this, device);
                } else {
                    mypHelper = new PrintHelper(TemplateEmpty.this, device);
                }
                mypHelper.start();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        int waiti = 0;
                        while (true) {
                            // Same wait loop as in the connected-helper branch. Here the helper
                            // has just been created, so the loop also covers the connection setup.
                            if (!mypHelper.isConnected) {
                                try {
                                    Thread.sleep(1);
                                } catch (Exception ex) {
                                    Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
                                    return;
                                }
                                waiti++;
                                if (waiti < 10000) continue;
                                else {
                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.arg1 = -65534;
                                    mHandler.sendMessage(msg);
                                    break;
                                }

                            }
                            if (mypHelper.isConnected) {
                                if (!mypHelper.isprinting) {
                                    saveProgressDialog.dismiss();
                                    mypHelper.isprinting = true;
                                    int reti = PrintPages();
                                    if (reti == 81) {
                                        Message msg = new Message();
                                        msg.what = 4;
                                        msg.arg1 = 81;
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 4;
                                    msg.arg1 = -65533;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 4;
                                msg.arg1 = -65534;
                                mHandler.sendMessage(msg);
                            }
                            break;
                        }
                    }
                }.start();
            }
        } catch (Exception ex) {
            // Any failure on this thread is logged and the dialog is closed. No status message is
            // posted.
            Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
            saveProgressDialog.dismiss();
        }
    }

    /**
     * Builds the preview off the UI thread. arg1 0 means previewtemp.jpg was written. arg1 -1
     * means the bitmap or the file failed.
     */
    private void preview() {
        saveProgressDialog = ProgressDialog.show(TemplateEmpty.this,
                "", "正在生成预览图片，请稍侯...", true);
        saveProgressDialog.show();
        //生成预览图片，需要更新那个imageview
        new Thread() {
            @Override
            public void run() {
                super.run();

                Bitmap bitmap2 = creatPreviewbitmap();
                if (bitmap2 != null) {
                    Boolean saveresult = ImageHelper.saveBitmap(bitmap2, classpublic.getSD_APPROOT_Path() + "/previewtemp.jpg");
                    if (saveresult) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = 0;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = -1;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = -1;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Preview is sized from PaperWidth/PaperHeight, while the print bitmap uses
     * ValidWidth/ValidHeight. It has a white rounded card with a 2 px black border.
     */
    private Bitmap creatPreviewbitmap() {
        Bitmap previewBitmap = null;

        try {
            int dwidth = PaperWidth / PaperScale, dheight = PaperHeight / PaperScale;
            int[] mColors = new int[dwidth * dheight];
            for (int y = 0; y < mColors.length; y++) {
                mColors[y] = android.R.color.transparent;
            }
            Bitmap bitmap = null;

            bitmap = Bitmap.createBitmap(mColors, 0, dwidth, dwidth, dheight, Bitmap.Config.ARGB_8888);

            // Bitmaps created from an int array are immutable, and Canvas needs a mutable bitmap,
            // hence the copy.
            previewBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(previewBitmap);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(android.graphics.Color.WHITE);    //设置背景颜色
            p.setStyle(Paint.Style.FILL);
            RectF re1 = new RectF(0, 0, dwidth, dheight);
            canvas.drawRoundRect(re1, 20, 20, p);
            // The stroke is drawn after the fill so the border stays on top.
            p.setColor(android.graphics.Color.BLACK);
            p.setStyle(Paint.Style.STROKE);    //空心矩形
            p.setStrokeWidth(2);
            canvas.drawRoundRect(re1, 20, 20, p);

            int itemx = 40, itemy = 40;
            int otherborder = 80;

            int designchildcounts = lay_edit.getChildCount();
            // Portrait reserves 80 px of height and landscape 80 px of width. The content is later
            // offset by 40 px, leaving a 40 px margin on each side. In landscape, a 400x600 card
            // gets a 320x600 content area drawn at x=40.
            if (myorientation == 1) {
                dwidth = dwidth;
                dheight = dheight - otherborder;
            } else {
                dwidth = dwidth - otherborder;
                dheight = dheight;
            }

            int[] mColors2 = new int[dwidth * dheight];
            for (int y = 0; y < mColors.length; y++) {
                mColors[y] = android.R.color.transparent;
            }
            bitmap = Bitmap.createBitmap(mColors2, 0, dwidth, dwidth, dheight, Bitmap.Config.ARGB_8888);
            Bitmap tempBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas tempcanvas = new Canvas(tempBmp);
            Paint tempp = new Paint(Paint.ANTI_ALIAS_FLAG);

            tempp.setColor(android.graphics.Color.WHITE);    //设置画笔的颜色为白色
            tempp.setStyle(Paint.Style.FILL);
            for (int i = 0; i < designchildcounts; i++) {
                //遍历所有的view
                if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText")) {
                    EditText myEditText = (EditText) lay_edit.getChildAt(i);
                    int myID = myEditText.getId();
                    classViewText cvt = getTextList(myID);
                    if (myEditText.getText().equals("") && cvt != null) {
                        continue;
                    }   //当text里面没内容的时候，不添加

                    // A view that is not laid out reports 0 width or height and is skipped.
                    if (myEditText.getWidth() <= 0 || myEditText.getHeight() <= 0) {

                        continue;
                    }   //当宽度和高度，有一个为0的时候，放弃操作

                    // Text is rendered at the same PaperScale used for its position.
                    Bitmap editbitmap = ImageHelper.EditTextToBitmap(TemplateEmpty.this, myEditText, cvt.LineSpace, PaperScale);
                    if (myorientation == 1) {
                        tempcanvas.drawBitmap(editbitmap, (int) (myEditText.getLeft() / PaperScale), (int) (myEditText.getTop() / PaperScale), tempp);
                    } else {
                        tempcanvas.drawBitmap(editbitmap, (int) (myEditText.getLeft() / PaperScale), (int) ((myEditText.getTop()) / PaperScale), tempp);
                    }
                } else if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView")) {
                    MyImageView myImageView = (MyImageView) lay_edit.getChildAt(i);
                    int myID = myImageView.getId();
                    classViewImage cViewImage = getImageList(myID);

                    if (imageList != null) {
                        Bitmap testimgBitmap = ImageHelper.bitmapConvert(cViewImage.srcBitmap, cViewImage.bitmaptype);
                        testimgBitmap = Bitmap.createBitmap(testimgBitmap, 0, 0, testimgBitmap.getWidth(), testimgBitmap.getHeight());
                        if (myorientation == 1) {

                            tempcanvas.drawBitmap(testimgBitmap, cViewImage.left, cViewImage.top, tempp);
                        } else {
                            tempcanvas.drawBitmap(testimgBitmap, cViewImage.left, cViewImage.top, tempp);
                        }
                    } else {
                        Log.i("TemplateEmpty", "图片是null");
                    }
                }
            }
            // Offsets match the border reserved above: y=40 in portrait, x=40 otherwise.
            if (myorientation == 1) {
                canvas.drawBitmap(tempBmp, 0, itemy, p);
            } else {
                canvas.drawBitmap(tempBmp, itemx, 0, p);
            }

        } catch (Exception ex) {
            Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
            // A failure returns null, which preview reports as arg1 -1.
            saveProgressDialog.dismiss();
            previewBitmap = null;
        }
        return previewBitmap;
    }

    /**
     * Print image on a fully transparent background of ValidWidth x ValidHeight / PaperScale. If
     * either size is 0, createBitmap throws and null is returned.
     */
    private Bitmap creatPrintbitmap() {
        Bitmap previewBitmap = null;

        try {
            int dwidth = ValidWidth / PaperScale, dheight = ValidHeight / PaperScale;
            int[] mColors = new int[dwidth * dheight];
            for (int y = 0; y < mColors.length; y++) {
                mColors[y] = 0x00;
            }
            Bitmap bitmap = null;
            bitmap = Bitmap.createBitmap(mColors, 0, dwidth, dwidth, dheight, Bitmap.Config.ARGB_8888);
            previewBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(previewBitmap);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(android.graphics.Color.BLACK);    //设置画笔的颜色为黑色
            p.setStyle(Paint.Style.FILL);
            int designchildcounts = lay_edit.getChildCount();
            for (int i = 0; i < designchildcounts; i++) {
                //遍历所有的view
                if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText")) {
                    EditText myEditText = (EditText) lay_edit.getChildAt(i);
                    int myID = myEditText.getId();
                    classViewText cvt = getTextList(myID);
                    if (myEditText.getText().equals("") && cvt != null) {
                        continue;
                    }   //当text里面没内容的时候，不添加

                    if (myEditText.getWidth() <= 0 || myEditText.getHeight() <= 0) {

                        continue;
                    }   //当宽度和高度，有一个为0的时候，放弃操作

                    Bitmap editbitmap = ImageHelper.EditTextToBitmap(TemplateEmpty.this, myEditText, cvt.LineSpace, PaperScale);
                    canvas.drawBitmap(editbitmap, (int) (myEditText.getLeft() / PaperScale), (int) (myEditText.getTop() / PaperScale), p);
                } else if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("MyImageView")) {
                    MyImageView myImageView = (MyImageView) lay_edit.getChildAt(i);
                    int myID = myImageView.getId();
                    classViewImage cViewImage = getImageList(myID);
                    // Images with tagtype 7 appear in the preview but are left off the printed
                    // page.
                    if (imageList != null && cViewImage.tagtype != 7) {
                        Bitmap testimgBitmap = ImageHelper.bitmapConvert(cViewImage.srcBitmap, cViewImage.bitmaptype);
                        testimgBitmap = Bitmap.createBitmap(testimgBitmap, 0, 0, testimgBitmap.getWidth(), testimgBitmap.getHeight());
                        canvas.drawBitmap(testimgBitmap, cViewImage.left, cViewImage.top, p);
                    } else {
                        Log.i("TemplateEmpty", "图片是null");
                    }
                }
            }

        } catch (Exception ex) {
            Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
            saveProgressDialog.dismiss();
            previewBitmap = null;
        }
        return previewBitmap;
    }

    /**
     * Returns 0 on success, and also when OrientationPrintBitmap is null or an exception was
     * caught; in those cases nothing is sent. A nonzero value is the failing SendBMPPackage1
     * result.
     */
    private int PrintPages() {
        int reti = -1;
        if (myorientation == 1 && OrientationPrintBitmap != null) {
            try {

                mypHelper.startSendProgress();
                // Both sides are scaled down to a multiple of 8 by integer division. A width of
                // 387 becomes 384.
                Bitmap bitmap1 = ImageHelper.zoomBitmap(OrientationPrintBitmap, OrientationPrintBitmap.getWidth() / 8 * 8, OrientationPrintBitmap.getHeight() / 8 * 8);
                byte[] temp = ImageHelper.ImgToByte1bit_1(bitmap1);
                // The image is converted to a byte array and back to a bitmap, so the data sent is
                // that conversion's result rather than the source bitmap.
                Bitmap bitmap2 = ImageHelper.byte1bitToBitmap(temp, OrientationPrintBitmap.getWidth(), OrientationPrintBitmap.getHeight(), 0);
                byte[] addFF = new byte[]{0x1b, 0x0c};
                final byte[] temp3 = {0x0c};
                // Each copy is one image followed by the single byte temp3. A PrintPaperNum of 0,
                // 1 or less sends exactly one copy.
                if (PrintPaperNum > 1) {

                    for (byte i = 0; i < PrintPaperNum; i++) {
                        reti = mypHelper.SendBMPPackage1(bitmap2, 0, 0, 0);

                        if (reti != 0) {
                            Log.e("TemplateEmpty", "横向打印图片发送失败！" + reti);
                            // On the first failed copy the job is finished, PrintError posts
                            // -65535, and the remaining copies are not sent.
                            mypHelper.printFinish();
                            PrintError();
                            return reti;
                        }

                        mypHelper.SendData(temp3);
                    }
                } else {
                    reti = mypHelper.SendBMPPackage1(bitmap2, 0, 0, 0);
                    if (reti != 0) {
                        Log.e("TemplateEmpty", "横向打印图片发送失败！" + reti);
                        mypHelper.printFinish();
                        PrintError();
                        return reti;
                    }
                    mypHelper.SendData(temp3);
                }
                // Success is posted from here (arg1 0), still on the background thread that called
                // PrintPages.
                mypHelper.printFinish();
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                // An exception is only logged. No status message is posted and 0 is returned.
                Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
            }
        } else if (OrientationPrintBitmap != null) {
            try {

                mypHelper.startSendProgress();
                Bitmap bitmap1 = ImageHelper.zoomBitmap(OrientationPrintBitmap, OrientationPrintBitmap.getWidth() / 8 * 8, OrientationPrintBitmap.getHeight() / 8 * 8);
                byte[] temp = ImageHelper.ImgToByte1bit_1(bitmap1);
                Bitmap bitmap2 = ImageHelper.byte1bitToBitmap(temp, OrientationPrintBitmap.getWidth(), OrientationPrintBitmap.getHeight(), 0);
                byte[] addFF = new byte[]{0x1b, 0x0c};
                final byte[] temp3 = {0x0c};
                if (PrintPaperNum > 1) {

                    for (byte i = 0; i < PrintPaperNum; i++) {
                        reti = mypHelper.SendBMPPackage1(bitmap2, 0, 0, 0);

                        if (reti != 0) {
                            Log.e("TemplateEmpty", "横向打印图片发送失败！" + reti);
                            mypHelper.printFinish();
                            PrintError();
                            return reti;
                        }

                        mypHelper.SendData(temp3);
                    }
                } else {
                    reti = mypHelper.SendBMPPackage1(bitmap2, 0, 0, 0);
                    if (reti != 0) {
                        Log.e("TemplateEmpty", "横向打印图片发送失败！" + reti);
                        mypHelper.printFinish();
                        PrintError();
                        return reti;
                    }
                    mypHelper.SendData(temp3);
                }

                mypHelper.printFinish();
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
            }
        }
        return 0;
    }

    /**
     * arg1 -65535 is the send-failure code the handler receives from PrintPages.
     */
    private void PrintError() {
        Message msg = new Message();
        msg.what = 4;
        msg.arg1 = -65535;
        mHandler.sendMessage(msg);
    }

    /**
     * 隐藏键盘方法
     **/
    private void hideInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        try {

            // With no focused view, getCurrentFocus returns null. The exception is swallowed and
            // the what=1 message is never posted.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }
}
