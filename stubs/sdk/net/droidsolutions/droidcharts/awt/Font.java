// Stand-in for the chart library's Font: the labels' font, drawn at this size.
package net.droidsolutions.droidcharts.awt;

public class Font {

	public float size = 12;
}
