/*
 * Robolectric tests drive the barcode menu (PlayBarcode) and every screen it starts: the scanner,
 * the business-card, contact, web, text, SMS and Wi-Fi forms, and the result screen that shows the
 * generated code. The helpers open the menu, tap a list row, answer the scanner the way
 * CaptureActivity does, and build PlayBarcodeResult from whatever intent the menu or a form
 * started. Each test follows the same chain: a tap starts an activity, the shadow captures its
 * intent, the test feeds an answer back, and the assertions check the next started intent, the
 * dialog text or the decoded bitmap. Native graphics mode gives the generated bitmaps real pixels,
 * so they can be decoded and checked pixel by pixel.
 */
package com.normefen.LeYinPrint;

import static com.normefen.LeYinPrint.TestSupport.answerLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.Tobaccoprinter.R;
import com.example.activity.CaptureActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayBarcodeTest {

	/**
	 * Runs the full lifecycle through setup(), so the list and its adapter exist before any row is
	 * tapped.
	 */
	private PlayBarcode open() {
		return Robolectric.buildActivity(PlayBarcode.class).setup().get();
	}

	/**
	 * The item-click listener gets a null view, with the position reused as the id; the tests read
	 * what the tap did from the intent or dialog it produced.
	 */
	private void row(PlayBarcode menu, int position) {
		((ListView) menu.findViewById(R.id.lv_playbarcode)).performItemClick(null, position, position);
	}

	/** Scans a code of the given format and text, as the scanner answers. */
	private void scan(PlayBarcode menu, String format, String value) {
		// Row 0 must start CaptureActivity for a result. The answer uses result code 500 with the
		// format and value extras, which is the same shape ScannerTest shows CaptureActivity
		// returning.
		row(menu, 0);
		Intent scanner = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		// receiveResult hands the captured intent back, so the menu's result handler sees its own
		// request code.
		shadowOf(menu).receiveResult(scanner, 500, new Intent().putExtra("str_format", format).putExtra("str_value", value));
	}

	/**
	 * Only the newest AlertDialog is read, so call this right after the action that opened the
	 * dialog.
	 */
	private String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Opens the result screen for what the menu started, and reads its code back. */
	private PlayBarcodeResult result(Intent started) {
		// Fails at once if the intent targets another screen, so a wrong route does not show up
		// later as a decode failure.
		assertEquals(PlayBarcodeResult.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(PlayBarcodeResult.class, started).setup().get();
	}

	/**
	 * Assumes the image view holds a BitmapDrawable; any other drawable throws ClassCastException
	 * here.
	 */
	private Bitmap shown(PlayBarcodeResult result) {
		return ((BitmapDrawable) ((ImageView) result.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
	}

	@Test
	public void scannedCodesAreHandledByKind() {
		PlayBarcode menu = open();
		// Seven rows, used below as 0 scan, 1 business-card form, 2 contact pick, 3 web address, 4
		// text, 5 SMS and 6 Wi-Fi.
		assertEquals(7, ((ListView) menu.findViewById(R.id.lv_playbarcode)).getAdapter().getCount());
		// A web link first asks in a dialog, and only after that is confirmed does the menu start
		// ACTION_VIEW with the link unchanged.
		scan(menu, "QR_CODE", "https://example.com/a");
		answerLatestDialog(null);
		Intent browser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/a", browser.getDataString());

		// vCard text skips any dialog: the raw text goes to BrowseAddressBook under
		// "addresscontent".
		scan(menu, "QR_CODE", "BEGIN:VCARD\nFN:张三\nEND:VCARD");
		Intent card = shadowOf(menu).getNextStartedActivity();
		assertEquals(BrowseAddressBook.class.getName(), card.getComponent().getClassName());
		assertEquals("BEGIN:VCARD\nFN:张三\nEND:VCARD", card.getStringExtra("addresscontent"));

		// "smsto:10086:查询" is split at the second colon: the data keeps "smsto:10086" and the rest
		// becomes sms_body.
		scan(menu, "QR_CODE", "smsto:10086:查询");
		Intent sms = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("查询", sms.getStringExtra("sms_body"));

		// A non-QR format is shown in a dialog behind the product-barcode prefix, while plain QR
		// text is shown exactly as scanned.
		scan(menu, "EAN_13", "6901028075763");
		assertEquals("商品条形码:\n6901028075763", dialogText());
		scan(menu, "QR_CODE", "只是文字");
		assertEquals("只是文字", dialogText());
	}

	@Test
	public void wifiCodeAddsTheNetwork() {
		PlayBarcode menu = open();
		// A code of the form WIFI:S:ssid;T:type;P:password; enables Wi-Fi once confirmed and adds
		// one network. The SSID and key are stored inside double quotes, as WifiConfiguration
		// takes ASCII values.
		scan(menu, "QR_CODE", "WIFI:S:Home;T:WPA;P:secret1;");
		answerLatestDialog(null);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		assertTrue(wifi.isWifiEnabled());
		List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
		assertEquals(1, networks.size());
		assertEquals("\"Home\"", networks.get(0).SSID);
		assertEquals("\"secret1\"", networks.get(0).preSharedKey);
	}

	@Test
	public void businessCardFormNeedsNameAndPhoneAndBuildsAVcard() throws Exception {
		PlayBarcode menu = open();
		// Row 1 uses plain startActivity, so the form is built by hand from the captured intent.
		row(menu, 1);
		AddressBook form = Robolectric.buildActivity(AddressBook.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// Checks run in order, name first and then mobile 1, and each empty field stops the build
		// with its own toast.
		form.findViewById(R.id.btBuild).performClick();
		assertEquals("姓名必须填写!", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.etx_addressbook_name)).setText("李四");
		form.findViewById(R.id.btBuild).performClick();
		assertEquals("手机号1必须填写!", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.etx_addressbook_phone1)).setText("13900000000");
		((EditText) form.findViewById(R.id.etx_addressbook_company)).setText("烟草公司");
		// The vCard lines come out in the order FN, TEL;CELL, ORG, and fields left empty add no
		// line.
		form.findViewById(R.id.btBuild).performClick();
		PlayBarcodeResult result = result(shadowOf(form).getNextStartedActivity());
		assertEquals("BEGIN:VCARD\nFN:李四\nTEL;CELL:13900000000\nORG:烟草公司\nEND:VCARD", TestSupport.decode(shown(result)));
		form.findViewById(R.id.btBack).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void phoneBookContactBuildsAVcard() throws Exception {
		// Registering the provider under the contacts authority makes the menu's lookup after the
		// pick read this contact. Phone type "3" is Phone.TYPE_WORK and comes out as TEL;WORK.
		ContactsProviderStandIn contacts = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		Uri contact = contacts.addContact("周七", true);
		contacts.addData(contact, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "02012345678", "3");
		contacts.addData(contact, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "门店", null, null, "店长");
		PlayBarcode menu = open();
		row(menu, 2);
		Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answering the pick with the contact URI makes the menu query the contact and open the
		// result screen. Only FN is checked for position; the other lines are checked for
		// presence.
		shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		String card = TestSupport.decode(shown(result(shadowOf(menu).getNextStartedActivity())));
		assertTrue(card.startsWith("BEGIN:VCARD\nFN:周七"));
		assertTrue(card.contains("ORG:门店") && card.contains("TITLE:店长") && card.contains("TEL;WORK:02012345678"));
	}

	@Test
	public void websiteTextSmsAndWifiFormsBuildTheirCodes() throws Exception {
		PlayBarcode menu = open();
		row(menu, 3);
		assertEquals("http://", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		answerLatestDialog("http://shop.example.com");
		assertEquals("http://shop.example.com", TestSupport.decode(shown(result(shadowOf(menu).getNextStartedActivity()))));
		row(menu, 4);
		answerLatestDialog("任意文字");
		assertEquals("任意文字", TestSupport.decode(shown(result(shadowOf(menu).getNextStartedActivity()))));

		row(menu, 5);
		// The SMS and Wi-Fi forms are started for a result. The test copies each form's result
		// code and intent back into the menu by hand, as the system does when the form finishes.
		Intent smsForm = shadowOf(menu).getNextStartedActivityForResult().intent;
		SMSBarcode sms = Robolectric.buildActivity(SMSBarcode.class, smsForm).setup().get();
		((EditText) sms.findViewById(R.id.etx_sms_receive)).setText("10086");
		((EditText) sms.findViewById(R.id.etx_sms_contact)).setText("明天9:30到店");
		sms.findViewById(R.id.bt_sms_build).performClick();
		shadowOf(menu).receiveResult(smsForm, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
		String smsCode = TestSupport.decode(shown(result(shadowOf(menu).getNextStartedActivity())));
		// The body keeps its own colon ("9:30"). Scanning the code back still returns the whole
		// body, so only the number is split off.
		assertEquals("smsto:10086:明天9:30到店", smsCode);
		scan(menu, "QR_CODE", smsCode);
		assertEquals("明天9:30到店", shadowOf(menu).getNextStartedActivity().getStringExtra("sms_body"));

		row(menu, 6);
		Intent wifiForm = shadowOf(menu).getNextStartedActivityForResult().intent;
		WIFIBarcode wifi = Robolectric.buildActivity(WIFIBarcode.class, wifiForm).setup().get();
		((EditText) wifi.findViewById(R.id.etx_wifi_servername)).setText("Shop");
		((EditText) wifi.findViewById(R.id.etx_wifi_password)).setText("tea:time42");
		((RadioButton) wifi.findViewById(R.id.rdb_nopass)).setChecked(true);
		((RadioButton) wifi.findViewById(R.id.rdb_wpa)).setChecked(true);
		wifi.findViewById(R.id.bt_wifi_build).performClick();
		shadowOf(menu).receiveResult(wifiForm, shadowOf(wifi).getResultCode(), shadowOf(wifi).getResultIntent());
		String wifiCode = TestSupport.decode(shown(result(shadowOf(menu).getNextStartedActivity())));
		// A password containing a colon survives the round trip, and the scan dialog shows it on
		// its own "密码:" line.
		assertEquals("WIFI:S:Shop;T:WPA;P:tea:time42;", wifiCode);
		scan(menu, "QR_CODE", wifiCode);
		assertTrue(dialogText().contains("\n密码: tea:time42\n"));
		menu.findViewById(R.id.btBack).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void resultScreenAddsAnIconShrinksSavesAndShares() throws Exception {
		// The result screen is built directly from a "command"/"value" intent and encodes the
		// value as it starts.
		PlayBarcodeResult result = Robolectric.buildActivity(PlayBarcodeResult.class,
				new Intent().putExtra("command", "text").putExtra("value", "图标")).setup().get();
		Bitmap code = shown(result);
		// Add-icon asks for an image through ACTION_GET_CONTENT. It is answered with a 60x60 red
		// PNG; afterwards the centre pixel is red and the code still decodes to its text.
		result.findViewById(R.id.btAddIcon).performClick();
		Intent album = shadowOf(result).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Bitmap icon = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.RED);
		String iconPath = classpublic.getSDPath() + "/icon.png";
		ImageHelper.saveBitmap(icon, iconPath);
		shadowOf(result).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(iconPath))));
		Bitmap withIcon = shown(result);
		int middle = withIcon.getPixel(withIcon.getWidth() / 2, withIcon.getHeight() / 2);
		assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);
		assertEquals("图标", TestSupport.decode(withIcon));

		// Zoom-out takes 50 px off the width of the code first shown, so adding the icon did not
		// change the size.
		result.findViewById(R.id.btZoomOut).performClick();
		assertEquals(code.getWidth() - 50, shown(result).getWidth());
		new File(classpublic.getSDPath() + "/DCIM/Camera").mkdirs(); // made by the app at start
		// Saving writes exactly one bpimg_*.png into DCIM/Camera.
		result.findViewById(R.id.btSave).performClick();
		String[] saved = new File(classpublic.getSDPath() + "/DCIM/Camera").list();
		assertEquals(1, saved.length);
		assertTrue(saved[0].startsWith("bpimg_") && saved[0].endsWith(".png"));
		// Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND. Its EXTRA_STREAM ends with
		// the name of the file just saved, which is why the save comes first here.
		result.findViewById(R.id.btShare).performClick();
		Intent send = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved[0]));
		result.findViewById(R.id.btBack).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void scannedCardShowsItsLinesAndGoesToTheContactsApp() {
		BrowseAddressBook card = Robolectric.buildActivity(BrowseAddressBook.class, new Intent().putExtra("addresscontent",
				"BEGIN:VCARD\nFN:钱八\nTITLE:经理\nTEL;CELL:13700000000\nEMAIL;WORK:q@example.com\nEND:VCARD")).setup().get();
		// FN fills the name and TITLE fills the post; the other lines of the card feed the list.
		assertEquals("钱八", ((TextView) card.findViewById(R.id.tv_addressbook_name)).getText().toString());
		assertEquals("经理", ((TextView) card.findViewById(R.id.tv_addressbook_post)).getText().toString());
		assertEquals(3, ((ListView) card.findViewById(R.id.lv_addressbookcontent)).getAdapter().getCount());
		// Save passes the card's name, phone and email to the contacts app's insert intent.
		card.findViewById(R.id.bt_addressbook_save).performClick();
		Intent insert = shadowOf(card).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
		assertEquals("钱八", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("13700000000", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("q@example.com", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		card.findViewById(R.id.btBack).performClick();
		assertTrue(card.isFinishing());
	}
}
