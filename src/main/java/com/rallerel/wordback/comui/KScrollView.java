/*
 * A ScrollView that passes each touch event to one page registered through the setView overloads,
 * then still scrolls normally. Each overload fills its own field, so several pages can be
 * registered at once.
 */
package com.rallerel.wordback.comui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.rallerel.wordback.page.LearnMoreWordPage;
import com.rallerel.wordback.page.LearnWordPage;
import com.rallerel.wordback.page.ReviewWordPage;
import com.rallerel.wordback.page.ShowWordPage;

//将触摸事件转发给设置的页面
public class KScrollView extends ScrollView {

	
	/**
	 * At most one of these pages receives touches: the first non-null field in this order wins, so
	 * a later page is ignored while an earlier one is set.
	 */
	LearnWordPage learnWordPage = null;
	ReviewWordPage reviewWordPage = null;
	LearnMoreWordPage learnMoreWordPage = null;
	ShowWordPage showWordPage = null;

	
	public KScrollView(Context context, AttributeSet attrs) {
		// Delegates with defStyle 0, meaning no default style attribute is applied.
		this(context, attrs, 0);
	}
	
	public KScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public KScrollView(Context context, AttributeSet attrs, View view) {
		super(context, attrs);
		
	}	
	
	public KScrollView(Context context) {
		super(context);
	}
	
	public void setView(LearnWordPage view) {
		learnWordPage = view;
	}
	
	public void setView(ReviewWordPage view) {
		reviewWordPage = view;
	}
	
	public void setView(LearnMoreWordPage view) {
		learnMoreWordPage = view;
	}
	
	public void setView(ShowWordPage view) {
		showWordPage = view;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("aaaaaaaaaaaaaaaaaa\t", "touch");
		if (learnWordPage != null) {
			learnWordPage.onTouch(learnWordPage, event);
		} else if (reviewWordPage != null) {
			reviewWordPage.onTouch(reviewWordPage, event);
		} else if (learnMoreWordPage != null) {
			learnMoreWordPage.onTouch(learnMoreWordPage, event);
		} else if (showWordPage != null) {
			showWordPage.onTouch(showWordPage, event);
		}
		// The page sees the event first. Calling super afterwards keeps normal scrolling.
		// Returning true whatever super returns keeps this view receiving the rest of the gesture
		// (moves and up) after the down.
		super.onTouchEvent(event);
		return true;
	}
}
