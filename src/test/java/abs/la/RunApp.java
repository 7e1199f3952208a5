package abs.la;

import static org.robolectric.Shadows.shadowOf;

import abs.la.dao.DevicePreferences;
import abs.la.db.DatabaseHelper;
import abs.la.webservices.AndroidRetrofitPlatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app in its host, Robolectric, against the stand-in server (README, "Run the app"): stores
 * the settings a user types in Settings (host 127.0.0.1, the port -Dport, REST with -Drest=true),
 * starts the manifest's launcher activity, prints what its screen shows and saves a screenshot of it
 * (Robolectric's native graphics). A runner, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		// Set before any REST client is built.
		AndroidRetrofitPlatform.use();
		DevicePreferences preferences = new DevicePreferences();
		// A custom URL makes the app use the host and port below.
		preferences.setCustomURL(true);
		preferences.setHostIP("127.0.0.1");
		// -Dport defaults to 8089. A value that is not a number throws.
		preferences.setPortNumber(Integer.parseInt(System.getProperty("port", "8089")));
		// Boolean.getBoolean reads the system property "rest" and is true only for "true", in any
		// case.
		preferences.setRestWebService(Boolean.getBoolean("rest"));
		preferences.setRememberCredentialsAllowed(true);
		// Stored before the activity starts, so it reads them as saved settings.
		DatabaseHelper.getInstance().getDevicePreferencesDbManager().create(preferences);

		Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher is run, whichever activity that is.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		// Runs the work posted to the main looper, so the screen shows the state it reaches after
		// starting.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen of " + activity.getClass().getName() + ":");
		print(screen);

		// The size comes from the laid-out window. A width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	/** Each shown text, or a field's hint in brackets, in the order of the view tree. */
	private static void print(View view) {
		// A view that is not visible is skipped, together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
