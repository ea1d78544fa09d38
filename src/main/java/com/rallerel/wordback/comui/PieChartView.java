/*
 * Draws a pie chart of new versus review words with the droidcharts JFreeChart port. It rebuilds
 * the dataset and chart on every onDraw and sizes the chart to the current clip bounds. repaint
 * lets any thread request a redraw by posting invalidate to the handler's thread.
 */
package com.rallerel.wordback.comui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import net.droidsolutions.droidcharts.awt.Font;
import net.droidsolutions.droidcharts.awt.Rectangle2D;
import net.droidsolutions.droidcharts.core.ChartFactory;
import net.droidsolutions.droidcharts.core.JFreeChart;
import net.droidsolutions.droidcharts.core.data.DefaultPieDataset;
import net.droidsolutions.droidcharts.core.data.PieDataset;
import net.droidsolutions.droidcharts.core.plot.PiePlot;

//饼状统计图显示状态
public class PieChartView extends View {

    /**
     * Reused across draws so no rect is allocated per frame; getClipBounds overwrites it each
     * time.
     */
    private final Rect mRect = new Rect();
    private final Handler mHandler = new Handler();
    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The chart is drawn at origin 0,0 with the clip's width and height, so a 400x300 clip
        // yields a 400x300 chart.
        canvas.getClipBounds(mRect);
        final PieDataset dataset = createDataset();
        final JFreeChart chart = createChart(dataset);
        chart.draw(canvas, new Rectangle2D.Double(0, 0, mRect.width(), mRect.height()));
    }

    public void repaint() {
    	// invalidate must run on the UI thread. The no-argument Handler is bound to the looper of
    	// the thread that constructed this view, so posting defers the call there.
    	mHandler.post(new Runnable() {
			public void run() {
				PieChartView.this.invalidate();
			}
		});
    }
    
    /**
     * The values are fixed, 25 and 75, giving a quarter and three quarters of the circle. The keys
     * must match those passed to setSectionPaint for the colours to apply.
     */
    private PieDataset createDataset() {
        final DefaultPieDataset dataset = new DefaultPieDataset();
        dataset.setValue("新单词", 25);
        dataset.setValue("复习单词", 75);

        return dataset;
    }

    private JFreeChart createChart(final PieDataset dataset) {
        // A null title and false for legend, tooltips and URLs leave only the plot.
        final JFreeChart chart = ChartFactory.createPieChart(null, dataset, false, false, false);

        final Paint backgroundColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundColor.setColor(Color.RED);
        chart.setBackgroundPaint(backgroundColor);
        chart.setBorderVisible(false);

        final Paint usedSpcePiece = new Paint(Paint.ANTI_ALIAS_FLAG);
        usedSpcePiece.setColor(Color.YELLOW);

        final Paint freeSpacePiece = new Paint(Paint.ANTI_ALIAS_FLAG);
        freeSpacePiece.setColor(Color.BLUE);

        final PiePlot pie = (PiePlot) chart.getPlot();
        // Giving the plot the same red paint as the chart makes the whole background one colour.
        pie.setBackgroundPaint(backgroundColor);
        pie.setSectionPaint("新单词", usedSpcePiece);
        pie.setSectionPaint("复习单词", freeSpacePiece);
        pie.setLabelFont(new Font());
        pie.setStartAngle(-90);

        return chart;
    }
}
