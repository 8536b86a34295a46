/*
 * Parses the card line by line in onCreate. It fills the header fields and the list rows and
 * collects the fields that save later hands to the contacts insert screen. The fields written by
 * the parse are read again only by save, so saving always sends what was shown.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.Tobaccoprinter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a scanned business card (the vCard text in the extra addresscontent): the name and post
 * at the top, the other lines as rows, and saves it through the contacts app.
 */
public class BrowseAddressBook extends Activity {
	/**
	 * These start empty rather than null, so the header views never receive null.
	 */
	private String name = "", post = "";
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private final ArrayList<String> phones = new ArrayList<String>();
	/**
	 * These stay null when the card has no such line, and are then passed to the contacts screen
	 * as null extras.
	 */
	private String email, company, address, note;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browseaddressbook);
		String card = getIntent().getStringExtra("addresscontent");
		for (String line : card.split("\n")) {
			// Lines without a colon, including blank ones, are skipped.
			int colon = line.indexOf(':');
			if (colon < 0)
				continue;
			// The key is everything before the first colon and the value everything after it, so
			// colons inside a value survive. For example, "tel;cell:123" gives key "TEL;CELL",
			// which startsWith("TEL") catches as a phone.
			String key = line.substring(0, colon).toUpperCase(), value = line.substring(colon + 1);
			if (key.equals("BEGIN") || key.equals("END") || key.equals("VERSION"))
				continue;
			// FN appears only in the header, not as a row. TITLE is shown in both places.
			if (key.equals("FN")) {
				name = value;
				continue;
			}
			// A repeated EMAIL or ADR line overwrites the earlier one, while every TEL is kept in
			// order.
			if (key.equals("TITLE"))
				post = value;
			else if (key.equals("ORG"))
				company = value;
			else if (key.startsWith("TEL"))
				phones.add(value);
			else if (key.startsWith("EMAIL"))
				email = value;
			else if (key.startsWith("ADR"))
				address = value;
			else if (key.equals("NOTE"))
				note = value;
			// Every remaining line becomes a row under its raw key, including keys this parse
			// doesn't recognise.
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("name", key);
			row.put("content", value);
			rows.add(row);
		}
		((TextView) findViewById(R.id.tv_addressbook_name)).setText(name);
		((TextView) findViewById(R.id.tv_addressbook_post)).setText(post);
		((ListView) findViewById(R.id.lv_addressbookcontent)).setAdapter(new SimpleAdapter(this, rows,
				R.layout.listitem_browseaddressbook, new String[] { "name", "content" },
				new int[] { R.id.tv_itemname, R.id.tv_itemcontent }));
		findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_addressbook_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	// 交给通讯录保存名片
	private void save() {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, post);
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
		intent.putExtra(ContactsContract.Intents.Insert.NOTES, note);
		// Only the first two phones reach the contacts screen; any further numbers are shown in
		// the list but not saved.
		if (phones.size() > 0)
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, phones.get(0));
		if (phones.size() > 1)
			intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, phones.get(1));
		// The contacts app does the actual saving, so nothing is stored when the user backs out of
		// its screen.
		startActivity(intent);
	}
}
