/*
 * Shows four on/off settings, vibration, particles, tutorial and in-game coin display, as
 * checkboxes backed by the same preferences file the stats screen reads. onCreateView inflates the
 * layout and stores the preferences and an editor in static fields. onResume then reads each flag,
 * sets the boxes and attaches listeners, so onCreateView must run before onResume. Each listener
 * flips its cached flag, syncs its box and commits the new value at once.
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
import android.widget.CheckBox;

import com.talrovex.turtle.R;

public class Fragment_Settings extends Fragment {

	/**
	 * Static, so all instances share one preferences object and one editor; each onCreateView
	 * reassigns both.
	 */
	private static SharedPreferences prefs_holder;
	private static SharedPreferences.Editor prefs_editor;
	private Context c;
	private Typeface typeface_body;
	private CheckBox cbVibrate;
	private CheckBox cbParticles;
	private CheckBox cbTutorial;
	private CheckBox cbShowCoins;
	private boolean isVibrateOn;
	private boolean isParticleOn;
	private boolean isTutorialOn;
	private boolean isShowCoinsOn;
	private View view;

	
    public static Fragment_Settings newInstance() {
    	Fragment_Settings fragment = new Fragment_Settings();
        return fragment;
    }

    public Fragment_Settings(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	
    	// Missing keys read as true, so on a fresh install every box starts checked.
    	isVibrateOn = prefs_holder.getBoolean("bool vibrate", true);
    	isTutorialOn = prefs_holder.getBoolean("bool tutorial", true);
    	isParticleOn = prefs_holder.getBoolean("bool particles", true);
    	isShowCoinsOn = prefs_holder.getBoolean("bool showcoins", true);
    	
    	// The boxes are looked up and their listeners set on every resume, not once in
    	// onCreateView. Each new listener replaces the one from the previous resume.
    	cbVibrate = (CheckBox)view.findViewById(R.id.tbVibrate);
    	cbVibrate.setChecked(isVibrateOn);
    	
    	cbParticles = (CheckBox)view.findViewById(R.id.tbParticles);
    	cbParticles.setChecked(isParticleOn);
    	
    	cbTutorial = (CheckBox)view.findViewById(R.id.tbTutorial);
    	cbTutorial.setChecked(isTutorialOn);
    	
    	cbShowCoins = (CheckBox)view.findViewById(R.id.cbShowCoinsInGame);
    	cbShowCoins.setChecked(isShowCoinsOn);
    	
    	cbVibrate.setTypeface(typeface_body);
    	cbParticles.setTypeface(typeface_body);
    	cbTutorial.setTypeface(typeface_body);
    	cbShowCoins.setTypeface(typeface_body);
    	
    	cbVibrate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The new value comes from the cached flag rather than from the box, and the box
				// is then set to match. The stored value and the box therefore end in the same
				// state.
				isVibrateOn = !isVibrateOn;
				cbVibrate.setChecked(isVibrateOn);
				prefs_editor.putBoolean("bool vibrate",isVibrateOn);
				// commit writes synchronously and returns whether the write succeeded; the result
				// is not checked here.
				prefs_editor.commit();
			}
		});
    	
    	cbParticles.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				isParticleOn = !isParticleOn;
				cbParticles.setChecked(isParticleOn);
				prefs_editor.putBoolean("bool particles",isParticleOn);
				prefs_editor.commit();
			}
		});
    	
    	cbTutorial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				isTutorialOn = !isTutorialOn;
				cbTutorial.setChecked(isTutorialOn);
				prefs_editor.putBoolean("bool tutorial",isTutorialOn);
				// Turning the tutorial back on also resets the stored playthrough count to 0 in
				// the same commit; turning it off leaves that count unchanged.
				if(isTutorialOn){
					prefs_editor.putInt("bool tutorialplaythroughs", 0);
				}
				prefs_editor.commit();
			}
		});
    	
    	cbShowCoins.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				isShowCoinsOn = !isShowCoinsOn;
				cbShowCoins.setChecked(isShowCoinsOn);
				prefs_editor.putBoolean("bool showcoins",isShowCoinsOn);
				prefs_editor.commit();
			}
		});
    	
    }
   

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	view = inflater.inflate(R.layout.settings_page, container, false);
    	c = view.getContext().getApplicationContext();
    	
    	typeface_body = Typeface.createFromAsset(c.getAssets(),"R_THIN_ITALIC.ttf");
    	// Mode 0 is Context.MODE_PRIVATE. The stats screen opens the same file name, so both
    	// screens see the same stored values.
    	prefs_holder = c.getSharedPreferences("grosse_bite", 0);
    	prefs_editor = prefs_holder.edit();
    	
        return view;
    }  
}
