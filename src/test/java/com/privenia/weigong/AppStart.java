/*
 * Walks the app as a first-time and then a returning user would, printing every visible text of
 * each screen it reaches instead of asserting. A launch helper builds the activity named by an
 * intent, lets the main looper run and prints the screen; each next screen comes from the intent
 * the previous one started. The splash gets three seconds of looper time to start its next screen,
 * and the guide's pages are stepped through. On the second start the map and mine tabs are shown
 * once their data has loaded.
 */
package com.privenia.weigong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example: starts the backend, launches the app at its launcher activity and goes through
 * the screens as a user would, printing each screen with its visible texts.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() {
		Activity splash = launch(new Intent(Intent.ACTION_MAIN).setClassName("com.privenia.weigong",
				MainActivity.class.getName()));
		// Idles the looper for three simulated seconds so that the splash's delayed start of the
		// next screen runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity guide = launch(shadowOf(splash).getNextStartedActivity());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("  guide page " + (page + 1) + " of " + pager.getAdapter().getCount());
		}
		// Clicking the pager's first child starts the next screen.
		pager.getChildAt(0).performClick();
		launch(shadowOf(guide).getNextStartedActivity());

		System.out.println("-- started again (not the first run) --");
		// The same splash launch now leads to the screen whose tabs are shown below.
		splash = launch(new Intent(Intent.ACTION_MAIN).setClassName("com.privenia.weigong",
				MainActivity.class.getName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity main = launch(shadowOf(splash).getNextStartedActivity());
		showTab(main, R.id.tab_map, "附近");
		showTab(main, R.id.tab_mine, "我的");
	}

	/** Switches the main screen to a tab and prints it once its data has come. */
	private static void showTab(Activity main, int tab, String name) {
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// finishTasks waits for the tab's AsyncTasks, so the printed texts include the loaded
		// data.
		finishTasks();
		List<String> texts = new ArrayList<String>();
		collectTexts(main.getWindow().getDecorView(), texts);
		System.out.println("== MainFragment, tab " + name + " " + texts);
	}

	private static Activity launch(Intent intent) {
		final Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		if (activity instanceof MainFragment) { // the home tab's jobs load once the user is located
			waitFor(() -> activity.findViewById(R.id.nodata).getVisibility() == View.GONE);
		}
		List<String> texts = new ArrayList<String>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " " + texts);
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Resolves the intent's component class by name; an unknown class fails the run with
			// IllegalStateException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void collectTexts(View view, List<String> texts) {
		// A view that is not visible is skipped together with all its children, so texts are
		// collected depth-first from shown views only.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
