// Stand-in for XCL-Charts (org.xclcharts): formats a numeric item label.
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
	public String doubleFormatter(Double value);
}
