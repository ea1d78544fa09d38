// Stand-in for the chart library's JFreeChart: a chart made of one plot.
package net.droidsolutions.droidcharts.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import net.droidsolutions.droidcharts.awt.Rectangle2D;
import net.droidsolutions.droidcharts.core.plot.PiePlot;

public class JFreeChart {

	private PiePlot plot;
	private Paint background;

	public JFreeChart(PiePlot plot) {
		this.plot = plot;
	}

	public void setBackgroundPaint(Paint paint) {
		background = paint;
	}

	public void setBorderVisible(boolean visible) {
	}

	public Object getPlot() {
		return plot;
	}

	public void draw(Canvas canvas, Rectangle2D area) {
		if (background != null) {
			canvas.drawRect((float) area.getX(), (float) area.getY(), (float) (area.getX() + area.getWidth()),
					(float) (area.getY() + area.getHeight()), background);
		}
		plot.draw(canvas, area);
	}
}
