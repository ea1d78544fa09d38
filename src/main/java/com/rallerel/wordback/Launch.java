/*
 * Acts as the splash screen that makes sure the bundled word database is on disk before the app
 * moves on to Main. onCreate copies the raw word resource to the backword.db path unless the
 * stored DB version is already 2 or the file exists, then opens the Database. A delayed message 1
 * later hands control to Main.
 */
package com.rallerel.wordback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.util.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Launch extends Activity implements Handler.Callback {

	private Handler handler = null;
	private int progeress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.launch);
		handler = new Handler(this);
		// Main is reached no sooner than 1500 ms after launch.
		handler.sendEmptyMessageDelayed(1, 1500);

		int version = Config.getCurrentDBVersion(getApplicationContext());
		// The version is stored once the copy has finished, so a failed copy is tried again on the
		// next launch.
		if (version < 2) {
			File file = getDatabasePath("backword.db");
			// An existing file counts as already copied; this early return also skips opening the
			// database below.
			if (file.exists()) {
				Config.setCurrentDBVersion(getApplicationContext(), 2);
				return;
			}
			// 读取resource里的资源
			InputStream dbStream = this.getResources().openRawResource(R.raw.word);  
			FileOutputStream outputStream = null;
			if (file != null && file.exists()) {
				file.delete();
			}
			try {
				File outfile = new File(file.getAbsolutePath());
				if (!outfile.exists()) {
					// The parent directory is the path up to its last slash, e.g.
					// ".../databases/backword.db" gives ".../databases".
					File wordpath = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/")));
					if (!wordpath.exists()) {
						wordpath.mkdir();
					}
					outfile.createNewFile();
				}
				outputStream = new FileOutputStream(file.getAbsolutePath());
				int count = 0;
				byte b[] = new byte[8000];
				// The copy uses 8000-byte chunks until read returns -1 at the end of the stream.
				while ((count = dbStream.read(b)) > 0) {  
					outputStream.write(b, 0, count);  
				}
				outputStream.close();  
				dbStream.close();  
				// This point is reached only if every chunk was written.
				Config.setCurrentDBVersion(getApplicationContext(), 2);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// After a failure the streams are closed and the partial file goes, so the next
				// launch copies again.
				try {
					dbStream.close();
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (Config.getCurrentDBVersion(getApplicationContext()) < 2) {
					file.delete();
				}
			}
				
		}
		final Database database = Database.getInstence(this);
		database.open();
		database.getClassNameById(0);
	}

	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case 1:
			// While Database.isUpdate is set, the message re-posts every 500 ms, so Main starts
			// only after the flag clears.
			if (Database.isUpdate) {
				handler.sendEmptyMessageDelayed(1, 500);
				handled = false;
			} else {
				startActivity(new Intent(Launch.this, Main.class));
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				finish();
			}
			break;
		}
		return handled;
	}
}
