package com.rallerel.wordback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.wordback.R;

import java.util.ArrayList;

/**
 * The book names of the book spinner.
 */
public class SelectStudyLibAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> names;

	public SelectStudyLibAdapter(Context context, ArrayList<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.spinner_view, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sv_class_name)).setText(names.get(position));
		return convertView;
	}
}
