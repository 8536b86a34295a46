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
import com.google.zxing.BarcodeFormat;
import java.io.File;

/**
 * Activity for editing an empty layout template. It tracks unsaved changes, saves and opens layout
 * files, and adds pictures, scanned barcodes, contact cards and message text to the layout.
 */
public class TemplateEmpty extends Activity {
	private EditText CurrentEditText;
	private String imageFilePath;
	private TextView tvTitle;
	private int ValidWidth = 0;
	private String FileSavePath = "";
	private boolean needsaveing = false;
	/**
	 * Read when the save-as picker returns. A value of 1 clears the layout after saving, and 2
	 * clears it and then shows the open dialog.
	 */
	private int savestatus = 0;
	private String PrinterMAC = "";
	
	/**
	 * Handles back navigation. With no pending changes it finishes at once. Otherwise it asks
	 * first: "save" writes to the known path (or asks for one) and then clears instead of
	 * finishing, "don't save" finishes, and "cancel" stays on the screen.
	 */
	private void BackCheckSave()
	{
		if(needsaveing)
		{
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage("您有未保存的排版布局，\n是否要先保存？");
				builder.setTitle("保存提示");
		        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            	// An empty path means the layout has never been saved, so the save dialog
		            	// has to pick a file name first.
		            	if(!FileSavePath.equals(""))
		        		{
		        			SaveFile(FileSavePath);
		        			Clear();
		        		}else{SaveDialog();}
		            }
		        });
		        builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            	finish();
		            }
		        });
		        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            }
		        });
		        builder.create();
				builder.show();
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				finish();
			}
		}else {finish();}
	}
	
	/**
	 * Dispatches every returned result by request code. Each image or barcode branch catches its
	 * own exceptions, so a failed insert is only logged and the save status is not touched.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == 100 && resultCode == RESULT_OK)  
        { 
        	 try {
        		 imageFilePath = classpublic.getSD_APPROOT_Path()+"/capturetemp.jpg" ;  
	    	     
        		 // decodeFile gives null when the capture file is missing or unreadable. The width
        		 // check then throws, the catch below logs it, and nothing is added.
        		 Bitmap bmp = BitmapFactory.decodeFile(imageFilePath);   
	    		 // Only images wider than the printable width are scaled down. Narrower ones keep
	    		 // their size and are never enlarged.
	    		 if(bmp.getWidth()>classGlobal.ValidWidth)
	        	 { 
	    			int newWidth = classGlobal.ValidWidth;   
				    // Keeps the aspect ratio. Multiplying before dividing keeps integer precision:
				    // a 1000x750 capture with a width of 384 gives 750*384/1000 = 288.
				    int newHeight = bmp.getHeight()*newWidth/bmp.getWidth();   
				    Bitmap myBitmap = ImageHelper.zoomBitmap(bmp,newWidth, newHeight); //缩放bitmap
				    bmp = myBitmap;
	        	 }  
	    		 addNewImageView(bmp,"pointpic");    
	    		 ChangeSaveStatus(true); 
			    					
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
        }
		// Reads the same capture file as request 100 and scales it the same way; only the insert
		// call differs.
		if (requestCode == 101 && resultCode == RESULT_OK)  
        { 
        	 try {
        		    imageFilePath =  classpublic.getSD_APPROOT_Path()+"/capturetemp.jpg" ;  
        		    Bitmap bmp = BitmapFactory.decodeFile(imageFilePath);  
	        	  	if(bmp.getWidth()>classGlobal.ValidWidth)
	        	  	{ 
	        	  		int newWidth = classGlobal.ValidWidth;   
	        	  		int newHeight = bmp.getHeight()*newWidth/bmp.getWidth();   
	        	  		Bitmap myBitmap = ImageHelper.zoomBitmap(bmp,newWidth, newHeight); 
	        	  		bmp = myBitmap;
	        	  	}  
	        	  	
	        	  	addNewImageView(7,bmp,"pointpic");	
	    			ChangeSaveStatus(true); 	
			} catch (Exception e) {
				Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
			}
        }
		if (requestCode == 200) 
	    {  
    		
           // The scanner reports a result with code 500 rather than RESULT_OK. Any other code adds
           // nothing.
           if(resultCode == 500) 
           {  
              Bundle bundle = data.getExtras(); 
              String strformat = bundle.getString("str_format");
              String strvalue = bundle.getString("str_value");
              Toast.makeText(TemplateEmpty.this, strformat + ": " + strvalue, Toast.LENGTH_SHORT).show();	
              
              BarcodeFormat format = BarcodeFormat.CODE_39;
              
              // QR codes and any format not listed below share the same parameters, while the four
              // linear formats use different ones. Both are sized to the printable width, square.
              if(strformat.equalsIgnoreCase("QR_CODE"))
              {
            	  try {
            		    addNewImageViewBarcode(5, 4, strvalue, classGlobal.ValidWidth, classGlobal.ValidWidth,00);
				  } catch (Exception e) {
					  Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				  }
              }
              else if(strformat.equalsIgnoreCase("EAN_13") || strformat.equalsIgnoreCase("EAN_8")
            		  || strformat.equalsIgnoreCase("CODE_128") || strformat.equalsIgnoreCase("CODE_39")
            		  )
              {
            	  try {
            		  addNewImageViewBarcode(4, 0, strvalue, classGlobal.ValidWidth, classGlobal.ValidWidth,00);
				  } catch (Exception e) {
					  Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				  }
            	  
              }else{
            	  try {
  				    addNewImageViewBarcode(5, 4, strvalue, classGlobal.ValidWidth, classGlobal.ValidWidth,00);
  			  	  } catch (Exception e) {
  			  		Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
  			  	  }
              }
              ChangeSaveStatus(true); 
           }
	    }else if (requestCode == 400) {
            if (resultCode == RESULT_OK) { 
                final String filepath = data.getStringExtra("filepath");// 路径  
                // Copied before any dialog is shown, so the branches below act on the status that
                // was current when the picker returned.
                final int savedStatus = savestatus;
                
                //判断文件是否存在
                File myFile = new File(filepath);
                
                // An existing file is only overwritten after confirmation. Cancelling leaves both
                // the file and the layout untouched.
                if(myFile.exists())
                {
                	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            builder.setMessage("文件已经存在，是否覆盖？");
                    builder.setTitle("保存");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                        	
                        	//保存文件
                        	SaveFile(filepath);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                        	
                        }
                    });
                    builder.create().show();
                }else{
                	//保存文件
                	SaveFile(filepath);
                }
                
                // These run straight away after the save is started, without waiting for the
                // overwrite dialog to be answered.
                if (savedStatus == 1) {
				    Clear();
				}
                if (savedStatus == 2) {
                	Clear();
				    OpenDialog();
				}
           }  
		}else if (requestCode == 401) {
            if (resultCode == RESULT_OK) {
                //打开附件的路径
                final String filepath = data.getStringExtra("filepath");
                //打开前文件类型检查
                final String filetype = data.getStringExtra("filetype");
                File myFile = new File(filepath);
                if (myFile.exists()) {
                	//选择文件为bpl
                	if(filetype.equals("bpl"))
                	{
                		//分析并打开文件
                		if (!decodeFile(myFile)) {
            				Toast.makeText(
            						this,"文件打开失败！\n"+filepath,
            						Toast.LENGTH_LONG).show();
            			} else {
            				// A layout that was just opened matches its file, so it needs no
            				// saving.
            				ChangeSaveStatus(false);
            			}
                		// The path and title are taken from the chosen file whether or not
                		// decoding succeeded.
                		FileSavePath = filepath;
        				tvTitle.setText(filepath); 
                	}else if(filetype.equals("txt"))
                	{
                		AlertDialog.Builder diagbuilder = new AlertDialog.Builder(this);
                		diagbuilder.setMessage("对不起，txt文件请使用小票模板加载。");
                		diagbuilder.setTitle("无法加载");
                		diagbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	dialog.dismiss();
	                        	
	                        }
	                    });
                		diagbuilder.create().show();
                	}
                }else{
                	Log.i("TemplateEmpty", "文件不存在"+filepath);
    				Toast.makeText(this, "文件不存在！\n"
    						+ filepath, Toast.LENGTH_LONG).show();
                }
            }
        }else if (requestCode == 600) {
			// -1 is the value of RESULT_OK.
			if (resultCode == -1) {
				if (data == null) {
					// Returning here also skips super.onActivityResult at the end.
					return;
				}
				try {
					Bundle bunde = data.getExtras();
					PrinterMAC = bunde.getString("macaddress");
					// Printing starts only when the Bluetooth connection opens with the address
					// returned by the picker.
					if (openBluetooth()) PrintStart();		
				} catch (Exception e) {
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				}				
			}
		}else if (requestCode == 700) {//Electronic namecard
			if (resultCode == -1) {
				if (data == null) {
					return;
				}
				try {
					// The card is built as newline-separated vCard lines and closed with END:VCARD
					// after all queries.
					String vcard = "BEGIN:VCARD";
					
					Uri result = data.getData();
					if (result == null) {
						return;
					}

					// Get the ContactResolver to perform the query.
					Cursor cursor = getContentResolver().query(result,
							null, null, null, null);
					if (cursor.moveToFirst()) {
						String contactName = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

						String hasPhone = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						// The _ID column of the contact row is the contact id. Every query below
						// filters on it as CONTACT_ID.
						String id = cursor.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

						// Every section below is gated on this flag, so a contact without a phone
						// number yields a card holding only its name.
						if (hasPhone.equalsIgnoreCase("1")) {
							hasPhone = "true";
						} else {
							hasPhone = "false";
						}
						//取联系人的名字
						vcard+="\nFN:"+contactName;
						
						//组织信息
						if (Boolean.parseBoolean(hasPhone)) {
						    String organizationWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
						    String[] organizationWhereParams = new String[]{id, 
								    		ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
						    Cursor organizationCur =  getContentResolver().query(
								    			ContactsContract.Data.CONTENT_URI, 
								    			null, 
								    			organizationWhere, 
								    			organizationWhereParams, 
								    			null);
						    while (organizationCur.moveToNext()) {
								  String organizations_name = organizationCur.getString(organizationCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
								  String organizations_title = organizationCur.getString(organizationCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
								  
								  // One TITLE and one ORG line per organisation row. A null column
								  // becomes the text "null" through string concatenation.
								  vcard+="\nTITLE:"+organizations_title;
								  vcard+="\nORG:"+organizations_name;
						    }
						    organizationCur.close();
						}
						
						//取电话信息
						//Query and loop for every phone number of the contact
						if (Boolean.parseBoolean(hasPhone)) {
							Cursor phoneCursor = getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, 
									null, 
									null);

							while (phoneCursor.moveToNext()) {
								String phoneNumber = phoneCursor
										.getString(phoneCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								
								String phoneType = phoneCursor
										.getString(phoneCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
								
								//0-特定标签
			            		//1-住宅
			            		//2-手机
			            		//3-单位
			            		//4-单位传真
			            		//5-住宅传真
								if(phoneType.equals("1"))
								{ 
									vcard+="\nTEL;HOME:"+phoneNumber;
								}else if(phoneType.equals("2"))
								{
									vcard+="\nTEL;CELL:"+phoneNumber;
								}else if(phoneType.equals("3"))
								{
									vcard+="\nTEL;WORK:"+phoneNumber;
								}else if(phoneType.equals("4"))
								{
									vcard+="\nTEL;WORK;FAX:"+phoneNumber;
								}else if(phoneType.equals("5"))
								{
									vcard+="\nTEL;HOME;FAX:"+phoneNumber;
								}else vcard+="\nTEL:"+phoneNumber;
							}
							
							phoneCursor.close();
						}
						
						//取地址信息
						if (Boolean.parseBoolean(hasPhone)) { 
							//address 
							String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
							String[] addrWhereParams = new String[]{id, 
						    						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}; 
							Cursor addrCursor = getContentResolver().query(
								      ContactsContract.Data.CONTENT_URI, 
								      null, 
								      addrWhere, 
								      addrWhereParams, 
								      null); 
							
							while (addrCursor.moveToNext()) { 
								String pobox=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
								String street=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
								String city=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
								String region=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
								String postcode=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
								String currentCountry=addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
								
								String addrType =  addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)); 

								//0-特定标签
			            		//1-住宅
			            		//2-单位
			            		//3-其他
								if(addrType.equals("1")) //Home
								{
									//ADR:;;street;city;state;postalCode;country
									vcard+="\nADR;HOME:;;"+(street==null?"":street)+";"+(city==null?"":city)+";"+(region==null?"":region)+";"+(postcode==null?"":postcode)+";"+(currentCountry==null?"":currentCountry);
								}else if(addrType.equals("2")) //Work
								{
									//ADR:;;street;city;state;postalCode;country
									vcard+="\nADR;WORK:;;"+(street==null?"":street)+";"+(city==null?"":city)+";"+(region==null?"":region)+";"+(postcode==null?"":postcode)+";"+(currentCountry==null?"":currentCountry);
								}
						  } 
						  
						  addrCursor.close();
						}
						
						//取网站信息
						//website 
						if (Boolean.parseBoolean(hasPhone)) { 
							String imWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
							String[] imWhereParams = new String[]{id, 
								      ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE}; 
							Cursor imCursor = getContentResolver().query(
								      ContactsContract.Data.CONTENT_URI, 
								      null, 
								      imWhere, 
								      imWhereParams, 
								      null); 
							
							while (imCursor.moveToNext()) { 
								String website_url=imCursor.getString(imCursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
								imCursor.getString(imCursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
								vcard+="\nURL:"+website_url;
						  } 
						  
						  imCursor.close();
						}
						
						//取email信息
						if (Boolean.parseBoolean(hasPhone)) {
							Cursor emailCursor = getContentResolver().query(
									ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									null, 
									ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
									new String[] { id },
									null);
							while (emailCursor.moveToNext()) {
								String emailAddress = emailCursor
										.getString(emailCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
								
								String emailType = emailCursor
										.getString(emailCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
								
								//0-特定标签
			            		//1-住宅
			            		//2-单位
								if(emailType.equals("1"))
								{ 
									vcard+="\nEMAIL;HOME:"+emailAddress;
								}else if(emailType.equals("2"))
								{
									vcard+="\nEMAIL;WORK:"+emailAddress;
								}else vcard+="\nEMAIL:"+emailAddress;
							}
							
							emailCursor.close();
						}
						
						//取备注信息
						// Note
						if (Boolean.parseBoolean(hasPhone)) { 
							String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
							String[] noteWhereParams = new String[]{id, 
							                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE}; 
							Cursor noteCur =  getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
							                                                                            null, 
							                                                                            noteWhere, 
							                                                                            noteWhereParams, 
							                                                                            null); 
							// Only the first note row is used.
							if (noteCur.moveToFirst()) { 
							    String note = noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)); 
							    vcard+="\nNOTE:"+note;
							}
							noteCur.close();
						}	
						
						//取即时通讯信息
						//IM Details
						if (Boolean.parseBoolean(hasPhone)) { 
							String imWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"; 
							String[] imWhereParams = new String[]{id, 
								      ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE}; 
							Cursor imCursor = getContentResolver().query(
								      ContactsContract.Data.CONTENT_URI, 
								      null, 
								      imWhere, 
								      imWhereParams, 
								      null); 
							
							while (imCursor.moveToNext()) { 
								// The try is per row, so one unreadable IM entry does not stop the
								// remaining ones.
								try {
									String imName = imCursor.getString(imCursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA)); 
									String imType = imCursor.getString(imCursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL)); 
									
									//0-Aim
									//1-Windows Live
									//2-Yahoo
									//3-Skype
									//4-QQ
									//5-Google Talk
									//6-Icq
									//7-Jabber
									//8-Netmeeting
									if(imType.equals("0"))
									{
										vcard+="\nX-AIM:"+imName;
									}else if(imType.equals("1")) 
									{
										vcard+="\nX-WINDOWSLIVES:"+imName;
									}else if(imType.equals("2")) 
									{
										vcard+="\nX-YAHOO:"+imName;
									}else if(imType.equals("3")) 
									{
										vcard+="\nX-SKYPE:"+imName;
									}else if(imType.equals("4")) 
									{
										vcard+="\nX-QQ:"+imName;
									}else if(imType.equals("5")) 
									{
										vcard+="\nX-GOOGLETALK:"+imName;
									}else if(imType.equals("6")) 
									{
										vcard+="\nX-ICQ:"+imName;
									}else if(imType.equals("7")) 
									{
										vcard+="\nX-JABBER:"+imName;
									}else vcard+="\nX-IM:"+imName;
								} catch (Exception e) {
									Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
								}
						  } 
						  
						  imCursor.close();
						}
						
						
					}
					// When the contact row is missing, the card still gets BEGIN and END and is
					// turned into a barcode.
					cursor.close();
					
					vcard+="\nEND:VCARD";
					
            		// Unlike the scanned codes, the card barcode has a fixed 384x384 size instead
            		// of the printable width.
            		addNewImageViewBarcode(5,4, vcard, 384, 384,00);

					ChangeSaveStatus(true);
					
					} catch (Exception e) 
					{
						Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
					}				
			}
		}else if (requestCode == 800) {//Smg contact
			if (resultCode == -1) {
				if (data == null) {
					return;
				}
				try {
					Bundle bunde = data.getExtras();
	       		 
					String number = bunde.getString("sms_name");
					bunde.getString("sms_lasttime");
					String Contact = bunde.getString("sms_lastcontact");
					
					// The message text is only appended when an edit field is current; otherwise
					// the result is dropped.
					if(CurrentEditText!=null)
					{
						CurrentEditText.append(number+":\n"+Contact);
					}
					
				} catch (Exception e) {
					Log.e("TemplateEmpty", classpublic.getExceptionMessage(e));
				}				
			}
		}
		// Reached for every request code except the early returns above.
		super.onActivityResult(requestCode, resultCode, data);  
	}
}
