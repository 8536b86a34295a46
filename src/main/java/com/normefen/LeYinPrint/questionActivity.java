/*
 * Shows question.html in the question layout, reusing the help screen's behaviour.
 */
package com.normefen.LeYinPrint;

import com.example.Tobaccoprinter.R;

/**
 * 常见问题：与帮助页相同，显示assets中的问题解答页面
 */
public class questionActivity extends HelpActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.question;
	}

	@Override
	protected String getPageName() {
		return "question.html";
	}
}
