package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here: the activity that the manifest names as the
 * launcher, with the printer stand-in switched on and the price-data stand-in listening (the JVM's
 * proxy setting points the app's endpoint at it). It writes what the launcher shows to
 * target/launcher.png. Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		PrinterStandIn.attach();
		PriceServiceStandIn service = PriceServiceStandIn.start();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class
					.forName(launch.getComponent().getClassName());
			Activity app = Robolectric.buildActivity(launcher, launch).setup().visible().get();
			shadowOf(Looper.getMainLooper()).idle();
			View screen = app.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			PrinterStandIn.save(shot, System.getProperty("user.dir") + "/target/launcher.png");
			System.out.println("started " + launcher.getName() + ", screenshot: target/launcher.png");
		} finally {
			service.stop();
		}
	}
}
