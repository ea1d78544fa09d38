/*
 * Binds each WordBean to a calendar_word_item row, writing the word and its meaning into two text
 * views.
 */
package com.rallerel.wordback.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallerel.wordback.R;
import com.rallerel.wordback.bean.WordBean;

import java.util.ArrayList;

/**
 * The words studied on a day, each with its meaning.
 */
public class CalendarDetailAdapter extends ArrayAdapter<WordBean> {

	public CalendarDetailAdapter(Context context, ArrayList<WordBean> words) {
		super(context, R.layout.calendar_word_item, R.id.cwi_word, words);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The super call inflates or reuses the row and puts the item's toString into cwi_word.
		// The next line overwrites that with the word text.
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.cwi_word)).setText(getItem(position).getWord_text());
		((TextView) view.findViewById(R.id.cwi_mean)).setText(getItem(position).getWord_mean());
		return view;
	}
}
