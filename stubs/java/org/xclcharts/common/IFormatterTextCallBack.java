// Stand-in for XCL-Charts (org.xclcharts): formats an axis or dot label.
package org.xclcharts.common;

public interface IFormatterTextCallBack {
	public String textFormatter(String value);
}
