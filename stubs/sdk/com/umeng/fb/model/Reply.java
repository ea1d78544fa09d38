// Stand-in for the feedback SDK's Reply: one message of the conversation.
package com.umeng.fb.model;

public class Reply {

	public final String content;
	public final long time;

	public Reply(String content, long time) {
		this.content = content;
		this.time = time;
	}
}
