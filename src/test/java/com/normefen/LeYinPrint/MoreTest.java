package com.normefen.LeYinPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.Tobaccoprinter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private More open() {
		return Robolectric.buildActivity(More.class).setup().get();
	}

	/**
	 * Native graphics mode is needed so the logo bitmap's real pixels can be read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsLogoNameWithVersionAndCopyright() {
		More more = open();
		// The logo must be a bitmap 48 pixels wide whose centre pixel at 24, 24 has exactly the
		// given ARGB colour.
		Bitmap logo = ((BitmapDrawable) ((ImageView) more.findViewById(R.id.logo)).getDrawable()).getBitmap();
		assertEquals(48, logo.getWidth());
		assertEquals(0xFF1976D2, logo.getPixel(24, 24));
		assertEquals("乐印标签打印 1.0", ((TextView) more.findViewById(R.id.tv_more_name)).getText().toString());
		assertTrue(((TextView) more.findViewById(R.id.tv_more_copyright)).getText().toString().startsWith(classGlobal.myCompanyString));
	}

	@Test
	public void aboutShowsSupportDialogWithVersion() {
		More more = open();
		more.findViewById(R.id.bt_more_about).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("乐印标签打印 1.0"));
	}

	@Test
	public void buttonsOpenSettingsHelpAndQuestions() {
		More more = open();
		// Each button click starts one activity. getNextStartedActivity hands them out in order,
		// so each one is checked right after its click.
		more.findViewById(R.id.bt_more_setting).performClick();
		assertEquals(settingActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.bt_more_help).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.bt_question_about).performClick();
		assertEquals(questionActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpAndQuestionPagesShowTheirAssetPages() throws Exception {
		String[] pages = { "help.html", "question.html" };
		HelpActivity[] screens = { Robolectric.buildActivity(HelpActivity.class).setup().get(),
				Robolectric.buildActivity(questionActivity.class).setup().get() };
		for (int i = 0; i < 2; i++) {
			WebView web = (WebView) screens[i].findViewById(R.id.webView1);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
			screens[i].getAssets().open(pages[i]).close();
			// The Button on either page screen must finish it.
			screens[i].findViewById(R.id.Button).performClick();
			assertTrue(screens[i].isFinishing());
		}
	}
}
