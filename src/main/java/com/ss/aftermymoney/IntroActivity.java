/*
 * Splash screen that fades its root layout in over 750 ms while a background thread waits 1050 ms,
 * then opens the main activity and finishes this one.
 */
package com.ss.aftermymoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class IntroActivity extends Activity implements Runnable {

	LinearLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		layout = (LinearLayout)findViewById(R.id.layout);
        
		AlphaAnimation ani=new AlphaAnimation(0,1);
		ani.setDuration(750);
		layout.startAnimation(ani);
		
		new Thread(this).start();
	}
	
	public void run(){
		
		try {
			// The wait outlasts the 750 ms fade, so the content is fully shown before the switch.
			Thread.sleep(1050);
		} catch (Exception e) {
		}
		
		Intent intent = new Intent (IntroActivity.this, SS_AfterMoneyActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Returns true for every key, Back included, so the splash cannot be left early by key
	 * presses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode==event.KEYCODE_BACK) {
			return true;
		}
		
		return true;
	}
	
}
