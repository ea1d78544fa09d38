// Stand-in for the chart library's PiePlot: draws the dataset's pie, one sector a value, clockwise
// from the start angle, on an Android Canvas.
package net.droidsolutions.droidcharts.core.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import net.droidsolutions.droidcharts.awt.Font;
import net.droidsolutions.droidcharts.awt.Rectangle2D;
import net.droidsolutions.droidcharts.core.data.PieDataset;

import java.util.HashMap;
import java.util.Map;

public class PiePlot {

	private static final int[] COLORS = { Color.rgb(59, 142, 216), Color.rgb(240, 160, 40),
			Color.rgb(90, 180, 90), Color.rgb(200, 70, 70) };
	private PieDataset dataset;
	private Paint background;
	private Map<Comparable, Paint> sectionPaints = new HashMap<Comparable, Paint>();
	private Font labelFont = new Font();
	private double startAngle = 90;

	public PiePlot(PieDataset dataset) {
		this.dataset = dataset;
	}

	public void setBackgroundPaint(Paint paint) {
		background = paint;
	}

	public void setSectionPaint(Comparable key, Paint paint) {
		sectionPaints.put(key, paint);
	}

	public void setLabelFont(Font font) {
		labelFont = font;
	}

	public void setStartAngle(double angle) {
		startAngle = angle;
	}

	public void draw(Canvas canvas, Rectangle2D area) {
		RectF box = new RectF((float) area.getX(), (float) area.getY(), (float) (area.getX() + area.getWidth()),
				(float) (area.getY() + area.getHeight()));
		if (background != null) {
			canvas.drawRect(box, background);
		}
		double total = 0;
		for (Comparable key : dataset.getKeys()) {
			total += dataset.getValue(key).doubleValue();
		}
		float side = Math.min(box.width(), box.height()) * 0.9f;
		RectF pie = new RectF(box.centerX() - side / 2, box.centerY() - side / 2, box.centerX() + side / 2,
				box.centerY() + side / 2);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setTextSize(labelFont.size);
		float angle = (float) startAngle;
		int i = 0;
		for (Comparable key : dataset.getKeys()) {
			float sweep = total > 0 ? (float) (360 * dataset.getValue(key).doubleValue() / total) : 0;
			Paint paint = sectionPaints.get(key);
			if (paint == null) {
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(COLORS[i % COLORS.length]);
			}
			canvas.drawArc(pie, angle, sweep, true, paint);
			double middle = Math.toRadians(angle + sweep / 2);
			canvas.drawText(key.toString(), pie.centerX() + (float) (Math.cos(middle) * side / 4),
					pie.centerY() + (float) (Math.sin(middle) * side / 4), text);
			angle += sweep;
			i++;
		}
	}
}
