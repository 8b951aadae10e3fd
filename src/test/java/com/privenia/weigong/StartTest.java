/*
 * Drives the splash screen and the guide through Robolectric against the Backend test server. It
 * checks what a first run and a later run leave in UserPreferencesUtil, and which screen each run
 * opens. On a first run the splash fetches the dictionary lists and a phone token and sends one
 * launcher shortcut broadcast; after the 3-second delay it opens GuideActivity. On a later run,
 * with the first-run flag cleared and the shortcut flag set, it keeps the cached lists and opens
 * MainFragment. The guide test checks that the guide has three pages, that a device is added to
 * the store, and that the last page enters the app.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.privenia.weigong.activity.GuideActivity;
import com.privenia.weigong.utils.UserPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import backend.Backend;

public class StartTest extends AppTestCase {

	@Test
	public void firstRunSplashFetchesDictionariesAndOpensTheGuide() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dictionaries arrive asynchronously, so the test waits for the home-type cache to
		// fill before checking the others.
		waitFor(() -> !UserPreferencesUtil.getObtainHomeType().isEmpty());

		assertTrue(UserPreferencesUtil.getObtainHomeType().contains("\"typeId\":\"11\""));
		assertTrue(UserPreferencesUtil.getObtainHomeEducation().contains("\"typeId\":\"15\""));
		assertTrue(UserPreferencesUtil.getObtainHomeData().contains("\"item\""));
		assertFalse(UserPreferencesUtil.getUserPhoneToken().isEmpty());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
		assertTrue(UserPreferencesUtil.isAppShortcut());

		// Nothing has started yet, because the launch is delayed; idling the main looper for 3
		// seconds runs it.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(GuideActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterRunSplashUsesTheCacheAndOpensTheMainScreen() {
		UserPreferencesUtil.setUserFirst(false);
		UserPreferencesUtil.setAppShortcut();
		// Seeding "[]" lets the later assertion show that the cache was neither fetched again nor
		// overwritten.
		UserPreferencesUtil.setObtainHomeType("[]");
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(MainFragment.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("[]", UserPreferencesUtil.getObtainHomeType());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void guideShowsThreePagesAndTheLastOneEntersTheApp() {
		// The device count is taken before the guide opens so that the added device can be
		// detected.
		int devices = Backend.store().devices.size();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		waitFor(() -> Backend.store().devices.size() > devices);

		pager.setCurrentItem(2);
		// Runs the main-looper work queued by the page change before the click.
		shadowOf(Looper.getMainLooper()).idle();
		pager.getChildAt(0).performClick();

		assertEquals(MainFragment.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertFalse(UserPreferencesUtil.isUserFirst());
		assertTrue(guide.isFinishing());
	}
}
