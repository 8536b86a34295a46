package com.normefen.LeYinPrint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.google.zxing.BarcodeFormat;
import java.util.ArrayList;
import java.util.List;

public class TemplateEmpty extends Activity {

	private FrameLayout lay_edit;
	private EditText CurrentEditText;

	/**
	 * This multiplier is also used as a divisor for stored positions and 2D code sizes, so it must
	 * stay at least 1.
	 */
	private int PaperScale = 1;//预览尺子页面与打印机打印尺寸在同一尺寸下的放大倍数

	private int ValidWidth = 0;
	private int ValidHeight = 0;
	private int BackgroundLeft = 0;
	private int BackgroundTop = 0;

	/**
	 * The next id handed to an auto-created view. It is also raised past any id restored from a
	 * saved element.
	 */
	private int myViewID = 0;//临时页面各控件ID，对自动生成的控件的ID编号

	/**
	 * Entries are matched to views by viewid, which equals the id set on the view.
	 */
	private List<classViewImage> imageList = new ArrayList<classViewImage>();//纪录自动生成控件的列表
	private List<classViewText> TextList = new ArrayList<classViewText>();//记录文本框控件列表

	/**
	 * Only the first entry with a matching viewid is touched. False means no entry matched or an
	 * exception was logged.
	 */
	private boolean UpdateTextList(int vid,String vtxt,int vFontName,int vFontSize,int vLineSpace,int vleft,int vtop)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					classViewText mynewText = new classViewText();
					mynewText.viewid = vid;
					mynewText.texts = vtxt;
					mynewText.FontName = vFontName;
					mynewText.FontSize = vFontSize;
					mynewText.LineSpace = vLineSpace;
					mynewText.left=vleft;
					mynewText.top=vtop;
					// The entry is replaced by a fresh object, not edited in place. Any
					// classViewText fetched earlier through getTextList still points to the old
					// one. Fields not set here keep whatever a new classViewText starts with.
					TextList.set(i, mynewText);
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean UpdateTexts(int vid,String vtxt)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.texts = vtxt;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean UpdateTextLeft(int vid,int vleft)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.left = vleft;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean UpdateTextTop(int vid,int vtop)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.top = vtop;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean UpdateTextFontName(int vid,int vFontName)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.FontName = vFontName;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}
		return false;
	}
	private boolean UpdateTextFontSize(int vid,int vFontSize)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.FontSize = vFontSize;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean UpdateTextLineSpace(int vid,int vLineSpace)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					myText.LineSpace = vLineSpace;
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private boolean RemoveTextList(int vid)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					// The method returns right after removing, so the index shift from remove
					// never skips an element.
					TextList.remove(i);
					return true;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return false;
	}
	private classViewText getTextList(int vid)
	{
		try{
			for(int i=0;i<TextList.size();i++){
				classViewText myText = TextList.get(i);
				if (myText.viewid==vid)
				{
					return myText;
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));

		}
		return null;
	}




	//锁定与解锁编辑框，只处理EditText控件
	private void lock()
	{
		for(int i=0;i< lay_edit.getChildCount();i++)
		{
			// The check is on the runtime class's simple name. A subclass with another name is not
			// locked or unlocked, which also keeps the cast below from failing.
			if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText"))
			{
				EditText myEditText= ((EditText) lay_edit.getChildAt(i));

				myEditText.clearFocus();

				myEditText.setOnTouchListener(mTouchListener2);
			}
		}
	}
	/**
	 * This clears focus on CurrentEditText, not on vedit, and swaps the touch listener of vedit
	 * only. Null input does nothing.
	 */
	private void lock(EditText vedit)
	{
		if (vedit!=null)
		{
			if (CurrentEditText!=null)
			{
				CurrentEditText.clearFocus();
			}
			vedit.setOnTouchListener(mTouchListener2);
		}
	}
	/**
	 * Removing the touch listener returns the edit boxes to default touch handling. lock() sets
	 * mTouchListener2 instead.
	 */
	private void Unlock()
	{
		for(int i=0;i< lay_edit.getChildCount();i++)
		{
			if (lay_edit.getChildAt(i).getClass().getSimpleName().equalsIgnoreCase("EditText"))
			{
				EditText myEditText= ((EditText) lay_edit.getChildAt(i));
				myEditText.clearFocus();

				myEditText.setOnTouchListener(null);
			}
		}
	}


	private void addNewImageView(Bitmap mb, String filetype)
	{
		try {

			classViewImage myview = new classViewImage();
			myview.srcBitmap=mb;
			// The preview bitmap is the source enlarged by PaperScale. The unscaled source stays
			// in srcBitmap.
			Bitmap mb2 = ImageHelper.zoomBitmap(mb,mb.getWidth()*PaperScale,mb.getHeight()*PaperScale);
			MyImageView newview = new MyImageView(this);
			newview.setId(myViewID);
			newview.setFocusable(true);
			newview.setFocusableInTouchMode(true);
			newview.setOnTouchListener(mTouchListener);
			// This mirrors the view's focus state into isFocus so other code can read it.
			newview.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听方法，说明焦点在我们的照片控件上
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MyImageView imgview = (MyImageView)v;
					imgview.isFocus=hasFocus;
					Log.i("TemplateEmpty", String.valueOf(hasFocus));
				}
			});

			int mmvwidth = mb2.getWidth();
			int mmvheight = mb2.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mmvwidth,mmvheight);

			// The view is centred inside the area left of the background offset. With ValidWidth
			// 400, BackgroundLeft 0 and width 100, left is 150. When the view is as wide as the
			// area or wider, or the result is negative, left becomes 0.
			int temp_left = (ValidWidth - BackgroundLeft - mmvwidth) / 2;//当图片面积大于打印区域时，将打印区域的左上角设定为0（控件在编辑区页面里的位置实际是保存在照片控件左上角的）
			int temp_top = (ValidHeight - BackgroundTop - mmvheight) / 2;
			if (mmvwidth >= ValidWidth)
				temp_left = 0;
			if (mmvheight >= ValidHeight)
				temp_top = 0;
			if (temp_left <= 0) temp_left = 0;
			layoutParams.leftMargin = temp_left;			//居中显示
			if (temp_top <= 0) temp_top = 0;
			layoutParams.topMargin = temp_top;
			
			newview.left_Margin=layoutParams.leftMargin;
			newview.top_Margin=layoutParams.topMargin;

			lay_edit.addView(newview, layoutParams);

			myview.viewid = myViewID;
			myview.bitmaptype=filetype;
			// The stored position is in printer units, so the edit-area margin is divided by
			// PaperScale. Integer division drops the remainder: margin 151 at scale 2 stores 75.
			// PaperScale must never be 0.
			myview.left=newview.left_Margin/PaperScale;//保存此控件在编辑区域的位置，缩放到打印机原始尺寸
			myview.top=newview.top_Margin/PaperScale;
			myview.tagtype=0;
			// Width and height come from the unscaled source bitmap mb, not the enlarged preview
			// mb2.
			myview.width=mb.getWidth();//保存原始尺寸
			myview.height=mb.getHeight();
			myview.rotate=0;//无旋转角度


			DisplayBitmap(newview,mb2,filetype,false);
			imageList.add(myview);

			// The id is consumed only after the view and its record are both added, so both share
			// the same number.
			myViewID++;

			ChangeSaveStatus(true);
		}
		catch (Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}

		return ;
	}
	/**
	 * Same as the plain image insert, but the record gets tag 7 and the view is drawn through
	 * DisplayBitmap2.
	 */
	private void addNewImageView(int tag,Bitmap mb, String filetype)
	{
		try {

			classViewImage myview = new classViewImage();
			myview.srcBitmap=mb;
			Bitmap mb2 = ImageHelper.zoomBitmap(mb,mb.getWidth()*PaperScale,mb.getHeight()*PaperScale);
			MyImageView newview = new MyImageView(this);
			newview.setId(myViewID);
			newview.setFocusable(true);
			newview.setFocusableInTouchMode(true);
			newview.setOnTouchListener(mTouchListener);
			newview.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听方法，说明焦点在我们的照片控件上
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MyImageView imgview = (MyImageView)v;
					imgview.isFocus=hasFocus;
					Log.i("TemplateEmpty", String.valueOf(hasFocus));
				}
			});

			int mmvwidth = mb2.getWidth();
			int mmvheight = mb2.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mmvwidth,mmvheight);

			int temp_left = (ValidWidth - BackgroundLeft - mmvwidth) / 2;//当图片面积大于打印区域时，将打印区域的左上角设定为0（控件在编辑区页面里的位置实际是保存在照片控件左上角的）
			int temp_top = (ValidHeight - BackgroundTop - mmvheight) / 2;
			if (mmvwidth >= ValidWidth)
				temp_left = 0;
			if (mmvheight >= ValidHeight)
				temp_top = 0;
			if (temp_left <= 0) temp_left = 0;
			layoutParams.leftMargin = temp_left;			//居中显示
			if (temp_top <= 0) temp_top = 0;
			layoutParams.topMargin = temp_top;

			newview.left_Margin=layoutParams.leftMargin;
			newview.top_Margin=layoutParams.topMargin;

			lay_edit.addView(newview, layoutParams);

			myview.viewid = myViewID;
			myview.bitmaptype=filetype;
			myview.left=newview.left_Margin/PaperScale;//保存此控件在编辑区域的位置，缩放到打印机原始尺寸
			myview.top=newview.top_Margin/PaperScale;
			myview.tagtype=7;
			myview.width=mb.getWidth();//保存原始尺寸
			myview.height=mb.getHeight();
			myview.rotate=0;//无旋转角度


			DisplayBitmap2(newview,mb2,7,filetype,false);
			imageList.add(myview);

			myViewID++;

			ChangeSaveStatus(true);
		}
		catch (Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}

		return ;
	}
	//新增线条、框、圆、表格
	private void addNewImageViewSharp(int tagtype,int mwidth,int mheight,int setboarde ,int setcorner,int setfill,int angle,int length,int setrotate)
	{
		Bitmap mb = null;
		// Any tagtype other than 1, 2 or 3 produces a table.
		if (tagtype==1){
			mb=ImageHelper.CreateSharp(mwidth,mheight,setboarde,setcorner,setfill);
		}else if (tagtype==2){
			mb=ImageHelper.CreateOval(mwidth,mheight,setboarde,setfill);
		}else if (tagtype==3){
			// A line is sized by angle and length; mwidth and mheight play no part.
			mb=ImageHelper.CreateLine(angle,length,setboarde);
		}else
		{
			mb=ImageHelper.CreateTable(mwidth,mheight,setboarde,setcorner,setfill);
		}
		try {

			classViewImage myview = new classViewImage();
			myview.srcBitmap=mb;
			Bitmap mb2 = ImageHelper.zoomBitmap(mb,mb.getWidth()*PaperScale,mb.getHeight()*PaperScale);
			MyImageView newview = new MyImageView(this);
			newview.setId(myViewID);
			newview.setFocusable(true);
			newview.setFocusableInTouchMode(true);
			newview.setOnTouchListener(mTouchListener);
			newview.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听方法，说明焦点在我们的照片控件上
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MyImageView imgview = (MyImageView)v;
					imgview.isFocus=hasFocus;
					Log.i("TemplateEmpty", String.valueOf(hasFocus));
				}
			});

			int mmvwidth = mb2.getWidth();
			int mmvheight = mb2.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mmvwidth,mmvheight);

			int temp_left = (ValidWidth - BackgroundLeft - mmvwidth) / 2;
			int temp_top = (ValidHeight - BackgroundTop - mmvheight) / 2;
			if (mmvwidth >= ValidWidth)
				temp_left = 0;
			if (mmvheight >= ValidHeight)
				temp_top = 0;
			if (temp_left <= 0) temp_left = 0;
			layoutParams.leftMargin = temp_left;
			if (temp_top <= 0) temp_top = 0;
			layoutParams.topMargin = temp_top;
			//以上与图片插入相同


			newview.left_Margin=layoutParams.leftMargin;
			newview.top_Margin=layoutParams.topMargin;

			lay_edit.addView(newview, layoutParams);

			myview.viewid = myViewID;
			myview.bitmaptype="pointpic";
			myview.left=newview.left_Margin/PaperScale;
			myview.top=newview.top_Margin/PaperScale;
			myview.tagtype=tagtype;
			myview.width=mb.getWidth();
			myview.height=mb.getHeight();
			myview.boarde=setboarde;//边框粗细
			myview.corner=setcorner;//框角是否为直角，0为直角，其他为圆角
			myview.fill=setfill;//颜色，1黑色，0白色
			myview.angle=angle;//线条角度，横线为0
			myview.length=length;//线条长度
			myview.rotate=setrotate;//旋转角度


			DisplayBitmap(newview,mb2,"pointpic",false);
			imageList.add(myview);

			myViewID++;

			ChangeSaveStatus(true);


		}
		catch (Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}

		return ;
	}
	//插入一维码、二维码
	private void addNewImageViewBarcode(int tagtype,int bartype,String barstring,int barwidth ,int barheight,int rotate)
	{


		Bitmap mb = null;

		try {

			BarcodeFormat format = BarcodeFormat.CODE_39;
			switch (bartype)
			{
				case 0: format=BarcodeFormat.CODE_39;break;
				case 1: format=BarcodeFormat.CODE_128;break;
				case 2: format=BarcodeFormat.CODABAR;break;
				case 3: format=BarcodeFormat.ITF;break;

				case 4: format=BarcodeFormat.QR_CODE;break;
				case 5: format=BarcodeFormat.DATA_MATRIX;break;
				case 6: format=BarcodeFormat.PDF_417;break;


			}

			// Tag 4 always yields a 1D format, and any other tag a 2D one. A bartype from the
			// wrong group falls back to CODE_39 or QR_CODE. A bartype outside 0–6 keeps the
			// CODE_39 default set above.
			if (tagtype==4) {

				if (bartype>3){
					format=BarcodeFormat.CODE_39;
				}
				// The saved setting is passed to the 1D builder as a flag.
				boolean currentalertdialogoption = classpublic.getSettingBoolean(this, "barcodecontaintext");
				mb = BarcodeCreater.creatBarcode(this, barstring, barwidth, barheight, currentalertdialogoption, format);
			}
			else
			{
				if (bartype<4) {
					format=BarcodeFormat.QR_CODE;
				}
				// 2D codes are built at barwidth/PaperScale and barheight/PaperScale, then
				// enlarged by PaperScale below. 1D codes get the raw barwidth and barheight. With
				// PaperScale 2 and barwidth 201, the 2D source is 100 wide and the preview 200.
				mb = BarcodeCreater.Create2DCode(barstring, barwidth/PaperScale, barheight/PaperScale, format);
			}

			classViewImage myview = new classViewImage();

			myview.srcBitmap=mb;


			Bitmap mb2 = ImageHelper.zoomBitmap(mb,mb.getWidth()*PaperScale,mb.getHeight()*PaperScale);
			MyImageView newview = new MyImageView(this);
			newview.setId(myViewID);
			newview.setFocusable(true);
			newview.setFocusableInTouchMode(true);
			newview.setOnTouchListener(mTouchListener);
			newview.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听方法，说明焦点在我们的照片控件上
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MyImageView imgview = (MyImageView)v;
					imgview.isFocus=hasFocus;
					Log.i("TemplateEmpty", String.valueOf(hasFocus));
				}
			});

			int mmvwidth = mb2.getWidth();
			int mmvheight = mb2.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mmvwidth,mmvheight);

			int temp_left = (ValidWidth - BackgroundLeft - mmvwidth) / 2;
			int temp_top = (ValidHeight - BackgroundTop - mmvheight) / 2;
			if (mmvwidth >= ValidWidth)
				temp_left = 0;
			if (mmvheight >= ValidHeight)
				temp_top = 0;
			if (temp_left <= 0) temp_left = 0;
			layoutParams.leftMargin = temp_left;
			if (temp_top <= 0) temp_top = 0;
			layoutParams.topMargin = temp_top;

			newview.left_Margin=layoutParams.leftMargin;
			newview.top_Margin=layoutParams.topMargin;

			lay_edit.addView(newview, layoutParams);

			myview.viewid = myViewID;
			myview.bitmaptype="pointpic";
			myview.left=newview.left_Margin/PaperScale;
			myview.top=newview.top_Margin/PaperScale;
			myview.tagtype=tagtype;
			myview.width=mb.getWidth();
			myview.height=mb.getHeight();
			myview.barcodestring=barstring;
			myview.rotate=rotate;
			myview.barcodetype=bartype;

			DisplayBitmap(newview, mb2, "pointpic",false);

			imageList.add(myview);

			myViewID++;

			ChangeSaveStatus(true);

		}
		catch (Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}

		return ;
	}

	/**
	 * This rebuilds a saved element at a known id and position instead of generating a new one.
	 */
	private void addNewImageView(int myid,Bitmap mb, int left,int top,String filetype,int tag,int width ,int height,int setboarde ,int setcorner,int setfill,int angle,int length,int setrotate,String barsr,boolean is,int bartype) {
		try {

			classViewImage myview = new classViewImage();
			myview.srcBitmap=mb;
			Bitmap mb2 = ImageHelper.zoomBitmap(mb,mb.getWidth()*PaperScale,mb.getHeight()*PaperScale);
			MyImageView newview = new MyImageView(this);

			newview.setId(myid);
			newview.setFocusable(true);
			newview.setFocusableInTouchMode(true);
			// The same flag is kept on both the view and its record, so the two stay in step.
			newview.isFock=is;
			newview.setOnTouchListener(mTouchListener);
			newview.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听方法，说明焦点在我们的照片控件上
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					MyImageView imgview = (MyImageView)v;
					imgview.isFocus=hasFocus;
					Log.i("TemplateEmpty", String.valueOf(hasFocus));
				}
			});

			int mmvwidth = mb2.getWidth();
			int mmvheight = mb2.getHeight();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mmvwidth,mmvheight);

			// Restored margins are used as given, without centring or clamping to 0. They are
			// edit-area pixels and are divided by PaperScale again when stored.
			layoutParams.leftMargin = left;
			layoutParams.topMargin = top;

			newview.left_Margin=layoutParams.leftMargin;
			newview.top_Margin=layoutParams.topMargin;

			lay_edit.addView(newview, layoutParams);

			myview.viewid = myid;
			myview.bitmaptype=filetype;
			myview.left=newview.left_Margin/PaperScale;//保存此控件在编辑区域的位置，缩放到打印机原始尺寸
			myview.top=newview.top_Margin/PaperScale;
			// This value is immediately overwritten by tag.
			myview.tagtype=0;
			myview.tagtype=tag;
			myview.width=mb.getWidth();//保存原始尺寸
			myview.height=mb.getHeight();

			myview.boarde=setboarde;//边框粗细
			myview.corner=setcorner;//框角是否为直角，0为直角，其他为圆角
			myview.fill=setfill;//颜色，1黑色，0白色
			myview.angle=angle;//线条角度，横线为0
			myview.length=length;//线条长度
			myview.rotate=setrotate;//旋转角度

			myview.barcodestring=barsr;
			myview.barcodetype=bartype;

			myview.isfoc=is;


			// Tag 7 elements must go through DisplayBitmap2, as they do when first inserted.
			if (tag==7) {
				DisplayBitmap2(newview, mb2,7, filetype,false);
			}else{
				DisplayBitmap(newview, mb2, filetype,false);
			}

			imageList.add(myview);

			// Restored ids can be larger than the counter, so the counter jumps past them. Later
			// auto-created views then never reuse an id already in imageList. It only ever moves
			// forward: with myViewID 3 and myid 8 it becomes 9, and with myid 1 it stays 3.
			if (myViewID<=myid){
				myViewID=myid+1;
			}

			ChangeSaveStatus(true);
		}
		catch (Exception ex)
		{
			Log.e("TemplateEmpty", classpublic.getExceptionMessage(ex));
		}

		return ;
	}



}
