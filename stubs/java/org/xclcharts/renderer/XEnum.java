// Stand-in for XCL-Charts (org.xclcharts): the option enums the charts are configured with.
package org.xclcharts.renderer;

/**
 * Each enum holds only a few constants, while the library's enums define more values.
 */
public class XEnum {
	public enum BarStyle { ROUNDBAR, FILL }
	public enum DotStyle { HIDE, RING, DOT }
	public enum LabelBoxStyle { TEXT }
	public enum AxisLocation { LEFT, RIGHT }
	public enum CrurveLineStyle { BEZIERCURVE }
	public enum Direction { HORIZONTAL, VERTICAL }
	public enum ItemLabelStyle { OUTER }
	public enum LineStyle { SOLID, DASH }
	public enum Location { BOTTOM }
	public enum HorizontalAlign { CENTER }
	public enum VerticalAlign { MIDDLE }
	public enum PanMode { HORIZONTAL }
	public enum BarCenterStyle { TICKMARKS }
}
