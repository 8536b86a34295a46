package com.example.bluetoothprinter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.widget.FrameLayout;
import com.normefen.LeYinPrint.PrintHelper;

/**
 * Builds raw printer command byte arrays and writes them out. Most methods send through
 * ActivitySetWin.mypHelper; a few send through the static mBTService instead.
 */
public class BuleToothPrinter {
    private PrintHelper mypHelper;
    Context context;
    /**
     * Starts null. Newprint_hangju, Newgodotline, SetCodeHri, NewSetCodeHri and SetCodeCellWidth
     * send through this field, so they throw NullPointerException until it is assigned.
     */
    public static PrintHelper mBTService = null;
    public Handler handler;
    private FrameLayout lay_edit;
    public Bitmap bitmap2 = null;
    public Canvas canvas;
    int labelCount = 1;//要打印的标签份数
    int labelIndex = 1;//打印标签的序号，要从1开始，比如要打第2张那就写2
    int W = 0;//纸张开始横向坐标
    int len = 0;
    public String[] arrayStr = {"weifang", "anhui", "fujian", "huangshan", "sanming", "longyan", "ningde", "fuzhou",
            "putian", "xiamin", "nanping", "zhangzhou", "quanzhou", "nanping2", "rizhao", "fengshengxiang", "zibo", "",
            "longyan2", "zaozhuang", "qingdao", "pingdu", "huzhou", "taizhou", "nanping4", "ceshi", "2017qz", "2017wp",
            "suzhou", "changzhou", "bengbu", "quzhou", "xianyang", "2017ly", "zhengzhou", "sanmenxia", "heze",
            "liaocheng", "hangzhou", "heyuan", "tangshan", "dezhou", "binjiang", "licheng", "taian", "guiyang",
            "meizhou", "lishui", "hanzhong", "zhoushan", "qiandongnan", "fengxianqu", "shanghai", "jinan", "jining",
            "luoyang", "kaifengqu", "jstz"};

    public BuleToothPrinter(Context context) {
        this.context = context;
    }

    public AssetManager getGetAssets() {
        return context.getAssets();
    }

    private void SetFontSize(int margin) {
        // The cast keeps only the low 8 bits, so values above 255 wrap; for example, 300 is sent
        // as 44. The same holds for every (byte) parameter in this class.
        byte[] bt = new byte[]{0x1b, 0x46, (byte) margin};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewSetFontSize(int margin) {
        byte[] bt = new byte[]{0x1a, 0x46, (byte) margin};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void print_text(String str) {
        // The size command must be sent before the text so that it applies to that text; 0 selects
        // normal size.
        byte[] bt = new byte[]{0x1D, 0x21, 0x0};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }
    private void Newprint_text(String str) {
        byte[] bt = new byte[]{0x1f, 0x21, 0x0};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }
    private void setPrintDesity(int desity) {
        // Bytes 3 and 4 form the parameter count 3 + 0*256 = 3, matching the three bytes at
        // indexes 5–7. Byte 4 stays 0 from array creation.
        byte[] bt1 = new byte[8];
        bt1[0] = 29;
        bt1[1] = 40;
        bt1[2] = 75;
        bt1[3] = 3;
        bt1[5] = 48;
        bt1[6] = 48;
        bt1[7] = (byte)desity;
        ActivitySetWin.mypHelper.SendData(bt1);
    }
    private void setPrintSpeed(int Speed) {
        byte[] bt1 = new byte[8];
        bt1[0] = 29;
        bt1[1] = 40;
        bt1[2] = 75;
        bt1[3] = 3;
        // Differs from setPrintDesity only in byte 5 (49 instead of 48).
        bt1[5] = 49;
        bt1[6] = 48;
        bt1[7] = (byte)Speed;
        ActivitySetWin.mypHelper.SendData(bt1);
    }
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
        // The count byte is fixed at 8, so code is expected to hold exactly 8 characters.
        byte[] bt = new byte[]{0x1d, 0x6b, 0x44, 0x08};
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
        // Bytes 8 and 9 form a low/high pair. Java bytes are signed, so -128 goes out as 0x80 and
        // the pair reads 128 + 1*256 = 384. Bytes not set here stay 0 from array creation.
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        // With bt1[11] = 1 this pair reads 24 + 1*256 = 280.
        bt1[10] = 24;//y = xL+(xH*256)
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }
    //正常（期望）打印行间距
    private void print_hangju(int g) {
        byte[] bt = new byte[]{0x1b, 0x33, (byte) g};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void Newprint_hangju(int g) {
        byte[] bt = new byte[]{0x1a, 0x33, (byte) g};
        mBTService.SendData(bt);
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
        // -40 goes out as 0xD8, and bt1[11] is left at 0, so this pair reads 216.
        bt1[10] = -40;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void godotline(int line) {
        byte[] go_dotline = new byte[]{0x16, (byte) line};//发送任意行点数
        ActivitySetWin.mypHelper.SendData(go_dotline);
    }

    private void Newgodotline(int line) {
        byte[] go_dotline = new byte[]{0x15, (byte) line};//发送任意行点数
        mBTService.SendData(go_dotline);
    }

    private void SetCodeHri(int var) {
        byte[] bt = new byte[]{0x1D, 0x48, (byte) var};
        mBTService.SendData(bt);
    }
    private void NewSetCodeHri(int var) {
        byte[] bt = new byte[]{0x1f, 0x48, (byte) var};
        mBTService.SendData(bt);
    }

    private void SetCodeCellWidth(int var) {
        byte[] bt = new byte[]{0x1D, 0x77, (byte) var};
        mBTService.SendData(bt);
    }

    private void NewSetCodeCellWidth(int var) {
        byte[] bt = new byte[]{0x1f, 0x77, (byte) var};//根据二维打印机
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void SetCodeHight(int var) {
        byte[] bt = new byte[]{0x1D, 0x68, (byte) var};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewSetCodeHight(int var) {
        byte[] bt = new byte[]{0x1f, 0x68, (byte) var};
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void print_fangxiang(int way) {
        byte[] bt = new byte[]{0x1B, 0x54, (byte) way};//打印方向
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void Newprint_fangxiang(int way) {
        byte[] bt = new byte[]{0x1B, 0x54, (byte) way};//打印方向

        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void print_24text(String str) {
        // 0x11 sets both size nibbles to 1, one step above the 0 sent by print_text.
        byte[] bt = new byte[]{0x1D, 0x21, 0x11};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }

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
        // -48 goes out as 0xD0; with bt1[11] left at 0 the pair reads 208.
        bt1[10] = -48;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void print_48text(String str) {
        // 29 is 0x1D, the same lead byte print_text uses; the Newprint_* variants use 31 (0x1F)
        // instead.
        byte byte1 = 29;
        byte[] bt = new byte[]{byte1, 0x21, 0x22};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }


    private void Newprint_48text(String str) {
        byte byte1 = 31;
        byte[] bt = new byte[]{byte1, 0x21, 0x22};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }
    private void Newprint_55text(String str) {
        byte byte1 = 31;
        byte[] bt = new byte[]{byte1, 0x21, 0x55};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }

    private void print_72text(String str) {
        byte byte1 = 29;
        byte[] bt = new byte[]{byte1, 0x21, 0x33};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }

    private void Newprint_72text(String str) {
        byte byte1 = 31;
        byte[] bt = new byte[]{byte1, 0x21, 0x33};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }
    private void Newprint_44text(String str) {
        byte byte1 = 31;
        byte[] bt = new byte[]{byte1, 0x21, 0x44};
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(str);
    }

    private void print_3text(String str) {
        byte byte1 = 29;
        // Sends the same bytes as print_72text.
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

    private void print_4text(String str) {
        byte byte1 = 29;
        // Sends the same bytes as Newprint_44text except for the lead byte.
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
        byte[] bt1 = new byte[12];
        bt1[0] = 27;
        bt1[1] = 76;//Set print domain
        bt1[2] = 27;
        bt1[3] = 87;//Set print area in page mode.
        // Bytes 4 and 5 give 104 + 1*256 = 360. Bytes 8 and 9 give 120 with a zero high byte, and
        // bytes 10 and 11 give 184 (-72 is 0xB8).
        bt1[4] = 104;
        bt1[5] = 1;
        bt1[8] = 120;
        bt1[10] = -72;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }
    //帮助针式山东打印机///////////////
    private void setPageModezhubao2() {
        byte[] bt1 = new byte[12];
        bt1[0] = 27;
        bt1[1] = 76;//Set print domain
        bt1[2] = 27;
        bt1[3] = 87;//Set print area in page mode.
        // -32 goes out as 0xE0, so bytes 4 and 5 give 224 + 1*256 = 480.
        bt1[4] = -32;//x = yL+(yH*256)
        bt1[5] = 1;
        bt1[8] = 96;
        bt1[10] = -72;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }


    ///---车间条子专用---
    private void setPageMode() {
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
        // Three commands go out in one write: a 2-byte one, a 3-byte one ending in 2, and a
        // 10-byte one starting at index 5. Its pairs at 11–12 read 384 and at 13–14 read 184.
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
        // Same as setPageMode except the lead bytes are 26 instead of 27. setPageModeTangShan
        // sends identical bytes to this method.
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
        // Two 4-byte commands go out in one write. 0x92 needs the cast because it exceeds the
        // signed byte range.
        byte[] bt1 = new byte[]{0x1b, 0x42, 0x10, 0x54, 0x1b, 0x42, 0x11, (byte) 0x92};
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    private void sethuangshanPageMode() {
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
        byte[] bt1 = new byte[12];
        bt1[0] = 27;
        bt1[1] = 76;//Set print domain
        bt1[2] = 27;
        bt1[3] = 87;//Set print area in page mode.
        // 127 with a high byte of 1 gives 383, one less than the 384 used by most layouts here.
        // Bytes 10 and 11 give 48 + 256 = 304.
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
        byte[] bt1 = new byte[12];
        bt1[0] = 27;
        bt1[1] = 76;//Set print domain
        bt1[2] = 27;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = 127;//x = yL+(yH*256)
        bt1[9] = 1;
        // 64 + 256 = 320; otherwise the bytes match setPageModeQINGDAO.
        bt1[10] = 64;//y = xL+(xH*256)
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    //----------枣庄 -------------------当前枣庄---专用标签-----新枣庄-------------------------ch_x---且向上移动
    private void NewsetPageModeZAOZHUANG() {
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
        byte[] bt1 = new byte[12];
        bt1[0] = 26;
        bt1[1] = 76;//Set print domain
        bt1[2] = 26;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = 127;//x = yL+(yH*256)
        bt1[9] = 1;
        // -16 goes out as 0xF0, so with a zero high byte this pair reads 240.
        bt1[10] = -16;//y = xL+(xH*256)
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    /**
     * Sends exactly the same bytes as NewSmallsetPageModeZAOZHUANG.
     */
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
        byte[] bt1 = new byte[12];
        bt1[0] = 26;
        bt1[1] = 76;//Set print domain
        bt1[2] = 26;
        bt1[3] = 87;//Set print area in page mode.
        bt1[8] = -128;//x = yL+(yH*256)
        bt1[9] = 1;
        // 16 + 256 = 272.
        bt1[10] = 16;//y = xL+(xH*256)
        bt1[11] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);
    }
}
