/*
 * Reads trimmed, non-blank lines from an asset text file, and reads the app's version name; both
 * fall back quietly on errors.
 */
package com.rallerel.wordback.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class T {

	/**
	 * The non-empty lines of a UTF-8 text asset; an asset that can't be read gives none.
	 */
	public static List<String> getAssetStringArrayFile(Context context, String path) {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets()
					.open(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					// Lines are trimmed before being kept, so leading and trailing spaces never
					// reach callers.
					lines.add(line.trim());
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lines;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// An empty string when the package info can't be read.
			return "";
		}
	}
}
