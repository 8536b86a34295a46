package com.normefen.LeYinPrint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.example.Tobaccoprinter.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemplateEmpty extends Activity 
{   private int PaperScale=1;//实际纸张画布放大倍数
	private int PaperWidth=0;//实际纸张画布宽度(像素)
	private int BackgroundWidth=0;//白底背景宽度
    private int ValidWidth=0;
    private int ValidHeight=0;
	private int PaperHeight=0;
	private int BackgroundHeight=0;//白底背景高度
    private int myPaperSetHeight=0;
	private int BackgroundLeft=0;//整个画布相对于背景的位置
	private int BackgroundTop=0;
	private FrameLayout lay_background;	
	private FrameLayout lay_edit;
	private int myorientation=0;
	private int myViewID=0;
	private int top;
	private int left;
	private boolean isEditing=false;	
	private List<classViewText> TextList=new ArrayList<>(); 
	private EditText CurrentEditText;	
	
	class ImageViewThread implements Runnable 
       {
    	   @Override
     		public void run() 
    	   {if(CurrentImageView!=null)CurrentImageView.postInvalidate();//刷新
           }    			
        }	
	
	//添加新的text edit----------------------------------//
    private void addNewEditText(String texts)
	{try
	{classViewText classView=new classViewText();
	 classView.texts=texts;	 
	 classView.FontSize=24;
	 classView.LineSpace=0;
	 EditText editText=new EditText(this);
	
	 editText.setId(myViewID);
     editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32*PaperScale);
    
     editText.setBackgroundResource(R.drawable.background_insertemptyedittext);
     editText.setHint("<空>");
     editText.setText(texts);
     InputFilter[] inputFilter;
     inputFilter = new InputFilter[1];
     inputFilter[0] = new InputFilter.LengthFilter(2035);
      editText.setFilters(inputFilter);//设定最多输入文字数目     
	  Typeface fontFace=   Typeface.DEFAULT; 
      classView.FontName=2;
      editText.setTypeface(fontFace); 
      editText.setPadding(0,0, 0, 0);
      // Outside editing mode new boxes start locked.
      if (isEditing == false) 
      	lock(editText);
      
     editText.addTextChangedListener(textWatcher);
     // Tracks the focused box as the target for later edits.
     editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{if (hasFocus)
			  CurrentEditText = (EditText) v;			    
			}
		});	
        
    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					  FrameLayout.LayoutParams.WRAP_CONTENT,
					  FrameLayout.LayoutParams.WRAP_CONTENT);			    
	 int widthnew=64*PaperScale;
	 int heightnew=32*PaperScale;
	 
	 //居中放置在有效区域内
	 int leftmargin=(ValidWidth-BackgroundLeft-widthnew)/2;
	 int topmargin=(ValidHeight-BackgroundTop-heightnew)/2;	 
	 // A box at least as large as the area starts at the edge; negatives are clamped below.
	 if(widthnew>=ValidWidth) leftmargin=0;
	 if(heightnew>=ValidHeight) topmargin=0;
	 
	 
	 if(leftmargin<=0) leftmargin=0;
	 flp.leftMargin = leftmargin;
	 
	 if(topmargin<=0) topmargin=0;
	 flp.topMargin = topmargin;
	 
     lay_edit.addView(editText, flp);        
        
     classView.viewid=myViewID;
     // Positions are stored unscaled, divided by PaperScale.
     classView.left=flp.leftMargin/PaperScale;
     classView.top=flp.topMargin/PaperScale;       
     TextList.add(classView);
     myViewID++;	
     // Any added text marks the template as changed.
     ChangeSaveStatus(true);    
	}
	catch(Exception e)
	{Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
		 
	}
	}
	
  //在指定位置添加text edit----------------------------------//
  private void addNewEditText(int id,String texts, int left
 		 ,int top ,int FontName ,int FontSize ,int LineSpace)
  {try
  {classViewText classView=new classViewText();
   classView.texts=texts;
   classView.FontSize=FontSize;
   classView.LineSpace=LineSpace;
   EditText editText=new EditText(this);
  
   editText.setId(id);
   // Font size in points becomes pixels at 4/3 with integer math, e.g. 24 gives 32 px, the same as
   // the default edit box; 10 gives 13.
   editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSize*4/3*PaperScale);// 设置字体大小 

   editText.setBackgroundResource(R.drawable.background_insertemptyedittext);
   editText.setHint("<空>");
   InputFilter[] inputFilter;
   inputFilter = new InputFilter[1];   
   inputFilter[0] = new InputFilter.LengthFilter(2035);
   editText.setFilters(inputFilter);//设定最多输入文字数目
   
   // Empty text is not set, so the "<空>" hint shows; null text throws and only gets logged.
   if(texts.length()>0) editText.setText(texts); 
	  
  File fileFont =null;
  Typeface fontFace=null; 
	// FontName 0 and 1 load font files when present; otherwise the default face is used and 2 is
	// recorded, so the stored value matches the face shown.
	if(FontName==0)
	{fileFont = new File(classpublic.getSD_APPROOT_Path() + "/fonts/simsun.ttf");
	if (fileFont.exists()) 
	 { fontFace = Typeface.createFromFile(fileFont);
	   classView.FontName=0;
	 }
	else 
		{fontFace = Typeface.DEFAULT;
		 classView.FontName=2;}	
	}
	else
		if(FontName==1)
		{fileFont = new File(classpublic.getSD_APPROOT_Path() + "/fonts/boldface.ttf");
		 if (fileFont.exists()) 
		  { fontFace = Typeface.createFromFile(fileFont);
			classView.FontName=1;
		  }
		 else 
			 {fontFace = Typeface.DEFAULT;
		      classView.FontName=2;}	
		 }	   
		else
			{fontFace =Typeface.DEFAULT;
		     classView.FontName=2;}
	  editText.setTypeface(fontFace); 
	  
	  editText.setPadding(0,0, 0, 0);
	  if (isEditing == false) 
      	lock(editText);
	  
	  editText.addTextChangedListener(textWatcher);
	  FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
			 FrameLayout.LayoutParams.WRAP_CONTENT,
			 FrameLayout.LayoutParams.WRAP_CONTENT);
			 flp.leftMargin = left;flp.topMargin = top;			    
	  lay_edit.addView(editText, flp);
	  
     classView.viewid=id;
     classView.left=flp.leftMargin/PaperScale;
     classView.top=flp.topMargin/PaperScale;
      
     // Keeps myViewID above every restored id, so the next new edit box never reuses one.
     if(myViewID<=id)
        myViewID=id+1;
     TextList.add(classView);
     
     ChangeSaveStatus(true); 
  }
  catch(Exception e)
  {Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));}
 }		
	    
	private void DisplayBitmap(MyImageView CurrentImgView,Bitmap bmpTmp,String imageType,Boolean isreflash)
	{	byte[] bmpdata = null;
		Bitmap bm=null;
        // "image" becomes 4-bit grey, "pointpicgray" and every other type 1-bit, so the preview
        // matches what gets printed.
        if(imageType.equals("image"))
        {bmpdata = ImageHelper.ImgToByte4bit(bmpTmp);
		 bm=ImageHelper.byte4bitToBitmap(bmpdata, bmpTmp.getWidth(), bmpTmp.getHeight(),0);
        }  
        else
        	if(imageType.equals("pointpicgray"))
        	{bmpdata = ImageHelper.ImgToByte1bit_2(bmpTmp);
        	 bm=ImageHelper.byte1bitToBitmap(bmpdata,bmpTmp.getWidth(), bmpTmp.getHeight(),0);
        	}
        	else
        	{bmpdata = ImageHelper.ImgToByte1bit_1(bmpTmp);
        	 bm=ImageHelper.byte1bitToBitmap(bmpdata,bmpTmp.getWidth(), bmpTmp.getHeight(),0);
        	}
        // Resizes the view to the converted bitmap and keeps its current spot; left_Margin and
        // top_Margin keep the raw position, while the layout clamps negatives to 0.
        if(isreflash)
        {
        int widthnew=bm.getWidth();
	    int heightnew=bm.getHeight();
	    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(widthnew,heightnew);
	    int leftmargin=CurrentImgView.getLeft();
	    int topmargin=CurrentImgView.getTop(); 
	    CurrentImgView.left_Margin=leftmargin;
	    CurrentImgView.top_Margin=topmargin;
	    
	    if(leftmargin<=0) leftmargin=0;
	    flp.leftMargin = leftmargin;	 
	    if(topmargin<=0) topmargin=0;
	    flp.topMargin = topmargin;
	    CurrentImgView.setLayoutParams(flp);
        }
        CurrentImgView.setImageBitmap(bm);
        // The worker only calls postInvalidate on the CurrentImageView field, not on
        // CurrentImgView; postInvalidate may be called off the UI thread.
        new Thread(new ImageViewThread()).start();	
	}
	
    private void DisplayBitmap2(MyImageView CurrentImgView,Bitmap bmpTmp,int tag,String imageType,Boolean isreflash)
	{	byte[] bmpdata = null;
		Bitmap bm=null;
        if(imageType.equals("image"))
        {bmpdata = ImageHelper.ImgToByte4bit(bmpTmp);
		 bm=ImageHelper.byte4bitToBitmap(bmpdata, bmpTmp.getWidth(), bmpTmp.getHeight(),0);
        } 
        else
	      if(imageType.equals("pointpicgray"))
	      {bmpdata = ImageHelper.ImgToByte1bit_2(bmpTmp);
	       bm=ImageHelper.byte1bitToBitmap(bmpdata,bmpTmp.getWidth(), bmpTmp.getHeight(),0);
	      }
	      else
	      {if(tag!=7)
	       {bmpdata = ImageHelper.ImgToByte1bit_1(bmpTmp);
	        bm=ImageHelper.byte1bitToBitmap(bmpdata,bmpTmp.getWidth(), bmpTmp.getHeight(),0);
	       }
	       else
	         bm=bmpTmp;
	      }
        if(isreflash)
        {int widthnew=bm.getWidth();
	     int heightnew=bm.getHeight();
	     FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(widthnew,heightnew);
	     int leftmargin=CurrentImgView.getLeft();
	     int topmargin=CurrentImgView.getTop(); 
	     CurrentImgView.left_Margin=leftmargin;
	     CurrentImgView.top_Margin=topmargin;
	    
	     if(leftmargin<=0) leftmargin=0;
	     flp.leftMargin = leftmargin;
	 
	     if(topmargin<=0) topmargin=0;
	     flp.topMargin = topmargin;
         CurrentImgView.setLayoutParams(flp);
        }
        CurrentImgView.setImageBitmap(bm);
        new Thread(new ImageViewThread()).start();	
	}
	
	
    private void UpdatePage()
	{ //显示背景
	  // The background bitmap pads the paper by a quarter screen width.
	  Bitmap backbitmap = ImageHelper.createBackgroundbitmap(PaperWidth, PaperHeight,classGlobal.screen_Width/4);
	  BitmapDrawable bd = new BitmapDrawable(getResources(),backbitmap);
      lay_background.setBackgroundDrawable(bd);
       
      FrameLayout.LayoutParams flpedit = new FrameLayout.LayoutParams
		 (BackgroundWidth, BackgroundHeight);
		flpedit.leftMargin=BackgroundLeft;
		flpedit.topMargin=BackgroundTop;
		lay_background.setLayoutParams(flpedit);
       		
        //显示有效的输入区域
        classGlobal.ValidWidth=ValidWidth;       
         FrameLayout.LayoutParams flpedit1;              
        if(myorientation==0)
        {flpedit1 = new FrameLayout.LayoutParams
		 (ValidWidth,ValidHeight); 
         // The input area starts a quarter screen width in, matching the padding added round the
         // paper; wide paper shifts it right, e.g. 464 adds 40.
         if(PaperWidth<424*PaperScale)
         {flpedit1.leftMargin=classGlobal.screen_Width/4;
          flpedit1.rightMargin=classGlobal.screen_Width/4+40*PaperScale;
          flpedit1.topMargin=classGlobal.screen_Width/4;
         }
	     else 
         {flpedit1.leftMargin=classGlobal.screen_Width/4+PaperWidth-424*PaperScale;
          flpedit1.topMargin=classGlobal.screen_Width/4;
         }          
        }
        else
        {flpedit1 = new FrameLayout.LayoutParams
		 (ValidWidth,ValidHeight); 
         if(PaperHeight<424*PaperScale)
          {flpedit1.leftMargin=classGlobal.screen_Width/4;
           flpedit1.topMargin=classGlobal.screen_Width/4+40*PaperScale;
          }
	     else 
         {flpedit1.leftMargin=classGlobal.screen_Width/4;
          flpedit1.topMargin=classGlobal.screen_Width/4+PaperHeight-424*PaperScale;
         }        
        }         
		lay_edit.setLayoutParams(flpedit1);		
	}
       
	private void ChangeHeight()
	{PaperScale=1;//放大倍数
	 if(myorientation==0)
	   {PaperWidth=classGlobal.PAGEMAXWIDTH*PaperScale;//paper实际宽度
	    if(PaperWidth>464*PaperScale)
	      PaperWidth=464*PaperScale;
	    // Each unit of myPaperSetHeight is 8 px, e.g. 30 gives 240.
	    PaperHeight=myPaperSetHeight*8*PaperScale;//paper实际高度
	   
	    // The background is half a screen width larger, a quarter on each side, the same amount
	    // passed to createBackgroundbitmap.
	    BackgroundWidth=PaperWidth+classGlobal.screen_Width/2;//背景实际大小
	    BackgroundHeight=PaperHeight+classGlobal.screen_Width/2;
	   
	       // Paper under 424 loses 40 px of margin, e.g. 400 gives 360; wider paper, at most 464
	       // here, gets a fixed 384.
	       if(PaperWidth<424*PaperScale)
	    	  ValidWidth=PaperWidth-40*PaperScale;	  
		   else
			   if(424*PaperScale<PaperWidth&&PaperWidth<=464*PaperScale)
				   ValidWidth=384*PaperScale;
	    ValidHeight=PaperHeight;

	    classGlobal.maxwidth=ValidWidth;
	   }
	 else
	   {PaperWidth=myPaperSetHeight*8*PaperScale;//paper实际宽度
	    // Unlike portrait, the paper height here is not capped at 464.
	    PaperHeight=classGlobal.PAGEMAXWIDTH*PaperScale;//paper实际高度	    
	    BackgroundWidth=PaperWidth+classGlobal.screen_Width/2;
	    BackgroundHeight=PaperHeight+classGlobal.screen_Width/2;	 
	    ValidWidth=PaperWidth;

	    if(PaperHeight<424*PaperScale)
	    	ValidHeight=PaperHeight-40*PaperScale;
	    else
	    	if(424*PaperScale<PaperHeight&&PaperHeight<=464*PaperScale)
	    	  ValidHeight=384*PaperScale;    

	    classGlobal.maxwidth=ValidHeight;
	   } 	 
        
	 //更新页面
	 UpdatePage();                 
	 ChangeSaveStatus(true);
	}
	
	
}
