/*
 * Drives the app inside Robolectric the way a launcher start would. It resolves the package's
 * launcher activity, then builds every activity started along the way in the order they were
 * started, keeping those that did not finish themselves. The last kept activity counts as the one
 * on screen. For each kept activity it prints the visible texts of its window and draws that
 * window to a PNG under target. Calendar and contacts providers are registered first, so screens
 * that query them get answers.
 */
package com.ralvirex.poland.eb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvirex.poland.eb.standin.CalendarProviderStandIn;
import com.ralvirex.poland.eb.standin.ContactsProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * The start command (README): runs the app as a phone's launcher would, follows the activities it
 * starts, prints the texts of the screen that shows and saves it as target/screen.png (and each
 * screen under it as target/screen-<name>.png).
 * Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Both providers are registered before any activity is built, so queries made during
		// onCreate already reach them.
		Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		// The first matching activity becomes the explicit target. If the app had no launcher
		// activity, found would be empty and get(0) would throw here.
		launcher.setClassName(app, found.get(0).activityInfo.name);
		LinkedList<Activity> shown = new LinkedList<Activity>();
		LinkedList<Intent> queue = new LinkedList<Intent>();
		queue.add(launcher);
		while (!queue.isEmpty()) {
			Intent next = queue.removeFirst();
			// Only explicit intents can be followed, because getComponent() is null for an
			// implicit one.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("started " + type.getName());
			// The activity is taken through its full start, so its window is attached and laid out
			// before it is drawn.
			Activity activity = Robolectric.buildActivity(type, next).setup().visible().get();
			// An activity that called finish() while starting gets no printout or picture, but the
			// activities it started are still followed.
			if (!activity.isFinishing()) {
				shown.add(activity);
			}
			// getNextStartedActivity gives the most recent first: queue them in the order they were started
			int at = queue.size();
			for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
				queue.add(at, started);
			}
		}
		// the top screen is target/screen.png, each one under it target/screen-<its name>.png
		for (Activity activity : shown) {
			// Only the last kept activity is the top one, whichever activity started it.
			boolean top = activity == shown.getLast();
			String file = top ? "target/screen.png" : "target/screen-" + activity.getClass().getSimpleName() + ".png";
			View screen = activity.getWindow().getDecorView();
			System.out.println((top ? "on screen: " : "under it: ") + activity.getClass().getName() + " (" + file + ")");
			printTexts(screen);
			// The decor view's size is the configured screen: 360x640 dp at xhdpi is 720x1280
			// pixels.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The paths are relative to the working directory, so FileOutputStream throws unless
			// target already exists. try-with-resources closes the stream.
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/**
	 * Walks the view tree depth first. A view that is not VISIBLE hides its whole subtree, so
	 * INVISIBLE and GONE branches print nothing.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped. Buttons and edit texts are TextView subclasses, so their texts
		// print too.
		if (view instanceof TextView && ((TextView)view).getText().length() > 0) {
			System.out.println("  " + ((TextView)view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
