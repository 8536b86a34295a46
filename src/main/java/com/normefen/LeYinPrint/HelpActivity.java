/*
 * Loads one asset page into a WebView with a back button. Subclasses can reuse this screen by
 * overriding getLayoutId and getPageName.
 */
package com.normefen.LeYinPrint;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.example.Tobaccoprinter.R;

/**
 * 使用帮助：显示assets中的帮助页面
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Any layout returned by getLayoutId must contain the ids webView1 and Button.
		setContentView(getLayoutId());
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.loadUrl("file:///android_asset/" + getPageName());
		Button btBack = (Button) findViewById(R.id.Button);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected int getLayoutId() {
		return R.layout.helppage;
	}

	protected String getPageName() {
		return "help.html";
	}
}
