/*
 * Builds the credits screen. onCreateView inflates the credits layout and sets the condensed
 * italic font on the game-name title. It fills the credits text with a fixed thanks message and
 * shows this package's version code and version name, read from the package manager.
 */
package com.talrovex.turtle.helperfiles;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovex.turtle.R;

public class Fragment_CreditsPage extends Fragment {

	/**
	 * Static, so every instance of this fragment shares it; it is reassigned from the view's
	 * application context on each onCreateView.
	 */
	private static Context c;
	private Typeface typeface_body;
	private Typeface typefaceCondensed;

	
    public static Fragment_CreditsPage newInstance() {
    	Fragment_CreditsPage fragment = new Fragment_CreditsPage();
        return fragment;
    }

    public Fragment_CreditsPage(){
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View view = inflater.inflate(R.layout.credits_page, container, false);
    	c = view.getContext().getApplicationContext();
    	
    	typeface_body = Typeface.createFromAsset(c.getAssets(),"R_THIN_ITALIC.ttf");
    	typefaceCondensed = Typeface.createFromAsset(c.getAssets(),"R_CONDENSED_ITALIC.ttf");
    	
    	TextView tvGameName = (TextView)view.findViewById(R.id.tvGameName);
    	tvGameName.setTypeface(typefaceCondensed);
    	
    	TextView tvCredits = (TextView)view.findViewById(R.id.tvCreditArtists);

    	// Each "\n" starts a new line in the text view, so the thanks heading and each group of
    	// names show on separate lines.
    	String newline = "\n";
    	String sabout = "Special thanks to"+newline+"Alex Rowan, Jamie Cole, Morgan Lee" 
    			+newline+"Taylor Brooks, and Quinn";

    	tvCredits.setText(sabout);
    	
    	TextView tvVersion = (TextView) view.findViewById(R.id.tvCreditsVersion);
    	String versions = "";
    	
    	PackageInfo pinfo;
    	
    	// Looks up this app's own package. If it throws NameNotFoundException, the exception is
    	// swallowed and versions stays empty, so the version view shows blank text. For version
    	// code 12 and name "1.4" the text is "Update 12", a line break, then " Version 1.4".
    	try {
			pinfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			versions = "Update " + pinfo.versionCode + newline 
					+" Version " + pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}

    	tvVersion.setText(versions);
    	
        return view;
    }  
}
