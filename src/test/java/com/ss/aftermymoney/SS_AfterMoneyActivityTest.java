/*
 * Exercises the main screen's pages under Robolectric: page 1 on start, page 2 for the name and
 * birth date, page 3 after Result, and page 4 with the name and sum once the progress loop has
 * run. Helpers click the real views, so each button's listener must be wired, and they read the
 * page from the visibility of Layout1 to Layout4. Tests set fields such as nowyear directly to fix
 * the clock and run main-looper tasks to drive the progress steps. They also go through the
 * options menu and the exit dialog.
 */
package com.ss.aftermymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SS_AfterMoneyActivityTest {

	static SS_AfterMoneyActivity open() {
		return Robolectric.buildActivity(SS_AfterMoneyActivity.class).setup().get();
	}

	/** The numbers of the visible pages, e.g. "1". */
	static String pages(SS_AfterMoneyActivity a) {
		// Concatenates the 1-based numbers of the visible layouts, so none visible gives "" and
		// pages 1 and 3 together give "13".
		View[] layouts = {a.Layout1, a.Layout2, a.Layout3, a.Layout4};
		String visible = "";
		for (int i = 0; i < 4; i++) if (layouts[i].getVisibility() == View.VISIBLE) visible += i + 1;
		return visible;
	}

	static void click(SS_AfterMoneyActivity a, int id) {
		// performClick returns true only when a click listener is set, so an unwired button fails
		// here.
		assertTrue(a.findViewById(id).performClick());
	}

	/** Page 2 with the name set (if any) and the birth date picked, then Result. */
	static void result(SS_AfterMoneyActivity a, String name, int year, int month, int day) {
		// Order matters: Next opens page 2, Set confirms the typed name, and the date is picked
		// before Result reads it. DatePicker months start at 0, so 4 is May.
		click(a, R.id.btnnext);
		a.editname.setText(name);
		click(a, R.id.btnset);
		a.dp.updateDate(year, month, day);
		click(a, R.id.btnresult);
	}

	static String text(SS_AfterMoneyActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenOpensOnPageOne() {
		SS_AfterMoneyActivity a = open();
		assertEquals("1", pages(a));
		// nowyear comes from the calendar at creation, and the Result check compares the birth
		// year against it.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), a.nowyear);
		assertEquals(a.getString(R.string.input_name_info), text(a, R.id.textname));
	}

	@Test
	public void nextShowsPageTwo() {
		SS_AfterMoneyActivity a = open();
		click(a, R.id.btnnext);
		assertEquals("2", pages(a));
	}

	@Test
	public void setNameConfirmsOnlyANonEmptyName() {
		SS_AfterMoneyActivity a = open();
		click(a, R.id.btnset);
		assertEquals(a.getString(R.string.failed_input), ShadowToast.getTextOfLatestToast());
		assertFalse(a.check);
		// A rejected name leaves the prompt text in place.
		assertEquals(a.getString(R.string.input_name_info), text(a, R.id.textname));

		a.editname.setText("Kim");
		click(a, R.id.btnset);
		assertEquals(a.getString(R.string.name_entered2), ShadowToast.getTextOfLatestToast());
		assertTrue(a.check);
		assertEquals(a.getString(R.string.name_entered) + " : Kim", text(a, R.id.textname));
	}

	@Test
	public void resultNeedsANameAndAnEarlierYear() {
		SS_AfterMoneyActivity a = open();
		result(a, "", 1990, 4, 12);
		assertEquals(a.getString(R.string.failed_input2), ShadowToast.getTextOfLatestToast());
		assertEquals("2", pages(a));

		// A birth year equal to nowyear is refused even on the earliest date, January 1, so the
		// check is on the year.
		result(a, "Kim", a.nowyear, 0, 1);
		assertEquals(a.getString(R.string.failed_input2), ShadowToast.getTextOfLatestToast());
		assertEquals("2", pages(a));
	}

	@Test
	public void resultShowsTheSumByLanguage() {
		// The code's worked example: now 2024, month 4, day 10; birth month 0; "d".hashCode() is 100.
		// A negative hash code ("Kimberly".hashCode() is -520400627) still gives a positive sum.
		String[][] cases = {{"ko", "d", "￦ 980,160,000원"}, {"vi", "d", "19.603.200.000 Đông"}, {"en", "d", "$ 980,160"},
				{"en", "Kimberly", "$ 747,294"}};
		for (String[] c : cases) {
			// Setting the qualifiers before open makes the activity load that language's resources
			// and number format.
			RuntimeEnvironment.setQualifiers(c[0]);
			SS_AfterMoneyActivity a = open();
			// Set after setup and before Result, so the sum uses these values and not today's
			// date.
			a.nowyear = 2024;
			a.nowmonth = 4;
			a.nowday = 10;
			result(a, c[1], 1990, 0, 15);
			assertEquals("3", pages(a));
			assertEquals(c[1] + a.getString(R.string.result_info), text(a, R.id.textresult0));
			// The expected ko amount is 1000 times the en one, and the vi amount is 20 times the
			// ko one.
			assertEquals(c[0] + " " + c[1], c[2], text(a, R.id.textresult1));
		}
	}

	/** Runs the progress loop task by task; returns every progtext it showed. */
	static Set<String> progress(SS_AfterMoneyActivity a) {
		Set<String> shown = new HashSet<>();
		// Runs one main-looper task at a time, capped at 2000, and stops on page 4 or when the
		// queue is empty. Reading progtext after every task catches short-lived texts that a full
		// idle would skip.
		for (int i = 0; i < 2000 && !pages(a).equals("4") && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			shown.add(text(a, R.id.progtext));
		}
		return shown;
	}

	@Test
	public void progressClimbsToTheResultPage() {
		SS_AfterMoneyActivity a = open();
		result(a, "Kim", 1990, 4, 12);
		Set<String> shown = progress(a);
		assertTrue(shown.contains(a.getString(R.string.loading_info3)));
		assertTrue(shown.contains("Kim" + a.getString(R.string.loading_info2)));
		assertEquals("4", pages(a));
		// The bar is only required to end above 990, not at a fixed value.
		assertTrue(a.prog.getProgress() > 990);
		assertEquals("Kim" + a.getString(R.string.result_info), text(a, R.id.textresult0));
		// The default qualifiers give the en dollar format.
		assertTrue(text(a, R.id.textresult1).matches("\\$ [0-9,]+"));
	}

	@Test
	public void resumeClearsBackToPageOne() throws Exception {
		SS_AfterMoneyActivity a = open();
		result(a, "Kim", 1990, 4, 12);
		progress(a);
		// Item 1 is Resume and item 2 is Exit. performIdentifierAction returns true when the
		// activity handled the item.
		assertEquals(a.getString(R.string.button_resume), shadowOf(a).getOptionsMenu().findItem(1).getTitle());
		assertTrue(shadowOf(a).getOptionsMenu().performIdentifierAction(1, 0));

		assertEquals("1", pages(a));
		assertEquals(a.getString(R.string.input_name_info), text(a, R.id.textname));
		assertEquals("", a.editname.getText().toString());
		assertEquals(0, a.prog.getProgress());
		assertEquals(a.getString(R.string.loading_info), text(a, R.id.progtext));
		// The interstitial was shown and closed; its listener loaded the next one.
		java.lang.reflect.Field ad = SS_AfterMoneyActivity.class.getDeclaredField("mInterstitialAd");
		ad.setAccessible(true);
		assertTrue(((com.google.android.gms.ads.InterstitialAd) ad.get(a)).isLoaded());

		// No name is set this time, so a failing Result shows that Resume cleared the name
		// confirmation.
		click(a, R.id.btnnext);
		a.dp.updateDate(1990, 4, 12);
		click(a, R.id.btnresult);
		assertEquals(a.getString(R.string.failed_input2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAndBackAskThenOpenOtherApps() {
		SS_AfterMoneyActivity a = open();
		assertEquals(a.getString(R.string.button_exit), shadowOf(a).getOptionsMenu().findItem(2).getTitle());
		// Route 0 presses Back and route 1 picks the Exit item; both must raise the same dialog.
		for (int route = 0; route < 2; route++) {
			if (route == 0) a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			else shadowOf(a).getOptionsMenu().performIdentifierAction(2, 0);

			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(a.getString(R.string.other_app), shadowOf(dlg).getMessage().toString());
			// The positive button carries the "no" label, and the negative one opens the
			// other-apps link.
			assertEquals(a.getString(R.string.other_app_no), dlg.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Drains the looper so the posted click handling runs before the started intent is
			// read.
			shadowOf(Looper.getMainLooper()).idle();

			Intent browser = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://apps.example/moreapplink.php", browser.getDataString());
		}
	}
}
