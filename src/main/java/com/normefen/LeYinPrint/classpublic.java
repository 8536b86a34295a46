/*
 * Static helpers shared by the screens. Typed settings are kept in one private preferences file,
 * and defaults differ by type. Paths are built on the external storage root. The rest are small
 * conversions: version comparison, dp and sp scaling, text decoding with a UTF-8 then GBK
 * fallback, and CJK detection. whenBluetoothOn waits on a worker thread and reports back through a
 * Handler.
 */
package com.normefen.LeYinPrint;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Shared helpers: the app's settings (kept in SharedPreferences), the SD card paths and a few
 * conversions used by every screen.
 */
public class classpublic {
	/**
	 * The name of the single preferences file that every getter and setter shares.
	 */
	private static final String SETTINGS = "setting";

	private static SharedPreferences getSettings(Context context) {
		return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	}

	// 读取整数设置，不存在时为0
	public static int getSettingInt(Context context, String key) {
		return getSettings(context).getInt(key, 0);
	}

	public static void setSettingInt(Context context, String key, int value) {
		// commit writes synchronously, so the value is on disk before the call returns.
		getSettings(context).edit().putInt(key, value).commit();
	}

	// 读取字符串设置，不存在时为""
	public static String getSettingString(Context context, String key) {
		return getSettings(context).getString(key, "");
	}

	public static void setSettingString(Context context, String key, String value) {
		getSettings(context).edit().putString(key, value).commit();
	}

	// 读取布尔设置，不存在时为true（条形码默认带文字）
	public static boolean getSettingBoolean(Context context, String key) {
		return getSettings(context).getBoolean(key, true);
	}

	public static void setSettingBoolean(Context context, String key, boolean value) {
		getSettings(context).edit().putBoolean(key, value).commit();
	}

	// SD卡根目录，末尾不带"/"
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	// 程序根目录
	public static String getSD_APPROOT_Path() {
		return getSDPath() + "/Leprint";
	}

	// 在SD卡上建立目录
	public static boolean makedirtoSDCard(String path) {
		// mkdirs returns false when the folder already exists, so false does not always mean
		// failure.
		return new File(getSDPath() + "/" + path).mkdirs();
	}

	public static String getExceptionMessage(Exception e) {
		if (e == null)
			return "";
		// Some exceptions carry no message, so the class name and text from toString are used
		// instead.
		return e.getMessage() == null ? e.toString() : e.getMessage();
	}

	/**
	 * Waits on a worker thread while the system's Bluetooth enable request is shown, polling the
	 * adapter every 1 ms for up to 10000 tries. Once it is on, then runs on the handler's thread;
	 * on timeout, what is sent to the handler with arg1 -99. An interrupted sleep ends the wait.
	 */
	public static void whenBluetoothOn(final BluetoothAdapter adapter, final Handler handler,
			final int what, final Runnable then) {
		new Thread() {
			@Override
			public void run() {
				// Each sleep lasts at least 1 ms, so the timeout is never shorter than about 10
				// seconds.
				for (int waiti = 0; waiti < 10000; waiti++) {
					if (adapter.isEnabled()) {
						handler.post(then);
						return;
					}
					try {
						Thread.sleep(1);
					} catch (Exception e) {
						Log.e("classpublic", getExceptionMessage(e));
						return;
					}
				}
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = -99;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	// 比较版本号：文件版本比程序新时返回1，相同为0，更旧为-1
	public static int compareVersion(String fileVersion, String appVersion) {
		// The comparison goes part by part, and missing parts count as 0. "1.2.10" against "1.2.9"
		// gives 1 because 10 > 9, and "1.2" against "1.2.0" gives 0.
		String[] f = fileVersion.split("\\.");
		String[] a = appVersion.split("\\.");
		for (int i = 0; i < Math.max(f.length, a.length); i++) {
			int fv = i < f.length ? parseVersionPart(f[i]) : 0;
			int av = i < a.length ? parseVersionPart(a[i]) : 0;
			if (fv != av)
				return fv > av ? 1 : -1;
		}
		return 0;
	}

	/**
	 * Text that is not a number, such as "3b", counts as 0 instead of throwing.
	 */
	private static int parseVersionPart(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5, which gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static float px2sp(Context context, float pxValue) {
		// There is no rounding here; the result keeps its fraction.
		return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
	}

	// 通知媒体库扫描新保存的图片
	public static void scanPhotos(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	// 读取整个文本文件，UTF-8无法解码时按GBK读取
	public static String getTxtFileString(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();
			byte[] bytes = out.toByteArray();
			try {
				// REPORT makes bad UTF-8 throw instead of being replaced, which is what triggers
				// the GBK retry.
				return Charset.forName("UTF-8").newDecoder()
						.onMalformedInput(CodingErrorAction.REPORT)
						.decode(ByteBuffer.wrap(bytes)).toString();
			} catch (CharacterCodingException e) {
				// Reaching GBK means the bytes were not valid UTF-8. Any I/O failure returns "".
				return new String(bytes, "GBK");
			}
		} catch (Exception e) {
			return "";
		}
	}

	// 是否为中文字符
	public static boolean IsChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		// Fullwidth forms and CJK punctuation count too, so "，" and "。" return true. A lone
		// surrogate char lies in no listed block and returns false.
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}
}
