/*
 * Hosts the menu as one ViewPager whose adapter builds six fragment pages by position: start game,
 * store, stats, settings, feedback and credits. FragmentPagerAdapter calls getItem only when a
 * page is first needed. It keeps each fragment under a tag built from the pager id and the
 * position, and the tests find pages by that tag.
 */
package com.talrovex.turtle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.talrovex.turtle.helperfiles.Fragment_CreditsPage;
import com.talrovex.turtle.helperfiles.Fragment_Feedback;
import com.talrovex.turtle.helperfiles.Fragment_Settings;
import com.talrovex.turtle.helperfiles.Fragment_StartGame;
import com.talrovex.turtle.helperfiles.Fragment_Stats;
import com.talrovex.turtle.helperfiles.Fragment_TempStore;

/**
 * Launcher: the menu's six pages, swiped through in one ViewPager.
 */
public class MainMenu extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_pager);

		ViewPager pager = (ViewPager) findViewById(R.id.vpMainMenu);
		pager.setAdapter(new MenuPagerAdapter(getSupportFragmentManager()));
	}

	private class MenuPagerAdapter extends FragmentPagerAdapter {

		public MenuPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 4 map one to one to pages; any other position falls through to the
			// credits page, and since getCount is 6 that position is 5.
			switch (position) {
			case 0:
				return Fragment_StartGame.newInstance();
			case 1:
				return Fragment_TempStore.newInstance();
			case 2:
				return Fragment_Stats.newInstance();
			case 3:
				return Fragment_Settings.newInstance();
			case 4:
				return Fragment_Feedback.newInstance();
			default:
				return Fragment_CreditsPage.newInstance();
			}
		}

		@Override
		public int getCount() {
			// Must match the pages getItem can return; a larger count would give extra credits
			// pages.
			return 6;
		}
	}
}
