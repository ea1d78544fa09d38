/*
 * Plain holder set through its setters. getFilePath and exists derive the local path from url, so
 * url must be set before either is called.
 */
package com.rallerel.wordback.net;

import android.app.Activity;

import java.io.File;

/**
 * A voice pack: where it is downloaded from, and the file it is kept in, under the app's files,
 * named as at its url.
 */
public class DictBean {

	private Activity activity;
	private String id;
	private String title;
	private String url;

	public DictBean(Activity activity) {
		this.activity = activity;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		// A url ending in "/pack.zip" maps to voice/pack.zip under the app's files directory. A
		// url with no slash keeps its whole text as the name, since lastIndexOf gives -1.
		return new File(activity.getFilesDir(), "voice/" + url.substring(url.lastIndexOf('/') + 1)).getPath();
	}

	public boolean exists() {
		return new File(getFilePath()).exists();
	}
}
