/*
 * Builds SplashAD and InterstitialAD under Robolectric, runs the fake main looper, and checks the
 * codes their onNoAD receives. A second construction with null arguments checks that nothing more
 * is reported, or, for a null activity, that code 0 comes at once.
 */
package com.qq.e.o.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The README's ad example: without an ad service the wrappers' listeners hear "server error" once. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	/**
	 * JUnit makes a new instance per test, so each test starts with an empty list.
	 */
	final List<Integer> codes = new ArrayList<>();

	@Test
	public void aSplashAdTellsItsListenerThatNoAdCame() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		new SplashAD(activity, new FrameLayout(activity), new FrameLayout(activity), "channel", "cp", new SplashADListener() {
			public void onNoAD(AdError error) {
				codes.add(error.getErrorCode());
			}
			public void onADDismissed() {
			}
			public void onADPresent() {
			}
			public void onADClicked() {
			}
			public void onADTick(long millisUntilFinished) {
			}
		});
		// Advances the looper clock 6 s so the ad's posted failure reaches the listener.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals("[200001]", codes.toString());

		// With null containers and listener, construction must not throw or add a code.
		new SplashAD(activity, null, null, "channel", "cp", null);
		assertEquals(1, codes.size());
	}

	@Test
	public void anInterstitialAdTellsItsListenerThatNoAdCame() {
		AbstractInterstitialADListener listener = new AbstractInterstitialADListener() {
			public void onNoAD(AdError error) {
				codes.add(error.getErrorCode());
			}
			public void onADReceive() {
			}
		};
		InterstitialAD ad = new InterstitialAD(Robolectric.setupActivity(Activity.class), "channel", "cp");
		ad.setADListener(listener);
		ad.loadAD();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals("[200001]", codes.toString());

		// No looper run follows, so the code 0 must be reported during loadAD itself.
		InterstitialAD withoutActivity = new InterstitialAD(null, "channel", "cp");
		withoutActivity.setADListener(listener);
		withoutActivity.loadAD();
		assertEquals("[200001, 0]", codes.toString());
	}
}
