/*
 * Copies the two font files from the app's assets into the fonts folder under the app root on a
 * worker thread. Progress and the final dismissal are posted back through a main-looper handler.
 * The dialog's cancel button sets a volatile flag that the copy loop checks both before each file
 * and after every buffer.
 */
package com.normefen.LeYinPrint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Tobaccoprinter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Installs the preview fonts boldface.ttf and simsun.ttf into Leprint/fonts. No download address
 * exists, so they are copied from the app's assets, with a progress dialog.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private static final String[] FONTS = { "boldface.ttf", "simsun.ttf" };
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set on the main thread by the cancel button and read by the copy thread, so it is volatile.
	 */
	private volatile boolean cancelUpdate = false;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkFonts() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		final ProgressBar progress = (ProgressBar) v.findViewById(R.id.update_progress);
		final TextView message = (TextView) v.findViewById(R.id.update_message);
		final TextView message2 = (TextView) v.findViewById(R.id.update_message2);
		progress.setMax(FONTS.length);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.fonts_updating)
				.setView(v).setNegativeButton(R.string.fonts_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				}).show();
		new Thread() {
			public void run() {
				File dir = new File(classpublic.getSD_APPROOT_Path() + "/fonts");
				dir.mkdirs();
				// Cancelling stops the loop before the next file starts.
				for (int i = 0; i < FONTS.length && !cancelUpdate; i++) {
					// The index is captured before the copy, so the text shows files already done:
					// "0/2" while the first file copies.
					final int done = i;
					mHandler.post(new Runnable() {
						public void run() {
							message.setText(FONTS[done]);
							message2.setText(done + "/" + FONTS.length);
							progress.setProgress(done);
						}
					});
					try {
						InputStream in = mContext.getAssets().open(FONTS[i]);
						FileOutputStream out = new FileOutputStream(new File(dir, FONTS[i]));
						byte[] buffer = new byte[8192];
						int n;
						// The flag is checked after every 8 KB buffer, so a cancel stops partway
						// through a file.
						while ((n = in.read(buffer)) != -1 && !cancelUpdate)
							out.write(buffer, 0, n);
						out.close();
						in.close();
						// A file cut short by a cancel is deleted rather than left half-written.
						if (cancelUpdate)
							new File(dir, FONTS[i]).delete();
					} catch (Exception e) {
						Log.e(TAG, classpublic.getExceptionMessage(e));
					}
				}
				// The toast appears only when nothing was cancelled. A copy failure is only logged
				// and the loop moves on to the next file.
				mHandler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (!cancelUpdate)
							Toast.makeText(mContext, "字体安装完成", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
