/*
 * Collects contact details from a form and turns them into vCard-style text that it hands to
 * PlayBarcodeResult. The back button finishes the activity, and the build button runs Build. Build
 * reads each field trimmed, requires a name and a first mobile number, and appends each other
 * field only when it is not blank. The text is sent with command set to "addressbook" and the card
 * under value.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

public class AddressBook extends Activity
{
	private static final String TAG = "AddressBook";
	private EditText etxname, etxphone1, etxphone2, etxcall, etxfax, etxcompany, etxpost,
					         etxaddress, etxemail, etxwebsite, etxnote;
	private Button btBack,btBuild;	
	
	/**
	 * One listener serves both buttons by dispatching on the clicked view's id; any other id is
	 * ignored.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case R.id.btBack:
			        AddressBook.this.finish();	
				    break;
				case R.id.btBuild:
					Build();
				    break;
				default:
				    break; 
			}		
		}};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addressbook);
		
		etxname = (EditText)findViewById(R.id.etx_addressbook_name);
		etxphone1 = (EditText)findViewById(R.id.etx_addressbook_phone1);;
    	etxphone2 = (EditText)findViewById(R.id.etx_addressbook_phone2);;
	    etxcall = (EditText)findViewById(R.id.etx_addressbook_call);;
    	etxfax = (EditText)findViewById(R.id.etx_addressbook_fax);;
    	etxcompany = (EditText)findViewById(R.id.etx_addressbook_company);;
    	etxpost = (EditText)findViewById(R.id.etx_addressbook_post);;
    	etxaddress = (EditText)findViewById(R.id.etx_addressbook_address);
    	etxemail = (EditText)findViewById(R.id.etx_addressbook_email);;
	    etxwebsite = (EditText)findViewById(R.id.etx_addressbook_website);
	    etxnote = (EditText)findViewById(R.id.etx_addressbook_note);
	    
	    btBack = (Button)findViewById(R.id.btBack);
	    btBuild = (Button)findViewById(R.id.btBuild);
	    
	    btBack.setOnClickListener(clickListener);
	    btBuild.setOnClickListener(clickListener);

	}


	/**
	 * Fields are appended in a fixed order between BEGIN:VCARD and END:VCARD, each on its own
	 * line. Example: name Ann, mobile 123 and company X give BEGIN:VCARD, FN:Ann, TEL;CELL:123,
	 * ORG:X, END:VCARD, joined by newlines.
	 */
	private void Build()
	{
		String value = "";
		value="BEGIN:VCARD";
		// A blank name or first mobile shows a toast and returns before any activity is started.
		if(!etxname.getText().toString().trim().equals(""))
			value += "\nFN:" + etxname.getText().toString().trim();
		else
		{
			Toast.makeText(AddressBook.this, "姓名必须填写!", Toast.LENGTH_LONG).show();
			return;
		}
		if(!etxphone1.getText().toString().trim().equals(""))
		  value += "\nTEL;CELL:" + etxphone1.getText().toString().trim();
		else
		{
			Toast.makeText(AddressBook.this, "手机号1必须填写!", Toast.LENGTH_LONG).show();
			return;
		}	
		// The second mobile uses the same TEL;CELL label as the first, so the two are told apart
		// only by their order.
		if(!etxphone2.getText().toString().trim().equals(""))
			value += "\nTEL;CELL:" +etxphone2.getText().toString().trim();
		if(!etxcall.getText().toString().trim().equals(""))
			value += "\nTEL;WORK:" + etxcall.getText().toString().trim();
		if(!etxfax.getText().toString().trim().equals(""))
			value += "\nTEL;WORK;FAX:" + etxfax.getText().toString().trim();
		if(!etxcompany.getText().toString().trim().equals(""))
			value += "\nORG:" +etxcompany.getText().toString().trim();
		if(!etxpost.getText().toString().trim().equals(""))
			value += "\nTITLE:" +etxpost.getText().toString().trim();
	    if(!etxaddress.getText().toString().trim().equals(""))
		    value += "\nADR:" + etxaddress.getText().toString().trim();
	    if(!etxemail.getText().toString().trim().equals(""))
		    value += "\nEMAIL;WORK:" +etxemail.getText().toString().trim();
	    if(!etxwebsite.getText().toString().trim().equals(""))
		    value += "\nURL:" + etxwebsite.getText().toString().trim();
	    if(!etxnote.getText().toString().trim().equals(""))
		    value += "\nNOTE:" +etxnote.getText().toString().trim();
		value += "\nEND:VCARD";
		
        try
        {
           Intent intent=new Intent();
           intent.setClass(AddressBook.this, PlayBarcodeResult.class);
           intent.putExtra("command", "addressbook");
           intent.putExtra("value", value);
   	       startActivity(intent);
        }
        catch(Exception e)
        {
        	// If starting PlayBarcodeResult throws, the exception text is only logged, and the
        	// user sees no feedback.
        	String message= classpublic.getExceptionMessage(e);
    		Log.e(TAG, message);
        }
	}
}
