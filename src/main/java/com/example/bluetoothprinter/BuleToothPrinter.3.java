package com.example.bluetoothprinter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;
import com.normefen.LeYinPrint.classGlobal;

/**
 * Looks up a cigarette record by barcode and prints its price label, either directly or after a
 * confirmation dialog whose fields can be edited.
 */
public class BuleToothPrinter {
	/**
	 * Must be set before print_smoke_info is called with mode 0, mode 3, or a code that is not
	 * found, since those paths send messages through it without a null check.
	 */
	public Handler handler;



	/**
	 * 按条码查找卷烟并打印价签
	 *
	 * @param con
	 * @param code:条码或条装条码
	 * @param activity:0弹出可修改的确认对话框（取消或打印后通知刷新），1弹出可修改的确认对话框，
	 *                 2按 classGlobal.selectis 选择盒价或条价直接打印，3直接打印并在 2 秒后通知刷新，其他值直接打印
	 */
	public void print_smoke_info(final Activity con, String code, int activity) {
		// The enable flag is checked before anything else, so while printing is off even a null
		// code only shows this notice and returns.
		if (!MYActivity.printer_is_En) {
			Toast.makeText(con, "尊敬的用户你好，目前贵局标签标签打印功能已关闭，请及时联系服务商！",
					2000).show();
			return;
		}
		if(code == null){
			Toast.makeText(con,
					"程序出错",
					2000).show();
			return;
		}
		if (code.length() > 0) {

			// Linear scan; the first entry whose box code or carton code equals the input is
			// handled, and every branch below returns after handling it.
			for (int i = 0; i < Data.smokeData.size(); i++) {
				SmokeInfo smokeinfo_temp = new SmokeInfo();
				smokeinfo_temp = Data.smokeData.get(i);

				if (code.equals(smokeinfo_temp.getCode())||
						code.equals(smokeinfo_temp.gettiaocode())) {
					// An exception here is only logged and the scan goes on. If no later entry
					// matches, the method ends with the "no such barcode" toast and message 1112
					// even though a match was found.
					try {
						// 匹对到商品信息的时
						if (activity == 0) {

							// 可修改的打印方式
							final SmokeInfo vsmokeinfo_temp = smokeinfo_temp;
							LayoutInflater factory = LayoutInflater.from(con);
							View textEntryView = factory.inflate(
									R.layout.dialog_smokeprint, null);
							final Activity vcon = con;
							final EditText editsmokeName = (EditText) textEntryView
									.findViewById(R.id.editText_smokeName);
							final EditText editheprice = (EditText) textEntryView
									.findViewById(R.id.edit_hePrice);
							final EditText editguige = (EditText) textEntryView
									.findViewById(R.id.editText_guige);
							final EditText editunit = (EditText) textEntryView
									.findViewById(R.id.editText_unit);
							final EditText editaddress = (EditText) textEntryView
									.findViewById(R.id.editText_address);
							editsmokeName.setText(smokeinfo_temp.getName());
							editheprice.setText(smokeinfo_temp.getPrice());
							editguige.setText(smokeinfo_temp.getSpecification());
							editunit.setText(smokeinfo_temp.getUnit());
							editaddress.setText(smokeinfo_temp.getMadeaddress());
							new AlertDialog.Builder(con)
									.setTitle("请确认打印内容")
									.setIcon(R.drawable.b22)
									.setView(textEntryView)
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// In mode 0 cancelling also sends 1111, the same
													// message sent after a successful print.
													handler.obtainMessage(1111).sendToTarget();
													return;
												}
											})
									.setNeutralButton(
											"打印条价签",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// The carton button requires a non-empty price
													// field. It prints the edited price and name with
													// the carton unit instead of the unit field, and
													// writes back only the price and name.
													if (!(editheprice
															.getText()
															.toString()
															.equals(""))) {
														try {
															print_smoke_format(
																	editheprice
																			.getText()
																			.toString(),
																	editsmokeName
																			.getText()
																			.toString(),
																	editaddress
																			.getText()
																			.toString(),
																	editguige
																			.getText()
																			.toString(),
																	vsmokeinfo_temp
																			.gettiaounit(),
																	vsmokeinfo_temp
																			.gettype(),
																	vsmokeinfo_temp
																			.getjiaoyou(),
																	MYActivity.kehu, vcon,
																	vsmokeinfo_temp
																			.getCode(),
																	vsmokeinfo_temp
																			.gettiaoprice(),
																	vsmokeinfo_temp
																			.gettiaounit());

															// Printing comes first, so if print_smoke_format
															// throws, the count and the edited fields are not
															// saved.
															vsmokeinfo_temp.setPrinterTotal(vsmokeinfo_temp
																	.getPrinterTotal() + 1);
															vsmokeinfo_temp.setPrice(editheprice
																	.getText()
																	.toString());
															vsmokeinfo_temp.setName(editsmokeName
																	.getText()
																	.toString());

															// The list returned by update_smoke_data replaces
															// Data.smokeData.
															Data.smokeData = SaveToSdcard
																	.update_smoke_data(
																			vcon,
																			vsmokeinfo_temp);
															handler.obtainMessage(1111).sendToTarget();
															return;
														} catch (Exception e) {
														}
													}
												}
											})
									.setPositiveButton(
											"打印盒价签",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Unlike the carton button, this guard checks the
													// name field, not the price. An empty price still
													// prints.
													if (!editsmokeName
															.getText()
															.toString()
															.equals("")) {
														try {
															print_smoke_format(
																	editheprice
																			.getText()
																			.toString(),
																	editsmokeName
																			.getText()
																			.toString(),
																	editaddress
																			.getText()
																			.toString(),
																	editguige
																			.getText()
																			.toString(),
																	editunit
																			.getText()
																			.toString(),
																	vsmokeinfo_temp
																			.gettype(),
																	vsmokeinfo_temp
																			.getjiaoyou(),
																	MYActivity.kehu,
																	vcon,
																	vsmokeinfo_temp
																			.getCode(),
																	vsmokeinfo_temp
																			.gettiaoprice(),
																	vsmokeinfo_temp
																			.gettiaounit());

															// The box label writes back all five edited fields,
															// not only the price and name.
															vsmokeinfo_temp.setPrinterTotal(vsmokeinfo_temp
																	.getPrinterTotal() + 1);
															vsmokeinfo_temp.setPrice(editheprice
																	.getText()
																	.toString());
															vsmokeinfo_temp.setName(editsmokeName
																	.getText()
																	.toString());
															vsmokeinfo_temp.setSpecification(editguige
																	.getText()
																	.toString());
															vsmokeinfo_temp.setMadeaddress(editaddress
																	.getText()
																	.toString());
															vsmokeinfo_temp.setUnit(editunit
																	.getText()
																	.toString());

															Data.smokeData = SaveToSdcard
																	.update_smoke_data(
																			vcon,
																			vsmokeinfo_temp);
															handler.obtainMessage(1111).sendToTarget();
															return;
														} catch (Exception e) {
														}
													}
												}
											}).show();
							// show() does not block: the method returns here, and printing, saving
							// and any message happen later in the button callbacks.
							return;
						} else if (activity == 1) {
							// 确认对话框打印，不发送刷新消息
							final SmokeInfo vsmokeinfo_temp = smokeinfo_temp;

							LayoutInflater factory = LayoutInflater.from(con);
							View textEntryView = factory.inflate(
									R.layout.dialog_smokeprint, null);
							final Activity vcon = con;
							final EditText editsmokeName = (EditText) textEntryView
									.findViewById(R.id.editText_smokeName);
							final EditText editheprice = (EditText) textEntryView
									.findViewById(R.id.edit_hePrice);
							final EditText editguige = (EditText) textEntryView
									.findViewById(R.id.editText_guige);
							final EditText editunit = (EditText) textEntryView
									.findViewById(R.id.editText_unit);
							final EditText editaddress = (EditText) textEntryView
									.findViewById(R.id.editText_address);
							editsmokeName.setText(smokeinfo_temp.getName());
							editheprice.setText(smokeinfo_temp.getPrice());
							editguige.setText(smokeinfo_temp.getSpecification());
							editunit.setText(smokeinfo_temp.getUnit());
							editaddress.setText(smokeinfo_temp.getMadeaddress());
							new AlertDialog.Builder(con)
									.setTitle("请确认打印内容")
									.setIcon(R.drawable.b22)
									.setView(textEntryView)
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {

												// In mode 1 cancel only closes the dialog and sends
												// no message.
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {

												}
											})
									.setPositiveButton(
											"打印盒价签",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Mode 1 sends no handler message from any button,
													// so callers get no refresh signal.
													if (!editheprice
															.getText()
															.toString()
															.equals("")) {
														try {
															print_smoke_format(
																	editheprice
																			.getText()
																			.toString(),
																	editsmokeName
																			.getText()
																			.toString(),
																	editaddress
																			.getText()
																			.toString(),
																	editguige
																			.getText()
																			.toString(),
																	editunit
																			.getText()
																			.toString(),
																	vsmokeinfo_temp
																			.gettype(),
																	vsmokeinfo_temp
																			.getjiaoyou(),
																	MYActivity.kehu,
																	vcon,
																	vsmokeinfo_temp
																			.getCode(),
																	vsmokeinfo_temp
																			.gettiaoprice(),
																	vsmokeinfo_temp
																			.gettiaounit());

															vsmokeinfo_temp.setPrinterTotal(vsmokeinfo_temp
																	.getPrinterTotal() + 1);
															vsmokeinfo_temp.setPrice(editheprice
																	.getText()
																	.toString());
															vsmokeinfo_temp.setName(editsmokeName
																	.getText()
																	.toString());
															vsmokeinfo_temp.setSpecification(editguige
																	.getText()
																	.toString());
															vsmokeinfo_temp.setMadeaddress(editaddress
																	.getText()
																	.toString());
															vsmokeinfo_temp.setUnit(editunit
																	.getText()
																	.toString());
															Data.smokeData = SaveToSdcard
																	.update_smoke_data(
																			vcon,
																			vsmokeinfo_temp);
														} catch (Exception e) {
														}
													}
												}
											})
									.setNeutralButton(
											"打印条价签",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													if (!(editheprice
															.getText()
															.toString()
															.equals(""))) {
														try {
															// Here the address and specification come from the
															// stored record, not the edit fields, so edits to
															// those two fields are not printed.
															print_smoke_format(
																	editheprice
																			.getText()
																			.toString(),
																	editsmokeName
																			.getText()
																			.toString(),
																	vsmokeinfo_temp
																			.getMadeaddress(),
																	vsmokeinfo_temp
																			.getSpecification(),
																	vsmokeinfo_temp
																			.gettiaounit(),
																	vsmokeinfo_temp
																			.gettype(),
																	vsmokeinfo_temp
																			.getjiaoyou(),
																	MYActivity.kehu, vcon,
																	vsmokeinfo_temp
																			.getCode(),
																	vsmokeinfo_temp
																			.gettiaoprice(),
																	vsmokeinfo_temp
																			.gettiaounit());

															vsmokeinfo_temp.setPrinterTotal(vsmokeinfo_temp
																	.getPrinterTotal() + 1);
															vsmokeinfo_temp.setPrice(editheprice
																	.getText()
																	.toString());
															vsmokeinfo_temp.setName(editsmokeName
																	.getText()
																	.toString());

															Data.smokeData = SaveToSdcard
																	.update_smoke_data(
																			vcon,
																			vsmokeinfo_temp);
														} catch (Exception e) {
														}
													}
												}
											}).show();
							return;

						} else if (activity == 3) {
							// 直接打印，2 秒后通知刷新
							print_smoke_format(smokeinfo_temp.getPrice(),
									smokeinfo_temp.getName(),
									smokeinfo_temp.getMadeaddress(),
									smokeinfo_temp.getSpecification(),
									smokeinfo_temp
											.getUnit(), smokeinfo_temp.gettype(), smokeinfo_temp
									.getjiaoyou(), MYActivity.kehu, con,
									smokeinfo_temp.getCode(), smokeinfo_temp
											.gettiaoprice(),
									smokeinfo_temp.gettiaounit());

							smokeinfo_temp.setPrinterTotal(smokeinfo_temp
									.getPrinterTotal() + 1);

							Data.smokeData = SaveToSdcard.update_smoke_data(con,
									smokeinfo_temp);


							// The delay runs on a separate thread so the caller is not blocked.
							// sendToTarget delivers 1111 on the handler's own looper, not on this
							// thread.
							new Thread() {
								@Override
								public void run() {
									try {
										sleep(2000);
										handler.obtainMessage(1111).sendToTarget();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}.start();

							return;

						} else if (activity == 2) {
							// 按 classGlobal.selectis 选择盒价或条价打印

							if (classGlobal.selectis == 0) {
								print_smoke_format(smokeinfo_temp.getPrice(),
										smokeinfo_temp.getName(), smokeinfo_temp
												.getMadeaddress(), smokeinfo_temp
												.getSpecification(),
										smokeinfo_temp.getUnit(),
										smokeinfo_temp.gettype(), smokeinfo_temp
												.getjiaoyou(), MYActivity.kehu, con, smokeinfo_temp
												.getCode(), smokeinfo_temp
												.gettiaoprice(), smokeinfo_temp
												.gettiaounit());
							}

							smokeinfo_temp.setPrinterTotal(smokeinfo_temp
									.getPrinterTotal() + 1);

							if (classGlobal.selectis == 1) {
								print_smoke_format(smokeinfo_temp.gettiaoprice(),
										smokeinfo_temp.getName(),
										smokeinfo_temp.getMadeaddress(),
										smokeinfo_temp.getSpecification(),
										smokeinfo_temp
												.gettiaounit(), smokeinfo_temp
												.gettype(), smokeinfo_temp.getjiaoyou(),
										MYActivity.kehu, con, smokeinfo_temp
												.getCode(), smokeinfo_temp
												.gettiaoprice(), smokeinfo_temp
												.gettiaounit());
							}

							smokeinfo_temp.setPrinterTotal(smokeinfo_temp
									.getPrinterTotal() + 1);

							Data.smokeData = SaveToSdcard.update_smoke_data(con,
									smokeinfo_temp);

							return;
						} else {
							// 不可修改的打印方式
							print_smoke_format(smokeinfo_temp.getPrice(),
									smokeinfo_temp.getName(),
									smokeinfo_temp.getMadeaddress(),
									smokeinfo_temp.getSpecification(),
									smokeinfo_temp.getUnit(), smokeinfo_temp.gettype(), smokeinfo_temp
									.getjiaoyou(), MYActivity.kehu, con,
									smokeinfo_temp.getCode(), smokeinfo_temp
											.gettiaoprice(),
									smokeinfo_temp.gettiaounit());

							smokeinfo_temp.setPrinterTotal(smokeinfo_temp
									.getPrinterTotal() + 1);

							Data.smokeData = SaveToSdcard.update_smoke_data(con,
									smokeinfo_temp);

							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

			// Reached only when no entry matched, or when every matching entry threw inside the
			// try.
			Toast.makeText(con, "没有这样的条码!",
					2000).show();
			handler.obtainMessage(1112).sendToTarget();
		} else {
			// An empty code is reported as a program error and sends no handler message.
			Toast.makeText(con, "程序出错",
					2000).show();
		}
	}
}
