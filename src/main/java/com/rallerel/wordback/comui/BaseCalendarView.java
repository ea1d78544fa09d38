/*
 * Draws a grid of eight rows: a title row with arrows and the month, a row of weekday names, then
 * six week rows, all sized from the view's width and height. loadStates reads the task states of
 * the shown month from Database into states, keyed by formatted date. onDraw looks up each cell's
 * date in that map. Touches act only on release: they either step the month and reload, or open a
 * detail page for the tapped date.
 */
package com.rallerel.wordback.comui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.page.CalendarDetailPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A month of the study calendar. Each day with a task is coloured by its state: red when nothing
 * was studied (below 2), orange while the review or the test is left (2 to 5), green when done
 * (6 and up). The arrows of the title row change the month; a day opens its CalendarDetailPage.
 */
public class BaseCalendarView extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private Main main;
	/**
	 * Always held at day 1 of the shown month, which dayAt needs for its offset. Other days are
	 * set only on clones.
	 */
	private Calendar month = Calendar.getInstance();
	private Map<String, Integer> states = new HashMap<String, Integer>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BaseCalendarView(Main main) {
		super(main);
		this.main = main;
		// This must come before loadStates, which uses month as the start of its range.
		month.set(Calendar.DAY_OF_MONTH, 1);
		loadStates();
	}

	private void loadStates() {
		// Cloned so that setting the last day does not move month itself. For example, a 30-day
		// month gives an end of day 30.
		Calendar end = (Calendar) month.clone();
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		Database db = Database.getInstence(main.getApplicationContext());
		// The database is opened and closed around the one query. states is replaced whole, so
		// days of the previous month drop out.
		db.open();
		states = db.getTaskStatus(month, end);
		db.closeDB();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is width × 24 / 28. For example, 700 px wide gives 600 px, so each of the 8
		// rows is 75 px high and each of the 7 columns is 100 px wide.
		setMeasuredDimension(width, width * 8 * 3 / 28);
	}

	private float cellWidth() {
		return getWidth() / 7f;
	}

	private float cellHeight() {
		return getHeight() / 8f;
	}

	/** The date of a cell of the grid (row 0 the first week), or null outside the month. */
	private Calendar dayAt(int row, int column) {
		// Shifts by the weekday of day 1, where Calendar counts Sunday as 1. If day 1 is a
		// Wednesday (4), row 0 column 3 gives 0*7 + 3 - 3 + 1 = 1.
		int day = row * 7 + column - (month.get(Calendar.DAY_OF_WEEK) - 1) + 1;
		if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return null;
		}
		Calendar cal = (Calendar) month.clone();
		cal.set(Calendar.DAY_OF_MONTH, day);
		return cal;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = cellWidth(), h = cellHeight();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(h * 0.4f);
		paint.setColor(Color.rgb(51, 51, 51));
		canvas.drawText("<", w / 2, h * 0.65f, paint);
		canvas.drawText(">", getWidth() - w / 2, h * 0.65f, paint);
		canvas.drawText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", getWidth() / 2f,
				h * 0.65f, paint);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], w * i + w / 2, h * 1.65f, paint);
		}
		// Today's date as text. It is compared with each cell's formatted date to draw today's
		// number in blue.
		String today = Utils.getDate(0);
		for (int row = 0; row < 6; row++) {
			for (int column = 0; column < 7; column++) {
				Calendar day = dayAt(row, column);
				if (day == null) {
					continue;
				}
				String date = Utils.formatDateToString(day);
				float left = w * column, top = h * (row + 2);
				Integer state = states.get(date);
				if (state != null) {
					paint.setColor(state < 2 ? Color.rgb(232, 96, 96) : state < 6 ? Color.rgb(240, 170, 60) : Color
							.rgb(90, 180, 90));
					// The box is inset 2 px on every side, so neighbouring days stay visibly
					// apart.
					canvas.drawRect(left + 2, top + 2, left + w - 2, top + h - 2, paint);
				}
				// The colour is set again after the box, because one paint is shared by all the
				// drawing.
				paint.setColor(date.equals(today) ? Color.rgb(59, 142, 216) : Color.rgb(51, 51, 51));
				canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), left + w / 2, top + h * 0.65f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN and MOVE are consumed by returning true, so the matching UP still reaches this
		// view.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		// With 75 px rows, a tap at y = 160 gives row 2, the first week row.
		int row = (int) (event.getY() / cellHeight());
		int column = (int) (event.getX() / cellWidth());
		// Only the two corner cells of the title row act. The month title and the weekday row
		// ignore taps.
		if (row == 0 && (column == 0 || column == 6)) {
			// Calendar.add rolls the year, so stepping back from the first month gives the last
			// month of the year before. The day stays at 1.
			month.add(Calendar.MONTH, column == 0 ? -1 : 1);
			loadStates();
			invalidate();
		} else if (row >= 2) {
			// View rows 2 to 7 map to week rows 0 to 5. Empty cells return null and do nothing.
			Calendar day = dayAt(row - 2, column);
			if (day != null) {
				// The date is passed to the page as its object, formatted the same way as the keys
				// of states.
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new CalendarDetailPage(main), Const.SHOW_ANIM, Utils
								.formatDateToString(day)));
			}
		}
		return true;
	}
}
