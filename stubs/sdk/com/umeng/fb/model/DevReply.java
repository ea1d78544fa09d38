// Stand-in for the feedback SDK's DevReply: a developer's answer. The stand-in has no developer
// server, so none arrives.
package com.umeng.fb.model;

public class DevReply extends Reply {

	public DevReply(String content, long time) {
		super(content, time);
	}
}
