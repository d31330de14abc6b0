/*
 * Runs a name-and-birth-date game: the user confirms a name, picks a date, watches a timed
 * progress bar, then sees a money amount derived from today's date, the birth date and the name's
 * hash. onCreate binds the views, loads banner and interstitial ads, records today's date and
 * starts a thread that sends a request to a remote page. btnclick moves between pages, the mTimer
 * handler advances the progress bar and reveals the result page, and the options menu or the Back
 * key resets the flow or offers an exit dialog. The check flag links the name step to the result
 * step.
 */
package com.ss.aftermymoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Four layouts act as pages (1 start, 2 input, 3 progress, 4 result); each step makes exactly one
 * visible.
 */
public class SS_AfterMoneyActivity extends Activity implements Runnable {
	
	DatePicker dp;
	LinearLayout Layout1, Layout2, Layout3, Layout4;
	EditText editname;
	TextView textname, progtext, pictureview;
	TextView textresult0, textresult1, textresult8;
	ProgressBar prog;
	
	/**
	 * Today's date, read once in onCreate; the month is 0-based as Calendar.MONTH returns it,
	 * matching DatePicker.getMonth, so both halves of the money formula use the same base.
	 */
	int nowyear, nowmonth, nowday;
	int youryear, yourmonth, yourday;
	String yourname;
	long money;
	boolean result=false;
	/**
	 * Set only when btnset confirms a non-empty name and cleared by the menu reset; btnresult
	 * refuses to continue while it is false.
	 */
	boolean check=false;
	
	private InterstitialAd mInterstitialAd;
	
    private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Look up the AdView as a resource and load a request.
	    adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

	    // Reloading after each close keeps a fresh interstitial ready for the next time the menu
	    // reset shows one.
	    mInterstitialAd.setAdListener(new AdListener() {
	        @Override
	        public void onAdClosed() {
	            mInterstitialAd.loadAd(new AdRequest.Builder().build());
	        }
	    });
	    mInterstitialAd.loadAd(new AdRequest.Builder().build());
	    
		Layout1=(LinearLayout)findViewById(R.id.Layout1);
		Layout2=(LinearLayout)findViewById(R.id.Layout2);
		Layout3=(LinearLayout)findViewById(R.id.Layout3);
		Layout4=(LinearLayout)findViewById(R.id.Layout4);
		
		dp=(DatePicker)findViewById(R.id.datepicker);
		editname=(EditText)findViewById(R.id.editname);
		textname=(TextView)findViewById(R.id.textname);
		
		prog=(ProgressBar)findViewById(R.id.prog);
		progtext=(TextView)findViewById(R.id.progtext);
		pictureview=(TextView)findViewById(R.id.pictureview);
		
		textresult0=(TextView)findViewById(R.id.textresult0);
		textresult1=(TextView)findViewById(R.id.textresult1);
		textresult8=(TextView)findViewById(R.id.textresult8);
		
        // Read once, so the result uses the date the activity was created, even if it stays open
        // into a later day.
        Calendar now = new GregorianCalendar();
        
        nowyear = now.get(Calendar.YEAR);
        nowmonth = now.get(Calendar.MONTH);
        nowday = now.get(Calendar.DAY_OF_MONTH);
        
        // Runs run() below, keeping the network request off the main thread; its response is
        // discarded.
        new Thread(this).start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Item ids 1 and 2 are the case labels handled in onOptionsItemSelected.
		menu.add(0, 1, 0, getString(R.string.button_resume));
		menu.add(0, 2, 0, R.string.button_exit);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		// Resets to page 1 with an empty name, check cleared, the progress loop stopped and
		// progress at 0. The ad is shown only if already loaded, otherwise just logged.
		case 1:
			
			// The handler re-posts itself on every message, so removing the queued what=0 messages
			// is what stops it.
			mTimer.removeMessages(0);
            if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
            else {
	    		Log.d("!!!!!", "! 전면광고가 아직 초기화되지 않았습니다");
			}
			
			Layout1.setVisibility(View.VISIBLE);
			Layout2.setVisibility(View.INVISIBLE);
			Layout3.setVisibility(View.INVISIBLE);
			Layout4.setVisibility(View.INVISIBLE);
			
			textname.setText(getString(R.string.input_name_info));
			editname.setText("");
			check=false;

			prog.setProgress(0);
			progtext.setText(getString(R.string.loading_info));
			
			return true;

		// Same dialog as the Back key: the positive button ends the whole process with
		// System.exit, and the negative one opens a web page through a VIEW intent.
		case 2:
	            
	            AlertDialog.Builder dlg = new AlertDialog.Builder(SS_AfterMoneyActivity.this);
	            dlg.setMessage(R.string.other_app)
	            .setPositiveButton(getString(R.string.other_app_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				})
	            .setNegativeButton(getString(R.string.other_app_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

		                String url = "http://apps.example/moreapplink.php";
		                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		                startActivity(intent);

					}
				})
	            .show();
	            return true;
		}
		return false;
	}
	
	public void btnclick (View view) {
		
		switch (view.getId()) {
		case R.id.btnnext:
			
			Layout1.setVisibility(View.INVISIBLE);
			Layout2.setVisibility(View.VISIBLE);
			Layout3.setVisibility(View.INVISIBLE);
			Layout4.setVisibility(View.INVISIBLE);
			
			break;
			
		case R.id.btnset:
			
			// An empty field only shows a toast; check keeps its previous value.
			if (editname.getText().length()!=0) {
				check=true;
				textname.setText(getString(R.string.name_entered)+" : "+editname.getText().toString());
				Toast.makeText(this, getString(R.string.name_entered2), Toast.LENGTH_SHORT).show();
				// Hides the soft keyboard opened for the name field, using that field's window
				// token.
				InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editname.getWindowToken(), 0);
			} else {
				Toast.makeText(this, getString(R.string.failed_input), Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		case R.id.btnresult:

			youryear=dp.getYear();
			yourmonth=dp.getMonth();
			yourday=dp.getDayOfMonth();
			
			// Needs a confirmed name and a birth year strictly before the current one; with today
			// in 2024, any date in 2024 shows the failure toast. Month and day are not compared.
			if (check&&(youryear<nowyear)) {

				// Starts the progress loop; the handler keeps re-posting itself until progress
				// passes 990.
				mTimer.sendEmptyMessage(0);
				
				result=true;
				Layout1.setVisibility(View.INVISIBLE);
				Layout2.setVisibility(View.INVISIBLE);
				Layout3.setVisibility(View.VISIBLE);
				Layout4.setVisibility(View.INVISIBLE);

				// The name is read again here rather than taken from the btnset step, so the
				// field's current text is used.
				yourname=editname.getText().toString();
				textresult0.setText(yourname+getString(R.string.result_info));

				money=10000000000000l;
				
				Log.d("!!!!!!!!!", yourname.hashCode()+"");
				
				// Deterministic for the same dates and name. Months are 0-based, so January zeroes
				// its product. Java % keeps the sign, so each remainder is taken as its absolute
				// value; hashCode()*2 is int math and may wrap. Example: now 2024, month 4, day
				// 10 gives 80960; birth month 0 gives 0; hash 100 gives 980*1000000 + 160*1000 =
				// 980,160,000.
				money=Math.abs((nowmonth*nowyear*nowday*(long)3 + yourmonth*yourday*youryear*(long)5 + yourname.hashCode())%1000)*1000000
						+ Math.abs((nowmonth*nowyear*nowday + yourmonth*yourday*youryear + yourname.hashCode()*2)%1000)*1000;

				// Groups digits in threes, so 980160000 becomes 980,160,000.
				DecimalFormat df = new DecimalFormat("###,###,###,###");
				
				String country = "";
				
				Locale systemLocale = getApplicationContext().getResources().getConfiguration().locale;
				
				// On Android N and later, the first entry of the locale list replaces the single
				// configuration locale.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					systemLocale = getApplicationContext().getResources().getConfiguration().getLocales().get(0);
				    country = systemLocale.getDisplayCountry();
				}
				
				country = systemLocale.getCountry();
				String language = systemLocale.getLanguage();
				
				String str;
				
		        // The language, not the country, picks the currency. Korean keeps the full amount
		        // in won, "vi" or "vn" multiplies it by 20, and any other language divides it by
		        // 1000 as dollars. The 980,160,000 example gives ￦ 980,160,000원, 19,603,200,000
		        // Đông or $ 980,160.
		        if("ko".equals(language)) {
					str = df.format(money);
			        textresult1.setText("￦ "+str+"원");
		        } else if ("vi".equals(language)||"vn".equals(language)) {
		            money=money*20;
					str = df.format(money);
			        textresult1.setText(str+" Đông");
		        } else {
		            money=money/1000;
					str = df.format(money);
			        textresult1.setText("$ "+str);
		        }
				
			} else {
				// Reached when no name was confirmed or the birth year is not before this year.
				Toast.makeText(this, getString(R.string.failed_input2), Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}
	
	/**
	 * Each message first queues the next one, so the handler runs continuously on the main thread;
	 * removeMessages(0) is the only way it stops, and the stop branch has to remove the message
	 * that was just queued.
	 */
	Handler mTimer = new Handler() {

	 	public void handleMessage(Message msg)
	 	{
	 		// 메시지를 다시 보내 주기적으로 호출되게 한다.
	 		mTimer.sendEmptyMessage(0);

	 		// 현재 시간(초,밀리초)
	 		if(getmilli() < 100)
	 		{
	 			// getmilli returns 0 to 99, so the guard above always passes and every message
	 			// advances the bar: +4 up to 300, +5 above 300, and +4 above 600 with the name
	 			// shown; above 990 the loop stops and page 4 replaces the progress page.
	 			if(prog.getProgress()>990) {
	 				mTimer.removeMessages(0);
	 				Layout1.setVisibility(View.INVISIBLE);
	 				Layout2.setVisibility(View.INVISIBLE);
	 				Layout3.setVisibility(View.INVISIBLE);
	 				Layout4.setVisibility(View.VISIBLE);
	 			}
	 			else if (prog.getProgress()>600) {
	 				progtext.setText(yourname+getString(R.string.loading_info2));
		 			prog.incrementProgressBy(4);
				}
	 			else if (prog.getProgress()>300) {
	 				progtext.setText(getString(R.string.loading_info3));
		 			prog.incrementProgressBy(5);
				}
	 			else {
		 			prog.incrementProgressBy(4);
				}
	 		}
	 	}
	};

	/**
	 * Takes the time since mBaseTime modulo one second, then integer-divides it by 10; 123456 ms
	 * gives 456, then 45.
	 */
	long getmilli()
	{
 		// mBaseTime 이후 경과 시간 중 1초 미만 부분을 1/100초 단위로 리턴한다.
 		return (SystemClock.elapsedRealtime() - mBaseTime)%1000 / 10;
	}
	
	/**
	 * At 0, getmilli measures from boot, since elapsedRealtime counts from boot.
	 */
	long mBaseTime = 0;
	
	/**
	 * Creates the fixed folder if it is missing, writes the bitmap there as a quality-100 JPEG
	 * named after the filename field, then broadcasts ACTION_MEDIA_MOUNTED for the external
	 * storage root. Only FileNotFoundException is caught and logged.
	 */
	private void screenshot(Bitmap bitmap)
	{
		try {
			File dir = new File("/sdcard/AppGallery");
			if (!dir.isDirectory()) 
			{
				dir.mkdirs();
			}
			
			FileOutputStream fos = new FileOutputStream("/sdcard/AppGallery/"+filename+".jpg");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
		}
		catch ( FileNotFoundException e ) {
			Log.d("FileNotFoundException:", e.getMessage());
		}
	}

	String filename;
	
	/**
	 * Thread body started in onCreate; the text DownloadHtml returns is ignored, and any exception
	 * is logged.
	 */
	@Override
	public void run() {
		try {
			String tid = "YOUR_APP_ID";
			String urlString = "http://apps.example/etc/SendAppCnt.php?APP_ID="+tid;
			DownloadHtml(urlString);
			
		} catch (Exception e) {
			Log.d("!!!!!", "에러발생");
		}
	}
	
	/**
	 * Returns the response body with a newline after each line. It returns an empty string when
	 * the status is not 200, and only the part read so far when an exception occurs, because
	 * errors are swallowed. The connection gets a 5 s connect timeout and is disconnected in
	 * finally on every path.
	 */
	String DownloadHtml(String addr)
	{
		StringBuilder html = new StringBuilder();
		HttpURLConnection conn = null;
		
		try {
			URL url=new URL(addr);
			conn = (HttpURLConnection)url.openConnection();
			if(conn != null) {
				conn.setConnectTimeout(5000);
				conn.setUseCaches(false);
				
				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					
					while(true) {
						String line = br.readLine();
						
						if(line == null)break;
						html.append(line+"\n");
					}
					br.close();
				}
			}
		} catch (Exception ex) {
			} finally {
				if (conn != null) conn.disconnect();
			}
		return html.toString();
	}
	
	/**
	 * Back opens the same exit dialog as menu item 2. Every key returns false without calling
	 * super, so each event is reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


		if(keyCode == KeyEvent.KEYCODE_BACK)
		{

			AlertDialog.Builder dlg = new AlertDialog.Builder(SS_AfterMoneyActivity.this);
            dlg.setMessage(getString(R.string.other_app))
            .setPositiveButton(getString(R.string.other_app_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			})
            .setNegativeButton(getString(R.string.other_app_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

	                String url = "http://apps.example/moreapplink.php";
	                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
	                startActivity(intent);

				}
			})
            .show();


			return false;
		}
		return false;
	}
}
