/*
 * Builds the feedback screen with two actions: emailing a subject and body typed into two fields,
 * and opening the game's store listing so the player can rate it. onCreateView inflates the
 * layout, applies fonts and wires one click listener per button. Both listeners show a "Thanks!"
 * toast. When no installed app can handle the intent, they show a second toast instead of failing.
 * SendEmail builds the send intent and is called only from the email button's listener.
 */
package com.talrovex.turtle.helperfiles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrovex.turtle.R;

public class Fragment_Feedback extends Fragment {
	/**
	 * Static application context, set in onCreateView and used by the toasts in both listeners and
	 * in SendEmail.
	 */
	private static Context c;
	private Typeface tpForFeedback;
	private Typeface typeface_body;
	private EditText etSubject;
	private EditText etBody;
	private Button bSendEmail;
	private Button bRateGame;

	
    public static Fragment_Feedback newInstance() {
    	Fragment_Feedback fragment = new Fragment_Feedback();
        return fragment;
    }

    public Fragment_Feedback(){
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

    	View view = inflater.inflate(R.layout.feedback_page, container, false);
    	c = view.getContext().getApplicationContext();
    	
    	typeface_body = Typeface.createFromAsset(c.getAssets(),"R_THIN_ITALIC.ttf");
    	tpForFeedback = Typeface.createFromAsset(c.getAssets(),"R_CONDENSED_ITALIC.ttf");

    	TextView tvSaysFeedback = (TextView)view.findViewById(R.id.tvSaysFeedback);
    	tvSaysFeedback.setTypeface(tpForFeedback);
    	
    	etSubject = (EditText)view.findViewById(R.id.etFeedbackSubject);
    	etBody = (EditText)view.findViewById(R.id.etFeedbackBody);
    	bSendEmail = (Button)view.findViewById(R.id.bSubmitFeedback);
    	bSendEmail.setTypeface(typeface_body);
    	
    	bSendEmail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The fields are read at click time, so whatever the player typed up to the press
				// is sent; empty fields are passed on as empty text.
				SendEmail(etSubject.getText().toString(), etBody.getText().toString());
				
		    	// Shown after SendEmail returns whether or not an email app was found, so the
		    	// player can see both this toast and the "no email app found" one.
		    	Toast toast = Toast.makeText(c, "Thanks!", Toast.LENGTH_LONG);
		    	toast.show();
			}
    	});
    	
    	bRateGame = (Button)view.findViewById(R.id.bRateGameHaha);
    	bRateGame.setTypeface(typeface_body);
    	
    	bRateGame.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		    	Toast toast = Toast.makeText(c, "Thanks!", Toast.LENGTH_LONG);
		    	toast.show();
				
		    	// The market scheme is handled only by a store app; without one the player is told.
		    	Intent marketIntent = new Intent(android.content.Intent.ACTION_VIEW, 
		    			Uri.parse("market://details?id=com.talrovex.turtle"));
		    	// NO_HISTORY drops the store activity from the back stack once the user leaves it.
		    	// CLEAR_WHEN_TASK_RESET removes it from the task when the task is reset from the
		    	// launcher.
		    	marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
		    	        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		        try {
		        	startActivity(marketIntent);
		        } catch (ActivityNotFoundException e) {
		        	Toast.makeText(c, "no app store found", Toast.LENGTH_LONG).show();
		        }
			}
    	});
    	
        return view;
    }  
    
    /**
     * Builds an ACTION_SEND intent with the fixed recipient, the subject and the body as extras.
     * startActivity throws ActivityNotFoundException when no installed app matches, and that is
     * caught and reported with a toast.
     */
    private void SendEmail(CharSequence subject, CharSequence body) {

    	final String[] emailaddress = {"player.support+warturtle@mail.example"};
        
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// EXTRA_EMAIL expects a String array, so the single recipient is wrapped in one.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailaddress);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		// The type set here is part of how the system matches the intent to installed apps.
		emailIntent.setType("plain/text");
		try {
			startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(c, "no email app found", Toast.LENGTH_LONG).show();
		}
	}
}
