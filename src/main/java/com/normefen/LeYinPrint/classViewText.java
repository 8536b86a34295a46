/*
 * Plain data holder for one text item's font, size, line spacing, content and canvas position.
 */
package com.normefen.LeYinPrint;

public class classViewText{

	public int FontName = 1;//使用自带字体，1
	public int FontSize = 24;
	public int LineSpace =0;
	public String texts = "";
	// 此文本在画布中的参数
	public int left = 0;
	public int top = 0;
	public int viewid;
}
