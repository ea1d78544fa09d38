// Stand-in for the chart library's PieDataset: named values, in the order they were set.
package net.droidsolutions.droidcharts.core.data;

import java.util.List;

public interface PieDataset {

	List<Comparable> getKeys();

	Number getValue(Comparable key);
}
