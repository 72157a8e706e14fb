/*
 * Holds the in-game store catalog as constants: three category names, a list of item names for
 * each category, and one map of text for each item. An item string from a sublist plus a suffix
 * forms the lookup key, and every one of the nine listed items has all three entries.
 */
package com.talrovex.turtle.support;

import java.util.HashMap;

public class StoreAccessor {

	/**
	 * Each category name here has its own sublist field below, named after it.
	 */
	public static final String[] item_categories = { "Powerups", "Infinity",
			"Uber" };
	public static final String[] item_powerups_sublist = { "Heavier Shots",
			"More Ammo", "Anti Gravity", "Faster Shots" };
	public static final String[] item_infinity_sublist = { "+1 Life",
			"Quicker Powerups", "Powerup Duration" };
	public static final String[] item_uber_sublist = { "More Coins",
			"Super Gun" };

	// Keys are an item name from the sublists followed by "_name", "_desc" or "_cost".
	public static final HashMap<String, String> Store_Items = new HashMap<String, String>() {
		{
			// Double-brace initialisation: an anonymous HashMap subclass fills all 27 entries in
			// its instance initialiser when the static field is set.
			put("+1 Life" + "_name", "One More Life");
			put("+1 Life" + "_desc",
					"One More Life at the start of the next game. Expires at death.");
			// Costs are decimal strings, not numbers, so a caller must parse them; "4000" parses
			// to 4000.
			put("+1 Life" + "_cost", "4000");

			put("Quicker Powerups" + "_name", "Quicker Powerups");
			put("Quicker Powerups" + "_desc",
					"Makes powerups spawn quicker. Almost like buying all the other "
							+ "powerups at the same time. Expires at death.");
			put("Quicker Powerups" + "_cost", "7000");

			put("Powerup Duration" + "_name", "Increase Powerup Duration");
			put("Powerup Duration" + "_desc",
					"Makes all powerups last longer for the whole game. Expires at death.");
			put("Powerup Duration" + "_cost", "7000");

			put("Heavier Shots" + "_name", "Heavier Shots");
			// From here on the cost is put before the description; HashMap keeps no order, so
			// lookups are unaffected.
			put("Heavier Shots" + "_cost", "1000");
			put("Heavier Shots" + "_desc",
					"Makes the Heavy Shots powerup more frequent for one game.");

			put("Anti Gravity" + "_name", "Anti Gravity");
			put("Anti Gravity" + "_cost", "3000");
			put("Anti Gravity" + "_desc",
					"Makes the Anti Gravity powerup more frequent for one game.");

			put("More Ammo" + "_name", "More Ammo");
			put("More Ammo" + "_cost", "3000");
			put("More Ammo" + "_desc",
					"Makes the More Ammo powerup more frequent for one game.");

			put("Faster Shots" + "_name", "Faster Shots");
			put("Faster Shots" + "_cost", "4000");
			put("Faster Shots" + "_desc",
					"Makes the Faster Shots powerup more frequent for one game.");

			put("More Coins" + "_name", "More Coins");
			put("More Coins" + "_cost", "9001");
			put("More Coins" + "_desc",
					"Makes the More Coins powerup more frequent for one game. Pays for itself really.");

			put("Super Gun" + "_name", "Super Gun");
			put("Super Gun" + "_cost", "10000");
			put("Super Gun" + "_desc",
					"The Super Gun appears more often for one game.");
		}
	};

}
