// Stand-in for the feedback SDK's Conversation: the user's messages, kept in the preferences file
// "feedback_conversation"; sync hands over the ones not sent yet and answers no developer replies.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {
		void onSendUserReply(List<Reply> replies);

		void onReceiveDevReply(List<DevReply> replies);
	}

	private SharedPreferences prefs;

	public Conversation(Context context) {
		prefs = context.getSharedPreferences("feedback_conversation", Context.MODE_PRIVATE);
	}

	public void addUserReply(String content) {
		try {
			JSONArray replies = new JSONArray(prefs.getString("replies", "[]"));
			replies.put(new JSONObject().put("content", content).put("time", System.currentTimeMillis()));
			prefs.edit().putString("replies", replies.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Reply> getUserReplies() {
		List<Reply> list = new ArrayList<Reply>();
		try {
			JSONArray replies = new JSONArray(prefs.getString("replies", "[]"));
			for (int i = 0; i < replies.length(); i++) {
				list.add(new Reply(replies.getJSONObject(i).getString("content"), replies.getJSONObject(i)
						.getLong("time")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void sync(SyncListener listener) {
		List<Reply> all = getUserReplies();
		int sent = prefs.getInt("sent", 0);
		prefs.edit().putInt("sent", all.size()).commit();
		listener.onSendUserReply(new ArrayList<Reply>(all.subList(Math.min(sent, all.size()), all.size())));
		listener.onReceiveDevReply(new ArrayList<DevReply>());
	}
}
