/*
 * Runs the in-game store screen, keeping the coin balance and a per-item owned count in one
 * private SharedPreferences file. onCreateView finds the views, opens the preferences and
 * analytics tracker, and sets up two spinners: a category choice that swaps the item spinner's
 * list, and an item choice that records the chosen key and name. refreshItemText reads name,
 * description and cost from StoreAccessor.Store_Items and raises the cost by the owned count. The
 * buy button runs PurchaseItem, which checks the balance, saves the new balance and count, logs an
 * analytics event and refreshes the text. onResume and the purchase path rely on fields set in
 * onCreateView.
 */
package com.talrovex.turtle.helperfiles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.talrovex.turtle.R;
import com.talrovex.turtle.support.StoreAccessor;

public class Fragment_TempStore extends Fragment {

	    private View view;
	    private Spinner spItemCategory, spItemChoice;
	    private Typeface typeface_thin, typeface_fatter;
	    private Context c;
	    private Button bStoreBuy;
	    private Button bBuyMoreCoins;

	    private TextView tvShowsCurrentCoins;
	    private TextView tvItemCost;
	    private TextView tvItemName;
	    private TextView tvItemDesc;
	    /**
	     * Display name read from the chosen item's "_name" entry; it is both the suffix of the
	     * owned-count key and the name passed to PurchaseItem.
	     */
	    private String currentItemName;

	    /**
	     * Set by refreshItemText; keeps its previous value when the "_cost" entry fails to parse.
	     */
	    private int CurrentItemCost;
	    private int CurrentCoinAmount;

	    private static GoogleAnalyticsTracker tracker;

	    /**
	     * Static, so shared by every instance; assigned in onCreateView.
	     */
	    private static SharedPreferences prefs_holder;
	    private static SharedPreferences.Editor prefs_editor;

	    /**
	     * Indexed by the item spinner's position; the category listener replaces it with a copy of
	     * the list it shows, so positions match names.
	     */
	    String[] items = new String[]{"this", "is"};

	    /**
	     * Raw item key, used as the prefix for every Store_Items lookup.
	     */
	    private String currentIteminSpinner;

	public static Fragment_TempStore newInstance(){
		Fragment_TempStore fragment = new Fragment_TempStore();
		return fragment;
		
		}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
//-----------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        GetCurrentCoins();
        // Preferences are read again each time the screen returns, so balance and cost reflect
        // changes made while it was hidden.
        refreshItemText(currentIteminSpinner);
    }
//-----------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.temp_store_page, container, false);
		// This application context serves assets, preferences, adapters, toasts and the launch
		// intent.
		c = view.getContext().getApplicationContext();
		
	     typeface_thin = Typeface.createFromAsset(c.getAssets(), "R_THIN_ITALIC.ttf");
	     typeface_fatter = Typeface.createFromAsset(c.getAssets(), "R_CONDENSED_ITALIC.ttf");
		
	   //SharedPreferences
	     prefs_holder = c.getSharedPreferences("grosse_bite", Context.MODE_PRIVATE);
	     // One editor, reused by every purchase; its writes reach the file only when PurchaseItem
	     // calls commit.
	     prefs_editor = prefs_holder.edit();

	   //analytics-init data
	     tracker = GoogleAnalyticsTracker.getInstance(); 
	   	 // PurchaseItem later sends its events through this session.
	   	 tracker.startNewSession("UA-00000000-0", 300, c);
		
	  //ItemCost - not permanent
	    tvItemCost = (TextView) view.findViewById(R.id.tvStore_ItemCost);
	    tvItemCost.setTypeface(typeface_thin);
	
	  //ItemDesc - not permanent
	    tvItemDesc = (TextView) view.findViewById(R.id.tvStore_ItemDesc);
	    tvItemDesc.setTypeface(typeface_fatter);

	  //ItemName
	    tvItemName = (TextView) view.findViewById(R.id.tvStore_ItemName);
	    tvItemName.setTypeface(typeface_thin);
	    
      //ShowsCurrentCoins - not permanent
        tvShowsCurrentCoins = (TextView) view.findViewById(R.id.tvStore_ShowCoins);
        tvShowsCurrentCoins.setTypeface(typeface_fatter);
	    
        spItemCategory = (Spinner) view.findViewById(R.id.spStore_category); 
        spItemCategory.setOnItemSelectedListener(new CategoryOnItemSelectedListener());
        // Positions in item_categories must match cases 0 to 2 of CategoryOnItemSelectedListener.
        ArrayAdapter<String> aa = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, StoreAccessor.item_categories);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spItemCategory.setAdapter(aa);
        
	  //Sub-item choices--------- 
        spItemChoice = (Spinner) view.findViewById(R.id.spStore_itemactual);
        spItemChoice.setOnItemSelectedListener(new SubItemOnItemSelectedListener());
        // Starts on the infinity list; each category selection swaps this adapter.
        ArrayAdapter<String> ab = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, StoreAccessor.item_infinity_sublist);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spItemChoice.setAdapter(ab);
        
      //current Coins-----------
        GetCurrentCoins();
        
        bStoreBuy = (Button) view.findViewById(R.id.bStoreBuy);
        bStoreBuy.setTypeface(typeface_fatter);
        bStoreBuy.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Uses the name and cost left by the latest selection or refresh.
            	PurchaseItem(currentItemName, CurrentItemCost);
            }
        });
        
        bBuyMoreCoins = (Button) view.findViewById(R.id.bBuyMoreCoins);
        bBuyMoreCoins.setTypeface(typeface_fatter);
        bBuyMoreCoins.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// Opens the coin page by class name through MainMenuTryOpenClass.
            	MainMenuTryOpenClass("com.talrovex.turtle.CoinPurchasePage");
            }
        });
            
		return view;
	}

    /**
     * Looks up cheese plus "_cost", "_name" and "_desc", while the owned count comes from the key
     * built with currentItemName. Example: base cost 50 with 2 owned gives 50*2*3 = 300; with 0
     * owned it stays 50; the result is capped at 100000.
     */
    private void refreshItemText(String cheese) {
//Called on resume, after a purchase and whenever a new item is selected in the spinner.
//ref's hash of the item attributes
//sets text to the item selected
//Uses Hash Key concatenation methodology
        int current_amt = prefs_holder.getInt("stop_trying_to_steal_please_" + currentItemName, 0);
        // A missing or non-numeric entry makes parseInt throw NumberFormatException, which is
        // caught here, so the old cost remains.
        try {
                CurrentItemCost = Integer.parseInt(StoreAccessor.Store_Items.get(cheese + "_cost"));
            } catch (NumberFormatException e){}
        //if the player already owns some of this item, increase its cost
        if (current_amt > 0) {CurrentItemCost = Math.min(CurrentItemCost * current_amt * 3, 100000);}
            

        tvItemName.setText( StoreAccessor.Store_Items.get(cheese + "_name") );
        // The stack shown is the same count that set the cost multiplier.
        tvItemDesc.setText( StoreAccessor.Store_Items.get(cheese + "_desc") + "\nCurrent Stack = " + current_amt);
        tvItemCost.setText( "" + CurrentItemCost );
    }
//-----------------------------------------------
	 private void GetCurrentCoins(){
     //Using prefs_holder, Get Coins, set text
     CurrentCoinAmount = prefs_holder.getInt("int coins", 0);
     // The "int coins" key defaults to 0 when absent.
     tvShowsCurrentCoins.setText(CurrentCoinAmount + " coins");
	 }
   
	 /**
	  * Reloads the stored balance, then compares it to CurrentItemCost. Example: cost 300, balance
	  * 250 gives "you need 50 more coins" and changes nothing; with balance 400 the balance
	  * becomes 100 and the count goes up by one.
	  */
	 private void PurchaseItem(String item_name, int cost){
         //check and see if you have enough coins, then pay that amount and update the number
         GetCurrentCoins();
         if (CurrentItemCost > CurrentCoinAmount){
             SayStoreMessage("you need " + (CurrentItemCost - CurrentCoinAmount) + " more coins");
         }
         else {
        	 CurrentCoinAmount -= cost;
        	 
        //Update the Total number of this item the player has
             int old_value = prefs_holder.getInt("stop_trying_to_steal_please_" + item_name, 0);
             // The key prefix must match the one refreshItemText reads, or the cost multiplier and
             // stack text would not see this purchase.
             prefs_editor.putInt("stop_trying_to_steal_please_" + item_name, old_value + 1);

             SayStoreMessage(item_name + " bought. Total = " + (old_value + 1) );

             prefs_editor.putInt("int coins", CurrentCoinAmount);
             // One commit stores the new balance and the new count together.
             prefs_editor.commit();
             
             tvShowsCurrentCoins.setText(CurrentCoinAmount + " coins");


             //analytics update
             tracker.trackEvent(
                     "Store Info",  // Category
                     "Times Played",  // Action
                     item_name + " $$ " + cost,  // Label
                     old_value + 1);           // Value
         
             // Refreshes from the spinner key so the shown cost includes the increased count.
             refreshItemText(currentIteminSpinner);
             
             }
	 }
   
	 private void SayStoreMessage(String s){
         // Uses the application context, so the toast does not depend on the activity.
         Toast toast = Toast.makeText(c, s, Toast.LENGTH_SHORT);
         toast.show();
	 }
//-----------------------------------------------
		private void MainMenuTryOpenClass(String classString)
		{
			try {
			// Needs a fully qualified class name; if the class is not found or a
			// NullPointerException occurs, the trace is printed and nothing opens.
			Class<?> ourClass = Class.forName(classString);
			Intent ourIntent = new Intent(c, ourClass);
			startActivity (ourIntent);}
			catch (ClassNotFoundException e) {e.printStackTrace();}
			catch (NullPointerException e) {e.printStackTrace();}
		}
    
//-----------------------------------------------
  //spinner handler 
    public class CategoryOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

  	  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
  	    // Positions follow the item_categories order: 0 powerups, 1 infinity, 2 uber; any other
  	    // position leaves the item spinner unchanged.
  	    switch(pos) {
  	    	case 0:
  		  	    //show the powerup items
  		  	    ArrayAdapter<String> ab = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, StoreAccessor.item_powerups_sublist);
  		        ab.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  		        spItemChoice.setAdapter(ab);
          		// Keeps items in step with the new adapter so SubItemOnItemSelectedListener
          		// indexes the same list.
          		items = StoreAccessor.item_powerups_sublist.clone();  		        
  	  	    	break;
  	    	case 1:
  		  	    //show the infinity items
  		  	    ArrayAdapter<String> ab1 = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, StoreAccessor.item_infinity_sublist);
  		        ab1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  		        spItemChoice.setAdapter(ab1);
          		items = StoreAccessor.item_infinity_sublist.clone();  		        
  	  	    	break;
  	    	case 2:
  		  	    //show the uber items
  		  	    ArrayAdapter<String> ab11 = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, StoreAccessor.item_uber_sublist);
  		        ab11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  		        spItemChoice.setAdapter(ab11);
          		items = StoreAccessor.item_uber_sublist.clone();  		        
  	  	    	break;
  	    }
  	  }

  	  public void onNothingSelected(AdapterView<?> parent) {
  	    // Do nothing.
  	  }
  	}

//-----------------------------------------------

  //Sub-Item spinner handlers
  public class SubItemOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
  //this tells us what item name was selected for displaying things correctly
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
  {
      // pos is valid only while items holds the same list as the item spinner's adapter.
      String cheese = items[pos];
      
      //Change global for item purchase purposes
      currentIteminSpinner = cheese;
      // The name drives the owned-count key and the name passed to PurchaseItem.
      currentItemName = StoreAccessor.Store_Items.get(cheese + "_name");

      refreshItemText(cheese);
      
	  }

	  public void onNothingSelected(AdapterView<?> parent) {
	    // Do nothing.
	  }
	}


}
