package com.example.bluetoothprinter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import com.normefen.LeYinPrint.ImageHelper;

import java.io.UnsupportedEncodingException;

/**
 * Renders text into one shared bitmap and canvas, then sends that bitmap or raw text through
 * ActivitySetWin.mypHelper. The draw methods need canvas from creatPrintbitmap or
 * creatPrintbitmap2 first. Otherwise the exception is swallowed and nothing is drawn.
 */
public class BuleToothPrinter {

    public void PrintCharacters(String Langue)
    {
        try {
            // GBK lets Chinese text go out as two-byte codes. If the runtime lacks GBK, the
            // platform default charset is used instead.
            byte[] b = Langue.getBytes("GBK");
            ActivitySetWin.mypHelper.SendData(b);
        } catch (UnsupportedEncodingException e) {
            ActivitySetWin.mypHelper.SendData(Langue.getBytes());
        }

    }

    public Bitmap bitmap2=null;
    public Canvas canvas;
    // width of the last measured text, used as x offset by some draw methods
    int W=0;
    int len = 0;

    /**
     * x and y are in units of 8 pixels, e.g. x=48, y=30 gives a 384x240 bitmap. On any exception
     * it returns null, and bitmap2 and canvas may still hold the previous page.
     */
    private Bitmap creatPrintbitmap(int x, int y)
    {
        Bitmap bitmap=null;
        try {
            int posx = x*8;
            int posy = y*8;

            int[] nums = new int[posx * posy];
            for (int i = 0; i < nums.length; i ++){
                nums[i] = 0;
            }
            Bitmap bitmap1 = Bitmap.createBitmap(nums, posx, posy, Bitmap.Config.ARGB_8888);
            // createBitmap from a pixel array gives an immutable bitmap, and a Canvas needs a
            // mutable one, hence the copy. All-zero ARGB pixels start fully transparent.
            bitmap2 = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
            // len is the height in pixels, e.g. y=30 gives 240.
            len = bitmap1.getHeight();
            canvas = new Canvas(bitmap2);
            return bitmap2;
        }catch (Exception e){
        }
        return bitmap;
    }
    /**
     * Same as creatPrintbitmap, except y is a height in pixels rather than in 8-pixel units. For
     * example, x=48, y=100 gives 384x100.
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
     * Converts to 1-bit and back to a bitmap, then sends it PrintPaperNum times. A value of 0, 1
     * or a negative number sends it once. A non-zero result from SendBMPPackage1 stops sending and
     * calls printFinish.
     */
    private void printbitmap(Bitmap OrientationPrintBitmap,int PrintPaperNum) {
        try {
            byte[] imgbyte24 = ImageHelper.ImgToByte1bit_1(OrientationPrintBitmap);
            Bitmap    bitmap1 = ImageHelper.byte1bitToBitmap(imgbyte24, OrientationPrintBitmap.getWidth(), OrientationPrintBitmap.getHeight(), 0);
            if(PrintPaperNum > 1){
                for (int i = 0; i < PrintPaperNum; ++i) {
                    if (ActivitySetWin.mypHelper.SendBMPPackage1(bitmap1, 0, 0, 0) != 0) {
                        ActivitySetWin.mypHelper.printFinish();
                        return;
                    }
                }
                // This path returns before the reset below, so after multiple copies bitmap2 and
                // canvas stay set.
                return;
            }else{
            if (ActivitySetWin.mypHelper.SendBMPPackage1(bitmap1, 0, 0, 0)!=0)
            {
                ActivitySetWin.mypHelper.printFinish();
            }
           }
            bitmap2 = null;
            canvas = null;
        }catch (Exception e){
        }
    }
    /**
     * Draws with the default typeface. Every creatText method swallows all exceptions, so a
     * missing font asset or a null canvas silently draws nothing.
     */
    void creatTextbitmap2(String test, int left, int top, int textSize, int wrap , boolean bold , float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(wrap);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            // Canvas.scale multiplies onto the canvas's current matrix and nothing here restores
            // it, so every non-1 scale stacks with earlier ones and applies to all later draws
            // until a new canvas is created. The same holds in every text method below.
            if(OrientationscaleX!=1|| OrientationscaleY!=1)	            canvas.scale(OrientationscaleX,OrientationscaleY);
            // drawText's y is the text baseline, not the top of the glyphs. Text drawn at top=0 is
            // mostly above the bitmap.
            canvas.drawText(test, left, top, paint);
        }catch (Exception e){
        }
    }
    void creatTextbitmap5(String test, int left, int top, int textSize, int wrap , boolean bold , float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            // The typeface is loaded from assets again on every call, and the asset name must
            // match the file exactly, including case.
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
            // xscale stretches glyphs horizontally only. 1 is normal width, and 0.5 halves it.
            paint.setTextScaleX(xscale);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);
        }catch (Exception e){
        }
    }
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
            // CENTER alignment makes left the midpoint of the text, not its start.
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            // shift the baseline so the text is vertically centred on top
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            // Worked example: fontMetrics.top=-20 and bottom=5 give a total of 25. That makes offY
            // = 12.5 - 5 = 7.5, so the baseline sits 7.5 below the top argument. With CENTER
            // alignment, left is the horizontal centre.
            float offY = fontTotalHeight / 2 - fontMetrics.bottom;
            float newY = top + offY;
            canvas.drawText(test, left, newY, paint);
        }catch (Exception e){
        }
    }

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
            // The text starts W past left, right after the last text that was measured.
            canvas.drawText(test, left+W, top, paint);
        }catch (Exception e){
        }
    }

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
            // A negative skew of -0.25 leans the glyphs right, like italics.
            paint.setTextSkewX(-0.25f);
            // W is measured with the skew already set and before this call's scale is applied. It
            // is in unscaled paint units, while the later left+W is drawn under whatever scale the
            // canvas then holds.
            W = (int)paint.measureText(test);
            if(OrientationscaleX!=1||OrientationscaleY!=1)    canvas.scale(OrientationscaleX,OrientationscaleY);
            canvas.drawText(test, left, top, paint);
        }catch (Exception e){
        }
    }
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
            // The same offset rule as creatTextbitmap8 applies, with the skewed Georgia face.
            canvas.drawText(test, left+W, top, paint);
        }catch (Exception e){
        }
    }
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

    void creatTextbitmapLEDfont(String test, int left, int top, int textSize, int wrap , boolean bold, float OrientationscaleX,float OrientationscaleY)
    {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Typeface typeFace=Typeface.createFromAsset(getGetAssets(), "LiquidCrystal.TTF");
            paint.setTypeface(typeFace);
            paint.setStrokeWidth(wrap);

            // Anti-aliasing is off here, unlike the other text methods, so glyph edges are hard
            // pixels.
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
            // The text follows the last measured text, so this call depends on a measuring call
            // running first.
            canvas.drawText(test, W+left, top, paint);

        }catch (Exception e){
        }
    }
    void clearDraw() {

    }
}
