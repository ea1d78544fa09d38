/*
 * Static helpers the pages share: date strings, dp conversion and bitmap scaling, the "powerword"
 * preferences, downloads and multipart uploads, the update check, the daily alarm, word audio, and
 * parsing of a dictionary entry. Entry text comes from Res; getWordline takes its first
 * explanation, and each get...fromwordline method splits that text on newlines and picks lines by
 * their first character. The update check is an instance method that fills static fields, which
 * the static getters then read, so it must run first.
 */
package com.rallerel.wordback.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.searchengine.SearchEngine;
import com.rallerel.searchengine.WordLine;
import com.rallerel.voiceengine.VoiceData;
import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.receiver.AlarmReceiver;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

/**
 * Shared helpers of the pages: dates, settings storage, the network, the alarm, and the word
 * explanations. An explanation (a "wordline") is a dictionary entry as Res gives it:
 * 
 * <pre>
 * +apple
 * [ˈæpl]
 * n. 苹果；苹果树
 * #An apple a day keeps the doctor away.|一天一苹果，医生远离我。
 * </pre>
 * 
 * the headword, the phonetic in brackets, a line per part of speech, then the examples, each a
 * sentence and its translation.
 */
public class Utils {

	public static String TADAY = "";

	private static final String PREFS = "powerword";
	private static final String UPDATE_URL = "http://update.example/wordback/update.xml";
	/**
	 * Used only by GetLangFlag, to tell a Latin start from a Chinese one.
	 */
	private static final SearchEngine LANG = new SearchEngine(null);
	/**
	 * Filled by Up_requestModel and null until a fetch succeeds; a failed fetch resets version to
	 * null but leaves the other two as they were.
	 */
	private static String version;
	private static String datenote;
	private static String apkurl;

	// ----------------------------------------------------------------- dates

	/** Today moved by dayOffset days, as yyyy-MM-dd. */
	public static String getDate(int dayOffset) {
		return getDate("", dayOffset);
	}

	/** The yyyy-MM-dd date moved by dayOffset days; an empty date is today. */
	public static String getDate(String date, int dayOffset) {
		// Starts from now; an unparsable date is logged and also falls back to today.
		Calendar cal = Calendar.getInstance();
		if (date != null && date.length() > 0) {
			try {
				cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Adding to DAY_OF_YEAR rolls over months and years, so the last day of a month plus 1
		// gives the first day of the next month.
		cal.add(Calendar.DAY_OF_YEAR, dayOffset);
		return formatDateToString(cal);
	}

	public static String formatDateToString(Calendar cal) {
		// A new format is built on each call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/** Two digits: 8 gives "08". */
	public static String LeftPad_Tow_Zero(int value) {
		return String.format("%02d", value);
	}

	// ----------------------------------------------------------------- screen

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// and 4.5 + 0.5 truncates to 5 rather than 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static Bitmap scaleBitmp(Bitmap bitmap, float fx, float fy) {
		Matrix matrix = new Matrix();
		matrix.postScale(fx, fy);
		// The last argument, true, turns on filtering, which smooths the scaled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// ----------------------------------------------------------------- settings

	public static void saveString(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String def) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void removeString(Context context, String key) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).commit();
	}

	/** Logged in when LoginPage has kept a user id. */
	public static boolean isLogin(Context context) {
		// Any non-empty stored id counts; the default empty string means logged out.
		return getString(context, "user_uid", "").length() > 0;
	}

	public static void logout(Context context) {
		// One editor holds all the removals, so they are written together by a single commit.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		for (String key : new String[] { "user_name", "user_psw", "user_uid", "user_ck", "email", "uid",
				"avatar" }) {
			editor.remove(key);
		}
		editor.commit();
	}

	/** The device's id; a random one is kept when the system gives none. */
	public static String getUUID(Context context) {
		// Falls back to a random UUID that is saved on first use, so later calls return the same
		// id.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = getString(context, "device_uuid", "");
			if (id.length() == 0) {
				id = UUID.randomUUID().toString();
				saveString(context, "device_uuid", id);
			}
		}
		return id;
	}

	public static String getChannelNumAll(Context context) {
		return com.wp.hellodome.u.Utils.getConfigString(context);
	}

	// ----------------------------------------------------------------- network and files

	public static boolean isNetConnect(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, and so false.
		return info != null && info.isConnected();
	}

	public boolean isNetworkConnected(Context context) {
		return isNetConnect(context);
	}

	public static boolean getSDCardStatus() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Downloads url to dir + name. */
	public static boolean saveNetFile2SDCard(String url, String dir, String name) {
		// A non-200 answer returns false before any folder or file is created.
		try {
			HttpURLConnection conn = openConnection(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			// The file path is dir + name joined as-is, so dir must end with a separator: "a/b/"
			// and "c.mp3" give "a/b/c.mp3".
			new File(dir).mkdirs();
			boolean ok = copy(conn.getInputStream(), new FileOutputStream(dir + name));
			conn.disconnect();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean copyFile(String from, String to) {
		try {
			File parent = new File(to).getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			return copy(new FileInputStream(from), new FileOutputStream(to));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Closes both streams: pipe closes the input and this method closes the output. It either
	 * returns true or throws.
	 */
	private static boolean copy(InputStream in, OutputStream out) throws IOException {
		pipe(in, out);
		out.close();
		return true;
	}

	/** Writes all of in to out and closes in; out stays open. */
	private static void pipe(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
	}

	/** An HTTP connection to url with the app's 10 s timeouts. */
	public static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are in milliseconds, so each is 10 seconds.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	/**
	 * Posts params and files as multipart/form-data, each file as the part fileField. True when
	 * the server answers 200.
	 */
	public static boolean PostFile(String url, Map<String, String> params, Map<String, File> files,
			String fileField) {
		// The timestamp makes it unlikely that the boundary also appears inside a part's content.
		String boundary = "----wordback" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = openConnection(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each parameter is written as its own part, headed by the boundary and a
			// Content-Disposition line.
			for (Map.Entry<String, String> param : params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
						+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
			}
			// Only the map's values are sent; every file goes under the same field name with its
			// own file name.
			for (File file : files.values()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				pipe(new FileInputStream(file), out);
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary carries a trailing "--", which ends the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Closing the stream first completes the request; getResponseCode then waits for the
			// server's answer.
			boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			conn.disconnect();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fetches the update descriptor; getVersion, getDatenote and getApkurl then give its fields.
	 */
	public void Up_requestModel(boolean manual, Main main) {
		// Network I/O runs on the calling thread, so callers must keep this off the UI thread,
		// where Android forbids network access.
		try {
			HttpURLConnection conn = openConnection(UPDATE_URL);
			InputStream in = conn.getInputStream();
			PullParserObject2.XMLInfo info = new PullParserObject2().parseXml(in);
			in.close();
			conn.disconnect();
			version = info.versionCode;
			datenote = info.updateNote;
			apkurl = info.packageUrl;
		} catch (Exception e) {
			e.printStackTrace();
			version = null;
		}
	}

	public static String getVersion() {
		return version;
	}

	public static String getDatenote() {
		return datenote;
	}

	public static String getApkurl() {
		return apkurl;
	}

	/** Appends text to a log file in the app's catch folder. */
	public static void writelog(String text, String fileName) {
		// The folder is made again in case it was removed after Const loaded; the writer opens in
		// append mode.
		try {
			new File(Const.CATCH_DIRECTORY).mkdirs();
			FileWriter writer = new FileWriter(Const.CATCH_DIRECTORY + fileName, true);
			writer.write(text);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ----------------------------------------------------------------- reminder and voice

	/** The daily reminder at hour:minute; -1, -1 turns it off. */
	public static void setAlerm(Context context, int hour, int minute) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The same request code and intent always give the same pending intent, so a later call
		// replaces or cancels the earlier alarm.
		PendingIntent pIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, new Intent(
				context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		if (hour < 0 || minute < 0) {
			am.cancel(pIntent);
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// A time already past today moves to tomorrow: at 10:00, asking for 8:30 gives 8:30
		// tomorrow, while asking for 20:00 gives 20:00 today.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
	}

	/** 0 for a latin letter or digit first, 1 for Chinese, as SearchEngine tells them. */
	public static int GetLangFlag(String text) {
		return LANG.GetLangFlag(text);
	}

	/**
	 * Plays the word's clip from the current book's voice pack, or says it by text-to-speech when
	 * the pack has none.
	 */
	public static void speakWord(String word, Main main, Handler handler) {
		// The voice id picks the current book's pack; an empty clip, or any failure while playing
		// it, falls through to text-to-speech.
		VoiceData data = Res.getInstance().getVoiceEngine().getVoiceData(Res.getInstance().getVoiceID(), word);
		if (data.nVoiceLen > 0) {
			try {
				// One cache file is overwritten on each call, so a new word replaces the clip file
				// of the one before.
				File clip = new File(main.getCacheDir(), "voice");
				FileOutputStream out = new FileOutputStream(clip);
				out.write(data.voiceData, 0, data.nVoiceLen);
				out.close();
				MediaPlayer player = new MediaPlayer();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					// The player is released only when playback completes.
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.setDataSource(clip.getPath());
				player.prepare();
				player.start();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// When neither the clip nor the engine is available, nothing is spoken.
		if (main.ttsEngine != null && main.ttsEngine.ttsEngine != null) {
			main.ttsEngine.speak(word);
		}
	}

	// ----------------------------------------------------------------- word explanations

	public static String getWordline(String word) {
		return explain(Res.getInstance().getSimpleWordLine(word));
	}

	public static String getWordline(String word, int classId) {
		return explain(Res.getInstance().getSimpleWordLine(word, classId));
	}

	private static String explain(WordLine line) {
		// Takes the first explanation only; a null or empty WordLine gives an empty string, so the
		// getWordline methods never return null.
		return line != null && line.size() > 0 ? line.ExplainAt(0) : "";
	}

	private static String[] lines(String wordline) {
		return wordline == null ? new String[0] : wordline.split("\n");
	}

	/** The phonetic as "[...]"; "[]" when there is none. */
	public static String getSymbolfromwordline(String wordline) {
		String[] lines = lines(wordline);
		// Only a second line that starts with "[" counts as the phonetic; for the apple entry
		// above this gives "[ˈæpl]".
		return lines.length > 1 && lines[1].startsWith("[") ? lines[1] : "[]";
	}

	public static String getSymbol(String word) {
		return getSymbolfromwordline(getWordline(word));
	}

	/** The part-of-speech lines of the entry. */
	private static String[] means(String wordline) {
		String[] lines = lines(wordline);
		// Meanings start after the headword and the phonetic, or right after the headword when
		// there is no phonetic, and stop at the first "#" line. For the apple entry, start is 2
		// and end is 3, giving one meaning.
		int start = lines.length > 1 && lines[1].startsWith("[") ? 2 : 1;
		int end = start;
		while (end < lines.length && !lines[end].startsWith("#")) {
			end++;
		}
		String[] means = new String[Math.max(end - start, 0)];
		System.arraycopy(lines, start, means, 0, means.length);
		return means;
	}

	/** The meanings on one line. */
	public static String getWordMeanFromWordline(String wordline) {
		return TextUtils.join(" ", means(wordline));
	}

	public static String getWordMean(String word) {
		return getWordMeanFromWordline(getWordline(word));
	}

	/** The meanings as HTML, a line each, the part of speech set off. */
	public static StringBuffer getStyleMean(String wordline) {
		StringBuffer sb = new StringBuffer();
		for (String mean : means(wordline)) {
			// The part of speech is the first space-separated token, taken only when it ends with
			// ".": "n. 苹果；苹果树" gives a coloured "n." and then the rest.
			int space = mean.indexOf(' ');
			if (sb.length() > 0) {
				sb.append("<br/>");
			}
			if (space > 0 && mean.substring(0, space).endsWith(".")) {
				// Both halves are HTML-escaped, so a "<" in an entry can't break the markup.
				sb.append("<font color=\"#3b8ed8\">").append(TextUtils.htmlEncode(mean.substring(0, space)))
						.append("</font> ").append(TextUtils.htmlEncode(mean.substring(space + 1)));
			} else {
				sb.append(TextUtils.htmlEncode(mean));
			}
		}
		return sb;
	}

	public static StringBuffer getStyleMean(String word, WordLine wordLine) {
		return getStyleMean(explain(wordLine));
	}

	/** The n-th example (from 1) as "sentence|translation"; "" when there is none. */
	public static String getLiJufromwordline(String wordline, int n) {
		int i = 0;
		for (String line : lines(wordline)) {
			// Examples are counted from 1, and the "#" is dropped; an n of 0 or less never
			// matches, so it gives an empty string.
			if (line.startsWith("#") && ++i == n) {
				return line.substring(1);
			}
		}
		return "";
	}

	public static String getLiJuFromWordline(String word, int n, String wordline) {
		// An empty or null entry is looked up by the word instead.
		if (wordline == null || wordline.length() == 0) {
			wordline = getWordline(word);
		}
		return getLiJufromwordline(wordline, n);
	}

	public static String getLiJu(String word, int n) {
		return getLiJufromwordline(getWordline(word), n);
	}

	/** The example as HTML: the sentence with the word set off, then its translation. */
	public static StringBuffer getStyleSentence(String word, String liju) {
		StringBuffer sb = new StringBuffer();
		if (liju == null || liju.length() == 0) {
			return sb;
		}
		int bar = liju.indexOf('|');
		// The sentence is everything before the first "|"; without a bar, the whole text is the
		// sentence and no translation follows.
		String sentence = TextUtils.htmlEncode(bar < 0 ? liju : liju.substring(0, bar));
		String key = TextUtils.htmlEncode(word);
		// Word and sentence are both escaped before searching, so positions agree on the escaped
		// text. The search ignores case but keeps the sentence's own case: "apple" in "An Apple a
		// day" colours "Apple".
		int at = key.length() > 0 ? sentence.toLowerCase().indexOf(key.toLowerCase()) : -1;
		if (at >= 0) {
			sentence = sentence.substring(0, at) + "<font color=\"#3b8ed8\">"
					+ sentence.substring(at, at + key.length()) + "</font>" + sentence.substring(at + key.length());
		}
		sb.append(sentence);
		if (bar >= 0) {
			sb.append("<br/>").append(TextUtils.htmlEncode(liju.substring(bar + 1)));
		}
		return sb;
	}

	/** Shows the phonetic in the row, replacing what the row showed before. */
	public static void getSymbolView(Context context, String symbol, int size, LinearLayout layout) {
		// Clearing first means repeated calls replace the phonetic instead of stacking views.
		layout.removeAllViews();
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tv.setText(symbol);
		layout.addView(tv);
	}

	/** Fills the Chinese-to-English question: the word's meanings, a line each. */
	public static void setQuestionView(View view, String word) {
		setQuestionView(view, word, getWordline(word));
	}

	public static void setQuestionView(View view, String word, String wordline) {
		String[] means = means(wordline);
		// Only three slots exist: meanings past the third are dropped, and unused slots are hidden
		// with GONE.
		int[] ids = { R.id.question_fir, R.id.question_sec, R.id.question_thi };
		for (int i = 0; i < ids.length; i++) {
			TextView tv = (TextView) view.findViewById(ids[i]);
			tv.setText(i < means.length ? means[i] : "");
			tv.setVisibility(i < means.length ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Fills an answer: model 0 (English to Chinese) shows the word's meanings, model 1 (Chinese to
	 * English) the word and its phonetic.
	 */
	public static void setOptionView(View view, String word, int model) {
		setOptionView(view, word, model, getWordline(word));
	}

	public static void setOptionView(View view, String word, int model, String wordline) {
		if (wordline == null || wordline.length() == 0) {
			wordline = getWordline(word);
		}
		TextView first = (TextView) view.findViewById(R.id.option_first);
		TextView second = (TextView) view.findViewById(R.id.option_second);
		// In model 1 the "[]" placeholder shows as empty; in the other model only the first two
		// meanings are shown.
		if (model == 1) {
			first.setText(word);
			String symbol = getSymbolfromwordline(wordline);
			second.setText(symbol.equals("[]") ? "" : symbol);
		} else {
			String[] means = means(wordline);
			first.setText(means.length > 0 ? means[0] : "");
			second.setText(means.length > 1 ? means[1] : "");
		}
	}
}
