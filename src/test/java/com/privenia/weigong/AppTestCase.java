package com.privenia.weigong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.pulltorefresh.PullToRefreshListView;
import com.privenia.weigong.utils.Md5Util;
import com.privenia.weigong.utils.UserPreferencesUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * Runs the app under Robolectric against the backend of stubs/; helpers let the app's AsyncTasks and
 * the main looper run until what a test waits for shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@BeforeClass
	public static void startBackend() {
		// Runs once per test class; every test of the class shares this backend and its store.
		Backend.start();
	}

	/** Lets the test's AsyncTasks end inside it, so none posts into the next test's looper. */
	@After
	public void finishTestTasks() {
		finishTasks();
		// Cleared after each test, so a test's cleartext assertion covers only what that test did.
		Backend.store().cleartext.clear();
	}

	/** A registered user of the backend. */
	protected static Backend.User addUser(String phone, String password) {
		Backend.User user = new Backend.User();
		// The ids come from the phone's hash masked to 0..65535, and personalInfoId is that plus
		// one. Two phones whose hashes agree in the low 16 bits share ids.
		user.adminUserId = phone.hashCode() & 0xffff;
		user.personalInfoId = user.adminUserId + 1;
		user.adminUserName = phone;
		user.mobile = phone;
		user.personalName = "张三";
		user.huanxinUserName = "hx" + user.personalInfoId;
		// Stored as the MD5 string, the form the tests compare passWord against.
		user.passWord = Md5Util.getMD5String(password);
		Backend.store().users.put(phone, user);
		return user;
	}

	/** The app's state after that user logged in: ids and session cookie saved. */
	protected static Backend.User logInAs(Backend.User user) {
		// The session key is "s" plus personalInfoId, so logging the same user in again reuses the
		// same key.
		String session = "s" + user.personalInfoId;
		Backend.store().sessions.put(session, user);
		UserPreferencesUtil.saveUserId(user.adminUserId, user.personalInfoId);
		UserPreferencesUtil.setUserName(user.adminUserName);
		UserPreferencesUtil.setPersonalName(user.personalName);
		// Saved in the form of a Set-Cookie value; the login tests check only the "SESSION="
		// prefix.
		UserPreferencesUtil.setUserLoginHeaders("SESSION=" + session + "; Path=/; HttpOnly");
		return user;
	}

	/** The dictionaries and cities that the splash caches, from the backend's seed. */
	protected static void cacheDictionaries() {
		com.google.gson.JsonObject seed = Backend.store().seed;
		UserPreferencesUtil.setObtainHomeData(seed.get("location").toString());
		StringBuilder types = new StringBuilder("[");
		for (com.google.gson.JsonElement e : seed.getAsJsonArray("dataCode")) {
			if (e.getAsJsonObject().get("typeId").getAsString().equals("11")) {
				// Only dataCode entries with typeId "11" are kept, joined into a JSON array; with
				// none the cache holds "[]".
				types.append(types.length() > 1 ? "," : "").append(e);
			}
		}
		UserPreferencesUtil.setObtainHomeType(types.append("]").toString());
	}

	/** A pull on a pull-to-refresh list, from its top (down) or from its end (up). */
	protected static void pull(View list, boolean fromTop) {
		ListView rows = ((PullToRefreshListView) list).getRefreshableView();
		// Scrolls so the pull starts at the edge it needs: the first row, or near the end for an
		// up pull.
		rows.setSelection(fromTop ? 0 : rows.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out
		// A down pull moves the finger from y=100 to 400, an up pull from 400 to 100, in two moves
		// over 30 ms.
		float from = fromTop ? 100 : 400, to = fromTop ? 400 : 100;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** Idles the main looper until the condition holds; fails after 20 s. */
	protected static void waitFor(Callable<Boolean> condition) {
		// The deadline uses wall-clock time. The condition is checked first, so one that already
		// holds returns without idling.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				// The sleep gives the AsyncTask threads time to post results before the looper
				// runs them.
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (Exception e) {
			// Exceptions from the condition or the sleep become failures. fail's AssertionError is
			// not an Exception, so it passes through as it is.
			throw new AssertionError(e);
		}
	}

	/** Waits until the app's AsyncTasks started so far have finished (they run one after another). */
	protected static void finishTasks() {
		// An empty task queued last. With the default serial executor it finishes only after every
		// task started before it.
		AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute();
		waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a toast and gives its text. */
	protected static String waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The class name of the screen an activity started last. */
	protected static String nextStarted(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The list inside a screen's pull-to-refresh list. */
	protected static ListView list(android.app.Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The rows of a screen's pull-to-refresh list, without its header and footer. */
	protected static ListAdapter rows(android.app.Activity screen) {
		// The cast holds only while the list has a header or footer, which makes the list wrap its
		// adapter.
		return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
	}

	/** A row of a screen's pull-to-refresh list, as it shows. */
	protected static View row(android.app.Activity screen, int position) {
		// A null convertView makes the adapter build a fresh row.
		return rows(screen).getView(position, null, list(screen));
	}

	protected static void type(android.app.Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
