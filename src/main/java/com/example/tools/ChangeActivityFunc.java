/*
 * Starts and finishes activities with slide animations while keeping a static back-stack,
 * live_activity, of each activity that moved forward through an enter_activity_slide overload.
 * Forward moves slide the new screen in from the right, and exits slide back from the left.
 * exit_activity_slide drops the newest entry, while exit_activity_slide_to_new_activity finishes
 * the caller and every recorded activity, then clears the list so only the new screen remains. The
 * result-based methods use startActivityForResult and setResult and never touch the list.
 */
package com.example.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.Tobaccoprinter.R;

import java.util.ArrayList;

public class ChangeActivityFunc {

	/**
	 * Activities in the order they navigated forward, and each entry stays referenced until it is
	 * popped or cleared. Example: A enters B gives [A], B enters C gives [A, B], and C exiting
	 * gives [A].
	 */
	private static ArrayList<Activity> live_activity= new ArrayList<Activity>();
	
	public static void enter_activity_slide(Activity from,Class<?> to)
	{
		Intent intent=new Intent(from,to);
		from.startActivity(intent);
		// overridePendingTransition only takes effect when called right after startActivity or
		// finish, so it follows them here and in every other method.
		from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		live_activity.add(from);
	}

	public static void exit_activity_slide(Activity from)
	{
	    from.finish();
	    from.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	    // Removes the last entry whichever activity is finishing, so the list stays correct only
	    // if exits mirror enters in order; the size check makes an exit with an empty list a
	    // no-op.
	    if(live_activity.size()>0)
	       live_activity.remove(live_activity.size()-1);
	}
	
	public static void exit_activity_slide_to_new_activity(Activity from,Class<?> to)
	{
		Intent intent=new Intent(from,to);
		from.startActivity(intent);
	    from.finish();
	    from.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	    // From [A, B] with C calling this for D: C finishes, then A and B finish, the list is
	    // cleared and only D is left; an exception part-way is printed and the clear still runs.
	    try 
	    {
	    	for(int i=0;i< live_activity.size();i++)
	    	{
	    		Activity act= live_activity.get(i);
	    	    act.finish();
	    	}
	    }
	    catch (Exception e)
	    {
			e.printStackTrace();
		}
	    live_activity.clear();
	}
	public static void exit_activity_slide_to_new_activity(Activity from,Class<?> to,String keyword,String value)
	{
	   Intent intent=new Intent(from,to);
	   // Same as the plain overload, except the new activity receives value as a string extra
	   // under keyword.
	   intent.putExtra(keyword, value);
	   from.startActivity(intent);
	   from.finish();
	   from.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	   try
	   {
			for (int i = 0; i <  live_activity.size(); i++)
			{
				Activity act =  live_activity.get(i);
				act.finish();
			}
	   } 
	   catch (Exception e)
	   {
			e.printStackTrace();
	   }
	   live_activity.clear();
    }

	public static void exit_activity_slide_to_new_activity(Activity from,Class<?> to,Bundle bundle)
	{
		Intent intent=new Intent(from, to);
		intent.putExtras(bundle);
		from.startActivity(intent);
		from.finish();
		from.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		try 
		{
			for (int i = 0; i <  live_activity.size(); i++)
			{
				Activity act =  live_activity.get(i);
				act.finish();
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	     live_activity.clear();
	}
	
	/**
	 * Each enter_activity_slide overload differs only in the extra it attaches, and each pushes
	 * from onto live_activity after starting the target.
	 */
	public static void enter_activity_slide(Activity from,Class<?> to,Bundle bundle)
	{
		Intent intent=new Intent(from,to);
		intent.putExtras(bundle);
		from.startActivity(intent);
		live_activity.add(from);
		from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	
	public static void enter_activity_slide(Activity from,Class<?> to,String keyword,String value)
	{
		Intent intent = new Intent(from,to);
		intent.putExtra(keyword, value);
		from.startActivity(intent);
		live_activity.add(from);
		from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public static void enter_activity_slide(Activity from,Class<?> to,String keyword,String [] value)
	{
		Intent intent=new Intent(from,to);
		intent.putExtra(keyword, value);
	    from.startActivity(intent);
	    live_activity.add(from);
	    from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	
	public static void enter_activity_slide(Activity from,Class<?> to,String keyword,int value)
	{
		Intent intent=new Intent(from,to);
		intent.putExtra(keyword, value);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		live_activity.add(from);
	}
	
	public static void enter_activity_slide(Activity from,Class<?> to,String keyword,int[] value)
	{
		Intent intent=new Intent(from,to);
		intent.putExtra(keyword,  value);
		from.startActivity(intent);
		live_activity.add(from);
		from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/**
	 * code is the request code passed back to from's onActivityResult; from is not added to
	 * live_activity, so these screens are closed with exit_activity_slide_result.
	 */
	public static void enter_activity_slide_result(Activity from,Class<?> to,int code)
	{
	   Intent intent=new Intent(from,to);
		from.startActivityForResult(intent, code );
		from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/**
	 * Here code is the result code, not a request code, and the intent built for to is delivered
	 * as result data to whichever activity started from for a result.
	 */
	public static void exit_activity_slide_result(Activity from,Class<?> to,int code)
	{
		Intent aintent=new Intent(from,to);
		from.setResult(code,  aintent);
		from.finish();
	    from.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	public static void enter_activity_slide_result(Activity from,Class<?> to,int code,String key,String[] values)
	{
	   Intent intent=new Intent(from,to);
		intent.putExtra(key, values);
		from.startActivityForResult(intent, code );
		from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	public static void exit_activity_slide_result(Activity from,Class<?> to,int code,String key,String [] values)
	{
		Intent aintent=new Intent(from,to);
		aintent.putExtra(key, values);
		from.setResult(code,  aintent);
		from.finish();
	    from.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	public static void enter_activity_slide_result(Activity from,Class<?> to,int code,String key,String values)
	{
	   Intent intent=new Intent(from,to);
		intent.putExtra(key, values);
		from.startActivityForResult(intent, code );
		from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	public static void exit_activity_slide_result(Activity from,Class<?> to,int code,String key,String values)
	{
		Intent aintent=new Intent(from,to);
		aintent.putExtra(key, values);
		from.setResult(code,  aintent);
		from.finish();
	    from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
}
