/*
 * A dialog for editing a barcode or 2D code element. The caller sets the public fields bartype,
 * dwidth, dheight, dtext and requestid before the dialog is first shown, and onCreate copies them
 * into the widgets. The type label opens a single-choice list that stays within the current code
 * family: the three 1D types for bartype 0–2, or QR_CODE and PDF_417 for 4 and 6. The create
 * button packs the edited values into a Bundle, posts it to TemplateEmpty.dialog_handler and
 * closes the dialog.
 */
package com.normefen.LeYinPrint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

public class Dialog_tempempty_modifybarcode extends Dialog {

	private static final String TAG = "Dialog_tempempty_modifybarcode";
	EditText etxWidth, etxHeight, etxContact;
	TextView codeslect;
	Button btCreate, btCancel;
	/**
	 * Codes used in this dialog: 0 CODE_39, 1 CODE_128, 2 CODABAR, 3 ITF, 4 QR_CODE, 5
	 * DATA_MATRIX, 6 PDF_417, as shown by the label switch at the end of onCreate.
	 */
	public int bartype = 0;// 条码类型
	public int dwidth = 25;
	public int dheight = 15;
	public String dtext="";
	/**
	 * Sent back as the Bundle "key". The value 952 also limits the content field to a numeric
	 * keyboard.
	 */
	public int requestid=952;
	Context context;

	public Dialog_tempempty_modifybarcode(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public Dialog_tempempty_modifybarcode(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_templabelsimple_modifybarcode);

		try {

			btCreate = (Button) findViewById(R.id.dialog_button_create);
			btCancel = (Button) findViewById(R.id.dialog_button_cancel);
			etxWidth = (EditText) findViewById(R.id.dialog_etx_width);
			etxHeight = (EditText) findViewById(R.id.dialog_etx_height);
			etxContact=(EditText)findViewById(R.id.dialog_etx_contact);
			codeslect= (TextView)findViewById(R.id.codeselect);
			
			// requestid is read only here in onCreate, so it must be set before the dialog is
			// first shown. Any value other than 952 allows free text.
			if (requestid==952) {
				etxContact.setInputType(InputType.TYPE_CLASS_NUMBER);
			}else
			{
			etxContact.setInputType(InputType.TYPE_CLASS_TEXT);	
			}
			
			//条码类型切换
			codeslect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list offered depends on the current family. When bartype is 3 or 5,
					// neither branch matches, so clicking the label does nothing.
					if(bartype==0||bartype==1||bartype==2)
					{
					final String codestrings[] = new String[] { "CODE_39",
							"CODE_128", "CODABAR" };					
						// bartype can serve directly as the preselected index because this branch
						// only runs when it is 0, 1 or 2.
						new AlertDialog.Builder(context)
							.setTitle("条码类型选择")
							.setIcon(R.drawable.b42)
							.setSingleChoiceItems(codestrings, bartype,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Typeface set = Typeface.DEFAULT;
											switch (which) {
											case 0:
												try {
													codeslect.setText("CODE_39");
													bartype = 0;
												} catch (Exception e) {
													Log.e(TAG,
															classpublic.getExceptionMessage(e));
												}

												break;
											case 1:
												try {
													codeslect.setText("CODE_128");
													bartype = 1;
												} catch (Exception e) {
													Log.e(TAG,
															classpublic.getExceptionMessage(e));
												}

												break;
											case 2:
												try {
													codeslect.setText("CODABAR");
													bartype = 2;
												} catch (Exception e) {
													Log.e(TAG,
															classpublic.getExceptionMessage(e));
												}

												break;
											case 3:
												try {
													codeslect.setText("ITF");
													bartype = 3;
												} catch (Exception e) {
													Log.e(TAG,
															classpublic.getExceptionMessage(e));
												}

												break;

											default:

												break;
											}
											// Any pick closes only the chooser. The outer dialog
											// stays open with the new label text and bartype.
											dialog.dismiss();
										}
									}).setNegativeButton("取消", null).show();}
					else if(bartype==4||bartype==6)
					{
						final String codestrings[] = new String[] { "QR_CODE","PDF_417" };
						// PDF_417 is bartype 6 but sits at list index 1. The code is mapped to its
						// list position here and mapped back in the click handler below, so index
						// 1 sets 6.
						int selects=0;
						if (bartype==6) {
							selects=1;
						}
						new AlertDialog.Builder(context)
								.setTitle("二维码类型选择")
								.setIcon(R.drawable.b42)
								.setSingleChoiceItems(codestrings, selects,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Typeface set = Typeface.DEFAULT;
												switch (which) {
												case 0:
													try {
														codeslect.setText("QR_CODE");
														bartype = 4;
													} catch (Exception e) {
														Log.e(TAG,
																classpublic.getExceptionMessage(e));
													}

													break;
												case 1:
													try {
														codeslect.setText("PDF_417");
														bartype = 6;
													} catch (Exception e) {
														Log.e(TAG,
																classpublic.getExceptionMessage(e));
													}

													break;													
								

												default:

													break;
												}
												dialog.dismiss();
											}
										}).setNegativeButton("取消", null).show();	
					}
				}
			});
			btCreate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Width is capped at classGlobal.ValidWidth / 8. For example, a ValidWidth
						// of 384 allows at most 48. A width that does not parse throws, the
						// exception is swallowed, and the limit check is skipped.
						if (Integer.parseInt(etxWidth.getText().toString()) > classGlobal.ValidWidth / 8) {
							Toast.makeText(context, "宽度超过了有效打印宽度！",
									Toast.LENGTH_LONG).show();
							return;
						}
					} catch (Exception e) {
						
					}
					// The Bundle carries key, width, height, bartype and text. Width or height
					// entries that cannot be parsed are sent as 0.
					Bundle bd = new Bundle();
					bd.putInt("key", requestid);
					try {
						bd.putInt("width", Integer.parseInt(etxWidth.getText()
								.toString()));
					} catch (Exception e) {
						bd.putInt("width", 0);
					}
					try {
						bd.putInt("height", Integer.parseInt(etxHeight
								.getText().toString()));
					} catch (Exception e) {
						bd.putInt("height", 0);
					}
					try {
						bd.putInt("bartype", bartype);
					} catch (Exception e) {
						bd.putInt("bartype", 0);
					}
					
					
					try {
						String tmpString=etxContact
								.getText().toString().trim();
						// Blank or whitespace-only content keeps the original dtext rather than
						// sending an empty string.
						if(tmpString.equals("")){	
							bd.putString("text", dtext);
						}
						else
						{
							bd.putString("text", tmpString);
						}
						
					} catch (Exception e) {
						bd.putString("text", dtext);
					}


					// The Bundle travels as the Message obj, not as setData, so the handler has to
					// read m.obj.
					Message m = Message.obtain();
					m.obj = bd;
					TemplateEmpty.dialog_handler.sendMessage(m);
					dismiss();
				}
			});
			btCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		//条码选择控件的显示	
		switch (bartype) {
		// Sets the label from bartype when the dialog opens. A value outside 0–6 leaves the
		// layout's own text.
		case 0:
			codeslect.setText("CODE_39");
			break;
		case 1:
			codeslect.setText("CODE_128");
			break;
		case 2:
			codeslect.setText("CODABAR");
			break;
		case 3:
			codeslect.setText("ITF");
			break;
		case 4:
			codeslect.setText("QR_CODE");
			break;
		case 5:
			codeslect.setText("DATA_MATRIX");
			break;
		case 6:
			codeslect.setText("PDF_417");
			break;
		}
		
		etxWidth.setText(String.valueOf(dwidth));
		etxHeight.setText(String.valueOf(dheight));
		etxContact.setText(dtext);
		// Selecting the whole preset text lets the first keystroke replace it.
		etxContact.selectAll();
		} catch (Exception e) {
			// Any exception during setup is logged and swallowed, so widgets and listeners after
			// the failing step stay unset.
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}

	}




}
