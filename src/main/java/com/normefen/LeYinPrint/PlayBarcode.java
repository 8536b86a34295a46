/*
 * Shows a seven-row menu of QR-code tools and turns each choice into a code payload or an action
 * on a scanned code. Row clicks either open the scanner, open a sub-screen for a result, pick a
 * contact, or show a text dialog. onActivityResult routes each returned result by its request
 * code. A scan is dispatched by format and prefix to a URL, vCard, SMS, Wi-Fi or plain-text
 * handler. Generated content goes to PlayBarcodeResult as a "command" plus a "value" extra. The
 * row list built in init_list is shared with MyAdapter, and row order decides which switch case a
 * click runs.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import com.example.activity.CaptureActivity;
import com.normefen.LeYinPrint.WifiConnect.WifiCipherType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBarcode extends Activity {

	private ListView listView;
	/**
	 * Menu rows, built once in init_list. Each map holds "ItemImage", a drawable id boxed as
	 * Integer, and "ItemText", the label; MyAdapter.getView reads both keys back.
	 */
	private List<Map<String, Object>> list = null;

	/**
	 * The request codes differ so onActivityResult can tell which launched screen is answering.
	 * BARCODE_ACTIVITY_RESULT_OK is the result code the scanner must return; a plain
	 * Activity.RESULT_OK does not enter the scan branch.
	 */
	protected static final int BARCODE_ACTIVITY_REQUEST_CODE = 200;
	protected static final int BARCODE_ACTIVITY_RESULT_OK = 500;
	protected static final int CONTACT_ACTIVITY_REQUEST_CODE = 700;
	protected static final int SMS_ACTIVITY_REQUEST_CODE = 800;
	protected static final int WIFI_ACTIVITY_REQUEST_CODE = 900;

	private double latitude = 0.0;
	private double longitude = 0.0;

	private Button btBack;

	private static final String TAG = "PlayBarcode";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView installs the layout, so this
		// call must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.playbarcode);

		listView = (ListView) findViewById(R.id.lv_playbarcode);

		btBack = (Button) findViewById(R.id.btBack);
		btBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Runs after listView is found, because fillList installs the adapter and click listener
		// on that view.
		init_list();
	}

	private void init_list() {
		try {
			list = new ArrayList<Map<String, Object>>();
			// This array and toolsStrings are parallel: index i pairs an image with a label. The
			// loop runs over the image array's length, so the label array must be at least as
			// long.
			int[] toolsImageRes = { R.drawable.b27, R.drawable.b30,
					R.drawable.b28, R.drawable.b32, R.drawable.b34,
					R.drawable.b33, R.drawable.b29 };
			String[] toolsStrings = { "扫一扫", "名片二维码", "电话本二维码", "网站二维码",
					"文字二维码", "短信二维码", "WIFI二维码(扫扫即连WIFI)" };

			for (int i = 0; i < toolsImageRes.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", toolsImageRes[i]);
				map.put("ItemText", toolsStrings[i]);
				list.add(map);
			}
			fillList();
		} catch (Exception e) {
			// If building the rows throws before fillList, the error is logged and the list view
			// is left without an adapter.
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	private void fillList() {
		// The adapter keeps the same list reference, so changes to list show up after notifying
		// the adapter.
		MyAdapter ma = new MyAdapter(PlayBarcode.this, list);
		listView.setAdapter(ma);
		listView.setOnItemClickListener(onItemClickListener);
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterview, View view,
				int position, long id) {
			// Cases follow the array order in init_list: 0 scan, 1 card, 2 phonebook, 3 website, 4
			// text, 5 SMS, 6 Wi-Fi. Reordering the arrays without reordering these cases makes
			// rows start the wrong action.
			switch (position) {
			case 0:
				try {
					Intent openCameraIntent = new Intent(PlayBarcode.this,
							CaptureActivity.class);
					// The decoded result comes back through onActivityResult under
					// BARCODE_ACTIVITY_REQUEST_CODE.
					startActivityForResult(openCameraIntent,
							BARCODE_ACTIVITY_REQUEST_CODE);
				} catch (Exception e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
				break;
			case 1:
				try {
					Intent openCameraIntent = new Intent(PlayBarcode.this,
							AddressBook.class);
					// Started without a result, so nothing comes back to this activity from this
					// row.
					startActivity(openCameraIntent);
				} catch (Exception e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
				break;
			case 2:
				try {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_PICK); // 在通讯录中选择联系人
					i.setData(Contacts.CONTENT_URI);
					// The picked contact's Uri returns as the result data and is turned into vCard
					// text in the CONTACT_ACTIVITY_REQUEST_CODE branch.
					startActivityForResult(i, CONTACT_ACTIVITY_REQUEST_CODE);
				} catch (Exception e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
				break;
			case 3:
				// Website and plain text share the same dialog. Only the prefilled value differs,
				// so a website entry is also sent with command "text".
				executeText("http://");
				break;
			case 4:
				executeText("");
				break;
			case 5:
				executeSMS();
				break;
			case 6:
				executeWIFI();
				break;
			default:
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Scan results need the custom result code and carry the extras "str_format" and
		// "str_value".
		if (requestCode == BARCODE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == BARCODE_ACTIVITY_RESULT_OK) {
				Bundle extras = intent.getExtras();
				String strformat = extras.getString("str_format");
				String strvalue = extras.getString("str_value");
				if (strformat.equalsIgnoreCase("QR_CODE")) {
					try {
						if (strvalue.toLowerCase().startsWith("http://")
								|| strvalue.toLowerCase().startsWith(
										"https://")) {
							executeURL(strvalue, true);
						} else if (strvalue.toUpperCase().startsWith(
								"BEGIN:VCARD")
								&& strvalue.toUpperCase().endsWith("END:VCARD")) {
							// A vCard needs both the BEGIN:VCARD prefix and the END:VCARD suffix;
							// a string with only one of them is shown as text.
							executeAddressBook(strvalue);
						} else if (strvalue.toLowerCase()
								.startsWith("smsto:")) {
							editSMS(strvalue);
						} else if (strvalue.toUpperCase().startsWith("WIFI:")) {
							showWIFI(strvalue);
						} else {
							showText(strvalue);
						}
					} catch (Exception e) {
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
				} else if (strformat.equalsIgnoreCase("EAN_13")) {
					try {
						// EAN_13 codes get a product-code label; any format other than QR_CODE or
						// EAN_13 is shown raw.
						showEAN_13(strvalue);
					} catch (Exception e) {
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
				} else {
					try {
						showText(strvalue);
					} catch (Exception e) {
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
				}
			}
		} else if (requestCode == CONTACT_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent == null) {
					return;
				}

				// An exception anywhere from here to startActivity is caught without logging, and
				// in that case PlayBarcodeResult is not started.
				try {
					Uri contactData = intent.getData();// 获得所点击联系人的Uri
					if (contactData == null) {
						return;
					}

					// 先请求联系人总体信息
					Cursor cursor = getContentResolver().query(contactData,
							null, null, null, null);
					// Each field is appended as a "\n"-prefixed line. For example, a contact "Li"
					// with one mobile number 138 becomes
					// "BEGIN:VCARD\nFN:Li\nTEL;CELL:138\nEND:VCARD".
					String vCardString = "BEGIN:VCARD";
					String phoneNumber;
					String email;
					String orgName;
					String title;
					String id;
					String contactName;
					String typesString;
					String hasPhone;
					// If the contact Uri returns no row, the card stays as just BEGIN:VCARD and
					// END:VCARD.
					if (cursor.moveToFirst()) {// 确保目标存在
						contactName = cursor.getString(cursor
								.getColumnIndex(Contacts.DISPLAY_NAME));// 取得联系人名字
						hasPhone = cursor.getString(cursor
								.getColumnIndex(Contacts.HAS_PHONE_NUMBER));// 联系人是否有电话号码
						id = cursor.getString(cursor
								.getColumnIndex(Contacts._ID));

						// HAS_PHONE_NUMBER comes back as the string "1" or "0" and is mapped to
						// "true" or "false". Every detail section below is gated on it, so a
						// contact without a phone number yields only the FN line.
						if (hasPhone.equalsIgnoreCase("1"))
							hasPhone = "true";
						else
							hasPhone = "false";

						vCardString = vCardString + "\n" + "FN:" + contactName;

						// 获取联系人公司名和职务
						if (Boolean.parseBoolean(hasPhone)) {

							// Query for Organizations
							String orgWhere = Data.CONTACT_ID
									+ " = ? AND " + Data.MIMETYPE + " = ?";
							// Data rows are filtered by contact id and MIME type, so only
							// organization rows for this contact are returned.
							String[] orgWhereParams = new String[] {
									id,
									ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };

							Cursor orgCur = getContentResolver().query(
									Data.CONTENT_URI, null, orgWhere,
									orgWhereParams, null);

							// Each organization row appends a TITLE line and then an ORG line; a
							// contact with two rows gets the pair twice.
							while (orgCur.moveToNext()) {

								orgName = orgCur
										.getString(orgCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));

								title = orgCur
										.getString(orgCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));

								vCardString = vCardString + "\n" + "TITLE:"
										+ title;
								vCardString = vCardString + "\n" + "ORG:"
										+ orgName;
							}
							orgCur.close();
						}

						// 获取联系人电话
						if (Boolean.parseBoolean(hasPhone)) {

							Cursor phones = getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = " + id, null, null);

							// One TEL line per phone row. The type codes "1" to "5" get labels,
							// and any other code falls back to a bare TEL line.
							while (phones.moveToNext()) {
								phoneNumber = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								typesString = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

								// 1=home, 2=mobile, 3=work, 4=work fax
								if (typesString.equals("1"))
									vCardString = vCardString + "\n"
											+ "TEL;HOME:" + phoneNumber;
								else if (typesString.equals("2"))
									vCardString = vCardString + "\n"
											+ "TEL;CELL:" + phoneNumber;
								else if (typesString.equals("3"))
									vCardString = vCardString + "\n"
											+ "TEL;WORK:" + phoneNumber;
								else if (typesString.equals("4"))
									vCardString = vCardString + "\n"
											+ "TEL;WORK;FAX:" + phoneNumber;
								else if (typesString.equals("5"))
									vCardString = vCardString + "\n"
											+ "TEL;WORK;HOME:" + phoneNumber;
								else
									vCardString = vCardString + "\n" + "TEL:"
											+ phoneNumber;
							}
							phones.close();
						}

						// 获取联系人住址
						if (Boolean.parseBoolean(hasPhone)) {

							// Query for Addresses
							String addrWhere = Data.CONTACT_ID
									+ " = ? AND " + Data.MIMETYPE + " = ?";
							String[] addrWhereParams = new String[] {
									id,
									ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };

							Cursor addrCur = getContentResolver().query(
									Data.CONTENT_URI, null, addrWhere,
									addrWhereParams, null);

							while (addrCur.moveToNext()) {
								String poBox = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
								String street = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
								String city = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
								String state = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
								String postalCode = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
								String country = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
								String type = addrCur
										.getString(addrCur
												.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));

								// 空字段以空串代替
								if (type.equals("1")) {
									// Only address types "1" (home) and "2" (work) are written;
									// rows of any other type are dropped. Parts are joined with no
									// separator, in the order country, region, city, street, PO
									// box, postcode.
									vCardString = vCardString + "\n"
											+ "ADR;HOME:"
											+ (country == null ? "" : country)
											+ (state == null ? "" : state)
											+ (city == null ? "" : city)
											+ (street == null ? "" : street)
											+ (poBox == null ? "" : poBox)
											+ (postalCode == null ? "" : postalCode);
								} else if (type.equals("2")) {
									vCardString = vCardString + "\n"
											+ "ADR;WORK:"
											+ (country == null ? "" : country)
											+ (state == null ? "" : state)
											+ (city == null ? "" : city)
											+ (street == null ? "" : street)
											+ (poBox == null ? "" : poBox)
											+ (postalCode == null ? "" : postalCode);
								}
							}
							addrCur.close();
						}

						// 获取联系人社交网址
						if (Boolean.parseBoolean(hasPhone)) {

							// Query for URL(Website)
							String imWhere = Data.CONTACT_ID
									+ " = ? AND " + Data.MIMETYPE + " = ?";
							String[] imWhereParams = new String[] {
									id,
									ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE };

							Cursor imCur = getContentResolver().query(
									Data.CONTENT_URI, null, imWhere,
									imWhereParams, null);

							// One URL line is written per website row of the contact.
							while (imCur.moveToNext()) {
								String imName = imCur
										.getString(imCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
								imCur.getString(imCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));

								vCardString = vCardString + "\n" + "URL:"
										+ imName;
							}
							imCur.close();
						}

						// 获取联系人EMAIL邮箱
						if (Boolean.parseBoolean(hasPhone)) {
							Cursor emailCur = getContentResolver()
									.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Email.CONTACT_ID
													+ " = ?",
											new String[] { id }, null);

							while (emailCur.moveToNext()) {
								email = emailCur
										.getString(emailCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));// 获取email地址
								String emailType = emailCur
										.getString(emailCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));// 获取email地址的类型
								// Email type "1" is labelled HOME and "2" WORK; any other type
								// gets a bare EMAIL line.
								if (emailType.equals("1"))
									vCardString = vCardString + "\n"
											+ "EMAIL;HOME:" + email;
								else if (emailType.equals("2"))
									vCardString = vCardString + "\n"
											+ "EMAIL;WORK:" + email;
								else
									vCardString = vCardString + "\n" + "EMAIL:"
											+ email;
							}
							emailCur.close();
						}

						// 获取联系人备注
						if (Boolean.parseBoolean(hasPhone)) {

							// Query for Notes
							String noteWhere = Data.CONTACT_ID
									+ " = ? AND " + Data.MIMETYPE + " = ?";
							String[] noteWhereParams = new String[] {
									id,
									ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };

							Cursor noteCur = getContentResolver().query(
									Data.CONTENT_URI, null, noteWhere,
									noteWhereParams, null);

							// Only the first note row is used; further note rows of the same
							// contact are ignored.
							if (noteCur.moveToFirst()) {
								String note = noteCur
										.getString(noteCur
												.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
								vCardString = vCardString + "\n" + "NOTE:"
										+ note;
							}
							noteCur.close();
						}

						// 获取联系人即时通讯
						if (Boolean.parseBoolean(hasPhone)) {

							// Query for Im
							String imWhere = Data.CONTACT_ID
									+ " = ? AND " + Data.MIMETYPE + " = ?";
							String[] imWhereParams = new String[] {
									id,
									ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE };

							Cursor imCur = getContentResolver().query(
									Data.CONTENT_URI, null, imWhere,
									imWhereParams, null);

							while (imCur.moveToNext()) {
								// Each instant-messaging row has its own try, so a row that fails
								// to read is logged and skipped while the remaining rows are still
								// added.
								try {
									String imName = imCur
											.getString(imCur
													.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
									String imType = imCur
											.getString(imCur
													.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));

									// 0==AIM (Application only);
									// 1==MSN Messenger; 2==YAHOO; 3==SKYPE;
									// 4==QQ; 5==GoogleTalk; 6==ICQ; 7==JABBER;
									// 其他:X-IM;
									if (imType.equals("0"))
										vCardString = vCardString + "\n"
												+ "X-AIM:" + imName;
									else if (imType.equals("1"))
										vCardString = vCardString + "\n"
												+ "X-WINDOWSLIVES:" + imName;
									else if (imType.equals("2"))
										vCardString = vCardString + "\n"
												+ "X-YAHOO:" + imName;
									else if (imType.equals("3"))
										vCardString = vCardString + "\n"
												+ "X-SKYPE:" + imName;
									else if (imType.equals("4"))
										vCardString = vCardString + "\n"
												+ "X-QQ:" + imName;
									else if (imType.equals("5"))
										vCardString = vCardString + "\n"
												+ "X-GOOGLETALK:" + imName;
									else if (imType.equals("6"))
										vCardString = vCardString + "\n"
												+ "X-ICQ:" + imName;
									else if (imType.equals("7"))
										vCardString = vCardString + "\n"
												+ "X-JABBER:" + imName;
									else
										vCardString = vCardString + "\n"
												+ "X-IM:" + imName;
								} catch (Exception e) {
									Log.e(TAG, classpublic.getExceptionMessage(e));
								}
							}
							imCur.close();
						}
					}
					// The closing line is appended even when the contact cursor was empty.
					vCardString = vCardString + "\n" + "END:VCARD";

					// The returned pick intent is reused and retargeted, so its contact data Uri
					// travels along with the "command" and "value" extras to PlayBarcodeResult.
					intent.setClass(this, PlayBarcodeResult.class);
					intent.putExtra("command", "addressbook");
					intent.putExtra("value", vCardString);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		} else if (requestCode == SMS_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent == null) {
					return;
				}

				try {
					Bundle extras = intent.getExtras();
					// SMSBarcode's result supplies the receiver and contact text under these keys;
					// they are joined into the smsto payload below.
					String strformat = extras.getString("str_receiver");
					String strvalue = extras.getString("str_contact");

					intent.setClass(this, PlayBarcodeResult.class);
					intent.putExtra("command", "sms");
					// Produces "smsto:<receiver>:<contact>". editSMS reads this back by splitting
					// on the first two ":", so with "smsto:10086:hi" the number is "10086" and the
					// body is "hi".
					intent.putExtra("value", "smsto:" + strformat + ":"
							+ strvalue);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		} else if (requestCode == WIFI_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent == null) {
					return;
				}

				try {
					Bundle extras = intent.getExtras();
					String strServerName = extras.getString("str_servername");
					String strPassword = extras.getString("str_password");
					String strType = extras.getString("str_type");

					intent.setClass(this, PlayBarcodeResult.class);
					intent.putExtra("command", "wifi");
					// Type "nopass" leaves out the P field. For example, server "Home", type "WPA"
					// and password "abc" give "WIFI:S:Home;T:WPA;P:abc;", while an open network
					// gives "WIFI:S:Home;T:nopass;". showWIFI parses this same layout.
					if (strType.equals("nopass"))
						intent.putExtra("value", "WIFI:S:" + strServerName
								+ ";T:" + strType + ";");
					else
						intent.putExtra("value", "WIFI:S:" + strServerName
								+ ";T:" + strType + ";P:" + strPassword + ";");
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		}

		// The early returns for a null intent or a missing contact Uri leave before this call, so
		// the superclass is only told about results that reach this point.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Only acts when Ask is true: it asks before opening the link. With Ask false, nothing is
	 * shown or opened.
	 */
	private void executeURL(String URL, boolean Ask) {
		// AlertDialog对话框
		if (Ask) {
			// The parameter is copied into a final local so the anonymous button listener can
			// capture it.
			final String urlString = URL;
			Builder builder = new AlertDialog.Builder(PlayBarcode.this);
			builder.setMessage("这是个网址，是否要立即联网？\n" + URL);
			builder.setTitle("联网提示");
			builder.setPositiveButton("立即访问",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							// A VIEW action on the parsed Uri lets whichever installed app handles
							// the scheme open the address.
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(urlString);
							intent.setData(content_url);
							startActivity(intent);
						}
					});
			builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// 显示对话框
			builder.create().show();
		}
	}

	/**
	 * Hands the vCard text to BrowseAddressBook under "addresscontent". If starting that screen
	 * throws, the raw vCard is shown in a text dialog instead.
	 */
	private void executeAddressBook(String addressbook) {
		try {
			Intent intent = new Intent();
			intent.setClass(PlayBarcode.this, BrowseAddressBook.class);
			intent.putExtra("addresscontent", addressbook);
			startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
			showText(addressbook);
		}
	}

	private void executeText(String defaultString) {
		final EditText inputServer = new EditText(PlayBarcode.this);
		inputServer.setText(defaultString);
		Builder builder = new AlertDialog.Builder(PlayBarcode.this);
		builder.setMessage("请在下面的文本框中输入文字！");
		builder.setTitle("输入文本");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setView(inputServer);
		builder.setPositiveButton("生成",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							String inputvalueString = inputServer.getText()
									.toString().trim();
							// Input that is empty after trimming, such as "   ", only closes the
							// dialog and starts nothing.
							if (!inputvalueString.equals("")) {
								Intent intent = new Intent();
								intent.setClass(PlayBarcode.this,
										PlayBarcodeResult.class);
								intent.putExtra("command", "text");
								intent.putExtra("value", inputvalueString);
								startActivity(intent);

								dialog.dismiss();
							}
						} catch (Exception e) {
							Log.e(TAG, classpublic.getExceptionMessage(e));
						}
					}
				});
		builder.setNeutralButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * SMSBarcode's answer is handled in onActivityResult under SMS_ACTIVITY_REQUEST_CODE.
	 */
	private void executeSMS() {
		try {
			Intent openCameraIntent = new Intent(PlayBarcode.this,
					SMSBarcode.class);
			startActivityForResult(openCameraIntent, SMS_ACTIVITY_REQUEST_CODE);
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * WIFIBarcode's answer is handled in onActivityResult under WIFI_ACTIVITY_REQUEST_CODE.
	 */
	private void executeWIFI() {
		try {
			Intent openCameraIntent = new Intent(PlayBarcode.this,
					WIFIBarcode.class);
			startActivityForResult(openCameraIntent,
					WIFI_ACTIVITY_REQUEST_CODE);
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	private void editSMS(String strvalue) {
		try {
			// The field order after splitting on the first two ":" is scheme, number, body. If a
			// part is missing, the index throws and the catch falls back to showing the raw text.
			String[] strings = strvalue.split(":", 3);
			Uri uri = Uri.parse("smsto:" + strings[1]);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", strings[2]);
			startActivity(it);
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
			showText(strvalue);
		}
	}

	/**
	 * Shows the value in a dialog whose single neutral button has no listener, so pressing it just
	 * closes the dialog.
	 */
	private void showText(String strvalue) {
		try {
			final String urlString = strvalue;
			Builder builder = new AlertDialog.Builder(PlayBarcode.this);
			builder.setMessage(urlString);
			builder.setTitle("扫描结果");
			builder.setNeutralButton("确定", null);
			builder.create().show();
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * Same dialog as showText, with a product-code line placed before the value.
	 */
	private void showEAN_13(String strvalue) {
		try {
			final String urlString = strvalue;
			Builder builder = new AlertDialog.Builder(PlayBarcode.this);
			builder.setMessage("商品条形码:\n" + urlString);
			builder.setTitle("扫描结果");
			builder.setNeutralButton("确定", null);
			builder.create().show();
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * Parses a Wi-Fi payload into network name, password and cipher type, then offers to connect
	 * through WifiConnect.
	 */
	private void showWIFI(String strvalue) {
		// Drops the five-character "WIFI:" prefix. The caller only gets here after checking for
		// that prefix, so the string is at least five characters long.
		String s = strvalue.substring(5);
		try {
			String servername = "";
			String password = "";
			String typeString = "";
			// For example, "WIFI:S:Home;T:WEP;P:k:1;" gives pieces "S:Home", "T:WEP" and "P:k:1".
			// This yields name "Home", type WEP and password "k:1". A ";" inside a value splits it
			// at that point.
			String[] temp = s.split(";");

			// WPA is used when the payload has no T field; an unrecognised T value gives
			// WIFICIPHER_INVALID.
			WifiCipherType wifitype = WifiCipherType.WIFICIPHER_WPA;

			for (int i = 0; i < temp.length; i++) {
				// The limit of 2 keeps any later ":" inside the value, and pieces with no ":" at
				// all are skipped by the length check.
				String[] temp2 = temp[i].split(":", 2);
				if (temp2.length == 2) {
					if (temp2[0].trim().equals("S")) {
						servername = temp2[1].trim();
					} else if (temp2[0].trim().equals("T")) {
						typeString = temp2[1].trim();
						if (temp2[1].trim().equals("WPA")) {
							wifitype = WifiCipherType.WIFICIPHER_WPA;
						} else if (temp2[1].trim().equals("WEP")) {
							wifitype = WifiCipherType.WIFICIPHER_WEP;
						} else if (temp2[1].trim().equals("nopass")) {
							wifitype = WifiCipherType.WIFICIPHER_NOPASS;
						} else {
							wifitype = WifiCipherType.WIFICIPHER_INVALID;
						}
					} else if (temp2[0].trim().equals("P")) {
						password = temp2[1].trim();
					}
				}
			}

			// Final copies let the connect button's anonymous listener capture the parsed values.
			final String servernamef = servername;
			final String passwordf = password;
			final WifiCipherType wifitypef = wifitype;

			Builder builder = new AlertDialog.Builder(PlayBarcode.this);
			builder.setMessage("这是个WIFI无线网络，是否要立即连接WIFI？"
					+ "\n网络账户: " + servername + "\n密码: " + password + "\n加密类型: "
					+ typeString);
			builder.setTitle("连接WIFI提示");
			builder.setPositiveButton("立即连接",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
							WifiConnect mywifiConnect = new WifiConnect(
									wifiManager);
							// A false return from Connect produces a long toast; the dialog is
							// dismissed either way.
							if (!mywifiConnect.Connect(servernamef, passwordf,
									wifitypef)) {
								Toast.makeText(PlayBarcode.this,
										"连接WIFI网络失败,可能网络不存在或配置错误！",
										Toast.LENGTH_LONG).show();
							}
							dialog.dismiss();
						}
					});
			builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// 显示对话框
			builder.create().show();
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * Binds each row map to the listitem_playbarcode layout, reusing recycled row views through a
	 * ViewHolder stored in the view's tag.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		List<Map<String, Object>> list = null;
		/**
		 * Scratch reference reassigned on every getView call; each row view keeps its own holder
		 * through setTag, so the field never needs to outlive one call.
		 */
		private ViewHolder holder;

		MyAdapter(Context context, List<Map<String, Object>> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row map; code that needs the row data must
			// index list itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a new row view is inflated and has its children looked up. A recycled view
			// brings its holder back from the tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listitem_playbarcode,
						null);
				holder.imgtype = (ImageView) convertView
						.findViewById(R.id.img_barcodetype);
				holder.tvtype = (TextView) convertView
						.findViewById(R.id.tv_barcodetype);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The boxed drawable id is turned back into an int through its string form, so
			// "ItemImage" must hold a value whose toString parses as an integer.
			holder.imgtype.setImageResource(Integer.parseInt(list.get(position)
					.get("ItemImage").toString()));
			holder.tvtype.setText(list.get(position).get("ItemText").toString());

			return convertView;
		}

		public final class ViewHolder {
			public ImageView imgtype;
			public TextView tvtype;
		}
	}

}
