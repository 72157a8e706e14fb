/*
 * Main menu screen with two buttons: one starts the game's render activity and the other the
 * leaderboard activity. Each listener passes a fully qualified class name to MainMenuTryOpenClass.
 * That method resolves the name by reflection and starts the activity with an explicit intent
 * built from the application context stored in onCreateView.
 */
package com.talrovex.turtle.helperfiles;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talrovex.turtle.R;

public class Fragment_StartGame extends Fragment {

	/**
	 * Set in onCreateView, so MainMenuTryOpenClass depends on onCreateView having run first.
	 */
	private Context c;
	private Typeface typeface_body;

	
    public static Fragment_StartGame newInstance() {
    	Fragment_StartGame fragment = new Fragment_StartGame();
        return fragment;
    }

    public Fragment_StartGame(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    }

    @Override
	public void onPause() {
		super.onPause();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View view = inflater.inflate(R.layout.main, container, false);
    	c = view.getContext().getApplicationContext();
    	
    	typeface_body = Typeface.createFromAsset(c.getAssets(),"R_THIN_ITALIC.ttf");
    	
    	Button bPlay = (Button)view.findViewById(R.id.bPlayGame);
    	bPlay.setOnClickListener(new View.OnClickListener() { 
    		public void onClick(View v) {
    			
    			MainMenuTryOpenClass("com.talrovex.turtle.Super_Render");
    			
    		}
    	});
    	
    	Button bGotoBoards = (Button)view.findViewById(R.id.bGotoLeaderboard);
    	bGotoBoards.setOnClickListener(new View.OnClickListener() { 
    		public void onClick(View v) {

    			MainMenuTryOpenClass("com.talrovex.turtle.Leaderboard");
    			
    		}
    	});
    	
        return view;
    }  
    
    /**
     * Class.forName resolves the name only at run time, so a misspelled or moved class name is
     * found out only when the button is pressed. The ClassNotFoundException is then printed and
     * nothing opens. A NullPointerException is likewise caught and printed, and the player sees no
     * message in either case.
     */
    private void MainMenuTryOpenClass(String classString){
    	Class<?> ourClass;
		try {
			ourClass = Class.forName(classString);
			// The context only supplies the package for the explicit intent; startActivity is
			// called on the fragment, which launches through its host activity.
			Intent ourIntent = new Intent(c, ourClass);
    		startActivity(ourIntent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
    }
}
