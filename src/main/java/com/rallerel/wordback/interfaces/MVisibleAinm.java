/*
 * The overlay is made visible first, so the panel is on screen while down_in plays. Nothing is
 * delayed, and the panel animation starts at once.
 */
package com.rallerel.wordback.interfaces;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.rallerel.wordback.R;

/**
 * Shows a menu: its overlay becomes visible and the panel slides in.
 */
public class MVisibleAinm {

	private Context context;
	private View overlay;
	private View panel;

	public MVisibleAinm(Context context, View overlay, View panel) {
		this.context = context;
		this.overlay = overlay;
		this.panel = panel;
	}

	public void ShowAnim() {
		overlay.setVisibility(View.VISIBLE);
		panel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.down_in));
	}
}
