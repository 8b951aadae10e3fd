/*
 * Robolectric tests for the 附近 tab of MainFragment, which shows nearby jobs as markers on a
 * BaiduMap and, in list mode, in a pull-to-refresh list. openMap builds the activity, switches to
 * the tab and stores its view in the tab field that every helper reads, so it must run first in
 * each test. Markers are found by filtering the map's overlays, since the radius circle is an
 * overlay too, and each marker names its job in a jobName extra. choose clicks a button that opens
 * a popup, then clicks an item in the latest popup window.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.privenia.weigong.home.DetailsActivity;
import com.privenia.weigong.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The 附近 tab: jobs near the user on the map and as a list. */
public class MapTest extends AppTestCase {
	private MainFragment main;
	private View tab;

	/** Starts the app's main screen and switches to the 附近 tab, waiting for the jobs near the user. */
	private void openMap() {
		cacheDictionaries();
		main = Robolectric.buildActivity(MainFragment.class).setup().get();
		click(main, R.id.tab_map);
		main.getSupportFragmentManager().executePendingTransactions();
		// Index 1 is the view of the fragment added after the home fragment.
		tab = ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(1);
		// Six markers are the first load of nearby jobs in these tests.
		waitFor(() -> markers().size() == 6);
	}

	private BaiduMap map() {
		return ((MapView) tab.findViewById(R.id.bmapView)).getMap();
	}

	private List<Marker> markers() {
		List<Marker> markers = new ArrayList<Marker>();
		// Overlays that are not markers, such as the radius circle, are skipped.
		for (Object overlay : map().getOverlays()) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	private List<String> jobsMarked() {
		List<String> names = new ArrayList<String>();
		for (Marker marker : markers()) {
			names.add(marker.getExtraInfo().getString("jobName"));
		}
		return names;
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private void choose(int button, int item) {
		tab.findViewById(button).performClick();
		// Only the latest popup window is searched, so the button click just before must be the
		// one that opened it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	@Test
	public void showsTheJobsNearTheUserInsideTheCircle() {
		openMap();
		assertEquals("位置:北京市朝阳区建国路88号", text(R.id.text_map_location));
		assertEquals(7, map().getOverlays().size()); // six markers and the radius circle
		assertEquals("年会礼仪", markers().get(0).getExtraInfo().getString("jobName"));
		// The location query's path must not appear in the backend store's cleartext record.
		assertFalse(Backend.store().cleartext.contains("person/queryByLocation"));
	}

	@Test
	public void markerShowsItsJobWhichOpensAndTheMapClosesThePanel() {
		openMap();
		// The marker click listener is called directly with the first marker.
		map().getOnMarkerClickListener().onMarkerClick(markers().get(0));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_map_popwindow).getVisibility());
		assertEquals("年会礼仪", text(R.id.text_title));
		assertEquals("海风会展", text(R.id.text_company));
		assertEquals("0.7km", text(R.id.text_distance));
		// Clicking the panel opens that marker's job and hides the panel.
		tab.findViewById(R.id.ll_map_popwindow).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(112L, details.getExtras().getLong("id"));
		assertEquals(View.GONE, tab.findViewById(R.id.ll_map_popwindow).getVisibility());

		map().getOnMarkerClickListener().onMarkerClick(markers().get(1));
		// A tap on the map hides a panel opened by another marker.
		map().getOnMapClickListener().onMapClick(new LatLng(39.9, 116.4));
		assertEquals(View.GONE, tab.findViewById(R.id.ll_map_popwindow).getVisibility());
	}

	@Test
	public void searchedAddressMovesTheMapAndItsJobs() {
		openMap();
		tab.findViewById(R.id.text_location).performClick();
		// An empty address field only shows a toast.
		assertEquals("请输入查询地址", ShadowToast.getTextOfLatestToast());

		((TextView) tab.findViewById(R.id.ed_location)).setText("火星基地");
		// Reset so the wait reads the next toast and not the one above.
		ShadowToast.reset();
		tab.findViewById(R.id.text_location).performClick();
		assertEquals("抱歉，未能找到结果", waitForToast());

		((TextView) tab.findViewById(R.id.ed_location)).setText("西城区");
		tab.findViewById(R.id.text_location).performClick();
		// The map moves to the found district, where only one job lies inside the circle.
		waitFor(() -> markers().size() == 1 && text(R.id.text_map_location).equals("位置:北京市西城区"));
		assertEquals("车展模特", markers().get(0).getExtraInfo().getString("jobName"));
	}

	@Test
	public void radiusChangesTheJobsShown() {
		openMap();
		choose(R.id.rl_map_number, R.id.text_map_number_five);
		// Widening to 5km adds two markers; the _two item brings the count back to six.
		waitFor(() -> markers().size() == 8);
		assertEquals("5km", text(R.id.text_map_number));
		choose(R.id.rl_map_number, R.id.text_map_number_two);
		waitFor(() -> markers().size() == 6);
	}

	@Test
	public void listModeRefreshesPagesAndOpensAJob() {
		openMap();
		choose(R.id.rl_map_item, R.id.text_map_list_item);
		assertEquals("列表", text(R.id.text_map_item));
		// List mode hides the map container.
		assertEquals(View.GONE, tab.findViewById(R.id.ll_map).getVisibility());
		PullToRefreshListView list = (PullToRefreshListView) tab.findViewById(R.id.pull_refresh_list);
		ListView rows = list.getRefreshableView();
		waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 6);

		pull(list, false);
		// The next page adds no rows, and the header closes.
		waitFor(() -> !list.isHeaderShown() && ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 6);
		pull(list, true);
		idle();
		waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 6);

		rows.performItemClick(null, 1, 1);
		// Position 1 counts the header and opens job 112, the same job as the first marker.
		assertEquals(112L, shadowOf(main).getNextStartedActivity().getExtras().getLong("id"));

		choose(R.id.rl_map_item, R.id.text_map);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_map).getVisibility());
	}

	@Test
	public void refreshButtonLocatesAgain() {
		openMap();
		((TextView) tab.findViewById(R.id.ed_location)).setText("西城区");
		tab.findViewById(R.id.text_location).performClick();
		waitFor(() -> markers().size() == 1);
		// Reset so toasts shown after the address search cannot be confused with later ones.
		ShadowToast.reset();
		tab.findViewById(R.id.img_refresh).performClick();
		// Refreshing clears the address field and locates again, bringing back the original
		// address and its jobs.
		assertEquals("", text(R.id.ed_location));
		waitFor(() -> text(R.id.text_map_location).equals("位置:北京市朝阳区建国路88号") && jobsMarked().contains("年会礼仪")
				&& jobsMarked().contains("饮料试吃促销"));
	}
}
