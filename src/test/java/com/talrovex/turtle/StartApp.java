/*
 * Builds MainMenu and moves the pager to each of the six pages without animation. After each move
 * it runs the main looper for a second so the page's fragment exists, finds it by
 * FragmentPagerAdapter's tag, and prints its texts under a numbered heading. The names array only
 * labels the output and must stay in pager order.
 */
package com.talrovex.turtle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches MainMenu as a user would and prints, page by page, the
 * texts that each of the six pages shows. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.vpMainMenu);
		String[] pages = { "Play", "Store", "Stats", "Settings", "Feedback", "Credits" };
		for (int i = 0; i < pages.length; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			System.out.println("=== page " + (i + 1) + ": " + pages[i] + " ===");
			printTexts(menu.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpMainMenu + ":" + i).getView());
		}
	}

	/**
	 * Walks the view tree depth first. A TextView, which includes buttons and check boxes, prints
	 * its class, the on/off state for a check box, and its text. A Spinner prints its selected
	 * item, and other groups recurse.
	 */
	private void printTexts(View view) {
		if (view instanceof TextView) {
			String kind = view.getClass().getSimpleName();
			if (view instanceof android.widget.CheckBox) kind += ((android.widget.CheckBox) view).isChecked() ? " on" : " off";
			String text = ((TextView) view).getText().toString();
			// When the text is empty the hint is printed; a null hint prints as "null".
			if (text.length() == 0) text = "" + ((TextView) view).getHint();
			// Blank lines are collapsed, and each following line is indented four spaces under its
			// label.
			System.out.println("[" + kind + "] " + text.replace("\n\n", "\n").replace("\n", "\n    "));
		} else if (view instanceof android.widget.Spinner) {
			System.out.println("[Spinner] " + ((android.widget.Spinner) view).getSelectedItem());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
