/*
 * Runs the app from the launcher intent against a local StandInServer and walks the chain of
 * activities each screen starts. After each hop it lets the main looper run until the screen is
 * quiet or starts something new. It then prints the visible texts of the final screen and of every
 * dialog still showing on it. The server is stopped even when a step fails.
 */
package com.ralnelia.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedHashSet;

import com.ralnelia.translator.l10.main.StartMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The README's start command (selected by name, left out of the plain test run): starts the
 * stand-in server, launches StartMain in Robolectric as the launcher would, follows the activities
 * it starts, and prints what the screen it reaches shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(0);
		StandInServer.pointAppAt(server.url());
		// The URL is printed because it is known only once the server has started.
		System.out.println("stand-in server at " + server.url());
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity screen = Robolectric.buildActivity(StartMain.class, launch).setup().get();
			System.out.println("started " + screen.getClass().getSimpleName());
			Intent next;
			// getNextStartedActivity removes the intent it returns, so each hop is followed once
			// and the loop ends at the first screen that starts nothing.
			while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
				// The class comes from the intent's component name; asSubclass throws if it names
				// something other than an Activity.
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(cls, next).setup().get();
				System.out.println("started " + cls.getSimpleName());
				settle(screen);
			}
			System.out.println("---- screen: " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView(), "  ");
			// The set drops dialogs recorded more than once while keeping their order; dismissed
			// ones are skipped.
			for (Dialog d : new LinkedHashSet<Dialog>(ShadowDialog.getShownDialogs())) {
				if (d.isShowing()) {
					System.out.println("---- dialog on it (" + d.getClass().getSimpleName() + "):");
					print(d.getWindow().getDecorView(), "  ");
				}
			}
			assertNotNull(screen);
		} finally {
			// Stopping in finally frees the server even when launching or printing throws.
			server.stop();
		}
	}

	/** Runs the main looper until nothing new has shown for a second (at most 15 s). */
	private static void settle(Activity screen) throws InterruptedException {
		// Dialogs are compared by identity, so only a different latest dialog counts as something
		// new.
		Object last = null;
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 15000;
		// Ends after 1 s without a new dialog or started activity, or after 15 s overall: a dialog
		// appearing at 300 ms resets the quiet time, so the wait ends near 1300 ms.
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
			shadowOf(Looper.getMainLooper()).idle();
			Object now = ShadowDialog.getLatestDialog();
			// peek leaves the intent in place so that start() can still take it.
			if (now != last || shadowOf(screen).peekNextStartedActivity() != null) {
				last = now;
				quietSince = System.currentTimeMillis();
				if (shadowOf(screen).peekNextStartedActivity() != null)
					return;
			}
			// Real sleep gives background threads time to post their work before the next idle.
			Thread.sleep(50);
		}
	}

	/**
	 * Prints in document order at one indent; a view that is not VISIBLE is skipped together with
	 * its whole subtree.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				System.out.println(indent + t.toString().replace("\n", " / "));
		}
		if (v instanceof ProgressBar) {
			// A progress bar's children are not printed.
			System.out.println(indent + "(progress wheel)");
			return;
		}
		// a list of plain texts, or one not laid out yet: every item, "(x)" marking the chosen one
		Adapter a = v instanceof AdapterView ? ((AdapterView<?>) v).getAdapter() : null;
		// The cast is sound because every AdapterView is a ViewGroup; a list laid out with custom
		// rows is printed through its child views instead.
		if (a != null && (((ViewGroup) v).getChildCount() == 0 || a.getCount() > 0 && a.getItem(0) instanceof CharSequence)) {
			boolean choice = v instanceof AbsListView && ((AbsListView) v).getChoiceMode() != AbsListView.CHOICE_MODE_NONE;
			for (int i = 0; i < a.getCount(); i++)
				System.out.println(indent + (!choice ? "- " : ((AbsListView) v).isItemChecked(i) ? "(x) " : "( ) ") + a.getItem(i));
			return;
		}
		// Children keep the same indent, so the output is flat.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
