// Stand-in for the chart library's ChartFactory: a pie chart without title, legend or links.
package net.droidsolutions.droidcharts.core;

import net.droidsolutions.droidcharts.core.data.PieDataset;
import net.droidsolutions.droidcharts.core.plot.PiePlot;

public class ChartFactory {

	public static JFreeChart createPieChart(String title, PieDataset dataset, boolean legend, boolean tooltips,
			boolean urls) {
		return new JFreeChart(new PiePlot(dataset));
	}
}
