/*
 * Confirming the dialog starts download. It shows a progress dialog that cannot be cancelled and
 * runs fetch on a new thread. Progress updates and the final toast are posted back through
 * handler. fetch returns true only when the response is 200 and the finished part file is renamed
 * onto the pack's path.
 */
package com.rallerel.wordback.event;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.net.DictBean;
import com.rallerel.wordback.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Offers the voice pack of the current book and downloads it with a progress bar; the pack is
 * written beside its file and moved there once complete.
 */
public class ShowVoiceDialog {

	private Main main;
	private DictBean dict;
	/**
	 * A Handler built with no arguments belongs to the thread that creates this object. That must
	 * be the UI thread for the posts to reach the dialog.
	 */
	private Handler handler = new Handler();

	public ShowVoiceDialog(Main main, DictBean dict) {
		this.main = main;
		this.dict = dict;
	}

	public void showDialog(final Main main) {
		new AlertDialog.Builder(main).setTitle(R.string.voice_lib_download)
				.setMessage(dict.getTitle())
				.setPositiveButton(R.string.D_DOWNLOAD, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void download() {
		final ProgressDialog progress = new ProgressDialog(main);
		progress.setTitle(dict.getTitle());
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The dialog cannot be cancelled, so it closes only when the result is posted.
		progress.setCancelable(false);
		progress.show();
		new Thread() {
			public void run() {
				final boolean ok = fetch(progress);
				handler.post(new Runnable() {
					public void run() {
						progress.dismiss();
						Toast.makeText(main, ok ? R.string.toast_msg_voice_data_download_succeed
								: R.string.toast_msg_voice_data_download_error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	private boolean fetch(final ProgressDialog progress) {
		File file = new File(dict.getFilePath());
		// Data goes to a ".part" file, so an interrupted download never leaves a partial file
		// under the final name.
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection conn = Utils.openConnection(dict.getUrl());
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// This is -1 when the server sends no length. In that case percent stays 0 throughout.
			final int total = conn.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int n, done = 0;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				done += n;
				// For example, 4096 of 16384 bytes gives 25.
				final int percent = total > 0 ? done * 100 / total : 0;
				// One post per buffer read. percent is final so that the runnable can capture it.
				handler.post(new Runnable() {
					public void run() {
						progress.setProgress(percent);
					}
				});
			}
			out.close();
			in.close();
			conn.disconnect();
			// Success also depends on the rename. If it fails, false is returned.
			return part.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Partial data is dropped on any error.
			part.delete();
			return false;
		}
	}
}
