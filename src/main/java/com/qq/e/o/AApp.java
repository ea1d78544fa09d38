/*
 * Adds nothing to Application: onCreate only calls the superclass.
 */
package com.qq.e.o;

import android.app.Application;

/**
 * The application base of apps that carry the ad wrappers.
 */
public class AApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
