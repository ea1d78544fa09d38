/*
 * Builds one AppInfo per element of a JSON array, filled by its fromJson, and returns them in
 * array order in a raw ArrayList; parseList only delegates to parse.
 */
package unnamed;

import com.ijinshan.kingmob.bean.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Reads the app objects of an answer.
 */
public final class AppInfoParser {

	public static ArrayList parse(JSONArray array) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			AppInfo info = new AppInfo();
			info.fromJson(array.getJSONObject(i));
			list.add(info);
		}
		return list;
	}

	public static ArrayList parseList(JSONArray array) throws JSONException {
		return parse(array);
	}
}
