/*
 * Follows the real start-up path, from Launch to the Main it starts, and reports which page
 * appears. Both activities are set up in this order.
 */
package com.rallerel.wordback;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part. Starts Launch, lets its timer run, starts Main from the Intent
 * Launch sends, prints the page Main shows and saves a screenshot of it to target/screen.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Launch launch = Robolectric.buildActivity(Launch.class).setup().get();
		// Two seconds of looper time let Launch's timer fire and start Main.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent intent = shadowOf(launch).getNextStartedActivity();
		// Main receives the exact Intent Launch sent, so any extras reach it.
		Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("Main shows " + main.currentPage.getClass().getSimpleName());

		View root = main.getWindow().getDecorView();
		// The decor view has its size after setup. The NATIVE graphics mode on the class makes the
		// drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must exist, or opening the stream throws. The stream is closed only
		// when compress returns without an exception.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screen.png");
	}
}
