package stubs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the web engine's page capture, a renderer that is not rebuilt here: Robolectric's
 * WebView draws no page, so capturePicture records a plain page, 384 dots wide, that shows the
 * address of the page last loaded in black on white.
 */
@Implements(WebView.class)
public class ShadowWebPage extends ShadowWebView {

	@Implementation
	protected Picture capturePicture() {
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
		String address = getLastLoadedUrl() == null ? "" : getLastLoadedUrl();
		StaticLayout layout = new StaticLayout(address, paint, 364, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
		Picture picture = new Picture();
		// The page is always 384 wide and as tall as the text plus 20, while a real capture takes
		// the size of the page's content.
		Canvas canvas = picture.beginRecording(384, layout.getHeight() + 20);
		canvas.drawColor(Color.WHITE);
		canvas.translate(10, 10);
		layout.draw(canvas);
		picture.endRecording();
		return picture;
	}
}
