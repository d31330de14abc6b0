/*
 * Drives the launcher activity under Robolectric. It checks that the activity swallows key presses
 * while showing, then starts the main screen and finishes itself. launch builds the activity from
 * the manifest's launcher intent, and handOver polls until the started intent is seen and the
 * activity is finishing; the Start runner reuses both.
 */
package com.ss.aftermymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	/** Starts the activity that the manifest names MAIN/LAUNCHER. */
	static IntroActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ss.aftermymoney");
		return Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
	}

	/** Waits for the intro to start the next activity and finish; returns the started intent. */
	static Intent handOver(IntroActivity intro) throws InterruptedException {
		Intent next = null;
		// Polls every 50 ms for at most 100 rounds, about 5 seconds. On timeout it returns
		// whatever it has, possibly null, so the caller's next.getComponent() fails.
		for (int i = 0; i < 100 && (next == null || !intro.isFinishing()); i++) {
			Thread.sleep(50);
			// getNextStartedActivity removes the intent it returns, so it is read only until one
			// is found.
			if (next == null) next = shadowOf(intro).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void introSwallowsKeysThenOpensMainScreenAndFinishes() throws Exception {
		IntroActivity intro = launch();
		// true means the activity consumed the key, and the check after them shows that even Back
		// did not finish it.
		assertTrue(intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(intro.isFinishing());

		Intent next = handOver(intro);
		assertEquals(SS_AfterMoneyActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}
}
