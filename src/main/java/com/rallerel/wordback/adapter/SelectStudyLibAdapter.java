/*
 * Shows the book names in the spinner_view layout, each written as the text of sv_class_name.
 */
package com.rallerel.wordback.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.rallerel.wordback.R;

import java.util.ArrayList;

/**
 * The book names of the book spinner.
 */
public class SelectStudyLibAdapter extends ArrayAdapter<String> {

	public SelectStudyLibAdapter(Context context, ArrayList<String> names) {
		super(context, R.layout.spinner_view, R.id.sv_class_name, names);
	}
}
