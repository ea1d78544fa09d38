/*
 * Draws nothing until initData supplies values. After that, each value's share of the total sets
 * its arc, starting at the top and going clockwise. The labels are stacked at the centre in the
 * same alternating colours. labels must not be null once values is set.
 */
package com.rallerel.wordback.comui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

/**
 * A ring of the values it is given, a coloured arc each in proportion, with their labels in the
 * middle.
 */
public class CircleView extends View {

	private static final int[] COLORS = { Color.rgb(59, 142, 216), Color.rgb(240, 170, 60) };
	private List<Double> values;
	private List<String> labels;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context) {
		super(context);
	}

	public void initData(List<Double> values, List<String> labels) {
		this.values = values;
		this.labels = labels;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (values == null) {
			return;
		}
		float side = Math.min(getWidth(), getHeight());
		// The stroke is an eighth of the shorter side. Insetting the oval by one stroke keeps the
		// thick ring inside the square.
		float stroke = side / 8;
		RectF ring = new RectF(stroke, stroke, side - stroke, side - stroke);
		double total = 0;
		for (double value : values) {
			total += value;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		float angle = -90;
		for (int i = 0; i < values.size(); i++) {
			// Values 3 and 1 give sweeps of 270 and 90 degrees. A zero total gives 0-degree sweeps
			// instead of dividing by zero.
			float sweep = total > 0 ? (float) (360 * values.get(i) / total) : 0;
			paint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(ring, angle, sweep, false, paint);
			angle += sweep;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(stroke);
		for (int i = 0; i < labels.size(); i++) {
			paint.setColor(COLORS[i % COLORS.length]);
			// Labels are spaced one stroke apart around the middle. With two labels, the offsets
			// are 0 and 1 stroke below the centre.
			canvas.drawText(labels.get(i), side / 2, side / 2 + stroke * (i - (labels.size() - 2) / 2f), paint);
		}
	}
}
