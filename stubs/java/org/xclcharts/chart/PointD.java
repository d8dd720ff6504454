// Stand-in for XCL-Charts (org.xclcharts): an (x, y) point of a spline series.
package org.xclcharts.chart;

public class PointD {
	public double x;
	public double y;

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
