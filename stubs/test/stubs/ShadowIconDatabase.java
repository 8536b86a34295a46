package stubs;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the web engine's icon database, which Robolectric's WebView lacks: it opens (makes)
 * the icon folder and has no icons, so pages show the app's default icon.
 */
@Implements(WebIconDatabase.class)
public class ShadowIconDatabase {
	private static final WebIconDatabase DATABASE = new WebIconDatabase() {
		public void open(String path) {
			new File(path).mkdirs();
		}

		public void close() {
		}

		public void removeAllIcons() {
		}

		public void requestIconForPageUrl(String url, IconListener listener) {
		}

		public void bulkRequestIconForPageUrl(ContentResolver resolver, String where, IconListener listener) {
		}

		public void retainIconForPageUrl(String url) {
		}

		public void releaseIconForPageUrl(String url) {
		}
	};

	@Implementation
	protected static WebIconDatabase getInstance() {
		return DATABASE;
	}
}
