package com.example.bluetoothprinter;

public class BuleToothPrinter {
    private void setPageMode_beijing_tiao() {//北京条形证打印
        byte[] bt = new byte[15];
        bt[0] = 0x1A;
        bt[1] = 0x54;
        bt[2] = 0x03;
        bt[3] = 0x1A;
        bt[4] = 0x4C;
        bt[5] = 0x1B;
        bt[6] = 0x57;

        // The cast is needed because 0x80 is outside Java's signed byte range; it stores the bit
        // pattern 0x80. Bytes 7 to 10 are never assigned, so Java's zero fill sends them as 0x00.
        bt[11] = (byte)0x80;
        bt[12] = 0x01;
        bt[13] = 0x58;
        bt[14] = 0x02;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void setPageMode_yulinbig() {//榆林证打印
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
        byte[] bt1 = new byte[12];
        bt1[0] = 0x1A;
        bt1[1] = 0x4C;
        bt1[2] = 0x1A;
        bt1[3] = 0x57;
        // Bytes 4 to 7 keep Java's default 0, and so does byte 11 unless it is set. The array
        // length of 12 fixes how many bytes are sent, so it must not change.
        bt1[8] = 0x7F;
        bt1[9] = 0x01;
        bt1[10] = (byte) 0xF0;
        ActivitySetWin.mypHelper.SendData(bt1);
    }

    /**
     * 聊城
     */
    private void setPageMode_liaocheng() {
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
        byte[] bt = new byte[3];
        bt[0] = 0x1B;
        bt[1] = 0x45;
        // The third byte is 0x01 when bb is true and 0x00 otherwise. Newsetdouble sends the same
        // bytes with a leading 0x1A.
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
        byte[] bt = new byte[4];
        bt[0] = 0x1B;
        bt[1] = 0x24;
        // The value goes out low byte first: 264 (0x0108) is sent as 0x08 then 0x01, and 300 as
        // 0x2C then 0x01. Only the low 16 bits survive, so 65536 is sent as 0x00 0x00 and -1 as
        // 0xFF 0xFF.
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewsetRelease(int single) {
        byte[] bt = new byte[4];
        bt[0] = 0x1A;
        bt[1] = 0x24;
        // Same low-then-high split as setRelease; the only difference is the leading byte 0x1A
        // instead of 0x1B.
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * 垂直定位文本位置
     */
    private void setVertical(int single) {
        byte[] bt = new byte[4];
        bt[0] = 0x1D;
        bt[1] = 0x24;
        // Low byte first, then high byte. Values outside 0 to 65535 keep only their low 16 bits.
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewsetVertical(int single) {
        byte[] bt = new byte[4];
        bt[0] = 0x1F;
        bt[1] = 0x24;
        // Differs from setVertical only in the leading byte, 0x1F instead of 0x1D.
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);
        ActivitySetWin.mypHelper.SendData(bt);
    }

    /**
     * 设置字符行间距
     */
    private void setLineMargin(int single) {
        byte[] bt = new byte[4];
        bt[0] = 0x1D;
        bt[1] = 0x4C;
        // Low byte first, then high byte; 256 goes out as 0x00 0x01.
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);

        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewsetLineMargin(int single) {
        byte[] bt = new byte[4];
        bt[0] = 0x1F;
        bt[1] = 0x4C;
        // Differs from setLineMargin only in the leading byte, 0x1F instead of 0x1D.
        bt[2] = (byte) single;
        bt[3] = (byte) (single >> 8);

        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void setTextMargin(int single) {
        byte[] bt = new byte[3];
        bt[0] = 0x1B;
        bt[1] = 0x20;
        // Only one byte is sent, so values above 255 wrap: 300 arrives as 44, and -1 as 0xFF.
        bt[2] = (byte) single;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void NewsetTextMargin(int single) {
        byte[] bt = new byte[3];
        bt[0] = 0x1A;
        bt[1] = 0x20;
        // Differs from setTextMargin only in the leading byte, and it truncates above 255 in the
        // same way.
        bt[2] = (byte) single;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void setPageMode_weifangnew() {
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
        // The size byte is sent before the text and is not reset here, so later text keeps it
        // until another command changes it.
        ActivitySetWin.mypHelper.SendData(bt);
        PrintCharacters(s);
    }

    /**
     * Sends the same single byte 0x0C as oc().
     */
    private void Oc() {
        byte[] bt = new byte[1];
        bt[0] = 0x0C;
        ActivitySetWin.mypHelper.SendData(bt);
    }

    private void lf() {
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
        // The commands go out strictly in this order. An exception stops the rest of the sequence,
        // so settings already sent, such as setdouble(true), stay in effect on the printer.
        try {
            setdouble(true);
            print_hangju(31);
            lf();
            // Through setRelease this is sent as 0x08 0x01.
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
            oc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回退
     */
    private void houtui() {
        // Only bytes 0, 5, 7 and 8 are set. The other nine stay 0x00 and are still sent, because
        // the whole 13-byte array goes out.
        byte[] bt1 = new byte[13];
        bt1[0] = 0x17;
        bt1[5] = 0x44;
        bt1[7] = 1;
        bt1[8] = 1;
        ActivitySetWin.mypHelper.SendData(bt1);

    }

    private void xiayizhang() {
        // All four bytes are handed to SendData in one call, with 0x0C first and the 0x10, 6, 1
        // bytes after it.
        ActivitySetWin.mypHelper.SendData(new byte[]{0x0c, 0x10, 6, 1});
    }


}
