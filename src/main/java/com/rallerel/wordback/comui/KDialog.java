/*
 * Builds a new AlertDialog on every showdialog call. The left text and event go on the positive
 * button, the right ones on the negative. Both events must be non-null, because each click calls
 * ok() on its event.
 */
package com.rallerel.wordback.comui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.rallerel.wordback.data.DialogData;

/**
 * Asks the question of a DialogData; each button closes the dialog and runs its event.
 */
public class KDialog {

	private Context context;

	public KDialog(Context context) {
		this.context = context;
	}

	public void showdialog(final DialogData data) {
		new AlertDialog.Builder(context).setTitle(data.title).setMessage(data.content)
				.setPositiveButton(data.leftText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						data.leftEvent.ok();
					}
				}).setNegativeButton(data.rightText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						data.rightEvent.ok();
					}
				}).show();
	}
}
