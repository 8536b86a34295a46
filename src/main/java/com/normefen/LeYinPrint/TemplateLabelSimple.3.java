package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;

public class TemplateLabelSimple extends Activity {
	private TextView tvTitle;//标题
	private String FileSavePath="";//保存文件路径
	private boolean needsaveing = false;//页面是否需要保存
	private int savestatus = 0;//保存动作，0-单纯保存，1-保存后新建，2-保存后打开
	private String PrinterMAC="";
	private EditText CurrentEditText;
	private String imageFilePath;
	private Bitmap backgroundBitmap = null;
	private boolean isbackground = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从照相获取bitmap
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				try {
					// The camera result is read from this fixed path, not from the intent. If the
					// file is missing, decodeFile returns null, the next line throws, and the
					// catch below only logs it.
					imageFilePath = classpublic.getSD_APPROOT_Path()+"/capturetemp.jpg";

					Bitmap bmp = BitmapFactory.decodeFile(imageFilePath);

					// Wide photos are scaled to 384 pixels wide, keeping the aspect ratio.
					// Multiplying before dividing avoids integer truncation: 1024x768 becomes
					// 768*384/1024 = 288, giving 384x288. Narrower images are kept as they are.
					if (bmp.getWidth() > 384) {
						int newWidth = 384;
						int newHeight = bmp.getHeight() * newWidth
								/ bmp.getWidth();
						Bitmap myBitmap = ImageHelper.zoomBitmap(bmp,
								newWidth, newHeight);
						bmp = myBitmap;
					}
					// The same camera image becomes either the page background or a new picture
					// item, depending on which was requested.
					if(isbackground){
						backgroundBitmap = bmp;
						ChangeBackgroundBitmap(backgroundBitmap);
					}else{
						addNewImageView(bmp, "pointpic");
					}
					
					ChangeSaveStatus(true);
				} catch (Exception e) {
					Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				}
			}
		}
		//二维码
		if (requestCode == 200){
			// The scanner reports success with result code 500, not RESULT_OK.
			if (resultCode == 500){
				Bundle mbundle = data.getExtras();
				String strformat = mbundle.getString("str_format");
				String strvalue = mbundle.getString("str_value");
				Toast.makeText(TemplateLabelSimple.this, strformat+": "+strvalue, Toast.LENGTH_SHORT).show();
				// QR codes and unrecognised formats get a 384x384 square with first argument 5.
				// The listed linear formats get a 384x120 strip with argument 4.
				if (strformat.equalsIgnoreCase("QR_CODE")){
					try{
						addNewImageViewBarcode(5,strvalue,384,384,0);
					}catch(Exception ex){
						Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
					}
				}else
				if (strformat.equalsIgnoreCase("EAN_13")
					|| strformat.equalsIgnoreCase("EAN_8")
					|| strformat.equalsIgnoreCase("CODE_128")
					|| strformat.equalsIgnoreCase("CODE_39")
					){
					try{
						addNewImageViewBarcode(4,strvalue,384,120,0);
					}catch(Exception ex){
						Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
					}
				}else{
					try{
						addNewImageViewBarcode(5,strvalue,384,384,0);
					}catch(Exception ex){
						Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
					}
				}
				ChangeSaveStatus(true);
			}
		}
		else if (requestCode == 400){
			if (resultCode == RESULT_OK) {
				String filepath = data.getStringExtra("filepath");
				// The pending action is copied before any dialog opens, so the follow-up below
				// uses the value set when the save was requested: 1 clears the layout and 2 clears
				// it and then opens the file list.
				int savedstatus = savestatus;
				File myFile = new File(filepath);
				if (myFile.exists()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("文件已经存在，是否覆盖？");
					builder.setTitle("保存");
					builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							//文件覆盖
							SaveFile(filepath);
						}
					});
					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					//文件直接保存
					SaveFile(filepath);
				}
				if (savedstatus == 1){
					//清空
					Clear();
				} else if (savedstatus == 2){
					//清空
					Clear();
					//打开文件目录
					OpenDialog();
				}
			}
		} 
		else if (requestCode == 401){
			if (resultCode == RESULT_OK) {
				String filepath = data.getStringExtra("filepath");
				String filetype = data.getStringExtra("filetype");
				File myFile = new File(filepath);
				if (myFile.exists()) {
					// Only the bpl type is loaded here. txt gets a notice, and any other type is
					// ignored.
					if (filetype.equals("bpl")) {//判断bpl类型
						if (!decodeFile(myFile)) {
							Toast.makeText(TemplateLabelSimple.this, "文件打开失败！\n"+filepath,Toast.LENGTH_LONG)
									.show();
						} else {
							ChangeSaveStatus(false);
						}
						// The path and title are set even when decoding fails, so a later save
						// targets this file.
						FileSavePath = filepath;
						tvTitle.setText(filepath);
					} else if (filetype.equals("txt")){
						AlertDialog.Builder diagbuilder = new AlertDialog.Builder(this);
						diagbuilder.setMessage("对不起，txt文件请使用小票模板加载。");
						diagbuilder.setTitle("无法加载");
						diagbuilder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						diagbuilder.create().show();
					}
				}
				else {
					Log.i("TemplateLabelSimple", "文件不存在"+filepath);
					Toast.makeText(TemplateLabelSimple.this, "文件不存在！\n"+filepath,Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (requestCode == 600) {
			if (resultCode == RESULT_OK) {
				// A cancelled or empty result can return without data, and getExtras would fail on
				// null.
				if(data == null) {return;}
			    try{
				Bundle bundle = data.getExtras();
				// The chosen address is stored before connecting, and printing starts only if
				// Bluetooth opens.
				PrinterMAC = bundle.getString("macaddress");
				//连接打印机
				if (openBluetooth())
					PrintStart();
			    }catch(Exception ex){
			      Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			    }
			}
		} else if (requestCode == 700){
			if (resultCode == RESULT_OK) {
				if(data == null) {return;}
			    try{
			    	String vcard = "BEGIN:VCARD";
			    	Uri result = data.getData();

			    	if (result == null){return;}
			        
			        Cursor cursor = getContentResolver().query(result, null,
			                null, null, null);
			        
			        if (cursor.moveToFirst()) { 
			            String contactName = cursor
			                    .getString(cursor
			                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			            String hasPhone = cursor
			                    .getString(cursor
			                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			            
			            // Every section after the name is read only when the contact has a phone
			            // number. A contact without one produces a vCard holding only FN.
			            if (hasPhone.equalsIgnoreCase("1")) {
			                hasPhone = "true";
			            } else {
			                hasPhone = "false";
			            }
			            vcard += "\nFN:" + contactName;
			            
			            if (Boolean.parseBoolean(hasPhone)) { 
			                String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
			                String[] organizationItem = new String[] { id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE }; 
							Cursor organizations = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, organizationItem, null);
			                // Each organization row appends TITLE before ORG. A null field is
			                // concatenated as the text "null".
			                while (organizations.moveToNext()){
			                	String company = organizations.getString(organizations.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
			                    String title = organizations.getString(organizations.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
			                    vcard += "\nTITLE:" + title;
				                vcard += "\nORG:" + company;
			                }
			                organizations.close();
			            }

			            if (Boolean.parseBoolean(hasPhone)) { 
				            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
			                while (phones.moveToNext()){
			                	String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			                	String phoneType = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
			                	// These are the ContactsContract Phone.TYPE codes: 1 home, 2
			                	// mobile, 3 work, 4 work fax, 5 home fax. Any other type,
			                	// including custom, becomes a plain TEL line.
			                	if (phoneType.equals("1")){
			                		vcard += "\nTEL;HOME:" + phoneNumber;
			                	}else if (phoneType.equals("2")){
			                		vcard += "\nTEL;CELL:" + phoneNumber;
			                    }
			                    else if (phoneType.equals("3")){
			                    	vcard += "\nTEL;WORK:" + phoneNumber;
			                    }
			                    else if (phoneType.equals("4")){
			                    	vcard += "\nTEL;WORK;FAX:" + phoneNumber;
			                    }
			                    else if (phoneType.equals("5")){
			                    	vcard += "\nTEL;HOME;FAX:" + phoneNumber;
			                    }
			                    else
			                    {
			                    	vcard += "\nTEL:" + phoneNumber;
			                    }
			                }
			                phones.close();
			            }
			            
			            if (Boolean.parseBoolean(hasPhone)) { 
			                
			                String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			                String[] emailItem = new String[] { id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE }; 
			                Cursor address = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, emailItem, null);
							while (address.moveToNext()) {
								String POBOX = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
								String STREET = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
								String CITY = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
								String REGION = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
								String POSTCODE = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
								String COUNTRY = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
			                	String type = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
								// StructuredPostal types 1 (home) and 2 (work) are written, and
								// other types are dropped. Parts are joined with no separator, and
								// null parts become empty.
								if (type.equals("1")) {
									vcard += "\nADR;HOME:"+(COUNTRY==null?"":COUNTRY)+(REGION==null?"":REGION)+(CITY==null?"":CITY)+(STREET==null?"":STREET)+(POBOX==null?"":POBOX)+(POSTCODE==null?"":POSTCODE);
				                }
								else if (type.equals("2")) {
									vcard += "\nADR;WORK:"+(COUNTRY==null?"":COUNTRY)+(REGION==null?"":REGION)+(CITY==null?"":CITY)+(STREET==null?"":STREET)+(POBOX==null?"":POBOX)+(POSTCODE==null?"":POSTCODE);
				                }
			                }
			                address.close();
			            }
			            if (Boolean.parseBoolean(hasPhone)) { 
			                
			                String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
			                String[] emailItem = new String[] { id, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE }; 
			                Cursor im = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, emailItem, null);
			                while (im.moveToNext()) {
			                    String url = im.getString(im.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL)); 
			                    String type = im.getString(im.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
			                    vcard += "\nURL:" + url;
			                }
			                im.close();
			            }
			            
			            if (Boolean.parseBoolean(hasPhone)) { 
				            Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",  new String[] { id }, null); 
			                while (emails.moveToNext()) { 
			                    String emailAddress = emails .getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			                    String emailType = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
			                    if (emailType.equals("1")){
			                    	vcard += "\nEMAIL;HOME:" + emailAddress;
			                    }
			                    else if(emailType.equals("2")){
			                    	vcard += "\nEMAIL;WORK:" + emailAddress;
			                    }
			                    else
			                    {
			                    	vcard += "\nEMAIL:" + emailAddress;
			                    }
			                } 
			                emails.close(); 
			            }
			            
			            if (Boolean.parseBoolean(hasPhone)) { 
			                
			                String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
			                String[] emailItem = new String[] { id, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE }; 
			                Cursor im = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, emailItem, null);
			                // Only the first note row is used.
			                if (im.moveToFirst()) { 
			                    String note = im.getString(im.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
			                    vcard += "\nNOTE:"+note;
			                }
			                im.close();
			            }
			            if (Boolean.parseBoolean(hasPhone)) { 
			                
			                String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
			                String[] emailItem = new String[] { id, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE };
			                Cursor im = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, emailItem, null);
			                while (im.moveToNext())
			                {
			                	try{

			                		String IMName = im.getString(im.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
				                    // The protocol is read from column data5 as a ContactsContract
				                    // Im.PROTOCOL code, 0 through 7. Other values, such as custom,
				                    // go to X-IM. A null protocol throws here, and the inner catch
				                    // skips only that row.
				                    String PROTOCOL = im.getString(im.getColumnIndex("data5"));
				                    if (PROTOCOL.equals("0")){
				                        vcard += "\nX-AIM:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("1")){
				                    	vcard += "\nX-WINDOWSLIVES:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("2")){
				                    	vcard += "\nX-YAHOO:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("3")){
				                    	vcard += "\nX-SKYPE:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("4")){
				                    	vcard += "\nX-QQ:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("5")){
				                    	vcard += "\nX-GOOGLETALK:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("6")){
				                    	vcard += "\nX-ICQ:" + IMName;
				                    }
				                    else if (PROTOCOL.equals("7")){
				                    	vcard += "\nX-JABBER:" + IMName;
				                    }
				                    else 
				                    {
				                    	vcard += "\nX-IM:" + IMName;
				                    }
			                	}catch(Exception ex){
			                		Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			                	}
			                }
			                im.close();
			            }

			        }
			        // END is appended even when the contact cursor is empty, so the code then
			        // holds only BEGIN and END.
			        vcard += "\nEND:VCARD";
			        // The whole vCard is put into one 384x384 code, so long contacts make a dense
			        // code.
			        addNewImageViewBarcode(5,vcard,384,384,0);
			        
					ChangeSaveStatus(true);
			    }catch(Exception ex){
			      Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(ex));
			    }
			}
		} else if (requestCode == 800){
			if (resultCode == RESULT_OK){
				if(data == null) {return;}
				try{
					Bundle result = data.getExtras();
					String phoneString = result.getString("sms_name");
					String LastTime = result.getString("sms_lasttime");
					String Contact = result.getString("sms_lastcontact");
					// Text is inserted only when an edit field has been recorded as the target.
					// Otherwise the SMS result is discarded.
					if (CurrentEditText != null){
						CurrentEditText.append(phoneString + ":\n" + Contact);
					}
				}catch (Exception e){

					Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				}
			}
		}

		// The base handler is called after all request codes are handled, including codes this
		// activity does not use.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * This runs when leaving the page. With no unsaved changes it finishes at once. Otherwise it
	 * offers save, discard (finish), or cancel (stay).
	 */
	private void BackCheckSave(){
		if (needsaveing) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
				builder.setTitle("保存提示");
				builder.setPositiveButton("保存", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//保存
						if (!FileSavePath.equals("")) {
							//直接保存
							SaveFile(FileSavePath);
							Clear();
						} else {
							//弹出保存对话框
							SaveDialog();
						}
					}
				});
				builder.setNegativeButton("不保存", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create();
				builder.show();
			} catch (Exception e) {

				// If the prompt cannot be shown, the page closes and unsaved changes are lost.
				Log.e("TemplateLabelSimple", classpublic.getExceptionMessage(e));
				finish();
			}
		}
		else {
			finish();
		}
	}
}
