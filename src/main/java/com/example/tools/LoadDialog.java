/*
 * Shows a loading dialog with a spinning image and a message, keeping the current dialog, its
 * activity and the last message in static fields that every call shares. Each show method fills in
 * a default text, records the activity and builds a fresh dialog through createLoadingDialog,
 * which first dismisses any dialog still showing. dismiss closes whichever dialog was made last.
 */
package com.example.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Tobaccoprinter.R;

public class LoadDialog
{
	static String msssg="加载中， 请稍候...";
	static Dialog dialog;
	static Activity con;
	
	public static Dialog createLoadingDialog(Activity context, String msg,boolean enable_cancel)
	{  
	    con=context;
	    msssg=msg;
	    if(dialog!=null && dialog.isShowing())  dialog.dismiss();
		View   v  = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局   
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		//在加载前显示动画  
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);   
		// 加载动画   
		 Animation anim = AnimationUtils.loadAnimation(context, R.anim.load_animation);
		 spaceshipImage.startAnimation(anim);	  
		 Dialog	loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog   
		 loadingDialog.setCancelable(false);// 不可以用“返回键”取消   
	     loadingDialog.setContentView( layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));// 设置布局  
	     dialog=loadingDialog;
	     if(enable_cancel)
	     {
	    	// With cancel enabled, the back key exits con through
	    	// ChangeActivityFunc.exit_activity_slide instead of just closing the dialog; returning
	    	// true consumes every key, so no other key reaches the dialog.
	    	dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		       {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)
				{
					if(keyCode== KeyEvent.KEYCODE_BACK)
					{
					   ChangeActivityFunc.exit_activity_slide(con);
					}
				   return true;
				}
		      });
	     }
	     return loadingDialog;   
    }  	

	public static void show(Activity context,String msg)
	{
		if(msg==null ||  msg.length()<=0)  msg="加载中，请稍候...";
	    con=context;
	    msssg=msg;
	    dialog=createLoadingDialog(con, msssg, true);
	    dialog.show();
	}
	
	public static void show(Activity context,String msg,boolean enable_back_key)
	{
		if(msg==null ||  msg.length()<=0)  msg="加载中，请稍候...";
	    con=context;
	    msssg=msg;
	    dialog=createLoadingDialog(con, msssg, enable_back_key);
	    dialog.show();
	}
	
	public static void show(Activity context)
	{
		// Reuses the last stored message, so show(a, "Saving") followed later by show(b) shows
		// Saving again.
		if(msssg==null ||  msssg.length()<=0)  msssg="加载中，请稍候...";
	    con=context;
	    dialog=createLoadingDialog(con, msssg, true);
	    dialog.show();
	}
	
	
	public static void scanshow(Activity context)
	{
		// msssg starts non-empty, so this scan text appears only after a caller has stored a null
		// or empty message through createLoadingDialog.
		if(msssg==null ||  msssg.length()<=0)  msssg="正在查询服务器数据，请稍候...";
	    con=context;
	    dialog=createLoadingDialog(con, msssg, true);
	    dialog.show();
	}
	
	public static void dismiss()
	{
		// Needs a prior show or createLoadingDialog call; with none, dialog is null.
		if (dialog.isShowing())
		{
		  dialog.dismiss();
		}
	}
}
