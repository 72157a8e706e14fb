/*
 * Stand-in for the app store's billing service (Google Play in-app billing), which can't be had
 * here. Every purchase answers unpaid; only a test's own call to answerPaidForTest makes it pay.
 */
package com.android.vending.billing;

import android.util.Log;

public class PlayBilling {

	private static boolean answerPaid = false;

	/**
	 * Asks the store to buy one product; true when it was paid.
	 */
	public static boolean purchase(String productId) {
		Log.d("Billing", "purchase " + productId + (answerPaid ? ": paid" : ": unpaid"));
		return answerPaid;
	}

	/**
	 * For tests only: the purchases that follow answer paid (true) or unpaid (false).
	 */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}
}
