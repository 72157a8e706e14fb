/*
 * Reads lifetime counters from the shared preferences file and shows them as two side-by-side text
 * columns, labels in one and values in the other. onCreateView inflates the layout, opens the
 * preferences and finds the two text views. onResume rebuilds both columns, so the numbers refresh
 * each time the screen comes back. formatseconds turns stored millisecond durations into an hours,
 * minutes and seconds string.
 */
package com.talrovex.turtle.helperfiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovex.turtle.R;

public class Fragment_Stats extends Fragment {

	private static SharedPreferences prefs_holder;
	private static SharedPreferences.Editor prefs_editor;
	private Context c;
	private Typeface typeface_body;
	private TextView tvStats;
	private TextView tvValues;
	private View view;

	
    public static Fragment_Stats newInstance() {
    	Fragment_Stats fragment = new Fragment_Stats();
        return fragment;
    }

    public Fragment_Stats(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Splits milliseconds into whole hours, leftover minutes and leftover seconds, dropping the
     * remaining milliseconds; hours are not capped at 24. For 3,725,500 ms: 3725 s, 3725 % 60 = 5
     * s, 3725 % 3600 = 125 and 125 / 60 = 2 m, 3725 / 3600 = 1 h, giving "1h: 2m: 5s".
     */
    private String formatseconds(long time){
    	// time here is in milliseconds
    	
    	int SECONDS_IN_A_MINUTE = 60;
    	int MINUTES_IN_AN_HOUR = 60;
    	long MILLIS_PER_SECOND = 1000;

    	long mySeconds = time/MILLIS_PER_SECOND;
    	int seconds = (int) (mySeconds % SECONDS_IN_A_MINUTE);
    	
    	int minutes = (int) (mySeconds % (SECONDS_IN_A_MINUTE*MINUTES_IN_AN_HOUR) 
    			/ SECONDS_IN_A_MINUTE);
    	
    	int hours = (int) (mySeconds / (SECONDS_IN_A_MINUTE*MINUTES_IN_AN_HOUR));

    	return String.format("%dh: %dm: %ds", hours, minutes, seconds);
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	
    	String newline = "\n";
    	String doublenewline = newline + newline;
    	String PrintStatus;
    	String LHS = "";
    	// The values column starts with one newline and the labels column does not. Each value
    	// therefore lands on the blank line just after its label, offset one line down.
    	String RHS = newline;
    	
    	// While prefs_holder is still null the refresh is skipped and the columns keep their
    	// layout text; it is set in onCreateView.
    	if(prefs_holder != null){
		PrintStatus = "lifetime coins earned" + newline 
			+ prefs_holder.getInt("int lifetime coins", 0) +  newline
			+ "current coins" + newline
			+ prefs_holder.getInt("int coins", 0) + newline
			+ "highest level" + newline
			+ prefs_holder.getInt("int highlevel", 0) + newline
			+ "highest score" + newline
			+ prefs_holder.getInt("int highscore", 0) + newline
			+ "times played" + newline
			+ prefs_holder.getInt("int timesplayed", 0) + newline
			+ "total playtime" + newline
			+ formatseconds(prefs_holder.getLong("long total playtime", 0)) + newline
			+ "longest playtime" + newline
			+ formatseconds(prefs_holder.getLong("long longest playtime", 0)) + newline
			+ "normal shots fired" + newline
			+ prefs_holder.getInt("int normal total shots fired", 0) + newline
			+ "big shots fired" + newline
			+ prefs_holder.getInt("int big total shots fired", 0) + newline
			+ "lifetime enemies defeated" + newline
			+ prefs_holder.getInt("int enemies total defeated", 0) + newline;
		
		// lines alternate label / value
		String[] mystring = PrintStatus.split(newline);
		
		// Steps two entries at a time, taking entry i as a label and i+1 as its value. The string
		// holds ten pairs, and split drops the trailing empty string, so there are 20 entries and
		// the loop runs ten times. The pairing holds only while no label or value contains a
		// newline itself.
		for(int i = 0; i < mystring.length; i+=2){
			LHS += mystring[i] + doublenewline;
			RHS += mystring[i+1] + doublenewline;
		}
		
		tvStats.setText(LHS);
		tvValues.setText(RHS);}
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	view = inflater.inflate(R.layout.stats_page, container, false);
    	c = view.getContext().getApplicationContext();
    	
    	typeface_body = Typeface.createFromAsset(c.getAssets(),"R_THIN_ITALIC.ttf");
    	
    	prefs_holder = c.getSharedPreferences("grosse_bite", 0);
    	prefs_editor = prefs_holder.edit();
    	
    	tvStats = (TextView)view.findViewById(R.id.tvStats);
    	tvStats.setTypeface(typeface_body);
    	tvValues = (TextView)view.findViewById(R.id.tvStatsVALUES);
    	tvValues.setTypeface(typeface_body);
    	
        return view;
    }  
}
