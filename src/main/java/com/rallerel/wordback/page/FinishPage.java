/*
 * Shows the completion screen: the plan's start date from the database and today's date, each
 * formatted into a string resource. Its button clears the preferences file named powerword but
 * writes back four login values and a first-start flag, marks a new setup, sets the stored
 * database version to 2, clears the database data and moves to NewSetStudySchedulePage.
 */
package com.rallerel.wordback.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FinishPage extends AbsPage{
	private Context context;
	public FinishPage(Main home) {
		super(home);
		addView(R.layout.finish_page);
		context = home;
	}

	@Override
	public void onLoad() {
		TextView txtStartDate = (TextView)findViewById(R.id.fp_txt_start_date);
		TextView txtEndDate = (TextView)findViewById(R.id.fp_txt_end_date);
		// Opened here and closed once the plan is read; the click handler reopens the same
		// instance.
		Database db = Database.getInstence(main);
		db.open();
		// startDate is stored as a string of epoch milliseconds; a missing or non-numeric value
		// makes Long.valueOf throw NumberFormatException.
		long startDate = Long.valueOf((String) db.getPlanMap().get("startDate"));
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startDate);
		// The US locale keeps month abbreviations in English whatever the device language.
		SimpleDateFormat sdf = 
			new SimpleDateFormat("MMM dd, yyyy",Locale.US);
		String tStart = (String)
			main.getString(R.string.start_remember);
		// The {0} placeholder in the resource is replaced by the formatted date.
		tStart=tStart.replace("{0}", sdf.format(
				new Date(startCal.getTimeInMillis())));
		txtStartDate.setText(tStart);
		String tEnd = (String)
			main.getString(R.string.finish_message);
		tEnd = tEnd.replace("{0}", sdf.format(
			new Date(System.currentTimeMillis())));
		// The finish message is parsed as HTML, so markup in the resource is rendered.
		txtEndDate.setText(Html.fromHtml(tEnd));
		db.closeDB();
		Button btnNew = (Button)findViewById(R.id.fp_btn_new);
		btnNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				/**
				 * 清空设置，保留登录信息
				 */
				try{
					// Read before the clear below so they can be written back afterwards.
					String user_name = Utils.getString(context, "user_name", "");
					String user_psw = Utils.getString(context, "user_psw", "");
					String user_uid = Utils.getString(context, "user_uid", "");
					String user_ck = Utils.getString(context, "user_ck", "");

					SharedPreferences passfile = main.getSharedPreferences("powerword", Context.MODE_PRIVATE);
					SharedPreferences.Editor passfileEditor = passfile.edit();
					passfileEditor.clear();
					passfileEditor.commit();
					
					Utils.saveString(context,"user_name", user_name);
					Utils.saveString(context,"user_psw", user_psw);
					Utils.saveString(context,"user_uid", user_uid);
					Utils.saveString(context,"user_ck", user_ck);
					Utils.saveString(main,"firstStart", "NoFirst");
				} catch (Exception e){
					e.printStackTrace();
				}
				// Outside the try, so these steps run even if restoring the login values throws.
				Utils.saveString(context,"newset", "yes");
				Config.setCurrentDBVersion(main, 2);
				db.open();
				db.clearData();
				db.closeDB();
				SysEng.getInstance().runEvent(
					new NextPageEvent(main, new NewSetStudySchedulePage(main),
					Const.SHOW_ANIM, null));
			}
		});
	}

	@Override
	public void onReload() {
		
	}

	@Override
	public void onExit() {
		
	}

	@Override
	public boolean onBackKey() {
		// Back closes the activity instead of dispatching a back-page event.
		main.finish();
		return false;
	}

	
}
