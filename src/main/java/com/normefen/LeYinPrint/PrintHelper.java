/*
 * Drives one print job over a Bluetooth serial socket. start opens the socket on a worker thread
 * and raises isConnected; callers poll that flag before sending. A job then runs
 * startSendProgress, SendTaskStartPackage, then the text and image packages, and ends with
 * printFinish. The progress counters and the dialog are shared between the sending thread and
 * main-thread posts. Every package goes through sendPackage, which frames it, writes it and blocks
 * for the one-byte answer.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The link to one Bluetooth label printer, over RFCOMM (SPP).
 *
 * Framing. Raw bytes (SendData, SendData2, SendBMPPackage1) go out as they are: ESC/POS style
 * commands that the printer carries out without an answer. A package goes out as
 *
 *   0x1F 0x70 type len(4 bytes) payload xor
 *
 * where len is the payload length and xor the XOR of the payload bytes. The printer answers each
 * package but FINISH with one status byte: 0 OK, 81 out of paper, anything else an error. Numbers
 * are little-endian, two bytes unless marked (1).
 *
 *   0x01 TASK    package count, quality(1), mode(1: 0 label of paperHeight, 1 receipt),
 *                paperHeight mm, endFeed mm, copies(1)
 *   0x02 TEXT    x, y, width, height, lineSpace(1), fontName(1), fontSize(1), GBK text
 *   0x03 IMAGE   x, y, width, height, format(1: 0 one bit, 1 four bits a pixel), then the rows
 *                packed as ImageHelper packs them and run-length coded by RLE.Rle_Encode_O
 *   0x04 FINISH  empty: print the task
 *   0x05 STATUS  empty: the answer is the printer's state
 *
 * SendBMPPackage1 prints a one-bit raster directly with GS v 0, answered with a status byte as a
 * package is.
 */
public class PrintHelper {
	private static final String TAG = "PrintHelper";
	/**
	 * The standard Serial Port Profile UUID, which the RFCOMM socket uses to reach the printer's
	 * serial channel.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Package type codes, sent as the third header byte.
	 */
	private static final int TASK = 1, TEXT = 2, IMAGE = 3, FINISH = 4, STATUS = 5;
	/** 发送失败（连接已断开） */
	public static final int SEND_FAILED = -1;

	/**
	 * Volatile because the connect thread, stop and SendData2 write it while other threads poll
	 * it.
	 */
	public volatile boolean isConnected = false;
	public volatile boolean isprinting = false;

	private final Context context;
	private final BluetoothDevice device;
	private BluetoothSocket socket;
	private OutputStream out;
	private InputStream in;
	private ProgressDialog progressDialog;
	/**
	 * totalPackages starts at 1 so the progress bar never gets a maximum of 0.
	 */
	private int sentPackages = 0, totalPackages = 1;

	public PrintHelper(Context context, BluetoothDevice device) {
		this.context = context;
		this.device = device;
	}

	// 连接打印机，连接成功后isConnected为true
	public void start() {
		// connect blocks, so it runs off the caller's thread. If it fails, the flag simply stays
		// false and nothing else is signalled, so callers must poll with their own timeout.
		new Thread() {
			public void run() {
				try {
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					out = socket.getOutputStream();
					in = socket.getInputStream();
					isConnected = true;
				} catch (IOException e) {
					Log.e(TAG, classpublic.getExceptionMessage(e));
				}
			}
		}.start();
	}

	public void stop() {
		// The flag is cleared before closing, so pollers stop sending before the streams fail.
		isConnected = false;
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	/**
	 * Failures are only logged, and isConnected is left as it was; SendData2 is the variant that
	 * marks the link as lost.
	 */
	public void SendData(byte[] data) {
		try {
			out.write(data);
			out.flush();
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
		}
	}

	// 写入数据，失败时标记连接已断开
	public void SendData2(byte[] data) {
		try {
			out.write(data);
			out.flush();
		} catch (Exception e) {
			isConnected = false;
		}
	}

	// 查询打印机现在状态
	public int PtGetInfo() {
		return sendPackage(STATUS, new byte[0]);
	}

	// 显示发送进度
	public void startSendProgress() {
		// The count resets even when there is no Activity; in that case no dialog is made, and the
		// later null checks skip the updates.
		sentPackages = 0;
		if (!(context instanceof Activity))
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				progressDialog = new ProgressDialog(context);
				progressDialog.setTitle("发送数据");
				progressDialog.setMessage("正在发送打印数据，请稍候...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.show();
			}
		});
	}

	private void showProgress() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.setMax(totalPackages);
					progressDialog.setProgress(sentPackages);
				}
			}
		});
	}

	public int SendTaskStartPackage(int packages, int quality, int mode, int paperHeight, int endFeed, int copies) {
		// A count of 0 still gives a maximum of 1. The payload here is 9 bytes: count(2), quality,
		// mode, paperHeight(2), endFeed(2), copies.
		totalPackages = Math.max(packages, 1);
		showProgress();
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		writeShort(payload, packages);
		payload.write(quality);
		payload.write(mode);
		writeShort(payload, paperHeight);
		writeShort(payload, endFeed);
		payload.write(copies);
		return sendPackage(TASK, payload.toByteArray());
	}

	public int SendTextPackage(String text, int x, int y, int width, int height, int lineSpace, int fontName, int fontSize) {
		try {
			// A null text or an unsupported charset is caught here and returns SEND_FAILED without
			// anything being sent.
			return SendTextPackage(text.getBytes("GBK"), x, y, width, height, lineSpace, fontName, fontSize);
		} catch (Exception e) {
			return SEND_FAILED;
		}
	}

	public int SendTextPackage(byte[] gbkText, int x, int y, int width, int height, int lineSpace, int fontName, int fontSize) {
		ByteArrayOutputStream payload = place(x, y, width, height);
		payload.write(lineSpace);
		payload.write(fontName);
		payload.write(fontSize);
		payload.write(gbkText, 0, gbkText.length);
		return sendCounted(TEXT, payload.toByteArray());
	}

	// type：0黑白，1灰度抖动黑白，2为16级灰度
	public int SendBMPPackage(Bitmap bitmap, int x, int y, int type) {
		byte[] rows;
		if (type == 2)
			rows = ImageHelper.ImgToByte4bit(bitmap);
		else if (type == 1)
			rows = ImageHelper.ImgToByte1bit_2(bitmap);
		else
			rows = ImageHelper.ImgToByte1bit_1(bitmap);
		ByteArrayOutputStream payload = place(x, y, bitmap.getWidth(), bitmap.getHeight());
		// Format byte: only type 2 produces four-bit rows, so types 0, 1 and any other value all
		// send 0.
		payload.write(type == 2 ? 1 : 0);
		// Only the pixel rows are run-length coded; the 9 placement and format bytes before them
		// stay raw.
		byte[] coded = RLE.Rle_Encode_O(rows);
		payload.write(coded, 0, coded.length);
		return sendCounted(IMAGE, payload.toByteArray());
	}

	// 直接打印黑白点阵图（GS v 0）
	public int SendBMPPackage1(Bitmap bitmap, int x, int y, int type) {
		// Bytes per row round up: a width of 100 gives (100+7)/8 = 13, sent low byte first with
		// the height, so 240 becomes 0xF0 0x00.
		int rowBytes = (bitmap.getWidth() + 7) / 8, height = bitmap.getHeight();
		byte[] head = { 0x1D, 0x76, 0x30, 0x00, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8) };
		try {
			out.write(head);
			out.write(ImageHelper.ImgToByte1bit_1(bitmap));
			out.flush();
			// Blocks until the printer answers. An end of stream (-1) is reported as SEND_FAILED.
			int status = in.read();
			return status < 0 ? SEND_FAILED : status;
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
			return SEND_FAILED;
		}
	}

	// 结束任务，打印机开始打印
	public void printFinish() {
		// FINISH gets no reply, so sendPackage returns 0 here without reading. The dialog is
		// dismissed through the main looper because this may run on a worker thread.
		sendPackage(FINISH, new byte[0]);
		isprinting = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		});
	}

	public static String getErrorMessage(int code) {
		switch (code) {
		case 0:
			return "成功";
		case 81:
			return "打印机缺纸";
		case SEND_FAILED:
			return "数据发送失败，连接已断开";
		default:
			return "打印机错误";
		}
	}

	private ByteArrayOutputStream place(int x, int y, int width, int height) {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		// Each field keeps only its low 16 bits, so 70000 would be sent as 4464.
		writeShort(payload, x);
		writeShort(payload, y);
		writeShort(payload, width);
		writeShort(payload, height);
		return payload;
	}

	private static void writeShort(ByteArrayOutputStream stream, int value) {
		// write(int) keeps the low 8 bits, so 300 (0x012C) becomes 0x2C then 0x01.
		stream.write(value);
		stream.write(value >> 8);
	}

	private int sendCounted(int type, byte[] payload) {
		int status = sendPackage(type, payload);
		// The counter advances even when the status is an error, so the bar always reaches the
		// number of packages tried.
		sentPackages++;
		showProgress();
		return status;
	}

	private int sendPackage(int type, byte[] payload) {
		// Checksum example: a payload of 0x01 0x02 0x07 gives 0x01^0x02^0x07 = 0x04.
		byte xor = 0;
		for (byte b : payload)
			xor ^= b;
		int len = payload.length;
		// Length is four bytes, low byte first; a 3-byte payload gives 03 00 00 00.
		byte[] head = { 0x1F, 0x70, (byte) type, (byte) len, (byte) (len >> 8), (byte) (len >> 16), (byte) (len >> 24) };
		try {
			out.write(head);
			out.write(payload);
			out.write(xor);
			out.flush();
			if (type == FINISH)
				return 0;
			int status = in.read();
			return status < 0 ? SEND_FAILED : status;
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
			return SEND_FAILED;
		}
	}
}
