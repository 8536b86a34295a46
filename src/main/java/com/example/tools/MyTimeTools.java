/*
 * Converts the gap between two millisecond timestamps into whole seconds, truncating toward zero:
 * 2500 ms gives 2, and -2500 gives -2.
 */
package com.example.tools;

public class MyTimeTools
{

	public static long dateDiffrentTime(long end_date_time,long start_date_time)
	{
	   long msecond=end_date_time-start_date_time;
       long second=0;
       try
       {
          second=msecond/(1000);
       }
       catch(Exception e)
       {
    	 e.printStackTrace();
       }
       return second;
	}

}
