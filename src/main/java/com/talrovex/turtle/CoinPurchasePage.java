/*
 * Shows the saved coin total and wires three buttons to coin packs. A click asks PlayBilling to
 * buy that pack's product ID. Only when the purchase succeeds does it add the pack's coins to the
 * "int coins" preference, commit the new total and refresh the label. The preference file opened
 * in onCreate is the same one the leaderboard, high-score and game screens read, so the total
 * shown is whatever was last committed there.
 */
package com.talrovex.turtle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.talrovex.turtle.support.ValuesObject;

/**
 * Coin packs bought through the app store's billing; paid packs are added to "int coins".
 */
public class CoinPurchasePage extends Activity {

	private static SharedPreferences prefs_holder;
	private static SharedPreferences.Editor prefs_editor;
	private TextView tvShowsCurrentCoins;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coin_purchase_page);
		// The editor taken here is reused by every later BuyCoins call, so onCreate must run
		// before any click.
		prefs_holder = getSharedPreferences("grosse_bite", Context.MODE_PRIVATE);
		prefs_editor = prefs_holder.edit();

		tvShowsCurrentCoins = (TextView) findViewById(R.id.tvCoinPurchase_ShowCoins);
		tvShowsCurrentCoins.setText(prefs_holder.getInt("int coins", 0) + " coins");

		SetupCoinPack(R.id.bBuyCoins5000, "coins_5000", 5000);
		SetupCoinPack(R.id.bBuyCoins20000, "coins_20000", 20000);
		SetupCoinPack(R.id.bBuyCoins50000, "coins_50000", 50000);
	}

	/**
	 * Each listener captures its own product ID and coin count, so this one method serves every
	 * pack.
	 */
	private void SetupCoinPack(int button_id, final String product_id, final int coins) {
		Button bPack = (Button) findViewById(button_id);
		bPack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BuyCoins(product_id, coins);
			}
		});
	}

	private void BuyCoins(String product_id, int coins) {
		if (PlayBilling.purchase(product_id)) {
			// The total is read fresh at click time rather than taken from the label, so purchases
			// in a row add up: 300 + 5000 + 50000 gives 55300.
			int CurrentCoinAmount = prefs_holder.getInt("int coins", 0) + coins;
			prefs_editor.putInt("int coins", CurrentCoinAmount);
			// commit writes synchronously, so a screen that reads the preference right afterwards
			// sees the new total.
			prefs_editor.commit();
			tvShowsCurrentCoins.setText(CurrentCoinAmount + " coins");
			ValuesObject.AlertPlayer(this, coins + " coins added");
		} else {
			ValuesObject.AlertPlayer(this, "purchase not completed");
		}
	}
}
