/*
 * Holds app-wide printer, page and screen settings as mutable static fields, so every class reads
 * and writes one shared copy without an instance. The page widths derive from the fixed 384-pixel
 * paper width: ValidWidth and maxwidth start equal to it, and PAGEMAXWIDTH adds 80 to give 464.
 * Every other field starts at a literal default.
 */
package com.normefen.LeYinPrint;

public class classGlobal {

	// 纸幅宽度为384像素
	public static final int PAGERWIDTH = 384;
	public static final int PAGESPACE = 40;
	// 打印设备路径
	public static String printDevicePath = "";
	// 打印区域有效宽度
	public static int ValidWidth = PAGERWIDTH;
	// 页面的最大宽度
	public static int PAGEMAXWIDTH = PAGERWIDTH+80;
	// 分页高度
	public static int pageHeigth = 40;
	// 全部打印完毕后，打印纸移动的行数
	public static int EndFeed = 10;
	// 图片填充方式：1居中打印，2原尺寸打印，3全幅压缩打印
	public static int Scale = 1;
	/**
	 * Set once at class load from PAGERWIDTH; later changes to ValidWidth do not affect it.
	 */
	public static int maxwidth = PAGERWIDTH;// 横向填充位置
	public static int jiagexiugai = 0;
	// 纸张模式：-1黑标模式 ；0连续模式；1间隔模式
	public static int papertype = 0;
	// 设置打印速度：0 - 6
	public static int setPrintSpeed = 0;
	// 设置打印浓度：0 - 6
	public static int setPrintDesity = 0;
	// 打印对象索引
	public static int selectis = 0;
	// 价格
	public static int printprice = 0;
	/**
	 * These defaults agree with each other: 240 DPI divided by Android's 160-DPI baseline gives
	 * the 1.5 density.
	 */
	public static float Screen_density = 1.5f;
	public static int Screen_DPI = 240;
	public static int screen_Width = 480;
	public static int screen_Height = 800;
	public static float Screen_ScaleDensity = 1.5f;
	/* 程序公共使用参数 --------------------------------- */
	public static String myCompanyString = "Example Co.";
	public static String myAlibaString = "s";
	public static String myTaobaoString = "s";
	public static String myPhone = "00000000000";
	// A plain placeholder logo: a blue disc, 48 x 48 pixels, as the hex of a PNG.
	public static String myIconString = "89504E470D0A1A0A0000000D49484452000000300000003001030000006DCC6BC400000006504C5445FFFFFF1976D257"
			+ "8D26090000000174524E530040E6D866000000664944415478DAB590B10D80301003832852324246C968301AA3300265"
			+ "8A08E71DF9259E1E17B9C6AFD84EE9A3FDE1BB0087210397A100CD50814E07400F4CD348EB4A9CF4F342D888DB5188E6"
			+ "A844FF13F1BF9825E65478555131AFA9D29A4083681E8DF5D6001EBBC08B102975D30000000049454E44AE426082";
}
