// Stand-in for the feedback SDK's FeedbackAgent: the user writes feedback in a dialog, and it is
// kept on the device as the default conversation; there is no developer server behind it.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		return new Conversation(context);
	}

	/** Asks for the user's message and adds it to the conversation. */
	public void startFeedbackActivity() {
		final EditText text = new EditText(context);
		new AlertDialog.Builder(context).setTitle("Feedback").setView(text)
				.setPositiveButton("Send", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (text.getText().toString().trim().length() > 0) {
							getDefaultConversation().addUserReply(text.getText().toString());
						}
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
