/*
 * Adds no behavior to ImageView; with only the attribute-set constructor, it can be created from
 * layout XML.
 */
package com.ijinshan.kingmob.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon view of the app rows.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
