/*
 * Reads the SMS provider once in onCreate, keeps one row per conversation in list and binds it to
 * the list view. The click handler reads the same list by position and returns that row's strings
 * to the caller.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.Tobaccoprinter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Lists the SMS conversations, newest first, each with its last message, and returns the tapped
 * one as the extras sms_name, sms_lasttime and sms_lastcontact.
 */
public class BrowseSMS extends Activity {
	private static final String TAG = "BrowseSMS";
	/**
	 * Each row holds the keys icon, name, lasttime and lastcontact, matching the adapter's from
	 * array and the result extras.
	 */
	private final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browsesms_total);
		findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// The cursor columns are read by index, so the projection order (thread id, address,
			// date, body) must match the getLong and getString calls below.
			Cursor cursor = getContentResolver().query(Telephony.Sms.CONTENT_URI,
					new String[] { Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.BODY },
					null, null, Telephony.Sms.DATE + " DESC");
			// Dates are millisecond timestamps shown in the device's default time zone, for
			// example as "2020-01-31 09:05".
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			Set<Long> threads = new HashSet<Long>();
			// 每个会话只取最新的一条
			while (cursor != null && cursor.moveToNext()) {
				// Because rows come newest first, HashSet.add returns true only for a thread's
				// first, and therefore newest, message; every later message of that thread is
				// skipped.
				if (!threads.add(cursor.getLong(0)))
					continue;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("icon", R.drawable.icon_message);
				// The "name" shown and returned is the raw sender address, not a contact name.
				map.put("name", cursor.getString(1));
				map.put("lasttime", format.format(new Date(cursor.getLong(2))));
				map.put("lastcontact", cursor.getString(3));
				list.add(map);
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			// A failed query, for example when SMS access is refused, is only logged; the screen
			// still opens with whatever rows were collected, possibly none.
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new SimpleAdapter(this, list, R.layout.listitem_sms,
				new String[] { "icon", "name", "lasttime", "lastcontact" },
				new int[] { R.id.img_sms_icon, R.id.tv_sms_name, R.id.tv_sms_lasttime, R.id.tv_sms_lastcontact }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> item = list.get(position);
				Intent data = new Intent();
				data.putExtra("sms_name", (String) item.get("name"));
				data.putExtra("sms_lasttime", (String) item.get("lasttime"));
				data.putExtra("sms_lastcontact", (String) item.get("lastcontact"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
