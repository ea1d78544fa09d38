/*
 * Acts as the single host activity for the app's pages. It holds the current AbsPage and forwards
 * each lifecycle, menu, result and back-key callback to it when the page implements the matching
 * interface. startLoad, stopLoad and showDialog post messages to the static handler, and
 * handleMessage then shows or hides the progress dialog or KDialog. On creation it sets up
 * analytics, text-to-speech and a view cache, then reads the database to pick the first page
 * through SysEng.
 */
package com.rallerel.wordback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.rallerel.wordback.comui.KDialog;
import com.rallerel.wordback.data.DialogData;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.FinishEvent;
import com.rallerel.wordback.event.InitEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.event.StopLoadEvent;
import com.rallerel.wordback.interfaces.IMenu;
import com.rallerel.wordback.interfaces.IOnActivityResult;
import com.rallerel.wordback.interfaces.IOnConfigurationChanged;
import com.rallerel.wordback.interfaces.IOnDestroy;
import com.rallerel.wordback.interfaces.IOnPause;
import com.rallerel.wordback.interfaces.IOnRestart;
import com.rallerel.wordback.interfaces.IOnRestoreInstanceState;
import com.rallerel.wordback.interfaces.IOnResume;
import com.rallerel.wordback.interfaces.IOnSaveInstanceState;
import com.rallerel.wordback.interfaces.IOnStart;
import com.rallerel.wordback.interfaces.IOnStop;
import com.rallerel.wordback.page.FinishPage;
import com.rallerel.wordback.page.IndexPage;
import com.rallerel.wordback.page.NewSetStudySchedulePage;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Common;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Res;
import com.rallerel.wordback.util.Statistic;
import com.rallerel.wordback.util.TTSEngine;
import com.rallerel.wordback.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class Main extends Activity implements Handler.Callback {

	public Common common;
	/**
	 * Holds the progress dialog shown by startload; it is null when none is shown, and a new load
	 * replaces it rather than stacking a second one.
	 */
	public ProgressDialog loaddialog;
	/**
	 * These are the message codes that handleMessage switches on; startLoad, stopLoad and
	 * showDialog post them.
	 */
	public final static int startload = 3;
	public final static int stopload = 4;
	public final static int showdialog = 6;

	public AbsPage currentPage;
	/**
	 * Views are held through soft references, so the system can reclaim cached views when memory
	 * is short.
	 */
	public Hashtable<Integer, SoftReference<View>> hashViewCache = null;
	/**
	 * Static and bound anew by each Main's onCreate, so the newest Main gets the callbacks;
	 * FinishEvent clears it when Main is destroyed.
	 */
	public static Handler handler;
	public KDialog kDialog = null;
	public TTSEngine ttsEngine = null;
	private AudioManager audio = null;
	private DialogData currentDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onError(this);
		// 600000 ms is ten minutes.
		MobclickAgent.setSessionContinueMillis(600000);
		MobclickAgent.setAutoLocation(true);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setDefaultReportPolicy(this, 1);
		Statistic.sendData(this);
		handler = new Handler(this);
		common = new Common(this);
		kDialog = new KDialog(this);
		hashViewCache = new Hashtable<Integer, SoftReference<View>>();
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
        ttsEngine = new TTSEngine(this);
        // TTS init runs on a new thread, so onCreate goes on without waiting for it.
        new Thread(){
        	public void run(){
        		ttsEngine.init();
        	}
        }.start();
		Database database = Database.getInstence(getApplicationContext());
		database.open();
		int maxTaskId = database.getMaxTaskId();
		int wordCountOfCurrentClass = database.getWordCount(Config.getWordLibClass(getApplicationContext()));
		// The stored "MaxStudiedId" preference is used; if it is absent, the fallback is the
		// current study id of the highest task, as a decimal string.
		String wordId = Utils.getString(this, "MaxStudiedId", "" + database.getCurrentStudyId(maxTaskId));
		int maxStudyId = Integer.valueOf(wordId);
	
		boolean finish = database.getTaskState(database
				.getTaskId(Utils.getDate(0))) == 6;
		String string = finish+"";
		Log.d("zkzk", string);
		// All words of the class are studied when the highest studied id is the class's last id.
		// For example, first id 101, 50 words and max id 150 give 150 + 1 - 101 = 50. Today's task
		// state must also equal 6.
		if ((maxStudyId + 1 - database.getFirstWordIdByClass(Config.getWordLibClass(this))) == wordCountOfCurrentClass
				&& (database.getTaskState(database
						.getTaskId(Utils.getDate(0))) == 6)
				) {
			SysEng.getInstance().runEvent(
					new NextPageEvent(this, new FinishPage(this),
							Const.NOT_SHOW_ANIM, null));
		} else {
			// A false plan status sends the user to set a study schedule first; otherwise
			// IndexPage opens.
			if(!database.getPlanStatus()){
				SysEng.getInstance().runEvent(new NextPageEvent(this,new NewSetStudySchedulePage(this),Const.NOT_SHOW_ANIM,null));
			}else{
				SysEng.getInstance().runEvent(
						new NextPageEvent(this, new IndexPage(this),
								Const.NOT_SHOW_ANIM, null));
			}
		}
		// The database is closed once the start page is chosen.
		database.closeDB();
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case startload:
			// Any dialog still showing is dismissed first, so only one exists at a time.
			if (loaddialog != null) {
				loaddialog.dismiss();
				loaddialog = null;
			}
			Bundle bun = msg.getData();
			String con = bun.getString("con");
			long timeout = bun.getLong("timeout");
			// If showing fails, no dialog appears and no timeout is scheduled.
			try {
				loaddialog = ProgressDialog.show(this, "", "", true);
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}

			loaddialog.setCancelable(false);
			// The dialog is not cancelable, so this listener runs only when cancel is called in
			// code, and then it tells the current page.
			loaddialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					currentPage.onLoadingCancel();
				}
			});
			loaddialog.setContentView(R.layout.load_type1);
			TextView txt = (TextView) loaddialog.findViewById(R.id.loadtxt1);
			// Appending "" turns a null content into the text "null".
			txt.setText(con + "");
			// A positive timeout schedules a StopLoadEvent after that delay, unless stopLoad comes
			// first; 0 or less leaves the dialog open until stopLoad.
			if (timeout > 0) {
				SysEng.getInstance().runDelayEvent(
						new StopLoadEvent(Main.this), timeout);
			}
			break;
		case stopload:
			if (loaddialog != null) {
				loaddialog.dismiss();
				loaddialog = null;
			}
			break;
		case showdialog:
			currentDialog = (DialogData) msg.obj;
			kDialog.showdialog(currentDialog);
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which a plain Handler
		// leaves empty.
		return false;
	}

	/**
	 * The message is posted rather than the dialog shown directly, so the dialog is built on the
	 * thread of the handler created in onCreate, whatever thread calls this.
	 */
	public void startLoad(String title, String con, long timeout) {
		Message msg = new Message();
		msg.what = startload;
		Bundle bun = new Bundle();
		bun.putString("title", title);
		bun.putString("con", con);
		bun.putLong("timeout", timeout);
		msg.setData(bun);
		handler.sendMessage(msg);
	}

	public void stopLoad() {
		handler.sendEmptyMessage(stopload);
	}

	/**
	 * Like startLoad, this posts the data so KDialog shows it on the handler's thread.
	 */
	public void showDialog(DialogData dialogdata) {
		Message msg = new Message();
		msg.what = showdialog;
		msg.obj = dialogdata;
		handler.sendMessage(msg);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each callback below reaches the page only if the page implements the matching interface.
		if (currentPage instanceof IOnActivityResult && currentPage != null) {
			((IOnActivityResult) currentPage).onActivityResult(requestCode,
					resultCode, data);
		}
		// The TTS engine also receives every activity result.
		if(ttsEngine != null){
			ttsEngine.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (currentPage instanceof IOnConfigurationChanged && currentPage != null) {
			((IOnConfigurationChanged) currentPage)
					.onConfigurationChanged(newConfig);
		}
	}

	protected void onDestroy() {
		if (loaddialog != null) {
			loaddialog.dismiss();
		}
		// FinishEvent runs before the page hears onDestroy; the TTS engine is shut down last.
		new FinishEvent().ok();
		super.onDestroy();
		if (currentPage instanceof IOnDestroy && currentPage != null) {
			((IOnDestroy) currentPage).onDestroy();
		}
		if(ttsEngine != null){
			ttsEngine.shutdown();
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Statistic.end(getApplicationContext());
		// The dialog is dismissed but the field keeps it, so the next startload or stopload
		// dismisses it again before clearing it.
		if (loaddialog != null) {
			loaddialog.dismiss();
		}
		if (currentPage instanceof IOnPause && currentPage != null) {
			((IOnPause) currentPage).onPause();
		}
	}

	protected void onRestart() {
		com.rallerel.wordback.util.Log.e("appdebug", "main onrestart time is " + System.currentTimeMillis());
		super.onRestart();
		if (currentPage instanceof IOnRestart && currentPage != null) {
			((IOnRestart) currentPage).onRestart();
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (currentPage instanceof IOnRestoreInstanceState && currentPage != null) {
			((IOnRestoreInstanceState) currentPage)
					.onRestoreInstanceState(savedInstanceState);
		}
	}

	protected void onResume() {
		super.onResume();
		// Screen size and the Res activity are refreshed on every resume, before the page's
		// onResume, so the page reads current values.
		Config.screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();
		Config.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		Res.getInstance();
		Res.setActivity(this);
		MobclickAgent.onResume(this);
		Statistic.start(getApplicationContext());
		if (currentPage instanceof IOnResume && currentPage != null) {
			((IOnResume) currentPage).onResume();
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (currentPage instanceof IOnSaveInstanceState && currentPage != null) {
			((IOnSaveInstanceState) currentPage)
					.onSaveInstanceState(outState);
		}
	}

	protected void onStart() {
		com.rallerel.wordback.util.Log.e("appdebug", "main onstart time is " + System.currentTimeMillis());
		// InitEvent runs on every start, before super.onStart and the page's onStart.
		new InitEvent(Main.this).ok();
		super.onStart();
		if (currentPage instanceof IOnStart && currentPage != null) {
			((IOnStart) currentPage).onStart();
		}
	}

	protected void onStop() {
		super.onStop();
		if (currentPage instanceof IOnStop && currentPage != null) {
			((IOnStop) currentPage).onStop();
		}
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// With no page, or a page without IMenu, returning false means no menu is shown.
		if (currentPage != null && currentPage instanceof IMenu) {
			return ((IMenu) currentPage).onPrepareOptionsMenu(menu);
		} else {
			return false;
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (currentPage != null && currentPage instanceof IMenu) {
			return ((IMenu) currentPage).onOptionsItemSelected(item);
		} else {
			return false;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the music stream, show the volume UI, play a sound and are consumed
		// here.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){  
        	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,  
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);    
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,  
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}else if (currentPage != null && keyCode == KeyEvent.KEYCODE_BACK) {
			return currentPage.onBackKey();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
