/*
 * Records per-day usage durations in a serialized map file and uploads them as JSON on a
 * background thread. start stores a timestamp in shared preferences, and end turns the elapsed
 * seconds into a duration under today's date through addDuration, which reads the whole map,
 * appends and rewrites it. sendData posts the positive durations with device fields, and on an
 * err_no of 0 deletes the file but keeps any durations appended since its first read. addDuration
 * and the post-upload rewrite share the class lock.
 */
package com.rallerel.wordback.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class Statistic
{
	/**
	 * Holds a serialized HashMap from date string to the durations in seconds, in the order they
	 * were added.
	 */
	public static final String FILE_PATH = Const.CATCH_DIRECTORY + "statistic";
	private static final String STATISTIC_URL = "http://stats.example/index.php?app=mobile";

	private static transient File file = null;

	/**
	 * Returns at once: file and network work run on a new thread, failures are only printed, and a
	 * missing file means nothing is sent.
	 */
	public static void sendData(final Activity context)
	{
		new Thread()
		{
			public void run()
			{
				try 
				{
					file = new File(FILE_PATH);
					if (file.exists())
					{
						ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
						HashMap<String, ArrayList<Integer>> map = (HashMap<String, ArrayList<Integer>>) ois.readObject();
						ois.close();

						JSONArray arr = new JSONArray();
						Set<String> set = map.keySet();
						// Each date becomes {date, duration:[...]} with zero and negative values
						// dropped, and a date left empty is omitted, e.g. [0, 45] sends [45] and
						// [0] sends nothing.
						for (String date : set)
						{
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("date", date);
							JSONArray jsonArray = new JSONArray();
							for (int duration : map.get(date))
							{
								if (duration > 0)
								{
									jsonArray.put(duration);
								}
							}
							if (jsonArray.length() > 0)
							{
								jsonObject.put("duration", jsonArray);
								arr.put(jsonObject);
							}
						}
						JSONObject obj = new JSONObject();
						obj.put("cid", 3);
						obj.put("uuid", Utils.getUUID(context));
						obj.put("ver", T.getVersionName(context));
						obj.put("p", Utils.getChannelNumAll(context));
						obj.put("g", context.getWindowManager().getDefaultDisplay().getWidth() + "*" + context.getWindowManager().getDefaultDisplay().getHeight());
						obj.put("sign", MD5Calculator.calculateMD5(Utils.getUUID(context) + "YOUR_SIGN_SALT"));
						obj.put("history", arr);

						String param = obj.toString();

						new URL(STATISTIC_URL);
						HttpPost request = new HttpPost(STATISTIC_URL);

						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("q", param));

						request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
						DefaultHttpClient httpClient = new DefaultHttpClient();

						InputStream inputStream = httpClient.execute(request).getEntity().getContent();

						BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
						StringBuffer sbResult = new StringBuffer();
						if (sbResult.toString().equalsIgnoreCase(""))
						{
							String data = "";
							while ((data = br.readLine()) != null)
							{
								sbResult.append(data);
							}
						}
						br.close();
						httpClient.getConnectionManager().shutdown();

						// A reply that is not a JSON object throws here and leaves the file
						// intact, so the same durations go out on the next call.
						JSONObject resultJson = new JSONObject(sbResult.toString());
						Log.e("wordback", "result is " + sbResult.toString());

						if (resultJson.getInt("err_no") == 0)
						{
							// Durations that addDuration wrote while the upload ran are written
							// back for the next upload.
							synchronized (Statistic.class)
							{
								ObjectInputStream again = new ObjectInputStream(new FileInputStream(file));
								HashMap<String, ArrayList<Integer>> now = (HashMap<String, ArrayList<Integer>>) again.readObject();
								again.close();
								// addDuration is synchronized on the same class lock, so the
								// nested calls re-enter it and rebuild the file from an empty map.
								file.delete();
								for (String date : now.keySet())
								{
									// Lists only grow by appending, so entries past the count read
									// before the upload are new, e.g. 3 sent and 5 stored re-adds
									// the last 2; a date absent from the first read re-adds all.
									int sent = map.containsKey(date) ? map.get(date).size() : 0;
									for (int duration : now.get(date).subList(sent, now.get(date).size()))
									{
										addDuration(date, duration);
									}
								}
							}
							Log.e("wordback", "send ok~~~~~~~~~~");
						}

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Every call rewrites the whole map, and the method lock keeps concurrent calls from losing
	 * each other's additions. Any failure, including an unreadable file, deletes the file and all
	 * unsent durations.
	 */
	public static synchronized void addDuration(String date, int duration)
	{
		try
		{
			file = new File(FILE_PATH);

			HashMap<String, ArrayList<Integer>> map = null;
			if (file.exists())
			{
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
				map = (HashMap<String, ArrayList<Integer>>) ois.readObject();
				ois.close();
			}
			else
				map = new HashMap<String, ArrayList<Integer>>();

			if (map.containsKey(date))
			{
				map.get(date).add(duration);
			}
			else
			{
				ArrayList<Integer> list = new ArrayList<Integer>();
				list.add(duration);
				map.put(date, list);
			}

			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(map);
			oos.flush();
			oos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();

			file.delete();
		}
	}

	public static void start(Context context)
	{
		try
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences("powerword", Context.MODE_PRIVATE);
			SharedPreferences.Editor passfileEditor = sharedPreferences.edit();
			passfileEditor.putLong("statistic_start",System.currentTimeMillis());
			passfileEditor.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void end(Context context)
	{
		try
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences("powerword", Context.MODE_PRIVATE);
			// With no stored start the default is now, giving about 0 seconds, which sendData
			// filters out; the start is not cleared, so a second end measures from the same start.
			Long startTime = sharedPreferences.getLong("statistic_start",System.currentTimeMillis());
            // Milliseconds become whole seconds, e.g. 90,500 ms gives 90.
            int duration = (int) (System.currentTimeMillis() - startTime) / 1000;
            
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Uses the local date when end runs, so a session crossing midnight is filed under the
            // later day.
            String date = df.format(calendar.getTime());
            addDuration(date, duration);
		}	
        catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
