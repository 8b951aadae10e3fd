/*
 * Checks that the tab bar marks the tapped tab selected and hides the home fragment instead of
 * removing it, showing it again on return.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainFragmentTest extends AppTestCase {

	@Test
	public void tabBarSwitchesTabs() {
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		assertTrue(main.findViewById(R.id.tab_home).isSelected());
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_content);

		click(main, R.id.tab_mine);
		// Tab switches go through a fragment transaction, so pending ones are run before the
		// hidden state is checked.
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.findViewById(R.id.tab_mine).isSelected());
		assertFalse(main.findViewById(R.id.tab_home).isSelected());
		assertTrue(home.isHidden());

		click(main, R.id.tab_home);
		main.getSupportFragmentManager().executePendingTransactions();
		assertFalse(home.isHidden());
	}
}
