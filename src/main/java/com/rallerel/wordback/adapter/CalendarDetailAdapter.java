package com.rallerel.wordback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.wordback.R;
import com.rallerel.wordback.bean.WordBean;

import java.util.ArrayList;

/**
 * The words studied on a day, each with its meaning.
 */
public class CalendarDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<WordBean> words;

	public CalendarDetailAdapter(Context context, ArrayList<WordBean> words) {
		this.context = context;
		this.words = words;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_word_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.cwi_word)).setText(words.get(position).getWord_text());
		((TextView) convertView.findViewById(R.id.cwi_mean)).setText(words.get(position).getWord_mean());
		return convertView;
	}
}
