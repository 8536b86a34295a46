/*
 * Turns cigarette price-label data into printer command bytes, handing each array to
 * ActivitySetWin.mypHelper.SendData as soon as it is built, so the order of calls is the order of
 * bytes the printer receives. print_smoke_info finds a record in Data.smokeData by box or carton
 * code, may show an editable dialog, calls print_smoke_format, then raises the record's print
 * count and saves it through SaveToSdcard. print_smoke_format picks one of two command families
 * from classGlobal.papertype and sends density, speed, page area, positioned text lines and the
 * barcode. A second path draws text onto a bitmap: creatPrintbitmap or creatPrintbitmap2 must run
 * first to set bitmap2 and canvas, the creatText methods draw into that canvas and some share the
 * measured width W, and printbitmap converts a bitmap to one bit per pixel and sends it.
 */
package com.example.bluetoothprinter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.widget.FrameLayout;
import com.normefen.LeYinPrint.PrintHelper;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.example.Tobaccoprinter.R;
import com.normefen.LeYinPrint.classGlobal;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import com.normefen.LeYinPrint.ImageHelper;
import java.io.UnsupportedEncodingException;

/**
 * Builds raw printer command byte arrays and writes them out through ActivitySetWin.mypHelper, the
 * printer link that ActivitySetWin opens.
 */
public class BuleToothPrinter {
    private PrintHelper mypHelper;
    /**
     * Read only by getGetAssets, so every draw method that loads a font from assets depends on it;
     * the constructor is its only assignment in this class.
     */
    Context context;
    /**
     * Never assigned: the printer link is ActivitySetWin.mypHelper.
     */
    public static PrintHelper mBTService = null;
	/**
	 * Public and never assigned here: callers must set it before print_smoke_info runs in mode 0,
	 * in mode 3, or with a code that matches nothing, because those paths call
	 * handler.obtainMessage and a null field throws NullPointerException.
	 */
	public Handler handler;
    private FrameLayout lay_edit;
    /**
     * Mutable drawing target made by creatPrintbitmap or creatPrintbitmap2 and wrapped by canvas;
     * printbitmap sets it back to null only on its single-copy path.
     */
    public Bitmap bitmap2 = null;
    /**
     * Every creatText method draws through this without a null check, so drawing before a bitmap
     * is created throws NullPointerException, which each method's catch swallows, leaving nothing
     * drawn.
     */
    public Canvas canvas;
    int labelCount = 1;//要打印的标签份数
    int labelIndex = 1;
    // width of the last measured text, used as x offset by some draw methods
    int W=0;//纸张开始横向坐标
    /**
     * Height in pixels of the last bitmap made by either creatPrintbitmap method;
     * creatPrintbitmap(48, 30) sets it to 240.
     */
    int len = 0;
    /**
     * Lowercase region keys; several match the suffixes of the page-mode methods below, such as
     * qingdao, heze, jstz and zhoushan.
     */
    public String[] arrayStr = {"weifang", "anhui", "fujian", "huangshan", "sanming", "longyan", "ningde", "fuzhou",
            "putian", "xiamin", "nanping", "zhangzhou", "quanzhou", "nanping2", "rizhao", "fengshengxiang", "zibo", "",
            "longyan2", "zaozhuang", "qingdao", "pingdu", "huzhou", "taizhou", "nanping4", "ceshi", "2017qz", "2017wp",
            "suzhou", "changzhou", "bengbu", "quzhou", "xianyang", "2017ly", "zhengzhou", "sanmenxia", "heze",
            "liaocheng", "hangzhou", "heyuan", "tangshan", "dezhou", "binjiang", "licheng", "taian", "guiyang",
            "meizhou", "lishui", "hanzhong", "zhoushan", "qiandongnan", "fengxianqu", "shanghai", "jinan", "jining",
            "luoyang", "kaifengqu", "jstz"};

    /**
     * Keeps the context only for asset access; no command is sent here, so an instance can be
     * built before any printer link exists.
     */
    public BuleToothPrinter(Context context) {
        this.context = context;
    }

    /**
     * Each font-using draw method calls this and Typeface.createFromAsset on every call, so the
     * typeface is loaded again for every string drawn.
     */
    public AssetManager getGetAssets() {
        return context.getAssets();
    }

    /**
     * The (byte) cast keeps only the low 8 bits of margin, so 300 is sent as 44 and any value
     * above 255 wraps around.
     */
    private void SetFontSize(int margin) {
        byte[] bt = new byte[]{0x1b, 0x46, (byte) margin};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * Same three-byte shape as SetFontSize with 0x1a as the first byte in place of 0x1b, the
     * pattern the New* methods follow.
     */
    private void NewSetFontSize(int margin) {
        byte[] bt = new byte[]{0x1a, 0x46, (byte) margin};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * Sends the three-byte 0x1D 0x21 command and then the GBK text as two separate SendData calls;
     * print_noamaltext sends the same command with no text after it.
     */
    private void print_text(String str) {
        byte[] bt = new byte[]{0x1D, 0x21, 0x0};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }
    /**
     * Mirror of print_text with first byte 0x1f; print_smoke_format uses it for the details line
     * and for codes that are not 8 characters on papertype 0 or 1.
     */
    private void Newprint_text(String str) {
        byte[] bt = new byte[]{0x1f, 0x21, 0x0};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }
    /**
     * Only bt1[5] differs from setPrintSpeed, which shares every other fixed byte; bt1[4] is never
     * assigned and stays 0 because Java zero-fills new arrays.
     */
    private void setPrintDesity(int desity) {
        byte[] bt1 = new byte[8];
        bt1[0] = 29;
        bt1[1] = 40;
        bt1[2] = 75;
        bt1[3] = 3;
        bt1[5] = 48;
        bt1[6] = 48;
        // The cast keeps the low 8 bits: a value of 200 is stored as the Java byte -56, but its
        // bit pattern 0xC8 is what is sent, while 260 wraps to 4.
        bt1[7] = (byte)desity;
        ActivitySetWin.mypHelper.SendData(bt1);
    }
    /**
     * print_smoke_format calls this right after setPrintDesity with classGlobal.setPrintSpeed, so
     * both settings reach the printer ahead of each label's page-mode command.
     */
    private void setPrintSpeed(int Speed) {
        byte[] bt1 = new byte[8];
        bt1[0] = 29;
        bt1[1] = 40;
        bt1[2] = 75;
        bt1[3] = 3;
        bt1[5] = 49;
        bt1[6] = 48;
        bt1[7] = (byte)Speed;
        ActivitySetWin.mypHelper.SendData(bt1);
    }
    /**
     * Sends the same 0x1D 0x21 0x0 command that print_text sends, but without text;
     * print_random_text uses it right after a print_24text line.
     */
    private void print_noamaltext() {
        byte[] bt = new byte[]{0x1D, 0x21, 0x0};
        ActivitySetWin.mypHelper.SendData(bt);
    }
    private void Newprint_noamaltext() {
        byte[] bt = new byte[]{0x1f, 0x21, 0x0};
        ActivitySetWin.mypHelper.SendData(bt);
    }
    //滨江EAN8条码
    private void print_EAN8(String code) {
        // The code's GBK bytes follow this four-byte prefix in a second SendData call;
        // print_smoke_format routes only codes exactly 8 characters long here.
        byte[] bt = new byte[]{0x1d, 0x6b, 0x44, 0x08};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(code);
    }
    /**
     * Same as print_EAN8 with first byte 0x1f, chosen by print_smoke_format when papertype is 0 or
     * 1.
     */
    private void Newprint_EAN8(String code) {
        byte[] bt = new byte[]{0x1f, 0x6b, 0x44, 0x08};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(code);
    }
    ///配置高效率打印-----------------------通用-----------------------------
    private void NewsetPageMode_liaochengNew() {
        byte[] bt1 = new byte[12];
        bt1[0] = 26;
        bt1[1] = 76;//Set print domain
        bt1[2] = 26;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = 24;//y = xL+(xH*256)
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }
    //正常（期望）打印行间距
    private void print_hangju(int g) {
        // One byte of spacing; print_random_text passes 31, 0, 27 and 38, all within 0-255, so
        // none of them wrap.
        byte[] bt = new byte[]{0x1b, 0x33, (byte) g};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * Twin of print_hangju with first byte 0x1a and the same one-byte range.
     */
    private void Newprint_hangju(int g) {
        byte[] bt = new byte[]{0x1a, 0x33, (byte) g};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    ////配置高效率打印-----------------------通用-----------------------------
    private void NewsetPageMode_tongyong() {
        byte[] bt1 = new byte[12];
        bt1[0] = 26;
        bt1[1] = 76;//Set print domain
        bt1[2] = 26;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = -40;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    /**
     * Two bytes only: the line count is cast to a byte, so 260 becomes 4.
     */
    private void godotline(int line) {
        byte[] go_dotline = new byte[]{0x16, (byte) line};//发送任意行点数
        ActivitySetWin.mypHelper.SendData(go_dotline);
    }

    /**
     * Same shape as godotline with first byte 0x15 in place of 0x16.
     */
    private void Newgodotline(int line) {
        byte[] go_dotline = new byte[]{0x15, (byte) line};//发送任意行点数
        ActivitySetWin.mypHelper.SendData(go_dotline);
    }

    /**
     * print_smoke_format sends this with 2 right after the code height and before the barcode or
     * code text, so both settings are already in the stream when that command arrives.
     */
    private void SetCodeHri(int var) {
        byte[] bt = new byte[]{0x1D, 0x48, (byte) var};
        ActivitySetWin.mypHelper.SendData(bt);
    }
    private void NewSetCodeHri(int var) {
        byte[] bt = new byte[]{0x1f, 0x48, (byte) var};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * Single-byte argument cast like the other setters; this is the 0x1D member used alongside the
     * 0x1B/0x1D family.
     */
    private void SetCodeCellWidth(int var) {
        byte[] bt = new byte[]{0x1D, 0x77, (byte) var};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewSetCodeCellWidth(int var) {
        byte[] bt = new byte[]{0x1f, 0x77, (byte) var};//根据二维打印机
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * print_smoke_format always passes 40, both here and in NewSetCodeHight, so both printer
     * families get the same height value.
     */
    private void SetCodeHight(int var) {
        byte[] bt = new byte[]{0x1D, 0x68, (byte) var};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewSetCodeHight(int var) {
        byte[] bt = new byte[]{0x1f, 0x68, (byte) var};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * way is truncated to one byte like the other single-parameter commands.
     */
    private void print_fangxiang(int way) {
        byte[] bt = new byte[]{0x1B, 0x54, (byte) way};//打印方向
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void Newprint_fangxiang(int way) {
        byte[] bt = new byte[]{0x1B, 0x54, (byte) way};//打印方向

        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * Last byte 0x11 in place of print_text's 0x0; print_smoke_format prints the product name with
     * this when papertype is neither 0 nor 1.
     */
    private void print_24text(String str) {
        byte[] bt = new byte[]{0x1D, 0x21, 0x11};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }

    /**
     * Prints the product name on papertype 0 or 1, at the position set by NewsetVertical(10) just
     * before the call.
     */
    private void Newprint_24text(String str) {
        byte[] bt = new byte[]{0x1f, 0x21, 0x11};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }
    ////信阳通用////////////配置高效率打印-----------------------通用-----------------------------
    private void NewsetPageMode_xinyang() {
        byte[] bt1 = new byte[12];
        bt1[0] = 26;//Set print domain
        bt1[1] = 76;
        bt1[2] = 26;//Set print area in page mode.
        bt1[3] = 87;
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = -48;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    /**
     * byte1 = 29 is 0x1D, so this is print_text's command with last byte 0x22; print_smoke_format
     * prints the price with it unless classGlobal.printprice is 1.
     */
    private void print_48text(String str) {
        byte byte1 = 29;
        byte[] bt = new byte[]{byte1, 0x21, 0x22};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }


    /**
     * 31 is 0x1F, the first byte of the other New* text methods; print_smoke_format prints the
     * price with this on papertype 0 or 1.
     */
    private void Newprint_48text(String str) {
        byte byte1 = 31;
        byte[] bt = new byte[]{byte1, 0x21, 0x22};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }
    /**
     * Last byte 0x55; otherwise the same shape as Newprint_48text.
     */
    private void Newprint_55text(String str) {
        byte byte1 = 31;
        byte[] bt = new byte[]{byte1, 0x21, 0x55};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }

    /**
     * Sends exactly the same bytes as print_3text (0x1D 0x21 0x33), so the two can be swapped
     * without changing output.
     */
    private void print_72text(String str) {
        byte byte1 = 29;
        byte[] bt = new byte[]{byte1, 0x21, 0x33};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }

    /**
     * Sends the same bytes as Newprint_3text.
     */
    private void Newprint_72text(String str) {
        byte byte1 = 31;
        byte[] bt = new byte[]{byte1, 0x21, 0x33};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }
    /**
     * Sends the same bytes as Newprint_4text.
     */
    private void Newprint_44text(String str) {
        byte byte1 = 31;
        byte[] bt = new byte[]{byte1, 0x21, 0x44};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }

    private void print_3text(String str) {
        byte byte1 = 29;
        byte[] bt = new byte[]{byte1, 0x21, 0x33};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }
    private void Newprint_3text(String str) {
        byte byte1 = 31;
        byte[] bt = new byte[]{byte1, 0x21, 0x33};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }

    /**
     * Sends the same bytes as print_44text, which builds the identical 0x1D 0x21 0x44 command
     * element by element.
     */
    private void print_4text(String str) {
        byte byte1 = 29;
        byte[] bt = new byte[]{byte1, 0x21, 0x44};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }

    private void Newprint_4text(String str) {
        byte byte1 = 31;
        byte[] bt = new byte[]{byte1, 0x21, 0x44};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }
    //菏泽打印机////////////
    //-----帮助山东打印机---------------
    private void setPageModezhubao() {
        // Unlike most 12-byte page modes it fills bt1[4]=104 and bt1[5]=1, leaves bt1[9] at 0, and
        // sets bt1[8]=120 with bt1[10]=-72 (0xB8).
        byte[] bt1 = new byte[12];
        bt1[0] = 27;
        bt1[1] = 76;//Set print domain
        bt1[2] = 27;
        bt1[3] = 87;//Set print area in page mode.
        bt1[4] = 104;
        bt1[5] = 1;
        bt1[8] = 120;
        bt1[10] = -72;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }
    //帮助针式山东打印机///////////////
    private void setPageModezhubao2() {
        // Same layout as setPageModezhubao with bt1[4]=-32 (0xE0) and bt1[8]=96; bt1[5] and
        // bt1[10] keep the same values.
        byte[] bt1 = new byte[12];
        bt1[0] = 27;
        bt1[1] = 76;//Set print domain
        bt1[2] = 27;
        bt1[3] = 87;//Set print area in page mode.
        bt1[4] = -32;//x = yL+(yH*256)
        bt1[5] = 1;
        bt1[8] = 96;
        bt1[10] = -72;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }


    ///---车间条子专用---
    private void setPageMode() {
        // Sent by print_smoke_format when papertype is neither 0 nor 1. It produces exactly the
        // same 12 bytes as setPageMode_nanping2, because -128 and -72 as Java bytes are 0x80 and
        // 0xB8.
        byte[] bt1 = new byte[12];
        bt1[0] = 27;
        bt1[1] = 76;//Set print domain
        bt1[2] = 27;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = -72;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    //配置高效率打印-------------山东力诚--------------------
    private void NewsetPageModelicheng() {
        // Fifteen bytes carrying three commands: 26 76, then 26 84 with parameter 2, then 26 87
        // whose parameter bytes run from index 7 to 14, of which 7-10 and 14 stay 0.
        byte[] bt1 = new byte[15];
        bt1[0] = 26;
        bt1[1] = 76;//Set print domain
        bt1[2] = 26;
        bt1[3] = 84;//Set print area in page mode.
        bt1[4] = 2;//
        bt1[5] = 26;
        bt1[6] = 87;
        bt1[11] = -128;//x = yL+(yH*256)
        bt1[12] = 1;
        bt1[13] = -72;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    //配置高效率打印-------------贵州--------------------
    private void NewsetPageModeguiyang() {
        // Sends the same bytes as setPageModeTangShan: prefix 26 with -128, 1 and -72 in the same
        // slots.
        byte[] bt1 = new byte[12];
        bt1[0] = 26;
        bt1[1] = 76;//Set print domain
        bt1[2] = 26;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = -72;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    //--------------唐山------------------
    private void setPageModeTangShan() {
        // Equal to NewsetPageModeguiyang even without the New prefix, since it also starts with 26
        // (0x1A).
        byte[] bt1 = new byte[12];
        bt1[0] = 26;
        bt1[1] = 76;//Set print domain
        bt1[2] = 26;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = -72;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    //-----开启动态换行功能，就是，每行字数不问多少，都完全打印-------------------
    private void setSetSpecial() {
        // Two four-byte commands sent in one array. The (byte) cast is needed on 0x92 because it
        // is 146, above Java's byte maximum of 127, while 0x54 fits without one.
        byte[] bt1 = new byte[]{0x1b, 0x42, 0x10, 0x54, 0x1b, 0x42, 0x11, (byte) 0x92};
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void sethuangshanPageMode() {
        // Prefix-27 layout with bt1[10]=-32, that is 0xE0, the same value the 0x1A-prefixed
        // zhengzhou, taian and bengbu layouts use.
        byte[] bt1 = new byte[12];
        bt1[0] = 27;
        bt1[1] = 76;//Set print domain
        bt1[2] = 27;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = -32;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    //----------青岛--------------------
    private void setPageModeQINGDAO() {
        // Prefix-27 counterpart of NewsetPageModeQINGDAO with every later byte equal; bt1[8] is
        // 127 (0x7F) where most other layouts use 0x80.
        byte[] bt1 = new byte[12];
        bt1[0] = 27;
        bt1[1] = 76;//Set print domain
        bt1[2] = 27;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = 127;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = 48;//y = xL+(xH*256)
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }
    //-----------青岛------------------
    private void NewsetPageModeQINGDAO() {
        byte[] bt1 = new byte[12];
        bt1[0] = 26;
        bt1[1] = 76;//Set print domain
        bt1[2] = 26;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = 127;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = 48;//y = xL+(xH*256)
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    //---------------------------杖子---固定的---------------------------

    private void NewsetPageModeDEZHOU() {
        // Byte-for-byte equal to NewsetPageMode_heze, NewsetPageMode_changzhou and
        // NewsetPageMode_jstz, because -128 is 0x80 and 48 is 0x30.
        byte[] bt1 = new byte[12];
        bt1[0] = 26;//Set print domain
        bt1[1] = 76;
        bt1[2] = 26;//Set print area in page mode.
        bt1[3] = 87;
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = 48;//y = xL+(xH*256)
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }


    ////----------枣庄 -------------------当前枣庄---专用标签-----------------------ch_x---且向上移动

    private void setPageModeZAOZHUANG() {
        // Same as setPageModeQINGDAO except that bt1[10] is 64 instead of 48.
        byte[] bt1 = new byte[12];
        bt1[0] = 27;
        bt1[1] = 76;//Set print domain
        bt1[2] = 27;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = 127;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = 64;//y = xL+(xH*256)
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    //----------枣庄 -------------------当前枣庄---专用标签-----新枣庄-------------------------ch_x---且向上移动
    private void NewsetPageModeZAOZHUANG() {
        // Prefix-26 counterpart of setPageModeZAOZHUANG with the same parameter bytes.
        byte[] bt1 = new byte[12];
        bt1[0] = 26;//Set print domain
        bt1[1] = 76;
        bt1[2] = 26;//Set print area in page mode.
        bt1[3] = 87;
        bt1[8] = 127;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = 64;//y = xL+(xH*256)
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    //----------枣庄 -------------------当前枣庄---专用标签-----新枣庄-------------------------ch_x---且向上移动----小条子
    private void NewSmallsetPageModeZAOZHUANG() {
        // Leaves bt1[11] at 0 where the larger Zaozhuang layouts set 1, and puts -16 (0xF0) in
        // bt1[10]; NewsetPageModeshanghai and NewsetPageModejinan send the same 12 bytes.
        byte[] bt1 = new byte[12];
        bt1[0] = 26;
        bt1[1] = 76;//Set print domain
        bt1[2] = 26;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = 127;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = -16;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageModeshanghai() {
        byte[] bt1 = new byte[12];
        bt1[0] = 26;
        bt1[1] = 76;//Set print domain
        bt1[2] = 26;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = 127;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = -16;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    //------------------------------------------------标签------------------新标签开始---------------------------------------------------------------------
    private void NewsetPageModejining() {
        // Equal to NewsetPageMode_xianyang and NewsetPageMode_hanzhong, which write the same
        // values as 0x80 and 0xF0.
        byte[] bt1 = new byte[12];
        bt1[0] = 26;//Set print domain
        bt1[1] = 76;
        bt1[2] = 26;//Set print area in page mode.
        bt1[3] = 87;
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = -16;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageModeluoyang() {
        // bt1[10]=16 with bt1[11]=1; no other layout in this class uses 16 there.
        byte[] bt1 = new byte[12];
        bt1[0] = 26;
        bt1[1] = 76;//Set print domain
        bt1[2] = 26;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        bt1[10] = 16;//y = xL+(xH*256)
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }
    private void setPageMode_beijing_tiao() {//北京条形证打印
        // Fifteen bytes holding three commands, the first with parameter 3; the last command's
        // parameters start at index 7, indices 7-10 stay 0, and bt[14]=0x02 gives the final pair a
        // high byte of 2.
        byte[] bt = new byte[15];
        bt[0] = 0x1A;
        bt[1] = 0x54;
        bt[2] = 0x03;
        bt[3] = 0x1A;
        bt[4] = 0x4C;
        bt[5] = 0x1B;
        bt[6] = 0x57;

        bt[11] = (byte)0x80;
        bt[12] = 0x01;
        bt[13] = 0x58;
        bt[14] = 0x02;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void setPageMode_yulinbig() {//榆林证打印
        // Differs from setPageMode_beijing_tiao only in bt[2] (0x01 against 0x03) and bt[13] (0x98
        // against 0x58).
        byte[] bt = new byte[15];
        bt[0] = 0x1A;
        bt[1] = 0x54;
        bt[2] = 0x01;//矫正值
        bt[3] = 0x1A;
        bt[4] = 0x4C;
        bt[5] = 0x1b;
        bt[6] = 0x57;

        bt[11] = (byte)0x80;
        bt[12] = 0x01;
        bt[13] = (byte)0x98;
        bt[14] = 0x02;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewsetPageModejinan() {
        // Same 12 bytes as NewSmallsetPageModeZAOZHUANG and NewsetPageModeshanghai: 0x7F is 127
        // and 0xF0 is -16.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = 0x7F;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xF0;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    /**
     * 聊城
     */
    private void setPageMode_liaocheng() {
        // Puts the commands in the order 0x1A 0x4C, 0x1A 0x54 0x01, 0x1A 0x57, whereas
        // setPageMode_beijing_tiao sends the 0x54 command first.
        byte[] bt = new byte[15];
        bt[0] = 0x1A;
        bt[1] = 0x4C;
        bt[2] = 0x1A;
        bt[3] = 0x54;
        bt[4] = 0x01;
        bt[5] = 0x1A;
        bt[6] = 0x57;

        bt[11] = (byte) 0x80;
        bt[12] = 0x01;
        bt[13] = 0x10;
        bt[14] = 0x02;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    //日照
    private void setPageMode_rizhao() {
        // Same layout as setPageMode_liaocheng but with 0x1B prefixes and bt[13]=0x08 in place of
        // 0x10.
        byte[] bt = new byte[15];
        bt[0] = 0x1B;
        bt[1] = 0x4C;
        bt[2] = 0x1B;
        bt[3] = 0x54;
        bt[4] = 0x01;
        bt[5] = 0x1B;
        bt[6] = 0x57;

        bt[11] = (byte) 0x80;
        bt[12] = 0x01;
        bt[13] = 0x08;
        bt[14] = 0x02;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void setPageModeRIZHAO2() {
        // bt1[10]=0x50 with bt1[11]=0x01; the 0x7F in bt1[8] matches the Qingdao and Zaozhuang
        // layouts.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1B;
        bt1[1] = 0x4C;
        bt1[2] = 0x1B;
        bt1[3] = 0x57;
        bt1[8] = 0x7F;
        bt1[9] = 0x01;
        bt1[10] = 0x50;
        bt1[11] = 0x01;

        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void setPageMode_nanping4() {
        // Only bt1[10] separates this from setPageMode_nanping2: 0xBE here, 0xB8 there.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1B;
        bt1[1] = 0x4C;//L
        bt1[2] = 0x1B;
        bt1[3] = 0x57;//W
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xBE;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void setPageMode_nanping2() {
        // Identical to setPageMode, which writes the same values as the signed bytes -128 and -72.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1B;
        bt1[1] = 0x4C;//L
        bt1[2] = 0x1B;
        bt1[3] = 0x57;//W
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xB8;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void setPageModefengshengxiang() {
        // Like setPageMode_nanping2 except bt1[8] is 0x7F instead of 0x80.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1B;
        bt1[1] = 0x4C;
        bt1[2] = 0x1B;
        bt1[3] = 0x57;
        bt1[8] = 0x7F;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xB8;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_huzhou() {
        // NewsetPageMode_qiandongnan, NewsetPageMode_heyuan and NewsetPageMode_qzsmall send
        // exactly these 12 bytes too.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xB8;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_qiandongnan() {
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xB8;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void setPageMode_huzhou() {
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1B;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xB8;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_zhoushan() {
        // Sends the same bytes as NewsetPageMode_kaifengxiangfuqu; 0xB0 in bt1[10] is the only
        // difference from NewsetPageMode_huzhou.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xB0;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_heyuan() {
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xB8;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    //kaifengxiangfuqu
    private void NewsetPageMode_kaifengxiangfuqu() {
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xB0;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_xianyang() {
        // Same bytes as NewsetPageMode_hanzhong and NewsetPageModejining.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xF0;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_taian() {
        // Sends the same bytes as NewsetPageMode_zhengzhou and NewsetPageMode_bengbu.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xE0;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_jstz() {
        // 0x30 is 48, so this equals NewsetPageMode_heze, NewsetPageMode_changzhou and
        // NewsetPageModeDEZHOU.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = 0x30;
        bt1[11] = 0x01;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_hanzhong() {
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xF0;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_zhengzhou() {
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xE0;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_sanmenxia() {
        // bt1[10]=56 with bt1[11]=1; no other layout in this class uses 56 there.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = 56;
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_heze() {
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = 48;
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_xinxiangnew() {
        // Same bytes as NewsetPageMode_xinyang, which writes 0xD0 as -48.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xD0;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    /**
     * 苏州
     */
    private void NewsetPageMode_suzhou() {
        // bt1[10]=0x08 with bt1[11]=0x01, the smallest non-zero low byte among the layouts whose
        // high byte is 1.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = 0x08;
        bt1[11] = 0x01;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    /**
     * 常州
     */
    private void NewsetPageMode_changzhou() {
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = 48;
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_qzsmall() {
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xB8;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_bengbu() {
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xE0;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void NewsetPageMode_luohe() {
        // 0xE8 sits between the 0xE0 of NewsetPageMode_zhengzhou and the 0xF0 of
        // NewsetPageMode_xianyang; every other byte matches both.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xE8;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    /**
     * 加粗
     */
    private void setdouble(boolean bb) {
        // The boolean becomes 0x01 or 0x00 in the third byte, so no other value can be sent;
        // print_random_text turns it on and never sends false.
        byte[] bt = new byte[3];
        bt[0] = 0x1B;
        bt[1] = 0x45;
        if (bb)
            bt[2] = 0x01;
        else
            bt[2] = 0x00;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void Newsetdouble(boolean bb) {
        byte[] bt = new byte[3];
        bt[0] = 0x1A;
        bt[1] = 0x45;
        if (bb)
            bt[2] = 0x01;
        else
            bt[2] = 0x00;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * @param single 释放编辑空间的高度
     */
    private void setRelease(int single) {
        // Splits single into low byte then high byte: 264 becomes 0x08, 0x01 and 300 becomes 0x2C,
        // 0x01. Only 16 bits survive, so 65536 is sent as 0, 0.
        byte[] bt = new byte[4];
        bt[0] = 0x1B;
        bt[1] = 0x24;
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewsetRelease(int single) {
        // Same low/high split as setRelease, behind 0x1A.
        byte[] bt = new byte[4];
        bt[0] = 0x1A;
        bt[1] = 0x24;
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * 垂直定位文本位置
     */
    private void setVertical(int single) {
        // Same low/high split; print_smoke_format passes 10, 60 and 110 here, all below 256, so
        // their high byte is 0.
        byte[] bt = new byte[4];
        bt[0] = 0x1D;
        bt[1] = 0x24;
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewsetVertical(int single) {
        // print_smoke_format passes 10, 60 and 130 here, so the details line on papertype 0 or 1
        // is placed 20 higher in value than the 110 used on the older path.
        byte[] bt = new byte[4];
        bt[0] = 0x1F;
        bt[1] = 0x24;
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * 设置字符行间距
     */
    private void setLineMargin(int single) {
        // Two-byte parameter split the same way as setVertical, so 520 becomes 0x08, 0x02.
        byte[] bt = new byte[4];
        bt[0] = 0x1D;
        bt[1] = 0x4C;
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);

        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewsetLineMargin(int single) {
        byte[] bt = new byte[4];
        bt[0] = 0x1F;
        bt[1] = 0x4C;
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);

        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void setTextMargin(int single) {
        // One byte only, unlike setLineMargin: values above 255 wrap.
        byte[] bt = new byte[3];
        bt[0] = 0x1B;
        bt[1] = 0x20;
        bt[2] = (byte) single;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewsetTextMargin(int single) {
        byte[] bt = new byte[3];
        bt[0] = 0x1A;
        bt[1] = 0x20;
        bt[2] = (byte) single;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void setPageMode_weifangnew() {
        // 0x1B-prefixed counterpart of NewsetPageMode_tongyong: 0x80 and 0xD8 are the same bytes
        // as -128 and -40.
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1B;
        bt1[1] = 0x4C;
        bt1[2] = 0x1B;
        bt1[3] = 0x57;
        bt1[8] = (byte) 0x80;
        bt1[9] = (byte) 0x01;
        bt1[10] = (byte) 0xD8;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void print_44text(String s) {
        byte[] bt = new byte[3];
        bt[0] = 0x1D;
        bt[1] = 0x21;
        bt[2] = 0x44;
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(s);
    }

    private void Oc() {
        // Sends the same single 0x0C byte as oc.
        byte[] bt = new byte[1];
        bt[0] = 0x0C;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void lf() {
        // Sends one 0x0A byte; print_random_text calls it between spacing changes, twice in a row
        // after setting spacing to 0.
        byte[] bt = new byte[1];
        bt[0] = 0x0a;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void oc() {
        byte[] bt = new byte[1];
        bt[0] = 0x0c;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * 随机打印
     */
    private void print_random_text() {
        // Every printed string is a fixed literal, so the output never depends on state. An
        // exception from any send, such as a NullPointerException when ActivitySetWin.mypHelper is
        // unset, is caught here and all later commands are skipped.
        try {
            setdouble(true);
            print_hangju(31);
            lf();
            // setRelease(264) precedes the 24-text line; the later pairs 60/300 and 90/300 each
            // precede one print_text call.
            setRelease(264);
            print_24text("$%^&*(%^&");
            print_noamaltext();
            print_hangju(0);
            lf();
            lf();
            print_hangju(27);
            setRelease(60);
            print_text("#$%^&*()_");
            setRelease(300);
            print_text("@#$%^&*()");
            lf();
            setRelease(90);
            print_text("#$%TG$#$%^&IJHG");
            setRelease(300);
            print_text("$%^&*&GQAC");
            print_hangju(38);
            lf();
            // Ends the sequence with the same 0x0C byte that closes print_smoke_format.
            oc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回退
     */
    private void houtui() {
        // Thirteen bytes of which only indices 0, 5, 7 and 8 are set; all others stay 0 by Java's
        // default.
        byte[] bt1 = new byte[13];
        bt1[0] = 0x17;
        bt1[5] = 0x44;
        bt1[7] = 1;
        bt1[8] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);

    }

    private void xiayizhang() {
        // Starts with the same 0x0C byte that oc sends, followed by three more bytes in the same
        // SendData call.
        ActivitySetWin.mypHelper.SendData(new byte[]{0x0c, 0x10, 6, 1});
    }



	/**
	 * 按条码查找卷烟并打印价签
	 *
	 * @param con
	 * @param code:条码或条装条码
	 * @param activity:0弹出可修改的确认对话框（取消或打印后通知刷新），1弹出可修改的确认对话框，
	 *                 2按 classGlobal.selectis 选择盒价或条价直接打印，3直接打印并在 2 秒后通知刷新，其他值直接打印
	 */
	public void print_smoke_info(final Activity con, String code, int activity) {
		// Checked before the null test, so a disabled printer shows its toast even when code is
		// null; nothing is sent or saved on this path.
		if (!MYActivity.printer_is_En) {
			Toast.makeText(con, "尊敬的用户你好，目前贵局标签标签打印功能已关闭，请及时联系服务商！",
					2000).show();
			return;
		}
		// A null code would throw at code.length() below, so it is stopped here with a toast; no
		// handler message is sent on this path.
		if(code == null){
			Toast.makeText(con,
					"程序出错",
					2000).show();
			return;
		}
		// An empty code skips the search and ends at the final else toast, again with no handler
		// message.
		if (code.length() > 0) {

			// Linear scan: the first record whose box code or carton code equals code is used and
			// every branch returns, so later records with the same code are never printed.
			for (int i = 0; i < Data.smokeData.size(); i++) {
				SmokeInfo smokeinfo_temp = new SmokeInfo();
				smokeinfo_temp = Data.smokeData.get(i);

				// equals is called on code, which is known non-null here, so records whose codes
				// are null do not throw.
				if (code.equals(smokeinfo_temp.getCode())||
						code.equals(smokeinfo_temp.gettiaocode())) {
					// Any exception in a direct-print branch is only logged and the scan
					// continues, so if no later record matches, the method still ends with the
					// not-found toast and message 1112.
					try {
						// 匹对到商品信息的时
						if (activity == 0) {

							// 可修改的打印方式
							final SmokeInfo vsmokeinfo_temp = smokeinfo_temp;
							// The dialog fields are filled from the matched record and read back
							// only when a button is pressed, so edits reach both the label and the
							// saved record.
							LayoutInflater factory = LayoutInflater.from(con);
							View textEntryView = factory.inflate(
									R.layout.dialog_smokeprint, null);
							final Activity vcon = con;
							final EditText editsmokeName = (EditText) textEntryView
									.findViewById(R.id.editText_smokeName);
							final EditText editheprice = (EditText) textEntryView
									.findViewById(R.id.edit_hePrice);
							final EditText editguige = (EditText) textEntryView
									.findViewById(R.id.editText_guige);
							final EditText editunit = (EditText) textEntryView
									.findViewById(R.id.editText_unit);
							final EditText editaddress = (EditText) textEntryView
									.findViewById(R.id.editText_address);
							editsmokeName.setText(smokeinfo_temp.getName());
							editheprice.setText(smokeinfo_temp.getPrice());
							editguige.setText(smokeinfo_temp.getSpecification());
							editunit.setText(smokeinfo_temp.getUnit());
							editaddress.setText(smokeinfo_temp.getMadeaddress());
							// show() returns at once; printing happens later in the button
							// callbacks, after this method has already returned.
							new AlertDialog.Builder(con)
									.setTitle("请确认打印内容")
									.setIcon(R.drawable.b22)
									.setView(textEntryView)
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Cancel in mode 0 still posts 1111, the same
													// message posted after a successful print.
													handler.obtainMessage(1111).sendToTarget();
													return;
												}
											})
									.setNeutralButton(
											"打印条价签",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Carton button: needs a non-empty price field,
													// prints that field as the price with the record's
													// tiaounit as the unit, and saves only the price and
													// name edits.
													if (!(editheprice
															.getText()
															.toString()
															.equals(""))) {
														try {
															print_smoke_format(
																	editheprice
																			.getText()
																			.toString(),
																	editsmokeName
																			.getText()
																			.toString(),
																	editaddress
																			.getText()
																			.toString(),
																	editguige
																			.getText()
																			.toString(),
																	vsmokeinfo_temp
																			.gettiaounit(),
																	vsmokeinfo_temp
																			.gettype(),
																	vsmokeinfo_temp
																			.getjiaoyou(),
																	MYActivity.kehu, vcon,
																	vsmokeinfo_temp
																			.getCode(),
																	vsmokeinfo_temp
																			.gettiaoprice(),
																	vsmokeinfo_temp
																			.gettiaounit());

															// Count, price and name change only after
															// print_smoke_format returns, so an exception while
															// printing leaves the record untouched and is
															// swallowed by the empty catch.
															vsmokeinfo_temp.setPrinterTotal(vsmokeinfo_temp
																	.getPrinterTotal() + 1);
															vsmokeinfo_temp.setPrice(editheprice
																	.getText()
																	.toString());
															vsmokeinfo_temp.setName(editsmokeName
																	.getText()
																	.toString());

															// Data.smokeData is replaced by the list
															// update_smoke_data returns, so the scan in a later
															// call sees the saved record.
															Data.smokeData = SaveToSdcard
																	.update_smoke_data(
																			vcon,
																			vsmokeinfo_temp);
															// Posted only after the save succeeds; an exception
															// earlier skips it, and the dialog closes with no
															// message.
															handler.obtainMessage(1111).sendToTarget();
															return;
														} catch (Exception e) {
														}
													}
												}
											})
									.setPositiveButton(
											"打印盒价签",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// This button checks the name field rather than the
													// price field before printing, unlike the carton
													// buttons.
													if (!editsmokeName
															.getText()
															.toString()
															.equals("")) {
														try {
															print_smoke_format(
																	editheprice
																			.getText()
																			.toString(),
																	editsmokeName
																			.getText()
																			.toString(),
																	editaddress
																			.getText()
																			.toString(),
																	editguige
																			.getText()
																			.toString(),
																	editunit
																			.getText()
																			.toString(),
																	vsmokeinfo_temp
																			.gettype(),
																	vsmokeinfo_temp
																			.getjiaoyou(),
																	MYActivity.kehu,
																	vcon,
																	vsmokeinfo_temp
																			.getCode(),
																	vsmokeinfo_temp
																			.gettiaoprice(),
																	vsmokeinfo_temp
																			.gettiaounit());

															// All five edited fields are saved here, whereas the
															// carton button in this mode saves only price and
															// name.
															vsmokeinfo_temp.setPrinterTotal(vsmokeinfo_temp
																	.getPrinterTotal() + 1);
															vsmokeinfo_temp.setPrice(editheprice
																	.getText()
																	.toString());
															vsmokeinfo_temp.setName(editsmokeName
																	.getText()
																	.toString());
															vsmokeinfo_temp.setSpecification(editguige
																	.getText()
																	.toString());
															vsmokeinfo_temp.setMadeaddress(editaddress
																	.getText()
																	.toString());
															vsmokeinfo_temp.setUnit(editunit
																	.getText()
																	.toString());

															Data.smokeData = SaveToSdcard
																	.update_smoke_data(
																			vcon,
																			vsmokeinfo_temp);
															handler.obtainMessage(1111).sendToTarget();
															return;
														} catch (Exception e) {
														}
													}
												}
											}).show();
							// Leaves the method while the dialog is showing; without it the loop
							// would go on and finish with the not-found toast and message 1112.
							return;
						} else if (activity == 1) {
							// 确认对话框打印，不发送刷新消息
							final SmokeInfo vsmokeinfo_temp = smokeinfo_temp;

							// Mode 1 builds the same dialog as mode 0, but none of its callbacks
							// touch handler.
							LayoutInflater factory = LayoutInflater.from(con);
							View textEntryView = factory.inflate(
									R.layout.dialog_smokeprint, null);
							final Activity vcon = con;
							final EditText editsmokeName = (EditText) textEntryView
									.findViewById(R.id.editText_smokeName);
							final EditText editheprice = (EditText) textEntryView
									.findViewById(R.id.edit_hePrice);
							final EditText editguige = (EditText) textEntryView
									.findViewById(R.id.editText_guige);
							final EditText editunit = (EditText) textEntryView
									.findViewById(R.id.editText_unit);
							final EditText editaddress = (EditText) textEntryView
									.findViewById(R.id.editText_address);
							editsmokeName.setText(smokeinfo_temp.getName());
							editheprice.setText(smokeinfo_temp.getPrice());
							editguige.setText(smokeinfo_temp.getSpecification());
							editunit.setText(smokeinfo_temp.getUnit());
							editaddress.setText(smokeinfo_temp.getMadeaddress());
							new AlertDialog.Builder(con)
									.setTitle("请确认打印内容")
									.setIcon(R.drawable.b22)
									.setView(textEntryView)
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {

												// Cancel does nothing beyond the dialog's default
												// dismissal.
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {

												}
											})
									.setPositiveButton(
											"打印盒价签",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													if (!editheprice
															.getText()
															.toString()
															.equals("")) {
														try {
															print_smoke_format(
																	editheprice
																			.getText()
																			.toString(),
																	editsmokeName
																			.getText()
																			.toString(),
																	editaddress
																			.getText()
																			.toString(),
																	editguige
																			.getText()
																			.toString(),
																	editunit
																			.getText()
																			.toString(),
																	vsmokeinfo_temp
																			.gettype(),
																	vsmokeinfo_temp
																			.getjiaoyou(),
																	MYActivity.kehu,
																	vcon,
																	vsmokeinfo_temp
																			.getCode(),
																	vsmokeinfo_temp
																			.gettiaoprice(),
																	vsmokeinfo_temp
																			.gettiaounit());

															vsmokeinfo_temp.setPrinterTotal(vsmokeinfo_temp
																	.getPrinterTotal() + 1);
															vsmokeinfo_temp.setPrice(editheprice
																	.getText()
																	.toString());
															vsmokeinfo_temp.setName(editsmokeName
																	.getText()
																	.toString());
															vsmokeinfo_temp.setSpecification(editguige
																	.getText()
																	.toString());
															vsmokeinfo_temp.setMadeaddress(editaddress
																	.getText()
																	.toString());
															vsmokeinfo_temp.setUnit(editunit
																	.getText()
																	.toString());
															Data.smokeData = SaveToSdcard
																	.update_smoke_data(
																			vcon,
																			vsmokeinfo_temp);
														} catch (Exception e) {
														}
													}
												}
											})
									.setNeutralButton(
											"打印条价签",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// This carton button passes the record's stored
													// address and specification, not the edited fields,
													// whereas the mode 0 carton button passes the edited
													// ones.
													if (!(editheprice
															.getText()
															.toString()
															.equals(""))) {
														try {
															print_smoke_format(
																	editheprice
																			.getText()
																			.toString(),
																	editsmokeName
																			.getText()
																			.toString(),
																	vsmokeinfo_temp
																			.getMadeaddress(),
																	vsmokeinfo_temp
																			.getSpecification(),
																	vsmokeinfo_temp
																			.gettiaounit(),
																	vsmokeinfo_temp
																			.gettype(),
																	vsmokeinfo_temp
																			.getjiaoyou(),
																	MYActivity.kehu, vcon,
																	vsmokeinfo_temp
																			.getCode(),
																	vsmokeinfo_temp
																			.gettiaoprice(),
																	vsmokeinfo_temp
																			.gettiaounit());

															vsmokeinfo_temp.setPrinterTotal(vsmokeinfo_temp
																	.getPrinterTotal() + 1);
															vsmokeinfo_temp.setPrice(editheprice
																	.getText()
																	.toString());
															vsmokeinfo_temp.setName(editsmokeName
																	.getText()
																	.toString());

															Data.smokeData = SaveToSdcard
																	.update_smoke_data(
																			vcon,
																			vsmokeinfo_temp);
														} catch (Exception e) {
														}
													}
												}
											}).show();
							return;

						} else if (activity == 3) {
							// 直接打印，2 秒后通知刷新
							print_smoke_format(smokeinfo_temp.getPrice(),
									smokeinfo_temp.getName(),
									smokeinfo_temp.getMadeaddress(),
									smokeinfo_temp.getSpecification(),
									smokeinfo_temp
											.getUnit(), smokeinfo_temp.gettype(), smokeinfo_temp
									.getjiaoyou(), MYActivity.kehu, con,
									smokeinfo_temp.getCode(), smokeinfo_temp
											.gettiaoprice(),
									smokeinfo_temp.gettiaounit());

							// Mode 3 prints with the record's stored price and unit, then counts
							// and saves before starting the delayed message.
							smokeinfo_temp.setPrinterTotal(smokeinfo_temp
									.getPrinterTotal() + 1);

							Data.smokeData = SaveToSdcard.update_smoke_data(con,
									smokeinfo_temp);


							// A plain thread sleeps 2000 ms and then posts 1111; sendToTarget
							// queues it on the handler's own looper, so the receiving code does
							// not run on this worker. If interrupted, only the stack trace is
							// printed and no message is sent.
							new Thread() {
								@Override
								public void run() {
									try {
										sleep(2000);
										handler.obtainMessage(1111).sendToTarget();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}.start();

							return;

						} else if (activity == 2) {
							// 按 classGlobal.selectis 选择盒价或条价打印

							if (classGlobal.selectis == 0) {
								// selectis 0 prints the box price with the box unit.
								print_smoke_format(smokeinfo_temp.getPrice(),
										smokeinfo_temp.getName(), smokeinfo_temp
												.getMadeaddress(), smokeinfo_temp
												.getSpecification(),
										smokeinfo_temp.getUnit(),
										smokeinfo_temp.gettype(), smokeinfo_temp
												.getjiaoyou(), MYActivity.kehu, con, smokeinfo_temp
												.getCode(), smokeinfo_temp
												.gettiaoprice(), smokeinfo_temp
												.gettiaounit());
							}

							// selectis 1 prints the carton price with the carton unit. These are
							// two separate ifs, so any other selectis value prints nothing, yet
							// the count below is still raised and saved.
							if (classGlobal.selectis == 1) {
								print_smoke_format(smokeinfo_temp.gettiaoprice(),
										smokeinfo_temp.getName(),
										smokeinfo_temp.getMadeaddress(),
										smokeinfo_temp.getSpecification(),
										smokeinfo_temp
												.gettiaounit(), smokeinfo_temp
												.gettype(), smokeinfo_temp.getjiaoyou(),
										MYActivity.kehu, con, smokeinfo_temp
												.getCode(), smokeinfo_temp
												.gettiaoprice(), smokeinfo_temp
												.gettiaounit());
							}

							smokeinfo_temp.setPrinterTotal(smokeinfo_temp
									.getPrinterTotal() + 1);

							Data.smokeData = SaveToSdcard.update_smoke_data(con,
									smokeinfo_temp);

							return;
						} else {
							// 不可修改的打印方式
							print_smoke_format(smokeinfo_temp.getPrice(),
									smokeinfo_temp.getName(),
									smokeinfo_temp.getMadeaddress(),
									smokeinfo_temp.getSpecification(),
									smokeinfo_temp.getUnit(), smokeinfo_temp.gettype(), smokeinfo_temp
									.getjiaoyou(), MYActivity.kehu, con,
									smokeinfo_temp.getCode(), smokeinfo_temp
											.gettiaoprice(),
									smokeinfo_temp.gettiaounit());

							// Reached for every activity value other than 0 to 3, including
							// negative ones; it behaves like mode 3 without the delayed message.
							smokeinfo_temp.setPrinterTotal(smokeinfo_temp
									.getPrinterTotal() + 1);

							Data.smokeData = SaveToSdcard.update_smoke_data(con,
									smokeinfo_temp);

							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

			// Reached when the scan ends without any branch returning, which also covers a
			// matching record whose direct print threw.
			Toast.makeText(con, "没有这样的条码!",
					2000).show();
			// A null handler throws here, after the toast has already been queued.
			handler.obtainMessage(1112).sendToTarget();
		} else {
			Toast.makeText(con, "程序出错",
					2000).show();
		}
	}

    /**
     * 打印一张价签。新机器（papertype 0、1）用0x1A/0x1F指令，旧机器用0x1B/0x1D指令：先设浓度和速度、
     * 页模式，再打印品名、价格（printprice为1时不打印）、单位、规格、产地和条码，最后走到下一张。
     */
    private void print_smoke_format(String price, String name, String madeaddress, String specification,
            String unit, String type, String jiaoyou, String kehu, Activity con, String code, String tiaoprice,
            String tiaounit) {
        // Computed once so the layout branch and the barcode branch below always pick the same
        // command family.
        boolean newMachine = classGlobal.papertype == 0 || classGlobal.papertype == 1;
        // Density and speed go out first in both families, ahead of the page-mode command.
        setPrintDesity(classGlobal.setPrintDesity);
        setPrintSpeed(classGlobal.setPrintSpeed);
        // String concatenation turns a null unit, specification or address into the text null
        // instead of throwing.
        String details = "单位:" + unit + " 规格:" + specification + " 产地:" + madeaddress;
        if (newMachine) {
            // Layout for this family: name at 10, price at 60, details at 130, each set by
            // NewsetVertical just before its text.
            NewsetPageMode_tongyong();
            NewsetVertical(10);
            Newprint_24text(name);
            // When printprice is 1, both the price and its vertical command are skipped; the
            // details line still goes to 130.
            if (classGlobal.printprice != 1) {
                NewsetVertical(60);
                Newprint_48text(price);
            }
            NewsetVertical(130);
            Newprint_text(details);
            NewSetCodeHight(40);
            NewSetCodeHri(2);
        } else {
            // The older family places the details line at 110 rather than 130.
            setPageMode();
            setVertical(10);
            print_24text(name);
            if (classGlobal.printprice != 1) {
                setVertical(60);
                print_48text(price);
            }
            setVertical(110);
            print_text(details);
            SetCodeHight(40);
            SetCodeHri(2);
        }
        // 只有EAN8条码指令，其它条码打印成数字
        if (code.length() == 8 && newMachine) {
            // Length is counted in Java chars, so a 13-digit code fails the test and falls to the
            // text branches, where Newprint_text and print_text each resend their own size command
            // before the digits.
            Newprint_EAN8(code);
        } else if (code.length() == 8) {
            print_EAN8(code);
        } else if (newMachine) {
            Newprint_text(code);
        } else {
            print_text(code);
        }
        // This 0x0C byte is the last thing sent for each label, after the barcode or code text.
        oc();
    }

    /**
     * Every text-printing method here routes through this; GBK turns each Chinese character into a
     * two-byte sequence and ASCII into single bytes.
     */
    public void PrintCharacters(String Langue)
    {
        try {
            byte[] b = Langue.getBytes("GBK");
            ActivitySetWin.mypHelper.SendData(b);
        } catch (UnsupportedEncodingException e) {
            // Without GBK support, String.getBytes() uses the platform default charset, which on
            // Android is UTF-8, so Chinese text would then go out in a different byte encoding.
            ActivitySetWin.mypHelper.SendData(Langue.getBytes());
        }

    }

    /**
     * x and y are in units of 8 pixels: creatPrintbitmap(48, 30) gives a 384 x 240 bitmap. The
     * result is also kept in bitmap2 with a fresh canvas, which the creatText methods then draw
     * into.
     */
    private Bitmap creatPrintbitmap(int x, int y)
    {
        Bitmap bitmap=null;
        try {
            int posx = x*8;
            int posy = y*8;

            // Each int is one ARGB pixel; 0 is fully transparent black, so the bitmap starts
            // empty.
            int[] nums = new int[posx * posy];
            for (int i = 0; i < nums.length; i ++){
                nums[i] = 0;
            }
            // createBitmap from a pixel array returns an immutable bitmap and Canvas needs a
            // mutable one, so a mutable copy is made and used from here on.
            Bitmap bitmap1 = Bitmap.createBitmap(nums, posx, posy, Bitmap.Config.ARGB_8888);
            bitmap2 = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
            len = bitmap1.getHeight();
            canvas = new Canvas(bitmap2);
            return bitmap2;
        }catch (Exception e){
        }
        // Reached only when an exception was swallowed, for example x or y of 0, which
        // createBitmap rejects; the previous bitmap2 and canvas stay in place.
        return bitmap;
    }
    /**
     * Width is still in units of 8 pixels but y is taken as pixels, so creatPrintbitmap2(48, 240)
     * gives the same size as creatPrintbitmap(48, 30).
     */
    private Bitmap creatPrintbitmap2(int x, int y)
    {
        Bitmap bitmap=null;
        try {
            int posx = x*8;
            int posy = y;
            int[] nums = new int[posx * posy];
            for (int i = 0; i < nums.length; i ++){
                nums[i] = 0;
            }
            Bitmap bitmap1 = Bitmap.createBitmap(nums, posx, posy, Bitmap.Config.ARGB_8888);
            bitmap2 = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
            len = bitmap1.getHeight();
            canvas = new Canvas(bitmap2);
            return bitmap2;
        }catch (Exception e){
        }
        return bitmap;
    }
    /**
     * Passes the image through ImageHelper to one bit per pixel and back, so SendBMPPackage1
     * receives the reduced version of the drawing. A PrintPaperNum of 0 or less falls to the else
     * branch and still prints once.
     */
    private void printbitmap(Bitmap OrientationPrintBitmap,int PrintPaperNum) {
        try {
            byte[] imgbyte24 = ImageHelper.ImgToByte1bit_1(OrientationPrintBitmap);
            Bitmap    bitmap1 = ImageHelper.byte1bitToBitmap(imgbyte24, OrientationPrintBitmap.getWidth(), OrientationPrintBitmap.getHeight(), 0);
            if(PrintPaperNum > 1){
                for (int i = 0; i < PrintPaperNum; ++i) {
                    // A non-zero return from SendBMPPackage1 counts as failure: printFinish is
                    // called and the remaining copies are skipped.
                    if (ActivitySetWin.mypHelper.SendBMPPackage1(bitmap1, 0, 0, 0) != 0) {
                        ActivitySetWin.mypHelper.printFinish();
                        return;
                    }
                }
                // The multi-copy path returns here, so bitmap2 and canvas stay set after it, while
                // the single-copy path clears them below.
                return;
            }else{
            if (ActivitySetWin.mypHelper.SendBMPPackage1(bitmap1, 0, 0, 0)!=0)
            {
                ActivitySetWin.mypHelper.printFinish();
            }
           }
            // After this the next creatText call needs a new creatPrintbitmap first; drawing on
            // the null canvas throws and is caught silently.
            bitmap2 = null;
            canvas = null;
        }catch (Exception e){
        }
    }
    void creatTextbitmap2(String test, int left, int top, int textSize, int wrap , boolean bold , float OrientationscaleX,float OrientationscaleY)
    {
        try {
            // Uses the default typeface, with no asset load.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            // Canvas.scale multiplies onto the canvas's current matrix, so the matrix is saved
            // here and restored after the draw. The text methods below do not restore it, so
            // their non-1 scales stack until a new canvas is created.
            canvas.save();
            if(OrientationscaleX!=1|| OrientationscaleY!=1)	            canvas.scale(OrientationscaleX,OrientationscaleY);
            // left and top are in the scaled space, so with scale 2 a left of 10 starts the text
            // at pixel 20; top is the baseline, so glyphs rise above it and a top of 0 leaves most
            // of them off the bitmap.
            canvas.drawText(test, left, top, paint);
            canvas.restore();
        }catch (Exception e){
        }
    }
    /**
     * Same drawing steps as creatTextbitmap2 but with font1.TTF from assets; if createFromAsset
     * throws, the catch swallows it and nothing is drawn.
     */
    void creatTextbitmap5(String test, int left, int top, int textSize, int wrap , boolean bold , float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "font1.TTF");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);
        }catch (Exception e){
        }
    }
    /**
     * xscale stretches only the glyphs horizontally through setTextScaleX, separate from the
     * canvas scale: 0.8 narrows each glyph to 80% while left stays the start point.
     */
    void creatTextbitmap_XY(String test, int left, int top, int textSize, int wrap , boolean bold , float OrientationscaleX,float OrientationscaleY,float xscale)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "font2.ttf");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            paint.setTextScaleX(xscale);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);
        }catch (Exception e){
        }
    }
    /**
     * Same as creatTextbitmap_XY with simsun.ttf in place of font2.ttf.
     */
    void creatTextbitmap_simsun_XY(String test, int left, int top, int textSize, int wrap , boolean bold , float OrientationscaleX,float OrientationscaleY,float xscale)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "simsun.ttf");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            paint.setTextScaleX(xscale);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);
        }catch (Exception e){
        }
    }
    /**
     * creatTextbitmap5's steps with font2.ttf instead of font1.TTF.
     */
    void creatTextbitmap6(String test, int left, int top, int textSize, int wrap , boolean bold, float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "font2.ttf");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);
        }catch (Exception e){
        }
    }
    /**
     * With Paint.Align.CENTER, left is the horizontal centre of the text rather than its start.
     */
    void creatTextbitmap7(String test, int left, int top, int textSize, int wrap , boolean bold, float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "font2.ttf");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            // shift the baseline so the text is vertically centred on top
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Worked example: with metrics top -28 and bottom 7, the total height is 35 and offY =
            // 17.5 - 7 = 10.5, so a top of 100 puts the baseline at 110.5.
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            float offY = fontTotalHeight / 2 - fontMetrics.bottom;
            float newY = top + offY;
            canvas.drawText(test, left, newY, paint);
        }catch (Exception e){
        }
    }

    /**
     * Draws at left + W, so calling creatTextbitmap3 or another measuring method first places this
     * text after that one; with W still 0 it draws at left.
     */
    void creatTextbitmap8(String test, int left, int top, int textSize, int wrap , boolean bold , float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "font1.TTF");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left+W, top, paint);
        }catch (Exception e){
        }
    }

    /**
     * Same steps as creatTextbitmap5 with fangzhengxiaobiaosongjianti.ttf; it does not update W.
     */
    void creatTextbitmap9(String test, int left, int top, int textSize, int wrap , boolean bold , float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "fangzhengxiaobiaosongjianti.ttf");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);
        }catch (Exception e){
        }
    }

    /**
     * Records the measured width in W before drawing; the -0.25 skew slants the glyphs, and
     * creatTextbitmap4 uses the same Georgia font and skew while drawing at left + W.
     */
    void creatTextbitmap3(String test, int left, int top, int textSize, int wrap , boolean bold , float OrientationscaleX,float OrientationscaleY)
    {

        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "Georgia.ttf");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            paint.setTextSkewX(-0.25f);
            // W is overwritten on every call, so only the most recent measuring call's width
            // applies to the next offset draw.
            W = (int)paint.measureText(test);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);
        }catch (Exception e){
        }
    }
    /**
     * Same font as creatTextbitmap9 but also records W, so it can come first, ahead of
     * creatTextbitmap8, creatTextbitmap4 or creatTextbitmap_Heiti.
     */
    void creatTextbitmap_qingdao(String test, int left, int top, int textSize, int wrap , boolean bold , float OrientationscaleX,float OrientationscaleY)
    {

        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "fangzhengxiaobiaosongjianti.ttf");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            W = (int)paint.measureText(test);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);
        }catch (Exception e){
        }
    }
    /**
     * Reads W without changing it, so two calls in a row both start at left + W and overlap rather
     * than chain.
     */
    void creatTextbitmap4(String test, int left, int top, int textSize, int wrap , boolean bold , float OrientationscaleX,float OrientationscaleY)
    {

        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "Georgia.ttf");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            paint.setTextSkewX(-0.25f);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left+W, top, paint);
        }catch (Exception e){
        }
    }
    /**
     * simhei.ttf without measuring; creatText_heiti_bitmap2 does the same and also updates W.
     */
    void creatText_heiti_bitmap(String test, int left, int top, int textSize, int wrap , boolean bold, float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "simhei.ttf");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);

        }catch (Exception e){
        }
    }
    /**
     * Records W, so a string 120 px wide at left 10 sets W to 120, and a following
     * creatTextbitmap_Heiti call with left 10 starts at 130.
     */
    void creatText_heiti_bitmap2(String test, int left, int top, int textSize, int wrap , boolean bold, float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "simhei.ttf");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            W = (int)paint.measureText(test);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);

        }catch (Exception e){
        }
    }

    /**
     * setAntiAlias(false) overrides the ANTI_ALIAS_FLAG passed to the constructor, so edge pixels
     * are not blended with the background.
     */
    void creatTextbitmapLEDfont(String test, int left, int top, int textSize, int wrap , boolean bold, float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "LiquidCrystal.TTF");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(false);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);

        }catch (Exception e){
        }
    }

    /**
     * Draws at W + left with simhei.ttf, the counterpart that follows creatText_heiti_bitmap2.
     */
    void creatTextbitmap_Heiti(String test, int left, int top, int textSize, int wrap , boolean bold, float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "simhei.ttf");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, W+left, top, paint);

        }catch (Exception e){
        }
    }
    void clearDraw() {

    }
}
