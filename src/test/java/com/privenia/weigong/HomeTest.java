/*
 * Robolectric tests that drive the home tab of MainFragment against the in-process Backend and
 * check what the job list shows. openHome seeds the dictionaries, builds the activity and waits
 * for the first page. jobs reads row titles through the HeaderViewListAdapter, so the list's
 * header and footer views are never counted. Tests that replace a Backend route keep the handler
 * route returns and put it back in a finally block, so a failing wait cannot leave later steps
 * with the altered answer. Filter popups are reached through the latest PopupWindow the
 * application shadow recorded, so each pick works on the popup opened just before it.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.privenia.weigong.home.DetailsActivity;
import com.privenia.weigong.home.LocationActivity;
import com.privenia.weigong.home.SearchActivity;
import com.privenia.weigong.mine.NetAgreementActivity;
import com.privenia.weigong.pulltorefresh.PullToRefreshListView;
import com.privenia.weigong.ui.RollViewPager;
import com.privenia.weigong.utils.UserPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;

/** The home tab: job list, banner, filters, city picker and search. */
public class HomeTest extends AppTestCase {

	/** The app's main screen after the splash, its home tab loaded for the located city. */
	static MainFragment openHome() {
		// Called before the activity is built, as every test in this class that builds
		// MainFragment directly also does.
		cacheDictionaries();
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		// The first page arrives after setup returns, so the list is polled; returning earlier
		// would hand tests an empty list.
		waitFor(() -> jobs(main).size() > 0);
		return main;
	}

	/** The names of the jobs the list shows, in order. */
	static List<String> jobs(Activity screen) {
		// getRefreshableView exposes the inner ListView, whose adapter is the header-wrapping
		// adapter that the cast below expects.
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is inflated with a null convertView and read from list_item_content, so
			// names come from the adapter's data and not from the rows on screen.
			names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.list_item_content)).getText().toString());
		}
		return names;
	}

	/** Waits until the list shows these jobs. */
	private static void waitForJobs(Activity screen, String... expected) {
		// Compares the whole list in order, so an extra, missing or reordered row keeps it
		// waiting.
		waitFor(() -> jobs(screen).equals(Arrays.asList(expected)));
	}

	private static PopupWindow popup() {
		// Returns the most recent popup the shadow saw, so callers must open the popup first; if
		// the click opened none, an older popup comes back.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks a cell of the filter popup's grid (cell 0 is "all"). */
	private static void pickCell(int position) {
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.gd_location);
		// The grid's item listener gets a null view with the position used as both position and
		// id.
		grid.performItemClick(null, position, position);
	}

	@Test
	public void locatesTheCityListsItsJobsAndPages() {
		MainFragment main = openHome();
		// The located city is shown in text_map and also stored in the user's preferences.
		assertEquals("北京", ((TextView) main.findViewById(R.id.text_map)).getText().toString());
		assertEquals("北京", UserPreferencesUtil.getLocationName());
		assertEquals(Arrays.asList("年会礼仪", "英语家教", "饮料试吃促销", "周末传菜员", "电话客服", "车展模特", "外卖打包员", "地铁口派单",
				"展会礼仪", "初中数学家教"), jobs(main));

		View list = main.findViewById(R.id.pull_refresh_list);
		// Pulling with false appends the next page: ten rows become twelve, the new ones at
		// indices 10 and 11.
		pull(list, false);
		waitFor(() -> jobs(main).size() == 12);
		assertEquals(Arrays.asList("餐厅服务员", "超市促销员"), jobs(main).subList(10, 12));
		// Pulling with true reloads from the start, so the list drops back to the first page's ten
		// rows instead of growing.
		pull(list, true);
		waitFor(() -> jobs(main).size() == 10);
	}

	@Test
	public void failedLoadShowsNoDataAndRetries() {
		// Every home request fails while this handler is installed, so the first load cannot
		// produce rows.
		Backend.Handler home = Backend.route("person/home", r -> {
			throw new Backend.Fail("服务器忙");
		});
		MainFragment main;
		try {
			cacheDictionaries();
			main = Robolectric.buildActivity(MainFragment.class).setup().get();
			// The city name is waited for first, so the location step has finished before the
			// queue is idled and the failing load is awaited.
			waitFor(() -> main.findViewById(R.id.text_map) != null
					&& "北京".equals(((TextView) main.findViewById(R.id.text_map)).getText().toString()));
			idle();
			waitFor(() -> main.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		} finally {
			// route returned the normal handler, which goes back even if a wait above times out.
			Backend.route("person/home", home);
		}
		// With the normal handler back, tapping the nodata view retries, loads ten rows and hides
		// it again.
		click(main, R.id.nodata);
		waitFor(() -> jobs(main).size() == 10);
		assertEquals(View.GONE, main.findViewById(R.id.nodata).getVisibility());

		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list);
		// The swapped handler answers only the next-page pull below before the finally block
		// restores the old one.
		home = Backend.route("person/home", r -> new byte[0]); // an empty answer to the next page
		try {
			pull(list, false);
			// finishTasks instead of waitFor, since nothing visible should change: the empty
			// answer must leave ten rows and keep nodata hidden.
			finishTasks();
		} finally {
			Backend.route("person/home", home);
		}
		assertEquals(10, jobs(main).size());
		assertEquals(View.GONE, main.findViewById(R.id.nodata).getVisibility());
		// The same next page then loads normally, so the empty answer did not stop later paging.
		pull(list, false);
		waitFor(() -> jobs(main).size() == 12);

		// A well-formed answer with no items, unlike the empty body above, on a full refresh
		// empties the list and shows nodata.
		home = Backend.route("person/home", r -> Backend.items(Collections.emptyList()));
		try {
			pull(list, true);
			waitFor(() -> main.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		} finally {
			Backend.route("person/home", home);
		}
		assertTrue(jobs(main).isEmpty());
		assertFalse(list.isHeaderShown());
	}

	@Test
	public void withoutNetworkTheListShowsNoData() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity shadow report no connection.
		shadowOf(manager).setActiveNetworkInfo(null);
		cacheDictionaries();
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		// idle instead of waitFor: the no-data state is expected as soon as queued work has run.
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.nodata).getVisibility());
		assertTrue(jobs(main).isEmpty());
	}

	@Test
	public void opensTheJobOfTheRowTapped() {
		MainFragment main = openHome();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The position passed to performItemClick counts the list's header views; the test expects
		// the job with id 111 to open.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(111L, intent.getExtras().getLong("id"));
	}

	@Test
	public void bannerPagesOpenTheirLinks() {
		MainFragment main = openHome();
		// The dots row gets one child per banner page, so two dots mean the banner data has
		// arrived.
		waitFor(() -> ((android.view.ViewGroup) main.findViewById(R.id.dots_ll)).getChildCount() == 2);
		RollViewPager banner = (RollViewPager) ((android.view.ViewGroup) main.findViewById(R.id.top_news_viewpager)).getChildAt(0);
		assertEquals(2, banner.getAdapter().getCount());
		// Measuring and laying out at a fixed 480 by 140 makes the pager create and place its page
		// views, so getChildAt below returns a page.
		banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY));
		banner.layout(0, 0, 480, 140);

		// The first page is a web link: it opens NetAgreementActivity with its title and a URL
		// that carries a token parameter.
		banner.getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(NetAgreementActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("寒假兼职季", web.getExtras().getString(NetAgreementActivity.KEY_TITLE_IN_BUNDLE));
		assertTrue(web.getExtras().getString(NetAgreementActivity.KEY_URL_IN_BUNDLE)
				.startsWith("http://m.jobs.example/pages/static/activity.html?id=1&token="));

		// The second page links to a job, so the same kind of click opens DetailsActivity with id
		// 101 instead.
		banner.setCurrentItem(1);
		banner.getChildAt(1).performClick();
		Intent job = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), job.getComponent().getClassName());
		assertEquals(101L, job.getExtras().getLong("id"));
	}

	@Test
	public void filtersByDistrictTimeAndType() {
		MainFragment main = openHome();
		click(main, R.id.rl_location);
		pickCell(2); // 海淀区
		// Only two jobs remain, and the district label follows the pick.
		waitForJobs(main, "电话客服", "初中数学家教");
		assertEquals("海淀区", ((TextView) main.findViewById(R.id.text_location)).getText().toString());
		click(main, R.id.rl_location);
		// Dismissing without a pick must keep the filter, which the refresh below checks.
		popup().dismiss(); // closed without a choice
		pull(main.findViewById(R.id.pull_refresh_list), true);
		// finishTasks instead of waitFor, because the expected list equals the current one and a
		// wait would pass before the refresh landed.
		finishTasks();
		assertEquals(Arrays.asList("电话客服", "初中数学家教"), jobs(main));

		click(main, R.id.rl_location);
		pickCell(0); // the whole city again
		waitFor(() -> jobs(main).size() == 10);
		// The time filter is picked from a TextView in the popup, not from a grid cell.
		click(main, R.id.rl_time);
		popup().getContentView().findViewById(R.id.text_today).performClick();
		// Today drops two jobs yet the list stays at ten, so other rows take their place.
		waitFor(() -> !jobs(main).contains("年会礼仪") && !jobs(main).contains("车展模特") && jobs(main).size() == 10);
		assertEquals("今天", ((TextView) main.findViewById(R.id.text_time)).getText().toString());

		click(main, R.id.rl_type);
		pickCell(3); // 家教
		waitForJobs(main, "英语家教", "初中数学家教");
		assertEquals("家教", ((TextView) main.findViewById(R.id.text_type)).getText().toString());
	}

	@Test
	public void chosenCityReplacesTheList() {
		MainFragment main = openHome();
		click(main, R.id.ll_map);
		// The picker is started for a result; its intent is reused both to build the picker and to
		// deliver the result back.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		LocationActivity cities = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
		ListView list = ((PullToRefreshListView) cities.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The adapter counts two views besides the four cached cities.
		assertEquals(4, list.getAdapter().getCount() - 2);
		list.performItemClick(null, 2, 2); // 上海
		assertTrue(cities.isFinishing());
		// The result comes back as RESULT_CANCELED with the picker's result intent and the city
		// still changes, so the home tab goes by the intent and not by the result code.
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, shadowOf(cities).getResultIntent());
		waitForJobs(main, "快餐店服务员", "商场促销员");
		assertEquals("上海", ((TextView) main.findViewById(R.id.text_map)).getText().toString());
	}

	@Test
	public void cityPickerFetchesTheCitiesWhenNoneAreCached() {
		// Built with no cached dictionaries and no intent, so the cities come from the backend;
		// six is the four cities plus the two extra adapter views.
		LocationActivity cities = Robolectric.buildActivity(LocationActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) cities.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 6);
	}

	@Test
	public void searchesByKeywordFiltersAndOpensAResult() {
		MainFragment main = openHome();
		click(main, R.id.filter_edit);
		// The search screen receives id 1 as a long extra.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(1L, intent.getExtras().getLong("id"));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

		click(search, R.id.header_title_search);
		// Searching with an empty box only shows a toast.
		assertEquals("请在输入框中输入关键字", ShadowToast.getTextOfLatestToast());

		type(search, R.id.filter_edit, "服务员 "); // the space goes encoded
		click(search, R.id.header_title_search);
		waitForJobs(search, "周末传菜员", "外卖打包员", "餐厅服务员");
		// The results panel ll_home shows once there are matches.
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_home).getVisibility());

		click(search, R.id.rl_location);
		pickCell(1); // 朝阳区
		waitForJobs(search, "周末传菜员", "外卖打包员", "餐厅服务员");
		click(search, R.id.rl_type);
		pickCell(1); // 促销
		// No result matches both filters, so the nodata view shows.
		waitFor(() -> search.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		pull(search.findViewById(R.id.pull_refresh_list), true);
		finishTasks();
		// A refresh on the empty result must still close the refresh header.
		assertFalse(((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).isHeaderShown());

		click(search, R.id.rl_type);
		// Cell 0 clears the type filter and the three matches return.
		pickCell(0);
		waitForJobs(search, "周末传菜员", "外卖打包员", "餐厅服务员");
		pull(search.findViewById(R.id.pull_refresh_list), false);
		idle();
		// Loading a next page must also end with the header hidden.
		waitFor(() -> !((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).isHeaderShown());

		ListView list = ((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Position 3 counts the header views and opens the job with id 102.
		list.performItemClick(null, 3, 3);
		assertEquals(102L, shadowOf(search).getNextStartedActivity().getExtras().getLong("id"));

		type(search, R.id.filter_edit, "");
		// Clearing the keyword hides the results panel again.
		assertEquals(View.GONE, search.findViewById(R.id.ll_home).getVisibility());
	}

	@Test
	public void searchWithNoLocatedCityListsEveryCitysJobs() {
		// This property sets the location the client reports, so the home tab opens somewhere
		// other than the Beijing used elsewhere; it is cleared in finally so later tests locate as
		// usual.
		System.setProperty(LocationClient.PROPERTY, "30.27,120.15,浙江省杭州市西湖区文三路1号");
		MainFragment main;
		try {
			main = openHome();
		} finally {
			System.clearProperty(LocationClient.PROPERTY);
		}
		click(main, R.id.filter_edit);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		type(search, R.id.filter_edit, "促销");
		click(search, R.id.header_title_search);
		// Matches come from more than one city, including 商场促销员, which chosenCityReplacesTheList
		// shows only for 上海.
		waitForJobs(search, "商场促销员", "饮料试吃促销", "超市促销员");
	}
}
