/*
 * Robolectric tests that open CoinPurchasePage on a seeded coin total, click pack buttons, and
 * check the saved total, the label and the latest toast. PlayBilling.answerPaidForTest sets
 * whether a purchase reports success. The @After hook sets it back to unpaid so a paid answer does
 * not carry into the next test.
 */
package com.talrovex.turtle;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Coin packs bought through the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinPurchasePageTest {

	/**
	 * Opens the same preference file the page uses, through the test application.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("grosse_bite", Context.MODE_PRIVATE);
	}

	@After
	public void unpaidAgain() {
		PlayBilling.answerPaidForTest(false);
	}

	@Test
	public void anUnpaidPurchaseLeavesTheCoins() {
		prefs().edit().putInt("int coins", 300).commit();
		// setup runs onCreate, so the label already shows the seeded 300 before the click.
		CoinPurchasePage page = Robolectric.buildActivity(CoinPurchasePage.class).setup().get();
		page.findViewById(R.id.bBuyCoins20000).performClick();
		assertEquals(300, prefs().getInt("int coins", 0));
		assertEquals("purchase not completed", ShadowToast.getTextOfLatestToast());
		assertEquals("300 coins", ((TextView) page.findViewById(R.id.tvCoinPurchase_ShowCoins)).getText().toString());
	}

	@Test
	public void aPaidPackAddsItsCoins() {
		prefs().edit().putInt("int coins", 300).commit();
		PlayBilling.answerPaidForTest(true);
		CoinPurchasePage page = Robolectric.buildActivity(CoinPurchasePage.class).setup().get();
		page.findViewById(R.id.bBuyCoins5000).performClick();
		page.findViewById(R.id.bBuyCoins50000).performClick();
		// 300 + 5000 + 50000: each click adds to the total that the previous click committed.
		assertEquals(55300, prefs().getInt("int coins", 0));
		assertEquals("55300 coins", ((TextView) page.findViewById(R.id.tvCoinPurchase_ShowCoins)).getText().toString());
	}
}
