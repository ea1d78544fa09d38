/*
 * The overlay is hidden after a delay equal to the animation's duration, so the panel finishes
 * sliding before it vanishes.
 */
package com.rallerel.wordback.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rallerel.wordback.R;

/**
 * Hides a menu: the panel slides out, then its overlay is gone.
 */
public class MGoneAinm {

	private Context context;
	private View overlay;
	private View panel;

	public MGoneAinm(Context context, View overlay, View panel) {
		this.context = context;
		this.overlay = overlay;
		this.panel = panel;
	}

	public void ShowAnim() {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.up_out);
		panel.startAnimation(anim);
		// Posted on the main looper whatever thread calls this. Each call makes a new Handler, so
		// two quick calls both schedule a hide.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				overlay.setVisibility(View.GONE);
			}
		}, anim.getDuration());
	}
}
