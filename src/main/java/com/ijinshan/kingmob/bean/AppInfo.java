/*
 * Holds one app entry, read from and written back to JSON. It is Serializable so it can travel in
 * intent extras between the list, detail and download screens. Only the descriptive fields go
 * through JSON. Status, progress, pending, downloadedSize and pageIndex are local and keep their
 * defaults after fromJson.
 */
package com.ijinshan.kingmob.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A recommended app: what the list shows of it, where it is downloaded from and reported to, and
 * its state in the list (status 140 not installed, 141 downloading, 142 downloaded, 143
 * installed, 144 installed in an older version).
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String appId;
	public String appName;
	public String description;
	public String iconUrl;
	public String packageName;
	public int versionCode;
	public String downloadUrl;
	public String reportUrl;
	public int status = 140;
	public int progress;
	public boolean pending;
	public long downloadedSize;
	public int eventType;
	public int pageIndex;

	public void fromJson(JSONObject json) throws JSONException {
		appId = json.optString("appId");
		appName = json.optString("appName");
		description = json.optString("description");
		// Missing URLs and a missing package name become null. appId, appName and description
		// become an empty string instead, so only the nullable ones need null checks.
		iconUrl = json.optString("iconUrl", null);
		packageName = json.optString("packageName", null);
		versionCode = json.optInt("versionCode");
		downloadUrl = json.optString("downloadUrl", null);
		reportUrl = json.optString("reportUrl", null);
		eventType = json.optInt("eventType");
	}

	public void toJson(JSONObject json) throws JSONException {
		json.put("appId", appId).put("appName", appName).put("description", description).put("iconUrl", iconUrl)
				.put("packageName", packageName).put("versionCode", versionCode).put("downloadUrl", downloadUrl)
				.put("reportUrl", reportUrl).put("eventType", eventType);
	}
}
