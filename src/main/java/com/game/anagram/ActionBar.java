/*
 * Base activity that the game's screens extend: it removes the window title, asks for a 32-bit
 * window pixel format and handles the shared header buttons. The header back button calls
 * onBackPressed. The hardware back key opens MainActivity before the default key handling runs.
 * The info button builds an about dialog whose buttons open store pages or close it.
 */
package com.game.anagram;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.Arrays;
import java.util.List;

public class ActionBar extends Activity{

	private static final String APP_PNAME = "com.game.anagram";
	
	/**
	 * Variables for dialogs
	 */
	
	AlertDialog.Builder alertInfo;
	/**
	 * Gives the dialog builder this activity as its context, including when the activity is a
	 * subclass instance.
	 */
	Context context = this;
	String message_title = "Анаграммы";
	String message_menu = "v.1.0 \nАвтор: Jane Doe\n© 2014\n\nВы можете поставить свою оценку приложению, нажав на кнопку «оценить», а так же посмотреть и скачать другие наши приложения по кнопке «еще»";
	String ok_menu = "Оценить";
	String cancel = "Позже";
	String more = "Еще";
	
	/**
	 * Variables for socials buttons
	 */
	
	List<String> PERMISSIONS = Arrays.asList("publish_actions"); 
    String PENDING_PUBLISH_KEY = "pendingPublishReauthorization"; 
    boolean pendingPublishReauthorization = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView call, so subclasses call super.onCreate first and
		// only then set their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Asks for 8 bits per color channel plus alpha for the window surface.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	/**
	 * ActionBar back button
	 */
	
	public void actionBar_button_back_onClick(View view) {
		onBackPressed();
	}
	
	/**
	 * ActionBar info button
	 */
	
	public void actionBar_button_info_onClick(View view) {
		// A new builder is made on each tap, so every tap shows a fresh dialog with the same three
		// buttons.
		alertInfo = new AlertDialog.Builder(context);
        alertInfo.setTitle(message_title);
        alertInfo.setMessage(message_menu);
        		
        alertInfo.setPositiveButton(ok_menu,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Opens the store listing for this app's own package id through a
                                // view intent.
                                intent.setData(Uri.parse("market://details?id=" + APP_PNAME));
                                startActivity(intent);
                        }
                    });
        alertInfo.setNeutralButton(more,
        		new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=example_developer"));
                            startActivity(intent);	
                    }
                });
        
        alertInfo.setNegativeButton(cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                        }
                    });
            
        alertInfo.show();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is intercepted: it opens MainActivity and then still goes to the
        // default handling, so other keys behave as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
