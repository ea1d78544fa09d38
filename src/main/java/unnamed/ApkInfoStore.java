/*
 * Sends download and install event reports through NetworkReporter and keeps, per package, what is
 * needed to report an install later. A finished download is appended as JSON to a file named after
 * the package in a private directory, and the click report saves the item's status in PrefStore.
 * When reportInstalled is called for that package, it pops the oldest stored entry, uses the saved
 * status to pick the report code, then removes the status. The singleton is created lazily under
 * the class lock, and the file methods are synchronized on it so appends and pops do not
 * interleave.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ijinshan.kingmob.bean.AppInfo;
import com.ijinshan.kingmob.recommend.RecommendManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApkInfoStore {
    private static ApkInfoStore instance = null;
    private NetworkReporter reporter;

    /**
     * The instance and its reporter field are created together on the first call; later calls
     * return the same object.
     */
    public static synchronized ApkInfoStore getInstance() {
        if (instance == null) {
            instance = new ApkInfoStore();
            instance.reporter = NetworkReporter.getInstance();
        }
        return instance;
    }

    private ApkInfoStore() {
    }

    // 上报点击下载
    public final void reportDownloadClick(AppInfo info, AdConfig adConfig) {
        // adConfig must not be null; its success flag picks between the two click codes.
        boolean success = adConfig.success;
        if (success) {
            NetworkReporter.reportClick(info, "42");
        } else {
            NetworkReporter.reportClick(info, "41");
        }

        // Stores the status (140 new, 144 update) under the package name, so reportInstalled can
        // choose which install report to send.
        PrefStore.getInstance(RecommendManager.mContext)
                .setInt(info.packageName, info.status);
    }

    // 上报取消下载
    public final void reportDownloadCancel(AppInfo info, AdConfig adConfig) {
        boolean success = adConfig.success;
        if (success) {
            NetworkReporter.reportClick(info, "12");
        } else {
            NetworkReporter.reportClick(info, "12");
        }
    }

    // 上报开始下载
    public final void reportDownloadStart(AppInfo info, AdConfig adConfig) {
        boolean success = adConfig.success;
        if (success) {
            NetworkReporter.reportClick(info, "11");
        } else {
            NetworkReporter.reportClick(info, "11");
        }
    }

    // 上报点击情况
    public final void reportClick(AppInfo info) {
        NetworkReporter.reportClick(info, "40");
    }

    // 上报下载结果
    public final void reportDownloadResult(AppInfo info, boolean success) {
        if (success) {
            NetworkReporter.reportClick(info, "20");
        } else {
            NetworkReporter.reportClick(info, "21");
        }

        // Only a finished download is queued for a later install report.
        if (success)
            storeInfo(info, false);
    }

    // 上报安装情况
    public final void reportInstalled(String pkgName) {
        // Pops the first queued entry for the package; nothing is reported when there is no file,
        // the array is empty or the entry fails to parse.
        AppInfo info = loadStoredInfo(pkgName);
        if (info != null) {
            int status;
            status = PrefStore.getInstance(RecommendManager.mContext)
                    .getInt(info.packageName);
            // Only statuses 140 and 144 produce an install report; any other stored value sends
            // nothing.
            if (140 == status) {
                NetworkReporter.reportClick(info, "30");
            } else if (144 == status) {
                NetworkReporter.reportClick(info, "32");
            }
        }
        // The saved status is removed whether or not a report was sent, so a later call for the
        // same package no longer finds it.
        SharedPreferences.Editor editor = PrefStore.getInstance(
                RecommendManager.mContext).prefs.edit();
        editor.remove(pkgName);
        editor.commit();
    }

    // 从文件读取并移除第一条安装包的信息
    private synchronized AppInfo loadStoredInfo(String pkgName) {
        AppInfo info = null;
        // Reads only from dl_apkinfo_dir, so entries stored with excep set to true are not popped
        // here.
        File dlDir = RecommendManager.mContext.getDir(
                "dl_apkinfo_dir", Context.MODE_PRIVATE);
        File infoFile = new File(dlDir, pkgName);
        if (infoFile.exists()) {
            JSONObject json = JsonFileUtils.readJson(infoFile);
            JSONArray array = null;
            try {
                // A file without a data array leaves array null, and the file is then left in
                // place untouched.
                array = json.getJSONArray("data");
            } catch (Exception e) {

            }

            if (json != null && array != null) {
                int length = array.length();
                if (length > 0) {
                    info = new AppInfo();
                    try {
                        // If the first entry fails to parse, null is returned but that entry is
                        // still dropped from the file below.
                        info.fromJson(array.getJSONObject(0));
                    } catch (Exception e) {
                        info = null;
                    }

                    // With more than one entry the rest are rewritten as the new data array, e.g.
                    // three entries leave a file holding the former second and third; with exactly
                    // one, the file is deleted.
                    if (length > 1) {
                        JSONArray array1 = new JSONArray();
                        for (int i = 1; i < length; i++) {
                            try {
                                array1.put(array.get(i));
                            } catch (Exception e) {
                            }
                        }
                        try {
                            JSONObject json1 = new JSONObject();
                            json1.put("data", array1);
                            JsonFileUtils.writeJson(json1, infoFile);
                        } catch (Exception e) {
                        }
                    } else {
                        infoFile.delete();
                    }
                }
            }
        }

        return info;
    }

    // 附加安装包的信息
    public final synchronized void storeInfo(AppInfo info, boolean excep) {
        // A null info or package name stores nothing.
        if (info != null && info.packageName != null) {
            String dirName = "dl_apkinfo_dir";
            // excep selects a separate directory, keeping those entries apart from the ones
            // loadStoredInfo pops.
            if (excep) {
                dirName = "excep_apkinfo_dir";
            }
            File dlDir = RecommendManager.mContext.getDir(dirName, Context.MODE_PRIVATE);
            File infoFile = new File(dlDir, info.packageName);

            JSONArray array = null;
            // An unreadable file starts a fresh array, and a readable file lacking a data array
            // also gets a fresh one below, so its old content is overwritten.
            if (infoFile.exists()) {
                JSONObject json = JsonFileUtils.readJson(infoFile);
                if (json == null) {
                    array = new JSONArray();
                } else {
                    try {
                        array = json.getJSONArray("data");
                    } catch (Exception e) {
                    }
                }
            }

            if (array == null) {
                array = new JSONArray();
            }

            // The entry is appended last, keeping the file in arrival order for the pop above; any
            // exception here is swallowed, so callers get no sign of a failed store.
            try {
                JSONObject json1 = new JSONObject();
                info.toJson(json1);
                array.put(json1);
                JSONObject json2 = new JSONObject();
                json2.put("data", array);
                JsonFileUtils.writeJson(json2, infoFile);
            } catch (Exception e) {
            }
        }
    }
}
