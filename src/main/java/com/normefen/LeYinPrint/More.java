package com.normefen.LeYinPrint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Tobaccoprinter.R;

/**
 * 程序关于界面
 * 
 */
public class More extends Activity {
	private TextView tvcopyright;
	private Button tvsetting;
	private Button tvabout;
	private Button btHelp;
	private Button btquestion;
	private Button tvwebsite;
	private Button tvtaobao;
	private ImageView logoImageView;
	private TextView tvname;
	private LinearLayout weblayout;
	private Button btExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morelist);
		btquestion = (Button) this.findViewById(R.id.bt_question_about);
		// clickListener is an instance field set when the object is built, so it is already
		// non-null when onCreate attaches it.
		btquestion.setOnClickListener(clickListener);
		tvsetting = (Button) this.findViewById(R.id.bt_more_setting);
		tvabout = (Button) this.findViewById(R.id.bt_more_about);
		tvcopyright = (TextView) this.findViewById(R.id.tv_more_copyright);
		btHelp = (Button) this.findViewById(R.id.bt_more_help);
		logoImageView = (ImageView) this.findViewById(R.id.logo);
		// The hex string is turned into bytes, and ImageHelper builds the bitmap from those bytes.
		byte[] buf = ConvertHelper.HexString2Bytes(classGlobal.myIconString);
		Bitmap myBitmap = ImageHelper.getPicFromBytes(buf, null);
		logoImageView.setImageBitmap(myBitmap);
		tvsetting.setOnClickListener(clickListener);
		tvabout.setOnClickListener(clickListener);
		btHelp.setOnClickListener(clickListener);
		tvcopyright.setText(classGlobal.myCompanyString
				+ " 版权所有,任何抄袭仿冒都会被追究相关责任！");

		tvname = (TextView) this.findViewById(R.id.tv_more_name);
		// 添加当前的版本
		String pkName;
		// If the package lookup fails, the name is shown without a version.
		try {
			pkName = this.getPackageName();
			String versionName = this.getPackageManager().getPackageInfo(
					pkName, 0).versionName;

			tvname.setText(this.getString(R.string.app_name) + " " + versionName);
		} catch (Exception e) {
			tvname.setText(this.getString(R.string.app_name));
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on view id, so each button attached to this listener needs its own case;
			// an unmatched id does nothing.
			switch (v.getId()) {
			case R.id.bt_more_setting:
				Intent it = new Intent();
				it.setClass(More.this, settingActivity.class);
				startActivity(it);
				break;
			case R.id.bt_more_about:
				// Builds the text from the app name, the version reported by
				// classpublic.getAppVersion and fixed contact lines; the OK button has no listener
				// and only closes the dialog.
				new AlertDialog.Builder(More.this)
						.setTitle("技术支持")
						.setMessage(
								More.this.getString(R.string.app_name)
										+ " "
										+ classpublic
												.getAppVersion(More.this)
										+ "\n"
										+ "全国免费技术支持电话：400-000-0000\n"
										+ "QQ:10000000")
						.setPositiveButton("确定", null).show();
				break;
			case R.id.bt_question_about:
				Intent it_question = new Intent();
				it_question.setClass(More.this, questionActivity.class);
				startActivity(it_question);
				break;
			case R.id.bt_more_help:
				Intent ithelp = new Intent();
				ithelp.setClass(More.this, HelpActivity.class);
				startActivity(ithelp);
				break;
			default:
				;
			}
		}
	};
}
