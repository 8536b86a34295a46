/*
 * Checks that BrowseSMS shows one row per SMS conversation. When a row is tapped, the screen
 * finishes with RESULT_OK and returns that conversation's address and newest body. Messages go in
 * through the app's content resolver before the activity is built, so the list is filled from them
 * at setup.
 */
package com.normefen.LeYinPrint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.ListView;

import com.example.Tobaccoprinter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.SmsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class BrowseSMSTest {

	/**
	 * Inserts one message row at Telephony.Sms.CONTENT_URI. Must run after setupContentProvider,
	 * because the insert goes through the resolver to the provider registered under "sms".
	 */
	private void message(long thread, String address, long date, String body) {
		ContentValues values = new ContentValues();
		values.put(Telephony.Sms.THREAD_ID, thread);
		values.put(Telephony.Sms.ADDRESS, address);
		values.put(Telephony.Sms.DATE, date);
		values.put(Telephony.Sms.BODY, body);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
	}

	@Test
	public void listsEachConversationWithItsLastMessageAndReturnsTheTappedOne() {
		// Registers SmsProviderStandIn under the authority "sms" before any message is inserted
		// and before the activity is built.
		Robolectric.setupContentProvider(SmsProviderStandIn.class, "sms");
		message(1, "10086", 1000, "旧的");
		// Thread 1 gets two messages, and the one dated 3000 is newer than the one dated 1000, so
		// it is the body the row must carry.
		message(1, "10086", 3000, "最新的");
		message(2, "95588", 2000, "银行");
		BrowseSMS browse = Robolectric.buildActivity(BrowseSMS.class).setup().get();
		ListView list = (ListView) browse.findViewById(R.id.listView1);
		// Three messages spread over threads 1 and 2 must give two rows, not three.
		assertEquals(2, list.getAdapter().getCount());
		// The assertions below expect row 0 to be thread 1, whose latest date 3000 is later than
		// thread 2's 2000. A null view is passed, so the item listener must work from the position
		// alone.
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(browse).getResultCode());
		Intent result = shadowOf(browse).getResultIntent();
		assertEquals("10086", result.getStringExtra("sms_name"));
		assertEquals("最新的", result.getStringExtra("sms_lastcontact"));
	}
}
