/*
 * Holds a Main reference for helper code built around the activity.
 */
package com.rallerel.wordback.util;

import com.rallerel.wordback.Main;

/**
 * Main's shared helper; it holds the activity it was made for.
 */
public class Common {

	public Main main;

	public Common(Main main) {
		this.main = main;
	}
}
