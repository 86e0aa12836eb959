package cn.com.gartarex.yellowiptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/**
 * README's start: runs the portal stand-in, then does the host's part for the app under
 * Robolectric: starts WelcomeActivity with IPFoxApplication, lets the main looper run as time
 * passes, follows each activity the app starts, and prints each screen it shows.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private String lastScreen = "";

	@Test
	public void start() throws Exception {
		// Opening on port 0 gets a free port from the system; the socket is closed at once so that
		// the portal process can bind that port.
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Runs the single source file with the same JVM's java launcher. The path is relative, so
		// the test must run from the project root. Its output is mixed into the test's own.
		Process portal = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/portal/PortalServer.java", String.valueOf(port)).inheritIO().start();
		try {
			// The proxy is set only once the portal accepts connections, so the app's first
			// request has somewhere to go.
			waitForPortal(port);
			// Every plain HTTP request the app makes now goes to the portal, whatever host its URL
			// names.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));

			Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// half a second of the app's time for each tenth of a second of ours, for a minute
			for (int step = 0; step < 120; step++) {
				print(screen);
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				// Each call takes one intent off the queue. Any further intents are followed on
				// later steps.
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next == null) {
					continue;
				}
				// An implicit intent, or one aimed at another package such as the installer or
				// settings, cannot be followed here, so the run ends.
				if (next.getComponent() == null || !next.getComponent().getPackageName().equals("cn.com.gartarex.yellowiptv")) {
					System.out.println("The app starts " + next);
					break;
				}
				// The intent is passed on so its extras reach the new activity. The old one is
				// left as it is.
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
						next).setup().get();
			}
		} finally {
			// Runs even when the test fails, so the portal process never outlives the run.
			portal.destroy();
		}
	}

	/**
	 * Up to 100 tries, 100 ms apart: about ten seconds.
	 */
	private static void waitForPortal(int port) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the portal stand-in did not start");
	}

	/** Prints the activity's name and its visible texts, and those of a dialog on it, when they change. */
	private void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		// The latest dialog is kept even after it is dismissed, hence the isShowing check.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.append(" | dialog:");
			collect(dialog.getWindow().getDecorView(), texts);
		}
		String screen = activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closing)" : "") + ":" + texts;
		// Printing only on a change gives one line per distinct screen instead of one per step.
		if (!screen.equals(lastScreen)) {
			System.out.println(screen);
			lastScreen = screen;
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// An INVISIBLE or GONE view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
