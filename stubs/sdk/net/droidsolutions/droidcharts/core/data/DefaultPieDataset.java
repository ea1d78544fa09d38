// Stand-in for the chart library's DefaultPieDataset.
package net.droidsolutions.droidcharts.core.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultPieDataset implements PieDataset {

	private List<Comparable> keys = new ArrayList<Comparable>();
	private Map<Comparable, Number> values = new HashMap<Comparable, Number>();

	public void setValue(Comparable key, Number value) {
		if (!values.containsKey(key)) {
			keys.add(key);
		}
		values.put(key, value);
	}

	public List<Comparable> getKeys() {
		return keys;
	}

	public Number getValue(Comparable key) {
		return values.get(key);
	}
}
