/*
 * Starts the launcher activity under Robolectric, lets it route to its next screen and builds that
 * screen, first with fresh app state and then after a stored login. startLauncher runs the main
 * looper until the launcher has started another activity or is finishing, then hands over to
 * startNext, which fails when nothing was started.
 */
package cn.cyrorio.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import cn.cyrorio.android.activity.LoginActivity;
import cn.cyrorio.android.activity.MainUIActivity;
import cn.cyrorio.android.activity.WelcomeActivity;

/**
 * The app's start: the launcher with and without a stored account. The first test is also the
 * README's start command: it saves a screenshot of the screen the start reaches.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	private Activity startLauncher() {
		// setup() runs create, start and resume, so whatever routing the launcher begins in those
		// steps is already under way before polling starts.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null || welcome.isFinishing());
		return startNext(welcome);
	}

	@Test
	public void startWithoutAccountOpensLoginAndSavesScreenshot() throws Exception {
		Activity screen = startLauncher();
		assertEquals(LoginActivity.class, screen.getClass());
		View v = screen.getWindow().getDecorView();
		// The decor view already has its laid-out size because setup() attached it, and native
		// graphics mode is what makes draw() paint real pixels.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The folder can be changed with the system property screenshots; mkdirs creates it when
		// it is missing.
		File out = new File(System.getProperty("screenshots", "target/screenshots"), "start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value 100 does not change the output.
			b.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Start reached " + screen.getClass().getSimpleName() + "; screenshot: "
				+ out.getAbsolutePath());
	}

	@Test
	public void startWithStoredAccountEntersMainScreen() {
		// A stored logged-in account makes the launcher route to the main screen instead of the
		// login screen.
		loginTestUser();
		Activity screen = startLauncher();
		assertEquals(MainUIActivity.class, screen.getClass());
	}
}
